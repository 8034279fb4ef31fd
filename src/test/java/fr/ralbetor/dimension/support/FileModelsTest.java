/*
 * Writes file-backed surface, curve and volume models into a temporary folder, closes each writer
 * and reopens the file to check the values, parameter maxima, bounds and component types read
 * back. Each test follows the same order: set the model's parameters and access mode, write,
 * close, then build a new model on the same file to read it. The data dimensions the models name
 * are created once, through the DimensionFactory singleton, before any test runs.
 */
package fr.ralbetor.dimension.support;

import static org.junit.Assert.*;

import fr.ralbetor.dimension.DimensionFactory;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File-backed models written, reopened and read in a temporary folder. */
public class FileModelsTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so each file starts
     * out absent.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The x and y dimension ids of the first test, which the step models of the last test reuse.
     */
    private static final String[] DIMS = {"j16x", "j16y"};

    /**
     * Runs once before all tests, so each id has its data dimension, named by its upper-case form
     * with unit mm, before a model is built on it.
     */
    @BeforeClass
    public static void dimensions() throws Exception {
        for (String id : DIMS)
            DimensionFactory.getInstance().createDataDimension(id, id.toUpperCase(), "mm", true);
    }

    @Test
    public void surfaceAndCurveWrittenReopenedAndRead() throws Exception {
        // surface: 3 sequences (v) of (x, y) couples of shorts, of 3, 1 and 2 u
        File f = new File(tmp.getRoot(), "surface.dat");
        // Three sequences of short couples, one value for each dimension of DIMS.
        SurfaceArrayND_IO w = new SurfaceArrayND_IO(f, 3, short.class, DIMS);
        w.setModeAccess(1);
        w.writeSequence(new short[] {1, 10, 2, 20, 3, 30});
        // Writes elements 0 to 2 of the array, the single couple (4, 40), as the second sequence,
        // which has one u.
        w.writeSequence(new short[] {4, 40}, 0, 2, true);
        w.writeSequence(new short[] {5, 50, 6, 60});
        w.close();
        // Six four-byte ints plus three more, then 6 couples of 2 shorts: 36 + 24 = 60 bytes.
        assertEquals(4 * (6 + 3) + (3 + 1 + 2) * 2 * 2, f.length());

        // Passing true opens the file for reading; the second test passes false to rewrite cells.
        SurfaceArrayND_IO r = new SurfaceArrayND_IO(f, true, DIMS);
        // getValue takes (u, v, dimension): on y, u 1 of sequence 0 is 20.
        assertEquals(20, r.getValue(1, 0, 1), 0);
        assertEquals(4, r.getValue(0, 1, 0), 0);
        // Parameter maxima are cell centres: 3 sequences put v at 0.5, 1.5 and 2.5.
        assertEquals(2.5, r.getMaxValue(1, null), 0);
        // NaN marks the parameter asked for, with v fixed at 2; that sequence holds 2 couples, so
        // u reaches 1.5.
        assertEquals(1.5, r.getMaxValue(0, new double[] {Double.NaN, 2}), 0);
        assertArrayEquals(new short[] {50, 60}, (short[]) r.getArrayValues(1, new double[] {Double.NaN, 2}));
        // Dimension -1 returns the sequence's values interleaved as written, x then y for each
        // couple.
        assertArrayEquals(new short[] {1, 10, 2, 20, 3, 30}, (short[]) r.getArrayValues(-1, new double[] {Double.NaN, 0}));
        // The component type is read from the file, since this constructor is given none.
        assertEquals(short.class, r.getComponentType());
        r.close();

        // curve: x = 10 + 0.5 u, y stored, serialized on close
        File fc = new File(tmp.getRoot(), "curve.ser");
        // Four points of shorts; x is derived from step 0.5 and offset 10, and only y is stored.
        CurveArray2DStep_IO c = new CurveArray2DStep_IO(DIMS, 4, short.class, 0.5, 10);
        c.setModeAccess(1);
        c.setFile(fc);
        // The buffer is big-endian by default, and its one short at index 0 is refilled before
        // each write.
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.putShort(0, (short) 7);
        // write(u, v, buffer, offset) stores y at u 2; u 4 lies past the 4 points, so the call
        // returns false.
        assertTrue(c.write(2, 0, bb, 0));
        assertFalse(c.write(4, 0, bb, 0));
        // u 2 already holds 7 and u 3 is never written.
        for (int u = 0; u < 2; u++) // y falls: 9, 8, 7, 0
            c.write(u, 0, bb.putShort(0, (short) (9 - u)), 0);
        c.close();

        // reopened in xml/converter/ModelND_IO_Converter's order: file, dimension ids, read mode
        CurveArray2DStep_IO rc = new CurveArray2DStep_IO(DIMS, 0, byte.class, 0, 0);
        rc.setFile(fc);
        rc.setDimensions(java.util.Arrays.asList(DIMS));
        rc.setModeAccess(2);
        assertArrayEquals(new short[] {9, 8, 7, 0}, (short[]) rc.getArrayValues(1));   // first read loads the file
        assertEquals(short.class, rc.getComponentType());
        // 4 points give a u maximum of 4 − 0.5 = 3.5.
        assertEquals(3.5, rc.getMaxValue(0, null), 0);
        // x follows the parameter itself, 10 + 0.5 × 2.3 = 11.15, while y is the stored value of
        // point 2.
        assertArrayEquals(new double[] {11.15, 7}, rc.getValue(2.3), 1e-12);
        assertEquals(0.5, rc.getStep(0), 0);
        rc.setOptimizedBounds(true); // y bounds scanned over the 4 indexes
        // The x minimum is the first point's centre, 10 + 0.5 × 0.5 = 10.25; the y minimum is the
        // unwritten 0 of point 3, and the y maximum is the 9 of point 0.
        assertArrayEquals(new double[] {10.25, 0}, rc.getBounds().getMins(), 1e-12);
        assertEquals(9, rc.getBounds().getMaxs(1), 0);
        rc.close();
    }

    @Test
    public void surfaceRowsRewrittenInPlaceKeepTheMaximum() throws Exception {
        // 5 rows of 3 shorts on one dimension, read and written through a 2-row cache
        String[] one = {"j16y"};
        File f = new File(tmp.getRoot(), "rows.dat");
        // Five one-dimension rows of 3 shorts, {0, 5, v} for row v.
        SurfaceArrayND_IO w = new SurfaceArrayND_IO(f, 5, short.class, one);
        w.setModeAccess(1);
        for (short v = 0; v < 5; v++)
            w.writeSequence(new short[] {0, 5, v});
        w.close();

        // Passing false reopens the file for writing, so reads and writes below go through the row
        // cache.
        SurfaceArrayND_IO rw = new SurfaceArrayND_IO(f, false, one);
        // Only two rows are cached out of five, yet every rewritten cell must be read back from
        // the file after close.
        rw.setNbRowCacheAllocation(2);
        // With criterion 1, a write stores the cell only over a smaller value, as the loop's
        // asserts show; at v 3 the equal value is not rewritten and write returns false.
        rw.setCritereDeSauvegarde(1);
        ByteBuffer cell = ByteBuffer.allocate(2).order(java.nio.ByteOrder.nativeOrder());
        cell.putShort(0, (short) 3);
        for (int v = 0; v < 5; v++) {
            // Cell u 2 of row v still holds v before it is rewritten.
            assertEquals(v, rw.getValue(2, v, 0), 0);
            assertTrue(rw.write(0, v, cell, 0));                // 0 stored: written
            assertFalse(rw.write(1, v, cell, 0));               // 5 stored is larger: kept
            assertEquals(v < 3, rw.write(2, v, cell, 0));       // written only over a smaller value
        }
        // 3 columns give a u maximum of 2.5.
        assertEquals(2.5, rw.getMaxValue(0, null), 0);
        rw.close();

        SurfaceArrayND_IO r = new SurfaceArrayND_IO(f, true, one);
        assertEquals(3, r.getValue(0, 0, 0), 0);
        // Each row now reads {3, 5, max(v, 3)}: 0 became 3, 5 was kept, and only rows 0 to 2 took
        // the 3 at u 2.
        for (int v = 0; v < 5; v++)
            assertArrayEquals(new short[] {3, 5, (short) Math.max(v, 3)},
                    (short[]) r.getArrayValues(0, new double[] {Double.NaN, v}));
        r.close();

        // a file whose size does not match its header is refused
        try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(f, "rw")) {
            // Dropping the last short leaves a length that no longer matches the header.
            raf.setLength(f.length() - 2);
        }
        // Building the model still succeeds; the size check fails only on the first read.
        SurfaceArrayND_IO cut = new SurfaceArrayND_IO(f, true, one);
        try {
            cut.getValue(0, 0, 0);
            fail("file size checked against the header");
        } catch (fr.ralbetor.application.errtrace.AppliRuntimeException expected) {
        }
    }

    @Test
    public void stepModelsReadTheirStepsAndOffsetsBack() throws Exception {
        // Two more dimensions, for the stored values of the step surface and for the volume.
        for (String id : new String[] {"j16z", "j16v"})
            DimensionFactory.getInstance().createDataDimension(id, id.toUpperCase(), "mm", true);
        // surface: U = row offset + 0.5 u + 0.25, V = 10 + 2 v + 1, two stored dimensions of doubles
        String[] sdims = {"j16x", "j16y", "j16z", "j16v"};
        File fs = new File(tmp.getRoot(), "steps.dat");
        // Of the four dimensions, U and V are computed from steps and offsets, and the last two
        // are stored as couples of doubles.
        SurfaceArrayNDStep_IO ws = new SurfaceArrayNDStep_IO(fs, 3, double.class, sdims);
        ws.setModeAccess(1);
        ws.setStepU(0.5);
        ws.setStepV(2);
        ws.setOffsetV(10);
        // The second argument is this sequence's row offset, added into U.
        ws.writeSequence(new double[] {1, 11, 2, 12, 3, 13}, 100);
        ws.writeSequence(new double[] {4, 14}, 200);
        ws.writeSequence(new double[] {5, 15, 6, 16}, 300);
        ws.close();
        SurfaceArrayNDStep_IO rs = new SurfaceArrayNDStep_IO(fs, true, sdims);
        // u 1.2 and v 2.7 fall in cells 1 and 2: U = 300 + 0.5 × 1 + 0.25 = 300.75, V = 10 + 2 × 2
        // + 1 = 15, and (6, 16) is couple 1 of sequence 2.
        assertArrayEquals(new double[] {300.75, 15, 6, 16}, rs.getValue(1.2, 2.7), 0);   // first read opens the file
        // Dimension 0 is computed for each u of sequence 2: 300.25 and 300.75.
        assertArrayEquals(new double[] {300.25, 300.75}, (double[]) rs.getArrayValues(0, new double[] {Double.NaN, 2}), 0);
        assertArrayEquals(new double[] {15, 16}, (double[]) rs.getArrayValues(3, new double[] {Double.NaN, 2}), 0);
        // Only U and V are compared: the smallest U is 100.25 at row 0's first cell and the
        // smallest V is 10 + 1 = 11 at v 0, while the largest are 300.75 and 15 at v 2.
        assertArrayEquals(new double[] {100.25, 11}, java.util.Arrays.copyOf(rs.getBounds().getMins(), 2), 0);
        assertArrayEquals(new double[] {300.75, 15}, java.util.Arrays.copyOf(rs.getBounds().getMaxs(), 2), 0);
        rs.close();

        // volume: u, v, w computed from the header, one stored short per (u, v, w)
        String[] vdims = {"j16x", "j16y", "j16z", "j16v"};
        File fv = new File(tmp.getRoot(), "steps.v4d");
        // Two v, three w and short arrays along w; the u count is set below.
        VolumeArray4DStep_IO wv = new VolumeArray4DStep_IO(fv, 2, 3, short[].class, vdims);
        wv.setStepU(2);
        wv.setOffsetU(10);
        wv.setStepV(0.5);
        wv.setStepW(4);
        wv.setOffsetW(-1);
        // Four u for each v, with every header value set before initialize.
        wv.setConstantUNumber(4);
        wv.initialize(VolumeArray4D_IO.MODE_CACHE_ROW_INCREMENTAL);
        // One native-order short for each w, refilled for each (u, v).
        ByteBuffer cell = ByteBuffer.allocateDirect(2 * 3).order(java.nio.ByteOrder.nativeOrder());
        for (int v = 0; v < 2; v++)
            for (int u = 0; u < 4; u++) {
                for (int w = 0; w < 3; w++)
                    cell.putShort(2 * w, (short) (100 * v + 10 * u + w));
                wv.write(u, v, cell, 0);
            }
        wv.close();
        // header of 7 + 2 ints and 6 doubles, then 4 * 2 * 3 shorts of the one stored dimension
        assertEquals((7 + 2) * 4 + 6 * 8 + 4 * 2 * 3 * 2, fv.length());
        VolumeArray4DStep_IO rv = new VolumeArray4DStep_IO(fv, true, vdims);
        // The point falls in cells 3, 1 and 2: U = 10 + 2 × 3.5 = 17, V = 0.5 × 1.5 = 0.75, W = −1
        // + 4 × 2.5 = 9, and the stored value is 100 + 30 + 2 = 132.
        assertArrayEquals(new double[] {17, 0.75, 9, 132}, rv.getValue(3.2, 1.9, 2.1), 0);
        // NaN on w returns the whole w array of cell u 2, v 1.
        assertArrayEquals(new short[] {120, 121, 122}, (short[]) rv.getArrayValues(3, new double[] {2, 1, Double.NaN}));
        // The minima are the first cell centres: 10 + 2 × 0.5 = 11, 0.5 × 0.5 = 0.25 and −1 + 4 ×
        // 0.5 = 1.
        assertArrayEquals(new double[] {11, 0.25, 1}, java.util.Arrays.copyOf(rv.getBounds().getMins(), 3), 0);
        rv.close();
    }
}
