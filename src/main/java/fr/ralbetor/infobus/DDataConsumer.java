/*
 * Interface for a bus member that keeps a set of attached item consumers, adding and removing them
 * and being told when one changes.
 */
package fr.ralbetor.infobus;

public interface DDataConsumer
   extends DInfobusMember
{
  /*--------------------------------------------------------------------------------------
   *-  ajout/retrait des consumers d'items rattachés
   *-->input dataItemConsumer
   */
   public void addDataItemConsumer(DataItemConsumer dataItemConsumer);
   public void removeDataItemConsumer(DataItemConsumer dataItemConsumer);
   /**
    * Receives the changed consumer together with a property name and the flavors that consumer now
    * supports.
    */
   public void dataItemConsumerChanged(MutableDataItemConsumer dataItemConsumer, String prop, java.awt.datatransfer.DataFlavor[] supportedFlavors);
} // DDataConsumer
