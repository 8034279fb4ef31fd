/*
 * Maps between a transformed model's displayed coordinates and its source model's coordinates in
 * both directions, for single indices and for row-column pairs. The owning model is attached with
 * setModel, and modelChanged refreshes anything derived from the source.
 */
package fr.ralbetor.javax.swing.table;

public interface TableModelCoordTransformer {
    public void setModel(TransformedTableModel model);

    public void modelChanged();

    public int getTransformerRowCount();

    public int getTransformerColumnCount();

    public int getTransformerRowIndex(int rowIndex);

    public int getTransformerColumnIndex(int colIndex);

    public int[] getTransformerCoordinates(int rowIndex, int columnIndex);

    public int getSourceRowCount();

    public int getSourceColumnCount();

    public int getSourceRowIndex(int rowIndex);

    public int getSourceColumnIndex(int colIndex);

    public int[] getSourceCoordinates(int rowIndex, int columnIndex);

    public boolean isTransposed();
}
