package fr.ralbetor.javax.swing.table;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Copier/coller d'une table avec le presse-papiers du systeme, au format des tableurs :
 * une ligne de texte par ligne, les cellules separees par des tabulations.
 * Ctrl-C copie le bloc de cellules selectionne ; Ctrl-V colle le texte a partir de la
 * premiere cellule selectionnee, sans depasser le bord de la table. Une valeur collee est
 * convertie dans la classe de sa colonne quand cette classe se construit depuis un texte.
 */
public class ClipBoardAdapter implements ActionListener
{
	private static final String COPY = "Copy";

	private static final String PASTE = "Paste";

	protected JTable table;

	public ClipBoardAdapter(JTable table)
	{
		this.table = table;
		KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK, false);
		KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK, false);
		// The keys act only while the table itself has focus.
		table.registerKeyboardAction(this, COPY, copy, JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, PASTE, paste, JComponent.WHEN_FOCUSED);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (COPY.equals(e.getActionCommand()))
			copy();
		else if (PASTE.equals(e.getActionCommand()))
			paste();
	}

	protected Clipboard getClipboard()
	{
		return Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	/**
	 * Copie les cellules selectionnees ; rien n'est copie sans selection.
	 */
	public void copy()
	{
		int[] rows = table.getSelectedRows();
		int[] cols = table.getSelectedColumns();
		if (rows.length == 0 || cols.length == 0)
			return;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.length; i++)
		{
			for (int j = 0; j < cols.length; j++)
			{
				Object value = table.getValueAt(rows[i], cols[j]);
				// A null cell is copied as empty text so the columns stay aligned.
				if (value != null)
					sb.append(value);
				if (j < cols.length - 1)
					sb.append('\t');
			}
			// Every row ends with a newline, the last one included.
			sb.append('\n');
		}
		StringSelection selection = new StringSelection(sb.toString());
		getClipboard().setContents(selection, selection);
	}

	/**
	 * Colle le texte du presse-papiers a partir de la cellule selectionnee (la premiere de la
	 * table sans selection).
	 */
	public void paste()
	{
		String text;
		try
		{
			text = (String) getClipboard().getData(DataFlavor.stringFlavor);
		}
		catch (Exception ex)
		{
			// pas de texte dans le presse-papiers
			return;
		}
		int startRow = Math.max(table.getSelectedRow(), 0);
		int startCol = Math.max(table.getSelectedColumn(), 0);
		// split drops trailing empty strings, so the final newline written by copy adds no empty
		// row: "a\tb\n" gives ["a\tb"].
		String[] lines = text.split("\r?\n");
		for (int i = 0; i < lines.length; i++)
		{
			int row = startRow + i;
			if (row >= table.getRowCount())
				break;
			// The -1 limit keeps trailing empty cells: "a\t" gives two cells, and the second is
			// pasted as empty text into a String column.
			String[] cells = lines[i].split("\t", -1);
			for (int j = 0; j < cells.length; j++)
			{
				int col = startCol + j;
				if (col >= table.getColumnCount())
					break;
				Object value = convert(cells[j], table.getColumnClass(col));
				// A value that cannot be converted, or a cell that cannot be edited, is skipped
				// while the rest of the paste goes on.
				if (value != null && table.isCellEditable(row, col))
					table.setValueAt(value, row, col);
			}
		}
	}

	private Object convert(String s, Class cl)
	{
		if (cl == null || cl == Object.class || cl == String.class)
			return s;
		try
		{
			// For example, an Integer column turns " 12 " into 12. A class without a String
			// constructor, or text it rejects, gives null.
			return cl.getConstructor(new Class[] { String.class }).newInstance(new Object[] { s.trim() });
		}
		catch (Exception ex)
		{
			return null;
		}
	}
}
