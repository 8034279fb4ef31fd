package fr.ralbetor.javax.swing;

/**
 * Adds a per-cell editability check to the extended selection model.
 */
public interface ArraySelectionEnable extends ArraySelectionEx
{
    /**
     * Retourne true si le champ peut être modifié.
     */
    boolean isCellEnable(int rowIndex, int columnIndex);
}
