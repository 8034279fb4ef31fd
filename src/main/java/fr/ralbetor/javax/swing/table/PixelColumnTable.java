package fr.ralbetor.javax.swing.table;

/**
 * Défini les différentes tailles/positions de colonnes dans une JTable en pixel, permettant de surcharger
 * les tailles en % de DTable avec une taille en pixel constante.<br/>
 * Si les valeurs retournées sont nulle, alors le comportement de la DTable reste inchangé.
 */
public interface PixelColumnTable {

    /**
     * Retourne la taille minimale en pixel de la colonne
     * @param colonne indice de la colonne dans la Table
     * @return taille minimale en pixel, 0 si non spécifiée
     */
    public abstract int getMinimumSizePixel(int colonne);

    /**
     * Retourne la position du label de la colonne
     * @param colonne indice de la colonne dans la Table
     * @return SwingConstants (LEFT, CENTER, RIGHT, LEADING, TRAILING), SwingContants.LEFT si non spécifiée
     */
    public abstract int getCentrage(int colonne);
}
