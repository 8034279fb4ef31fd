/*
 * Publishes a bean property on the DeliBus InfoBus through IbDataProducer and follows it with an
 * IbImmConsumerAdapter subclass that logs each callback. The item is read through the static
 * lookup, written back into the bean through the adapter, changed at the bean, then revoked by
 * stopping the producer. The log shows the callbacks in that order.
 */
package fr.ralbetor.ibviewer;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** IbImmConsumerAdapter: one item followed through its callbacks, written back, read once. */
public class ConsumerAdapterTest {

    /**
     * Logs each callback together with the item's value at that moment.
     */
    static class Suivi extends IbImmConsumerAdapter {
        final List<String> appels = new ArrayList<>();
        public void itemAvailable(Object cour, Object avant) { appels.add("available " + getDataItemValue()); }
        public void itemChanged(Object cour) { appels.add("changed " + getDataItemValue()); }
        public void itemRevoked(Object avant) { appels.add("revoked"); }
    }

    @Test
    public void adapterFollowsOneItemOnTheDefaultBus() throws Exception {
        FormBindingTest.Bean bean = new FormBindingTest.Bean();
        IbDataProducer producer = new IbDataProducer();
        producer.setInfoBusName("DeliBus");
        // The item at infobus:/DeliBus/adapt reads and writes the bean's nom property.
        producer.addDataItem(new IbImmediateDataItem(bean, "nom", "infobus:/DeliBus/adapt", "nom"));
        producer.start();
        // A static lookup by a name relative to the bus, answered once the producer has started.
        assertEquals("initial", IbImmConsumerAdapter.getDataItemValue("adapt/nom"));

        Suivi suivi = new Suivi();
        suivi.setDataItemName("adapt/nom");
        // Plugging delivers the item at once, logged as available initial.
        suivi.plug();
        suivi.dataItemSetValue("ecrit");
        assertEquals("ecrit", bean.getNom());
        bean.setNom("source");
        assertEquals("source", suivi.getDataItemStringValue());
        // Stopping the producer revokes the item, so the adapter no longer holds one.
        producer.stop();
        assertNull(suivi.getDataItem());
        assertEquals("[available initial, changed ecrit, changed source, revoked]", suivi.appels.toString());
        suivi.unplug();
    }
}
