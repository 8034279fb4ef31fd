/*
 * Tests the 2-D view stack: graphic bags holding curves, surfaces, rasters, palettes and cursors,
 * the DPanelView2D that shows them in a Swing frame, its mouse and key handling, JPEG export,
 * cloning, and filling a bag from the bus. Most tests register dimensions through the
 * DimensionFactory singleton with ids unique to the test, then add sources to a root bag that has
 * a 2-D sub-bag. They build the view and frame on the event thread, paint the view into an image
 * with screen and count pixels by colour with count. An empty invokeAndWait serves as a barrier so
 * events queued by earlier steps are handled before asserting. The frame field is shared with
 * close, which disposes it after each test.
 */
package fr.ralbetor.graphic;

import static org.junit.Assert.*;

import fr.ralbetor.dimension.CurveND;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.MutableIntervalND;
import fr.ralbetor.dimension.impl.DimensionedDouble;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.implextend.PointNDImplEx;
import fr.ralbetor.dimension.support.CurveArray2D;
import fr.ralbetor.dimension.support.RasterDefault;
import fr.ralbetor.dimension.support.SurfaceArrayNDStep_IO;
import fr.ralbetor.dimension.support.SurfaceArray3D;
import fr.ralbetor.graphic.awt2d.impl.GraphicBagImpl2D;
import fr.ralbetor.graphic.awt2d.impl.LayerImpl2D;
import fr.ralbetor.graphic.awt2d.implextend.DPanelView2D;
import fr.ralbetor.graphic.awt2d.implextend.GraphicBagImpl2DEx;
import fr.ralbetor.graphic.impl.GraphicDataItemConsumer;
import fr.ralbetor.graphic.implextend.EditableGCurveImplEx;
import fr.ralbetor.graphic.awt2d.implextend.Curseur2D;
import fr.ralbetor.graphic.awt2d.implextend.GInterval2D;
import fr.ralbetor.graphic.awt2d.implextend.PanelViewImpl2DEx;
import fr.ralbetor.graphic.awt2d.implextend.QuadrillageOscillo;
import fr.ralbetor.graphic.awt2d.implextend.Traceur2DShort;
import fr.ralbetor.graphic.implextend.Transformer3DImplEx;
import fr.ralbetor.graphic.impl.GIntervalNDImpl;
import fr.ralbetor.graphic.impl.Transformer3DImpl;
import fr.ralbetor.graphic.implextend.DGraphicsImplEx;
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
import java.awt.Graphics;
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

/** The 2-D view of curves, surfaces, images, grid, zoom and cursors, saved as JPEG. */
public class PanelView2DTest {

    /**
     * Each test gets a fresh folder for the JPEG and the raster file, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only by tests that open a window, and disposed of by close after each test.
     */
    private JFrame frame;

    @BeforeClass
    public static void units() {
        // The property points at the unitsmanager.xml resource next to UnitsManagerFactory and is
        // set before getCurrentUnitsManager is first called, once for the whole class.
        System.setProperty(UnitsManagerFactory.UNITS_MANAGER_XML_URL_PROP,
                UnitsManagerFactory.class.getResource("unitsmanager.xml").toString());
        UnitsManagerFactory.getCurrentUnitsManager();
    }

