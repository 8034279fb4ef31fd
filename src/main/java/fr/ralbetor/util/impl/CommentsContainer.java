/*
 * Holds a named list of Comment objects, a free text area and a table model as bound, vetoable
 * bean properties, and mirrors the comments array into a Swing tree under its own node. Every
 * setter fires the vetoable event before it assigns and the property event after, so a veto leaves
 * the object unchanged. addComments and removeComments build a new array and pass it to
 * setComments, while setCommentsAt replaces one slot in place. Both paths attach comment nodes
 * through TreeNodeSupport.updateTree, and getInsertionIndex maps array slots to child positions.
 * The class also publishes tableModel and name to an infobus through a nested data source support,
 * and it clones, compares and copies the comments, commentsArea and name properties.
 */
package fr.ralbetor.util.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjActionDescriptor;
import fr.ralbetor.infobus.DDataProducer;
import fr.ralbetor.infobus.DataItemProducer;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.infobus.DataSourceSupport;
import fr.ralbetor.infobus.DefaultBeanDataItemProducer;
import fr.ralbetor.infobus.InfobusFlavors;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.javax.swing.table.DCloneableAbstractTableModel;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.swing.tree.TreeNodeSupport;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class CommentsContainer 
implements fr.ralbetor.java.lang.DCloneable,  DataChangedSupport, DPropertyChangeSupport, 
TreeNodeElement, XmlEventListener, DataSource{

public final static String DTD2JAVA_VERSION = "1.0"; 

/**
 * Exposed to the infobus by createTableModelDataItemProducer. Like the other transient fields, it
 * is not kept by serialization.
 */
private transient DCloneableAbstractTableModel tableModel;
/**
 * Default value until setName is called. getMacrosDefs publishes it as the CommentsContainerName
 * macro.
 */
private String name = "CommentsContainerName";
		/**
		 * May be null, meaning no comments, and may hold null slots. Null slots get no tree child,
		 * and getInsertionIndex accounts for that.
		 */
		private Comment[] comments;
private String commentsArea;
/**
 * Counter shared by all instances. Each constructor takes the next value into idNum, which
 * toString prints. Clones copy idNum, so a clone prints the same number as its source.
 */
private static int occNum = 0;
private transient int idNum;
	protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
	protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
	/**
	 * Its user object is this container and it allows children. Each non-null comment's own node
	 * is attached under it.
	 */
	protected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, true);
	protected transient boolean dataChanged;
    	/**
    	 * Non-null only between setDatasAvailable and revokeDatas.
    	 */
    	protected DataSourceSupport dataSourceSupport;
public CommentsContainer() {

idNum = ++occNum;
	// The DataChangedListener is registered on whichever of the two supports it implements, so it
	// hears vetoable checks, completed changes or both for every property.
	Object listenerObj = new DataChangedListener();
if (listenerObj instanceof VetoableChangeListener)
	addVetoableChangeListener((VetoableChangeListener) listenerObj);
if (listenerObj instanceof PropertyChangeListener)
	addPropertyChangeListener((PropertyChangeListener)listenerObj);
}
/**
 * The vetoable event fires first, so a listener throwing PropertyVetoException stops the change
 * before tableModel is assigned and before any property event is sent.
 */
public void setTableModel(DCloneableAbstractTableModel newTableModel) throws PropertyVetoException {
DCloneableAbstractTableModel oldtableModel = tableModel;
vetoableChangeListeners.fireVetoableChange("tableModel", oldtableModel, newTableModel);
tableModel = newTableModel;
doFirePropertyChange("tableModel", oldtableModel, newTableModel);
}
public DCloneableAbstractTableModel getTableModel() {
return tableModel;
}
/**
 * Uses the same veto, assign, notify order as setTableModel. PropertyChangeSupport sends no event
 * when the old and new names are equal and non-null.
 */
