/*
 * Feeds a table model from a data item into a one-dimensional viewer. On each value change it
 * reads the item's value and passes it to the viewer if it is a TableModel. Otherwise it logs a
 * warning and clears the model. The item's "enabled" property is applied only when the model
 * actually changes, and later "enabled" property changes are applied directly.
 */
package fr.ralbetor.infobus.consumers;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.gViewer1D.IbViewer1D;
import fr.ralbetor.infobus.BasicDataItemConsumer;
import fr.ralbetor.infobus.InfobusFlavors;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.swing.table.TableModel;

public class Viewer1dConsumer extends BasicDataItemConsumer {

	protected transient IbViewer1D viewer1D;
	
	public Viewer1dConsumer(IbViewer1D viewer1D,String dataItemName) {
		super(dataItemName);
		this.viewer1D=viewer1D;
		setSupportedFlavors(new DataFlavor[]{InfobusFlavors.TABLEMODEL_IMMEDIATE_AccessFlavor});
	}
	
	public void dataItemValueChanged(DataItem lastDataItem, DataItem newDataItem) {
		Object newdata=null;
		// Reads the inherited dataItem field, not the newDataItem argument. An item that is not
		// ImmediateAccess throws IllegalArgumentException naming its class and absolute item name.
		if(dataItem!=null) {
			if(dataItem instanceof ImmediateAccess) {
				newdata=((ImmediateAccess) dataItem).getValueAsObject();
			} else throw new IllegalArgumentException(new StringBuffer()
								.append(((Object) dataItem).getClass()).append(" : ").append(getDataItemNameAbs()).toString());
		}

		TableModel newmodel=null;
		if(newdata!=null) {
			if(newdata instanceof TableModel) {
				newmodel=(TableModel) newdata;
			} else Trace.logWarn(new StringBuffer("item is not a TableModel ")
									.append(getDataItemName()).toString());
		}
		// The model is compared by reference. Re-delivering the same model skips both setModel and
		// the enabled update.
		if(viewer1D.getModel()!=newmodel) { 
			viewer1D.setModel(newmodel);
			if(dataItem!=null) {
				Object o=dataItem.getProperty("enabled");
				if(o!=null) viewer1D.setEnabled(((Boolean) o).booleanValue());
			}
		}
	}
	
	protected synchronized void dataItemPropertyChanged(String propName,Object value) {
		// The value must be a Boolean, or the cast fails.
		if("enabled".equals(propName)) 
			viewer1D.setEnabled(((Boolean) value).booleanValue());
	}

}
