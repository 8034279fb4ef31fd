/*
 * Wraps a Swing TreeModel as an immediate data item whose value is the model object itself.
 * Read-only state lives in its own readOnlyLocal field, which is cleared on the first bean-link
 * initialization. Initialization registers the item as a TreeModelListener and releasing removes
 * it. Any of the four tree events is forwarded to consumers as an item value change with no
 * detail. The item presents itself through the model's toString and refuses text input.
 */
package fr.ralbetor.ibviewer;

import fr.ralbetor.java.util.DresourceBundle;

import java.util.Locale;

import javax.infobus.InvalidDataException;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

/**
 * An implementation of ImmediateAccess
 * that wraps a TreeModel object.
 * <p>
 * @see         IbImmediateDataItem
 */
public class IbImmTreeModDataItem extends IbImmediateDataItem
        implements TreeModelListener {

    private static DresourceBundle res=null;
    static {res=DresourceBundle.getBundle(IbImmTreeModDataItem.class);}

    /**
     * Backs isReadOnly and setReadOnly, so these two methods ignore any read-only flag kept by the
     * superclass.
     */
    protected boolean readOnlyLocal;

    public IbImmTreeModDataItem() {
        super();
    }

    public IbImmTreeModDataItem(Object dataSrc, String propertyName, String fullItemName) {
        super(dataSrc, propertyName, fullItemName);
    }

    public IbImmTreeModDataItem(Object dataSrc, String propertyName, String baseItemName, String relItemName) {
        super(dataSrc, propertyName, baseItemName, relItemName);
    }

    public IbImmTreeModDataItem(TreeModel dataSrc, String propertyName, String baseItemName, String relItemName) {
        // propertyName is used only as the relative item name when relItemName is null; null is
        // passed as the property.
        super(dataSrc, null, baseItemName, (relItemName == null) ? propertyName : relItemName);
    }

    public IbImmTreeModDataItem(TreeModel dataSrc, String fullItemName) {
        super(dataSrc, null, fullItemName);
    }

    public IbImmTreeModDataItem(TreeModel dataSrc, String baseItemName, String relItemName) {
        super(dataSrc, null, baseItemName, relItemName);
    }

    public boolean isReadOnly() {
        return this.readOnlyLocal;
    }

    public void setReadOnly(boolean b) {
        this.readOnlyLocal=b;
    }

    public String getPresentationString(Locale l) {
        return this.getValueAsString();
    }

    public String getValueAsString() {
        Object value=this.getValueAsObject();
        // A null value gives an empty string rather than null.
        return (value != null) ? value.toString() : new String("");
    }

    public void setPresentationString(String newValue, Locale locale)
    throws InvalidDataException {
        // Always throws, whatever isReadOnly reports, because a tree cannot be set from text.
        throw new javax.infobus.UnsupportedOperationException(res.getString("setPresentationStringNotSupported")+this.getDataItemName());
    }

   // TreeModel init
   // start
    protected void initBeanLink() {
        // The srcInit guard means a second call adds no second listener. It also means a
        // setReadOnly(true) made before the first call is overwritten to false, while one made
        // afterwards is kept.
        if (!this.srcInit) {
            super.initBeanLink();
            TreeModel treeModel=(TreeModel) this.getValueAsObject();
            treeModel.addTreeModelListener(this);
            readOnlyLocal=false;
        }
    }

    // end
    public void releaseBeanLink() {
        // Listener removal is skipped if the link was never initialized, yet super.releaseBeanLink
        // still runs.
        if (this.srcInit) {
            TreeModel treeModel=(TreeModel) this.getValueAsObject();
            treeModel.removeTreeModelListener(this);
        }
        super.releaseBeanLink();
    }

    public void treeNodesChanged(TreeModelEvent e) {
        // The event detail is null, so consumers have to re-read the whole value.
        this.m_changeSupport.fireItemValueChanged(this, null);
    }

    public void treeNodesInserted(TreeModelEvent e) {
        this.m_changeSupport.fireItemValueChanged(this, null);
    }

    public void treeNodesRemoved(TreeModelEvent e) {
        this.m_changeSupport.fireItemValueChanged(this, null);
    }

    public void treeStructureChanged(TreeModelEvent e) {
        this.m_changeSupport.fireItemValueChanged(this, null);
    }
}
