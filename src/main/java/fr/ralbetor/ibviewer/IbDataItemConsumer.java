package fr.ralbetor.ibviewer;

import java.awt.datatransfer.DataFlavor;

/**
 * Adapter that carries infobus data item values to a viewer-specific object.
 */
public interface IbDataItemConsumer {

    /**
     * défini les type DataFlavor supportés.
     */
    public DataFlavor[] getSupportedFlavors();

    /*
     * Retourne l'interface supportée entre dataItem et DataItemConsommer.
     */
    public Class getSupportedAccessInterface();
    
    /**
     * appele lorsque dataItem a change de valeurs,
     * Les propagation de la valeur dans les fonctions spécifiques de
     * l'objet vers lequel IbDataItemConsumer a wrappe doit être fait ici.
     * L'objet dataItem pas supposé etre un objet specifique au viewer utilisant
     * IbDataItemConsumer.
     * l'objet val est en general un tableau d'objet de taille 1.
     * Dans certainde support il peut être en fait un SubArray d'un
     * plus gros tableau utilise pour plusieurs dataval differnt we ne pas
     * modifier le contenu de val !.
     */
    public void dataItemValueChanged(Object dataItem, Object val);

    /**
     * retourne le dataItem sur lequel on est depuis dataItemRequested
     * a été appelé
     * Null si l'objet dataItem supporte plusieurs dataItem.
     */
    public Object getDataItem();
}
