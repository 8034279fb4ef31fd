package fr.ralbetor.graphic;

/**
 * Adds a text shown after the name displayed by the graphic viewer.
 */
public interface DisplayIndicationAtTheEnd {
    /**
     * La méthode <code>getStringToDisplay</code> retourne le texte à afficher après le nom affiché
     * par la visionneuse graphique.
     *
     *
     * @return le texte à afficher.
     */
    String getStringToDisplay();
}
