package fr.ralbetor.dimension.support;

import static org.junit.Assert.*;

import fr.ralbetor.dimension.DimensionFactory;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J16, jdll-backed part: a VolumeArray4D_IO file written, reopened read-only and read through ByteBufferUtil. */
public class VolumeArray4DIOTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writtenReopenedRead() throws Exception {
        File f = new File(tmp.getRoot(), "volume.v4d");
        String[] dims = {"amplitude"};
        DimensionFactory.getInstance().createDataDimension("amplitude", "Amplitude", "dB", true);
        int nbU = 4, nbV = 2, nbW = 3;
        VolumeArray4D_IO vol = new VolumeArray4D_IO(f, nbV, nbW, double[].class, dims);
        vol.setConstantUNumber(nbU);
        vol.initialize(VolumeArray4D_IO.MODE_CACHE_ROW_INCREMENTAL);
        ByteBuffer cell = ByteBuffer.allocateDirect(8 * nbW).order(ByteOrder.nativeOrder());
        for (int v = 0; v < nbV; v++) {
            for (int u = 0; u < nbU; u++) {
                for (int w = 0; w < nbW; w++) {
                    cell.putDouble(8 * w, 100 * v + 10 * u + w);
                }
                vol.write(u, v, cell, 0);
            }
        }
        vol.close();

        VolumeArray4D_IO read = new VolumeArray4D_IO(f, true, dims);
        assertEquals(nbV - 0.5, read.getMaxValue(1, null), 0);
        assertEquals(132.0, read.getValue(3, 1, 2, 0), 0);
        assertArrayEquals(new double[] {120, 121, 122},
                (double[]) read.getArrayValues(0, new double[] {2, 1, Double.NaN}), 0);
        assertNull(read.getArrayValues(0, new double[] {2, 1, 0}));
        read.close();
    }
}
