package fr.ralbetor.dimension;

/** Modèle à deux paramètres. */
public interface SurfaceND extends ModelND {
    /**
     * u and v are the two parameters; iDim picks one dimension of the result.
     */
    double getValue(double u, double v, int iDim);

    double[] getValue(double u, double v);
}
