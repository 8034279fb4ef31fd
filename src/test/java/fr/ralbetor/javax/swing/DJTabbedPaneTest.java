/*
 * Checks that DJTabbedPane shows an empty panel for each added tab and asks that tab's ObjEditor
 * for its component only when the tab is selected. Leaving a tab first asks its editor whether the
 * component may be released, and the selection stays put when the editor refuses.
 */
package fr.ralbetor.javax.swing;

import static org.junit.Assert.*;

import fr.ralbetor.application.objet.ObjEditor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** DJTabbedPane builds a tab's editor only when the tab is selected. */
public class DJTabbedPaneTest {

    /**
     * Test editor that counts how often it is built, records the component it is told to release,
     * and lets the test switch its answer to a release request.
     */
    static class Editor implements ObjEditor {
        final String name;
        boolean releasable = true;
        int built;
        Component released;

        Editor(String name) { this.name = name; }

        public Component getComponentEditor() {
            built++;
            return new JLabel(name);
        }

        public boolean isReleasableComponentEditor(Component c) { return releasable; }

        public void releaseComponentEditor(Component c) { released = c; }
    }

    @Test
    public void selectedTabIsReplacedByItsEditor() throws Exception {
        // Swing components are built and driven on the event thread; a failed assertion comes back
        // out of invokeAndWait wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DJTabbedPane pane = new DJTabbedPane();
                Editor a = new Editor("A"), b = new Editor("B");
                pane.add("A", "onglet A", a);
                pane.add("B", "onglet B", b);
                assertEquals(0, b.built);
                // Before selection the tab holds a placeholder JPanel, and the second add argument
                // becomes its tooltip.
                assertTrue(pane.getComponentAt(1) instanceof JPanel);
                assertEquals("onglet B", pane.getToolTipTextAt(1));

                pane.setSelectedIndex(1);
                assertEquals(1, b.built);
                assertEquals("B", ((JLabel) pane.getComponentAt(1)).getText());
                assertEquals(1, pane.getSelectedIndex());

                // B refuses to let go: the selection stays on B
                b.releasable = false;
                pane.setSelectedIndex(0);
                assertEquals(1, pane.getSelectedIndex());

                b.releasable = true;
                pane.setSelectedIndex(0);
                assertEquals(0, pane.getSelectedIndex());
                // The component handed to releaseComponentEditor is the very object still found at
                // tab 1.
                assertSame(pane.getComponentAt(1), b.released);
                assertEquals("A", ((JLabel) pane.getComponentAt(0)).getText());
            }
        });
    }
}
