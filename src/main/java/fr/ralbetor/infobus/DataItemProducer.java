package fr.ralbetor.infobus;

import fr.ralbetor.application.errtrace.AppliException;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.DataItem;
import javax.infobus.InfoBusDataConsumer;

/**
 * Interface des producers d'items de l'infobus
 *-------------------------------------------------------------------------------------------------------*/
public interface DataItemProducer
{
   /**
    * Name as given; the Abs variant holds the resolved name.
    */
   public String getDataItemName();

   public DataFlavor[] getSupportedFlavors();
   public void setDataItemNameAbs(String dataItemName);
   public String getDataItemNameAbs();


  /*--------------------------------------------------------------------------------------
   *-  Demande d'un DataItem pour un flavor particulier
   *-->input flavorItem, consumer
   *-->output DataItem
   *-->throw AppliException
   */
   public DataItem dataItemRequested(DataFlavor flavorItem, InfoBusDataConsumer consumer) throws AppliException;

  /*--------------------------------------------------------------------------------------
   *-  avertit les consumers que la révocation est en attente
   *-->throw AppliException
   */
   public void dataItemRevokePending() throws AppliException;

  /*--------------------------------------------------------------------------------------
   *-  avertit les consumers que les données ne sont plus accessibles
   *-->throw AppliException
   */
   public void dataItemRevoked() throws AppliException;

   public DDataProducer getSource();
   public void setSource(DDataProducer dataSource);

   /**
    * Returns null when the sub-property does not exist or cannot be read.
    */
   public Object getSubPropertyValue(String prop);

   public boolean hasDataItems();

  /*--------------------------------------------------------------------------------------
   *-  un DataItem n'a plus d'utilisateur
   *-->throw AppliException
   */
   public void dataItemFullReleased(DDataItem dataItem) throws AppliException;

} // DataItemProducer
