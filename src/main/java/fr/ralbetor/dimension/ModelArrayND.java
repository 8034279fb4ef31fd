package fr.ralbetor.dimension;

/**
 * Modèle dont les valeurs sont stockées dans des tableaux de type primitif, un par dimension.
 */
public interface ModelArrayND extends ModelND {
    /** @return le tableau des valeurs de la dimension iDim. */
    Object getArrayValues(int iDim);

    /** @return le tableau des valeurs de la dimension iDim, les paramètres étant fixés. */
    Object getArrayValues(int iDim, double[] params);

    /** @return le type primitif des éléments des tableaux. */
    Class getComponentType();

    /** @return true si getArrayValues est possible pour iDim avec les paramètres marqués fixés. */
    boolean isArrayAccessible(int iDim, boolean[] params);
}
