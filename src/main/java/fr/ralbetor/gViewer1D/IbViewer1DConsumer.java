package fr.ralbetor.gViewer1D;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.ibviewer.IbDataItem;
import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.DataItemChangeEvent;
import javax.infobus.ImmediateAccess;
import javax.swing.table.TableModel;

/**
 * Feeds a Viewer1D from a data item whose value must be a TableModel; any other value leaves the
 * view with no model.
 */
public class IbViewer1DConsumer implements IbDataItemConsumer {

	static DresourceBundle res = DresourceBundle.getBundle(IbViewer1DConsumer.class);

	protected transient Viewer1D viewer1D; // la vue alimentee
	protected transient String itemName; // le nom de la source de donnees

	public IbViewer1DConsumer(Viewer1D v) {viewer1D = v;}

	public DataFlavor[] getSupportedFlavors() {return null;}

	/**
	 * Looked up by name so a missing infobus class surfaces as NoClassDefFoundError instead of a
	 * checked exception.
	 */
	public Class getSupportedAccessInterface() {
		try {
			return Class.forName("javax.infobus.ImmediateAccess");
		} catch (java.lang.ClassNotFoundException ce) {
			throw new java.lang.NoClassDefFoundError(ce.getMessage());
		}
	}

	public Object getDataItem() {return dataItem;}

	protected transient ImmediateAccess dataItem;

	/**
	 * The cast throws ClassCastException if the item is not ImmediateAccess; a null item clears
	 * the view's model.
	 */
	public void dataItemValueChanged(Object dataItem, Object ev) {
		// on recupere l'objet
		this.dataItem = (ImmediateAccess) dataItem;

		Object newdata = null;
		if (this.dataItem != null) {
			newdata = this.dataItem.getValueAsObject();
		}

		// on stocke l'objet dans le modele de la vue
		TableModel newmodel = null;
		if (newdata != null) {
			if (newdata instanceof TableModel) {
				newmodel = (TableModel) newdata;
			} else {
				Trace.logWarn(res.getString("itemPasTableModel") + itemName);
			}
		}

		// on regarde comment est le modele maintenant dans la vue
		if (viewer1D.getModel() != newmodel) {
			viewer1D.setModel(newmodel);
			// bidouille pour recuperer le enable si besoin
			if (this.dataItem != null) {
				// On a model change the enabled state is read from the item itself, which must
				// then also be an IbDataItem.
				Object o = ((IbDataItem) this.dataItem).getProperty("enabled");
				if (o != null)
				  viewer1D.setEnabled((Boolean) o);
			}
		} else {
			// si le modele de la vue et celui de la source de donnees sont
			// les memes
			// mais on a p-e un enabled
			if (ev instanceof DataItemChangeEvent) {
				DataItemChangeEvent ce = (DataItemChangeEvent) ev;
				Object o = ce.getProperty("enabled");
				if (o != null)
				  viewer1D.setEnabled((Boolean) o);
			}
		}
	}

	/**
	 * Writing back is not supported; the call is only logged.
	 */
	protected void dataItemSetValue(String presentationStr) {
		Trace.logWarn(res.getString("dataItemSetValue") + itemName);
	}

	protected String getDataItemStringValue() {
		Trace.logWarn(res.getString("dataItemGetStringVal") + itemName);
		return null;
	}
}
