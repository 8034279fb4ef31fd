/*
 * Holds a start point, a maximum time and an array of Segment3D children. It counts and finds
 * segments in the tree by delegating to each child's own recursive methods. getSegmentRecursif
 * uses getNbFilsRecursif to skip each child's whole subtree when searching by a flat index.
 */
package fr.ralbetor.geometry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Descripteur de rayon de propagation.
  * Le rayon part d'un point de depart et se compose d'un arbre
  * de segments : chaque segment peut lui-meme porter des segments fils.
**/
public
class Rayon3D implements Serializable
{
  /** Point de depart du rayon... **/
  private float                              departX;
  private float                              departY;
  private float                              departZ;
  /** Temps maximum mis par ce rayon pour etre parcouru... **/
  private float                              timeMax;
  /**
   * May be null, which getNbFils treats as zero children. setSegment3Ds stores the caller's array
   * itself, so later changes to that array show through getSegment3Ds.
   */
  private Segment3D[]                        sCour;   

  public
  float     getDepartX() {
    return this.departX;
  }

  public
  void      setDepartX(float x) {
    this.departX = x;
  }

  public
  float     getDepartY() {
    return this.departY;
  }

  public
  void      setDepartY(float y) {
    this.departY = y;
  }

  public
  float     getDepartZ() {
    return this.departZ;
  }

  public
  void      setDepartZ(float z) {
    this.departZ = z;
  }

  public
  float     getTempsDeParcoursMaxMs() {
    return this.timeMax;
  }

  public
  void      setTempsDeParcoursMaxMs(float tCour) {
    this.timeMax = tCour;
  }

  public
  Segment3D[]
            getSegment3Ds() {
    return this.sCour;
  }

  public
  void      setSegment3Ds(Segment3D sCour[]) {
    this.sCour = sCour;
  }

  public
  int       getNbFils() {
    int nb = 0;
    Segment3D s[] = this.getSegment3Ds();
    if( s != null )
      nb = s.length;
    return nb;
  }

  public
  int       getNbFilsRecursif() {
    // Adds the direct children to each child's own recursive total. Example: two children with 3
    // and 0 descendants give 2 + 3 + 0 = 5.
    final int n = this.getNbFils();
    int       nb;
    nb = n;
    if( n > 0 ) {
      final Segment3D s[] = this.getSegment3Ds();
      for ( int i = 0; i < n; i++ )
        nb += s[ i ].getNbFilsRecursif();
    }
    return nb;
  }

  public
  Segment3D getSegmentRecursif(int numSegment) {
    // Each child is asked with the current index. If it returns null, the index drops by one plus
    // that child's descendant count before the next child is asked. Example: an index of 5 and a
    // first child with 3 descendants leave 1 for the second child. Every array entry must be
    // non-null.
    final int n = this.getNbFils();
    if( n > 0 ) {
      final Segment3D s[] = this.getSegment3Ds();
      Segment3D       si;
      for ( int i = 0; i < n; i++ )
      { si = s[ i ].getSegmentRecursif(numSegment);
        if( si != null ) return si;
        numSegment -= 1 + s[ i ].getNbFilsRecursif();
      }
    }
    return null;
  }

  /**
   * Default serialisation also writes sCour, so every Segment3D it holds must itself be
   * Serializable.
   */
  private void writeObject( ObjectOutputStream out
                           ) throws IOException
  { out.defaultWriteObject();
  }/*writeObject()*/

  private void readObject( ObjectInputStream in
                          ) throws ClassNotFoundException
                                 , IOException
  { in.defaultReadObject();
  }/*readObject()*/
}/*Rayon3D*/
