/*
 * Hands the Action carried by an ImmediateAccess data item to an AbstractButton through setAction,
 * so the button takes its display from that action.
 */
package fr.ralbetor.infobus.consumers;

import fr.ralbetor.infobus.BasicDataItemConsumer;
import fr.ralbetor.infobus.InfobusFlavors;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * configure le texte et le style d'affichage d'un bouton à partir d'une action
 * DataItem
 * 
 */
public class ActionConsumer extends BasicDataItemConsumer 
{
	protected transient AbstractButton button;

	public ActionConsumer(AbstractButton button, String dataItemName)
	{
		super(dataItemName);
		this.button = button;
		setSupportedFlavors(
			new DataFlavor[] { InfobusFlavors.ABSTRACTACTION_IMMEDIATE_AccessFlavor });

	}

	/**
	 * A null item or value calls setAction(null). A value that is not an Action throws with the
	 * absolute item name and leaves the button as it was.
	 */
	public void dataItemValueChanged(DataItem lastDataItem, DataItem newDataItem) 
	{
		Object newdata = null;
		if (dataItem != null)
		{
			newdata = ((ImmediateAccess) dataItem).getValueAsObject();
		}
		if ( (newdata != null) && (!(newdata instanceof Action)) )
		{
			throw (new IllegalArgumentException(this.getDataItemNameAbs() ));
		}
		button.setAction((Action) newdata);
	}
}
