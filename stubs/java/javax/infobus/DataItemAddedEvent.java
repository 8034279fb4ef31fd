/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

public class DataItemAddedEvent extends DataItemChangeEvent {
    DataItemAddedEvent(Object source, Object changedItem, InfoBusPropertyMap propertyMap) {
        super(source, changedItem, propertyMap);
    }
}
