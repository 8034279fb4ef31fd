/*
 * Drives the panel classes in real frames on the Swing event thread. It covers JPanelOnglet's
 * static, dynamic and InfoBus tabs, and DynamicViewerPanel splitting and its XML round trip. It
 * also checks JPanelDefault's title, entry and button layout, and DgeneralPanelDefault's caption,
 * field and unit widgets. A test that shows a component keeps its frame in frame, which close()
 * disposes after each test. Positions are compared in content-pane coordinates through at(), so
 * the checks hold whatever the nesting of containers.
 */
package fr.ralbetor.panels;

import static org.junit.Assert.*;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.ibswing.IbJCheckBox;
import fr.ralbetor.ibswing.IbJtextField;
import fr.ralbetor.ibswing.IbUaJComboBox;
import fr.ralbetor.infobus.SwingPlugger;
import fr.ralbetor.ibviewer.IbDataProducer;
import fr.ralbetor.ibviewer.IbImmediateDataItem;
import fr.ralbetor.java.beans.DXMLDecoder;
import fr.ralbetor.java.beans.DXMLEncoder;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.javax.units.UnitAlias;
import fr.ralbetor.javax.units.UnitsManagerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.LineBorder;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JPanelOnglet's tabs; DynamicViewerPanel split, saved to XML and read back; the default
 * panels' layout; DgeneralPanelDefault's form with its unit widgets.
 */
