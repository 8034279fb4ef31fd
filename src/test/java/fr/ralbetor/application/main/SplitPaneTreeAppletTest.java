/*
 * Starts the whole Swing shell through its main on the units manager XML shipped as a resource. It
 * then checks the registered application, the directories, the trace level read at start, the
 * tabs, the tree model and the editor shown for the selection. Swing work runs on the event
 * dispatch thread through invokeAndWait. close stops and destroys the shell and disposes its
 * window there, then resets ApplicationServeur and Trace, whose state is static. The helpers build
 * synthetic mouse events at a row's centre and dispatch the press, release and click that a real
 * click produces.
 */
package fr.ralbetor.application.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.javax.units.UnitsManager;
import fr.ralbetor.javax.units.implviewer.UnitsManagerViewer;
import fr.ralbetor.memory.MemoryMonitor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The shell started by its main on the shipped units manager file. */
public class SplitPaneTreeAppletTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Taken from ApplicationServeur once main has run; while it is still null, close skips the
     * window teardown.
     */
    private SplitPaneTreeApplet shell;

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (shell != null) {
                    shell.stop();
                    shell.destroy();
                    SwingUtilities.getWindowAncestor(shell).dispose();
                }
            }
        });
        ApplicationServeur.setArgs(null);
        ApplicationServeur.setApplication(null);
        ApplicationServeur.setRoot(null);
        System.clearProperty(Trace.SYSTEM_PROP_TRACE_LEVEL);
        Trace.setLogMask(Trace.LOGMASK_ERR);
    }

    /**
     * Depth-first search for the first JTable inside c, which must be a JTable or a Container;
     * null means none was found.
     */
    private static JTable table(Component c) {
        if (c instanceof JTable) return (JTable) c;
        for (Component k : ((Container) c).getComponents()) {
            if (k instanceof Container && table(k) != null) return table(k);
        }
        return null;
    }

    /** A mouse event of type id in the middle of a row. */
    private static MouseEvent at(JTree tree, int row, int id) {
        // The row's bounds give the event's centre point, so the row must be shown in the tree.
        Rectangle r = tree.getRowBounds(row);
        // Only the press carries the button-1 down modifier; the release and click carry none.
        return new MouseEvent(tree, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
                r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1);
    }

    /** A click on a row, as the mouse gives it. */
    private static void click(final JTree tree, final int row) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
                    tree.dispatchEvent(at(tree, row, id));
            }
        });
    }

    @Test
    public void treeOfTheRootAndEditorOfTheSelection() throws Exception {
        // Set before main starts the shell, which reads it then, as the mask assertion below
        // confirms.
        System.setProperty(Trace.SYSTEM_PROP_TRACE_LEVEL, "0x41");
        final File ws = tmp.newFolder("ws");
        final String data = new File(UnitsManager.class.getResource("unitsmanager.xml").toURI()).getPath();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // "data=" names the file the shell opens; "-workspace" gives the workspace that
                // the directory checks below rely on.
                SplitPaneTreeApplet.main(new String[] { "data=" + data, "-workspace", ws.getPath() });
            }
        });
        shell = (SplitPaneTreeApplet) ApplicationServeur.getApplication();
        assertNotNull(SwingUtilities.getWindowAncestor(shell));
        assertEquals("SplitPaneTreeApplet " + data, shell.getMainFrameName());

        Object root = ApplicationServeur.getRoot();
        assertSame(shell.getRoot(), root);
        assertEquals(ws.getPath(), ApplicationServeur.getAppliWorkspaceDir());
        assertEquals(new File(ws, "data").getPath(), ApplicationServeur.getAppliDataDir());
        assertSame(shell, ApplicationServeur.getMainComponent());

        assertEquals("the trace level is read at start", 0x41, Trace.getLogMask());
        assertTrue("memory tab", shell.onglet.tabbedPane.getComponentAt(1) instanceof MemoryMonitor);
        final JTree tree = shell.tree;
        assertSame("the tree model comes through the bus", shell.getTreeModel(), tree.getModel());
        assertSame(root, ((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject());
        // The resource holds three children under the root, so the tree has four rows: the root
        // and its children.
        assertEquals("unit database and two unit sets", 3, tree.getModel().getChildCount(tree.getModel().getRoot()));
        assertEquals(4, tree.getRowCount());
        // the root, selected when the model arrives, shows its editor in the first tab
        assertTrue(shell.onglet.tabbedPane.getComponentAt(0) instanceof UnitsManagerViewer);
        assertEquals("Unit\u00e9s", shell.onglet.tabbedPane.getTitleAt(0));
        assertEquals("the root's groups, published with the tree, reach its editor", 3,
                table(shell.onglet.tabbedPane.getComponentAt(0)).getRowCount());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Row 0 has a tooltip of its own, differing from the tree's, while row 1 falls
                // back to the tree's.
                assertNotEquals(tree.getToolTipText(), tree.getToolTipText(at(tree, 0, MouseEvent.MOUSE_MOVED)));
                assertEquals("a node without tooltip shows the tree's own", tree.getToolTipText(),
                        tree.getToolTipText(at(tree, 1, MouseEvent.MOUSE_MOVED)));
            }
        });
        // right after start the tree has the focus: a click goes through, no focus change needed
        for (int i = 0; i < 50 && !tree.isFocusOwner(); i++) Thread.sleep(100);
        assertTrue(tree.isFocusOwner());
        // A click on row 1 puts a component other than the units editor in the first tab, titled
        // with the node's text; a click on row 0 brings the editor back.
        click(tree, 1);
        assertFalse("the unit database has no editor", shell.onglet.tabbedPane.getComponentAt(0) instanceof UnitsManagerViewer);
        assertEquals("the node's text", tree.getPathForRow(1).getLastPathComponent().toString(), shell.onglet.tabbedPane.getTitleAt(0));
        click(tree, 0);
        assertTrue(shell.onglet.tabbedPane.getComponentAt(0) instanceof UnitsManagerViewer);
        assertEquals("Unit\u00e9s", shell.onglet.tabbedPane.getTitleAt(0));
    }
}
