/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

/** Properties carried by a data item change event. */
public interface InfoBusPropertyMap {
    Object get(Object key);
}
