package fr.ralbetor.dimension;

import java.beans.PropertyVetoException;

/**
 * Nombre associé à une dimension. Deux nombres ne se comparent que sur la même dimension.
 */
public abstract class DimensionedNumber extends Number implements Comparable {
    /** @return la dimension du nombre. */
    public abstract DataDimension getDimension();

    public abstract void setValue(double val) throws PropertyVetoException;

    public abstract int compareTo(Object o);

    public abstract int compareTo(DimensionedNumber dm);

    public abstract int getDimensionsLength();

    public abstract DataDimension getDimensions(int indx);

    public abstract DataDimension[] getDimensions();
}
