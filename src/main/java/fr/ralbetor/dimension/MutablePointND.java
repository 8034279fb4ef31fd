/*
 * Point whose coordinates and dimensions can be replaced, each change open to veto.
 */
package fr.ralbetor.dimension;

import java.beans.PropertyVetoException;

/**
 * Point modifiable.
 */
public interface MutablePointND extends PointND, MutableModelND {
    void setValue(double[] val) throws PropertyVetoException;

    void setDimensions(DataDimension[] dims) throws PropertyVetoException;
}
