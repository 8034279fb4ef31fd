/*
 * Holds a grid object's two line counts, nbTraitsV and nbTraitsH (both 11 by default), and an
 * optional nested QuadrillageProperties. Each is a bean property set through a veto round followed
 * by a change event. Unlike MarqueurProperties, the constructor adds only a DataChangedListener,
 * so no range listener checks these counts unless a caller registers one. clone, equals and
 * setEqualTo treat the nested properties as owned: clone copies the object, equals compares it by
 * value, and setEqualTo copies into it rather than sharing the other instance's object.
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.graphic.implextend.GraphicObjectImplEx;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

public class Quadrillage extends GraphicObjectImplEx
									implements fr.ralbetor.java.lang.DCloneable,
											DataChangedSupport,
											DPropertyChangeSupport {
	
	public final static String DTD2JAVA_VERSION = "1.0" ;
	private int nbTraitsV = 11;
	/**
	 * A veto leaves nbTraitsV unchanged. Setting the current value sends no events, because the
	 * boxed old and new values are equal.
	 */
	public void setNbTraitsV(int value) throws PropertyVetoException {
		int oldnbTraitsV = this.nbTraitsV;
		Integer oldnbTraitsVObj = new Integer(oldnbTraitsV);
		Integer newnbTraitsVObj = new Integer(value);
		this.vetoableChangeListeners.fireVetoableChange("nbTraitsV",oldnbTraitsVObj,newnbTraitsVObj);
		this.nbTraitsV = value;
		doFirePropertyChange("nbTraitsV",oldnbTraitsVObj,newnbTraitsVObj);
	}
	public int getNbTraitsV() {
		return this.nbTraitsV;
	}

	private int nbTraitsH = 11;
	public void setNbTraitsH(int value) throws PropertyVetoException {
		int oldnbTraitsH = this.nbTraitsH;
		Integer oldnbTraitsHObj = new Integer(oldnbTraitsH);
		Integer newnbTraitsHObj = new Integer(value);
		this.vetoableChangeListeners.fireVetoableChange("nbTraitsH",oldnbTraitsHObj,newnbTraitsHObj);
		this.nbTraitsH = value;
		doFirePropertyChange("nbTraitsH",oldnbTraitsHObj,newnbTraitsHObj);
	}
	public int getNbTraitsH() {
		return this.nbTraitsH;
	}

	private QuadrillageProperties quadrillageProperties;
	/**
	 * Objects that are equal by QuadrillageProperties.equals skip both events. Null over null
	 * still fires them, since the support classes only skip when both values are non-null.
	 */
	public void setQuadrillageProperties(QuadrillageProperties value) throws PropertyVetoException {
		QuadrillageProperties oldquadrillageProperties = this.quadrillageProperties;
		this.vetoableChangeListeners.fireVetoableChange("quadrillageProperties",oldquadrillageProperties,value);
		this.quadrillageProperties = value;
		doFirePropertyChange("quadrillageProperties",oldquadrillageProperties,value);
	}
	public QuadrillageProperties getQuadrillageProperties() {
		return this.quadrillageProperties;
	}

	/**
	 * Takes the next number from this class's own static counter for toString. No veto listener is
	 * registered, so the counts accept any int here.
	 */
	public Quadrillage() {
		this.idNum = ++occNum;
		DataChangedListener listener = new DataChangedListener();
		addPropertyChangeListener(listener);
	}
	private static int occNum = 0;
	private transient int idNum;
	
	/**
	 * These are transient and are null-checked below for the same reasons as in
	 * MarqueurProperties: they are null after default deserialization or before these initializers
	 * run.
	 */
	protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
	protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
	
	public synchronized void addPropertyChangeListener( PropertyChangeListener listener ) {
		if ( this.propertyChangeListeners != null ) this.propertyChangeListeners.addPropertyChangeListener( listener );
	}
	public synchronized void addPropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
		if ( this.propertyChangeListeners != null ) this.propertyChangeListeners.addPropertyChangeListener( propertyName, listener );
	}
	public synchronized void removePropertyChangeListener( PropertyChangeListener listener ) {
		if ( this.propertyChangeListeners != null ) this.propertyChangeListeners.removePropertyChangeListener( listener );
	}
	public synchronized void removePropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
		if ( this.propertyChangeListeners != null ) this.propertyChangeListeners.removePropertyChangeListener( propertyName, listener );
	}
	public synchronized boolean hasListeners( String propertyName ) {
		if ( this.propertyChangeListeners != null ) return this.propertyChangeListeners.hasListeners( propertyName ); else return false;
	}
	public void firePropertyChange( PropertyChangeEvent evt ) {
		if ( this.propertyChangeListeners != null ) this.propertyChangeListeners.firePropertyChange( evt );
	}
	public void firePropertyChange( String propertyName, boolean oldValue, boolean newValue ) {
		if ( this.propertyChangeListeners != null ) this.propertyChangeListeners.firePropertyChange( propertyName, oldValue, newValue );
	}
	public void firePropertyChange( String propertyName, int oldValue, int newValue ) {
		if ( this.propertyChangeListeners != null ) this.propertyChangeListeners.firePropertyChange( propertyName, oldValue, newValue );
	}
	public void firePropertyChange( String propertyName, Object oldValue, Object newValue ) {
		if ( this.propertyChangeListeners != null ) this.propertyChangeListeners.firePropertyChange( propertyName, oldValue, newValue );
	}
	
	
	public synchronized void addVetoableChangeListener( VetoableChangeListener listener ) {
		if ( this.vetoableChangeListeners != null ) this.vetoableChangeListeners.addVetoableChangeListener( listener );
	}
	public synchronized void removeVetoableChangeListener( VetoableChangeListener listener ) {
		if ( this.vetoableChangeListeners != null ) this.vetoableChangeListeners.removeVetoableChangeListener( listener );
	}
	
	protected void doFirePropertyChange( String propertyName, int oldValue, int newValue ) {
		doFirePropertyChange( propertyName, new Integer(oldValue), new Integer(newValue) );
	}	
	protected void doFirePropertyChange( String propertyName, boolean oldValue, boolean newValue ) {
		doFirePropertyChange( propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue) );
	}
	protected void doFirePropertyChange( String propertyName, Object oldValue, Object newValue ) {
		if ( this.propertyChangeListeners != null ) this.propertyChangeListeners.firePropertyChange( propertyName, oldValue, newValue );
	}	
	
	public Object clone() throws CloneNotSupportedException {
		try {
			// The copied support references are replaced so the clone shares no listeners with the
			// original. Only a DataChangedListener is re-added, matching the constructor.
			Quadrillage leclone = (Quadrillage) super.clone();
			leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
			leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
			leclone.addPropertyChangeListener(new DataChangedListener());
			// The nested properties are cloned and assigned directly, firing no events, so edits
			// to the clone's nested object do not reach the original.
			if ( quadrillageProperties != null ) {
				leclone.quadrillageProperties = (QuadrillageProperties) quadrillageProperties.clone();
			}
			
			return leclone;
			
		} catch ( CloneNotSupportedException ce ) {
			new AppliError(ce).processException();
			throw ce;
		}
	}
	
	public int hashCode() {
		throw new RuntimeException("hashCode undefined !");
	}
	
	public boolean equals(Object obj) {
		if ( this == obj ) return true;
		if ( obj == null || !( obj instanceof Quadrillage ) )  {
			return false;
		}
		// Checks the declared superclass, so the answer is fixed for the class. super.equals is
		// consulted only when that superclass implements DCloneable.
		if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(Quadrillage.class.getSuperclass())) {
			if ( !super.equals(obj) ) return false;
		}
		Quadrillage o = (Quadrillage) obj;

		
		
		// Null-safe comparison: two nulls match and one null does not; otherwise
		// QuadrillageProperties.equals decides.
		if ( quadrillageProperties == null ) {
			if ( o.quadrillageProperties != null ) {
				return false;
			}
		} else if ( ! quadrillageProperties.equals(o.quadrillageProperties) ) {
			return false;
		}
		
		
		if ( this.nbTraitsV != o.nbTraitsV ) {
			return false;
		}
		
		
		if ( this.nbTraitsH != o.nbTraitsH ) {
			return false;
		}
		

		return true;
	}
	
	/**
	 * Copies through the setters so vetoes and change events apply. A veto stops the copy at that
	 * field and is only reported, leaving the later fields and dataChanged as they were.
	 */
	public void setEqualTo(Object objclone) {
		try {
			Quadrillage o = (Quadrillage) objclone;
			
			
			// Three cases. First, a fresh object from ImplFactory is filled from the source's and
			// then set, so this never holds the source's instance. Second, null is set through the
			// setter. Third, the values are copied into the existing object in place, which fires
			// no quadrillageProperties event here and keeps the same reference.
			if ( quadrillageProperties == null ) {
				if ( o.quadrillageProperties != null ) {
					QuadrillageProperties c = ImplFactory.createQuadrillageProperties();
					c.setEqualTo(o.quadrillageProperties);
					setQuadrillageProperties(c);
				}
			} else if ( o.quadrillageProperties == null ) {
				setQuadrillageProperties(null);
			} else {
				quadrillageProperties.setEqualTo(o.quadrillageProperties);
			}
			
			
			setNbTraitsV(o.nbTraitsV);
			
			
			setNbTraitsH(o.nbTraitsH);
			
			setDataChanged(o.isDataChanged());
			
		} catch ( PropertyVetoException pe ) {
			new AppliError(pe).processException();
		}
	}
	
	/**
	 * Returns true for the three names equals compares; null and "dataChanged" give false.
	 */
	public boolean isEqualProperty(String propertyname) {		
		if ("quadrillageProperties".equals(propertyname)) {
			return true;
		}
		if ("nbTraitsV".equals(propertyname)) {
			return true;
		}
		if ("nbTraitsH".equals(propertyname)) {
			return true;
		}
		
		return false;
	}
	
	private transient boolean dataChanged;
	public boolean isDataChanged() {
		return this.dataChanged;
	}
	public boolean getDataChanged() {
		return isDataChanged();
	}
	/**
	 * Fires directly with no veto round; an unchanged value sends no event.
	 */
	public void setDataChanged(boolean value) {
		Boolean oldb = dataChanged;
		dataChanged = value;
		propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(dataChanged));
	}
	
	public String toString() {
		return getClass().getName() + '@' + Integer.toString(this.idNum);
	}
}
