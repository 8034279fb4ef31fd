/*
 * Writes a VolumeArray4D_IO file cell by cell, each cell being the w array of one (u, v), then
 * reopens it read-only to read single values, whole w arrays and parameter maxima. The second test
 * makes the file larger than the mapped window named in its comment, so reads far into the file
 * are checked too. Both tests go through the constructor, setConstantUNumber and initialize, then
 * write in v-then-u order and close.
 */
package fr.ralbetor.dimension.support;

import static org.junit.Assert.*;

import fr.ralbetor.dimension.DimensionFactory;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jdll-backed file model: a VolumeArray4D_IO file written, reopened read-only and read through ByteBufferUtil. */
public class VolumeArray4DIOTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writtenReopenedRead() throws Exception {
        File f = new File(tmp.getRoot(), "volume.v4d");
        String[] dims = {"amplitude"};
        // Created before the model that names it.
        DimensionFactory.getInstance().createDataDimension("amplitude", "Amplitude", "dB", true);
        int nbU = 4, nbV = 2, nbW = 3;
        // Two v and three w per cell; the u count follows.
        VolumeArray4D_IO vol = new VolumeArray4D_IO(f, nbV, nbW, double[].class, dims);
        vol.setConstantUNumber(nbU);
        vol.initialize(VolumeArray4D_IO.MODE_CACHE_ROW_INCREMENTAL);
        // One cell's w values in native order, refilled for each (u, v) and written from offset 0.
        ByteBuffer cell = ByteBuffer.allocateDirect(8 * nbW).order(ByteOrder.nativeOrder());
        for (int v = 0; v < nbV; v++) {
            for (int u = 0; u < nbU; u++) {
                for (int w = 0; w < nbW; w++) {
                    // 100 v + 10 u + w, so each value names its own cell.
                    cell.putDouble(8 * w, 100 * v + 10 * u + w);
                }
                vol.write(u, v, cell, 0);
            }
        }
        vol.close();

        VolumeArray4D_IO read = new VolumeArray4D_IO(f, true, dims);
        // Two v give a maximum v of 1.5.
        assertEquals(nbV - 0.5, read.getMaxValue(1, null), 0);
        // getValue takes (u, v, w, dimension): 100 + 30 + 2 = 132.
        assertEquals(132.0, read.getValue(3, 1, 2, 0), 0);
        assertArrayEquals(new double[] {120, 121, 122},
                (double[]) read.getArrayValues(0, new double[] {2, 1, Double.NaN}), 0);
        // With no NaN to name the array's axis, no array is returned.
        assertNull(read.getArrayValues(0, new double[] {2, 1, 0}));
        read.close();
    }

    @Test
    public void twoStoredDimensionsReadBackPastTheMappedWindow() throws Exception {
        // 2 dimensions, 2x2 cells of 2 x 512K doubles: 32 MB, over the 30 MB window
        File f = new File(tmp.getRoot(), "big.v4d");
        String[] dims = {"amplitude", "time"};
        for (String id : dims)
            DimensionFactory.getInstance().createDataDimension(id, id, "dB", true);
        // 524288 w per cell; two dimensions of doubles make 8 MB per cell.
        int nbW = 1 << 19;
        VolumeArray4D_IO vol = new VolumeArray4D_IO(f, 2, nbW, double[].class, dims);
        vol.setConstantUNumber(2);
        vol.initialize(VolumeArray4D_IO.MODE_CACHE_ROW_INCREMENTAL);
        // Values are interleaved by w: dimension d of w sits at index 2w + d.
        ByteBuffer cell = ByteBuffer.allocateDirect(16 * nbW).order(ByteOrder.nativeOrder());
        for (int v = 0; v < 2; v++)
            for (int u = 0; u < 2; u++) {
                // Only the first and the last w are set, and these are the only ones the reads
                // below check.
                for (int w = 0; w < nbW; w += nbW - 1)
                    for (int d = 0; d < 2; d++)
                        cell.putDouble(8 * (2 * w + d), 1000 * d + 100 * v + 10 * u + (w > 0 ? 1 : 0));
                vol.write(u, v, cell, 0);
            }
        vol.close();

        VolumeArray4D_IO read = new VolumeArray4D_IO(f, true, dims);
        // 1000 + 100 + 10 + 1, at the last w of the last cell.
        assertEquals(1111.0, read.getValue(1, 1, nbW - 1, 1), 0);
        assertEquals(0.0, read.getValue(0, 0, 0, 0), 0);
        assertEquals(1110.0, read.getValue(1, 1, 0, 1), 0);
        assertEquals(101.0, read.getValue(0, 1, nbW - 1, 0), 0);
        // Dimension 1 along w at u 0, v 1: 1100 at the start and 1101 at the end.
        double[] a = (double[]) read.getArrayValues(1, new double[] {0, 1, Double.NaN});
        assertEquals(1100.0, a[0], 0);
        assertEquals(1101.0, a[nbW - 1], 0);
        read.close();
    }
}
