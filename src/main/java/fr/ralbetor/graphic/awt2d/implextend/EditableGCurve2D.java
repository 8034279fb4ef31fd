package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.DisplayIndicationAtTheEnd;
import fr.ralbetor.graphic.TransformerND;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class EditableGCurve2D extends GCurve2D {

  /**
   * Dessine le poignées de sélection d'un tracé d'courbe. C'est à dire les points qui
   * permettent de déplacer les sommets du tracé.
   * @param g Contient les paramètres graphiques et la référence à la scéne de dessin du composant
   * @param t repére local de l'objet graphique.
   */

  public void drawSelection(DGraphics g, TransformerND t) {
    double pt[]=new double[2];
    Graphics gr = g.getGraphics();
    
    // verification d'un probleme possible de cohérence entre
    // la courbe et le repere 
    int dimX=0;int dimY=1;
    // When the curve's first dimension is not the frame's first axis, the two coordinates are
    // swapped, so each value lands on the axis with the matching id.
    if (!(model.getDimensions(0).getId()==t.getDimensions(0).getId()))
    {
      dimX=1;dimY=0;
    }

    // The row count is the largest value on dimension 0 plus one, so the model is read as indexed
    // 0 to that maximum; a maximum of 9 gives 10 handles.
    int nbRow=(int)(model.getMaxValue(0,null)+1);
    DataDimension dims[]= t.getDimensions();

    gr.setColor(getColor());
    for (int i=0; i<nbRow;i++) {
      pt[dimX]=model.getValue(new double[]{i},0);
      pt[dimY]=model.getValue(new double[]{i},1);
      t.transform(dims,pt);
      gr.fillRect((int)Math.round(pt[0] -4d),(int)Math.round(pt[1] -4d),7,7);
    }
    
    // affichage des informations voullues (comme des label de courbe...
    if ((model instanceof DisplayIndicationAtTheEnd))
    {
    	DisplayIndicationAtTheEnd d = (DisplayIndicationAtTheEnd)model;
    	String s = d.getStringToDisplay();
    	if (s!=null)
    	{
    		// recherche du point en y ou x du dernier indice :
        pt[dimX]=model.getValue(new double[]{nbRow-1},0);
        pt[dimY]=model.getValue(new double[]{nbRow-1},1);
        t.transform(dims,pt);
        FontMetrics f = gr.getFontMetrics();
        int fontHeight = f.getAscent()+ f.getDescent();
        int stringwidth = f.stringWidth(s);
        
        Color oldColor = gr.getColor();
        
        gr.setColor(Color.black);
        // The text starts 8 pixels to the right of the last vertex and is centred on it
        // vertically.
        int x=(int)pt[0]+8;
        int y=(int)pt[1]- fontHeight/2;
        
        // maintien du texte dans les limites de la zone de dessin
        if (y+fontHeight> g.getHeight())
        {
        	y=g.getHeight()-fontHeight;
        }
        if (x+stringwidth>g.getWidth())
        {
        	x=g.getWidth()-stringwidth;
        }
        // The black box sits one pixel below the text top and is two pixels wider than the text,
        // framing the white string drawn one pixel to its right.
        gr.fillRect(x,(y+1),stringwidth+2,fontHeight-1);
        gr.setColor(Color.white);
        // drawString takes the baseline, so y moves to the bottom of the box and then up by the
        // descent.
        y+=fontHeight;
        int descent = f.getDescent();
        gr.drawString(s,x+1,y-descent);
        // The previous colour is put back so the caller's drawing colour is unchanged.
        gr.setColor(oldColor);

    	}
    }
  }
}
