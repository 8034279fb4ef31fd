/*
 * Getters for a normal direction, a Longueur direction, a point of the plan, Largeur and Longueur,
 * plus the CoteNormal and CoteOpposeNormal name strings.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphPlan3DDescriptor {
  public static final int AXE_NEANT   = 0;
  public static final int AXE_X       = 1;
  public static final int AXE_Y       = 2;
  public static final int AXE_Z       = 3;

  float getDirectionXNormal();
  float getDirectionYNormal();
  float getDirectionZNormal();

  float getDirectionXLongueur();
  float getDirectionYLongueur();
  float getDirectionZLongueur();

  float getPointDuPlanX();
  float getPointDuPlanY();
  float getPointDuPlanZ();

  float getLargeur();
  float getLongueur();

  String getNameMilieuCoteNormal();
  String getNameMilieuCoteOpposeNormal();

}/*ObjGraphPlan3DDescriptor*/
