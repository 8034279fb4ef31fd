package fr.ralbetor.graphic;

import fr.ralbetor.graphic.impl.GraphicDataItemConsumer;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.InfoBusDataProducer;

/**
 * Decides which InfoBus data can be drawn and builds the consumers that receive it.
 */
public interface GraphicController {

    /**
     * Indique si la donnée fournie par la source peut être représentée graphiquement.
     *
     * @param classAttribut classe de la donnée.
     * @param source producteur de la donnée.
     * @param flavors DataFlavors disponibles.
     * @return vrai si la donnée peut être représentée graphiquement.
     */
    boolean isGraphic(String classAttribut, InfoBusDataProducer source, DataFlavor[] flavors);

    /**
     * Construit un GenericDataItem de classeName avec la DDataFlavor accessible
     * à partir de la table GraphicDataItemsTable.
     *
     *
     * @param className classe du GraphicDataItem.
     * @param infoBusDataProducer
     * @return GenericDataItem ainsi créé.
     */
    GraphicDataItemConsumer createDataItemConsumer(String className, InfoBusDataProducer infoBusDataProducer, DataFlavor[] flavors);

    /**
     * La méthode <code>createLayerName</code> retourne le nom de la layer correspondant au GenericDataItem.
     *
     *
     * @param className
     * @return le nom de la layer correspondant au GenericDataItem.
     */
    String createLayerName(String className);
} // interface GraphicController
