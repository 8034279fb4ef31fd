package fr.ralbetor.dimension;

/**
 * Intervalle (pavé) à N dimensions : un minimum et un maximum par dimension.
 */
public interface IntervalND extends ModelND {
    /**
     * One minimum and one maximum per dimension. The intersect check differs from intersection: it
     * only answers whether the intervals overlap on shared dimensions.
     */
    double[] getMins();

    double[] getMaxs();

    double getMins(int indx);

    double getMaxs(int indx);

    /** @return true si le point p est dans l'intervalle, à l'écart dp près. */
    boolean contains(PointND p, PointND dp);

    boolean contains(PointND p);

    boolean contains(IntervalND i);

    /** Étend cet intervalle à l'intervalle inter (ajoute les dimensions manquantes). */
    IntervalND union(IntervalND inter);

    IntervalND intersection(IntervalND i);

    /** @return true si les intervalles se recouvrent sur leurs dimensions communes. */
    boolean intersect(IntervalND i);

    boolean isSame(IntervalND i);

    /** Étend cet intervalle à i, sur les seules dimensions communes. */
    void addOnDimensions(IntervalND i);
}