public void setName(String newName) throws PropertyVetoException {
String oldname = name;
vetoableChangeListeners.fireVetoableChange("name", oldname, newName);
name = newName;
doFirePropertyChange("name", oldname, newName);
}
public String getName() {
return name;
}
public void setComments(Comment[] newComments) throws PropertyVetoException {
	Comment[] oldcomments = comments;
vetoableChangeListeners.fireVetoableChange("comments", oldcomments, newComments);
// Always 0 here, since no slot precedes index 0. It is read before comments is replaced.
int nodeIndex = getInsertionIndex("comments", 0);
comments = newComments;
doFirePropertyChange("comments", oldcomments, newComments);
int oldln = 0;
	int newln = 0;
	int nbNodes = 0;
	if (oldcomments != null) oldln = oldcomments.length;
	if (newComments != null) newln = newComments.length;
// The walk goes forward when the array grows or keeps its length, and backward from the last slot
// when it shrinks. Example: old length 3 and new length 1 give nb 3, inc -1 and ii visiting 2, 1,
// 0, so the dropped slots are handled before slot 0.
int nb = Math.max(oldln, newln);
int inc = (oldln <= newln ? 1 : -1);
	int deb = (inc > 0 ? 0 : nb - 1);
int ii = deb;
	for (int ct=0; ct<nb; ct++) {
DefaultMutableTreeNode oldNode = null;
		// Each step pairs the old and new comment at the same index. A missing or null entry on
		// either side is passed to updateTree as null.
		if (oldcomments != null && ii < oldln && oldcomments[ii] != null) oldNode = oldcomments[ii].getTreeNode();
		DefaultMutableTreeNode newNode = null;
		if (newComments != null && ii < newln && newComments[ii] != null) newNode = newComments[ii].getTreeNode();
// The tree position advances only for slots that received a node, which keeps child indexes dense.
TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "comments", nodeIndex + nbNodes);
		if (newNode != null) nbNodes++;
ii += inc;
	}
}
public Comment[] getComments() {
return comments;
}
/**
 * indx0 must lie within the current array: a null array or an out-of-range index throws before any
 * event fires. The slot is changed in place, so an array already returned by getComments sees the
 * new element too.
 */
public void setCommentsAt(Comment newComment, int indx0) throws PropertyVetoException {
	Comment oldcomments = comments[indx0];
vetoableChangeListeners.fireVetoableChange("comments", oldcomments, newComment);
// The child position is the count of non-null comments before the slot. For [a, null, b] and indx0
// 2 it is 1.
int nodeIndex = getInsertionIndex("comments", indx0);
	comments[indx0] = newComment;
doFirePropertyChange("comments", oldcomments, newComment);
DefaultMutableTreeNode oldNode = null;
	if (oldcomments != null) oldNode = oldcomments.getTreeNode();
	DefaultMutableTreeNode newNode = null;
	if (newComment != null) newNode = newComment.getTreeNode();
TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "comments", nodeIndex);
}
/**
 * Wraps the comment in a one-element array, so the tree update goes through setComments.
 */
public void addComments(Comment newComment) throws PropertyVetoException {
		Comment[] ctab = {newComment};
	addComments(ctab);
}
	public int getCommentsLength() {
int ln = 0;
		if (comments != null) ln = comments.length;
	return ln;
}
	/**
	 * Builds a new array holding the old comments followed by newComments and hands it to
	 * setComments, so listeners see one change carrying both arrays. newComments must not be null,
	 * and any null elements in it become null slots.
	 */
	public void addComments(Comment[] newComments) throws PropertyVetoException {
		Comment[] oldcomments = comments;
		Comment[] newcomments = (Comment[]) null;
int indxdeb = 0;
		if (oldcomments != null) {
indxdeb = oldcomments.length;
			newcomments = new Comment[indxdeb + newComments.length];
System.arraycopy(oldcomments, 0, newcomments, 0, indxdeb);
System.arraycopy(newComments, 0, newcomments, indxdeb, newComments.length);
		} else {
			newcomments = new Comment[newComments.length];
System.arraycopy(newComments, 0, newcomments, 0, newComments.length);
		}
setComments(newcomments);
}
	public Comment getComments(int indx0) {
return comments[indx0];
}
/**
 * Removing the only element sets comments to null, not to an empty array. With a null array
 * nothing is checked and setComments(null) still fires. Example: [a, b, c] with indx 1 copies a,
 * then c, giving [a, c].
 */
