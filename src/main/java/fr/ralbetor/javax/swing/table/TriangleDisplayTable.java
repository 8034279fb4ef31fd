package fr.ralbetor.javax.swing.table;

/**
 * Défini si l'on dessine un petit triangle au bout du header de la colonne (vers le bas ou le haut) ou pas du tout
 */
public interface TriangleDisplayTable {

    /**
     * Le triangle n'est pas affiché
     */
    public static final int TRIANGLE_DISPLAY_NONE = 0;

    /**
     * Le triangle descend (pointe vers le bas)
     */
    public static final int TRIANGLE_DISPLAY_DOWN = 1;

    /**
     * Le triangle monte (pointe vers le haut)
     */
    public static final int TRIANGLE_DISPLAY_UP = 2;

    /**
     * Retourne la stateTriangle de la colonne
     * @param colonne indice de la colonne dans la Table
     * @return stateTriangle, TRIANGLE_DISPLAY_NONE si non spécifiée
     */
    public abstract int getStateTriangle(int colonne);

    /**
     * Positionne la stateTriangle de la colonne, sans évènement généré
     * @param colonne indice de la colonne dans la Table
     * @param stateTriangle une des valeurs TRIANGLE_DISPLAY_*
     */
    public abstract void setStateTriangle(int colonne, int stateTriangle);
}
