package fr.ralbetor.graphic;

import fr.ralbetor.dimension.IntervalND;

/**
 * Interface des auditeurs pour les événements relatifs à une image pour être avertis
 * dès que les données changent.
 *
 */
public interface ImageEventListener {
    /**
     * La méthode <code>imageChanged</code> indique que les données de l'image ont changé.
     *
     *
     * @param interval intervalle de données ND passé en paramètre.
     * @param dynamique vrai si l'image change dans l'affichage dynamique en temps réel.
     */
    void imageChanged(IntervalND interval, boolean dynamique);
}
