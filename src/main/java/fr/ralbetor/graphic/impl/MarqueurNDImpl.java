package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.graphic.implextend.GraphicObjectImplEx;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * Marker object holding one MarqueurProperties, cloned deeply and copied via setEqualTo. It
 * repeats the bean plumbing of ImageProperties with null guards on the supports.
 */
public class MarqueurNDImpl extends GraphicObjectImplEx implements fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport {

    /**************************************************************************
    /* Constants
    /**************************************************************************/

    //	version of the generating class
    static public final String DTD2JAVA_VERSION = "1.0";


    /**************************************************************************
    /* Attributes
    /**************************************************************************/
    private MarqueurProperties marqueurProperties;

    // manage instances count and number
    private static int      occNum = 0;
    /**
     * Transient, so it is 0 after deserialization. A clone keeps the number of its source.
     */
    private transient int    idNum;

    // set the PropertyChangeSetters
    protected transient PropertyChangeSupport  propertyChangeListeners = new PropertyChangeSupport(this);
    /**
     * Being transient, these are null after deserialization, which is why the listener methods
     * below test for null.
     */
    protected transient VetoableChangeSupport  vetoableChangeListeners = new VetoableChangeSupport(this);

    // DataChangedSupport properties
    private transient boolean dataChanged;


    /**************************************************************************
    /* Constructors
    /**************************************************************************/

    public MarqueurNDImpl() {
        // The counter is unsynchronized and separate from the superclass and from ImageProperties
        // counters.
        idNum = ++occNum;

        // add a data changed listener
        DataChangedListener listener = new DataChangedListener();
        // This runs after the field initializers, so the support already exists here.
        addPropertyChangeListener(listener);
    }

	/**************************************************************************
    /* Getters and Setters
    /**************************************************************************/

    /**************************************************************************
    Method marqueurProperties setter
    **************************************************************************/
    public void setMarqueurProperties( MarqueurProperties m) throws PropertyVetoException {
        // The old reference is kept so the veto and the change event report the same pair.
        MarqueurProperties oldmarqueurProperties = this.marqueurProperties;

        // fire the vetoableChange
        if ( vetoableChangeListeners != null)
            vetoableChangeListeners.fireVetoableChange("marqueurProperties", oldmarqueurProperties, m);

        // This line is reached only when no VetoableChangeListener refused the change.
        this.marqueurProperties = m;

        // fire the propertyChange
        doFirePropertyChange("marqueurProperties", oldmarqueurProperties, m);
    }

    /**************************************************************************
    Method marqueurProperties getter
    **************************************************************************/
    public MarqueurProperties getMarqueurProperties() {
        return marqueurProperties;
    }

     /**************************************************************************
    /* PropertyChangeSupport methodes
    /**************************************************************************/

