package fr.ralbetor.graphic;

/**
 * Groupe d'objets dans un GraphicBag.
 *
 *
 */
public interface Layer extends ObjectFinder, LayerEventListener {
    /**
     * retourne le nom de la Layer.
     *
     *
     * @return nom de la Layer.
     */
    String getName();

    /**
     * retourne la position de la couche dans la liste des couches.
     *
     *
     * @return position de la couche
     */
    int getNum();

    /**
     * Place un objet chargé de retrouver les GraphicObjects aux coordonnées voulues.
     *
     *
     * @param objectFinder ObjectFinder contenant les objets à associer à cette nouvelle couche.
     */
    void setObjectFinder(ObjectFinder objectFinder);

    /**
     * retourne l'objet chargé de retrouver les GraphicObjects de la Layer aux coordonnées demandées.
     *
     *
     * @return l'objet chargé de retrouver les GraphicObjects de la Layer aux coordonnées demandées.
     */
    ObjectFinder getObjectFinder();

    /**
     * spécifier le GraphicBag d'appartenance de la couche.
     * 
     *
     * @param gb le GraphicBag d'appartenance
     */
    void setGraphicBag(GraphicBag gb);

    /**
     * retourne le GraphicBag d'appartenance de la couche.
     * 
     *
     * @return le GraphicBag
     */
    GraphicBag getGraphicBag();

    /**
     * retourne le nom du menu associé généré par la création du layer pour afficher ses primitives.
     * retourne null si aucun menu n'a été généré.
     *
     *
     */
    String getLayerDisplayableName();

    /**
     * définit le nom du menu généré.
     *
     *
     * @param name le nom du menu généré.
     */
    void setDisplayableName(String name);
} // interface Layer
