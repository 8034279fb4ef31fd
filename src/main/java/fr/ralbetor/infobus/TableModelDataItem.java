/*
 * Abstract table model that also acts as a DDataItem by forwarding each data-item method to a
 * single DefaultDataItem. A subclass supplies only the table contents, while producer, requested
 * flavor, properties, source and release all go through the delegate.
 */
package fr.ralbetor.infobus;

import fr.ralbetor.infobus.producers.DefaultDataItem;
import fr.ralbetor.javax.swing.table.DCloneableAbstractTableModel;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.InfoBusEventListener;

/**
 * DCloneableAbstractTableModel ayant un comportement de DataItem pour un
 * fonctionnement interne de l'infobus dessus
 * 
 */
abstract public class TableModelDataItem extends
		DCloneableAbstractTableModel implements DDataItem 
{

	/**
	 * Package-private delegate, one per instance; the data-item side keeps its state here rather
	 * than in the table model.
	 */
	DefaultDataItem dataItemSupport = new DefaultDataItem();

	public void setDataItemProducer(DataItemProducer p) 
	{
		dataItemSupport.setDataItemProducer(p);
	}

	public void addConsumer() 
	{
		dataItemSupport.addConsumer();
	}

	public void revokePending() 
	{
		dataItemSupport.revokePending();
	}

	public void revoked() 
	{
		dataItemSupport.revoked();
	}

	public void setDataItemRequestedFlavor(DataFlavor df) 
	{
		dataItemSupport.setDataItemRequestedFlavor(df);
	}

	public Object getProperty(String name) 
	{
		return dataItemSupport.getProperty(name);
	}

	public InfoBusEventListener getSource() 
	{
		return dataItemSupport.getSource();
	}

	public void release() 
	{
		dataItemSupport.release();
	}
}
