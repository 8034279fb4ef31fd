/*
 * JUnit tests of the gradient palette model, its table model, and the Swing viewer and option
 * panel built on them. palette() builds a fixed black-to-white palette; most tests read its table,
 * show a viewer or options panel through show, then edit thresholds, colours or links and check
 * both the palette and the displayed text. Editors that open modal dialogs are started with
 * invokeLater and answered from the test thread by inDialog, which finds the showing JDialog, acts
 * in it on the EDT and waits for it to close. The last test connects a viewer to a palette through
 * a data producer named Palettes and a plugger.
 */
package fr.ralbetor.palette;

import static org.junit.Assert.*;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.graphic.awt2d.implextend.DPanelView2D;
import fr.ralbetor.ibviewer.IbDataProducer;
import fr.ralbetor.ibviewer.IbImmediateDataItem;
import fr.ralbetor.ibviewer.IbSwingPlugger;
import fr.ralbetor.ibviewer.RecursiveIbComponentTreeTraversal;
import fr.ralbetor.javax.units.UnitsManagerFactory;
import fr.ralbetor.palette.gradientpalette.GradientSegmentXml;
import fr.ralbetor.palette.gradientpalette.GradientpaletteFactory;
import fr.ralbetor.palette.gradientpaletteextend.GradientPaletteEx;
import fr.ralbetor.palette.palettedata.PalettedataFactory;
import fr.ralbetor.palette.palettedataextend.PaletteDataEx;
import fr.ralbetor.palette.palettedataviewer.PalettedataviewerFactory;
import fr.ralbetor.palette.palettedataviewer.SeuilLabel;
import fr.ralbetor.palette.palettedataviewerextend.PaletteDataViewerEx;
import fr.ralbetor.palette.palettedataviewerextend.RectangleColorEx;
import fr.ralbetor.palette.palettedataviewerextend.SeuilLabelEx;
import fr.ralbetor.palette.viewers.IbViewerPalette;
import fr.ralbetor.palette.viewers.ViewerPaletteOptions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Test;

/** Gradient palette model, palette data viewer and its editors, palette options. */
public class PaletteViewerTest {

    /**
     * Set by show and disposed after each test by close.
     */
    private JFrame frame;

    @After
    public void close() throws Exception {
        // Only tests that showed a component have a frame to dispose.
        if (frame != null)
            SwingUtilities.invokeAndWait(frame::dispose);
    }

    /** Black to white over 3 bands between 20 and 80, in a range of 0 to 100. */
    static GradientPaletteEx palette() throws Exception {
        GradientPaletteEx p = (GradientPaletteEx) GradientpaletteFactory.createGradientPalette();
        p.setNom("gris");
        p.setSymetrique(false);
        p.setInputRange(GradientPaletteEx.INPUTRANGE_UNDEFINED);
        p.setRangeMin(0);
        p.setRangeMax(100);
        // Three bands between the origin 20 and the maximum 80 are each 20 wide: 20 to 40, 40 to
        // 60 and 60 to 80.
        p.setNbPlages(3);
        GradientSegmentXml s = GradientpaletteFactory.createGradientSegmentXml();
        s.setColor1(Color.black);
        s.setColor2(Color.white);
        p.setGradientSegmentXmls(new GradientSegmentXml[] { s });
        p.setSeuilOrigine(20);
        p.setSeuilMax(80);
        return p;
    }

    /**
     * Depth-first search of c's descendants in tree order; c itself is never included.
     */
    static <T> List<T> all(Container c, Class<T> k) {
        List<T> l = new ArrayList<>();
        for (Component x : c.getComponents()) {
            if (k.isInstance(x))
                l.add(k.cast(x));
            if (x instanceof Container)
                l.addAll(all((Container) x, k));
        }
        return l;
    }

