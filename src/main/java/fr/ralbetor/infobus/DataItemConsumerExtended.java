package fr.ralbetor.infobus;

/**
 * Optional interface for consumers that want a second notice after revocation.
 */
public interface DataItemConsumerExtended
{
  /*--------------------------------------------------------------------------------------
   *-  Perte du DataItem par le producer (fin de transmission), notification complémentaire
   */
   public void dataItemRevokedExtended();
} // DataItemConsumerExtended
