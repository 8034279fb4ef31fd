/*
 * Supplies a descriptor for the item named in a bus request.
 */
package fr.ralbetor.infobus;

import javax.infobus.InfoBusItemRequestedEvent;

public interface DataItemDescriptorProducer {
   public DataItemDescriptor getDataItemDescriptor(InfoBusItemRequestedEvent event);
}
