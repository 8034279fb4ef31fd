/*
 * A dimensionable table model that gives a data dimension for each column and each row.
 */
package fr.ralbetor.javax.swing.table;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.Dimensionable;

import javax.swing.table.TableModel;

 
public interface DimensionedTableModel extends Dimensionable,TableModel
{
	DataDimension getColDimension(int column);
	DataDimension getRowDimension(int row);
}
