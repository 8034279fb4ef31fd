/*
 * Exercises the dimension library in one test: registering dimensions through the factory
 * singleton, building N-D intervals on different sets of dimensions, then points, particular
 * values and dimensioned doubles. The steps share x, y and z and run in order. The intervals are
 * checked for intersection, containment, sameness and union. The union built from a and b is then
 * asked whether it holds the point, so moving or reordering those steps changes what the later
 * asserts see.
 */
package fr.ralbetor.dimension;

import static org.junit.Assert.*;

import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.dimension.implextend.DimensionedDoubleEx;
import fr.ralbetor.dimension.implextend.IntervalNDImplEx;
import fr.ralbetor.dimension.implextend.ParticularValuesImplEx;
import fr.ralbetor.dimension.implextend.PointNDImplEx;
import fr.ralbetor.dimension.support.DimensionManager;

import org.junit.Test;

/** Dimensions registry, N-D intervals and points, particular values, dimensioned numbers. */
public class DimensionsTest {

    @Test
    public void registryIntervalsPointsValuesAndNumbers() throws Exception {
        DimensionFactory f = DimensionFactory.getInstance();
        assertSame(f, DimensionFactory.getInstance());
        // Ids carry a test-specific prefix because the registry is shared by the whole process. x
        // and y, created with the last flag true, are found in the manager at once. z, created
        // with false, is not found until it is added by hand.
        DataDimension x = f.createDataDimension("j14x", "X", "mm", true);
        DataDimension y = f.createDataDimension("j14y", "Y", "mm", true);
        DataDimension z = f.createDataDimension("j14z", "Z", "s", false);
        assertSame(x, DimensionManager.getDimensionById("j14x"));
        assertNull(DimensionManager.getDimensionById("j14z"));
        DimensionManager.addDimension(z);
        // Looking up several ids at once gives null as a whole when one of them is unknown, not a
        // partial array.
        assertNull(DimensionManager.getDimensionsById(new String[] {"j14x", "nope"}));
        assertEquals("mm", x.getUnitStr());

        // intervals: a on (x, y), b on (y, z)
        MutableIntervalND a = f.createIntervalND(new String[] {"j14x", "j14y"});
        // A fresh interval starts with zero maxima in each of its dimensions.
        assertArrayEquals(new double[] {0, 0}, a.getMaxs(), 0);
        a.setMaxs(new double[] {10, 5});
        MutableIntervalND b = f.createIntervalND(new DataDimension[] {y, z});
        b.setMins(new double[] {2, -1});
        b.setMaxs(new double[] {8, 1});
        // The two intervals share only y. a spans y 0..5 and b 2..8, so they overlap. Moving b's y
        // min to 6 leaves them disjoint on y, and no intersection is then expected, even though a
        // has no z at all.
        assertTrue(a.intersect(b));
        b.setMins(new double[] {6, -1});
        assertFalse(a.intersect(b));

        MutableIntervalND onY = f.createIntervalND(new DataDimension[] {y});
        onY.setMins(new double[] {1});
        onY.setMaxs(new double[] {4});
        // Containment is judged on the dimension onY has: its 1..4 lies inside a's y range 0..5,
        // while 1..6 goes past a's max of 5.
        assertTrue(a.contains(onY));
        onY.setMaxs(new double[] {6});
        assertFalse(a.contains(onY));
        MutableIntervalND other = f.createIntervalND(new DataDimension[] {x, y});
        other.setMins(new double[] {5, 0});
        other.setMaxs(new double[] {10, 4});
        // other has a's dimensions but different bounds (x 5..10, y 0..4), so it is not the same
        // as a.
        assertFalse(a.isSame(other));
        IntervalNDImplEx vide = new IntervalNDImplEx(); // still its empty box on (x, y)
        vide.setDataDimensions(new DataDimensionImpl[] {(DataDimensionImpl) x, (DataDimensionImpl) y});
        // Comparing against an interval on the same dimensions with default bounds must leave a's
        // own bounds untouched, as the next two asserts check.
        assertFalse(a.isSame(vide));
        assertArrayEquals(new double[] {0, 0}, a.getMins(), 0); // a left as it was
        assertArrayEquals(new double[] {10, 5}, a.getMaxs(), 0);

        // union grows a in place and returns it. y becomes min(0, 2)..max(5, 8) = 0..8, and z,
        // missing from a, is appended as a third dimension with b's range -1..1.
        IntervalND u = a.union(b);
        assertSame(a, u);
        assertEquals(3, u.getDimensionsLength());
        assertSame(z, u.getDimensions(2));
        assertArrayEquals(new double[] {0, 0, -1}, u.getMins(), 0);
        assertArrayEquals(new double[] {10, 8, 1}, u.getMaxs(), 0);

        // points
        PointNDImplEx p = (PointNDImplEx) ImplFactory.createPointNDImpl();
        // The point lists its dimensions as (z, x), not in the union's order (x, y, z).
        // getDimensionIndex answers in the point's own order, so x is at 1.
        p.setDimensions(new DataDimension[] {z, x});
        p.setValue(new double[] {0.5, 9});
        assertEquals(1, p.getDimensionIndex("j14x"));
        // With a null second argument, (z 0.5, x 9) lies within z -1..1 and x 0..10. The point has
        // no y and none is required. Setting x to 11 puts it past x's max of 10.
        assertTrue(u.contains(p, null));
        p.setValue(1, 11);
        assertFalse(u.contains(p, null));

        // particular values
        ParticularValuesImplEx pv = (ParticularValuesImplEx) ImplFactory.createParticularValuesImpl();
        pv.setParticularValue("absent", Short.valueOf((short) -32768));
        pv.setParticularValue("saturé", Short.valueOf((short) 32767));
        // Matching goes by type as well as value: the short 32767 is particular, the int 32767 is
        // not.
        assertTrue(pv.isParticularValue((short) 32767));
        assertFalse(pv.isParticularValue(32767));
        assertEquals(Short.valueOf((short) -32768), pv.getParticularValue("absent"));
        assertNull(pv.getParticularValue("autre"));

        // dimensioned numbers
        DimensionedDoubleEx d1 = (DimensionedDoubleEx) ImplFactory.createDimensionedDouble();
        d1.setDataDimension((DataDimensionImpl) x);
        d1.setValue(2.5);
        DimensionedDoubleEx d2 = (DimensionedDoubleEx) ImplFactory.createDimensionedDouble();
        d2.setDataDimension((DataDimensionImpl) x);
        d2.setValue(5);
        // Dimensioned doubles on the same dimension compare by value, also through the Object
        // overload. intValue gives 3 for 2.5, so it does not truncate.
        assertTrue(d1.compareTo(d2) < 0);
        assertTrue(d2.compareTo((Object) d1) > 0);
        assertEquals(3, d1.intValue());
        assertSame(x, d1.getDimensions()[0]);
        // With d2 moved to y, comparing values of different dimensions must throw
        // DimensionRuntimeException.
        d2.setDataDimension((DataDimensionImpl) y);
        try {
            d1.compareTo(d2);
            fail("dimensions non compatibles");
        } catch (DimensionRuntimeException expected) {
        }
    }
}
