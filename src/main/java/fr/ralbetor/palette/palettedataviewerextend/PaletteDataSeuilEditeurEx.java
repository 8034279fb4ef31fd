package fr.ralbetor.palette.palettedataviewerextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.palette.palettedataviewer.PaletteDataSeuilEditeur;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

/**
 * <b>CLASSE D'EXTENSION DE LA BIBLIOTHÈQUE</b><br>
 * Edition de la valeur d'un seuil de la table des couleurs/seuils.
 */
public class PaletteDataSeuilEditeurEx extends PaletteDataSeuilEditeur
{

    /**
     * Demande la nouvelle valeur du seuil dans un dialogue modal initialisé avec la valeur
     * courante ; la valeur saisie est écrite dans la table, l'annulation ne change rien.
     *
     * @param t : la table des couleurs/seuils
     * @param row : la ligne du seuil
     * @param colSeuil : l'indice de la colonne des seuils (Double)
     */
    public void getEditseuil(TableModel t, int row, int colSeuil)
    {
        Object val = JOptionPane.showInputDialog( null, getNom(), t.getValueAt(row, colSeuil) );
        // null means the dialog was cancelled; the table is left unchanged.
        if ( val == null ) return;
        try
            {
                // The input is trimmed; text that is not a number is reported through
                // AppliException and the table is left unchanged.
                t.setValueAt( Double.valueOf( val.toString().trim() ), row, colSeuil );
            }
        catch (NumberFormatException nfe) { new AppliException(nfe).process(); }
    }

}
