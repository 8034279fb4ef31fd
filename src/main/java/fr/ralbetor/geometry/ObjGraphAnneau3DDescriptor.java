/*
 * Getter-only contract of floats for a normal, an angular-origin direction, a centre, RayonMoyen,
 * Hauteur and two opening values, plus two name strings. The int axis constants run 0 to 3, yet no
 * method here takes or returns an int.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphAnneau3DDescriptor {
  public static final int AXE_NEANT = 0;
  public static final int AXE_X     = 1;
  public static final int AXE_Y     = 2;
  public static final int AXE_Z     = 3;

  float getDirectionXNormal();
  float getDirectionYNormal();
  float getDirectionZNormal();

  float getDirectionXOrigineAngulaire();
  float getDirectionYOrigineAngulaire();
  float getDirectionZOrigineAngulaire();

  float getCentreX();
  float getCentreY();
  float getCentreZ();

  float getRayonMoyen();

  float getHauteur();

  float getOuvertureDeDeg();
  float getOuvertureADeg();

  String getNameMilieuCoteNormal();
  String getNameMilieuCoteOpposeNormal();
}/*ObjGraphAnneau3DDescriptor*/
