/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

import java.util.EventObject;

/** A producer withdrew an item. */
public class InfoBusItemRevokedEvent extends EventObject {
    private final String dataItemName;

    InfoBusItemRevokedEvent(String dataItemName, InfoBusDataProducer producer) {
        super(producer);
        this.dataItemName = dataItemName;
    }
    public String getDataItemName() {
        return dataItemName;
    }
    public InfoBusDataProducer getSourceAsProducer() {
        return (InfoBusDataProducer) getSource();
    }
}
