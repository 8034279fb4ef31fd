package fr.ralbetor.graphic.support;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.PanelView;
import fr.ralbetor.infobus.BasicDataItemConsumer;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;

import javax.infobus.DataItem;
import javax.infobus.InfoBusDataProducer;

/**
 * InfoBus consumer that forwards GraphicBag items to a PanelView and withdraws them when the
 * producer revokes them.
 */
public class PanelViewConsumer extends BasicDataItemConsumer
{
    PanelView source;
    /**
     * Only the most recently accepted bag is kept, so a revoke removes just that one from the
     * view.
     */
    GraphicBag item;

    //-----------------------------------------------------------------
    // CONSTRUCTEUR
    //-----------------------------------------------------------------
    public PanelViewConsumer(PanelView source)
    {
        this.source = source;
        try {
                // Restricts the consumer to items offered with the GraphicBag flavor; a missing
                // class surfaces as an unchecked exception from the constructor.
                setSupportedFlavors(new DDataFlavor(GraphicBag.class,"GraphicBag"));
            }
        catch(ClassNotFoundException cnfe) {throw new AppliRuntimeException(cnfe);}
    }
    
    
    //-----------------------------------------------------------------
    // IMPLEMENTATION
    //-----------------------------------------------------------------
    /** Called by the Bus when a matching item is available.
      * Return true to indicate that you are currently interested
      * in seeing the data item.
      */
    @Override
    public boolean dataItemAvailable(DataItem dataItem, InfoBusDataProducer producer)
    {
        if (dataItem instanceof GraphicBag)
        {
            item = (GraphicBag)dataItem;
            // The item is stored before being added so that dataItemRevoked can remove the same
            // instance.
            source.addGraphicBag(item);
            return true;
        }
        return false;
    }


    /** Called by the Bus when the item is revoked.
      * Called only if this item was previously available.
      * This usually happens when the Data Producer loses interest
      * in this item -- i.e. its availability.
      */
    @Override
    public void dataItemRevoked()
    {
        // If several bags were accepted, earlier ones stay in the view because item only holds the
        // last.
        source.removeGraphicBag(item);
        item = null;
    }
}
