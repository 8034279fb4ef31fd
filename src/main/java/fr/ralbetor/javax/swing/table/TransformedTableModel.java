/*
 * A table model that shows another model as its source and reports whether it is transposed,
 * whether a cell maps to the source and that cell's source class.
 */
package fr.ralbetor.javax.swing.table;

import javax.swing.table.TableModel;

public interface TransformedTableModel extends TableModel
{
	void setSourceTableModel(TableModel src);

	TableModel getSourceTableModel();

	public boolean isTransposed();
	public boolean isCellSourceModel(int rowIndex,int columnIndex);
	public Class getSourceCellClass(int rowIndex, int columnIndex);
}
