/*
 * Bean plumbing shared by graphic builders: property and vetoable listener lists, a Swing tree
 * node that wraps the builder, a dataChanged flag, cloning, equality and a numbered toString. Each
 * instance registers a DataChangedListener on its own property listeners at construction, and
 * again on each clone, so that listener receives every "dataChanged" event sent by setDataChanged.
 * The tree node holds the builder as its user object and does not allow children. A clone gets
 * fresh listener lists and a fresh node but keeps the original's sequence number.
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.graphic.GraphicBuilder;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Generated base of the graphic builders: the element has no data property of its own, so this
 * class only carries the bean support (change events, tree node, clone, equality). The building
 * itself (GraphicBuilder, DataItemEventListener) is left to the implextend subclass.
 */
public abstract class GraphicBuilderImpl
 implements GraphicBuilder, fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport, TreeNodeElement {

  public final static String DTD2JAVA_VERSION = "1.0";

  /**
   * Counter shared by all instances and increased once per constructor call; clones skip the
   * constructor, so they do not increase it.
   */
  private static int occNum = 0;

  private transient int idNum;

  public GraphicBuilderImpl() {
   // The pre-increment numbers the first builder 1, the second 2, and so on.
   idNum = ++occNum;
   DataChangedListener dcl = new DataChangedListener();
   // Field initializers run before this body, so propertyChangeListeners already exists when the
   // listener is added.
   addPropertyChangeListener(dcl);
  }

  protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);

  protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);

  private transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, false);

  private transient boolean dataChanged;

  public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
   propertyChangeListeners.addPropertyChangeListener(l);
  }

  public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
   propertyChangeListeners.addPropertyChangeListener(propertyName, l);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
   propertyChangeListeners.removePropertyChangeListener(l);
  }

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

  public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
   vetoableChangeListeners.addVetoableChangeListener(l);
  }

  public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
   vetoableChangeListeners.removeVetoableChangeListener(l);
  }

  protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
   propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  public DefaultMutableTreeNode getTreeNode() {
   return treeNode;
  }

  public Object clone() throws CloneNotSupportedException {
   try {
    // Object.clone copies field references, so without the next three lines the copy would share
    // the original's listener lists and tree node.
    GraphicBuilderImpl c = (GraphicBuilderImpl) super.clone();
    c.propertyChangeListeners = new PropertyChangeSupport(c);
    c.vetoableChangeListeners = new VetoableChangeSupport(c);
    c.treeNode = new DefaultMutableTreeNode(c, false);
    // Gives the clone the listener the constructor would have added, since cloning does not run
    // the constructor.
    c.addPropertyChangeListener(new DataChangedListener());
    return c;
   } catch (CloneNotSupportedException ce) {
    // The exception is first reported through AppliError and then rethrown to the caller.
    new AppliError(ce).processException();
    throw ce;
   }
  }

  public int hashCode() {
   throw new RuntimeException("hashCode undefined !");
  }

  /**
   * With no data property, two builders of the same class are equal.
   */
  public boolean equals(Object obj) {
   if (this == obj) return true;
   // Any two GraphicBuilderImpl instances reach this branch, whatever their subclass.
   if ((obj != null) && (obj instanceof GraphicBuilderImpl)) {
    // The superclass here is Object, which does not implement DCloneable, so super.equals is not
    // consulted and the method returns true.
    if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(GraphicBuilderImpl.class.getSuperclass())) {
     if (super.equals(obj) == false) return false;
    }
    return true;
   }
   return false;
  }

  /**
   * Copies only the dataChanged flag, through setDataChanged so listeners are told; an argument
   * that is not a GraphicBuilderImpl makes the cast throw ClassCastException.
   */
  public void setEqualTo(Object objclone) {
   GraphicBuilderImpl o = (GraphicBuilderImpl) objclone;
   setDataChanged(o.isDataChanged());
  }

  /**
   * Returns false for every property name, including null.
   */
  public boolean isEqualProperty(String propertyname) {
   return false;
  }

  public boolean isDataChanged() {
   return dataChanged;
  }

  public boolean getDataChanged() {
   return isDataChanged();
  }

  public void setDataChanged(boolean b) {
   Boolean oldb = Boolean.valueOf(dataChanged);
   dataChanged = b;
   // PropertyChangeSupport fires nothing when the old and new values are equal, so setting the
   // flag to its current value notifies no listener.
   propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(dataChanged));
  }

  public String toString() {
   // For the third builder constructed this gives the class name followed by "@3"; a clone prints
   // the same number as its original.
   return this.getClass().getName() + '@' + Integer.toString(idNum);
  }
}
