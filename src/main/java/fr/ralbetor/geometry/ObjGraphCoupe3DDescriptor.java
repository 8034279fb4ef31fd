/*
 * Six float getters: a normal vector and a cut position, each split into X, Y and Z.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphCoupe3DDescriptor {
  float getDirectionNormalX();
  float getDirectionNormalY();
  float getDirectionNormalZ();

  float getPositionCoupeX();
  float getPositionCoupeY();
  float getPositionCoupeZ();
}/*ObjGraphCoupe3DDescriptor*/
