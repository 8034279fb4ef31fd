/*
 * A bean-style node that holds an N-dimensional interval, arrays of graphic objects, child bags
 * and palettes, plus a type and a name. Every setter asks the vetoable listeners first, assigns
 * the field, then notifies the property listeners. Child bags and palettes are also mirrored as
 * children of a Swing tree node: their setters get a position from getInsertionIndex and pass old
 * and new child nodes to TreeNodeSupport.updateTree, so non-null bags come first and non-null
 * palettes after them. The add and remove methods rebuild the array and hand it to the whole-array
 * setter, while the ...At methods patch one slot in place. clone and setEqualTo make deep copies
 * of the child structure, equals compares it field by field, and a nested support object handles
 * the data-source lifecycle between setDatasAvailable and revokeDatas.
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

/**
 * The class implements the tree-node, data-source, clone and change-support contracts itself and
 * leaves only the concrete class to subclasses, whose name toString shows.
 */
public abstract class GraphicBagImpl implements GraphicBag,fr.ralbetor.java.lang.DCloneable,DataChangedSupport,DPropertyChangeSupport,fr.ralbetor.javax.swing.tree.TreeNodeElement,DataSource {

    public static final String DTD2JAVA_VERSION = "1.0";

    /**
     * The single data-source name returned by the nested support's getObjDataSourceNames; the same
     * array instance is returned on every call.
     */
    protected static final String [] OBJDATASOURCENAMES = new String [] {
        "graphicBags"
         
        
    };

//Properties
    private String type = "Generic";
    /**
     * Stays null until setName is called; equals and setEqualTo treat null as an ordinary value.
     */
    private String name;
    
    /**
     * Replaced through setIntervalND, but setEqualTo updates it in place when both sides already
     * hold one, so anyone holding this reference sees the new values.
     */
    private fr.ralbetor.dimension.impl.IntervalNDImpl intervalND;
    /**
     * Not mirrored in the tree node, unlike graphicBags and gPalettes; null and an empty array are
     * distinct states, and removing the last element leaves null.
     */
    private fr.ralbetor.graphic.impl.GraphicObjectImpl[] graphicObjects;
    /**
     * The tree node of each non-null child is attached under this object's treeNode, ahead of all
     * palette nodes.
     */
    private GraphicBagImpl[] graphicBags;
    /**
     * Palette tree nodes follow all non-null child-bag nodes among treeNode's children.
     */
    private fr.ralbetor.graphic.impl.GPalette[] gPalettes;

//Identifiant/hashCode
    /** nombre d'occurrences créées */
    private static int occNum = 0;
    /** numero de l'occurrence */
    private transient int idNum;
//Composant de propertyChangeSupport
    
    protected transient java.beans.PropertyChangeSupport propertyChangeListeners = new java.beans.PropertyChangeSupport(this);
    /**
     * Consulted first by every setter; a PropertyVetoException from a listener leaves the field
     * unchanged and skips the property event.
     */
    protected transient java.beans.VetoableChangeSupport vetoableChangeListeners = new java.beans.VetoableChangeSupport(this);
//	Composant de treeNode
    
    private transient javax.swing.tree.DefaultMutableTreeNode treeNode = new javax.swing.tree.DefaultMutableTreeNode(this,true);
//	Composant de dataSourceSupport
    
    private transient boolean dataChanged;
    /** gestionnaire des ruban produits par cette classe */
    protected fr.ralbetor.infobus.DataSourceSupport dataSourceSupport;

// Constructors /
    public GraphicBagImpl() {

        // Pre-incremented, so the first instance gets 1; the number is used only by toString.
        idNum = ++occNum;
        // listener de suivi des modifications de l'objet
        fr.ralbetor.application.etat.DataChangedListener listener = new fr.ralbetor.application.etat.DataChangedListener();
        // Field initializers run before the constructor body, so propertyChangeListeners already
        // exists when this tracker is registered.
        addPropertyChangeListener(listener);
    }

    /**
     * Veto, assign, notify is the order every setter here keeps. Vetoable listeners see the old
     * and proposed values, and property listeners run after the assignment, so getType already
     * returns newType inside them.
     */
    public void setType(String newType) throws java.beans.PropertyVetoException {
        String oldtype = type;
        vetoableChangeListeners.fireVetoableChange("type", oldtype, newType);
        type = newType;
        doFirePropertyChange("type", oldtype, newType);

    }

    @Override
    public String getType() {
        return type;
    }
    

    public void setName(String newName) throws java.beans.PropertyVetoException {
        String oldname = name;
        vetoableChangeListeners.fireVetoableChange("name", oldname, newName);
        name = newName;
        doFirePropertyChange("name", oldname, newName);

    }

    public String getName() {
        return name;
    }
    

    /**
     * Stores the reference given, without a copy; null is accepted.
     */
    public void setIntervalND(fr.ralbetor.dimension.impl.IntervalNDImpl interval) throws java.beans.PropertyVetoException {
        fr.ralbetor.dimension.impl.IntervalNDImpl oldintervalND = intervalND;
        vetoableChangeListeners.fireVetoableChange("intervalND", oldintervalND, interval);
        intervalND = interval;
        doFirePropertyChange("intervalND", oldintervalND, interval);

    }

