/*
 * Concrete graphic cursor object that holds one CurseurProperties value behind a vetoable bean
 * property. setCurseurProperties first consults the vetoable listeners, then stores the value and
 * notifies the property listeners, including the DataChangedListener added by the constructor. The
 * original and a copy never end up sharing a CurseurProperties object. clone clones it, and
 * setEqualTo fills a factory-made instance or updates the current one in place. equals compares
 * curseurProperties in a null-safe way after the optional superclass check. setDataChanged
 * publishes the dirty flag as "dataChanged".
 */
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

public class CurseurImpl extends GraphicObjectImplEx implements fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport {




    public void setCurseurProperties(CurseurProperties properties) throws PropertyVetoException {

        CurseurProperties oldcurseurProperties = curseurProperties;

        // Runs before the field is written: a veto raises PropertyVetoException and
        // curseurProperties keeps its old value. Equal non-null old and new values skip the round.
        vetoableChangeListeners.fireVetoableChange("curseurProperties", oldcurseurProperties, properties);

        curseurProperties = properties;

        // Sent after the store, so a listener that calls getCurseurProperties sees the new value.
        doFirePropertyChange("curseurProperties", oldcurseurProperties, properties);

    }

    public CurseurProperties getCurseurProperties() {

        return curseurProperties;

    }

    /**
     * Null until set; clone, equals and setEqualTo each test for null before use.
     */
    private CurseurProperties curseurProperties;



	public CurseurImpl() {
		// occNum is static and private to this class, so cursors are numbered apart from curves
		// and images, starting at 1.
		idNum = ++occNum;
		
		DataChangedListener listener = new DataChangedListener();
		// Field initializers have run by now, so the listener is actually added rather than
		// skipped by the null check.
		addPropertyChangeListener(listener);
	}


    /**  PROPERTY SUPPORT **/

    protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);        
    /**
     * Add a PropertyChangeListener to the listener list.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l){
        // The field can be null when the superclass constructor calls this override before this
        // class's initializers run. The call is then ignored.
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
            // With no support object the answer is false.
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
            // The support sends nothing when the two booleans are equal.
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
     * setCurseurProperties consults this support first, and any listener here can block the change
     * by throwing PropertyVetoException.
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
        // Boxes the ints so that all variants share one path. An unchanged value, such as 7 and 7,
        // produces no event.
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

            // The shallow copy gets its own listener supports. Only curseurProperties is cloned
            // separately, so the two objects do not share it.
            CurseurImpl leclone = (CurseurImpl)super.clone();
            leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
            leclone.addPropertyChangeListener(new DataChangedListener());

            // A null value stays null as copied by super.clone, so the clone also has none.
            if (curseurProperties != null)
                leclone.curseurProperties = (CurseurProperties)curseurProperties.clone();

            return leclone;
        }
        catch (CloneNotSupportedException  ce) {

            // Logs the failure through AppliError and rethrows it unchanged.
            new AppliError(ce).processException();
            throw ce;

        }

    }

    public int hashCode() {
        // Any call throws, so cursors cannot be used as keys in HashMap or HashSet.
        throw new RuntimeException("hashCode undefined !");
    }
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if ((obj == null)
                || !(obj instanceof CurseurImpl)) return false;

        // The superclass's equals is consulted only if GraphicObjectImplEx implements DCloneable
        // at run time.
        if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(CurseurImpl.class.getSuperclass())
                && ! super.equals(obj)) 
            return false;

        CurseurImpl o = (CurseurImpl)obj;

        // Both null counts as equal; otherwise CurseurProperties.equals decides.
        if (curseurProperties == null) {
            if (o.curseurProperties != null)
                return false;
        }
        else if (! curseurProperties.equals(o.curseurProperties))
            return false;




        return true;
    }
    public void setEqualTo(Object objclone) {
        try {
            // A non-CurseurImpl argument throws ClassCastException, and null throws
            // NullPointerException at o.curseurProperties. Neither is caught here.
            CurseurImpl o =(CurseurImpl) objclone;



            if (curseurProperties == null) {
                if (o.curseurProperties != null) {
                    // Copies into a fresh factory instance before setting it, so o's own object is
                    // never shared and the setter's veto and change events run.
                    CurseurProperties c = ImplFactory.createCurseurProperties();
                    
                    c.setEqualTo(o.curseurProperties);
                    setCurseurProperties(c);
                }
            }
            else {

                // Clearing passes through the setter and can be vetoed. The in-place update fires
                // no curseurProperties event from this object.
                if (o.curseurProperties == null)
                    setCurseurProperties(null);
                else
                    curseurProperties.setEqualTo(o.curseurProperties);

            }




            // Last step, so the flag ends equal to o's regardless of what listeners changed while
            // handling the events above.
            setDataChanged(o.isDataChanged());
        }
        catch (PropertyVetoException pe) {

            // After a veto the copy stops: curseurProperties may keep its old value, and
            // dataChanged is not copied.
            new AppliError(pe).processException();

        }

    }                        
    public boolean isEqualProperty(String propertyname) {

        // Only this exact name matches; null or any other name returns false.
        if ("curseurProperties".equals(propertyname)) return true;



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
        // Fires only when the flag actually changes, for example from true to false.
        propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(dataChanged));

    }
    private transient boolean dataChanged;



    /** 
     * display identificator of an object
     */
    public String toString() {
        // The second cursor built prints as the class name followed by "@2".
        return getClass().getName() + '@' + Integer.toString(idNum);
    }
}
