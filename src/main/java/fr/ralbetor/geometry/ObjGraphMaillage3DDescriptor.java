/*
 * A float complexity and a boolean flag. The constants name 0 as the minimum, 1 as the maximum and
 * 0.5 as the default for that complexity.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphMaillage3DDescriptor {
  public static final float MIN_MAILLAGE_COMPLEXITY_VALUE     = 0.f;
  public static final float MAX_MAILLAGE_COMPLEXITY_VALUE     = 1.f;
  public static final float DEFAULT_MAILLAGE_COMPLEXITY_VALUE = .5f;

  float getMeshComplexity();
  boolean getAlwaysInFilaire();
}/*ObjGraphMaillage3DDescriptor*/
