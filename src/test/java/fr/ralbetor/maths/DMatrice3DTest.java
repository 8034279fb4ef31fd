/*
 * Takes one DMatrice3D through a chain: scale then translate, a quarter turn about Z, inversion,
 * and cloning.
 */
package fr.ralbetor.maths;

import static org.junit.Assert.*;

import org.junit.Test;

/** DMatrice3D, the homogeneous 4x4 matrix of Transformer3D. */
public class DMatrice3DTest {

    @Test
    public void composedTransformAndItsInverse() throws Exception {
        DMatrice3D m = new DMatrice3D();
        // as GraphicBagViewImpl2DEx builds its view transform: scale, then translate
        m.setScale(2, -3, 1);
        m.translate(10, 20, 0);
        double[] p = {1, 1};
        m.transform(p);
        // (1, 1) scaled by (2, -3) is (2, -3), and adding (10, 20) gives (12, 17).
        assertArrayEquals(new double[] {12, 17}, p, 1e-12);

        m.rotationZ(Math.PI / 2);
        double[] q = {1, 1, 5};
        m.transform(q);
        // The quarter turn is applied after the earlier steps: (12, 17) becomes (-17, 12), and z =
        // 5 is unchanged.
        assertArrayEquals(new double[] {-17, 12, 5}, q, 1e-12);

        DMatrice inv = m.inverse();
        assertTrue(inv instanceof DMatrice3D);
        ((DMatrice3D) inv).transform(q);
        // The inverse undoes the whole chain and gives back the starting point.
        assertArrayEquals(new double[] {1, 1, 5}, q, 1e-12);

        DMatrice3D copy = (DMatrice3D) m.clone();
        assertEquals(m, copy);
        // equals compares contents, and the copy differs once its translation is cleared, so clone
        // does not share storage with m.
        copy.setTranslation(0, 0, 0);
        assertNotEquals(m, copy);
    }
}
