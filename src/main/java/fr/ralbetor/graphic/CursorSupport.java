package fr.ralbetor.graphic;

import java.beans.PropertyVetoException;

/**
 * Support for a cursor placed on a palette: its number there and whether its name label is shown.
 */
public interface CursorSupport {

    /**
     * retourne le réglage de l'affichage du nom du curseur de l'objet graphique.
     * 
     *
     * @return vrai si le nom du curseur est affiché.
     */
    boolean getLabelVisible();

    /**
     * effectue le réglage de l'affichage du nom du curseur de l'objet graphique.
     * 
     *
     * @param labelVisible réglage d'affichage souhaité.
     * @throws PropertyVetoException si une erreur intervient lors de la modification par le vetoableChangeListener.
     */
    void setLabelVisible(boolean labelVisible) throws PropertyVetoException;

    /**
     * La méthode <code>setIndice</code> permet de définir le numéro du curseur sur sa palette.
     * 
     *
     * @param indice le numéro du curseur.
     */
    void setIndice(int indice);

    /**
     * La méthode <code>getIndice</code> permet de connaître le numéro du curseur.
     * 
     *
     * @return le numéro du curseur.
     */
    int getIndice();
}
