package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.TransformerND;

import java.awt.Graphics;

public class EditableCurve2D extends BasicCurve2D {
   
  /**
   * Dessine un tracé d'courbe avec les point d'accroche de sélection qui 
   * permettent de le modifier.
   * @param g Contient les paramètres graphiques et la référence à la scéne de dessin du composant
   * @param t repére local de l'objet graphique.
   */

  public void drawSelection(DGraphics g, TransformerND t) {
    double pt[]=new double[2];
    Graphics gr = g.getGraphics();
    // One handle per row of tm; columns 0 and 1 must hold Numbers, or the cast throws
    // ClassCastException.
    int nbRow=tm.getRowCount();
    DataDimension dims[]= t.getDimensions();

    gr.setColor(getColor());
    for (int i=0; i<nbRow;i++) {
      pt[0]=((Number)tm.getValueAt(i,0)).doubleValue();
      pt[1]=((Number)tm.getValueAt(i,1)).doubleValue();
      t.transform(dims,pt);
      // Each vertex gets a 7x7 handle starting 4 pixels up and left of it, so the point falls near
      // the centre; a point at (100,50) fills x 96 to 102 and y 46 to 52.
      gr.fillRect((int)Math.round( pt[0] -4d),(int)Math.round( pt[1] -4d),7,7);
    }
  }
}
