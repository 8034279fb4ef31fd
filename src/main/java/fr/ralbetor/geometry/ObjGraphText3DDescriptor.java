/*
 * Get/set pairs for a text string, its X, Y, Z offset and its size. These setters declare no
 * checked exception, so a call needs no try block.
 */
package fr.ralbetor.geometry;

public
interface ObjGraphText3DDescriptor {
  String get3DText();
  float  getOffset3DTextX();
  float  getOffset3DTextY();
  float  getOffset3DTextZ();
  float  getSize3DText();
  void   set3DText(String ch);
  void   setOffset3DTextX(float offset3DTextX);
  void   setOffset3DTextZ(float offset3DTextZ);
  void   setOffset3DTextY(float offset3DTextY);
  void   setSize3DText(float size3DText);
}/*ObjGraphText3DDescriptor*/
