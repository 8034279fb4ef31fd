/*
 * Builds in-memory curves, surfaces and a volume from arrays, then checks their values, parameter
 * maxima, bounds, copies and change events. A RasterDefault is then read over the volume and over
 * a file-backed step surface. Values are read by giving the parameters followed by a dimension
 * index, and each parameter falls into the cell that holds it. The four dimensions are created
 * once, through the DimensionFactory singleton, before the tests run.
 */
package fr.ralbetor.dimension.support;

import static org.junit.Assert.*;

import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.ModelNDEvent;
import fr.ralbetor.dimension.MutableIntervalND;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** In-memory N-D models (values, bounds, change events) and RasterDefault over a volume. */
public class InMemoryModelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void dimensions() throws Exception {
        for (String id : new String[] {"j15x", "j15y", "j15z", "j15v"})
            DimensionFactory.getInstance().createDataDimension(id, id.toUpperCase(), "mm", true);
    }

    @Test
    public void curvesSurfacesVolumeAndRaster() throws Exception {
        // curve: values, bounds given, change events
        MutableIntervalND b2 = DimensionFactory.getInstance().createIntervalND(new String[] {"j15x", "j15y"});
        // These bounds are kept as given: the curve returns this same instance as its bounding
        // box.
        b2.setMins(new double[] {1, -2});
        b2.setMaxs(new double[] {3, 7});
        CurveArray2D c2 = new CurveArray2D(new String[] {"j15x", "j15y"},
                new double[] {1, 2, 3}, new double[] {-2, 7, 4}, b2);
        // Three points give a maximum parameter of 2.5.
        assertEquals(2.5, c2.getMaxValue(0, null), 0);
        // 1.9 lies in point 1, so both stored values of that point come back.
        assertArrayEquals(new double[] {2, 7}, c2.getValue(1.9), 0);
        assertSame(b2, c2.getBoundingBox());
        List<PropertyChangeEvent> events = new ArrayList<>();
        // Collects every event the curve fires.
        c2.addPropertyChangeListener(events::add);
        // Fires one change event on dimension 1 with its old and new values; the next call fires
        // the second event, named structure.
        c2.fireValuesChange(new int[] {1}, new double[] {0}, new double[] {2});
        c2.fireStructureChanged();
        assertEquals(2, events.size());
        assertArrayEquals(new int[] {1}, ((ModelNDEvent) events.get(0)).getDims());
        assertEquals("structure", events.get(1).getPropertyName());

        CurveArray3D c3 = new CurveArray3D(new String[] {"j15x", "j15y", "j15z"},
                new double[] {0, 1}, new double[] {5, 6}, new double[] {8, 9}, null);
        // The copy has its own arrays: writing into the array it returns changes the copy's value
        // but not the original's.
        CurveArray3D copy = c3.getCopy();
        ((double[]) copy.getArrayValues(2, new double[] {Double.NaN}))[0] = 0;
        assertEquals(0, copy.getValue(0.5, 2), 0);
        assertEquals(8, c3.getValue(0.5, 2), 0);
        // The index follows the order of the ids given to the constructor.
        assertEquals(1, c3.getDimensionIndex("j15y"));

        // surface: blocks of [dimension][u] per v
        SurfaceArrayND s = new SurfaceArrayND(new String[] {"j15x", "j15y", "j15z"});
        // Each call appends one v block, with dimensions as rows and u as columns.
        s.addTabDimU(new double[][] {{0, 1, 2}, {0, 0, 0}, {10, 11, 12}});
        s.addTabDimU(new double[][] {{0, 1, 2}, {1, 1, 1}, {20, 21, 22}});
        // 3 u and 2 v blocks give maxima of 2.5 and 1.5.
        assertEquals(2.5, s.getMaxValue(0, null), 0);
        assertEquals(1.5, s.getMaxValue(1, null), 0);
        // Cell u 2 of block v 1.
        assertArrayEquals(new double[] {2, 1, 22}, s.getValue(2.2, 1.7), 0);
        assertArrayEquals(new double[] {20, 21, 22}, (double[]) s.getArrayValues(2, new double[] {Double.NaN, 1}), 0);
        // Without a point, dimension 2 is returned for every block: 2 × 3 = 6 values.
        assertEquals(6, ((double[]) s.getArrayValues(2)).length);

        SurfaceArray3D s3 = new SurfaceArray3D(new String[] {"j15x", "j15y", "j15z"},
                new short[][] {{1, 2, 3}, {4, 5, 6}});
        // u 2 of row 1 on dimension 2.
        assertEquals(6, s3.getValue(2, 1, 2), 0);
        IntervalND sb = s3.getBounds();
        // The bound of a short-valued dimension is the type's range, not the largest stored value,
        // 6.
        assertEquals(Short.MAX_VALUE, sb.getMaxs(2), 0);
        // linear grid: the values' bounds are their least and greatest, wherever they lie
        SurfaceArrayNDLinear lin = new SurfaceArrayNDLinear(new String[] {"j15x", "j15y", "j15z"},
                new double[][] {{5, 9, 1}, {7, 0, 6}});
        assertArrayEquals(new double[] {0.5, 0.5, 0}, lin.getBounds().getMins(), 0);
        assertArrayEquals(new double[] {2.5, 1.5, 9}, lin.getBounds().getMaxs(), 0);
        // dimension 0 pinned: the grid's u and v are on dimensions 1 and 2
        SurfaceArray4D s4 = new SurfaceArray4D(new String[] {"j15v", "j15x", "j15y", "j15z"},
                new short[][] {{1, 2}}, 0, 5);
        s4.setStepU(2);
        s4.setOffsetU(10);
        s4.setOffsetV(-1);
        // getParam inverts offset + step × parameter: (13 − 10) / 2 = 1.5 on dimension 1, and 2 −
        // (−1) = 3 on dimension 2, whose step is left unset.
        assertArrayEquals(new double[] {1.5, 3}, new double[] {s4.getParam(1, 13), s4.getParam(2, 2)}, 0);

        // volume: cell centres on x, y, z, a short value per cell
        VolumeArray4D vol = new VolumeArray4D(new String[] {"j15x", "j15y", "j15z", "j15v"});
        // 2 u, 3 v and 4 w, which lets setTabAt(1, 2, ...) fill the w array of u 1, v 2.
        vol.setSize(2, 3, 4);
        vol.setStepU(2);
        vol.setOffsetU(10);
        vol.setStepV(1);
        vol.setStepW(0.5);
        vol.setTabAt(1, 2, new short[] {7, 8, 9, 10});
        // The point falls in cells 1, 2 and 3: x = 10 + 2 × 1.5 = 13, y = 2.5, z = 0.5 × 3.5 =
        // 1.75, and w 3 holds 10.
        assertArrayEquals(new double[] {13, 2.5, 1.75, 10}, vol.getValue(1.2, 2.9, 3.1), 0);
        IntervalND vb = vol.getBounds();
        // Bounds run from the first to the last cell centre on x, y and z, and over the short
        // range on the value.
        assertArrayEquals(new double[] {11, 0.5, 0.25, Short.MIN_VALUE}, vb.getMins(), 0);
        assertArrayEquals(new double[] {13, 2.5, 1.75, Short.MAX_VALUE}, vb.getMaxs(), 0);
        IntervalND box = vol.getBoundingBox();
        // The bounding box runs to the cell edges instead: 10 to 10 + 2 × 2 = 14, 0 to 3, and 0 to
        // 4 × 0.5 = 2.
        assertArrayEquals(new double[] {10, 0, 0, Short.MIN_VALUE}, box.getMins(), 0);
        assertArrayEquals(new double[] {14, 3, 2, Short.MAX_VALUE}, box.getMaxs(), 0);

        // raster view on (z, x) of the volume: bounds taken from the source's dimensions
        RasterDefault raster = new RasterDefault(new String[] {"j15z", "j15x"}, vol);
        // The minima are the volume's cell-centre bounds and the maxima its box edges, both in
        // raster order, z then x.
        assertArrayEquals(new double[] {0.25, 11}, raster.getBounds().getMins(), 0);
        assertArrayEquals(new double[] {2, 14}, raster.getMaxs(), 0);
        // getValue takes the source's (u, v, w) and returns that point on the raster's dimensions.
        assertArrayEquals(new double[] {1.75, 13}, raster.getValue(new double[] {1, 2, 3}), 0);
        // b2 covers x from 1 to 3, below the raster's 11; raising its x maximum to 12 makes the
        // two overlap.
        assertFalse(raster.intersect(b2));
        b2.setMaxs(new double[] {12, 7});
        assertTrue(raster.intersect(b2));
    }

    @Test
    public void rasterOfAStepSurface() throws Exception {
        // 3 rows (v, y) of 4 shorts (u, x) on z, cell centres at 0.5 + index
        String[] dims = {"j15x", "j15y", "j15z"};
        File f = new File(tmp.getRoot(), "steps.dat");
        SurfaceArrayNDStep_IO w = new SurfaceArrayNDStep_IO(f, 3, short.class, dims);
        w.setModeAccess(1);
        short[][] rows = {{1, 2, 3, 4}, {5, 6, 7, 8}, {9, 10, 11, 12}};
        for (short[] row : rows)
            w.writeSequence(row);
        w.close();
        SurfaceArrayNDStep_IO src = new SurfaceArrayNDStep_IO(f, true, dims);

        // A raster on x and y of the step surface, with z as the value.
        RasterDefault raster = new RasterDefault(dims, src);
        // bounds on the first and last cell centres (they read the file's header)
        assertArrayEquals(new double[] {0.5, 0.5}, new double[] {raster.getBounds().getMins(0), raster.getBounds().getMins(1)}, 0);
        assertArrayEquals(new double[] {3.5, 2.5}, new double[] {raster.getBounds().getMaxs(0), raster.getBounds().getMaxs(1)}, 0);
        IntervalND area = DimensionFactory.getInstance().createIntervalND(dims);
        // resolution: width (x), depth (y), short raster; the raster is [y][x]
        assertArrayEquals(rows, (short[][]) raster.getRaster(area, new int[] {4, 3, 1}));
        // At two by two, it picks columns 1 and 3 of rows 0 and 2.
        assertArrayEquals(new short[][] {{2, 4}, {10, 12}}, (short[][]) raster.getRaster(area, new int[] {2, 2, 1}));
        src.close();
    }
}
