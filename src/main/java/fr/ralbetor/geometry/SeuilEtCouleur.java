/*
 * Holds an array of floats and an array of Colors behind getters and setters that keep the given
 * references, and is serialized with the default mechanism.
 */
package fr.ralbetor.geometry;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SeuilEtCouleur implements Serializable {

   public float[] getSeuilEnPourCents() {
      return seuils;
   }

   public Color[] getColorEnDessousSeuils() {
      return colors;
   }

   public void setSeuilEnPourCents(float[] seuils) {
      this.seuils = seuils;
   }

   public void setColorEnDessousSeuils(Color[] colors) {
      this.colors = colors;
   }

   // persistence
   private void writeObject(ObjectOutputStream oos) throws IOException {
      oos.defaultWriteObject();
   }

   private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
      ois.defaultReadObject();
   }

   /**
    * Both fields stay null until set, and the getters then return null.
    */
   private float[] seuils;
   private Color[] colors;
}
