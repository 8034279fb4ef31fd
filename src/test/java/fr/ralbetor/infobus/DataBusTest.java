/*
 * Covers the bus layer beneath the forms: a BasicDataProducer publishes bean properties as items
 * named infobus:/bus/source/property. BasicDataConsumer instances find them by relative name, and
 * a BasicDataController tracks the current item set. Items are plain immediate values or number
 * items that convert between units. The tests cover announcement timing, name and flavor filters,
 * unit conversion of values and bounds, restore, range vetoes and spinner stepping. Each test
 * starts producers and consumers, asserts through Seen, which records the last value handed to it,
 * and stops them. Tests that use units first load the shipped units file.
 */
package fr.ralbetor.infobus;

import static org.junit.Assert.*;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.text.ChoiceFormat;
import java.util.ArrayList;
import java.util.List;
import java.beans.PropertyChangeSupport;
import java.util.SortedSet;

import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBusDataProducer;
import javax.infobus.InvalidDataException;
import javax.swing.JSpinner;

import org.junit.Test;

import fr.ralbetor.infobus.flavors.UNumberImmediateAccessFlavor;
import fr.ralbetor.infobus.consumers.JSpinnerConsumer;
import fr.ralbetor.infobus.producers.DefaultImmediateDataItem;
import fr.ralbetor.infobus.producers.UNumberImmediateDataItem;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.UnitsManagerFactory;
import fr.ralbetor.javax.units.unitsetimpl.UnitAliasImpl;
import fr.ralbetor.javax.units.unitsmanagerimplextend.DUnitImplEx;
import fr.ralbetor.units.DataRangePropertyVetoException;
import fr.ralbetor.units.IntegerRange;
import fr.ralbetor.units.UnitsTest;

/** A bean property published on the bus, found by consumers, revoked; a controller sees it. */
public class DataBusTest {

    /**
     * nomDescription is a second property of the same bean, used as a sub-property change in the
     * restore test.
     */
    public static class Bean {
        private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
        private String nom = "initial";
        public String getNom() { return nom; }
        public void setNom(String n) { String o = nom; nom = n; pcs.firePropertyChange("nom", o, n); }
        private String nomDescription;
        public String getNomDescription() { return nomDescription; }
        public void setNomDescription(String d) { String o = nomDescription; nomDescription = d; pcs.firePropertyChange("nomDescription", o, d); }
        public void addPropertyChangeListener(PropertyChangeListener l) { pcs.addPropertyChangeListener(l); }
        public void removePropertyChangeListener(PropertyChangeListener l) { pcs.removePropertyChangeListener(l); }
        public String toString() { return "src"; }
    }

    /**
     * Data source that reports itself always available and does nothing else; its toString "src"
     * becomes the source segment of item names, as in infobus:/bus/src/nom.
     */
    static class Root implements DataSource {
        public void setDatasAvailable(DDataProducer source) {}
        public boolean isDatasAvailable() { return true; }
        public void revokeDatas() {}
        public String toString() { return "src"; }
    }

    /**
     * Records the value of the item it is bound to, accepting only the flavor set in the
     * constructor unless a test replaces it.
     */
    static class Seen extends BasicDataItemConsumer {
        Object value;
        Seen(String name) {
            super(name);
            setSupportedFlavors(InfobusFlavors.IMMEDIATE_AccessFlavor);
        }
        protected void dataItemValueChanged(javax.infobus.DataItem last, javax.infobus.DataItem now) {
            // A null item means the item was revoked, so the recorded value is cleared.
            value = now == null ? null : ((ImmediateAccess) now).getValueAsObject();
        }
    }

