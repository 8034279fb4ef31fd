/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

/** A data item that tells listeners of its changes. */
public interface DataItemChangeManager {
    void addDataItemChangeListener(DataItemChangeListener l);
    void removeDataItemChangeListener(DataItemChangeListener l);
}
