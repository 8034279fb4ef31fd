/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

import java.awt.datatransfer.DataFlavor;
import java.util.EventObject;

/** A producer announced an item; a consumer may request it straight from that producer. */
public class InfoBusItemAvailableEvent extends EventObject {
    private final String dataItemName;
    private final DataFlavor[] flavors;

    InfoBusItemAvailableEvent(String dataItemName, DataFlavor[] flavors, InfoBusDataProducer producer) {
        super(producer);
        this.dataItemName = dataItemName;
        this.flavors = flavors;
    }
    public String getDataItemName() {
        return dataItemName;
    }
    public DataFlavor[] getDataFlavors() {
        return flavors;
    }
    public InfoBusDataProducer getSourceAsProducer() {
        return (InfoBusDataProducer) getSource();
    }
    /** Asks the announcing producer for the item; null if it gives none. */
    public Object requestDataItem(InfoBusDataConsumer consumer, DataFlavor[] flavors) {
        InfoBusItemRequestedEvent req = new InfoBusItemRequestedEvent(dataItemName, flavors, consumer);
        getSourceAsProducer().dataItemRequested(req);
        return req.getDataItem();
    }
}
