package fr.ralbetor.dimension;

/** Modèle à un paramètre. */
public interface CurveND extends ModelND {
    /**
     * u is the only parameter; iDim picks one dimension of the result.
     */
    double getValue(double u, int iDim);

    double[] getValue(double u);
}
