package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.graphic.GraphicProperties;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * Base bean for the palette names of an image. Setters run veto listeners first, then store the
 * value, then notify property listeners. Equality compares only the two palette names, and
 * hashCode always throws, so instances cannot be used as hash keys.
 */
public abstract class ImageProperties implements GraphicProperties, fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport {

    /**************************************************************************
    /* Constants
    /**************************************************************************/

    //	version of the generating class
    static public final String DTD2JAVA_VERSION = "1.0";


    /**************************************************************************
    /* Attributes
    /**************************************************************************/

    private String nomPaletteAttenuee = "paletteAttenuee";
    /**
     * Both names start with non-null defaults, but the setters accept null, and equals and
     * setEqualTo handle a null on either side.
     */
    private String nomPalette         = "palettedefaut";

    // manage instances count and number
    private static int      occNum = 0;
    /**
     * Per-instance number used only by toString. It is transient, so a deserialized object keeps
     * 0. Because clone copies fields, a clone shares the number of its source.
     */
    private transient int    idNum;

    // set the PropertyChangeSetters
    protected transient PropertyChangeSupport  propertyChangeListeners = new PropertyChangeSupport(this);
    /**
     * Both supports are bound to this object as event source. clone gives the copy its own
     * supports, so a clone does not share listener lists with its source.
     */
    protected transient VetoableChangeSupport  vetoableChangeListeners = new VetoableChangeSupport(this);

    // DataChangedSupport properties
    private transient boolean dataChanged;


    /**************************************************************************
    /* Constructors
    /**************************************************************************/

    public ImageProperties() {
        // The static counter is not synchronized, so instances built concurrently can get the same
        // number. For example, the third instance created gets idNum 3.
        idNum = ++occNum;

        // add a data changed listener
        DataChangedListener listener = new DataChangedListener();
        // Every instance watches its own property changes through a DataChangedListener registered
        // for all properties. Setters and setDataChanged therefore reach it.
        addPropertyChangeListener(listener);
    }

	/**************************************************************************
    /* Getters and Setters
    /**************************************************************************/

    /**************************************************************************
    Method nomPaletteAttenuee setter
    **************************************************************************/
    public void setNomPaletteAttenuee( String nom) throws PropertyVetoException {
        // The old value is captured before the veto so that listeners and the change event receive
        // the same pair.
        String oldnomPaletteAttenuee = this.nomPaletteAttenuee;

        // fire the vetoableChange
        vetoableChangeListeners.fireVetoableChange("nomPaletteAttenuee", oldnomPaletteAttenuee, nom);

        // This line runs only when no listener vetoed. A PropertyVetoException leaves the field
        // unchanged.
        this.nomPaletteAttenuee = nom;

        // fire the propertyChange
        doFirePropertyChange("nomPaletteAttenuee", oldnomPaletteAttenuee, nom);
    }

    /**************************************************************************
    Method nomPaletteAttenuee getter
    **************************************************************************/
    public String getNomPaletteAttenuee() {
        return nomPaletteAttenuee;
    }

    /**************************************************************************
    Method nomPalette setter
    **************************************************************************/
    public void setNomPalette( String nom) throws PropertyVetoException {
        // The same veto-then-store-then-notify order applies as for nomPaletteAttenuee.
        String oldnomPalette = this.nomPalette;

        // fire the vetoableChange
        vetoableChangeListeners.fireVetoableChange("nomPalette", oldnomPalette, nom);

        // This line is reached only if no veto was raised.
        this.nomPalette = nom;

        // fire the propertyChange
        doFirePropertyChange("nomPalette", oldnomPalette, nom);
    }

    /**************************************************************************
    Method nomPalette getter
    **************************************************************************/
    public String getNomPalette() {
        return nomPalette;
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
        propertyChangeListeners.addPropertyChangeListener(propertyName, l);
    }

