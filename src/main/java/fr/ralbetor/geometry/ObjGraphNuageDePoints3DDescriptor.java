package fr.ralbetor.geometry;

import java.awt.Color;

/**
 * Point cloud whose position, normal and colour arrays are read point by point.
 */
public
interface ObjGraphNuageDePoints3DDescriptor {
  /* Informations de description du nuage*/
  float[][] getPositionPoints();
  float[][] getNormalPoints();
  Color[] getColorPoints();
}/*ObjGraphNuageDePoints3DDescriptor*/
