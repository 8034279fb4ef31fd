/*
 * Getters for a centre and a radius. MESHCOMPLEXITY_DEFAULT is 0.5f, equal to
 * DEFAULT_MAILLAGE_COMPLEXITY_VALUE.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphSphere3DDescriptor {
  public static final float MESHCOMPLEXITY_DEFAULT = .5f;

  float getCentreX();
  float getCentreY();
  float getCentreZ();

  float getRayon();
}/*ObjGraphSphere3DDescriptor*/
