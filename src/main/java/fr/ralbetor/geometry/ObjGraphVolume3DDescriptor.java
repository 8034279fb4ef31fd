/*
 * Read-only contract with a representation type, a Z multiplier, min and max values each gated by
 * a flag, an origin, point counts and steps in three directions, and a float array getVals.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphVolume3DDescriptor {
  public static final int AXE_NEANT                   = 0;
  public static final int AXE_X                       = 1;
  public static final int AXE_Y                       = 2;
  public static final int AXE_Z                       = 3;

  /**
   * These representation codes, 0 and 1, overlap in value with AXE_NEANT and AXE_X.
   */
  public static final int TYPE_REPRESENTATION_NORMAL = 0;
  public static final int TYPE_REPRESENTATION_PSEUDO_BSCAN = 1;
  

  int     getTypeRepresentation();
 
  public
  float   getCoefficientMulZ();
 
  public
  boolean getFlagPriseEnCompteSeuilMin();
 
  public
  boolean getFlagPriseEnCompteSeuilMax();
 
  public
  float getValeurPriseEnCompteSeuilMin();
 
  public
  float getValeurPriseEnCompteSeuilMax();

  public
  float getOrigineX();

  public
  float getOrigineY();

  public
  float getOrigineZ();

  public
  int getNbPointLargeur();

  public
  int getNbPointHauteur();

  public
  int getNbPointProfondeur();

  public
  float getPasLargeur();

  public
  float getPasHauteur();

  public
  float getPasProfondeur();

  /**
   * getVals is one flat array alongside three point counts. The interface does not state how an
   * index maps to a point.
   */
  public
  float[] getVals();
}/*ObjGraphVolume3DDescriptor*/
