package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.infobus.DataItem;
import javax.infobus.DataItemChangeEvent;
import javax.infobus.ImmediateAccess;
import javax.infobus.InvalidDataException;
import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

/**
 * Item consumer attached to a swing AbstractButton.
 */
public class IbAbstractButtonConsumer implements IbDataItemConsumer,
					ItemListener {

  /**
   * This class's specific resource bundle
   */ 
  static DresourceBundle res = DresourceBundle.getBundle(IbAbstractButtonConsumer.class);

  /**
   * the data item we are attached to.
   */
  protected transient ImmediateAccess dataItem;
  /**
   * And the button we are drawn to...
   */
  protected transient AbstractButton button;
  /**
   * How we are named.
   */
  protected transient String itemName;

  /**
   * We must keep the initial model, in case of become unbound.
   */
  protected ButtonModel initialModel;

  /**
   * True if we have been notified by a pure Boolean Data Item.
   */
  boolean booleanSource = false;

  /**
   * Constructor.
   * @param button The button we must be attached to.
   */
  public IbAbstractButtonConsumer(AbstractButton button) {
    this.button = button;
    initialModel = button.getModel();
    // And i add an ItemListener to be notified of the state changes
    initialModel.addItemListener(this);
  }

  /**
   * @return null We don't support any Flavor predefined interface.
   */
  public DataFlavor[] getSupportedFlavors() {
    return null;
  }

  /**
   * @return ImmediateAccess.class Required minimal access 
   * to our Data Item.
   */
  public Class getSupportedAccessInterface() {
    return ImmediateAccess.class;
  }

  /**
   * @return the current data item
   */
  public Object getDataItem() {
    return dataItem;
  }

  /**
   * Notifies the data item changes to this consumer.
   * @param th See javax.infobus.DataItemsCollection.
   * @param ev See javax.infobus.DataItemsCollection.
   */
  public void dataItemValueChanged(Object th,
				   Object ev) {
    // Kept so a change of data item can be told apart from a value update of the same item further
    // down.
    ImmediateAccess lastDataItem = dataItem;
    dataItem = (ImmediateAccess) th;

    Object newdata = null; 
    if (dataItem != null)
      newdata = dataItem.getValueAsObject();

    ButtonModel newmodel = null;
    boolean lastBooleanSource = booleanSource;
    booleanSource = false;
    boolean booleanVal = false;
    if (newdata != null)
      if (newdata instanceof ButtonModel)
	newmodel = (ButtonModel) newdata;
      else if (newdata instanceof Boolean) {
	booleanSource = true;
	booleanVal = ((Boolean)newdata).booleanValue();
      }
      else 
	Trace.logWarn(res.getString("litemRecuPasUnButtonModel")+itemName);
    else if (lastBooleanSource) {
      booleanSource = false;
      booleanVal = false;
      initialModel.setSelected(false);
    }

    // so null will correspond to Null ButtonModel
    if (newmodel == null)
      newmodel = initialModel;

    // is it different from the current one ?
    if (button.getModel() != newmodel) {
      if (newmodel == initialModel)
	initialModel.addItemListener(this);
      else {
      // i change it. I stop listening to initial Model changes.
      initialModel.removeItemListener(this);
      // Boolean handling is turned off because the button no longer shows the initial model the
      // Boolean drives.
      booleanSource = false;
      booleanVal = false;
      }
      button.setModel(newmodel);
    }

    // A different dataItem, even with an identical model,
    // is handled like a new dataItem.
    if (th != lastDataItem && th instanceof DataItem) {
      // Use the description as tooltip if available.
      Object o = ((DataItem)th).getProperty("description");
      if (o != null)
	button.setToolTipText((String)o);
      // A Boolean item drives the initial model directly: selection from the value, and enabled
      // only while neither "enabled" nor "editable" is explicitly false. A null property counts as
      // true.
      if (booleanSource) {
	// setSelected can fire itemStateChanged, which writes the same value back to the item.
	initialModel.setSelected(booleanVal);
	boolean enabled = true;
	o = ((DataItem)th).getProperty("enabled");
	if (o != null && ((Boolean)o).booleanValue() != true)
	  enabled = false;
	o = ((DataItem)th).getProperty("editable");
	if (o != null && ((Boolean)o).booleanValue() != true)
	  enabled = false;
	initialModel.setEnabled(enabled);
      }
    } else {
      // C'est toujours le meme dataItem. Y a t il des evenements
      // relatifs a l'etat du dataItem ? (Upadte de proprietes...)
      if (booleanSource)
	initialModel.setSelected(booleanVal);
      // Only a change event on the same item can carry property updates. The tooltip comes from
      // the event, but enabled and editable are reread from the item itself.
      if (ev instanceof DataItemChangeEvent) {
	DataItemChangeEvent ce = (DataItemChangeEvent) ev;
	Object o = ce.getProperty("description");
	if (o != null)
	  button.setToolTipText((String)o);
	if (booleanSource) {
	  boolean enabled = true;
	  o = ((DataItem)dataItem).getProperty("enabled");
	  if (o != null && ((Boolean)o).booleanValue() != true)
	    enabled = false;
	  o = ((DataItem)dataItem).getProperty("editable");
	  if (o != null && ((Boolean)o).booleanValue() != true)
	    enabled = false;
	  initialModel.setEnabled(enabled);
	}
      }
    }
  }

  /**
   * Setting the value from a string is not supported; only logs a warning.
   * @param presentationStr the new String representation of data
   */
  protected void dataItemSetValue(String presentationStr) {
    Trace.logWarn(res.getString("dataItemSetValue")+itemName);
  }

  /**
   * @return the String repesentation of dataItem value
   */
  protected String getDataItemStringValue() {
    String value = null;
    if (dataItem != null) {
      try {
	// A null locale is passed. If the item has no presentation string, the plain string value is
	// used instead.
	value = dataItem.getPresentationString(null);
      } catch (javax.infobus.UnsupportedOperationException e) {
	value = dataItem.getValueAsString();
      }
    }
    return value;
  }

  /**
   * Reports the button's state changes to the dataItem,
   * when it is fed by a Boolean source.
   */
  public void itemStateChanged(ItemEvent e) {
    // Only Boolean-fed buttons write back. For a ButtonModel source the item already owns the
    // model, so there is nothing to push.
    if (dataItem != null && booleanSource) {
      Boolean newVal = new Boolean(initialModel.isSelected());
      try {
	dataItem.setValue(newVal);
      } catch (InvalidDataException ex) {
	// The checked exception is wrapped because ItemListener cannot declare it.
	throw new AppliRuntimeException(ex);
      }
    }
  }
}
