/*
 * Base for curve graphic objects that gives each instance its own bean listener lists, a dirty
 * flag and an instance number. The constructor registers a DataChangedListener as a listener for
 * all properties, so every property event fired through this object also reaches it.
 * doFirePropertyChange boxes primitive old and new values and passes them to the
 * PropertyChangeSupport. setDataChanged publishes the flag the same way, under the name
 * "dataChanged". clone gives the copy fresh listener lists, so listeners registered on the
 * original do not follow it. equals compares no fields of its own and defers to the superclass
 * only when that class is DCloneable.
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.graphic.BasicCurve;
import fr.ralbetor.graphic.implextend.GraphicObjectImplEx;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

public abstract class BasicCurveImpl extends GraphicObjectImplEx implements BasicCurve, fr.ralbetor.java.lang.DCloneable, DataChangedSupport {


	public BasicCurveImpl() {
		// occNum is static and bumped by every construction of any BasicCurveImpl subclass, so the
		// third curve built gets idNum 3, which toString shows.
		idNum = ++occNum;
		
		DataChangedListener listener = new DataChangedListener();
		// Field initializers run before the constructor body, so propertyChangeListeners already
		// exists here and the listener is registered rather than skipped by the null check.
		addPropertyChangeListener(listener);
	}


    /**  PROPERTY SUPPORT **/

    protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);        
    /**
     * Add a PropertyChangeListener to the listener list.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l){
        // The field can be null, for instance when the superclass constructor calls this
        // overriding method before this class's initializers have run. The call is then ignored
        // silently.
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
        // With no support object there can be no listeners, so the answer is false.
        if (propertyChangeListeners != null){
            return propertyChangeListeners.hasListeners(propertyName);
        }
        return false;
    }        

    /**
     * Firing property change event for a specific property
     */
    public void firePropertyChange(PropertyChangeEvent evt){
        if (propertyChangeListeners != null){
            // The support delivers nothing when the event's old and new values are equal and
            // non-null.
            propertyChangeListeners.firePropertyChange(evt);
        }
    }        

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        if (propertyChangeListeners != null){
            // The support fires nothing when oldValue equals newValue, so repeating a value
            // produces no event.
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
     * This class only registers and removes vetoable listeners. It fires no vetoable event itself.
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
        // Primitive values are boxed so that all three variants share the Object path. Equal
        // values, such as 5 and 5, produce no event because the support compares them with equals.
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

            // Shallow copy. The clone gets its own listener supports, with itself as event source,
            // and its own DataChangedListener as in the constructor.
            BasicCurveImpl leclone = (BasicCurveImpl)super.clone();
            leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
            leclone.addPropertyChangeListener(new DataChangedListener());

            return leclone;
        }
        catch (CloneNotSupportedException  ce) {

            // Reports the failure through AppliError, then rethrows it so the caller still sees
            // the exception.
            new AppliError(ce).processException();
            throw ce;

        }

    }

    public int hashCode() {
        // Any call throws, so instances cannot be used as keys in hash-based collections such as
        // HashMap or HashSet.
        throw new RuntimeException("hashCode undefined !");
    }
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if ((obj == null)
                || !(obj instanceof BasicCurveImpl)) return false;

        // Checks at run time whether GraphicObjectImplEx implements DCloneable; only then does its
        // equals take part. Otherwise any two BasicCurveImpl objects, of whatever subclass,
        // compare equal here.
        if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(BasicCurveImpl.class.getSuperclass())
                && ! super.equals(obj)) 
            return false;

        return true;
    }
    public void setEqualTo(Object objclone) {
    }                        
    public boolean isEqualProperty(String propertyname) {

        // No property name matches at this level, whereas the image and cursor classes each answer
        // true for their one property.
        return false;
    }





    /**
     * @see fr.ralbetor.application.etat.DataChangedSupport#isDataChanged()
     */
    public boolean isDataChanged() {
        return dataChanged;
    }
	public boolean getDataChanged(){
		// Bean-style getter name for the same flag that isDataChanged returns.
		return isDataChanged();
	}

    /**
     * @see fr.ralbetor.application.etat.DataChangedSupport#setDataChanged(boolean)
     */
    public void setDataChanged(boolean b) {
        // Autoboxes the previous value. The support fires only when it differs from b, so setting
        // true twice notifies once.
        Boolean oldb = dataChanged;
        dataChanged = b;
        propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(dataChanged));

    }
    /**
     * transient dirty flag, false on a new object.
     */
    private transient boolean dataChanged;



    /** 
     * display identificator of an object
     */
    public String toString() {
        // A subclass built third prints as its fully qualified class name followed by "@3".
        return getClass().getName() + '@' + Integer.toString(idNum);
    }
}
