/*
 * Shows a data item's text in a JLabel. On each value change it stores the item and sets the label
 * to its presentation string, falling back to getValueAsString. The label is left empty when there
 * is no item or no text.
 */
package fr.ralbetor.ibviewer;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.ImmediateAccess;
import javax.swing.JLabel;

public class IbJLabelConsumer implements IbDataItemConsumer {

    protected transient ImmediateAccess dataItem;
    protected transient JLabel label;
    protected transient String itemName;

    public IbJLabelConsumer(JLabel jtf) {
	super();
        this.label=jtf;
    }

    public DataFlavor[] getSupportedFlavors() {
	// Returns null rather than an empty array.
	return null;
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

    public void dataItemValueChanged(Object dataItem, Object ev) {
	this.dataItem=(ImmediateAccess) dataItem;
        String textCour = getDataItemStringValue();
        // A null text is shown as an explicit empty string.
        if (textCour == null) {
            label.setText("");
        } else {
            label.setText(textCour);
        }
    }

    protected String getDataItemStringValue() {
        String value=null;
        if (this.dataItem != null) {
            try {
                // If the item throws UnsupportedOperationException here, getValueAsString is tried
                // instead.
                value = this.dataItem.getPresentationString(null);
            } catch(javax.infobus.UnsupportedOperationException e) {
                value = this.dataItem.getValueAsString();
            }
        }
        return value;
    }
}
