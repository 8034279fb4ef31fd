package fr.ralbetor.geometry;

/**
 * Visibility flag for the object.
 */
public
interface ObjGraphVisibilityDescriptor {
  public
  boolean getVisible();
}/*ObjGraphVisibilityDescriptor*/
