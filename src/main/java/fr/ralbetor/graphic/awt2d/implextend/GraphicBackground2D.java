package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.TransformerND;

import java.awt.Graphics;

/**
 * cet objet sert de fond pour une GraphicBag : il remplit toute la surface
 * du DGraphics avec la couleur de l'objet source.
 */
public class GraphicBackground2D extends GraphicObjectImpl2DEx {
    /**
     * Draw the object into the DGraphic
     * Dessine l'objet dans le DGraphics en utilisant le DGraphics comme support
     * graphique.
     * @param g le DGraphics pour le dessin
     * @return toujours vrai, le fond est dessine entierement
     * @see DGraphics
     */
    public boolean draw(DGraphics g,
            TransformerND t){
        // Fills the whole DGraphics area regardless of the transformer, so this must be drawn
        // before the other objects.
        Graphics gr = g.getGraphics();
        gr.setColor(source.getColor());
        gr.fillRect(0,0,g.getWidth(),g.getHeight());
        return true;
    }

    /**
     * Draw the selected object into the DGraphic
     * Dessine l'objet dans le DGraphics de la meme facon que draw.
     * @param g le DGraphics pour le dessin
     * @see DGraphics
     */
    public void drawSelection(DGraphics g,
            TransformerND t){
        // The selected state looks the same as the normal state.
        draw(g,t);
    }

    /**
     * @return false, l'objet ne sera jamais dessine avec un ou exclusif
     */
    public boolean isXOR(){
        return false;
    }


    public void drawXOR(DGraphics g,
            TransformerND t){
        // Since isXOR always returns false, callers that check it never reach this method.
        throw new RuntimeException("Appel a drawXOR illegal sur l'objet "+
                source.getName());
    }

    /**
     * Cette methode n'est pas implementee pour l'instant
     */
    public Object getProperty(String key){
        throw new RuntimeException("Méthode non implémentée actuellement");
    }

    /**
     * Cette methode n'est pas implementee pour l'instant
     */
    public void setProperty(String key,
            Object value){
        throw new RuntimeException("Méthode non implémentée actuellement");
    }
}
