/*
 * Describes one library a plugin brings: an id that other plugins' LibraryRef entries point to,
 * and a path that DefaultPluginsSupport resolves against the plugin's directory and adds to the
 * plugins' URLClassLoader. Both properties are vetoable and bound: a setter first asks the
 * vetoable listeners, then stores the value, then notifies the property listeners. Each instance
 * gets a number from a per-class counter, and toString shows it.
 */
package fr.ralbetor.application.plugin.impl;

import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * definition d'une librairie propre au plugIn : son id et le chemin de son archive (relatif au repertoire du plugIn).
 */
public class Library implements DPropertyChangeSupport {
//========
//variables
//========
  private String id;
  private String path;
  /**
   * Shared by all Library instances only (LibraryRef and PlugInRef keep their own); the first
   * Library built gets 1, the second 2.
   */
  private static int occNum = 0;
  /**
   * Number of this instance, set once in the constructor and read only by toString; transient, so
   * serialization leaves it out.
   */
  private transient int idNum;

// constantes
  public static final String DTD2JAVA_VERSION = "1.0";

//========
//constructeur
//========
  public Library() {
    // Pre-increment, so numbering starts at 1, not 0.
    idNum = ++occNum;
// liaisons avec les listeners par defaut
    Object listenerObj =new DataChangedListener();
    // The two support fields are declared lower down, but field initializers run before this body,
    // so they already exist here.
    if (listenerObj instanceof java.beans.VetoableChangeListener) {
      addVetoableChangeListener((java.beans.VetoableChangeListener) listenerObj);
    }
    // The listener is registered only under the interfaces it actually implements, so it may end
    // up vetoable, bound, both or neither.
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
 * @throws java.beans.PropertyVetoException exception lancee par un listener de changement.
 */
  public void setId (String newId) throws java.beans.PropertyVetoException {
    String oldid = this.id;
    // A PropertyVetoException thrown here leaves id unchanged and fires no bound event; equal
    // non-null old and new values reach no vetoable listener.
    vetoableChangeListeners.fireVetoableChange("id", oldid, newId);
    this.id = newId;
    // Fired after the store so listeners calling getId see the new value; "a" over "a" notifies
    // nobody, while null over null still fires.
    doFirePropertyChange("id", oldid, newId);
  }
/**
 * Retour du champ <code>id</code>.
 * @return valeure.
 */
  public String getId () {
    return id;
  }
/**
 * Positionne la champ <code>path</code>.
 * @param newPath nouvelle valeure
 * @throws java.beans.PropertyVetoException exception lancee par un listener de changement.
 */
  public void setPath (String newPath) throws java.beans.PropertyVetoException {
    String oldpath = this.path;
    // As for id, a veto leaves path as it was and nothing is notified.
    vetoableChangeListeners.fireVetoableChange("path", oldpath, newPath);
    this.path = newPath;
    doFirePropertyChange("path", oldpath, newPath);
  }
/**
 * Retour du champ <code>path</code>.
 * @return valeure.
 */
  public String getPath () {
    // Relative to the plugin directory: DefaultPluginsSupport resolves it with new URL(dir, path),
    // so "lib/x.jar" under file:/p/a/ becomes file:/p/a/lib/x.jar.
    return path;
  }

//========
//implements DPropertyChangeSupport
//========
  //=== attributs
  protected transient PropertyChangeSupport propertyChangeListeners  = new PropertyChangeSupport(this);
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
    // True when a listener is registered for all properties or for this name.
    return propertyChangeListeners.hasListeners(propertyName);
  }

  public void firePropertyChange(PropertyChangeEvent evt) {
    propertyChangeListeners.firePropertyChange(evt);
  }

  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    // The boolean and int overloads box their values; equal old and new values fire nothing.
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

  protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
    // The hook both setters fire through, always after the field is stored.
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }
// fin implements DPropertyChangeSupport

//========
//Object
//========
  public String toString() {
    // For example the third Library built gives "fr.ralbetor.application.plugin.impl.Library@3"; a
    // subclass shows its own class name with this counter.
    return getClass().getName() + '@' + Integer.toString(idNum); 
  }

}
