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
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.text.Format;

import javax.swing.tree.DefaultMutableTreeNode;

import ucar.units.Unit;

/**
 * Abstract bean for a unit: a ucar Unit plus its expression, symbol, display format and name, with
 * an array of converters. Changes go through vetoable and bound property events, and each instance
 * sits in a Swing tree node.
 */
public abstract class DUnitImpl
  implements DUnit,fr.ralbetor.java.lang.DCloneable,DataChangedSupport,DPropertyChangeSupport,TreeNodeElement,XmlEventListener {
  /**
   * la version de la dtd qui a servi a la generation (abstract)
   */
  public static final String DTD2JAVA_VERSION = "1.0";
  /**
   * unité du sys international
   */
  private transient Unit unit;
  /**
   * l'expression de l'unité unit
   */
  private String expression;
  /**
   * le symbole de l'unité unit
   */
  private String symbol;
  /**
   * le format d'affichage d'une grandeur de cette unité
   */
  private Format format;
  /**
   * nom associé à une unité
   */
  private String name;
  /**
   * Not vetoable: every change to this array goes through setUnitsConverters, which fires only a
   * bound event. The field is transient, so the array is not serialized with the unit.
   */
  private transient UnitsConverter[] unitsConverters;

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
   * Creates new Unit 
   */
  public DUnitImpl() {
    super();
    // The static counter is shared by all instances and gives each one a distinct id for toString.
    // The increment is not synchronized, so instances built on several threads at once may get the
    // same id.
    idNum = ++occNum;
    // par defaut, on active la gestion de dataChanged
    Object listenerObj = new DataChangedListener();
    // Registers the modification listener for veto events, change events or both, depending on
    // which listener interfaces it implements. This is how dataChanged tracking is switched on by
    // default.
    if (listenerObj instanceof VetoableChangeListener) {
      this.addVetoableChangeListener( (VetoableChangeListener) listenerObj);
    }
    if (listenerObj instanceof PropertyChangeListener) {
      this.addPropertyChangeListener( (PropertyChangeListener) listenerObj);
    }
  }

  /**
   * unité unit  set method
   */
  public void setUnit(Unit newUnit) throws PropertyVetoException {
    Unit oldunit = this.unit;
    // The veto is fired before the field is written, so a PropertyVetoException leaves the old
    // value in place and no change event is sent.
    vetoableChangeListeners.fireVetoableChange("unit", oldunit, newUnit);
    this.unit = newUnit;
    doFirePropertyChange("unit", oldunit, newUnit);

  }

  /**
   * unité unit get method
   */
  public Unit getUnit() {
    return unit;
  }

  /**
   * l'expression de l'unité unit set method
   */
  public void setExpression(String newExpression) throws PropertyVetoException {
    String oldexpression = this.expression;
    vetoableChangeListeners.fireVetoableChange("expression", oldexpression, newExpression);
    this.expression = newExpression;
    doFirePropertyChange("expression", oldexpression, newExpression);

  }

  /**
   * l'expression de l'unité unit   get method
   */
  public String getExpression() {
    return expression;
  }

  /**
   * le symbole de l'unité unit set method
   */
  public void setSymbol(String newSymbol) throws PropertyVetoException {
    String oldsymbol = this.symbol;
    vetoableChangeListeners.fireVetoableChange("symbol", oldsymbol, newSymbol);
    this.symbol = newSymbol;
    doFirePropertyChange("symbol", oldsymbol, newSymbol);

  }

  /**
   * le symbole de l'unité unit get method
   */
  public String getSymbol() {
    return symbol;
  }

  /**
   * le format d'affichage d'une grandeur de cette unité set method
   */
  public void setFormat(Format newFormat) throws PropertyVetoException {
    java.text.Format oldformat = this.format;
    vetoableChangeListeners.fireVetoableChange("format", oldformat, newFormat);
    this.format = newFormat;
    doFirePropertyChange("format", oldformat, newFormat);

  }

  /**
   * le format d'affichage d'une grandeur de cette unité get method
   */
  public Format getFormat() {
    return format;
  }

  /**
   * nom associé à une unité set method
   */
  public void setName(String newName) throws PropertyVetoException {
    String oldname = this.name;
    vetoableChangeListeners.fireVetoableChange("name", oldname, newName);
    this.name = newName;
    doFirePropertyChange("name", oldname, newName);

  }

  /**
   * nom associé à une unité get method
   */
  public String getName() {
    // When no name was set, falls back to the toString form with '@' and '$' turned into '.'. For
    // example, a class named Outer$Inner with id 3 gives "Outer.Inner.3" instead of null.
    String unitName = this.name;
    if (unitName == null) {
      unitName = this.toString();
      if (unitName != null) {
        unitName = unitName.replace('@', '.');
        unitName = unitName.replace('$', '.');
      }
    }
    return unitName;
  }

  /**
   *  set all elements of unitsConverters at once
   */
  public void setUnitsConverters(UnitsConverter[] converters) {
    // Stores the caller's array itself, not a copy. Later writes into that array by the caller
    // change this unit without firing any event.
    UnitsConverter[] oldunitsConverters = this.unitsConverters;
    this.unitsConverters = converters;
    doFirePropertyChange("unitsConverters", oldunitsConverters, converters);
  }

  /**
   * unitsConverters get method
   */
  public UnitsConverter[] getUnitsConverters() {
    return unitsConverters;
  }
  
  /**
   * set the element at the given index of unitsConverters
   */
  public void setUnitsConvertersAt(UnitsConverter converter, int index) {
    // Writes in place, so the old and new values in the event are single elements, not arrays.
    // Throws NullPointerException if no array was set, and ArrayIndexOutOfBoundsException if the
    // index is out of range.
    UnitsConverter oldunitsConverters = this.unitsConverters[index];
    this.unitsConverters[index] = converter;
    doFirePropertyChange("unitsConverters", oldunitsConverters, converter);
  }

  /**
   * add converter at the end of unitsConverters
   * set duplicate property value is allowed
   */
  public void addUnitsConverters(UnitsConverter converter) {
    // Wraps the one converter in a one-element array so the array version does the append and
    // fires a single event.
    UnitsConverter[] converters = {
                           converter};
      addUnitsConverters(converters);
  }
  
  /**
   * get the length of unitsConverters
   */
  public int getUnitsConvertersLength() {
    int ln = 0;
    if (this.unitsConverters != null) {
      ln = this.unitsConverters.length;
    }
    return ln;
  }
  
  /**
   *  add all converters at the end of unitsConverters
   *  set duplicate property value is allowed
   */
  public void addUnitsConverters(UnitsConverter[] converters) {
    // Always builds a new array, even for an empty input, so listeners see distinct old and new
    // arrays. Example: 2 existing converters plus 3 added gives a length of 5, with the new ones
    // at indexes 2 to 4.
    UnitsConverter[] oldunitsConverters = this.unitsConverters;
    UnitsConverter[] newunitsConverters = (UnitsConverter[]) null;
    int indxdeb = 0;
    if (oldunitsConverters != null) {
      indxdeb = oldunitsConverters.length;
      newunitsConverters = new UnitsConverter[indxdeb +
                           converters.length];
      System.arraycopy(oldunitsConverters, 0, newunitsConverters, 0, indxdeb);
      System.arraycopy(converters, 0, newunitsConverters, indxdeb, converters.length);
    }
    else {
      newunitsConverters = new UnitsConverter[converters.length];
      System.arraycopy(converters, 0, newunitsConverters, 0, converters.length);
    }
    // One event is fired for the whole append, with the old array and the new array.
    setUnitsConverters(newunitsConverters);
  }
  
  /**
   *  return element at the given index
   */
  public UnitsConverter getUnitsConverters(int index) {
    // Throws NullPointerException when no array is set; use getUnitsConvertersLength to guard.
    return this.unitsConverters[index];
  }
  
  /**
   * remove element at the given index from unitsConverters
   */
  public void removeUnitsConverters(int indx) throws fr.ralbetor.application.errtrace.AppliError {
    // Removes one element by copying the part before the index and the part after it into a new
    // array. When the array has only one element, the result is null rather than an empty array,
    // so getUnitsConvertersLength then returns 0.
    UnitsConverter[] oldunitsConverters = this.unitsConverters;
    UnitsConverter[] newunitsConverters = (UnitsConverter[]) null;
    if (oldunitsConverters != null) {
      // Only the upper bound is checked here. The message numbers elements from 1, so index 2 is
      // reported as element 3.
      if (indx >= oldunitsConverters.length) {
        throw new fr.ralbetor.application.errtrace.AppliError("l\'élément n° " + (indx + 1) + " n\'existe pas");
      }
      if (oldunitsConverters.length > 1) {
        newunitsConverters = new UnitsConverter[oldunitsConverters.length - 1];
        if (indx > 0) {
          System.arraycopy(oldunitsConverters, 0, newunitsConverters, 0, indx);
        }
        if (indx < oldunitsConverters.length - 1) {
          System.arraycopy(oldunitsConverters, indx + 1, newunitsConverters, indx,
                           (oldunitsConverters.length - indx - 1));
        }
      }
    }
    setUnitsConverters(newunitsConverters);
  }
  
  /**
   *  Remove elements at the given indexes from unitsConverters
   */
  public void removeUnitsConverters(int[] indx) throws fr.ralbetor.application.errtrace.AppliError {
    // Removes several indexes at once. Every index must be inside the array and none may appear
    // twice, or AppliError is thrown before anything changes.
    UnitsConverter[] oldunitsConverters = this.unitsConverters;
    UnitsConverter[] newunitsConverters = (UnitsConverter[]) null;
    if (indx == null || indx.length == 0) newunitsConverters = oldunitsConverters; else if (oldunitsConverters != null){
      int i,j,k;
      for(i=indx.length -1;i >= 0; i--){
        if (indx[i] >= oldunitsConverters.length || indx[i] < 0) {
          throw new fr.ralbetor.application.errtrace.AppliError("l\'élément n° " + (indx[i] + 1) + " n\'existe pas");
        }
        for(j=indx.length -1;j >= 0; j--){
          if (i != j && indx[i] == indx[j]){
            throw new fr.ralbetor.application.errtrace.AppliError("Suppression en double de l\'élément n° " + (indx[i] + 1));
          }
        }
      }
      if (oldunitsConverters.length > 1) {
        newunitsConverters = new UnitsConverter[oldunitsConverters.length - indx.length];
        boolean foundIndex;
        // Walks both arrays from the end and keeps each element whose index is not in indx, so the
        // kept elements stay in their order. Example: length 5 with indx {1,3} keeps 0, 2 and 4 in
        // a new array of length 3.
        for(i = oldunitsConverters.length - 1, j=  newunitsConverters.length - 1;i >= 0; i--){
          foundIndex = false;
          for(k=indx.length -1;k >= 0; k--){
            if (indx[k] == i) {
              foundIndex = true;
              break;
            }
          }
          if (!foundIndex) {
              System.arraycopy(oldunitsConverters, i, newunitsConverters, j--, 1);
          }
        }
      }
    }
    // As in the single-index version, a one-element array becomes null.
    setUnitsConverters(newunitsConverters);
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
    // Primitive values are boxed so that they go through the Object version, the single point
    // where the event is sent.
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
   * Walks the user objects from this node up toward the root, from the nearest outward, and
   * returns the closest enclosing DUnitImpl. It returns the element itself when that element is a
   * DUnitImpl, and null when none is found.
   */
  public static DUnitImpl getDUnitImpl(TreeNodeElement te) {
    DefaultMutableTreeNode tn = te.getTreeNode();
    Object path[] = tn.getUserObjectPath();
    for (int i = path.length - 1; i >= 0; i--) {
      if (path[i] instanceof DUnitImpl) {
        return (DUnitImpl) path[i];
      }
    }
    return null;
  }

  /**
   * Clone un objet (copie superficielle)
   */
  public Object clone() throws CloneNotSupportedException {
    try {
      // Shallow copy: the clone shares the converter array and the unit with the original, but
      // gets its own id, listener supports and tree node, so its events name the clone as source.
      DUnitImpl leclone = (DUnitImpl)super.clone();
      leclone.idNum = ++occNum;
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
   * Class objects are looked up on first use in equals and then cached. This is unsynchronized
   * lazy set-up, so a repeat lookup under concurrent use only redoes the same work.
   */
  static Class dUnitImplClass;static Class dCloneableClass;
  /**
   * Indicates whether some other object is "equal to" this one.
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else {
      if (obj == null) {
        return false;
      } else if (!(obj instanceof DUnitImpl)) {
        return false;
      }
      DUnitImpl o = (DUnitImpl)obj;
      Class unitImplClass = dUnitImplClass;
      if (unitImplClass == null) {
        try {
          unitImplClass = Class.forName("fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl");
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        dUnitImplClass = unitImplClass;
      }
      // super.equals, which is identity when the superclass is Object, is consulted only when the
      // superclass itself implements DCloneable.
      Class superClass = unitImplClass.getSuperclass();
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
      // Only the properties that isEqualProperty accepts are compared. The unit, the converters
      // and dataChanged never take part in equality.
      if (this.isEqualProperty("expression")) {
        if (this.expression == null) {
          if (o.expression != null) {
            return false;
          }
        }
        else if (!this.expression.equals(o.expression)) {
          return false;
        }
      }
      if (this.isEqualProperty("symbol")) {
        if (this.symbol == null) {
          if (o.symbol != null) {
            return false;
          }
        }
        else if (!this.symbol.equals(o.symbol)) {
          return false;
        }
      }
      if (this.isEqualProperty("format")) {
        if (this.format == null) {
          if (o.format != null) {
            return false;
          }
        }
        else if (!this.format.equals(o.format)) {
          return false;
        }
      }
      if (this.isEqualProperty("name")) {
        if (this.name == null) {
          if (o.name != null) {
            return false;
          }
        }
        else if (!this.name.equals(o.name)) {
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
    h = 31 * h + (this.isEqualProperty("expression") && this.expression != null ? this.expression.hashCode() : 0);
    h = 31 * h + (this.isEqualProperty("symbol") && this.symbol != null ? this.symbol.hashCode() : 0);
    h = 31 * h + (this.isEqualProperty("format") && this.format != null ? this.format.hashCode() : 0);
    h = 31 * h + (this.isEqualProperty("name") && this.name != null ? this.name.hashCode() : 0);
    return h;
  }

  /**
   * Set the objects properties with properties of an other object
   */
  public void setEqualTo(Object objclone) {
    try {
      // Throws ClassCastException when the argument is not a DUnitImpl. Each setter can be vetoed:
      // the first veto stops the copy, leaving the earlier properties copied and the later ones,
      // dataChanged included, untouched.
      DUnitImpl o = (DUnitImpl)objclone;
      if (this.isEqualProperty("expression")) {
        this.setExpression(o.expression);
      }
      if (this.isEqualProperty("symbol")) {
        this.setSymbol(o.symbol);
      }
      if (this.isEqualProperty("format")) {
        this.setFormat(o.format);
      }
      if (this.isEqualProperty("name")) {
        this.setName(o.name);
      }
      // Copies the modified flag last, so the flag set by the copy's own change events is replaced
      // by the flag of the source.
      this.setDataChanged(o.isDataChanged());
    }
    catch(java.beans.PropertyVetoException pe) {
      new fr.ralbetor.application.errtrace.AppliError(pe).processException();
    }
  }

  /**
   * isEqualProperty
   * return true si la propriété "propertyname" est comprise dans le test d'égalité
   */  
  public boolean isEqualProperty(String propertyname) {
    // Lists the properties used by equals and setEqualTo. A property added here is compared and
    // copied by both.
    if ("expression".equals(propertyname)) {
      return true;
    }
    if ("symbol".equals(propertyname)) {
      return true;
    }
    if ("format".equals(propertyname)) {
      return true;
    }
    if ("name".equals(propertyname)) {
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
    // Sends the event directly through propertyChangeListeners, and PropertyChangeSupport sends
    // nothing when the old and new flags are equal.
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
    // Uses the allocation id instead of a hash code, so each instance's text is distinct within
    // one run but not kept across serialization, because idNum is transient.
    return getClass().getName() + '@' + Integer.toString(this.idNum);
  }
}
