/*
 * Holds one node of a serializable tree of Segment3D objects, with three float coordinates, float
 * lengths and durations, type and flag booleans, four three-element float arrays, a child array
 * and a parent link. Children are reached through the child array. getNbFils and getNbFilsRecursif
 * count them, and getSegmentRecursif uses those counts to find a node by its preorder index.
 * Parent and children are set by separate calls, so callers must keep the two in step.
 */
package fr.ralbetor.geometry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Segment3D implements Serializable {

   public float getArriveeX() {
      return arriveeX;
   }
   public void setArriveeX(float arriveeX) {
      this.arriveeX = arriveeX;
   }
   public float getArriveeY() {
      return arriveeY;
   }
   public void setArriveeY(float arriveeY) {
      this.arriveeY = arriveeY;
   }
   public float getArriveeZ() {
      return arriveeZ;
   }
   public void setArriveeZ(float arriveeZ) {
      this.arriveeZ = arriveeZ;
   }
   public float getLongueurEnBout() {
      return longueurEnBout;
   }
   public void setLongueurEnBout(float longueurEnBout) {
      this.longueurEnBout = longueurEnBout;
   }
   public float getDureeEnBout() {
      return dureeEnBout;
   }
   public void setDureeEnBout(float dureeEnBout) {
      this.dureeEnBout = dureeEnBout;
   }
   public float getLongueurEnBoutTotal() {
      return longueurEnBoutTotal;
   }
   public void setLongueurEnBoutTotal(float longueurEnBoutTotal) {
      this.longueurEnBoutTotal = longueurEnBoutTotal;
   }
   public float getDureeEnBoutTotal() {
      return dureeEnBoutTotal;
   }
   public void setDureeEnBoutTotal(float dureeEnBoutTotal) {
      this.dureeEnBoutTotal = dureeEnBoutTotal;
   }
   public Segment3D getParent() {
      return parent;
   }
   public void setParent(Segment3D parent) {
      this.parent = parent;
   }
   public Segment3D[] getSegment3Ds() {
      return sCour;
   }
   public void setSegment3Ds(Segment3D[] segment) {
      this.sCour = segment;
   }
   public boolean getTypeLongitudinal() {
      return typeLongitudinal;
   }
   public void setTypeLongitudinal(boolean typeLongitudinal) {
      this.typeLongitudinal = typeLongitudinal;
   }
   public boolean getTypeReflexion() {
      return typeReflexion;
   }
   public void setTypeReflexion(boolean typeReflexion) {
      this.typeReflexion = typeReflexion;
   }
   public boolean getFilsVirtuelRl() {
      return filsVirtuelRl;
   }
   public void setFilsVirtuelRl(boolean filsVirtuelRl) {
      this.filsVirtuelRl = filsVirtuelRl;
   }
   public boolean getFilsVirtuelRt() {
      return filsVirtuelRt;
   }
   public void setFilsVirtuelRt(boolean filsVirtuelRt) {
      this.filsVirtuelRt = filsVirtuelRt;
   }
   public boolean getFilsVirtuelTl() {
      return filsVirtuelTl;
   }
   public void setFilsVirtuelTl(boolean filsVirtuelTl) {
      this.filsVirtuelTl = filsVirtuelTl;
   }
   public boolean getFilsVirtuelTt() {
      return filsVirtuelTt;
   }
   public void setFilsVirtuelTt(boolean filsVirtuelTt) {
      this.filsVirtuelTt = filsVirtuelTt;
   }
   public float[] getFilsVirtuelRlD() {
      return filsVirtuelRlD;
   }
   /**
    * Each of the four array setters copies the first three values into a fixed internal array and
    * does not keep the argument, so the argument needs at least three elements. The matching
    * getter returns that internal array itself.
    */
   public void setFilsVirtuelRlD(float[] filsVirtuelRlD) {
      this.filsVirtuelRlD[0] = filsVirtuelRlD[0];
      this.filsVirtuelRlD[1] = filsVirtuelRlD[1];
      this.filsVirtuelRlD[2] = filsVirtuelRlD[2];
   }
   public float[] getFilsVirtuelRtD() {
      return filsVirtuelRtD;
   }
   public void setFilsVirtuelRtD(float[] filsVirtuelRtD) {
      this.filsVirtuelRtD[0] = filsVirtuelRtD[0];
      this.filsVirtuelRtD[1] = filsVirtuelRtD[1];
      this.filsVirtuelRtD[2] = filsVirtuelRtD[2];
   }
   public float[] getFilsVirtuelTlD() {
      return filsVirtuelTlD;
   }
   public void setFilsVirtuelTlD(float[] filsVirtuelTlD) {
      this.filsVirtuelTlD[0] = filsVirtuelTlD[0];
      this.filsVirtuelTlD[1] = filsVirtuelTlD[1];
      this.filsVirtuelTlD[2] = filsVirtuelTlD[2];
   }
   public float[] getFilsVirtuelTtD() {
      return filsVirtuelTtD;
   }
   public void setFilsVirtuelTtD(float[] filsVirtuelTtD) {
      this.filsVirtuelTtD[0] = filsVirtuelTtD[0];
      this.filsVirtuelTtD[1] = filsVirtuelTtD[1];
      this.filsVirtuelTtD[2] = filsVirtuelTtD[2];
   }

   /**
    * Counts direct children only; a null child array gives 0.
    */
   public int getNbFils() {
      int nb = 0;
      Segment3D[] s = getSegment3Ds();
      if (s != null) {
         nb = s.length;
      }
      return nb;
   }

   /**
    * Counts all descendants below this node, not the node itself, by adding each child's own
    * recursive count. Every child entry must be non-null.
    */
   public int getNbFilsRecursif() {
      int nb, n;
      n = getNbFils();
      nb = n;
      if (n > 0) {
         Segment3D[] s = getSegment3Ds();
         for (int i = 0; i < n; i++) {
            nb += s[i].getNbFilsRecursif();
         }
      }
      return nb;
   }

   /**
    * Finds a node by preorder index: 0 is this node, then each child subtree in array order, each
    * taking 1 plus its descendant count. For index 4 on a root with children A (having two
    * children) and B, the index is 3 after the decrement, and A's subtree finds nothing. Then 3 -
    * (1 + 2) = 0, so B returns itself. Negative or too large indexes give null.
    */
   public Segment3D getSegmentRecursif(int numSegment) {
      if (numSegment == 0) {
         return this;
      }
      numSegment--;
      int n = getNbFils();
      if (n > 0) {
         Segment3D si, s[] = getSegment3Ds();
         for (int i = 0; i < n; i++) {
            si = s[i].getSegmentRecursif(numSegment);
            if (si != null) {
               return si;
            }
            // Shifts the index past the whole subtree just searched, so the next child sees an
            // index relative to itself. The subtree size is recounted here on each step.
            numSegment -= 1 + s[i].getNbFilsRecursif();
         }
      }
      return null;
   }

   // persistence
   private void writeObject(ObjectOutputStream oos) throws IOException {
      // Default serialization writes every field, including the children and the parent link. The
      // stream handles the resulting cycle through back-references.
      oos.defaultWriteObject();
   }

   private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
      ois.defaultReadObject();
   }

   private float arriveeX, arriveeY, arriveeZ;

   private float longueurEnBout;

   private float dureeEnBout;

   private float longueurEnBoutTotal;

   private float dureeEnBoutTotal;

   /**
    * setSegment3Ds stores the caller's array reference and does not set the children's parent.
    */
   private Segment3D[] sCour;

   private Segment3D parent;

   /**
    * New segments start with both type flags true and the four flags below false.
    */
   private boolean typeLongitudinal = true;
   private boolean typeReflexion = true;
   private boolean filsVirtuelRl = false;
   private boolean filsVirtuelRt = false;
   private boolean filsVirtuelTl = false;
   private boolean filsVirtuelTt = false;
   /**
    * These arrays are allocated once with three elements, and the setters copy into them, so their
    * length stays three.
    */
   private final float[] filsVirtuelRlD = new float[3];
   private final float[] filsVirtuelRtD = new float[3];
   private final float[] filsVirtuelTlD = new float[3];
   private final float[] filsVirtuelTtD = new float[3];
}
