package fr.ralbetor.graphic;

/**
 * Graphic object drawn in 2D through a DGraphics and a TransformerND.
 */
public interface GraphicObject2D extends GraphicObject {

    /**
     * affecter l'objet graphique associé
     *
     * @param source objet graphique associé
     */
    public void setGraphicObject(GraphicObject source);

    /**
     * dessine l'objet comme la geometrie le définit.
     *
     * @param g
     * @param v
     * @return vrai si la géométrie a dû être transformée pour être dessinée dans g avec TransformerND.
     */
    public boolean draw(DGraphics g, TransformerND v);

    /**
     * La méthode <code>drawSelection</code> dessine la sélection de l'objet graphique
     *
     *
     * @param g Graphics graphics de dessin
     * @param v TransformerND
     */
    public void drawSelection(DGraphics g, TransformerND v);

    /**
     * retourne si le dessin de l'objet graphique se fait en XOR
     *
     *
     * @return boolean
     */
    public boolean isXOR();

    /**
     * dessine l'objet graphique en mode XOR.
     *
     *
     * @param g Graphics graphics de dessin
     * @param v TransformerND
     */
    public void drawXOR(DGraphics g, TransformerND v);

    /**
     * retourne la propriété de ce nom.
     *
     *
     * @return la valeur de la propriété
     */
    public Object getProperty(String str);

    /**
     * Stores a named property, read back by getProperty with the same name.
     */
    public void setProperty(String str, Object view);

    /**
     * (pour AjustableGraphicObjectEditor)
     * fixe localement la valeur de l'angle de rotation de la forme
     *
     *
     * @param d
     * @param b vrai si incrementation relative de l'angle
     * @param deltaAngle valeur de la derniere rotation
     * @param nx nx abscisse du point autour duquel la rotation a eu lieu
     * @param ny ny ordonnee du point autour duquel la rotation a eu lieu
     * @param nz nz cote du point autour duquel la rotation a eu lieu
     */
    public void setRotationValue(int d, boolean b, double deltaAngle, int nx, int ny, int nz);
} // interface
