package fr.ralbetor.graphic;

/**
 * Auditeur d'événéments graphiques.
 * 
 *
 */
public interface LayerEventListener {
    /**
     * la méthode <code>layerChanged</code> indique que la couche a changé et au niveau du graphique.
     * 
     *
     * @param evt l'événement de changement de la couche
     */
    void layerChanged(LayerEvent evt);
}
