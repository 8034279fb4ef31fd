package fr.ralbetor.dimension;

/**
 * Modèle lié dont les paramètres avancent d'un pas constant sur leur dimension liée.
 */
public interface LinearStep extends LinkedModelND, BoundedModelND {
    /** @return le pas du paramètre param. */
    double getStep(int param);
}
