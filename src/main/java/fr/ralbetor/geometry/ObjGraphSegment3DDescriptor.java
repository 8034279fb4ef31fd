/*
 * Start and end points as floats, plus values for points along the segment: a permission flag, a
 * step, an in-progress flag, an ok flag and a 2D float table. Its setters declare
 * PropertyVetoException, and only CalculEnCour also has a getter here.
 */
package fr.ralbetor.geometry;

import java.beans.PropertyVetoException;

public
interface ObjGraphSegment3DDescriptor {
  float   getDepartX();
  float   getDepartY();
  float   getDepartZ();

  float   getArriveeX();
  float   getArriveeY();
  float   getArriveeZ();

  boolean getAutoriseObtentionPtLeLongSegment();

  void    setCalculEnCour(boolean calculEnCour) throws PropertyVetoException;
  boolean getCalculEnCour();

  void    setCalculOkPtLeLongSegment(boolean calculOkPtLeLongSegment) throws PropertyVetoException;

  float   getPasPtLeLongSegment();

  void    setTableauPtLeLongSegments (float[][] tableauPtLeLongSegments) throws PropertyVetoException;

}/*ObjGraphSegment3DDescriptor*/
