/*
 * Holds an array of Data children and keeps three views of it in step: JavaBeans veto and property
 * events, BureauDataListener callbacks, and a Swing tree with each non-null child's node under
 * this object's node. setDatas and setDatasAt fire the veto event and datasVetoChg before storing.
 * After storing they fire the property event and datasPropChg, then update the tree. addDatas and
 * removeDatas build a new array and pass it to setDatas. Each instance, including each clone,
 * registers a DataChangedListener, and toString shows a number from a static counter.
 */
package fr.ralbetor.bureau.bureaudata;

import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.swing.tree.TreeNodeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

public class BureauData
       implements fr.ralbetor.java.lang.DCloneable,
                  fr.ralbetor.application.etat.DataChangedSupport,
                  fr.ralbetor.java.beans.DPropertyChangeSupport,
                  fr.ralbetor.javax.swing.tree.TreeNodeElement
{
  public static final String DTD2JAVA_VERSION = "1.0";

  /**
   * May be null, meaning no children. A null entry has no tree node.
   */
  private Data[] datas;

  /**
   * Only the constructor increments this. clone copies idNum, so a clone shows the same number as
   * its source.
   */
  private static int occNum = 0;

  private transient int idNum;

  protected transient java.beans.PropertyChangeSupport propertyChangeListeners = new java.beans.PropertyChangeSupport(this);

  /**
   * Created on the first add. Null means there are no class listeners.
   */
  private transient java.util.Vector myClasseListeners = null;

  protected transient java.beans.VetoableChangeSupport vetoableChangeListeners = new java.beans.VetoableChangeSupport(this);

  private transient javax.swing.tree.DefaultMutableTreeNode treeNode;

  private transient boolean dataChanged;
  
  public BureauData()
  {
    treeNode = new javax.swing.tree.DefaultMutableTreeNode(this, true);
    // The increment comes first, so the first instance gets 1.
    idNum = ++occNum;
    // Always registered as a property listener. It is also registered as a class listener only
    // when it implements BureauDataListener.
    fr.ralbetor.application.etat.DataChangedListener listener = new fr.ralbetor.application.etat.DataChangedListener();
    if(listener instanceof BureauDataListener)
      addBureauDataListener((BureauDataListener)listener);
    addPropertyChangeListener(listener);
  }

  public void setDatas(Data[] d)
                throws java.beans.PropertyVetoException
  {
    Data[] olddatas = datas;

    // A veto throws PropertyVetoException here, before any class listener runs and before the
    // array changes.
    vetoableChangeListeners.fireVetoableChange("datas", olddatas, d);
    
    // For arrays, equals is identity. Class listeners are skipped only when the very same array is
    // passed again.
    java.util.Vector targets = getClassListeners(olddatas, d);
    if(targets != null)
    for (int ii = 0; ii < targets.size(); ii++)
    {
      BureauDataListener target = (BureauDataListener) targets.elementAt(ii);
      target.datasVetoChg(this, olddatas, d);
    }
    // With indexVar 0 the counting loop never runs, so this is always 0.
    int nodeIndex = getInsertionIndex("datas",0);

    datas = d;

    doFirePropertyChange("datas", olddatas, d);
    
    targets = getClassListeners(olddatas, d);
    if(targets != null)
    for (int ii = 0; ii < targets.size(); ii++)
    {
      BureauDataListener target = (BureauDataListener) targets.elementAt(ii);
      target.datasPropChg(this, olddatas, d);
    }
    int oldln = 0;      
    int newln = 0;      
    int nbNodes = 0;    
    if(olddatas != null)
      oldln = olddatas.length;               
    if(d != null)
      newln = d.length;
    // Visits positions up to the longer length. The walk goes upward when the array grows or keeps
    // its size, and downward when it shrinks. For example, old length 3 and new length 1 give nb
    // 3, inc -1 and deb 2, so ii takes 2, 1, 0.
    int nb = Math.max(oldln, newln);         
    int inc = oldln <= newln ? 1 : -1;       
    int deb = inc > 0 ? 0 : nb - 1;          
  
    for(int ii = deb, ct = 0; ct < nb; ii += inc, ct++)
    {
      DefaultMutableTreeNode oldNode = null;
      if(olddatas != null && ii < oldln && olddatas[ii] != null)
        oldNode = olddatas[ii].getTreeNode();
      DefaultMutableTreeNode newNode = null;
      if(d != null && ii < newln && d[ii] != null)
        newNode = d[ii].getTreeNode();
      // The tree index is nodeIndex plus the number of non-null new nodes already passed in this
      // walk.
      TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "datas", 
                                 nodeIndex + nbNodes);
      if(newNode != null)
        nbNodes++;
    }
  }

  public Data[] getDatas()
  {
    return datas;
  }

  /**
   * datas must be non-null and indx0 in range. Otherwise the first line throws before any event
   * fires.
   */
  public void setDatasAt(Data d, int indx0)
                  throws java.beans.PropertyVetoException
  {
    Data olddatas = datas[indx0];

    vetoableChangeListeners.fireVetoableChange("datas", olddatas, d);
    java.util.Vector targets = getClassListeners(olddatas, d);
    if(targets != null)
    for (int ii = 0; ii < targets.size(); ii++)
    {
      BureauDataListener target = (BureauDataListener) targets.elementAt(ii);
      target.datasVetoChg(this, olddatas, d);
    }
    // Counts the non-null entries before indx0. For datas {a, null, b} and indx0 2, this gives 1.
    int nodeIndex = getInsertionIndex("datas", indx0);
    datas[indx0] = d;

    doFirePropertyChange("datas", olddatas, d);
    targets = getClassListeners(olddatas, d);
    if(targets != null)
    for (int ii = 0; ii < targets.size(); ii++)
    {
      BureauDataListener target = (BureauDataListener) targets.elementAt(ii);
      target.datasPropChg(this, olddatas, d);
    }
    DefaultMutableTreeNode oldNode = null;
    if(olddatas != null)
      oldNode = olddatas.getTreeNode();
    DefaultMutableTreeNode newNode = null;
    if(d != null)
      newNode = d.getTreeNode();
    TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "datas", nodeIndex);
  }

  public void addDatas(Data d)
                throws java.beans.PropertyVetoException
  {
    Data[] dtab = {d};
    addDatas(dtab);
  }

  public int getDatasLength()
  {
    int ln = 0;
    if(datas != null)
      ln = datas.length;

    return ln;
  }
                  
  /**
   * d must be non-null. Its entries are appended in a new array, so setDatas sees distinct old and
   * new arrays. For example, 2 old entries plus 3 new ones give length 5, with d at positions 2 to
   * 4.
   */
  public void addDatas(Data[] d)
                throws java.beans.PropertyVetoException
  {
    Data[] olddatas = datas;
    int indxdeb = 0;
    Data[] newdatas;

    if(olddatas != null)
    {
      indxdeb = olddatas.length;
      newdatas = new Data[indxdeb + d.length];
      System.arraycopy(olddatas, 0, newdatas, 0, indxdeb);
      System.arraycopy(d, 0, newdatas, indxdeb, d.length);
    }
    else
    {
      newdatas = new Data[d.length];
      System.arraycopy(d, 0, newdatas, 0, d.length);
    }
    setDatas(newdatas);
  }

  public Data getDatas(int indx0)
  {
    return datas[indx0];
  }

  /**
   * An index at or past the end throws AppliError. Removing the only element, or calling this when
   * datas is null, stores null rather than an empty array. For example, with length 4 and indx 1,
   * entry 0 and entries 2 to 3 are copied into positions 0 to 2.
   */
  public void removeDatas(int indx)
                   throws fr.ralbetor.application.errtrace.AppliError,
                          java.beans.PropertyVetoException
  {
    Data[] olddatas = datas;
    Data[] newdatas = null;
    
    if(olddatas != null)
    {
      if(indx >= olddatas.length)
        throw new fr.ralbetor.application.errtrace.AppliError(
                         "l\'élément n° " + (indx + 1) + " n\'existe pas");
      else if(olddatas.length > 1)
      {
        newdatas = new Data[olddatas.length - 1];
        if(indx > 0)
        System.arraycopy(olddatas, 0, newdatas, 0, indx);
        if(indx < olddatas.length - 1)
        System.arraycopy(olddatas, indx + 1,
                         newdatas, indx, olddatas.length - indx - 1);
      }
    }
    setDatas(newdatas);
  }


  public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener l)
  {
    propertyChangeListeners.addPropertyChangeListener(l);
  }

  public synchronized void addPropertyChangeListener(String propertyName, java.beans.PropertyChangeListener l)
  {
    propertyChangeListeners.addPropertyChangeListener(propertyName, l);
  }

  public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener l)
  {
    propertyChangeListeners.removePropertyChangeListener(l);
  }

  public synchronized void removePropertyChangeListener(String propertyName, java.beans.PropertyChangeListener l)
  {
    propertyChangeListeners.removePropertyChangeListener(propertyName, l);
  }

  public synchronized boolean hasListeners(String propertyName)
  {
    return propertyChangeListeners.hasListeners(propertyName);
  }

  public void firePropertyChange(java.beans.PropertyChangeEvent evt)
  {
    propertyChangeListeners.firePropertyChange(evt);
  }

  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
  {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  public void firePropertyChange(String propertyName, int oldValue, int newValue)
  {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
  {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  public synchronized void addBureauDataListener(BureauDataListener l)
  {
    if (myClasseListeners == null)
    {
       myClasseListeners = new java.util.Vector();
    }
    myClasseListeners.addElement(l);
  }

  public synchronized void removeBureauDataListener(BureauDataListener l)
  {
    if (myClasseListeners == null)
    {
      return;
    }
    myClasseListeners.removeElement(l);
  }

  public synchronized void addVetoableChangeListener(java.beans.VetoableChangeListener l)
  {
    vetoableChangeListeners.addVetoableChangeListener(l);
  }


  public synchronized void removeVetoableChangeListener(java.beans.VetoableChangeListener l)
  {
    vetoableChangeListeners.removeVetoableChangeListener(l);
  }
  
  /**
   * Returns null when the two values are equal or there are no listeners. Otherwise it returns a
   * copy taken under the lock, so callbacks may add or remove listeners during the loop.
   */
  private java.util.Vector getClassListeners(Object oldValue, Object newValue)
  {
    if(oldValue != null && newValue != null && oldValue.equals(newValue))
      return null;
    java.util.Vector targets = null;
    synchronized (this)
    {
      if (myClasseListeners != null) {
        targets = (java.util.Vector) myClasseListeners.clone();
      }
    }
    return targets;
  }
  protected void doFirePropertyChange(String propertyName, int oldValue, int newValue)
  {
    doFirePropertyChange(propertyName, Integer.valueOf(oldValue), Integer.valueOf(newValue));
  }

  protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) 
  {
    doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
  }

  /**
   * PropertyChangeSupport fires nothing when both values are non-null and equal.
   */
  protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue)
  {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  public javax.swing.tree.DefaultMutableTreeNode getTreeNode()
  {
    return treeNode;
  }

  /**
   * Walks the user objects from this element's node up to the root and returns the nearest
   * BureauData, or null if there is none.
   */
  public static BureauData getBureauData(TreeNodeElement te)
  {
    DefaultMutableTreeNode tn = te.getTreeNode();
    Object[] path = tn.getUserObjectPath();
    for(int i = path.length - 1; i >= 0; i--)
      if(path[i] instanceof BureauData)
        return (BureauData)path[i];
    return null;
  }

  /**
   * For "datas", counts the non-null entries before indexVar. For any other name, counts all of
   * them. With {a, null, b}, ("datas", 2) gives 1 and any other name gives 2.
   */
  protected int getInsertionIndex(String nomVar, int indexVar)
  {
    int index = 0;
    if(nomVar.equals("datas"))
    {
      if(datas != null)
      for(int i = 0; i < datas.length && i < indexVar; i++)
        if(datas[i] != null)
          index++;
      return index;
    }
    if(datas != null)
    for(int i = 0; i < datas.length; i++)
      if(datas[i] != null)
        index++;
    return index;
  }

  /**
   * Each entry must be non-null. Every child is cloned and its node is added at index i.
   */
  public Object clone()
           throws java.lang.CloneNotSupportedException
  {
    try
    {
      BureauData leclone; 
      // super.clone() is shallow, so the clone gets its own treeNode and listener supports.
      leclone = (BureauData)super.clone();
      leclone.treeNode = new javax.swing.tree.DefaultMutableTreeNode(leclone, true);
      leclone.propertyChangeListeners = new java.beans.PropertyChangeSupport(leclone);
      leclone.vetoableChangeListeners = new java.beans.VetoableChangeSupport(leclone);
      leclone.myClasseListeners = null;
      fr.ralbetor.application.etat.DataChangedListener listener = new fr.ralbetor.application.etat.DataChangedListener();
      if(listener instanceof BureauDataListener)
        leclone.addBureauDataListener((BureauDataListener)listener);
      leclone.addPropertyChangeListener(listener);
      if (datas != null)
      {
        leclone.datas = new Data[datas.length];
       for(int i = 0; i < datas.length; i++)
       {
        leclone.datas[i] =  (Data)datas[i].clone();
        TreeNodeSupport.updateTree(leclone.getTreeNode(), null, leclone.datas[i].getTreeNode(), "datas", i);
       }
      }
      return leclone;
    }
    catch(java.lang.CloneNotSupportedException ce)
    {
      // The error is logged through AppliError and then rethrown.
      new fr.ralbetor.application.errtrace.AppliError(ce).processException();
      throw ce;
    }
  }

  /**
   * Always throws, so a BureauData cannot serve as a key in a hash-based collection.
   */
  public int hashCode()
  {
    throw new java.lang.RuntimeException("hashCode undefined !");
  }

  public boolean equals(Object obj)
  {
    if(this == obj)
      return true;
    if((obj == null) || !(obj instanceof BureauData))
      return false;

    // The superclass is Object, which does not implement DCloneable, so Object's identity equals
    // is never consulted.
    if(fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(BureauData.class.getSuperclass()))
      if(super.equals(obj) == false)
        return false;

    BureauData o = (BureauData)obj;
    if(datas == null)
    {
      if(o.datas != null)
        return false;
    }
    else
    {
      if(o.datas == null)
        return false;
      if(datas.length != o.datas.length)
        return false;
      for(int i = 0; i < datas.length; i++)
      {
        if(datas[i] == null)
        {
          if(o.datas[i] != null)
            return false;
        }
        else if(!datas[i].equals(o.datas[i]))
          return false;
      }
    }
    return true;
  }

  /**
   * Builds a fresh Data for each source entry through the factory and passes the array to
   * setDatas, which fires events and rebuilds the tree. On a veto the error is reported and
   * dataChanged is left as it was.
   */
  public void setEqualTo(Object objclone)
  {
    try
    {
      BureauData o = (BureauData) objclone;
      
      if(o.datas == null)
        setDatas(null);
      else
      {
        Data[] newO = new Data[o.datas.length];
        for(int i = 0; i < o.datas.length; i++)
        {
          Data c = BureaudataFactory.createData();
          c.setEqualTo(o.datas[i]);
          newO[i] = c;
        }
        setDatas(newO);
      }
      setDataChanged(o.isDataChanged());
    }
    catch(java.beans.PropertyVetoException pe)
    {
      new fr.ralbetor.application.errtrace.AppliError(pe).processException();
    }
  }

  public boolean isEqualProperty(String propertyname)
  {
    if("datas".equals(propertyname))
      return true;
    return false;
  }
  public boolean isDataChanged()
  {
    return dataChanged;
  }

  public boolean getDataChanged()
  {
    return isDataChanged();
  }

  /**
   * The change is announced under "dataChanged". No event fires when the value does not change.
   */
  public void setDataChanged(boolean b)
  {
    Boolean oldb = dataChanged;
    dataChanged = b;
    propertyChangeListeners.firePropertyChange("dataChanged", oldb, (dataChanged ? Boolean.TRUE : Boolean.FALSE));
  }

  /**
   * For example, the third instance made by createBureauData prints
   * fr.ralbetor.bureau.bureaudataextend.BureauDataEx@3.
   */
  public String toString()
  {
    return getClass().getName() + '@' + Integer.toString(idNum);
  }

}
