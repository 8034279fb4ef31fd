package fr.ralbetor.javax.units.unitsmanagerimpl;

import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.converter.UnitsConverter;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Abstract bean for a conversion from a source DUnit to a target DUnit, with the same event, tree
 * node and equality support as DUnitImpl.
 */
public abstract class UnitsConverterImpl
  implements UnitsConverter,fr.ralbetor.java.lang.DCloneable,DataChangedSupport,DPropertyChangeSupport,TreeNodeElement,XmlEventListener {
  /**
   * la version de la dtd qui a servi a la generation (abstract)
   */
  public static final String DTD2JAVA_VERSION = "1.0";
  /**
   * l'unité cible de la conversion
   */
  private DUnit unitTarget;
  /**
   * l'unité d'origine de la conversion
   */
  private DUnit unitSrc;

  /**
   * Compteur d'objet de ce type alloués
   */
  private static int occNum = 0;
  /**
   * Numero d'allocation de cet objet
   */
  private transient int idNum;
  /**
   * Add this feature to support property change listeners.
   */
  protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
  /**
   * Add this feature to support veto change listeners.
   */
  protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
  /**
   * Add this feature to support TreeNode.
   */
  protected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, false);
  /**
   * indicateur de modification
   */
  protected transient boolean dataChanged;
  
  /**
   * Creates new UnitsConverter 
   */
  public UnitsConverterImpl() {
    super();
    // The counter is separate from DUnitImpl's, so a converter and a unit can have the same id
    // number.
    idNum = ++occNum;
    // par defaut, on active la gestion de dataChanged
    Object listenerObj = new DataChangedListener();
    // Registers the modification listener for veto events, change events or both, depending on
    // which listener interfaces it implements. This switches dataChanged tracking on by default.
    if (listenerObj instanceof VetoableChangeListener) {
      this.addVetoableChangeListener( (VetoableChangeListener) listenerObj);
    }
    if (listenerObj instanceof PropertyChangeListener) {
      this.addPropertyChangeListener( (PropertyChangeListener) listenerObj);
    }
  }

  /**
   * l'unité cible de la conversion set method
   */
  public void setUnitTarget(DUnit target) {
    // Unlike the DUnitImpl setters, no veto is fired: the change always happens and only a bound
    // event is sent.
    DUnit oldunitTarget = this.unitTarget;
    this.unitTarget = target;
    doFirePropertyChange("unitTarget", oldunitTarget, target);
  }

  /**
   * l'unité cible de la conversion get method
   */
  public DUnit getUnitTarget() {
    return unitTarget;
  }

  /**
   * l'unité d'origine de la conversion set method
   */
  public void setUnitSrc(DUnit src) {
    // Not vetoable either; the new source unit is stored first and then announced.
    DUnit oldunitSrc = this.unitSrc;
    this.unitSrc = src;
    doFirePropertyChange("unitSrc", oldunitSrc, src);
  }

  /**
   * l'unité d'origine de la conversion get method
   */
  public DUnit getUnitSrc() {
    return unitSrc;
  }

  /**
   *  Add a property change listener to the listener list.
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListeners.addPropertyChangeListener(l);
  }

  /**
   *  Add a property change listener to the listener list.
   * The listener is registered for a specific property.
   */
  public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
    propertyChangeListeners.addPropertyChangeListener(propertyName, l);
  }

  /**
   *  Remove a property change listener from the listener list.
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListeners.removePropertyChangeListener(l);
  }

  /**
   *  Remove a property change listener for a specific property.
   */
  public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
    propertyChangeListeners.removePropertyChangeListener(propertyName, l);
  }

  /**
   * Checks whether there are any listeners for a specific property.
   */
  public synchronized boolean hasListeners(String propertyName) {
    return propertyChangeListeners.hasListeners(propertyName);
  }

  /**
   *  Report a bound property update to any registered listeners.
   * No event is fired if old and new are equal and non-null.
   */
  public void firePropertyChange(PropertyChangeEvent evt) {
    propertyChangeListeners.firePropertyChange(evt);
  }

  /**
   *  Reports a bound property update to any registered listeners.
   * Use when the old value and new value are Boolean properties.
   */
  public void firePropertyChange(String propertyName,
                                 boolean oldValue, boolean newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   *  Reports a bound property update to any registered listeners.
   * Use when old and new value are Integer properties.
   */
  public void firePropertyChange(String propertyName,
                                 int oldValue, int newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   *  Reports a bound property update to any registered listeners.
   * Use when old and new value are Object properties.
   */
  public void firePropertyChange(String propertyName,
                                 Object oldValue, Object newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * Add a VetoableChangeListener to the listener list.
   */
  public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
    vetoableChangeListeners.addVetoableChangeListener(l);
  }

  /**
   *  Remove a VetoableChangeListener from the listener list.
   */
  public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
    vetoableChangeListeners.removeVetoableChangeListener(l);
  }

  /**
   * Reports a bound property update to any registered listeners.
   */
  protected void doFirePropertyChange(String propertyName,
                                      int oldValue, int newValue) {
    doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
  }

  /**
   * Reports a bound property update to any registered listeners.
   */
  protected void doFirePropertyChange(String propertyName,
                                      boolean oldValue, boolean newValue) {
    doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
  }

  /**
   * Reports a bound property update to any registered listeners.
   */
  protected void doFirePropertyChange(String propertyName,
                                      Object oldValue, Object newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  public DefaultMutableTreeNode getTreeNode() {
    return this.treeNode;
  }

  /**
   * Returns the closest UnitsConverterImpl on the path from this node up to the root, or null when
   * there is none.
   */
  public static UnitsConverterImpl getUnitsConverterImpl(TreeNodeElement te) {
    DefaultMutableTreeNode tn = te.getTreeNode();
    Object path[] = tn.getUserObjectPath();
    for (int i = path.length - 1; i >= 0; i--) {
      if (path[i] instanceof UnitsConverterImpl) {
        return (UnitsConverterImpl) path[i];
      }
    }
    return null;
  }

  /**
   * Clone un objet (copie superficielle)
   */
  public Object clone() throws CloneNotSupportedException {
    try {
      // Shallow copy: both unit references are shared with the original; the clone gets its own
      // listener supports and tree node.
      UnitsConverterImpl leclone = (UnitsConverterImpl)super.clone();
      leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
      leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
      leclone.treeNode = new DefaultMutableTreeNode(leclone, false);
      Object listenerObj = new DataChangedListener();
      if (listenerObj instanceof VetoableChangeListener) {
        leclone.addVetoableChangeListener( (VetoableChangeListener) listenerObj);
      }
      if (listenerObj instanceof PropertyChangeListener) {
        leclone.addPropertyChangeListener( (PropertyChangeListener) listenerObj);
      }
      return leclone;
    } catch (CloneNotSupportedException ce) {
      new fr.ralbetor.application.errtrace.AppliError(ce).processException();
      throw ce;
    }
  }

  /**
   * Class objects cached on first use by equals, as in DUnitImpl.
   */
  static Class unitsConverterImplClass;static Class dCloneableClass;
  /**
   * Indicates whether some other object is "equal to" this one.
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else {
      if (obj == null) {
        return false;
      } else if (!(obj instanceof UnitsConverterImpl)) {
        return false;
      }
      UnitsConverterImpl o = (UnitsConverterImpl)obj;
      Class converterImplClass = unitsConverterImplClass;
      if (converterImplClass == null) {
        try {
          converterImplClass = Class.forName("fr.ralbetor.javax.units.unitsmanagerimpl.UnitsConverterImpl");
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        unitsConverterImplClass = converterImplClass;
      }
      Class superClass = converterImplClass.getSuperclass();
      Class cloneableClass = dCloneableClass;
      if (cloneableClass == null) {
        try {
          cloneableClass = Class.forName("fr.ralbetor.java.lang.DCloneable");
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        dCloneableClass = cloneableClass;
      }
      if (cloneableClass.isAssignableFrom(superClass)) {
        if (!super.equals(obj)) {
          return false;
        }
      }
      // Units are compared with DUnit.equals. For DUnitImpl this means expression, symbol, format
      // and name, not object identity.
      if (this.isEqualProperty("unitTarget")) {
        if (this.unitTarget == null) {
          if (o.unitTarget != null) {
            return false;
          }
        }
        else if (!this.unitTarget.equals(o.unitTarget)) {
          return false;
        }
      }
      if (this.isEqualProperty("unitSrc")) {
        if (this.unitSrc == null) {
          if (o.unitSrc != null) {
            return false;
          }
        }
        else if (!this.unitSrc.equals(o.unitSrc)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Returns a hash code consistent with equals.
   */
  public int hashCode() {
    int h = 0;
    h = 31 * h + (this.isEqualProperty("unitTarget") && this.unitTarget != null ? this.unitTarget.hashCode() : 0);
    h = 31 * h + (this.isEqualProperty("unitSrc") && this.unitSrc != null ? this.unitSrc.hashCode() : 0);
    return h;
  }

  /**
   * Set the objects properties with properties of an other object
   */
  public void setEqualTo(Object objclone) {
    // Throws ClassCastException when the argument is not a UnitsConverterImpl. No veto can happen,
    // so both units and the flag are always copied.
    UnitsConverterImpl o = (UnitsConverterImpl)objclone;
    if (this.isEqualProperty("unitTarget")) {
      this.setUnitTarget(o.unitTarget);
    }
    if (this.isEqualProperty("unitSrc")) {
      this.setUnitSrc(o.unitSrc);
    }
    // Copied last so that the source's flag replaces the one set by the setters' events.
    this.setDataChanged(o.isDataChanged());
  }

  /**
   * isEqualProperty
   * return true si la propriété "propertyname" est comprise dans le test d'égalité
   */  
  public boolean isEqualProperty(String propertyname) {
    // Lists the properties used by equals and setEqualTo.
    if ("unitTarget".equals(propertyname)) {
      return true;
    }
    if ("unitSrc".equals(propertyname)) {
      return true;
    }
    return false;
  }
  
  /**
  * Implements DataChangedSupport for veto change support or property change support
  */
  public boolean isDataChanged() {
    return dataChanged;
  }

  /**
  * Implements DataChangedSupport for veto change support or property change support
  */
  public boolean getDataChanged() {
    return this.isDataChanged();
  }

  /**
  * Implements DataChangedSupport for veto change support or property change support
  */
  public void setDataChanged(boolean changed) {
    Boolean oldChanged = new Boolean(dataChanged);
    dataChanged = changed;
    propertyChangeListeners.firePropertyChange("dataChanged", oldChanged, new Boolean(dataChanged));
  }

  /**
   * Receives XML events; does nothing by default.
   */
  public void xmlEvent(XmlEvent xev) {}

  /**
   * returns a string representation of this object.
   * Redéfinit la méthode de Object
   * -->donne un representation unique à chaque objet
   */
  public String toString() {
    // The id comes from this class's own counter and is not kept across serialization.
    return getClass().getName() + '@' + Integer.toString(this.idNum);
  }
}
