/*
 * Read-only X, Y, Z position arrays, per-axis zoom floats, one int RGB Maillage colour, per-entry
 * int RGB surface arrays and two BorneInterne float arrays.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphSurfaceParall3DDescriptor {
  float[] getXPositions();
  float[] getYPositions();
  float[] getZPositions();
  
  float   getZoomX();
  float   getZoomY();
  float   getZoomZ();

  int     getColorMaillageR();
  int     getColorMaillageG();
  int     getColorMaillageB();
  int[]   getColorSurfaceRs();
  int[]   getColorSurfaceGs();
  int[]   getColorSurfaceBs();

  float[] getBorneInterneXs();
  float[] getBorneInterneYs();
  
}/*ObjGraphSurfaceParall3DDescriptor*/
