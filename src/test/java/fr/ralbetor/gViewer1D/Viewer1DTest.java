/*
 * Tests Viewer1D and IbViewer1D by painting them into a 300 x 200 off-screen image and counting
 * pixels of known colours. Courbes, a small table model, gives an X column and two curves with
 * fixed bounds and colours. A subclass adds a Y threshold, another model supplies images with
 * priorities and a particular value, and Mesure publishes Courbes on the bus. The helpers count,
 * rowOf and redEnds turn a painted image into numbers the asserts can test. paint sizes the viewer
 * before each draw, so every image has the same geometry.
 */
package fr.ralbetor.gViewer1D;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.table.AbstractTableModel;

import org.junit.Test;

/** Viewer1D given a table model draws its curves. */
public class Viewer1DTest {

    /** Column 0 is X, column 1 a rising line, column 2 a flat line at y = 2. */
    static class Courbes extends AbstractTableModel implements BorneViewer1D, ColorsViewer1D {
        /**
         * Y of the flat curve. The tests change it and then fire a table change to see the curve
         * move.
         */
        float plat = 2f;
        public int getRowCount() { return 11; }
        public int getColumnCount() { return 3; }
        public Class getColumnClass(int c) { return Float.class; }
        public Object getValueAt(int r, int c) {
            // Row r gives x = r and rising y = r, so with 11 rows both run 0..10, matching the
            // bounds below.
            return c == 0 ? (float) r : c == 1 ? (float) r : plat;
        }
        public float getMinX() { return 0; }
        public float getMaxX() { return 10; }
        public float getMinY() { return 0; }
        public float getMaxY() { return 10; }
        /**
         * The rising curve is expected in red and the flat one in blue, so the colours follow the
         * Y columns in order.
         */
        public Color[] getColors() { return new Color[] { Color.red, Color.blue }; }
        public Color getColorBackGround() { return Color.white; }
    }

    /**
     * Counts only pixels exactly equal to the colour; blended edge pixels are not counted.
     */
    private static int count(BufferedImage im, Color c) {
        int n = 0;
        for (int y = 0; y < im.getHeight(); y++)
            for (int x = 0; x < im.getWidth(); x++)
                if (im.getRGB(x, y) == c.getRGB())
                    n++;
        return n;
    }

    /**
     * The viewer is sized to the image's 300 x 200 first, then painted straight onto the image's
     * graphics with no window.
     */
    private static BufferedImage paint(Viewer1D v) {
        v.setSize(300, 200);
        BufferedImage im = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        v.paint(g);
        g.dispose();
        return im;
    }

    /** Row holding the most pixels of that colour. */
    private static int rowOf(BufferedImage im, Color c) {
        // best stays -1 when no pixel has the colour. On a tie the upper row wins, because only a
        // strictly greater count replaces it.
        int best = -1, max = 0;
        for (int y = 0; y < im.getHeight(); y++) {
            int n = 0;
            for (int x = 0; x < im.getWidth(); x++)
                if (im.getRGB(x, y) == c.getRGB())
                    n++;
            if (n > max) {
                max = n;
                best = y;
            }
        }
        return best;
    }

    /** Rows of the leftmost and rightmost red pixels. */
    private static int[] redEnds(BufferedImage im) {
        // Scanning column by column from the left, r[0] keeps the first red row met and r[1] is
        // overwritten by every later one. Screen rows grow downward, so a curve rising to the
        // right ends with r[0] > r[1].
        int[] r = { -1, -1 };
        for (int x = 0; x < im.getWidth(); x++)
            for (int y = 0; y < im.getHeight(); y++)
                if (im.getRGB(x, y) == Color.red.getRGB()) {
                    if (r[0] < 0)
                        r[0] = y;
                    r[1] = y;
                }
        return r;
    }

