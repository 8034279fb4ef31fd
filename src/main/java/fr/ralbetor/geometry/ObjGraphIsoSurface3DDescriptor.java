/*
 * A single getter returns the float value named Seuil.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphIsoSurface3DDescriptor {
  float getSeuil();
}/*ObjGraphIsoSurface3DDescriptor*/
