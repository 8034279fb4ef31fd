package fr.ralbetor.palette.palettedataviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.lang.DCloneable;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.swing.tree.TreeNodeSupport;
import fr.ralbetor.units.DataRange;
import fr.ralbetor.units.StringRange;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
  * Renderer affichant une valeur selon une palette de couleurs basée sur des seuils
  * choix de la classe d'affichage sous deli
  */


public class PaletteDataSeuilRenderer extends JPanel implements DCloneable, DPropertyChangeSupport, TreeNodeElement{
 /**
  * Dtd2java version utilisé pour la génération des données 
  */		
 public static final	String DTD2JAVA_VERSION			 = "1.0";
/**
  * Couleur du curseur 
  * @param cursorColor
  * @required
  * @see getCursorColor
  * @see setCursorColor
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  private Color			cursorColor	= Color.blue;
 /**
  * nom du renderer 
  * @param nom
  * @required
  * @see getNom
  * @see getNomDataRange
  * @see setNom
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  private String			nom	= "Palette data seuil renderer";
 /**
  * Couleur actuelle du seuil 
  * @param currentColor
  * @required
  * @see getCurrentColor
  * @see setCurrentColor
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  private Color			currentColor	= Color.black;
 /**
  * liste des seuils 
  * @param seuilLabels
  * @optional
  * @see getSeuilLabels
  * @see getSeuilLabels(int)
  * @see setSeuilLabels
  * @see setSeuilLabelsAt
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  private SeuilLabel[]	seuilLabels;
	/**
	 * compteur d'occurences
	 */
  private static int	occNum = 0;
	/**
	 * numero d'objet
	 */
  private transient int occIdNum;
 /**
  * PropertyChangeSupport pour gérer la notification d'événement
  */
  protected transient PropertyChangeSupport	propertyChangeListeners = new PropertyChangeSupport(this);
 /**
  * VetoablePropertyChangeSupport pour gérer les écouteurs de veto
  */
  protected transient VetoableChangeSupport	vetoableChangeListeners = new VetoableChangeSupport(this);
 /**
  * TreeNode representant l'objet dans une arborescence
  */
  protected transient DefaultMutableTreeNode	treeNode = new DefaultMutableTreeNode(this, true);
/**
  * Objet PaletteDataSeuilRenderer
  * description de la classe
  */
  public PaletteDataSeuilRenderer() {
    // The counter is static and unsynchronized, so ids are unique only while instances are built
    // on one thread; the first instance gets 1.
    super();
    occIdNum =++occNum;
    // ajout d'un RANGE vetolistener sur les propri‚t‚s de l'objet
    addVetoableChangeListener(new PaletteDataSeuilRendererRangeVetoListener());
    // ajout d'un changeListenet pour memoriser les macrodata touchees par l'objet
    Object	listenerObj	=  new DataChangedListener();
    // The listener is registered for whichever interfaces it implements, so it can receive vetoes,
    // committed changes, or both.
    if (listenerObj instanceof VetoableChangeListener)
      addVetoableChangeListener((VetoableChangeListener)listenerObj);
    if (listenerObj instanceof PropertyChangeListener)
      addPropertyChangeListener((PropertyChangeListener)listenerObj);
  }
 /**
  * positionne la valeur de la propriete cursorColor
  * Couleur du curseur 
  * @param 	color
  * @boundProperty 
  * @see getCursorColor
  * @see setCursorColor
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  public void setCursorColor(Color color) throws PropertyVetoException {
    // conversion des valeurs en objet pour le cas range pluriel
    Color oldCursorColor = cursorColor;
    Object oldCursorColorObj = oldCursorColor;
    Color newCursorColor = color;
    Object newCursorColorObj = newCursorColor;
    // Listeners are asked before the field changes; a veto throws here and leaves cursorColor and
    // the tree untouched.
    vetoableChangeListeners.fireVetoableChange("cursorColor", oldCursorColorObj, newCursorColorObj);
    cursorColor = newCursorColor;
    // The change is announced only after the field is written, so listeners reading getCursorColor
    // see the new value.
    doFirePropertyChange("cursorColor", oldCursorColorObj, newCursorColorObj);
  }

 /**
  * accede a la valeur de la propriete cursorColor
  * Couleur du curseur
  * @return  la propriété cursorColor
  * @see getCursorColor
  * @see setCursorColor
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  public Color getCursorColor() {
    return cursorColor;
  }
 /**
  * positionne la valeur de la propriete nom
  * nom du renderer 
  * @param 	name
  * @boundProperty 
  * @see getNom
  * @see getNomDataRange
  * @see setNom
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  public void setNom(String name) throws PropertyVetoException {
    // conversion des valeurs en objet pour le cas range pluriel
    String oldNom = nom;
    Object oldNomObj = oldNom;
    String newNom = name;
    Object newNomObj = newNom;
    // The range veto listener checks "nom" against getNomDataRange here, so a rejected name never
    // reaches the field.
    vetoableChangeListeners.fireVetoableChange("nom", oldNomObj, newNomObj);
    nom = newNom;
    doFirePropertyChange("nom", oldNomObj, newNomObj);
  }

 /**
  * accede a la valeur de la propriete nom
  * nom du renderer
  * @return  la propriété nom
  * @see getNom
  * @see getNomDataRange
  * @see setNom
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  public String getNom() {
    return nom;
  }
 /**
  * accede a la valeur du DataRange de la propriete nom
  * nom du renderer 
  * @return  le DataRange de la propriété nom
  * @see getNom
  * @see getNomDataRange
  * @see setNom
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  public DataRange getNomDataRange() throws AppliError {
    // A new range is built on each call; the vetoable check for "nom" goes through this method
    // every time the name is set.
    return new StringRange("25");
  }
 /**
  * positionne la valeur de la propriete currentColor
  * Couleur actuelle du seuil 
  * @param 	color
  * @boundProperty 
  * @see getCurrentColor
  * @see setCurrentColor
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  public void setCurrentColor(Color color) throws PropertyVetoException {
    // conversion des valeurs en objet pour le cas range pluriel
    Color oldCurrentColor = currentColor;
    Object oldCurrentColorObj = oldCurrentColor;
    Color newCurrentColor = color;
    Object newCurrentColorObj = newCurrentColor;
    // As with the other setters, a veto leaves currentColor unchanged and fires no property
    // change.
    vetoableChangeListeners.fireVetoableChange("currentColor", oldCurrentColorObj, newCurrentColorObj);
    currentColor = newCurrentColor;
    doFirePropertyChange("currentColor", oldCurrentColorObj, newCurrentColorObj);
  }

 /**
  * accede a la valeur de la propriete currentColor
  * Couleur actuelle du seuil
  * @return  la propriété currentColor
  * @see getCurrentColor
  * @see setCurrentColor
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  public Color getCurrentColor() {
    return currentColor;
  }
 /**
  * positionne la valeur de la propriete seuilLabels
  * liste des seuils 
  * @param 	labels
  * @boundProperty 
  * @see getSeuilLabels
  * @see getSeuilLabels(int)
  * @see setSeuilLabels
  * @see setSeuilLabelsAt
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  public void setSeuilLabels(SeuilLabel[] labels) throws PropertyVetoException {
    // conversion des valeurs en objet pour le cas range pluriel
    SeuilLabel[] oldSeuilLabels = seuilLabels;
    Object oldSeuilLabelsObj = oldSeuilLabels;
    SeuilLabel[] newSeuilLabels = labels;
    Object newSeuilLabelsObj = newSeuilLabels;
    vetoableChangeListeners.fireVetoableChange("seuilLabels", oldSeuilLabelsObj, newSeuilLabelsObj);
    // The tree position is computed before the field changes, because getInsertionIndex counts the
    // non-null labels of the array it finds in the field.
    int nodeIndex = getInsertionIndex("seuilLabels", 0);
    seuilLabels = newSeuilLabels;
    doFirePropertyChange("seuilLabels", oldSeuilLabelsObj, newSeuilLabelsObj);
    int lnold = 0;
    int lnnew = 0; 
    if (oldSeuilLabels != null) { lnold = oldSeuilLabels.length; }
    // A null array counts as length zero on both sides, so clearing or first setting the array
    // goes through the same loop.
    if (labels != null) { lnnew = labels.length; }
    // traitement de la modification d'arborescense du tableau seuilLabels
    int	nb = Math.max(lnold, lnnew);
    // When the array grows, slots are walked from the start; when it shrinks, from the end. For
    // old length 3 and new length 1, i runs 2, 1, 0, so surplus nodes go before slot 0 is
    // replaced.
    int	inc = (lnold <= lnnew) ? 1 : -1;
    int	deb = (inc > 0) ? 0 : nb-1;
    DefaultMutableTreeNode	oldNode, newNode;
    for (int i = deb, ct = 0; (ct < nb); i+=inc, ct++) {
      oldNode = null; 
      // A slot holding null has no node in the tree, so it gives no old or new node.
      if ((oldSeuilLabels != null) && (i < lnold) && (oldSeuilLabels[i] != null)) { oldNode = oldSeuilLabels[i].getTreeNode(); }
      newNode = null; 
      if ((labels != null) && (i < lnnew) && (labels[i] != null)) { newNode = labels[i].getTreeNode(); }
      // The position is the base index plus the number of non-null new labels before slot i, so
      // nodes stay in array order and a null slot takes no place in the tree.
      TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "seuilLabels", nodeIndex+getInsertionIndex("seuilLabels", i));
    }
  }

 /**
  * accede a la valeur de la propriete seuilLabels
  * liste des seuils
  * @return  la propriété seuilLabels
  * @see getSeuilLabels
  * @see getSeuilLabels(int)
  * @see setSeuilLabels
  * @see setSeuilLabelsAt
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  public SeuilLabel[] getSeuilLabels() {
    return seuilLabels;
  }
 /**
  * positionne la valeur de la propriete seuilLabels a l'index donne
  * liste des seuils
  * @index indx0 
  * @param 	label
  * @boundProperty 
  * @see getSeuilLabels
  * @see getSeuilLabels(int)
  * @see setSeuilLabels
  * @see setSeuilLabelsAt
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  public void setSeuilLabelsAt(SeuilLabel label, int indx0) throws PropertyVetoException {
    // conversion des valeurs en objet pour le cas range pluriel
    SeuilLabel oldSeuilLabels = seuilLabels[indx0];
    Object oldSeuilLabelsObj = oldSeuilLabels;
    SeuilLabel newSeuilLabels = label;
    Object newSeuilLabelsObj = newSeuilLabels;
    vetoableChangeListeners.fireVetoableChange("seuilLabels", oldSeuilLabelsObj, newSeuilLabelsObj);
    // Counting non-null entries before indx0 gives the child position, because null slots have no
    // node in the tree.
    int nodeIndex = getInsertionIndex("seuilLabels", indx0);
    seuilLabels[indx0] = newSeuilLabels;
    doFirePropertyChange("seuilLabels", oldSeuilLabelsObj, newSeuilLabelsObj);
    DefaultMutableTreeNode	oldNode = null; 
    if (oldSeuilLabels != null) { oldNode = oldSeuilLabels.getTreeNode(); }
    DefaultMutableTreeNode	newNode = null; 
    if (label != null) { newNode = label.getTreeNode(); }
    // A null label only removes the old node, and a null old entry only inserts the new one.
    TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "seuilLabels", nodeIndex);
  }

 /**
  * ajoute l'objet label a la liste des seuils existants
  * @param 	label
  * @see getSeuilLabels
  * @see getSeuilLabels(int)
  * @see setSeuilLabels
  * @see setSeuilLabelsAt
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  public void addSeuilLabels(SeuilLabel label) throws PropertyVetoException {
    SeuilLabel[]	vlabel = new SeuilLabel[] { label };
    // A single label is wrapped so that it follows the array path and its one notification.
    addSeuilLabels(vlabel);
  }

 /**
  * donne la longeur actuelle du tableau seuilLabels
  */
  public int getSeuilLabelsLength() {
    int ln = 0;
    if (seuilLabels != null) {
      ln = seuilLabels.length;
    }
    return ln;
  }
 /**
  * ajoute les objets labels a la liste des seuillabels existants
  * @param 	labels
  * @boundProperty 
  * @see getSeuilLabels
  * @see getSeuilLabels(int)
  * @see setSeuilLabels
  * @see setSeuilLabelsAt
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  public void addSeuilLabels(SeuilLabel[] labels) throws PropertyVetoException {
    SeuilLabel[]	oldSeuilLabels	= seuilLabels;
    SeuilLabel[]	newSeuilLabels = null;
    int	indxdeb = 0;
    if (oldSeuilLabels != null) {
      indxdeb = oldSeuilLabels.length;
      // If labels is null, this throws NullPointerException before any change is made.
      newSeuilLabels = new SeuilLabel[indxdeb+labels.length];
      System.arraycopy(oldSeuilLabels, 0, newSeuilLabels, 0, indxdeb);
      System.arraycopy(labels, 0, newSeuilLabels, indxdeb, labels.length);
    } else {
      newSeuilLabels = new SeuilLabel[labels.length];
      System.arraycopy(labels, 0, newSeuilLabels, 0, labels.length);
    }
    // The result is always a fresh array, so old and new values differ when setSeuilLabels checks
    // for vetoes and rebuilds the tree.
    setSeuilLabels(newSeuilLabels);
  }

 /**
  * accede a la valeur de la propriete seuilLabels a l'index donne
  * liste des seuils
  * @index indx0
  * @return  la propriété seuilLabels
  * @see getSeuilLabels
  * @see getSeuilLabels(int)
  * @see setSeuilLabels
  * @see setSeuilLabelsAt
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  public SeuilLabel getSeuilLabels(int indx0) {
    return seuilLabels[indx0];
  }
 /**
  * efface larticle du tableau correspondant a l'index donne sil existe
  * liste des seuils
  * @index indx
  * @boundProperty
  * @see getSeuilLabels
  * @see getSeuilLabels(int)
  * @see setSeuilLabels
  * @see setSeuilLabelsAt
  * @see addPropertyChangeListener
  * @see removePropertyChangeListener
  * @see addVetoableChangeListener
  * @see removeVetoableChangeListener
  */
  public void removeSeuilLabels(int indx) throws AppliError, PropertyVetoException {
    SeuilLabel[]	oldSeuilLabels	= seuilLabels;
    SeuilLabel[]	newSeuilLabels = null;
    if (oldSeuilLabels != null) {
      // A negative index is not caught here and fails later in arraycopy; an index too large gets
      // a message numbered from 1.
      if (indx >= oldSeuilLabels.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 "+(indx+1)+" n'existe pas");
      }
      // Removing the only element leaves newSeuilLabels null rather than an empty array, and a
      // null array stays null.
      if (oldSeuilLabels.length > 1) {
        newSeuilLabels = new SeuilLabel[oldSeuilLabels.length-1];
        if (indx > 0) { 
          // Elements before indx keep their place; elements after it shift down by one. For length
          // 4 and indx 1, slot 0 and slots 2 to 3 become 0 and 1 to 2.
          System.arraycopy(oldSeuilLabels, 0, newSeuilLabels, 0, indx); 
        }
        if (indx < oldSeuilLabels.length-1) { 
          System.arraycopy(oldSeuilLabels, indx+1, newSeuilLabels, indx, oldSeuilLabels.length-indx-1); 
        } 
      }
    }
    setSeuilLabels(newSeuilLabels);
  }

