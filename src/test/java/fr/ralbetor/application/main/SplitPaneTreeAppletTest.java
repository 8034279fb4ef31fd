package fr.ralbetor.application.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.ralbetor.javax.units.UnitsManager;
import fr.ralbetor.javax.units.implviewer.UnitsManagerViewer;
import fr.ralbetor.panels.JPanelDefault;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J2: the shell started by its main on the shipped units manager file. */
public class SplitPaneTreeAppletTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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
    }

    private static JTable table(Component c) {
        if (c instanceof JTable) return (JTable) c;
        for (Component k : ((Container) c).getComponents()) {
            if (k instanceof Container && table(k) != null) return table(k);
        }
        return null;
    }

    private static void select(final JTree tree, final int row) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tree.setSelectionRow(row);
            }
        });
    }

    @Test
    public void treeOfTheRootAndEditorOfTheSelection() throws Exception {
        final File ws = tmp.newFolder("ws");
        final String data = new File(UnitsManager.class.getResource("unitsmanager.xml").toURI()).getPath();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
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

        final JTree tree = shell.tree;
        assertSame("the tree model comes through the bus", shell.getTreeModel(), tree.getModel());
        assertSame(root, ((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject());
        assertEquals("unit database and two unit sets", 3, tree.getModel().getChildCount(tree.getModel().getRoot()));
        assertEquals(4, tree.getRowCount());
        // the root, selected when the model arrives, shows its editor in the first tab
        assertTrue(shell.onglet.tabbedPane.getComponentAt(0) instanceof UnitsManagerViewer);
        assertEquals("Unit\u00e9s", shell.onglet.tabbedPane.getTitleAt(0));
        assertEquals("the root's groups, published with the tree, reach its editor", 3,
                table(shell.onglet.tabbedPane.getComponentAt(0)).getRowCount());

        select(tree, 1);
        assertFalse("the unit database has no editor", shell.onglet.tabbedPane.getComponentAt(0) instanceof JPanelDefault);
        select(tree, 0);
        assertTrue(shell.onglet.tabbedPane.getComponentAt(0) instanceof UnitsManagerViewer);
    }
}
