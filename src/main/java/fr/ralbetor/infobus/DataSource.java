package fr.ralbetor.infobus;

import fr.ralbetor.application.errtrace.AppliException;

/**
 * Source whose data becomes available or is revoked, with a flag showing the current state.
 */
public interface DataSource
{
  /*--------------------------------------------------------------------------------------
   *-  Signale que les données sont disponibles
   *-->throw AppliException
   */
   public void setDatasAvailable(DDataProducer source) throws AppliException;

  /*--------------------------------------------------------------------------------------
   *-  Obtient l'indication que les données sont disponibles
   *-->output boolean
   */
   public boolean isDatasAvailable();

  /*--------------------------------------------------------------------------------------
   *-  Signale que les données ne sont plus accessibles
   *-->throw AppliException
   */
   public void revokeDatas() throws AppliException;
} // DataSource
