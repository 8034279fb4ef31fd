package fr.ralbetor.dimension;

import java.beans.PropertyVetoException;

/**
 * Intervalle modifiable.
 */
public interface MutableIntervalND extends IntervalND, MutableModelND {
    void setMins(double[] d) throws PropertyVetoException;

    void setMaxs(double[] d) throws PropertyVetoException;

    /**
     * Replacing the dimensions may be vetoed, like setMins and setMaxs.
     */
    void setDataDimensions(DataDimension[] d) throws PropertyVetoException;

    /** @return true si l'intervalle peut subir des transformations. */
    boolean getTransformable();
}
