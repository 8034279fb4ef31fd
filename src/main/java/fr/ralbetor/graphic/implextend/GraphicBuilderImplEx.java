/*
 * Keeps one graphic consumer per infobus item name. When an item is announced, dataItemAvailable
 * asks the controller whether any offered flavor is graphic. If no consumer is stored under that
 * name, it creates one, hands it the current graphic bag, and registers it in three places: the
 * dataItemConsumers table, the caller and the shared IbGraphicBagEx instance. dataItemRevoked
 * undoes those three registrations. updateHashTable refills the table from an array of consumers.
 * The caller passed to either callback must be a DDataConsumer, or the cast throws
 * ClassCastException.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicController;
import fr.ralbetor.graphic.impl.GraphicBuilderImpl;
import fr.ralbetor.graphic.impl.GraphicDataItemConsumer;
import fr.ralbetor.infobus.DDataConsumer;

import java.awt.datatransfer.DataFlavor;
import java.beans.PropertyVetoException;
import java.util.Hashtable;

import javax.infobus.InfoBusDataProducer;

/**
 * Factory de PresentationEntity accrochés par infobus.
 *
 */
public class GraphicBuilderImplEx extends GraphicBuilderImpl
{
	/**
	 * Fixed when the builder is built; setGraphicController cannot replace it.
	 */
	private final GraphicController gController = new GraphicControllerImplEx();
	/**
	 * Stays null until setGraphicBag is called. A consumer created while it is null gets a bag on
	 * a later announcement of the same item, through the null-bag check below.
	 */
	private GraphicBag gBag = null;

	// liste des infobus ayant accroché
	public Hashtable dataItemConsumers = new Hashtable();
	
	public void setGraphicBag(GraphicBag gb)
	{
		gBag = gb;
	}
	
	public void setGraphicController(GraphicController gc)
	{
		throw new RuntimeException("Méthode non implémentée actuellement");
	}
	
	public void dataItemAvailable(Object caller, String itemName,
			DataFlavor[] df,InfoBusDataProducer p)
	{
		try
		{
			// With no flavors there is nothing to test, and isGraphic would dereference the null
			// array.
			if(df==null)
				return;
			if (gController.isGraphic(itemName,p,df))
			{
				GraphicDataItemConsumer gdic = (GraphicDataItemConsumer) dataItemConsumers.get(itemName);
				// No consumer is stored under this name yet, so this is its first announcement.
				if (gdic==null)
				{
					gdic = gController.createDataItemConsumer(itemName,p,df);
					gdic.setGraphicBag(gBag);
					// la mé méthode est utilisé un peu plus bas en cas de replace
					dataItemConsumers.put(itemName, gdic);
					((DDataConsumer)caller).addDataItemConsumer(gdic);
					IbGraphicBagEx.getIbGraphicBag().addGraphicDataItemConsumers(gdic);
					gdic.setItemName(itemName);
				}
				
				// Covers consumers that came in through updateHashTable or were created before a
				// bag was set. They are given the bag and the item name, and are registered with
				// the caller again.
				if(gdic.getGraphicBag()==null)
				{
					gdic.setGraphicBag(gBag);
					gdic.setDataItemName(itemName);
					((DDataConsumer)caller).addDataItemConsumer(gdic);
				}
			}
		}
		catch(PropertyVetoException pve)
		{
			// Wrapped so the veto propagates as an unchecked exception.
			throw new RuntimeException(pve);
		}
	}
	
	public void dataItemRevoked(Object caller, String itemName, 
		InfoBusDataProducer p)
	{
		// Names that were never registered here are ignored.
		if (dataItemConsumers.containsKey(itemName))
		{
			try
			{
				GraphicDataItemConsumer gdic = (GraphicDataItemConsumer) dataItemConsumers.get(itemName);
				((DDataConsumer)caller).removeDataItemConsumer(gdic);
				dataItemConsumers.remove(itemName);
				//Recherche du DataItemConsumer dans le tableau du graphicBag puis suppresion
				int nb = IbGraphicBagEx.getIbGraphicBag().getGraphicDataItemConsumersLength();
				GraphicDataItemConsumer[] g = IbGraphicBagEx.getIbGraphicBag().getGraphicDataItemConsumers();
				int index;
				// Linear search by identity. If the consumer is not in the shared array, index
				// ends equal to nb and nothing is removed there.
				for (index=0;index<nb;index++)
				{
					if(g[index]==gdic)
						break;
				}
				if(index < nb)
					IbGraphicBagEx.getIbGraphicBag().removeGraphicDataItemConsumers(index);
			}
			catch (Exception ae)
			{
				// Any failure during the three removals is wrapped as unchecked.
				throw new RuntimeException(ae);
			}
		}
	}
	
	/**
	 * Enregistre les dataItem consumers donnés, indexés par leur nom d'item.
	 * @param updateData consumers à enregistrer
	 */
	public void updateHashTable (GraphicDataItemConsumer[] updateData)
	{
		// A repeated item name replaces the earlier entry. A null array throws
		// NullPointerException.
		for (int i=0;i<updateData.length;i++)
		{
			dataItemConsumers.put(updateData[i].getItemName(), updateData[i]);
		}
	}
}
