package fr.ralbetor.panels;

import static org.junit.Assert.*;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.java.beans.DXMLDecoder;
import fr.ralbetor.java.beans.DXMLEncoder;
import fr.ralbetor.javax.swing.DAbstractAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J25: JPanelOnglet's tabs; DynamicViewerPanel split, saved to XML and read back. */
public class PanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JFrame frame;

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { if (frame != null) frame.dispose(); }
        });
    }

    private void show(Component c) {
        frame = new JFrame("panels");
        frame.getContentPane().add(c);
        frame.setSize(600, 400);
        frame.setVisible(true);
        frame.validate();
    }

    /** An editor whose component can move between the panes of a dynamic view. */
    static class Editor implements ObjEditor, DynamicEditor {
        final String name;
        Editor(String name) { this.name = name; }
        public Component getComponentEditor() { return new JLabel(name); }
        public boolean isReleasableComponentEditor(Component c) { return true; }
        public void releaseComponentEditor(Component c) {}
    }

    static JButton findButton(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText()))
                return (JButton) child;
            if (child instanceof Container) {
                JButton b = findButton((Container) child, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    /** The text of the label in the centre of a pane of a dynamic view. */
    static String shown(Component panneau) {
        return ((JLabel) ((DynamicView.JPanneau) panneau).getComponentCenter()).getText();
    }

    @Test
    public void ongletTabsEditorStaticAndDynamic() throws Exception {
        final JPanelOnglet[] o = new JPanelOnglet[1];
        final JSplitPane[] sp = new JSplitPane[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // without the memory tab (log mask 64)
                int mask = Trace.getLogMask();
                Trace.setLogMask(mask & ~64);
                final JPanelOnglet onglet = o[0] = new JPanelOnglet();
                Trace.setLogMask(mask);
                show(onglet);
                onglet.setNameFirstOnglet("Objet");
                onglet.setComponentFirstOnglet(new Editor("editeur"), null);
                assertEquals("editeur", ((JLabel) onglet.tabbedPane.getComponentAt(0)).getText());

                // the node action becomes a button of each dynamic pane; it fills that pane
                final Editor courant = new Editor("courant");
                onglet.addActionNoeud(new DAbstractAction("noeud") {
                    protected void doActionPerformed(ActionEvent e) {
                        onglet.addVueDynamique("noeud", courant, false);
                    }
                }, null);
                assertTrue(onglet.addOngletDynamique("Vue", new Editor("suivi"), true));
                onglet.addOngletStatique("Statique", new JLabel("statique"));
                // static tabs stay before the dynamic ones
                assertEquals("Statique", onglet.tabbedPane.getTitleAt(1));
                assertEquals("Vue", onglet.tabbedPane.getTitleAt(2));
                assertEquals(2, onglet.tabbedPane.getSelectedIndex());

                Container vue = (Container) onglet.tabbedPane.getComponentAt(2);
                Component racine = vue.getComponent(0);
                assertEquals("suivi", shown(racine));
                // a dynamic pane follows the value that changes
                onglet.valueChanged("autre", new Editor("autre"));
                assertEquals("autre", shown(racine));

                // the pane's toolbar: split (horizontal, vertical), clean, then the node action
                JButton split = (JButton) findButton((Container) racine, "noeud").getParent().getComponent(0);
                split.doClick();
                sp[0] = (JSplitPane) ((DynamicView.JPanneau) racine).getComponentCenter();
                assertEquals("autre", shown(sp[0].getLeftComponent()));
            }
        });
        // an action button acts only when it has the focus
        final JButton noeud = findButton((Container) sp[0].getRightComponent(), "noeud");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { noeud.requestFocusInWindow(); }
        });
        for (int i = 0; i < 100 && !noeud.hasFocus(); i++)
            Thread.sleep(50);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                noeud.doClick();
                assertEquals("courant", shown(sp[0].getRightComponent()));
                // only the dynamic pane follows a new value
                o[0].valueChanged("x", new Editor("x"));
                assertEquals("x", shown(sp[0].getLeftComponent()));
                assertEquals("courant", shown(sp[0].getRightComponent()));
            }
        });
    }

    @Test
    public void splitViewIsSavedToXmlAndReadBack() throws Exception {
        final File xml = new File(tmp.getRoot(), "vue.xml");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    DynamicViewerPanel vue = new DynamicViewerPanel(new JLabel("gauche"));
                    show(vue);
                    vue.tools.sinderVerButton.doClick();
                    assertTrue(vue.isDynamique());
                    assertEquals(DynamicViewerPanel.VERTICAL_SPLIT, vue.getSplitOrientation());
                    assertEquals("gauche", ((JLabel) vue.getDynamicViewerPanelAtLeftOrAbove().getEditor()).getText());
                    vue.getDynamicViewerPanelAtRightOrBottom().tools.sinderHorButton.doClick();
                    DXMLEncoder.createXMLFromObject(xml, vue);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    DynamicViewerPanel lu = (DynamicViewerPanel) DXMLDecoder.createObjectFromXMLFile(xml);
                    assertEquals(DynamicViewerPanel.VERTICAL_SPLIT, lu.getSplitOrientation());
                    assertEquals("gauche", ((JLabel) lu.getDynamicViewerPanelAtLeftOrAbove().getEditor()).getText());
                    DynamicViewerPanel droite = lu.getDynamicViewerPanelAtRightOrBottom();
                    assertTrue(droite.isDynamique());
                    assertEquals(DynamicViewerPanel.HORIZONTAL_SPLIT, droite.getSplitOrientation());
                    assertEquals(5, lu.getDynamicViewerPanels().length);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
