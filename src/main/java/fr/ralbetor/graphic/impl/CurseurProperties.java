/*
 * Holds four integer settings as JavaBeans properties whose setters offer each new value to
 * vetoable-change listeners, store it only if none objects, then announce it to property-change
 * listeners. The constructor registers CurseurPropertiesRangeVetoListener, which tests the value
 * against the matching get...DataRange result. It also registers a DataChangedListener that
 * receives every change event of the instance. A dataChanged flag sits beside the properties and
 * is announced through the same support without a veto check. clone, equals and setEqualTo copy or
 * compare the four values, and a static counter numbers each instance for toString.
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.graphic.GraphicProperties;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.lang.DCloneable;

import java.beans.PropertyVetoException;

public abstract class CurseurProperties
       implements GraphicProperties, DCloneable, DataChangedSupport, DPropertyChangeSupport {

public static final String DTD2JAVA_VERSION = "1.0";


	public CurseurProperties() {
		// The shared static counter is bumped before it is copied, so the first instance of this
		// class or any subclass gets id 1, the next 2, and so on.
		occNum++;
		idNum = occNum;

		// Field initializers have already created both support objects when this body runs. With
		// this listener in place, every setter below rejects a value that its range refuses.
		this.addVetoableChangeListener(new CurseurPropertiesRangeVetoListener());

		// This listener is handed every property change event of the instance, including the
		// dataChanged one.
		fr.ralbetor.application.etat.DataChangedListener listener = new fr.ralbetor.application.etat.DataChangedListener();
		this.addPropertyChangeListener(listener);
	}


	/**
	 * styleTrait *
	 */
	private int styleTrait = 0;
	/**
	 * Setter of styleTrait
	 */
	public void setStyleTrait(int styleTrait) throws PropertyVetoException {
		// The veto is fired before the field is written, so a PropertyVetoException leaves
		// styleTrait as it was and no change event is sent. Both supports skip firing when the old
		// and new Integers are equal, so setting the current value is silent.
		int oldstyleTrait = this.styleTrait;
		Object oldstyleTraitObj = new Integer(oldstyleTrait);
		Object newstyleTraitObj = new Integer(styleTrait);
		vetoableChangeListeners.fireVetoableChange("styleTrait", oldstyleTraitObj, newstyleTraitObj);
		this.styleTrait = styleTrait;
		this.doFirePropertyChange("styleTrait", oldstyleTraitObj, newstyleTraitObj);
	}
	/**
	 * Getter of styleTrait
	 */
	public int getStyleTrait() { return styleTrait; }

	/**
	 * Liste des valeurs possibles pour styleTrait *
	 */
	public fr.ralbetor.units.DataRange getStyleTraitDataRange() throws fr.ralbetor.application.errtrace.AppliError {
		// A fresh range is built from the string "[0 3]" on each call. The range listener calls
		// this on the event source, so a subclass that overrides it changes what setStyleTrait
		// accepts.
		return new fr.ralbetor.units.IntegerRange("[0 3]");
	}

	/**
	 * sizeFontDynamique *
	 */
	private int sizeFontDynamique = 1;
	/**
	 * Setter of sizeFontDynamique
	 */
	public void setSizeFontDynamique(int sizeFontDynamique) throws PropertyVetoException {
		// Same order as setStyleTrait: veto check, then write, then change event. A refused value
		// leaves the field untouched.
		int oldsizeFontDynamique = this.sizeFontDynamique;
		Object oldsizeFontDynamiqueObj = new Integer(oldsizeFontDynamique);
		Object newsizeFontDynamiqueObj = new Integer(sizeFontDynamique);
		vetoableChangeListeners.fireVetoableChange("sizeFontDynamique", oldsizeFontDynamiqueObj, newsizeFontDynamiqueObj);
		this.sizeFontDynamique = sizeFontDynamique;
		this.doFirePropertyChange("sizeFontDynamique", oldsizeFontDynamiqueObj, newsizeFontDynamiqueObj);
	}
	/**
	 * Getter of sizeFontDynamique
	 */
	public int getSizeFontDynamique() { return sizeFontDynamique; }

	/**
	 * Liste des valeurs possibles pour sizeFontDynamique *
	 */
	public fr.ralbetor.units.DataRange getSizeFontDynamiqueDataRange() throws fr.ralbetor.application.errtrace.AppliError {
		// sizeFontDynamique, epaisseurTrait and sizeFontStatique all use the same range string "[1
		// 5]".
		return new fr.ralbetor.units.IntegerRange("[1 5]");
	}

	/**
	 * epaisseurTrait *
	 */
	private int epaisseurTrait = 1;
	/**
	 * Setter of epaisseurTrait
	 */
	public void setEpaisseurTrait(int epaisseurTrait) throws PropertyVetoException {
		int oldepaisseurTrait = this.epaisseurTrait;
		Object oldepaisseurTraitObj = new Integer(oldepaisseurTrait);
		Object newepaisseurTraitObj = new Integer(epaisseurTrait);
		vetoableChangeListeners.fireVetoableChange("epaisseurTrait", oldepaisseurTraitObj, newepaisseurTraitObj);
		this.epaisseurTrait = epaisseurTrait;
		this.doFirePropertyChange("epaisseurTrait", oldepaisseurTraitObj, newepaisseurTraitObj);
	}
	/**
	 * Getter of epaisseurTrait
	 */
	public int getEpaisseurTrait() { return epaisseurTrait; }

	/**
	 * Liste des valeurs possibles pour epaisseurTrait *
	 */
	public fr.ralbetor.units.DataRange getEpaisseurTraitDataRange() throws fr.ralbetor.application.errtrace.AppliError {
		return new fr.ralbetor.units.IntegerRange("[1 5]");
	}

	/**
	 * sizeFontStatique *
	 */
	private int sizeFontStatique = 1;
	/**
	 * Setter of sizeFontStatique
	 */
	public void setSizeFontStatique(int sizeFontStatique) throws PropertyVetoException {
		int oldsizeFontStatique = this.sizeFontStatique;
		Object oldsizeFontStatiqueObj = new Integer(oldsizeFontStatique);
		Object newsizeFontStatiqueObj = new Integer(sizeFontStatique);
		vetoableChangeListeners.fireVetoableChange("sizeFontStatique", oldsizeFontStatiqueObj, newsizeFontStatiqueObj);
		this.sizeFontStatique = sizeFontStatique;
		this.doFirePropertyChange("sizeFontStatique", oldsizeFontStatiqueObj, newsizeFontStatiqueObj);
	}
	/**
	 * Getter of sizeFontStatique
	 */
	public int getSizeFontStatique() { return sizeFontStatique; }

	/**
	 * Liste des valeurs possibles pour sizeFontStatique *
	 */
	public fr.ralbetor.units.DataRange getSizeFontStatiqueDataRange() throws fr.ralbetor.application.errtrace.AppliError {
		return new fr.ralbetor.units.IntegerRange("[1 5]");
	}


	//
	// Gestion des listeners de changement de PROPRIETES.
	//
	protected transient java.beans.PropertyChangeSupport propertyChangeListeners = new java.beans.PropertyChangeSupport(this);;
	/**
	 * Both supports are transient and bound to this instance as event source, so clone swaps in
	 * new ones for the copy.
	 */
	protected transient java.beans.VetoableChangeSupport vetoableChangeListeners = new java.beans.VetoableChangeSupport(this);;

	public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
		propertyChangeListeners.addPropertyChangeListener(listener);
	}
	public synchronized void addPropertyChangeListener(String propertyName, java.beans.PropertyChangeListener listener) {
		propertyChangeListeners.addPropertyChangeListener(propertyName, listener);
	}
	public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
		propertyChangeListeners.removePropertyChangeListener(listener);
	}
	public synchronized void removePropertyChangeListener(String propertyName, java.beans.PropertyChangeListener listener) {
		propertyChangeListeners.removePropertyChangeListener(propertyName, listener);
	}
	public synchronized boolean hasListeners(String propertyName) {
		return propertyChangeListeners.hasListeners(propertyName);
	}
	public void firePropertyChange(java.beans.PropertyChangeEvent evt) {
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

	public synchronized void addVetoableChangeListener(java.beans.VetoableChangeListener l) {
		vetoableChangeListeners.addVetoableChangeListener(l);
	}
	public synchronized void removeVetoableChangeListener(java.beans.VetoableChangeListener l) {
		vetoableChangeListeners.removeVetoableChangeListener(l);
	}

	protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
		doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
	}
	protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
	}
	protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}


	//
	// METHODES de duplication et de comparaison
	//
	/**
	 * Clone : shallow clone
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		try {
			// The copy shares the counter id with the source. It gets its own listener support
			// objects, holding the same default listeners as the constructor registers.
			CurseurProperties leclone = (CurseurProperties)super.clone();
			// If the copied references were kept, the clone would fire through the source's
			// supports, so its events would name the source and reach the source's listeners.
			leclone.propertyChangeListeners = new java.beans.PropertyChangeSupport(leclone);
			leclone.vetoableChangeListeners = new java.beans.VetoableChangeSupport(leclone);
			leclone.addVetoableChangeListener(new CurseurPropertiesRangeVetoListener());
			leclone.addPropertyChangeListener(new fr.ralbetor.application.etat.DataChangedListener());
			return leclone;
		}
		catch (CloneNotSupportedException ce) {
			// The failure is reported through AppliError and then rethrown, so callers still see
			// it.
			new AppliError(ce).processException();
			throw ce;
		}
	}

	/**
	 * hashCode undefined
	 */
	@Override
	public int hashCode() {
		// Any hash-based use, such as a HashMap key or HashSet element, throws here. Instances can
		// only be compared through equals.
		throw new RuntimeException("hashCode undefined !");
	}

	/**
	 * equals : Test d'identite
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if ( (obj != null) && (obj instanceof CurseurProperties) ) {
			// The superclass is Object, which implements no interface, so this test is false and
			// Object's identity equals is never reached.
			if (DCloneable.class.isAssignableFrom(CurseurProperties.class.getSuperclass()) && !super.equals(obj) ) return false; // (super != Object) appel equals super
			CurseurProperties o = (CurseurProperties )obj;
			// Only the four properties count; dataChanged and the id are ignored. A fresh clone
			// therefore equals its source, and instances of different subclasses with the same
			// values are equal.
			if ( styleTrait != o.styleTrait ) return false;
			if ( sizeFontDynamique != o.sizeFontDynamique ) return false;
			if ( epaisseurTrait != o.epaisseurTrait ) return false;
			if ( sizeFontStatique != o.sizeFontStatique ) return false;
			return true;
		} else return false;
	}

	/**
	 * setEqualTo
	 */
	public void setEqualTo(Object objclone) {
		try {
			// A non-CurseurProperties argument throws a ClassCastException, which is not caught.
			// Values go through the setters, so each is range-checked and announced. A veto is
			// only reported, and it stops the copy with the earlier properties already changed.
			CurseurProperties o = (CurseurProperties )objclone;
			setStyleTrait(o.styleTrait);
			setSizeFontDynamique(o.sizeFontDynamique);
			setEpaisseurTrait(o.epaisseurTrait);
			setSizeFontStatique(o.sizeFontStatique);
			// The flag is copied last, after the four setters have fired their change events.
			setDataChanged(o.isDataChanged());
		} catch (PropertyVetoException pe) {
			new AppliError(pe).processException();
		}
	}

	/**
	 * isEqualProperty
	 */
	public boolean isEqualProperty(String propertyname) {
		// Only the four bean properties answer true; dataChanged, any other name and null give
		// false.
		if ( "styleTrait".equals(propertyname) ) return true;
		if ( "sizeFontDynamique".equals(propertyname) ) return true;
		if ( "epaisseurTrait".equals(propertyname) ) return true;
		if ( "sizeFontStatique".equals(propertyname) ) return true;
		return false;
	}

	/**
	 * Methodes venant de DataChangedSupport
	 */
	private transient boolean dataChanged; // Non Beans Property
	public boolean isDataChanged() {
		return this.dataChanged;
	}
	public boolean getDataChanged() {
		return this.isDataChanged();
	}
	public void setDataChanged(boolean changed) {
		// The event goes straight to the change support, so dataChanged is never vetoed, and no
		// event fires when the value is unchanged.
		Boolean oldb = this.dataChanged;
		this.dataChanged = changed;
		this.propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(this.dataChanged));
	}

	// GENERATION DES IDENTIFIANTS, auto-increment
	private static int occNum = 0;
	private transient int idNum;
	/**
	 * toString
	 */
	@Override
	public String toString() {
		// The third instance created prints its class name followed by @3. A clone prints the same
		// number as its source.
		return this.getClass().getName() + '@' + Integer.toString(idNum);
	}

}
