/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

/** Told by the bus of the items announced and revoked. */
public interface InfoBusDataConsumer extends InfoBusEventListener {
    void dataItemAvailable(InfoBusItemAvailableEvent event);
    void dataItemRevoked(InfoBusItemRevokedEvent event);
}