    public fr.ralbetor.dimension.impl.IntervalNDImpl getIntervalND() {
        return intervalND;
    }

    /**
     * Stores the caller's array itself, so later edits through setGraphicObjectsAt change the same
     * array the caller holds.
     */
    public void setGraphicObjects(fr.ralbetor.graphic.impl.GraphicObjectImpl[] graphicObjectsNew) throws java.beans.PropertyVetoException {
        fr.ralbetor.graphic.impl.GraphicObjectImpl[] oldgraphicObjects = graphicObjects;
        vetoableChangeListeners.fireVetoableChange("graphicObjects", oldgraphicObjects, graphicObjectsNew);
        graphicObjects = graphicObjectsNew;
        doFirePropertyChange("graphicObjects", oldgraphicObjects, graphicObjectsNew);

    }

    public fr.ralbetor.graphic.impl.GraphicObjectImpl[] getGraphicObjects() {
        return graphicObjects;
    }

    /**
     * Patches one slot in place. The events carry the old and new elements rather than arrays, and
     * an index outside the array throws ArrayIndexOutOfBoundsException on the read before any
     * listener is called.
     */
    public void setGraphicObjectsAt(fr.ralbetor.graphic.impl.GraphicObjectImpl g, int indx0) throws java.beans.PropertyVetoException {
        fr.ralbetor.graphic.impl.GraphicObjectImpl oldgraphicObjects = graphicObjects[indx0];
        vetoableChangeListeners.fireVetoableChange("graphicObjects", oldgraphicObjects, g);
        graphicObjects[indx0] = g;
        doFirePropertyChange("graphicObjects", oldgraphicObjects, g);

    }

    /**
     * Wraps g in a one-element array, so single and batch appends follow the same path and fire
     * one event pair.
     */
    public void addGraphicObjects(fr.ralbetor.graphic.impl.GraphicObjectImpl g) throws java.beans.PropertyVetoException {
        fr.ralbetor.graphic.impl.GraphicObjectImpl[] gtab = new fr.ralbetor.graphic.impl.GraphicObjectImpl[1];
        gtab[0] = g;
        addGraphicObjects(gtab);
    }

    /**
     * Returns 0 both when the array is null and when it is empty.
     */
    public int getGraphicObjectsLength() {
        int ln = 0;
        if (graphicObjects != null) {
            ln = graphicObjects.length;
        }
        return ln;
    }

    /**
     * Builds a fresh array and passes it to setGraphicObjects, so a veto leaves the current array
     * untouched and one event covers the whole batch. Example: 2 existing plus 3 appended gives
     * length 5, with the old items at 0..1 and the new ones at 2..4.
     */
    public void addGraphicObjects(fr.ralbetor.graphic.impl.GraphicObjectImpl[] g) throws java.beans.PropertyVetoException {
        fr.ralbetor.graphic.impl.GraphicObjectImpl[] oldgraphicObjects = graphicObjects;
        fr.ralbetor.graphic.impl.GraphicObjectImpl[] newgraphicObjects;
        int indxdeb = 0;
        if (oldgraphicObjects != null) {
            indxdeb = oldgraphicObjects.length;

            newgraphicObjects = new fr.ralbetor.graphic.impl.GraphicObjectImpl[indxdeb + g.length];
            System.arraycopy(oldgraphicObjects, 0, newgraphicObjects, 0, indxdeb);
            System.arraycopy(g, 0, newgraphicObjects, indxdeb, g.length);
        } else {
            newgraphicObjects = new fr.ralbetor.graphic.impl.GraphicObjectImpl[g.length];
            System.arraycopy(g, 0, newgraphicObjects, 0, g.length);
        }
        setGraphicObjects(newgraphicObjects);
    }

    /**
     * No bounds check: an index past the end throws ArrayIndexOutOfBoundsException.
     */
    public fr.ralbetor.graphic.impl.GraphicObjectImpl getGraphicObjects(int indx0) {
        return graphicObjects[indx0];
    }

    /**
     * Rebuilds the array without slot indx and passes it to setGraphicObjects. The error message
     * numbers elements from 1, so indx 2 reports element 3.
     */
    public void removeGraphicObjects(int indx) throws fr.ralbetor.application.errtrace.AppliError, java.beans.PropertyVetoException {
        fr.ralbetor.graphic.impl.GraphicObjectImpl[] oldgraphicObjects = graphicObjects;
        fr.ralbetor.graphic.impl.GraphicObjectImpl[] newgraphicObjects = null;
        if (oldgraphicObjects != null) {
            if (indx >= oldgraphicObjects.length) {
                throw new fr.ralbetor.application.errtrace.AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (indx + 1) + " n'existe pas");
            } else if (oldgraphicObjects.length > 1) {
                newgraphicObjects = new fr.ralbetor.graphic.impl.GraphicObjectImpl[oldgraphicObjects.length - 1];
                // Example with length 4 and indx 1: slot 0 is copied first, then old slots 2..3
                // move to new slots 1..2.
                if (indx > 0) {
                    System.arraycopy(oldgraphicObjects, 0, newgraphicObjects, 0, indx);
                }
                if (indx < oldgraphicObjects.length - 1) {
                    System.arraycopy(oldgraphicObjects, indx + 1, newgraphicObjects, indx, oldgraphicObjects.length - indx - 1);
                }
            }
        }
        // Also reached when the property was already null, in which case the setter is called with
        // null again.
        setGraphicObjects(newgraphicObjects);
    }

