/*
 * Shows a table model or tree-table model supplied by an InfoBus data item in a DJTable. Each
 * value change reads the item's object and falls back to an empty DefaultTableModel when there is
 * no item or no value. The model is installed only if it differs from the table's current one, and
 * "shortDescription" and "enabled" are applied together with that installation and again on later
 * property changes.
 */
package fr.ralbetor.infobus.consumers;

import fr.ralbetor.infobus.BasicDataItemConsumer;
import fr.ralbetor.infobus.InfobusFlavors;
import fr.ralbetor.javax.swing.DJTable;
import fr.ralbetor.javax.swing.table.TransformedTableModel;
import fr.ralbetor.javax.swing.treetable.AbstractTreeTableModel;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class JTableConsumer extends BasicDataItemConsumer {
    protected transient DJTable jtable;

    public JTableConsumer(DJTable jtable, String dataItemName) {
        super(dataItemName);
        this.jtable = jtable;
        // Only items offering table-model or tree-table-model immediate access are requested.
        setSupportedFlavors(new DataFlavor[]{InfobusFlavors.TABLEMODEL_IMMEDIATE_AccessFlavor,
                InfobusFlavors.ABSTRACTTREETABLEMODEL_IMMEDIATE_AccessFlavor});
    }

    public void setDisplayModel(TransformedTableModel displayModel) {
    }

    public void dataItemValueChanged(DataItem lastDataItem, DataItem newDataItem) {
        Object newmodelJTable = null;
        Object newdata = null;
        if (dataItem != null) {
            if (!(dataItem instanceof ImmediateAccess))
                throw new IllegalArgumentException(getDataItemNameAbs());
            newdata = ((ImmediateAccess) dataItem).getValueAsObject();
            if (newdata != null) {
                if (newdata instanceof TableModel) {
                    newmodelJTable = newdata;
                } else if (newdata instanceof AbstractTreeTableModel) {
                    newmodelJTable = newdata;
                } else {
                    // Any other value type is rejected, with the item's name as the message.
                    throw new IllegalArgumentException(getDataItemNameAbs());
                }
            }
        }
        // Because a new model is created on every such call, the identity test below succeeds
        // whenever no value is available, so the table is reset to an empty model each time.
        if (newmodelJTable == null) newmodelJTable = new DefaultTableModel();
        if (jtable.getModelDJTable() != newmodelJTable) {
            if (newmodelJTable instanceof TableModel) {
                jtable.setModel((TableModel) newmodelJTable);
            } else if (newmodelJTable instanceof AbstractTreeTableModel) {
                jtable.setModel((AbstractTreeTableModel) newmodelJTable);
            }
            // Properties are read here only when a different model was installed.
            if (dataItem != null) {
                Object o = dataItem.getProperty("shortDescription");
                if (o != null) jtable.setToolTipText((String) o);
                o = dataItem.getProperty("enabled");
                if (o != null) jtable.setEnabled(((Boolean) o).booleanValue());
            }
        }
    }

    @Override
    protected synchronized void dataItemPropertyChanged(String propName, Object value) {
        if ("shortDescription".equals(propName)) {
            jtable.setToolTipText((String) value);
        } else if ("enabled".equals(propName)) {
            jtable.setEnabled(((Boolean) value).booleanValue());
        }
    }
}
