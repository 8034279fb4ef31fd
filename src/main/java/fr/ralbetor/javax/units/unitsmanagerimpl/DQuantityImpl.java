package fr.ralbetor.javax.units.unitsmanagerimpl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.units.DQuantity;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

import ucar.units.BaseQuantity;

public abstract class DQuantityImpl extends BaseQuantity
   implements DQuantity,
   		fr.ralbetor.java.lang.DCloneable,
		DataChangedSupport,
		DPropertyChangeSupport,
		TreeNodeElement,
		XmlEventListener {
   public static final String DTD2JAVA_VERSION = "1.0";


// Fixed Property dimensionless
   private boolean dimensionless;
// Fixed Property symbol
   private String symbol;
// Fixed Property localizedName
   private String localizedName;
// Fixed Property baseUnit
   private transient DUnit baseUnit;
// Fixed Property name
   private String name;

   private static int occNum = 0;
   private transient int idNum;
   protected transient PropertyChangeSupport propertyChangeListeners;
   protected transient VetoableChangeSupport vetoableChangeListeners;
   protected transient DefaultMutableTreeNode treeNode;
   protected transient boolean dataChanged;


/**
 * DQuantityImpl default constructor
 *
 */
   public DQuantityImpl()
      {
      // ucar.units 4.5.5 has no BaseQuantity(): its name and symbol are read through getName and
      // getSymbol, overridden here
      super(null, null, true);
      propertyChangeListeners = new PropertyChangeSupport(this);
      vetoableChangeListeners = new VetoableChangeSupport(this);
      // The tree node holds this object as its user object and is created with children
      // disallowed.
      treeNode = new DefaultMutableTreeNode(this, false);
      // The counter is static and shared by all subclasses, so each instance gets a distinct
      // number starting at 1 in creation order. idNum is transient and is not restored from a
      // serialized form.
      idNum = ++occNum;
      Object listenerObj;
      // A DataChangedListener is registered on every new instance, as vetoable listener and/or
      // property listener depending on which interfaces it implements.
      listenerObj = new DataChangedListener();
      if ( listenerObj instanceof VetoableChangeListener )
         addVetoableChangeListener((VetoableChangeListener) listenerObj);
      if ( listenerObj instanceof PropertyChangeListener )
         addPropertyChangeListener((PropertyChangeListener) listenerObj);
      }


/**
 * @param newDimensionless boolean
 */
   public void setDimensionless(boolean newDimensionless)
      throws PropertyVetoException
      {
      boolean olddimensionless = dimensionless;
      // The values are boxed so the same objects go to both the vetoable check and the property
      // event.
      Object olddimensionlessObj = new Boolean(olddimensionless);
      Object newdimensionlessObj = new Boolean(newDimensionless);
      // Vetoable listeners are asked before the field changes; a veto leaves the old value in
      // place and no property event is sent.
      vetoableChangeListeners.fireVetoableChange("dimensionless", olddimensionlessObj, newdimensionlessObj);
      dimensionless = newDimensionless; 
      doFirePropertyChange("dimensionless", olddimensionlessObj, newdimensionlessObj);
      }
/**
 * @return boolean
 */
   public boolean getDimensionless() {
      return dimensionless;
      }


/**
 * @param newSymbol String
 */
   public void setSymbol(String newSymbol)
      throws PropertyVetoException
      {
      String oldsymbol = symbol;
      // Same order as the other setters: veto check, assignment, then the change event.
      vetoableChangeListeners.fireVetoableChange("symbol", oldsymbol, newSymbol);
      symbol = newSymbol; 
      doFirePropertyChange("symbol", oldsymbol, newSymbol);
      }
/**
 * @return String
 */
   public String getSymbol() {
      return symbol;
      }


/**
 * @param newLocalizedName String
 */
   public void setLocalizedName(String newLocalizedName)
      throws PropertyVetoException
      {
      String oldlocalizedName = localizedName;
      vetoableChangeListeners.fireVetoableChange("localizedName", oldlocalizedName, newLocalizedName);
      localizedName = newLocalizedName; 
      doFirePropertyChange("localizedName", oldlocalizedName, newLocalizedName);
      }
/**
 * @return String
 */
   public String getLocalizedName() {
      return localizedName;
      }


/**
 * @param newBaseUnit DUnit
 */
   public void setBaseUnit(DUnit newBaseUnit)
      throws PropertyVetoException
      {
      DUnit oldbaseUnit = baseUnit;
      // baseUnit is transient, so it is not written when this object is serialized.
      vetoableChangeListeners.fireVetoableChange("baseUnit", oldbaseUnit, newBaseUnit);
      baseUnit = newBaseUnit; 
      doFirePropertyChange("baseUnit", oldbaseUnit, newBaseUnit);
      }
/**
 * @return DUnit
 */
   public DUnit getBaseUnit() {
      return baseUnit;
      }


/**
 * @param newName String
 */
   public void setName(String newName)
      throws PropertyVetoException
      {
      String oldname = name;
      vetoableChangeListeners.fireVetoableChange("name", oldname, newName);
      name = newName; 
      doFirePropertyChange("name", oldname, newName);
      }
/**
 * Returns the name, or a name derived from the class name and creation number when none is set.
 *
 * @return String
 */
   public String getName() {
      // Without a set name this falls back to class@number with '@' and '$' turned into '.', so an
      // inner class Outer$Inner numbered 7 yields "Outer.Inner.7".
      if ( name != null ) return name;
      // toString is final in ucar.units 4.5.5 (getID, which calls getName)
      String s = new StringBuffer(getClass().getName()).append('@').append(Integer.toString(idNum)).toString();
      if ( s == null ) return s;
      s = s.replace('@', '.');
      s = s.replace('$', '.');
      return s;
      }



   /**
    * Registration is ignored silently when the listener support is null.
    */
   public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
      if ( propertyChangeListeners != null )
         propertyChangeListeners.addPropertyChangeListener(l);
      }

   public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
      if ( propertyChangeListeners != null )
         propertyChangeListeners.addPropertyChangeListener(propertyName, l);
      }

   public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
      if ( propertyChangeListeners != null )
         propertyChangeListeners.removePropertyChangeListener(l);
      }

   public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
      if ( propertyChangeListeners != null )
         propertyChangeListeners.removePropertyChangeListener(propertyName, l);
      }

   /**
    * Reports false when there is no listener support.
    */
   public synchronized boolean hasListeners(String propertyName) {
      if ( propertyChangeListeners != null )
         return propertyChangeListeners.hasListeners(propertyName);
      else
         return false;
      }

   public void firePropertyChange(PropertyChangeEvent evt) {
      if ( propertyChangeListeners != null )
         propertyChangeListeners.firePropertyChange(evt);
      }

   public void firePropertyChange(String propertyName,
                                  boolean oldValue,
                                  boolean newValue) {
      if ( propertyChangeListeners != null )
         propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
      }

   public void firePropertyChange(String propertyName,
                                  int oldValue,
                                  int newValue) {
      if ( propertyChangeListeners != null )
         propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
      }

   public void firePropertyChange(String propertyName,
                                  Object oldValue,
                                  Object newValue) {
      if ( propertyChangeListeners != null )
         propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
      }

   public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
      if ( vetoableChangeListeners != null )
         vetoableChangeListeners.addVetoableChangeListener(l);
      }

   public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
      if ( vetoableChangeListeners != null )
         vetoableChangeListeners.removeVetoableChangeListener(l);
      }
