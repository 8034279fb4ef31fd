/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

import java.beans.PropertyChangeEvent;

/** Stands on the bus for a producer and forwards its calls to it. */
public class InfoBusDataProducerProxy implements InfoBusDataProducer {
    private final InfoBusDataProducer target;

    public InfoBusDataProducerProxy(InfoBusDataProducer target) {
        this.target = target;
    }
    public void dataItemRequested(InfoBusItemRequestedEvent event) {
        target.dataItemRequested(event);
    }
    public void propertyChange(PropertyChangeEvent event) {
        target.propertyChange(event);
    }
}