public void removeComments(int indx) throws AppliError, PropertyVetoException {
	Comment[] oldcomments = comments;
	Comment[] newcomments = (Comment[]) null;
if (oldcomments != null) {
		// The message gives the position counted from 1.
		if (indx >= oldcomments.length) 
			throw new AppliError(new StringBuffer("l'élément n° ").append(indx + 1).append(" n'existe pas").toString());
		if (oldcomments.length > 1) {
newcomments = new Comment[oldcomments.length-1];
			if (indx > 0) System.arraycopy(oldcomments, 0, newcomments, 0, indx);
			if (indx < oldcomments.length - 1) System.arraycopy(oldcomments, indx + 1, newcomments, indx, oldcomments.length - indx - 1);
		}
	}
setComments(newcomments);
}
	public void removeComments(int[] indx) throws AppliError, PropertyVetoException {
		Comment[] oldcomments = comments;
		Comment[] newcomments = (Comment[]) null;
		// A null or empty index list passes the current array back to setComments unchanged.
		if (indx == null || indx.length == 0) newcomments = oldcomments; else if (oldcomments != null) {
			// Every index is checked for range and for duplicates before anything is removed, so a
			// bad list throws with comments untouched.
			for (int i=indx.length-1; i>=0; i--) {
				if (indx[i] >= oldcomments.length || indx[i] < 0) 
					throw new AppliError(new StringBuffer("l'élément n° ").append(indx[i] + 1).append(" n'existe pas").toString());
				for (int j=indx.length-1; j>=0; j--) {
					if (i != j && indx[i] == indx[j]) 
						throw new AppliError(new StringBuffer("Suppression en double de l'élément n° ").append(indx[i] + 1).toString());
				}
			}
			// With a single old element, a valid list can only remove that element, and
			// newcomments stays null.
			if (oldcomments.length > 1) {
				newcomments = new Comment[oldcomments.length-indx.length];
				// Fills the new array from its end while scanning the old one backward, skipping
				// listed indexes. Example: [a, b, c, d] with {3, 1} gives length 2. Index 3 is
				// skipped, c goes to slot 1, index 1 is skipped and a goes to slot 0, giving [a,
				// c].
				for (int i=oldcomments.length-1, j=newcomments.length-1; i>=0; i--) {
					boolean foundIndex = false;
					for (int k=indx.length-1; k>=0; k--) {
						if (indx[k] == i) {
							foundIndex = true;
							break;
						}
					}
					if (!foundIndex) 
						System.arraycopy(oldcomments, i, newcomments, j--, 1);
				}
			}
		}
setComments(newcomments);
	}
public void setCommentsArea(String newCommentsArea) throws PropertyVetoException {
String oldcommentsArea = commentsArea;
vetoableChangeListeners.fireVetoableChange("commentsArea", oldcommentsArea, newCommentsArea);
commentsArea = newCommentsArea;
doFirePropertyChange("commentsArea", oldcommentsArea, newCommentsArea);
}
public String getCommentsArea() {
return commentsArea;
}
/**
 * Registration is synchronized on this container and delegates to the java.beans support object.
 */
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
public synchronized void removePropertyChangeListener(String propertyName,
					PropertyChangeListener l) {
propertyChangeListeners.removePropertyChangeListener(propertyName, l);
}
public synchronized boolean hasListeners(String propertyName) {
return propertyChangeListeners.hasListeners(propertyName);
}
/**
 * The public fire methods go straight to the property support and bypass the vetoable listeners.
 */
public void firePropertyChange(PropertyChangeEvent evt) {
propertyChangeListeners.firePropertyChange(evt);
}
public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
}
public void firePropertyChange(String propertyName, int oldValue,
			int newValue) {
propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
}
public void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
}
public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
vetoableChangeListeners.addVetoableChangeListener(l);
}
public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
vetoableChangeListeners.removeVetoableChangeListener(l);
}
/**
 * Boxes primitive values so every internal notification goes through the Object variant.
 */
protected void doFirePropertyChange(String propertyName, int oldValue,
				int newValue) {
doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
}
protected void doFirePropertyChange(String propertyName, boolean oldValue,
				boolean newValue) {
doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
}
protected void doFirePropertyChange(String propertyName, Object oldValue,
					Object newValue) {
propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
}
public DefaultMutableTreeNode getTreeNode() {
return treeNode;
}
/**
 * Returns the nearest CommentsContainer among te's node and its ancestors. The user object path
 * runs from the root to the node, so te's own user object is checked first. Returns null when none
 * is found.
 */
