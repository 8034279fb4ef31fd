/*
 * Reads the shipped units file once, through the factory's system property, and checks what it
 * yields: conversions between named units, the two unit sets with their groups and aliases, copies
 * and clones that change apart from the original, the converters' own main programs, chained
 * converters, a table model that shows metre values in a group's current unit, the manager's Swing
 * editor, and a range veto on a bean. The manager and the database are static and also serve
 * UnitsRulesTest. Tests that switch the current set, unit, format or converters restore them in
 * finally blocks, because every later test reads the same shared objects.
 */
package fr.ralbetor.units;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyVetoException;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.DUnitDB;
import fr.ralbetor.javax.units.UnitAlias;
import fr.ralbetor.javax.units.UnitSet;
import fr.ralbetor.javax.units.UnitsGroup;
import fr.ralbetor.javax.units.UnitsManager;
import fr.ralbetor.javax.units.UnitsManagerFactory;
import fr.ralbetor.javax.units.converter.InvertConverter;
import fr.ralbetor.javax.units.converter.LinearConverter;
import fr.ralbetor.javax.units.converter.LogarithmicConverter;
import fr.ralbetor.javax.units.converter.TofdTimeDistanceConverter;
import fr.ralbetor.javax.units.models.DefaultTransformedUnitTableModel;
import fr.ralbetor.javax.units.models.UnitTableModel;
import fr.ralbetor.javax.units.unitsetimpl.UnitAliasImpl;
import fr.ralbetor.javax.units.unitsetimpl.UnitSetImpl;
import fr.ralbetor.javax.units.unitsetimpl.UnitsGroupImpl;
import fr.ralbetor.javax.units.unitsetimpl.UnitsetimplFactory;
import fr.ralbetor.javax.units.unitsetimplextend.UnitSetImplEx;
import fr.ralbetor.javax.units.unitsmanagerimplextend.UnitsManagerImplEx;
import fr.ralbetor.javax.units.viewers.UnitAliasComboBoxRenderer;
import fr.ralbetor.palette.gradientpalette.Palier;

/** The units manager read from the shipped unitsmanager.xml, converters, unit table model, viewer, ranges. */
public class UnitsTest {

    /**
     * Manager built from the shipped file, shared by all tests of this class and by
     * UnitsRulesTest.
     */
    static UnitsManager um;
    static DUnitDB db;

    @BeforeClass
    public static void readShippedFile() {
        // The property must be set before getCurrentUnitsManager, so that the factory reads the
        // unitsmanager.xml found next to the factory class on the classpath.
        System.setProperty(UnitsManagerFactory.UNITS_MANAGER_XML_URL_PROP,
                UnitsManagerFactory.class.getResource("unitsmanager.xml").toString());
        um = UnitsManagerFactory.getCurrentUnitsManager();
        db = um.getUnitDB();
    }

    @Test
    public void managerConvertsAndListsSetsGroupsAliases() throws Exception {
        // Units resolve both by symbol (km, mm) and by U_ name: 2.5 km gives 2500 m, and 1 in
        // gives 25.4 mm.
        assertEquals(2500.0, db.getUnit("km").convertTo(2.5, db.getUnit("U_meter")), 1e-9);
        assertEquals(25.4, db.getUnit("U_inch").convertTo(1.0, db.getUnit("mm")), 1e-9);

        List<String> sets = new ArrayList<String>();
        // Set names come back in file order, S_SI then S_US, and S_SI is the current set.
        for (UnitSetImpl s : ((UnitsManagerImplEx) um).getUnitSets()) sets.add(s.getName());
        assertEquals("[S_SI, S_US]", sets.toString());
        UnitSet si = um.getCurrentUnitSet();
        assertEquals("S_SI", si.getName());
        UnitsGroup lengths = ((UnitsManagerImplEx) um).getUnitsGroup("G_length");
        assertTrue(si.getUnitsGroupSet().contains(lengths));
        // S_SI holds three groups, G_length among them. G_length lists its aliases in file order,
        // and its current alias is the millimetre, whose unit is the database's U_millimeter.
        assertEquals(3, si.getUnitsGroupSet().size());
        List<String> aliases = new ArrayList<String>();
        for (Iterator it = lengths.getUnitsAliasSet().iterator(); it.hasNext();)
            aliases.add(((UnitAlias) it.next()).getName());
        assertEquals("[SI_meter, SI_millimeter, SI_kilometer]", aliases.toString());
        assertEquals("SI_millimeter", lengths.getCurrentUnit().getName());
        assertSame(db.getUnit("U_millimeter"), lengths.getCurrentUnit().getUnit());
        // The metre is the base unit for the length quantity.
        assertSame(db.getUnit("U_meter"), db.getBaseUnitForQuantity("Q_length"));
    }

