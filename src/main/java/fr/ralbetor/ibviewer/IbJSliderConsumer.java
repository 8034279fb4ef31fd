/*
 * Binds a JSlider to a data item whose value is a DefaultBoundedRangeModel, so the slider and the
 * item share one model. Each value change installs the item's model. If the item or value is null,
 * or the value has another type, it installs this consumer's initialValue instead, and the
 * wrong-type case is logged. No enabled or description properties are applied.
 */
package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.ImmediateAccess;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JSlider;

public class IbJSliderConsumer implements IbDataItemConsumer {

    static DresourceBundle res=null;
    static {res=DresourceBundle.getBundle(IbJSliderConsumer.class);}

    protected transient ImmediateAccess dataItem;
    protected transient JSlider jSlider;
    protected transient String itemName;
    /**
     * A fallback owned by this consumer and reused, so repeated fallbacks do not reinstall a
     * model.
     */
    protected DefaultBoundedRangeModel initialValue=new DefaultBoundedRangeModel();

    public IbJSliderConsumer(JSlider jSlider) {
	super();
        this.jSlider=jSlider;
    }

    public DataFlavor[] getSupportedFlavors() {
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
        Object newdata=null;
        if (this.dataItem != null) newdata = this.dataItem.getValueAsObject();
        DefaultBoundedRangeModel newModel=null;
        if (newdata != null) {
            if (newdata instanceof DefaultBoundedRangeModel)
                newModel = (DefaultBoundedRangeModel)newdata;
            else
                Trace.logWarn(res.getString("litemRecuNonDefBounRngeModel")+this.itemName);
        }
        if (newModel == null) newModel=initialValue;
        // Since the slider works on the installed model, moving it changes the item's model object
        // directly, without going through dataItemSetValue.
        if (jSlider.getModel() != newModel) jSlider.setModel(newModel);
    }

    protected void dataItemSetValue(String presentationStr) {
        // Only logs a warning with the item name.
        Trace.logWarn(res.getString("dataItemSetValueNonSupporte")+this.itemName);
    }

    protected String getDataItemStringValue() {
        String value=null;
        if (this.dataItem != null) {
            try {
                // Falls back to getValueAsString when the item has no presentation string; the
                // result is null without an item.
                value = this.dataItem.getPresentationString(null);
            } catch(javax.infobus.UnsupportedOperationException e) {
                value = this.dataItem.getValueAsString();
            }
        }
        return value;
    }
}
