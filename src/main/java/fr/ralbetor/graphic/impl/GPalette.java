/*
 * Named palette node that carries a table model, sits in a Swing tree through its own
 * DefaultMutableTreeNode and offers an editor component for its name. Setters for name and
 * tableModelPalette ask the vetoable support, store the value, then fire a property change, so a
 * veto leaves the field as it was. A DataChangedListener is registered on the object's own support
 * at construction and on each clone. The editor support is created lazily by setDatasAvailable or
 * getComponentEditor through createEditorSupport. The other editor methods treat a missing support
 * as nothing to release or revoke. Only name takes part in equals, setEqualTo and isEqualProperty.
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjDataProducer;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.ibviewer.DefaultGetComponentSupport;
import fr.ralbetor.ibviewer.IbImmediateDataItem;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.table.DimensionedTableModel;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

public class GPalette
  implements fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport, TreeNodeElement, ObjEditor, ObjDataProducer
{

  public static final String DTD2JAVA_VERSION="1.0";

  public static final String EDITORSUPPORT="fr.ralbetor.ibviewer.DefaultGetComponentSupport";


  /**
   * Single editable item, "name", shown as an IbImmediateDataItem; GPaletteEditorSupport returns
   * this list for any data source.
   */
  protected static final DefaultGetComponentSupport.ItemSpec[] GPALETTEeditorItemList= 
          {new DefaultGetComponentSupport.ItemSpec("name", IbImmediateDataItem.class)};

  
  /**
   * Returned by GPaletteEditorSupport.getObjDataProducerNames, so this class lists no data
   * producer names.
   */
  protected static final String[] GPALETTEObjDataProducerNames= null;
    

  /**
   * Transient and left out of equals, setEqualTo and isEqualProperty; changes to it are still
   * vetoable and fired.
   */
  private transient DimensionedTableModel tableModelPalette;

  private java.lang.String name ;

  /**
   * Class-wide counter pre-incremented by each constructor, giving idNum 1 for the first palette
   * and 2 for the next; used by toString.
   */
  private static int occNum=0;
  private transient int idNum;
  protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
  protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);


  /**
   * Holds this palette as user object; false means the node allows no children.
   */
  private transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, false);

 private transient boolean dataChanged;


public GPalette() {
  super();

  idNum= ++occNum;

 
    DataChangedListener listener= new DataChangedListener();
    // Registered on this object's support, so every change fired below, "dataChanged" included,
    // reaches it.
    addPropertyChangeListener(listener);
 
}

public void setTableModelPalette(fr.ralbetor.javax.swing.table.DimensionedTableModel tableModel) throws java.beans.PropertyVetoException {
  
  DimensionedTableModel oldtableModelPalette = this.tableModelPalette;
  
  // A veto throws here, before the field is assigned; equal non-null old and new values reach no
  // listener.
  vetoableChangeListeners.fireVetoableChange("tableModelPalette", oldtableModelPalette, tableModel);
  tableModelPalette= tableModel;
  
  doFirePropertyChange("tableModelPalette", oldtableModelPalette, tableModel);
}

public fr.ralbetor.javax.swing.table.DimensionedTableModel getTableModelPalette() {
  return tableModelPalette;
}

public void setName(java.lang.String newName) throws java.beans.PropertyVetoException {
  
  String oldname = this.name;
  
  // Same veto, store, fire order as the table model setter; setting an equal name fires nothing.
  vetoableChangeListeners.fireVetoableChange("name", oldname, newName);
  name= newName;
  
  doFirePropertyChange("name", oldname, newName);
}

public java.lang.String getName() {
  return name;
}


public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
  propertyChangeListeners.addPropertyChangeListener(l);
}

public synchronized void addPropertyChangeListener(java.lang.String propertyName, PropertyChangeListener l) {
  propertyChangeListeners.addPropertyChangeListener(propertyName, l);
}
  
public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
  propertyChangeListeners.removePropertyChangeListener(l);
}

public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
  propertyChangeListeners.removePropertyChangeListener(propertyName, l);
}

