/*
 * Getters for U and V control-point counts, a 2D float point table, U and V knot arrays, and two
 * name strings.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphSpline3DDescriptor {
  int getNbCtrlPtU();
  int getNbCtrlPtV();
  float[][] getPts();
  float[]   getUKnots();
  float[]   getVKnots();
  String getNameMilieuInterieur();
  String getNameMilieuExterieur();
}/*ObjGraphSpline3DDescriptor*/
