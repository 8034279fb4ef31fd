package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjDataProducer;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.ibviewer.DefaultGetComponentSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.swing.tree.TreeNodeSupport;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Bean wrapper holding one graphic builder, a list of data item consumers and a graphic bag.
 * Builder and bag are mirrored as child nodes of this object's tree node; the consumers are not.
 */
public class IbGraphicBag
 implements fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport, TreeNodeElement, ObjEditor, ObjDataProducer {

  public final static String DTD2JAVA_VERSION = "1.0";
  
  public static final String EDITORSUPPORT = "fr.ralbetor.ibviewer.DefaultGetComponentSupport";

  protected static final DefaultGetComponentSupport.ItemSpec[] IBGRAPHICBAGeditorItemList = new DefaultGetComponentSupport.ItemSpec[]{};

  protected static final String[] IBGRAPHICBAGObjDataProducerNames = new String[]{"graphicBuilder", "graphicDataItemConsumers"};

  
  private GraphicBuilderImpl graphicBuilder;

  private GraphicDataItemConsumer[] graphicDataItemConsumers;

  private GraphicBagImpl graphicBag;

  private static int occNum = 0;

  private transient int idNum;
  
  public IbGraphicBag() {
   // Each instance gets the next value of a shared counter, so the first instance is 1, the second
   // 2, and so on. It is used only by toString, not by equals.
   idNum = ++occNum;
   // Field initializers run before this body, so propertyChangeListeners already exists when the
   // listener is registered here.
   DataChangedListener dcl = new DataChangedListener();
   addPropertyChangeListener(dcl);
  }

  protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);

  protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);

  private transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, true);

  private transient boolean dataChanged; 

  protected String editorSupport = EDITORSUPPORT;

  protected DefaultGetComponentSupport componentEditorSupport;

  public void setGraphicBuilder(GraphicBuilderImpl g) throws PropertyVetoException {
   GraphicBuilderImpl oldgraphicBuilder = graphicBuilder;
   /* Vetos */
   vetoableChangeListeners.fireVetoableChange("graphicBuilder", oldgraphicBuilder, g);
   // The tree position is taken before the field is assigned. For "graphicBuilder" it is always 0,
   // since the builder is the first child.
   int nodeIndex = getInsertionIndex("graphicBuilder", 0);
   /* Assign */
   graphicBuilder = g;
   doFirePropertyChange("graphicBuilder", oldgraphicBuilder, g);
   /* Mise à jour de l'arbre */
   DefaultMutableTreeNode oldNode = null;
   DefaultMutableTreeNode newNode = null;
   // Detaches the old child's node and attaches the new one at nodeIndex, so the tree follows the
   // property. Either side may be null.
   if (oldgraphicBuilder != null) oldNode = oldgraphicBuilder.getTreeNode(); 
   if (g != null) newNode = g.getTreeNode();
   TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "graphicBuilder", nodeIndex);
  }

  public GraphicBuilderImpl getGraphicBuilder() {
   return graphicBuilder;
  }

  public void setGraphicDataItemConsumers(GraphicDataItemConsumer[] g) throws PropertyVetoException {
   GraphicDataItemConsumer[] oldgraphicDataItemConsumers = graphicDataItemConsumers;
   /* Vetos */
   vetoableChangeListeners.fireVetoableChange("graphicDataItemConsumers", oldgraphicDataItemConsumers, g);
   /* Assign */
   graphicDataItemConsumers = g;
   doFirePropertyChange("graphicDataItemConsumers", oldgraphicDataItemConsumers, g);
  }

  public GraphicDataItemConsumer[] getGraphicDataItemConsumers() {
   return graphicDataItemConsumers;
  }

  /**
   * Replaces one slot in the current array in place, with no new array. The event carries the
   * single old and new elements, not arrays. The array must be non-null and indx0 in range.
   */
  public void setGraphicDataItemConsumersAt(GraphicDataItemConsumer g, int indx0) throws PropertyVetoException {
   GraphicDataItemConsumer oldgraphicDataItemConsumers = graphicDataItemConsumers[indx0];
   /* Vetos */
   vetoableChangeListeners.fireVetoableChange("graphicDataItemConsumers", oldgraphicDataItemConsumers, g);
   /* Assign */
   graphicDataItemConsumers[indx0] = g;
   doFirePropertyChange("graphicDataItemConsumers", oldgraphicDataItemConsumers, g);
  }

  public void addGraphicDataItemConsumers(GraphicDataItemConsumer g) throws PropertyVetoException {
   GraphicDataItemConsumer[] gtab = {g};
   addGraphicDataItemConsumers(gtab);
  }
  
  public int getGraphicDataItemConsumersLength() {
   int ln = 0;
   if (graphicDataItemConsumers != null) ln = graphicDataItemConsumers.length;
   return ln;
  }
  
  /**
   * Always builds a new array, so old and new values differ and the change event is sent. Example:
   * 2 existing plus 3 added gives length 5, with the added ones at indexes 2 to 4. g must not be
   * null.
   */
  public void addGraphicDataItemConsumers(GraphicDataItemConsumer[] g) throws PropertyVetoException {
   GraphicDataItemConsumer[] oldgraphicDataItemConsumers = graphicDataItemConsumers;
   int indxdeb = 0;
   GraphicDataItemConsumer[] newgraphicDataItemConsumers;
   if (oldgraphicDataItemConsumers != null) {
    indxdeb = oldgraphicDataItemConsumers.length;
    newgraphicDataItemConsumers = new GraphicDataItemConsumer[indxdeb + g.length];
    System.arraycopy(oldgraphicDataItemConsumers, 0, newgraphicDataItemConsumers, 0, indxdeb);
    System.arraycopy(g, 0, newgraphicDataItemConsumers, indxdeb, g.length);
   } else {
    newgraphicDataItemConsumers = new GraphicDataItemConsumer[g.length];
    System.arraycopy(g, 0, newgraphicDataItemConsumers, 0, g.length);
   }
   setGraphicDataItemConsumers(newgraphicDataItemConsumers);
  }
  
  public GraphicDataItemConsumer getGraphicDataItemConsumers(int indx0) {
   return graphicDataItemConsumers[indx0];
  }

  /**
   * When the list is null, this sets it to null again without error. Removing the only element
   * leaves null, not an empty array.
   */
  public void removeGraphicDataItemConsumers(int indx) throws AppliError, PropertyVetoException {
   GraphicDataItemConsumer[] oldgraphicDataItemConsumers = graphicDataItemConsumers;
   GraphicDataItemConsumer[] newgraphicDataItemConsumers = null;
   if (oldgraphicDataItemConsumers != null) {
    if (indx >= oldgraphicDataItemConsumers.length) throw new AppliError("l'élément n° " + (indx + 1) + " n'existe pas");
    if (oldgraphicDataItemConsumers.length > 1) {
     // Example: length 4, removing index 1 copies slot 0, then slots 2 and 3 into slots 1 and 2.
     newgraphicDataItemConsumers = new GraphicDataItemConsumer[oldgraphicDataItemConsumers.length - 1];
     if (indx > 0) System.arraycopy(oldgraphicDataItemConsumers, 0, newgraphicDataItemConsumers, 0, indx);
     if (indx < oldgraphicDataItemConsumers.length - 1) System.arraycopy(oldgraphicDataItemConsumers, indx + 1, newgraphicDataItemConsumers, indx, oldgraphicDataItemConsumers.length - indx - 1);
    }
   }
   setGraphicDataItemConsumers(newgraphicDataItemConsumers);
  }
  
  public void setGraphicBag(GraphicBagImpl g) throws PropertyVetoException {
   GraphicBagImpl oldgraphicBag = graphicBag;
   /* Vetos */
   vetoableChangeListeners.fireVetoableChange("graphicBag", oldgraphicBag, g);
   // Computed before assignment. The bag sits after the builder, so the index is 1 when a builder
   // is present and 0 otherwise.
   int nodeIndex = getInsertionIndex("graphicBag", 0);
   /* Assign */
   graphicBag = g;
   doFirePropertyChange("graphicBag", oldgraphicBag, g);
   /* Mise à jour de l'arbre */
   DefaultMutableTreeNode oldNode = null;
   DefaultMutableTreeNode newNode = null;
   if (oldgraphicBag != null) oldNode = oldgraphicBag.getTreeNode(); 
   if (g != null) newNode = g.getTreeNode();
   TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "graphicBag", nodeIndex);
  }

  public GraphicBagImpl getGraphicBag() {
   return graphicBag;
  }

  /** 
   * Add a PropertyChangeListener to the listener list.
   * The listener is registered for all properties.
   *
   * @param l  The PropertyChangeListener to be added
   */

  public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
   propertyChangeListeners.addPropertyChangeListener(l);
  }

  /** 
   * Add a PropertyChangeListener for a specific property.  The listener
   * will be invoked only when a call on firePropertyChange
   * names that specific property.
   *
   * @param propertyName  The name of the property to listen on
   * @param l  The PropertyChangeListener to be added
   */

  public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
   propertyChangeListeners.addPropertyChangeListener(propertyName, l);
  }

  /**  
   * Remove a PropertyChangeListener from the listener list.
   * This removes a PropertyChangeListener that was registered
   * for all properties.
   *
   * @param l  The PropertyChangeListener to be removed
   */

  public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
   propertyChangeListeners.removePropertyChangeListener(l);
  }

  /**
   * Remove a PropertyChangeListener for a specific property.
   *
   * @param propertyName  The name of the property that
   *                 was listened on.
   * @param l  The PropertyChangeListener to be removed
   */

  public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
   propertyChangeListeners.removePropertyChangeListener(propertyName, l);
  }

  /**
   * Reports whether there are any registered listeners for a specific
   * Property. 
  */
  
  public synchronized boolean hasListeners(String propertyName) {
   return propertyChangeListeners.hasListeners(propertyName);
  }

  /** Fire an existing PropertyChangeEvent to any registered listeners.
   * No event is fired if the given event's old and new values are
   * equal and non-null.
   * @param evt  The PropertyChangeEvent object.
   */
  
  public void firePropertyChange(PropertyChangeEvent evt) {
   propertyChangeListeners.firePropertyChange(evt);
  }

  /** 
   * Report a bound boolean property update to any registered listeners.
   * No event is fired if old and new are equal and non-null.
   *
   * <p>This is merely a convenience wrapper around the more general
   * firePropertyChange method that takes Object values.
   *
   * @param propertyName  The programmatic name of the property
   *      that was changed.
   * @param oldValue  The old value of the property.
   * @param newValue  The new value of the property.
   */
  
  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
   propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * Report a bound int property update to any registered listeners.
   * No event is fired if old and new are equal and non-null.
   * 
   * <p>This is merely a convenience wrapper around the more general
   * firePropertyChange method that takes Object values.
   *
   * @param propertyName  The programmatic name of the property
   *      that was changed.
   * @param oldValue  The old value of the property.
   * @param newValue  The new value of the property.
   */
  
  public void firePropertyChange(String propertyName, int oldValue, int newValue) {
   propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * Report a bound object property update to any registered listeners.
   * No event is fired if old and new are equal and non-null.
   *
   * @param propertyName  The programmatic name of the property
   *      that was changed.
   * @param oldValue  The old value of the property.
   * @param newValue  The new value of the property.
   */
  
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
   propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }


  /**
   * Add a VetoableChangeListener to the listener list.
   * The listener is registered for all properties.
   *
   * @param l  The VetoableChangeListener to be added
   */
  
  public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
   vetoableChangeListeners.addVetoableChangeListener(l);
  }

  /**
   * Remove a VetoableChangeListener from the listener list.
   * This removes a VetoableChangeListener that was registered
   * for all properties.
   *
   * @param l  The VetoableChangeListener to be removed
  */
  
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

  public DefaultMutableTreeNode getTreeNode() {
   return treeNode;
  }

  /**
   * Walks the user objects from te's own node up to the root and returns the nearest IbGraphicBag,
   * which may be te itself. Returns null when none is found.
   */
  public static IbGraphicBag getIbGraphicBag(TreeNodeElement te) {
   DefaultMutableTreeNode tn = te.getTreeNode();
   Object[] path = tn.getUserObjectPath();
   for (int i = path.length - 1; i >= 0; i--) {
    if (path[i] instanceof IbGraphicBag) return (IbGraphicBag) path[i];
   }
   return null;
  }

  /**
   * Gives the child index for a named tree-mapped property. Children are ordered builder first,
   * then bag, and only non-null ones are counted. indexVar is not used.
   */
  protected int getInsertionIndex(String nomVar, int indexVar) {
   int index = 0;
   if (nomVar.equals("graphicBuilder")) return index;
   if (graphicBuilder != null) index++;
   if (nomVar.equals("graphicBag")) return index;
   if (graphicBag != null) index++;
   return index;
  }

  /**
   * Builder, each consumer and bag are cloned one by one. The tree node and listener supports are
   * recreated for the clone, with the cloned builder and bag attached as children. Other fields not
   * reassigned here, including the editor support, keep the same references as the original, as
   * Object.clone copies them. A null consumer element would raise a
   * NullPointerException.
   */
  public Object clone() throws CloneNotSupportedException {
   try {
    IbGraphicBag leclone = (IbGraphicBag) super.clone();
    leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
    leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
    leclone.addPropertyChangeListener(new DataChangedListener());
    leclone.treeNode = new DefaultMutableTreeNode(leclone, true);
    if (graphicBuilder != null) leclone.graphicBuilder = (GraphicBuilderImpl) graphicBuilder.clone();
    if (graphicDataItemConsumers != null) {
     leclone.graphicDataItemConsumers = new GraphicDataItemConsumer[graphicDataItemConsumers.length];
     for (int i = 0; i < graphicDataItemConsumers.length; i++) {
      leclone.graphicDataItemConsumers[i] = (GraphicDataItemConsumer) graphicDataItemConsumers[i].clone();
     }
    }
    if (graphicBag != null) leclone.graphicBag = (GraphicBagImpl) graphicBag.clone();
    if (leclone.graphicBuilder != null) TreeNodeSupport.updateTree(leclone.getTreeNode(), null, leclone.graphicBuilder.getTreeNode(), "graphicBuilder", leclone.getInsertionIndex("graphicBuilder", 0));
    if (leclone.graphicBag != null) TreeNodeSupport.updateTree(leclone.getTreeNode(), null, leclone.graphicBag.getTreeNode(), "graphicBag", leclone.getInsertionIndex("graphicBag", 0));
    return leclone;
   } catch (CloneNotSupportedException ce) {
    // The failure is reported through AppliError and then rethrown to the caller.
    new AppliError(ce).processException();
    throw ce;
   }
  }

  public int hashCode() {
   return IbGraphicBag.class.getName().hashCode();
  }

  public boolean equals(Object obj) {
   if (this == obj) return true;
   if ((obj != null) && (obj instanceof IbGraphicBag)) {
    // super.equals is consulted only when the superclass is itself DCloneable. Otherwise the
    // inherited identity test would reject every distinct instance.
    if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(IbGraphicBag.class.getSuperclass())) {
     if (super.equals(obj) == false) return false;
    }
    IbGraphicBag o = (IbGraphicBag) obj;
    if (graphicBuilder == null) {
     if (o.graphicBuilder != null) return false;
    } else if (!graphicBuilder.equals(o.graphicBuilder)) return false;
    // Arrays are equal when both are null, or when they have the same length and elements that are
    // pairwise equal. Null elements are allowed.
    if (graphicDataItemConsumers == null) {
     if (o.graphicDataItemConsumers != null) return false;
    } else {
     if (o.graphicDataItemConsumers == null) return false; 
     if (graphicDataItemConsumers.length != o.graphicDataItemConsumers.length) return false;
     for (int i = 0; i < graphicDataItemConsumers.length; i++) { 
      if (graphicDataItemConsumers[i] == null) {
       if (o.graphicDataItemConsumers[i] != null) return false;
      } else if (!graphicDataItemConsumers[i].equals(o.graphicDataItemConsumers[i])) return false;
     }
    }
    if (graphicBag == null) {
     if (o.graphicBag != null) return false;
    } else if (!graphicBag.equals(o.graphicBag)) return false;
    return true;
   }
   return false;
  }

  /**
   * Copies the state of objclone into this object. An existing builder or bag is updated in place,
   * and one is created through ImplFactory only when this side is null. The consumers are always
   * rebuilt as fresh copies. objclone must be an IbGraphicBag.
   */
  public void setEqualTo(Object objclone) {
   try {
    IbGraphicBag o = (IbGraphicBag) objclone;
    if (graphicBuilder == null) {
     if (o.graphicBuilder != null) {
      GraphicBuilderImpl c = ImplFactory.createGraphicBuilderImpl();
      c.setEqualTo(o.graphicBuilder);
      setGraphicBuilder(c);
     }
    } else if (o.graphicBuilder == null) {
     setGraphicBuilder(null);
    } else {
     graphicBuilder.setEqualTo(o.graphicBuilder);
    }
    if (o.graphicDataItemConsumers == null) {
     setGraphicDataItemConsumers(null);
    } else {
     GraphicDataItemConsumer[] newO = new GraphicDataItemConsumer[o.graphicDataItemConsumers.length];
     for (int i = 0; i < o.graphicDataItemConsumers.length; i++) {
      GraphicDataItemConsumer c = ImplFactory.createGraphicDataItemConsumer();
      c.setEqualTo(o.graphicDataItemConsumers[i]);
      newO[i] = c;
     }
     setGraphicDataItemConsumers(newO);
    }
    if (graphicBag == null) {
     if (o.graphicBag != null) {
      GraphicBagImpl c = ImplFactory.createGraphicBagImpl();
      c.setEqualTo(o.graphicBag);
      setGraphicBag(c);
     }
    } else if (o.graphicBag == null) {
     setGraphicBag(null);
    } else {
     graphicBag.setEqualTo(o.graphicBag);
    }
    // Copied last, so the flag ends up matching the source whatever the setters' events above did
    // to it.
    setDataChanged(o.isDataChanged());
   } catch (PropertyVetoException pe){
    // A veto stops the copy partway: fields already set keep their new values and later ones are
    // left unchanged.
    new AppliError(pe).processException();
   }
  }

  /**
   * True for the three data properties only. Any other name, including null, gives false.
   */
  public boolean isEqualProperty(String propertyname) {
   if ("graphicBuilder".equals(propertyname)) {
    return true;
   }
   if ("graphicDataItemConsumers".equals(propertyname)) {
    return true;
   }
   if ("graphicBag".equals(propertyname)) {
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
   * PropertyChangeSupport sends no event when the flag does not actually change.
   */
  public void setDataChanged(boolean b) {
   Boolean oldb = Boolean.valueOf(dataChanged);
   dataChanged = b;
   propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(dataChanged));
  }

  public void releaseComponentEditor(Component c) {
   if (componentEditorSupport != null) componentEditorSupport.releaseComponentEditor(c);
  }

  /**
   * The editor support is created on first need, here or in getComponentEditor, and is then
   * reused.
   */
  public void setDatasAvailable() throws AppliError {
   if (componentEditorSupport == null) {
    componentEditorSupport = createEditorSupport();
   }
   componentEditorSupport.setItemAvailable(this, true);
  }
    
  public void revokeDatas() throws AppliError {
   // Nothing was ever made available when no support exists yet, so there is nothing to revoke.
   if (componentEditorSupport == null) return;
   componentEditorSupport.revokeItems();
  }
    
  protected DefaultGetComponentSupport createEditorSupport() {
   return new IbGraphicBagEditorSupport(); 
  }

  public Component getComponentEditor() {
   if (componentEditorSupport == null) {
    componentEditorSupport = createEditorSupport();
   }
   return componentEditorSupport.getComponentEditor(this);
  }

  public boolean isReleasableComponentEditor(Component c) {
   // With no editor support created, no component is held, so any component may be released.
   if (componentEditorSupport == null) return true;
   return componentEditorSupport.isReleasableComponentEditor(c);
  }

  public boolean isDatasAvailable() {
   if (componentEditorSupport == null) return false;
   return componentEditorSupport.isItemsAvailable();
  }

  public String toString() {
   return this.getClass().getName() + '@' + Integer.toString(idNum);
  }
  
  /**
   * Support with an empty item list and no editor of its own. Only the producer names
   * "graphicBuilder" and "graphicDataItemConsumers" are exposed.
   */
  public static class IbGraphicBagEditorSupport extends DefaultGetComponentSupport {
   
   protected ItemSpec[] getDataItemList(Object dataSrc) {
    return IBGRAPHICBAGeditorItemList;
   }
   
   protected Component getEditor(Object dataSrc) {
    return null;
   }
   
   protected String[] getObjDataProducerNames(Object dataSrc) {
    return IBGRAPHICBAGObjDataProducerNames;
   }
   
  }
    
}
