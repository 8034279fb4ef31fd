/*
 * Checks, with JUnit 4, the rules the units code keeps: logarithmic conversion in absolute and
 * signed mode, rounding of whole-number conversions, chaining through a unit's converters,
 * converter equality, adding and removing units by symbol, refusal of a group that mixes
 * incompatible units, and parsing and checking of double, size and boolean ranges. The unit
 * database comes from UnitsTest's class setup, so both test classes read the same shipped file.
 * Tests that attach converters to shared units detach them in finally blocks, so later tests see
 * the database as the file defined it.
 */
package fr.ralbetor.units;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.DUnitDB;
import fr.ralbetor.javax.units.converter.LinearConverter;
import fr.ralbetor.javax.units.converter.LogarithmicConverter;
import fr.ralbetor.javax.units.converter.UnitsConverter;
import fr.ralbetor.javax.units.unitsmanagerimplextend.DUnitDBImplEx;
import fr.ralbetor.javax.units.unitsmanagerimplextend.DUnitImplEx;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlReader;
import ucar.units.ConversionException;

/** Rules the units jobs rest on: conversions between units, through converters, dB, ranges, file checks. */
public class UnitsRulesTest {

    /**
     * Gives each test a fresh folder, deleted after it, that holds the edited copy of the units
     * file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Unit database shared by every test of the class; it is filled once, before any test runs.
     */
    static DUnitDB db;

    @BeforeClass
    public static void manager() {
        // Reuses UnitsTest's setup, which points the factory at the shipped unitsmanager.xml and
        // keeps the manager, so both classes work on one database.
        UnitsTest.readShippedFile();
        db = UnitsTest.db;
    }

    @Test
    public void decibels() {
        // With C = 20 and A0 = 1 the level is 20·log10(x/1): 10 gives 20, 0.5 gives 20·(-0.30103)
        // = -6.0206, and -20 converted back gives 10^(-1) = 0.1.
        LogarithmicConverter level = new LogarithmicConverter();
        level.setC(20);
        level.setA0(1);
        assertEquals(20.0, level.convertTo(10.0), 1e-12);
        assertEquals(-6.0206, level.convertTo(0.5), 1e-4);
        assertEquals(0.1, level.convertFrom(-20.0), 1e-12);
        assertEquals(20.0, level.convertTo(-10.0), 1e-12); // absolute mode
        // A one-cell array lets the lambda record the property name, because a lambda can only
        // capture effectively final locals.
        final String[] changed = new String[1];
        level.addPropertyChangeListener(e -> changed[0] = e.getPropertyName());
        level.setAbsoluteMode(false);
        assertEquals("absoluteMode", changed[0]);
        // Once absolute mode is off, a negative input has no logarithm and gives NaN instead of
        // the 20 it gave before.
        assertTrue(Double.isNaN(level.convertTo(-10.0)));
    }

    @Test
    public void unitConversionRules() throws Exception {
        // These units are looked up by symbol (in, mm, m, s) rather than by their U_ names.
        DUnit in = db.getUnit("in"), mm = db.getUnit("mm"), m = db.getUnit("m");
        // whole numbers are rounded, decimals keep their type
        assertEquals(new Integer(76), in.convertTo(new Integer(3), mm));
        // Both checks convert 3 in = 76.2 mm: the Integer result 76 drops the .2 and the Float
        // result keeps 76.2f.
        assertEquals(new Float(76.2f), in.convertTo(new Float(3), mm));
        try {
            // Metres and seconds have no converter linking them, so the conversion must throw
            // ConversionException.
            m.convertTo(1.0, db.getUnit("s"));
            fail("no converter links metres and seconds");
        } catch (ConversionException e) {
        }
        // a converter of a unit also serves units compatible with its ends, both ways
        LinearConverter sound = new LinearConverter();
        // The converter goes from seconds to metres but is attached to ms, a unit that is only
        // compatible with its source end.
        sound.setUnitSrc(db.getUnit("s"));
        sound.setUnitTarget(m);
        sound.setA(750); // half of 1500 m/s: there and back
        DUnit ms = db.getUnit("ms");
        ms.setUnitsConverters(new UnitsConverter[] { sound });
        try {
            // 2 ms = 0.002 s, times 750 gives 1.5 m, which is 0.0015 km. The reverse call goes
            // from km through metres and seconds back to 2 ms.
            assertEquals(0.0015, ms.convertTo(2.0, db.getUnit("km")), 1e-12);
            assertEquals(2.0, db.getUnit("km").convertTo(0.0015, ms), 1e-9);
        } finally {
            // Detaching the converter leaves the shared ms unit as the file defined it for the
            // other tests.
            ms.setUnitsConverters(null);
        }
    }

