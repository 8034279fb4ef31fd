package fr.ralbetor.javax.swing.treetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base d'un modele d'arbre-table : gere la racine et les ecouteurs de l'arbre ; la sous-classe
 * donne les enfants (getChild, getChildCount), les colonnes et les valeurs.
 * La colonne de classe TreeTableModel (celle de l'arbre) est editable, pour que l'arbre
 * recoive les clics qui ouvrent et ferment les noeuds.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel
{
	protected Object root;

	protected EventListenerList listenerList = new EventListenerList();

	public AbstractTreeTableModel(Object root)
	{
		this.root = root;
	}

	public Object getRoot()
	{
		return root;
	}

	public boolean isLeaf(Object node)
	{
		// A node is a leaf exactly when the subclass reports no children, so a node that could
		// have children but has none yet also shows as a leaf.
		return getChildCount(node) == 0;
	}

	public void valueForPathChanged(TreePath path, Object newValue)
	{
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		// A null parent or child gives -1, the "not a child" answer; children are matched with
		// equals, and the first match wins.
		if (parent == null || child == null)
			return -1;
		int n = getChildCount(parent);
		for (int i = 0; i < n; i++)
			if (child.equals(getChild(parent, i)))
				return i;
		return -1;
	}

	public void addTreeModelListener(TreeModelListener l)
	{
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l)
	{
		listenerList.remove(TreeModelListener.class, l);
	}

	/**
	 * Previent les ecouteurs que la structure sous le noeud au bout de path a change.
	 */
	protected void fireTreeStructureChanged(Object source, Object[] path)
	{
		Object[] listeners = listenerList.getListenerList();
		TreeModelEvent e = null;
		// The listener list stores (class, listener) pairs, so the walk steps by 2 from the last
		// pair and the most recently added listener is told first; one event is built only when a
		// listener exists, and it is shared.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == TreeModelListener.class)
			{
				if (e == null)
					e = new TreeModelEvent(source, path);
				((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
			}
		}
	}

	public Class getColumnClass(int column)
	{
		return Object.class;
	}

	public boolean isCellEditable(Object node, int column)
	{
		// Only the tree column is editable, whatever the node.
		return getColumnClass(column) == TreeTableModel.class;
	}

	public void setValueAt(Object aValue, Object node, int column)
	{
	}

	public String convertValueToText(Object value, boolean isSelected, boolean expanded, boolean leaf, int row,
			boolean hasFocus)
	{
		return value == null ? "" : value.toString();
	}
}
