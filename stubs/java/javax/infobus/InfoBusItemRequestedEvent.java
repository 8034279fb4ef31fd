/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

import java.awt.datatransfer.DataFlavor;
import java.util.EventObject;

/** A consumer asks producers for an item by name; the first item set is kept. */
public class InfoBusItemRequestedEvent extends EventObject {
    private final String dataItemName;
    private final DataFlavor[] flavors;
    private Object dataItem;

    InfoBusItemRequestedEvent(String dataItemName, DataFlavor[] flavors, InfoBusDataConsumer consumer) {
        super(consumer);
        this.dataItemName = dataItemName;
        this.flavors = flavors;
    }
    public String getDataItemName() {
        return dataItemName;
    }
    public DataFlavor[] getDataFlavors() {
        return flavors;
    }
    public InfoBusDataConsumer getSourceAsConsumer() {
        return (InfoBusDataConsumer) getSource();
    }
    public synchronized void setDataItem(Object item) {
        if (dataItem == null)
            dataItem = item;
    }
    synchronized Object getDataItem() {
        return dataItem;
    }
}