public static CommentsContainer getCommentsContainer(TreeNodeElement te) {
DefaultMutableTreeNode tn = te.getTreeNode();
	Object[] path = tn.getUserObjectPath();
for (int i=path.length-1; i>=0; i--) {
	if (path[i] instanceof CommentsContainer) return (CommentsContainer) path[i];
	}
	return null;
}
/**
 * Maps an array slot to a child position under treeNode by counting non-null comments. For
 * "comments" only the slots before indexVar are counted. For any other name all slots are counted,
 * which gives the position after the last comment.
 */
protected int getInsertionIndex(String nomVar, int indexVar) {
	int index = 0;
	if (nomVar.equals("comments")) {
		if (comments != null) {
		for (int i=0; i<comments.length && i < indexVar; i++) {
			if (comments[i] != null) index++;
		}
}
	return index;
	} else {
if (comments != null) {
		for (int i=0; i<comments.length; i++) {
	if (comments[i] != null) index++;
		}
	return index;
}
}
	return index;
}
	/**
	 * name, commentsArea, tableModel, dataSourceSupport, dataChanged and idNum are carried over as
	 * they are by super.clone.
	 */
	public Object clone() throws CloneNotSupportedException {
		try {
		// The clone gets its own listener supports and treeNode, holding the nodes of the cloned
		// comments; only the comments array is deep-copied.
		CommentsContainer leclone = (CommentsContainer) super.clone();
		leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
		leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
		leclone.treeNode = new DefaultMutableTreeNode(leclone, true);
		Object listenerObj = new DataChangedListener();
		if (listenerObj instanceof VetoableChangeListener)
			leclone.addVetoableChangeListener((VetoableChangeListener) listenerObj);
		if (listenerObj instanceof PropertyChangeListener)
			leclone.addPropertyChangeListener((PropertyChangeListener)listenerObj);
			if (comments != null) {
				leclone.comments = new Comment[comments.length];
				for (int i=0; i<comments.length; i++) {
					leclone.comments[i] = (Comment) comments[i].clone();
					// Each cloned comment's node is attached as child i of the clone's node.
					TreeNodeSupport.updateTree(leclone.getTreeNode(), null, leclone.comments[i].getTreeNode(), "comments", i);
				}
			}
	return leclone;
} catch (CloneNotSupportedException ce) {
// The failure is reported through AppliError, then rethrown to the caller.
new AppliError(ce).processException();
throw ce;
}
}
/**
 * Compares comments element by element, where a null entry must match a null entry, then
 * commentsArea, then name, each only when isEqualProperty accepts it. tableModel and dataChanged
 * are not compared.
 */
