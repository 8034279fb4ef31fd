/*
 * Holds the properties of a unit alias (localized symbol, unit, format string, localized name,
 * format, name) as a bean whose setters each ask the vetoable listeners first, then store the
 * value, then fire a property change. A DataChangedListener is registered both at construction and
 * on each clone, and a dataChanged flag is kept beside the properties. equals and setEqualTo walk
 * the same six properties, each gated by isEqualProperty. Each instance takes a sequence number
 * from a static counter, which toString and, when no name is set, getName expose. A tree node
 * wraps the instance so getUnitAliasImpl can find the nearest alias along a tree path.
 */
package fr.ralbetor.javax.units.unitsetimpl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.UnitAlias;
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

public class UnitAliasImpl
implements UnitAlias, fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport, TreeNodeElement, XmlEventListener
{
	public static final String DTD2JAVA_VERSION = "1.0";
	private String localizedSymbol;
	private DUnit unit;
	private String formatStr;
	private String localizedName;
	private Format format;
	private String name;
	/**
	 * Counts constructed instances; each constructor takes the next value as its idNum, so the
	 * first instance gets 1 and the third gets 3.
	 */
	private static int occNum = 0;
	private transient int idNum;
	protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
	protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
	/**
	 * The node carries this alias as its user object and is built with allowsChildren false.
	 */
	protected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, false);
	protected transient boolean dataChanged;
	/**
	 * The idNum is assigned before any listener is registered, so toString is already meaningful
	 * when listeners are added.
	 */
	public UnitAliasImpl() {
		idNum = ++occNum;
		Object listenerObj;
		listenerObj = new DataChangedListener();
		// The listener is registered only for the listener interfaces it implements, so it can
		// receive veto checks, change events, or both.
		if(listenerObj instanceof VetoableChangeListener) {
			addVetoableChangeListener((VetoableChangeListener) listenerObj);
		}
		if(listenerObj instanceof PropertyChangeListener) {
			addPropertyChangeListener((PropertyChangeListener) listenerObj);
		}
	}
	/**
	 * Vetoing comes before the assignment, so a PropertyVetoException leaves the old value in
	 * place and no change event is fired.
	 */
	public void setLocalizedSymbol(String value) throws PropertyVetoException {
		String oldlocalizedSymbol = localizedSymbol;
		vetoableChangeListeners.fireVetoableChange("localizedSymbol", oldlocalizedSymbol, value);
		localizedSymbol = value;
		doFirePropertyChange("localizedSymbol", oldlocalizedSymbol, value);
	}
	public String getLocalizedSymbol() {
		return localizedSymbol;
	}
	public void setUnit(DUnit newUnit) throws PropertyVetoException {
		DUnit oldunit = unit;
		vetoableChangeListeners.fireVetoableChange("unit", oldunit, newUnit);
		unit = newUnit;
		doFirePropertyChange("unit", oldunit, newUnit);
	}
	public DUnit getUnit() {
		return unit;
	}
	public void setFormatStr(String value) throws PropertyVetoException {
		String oldformatStr = formatStr;
		vetoableChangeListeners.fireVetoableChange("formatStr", oldformatStr, value);
		formatStr = value;
		doFirePropertyChange("formatStr", oldformatStr, value);
	}
	public String getFormatStr() {
		return formatStr;
	}
	public void setLocalizedName(String value) throws PropertyVetoException {
		String oldlocalizedName = localizedName;
		vetoableChangeListeners.fireVetoableChange("localizedName", oldlocalizedName, value);
		localizedName = value;
		doFirePropertyChange("localizedName", oldlocalizedName, value);
	}
	public String getLocalizedName() {
		return localizedName;
	}
	public void setFormat(Format format) throws PropertyVetoException {
		Format oldformat = this.format;
		vetoableChangeListeners.fireVetoableChange("format", oldformat, format);
		this.format = format;
		doFirePropertyChange("format", oldformat, format);
	}
	public Format getFormat() {
		return format;
	}
	public void setName(String value) throws PropertyVetoException {
		String oldname = name;
		vetoableChangeListeners.fireVetoableChange("name", oldname, value);
		name = value;
		doFirePropertyChange("name", oldname, value);
	}
	/**
	 * With no name set, a name is built from toString with '@' and '$' turned into '.', e.g.
	 * "fr.ralbetor.javax.units.unitsetimpl.UnitAliasImpl.3".
	 */
	public String getName() {
		String result;
		result = name;
		// An explicitly set name, even an empty string, is returned unchanged; only null falls
		// back to the toString form.
		if(result == null) {
			result = toString();
			if(result != null) {
				result = result.replace('@', '.');
				result = result.replace('$', '.');
			}
		}
		return result;
	}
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
	/**
	 * The public fire methods and the protected doFirePropertyChange methods all end in the same
	 * PropertyChangeSupport, so listeners cannot tell them apart.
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
	 * Primitive values are boxed and sent through the Object overload, so every setter path ends
	 * in the same firing call.
	 */
	protected void doFirePropertyChange(String propertyName, int oldValue, int newValue){
		doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
	}
	protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue){
		doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
	}
	/**
	 * PropertyChangeSupport fires nothing when the old and new values are equal and non-null, so
	 * setting a property to its current value notifies no one.
	 */
	protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue){
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	/** get the TreeNode object.
	*/
	public DefaultMutableTreeNode getTreeNode(){
		return treeNode;
	}
	/** get the nearest UnitAliasImpl on the path of the TreeNodeElement.
	* @param te the TreeNodeElement.
	* @return the UnitAliasImpl, or null if none.
	*/
	public static UnitAliasImpl getUnitAliasImpl(TreeNodeElement te) {
		// getUserObjectPath lists user objects from the root down to te's own node, so scanning
		// from the end finds the closest alias first; for a path [root, alias A, alias B, leaf]
		// the result is B.
		DefaultMutableTreeNode tn = te.getTreeNode();
		Object[] path = tn.getUserObjectPath();
		for(int i = path.length - 1; i >= 0; i--){
			if(path[i] instanceof UnitAliasImpl){
				return (UnitAliasImpl) path[i];
			}
		}
		return null;
	}
	/**
	 * Shallow clone, but with its own listener supports and tree node.
	 */
	public Object clone() throws CloneNotSupportedException{
		try {
			UnitAliasImpl leclone = (UnitAliasImpl) super.clone();
			// super.clone copies the support and node references, so without these fresh instances
			// the clone would share the original's listeners and fire events with the original as
			// source.
			leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
			leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
			leclone.treeNode = new DefaultMutableTreeNode(leclone, false);
			// The clone gets its own DataChangedListener, as a newly constructed alias would;
			// idNum is copied, so the clone's toString matches the original's.
			Object listenerObj = new DataChangedListener();
			if(listenerObj instanceof VetoableChangeListener) {
				leclone.addVetoableChangeListener((VetoableChangeListener) listenerObj);
			}
			if(listenerObj instanceof PropertyChangeListener) {
				leclone.addPropertyChangeListener((PropertyChangeListener) listenerObj);
			}
			return leclone;
		} catch(CloneNotSupportedException ce) {
			// The failure is reported through AppliError and still rethrown to the caller.
			new AppliError(ce).processException();
			throw ce;
		}
	}
	/**
	 * Compares, null-safely, each property accepted by isEqualProperty; idNum, dataChanged,
	 * listeners and the tree node are never compared, so an alias equals its clone.
	 */
	public boolean equals(Object obj){
		Class cls;
		Class superClass;
		Class dCloneableClassRef;
		if(this == obj) {
			return true;
		} else if(obj == null) {
			return false;
		}
		// The instanceof test lets a subclass instance compare equal to a plain UnitAliasImpl on
		// these properties.
		if(!(obj instanceof UnitAliasImpl)) {
			return false;
		}
		UnitAliasImpl other = (UnitAliasImpl) obj;
		// Class objects are looked up by name once and cached in the static fields below; a
		// missing class is rethrown as NoClassDefFoundError.
		cls = unitAliasImplClass;
		if(cls == null) {
			try {
				cls = Class.forName("fr.ralbetor.javax.units.unitsetimpl.UnitAliasImpl");
			} catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			unitAliasImplClass = cls;
		}
		superClass = cls.getSuperclass();
		dCloneableClassRef = dCloneableClass;
		if(dCloneableClassRef == null) {
			try {
				dCloneableClassRef = Class.forName("fr.ralbetor.java.lang.DCloneable");
			} catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			dCloneableClass = dCloneableClassRef;
		}
		// super.equals is consulted only when the superclass is assignable to DCloneable.
		if(dCloneableClassRef.isAssignableFrom(superClass)){
			if(!super.equals(obj)) {
				return false;
			}
		}
		if(isEqualProperty("localizedSymbol")) {
			if(localizedSymbol == null) {
				if(other.localizedSymbol != null) {
					return false;
				}
			} else if(!localizedSymbol.equals(other.localizedSymbol)) {
				return false;
			}
		}
		if(isEqualProperty("unit")) {
			if(unit == null) {
				if(other.unit != null) {
					return false;
				}
			} else if(!unit.equals(other.unit)) {
				return false;
			}
		}
		if(isEqualProperty("formatStr")) {
			if(formatStr == null) {
				if(other.formatStr != null) {
					return false;
				}
			} else if(!formatStr.equals(other.formatStr)) {
				return false;
			}
		}
		if(isEqualProperty("localizedName")) {
			if(localizedName == null) {
				if(other.localizedName != null) {
					return false;
				}
			} else if(!localizedName.equals(other.localizedName)) {
				return false;
			}
		}
		if(isEqualProperty("format")) {
			if(format == null) {
				if(other.format != null) {
					return false;
				}
			} else if(!format.equals(other.format)) {
				return false;
			}
		}
		if(isEqualProperty("name")) {
			if(name == null) {
				if(other.name != null) {
					return false;
				}
			} else if(!name.equals(other.name)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Copies through the setters, so vetoes apply and each change fires an event; a
	 * non-UnitAliasImpl argument throws ClassCastException.
	 */
	public void setEqualTo(Object objClone){
		try {
			UnitAliasImpl other = (UnitAliasImpl) objClone;
			if(isEqualProperty("localizedSymbol")) {
				// A veto here or in any later setter stops the copy: properties already set stay
				// copied, the rest and dataChanged are left as they were, and the exception is
				// only reported.
				setLocalizedSymbol(other.localizedSymbol);
			}
			if(isEqualProperty("unit")) {
				setUnit(other.unit);
			}
			if(isEqualProperty("formatStr")) {
				setFormatStr(other.formatStr);
			}
			if(isEqualProperty("localizedName")) {
				setLocalizedName(other.localizedName);
			}
			if(isEqualProperty("format")) {
				setFormat(other.format);
			}
			if(isEqualProperty("name")) {
				setName(other.name);
			}
			// Runs after all property setters, so the flag ends equal to the source's flag
			// regardless of the events fired above.
			setDataChanged(other.isDataChanged());
		} catch(PropertyVetoException pe) {
			new AppliError(pe).processException();
		}
	}
	/**
	 * Lists the six properties that take part in equals and setEqualTo; any other name, including
	 * "dataChanged" or null, gives false, so a subclass override narrows both methods at once.
	 */
	public boolean isEqualProperty(String propertyname){
		if("localizedSymbol".equals(propertyname)) {
			return true;
		}
		if("unit".equals(propertyname)) {
			return true;
		}
		if("formatStr".equals(propertyname)) {
			return true;
		}
		if("localizedName".equals(propertyname)) {
			return true;
		}
		if("format".equals(propertyname)) {
			return true;
		}
		if("name".equals(propertyname)) {
			return true;
		}
		return false;
	}
	public boolean isDataChanged() {
		return dataChanged;
	}
	public boolean getDataChanged() {
		return isDataChanged();
	}
	/**
	 * Unlike the property setters, this fires no veto check, so the flag change cannot be refused;
	 * an unchanged value produces no event.
	 */
	public void setDataChanged(boolean b) {
		Boolean oldb = new Boolean(dataChanged);
		dataChanged = b;
		propertyChangeListeners.firePropertyChange("dataChanged", oldb, new Boolean(dataChanged));
	}
	public void xmlEvent(XmlEvent xev){
	}
	/**
	 * Lazily filled caches for the class lookups in equals, shared by all instances.
	 */
	static Class unitAliasImplClass;
	static Class dCloneableClass;
	/**
	 * Uses the runtime class name, so a subclass instance prints its own class, e.g.
	 * "fr.ralbetor.javax.units.unitsetimpl.UnitAliasImpl@3" for the third instance.
	 */
	public String toString(){
		return new StringBuffer(getClass().getName()).append('@').append(Integer.toString(idNum)).toString();
	}
}
