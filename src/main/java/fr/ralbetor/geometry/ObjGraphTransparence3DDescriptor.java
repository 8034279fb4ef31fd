package fr.ralbetor.geometry;

/**
 * Transparency given as a percentage; it applies only while getFlagTransparence is true.
 */
public
interface ObjGraphTransparence3DDescriptor {
  int getPourcentageDeTransparence();
  boolean getFlagTransparence();
}/*ObjGraphTransparence3DDescriptor*/
