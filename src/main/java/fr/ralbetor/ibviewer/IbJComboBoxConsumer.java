/*
 * Binds a JComboBox to an InfoBus data item whose value is a ComboBoxModel. Each
 * dataItemValueChanged call stores the item and reads its value. If the value is a different
 * model, it installs that model and applies the item's enabled, editable and description
 * properties. If the same model is already installed, it takes those properties from the change
 * event instead. A null value empties the combo box, and a value of another type is logged and
 * replaced by a shared one-entry placeholder model. Writing back from the combo box only logs a
 * warning.
 */
package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DDefaultComboBoxModel;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.DataItem;
import javax.infobus.DataItemChangeEvent;
import javax.infobus.ImmediateAccess;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class IbJComboBoxConsumer implements IbDataItemConsumer {

    /**
     * The single flavor that getSupportedFlavors advertises.
     */
    static final DDataFlavor COMBOBOXMODEL_IMMEDIATE_AccessFlavor =
            DDataFlavor.createFlavor("application/x-java-infobus;class=fr.ralbetor.infobus.ComboBoxModelImmediateAccess",
            null);

    static DresourceBundle res=null;
    static { res=DresourceBundle.getBundle(IbJComboBoxConsumer.class); }

    /**
     * The last item received; it is overwritten on every value change and may be null.
     */
    protected transient ImmediateAccess dataItem;
    protected transient JComboBox combo;
    protected transient String itemName;

    public IbJComboBoxConsumer(JComboBox combo) {
	super();
        this.combo=combo;
    }

    public DataFlavor[] getSupportedFlavors() {
	return new DataFlavor[] {COMBOBOXMODEL_IMMEDIATE_AccessFlavor};
    }

    public Class getSupportedAccessInterface() {
	Class immediateAccessClass = null;
	try {
	    immediateAccessClass = Class.forName("javax.infobus.ImmediateAccess");
	} catch(ClassNotFoundException e) {throw(new NoClassDefFoundError(e.getMessage()));}
	return immediateAccessClass;
    }

    public Object getDataItem() {
	return dataItem;
    }

    /**
     * Shared by all instances as the fallback for a value that is not a ComboBoxModel; it holds
     * one blank string entry.
     */
    private static final DefaultComboBoxModel emptyList=new DefaultComboBoxModel(new String[] {" "});
    public void dataItemValueChanged(Object dataItem, Object ev) {
	this.dataItem=(ImmediateAccess) dataItem;
        Object newdata=null;
        // A null item is handled like a null value and ends in the branch that installs an empty
        // model.
        if (this.dataItem != null) newdata = this.dataItem.getValueAsObject();
        ComboBoxModel newmodel=emptyList;
        if (newdata != null) {
            if (newdata instanceof ComboBoxModel)
                newmodel = (ComboBoxModel)newdata;
            else
                Trace.logWarn(res.getString("litemRecuNonComboBoxModel")+this.itemName);
            // Compares by identity, so a new model instance is always reinstalled even if its
            // contents are equal.
            if (combo.getModel() != newmodel) {
                // For a DDefaultComboBoxModel, setIgnoreModelChanges(true) brackets the install
                // and is set back to false afterwards.
                if (newmodel instanceof DDefaultComboBoxModel) {
                    ((DDefaultComboBoxModel)newmodel).setIgnoreModelChanges(true);
                }
                // The selection is read before setModel and reapplied after it, so the combo box
                // shows the model's own selected item.
                Object selectedItem=newmodel.getSelectedItem();
                combo.setModel(newmodel);
                combo.setSelectedItem(selectedItem);
                if (newmodel instanceof DDefaultComboBoxModel) {
                    ((DDefaultComboBoxModel)newmodel).setIgnoreModelChanges(false);
                }
                Object prop;
                // Here the properties come from the item, which must also be a DataItem. Enabled
                // and editable must be Boolean and description a String, and an absent property
                // leaves the widget unchanged.
                if ((prop=((DataItem) this.dataItem).getProperty("enabled")) != null) {
                    combo.setEnabled(((Boolean) prop).booleanValue());
                }
                if ((prop=((DataItem) this.dataItem).getProperty("editable")) != null) {
                    combo.setEditable(((Boolean) prop).booleanValue());
                }
                if ((prop=((DataItem) this.dataItem).getProperty("description")) != null) {
                    combo.setToolTipText((String) prop);
                }
            } else {
                // Same ComboBoxModel: apply the properties carried by the change event.
                if (ev instanceof DataItemChangeEvent) {
                    DataItemChangeEvent changeEvent = (DataItemChangeEvent) ev;
                    Object prop;
                    if ((prop=changeEvent.getProperty("enabled")) != null) {
                        combo.setEnabled(((Boolean) prop).booleanValue());
                    }
                    if ((prop=changeEvent.getProperty("editable")) != null) {
                        combo.setEditable(((Boolean) prop).booleanValue());
                    }
                    if ((prop=changeEvent.getProperty("description")) != null) {
                        combo.setToolTipText((String) prop);
                    }
                }
            }
        } else {
            // DataItem value is null.
            combo.setModel(new DefaultComboBoxModel());
            // A fresh empty model is built each time instead of the shared placeholder, and the
            // selection is cleared.
            combo.setSelectedItem(null);
        }
    }

    protected void dataItemSetValue(String presentationStr) {
        // Only logs, since the combo box never writes its value back to the item.
        Trace.logWarn(res.getString("dataItemSetValueNonSupporte")+this.itemName);
    }

    protected String getDataItemStringValue() {
        String value=null;
        if (this.dataItem != null) {
            try {
                // Falls back to getValueAsString when the item does not support a presentation
                // string; the result is null when there is no item.
                value = this.dataItem.getPresentationString(null);
            } catch(javax.infobus.UnsupportedOperationException e) {
                value = this.dataItem.getValueAsString();
            }
        }
        return value;
    }
}
