/*
 * Holds five integer display settings for a marker as JavaBean properties, each written through a
 * setter that runs a veto round and then fires a change event. The constructor registers a
 * MarqueurPropertiesRangeVetoListener, which rejects values outside the range from the matching
 * get...DataRange method, plus a DataChangedListener. clone, equals, hashCode, setEqualTo and
 * isEqualProperty all work on the same five fields, and the transient dataChanged flag is copied
 * by setEqualTo but ignored by equals. A per-class creation counter numbers each constructed
 * instance for toString.
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.graphic.GraphicProperties;
import fr.ralbetor.graphic.implextend.CurseurPropertiesEx;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.units.DataRange;
import fr.ralbetor.units.IntegerRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

public abstract class MarqueurProperties extends CurseurPropertiesEx
									implements GraphicProperties,
											fr.ralbetor.java.lang.DCloneable,
											DataChangedSupport,
											DPropertyChangeSupport {
	
	public final static String DTD2JAVA_VERSION = "1.0" ;
	
	private int styleTrait = 0;
	/**
	 * The veto round runs before the field is written, so a PropertyVetoException leaves
	 * styleTrait unchanged. VetoableChangeSupport sends nothing when the old and new values are
	 * equal, so setting 2 over 2 skips both the range check and the change event.
	 */
	public void setStyleTrait(int value) throws PropertyVetoException {
		int oldstyleTrait = this.styleTrait;
		Integer oldstyleTraitObj = new Integer(oldstyleTrait);
		Integer newstyleTraitObj = new Integer(value);
		this.vetoableChangeListeners.fireVetoableChange("styleTrait",oldstyleTraitObj,newstyleTraitObj);
		this.styleTrait = value;
		doFirePropertyChange("styleTrait",oldstyleTraitObj,newstyleTraitObj);
	}
	public int getStyleTrait() {
		return this.styleTrait;
	}
	/**
	 * Builds a new IntegerRange from the text "[0 3]" on each call. The veto listener asks for it
	 * on every styleTrait change and lets the change through if this throws AppliError.
	 */
	public DataRange getStyleTraitDataRange() throws AppliError {
		return new IntegerRange("[0 3]");
	}

	private int sizeFontDynamique = 1;
	public void setSizeFontDynamique(int value) throws PropertyVetoException {
		int oldsizeFontDynamique = this.sizeFontDynamique;
		Integer oldsizeFontDynamiqueObj = new Integer(oldsizeFontDynamique);
		Integer newsizeFontDynamiqueObj = new Integer(value);
		this.vetoableChangeListeners.fireVetoableChange("sizeFontDynamique",oldsizeFontDynamiqueObj,newsizeFontDynamiqueObj);
		this.sizeFontDynamique = value;
		doFirePropertyChange("sizeFontDynamique",oldsizeFontDynamiqueObj,newsizeFontDynamiqueObj);
	}
	public int getSizeFontDynamique() {
		return this.sizeFontDynamique;
	}
	public DataRange getSizeFontDynamiqueDataRange() throws AppliError {
		return new IntegerRange("[1 5]");
	}
	
	private int epaisseurTrait = 1;
	public void setEpaisseurTrait(int value) throws PropertyVetoException {
		int oldepaisseurTrait = this.epaisseurTrait;
		Integer oldepaisseurTraitObj = new Integer(oldepaisseurTrait);
		Integer newepaisseurTraitObj = new Integer(value);
		this.vetoableChangeListeners.fireVetoableChange("epaisseurTrait",oldepaisseurTraitObj,newepaisseurTraitObj);
		this.epaisseurTrait = value;
		doFirePropertyChange("epaisseurTrait",oldepaisseurTraitObj,newepaisseurTraitObj);
	}
	public int getEpaisseurTrait() {
		return this.epaisseurTrait;
	}
	public DataRange getEpaisseurTraitDataRange() throws AppliError {
		return new IntegerRange("[1 5]");
	}
	
	private int typeMarqueur = 1;
	/**
	 * There is no DataRange method for typeMarqueur and the veto listener has no branch for it, so
	 * any int passes the range check.
	 */
	public void setTypeMarqueur(int value) throws PropertyVetoException {
		int oldtypeMarqueur = this.typeMarqueur;
		Integer oldtypeMarqueurObj = new Integer(oldtypeMarqueur);
		Integer newtypeMarqueurObj = new Integer(value);
		this.vetoableChangeListeners.fireVetoableChange("typeMarqueur",oldtypeMarqueurObj,newtypeMarqueurObj);
		this.typeMarqueur = value;
		doFirePropertyChange("typeMarqueur",oldtypeMarqueurObj,newtypeMarqueurObj);
	}
	public int getTypeMarqueur() {
		return this.typeMarqueur;
	}
	
	private int sizeFontStatique = 1;
	public void setSizeFontStatique(int value) throws PropertyVetoException {
		int oldsizeFontStatique = this.sizeFontStatique;
		Integer oldsizeFontStatiqueObj = new Integer(oldsizeFontStatique);
		Integer newsizeFontStatiqueObj = new Integer(value);
		this.vetoableChangeListeners.fireVetoableChange("sizeFontStatique",oldsizeFontStatiqueObj,newsizeFontStatiqueObj);
		this.sizeFontStatique = value;
		doFirePropertyChange("sizeFontStatique",oldsizeFontStatiqueObj,newsizeFontStatiqueObj);
	}
	public int getSizeFontStatique() {
		return this.sizeFontStatique;
	}
	public DataRange getSizeFontStatiqueDataRange() throws AppliError {
		return new IntegerRange("[1 5]");
	}

	
	/**
	 * The static counter is bumped before use, so the first instance gets idNum 1 and the second
	 * gets 2. Listeners are added here, after this class's field initializers have built the
	 * support objects; clone re-adds them because it replaces those objects.
	 */
	public MarqueurProperties() {
		this.idNum = ++occNum;
		addVetoableChangeListener(new MarqueurPropertiesRangeVetoListener());
		DataChangedListener listener = new DataChangedListener();
		addPropertyChangeListener(listener);
	}
	private static int occNum = 0;
	private transient int idNum;
	
	/**
	 * These are transient, so they are null after default deserialization, and also null if
	 * reached before these initializers run, for example from a superclass constructor. The
	 * methods below then do nothing instead of throwing.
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
	/**
	 * The public firing entry points go straight to the PropertyChangeSupport, which skips the
	 * veto round and so the range check.
	 */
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
	
	/**
	 * Boxes the values and defers to the Object variant, so these overloads share its null check.
	 */
	protected void doFirePropertyChange( String propertyName, int oldValue, int newValue ) {
		doFirePropertyChange( propertyName, new Integer(oldValue), new Integer(newValue) );
	}	
	protected void doFirePropertyChange( String propertyName, boolean oldValue, boolean newValue ) {
		doFirePropertyChange( propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue) );
	}
	protected void doFirePropertyChange( String propertyName, Object oldValue, Object newValue ) {
		if ( this.propertyChangeListeners != null ) this.propertyChangeListeners.firePropertyChange( propertyName, oldValue, newValue );
	}	
	
	/**
	 * Shallow copy: every field here is a primitive, so the copy shares no state. The clone gets
	 * its own listener supports, with the same default listeners as a newly built instance.
	 */
	public Object clone() throws CloneNotSupportedException {
		try {
			// super.clone copies the original's support references. Without the replacement,
			// listeners added to the clone would land on the original, and events would name the
			// original as source. idNum is not touched, so the clone prints with the number the
			// copy carried.
			MarqueurProperties leclone = (MarqueurProperties) super.clone();
			leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
			leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
			leclone.addVetoableChangeListener(new MarqueurPropertiesRangeVetoListener());
			leclone.addPropertyChangeListener(new DataChangedListener());
			
			return leclone;
			
		} catch ( CloneNotSupportedException ce ) {
			new AppliError(ce).processException();
			throw ce;
		}
	}
	
	/**
	 * dataChanged, idNum and the listeners are left out, so instances that differ only in creation
	 * number hash alike.
	 */
	public int hashCode() {
		// Built from the fields equals compares.
		return java.util.Objects.hash(styleTrait, sizeFontDynamique, epaisseurTrait, typeMarqueur, sizeFontStatique);
	}
	
	/**
	 * Any subclass instance passes the type check. The result depends only on the superclass
	 * state, when that is consulted, and on the five settings.
	 */
	public boolean equals(Object obj) {
		if ( this == obj ) return true;
		if ( obj == null || !( obj instanceof MarqueurProperties ) )  {
			return false;
		}
		// The test inspects the declared superclass, not obj, so it gives the same answer on every
		// call. super.equals runs only when that superclass implements DCloneable.
		if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(MarqueurProperties.class.getSuperclass())) {
			if ( !super.equals(obj) ) return false;
		}
		MarqueurProperties o = (MarqueurProperties) obj;

		
		if ( this.styleTrait != o.styleTrait ) {
			return false;
		}
		
		
		if ( this.sizeFontDynamique != o.sizeFontDynamique ) {
			return false;
		}
		
		
		if ( this.epaisseurTrait != o.epaisseurTrait ) {
			return false;
		}
		
		
		if ( this.typeMarqueur != o.typeMarqueur ) {
			return false;
		}
		
		
		if ( this.sizeFontStatique != o.sizeFontStatique ) {
			return false;
		}
		

		return true;
	}
	
	/**
	 * Copies through the setters, so each value goes through the veto round and fires its event.
	 * An argument that is not a MarqueurProperties throws an uncaught ClassCastException. A veto
	 * stops the copy at that field: earlier fields stay copied, later ones (dataChanged included)
	 * keep their values, and the exception is only reported.
	 */
	public void setEqualTo(Object objclone) {
		try {
			MarqueurProperties o = (MarqueurProperties) objclone;
			
			
			setStyleTrait(o.styleTrait);
			
			
			setSizeFontDynamique(o.sizeFontDynamique);
			
			
			setEpaisseurTrait(o.epaisseurTrait);
			
			
			setTypeMarqueur(o.typeMarqueur);
			
			
			setSizeFontStatique(o.sizeFontStatique);
			
			// Copied last, so the flag ends equal to the source's whatever the earlier change
			// events did to it.
			setDataChanged(o.isDataChanged());
			
		} catch ( PropertyVetoException pe ) {
			new AppliError(pe).processException();
		}
	}
	
	/**
	 * Returns true exactly for the five names equals compares; null or "dataChanged" gives false.
	 */
	public boolean isEqualProperty(String propertyname) {		
		if ("styleTrait".equals(propertyname)) {
			return true;
		}
		if ("sizeFontDynamique".equals(propertyname)) {
			return true;
		}
		if ("epaisseurTrait".equals(propertyname)) {
			return true;
		}
		if ("typeMarqueur".equals(propertyname)) {
			return true;
		}
		if ("sizeFontStatique".equals(propertyname)) {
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
	 * Fires directly on the support with no veto round. As with the setters, setting false over
	 * false sends no event.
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
