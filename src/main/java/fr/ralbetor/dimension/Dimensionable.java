package fr.ralbetor.dimension;

/**
 * Objet décrit par une liste ordonnée de dimensions (DataDimension).
 */
public interface Dimensionable {
    /** @return le nombre de dimensions. */
    int getDimensionsLength();

    /** @return la dimension d'indice indx. */
    DataDimension getDimensions(int indx);

    /** @return le tableau des dimensions. */
    DataDimension[] getDimensions();

    /** @return la dimension d'identifiant id. */
    DataDimension getDimensions(String id);

    /** @return l'indice de la dimension d'identifiant id. */
    int getDimensionIndex(String id);
}
