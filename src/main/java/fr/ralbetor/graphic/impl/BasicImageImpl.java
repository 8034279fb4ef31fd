/*
 * Base for image graphic objects that holds one ImageProperties value behind a vetoable bean
 * property. setImageProperties first consults the vetoable listeners, then stores the value and
 * announces it to the property listeners, including the DataChangedListener that the constructor
 * registers. Neither clone nor setEqualTo shares the source's ImageProperties object. clone copies
 * it through its own clone, and setEqualTo either fills a factory-made instance or updates the
 * existing one in place. equals compares imageProperties in a null-safe way after the optional
 * superclass check. The dirty flag is published as "dataChanged".
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.graphic.BasicImage;
import fr.ralbetor.graphic.implextend.GraphicObjectImplEx;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

public abstract class BasicImageImpl extends GraphicObjectImplEx implements BasicImage, fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport {




    public void setImageProperties(ImageProperties properties) throws PropertyVetoException {

        ImageProperties oldimageProperties = imageProperties;

        // Runs before the assignment, so a veto raises PropertyVetoException and leaves
        // imageProperties unchanged. The support skips the round when the old and new values are
        // equal and non-null.
        vetoableChangeListeners.fireVetoableChange("imageProperties", oldimageProperties, properties);

        imageProperties = properties;

        // Fired only after the value is stored, so listeners that call getImageProperties see the
        // new one.
        doFirePropertyChange("imageProperties", oldimageProperties, properties);

    }

    public ImageProperties getImageProperties() {

        return imageProperties;

    }

    /**
     * Null until set; clone, equals and setEqualTo each handle the null case.
     */
    private ImageProperties imageProperties;



	public BasicImageImpl() {
		// This class keeps its own static counter, separate from the curve and cursor ones, so the
		// first image built gets idNum 1.
		idNum = ++occNum;
		
		DataChangedListener listener = new DataChangedListener();
		// The field initializers have already run here, so the null check in
		// addPropertyChangeListener passes and the listener is registered.
		addPropertyChangeListener(listener);
	}


    /**  PROPERTY SUPPORT **/

    protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);        
    /**
     * Add a PropertyChangeListener to the listener list.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l){
        // The field can be null, for instance when the superclass constructor calls this
        // overriding method before this class's initializers run. The call is then dropped without
        // error.
        if (propertyChangeListeners != null){
            propertyChangeListeners.addPropertyChangeListener(l);
        }
    }        

    /**
     * Add a PropertyChangeListener for a specific property.
     */
    public synchronized void addPropertyChangeListener(String propertyName,
            PropertyChangeListener l){
        if (propertyChangeListeners != null){
            propertyChangeListeners.addPropertyChangeListener(propertyName, l);
        }
    }        

    public synchronized void removePropertyChangeListener(PropertyChangeListener l){
        if (propertyChangeListeners != null){
            propertyChangeListeners.removePropertyChangeListener(l);
        }
    }                

    /**
     * Remove a PropertyChangeListener for a specific property.
     */
    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l){
        if (propertyChangeListeners != null){
            propertyChangeListeners.removePropertyChangeListener(propertyName, l);
        }
    }        

    /**
     * Check if there are any listeners for a specific property.
     */
    public synchronized boolean hasListeners(String propertyName){
        if (propertyChangeListeners != null){
            // Returns false when no support object exists.
            return propertyChangeListeners.hasListeners(propertyName);
        }
        return false;
    }        

    /**
     * Firing property change event for a specific property
     */
    public void firePropertyChange(PropertyChangeEvent evt){
        if (propertyChangeListeners != null){
            propertyChangeListeners.firePropertyChange(evt);
        }
    }        

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        if (propertyChangeListeners != null){
            // The support fires nothing when the two booleans are equal.
            propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    public void firePropertyChange(String propertyName, int oldValue, int newValue){
        if (propertyChangeListeners != null){
            propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyChangeListeners != null){
            propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Consulted by setImageProperties before each change; listeners added here can stop it by
     * throwing PropertyVetoException.
     */
    protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);        

    /**
     * Add a VetoableChangeListener to the listener list.
     */
    public synchronized void addVetoableChangeListener(VetoableChangeListener l){
        if (vetoableChangeListeners != null){
            vetoableChangeListeners.addVetoableChangeListener(l);
        }
    }        
    public synchronized void removeVetoableChangeListener(VetoableChangeListener l){
        if (vetoableChangeListeners != null){
            vetoableChangeListeners.removeVetoableChangeListener(l);
        }
    }

    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue){
        // Boxing routes every variant through the Object path. Equal values, such as 2 and 2,
        // produce no event.
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }
    protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue){
        doFirePropertyChange(propertyName, (oldValue ? Boolean.TRUE : Boolean.FALSE)
                , (newValue ? Boolean.TRUE : Boolean.FALSE));
    }
    protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue){
        if (propertyChangeListeners != null){
            propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
        }
    };


    public static final String DTD2JAVA_VERSION = "1.0";
    private static int occNum = 0; 
    private transient int idNum;

    /** clone **/
    public Object clone() throws CloneNotSupportedException {
        try {

            // The shallow copy gets its own listener supports. Only imageProperties is cloned
            // separately, so the two objects do not share it.
            BasicImageImpl leclone = (BasicImageImpl)super.clone();
            leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
            leclone.addPropertyChangeListener(new DataChangedListener());

            // A null value stays null as copied by super.clone, so the clone also has none.
            if (imageProperties != null)
                leclone.imageProperties = (ImageProperties)imageProperties.clone();

            return leclone;
        }
        catch (CloneNotSupportedException  ce) {

            // Logs the failure through AppliError, then rethrows it so the caller still gets the
            // exception.
            new AppliError(ce).processException();
            throw ce;

        }

    }

    public int hashCode() {
        // Any call throws, so these objects cannot be used as keys in HashMap or HashSet.
        throw new RuntimeException("hashCode undefined !");
    }
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if ((obj == null)
                || !(obj instanceof BasicImageImpl)) return false;

        // The superclass's equals takes part only if GraphicObjectImplEx implements DCloneable at
        // run time.
        if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(BasicImageImpl.class.getSuperclass())
                && ! super.equals(obj)) 
            return false;

        BasicImageImpl o = (BasicImageImpl)obj;

        // Two objects with null imageProperties are equal here. Otherwise ImageProperties.equals
        // decides.
        if (imageProperties == null) {
            if (o.imageProperties != null)
                return false;
        }
        else if (! imageProperties.equals(o.imageProperties))
            return false;




        return true;
    }
    public void setEqualTo(Object objclone) {
        try {
            // An argument that is not a BasicImageImpl throws ClassCastException, and null throws
            // NullPointerException at the first read of o.imageProperties. Neither is caught here.
            BasicImageImpl o =(BasicImageImpl) objclone;



            if (imageProperties == null) {
                if (o.imageProperties != null) {
                    // A new instance is filled and then set, so this object never holds o's own
                    // ImageProperties, and the setter's veto and change events still run.
                    ImageProperties c = ImplFactory.createImageProperties();
                    
                    c.setEqualTo(o.imageProperties);
                    setImageProperties(c);
                }
            }
            else {

                // Clearing goes through the setter, so listeners may veto it. Updating in place
                // fires no imageProperties event from this object.
                if (o.imageProperties == null)
                    setImageProperties(null);
                else
                    imageProperties.setEqualTo(o.imageProperties);

            }




            // Done last, so the flag ends equal to o's whatever listeners did to it while handling
            // the events above.
            setDataChanged(o.isDataChanged());
        }
        catch (PropertyVetoException pe) {

            // A veto ends the copy at that point: imageProperties may keep its old value, and
            // dataChanged is not copied.
            new AppliError(pe).processException();

        }

    }                        
    public boolean isEqualProperty(String propertyname) {

        // Only this exact name matches; null or any other name gives false.
        if ("imageProperties".equals(propertyname)) return true;



        return false;
    }





    /**
     * @see fr.ralbetor.application.etat.DataChangedSupport#isDataChanged()
     */
    public boolean isDataChanged() {
        return dataChanged;
    }
	public boolean getDataChanged(){
		return isDataChanged();
	}

    /**
     * @see fr.ralbetor.application.etat.DataChangedSupport#setDataChanged(boolean)
     */
    public void setDataChanged(boolean b) {
        Boolean oldb = dataChanged;
        dataChanged = b;
        // The support fires only when the flag actually changes, for example from false to true.
        propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(dataChanged));

    }
    private transient boolean dataChanged;



    /** 
     * display identificator of an object
     */
    public String toString() {
        // The fifth image built prints as its fully qualified class name followed by "@5".
        return getClass().getName() + '@' + Integer.toString(idNum);
    }
}
