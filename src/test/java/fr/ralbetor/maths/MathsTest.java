/*
 * Checks the numeric classes against results worked out by hand. It covers FFT spectra, inverse
 * transforms and peak search, and 1D interpolation with extrapolation on increasing and decreasing
 * tables. It also covers bilinear 2D interpolation, vector products, and a 3x3 inverse that needs
 * pivoting. It ends with the depth-first numbering of a ray's segments. The interpolation tests
 * also run their class's demo main so its body executes.
 */
package fr.ralbetor.maths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.ralbetor.application.errtrace.AppliException;

import org.junit.Test;

/** FFT, Interpolateur, Interpolateur2D, DVector3D, DMatrice on known results. */
public class MathsTest {

	@Test
	public void fft() {
		int n = 64;
		double[] re = new double[n], im = new double[n];
		for (int j = 0; j < n; j++)
			re[j] = Math.sin(2 * Math.PI * 5 * j / n);
		double[] src = re.clone();
		FFT f = new FFT();
		double[] module = f.forwardFFT(re, im);
		// Only the first half is searched, since the spectrum of a real signal mirrors around n/2.
		assertEquals(5, FFT.calculIndMax(java.util.Arrays.copyOf(module, n / 2)));
		// short spectrum: a single peak, then a peak held from 1 to 3
		assertEquals(2, FFT.calculIndMax(new short[] { 1, 3, 9, 4 }));
		assertEquals(2, FFT.calculIndMax(new short[] { 1, 9, 9, 9, 4 }));
		// Without scaling, each peak of a unit sine has modulus n/2 = 32, and bin 6 holds nothing.
		assertEquals(n / 2, module[5], 1e-9);
		assertEquals(n / 2, module[n - 5], 1e-9);
		assertEquals(0, module[6], 1e-9);

		// no 1/N scaling: forward then reverse gives N times the signal
		f.reverseFFT(f.getReal(), f.getImaginary());
		for (int j = 0; j < n; j++)
			assertEquals(n * src[j], f.getReal()[j], 1e-9);

		// ifft after forwardFFT gives the signal back
		double[] sig = { 1, 3, -2, 5, 0, 4, 2, -1 };
		FFT g = new FFT();
		g.forwardFFT(sig.clone(), new double[8]);
		// ifft works from the spectrum left in g by forwardFFT; the tolerance is looser than
		// elsewhere.
		assertArrayEquals(sig, g.ifft(), 1e-5);

		// fftMag on one object with 8 then 16 samples: a cosine at bin 1, then at bin 2
		short[] s8 = new short[8], s16 = new short[16];
		for (int j = 0; j < 16; j++) {
			if (j < 8)
				s8[j] = (short) Math.round(1000 * Math.cos(2 * Math.PI * j / 8));
			s16[j] = (short) Math.round(1000 * Math.cos(2 * Math.PI * 2 * j / 16));
		}
		// One object serves both lengths, so the second call checks it is not tied to the first
		// size.
		FFT m = new FFT();
		// A cosine of amplitude 1000 at bin 1 of 8 samples gives magnitude 1000 there, within
		// rounding.
		assertEquals(1000, m.fftMag(s8)[1], 1);
		short[] mag16 = m.fftMag(s16);
		assertEquals(1000, mag16[2], 1);
		assertEquals(0, mag16[1], 1);

		// a Dirac gives a flat spectrum; the demo main's body runs
		double[] dirac = new double[8];
		// One impulse of 8 at t = 0 has every bin equal to 8.
		dirac[0] = 8;
		assertArrayEquals(new double[] { 8, 8, 8, 8, 8, 8, 8, 8 }, new FFT().forwardFFT(dirac, new double[8]), 1e-12);
		FFT.testFFT(new String[] { "dirac" });
	}

	@Test
	public void interpolateur() throws Exception {
		double[] x = { 1, 2, 3, 4, 5 };
		double[] y = { 1.5, 2, 3, 4, 5 };
		// Between (3, 3) and (4, 4) the line gives 3.5.
		assertEquals(3.5, Interpolateur.getY(3.5, x, y), 1e-12);
		assertEquals(2, Interpolateur.getY(2, x, y), 1e-12);
		assertEquals(1.0, Interpolateur.getY(0, x, y), 1e-12); // first segment extended
		assertEquals(6, Interpolateur.getY(6, x, y), 1e-12); // last segment extended
		// getX reads the table the other way: y = 1 lies on the extended first segment, from (1,
		// 1.5) and (2, 2) with slope 0.5, at x = 1 - 0.5 / 0.5 = 0.
		assertEquals(0, Interpolateur.getX(1, x, y), 1e-12);
		// decreasing abscissae
		double[] xd = { 5, 4, 3, 2, 1 };
		double[] yd = { 50, 40, 30, 20, 10 };
		// Decreasing abscissae work too: 2.5 lies between (3, 30) and (2, 20), giving 25, and 6
		// and 0 extend the end segments with slope 10.
		assertEquals(25, Interpolateur.getY(2.5, xd, yd), 1e-12);
		assertEquals(60, Interpolateur.getY(6, xd, yd), 1e-12);
		assertEquals(0, Interpolateur.getY(0, xd, yd), 1e-12);
		try {
			// Five abscissae against one ordinate are refused with AppliException.
			Interpolateur.getY(1, x, new double[] { 1 });
			fail("tables of different sizes");
		} catch (AppliException expected) {
		}
		Interpolateur.main(new String[0]);
	}

