package fr.ralbetor.graphic;

import fr.ralbetor.dimension.IntervalND;

import java.util.EventObject;

/**
 * Evenement graphique dans une couche d'un GraphicBag.
 *
 *
 */
public abstract class LayerEvent extends EventObject {
    /**
     * Indique qu'un objet a été modifié dans l'intervalle... mais pas changé de place.
     */
    public static byte UPDATED = 0;

    /**
     * Indique qu'un objet a été déplacé hors de l'intervalle.
     */
    public static byte MOVED = 1;

    /**
     * Indique qu'un objet a été supprimé de la couche.
     */
    public static byte REMOVED = 2;

    /**
     * Indique qu'un objet a été ajouté à la couche.
     */
    public static byte ADDED = 3;

    /**
     * Indique qu'un objet a été effecté... mais pas changé de place dans la couche.
     */
    public static byte STRUCTURE_CHANGED = 4;

    /**
     * Constructeur de l'événement dont la source passée en paramètre.
     * 
     *
     * @param source la source (la layer).
     */
    public LayerEvent(Object source) {
        // The source is the layer that produced the event.
        super(source);
    }

    /**
     * La méthode <code>getOldObjects</code> retourne les anciens objets graphiques (qui ont changé).
     * 
     *
     * @return les anciens objets graphiques.
     */
    public abstract GraphicObject[] getOldObjects();

    /**
     * La méthode <code>getNewObjects</code> retourne les objets graphiques courants (qui ont changé).
     * 
     *
     * @return les nouveaux objets graphiques.
     */
    public abstract GraphicObject[] getNewObjects();

    /**
     * La méthode <code>getZone</code> retourne l'intervalle où changent les objets graphiques par cet événement.
     * 
     *
     * @return la zone de changement des objets.
     */
    public abstract IntervalND getZone();

    /**
     * La méthode <code>getType</code> retourne le type d'événénement graphique.
     * 
     *
     * @return le type de l'événement.
     */
    public abstract byte getType();
}
