/*
 * Exposes a tree-table model to a JTable by mapping each table row to the node shown on the same
 * row of the given JTree, so the row count follows the tree's visible rows. Column count, names
 * and classes come straight from the model. Cell reads, edit checks and writes go to the model for
 * that row's node. Expanding or collapsing fires a full data change at once, while model events
 * fire one later on the event queue.
 */
package fr.ralbetor.javax.swing.treetable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Presente un TreeTableModel comme un TableModel : une ligne par ligne visible de l'arbre
 * (noeuds deplies), les colonnes du modele. Ouvrir ou fermer un noeud, ou changer le modele,
 * renouvelle les lignes de la table.
 */
public class TreeTableModelAdapter extends AbstractTableModel
{
	protected JTree tree;

	protected TreeTableModel treeTableModel;

	public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree)
	{
		this.tree = tree;
		this.treeTableModel = treeTableModel;

		// Expanding or collapsing changes which nodes are visible, so every row below may shift; a
		// full refresh is fired rather than row ranges.
		tree.addTreeExpansionListener(new TreeExpansionListener()
		{
			public void treeExpanded(TreeExpansionEvent event)
			{
				fireTableDataChanged();
			}

			public void treeCollapsed(TreeExpansionEvent event)
			{
				fireTableDataChanged();
			}
		});

		// l'arbre traite l'evenement du modele avant la table : on attend qu'il ait fini.
		treeTableModel.addTreeModelListener(new TreeModelListener()
		{
			public void treeNodesChanged(TreeModelEvent e)
			{
				delayedFireTableDataChanged();
			}

			public void treeNodesInserted(TreeModelEvent e)
			{
				delayedFireTableDataChanged();
			}

			public void treeNodesRemoved(TreeModelEvent e)
			{
				delayedFireTableDataChanged();
			}

			public void treeStructureChanged(TreeModelEvent e)
			{
				delayedFireTableDataChanged();
			}
		});
	}

	public TreeTableModel getTreeTableModel()
	{
		return treeTableModel;
	}

	public int getColumnCount()
	{
		return treeTableModel.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return treeTableModel.getColumnName(column);
	}

	public Class getColumnClass(int column)
	{
		return treeTableModel.getColumnClass(column);
	}

	public int getRowCount()
	{
		return tree.getRowCount();
	}

	protected Object nodeForRow(int row)
	{
		// A row outside the tree's visible rows gives a null path, hence a null node. getValueAt
		// then returns null, isCellEditable returns false and setValueAt does nothing.
		TreePath treePath = tree.getPathForRow(row);
		return treePath == null ? null : treePath.getLastPathComponent();
	}

	public Object getValueAt(int row, int column)
	{
		Object node = nodeForRow(row);
		return node == null ? null : treeTableModel.getValueAt(node, column);
	}

	public boolean isCellEditable(int row, int column)
	{
		Object node = nodeForRow(row);
		return node != null && treeTableModel.isCellEditable(node, column);
	}

	public void setValueAt(Object value, int row, int column)
	{
		Object node = nodeForRow(row);
		if (node != null)
			treeTableModel.setValueAt(value, node, column);
	}

	protected void delayedFireTableDataChanged()
	{
		// Each model event queues its own refresh, so a burst of events gives one full refresh per
		// event.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				fireTableDataChanged();
			}
		});
	}
}
