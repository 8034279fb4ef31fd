/*
 * Abstract bean holding a double value and a DataDimensionImpl, each a bound and vetoable
 * property. Each setter first offers the change to the vetoable listeners, which can refuse it by
 * throwing PropertyVetoException before the field is touched. Only an accepted change is stored
 * and then announced to the property-change listeners through doFirePropertyChange. equals and
 * setEqualTo compare and copy only the properties for which isEqualProperty answers true. toString
 * identifies an instance by a creation sequence number rather than by its contents.
 */
package fr.ralbetor.dimension.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionedNumber;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * Bean of a double value on one dimension: val and dataDimension, each a bound and vetoable
 * property.
 */
public abstract class DimensionedDouble extends DimensionedNumber
implements fr.ralbetor.java.lang.DCloneable, DPropertyChangeSupport
{
	public static final String DTD2JAVA_VERSION = "1.0";
	private double val;
	private DataDimensionImpl dataDimension;
	/**
	 * Static counter shared by every instance; each instance's idNum initializer increments it, so
	 * the first instance built gets 1, the second 2, and so on.
	 */
	private static int occNum = 0;
	private transient int idNum = ++occNum;
	/**
	 * Both support objects report this bean as the event source; being transient, they are not
	 * part of the serialized state.
	 */
	protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
	protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);

	public void setVal(double d) throws PropertyVetoException {
		// Boxed old and new values are needed because the support classes take Objects; when they
		// are equal and non-null, neither the veto nor the change event is fired.
		Double oldval = new Double(val);
		Double newval = new Double(d);
		// Veto comes first: if a listener throws, val keeps its old value and no property change
		// is announced.
		vetoableChangeListeners.fireVetoableChange("val", oldval, newval);
		val = d;
		doFirePropertyChange("val", oldval, newval);
	}
	public double getVal() {
		return val;
	}
	public void setDataDimension(DataDimensionImpl d) throws PropertyVetoException {
		DataDimensionImpl olddataDimension = dataDimension;
		vetoableChangeListeners.fireVetoableChange("dataDimension", olddataDimension, d);
		dataDimension = d;
		doFirePropertyChange("dataDimension", olddataDimension, d);
	}
	public DataDimensionImpl getDataDimension() {
		return dataDimension;
	}
	/**
	 * Same object as getDataDimension, exposed through the DataDimension type.
	 */
	public DataDimension getDimension() {
		return getDataDimension();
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
	 * These public fire overloads bypass doFirePropertyChange, so overriding that hook affects
	 * only the two setters.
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
	 * Single hook through which both setters announce an accepted change.
	 */
	protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue){
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	/**
	 * Shallow clone: the dimension is shared with the original.
	 */
	public Object clone() throws CloneNotSupportedException{
		try {
			return super.clone();
		} catch(CloneNotSupportedException ce) {
			// The failure is reported through AppliError and then rethrown unchanged to the
			// caller.
			new AppliError(ce).processException();
			throw ce;
		}
	}
	public boolean equals(Object obj){
		if(this == obj) {
			return true;
		} else if(!(obj instanceof DimensionedDouble)) {
			return false;
		}
		DimensionedDouble other = (DimensionedDouble) obj;
		// Primitive != comparison: a NaN val never matches, even another NaN, while 0.0 and -0.0
		// match.
		if(isEqualProperty("val") && val != other.val) {
			return false;
		}
		if(isEqualProperty("dataDimension")) {
			// Null-safe comparison: two null dimensions count as equal, and a null dimension never
			// equals a non-null one.
			if(dataDimension == null) {
				if(other.dataDimension != null) {
					return false;
				}
			} else if(!dataDimension.equals(other.dataDimension)) {
				return false;
			}
		}
		return true;
	}
	public void setEqualTo(Object objClone){
		try {
			// A non-DimensionedDouble argument throws ClassCastException, which is not caught
			// here.
			DimensionedDouble other = (DimensionedDouble) objClone;
			if(isEqualProperty("val")) {
				// If this set is vetoed, the exception leaves the try block, so dataDimension is
				// not copied; the veto is only reported.
				setVal(other.val);
			}
			if(isEqualProperty("dataDimension")) {
				setDataDimension(other.dataDimension);
			}
		} catch(PropertyVetoException pe) {
			new AppliError(pe).processException();
		}
	}
	/**
	 * Public and overridable: a subclass answering false for a name removes that property from
	 * both equals and setEqualTo.
	 */
	public boolean isEqualProperty(String propertyname){
		if("val".equals(propertyname)) {
			return true;
		}
		if("dataDimension".equals(propertyname)) {
			return true;
		}
		return false;
	}
	public String toString(){
		// Built from the runtime class name and idNum, for example "<class name>@3" for the third
		// instance created.
		return new StringBuffer(getClass().getName()).append('@').append(Integer.toString(idNum)).toString();
	}
}
