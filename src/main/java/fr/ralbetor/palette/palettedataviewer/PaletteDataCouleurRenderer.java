package fr.ralbetor.palette.palettedataviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.swing.tree.TreeNodeSupport;
import fr.ralbetor.units.StringRange;

import java.beans.PropertyVetoException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Cette classe PaletteDataCouleurRenderer est la classe Objet des éditeurs de type PaletteDataCouleurRenderer.<br>
 * Les données de cette classe :<br>
 * <ul>
 * <li>{@link #horizontalGap}<br>
 * largeur en pixels séparative d'un rectangle de couleur
 * <li>{@link #nom}<br>
 * nom de l'éditeur décrivant le tableau des couleurs
 * <li>{@link #verticalGap}<br>
 * hauteur en pixels séparative de deux lignes de couleurs
 * <li>{@link #rectangleColors}<br>
 * Tableau des objets de type {@link RectangleColor}. 
 * </ul>
 */
public class PaletteDataCouleurRenderer 
extends javax.swing.JPanel 
implements fr.ralbetor.java.lang.DCloneable, DPropertyChangeSupport, TreeNodeElement {

	/**
	 * Marker matching the suggested DTD; nothing in this class reads it.
	 */
	public static final String DTD2JAVA_VERSION = "1.0";

/* Contenu du XML DTD conseillé :
*
*
* <!ELEMENT PaletteDataCouleurRenderer (RectangleColor*,horizontalGap?,nom?,verticalGap?)>
* <!ATTLIST PaletteDataCouleurRenderer 
* horizontalGap CDATA "1"
* nom CDATA "Palette data couleur renderer"
* verticalGap CDATA "1"
* >
* <!ELEMENT RectangleColor EMPTY>
* <!ELEMENT horizontalGap (#PCDATA)>
* <!ELEMENT nom (#PCDATA)>
* <!ELEMENT verticalGap (#PCDATA)>
*/

    /**
	* largeur en pixels séparative d'un rectangle de couleur<br>
	* &nbsp;Paramètres de l'élément :<br>
	* &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Default = 1<br>
    */
	private int horizontalGap = 1;

	/**
	* nom de l'éditeur décrivant le tableau des couleurs<br>
	* &nbsp;Paramètres de l'élément :<br>
	* &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Default = &quot;Palette data couleur renderer&quot;<br>
    */
	private java.lang.String nom = "Palette data couleur renderer";

	/**
	* hauteur en pixels séparative de deux lignes de couleurs<br>
	* &nbsp;Paramètres de l'élément :<br>
	* &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Default = 1<br>
    */
	private int verticalGap = 1;

	/** Tableau des objets de type RectangleColor. */
	private RectangleColor[] rectangleColors;
  
  
  /**
* Constructeur de l'éditeur de type PaletteDataCouleurRenderer
*/
public PaletteDataCouleurRenderer() {
	// JPanel's constructor runs before field initializers, which is why the listener methods below
	// test for null supports.
	super();
	// Unsynchronized increment of the shared counter; each renderer built in this JVM gets the
	// next number for toString.
	idNum = ++occNum;
	// Ajout des listeners de veto exterieurs
	addVetoableChangeListener(new PaletteDataCouleurRendererRangeVetoListener());
	// Registered as vetoer and/or property listener according to the interfaces
	// DataChangedListener implements.
	Object listenerObj = new DataChangedListener();
	if (listenerObj instanceof java.beans.VetoableChangeListener) {
		addVetoableChangeListener((java.beans.VetoableChangeListener) listenerObj);
	}
	if (listenerObj instanceof java.beans.PropertyChangeListener) {
		addPropertyChangeListener((java.beans.PropertyChangeListener) listenerObj);
	}
}
    
    
  /**
* Espace de sécurité horizontal en pixels autour d'un rectangle de couleur dans sa cellule visuelle.
*<br>
* Affecte une nouvelle valeur à l'attribut
* @param newHorizontalGap de type int
*
* @exception PropertyVetoException
*/
	public void setHorizontalGap(int newHorizontalGap) throws PropertyVetoException {
	
		// Old and new ints are boxed once and reused for both the veto and the change event.
		int oldhorizontalGap = this.horizontalGap;
		Object oldhorizontalGapObj = new Integer(oldhorizontalGap);
		Object newhorizontalGapObj = new Integer(newHorizontalGap);

		// Information du changement possible par la sauvegarde du veto au besoin
		vetoableChangeListeners.fireVetoableChange("horizontalGap", oldhorizontalGapObj, newhorizontalGapObj);

		// Acceptation du changement
		horizontalGap = newHorizontalGap;
		
		// Information du changement seulement si pas de veto
		doFirePropertyChange("horizontalGap", oldhorizontalGapObj, newhorizontalGapObj);    
	}
  
//--------------------------------------------------------------------------------/ 
  
  

  
  /**
* Retourne la valeur de l'attribut horizontalGap.
*
* Espace de sécurité horizontal en pixels autour d'un rectangle de couleur dans sa cellule visuelle.
*<br>
* @return la valeur instantanée de l'attribut <b>horizontalGap : int</b>
*/
	public int getHorizontalGap() {
		// Default 1; no range is checked for the gaps here, only vetoers registered on this object
		// can refuse a value.
		return horizontalGap;
	}

  
//--------------------------------------------------------------------------------/ 
  
    
  /**
* Nom, description de la palette de couleurs utilisée.
*<br>
* Affecte une nouvelle valeur à l'attribut
* @param newNom de type String
*
* @exception PropertyVetoException
*/
	public void setNom(String newNom) throws PropertyVetoException {
	
		// Captured before the veto so a refusal leaves nom unchanged.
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
* Nom, description de la palette de couleurs utilisée.
*<br>
* @return la valeur instantanée de l'attribut <b>nom : String</b>
*/
	public java.lang.String getNom() {
		// Null if setNom(null) was accepted.
		return nom;
	}

  
//--------------------------------------------------------------------------------/ 
  

  
  
  /**
* Retourne la DataRange de l'attribut nom.
* Nom, description de la palette de couleurs utilisée.
*
* @return StringRange de type DataRange.
*
* @exception AppliError
*/
	public fr.ralbetor.units.DataRange getNomDataRange() throws AppliError {
  		// New range built from "25" on each call, used by the renderer's range listener when nom
  		// changes.
  		return new StringRange("25");
	}

//--------------------------------------------------------------------------------/ 
  
    
  /**
* Espace de sécurité vertical en pixels entre deux rangées de rectangle de couleur dans sa cellule visuelle.
*<br>
* Affecte une nouvelle valeur à l'attribut
* @param newVerticalGap de type int
*
* @exception PropertyVetoException
*/
	public void setVerticalGap(int newVerticalGap) throws PropertyVetoException {
	
		// Same pattern as horizontalGap: veto first, assign, then notify.
		int oldverticalGap = this.verticalGap;
		Object oldverticalGapObj = new Integer(oldverticalGap);
		Object newverticalGapObj = new Integer(newVerticalGap);

		// Information du changement possible par la sauvegarde du veto au besoin
		vetoableChangeListeners.fireVetoableChange("verticalGap", oldverticalGapObj, newverticalGapObj);

		// Acceptation du changement
		verticalGap = newVerticalGap;
		
		// Information du changement seulement si pas de veto
		doFirePropertyChange("verticalGap", oldverticalGapObj, newverticalGapObj);    
	}
  
//--------------------------------------------------------------------------------/ 
  
  

  
  /**
* Retourne la valeur de l'attribut verticalGap.
*
* Espace de sécurité vertical en pixels entre deux rangées de rectangle de couleur dans sa cellule visuelle.
*<br>
* @return la valeur instantanée de l'attribut <b>verticalGap : int</b>
*/
	public int getVerticalGap() {
		// Default 1.
		return verticalGap;
	}

  
//--------------------------------------------------------------------------------/ 
  
    
  
  
  /**
* Dépose un nouveau tableau de {@link RectangleColor} dans l'attribut rectangleColors.
* <br>
*Méthode de type <b> indexed setter</b>.
* @param newRectangleColors
* le nouveau tableau de {@link RectangleColor} attendu.<br>
*
* @exception PropertyVetoException
* Remontée d'erreur du système de gestion des changements de valeur entre objets; 
* <br> seuil atteint, changement non accepté.
*/
	public void setRectangleColors(RectangleColor[] newRectangleColors) throws PropertyVetoException {

		// The old array reference is kept to detach its nodes from the tree after the assignment.
		RectangleColor[] oldrectangleColors = rectangleColors;
		Object oldrectangleColorsObj = oldrectangleColors;
		Object newrectangleColorsObj = newRectangleColors;

		// Information du changement possible par la sauvegarde du veto au besoin
		vetoableChangeListeners.fireVetoableChange("rectangleColors", oldrectangleColors, newRectangleColors);
		
		// Pour connaitre à quelle place insérer les nouveaux noeuds de l'arbre
		int nodeIndex = getInsertionIndex("rectangleColors", 0);
		
		// Acceptation du changement
		rectangleColors = newRectangleColors;
		
		// Information du changement seulement si pas de veto


		doFirePropertyChange("rectangleColors", oldrectangleColors, newRectangleColors);    
		// Mise à jour de l'arbre des composants
		int oldln = 0, newln = 0, nbNodes = 0;
		// A null array counts as length 0, so null-to-array and array-to-null both run the loop.
		if (oldrectangleColors != null) {
			oldln = oldrectangleColors.length;
		}
		if (newRectangleColors != null) {
			newln = newRectangleColors.length;
		}
		// Walks as many slots as the longer array. When growing, indices rise from 0; when
		// shrinking, they fall from nb-1 so removals happen from the end.
		int nb = Math.max(oldln, newln);
		int inc = (oldln <= newln ? 1 : -1);
		int deb = (inc > 0 ? 0 : nb - 1);
		int i = deb;
		
		for (int ct = 0; ct < nb; ct++) {
			DefaultMutableTreeNode oldNode = null;
			if (oldrectangleColors != null && i < oldln && oldrectangleColors[i] != null)  {
				// A null element, as left by the indexed setter, has no node in the tree.
				oldNode = oldrectangleColors[i].getTreeNode();
			}
			DefaultMutableTreeNode newNode = null;
			if (newRectangleColors != null && i < newln && newRectangleColors[i] != null)  {
				newNode = newRectangleColors[i].getTreeNode();
			}
			// nodeIndex is 0, since getInsertionIndex is asked for index 0; the offset is the
			// number of non-null new elements before i. Example: old length 2, new length 3 gives
			// three calls at offsets 0, 1, 2.
			TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "rectangleColors", nodeIndex + getInsertionIndex("rectangleColors", i));
			if (newNode != null) {
				nbNodes++;
			}
			// Steps +1 when growing or equal, −1 when shrinking.
			i = i + inc;
		}
	} 
	/**
	 * Retourne le tableau entier de {@link RectangleColor} correspondant à l'attribut rectangleColors.
	 * <br>
	 * @return
	 *    tableau de {@link RectangleColor}<br>
	 */
	public RectangleColor[] getRectangleColors() {
		// Returns the stored array itself, not a copy; writing into it bypasses vetoes and tree
		// updates.
		return rectangleColors;
	}


//---------------------------------------------------- 
	/**
	 * Dépose un objet RectangleColor dans le tableau des RectangleColor de l'attribut 
	 * pour qu'il soit atteint au rang index.
	 * <br>
	 * @throws
	 * PropertyVetoException seuil atteint, changement impossible.<br>
	 */
	public void setRectangleColorsAt (RectangleColor newRectangleColor, int index) throws PropertyVetoException {
		// index must be within the current array, and the array must be non-null, or this throws
		// before any veto.
		RectangleColor oldrectangleColors = rectangleColors[index];
		Object oldrectangleColorsObj = oldrectangleColors;
		Object newrectangleColorsObj = newRectangleColor;
		vetoableChangeListeners.fireVetoableChange(
				"rectangleColors"
				, oldrectangleColors, newRectangleColor);
		// Computed before the assignment: counts non-null entries ahead of index, so null slots
		// occupy no tree position.
		int nodeIndex = getInsertionIndex("rectangleColors", index);
		// Only this slot changes; the event carries the single old and new elements, not arrays.
		rectangleColors[index] = newRectangleColor;
		// notification des changements
		doFirePropertyChange("rectangleColors", oldrectangleColors, newRectangleColor);    
		// Mise à jour de l'arbre des composants
		DefaultMutableTreeNode oldNode = null;
		if (oldrectangleColors != null)  {
			oldNode = oldrectangleColors.getTreeNode();
		}
		DefaultMutableTreeNode newNode = null;
		if (newRectangleColor != null)  {
			newNode = newRectangleColor.getTreeNode();
		}
		// Either node may be null, so this covers replacing, setting to null and filling a null
		// slot.
		TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "rectangleColors", nodeIndex);
	}

//------------------------------------------------ 

	/**
	 * Dépose un nouvel objet RectangleColor dans l'attribut rectangleColors.
	 * <br>Méthode de type <b> indexed adder</b>.
	 * @param rectangleColor le nouvel objet RectangleColor attendu.<br>
	 */
	public void addRectangleColors(RectangleColor rectangleColor) throws PropertyVetoException {
		// Wraps one element so the array adder does the growth and tree update.
		RectangleColor[] rtab = { rectangleColor };
		addRectangleColors(rtab);
	}


//--------------------------------------------------- 
	/** Retourne la longueur du tableau des RectangleColor correspondant à l'attribut rectangleColors.
	* <br>Méthode de type <b> indexed getter</b>.
	*/
	public int getRectangleColorsLength() {
		// A null array reports length 0.
		int ln = 0;
		if (rectangleColors != null) {
			ln = rectangleColors.length;
		}
		return ln;
	}

//-------------------------------------------------------------------------------------/

	/**
	 * Dépose un nouveau tableau d'objet RectangleColor dans l'attribut rectangleColors.
	 * <br>
	 * <br>Méthode de type <b> indexed adder</b>.
	 * @param added le tableau d'objet RectangleColor qui s'ajoutent.<br>
	 * <br>
	 */
	public void addRectangleColors(RectangleColor[] added) throws PropertyVetoException {

		RectangleColor[] oldrectangleColors = rectangleColors;
	
		// Ajout de valeur à l'attribut de type indexé getter/setter
		RectangleColor[] newrectangleColors = null;
		int indxdeb = 0;
		if (oldrectangleColors != null) {
			// Si il y a avant, agrandissement du tableau 
			indxdeb = oldrectangleColors.length;
			// Existing elements keep their positions; added ones follow. Example: 3 existing plus
			// 2 added gives length 5 with the new ones at 3 and 4.
			newrectangleColors = new RectangleColor[indxdeb + added.length];
			System.arraycopy(oldrectangleColors, 0, newrectangleColors, 0, indxdeb);
			System.arraycopy(added, 0, newrectangleColors, indxdeb, added.length);
		} else {
			// added must be non-null in both branches or its length read throws.
			newrectangleColors = new RectangleColor[added.length];
			System.arraycopy(added, 0, newrectangleColors, 0, added.length);
		}
		// The whole new array goes through the setter, so a veto leaves the old array in place and
		// the tree unchanged.
		setRectangleColors(newrectangleColors);  // Appel du setter de l'attribut
	}


	/** 
	 * Retourne l'objet RectangleColor correspondant au rang index dans le tableau de 
	 * l'attribut rectangleColors.
	 * <br>Méthode de type <b> indexed getter</b>.
	 * @param index rang de l'objet attendu.<br>
	 * @return l'objet de type RectangleColor.
	 */
	public RectangleColor getRectangleColors(int index) {
		// Throws on a null array or out-of-range index; no length check is made.
		return rectangleColors[index];
	}
	

//-------------------------------------------------------------------------------------------/

	/**
	 * Supprime la référence de l'emplacement 'index' dans le tableau et réduit la taille du tableau. 
	 * <br>
	 */
	public void removeRectangleColors(int index) throws AppliError, PropertyVetoException {

		// Retrait de valeur à l'attribut de type indexé getter/setter
		RectangleColor[] oldrectangleColors = rectangleColors;
		// Stays null when the array was null or had only one element, so removing the last element
		// leaves rectangleColors null, not empty.
		RectangleColor[] newrectangleColors = null;
		if (oldrectangleColors != null) {
			//si l'index est valide
			if (index >= oldrectangleColors.length) {
				// Message shows the 1-based position, e.g. index 4 reports element 5. Negative
				// indexes are not checked here.
				throw new AppliError("l'élément n° " + (index+1) +
						 " n\'existe pas"); 
			}
					
			//tableau null si suppression du dernier élément 
			if (oldrectangleColors.length > 1) {

				// Example: removing index 1 from length 4 copies slot 0, then slots 2 and 3 into 1
				// and 2.
				newrectangleColors = new RectangleColor[oldrectangleColors.length-1];

				// réduction du tableau avec coupure et saut de l'élément
				if (index > 0) {
					System.arraycopy(oldrectangleColors, 0, newrectangleColors, 0, index);
				}
					if (index < (oldrectangleColors.length-1)) {
					System.arraycopy(oldrectangleColors, index+1, newrectangleColors, 
						index, oldrectangleColors.length -index-1);
				}
			} 
		}
		// Runs even when the array was already null, firing a null-to-null change.
		setRectangleColors(newrectangleColors);
	}


//-------------------------------------------------------------------------------------------/  
  
  
  /** Notifie les changements de propriété lorsque les VetoableChange listeners les acceptent tous.*/
  protected transient java.beans.PropertyChangeSupport propertyChangeListeners = new java.beans.PropertyChangeSupport(this);
  /** Diffuse les changements de propriété auxquels les VetoableChange listeners peuvent s'opposer.*/
  protected transient java.beans.VetoableChangeSupport vetoableChangeListeners = new java.beans.VetoableChangeSupport(this);
  
  
  
/** property listeners */
	public synchronized void addPropertyChangeListener (java.beans.PropertyChangeListener l) {
		// Field initializers have not run while JPanel's constructor executes, so calls made then
		// find null supports and are skipped.
		if (propertyChangeListeners != null) {	
			propertyChangeListeners.addPropertyChangeListener(l);
		}
	}
	public synchronized void addPropertyChangeListener (String propertyName, java.beans.PropertyChangeListener l) {
		if (propertyChangeListeners != null) {	
			propertyChangeListeners.addPropertyChangeListener(propertyName, l);
		}
	}
	public synchronized void removePropertyChangeListener (java.beans.PropertyChangeListener l) {
		if (propertyChangeListeners != null) {	
			propertyChangeListeners.removePropertyChangeListener(l);
		}
	}
	public synchronized void removePropertyChangeListener (String propertyName, java.beans.PropertyChangeListener l) {
		if (propertyChangeListeners != null) {	
			propertyChangeListeners.removePropertyChangeListener(propertyName, l);
		}
	}
	public synchronized boolean hasListeners (String propertyName) {
		if (propertyChangeListeners != null) {	
			return propertyChangeListeners.hasListeners(propertyName);
		}
		return false;
	}
	public void firePropertyChange (java.beans.PropertyChangeEvent evt) {
		if (propertyChangeListeners != null) {	
			propertyChangeListeners.firePropertyChange(evt);
		}
	}
	public void firePropertyChange (String propertyName, boolean oldValue, boolean newValue) {
		if (propertyChangeListeners != null) {	
			propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
		}
	}
	public void firePropertyChange (String propertyName, int oldValue, int newValue) {
		if (propertyChangeListeners != null) {	
			propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
		}
	}
	public void firePropertyChange (String propertyName, Object oldValue, Object newValue) {
		if (propertyChangeListeners != null) {	
			propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	/** vetoable change listeners */
	public synchronized void addVetoableChangeListener (java.beans.VetoableChangeListener l) {
		if (vetoableChangeListeners != null) {
			vetoableChangeListeners.addVetoableChangeListener(l);
		}
	}
	public synchronized void removeVetoableChangeListener (java.beans.VetoableChangeListener l) {
		if (vetoableChangeListeners != null) {
			vetoableChangeListeners.removeVetoableChangeListener(l);
		}
	}

	/** Fonctions de propagation des changements internes : doFirePropertyChange**/
	protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
		doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
	}
	
	protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
	}
	
	protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Null only during superclass construction; events fired then are lost.
		if (propertyChangeListeners != null) {	
			propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
		}
	}
	
	
	 
	/**
	 * Counter shared by all renderers, separate from the editor's counter.
	 */
	private static int occNum = 0;
	private transient int idNum;
//--------------------------------------------------------------------------------------------
  /** noeud de cet objet dans l'arbre des composants */
  protected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, true);
  
/**
 * Retourne le noeud (DefaultMutableTreeNode) correspondant à cet objet dans l'arbre des composants.
 * @return un objet de type DefaultMutableTreeNode.
 */
public DefaultMutableTreeNode getTreeNode() {
	return treeNode;
}

/**
 * Recherche et retourne l'objet PaletteDataCouleurRenderer ascendant du noeud de type TreeNodeElement passé en paramètre.
 * @param te référence un objet de type TreeNodeElement
 * @return Si le noeud de référence appartient à la branche d'un objet PaletteDataCouleurRenderer, cet objet est rectourné
 * sinon null.
 */
public static PaletteDataCouleurRenderer getPaletteDataCouleurRenderer(TreeNodeElement te) {
	// Innermost renderer on the path from te to the root, te included; null if none.
	DefaultMutableTreeNode tn = te.getTreeNode();
	Object[] path = tn.getUserObjectPath();
	for (int i = path.length -1; i >= 0 ; i--) {
	    if (path[i] instanceof PaletteDataCouleurRenderer) {
	        return (PaletteDataCouleurRenderer) path[i];
	    }
	}
	return null;
}
/**
 * Retourne le rang dans l'arbre des composants du noeud à insérer pour l'attribut nomVar au rang indexVar :
 * nombre d'éléments non nuls qui le précèdent.
 */
protected int getInsertionIndex(String nomVar, int indexVar) {
	// For "rectangleColors", counts non-null entries before indexVar. Example: [a, null, b] with
	// indexVar 3 gives 2.
	int index = 0;
	if (nomVar.equals("rectangleColors")) {
		if (rectangleColors != null) {
			for (int i =0; i < rectangleColors.length && i < indexVar; i++) {
				if (rectangleColors[i] != null) {
					index++;
				}
			}
		}	
		return index;
	}	
	// For any other name every non-null entry is counted, placing the node after all colour nodes.
	if (rectangleColors != null) {
	    for (int i =0; i < rectangleColors.length; i++) {
			if (rectangleColors[i] != null) {
				index++;
			}
		}
	}	
    return index; 
}
 //-------------------------------------------------------------------------  
/**
* Duplique les données instantanées dans un nouvel objet PaletteDataCouleurRenderer.
* <br>
*
* @return
* Un objet copie de type Object dont les données sont identiques à celles de l'objet original,
* le tableau des RectangleColor étant lui-même dupliqué.
*
* @exception CloneNotSupportedException
*/
public Object clone() throws java.lang.CloneNotSupportedException {
  	  // super.clone shares listener supports and the tree node with the original; they are
  	  // replaced below, as is the array.
  	  try {
  		// clonage du contenant courant par le composant super :
  		PaletteDataCouleurRenderer leclone = (PaletteDataCouleurRenderer) super.clone();
  		leclone.propertyChangeListeners = new java.beans.PropertyChangeSupport(leclone);
  		leclone.vetoableChangeListeners = new java.beans.VetoableChangeSupport(leclone);
  		leclone.treeNode = new DefaultMutableTreeNode(leclone, true);
  		leclone.addVetoableChangeListener(new PaletteDataCouleurRendererRangeVetoListener());
  		Object listenerObj = new DataChangedListener();
  		if (listenerObj instanceof java.beans.VetoableChangeListener) {
  			leclone.addVetoableChangeListener((java.beans.VetoableChangeListener) listenerObj);
  		}
  		if (listenerObj instanceof java.beans.PropertyChangeListener) {
  			leclone.addPropertyChangeListener((java.beans.PropertyChangeListener) listenerObj);
  		}
		// clonage des données composants enfants :
		if (rectangleColors != null) {
			// A fresh array with cloned elements, so changes to the clone's rectangles do not
			// reach the original. A null element would throw here.
			leclone.rectangleColors = new RectangleColor[rectangleColors.length];
			for (int i=0; i < rectangleColors.length ; i++) {
				leclone.rectangleColors[i] = (RectangleColor) rectangleColors[i].clone();
				TreeNodeSupport.updateTree(leclone.treeNode, null, leclone.rectangleColors[i].getTreeNode(), "rectangleColors", i);
			}
		}
  	    return leclone;	
  	  } catch (java.lang.CloneNotSupportedException ce) {
 	  	new AppliError(ce).processException();
  	    throw ce;           	
  	  }
  	}
	
//-------------------------------------------------------------------------
/** 
 * Compare les données de cet objet à celles de l'objet passé en paramètre.
 * @param obj 
 * L'objet PaletteDataCouleurRenderer avec lequel se fait la comparaison
 * @return
 * vrai si les données instantanées de l'objet passé en paramètre sont identiques à celles de cet objet.
 */
public boolean equals(Object obj) {
	if (this == obj) {
		return true;
	}
	if (obj == null) {
		return false;
	}
	if (!(obj instanceof PaletteDataCouleurRenderer)) {
		return false;
	}
	PaletteDataCouleurRenderer o = (PaletteDataCouleurRenderer) obj;	
	// Controle de la valeur de l'objet contenant si elle existe
	Class cs = PaletteDataCouleurRenderer.class.getSuperclass();
	// JPanel is not DCloneable, so super.equals is skipped and only the fields below decide.
	if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(cs)) {
		if (! super.equals(obj)) {
			return false;
		}
	}			
	// Controle de la valeur de la propriété active même si elle est issue d'un héritage 
	// dans l'objet contenant sinon renvoie faux.
	if (isEqualProperty("rectangleColors")) {
		if (rectangleColors == null) {
			if (o.rectangleColors != null) {
				return false;
			}
		} else {
			if (o.rectangleColors == null) {
				return false;
			} 
			// Arrays of different length are unequal even if the common prefix matches.
			if (this.rectangleColors.length != o.rectangleColors.length) {
				return false;
			}
			for (int i =0 ; i < rectangleColors.length ; i++) {
				// Nulls match only nulls at the same index; non-null elements use
				// RectangleColor.equals.
				if (this.rectangleColors[i] == null) {
					if (o.rectangleColors[i] != null) {
						return false;
					}
				} else { if (! this.rectangleColors[i].equals(o.rectangleColors[i])) {
					return false;
				}
				}
			} 
		}
	}
	// Controle de la valeur de la propriété active même si elle est issue d'un héritage 
	// dans l'objet contenant sinon renvoie faux.
	if (isEqualProperty("horizontalGap")) {
        if (this.horizontalGap != o.horizontalGap) {
      		return false;
        }
	}
	// Controle de la valeur de la propriété active même si elle est issue d'un héritage 
	// dans l'objet contenant sinon renvoie faux.
	if (isEqualProperty("nom")) {
		if (nom == null) {
			if (o.nom != null) {
				return false;
			}
		} else { if (!this.nom.equals(o.nom)) {
			return false;
		}
		}
	}
	// Controle de la valeur de la propriété active même si elle est issue d'un héritage 
	// dans l'objet contenant sinon renvoie faux.
	if (isEqualProperty("verticalGap")) {
        if (this.verticalGap != o.verticalGap) {
      		return false;
        }
	}
	// Listeners, tree node and idNum do not take part; hashCode is overridden to match.
	return true;
}

/**
 * Built from horizontalGap, nom and verticalGap, fields equals compares; rectangleColors are left
 * out since RectangleColor keeps the identity hashCode.
 */
public int hashCode() {
	return java.util.Objects.hash(horizontalGap, nom, verticalGap);
}

//-------------------------------------------------------------------------
/** 
* Donne à cet objet les données d'un objet PaletteDataCouleurRenderer passé en paramètre.
* @param objclone
* L'objet modèle dont les données sont affectées à cet objet.
* <br>
*@exception
* Intercepte les vetos ici.
*/
public void setEqualTo(Object objclone) {  
	try {
		// A non-renderer argument throws ClassCastException, which is not caught.
		PaletteDataCouleurRenderer o = (PaletteDataCouleurRenderer) objclone;
 		if (isEqualProperty("rectangleColors")) {
    		if (o.rectangleColors == null) {
         		setRectangleColors(null);
			} else {
				// New elements come from the factory and copy each source element, so this object
				// shares no RectangleColor with the source.
				RectangleColor[] newO = new RectangleColor[o.rectangleColors.length];
				for (int i = 0; i < o.rectangleColors.length; i++) {
					RectangleColor c = PalettedataviewerFactory.createRectangleColor();
					// A null source element is passed straight to setEqualTo.
					c.setEqualTo(o.rectangleColors[i]);
					newO[i] = c;
				}
				setRectangleColors(newO);
			}
    	} 
		if (isEqualProperty("horizontalGap")) {
    		// A veto on any property stops the later ones; properties set before it stay set.
    		setHorizontalGap(o.horizontalGap);
    	} 
		if (isEqualProperty("nom")) {
    		setNom(o.nom);
    	} 
		if (isEqualProperty("verticalGap")) {
    		setVerticalGap(o.verticalGap);
    	} 
       		

	} catch (PropertyVetoException pe) {
		// Vetoes end here; the caller is not told which properties were copied.
		new AppliError(pe).processException();		
	}
}
//-------------------------------------------------------------------------
/**
* Retourne si la valeur de la propriété est applicable dans la classe objet PaletteDataCouleurRenderer.
* @param p
* Une chaine au format d'une propriété publique.
* @return
* vrai si les propriétés sont comparables
*/
public boolean isEqualProperty(String p) {
	// All four properties take part in equals and setEqualTo.
	if ("rectangleColors".equals(p))
		return true;
	if ("horizontalGap".equals(p))
		return true;
	if ("nom".equals(p))
		return true;
	if ("verticalGap".equals(p))
		return true;
	return false;	
}
//---------------------------------------------
/**
 * Retourne l'objet PaletteDataCouleurRenderer sous la forme d'une chaîne  
 * de la classe, suivi de l'identificateur (un nombre) unique au sein d'une machine virtuelle Java.
 * @return
 * La chaîne identifiant cet objet PaletteDataCouleurRenderer.
 */
public String toString() 
{ 
	// Uses the instance counter, so equal renderers print differently.
	return getClass().getName() + '@' + Integer.toString(idNum); 
} 


 }