    /**
     * Add a PropertyChangeListener to the listener list.
     * The listener is registered for all properties.
     *
     * @param l  The PropertyChangeListener to be added
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        if ( propertyChangeListeners != null)
            propertyChangeListeners.addPropertyChangeListener(l);
    }

    /**
      * Add a PropertyChangeListener for a specific property.  The listener
      * will be invoked only when a call on firePropertyChange passes a
      * property named the same as this given property.
     *
     * @param l  The PropertyChangeListener to be added
     */
    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        if ( propertyChangeListeners != null)
            propertyChangeListeners.addPropertyChangeListener(propertyName, l);
    }

    /**
     * Remove a PropertyChangeListener from the listener list.
     *
     * @param l  The PropertyChangeListener to be removed
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        if ( propertyChangeListeners != null)
            propertyChangeListeners.removePropertyChangeListener( l);
    }
 
    /**
     * Remove a PropertyChangeListener for a specific property.
     *
     * @param l  The PropertyChangeListener to be removed
     */
    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        if ( propertyChangeListeners != null)
            propertyChangeListeners.removePropertyChangeListener( propertyName, l);
    }
 
    /**
     * Report if there are any listeners registered for this name
     *
     * @param propertyName  the name of property to test for listeners
     */
    public synchronized boolean hasListeners(String propertyName) {
        if ( propertyChangeListeners != null)
            return propertyChangeListeners.hasListeners( propertyName);
        // With no support, as after deserialization, nobody is listening.
        return false; 
    }
 
    /**
     * Fire an existing PropertyChangeEvent to any registered listeners.
     *
     * @param evt  The PropertyChangeEvent object.
     */
    public void firePropertyChange(PropertyChangeEvent evt) {
        if ( propertyChangeListeners != null)
            propertyChangeListeners.firePropertyChange( evt);
    }

    /**
     * Report a bound property update to any registered listeners
     *
     * @param propertyName  The programmatic name of the property
     *		that was changed
     * @param oldValue  The old value of the property
     * @param newValue  The new value of the property
     */
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        if ( propertyChangeListeners != null)
            propertyChangeListeners.firePropertyChange( propertyName, oldValue, newValue);
    }

    /**
     * Report a bound property update to any registered listeners
     *
     * @param propertyName  The programmatic name of the property
     *		that was changed
     * @param oldValue  The old value of the property
     * @param newValue  The new value of the property
     */
    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        if ( propertyChangeListeners != null)
            propertyChangeListeners.firePropertyChange( propertyName, oldValue, newValue);
    }

    /**
     * Report a bound property update to any registered listeners
     *
     * @param propertyName  The programmatic name of the property
     *		that was changed
     * @param oldValue  The old value of the property
     * @param newValue  The new value of the property
     */
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if ( propertyChangeListeners != null)
            propertyChangeListeners.firePropertyChange( propertyName, oldValue, newValue);
    }

    /**************************************************************************
    /* VetoableChangeSupport methodes
    /**************************************************************************/

    /**
     * Add an VetoableChangeListener for veto to the listener list.
     * The listener is registered for all properties.
     *
     * @param l  The VetoableChangeListener to be added
     */
    public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
        if ( vetoableChangeListeners != null)
            vetoableChangeListeners.addVetoableChangeListener( l);
    }
 
    /**
     * Remove a VetoableChangeListener for veto from the listener list.
     *
     * @param l  The VetoableChangeListener to be removed
     */
    public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
        if ( vetoableChangeListeners != null)
            vetoableChangeListeners.removeVetoableChangeListener( l);
    }
 
    /**************************************************************************
    /* Method only for PropertyChangeSupport and VetoableChangeListener notifications
    /**************************************************************************/

    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }
 
    protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    /**
     * Veto listeners are not called here. Setters fire them before storing the value.
     */
    protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // only for PropertyChangeSupport
        if ( propertyChangeListeners != null)
            propertyChangeListeners.firePropertyChange( propertyName, oldValue, newValue);
    }

    /**************************************************************************
    /* DCloneable implementation
    /**************************************************************************/

    public Object clone() throws CloneNotSupportedException {
        MarqueurNDImpl leclone;
        try {
            // Shallow copy first; the clone then gets its own listener supports.
            leclone = (MarqueurNDImpl) super.clone();
            leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
            leclone.addPropertyChangeListener(new DataChangedListener());

            // clones references
         
            // clone marqueurProperties
            if ( marqueurProperties != null) {
                // Deep copy, so edits to the clone's properties do not reach the original. A null
                // reference stays null.
                leclone.marqueurProperties = (MarqueurProperties) marqueurProperties.clone();
            }
        } catch( CloneNotSupportedException ce) {
            new AppliError(ce).processException();
            throw ce;
        }
        
        return leclone;
    }

    public int hashCode() {
        throw new RuntimeException("hashCode undefined !");
    }

    public boolean equals( Object obj) {
        if (this == obj)
            return true;

        if ( (obj == null) || !(obj instanceof MarqueurNDImpl))
            return false;

        // This holds only if the superclass implements DCloneable; the super.equals rules then
        // also apply.
        if ( (fr.ralbetor.java.lang.DCloneable.class).isAssignableFrom(MarqueurNDImpl.class.getSuperclass())) {
            if ( !super.equals(obj))
                return false;
        }

        // compute to equal
        MarqueurNDImpl o = (MarqueurNDImpl) obj;
         
        // test marqueurProperties
        if ( marqueurProperties == null) {
            // Two nulls are equal; a null and a non-null value are not.
            if (o.marqueurProperties != null)
                return false;
        // equals from class MarqueurProperties
        } else if ( !marqueurProperties.equals(o.marqueurProperties))
            return false;
         
        return true;
    }

    public void setEqualTo( Object objclone){
        // compute to equal
        
        try {
            // Copies values without sharing references, unlike assigning the other object's field.
            MarqueurNDImpl o = (MarqueurNDImpl) objclone;

            // set marqueurProperties
            if ( marqueurProperties == null) {
                // A fresh instance from the factory receives a copy, so this object never holds
                // the source's instance.
                if ( o.marqueurProperties != null) {
                    // this constitutes the constructional model
                    MarqueurProperties c = ImplFactory.createMarqueurProperties();
                    // recopy des valeurs et cloner les references
                    c.setEqualTo(o.marqueurProperties);
                    // Going through the setter lets veto and change listeners see the new
                    // reference.
                    setMarqueurProperties(c);
                }
            } else if ( o.marqueurProperties == null) {
                setMarqueurProperties( (MarqueurProperties) null);
            } else {
                // Both sides are non-null, so the existing instance is updated in place and no
                // marqueurProperties event fires here.
                marqueurProperties.setEqualTo( o.marqueurProperties);
            }

            // The flag is copied last and only when no veto interrupted the copy.
            setDataChanged(o.isDataChanged());
        } catch( PropertyVetoException pe) {
            // A veto is reported and swallowed, and the copy stays partial.
            new AppliError(pe).processException();
        }

    }

    // Return true if you accept a same property propertyname (difference allowed)
    public boolean isEqualProperty(String propertyname) {
        if ( "marqueurProperties".equals(propertyname)) {
            return true;
        }
        return false;
    }

    /**************************************************************************
    /* DataChangedSupport implementation
    /**************************************************************************/
    
    public boolean isDataChanged() {
        return dataChanged;
    }

    // only to permit override
    public boolean getDataChanged() {
        return isDataChanged();
    }

    /**
     * Unlike the other methods, this uses the support without a null check, so after
     * deserialization it throws NullPointerException.
     */
    public void setDataChanged(boolean changed) {
        Boolean oldb = Boolean.valueOf(dataChanged);
        dataChanged = changed;
        
        // cnotification propertyChange vers tous les auditeurs
        propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(dataChanged));
    }

    /**************************************************************************
    /* Overload
    /**************************************************************************/

	// redefinition of toString
    public String toString() {
        // For example, "...MarqueurNDImplEx@5" for the fifth marker created.
        return this.getClass().getName() + "@" + Integer.toString( idNum);
    }
} // end class
