/*
 * Installs the ComboBoxModel carried by an ImmediateAccess data item into a JComboBox. It forwards
 * the item's enabled, editable, shortDescription and comboBoxModel properties to the combo.
 */
package fr.ralbetor.infobus.consumers;

import fr.ralbetor.infobus.BasicDataItemConsumer;
import fr.ralbetor.infobus.InfobusFlavors;
import fr.ralbetor.javax.swing.DDefaultComboBoxModel;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * consommateur de DataModel de combobox
 * 
 *  
 */

public class JComboBoxConsumer extends BasicDataItemConsumer 
{

	protected transient JComboBox combo;

	/**
	 * Lets a subclass register a flavor other than the combo box model flavor.
	 */
	protected JComboBoxConsumer(JComboBox combo, String dataItemName, DataFlavor df) 
	{
		super(dataItemName);
		this.combo = combo;

		setSupportedFlavors(new DataFlavor[] { df });
	}
	

	public JComboBoxConsumer(JComboBox combo, String dataItemName) 
	{
		this(combo, dataItemName, InfobusFlavors.COMBOBOXMODEL_IMMEDIATE_AccessFlavor);
	}

	private static final DefaultComboBoxModel emptyList =
		new DefaultComboBoxModel(new String[] { " " });

	public void dataItemValueChanged(DataItem lastDataItem, DataItem newDataItem) 
	{
		Object newdata = null;
		if (dataItem != null)
		{
			newdata = ((ImmediateAccess) dataItem).getValueAsObject();
		}
		ComboBoxModel newmodel = emptyList;
		if (newdata != null)
		{
			if (!(newdata instanceof ComboBoxModel))
			{
				throw (new IllegalArgumentException(this.getDataItemNameAbs()));
			}
			newmodel = (ComboBoxModel) newdata;

			// When the item carries the model already in use, nothing is done, properties
			// included.
			if (combo.getModel() != newmodel) 
			{
				// Model events are muted while the model is installed. Its own selection, captured
				// before setModel, is then reapplied to the combo.
				if (newmodel instanceof DDefaultComboBoxModel)
				{
					((DDefaultComboBoxModel) newmodel)
						.setIgnoreModelChanges(true);
					// ignorer les evenements lors de la connection
					// initiale
				}
				Object sel = newmodel.getSelectedItem();
				combo.setModel(newmodel);
				combo.setSelectedItem(sel);
				if (newmodel instanceof DDefaultComboBoxModel) 
				{
					(
						(DDefaultComboBoxModel) newmodel)
						.setIgnoreModelChanges(
						false);
				}
				// Properties are read only when the model is replaced.
				Object o = dataItem.getProperty("enabled");
				if (o != null) combo.setEnabled(((Boolean) o).booleanValue());
				o = dataItem.getProperty("editable");
				if (o != null) combo.setEditable(((Boolean) o).booleanValue());
				o = dataItem.getProperty("shortDescription");
				if (o != null) combo.setToolTipText((String) o);
			}
		}
		else 
		{
			// No item or no value leaves a fresh empty model with nothing selected.
			combo.setModel(new DefaultComboBoxModel());
			combo.setSelectedItem(null);
		}

	}
	
	
	
	

	protected void dataItemPropertyChanged(String propName, Object value) 
	{
		if ("enabled".equals(propName))
		{
			combo.setEnabled(((Boolean) value).booleanValue());
		}
		else if ("editable".equals(propName))
		{
			combo.setEditable(((Boolean) value).booleanValue());
		}
		else if ("shortDescription".equals(propName))
		{
			combo.setToolTipText((String) value);
		}
		else if("comboBoxModel".equals(propName))
		{
			// Unlike a value change, this installs the model without muting events or restoring
			// its selection.
			combo.setModel((ComboBoxModel)value);
		}
	}

}
