package fr.ralbetor.geometry;

/** Une description 3D d'un ensemble de rayons
**/
public
interface ObjGraphRayon3DDescriptor {
  /** Le tableau de rayons 3D
  **/
  public 
  Rayon3D[]            getRayon3Ds();
}/*ObjGraphRayon3DDescriptor*/
