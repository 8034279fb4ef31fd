/*
 * Represents a graphic object with no data properties, carrying only an instance number, a
 * transient modified flag and its listener supports. Every GraphicBackground compares equal to any
 * other, subject to the superclass check, so setEqualTo has nothing to copy and isEqualProperty
 * names nothing. The constructor and clone each subscribe a DataChangedListener to all properties,
 * and setDataChanged notifies it through the bound-property support.
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.graphic.implextend.GraphicObjectImplEx;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

public  class GraphicBackground extends GraphicObjectImplEx implements fr.ralbetor.java.lang.DCloneable,DataChangedSupport
{
    public static final String DTD2JAVA_VERSION = "1.0";


    /**
     * Per-class counter, incremented before each read by the constructor, so instances are
     * numbered 1, 2, 3 and so on.
     */
    private static int occNum=0;
    private transient int idNum;

    protected transient PropertyChangeSupport propertyChangeListeners=new PropertyChangeSupport(this);
    protected transient VetoableChangeSupport vetoableChangeListeners=new VetoableChangeSupport(this);


    /**
     * The only mutable state; equals ignores it, and setEqualTo does not copy it.
     */
    private transient boolean dataChanged;


    public GraphicBackground(){

        super();

        idNum = ++occNum;


    
        DataChangedListener listener=new DataChangedListener();

        // Listens to every property name, which here means the "dataChanged" notifications.
        addPropertyChangeListener(listener);



    }




    


    public synchronized void addPropertyChangeListener(final PropertyChangeListener l) {
        if (propertyChangeListeners!=null) propertyChangeListeners.addPropertyChangeListener(l);
    }

    
    public synchronized void addPropertyChangeListener(final String propertyName, final PropertyChangeListener l) {
        if (propertyChangeListeners!=null) propertyChangeListeners.addPropertyChangeListener(propertyName, l);
    }

    
    public synchronized void removePropertyChangeListener(final PropertyChangeListener l) {
        if (propertyChangeListeners!=null) propertyChangeListeners.removePropertyChangeListener(l);
    }

    
    public synchronized void removePropertyChangeListener(final String propertyName, final PropertyChangeListener l) {
        if (propertyChangeListeners!=null) propertyChangeListeners.removePropertyChangeListener(propertyName, l);
    }

    
    public synchronized boolean hasListeners(final String propertyName) {
        // True for any name while the constructor's listener is registered, because listeners on
        // all properties are counted; false when the support is null.
        if (propertyChangeListeners!=null) return propertyChangeListeners.hasListeners(propertyName);
        return false;
    }


    
    public void firePropertyChange(final PropertyChangeEvent evt) {
        if (propertyChangeListeners!=null) propertyChangeListeners.firePropertyChange(evt);
    }


    
    public void firePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {
        if (propertyChangeListeners!=null) propertyChangeListeners.firePropertyChange(propertyName,oldValue, newValue);
    }

    
    public void firePropertyChange(final String propertyName, final int oldValue, final int newValue) {
        // The support boxes the ints and sends nothing when both are equal.
        if (propertyChangeListeners!=null) propertyChangeListeners.firePropertyChange(propertyName,oldValue, newValue);
    }

    
    public void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
        if (propertyChangeListeners!=null) propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

     
    public synchronized void addVetoableChangeListener(final VetoableChangeListener l) {
        if (vetoableChangeListeners!=null) vetoableChangeListeners.addVetoableChangeListener(l);
    }

    
    public synchronized void removeVetoableChangeListener(final  VetoableChangeListener l) {
        if (vetoableChangeListeners!=null) vetoableChangeListeners.removeVetoableChangeListener(l);
    }




    //------------------------------------------------------------------------------------
    // Raccourcis de notification.
    //------------------------------------------------------------------------------------

    
    protected void doFirePropertyChange(final String propertyName,final int oldValue,final int newValue){

        // Boxes the values and hands them to the Object overload, which holds the null check; 1 to
        // 1 sends no event.
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));

    }

    
    protected void doFirePropertyChange(final String propertyName,final boolean oldValue,final boolean newValue){

        doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));    }

    
    protected void doFirePropertyChange(final String propertyName,final Object oldValue,final  Object newValue){

        if (propertyChangeListeners!=null) propertyChangeListeners.firePropertyChange(propertyName,oldValue, newValue);

    }


    
    public Object clone() throws CloneNotSupportedException
    {
        try{
            // No mutable fields to deep copy; the clone gets its own listener supports and shares the id.
            GraphicBackground leclone=(GraphicBackground)super.clone();
            leclone.propertyChangeListeners=new PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners=new VetoableChangeSupport(leclone);
            // Only this new listener is attached to the clone; listeners on the source are not
            // copied.
            leclone.addPropertyChangeListener(new DataChangedListener());

            return leclone;
        }catch(CloneNotSupportedException ce){
            // Reported to AppliError, then rethrown so the caller still sees the failure.
            new AppliError(ce).processException();



            throw ce;
        }
    }



    public int hashCode(){
         // Constant, so consistent with equals.
         return GraphicBackground.class.getName().hashCode();
    }


    public boolean equals(final Object obj){
        if (this==obj) return true;

        if (obj==null) return false;

        if (obj instanceof GraphicBackground){

            if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(GraphicBackground.class.getSuperclass())){
                 // Only when the superclass implements DCloneable is its equality also required.
                 if (!super.equals(obj)) return false;
             }

            // With no fields of its own to compare, any two GraphicBackground objects, subclasses
            // included, are equal once the superclass check passes.
            return true;

        }
        return false;
    }

    /**
     * No properties to copy: the call leaves this object, including its dataChanged flag,
     * unchanged.
     */
    public   void setEqualTo(final Object objclone){
    }

       
    public boolean isEqualProperty(final String propertyname) {

        // Answers false for every name, since equals compares no property of this class.
        return false;
    }



    
    public boolean isDataChanged(){
        return dataChanged;
    }

    
    @Override
    public boolean getDataChanged(){
        return isDataChanged();
    }
    
    @Override
    public  void setDataChanged(final boolean b){
         // Boxed for the support's comparison: false to true notifies, while false to false sends
         // nothing.
         final Boolean oldb=dataChanged;
        dataChanged=b;
        propertyChangeListeners.firePropertyChange("dataChanged",oldb,Boolean.valueOf(dataChanged));
    }


    //------------------------------------------------------------------------------------
    // Pour le débogage.
    //------------------------------------------------------------------------------------

    /**
     * Représentation sous forme de <code>String</code> de cet objet.
     *
     * @return Classe et numéro d'instance de cet objet, {@link #idNum}.
     */
    @Override
    public String toString() {
        // Class name, '@' and idNum, for example fr.ralbetor.graphic.impl.GraphicBackground@1 for
        // the first instance.
        final StringBuilder b = new StringBuilder();
        b.append(getClass ().getName () );
        b.append('@');
        b.append(Integer.toString(idNum));
        return b.toString();
    }

}
