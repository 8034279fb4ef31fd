/*
 * Holds the root list of units groups and keeps three views of it in step: bean properties with
 * veto and change events, a Swing tree whose children are the groups' own nodes, and an infobus
 * data source. Adding and removing groups build a new array and pass it to setUnitsGroups.
 * setUnitsGroups fires the veto first, then stores the array, fires the change event and finally
 * updates the tree slot by slot. equals and setEqualTo both work over the properties that
 * isEqualProperty accepts, while clone deep-copies the groups directly. Data-source support is
 * created by setDatasAvailable and must be released by revokeDatas before it can be created again.
 */
package fr.ralbetor.javax.units.unitsetimpl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjActionDescriptor;
import fr.ralbetor.infobus.DDataProducer;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.infobus.DataSourceSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.swing.tree.TreeNodeSupport;
import fr.ralbetor.javax.units.UnitSet;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Conteneur racine des groupes d'unit&eacute;s.
 * <pre>
 * UnitSetImpl =  (UnitsGroupImpl+)
 * {
 * &lt;!ELEMENT UnitSetImpl          (unitsGroups)+>
 * &lt;!ATTLIST UnitSetImpl
 *           localizedName   CDATA                          #IMPLIED
 *           name            CDATA                          #IMPLIED
 * >
 * </pre>
 */


public abstract class UnitSetImpl implements 
    UnitSet, 
    fr.ralbetor.java.lang.DCloneable, 
    DataChangedSupport, 
    DPropertyChangeSupport, 
    TreeNodeElement, XmlEventListener, DataSource {
    /** Numero de version in genere automatiquement a partir du dtd correspondant */
    public static final String DTD2JAVA_VERSION = "1.0";
    /** Les noms des champs pouvant etre traites comme des infobus datasources */
    protected final static String[] OBJDATASOURCENAMES = {
        "unitsGroups"
    };

    /**
     * Both names are optional: when name is null, getName builds a substitute from toString, while
     * localizedName is returned exactly as stored.
     */
    private String localizedName;
    private String name;
    /**
     * Null means no groups, and the length getter, the loops and the tree update all treat null as
     * an empty list. Adding and removing replace the whole array rather than changing it in place;
     * only setUnitsGroupsAt writes one slot of the current array.
     */
    private UnitsGroupImpl[] unitsGroups;

    /* compteur d'occurences pour les toStrings */
    private static int occNum = 0;
    /**
     * Creation number taken from the static counter occNum, starting at 1. toString uses it in
     * place of a hash code, so the value stays fixed for the object's lifetime.
     */
    private transient int idNum;

    protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
    protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
    /**
     * Each set owns one tree node whose user object is the set itself. The groups' nodes are
     * attached to it as children, which is how getUnitSetImpl can find the set from a descendant.
     */
    protected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, true);
    /**
     * Read through isDataChanged and written by setDataChanged, which also announces the change as
     * the dataChanged property.
     */
    protected transient boolean dataChanged;
    /** infobus dataSource support */
    protected DataSourceSupport dataSourceSupport;


    /**
     * Numbers the instance and registers a DataChangedListener on the listener supports. The
     * listener is added as a vetoable listener, a property listener or both, according to the
     * interfaces it implements.
     */
    public UnitSetImpl() {
        idNum = ++occNum;
        Object listenerObj = new DataChangedListener();
        if (listenerObj instanceof VetoableChangeListener)
            addVetoableChangeListener((VetoableChangeListener)listenerObj);
        if (listenerObj instanceof PropertyChangeListener)
            addPropertyChangeListener((PropertyChangeListener)listenerObj);

    }

    public void setLocalizedName(String value)
        throws PropertyVetoException {
        String oldlocalizedName = this.localizedName;
        // The veto is fired before the field is written. A listener that throws
        // PropertyVetoException therefore leaves the old value in place, and no change event is
        // sent.
        vetoableChangeListeners.fireVetoableChange("localizedName", oldlocalizedName, value);
        this.localizedName = value;
        doFirePropertyChange("localizedName", oldlocalizedName, value);
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public void setName(String value)
        throws PropertyVetoException {
        String oldname = this.name;
        // Same veto, store, then notify order as setLocalizedName.
        vetoableChangeListeners.fireVetoableChange("name", oldname, value);
        this.name = value;
        doFirePropertyChange("name", oldname, value);
    }

    /**
     * Falls back to toString when no name is set and replaces '@' and '$' with '.'. For example,
     * an unnamed instance of class p.C numbered 3 reads p.C.3.
     */
    public String getName() {
        String value = name;
        if (value == null) {
            value = this.toString();
            if (value != null) {
                value = value.replace('@', '.');
                value = value.replace('$', '.');
            }
        }
        return value;
    }

    /**
     * Replaces the whole array, then brings the tree node's children into line one slot at a time.
     * At each index it pairs the old group's node with the new group's node and passes the pair to
     * TreeNodeSupport.updateTree.
     */
    public void setUnitsGroups(UnitsGroupImpl[] newGroups)
        throws PropertyVetoException {
        UnitsGroupImpl[] oldunitsGroups = unitsGroups;
        vetoableChangeListeners.fireVetoableChange("unitsGroups", oldunitsGroups, newGroups);
        // Computed from the array still in place before the assignment. With an index of 0 the
        // counting loop never runs, so the value is 0.
        int nodeIndex = getInsertionIndex("unitsGroups", 0);
        this.unitsGroups = newGroups;
        doFirePropertyChange("unitsGroups", oldunitsGroups, newGroups);
        int oldln = 0;
        int newln = 0;
        int nbNodes = 0;
        if (oldunitsGroups != null) {
            oldln = oldunitsGroups.length;
        }
        if (newGroups != null) {
            newln = newGroups.length;
        }
        // When the new array is at least as long as the old one, slots are walked from 0 upward;
        // otherwise they are walked from the last old slot downward. For example, old length 4 and
        // new length 2 give nb 4, inc -1 and deb 3, visiting slots 3, 2, 1, 0. Old length 2 and
        // new length 3 give slots 0, 1, 2.
        int nb = Math.max(oldln, newln);
        int inc = ((oldln <= newln) ? 1 : -1);
        int deb = ((inc > 0) ? 0 : nb - 1);
        for (int ii = deb, ct = 0; ct < nb; ii += inc, ct++) {
            DefaultMutableTreeNode oldNode = null;
            if (oldunitsGroups != null && ii < oldln && oldunitsGroups[ii] != null) {
                oldNode = oldunitsGroups[ii].getTreeNode();
            }
            DefaultMutableTreeNode newNode = null;
            if (newGroups != null && ii < newln && newGroups[ii] != null) {
                newNode = newGroups[ii].getTreeNode();
            }
            // The position passed is nodeIndex plus the number of non-null new groups already
            // visited in this walk. Null slots in the new array therefore take no position.
            TreeNodeSupport.updateTree(this.getTreeNode(), oldNode, newNode, "unitsGroups", nodeIndex + nbNodes);
            if (newNode != null)
                nbNodes++;
        }
    }

    /**
     * Returns the stored array itself. Writing into it goes around the veto, the events and the
     * tree update.
     */
    public UnitsGroupImpl[] getUnitsGroups() {
        return this.unitsGroups;
    }

    /**
     * Replaces one slot of the existing array in place. The array must be non-null and indx0
     * within its bounds; otherwise an exception is thrown before any veto is fired.
     */
    public void setUnitsGroupsAt(UnitsGroupImpl u, int indx0)
        throws PropertyVetoException {
        UnitsGroupImpl oldunitsGroups = unitsGroups[indx0];
        vetoableChangeListeners.fireVetoableChange("unitsGroups", oldunitsGroups, u);
        // Position of the slot among the tree children, found by counting the non-null groups
        // before indx0. For groups [A, null, B] and indx0 2, this gives 1.
        int nodeIndex = getInsertionIndex("unitsGroups", indx0);
        this.unitsGroups[indx0] = u;
        doFirePropertyChange("unitsGroups", oldunitsGroups, u);
        DefaultMutableTreeNode oldNode = null;
        if (oldunitsGroups != null) {
            oldNode = oldunitsGroups.getTreeNode();
        }
        DefaultMutableTreeNode newNode = null;
        if (u != null) {
            newNode = u.getTreeNode();
        }
        TreeNodeSupport.updateTree(this.getTreeNode(), oldNode,
                newNode, "unitsGroups",
                nodeIndex);
    }

    /**
     * Wraps the single group in a one-element array so it goes through the same append path.
     */
    public void addUnitsGroups(UnitsGroupImpl added)
        throws PropertyVetoException {
        UnitsGroupImpl[] utab = {
            added
        };
        addUnitsGroups(utab);
    }

    public int getUnitsGroupsLength() {
        int ln = 0;
        if (unitsGroups != null) {
            ln = unitsGroups.length;
        }
        return ln;
    }

    /**
     * Appends by building a new array of old length plus added length, with the old groups first.
     * With 2 existing and 3 added, the added groups land at indices 2 to 4. added must not be
     * null, though its entries may be.
     */
    public void addUnitsGroups(UnitsGroupImpl[] added)
        throws PropertyVetoException {
        UnitsGroupImpl[] oldunitsGroups = unitsGroups;
        UnitsGroupImpl[] newunitsGroups = (UnitsGroupImpl[])null;
        int indxdeb = 0;
        if (oldunitsGroups != null) {
            indxdeb = oldunitsGroups.length;
            newunitsGroups = new UnitsGroupImpl[indxdeb + added.length];
            System.arraycopy(oldunitsGroups, 0, newunitsGroups, 0, indxdeb);
            System.arraycopy(added, 0, newunitsGroups, indxdeb, added.length);
        } else {
            newunitsGroups = new UnitsGroupImpl[added.length];
            System.arraycopy(added, 0, newunitsGroups, 0, added.length);
        }
        // Publishing through setUnitsGroups lets a listener veto the whole append at once.
        setUnitsGroups(newunitsGroups);
    }

    /**
     * No bounds or null check is made: the array must exist and indx0 must be in range.
     */
    public UnitsGroupImpl getUnitsGroups(int indx0) {
        return unitsGroups[indx0];
    }

    /**
     * Builds the array without slot indx and publishes it with setUnitsGroups. Removing the only
     * group, or calling this when there is no array, stores null rather than an empty array. An
     * index past the end raises AppliError with the one-based element number, so index 4 reports
     * element 5.
     */
    public void removeUnitsGroups(int indx)
        throws AppliError, PropertyVetoException {
        UnitsGroupImpl[] oldunitsGroups = unitsGroups;
        UnitsGroupImpl[] newunitsGroups = (UnitsGroupImpl[])null;
        if (oldunitsGroups != null) {
            if (indx >= oldunitsGroups.length) {
                throw new AppliError("l'élément n° " + (indx + 1) + " n'existe pas");
            }
            if (oldunitsGroups.length > 1) {
                newunitsGroups = new UnitsGroupImpl[oldunitsGroups.length - 1];
                if (indx > 0) {
                    System.arraycopy(oldunitsGroups, 0, newunitsGroups, 0, indx);
                }
                if (indx < oldunitsGroups.length - 1) {
                    System.arraycopy(oldunitsGroups, indx + 1,
                            newunitsGroups, indx,
                            oldunitsGroups.length - indx - 1);
                }
            }
        }
        setUnitsGroups(newunitsGroups);
    }

    /**
     * Removes several slots at once; a null or empty index list changes nothing and fires no
     * event. Before anything is copied, each index is checked to lie in range and, by comparing
     * every pair, to appear only once. A bad list therefore leaves the set unchanged.
     */
    public void removeUnitsGroups(int[] indx)
        throws AppliError, PropertyVetoException {
        if (indx == null || indx.length == 0) {
            return;
        }
        UnitsGroupImpl[] oldunitsGroups = unitsGroups;
        UnitsGroupImpl[] newunitsGroups = (UnitsGroupImpl[])null;
        if (oldunitsGroups != null) {
            if (indx != null || indx.length == 0) {
                for (int i = indx.length - 1; i >= 0; i--) {
                    if (indx[i] >= oldunitsGroups.length || indx[i] < 0) {
                        throw new AppliError("l'élément n° " + (indx[i] + 1) + " n'existe pas");
                    }
                    for (int j = indx.length - 1; j >= 0; j--) {
                        if (i != j) {
                            if (indx[i] == indx[j]) {
                                throw new AppliError("Suppression en double de l'élément n° " + (indx[i] + 1));
                            }
                        }
                    }
                }
                if (oldunitsGroups.length > 1) {
                    newunitsGroups = new UnitsGroupImpl[oldunitsGroups.length - indx.length];

                    // Copies the kept groups from the end of the old array into the new array from
                    // its end, so their order is preserved. For [A, B, C, D] and indices {3, 1},
                    // the result is [A, C]. Removing every group of a longer array gives an empty
                    // array, while a one-group array gives null, as in the single-index form.
                    for (int i = oldunitsGroups.length - 1, j = newunitsGroups.length - 1;
                            i >= 0; i--) {
                        boolean foundIndex = false;
                        for (int k = indx.length - 1; k >= 0; k--) {
                            if (indx[k] == i) {
                                foundIndex = true;
                                break;
                            }
                        }
                        if (!foundIndex) {
                            System.arraycopy(oldunitsGroups, i, newunitsGroups, j--, 1);
                        }
                    }
                }
            }
        }
        setUnitsGroups(newunitsGroups);
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeListeners.addPropertyChangeListener(l);
    }

    public synchronized void addPropertyChangeListener(String propertyName,
            PropertyChangeListener l) {
        propertyChangeListeners.addPropertyChangeListener(propertyName, l);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(l);
    }

    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(propertyName, l);
    }

    public synchronized boolean hasListeners(String propertyName) {
        return propertyChangeListeners.hasListeners(propertyName);
    }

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
     * Boxes the primitive values so every notification goes through the Object form below.
     */
    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }

    protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
    }

    /**
     * Delegates to PropertyChangeSupport, which sends no event when the old and new values are
     * equal and non-null.
     */
    protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    public DefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }

    /**
     * Walks the user objects on the path from the tree root to te's node, starting at the node
     * end. It returns the nearest one that is a UnitSetImpl, which is te itself when te is a set,
     * or null when none lies on the path.
     */
    public static UnitSetImpl getUnitSetImpl(TreeNodeElement te) {
        DefaultMutableTreeNode tn = te.getTreeNode();
        Object[] path = tn.getUserObjectPath();
        for (int i = path.length - 1; i >= 0; i--) {
            if (path[i] instanceof fr.ralbetor.javax.units.unitsetimpl.UnitSetImpl) {
                return (fr.ralbetor.javax.units.unitsetimpl.UnitSetImpl)path[i];
            }
        }
        return null;
    }

    /**
     * Counts the non-null groups that come before a child position. For unitsGroups, only slots
     * below indexVar are counted; for any other name, every non-null group is counted.
     */
    protected int getInsertionIndex(String nomVar, int indexVar) {
        int index = 0;
        if (nomVar.equals("unitsGroups")) {
            if (unitsGroups != null) {
                for (int i = 0; (i < unitsGroups.length) && (i < indexVar); i++) {
                    if (unitsGroups[i] != null) {
                        index++;
                    }
                }
            }
        } else {
            if (unitsGroups != null) {
                for (int i = 0; i < unitsGroups.length; i++) {
                    if (unitsGroups[i] != null) {
                        index++;
                    }
                }
            }
        }
        return index;
    }

    public Object clone()
        throws CloneNotSupportedException {
        try {
            // super.clone() copies fields as they are. The clone therefore shares idNum and
            // dataSourceSupport with this object; it gets its own listener supports and treeNode,
            // and the groups array is deep-copied.
            UnitSetImpl leclone = (UnitSetImpl)super.clone();
            leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
            leclone.treeNode = new DefaultMutableTreeNode(leclone, true);
            // Listeners registered on this object are not carried over to the clone; only a new
            // DataChangedListener is added, as the constructor does.
            Object listenerObj = new DataChangedListener();
            if (listenerObj instanceof VetoableChangeListener)
                leclone.addVetoableChangeListener((VetoableChangeListener)listenerObj);
            if (listenerObj instanceof PropertyChangeListener)
                leclone.addPropertyChangeListener((PropertyChangeListener)listenerObj);
            if (unitsGroups != null) {
                leclone.unitsGroups = new UnitsGroupImpl[unitsGroups.length];
                for (int i = 0; i < unitsGroups.length; i++) {
                    // Every group slot must be non-null here. Each group is cloned and its node
                    // appended to the clone's node in array order, so the clone's tree mirrors its
                    // array.
                    leclone.unitsGroups[i] = (UnitsGroupImpl)this.unitsGroups[i].clone();
                    leclone.treeNode.add(leclone.unitsGroups[i].getTreeNode());
                }
            }
            return leclone;
        } catch (CloneNotSupportedException ce) {
            // The failure is reported through AppliError and then rethrown unchanged to the
            // caller.
            new AppliError(ce).processException();
            throw ce;
        }
    }

    /**
     * Compares the properties that isEqualProperty accepts. Groups are compared element by element
     * with their own equals and names with String.equals, and null is equal only to null.
     * dataChanged and idNum take no part.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof UnitSetImpl)) return false;
        UnitSetImpl o = (UnitSetImpl)obj;
        // The Class objects are looked up by name once and cached in the static fields at the end
        // of the class. super.equals is consulted only when the direct superclass of UnitSetImpl
        // implements DCloneable.
        Class implClass = unitSetImplClass;
        if (implClass == null) {
            try {
                implClass = Class.forName("fr.ralbetor.javax.units.unitsetimpl.UnitSetImpl");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            unitSetImplClass = implClass;
        }
        Class superClass = implClass.getSuperclass();
        Class cloneableClass = dCloneableClass;
        if (cloneableClass == null) {
            try {
                cloneableClass = Class.forName("fr.ralbetor.java.lang.DCloneable");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            dCloneableClass = cloneableClass;
        }
        if (cloneableClass.isAssignableFrom(superClass)) {
            if (!super.equals(obj)) {
                return false;
            }
        }
        if (isEqualProperty("unitsGroups")) {
            if (unitsGroups != null) {
                if (o.unitsGroups == null) return false;
                if (unitsGroups.length != o.unitsGroups.length) return false;
                for (int i = 0; i < unitsGroups.length; i++) {
                    if (unitsGroups[i] == null) {
                        if (o.unitsGroups[i] != null) return false;
                    } else if (!unitsGroups[i].equals(o.unitsGroups[i])) return false;
                }
            } else {
                if (o.unitsGroups != null) return false;
            }
        }
        if (isEqualProperty("localizedName")) {
            if (localizedName == null) {
                if (o.localizedName != null) return false;
            } else if (!localizedName.equals(o.localizedName)) return false;
        }
        if (isEqualProperty("name")) {
            if (name == null) {
                if (o.name != null) return false;
            } else if (!name.equals(o.name)) return false;
        }
        return true;
    }

    /**
     * Copies another UnitSetImpl's state into this one through the setters, so vetoes, change
     * events and tree updates all occur. Groups are not shared: each is a new factory-made group
     * brought equal by its own setEqualTo. The argument must be a UnitSetImpl, or a
     * ClassCastException is thrown.
     */
    public void setEqualTo(Object objclone) {
        try {
            UnitSetImpl o = (UnitSetImpl)objclone;
            if (isEqualProperty("unitsGroups")) {
                if (o.unitsGroups != null) {
                    UnitsGroupImpl[] newO = new UnitsGroupImpl[o.unitsGroups.length];
                    for (int i = 0; i < o.unitsGroups.length; i++) {
                        UnitsGroupImpl c = UnitsetimplFactory.createUnitsGroupImpl();
                        c.setEqualTo(o.unitsGroups[i]);
                        newO[i] = c;
                    }
                    setUnitsGroups(newO);
                } else {
                    setUnitsGroups(null);
                }
            }
            if (isEqualProperty("localizedName")) {
                setLocalizedName(o.localizedName);
            }
            if (isEqualProperty("name")) {
                setName(o.name);
            }
            // Copied after the property setters, so the source's flag is the value left in place.
            setDataChanged(o.isDataChanged());
        } catch (PropertyVetoException pe) {
            new AppliError(pe).processException();
        }
    }

    /**
     * Decides which properties take part in both equals and setEqualTo; here exactly unitsGroups,
     * localizedName and name do.
     */
    public boolean isEqualProperty(String propertyname) {

        if ("unitsGroups".equals(propertyname)) {
            return true;
        } else if ("localizedName".equals(propertyname)) {
            return true;
        } else if ("name".equals(propertyname)) {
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

    public void setDataChanged(boolean b) {
        Boolean oldb = new Boolean(this.dataChanged);
        dataChanged = b;
        // Sent as Boolean objects, so PropertyChangeSupport drops the event when the flag does not
        // actually change.
        this.propertyChangeListeners.firePropertyChange("dataChanged", oldb, new Boolean(dataChanged));
    }

    /**
     * Forwards the XML event to each non-null group in array order.
     */
    public void xmlEvent(XmlEvent xev) {
        if (unitsGroups != null) {
            for (int i = 0; i < unitsGroups.length; i++) {
                if (unitsGroups[i] != null) {
                    this.unitsGroups[i].xmlEvent(xev);
                }
            }
        }
    }
    /**
     * Starts publishing this object as a data source. A second call without revokeDatas in between
     * throws IllegalStateException.
     */
    public void setDatasAvailable(DDataProducer prod) throws AppliException {
        if (dataSourceSupport != null)
            throw new IllegalStateException("revoke non fait");
        dataSourceSupport = createDataSourceSupport();
        dataSourceSupport.setDatasAvailable(prod);
    }

    public void revokeDatas() throws AppliException {
        if (dataSourceSupport == null)
            return;
        try {
            dataSourceSupport.revokeDatas();
        } finally {
            // Cleared in finally, so even a failed revoke allows a later setDatasAvailable.
            dataSourceSupport = null;
        }
    }

    /**
     * Returns the current support if one exists, otherwise a new inner support. When called from
     * setDatasAvailable the field is always null, so a new one is made.
     */
    protected DataSourceSupport createDataSourceSupport() {
        if (dataSourceSupport != null) {
            return dataSourceSupport;
        }
        return new UnitSetImplDataSourceSupport();
    }

    public boolean isDatasAvailable() {
        if (dataSourceSupport == null)
            return false;
        return dataSourceSupport.isDatasAvailable();
    }

    /**
     * Class name plus creation number, in place of a hash code. getName depends on this format for
     * unnamed sets.
     */
    public String toString() {
        return getClass().getName() + '@' + Integer.toString(idNum);
    }

    /**
     * Data-source support bound to the enclosing set. It publishes only unitsGroups as an object
     * data source and takes its general actions from the set when the set implements
     * ObjActionDescriptor. It supplies no item producers.
     */
    protected class UnitSetImplDataSourceSupport extends DataSourceSupport {
        protected UnitSetImplDataSourceSupport() {
            super(UnitSetImpl.this);
        }

        protected String[] getObjDataSourceNames() {
            return OBJDATASOURCENAMES;
        }

        protected DAbstractAction[] getActionsGenerales() {
            if (UnitSetImpl.this instanceof ObjActionDescriptor) {
                return ((ObjActionDescriptor)UnitSetImpl.this).getActionsGenerales();
            }
            return null;
        }

        protected ArrayList createItemProducers() {
            return null;
        }
    }
    /**
     * Caches for equals, filled on first use and null until then.
     */
    static Class unitSetImplClass;
    static Class dCloneableClass;
}
