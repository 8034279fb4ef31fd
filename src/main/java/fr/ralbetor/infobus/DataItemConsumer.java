package fr.ralbetor.infobus;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.DataItem;
import javax.infobus.InfoBusDataProducer;

/**
 * Interface de base d'un consumer d'items de l'infobus
 *-------------------------------------------------------------------------------------------------------*/
public interface DataItemConsumer
{
   /**
    * Name as given, possibly relative or holding macros; the Abs variant holds the resolved name.
    */
   public String getDataItemName();

   public DataFlavor[] getSupportedFlavors();

   public void setDataItemNameAbs(String dataItemName);

   public void setDataConsumer(DDataConsumer dataItemRequester);

   public String getDataItemNameAbs();
  /*--------------------------------------------------------------------------------------
   *- Réception d'un nouveau DataItem
   *-->input dataItem, dataProducer
   *-->output true si le dataItem a été accepté par le consumer
   */
   public boolean dataItemAvailable(DataItem dataItem, InfoBusDataProducer dataProducer);

  /*--------------------------------------------------------------------------------------
   *- Perte du DataItem par le producer (fin de transmission)
   */
   public void dataItemRevoked();

   public DataItem getDataItem();

   public InfoBusDataProducer getDataProducer();
} // DataItemConsumer