	@Test
	public void interpolateur2D() throws Exception {
		double[] tx = { 0, 4, 9 };
		double[] ty = { 0, 3, 7 };
		double[] tz = new double[9];
		for (int j = 0; j < 3; j++)
			for (int i = 0; i < 3; i++)
				tz[i + j * 3] = tx[i] + 10 * ty[j]; // bilinear: interpolation is exact
		// z = x + 10y is bilinear, so (2, 1.5) gives 2 + 15 exactly; (9, 7) is the table's far
		// corner.
		assertEquals(2 + 15, Interpolateur2D.getZ(2, 1.5, tx, ty, tz), 1e-12);
		assertEquals(6 + 50, Interpolateur2D.getZ(6, 5, tx, ty, tz), 1e-12);
		assertEquals(9 + 70, Interpolateur2D.getZ(9, 7, tx, ty, tz), 1e-12);
		assertEquals(0, Interpolateur2D.getZ(0, 0, tx, ty, tz), 1e-12);
		try {
			// x = 10 is past the last abscissa 9, and unlike Interpolateur there is no
			// extrapolation.
			Interpolateur2D.getZ(10, 1, tx, ty, tz);
			fail("x out of the table");
		} catch (AppliException expected) {
		}
		Interpolateur2D.main(new String[0]);
	}

	@Test
	public void vectorsAndMatrices() {
		DVector3D ex = new DVector3D(1, 0, 0), ey = new DVector3D(0, 1, 0);
		assertTrue(new DVector3D(0, 0, 1).equals(DVector3D.getVectorProduct(ex, ey)));
		assertTrue(new DVector3D(0, 0, -1).equals(DVector3D.getVectorProduct(ey, ex)));
		assertEquals(0, DVector3D.getScalarProduct(ex, ey), 0);
		assertTrue(new DVector3D(0.6, 0.8, 0).equals(new DVector3D(3, 4, 0).getNormalizedVector()));
		assertTrue(new DVector3D(2, 4, 6).isColinear(new DVector3D(1, 2, 3)));
		assertFalse(ex.isColinear(ey));
		assertTrue(ex.isOrthogonal(ey));
		assertTrue(new DVector3D(1, 1, 1).equals(DVector3D.getVector(new double[] { 1, 2, 3 }, new double[] { 2, 3, 4 })));

		// the first pivot is zero: the inverse needs a row swap
		double[][] a = { { 0, 1, 2 }, { 1, 0, 3 }, { 4, -3, 8 } };
		// inv is the exact inverse of a, checked entry by entry to 1e-12.
		double[][] inv = { { -4.5, 7, -1.5 }, { -2, 4, -1 }, { 1.5, -2, 0.5 } };
		DMatrice m = new DMatrice(3, 3);
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				m.setIJ(i, j, a[i][j]);
		DMatrice mi = m.inverse();
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				assertEquals(inv[i][j], mi.getIJ(i, j), 1e-12);
		// m times its inverse must give the identity.
		DMatrice id = m.Multiply(mi);
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				assertEquals(i == j ? 1 : 0, id.getIJ(i, j), 1e-12);
		// Multiplying a 3x3 by a 2x2 returns null instead of throwing.
		assertEquals(null, m.Multiply(new DMatrice(2, 2)));

		// a ray's segments are numbered depth first: s0, its child c, then s1
		fr.ralbetor.geometry.Segment3D s0 = new fr.ralbetor.geometry.Segment3D(), c = new fr.ralbetor.geometry.Segment3D(),
				s1 = new fr.ralbetor.geometry.Segment3D();
		s0.setSegment3Ds(new fr.ralbetor.geometry.Segment3D[] { c });
		fr.ralbetor.geometry.Rayon3D rayon = new fr.ralbetor.geometry.Rayon3D();
		rayon.setSegment3Ds(new fr.ralbetor.geometry.Segment3D[] { s0, s1 });
		// Index 1 is c, inside s0, so a segment's children come before s1 at index 2.
		assertTrue(rayon.getSegmentRecursif(1) == c && rayon.getSegmentRecursif(2) == s1);
	}
}
