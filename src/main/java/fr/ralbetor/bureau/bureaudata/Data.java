package fr.ralbetor.bureau.bureaudata;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.lang.DCloneable;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Bean carrying a fileName and a dataChanged flag, with three notification channels: vetoable
 * listeners, property change listeners and per-class DataListener callbacks.
 */
public class Data
    implements DCloneable, DataChangedSupport, DPropertyChangeSupport, TreeNodeElement {
    /** constante version DTD2JAVA : <code>"1.0"</code>**/
    public final static String DTD2JAVA_VERSION="1.0";

    private String fileName;
    /**
     * Shared across all instances and incremented without synchronization, so idNum values are
     * unique only when instances are created from one thread.
     */
    private static int occNum=0; // compteur du nombre de classe Data instanci√©es avec succes
    private transient int idNum;

    protected transient PropertyChangeSupport propertyChangeListeners =new PropertyChangeSupport(this);

    // notification des differents changements avec une implementation de specification des proprietes 
    private transient Vector myClasseListeners = null; // voir la methode addDataListener(DataListener l) , version particuliere
    /** objet supportant les VetoableChangeListener
        des PropertyChangeEvent d'objet DATA ou classe derivee. **/
    protected transient VetoableChangeSupport vetoableChangeListeners =new VetoableChangeSupport(this);

    /** arbre DefaultMutableTreeNode associe;
        son UserObject est cet objet DATA , this **/

    private transient DefaultMutableTreeNode treeNode=new DefaultMutableTreeNode(this,false);
    private transient boolean dataChanged;

    public Data() {
        super();
        // Pre-increment makes the first instance get 1, so 0 never comes from a constructor.
        this.idNum=++occNum;

        //abonnement aux evenements de ses propres proprietes.
        DataChangedListener listener=new DataChangedListener();
        // The DataListener registration only happens if DataChangedListener also implements
        // DataListener; otherwise it receives only property change events.
        if (listener instanceof DataListener)
            this.addDataListener((DataListener)listener);
        this.addPropertyChangeListener(listener);
    };

    /** initialisation de la propriete fileName
    *   verifications des contraintes et notification des changements.
    **/
    public void setFileName(String s) throws PropertyVetoException{
        // Vetoes are checked before any state changes, so a veto thrown here or by a DataListener
        // leaves fileName untouched.
        String oldfileName= this.fileName;
        vetoableChangeListeners.fireVetoableChange("fileName",oldfileName,s);
        // Returns null when old and new values are equal and non-null, so no DataListener
        // callbacks run for an unchanged name; the vetoable and property supports still do their
        // own equality check.
        Vector targets= getClassListeners(oldfileName,s);
        if (targets!=null)
            for (int ii=0; ii<targets.size(); ii++) {
                DataListener target= (DataListener)targets.elementAt(ii);
                target.fileNameVetoChg(this,oldfileName,s);
            }
        // Assigned only after every veto stage has passed.
        this.fileName= s;
        this.doFirePropertyChange("fileName",oldfileName,s);
        // The listener list is copied again, so a listener added or removed during the property
        // change event is taken into account for the post-change callbacks.
        targets= getClassListeners(oldfileName,s);
        if (targets!=null)
            for (int ii=0; ii<targets.size(); ii++) {
                DataListener target= (DataListener)targets.elementAt(ii);
                target.fileNamePropChg(this,oldfileName,s);
            }
    };

    /** obtention de la propriete fileName **/
    public String getFileName(){
        return this.fileName;
    };


    public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener l){
        propertyChangeListeners.addPropertyChangeListener(l);
    }
    public synchronized void addPropertyChangeListener(String propertyName, java.beans.PropertyChangeListener l){
        propertyChangeListeners.addPropertyChangeListener(propertyName, l);
    }
    public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener l){
        propertyChangeListeners.removePropertyChangeListener(l);
    }
    public synchronized void removePropertyChangeListener(String propertyName, java.beans.PropertyChangeListener l){
        propertyChangeListeners.removePropertyChangeListener(propertyName, l);
    }
    public synchronized boolean hasListeners(String propertyName)
    {
        return propertyChangeListeners.hasListeners(propertyName);
    }
    // Methode de firePropertyChange() redefinie publique
    public void firePropertyChange(PropertyChangeEvent evt)
    {
        propertyChangeListeners.firePropertyChange(evt);
    }
    public void firePropertyChange(String propertyName,boolean oldValue, boolean newValue)
    {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }
    public void firePropertyChange(String propertyName,int oldValue, int newValue)
    {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }
    public void firePropertyChange(String propertyName,Object oldValue, Object newValue)
    {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    /** ajoute un DataListener a cette Data (et toute classe derivee).
    **/
    public synchronized void addDataListener(DataListener l){
        if (myClasseListeners==null)
            myClasseListeners = new Vector();
        myClasseListeners.addElement(l);
    }
    /** supprime un DataListener de cette Data (et toute classe derivee). **/
    public synchronized void removeDataListener(DataListener l){
        if (myClasseListeners==null)
            return;
        myClasseListeners.removeElement(l);
    }

    /** ajoute un VetoableChangeListener a cette Data (et toute classe derivee). **/
    public synchronized void addVetoableChangeListener(VetoableChangeListener l){
        vetoableChangeListeners.addVetoableChangeListener(l);
    }
    /** supprime un VetoableChangeListener de cette Data (et toute classe derivee). **/
    public synchronized void removeVetoableChangeListener(VetoableChangeListener l){
        vetoableChangeListeners.removeVetoableChangeListener(l);
    }

    /**
     * Returns a snapshot copy taken under the lock, so listeners can add or remove themselves
     * while the callbacks iterate without a concurrent modification. Returns null when no
     * DataListener was ever added, or when both values are non-null and equal.
     */
    private Vector getClassListeners(Object oldValue, Object newValue) {
        if ((oldValue==null)||(newValue==null)||(!oldValue.equals(newValue))) {
            Vector targets=null;
            synchronized(this) {
                if (myClasseListeners!=null){
                    targets=(Vector) myClasseListeners.clone();
                }
            }
            return targets;
        } else
            return null;
    }

    /* methode equivalente au do firePropertyChange int de PropertyChangeSupport */
    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }
    /* methode equivalente au do firePropertyChange boolean de PropertyChangeSupport */
    protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }
    /* methode equivalente au do firePropertyChange Object de PropertyChangeSupport */
    protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    /** implementation de la methode de l'interface TreeNodeElement **/
    public DefaultMutableTreeNode getTreeNode(){
        return this.treeNode;
    }
    /** methode statique utilisant une classe implementant l'interface TreeNodeElement
        pour rechercher un objet Data dan sl'arbre de sa classe associe
    **/
    public static Data getData(TreeNodeElement te){
        Data ret=null;
        DefaultMutableTreeNode tn=te.getTreeNode();
        Object[] path=tn.getUserObjectPath();
        for (int i=path.length-1; i>=0; i--) {
            if (path[i] instanceof Data) {
                ret=(Data)path[i];
                break;
            }
        }
        return ret;
    }

    /** implementation de la methode clone de l'interface DCloneable **/
    public Object clone()throws CloneNotSupportedException{
        Data leclone;
        try {
            leclone=(Data)super.clone();
        } catch (CloneNotSupportedException ce) {
            new AppliError(ce).processException();
            throw ce;
        }
        // supports, listeners et noeud propres au clone
        leclone.propertyChangeListeners=new PropertyChangeSupport(leclone);
        leclone.vetoableChangeListeners=new VetoableChangeSupport(leclone);
        leclone.myClasseListeners=null;
        leclone.treeNode=new DefaultMutableTreeNode(leclone,false);
        DataChangedListener listener=new DataChangedListener();
        if (listener instanceof DataListener)
            leclone.addDataListener((DataListener)listener);
        leclone.addPropertyChangeListener(listener);
        return leclone;
    };

    /** implementation de la methode hashCode() qui doit
    *   etre reimplementee par les classes derivees **/
    public int hashCode(){
        // Always throws, so a plain Data cannot be used as a key in a HashMap or HashSet;
        // subclasses must override hashCode.
        throw new RuntimeException("hashCode undefined !");
    }

    /** implementation de la methode equals() qui doit
    *   etre reimplementee par les classes derivees **/
    public boolean equals(Object obj){
        if (this==obj) return true;
        if ((obj==null)||(!(obj instanceof Data))) return false;
        // Data's superclass is Object, which never implements DCloneable, so this check is false
        // here and Object.equals identity is not applied.
        if (DCloneable.class.isAssignableFrom(Data.class.getSuperclass())) {
            if (!(super.equals(obj))) return false;
        }
        Data o=(Data)obj;

        // Two null fileNames count as equal.
        if (this.fileName==null) {
            if (o.fileName!=null) return false;
        } else if (!this.fileName.equals(o.fileName))
            return false;

        return true;
    };

    /** implementation de la methode setEqualTo() qui doit
    *   etre reimplementee par les classes derivees **/
    public void setEqualTo(Object objclone){
        // Copies through the setters rather than the fields, so vetoes and listeners fire just as
        // they would for a property edit. A veto is reported and stops the copy before dataChanged
        // is copied.
        try {
            Data o=(Data)objclone;

            // utilisation des properties comme pour interface XML
            // ce qui permet de prendre en compte les listeners de chaque variable membre
            // mais necessite d'implementer isEqualProperty(String propertyname)
            // series de setNomPropriete(o.getNomPropriete)
            this.setFileName(o.fileName);
            this.setDataChanged(o.isDataChanged());
        } catch (PropertyVetoException pe) {
            new AppliError(pe).processException();
        }
    };

    /** implementation de la methode isEqualProperty() qui doit
    *   etre reimplementee par les classes derivees **/
    public boolean isEqualProperty(String propertyname){
        // Names the properties taken into account by equals; subclasses add their own.
        if (("fileName").equals(propertyname))return true;
        return false;
    };

    public boolean isDataChanged(){
        return this.dataChanged;
    }
    public boolean getDataChanged(){
        return this.isDataChanged();
    }
    public void setDataChanged(boolean b){
        // Autoboxing the old value lets PropertyChangeSupport drop the event when the flag does
        // not change.
        Boolean oldb=this.dataChanged;
        this.dataChanged=b;
        this.propertyChangeListeners.firePropertyChange("dataChanged",oldb,Boolean.valueOf(this.dataChanged));
    }

    /** messsage d'erreur ameliore ClassName@idNum
     */
    public String toString() {
        // Uses idNum instead of the identity hash because hashCode throws. For example, the third
        // instance gives "fr.ralbetor.bureau.bureaudata.Data@3".
        return getClass().getName() + '@' + Integer.toString(idNum);
    }
}