    @Test
    public void unitSetsByName() throws Exception {
        assertEquals("S_US", um.getUnitSet("S_US").getName());
        assertEquals(2, um.getUnitSet().size());
        // An unknown set name throws AppliException rather than returning nothing.
        try {
            um.getUnitSet("S_XX");
            fail();
        } catch (AppliException e) {
        }
        // Switching to S_US changes the shared current set, so the finally block switches back to
        // S_SI.
        um.setCurrentUnitSet("S_US");
        try {
            assertSame(um.getUnitSet("S_US"), um.getCurrentUnitSet());
        } finally {
            um.setCurrentUnitSet("S_SI");
        }
    }

    @Test
    public void aUnitSetFilledOutsideTheFileFindsItsGroupsByName() throws Exception {
        // setEqualTo fills a fresh set from the current one, and its groups are then found by name
        // even though they were never read from the file.
        UnitSetImplEx copy = (UnitSetImplEx) UnitsetimplFactory.createUnitSetImpl();
        copy.setEqualTo(um.getCurrentUnitSet());
        assertEquals(3, copy.getUnitsGroupSet().size());
        assertEquals("G_length", copy.getUnitsGroup("G_length").getName());
        UnitsGroupImpl added = UnitsetimplFactory.createUnitsGroupImpl();
        added.setName("G_added");
        UnitSetImplEx empty = (UnitSetImplEx) UnitsetimplFactory.createUnitSetImpl();
        // A group added by addUnitsGroups to an empty set is found by its name as well.
        empty.addUnitsGroups(added);
        assertSame(added, empty.getUnitsGroup("G_added"));
        // a vetoed group is in neither the list nor the names
        copy.addVetoableChangeListener(e -> { throw new PropertyVetoException("refusé", e); });
        try {
            copy.addUnitsGroups(UnitsetimplFactory.createUnitsGroupImpl());
            fail();
        } catch (PropertyVetoException e) {
        }
        assertEquals(3, copy.getUnitsGroupSet().size());
    }

    @Test
    public void aClonedManagerIsChangedAlone() throws Exception {
        UnitsManagerImplEx m = (UnitsManagerImplEx) um;
        int nodes = m.getTreeNode().getChildCount(); // the database and the two unit sets
        // The clone must own its tree and its list of sets: removing set 0 from the clone leaves
        // the original with two sets and all its tree nodes, while the clone's tree loses one
        // child.
        UnitsManagerImplEx copy = (UnitsManagerImplEx) m.clone();
        copy.removeUnitSets(new int[] { 0 });
        assertEquals(2, m.getUnitSets().length);
        assertEquals(nodes, m.getTreeNode().getChildCount());
        assertEquals(nodes - 1, copy.getTreeNode().getChildCount());
    }

