/*
 * Tests the three-point reference transformers, MatrixTransformer and MatrixBuilder on points held
 * in CurveArray3D objects. Their coordinate arrays change in place, so each test reads results
 * from the very arrays it passed in. A reference transformer takes source points A, B, C and
 * destination points and needs init before transform. The expected positions are worked out by
 * hand from quarter and half turns plus shifts.
 */
package fr.ralbetor.dimension;

import static org.junit.Assert.*;

import Jama.Matrix;

import fr.ralbetor.dimension.support.CurveArray3D;
import fr.ralbetor.dimension.transformers.MatrixBuilder;
import fr.ralbetor.dimension.transformers.MatrixTransformer;
import fr.ralbetor.dimension.transformers.SrcDestAdjuster3pts;
import fr.ralbetor.dimension.transformers.SrcDestRefTransformer3pts;
import fr.ralbetor.dimension.transformers.SrcSrcRefTransformer3pts;
import fr.ralbetor.dimension.transformers.TransformersFactory;
import fr.ralbetor.maths.DVector3D;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** 3-point reference transforms, MatrixTransformer and MatrixBuilder. */
public class TransformsTest {

    @BeforeClass
    public static void dimensions() throws Exception {
        // Creates once for the class the three dimensions, in "mm", that the transformers check
        // and the curves are keyed on.
        for (String id : new String[] {"j17x", "j17y", "j17z"})
            DimensionFactory.getInstance().createDataDimension(id, id.toUpperCase(), "mm", true);
    }

    @Test
    public void referenceTransformMapsSourcePointsOnDestination() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The class's own main prints its built-in checks; the captured output must reach "test 18
        // done" and print no exception.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            SrcDestRefTransformer3pts.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String log = buf.toString("UTF-8");
        assertTrue(log, log.contains("test 18 done"));
        assertFalse(log, log.contains("Exception"));

