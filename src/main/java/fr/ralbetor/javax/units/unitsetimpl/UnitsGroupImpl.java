package fr.ralbetor.javax.units.unitsetimpl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.infobus.DDataProducer;
import fr.ralbetor.infobus.DataItemProducer;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.infobus.DataSourceSupport;
import fr.ralbetor.infobus.DefaultBeanDataItemProducer;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.javax.units.UnitAlias;
import fr.ralbetor.javax.units.UnitsGroup;
import fr.ralbetor.xml.dtd2java.XmlEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.HashMap;

import javax.swing.ComboBoxModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
* Implémentation de UnitsGroup
* voir @see fr.ralbetor.javax.units.UnitsGroup
* générée par Dtd2java
*/
public abstract class UnitsGroupImpl implements UnitsGroup, fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport, fr.ralbetor.javax.swing.tree.TreeNodeElement, fr.ralbetor.xml.dtd2java.XmlEventListener, DataSource {

    /**
* Version du générateur Dtd2Java
*/
    public static final String DTD2JAVA_VERSION = "1.0";
    private transient boolean notCompatibleAllowed = false;// valeur par défaut
    private transient javax.swing.ComboBoxModel listeUnits;
    private transient javax.swing.ComboBoxModel listeUnitsDef;
    private String name;
    private String localizedName;
    private UnitAlias defaultUnit;
    private UnitAlias currentUnit;
    private UnitAliasImpl unitAlias[];

    /**
* numéro incrémenté automatiquement à chaque instance créée,
* utilisé pour implémenter toString()
*/
    private static int occNum = 0;
    /**
* numéro d'instance donné à cette instance
* récupéré par toString()
*/
    private transient int idNum;

    /**
*Constructeur : numérote l'instance et enregistre un DataChangedListener
*/
    public UnitsGroupImpl() {
        // Each instance gets the next number from a class-wide counter. toString() uses this
        // number, and so does getName() when no name is set.
        idNum = ++occNum; // numéro d'instance
        // The listener is registered only for the listener interfaces it actually implements.
        Object listenerObj = new DataChangedListener();
        if (listenerObj instanceof VetoableChangeListener)
            addVetoableChangeListener((VetoableChangeListener)listenerObj);
        if (listenerObj instanceof PropertyChangeListener)
            addPropertyChangeListener((PropertyChangeListener)listenerObj);
    }

    /**
* Mutateur : affecte la nouvelle valeur à la propriété notCompatibleAllowed.
* @param allowed nouvelle valeur de la propriété notCompatibleAllowed.
* @exception PropertyVetoException si la mise à jour n'est pas acceptée par un des listeners.
* @see #vetoableChangeListeners
* @see #propertyChangeListeners
*/
    public void setNotCompatibleAllowed(boolean allowed) throws PropertyVetoException {
        // All setters follow the same order: ask the veto listeners, then assign, then notify. A
        // PropertyVetoException leaves the field at its old value and sends no change event.
        boolean oldnotCompatibleAllowed = this.notCompatibleAllowed;
        Object oldnotCompatibleAllowedObj = new Boolean(oldnotCompatibleAllowed);
        Object newnotCompatibleAllowedObj = new Boolean(allowed);
        vetoableChangeListeners.fireVetoableChange("notCompatibleAllowed", oldnotCompatibleAllowedObj, newnotCompatibleAllowedObj);
        this.notCompatibleAllowed = allowed;
        // report change
        doFirePropertyChange("notCompatibleAllowed", oldnotCompatibleAllowedObj, newnotCompatibleAllowedObj);
    }

    /**
* Accesseur de la propriété notCompatibleAllowed.
* @return la valeur courante de la propriété notCompatibleAllowed.
*/
    public boolean getNotCompatibleAllowed() {
        return this.notCompatibleAllowed;
    }

    /**
* Mutateur : affecte la nouvelle valeur à la propriété listeUnits.
* @param model nouvelle valeur de la propriété listeUnits.
* @exception PropertyVetoException si la mise à jour n'est pas acceptée par un des listeners.
* @see #vetoableChangeListeners
* @see #propertyChangeListeners
*/
    public void setListeUnits(ComboBoxModel model) throws PropertyVetoException {
        ComboBoxModel oldlisteUnits = this.listeUnits;
        vetoableChangeListeners.fireVetoableChange("listeUnits", oldlisteUnits, model);
        this.listeUnits = model;
        // report change
        doFirePropertyChange("listeUnits", oldlisteUnits, model);
    }

    /**
* Accesseur de la propriété listeUnits.
* @return la valeur courante de la propriété listeUnits.
*/
    public ComboBoxModel getListeUnits() {
        return this.listeUnits;
    }

    /**
* Cette propriété n'est pas éditable dans tous les DataItemProducers où elle existe.
* @return false;
*/
    public boolean getListeUnitsEditable() {
        // listeUnits is always reported as not editable.
        return false;
    }

