/*
 * Holds a curve's colour and marker settings as bound, vetoable JavaBeans properties on top of
 * GraphicObjectImplEx. Each setter first asks the vetoable support, then stores the value, then
 * fires a property change through doFirePropertyChange. A veto therefore leaves the field
 * unchanged and sends no change event. A DataChangedListener is registered on the object's own
 * support at construction and again on each clone, so it hears every change fired here, including
 * "dataChanged". equals, hashCode, setEqualTo and isEqualProperty all work from the same two
 * fields, marqueurProperties and couleur.
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.graphic.BasicCurve;
import fr.ralbetor.graphic.implextend.GraphicObjectImplEx;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

public abstract class GCurveNDImpl
  extends GraphicObjectImplEx
  implements BasicCurve, fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport
{

  public static final String DTD2JAVA_VERSION="1.0";

  /**
   * Default value kept until setCouleur replaces it; compared in equals and copied by setEqualTo.
   */
  private int couleur = 0xff0000;

  private MarqueurProperties marqueurProperties;
 

  /**
   * Counter shared by all instances; each constructor pre-increments it, so the first object gets
   * idNum 1, the second 2, and so on, and toString shows that number.
   */
  private static int occNum=0;
  private transient int idNum;
  protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
  protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);


 private transient boolean dataChanged;


public GCurveNDImpl() {
  super();

  idNum= ++occNum;

 
    // Registered on this object's own support, so it receives every property change this object
    // fires, including those from setDataChanged.
    DataChangedListener listener= new DataChangedListener();
    addPropertyChangeListener(listener);
 
}

public void setCouleur(int newCouleur) throws java.beans.PropertyVetoException {
  
  int oldcouleur = this.couleur;
  Object oldcouleurObj = new Integer(oldcouleur);
  Object newcouleurObj = new Integer(newCouleur);
   
  // Old and new are boxed so VetoableChangeSupport can compare them: when they are equal no
  // listener is asked. A veto throws PropertyVetoException here, before couleur is assigned.
  vetoableChangeListeners.fireVetoableChange("couleur", oldcouleurObj, newcouleurObj);
  couleur= newCouleur;
  
  // Fired only after the assignment, so listeners reading getCouleur see the new value; as with
  // the veto step, nothing is sent when old and new are equal.
  doFirePropertyChange("couleur", oldcouleurObj, newcouleurObj);
}


public int getCouleur() {
  return couleur;
}


public void setMarqueurProperties(MarqueurProperties newMarqueurProperties) throws java.beans.PropertyVetoException {
  
  MarqueurProperties oldmarqueurProperties = this.marqueurProperties;
  
  // Veto listeners get the old and new references; a veto throws before the field changes, and
  // equal non-null values reach no listener.
  vetoableChangeListeners.fireVetoableChange("marqueurProperties", oldmarqueurProperties, newMarqueurProperties);
  marqueurProperties= newMarqueurProperties;
  
  doFirePropertyChange("marqueurProperties", oldmarqueurProperties, newMarqueurProperties);
}

public MarqueurProperties getMarqueurProperties() {
  return marqueurProperties;
}


public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
  // When the support is null, adding or removing a listener does nothing, hasListeners answers
  // false and the fire methods send nothing; each delegating method below repeats this check.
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
  // Boxes the primitives so every overload ends in the Object version, which holds the single null
  // check.
  doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
}

protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
  doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
}

protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
  if(propertyChangeListeners!=null)
      propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
}


public Object clone() throws CloneNotSupportedException {
  try {
    GCurveNDImpl leclone=(GCurveNDImpl)super.clone();

    // le clone reçoit ses propres supports d'écouteurs
    leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
    leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
    // The new support starts empty, so the DataChangedListener added by the constructor must be
    // registered again for the clone.
    leclone.addPropertyChangeListener(new DataChangedListener());

    
      // clone tous les objets pointés
   
    if (marqueurProperties !=null)
      leclone.marqueurProperties=(MarqueurProperties)marqueurProperties.clone();
  
    // marqueurProperties was cloned above when non-null, so the two curves do not share marker
    // settings; a null one stays null in the clone.
    return leclone;
  }
  catch(CloneNotSupportedException ce) {
    // AppliError instanciée seule
    // Sera traitée dans GCurveNDImpl
    AppliError ae=new AppliError(ce);
    ae.processException();
    // The failure is handed to AppliError for processing and then rethrown unchanged, so callers
    // still see the CloneNotSupportedException.
    throw ce;
  }
  
}



