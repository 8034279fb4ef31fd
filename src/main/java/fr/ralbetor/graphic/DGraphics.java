package fr.ralbetor.graphic;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Intervace de Graphics et de Component
 *
 */
public interface DGraphics
{
    /**
     * La méthode <code>getGraphics</code> retourne l'objet <code>Graphics</code> contenu par <code>DGraphics</code>.
     *
     *
     * @return l'objet <code>Graphics</code>.
     */
    Graphics getGraphics();

    /**
     * La méthode <code>getWidth</code> retourne la largeur de <code>DGraphics</code>.
     *
     *
     * @return la largeur de <code>DGraphics</code>.
     */
    int getWidth();

    /**
     * La méthode <code>getHeight</code> retourne la hauteur de <code>DGraphics</code>.
     *
     *
     * @return la hauteur de <code>DGraphics</code>.
     */
    int getHeight();

    /**
     * La méthode <code>setWidth</code> définit la largeur de <code>DGraphics</code>.
     *
     *
     * @param w largeur de <code>DGraphics</code>.
     */
    void setWidth(int w);

    /**
     * La méthode <code>setHeight</code> définit la hauteur de <code>DGraphics</code>.
     *
     *
     * @param h hauteur de <code>DGraphics</code>.
     */
    void setHeight(int h);

    /**
     * La méthode <code>getSourceComponent</code> retourne le composant graphique qui a servi a créer
     * les objets graphiques contenus dans la <code>DGraphics</code>.
     *
     *
     * @return le composant graphique d'origine.
     */
    Component getSourceComponent();
}
