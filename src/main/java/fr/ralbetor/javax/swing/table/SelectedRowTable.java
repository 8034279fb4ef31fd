/*
 * Declares a call that selects the rows given in an index array.
 */
package fr.ralbetor.javax.swing.table;

public interface SelectedRowTable {
    public void selectRow(int[] ligne);
}
