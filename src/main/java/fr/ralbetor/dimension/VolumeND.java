/*
 * Gives a model's values from three parameters u, v and w.
 */
package fr.ralbetor.dimension;

/** Modèle à trois paramètres. */
public interface VolumeND extends ModelND {
    double getValue(double u, double v, double w, int iDim);

    double[] getValue(double u, double v, double w);
}
