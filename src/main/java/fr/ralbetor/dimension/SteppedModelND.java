package fr.ralbetor.dimension;

/**
 * Modèle échantillonné dont le pas peut dépendre de la position.
 */
public interface SteppedModelND {
    /** @return le pas du paramètre param à la position params. */
    double getStep(int param, double[] params);
}