    /**
* Mutateur : affecte la nouvelle valeur à la propriété listeUnitsDef.
* @param model nouvelle valeur de la propriété listeUnitsDef.
* @exception PropertyVetoException si la mise à jour n'est pas acceptée par un des listeners.
* @see #vetoableChangeListeners
* @see #propertyChangeListeners
*/
    public void setListeUnitsDef(ComboBoxModel model) throws PropertyVetoException {
        ComboBoxModel oldlisteUnitsDef = this.listeUnitsDef;
        vetoableChangeListeners.fireVetoableChange("listeUnitsDef", oldlisteUnitsDef, model);
        this.listeUnitsDef = model;
        // report change
        doFirePropertyChange("listeUnitsDef", oldlisteUnitsDef, model);
    }

    /**
* Accesseur de la propriété listeUnitsDef.
* @return la valeur courante de la propriété listeUnitsDef.
*/
    public ComboBoxModel getListeUnitsDef() {
        return this.listeUnitsDef;
    }

    /**
* Cette propriété n'est pas éditable dans tous les DataItemProducers où elle existe.
* @return false;
*/
    public boolean getListeUnitsDefEditable() {
        // listeUnitsDef is always reported as not editable.
        return false;
    }

    /**
* Mutateur : affecte la nouvelle valeur à la propriété name.
* @param value nouvelle valeur de la propriété name.
* @exception PropertyVetoException si la mise à jour n'est pas acceptée par un des listeners.
* @see #vetoableChangeListeners
* @see #propertyChangeListeners
*/
    public void setName(String value) throws PropertyVetoException {
        String oldname = this.name;
        vetoableChangeListeners.fireVetoableChange("name", oldname, value);
        this.name = value;
        // report change
        doFirePropertyChange("name", oldname, value);
    }

    /**
* Accesseur de la propriété name.
* @return la valeur courante de la propriété name, ou à défaut un identifiant dérivé de toString().
*/
    public String getName() {
        // When no name is set, the toString() identifier is used with '@' and '$' turned into '.'.
        // For example, "pkg.Outer$Inner@3" becomes "pkg.Outer.Inner.3". This value becomes the
        // UnitsGroup_ID macro in the data paths.
        String result = this.name;
        if (result == null) {
            result = this.toString();
            if (result != null) {
                result = result.replace('@', '.');
                result = result.replace('$', '.');
            }
        }
        return result;
    }

    /**
* Mutateur : affecte la nouvelle valeur à la propriété localizedName.
* @param value nouvelle valeur de la propriété localizedName.
* @exception PropertyVetoException si la mise à jour n'est pas acceptée par un des listeners.
* @see #vetoableChangeListeners
* @see #propertyChangeListeners
*/
    public void setLocalizedName(String value) throws PropertyVetoException {
        String oldlocalizedName = this.localizedName;
        vetoableChangeListeners.fireVetoableChange("localizedName", oldlocalizedName, value);
        this.localizedName = value;
        // report change
        doFirePropertyChange("localizedName", oldlocalizedName, value);
    }

    /**
* Accesseur de la propriété localizedName.
* @return la valeur courante de la propriété localizedName.
*/
    public String getLocalizedName() {
        return this.localizedName;
    }

    /**
* Mutateur : affecte la nouvelle valeur à la propriété defaultUnit.
* Alias d'unité par défaut de ce groupe d'unités
* @param unit nouvelle valeur de la propriété defaultUnit.
* @exception PropertyVetoException si la mise à jour n'est pas acceptée par un des listeners.
* @see #vetoableChangeListeners
* @see #propertyChangeListeners
*/
    public void setDefaultUnit(UnitAlias unit) throws PropertyVetoException {
        UnitAlias olddefaultUnit = this.defaultUnit;
        vetoableChangeListeners.fireVetoableChange("defaultUnit", olddefaultUnit, unit);
        this.defaultUnit = unit;
        // report change
        doFirePropertyChange("defaultUnit", olddefaultUnit, unit);
    }

    /**
* Accesseur : Alias d'unité par défaut de ce groupe d'unités
* @return la valeur courante de la propriété defaultUnit.
*/
    public UnitAlias getDefaultUnit() {
        return this.defaultUnit;
    }

    /**
* Mutateur : affecte la nouvelle valeur à la propriété currentUnit.
* Alias d'unité courant de ce groupe d'unités.
* @param unit nouvelle valeur de la propriété currentUnit.
* @exception PropertyVetoException si la mise à jour n'est pas acceptée par un des listeners.
* @see #vetoableChangeListeners
* @see #propertyChangeListeners
*/
    public void setCurrentUnit(UnitAlias unit) throws PropertyVetoException {
        UnitAlias oldcurrentUnit = this.currentUnit;
        vetoableChangeListeners.fireVetoableChange("currentUnit", oldcurrentUnit, unit);
        this.currentUnit = unit;
        // report change
        doFirePropertyChange("currentUnit", oldcurrentUnit, unit);
    }

