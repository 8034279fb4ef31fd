/*
 * Keeps an array of GraphicDataItemConsumer objects as a bean property. Whole-array replacement,
 * single-slot writes, appends and removals end in vetoable and property change events named
 * graphicDataItemConsumers; appends and removals build a new array and pass it through the
 * whole-array setter. A DataChangedListener added by the constructor receives those events and the
 * dataChanged flag's. Editor and data-availability calls go to a DefaultGetComponentSupport
 * created on first need, whose nested subclass names graphicDataItemConsumers as producer property
 * and supplies no items and no editor. Each instance also owns a Swing tree node carrying itself,
 * and a static helper walks a node's path to find the nearest enclosing instance.
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjDataProducer;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.ibviewer.DefaultGetComponentSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;

import java.awt.Component;
import java.beans.PropertyVetoException;

import javax.swing.tree.DefaultMutableTreeNode;

public class DataModelGraphicImpl
       implements DataChangedSupport, DPropertyChangeSupport, TreeNodeElement, ObjEditor, ObjDataProducer {

public static final String DTD2JAVA_VERSION = "1.0";
public static final String EDITORSUPPORT = "fr.ralbetor.ibviewer.DefaultGetComponentSupport";


	public DataModelGraphicImpl() {
		// Same numbering scheme as CurseurProperties, but with its own counter, so the first
		// instance here gets id 1.
		occNum++;
		idNum = occNum;

		// Only a change listener is registered. No veto listener is added, so vetoes come only
		// from listeners that callers attach.
		fr.ralbetor.application.etat.DataChangedListener listener = new fr.ralbetor.application.etat.DataChangedListener();
		this.addPropertyChangeListener(listener);
	}


	/**
	 * graphicDataItemConsumers *
	 */
	private GraphicDataItemConsumer[] graphicDataItemConsumers;
	/**
	 * Setter + fire of graphicDataItemConsumers
	 */
	public void setGraphicDataItemConsumers(GraphicDataItemConsumer[] graphicDataItemConsumers) throws PropertyVetoException {
		// Arrays compare by identity, so passing the stored array itself fires nothing, while null
		// to null still fires. The veto runs before the field is written, so a refusal keeps the
		// old array.
		GraphicDataItemConsumer[] oldgraphicDataItemConsumers = this.graphicDataItemConsumers;
		vetoableChangeListeners.fireVetoableChange("graphicDataItemConsumers", oldgraphicDataItemConsumers, graphicDataItemConsumers);
		this.graphicDataItemConsumers = graphicDataItemConsumers;
		this.doFirePropertyChange("graphicDataItemConsumers", oldgraphicDataItemConsumers, graphicDataItemConsumers);
	}
	/**
	 * Getter of graphicDataItemConsumers
	 */
	public GraphicDataItemConsumer[] getGraphicDataItemConsumers() { return graphicDataItemConsumers; }
	/**
	 * Setter + fire of graphicDataItemConsumers[indx0]
	 */
	public void setGraphicDataItemConsumersAt(GraphicDataItemConsumer graphicDataItemConsumers, int indx0) throws PropertyVetoException {
		// Writes into the stored array in place, so anyone holding that array sees the change. A
		// null list or a bad index throws before any veto. Events carry single elements, not
		// arrays, under the same name as the whole-array setter.
		GraphicDataItemConsumer oldgraphicDataItemConsumers = this.graphicDataItemConsumers[indx0];
		vetoableChangeListeners.fireVetoableChange("graphicDataItemConsumers", oldgraphicDataItemConsumers, graphicDataItemConsumers);
		this.graphicDataItemConsumers[indx0] = graphicDataItemConsumers;
		this.doFirePropertyChange("graphicDataItemConsumers", oldgraphicDataItemConsumers, graphicDataItemConsumers);
	}
	/**
	 * Add + fire of graphicDataItemConsumers (appended at the end)
	 */
	public void addGraphicDataItemConsumers(GraphicDataItemConsumer[] filter) throws PropertyVetoException {
		// Builds a new array and hands it to the setter, so the change is always announced unless
		// vetoed. A null filter throws a NullPointerException. Example: 2 stored plus 3 given
		// gives 5, with the given ones at indices 2 to 4.
		GraphicDataItemConsumer[] oldgraphicDataItemConsumers = this.graphicDataItemConsumers;
		int indxdeb = 0;
		GraphicDataItemConsumer[] newgraphicDataItemConsumers = null;
		if (oldgraphicDataItemConsumers != null) {
			indxdeb = oldgraphicDataItemConsumers.length;
			newgraphicDataItemConsumers = new GraphicDataItemConsumer[indxdeb + filter.length];
			System.arraycopy(oldgraphicDataItemConsumers, 0, newgraphicDataItemConsumers, 0, indxdeb);
			System.arraycopy(filter, 0, newgraphicDataItemConsumers, indxdeb, filter.length);
		} else {
			// With no list yet, a copy of filter is stored, not filter itself.
			newgraphicDataItemConsumers = new GraphicDataItemConsumer[filter.length];
			System.arraycopy(filter, 0, newgraphicDataItemConsumers, 0, filter.length);
		}
		this.setGraphicDataItemConsumers(newgraphicDataItemConsumers);
	}
	/**
	 * Add + Fire of graphicDataItemConsumers (appended at the end)
	 */
	public void addGraphicDataItemConsumers(GraphicDataItemConsumer filter) throws PropertyVetoException {
		// A null element is accepted and stored as a null entry.
		GraphicDataItemConsumer[] oneFilter = new GraphicDataItemConsumer[1];
		oneFilter[0] = filter;
		this.addGraphicDataItemConsumers(oneFilter);
	}
	/**
	 * Getter of graphicDataItemConsumers[indx0]
	 */
	public GraphicDataItemConsumer getGraphicDataItemConsumers(int indx0) { return graphicDataItemConsumers[indx0]; }
	/**
	 * Getter of graphicDataItemConsumers.length
	 */
	public int getGraphicDataItemConsumersLength() {
		// A null list counts as length 0.
		int ln = 0;
		if ( graphicDataItemConsumers != null ) ln = graphicDataItemConsumers.length;
		return ln;
	}
	/**
	 * remove + fire of graphicDataItemConsumers
	 */
	public void removeGraphicDataItemConsumers(int indx) throws fr.ralbetor.application.errtrace.AppliError, PropertyVetoException {
		GraphicDataItemConsumer[] oldgraphicDataItemConsumers = this.graphicDataItemConsumers;
		GraphicDataItemConsumer[] newgraphicDataItemConsumers = null;
		if (oldgraphicDataItemConsumers != null) {
			// Only an index at or past the end is rejected. The message numbers elements from 1,
			// so indx 5 on a list of 3 reports element 6.
			if ( indx >= oldgraphicDataItemConsumers.length )
				throw new AppliError("l'élément n° "+(indx+1)+" n'existe pas");
			else {
				// Removing the only element leaves the list null, not an empty array.
				if (oldgraphicDataItemConsumers.length > 1) {
					// Example: removing indx 1 from [a, b, c, d] copies a, then copies c and d to
					// positions 1 and 2, giving [a, c, d].
					newgraphicDataItemConsumers = new GraphicDataItemConsumer[oldgraphicDataItemConsumers.length - 1];
					if (indx > 0) {
						System.arraycopy(oldgraphicDataItemConsumers, 0, newgraphicDataItemConsumers, 0, indx);
					}
					if (indx < oldgraphicDataItemConsumers.length-1) {
						System.arraycopy(oldgraphicDataItemConsumers, indx+1, newgraphicDataItemConsumers, indx, oldgraphicDataItemConsumers.length - indx - 1);
					}
				}
				/* else : la liste est vide car indx vaut 0 */
			}
		} else {
			// An absent list stays null, yet the setter still fires events because the supports
			// fire whenever a value is null.
			newgraphicDataItemConsumers = null;
		}
		this.setGraphicDataItemConsumers(newgraphicDataItemConsumers);
	}


	//
	// Gestion des listeners de changement de PROPRIETES.
	//
	protected transient java.beans.PropertyChangeSupport propertyChangeListeners = new java.beans.PropertyChangeSupport(this);;
	protected transient java.beans.VetoableChangeSupport vetoableChangeListeners = new java.beans.VetoableChangeSupport(this);;

	public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
		propertyChangeListeners.addPropertyChangeListener(listener);
	}
	public synchronized void addPropertyChangeListener(String propertyName, java.beans.PropertyChangeListener listener) {
		propertyChangeListeners.addPropertyChangeListener(propertyName, listener);
	}
	public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
		propertyChangeListeners.removePropertyChangeListener(listener);
	}
	public synchronized void removePropertyChangeListener(String propertyName, java.beans.PropertyChangeListener listener) {
		propertyChangeListeners.removePropertyChangeListener(propertyName, listener);
	}
	public synchronized boolean hasListeners(String propertyName) {
		return propertyChangeListeners.hasListeners(propertyName);
	}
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

	public synchronized void addVetoableChangeListener(java.beans.VetoableChangeListener l) {
		vetoableChangeListeners.addVetoableChangeListener(l);
	}
	public synchronized void removeVetoableChangeListener(java.beans.VetoableChangeListener l) {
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


	/**
	 * Methodes venant de DataChangedSupport
	 */
	private transient boolean dataChanged; // Non Beans Property
	public boolean isDataChanged() {
		return this.dataChanged;
	}
	public boolean getDataChanged() {
		return this.isDataChanged();
	}
	public void setDataChanged(boolean changed) {
		Boolean oldb = this.dataChanged;
		this.dataChanged = changed;
		this.propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(this.dataChanged));
	}

	/**
	 * Methodes venant de ObjEditor
	 */
	protected DefaultGetComponentSupport componentEditorSupport;
	protected String editorSupport = EDITORSUPPORT;
	/**
	 * Empty item list, shared by all instances through the nested support class.
	 */
	protected static final DefaultGetComponentSupport.ItemSpec[] DATAMODELGRAPHICIMPLeditorItemList = {};

	public Component getComponentEditor() {
		// The support is created on first use, either here or in setDatasAvailable, and kept for
		// later calls.
		if (componentEditorSupport == null) {
			componentEditorSupport = createEditorSupport();
		}
		return componentEditorSupport.getComponentEditor(this);
	}

	/**
	 * Subclasses may override this to supply a different support; both lazy creation points go
	 * through it.
	 */
	protected DefaultGetComponentSupport createEditorSupport() {
		return new DataModelGraphicImpl.DataModelGraphicImplEditorSupport();
	}

	public void releaseComponentEditor(Component c) {
		if (componentEditorSupport != null) componentEditorSupport.releaseComponentEditor(c);
	}

	/**
	 * With no support created yet, no editor was ever obtained from this instance, so release is
	 * allowed.
	 */
	public boolean isReleasableComponentEditor(Component c) {
		if (componentEditorSupport == null) return true;
		else return componentEditorSupport.isReleasableComponentEditor(c);
	}

	/**
	 * Methodes venant de ObjDataProducer
	 */
	public void setDatasAvailable() throws AppliError {
		if (componentEditorSupport == null) {
			componentEditorSupport = createEditorSupport();
		}
		// Creating the support first lets items be marked available before any editor is
		// requested.
		componentEditorSupport.setItemAvailable(this, true);
	}
	public void revokeDatas() throws AppliError {
		// Nothing to revoke if no support was ever created.
		if (componentEditorSupport == null) return;
		componentEditorSupport.revokeItems();
	}
	public boolean isDatasAvailable() {
		// No support yet means nothing was made available.
		if (componentEditorSupport == null) return false;
		else return componentEditorSupport.isItemsAvailable();
	}
	protected static final String[] DATAMODELGRAPHICIMPLObjDataProducerNames = {"graphicDataItemConsumers"};
	/**
	 * Static nested support that answers from the class's static arrays, so all instances share
	 * the same answers.
	 */
	public static class DataModelGraphicImplEditorSupport extends DefaultGetComponentSupport {
		@Override
		protected String[] getObjDataProducerNames(Object compobj) {
			return DATAMODELGRAPHICIMPLObjDataProducerNames;
		}
		@Override
		protected ItemSpec[] getDataItemList(Object compobj) {
			return DATAMODELGRAPHICIMPLeditorItemList;
		}
		@Override
		protected Component getEditor(Object compobj) {
			return null;
		}
	}

	/**
	 * Methodes venant de TreeNodeElement
	 */
	private transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, false);
	/**
	 * The node holds this instance as user object and was built with allowsChildren false, so
	 * adding a child to it throws an IllegalStateException.
	 */
	public DefaultMutableTreeNode getTreeNode() {
		return this.treeNode;
	}
	public static DataModelGraphicImpl getDataModelGraphicImpl(TreeNodeElement te) {
		DefaultMutableTreeNode tn = te.getTreeNode();
		// The path runs from the root down to the own node of te, so walking it backwards returns
		// the nearest instance, te itself if it is one.
		Object[] path = tn.getUserObjectPath();
		for(int i=(path.length-1); i>=0; i--) {
			if (path[i] instanceof DataModelGraphicImpl){
				return (DataModelGraphicImpl)path[i];
			}
		}
		// null when no object on the path is a DataModelGraphicImpl.
		return null;
	}

	// GENERATION DES IDENTIFIANTS, auto-increment
	private static int occNum = 0;
	private transient int idNum;

	/**
	 * toString
	 */
	@Override
	public String toString() {
		// Prints the class name, @ and the instance number, for example DataModelGraphicImpl@1
		// with its package prefix for the first instance.
		return this.getClass().getName() + '@' + Integer.toString(idNum);
	}

}
