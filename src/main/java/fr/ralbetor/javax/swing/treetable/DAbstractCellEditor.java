/*
 * Supplies the listener handling and default answers of a Swing CellEditor, so that a subclass
 * only adds the editing component. Listeners are kept in one EventListenerList. stopCellEditing
 * and cancelCellEditing notify them through the two fire methods, and stopping always reports
 * success.
 */
package fr.ralbetor.javax.swing.treetable;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * Base d'un editeur de cellule : gere les ecouteurs ; editer la cellule et la selectionner
 * sont permis, arreter l'edition reussit toujours. La sous-classe donne le composant d'edition.
 */
public abstract class DAbstractCellEditor implements CellEditor
{
	protected EventListenerList listenerList = new EventListenerList();

	public Object getCellEditorValue()
	{
		// Returns null unless a subclass overrides it.
		return null;
	}

	public boolean isCellEditable(EventObject e)
	{
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent)
	{
		return true;
	}

	public boolean stopCellEditing()
	{
		// Listeners are told before true is returned, so a caller can never have editing refused
		// here.
		fireEditingStopped();
		return true;
	}

	public void cancelCellEditing()
	{
		fireEditingCanceled();
	}

	public void addCellEditorListener(CellEditorListener l)
	{
		listenerList.add(CellEditorListener.class, l);
	}

	public void removeCellEditorListener(CellEditorListener l)
	{
		listenerList.remove(CellEditorListener.class, l);
	}

	protected void fireEditingStopped()
	{
		Object[] listeners = listenerList.getListenerList();
		ChangeEvent e = null;
		// getListenerList holds pairs of listener class and then listener, so classes sit at even
		// indexes. Walking back from the last pair notifies the most recently added listener
		// first.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == CellEditorListener.class)
			{
				// One ChangeEvent is made lazily and shared by all listeners; with no listener,
				// none is made.
				if (e == null)
					e = new ChangeEvent(this);
				((CellEditorListener) listeners[i + 1]).editingStopped(e);
			}
		}
	}

	protected void fireEditingCanceled()
	{
		Object[] listeners = listenerList.getListenerList();
		ChangeEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == CellEditorListener.class)
			{
				if (e == null)
					e = new ChangeEvent(this);
				((CellEditorListener) listeners[i + 1]).editingCanceled(e);
			}
		}
	}
}