    /**
* Accesseur : Alias d'unité courant de ce groupe d'unités.
* @return la valeur courante de la propriété currentUnit.
*/
    public UnitAlias getCurrentUnit() {
        return this.currentUnit;
    }

    /**
* Aucun ComboBoxModel n'est fourni pour currentUnit.
* @return null
*/
    public ComboBoxModel getCurrentUnitComboBoxModel() {
        // No combo box model is ever offered for currentUnit.
        return null;
    }

    /**
* Mutateur : affecte la nouvelle valeur à la propriété unitAlias.
* @param units nouvelle valeur de la propriété unitAlias.
* @exception PropertyVetoException si la mise à jour n'est pas acceptée par un des listeners.
* @see #vetoableChangeListeners
* @see #propertyChangeListeners
*/
    public void setUnitAlias(UnitAliasImpl units[]) throws PropertyVetoException {
        UnitAliasImpl oldunitAlias[] = this.unitAlias;
        vetoableChangeListeners.fireVetoableChange("unitAlias", oldunitAlias, units);
        // The insertion index is taken before the field is replaced, so it is counted on the old
        // array. With indexVar 0 it counts nothing and is always 0.
        int nodeIndex = getInsertionIndex("unitAlias", 0);
        this.unitAlias = units;
        // report change
        doFirePropertyChange("unitAlias", oldunitAlias, units);
        int oldln = 0;
        int newln = 0;
        int nbNodes = 0;
        if (oldunitAlias != null)
            oldln = oldunitAlias.length;
        if (units != null)
            newln = units.length;
        // Growing the array walks indices upward and shrinking walks them downward, so tree nodes
        // are removed from the end first and the positions of the entries not yet visited stay
        // valid. For example, going from 5 to 2 entries visits 4, 3, 2, 1, 0, and going from 3 to
        // 5 visits 0 to 4.
        int nb = Math.max(oldln, newln);
        int inc = (oldln <= newln ? +1 : -1);
        int deb = (inc > 0 ? 0 : nb - 1);
        for (int i = 0, ii = deb; i < nb; i++, ii += inc) {
            DefaultMutableTreeNode oldNode = null;
            if ((oldunitAlias != null) && (ii < oldln) && (oldunitAlias[ii] != null))
                oldNode = oldunitAlias[ii].getTreeNode();
            DefaultMutableTreeNode newNode = null;
            if ((units != null) && (ii < newln) && (units[ii] != null))
                newNode = units[ii].getTreeNode();
            // Each new node goes at nodeIndex plus the number of new nodes already placed. A null
            // slot in the new array adds no node and so does not advance the position.
            fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "unitAlias", nodeIndex + nbNodes);
            if (newNode != null)
                nbNodes++;
        }
    }

    /**
* Accesseur : définition des alias d'unités du groupe
* @return la valeur courante de la propriété unitAlias.
*/
    public UnitAliasImpl[] getUnitAlias() {
        return this.unitAlias;
    }

    /**
* Mutateur : Définition d'un alias d'unité de l'élément unitAlias
* @param indx0 indice de l'élément à modifier (à partir de 0)
* @param unit nouvel élément
* @exception PropertyVetoException si la mise à jour n'est pas acceptée par un des listeners.
* @see #vetoableChangeListeners
* @see #propertyChangeListeners
*/
    public void setUnitAliasAt(UnitAliasImpl unit, int indx0) throws PropertyVetoException {
        // An index outside the array throws ArrayIndexOutOfBoundsException here, before any
        // listener is told.
        UnitAliasImpl oldunitAlias = this.unitAlias[indx0];
        vetoableChangeListeners.fireVetoableChange("unitAlias", oldunitAlias, unit);
        // This counts only the non-null entries before indx0 in the current array, because null
        // slots have no tree node. For [a, null, c] and indx0 = 2 it gives 1.
        int nodeIndex = getInsertionIndex("unitAlias", indx0);
        this.unitAlias[indx0] = unit;
        // report change
        doFirePropertyChange("unitAlias", oldunitAlias, unit);
        DefaultMutableTreeNode oldNode = null;
        if (oldunitAlias != null)
            oldNode = oldunitAlias.getTreeNode();
        DefaultMutableTreeNode newNode = null;
        if (unit != null)
            newNode = unit.getTreeNode();
        fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "unitAlias", nodeIndex);
    }

    /**
* Ajout d'un alias d'unité unitAlias
* @param u UnitAliasImpl à ajouter
* @exception PropertyVetoException si la mise à jour n'est pas acceptée par un des listeners.
* @see #vetoableChangeListeners
* @see #propertyChangeListeners
*/
    public void addUnitAlias(UnitAliasImpl u) throws PropertyVetoException {
        // The single alias is wrapped in an array, so one add goes through the same veto, event
        // and tree path as adding several.
        UnitAliasImpl utab[] = { u };
        addUnitAlias(utab);
    }

    /**
* Accesseur sur la taille du tableau unitAlias.
* @return la taille du tableau unitAlias
*/
    public int getUnitAliasLength() {
        // A null array counts as length 0.
        int ln = 0;
        if (unitAlias != null)
            ln = unitAlias.length;
        return ln;
    }

    /**
* Ajout d'alias d'unité unitAlias
* @param u tableau de UnitAliasImpl à ajouter.
* @exception PropertyVetoException si la mise à jour n'est pas acceptée par un des listeners.
* @see #vetoableChangeListeners
* @see #propertyChangeListeners
*/
    public void addUnitAlias(UnitAliasImpl u[]) throws PropertyVetoException {
        // A new array is always built and passed to setUnitAlias, so vetoes, change events and
        // tree updates all see the whole addition as one change. The old array is never modified
        // in place.
        UnitAliasImpl oldunitAlias[] = this.unitAlias;
        UnitAliasImpl newunitAlias[] = null;
        int indxdeb = 0;
        if (oldunitAlias != null) {
            // New entries are appended after the existing ones. Their tree nodes therefore follow
            // the existing nodes.
            indxdeb = oldunitAlias.length;
            newunitAlias = new UnitAliasImpl[indxdeb + u.length];
            System.arraycopy(oldunitAlias, 0, newunitAlias, 0, indxdeb);
            System.arraycopy(u, 0, newunitAlias, indxdeb, u.length);
        } else {
            newunitAlias = new UnitAliasImpl[u.length];
            System.arraycopy(u, 0, newunitAlias, 0, u.length);
        }
        setUnitAlias(newunitAlias);
    }

    /**
* Retourne la Définition d'un alias d'unité de l'élément unitAlias
* @param indx0 indice de l'élément recherché (à partir de 0)
* @return le UnitAliasImpl correspondant
* @see #unitAlias
*/
    public UnitAliasImpl getUnitAlias(int indx0) {
        // Indices are 0-based. A null array or an index out of range throws an exception from the
        // array access.
        return this.unitAlias[indx0];
    }

    /**
* Supprime l'alias d'unité spécifié
* @param indx indice de l'élément à supprimer dans le tableau unitAlias
* @exception AppliError entrée en dehors des bornes du tableau
* @exception PropertyVetoException si la mise à jour n'est pas acceptée par un des listeners.
* @see #vetoableChangeListeners
* @see #propertyChangeListeners
*/
    public void removeUnitAlias(int indx) throws AppliError, PropertyVetoException {
        UnitAliasImpl oldunitAlias[] = this.unitAlias;
        UnitAliasImpl newunitAlias[] = null;
        if (oldunitAlias != null) {
            if (indx >= oldunitAlias.length)
                throw new AppliError("l'élément n° " + (indx + 1) + " n'existe pas");
            // When the only entry is removed, unitAlias becomes null, not a zero-length array.
            // getUnitAliasLength still reports 0 in that case.
            if (oldunitAlias.length > 1) {
                newunitAlias = new UnitAliasImpl[oldunitAlias.length - 1];
                // The entries before indx and the entries after it are copied separately. For
                // length 4 and indx 1, entry 0 is copied, then entries 2 and 3 move to positions 1
                // and 2.
                if (indx > 0)
                    System.arraycopy(oldunitAlias, 0, newunitAlias, 0, indx);
                if (indx < (oldunitAlias.length - 1))
                    System.arraycopy(oldunitAlias, indx + 1, newunitAlias, indx, oldunitAlias.length - indx - 1);
            }
        }
        // When unitAlias is already null, this still calls setUnitAlias(null). Listeners are
        // consulted, but no event follows, because equal nulls fire nothing.
        setUnitAlias(newunitAlias);
    }

    /**
* Supprime l'alias d'unité spécifié
* @param indx tableau d'indices des éléments à supprimer dans le tableau unitAlias
* @exception AppliError entrée en dehors des bornes du tableau
* @exception PropertyVetoException si la mise à jour n'est pas acceptée par un des listeners.
* @see #vetoableChangeListeners
* @see #propertyChangeListeners
*/
    public void removeUnitAlias(int indx[]) throws AppliError, PropertyVetoException {
        UnitAliasImpl oldunitAlias[] = this.unitAlias;
        UnitAliasImpl newunitAlias[] = null;
        if (indx == null || indx.length == 0)
            return;
        if (oldunitAlias != null) {
            // Every index is checked before anything is changed, so an error leaves the array and
            // the tree untouched. Messages give 1-based numbers.
            for (int i = indx.length - 1; i >= 0; i--) {
                if (indx[i] >= oldunitAlias.length || indx[i] < 0)
                    throw new AppliError("l'élément n° " + (indx[i] + 1) + " n'existe pas");
                // The same index given twice is rejected, because counting it twice would make the
                // new array one slot too short.
                for (int j = indx.length - 1; j >= 0; j--) {
                    if (i == j)
                        ;
                    else if (indx[i] == indx[j])
                        throw new AppliError("Suppression en double de l'élément n° " + (indx[i] + 1));
                }
            }
            // Removing from a one-entry array leaves newunitAlias null, so unitAlias becomes null
            // rather than an empty array.
            if (oldunitAlias.length > 1) {
                // The new length is the old length minus the number of indices. This only holds
                // because the checks above reject duplicates and out-of-range values. For example,
                // removing {1, 3} from 5 entries leaves 3, which keep entries 0, 2 and 4.
                newunitAlias = new UnitAliasImpl[oldunitAlias.length - indx.length];
                // The new array is filled from its end while the old one is walked backwards, so
                // the kept entries keep their relative order.
                for (int i = oldunitAlias.length - 1, j = newunitAlias.length - 1; i >= 0; i--) {
                    boolean foundIndex = false;
                    for (int k = indx.length - 1; k >= 0; k--) {
                        if (indx[k] == i) {
                            foundIndex = true;
                            break;
                        }
                    }
                    if (!foundIndex) {
                        System.arraycopy(oldunitAlias, i, newunitAlias, j--, 1);
                    }
                }
            }
        }
        setUnitAlias(newunitAlias);
    }

    // ************************************************
    // PropertyChangeListeners management
    // ************************************************
    /**
* PropertyChangeSupport implémenté par délégation
*/
    protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);

    /**
* Adds a PropertyChangeListener to the listener list.
* The listener is registered for all properties.
* @param l The PropertyChangeListener to be added
*/
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeListeners.addPropertyChangeListener(l);
    }

    /**
* Adds a PropertyChangeListener for a specific property.
* The listener will be invoked only when a call on
* firePropertyChange(PropertyChangeEvent) names that specific property.
* If propertyName or listener is null, no exception is thrown
* and no action is taken.
* @param propertyName The (case sensitive) name of the property
* to listen on.
* @param l The PropertyChangeListener to be added.
*/
    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangeListeners.addPropertyChangeListener(propertyName, l);
    }

    /**
* Removes a PropertyChangeListener from the
* listener list. The same listener object may be added more than
* once, and will be called as many times as it is added.
* If l is null, no exception is thrown and no action is taken.
* @param l The PropertyChangeListener to be removed.
*/
    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(l);
    }

    /**
* Removes a PropertyChangeListener for a specific property.
* If propertyName or listener is null, no exception is thrown
* and no action is taken.
* @param propertyName The (case sensitive) name of the property
* that was listened on.
* @param l The PropertyChangeListener to be removed.
*/
    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(propertyName, l);
    }

    /**
* Checks whether any listeners have been registered for a named
* property.
* @param propertyName The name of the property
* @return true if there are one or more listeners for that property.
*/
    public synchronized boolean hasListeners(String propertyName) {
        return propertyChangeListeners.hasListeners(propertyName);
    }

    /**
* Fires the given event to all registered listeners for the
* named property.
* No event is fired if the event's old and new values are equal
* and non-null.
* @param evt PropertyChangeEvt
*/
    public void firePropertyChange(PropertyChangeEvent evt) {
        propertyChangeListeners.firePropertyChange(evt);
    }

    /**
* Calls "firePropertyChange" on all registered listeners for the
* named property.
* No event is fired if the old and new values are equal.
* @param propertyName The name of the property
* @param oldValue Old value of the property
* @param newValue New value of the property
*/
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
* Calls "firePropertyChange" on all registered listeners for the
* named property.
* If the values are the same, then PropertyChangeEvent will not
* be fired.
* @param propertyName The name of the property
* @param oldValue Old value of the property
* @param newValue New value of the property
*/
    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
