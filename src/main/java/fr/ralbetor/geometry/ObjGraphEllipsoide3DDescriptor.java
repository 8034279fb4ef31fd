/*
 * Getters for a direction, a centre, RayonA, RayonB and Longueur, plus two name strings. Unlike
 * the cone and cylinder, it has no angular origin and no opening values.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphEllipsoide3DDescriptor {
  public static final int AXE_NEANT = 0;
  public static final int AXE_X     = 1;
  public static final int AXE_Y     = 2;
  public static final int AXE_Z     = 3;

  float getDirectionX();
  float getDirectionY();
  float getDirectionZ();

  float getCentreX();
  float getCentreY();
  float getCentreZ();

  float getRayonA();
  float getRayonB();
  float getLongueur();

  String getNameMilieuInterieur();
  String getNameMilieuExterieur();
}/*ObjGraphEllipsoide3DDescriptor*/
