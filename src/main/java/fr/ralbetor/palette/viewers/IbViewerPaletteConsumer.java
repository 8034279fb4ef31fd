/*
 * Links an InfoBus data item to a PaletteDataViewer. On each change notification it reads the
 * item's value, passes it to the viewer as its table model when it is a TableModel, and copies the
 * item's "enabled" property onto the viewer. Setting or reading the value as text is not handled;
 * those calls only log a warning.
 */
package fr.ralbetor.palette.viewers;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.ibviewer.IbDataItem;
import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.palette.palettedataviewer.PaletteDataViewer;

import java.awt.datatransfer.DataFlavor;
import java.beans.PropertyVetoException;

import javax.infobus.DataItemChangeEvent;
import javax.infobus.ImmediateAccess;
import javax.swing.table.TableModel;

public class IbViewerPaletteConsumer implements IbDataItemConsumer {

  private static final DresourceBundle res = DresourceBundle.getBundle(
    IbViewerPaletteConsumer.class);

  protected transient ImmediateAccess dataItem;
  protected transient PaletteDataViewer paletteDataViewer;
  protected transient String itemName;

  public IbViewerPaletteConsumer(PaletteDataViewer v) {
      this.paletteDataViewer = v;
    }

  public DataFlavor[] getSupportedFlavors() {
    return null;
  }

  public Class getSupportedAccessInterface() {
      return ImmediateAccess.class;
    }

  public Object getDataItem() {
    return this.dataItem;
  }

  public void dataItemValueChanged(Object dataItem, Object ev) {

    // A null item, a null value or a non-TableModel value all leave newmodel null, so the viewer's
    // model is cleared; a non-TableModel value also logs a warning.
    this.dataItem = (ImmediateAccess) dataItem;
    Object newdata = null;
    if (this.dataItem != null) {
      newdata = this.dataItem.getValueAsObject();
    }

    TableModel newmodel = null;
    if (newdata != null) {
      if (newdata instanceof TableModel)newmodel = (TableModel)newdata;
      else {
        Trace.logWarn(res.getString("itemReCuNonTableModel") + itemName);
      }
    }

   // Identity comparison skips setModel when the model is unchanged; a veto from the viewer is
   // passed to AppliException.process instead of propagating.
   if ( paletteDataViewer.getModel() != newmodel) {
     try {
      paletteDataViewer.setModel(newmodel);
    }
    catch (PropertyVetoException e) {
      new AppliException(e).process();
    }
   }

    // This tests the method parameter, not the field. With an item present, "enabled" comes from
    // the item; without one, it can only come from the change event's properties.
    if (dataItem != null) {
      Object o = ( (IbDataItem) dataItem).getProperty("enabled");
      if (o != null)
        paletteDataViewer.setEnabled( ( (Boolean) o).booleanValue());
    }
    else {
      if (ev instanceof DataItemChangeEvent) {
        DataItemChangeEvent ce = (DataItemChangeEvent) ev;
        Object o = ce.getProperty("enabled");
        if (o != null)
          paletteDataViewer.setEnabled( ( (Boolean) o).booleanValue());
      }
    }
  }

  /**
   * Writing the value from text is not supported; the call only logs a warning.
   */
  protected void dataItemSetValue(String presentationStr) {
    Trace.logWarn(res.getString("dataItemSetValueNonSupporte") +
                      itemName);
  }

  protected String getDataItemStringValue() {
    Trace.logWarn(res.getString("dataItemGetStringValNonSupporte") +
                      itemName);
    return null;
  }

}
