/*
 * Wraps a Swing TableModel as an immediate data item whose value is the table model object itself,
 * and it refuses every string conversion. The first bean-link initialization registers the item as
 * a listener on the model and marks it writable and modifiable. Releasing the link unregisters the
 * listener before the superclass releases. Each table change is forwarded through
 * propertyChangeReplacement, so consumers are told of edits inside the table even though the model
 * object stays the same. A source class is accepted only if it is both a TableModel and a
 * DCloneable.
 */
package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;

import java.util.Locale;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * An implementation of ImmediateAccess
 * that wraps a TableModel object.
 * <p>
 * @see         IbImmediateDataItem
 */
public class IbImmTableModelDataItem extends IbImmediateDataItem
        implements IbDataItemSrcCloneable, TableModelListener {

    static DresourceBundle res=null;
    static {res=DresourceBundle.getBundle(IbImmTableModelDataItem.class);}

    public IbImmTableModelDataItem() {
        super();
    }

    public IbImmTableModelDataItem(Object dataSrc, String propertyName, String fullItemName) {
        super(dataSrc, propertyName, fullItemName);
    }

    public IbImmTableModelDataItem(Object dataSrc, String propertyName, String baseItemName, String relItemName) {
        super(dataSrc, propertyName, baseItemName, relItemName);
    }

    public IbImmTableModelDataItem(TableModel dataSrc, String propertyName, String fullItemName) {
        // The propertyName argument is ignored, and null is passed to the superclass in its place.
        super(dataSrc, null, fullItemName);
    }

    public IbImmTableModelDataItem(TableModel dataSrc, String propertyName, String baseItemName, String relItemName) {
        // propertyName is not passed as a property; it only becomes the relative item name when
        // relItemName is null, so (model, "rows", "base", null) gives the relative name "rows".
        super(dataSrc, null, baseItemName, (relItemName == null) ? propertyName : relItemName);
    }

    // ImmediateAccess methods
    public String getPresentationString(Locale l) {
        // Delegates to getValueAsString, which always throws, so this raises the same
        // UnsupportedOperationException.
        return this.getValueAsString();
    }

    public String getValueAsString() {
        throw new javax.infobus.UnsupportedOperationException(res.getString("getPresentationStringNotSupported")+this.getDataItemName());
    }

    // IbImmediateDataItem methods
    protected Object StringToObject(String val, Locale locale) throws Exception {
        throw new javax.infobus.UnsupportedOperationException(res.getString("StringToObjectNotSupported")+this.getDataItemName());
    }

    protected String ObjectToString(Object obj, Locale locale) {
        // Unlike StringToObject, this reports the error through AppliError and returns null
        // instead of throwing; it reuses the StringToObject message key.
        new AppliError(res.getString("StringToObjectNotSupported")+this.getDataItemName()).processException();
        return null;
    }

    /**
     * Both checks must pass, so a TableModel that is not DCloneable is rejected; a type that
     * cannot be loaded by name becomes a NoClassDefFoundError.
     */
    protected boolean isValidObject(Class objClass) {
        Class tableModelClass = null;
        Class dCloneableClass = null;
        try {
            tableModelClass = Class.forName("javax.swing.table.TableModel");
        } catch(ClassNotFoundException e) {throw(new NoClassDefFoundError(e.getMessage()));}
        if (!tableModelClass.isAssignableFrom(objClass)) return false;
        try {
            dCloneableClass = Class.forName("fr.ralbetor.java.lang.DCloneable");
        } catch(ClassNotFoundException e) {throw(new NoClassDefFoundError(e.getMessage()));}
        if (!dCloneableClass.isAssignableFrom(objClass)) return false;
        return true;
    }

    protected Class getDefaultSrcClass() {
        Class defaultSrcClass = null;
        try {
            // A missing default class is turned into a NoClassDefFoundError rather than a checked
            // exception.
            defaultSrcClass = Class.forName("fr.ralbetor.javax.swing.table.DCloneableAbstractTableModel");
        } catch(ClassNotFoundException e) {throw(new NoClassDefFoundError(e.getMessage()));}
        return defaultSrcClass;
    }

   // TableModel init
   // start
    protected void initBeanLink() {
        // The srcInit guard keeps a second call from adding a second listener. The value is read
        // only after super.initBeanLink has run, and the cast fails if that value is not a
        // TableModel.
        if (!this.srcInit) {
            super.initBeanLink();
            TableModel tableModel=(TableModel) this.getValueAsObject();
            tableModel.addTableModelListener(this);
            this.readOnly=false;
            this.modifiable=true;
        }
    }

    // end
    public void releaseBeanLink() {
        // The listener is removed only when the link was initialized, but the superclass release
        // always runs. The model is read before super.releaseBeanLink, while the value is still
        // linked.
        if (this.srcInit) {
            TableModel tableModel=(TableModel) this.getValueAsObject();
            tableModel.removeTableModelListener(this);
        }
        super.releaseBeanLink();
    }

    public void tableChanged(TableModelEvent e) {
        // Every table event, whatever its rows or type, becomes one notification, and the event
        // details are dropped.
        this.propertyChangeReplacement();
    }
}
