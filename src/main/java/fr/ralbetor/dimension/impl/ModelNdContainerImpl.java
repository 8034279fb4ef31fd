package fr.ralbetor.dimension.impl;

import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjActionDescriptor;
import fr.ralbetor.dimension.ModelND;
import fr.ralbetor.dimension.ModelNdContainer;
import fr.ralbetor.infobus.DDataProducer;
import fr.ralbetor.infobus.DataItemProducer;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.infobus.DataSourceSupport;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

/** Implémentation de la classe {@linkplain fr.ralbetor.dimension.ModelNdContainer ModelNdContainer}.*/
public abstract class ModelNdContainerImpl implements ModelNdContainer, DataChangedSupport, DPropertyChangeSupport, TreeNodeElement, XmlEventListener, DataSource {
  /** Version de DTD2JAVA utilisée à la création de cette classe */
  public static final String DTD2JAVA_VERSION = "1.0";

  private String[] modelNDDimensionsIDs;

  /**
   *  Pour identifier auprès d'InfoBus ce bean.
   */
  private transient ModelNdContainer self;

  private String name;

  /**
   *  Indicateur de connexion (par InfoBus)
   */
  private transient boolean selfInfobusConsumerConnected;

  private ModelND modelND;


  private static int occNum = 0;
  private transient int idNum;

public ModelNdContainerImpl () {
  // The counter is static and shared by every instance of every subclass, so numbers are unique
  // across all containers; idNum only feeds toString.
  idNum = ++occNum;

  /**
   *  Enregistrement du listener par défaut
   */
  Object listenerObj = new fr.ralbetor.application.etat.DataChangedListener();
  // Field initializers run before this body, so propertyChangeListeners and
  // vetoableChangeListeners already exist when the default listener is registered here. The
  // listener is added to each support whose interface it implements, possibly both.
  if (listenerObj instanceof java.beans.VetoableChangeListener) {
    addVetoableChangeListener((java.beans.VetoableChangeListener)listenerObj);
  }
  if (listenerObj instanceof java.beans.PropertyChangeListener) {
    addPropertyChangeListener((java.beans.PropertyChangeListener)listenerObj);
  }
}
	/**setModelNDDimensionsIDs: modelNDDimensionsIDs=String[].<br>
	 * modelNDDimensionsIDs : */
	public void setModelNDDimensionsIDs (String[] s) {
		String[] oldmodelNDDimensionsIDs = modelNDDimensionsIDs;
		modelNDDimensionsIDs = s;
		doFirePropertyChange("modelNDDimensionsIDs" , oldmodelNDDimensionsIDs, s);
	}
	/**getModelNDDimensionsIDs: modelNDDimensionsIDs=String[].<br>
	 * modelNDDimensionsIDs : */
	public String[] getModelNDDimensionsIDs () {
		return(modelNDDimensionsIDs);
	}
	/**setModelNDDimensionsIDsAt: modelNDDimensionsIDs élément n°=String.<br>
	 * modelNDDimensionsIDs élément n°: */
	public void setModelNDDimensionsIDsAt (String s, int indx0) {
		String oldmodelNDDimensionsIDs = modelNDDimensionsIDs[indx0];
		// Changes the array in place, so the event carries the element values, not arrays, under
		// the same property name as the whole-array setter. A null array or an out-of-range index
		// throws.
		modelNDDimensionsIDs[indx0] = s;
		doFirePropertyChange("modelNDDimensionsIDs" , oldmodelNDDimensionsIDs, s);
	}
	/**addModelNDDimensionsIDs: modelNDDimensionsIDs w/ String. */
	public void addModelNDDimensionsIDs (String s) {
		String[] stab = new String[1];
		stab[0] = s;
		// Goes through the array version, so the same single event is fired.
		addModelNDDimensionsIDs(stab );
	}
	/**getModelNDDimensionsIDs longueur */
	public int getModelNDDimensionsIDsLength () {
		int ln = 0;
		if (modelNDDimensionsIDs != null) {
			ln = modelNDDimensionsIDs.length;
		}
		return(ln);
	}
	/**addModelNDDimensionsIDs: modelNDDimensionsIDs w/ String[]. */
	public void addModelNDDimensionsIDs (String[] s) {
		String[] oldmodelNDDimensionsIDs = modelNDDimensionsIDs;
		String[] newmodelNDDimensionsIDs = null;
		int indxdeb = 0;
		if (oldmodelNDDimensionsIDs != null) {
			indxdeb = oldmodelNDDimensionsIDs.length;
			// Example: 2 existing ids plus 3 new ones give a length-5 array, with the new ids at
			// positions 2 to 4. A null s throws NullPointerException.
			newmodelNDDimensionsIDs = new String[indxdeb + s.length];
			System.arraycopy(oldmodelNDDimensionsIDs, 0, newmodelNDDimensionsIDs, 0, indxdeb);
			System.arraycopy(s, 0, newmodelNDDimensionsIDs, indxdeb, s.length);
		}
		else {
			newmodelNDDimensionsIDs = new String[s.length];
			System.arraycopy(s, 0, newmodelNDDimensionsIDs, 0, s.length);
		}
		// A new array is always built and passed through the setter, so listeners get one
		// "modelNDDimensionsIDs" event carrying the old and new arrays.
		setModelNDDimensionsIDs(newmodelNDDimensionsIDs);
	}
	/**getModelNDDimensionsIDs: modelNDDimensionsIDs élément n°=String.<br>
	 * modelNDDimensionsIDs élément n°: */
	public String getModelNDDimensionsIDs (int indx0) {
		return(modelNDDimensionsIDs[indx0]);
	}
	/**removeModelNDDimensionsIDs: modelNDDimensionsIDs élément n°.<br>
	 * modelNDDimensionsIDs élément n°: */
	public void removeModelNDDimensionsIDs (int indx) throws fr.ralbetor.application.errtrace.AppliError {
		String[] oldmodelNDDimensionsIDs = modelNDDimensionsIDs;
		String[] newmodelNDDimensionsIDs = null;
		if (oldmodelNDDimensionsIDs != null) {
			// Indices at or past the end raise AppliError with a 1-based element number. If the
			// array is null, it stays null and a change event is still fired.
			if (indx >= oldmodelNDDimensionsIDs.length) {
				throw(new fr.ralbetor.application.errtrace.AppliError("l'élément n° " + (indx+1) + " n'existe pas"));
			}
			// Removing from a one-element array leaves the property null rather than an empty
			// array. getModelNDDimensionsIDsLength reports 0 in both cases.
			if (oldmodelNDDimensionsIDs.length > 1) {
				newmodelNDDimensionsIDs = new String[oldmodelNDDimensionsIDs.length - 1];
				if (indx > 0) {
					// Copies the part before indx, then the part after indx shifted down one
					// place. Example: removing 1 from [a,b,c] gives [a,c].
					System.arraycopy(oldmodelNDDimensionsIDs, 0, newmodelNDDimensionsIDs, 0, indx);
				}
				if (indx < (oldmodelNDDimensionsIDs.length - 1)) {
					System.arraycopy(oldmodelNDDimensionsIDs, indx+1, newmodelNDDimensionsIDs, indx, oldmodelNDDimensionsIDs.length - indx - 1);
				}
			}
		}
		setModelNDDimensionsIDs(newmodelNDDimensionsIDs);
	}
	/**removeModelNDDimensionsIDs: modelNDDimensionsIDs élément n°.<br>
	 * modelNDDimensionsIDs élément n°: */
	public void removeModelNDDimensionsIDs (int[] indx) throws fr.ralbetor.application.errtrace.AppliError {
		String[] oldmodelNDDimensionsIDs = modelNDDimensionsIDs;
		String[] newmodelNDDimensionsIDs = null;
		if (indx == null || indx.length == 0) newmodelNDDimensionsIDs = oldmodelNDDimensionsIDs; else if (oldmodelNDDimensionsIDs != null) {
			for (int i=indx.length-1; i>=0; i--) {
				// Every index must lie in 0..length-1 and appear only once, otherwise AppliError
				// is thrown before anything changes.
				if (indx[i] >= oldmodelNDDimensionsIDs.length || indx[i]<0) {
					throw(new fr.ralbetor.application.errtrace.AppliError("l'élément n° " + (indx[i]+1) + " n'existe pas"));
				}
				for (int j=indx.length-1; j>=0; j--) {
					if (i != j && indx[i] == indx[j]) {
						throw(new fr.ralbetor.application.errtrace.AppliError("Suppression en double de l'élément n° " + (indx[i]+1)));
					}
				}
			}
			// A one-element array leaves the result null rather than empty. Removing every element
			// of a longer array gives an empty array.
			if (oldmodelNDDimensionsIDs.length > 1) {
				newmodelNDDimensionsIDs = new String[oldmodelNDDimensionsIDs.length-indx.length];
				// Walks the old array from the end and fills the new one from its end, copying
				// every position not listed in indx. Example: old [a,b,c,d] with indx {3,1} gives
				// new length 2, filled as c then a, so the result is [a,c].
				for (int i=oldmodelNDDimensionsIDs.length-1, j=newmodelNDDimensionsIDs.length-1; i>=0; i--) {
					boolean foundIndex = false;
					for (int k=indx.length-1; k>=0; k--) {
						if (indx[k] == i) {
							foundIndex = true;
							break;
						}
					}
					if (!foundIndex) {
						System.arraycopy(oldmodelNDDimensionsIDs, i, newmodelNDDimensionsIDs, j--, 1);
					}
				}
			}
		}
		setModelNDDimensionsIDs(newmodelNDDimensionsIDs);
	}
/** ModelNdContainer self.
 *@param m ModelNdContainer
 */
public void setSelf (ModelNdContainer m) {
	this.self = m;

}
/** ModelNdContainer self
 * @return ModelNdContainer
 */
public ModelNdContainer getSelf () {
	return(this.self);

}
/** String name.
 *@param s String
 */
public void setName (String s) {
	String oldname = this.name;
	this.name = s;
	doFirePropertyChange("name", oldname, s);
}
/** String name
 * @return String
 */
public String getName () {
	return(this.name);

}
/** Connexion (par InfoBus) : selfInfobusConsumerConnected
 * @param b boolean
 */
public void setSelfInfobusConsumerConnected (boolean b) {
	boolean oldselfInfobusConsumerConnected = this.selfInfobusConsumerConnected;
	// Boxed so listeners receive Boolean values for this property.
	Object oldselfInfobusConsumerConnectedObj = new Boolean(oldselfInfobusConsumerConnected);
	Object newselfInfobusConsumerConnectedObj = new Boolean(b);
	this.selfInfobusConsumerConnected = b;
	doFirePropertyChange("selfInfobusConsumerConnected", oldselfInfobusConsumerConnectedObj, newselfInfobusConsumerConnectedObj);
}
/** Connexion (par InfoBus) : selfInfobusConsumerConnected
 * @return boolean
 */
public boolean getSelfInfobusConsumerConnected () {
	return(this.selfInfobusConsumerConnected);

}
/** ModelND modelND
 * @param m ModelND
 */
public void setModelND (ModelND m) {
	ModelND oldmodelND = this.modelND;
	this.modelND = m;
	doFirePropertyChange("modelND", oldmodelND, m);
}
/** ModelND modelND
 * @return ModelND
 */
public ModelND getModelND () {
	return(this.modelND);

}

