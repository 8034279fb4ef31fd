/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

/**
 * Sees the bus traffic before the members do. Each method returning true means the controller
 * handled the event or request and the bus goes no further. For findDataItem, a controller puts
 * the item it found into the given Vector.
 */
public interface InfoBusDataController {
    void setProducerList(Vector producers);
    void setConsumerList(Vector consumers);
    void addDataProducer(InfoBusDataProducer producer);
    void removeDataProducer(InfoBusDataProducer producer);
    void addDataConsumer(InfoBusDataConsumer consumer);
    void removeDataConsumer(InfoBusDataConsumer consumer);
    boolean fireItemAvailable(String dataItemName, DataFlavor[] flavors, InfoBusDataProducer producer);
    boolean fireItemRevoked(String dataItemName, InfoBusDataProducer producer);
    boolean findDataItem(String dataItemName, DataFlavor[] flavors, InfoBusDataConsumer consumer,
                         Vector foundItem);
    boolean findMultipleDataItems(String dataItemName, DataFlavor[] flavors,
                                  InfoBusDataConsumer consumer, Vector foundItems);
}
