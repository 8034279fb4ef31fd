/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

/** An item exchanged on the bus. */
public interface DataItem {
    Object getProperty(String propertyName);
    InfoBusEventListener getSource();
    /** The consumer no longer uses the item. */
    void release();
}
