/*
 * Holds an image surface's colour (0xFF0000 by default) and optional image properties as bound and
 * vetoable bean properties; the class is abstract, so only subclasses are instantiated. Setters
 * consult the vetoable listeners, assign the field, then announce the change through
 * doFirePropertyChange. A veto therefore reaches the caller and leaves the field unchanged. The
 * constructor numbers each instance from a counter shared by this class and its subclasses, and
 * subscribes a DataChangedListener to all properties. clone copies the image properties deeply,
 * while equals, setEqualTo and isEqualProperty cover the same two properties; the transient
 * dataChanged flag is copied but never compared.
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

public abstract  class GSurfaceNDImpl extends GraphicObjectImplEx implements BasicImage,fr.ralbetor.java.lang.DCloneable,DataChangedSupport,DPropertyChangeSupport
{
    public static final String DTD2JAVA_VERSION = "1.0";


    private int couleur = 0xFF0000;


    /**
     * Optional image settings, null until set; clone duplicates them, and equals compares them
     * null-safely.
     */
    private ImageProperties imageProperties;

    /**
     * One counter for this class and its subclasses, separate from the point class's counter; each
     * constructor increments it before use.
     */
    private static int occNum=0;
    private transient int idNum;

    /**
     * Listener support owned by this instance; clone swaps it for a fresh one bound to the copy.
     */
    protected transient PropertyChangeSupport propertyChangeListeners=new PropertyChangeSupport(this);
    protected transient VetoableChangeSupport vetoableChangeListeners=new VetoableChangeSupport(this);


    private transient boolean dataChanged;


    public GSurfaceNDImpl(){

        super();

        // The first surface built gets 1, because the counter is incremented before it is read.
        idNum = ++occNum;


    
        DataChangedListener listener=new DataChangedListener();

        // Subscribed to every property name, so colour, image and dataChanged events all reach it.
        addPropertyChangeListener(listener);



    }



    /**
     * Définir la couleur
     */
     @Override
    public   void setCouleur(int i ) throws PropertyVetoException{

        final int oldcouleur =  couleur;
        final Object oldcouleurObj = new Integer(oldcouleur);
        final Object newcouleurObj = new Integer(i);
        // Called before the field changes. A PropertyVetoException propagates to the caller and
        // couleur keeps its old value; an unchanged colour fires nothing, since the boxed values
        // are equal.
        vetoableChangeListeners.fireVetoableChange("couleur",oldcouleurObj, newcouleurObj);
        couleur = i;
        // Notifies only after the assignment, so listeners read the new colour.
        doFirePropertyChange("couleur",oldcouleurObj, newcouleurObj);

    }

    /**
     * Renvoie la couleur
     */
     @Override
    public   int getCouleur(){

        return couleur;
    }

    /**
     * Définir les propriétés d'une image
     */
    public  void setImageProperties(ImageProperties i ) throws PropertyVetoException{

        final ImageProperties oldimageProperties =  imageProperties;
        // Same order as setCouleur. No event is sent when old and new are equal and non-null, but
        // null to null still notifies.
        vetoableChangeListeners.fireVetoableChange("imageProperties",oldimageProperties, i);
        imageProperties = i;
        doFirePropertyChange("imageProperties",oldimageProperties, i);

    }
    /**
     * Renvoie les propriétés d'une image
     */
    public  ImageProperties getImageProperties(){

        return imageProperties;
    }

    


    public synchronized void addPropertyChangeListener(final PropertyChangeListener l) {
        if (propertyChangeListeners!=null) propertyChangeListeners.addPropertyChangeListener(l);
    }

    
    public synchronized void addPropertyChangeListener(final String propertyName, final PropertyChangeListener l) {
        // This listener only receives events carrying the given property name, for example
        // "imageProperties".
        if (propertyChangeListeners!=null) propertyChangeListeners.addPropertyChangeListener(propertyName, l);
    }

    
    public synchronized void removePropertyChangeListener(final PropertyChangeListener l) {
        if (propertyChangeListeners!=null) propertyChangeListeners.removePropertyChangeListener(l);
    }

    
    public synchronized void removePropertyChangeListener(final String propertyName, final PropertyChangeListener l) {
        if (propertyChangeListeners!=null) propertyChangeListeners.removePropertyChangeListener(propertyName, l);
    }

    
    public synchronized boolean hasListeners(final String propertyName) {
        // Also counts listeners on all properties, so it is true for any name while the
        // constructor's listener is registered, and false when the support is null.
        if (propertyChangeListeners!=null) return propertyChangeListeners.hasListeners(propertyName);
        return false;
    }


    
    public void firePropertyChange(final PropertyChangeEvent evt) {
        if (propertyChangeListeners!=null) propertyChangeListeners.firePropertyChange(evt);
    }


    
    public void firePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {
        // The support boxes the primitives and skips the event when both values are equal.
        if (propertyChangeListeners!=null) propertyChangeListeners.firePropertyChange(propertyName,oldValue, newValue);
    }

    
    public void firePropertyChange(final String propertyName, final int oldValue, final int newValue) {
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

        // Boxing lets the Object overload do the null check and firing; 7 to 7 sends nothing,
        // while 7 to 8 sends one event.
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));

    }

    
    protected void doFirePropertyChange(final String propertyName,final boolean oldValue,final boolean newValue){

        doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));    }

    
    protected void doFirePropertyChange(final String propertyName,final Object oldValue,final  Object newValue){

        if (propertyChangeListeners!=null) propertyChangeListeners.firePropertyChange(propertyName,oldValue, newValue);

    }


    /** Clone profond : les propriétés de l'image sont aussi clonées. */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        try{
            GSurfaceNDImpl leclone=(GSurfaceNDImpl)super.clone();
            leclone.propertyChangeListeners=new PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners=new VetoableChangeSupport(leclone);
            // The clone starts with only this new listener; the source's registrations are not
            // carried over.
            leclone.addPropertyChangeListener(new DataChangedListener());



            if (imageProperties!=null) {

                // Each copy gets its own image properties, so changes to one surface's settings do
                // not affect the other.
                leclone.imageProperties=(ImageProperties)imageProperties.clone();

            }


        
            return leclone;
        }catch(CloneNotSupportedException ce){
            // Reported through AppliError, then rethrown to the caller.
            new AppliError(ce).processException();



            throw ce;
        }
    }



    @Override
    public int hashCode(){
         // Always throws, so surfaces cannot be used as keys in HashMap or HashSet.
         throw new RuntimeException("hashCode undefined !");
    }


    @Override
    public boolean equals(final Object obj){
        if (this==obj) return true;

        if (obj==null) return false;

        if (obj instanceof GSurfaceNDImpl){

            // The superclass's equality is consulted only when that superclass implements
            // DCloneable.
            if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(GSurfaceNDImpl.class.getSuperclass())){
                 if (!super.equals(obj)) return false;
             }

            final GSurfaceNDImpl o=(GSurfaceNDImpl)obj;

            // Null matches only null; otherwise the image properties' own equals decides.
            if (imageProperties==null) {
                if (o.imageProperties!=null) return false;
            }else if (!imageProperties.equals(o.imageProperties))return false;

            // The instance number and modified flag are left out, so a fresh clone equals its
            // source.
            if (couleur!=o.couleur)  return false;


            return true;

        }
        return false;
    }

    @Override
    public   void setEqualTo(final Object objclone){
        try{
            // A non-GSurfaceNDImpl argument throws ClassCastException, which escapes the catch
            // below.
            final GSurfaceNDImpl o=(GSurfaceNDImpl)objclone;    

            // A missing local object is replaced by a new one from ImplFactory, filled from the
            // source and set through the setter, which fires events. A missing source object
            // clears the local one. Otherwise the existing object is updated in place and keeps
            // its reference.
            if (imageProperties==null) {
                if (o.imageProperties!=null) {
                    ImageProperties c=ImplFactory.createImageProperties();
                    c.setEqualTo(o.imageProperties);
                    setImageProperties(c);
                }
            }
            else if (o.imageProperties==null)setImageProperties(null);
            else imageProperties.setEqualTo(o.imageProperties);

            // Skipped, together with the flag copy, if the image step is vetoed, because the veto
            // jumps straight to the catch.
            setCouleur(o.couleur);

            setDataChanged(o.isDataChanged());

        }
        catch(PropertyVetoException pe){
            // A veto is logged through AppliError and swallowed here.
            new AppliError(pe).processException();
        }
    }

       
    @Override
    public boolean isEqualProperty(final String propertyname) {


        // Matches equals: only "imageProperties" and "couleur" are compared; every other name
        // gives false.
        if ("imageProperties".equals(propertyname)) return true;


        if ("couleur".equals(propertyname)) return true;

        return false;
    }



    
    @Override
    public boolean isDataChanged(){
        return dataChanged;
    }

    
     @Override
    public boolean getDataChanged(){
        return isDataChanged();
    }
    
     @Override
    public  void setDataChanged(final boolean b){
         // The values are boxed so the support can compare them: a change notifies, while setting
         // the same value does not.
         final Boolean oldb=dataChanged;
        dataChanged=b;
        // Same null check as the other fire calls, for a deserialized instance.
        if (propertyChangeListeners!=null) propertyChangeListeners.firePropertyChange("dataChanged",oldb,Boolean.valueOf(dataChanged));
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
        // Produces the class name, '@' and idNum; for a subclass, getClass gives the subclass's
        // name.
        final StringBuilder b = new StringBuilder();
        b.append(getClass ().getName () );
        b.append('@');
        b.append(Integer.toString(idNum));
        return b.toString();
    }

}
