package fr.ralbetor.graphic;

import fr.ralbetor.infobus.DataItemEventListener;

/**
 * Constructeur d'objets graphiques dans un GraphicBag.
 *
 * Construit un objet de type graphique à partir d'un élément
 * contenu dans une source de données.
 *
 */
public interface GraphicBuilder extends DataItemEventListener{
    /**
    * Place le GraphicBag du contrôleur. La possibilité d'être visible du Controller est associée à l'existence du GraphicBag.
    *
    * @param graphicBag GraphicBag du contrôleur.
    */
    void setGraphicBag(GraphicBag graphicBag);

    /**
     * Place le GraphicController du GraphicBuilder.
     *
     * @param controller
     */
    void setGraphicController(GraphicController controller);
} // GraphicBuilder
