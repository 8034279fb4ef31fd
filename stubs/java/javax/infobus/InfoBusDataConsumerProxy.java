/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

import java.beans.PropertyChangeEvent;

/** Stands on the bus for a consumer and forwards its calls to it. */
public class InfoBusDataConsumerProxy implements InfoBusDataConsumer {
    private final InfoBusDataConsumer target;

    public InfoBusDataConsumerProxy(InfoBusDataConsumer target) {
        this.target = target;
    }
    public void dataItemAvailable(InfoBusItemAvailableEvent event) {
        target.dataItemAvailable(event);
    }
    public void dataItemRevoked(InfoBusItemRevokedEvent event) {
        target.dataItemRevoked(event);
    }
    public void propertyChange(PropertyChangeEvent event) {
        target.propertyChange(event);
    }
}
