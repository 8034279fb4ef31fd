/*
 * Pairs a boolean contour flag with a SeuilEtCouleur value.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphPaletteCouleurEtContour3DDescriptor {
  boolean      getContourFlag();
  SeuilEtCouleur getSeuilEtCouleur();
}/*ObjGraphPaletteCouleurEtContour3DDescriptor*/
