/*
 * Implements DataDimension as a bean that also carries a per-instance number used by toString, a
 * tree node wrapping itself, and a dataChanged flag. Each instance, and each clone, gets its own
 * listener supports plus a fresh DataChangedListener attached to whichever support kinds it fits.
 * equals and setEqualTo both walk the properties accepted by isEqualProperty, so unit is neither
 * compared nor copied. clone is shallow: property values are shared while listeners and tree node
 * are not.
 */
package fr.ralbetor.dimension.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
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

/**
 * Bean of a data dimension: id, name, unit string, unit and default units group name, each a
 * bound and vetoable property. Every setter asks the vetoable listeners first and tells the
 * property listeners after.
 */
public class DataDimensionImpl
implements DataDimension, fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport, TreeNodeElement, XmlEventListener
{
	public static final String DTD2JAVA_VERSION = "1.0";
	private String id;
	private String name;
	private String unitStr;
	private DUnit unit;
	private String defaultUnitsGroupName;
	/**
	 * Static counter shared by every instance; each constructor takes the next value.
	 */
	private static int occNum = 0;
	private transient int idNum;
	protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
	protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
	/**
	 * Tree node whose user object is this bean; false makes it a node that allows no children.
	 */
	protected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, false);
	/**
	 * Changed only through setDataChanged and setEqualTo, and not compared by equals.
	 */
	protected transient boolean dataChanged;
	public DataDimensionImpl() {
		// Pre-increment, so the first instance built gets idNum 1.
		idNum = ++occNum;
		Object listenerObj;
		listenerObj = new DataChangedListener();
		// The listener is tested against both listener interfaces so it lands on each support it
		// can serve and on none it cannot.
		if(listenerObj instanceof VetoableChangeListener) {
			addVetoableChangeListener((VetoableChangeListener) listenerObj);
		}
		if(listenerObj instanceof PropertyChangeListener) {
			addPropertyChangeListener((PropertyChangeListener) listenerObj);
		}
	}
	public void setId(String value) throws PropertyVetoException {
		String oldid = id;
		// A veto throws PropertyVetoException before the field is assigned, so a refused id leaves
		// the old value and fires no change event.
		vetoableChangeListeners.fireVetoableChange("id", oldid, value);
		id = value;
		// Fired after assignment so listeners reading getId see the new value; no event goes out
		// when old and new are equal and non-null.
		doFirePropertyChange("id", oldid, value);
	}
	public String getId() {
		return id;
	}
	public void setName(String value) throws PropertyVetoException {
		String oldname = name;
		vetoableChangeListeners.fireVetoableChange("name", oldname, value);
		name = value;
		doFirePropertyChange("name", oldname, value);
	}
	public String getName() {
		return name;
	}
	public void setUnitStr(String value) throws PropertyVetoException {
		String oldunitStr = unitStr;
		vetoableChangeListeners.fireVetoableChange("unitStr", oldunitStr, value);
		unitStr = value;
		doFirePropertyChange("unitStr", oldunitStr, value);
	}
	public String getUnitStr() {
		return unitStr;
	}
	/**
	 * Same veto-then-notify order as the other setters; unit and unitStr are separate fields, so
	 * setting one leaves the other as it was.
	 */
	public void setUnit(DUnit newUnit) throws PropertyVetoException {
		DUnit oldunit = unit;
		vetoableChangeListeners.fireVetoableChange("unit", oldunit, newUnit);
		unit = newUnit;
		doFirePropertyChange("unit", oldunit, newUnit);
	}
	public DUnit getUnit() {
		return unit;
	}
	public void setDefaultUnitsGroupName(String value) throws PropertyVetoException {
		String olddefaultUnitsGroupName = defaultUnitsGroupName;
		vetoableChangeListeners.fireVetoableChange("defaultUnitsGroupName", olddefaultUnitsGroupName, value);
		defaultUnitsGroupName = value;
		doFirePropertyChange("defaultUnitsGroupName", olddefaultUnitsGroupName, value);
	}
	public String getDefaultUnitsGroupName() {
		return defaultUnitsGroupName;
	}
	/**
	 * Registration methods synchronize on this bean; the fire methods do not take that lock.
	 */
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
	/**
	 * True if a listener is registered for every property or for propertyName alone.
	 */
	public synchronized boolean hasListeners(String propertyName) {
		return propertyChangeListeners.hasListeners(propertyName);
	}
	/**
	 * The public fire methods let outside code emit events on this bean without changing any
	 * field.
	 */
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
	/**
	 * The primitive overloads box their values and defer to the Object form, the single
	 * overridable point every setter notification passes through.
	 */
	protected void doFirePropertyChange(String propertyName, int oldValue, int newValue){
		doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
	}
	protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue){
		doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
	}
	protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue){
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	/** get the TreeNode object.
	*/
	public DefaultMutableTreeNode getTreeNode(){
		// The same node for the bean's whole life; only clone builds another.
		return treeNode;
	}
	/**
	 * Shallow clone, but with its own listener supports and tree node.
	 */
	public Object clone() throws CloneNotSupportedException{
		try {
			// super.clone copies every field, so the clone shares the property values and also
			// takes the same idNum and dataChanged.
			DataDimensionImpl leclone = (DataDimensionImpl) super.clone();
			// Without new supports and a new node, events fired on the clone would reach the
			// original's listeners with the original as source.
			leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
			leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
			leclone.treeNode = new DefaultMutableTreeNode(leclone, false);
			Object listenerObj = new DataChangedListener();
			if(listenerObj instanceof VetoableChangeListener) {
				leclone.addVetoableChangeListener((VetoableChangeListener) listenerObj);
			}
			if(listenerObj instanceof PropertyChangeListener) {
				leclone.addPropertyChangeListener((PropertyChangeListener) listenerObj);
			}
			return leclone;
		} catch(CloneNotSupportedException ce) {
			// The failure is reported through AppliError and then rethrown to the caller.
			new AppliError(ce).processException();
			throw ce;
		}
	}
	public boolean equals(Object obj){
		if(this == obj) {
			return true;
		} else if(obj == null) {
			return false;
		}
		// The instanceof test lets a subclass instance compare equal to a base instance with the
		// same properties.
		if(!(obj instanceof DataDimensionImpl)) {
			return false;
		}
		DataDimensionImpl other = (DataDimensionImpl) obj;
		// Both Class fields are filled lazily on the first equals call.
		if(dataDimensionImplClass == null) {
			dataDimensionImplClass = DataDimensionImpl.class;
		}
		if(dCloneableClass == null) {
			dCloneableClass = fr.ralbetor.java.lang.DCloneable.class;
		}
		// The superclass here is Object, which does not implement DCloneable, so this test is
		// false and super.equals is never consulted.
		if(dCloneableClass.isAssignableFrom(dataDimensionImplClass.getSuperclass())){
			if(!super.equals(obj)) {
				return false;
			}
		}
		// Example: two dimensions with the same id, name, unitStr and group name but different
		// unit objects are equal, since unit is filtered out; idNum and dataChanged are ignored
		// too.
		if(isEqualProperty("id") && !same(id, other.id)) {
			return false;
		}
		if(isEqualProperty("name") && !same(name, other.name)) {
			return false;
		}
		if(isEqualProperty("unitStr") && !same(unitStr, other.unitStr)) {
			return false;
		}
		if(isEqualProperty("unit") && !same(unit, other.unit)) {
			return false;
		}
		if(isEqualProperty("defaultUnitsGroupName") && !same(defaultUnitsGroupName, other.defaultUnitsGroupName)) {
			return false;
		}
		return true;
	}
	/**
	 * Null-safe equality: two nulls match, null against non-null does not.
	 */
	private static boolean same(Object a, Object b) {
		return (a == null) ? b == null : a.equals(b);
	}
	/**
	 * Copies through the setters, so each copied property can be vetoed and fires its own event; a
	 * non-DataDimensionImpl argument throws ClassCastException out of this method.
	 */
	public void setEqualTo(Object objClone){
		try {
			DataDimensionImpl other = (DataDimensionImpl) objClone;
			if(isEqualProperty("id")) {
				setId(other.id);
			}
			if(isEqualProperty("name")) {
				setName(other.name);
			}
			if(isEqualProperty("unitStr")) {
				setUnitStr(other.unitStr);
			}
			if(isEqualProperty("unit")) {
				setUnit(other.unit);
			}
			if(isEqualProperty("defaultUnitsGroupName")) {
				setDefaultUnitsGroupName(other.defaultUnitsGroupName);
			}
			// Copied last and unconditionally, with its own change event.
			setDataChanged(other.isDataChanged());
		} catch(PropertyVetoException pe) {
			new AppliError(pe).processException();
		}
	}
	/**
	 * Names the properties used by equals and setEqualTo; unit is not among them.
	 */
	public boolean isEqualProperty(String propertyname){
		if("id".equals(propertyname)) {
			return true;
		}
		if("name".equals(propertyname)) {
			return true;
		}
		if("unitStr".equals(propertyname)) {
			return true;
		}
		if("defaultUnitsGroupName".equals(propertyname)) {
			return true;
		}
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
	public void setDataChanged(boolean b) {
		// No veto step, so this change cannot be refused; setting the value it already has fires
		// nothing, since both Booleans are equal and non-null.
		Boolean oldb = new Boolean(dataChanged);
		dataChanged = b;
		propertyChangeListeners.firePropertyChange("dataChanged", oldb, new Boolean(dataChanged));
	}
	/**
	 * XML events are received but ignored here; DataDimensionImplEx registers the dimension.
	 */
	public void xmlEvent(XmlEvent xev){
	}
	/**
	 * Package-visible cache used by equals.
	 */
	static Class dataDimensionImplClass;
	static Class dCloneableClass;
	public String toString(){
		// Class name, '@' and idNum, for example fr.ralbetor.dimension.impl.DataDimensionImpl@3
		// for the third instance built; a clone prints its original's number.
		return new StringBuffer(getClass().getName()).append('@').append(Integer.toString(idNum)).toString();
	}
}
