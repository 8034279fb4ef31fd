/*
 * Drives DJTable with synthetic mouse events and action-map lookups, then checks what the table
 * shows and what reaches its model. It covers sorting by header clicks, tree-table rows, Ctrl+C
 * and Ctrl+V through the system clipboard, and the plus/minus step buttons in the header. Each
 * table is shown in a JFrame held in frame, which the @After method disposes. Tests that need to
 * wait build the table on the event thread but send their clicks and sleep from the test thread.
 */
package fr.ralbetor.javax.swing;

import static org.junit.Assert.*;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.javax.swing.table.DIncrementalTableModel;
import fr.ralbetor.javax.swing.treetable.AbstractTreeTableModel;
import fr.ralbetor.javax.swing.treetable.TreeTableModel;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

/** DJTable sorted by a header click; DJTable showing a tree table. */
public class DJTableTest {

    /**
     * The frame opened by show, kept so the teardown can dispose of it; only the most recent one
     * is held.
     */
    private JFrame frame;

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { if (frame != null) frame.dispose(); }
        });
    }

    /**
     * Makes the table displayable and laid out, so the header rectangles and cell bounds used by
     * the click helpers have real sizes.
     */
    private void show(DJTable t) {
        frame = new JFrame("DJTable");
        frame.getContentPane().add(new JScrollPane(t));
        frame.setSize(400, 300);
        frame.setVisible(true);
        frame.validate();
    }

    /**
     * Sends a full press, release and click at the centre of a column's header straight to the
     * header through dispatchEvent, so the table has reacted by the time this returns.
     */
    private static void clickHeader(DJTable t, int column) {
        JTableHeader h = t.getTableHeader();
        Rectangle r = h.getHeaderRect(column);
        int x = r.x + r.width / 2, y = r.y + r.height / 2;
        long now = System.currentTimeMillis();
        h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
        h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Reads a column as the table shows it, in view row order, so sorted results can be compared
     * with arrays.
     */
    private static Object[] column(DJTable t, int c) {
        Object[] v = new Object[t.getRowCount()];
        for (int r = 0; r < v.length; r++)
            v[r] = t.getValueAt(r, c);
        return v;
    }

    @Test
    public void headerClickSortsAndTogglesTheOrder() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                final DefaultTableModel model = new DefaultTableModel(
                        new Object[][] { { "b", 2 }, { "a", 10 }, { "c", 1 } }, new Object[] { "nom", "n" }) {
                    public Class getColumnClass(int c) { return c == 1 ? Integer.class : String.class; }
                };
                DJTable t = new DJTable();
                t.setTrierTable(true);
                t.setModel(model);
                show(t);

                clickHeader(t, 1);
                // numbers by value, not as text
                assertArrayEquals(new Object[] { 1, 2, 10 }, column(t, 1));
                // Rows move as a whole: c, b and a are the names paired with 1, 2 and 10.
                assertArrayEquals(new Object[] { "c", "b", "a" }, column(t, 0));
                // A second click on the same column reverses the order.
                clickHeader(t, 1);
                assertArrayEquals(new Object[] { 10, 2, 1 }, column(t, 1));
                // A click on another column sorts ascending by that column.
                clickHeader(t, 0);
                assertArrayEquals(new Object[] { "a", "b", "c" }, column(t, 0));

                // an edit of a sorted row reaches its row in the model
                t.setValueAt(7, 2, 1);
                // After the name sort, view row 2 holds c, which is model row 2 in the model order
                // b, a, c.
                assertEquals(7, model.getValueAt(2, 1));
                // a row added to the model shows up in order
                model.addRow(new Object[] { "0", 0 });
                // The new row sorts before a under the current name sort.
                assertArrayEquals(new Object[] { "0", "a", "b", "c" }, column(t, 0));
                // new columns in the model reach the table
                model.addColumn("x");
                // The two model columns plus x make three.
                assertEquals(3, t.getColumnCount());
            }
        });
    }

    /** Nodes named "name:size"; columns: the tree, the size. */
    static class SizeModel extends AbstractTreeTableModel {
        SizeModel(DefaultMutableTreeNode root) { super(root); }
        public int getChildCount(Object node) { return ((DefaultMutableTreeNode) node).getChildCount(); }
        public Object getChild(Object parent, int i) { return ((DefaultMutableTreeNode) parent).getChildAt(i); }
        public int getColumnCount() { return 2; }
        public String getColumnName(int c) { return c == 0 ? "Nom" : "Taille"; }
        /**
         * Column 0 reports TreeTableModel.class, which marks it as the column drawn by the tree;
         * column 1 is Integer.
         */
        public Class getColumnClass(int c) { return c == 0 ? TreeTableModel.class : Integer.class; }
        public Object getValueAt(Object node, int c) {
            // The node text name:size is split on the colon on every call, so each node's text
            // must contain a colon for column 1 to be read.
            String[] s = ((DefaultMutableTreeNode) node).getUserObject().toString().split(":");
            return c == 0 ? s[0] : Integer.valueOf(s[1]);
        }
    }

    @Test
    public void treeTableShowsOneRowPerVisibleNode() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DefaultMutableTreeNode root = new DefaultMutableTreeNode("racine:3");
                DefaultMutableTreeNode dir = new DefaultMutableTreeNode("rep:2");
                root.add(dir);
                root.add(new DefaultMutableTreeNode("fichier:1"));
                dir.add(new DefaultMutableTreeNode("sous:5"));
                DJTable t = new DJTable();
                t.setModel(new SizeModel(root));
                show(t);

                // the root starts expanded
                assertEquals(3, t.getRowCount());
                // The rows are root, rep and fichier: the root's size 3 is in row 0, its two
                // children follow, and sous is still hidden.
                assertEquals(3, t.getValueAt(0, 1));
                assertEquals("fichier", t.getValueAt(2, 0));
                // a double click in the tree column opens the node
                Rectangle cell = t.getCellRect(1, 0, false), node = t.tree.getRowBounds(1);
                t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, cell.x + node.x + 2, cell.y + cell.height / 2, 2, false, MouseEvent.BUTTON1));
                // Expanding rep inserts sous right after it, giving the sizes 3, 2, 5, 1.
                assertArrayEquals(new Object[] { 3, 2, 5, 1 }, column(t, 1));
                // the tree column takes the clicks (it edits), the others are read-only
                assertTrue(t.isCellEditable(1, 0));
                assertFalse(t.isCellEditable(1, 1));
                // The tree itself serves as the renderer of column 0.
                assertSame(t.tree, t.getCellRenderer(1, 0));
                // Collapsing the root leaves only the root's own row.
                t.tree.collapseRow(0);
                assertEquals(1, t.getRowCount());
            }
        });
    }

    /** Names in column 0, Doubles in column 1 stepped by 0.5. */
    static class Mesures extends DefaultTableModel implements DIncrementalTableModel {
        /**
         * Column 1 holds Doubles, and every column reports a step of 0.5; setIncrement ignores the
         * value it is given.
         */
        Mesures(Object[][] rows) { super(rows, new Object[] { "nom", "valeur" }); }
        public Class getColumnClass(int c) { return c == 1 ? Double.class : String.class; }
        public double getIncrement(int col) { return 0.5; }
        public void setIncrement(int col, double value) {}
    }

    /**
     * Runs the action bound to Ctrl plus the given key in the table's WHEN_FOCUSED input map,
     * without needing real keyboard focus.
     */
    private static void key(DJTable t, int code) {
        KeyStroke ks = KeyStroke.getKeyStroke(code, InputEvent.CTRL_DOWN_MASK);
        Action a = t.getActionMap().get(t.getInputMap(JComponent.WHEN_FOCUSED).get(ks));
        SwingUtilities.notifyAction(a, ks, new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED), t, InputEvent.CTRL_DOWN_MASK);
    }

    @Test
    public void ctrlCCopiesTheSelectedCellsAndCtrlVPastesThemTyped() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    Mesures m = new Mesures(new Object[][] { { "a", 1.0 }, { "b", 2.5 }, { "", null }, { "", null } });
                    DJTable t = new DJTable(m);
                    show(t);
                    t.setRowSelectionInterval(0, 1);
                    t.setColumnSelectionInterval(0, 1);
                    key(t, KeyEvent.VK_C);
                    // Copy writes the selected block as tab-separated cells, one line per row,
                    // each line ending with a newline, and doubles in their toString form.
                    assertEquals("a\t1.0\nb\t2.5\n", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
                    t.setRowSelectionInterval(2, 2);
                    t.setColumnSelectionInterval(0, 0);
                    // The paste starts at the selected cell (2, 0), and the two copied lines fill
                    // rows 2 and 3 across both columns. Row 2 gets a and 1.0, row 3 gets b and
                    // 2.5, and the text for the Double column is parsed back to a Double.
                    key(t, KeyEvent.VK_V);
                    assertEquals("b", m.getValueAt(3, 0));
                    assertEquals(Double.valueOf(2.5), m.getValueAt(3, 1));
                    // a text that is no number leaves the Double cell unchanged
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("x\tabc"), null);
                    key(t, KeyEvent.VK_V);
                    assertEquals("x", m.getValueAt(2, 0));
                    // Column 0 takes x, while abc cannot be read as a number, so row 2 keeps the
                    // 1.0 pasted before.
                    assertEquals(Double.valueOf(1.0), m.getValueAt(2, 1));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test
    public void headerPlusAndMinusStepTheSelectedCellsOnce() throws Exception {
        // Only the table's creation and the row selection run on the event thread; the presses and
        // sleeps below stay on the test thread, so the event thread is free while the test waits.
        final Mesures m = new Mesures(new Object[][] { { "a", 1.0 }, { "b", 2.0 } });
        // A one-element array lets the anonymous Runnable hand the table back to the test thread.
        final DJTable[] t = new DJTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                t[0] = new DJTable(m);
                t[0].setIncrementButton(true);
                show(t[0]);
                t[0].setRowSelectionInterval(1, 1);
            }
        });
        final JTableHeader h = t[0].getTableHeader();
        // Header rectangle of the Double column, the column that gets step buttons.
        final Rectangle r = h.getHeaderRect(1);
        // plus: top half of the button at the left edge of the header cell; minus: bottom half
        press(h, r.x + 4, 2);
        // Waits 600 ms before reading the model, so the step triggered by the press has been
        // applied.
        Thread.sleep(600);
        // Only the selected row 1 moves, by one increment: 2.0 + 0.5 = 2.5, so the press must not
        // repeat during the wait.
        assertEquals(2.5, (Double) m.getValueAt(1, 1), 0);
        press(h, r.x + 4, h.getHeight() - 2);
        Thread.sleep(600);
        // Minus brings the value back to 2.0 by 0.5, and the unselected row 0 stays at 1.0.
        assertEquals(2.0, (Double) m.getValueAt(1, 1), 0);
        assertEquals(1.0, (Double) m.getValueAt(0, 1), 0);
    }

    /**
     * This model is not a DIncrementalTableModel, yet the buttons still step its Double column, by
     * 1.0 per press as the values below show.
     */
    @Test
    public void headerPlusOfASortedTableDoesNotSortAndAnEmptyTableStillReportsErrors() throws Exception {
        final DefaultTableModel m = new DefaultTableModel(new Object[][] { { "b", 2.0 }, { "a", 1.0 } }, new Object[] { "nom", "valeur" }) {
            public Class getColumnClass(int c) { return c == 1 ? Double.class : String.class; }
        };
        final DJTable[] t = new DJTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                t[0] = new DJTable();
                t[0].setTrierTable(true);
                t[0].setModel(m);
                t[0].setIncrementButton(true);
                show(t[0]);
                t[0].setRowSelectionInterval(0, 0);
            }
        });
        JTableHeader h = t[0].getTableHeader();
        Rectangle r = h.getHeaderRect(1);
        // Two presses on plus, each adding 1.0 to the selected row: 2.0 becomes 4.0.
        press(h, r.x + 4, 2);
        press(h, r.x + 4, 2);
        Thread.sleep(300);
        // View row 0 is still b, so the button presses did not sort by column 1.
        assertEquals("a click on a button does not sort", "b", t[0].getValueAt(0, 0));
        assertEquals(4.0, (Double) m.getValueAt(0, 1), 0);
        // Model row 1 is not selected and stays unchanged.
        assertEquals(1.0, (Double) m.getValueAt(1, 1), 0);
        // the text column has no buttons: a click 6 px into its header sorts
        press(h, h.getHeaderRect(0).x + 6, 2);
        // That press sorts ascending by name, which brings a to view row 0.
        assertEquals("a", t[0].getValueAt(0, 0));

        // "+" on an empty table: later errors of setValueAt are still reported
        SwingUtilities.invokeAndWait(new Runnable() {
            // An empty model with the same two columns; the header h and the rectangle r from
            // before are reused.
            public void run() { t[0].setModel(new DefaultTableModel(new Object[] { "nom", "valeur" }, 0)); }
        });
        // A plus press with no rows to step.
        press(h, r.x + 4, 2);
        // The counters are reset after that press, so only errors from the next call are counted.
        Trace.resetStats();
        SwingUtilities.invokeAndWait(new Runnable() {
            // Row 5 does not exist in the empty model, so this write fails, and Trace must count
            // exactly one error for it.
            public void run() { t[0].setValueAt(1.0, 5, 1); }
        });
        assertEquals(1, Trace.getErrors());
    }

    /** A quick click: pressed, released and clicked at once. */
    private static void press(final JTableHeader h, final int x, final int y) throws Exception {
        // Unlike clickHeader, this takes any point and runs on the event thread itself, so it can
        // be called from the test thread; all three events share one timestamp.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                long now = System.currentTimeMillis();
                h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
                h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
                h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
            }
        });
    }
}
