package fr.ralbetor.application.plugin.impl;

import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.util.StringUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * definition standard d'une propriete.
 */
public class SystemProperty implements DPropertyChangeSupport {
//========
//variables
//========
  private String id;
  private String val;
  private static int occNum = 0;
  private transient int idNum;

// constantes
  public static final String DTD2JAVA_VERSION = "1.0";

//========
//constructeur
//========
  public SystemProperty() {
    // The counter is static and shared by all instances, so each object gets the next number: the
    // first built gets 1, the second 2. The increment is not synchronized.
    idNum = ++occNum;
// liaisons avec les listeners par defaut
    Object listenerObj =new DataChangedListener();
    // The default listener is attached only under the interfaces it implements, so it can veto
    // changes, observe them, or both.
    if (listenerObj instanceof java.beans.VetoableChangeListener) {
      addVetoableChangeListener((java.beans.VetoableChangeListener) listenerObj);
    }
    if (listenerObj instanceof java.beans.PropertyChangeListener) {
      addPropertyChangeListener((java.beans.PropertyChangeListener) listenerObj);
    }
  }
//========
//set -get
//========
/**
 * Positionne la champ <code>id</code>.
 * @param newId nouvelle valeure
 * @throws java.beans.PropertyVetoException exception lancee par un listener de changement de systemProperty.
 */
  public void setId (String newId) throws java.beans.PropertyVetoException {
    String oldid = this.id;
    // Listeners are asked first, so a veto throws before the field changes and before any change
    // event is sent.
    vetoableChangeListeners.fireVetoableChange("id", oldid, newId);
    this.id = newId;
    // The change event is sent only after the field holds the new value, so listeners that read it
    // back see the update.
    doFirePropertyChange("id", oldid, newId);
  }
/**
 * Retour du champ <code>id</code>.
 * Si ce dernier n' a pas ete pas positionne, donne l' id System de l'objet.
 * @return valeure.
 */
  public String getId () {
    // An unset id falls back to a name built from toString. For example, the third instance gives
    // "fr.ralbetor.application.plugin.impl.SystemProperty.3" once '@' becomes '.'.
    String newval = id;
    if (newval == null) {
      newval = toString();
      if (newval != null) {
        newval = newval.replace('@', '.');
        // The '$' replacement only matters for nested or inner subclasses, whose class names
        // contain '$'.
        newval = newval.replace('$', '.');
// supprime les '@' et '$'.
      }
    }
    return newval;
  }
/**
 * Positionne la champ <code>val</code>.
 * @param newVal nouvelle valeure
 * @throws java.beans.PropertyVetoException exception lancee par un listener de changement de systemProperty.
 */
  public void setVal (String newVal) throws java.beans.PropertyVetoException {
    String oldval = this.val;
    vetoableChangeListeners.fireVetoableChange("val", oldval, newVal);
    this.val = newVal;
    doFirePropertyChange("val", oldval, newVal);
  }
/**
 * Retour du champ <code>val</code>.
 * Applique une substitution de {@link fr.ralbetor.java.util.StringUtil#expandMacros} sur
 * la valeure de l' objet en tenant copte des proprietes applicatives.
 * @return valeure.
 */
  public String getVal () {
    // Macros are expanded on every call against the current application properties, so the result
    // can change after a property changes even when val does not.
    return StringUtil.expandMacros(val, ApplicationServeur.getApplicationProperties());
  }


//========
//implements DPropertyChangeSupport
//========
  //=== attributs
  protected transient PropertyChangeSupport propertyChangeListeners  = new PropertyChangeSupport(this);
  /**
   * Both supports are transient, like idNum, so they are not part of the serialized state.
   */
  protected transient VetoableChangeSupport vetoableChangeListeners  = new VetoableChangeSupport(this);
  //=== methodes
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListeners.addPropertyChangeListener(listener);
  }

  public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    propertyChangeListeners.addPropertyChangeListener(propertyName, listener);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListeners.removePropertyChangeListener(listener);
  }

  public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    propertyChangeListeners.removePropertyChangeListener(propertyName, listener);
  }

  public synchronized boolean hasListeners(String propertyName) {
    return propertyChangeListeners.hasListeners(propertyName);
  }

  public void firePropertyChange(PropertyChangeEvent evt) {
    propertyChangeListeners.firePropertyChange(evt);
  }

  /**
   * With primitive values, PropertyChangeSupport sends no event when the old and new values are
   * equal.
   */
  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  public void firePropertyChange(String propertyName, int oldValue, int newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  public synchronized void addVetoableChangeListener(VetoableChangeListener listener) {
    vetoableChangeListeners.addVetoableChangeListener(listener);
  }

  public synchronized void removeVetoableChangeListener(VetoableChangeListener listener) {
    vetoableChangeListeners.removeVetoableChangeListener(listener);
  }

  protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
    doFirePropertyChange(propertyName, Integer.valueOf(oldValue), Integer.valueOf(newValue));
  }

  protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
  }

  /**
   * Like firePropertyChange, this sends no event when both values are equal and non-null, so
   * setting the same id or val twice notifies only once.
   */
  protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }
// fin implements DPropertyChangeSupport

//========
//Object
//========
  public String toString() {
    // The number comes from the per-instance counter, not the identity hash code, so two instances
    // of the same class never share this text.
    return getClass().getName() + '@' + Integer.toString(idNum); 
  }

}
