package fr.ralbetor.palette.palettedataviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.units.StringRange;

import java.beans.PropertyVetoException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Cette classe PaletteDataCouleurEditeur est la classe Objet des éditeurs de type PaletteDataCouleurEditeur.<br>
 * Les données de cette classe :<br>
 * <ul>
 * <li>{@link #nom}<br>
 * nom de l'éditeur, description adjointe au tableau des couleurs
 * </ul>
 */
public class PaletteDataCouleurEditeur 
extends java.lang.Object 
implements fr.ralbetor.java.lang.DCloneable, DPropertyChangeSupport, TreeNodeElement {

	/**
	 * Marker kept beside the suggested DTD below; nothing in this class reads it.
	 */
	public static final String DTD2JAVA_VERSION = "1.0";

/* Contenu du XML DTD conseillé :
*
*
* <!ELEMENT PaletteDataCouleurEditeur (nom? )>
* <!ATTLIST PaletteDataCouleurEditeur 
* nom CDATA "Palette data couleur editeur"
* >
* <!ELEMENT nom (#PCDATA)>
*/

    /**
	* nom de l'éditeur, description adjointe au tableau des couleurs<br>
	* &nbsp;Paramètres de l'élément :<br>
	* &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Default = &quot;Palette data couleur editeur&quot;<br>
    */
	private java.lang.String nom = "Palette data couleur editeur";
  
/**
 * Constructeur de l'éditeur de type PaletteDataCouleurEditeur
 */
public PaletteDataCouleurEditeur() {
	super();
	// occNum is static and only ever incremented, so each instance built in this JVM gets the next
	// number; toString shows it. The increment is not synchronized, so concurrent construction
	// could hand out the same number twice.
	idNum = ++occNum;
	// Ajout des listeners de veto exterieurs
	addVetoableChangeListener(new PaletteDataCouleurEditeurRangeVetoListener());
	// DataChangedListener is attached both as vetoer and as property listener, depending on which
	// interfaces it implements; the instanceof tests keep the constructor valid if it implements
	// only one.
	Object listenerObj = new DataChangedListener();
	if (listenerObj instanceof java.beans.VetoableChangeListener) {
		addVetoableChangeListener((java.beans.VetoableChangeListener) listenerObj);
	}
	if (listenerObj instanceof java.beans.PropertyChangeListener) {
		addPropertyChangeListener((java.beans.PropertyChangeListener) listenerObj);
	}
}
    
    
  /**
* Nom de l'éditeur, description adjointe au tableau des couleurs.
*<br>
* Affecte une nouvelle valeur à l'attribut
* @param newNom de type String
*
* @exception PropertyVetoException
*/
	public void setNom(String newNom) throws PropertyVetoException {
	
		// The old value is captured before the veto, so listeners see the pair (old, new) and an
		// exception leaves nom untouched.
		String oldnom = this.nom;
		Object oldnomObj = oldnom;
		Object newnomObj = newNom;

		// Information du changement possible par la sauvegarde du veto au besoin
		vetoableChangeListeners.fireVetoableChange("nom", oldnom, newNom);

		// Acceptation du changement
		nom = newNom;
		
		// Information du changement seulement si pas de veto
		doFirePropertyChange("nom", oldnom, newNom);    
	}
  
//--------------------------------------------------------------------------------/ 
  
  

  
  /**
* Retourne la valeur de l'attribut nom.
*
* Nom de l'éditeur, description adjointe au tableau des couleurs.
*<br>
* @return la valeur instantanée de l'attribut <b>nom : String</b>
*/
	public java.lang.String getNom() {
		// May be null if setNom(null) was accepted by the vetoers.
		return nom;
	}

  
//--------------------------------------------------------------------------------/ 
  

  
  
  /**
* Retourne la DataRange de l'attribut nom.
* Nom de l'éditeur, description adjointe au tableau des couleurs.
*
* @return StringRange de type DataRange.
*
* @exception AppliError
*/
	public fr.ralbetor.units.DataRange getNomDataRange() throws AppliError {
  		// Each call builds a new StringRange from "25"; the range listener checks the proposed
  		// name against it before any assignment.
  		return new StringRange("25");
	}

//--------------------------------------------------------------------------------/ 
  
  
  /** Notifie les changements de propriété lorsque les VetoableChange listeners les acceptent tous.*/
  protected transient java.beans.PropertyChangeSupport propertyChangeListeners = new java.beans.PropertyChangeSupport(this);
  /** Diffuse les changements de propriété auxquels les VetoableChange listeners peuvent s'opposer.*/
  protected transient java.beans.VetoableChangeSupport vetoableChangeListeners = new java.beans.VetoableChangeSupport(this);
  
  
  
/** property listeners */
	public synchronized void addPropertyChangeListener (java.beans.PropertyChangeListener l) {
		// Delegates to the JavaBeans support object, which holds the listener list; synchronized
		// only guards this object's monitor.
		propertyChangeListeners.addPropertyChangeListener(l);
	}
	public synchronized void addPropertyChangeListener (String propertyName, java.beans.PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(propertyName, l);
	}
	public synchronized void removePropertyChangeListener (java.beans.PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(l);
	}
	public synchronized void removePropertyChangeListener (String propertyName, java.beans.PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(propertyName, l);
	}
	public synchronized boolean hasListeners (String propertyName) {
		return propertyChangeListeners.hasListeners(propertyName);
	}
	/**
	 * The public fire methods bypass the veto step and notify only property listeners.
	 */
	public void firePropertyChange (java.beans.PropertyChangeEvent evt) {
		propertyChangeListeners.firePropertyChange(evt);
	}
	public void firePropertyChange (String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	public void firePropertyChange (String propertyName, int oldValue, int newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	public void firePropertyChange (String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/** vetoable change listeners */
	public synchronized void addVetoableChangeListener (java.beans.VetoableChangeListener l) {
		vetoableChangeListeners.addVetoableChangeListener(l);
	}
	public synchronized void removeVetoableChangeListener (java.beans.VetoableChangeListener l) {
		vetoableChangeListeners.removeVetoableChangeListener(l);
	}

	/** Fonctions de propagation des changements internes : doFirePropertyChange**/
	protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
		// Boxed values let the Object overload do the firing; PropertyChangeSupport skips the
		// event when old and new are equal and non-null.
		doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
	}
	
	protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
	}
	
	protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	
	
	 
	/**
	 * Shared counter across all instances of this class; it is not reset and not serialized.
	 */
	private static int occNum = 0;
	private transient int idNum;
//--------------------------------------------------------------------------------------------
  /** noeud de cet objet dans l'arbre des composants */
  protected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, false);
  
/**
 * Retourne le noeud (DefaultMutableTreeNode) correspondant à cet objet dans l'arbre des composants.
 * @return un objet de type DefaultMutableTreeNode.
 */
public DefaultMutableTreeNode getTreeNode() {
	// The node was created with allowsChildren false, so this element is always a leaf in the
	// component tree.
	return treeNode;
}

/**
 * Recherche et retourne l'objet PaletteDataCouleurEditeur ascendant du noeud de type TreeNodeElement passé en paramètre.
 * @param te référence un objet de type TreeNodeElement
 * @return Si le noeud de référence appartient à la branche d'un objet PaletteDataCouleurEditeur, cet objet est rectourné
 * sinon null.
 */
public static PaletteDataCouleurEditeur getPaletteDataCouleurEditeur(TreeNodeElement te) {
	// Walks from the node itself up to the root; the innermost matching ancestor wins, and te
	// itself counts if it is an editor.
	DefaultMutableTreeNode tn = te.getTreeNode();
	Object[] path = tn.getUserObjectPath();
	for (int i = path.length -1; i >= 0 ; i--) {
	    if (path[i] instanceof PaletteDataCouleurEditeur) {
	        return (PaletteDataCouleurEditeur) path[i];
	    }
	}
	// Reached when no object on the path is an editor, including when te's node has no parent.
	return null;
}
 //-------------------------------------------------------------------------  
/**
* Duplique les données instantanées dans un nouvel objet PaletteDataCouleurEditeur.
* <br>
*
* @return
* Un objet copie de type Object dont les données sont identiques à celles de l'objet original.
*
* @exception CloneNotSupportedException
*/
public Object clone() throws java.lang.CloneNotSupportedException {
  	  // super.clone is a shallow copy; the clone then gets its own listener supports, with the
  	  // constructor's listeners, and its own tree node.
  	  try {
  		// clonage du contenant courant par le composant super :
  		PaletteDataCouleurEditeur leclone = (PaletteDataCouleurEditeur) super.clone();
  		leclone.propertyChangeListeners = new java.beans.PropertyChangeSupport(leclone);
  		leclone.vetoableChangeListeners = new java.beans.VetoableChangeSupport(leclone);
  		leclone.treeNode = new DefaultMutableTreeNode(leclone, false);
  		leclone.addVetoableChangeListener(new PaletteDataCouleurEditeurRangeVetoListener());
  		Object listenerObj = new DataChangedListener();
  		if (listenerObj instanceof java.beans.VetoableChangeListener) {
  			leclone.addVetoableChangeListener((java.beans.VetoableChangeListener) listenerObj);
  		}
  		if (listenerObj instanceof java.beans.PropertyChangeListener) {
  			leclone.addPropertyChangeListener((java.beans.PropertyChangeListener) listenerObj);
  		}
  	    return leclone;	
  	  } catch (java.lang.CloneNotSupportedException ce) {
 	  	// The failure is reported through AppliError and then rethrown, so callers still see it.
 	  	new AppliError(ce).processException();
  	    throw ce;           	
  	  }
  	}
	
//-------------------------------------------------------------------------
/** 
 * Compare les données de cet objet à celles de l'objet passé en paramètre.
 * @param obj 
 * L'objet PaletteDataCouleurEditeur avec lequel se fait la comparaison
 * @return
 * vrai si les données instantanées de l'objet passé en paramètre sont identiques à celles de cet objet.
 */
public boolean equals(Object obj) {
	// Same reference is equal without comparing fields.
	if (this == obj) {
		return true;
	}
	if (obj == null) {
		return false;
	}
	if (!(obj instanceof PaletteDataCouleurEditeur)) {
		return false;
	}
	PaletteDataCouleurEditeur o = (PaletteDataCouleurEditeur) obj;	
	// Controle de la valeur de l'objet contenant si elle existe
	Class cs = PaletteDataCouleurEditeur.class.getSuperclass();
	// Object is the superclass here, so super.equals is never called; the check would only matter
	// if the parent became DCloneable.
	if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(cs)) {
		if (! super.equals(obj)) {
			return false;
		}
	}			
	// Controle de la valeur de la propriété active même si elle est issue d'un héritage 
	// dans l'objet contenant sinon renvoie faux.
	if (isEqualProperty("nom")) {
		// Two null names compare equal; a null name never equals a non-null one.
		if (nom == null) {
			if (o.nom != null) {
				return false;
			}
		} else { if (!this.nom.equals(o.nom)) {
			return false;
		}
		}
	}
	// idNum and listeners are not compared, so two distinct instances with the same name are
	// equal; hashCode is overridden to match.
	return true;
}

/**
 * Code de hachage cohérent avec equals, calculé sur la propriété nom.
 * @return le code de hachage de cet objet.
 */
public int hashCode() {
	if (isEqualProperty("nom") && nom != null) {
		return nom.hashCode();
	}
	return 0;
}

//-------------------------------------------------------------------------
/** 
* Donne à cet objet les données d'un objet PaletteDataCouleurEditeur passé en paramètre.
* @param objclone
* L'objet modèle dont les données sont affectées à cet objet.
* <br>
*@exception
* Intercepte les vetos ici.
*/
public void setEqualTo(Object objclone) {  
	// A non-editor argument throws ClassCastException, which is not caught here.
	try {
		PaletteDataCouleurEditeur o = (PaletteDataCouleurEditeur) objclone;
		if (isEqualProperty("nom")) {
    		// Goes through setNom so vetoers and listeners apply; a veto is reported and the
    		// current name kept.
    		setNom(o.nom);
    	} 
       		

	} catch (PropertyVetoException pe) {
		// Vetoes are absorbed here; the caller is not told the copy failed.
		new AppliError(pe).processException();		
	}
}
//-------------------------------------------------------------------------
/**
* Retourne si la valeur de la propriété est applicable dans la classe objet PaletteDataCouleurEditeur.
* @param p
* Une chaine au format d'une propriété publique.
* @return
* vrai si les propriétés sont comparables
*/
public boolean isEqualProperty(String p) {
	// Only "nom" takes part in equals and setEqualTo.
	if ("nom".equals(p))
		return true;
	return false;	
}
//---------------------------------------------
/**
 * Retourne l'objet PaletteDataCouleurEditeur sous la forme d'une chaîne  
 * de la classe, suivi de l'identificateur (un nombre) unique au sein d'une machine virtuelle Java.
 * @return
 * La chaîne identifiant cet objet PaletteDataCouleurEditeur.
 */
public String toString() 
{ 
	// Built from the instance counter, not from the name, so two equal editors print differently.
	return getClass().getName() + '@' + Integer.toString(idNum); 
} 


 }
