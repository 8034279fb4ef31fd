package fr.ralbetor.graphic;

import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.RasterizableND;
import fr.ralbetor.infobus.DDataItem;
import fr.ralbetor.infobus.flavors.GenericImmediateAccessFlavor;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.table.DimensionedTableModel;
import fr.ralbetor.palette.support.PaletteDataInterface;

import java.beans.PropertyVetoException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Interface definissant un ensemble d'objets graphiques.
 *
 * Chaque ensemble d'objets graphiques est division en couches
 * qui peuvent etre changees de place, deplacees ou rendues invisibles.
 *
 * Les objets graphiques contenus doivent etre envoyes sur l'InfoBus, ce
 * qui permet à des objets trsnformeurs de les detecter.
 *
 *
 */
public interface GraphicBag extends DDataItem, DPropertyChangeSupport {
    /**
     * <code>DataFlavor</code> d'accès à la corba ImmediateAccess si elle existe.
     */
    public static final DDataFlavor DIMENSIONNED_TABLEMODEL_IMMEDIATE_AccessFlavor =
            GenericImmediateAccessFlavor.createGeneric(DimensionedTableModel.class.getName());

    /**
     * <code>DataFlavor</code> d'accès à la corba ImmediateAccess si elle existe.
     */
    public static final DDataFlavor RASTERIZABLEND_IMMEDIATE_AccessFlavor =
            GenericImmediateAccessFlavor.createGeneric(RasterizableND.class.getName());

    /**
     * <code>DataFlavor</code> d'accès à la corba ImmediateAccess si elle existe.
     */
    public static final DDataFlavor PALETTE_TABLEMODEL_IMMEDIATE_AccessFlavor =
            GenericImmediateAccessFlavor.createGeneric(PaletteDataInterface.class.getName());

    /**
     * Indique si l'affichage doit être relancé à chaque ajout d'objet.
     *
     *
     * @param onAdd boolean
     */
    void setRedrawOnAdd(boolean onAdd);

    /**
     * La méthode <code>addInvalidateListener</code> permet d'ajouter des auditeurs
     * pour les événements relatifs aux invalidations de zones.
     *
     *
     * @param listener l'auditeur à ajouter.
     */
    void addInvalidateListener(InvalidateListener listener);

    /**
     * La méthode <code>removeInvalidateListener</code> permet de supprimer un auditeur
     * des événements relatifs aux invalidations de zones.
     *
     *
     * @param listener l'auditeur à retirer.
     */
    void removeInvalidateListener(InvalidateListener listener);

    /**
     * donne l'intervalle de cet objet sous la forme d'une IntervalND.
     * ce type d'objet est utilise pour guider les calculs, comme celui
     * de dezoom max.
     *
     *
     * @return IntervalND intervalle de cet objet
     */
    IntervalND getInterval();

    /**
     * Ajouter une structure graphique
     *
     *
     * @param gb GraphicBag à ajouter
     * @throws PropertyVetoException
     */
    void addGraphicBags(GraphicBag gb) throws PropertyVetoException;

    /**
     * retourne une structure graphique
     *
     *
     * @param type nom du sous ensemble dans GraphicBag
     * @return GraphicBag  sous ensemble d'objets graphiques
     */
    GraphicBag getGraphicBag(String type);

    /**
     * Retourne les objets de tous les groupes
     *
     *
     * @return Iterator
     */
    Iterator getObjects();

    /**
     * Retourne le sous ensemble de la couche
     *
     *
     * @param layerName nom de la couche a lire
     * @return Iterator
     */
    Iterator getGraphicObjects(String layerName);

    /**
     * Retourne l'objet graphique de nom name
     *
     *
     * @param name de l'objet graphique recherche
     * @return GraphicObject
     */
    GraphicObject getGraphicObject(String name);

    /**
     * Retourne le gradient de la couche
     *
     *
     * @param paletteName nom de l'objet associe a l'objet graphique
     * @return PaletteAdapter
     */
    PaletteAdapter getPalette(String paletteName);

    /**
     * Retourne une liste de tous les gradients
     *
     *
     * @return HashMap
     */
    HashMap getAllPalettes();

    /**
     * Insére un objet dans sa couche
     *
     *
     * @param go objet graphique
     */
    void add(GraphicObject go);

    /**
     * Insére un objet dans la couche layerName
     *
     *
     * @param go objet graphique
     * @param layerName nom de la couche
     * @throws PropertyVetoException
     */
    void add(GraphicObject go, String layerName) throws PropertyVetoException;

    /**
     * Construit un objet graphique à partir de sa source et l'insére
     *
     *
     * @param type type de l'objet
     * @param source source de l objet
     * @param name nom de la couche
     * @throws PropertyVetoException
     */
    GraphicObject add(String type, Object source, String name) throws PropertyVetoException;

