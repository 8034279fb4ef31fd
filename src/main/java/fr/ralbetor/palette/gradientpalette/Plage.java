package fr.ralbetor.palette.gradientpalette;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Bean for one palette range: colour, thresholds, name and comment. Each setter asks the vetoable
 * listeners first and notifies the property listeners after. Note that hashCode throws, so a Plage
 * cannot be a key in a hash-based collection.
 */
public class Plage implements
		fr.ralbetor.java.lang.DCloneable, DataChangedSupport,
		DPropertyChangeSupport, TreeNodeElement {
	/** Version du source */
	public static final String DTD2JAVA_VERSION = "1.0";
	/** Propriete <code>blue</code> */
	private int blue;
	/** Propriete <code>comment</code> */
	private String comment;
	/** Propriete <code>seuilMax</code>. */
	private double seuilMax = 0.0;
	/** Propriete <code>red</code> */
	private int red;
	/** Propriete <code>nom</code>. */
	private String nom;
	/** Propriete <code>green</code> */
	private int green;
	/** Propriete <code>isSpecial</code>. */
	private boolean isSpecial = false;
	/** Propriete <code>color</code> */
	private Color color;
	/** Propriete <code>seuilSpecial</code>. */
	private int seuilSpecial = 0;
	/** Compteur d'instances pour numero instance.  */
	private static int occNum = 0;
	/** Numero d'instance.  */
	private transient int idNum;
	/** Support de gestion des listeners */
	protected transient PropertyChangeSupport
		propertyChangeListeners = new PropertyChangeSupport(this);
	protected transient VetoableChangeSupport
		vetoableChangeListeners = new VetoableChangeSupport(this);
	/** Noeud equivalent en arbre de la classe.  */
	private transient DefaultMutableTreeNode treeNode
		= new DefaultMutableTreeNode(this, false);
	/** Changement des donnees du modele, si true. */
	private transient boolean dataChanged;

	/**
	 * Each new instance takes the next value of the static counter as its number. That number is
	 * used by toString.
	 */
	public Plage() {
		super();
		// The counter is static and unsynchronized, so instances built concurrently may get the
		// same number. A clone keeps the number of its source.
		idNum = ++occNum;
		// Ajout d'un listener pour positionner le indicateur dataChanged
		DataChangedListener listener0 = new DataChangedListener();
		// The listener is registered once here and sets the dataChanged flag when a property
		// changes. A clone gets its own listener-support objects with a new listener of this kind.
		addPropertyChangeListener(listener0);
	} // fin constructeur


	// ========= Debut generation automatique =================

	/**
	 * Affecte la propriete <code>blue</code>. Notifie des changements.
	 * @param value la valeur.
	 */
	public void setBlue(int value) throws PropertyVetoException {
		// The old value is captured before the veto so that listeners get both old and new values.
		int oldblue = blue;
		Object oldblueObj = new Integer(oldblue);
		Object newblueObj = new Integer(value);
		// A veto throws here, before the field is assigned, so a rejected value leaves the object
		// unchanged.
		vetoableChangeListeners.fireVetoableChange(
			"blue", oldblueObj, newblueObj);
		blue = value;
		// PropertyChangeSupport skips the event when the old and new values are equal, for example
		// setting blue from 5 to 5.
		doFirePropertyChange("blue", oldblueObj, newblueObj);
	}

	/**Retourne la propriete <code>blue</code>.@return <code>blue</code>*/
	public int getBlue() {
		return blue;
	}

	/**
	 * Affecte la propriete <code>comment</code>. Notifie des changements.
	 * @param value la valeur.
	 */
	public void setComment(String value) throws PropertyVetoException {
		// A null old or new value is passed through as is. The change event is skipped only when
		// both are non-null and equal.
		String oldcomment = comment;
		vetoableChangeListeners.fireVetoableChange(
			"comment", oldcomment, value);
		comment = value;
		doFirePropertyChange("comment", oldcomment, value);
	}

	/**Retourne la propriete <code>comment</code>.@return <code>comment</code>*/
	public String getComment() {
		return comment;
	}

	/**
	 * Affecte la propriete <code>seuilMax</code>. Notifie des changements.
	 * @param value la valeur.
	 */
	public void setSeuilMax(double value) throws PropertyVetoException {
		// Doubles are compared with equals in the change support, so NaN to NaN fires no event,
		// while 0.0 to -0.0 does fire one.
		double oldseuilMax = seuilMax;
		Object oldseuilMaxObj = new Double(oldseuilMax);
		Object newseuilMaxObj = new Double(value);
		vetoableChangeListeners.fireVetoableChange(
			"seuilMax", oldseuilMaxObj, newseuilMaxObj);
		seuilMax = value;
		doFirePropertyChange("seuilMax", oldseuilMaxObj, newseuilMaxObj);
	}

	/**Retourne la propriete <code>seuilMax</code>.@return <code>seuilMax</code>*/
	public double getSeuilMax() {
		return seuilMax;
	}

	/**
	 * Affecte la propriete <code>red</code>. Notifie des changements.
	 * @param value la valeur.
	 */
	public void setRed(int value) throws PropertyVetoException {
		int oldred = red;
		Object oldredObj = new Integer(oldred);
		Object newredObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange(
			"red", oldredObj, newredObj);
		red = value;
		doFirePropertyChange("red", oldredObj, newredObj);
	}

	/**Retourne la propriete <code>red</code>.@return <code>red</code>*/
	public int getRed() {
		return red;
	}

	/**
	 * Affecte la propriete <code>nom</code>. Notifie des changements.
	 * @param value la valeur.
	 */
	public void setNom(String value) throws PropertyVetoException {
		String oldnom = nom;
		vetoableChangeListeners.fireVetoableChange(
			"nom", oldnom, value);
		nom = value;
		doFirePropertyChange("nom", oldnom, value);
	}

	/**Retourne la propriete <code>nom</code>.@return <code>nom</code>*/
	public String getNom() {
		return nom;
	}

	/**
	 * Affecte la propriete <code>green</code>. Notifie des changements.
	 * @param value la valeur.
	 */
	public void setGreen(int value) throws PropertyVetoException {
		int oldgreen = green;
		Object oldgreenObj = new Integer(oldgreen);
		Object newgreenObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange(
			"green", oldgreenObj, newgreenObj);
		green = value;
		doFirePropertyChange("green", oldgreenObj, newgreenObj);
	}

	/**Retourne la propriete <code>green</code>.@return <code>green</code>*/
	public int getGreen() {
		return green;
	}

	/**
	 * Affecte la propriete <code>isSpecial</code>. Notifie des changements.
	 * @param value la valeur.
	 */
	public void setIsSpecial(boolean value) throws PropertyVetoException {
		boolean oldisSpecial = isSpecial;
		// The shared Boolean constants are used, so no new object is created for each change.
		Object oldisSpecialObj = (oldisSpecial) ? Boolean.TRUE : Boolean.FALSE;
		Object newisSpecialObj = (value) ? Boolean.TRUE : Boolean.FALSE;
		vetoableChangeListeners.fireVetoableChange(
			"isSpecial", oldisSpecialObj, newisSpecialObj);
		isSpecial = value;
		doFirePropertyChange("isSpecial", oldisSpecialObj, newisSpecialObj);
	}

	/**Retourne la propriete <code>isSpecial</code>.@return <code>isSpecial</code>*/
	public boolean getIsSpecial() {
		return isSpecial;
	}

	/**
	 * Affecte la propriete <code>color</code>. Notifie des changements.
	 * @param value la valeur.
	 */
	public void setColor(Color value) throws PropertyVetoException {
		// Color is immutable, so the same reference can be handed to listeners and shared with
		// clones.
		Color oldcolor = color;
		vetoableChangeListeners.fireVetoableChange(
			"color", oldcolor, value);
		color = value;
		doFirePropertyChange("color", oldcolor, value);
	}

	/**Retourne la propriete <code>color</code>.@return <code>color</code>*/
	public Color getColor() {
		return color;
	}

	/**
	 * Affecte la propriete <code>seuilSpecial</code>. Notifie des changements.
	 * @param value la valeur.
	 */
	public void setSeuilSpecial(int value) throws PropertyVetoException {
		int oldseuilSpecial = seuilSpecial;
		Object oldseuilSpecialObj = new Integer(oldseuilSpecial);
		Object newseuilSpecialObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange(
			"seuilSpecial", oldseuilSpecialObj, newseuilSpecialObj);
		seuilSpecial = value;
		doFirePropertyChange("seuilSpecial", oldseuilSpecialObj, newseuilSpecialObj);
	}

	/**Retourne la propriete <code>seuilSpecial</code>.@return <code>seuilSpecial</code>*/
	public int getSeuilSpecial() {
		return seuilSpecial;
	}

	/**Ajoute un listener a la liste des listeners. Ne fait
	 * rien si le listener est null ou est deja dans la liste*/
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		// This call goes through the object monitor, and PropertyChangeSupport is itself
		// thread-safe.
		propertyChangeListeners.addPropertyChangeListener(l);
	}

	/**Ajoute un listener specialise a la liste des listeners. Ne
	 * fait rien si le listener est null ou est deja dans la liste*/
	public synchronized void addPropertyChangeListener(String propertyName,
			PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(propertyName, l);
	}

	/**Supprime un listener dans la liste des listeners. Ne
	 * fait rien si le listener est nul.*/
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(l);
	}

	/**Supprime un listener specialise dans la liste des listeners. Ne
	 * fait rien si le listener est nul.*/
	public synchronized void removePropertyChangeListener(String propertyName,
			PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(propertyName, l);
	}

	/**true si des listeners generaux ou specialises sont dans la liste
	 * des listeners.*/
	public synchronized boolean hasListeners(String propertyName) {
		// Returns true if there are general listeners. The constructor always adds one, so this is
		// always true for an untouched instance.
		return propertyChangeListeners.hasListeners(propertyName);
	}

	/**l'evenement evt est transmis aux listeners generaux et specialises*/
	public void firePropertyChange(PropertyChangeEvent evt) {
		propertyChangeListeners.firePropertyChange(evt);
	}

	/**create a new PropertyChangeEvent object with the same source
	 * than this instance and propertyName, oldValue and newValue
	 * arguments ; this event is setted to the listeners only if oldValue
	 * et newValue are different*/
	public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue,
			newValue);
	}

	/**create a new PropertyChangeEvent object with the same source
	 * than this instance and propertyName, oldValue and newValue
	 * arguments ; this event is setted to the listeners only if oldValue
	 * et newValue are different*/
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue,
			newValue);
	}

	/**create a new PropertyChangeEvent object with the same source
	 * than this instance and propertyName, oldValue and newValue
	 * arguments ; this event is setted to the listeners only if oldValue
	 * et newValue are different*/
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue){
		propertyChangeListeners.firePropertyChange(propertyName, oldValue,
			newValue);
	}

	/**Ajoute un listener a la liste des listeners. Ne fait
	 * rien si le listener est null ou est deja dans la liste*/
	public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
		vetoableChangeListeners.addVetoableChangeListener(l);
	}

	/**Supprime un listener dans la liste des listeners. Ne
	 * fait rien si le listener est nul.*/
	public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
		vetoableChangeListeners.removeVetoableChangeListener(l);
	}

	/**create a new PropertyChangeEvent object with the same source
	 * than this instance and propertyName, oldValue and newValue
	 * arguments ; this event is setted to the listeners only if oldValue
	 * et newValue are different*/
	protected void doFirePropertyChange(String propertyName, int oldValue,
			int newValue) {
		doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(
				newValue));
	}

	/**create a new PropertyChangeEvent object with the same source
	 * than this instance and propertyName, oldValue and newValue
	 * arguments ; this event is setted to the listeners only if oldValue
	 * et newValue are different*/
	protected void doFirePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
		doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean
			.valueOf(newValue));
	}

	/**create a new PropertyChangeEvent object with the same source
	 * than this instance and propertyName, oldValue and newValue
	 * arguments ; this event is setted to the listeners only if oldValue
	 * et newValue are different*/
	protected void doFirePropertyChange(String propertyName, Object oldValue,
			Object newValue){
		propertyChangeListeners.firePropertyChange(propertyName, oldValue,
			newValue);
	}

	// ========= Fin generation automatique =================

	public DefaultMutableTreeNode getTreeNode() {
		return treeNode;
	}

	/**
	 * Donne la Plage definie de l'element de l'arbre. On parcourt les
	 * noeuds de l'arbre et on prend dans l'objet de chaque noeud
	 * le premier objet de type Plage retourne.
	 */
	public static Plage getPlage(TreeNodeElement te) {
		// The search goes from this node up to the root, so the nearest enclosing Plage wins,
		// which can be te itself. Returns null when no node on the path holds a Plage.
		DefaultMutableTreeNode tn = te.getTreeNode();
		Object[] path = tn.getUserObjectPath();
		// Example: the path [root, Plage A, child] returns A when the search starts from child.
		for(int i = path.length - 1; i >= 0; i--) {
			if(path[i] instanceof Plage) {
				return (Plage) path[i];
			}
		} // fin for
		return null;
	}

	/**
	 * Cree une copie a l'identique de l'objet courant.
	 * @throws   CloneNotSupportedException  Invocation de 'Object clone()' pour clonage objet reference.
	 */
	public Object clone() throws CloneNotSupportedException {
		try {
			// This is a shallow copy of the data. treeNode and both listener supports are
			// created anew for the clone, which gets its own dataChanged listener.
			Plage leclone = (Plage) super.clone();
			leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
			leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
			leclone.treeNode = new DefaultMutableTreeNode(leclone, false);
			leclone.addPropertyChangeListener(new DataChangedListener());
			// Ne pas faire leclone.setColor(color.clone()) car color
			// est immuable
			return leclone;
		}
		catch(CloneNotSupportedException ce) {
			// The failure is reported to the application error handler and then thrown again to
			// the caller.
			new AppliError(ce).processException();
			throw ce;
		}
	}

	/**
	 * Code de hashage non defini.
	 */
	public int hashCode() {
		// Any use in a HashMap or HashSet fails at run time, even though equals is overridden.
		throw new RuntimeException("hashCode undefined !");
	}

    /**
     * Comparaison de 2 objets de meme type, propriete par propriete.
     * @param     obj          l'objet pour la comparaison.
     * @return    <code>true</code> si les deux objets sont egaux.
     * @see       Object
     */
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		// The null test is redundant with instanceof, which is already false for null. Subclasses
		// pass this test, so a PlageEx can equal a Plage.
		if((obj == null) || !(obj instanceof Plage)) {
			return false;
		}
		// Pour ceux dont le parent est non Object
		// (en fait : pour ceux dont le parent herite du
		// clonable), et donc ayant volontairement
		// implemente DCloneable
		if(fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(
			Plage.class.getSuperclass()) && !super.equals(obj)) {
			return false;
		}
		Plage o = (Plage) obj;
		if(blue != o.blue) {
			return false;
		}
		if(comment == null) {
			if(o.comment != null) {
				return false;
			}
		}
		else if(!comment.equals(o.comment)) {
			return false;
		}
		// The primitive comparison treats NaN as different from itself, so a Plage with seuilMax
		// NaN is not equal to its own clone.
		if(seuilMax != o.seuilMax) {
			return false;
		}
		if(red != o.red) {
			return false;
		}
		if(nom == null) {
			if(o.nom != null) {
				return false;
			}
		}
		else if(!nom.equals(o.nom)) {
			return false;
		}
		if(green != o.green) {
			return false;
		}
		if(isSpecial != o.isSpecial) {
			return false;
		}
		if(color == null) {
			if(o.color != null) {
				return false;
			}
		}
		else if(!color.equals(o.color)) {
			return false;
		}
		if(seuilSpecial != o.seuilSpecial) {
			return false;
		}
		return true;
	}

	/**
	 * Affecte aux donnees de l'objet les valeurs de l'objet clone. 
	 */
	public void setEqualTo(Object objclone) {
		try {
			// A non-Plage argument throws ClassCastException, which is not caught here.
			Plage o = (Plage) objclone;
			// Each setter can be vetoed. A veto partway through leaves the earlier fields copied
			// and the later ones unchanged, and is only reported, not thrown.
			setBlue(o.blue);
			setComment(o.comment);
			setSeuilMax(o.seuilMax);
			setRed(o.red);
			setNom(o.nom);
			setGreen(o.green);
			setIsSpecial(o.isSpecial);
			setColor(o.color);
			setSeuilSpecial(o.seuilSpecial);
			// This runs last so that it overrides any flag the listener set while the setters
			// above were running.
			setDataChanged(o.isDataChanged());
		}
		catch(PropertyVetoException pe) {
			new AppliError(pe).processException();
		}
	}

    /**
     * Propriete <code>propertyname</code> identique a partir de leur nom. 
     */
	public boolean isEqualProperty(String propertyname) {
		// Returns true for exactly the nine data properties compared in equals. Any other name,
		// including dataChanged or null, returns false.
		if("blue".equals(propertyname)) {
			return true;
		}
		if("comment".equals(propertyname)) {
			return true;
		}
		if("seuilMax".equals(propertyname)) {
			return true;
		}
		if("red".equals(propertyname)) {
			return true;
		}
		if("nom".equals(propertyname)) {
			return true;
		}
		if("green".equals(propertyname)) {
			return true;
		}
		if("isSpecial".equals(propertyname)) {
			return true;
		}
		if("color".equals(propertyname)) {
			return true;
		}
		if("seuilSpecial".equals(propertyname)) {
			return true;
		}
		return false;
	}

/* interface fr.ralbetor.application.etat.DataChangedSupport */

    /** Changes sur les donnees du modele, si true. */
	public boolean isDataChanged() {
		return dataChanged;
	}

    /**
     * Supporte l'indication <code>dataChanged</code> relative a un changement du modele
     * @return   <code>true</code> si changement du modele (alias de <code>isDataChanged()</code>.
     */
	public boolean getDataChanged() {
		return isDataChanged();
	}

    /** Affecte la donnee de changement du modele. */
	public void setDataChanged(boolean value) {
		// The old value is autoboxed. It goes straight to the change support, with no veto step,
		// so this flag cannot be vetoed.
		Boolean oldb = dataChanged;
		dataChanged = value;
		propertyChangeListeners.firePropertyChange("dataChanged",
			oldb, Boolean.valueOf(dataChanged));
	}

    /** Definit la representation de la classe sous forme de chaine de caracteres. */
	public String toString() {
		// The instance number is transient, so a deserialized object shows 0.
		return getClass().getName() + '@' + Integer.toString(idNum);
	}
}
