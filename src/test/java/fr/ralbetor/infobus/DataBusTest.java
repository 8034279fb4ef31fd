package fr.ralbetor.infobus;

import static org.junit.Assert.*;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.SortedSet;

import javax.infobus.ImmediateAccess;

import org.junit.Test;

import fr.ralbetor.infobus.producers.DefaultImmediateDataItem;

/** J19: a bean property published on the bus, found by consumers, revoked; a controller sees it. */
public class DataBusTest {

    public static class Bean {
        private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
        private String nom = "initial";
        public String getNom() { return nom; }
        public void setNom(String n) { String o = nom; nom = n; pcs.firePropertyChange("nom", o, n); }
        public void addPropertyChangeListener(PropertyChangeListener l) { pcs.addPropertyChangeListener(l); }
        public void removePropertyChangeListener(PropertyChangeListener l) { pcs.removePropertyChangeListener(l); }
        public String toString() { return "src"; }
    }

    static class Root implements DataSource {
        public void setDatasAvailable(DDataProducer source) {}
        public boolean isDatasAvailable() { return true; }
        public void revokeDatas() {}
        public String toString() { return "src"; }
    }

    static class Seen extends BasicDataItemConsumer {
        Object value;
        Seen(String name) {
            super(name);
            setSupportedFlavors(InfobusFlavors.IMMEDIATE_AccessFlavor);
        }
        protected void dataItemValueChanged(javax.infobus.DataItem last, javax.infobus.DataItem now) {
            value = now == null ? null : ((ImmediateAccess) now).getValueAsObject();
        }
    }

    @Test
    public void producerItemReachesEarlyAndLateConsumersThenIsRevoked() throws Exception {
        BasicDataController controller = new BasicDataController("J19bus");
        controller.start();

        BasicDataConsumer early = new BasicDataConsumer("J19bus");
        Seen before = new Seen("/src/nom");
        early.addDataItemConsumer(before);
        early.start();
        assertNull(before.getDataItem());

        Bean bean = new Bean();
        BasicDataProducer producer = new BasicDataProducer(new Root());
        producer.setInfoBusName("J19bus");
        DefaultBeanDataItemProducer item = new DefaultBeanDataItemProducer(bean, "nom");
        item.addFlavor(InfobusFlavors.IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
        producer.addDataItemProducer(item);
        producer.start();

        assertEquals("infobus:/J19bus/src/nom", item.getDataItemNameAbs());
        assertTrue(controller.getCurrentItemSet().contains("infobus:/J19bus/src/nom"));
        assertNotNull("announced item reaches the consumer already on the bus", before.getDataItem());
        assertEquals("initial", before.value);

        BasicDataConsumer late = new BasicDataConsumer("J19bus");
        late.start();
        Seen after = new Seen("/src/nom");
        late.addDataItemConsumer(after);
        assertEquals("initial", after.value);

        bean.setNom("change");
        assertEquals("change", before.value);
        assertEquals("change", after.value);

        producer.stop();
        assertNull(before.getDataItem());
        assertNull(after.getDataItem());
        assertFalse(controller.getCurrentItemSet().contains("infobus:/J19bus/src/nom"));

        late.stop();
        early.stop();
        controller.stop();
    }
}
