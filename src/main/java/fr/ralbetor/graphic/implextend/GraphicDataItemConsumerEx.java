/*
 * Turns the values of an infobus data item into a graphic object kept in the graphic bag. It holds
 * at most one object per consumer and tracks, through isRemoved, whether that object is currently
 * in the bag. Value changes are run on the Swing event thread. The first usable value asks the bag
 * to build the object and records it through the typed setters. Later values find the object
 * missing from the bag and attach it again. Replacing or clearing a value, and revoking the item,
 * remove the object from the bag.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.graphic.impl.BasicCurveImpl;
import fr.ralbetor.graphic.impl.BasicImageImpl;
import fr.ralbetor.graphic.impl.GCurveNDImpl;
import fr.ralbetor.graphic.impl.GIntervalNDImpl;
import fr.ralbetor.graphic.impl.GPointNDImpl;
import fr.ralbetor.graphic.impl.GSurfaceNDImpl;
import fr.ralbetor.graphic.impl.GraphicDataItemConsumer;
import fr.ralbetor.graphic.impl.MarqueurNDImpl;
import fr.ralbetor.infobus.InfobusFlavors;

import java.awt.datatransfer.DataFlavor;
import java.beans.PropertyVetoException;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBusDataProducer;
import javax.swing.SwingUtilities;

public class GraphicDataItemConsumerEx
	extends GraphicDataItemConsumer
{
	// objet graphique associé à la donnée.
	GraphicObject graphicObject = null;

	// est ce que l'objet est absent de la base des graphics
	boolean isRemoved = true;
	/**
	 * Gets the supportedFlavors attribute of the GraphicDataItemConsumer object
	 *
	 * @return The supportedFlavors value
	 */
	public DataFlavor[] getSupportedFlavors()
	{
		// The superclass flavors win. The default list holds the same four flavors that
		// GraphicControllerImplEx.isGraphic accepts.
		DataFlavor[] df = super.getSupportedFlavors();
		if(df==null)
		{
			df = new DataFlavor[]
			{
				GraphicBag.DIMENSIONNED_TABLEMODEL_IMMEDIATE_AccessFlavor,
				GraphicBag.RASTERIZABLEND_IMMEDIATE_AccessFlavor,
				InfobusFlavors.MODELND_IMMEDIATE_AccessFlavor,
				GraphicBag.PALETTE_TABLEMODEL_IMMEDIATE_AccessFlavor
			};
		}
		return df;
	}

	public synchronized boolean dataItemAvailable(DataItem dataItem,
		InfoBusDataProducer p)
	{
		super.dataItemAvailable(dataItem, p);
		if(graphicObject!=null)
		{
			return true;
		}

		return true;
	}

	public synchronized void dataItemRevoked()
	{
		super.dataItemRevoked();

		// Once the superclass has handled revocation, the object also leaves the bag.
		removeObject();
	}

	/**
	 * Retire l'objet graphique du graphic bag s'il y est présent.
	 */
	protected void removeObject()
	{
		// The isRemoved flag makes removal happen at most once until the next successful add.
		if ((!isRemoved) && (graphicObject != null))
		{
			getGraphicBag().remove(graphicObject);
			try
			{
				graphicObject.setSelected(false);
			}
			catch (PropertyVetoException pve)
			{
				// A veto on deselection is only reported. The object is already out of the bag and
				// is still marked removed.
				new AppliException(pve).process();
			}
			isRemoved = true;
		}
	}

	protected void doDataItemValueChanged(DataItem lastDataItem,
	        DataItem newDataItem)
	{
		// The object is removed when a previous value is replaced or the value is cleared. The
		// very first value, with last null and new non-null, leaves nothing to remove.
		if (lastDataItem != null || newDataItem == null)
		{
			removeObject();
		}
		if (newDataItem!=null)
		{
			// The error is reported and a non ImmediateAccess item is ignored.
			if (!(newDataItem instanceof ImmediateAccess))
			{
				new AppliException(
				        "L'objet publi\u00e9 n'est pas de type ImmediateAccess : "
				        + getDataItemName())
				             .process();
				// A non-ImmediateAccess item stops here, leaving any replaced object out of the
				// bag.
				return;
			}
			Object itemSource = ((ImmediateAccess) newDataItem).getValueAsObject();
			// A null value adds nothing, so the object stays removed.
			if(itemSource==null)
				return;
			try
			{
				// First value: the bag builds and stores the object. A null result means the
				// source type is not drawable, and the consumer stays without an object.
				if (graphicObject == null)
				{
					graphicObject = getGraphicBag()
					        .add(getDataItemName(), itemSource, getLayerName());
					if (graphicObject == null)
					{
						return;
					}
					// Adopts the layer the bag actually chose.
					setLayerName(graphicObject.getLayerName());
					// Each typed setter also stores the object in graphicObject. The first four
					// types are exclusive, while the last three are tested independently.
					if (graphicObject instanceof BasicCurveImpl)
					{
						setBasicCurve((BasicCurveImpl) graphicObject);
					}
					else if (graphicObject instanceof BasicImageImpl)
					{
						setBasicImage((BasicImageImpl) graphicObject);
					}
					else if (graphicObject instanceof MarqueurNDImpl)
					{
						setMarqueurND((MarqueurNDImpl) graphicObject);
					}
					else if (graphicObject instanceof GPointNDImpl)
					{
						setGPointND((GPointNDImpl) graphicObject);
					}
					if (graphicObject instanceof GCurveNDImpl)
					{
						setGCurveND((GCurveNDImpl) graphicObject);
					}
					if (graphicObject instanceof GSurfaceNDImpl)
					{
						setGSurfaceND((GSurfaceNDImpl) graphicObject);
					}

					if (graphicObject instanceof GIntervalNDImpl)
					{
						setGIntervalND((GIntervalNDImpl) graphicObject);
					}
				}else if(getGraphicBag().getGraphicObject(graphicObject.getName())==null)
				{
					// l'objet n'est plus dans le graphic bag :
					// on le rattache et on l'y ajoute de nouveau
					graphicObject.setSource(itemSource);
					((GraphicObjectImplEx)graphicObject).
						setGraphicBag(getGraphicBag());
					// Re-added under the consumer's stored layer name. The cast above requires the
					// object to derive from GraphicObjectImplEx.
					getGraphicBag().add(graphicObject, getLayerName());					
				}

				// Marks the object as present, so the next replacement or revocation removes it.
				isRemoved = false;
			}
			catch (SourceClassException sce)
			{
				// Source and veto failures are rethrown unchecked, leaving isRemoved unchanged.
				throw new RuntimeException(sce);
			}
			catch (PropertyVetoException pve)
			{
				throw new RuntimeException(pve);
			}
		}
	}

	protected void dataItemValueChanged(final DataItem lastDataItem,
		final DataItem newDataItem)
	{

		// On the event thread the change runs at once. From any other thread it is queued with
		// invokeLater, which runs queued changes in submission order while the caller returns
		// immediately.
		if (SwingUtilities.isEventDispatchThread())
		{
			doDataItemValueChanged(lastDataItem,newDataItem);
		}else
		{
			// ce mecanisme permet d'envoyer une requete dans la file
			// des evennement AWT, continue le thread courant...
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					doDataItemValueChanged(lastDataItem,newDataItem);
				}
			});
		}


	}

	public void setBasicCurve(BasicCurveImpl b)
		throws PropertyVetoException
	{
		// Keeps graphicObject in sync with the superclass's typed reference.
		super.setBasicCurve(b);
		graphicObject = b;
	}

	public void setGPointND(GPointNDImpl g)
		throws PropertyVetoException
	{
		super.setGPointND(g);
		graphicObject = g;
		// An unnamed object is named after the data item, so the bag can find it by name later.
		if(g.getName()==null)
		{
			g.setName(getDataItemName());
		}
	}

	public void setGCurveND(GCurveNDImpl g)
		throws PropertyVetoException
	{
		super.setGCurveND(g);
		graphicObject = g;
		if(g.getName()==null)
		{
			g.setName(getDataItemName());
		}
	}

	public void setGIntervalND(GIntervalNDImpl g)
		throws PropertyVetoException
	{
		super.setGIntervalND(g);
		graphicObject = g;
		if(g.getName()==null)
		{
			g.setName(getDataItemName());
		}
	}

	public void setGSurfaceND(GSurfaceNDImpl g)
		throws PropertyVetoException
	{
		super.setGSurfaceND(g);
		graphicObject = g;
		if(g.getName()==null)
		{
			g.setName(getDataItemName());
		}
	}


}
