package fr.ralbetor.javax.swing;

import javax.swing.ImageIcon;

/**
 * Selection model whose cells can show images and be disabled.
 */
public interface ImageArraySelection extends ArraySelection
{
    /**
     * Retourne true si le champ est actif.
     */
    boolean isCellEnabled(int rowIndex, int columnIndex);

    /**
     * Retourne les images à afficher pour représenter le champ rowIndex,colIndex.
     * Si une image n'est pas disponible, la méthode doit retourner null à la place
     * de l'image, Si aucune image n'est disponible, elle doit retourner null pour le tableau entier.
     *
     * @param rowIndex est l'indice de la ligne du membre
     * @param colIndex est l'indice de la colonne du membre
     */
    ImageIcon[] getColumnImages(int rowIndex, int colIndex);
}
