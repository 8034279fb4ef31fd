/*
 * Interface for a bus member that keeps attached item producers, exposes the underlying InfoBus
 * producer and holds a stack of macro definitions.
 */
package fr.ralbetor.infobus;

public interface DDataProducer
   extends DInfobusMember
{
  /*--------------------------------------------------------------------------------------
   *-  ajout/retrait des producers d'items rattachés
   *-->input dataItemProducer
   */
   public void addDataItemProducer(DataItemProducer dataItemProducer);
   public void removeDataItemProducer(DataItemProducer dataItemProducer);

   public javax.infobus.InfoBusDataProducer getProducer();
   /**
    * pushMacrosDefs and popMacrosDefs are meant to be paired; getMacrosDefs returns the
    * definitions now in force.
    */
   public void pushMacrosDefs(java.util.HashMap macrosDefs);
   public void popMacrosDefs();
   public java.util.HashMap getMacrosDefs();
} // DDataProducer
