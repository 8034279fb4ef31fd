/*
 * Counts the rows of one table model column whose value equals a given object, after rejecting a
 * null model, a negative column or a null object.
 */
package fr.ralbetor.javax.swing.table;

import javax.swing.table.TableModel;

public class TableUtil {
	
	public static int getObjectOccurenceNumberInColumn(TableModel tm, int column, Object object){
		if (tm==null)
			throw new IllegalArgumentException("tablemodel can't be null");

		if (column<0)
			throw new IllegalArgumentException("column must be > 0");

		if (object==null)
			throw new IllegalArgumentException("object can't be null");

		int count = 0;
		Object columnObject = null;
		// Null cells are skipped and equality uses the cell value's equals; a column past the
		// model's range is not checked here and is left to getValueAt.
		for (int i=0; i<tm.getRowCount(); i++){
			columnObject = tm.getValueAt(i, column);
			if (columnObject != null && tm.getValueAt(i, column).equals(object))
				count++;
		}
		return count;
	}
}