    @After
    public void close() throws Exception {
        // Disposal runs on the event thread. frame stays null in tests that open no window, and
        // then nothing is disposed.
        if (frame != null)
            SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    public void curveSurfaceGridZoomCursorSavedAsJpeg() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimension x = df.createDataDimension("Vue2D_X", "x", "mm", true);
        DataDimension y = df.createDataDimension("Vue2D_Y", "y", "mm", true);
        DataDimension a = df.createDataDimension("Vue2D_A", "amplitude", "dB", true);

        // the view's bag: a root bag filled through its 2-D sub-bag
        GraphicBagImplEx bag = (GraphicBagImplEx) fr.ralbetor.graphic.impl.ImplFactory.createGraphicBagImpl();
        bag.addGraphicBags(fr.ralbetor.graphic.awt2d.impl.ImplFactory.createGraphicBagImpl2D());

        // The palette is named palettedefaut, the name the raster test later reads back with
        // getPalette. It has 8 bands over 0..100 and one segment from blue to cyan, so its colours
        // keep full blue and no red, which is what the surface check counts.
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
        // With a null layer the palette is not placed on a layer; the bus test finds such a
        // palette in the bag's palette map by its name.
        bag.add("palettedefaut", pal.getTableModel(), null);

        // a 10 x 10 surface over x 0..50, y 0..50, its amplitude rising with x
        short[][] vu = new short[10][10];
        // Cell [v][u] holds 10 * u, so amplitudes run 0, 10, ..., 90 along x and are constant
        // along y.
        for (int v = 0; v < 10; v++)
            for (int u = 0; u < 10; u++)
                vu[v][u] = (short) (10 * u);
        SurfaceArray3D surface = new SurfaceArray3D(new String[] { "Vue2D_X", "Vue2D_Y", "Vue2D_A" }, vu);
        // Steps of 5 spread the 10 cells over 0..50 in x and in y.
        surface.setStepU(5);
        surface.setStepV(5);
        GraphicObject gs = bag.add("surface", surface, GraphicConstructorImplEx.NOM_LAYER_IMAGE);

        // a rising line from (0, 0) to (100, 50)
        double[] cx = new double[101], cy = new double[101];
        // 101 points with y = x / 2 take the curve from (0, 0) to (100, 50), the same box its
        // bounds are given.
        for (int i = 0; i <= 100; i++) {
            cx[i] = i;
            cy[i] = i / 2.0;
        }
        MutableIntervalND bounds = df.createIntervalND(new DataDimension[] { x, y });
        bounds.setMins(new double[] { 0, 0 });
        bounds.setMaxs(new double[] { 100, 50 });
        GraphicObject gc = bag.add("courbe", new CurveArray2D(new String[] { "Vue2D_X", "Vue2D_Y" }, cx, cy, bounds),
                GraphicConstructorImplEx.NOM_LAYER_COURBE);
        gc.setColor(Color.red);

        // a cursor at x = 40
        DimensionedDouble cur = fr.ralbetor.dimension.impl.ImplFactory.createDimensionedDouble();
        cur.setDataDimension((DataDimensionImpl) x);
        cur.setVal(40);
        GraphicObject gk = bag.add("curseur", cur, GraphicConstructorImplEx.NOM_LAYER_CURSEUR);
        gk.setColor(Color.green);
        // a labelled crosshair at (40, 20)
        PointNDImplEx pt = (PointNDImplEx) fr.ralbetor.dimension.impl.ImplFactory.createPointNDImpl();
        pt.setDimensions(new DataDimension[] { x, y });
        pt.setValue(new double[] { 40, 20 });
        bag.add("point", pt, GraphicConstructorImplEx.NOM_LAYER_CURSEUR).setColor(Color.magenta);

        DPanelView2D view = new DPanelView2D();
        SwingUtilities.invokeAndWait(() -> {
            // Only the image and curve layers are passed for the interval, so the cursor layer is
            // left out of it. The four selected layers are the ones the view draws, the grid among
            // them.
            view.setDimensions(new DataDimension[] { x, y, a });
            view.addGraphicBag(bag);
            view.setLayersUsedForInterval(new String[] { GraphicConstructorImplEx.NOM_LAYER_IMAGE,
                    GraphicConstructorImplEx.NOM_LAYER_COURBE });
            for (String l : new String[] { GraphicConstructorImplEx.NOM_LAYER_IMAGE, GraphicConstructorImplEx.NOM_LAYER_COURBE,
                    GraphicConstructorImplEx.NOM_LAYER_CURSEUR, GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE })
                view.getVue().addSelectedLayer(l);
            // The frame is built and shown on the event thread, like every other change to the
            // view.
            frame = new JFrame("Vue2D");
            frame.getContentPane().add(view);
            frame.setSize(500, 400);
            frame.setVisible(true);
        });
        // Empty task: it returns only once the layout and paint events queued before it have run.
        SwingUtilities.invokeAndWait(() -> { });

        // on screen: the surface in the palette's blues, the red curve, the green cursor, the grid
        BufferedImage scr = screen(view.getVue());
        // Blue over 200 with red under 40 matches the blue-to-cyan palette colours. The grid is
        // counted as grey pixels with equal channels brighter than 60.
        assertTrue("surface", count(scr, c -> c.getBlue() > 200 && c.getRed() < 40) > 5000);
        assertTrue("curve", count(scr, c -> c.equals(Color.red)) > 50);
        assertTrue("cursor", count(scr, c -> c.equals(Color.green)) > 50);
        assertTrue("grid", count(scr, c -> c.getRed() == c.getGreen() && c.getGreen() == c.getBlue() && c.getRed() > 60) > 200);

        // a Ctrl-drag over the left half zooms the view in
        GraphicBagView gbv = (GraphicBagView) view.getViews().next();
        double xmax = gbv.getInterval().getMaxs(0);
        Component vue = view.getVue();
        int w = vue.getWidth(), h = vue.getHeight();
        // Press, drag and release with Ctrl held, from near the top left to mid width near the
        // bottom, select about the left half, so the x max should drop below 70 % of its old
        // value. The release carries no button-down mask because the button is no longer held.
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
        // The view is written as a 400 x 300 image and read back with ImageIO, so size and colours
        // are checked as saved. JPEG compression shifts pixel values, so the checks use colour
        // ranges, not exact colours.
        view.writeToFile(jpg, 400, 300, 0);
        BufferedImage im = ImageIO.read(jpg);
        assertEquals(400, im.getWidth());
        assertEquals(300, im.getHeight());
        assertTrue("curve colour in the JPEG",
                count(im, c -> c.getRed() > 120 && c.getRed() > c.getGreen() + 60 && c.getRed() > c.getBlue() + 60) > 50);
        // the cursor and the crosshair (its labels need the view's unit combos, left out)
        assertTrue("cursor in the JPEG",
                count(im, c -> c.getGreen() > 120 && c.getGreen() > c.getRed() + 60 && c.getGreen() > c.getBlue() + 60) > 200);
        // The magenta crosshair is counted as high red and blue with low green.
        assertTrue("crosshair in the JPEG", count(im, c -> c.getRed() > 120 && c.getBlue() > 120 && c.getGreen() < 80) > 300);
        // a Ctrl double click unzooms, and the view's listeners are told of it
        java.util.List<String> told = new java.util.ArrayList<>();
        // The listener is added after the zoom, so it records only what the unzoom fires.
        gbv.addPropertyChangeListener(e -> told.add(e.getPropertyName()));
        // A Ctrl double click, click count 2, must restore the x max saved before zooming and fire
        // a property change named intervalND.
        SwingUtilities.invokeAndWait(() -> vue.dispatchEvent(
                new MouseEvent(vue, MouseEvent.MOUSE_CLICKED, 0, InputEvent.CTRL_DOWN_MASK, w / 2, h / 2, 2, false, MouseEvent.BUTTON1)));
        assertEquals(xmax, gbv.getInterval().getMaxs(0), 1e-9);
        assertTrue("unzoom told to the view's listeners: " + told, told.contains("intervalND"));
    }

