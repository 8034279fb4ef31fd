package fr.ralbetor.graphic;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Iterator;

/**
 * <code>GraphicBagView</code> est la vue d'un GraphicBag.
 * Cette vue contient :
 *       le TransformerND ;
 *     l'interval de dessin ;
 *     l'ensemble des layers ;
 *     l'ensemble des listeners ;
 *     l'ensemble des objets graphiques selectionnés ;
 *     l'image de la vue.
 *
 *
 */

public interface GraphicBagView {
    /**
     * Possible values for setDisplayMode and getDisplayMode; any other int has no defined meaning
     * here.
     */
    public final static int DISPLAY_MODE_FIT = 1;
    /**
     * Real-size mode, as opposed to fitting the view.
     */
    public final static int DISPLAY_MODE_REAL = 2;

    /**
     * Nom de la propriété donnant la dimension horizontale de l'écran en mm.
     */
    public static final String SCREEN_SIZE_H_PROPERTY_NAME = "fr.ralbetor.graphic.GraphicBagView.screenSizeHmm";

    /**
     * Nom de la propriété donnant la dimension verticale de l'écran en mm.
     */
    public static final String SCREEN_SIZE_V_PROPERTY_NAME = "fr.ralbetor.graphic.GraphicBagView.screenSizeVmm";

    /**
     * la méthode <code>setGraphicBag</code> définit le GraphicBag de la vue.
     *
     *
     * @param graphicBag GraphicBag pour la vue
     */
    void setGraphicBag(GraphicBag graphicBag);

    /**
     * la méthode <code>getGraphicBag</code> retourne le GraphicBag de la vue.
     *
     *
     * @return GraphicBag de la vue
     */
    GraphicBag getGraphicBag();

    /**
     * la méthode <code>getDimensions</code> retourne la liste des
     * DataDimension de la vue.
     *
     *
     * @return la liste des DataDimension de la vue
     */
    DataDimension[] getDimensions();

    /**
     * la méthode <code>getTransformer</code> retourne le TransformerND
     * de la vue.
     *
     *
     * @return le TransformerND de la vue
     */
    TransformerND getTransformer();

    /**
     * affecter l'indicateur isometrique pour la vue.
     *
     *
     * @param isometrique nouvelle valeur
     * @throws PropertyVetoException
     */
    void setIsometrique(boolean isometrique) throws PropertyVetoException;

    /**
     * retourne la valeur de l'indicateur isometrique pour la vue.
     *
     *
     * @return ancienne valeur
     */
    boolean getIsometrique();

    /**
     * la méthode <code>getSelectedLayers</code>
     * retourne la liste des layers renderée en fonction de la sélection
     * del la GUI (retourne tout si la sélection n'est pas implémentée).
     *
     *
     * @return liste de layers
     */
    Iterator getSelectedLayers();

    /**
     * la méthode <code>getSelectedLayerNames</code>
     * retourne la liste des noms des layers renderables.
     *
     *
     * @return liste de noms de layers
     */
    Iterator getSelectedLayerNames();

    /**
     * la méthode <code>addSelectedLayer</code>
     * ajoute une couche selectionee.
     *
     *
     * @param name nom de la couche ajoutee
     */
    void addSelectedLayer(String name);

    /**
     * la méthode <code>removeSelectedLayer</code>
     * retire une couche selectionee.
     *
     *
     * @param name nom de la couche retiree
     */
    void removeSelectedLayer(String name);

    /**
     * La méthode <code>setLayersUsedForInterval</code> définit les noms des sous ensembles
     * qui entre dans le calcul de l'intervalleND total
     *
     *
     * @param names tableau de noms de sous-ensembles graphiques
     */
    void setLayersUsedForInterval(String[] names);

    /**
     * La méthode <code>getLayersUsedForInterval</code> retourne les noms des sous ensembles
     * qui entre dans le calcul de l'intervalleND total (null = tous)
     *
     *
     * @return tableau de noms de sous ensembles graphiques.
     */
    String[] getLayersUsedForInterval();

    /**
     * retourne le dernier intervalle calcule.
     * 
     *
     * @return intervalle calcule.
     */
    IntervalND getLastIntervalIntervalCalcule();

    /**
     * dessine tous les objets visibles (not selected)
     * GraphicBagPanels appel cette méthode pour dessiner sur leur buffer offscreen
     *
     *
     * @param graphicsReturn Graphics graphique qui sert a dessiner
     * @param regionAReafficher PanelView region de la vue à réafficher
     * @param rect
     * @param clearIt
     * @param echelle
     */
    void draw(Graphics graphicsReturn, PanelView regionAReafficher, int rect, boolean clearIt, double echelle);

    /**
     * dessine tous les objets sur le graphics dans la region.
     * la région passée en paramètre est réaffichée,
     * tous les objets visibles redessinés.
     * GraphicBagPanels appelle cette méthode pour dessiner sur leur graphics.
     * paint la zone en tenant compte des layerSelections
     * et en clippant les objets graphiques sur la région à repeindre.
     *
     *
     * @param gCible Graphics graphics sur lequel dessiner.
     * @param regionAReafficher PanelView region de la vue à réafficher.
     */
    void drawRequest(Graphics gCible, PanelView regionAReafficher);

    /**
     * calcule l'intervalle occupé par tous les objets graphiques visibles.
     *
     *
     * @return intervalle total calcule.
     */
    IntervalND getInterval();

    /**
     * la méthode <code>getIntervalIsometrique</code>
     * retourne l'intervalle isométrique
     *
     * @return l'intervalle isométrique
     */
    IntervalND getIntervalIsometrique();

    /**
     * la méthode <code>setInterval</code>
     * fixe l'intervalle d'affichage de la vue
     * à l'intervalle fourni en paramètre
     *
     *
     * @param interval intervalle à appliquer à la vue
     */
    void setInterval(IntervalND interval);

    /**
     * Affecte un propertyChangeListener (surcharge).
     * 
     *
     * @param change
     */
    void addPropertyChangeListener(PropertyChangeListener change);

    /**
     * enlève un propertyChangeListener (surcharge).
     * 
     *
     * @param change
     */
    void removePropertyChangeListener(PropertyChangeListener change);

    /**
     * La méthode <code>setProperty</code> définit une propriété de vue
     * 
     *
     * @param name String
     * @param value Object
     */
    void setProperty(String name, Object value);

    /**
     * retourne la propriété de la vue
     * 
     *
     * @param name String propriété
     * @return Object affectée par setProperty(String name,Object value)
     */
    Object getProperty(String name);

    /**
     * La méthode <code>setIntervalName</code> définit le nom du paramètre de l'intervalle calculé.
     * 
     *
     * @param name String
     */
    void setIntervalName(String name);

    /**
     * la methode setDisplayMode indique le mode d'affichage optimal
     *
     *
     * @param mode prend la valeur DISPLAY_MODE_FIT ou DISPLAY_MODE_REAL
     */
    void setDisplayMode(int mode);

    /**
     * la methode getDisplayMode indique le mode d'affichage optimal
     *
     *
     * @return retourne la valeur DISPLAY_MODE_FIT ou DISPLAY_MODE_REAL
     */
    int getDisplayMode();
}
