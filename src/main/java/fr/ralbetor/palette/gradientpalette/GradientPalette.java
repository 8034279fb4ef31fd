package fr.ralbetor.palette.gradientpalette;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjActionDescriptor;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.infobus.DDataProducer;
import fr.ralbetor.infobus.DataItemProducer;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.infobus.DataSourceSupport;
import fr.ralbetor.infobus.DefaultBeanDataItemProducer;
import fr.ralbetor.infobus.producers.GenericImmediateDataItem;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.swing.tree.TreeNodeSupport;
import fr.ralbetor.palette.support.PaletteDataInterface;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class GradientPalette
	implements fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport, TreeNodeElement, DataSource  {
	public final static String DTD2JAVA_VERSION = "1.0";
	/**
	 * The position of each name in this array equals the matching TYPEPALETTE_ constant.
	 */
	public final static String [] TYPEPALETTE = { "LINEAR", "PALIERDB" };
	public final static int TYPEPALETTE_LINEAR = 0;
	public final static int TYPEPALETTE_PALIERDB = 1;
	
	/**
	 * The position of each name in this array equals the matching INPUTRANGE_ constant.
	 */
	public final static String [] INPUTRANGE = { "BYTE", "POSITIVE_BYTE", "UBYTE", "SHORT", "POSITIVE_SHORT", "USHORT", "UNDEFINED" };
	public final static int INPUTRANGE_BYTE = 0;
	public final static int INPUTRANGE_POSITIVE_BYTE = 1;
	public final static int INPUTRANGE_UBYTE = 2;
	public final static int INPUTRANGE_SHORT = 3;
	public final static int INPUTRANGE_POSITIVE_SHORT = 4;
	public final static int INPUTRANGE_USHORT = 5;
	public final static int INPUTRANGE_UNDEFINED = 6;
	
	private double seuilOrigine;
	private String [] linkedPaletteNames;
	private String [] dimensionsIds;
	private boolean redresse = false;
	private String modelNDIBItem;
	private boolean logarithmic = false;
	/**
	 * Holds one of the TYPEPALETTE_ indices, 0 for LINEAR.
	 */
	private int typePalette = 0;
	private int nbPlages = 509;
	/**
	 * Transient, so it is not saved with the palette; it is published to data consumers through
	 * the "tableModel" property.
	 */
	private transient PaletteDataInterface tableModel;
	private boolean [] linkedPaletteIncludeSeuils;
	private int rangeMax = 0;
	private double seuilMax;
	private int defaultRangeMax = 0;
	/**
	 * Meant to hold one of the INPUTRANGE_ indices, 0 to 6; setInputRange accepts any int.
	 */
	private int inputRange;
	private boolean symetrique = true;
	private int rangeMin = 0;
	private String nom;
	private int defaultRangeMin = 0;
	private GradientSegmentXml [] gradientSegmentXmls;
	private Palier [] paliers;
	private Plage [] plages;
	private ParticularValuesXml [] particularValuesXmls;
	

	private static int occNum = 0;
	private transient int idNum;
	
	protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
	protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
	private transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, true);
	
	private transient boolean dataChanged;

	/**
	 * Each instance gets a sequence number for toString. The counter is a static int with no
	 * locking, so instances created concurrently may share a number.
	 */
	public GradientPalette() {
		idNum = ++occNum;
		DataChangedListener dtl = new DataChangedListener();
		// The DataChangedListener is registered first so it hears every later property change of
		// this object.
		addPropertyChangeListener(dtl);   
	}
	public void setSeuilOrigine(double value) throws java.beans.PropertyVetoException {
		double oldseuilOrigine = seuilOrigine;
		Object oldseuilOrigineObj = new Double(oldseuilOrigine);
		Object newseuilOrigineObj = new Double(value);
		// The veto check runs before the field is assigned, so a veto leaves the value unchanged
		// and fires no change event.
		vetoableChangeListeners.fireVetoableChange("seuilOrigine", oldseuilOrigineObj, newseuilOrigineObj);			
		seuilOrigine = value;
		doFirePropertyChange("seuilOrigine", oldseuilOrigineObj, newseuilOrigineObj);
	}
	public double getSeuilOrigine() {
		return seuilOrigine;
	}

	/**
	 * Modification de la collection des linkedPaletteNames.
	 * @param value collection des linkedPaletteNames
	 */
	public void setLinkedPaletteNames(String [] value) throws java.beans.PropertyVetoException {
		String [] oldlinkedPaletteNames = linkedPaletteNames;
		vetoableChangeListeners.fireVetoableChange("linkedPaletteNames", oldlinkedPaletteNames, value);			
		linkedPaletteNames = value;
		doFirePropertyChange("linkedPaletteNames", oldlinkedPaletteNames, value);
	}
	/**
	 * Récupération de la collection des linkedPaletteNames.
	 * @return la collection des linkedPaletteNames
	 */
	public String [] getLinkedPaletteNames() {
		return linkedPaletteNames;
	}
	/**
	 * Mise à jour d'un élément de la collection des linkedPaletteNames.
	 * @param value la nouvelle valeur de l'élément
	 * @param indx0 l'indice de l'élément
	 */
	public void setLinkedPaletteNamesAt(String value, int indx0) throws java.beans.PropertyVetoException {
		// The element is replaced in place in the shared array, so anyone holding the array from
		// getLinkedPaletteNames sees the change; the event carries only the element values, not
		// the arrays.
		String oldlinkedPaletteNames = linkedPaletteNames[indx0];
		vetoableChangeListeners.fireVetoableChange("linkedPaletteNames", oldlinkedPaletteNames, value);			
		linkedPaletteNames[indx0] = value;
		doFirePropertyChange("linkedPaletteNames", oldlinkedPaletteNames, value);
	}
	/**
	 * Ajout d'un élément dans la collection des linkedPaletteNames.
	 * @param value l'élément à ajouter
	 */
	public void addLinkedPaletteNames(String value) throws java.beans.PropertyVetoException {
		String [] stab = new String[1];
		stab[0] = value;
		addLinkedPaletteNames(stab);
	}
	/**
	 * Retourne le nombre d'éléments de la collection linkedPaletteNames.
	 * @return le nombre d'éléments
	 */
	public int getLinkedPaletteNamesLength() {
		int ln = 0;
		if (linkedPaletteNames != null) {
			ln = linkedPaletteNames.length;
		}
		return ln;
	}
	/**
	 * Ajout d'une collection d'éléments dans la collection linkedPaletteNames.
	 * @param values la collection des éléments à ajouter
	 */
	public void addLinkedPaletteNames(String[] values) throws java.beans.PropertyVetoException {
		String [] oldlinkedPaletteNames = linkedPaletteNames;
		int indxdeb = 0; // début d'insertion des éléments
		String [] newlinkedPaletteNames;
		if (oldlinkedPaletteNames != null) {
			indxdeb = oldlinkedPaletteNames.length;
			newlinkedPaletteNames = new String[indxdeb + values.length];
			System.arraycopy(oldlinkedPaletteNames, 0, newlinkedPaletteNames, 0, indxdeb);
			System.arraycopy(values, 0, newlinkedPaletteNames, indxdeb, values.length);
		} else {
			newlinkedPaletteNames = new String[values.length];
			System.arraycopy(values, 0, newlinkedPaletteNames, 0, values.length);
		}
		setLinkedPaletteNames(newlinkedPaletteNames);
	}
	/**
	 * Retourne un élément de la collection linkedPaletteNames.
	 * @param indx0 l'indice de l'élément
	 * @return l'élément à retourner
	 */
	public String getLinkedPaletteNames(int indx0) {
		return linkedPaletteNames[indx0];
	}
	/**
	 * Suppression d'un élément de la collection linkedPaletteNames.
	 * @param indx l'indice de l'élément à supprimer
	 */
	public void removeLinkedPaletteNames(int indx) throws AppliError, java.beans.PropertyVetoException {
		String [] oldlinkedPaletteNames = linkedPaletteNames;
		String [] newlinkedPaletteNames = null;
		if (oldlinkedPaletteNames != null) {
			if (indx >= oldlinkedPaletteNames.length) {
				throw new AppliError("l'élément n° " + (indx + 1) + " n'existe pas");
			}
			// Copies the part before indx, then the part after it shifted down by one. Example:
			// length 4, indx 1 copies element 0, then elements 2 and 3 into positions 1 and 2.
			if (oldlinkedPaletteNames.length > 1) {
				newlinkedPaletteNames = new String[oldlinkedPaletteNames.length - 1];
				if (indx > 0) {
					System.arraycopy(oldlinkedPaletteNames, 0, newlinkedPaletteNames, 0, indx);
				}
				if (indx < oldlinkedPaletteNames.length -1) {
					System.arraycopy(oldlinkedPaletteNames, indx + 1, newlinkedPaletteNames, indx, oldlinkedPaletteNames.length -indx - 1);			 
				}
			} // fin de la copie si la nouvelle collection ne sera pas vide
		} // fin si la collection existe
		setLinkedPaletteNames(newlinkedPaletteNames);
	}

	/**
	 * Modification de la collection des dimensionsIds.
	 * @param value collection des dimensionsIds
	 */
	public void setDimensionsIds(String [] value) throws java.beans.PropertyVetoException {
		String [] olddimensionsIds = dimensionsIds;
		vetoableChangeListeners.fireVetoableChange("dimensionsIds", olddimensionsIds, value);			
		dimensionsIds = value;
		doFirePropertyChange("dimensionsIds", olddimensionsIds, value);
	}
	/**
	 * Récupération de la collection des dimensionsIds.
	 * @return la collection des dimensionsIds
	 */
	public String [] getDimensionsIds() {
		return dimensionsIds;
	}
	/**
	 * Mise à jour d'un élément de la collection des dimensionsIds.
	 * @param value la nouvelle valeur de l'élément
	 * @param indx0 l'indice de l'élément
	 */
	public void setDimensionsIdsAt(String value, int indx0) throws java.beans.PropertyVetoException {
		String olddimensionsIds = dimensionsIds[indx0];
		vetoableChangeListeners.fireVetoableChange("dimensionsIds", olddimensionsIds, value);			
		dimensionsIds[indx0] = value;
		doFirePropertyChange("dimensionsIds", olddimensionsIds, value);
	}
	/**
	 * Ajout d'un élément dans la collection des dimensionsIds.
	 * @param value l'élément à ajouter
	 */
	public void addDimensionsIds(String value) throws java.beans.PropertyVetoException {
		String [] stab = new String[1];
		stab[0] = value;
		addDimensionsIds(stab);
	}
	/**
	 * Retourne le nombre d'éléments de la collection dimensionsIds.
	 * @return le nombre d'éléments
	 */
	public int getDimensionsIdsLength() {
		int ln = 0;
		if (dimensionsIds != null) {
			ln = dimensionsIds.length;
		}
		return ln;
	}
	/**
	 * Ajout d'une collection d'éléments dans la collection dimensionsIds.
	 * @param values la collection des éléments à ajouter
	 */
	public void addDimensionsIds(String[] values) throws java.beans.PropertyVetoException {
		String [] olddimensionsIds = dimensionsIds;
		int indxdeb = 0; // début d'insertion des éléments
		String [] newdimensionsIds;
		if (olddimensionsIds != null) {
			indxdeb = olddimensionsIds.length;
			newdimensionsIds = new String[indxdeb + values.length];
			System.arraycopy(olddimensionsIds, 0, newdimensionsIds, 0, indxdeb);
			System.arraycopy(values, 0, newdimensionsIds, indxdeb, values.length);
		} else {
			newdimensionsIds = new String[values.length];
			System.arraycopy(values, 0, newdimensionsIds, 0, values.length);
		}
		setDimensionsIds(newdimensionsIds);
	}
	/**
	 * Retourne un élément de la collection dimensionsIds.
	 * @param indx0 l'indice de l'élément
	 * @return l'élément à retourner
	 */
	public String getDimensionsIds(int indx0) {
		return dimensionsIds[indx0];
	}
	/**
	 * Suppression d'un élément de la collection dimensionsIds.
	 * @param indx l'indice de l'élément à supprimer
	 */
	public void removeDimensionsIds(int indx) throws AppliError, java.beans.PropertyVetoException {
		String [] olddimensionsIds = dimensionsIds;
		String [] newdimensionsIds = null;
		if (olddimensionsIds != null) {
			if (indx >= olddimensionsIds.length) {
				throw new AppliError("l'élément n° " + (indx + 1) + " n'existe pas");
			}
			if (olddimensionsIds.length > 1) {
				newdimensionsIds = new String[olddimensionsIds.length - 1];
				if (indx > 0) {
					System.arraycopy(olddimensionsIds, 0, newdimensionsIds, 0, indx);
				}
				if (indx < olddimensionsIds.length -1) {
					System.arraycopy(olddimensionsIds, indx + 1, newdimensionsIds, indx, olddimensionsIds.length -indx - 1);			 
				}
			} // fin de la copie si la nouvelle collection ne sera pas vide
		} // fin si la collection existe
		setDimensionsIds(newdimensionsIds);
	}

	public void setRedresse(boolean value) throws java.beans.PropertyVetoException {
		boolean oldredresse = redresse;
		Object oldredresseObj = oldredresse;
		Object newredresseObj = value;
		vetoableChangeListeners.fireVetoableChange("redresse", oldredresseObj, newredresseObj);			
		redresse = value;
		doFirePropertyChange("redresse", oldredresseObj, newredresseObj);
	}
	public boolean getRedresse() {
		return redresse;
	}

	public void setModelNDIBItem(String value) throws java.beans.PropertyVetoException {
		String oldmodelNDIBItem = modelNDIBItem;
		vetoableChangeListeners.fireVetoableChange("modelNDIBItem", oldmodelNDIBItem, value);			
		modelNDIBItem = value;
		doFirePropertyChange("modelNDIBItem", oldmodelNDIBItem, value);
	}
	public String getModelNDIBItem() {
		return modelNDIBItem;
	}

	public void setLogarithmic(boolean value) throws java.beans.PropertyVetoException {
		boolean oldlogarithmic = logarithmic;
		Object oldlogarithmicObj = oldlogarithmic;
		Object newlogarithmicObj = value;
		vetoableChangeListeners.fireVetoableChange("logarithmic", oldlogarithmicObj, newlogarithmicObj);			
		logarithmic = value;
		doFirePropertyChange("logarithmic", oldlogarithmicObj, newlogarithmicObj);
	}
	public boolean getLogarithmic() {
		return logarithmic;
	}

	public void setTypePalette(int value) throws java.beans.PropertyVetoException {
		int oldtypePalette = typePalette;
		Object oldtypePaletteObj = new Integer(oldtypePalette);
		Object newtypePaletteObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("typePalette", oldtypePaletteObj, newtypePaletteObj);			
		typePalette = value;
		doFirePropertyChange("typePalette", oldtypePaletteObj, newtypePaletteObj);
	}
	public int getTypePalette() {
		return typePalette;
	}

	public void setNbPlages(int value) throws java.beans.PropertyVetoException {
		int oldnbPlages = nbPlages;
		Object oldnbPlagesObj = new Integer(oldnbPlages);
		Object newnbPlagesObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("nbPlages", oldnbPlagesObj, newnbPlagesObj);			
		nbPlages = value;
		doFirePropertyChange("nbPlages", oldnbPlagesObj, newnbPlagesObj);
	}
	public int getNbPlages() {
		return nbPlages;
	}

	// variable transient
	public void setTableModel(PaletteDataInterface value) throws java.beans.PropertyVetoException {
		PaletteDataInterface oldtableModel = tableModel;
		vetoableChangeListeners.fireVetoableChange("tableModel", oldtableModel, value);			
		tableModel = value;
		doFirePropertyChange("tableModel", oldtableModel, value);
	}
	public PaletteDataInterface getTableModel() {
		return tableModel;
	}
	/**
	 * Modification de la collection des linkedPaletteIncludeSeuils.
	 * @param value collection des linkedPaletteIncludeSeuils
	 */
	public void setLinkedPaletteIncludeSeuils(boolean [] value) throws java.beans.PropertyVetoException {
		boolean [] oldlinkedPaletteIncludeSeuils = linkedPaletteIncludeSeuils;
		vetoableChangeListeners.fireVetoableChange("linkedPaletteIncludeSeuils", oldlinkedPaletteIncludeSeuils, value);			
		linkedPaletteIncludeSeuils = value;
		doFirePropertyChange("linkedPaletteIncludeSeuils", oldlinkedPaletteIncludeSeuils, value);
	}
	/**
	 * Récupération de la collection des linkedPaletteIncludeSeuils.
	 * @return la collection des linkedPaletteIncludeSeuils
	 */
	public boolean [] getLinkedPaletteIncludeSeuils() {
		return linkedPaletteIncludeSeuils;
	}
	/**
	 * Mise à jour d'un élément de la collection des linkedPaletteIncludeSeuils.
	 * @param value la nouvelle valeur de l'élément
	 * @param indx0 l'indice de l'élément
	 */
	public void setLinkedPaletteIncludeSeuilsAt(boolean value, int indx0) throws java.beans.PropertyVetoException {
		boolean oldlinkedPaletteIncludeSeuils = linkedPaletteIncludeSeuils[indx0];
		Object oldlinkedPaletteIncludeSeuilsObj = oldlinkedPaletteIncludeSeuils;
		Object newlinkedPaletteIncludeSeuilsObj = value;
		vetoableChangeListeners.fireVetoableChange("linkedPaletteIncludeSeuils", oldlinkedPaletteIncludeSeuilsObj, newlinkedPaletteIncludeSeuilsObj);			
		linkedPaletteIncludeSeuils[indx0] = value;
		doFirePropertyChange("linkedPaletteIncludeSeuils", oldlinkedPaletteIncludeSeuilsObj, newlinkedPaletteIncludeSeuilsObj);
	}
	/**
	 * Ajout d'un élément dans la collection des linkedPaletteIncludeSeuils.
	 * @param value l'élément à ajouter
	 */
	public void addLinkedPaletteIncludeSeuils(boolean value) throws java.beans.PropertyVetoException {
		boolean [] btab = new boolean[1];
		btab[0] = value;
		addLinkedPaletteIncludeSeuils(btab);
	}
	/**
	 * Retourne le nombre d'éléments de la collection linkedPaletteIncludeSeuils.
	 * @return le nombre d'éléments
	 */
	public int getLinkedPaletteIncludeSeuilsLength() {
		int ln = 0;
		if (linkedPaletteIncludeSeuils != null) {
			ln = linkedPaletteIncludeSeuils.length;
		}
		return ln;
	}
	/**
	 * Ajout d'une collection d'éléments dans la collection linkedPaletteIncludeSeuils.
	 * @param values la collection des éléments à ajouter
	 */
	public void addLinkedPaletteIncludeSeuils(boolean[] values) throws java.beans.PropertyVetoException {
		boolean [] oldlinkedPaletteIncludeSeuils = linkedPaletteIncludeSeuils;
		int indxdeb = 0; // début d'insertion des éléments
		boolean [] newlinkedPaletteIncludeSeuils;
		if (oldlinkedPaletteIncludeSeuils != null) {
			indxdeb = oldlinkedPaletteIncludeSeuils.length;
			newlinkedPaletteIncludeSeuils = new boolean[indxdeb + values.length];
			System.arraycopy(oldlinkedPaletteIncludeSeuils, 0, newlinkedPaletteIncludeSeuils, 0, indxdeb);
			System.arraycopy(values, 0, newlinkedPaletteIncludeSeuils, indxdeb, values.length);
		} else {
			newlinkedPaletteIncludeSeuils = new boolean[values.length];
			System.arraycopy(values, 0, newlinkedPaletteIncludeSeuils, 0, values.length);
		}
		setLinkedPaletteIncludeSeuils(newlinkedPaletteIncludeSeuils);
	}
	/**
	 * Retourne un élément de la collection linkedPaletteIncludeSeuils.
	 * @param indx0 l'indice de l'élément
	 * @return l'élément à retourner
	 */
	public boolean getLinkedPaletteIncludeSeuils(int indx0) {
		return linkedPaletteIncludeSeuils[indx0];
	}
	/**
	 * Suppression d'un élément de la collection linkedPaletteIncludeSeuils.
	 * @param indx l'indice de l'élément à supprimer
	 */
	public void removeLinkedPaletteIncludeSeuils(int indx) throws AppliError, java.beans.PropertyVetoException {
		boolean [] oldlinkedPaletteIncludeSeuils = linkedPaletteIncludeSeuils;
		boolean [] newlinkedPaletteIncludeSeuils = null;
		if (oldlinkedPaletteIncludeSeuils != null) {
			if (indx >= oldlinkedPaletteIncludeSeuils.length) {
				throw new AppliError("l'élément n° " + (indx + 1) + " n'existe pas");
			}
			if (oldlinkedPaletteIncludeSeuils.length > 1) {
				newlinkedPaletteIncludeSeuils = new boolean[oldlinkedPaletteIncludeSeuils.length - 1];
				if (indx > 0) {
					System.arraycopy(oldlinkedPaletteIncludeSeuils, 0, newlinkedPaletteIncludeSeuils, 0, indx);
				}
				if (indx < oldlinkedPaletteIncludeSeuils.length -1) {
					System.arraycopy(oldlinkedPaletteIncludeSeuils, indx + 1, newlinkedPaletteIncludeSeuils, indx, oldlinkedPaletteIncludeSeuils.length -indx - 1);			 
				}
			} // fin de la copie si la nouvelle collection ne sera pas vide
		} // fin si la collection existe
		setLinkedPaletteIncludeSeuils(newlinkedPaletteIncludeSeuils);
	}

	public void setRangeMax(int value) throws java.beans.PropertyVetoException {
		int oldrangeMax = rangeMax;
		Object oldrangeMaxObj = new Integer(oldrangeMax);
		Object newrangeMaxObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("rangeMax", oldrangeMaxObj, newrangeMaxObj);			
		rangeMax = value;
		doFirePropertyChange("rangeMax", oldrangeMaxObj, newrangeMaxObj);
	}
	public int getRangeMax() {
		return rangeMax;
	}

	public void setSeuilMax(double value) throws java.beans.PropertyVetoException {
		double oldseuilMax = seuilMax;
		Object oldseuilMaxObj = new Double(oldseuilMax);
		Object newseuilMaxObj = new Double(value);
		vetoableChangeListeners.fireVetoableChange("seuilMax", oldseuilMaxObj, newseuilMaxObj);			
		seuilMax = value;
		doFirePropertyChange("seuilMax", oldseuilMaxObj, newseuilMaxObj);
	}
	public double getSeuilMax() {
		return seuilMax;
	}

	public void setDefaultRangeMax(int value) throws java.beans.PropertyVetoException {
		int olddefaultRangeMax = defaultRangeMax;
		Object olddefaultRangeMaxObj = new Integer(olddefaultRangeMax);
		Object newdefaultRangeMaxObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("defaultRangeMax", olddefaultRangeMaxObj, newdefaultRangeMaxObj);			
		defaultRangeMax = value;
		doFirePropertyChange("defaultRangeMax", olddefaultRangeMaxObj, newdefaultRangeMaxObj);
	}
	public int getDefaultRangeMax() {
		return defaultRangeMax;
	}

	public void setInputRange(int value) throws java.beans.PropertyVetoException {
		int oldinputRange = inputRange;
		Object oldinputRangeObj = new Integer(oldinputRange);
		Object newinputRangeObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("inputRange", oldinputRangeObj, newinputRangeObj);			
		inputRange = value;
		doFirePropertyChange("inputRange", oldinputRangeObj, newinputRangeObj);
	}
	public int getInputRange() {
		return inputRange;
	}

	public void setSymetrique(boolean value) throws java.beans.PropertyVetoException {
		boolean oldsymetrique = symetrique;
		Object oldsymetriqueObj = oldsymetrique;
		Object newsymetriqueObj = value;
		vetoableChangeListeners.fireVetoableChange("symetrique", oldsymetriqueObj, newsymetriqueObj);			
		symetrique = value;
		doFirePropertyChange("symetrique", oldsymetriqueObj, newsymetriqueObj);
	}
	public boolean getSymetrique() {
		return symetrique;
	}

	public void setRangeMin(int value) throws java.beans.PropertyVetoException {
		int oldrangeMin = rangeMin;
		Object oldrangeMinObj = new Integer(oldrangeMin);
		Object newrangeMinObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("rangeMin", oldrangeMinObj, newrangeMinObj);			
		rangeMin = value;
		doFirePropertyChange("rangeMin", oldrangeMinObj, newrangeMinObj);
	}
	public int getRangeMin() {
		return rangeMin;
	}

	public void setNom(String value) throws java.beans.PropertyVetoException {
		String oldnom = nom;
		vetoableChangeListeners.fireVetoableChange("nom", oldnom, value);			
		nom = value;
		doFirePropertyChange("nom", oldnom, value);
	}
	public String getNom() {
		return nom;
	}

	public void setDefaultRangeMin(int value) throws java.beans.PropertyVetoException {
		int olddefaultRangeMin = defaultRangeMin;
		Object olddefaultRangeMinObj = new Integer(olddefaultRangeMin);
		Object newdefaultRangeMinObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("defaultRangeMin", olddefaultRangeMinObj, newdefaultRangeMinObj);			
		defaultRangeMin = value;
		doFirePropertyChange("defaultRangeMin", olddefaultRangeMinObj, newdefaultRangeMinObj);
	}
	public int getDefaultRangeMin() {
		return defaultRangeMin;
	}

	/**
	 * Modification de la collection des gradientSegmentXmls.
	 * @param value collection des gradientSegmentXmls
	 */
	public void setGradientSegmentXmls(GradientSegmentXml [] value) throws java.beans.PropertyVetoException {
		GradientSegmentXml [] oldgradientSegmentXmls = gradientSegmentXmls;
		vetoableChangeListeners.fireVetoableChange("gradientSegmentXmls", oldgradientSegmentXmls, value);			
		// Computed before the field is replaced, with index 0, so it counts only the children of
		// the collections that come before this one in the tree.
		int nodeIndex = getInsertionIndex("gradientSegmentXmls", 0);
		gradientSegmentXmls = value;
		doFirePropertyChange("gradientSegmentXmls", oldgradientSegmentXmls, value);
		int oldln = 0;
		int newln = 0;
		int nbNodes = 0;
		if (oldgradientSegmentXmls != null) {
			oldln = oldgradientSegmentXmls.length;
		}
		if (value != null) {
			newln = value.length;
		}
		// The loop walks max(old, new) positions so every old node is replaced or removed and
		// every new one inserted. When the array grows it runs forward from 0; when it shrinks it
		// runs backward from the last old index, so removing a child never shifts the index of one
		// still to visit. Example: old length 3, new length 1 gives ii = 2, 1, 0.
		int nb = Math.max(oldln, newln);
		int inc = ((oldln <= newln)? 1 : -1);
		int deb = ((inc > 0)? 0 : nb - 1);
		int ii = deb;
		for (int ct = 0; ct < nb; ct++) {
			DefaultMutableTreeNode oldNode = null;
			if ((oldgradientSegmentXmls != null) && (ii < oldln) && (oldgradientSegmentXmls[ii] != null)) {
				oldNode = oldgradientSegmentXmls[ii].getTreeNode();
			}
			DefaultMutableTreeNode newNode = null;
			if ((value != null) && (ii < newln) && (value[ii] != null)) {
				newNode = value[ii].getTreeNode();
			}
			// nodeIndex + nbNodes places each new child just after the new ones already inserted;
			// null entries in the new array create no node and do not advance nbNodes.
			TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "gradientSegmentXmls", nodeIndex + nbNodes);
			if (newNode != null) {
				nbNodes++;
			}
			ii += inc;
		}
	}
	/**
	 * Récupération de la collection des gradientSegmentXmls.
	 * @return la collection des gradientSegmentXmls
	 */
	public GradientSegmentXml [] getGradientSegmentXmls() {
		return gradientSegmentXmls;
	}
	/**
	 * Mise à jour d'un élément de la collection des gradientSegmentXmls.
	 * @param value la nouvelle valeur de l'élément
	 * @param indx0 l'indice de l'élément
	 */
	public void setGradientSegmentXmlsAt(GradientSegmentXml value, int indx0) throws java.beans.PropertyVetoException {
		GradientSegmentXml oldgradientSegmentXmls = gradientSegmentXmls[indx0];
		vetoableChangeListeners.fireVetoableChange("gradientSegmentXmls", oldgradientSegmentXmls, value);			
		// The insertion index counts the non-null elements before indx0 in the current array, so a
		// null neighbour does not leave a gap in the tree.
		int nodeIndex = getInsertionIndex("gradientSegmentXmls", indx0);
		gradientSegmentXmls[indx0] = value;
		doFirePropertyChange("gradientSegmentXmls", oldgradientSegmentXmls, value);
		DefaultMutableTreeNode oldNode = null;
		if (oldgradientSegmentXmls != null) {
			oldNode = oldgradientSegmentXmls.getTreeNode();
		}
		DefaultMutableTreeNode newNode = null;
		if (value != null) {
			newNode = value.getTreeNode();
		}
		TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "gradientSegmentXmls", nodeIndex);
	}
	/**
	 * Ajout d'un élément dans la collection des gradientSegmentXmls.
	 * @param value l'élément à ajouter
	 */
	public void addGradientSegmentXmls(GradientSegmentXml value) throws java.beans.PropertyVetoException {
		GradientSegmentXml [] gtab = new GradientSegmentXml[1];
		gtab[0] = value;
		addGradientSegmentXmls(gtab);
	}
	/**
	 * Retourne le nombre d'éléments de la collection gradientSegmentXmls.
	 * @return le nombre d'éléments
	 */
	public int getGradientSegmentXmlsLength() {
		int ln = 0;
		if (gradientSegmentXmls != null) {
			ln = gradientSegmentXmls.length;
		}
		return ln;
	}
	/**
	 * Ajout d'une collection d'éléments dans la collection gradientSegmentXmls.
	 * @param values la collection des éléments à ajouter
	 */
	public void addGradientSegmentXmls(GradientSegmentXml[] values) throws java.beans.PropertyVetoException {
		GradientSegmentXml [] oldgradientSegmentXmls = gradientSegmentXmls;
		int indxdeb = 0; // début d'insertion des éléments
		GradientSegmentXml [] newgradientSegmentXmls;
		if (oldgradientSegmentXmls != null) {
			indxdeb = oldgradientSegmentXmls.length;
			newgradientSegmentXmls = new GradientSegmentXml[indxdeb + values.length];
			System.arraycopy(oldgradientSegmentXmls, 0, newgradientSegmentXmls, 0, indxdeb);
			System.arraycopy(values, 0, newgradientSegmentXmls, indxdeb, values.length);
		} else {
			newgradientSegmentXmls = new GradientSegmentXml[values.length];
			System.arraycopy(values, 0, newgradientSegmentXmls, 0, values.length);
		}
		setGradientSegmentXmls(newgradientSegmentXmls);
	}
	/**
	 * Retourne un élément de la collection gradientSegmentXmls.
	 * @param indx0 l'indice de l'élément
	 * @return l'élément à retourner
	 */
	public GradientSegmentXml getGradientSegmentXmls(int indx0) {
		return gradientSegmentXmls[indx0];
	}
	/**
	 * Suppression d'un élément de la collection gradientSegmentXmls.
	 * @param indx l'indice de l'élément à supprimer
	 */
	public void removeGradientSegmentXmls(int indx) throws AppliError, java.beans.PropertyVetoException {
		GradientSegmentXml [] oldgradientSegmentXmls = gradientSegmentXmls;
		GradientSegmentXml [] newgradientSegmentXmls = null;
		if (oldgradientSegmentXmls != null) {
			if (indx >= oldgradientSegmentXmls.length) {
				throw new AppliError("l'élément n° " + (indx + 1) + " n'existe pas");
			}
			if (oldgradientSegmentXmls.length > 1) {
				newgradientSegmentXmls = new GradientSegmentXml[oldgradientSegmentXmls.length - 1];
				if (indx > 0) {
					System.arraycopy(oldgradientSegmentXmls, 0, newgradientSegmentXmls, 0, indx);
				}
				if (indx < oldgradientSegmentXmls.length -1) {
					System.arraycopy(oldgradientSegmentXmls, indx + 1, newgradientSegmentXmls, indx, oldgradientSegmentXmls.length -indx - 1);			 
				}
			} // fin de la copie si la nouvelle collection ne sera pas vide
		} // fin si la collection existe
		setGradientSegmentXmls(newgradientSegmentXmls);
	}

	/**
	 * Modification de la collection des paliers.
	 * @param value collection des paliers
	 */
	public void setPaliers(Palier [] value) throws java.beans.PropertyVetoException {
		Palier [] oldpaliers = paliers;
		vetoableChangeListeners.fireVetoableChange("paliers", oldpaliers, value);			
		int nodeIndex = getInsertionIndex("paliers", 0);
		paliers = value;
		doFirePropertyChange("paliers", oldpaliers, value);
		int oldln = 0;
		int newln = 0;
		int nbNodes = 0;
		if (oldpaliers != null) {
			oldln = oldpaliers.length;
		}
		if (value != null) {
			newln = value.length;
		}
		int nb = Math.max(oldln, newln);
		int inc = ((oldln <= newln)? 1 : -1);
		int deb = ((inc > 0)? 0 : nb - 1);
		int ii = deb;
		for (int ct = 0; ct < nb; ct++) {
			DefaultMutableTreeNode oldNode = null;
			if ((oldpaliers != null) && (ii < oldln) && (oldpaliers[ii] != null)) {
				oldNode = oldpaliers[ii].getTreeNode();
			}
			DefaultMutableTreeNode newNode = null;
			if ((value != null) && (ii < newln) && (value[ii] != null)) {
				newNode = value[ii].getTreeNode();
			}
			TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "paliers", nodeIndex + nbNodes);
			if (newNode != null) {
				nbNodes++;
			}
			ii += inc;
		}
	}
	/**
	 * Récupération de la collection des paliers.
	 * @return la collection des paliers
	 */
	public Palier [] getPaliers() {
		return paliers;
	}
	/**
	 * Mise à jour d'un élément de la collection des paliers.
	 * @param value la nouvelle valeur de l'élément
	 * @param indx0 l'indice de l'élément
	 */
	public void setPaliersAt(Palier value, int indx0) throws java.beans.PropertyVetoException {
		Palier oldpaliers = paliers[indx0];
		vetoableChangeListeners.fireVetoableChange("paliers", oldpaliers, value);			
		int nodeIndex = getInsertionIndex("paliers", indx0);
		paliers[indx0] = value;
		doFirePropertyChange("paliers", oldpaliers, value);
		DefaultMutableTreeNode oldNode = null;
		if (oldpaliers != null) {
			oldNode = oldpaliers.getTreeNode();
		}
		DefaultMutableTreeNode newNode = null;
		if (value != null) {
			newNode = value.getTreeNode();
		}
		TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "paliers", nodeIndex);
	}
	/**
	 * Ajout d'un élément dans la collection des paliers.
	 * @param value l'élément à ajouter
	 */
	public void addPaliers(Palier value) throws java.beans.PropertyVetoException {
		Palier [] ptab = new Palier[1];
		ptab[0] = value;
		addPaliers(ptab);
	}
	/**
	 * Retourne le nombre d'éléments de la collection paliers.
	 * @return le nombre d'éléments
	 */
	public int getPaliersLength() {
		int ln = 0;
		if (paliers != null) {
			ln = paliers.length;
		}
		return ln;
	}
	/**
	 * Ajout d'une collection d'éléments dans la collection paliers.
	 * @param values la collection des éléments à ajouter
	 */
	public void addPaliers(Palier[] values) throws java.beans.PropertyVetoException {
		Palier [] oldpaliers = paliers;
		int indxdeb = 0; // début d'insertion des éléments
		Palier [] newpaliers;
		if (oldpaliers != null) {
			indxdeb = oldpaliers.length;
			newpaliers = new Palier[indxdeb + values.length];
			System.arraycopy(oldpaliers, 0, newpaliers, 0, indxdeb);
			System.arraycopy(values, 0, newpaliers, indxdeb, values.length);
		} else {
			newpaliers = new Palier[values.length];
			System.arraycopy(values, 0, newpaliers, 0, values.length);
		}
		setPaliers(newpaliers);
	}
	/**
	 * Retourne un élément de la collection paliers.
	 * @param indx0 l'indice de l'élément
	 * @return l'élément à retourner
	 */
	public Palier getPaliers(int indx0) {
		return paliers[indx0];
	}
	/**
	 * Suppression d'un élément de la collection paliers.
	 * @param indx l'indice de l'élément à supprimer
	 */
	public void removePaliers(int indx) throws AppliError, java.beans.PropertyVetoException {
		Palier [] oldpaliers = paliers;
		Palier [] newpaliers = null;
		if (oldpaliers != null) {
			if (indx >= oldpaliers.length) {
				throw new AppliError("l'élément n° " + (indx + 1) + " n'existe pas");
			}
			if (oldpaliers.length > 1) {
				newpaliers = new Palier[oldpaliers.length - 1];
				if (indx > 0) {
					System.arraycopy(oldpaliers, 0, newpaliers, 0, indx);
				}
				if (indx < oldpaliers.length -1) {
					System.arraycopy(oldpaliers, indx + 1, newpaliers, indx, oldpaliers.length -indx - 1);			 
				}
			} // fin de la copie si la nouvelle collection ne sera pas vide
		} // fin si la collection existe
		setPaliers(newpaliers);
	}

	/**
	 * Modification de la collection des plages.
	 * @param value collection des plages
	 */
	public void setPlages(Plage [] value) throws java.beans.PropertyVetoException {
		Plage [] oldplages = plages;
		vetoableChangeListeners.fireVetoableChange("plages", oldplages, value);			
		int nodeIndex = getInsertionIndex("plages", 0);
		plages = value;
		doFirePropertyChange("plages", oldplages, value);
		int oldln = 0;
		int newln = 0;
		int nbNodes = 0;
		if (oldplages != null) {
			oldln = oldplages.length;
		}
		if (value != null) {
			newln = value.length;
		}
		int nb = Math.max(oldln, newln);
		int inc = ((oldln <= newln)? 1 : -1);
		int deb = ((inc > 0)? 0 : nb - 1);
		int ii = deb;
		for (int ct = 0; ct < nb; ct++) {
			DefaultMutableTreeNode oldNode = null;
			if ((oldplages != null) && (ii < oldln)) {
				oldNode = oldplages[ii].getTreeNode();
			}
			DefaultMutableTreeNode newNode = null;
			if ((value != null) && (ii < newln)) {
				newNode = value[ii].getTreeNode();
			}
			TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "plages", nodeIndex + nbNodes);
			if (newNode != null) {
				nbNodes++;
			}
			ii += inc;
		}
	}
	/**
	 * Récupération de la collection des plages.
	 * @return la collection des plages
	 */
	public Plage [] getPlages() {
		return plages;
	}
	/**
	 * Mise à jour d'un élément de la collection des plages.
	 * @param value la nouvelle valeur de l'élément
	 * @param indx0 l'indice de l'élément
	 */
	public void setPlagesAt(Plage value, int indx0) throws java.beans.PropertyVetoException {
		Plage oldplages = plages[indx0];
		vetoableChangeListeners.fireVetoableChange("plages", oldplages, value);			
		int nodeIndex = getInsertionIndex("plages", indx0);
		plages[indx0] = value;
		doFirePropertyChange("plages", oldplages, value);
		DefaultMutableTreeNode oldNode = null;
		if (oldplages != null) {
			oldNode = oldplages.getTreeNode();
		}
		DefaultMutableTreeNode newNode = null;
		if (value != null) {
			newNode = value.getTreeNode();
		}
		TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "plages", nodeIndex);
	}
	/**
	 * Ajout d'un élément dans la collection des plages.
	 * @param value l'élément à ajouter
	 */
	public void addPlages(Plage value) throws java.beans.PropertyVetoException {
		Plage [] ptab = new Plage[1];
		ptab[0] = value;
		addPlages(ptab);
	}
	/**
	 * Retourne le nombre d'éléments de la collection plages.
	 * @return le nombre d'éléments
	 */
	public int getPlagesLength() {
		int ln = 0;
		if (plages != null) {
			ln = plages.length;
		}
		return ln;
	}
	/**
	 * Ajout d'une collection d'éléments dans la collection plages.
	 * @param values la collection des éléments à ajouter
	 */
	public void addPlages(Plage[] values) throws java.beans.PropertyVetoException {
		Plage [] oldplages = plages;
		int indxdeb = 0; // début d'insertion des éléments
		Plage [] newplages;
		if (oldplages != null) {
			indxdeb = oldplages.length;
			newplages = new Plage[indxdeb + values.length];
			System.arraycopy(oldplages, 0, newplages, 0, indxdeb);
			System.arraycopy(values, 0, newplages, indxdeb, values.length);
		} else {
			newplages = new Plage[values.length];
			System.arraycopy(values, 0, newplages, 0, values.length);
		}
		setPlages(newplages);
	}
	/**
	 * Retourne un élément de la collection plages.
	 * @param indx0 l'indice de l'élément
	 * @return l'élément à retourner
	 */
	public Plage getPlages(int indx0) {
		return plages[indx0];
	}
	/**
	 * Suppression d'un élément de la collection plages.
	 * @param indx l'indice de l'élément à supprimer
	 */
	public void removePlages(int indx) throws AppliError, java.beans.PropertyVetoException {
		Plage [] oldplages = plages;
		Plage [] newplages = null;
		if (oldplages != null) {
			if (indx >= oldplages.length) {
				throw new AppliError("l'élément n° " + (indx + 1) + " n'existe pas");
			}
			if (oldplages.length > 1) {
				newplages = new Plage[oldplages.length - 1];
				if (indx > 0) {
					System.arraycopy(oldplages, 0, newplages, 0, indx);
				}
				if (indx < oldplages.length -1) {
					System.arraycopy(oldplages, indx + 1, newplages, indx, oldplages.length -indx - 1);			 
				}
			} // fin de la copie si la nouvelle collection ne sera pas vide
		} // fin si la collection existe
		setPlages(newplages);
	}

	/**
	 * Modification de la collection des particularValuesXmls.
	 * @param value collection des particularValuesXmls
	 */
	public void setParticularValuesXmls(ParticularValuesXml [] value) throws java.beans.PropertyVetoException {
		ParticularValuesXml [] oldparticularValuesXmls = particularValuesXmls;
		vetoableChangeListeners.fireVetoableChange("particularValuesXmls", oldparticularValuesXmls, value);			
		int nodeIndex = getInsertionIndex("particularValuesXmls", 0);
		particularValuesXmls = value;
		doFirePropertyChange("particularValuesXmls", oldparticularValuesXmls, value);
		int oldln = 0;
		int newln = 0;
		int nbNodes = 0;
		if (oldparticularValuesXmls != null) {
			oldln = oldparticularValuesXmls.length;
		}
		if (value != null) {
			newln = value.length;
		}
		int nb = Math.max(oldln, newln);
		int inc = ((oldln <= newln)? 1 : -1);
		int deb = ((inc > 0)? 0 : nb - 1);
		int ii = deb;
		for (int ct = 0; ct < nb; ct++) {
			DefaultMutableTreeNode oldNode = null;
			if ((oldparticularValuesXmls != null) && (ii < oldln)) {
				oldNode = oldparticularValuesXmls[ii].getTreeNode();
			}
			DefaultMutableTreeNode newNode = null;
			if ((value != null) && (ii < newln)) {
				newNode = value[ii].getTreeNode();
			}
			TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "particularValuesXmls", nodeIndex + nbNodes);
			if (newNode != null) {
				nbNodes++;
			}
			ii += inc;
		}
	}
	/**
	 * Récupération de la collection des particularValuesXmls.
	 * @return la collection des particularValuesXmls
	 */
	public ParticularValuesXml [] getParticularValuesXmls() {
		return particularValuesXmls;
	}
	/**
	 * Mise à jour d'un élément de la collection des particularValuesXmls.
	 * @param value la nouvelle valeur de l'élément
	 * @param indx0 l'indice de l'élément
	 */
	public void setParticularValuesXmlsAt(ParticularValuesXml value, int indx0) throws java.beans.PropertyVetoException {
		ParticularValuesXml oldparticularValuesXmls = particularValuesXmls[indx0];
		vetoableChangeListeners.fireVetoableChange("particularValuesXmls", oldparticularValuesXmls, value);			
		int nodeIndex = getInsertionIndex("particularValuesXmls", indx0);
		particularValuesXmls[indx0] = value;
		doFirePropertyChange("particularValuesXmls", oldparticularValuesXmls, value);
		DefaultMutableTreeNode oldNode = null;
		if (oldparticularValuesXmls != null) {
			oldNode = oldparticularValuesXmls.getTreeNode();
		}
		DefaultMutableTreeNode newNode = null;
		if (value != null) {
			newNode = value.getTreeNode();
		}
		TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "particularValuesXmls", nodeIndex);
	}
	/**
	 * Ajout d'un élément dans la collection des particularValuesXmls.
	 * @param value l'élément à ajouter
	 */
	public void addParticularValuesXmls(ParticularValuesXml value) throws java.beans.PropertyVetoException {
		ParticularValuesXml [] ptab = new ParticularValuesXml[1];
		ptab[0] = value;
		addParticularValuesXmls(ptab);
	}
	/**
	 * Retourne le nombre d'éléments de la collection particularValuesXmls.
	 * @return le nombre d'éléments
	 */
	public int getParticularValuesXmlsLength() {
		int ln = 0;
		if (particularValuesXmls != null) {
			ln = particularValuesXmls.length;
		}
		return ln;
	}
	/**
	 * Ajout d'une collection d'éléments dans la collection particularValuesXmls.
	 * @param values la collection des éléments à ajouter
	 */
	public void addParticularValuesXmls(ParticularValuesXml[] values) throws java.beans.PropertyVetoException {
		ParticularValuesXml [] oldparticularValuesXmls = particularValuesXmls;
		int indxdeb = 0; // début d'insertion des éléments
		ParticularValuesXml [] newparticularValuesXmls;
		if (oldparticularValuesXmls != null) {
			indxdeb = oldparticularValuesXmls.length;
			newparticularValuesXmls = new ParticularValuesXml[indxdeb + values.length];
			System.arraycopy(oldparticularValuesXmls, 0, newparticularValuesXmls, 0, indxdeb);
			System.arraycopy(values, 0, newparticularValuesXmls, indxdeb, values.length);
		} else {
			newparticularValuesXmls = new ParticularValuesXml[values.length];
			System.arraycopy(values, 0, newparticularValuesXmls, 0, values.length);
		}
		setParticularValuesXmls(newparticularValuesXmls);
	}
	/**
	 * Retourne un élément de la collection particularValuesXmls.
	 * @param indx0 l'indice de l'élément
	 * @return l'élément à retourner
	 */
	public ParticularValuesXml getParticularValuesXmls(int indx0) {
		return particularValuesXmls[indx0];
	}
	/**
	 * Suppression d'un élément de la collection particularValuesXmls.
	 * @param indx l'indice de l'élément à supprimer
	 */
	public void removeParticularValuesXmls(int indx) throws AppliError, java.beans.PropertyVetoException {
		ParticularValuesXml [] oldparticularValuesXmls = particularValuesXmls;
		ParticularValuesXml [] newparticularValuesXmls = null;
		if (oldparticularValuesXmls != null) {
			if (indx >= oldparticularValuesXmls.length) {
				throw new AppliError("l'élément n° " + (indx + 1) + " n'existe pas");
			}
			if (oldparticularValuesXmls.length > 1) {
				newparticularValuesXmls = new ParticularValuesXml[oldparticularValuesXmls.length - 1];
				if (indx > 0) {
					System.arraycopy(oldparticularValuesXmls, 0, newparticularValuesXmls, 0, indx);
				}
				if (indx < oldparticularValuesXmls.length -1) {
					System.arraycopy(oldparticularValuesXmls, indx + 1, newparticularValuesXmls, indx, oldparticularValuesXmls.length -indx - 1);			 
				}
			} // fin de la copie si la nouvelle collection ne sera pas vide
		} // fin si la collection existe
		setParticularValuesXmls(newparticularValuesXmls);
	}

	@Override
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(l);
	}

	@Override
	public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(propertyName, l);
	}

	@Override
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(l);
	}

	@Override
	public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(propertyName, l);
	}

	/**
	 * 
	 * @param propertyName String
	 * @return boolean
	 */
	public synchronized boolean hasListeners(String propertyName) {
		return propertyChangeListeners.hasListeners(propertyName);
	}

	/**
	 * 
	 * @param evt PropertyChangeEvent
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
	 * These overloads box primitive values before firing; the setters box their values themselves
	 * and call the Object form directly.
	 */
	protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
		doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
	}

	protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
	}

	protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	@Override
	public DefaultMutableTreeNode getTreeNode() {
		return treeNode;
	}

	/**
	 * Recherche l'objet associé au TreeNodeElement :
	 * le plus proche dans l'arbre des parents (lui-même compris), et du type GradientPalette.
	 * @param te TreeNodeElement
	 * @return GradientPalette null (si il n'existe pas de GradientPalette parent)
	 */
	public static GradientPalette getGradientPalette(TreeNodeElement te) {
		DefaultMutableTreeNode tn = te.getTreeNode();
		// te must have a tree node; the user object path runs from the root down to te.
		Object [] path = tn.getUserObjectPath();
		// Walked from the deepest node upward, so the nearest GradientPalette ancestor wins,
		// including te itself.
		for (int i = (path.length - 1); i >= 0; i--) {
			if (path[i] instanceof GradientPalette) {
				return (GradientPalette) path[i];
			}
		}
		return null;
	}

	// permet (à partir d'une variable) de retrouver
	//   où insérer le noeud.
	protected int getInsertionIndex(String nomVar, int indexVar) {
		int index = 0;
		if (nomVar.equals("gradientSegmentXmls")) {
			if (gradientSegmentXmls != null) {
				for (int i = 0; (i < gradientSegmentXmls.length) && (i < indexVar); i++) {
					if (gradientSegmentXmls[i] != null) {
						index++;
					}
				}
			}
			return index;
		}
		if (gradientSegmentXmls != null) {
			for (int i = 0; (i < gradientSegmentXmls.length); i++) {
				if (gradientSegmentXmls[i] != null) {
					index++;
				}
			}
		}
		if (nomVar.equals("paliers")) {
			if (paliers != null) {
				for (int i = 0; (i < paliers.length) && (i < indexVar); i++) {
					if (paliers[i] != null) {
						index++;
					}
				}
			}
			return index;
		}
		if (paliers != null) {
			for (int i = 0; (i < paliers.length); i++) {
				if (paliers[i] != null) {
					index++;
				}
			}
		}
		if (nomVar.equals("plages")) {
			if (plages != null) {
				for (int i = 0; (i < plages.length) && (i < indexVar); i++) {
					if (plages[i] != null) {
						index++;
					}
				}
			}
			return index;
		}
		if (plages != null) {
			for (int i = 0; (i < plages.length); i++) {
				if (plages[i] != null) {
					index++;
				}
			}
		}
		if (nomVar.equals("particularValuesXmls")) {
			if (particularValuesXmls != null) {
				for (int i = 0; (i < particularValuesXmls.length) && (i < indexVar); i++) {
					if (particularValuesXmls[i] != null) {
						index++;
					}
				}
			}
			return index;
		}
		if (particularValuesXmls != null) {
			for (int i = 0; (i < particularValuesXmls.length); i++) {
				if (particularValuesXmls[i] != null) {
					index++;
				}
			}
		}
		return index;
	}

	/**
	 * super.clone copies every field shallowly, so the clone shares the listener supports, the
	 * String and boolean arrays and the data source support with the original; the four element
	 * arrays are rebuilt with cloned elements, whose nodes go under the clone's own tree node. A
	 * null element in those arrays makes the copy fail.
	 */
	@Override
    public Object clone() throws CloneNotSupportedException {
    	try {
    		GradientPalette leclone = (GradientPalette) super.clone();
    		leclone.treeNode = new DefaultMutableTreeNode(leclone, true);
    		if (gradientSegmentXmls != null) {
    			leclone.gradientSegmentXmls = new GradientSegmentXml[gradientSegmentXmls.length];
    			for (int i = 0; i < gradientSegmentXmls.length; i++) {
    				leclone.gradientSegmentXmls[i] = (GradientSegmentXml) gradientSegmentXmls[i].clone();
    				leclone.treeNode.add(leclone.gradientSegmentXmls[i].getTreeNode());
    			}
    		}
    		if (paliers != null) {
    			leclone.paliers = new Palier[paliers.length];
    			for (int i = 0; i < paliers.length; i++) {
    				leclone.paliers[i] = (Palier) paliers[i].clone();
    				leclone.treeNode.add(leclone.paliers[i].getTreeNode());
    			}
    		}
    		if (plages != null) {
    			leclone.plages = new Plage[plages.length];
    			for (int i = 0; i < plages.length; i++) {
    				leclone.plages[i] = (Plage) plages[i].clone();
    				leclone.treeNode.add(leclone.plages[i].getTreeNode());
    			}
    		}
    		if (particularValuesXmls != null) {
    			leclone.particularValuesXmls = new ParticularValuesXml[particularValuesXmls.length];
    			for (int i = 0; i < particularValuesXmls.length; i++) {
    				leclone.particularValuesXmls[i] = (ParticularValuesXml) particularValuesXmls[i].clone();
    				leclone.treeNode.add(leclone.particularValuesXmls[i].getTreeNode());
    			}
    		}
    		return leclone;
    	}
    	catch (CloneNotSupportedException ce) {
    		// The failure is reported through the application error handler and then rethrown to
    		// the caller.
    		new AppliError(ce).processException();
    		throw ce;
    	}
    }
	@Override
	public int hashCode() {
		// Any use as a key in a hash-based collection throws, so instances must only go in lists
		// or identity-based structures.
		throw new RuntimeException("hashCode undefined !");
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if ((obj == null) || !(obj instanceof GradientPalette)) {
			return false;
		}
		// The superclass check only calls super.equals when the parent class also implements
		// DCloneable; with Object as parent this is skipped, otherwise Object.equals would reduce
		// the test to identity.
		if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(GradientPalette.class.getSuperclass()) && !super.equals(obj)) {
			return false;
		}
		GradientPalette o = (GradientPalette) obj;
   	if (gradientSegmentXmls == null) {
   		if (o.gradientSegmentXmls != null) {
   			return false;
   		}
   	} else {
   		if (o.gradientSegmentXmls == null) {
   			return false;
   		} else {
   			if (gradientSegmentXmls.length != o.gradientSegmentXmls.length) {
   				return false;
   			} else {
   				for (int i = 0; i < gradientSegmentXmls.length; i++) {
   					if (gradientSegmentXmls[i] == null) {
   						if (o.gradientSegmentXmls[i] != null) {
   							return false;
   						}
   					} else {
   						if (!gradientSegmentXmls[i].equals(o.gradientSegmentXmls[i]))
   							return false;
   					}
   				}
   			}
   		}
   	}
   	if (paliers == null) {
   		if (o.paliers != null) {
   			return false;
   		}
   	} else {
   		if (o.paliers == null) {
   			return false;
   		} else {
   			if (paliers.length != o.paliers.length) {
   				return false;
   			} else {
   				for (int i = 0; i < paliers.length; i++) {
   					if (paliers[i] == null) {
   						if (o.paliers[i] != null) {
   							return false;
   						}
   					} else {
   						if (!paliers[i].equals(o.paliers[i]))
   							return false;
   					}
   				}
   			}
   		}
   	}
   	if (plages == null) {
   		if (o.plages != null) {
   			return false;
   		}
   	} else {
   		if (o.plages == null) {
   			return false;
   		} else {
   			if (plages.length != o.plages.length) {
   				return false;
   			} else {
   				for (int i = 0; i < plages.length; i++) {
   					if (plages[i] == null) {
   						if (o.plages[i] != null) {
   							return false;
   						}
   					} else {
   						if (!plages[i].equals(o.plages[i]))
   							return false;
   					}
   				}
   			}
   		}
   	}
   	if (particularValuesXmls == null) {
   		if (o.particularValuesXmls != null) {
   			return false;
   		}
   	} else {
   		if (o.particularValuesXmls == null) {
   			return false;
   		} else {
   			if (particularValuesXmls.length != o.particularValuesXmls.length) {
   				return false;
   			} else {
   				for (int i = 0; i < particularValuesXmls.length; i++) {
   					if (particularValuesXmls[i] == null) {
   						if (o.particularValuesXmls[i] != null) {
   							return false;
   						}
   					} else {
   						if (!particularValuesXmls[i].equals(o.particularValuesXmls[i]))
   							return false;
   					}
   				}
   			}
   		}
   	}
   	if (seuilOrigine != o.seuilOrigine) return false;
   	if (linkedPaletteNames == null) {
   		if (o.linkedPaletteNames != null) {
   			return false;
   		}
   	} else {
   		if (o.linkedPaletteNames == null) {
   			return false;
   		} else {
   			if (linkedPaletteNames.length != o.linkedPaletteNames.length) {
   				return false;
   			} else {
   				for (int i = 0; i < linkedPaletteNames.length; i++) {
   					if (linkedPaletteNames[i] == null) {
   						if (o.linkedPaletteNames[i] != null) {
   							return false;
   						}
   					} else {
   						if (!linkedPaletteNames[i].equals(o.linkedPaletteNames[i]))
   							return false;
   					}
   				}
   			}
   		}
   	}
   	if (dimensionsIds == null) {
   		if (o.dimensionsIds != null) {
   			return false;
   		}
   	} else {
   		if (o.dimensionsIds == null) {
   			return false;
   		} else {
   			if (dimensionsIds.length != o.dimensionsIds.length) {
   				return false;
   			} else {
   				for (int i = 0; i < dimensionsIds.length; i++) {
   					if (dimensionsIds[i] == null) {
   						if (o.dimensionsIds[i] != null) {
   							return false;
   						}
   					} else {
   						if (!dimensionsIds[i].equals(o.dimensionsIds[i]))
   							return false;
   					}
   				}
   			}
   		}
   	}
   	if (redresse != o.redresse) return false;
   	if (modelNDIBItem == null) {
   		if (o.modelNDIBItem != null) {
   			return false;
   		}
   	} else {
			if (!modelNDIBItem.equals(o.modelNDIBItem)) return false;
	}
   	if (logarithmic != o.logarithmic) return false;
   	if (typePalette != o.typePalette) return false;
   	if (nbPlages != o.nbPlages) return false;
   	// Compared by reference, not element by element: two palettes holding equal but distinct
   	// boolean arrays are unequal here, while setEqualTo shares the same array so a copy compares
   	// equal.
   	if (linkedPaletteIncludeSeuils != o.linkedPaletteIncludeSeuils) return false;
   	if (rangeMax != o.rangeMax) return false;
   	if (seuilMax != o.seuilMax) return false;
   	if (defaultRangeMax != o.defaultRangeMax) return false;
   	if (inputRange != o.inputRange) return false;
   	if (symetrique != o.symetrique) return false;
   	if (rangeMin != o.rangeMin) return false;
   	if (nom == null) {
   		if (o.nom != null) {
   			return false;
   		}
   	} else {
			if (!nom.equals(o.nom)) return false;
	}
   	if (defaultRangeMin != o.defaultRangeMin) return false;
   	return true;
 }
	/**
	 * The four element arrays are rebuilt with fresh objects from the factory, each filled by
	 * setEqualTo, so this object's tree receives its own child nodes; the other arrays are
	 * assigned by reference and stay shared with the source. Every change goes through the
	 * setters, so listeners may veto and observers are notified.
	 */
	public void setEqualTo(Object objclone) {
		try {
			GradientPalette o = (GradientPalette) objclone;
	     if (o.gradientSegmentXmls == null) {
   		   setGradientSegmentXmls(null);
   		} else {
   		   // A null element in the source array is passed on to the element's setEqualTo.
   		   GradientSegmentXml [] newO = new GradientSegmentXml[o.gradientSegmentXmls.length];
				for (int i = 0; i < o.gradientSegmentXmls.length; i++) {
					GradientSegmentXml
						c = GradientpaletteFactory.createGradientSegmentXml();
					c.setEqualTo(o.gradientSegmentXmls[i]);
					newO[i] = c;
				}
				setGradientSegmentXmls(newO);
			}
	     if (o.paliers == null) {
   		   setPaliers(null);
   		} else {
   		   Palier [] newO = new Palier[o.paliers.length];
				for (int i = 0; i < o.paliers.length; i++) {
					Palier
						c = GradientpaletteFactory.createPalier();
					c.setEqualTo(o.paliers[i]);
					newO[i] = c;
				}
				setPaliers(newO);
			}
	     if (o.plages == null) {
   		   setPlages(null);
   		} else {
   		   Plage [] newO = new Plage[o.plages.length];
				for (int i = 0; i < o.plages.length; i++) {
					Plage
						c = GradientpaletteFactory.createPlage();
					c.setEqualTo(o.plages[i]);
					newO[i] = c;
				}
				setPlages(newO);
			}
	     if (o.particularValuesXmls == null) {
   		   setParticularValuesXmls(null);
   		} else {
   		   ParticularValuesXml [] newO = new ParticularValuesXml[o.particularValuesXmls.length];
				for (int i = 0; i < o.particularValuesXmls.length; i++) {
					ParticularValuesXml
						c = GradientpaletteFactory.createParticularValuesXml();
					c.setEqualTo(o.particularValuesXmls[i]);
					newO[i] = c;
				}
				setParticularValuesXmls(newO);
			}
	     setSeuilOrigine(o.seuilOrigine);
	     setLinkedPaletteNames(o.linkedPaletteNames);
	     setDimensionsIds(o.dimensionsIds);
	     setRedresse(o.redresse);
	     setModelNDIBItem(o.modelNDIBItem);
	     setLogarithmic(o.logarithmic);
	     setTypePalette(o.typePalette);
	     setNbPlages(o.nbPlages);
	     setLinkedPaletteIncludeSeuils(o.linkedPaletteIncludeSeuils);
	     setRangeMax(o.rangeMax);
	     setSeuilMax(o.seuilMax);
	     setDefaultRangeMax(o.defaultRangeMax);
	     setInputRange(o.inputRange);
	     setSymetrique(o.symetrique);
	     setRangeMin(o.rangeMin);
	     setNom(o.nom);
	     // setDataChanged fires its own "dataChanged" event directly on the listener support,
	     // bypassing the veto check; it runs after every other setter so the copied flag is not
	     // overwritten by the DataChangedListener reacting to the setter events above.
	     setDefaultRangeMin(o.defaultRangeMin);
	     setDataChanged(o.isDataChanged());
			}
		catch (java.beans.PropertyVetoException pe) {
			new AppliError(pe).processException();
			}
		}
	/**
	 * Every persistent property named here takes part in equality; transient ones such as
	 * tableModel and dataChanged return false.
	 */
	public boolean isEqualProperty(String propertyname) {
    if ("gradientSegmentXmls".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("paliers".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("plages".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("particularValuesXmls".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("seuilOrigine".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("linkedPaletteNames".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("dimensionsIds".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("redresse".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("modelNDIBItem".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("logarithmic".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("typePalette".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("nbPlages".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("linkedPaletteIncludeSeuils".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("rangeMax".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("seuilMax".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("defaultRangeMax".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("inputRange".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("symetrique".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("rangeMin".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("nom".equals(propertyname)) { // NOI18N
		 return true;
		}
    if ("defaultRangeMin".equals(propertyname)) { // NOI18N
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
	 * The event is always fired, but PropertyChangeSupport drops it when old and new values are
	 * equal.
	 */
	public void setDataChanged(boolean value) {
		Boolean oldDataChanged = dataChanged;
		dataChanged = value;
		propertyChangeListeners.firePropertyChange("dataChanged", oldDataChanged, Boolean.valueOf(dataChanged));
	}
	protected DataSourceSupport dataSourceSupport;
	/**
	 * Appelé pour la mise à disposition d'un producer.
	 * @throws AppliException 
	 */
	public void setDatasAvailable(DDataProducer prod) throws AppliException {
		// A producer must be revoked before another is made available; a second call without
		// revokeDatas throws.
		if (dataSourceSupport != null) {
			throw new IllegalStateException("revoke non fait");
		}
		dataSourceSupport = createDataSourceSupport();
		dataSourceSupport.setDatasAvailable(prod);
	}
	/**
	 * Appelé pour révoquer la mise à disposition d'un producer.
	 * @throws AppliException 
	 */
	public void revokeDatas() throws AppliException {
		// The support is cleared even if revocation throws, so a new setDatasAvailable call is
		// then possible.
		if (dataSourceSupport == null) return; //rien à faire
		try {
			dataSourceSupport.revokeDatas();
		}
		finally {
			dataSourceSupport = null;
		}
	}
	/**
	 * @return DataSourceSupport needed for construct DataProducer
	 */
	protected DataSourceSupport createDataSourceSupport() {
		// Called only once dataSourceSupport is null in setDatasAvailable, so a new support is
		// created there; an existing one is reused only when a subclass calls this another way.
		if (dataSourceSupport != null) return dataSourceSupport;
		return new GradientPaletteDataSourceSupport();
	}
	/**
	 * @return boolean indicates if datas are availables
	 */
	public boolean isDatasAvailable() {
		if (dataSourceSupport == null) return false;
		return dataSourceSupport.isDatasAvailable();
	}
	protected class GradientPaletteDataSourceSupport extends DataSourceSupport {
		
		protected GradientPaletteDataSourceSupport() {
			super(GradientPalette.this);
		}

		protected DAbstractAction[] getActionsGenerales() {
			// Only a subclass that also implements ObjActionDescriptor provides general actions;
			// otherwise none.
			if (GradientPalette.this instanceof ObjActionDescriptor) {
				return ((ObjActionDescriptor) GradientPalette.this).getActionsGenerales();
			}
			return null;
		}

		/**
		 * The producer list holds a single item exposing the tableModel property.
		 */
		protected ArrayList createItemProducers() {
			ArrayList itemlist = new ArrayList(1);
			itemlist.add(createTableModelDataItemProducer());
			return itemlist;
		}
		
		/**
		 * The tableModel bean property is exposed under the immediate palette table model flavor;
		 * its setter fires a "tableModel" event.
		 */
		protected DataItemProducer createTableModelDataItemProducer() {
			DefaultBeanDataItemProducer itprod = 
				new DefaultBeanDataItemProducer(GradientPalette.this, "tableModel");
			itprod.addFlavor(GraphicBag.PALETTE_TABLEMODEL_IMMEDIATE_AccessFlavor, GenericImmediateDataItem.class);
			return itprod;
		}
	}

	// identification d'une occurrence pour les debugs
	@Override
	public String toString() {
		// idNum is transient and is not reset by clone, so a clone shows the same number as its
		// original.
		return getClass().getName() + '@'+ Integer.toString(idNum);
	}
}
