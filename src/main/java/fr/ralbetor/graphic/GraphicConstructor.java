package fr.ralbetor.graphic;

import fr.ralbetor.application.errtrace.AppliException;

/**
 * Turns raw sources into graphic objects and decides the layer each one goes in.
 */
public interface GraphicConstructor {

     /**
      * La méthode <code>createGraphicObject</code> construit un GraphicObject à partir d'une classe de source
      * et d'une source de données brutes et retourne celui-ci.
      *
      * @param srcClazz le nom du type du graphiqueBag source.
      * @param source la source de données servant à construire le graphicObject
      * @return le graphicObject ainsi créé ; null si le type de classe n'est pas reconnu.
      * @exception AppliException si une mauvaise classe de source est passée en paramettre.
      */
    GraphicObject createGraphicObject(String srcClazz, Object source) throws AppliException;

    /**
     * Builds a layer with the given name.
     */
    public Layer createLayer(String name);

    /**
     * Layer name under which the object should be placed.
     */
    String getLayerName(GraphicObject obj);

    /**
     * Layer that holds the cursors of the given palette.
     */
    String getPaletteCursorsLayerName(PaletteAdapter pa);
}
