/*
 * Binds a JProgressBar to a data item whose value is a DefaultBoundedRangeModel, so the bar shows
 * that model directly. On each value change it installs the item's model. If the item or value is
 * null, or the value has another type, it installs its own initialValue instead, and the
 * wrong-type case is logged. It then copies the item's enabled and description properties onto the
 * bar. Writing back only logs a warning.
 */
package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.ImmediateAccess;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JProgressBar;

public class IbJProgressBarConsumer implements IbDataItemConsumer {

    static DresourceBundle res=null;
    static {res=DresourceBundle.getBundle(IbJProgressBarConsumer.class);}

    protected transient ImmediateAccess dataItem;
    protected transient JProgressBar progressBar;
    protected transient String itemName;
    /**
     * A fallback owned by this consumer and reused every time, so it starts at
     * DefaultBoundedRangeModel's defaults.
     */
    protected DefaultBoundedRangeModel initialValue=new DefaultBoundedRangeModel();

    public IbJProgressBarConsumer(JProgressBar progressBar) {
	super();
        this.progressBar=progressBar;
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
        // An identity check means repeated null values keep initialValue installed without another
        // setModel call.
        if (progressBar.getModel() != newModel) progressBar.setModel(newModel);
        // Properties are applied on every change, even when the model is unchanged. The item must
        // also be an IbDataItem, and a missing property leaves the bar as it is.
        if (dataItem != null) {
            Object prop;
            if ((prop=((IbDataItem) dataItem).getProperty("enabled")) != null) {
                boolean enabled=((Boolean) prop).booleanValue();
                progressBar.setEnabled(enabled);
            }
            if ((prop=((IbDataItem) dataItem).getProperty("description")) != null) {
                progressBar.setToolTipText((String) prop);
            }
        }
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
