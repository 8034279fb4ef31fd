package fr.ralbetor.javax.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Modele de table qui presente les lignes d'un modele source triees selon une colonne.
 * Un clic sur l'en-tete d'une colonne trie par ordre croissant ; un second clic sur la meme
 * colonne inverse l'ordre. Les nombres sont compares par valeur, les Comparable entre eux, le
 * reste par son texte ; les cellules vides viennent en tete.
 * Le modele source n'est pas modifie : les lignes lues et ecrites sont traduites par un index.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener
{
	protected TableModel model;

	/** index[ligne vue] = ligne du modele source. */
	protected int[] index = new int[0];

	/**
	 * -1 means no sort column: rows keep the source order.
	 */
	protected int sortColumn = -1;

	protected boolean ascending = true;

	private MouseListener headerMouseListener;

	/** vrai quand le dernier appui sur l'en-tete etait sur un bouton plus/moins de DJTable : pas de tri. */
	public boolean ignoreClick;

	public TableSorter(TableModel model)
	{
		this.model = model;
		model.addTableModelListener(this);
		reallocateIndexes();
	}

	private void reallocateIndexes()
	{
		int n = model.getRowCount();
		index = new int[n];
		for (int i = 0; i < n; i++)
			index[i] = i;
	}

	/**
	 * Trie les lignes selon la colonne (index du modele).
	 */
	public void sortByColumn(int column, boolean asc)
	{
		sortColumn = column;
		ascending = asc;
		sort();
		fireTableDataChanged();
	}

	private void sort()
	{
		// Rebuilding resets index to the identity, 0..n-1.
		if (index.length != model.getRowCount())
			reallocateIndexes();
		if (sortColumn < 0 || sortColumn >= model.getColumnCount())
			return;
		// The sort works on source row numbers 0..n-1, not on the previous order, so earlier sorts
		// do not carry over.
		Integer[] rows = new Integer[index.length];
		for (int i = 0; i < rows.length; i++)
			rows[i] = Integer.valueOf(i);
		// tri stable sur l'ordre du modele source
		Arrays.sort(rows, new Comparator<Integer>()
		{
			public int compare(Integer r1, Integer r2)
			{
				int res = compareValues(model.getValueAt(r1.intValue(), sortColumn),
						model.getValueAt(r2.intValue(), sortColumn));
				// Descending order negates the result, so null cells come last instead of first.
				return ascending ? res : -res;
			}
		});
		for (int i = 0; i < rows.length; i++)
			index[i] = rows[i].intValue();
	}

	protected int compareValues(Object o1, Object o2)
	{
		if (o1 == null)
			return o2 == null ? 0 : -1;
		if (o2 == null)
			return 1;
		// Mixed numeric types are compared by value, for example Integer 2 against Double 2.5.
		if (o1 instanceof Number && o2 instanceof Number)
			return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
		// The class check avoids a ClassCastException between unrelated Comparable types. Those
		// fall back to text, where "10" sorts before "9".
		if (o1 instanceof Comparable && o1.getClass().isInstance(o2))
			return ((Comparable) o1).compareTo(o2);
		return o1.toString().compareTo(o2.toString());
	}

	/**
	 * Le modele source a change : les lignes sont recomptees et triees de nouveau ; un changement
	 * de colonnes est transmis comme tel.
	 */
	public void tableChanged(TableModelEvent e)
	{
		// Any source change rebuilds the identity order and re-sorts with the current column and
		// direction.
		reallocateIndexes();
		sort();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	public int getRowCount()
	{
		return index.length;
	}

	public int getColumnCount()
	{
		return model.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return model.getColumnName(column);
	}

	public Class getColumnClass(int column)
	{
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column)
	{
		// row is a view row, translated to the source row through index.
		return model.getValueAt(index[row], column);
	}

	public boolean isCellEditable(int row, int column)
	{
		return model.isCellEditable(index[row], column);
	}

	public void setValueAt(Object value, int row, int column)
	{
		model.setValueAt(value, index[row], column);
	}

	/**
	 * Un clic sur l'en-tete de la table trie selon la colonne cliquee.
	 */
	public void addMouseListenerToHeaderInTable(JTable table)
	{
		headerMouseListener = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int viewColumn = table.getTableHeader().columnAtPoint(e.getPoint());
				if (viewColumn < 0)
					return;
				int column = table.convertColumnIndexToModel(viewColumn);
				// Only single clicks sort. Clicking the current column reverses the order, and a
				// new column starts ascending.
				if (e.getClickCount() == 1 && column != -1 && !ignoreClick)
					sortByColumn(column, column == sortColumn ? !ascending : true);
			}
		};
		JTableHeader th = table.getTableHeader();
		th.addMouseListener(headerMouseListener);
	}

	public void removeMouseListenerInHeader(JTable table)
	{
		if (headerMouseListener != null && table.getTableHeader() != null)
			table.getTableHeader().removeMouseListener(headerMouseListener);
		// The reference is cleared even when there is no header to remove it from.
		headerMouseListener = null;
	}
}
