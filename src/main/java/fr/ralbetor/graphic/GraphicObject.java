package fr.ralbetor.graphic;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.Dimensionable;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.PointND;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyVetoException;

/**
 * Objet graphique d'un GraphicBag quelconque.
 *
 * C'est un objet pouvant etre peindre dans n'importe quel composant graphique.
 *
 *
 */
public interface GraphicObject extends Dimensionable {
    /**
     * retourne le nom de l'objet
     *
     *
     * @return String le nom donne à l'objet
     */
    String getName();

    /**
     * définit le nom de l'objet
     *
     *
     * @param name nom donne à l'objet
     * @throws PropertyVetoException
     */
    void setName(String name) throws PropertyVetoException;

    /**
     * retourne la Layer du GraphicObject.
     *
     *
     * @return la Layer du GraphicObject.
     */
    Layer getLayer();

    /**
     * retourne le nom de la Layer.
     *
     *
     * @return nom de la Layer.
     */
    String getLayerName();

    /**
     * affecter une Layer ayant le nom en paramètre
     *
     *
     * @param layerName nom de la Layer d'appartenance.
     * @throws PropertyVetoException
     */
    void setLayerName(String layerName) throws PropertyVetoException;

    /**
     * affecter une Layer de nom layer
     *
     *
     * @param layer layer du GraphicObject
     * @throws PropertyVetoException
     */
    void setLayer(Layer layer) throws PropertyVetoException;

    /**
     * retourne le GraphicBag
     * si l'objet a ete ajoute au GraphicBag
     *
     *
     * @return GraphicBag permettant de retrouver l'InfoBus
     */
    GraphicBag getGraphicBag();

    /**
     * affecter un objet pointe par l'objet graphique
     *
     *
     * @param source objet pointe par l'objet graphique
     * @throws SourceClassException si la source n'a pas le bon type.
     */
    void setSource(Object source) throws SourceClassException;

    /**
     * donne l'objet pointe par l'objet graphique
     *
     *
     * @return objet pointe par l'objet graphique
     */
    Object getSource();

    /**
     * définit la couleur d'affichage de l'objet
     *
     *
     * @param c Color couleur d'affichage de l'objet
     * @throws PropertyVetoException
     */
    void setColor(Color c) throws PropertyVetoException;

    /**
     * donne la couleur d'affichage de l'objet
     *
     *
     * @return Color couleur d'affichage de l'objet
     */
    Color getColor();

    /**
     * La méthode <code>getVisible</code> donne l'état de visibilité de l'objet graphique.
     *
     *
     * @return vrai si l'objet graphique est visible.
     */
    boolean getVisible();

    /**
     * La méthode <code>setVisible</code> permet de définir la visibilité de l'objet graphique.
     *
     *
     * @param vis la visibilité de l'objet graphique.
     * @throws PropertyVetoException
     */
    void setVisible(boolean vis) throws PropertyVetoException;

    /**
     * retourne les propriétés graphiques de l'objet graphique.
     *
     *
     * @return les propriétés graphiques.
     */
    GraphicProperties getGraphicProperties();

    /**
     * La méthode <code>setGraphicProperties</code> définit les propriétés graphiques de l'objet graphique.
     *
     *
     * @param gp GraphicProperties l'objet graphique associé aux propriétés graphiques.
     * @throws PropertyVetoException
     */
    void setGraphicProperties(GraphicProperties gp) throws PropertyVetoException;

    /**
     * mémoriser les propriétés graphiques de l'objet graphique courant
     * cette mémorisation est propre à l'objet et seulement temporaire.
     *
     */
    void saveGraphicProperties();

    /**
     * restaurer les propriétés graphiques mémorisées de l'objet graphique courant
     *
     *
     * @throws fr.ralbetor.application.errtrace.AppliException
     */
    void restoreGraphicProperties() throws fr.ralbetor.application.errtrace.AppliException;

    /**
     * indique si l'objet peut etre soumis a un zoom.
     *
     *
     * @return vrai si l'objet peut etre zoome
     */
    boolean getZoomable();

    /**
     * indique si l'objet peut etre soumis à une transformation géométrique affine.
     *
     *
     * @return true si l'objet peut subir une transformation affine.
     */
    boolean getTransformable();

    /**
     * getBoundingBox retourne le plus petit IntervalND contenant le GraphicObject.
     *
     * Si Zoomable, correspond a un IntervalND en mémoire.
     * Si non Zoomable, correspond a un IntervalND en pixels calcule a partir de la vue courante.
     * Si GraphicObject invisible, retourne null.
     *
     *
     * @return IntervalND contenant le GraphicObject.
     */
    IntervalND getBoundingBox();

    /**
     * indique si l'objet est contenu dans l'IntervalND.
     *
     *
     * @param pMin
     * @param pMax
     * @return true si l'objet est contenu dans l'IntervalND.
     */
    boolean contains(PointND pMin, PointND pMax);

    /**
     * applique la transformation a l'objet.
     *
     *
     * @param t coefficients de la transformation
     * @param tr TransformerND transformeur ND
     * @param view GraphicBagView vue concernee
     */
    void transform(double[] t, TransformerND tr, GraphicBagView view) throws AppliException;

    /**
     * Prévu pour être redéfini.
     *
     *
     * @return editeur de l'objet graphique
     */
    Component getPropertyEditor();

    /**
     * La méthode <code>getInteractor</code> retourne l'interacteur associé à l'objet graphique.
     *
     *
     * @return l'interacteur associé à l'objet graphique.
     */
    Interactor getInteractor();

    /**
     * La méthode <code>setSelected</code> définit l'état de sélection de l'objet.
     *
     *
     * @param sel l'état de sélection de l'objet graphique.
     * @throws PropertyVetoException si une erreur intervient lors de l'appel des vetoablelisteners de l'objet graphique.
     */
    void setSelected(boolean sel) throws PropertyVetoException;

    /**
     * La méthode <code>getSelected</code> donne l'état de sélection de l'objet graphique.
     *
     *
     * @return vrai si l'objet graphique est sélectionné.
     */
    boolean getSelected();

    /**
     * La méthode <code>getSelectable</code> donne l'état de sélectionabilité de l'objet graphique.
     *
     *
     * @return vrai si l'objet graphique est sélectionable.
     */
    boolean getSelectable();
} // interface GraphicObject
