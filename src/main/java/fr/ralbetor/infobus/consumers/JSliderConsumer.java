/*
 * Drives a JSlider from an ImmediateAccess data item that carries either a BoundedRangeModel or a
 * Number. It applies the item's enabled and shortDescription properties to the slider.
 */
package fr.ralbetor.infobus.consumers;

import fr.ralbetor.infobus.BasicDataItemConsumer;
import fr.ralbetor.java.util.DresourceBundle;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JSlider;

/**
 * consommateur dataItem de JSlider. Les composants swing JSlider portent un
 * BoundedRangeModel
 * 
 *  
 */

public class JSliderConsumer extends BasicDataItemConsumer 
{
	
	/**
	 * Ressource du composant
	 */
	static DresourceBundle res = 
		DresourceBundle.getBundle( JSliderConsumer.class );

	protected transient JSlider jSlider;

	protected DefaultBoundedRangeModel initialValue =
		new DefaultBoundedRangeModel();

	public JSliderConsumer(JSlider jSlider) 
	{
		this.jSlider = jSlider;
	}

	/**
	 * A BoundedRangeModel value is installed. A Number is truncated by intValue into the slider's
	 * own model, so 42.7 sets 42 and setModel is skipped. A null value installs a fresh default
	 * model, and anything else throws. A null item also resets to a default model but leaves
	 * enabled and the tooltip as they were.
	 */
	public void dataItemValueChanged(DataItem lastDataItem, DataItem newDataItem) 
	{
		if(newDataItem != null)
		{		
			if (! ( newDataItem instanceof ImmediateAccess) ){
				dataItem = null;
				throw (new IllegalArgumentException("interface ImmediateAccess requis pour "+getDataItemNameAbs()));
			}
			Object newdata = ((ImmediateAccess)dataItem).getValueAsObject();		
			BoundedRangeModel newModel = null;
			if(newdata != null)
			{
				if(newdata instanceof BoundedRangeModel)
				{
					newModel = (BoundedRangeModel)newdata;		
				}
				else if (newdata instanceof Number)
				{
					newModel = jSlider.getModel();
					newModel.setValue(((Number)newdata).intValue());
				}
				else
				{
					throw new IllegalArgumentException( "Donnée de type BoundedRangeModel ou Number requis pour "
							 + this.getDataItemNameAbs()
							 + " " + newdata.getClass()
							 + " Trouvé");
				}
			}
			if(newModel == null) newModel = new DefaultBoundedRangeModel();
			if(jSlider.getModel() != newModel) jSlider.setModel(newModel);
			updateItemProperties(newDataItem);
		}
		else
		{
			jSlider.setModel(new DefaultBoundedRangeModel());
		}		
	}  
	
	/**
	 * Replays the two properties through dataItemPropertyChanged, so a new item and a later
	 * property event take the same path.
	 */
	private void updateItemProperties(DataItem newDataItem)
	{
		Object o = newDataItem.getProperty("enabled");
		if(o != null) dataItemPropertyChanged("enabled",o);
		o = newDataItem.getProperty("shortDescription");
		if(o != null) dataItemPropertyChanged("shortDescription",o);
	}
	
	
	/**
	 * Other property names are ignored; enabled must be a Boolean.
	 */
	protected void dataItemPropertyChanged(String propName, Object value)
	{
		if("shortDescription".equals(propName))
		{
			jSlider.setToolTipText((String)value);
		}
		else if ("enabled".equals(propName)) jSlider.setEnabled(((Boolean) value).booleanValue());
	}

}