public boolean equals(Object obj) {
if (this == obj) return true;
if (obj == null) return false;
if (!(obj instanceof CommentsContainer)) return false;
CommentsContainer o = (CommentsContainer) obj; 
		// The class objects are resolved by name once and cached in static fields. super.equals is
		// consulted only when the direct superclass of CommentsContainer implements DCloneable.
		Class containerClass = commentsContainerClass;
		if (containerClass == null) { try { containerClass = Class.forName("fr.ralbetor.util.impl.CommentsContainer"); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } commentsContainerClass = containerClass; }
		Class superClass = containerClass.getSuperclass();
		Class cloneableClass = dCloneableClass;
		if (cloneableClass == null) { try { cloneableClass = Class.forName("fr.ralbetor.java.lang.DCloneable"); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } dCloneableClass = cloneableClass; }
		if (cloneableClass.isAssignableFrom(superClass)) {
    if (!super.equals(obj)) return false;
}
if (isEqualProperty("comments")) {
	if (comments != null) {
		if (o.comments == null) return false;
		if (comments.length != o.comments.length) return false;
		for (int i=0; i<comments.length; i++) {
			if (comments[i] == null) { 
				if (o.comments[i] != null) return false;
			} else {
				if (!comments[i].equals(o.comments[i])) return false;
			}
		}
	} else {
		if (o.comments != null) return false;
	}
}  
if (isEqualProperty("commentsArea")) {
	if (commentsArea == null) {
		if (o.commentsArea != null) return false;
	} else if (!commentsArea.equals(o.commentsArea)) return false;
} 
if (isEqualProperty("name")) {
	if (name == null) {
		if (o.name != null) return false;
	} else if (!name.equals(o.name)) return false;
} 

	return true;
}
	/**
	 * objclone must be a CommentsContainer, or the cast throws ClassCastException. Each comment is
	 * rebuilt from ImplFactory.createComment and its setEqualTo, so no Comment instance is shared
	 * with objclone. A veto is reported through AppliError and ends the copy, and properties set
	 * before it stay changed.
	 */
	public void setEqualTo(Object objclone) {
		try {
			CommentsContainer o = (CommentsContainer) objclone; 
			if (isEqualProperty("comments")) {
				if (o.comments != null) {
					Comment[] newO = new Comment[o.comments.length];
					for (int i=0; i<o.comments.length; i++) {
						Comment c = ImplFactory.createComment();
						c.setEqualTo(o.comments[i]);
						newO[i] = c;
					}
					setComments(newO);
				} else {
setComments(null);
				}
			}  
			if (isEqualProperty("commentsArea")) {
setCommentsArea(o.commentsArea);
			} 
			if (isEqualProperty("name")) {
setName(o.name);
			} 

			setDataChanged(o.isDataChanged());
} catch (PropertyVetoException pe) {
new AppliError(pe).processException();
}
	}
	/**
	 * Names the properties that equals and setEqualTo handle. Any other name gives false.
	 */
	public boolean isEqualProperty(String propertyname) {
		if ("comments".equals(propertyname)) {
return true;
		}  
		if ("commentsArea".equals(propertyname)) {
return true;
		} 
		if ("name".equals(propertyname)) {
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
	 * Fires directly on the property support, so this flag cannot be vetoed.
	 */
	public void setDataChanged(boolean b) {
Boolean oldb = new Boolean(dataChanged);
		dataChanged = b;
propertyChangeListeners.firePropertyChange("dataChanged", oldb, new Boolean(dataChanged));
}
/**
 * Forwards the event to each non-null comment in array order.
 */
public void xmlEvent(XmlEvent xev) {
if (comments != null) {
		for (int i=0; i<comments.length; i++) {
if (comments[i] != null) comments[i].xmlEvent(xev);
		}
	}
}
	/**
	 * Throws IllegalStateException when data are already published and revokeDatas has not been
	 * called. Otherwise it creates a new support and publishes through it.
	 */
	public void setDatasAvailable(DDataProducer prod) throws AppliException {
		if (dataSourceSupport != null) throw new IllegalStateException("revoke non fait");
		dataSourceSupport = createDataSourceSupport();
		dataSourceSupport.setDatasAvailable(prod);
	}
	public void revokeDatas() throws AppliException {
		// Does nothing when nothing is published. The field is cleared in finally, so
		// setDatasAvailable can be called again even when revoking throws.
		if (dataSourceSupport == null) return;
		try {
			dataSourceSupport.revokeDatas();
		} finally {
			dataSourceSupport = null;
		}
	}
	/**
	 * Returns the existing support when one is set. Called from setDatasAvailable the field is
	 * null, so a new CommentsContainerDataSourceSupport is made.
	 */
	protected DataSourceSupport createDataSourceSupport() {
		if (dataSourceSupport != null) return dataSourceSupport;
		return new CommentsContainerDataSourceSupport();
	}
	public boolean isDatasAvailable() {
		if (dataSourceSupport == null) return false;
		return dataSourceSupport.isDatasAvailable();
	}
	public String toString() {
		// Prints the runtime class name and the instance number, for example a name ending in @3
		// for the third instance created.
		return new StringBuffer(getClass().getName()).append('@').append(Integer.toString(idNum)).toString();
	}
    	/**
    	 * Caches for equals, filled on first use.
    	 */
    	static Class commentsContainerClass;
    	static Class dCloneableClass;
	/**
	 * Publishes this container's tableModel and name as two item producers. The producer paths
	 * contain $CommentsContainerName, the macro key this class adds.
	 */
	protected class CommentsContainerDataSourceSupport extends DataSourceSupport {
		protected CommentsContainerDataSourceSupport() {
			super(CommentsContainer.this);
		}
		protected HashMap getMacrosDefs() {
		// Copies the inherited map before adding the entry, so the superclass's map is left as it
		// was. The value is the name at the time of the call.
		HashMap map = (HashMap) super.getMacrosDefs().clone();
		map.put("CommentsContainerName",CommentsContainer.this.getName());
		return map;
		}
		protected DAbstractAction[] getActionsGenerales() {
			// Actions come from the container only when its runtime class implements
			// ObjActionDescriptor; otherwise the result is null.
			if (CommentsContainer.this instanceof ObjActionDescriptor) return ((ObjActionDescriptor)CommentsContainer.this).getActionsGenerales();
			return null;
		}
		protected ArrayList createItemProducers() {
			// The list holds the tableModel producer first, then the name producer.
			ArrayList itemlist = new ArrayList(2);
			itemlist.add(createTableModelDataItemProducer());
			itemlist.add(createNameDataItemProducer());
			return itemlist;
		}
		/**
		 * Maps the table model immediate flavor to GenericImmediateDataItem. That class is loaded
		 * by name on first use and cached in the static field.
		 */
		protected DataItemProducer createTableModelDataItemProducer() {
			DefaultBeanDataItemProducer itprod = new DefaultBeanDataItemProducer(CommentsContainer.this, "tableModel", 
				"/util.impl.commentscontainer.CommentsContainer/$CommentsContainerName/*");
			DDataFlavor flavor = InfobusFlavors.TABLEMODEL_IMMEDIATE_AccessFlavor;
			Class genericItemClass = genericImmediateDataItemClass;
			if (genericItemClass == null) { try { genericItemClass = Class.forName("fr.ralbetor.infobus.producers.GenericImmediateDataItem"); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } genericImmediateDataItemClass = genericItemClass; }
			itprod.addFlavor(flavor, genericItemClass);
			return itprod;
		}
		/**
		 * Offers the name under NULL_FLAVOR, IMMEDIATE_AccessFlavor and DIMMEDIATE_AccessFlavor.
		 * All three are served by DefaultImmediateDataItem, loaded once and shared through
		 * defaultImmediateDataItemClass.
		 */
		protected DataItemProducer createNameDataItemProducer() {
			DefaultBeanDataItemProducer itprod = new DefaultBeanDataItemProducer(CommentsContainer.this, "name", 
				"/util.impl.commentscontainer.CommentsContainer/$CommentsContainerName/*");
			DDataFlavor flavor = DDataFlavor.NULL_FLAVOR;
			Class defaultItemClass = defaultImmediateDataItemClass;
			if (defaultItemClass == null) { try { defaultItemClass = Class.forName("fr.ralbetor.infobus.producers.DefaultImmediateDataItem"); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } defaultImmediateDataItemClass = defaultItemClass; }
			itprod.addFlavor(flavor, defaultItemClass);
			DDataFlavor flavor1 = InfobusFlavors.IMMEDIATE_AccessFlavor;
			Class flavor1ItemClass = defaultImmediateDataItemClass;
			if (flavor1ItemClass == null) { try { flavor1ItemClass = Class.forName("fr.ralbetor.infobus.producers.DefaultImmediateDataItem"); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } defaultImmediateDataItemClass = flavor1ItemClass; }
			itprod.addFlavor(flavor1, flavor1ItemClass);
			DDataFlavor flavor2 = InfobusFlavors.DIMMEDIATE_AccessFlavor;
			Class flavor2ItemClass = defaultImmediateDataItemClass;
			if (flavor2ItemClass == null) { try { flavor2ItemClass = Class.forName("fr.ralbetor.infobus.producers.DefaultImmediateDataItem"); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } defaultImmediateDataItemClass = flavor2ItemClass; }
			itprod.addFlavor(flavor2, flavor2ItemClass);
			return itprod;
		}
            /**
             * Caches of item classes loaded by name, shared by every producer this support
             * creates.
             */
            static Class genericImmediateDataItemClass;
            static Class defaultImmediateDataItemClass;
	}
}