/**
 * Built from marqueurProperties and couleur, the fields equals compares.
 */
public int hashCode() {
  return java.util.Objects.hash(marqueurProperties, couleur);
}


public boolean equals(Object obj) {
  if(this == obj) // check for reference equality
    return true;
  else {
    // instanceof accepts subclasses and rejects null; super.equals is consulted only when the
    // superclass GraphicObjectImplEx implements DCloneable.
    if ((obj == null) || !(obj instanceof GCurveNDImpl))
      return false;
    else {
      // test de la classe de base
      if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(GCurveNDImpl.class.getSuperclass()) && !super.equals(obj))
        return false;

      GCurveNDImpl o= (GCurveNDImpl)obj;
      
      // (deep=false) sur objets membres
      if (marqueurProperties==null) {
        // Null-safe comparison: both null counts as equal, only one null as different, otherwise
        // MarqueurProperties.equals decides.
        if (o.marqueurProperties !=null)
          return false;
      }
      else if (!marqueurProperties.equals(o.marqueurProperties))
        return false;
    
      // égalité rencontrée si :
      //   (simple)
      
      if(couleur!=o.couleur)
        return false;
      
      // Reached only when marker settings and colour both match, the same fields hashCode uses.
      return true;
    }
  }
}


public void setEqualTo(Object objclone) {
  try {
    // objclone must be a GCurveNDImpl, or the cast throws ClassCastException, which the catch
    // below does not handle.
    GCurveNDImpl o= (GCurveNDImpl)objclone;
    
    // (deep=false) sur objets membres
    if(marqueurProperties==null) {
      // Three cases: this null and source non-null creates a fresh instance through ImplFactory,
      // copies into it and installs it through the setter. This non-null and source null clears it
      // through the setter. Both non-null copies in place, so this object fires no
      // marqueurProperties event. Both null changes nothing.
      if (o.marqueurProperties !=null) {
        // classe déduite constructor by default though getter method
        // Si polymorphisme souhaité le faire dans la classe hérimitée
        MarqueurProperties c=ImplFactory.createMarqueurProperties();
        c.setEqualTo(o.marqueurProperties);
        setMarqueurProperties(c); // construction via setter , interception sur setter possible
      }
    }
    else if (o.marqueurProperties==null) {
      setMarqueurProperties(null); // construction via setter , interception sur setter possible
    }
    else
      marqueurProperties.setEqualTo(o.marqueurProperties);
    
    // changements de valeurs effectués seulement si nécessaire
    // changement ssi différence
    
    setCouleur(o.couleur);
    
    // Set after the property setters, so the flag ends equal to the source's value whatever their
    // change events did.
    setDataChanged(o.isDataChanged());
  
  } catch(java.beans.PropertyVetoException pe) {
    // AppliError instanciée seule
    // Sera traitée dans GCurveNDImpl
    AppliError ae=new AppliError(pe);
    // A veto stops the copy at the vetoed setter, and the steps after it are skipped; the
    // exception is processed here instead of being propagated.
    ae.processException();
  }
}

public boolean isEqualProperty(String propertyname) {
  // True exactly for the names compared by equals and copied by setEqualTo; any other name, and
  // null, gives false.
  if ("marqueurProperties".equals(propertyname))
    return true;
  
  if ("couleur".equals(propertyname))
    return true;
  
  return false;
}



public boolean isDataChanged() {
 return dataChanged;
}

public boolean getDataChanged() {
 return isDataChanged();
}

public void setDataChanged(boolean newDataChanged) {
 
 // The old value is autoboxed so PropertyChangeSupport can compare it: setting the same value
 // again, e.g. false to false, fires no event.
 Boolean oldb= this.dataChanged;
 this.dataChanged= newDataChanged;
 propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(this.dataChanged) );
 
}

  public String toString() {
    // Example: an instance with idNum 3 prints as "fr.ralbetor.graphic.impl.GCurveNDImpl@3" (or its
    // subclass name).
    return this.getClass().getName() + '@' + Integer.toString(idNum);
  }

}