// Getter / Setter
    public void setGraphicBags(GraphicBagImpl[] g) throws java.beans.PropertyVetoException {
        GraphicBagImpl[] oldgraphicBags = graphicBags;
        vetoableChangeListeners.fireVetoableChange("graphicBags", oldgraphicBags, g);
        // Bags come first among the children, so array position 0 maps to child index 0. The index
        // is computed before the field changes.
        int nodeIndex = getInsertionIndex("graphicBags", 0);
        graphicBags = g;
        doFirePropertyChange("graphicBags", oldgraphicBags, g);
        //Gestion du treeNode
        int oldln = 0, newln = 0;

        int nbNodes = 0;
        if (oldgraphicBags != null) {
            oldln = oldgraphicBags.length;
        }
        if (g != null) {
            newln = g.length;
        }
        int nb, inc, deb, ii;
        int ct;
        // When the array grows or keeps its size, the walk runs upward from 0; when it shrinks, it
        // runs downward from the last old slot. Example: old length 3 and new length 1 give nb 3,
        // inc -1 and slots 2, 1, 0.
        nb = Math.max(oldln, newln);
        inc = (oldln <= newln) ? 1 : -1;
        deb = (inc > 0) ? 0 : nb - 1;
        ii = deb;
        for (ct = 0; ct < nb; ct++) {

            javax.swing.tree.DefaultMutableTreeNode oldNode = null;
            if ((oldgraphicBags != null) && (ii < oldln) && (oldgraphicBags[ii] != null)) {
                oldNode = oldgraphicBags[ii].getTreeNode();
            }
            javax.swing.tree.DefaultMutableTreeNode newNode = null;
            if ((g != null) && (ii < newln) && (g[ii] != null)) {

                newNode = g[ii].getTreeNode();
            }

            // nbNodes counts the new non-null children already handled in this walk, so a null new
            // slot takes no position. Example growing from [a] to [a, null, b]: slot 0 goes to
            // nodeIndex, slot 1 passes no new node, and slot 2 goes to nodeIndex + 1.
            fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "graphicBags", nodeIndex + nbNodes);
            if (newNode != null) {
                nbNodes++;
            }
            ii += inc;
        }

    }
    

    /**
     * Returns the stored array itself; writing into it bypasses the events and the tree update.
     */
    public GraphicBagImpl[] getGraphicBags() {
        return graphicBags;
    }
    

    /**
     * Unlike setGraphicBags, this touches only one tree position. nodeIndex counts the non-null
     * bags before indx0, so [a, null, b] with indx0 2 gives 1.
     */
    public void setGraphicBagsAt(GraphicBagImpl g, int indx0) throws java.beans.PropertyVetoException {
        GraphicBagImpl oldgraphicBags = graphicBags[indx0];
        vetoableChangeListeners.fireVetoableChange("graphicBags", oldgraphicBags, g);
        int nodeIndex = getInsertionIndex("graphicBags", indx0);
        graphicBags[indx0] = g;
        doFirePropertyChange("graphicBags", oldgraphicBags, g);
        //Gestion du treeNode
        javax.swing.tree.DefaultMutableTreeNode oldNode = null;
        if (oldgraphicBags != null) {
            oldNode = oldgraphicBags.getTreeNode();
        }
        javax.swing.tree.DefaultMutableTreeNode newNode = null;
        if (g != null) {
            newNode = g.getTreeNode();
        }
        fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "graphicBags", nodeIndex);
    }
    

    /**
     * Uses the same one-element wrapping as addGraphicObjects, so the tree update runs through
     * setGraphicBags.
     */
    public void addGraphicBags(GraphicBagImpl g) throws java.beans.PropertyVetoException {
        GraphicBagImpl[] gtab = new GraphicBagImpl[1];
        gtab[0] = g;
        addGraphicBags(gtab);
    }
    

    public int getGraphicBagsLength() {
        int ln = 0;
        if (graphicBags != null) {
            ln = graphicBags.length;
        }
        return ln;
    }
    

    /**
     * Appended bags land after the existing ones, and setGraphicBags then re-pairs every slot, so
     * the existing children are passed to updateTree again along with the new ones.
     */
    public void addGraphicBags(GraphicBagImpl[] g) throws java.beans.PropertyVetoException {
        GraphicBagImpl[] oldgraphicBags = graphicBags;
        GraphicBagImpl[] newgraphicBags;
        int indxdeb = 0;
        if (oldgraphicBags != null) {
            indxdeb = oldgraphicBags.length;
            newgraphicBags = new GraphicBagImpl[indxdeb + g.length];
            System.arraycopy(oldgraphicBags, 0, newgraphicBags, 0, indxdeb);
            System.arraycopy(g, 0, newgraphicBags, indxdeb, g.length);
        } else {
            newgraphicBags = new GraphicBagImpl[g.length];
            System.arraycopy(g, 0, newgraphicBags, 0, g.length);
        }
        setGraphicBags(newgraphicBags);
    }
    

    public GraphicBagImpl getGraphicBags(int indx0) {
        return graphicBags[indx0];
    }
    

    /**
     * Follows the same rebuilding rules as removeGraphicObjects: the remaining bags shift down one
     * slot, and removing the last one leaves null. setGraphicBags then reconciles the tree from
     * the shifted array.
     */
    public void removeGraphicBags(int indx) throws fr.ralbetor.application.errtrace.AppliError, java.beans.PropertyVetoException {
        GraphicBagImpl[] oldgraphicBags = graphicBags;
        GraphicBagImpl[] newgraphicBags = null;
        if (oldgraphicBags != null) {
            if (indx >= oldgraphicBags.length) {
                throw new fr.ralbetor.application.errtrace.AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (indx + 1) + " n'existe pas");
            } else {
                if (oldgraphicBags.length > 1) {                newgraphicBags = new GraphicBagImpl[oldgraphicBags.length - 1];
                    if (indx > 0) {
                        System.arraycopy(oldgraphicBags, 0, newgraphicBags, 0, indx);
                    }
                    if (indx < oldgraphicBags.length - 1) {
                        System.arraycopy(oldgraphicBags, indx + 1, newgraphicBags, indx, oldgraphicBags.length - indx - 1);
                    }
                }
            }
        }
        setGraphicBags(newgraphicBags);
    }
    

    /**
     * Does the same reconciliation as setGraphicBags, but the positions start after all non-null
     * child bags.
     */
    public void setGPalettes(fr.ralbetor.graphic.impl.GPalette[] g) throws java.beans.PropertyVetoException {
        fr.ralbetor.graphic.impl.GPalette[] oldgPalettes = gPalettes;
        vetoableChangeListeners.fireVetoableChange("gPalettes", oldgPalettes, g);
        // With indexVar 0 this is the count of non-null bags, so bags [a, null, b] put the first
        // palette at child index 2.
        int nodeIndex = getInsertionIndex("gPalettes", 0);
        gPalettes = g;
        doFirePropertyChange("gPalettes", oldgPalettes, g);
        //Gestion du treeNode
        int oldln = 0, newln = 0;

        int nbNodes = 0;
        if (oldgPalettes != null) {
            oldln = oldgPalettes.length;
        }
        if (g != null) {
            newln = g.length;
        }
        int nb, inc, deb, ii;
        int ct;
        nb = Math.max(oldln, newln);
        inc = (oldln <= newln) ? 1 : -1;
        deb = (inc > 0) ? 0 : nb - 1;
        ii = deb;
        for (ct = 0; ct < nb; ct++) {

            javax.swing.tree.DefaultMutableTreeNode oldNode = null;
            if ((oldgPalettes != null) && (ii < oldln) && (oldgPalettes[ii] != null)) {
                oldNode = oldgPalettes[ii].getTreeNode();
            }
            javax.swing.tree.DefaultMutableTreeNode newNode = null;
            if ((g != null) && (ii < newln) && (g[ii] != null)) {

                newNode = g[ii].getTreeNode();
            }

            fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "gPalettes", nodeIndex + nbNodes);
            if (newNode != null) {
                nbNodes++;
            }
            ii += inc;
        }

    }
    

    public fr.ralbetor.graphic.impl.GPalette[] getGPalettes() {
        return gPalettes;
    }
    

    /**
     * nodeIndex is the non-null bag count plus the number of non-null palettes before indx0.
     */
    public void setGPalettesAt(fr.ralbetor.graphic.impl.GPalette g, int indx0) throws java.beans.PropertyVetoException {
        fr.ralbetor.graphic.impl.GPalette oldgPalettes = gPalettes[indx0];
        vetoableChangeListeners.fireVetoableChange("gPalettes", oldgPalettes, g);
        int nodeIndex = getInsertionIndex("gPalettes", indx0);
        gPalettes[indx0] = g;
        doFirePropertyChange("gPalettes", oldgPalettes, g);
        //Gestion du treeNode
        javax.swing.tree.DefaultMutableTreeNode oldNode = null;
        if (oldgPalettes != null) {
            oldNode = oldgPalettes.getTreeNode();
        }
        javax.swing.tree.DefaultMutableTreeNode newNode = null;
        if (g != null) {
            newNode = g.getTreeNode();
        }
        fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "gPalettes", nodeIndex);
    }
    

    public void addGPalettes(fr.ralbetor.graphic.impl.GPalette g) throws java.beans.PropertyVetoException {
        fr.ralbetor.graphic.impl.GPalette[] gtab = new fr.ralbetor.graphic.impl.GPalette[1];
        gtab[0] = g;
        addGPalettes(gtab);
    }
    

    public int getGPalettesLength() {
        int ln = 0;
        if (gPalettes != null) {
            ln = gPalettes.length;
        }
        return ln;
    }
    

    /**
     * Follows the same append rule as addGraphicObjects; a veto from setGPalettes leaves both the
     * array and the tree unchanged, because the tree is updated only after the veto step.
     */
    public void addGPalettes(fr.ralbetor.graphic.impl.GPalette[] g) throws java.beans.PropertyVetoException {
        fr.ralbetor.graphic.impl.GPalette[] oldgPalettes = gPalettes;
        fr.ralbetor.graphic.impl.GPalette[] newgPalettes;
        int indxdeb = 0;
        if (oldgPalettes != null) {
            indxdeb = oldgPalettes.length;
            newgPalettes = new fr.ralbetor.graphic.impl.GPalette[indxdeb + g.length];
            System.arraycopy(oldgPalettes, 0, newgPalettes, 0, indxdeb);
            System.arraycopy(g, 0, newgPalettes, indxdeb, g.length);
        } else {
            newgPalettes = new fr.ralbetor.graphic.impl.GPalette[g.length];
            System.arraycopy(g, 0, newgPalettes, 0, g.length);
        }
        setGPalettes(newgPalettes);
    }
    

    public fr.ralbetor.graphic.impl.GPalette getGPalettes(int indx0) {
        return gPalettes[indx0];
    }
    

    /**
     * Applies the removal rules of removeGraphicBags to palettes.
     */
    public void removeGPalettes(int indx) throws fr.ralbetor.application.errtrace.AppliError, java.beans.PropertyVetoException {
        fr.ralbetor.graphic.impl.GPalette[] oldgPalettes = gPalettes;
        fr.ralbetor.graphic.impl.GPalette[] newgPalettes = null;
        if (oldgPalettes != null) {
            if (indx >= oldgPalettes.length) {
                throw new fr.ralbetor.application.errtrace.AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (indx + 1) + " n'existe pas");
            } else {
                if (oldgPalettes.length > 1) {                newgPalettes = new fr.ralbetor.graphic.impl.GPalette[oldgPalettes.length - 1];
                    if (indx > 0) {
                        System.arraycopy(oldgPalettes, 0, newgPalettes, 0, indx);
                    }
                    if (indx < oldgPalettes.length - 1) {
                        System.arraycopy(oldgPalettes, indx + 1, newgPalettes, indx, oldgPalettes.length - indx - 1);
                    }
                }
            }
        }
        setGPalettes(newgPalettes);
    }

