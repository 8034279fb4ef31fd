/*
 * Callback told when a named item becomes available, with its flavors and producer, or is revoked.
 */
package fr.ralbetor.infobus;

import javax.infobus.InfoBusDataProducer;

public interface DataItemEventListener
{
   public void dataItemAvailable(Object source, String dataItemName, java.awt.datatransfer.DataFlavor[] supportedFlavors, InfoBusDataProducer dataProducer);
   public void dataItemRevoked(Object source, String dataItemName, InfoBusDataProducer dataProducer);
}
