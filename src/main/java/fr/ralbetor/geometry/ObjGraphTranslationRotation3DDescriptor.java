/*
 * Get/set contract for a translation, a rotation centre, one short axis code, one float angle and
 * a translation-first flag. None of its setters declares a checked exception.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphTranslationRotation3DDescriptor {
  /**
   * These axis codes are shorts numbered 0 to 2, whereas the int AXE_X to AXE_Z elsewhere run 1 to
   * 3. AXE_X here has the value of AXE_NEANT in the other descriptors.
   */
  static 
  final short AXE_X                   = 0;

  static 
  final short AXE_Y                   = 1;

  static 
  final short AXE_Z                   = 2;

  public
  boolean getTranslationFirst();

  public
  float  getTranslationX();
  public
  float  getTranslationY();
  public
  float  getTranslationZ();

  public
  float  getCentreRotationX();
  public
  float  getCentreRotationY();
  public
  float  getCentreRotationZ();

  public
  void   setTranslationFirst(boolean translationFirst);

  public
  void   setTranslationX(float translationX);
  public
  void   setTranslationY(float translationY);
  public
  void   setTranslationZ(float translationZ);

  /**
   * The rotation centre can be written only as a whole, because no setter exists for a single
   * component.
   */
  public
  void   setCentreRotationXYZ(float x
                               ,float y
                               ,float z);

  public
  short  getAxeRotation();
  public
  float  getAngleRadRotation();

  public
  void   setAxeRotation(short axeRotation);
  public
  void   setAngleRadRotation(float angleRadRotation);
}/*ObjGraphTranslationRotation3DDescriptor*/