    @Test
    public void producerItemReachesEarlyAndLateConsumersThenIsRevoked() throws Exception {
        BasicDataController controller = new BasicDataController("bus");
        controller.start();

        BasicDataConsumer early = new BasicDataConsumer("bus");
        Seen before = new Seen("/src/nom");
        early.addDataItemConsumer(before);
        early.start();
        // No producer is running yet, so the early consumer has nothing bound.
        assertNull(before.getDataItem());

        Bean bean = new Bean();
        BasicDataProducer producer = new BasicDataProducer(new Root());
        producer.setInfoBusName("bus");
        DefaultBeanDataItemProducer item = new DefaultBeanDataItemProducer(bean, "nom");
        item.addFlavor(InfobusFlavors.IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
        producer.addDataItemProducer(item);
        producer.start();

        // The absolute name joins the bus name, the source's toString and the property name.
        assertEquals("infobus:/bus/src/nom", item.getDataItemNameAbs());
        assertTrue(controller.getCurrentItemSet().contains("infobus:/bus/src/nom"));
        assertNotNull("announced item reaches the consumer already on the bus", before.getDataItem());
        assertEquals("initial", before.value);

        BasicDataConsumer late = new BasicDataConsumer("bus");
        late.start();
        Seen after = new Seen("/src/nom");
        // This consumer is already running when the item consumer is added, and the value is
        // expected to be there immediately.
        late.addDataItemConsumer(after);
        assertEquals("initial", after.value);

        bean.setNom("change");
        assertEquals("change", before.value);
        assertEquals("change", after.value);

        // Stopping the producer revokes the item: both consumers lose it and the controller drops
        // its name.
        producer.stop();
        assertNull(before.getDataItem());
        assertNull(after.getDataItem());
        assertFalse(controller.getCurrentItemSet().contains("infobus:/bus/src/nom"));

        // Shutdown runs in reverse order of start.
        late.stop();
        early.stop();
        controller.stop();
    }

    @Test
    public void consumerFiltersAnnouncementsByNameAndFlavor() throws Exception {
        BasicDataConsumer consumer = new BasicDataConsumer("filtre");
        try {
            // "(" is not a valid regular expression, so the consumer vetoes it.
            consumer.setFilterPattern("(");
            fail("bad pattern vetoed");
        } catch (PropertyVetoException expected) {
        }
        consumer.setFilterPattern(".*/a/.*");
        consumer.addFilterFlavors(new DataFlavor[] { InfobusFlavors.TABLEMODEL_IMMEDIATE_AccessFlavor });
        final List<String> vus = new ArrayList<>();
        consumer.setDataItemEventListener(new DataItemEventListener() {
            public void dataItemAvailable(Object src, String name, DataFlavor[] f, InfoBusDataProducer p) { vus.add(name); }
            public void dataItemRevoked(Object src, String name, InfoBusDataProducer p) { vus.add("-" + name); }
        });
        consumer.start();
        try {
            // Filters are only accepted while the consumer is not started.
            consumer.setFilterPattern(".*");
            fail("filters are fixed while connected");
        } catch (IllegalStateException expected) {
        }

        BasicDataProducer producer = new BasicDataProducer(new Root());
        producer.setInfoBusName("filtre");
        producer.addDataItemProducer(item("/a/table", InfobusFlavors.TABLEMODEL_IMMEDIATE_AccessFlavor));
        producer.addDataItemProducer(item("/b/table", InfobusFlavors.TABLEMODEL_IMMEDIATE_AccessFlavor));
        producer.addDataItemProducer(item("/a/texte", InfobusFlavors.IMMEDIATE_AccessFlavor));
        producer.start();
        producer.stop();
        consumer.stop();
        assertEquals("only the name and flavor matching item is announced",
                "infobus:/filtre/a/table", vus.get(0));
        // One availability plus three revocations: revocations are expected to reach the listener
        // for every item, filtered or not.
        assertEquals("revocations all reach the listener", 4, vus.size());
    }

    /**
     * Length of 0.0508 m with a next bound of 0.0762 m and no previous bound.
     */
    public static class Piece {
        public double getLongueur() { return 0.0508; }
        public DUnit getLongueurUnit() { return UnitsManagerFactory.getCurrentUnitsManager().getUnitDB().getUnit("m"); }
        public Double getLongueurNextValue() { return new Double(0.0762); }
        public Double getLongueurPreviousValue() { return null; }
        public String toString() { return "src"; }
    }

    @Test
    public void numberItemConvertsInTheCurrentUnitOfTheRequestedUnitSet() throws Exception {
        UnitsTest.readShippedFile();
        BasicDataProducer producer = new BasicDataProducer(new Root());
        producer.setInfoBusName("unites");
        DefaultBeanDataItemProducer item = new DefaultBeanDataItemProducer(new Piece(), "longueur");
        item.addFlavor(InfobusFlavors.UNUMBER_IMMEDIATE_AccessFlavor, UNumberImmediateDataItem.class);
        producer.addDataItemProducer(item);
        producer.start();
        BasicDataConsumer consumer = new BasicDataConsumer("unites");
        Seen pouces = new Seen("/src/longueur");
        // Requests the US length group of the S_US unit set, so 0.0508 m should arrive as 2 inches
        // and 0.0762 m as 3.
        pouces.setSupportedFlavors(UNumberImmediateAccessFlavor.createUNumber(null, "G_length_US", "S_US"));
        consumer.addDataItemConsumer(pouces);
        UnitAliasImpl pouce = (UnitAliasImpl) UnitsManagerFactory.getCurrentUnitsManager()
                .getUnitSet("S_US").getUnitsGroup("G_length_US").getUnitAlias("US_inch");
        java.text.Format avant = pouce.getFormat();
        // A format that is not a DecimalFormat is set on the inch alias to check that conversion
        // does not depend on it; the finally block restores the shared alias for later tests.
        pouce.setFormat(new ChoiceFormat("0#court|1#long")); // not a DecimalFormat
        try {
            consumer.start();
        } finally {
            pouce.setFormat(avant);
        }
        assertEquals(2.0, ((Number) pouces.value).doubleValue(), 1e-9); // S_US: inches
        assertEquals("a bound is converted though the other is null",
                3.0, ((Number) pouces.getDataItemProperty("nextValue")).doubleValue(), 1e-9);
        assertNull(pouces.getDataItemProperty("previousValue"));
        UNumberImmediateDataItem di = (UNumberImmediateDataItem) pouces.getDataItem();
        // The source's unit becomes mm, so its number 0.0508 is read as 0.0508 mm, which is 0.002
        // inch in the required unit.
        di.fireItemSubPropertyChanged("unit", UnitsManagerFactory.getCurrentUnitsManager().getUnitDB().getUnit("mm"));
        assertEquals("the source now in mm", 0.002, ((Number) di.getValueAsObject()).doubleValue(), 1e-9);
        consumer.stop();
        producer.stop();
    }

    /**
     * Cote of 5 m with bounds 4 and 6; the next bound is a field so the test can clear it.
     */
    public static class Sonde {
        Double suivante = new Double(6);
        public double getCote() { return 5; }
        public DUnit getCoteUnit() { return UnitsManagerFactory.getCurrentUnitsManager().getUnitDB().getUnit("m"); }
        public Double getCoteNextValue() { return suivante; }
        public Double getCotePreviousValue() { return new Double(4); }
        public String toString() { return "src"; }
    }

    @Test
    public void numberItemInAUnitReversingOrderGivesTheBoundLeftAtTheEndOfTheRange() throws Exception {
        UnitsTest.readShippedFile();
        Sonde sonde = new Sonde();
        BasicDataProducer producer = new BasicDataProducer(new Root());
        producer.setInfoBusName("sonde");
        DefaultBeanDataItemProducer item = new DefaultBeanDataItemProducer(sonde, "cote");
        item.addFlavor(InfobusFlavors.UNUMBER_IMMEDIATE_AccessFlavor, UNumberImmediateDataItem.class);
        producer.addDataItemProducer(item);
        producer.start();
        BasicDataConsumer consumer = new BasicDataConsumer("sonde");
        Seen cote = new Seen("/src/cote");
        cote.setSupportedFlavors(UNumberImmediateAccessFlavor.createUNumber(null, null, null));
        consumer.addDataItemConsumer(cote);
        consumer.start();
        // Unit of -1 m, so cote 5, 6 and 4 become depths -5, -6 and -4 and the order of values is
        // reversed.
        DUnitImplEx profondeur = new DUnitImplEx(); // -1 m: a higher cote is a smaller depth
        profondeur.setName("U_profondeur");
        profondeur.setSymbol("pf");
        profondeur.setUnit(((ucar.units.Unit) sonde.getCoteUnit()).multiplyBy(-1.0));
        UNumberImmediateDataItem di = (UNumberImmediateDataItem) cote.getDataItem();
        di.setRequiredUnit(profondeur);
        // A currentUnit change event makes the item recompute its values and bounds in the new
        // required unit.
        di.propertyChange(new PropertyChangeEvent(this, "currentUnit", null, null));
        // With the order reversed, the next depth comes from the previous cote: 4 m gives -4.
        assertEquals(-4.0, ((Number) cote.getDataItemProperty("nextValue")).doubleValue(), 1e-9);
        sonde.suivante = null; // top of the cote range: no smaller depth
        // Clearing the next cote leaves the next depth at -4, while the previous depth, which came
        // from the next cote, becomes null.
        assertEquals(-4.0, ((Number) cote.getDataItemProperty("nextValue")).doubleValue(), 1e-9);
        assertNull(cote.getDataItemProperty("previousValue"));
        consumer.stop();
        producer.stop();
    }

    @Test
    public void restoreGivesBackThePreviousValueAfterASubPropertyChange() throws Exception {
        Bean bean = new Bean();
        BasicDataProducer producer = new BasicDataProducer(new Root());
        producer.setInfoBusName("restaure");
        DefaultBeanDataItemProducer item = new DefaultBeanDataItemProducer(bean, "nom");
        item.addFlavor(InfobusFlavors.IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
        producer.addDataItemProducer(item);
        producer.start();
        BasicDataConsumer consumer = new BasicDataConsumer("restaure");
        Seen nom = new Seen("/src/nom");
        consumer.addDataItemConsumer(nom);
        consumer.start();
        // The nom change is followed by a sub-property change; restore must still return the value
        // held before the nom change, not the one from the later event.
        bean.setNom("change");
        bean.setNomDescription("aide");
        ((DefaultImmediateDataItem) nom.getDataItem()).restoreItemValue();
        assertEquals("initial", bean.getNom());
        consumer.stop();
        producer.stop();
    }

    public static class Reglage {
        private int longueur = 1;
        public int getLongueur() { return longueur; }
        /**
         * Only 0 and 1 are in range; any other value raises a DataRangePropertyVetoException
         * carrying the old and new values.
         */
        public void setLongueur(int l) throws Exception {
            IntegerRange range = new IntegerRange("[0 1]");
            if (!range.isInRange(new Integer(l)))
                throw new DataRangePropertyVetoException("longueur", new PropertyChangeEvent(this, "longueur", longueur, l), range, Reglage.class.getName());
            longueur = l;
        }
        public DUnit getLongueurUnit() { return UnitsManagerFactory.getCurrentUnitsManager().getUnitDB().getUnit("m"); }
        public boolean isActif() { return true; }
        public String toString() { return "src"; }
    }

    @Test
    public void numberItemWithoutUnitParametersReadsBooleansAndRejectsValuesOutOfRange() throws Exception {
        UnitsTest.readShippedFile();
        BasicDataProducer producer = new BasicDataProducer(new Root());
        producer.setInfoBusName("reglage");
        // Separate Reglage instances back the two items; the number flavor is asked for on an int
        // property and on a boolean one.
        DefaultBeanDataItemProducer longueur = new DefaultBeanDataItemProducer(new Reglage(), "longueur");
        longueur.addFlavor(InfobusFlavors.UNUMBER_IMMEDIATE_AccessFlavor, UNumberImmediateDataItem.class);
        producer.addDataItemProducer(longueur);
        DefaultBeanDataItemProducer actif = new DefaultBeanDataItemProducer(new Reglage(), "actif");
        actif.addFlavor(InfobusFlavors.UNUMBER_IMMEDIATE_AccessFlavor, UNumberImmediateDataItem.class);
        producer.addDataItemProducer(actif);
        producer.start();
        BasicDataConsumer consumer = new BasicDataConsumer("reglage");
        Seen vuActif = new Seen("/src/actif");
        vuActif.setSupportedFlavors(UNumberImmediateAccessFlavor.createUNumber(null, null, null));
        consumer.addDataItemConsumer(vuActif);
        Seen vuLongueur = new Seen("/src/longueur");
        vuLongueur.setSupportedFlavors(UNumberImmediateAccessFlavor.createUNumber(null, null, null));
        consumer.addDataItemConsumer(vuLongueur);
        consumer.start();
        // A boolean property read through the number flavor is expected as Boolean.TRUE, not a
        // number.
        assertEquals(Boolean.TRUE, vuActif.value);
        try {
            ((ImmediateAccess) vuLongueur.getDataItem()).setValue(new Integer(2));
            fail("a value out of the data range is refused");
        } catch (InvalidDataException expected) {
        }
        consumer.stop();
        producer.stop();
    }

    public static class Compteur {
        private int rang = 5;
        public int getRang() { return rang; }
        public void setRang(int r) { rang = r; }
        /**
         * Bounds follow the current rank, so after each step the next and previous values move
         * with it.
         */
        public Integer getRangNextValue() { return new Integer(rang + 1); }
        public Integer getRangPreviousValue() { return new Integer(rang - 1); }
        public String toString() { return "src"; }
    }

    @Test
    public void spinnerBoundToAnItemStepsWithTheWheelDirectionOnly() throws Exception {
        Compteur compteur = new Compteur();
        BasicDataProducer producer = new BasicDataProducer(new Root());
        producer.setInfoBusName("compteur");
        DefaultBeanDataItemProducer rang = new DefaultBeanDataItemProducer(compteur, "rang");
        rang.addFlavor(InfobusFlavors.IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
        producer.addDataItemProducer(rang);
        producer.start();
        BasicDataConsumer consumer = new BasicDataConsumer("compteur");
        JSpinner spinner = new JSpinner();
        consumer.addDataItemConsumer(new JSpinnerConsumer(spinner, "/src/rang"));
        consumer.start();
        int[] rotations = {-1, 0, 1};
        // Rotation -1 steps to the next value, 5 to 6; rotation 0 leaves 6; rotation 1 steps to
        // the previous value of 6, which is 5.
        int[] attendus = {6, 6, 5};
        for (int i = 0; i < rotations.length; i++) {
            // Every wheel listener on the spinner gets the same event, built with scroll amount 1
            // and the rotation under test.
            for (MouseWheelListener l : spinner.getMouseWheelListeners())
                l.mouseWheelMoved(new MouseWheelEvent(spinner, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 0, 0, 0, false,
                        MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotations[i]));
            assertEquals("rotation " + rotations[i], attendus[i], compteur.getRang());
        }
        consumer.stop();
        producer.stop();
    }

    /**
     * Builds an item producer with the given name and one flavor, backed by
     * DefaultImmediateDataItem.
     */
    private static BasicDataItemProducer item(String name, DataFlavor f) {
        BasicDataItemProducer p = new BasicDataItemProducer(name);
        p.addFlavor(f, DefaultImmediateDataItem.class);
        return p;
    }
}