 /**
  * Ajouter un ecouteur aux "PropertyChange" de lobjet
   * @param 	listener	
  */
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
    if (propertyChangeListeners != null)
      propertyChangeListeners.addPropertyChangeListener(listener);
  }

 /**
  * Ajouter un ecouteur aux "PropertyChange" de la propriete specifié de lobjet
  * @param 	propertyName
   * @param 	listener	
  */
  public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
     if (propertyChangeListeners != null)
       propertyChangeListeners.addPropertyChangeListener(propertyName, listener);
  }

 /**
  * Enlever un ecouteur aux "PropertyChange" de lobjet
   * @param 	listener	
  */
  public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
    if (propertyChangeListeners != null)
      propertyChangeListeners.removePropertyChangeListener(listener);
  }

 /**
  * Enlever un ecouteur aux "PropertyChange" de la propriete specifié de lobjet
  * @param 	propertyName
  * @param 	listener	
  */
  public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
      if (propertyChangeListeners != null)
        propertyChangeListeners.removePropertyChangeListener(propertyName, listener);
  }

 /**
  * regarder si objet contient des ecouteurs aux "PropertyChange" de la propriete specifié de lobjet
  * @param 	propertyName
  * @return 	vrai/faux
  */
  public synchronized boolean hasListeners(String propertyName) {
    if (propertyChangeListeners != null) {
      return propertyChangeListeners.hasListeners(propertyName);
    }
    return false;
  }

 /**
  * Appliquer le changement de propriete specifiee aux ecouteurs de l'objet
  * @param 	evt
  */
  public void firePropertyChange(PropertyChangeEvent evt) {
    if (propertyChangeListeners != null) {
      propertyChangeListeners.firePropertyChange(evt);
    }
  }

 /**
  * Appliquer le changement de propriete aux ecouteurs de l'objet
  * @param 	propertyName
  * @Param 	oldValue	
  * @Param 	newValue	
  */
  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    if (propertyChangeListeners != null) {
      propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

 /**
  * Appliquer le changement de propriete aux ecouteurs de l'objet
  * @param 	propertyName
  * @Param 	oldValue	
  * @Param 	newValue	
  */
  public void firePropertyChange(String propertyName, int oldValue, int newValue) {
    if (propertyChangeListeners != null) {
      propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

 /**
  * Appliquer le changement de propriete aux ecouteurs de l'objet
  * @param 	propertyName
  * @Param 	oldValue	
  * @Param 	newValue	
  */
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    if (propertyChangeListeners != null) {
      propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

 /**
  * Ajouter un ecouteur aux "VetoableChange" de lobjet
  * @param 	listener
  */
  public synchronized void addVetoableChangeListener(VetoableChangeListener listener) {
    if (vetoableChangeListeners != null)
      vetoableChangeListeners.addVetoableChangeListener(listener);
  }

 /**
  * Enlever un ecouteur aux "VetoableChange" de lobjet
  * @param 	listener
  */
  public synchronized void removeVetoableChangeListener(VetoableChangeListener listener) {
    if (vetoableChangeListeners != null)
      vetoableChangeListeners.removeVetoableChangeListener(listener);
  }

 /**
  * Appliquer le changement de propriete aux ecouteurs de l'objet
  * @param 	propertyName
  * @Param 	oldValue	
  * @Param 	newValue	
  + utlisee si la valeur doit etre convertit en objet
  * et que lon veut utiliser doFirePropertyChange a la place de firePropertyChange
  */
  protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
    // Primitives are boxed so that every notification goes through the Object form of the method.
    doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
  }

 /**
  * Appliquer le changement de propriete aux ecouteurs de l'objet
  * @param 	propertyName
  * @Param 	oldValue	
  * @Param 	newValue	
  + utlisee si la valeur doit etre convertit en objet
  * et que lon veut utiliser doFirePropertyChange a la place de firePropertyChange
  */
  protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
  }

 /**
  * Appliquer le changement de propriete aux ecouteurs de l'objet
  * @param 	propertyName
  * @Param 	oldValue	
  * @Param 	newValue	
  * utlisee si les valeurs sont deja  des objet
  * et que lon veut utiliser doFirePropertyChange a la place de firePropertyChange
  */
  protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
    // The null check covers the time before field initializers run, for example when the
    // superclass constructor calls an overridden method.
    if (propertyChangeListeners != null) {
      propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

 /**
  * Donner le Noeud repr‚sentant l'objet dans un Arbre
  * @return	DefaultMutableTreeNode reference
  */
  public DefaultMutableTreeNode getTreeNode() {
    return treeNode;
  }

 /**
  * donner le PaletteDataSeuilRenderer le plus proche dans le chemin de l'element dans l'arbre
  * @param 	te
  * @return 	le PaletteDataSeuilRenderer trouve ou null
  */
  public static PaletteDataSeuilRenderer 	getPaletteDataSeuilRenderer(TreeNodeElement te) {
    DefaultMutableTreeNode tn = te.getTreeNode();
    Object[] path = tn.getUserObjectPath();
    // The path is walked from this element up to the root, so the nearest enclosing renderer wins,
    // and the element itself if it is one.
    for (int i = path.length-1; i >= 0; i--){
       if (path[i] instanceof PaletteDataSeuilRenderer)
        return (PaletteDataSeuilRenderer)path[i];
    }
    return null;
  }

 /**
  * Donner l'index ou insérer un objet contenu dans cet objet et correspondant au nom du
  * tableau dont l'element indexVar doit etre insere
  * @param 	nomVar	
  * @param indexVar	
  * @return 	(>=0)	
  */
  protected int getInsertionIndex(String nomVar, int indexVar) {
    int	index = 0; 
    if (nomVar.equals("seuilLabels")) {
      // propriete seuilLabels
      if (seuilLabels != null) {
        // Only non-null slots before indexVar are counted, because those are the slots that have a
        // child node ahead of the insertion point.
        for (int i = 0; i < seuilLabels.length && i < indexVar; i++) {
          if (seuilLabels[i] != null) { index++; }
        }
      }
      return index;
    }
    // propriete seuilLabels
    if (seuilLabels != null) {
      for (int i = 0; i < seuilLabels.length; i++) {
        if (seuilLabels[i] != null) { index++; }
      }
    }
    return index;
  }
 /**
  * Cloner l'objet
  * @return 	objclone
  */
  public Object clone() throws CloneNotSupportedException {
   try {
     // cloner l'objet et ses membres
     PaletteDataSeuilRenderer leclone = (PaletteDataSeuilRenderer)super.clone();
     leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
     leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
     leclone.treeNode = new DefaultMutableTreeNode(leclone, true);
     leclone.addVetoableChangeListener(new PaletteDataSeuilRendererRangeVetoListener());
     Object	listenerObj	=  new DataChangedListener();
     if (listenerObj instanceof VetoableChangeListener)
       leclone.addVetoableChangeListener((VetoableChangeListener)listenerObj);
     if (listenerObj instanceof PropertyChangeListener)
       leclone.addPropertyChangeListener((PropertyChangeListener)listenerObj);
     if (seuilLabels != null) {
       // Each label is cloned deeply, but a null slot would throw here; the listener supports and
       // the tree node are created anew above for the clone.
       leclone.seuilLabels = new SeuilLabel[seuilLabels.length];
       for (int i = 0; i < seuilLabels.length; i++) {
         leclone.seuilLabels[i] = (SeuilLabel)seuilLabels[i].clone();
         TreeNodeSupport.updateTree(leclone.treeNode, null, leclone.seuilLabels[i].getTreeNode(), "seuilLabels", i);
       }
     }
     // retourner la refernce sur l'objet
     return leclone;
   } catch (CloneNotSupportedException ce) { new AppliError(ce).processException();
     // The error is reported through AppliError and then thrown again to the caller.
     throw ce;
   }
  }
 /**
  * Verifie l'observation obj par rapport a l'etat de l'objet courant
  * @param 	obj
  * @return 	vrai si identique
  */
  public boolean equals(Object obj) {
  // tester la reference passee en parametre
  if (this == obj) { return true; }
  if (obj == null) { return false; }
  if (!(obj instanceof PaletteDataSeuilRenderer)) { return false; }
  // convertir en PaletteDataSeuilRenderer
  PaletteDataSeuilRenderer o = (PaletteDataSeuilRenderer)obj;
  // comparer les proprietes heritees de super objets
  Class superClass = PaletteDataSeuilRenderer.class.getSuperclass();
  // JPanel does not implement DCloneable, so this test is false and the superclass equality is
  // never consulted.
  if ((DCloneable.class.isAssignableFrom(superClass))
  &&  (!super.equals(obj))) { return false; }
  // comparer chaque propriete
  if (isEqualProperty("seuilLabels")) {
    if (seuilLabels == null) { 
      if (o.seuilLabels != null) { return false; }
    } else {
      if (o.seuilLabels == null) { return false; }
      if (seuilLabels.length != o.seuilLabels.length) { return false; }
      for (int i =0; i < seuilLabels.length; i++) {
        if (seuilLabels[i] == null) { 
          if (o.seuilLabels[i] != null) { return false; }
        } else {
          // Labels are compared with their own equals, so identity of the arrays does not matter,
          // only the contents.
          if (!seuilLabels[i].equals(o.seuilLabels[i])) { return false; }
        }
      }
    }
  }
    if (isEqualProperty("cursorColor")) {
      if (cursorColor == null) { 
      if (o.cursorColor != null) { return false; }
      } else {
        if (!cursorColor.equals(o.cursorColor)) { return false; }
      }
    }
      if (isEqualProperty("nom")) {
      if (nom == null) { 
      if (o.nom != null) { return false; }
      } else {
        if (!nom.equals(o.nom)) { return false; }
      }
    }
      if (isEqualProperty("currentColor")) {
      if (currentColor == null) { 
      if (o.currentColor != null) { return false; }
      } else {
        if (!currentColor.equals(o.currentColor)) { return false; }
      }
    }
  return true;
  }
 /**
  * Built from cursorColor, nom and currentColor, fields equals compares; seuilLabels are left out
  * since SeuilLabel keeps the identity hashCode.
  */
  public int hashCode() {
    return java.util.Objects.hash(cursorColor, nom, currentColor);
  }
 /**
  * Ajuste l'etat de l'objet sur celui de l'objet clone passe
  */
  public void setEqualTo(Object objclone) {
   try {
  // convertir en PaletteDataSeuilRenderer
  PaletteDataSeuilRenderer o = (PaletteDataSeuilRenderer)objclone;
  // positionner chaque propriete
  if (isEqualProperty("seuilLabels")) {
    if (o.seuilLabels == null) { setSeuilLabels(null); } else {
      SeuilLabel[] newLabels = new SeuilLabel[o.seuilLabels.length];
      SeuilLabel label;
      for (int i =0; i < o.seuilLabels.length; i++) {
        // New labels come from the factory, so the copies are of the extended class, not shared
        // with the source.
        label = PalettedataviewerFactory.createSeuilLabel();
        label.setEqualTo(o.seuilLabels[i]);
        newLabels[i] = label;
      }
      // The whole array is replaced at once, so the tree is rebuilt once and the source's labels
      // and nodes are never reused.
      setSeuilLabels(newLabels);
    }
  }
    if (isEqualProperty("cursorColor")) {
      setCursorColor(o.cursorColor); 
    }
    if (isEqualProperty("nom")) {
      setNom(o.nom); 
    }
    if (isEqualProperty("currentColor")) {
      setCurrentColor(o.currentColor); 
    }
   } catch (PropertyVetoException pe) { new AppliError(pe).processException();
   }
  }
 /**
  * indique si la propriete donnee est prise en compte par equals et setEqualTo
  * @param 	propertyname
  * @return 	vrai/faux
  */
  public boolean isEqualProperty(String propertyname) {
    if ("seuilLabels".equals(propertyname)) {
      return true;
    }
    if ("cursorColor".equals(propertyname)) {
      return true;
    }
    if ("nom".equals(propertyname)) {
      return true;
    }
    if ("currentColor".equals(propertyname)) {
      return true;
    }
    return false;
  }
	/**
	 * donne une representation de l'objet sous la forme d'une chaine de caracteres
	 * @return	description/Identificateur de l'objet
	 */
	public String toString() {
    // The occurrence number, not the hash code, identifies the instance in messages. It is
    // transient, so a deserialized copy shows 0.
    return getClass().getName() + '@' + Integer.toString(occIdNum);
	}
}
