/*
 * Wraps a SurfaceArrayND_IO as a bean-style object that other parts of the application can
 * observe, publish as a data source and display in an editor component. Changes to the wrapped
 * value first go through the vetoable listeners and then through the property listeners. The
 * constructor registers a DataChangedListener on the object's own listener lists. Data publication
 * is a paired cycle: setDatasAvailable must be followed by revokeDatas before it can be called
 * again. getComponentEditor builds the editor once and rebuilds its SwingPlugger wiring on every
 * call.
 */
package fr.ralbetor.dimension.impl;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjActionDescriptor;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.application.objet.ObjTextDescriptor;
import fr.ralbetor.dimension.support.SurfaceArrayND_IO;
import fr.ralbetor.infobus.DDataProducer;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.infobus.DataSourceSupport;
import fr.ralbetor.infobus.SwingPlugger;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;

public class SurfaceNDIO
    implements DataChangedSupport, DPropertyChangeSupport, XmlEventListener,
    ObjTextDescriptor, DataSource, ObjEditor, ObjActionDescriptor
{
    public static final String DTD2JAVA_VERSION = "1.0";

    private SurfaceArrayND_IO surfaceArrayND_IO;
    /**
     * Class-wide counter incremented by each constructor call, so the first instance gets id 1,
     * the second id 2, and so on.
     */
    private static int occNum = 0;
    /**
     * Per-instance id taken from occNum; toString uses it, and the editor's item base path is
     * built from toString.
     */
    private transient int idNum;

    protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
    protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
    protected transient boolean dataChanged;

    protected String titre;
    protected String toolTip;
    protected DataSourceSupport dataSourceSupport;
    protected Component componentEditor;
    protected SwingPlugger swingPlugger;
    protected String actionDescriptor;

    /**
     * Data source support bound to the enclosing instance, created by createDataSourceSupport for
     * each setDatasAvailable cycle.
     */
    protected class SurfaceNDIODataSourceSupport extends DataSourceSupport
    {
        protected SurfaceNDIODataSourceSupport()
        {
            super(SurfaceNDIO.this);
        }

        protected DAbstractAction[] getActionsGenerales()
        {
            // The enclosing class implements ObjActionDescriptor, so this test always passes and
            // the call goes to the outer getActionsGenerales, including any subclass override of
            // it.
            if (SurfaceNDIO.this instanceof ObjActionDescriptor)
                return ((ObjActionDescriptor)SurfaceNDIO.this).getActionsGenerales();
            return null;
        }

        protected ArrayList createItemProducers() {
            return null;
        }
    }

    public SurfaceNDIO()
	{
		// Pre-increment, so ids start at 1, not 0.
		this.idNum = ++occNum;
        // Pouvoir "s'écouter lui même"
        Object listenerObj = new DataChangedListener();
        // The listener is added only to the lists whose interface it implements, so one
        // DataChangedListener can follow both vetoable and property changes of this object.
        if (listenerObj instanceof VetoableChangeListener)
            addVetoableChangeListener((VetoableChangeListener)listenerObj);
        if (listenerObj instanceof PropertyChangeListener)
            addPropertyChangeListener((PropertyChangeListener)listenerObj);
    }

    public void setSurfaceArrayND_IO(SurfaceArrayND_IO f)
        throws PropertyVetoException
    {
        SurfaceArrayND_IO oldsurfaceArrayND_IO = this.surfaceArrayND_IO;
        // A veto raises PropertyVetoException here, before the assignment, so a rejected value
        // leaves the field unchanged and no property change event is sent.
        vetoableChangeListeners.fireVetoableChange("surfaceArrayND_IO", oldsurfaceArrayND_IO, f);
        this.surfaceArrayND_IO = f;

        // PropertyChangeSupport sends nothing when the old and new values are equal and non-null,
        // so setting the same instance again is silent.
        doFirePropertyChange("surfaceArrayND_IO", oldsurfaceArrayND_IO, f);
    }

    public SurfaceArrayND_IO
    getSurfaceArrayND_IO() { return surfaceArrayND_IO; }

    public synchronized void addPropertyChangeListener(PropertyChangeListener l)
    {
        propertyChangeListeners.addPropertyChangeListener(l);
    }

    public synchronized void addPropertyChangeListener(
        String propertyName, PropertyChangeListener l) {
        propertyChangeListeners.addPropertyChangeListener(propertyName, l);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(l);
    }

    public synchronized void removePropertyChangeListener(
        String propertyName, PropertyChangeListener l)
    {
        propertyChangeListeners.removePropertyChangeListener(propertyName, l);
    }

    public synchronized boolean hasListeners(String propertyName) {
        return propertyChangeListeners.hasListeners(propertyName);
    }

    public void firePropertyChange(PropertyChangeEvent evt) {
        propertyChangeListeners.firePropertyChange(evt);
    }

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    public synchronized void addVetoableChangeListener(VetoableChangeListener l)
    {
        vetoableChangeListeners.addVetoableChangeListener(l);
    }

    public synchronized void removeVetoableChangeListener(VetoableChangeListener l)
    {
        vetoableChangeListeners.removeVetoableChangeListener(l);
    }

    /**
     * Boxes the primitives and delegates to the Object overload, so subclasses that override that
     * overload also see int and boolean changes.
     */
    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }

    protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
    }

    protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    public boolean isDataChanged() { return dataChanged; }
    public boolean getDataChanged() { return isDataChanged(); }

    /**
     * The booleans are boxed before firing, so a call that keeps the current value produces equal
     * old and new values and no event is sent.
     */
    public void setDataChanged(boolean b)
    {
        Boolean oldb = new Boolean(this.dataChanged);
        this.dataChanged = b;
        propertyChangeListeners.firePropertyChange("dataChanged", oldb, new Boolean(this.dataChanged));
    }

    public void xmlEvent(XmlEvent xev) {
        // A surcharger
    }

    public void setTitre(String t) { this.titre = t; }

    public void setTooltip(String t) { this.toolTip = t; }

    /**
     * The argument is not used; only the current SwingPlugger is stopped and dropped. A checked
     * AppliException is rethrown unchecked because this method declares none.
     */
    public void releaseComponentEditor(Component c) {
        if (swingPlugger != null) {
            try {
                swingPlugger.stop();
            } catch(AppliException ae) {
                throw new AppliRuntimeException(ae);
            }
            swingPlugger = null;
        }
    }

    public void setDatasAvailable(DDataProducer prod) throws AppliException {
        // Refuses a second publication until revokeDatas has cleared the previous support.
        if (dataSourceSupport != null) throw new IllegalStateException("revoke non fait");
        // dataSourceSupport is null at this point, so createDataSourceSupport always builds a new
        // SurfaceNDIODataSourceSupport here.
        dataSourceSupport = createDataSourceSupport();
        dataSourceSupport.setDatasAvailable(prod);
    }

    public void revokeDatas() throws AppliException {
        if (dataSourceSupport == null) return;
        try {
            dataSourceSupport.revokeDatas();
        } finally {
            dataSourceSupport = null;
        }
    }

    public String
    getTitre() { return titre; }

    public String
    getToolTip() { return toolTip; }

    protected DataSourceSupport createDataSourceSupport()
    {
        // Returns the support already in use, if there is one, instead of creating a second one.
        if (dataSourceSupport != null) return dataSourceSupport;
        return new SurfaceNDIODataSourceSupport();
    }

    public boolean isDatasAvailable() {
        if (dataSourceSupport == null) return false;
        return dataSourceSupport.isDatasAvailable();
    }

    protected Component createComponentEditor() { return null; }

    protected HashMap getMacrosDefs() { return null; }

    public Component getComponentEditor() {
        // Création si nécessaire du (ou des) composant(s)
        // swing de visualisation (saisie ou affichage)...
        if (componentEditor == null) componentEditor = createComponentEditor();
        // Without an editor no SwingPlugger is created and any previous one stays in place.
        if (componentEditor == null) return null;
        // ... et des actions swing associées
        // aux composants contenus.
        releaseComponentEditor(componentEditor);
        swingPlugger = new SwingPlugger();
        // Item paths are relative to "/" followed by toString, so each instance gets a distinct
        // base from its id.
        swingPlugger.setRelativeItemBasePath("/" + toString());
        // Macro definitions are pushed only for the traversal of the component tree and popped
        // before start; the pushed value is null unless getMacrosDefs is overridden.
        swingPlugger.pushMacrosDefs(getMacrosDefs());
        swingPlugger.traverse(componentEditor);
        swingPlugger.popMacrosDefs();
        try {
            swingPlugger.start();
        } catch(AppliException ae) {
            throw new AppliRuntimeException(ae);
        }
        return componentEditor;
    }

    public boolean isReleasableComponentEditor(Component c) { return true; }

    public DAbstractAction[] getActionsGenerales() {
        return null;
    }

    public DAbstractAction[] getActionsIhm() {
        return null;
    }

    public String toString()
	{
		// For example an instance given id 3 yields "fr.ralbetor.dimension.impl.SurfaceNDIO@3".
		return getClass().getName() + '@' + Integer.toString(idNum);
	}
}
