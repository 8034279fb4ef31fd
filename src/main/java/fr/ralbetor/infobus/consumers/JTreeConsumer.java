/*
 * Shows a TreeModel supplied by an InfoBus data item in a JTree. The tree's model is replaced when
 * the item's value is a different object, and the tooltip is kept in step with the item's
 * "shortDescription" property.
 */
package fr.ralbetor.infobus.consumers;

import fr.ralbetor.infobus.BasicDataItemConsumer;
import fr.ralbetor.infobus.InfobusFlavors;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * Classe de gestion du lien entre un Consumer de donnee et une JTree
 */
public class JTreeConsumer extends BasicDataItemConsumer {
    protected transient JTree jtree;

    public JTreeConsumer(JTree jtree, String dataItemName) {
        super(dataItemName);
        this.jtree = jtree;
        setSupportedFlavors(new DataFlavor[]{InfobusFlavors.TREEMODEL_IMMEDIATE_AccessFlavor});
    }

    public void dataItemValueChanged(DataItem lastDataItem, DataItem newDataItem) {
        Object newdata = null;
        if (dataItem != null) {
            if (!(dataItem instanceof ImmediateAccess)) {
                throw new IllegalArgumentException(getDataItemNameAbs());
            }
            newdata = ((ImmediateAccess) dataItem).getValueAsObject();
            if (newdata != null) {
                if (!(newdata instanceof TreeModel)) {
                    throw new IllegalArgumentException(getDataItemNameAbs());
                }
            }
        }
        // With no item or a null value, the tree gets a null model.
        TreeModel newmodel = (TreeModel) newdata;
        if (jtree.getModel() != newmodel) {
            jtree.setModel(newmodel);
            // A replaced model starts with its first row selected.
            jtree.setSelectionRow(0);
        }
        // The tooltip is read only when a different item is bound, not on every value change.
        if (dataItem != null && dataItem != lastDataItem) {
            Object o = dataItem.getProperty("shortDescription");
            if (o != null) jtree.setToolTipText((String) o);
        }
    }

    @Override
    protected synchronized void dataItemPropertyChanged(String propName, Object value) {
        if ("shortDescription".equals(propName)) {
            jtree.setToolTipText((String) value);
        }
    }
}