        // a quarter turn about z plus a translation
        SrcDestRefTransformer3pts t = new SrcDestRefTransformer3pts();
        t.setCheckDims(new String[] {"j17x", "j17y", "j17z"});
        t.setAllowance(1e-6);
        t.setReady(true);
        // Source AB runs along +x and AC along +y, while the destination's AB runs along +y and AC
        // along -x. So x goes to y and y to -x, which is (x, y, z) → (−y, x, z) plus (11, −1, 4).
        // Sides AB = 3 and AC = 2 match on both sides.
        t.setSrcRefPointA(1, 1, 1);
        t.setSrcRefPointB(4, 1, 1);
        t.setSrcRefPointC(1, 3, 1);
        t.setDestRefPointA(10, 0, 5);
        t.setDestRefPointB(10, 3, 5);
        t.setDestRefPointC(8, 0, 5);
        t.init();
        t.init(); // a second init moves the points to A again
        double[] xs = {1, 4, 1, 2}, ys = {1, 1, 3, 1}, zs = {1, 1, 1, 4};
        CurveArray3D pts = new CurveArray3D(new String[] {"j17x", "j17y", "j17z"}, xs, ys, zs, null);
        // Worked for the fourth point: (2, 1, 4) turns to (−1, 2, 4), and the shift gives (10, 1,
        // 8). transformInverse then restores every original value.
        t.transform(pts);
        assertArrayEquals(new double[] {10, 10, 8, 10}, xs, 1e-9);
        assertArrayEquals(new double[] {0, 3, 0, 1}, ys, 1e-9);
        assertArrayEquals(new double[] {5, 5, 5, 8}, zs, 1e-9);
        t.transformInverse(pts);
        assertArrayEquals(new double[] {1, 4, 1, 2}, xs, 1e-9);
        assertArrayEquals(new double[] {1, 1, 3, 1}, ys, 1e-9);
        assertArrayEquals(new double[] {1, 1, 1, 4}, zs, 1e-9);
    }

    @Test
    public void halfTurnsMapSourceOnDestination() throws Exception {
        // A0B0 opposite to A1B1 along x, then the planes turned by a half turn about AB:
        // overall a half turn about y
        SrcDestRefTransformer3pts t = new SrcDestRefTransformer3pts();
        t.setCheckDims(new String[] {"j17x", "j17y", "j17z"});
        t.setReady(true);
        t.setSrcRefPointA(0, 0, 0);
        t.setSrcRefPointB(1, 0, 0);
        t.setSrcRefPointC(0, 1, 0);
        t.setDestRefPointA(0, 0, 0);
        t.setDestRefPointB(-1, 0, 0);
        t.setDestRefPointC(0, 1, 0);
        t.init();
        // Under (x, y, z) → (−x, y, −z), the unit x axis goes to (−1, 0, 0), the y axis stays and
        // the z axis goes to (0, 0, −1).
        double[] xs = {1, 0, 0}, ys = {0, 1, 0}, zs = {0, 0, 1};
        t.transform(new CurveArray3D(new String[] {"j17x", "j17y", "j17z"}, xs, ys, zs, null));
        assertArrayEquals(new double[] {-1, 0, 0}, xs, 1e-9);
        assertArrayEquals(new double[] {0, 1, 0}, ys, 1e-9);
        assertArrayEquals(new double[] {0, 0, -1}, zs, 1e-9);
    }

    @Test
    public void matrixTransformerComposesBuilderMatrices() throws Exception {
        MatrixTransformer m = new MatrixTransformer();
        m.addRotationZ(Math.PI / 2);
        m.addTranslation(1, 2, 3);
        // In Rz·T applied to column points, T acts first: the point is shifted, then turned.
        Matrix expected = MatrixBuilder.getRotationZ(Math.PI / 2).times(MatrixBuilder.getTranslation3D(1, 2, 3));
        assertArrayEquals(expected.getRowPackedCopy(), m.getTransformationMatrix().getRowPackedCopy(), 1e-12);
        // Inverse times direct must give the point back; getPoint3DMatrix builds its matrix and
        // getResultat3D reads the coordinates out.
        double[] p = MatrixBuilder.getResultat3D(
                m.getInverseTransformationMatrix().times(m.getTransformationMatrix()).times(MatrixBuilder.getPoint3DMatrix(5, 6, 7)));
        assertArrayEquals(new double[] {5, 6, 7}, p, 1e-12);

        double[] xs = {0, 1}, ys = {0, 0}, zs = {0, 0};
        CurveArray3D c = new CurveArray3D(new String[] {"j17x", "j17y", "j17z"}, xs, ys, zs, null);
        // Worked: (1, 0, 0) shifted gives (2, 2, 3), and the quarter turn (x, y) → (−y, x) gives
        // (−2, 2, 3); the origin ends at (−2, 1, 3).
        m.transform(c); // shifted by (1,2,3), then turned a quarter about z
        assertArrayEquals(new double[] {-2, -2}, xs, 1e-12);
        assertArrayEquals(new double[] {1, 2}, ys, 1e-12);
        assertArrayEquals(new double[] {3, 3}, zs, 1e-12);
        m.transformInverse(c);
        assertArrayEquals(new double[] {0, 1}, xs, 1e-12);
        assertArrayEquals(new double[] {0, 0}, ys, 1e-12);
    }

    @Test
    public void srcSrcReferenceShiftsAndTurnsAndAdjusterKeepsSides() throws Exception {
        // A taken as origin on both sides: the same points 5 further along x give a shift of 5
        SrcSrcRefTransformer3pts t = (SrcSrcRefTransformer3pts) TransformersFactory.createSrcSrcRefTransformer3pts();
        t.setSrcRefPointA(0, 0, 0);
        t.setSrcRefPointB(0, 1, 0);
        t.setSrcRefPointC(0, 0, 1);
        t.setDestRefPointA(5, 0, 0);
        t.setDestRefPointB(5, 1, 0);
        t.setDestRefPointC(5, 0, 1);
        t.init();
        String[] dims = {"j17x", "j17y", "j17z"};
        double[] xs = {1}, ys = {2}, zs = {3};
        // Worked: (1, 2, 3) plus the shift of 5 along x gives (6, 2, 3).
        t.transform(new CurveArray3D(dims, xs, ys, zs, null));
        assertArrayEquals(new double[] {6, 2, 3}, new double[] {xs[0], ys[0], zs[0]}, 1e-12);
        // a quarter turn about z plus a shift, init twice: A, B, C land on A1, B1, C1
        t.setSrcRefPointA(1, 2, 3);
        t.setSrcRefPointB(2, 2, 3);
        t.setSrcRefPointC(1, 2, 4);
        t.setDestRefPointA(8, 1, 3);
        t.setDestRefPointB(8, 2, 3);
        t.setDestRefPointC(8, 1, 4);
        t.init();
        t.init();
        double[] qx = {1, 2, 1}, qy = {2, 2, 2}, qz = {3, 3, 4};
        t.transform(new CurveArray3D(dims, qx, qy, qz, null));
        assertArrayEquals(new double[] {8, 8, 8}, qx, 1e-12);
        assertArrayEquals(new double[] {1, 2, 1}, qy, 1e-12);
        assertArrayEquals(new double[] {3, 3, 4}, qz, 1e-12);
        // zero translations: the unit axes onto twice themselves, A fixing its own row
        t.setNeutralRotation();
        t.setDestRefPointA(2, 0, 0);
        t.setDestRefPointB(0, 2, 0);
        t.setDestRefPointC(0, 0, 2);
        t.setNeutralTranslation();
        t.init();
        double[] nx = {1, 0, 0}, ny = {0, 1, 0}, nz = {0, 0, 1};
        t.transform(new CurveArray3D(dims, nx, ny, nz, null));
        assertArrayEquals(new double[] {2, 0, 0}, nx, 1e-12);
        assertArrayEquals(new double[] {0, 2, 0}, ny, 1e-12);
        assertArrayEquals(new double[] {0, 0, 2}, nz, 1e-12);

        // the destination triangle gets the source's side lengths, a1 kept
        DVector3D a0 = new DVector3D(1, 2, 3), b0 = new DVector3D(4, 6, 3), c0 = new DVector3D(2, 1, 7);
        DVector3D a1 = new DVector3D(10, 0, 0), b1 = new DVector3D(10, 3, 1), c1 = new DVector3D(13, 1, 2);
        SrcDestAdjuster3pts.adjustDestPoints(new DVector3D[] {a0, b0, c0}, new DVector3D[] {a1, b1, c1});
        assertArrayEquals(new double[] {10, 0, 0}, a1.getValues(), 0);
        assertEquals(5, dist(a1, b1), 1e-9);
        assertEquals(dist(a0, c0), dist(a1, c1), 1e-9);
        assertEquals(dist(b0, c0), dist(b1, c1), 1e-9);
        try {
            // (7, 10, 3) − A0 = (6, 8, 0), twice B0 − A0 = (3, 4, 0), so the three source points
            // lie on one line and are refused.
            SrcDestAdjuster3pts.adjustDestPoints(new DVector3D[] {a0, b0, new DVector3D(7, 10, 3)},
                    new DVector3D[] {a1, b1, c1});
            fail("source points in a line");
        } catch (fr.ralbetor.application.errtrace.AppliException expected) {
        }
    }

    /**
     * Distance as the norm of the vector from p to q.
     */
    private static double dist(DVector3D p, DVector3D q) {
        return DVector3D.getVector(p.getValues(), q.getValues()).getNorme();
    }
}