    @Test
    public void imageOfARasterDefault() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimension x = df.createDataDimension("Vue2DI_X", "x", "mm", true);
        DataDimension y = df.createDataDimension("Vue2DI_Y", "y", "mm", true);
        DataDimension a = df.createDataDimension("Vue2DI_A", "amplitude", "dB", true);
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
        String[] dims = { "Vue2DI_X", "Vue2DI_Y", "Vue2DI_A" };
        File f = tmp.newFile("image.dat");
        // A writer of sequences of 4 shorts over the three dimensions. Each writeSequence call
        // adds one row of four equal values, so the rows are 10, 20, 70 and 80 in that order. The
        // file is closed before it is opened again for reading.
        SurfaceArrayNDStep_IO w = new SurfaceArrayNDStep_IO(f, 4, short.class, dims);
        w.setModeAccess(1);
        for (short v : new short[] { 10, 20, 70, 80 })
            w.writeSequence(new short[] { v, v, v, v });
        w.close();
        // Reopened for reading, the same file feeds a RasterDefault on the image layer. src is
        // closed at the end of the test.
        SurfaceArrayNDStep_IO src = new SurfaceArrayNDStep_IO(f, true, dims);
        bag.add("image", new RasterDefault(dims, src), GraphicConstructorImplEx.NOM_LAYER_IMAGE);