public class PanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by show(); stays null when a test shows nothing, which close() allows.
     */
    private JFrame frame;

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            // Disposal runs on the event thread and also after a failed test.
            public void run() { if (frame != null) frame.dispose(); }
        });
    }

    /**
     * Must run on the event thread; validate lays the component out at once, so bounds can be read
     * right after.
     */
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

    /**
     * Depth-first search of the component tree for the first button with exactly that text, or
     * null if none.
     */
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
        // The centre of a pane is its editor's label until the pane is split, when it becomes a
        // JSplitPane.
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
                Trace.setLogMask(mask & ~Trace.LOGMASK_MEM);
                final JPanelOnglet onglet = o[0] = new JPanelOnglet();
                // The mask is global, so it is restored as soon as the panel is built.
                Trace.setLogMask(mask);
                show(onglet);
                onglet.setNameFirstOnglet("Objet");
                // The editor's component becomes the first tab's content, as the check at index 0
                // reads it.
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
                // The dynamic tab is the one selected, at index 2 after the static tab.
                assertEquals(2, onglet.tabbedPane.getSelectedIndex());

                // The tab's component is a container whose first child is the root pane of the
                // dynamic view.
                Container vue = (Container) onglet.tabbedPane.getComponentAt(2);
                Component racine = vue.getComponent(0);
                assertEquals("suivi", shown(racine));
                // a dynamic pane follows the value that changes
                onglet.valueChanged("autre", new Editor("autre"));
                assertEquals("autre", shown(racine));

                // the pane's toolbar: split (horizontal, vertical), clean, then the node action
                JButton split = (JButton) findButton((Container) racine, "noeud").getParent().getComponent(0);
                // The first toolbar button splits the pane; its centre becomes a JSplitPane whose
                // left side keeps the current editor.
                split.doClick();
                // Kept in an array so the later Runnables can reach the split pane.
                sp[0] = (JSplitPane) ((DynamicView.JPanneau) racine).getComponentCenter();
                assertEquals("autre", shown(sp[0].getLeftComponent()));
            }
        });
        // an action button acts only when it has the focus
        final JButton noeud = findButton((Container) sp[0].getRightComponent(), "noeud");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { noeud.requestFocusInWindow(); }
        });
        // Focus arrives asynchronously; polling on the test thread, up to 100 times at 50 ms,
        // leaves the event thread free to deliver it.
        for (int i = 0; i < 100 && !noeud.hasFocus(); i++)
            Thread.sleep(50);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Clicking the right pane's own button fills that pane with courant.
                noeud.doClick();
                assertEquals("courant", shown(sp[0].getRightComponent()));
                // only the dynamic pane follows a new value
                o[0].valueChanged("x", new Editor("x"));
                assertEquals("x", shown(sp[0].getLeftComponent()));
                assertEquals("courant", shown(sp[0].getRightComponent()));
            }
        });
    }

    /**
     * A bean with one bound property, nom; setNom fires a change with the old and new values,
     * which is how the field sees updates.
     */
    public static class Fiche {
        private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
        private String nom = "initial";
        public String getNom() { return nom; }
        public void setNom(String n) { String o = nom; nom = n; pcs.firePropertyChange("nom", o, n); }
        public void addPropertyChangeListener(PropertyChangeListener l) { pcs.addPropertyChangeListener(l); }
        public void removePropertyChangeListener(PropertyChangeListener l) { pcs.removePropertyChangeListener(l); }
    }

    @Test
    public void busTabIsPluggedOnDeliBusUntilRemoved() throws Exception {
        Fiche fiche = new Fiche();
        // The producer publishes fiche's nom on the DeliBus bus as the item the field names; it
        // must be started before the tab is plugged, and it is stopped in finally.
        IbDataProducer producer = new IbDataProducer();
        producer.setInfoBusName("DeliBus");
        producer.addDataItem(new IbImmediateDataItem(fiche, "nom", "infobus:/DeliBus/fiche", "nom"));
        producer.start();
        try {
            final JPanelOnglet onglet = new JPanelOnglet();
            JPanel panel = new JPanel();
            IbJtextField field = new IbJtextField(10);
            field.setDataItemName("nom");
            panel.add(field);
            // The tab is titled Fiche and registered under the key "fiche", which
            // removeOngletStatique uses later.
            onglet.addOngletStatiqueIB("fiche", "Fiche", panel, "fiche");
            assertEquals("Fiche", onglet.tabbedPane.getTitleAt(onglet.tabbedPane.getTabCount() - 1));
            // Plugging the tab fills the field with the current value straight away.
            assertEquals("initial", field.getText());
            fiche.setNom("mesure");
            // The property change reaches the field during setNom, with no waiting.
            assertEquals("mesure", field.getText());

            int tabs = onglet.tabbedPane.getTabCount();
            // Removing the tab also unplugs its widgets from the bus.
            onglet.removeOngletStatique("fiche");
            assertEquals(tabs - 1, onglet.tabbedPane.getTabCount());
            fiche.setNom("apres");
            // unplugged: the field no longer follows the item
            assertEquals("", field.getText());
        } finally {
            producer.stop();
        }
    }

    @Test
    public void splitViewIsSavedToXmlAndReadBack() throws Exception {
        // Written in one event-thread task and read in another, so the second sees only what the
        // file holds.
        final File xml = new File(tmp.getRoot(), "vue.xml");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    DynamicViewerPanel vue = new DynamicViewerPanel(new JLabel("gauche"));
                    show(vue);
                    // The vertical split button makes the panel dynamic, and its first editor
                    // stays on the left or above.
                    vue.tools.sinderVerButton.doClick();
                    assertTrue(vue.isDynamique());
                    assertEquals(DynamicViewerPanel.VERTICAL_SPLIT, vue.getSplitOrientation());
                    assertEquals("gauche", ((JLabel) vue.getDynamicViewerPanelAtLeftOrAbove().getEditor()).getText());
                    // Splitting the lower half again nests a horizontal split inside it.
                    vue.getDynamicViewerPanelAtRightOrBottom().tools.sinderHorButton.doClick();
                    // The nested layout is encoded to XML from the live panel.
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
                    // 5 matches the root, its two halves, and the two halves of the lower one.
                    assertEquals(5, lu.getDynamicViewerPanels().length);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Bounds of c in the frame's content pane. */
    private Rectangle at(Component c) {
        // convertRectangle maps the bounds from the parent's coordinates to the content pane's.
        return SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), frame.getContentPane());
    }

    @Test
    public void defaultPanelLaysOutTitleEntryAndButtons() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JPanelDefault p = new JPanelDefault();
            p.panelTitre.setTitre("Reglages");
            p.panelSaisie.add(new JLabel("saisie"));
            p.setButtonValiderAnnuler();
            show(p);
            // The title label sits inside the first child of panelTitre.
            JLabel titre = (JLabel) ((Container) p.panelTitre.getComponent(0)).getComponent(0);
            assertEquals("Reglages", titre.getText());
            assertTrue(titre.getBorder() instanceof LineBorder);
            // The title font is twice the size of a default label's font.
            assertEquals(2 * new JLabel().getFont().getSize(), titre.getFont().getSize());
            p.panelTitre.setTitre("Sans bord", false);
            assertNull(titre.getBorder());
            // A null title hides the label instead of showing empty text.
            p.panelTitre.setTitre(null);
            assertFalse(titre.isVisible());
            p.panelTitre.setTitre("Reglages");
            assertTrue("a title after null shows again", titre.isVisible());

            // panelSaisie sits in a viewport inside a JScrollPane, so its grandparent is the
            // middle region.
            Rectangle haut = at(p.panelTitre), milieu = at(p.panelSaisie.getParent().getParent()), bas = at(p.panelValider);
            assertTrue(p.panelSaisie.getParent().getParent() instanceof JScrollPane);
            // Title, scrolled entry and button bar are stacked from top to bottom without
            // overlapping.
            assertTrue(haut.y + haut.height <= milieu.y && milieu.y + milieu.height <= bas.y);
            // The button bar spans the whole width of the content pane.
            assertEquals(frame.getContentPane().getWidth(), bas.width);
            // cancel then validate, on the right of the bar
            Rectangle annuler = at(p.butAnnuler), valider = at(p.butValider);
            assertTrue(annuler.x + annuler.width <= valider.x);
            // The validate button ends within 20 pixels of the right edge.
            assertTrue(valider.x + valider.width > bas.width - 20);
            assertEquals("fr.ralbetor.ibviewer.DefaultGetComponentSupport.EditorValider", p.butValider.getActionCommand());
            assertEquals(new java.awt.Color(211, 211, 211), p.panelSaisie.getBackground());
        });
    }

    @Test
    public void generalPanelBuildsItsFormAndUnitWidgetsFollow() throws Exception {
        // The units manager is read from the XML resource named by this system-wide property, and
        // it is loaded before any unit widget is built.
        System.setProperty(UnitsManagerFactory.UNITS_MANAGER_XML_URL_PROP,
                UnitsManagerFactory.class.getResource("unitsmanager.xml").toString());
        UnitsManagerFactory.getCurrentUnitsManager();
        DgeneralPanelDefault p = new DgeneralPanelDefault();
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // Adds three components on row 0: the caption (component 0), the field, and the unit list
        // (component 2) for the quantity G_length.
        IbJtextField champ = p.addChampAvecTexteEtUnitListe("Longueur", "longueur", "G_length", false, null, null, c);
        c.gridx = 0;
        c.gridy = 1;
        // Set after the field and before the check box, and the check box then stays disabled.
        p.setReadOnly(true);
        IbJCheckBox actif = p.addCheckBoxAvecTexte("Actif", "actif", c);
        SwingUtilities.invokeAndWait(() -> show(p));
        JLabel texte = (JLabel) p.getComponent(0);
        IbUaJComboBox unites = (IbUaJComboBox) p.getComponent(2);
        SwingUtilities.invokeAndWait(() -> {
            // one row: caption, field, unit list
            assertTrue(at(texte).x + at(texte).width <= at(champ).x && at(champ).x + at(champ).width <= at(unites).x);
            // The unit list's top is within one field height of the field's top, so both sit on
            // the same row.
            assertEquals(at(champ).y, at(unites).y, at(champ).height);
            assertTrue(at(actif).y > at(champ).y + at(champ).height);
            actif.setEnabled(true);
            assertFalse(actif.isEnabled()); // read-only panel
        });

        // The plugger walks the panel's components and connects its Ib widgets once started; it is
        // stopped in finally.
        SwingPlugger plugger = new SwingPlugger();
        plugger.traverse(p);
        plugger.start();
        try {
            SwingUtilities.invokeAndWait(() -> {
                // The length quantity offers three units, starting on millimetres.
                assertEquals(3, unites.getItemCount());
                assertEquals("SI_millimeter", ((UnitAlias) unites.getSelectedItem()).getName());
                unites.setSelectedIndex(2);
                // the field now asks its item for kilometres
                assertEquals("SI_kilometer",
                        champ.getDataItemConsumers()[0].getSupportedFlavors()[0].getParameter("unitAlias"));

                // Disabling or hiding the field carries over to its caption and unit list.
                champ.setEnabled(false);
                assertFalse(texte.isEnabled());
                assertFalse(unites.isEnabled());
                champ.setVisible(false);
            });
            // Hiding reaches the other widgets later, so empty tasks are queued on the event
            // thread, up to 100 times, until it has been applied.
            for (int i = 0; i < 100 && unites.isVisible(); i++)
                SwingUtilities.invokeAndWait(() -> { });
            assertFalse(texte.isVisible());
            assertFalse(unites.isVisible());
        } finally {
            plugger.stop();
        }
    }

    @Test
    public void iconBooleanOnReadOnlyPanelIsDisabled() {
        DgeneralPanelDefault p = new DgeneralPanelDefault();
        p.setReadOnly(true);
        // Null icon URLs; component 1 is the widget built for the choice, and it is disabled
        // because the panel is read-only.
        p.addChoixIconBoolean("Actif ?", "actif", (java.net.URL) null, (java.net.URL) null, new GridBagConstraints());
        assertFalse(p.getComponent(1).isEnabled());
    }
}
