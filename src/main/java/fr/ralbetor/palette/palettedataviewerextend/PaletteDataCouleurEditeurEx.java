package fr.ralbetor.palette.palettedataviewerextend;

import fr.ralbetor.palette.palettedataviewer.PaletteDataCouleurEditeur;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.table.TableModel;

/**
 * <b>CLASSE D'EXTENSION DE LA BIBLIOTHÈQUE</b><br>
 * Edition de la couleur d'une ligne de la table des couleurs/seuils par un JColorChooser.
 */
public class PaletteDataCouleurEditeurEx extends PaletteDataCouleurEditeur
{

    /**
     * Ouvre un dialogue modal de choix de couleur initialisé avec la couleur de la ligne ;
     * la couleur validée (OK) est écrite dans la table, l'annulation ne change rien.
     *
     * @param t : la table des couleurs/seuils
     * @param row : la ligne éditée
     * @param colColor : l'indice de la colonne Color de la table
     * @return le JColorChooser du dialogue
     */
    public JColorChooser getColorChooser(final TableModel t, final int row, final int colColor)
    {
        // The cell must hold a Color or null, otherwise the cast throws ClassCastException.
        final JColorChooser chooser = new JColorChooser( (Color) t.getValueAt(row, colColor) );
        ActionListener ok = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    t.setValueAt( chooser.getColor(), row, colColor );
                }
            };
        // The dialog is modal, so setVisible blocks until it is closed; only the OK listener
        // writes to the table, and the null cancel listener leaves it unchanged.
        JDialog dialog = JColorChooser.createDialog( null, getNom(), true, chooser, ok, null );
        dialog.setVisible(true);
        dialog.dispose();
        return chooser;
    }

}