        DPanelView2D view = new DPanelView2D();
        SwingUtilities.invokeAndWait(() -> {
            view.setDimensions(new DataDimension[] { x, y, a });
            view.addGraphicBag(bag);
            view.setLayersUsedForInterval(new String[] { GraphicConstructorImplEx.NOM_LAYER_IMAGE });
            view.getVue().addSelectedLayer(GraphicConstructorImplEx.NOM_LAYER_IMAGE);
            frame = new JFrame("Vue2D image");
            frame.getContentPane().add(view);
            frame.setVisible(true);
        });
        // the palette's colour of each row fills a band, y rising up the screen; again once resized
        int[] colours = bag.getPalette("palettedefaut").getTabInt(); // palette from 0
        // Two heights in turn, so the same checks also cover a redraw after resizing.
        for (int height : new int[] { 300, 450 }) {
            SwingUtilities.invokeAndWait(() -> frame.setSize(400, height));
            SwingUtilities.invokeAndWait(() -> { });
            BufferedImage scr = screen(view.getVue());
            int n = scr.getWidth() * scr.getHeight();
            for (int v : new int[] { 10, 20, 70, 80 })
                assertTrue(v + " at " + height, count(scr, c -> c.getRGB() == colours[v]) > n / 10);
            // Two pixels from the top is the row written last (80) and three from the bottom the
            // row written first (10), so y rises up the screen.
            assertEquals(colours[80], scr.getRGB(scr.getWidth() / 2, 2));
            assertEquals(colours[10], scr.getRGB(scr.getWidth() / 2, scr.getHeight() - 3));
        }
        src.close();
    }

    @Test
    public void shiftKeepsSelectionAndCtrlDragMovesAVertexOnAMirroredView() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimension x = df.createDataDimension("Vue2DE_X", "x", "mm", true);
        DataDimension y = df.createDataDimension("Vue2DE_Y", "y", "mm", true);
        MutableIntervalND bounds = df.createIntervalND(new DataDimension[] { x, y });
        bounds.setMins(new double[] { 0, 0 });
        bounds.setMaxs(new double[] { 100, 100 });
        // the library's CurveArray2D (parameter range [0.5, 2.5]), writable for the drag
        double[][] xy = { { 0, 50, 100 }, { 0, 50, 100 } };
        // doSetValue is overridden to write into the shared arrays, so the drag's effect can be
        // read back from xy. The integer part of the parameter picks the point.
        CurveArray2D c = new CurveArray2D(new String[] { "Vue2DE_X", "Vue2DE_Y" }, xy[0], xy[1], bounds) {
            public void doSetValue(double[] p, int d, double v) { xy[d][(int) p[0]] = v; }
        };
        GraphicBagImplEx bag = (GraphicBagImplEx) fr.ralbetor.graphic.impl.ImplFactory.createGraphicBagImpl();
        bag.addGraphicBags(fr.ralbetor.graphic.awt2d.impl.ImplFactory.createGraphicBagImpl2D());
        // The editable curve wraps the writable source and is the object the Ctrl-drag edits.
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
            frame = new JFrame("Vue2D edit");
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
        // The view is painted once before its transformer is read below.
        screen(vue);
        // a Ctrl-drag of the middle vertex 20 pixels down moves it
        GraphicBagView gbv = (GraphicBagView) view.getViews().next();
        // p starts as the middle vertex (50, 50) in data units and is transformed in place into
        // pixels. The press therefore lands on the vertex, mirrored view or not.
        double[] p = { 50, 50 };
        gbv.getTransformer().transform(gbv.getTransformer().getDimensions(), p);
        int px = (int) Math.round(p[0]), py = (int) Math.round(p[1]);
        // Two drag steps, 2 then 20 pixels down, end with a release at +20. x must stay at 50,
        // while the vertex's y must fall below 45, since a move down the screen lowers the data y.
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
    public void cloneOfABagHasItsOwnLayerTreeAndListeners() throws Exception {
        GraphicBagImpl2DEx bag = (GraphicBagImpl2DEx) fr.ralbetor.graphic.awt2d.impl.ImplFactory.createGraphicBagImpl2D();
        // Three layers, so removing the middle one from the copy leaves a difference that can be
        // seen.
        for (String n : new String[] { "a", "b", "c" })
            bag.createLayer(n);
        // The list is synchronized so it can take events from whatever thread fires them.
        java.util.List<String> told = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        bag.addPropertyChangeListener(e -> told.add(e.getPropertyName()));
        GraphicBagImpl2D copy = (GraphicBagImpl2D) bag.clone();
        LayerImpl2D[] l = copy.getLayer2Ds();
        copy.setLayer2Ds(new LayerImpl2D[] { l[0], l[2] }); // the copy's middle layer removed
        // The original keeps its 3 child nodes while the copy has 2, and the copy's second child
        // is its former third layer's node, so the two trees are not shared.
        assertEquals(3, bag.getTreeNode().getChildCount());
        assertEquals(2, copy.getTreeNode().getChildCount());
        assertSame(l[2].getTreeNode(), copy.getTreeNode().getChildAt(1));
        // other views may still be at work on shared dimensions: only the copy's own change counts
        assertFalse("original told of the copy's change: " + told, told.contains("layer2Ds"));
    }

    @Test
    public void rowsAddedToATableCurveAskForARedraw() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimension[] dims = { df.createDataDimension("Vue2DR_X", "x", "mm", true), df.createDataDimension("Vue2DR_Y", "y", "mm", true) };
        // Column names are the dimension objects, and every column reads as Double.
        javax.swing.table.DefaultTableModel rows = new javax.swing.table.DefaultTableModel(new Object[][] { { 0.0, 0.0 }, { 1.0, 2.0 } }, dims) {
            public Class<?> getColumnClass(int c) { return Double.class; }
        };
        // A dynamic proxy presents the table as a DimensionedTableModel. getDimensions,
        // getDimensionsLength and getColDimension are answered from dims, and every other call is
        // invoked on rows.
        Object model = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { fr.ralbetor.javax.swing.table.DimensionedTableModel.class },
                (o, m, a) -> m.getName().equals("getDimensions") ? dims : m.getName().equals("getDimensionsLength") ? 2
                        : m.getName().equals("getColDimension") ? dims[(Integer) a[0]] : m.invoke(rows, a));
        GraphicBagImplEx bag = (GraphicBagImplEx) fr.ralbetor.graphic.impl.ImplFactory.createGraphicBagImpl();
        bag.addGraphicBags(fr.ralbetor.graphic.awt2d.impl.ImplFactory.createGraphicBagImpl2D());
        bag.add("courbe", model, GraphicConstructorImplEx.NOM_LAYER_COURBE);
        java.util.List<String> redrawn = new java.util.ArrayList<>();
        // Records the layer of each invalidation. Adding one row must give exactly one entry, for
        // the curve layer.
        bag.addInvalidateListener((i, layer) -> redrawn.add(layer));
        rows.addRow(new Object[] { 2.0, 5.0 });
        assertEquals(java.util.List.of(GraphicConstructorImplEx.NOM_LAYER_COURBE), redrawn);
    }

    @Test
    public void boxOfAnArrayCurveWithoutBoundsCoversItsLastPoint() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimension[] dims = { df.createDataDimension("Vue2DA_X", "x", "mm", true), df.createDataDimension("Vue2DA_Y", "y", "mm", true) };
        // Four points with x up to 3 and y up to 10. The last point's y of 10 is far above the
        // others.
        double[][] v = { { 0, 1, 2, 3 }, { 0, 1, 2, 10 } };
        // The proxy implements both CurveND and ModelArrayND with no bounds interval. getMinValue
        // and getMaxValue answer 0 and 3 for any argument, and other methods return null.
        Object model = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { CurveND.class, ModelArrayND.class },
                (o, m, a) -> m.getName().equals("getDimensions") ? dims : m.getName().equals("getArrayValues") ? v[(Integer) a[0]]
                        : m.getName().equals("getMaxValue") ? 3.0 : m.getName().equals("getMinValue") ? 0.0 : null);
        GraphicObject g = fr.ralbetor.graphic.impl.ImplFactory.createGCurveNDImpl();
        g.setSource(model);
        // The y max of 10 must come from the points themselves, the last one included, and the x
        // max matches the reported 3.
        assertEquals(10, g.getBoundingBox().getMaxs(1), 0);
        assertEquals(3, g.getBoundingBox().getMaxs(0), 0);
    }

    @Test
    public void removingAPaletteLeavesTheOneWhoseNameEndsWithIt() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        // Every id is registered before use. Dim_couleurs and Dim_autrescouleurs are Dim_ followed
        // by each palette name.
        for (String id : new String[] { "Vue2DP_X", "Vue2DP_A", "Dim_couleurs", "Dim_autrescouleurs" })
            df.createDataDimension(id, id, "mm", true);
        GraphicBagImplEx bag = (GraphicBagImplEx) fr.ralbetor.graphic.impl.ImplFactory.createGraphicBagImpl();
        bag.addGraphicBags(fr.ralbetor.graphic.awt2d.impl.ImplFactory.createGraphicBagImpl2D());
        // two-dimension palettes each get a min and a max cursor and an image in the bag
        for (String nom : new String[] { "autrescouleurs", "couleurs" }) {
            GradientPaletteEx pal = (GradientPaletteEx) GradientpaletteFactory.createGradientPalette();
            pal.setNom(nom);
            pal.setDimensionsIds(new String[] { "Vue2DP_X", "Vue2DP_A" });
            bag.add(nom, pal.getTableModel(), null);
        }
        // Two palettes give three objects each, 6 in all. Removing couleurs must drop only its own
        // 3, and each remaining object keeps a source.
        assertEquals(6, bag.getGraphicObjectsLength());
        bag.removePalette("couleurs");
        assertEquals(3, bag.getGraphicObjectsLength());
        for (int i = 0; i < 3; i++)
            assertNotNull(bag.getGraphicObjects(i).getName(), bag.getGraphicObjects(i).getSource());
    }

    @Test
    public void intervalDragRotationAndCrosshairOutline() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimension x = df.createDataDimension("Vue2DT_X", "x", "mm", true);
        DataDimension y = df.createDataDimension("Vue2DT_Y", "y", "mm", true);
        DataDimension[] xy = { x, y };

        // x in [-5, 3]: a press at 4.2 (tolerance 1.5) then a drag of +1 moves the max, not the min
        MutableIntervalND in = df.createIntervalND(xy);
        in.setMins(new double[] { -5, 0 });
        in.setMaxs(new double[] { 3, 10 });
        GIntervalNDImpl gi = fr.ralbetor.graphic.impl.ImplFactory.createGIntervalNDImpl();
        gi.setSource(in);
        GInterval2D g = new GInterval2D();
        g.setGraphicObject((GraphicObject) gi);
        PointNDImplEx p = (PointNDImplEx) fr.ralbetor.dimension.impl.ImplFactory.createPointNDImpl();
        p.setDimensions(xy);
        p.setValue(new double[] { 4.2, 5 });
        PointNDImplEx dp = (PointNDImplEx) fr.ralbetor.dimension.impl.ImplFactory.createPointNDImpl();
        dp.setDimensions(xy);
        dp.setValue(new double[] { 1.5, 1.5 });
        // dp gives the tolerance per dimension. 4.2 is 1.2 past the max of 3, within 1.5, so the
        // press counts as on the interval.
        assertTrue(g.contains(p, dp));
        Transformer3DImpl move = fr.ralbetor.graphic.impl.ImplFactory.createTransformer3DImpl();
        move.setDataDimensions(new DataDimensionImpl[] { (DataDimensionImpl) x, (DataDimensionImpl) y });
        move.setToIdentity();
        // A pure translation of 1 along x.
        move.setTranslation(1, 0, 0);
        // Applied at the dragged position 5.2, one unit past the press. Only the max moves, from 3
        // to 4, and the min stays at -5.
        g.transform(new double[] { 5.2, 5 }, move, null);
        assertArrayEquals(new double[] { -5, 4 }, new double[] { in.getMins(0), in.getMaxs(0) }, 1e-9);

        SwingUtilities.invokeAndWait(() -> {
            // a quarter turn clockwise (-1) is kept as 3, so the view rotates on from it
            PanelViewImpl2DEx v = new PanelViewImpl2DEx();
            v.setNbRotationsPiSur2(PanelView.getNbRotationsPiSur2(2, 1));
            v.transformationRotationChanged(true);
            assertEquals(0, v.getNbRotationsPiSur2());

            // a labelled crosshair of line style 3 near the top left corner: its outline lines stay
            // either side of the cross, the labels going to the bottom and right edges
            v.setDimensions(xy);
            // A white 100 x 80 image, so any line drawn in black shows against it.
            BufferedImage im = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
            Graphics gr = im.getGraphics();
            gr.setColor(Color.white);
            gr.fillRect(0, 0, 100, 80);
            DGraphicsImplEx dg = new DGraphicsImplEx(gr);
            dg.setWidth(100);
            dg.setHeight(80);
            dg.setSourceComponent(v);
            // The probes sit at rows 1 and 3 at mid width and at columns 1 and 3 at mid height,
            // either side of the cross's row and column 2. Each must be black.
            Curseur2D.drawCurseurCroix(dg, new double[] { 2, 2 }, new double[] { 0, 0 }, true, true, true, xy, new boolean[2]);
            for (int[] at : new int[][] { { 50, 1 }, { 50, 3 }, { 1, 40 }, { 3, 40 } })
                assertEquals(at[0] + "," + at[1], Color.black.getRGB(), im.getRGB(at[0], at[1]));
        });
    }

    @Test
    public void oscilloGridPutsItsZeroLinesOnTheOrigin() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimensionImpl[] xy = { (DataDimensionImpl) df.createDataDimension("Vue2DO_X", "x", "mm", true),
                (DataDimensionImpl) df.createDataDimension("Vue2DO_Y", "y", "mm", true) };
        // 800 x 400 pixels for x in [-13, 67] and y in [-7.5, 32.5]: the origin at pixel (130, 325)
        Transformer3DImplEx t = new Transformer3DImplEx(xy);
        t.setToIdentity();
        // 10 pixels per unit with y flipped, then a shift of (130, 325), maps data (0, 0) to that
        // pixel. x -13 and 67 go to 0 and 800, and y 32.5 and -7.5 go to 0 and 400.
        t.setScale(10, -10, 1);
        t.setTranslation(130, 325, 0);
        QuadrillageOscillo q = new QuadrillageOscillo();
        q.setGraphicObject((GraphicObject) fr.ralbetor.graphic.impl.ImplFactory.createQuadrillage());
        q.calculPosTraits(800, 400, t);
        // the lines drawn as zero (index 0 is not drawn) lie on the origin's row and column
        int zeroH = -1, zeroV = -1;
        // Searches from index 1 for a line valued zero, within 1e-6, and keeps its pixel position.
        // The same is done for the vertical lines below.
        for (int i = 1; i < q.getValTraitsH().length; i++)
            if (Math.abs(q.getValTraitsH()[i]) < 1e-6)
                zeroH = (int) q.getPosTraitsH()[i];
        for (int i = 1; i < q.getValTraitsV().length; i++)
            if (Math.abs(q.getValTraitsV()[i]) < 1e-6)
                zeroV = (int) q.getPosTraitsV()[i];
        assertEquals(325, zeroH);
        assertEquals(130, zeroV);
    }

    @Test
    public void aClonedCurveHasItsOwnListeners() throws Exception {
        fr.ralbetor.graphic.impl.GCurveNDImpl g = fr.ralbetor.graphic.impl.ImplFactory.createGCurveNDImpl();
        // The flag is cleared first, so the asserts can tell which object a later change marks.
        g.setDataChanged(false);
        fr.ralbetor.graphic.impl.GCurveNDImpl c = (fr.ralbetor.graphic.impl.GCurveNDImpl) g.clone();
        java.util.List<Object> heard = new java.util.ArrayList<>();
        g.addPropertyChangeListener(e -> heard.add(e.getSource()));
        // a change of the copy reaches neither the original's listeners nor its changed flag
        c.setCouleur(0x00ff00);
        assertTrue(c.isDataChanged());
        assertFalse(g.isDataChanged());
        assertEquals(0, heard.size());
        // Only a change to the original reaches the listener added to it, which hears two events
        // sourced from g.
        g.setCouleur(0x0000ff);
        assertEquals(java.util.Arrays.asList(g, g), heard); // couleur, then dataChanged
    }

    @Test
    public void aCurveAndItsTwoDimensionalObjectAreFoundInAHashSet() throws Exception {
        fr.ralbetor.graphic.impl.GCurveNDImpl g = fr.ralbetor.graphic.impl.ImplFactory.createGCurveNDImpl();
        fr.ralbetor.graphic.awt2d.impl.GraphicObjectImpl2D o = fr.ralbetor.graphic.awt2d.impl.ImplFactory.createGraphicObjectImpl2D();
        o.setGraphicObject((GraphicObject) g);
        GIntervalNDImpl gi = fr.ralbetor.graphic.impl.ImplFactory.createGIntervalNDImpl();
        gi.setName("i");
        // HashSet finds an element only if it has an equal hash code and equals it. Each clone
        // must therefore be equal to its original, with the same hash, for contains to succeed.
        java.util.Set<Object> set = new java.util.HashSet<>(java.util.Arrays.asList(g, o, gi));
        assertTrue(set.contains(g.clone()));
        assertTrue(set.contains(o.clone()));
        assertTrue(set.contains(gi.clone()));
    }

    @Test
    public void curveAndRectangleWithoutSourceHaveNoBox() throws Exception {
        DataDimensionImpl[] xy = { (DataDimensionImpl) DimensionFactory.getInstance().createDataDimension("Vue2DN_X", "x", "mm", true) };
        fr.ralbetor.graphic.impl.BasicCurveImpl c = fr.ralbetor.graphic.impl.ImplFactory.createBasicCurveImpl();
        c.setDataDimensions(xy);
        // With no source, both objects give null rather than an empty box.
        c.setSource(null);
        assertNull(c.getBoundingBox());
        fr.ralbetor.graphic.implextend.RectangleImplEx r = new fr.ralbetor.graphic.implextend.RectangleImplEx();
        r.setDataDimensions(xy);
        r.setSource(null);
        assertNull(r.getBoundingBox());
    }

    @Test
    public void transformingClonesLeavesThePointsGivenAsTheyWere() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimensionImpl[] xy = { (DataDimensionImpl) df.createDataDimension("Vue2DC_X", "x", "mm", true),
                (DataDimensionImpl) df.createDataDimension("Vue2DC_Y", "y", "mm", true) };
        Transformer3DImplEx t = new Transformer3DImplEx(xy);
        t.setToIdentity();
        t.setTranslation(5, 0, 0);
        PointNDImplEx p = (PointNDImplEx) fr.ralbetor.dimension.impl.ImplFactory.createPointNDImpl();
        p.setDimensions(xy);
        p.setValue(new double[] { 1, 2 });
        // Passing true yields new points: the result moves x by 5, from 1 to 6, while p keeps (1,
        // 2).
        fr.ralbetor.dimension.PointND[] r = t.transform(new fr.ralbetor.dimension.PointND[] { p }, true);
        assertArrayEquals(new double[] { 6, 2 }, r[0].getValue(), 1e-9);
        assertArrayEquals(new double[] { 1, 2 }, p.getValue(), 1e-9);
    }

    @Test
    public void shortArrayCurveIsTraced() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimensionImpl[] xy = { (DataDimensionImpl) df.createDataDimension("Vue2DS_X", "x", "mm", true),
                (DataDimensionImpl) df.createDataDimension("Vue2DS_Y", "y", "mm", true) };
        MutableIntervalND bounds = df.createIntervalND(xy);
        bounds.setMins(new double[] { 0, 0 });
        bounds.setMaxs(new double[] { 90, 60 });
        CurveArray2D c = new CurveArray2D(new String[] { "Vue2DS_X", "Vue2DS_Y" }, new short[] { 10, 50, 90 },
                new short[] { 10, 30, 60 }, bounds);
        Transformer3DImplEx t = new Transformer3DImplEx(xy);
        // An identity transform makes data units pixels, so the points from (10, 10) to (90, 60)
        // fit the 100 x 80 image.
        t.setToIdentity();
        BufferedImage im = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
        Graphics gr = im.getGraphics();
        gr.setColor(Color.white);
        gr.fillRect(0, 0, 100, 80);
        gr.setColor(Color.red);
        DGraphicsImplEx dg = new DGraphicsImplEx(gr);
        dg.setWidth(100);
        dg.setHeight(80);
        // The trace uses the graphics colour, red. More than 50 non-white pixels show the segments
        // were drawn.
        new Traceur2DShort().trace((ModelArrayND) c, dg, t);
        assertTrue(count(im, col -> !col.equals(Color.white)) > 50);
    }

    /**
     * Bean read by the item producers through its properties courbe, palette and surface, filled
     * in that order from the constructor's arguments. The listener methods take no action, and
     * toString gives the source's name.
     */
    public static class Source {
        private final Object[] o;
        Source(Object... o) { this.o = o; }
        public Object getCourbe() { return o[0]; }
        public Object getPalette() { return o[1]; }
        public Object getSurface() { return o[2]; }
        public void addPropertyChangeListener(PropertyChangeListener l) { }
        public void removePropertyChangeListener(PropertyChangeListener l) { }
        public String toString() { return "j22"; }
    }

    /**
     * Minimal DataSource for the producer: it always reports its data as available and does
     * nothing on set or revoke.
     */
    static class Root implements DataSource {
        public void setDatasAvailable(DDataProducer source) { }
        public boolean isDatasAvailable() { return true; }
        public void revokeDatas() { }
        public String toString() { return "j22"; }
    }

    @Test
    public void busDrivenBagPlotsAPublishedModel() throws Exception {
        DimensionFactory df = DimensionFactory.getInstance();
        DataDimension x = df.createDataDimension("Vue2DB_X", "x", "mm", true);
        DataDimension y = df.createDataDimension("Vue2DB_Y", "y", "mm", true);
        DataDimension a = df.createDataDimension("Vue2DB_A", "amplitude", "dB", true);
        MutableIntervalND bounds = df.createIntervalND(new DataDimension[] { x, y });
        bounds.setMins(new double[] { 0, 0 });
        bounds.setMaxs(new double[] { 10, 10 });
        // A line from (0, 10) to (10, 0) inside the 10 x 10 box.
        CurveArray2D c = new CurveArray2D(new String[] { "Vue2DB_X", "Vue2DB_Y" }, new double[] { 0, 10 },
                new double[] { 10, 0 }, bounds);
        // a surface over the left half, coloured by a published one-dimension palette
        SurfaceArray3D s = new SurfaceArray3D(new String[] { "Vue2DB_X", "Vue2DB_Y", "Vue2DB_A" }, new short[][] { { 50, 50 } });
        // One row of two cells of 50, with steps 2.5 in x and 10 in y, covers 5 units by 10.
        s.setStepU(2.5);
        s.setStepV(10);
        GradientPaletteEx pal = (GradientPaletteEx) GradientpaletteFactory.createGradientPalette();
        pal.setNom("palettedefaut");
        pal.setRangeMax(100);
        GradientSegmentXml seg = GradientpaletteFactory.createGradientSegmentXml();
        // Both ends magenta, so the surface shows pure magenta whatever its value.
        seg.setColor1(Color.magenta);
        seg.setColor2(Color.magenta);
        pal.setGradientSegmentXmls(new GradientSegmentXml[] { seg });

        // the bus bag, drawn through its 2-D sub-bag
        IbGraphicBagEx ib = IbGraphicBagEx.getIbGraphicBag();
        ib.getGraphicBag().addGraphicBags(fr.ralbetor.graphic.awt2d.impl.ImplFactory.createGraphicBagImpl2D());
        ib.start();
        BasicDataProducer producer = new BasicDataProducer(new Root());
        Source src = new Source(c, pal.getTableModel(), s);
        // Three items on the same bean: the palette in the bag's palette flavour, and the curve
        // and surface as N-D models.
        for (String n : new String[] { "palette", "courbe", "surface" }) {
            DefaultBeanDataItemProducer item = new DefaultBeanDataItemProducer(src, n);
            item.addFlavor(n.equals("palette") ? GraphicBag.PALETTE_TABLEMODEL_IMMEDIATE_AccessFlavor
                    : InfobusFlavors.MODELND_IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
            producer.addDataItemProducer(item);
        }
        producer.start();
        SwingUtilities.invokeAndWait(() -> { }); // the consumer fills the bag on the event thread

        // a consumer per item: the curve and the surface in the bag, the palette in its map
        assertEquals(3, ib.getGraphicDataItemConsumersLength());
        GraphicBagImplEx gb = (GraphicBagImplEx) ib.getGraphicBag();
        assertEquals(2, gb.getGraphicObjectsLength());
        assertSame(c, gb.getGraphicObjects(0).getSource());
        assertSame(s, gb.getGraphicObjects(1).getSource());
        assertNotNull(gb.getPalette("palettedefaut"));

        // a view bound to the bag's item shows them
        DPanelView2D view = new DPanelView2D();
        BasicDataConsumer viewBus = new BasicDataConsumer();
        SwingUtilities.invokeAndWait(() -> {
            view.setDimensions(new DataDimension[] { x, y, a });
            // The view takes its bag from the bus item /graphicBag and selects the layers of both
            // objects.
            view.getVue().setDataItemName("/graphicBag");
            for (int i = 0; i < 2; i++)
                view.getVue().addSelectedLayer(gb.getGraphicObjects(i).getLayerName());
            frame = new JFrame("Vue2D bus");
            frame.getContentPane().add(view);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        // The view's panel is the consumer. Starting viewBus binds it to the bag, whose first
        // sub-bag the view must then show.
        viewBus.addDataItemConsumer(view.getVue());
        viewBus.start();
        SwingUtilities.invokeAndWait(() -> view.getVue().repaint());
        SwingUtilities.invokeAndWait(() -> { });
        try {
            assertSame(gb.getGraphicBags(0), ((GraphicBagView) view.getViews().next()).getGraphicBag());
            BufferedImage scr = screen(view.getVue());
            // No colour was set on the curve, and yellow is what the test expects for it.
            assertTrue("published curve drawn", count(scr, col -> col.equals(Color.yellow)) > 50);
            assertTrue("published surface drawn", count(scr, col -> col.equals(Color.magenta)) > 5000);
            // revoking the items, the palette's too, takes them out of the bag; the view still draws
            producer.stop();
            SwingUtilities.invokeAndWait(() -> { });
            assertNull(gb.getPalette("palettedefaut"));
            assertEquals(0, count(screen(view.getVue()), col -> col.equals(Color.magenta) || col.equals(Color.yellow)));
        } finally {
            // the view drops its bag on the event thread, between redraws
            SwingUtilities.invokeAndWait(() -> {
                // The checked exception of stop is wrapped, because a Runnable cannot throw it.
                try { viewBus.stop(); } catch (Exception e) { throw new RuntimeException(e); }
            });
        }
        assertEquals(0, gb.getGraphicObjectsLength()); // the view's grid went with it
        ib.stop();
    }

    /**
     * Paints the component into an image of its current size, on the event thread. The component
     * must already be laid out, since BufferedImage rejects a width or height of zero.
     */
    private static BufferedImage screen(Component c) throws Exception {
        BufferedImage im = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> c.paint(im.getGraphics()));
        return im;
    }

    /**
     * Builds a Color from each RGB int and counts those the predicate accepts.
     */
    private static int count(BufferedImage im, Predicate<Color> p) {
        int n = 0;
        for (int j = 0; j < im.getHeight(); j++)
            for (int i = 0; i < im.getWidth(); i++)
                if (p.test(new Color(im.getRGB(i, j))))
                    n++;
        return n;
    }
}
