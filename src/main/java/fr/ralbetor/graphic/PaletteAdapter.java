package fr.ralbetor.graphic;

import fr.ralbetor.dimension.ModelND;

import java.awt.Color;

/**
 * gateway d'une palette
 *
 *
 *
 */
public interface PaletteAdapter extends ModelND {
    /**
     * La méthode <code>getName</code> retourne le nom de la palette.
     *
     *
     * @return le nom de la palette.
     */
    @Override
    String getName();

    /**
     * La méthode <code>getColorFromValue</code> retourne la couleur de la palette affectée par la valeur.
     *
     * @param valeur
     * @return la couleur de la palette affectée par la valeur.
     */
    Color getColorFromValue(double valeur);

    /**
     * 
     *
     *
     * @return un tableau de byte[] contenant la palette.
     */
    byte[] getTabByte();

    /**
     * 
     *
     *
     * @return un tableau de short[] contenant la palette.
     */
    short[] getTabShort();

    /**
     * 
     *
     *
     * @return un tableau de int[] contenant la palette.
     */
    int[] getTabInt();

    /**
     * retourne le tableau des couleurs de la palette sous forme de tableau de int.
     *
     * @param isCursor true si pour le cursor. le cursor n'est pas dessiné jusqu'en bas de la palette proprement dite.
     * @return le tableau des couleurs de la palette sous forme de tableau de int.
     */
    int[] getTabInt(boolean isCursor);

    /**
     *
     *
     * @return le minimum de la palette
     */
    double getMin();

    /**
     *
     *
     * @return le maximum de la palette
     */
    double getMax();

    /**
     * La méthode <code>getCoefficient</code> retourne la quantification de la palette associée à l'instance.
     *
     *
     * @return le coefficient d'affinement de la palette associée à l'instance.
     */
    int getCoefficient();

    /**
     * La méthode <code>setCoefficient</code> définit la quantification de la palette associée à l'instance.
     *
     *
     * @param quantification le coefficient d'affinement de la palette associée à l'instance.
     */
    void setCoefficient(int quantification);

    /**
     * définit si les couleurs particulières doivent être ignorées.
     * 
     *
     * @param value true si les couleur particulière doivent être ignorées.
     */
    void setIgnoreParticular(boolean value);
}
