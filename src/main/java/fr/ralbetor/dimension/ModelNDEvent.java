package fr.ralbetor.dimension;

import java.beans.PropertyChangeEvent;

/**
 * Changement de valeurs d'un modèle : en plus de l'événement de propriété, donne la plage de
 * paramètres modifiée (premier et dernier jeu de paramètres) et les dimensions touchées.
 */
public class ModelNDEvent extends PropertyChangeEvent {
    /**
     * The arrays are stored as given, not copied, so later changes by the caller show through.
     */
    private final double[] firstParam;
    private final double[] lastParam;
    private final int[] dims;

    public ModelNDEvent(Object source, String propertyName, Object oldValue, Object newValue,
                        double[] firstParam, double[] lastParam, int[] dims) {
        super(source, propertyName, oldValue, newValue);
        this.firstParam = firstParam;
        this.lastParam = lastParam;
        // A null dims means every dimension changed.
        this.dims = dims;
    }

    /** @return les indices des dimensions modifiées, ou null si toutes. */
    public int[] getDims() {
        return dims;
    }
}