    /**
     * La méthode <code>remove</code> retire le <code>GraphiObject</code> placé en paramètre.
     *
     *
     * @param go la <code>GraphiObject</code> à supprimer.
     */
    void remove(GraphicObject go);

    /**
     * Supprime l'objet de nom name
     *
     *
     * @param name le nom de l'indice d'objet
     */
    void remove(String name);

    /**
     * Supprime l'objet de la couche layerName
     *
     *
     * @param go objet graphique
     * @param layerName nom de la couche
     */
    void remove(GraphicObject go, String layerName);

    /**
     * Methode de creation d'une couche.
     *
     *
     * @param name String nom de la couche
     * @param pos int position dans l'ordre d'affichage
     * @throws PropertyVetoException
     */
    void createLayer(String name, int pos) throws PropertyVetoException;

    /**
     * Fermeture d'une couche.
     *
     *
     * @param name nom de la couche à fermer.
     */
    void removeLayer(String name);

    /**
     * Retourne le groupe d'objets graphiques identifies par name
     *
     *
     * @param name groupe d'objet graphique dans la liste
     * @return Layer
     */
    Layer getLayer(String name);

    /**
     * retourne la liste des couches
     *
     *
     * @return tableau des couches
     */
    Layer[] getLayers();

    /**
     * retourne la liste des couches qui intersectent l'ensemble de resultats res
     *
     *
     * @param res arbre des objets pointant sur des sources a dessiner
     * @return tableau des couches
     */
    Layer[] getSortedLayers(Collection res);

    /**
     * trie les couches passees en parametre
     *
     *
     * @param layers couches à trier
     * @return tableau des couches triees
     */
    Layer[] getSortedLayers(Layer[] layers);

    /**
     * Rends le groupe visible ou invisible
     *
     *
     * @param layerName nom de la couche
     * @param vis vrai, visible, faux invisible
     */
    void setVisible(String layerName, boolean vis);

    /**
     * Suspend le rafraîchissement de l'affichage.
     *
     */
    void stopRedraw();

    /**
     * Reprend le rafraîchissement de l'affichage.
     *
     */
    void startRedraw();

    /**
     *
     * la méthode <code>startRedrawAndRedraw</code>
     * redéclenche l'affichage de la zone.
     *
     */
    void startRedrawAndRedraw();

    /**
     *
     * la méthode <code>startRedrawAndRedraw</code>
     * redéclenche l'affichage de la zone.
     *
     *
     * @param in intervalle de la zone
     */
    void startRedrawAndRedraw(IntervalND in);

    /**
     * Inhibe le redraw pour ne pas mettre à jour la vue lors du chargement des nouvelles références.
     * 
     *
     * @param inhib boolean
     */
    default void setInhibRedraw(boolean inhib) {
    }

    /**
     * Invalide la zone pour tous les groupes d'objets graphiques, principalement
     * utilisee par le mecanisme InfoBus
     *
     *
     * @param in intervalle de la zone
     */
    void invalideRegion(IntervalND in);

    /**
     * Invalide la zone pour l'objet graphique og specifie
     *
     *
     * @param og objet graphique
     */
    void invalideObject(GraphicObject og);

    /**
     * Indique qu'un objet graphique a change et ramene l'infobus en etat par defaut.
     *
     *
     */
    void graphicObjectChanged(GraphicObject go);

    /**
     * Place le GraphicConstructor du graphicBag
     *
     *
     * @param gcts GraphicConstructor
     * @throws PropertyVetoException
     */
    void setGraphicConstructor(GraphicConstructor gcts) throws PropertyVetoException;

    /**
     * retourne le constructeur graphique
     *
     *
     * @return GraphicConstructor
     */
    GraphicConstructor getGraphicConstructor();

    /**
     * donne le type du GraphicBag
     * ce type est en particulier utilise pour
     * generer automatiquement le nom d'un layer
     * (GraphicConstructor et GraphicController)
     * 
     *
     * @return String type du GraphicBag
     */
    String getType();

    /**
     * La méthode <code>setProperty</code> permet d'affecter une propriété au <code>GraphicBag</code>
     * courant.
     * 
     *
     * @param key la clé de la propriété à affecter.
     * @param value l'objet correspondant à la propriété à affecter.
     */
    void setProperty(String key, Object value);

    /**
     * La méthode <code>getProperty</code> permet d'obtenir la propriété de clé fournie.
     * 
     *
     * @param key la clé de la propriété à lire.
     * @return la propriété de clé fournie si elle existe, <code>null</code> sinon.
     */
    @Override
    Object getProperty(String key);
} // interface GraphicBag
