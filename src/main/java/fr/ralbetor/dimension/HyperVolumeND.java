/*
 * Gives a model's values from four parameters u, v, w and s.
 */
package fr.ralbetor.dimension;

/** Modèle à quatre paramètres. */
public interface HyperVolumeND extends ModelND {
    double getValue(double u, double v, double w, double s, int iDim);

    double[] getValue(double u, double v, double w, double s);
}
