/*
 * Read-only floats for a direction, an angular-origin direction, a centre, Diametre, Longueur and
 * two opening values, plus two name strings. It exposes a Diametre where the cone exposes radii,
 * and its axis constants repeat the 0-to-3 values.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphCylindre3DDescriptor {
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

  float getCentreX();
  float getCentreY();
  float getCentreZ();

  float getDiametre();

  float getLongueur();

  float getOuvertureDeDeg();
  float getOuvertureADeg();

  String getNameMilieuInterieur();
  String getNameMilieuExterieur();
}/*ObjGraphCylindre3DDescriptor*/
