/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

import java.util.EventListener;

/** Listens to the changes of a data item. */
public interface DataItemChangeListener extends EventListener {
    void dataItemValueChanged(DataItemValueChangedEvent event);
    void dataItemAdded(DataItemAddedEvent event);
    void dataItemDeleted(DataItemDeletedEvent event);
    void dataItemRevoked(DataItemRevokedEvent event);
    void rowsetCursorMoved(RowsetCursorMovedEvent event);
}
