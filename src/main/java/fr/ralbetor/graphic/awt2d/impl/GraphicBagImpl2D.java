package fr.ralbetor.graphic.awt2d.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjDataProducer;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.implextend.GraphicBagImplEx;
import fr.ralbetor.ibviewer.DefaultGetComponentSupport;
import fr.ralbetor.ibviewer.IbImmediateDataItem;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Remarque :
 * ----------------------------------------------------------------------------------------------------
 * (info) System.arraycopy ( src, srcPos, dest, destPos, length )
 * ----------------------------------------------------------------------------------------------------
 * (param) ( src : array - tableau source )
 * (param) ( srcPos : int - indice dans la table source.)
 * (param) ( dest : array - tableau destination )
 * (param) ( destPos : int - indice dans la table de destination.)
 * (param) ( length : int - le nombre d'elements copies )
 * ----------------------------------------------------------------------------------------------------
 */
public abstract class GraphicBagImpl2D  extends GraphicBagImplEx  implements  GraphicBag,fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport, TreeNodeElement, ObjEditor ,  ObjDataProducer {
    /** <b>(aspect java)</b> numero de version de DTD . */
    public static final String DTD2JAVA_VERSION = "1.0";

    /**
     * <b>(aspect java)</b> nom de la classe du support de panneau de saisie.<br>
     */
    public static final String EDITORSUPPORT = "fr.ralbetor.ibviewer.DefaultGetComponentSupport";

    /**
     * <b>(aspect java)</b> description des boutons et des donnees du panneau de saisie.<br>
     */
    protected static final DefaultGetComponentSupport.ItemSpec[] GRAPHICBAGIMPL2DeditorItemList = {
            new DefaultGetComponentSupport.ItemSpec("type", IbImmediateDataItem.class)
    };

    /**
     * <b>(aspect java)</b> proprietaires de donnees en couche racine.<br>
     * attribut : "layer2Ds"
     * DTD java:version=$DTD2JAVA_VERSION$
     * -DTD
     **/
    protected static final String[] GRAPHICBAGIMPL2DObjDataProducerNames = {"layer2Ds"};

    /**
     * <b>(aspect java)</b> donnee du ImmediateDataItem.<br>
     * attribut : "type"
     * DTD java:version=$DTD2JAVA_VERSION$
     * (mem)[String = "Awt2d"]
     * -DTD
     **/
    private String type = "Awt2d";

    /**
     * attribut : "layer2Ds"
     * DTD java:version=1.0
     * -DTD
     */
    private LayerImpl2D[] layer2Ds;

    private static int occNum = 0;

    private transient int idNum;

    /** <b>(aspect bean)</b> gestionnaire d'abonnements de changement de propriete<br>
     * -DTD(isBeansAspect)-
     */
    protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);

    /** <b>(aspect bean)</b> gestionnaire d'abonnements de changement de propriété veto.<br>
     * -DTD(isBeansAspect)-
     */
    protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);


    /**
     * element de model graphique pour les arbres de swing<br>
     * (tdi) object=this, etat=true, sonpere=null
     * -(tdi)
     */
    private transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, true);

    /**
     * attribut : "dataChanged"
     * (aspect state): donnees modifiees
     * DTD java:version=$DTD2JAVA_VERSION$
     * -DTD
     **/
    private transient boolean dataChanged;

    /**
     * <b>(aspect java)</b> classe du ObjEditorSupport<br>
     * attribut : "DTD2Java_EDITORSUPPORT"
     */
    protected String editorSupport = "fr.ralbetor.ibviewer.DefaultGetComponentSupport";

    /**
     * <b>(aspect java)</b> ObjEditorSupport<br>
     */
    protected DefaultGetComponentSupport componentEditorSupport;

    public GraphicBagImpl2D()  {
        super();
        // occNum is a static counter shared by every instance and is not synchronized. idNum is
        // used only in toString to tell instances apart.
        idNum = ++occNum;
        DataChangedListener dataChangedListener = new DataChangedListener();
        // Every instance listens to its own property changes from construction on. A clone gets
        // its own support objects and listener in clone.
        this.addPropertyChangeListener(dataChangedListener);
    }
    /*
    ---------------------------------------------------------------------------------------------
    (mem)methodes d'acces a la propriete
    ---------------------------------------------------------------------------------------------
    */

    /**
     <p>Methode d'acces a la propriete type.</p>
     @param s - type
     */
    @Override
    public void setType(String s)  throws PropertyVetoException  {
        String oldtype = this.type;
        // The veto comes first. If it is refused, type keeps its old value and no change event is
        // sent.
        this.vetoableChangeListeners.fireVetoableChange("type", oldtype, s);
        this.type = s;
        doFirePropertyChange("type", oldtype, s);
    }
    /**
     <p>Methode d'acces a la propriete type.</p>
     @return java.lang.String - type
     */
    @Override
    public String getType()  {
        return this.type;
    }

    /**
     * <p>Methode d'acces a la propriete des layer2Ds.</p>
     * <p>VetoException interne.</p>
     *
     * @param l - LayerImpl2D[]
     */
    public void setLayer2Ds(LayerImpl2D[] l) throws PropertyVetoException {
        LayerImpl2D[] oldlayer2Ds = this.layer2Ds;
        // Vetoes are asked before any state changes. A PropertyVetoException leaves layer2Ds and
        // the tree untouched.
        vetoableChangeListeners.fireVetoableChange("layer2Ds", oldlayer2Ds, l);
        // Computed before the field is replaced. With index 0 this always returns 0, because the
        // loop in getInsertionIndex never runs.
        int nodeIndex = getInsertionIndex("layer2Ds",0);
        // Stores the caller's array itself, with no copy. Later writes through setLayer2DsAt
        // therefore change that array too.
        this.layer2Ds = l;
        doFirePropertyChange("layer2Ds",oldlayer2Ds,l);
        // gestion des extremites de la serie
        int oldln = 0;
        int newln = 0;
        int nbNodes = 0;
        if (oldlayer2Ds!=null) oldln = oldlayer2Ds.length;
        if (l!=null) newln = l.length;
        int nb = Math.max(oldln,newln);
        int inc = (oldln<=newln) ? 1 : -1;
        int deb = (inc > 0) ? 0 : nb-1;
        // Walks both arrays in step. When the array grows or keeps its length it goes upward from
        // 0, and when it shrinks it goes downward from nb-1. For example, going from 3 layers to 1
        // visits indices 2, 1 and 0, so the surplus tree nodes are dealt with from the end first.
        for (int ii=deb,ct=0; ct < nb; ii+=inc,ct++) {
            DefaultMutableTreeNode  oldNode = null;
            // positionnement dans les tables anciennes ou nouvelles
            if (oldlayer2Ds!=null && ii<oldln && oldlayer2Ds[ii]!=null)  oldNode = oldlayer2Ds[ii].getTreeNode();
            DefaultMutableTreeNode  newNode = null;
            // Same rule for the new array: a null entry gives no node.
            if (l!=null && ii<newln && l[ii]!=null)  newNode = l[ii].getTreeNode();
            // The tree position is the count of nodes still in the tree before this slot: the new
            // nodes already placed when walking upward, the old non-null entries when walking
            // downward. A null layer therefore takes no position in the tree.
            int pos = nodeIndex + ((inc > 0) ? nbNodes : countLayers(oldlayer2Ds, ii));
            fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(this.getTreeNode(), oldNode, newNode, "layer2Ds", pos);
            if (newNode != null) nbNodes++;
        }
    }

    private static int countLayers(LayerImpl2D[] t, int end) {
        int n = 0;
        for (int i = 0; t != null && i < end && i < t.length; i++) {
            if (t[i] != null) n++;
        }
        return n;
    }

    /**
     * <p>Methode d'acces a la propriete des layer2Ds.</p>
     *
     * @return LayerImpl2D[]
     */
    public LayerImpl2D[] getLayer2Ds() {
        return this.layer2Ds;
    }

    /**
     * <p>setLayer2DsAt : Methode d'acces au layer2D en position indx0 :
     * (- DTD(isBeansAspect,isIndexed))</p>
     * <p>VetoException interne.</p>
     *
     * @param l - LayerImpl2D
     * @param indx0  - int
     */
    public void setLayer2DsAt(LayerImpl2D l, int indx0) throws PropertyVetoException {
        // Throws NullPointerException when layer2Ds is null, and ArrayIndexOutOfBoundsException
        // when indx0 is outside 0..length-1, before any listener is told.
        LayerImpl2D oldlayer2Ds = this.layer2Ds[indx0];
        vetoableChangeListeners.fireVetoableChange("layer2Ds", oldlayer2Ds, l);
        // Counts the non-null layers before indx0, giving the child position in the tree. It is
        // taken before the slot is overwritten.
        int nodeIndex = getInsertionIndex("layer2Ds",indx0);
        this.layer2Ds[indx0] = l;
        doFirePropertyChange("layer2Ds",oldlayer2Ds,l);
        // repositionnement dans les tables
        DefaultMutableTreeNode  oldNode = null;
        if (oldlayer2Ds!=null)  oldNode = oldlayer2Ds.getTreeNode();
        DefaultMutableTreeNode  newNode = null;
        if (l!=null)  newNode = l.getTreeNode();
        fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(this.getTreeNode(), oldNode, newNode, "layer2Ds", nodeIndex);
    }

    /**
     * <p>addLayer2Ds : Methode d'ajout en fin d'un layer2D.</p>
     * <p>VetoException interne.</p>
     *
     * @param l - LayerImpl2D
     */
    public void addLayer2Ds(LayerImpl2D l) throws PropertyVetoException {
        LayerImpl2D[] ltab = new LayerImpl2D[1];
        ltab[0] = l;
        addLayer2Ds(ltab);
    }

    /**
     * <p>getLayer2DsLength : nombre de layer2Ds.</p>
     *
     * @return int
     */
    public int getLayer2DsLength() {
        int ln = 0;
        if (this.layer2Ds != null) {
            ln = this.layer2Ds.length;
        }
        return (ln);
    }

    /**
     * <p>addLayer2Ds : Methode d'ajout en fin des l .
     * <p>VetoException interne.</p>
     *
     * @param l - LayerImpl2D[]
     */
    public void addLayer2Ds(LayerImpl2D[] l) throws PropertyVetoException {
        LayerImpl2D[] oldlayer2Ds = this.layer2Ds;
        LayerImpl2D[] newlayer2Ds;
        int indxdeb = 0;

        if (oldlayer2Ds != null) {
            indxdeb = oldlayer2Ds.length;
            // Appends after the existing layers. For example, 2 old layers plus 3 new ones gives
            // an array of 5, with the new ones at indices 2 to 4. A null l throws
            // NullPointerException.
            newlayer2Ds = new LayerImpl2D[indxdeb + l.length];
            System.arraycopy(oldlayer2Ds, 0, newlayer2Ds, 0, indxdeb);
            System.arraycopy(l, 0, newlayer2Ds, indxdeb, l.length);
        } else {
            newlayer2Ds = new LayerImpl2D[l.length];
            System.arraycopy(l, 0, newlayer2Ds, 0, l.length);
        }
        // Goes through setLayer2Ds so that vetoes, change events and tree updates apply to the
        // whole appended array.
        setLayer2Ds(newlayer2Ds);
    }

    /**
     * <p>getLayer2Ds : Methode d'acces au layer2D en position .
     * (- DTD(isBeansAspect,isIndexed))</p>
     *
     * @param indx0 - int
     * @return LayerImpl2D
     */
    public LayerImpl2D getLayer2Ds(int indx0) {
        return (this.layer2Ds[indx0]);
    }


    /**
     * <p>removeLayer2Ds : Methode de suppression en position.</p>
     * <p>VetoException interne.</p>
     *
     * @param indx  - int
     */

    public void removeLayer2Ds(int indx) throws AppliError, PropertyVetoException {
        LayerImpl2D[] oldlayer2Ds = this.layer2Ds;
        LayerImpl2D[] newlayer2Ds = null;
        if (oldlayer2Ds != null) {
            // Only the upper bound is checked. A negative indx reaches System.arraycopy and throws
            // an exception there rather than an AppliError.
            if (indx >= oldlayer2Ds.length) {
                // The message numbers elements from 1, so indx 0 is reported as element 1.
                throw new AppliError("l'élément n° " + (indx + 1) + " n'existe pas");
            }
            // Removing the only layer leaves newlayer2Ds null, not an empty array. A null starting
            // array also ends as null, whatever indx is.
            if (oldlayer2Ds.length > 1) {
                newlayer2Ds = new LayerImpl2D[oldlayer2Ds.length - 1];
                if (indx > 0) {
                    System.arraycopy(oldlayer2Ds, 0, newlayer2Ds, 0, indx);
                }
                if (indx < oldlayer2Ds.length - 1) {
                    // Shifts the tail down by one. For example, removing index 1 of 4 copies old
                    // entries 2 and 3 into new slots 1 and 2.
                    System.arraycopy(oldlayer2Ds, indx + 1, newlayer2Ds, indx, oldlayer2Ds.length - indx - 1);
                }
            }
        }
        // Goes through setLayer2Ds, so a veto cancels the removal and the tree drops the surplus
        // node.
        setLayer2Ds(newlayer2Ds);
    }


    /*
    ---------------------------------------------------------------------------------------------
    (mem)methodes de desabonnement/abonnement aux evenements
    (aspect bean)gestionnaire d'abonnements de changement de propriete
    (DTD(isBeansAspect))
    ---------------------------------------------------------------------------------------------
    */


    /** Add a PropertyChangeListener to the listener list.
     * @param pl  The listener to add.
     */
    @Override
    public synchronized void addPropertyChangeListener(PropertyChangeListener pl) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.addPropertyChangeListener(pl);
        }
    }

    /** Add a PropertyChangeListener for a specific property.
     * @param propertyName  The name of the property to listen to
     * @param pl  The listener to add.
     */
    @Override
    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener pl) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.addPropertyChangeListener(propertyName, pl);
        }
    }

    /** Remove a PropertyChangeListener from the listener list.
     * @param pl  The listener to remove.
     */
    @Override
    public synchronized void removePropertyChangeListener(PropertyChangeListener pl) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.removePropertyChangeListener(pl);
        }
    }

    /** Remove a PropertyChangeListener for a specific property.
     * @param propertyName  The name of the property that was listened on.
     * @param pl  The listener to remove.
     */
    @Override
    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener pl) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.removePropertyChangeListener(propertyName, pl);
        }
    }

    @Override
    public synchronized boolean hasListeners(String propertyName) {
        if (propertyChangeListeners != null) {
            return propertyChangeListeners.hasListeners(propertyName);
        } else {
            return false;
        }
    }

    @Override
    public void firePropertyChange(PropertyChangeEvent evt) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(evt);
        }
    }

    @Override
    public void firePropertyChange(String propName, boolean oldValue, boolean newValue) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(propName, oldValue, newValue);
        }
    }

    @Override
    public void firePropertyChange(String propName, int oldValue, int newValue) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(propName, oldValue, newValue);
        }
    }

    @Override
    public void firePropertyChange(String propName, Object oldValue, Object newValue) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(propName, oldValue, newValue);
        }
    }

    @Override
    public synchronized void addVetoableChangeListener(VetoableChangeListener pl) {
        if (vetoableChangeListeners != null) {
            vetoableChangeListeners.addVetoableChangeListener(pl);
        }
    }

    @Override
    public synchronized void removeVetoableChangeListener(VetoableChangeListener pl) {
        if (vetoableChangeListeners != null) {
            vetoableChangeListeners.removeVetoableChangeListener(pl);
        }
    }

    /**
     <p>Methode de declenchement du processus de change de propriete de type int.</p>
     @param propertyName - nom de la propriete
     @param oldValue - ancienne valeur
     @param newValue - nouvelle valeur
     */
    @Override
    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
        // Boxing lets the int and boolean overloads share the Object path and its null guard.
        this.doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }

    /**
     <p>Methode de declenchement du processus de change de propriete de type booleen.</p>
     @param propertyName - nom de la propriete
     @param oldValue - ancienne valeur
     @param newValue - nouvelle valeur
     */
    @Override
    protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        this.doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    /**
     <p>Methode de declenchement du processus de change de propriete de type objet.</p>
     @param propertyName - nom de la propriete
     @param oldValue - ancienne valeur
     @param newValue - nouvelle valeur
     */
    @Override
    protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /*
     ---------------------------------------------------------------------------------------------
     (mem)methodes d'acces a la propriete variable treeNode
     (aspect tree)element de model graphique pour les arbres de swing
     (DTD(isTreeAspect() ))
     ---------------------------------------------------------------------------------------------
    */

    /**
     * <p>getTreeNode : acces a la vue dans l'arbre.</p>
     *
     * @return DefaultMutableTreeNode
     */
    @Override
    public DefaultMutableTreeNode getTreeNode() {
        return (this.treeNode);
    }
    /*
     ---------------------------------------------------------------------------------------------
     (mem)methodes statiques pour accéder aux elements parents des arbres.
     ---------------------------------------------------------------------------------------------
    */

    /**
     * <p>getGraphicBagImpl2D : parcours de l'arbre pour trouver le GraphicBagImpl2D le plus proche contenant cet element.</p>
     *
     * @param te - TreeNodeElement
     * @return GraphicBagImpl2D
     */
    public static GraphicBagImpl2D getGraphicBagImpl2D(TreeNodeElement te) {
        DefaultMutableTreeNode tn = te.getTreeNode();
        // The user-object path runs from the root down to this node. Scanning it backwards returns
        // the nearest enclosing bag, which may be te itself. It returns null when none is found.
        Object[] path = tn.getUserObjectPath();
        for (int i = path.length - 1; i >= 0; i--) {
            if (path[i] instanceof GraphicBagImpl2D) {
                return ((GraphicBagImpl2D) path[i]);
            }
        }
        return (null);
    }

    /*
     ---------------------------------------------------------------------------------------------
     (mem)methodes de calcul d'insertion dans l'arbre.
     ---------------------------------------------------------------------------------------------
     */

    /**
     * <p>getInsertionIndex : calcul de la position dans l'arbre.</p>
     *
     * @param nomVar - nom de la variable appelante
     * @param indexVar - index si tableau de la variable appelante
     * @return int
     */
    @Override
    protected int getInsertionIndex(String nomVar, int indexVar) {
        int index = 0;
        if (nomVar.equals("layer2Ds")) {
            if (this.layer2Ds != null) {
                // Skips null entries, so the result is the tree-child position that slot indexVar
                // occupies.
                for (int i = 0; (i < this.layer2Ds.length) && (i < indexVar); i++) {
                    if (this.layer2Ds[i] != null) {
                        index++;
                    }
                }
            }
            return (index);
        }
        // cas non prevu
        if (this.layer2Ds != null) {
            for (int i = 0; i < this.layer2Ds.length; i++) {
                if (this.layer2Ds[i] != null) {
                    index++;
                }
            }
        }
        return (index);
    }

    /*
     ---------------------------------------------------------------------------------------------
     (mem)methodes equals, clone, hashCode.
     ---------------------------------------------------------------------------------------------
    */

    /**
     <p>Methode de clonage de l'objet. Les layer2Ds sont clones un a un.</p>
     @return clon de l'objet this
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
                // super.clone gives a shallow copy, so the transient support, treeNode and
                // listener fields are given fresh instances here. layer2Ds is replaced by new
                // clones below.
                GraphicBagImpl2D leclone = (GraphicBagImpl2D) super.clone();
                leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
                leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
                leclone.treeNode = new DefaultMutableTreeNode(leclone, true);
                leclone.addPropertyChangeListener(new DataChangedListener());

                // clonage des structures de donnees
                if (this.layer2Ds != null) {
                    leclone.layer2Ds = new LayerImpl2D[this.layer2Ds.length];
                    for (int i = 0; i < this.layer2Ds.length; i++) {
                            // A null layer entry throws NullPointerException here.
                            leclone.layer2Ds[i] = (LayerImpl2D) this.layer2Ds[i].clone();
                            fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(leclone.getTreeNode(), null, leclone.layer2Ds[i].getTreeNode(), "layer2Ds", i);
                    }
                }
                return (leclone);
        } catch (CloneNotSupportedException ce) {
                // The error is reported and then thrown again, so callers still see the failure.
                new AppliError(ce).processException();
                throw ce;
        }
   }


    /**
     <p>Methode de creation du code de hachage.</p>
     @return int
     */
    @Override
    public int hashCode() {
        // Any use of this object as a hash key, for example in HashMap or HashSet, throws this
        // exception.
        throw new RuntimeException("hashCode undefined !");
    }

    /**
     <p>Methode de comparaison de l'objet et de ses variables objets.</p>
     @param obj - obj
     @return boolean
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return (true);
        }
        if ((obj == null) || !(obj instanceof GraphicBagImpl2D)) {
            return (false);
        }
        // The parent's equals is consulted only when the superclass itself implements DCloneable.
        if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(GraphicBagImpl2D.class.getSuperclass())) {
            if (!super.equals(obj)) {
                return (false);
            }
        }
        GraphicBagImpl2D o = (GraphicBagImpl2D) obj;

        // comparaison sur les champs et non par appel d'une methode
        if (this.layer2Ds == null) {
            if (o.layer2Ds != null) {
                return (false);
            }
        } else {
            if (o.layer2Ds == null) {
                return (false);
            }
            if (this.layer2Ds.length != o.layer2Ds.length) {
                return (false);
            }
            for (int i = 0; i < this.layer2Ds.length; i++) {
                // Layers are compared slot by slot in order. A null slot matches only another null
                // slot.
                if (this.layer2Ds[i] == null) {
                    if (o.layer2Ds[i] != null) {
                        return (false);
                    }
                } else if (!this.layer2Ds[i].equals(o.layer2Ds[i])) {
                    return (false);
                }
            }
        }
        if (this.type == null) {
                if (o.type != null) {
                        return (false);
                }
        }
        else if (!this.type.equals(o.type)) {
                return (false);
        }
        return (true);
   }

    /**
     <p>setEqualTo : Methode de copie des attributs de l'objet.</p>
     @param objclone - objet a copier dans this
     */
    @Override
    public void setEqualTo(Object objclone) {
        GraphicBagImpl2D o;
        try {
                o = (GraphicBagImpl2D) objclone;
                // Copies layers through setLayer2Ds so that listeners and the tree see the change.
                // Each source layer is copied into a fresh instance rather than shared.
                if (o.layer2Ds==null) {
                        // A null source array becomes null here too, rather than an empty array.
                        setLayer2Ds(null);                } else {
                        LayerImpl2D[] newO = new LayerImpl2D[o.layer2Ds.length];
                        for (int i=0; i<o.layer2Ds.length; i++) {
                                // creation d'une nouvelle instance de la classe du champ
                                LayerImpl2D c = ImplFactory.createLayerImpl2D();
                                c.setEqualTo(o.layer2Ds[i]);
                                newO[i] = c;
                        }
                        setLayer2Ds(newO);
                }
                setType(o.type);
                // The modified flag is copied from the source object, not set to true.
                this.setDataChanged(o.isDataChanged());
        } catch (PropertyVetoException pe) {
                // A veto on either property is reported and swallowed. The layers may then already
                // be copied while type still keeps its old value.
                new AppliError(pe).processException();
        }
   }

    /**
     <p>Methode qui specifie la liste des proprietes d'egalite entre deux objets.</p>
     DTD(def(Properties)
     [#text -DTD(isEqualProperty)- katribut=#Properties, refs=equalProperties]
     @param propriete - nom d'une propriete de l'objet
     @return boolean
     */
    @Override
    public boolean isEqualProperty(String propriete) {
        // Only layer2Ds and type take part in equality, matching the fields compared in equals.
        if ("layer2Ds".equals(propriete)) return true;
        if ("type".equals(propriete)) return true;
        return false;
    }
    /*
   ---------------------------------------------------------------------------------------------
   (mem)methodes d'acces a la propriete variable dataChanged
   (aspect state): donnees modifiees
   (DTD(isStateAspect() ) ,def = "false")
   ---------------------------------------------------------------------------------------------
   */
    /**
     <p>isDataChanged : Acces a la variable dataChanged.</p>
     @return boolean.
     DTD(isStateAspect() ) , def = "false"
     -DTD
     */
    @Override
    public boolean isDataChanged() {
        return (dataChanged);
    }

    @Override
    public boolean getDataChanged() {
        return (isDataChanged());
    }

    /**
     <p>setDataChanged : Acces au champ dataChanged.</p>
     @param b - boolean
     */
    @Override
    public void setDataChanged(boolean b) {
        // Boxing lets the event carry the old and new values. Unlike doFirePropertyChange, this
        // call has no null guard on propertyChangeListeners.
        Boolean oldb = this.dataChanged;
        this.dataChanged = b;
        propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(this.dataChanged));
    }


    /*
    ---------------------------------------------------------------------------------------------
    (mem)methodes d'affectation de panneaux de saisie associes a des containers
    (aspect state): ObjEditor
    (DTD(isObjEditorAspect))
    ---------------------------------------------------------------------------------------------
    */

    /**
    * <p>API DPanneau : releaseComponentEditor : retire la reference au container propre a reconstruire le panneau de saisie.</p>
    * DTD(isObjEditorAspect)
    *
    * @param container - container qui contient le panneau
    */
    public void releaseComponentEditor(Component container) {
        if (componentEditorSupport != null)  componentEditorSupport.releaseComponentEditor(container);
    }

    /**
    * <p>API DPanneau : prepare la creation du panneau ou declenche directement sa construction.</p>
    * DTD(isObjEditorAspect)
    *
    * @exception AppliError - exception si cas theoriquement insurmontable dans appli
    */
    public void setDatasAvailable() throws AppliError {
        if (componentEditorSupport == null) {
            // The editor support is created lazily, on the first call here or in
            // getComponentEditor.
            componentEditorSupport = createEditorSupport();
        }
        componentEditorSupport.setItemAvailable(this, true);
    }

    /**
     * <p>API DPanneau : annule la creation du panneau et declenche son annulation si deja créé.</p>
     *
     * @exception AppliError - exception si cas theoriquement insurmontable dans appli
     */
    @Override
    public void revokeDatas() throws AppliError {
        // With no support yet created there is nothing to revoke, so this returns without doing
        // anything.
        if (componentEditorSupport == null) {
            return;
        }
        componentEditorSupport.revokeItems();
    }

    /**
    * <p>Creation du support de panneau de saisie.</p>
    */
    protected DefaultGetComponentSupport createEditorSupport()  {
        return new GraphicBagImpl2DEditorSupport();
    }

    /**
     * <b>(aspect java, ObjEditor)</b> classe du panneau de saisie associe aux objets.<br>
     */
    public static class GraphicBagImpl2DEditorSupport extends DefaultGetComponentSupport  {
        /**
        * <p>redefinition :Retourne les items de donnees du panneau de saisie associe si aspect ObjEditor.</p>
        *
        * @param o - objet a saisir
        * @return ItemSpec[] - items de donnees
        */
        protected DefaultGetComponentSupport.ItemSpec[] getDataItemList(Object o) {
            return(GraphicBagImpl2D.GRAPHICBAGIMPL2DeditorItemList);
        }

        /**
        * <p>redefinition :Retourne un panneau de saisie par defaut.</p>
        *
        * @param o - objet a saisir
        * @return Component - panneau de saisie associe à l'objet
        */
        protected Component getEditor(Object o) {
            // This returns no custom panel. Only the item list and the producer names describe the
            // input.
            return (null);
        }

        /**
        * redefinition :Retourne les proprietaires de donnees contenus dans le panneau de saisie associe si aspect ObjEditor.</p>
        * DTD(isObjDataProducerAspect)
        *
        * @param o - objet a saisir
        * @return String[] - noms des proprietaires de donnees
        */
        protected String[] getObjDataProducerNames(Object o) {
            return(GraphicBagImpl2D.GRAPHICBAGIMPL2DObjDataProducerNames);
        }

    }

    public Component  getComponentEditor() {
        if (componentEditorSupport == null) {
            componentEditorSupport = createEditorSupport();
        }
        return componentEditorSupport.getComponentEditor(this);
    }

    public boolean  isReleasableComponentEditor(Component c) {
        if (componentEditorSupport == null) {
            // With no support yet created, no editor is held, so any component counts as
            // releasable.
            return true;
        }
        return  componentEditorSupport.isReleasableComponentEditor(c);
    }

    /**
     * <p>API DPanneau : indique si les items de donnees sont presents ou pas dans l'objet.</p>
     * DTD(isObjEditorAspect)
     *
     * @return boolean - true si les donnees sont disponibles dans this, false sinon.
     */
    @Override
    public boolean isDatasAvailable() {
        if (componentEditorSupport == null) {
            // Without a support object the items have never been made available.
            return false;
        }
        return componentEditorSupport.isItemsAvailable();
    }


    /*
    ---------------------------------------------------------------------------------------------
    (mem)methodes de gestion des affichages
    ---------------------------------------------------------------------------------------------
    */

    /**
    * <p>API Object : toString.</p>
    *
    * @return String - representation en String
    */
    @Override
    public String toString() {
        // The per-instance counter replaces the usual hash, because hashCode throws.
        return (this.getClass().getName() + '@' + Integer.toString(idNum));
    }

}