// PropertyChange  
    @Override
    public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener l) {
        propertyChangeListeners.addPropertyChangeListener(l);
    }

    @Override
    public synchronized void addPropertyChangeListener(String propertyName, java.beans.PropertyChangeListener l) {
        propertyChangeListeners.addPropertyChangeListener(propertyName, l);
    }

    @Override
    public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(l);
    }

    @Override
    public synchronized void removePropertyChangeListener(String propertyName, java.beans.PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(propertyName, l);
    }

    /**
     * True when any listener is registered for propertyName, counting listeners added for all
     * properties.
     */
    public synchronized boolean hasListeners(String propertyName) {
        return propertyChangeListeners.hasListeners(propertyName);
    }

    /**
     * These public overloads fire directly through the support, with no veto step and no field
     * change.
     */
    public void firePropertyChange(java.beans.PropertyChangeEvent evt) {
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

// vetoableChange
    public synchronized void addVetoableChangeListener(java.beans.VetoableChangeListener l) {
        // Listeners registered here are asked before every setter assigns; this class offers no
        // per-property variant.
        vetoableChangeListeners.addVetoableChangeListener(l);
    }

    public synchronized void removeVetoableChangeListener(java.beans.VetoableChangeListener l) {
        vetoableChangeListeners.removeVetoableChangeListener(l);
    }

// firePropertyChange de la classe
    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
        // Boxes the ints so that every change ends in the Object overload below.
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }

    protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    // Ce doFirePropertyChange ne doit avoir comme paramatere que des valeurs
    // objets !!
    protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {

        // Every setter funnels through here, so a subclass override sees each property event of
        // this class except the one from setDataChanged, which fires directly.
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    
    @Override
    public javax.swing.tree.DefaultMutableTreeNode getTreeNode() {
        // Created once per instance in the field initializer with this object as its user object;
        // clone gives the copy its own node.
        return treeNode;
    }

    /**
     * Retourne l'objet GraphicBagImpl, ancêtre de te.
     **/
    public static GraphicBagImpl getGraphicBagImpl(fr.ralbetor.javax.swing.tree.TreeNodeElement te) {
        // getUserObjectPath lists user objects from the root down to te's own node, so the
        // backward loop finds the nearest enclosing GraphicBagImpl. te itself counts if it is one,
        // and null is returned when none is on the path.
        javax.swing.tree.DefaultMutableTreeNode tn = te.getTreeNode();
        Object[] path = tn.getUserObjectPath();
        for (int i = path.length - 1; i >= 0; i--) {
            if (path[i] instanceof GraphicBagImpl) {
                return (GraphicBagImpl) path[i];
            }
        }
        return null;
    }

    /** Determination de l'index du noeud à insérer. */
    protected int getInsertionIndex(String nomVar, int indexVar) {
        // Child order under treeNode is non-null bags, then non-null palettes, so the index is the
        // count of non-null entries before the requested slot. Example with bags [a, null, b] and
        // palettes [p, q]: ("graphicBags", 2) gives 1, ("gPalettes", 1) gives 3, and any other
        // name gives 4.
        int index = 0;
        // Les variables de type tableau doivent rester grouper au debut !
        if (nomVar.equals("graphicBags")) {
            if (graphicBags != null) {
                for (int i = 0; i < graphicBags.length && i < indexVar; i++) {
                    if (graphicBags[i] != null) {
                        index++;
                    }
                }
            }
            return index;
        }
        // Reached only for names other than graphicBags, so every non-null bag precedes the slot.
        if (graphicBags != null) {
            for (int i = 0; i < graphicBags.length; i++) {
                if (graphicBags[i] != null) {
                    index++;
                }
            }
        }
        if (nomVar.equals("gPalettes")) {
            if (gPalettes != null) {
                for (int i = 0; i < gPalettes.length && i < indexVar; i++) {
                    if (gPalettes[i] != null) {
                        index++;
                    }
                }
            }
            return index;
        }
        if (gPalettes != null) {
            for (int i = 0; i < gPalettes.length; i++) {
                if (gPalettes[i] != null) {
                    index++;
                }
            }
        }
        // Any other name falls through to the count of all non-null bags and palettes.
        return index;
    }

    /**
     * clone 
     **/
    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            GraphicBagImpl leclone;
            // super.clone copies fields one by one, so the listener supports and the tree node
            // would still belong to the source; the next lines replace them. Fields not reassigned
            // below, such as type, name, idNum and dataChanged, keep the source's values.
            leclone = (GraphicBagImpl) super.clone();
            leclone.propertyChangeListeners = new java.beans.PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners = new java.beans.VetoableChangeSupport(leclone);
            leclone.treeNode = new javax.swing.tree.DefaultMutableTreeNode(leclone, true);
            // The copy gets a fresh tracking listener but none of the source's other property or
            // vetoable listeners.
            leclone.propertyChangeListeners.addPropertyChangeListener(new fr.ralbetor.application.etat.DataChangedListener());

            if (intervalND != null) {
                // The interval is cloned rather than shared.
                leclone.intervalND = (fr.ralbetor.dimension.impl.IntervalNDImpl) intervalND.clone();
            }

            if (graphicObjects != null) {
                leclone.graphicObjects = new fr.ralbetor.graphic.impl.GraphicObjectImpl[graphicObjects.length];
                for (int i = 0; i < graphicObjects.length; i++) {
                    // Graphic objects are cloned but, as elsewhere, not attached to the tree.
                    leclone.graphicObjects[i] = (fr.ralbetor.graphic.impl.GraphicObjectImpl) graphicObjects[i].clone();
                }
            }

            if (graphicBags != null) {
                leclone.graphicBags = new GraphicBagImpl[graphicBags.length];
                for (int i = 0; i < graphicBags.length; i++) {
                    leclone.graphicBags[i] = (GraphicBagImpl) graphicBags[i].clone();
                    // Each cloned bag's node is attached as its slot is filled; getInsertionIndex
                    // on the copy counts the non-null bags already placed before slot i.
                    fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(leclone.treeNode, null, leclone.graphicBags[i].getTreeNode(), "graphicBags", leclone.getInsertionIndex("graphicBags", i));
                }
            }

            if (gPalettes != null) {
                leclone.gPalettes = new fr.ralbetor.graphic.impl.GPalette[gPalettes.length];
                for (int i = 0; i < gPalettes.length; i++) {
                    leclone.gPalettes[i] = (fr.ralbetor.graphic.impl.GPalette) gPalettes[i].clone();
                    // Palettes are attached after the bag loop, so their positions already include
                    // every non-null cloned bag.
                    fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(leclone.treeNode, null, leclone.gPalettes[i].getTreeNode(), "gPalettes", leclone.getInsertionIndex("gPalettes", i));
                }
            }

            return leclone;
        } catch (CloneNotSupportedException ce) {
            // The failure is reported through AppliError and then rethrown to the caller.
            new fr.ralbetor.application.errtrace.AppliError(ce).processException();
            throw ce;
        }
    }

    /**
     * hashCode 
     **/
    @Override
    public int hashCode() {
        // Every call throws, so instances cannot serve as keys in hash-based maps or sets even
        // though equals is overridden.
        throw new RuntimeException("hashCode undefined !");
    }

    /**
     * Test d'égalité. 
     **/
    @Override
    public boolean equals(Object obj) {

        // Compares the structure deeply: intervalND, each graphic object, each child bag
        // recursively, each palette, then type and name. Listeners, tree nodes, idNum and
        // dataChanged play no part.
        if (this == obj) {
            return true;
        }

        // Any GraphicBagImpl subclass is accepted, so instances of two different subclasses with
        // equal fields compare equal.
        if (!(obj != null && obj instanceof GraphicBagImpl)) {
            return false;
        }

        if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(GraphicBagImpl.class.getSuperclass())) {
            if (!super.equals(obj)) {
                return false;
            }
        }

        GraphicBagImpl o = (GraphicBagImpl) obj;

        if (intervalND == null) {
            if (o.intervalND != null) {
                return false;
            }
        } else if (!intervalND.equals(o.intervalND)) {
            return false;
        }

        if (graphicObjects == null) {
            if (o.graphicObjects != null) {
                return false;
            }
        } else {
            if (o.graphicObjects == null) {
                return false;
            }

            // Arrays of different lengths differ, and a null slot matches only a null slot.
            if (graphicObjects.length != o.graphicObjects.length) {
                return false;
            }

            for (int i = 0; i < graphicObjects.length; i++) {
                if (graphicObjects[i] == null) {
                    if (o.graphicObjects[i] != null) {
                        return false;
                    }
                } else if (!graphicObjects[i].equals(o.graphicObjects[i])) {
                    return false;
                }
            }
        }

        if (graphicBags == null) {
            if (o.graphicBags != null) {
                return false;
            }
        } else {
            if (o.graphicBags == null) {
                return false;
            }

            if (graphicBags.length != o.graphicBags.length) {
                return false;
            }

            // Recurses into child bags, so the cost grows with the size of the whole subtree.
            for (int i = 0; i < graphicBags.length; i++) {
                if (graphicBags[i] == null) {
                    if (o.graphicBags[i] != null) {
                        return false;
                    }
                } else if (!graphicBags[i].equals(o.graphicBags[i])) {
                    return false;
                }
            }
        }

        if (gPalettes == null) {
            if (o.gPalettes != null) {
                return false;
            }
        } else {
            if (o.gPalettes == null) {
                return false;
            }

            if (gPalettes.length != o.gPalettes.length) {
                return false;
            }

            for (int i = 0; i < gPalettes.length; i++) {
                if (gPalettes[i] == null) {
                    if (o.gPalettes[i] != null) {
                        return false;
                    }
                } else if (!gPalettes[i].equals(o.gPalettes[i])) {
                    return false;
                }
            }
        }

        if (type == null) {
            if (o.type != null) {
                return false;
            }
        } else if (!type.equals(o.type)) {
            return false;
        }

        if (name == null) {
            if (o.name != null) {
                return false;
            }
        } else if (!name.equals(o.name)) {
            return false;
        }

        return true;
    }
    /**
     * setValeurs 
     **/
    public void setEqualTo(Object objclone) {

        try {
            // Copies o's state into this object through the setters, so each change can be vetoed
            // and fires its event. A ClassCastException is thrown if objclone is not a
            // GraphicBagImpl.
            GraphicBagImpl o = (GraphicBagImpl) objclone;

            if (intervalND == null) {
                if (o.intervalND != null) {
                    // When this side has no interval, a new one is made through the factory and
                    // filled from o's, rather than sharing o's instance.
                    fr.ralbetor.dimension.impl.IntervalNDImpl c = fr.ralbetor.dimension.impl.ImplFactory.createIntervalNDImpl();
                    c.setEqualTo(o.intervalND);
                    setIntervalND(c);
                }
            } else if (o.intervalND == null) {
                setIntervalND(null);
            } else {
                // Both sides hold an interval, so it is updated in place and setIntervalND is not
                // called.
                intervalND.setEqualTo(o.intervalND);
            }

            if (o.graphicObjects == null) {
                setGraphicObjects(null);
            } else {
                // Arrays are always rebuilt from factory-made copies and never shared with o, so
                // the tree reconciliation in setGraphicBags and setGPalettes runs with fresh child
                // nodes.
                fr.ralbetor.graphic.impl.GraphicObjectImpl[] newO = new fr.ralbetor.graphic.impl.GraphicObjectImpl[o.graphicObjects.length];
                for (int i = 0; i < o.graphicObjects.length; i++) {
                    fr.ralbetor.graphic.impl.GraphicObjectImpl c = fr.ralbetor.graphic.impl.ImplFactory.createGraphicObjectImpl();
                    c.setEqualTo(o.graphicObjects[i]);
                    newO[i] = c;
                }
                setGraphicObjects(newO);
            }

            if (o.graphicBags == null) {
                setGraphicBags(null);
            } else {
                GraphicBagImpl[] newO = new GraphicBagImpl[o.graphicBags.length];
                for (int i = 0; i < o.graphicBags.length; i++) {
                    GraphicBagImpl c = fr.ralbetor.graphic.impl.ImplFactory.createGraphicBagImpl();
                    c.setEqualTo(o.graphicBags[i]);
                    newO[i] = c;
                }
                setGraphicBags(newO);
            }

            if (o.gPalettes == null) {
                setGPalettes(null);
            } else {
                fr.ralbetor.graphic.impl.GPalette[] newO = new fr.ralbetor.graphic.impl.GPalette[o.gPalettes.length];
                for (int i = 0; i < o.gPalettes.length; i++) {
                    fr.ralbetor.graphic.impl.GPalette c = fr.ralbetor.graphic.impl.ImplFactory.createGPalette();
                    c.setEqualTo(o.gPalettes[i]);
                    newO[i] = c;
                }
                setGPalettes(newO);
            }

            setType(o.type);
            setName(o.name);
            // gestion du DataChanged
            setDataChanged(o.isDataChanged());

        } // end traitement normal
        catch (java.beans.PropertyVetoException pe) {
            // A veto stops the copy at the vetoed property. Earlier properties keep their new
            // values, later ones (including the dataChanged flag) are left as they were, and the
            // veto is only reported.
            new fr.ralbetor.application.errtrace.AppliError(pe).processException();
        }
    }
    

    /**
     * Returns true for the six properties that equals compares; any other name, such as
     * dataChanged, gives false.
     */
    public boolean isEqualProperty(String propertyname) {

        if ("intervalND".equals(propertyname)) {
            return true;
        }
        if ("graphicObjects".equals(propertyname)) {
            return true;
        }
        if ("graphicBags".equals(propertyname)) {
            return true;
        }
        if ("gPalettes".equals(propertyname)) {
            return true;
        }
        if ("type".equals(propertyname)) {
            return true;
        }
        if ("name".equals(propertyname)) {
            return true;
        }

        return false;
    }
    
    /* fr.ralbetor.application.etat.DataChangedSupport implementation */

    /**
    * Spécifie si les datas ont été modifiées.
    */
    public boolean isDataChanged() {
        return dataChanged;
    }

    public boolean getDataChanged() {
        return isDataChanged();	
    }

    public void setDataChanged(boolean b) {
        // The boxed Booleans are never null, so the support sends no event when the flag keeps its
        // value.
        Boolean oldb = Boolean.valueOf(dataChanged);
        dataChanged = b;
        propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(dataChanged));
    }
    

    /** fr.ralbetor.infobus.DataSource implementation */
    public void setDatasAvailable(fr.ralbetor.infobus.DDataProducer prod) throws fr.ralbetor.application.errtrace.AppliException {
        // A second call without revokeDatas in between throws IllegalStateException, so calls must
        // alternate with revokeDatas.
        if (dataSourceSupport != null) {
            throw new IllegalStateException("revoke non fait");
        }
        // Reached only with the field null, so unless a subclass overrides it,
        // createDataSourceSupport builds a new GraphicBagImplDataSourceSupport here.
        dataSourceSupport = createDataSourceSupport();
        dataSourceSupport.setDatasAvailable(prod);
    }

    public void revokeDatas() throws fr.ralbetor.application.errtrace.AppliException {
        if (dataSourceSupport == null) {
            return;
        }
        try {
            dataSourceSupport.revokeDatas();
        } finally {
            // Cleared in finally, so setDatasAvailable can be called again even after a failing
            // revoke.
            dataSourceSupport = null;
        }
    }

    protected fr.ralbetor.infobus.DataSourceSupport createDataSourceSupport() {
        // Protected so subclasses can supply another support; this version reuses an existing one
        // if present.
        if (dataSourceSupport != null) {
            return dataSourceSupport;
        }
        return new GraphicBagImplDataSourceSupport();
    }

    public boolean isDatasAvailable() {
        if (dataSourceSupport == null) {
            // False before setDatasAvailable and after revokeDatas.
            return false;
        }
        return dataSourceSupport.isDatasAvailable();
    }

    /** gestionnaire des ruban produits par cette classe */
    protected class GraphicBagImplDataSourceSupport extends fr.ralbetor.infobus.DataSourceSupport {

        protected GraphicBagImplDataSourceSupport() {
            // Binds the support to the enclosing object as its data source.
            super(GraphicBagImpl.this);
        }

        protected String[] getObjDataSourceNames() {
            return OBJDATASOURCENAMES;
        }

        // initialise les actions Generales associées
        protected fr.ralbetor.javax.swing.DAbstractAction[] getActionsGenerales() {
            // General actions come from the enclosing object only when a subclass also implements
            // ObjActionDescriptor; otherwise null is returned.
            if (GraphicBagImpl.this instanceof fr.ralbetor.application.objet.ObjActionDescriptor) {
                return ((fr.ralbetor.application.objet.ObjActionDescriptor) GraphicBagImpl.this).getActionsGenerales();
            }
            return null;
        }

        /**
         * aucun producteur d'items
         */
        protected java.util.ArrayList createItemProducers() {
            return null;
        }
    }
    
    
    @Override
    public String toString() {

        // getClass gives the concrete subclass name, so the third instance created prints that
        // name followed by @3. A clone prints the same text as its source, because clone does not
        // reassign idNum.
        return this.getClass().getName() + "@" + Integer.toString(idNum);
    }

}