    @Test
    public void drawsEachColumnAsACurveAndFollowsTableChanges() {
        Viewer1D v = new Viewer1D();
        Courbes model = new Courbes();
        v.setModel(model);
        BufferedImage im = paint(v);
        int rouges = count(im, Color.red), bleus = count(im, Color.blue);
        // Each curve spans the whole x range across 300 pixels, so well over 100 pixels of its
        // colour are expected.
        assertTrue("rising curve drawn: " + rouges, rouges > 100);
        assertTrue("flat curve drawn: " + bleus, bleus > 100);

        int basse = rowOf(im, Color.blue);
        // y = 2 on a 0..10 scale should sit low on screen, below row 100 of 200.
        assertTrue("flat curve in the lower half", basse > 100);
        int[] ends = redEnds(im);
        assertTrue("rising curve goes up to the right", ends[0] > ends[1]);

        // Changing the field alone is not enough; the test fires the table event and expects the
        // viewer to redraw from it, with y = 8 landing in the upper half.
        model.plat = 8f;
        model.fireTableDataChanged();
        int haute = rowOf(paint(v), Color.blue);
        assertTrue("flat curve redrawn higher after the table changed", haute > 0 && haute < 100);
    }

    /** The same curves, points at y = 5 or more dropped. */
    static class CourbesSeuillees extends Courbes implements InhibeValViewer1D {
        /**
         * Only the max Y threshold is switched on, at 5. All the X thresholds are off, and the min
         * Y one is off too.
         */
        public boolean getFlagPriseEnCompteSeuilMinY() { return false; }
        public boolean getFlagPriseEnCompteSeuilMaxY() { return true; }
        public float getValeurPriseEnCompteSeuilMinY() { return 0; }
        public float getValeurPriseEnCompteSeuilMaxY() { return 5; }
        public boolean getFlagPriseEnCompteSeuilMinX() { return false; }
        public boolean getFlagPriseEnCompteSeuilMaxX() { return false; }
        public float getValeurPriseEnCompteSeuilMinX() { return 0; }
        public float getValeurPriseEnCompteSeuilMaxX() { return 0; }
    }

    @Test
    public void pointsBeyondAThresholdAreNotDrawn() {
        Viewer1D v = new Viewer1D();
        Courbes aCinq = new Courbes();
        // A flat curve at y = 5, painted first, gives the screen row of y = 5, the reference for
        // the threshold check below.
        aCinq.plat = 5f;
        v.setModel(aCinq);
        int ligneCinq = rowOf(paint(v), Color.blue);
        v.setModel(new CourbesSeuillees());
        BufferedImage im = paint(v);
        assertTrue("flat curve at y = 2 kept", count(im, Color.blue) > 100);
        int[] ends = redEnds(im);
        // The rightmost red pixel must lie below the y = 5 row, that is, at a larger screen row,
        // so the rising curve stops where it reaches the threshold. The flat curve at y = 2 stays
        // under it and is kept.
        assertTrue("rising curve drawn below y = 5 only: " + ends[1] + " / " + ligneCinq, ends[1] > ligneCinq);
    }

    /** A 4 x 2 image filled with one value; 7 is drawn in green. */
    static class Image implements DataBufferedViewer1D {
        final short valeur;
        final byte priorite;
        Image(int valeur, int priorite) { this.valeur = (short) valeur; this.priorite = (byte) priorite; }
        /**
         * Eight values fill 4 columns by 2 lines, all equal to valeur.
         */
        public short[] getDatas() { short[] d = new short[8]; java.util.Arrays.fill(d, valeur); return d; }
        public double getOffsetX() { return 0; }
        public double getOffsetY() { return 0; }
        public double getResolutionX() { return 1; }
        public double getResolutionY() { return 1; }
        public byte getNumCoin() { return 0; }
        public int getNbColonnes() { return 4; }
        public int getNbLignes() { return 2; }
        public byte getPriorite() { return priorite; }
        public short getMinVal() { return 0; }
        public short getMaxVal() { return 15; }
        public float getMinValUnit() { return 0; }
        public float getMaxValUnit() { return 1.5f; }
        public String getUnit() { return "V"; }
        public int getValeurParticulieresLength() { return 1; }
        public String getNameValeurParticulieres(int i) { return "sept"; }
        /**
         * The one particular value, 7, is given its own colour, green, instead of a palette
         * colour.
         */
        public short getValeurParticulieres(int i) { return 7; }
        public int getCouleurParticulieres(int i) { return 0x00FF00; }
    }

