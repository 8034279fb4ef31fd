/*
 * Read-only contract of an origin, size getters each paired with a Pas getter, and an int type
 * from getType. The TYPE constants run 0 to 10 and the AXE constants run 0 to 3, so the two sets
 * overlap.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphParaPipede3DDescriptor {
  public static final int TYPE_droite         = 0;
  public static final int TYPE_XY             = 1;
  public static final int TYPE_XZ             = 2;
  public static final int TYPE_YZ             = 3;
  public static final int TYPE_autrePlan      = 4;
  public static final int TYPE_droiteDll      = 5;
  public static final int TYPE_autrePlanDll   = 6;
  public static final int TYPE_volumeXYZ      = 7;
  public static final int TYPE_volumeQCQ      = 8;
  public static final int TYPE_volumeDLL      = 9;
  public static final int TYPE_volumeFile     = 10;
  /**
   * These AXE codes reuse 0 to 3, the same values as TYPE_droite to TYPE_YZ. For example, AXE_X
   * and TYPE_XY are both 1, so an int must be read against the set it was meant for.
   */
  public static final int AXE_NEANT           = 0;
  public static final int AXE_X               = 1;
  public static final int AXE_Y               = 2;
  public static final int AXE_Z               = 3;

  float getOrigineX();
  float getOrigineY();
  float getOrigineZ();

  float getLongueurDroite();
  float getPasLongueurDroite();
  float getLargeur();
  float getPasLargeur();
  float getHauteur();
  float getPasHauteur();
  float getProfondeurVolume();
  float getPasProfondeurVolume();

  int   getType(); 
}/*ObjGraphParaPipede3DDescriptor*/
