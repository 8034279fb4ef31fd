/*
 * Holds a units-management model: one unit database, an array of data dimensions, an array of unit
 * sets, a current and a default unit set, a localized name, a table model and a name. Each bean
 * setter fires a vetoable change before assigning, so a veto leaves the field untouched, then
 * fires a property change. Setters for the three child properties also mirror the change into a
 * Swing tree node whose children are ordered database, then dimensions, then unit sets. The add
 * and remove helpers build a new array and route it through the whole-array setter. Clone, equals
 * and setEqualTo work property by property. Data publication and the editor component each have
 * their own start and release calls.
 */
package fr.ralbetor.javax.units.unitsmanagerimpl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjActionDescriptor;
import fr.ralbetor.application.objet.ObjDataProducer;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.application.objet.ObjTextDescriptor;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.infobus.DDataProducer;
import fr.ralbetor.infobus.DataItemProducer;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.infobus.DataSourceSupport;
import fr.ralbetor.infobus.DefaultBeanDataItemProducer;
import fr.ralbetor.infobus.InfobusFlavors;
import fr.ralbetor.infobus.SwingPlugger;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.swing.tree.TreeNodeSupport;
import fr.ralbetor.javax.units.UnitSet;
import fr.ralbetor.javax.units.UnitsManager;
import fr.ralbetor.javax.units.unitsetimpl.UnitSetImpl;
import fr.ralbetor.javax.units.unitsetimpl.UnitsetimplFactory;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract
class UnitsManagerImpl
	implements 
	UnitsManager, 
	fr.ralbetor.java.lang.DCloneable,
	DataChangedSupport,
	DPropertyChangeSupport,
	TreeNodeElement, 
	XmlEventListener, 
	ObjTextDescriptor,
	DataSource,
	ObjDataProducer,
	ObjEditor
 {

	public static final String DTD2JAVA_VERSION = "1.0";

	/**
	 * Initial value of titre.
	 */
	public final static String TITRE = "Unités"; 

	/**
	 * Initial value of toolTip.
	 */
	public final static String TOOLTIP = "Gestion des unités"; 

	/**
	 * Returned by the inner data source support's getObjDataSourceNames.
	 */
	protected final static String[] OBJDATASOURCENAMES = {"unitSets"}; 

    

    
    /**
     * Recreated in clone so a copy never shares listeners with its source.
     */
    protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
    
    /**
     * Every setter fires through this before assigning, so a PropertyVetoException from a listener
     * aborts the assignment.
     */
    protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);

    /**
     * Carries this object as user object and allows children; the child property setters and clone
     * keep its children in the order database, dimensions, unit sets.
     */
    protected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, true);

	/**
	 * Set only through setDataChanged, which fires a "dataChanged" property event, and copied from
	 * the source at the end of setEqualTo.
	 */
	protected transient boolean dataChanged;

	protected java.lang.String titre = TITRE; 

	protected String toolTip = TOOLTIP;

	/**
	 * Non-null only between setDatasAvailable and revokeDatas; setDatasAvailable refuses to run
	 * while it is set.
	 */
	protected DataSourceSupport dataSourceSupport;

	/**
	 * Created once by createComponentEditor on the first getComponentEditor call, then reused.
	 */
	protected Component componentEditor;

	/**
	 * The plugger wired to the editor component; replaced on each getComponentEditor call and
	 * stopped by releaseComponentEditor.
	 */
	protected SwingPlugger swingPlugger;


	private UnitSet currentUnitSet;

	private UnitSet defaultUnitSet;

	private String localizedName;

	private AbstractTableModel tableUnites;

	private java.lang.String name;

	/**
	 * Occupies tree position 0 when non-null.
	 */
	private DUnitDBImpl unitDatabase;

	/**
	 * Null entries are allowed and get no tree node. An array of length one shrinks to null, not
	 * to an empty array, when its element is removed.
	 */
	private DataDimensionImpl[] dataDimensions;

	/**
	 * Handled like dataDimensions, with its tree nodes placed after all non-null dimensions.
	 */
	private UnitSetImpl[] unitSets;

    /**
     * Shared by all instances; each construction takes the next value for idNum.
     */
    private static int occNum = 0;

    /**
     * Used only by toString. A clone keeps its source's value, because clone does not reassign it.
     */
    private transient int idNum;

    /**
     * The DataChangedListener is registered as a vetoable listener and as a property listener only
     * for the listener interfaces it actually implements. clone repeats this for the copy's fresh
     * supports.
     */
    public UnitsManagerImpl() {
        super();
        idNum = ++occNum;
        Object obj = new DataChangedListener();
        if (obj instanceof VetoableChangeListener) {
            addVetoableChangeListener((VetoableChangeListener) obj);
        }
        if (obj instanceof PropertyChangeListener) {
            addPropertyChangeListener((PropertyChangeListener) obj);
        }
    }


	/**
	 * No tree update follows, because the current unit set is not a child node of this manager.
	 */
	public void setCurrentUnitSet(UnitSet u) throws PropertyVetoException {
		UnitSet oldcurrentUnitSet = currentUnitSet;
		vetoableChangeListeners.fireVetoableChange("currentUnitSet", oldcurrentUnitSet, u);
		currentUnitSet = u;
		doFirePropertyChange("currentUnitSet", oldcurrentUnitSet, u); 
	}

	public UnitSet getCurrentUnitSet() {
		return currentUnitSet;
	}

	public void setDefaultUnitSet(UnitSet u) throws PropertyVetoException {
		UnitSet olddefaultUnitSet = defaultUnitSet;
		vetoableChangeListeners.fireVetoableChange("defaultUnitSet", olddefaultUnitSet, u);
		defaultUnitSet = u;
		doFirePropertyChange("defaultUnitSet", olddefaultUnitSet, u); 
	}

	public UnitSet getDefaultUnitSet() {
		return defaultUnitSet;
	}

	public void setLocalizedName(String s) throws PropertyVetoException {
		String oldlocalizedName = localizedName;
		vetoableChangeListeners.fireVetoableChange("localizedName", oldlocalizedName, s);
		localizedName = s;
		doFirePropertyChange("localizedName", oldlocalizedName, s); 
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public void setTableUnites(AbstractTableModel j) throws PropertyVetoException {
		AbstractTableModel oldtableUnites = tableUnites;
		vetoableChangeListeners.fireVetoableChange("tableUnites", oldtableUnites, j);
		tableUnites = j;
		doFirePropertyChange("tableUnites", oldtableUnites, j); 
	}

	public AbstractTableModel getTableUnites() {
		return tableUnites;
	}

	public void setName(java.lang.String s) throws PropertyVetoException {
		java.lang.String oldname = name;
		vetoableChangeListeners.fireVetoableChange("name", oldname, s);
		name = s;
		doFirePropertyChange("name", oldname, s); 
	}

	/**
	 * With no explicit name, falls back to toString with '@' and '$' turned into '.'. For example,
	 * class x.Foo$1 with idNum 3 gives "x.Foo$1@3", which becomes "x.Foo.1.3". The result feeds
	 * the UnitsManager_ID macro of the data source support.
	 */
	public java.lang.String getName() {
		java.lang.String s = name;
		if(s == null) {
			s = toString();
			if (s != null) {
				s = s.replace('@','.');
				s = s.replace('$','.');
			}
		}
		return s;
	}

	/**
	 * The tree update runs after the property event and receives the old node and the new node,
	 * either of which may be null. getInsertionIndex always yields 0 for the database.
	 */
	public void setUnitDatabase(DUnitDBImpl d) throws PropertyVetoException {
		DUnitDBImpl oldunitDatabase = unitDatabase;
		vetoableChangeListeners.fireVetoableChange("unitDatabase", oldunitDatabase, d);
		int nodeIndex = getInsertionIndex("unitDatabase",0);
		unitDatabase = d;
		doFirePropertyChange("unitDatabase", oldunitDatabase, d); 
		DefaultMutableTreeNode oldNode = null;
		DefaultMutableTreeNode newNode = null;
		if (oldunitDatabase != null) oldNode = oldunitDatabase.getTreeNode();
		if (d != null) newNode = d.getTreeNode();
		TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "unitDatabase", nodeIndex);
	}

	public DUnitDBImpl getUnitDatabase() {
		return unitDatabase;
	}

	/**
	 * nodeIndex is taken before assigning, so it counts only the database node. The loop then
	 * visits max(old, new) positions, upward when the array grows or keeps its length and downward
	 * from the end when it shrinks. Each old/new node pair goes to updateTree at nodeIndex plus
	 * the number of non-null new nodes met so far. Example with old length 3 and new length 1: i
	 * runs 2, 1, 0. At 2 and 1 only old nodes exist and nbNodes stays 0. At 0 the pair goes to
	 * position nodeIndex.
	 */
	public void setDataDimensions(DataDimensionImpl[] d) throws PropertyVetoException {
		DataDimensionImpl[] olddataDimensions = dataDimensions;
		vetoableChangeListeners.fireVetoableChange("dataDimensions", olddataDimensions, d);
		int nodeIndex = getInsertionIndex("dataDimensions",0);
		dataDimensions = d;
		doFirePropertyChange("dataDimensions", olddataDimensions, d); 
		int oldln = 0;
		int newln = 0;
		int nbNodes = 0;
		if (olddataDimensions != null) oldln = olddataDimensions.length;
		if (d != null) newln = d.length;
		int nb = Math.max(oldln, newln);
		int inc = (oldln <= newln) ? 1 : -1;
		int deb = (inc > 0) ? 0 : nb-1;
		for (int i = deb, ct = 0; ct < nb; i += inc, ct++) {
			DefaultMutableTreeNode oldNode = null;
			if (olddataDimensions != null && i<oldln && olddataDimensions[i] != null) oldNode = olddataDimensions[i].getTreeNode();
			DefaultMutableTreeNode newNode = null;
			if (d != null && i<newln && d[i] != null) newNode = d[i].getTreeNode();
			TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "dataDimensions", nodeIndex+nbNodes);
			if (newNode != null) nbNodes++;
		}
	}

	public DataDimensionImpl[] getDataDimensions() {
		return dataDimensions;
	}

	/**
	 * Requires a non-null array and indx0 within its bounds. Otherwise the array access fails
	 * before any veto is fired. The tree position counts the database plus the non-null dimensions
	 * before indx0.
	 */
	public void setDataDimensionsAt(DataDimensionImpl d, int indx0) throws PropertyVetoException {
		DataDimensionImpl olddataDimensions = dataDimensions[indx0];
		vetoableChangeListeners.fireVetoableChange("dataDimensions", olddataDimensions, d);
		int nodeIndex = getInsertionIndex("dataDimensions",indx0);
		dataDimensions[indx0] = d;
		doFirePropertyChange("dataDimensions", olddataDimensions, d); 
		DefaultMutableTreeNode oldNode = null;
		if (olddataDimensions != null) oldNode = olddataDimensions.getTreeNode();
		DefaultMutableTreeNode newNode = null;
		if (d != null) newNode = d.getTreeNode();
		TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "dataDimensions", nodeIndex);
	}

	/**
	 * Wraps the element in a one-element array so it follows the same append path.
	 */
	public void addDataDimensions(DataDimensionImpl d) throws PropertyVetoException {
		DataDimensionImpl[] dtab = new DataDimensionImpl[1];
		dtab[0] = d;
		addDataDimensions(dtab);
	}

    public int getDataDimensionsLength() {
		int ln = 0;
		if (dataDimensions != null) ln = dataDimensions.length;
        return ln;
    }

	/**
	 * d must be non-null. Its elements are appended after the existing ones; for example, old
	 * length 2 plus d of length 3 gives length 5 with d at positions 2 to 4. The whole new array
	 * then passes through setDataDimensions, so one veto covers the entire append.
	 */
	public void addDataDimensions(DataDimensionImpl[] d) throws PropertyVetoException {
		DataDimensionImpl[] olddataDimensions = dataDimensions;
		DataDimensionImpl[] newdataDimensions = null;
		int indxdeb = 0;
		if (olddataDimensions != null) {
			indxdeb = olddataDimensions.length;
			newdataDimensions = new DataDimensionImpl[indxdeb+d.length];
			System.arraycopy(olddataDimensions, 0, newdataDimensions, 0, indxdeb);
			System.arraycopy(d, 0, newdataDimensions, indxdeb, d.length);
		}
		else {
			newdataDimensions = new DataDimensionImpl[d.length];
			System.arraycopy(d, 0, newdataDimensions, 0, d.length);
		}
		setDataDimensions(newdataDimensions);
	}

	/**
	 * No null or bounds check: requires a non-null array and a valid index.
	 */
	public DataDimensionImpl getDataDimensions(int indx0){
		return dataDimensions[indx0];
	}

	/**
	 * An index past the end raises AppliError with the 1-based position. With a current null array
	 * nothing is checked and null is set again. Example: length 4 and indx 1 copies element 0,
	 * then elements 2 and 3 into positions 1 and 2.
	 */
	public void removeDataDimensions(int indx) throws AppliError, PropertyVetoException {
		DataDimensionImpl[] olddataDimensions = dataDimensions;
		DataDimensionImpl[] newdataDimensions = null;
		if (olddataDimensions != null) {
			if (indx >= olddataDimensions.length) throw new AppliError("l'élément n° "+(indx+1)+" n'existe pas");
			if (olddataDimensions.length > 1) {
				newdataDimensions = new DataDimensionImpl[olddataDimensions.length-1];
				if (indx > 0) System.arraycopy(olddataDimensions, 0, newdataDimensions, 0, indx);
				if (indx < olddataDimensions.length-1) System.arraycopy(olddataDimensions, indx+1, newdataDimensions, indx, olddataDimensions.length-indx-1);
			}
		}
		setDataDimensions(newdataDimensions);
	}

	/**
	 * Every index is first checked to be in range and unique, and errors report 1-based positions.
	 * Survivors are then copied from the end backwards. Example: length 5 and indx {1,3} gives a
	 * new length of 3. n=4 goes to m=2, 3 is skipped, 2 goes to m=1, 1 is skipped, 0 goes to m=0,
	 * so the result holds old elements 0, 2 and 4.
	 */
	public void removeDataDimensions(int[] indx) throws AppliError, PropertyVetoException {
		DataDimensionImpl[] olddataDimensions = dataDimensions;
		DataDimensionImpl[] newdataDimensions = null;
		// A null or empty index array removes nothing.
		if (indx == null || indx.length == 0) return;
		if (olddataDimensions != null) {
			for (int n = indx.length-1; n >= 0; n--) {
				if (indx[n] >= olddataDimensions.length || indx[n] < 0) throw new AppliError("l'élément n° "+(indx[n]+1)+" n'existe pas");
				for (int m = indx.length-1; m >= 0; m--) {
					if (n != m && indx[n] == indx[m]) throw new AppliError("Suppression en double de l'élément n° "+(indx[n]+1));
				}
			}
			if (olddataDimensions.length > 1) {
				newdataDimensions = new DataDimensionImpl[olddataDimensions.length-indx.length];
				int m = newdataDimensions.length-1;
				for (int n = olddataDimensions.length-1; n >= 0; n--) {
					boolean foundIndex = false;
					for (int p = indx.length-1; p >= 0; p--) {
						if (indx[p] == n) {
							foundIndex = true;
							break;
						}
					}
					if (!foundIndex) System.arraycopy(olddataDimensions, n, newdataDimensions, m--, 1);
				}
			}
		}
		setDataDimensions(newdataDimensions);
	}

	/**
	 * Same reconciliation as setDataDimensions. nodeIndex, taken before assigning, counts the
	 * database and every non-null dimension, so unit set nodes always follow them.
	 */
	public void setUnitSets(UnitSetImpl[] u) throws PropertyVetoException {
		UnitSetImpl[] oldunitSets = unitSets;
		vetoableChangeListeners.fireVetoableChange("unitSets", oldunitSets, u);
		int nodeIndex = getInsertionIndex("unitSets",0);
		unitSets = u;
		doFirePropertyChange("unitSets", oldunitSets, u); 
		int oldln = 0;
		int newln = 0;
		int nbNodes = 0;
		if (oldunitSets != null) oldln = oldunitSets.length;
		if (u != null) newln = u.length;
		int nb = Math.max(oldln, newln);
		int inc = (oldln <= newln) ? 1 : -1;
		int deb = (inc > 0) ? 0 : nb-1;
		for (int i = deb, ct = 0; ct < nb; i += inc, ct++) {
			DefaultMutableTreeNode oldNode = null;
			if (oldunitSets != null && i<oldln && oldunitSets[i] != null) oldNode = oldunitSets[i].getTreeNode();
			DefaultMutableTreeNode newNode = null;
			if (u != null && i<newln && u[i] != null) newNode = u[i].getTreeNode();
			TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "unitSets", nodeIndex+nbNodes);
			if (newNode != null) nbNodes++;
		}
	}

	public UnitSetImpl[] getUnitSets() {
		return unitSets;
	}

	/**
	 * Same preconditions as setDataDimensionsAt. The position adds the non-null unit sets before
	 * indx0 to the database and all non-null dimensions.
	 */
	public void setUnitSetsAt(UnitSetImpl u, int indx0) throws PropertyVetoException {
		UnitSetImpl oldunitSets = unitSets[indx0];
		vetoableChangeListeners.fireVetoableChange("unitSets", oldunitSets, u);
		int nodeIndex = getInsertionIndex("unitSets",indx0);
		unitSets[indx0] = u;
		doFirePropertyChange("unitSets", oldunitSets, u); 
		DefaultMutableTreeNode oldNode = null;
		if (oldunitSets != null) oldNode = oldunitSets.getTreeNode();
		DefaultMutableTreeNode newNode = null;
		if (u != null) newNode = u.getTreeNode();
		TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "unitSets", nodeIndex);
	}

	public void addUnitSets(UnitSetImpl u) throws PropertyVetoException {
		UnitSetImpl[] utab = new UnitSetImpl[1];
		utab[0] = u;
		addUnitSets(utab);
	}

    public int getUnitSetsLength() {
		int ln = 0;
		if (unitSets != null) ln = unitSets.length;
        return ln;
    }

	/**
	 * u must be non-null. The combined array goes through setUnitSets, so vetoes and tree updates
	 * apply to the whole new array.
	 */
	public void addUnitSets(UnitSetImpl[] u) throws PropertyVetoException {
		UnitSetImpl[] oldunitSets = unitSets;
		UnitSetImpl[] newunitSets = null;
		int indxdeb = 0;
		if (oldunitSets != null) {
			indxdeb = oldunitSets.length;
			newunitSets = new UnitSetImpl[indxdeb+u.length];
			System.arraycopy(oldunitSets, 0, newunitSets, 0, indxdeb);
			System.arraycopy(u, 0, newunitSets, indxdeb, u.length);
		}
		else {
			newunitSets = new UnitSetImpl[u.length];
			System.arraycopy(u, 0, newunitSets, 0, u.length);
		}
		setUnitSets(newunitSets);
	}

	public UnitSetImpl getUnitSets(int indx0){
		return unitSets[indx0];
	}

	/**
	 * Same rules as removeDataDimensions(int): out-of-range indices raise AppliError, and removing
	 * the last element leaves null.
	 */
	public void removeUnitSets(int indx) throws AppliError, PropertyVetoException {
		UnitSetImpl[] oldunitSets = unitSets;
		UnitSetImpl[] newunitSets = null;
		if (oldunitSets != null) {
			if (indx >= oldunitSets.length) throw new AppliError("l'élément n° "+(indx+1)+" n'existe pas");
			if (oldunitSets.length > 1) {
				newunitSets = new UnitSetImpl[oldunitSets.length-1];
				if (indx > 0) System.arraycopy(oldunitSets, 0, newunitSets, 0, indx);
				if (indx < oldunitSets.length-1) System.arraycopy(oldunitSets, indx+1, newunitSets, indx, oldunitSets.length-indx-1);
			}
		}
		setUnitSets(newunitSets);
	}

	/**
	 * Same validation and backward copy as removeDataDimensions(int[]), applied to unitSets.
	 */
	public void removeUnitSets(int[] indx) throws AppliError, PropertyVetoException {
		UnitSetImpl[] oldunitSets = unitSets;
		UnitSetImpl[] newunitSets = null;
		// A null or empty index array removes nothing.
		if (indx == null || indx.length == 0) return;
		if (oldunitSets != null) {
			for (int n = indx.length-1; n >= 0; n--) {
				if (indx[n] >= oldunitSets.length || indx[n] < 0) throw new AppliError("l'élément n° "+(indx[n]+1)+" n'existe pas");
				for (int m = indx.length-1; m >= 0; m--) {
					if (n != m && indx[n] == indx[m]) throw new AppliError("Suppression en double de l'élément n° "+(indx[n]+1));
				}
			}
			if (oldunitSets.length > 1) {
				newunitSets = new UnitSetImpl[oldunitSets.length-indx.length];
				int m = newunitSets.length-1;
				for (int n = oldunitSets.length-1; n >= 0; n--) {
					boolean foundIndex = false;
					for (int p = indx.length-1; p >= 0; p--) {
						if (indx[p] == n) {
							foundIndex = true;
							break;
						}
					}
					if (!foundIndex) System.arraycopy(oldunitSets, n, newunitSets, m--, 1);
				}
			}
		}
		setUnitSets(newunitSets);
	}




    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeListeners.addPropertyChangeListener(l);
    }

    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangeListeners.addPropertyChangeListener(propertyName, l);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(l);
    }

	public synchronized void removePropertyChangeListener(
		String propertyName,
		PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(propertyName, l);
	}

    public synchronized boolean hasListeners(String propertyName) {
        return propertyChangeListeners.hasListeners(propertyName);
    }

	/**
	 * These public fire methods go straight to the support and skip the tree refresh that
	 * doFirePropertyChange adds for "titre".
	 */
	public void firePropertyChange(PropertyChangeEvent evt) {
        propertyChangeListeners.firePropertyChange(evt);
	}

	public void firePropertyChange(
		String propertyName,
		boolean oldValue,
		boolean newValue) {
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
     * Boxes the values and delegates to the Object overload, so the "titre" refresh also applies
     * here.
     */
    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }
    protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        doFirePropertyChange(propertyName, (oldValue ? Boolean.TRUE : Boolean.FALSE), (newValue ? Boolean.TRUE : Boolean.FALSE));
    }

    protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
        // a new title changes the node's display in the tree
        if ("titre".equals(propertyName)) TreeNodeSupport.updateNode(getTreeNode());
    }


    public DefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }

    /**
     * getUserObjectPath lists user objects from the root down to te's node. Walking it backwards
     * returns the nearest enclosing UnitsManagerImpl, which is te itself if te is one, and returns
     * null if none is found. Requires te and its tree node to be non-null.
     */
    public static UnitsManagerImpl getUnitsManagerImpl(TreeNodeElement te) {
        DefaultMutableTreeNode tn = te.getTreeNode();
        Object[] path = tn.getUserObjectPath();
        for (int i=path.length-1; i >= 0; i--) {
            if (path[i] instanceof UnitsManagerImpl) return (UnitsManagerImpl) path[i];
        }
        return null;
    }

    /**
     * Counts the non-null children that precede a slot in the order database, dimensions, unit
     * sets. Example: a database is set, dimensions are [a, null, b] and unit sets are [x, y, z].
     * For "unitSets" at index 2 the result is 1 + 2 + 2 = 5; for "dataDimensions" at index 2 it is
     * 1 + 1 = 2. Any other name gets the total number of non-null children.
     */
    protected int getInsertionIndex(String nomVar, int indexVar) {
        int index = 0;
		if (nomVar.equals("unitDatabase")) return index;
        if (unitDatabase != null) index++;
        if (nomVar.equals("dataDimensions")) {
            if (dataDimensions != null) {
                for (int i=0; i < dataDimensions.length && i < indexVar; i++) {
                    if (dataDimensions[i] != null) index++;
                }
            }
            return index;
		}
        if (dataDimensions != null) {
			for (int i=0; i < dataDimensions.length; i++) {
				if (dataDimensions[i] != null) index++;
			}
		}
		if (nomVar.equals("unitSets")) {
            if (unitSets != null) {
                for (int i=0; i < unitSets.length && i < indexVar; i++) {
                    if (unitSets[i] != null) index++;
                }
            }
            return index;
		}
        if (unitSets != null) {
			for (int i=0; i < unitSets.length; i++) {
				if (unitSets[i] != null) index++;
			}
		}
        return index;
    }

    /**
     * The database, every dimension and every unit set are cloned and their nodes added in tree
     * order. Fields not reassigned here keep the values super.clone gave them, including idNum, so
     * the copy's toString equals the source's. The dimension and unit set loops call clone on
     * every element. A CloneNotSupportedException is reported through processException and then
     * rethrown.
     */
    public Object clone() throws CloneNotSupportedException {
        try {
            // super.clone copies the transient support objects and tree node by reference, so the
            // clone is given its own ones here.
            UnitsManagerImpl leclone = (UnitsManagerImpl)super.clone();
            leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
            leclone.treeNode = new DefaultMutableTreeNode(leclone, true);
            Object obj = new DataChangedListener();
            if (obj instanceof VetoableChangeListener) {
                leclone.addVetoableChangeListener((VetoableChangeListener) obj);
            }
            if (obj instanceof PropertyChangeListener) {
                leclone.addPropertyChangeListener((PropertyChangeListener) obj);
            }
            if(unitDatabase!=null) {
                leclone.unitDatabase=(DUnitDBImpl)unitDatabase.clone();
                leclone.treeNode.add(leclone.unitDatabase.getTreeNode());
            }
            if(dataDimensions!=null) {
                leclone.dataDimensions=new DataDimensionImpl[dataDimensions.length];
                for(int i=0;i<dataDimensions.length;i++) {
                    leclone.dataDimensions[i]=(DataDimensionImpl)dataDimensions[i].clone();
                    leclone.treeNode.add(leclone.dataDimensions[i].getTreeNode());
                }
            }
            if(unitSets!=null) {
                leclone.unitSets=new UnitSetImpl[unitSets.length];
                for(int i=0;i<unitSets.length;i++) {
                    leclone.unitSets[i]=(UnitSetImpl)unitSets[i].clone();
                    leclone.treeNode.add(leclone.unitSets[i].getTreeNode());
                }
            }
            return leclone;
        } catch(CloneNotSupportedException ce) {
            new AppliError(ce).processException();
            throw ce;
        }
    }

    /**
     * Each of the eight properties is compared only when isEqualProperty accepts its name. Arrays
     * must match in length and element by element, and a null element matches only null.
     */
    public boolean equals(Object obj) {
        if(this==obj) return true;
        if(obj==null) return false;
        if(!(obj instanceof UnitsManagerImpl)) return false;
        UnitsManagerImpl o = (UnitsManagerImpl)obj;
        // the superclass is only consulted when it is itself a DCloneable
        if(fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(UnitsManagerImpl.class.getSuperclass()) && !super.equals(obj)) return false;
        if(isEqualProperty("unitDatabase")) {
            if(unitDatabase==null) {
                if(o.unitDatabase!=null) return false;
            } else if(!unitDatabase.equals(o.unitDatabase)) return false;
        }
        if(isEqualProperty("dataDimensions")) {
            if(dataDimensions!=null) {
                if(o.dataDimensions==null) return false;
                if(dataDimensions.length!=o.dataDimensions.length) return false;
                for(int i=0; i<dataDimensions.length; i++) {
                    if(dataDimensions[i]==null) {
                        if(o.dataDimensions[i]!=null) return false;
                    } else if(!dataDimensions[i].equals(o.dataDimensions[i])) return false;
                }
            } else {
                if(o.dataDimensions!=null) return false;
            }
        }
        if(isEqualProperty("unitSets")) {
            if(unitSets!=null) {
                if(o.unitSets==null) return false;
                if(unitSets.length!=o.unitSets.length) return false;
                for(int i=0; i<unitSets.length; i++) {
                    if(unitSets[i]==null) {
                        if(o.unitSets[i]!=null) return false;
                    } else if(!unitSets[i].equals(o.unitSets[i])) return false;
                }
            } else {
                if(o.unitSets!=null) return false;
            }
        }
        if(isEqualProperty("currentUnitSet")) {
            if(currentUnitSet==null) {
                if(o.currentUnitSet!=null) return false;
            } else if(!currentUnitSet.equals(o.currentUnitSet)) return false;
        }
        if(isEqualProperty("defaultUnitSet")) {
            if(defaultUnitSet==null) {
                if(o.defaultUnitSet!=null) return false;
            } else if(!defaultUnitSet.equals(o.defaultUnitSet)) return false;
        }
        if(isEqualProperty("localizedName")) {
            if(localizedName==null) {
                if(o.localizedName!=null) return false;
            } else if(!localizedName.equals(o.localizedName)) return false;
        }
        if(isEqualProperty("tableUnites")) {
            if(tableUnites==null) {
                if(o.tableUnites!=null) return false;
            } else if(!tableUnites.equals(o.tableUnites)) return false;
        }
        if(isEqualProperty("name")) {
            if(name==null) {
                if(o.name!=null) return false;
            } else if(!name.equals(o.name)) return false;
        }
        return true;
    }

    /**
     * objclone must be a UnitsManagerImpl. All changes go through the setters, so vetoes and
     * events fire. A non-null source database is copied into the existing one, or into a new
     * factory instance if none exists. Dimensions and unit sets are rebuilt as new factory
     * instances filled by setEqualTo, so no child is shared. The current and default unit sets,
     * the table model and the strings are copied by reference. A veto stops the remaining copies
     * and is reported, not rethrown.
     */
    public void setEqualTo(Object objclone) {
        try {
            UnitsManagerImpl o = (UnitsManagerImpl)objclone;
            if(isEqualProperty("unitDatabase")) {
                if(unitDatabase==null) {
                    if(o.unitDatabase!=null) { 
                        DUnitDBImpl c = UnitsmanagerimplFactory.createDUnitDBImpl();
                        c.setEqualTo(o.unitDatabase); 
                        setUnitDatabase(c);
                    } 
                } else {
                    if(o.unitDatabase==null) { setUnitDatabase(null);
                    } else { unitDatabase.setEqualTo(o.unitDatabase); }
                }
            }
            if(isEqualProperty("dataDimensions")) {
                if(o.dataDimensions!=null) {
                    DataDimensionImpl[] newO = new DataDimensionImpl[o.dataDimensions.length]; 
                    for(int i=0; i < o.dataDimensions.length; i++) { 
                        DataDimensionImpl c = ImplFactory.createDataDimensionImpl();
                        c.setEqualTo(o.dataDimensions[i]); 
                        newO[i] = c; 
                    } 
                    setDataDimensions(newO);
                } else {
                    setDataDimensions(null);
                }
            }
            if(isEqualProperty("unitSets")) {
                if(o.unitSets!=null) {
                    UnitSetImpl[] newO = new UnitSetImpl[o.unitSets.length]; 
                    for(int i=0; i < o.unitSets.length; i++) { 
                        UnitSetImpl c = UnitsetimplFactory.createUnitSetImpl();
                        c.setEqualTo(o.unitSets[i]); 
                        newO[i] = c; 
                    } 
                    setUnitSets(newO);
                } else {
                    setUnitSets(null);
                }
            }
            if(isEqualProperty("currentUnitSet")) setCurrentUnitSet(o.currentUnitSet);
            if(isEqualProperty("defaultUnitSet")) setDefaultUnitSet(o.defaultUnitSet);
            if(isEqualProperty("localizedName")) setLocalizedName(o.localizedName);
            if(isEqualProperty("tableUnites")) setTableUnites(o.tableUnites);
            if(isEqualProperty("name")) setName(o.name);
	    // Runs last, so the flag ends up equal to the source's after all the setter events above.
	    setDataChanged(o.isDataChanged());
        } catch(PropertyVetoException pe) {
            new AppliError(pe).processException();
        }
    }

    /**
     * Accepts exactly the eight property names handled by equals and setEqualTo. Rejecting a name
     * here drops that property from both.
     */
    public boolean isEqualProperty(String propertyname)  {
        if("unitDatabase".equals(propertyname)) return true;
        if("dataDimensions".equals(propertyname)) return true;
        if("unitSets".equals(propertyname)) return true;
        if("currentUnitSet".equals(propertyname)) return true;
        if("defaultUnitSet".equals(propertyname)) return true;
        if("localizedName".equals(propertyname)) return true;
        if("tableUnites".equals(propertyname)) return true;
        if("name".equals(propertyname)) return true;
        return false;
    }


	public boolean isDataChanged() {
		return dataChanged;
	}
	
	public boolean getDataChanged() {
		return isDataChanged();
	}	

        	/**
        	 * Fires directly on the support, with no veto and no tree refresh.
        	 * PropertyChangeSupport sends nothing when the old and new values are equal.
        	 */
        	public void setDataChanged(boolean b) {
		Boolean oldb = new Boolean(dataChanged);
		dataChanged = b;
		propertyChangeListeners.firePropertyChange("dataChanged", oldb, new Boolean(dataChanged));
	}
	
      

    
    
	/**
	 * Forwards the event to the database, then to each non-null dimension, then to each non-null
	 * unit set, in the same order as the tree children.
	 */
	public void xmlEvent(XmlEvent xev) {
        if(unitDatabase!=null)  unitDatabase.xmlEvent(xev);
        if(dataDimensions!=null) {
            for(int i=0;i<dataDimensions.length;i++) 
                if(dataDimensions[i]!=null) dataDimensions[i].xmlEvent(xev);
        }
        if(unitSets!=null) {
            for(int i=0;i<unitSets.length;i++) 
                if(unitSets[i]!=null) unitSets[i].xmlEvent(xev);
        }
	}

	/**
	 * Plain assignment: no veto and no property event, so the "titre" tree refresh in
	 * doFirePropertyChange is not triggered from here.
	 */
	public void setTitre(String t)   {
		titre = t;
	}
	public void setTooltip(String t)   {
		toolTip = t;
	}


	/**
	 * The argument is not used. If stop throws, the AppliException is wrapped and swingPlugger is
	 * left set.
	 */
	public void releaseComponentEditor(Component c) {
            if(swingPlugger!=null) {
                try {
                    swingPlugger.stop();
                } catch(AppliException ae) { throw new AppliRuntimeException(ae); }
                swingPlugger = null;
            }
        }


	/**
	 * Publishes with a null producer and turns a checked AppliException into an AppliError.
	 */
	public void setDatasAvailable() throws fr.ralbetor.application.errtrace.AppliError {
            try {
                setDatasAvailable((DDataProducer)null);
            } catch(fr.ralbetor.application.errtrace.AppliException ae) {
                throw new fr.ralbetor.application.errtrace.AppliError(ae);
            }
        }


	/**
	 * revokeDatas must be called between two publications, or IllegalStateException is thrown.
	 * Since the field is null at this point, createDataSourceSupport builds a fresh support.
	 */
	public void setDatasAvailable(DDataProducer prod) throws fr.ralbetor.application.errtrace.AppliException {
            if(dataSourceSupport!=null) throw new IllegalStateException("revoke non fait");
            dataSourceSupport = createDataSourceSupport();
            dataSourceSupport.setDatasAvailable(prod);
	}


	/**
	 * Does nothing if nothing is published. The finally block clears the support even when
	 * revocation fails, so a later setDatasAvailable is accepted.
	 */
	public void revokeDatas() throws fr.ralbetor.application.errtrace.AppliError {
            if(dataSourceSupport==null) return;
            try {
                dataSourceSupport.revokeDatas();
            } catch(fr.ralbetor.application.errtrace.AppliException ae) {
                throw new fr.ralbetor.application.errtrace.AppliError(ae);
            } finally {
                dataSourceSupport=null;
            }
        }




	public String getTitre() {
            return titre;
        }
	

	public String getToolTip() {
            return toolTip;
        }

	/**
	 * Protected so a subclass can supply its own support; an existing support is returned as is.
	 */
	protected DataSourceSupport createDataSourceSupport() {
            if(dataSourceSupport!=null) return dataSourceSupport;
            return new UnitsManagerImplDataSourceSupport();
        }



        public boolean isDatasAvailable() {
            if(dataSourceSupport==null) return false;
            return dataSourceSupport.isDatasAvailable();
        }


	protected Component createComponentEditor() {
            return new fr.ralbetor.javax.units.implviewer.UnitsManagerViewer();
        }

        /**
         * Returns null here; getComponentEditor pushes whatever this returns onto the plugger.
         */
        protected java.util.HashMap getMacrosDefs() {
            return null;
        }

	/**
	 * The editor component is created once and reused, but each call builds and starts a new
	 * plugger. The previous plugger is stopped first.
	 */
	public Component getComponentEditor() {
            // Lazily builds the editor; a null result from createComponentEditor makes this method
            // return null.
            if(componentEditor==null) {
                componentEditor = createComponentEditor();
            }
            if(componentEditor==null) return null;
            // Stops and drops any plugger from an earlier call before a new one is attached.
            releaseComponentEditor(componentEditor);
            swingPlugger = new SwingPlugger();
            // The base path embeds toString, and so this instance's idNum.
            swingPlugger.setRelativeItemBasePath("/"+toString());
            // The macros are pushed only around traverse and popped right after.
            swingPlugger.pushMacrosDefs(getMacrosDefs());
            swingPlugger.traverse(componentEditor);
            swingPlugger.popMacrosDefs();
            try {
                swingPlugger.start();
            } catch(fr.ralbetor.application.errtrace.AppliException ae) { throw new fr.ralbetor.application.errtrace.AppliRuntimeException(ae); }
            return componentEditor;
        }


	/**
	 * Always true, whatever component is given.
	 */
	public boolean isReleasableComponentEditor(Component c) {
            return true;
        }


        /**
         * Unlike Object's default, the suffix is the construction counter, not a hash code.
         */
        public String toString() {
            return getClass().getName()+'@'+Integer.toString(idNum);
        }


        /**
         * Data source support bound to the enclosing manager: it names the published sources,
         * defines the UnitsManager_ID macro and produces the table model item.
         */
        protected class UnitsManagerImplDataSourceSupport
            extends fr.ralbetor.infobus.DataSourceSupport 
        {


            protected UnitsManagerImplDataSourceSupport() {
                super(UnitsManagerImpl.this);
            }


            protected String[] getObjDataSourceNames() {
                return OBJDATASOURCENAMES;
            }


            /**
             * Clones the superclass map before adding to it, so that map is not modified;
             * super.getMacrosDefs must return a non-null HashMap. The added UnitsManager_ID value
             * is getName() and fills the $UnitsManager_ID segment of the item path below.
             */
            protected java.util.HashMap getMacrosDefs() {
                java.util.HashMap map = 
                    (java.util.HashMap)super.getMacrosDefs().clone();
                map.put("UnitsManager_ID", UnitsManagerImpl.this.getName());
                return map;
            }


            /**
             * Returns actions only when the concrete subclass implements ObjActionDescriptor; this
             * class does not.
             */
            protected DAbstractAction[] getActionsGenerales() {
                if(UnitsManagerImpl.this instanceof ObjActionDescriptor) {
                    return ((ObjActionDescriptor)UnitsManagerImpl.this).getActionsGenerales();
                }
                return null;
            }


            /**
             * Exactly one producer, for the tableUnites property.
             */
            protected java.util.ArrayList createItemProducers() {
                java.util.ArrayList itemlist = new java.util.ArrayList(1);
                itemlist.add(createTableUnitesDataItemProducer());
                return itemlist;
            }


            /**
             * Publishes the bean property "tableUnites" under a path whose $UnitsManager_ID macro
             * takes its value from getMacrosDefs. Only the immediate table-model flavor is
             * offered, served by GenericImmediateDataItem.
             */
            protected DataItemProducer createTableUnitesDataItemProducer() {
                DefaultBeanDataItemProducer itprod =
                    new DefaultBeanDataItemProducer
                    (UnitsManagerImpl.this,
                     "tableUnites",
                     "/fr.ralbetor.javax.units.UnitsManager/$UnitsManager_ID/*"
                     );
                fr.ralbetor.java.awt.datatransfer.DDataFlavor flavor = InfobusFlavors.TABLEMODEL_IMMEDIATE_AccessFlavor;
                itprod.addFlavor(flavor, fr.ralbetor.infobus.producers.GenericImmediateDataItem.class);
                return itprod;
            }


        }



}