	/*
	 * Gestion des événements : PropertyChangeSupport
	 */

	/**
	 * Objet de gestion des événements : PropertyChangeSupport
	 */
	protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);


	/**
	 * Report de propertyChangeSupport
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(l);
	}

	/**
	 * Report de propertyChangeSupport
	 */
	public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(propertyName, l);
	}

	/**
	 * Report de propertyChangeSupport
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(l);
	}

	/**
	 * Report de propertyChangeSupport
	 */
	public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(propertyName, l);
	}

	/**
	 * Report de propertyChangeSupport
	 */
	public synchronized boolean hasListeners(String propertyName) {
		return(propertyChangeListeners.hasListeners(propertyName));
	}

	/**
	 * Report de propertyChangeSupport
	 */
	public void firePropertyChange(PropertyChangeEvent evt) {
		propertyChangeListeners.firePropertyChange(evt);
	}

	/**
	 * Report de propertyChangeSupport
	 */
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Report de propertyChangeSupport
	 */
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Report de propertyChangeSupport
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}


	/*
	 * Gestion des événements : VetoableChangeSupport
	 */

	/**
	 * Objet de gestion des événements : VetoableChangeSupport
	 */
	protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);


	/**
	 * Report de vetoableChangeSupport
	 */
	public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
		vetoableChangeListeners.addVetoableChangeListener(l);
	}

	/**
	 * Report de vetoableChangeSupport
	 */
	public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
		vetoableChangeListeners.removeVetoableChangeListener(l);
	}


	/*
	 * Report des événements vers PropertyChangeSupport
	 */

	/**
	 * Report de propertyChangeSupport : report du firePropertyChange
	 */
	protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
		doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
	}

	/**
	 * Report de propertyChangeSupport : report du firePropertyChange
	 */
	protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
	}

	/**
	 * Report de propertyChangeSupport : report du firePropertyChange
	 */
	protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}



	/*
	 * Simulation de DefaultMutableTreeNode
	 */

	/**
	* L'arbre dont cet objet est collé
	*/
	protected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, false);


	/**
	* Pointeur sur l'arbre dont cet objet est collé
	*/
	public DefaultMutableTreeNode getTreeNode() {
		return(this.treeNode);
	}


	/**
	* Le premier parent de la classe
	* ModelNdContainerImpl des parents s'il existe.
	*
	* @param te un TreeNodeElement
	* @return le premier parent de la classe
	*   ModelNdContainerImpl des parents s'il existe ou null s'il n'existe pas
	*/
	public static ModelNdContainerImpl getModelNdContainerImpl(TreeNodeElement te) {
		DefaultMutableTreeNode tn = te.getTreeNode();
		// The path runs from the root to te's own node. Scanning from the end returns the nearest
		// match, which may be te itself.
		Object [] path = tn.getUserObjectPath();
		for (int i=path.length-1; i>=0; i--) {
			if (path[i] instanceof ModelNdContainerImpl) {
				return((ModelNdContainerImpl)path[i]);
			}
		}
		return(null);
	}


	/*
	 * Gestion de l'indicateur de modification des données
	 */

	/**
	 * Indicateur de modification des données
	 */
	protected transient boolean dataChanged;


	/**
	 * Interrogation de l'indicateur de modification des données
	 */
	public boolean isDataChanged() {
		return(this.dataChanged);
	}


	/**
	 * Interrogation de l'indicateur de modification des données
	 */
	public boolean getDataChanged() {
		return(this.isDataChanged());
	}


	/**
	 * Modification (forcée) de l'indicateur de modification des données
	 */
	public void setDataChanged(boolean b) {
		Boolean oldb = new Boolean(this.dataChanged);
		this.dataChanged = b;
		propertyChangeListeners.firePropertyChange("dataChanged",oldb, new Boolean(this.dataChanged));
	}


	/*
	 * xmlEvent.
	 */

	/**
	 * Méthode assurant le traitement d'un élément XML.
	 */
	public void xmlEvent(XmlEvent xev) {
	}

	/**
	 * Méthode assurant la production de données.
	 */
	public void setDatasAvailable(DDataProducer prod) throws fr.ralbetor.application.errtrace.AppliException {
		// A previous production must be revoked before a new one starts; a second call without
		// revokeDatas throws IllegalStateException.
		if (dataSourceSupport != null) {
			throw(new IllegalStateException("revoke non fait"));
		}
		dataSourceSupport = createDataSourceSupport();
		dataSourceSupport.setDatasAvailable(prod);
	}

	/**
	 * Méthode assurant l'arrêt de la production de données.
	 */
	public void revokeDatas() throws fr.ralbetor.application.errtrace.AppliException {
		if (dataSourceSupport == null) {
			return;
		}
		// The finally block clears the support even if revoking throws, so setDatasAvailable can
		// be called again afterwards.
		try {
			dataSourceSupport.revokeDatas();
		}
		finally {
			dataSourceSupport = null;
		}
	}

	/**
	 * Le support pour la production de données.
	 */
	protected DataSourceSupport dataSourceSupport;


	/**
	 * Création du support servant à {@link #dataSourceSupport dataSourceSupport}.
	 */
	protected DataSourceSupport createDataSourceSupport() {
		if (dataSourceSupport != null) {
			// Returns the existing support if there is one. setDatasAvailable only calls this when
			// the field is null, so a new support is created there.
			return(dataSourceSupport);
		}
		return(new ModelNdContainerImplDataSourceSupport());
	}

	/**
	 * Interrogation à propos de la production de données : dispose ou non du support
	 */
	public boolean isDatasAvailable() {
		// With no support, production is reported as unavailable.
		if (dataSourceSupport == null) {
			return(false);
		}
		return(dataSourceSupport.isDatasAvailable());
	}

	public class ModelNdContainerImplDataSourceSupport extends DataSourceSupport {

		protected ModelNdContainerImplDataSourceSupport() {
			super(ModelNdContainerImpl.this);
		}

		protected java.util.HashMap getMacrosDefs() {
			// The clone keeps the inherited map unchanged while this container's name is added to
			// the copy.
			java.util.HashMap map = (java.util.HashMap)super.getMacrosDefs().clone();
			// The key matches the "$(ModelNdContainer_NAME)" text given to the self producer.
			map.put("ModelNdContainer_NAME", ModelNdContainerImpl.this.getName());
			return(map);
		}

		protected DAbstractAction[] getActionsGenerales() {
			// Actions are supplied only when a subclass also implements ObjActionDescriptor;
			// otherwise null is returned.
			if (ModelNdContainerImpl.this instanceof ObjActionDescriptor) {
				return(((ObjActionDescriptor)(ModelNdContainerImpl.this)).getActionsGenerales());
			}
			return(null);
		}

		protected java.util.ArrayList createItemProducers() {
			// One producer per published property: self, selfInfobusConsumerConnected and modelND.
			java.util.ArrayList itemlist = new java.util.ArrayList(3);

			itemlist.add(createSelfDataItemProducer());
			itemlist.add(createSelfInfobusConsumerConnectedDataItemProducer());
			itemlist.add(createModelNDDataItemProducer());
			return(itemlist);
		}

		protected DataItemProducer createSelfDataItemProducer() {
			fr.ralbetor.infobus.DefaultBeanDataItemProducer itprod = new fr.ralbetor.infobus.DefaultBeanDataItemProducer(ModelNdContainerImpl.this, "self", "$(ModelNdContainer_NAME)");
			itprod.addFlavor(fr.ralbetor.infobus.InfobusFlavors.MODELNDCONTAINER_IMMEDIATE_AccessFlavor, fr.ralbetor.infobus.producers.GenericImmediateDataItem.class);
			itprod.addFlavor(fr.ralbetor.infobus.InfobusFlavors.DIMMEDIATE_AccessFlavor, fr.ralbetor.infobus.producers.DefaultImmediateDataItem.class);
			return(itprod);
		}

		protected DataItemProducer createSelfInfobusConsumerConnectedDataItemProducer() {
			// The boolean connection flag is exposed through number items under every flavor
			// listed, including the null flavor.
			fr.ralbetor.infobus.DefaultBeanDataItemProducer itprod = new fr.ralbetor.infobus.DefaultBeanDataItemProducer(ModelNdContainerImpl.this, "selfInfobusConsumerConnected");
			itprod.addFlavor(DDataFlavor.NULL_FLAVOR, fr.ralbetor.infobus.producers.NumberImmediateDataItem.class);
			itprod.addFlavor(fr.ralbetor.infobus.InfobusFlavors.IMMEDIATE_AccessFlavor, fr.ralbetor.infobus.producers.NumberImmediateDataItem.class);
			itprod.addFlavor(fr.ralbetor.infobus.InfobusFlavors.DIMMEDIATE_AccessFlavor, fr.ralbetor.infobus.producers.NumberImmediateDataItem.class);
			itprod.addFlavor(fr.ralbetor.infobus.InfobusFlavors.NUMBER_IMMEDIATE_AccessFlavor, fr.ralbetor.infobus.producers.NumberImmediateDataItem.class);
			return(itprod);
		}

		protected DataItemProducer createModelNDDataItemProducer() {
			fr.ralbetor.infobus.DefaultBeanDataItemProducer itprod = new fr.ralbetor.infobus.DefaultBeanDataItemProducer(ModelNdContainerImpl.this, "modelND");
			itprod.addFlavor(fr.ralbetor.infobus.InfobusFlavors.MODELND_IMMEDIATE_AccessFlavor, fr.ralbetor.infobus.producers.GenericImmediateDataItem.class);
			return(itprod);
		}
	}

	public String toString() {
		return(this.getClass().getName() + '@' + Integer.toString(idNum));
	}
}