    /**
     * c goes straight into the content pane and fills the 420 by 140 frame; the empty
     * invokeAndWait lets tasks queued while showing run before the caller reads sizes or colours.
     */
    private Component show(Component c) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.getContentPane().add(c);
            frame.setSize(420, 140);
            frame.setVisible(true);
        });
        SwingUtilities.invokeAndWait(() -> { });
        return c;
    }

    /** Waits for the modal dialog an editor opened, then lets the caller act in it on the EDT. */
    private static void inDialog(java.util.function.Consumer<JDialog> action) throws Exception {
        // Polls up to 100 times at 50 ms intervals, about 5 seconds; once a pass finds a showing
        // JDialog, the last one found is kept.
        JDialog d = null;
        for (int i = 0; i < 100 && d == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    d = (JDialog) w;
        }
        assertNotNull("editor dialog", d);
        final JDialog dd = d;
        SwingUtilities.invokeAndWait(() -> action.accept(dd));
        // Waits up to about 5 seconds for the dialog to hide, then drains the EDT so that changes
        // made on closing are visible to the assertions.
        for (int i = 0; i < 100 && dd.isShowing(); i++)
            Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Collects the texts of the threshold labels, in label order.
     */
    private static String[] texts(PaletteDataViewerEx v) {
        SeuilLabel[] l = v.getPaletteDataSeuilRenderer().getSeuilLabels();
        String[] s = new String[l.length];
        for (int i = 0; i < l.length; i++)
            s[i] = l[i].getText();
        return s;
    }

    @Test
    public void gradientTableShownAndThresholdEdited() throws Exception {
        GradientPaletteEx p = palette();
        TableModel t = p.getTableModel();
        // origin row, band below the origin, 3 gradient bands, band up to the range end
        assertEquals(6, t.getRowCount());
        // Row 1 holds the origin threshold, 20.
        assertEquals(20.0, t.getValueAt(1, 0));
        assertEquals(new Color(85, 85, 85), t.getValueAt(3, 1));

        PaletteDataViewerEx v = (PaletteDataViewerEx) PalettedataviewerFactory.createPaletteDataViewer();
        v.setModel(t);
        show(v);
        RectangleColorEx[] rc = new RectangleColorEx[6];
        for (int i = 0; i < 6; i++)
            rc[i] = (RectangleColorEx) v.getPaletteDataCouleurRenderers(0).getRectangleColors(i);
        // Row 3, the middle gradient band, holds grey 85, one third of the way from black to
        // white, and its rectangle shows the same colour.
        assertEquals(t.getValueAt(3, 1), rc[3].getBackground());
        // the three gradient bands share the width left by the three fixed ones
        assertTrue(rc[2].getWidth() > 0 && Math.abs(rc[2].getWidth() - rc[4].getWidth()) <= 1);
        // The origin 20 shows twice, for rows 0 and 1, followed by the band ends 40, 60 and 80 and
        // the range end 100.
        assertArrayEquals(new String[] { "20.0", "20.0", "40.0", "60.0", "80.0", "100.0" }, texts(v));

        // clicking the origin threshold asks for its value; 50 moves the gradient up
        SeuilLabelEx origin = (SeuilLabelEx) v.getPaletteDataSeuilRenderer().getSeuilLabels(1);
        // The click opens a modal dialog, so it is queued and any exception is rethrown unchecked
        // on the EDT.
        SwingUtilities.invokeLater(() -> {
            try {
                v.clickOnSeuil(origin);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        inDialog(d -> {
            all(d, JTextField.class).get(0).setText("50");
            // The dialog's default button confirms the typed value.
            d.getRootPane().getDefaultButton().doClick();
        });
        assertEquals(50.0, p.getSeuilOrigine(), 0);
        assertEquals(50.0, t.getValueAt(1, 0));
        // With the origin at 50 and the maximum still 80, the three bands are 10 wide: 60, 70 and
        // 80; the first label keeps 20.
        assertArrayEquals(new String[] { "20.0", "50.0", "60.0", "70.0", "80.0", "100.0" }, texts(v));
    }

    @Test
    public void colourChosenForABand() throws Exception {
        PaletteDataEx data = (PaletteDataEx) PalettedataFactory.createPaletteData();
        data.setNom("seuils");
        data.setSeuilOrigine(0);
        // Three bands ending at 10, 20 and 30, coloured blue, green and yellow.
        data.setPlages(new double[] { 10, 20, 30 }, new Color[] { Color.blue, Color.green, Color.yellow },
                new boolean[3], new String[] { "", "", "" });
        TableModel t = data.getTableModel();
        PaletteDataViewerEx v = (PaletteDataViewerEx) PalettedataviewerFactory.createPaletteDataViewer();
        v.setModel(t);
        show(v);
        RectangleColorEx r2 = (RectangleColorEx) v.getPaletteDataCouleurRenderers(0).getRectangleColors(2);
        // Rectangle 2 shows band 1's green, so rectangle indexes run one above band indexes.
        assertEquals(Color.green, r2.getBackground());

        // Queued, since the colour dialog is modal.
        SwingUtilities.invokeLater(() -> v.clickOnRectangle(r2));
        inDialog(d -> {
            all(d, JColorChooser.class).get(0).setColor(Color.red);
            d.getRootPane().getDefaultButton().doClick();
        });
        assertEquals(Color.red, data.getPlages(1).getColor());
        assertEquals(Color.red, r2.getBackground());

        // cancelling leaves the colour
        SwingUtilities.invokeLater(() -> v.clickOnRectangle(r2));
        inDialog(d -> {
            all(d, JColorChooser.class).get(0).setColor(Color.black);
            // Hiding the dialog without its default button must keep the colour.
            d.setVisible(false);
        });
        assertEquals(Color.red, data.getPlages(1).getColor());
    }

    @Test
    public void optionsPanelSetsAndResetsThresholds() throws Exception {
        GradientPaletteEx p = palette();
        p.getTableModel();
        // Points the units manager at a test resource, then reads it at once.
        System.setProperty(UnitsManagerFactory.UNITS_MANAGER_XML_URL_PROP,
                PaletteViewerTest.class.getResource("/fr/ralbetor/javax/units/unitsmanager.xml").toString());
        UnitsManagerFactory.getCurrentUnitsManager(); // read here, before the view paints
        DPanelView2D view = new DPanelView2D();
        DimensionFactory df = DimensionFactory.getInstance();
        view.setDimensions(new DataDimension[] { df.createDataDimension("PX", "x", "mm", true),
                df.createDataDimension("PA", "amplitude", "dB", true) });
        ViewerPaletteOptions o = new ViewerPaletteOptions(view, p, Color.lightGray, false, true, true, true, null,
                ViewerPaletteOptions.VIEW_PANEL);
        show(o);
        List<JTextField> f = all(o, JTextField.class);
        // The first field shows the maximum threshold 80 and the second the origin 20.
        JTextField haut = f.get(0), bas = f.get(1);
        assertEquals("80.0", haut.getText());
        assertEquals("20.0", bas.getText());

        SwingUtilities.invokeAndWait(() -> {
            haut.setText("90");
            // postActionEvent fires the field's action listeners as Enter would.
            haut.postActionEvent();
        });
        assertEquals(90.0, p.getSeuilMax(), 0);
        assertEquals("90.0", haut.getText());

        // The first button resets the thresholds to the range ends, 0 and 100.
        SwingUtilities.invokeAndWait(() -> all(o, JButton.class).get(0).doClick());
        assertEquals(0.0, p.getSeuilOrigine(), 0);
        assertEquals(100.0, p.getSeuilMax(), 0);
        assertEquals("0.0", bas.getText());
    }

    /**
     * Builds the same options panel as the test above, with a chosen amplitude flag and a vertical
     * display offset.
     */
    private ViewerPaletteOptions options(GradientPaletteEx p, boolean amplitude, double offset) throws Exception {
        System.setProperty(UnitsManagerFactory.UNITS_MANAGER_XML_URL_PROP,
                PaletteViewerTest.class.getResource("/fr/ralbetor/javax/units/unitsmanager.xml").toString());
        UnitsManagerFactory.getCurrentUnitsManager();
        DPanelView2D view = new DPanelView2D();
        DimensionFactory df = DimensionFactory.getInstance();
        view.setDimensions(new DataDimension[] { df.createDataDimension("PX", "x", "mm", true),
                df.createDataDimension("PA", "amplitude", "dB", true) });
        view.getPanelGraduationVertical().setOffsetPermanentDisplayV(offset, false);
        ViewerPaletteOptions o = new ViewerPaletteOptions(view, p, Color.lightGray, false, amplitude, true, true, null,
                ViewerPaletteOptions.VIEW_PANEL);
        show(o);
        return o;
    }

    @Test
    public void thresholdEditedUnderADisplayOffset() throws Exception {
        GradientPaletteEx p = palette();
        p.getTableModel();
        ViewerPaletteOptions o = options(p, true, 10);
        JTextField haut = all(o, JTextField.class).get(0);
        // With an offset of 10 the maximum 80 is shown as 90.
        assertEquals("90.0", haut.getText());
        // 35 shown is 25, still above the origin of 20
        SwingUtilities.invokeAndWait(() -> {
            haut.setText("35");
            haut.postActionEvent();
        });
        // 35 typed minus the offset of 10 stores 25.
        assertEquals(25.0, p.getSeuilMax(), 0);
    }

    @Test
    public void fieldsFollowANewPalette() throws Exception {
        GradientPaletteEx p = palette(), q = palette();
        p.getTableModel();
        q.setSeuilMax(60);
        ViewerPaletteOptions o = options(p, true, 0);
        // After switching palettes on the EDT, the field shows q's maximum of 60.
        SwingUtilities.invokeAndWait(() -> o.setGradientPaletteEx(q));
        assertEquals("60.0", all(o, JTextField.class).get(0).getText());
    }

    @Test
    public void linkedPalettesStillFollowAfterAFailedCopy() throws Exception {
        GradientPaletteEx a = palette(), b = palette(), c = palette();
        b.setNom("b");
        c.setNom("c");
        a.linkTo(b, false);
        b.setTypePalette(GradientPaletteEx.TYPEPALETTE_PALIERDB); // dB steps, but no paliers: b cannot be rebuilt
        try {
            // The change spreads to the linked b and fails there with a RuntimeException.
            a.setNbPlages(4);
            fail("b has no paliers");
        } catch (RuntimeException expected) {
        }
        // After b is unlinked, a new link must still carry changes: five bands reach c.
        a.removeLinkTo(b);
        a.linkTo(c, false);
        a.setNbPlages(5);
        assertEquals(5, c.getNbPlages());
    }

    @Test
    public void equalRenderersAreFoundInAHashSet() throws Exception {
        // New renderers must be equal to, and hash like, the ones already in the set.
        java.util.Set<Object> s = new java.util.HashSet<>();
        s.add(PalettedataviewerFactory.createPaletteDataSeuilRenderer());
        s.add(PalettedataviewerFactory.createPaletteDataCouleurRenderer());
        assertTrue(s.contains(PalettedataviewerFactory.createPaletteDataSeuilRenderer()));
        assertTrue(s.contains(PalettedataviewerFactory.createPaletteDataCouleurRenderer()));
    }

    @Test
    public void copyFromAPaletteWithoutParticularValues() throws Exception {
        GradientPaletteEx a = palette(), b = palette();
        a.setNbPlages(5);
        a.setSeuilMax(70);
        // a has no particular values, and copyFrom must handle that.
        assertNull(a.getParticularValuesXmls());
        b.copyFrom(a, true);
        assertEquals(5, b.getNbPlages());
        assertEquals(70.0, b.getSeuilMax(), 0);
        // a vetoed setter stops the copy and is reported
        a.setNbPlages(6);
        // Vetoes every change of nbPlages on b.
        b.addVetoableChangeListener(e -> {
            if ("nbPlages".equals(e.getPropertyName()))
                throw new java.beans.PropertyVetoException("no", e);
        });
        // Resets the error count, so the one error checked below comes from this copy.
        fr.ralbetor.application.errtrace.Trace.resetStats();
        b.copyFrom(a, true);
        // The veto keeps b at 5 bands and traces exactly one error.
        assertEquals(5, b.getNbPlages());
        assertEquals(1, fr.ralbetor.application.errtrace.Trace.getErrors());
    }

    /**
     * Bean that holds a fixed table; its listener methods accept listeners and ignore them.
     */
    public static class Fiche {
        private final TableModel table;
        Fiche(TableModel t) { table = t; }
        public TableModel getTableModel() { return table; }
        public void addPropertyChangeListener(java.beans.PropertyChangeListener l) { }
        public void removePropertyChangeListener(java.beans.PropertyChangeListener l) { }
    }

    @Test
    public void busBoundViewerTakesTheTableOfItsItem() throws Exception {
        TableModel t = palette().getTableModel();
        // A producer on the bus named Palettes offers a data item built from the Fiche.
        IbDataProducer producer = new IbDataProducer();
        producer.setInfoBusName("Palettes");
        producer.addDataItem(new IbImmediateDataItem(new Fiche(t), "tableModel", "infobus:/Palettes/palette", "tableModel"));
        producer.start();
        IbViewerPalette ibp = new IbViewerPalette();
        ibp.setDataItemName("tableModel");
        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.BorderLayout());
        panel.add(ibp);
        show(panel);
        IbSwingPlugger plugger = new IbSwingPlugger();
        plugger.setActionList(new javax.swing.Action[0]);
        // Walks the panel's tree with the plugger before plugAll connects it to Palettes.
        new RecursiveIbComponentTreeTraversal(plugger).traverse(panel);
        plugger.plugAll("Palettes", "infobus:/Palettes/palette");
        try {
            // The viewer shows one rectangle per table row, and row 3 has the table's colour.
            assertEquals(t.getRowCount(), ibp.getPaletteDataCouleurRenderers(0).getRectangleColorsLength());
            assertEquals(t.getValueAt(3, 1), ibp.getPaletteDataCouleurRenderers(0).getRectangleColors(3).getBackground());
        } finally {
            // Unplugged and stopped even when an assertion fails, so no connection outlives the
            // test.
            plugger.unplugAll();
            producer.stop();
        }
    }
}
