/*
 * Graphic object with no properties of its own that adds JavaBeans property and vetoable change
 * support on top of GraphicObjectImplEx. A DataChangedListener is registered at construction and
 * again on each clone. It therefore receives every change fired here, including the "dataChanged"
 * flag set through setDataChanged. Equality rests on the superclass: equals adds only a type
 * check, and hashCode hashes the name and layer name.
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

public class GIntervalNDImpl
  extends GraphicObjectImplEx
  implements fr.ralbetor.java.lang.DCloneable, DataChangedSupport
{

  public static final String DTD2JAVA_VERSION="1.0";

 

  /**
   * Class-wide counter; each constructor pre-increments it, so instances get idNum 1, 2, 3 in
   * creation order, shown by toString.
   */
  private static int occNum=0;
  private transient int idNum;
  protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
  protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);


 private transient boolean dataChanged;

public GIntervalNDImpl() {
  super();

  idNum= ++occNum;

 
    DataChangedListener listener= new DataChangedListener();
    // Listens on this object's own support, so it receives every change fired by the methods
    // below.
    addPropertyChangeListener(listener);
 
}



  
public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
  // With a null support, registration and removal do nothing, hasListeners gives false and nothing
  // is fired; the same check repeats in each delegating method.
  if(propertyChangeListeners!=null)
    propertyChangeListeners.addPropertyChangeListener(l);
}

public synchronized void addPropertyChangeListener(java.lang.String propertyName, PropertyChangeListener l) {
  if(propertyChangeListeners!=null)
      propertyChangeListeners.addPropertyChangeListener(propertyName, l);
}
  
public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
  if(propertyChangeListeners!=null)
    propertyChangeListeners.removePropertyChangeListener(l);
}

public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
  if(propertyChangeListeners!=null)
      propertyChangeListeners.removePropertyChangeListener(propertyName, l);
}

public synchronized boolean hasListeners(java.lang.String propertyName) {
  if(propertyChangeListeners!=null)
    return propertyChangeListeners.hasListeners(propertyName);
  else
   return false;
}

public void firePropertyChange(PropertyChangeEvent evt) {
  if(propertyChangeListeners!=null)
    propertyChangeListeners.firePropertyChange(evt);
}

public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
  if(propertyChangeListeners!=null)
      propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
}

public void firePropertyChange(String propertyName, int oldValue, int newValue) {
  if(propertyChangeListeners!=null)
      propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
}

public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
  if(propertyChangeListeners!=null)
      propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
}

public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
  if(vetoableChangeListeners!=null)
    vetoableChangeListeners.addVetoableChangeListener(l);
}

public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
  if(vetoableChangeListeners!=null)
   vetoableChangeListeners.removeVetoableChangeListener(l);
}


protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
  // Boxes the primitives so all overloads end in the Object version and its single null check.
  doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
}

protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
  doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
}

protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
  if(propertyChangeListeners!=null)
      propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
}


/**
 * This class declares no fields of its own to copy deeply; apart from fresh listener supports bound
 * to the copy, the shallow super.clone is the whole copy.
 */
public Object clone() throws CloneNotSupportedException {
  try {
    GIntervalNDImpl leclone=(GIntervalNDImpl)super.clone();
    leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
    // The fresh supports name the clone as event source and start with no listeners, which is why
    // the DataChangedListener is registered again next.
    leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
    leclone.addPropertyChangeListener(new DataChangedListener());
    return leclone;
  }
  catch(CloneNotSupportedException ce) {
    // AppliError instanciée seule
    // Sera traitée dans GIntervalNDImpl
    AppliError ae=new AppliError(ce);
    ae.processException();
    // The failure is processed through AppliError and then rethrown, so callers still get the
    // exception.
    throw ce;
  }
  
}



/**
 * Built from name and layerName, fields the base equals compares.
 */
public int hashCode() {
  return java.util.Objects.hash(getName(), getLayerName());
}


public boolean equals(Object obj) {
  if(this == obj) // check for reference equality
    return true;
  else {
    // instanceof accepts subclasses and rejects null; super.equals is consulted next only if the
    // superclass implements DCloneable.
    if ((obj == null) || !(obj instanceof GIntervalNDImpl))
      return false;
    else {
      // test de la classe de base
      if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(GIntervalNDImpl.class.getSuperclass()) && !super.equals(obj))
        return false;

      // Reached when obj is a GIntervalNDImpl and any super.equals check agreed; this class has no
      // fields of its own to compare.
      return true;
    }
  }
}


public void setEqualTo(Object objclone) {
}

public boolean isEqualProperty(String propertyname) {
  
  // No property of this class takes part in equality, so every name, null included, gives false.
  return false;
}



public boolean isDataChanged() {
 return dataChanged;
}

public boolean getDataChanged() {
 return isDataChanged();
}

public void setDataChanged(boolean newDataChanged) {
 
 // The autoboxed old value lets PropertyChangeSupport skip the event when the flag does not
 // change, e.g. true set to true.
 Boolean oldb= this.dataChanged;
 this.dataChanged= newDataChanged;
 propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(this.dataChanged) );
 
}

  public String toString() {
      // Example: the third instance created prints as its runtime class name followed by "@3".
      return this.getClass().getName() + '@' + Integer.toString(idNum);
  }

}
