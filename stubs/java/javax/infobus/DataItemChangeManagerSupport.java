/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

import java.util.ArrayList;
import java.util.List;

/** Keeps the change listeners of a data item and sends them its events, synchronously. */
public class DataItemChangeManagerSupport {
    private final Object source;
    private final List<DataItemChangeListener> listeners = new ArrayList<>();

    public DataItemChangeManagerSupport(Object source) {
        this.source = source;
    }
    public synchronized void addDataItemChangeListener(DataItemChangeListener l) {
        if (l != null && !listeners.contains(l))
            listeners.add(l);
    }
    public synchronized void removeDataItemChangeListener(DataItemChangeListener l) {
        listeners.remove(l);
    }
    public synchronized void removeAllListeners() {
        listeners.clear();
    }
    private synchronized DataItemChangeListener[] snapshot() {
        return listeners.toArray(new DataItemChangeListener[0]);
    }
    public void fireItemValueChanged(Object changedItem, InfoBusPropertyMap propertyMap) {
        DataItemValueChangedEvent event = new DataItemValueChangedEvent(source, changedItem, propertyMap);
        for (DataItemChangeListener l : snapshot())
            l.dataItemValueChanged(event);
    }
    public void fireItemRevoked(Object changedItem, InfoBusPropertyMap propertyMap) {
        DataItemRevokedEvent event = new DataItemRevokedEvent(source, changedItem, propertyMap);
        for (DataItemChangeListener l : snapshot())
            l.dataItemRevoked(event);
    }
}
