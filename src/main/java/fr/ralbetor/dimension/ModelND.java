package fr.ralbetor.dimension;

/**
 * Modèle à N dimensions : donne pour un jeu de paramètres la valeur sur chacune des dimensions.
 */
public interface ModelND extends Dimensionable {
    /** @return les valeurs sur toutes les dimensions pour les paramètres donnés. */
    double[] getValue(double[] params);

    /** @return la valeur sur la dimension iDim pour les paramètres donnés. */
    double getValue(double[] params, int iDim);

    /** @return le nombre de paramètres du modèle. */
    int getNbParams();

    /** @return la valeur minimale du paramètre param, les autres paramètres étant fixés. */
    double getMinValue(int param, double[] fixedParams);

    /** @return la valeur maximale du paramètre param, les autres paramètres étant fixés. */
    double getMaxValue(int param, double[] fixedParams);

    /**
     * Name of the model itself; each dimension carries its own name through DataDimension.
     */
    String getName();
}
