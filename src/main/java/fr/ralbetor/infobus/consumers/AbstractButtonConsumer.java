/*
 * Keeps an AbstractButton's selected state in step with an ImmediateAccess data item in both
 * directions. It listens to the button's model property and to item events of the current
 * ButtonModel. A data value change sets the selection, a user toggle writes a Boolean back, and a
 * model swap moves the item listener. srcChangeInProgress stops a selection set from the bus from
 * being echoed back, and the enabled state comes from the item's enabled and editable properties.
 */
package fr.ralbetor.infobus.consumers;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.infobus.BasicDataItemConsumer;
import fr.ralbetor.infobus.InfobusFlavors;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.infobus.InvalidDataException;
import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

/**
 * consommateur d'abstractbutton mixe de code d'Itemlistener et de
 * PropertyChangeListener Ce consommateur s'enregistre sur le modele du
 * bouton( ie classe *Model ) et non sur le bouton par deux evenements
 * distincts: événement de changement de modele de bouton, et itemevent
 * issus du modèle
 * 
 */

public class AbstractButtonConsumer extends BasicDataItemConsumer implements
		ItemListener, PropertyChangeListener {

	protected transient AbstractButton button;

	/**
	 * ButtonModel that carries this item listener; it is replaced, possibly by null, when the
	 * button's model changes.
	 */
	protected ButtonModel currentModel;

	boolean srcChangeInProgress;

	public AbstractButtonConsumer(AbstractButton button, String dataItemName) {
		super(dataItemName);
		this.button = button;
		currentModel = button.getModel();
		button.addPropertyChangeListener("model", this);
		currentModel.addItemListener(this);
		setSupportedFlavors(new DataFlavor[] { InfobusFlavors.IMMEDIATE_AccessFlavor });
	}

	/**
	 * Reads the inherited dataItem field. A Boolean is used as is, a ToggleButtonModel gives its
	 * selected state, and a null item or value deselects. Any other type throws with the absolute
	 * item name before the model is touched.
	 */
	public synchronized void dataItemValueChanged(DataItem lastDataItem,
			DataItem newDataItem) {
		Object newdata = null;

		if (dataItem != null) {
			newdata = ((ImmediateAccess) dataItem).getValueAsObject();
		}
		boolean booleanVal = false;
		if (newdata != null) {
			if (newdata instanceof Boolean) {
				booleanVal = ((Boolean) newdata).booleanValue();
			} else if (newdata instanceof JToggleButton.ToggleButtonModel) {
				booleanVal = ((JToggleButton.ToggleButtonModel) newdata).isSelected();
			} else {
				throw new IllegalArgumentException(getDataItemNameAbs());
			}
		}
		// The flag makes the ItemEvent fired by setSelected return early in itemStateChanged
		// instead of writing the same value back.
		srcChangeInProgress = true;
		currentModel.setSelected(booleanVal);
		srcChangeInProgress = false;
		if (dataItem != null) {
			Object o = dataItem.getProperty("shortDescription");
			if (o != null) {
				button.setToolTipText((String) o);
			}
			computeEnabled();
		}

	}

	/**
	 * A false enabled or editable disables the button at once. A true one recomputes, because the
	 * other property may still be false: enabled true with editable false leaves the button
	 * disabled.
	 */
	protected synchronized void dataItemPropertyChanged(String propName,
			Object value) {
		if ("shortDescription".equals(propName)) {
			button.setToolTipText((String) value);
		} else if (currentModel != null) {
			if ("enabled".equals(propName)) {
				boolean en = ((Boolean) value).booleanValue();
				if (en) { // may be false if editable is false
					computeEnabled();
				} else {
					currentModel.setEnabled(en);
				}
			} else if ("editable".equals(propName)) {
				boolean en = ((Boolean) value).booleanValue();
				if (en) {// may be false if enabled is false
					computeEnabled();
				} else {
					currentModel.setEnabled(en);
				}
			}
		}
		return;
	}

	/**
	 * Enabled unless either property is Boolean false; a missing property counts as true.
	 */
	private void computeEnabled() {
		if (currentModel == null)
			return;
		if (dataItem == null)
			return;
		boolean enabled = true;
		Object o = dataItem.getProperty("enabled");
		if (o != null) {
			if (((Boolean) o).booleanValue() == false)
				enabled = false;
		}
		o = dataItem.getProperty("editable");
		if (o != null) {
			if (((Boolean) o).booleanValue() == false)
				enabled = false;
		}
		currentModel.setEnabled(enabled);
	}

	/**
	 * Writes the model's selected state as a Boolean, unless there is no item or model or the
	 * change came from the bus.
	 */
	public synchronized void itemStateChanged(ItemEvent e) {
		if (dataItem == null) {
			return;
		}
		if (currentModel == null) {
			return;
		}
		if (srcChangeInProgress) {
			return;
		}
		Boolean newVal = new Boolean(currentModel.isSelected());
		try 
		
		{
			((ImmediateAccess) dataItem).setValue(newVal);
		} 
		catch (InvalidDataException ex) 
		{
			new AppliException(ex).log();
		}
		//on ne sort pas d'exception si la valeur retourne 
		// le consommateur manipule la source asynchrone !!!
	}

	/**
	 * Moves the item listener from the old model to the new one and reapplies the enabled state;
	 * the new model's selection is not sent to the data item.
	 */
	public synchronized void propertyChange(PropertyChangeEvent evt) {
		if (currentModel != null) {
			currentModel.removeItemListener(this);
		}
		currentModel = (ButtonModel) evt.getNewValue();
		if (currentModel != null) {
			computeEnabled();
			currentModel.addItemListener(this);
		}
	}

}
