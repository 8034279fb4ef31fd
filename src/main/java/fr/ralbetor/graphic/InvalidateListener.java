package fr.ralbetor.graphic;

import fr.ralbetor.dimension.IntervalND;

/**
 * Interface des auditeurs pour les événements relatifs aux invalidations de zones dans un GraphicBag.
 *
 */
public interface InvalidateListener {
    /**
     * appelé par l'invalidateur lorsqu'il invalide une zone d'un GraphicBag.
     *
     *
     * @param interval zone invalidée.
     * @param layerName nom du layer concernée par la zone invalidée.
     */
    void invalidate(IntervalND interval, String layerName);
}
