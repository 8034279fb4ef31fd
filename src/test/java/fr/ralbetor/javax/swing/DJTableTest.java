package fr.ralbetor.javax.swing;

import static org.junit.Assert.*;

import fr.ralbetor.javax.swing.treetable.AbstractTreeTableModel;
import fr.ralbetor.javax.swing.treetable.TreeTableModel;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

/** J24: DJTable sorted by a header click; DJTable showing a tree table. */
public class DJTableTest {

    private JFrame frame;

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { if (frame != null) frame.dispose(); }
        });
    }

    private void show(DJTable t) {
        frame = new JFrame("DJTable");
        frame.getContentPane().add(new JScrollPane(t));
        frame.setSize(400, 300);
        frame.setVisible(true);
        frame.validate();
    }

    private static void clickHeader(DJTable t, int column) {
        JTableHeader h = t.getTableHeader();
        Rectangle r = h.getHeaderRect(column);
        int x = r.x + r.width / 2, y = r.y + r.height / 2;
        long now = System.currentTimeMillis();
        h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
        h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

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
                assertArrayEquals(new Object[] { "c", "b", "a" }, column(t, 0));
                clickHeader(t, 1);
                assertArrayEquals(new Object[] { 10, 2, 1 }, column(t, 1));
                clickHeader(t, 0);
                assertArrayEquals(new Object[] { "a", "b", "c" }, column(t, 0));

                // an edit of a sorted row reaches its row in the model
                t.setValueAt(7, 2, 1);
                assertEquals(7, model.getValueAt(2, 1));
                // a row added to the model shows up in order
                model.addRow(new Object[] { "0", 0 });
                assertArrayEquals(new Object[] { "0", "a", "b", "c" }, column(t, 0));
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
        public Class getColumnClass(int c) { return c == 0 ? TreeTableModel.class : Integer.class; }
        public Object getValueAt(Object node, int c) {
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
                assertEquals(3, t.getValueAt(0, 1));
                assertEquals("fichier", t.getValueAt(2, 0));
                // a double click in the tree column opens the node
                Rectangle cell = t.getCellRect(1, 0, false), node = t.tree.getRowBounds(1);
                t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, cell.x + node.x + 2, cell.y + cell.height / 2, 2, false, MouseEvent.BUTTON1));
                assertArrayEquals(new Object[] { 3, 2, 5, 1 }, column(t, 1));
                // the tree column takes the clicks (it edits), the others are read-only
                assertTrue(t.isCellEditable(1, 0));
                assertFalse(t.isCellEditable(1, 1));
                assertSame(t.tree, t.getCellRenderer(1, 0));
                t.tree.collapseRow(0);
                assertEquals(1, t.getRowCount());
            }
        });
    }
}
