/*
 * Getters for an int type, a scalar position, X/Y/Z positions and R/G/B floats. The constants 0 to
 * 3 share getType's int type.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphCurseur3DDescriptor {
  public static final int AXE_3D = 0;
  public static final int AXE_X  = 1;
  public static final int AXE_Y  = 2;
  public static final int AXE_Z  = 3;

  int   getType();
  float getPosReel();
  float getPosReelX();
  float getPosReelY();
  float getPosReelZ();

  float getColorR();
  float getColorG();
  float getColorB();
}/*ObjGraphCurseur3DDescriptor*/
