/*
 * Shows an ImmediateAccess data item's string value as a JLabel's text and its shortDescription as
 * the tooltip.
 */
package fr.ralbetor.infobus.consumers;

import fr.ralbetor.infobus.BasicDataItemConsumer;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.swing.JLabel;

/**
 * Consommateur de DataItem du bus
 * 
 *  
 */
public class JLabelConsumer extends BasicDataItemConsumer 
{

	protected transient JLabel label;

	public JLabelConsumer(JLabel jlab, String dataItemName) {
		super(dataItemName);
		this.label = jlab;

	}

	/**
	 * A non-ImmediateAccess item clears dataItem and throws. Otherwise the item is stored before
	 * the text is read, and a null text shows as empty. The tooltip is only set here, so an old
	 * one stays when the item goes away or has no description.
	 */
	public void dataItemValueChanged(DataItem lastDataItem, DataItem newDataItem)
	{
		if(newDataItem != null)
		{
			if (! ( newDataItem instanceof ImmediateAccess) )
			{
				dataItem = null;
				throw (new IllegalArgumentException("interface ImmediateAccess requis pour "+getDataItemNameAbs()));
			}
		}
		dataItem=newDataItem;
		
		String textCour = getImmediateAccessDataItemStringValue();
		if (textCour == null) textCour = "";
		label.setText(textCour);
		if(newDataItem != null)
		{
			Object o = dataItem.getProperty("shortDescription");
			if(o != null) label.setToolTipText((String)o);
		}

	}
	
	protected void dataItemPropertyChanged(String propName, Object value)
	{
		if ("shortDescription".equals(propName))
			label.setToolTipText((String) value);
	}

}
