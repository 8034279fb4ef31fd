package fr.ralbetor.dimension;

/**
 * Modèle dont l'étendue est connue.
 */
public interface BoundedModelND extends ModelND {
    /** @return l'intervalle des valeurs du modèle. */
    IntervalND getBounds();

    /** @return l'intervalle englobant du modèle. */
    IntervalND getBoundingBox();
}
