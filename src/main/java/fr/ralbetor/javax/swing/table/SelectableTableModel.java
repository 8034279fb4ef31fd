/*
 * Receives the selected row and column indices, each as an int array.
 */
package fr.ralbetor.javax.swing.table;

public interface SelectableTableModel {
    public void setSelectedRows(int[] row);

    public void setSelectedColumns(int[] column);
}
