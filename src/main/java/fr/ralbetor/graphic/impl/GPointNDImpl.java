/*
 * Holds a graphic point's colour (0xFF0000 by default) and optional marker properties as bound and
 * vetoable bean properties. Each setter asks the vetoable listeners first, then assigns the field,
 * then announces the change through doFirePropertyChange. A veto therefore leaves the field
 * untouched and sends no change event. The constructor numbers the instance from a class-wide
 * counter, which toString prints, and subscribes a DataChangedListener to every property. clone,
 * equals and setEqualTo all work on the two properties that isEqualProperty names; the dataChanged
 * flag is copied by setEqualTo but ignored by equals.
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

public  class GPointNDImpl extends GraphicObjectImplEx implements fr.ralbetor.java.lang.DCloneable,DataChangedSupport,DPropertyChangeSupport
{
    public static final String DTD2JAVA_VERSION = "1.0";


    private int couleur = 0xFF0000;


    /**
     * Optional marker settings, null until set; clone gives the copy its own marker, and equals
     * compares markers null-safely.
     */
    private MarqueurProperties marqueurProperties;

    private static int occNum=0;
    /**
     * Number printed by toString. Being transient, it comes back as 0 if the object goes through
     * Java serialization.
     */
    private transient int idNum;

    /**
     * Bound-property support owned by this instance. Every method below checks it for null and,
     * when it is null, does nothing or returns false.
     */
    protected transient PropertyChangeSupport propertyChangeListeners=new PropertyChangeSupport(this);
    protected transient VetoableChangeSupport vetoableChangeListeners=new VetoableChangeSupport(this);


    /**
     * Modified flag, changed only through setDataChanged; equals does not compare it.
     */
    private transient boolean dataChanged;


    public GPointNDImpl(){

        super();

        // Pre-increment of the shared counter: with occNum at 0, the first instance built gets 1
        // and the second gets 2.
        idNum = ++occNum;


    
        DataChangedListener listener=new DataChangedListener();

        // Registered without a property name, so this listener receives every bound change on the
        // point, including "dataChanged".
        addPropertyChangeListener(listener);



    }





    /**
     * Définir la couleur
     */
    
    public   void setCouleur(int i ) throws PropertyVetoException{

        final int oldcouleur =  couleur;
        // Integer compares by value, so setting the current colour again, for example 0xFF0000 on
        // a new point, still assigns the field but fires neither event.
        final Object oldcouleurObj = new Integer(oldcouleur);
        final Object newcouleurObj = new Integer(i);
        // The veto check runs before the assignment. If a listener throws PropertyVetoException,
        // it propagates to the caller and couleur keeps its old value.
        if (vetoableChangeListeners!=null) vetoableChangeListeners.fireVetoableChange("couleur",oldcouleurObj, newcouleurObj);
        couleur = i;
        // Fired only after the field holds the new value, so a listener calling getCouleur sees
        // the change.
        doFirePropertyChange("couleur",oldcouleurObj, newcouleurObj);

    }

    /**
     * Renvoie la couleur
     */
    
    public   int getCouleur(){

        return couleur;
    }

    /**
     * Définir les propriétés d'un marqueur
     */
    
    public  void setMarqueurProperties(MarqueurProperties i ) throws PropertyVetoException{

        final MarqueurProperties oldmarqueurProperties =  marqueurProperties;
        // Same veto-then-assign order as setCouleur. The library skips both events only when old
        // and new are equal and non-null, so replacing null by null still notifies.
        vetoableChangeListeners.fireVetoableChange("marqueurProperties",oldmarqueurProperties, i);
        marqueurProperties = i;
        doFirePropertyChange("marqueurProperties",oldmarqueurProperties, i);

    }
    /**
     * Renvoie les propriétés d'un marqueur
     */
    
    public  MarqueurProperties getMarqueurProperties(){

        return marqueurProperties;
    }

    


    public synchronized void addPropertyChangeListener(final PropertyChangeListener l) {
        if (propertyChangeListeners!=null) propertyChangeListeners.addPropertyChangeListener(l);
    }

    
    /**
     * A named listener only gets events whose property name matches, for example "couleur".
     */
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
        // The support also counts listeners registered for all properties. With the constructor's
        // DataChangedListener in place, this therefore answers true for any name.
        if (propertyChangeListeners!=null) return propertyChangeListeners.hasListeners(propertyName);
        return false;
    }


    
    public void firePropertyChange(final PropertyChangeEvent evt) {
        if (propertyChangeListeners!=null) propertyChangeListeners.firePropertyChange(evt);
    }


    
    public void firePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {
        // The primitive overloads of the support box both values and send nothing when old equals
        // new.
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

        // Boxes the values and delegates, so int and Object notifications share one null check; 3
        // to 3 sends nothing, while 3 to 4 sends one event.
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));

    }

    
    protected void doFirePropertyChange(final String propertyName,final boolean oldValue,final boolean newValue){

        doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));    }

    
    protected void doFirePropertyChange(final String propertyName,final Object oldValue,final  Object newValue){

        if (propertyChangeListeners!=null) propertyChangeListeners.firePropertyChange(propertyName,oldValue, newValue);

    }


    /** Clone profond : les propriétés du marqueur sont aussi clonées. */
    
    public Object clone() throws CloneNotSupportedException
    {
        try{
            // super.clone copies fields shallowly; idNum is copied too, so the clone shares its id
            // with its source, while the listener supports are replaced with the clone's own.
            GPointNDImpl leclone=(GPointNDImpl)super.clone();
            leclone.propertyChangeListeners=new PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners=new VetoableChangeSupport(leclone);
            // None of the source's listeners follow the clone. It only gets a new
            // DataChangedListener, just as the constructor would add.
            leclone.addPropertyChangeListener(new DataChangedListener());



            if (marqueurProperties!=null) {

                // The marker is copied rather than shared, so editing the clone's marker leaves
                // the source's untouched; a null marker stays null.
                leclone.marqueurProperties=(MarqueurProperties)marqueurProperties.clone();

            }


        
            return leclone;
        }catch(CloneNotSupportedException ce){
            // The failure is reported to AppliError first and then rethrown, so callers still
            // receive it.
            new AppliError(ce).processException();



            throw ce;
        }
    }



    public int hashCode(){
         // Every call throws. Hash-based collections such as HashMap or HashSet therefore cannot
         // hold these objects as keys.
         throw new RuntimeException("hashCode undefined !");
    }


    public boolean equals(final Object obj){
        if (this==obj) return true;

        if (obj==null) return false;

        if (obj instanceof GPointNDImpl){

            // Checks whether the superclass implements DCloneable; only then does the superclass's
            // equality take part.
            if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(GPointNDImpl.class.getSuperclass())){
                 if (!super.equals(obj)) return false;
             }

            final GPointNDImpl o=(GPointNDImpl)obj;

            // Two null markers match, null against non-null does not, and otherwise the markers'
            // own equals decides.
            if (marqueurProperties==null) {
                if (o.marqueurProperties!=null) return false;
            }else if (!marqueurProperties.equals(o.marqueurProperties))return false;

            // idNum, dataChanged and the listeners are not compared, so a fresh clone equals its
            // source.
            if (couleur!=o.couleur)  return false;


            return true;

        }
        return false;
    }

    public   void setEqualTo(final Object objclone){
        try{
            // The argument must be a GPointNDImpl. Any other type raises ClassCastException, which
            // the catch below does not handle.
            final GPointNDImpl o=(GPointNDImpl)objclone;    

            // There are four cases. A missing local marker is replaced by a new one from
            // ImplFactory, filled from the source and set through the setter. A missing source
            // marker clears the local one. Two present markers are copied in place, keeping the
            // reference. Two null markers change nothing.
            if (marqueurProperties==null) {
                if (o.marqueurProperties!=null) {
                    MarqueurProperties c=ImplFactory.createMarqueurProperties();
                    c.setEqualTo(o.marqueurProperties);
                    setMarqueurProperties(c);
                }
            }
            else if (o.marqueurProperties==null)setMarqueurProperties(null);
            else marqueurProperties.setEqualTo(o.marqueurProperties);

            // Runs after the marker step, so a veto there jumps to the catch and leaves colour and
            // dataChanged uncopied.
            setCouleur(o.couleur);

            setDataChanged(o.isDataChanged());

        }
        catch(PropertyVetoException pe){
            // Vetoes are reported through AppliError and are not passed on to the caller.
            new AppliError(pe).processException();
        }
    }

       
    public boolean isEqualProperty(final String propertyname) {


        // Names exactly the properties that equals compares; any other name, including
        // "dataChanged" or null, gives false.
        if ("marqueurProperties".equals(propertyname)) return true;


        if ("couleur".equals(propertyname)) return true;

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
         // Boxed so the support can compare it with the new value: false to true notifies, while
         // true to true does not.
         final Boolean oldb=dataChanged;
        dataChanged=b;
        // Like the other notifications, this one is skipped when the support is null after
        // deserialization.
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
        // Builds the class name, '@' and idNum, for example
        // fr.ralbetor.graphic.impl.GPointNDImpl@2 for the second instance constructed.
        final StringBuilder b = new StringBuilder();
        b.append(getClass ().getName () );
        b.append('@');
        b.append(Integer.toString(idNum));
        return b.toString();
    }

}
