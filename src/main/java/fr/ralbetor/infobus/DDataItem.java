package fr.ralbetor.infobus;

/**
 * Item that knows its producer and the flavor that created it, and counts its users.
 */
public interface DDataItem
   extends javax.infobus.DataItem
{
  /*--------------------------------------------------------------------------------------
   *-  spécifie le producteur de données associé à l'item et son DataFlavor ayant conduit à sa création
   *-->input dataItemProducer
   */
   public void setDataItemProducer(DataItemProducer dataItemProducer);
   public void setDataItemRequestedFlavor(java.awt.datatransfer.DataFlavor infoBusFlavor);

  /*--------------------------------------------------------------------------------------
   *-  ajoute un utilisateur au DataItem
   */
   public void addConsumer();

  /*--------------------------------------------------------------------------------------
   *-  avertit les consumers que la révocation de l'item est en attente
   */
   public void revokePending();

  /*--------------------------------------------------------------------------------------
   *-  avertit les consumers que les données ne sont plus accessibles
   */
   public void revoked();
} // DDataItem