    /**
     * Runs a class's static main with no arguments and returns everything it prints, by swapping
     * System.out for a buffer; the finally block puts the real stream back even when main throws.
     */
    private static String runMain(Class c) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Auto-flush makes every println reach the buffer before the buffer is read.
        System.setOut(new PrintStream(buf, true));
        try {
            // The array is cast to Object so that invoke passes it as the single String[] argument
            // instead of spreading it as varargs.
            c.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            System.setOut(out);
        }
        return buf.toString();
    }

    @Test
    public void converterMains() throws Exception {
        String lin = runMain(LinearConverter.class);
        // Each check matches one newline-separated block of the main's output, starting from the
        // header line, such as test3, that opens each case.
        assertTrue(lin, lin.contains("------- test3\nd, y = 5.0\nd, x = -0.5\n"));
        String log = runMain(LogarithmicConverter.class);
        assertTrue(log, log.contains("------- test2\nd, a = 255.0\n"));
        assertTrue(log, log.contains("------- test5\nd, g = 5.98"));
        String inv = runMain(InvertConverter.class);
        assertTrue(inv, inv.contains("y = 0.5, avec x = 2.0"));
        String tofd = runMain(TofdTimeDistanceConverter.class);
        // The time-distance output opens with its time bounds and step. At t = 0 the path c·t/2 is
        // shorter than 0.0072, so the square root has a negative argument and the depth is NaN.
        assertTrue(tofd, tofd.startsWith("tmin : 0.0\ntmax : 2.954E-5\ntstep : 1.0E-7\nt, z : 0.0, NaN\n"));
        // c*t/2 = 5650 * 2e-5 / 2 = 0.0565 m, depth sqrt(0.0565^2 - 0.0072^2)
        assertTrue(tofd, tofd.contains("t, z : 2.0000000000000005E-5, 0.05603936"));
    }

    @Test
    public void compositeConverterChainsTheUnitsConverters() throws Exception {
        // Two converters are chained: s to amp with factor 2, then amp to dB as 20·log10(amp/1).
        DUnit s = db.getUnit("s"), amp = db.getUnit("amp"), dB = db.getUnit("dB");
        LinearConverter gain = new LinearConverter();
        gain.setUnitSrc(s);
        gain.setUnitTarget(amp);
        gain.setA(2);
        LogarithmicConverter level = new LogarithmicConverter();
        level.setUnitSrc(amp);
        level.setUnitTarget(dB);
        level.setA0(1);
        level.setC(20);
        // The converters hang on different units. Converting from s to dB must find gain on s and
        // level on dB and apply them in turn, and the reverse call must undo both.
        s.setUnitsConverters(new fr.ralbetor.javax.units.converter.UnitsConverter[] { gain });
        dB.setUnitsConverters(new fr.ralbetor.javax.units.converter.UnitsConverter[] { level });
        try {
            // 5 s -> 10 amp -> 20 dB, then back
            assertEquals(20.0, s.convertTo(5.0, dB), 1e-9);
            assertEquals(5.0, dB.convertTo(20.0, s), 1e-9);
        } finally {
            // Both converter lists are cleared, so the shared units lose the chain before the next
            // test.
            s.setUnitsConverters(null);
            dB.setUnitsConverters(null);
        }
    }

    /** Lengths in metres, column 0. */
    static class MetreModel extends AbstractTableModel implements UnitTableModel {
        /**
         * Two lengths in metres, 1.5 and 0.25; setValueAt writes back into the same array.
         */
        double[] v = { 1.5, 0.25 };
        public int getRowCount() { return v.length; }
        public int getColumnCount() { return 1; }
        public Object getValueAt(int r, int c) { return new Double(v[r]); }
        public void setValueAt(Object o, int r, int c) { v[r] = ((Number) o).doubleValue(); }
        public Class getColumnClass(int c) { return Double.class; }
        /**
         * Every column is declared in metres, the unit the transformed model converts from.
         */
        public DUnit getColumnUnit(int c) { return db.getUnit("U_meter"); }
        public Number getParticularValue(int r) { return null; }
    }

    @Test
    public void tableModelShowsTheGroupsCurrentUnit() throws Exception {
        UnitsGroup lengths = ((UnitsManagerImplEx) um).getUnitsGroup("G_length");
        UnitAlias mm = lengths.getCurrentUnit();
        // The wrapping model shows column 0 of MetreModel as formatted text in the group's current
        // unit; start() makes it listen to the group.
        DefaultTransformedUnitTableModel model = new DefaultTransformedUnitTableModel();
        model.setSourceTableModel(new MetreModel());
        model.setColumnConvertUnit(lengths, 0);
        model.start();
        try {
            assertEquals("1500", model.getValueAt(0, 0)); // format 0.# of the millimetre
            // After the group switches to the kilometre, the same model shows 0.25 m as 2.5E-4
            // without being rebuilt, because it follows the group's current unit.
            lengths.setCurrentUnit(((fr.ralbetor.javax.units.unitsetimplextend.UnitsGroupImplEx) lengths).getUnitAlias("SI_kilometer"));
            assertEquals("2.5E-4", model.getValueAt(1, 0));
        } finally {
            model.stop();
            // The millimetre is made current again after stop(), so later tests find the file's
            // current unit.
            lengths.setCurrentUnit(mm);
        }
        // The alias's format is swapped for a ChoiceFormat and restored afterwards; the model
        // still shows 1.5 m as 1500 with the unit's decimal format.
        java.text.Format avant = mm.getFormat();
        ((UnitAliasImpl) mm).setFormat(new java.text.ChoiceFormat("0#court|1#long")); // not a DecimalFormat
        try {
            DefaultTransformedUnitTableModel choice = new DefaultTransformedUnitTableModel();
            choice.setSourceTableModel(new MetreModel());
            choice.setColumnConvertUnit(mm, 0);
            assertEquals("1500", choice.getValueAt(0, 0)); // format 0.# of the unit U_millimeter
        } finally {
            ((UnitAliasImpl) mm).setFormat(avant);
        }
        DefaultTransformedUnitTableModel byName = new DefaultTransformedUnitTableModel();
        byName.setSourceTableModel(new MetreModel());
        byName.setColumnConvertUnit("SI_kilometer", 0); // an object of the units file, by its id
        byName.start();
        // Bound by the id SI_kilometer, the column shows 0.25 m in kilometres.
        assertEquals("2.5E-4", byName.getValueAt(1, 0));
        // the group set after start() is listened to from then on
        byName.setColumnConvertUnit(lengths, 0);
        try {
            // 0.25 m is 250 in the group's current millimetre, then 2.5E-4 once the group switches
            // to the kilometre.
            assertEquals("250", byName.getValueAt(1, 0));
            lengths.setCurrentUnit(((fr.ralbetor.javax.units.unitsetimplextend.UnitsGroupImplEx) lengths).getUnitAlias("SI_kilometer"));
            assertEquals("2.5E-4", byName.getValueAt(1, 0));
        } finally {
            // The model stops listening before the group is reset, and the millimetre is restored
            // for later tests.
            byName.stop();
            lengths.setCurrentUnit(mm);
        }
    }

    /**
     * Depth-first search through nested containers; it returns the first JTable met, or null when
     * there is none.
     */
    private static JTable findTable(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTable) return (JTable) k;
            if (k instanceof Container) {
                JTable t = findTable((Container) k);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void unitsManagerViewerShowsTheCurrentSet() throws Exception {
        final JFrame[] f = new JFrame[1];
        // The editor window is built and shown on the event dispatch thread, and invokeAndWait
        // makes the test wait until that is done.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                f[0] = new JFrame("unités");
                f[0].getContentPane().add(((ObjEditor) um).getComponentEditor());
                f[0].pack();
                f[0].setVisible(true);
            }
        });
        try {
            JTable table = findTable(f[0].getContentPane());
            assertNotNull(table);
            // The editor's table has one row per group of the current set, three for S_SI, and one
            // of these rows shows the localized label Longueurs.
            assertEquals(3, table.getRowCount());
            List<Object> groups = new ArrayList<Object>();
            for (int r = 0; r < 3; r++) groups.add(table.getValueAt(r, 0));
            assertTrue(groups.toString(), groups.contains("Longueurs"));
            // An alias that has only a localized symbol is rendered by that symbol.
            UnitAliasImpl symbolOnly = new UnitAliasImpl();
            symbolOnly.setLocalizedSymbol("mm");
            assertEquals("mm", ((JLabel) new UnitAliasComboBoxRenderer()
                    .getListCellRendererComponent(new JList(), symbolOnly, 0, false, false)).getText());
        } finally {
            // The editor is released and the frame disposed on the event thread, even when an
            // assertion failed.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ((ObjEditor) um).releaseComponentEditor(null);
                    f[0].dispose();
                }
            });
        }
    }

    @Test
    public void dataRangeVetoesAnOutOfRangeValue() throws Exception {
        // Palier's width has range ]0. infinity[: setting 0 is vetoed with a
        // DataRangePropertyVetoException that carries a DoubleRange, and the width keeps 2.5.
        Palier p = new Palier();
        p.setWidth(2.5);
        try {
            p.setWidth(0.0); // ]0. infinity[
            fail();
        } catch (DataRangePropertyVetoException e) {
            assertEquals(2.5, p.getWidth(), 0);
            assertTrue(e.getDataRange() instanceof DoubleRange);
        }
    }
}
