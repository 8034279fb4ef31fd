/*
 * Builds a two-level data source tree, a Dossier whose fiches property holds Fiche children, and
 * publishes it on the Dossiers bus through DataSourceSupport. Each Fiche publishes its nom under a
 * path template whose $DATA_ROOT and $ARRAY_INDEX become dossier and the child's index, as the
 * asserted item names show. Replacing the array revokes the child that left and publishes the new
 * one, while a child that stays remains available. Revoking the root clears every item. A
 * controller, and a consumer watching one item name, are started before the tree is made
 * available.
 */
package fr.ralbetor.infobus;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;

import org.junit.Test;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.infobus.producers.DefaultImmediateDataItem;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

/** A data source tree: array children named with $DATA_ROOT and $ARRAY_INDEX, replaced by difference. */
public class DataSourceTreeTest {

    /**
     * A leaf source whose support publishes one immediate-access item for nom, through a single
     * bean producer.
     */
    public static class Fiche implements DataSource {
        private final String nom;
        private final DataSourceSupport support = new DataSourceSupport(this) {
            protected ArrayList createItemProducers() {
                // The template is filled in when the fiche is published under its root.
                DefaultBeanDataItemProducer p = new DefaultBeanDataItemProducer(dataSrc, "nom", "/$DATA_ROOT/e$ARRAY_INDEX/nom");
                // The immediate-access flavor lets consumers read the value as an object, as Seen
                // does.
                p.addFlavor(InfobusFlavors.IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
                ArrayList l = new ArrayList();
                l.add(p);
                return l;
            }
        };
        Fiche(String nom) { this.nom = nom; }
        public String getNom() { return nom; }
        public void setDatasAvailable(DDataProducer p) throws AppliException { support.setDatasAvailable(p); }
        public boolean isDatasAvailable() { return support.isDatasAvailable(); }
        public void revokeDatas() throws AppliException { support.revokeDatas(); }
        public String toString() { return nom; }
    }

    /**
     * A root source that fires property changes, so its support can follow the fiches array.
     */
    public static class Dossier implements DataSource, DPropertyChangeSupport {
        private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
        private Fiche[] fiches;
        private final DataSourceSupport support = new DataSourceSupport(this) {
            // Names the property whose value holds the child sources.
            protected String[] getObjDataSourceNames() { return new String[] { "fiches" }; }
            protected BasicDataProducer createDataProducer() {
                // A producer on the Dossiers bus with this Dossier as its data root.
                BasicDataProducer p = new BasicDataProducer("Dossiers");
                p.setDataRoot((DataSource) dataSrc);
                return p;
            }
        };
        public Fiche[] getFiches() { return fiches; }
        /**
         * Fires with the old and new arrays; once the tree is available, this leads to the
         * replacement by difference asserted below.
         */
        public void setFiches(Fiche[] f) { Fiche[] o = fiches; fiches = f; pcs.firePropertyChange("fiches", o, f); }
        public void setDatasAvailable(DDataProducer p) throws AppliException { support.setDatasAvailable(p); }
        public boolean isDatasAvailable() { return support.isDatasAvailable(); }
        public void revokeDatas() throws AppliException { support.revokeDatas(); }
        public String toString() { return "dossier"; }
        public void addPropertyChangeListener(PropertyChangeListener l) { pcs.addPropertyChangeListener(l); }
        public void removePropertyChangeListener(PropertyChangeListener l) { pcs.removePropertyChangeListener(l); }
        public void addPropertyChangeListener(String n, PropertyChangeListener l) { pcs.addPropertyChangeListener(n, l); }
        public void removePropertyChangeListener(String n, PropertyChangeListener l) { pcs.removePropertyChangeListener(n, l); }
        public boolean hasListeners(String n) { return pcs.hasListeners(n); }
        public void firePropertyChange(String n, Object o, Object v) { pcs.firePropertyChange(n, o, v); }
        public void firePropertyChange(String n, int o, int v) { pcs.firePropertyChange(n, o, v); }
        public void firePropertyChange(String n, boolean o, boolean v) { pcs.firePropertyChange(n, o, v); }
        public void firePropertyChange(PropertyChangeEvent e) { pcs.firePropertyChange(e); }
    }

    /**
     * Keeps the last value seen for its item, or null once the item is revoked.
     */
    static class Seen extends BasicDataItemConsumer {
        Object value;
        Seen(String name) { super(name); }
        protected void dataItemValueChanged(DataItem last, DataItem now) {
            value = now == null ? null : ((ImmediateAccess) now).getValueAsObject();
        }
    }

    @Test
    public void arrayChildrenArePublishedByIndexAndReplacedByDifference() throws Exception {
        // The controller on the Dossiers bus, whose set of published items is asserted below.
        BasicDataController controller = new BasicDataController("Dossiers");
        controller.start();
        BasicDataConsumer consumer = new BasicDataConsumer("Dossiers");
        // Index 1 is beta in the first array and gamma in the second.
        Seen second = new Seen("/dossier/e1/nom");
        consumer.addDataItemConsumer(second);
        consumer.start();

        Dossier d = new Dossier();
        Fiche a = new Fiche("alpha"), b = new Fiche("beta"), c = new Fiche("gamma");
        d.setFiches(new Fiche[] { a, b });
        // Publishes the root and each child of fiches.
        d.setDatasAvailable(null);
        assertTrue(d.isDatasAvailable());
        assertEquals("[infobus:/Dossiers/dossier/e0/nom, infobus:/Dossiers/dossier/e1/nom]",
                controller.getCurrentItemSet().toString());
        assertEquals("beta", second.value);

        // Only index 1 changes: beta is revoked and gamma published in its place, while alpha is
        // left as it was.
        d.setFiches(new Fiche[] { a, c });
        assertFalse(b.isDatasAvailable());
        assertTrue(a.isDatasAvailable());
        assertEquals("gamma", second.value);
        assertEquals(2, controller.getCurrentItemSet().size());

        // Revoking the root revokes its children and empties the controller's item set.
        d.revokeDatas();
        assertFalse(d.isDatasAvailable());
        assertNull(second.getDataItem());
        assertTrue(controller.getCurrentItemSet().isEmpty());
        consumer.stop();
        controller.stop();
    }
}
