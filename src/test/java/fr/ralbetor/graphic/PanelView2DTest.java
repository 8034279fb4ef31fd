package fr.ralbetor.graphic;

import static org.junit.Assert.*;

import fr.ralbetor.dimension.CurveND;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.MutableIntervalND;
import fr.ralbetor.dimension.impl.DimensionedDouble;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.support.CurveArray2D;
import fr.ralbetor.dimension.support.RasterDefault;
import fr.ralbetor.dimension.support.SurfaceArrayNDStep_IO;
import fr.ralbetor.dimension.support.SurfaceArray3D;
import fr.ralbetor.graphic.awt2d.implextend.DPanelView2D;
import fr.ralbetor.graphic.impl.GraphicDataItemConsumer;
import fr.ralbetor.graphic.implextend.EditableGCurveImplEx;
import fr.ralbetor.graphic.implextend.GraphicBagImplEx;
import fr.ralbetor.graphic.implextend.IbGraphicBagEx;
import fr.ralbetor.infobus.BasicDataConsumer;
import fr.ralbetor.infobus.BasicDataProducer;
import fr.ralbetor.infobus.DDataProducer;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.infobus.DefaultBeanDataItemProducer;
import fr.ralbetor.infobus.InfobusFlavors;
import fr.ralbetor.infobus.producers.DefaultImmediateDataItem;
import fr.ralbetor.graphic.implextend.GraphicConstructorImplEx;
import fr.ralbetor.javax.units.UnitsManagerFactory;
import fr.ralbetor.palette.gradientpalette.GradientSegmentXml;
import fr.ralbetor.palette.gradientpalette.GradientpaletteFactory;
import fr.ralbetor.palette.gradientpaletteextend.GradientPaletteEx;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J22: the 2-D view of curves, surfaces, images, grid, zoom and cursors, saved as JPEG. */
public class PanelView2DTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JFrame frame;

    @BeforeClass
    public static void units() {
        System.setProperty(UnitsManagerFactory.UNITS_MANAGER_XML_URL_PROP,
                UnitsManagerFactory.class.getResource("unitsmanager.xml").toString());
        UnitsManagerFactory.getCurrentUnitsManager();
    }

    @After
    public void close() throws Exception {
        if (frame != null)
            SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    public void curveSurfaceGridZoomCursorSavedAsJpeg() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimension x = df.createDataDimension("J22_X", "x", "mm", true);
        DataDimension y = df.createDataDimension("J22_Y", "y", "mm", true);
        DataDimension a = df.createDataDimension("J22_A", "amplitude", "dB", true);

        // the view's bag: a root bag filled through its 2-D sub-bag
        GraphicBagImplEx bag = (GraphicBagImplEx) fr.ralbetor.graphic.impl.ImplFactory.createGraphicBagImpl();
        bag.addGraphicBags(fr.ralbetor.graphic.awt2d.impl.ImplFactory.createGraphicBagImpl2D());

        GradientPaletteEx pal = (GradientPaletteEx) GradientpaletteFactory.createGradientPalette();
        pal.setNom("palettedefaut");
        pal.setSymetrique(false);
        pal.setInputRange(6);
        pal.setRangeMin(0);
        pal.setRangeMax(100);
        pal.setNbPlages(8);
        GradientSegmentXml seg = GradientpaletteFactory.createGradientSegmentXml();
        seg.setColor1(Color.blue);
        seg.setColor2(Color.cyan);
        pal.setGradientSegmentXmls(new GradientSegmentXml[] { seg });
        pal.setSeuilOrigine(0);
        pal.setSeuilMax(100);
        bag.add("palettedefaut", pal.getTableModel(), null);

        // a 10 x 10 surface over x 0..50, y 0..50, its amplitude rising with x
        short[][] vu = new short[10][10];
        for (int v = 0; v < 10; v++)
            for (int u = 0; u < 10; u++)
                vu[v][u] = (short) (10 * u);
        SurfaceArray3D surface = new SurfaceArray3D(new String[] { "J22_X", "J22_Y", "J22_A" }, vu);
        surface.setStepU(5);
        surface.setStepV(5);
        GraphicObject gs = bag.add("surface", surface, GraphicConstructorImplEx.NOM_LAYER_IMAGE);

        // a rising line from (0, 0) to (100, 50)
        double[] cx = new double[101], cy = new double[101];
        for (int i = 0; i <= 100; i++) {
            cx[i] = i;
            cy[i] = i / 2.0;
        }
        MutableIntervalND bounds = df.createIntervalND(new DataDimension[] { x, y });
        bounds.setMins(new double[] { 0, 0 });
        bounds.setMaxs(new double[] { 100, 50 });
        GraphicObject gc = bag.add("courbe", new CurveArray2D(new String[] { "J22_X", "J22_Y" }, cx, cy, bounds),
                GraphicConstructorImplEx.NOM_LAYER_COURBE);
        gc.setColor(Color.red);

        // a cursor at x = 40
        DimensionedDouble cur = fr.ralbetor.dimension.impl.ImplFactory.createDimensionedDouble();
        cur.setDataDimension((DataDimensionImpl) x);
        cur.setVal(40);
        GraphicObject gk = bag.add("curseur", cur, GraphicConstructorImplEx.NOM_LAYER_CURSEUR);
        gk.setColor(Color.green);

        DPanelView2D view = new DPanelView2D();
        SwingUtilities.invokeAndWait(() -> {
            view.setDimensions(new DataDimension[] { x, y, a });
            view.addGraphicBag(bag);
            view.setLayersUsedForInterval(new String[] { GraphicConstructorImplEx.NOM_LAYER_IMAGE,
                    GraphicConstructorImplEx.NOM_LAYER_COURBE });
            for (String l : new String[] { GraphicConstructorImplEx.NOM_LAYER_IMAGE, GraphicConstructorImplEx.NOM_LAYER_COURBE,
                    GraphicConstructorImplEx.NOM_LAYER_CURSEUR, GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE })
                view.getVue().addSelectedLayer(l);
            frame = new JFrame("J22");
            frame.getContentPane().add(view);
            frame.setSize(500, 400);
            frame.setVisible(true);
        });
        SwingUtilities.invokeAndWait(() -> { });

        // on screen: the surface in the palette's blues, the red curve, the green cursor, the grid
        BufferedImage scr = screen(view.getVue());
        assertTrue("surface", count(scr, c -> c.getBlue() > 200 && c.getRed() < 40) > 5000);
        assertTrue("curve", count(scr, c -> c.equals(Color.red)) > 50);
        assertTrue("cursor", count(scr, c -> c.equals(Color.green)) > 50);
        assertTrue("grid", count(scr, c -> c.getRed() == c.getGreen() && c.getGreen() == c.getBlue() && c.getRed() > 60) > 200);

        // a Ctrl-drag over the left half zooms the view in
        GraphicBagView gbv = (GraphicBagView) view.getViews().next();
        double xmax = gbv.getInterval().getMaxs(0);
        Component vue = view.getVue();
        int w = vue.getWidth(), h = vue.getHeight();
        SwingUtilities.invokeAndWait(() -> {
            int ctrl = InputEvent.CTRL_DOWN_MASK;
            vue.dispatchEvent(new MouseEvent(vue, MouseEvent.MOUSE_PRESSED, 0, ctrl | InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON1));
            vue.dispatchEvent(new MouseEvent(vue, MouseEvent.MOUSE_DRAGGED, 0, ctrl | InputEvent.BUTTON1_DOWN_MASK, w / 2, h - 10, 1, false, MouseEvent.NOBUTTON));
            vue.dispatchEvent(new MouseEvent(vue, MouseEvent.MOUSE_RELEASED, 0, ctrl, w / 2, h - 10, 1, false, MouseEvent.BUTTON1));
        });
        SwingUtilities.invokeAndWait(() -> { });
        double zoomed = gbv.getInterval().getMaxs(0);
        assertTrue("zoomed from " + xmax + " to " + zoomed, zoomed < xmax * 0.7);

        File jpg = tmp.newFile("vue.jpg");
        view.writeToFile(jpg, 400, 300, 0);
        BufferedImage im = ImageIO.read(jpg);
        assertEquals(400, im.getWidth());
        assertEquals(300, im.getHeight());
        assertTrue("curve colour in the JPEG",
                count(im, c -> c.getRed() > 120 && c.getRed() > c.getGreen() + 60 && c.getRed() > c.getBlue() + 60) > 50);
    }

    @Test
    public void imageOfARasterDefault() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimension x = df.createDataDimension("J22I_X", "x", "mm", true);
        DataDimension y = df.createDataDimension("J22I_Y", "y", "mm", true);
        DataDimension a = df.createDataDimension("J22I_A", "amplitude", "dB", true);
        GraphicBagImplEx bag = (GraphicBagImplEx) fr.ralbetor.graphic.impl.ImplFactory.createGraphicBagImpl();
        bag.addGraphicBags(fr.ralbetor.graphic.awt2d.impl.ImplFactory.createGraphicBagImpl2D());
        // a palette from blue (0) to red (100)
        GradientPaletteEx pal = (GradientPaletteEx) GradientpaletteFactory.createGradientPalette();
        pal.setNom("palettedefaut");
        pal.setSymetrique(false);
        pal.setInputRange(6);
        pal.setRangeMin(0);
        pal.setRangeMax(100);
        pal.setNbPlages(8);
        GradientSegmentXml seg = GradientpaletteFactory.createGradientSegmentXml();
        seg.setColor1(Color.blue);
        seg.setColor2(Color.red);
        pal.setGradientSegmentXmls(new GradientSegmentXml[] { seg });
        pal.setSeuilOrigine(0);
        pal.setSeuilMax(100);
        bag.add("palettedefaut", pal.getTableModel(), null);

        // 4 rows of 4 shorts: the lower rows (y) below 50, the upper ones above
        String[] dims = { "J22I_X", "J22I_Y", "J22I_A" };
        File f = tmp.newFile("image.dat");
        SurfaceArrayNDStep_IO w = new SurfaceArrayNDStep_IO(f, 4, short.class, dims);
        w.setModeAccess(1);
        for (short v : new short[] { 10, 20, 70, 80 })
            w.writeSequence(new short[] { v, v, v, v });
        w.close();
        SurfaceArrayNDStep_IO src = new SurfaceArrayNDStep_IO(f, true, dims);
        bag.add("image", new RasterDefault(dims, src), GraphicConstructorImplEx.NOM_LAYER_IMAGE);

        DPanelView2D view = new DPanelView2D();
        SwingUtilities.invokeAndWait(() -> {
            view.setDimensions(new DataDimension[] { x, y, a });
            view.addGraphicBag(bag);
            view.setLayersUsedForInterval(new String[] { GraphicConstructorImplEx.NOM_LAYER_IMAGE });
            view.getVue().addSelectedLayer(GraphicConstructorImplEx.NOM_LAYER_IMAGE);
            frame = new JFrame("J22 image");
            frame.getContentPane().add(view);
            frame.setVisible(true);
        });
        // the palette's colour of each row fills a band, y rising up the screen; again once resized
        int[] colours = bag.getPalette("palettedefaut").getTabInt(); // palette from 0
        for (int height : new int[] { 300, 450 }) {
            SwingUtilities.invokeAndWait(() -> frame.setSize(400, height));
            SwingUtilities.invokeAndWait(() -> { });
            BufferedImage scr = screen(view.getVue());
            int n = scr.getWidth() * scr.getHeight();
            for (int v : new int[] { 10, 20, 70, 80 })
                assertTrue(v + " at " + height, count(scr, c -> c.getRGB() == colours[v]) > n / 10);
            assertEquals(colours[80], scr.getRGB(scr.getWidth() / 2, 2));
            assertEquals(colours[10], scr.getRGB(scr.getWidth() / 2, scr.getHeight() - 3));
        }
        src.close();
    }

    @Test
    public void shiftKeepsSelectionAndCtrlDragMovesAVertexOnAMirroredView() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimension x = df.createDataDimension("J22E_X", "x", "mm", true);
        DataDimension y = df.createDataDimension("J22E_Y", "y", "mm", true);
        MutableIntervalND bounds = df.createIntervalND(new DataDimension[] { x, y });
        bounds.setMins(new double[] { 0, 0 });
        bounds.setMaxs(new double[] { 100, 100 });
        // a caller's editable model, indexed 0..2 as the editable curve counts its points
        double[][] xy = { { 0, 50, 100 }, { 0, 50, 100 } };
        CurveArray2D c = new CurveArray2D(new String[] { "J22E_X", "J22E_Y" }, xy[0], xy[1], bounds) {
            public double getMaxValue(int p, double[] f) { return 2; }
            public void doSetValue(double[] p, int d, double v) { xy[d][(int) p[0]] = v; }
        };
        GraphicBagImplEx bag = (GraphicBagImplEx) fr.ralbetor.graphic.impl.ImplFactory.createGraphicBagImpl();
        bag.addGraphicBags(fr.ralbetor.graphic.awt2d.impl.ImplFactory.createGraphicBagImpl2D());
        EditableGCurveImplEx ec = new EditableGCurveImplEx();
        ec.setName("courbe");
        ec.setSource(c);
        bag.add(ec, GraphicConstructorImplEx.NOM_LAYER_COURBE);
        DPanelView2D view = new DPanelView2D();
        Component vue = view.getVue();
        SwingUtilities.invokeAndWait(() -> {
            view.setDimensions(new DataDimension[] { x, y });
            view.addGraphicBag(bag);
            view.getVue().addSelectedLayer(GraphicConstructorImplEx.NOM_LAYER_COURBE);
            frame = new JFrame("J22 edit");
            frame.getContentPane().add(view);
            frame.setSize(400, 400);
            frame.setVisible(true);
            view.mirror(); // origin on the right
            // Shift pressed and released on a new view: selection again after the temporary pan
            for (KeyListener l : vue.getKeyListeners()) {
                l.keyPressed(new KeyEvent(vue, KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
                l.keyReleased(new KeyEvent(vue, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
            }
        });
        assertEquals(1, view.getVue().getInteractorMode());
        screen(vue);
        // a Ctrl-drag of the middle vertex 20 pixels down moves it
        GraphicBagView gbv = (GraphicBagView) view.getViews().next();
        double[] p = { 50, 50 };
        gbv.getTransformer().transform(gbv.getTransformer().getDimensions(), p);
        int px = (int) Math.round(p[0]), py = (int) Math.round(p[1]);
        SwingUtilities.invokeAndWait(() -> {
            int ctrl = InputEvent.CTRL_DOWN_MASK;
            vue.dispatchEvent(new MouseEvent(vue, MouseEvent.MOUSE_PRESSED, 0, ctrl | InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1));
            for (int dy : new int[] { 2, 20 })
                vue.dispatchEvent(new MouseEvent(vue, MouseEvent.MOUSE_DRAGGED, 0, ctrl | InputEvent.BUTTON1_DOWN_MASK, px, py + dy, 1, false, MouseEvent.NOBUTTON));
            vue.dispatchEvent(new MouseEvent(vue, MouseEvent.MOUSE_RELEASED, 0, ctrl, px, py + 20, 1, false, MouseEvent.BUTTON1));
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(50, xy[0][1], 1e-9);
        assertTrue("vertex moved to " + xy[1][1], xy[1][1] < 45);
    }

    @Test
    public void boxOfAnArrayCurveWithoutBoundsCoversItsLastPoint() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimension[] dims = { df.createDataDimension("J22A_X", "x", "mm", true), df.createDataDimension("J22A_Y", "y", "mm", true) };
        double[][] v = { { 0, 1, 2, 3 }, { 0, 1, 2, 10 } };
        Object model = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { CurveND.class, ModelArrayND.class },
                (o, m, a) -> m.getName().equals("getDimensions") ? dims : m.getName().equals("getArrayValues") ? v[(Integer) a[0]]
                        : m.getName().equals("getMaxValue") ? 3.0 : m.getName().equals("getMinValue") ? 0.0 : null);
        GraphicObject g = fr.ralbetor.graphic.impl.ImplFactory.createGCurveNDImpl();
        g.setSource(model);
        assertEquals(10, g.getBoundingBox().getMaxs(1), 0);
        assertEquals(3, g.getBoundingBox().getMaxs(0), 0);
    }

    public static class Source {
        private final CurveArray2D courbe;
        Source(CurveArray2D c) { courbe = c; }
        public CurveArray2D getCourbe() { return courbe; }
        public void addPropertyChangeListener(PropertyChangeListener l) { }
        public void removePropertyChangeListener(PropertyChangeListener l) { }
        public String toString() { return "j22"; }
    }

    static class Root implements DataSource {
        public void setDatasAvailable(DDataProducer source) { }
        public boolean isDatasAvailable() { return true; }
        public void revokeDatas() { }
        public String toString() { return "j22"; }
    }

    @Test
    public void busDrivenBagPlotsAPublishedModel() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimension x = df.createDataDimension("J22B_X", "x", "mm", true);
        DataDimension y = df.createDataDimension("J22B_Y", "y", "mm", true);
        MutableIntervalND bounds = df.createIntervalND(new DataDimension[] { x, y });
        bounds.setMins(new double[] { 0, 0 });
        bounds.setMaxs(new double[] { 10, 10 });
        CurveArray2D c = new CurveArray2D(new String[] { "J22B_X", "J22B_Y" }, new double[] { 0, 10 },
                new double[] { 10, 0 }, bounds);

        // the bus bag, drawn through its 2-D sub-bag
        IbGraphicBagEx ib = IbGraphicBagEx.getIbGraphicBag();
        ib.getGraphicBag().addGraphicBags(fr.ralbetor.graphic.awt2d.impl.ImplFactory.createGraphicBagImpl2D());
        ib.start();
        BasicDataProducer producer = new BasicDataProducer(new Root());
        DefaultBeanDataItemProducer item = new DefaultBeanDataItemProducer(new Source(c), "courbe");
        item.addFlavor(InfobusFlavors.MODELND_IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
        producer.addDataItemProducer(item);
        producer.start();
        SwingUtilities.invokeAndWait(() -> { }); // the consumer fills the bag on the event thread

        // the builder made a consumer for the item, which put a curve of the model in the bag
        assertEquals(1, ib.getGraphicDataItemConsumersLength());
        GraphicDataItemConsumer gdic = ib.getGraphicDataItemConsumers(0);
        GraphicObject curve = gdic.getGCurveND();
        assertSame(c, curve.getSource());
        assertSame(curve, ib.getGraphicBag().getGraphicObjects(0));

        // a view bound to the bag's item shows it
        DPanelView2D view = new DPanelView2D();
        BasicDataConsumer viewBus = new BasicDataConsumer();
        SwingUtilities.invokeAndWait(() -> {
            view.setDimensions(new DataDimension[] { x, y });
            view.getVue().setDataItemName("/graphicBag");
            view.getVue().addSelectedLayer(gdic.getLayerName());
            frame = new JFrame("J22 bus");
            frame.getContentPane().add(view);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        viewBus.addDataItemConsumer(view.getVue());
        viewBus.start();
        SwingUtilities.invokeAndWait(() -> view.getVue().repaint());
        SwingUtilities.invokeAndWait(() -> { });
        try {
            assertSame(ib.getGraphicBag().getGraphicBags(0), ((GraphicBagView) view.getViews().next()).getGraphicBag());
            assertTrue("published curve drawn", count(screen(view.getVue()), col -> col.equals(Color.yellow)) > 50);
        } finally {
            // the view drops its bag on the event thread, between redraws
            SwingUtilities.invokeAndWait(() -> {
                try { viewBus.stop(); } catch (Exception e) { throw new RuntimeException(e); }
            });
        }
        // revoking the item takes the curve out of the bag
        producer.stop();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(0, ib.getGraphicBag().getGraphicObjectsLength());
        ib.stop();
    }

    private static BufferedImage screen(Component c) throws Exception {
        BufferedImage im = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> c.paint(im.getGraphics()));
        return im;
    }

    private static int count(BufferedImage im, Predicate<Color> p) {
        int n = 0;
        for (int j = 0; j < im.getHeight(); j++)
            for (int i = 0; i < im.getWidth(); i++)
                if (p.test(new Color(im.getRGB(i, j))))
                    n++;
        return n;
    }
}