    /**
     * Remove a PropertyChangeListener from the listener list.
     *
     * @param l  The PropertyChangeListener to be removed
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener( l);
    }
 
    /**
     * Remove a PropertyChangeListener for a specific property.
     *
     * @param l  The PropertyChangeListener to be removed
     */
    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener( propertyName, l);
    }
 
    /**
     * Report if there are any listeners registered for this name
     *
     * @param propertyName  the name of property to test for listeners
     */
    public synchronized boolean hasListeners(String propertyName) {
        return propertyChangeListeners.hasListeners( propertyName);
    }
 
    /**
     * Fire an existing PropertyChangeEvent to any registered listeners.
     *
     * @param evt  The PropertyChangeEvent object.
     */
    public void firePropertyChange(PropertyChangeEvent evt) {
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
        vetoableChangeListeners.addVetoableChangeListener( l);
    }
 
    /**
     * Remove a VetoableChangeListener for veto from the listener list.
     *
     * @param l  The VetoableChangeListener to be removed
     */
    public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
        vetoableChangeListeners.removeVetoableChangeListener( l);
    }
 
    /**************************************************************************
    /* Method only for PropertyChangeSupport and VetoableChangeListener notifications
    /**************************************************************************/

    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
        // Boxes the ints so the Object overload does the firing. PropertyChangeSupport drops the
        // event when old and new are equal and non-null.
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }
 
    protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        // Boolean.valueOf returns shared instances, so equal values suppress the event.
        doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    /**
     * Only property listeners are notified here. Veto listeners must be consulted by the caller
     * beforehand.
     */
    protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // only for PropertyChangeSupport
        propertyChangeListeners.firePropertyChange( propertyName, oldValue, newValue);
    }

    /**************************************************************************
    /* DCloneable implementation
    /**************************************************************************/

    public Object clone() throws CloneNotSupportedException {
        ImageProperties leclone;
        try {
            // This is a shallow copy. The String fields are immutable, and the listener supports
            // are replaced below by new ones bound to the clone.
            leclone = (ImageProperties) super.clone();
            leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
            leclone.addPropertyChangeListener(new DataChangedListener());
        } catch( CloneNotSupportedException ce) {
            // The failure is reported through AppliError and then rethrown unchanged.
            new AppliError(ce).processException();
            throw ce;
        }
        
        return leclone;
    }

    public int hashCode() {
        // This always throws, so HashMap or HashSet use of these objects fails at run time.
        throw new RuntimeException("hashCode undefined !");
    }

    public boolean equals( Object obj) {
        if (this == obj)
            return true;

        // The instanceof test already rejects null. Subclasses with equal names compare equal even
        // if their classes differ.
        if ( (obj == null) || !(obj instanceof ImageProperties))
            return false;

        // The direct superclass is Object, which does not implement DCloneable, so Object.equals
        // identity is never consulted here.
        if ( (fr.ralbetor.java.lang.DCloneable.class).isAssignableFrom(ImageProperties.class.getSuperclass())) {
            if ( !super.equals(obj))
                return false;
        }

        // compute to equal
        ImageProperties o = (ImageProperties) obj;
         
        // test nomPaletteAttenuee
        if ( nomPaletteAttenuee == null) {
            if (o.nomPaletteAttenuee != null)
                return false;
        // equals from class String
        } else if ( !nomPaletteAttenuee.equals(o.nomPaletteAttenuee))
            return false;
         
        // test nomPalette
        if ( nomPalette == null) {
            if (o.nomPalette != null)
                return false;
        // equals from class String
        } else if ( !nomPalette.equals(o.nomPalette))
            return false;
         
        return true;
    }

    public void setEqualTo( Object objclone){
        // compute to equal
        
        try {
            // A non-ImageProperties argument throws ClassCastException, which the catch below does
            // not handle.
            ImageProperties o = (ImageProperties) objclone;
         
            // set nomPaletteAttenuee
            // set for class String
            setNomPaletteAttenuee( o.nomPaletteAttenuee);
         
            // set nomPalette
            // set for class String
            setNomPalette( o.nomPalette);
         
            // The dataChanged flag is copied last, after the setters, so it ends with the source's
            // value.
            setDataChanged(o.isDataChanged());
        } catch( PropertyVetoException pe) {
            // A veto stops the copy at that property. Earlier properties stay copied and the flag
            // is not copied.
            new AppliError(pe).processException();
        }

    }

    // Return true if you accept a same property propertyname (difference allowed)
    public boolean isEqualProperty(String propertyname) {
        // Names here must match the property names passed to the setters' change events.
        if ( "nomPaletteAttenuee".equals(propertyname)) {
            return true;
        }
        if ( "nomPalette".equals(propertyname)) {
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
        // Gives the class name and instance number, for example "...ImagePropertiesEx@3". It does
        // not give the identity hash.
        return this.getClass().getName() + "@" + Integer.toString( idNum);
    }
} // end class