* Calls "firePropertyChange" on all registered listeners for the
* named property.
* No event is fired if the old and new values are equal and non-null.
* @param propertyName The name of the property
* @param oldValue Old value of the property
* @param newValue New value of the property
*/
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    // ************************************************
    // VetoableChangeListeners management
    // ************************************************
    /**
* VetoableSupport implémenté par délégation
*/
    protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);

    /**
* Adds a VetoableChangeListener to the listener list.
* The listener is registered for all properties.
* @param l The VetoableChangeListener to be added
*/
    public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
        vetoableChangeListeners.addVetoableChangeListener(l);
    }

    /**
* Removes a VetoableChangeListener from the
* listener list. The same listener object may be added more than
* once, and will be called as many times as it is added.
* If l is null, no exception is thrown and no action is taken.
* @param l The VetoableChangeListener to be removed.
*/
    public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
        vetoableChangeListeners.removeVetoableChangeListener(l);
    }

    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
        // Primitive values are wrapped before firing, so all events carry objects.
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }

    protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
    }

    protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
        }

    // ************************************************
    // TreeNodeElement Management
    // ************************************************
    /**
* Arbre servant à l'affichage des diverses propriétés de cet objet sous forme d'arbre.
* Cet objet est lui-même le userObject de cet arbre
*/
    protected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, true);

    /**
* Accesseur sur l'arbre de structure de l'objet
* @return l'arbre de structuration de cet objet
*/
    public DefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }

    /**
* Retourne l'objet parent de l'espèce UnitsGroupImpl lorsqu'il existe.
*/
    public static UnitsGroupImpl getUnitsGroupImpl(fr.ralbetor.javax.swing.tree.TreeNodeElement te) {
        // The path is walked from the node of te toward the root. The nearest enclosing
        // UnitsGroupImpl is returned, which may be te itself. The result is null when there is
        // none.
        javax.swing.tree.DefaultMutableTreeNode tn = te.getTreeNode();
        Object[] path = tn.getUserObjectPath();
        for (int i = path.length - 1; i >= 0; i--) {
            if (path[i] instanceof UnitsGroupImpl)
                return (UnitsGroupImpl)path[i];
            }
        return null;
    }

    /**
     * For "unitAlias" this returns the number of non-null entries before indexVar. For any other
     * name it returns the count of all non-null entries, so other children are placed after the
     * unit aliases.
     */
    protected int getInsertionIndex(String nomVar, int indexVar) {
        int index = 0;
        if (nomVar.equals("unitAlias")) {
            if (this.unitAlias != null) {
                for (int i = 0; i < this.unitAlias.length && i < indexVar; i++) {
                    if (this.unitAlias[i] != null)
                        index++;
                    }
                }
            return index;
        }
        if (this.unitAlias != null) {
            for (int i = 0; i < this.unitAlias.length; i++) {
                if (this.unitAlias[i] != null)
                    index++;
                }
            return index;
        }
        return index;
    }

    /**
* cloning
*/
    public Object clone() throws CloneNotSupportedException {
        try {
            // super.clone() copies the fields shallowly. The unitAlias array is then rebuilt with
            // clones of each entry, so the clone does not share alias objects with this instance.
            // The clone also gets its own listener supports and tree node. Every other reference
            // is shared.
            UnitsGroupImpl leclone = (UnitsGroupImpl)super.clone();
            leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
            leclone.treeNode = new DefaultMutableTreeNode(leclone, true);
            Object listenerObj = new DataChangedListener();
            if (listenerObj instanceof VetoableChangeListener)
                leclone.addVetoableChangeListener((VetoableChangeListener)listenerObj);
            if (listenerObj instanceof PropertyChangeListener)
                leclone.addPropertyChangeListener((PropertyChangeListener)listenerObj);
            if (this.unitAlias != null) {
                leclone.unitAlias = new UnitAliasImpl[this.unitAlias.length];
                for (int i = 0; i < this.unitAlias.length; i++) {
                    leclone.unitAlias[i] = (UnitAliasImpl)this.unitAlias[i].clone();
                    fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(leclone.getTreeNode(), null, leclone.unitAlias[i].getTreeNode(), "unitAlias", i);
                }
                return leclone;
            }
            return leclone;
        } catch (CloneNotSupportedException ce) {
            new AppliError(ce).processException();
            throw ce;
        }
    }

    /**
*@return true si les deux objets ont les mêmes propriétés
*/
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof UnitsGroupImpl))
            return false;
        UnitsGroupImpl o = (UnitsGroupImpl)obj;
        // on commence toujours par comparer les super propriétés
        if (unitsGroupClass == null) {
            try {
                // The class object is looked up once and cached in a static field.
                unitsGroupClass = Class.forName("fr.ralbetor.javax.units.unitsetimpl.UnitsGroupImpl");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
                }
            }
        Class unitsGroupCls = unitsGroupClass;
        Class superClass = unitsGroupCls.getSuperclass();
        if (dCloneableClass == null) {
            try {
                dCloneableClass = Class.forName("fr.ralbetor.java.lang.DCloneable");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
                }
            }
        Class dCloneableCls = dCloneableClass;
        // super.equals is consulted only when the direct superclass is itself DCloneable.
        // Otherwise Object.equals would reduce equality to identity.
        if (dCloneableCls.isAssignableFrom(superClass)) {
            if (!super.equals(obj))
                return false;
            }
        // Only the properties that isEqualProperty accepts are compared. notCompatibleAllowed,
        // listeUnits, listeUnitsDef and dataChanged never affect equality.
        if (isEqualProperty("unitAlias")) {
            if (this.unitAlias != null) {
                if (o.unitAlias == null)
                    return false;
                if (this.unitAlias.length != o.unitAlias.length)
                    return false;
                // Arrays are equal when they have the same length and the entries are pairwise
                // equal, with null matching only null.
                for (int i = 0; i < this.unitAlias.length; i++) {
                    if (this.unitAlias[i] == null) {
                        if (o.unitAlias[i] != null)
                            return false;
                        }
                    else if (!this.unitAlias[i].equals(o.unitAlias[i]))
                        return false;
                    }
                }
            else if (o.unitAlias != null)
                return false;
            }
        if (isEqualProperty("name")) {
            if (this.name == null) {
                if (o.name != null)
                    return false;
                }
            else if (!this.name.equals(o.name))
                return false;
            }
        if (isEqualProperty("localizedName")) {
            if (this.localizedName == null) {
                if (o.localizedName != null)
                    return false;
                }
            else if (!this.localizedName.equals(o.localizedName))
                return false;
            }
        if (isEqualProperty("defaultUnit")) {
            if (this.defaultUnit == null) {
                if (o.defaultUnit != null)
                    return false;
                }
            else if (!this.defaultUnit.equals(o.defaultUnit))
                return false;
            }
        if (isEqualProperty("currentUnit")) {
            if (this.currentUnit == null) {
                if (o.currentUnit != null)
                    return false;
                }
            else if (!this.currentUnit.equals(o.currentUnit))
                return false;
            }
        return true;
    }

    /**
* Rend cet objet égal à objclone
* ATTENTION : cet objet peut ne pas être complètement égal à objclone dans certains cas.
*/
    public void setEqualTo(Object objclone) {
        try {
            UnitsGroupImpl o = (UnitsGroupImpl)objclone;
            if (isEqualProperty("unitAlias")) {
                if (o.unitAlias != null) {
                    // Each entry is rebuilt from a new factory instance, so this object never
                    // shares alias objects with objclone. defaultUnit and currentUnit, by
                    // contrast, are assigned by reference.
                    UnitAliasImpl newO[] = new UnitAliasImpl[o.unitAlias.length];
                    for (int i = 0; i < o.unitAlias.length; i++) {
                        UnitAliasImpl c = UnitsetimplFactory.createUnitAliasImpl();
                        c.setEqualTo(o.unitAlias[i]);
                        newO[i] = c;
                        }
                    setUnitAlias(newO);
                    }
                else
                    setUnitAlias(null);
                }
            if (isEqualProperty("name"))
                setName(o.name);
            if (isEqualProperty("localizedName"))
                setLocalizedName(o.localizedName);
            if (isEqualProperty("defaultUnit"))
                setDefaultUnit(o.defaultUnit);
            if (isEqualProperty("currentUnit"))
                setCurrentUnit(o.currentUnit);
            // dataChanged is copied last, so it overrides whatever the setters' listeners set
            // while the properties above were being assigned.
            setDataChanged(o.isDataChanged());
        } catch (PropertyVetoException pe) {
            new AppliError(pe).processException();
            }
    }

    /**
*@return true si les objets en mémoire ont la même propriété donnée.
*/
    public boolean isEqualProperty(String propertyname) {
        // This list decides which properties equals and setEqualTo work on. Names not listed
        // return false.
        if ("unitAlias".equals(propertyname))
            return true;
        if ("name".equals(propertyname))
            return true;
        if ("localizedName".equals(propertyname))
            return true;
        if ("defaultUnit".equals(propertyname))
            return true;
        if ("currentUnit".equals(propertyname))
            return true;
        return false;
    }

    protected transient boolean dataChanged;

    /**
* @return true si ses données ont été modifiées
*/
    public boolean isDataChanged() {
        return dataChanged;
    }

    /**
* @return idem
*/
    public boolean getDataChanged() {
        return isDataChanged();
    }

    /**
* mise à jour de la propriété
*/
    public void setDataChanged(boolean b) {
        // This fires directly on the support, with Boolean wrappers, so nothing is sent when the
        // value does not change.
        Boolean oldb = new Boolean(dataChanged);
        dataChanged = b;
        propertyChangeListeners.firePropertyChange("dataChanged", oldb, new Boolean(dataChanged));
    }

    /**
     * XML events are forwarded to every non-null unit alias, in array order.
     */
    public void xmlEvent(XmlEvent xev) {
        if (unitAlias != null)
            for (int i = 0; i < unitAlias.length; i++) {
                if (unitAlias[i] != null)
                    unitAlias[i].xmlEvent(xev);
                }
    }

    // **************************************
    // interface DataSource
    // **************************************
    /**
* conserve les informations de disponibilité des données => support délégué
* Cet attribut est créé dans la méthode createDataSourceSupport() au premier appel de setDatasAvailable()
*/
    protected DataSourceSupport dataSourceSupport;
    /**
* initialisation de la disponibilité des données => support délégué.
* Cette méthode crée le support de DataSource une fois pour toutes et demande la diffusion des données.
*/
    public void setDatasAvailable(DDataProducer prod) throws AppliException {
        // A second call without revokeDatas in between is rejected. This ensures the support is
        // created and published only once.
        if (dataSourceSupport != null) {
            throw new IllegalStateException("revoke non fait");
            }
        dataSourceSupport = createDataSourceSupport();
        dataSourceSupport.setDatasAvailable(prod);
    }

    /**
* Cette fonction rappelle le revokeDatas() du dataSourceSupport
*/
    public void revokeDatas() throws AppliException {
        if (dataSourceSupport == null)
            return;
        // The support is dropped in finally, so setDatasAvailable can be called again even if
        // revoking fails.
        try {
            dataSourceSupport.revokeDatas();
        } finally {
            dataSourceSupport = null;
            }
    }

    /**
* fabrique le DataSourceSupport si nécessaire
*/
    protected DataSourceSupport createDataSourceSupport() {
        // An existing support is returned instead of a new one being created.
        if (dataSourceSupport != null)
            return dataSourceSupport;
        return new UnitsGroupImplDataSourceSupport();
    }

    /**
* @return true si les données sont diffusées
*/
    public boolean isDatasAvailable() {
        // With no support created, the data is reported as not available.
        if (dataSourceSupport == null)
            return false;
        return dataSourceSupport.isDatasAvailable();
    }

    /**
* @return le nom de la classe suivi de '@' et du numéro d'instance
*/
    public String toString() {
        // This gives the class name, '@', then the instance number, for example
        // "pkg.UnitsGroupImpl@3".
        return getClass().getName() + '@' + Integer.toString(idNum);
    }

    /**
* support de délégation de la fonctionnalité DataSource
*/
    protected class UnitsGroupImplDataSourceSupport extends DataSourceSupport {

        protected UnitsGroupImplDataSourceSupport() {
            super(UnitsGroupImpl.this);
        }

        protected HashMap getMacrosDefs() {
            // The inherited map is cloned before the group's identifier is added, so the map
            // returned by the superclass is never modified.
            HashMap map = (HashMap)super.getMacrosDefs().clone();
            map.put("UnitsGroup_ID", UnitsGroupImpl.this.getName());
            return map;
        }

        protected DAbstractAction[] getActionsGenerales() {
            if (UnitsGroupImpl.this instanceof fr.ralbetor.application.objet.ObjActionDescriptor)
                return ((fr.ralbetor.application.objet.ObjActionDescriptor)UnitsGroupImpl.this).getActionsGenerales();
            return null;
        }

        /**
*
* @return la liste des objets DataItemProducer constituant l'objet à diffuser
*/
        protected java.util.ArrayList createItemProducers() {
            java.util.ArrayList itemlist = new java.util.ArrayList(2);
            itemlist.add(createListeUnitsDataItemProducer());
            itemlist.add(createListeUnitsDefDataItemProducer());
            return itemlist;
        }

        protected DataItemProducer createListeUnitsDataItemProducer() {
            DefaultBeanDataItemProducer itprod = new DefaultBeanDataItemProducer(UnitsGroupImpl.this, "listeUnits", "/fr.ralbetor.javax.units.UnitsGroup/$UnitsGroup_ID/*");
            fr.ralbetor.infobus.flavors.UaComboBoxModelImmediateAccessFlavor flavor = fr.ralbetor.infobus.InfobusFlavors.UA_COMBOBOXMODEL_IMMEDIATE_AccessFlavor;
            Class dataItemClass;
            // The data item class is loaded on first use and kept in a static field shared by both
            // producers.
            if (flavorItemClass == null) {
                try {
                    flavorItemClass = Class.forName("fr.ralbetor.infobus.producers.UaComboBoxModelImmDataItem");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                    }
                }
            dataItemClass = flavorItemClass;
            itprod.addFlavor(flavor, dataItemClass);
            return itprod;
        }

        protected DataItemProducer createListeUnitsDefDataItemProducer() {
            DefaultBeanDataItemProducer itprod = new DefaultBeanDataItemProducer(UnitsGroupImpl.this, "listeUnitsDef", "/fr.ralbetor.javax.units.UnitsGroup/$UnitsGroup_ID/*");
            fr.ralbetor.infobus.flavors.UaComboBoxModelImmediateAccessFlavor flavor = fr.ralbetor.infobus.InfobusFlavors.UA_COMBOBOXMODEL_IMMEDIATE_AccessFlavor;
            Class dataItemClass;
            if (flavorItemClass == null) {
                try {
                    flavorItemClass = Class.forName("fr.ralbetor.infobus.producers.UaComboBoxModelImmDataItem");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                    }
                }
            dataItemClass = flavorItemClass;
            itprod.addFlavor(flavor, dataItemClass);
            return itprod;
        }

        static Class flavorItemClass;
    }
    // pour la gestion des classes
    static Class unitsGroupClass;
    static Class dCloneableClass;

}