    @Test
    public void equalConvertersAreOneHashKey() throws Exception {
        // Two converters with the same source and target and default coefficients must be equal
        // and hash alike, so a set keeps only one of them.
        LinearConverter a = new LinearConverter(), b = new LinearConverter();
        a.setUnitSrc(db.getUnit("s"));
        a.setUnitTarget(db.getUnit("m"));
        b.setUnitSrc(db.getUnit("s"));
        b.setUnitTarget(db.getUnit("m"));
        assertEquals(a, b);
        assertEquals(1, new HashSet<Object>(Arrays.asList(a, b)).size());
    }

    @Test
    public void unitAddedAloneIsFoundAndRemovedBySymbol() throws Exception {
        // A unit built outside the file with a name and a symbol is found by its symbol after add.
        // Removing it by symbol returns the same object, and its name no longer resolves.
        DUnitImplEx u = new DUnitImplEx();
        u.setName("U_shake");
        u.setSymbol("shk");
        ((DUnitDBImplEx) db).add(u);
        assertSame(u, db.getUnit("shk"));
        assertSame(u, ((DUnitDBImplEx) db).remove("shk"));
        assertNull(db.getUnit("U_shake"));
    }

    @Test
    public void groupOfIncompatibleUnitsIsRefused() throws Exception {
        // Reads the shipped file as US-ASCII text so that one attribute can be edited before the
        // file is parsed.
        String xml = new String(Files.readAllBytes(new File(
                UnitsTest.class.getResource("/fr/ralbetor/javax/units/unitsmanager.xml").toURI()).toPath()),
                StandardCharsets.US_ASCII);
        // Pointing an alias at the second instead of the kilometre puts a time unit in the length
        // group. Reading must then fail with an AppliError whose message names SI_kilometer as non
        // compatible.
        xml = xml.replace("unit=\"U_kilometer\"", "unit=\"U_second\"");
        File f = tmp.newFile("units.xml");
        Files.write(f.toPath(), xml.getBytes(StandardCharsets.US_ASCII));
        try {
            new XmlReader(new XmlClassLoader()).read(f);
            fail();
        } catch (AppliError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("SI_kilometer non compatible"));
        }
    }

    @Test
    public void doubleRanges() throws Exception {
        // [0 1] is closed at both ends: 0 and 1 are inside, and 1.0001 is outside.
        DoubleRange r = new DoubleRange("[0 1]");
        assertTrue(r.isInRange(new Double(0)) && r.isInRange(new Double(1)));
        assertFalse(r.isInRange(new Double(1.0001)));
        // The event's new value is an array holding 2, which lies outside [0 1]. The check vetoes
        // it with a French message that gives the bounds as doubles.
        PropertyChangeEvent evt = new PropertyChangeEvent(this, "v", null, new double[] { 0.5, 2 });
        try {
            RangeUtil.checkNewValue(r, evt);
            fail();
        } catch (PropertyVetoException e) {
            assertEquals("La valeur doit être dans l'intervalle [0.0, 1.0]", e.getMessage());
        }
        // ]0. infinity[ excludes its lower bound, so 0 is out of range.
        assertFalse(new DoubleRange("]0. infinity[").isInRange(new Double(0)));
    }

    @Test
    public void sizeRangeWithoutMinimum() throws Exception {
        // Setting a single number replaces the whole range, and toString gives back just that
        // number.
        StringRange r = new StringRange("2 10");
        r.setRange("5");
        assertEquals("5", r.toString());
    }

    @Test
    public void sizeRangeWithoutMinimumHasMinimumZero() throws Exception {
        // A size range given with one bound only has minimum zero, so the empty string counts as
        // the minimum.
        assertTrue(new StringRange("5").isMin(""));
    }

    @Test
    public void booleanRangeAllowingBothValuesIsNotTheFalseRange() throws Exception {
        // [false true] admits both values, so it differs from the range built from false alone,
        // and parsing its own text again still admits true.
        BooleanRange both = new BooleanRange("[false true]");
        assertNotEquals(new BooleanRange(false), both);
        assertTrue(new BooleanRange(both.toString()).isInRange(Boolean.TRUE));
    }

    @Test
    public void openRangeLiesInsideAnIdenticalOpenRange() throws Exception {
        // An open range contains an identical open range. It does not contain the closed range
        // with the same bounds, whose ends 0 and 1 lie outside ]0 1[.
        assertTrue(new DoubleRange("]0 1[").isInRange((Object) new DoubleRange("]0 1[")));
        assertFalse(new DoubleRange("]0 1[").isInRange((Object) new DoubleRange("[0 1]")));
    }
}
