/*
 * Holds a ModelND together with a name, an ordered and editable list of dimension identifiers, a
 * reference to itself and a flag for its connection as an infobus consumer.
 */
package fr.ralbetor.dimension;

/**
 * Conteneur d'un ModelND, publiable sur le bus de données.
 */
public interface ModelNdContainer {
    void setModelNDDimensionsIDs(String[] s);

    String[] getModelNDDimensionsIDs();

    void setModelNDDimensionsIDsAt(String s, int indx0);

    void addModelNDDimensionsIDs(String s);

    int getModelNDDimensionsIDsLength();

    void addModelNDDimensionsIDs(String[] s);

    String getModelNDDimensionsIDs(int indx0);

    /**
     * Removal by index, single or several, reports failure as AppliError.
     */
    void removeModelNDDimensionsIDs(int indx) throws fr.ralbetor.application.errtrace.AppliError;

    void removeModelNDDimensionsIDs(int[] indx) throws fr.ralbetor.application.errtrace.AppliError;

    void setSelf(ModelNdContainer m);

    ModelNdContainer getSelf();

    void setName(String s);

    String getName();

    void setSelfInfobusConsumerConnected(boolean b);

    boolean getSelfInfobusConsumerConnected();

    void setModelND(ModelND m);

    ModelND getModelND();
}