    @Test
    public void oneColumnOfImagesIsDrawnByPriorityWithParticularColours() {
        // Image 0 is all 7s at priority 2 and image 1 all 0s at priority 1. The higher priority
        // image is expected on top, so most of the area shows green.
        final Image[] images = { new Image(7, 2), new Image(0, 1) };
        Viewer1D v = new Viewer1D();
        v.setModel(new AbstractTableModel() {
            public int getRowCount() { return 2; }
            public int getColumnCount() { return 1; }
            public Class getColumnClass(int c) { return DataBufferedViewer1D.class; }
            public Object getValueAt(int r, int c) { return images[r]; }
        });
        BufferedImage im = paint(v);
        assertTrue("the higher priority image, in its particular colour, is on top",
                count(im, Color.green) > 5000);
        // Dropping image 0 to priority 0 and sending a table change puts the all-zero image on
        // top, leaving almost no green.
        images[0] = new Image(7, 0);
        v.tableChanged(new javax.swing.event.TableModelEvent(v.getModel()));
        assertTrue("now under the other one", count(paint(v), Color.green) < 200);
    }

    /** A source publishing its table model as the item "courbes". */
    public static class Mesure implements fr.ralbetor.infobus.DataSource {
        private final Courbes courbes = new Courbes();
        /**
         * The support builds a single producer for this source's bean property courbes, offered in
         * the immediate table-model flavour. getCourbes is that property.
         */
        private final fr.ralbetor.infobus.DataSourceSupport support = new fr.ralbetor.infobus.DataSourceSupport(this) {
            protected java.util.ArrayList createItemProducers() {
                fr.ralbetor.infobus.DefaultBeanDataItemProducer p =
                        new fr.ralbetor.infobus.DefaultBeanDataItemProducer(dataSrc, "courbes");
                p.addFlavor(fr.ralbetor.infobus.InfobusFlavors.TABLEMODEL_IMMEDIATE_AccessFlavor,
                        fr.ralbetor.infobus.producers.DefaultImmediateDataItem.class);
                java.util.ArrayList l = new java.util.ArrayList();
                l.add(p);
                return l;
            }
        };
        public Courbes getCourbes() { return courbes; }
        /**
         * The source's bus state lives in support; these three methods only forward to it.
         */
        public void setDatasAvailable(fr.ralbetor.infobus.DDataProducer p) throws fr.ralbetor.application.errtrace.AppliException { support.setDatasAvailable(p); }
        public boolean isDatasAvailable() { return support.isDatasAvailable(); }
        public void revokeDatas() throws fr.ralbetor.application.errtrace.AppliException { support.revokeDatas(); }
        /**
         * The name mesure matches the base path the plugger is given in the bus test.
         */
        public String toString() { return "mesure"; }
    }

    @Test
    public void ibViewer1DTakesItsModelFromABusItem() throws Exception {
        Mesure m = new Mesure();
        // The item is published before the viewer is plugged, with no producer passed.
        m.setDatasAvailable(null);
        IbViewer1D v = new IbViewer1D();
        v.setDataItemName("courbes");
        javax.swing.JPanel panel = new javax.swing.JPanel();
        panel.add(v);
        fr.ralbetor.infobus.SwingPlugger plugger = new fr.ralbetor.infobus.SwingPlugger();
        // The viewer asks for courbes relative to this base path, so it looks for the item of
        // source mesure.
        plugger.setRelativeItemBasePath("mesure");
        // traverse walks the panel to find the bus-aware viewer, and start binds it. After that,
        // the viewer's model must be the source's own table model, drawn like any other.
        plugger.traverse(panel);
        plugger.start();
        assertSame(m.getCourbes(), v.getModel());
        assertTrue(count(paint(v), Color.red) > 100);
        // Revoking the source's data must clear the viewer's model.
        m.revokeDatas();
        assertNull(v.getModel());
        plugger.stop();
    }
}
