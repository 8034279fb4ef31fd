/*
 * Chooses background and foreground colors for a cell from its row, column, selection and focus
 * state.
 */
package fr.ralbetor.javax.swing.table;

import java.awt.Color;

public interface TableCellRendererColorChooser {
    public Color getBackGroundColor(int row, int column, boolean isSelected, boolean hasFocus);

    public Color getForeGroundColor(int row, int column, boolean isSelected, boolean hasFocus);
}
