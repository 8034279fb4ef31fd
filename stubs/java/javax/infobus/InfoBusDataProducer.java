/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

/** Offers data items: asked by the bus when a consumer requests an item by name. */
public interface InfoBusDataProducer extends InfoBusEventListener {
    void dataItemRequested(InfoBusItemRequestedEvent event);
}
