package fr.ralbetor.application.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.javax.units.UnitsManager;

import java.io.File;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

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
        assertSame(root, ((javax.swing.tree.DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject());
        assertEquals("unit database and two unit sets", 3, tree.getModel().getChildCount(tree.getModel().getRoot()));
        assertEquals(4, tree.getRowCount());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tree.setSelectionRow(0);
            }
        });
        assertSame(((ObjEditor) root).getComponentEditor(), shell.onglet.tabbedPane.getComponentAt(0));
        assertEquals("Unit\u00e9s", shell.onglet.tabbedPane.getTitleAt(0));
    }
}