/**
 * The doFirePropertyChange methods do not fire events if old and new values are equals.
 * Use them instead of firePropertyChange in set methods (They also handle the null listener).
 *
 * @param propertyName The name of the property that has changed.
 *
 * @param oldValue The old property value.
 *
 * @param newValue The new property value.
 *
 */
   protected void doFirePropertyChange(String propertyName,
                                       int oldValue,
                                       int newValue) {
      // Boxes the ints and forwards them to the Object form, which fires the event.
      doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
      }
/**
 * The doFirePropertyChange methods do not fire events if old and new values are equals.
 * Use them instead of firePropertyChange in set methods (They also handle the null listener).
 *
 * @param propertyName The name of the property that has changed.
 *
 * @param oldValue The old property value.
 *
 * @param newValue The new property value.
 *
 */
   protected void doFirePropertyChange(String propertyName,
                                       boolean oldValue,
                                       boolean newValue) {
      // Boxes the booleans and forwards them to the Object form, which fires the event.
      doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
      }
/**
 * The doFirePropertyChange methods do not fire events if old and new values are equals.
 * Use them instead of firePropertyChange in set methods (They also handle the null listener).
 *
 * @param propertyName The name of the property that has changed.
 *
 * @param oldValue The old property value.
 *
 * @param newValue The new property value.
 *
 */
   protected void doFirePropertyChange(String propertyName,
                                       Object oldValue,
                                       Object newValue) {
      // The listener support objects are transient and can be null after deserialization, so every
      // use of them is guarded.
      if ( propertyChangeListeners != null )
          propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
      }


   public DefaultMutableTreeNode getTreeNode() {
      return treeNode;
      }

   /**
    * The node's user object path is scanned from the node itself up to the root, so the nearest
    * enclosing DQuantityImpl wins; null is returned when none is found.
    */
   public static DQuantityImpl getDQuantityImpl(TreeNodeElement te) {
      DefaultMutableTreeNode tn = te.getTreeNode();
      Object path[] = tn.getUserObjectPath();
      for ( int i = path.length - 1; i >= 0; i-- )
         if ( path[i] instanceof DQuantityImpl )
            return (DQuantityImpl) path[i];
      return null;
      }

   private static Class dQuantityImplClass;
   private static Class dCloneableClass;
   /**
    * The copy comes from the superclass clone. A CloneNotSupportedException is passed to
    * AppliError and then rethrown to the caller.
    */
   public Object clone() throws CloneNotSupportedException {
      try {
         DQuantityImpl copy = (DQuantityImpl) super.clone();
         copy.propertyChangeListeners = new PropertyChangeSupport(copy);
         copy.vetoableChangeListeners = new VetoableChangeSupport(copy);
         copy.treeNode = new DefaultMutableTreeNode(copy, false);
         DataChangedListener listenerObj = new DataChangedListener();
         if ( ((Object) listenerObj) instanceof VetoableChangeListener )
            copy.addVetoableChangeListener((VetoableChangeListener) (Object) listenerObj);
         if ( ((Object) listenerObj) instanceof PropertyChangeListener )
            copy.addPropertyChangeListener((PropertyChangeListener) (Object) listenerObj);
         return copy;
      } catch (CloneNotSupportedException ce) {
         new AppliError(ce).processException();
         throw ce;
      }
      }

   public boolean equals(Object obj) {
      if ( this == obj ) return true;
      if ( obj == null ) return false;
      if ( (obj instanceof DQuantityImpl) == false ) return false;
      DQuantityImpl o = (DQuantityImpl) obj;
      // The Class objects are looked up once by name and cached in static fields, so later calls
      // skip Class.forName; a missing class becomes a NoClassDefFoundError.
      Class quantityClass = dQuantityImplClass;
      if ( quantityClass == null ) {
         try { quantityClass = Class.forName("fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl"); }
         catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
         dQuantityImplClass = quantityClass;
         }
      Class superClass = quantityClass.getSuperclass();
      Class cloneableClass = dCloneableClass;
      if ( cloneableClass == null ) {
         try { cloneableClass = Class.forName("fr.ralbetor.java.lang.DCloneable"); }
         catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
         dCloneableClass = cloneableClass;
         }
      // Only delegate to the superclass comparison when it is itself a DCloneable bean
      if ( cloneableClass.isAssignableFrom(superClass) && super.equals(obj) == false ) return false;
      // Each property is compared only when isEqualProperty accepts its name, so equals,
      // setEqualTo and isEqualProperty must list the same names. baseUnit is never among them and
      // never affects equality.
      if ( isEqualProperty("dimensionless") && dimensionless != o.dimensionless ) return false;
      if ( isEqualProperty("symbol") ) {
         if ( symbol == null ) {
            if ( o.symbol != null ) return false;
         }
         else {
            if ( symbol.equals(o.symbol) == false ) return false;
            }
         }
      if ( isEqualProperty("localizedName") ) {
         if ( localizedName == null ) {
            if ( o.localizedName != null ) return false;
         }
         else {
            if ( localizedName.equals(o.localizedName) == false ) return false;
            }
         }
      if ( isEqualProperty("name") ) {
         if ( name == null ) {
            if ( o.name != null ) return false;
         }
         else {
            if ( name.equals(o.name) == false ) return false;
            }
         }
      return true;
      }

   /**
    * Copies the compared properties through their setters, so veto checks and change events run
    * for each one. A veto stops the remaining copies and is passed to AppliError instead of being
    * thrown.
    */
   public void setEqualTo(Object objclone) {
      try {
         DQuantityImpl o = (DQuantityImpl) objclone;
         if ( isEqualProperty("dimensionless") ) setDimensionless(o.dimensionless);
         if ( isEqualProperty("symbol") ) setSymbol(o.symbol);
         if ( isEqualProperty("localizedName") ) setLocalizedName(o.localizedName);
         if ( isEqualProperty("name") ) setName(o.name);
         // The copy also takes over the source's changed flag, after the setters above may have
         // fired their own events.
         setDataChanged(o.isDataChanged());
         } catch (PropertyVetoException pe) { new AppliError(pe).processException(); }
      }

   public boolean isEqualProperty(String propertyname) {
      if ( "dimensionless".equals(propertyname) ) return true;
      if ( "symbol".equals(propertyname) ) return true;
      if ( "localizedName".equals(propertyname) ) return true;
      if ( "name".equals(propertyname) ) return true;
      return false;
      }

   public boolean isDataChanged() {
      return dataChanged;
      }

   /**
    * Bean-style alias of isDataChanged.
    */
   public boolean getDataChanged() {
      return isDataChanged();
      }

   /**
    * The event is fired even when the flag is unchanged only if the values differ, because
    * PropertyChangeSupport skips equal non-null values.
    */
   public void setDataChanged(boolean newDataChanged) {
      Boolean oldDataChanged = new Boolean(dataChanged);
      dataChanged = newDataChanged;
      propertyChangeListeners.firePropertyChange("dataChanged", oldDataChanged, new Boolean(dataChanged));
      }

   /**
    * XML events are accepted and ignored.
    */
   public void xmlEvent(XmlEvent event) {
      }
   }
