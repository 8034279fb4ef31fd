/*
 * Read-only accessors: floats for a direction, an angular-origin direction, the GrandeBase centre,
 * the GrandeBase and PetiteBase radii, Hauteur and two opening values, plus two name strings. The
 * axis constants repeat the 0-to-3 int values of the other descriptors.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphCone3DDescriptor {
  public static final int AXE_NEANT = 0;
  public static final int AXE_X     = 1;
  public static final int AXE_Y     = 2;
  public static final int AXE_Z     = 3;

  float getDirectionX();
  float getDirectionY();
  float getDirectionZ();

  float getDirectionXOrigineAngulaire();
  float getDirectionYOrigineAngulaire();
  float getDirectionZOrigineAngulaire();

  float getCentreXGrandeBase();
  float getCentreYGrandeBase();
  float getCentreZGrandeBase();

  float getRayonGrandeBase();
  float getRayonPetiteBase();

  float getHauteur();

  float getOuvertureDeDeg();
  float getOuvertureADeg();

  String getNameMilieuInterieur();
  String getNameMilieuExterieur();
}/*ObjGraphCone3DDescriptor*/
