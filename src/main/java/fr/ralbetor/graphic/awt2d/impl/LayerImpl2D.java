package fr.ralbetor.graphic.awt2d.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.ibviewer.DefaultGetComponentSupport;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

/** Calque (layer) 2D de base.
 */
public abstract class LayerImpl2D implements fr.ralbetor.graphic.Layer, fr.ralbetor.java.lang.DCloneable, fr.ralbetor.application.etat.DataChangedSupport,
		fr.ralbetor.java.beans.DPropertyChangeSupport, fr.ralbetor.javax.swing.tree.TreeNodeElement, fr.ralbetor.application.objet.ObjEditor,
		fr.ralbetor.application.objet.ObjDataProducer {

	/** Version de la DTD (<code>static final String DTD2JAVA_VERSION = "1.0"</code>). */
	public static final String DTD2JAVA_VERSION = "1.0";

	/** Classe de l'éditeur associée à la classe {@link LayerImpl2D} (<code>static final String EDITORSUPPORT = "fr.ralbetor.ibviewer.DefaultGetComponentSupport"</code>). */
	public static final String EDITORSUPPORT = "fr.ralbetor.ibviewer.DefaultGetComponentSupport";

	/** DataItems pour l'éditeur de la classe {@link LayerImpl2D}. */
	protected static final DefaultGetComponentSupport.ItemSpec[] LAYERIMPL2DeditorItemList = { new DefaultGetComponentSupport.ItemSpec("num",
			fr.ralbetor.ibviewer.IbImmNumberDataItem.class), new DefaultGetComponentSupport.ItemSpec("name", fr.ralbetor.ibviewer.IbImmediateDataItem.class) };

	/** Collection des noms des {@link fr.ralbetor.application.objet.ObjDataProducer} de la classe {@link LayerImpl2D}. */
	protected static final String[] LAYERIMPL2DObjDataProducerNames = { "graphicObject2Ds" };

	private int num = 0;

	/** Numéro du calque.
	 * 
	 * <p>
	 * La valeur par défaut est <code>0</code>.
	 *  @see #setNum
	 *  @see #getNum */
	public int getNum() {
		return num;
	}

	public void setNum(int newNum) throws PropertyVetoException {
		int oldnum = num;
		Object oldnumObj = new Integer(oldnum);
		Object newnumObj = new Integer(newNum);
		// The veto listeners run before the field changes, so a PropertyVetoException leaves num
		// untouched and no change event is sent. The same order is kept in every setter below.
		vetoableChangeListeners.fireVetoableChange("num", oldnumObj, newnumObj);
		num = newNum;
		doFirePropertyChange("num", oldnumObj, newnumObj);
	}

	private String name;

	/** Nom du calque.
	 * 
	 * <p>
	 * La valeur par défaut est <code>null</code>.
	 *  @see #setName
	 *  @see #getName */
	public String getName() {
		return name;
	}

	public void setName(String newName) throws PropertyVetoException {
		String oldname = name;
		vetoableChangeListeners.fireVetoableChange("name", oldname, newName);
		name = newName;
		doFirePropertyChange("name", oldname, newName);
	}

	private GraphicObjectImpl2D[] graphicObject2Ds;

	/** Eléments graphiques.
	 *  @see #setGraphicObject2Ds
	 *  @see #getGraphicObject2Ds */
	public GraphicObjectImpl2D[] getGraphicObject2Ds() {
		return graphicObject2Ds;
	}

	/** Remplacement des éléments graphiques.
	 *  @param newGraphicObject2Ds nouvelle description des éléments graphiques. */
	public void setGraphicObject2Ds(GraphicObjectImpl2D[] newGraphicObject2Ds) throws PropertyVetoException {
		GraphicObjectImpl2D[] oldgraphicObject2Ds = graphicObject2Ds;
		vetoableChangeListeners.fireVetoableChange("graphicObject2Ds", oldgraphicObject2Ds, newGraphicObject2Ds);
		graphicObject2Ds = newGraphicObject2Ds;
		doFirePropertyChange("graphicObject2Ds", oldgraphicObject2Ds, newGraphicObject2Ds);
	}

	/** Remplacement du {@link #getGraphicObject2Ds graphicObject2Ds} courant.
	 *  @param newGraphicObject2D description de l'élément graphique à mettre à la place de l'ancien.
	 *  @param index indice de l'élément à remplacer dans la collection {@link #graphicObject2Ds}.
	 * 
	 *  @see #getGraphicObject2Ds */
	public void setGraphicObject2DsAt(GraphicObjectImpl2D newGraphicObject2D, int index) throws PropertyVetoException {
		GraphicObjectImpl2D oldgraphicObject2Ds = graphicObject2Ds[index];
		vetoableChangeListeners.fireVetoableChange("graphicObject2Ds", oldgraphicObject2Ds, newGraphicObject2D);
		// The array is modified in place, so the old and new values reported are the elements, not
		// the array; listeners see the same array instance before and after. A null array or an
		// out-of-range index throws before any listener is called.
		graphicObject2Ds[index] = newGraphicObject2D;
		doFirePropertyChange("graphicObject2Ds", oldgraphicObject2Ds, newGraphicObject2D);
	}

	/** Ajout d'un nouvel élément graphique.
	 *  @param graphicObject description du nouvel élément graphique à ajouter à la suite de la liste
	 *         des éléments graphiques déjà existants.
	 *  @see #getGraphicObject2Ds */
	public void addGraphicObject2Ds(GraphicObjectImpl2D graphicObject) throws PropertyVetoException {
		GraphicObjectImpl2D[] added = { graphicObject };
		addGraphicObject2Ds(added);
	}

	/** Obtient le nombre d'éléments graphiques.
	 *  @return le nombre d'éléments graphiques de la liste {@link #graphicObject2Ds} (0 si la liste est <code>null</code>).
	 * 
	 *  @see #getGraphicObject2Ds */
	public int getGraphicObject2DsLength() {
		int ln = 0;
		if (graphicObject2Ds != null) {
			ln = graphicObject2Ds.length;
		}
		return ln;
	}

	/** Ajout d'une liste d'éléments graphiques.
	 *  @param added description des éléments graphiques à ajouter à la suite des éléments graphiques
	 *         déjà existants.
	 * 
	 *  @see #getGraphicObject2Ds */
	public void addGraphicObject2Ds(GraphicObjectImpl2D[] added) throws PropertyVetoException {
		GraphicObjectImpl2D[] oldgraphicObject2Ds = graphicObject2Ds;
		int startIndex = 0;
		GraphicObjectImpl2D[] newgraphicObject2Ds;
		if (oldgraphicObject2Ds != null) {
			startIndex = oldgraphicObject2Ds.length;
			// The old elements are copied first, then the added ones, so for 2 existing and 3
			// added the new array has length 5 with the added ones at indices 2 to 4. A null added
			// array throws NullPointerException before any listener is called.
			newgraphicObject2Ds = new GraphicObjectImpl2D[startIndex + added.length];
			System.arraycopy(oldgraphicObject2Ds, 0, newgraphicObject2Ds, 0, startIndex);
			System.arraycopy(added, 0, newgraphicObject2Ds, startIndex, added.length);
		}
		else {
			newgraphicObject2Ds = new GraphicObjectImpl2D[added.length];
			System.arraycopy(added, 0, newgraphicObject2Ds, 0, added.length);
		}
		// A new array is always built, so vetoable listeners receive distinct old and new arrays
		// and can refuse the addition as a whole.
		setGraphicObject2Ds(newgraphicObject2Ds);
	}

	/** Obtient un élément graphique.
	 *  @param index indice de l'élément graphique à obtenir dans la liste {@link #graphicObject2Ds}.
	 * 
	 *  @see #getGraphicObject2Ds */
	public GraphicObjectImpl2D getGraphicObject2Ds(int index) {
		return graphicObject2Ds[index];
	}

	/** Retrait d'un élément graphique.
	 *  @param index indice de l'élément graphique à retirer dans la collection {@link #graphicObject2Ds}.
	 * 
	 *  @see #getGraphicObject2Ds
	 *  @exception AppliError si index supérieur ou égal à la longueur de la liste. */
	public void removeGraphicObject2Ds(int index) throws AppliError, PropertyVetoException {
		GraphicObjectImpl2D[] oldgraphicObject2Ds = graphicObject2Ds;
		GraphicObjectImpl2D[] newgraphicObject2Ds = null;
		if (oldgraphicObject2Ds != null) {
			// Only the upper bound is checked here; a negative index reaches the copies below and
			// fails with an array exception instead of AppliError. For length 3 and index 1,
			// elements 0 and 2 are kept, giving length 2.
			if (index >= oldgraphicObject2Ds.length) {
				throw new AppliError("l'élément n° " + (index + 1) + " n'existe pas");
			}
			if (oldgraphicObject2Ds.length > 1) {
				newgraphicObject2Ds = new GraphicObjectImpl2D[oldgraphicObject2Ds.length - 1];
				if (index > 0) {
					System.arraycopy(oldgraphicObject2Ds, 0, newgraphicObject2Ds, 0, index);
				}
				if (index < oldgraphicObject2Ds.length - 1) {
					System.arraycopy(oldgraphicObject2Ds, index + 1, newgraphicObject2Ds, index, oldgraphicObject2Ds.length - index - 1);
				}
			}
		}
		// When the array held exactly one element, newgraphicObject2Ds stays null, so removing the
		// last element leaves the layer with a null array rather than an empty one. With a null
		// array the index is not checked and the property is simply set to null again.
		setGraphicObject2Ds(newgraphicObject2Ds);
	}

	/** @see java.beans.PropertyChangeSupport#addPropertyChangeListener(PropertyChangeListener l) */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(l);
	}

	/** @see java.beans.PropertyChangeSupport#addPropertyChangeListener(String propertyName, PropertyChangeListener l) */
	public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(propertyName, l);
	}

	/** @see java.beans.PropertyChangeSupport#removePropertyChangeListener(PropertyChangeListener l) */
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(l);
	}

	/** @see java.beans.PropertyChangeSupport#removePropertyChangeListener(String propertyName, PropertyChangeListener l) */
	public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(propertyName, l);
	}

	/** @see java.beans.PropertyChangeSupport#hasListeners(String propertyName) */
	public synchronized boolean hasListeners(String propertyName) {
		return propertyChangeListeners.hasListeners(propertyName);
	}

	/** @see java.beans.PropertyChangeSupport#firePropertyChange(PropertyChangeEvent evt) */
	public void firePropertyChange(PropertyChangeEvent evt) {
		propertyChangeListeners.firePropertyChange(evt);
	}

	/** @see java.beans.PropertyChangeSupport#firePropertyChange(String propertyName, boolean oldValue, boolean newValue) */
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/** @see java.beans.PropertyChangeSupport#firePropertyChange(String propertyName, int oldValue, int newValue) */
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/** @see java.beans.PropertyChangeSupport#firePropertyChange(String propertyName, Object oldValue, Object newValue) */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/** @see java.beans.VetoableChangeSupport#addVetoableChangeListener(VetoableChangeListener l) */
	public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
		vetoableChangeListeners.addVetoableChangeListener(l);
	}

	/** @see java.beans.VetoableChangeSupport#removeVetoableChangeListener(VetoableChangeListener l) */
	public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
		vetoableChangeListeners.removeVetoableChangeListener(l);
	}

	protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
		doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
	}

	protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
	}

	protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/** Compteur d'occurences de la classe.
	 * Est incrémenté lors de chaque appel à un constructeur. */
	static private int occNum = 0;
	/** Numéro de cette occurrence. */
	private transient int idNum;

	protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);

	protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);

	private transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, false);

	public LayerImpl2D() {
		// occNum is static and incremented without synchronization; idNum only serves toString and
		// is not copied by setEqualTo. A clone shares the original idNum, because clone does not
		// call a constructor.
		idNum = ++occNum;
		DataChangedListener dcl = new DataChangedListener();
		// Every property change, including dataChanged itself, goes to this listener.
		addPropertyChangeListener(dcl);
	}

	/** Recherche le premier {@link LayerImpl2D} parmi les ancêtres (noeud compris) d'un élément d'arbre.
	 *  @return le calque trouvé, ou <code>null</code>. */
	public static LayerImpl2D getLayerImpl2D(fr.ralbetor.javax.swing.tree.TreeNodeElement te) {
		DefaultMutableTreeNode tn = te.getTreeNode();
		// The user object path runs from the root down to this node, so scanning it backwards
		// returns the nearest enclosing layer, possibly te itself.
		Object[] path = tn.getUserObjectPath();
		for (int i = path.length - 1; i >= 0; i--) {
			if (path[i] instanceof LayerImpl2D) {
				return (LayerImpl2D) path[i];
			}
		}
		return null;
	}

	public Object clone() throws CloneNotSupportedException {
		try {
			// super.clone copies the transient fields as well, so the clone is given its own
			// listener supports and tree node, and no editor support; the graphic element array is
			// duplicated.
			LayerImpl2D leclone = (LayerImpl2D) super.clone();
			leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
			leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
			leclone.treeNode = new DefaultMutableTreeNode(leclone, false);
			leclone.componentEditorSupport = null;
			leclone.addPropertyChangeListener(new DataChangedListener());
			if (graphicObject2Ds != null) {
				leclone.graphicObject2Ds = new GraphicObjectImpl2D[graphicObject2Ds.length];
				for (int i = 0; i < graphicObject2Ds.length; i++) {
					// A null element in the array makes this loop throw NullPointerException.
					leclone.graphicObject2Ds[i] = (GraphicObjectImpl2D) graphicObject2Ds[i].clone();
				}
			}
			return leclone;
		}
		catch (CloneNotSupportedException ce) {
			new AppliError(ce).processException();
			throw ce;
		}
	}

	public int hashCode() {
		// hashCode always throws, so a layer cannot be used as a key in a HashMap or stored in a
		// HashSet even though equals is overridden; any such use fails at the first hash.
		throw new RuntimeException("hashCode undefined !");
	}

	/** Comparaison des données entre deux {@link fr.ralbetor.graphic.Layer Layer} (test en surcharge de {@link Object#equals Object.equals}).
	 *  Pour tester si deux {@link fr.ralbetor.graphic.Layer Layer} sont identiques alors utiliser "x1 == x2".
	 *  Sont comparés les éléments graphiques, le numéro et le nom.
	 *  @param obj objet passé en paramètre.
	 *  @return true si equal, false sinon. */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if ((obj == null) || !(obj instanceof LayerImpl2D)) return false;
		// The superclass is Object, which is not DCloneable, so this test is false and
		// super.equals (identity) is never reached; the element-by-element comparison below always
		// runs for distinct instances.
		if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(LayerImpl2D.class.getSuperclass()) && !super.equals(obj)) return false;
		LayerImpl2D o = (LayerImpl2D) obj;
		if (graphicObject2Ds == null) {
			if (o.graphicObject2Ds != null) return false;
		}
		else if (o.graphicObject2Ds == null) {
			return false;
		}
		else if (graphicObject2Ds.length != o.graphicObject2Ds.length) return false;
		else {
			for (int i = 0; i < graphicObject2Ds.length; i++) {
				if (graphicObject2Ds[i] == null) {
					if (o.graphicObject2Ds[i] != null) return false;
				}
				else if (!graphicObject2Ds[i].equals(o.graphicObject2Ds[i])) return false;
			}
		}
		if (num != o.num) return false;
		if (name == null) {
			if (o.name != null) return false;
		}
		else if (!name.equals(o.name)) return false;
		return true;
	}

	/** Recopie des données entre deux {@link fr.ralbetor.graphic.Layer Layer} (initialisation du clone, mais pas seulement).
	 *  Pour "cloner", en plus de setEqualTo, les propriétés non-sauvegardées de l'objet il faut utiliser la fonction {@link #clone clone}.
	 *  Les éléments graphiques sont recopiés en profondeur (pas de "shallowcopy" mais du "deepcopy" donc).
	 *  @param objclone {@link fr.ralbetor.graphic.Layer Layer} recopié dans l'objet courant. */
	public void setEqualTo(Object objclone) {
		try {
			// A source that is not a LayerImpl2D throws ClassCastException here; a veto is only
			// reported, never rethrown.
			LayerImpl2D o = (LayerImpl2D) objclone;
			if (o.graphicObject2Ds == null) {
				setGraphicObject2Ds(null);
			}
			else {
				// Each element is rebuilt through ImplFactory and setEqualTo rather than cloned,
				// so the copies do not share state with the source. Every step fires its own
				// events, and a veto stops the sequence midway, leaving earlier properties already
				// copied.
				GraphicObjectImpl2D[] newO = new GraphicObjectImpl2D[o.graphicObject2Ds.length];
				for (int i = 0; i < o.graphicObject2Ds.length; i++) {
					GraphicObjectImpl2D c = ImplFactory.createGraphicObjectImpl2D();
					c.setEqualTo(o.graphicObject2Ds[i]);
					newO[i] = c;
				}
				setGraphicObject2Ds(newO);
			}
			setNum(o.num);
			setName(o.name);
			setDataChanged(o.isDataChanged());
		}
		catch (PropertyVetoException pe) {
			new AppliError(pe).processException();
		}
	}

	/** Indique si une propriété fait partie du test d'égalité.
	 *  @param propertyname nom de la propriété à tester.
	 *  @return true si la propriété est testée, false sinon. */
	public boolean isEqualProperty(String propertyname) {
		// This list must match the fields compared in equals: graphicObject2Ds, num and name.
		if ("graphicObject2Ds".equals(propertyname)) {
			return true;
		}
		if ("num".equals(propertyname)) {
			return true;
		}
		if ("name".equals(propertyname)) {
			return true;
		}
		return false;
	}

	/** @see fr.ralbetor.application.etat.DataChangedSupport#isDataChanged() */
	private transient boolean dataChanged;

	/** @see fr.ralbetor.application.etat.DataChangedSupport#isDataChanged() */
	public boolean isDataChanged() {
		return dataChanged;
	}

	/** @see fr.ralbetor.application.etat.DataChangedSupport#getDataChanged() */
	public boolean getDataChanged() {
		return isDataChanged();
	}

	/** @see fr.ralbetor.application.etat.DataChangedSupport#setDataChanged(boolean changed) */
	public void setDataChanged(boolean changed) {
		// Autoboxing gives the old value as a Boolean so that PropertyChangeSupport can suppress
		// the event when the value is unchanged.
		Boolean oldb = dataChanged;
		dataChanged = changed;
		propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(dataChanged));
	}

	/** @see fr.ralbetor.javax.swing.tree.TreeNodeElement#getTreeNode() */
	public DefaultMutableTreeNode getTreeNode() {
		return treeNode;
	}

	/** Support d'édition, créé à la demande par {@link #createEditorSupport}.
	 */
	protected DefaultGetComponentSupport componentEditorSupport;

	protected String editorSupport = EDITORSUPPORT;

	/** @see fr.ralbetor.application.objet.ObjEditor#releaseComponentEditor(Component c) */
	public void releaseComponentEditor(Component c) {
		if (componentEditorSupport != null) {
			componentEditorSupport.releaseComponentEditor(c);
		}
	}

	/** @see fr.ralbetor.application.objet.ObjEditor#setDatasAvailable() */
	public void setDatasAvailable() throws AppliError {
		if (componentEditorSupport == null) {
			// The editor support is created lazily and kept for the lifetime of the object; the
			// read-only queries below do not create it and answer as if there were no editor.
			componentEditorSupport = createEditorSupport();
		}
		componentEditorSupport.setItemAvailable(this, true);
	}

	/** @see fr.ralbetor.application.objet.ObjEditor#revokeDatas() */
	public void revokeDatas() throws AppliError {
		if (componentEditorSupport == null) {
			return;
		}
		componentEditorSupport.revokeItems();
	}

	/** Constructeur du support d'édition de la classe. */
	protected DefaultGetComponentSupport createEditorSupport() {
		return new LayerImpl2DEditorSupport();
	}

	public static class LayerImpl2DEditorSupport extends DefaultGetComponentSupport {
		protected ItemSpec[] getDataItemList(Object dataSrc) {
			return LAYERIMPL2DeditorItemList;
		}

		protected Component getEditor(Object dataSrc) {
			// No dedicated editor component is provided here; the items in
			// LAYERIMPL2DeditorItemList describe what is edited.
			return null;
		}

		protected String[] getObjDataProducerNames(Object dataSrc) {
			return LAYERIMPL2DObjDataProducerNames;
		}
	} // class

	/** @see fr.ralbetor.application.objet.ObjEditor#getComponentEditor() */
	public Component getComponentEditor() {
		if (componentEditorSupport == null) {
			componentEditorSupport = createEditorSupport();
		}
		return componentEditorSupport.getComponentEditor(this);
	}

	/** @see fr.ralbetor.application.objet.ObjEditor#isReleasableComponentEditor(Component c) */
	public boolean isReleasableComponentEditor(Component c) {
		if (componentEditorSupport == null) {
			return true;
		}
		return componentEditorSupport.isReleasableComponentEditor(c);
	}

	/** @see fr.ralbetor.application.objet.ObjEditor#isDatasAvailable() */
	public boolean isDatasAvailable() {
		if (componentEditorSupport == null) {
			return false;
		}
		return componentEditorSupport.isItemsAvailable();
	}

	/** Représentation de l'objet : nom de la classe et numéro d'occurrence. */
	public String toString() {
		return getClass().getName() + '@' + Integer.toString(idNum);
	}
} // class
