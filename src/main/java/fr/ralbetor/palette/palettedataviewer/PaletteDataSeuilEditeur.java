package fr.ralbetor.palette.palettedataviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.units.DataRange;
import fr.ralbetor.units.StringRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <b>PaletteDataSeuilEditeur</b> JavaBean.
 * <br><b>nom</b>
 * <br><i>PathName</i> DataRange : STRING 25
 * <br>
 */
public class PaletteDataSeuilEditeur implements fr.ralbetor.java.lang.DCloneable, DPropertyChangeSupport, TreeNodeElement {
 public static final String DTD2JAVA_VERSION = "1.0";


 // Attributes

 private String nom = "Palette data seuil editeur";

 private static int occNum = 0;


 // Transient attributes

 private transient int idNum;

 protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);

 protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);

 protected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, false);


 // Constructor
 
 public PaletteDataSeuilEditeur() {
   // Shared static counter, not synchronized; ids are unique only if instances are built on one
   // thread.
   this.idNum = ++occNum;

   // Range check is registered first so it runs before the DataChangedListener is told of the
   // change.
   addVetoableChangeListener(new PaletteDataSeuilEditeurRangeVetoListener());

   Object listenerObj = new DataChangedListener();
   // The listener is added as vetoable and/or property listener depending on which interfaces it
   // implements.
   if (listenerObj instanceof VetoableChangeListener) {
    addVetoableChangeListener((VetoableChangeListener)listenerObj);
   }
   if (listenerObj instanceof PropertyChangeListener) {
    addPropertyChangeListener((PropertyChangeListener)listenerObj);
   }
  }


 // Setters Getters

 public void setNom(String s)
  throws PropertyVetoException {
  String oldnom = this.nom;
  Object oldnomObj = oldnom;
  Object newnomObj = s;
  // Veto is fired before the field is assigned, so a rejected name leaves nom unchanged.
  vetoableChangeListeners.fireVetoableChange("nom", oldnom, s);
  this.nom = s;
  // Notification follows the assignment so listeners reading getNom see the new value.
  doFirePropertyChange("nom", oldnom, s);
 }

 public String getNom() {
  return this.nom;
 }

 public DataRange getNomDataRange()
  throws AppliError {
  // A new range is built on each call; the name is limited by the "25" passed to StringRange.
  return new StringRange("25");
 }


 // SynchronizedPropertyChangeSupport

 @Override
 public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
  propertyChangeListeners.addPropertyChangeListener(l);
 }
 
 @Override
 public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
  propertyChangeListeners.addPropertyChangeListener(propertyName, l);
 }  

 @Override
 public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
  propertyChangeListeners.removePropertyChangeListener(l);
 }

 @Override
 public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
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


 // SynchronizedVetoableChangeSupport

 public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
  vetoableChangeListeners.addVetoableChangeListener(l);
 }
 
 public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
  vetoableChangeListeners.removeVetoableChangeListener(l);
 }


 /**
  * Primitives are boxed so every notification goes through the Object variant below.
  */
 protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
  doFirePropertyChange(propertyName, Integer.valueOf(oldValue), Integer.valueOf(newValue));
 }

 protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
  doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
 }

 protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
  propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue); 
 } 


 // TreeNodeElement Interface

 @Override
 public DefaultMutableTreeNode getTreeNode() {
  return this.treeNode;
 }

 public static PaletteDataSeuilEditeur getPaletteDataSeuilEditeur(TreeNodeElement te) {
  DefaultMutableTreeNode tn = te.getTreeNode();
  // Path runs from the tree root down to this node.
  Object[] path = tn.getUserObjectPath();

  // Walks from the node toward the root, so the nearest enclosing PaletteDataSeuilEditeur wins;
  // null if none.
  for (int i=path.length-1; i>=0; i--) {
   if (path[i] instanceof PaletteDataSeuilEditeur)
    return (PaletteDataSeuilEditeur)path[i];
  }
  return null;
 }


 // Object Interface

 /** clone method.
  * Shallow clone.
  * DPropertyChangeSupport Interface not cloning.
  * @return Object
  * @throws CloneNotSupportedException
  */
 @Override
 public Object clone() throws CloneNotSupportedException {
  try {
   // Shallow copy; the clone then gets its own listener supports, with the constructor's
   // listeners, and its own tree node.
   PaletteDataSeuilEditeur leclone =(PaletteDataSeuilEditeur)super.clone();
   leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
   leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
   leclone.treeNode = new DefaultMutableTreeNode(leclone, false);
   leclone.addVetoableChangeListener(new PaletteDataSeuilEditeurRangeVetoListener());
   leclone.addPropertyChangeListener(new DataChangedListener());
   return leclone;
  } catch (CloneNotSupportedException ce) {
   new AppliError(ce).processException();
   throw ce;
  }
 }

 /**
  * Indicates whether another object is equal to this one.
  * @param obj object to make comparison
  * @return boolean
  */
 @Override
 public boolean equals(Object obj) {
  if (this == obj)
   return true;
  if (obj == null)
   return false;
  if (!(obj instanceof PaletteDataSeuilEditeur))
   return false;
  PaletteDataSeuilEditeur o = (PaletteDataSeuilEditeur)obj;

  // The superclass is Object, which is not DCloneable, so super.equals is not called here.
  Class cs = PaletteDataSeuilEditeur.class.getSuperclass();
  if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(cs))
   if(!super.equals(obj))
    return false;

  // Only properties accepted by isEqualProperty take part; idNum and listeners never do.
  if(isEqualProperty("nom")) {
   if (this.nom == null) {
    if (o.nom != null)
     return false;
   } else {
    if (!this.nom.equals(o.nom))
     return false;
   }
  }

  return true;
 }

 /**
  * Returns a hash code consistent with equals.
  * @return int
  */
 @Override
 public int hashCode() {
  if (isEqualProperty("nom") && this.nom != null)
   return this.nom.hashCode();
  return 0;
 }

 /** setEqualTo method.
  * Shallow assignment.
  * @param objclone original object
  */
 public void setEqualTo(Object objclone) {
  try {
   // The argument must be a PaletteDataSeuilEditeur, else the cast throws ClassCastException,
   // which is not caught.
   PaletteDataSeuilEditeur o = (PaletteDataSeuilEditeur)objclone;

   // Goes through setNom, so the copy is range checked and listeners are notified.
   if(isEqualProperty("nom"))
    setNom(o.nom);

  } catch (PropertyVetoException pe) {
   // A vetoed name is reported and the current name is kept.
   new AppliError(pe).processException();
  }
 }

 /** isEqualProperty method.
  * @return boolean
  * @param propertyname property name
  */
 public boolean isEqualProperty(String propertyname) {
  if ("nom".equals(propertyname))
   return true;

  return false;
 }

 /**
  * Returns a string representation of the object. In general, the <code>toString</code> method returns a string that
  * "textually represents" this object. The result should be a concise but informative representation that is easy
  * for a person to read. It is recommended that all subclasses override this method.
  * 
  * @return the string conversion of this object instance.
  */
 @Override
 public String toString() {
  // Uses idNum, so two equal objects still print differently.
  return this.getClass().getName() + '@' + Integer.toString(this.idNum);
 }
 
}
