package fr.ralbetor.application.plugin.impl;

import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * definit la classe de démarrage d'un plugIn.
 */
public class Runtime implements DPropertyChangeSupport{
    
    public static final String DTD2JAVA_VERSION = "1.0";	//Version du compilateur dtd2java

	private String mainClass;
	
	// Id d'écriture
	private static int occNum = 0;
	/**
	 * A per-class counter: Runtime instances are numbered independently of Requires instances,
	 * starting at 1. It is transient and not serialized.
	 */
	private transient int idNum;

/**
 * Constructeur.
 */
public Runtime() {
  super();
	//	Identité d'écriture unique et incrémentale
	idNum = ++occNum;
	
  // Traiter Property/VetoableChange
	Object listenerObj = new DataChangedListener();
	// The listener is registered only for the interfaces it implements, and from construction on
	// it sees every mainClass change.
	if(listenerObj instanceof VetoableChangeListener)
		addVetoableChangeListener((VetoableChangeListener)listenerObj);
	if(listenerObj instanceof PropertyChangeListener)
		addPropertyChangeListener((PropertyChangeListener)listenerObj);
}
	/**
	 * Assigne une valeur à la propriété mainClass (String).
	 * 
	 * @param s : valeur de la propriété
   * @exception PropertyVetoException 
	 */
	public void setMainClass(String s) throws PropertyVetoException{
		// The old value is kept so the veto and the later notification both report it.
		String oldmainClass = mainClass;
		// Contrôle avant modification.
		vetoableChangeListeners.fireVetoableChange("mainClass", oldmainClass, s);
		// This is assigned only after no vetoable listener refused. A PropertyVetoException leaves
		// mainClass unchanged and fires no property event.
		mainClass = s;
		// Notification des observateurs après modification.
		doFirePropertyChange("mainClass", oldmainClass, s); 
	}
	/**
	 * Retourne la valeur de la propriété mainClass (String).
	 * 
	 * @return la valeur de la propriété.
	 */
	public String getMainClass()  {
		// This may be null until setMainClass is called.
		return mainClass;
	}
	/**
	 * Flux de données pour les propriétés liées.
	 */
protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
	/**
	 * Flux de données pour le changement de propriétés contraintes avec possibilité de véto.
	 */
protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
//----------------------------------------------------------------------------------------------------------------------
//	Fonctions d'accès externes aux flux d'information.
//----------------------------------------------------------------------------------------------------------------------

	/**
	 * Ajout d'un écouteur de changement inconditionnel.
	 * 
	 * @param l <-- un écouteur. 
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(l);
	}
	/**
	 * Ajout d'un écouteur de changement d'une propriété donnée.
	 * 
	 * @param propertyName <-- le nom de la propriété.
	 * @param l <-- un écouteur.
	 */
	public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(propertyName, l);
	}
	/**
	 * Suppression d'un écouteur de changement inconditionnel.
	 * 
	 * @param l <-- un écouteur. 
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(l);
	}
	/**
	 * Suppression d'un écouteur de changement d'une propriété donnée.
	 * 
	 * @param propertyName <-- le nom de la propriété.
	 * @param l <-- un écouteur.
	 */
	public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(propertyName, l);
	}
	/**
	 * Teste l'existence des écouteurs.
	 * 
	 * @param propertyName <-- le nom de la propriété à tester.
	 * 
	 * @return true si des écouteurs sont définis.
	 */
	public synchronized boolean hasListeners(java.lang.String propertyName) {
		return propertyChangeListeners.hasListeners(propertyName);
	}
	/**
	 * Propagation d'un événement de changement de propriété liée.
	 * 
	 * @param evt <-- l'objet événement.
	 */
	public void firePropertyChange(PropertyChangeEvent evt) {
		propertyChangeListeners.firePropertyChange(evt);
	}
	/**
	 * Propagation d'un événement de changement de propriété liée.
	 * 
	 * @param propertyName  <-- le nom de la propriété.
	 * @param oldValue <-- la valeur booléenne avant le changement.
	 * @param newValue <-- la valeur booléenne après le changement.
	 */
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	/**
	 * Propagation d'un événement de changement de propriété liée.
	 * 
	 * @param propertyName <-- le nom de la propriété.
	 * @param oldValue <-- la valeur entière avant le changement.
	 * @param newValue <-- la valeur entière après le changement.
	 */
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	/**
	 * Propagation d'un événement de changement de propriété liée.
	 * 
	 * @param propertyName <-- le nom de la propriété.
	 * @param oldValue <-- la valeur de l'objet avant le changement.
	 * @param newValue <-- la valeur de l'objet après le changement.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	/**
	 * Ajout d'un écouteur de changement contraint.
	 * 
	 * @param l <-- un écouteur.
	 */
	public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
		vetoableChangeListeners.addVetoableChangeListener(l);
	}
	/**
	 * Suppression d'un écouteur de changement contraint.
	 * 
	 * @param l <-- un écouteur.
	 */
	public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
		vetoableChangeListeners.removeVetoableChangeListener(l);
	}
//------------------------------------------------------------------------------------------------------------------
	/**
	 * Propagation d'un événement de changement de propriété.
	 * 
	 * @param propertyName <-- le nom de la propriété.
	 * @param oldValue <-- la valeur entière avant le changement.
	 * @param newValue <-- la valeur entière après le changement.
	 */
	protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
		// Boxing lets int changes go through the single Object path.
		doFirePropertyChange(propertyName, (new Integer(oldValue)), (new Integer(newValue)));
	}
	/**
	 * Propagation d'un événement de changement de propriété.
	 * 
	 * @param propertyName <-- le nom de la propriété.
	 * @param oldValue <-- la valeur booléenne avant le changement.
	 * @param newValue <-- la valeur booléenne après le changement.
	 */
	protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		// Boxing lets boolean changes go through the single Object path.
		doFirePropertyChange(propertyName, (new Boolean(oldValue)), (new Boolean(newValue)));
	}
	/**
	 * Propagation d'un événement de changement de propriété.
	 * 
	 * @param propertyName <-- le nom de la propriété.
	 * @param oldValue <-- la valeur de l'objet avant le changement.
	 * @param newValue <-- la valeur de l'objet après le changement.
	 */
	protected void doFirePropertyChange(String propertyName, java.lang.Object oldValue, java.lang.Object newValue) {
		// PropertyChangeSupport skips the event when the old and new strings are equal and not
		// null, so setting the same class name twice notifies only once.
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Forme textuelle de l'instance.
	 * @return java.lang.String - nom de la classe suivi de '@' et du numéro d'instance.
	 */
	public String toString() {
		// For example, the first Runtime created gives
		// "fr.ralbetor.application.plugin.impl.Runtime@1".
		return (getClass().getName()+'@'+(Integer.toString(idNum))); 
	}
}
