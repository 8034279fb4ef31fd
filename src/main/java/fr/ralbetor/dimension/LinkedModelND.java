package fr.ralbetor.dimension;

/**
 * Modèle dont certains paramètres sont liés directement à une dimension.
 */
public interface LinkedModelND extends ModelND {
    /** @return l'indice de la dimension liée au paramètre param. */
    int getLinkedDim(int param);

    /** @return la valeur sur la dimension liée au paramètre param pour la valeur de paramètre value. */
    double getValue(int param, double value);

    /** @return la valeur du paramètre lié à la dimension iDim pour la valeur value. */
    double getParam(int iDim, double value);
}
