package fr.ralbetor.dimension;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

/**
 * Modèle dont les valeurs peuvent être modifiées ; les modifications sont notifiées aux
 * PropertyChangeListener.
 */
public interface MutableModelND extends ModelND {
    /**
     * Both setters may be vetoed with PropertyVetoException; accepted changes reach the listeners
     * added below.
     */
    void setValue(double[] params, double[] val) throws PropertyVetoException;

    void setValue(double[] params, int iDim, double val) throws PropertyVetoException;

    void addPropertyChangeListener(PropertyChangeListener l);

    void removePropertyChangeListener(PropertyChangeListener l);
}
