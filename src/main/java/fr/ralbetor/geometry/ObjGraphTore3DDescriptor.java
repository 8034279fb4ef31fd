/*
 * Read-only floats for a direction, an angular-origin direction, a centre, PetitRayon,
 * RayonInscrit, two opening values and two Conge values, plus two name strings. It is the only
 * descriptor here with a Conge pair.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphTore3DDescriptor {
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

  float getPetitRayon();

  float getRayonInscrit();

  float getOuvertureDeDeg();
  float getOuvertureADeg();

  float getCongeDeDeg();
  float getCongeADeg();

  String getNameMilieuInterieur();
  String getNameMilieuExterieur();
}/*ObjGraphTore3DDescriptor*/
