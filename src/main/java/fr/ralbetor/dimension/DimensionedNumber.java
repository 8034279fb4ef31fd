package fr.ralbetor.dimension;

import java.beans.PropertyVetoException;

/**
 * Nombre associé à une dimension. Deux nombres ne se comparent que sur la même dimension.
 * Dimensionable, un objet graphique qui l'affiche (curseur) prend sa dimension.
 */
public abstract class DimensionedNumber extends Number implements Comparable, Dimensionable {
    /** @return la dimension du nombre. */
    public abstract DataDimension getDimension();

    public abstract void setValue(double val) throws PropertyVetoException;

    public abstract int compareTo(Object o);

    public abstract int compareTo(DimensionedNumber dm);

    public abstract int getDimensionsLength();

    public abstract DataDimension getDimensions(int indx);

    public abstract DataDimension[] getDimensions();

    /** La dimension d'identifiant id parmi getDimensions(). */
    public DataDimension getDimensions(String id) {
        // Never returns null for an unknown id: getDimensionIndex throws first.
        return getDimensions(getDimensionIndex(id));
    }

    /** L'indice de la dimension d'identifiant id dans getDimensions(). */
    public int getDimensionIndex(String id) {
        DataDimension[] dims = getDimensions();
        for (int i = 0; i < dims.length; i++) {
            // Exact, case-sensitive match; the first of duplicate ids wins, and a dimension with a
            // null id throws NullPointerException.
            if (dims[i].getId().compareTo(id) == 0) return i;
        }
        throw new DimensionRuntimeException("La dimension " + id + " n'existe pas dans " + toString());
    }
}