public synchronized boolean hasListeners(java.lang.String propertyName) {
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


protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
  // Boxes the primitives so every overload ends in the Object version.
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

public static GPalette getGPalette(TreeNodeElement te) {
  // te must have a tree node; the lookup reads that node's user-object path.
  DefaultMutableTreeNode tn = te.getTreeNode();
    
  Object[] path = tn.getUserObjectPath();
  // getUserObjectPath runs from the root down to te's own node, so scanning from the end returns
  // the nearest GPalette above te, or te itself if it is one. Example: path [rootObj, palette, te]
  // checks te at index 2, then returns palette at index 1. With no GPalette anywhere the loop ends
  // and null is returned.
  for(int i = path.length - 1; i >= 0; i--) {
    if(path[i] instanceof GPalette) {
      return (GPalette)path[i];
    }
  }
    
  return null;
}   

/**
 * The clone shares tableModelPalette and componentEditorSupport with the original, because
 * super.clone copies fields shallowly; it gets its own tree node and listener supports.
 */
public Object clone() throws CloneNotSupportedException {
  try {
    GPalette leclone=(GPalette)super.clone();
    leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
    leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
    // Object.clone would leave the clone sharing the original's node, whose user object is the
    // original. The new node holds the clone and has no parent, so getGPalette on it finds the
    // clone.
    leclone.treeNode = new DefaultMutableTreeNode(leclone, false);
    // The new support starts empty, so the DataChangedListener is added again.
    leclone.addPropertyChangeListener(new DataChangedListener());
    return leclone;
  }
  catch(CloneNotSupportedException ce) {
    // AppliError instanciée seule
    // Sera traitée dans GPalette
    AppliError ae=new AppliError(ce);
    ae.processException();
    // Processed through AppliError, then rethrown unchanged so callers still see it.
    throw ce;
  }
  
}



public int hashCode() {
  throw new RuntimeException("hashCode undefined !");
}


public boolean equals(Object obj) {
  if(this == obj) // check for reference equality
    return true;
  else {
    // instanceof accepts subclasses and rejects null.
    if ((obj == null) || !(obj instanceof GPalette))
      return false;
    else {
      // test de la classe de base
      if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(GPalette.class.getSuperclass()) && !super.equals(obj))
        return false;

      // The superclass is Object, which does not implement DCloneable, so the check above never
      // calls super.equals; equality rests on name alone, compared null-safely below.
      GPalette o= (GPalette)obj;
      
      // égalité rencontrée si :
      //   (simple)
      
      if (name==null) {
        if (o.name !=null)
          return false;
      }
      else if (!name.equals(o.name))
        return false;
      
      return true;
    }
  }
}


public void setEqualTo(Object objclone) {
  try {
    // objclone must be a GPalette, or the cast throws ClassCastException, which is not caught
    // here.
    GPalette o= (GPalette)objclone;
    
    
    // changements de valeurs effectués seulement si nécessaire
    // changement ssi différence
    
    setName(o.name);
    
    // Copied last, so the flag ends equal to the source's after setName has fired; a veto on
    // setName skips this step.
    setDataChanged(o.isDataChanged());
  
  } catch(java.beans.PropertyVetoException pe) {
    // AppliError instanciée seule
    // Sera traitée dans GPalette
    AppliError ae=new AppliError(pe);
    // The veto is processed here rather than propagated to the caller.
    ae.processException();
  }
}

public boolean isEqualProperty(String propertyname) {
  // Only "name" is compared and copied; any other name, and null, gives false.
  if ("name".equals(propertyname))
    return true;
  
  return false;
}



public boolean isDataChanged() {
 return dataChanged;
}

public boolean getDataChanged() {
 return isDataChanged();
}

public void setDataChanged(boolean newDataChanged) {
 
 // The autoboxed old value lets PropertyChangeSupport skip the event when the flag is unchanged.
 Boolean oldb= this.dataChanged;
 this.dataChanged= newDataChanged;
 propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(this.dataChanged) );
 
}
  // ObjEditor

  protected String editorSupport= "fr.ralbetor.ibviewer.DefaultGetComponentSupport";

  protected DefaultGetComponentSupport componentEditorSupport;
  
  public void releaseComponentEditor(Component c) {
    if (componentEditorSupport != null)
      componentEditorSupport.releaseComponentEditor(c);    
  }
  /**
   * Creates the support on the first call, then marks this palette's items available through it.
   */
  public void setDatasAvailable() throws AppliError {
    if (componentEditorSupport==null) {
      // Au premier appel, le componentEditorSupport est instancié
      componentEditorSupport= createEditorSupport();
  }
    componentEditorSupport.setItemAvailable(this, true);
  }

  public void revokeDatas() throws AppliError {
    // Without a support there is nothing to revoke, so the call returns at once.
    if (componentEditorSupport==null)
      return;
    componentEditorSupport.revokeItems();
  }

  /**
   * Both lazy creation points call this, so a subclass can override it to supply another support.
   */
  protected DefaultGetComponentSupport createEditorSupport() {
    return new GPaletteEditorSupport();
  }

  public java.awt.Component getComponentEditor() {
    if (componentEditorSupport==null)
      // Au premier appel, le componentEditorSupport est instancié
      componentEditorSupport= createEditorSupport();
    // The support builds or returns the editor component for this palette.
    return componentEditorSupport.getComponentEditor(this);
  }

  public boolean isReleasableComponentEditor(java.awt.Component c) {
    // With no support yet, no editor has been handed out through this object, so any component
    // counts as releasable.
    if (componentEditorSupport==null)
      return true;
    return componentEditorSupport.isReleasableComponentEditor(c);
  }

  public boolean isDatasAvailable() {
    // False until setDatasAvailable or getComponentEditor has created the support.
    if (componentEditorSupport==null)
      return false;
    return componentEditorSupport.isItemsAvailable();
  }


  /**
   * Supplies the static item list and producer names, the same for any data source; getEditor
   * returns null.
   */
  public static class GPaletteEditorSupport
    extends DefaultGetComponentSupport {
  
    protected DefaultGetComponentSupport.ItemSpec[] getDataItemList(Object dataSrc) {
      return GPALETTEeditorItemList;
    }
  
    protected Component getEditor(Object dataSrc) {
      return null;
    }

    protected String[] getObjDataProducerNames(Object dataSrc) {
      return GPALETTEObjDataProducerNames;
    }
  
  }                

  /**
   * Example: the first GPalette built prints as "fr.ralbetor.graphic.impl.GPalette@1".
   */
  public String toString() {
      return this.getClass().getName() + '@' + Integer.toString(idNum);
  }

}
