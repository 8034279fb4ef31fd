/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

import java.util.EventObject;

/** A change of a data item; its source is the item that fired it. */
public abstract class DataItemChangeEvent extends EventObject {
    private final Object changedItem;
    private final InfoBusPropertyMap propertyMap;

    DataItemChangeEvent(Object source, Object changedItem, InfoBusPropertyMap propertyMap) {
        super(source);
        this.changedItem = changedItem;
        this.propertyMap = propertyMap;
    }
    public Object getChangedItem() {
        return changedItem;
    }
    /** The value under that name in the map given by the firer, or null. */
    public Object getProperty(String propertyName) {
        return propertyMap == null ? null : propertyMap.get(propertyName);
    }
}
