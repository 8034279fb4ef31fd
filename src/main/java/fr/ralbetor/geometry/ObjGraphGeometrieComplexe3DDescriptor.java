/*
 * Three orientation vectors (Largeur, Hauteur, Profondeur), each as X, Y, Z floats, plus three
 * float position arrays whose lengths the interface does not tie together.
 */
package fr.ralbetor.geometry;

public 
interface ObjGraphGeometrieComplexe3DDescriptor {
  float getOrientationLargeurX();
  float getOrientationLargeurY();
  float getOrientationLargeurZ();

  float getOrientationHauteurX();
  float getOrientationHauteurY();
  float getOrientationHauteurZ();

  float getOrientationProfondeurX();
  float getOrientationProfondeurY();
  float getOrientationProfondeurZ();

  float[] getXPositions();
  float[] getYPositions();
  float[] getZPositions();
}/*ObjGraphGeometrieComplexe3DDescriptor*/
