/*
 * Presents a source TableModel through a pluggable coordinate transformer that can swap rows and
 * columns and, in the offset variant, add extra rows and columns around the source cells. Reads
 * and writes map displayed coordinates to source coordinates with getSourceCoordinates, and any
 * cell that lands outside the source bounds goes to the overridable "extra" methods instead.
 * Events travel both ways: a listener on an AbstractTableModel source translates its events into
 * displayed coordinates, and fireTableChanged relays this model's events back to the source with
 * mapped coordinates. The transformer caches the source row and column counts, so
 * setSourceTableModel and setTransformer refresh it before firing a structure change.
 */
package fr.ralbetor.javax.swing.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DefaultTransformedTableModel extends AbstractTableModel implements TransformedTableModel
{
	/**
	 * Registered on the source only when the source is an AbstractTableModel; it turns each source
	 * event into displayed coordinates and refires it to this model's listeners.
	 */
	private class TransformedTableModelListener implements TableModelListener
	{
		TransformedTableModelListener()
		{
		}

		public void tableChanged(TableModelEvent e)
		{
			if (transformer != null)
				e = getTransformedEvent(e);
			// Any event other than a data-row update of one column (inserts, deletes, all-column
			// updates, header events) may change the source shape, so the transformer's cached
			// counts are refreshed.
			boolean transformerChanged = true;
			if ((e.getType() == TableModelEvent.UPDATE) &&
				(e.getColumn() != TableModelEvent.ALL_COLUMNS) &&
				(e.getFirstRow() != TableModelEvent.HEADER_ROW) &&
				(e.getLastRow() != TableModelEvent.HEADER_ROW))
			{
				transformerChanged = false;
			}
			if (transformerChanged)
				if (transformer != null)
					transformer.modelChanged();
			// The superclass fire method is used because this class's fireTableChanged relays
			// events back to the source, which would call this listener again without end.
			DefaultTransformedTableModel.super.fireTableChanged(e);
		}
	}

	/**
	 * Source of all cell data; the listener and the event relay work only when it is an
	 * AbstractTableModel.
	 */
	protected transient TableModel srcTableModel;
	protected transient TableModelCoordTransformer transformer;

	/**
	 * Kept so that it can be removed from the old source when the source is replaced.
	 */
	private transient TableModelListener sourcelistener;
	
	/**
	 * Starts with a non-transposing transformer, so the model shows the source unchanged until
	 * another transformer is set.
	 */
	public DefaultTransformedTableModel()
	{
		super();
		setTransformer(new TransposCoordTransformer(false));
	}

	/**
	 * The old listener is detached before the field changes so the previous source stops feeding
	 * events into this model.
	 */
	public void setSourceTableModel(TableModel src)
	{
		if (sourcelistener != null)
		{
			if (srcTableModel != null)
			{
				((AbstractTableModel) srcTableModel).removeTableModelListener(sourcelistener);
				sourcelistener = null;
			}
		}
		srcTableModel = src;
		if (src instanceof AbstractTableModel)
		{
			sourcelistener = new TransformedTableModelListener();
			((AbstractTableModel) src).addTableModelListener(sourcelistener);
		}

		// The cached counts must be refreshed before the structure event, because views call
		// getRowCount and getColumnCount while handling it.
		if (transformer != null)
			transformer.modelChanged();

		super.fireTableStructureChanged();
	}

	public TableModel getSourceTableModel()
	{
		return srcTableModel;
	}

	/**
	 * The old transformer is detached before the new one is attached; setModel also refreshes the
	 * new one's cached counts, so t must not be null.
	 */
	public void setTransformer(TableModelCoordTransformer t)
	{
		if (transformer != null)
			transformer.setModel(null);
		transformer = t;
		transformer.setModel(this);
		super.fireTableStructureChanged();
	}

	public TableModelCoordTransformer getTransformer()
	{
		return transformer;
	}

	/**
	 * With a transformer the count comes from its cached value, which follows the source only
	 * after modelChanged has run.
	 */
	public int getRowCount()
	{
		if (transformer != null)
			return transformer.getTransformerRowCount();
		return srcTableModel.getRowCount();
	}

	public int getColumnCount()
	{
		if (transformer != null)
			return transformer.getTransformerColumnCount();
		return srcTableModel.getColumnCount();
	}

	/**
	 * When transposed, each displayed column is a source row with no name of its own, so the
	 * generated extra name is used.
	 */
	public String getColumnName(int columnIndex)
	{
		int col = checkSourceColumnIndex(columnIndex);
		if (col < 0)
			return getExtraColumnName(columnIndex);
		if (transformer != null)
			if (transformer.isTransposed())
			{
				return getExtraColumnName(columnIndex);
			}
		return srcTableModel.getColumnName(col);
	}

	/**
	 * The prefix goes in front of the spreadsheet-style name from AbstractTableModel, for example
	 * column 0 gives "T_A" and column 27 gives "T_AB".
	 */
	public String getExtraColumnName(int columnIndex)
	{
		return "T_" + super.getColumnName(columnIndex);
	}

	public Class getColumnClass(int columnIndex)
	{
		int col = checkSourceColumnIndex(columnIndex);
		if (col < 0)
			return getExtraColumnClass(columnIndex);
		// When not transposed the source class of the mapped column is returned; when transposed
		// a displayed column mixes source columns of differing types, so Object is returned.
		if (transformer != null)
			if (transformer.isTransposed())
			{
				return Object.class;
			}
		return srcTableModel.getColumnClass(col);
	}

	/**
	 * Returns null for extra cells; otherwise the class of the source column behind this cell,
	 * which stays exact when getColumnClass only gives Object in transposed mode.
	 */
	public Class getSourceCellClass(int rowIndex, int columnIndex)
	{
		int col;
		if (!isCellSourceModel(rowIndex, columnIndex))
			return null;
		if (transformer != null)
		{
			int coord[] = transformer.getSourceCoordinates(rowIndex, columnIndex);
			col = coord[1];
		}
		else
			col = columnIndex;
		return srcTableModel.getColumnClass(col);
	}

	/**
	 * Filled lazily on first use of getExtraColumnClass and then shared by all instances.
	 */
	private static Class objectClass = null;

	public Class getExtraColumnClass(int columnIndex)
	{
		int col = checkSourceColumnIndex(columnIndex);
		if (col < 0)
		{
			Class c = objectClass;

			if (c == null)
			{
				try
				{
					c = Class.forName("java.lang.Object");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
				objectClass = c;
			}
			return c;
		}
		return srcTableModel.getColumnClass(col);
	}

	public int findColumn(String columnName)
	{
		// The name lookup runs over displayed column names, so the result is already a displayed
		// index.
		return super.findColumn(columnName);
	}

	/**
	 * Source cells take the source's answer at mapped coordinates; a source that is not an
	 * AbstractTableModel falls back to AbstractTableModel.isCellEditable, which returns false.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if (!isCellSourceModel(rowIndex, columnIndex))
			return isExtraCellEditable(rowIndex, columnIndex);
		int row = rowIndex;
		int col = columnIndex;
		if (transformer != null)
		{
			int coord[] = transformer.getSourceCoordinates(rowIndex, columnIndex);
			row = coord[0];
			col = coord[1];
		}
		if (srcTableModel instanceof AbstractTableModel)
			return ((AbstractTableModel) srcTableModel).isCellEditable(row, col);
		return super.isCellEditable(row, col);
	}

	/**
	 * Extra cells are editable by default; subclasses that add header or trailer cells override
	 * this.
	 */
	public boolean isExtraCellEditable(int rowIndex, int columnIndex)
	{
		return true;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (!isCellSourceModel(rowIndex, columnIndex))
			return getExtraValueAt(rowIndex, columnIndex);
		if (transformer != null)
		{
			int coord[] = transformer.getSourceCoordinates(rowIndex, columnIndex);
			rowIndex = coord[0];
			columnIndex = coord[1];
		}
		return srcTableModel.getValueAt(rowIndex, columnIndex);
	}

	/**
	 * Extra cells show nothing by default.
	 */
	public Object getExtraValueAt(int rowIndex, int columnIndex)
	{
		return null;
	}

	/**
	 * Writes to source cells go straight to the source, so the view updates only through events
	 * the source fires back to the listener.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (!isCellSourceModel(rowIndex, columnIndex))
		{
			setExtraValueAt(aValue, rowIndex, columnIndex);
			return;
		}
		if (transformer != null)
		{
			int coord[] = transformer.getSourceCoordinates(rowIndex, columnIndex);
			rowIndex = coord[0];
			columnIndex = coord[1];
		}
		srcTableModel.setValueAt(aValue, rowIndex, columnIndex);
	}

	/**
	 * Values typed into extra cells are dropped unless a subclass overrides this.
	 */
	public void setExtraValueAt(Object aValue, int rowIndex, int columnIndex)
	{
	}

	public boolean isTransposed()
	{
		if (transformer != null)
			return transformer.isTransposed();
		return false;
	}

	/**
	 * The relayed event comes back through the source listener and is fired to this model's
	 * listeners again in translated form, but it goes no further since the listener uses the
	 * superclass fire method.
	 */
	public void fireTableChanged(TableModelEvent e)
	{
		super.fireTableChanged(e);
		if (srcTableModel instanceof AbstractTableModel)
		{
			((AbstractTableModel) srcTableModel).fireTableChanged(getSourceEvent(e));
		}
	}

	/**
	 * Not transposed, the column is refreshed over rows 0 to Integer.MAX_VALUE; transposed, that
	 * column shows as a row, so column 2 becomes an update of row 2 across all columns.
	 */
	public void fireTableColumnUpdate(int columnIndex)
	{
		if (!isTransposed())
			fireTransformedTableChanged(new TableModelEvent(this, 0, Integer.MAX_VALUE,
					columnIndex, TableModelEvent.UPDATE));
		else
			fireTransformedTableChanged(new TableModelEvent(this, columnIndex, columnIndex, TableModelEvent.ALL_COLUMNS,
					TableModelEvent.UPDATE));
	}

	/**
	 * Notifies only this model's listeners, with no relay to the source.
	 */
	protected void fireTransformedTableChanged(TableModelEvent e)
	{
		super.fireTableChanged(e);
	}

	/**
	 * Maps the first and last source rows through the transformer with the same column; for
	 * example, transposed, a source update of row 3 column 2 becomes displayed row 2 column 3.
	 */
	protected TableModelEvent getTransformedEvent(TableModelEvent srcEvent)
	{
		if (transformer == null)
			return srcEvent;
		int firstRow = srcEvent.getFirstRow();
		if (firstRow == TableModelEvent.HEADER_ROW)
			return srcEvent;
		int column = srcEvent.getColumn();
		int coord1[] = transformer.getTransformerCoordinates(firstRow, column);
		int lastRow = srcEvent.getLastRow();
		int coord2[] = transformer.getTransformerCoordinates(lastRow, column);
		firstRow = coord1[0];
		// A transposed all-columns source event yields Integer.MAX_VALUE as the first displayed
		// row, which is clamped to 0 so the range starts at the top.
		if (firstRow == Integer.MAX_VALUE)
			firstRow = 0;
		column = coord1[1];
		lastRow = coord2[0];
		return new TableModelEvent(this, firstRow, lastRow, column, srcEvent.getType());
	}

	/**
	 * Header-row events and events seen without a transformer pass through unchanged; the other
	 * events are rebuilt with mapped coordinates.
	 */
	protected TableModelEvent getSourceEvent(TableModelEvent transformerEvent)
	{
		int firstRow = transformerEvent.getFirstRow();
		if (firstRow == TableModelEvent.HEADER_ROW)
			return transformerEvent;
		if (transformer == null)
			return transformerEvent;
		if (transformer.isTransposed())
		{
			// Displayed rows are source columns and the displayed column is a source row.
			int lastRowT = transformerEvent.getLastRow();
			int columnT = transformerEvent.getColumn();
			int coord[] = transformer.getSourceCoordinates(firstRow, columnT);
			// A displayed all-columns event covers every source row, so the range becomes 0 to
			// Integer.MAX_VALUE; otherwise it is the single source row behind the displayed
			// column. For example, displayed row 2 column 5 maps to source row 5 column 2.
			int srcFirstRow = (columnT == TableModelEvent.ALL_COLUMNS) ? 0 : coord[0];
			int srcLastRow = (columnT == TableModelEvent.ALL_COLUMNS) ? Integer.MAX_VALUE : coord[0];
			int srcColumn = (firstRow == lastRowT) ? coord[1] : TableModelEvent.ALL_COLUMNS;
			return new TableModelEvent(this, srcFirstRow, srcLastRow, srcColumn, transformerEvent.getType());
		}
		// Not transposed, rows and column are mapped one by one; Integer.MAX_VALUE as last row and
		// ALL_COLUMNS keep their meaning of to the end and every column.
		firstRow = transformer.getSourceRowIndex(firstRow);
		int lastRow = transformerEvent.getLastRow();
		if (lastRow != Integer.MAX_VALUE)
			lastRow = transformer.getSourceRowIndex(lastRow);
		int column = transformerEvent.getColumn();
		if (column != TableModelEvent.ALL_COLUMNS)
			column = transformer.getSourceColumnIndex(column);
		return new TableModelEvent(this, firstRow, lastRow, column, transformerEvent.getType());
	}


	/**
	 * Maps the cell to source coordinates and checks both against the source's current row and
	 * column counts; this test chooses between source access and the extra methods. A source model
	 * must be set.
	 */
	public boolean isCellSourceModel(int rowIndex, int columnIndex)
	{
		if (transformer != null)
		{
			int coord[] = transformer.getSourceCoordinates(rowIndex, columnIndex);
			rowIndex = coord[0];
			columnIndex = coord[1];
		}
		boolean inside = true;

		if (columnIndex < 0)
			inside = false;
		else if (columnIndex >= srcTableModel.getColumnCount())
			inside = false;

		if (rowIndex < 0)
			inside = false;
		else if (rowIndex >= srcTableModel.getRowCount())
			inside = false;

		return inside;
	}

	/**
	 * Returns -1 when there is no source. Otherwise the displayed column is mapped (through the
	 * row mapping when transposed) and -1 is returned if the result is not below the source column
	 * count or is negative. Without a transformer the index is returned unchecked.
	 */
	protected int checkSourceColumnIndex(int rowColumnIndex)
	{
		if (srcTableModel == null)
			return -1;
		if (transformer != null)
		{
			if (transformer.isTransposed())
				rowColumnIndex = transformer.getSourceRowIndex(rowColumnIndex);
			else
				rowColumnIndex = transformer.getSourceColumnIndex(rowColumnIndex);
			if (rowColumnIndex >= srcTableModel.getColumnCount() || rowColumnIndex < 0)
			{
				rowColumnIndex = -1;
			}
		}
		return rowColumnIndex;
	}

	/**
	 * Identity mapping when built with false, row and column swap when built with true; the source
	 * counts it reports are cached copies.
	 */
	public static class TransposCoordTransformer implements TableModelCoordTransformer
	{
		private TransformedTableModel model;
		/**
		 * These stay 0 until modelChanged runs with a model that has a source.
		 */
		private int srcRowCount;
		private int srcColumnCount;

		private final boolean neutre;


		public TransposCoordTransformer(boolean transpose)
		{
			neutre = !transpose;
		}

		public void setModel(TransformedTableModel model)
		{
			this.model = model;
			modelChanged();
		}

		public int getTransformerRowCount()
		{
			if (neutre)
				return srcRowCount;
			else
				return srcColumnCount;
		}

		public int getTransformerColumnCount()
		{
			if (neutre)
				return srcColumnCount;
			else
				return srcRowCount;
		}

		/**
		 * Only the sentinel is converted in transposed mode: a row range to Integer.MAX_VALUE
		 * becomes ALL_COLUMNS, since a source row range shows as displayed columns.
		 */
		public int getTransformerRowIndex(int rowIndex)
		{
			if (!neutre)
			{
				if (rowIndex == Integer.MAX_VALUE)
					rowIndex = TableModelEvent.ALL_COLUMNS;
			}
			return rowIndex;
		}

		public int getTransformerColumnIndex(int colIndex)
		{
			if (!neutre)
			{
				if (colIndex == TableModelEvent.ALL_COLUMNS)
					colIndex = Integer.MAX_VALUE;
			}
			return colIndex;
		}

		/**
		 * Transposed, (row 3, column 2) becomes {2, 3}; an ALL_COLUMNS source column becomes
		 * displayed row Integer.MAX_VALUE, and a source row of Integer.MAX_VALUE sets the
		 * displayed row to HEADER_ROW, which wins when both hold.
		 */
		public int[] getTransformerCoordinates(int rowIndex, int columnIndex)
		{
			if (neutre)
				return (new int[]
				{ rowIndex, columnIndex });
			int coord[] = new int[]
			{ columnIndex, rowIndex };
			if (columnIndex == TableModelEvent.ALL_COLUMNS)
				coord[0] = Integer.MAX_VALUE;
			if (rowIndex == Integer.MAX_VALUE)
				coord[0] = TableModelEvent.HEADER_ROW;
			return coord;
		}

		public int getSourceRowCount()
		{
			return srcRowCount;
		}

		public int getSourceColumnCount()
		{
			return srcColumnCount;
		}

		public int getSourceRowIndex(int rowIndex)
		{
			if (!neutre)
			{
				if (rowIndex == Integer.MAX_VALUE)
					rowIndex = TableModelEvent.ALL_COLUMNS;
			}
			return rowIndex;

		}

		public int getSourceColumnIndex(int colIndex)
		{
			if (!neutre)
			{
				if (colIndex == TableModelEvent.ALL_COLUMNS)
					colIndex = Integer.MAX_VALUE;
			}
			return colIndex;
		}

		/**
		 * Only swaps the pair, with no sentinel handling, so negative or out-of-range results are
		 * left for isCellSourceModel to reject.
		 */
		public int[] getSourceCoordinates(int rowIndex, int columnIndex)
		{
			if (neutre)
				return (new int[]
				{ rowIndex, columnIndex });
			return (new int[]
			{ columnIndex, rowIndex });
		}

		/**
		 * Does nothing without a model or source, so the previous counts remain.
		 */
		public void modelChanged()
		{
			if (model == null)
				return;
			TableModel srcTableModel = model.getSourceTableModel();
			if (srcTableModel == null)
				return;
			srcRowCount = srcTableModel.getRowCount();
			srcColumnCount = srcTableModel.getColumnCount();
		}

		public boolean isTransposed()
		{
			return !neutre;
		}
	}

	/**
	 * Adds header rows and columns before the source cells and trailer rows and columns after
	 * them; headers shift every index, trailers only enlarge the counts.
	 */
	public static class OffsetCoordTransformer extends TransposCoordTransformer
	{
		private int rowHeaderSize;
		private int rowTrailerSize;

		private int columnHeaderSize;
		private int columnTrailerSize;

		public OffsetCoordTransformer(boolean transpose)
		{
			super(transpose);
		}

		/**
		 * Each true flag reserves one extra line: north a header row, south a trailer row, east a
		 * trailer column, west a header column.
		 */
		public OffsetCoordTransformer(boolean transpose, boolean cellEditorNorth, boolean cellEditorSouth,
				boolean cellEditorEast, boolean cellEditorWest)
		{
			super(transpose);

			if (cellEditorNorth)
				setRowHeaderSize(1);

			if (cellEditorSouth)
				setRowTrailerSize(1);

			if (cellEditorEast)
				setColumnTrailerSize(1);

			if (cellEditorWest)
				setColumnHeaderSize(1);
		}

		/**
		 * Setting a size fires no event; views learn of the new shape only through a later
		 * structure change.
		 */
		public void setRowHeaderSize(int n)
		{
			rowHeaderSize = n;
		}

		public int getRowHeaderSize()
		{
			return rowHeaderSize;
		}

		public void setRowTrailerSize(int n)
		{
			rowTrailerSize = n;
		}

		public int getRowTrailerSize()
		{
			return rowTrailerSize;
		}

		public void setColumnHeaderSize(int n)
		{
			columnHeaderSize = n;
		}

		public int getColumnHeaderSize()
		{
			return columnHeaderSize;
		}

		public void setColumnTrailerSize(int n)
		{
			columnTrailerSize = n;
		}

		public int getColumnTrailerSize()
		{
			return columnTrailerSize;
		}

		/**
		 * For example, 5 source rows with one header and one trailer row give 7 displayed rows.
		 */
		public int getTransformerRowCount()
		{
			return super.getTransformerRowCount() + rowHeaderSize + rowTrailerSize;
		}

		public int getTransformerColumnCount()
		{
			return super.getTransformerColumnCount() + columnHeaderSize + columnTrailerSize;
		}

		public int getTransformerRowIndex(int rowIndex)
		{
			return rowHeaderSize + super.getTransformerRowIndex(rowIndex);
		}

		public int getTransformerColumnIndex(int colIndex)
		{
			return columnHeaderSize + super.getTransformerColumnIndex(colIndex);
		}

		/**
		 * Offsets are added only to non-negative indices other than Integer.MAX_VALUE, so event
		 * sentinels pass through unchanged.
		 */
		public int[] getTransformerCoordinates(int rowIndex, int columnIndex)
		{
			int coord[] = super.getTransformerCoordinates(rowIndex, columnIndex);
			if (coord[0] >= 0 && coord[0] != Integer.MAX_VALUE)
				coord[0] += rowHeaderSize;
			if (coord[1] >= 0 && coord[1] != Integer.MAX_VALUE)
				coord[1] += columnHeaderSize;
			return coord;
		}

		public int getSourceRowIndex(int rowIndex)
		{
			return super.getSourceRowIndex(rowIndex - rowHeaderSize);
		}

		public int getSourceColumnIndex(int colIndex)
		{
			return super.getSourceColumnIndex(colIndex - columnHeaderSize);
		}

		/**
		 * Headers are subtracted before the base mapping; with one header row and one header
		 * column, displayed (0, 0) maps to (-1, -1) and is treated as an extra cell.
		 */
		public int[] getSourceCoordinates(int rowIndex, int columnIndex)
		{
			return super.getSourceCoordinates(rowIndex - rowHeaderSize, columnIndex - columnHeaderSize);
		}
	}
}
