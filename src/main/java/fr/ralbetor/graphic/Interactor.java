package fr.ralbetor.graphic;

import java.awt.Graphics;

/**
 * Gestionnaire d'interactions d'un objet d'un GraphicBag avec une zone d'affichage.
 *
 *
 */
public interface Interactor {

    /**
     * la méthode <code>activate</code> active l'interactor sur la vue.
     *
     *
     * @param vue vue sur laquelle l'interactor agit
     */
    void activate(PanelView vue);

    /**
     * détruit l'interactor de la vue.
     *
     */
    void unActivate();

    /**
     * Peint l'objet dans le graphics
     *
     *
     * @param g graphique servant de support graphique
     */
    void paint(Graphics g);
}
