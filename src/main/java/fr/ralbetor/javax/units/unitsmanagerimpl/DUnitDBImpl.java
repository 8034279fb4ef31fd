/*
 * Holds a named set of three arrays (quantities, base units and units) as a bean whose setters ask
 * vetoable listeners first, then store the value and tell property listeners. Each array element
 * owns a Swing tree node, and the setters keep this object's own tree node in step, with children
 * ordered quantities, then base units, then units, and positions worked out by getInsertionIndex.
 * The add and remove helpers build a fresh array and pass it to the whole-array setter, so vetoes,
 * events and tree updates all follow one path. Clone, equals and setEqualTo walk the same five
 * properties, xmlEvent passes an event on to every element, and a data source support object
 * exists only between setDatasAvailable and revokeDatas.
 */
package fr.ralbetor.javax.units.unitsmanagerimpl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjActionDescriptor;
import fr.ralbetor.infobus.DDataProducer;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.infobus.DataSourceSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.units.DUnitDB;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

import java.util.ArrayList;

/**
 * Abstract, so instances come from subclasses; getClass() in toString, and so the getName
 * fallback, reports the subclass name.
 */
public abstract class DUnitDBImpl implements DUnitDB ,fr.ralbetor.java.lang.DCloneable,DataChangedSupport,DPropertyChangeSupport,TreeNodeElement,XmlEventListener,DataSource {

  public final static String DTD2JAVA_VERSION = "1.0";

  private java.lang.String localizedName;
  private java.lang.String name;
  /**
   * Here and in the next two arrays, the length getters treat null and a zero-length array alike
   * as empty; null slots are allowed and add no tree node.
   */
  private fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[] quantities;
  private fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[] baseUnits;
  private fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[] units;

  /**
   * Shared by all instances and bumped by each constructor call; the value after the bump becomes
   * that instance's idNum.
   */
  private static int occNum = 0;

  /**
   * Read only by toString; clone copies it field by field, so a clone prints the same number as
   * its source.
   */
  private transient int idNum;
  /**
   * Each instance gets its own supports; clone swaps in new ones so that a clone never notifies
   * the source's listeners.
   */
  protected transient java.beans.PropertyChangeSupport propertyChangeListeners = new java.beans.PropertyChangeSupport(this);
  protected transient java.beans.VetoableChangeSupport vetoableChangeListeners = new java.beans.VetoableChangeSupport(this);

  /**
   * The user object is this instance and children are allowed; the setters attach element nodes
   * beneath it.
   */
  protected transient javax.swing.tree.DefaultMutableTreeNode treeNode = new javax.swing.tree.DefaultMutableTreeNode(this,true);
  protected transient boolean dataChanged;
  protected DataSourceSupport dataSourceSupport;

    public DUnitDBImpl() {
      super();

      // Pre-increment, so the first instance built gets 1, the next 2, and so on.
      idNum = ++occNum;

      DataChangedListener listenerObj = new DataChangedListener();

      // The listener is registered only for the listener interfaces it implements; the instanceof
      // checks allow vetoable, property, both or neither.
      if (listenerObj instanceof java.beans.VetoableChangeListener) {
           addVetoableChangeListener((java.beans.VetoableChangeListener)listenerObj);
      }
      if (listenerObj instanceof java.beans.PropertyChangeListener) {
           addPropertyChangeListener((java.beans.PropertyChangeListener)listenerObj);
      }
    }

	public void setLocalizedName(java.lang.String newLocalizedName) throws java.beans.PropertyVetoException {
	  java.lang.String oldlocalizedName = this.localizedName;
	  // The veto runs before the assignment, so a PropertyVetoException leaves the field unchanged
	  // and fires no property event. Both supports send nothing when old and new are equal and
	  // non-null.
	  vetoableChangeListeners.fireVetoableChange("localizedName",oldlocalizedName,newLocalizedName);
	  this.localizedName = newLocalizedName;
	  doFirePropertyChange("localizedName",oldlocalizedName,newLocalizedName);
	}
	public java.lang.String getLocalizedName() {
	  return this.localizedName;
	}

	public void setName(java.lang.String newName) throws java.beans.PropertyVetoException {
	  java.lang.String oldname = this.name;
	  vetoableChangeListeners.fireVetoableChange("name",oldname,newName);
	  this.name = newName;
	  doFirePropertyChange("name",oldname,newName);
	}
	public java.lang.String getName() {
	  java.lang.String result = name;
	  // With no stored name, the fallback is toString with '@' and '$' turned into '.', e.g.
	  // "a.b.C$D@7" becomes "a.b.C.D.7"; equals still compares the raw field.
	  if (result == null) {
		result = this.toString();
		if (result != null) {
			result = result.replace('@','.');
			result = result.replace('$','.');
		}
	  }
	  return result;
	}

	/**
	 * Replaces the whole array: veto, store, event, then a slot-by-slot tree update that pairs old
	 * element i with new element i.
	 */
	public void setQuantities(fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[] newQuantities) throws java.beans.PropertyVetoException {
	  fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[] oldquantities = this.quantities;
	  vetoableChangeListeners.fireVetoableChange("quantities",oldquantities,newQuantities);
	  // Quantities come first in the tree, so asking for index 0 of them always yields 0.
	  int nodeIndex = getInsertionIndex("quantities", 0);
	  this.quantities = newQuantities;
	  doFirePropertyChange("quantities",oldquantities,newQuantities);
	  int oldln = 0;
	  int newln = 0;
	  int nbNodes = 0;
	  if (oldquantities != null)
		oldln = oldquantities.length;
	  if (newQuantities != null)
		newln = newQuantities.length;
	  // Example: old length 3, new length 1 gives nb 3, inc -1 and a start at slot 2, so slots run
	  // 2, 1, 0 and the surplus old nodes are handled from the end first; growing from 1 to 3
	  // walks 0, 1, 2 forward.
	  int nb = Math.max(oldln, newln);
	  int inc = oldln <= newln ? 1 : -1;
	  int deb = inc > 0 ? 0 : nb - 1;
	  int ii = deb;
	  for (int ct = 0; ct < nb; ct++) {
		javax.swing.tree.DefaultMutableTreeNode oldNode = null;
		if ((oldquantities != null) && (ii < oldln) && (oldquantities[ii] != null))
		  oldNode = oldquantities[ii].getTreeNode();
		javax.swing.tree.DefaultMutableTreeNode newNode = null;
		if ((newQuantities != null) && (ii < newln) && (newQuantities[ii] != null))
		  newNode = newQuantities[ii].getTreeNode();
		// Each step passes this node, the outgoing and incoming element nodes (either may be null)
		// and the current tree position to TreeNodeSupport.updateTree.
		fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "quantities", nodeIndex + nbNodes);
		// The position moves forward only past incoming nodes, so null slots in the new array
		// leave no gap; growing from 1 to 3 with no nulls uses positions nodeIndex, nodeIndex+1
		// and nodeIndex+2.
		if (newNode != null)
		  nbNodes++;
		ii += inc;
	  }
	}
	public fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[] getQuantities() {
	  return this.quantities;
	}
	/**
	 * Needs a non-null array and 0 <= indx0 < length; otherwise the first line throws before any
	 * listener hears of it. The array is changed in place, and the events carry the single old and
	 * new elements.
	 */
	public void setQuantitiesAt(fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl newQuantity,int indx0)  throws java.beans.PropertyVetoException {
	  fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl oldquantities = this.quantities[indx0];
	  vetoableChangeListeners.fireVetoableChange("quantities",oldquantities,newQuantity);
	  // Counts the non-null slots before indx0, which the assignment below does not touch; e.g.
	  // [q, null, q] with indx0 2 gives 1.
	  int nodeIndex = getInsertionIndex("quantities", indx0);
	  this.quantities[indx0]=newQuantity;
	  doFirePropertyChange("quantities",oldquantities,newQuantity);
	  javax.swing.tree.DefaultMutableTreeNode oldNode = null;
	  if (oldquantities != null)
		oldNode = oldquantities.getTreeNode();
	  javax.swing.tree.DefaultMutableTreeNode newNode = null;
	  if (newQuantity != null)
		newNode = newQuantity.getTreeNode();
	  fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "quantities", nodeIndex);
	}
	public void addQuantities(fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl quantity) throws java.beans.PropertyVetoException {
	  // Wraps the element in a one-slot array so the array form does the work.
	  fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[] dtab = { quantity };
	  addQuantities(dtab);
	}

      public int getQuantitiesLength() {
		int ln = 0;
		if (quantities != null)
			ln=quantities.length;
	    return ln;
	}

	/**
	 * Always builds a new array: old elements first, then the added ones; e.g. 2 old plus 3 added
	 * gives length 5 with the new ones at 2 to 4.
	 */
	public void addQuantities(fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[] quantitiesToAdd) throws java.beans.PropertyVetoException {
	  fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[] oldquantities = this.quantities;
	  fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[] newquantities = null;
	  int indxdeb = 0;
	  if (oldquantities != null) {
		indxdeb = oldquantities.length;
		newquantities = new fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[indxdeb + quantitiesToAdd.length];
		System.arraycopy(oldquantities,0,newquantities,0,indxdeb);
		System.arraycopy(quantitiesToAdd,0,newquantities,indxdeb,quantitiesToAdd.length);
	  }
	  else {
	    newquantities = new fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[quantitiesToAdd.length];
		System.arraycopy(quantitiesToAdd,0,newquantities,0,quantitiesToAdd.length);
	  }
	  // The new array is a different reference from the old one, so the veto and property events
	  // are not suppressed as equal.
	  setQuantities(newquantities);
	}

	public fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl getQuantities(int indx0) {
	  return this.quantities[indx0];
	}

	/**
	 * The index is checked only against the upper bound; an AppliError reports it one-based, e.g.
	 * index 4 on a length-4 array reads as element 5.
	 */
	public void removeQuantities(int indx) throws AppliError,java.beans.PropertyVetoException {
	  fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[] oldquantities = this.quantities;
	  fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[] newquantities = null;
	  if (oldquantities != null) {
		if (indx >= oldquantities.length) {
			throw new AppliError("l'élément n° "+(indx+1)+" n'existe pas");
		}
		// Removing the last remaining element leaves newquantities null, so the property becomes
		// null rather than an empty array.
		if (oldquantities.length > 1) {
		  newquantities = new fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[oldquantities.length - 1];
		  // Example: length 4 with indx 1 copies slot 0, then slots 2 and 3 into positions 1 and
		  // 2.
		  if (indx > 0)
			System.arraycopy(oldquantities,0,newquantities,0,indx);
		  if (indx < oldquantities.length - 1)
			System.arraycopy(oldquantities,indx+1,newquantities,indx,oldquantities.length - indx - 1);
		}
	  }
	  // Also reached when the array is already null; null is then stored again and, being equal to
	  // the old null, fires no change event.
	  setQuantities(newquantities);
	}
	public void removeQuantities(int[] indx) throws AppliError, java.beans.PropertyVetoException {
   	  fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[] oldquantities = quantities;
   	  fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[] newquantities = null;
      // A null or empty index list keeps the same array reference, so the setter's events are
      // suppressed as equal but its tree pass still runs.
      if (indx == null || indx.length == 0) newquantities = oldquantities; else if (oldquantities != null) {
		// Every index must be in range and appear once; an AppliError is thrown before anything
		// changes, so a bad list never removes part of the set.
		for (int i=indx.length-1;i>=0;i--) {
		  if (indx[i] >= oldquantities.length || indx[i] < 0) {
		    throw new AppliError("l'élément n° "+(indx[i] + 1)+" n'existe pas");
		  }
		  for (int j=indx.length-1;j>=0;j--) {
			if (i != j) {
			  if (indx[i] == indx[j]) {
			    throw new AppliError("Suppression en double de l'élément n° "+(indx[i] + 1));
			  }
			}
		  }
		}
   	    // With one element and a valid single index, newquantities stays null and the property
   	    // becomes null.
   	    if (oldquantities.length > 1) {
		  newquantities = new fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[oldquantities.length-indx.length];
		  // Fills the result from its end while skipping listed slots, e.g. length 5 with {3, 1}
		  // copies slots 4, 2, 0 into positions 2, 1, 0, so the order of the index list does not
		  // matter.
		  for (int i=oldquantities.length-1,j=newquantities.length-1;i>=0;i--) {
			boolean foundIndex = false;
			for (int k=indx.length-1;k>=0;k--) {
			  if (indx[k]==i) {
				foundIndex = true;
				break;
			  }
			}
			if (!foundIndex)
			  System.arraycopy(oldquantities,i,newquantities,j--,1);
		  }
		}
      }
	  setQuantities(newquantities);
	}

	/**
	 * Same scheme as setQuantities; base-unit nodes sit after every non-null quantity node in the
	 * tree.
	 */
	public void setBaseUnits(fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[] newBaseUnits) throws java.beans.PropertyVetoException {
	  fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[] oldbaseUnits = this.baseUnits;
	  vetoableChangeListeners.fireVetoableChange("baseUnits",oldbaseUnits,newBaseUnits);
	  // Counts all non-null quantities, e.g. [q, null, q] gives 2, so base unit 0 is placed at
	  // tree position 2.
	  int nodeIndex = getInsertionIndex("baseUnits", 0);
	  this.baseUnits = newBaseUnits;
	  doFirePropertyChange("baseUnits",oldbaseUnits,newBaseUnits);
	  int oldln = 0;
	  int newln = 0;
	  int nbNodes = 0;
	  if (oldbaseUnits != null)
		oldln = oldbaseUnits.length;
	  if (newBaseUnits != null)
		newln = newBaseUnits.length;
	  int nb = Math.max(oldln, newln);
	  int inc = oldln <= newln ? 1 : -1;
	  int deb = inc > 0 ? 0 : nb - 1;
	  int ii = deb;
	  for (int ct = 0; ct < nb; ct++) {
		javax.swing.tree.DefaultMutableTreeNode oldNode = null;
		if ((oldbaseUnits != null) && (ii < oldln) && (oldbaseUnits[ii] != null))
		  oldNode = oldbaseUnits[ii].getTreeNode();
		javax.swing.tree.DefaultMutableTreeNode newNode = null;
		if ((newBaseUnits != null) && (ii < newln) && (newBaseUnits[ii] != null))
		  newNode = newBaseUnits[ii].getTreeNode();
		// Positions start after the quantity nodes and grow only with incoming non-null base
		// units.
		fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "baseUnits", nodeIndex + nbNodes);
		if (newNode != null)
		  nbNodes++;
		ii += inc;
	  }
	}
	public fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[] getBaseUnits() {
	  return this.baseUnits;
	}
	/**
	 * Requires a non-null baseUnits array and an in-range index; changes that slot in place and
	 * updates the single tree node.
	 */
	public void setBaseUnitsAt(fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit newBaseUnit,int indx0)  throws java.beans.PropertyVetoException {
	  fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit oldbaseUnits = this.baseUnits[indx0];
	  vetoableChangeListeners.fireVetoableChange("baseUnits",oldbaseUnits,newBaseUnit);
	  // Non-null quantities plus non-null base units before indx0.
	  int nodeIndex = getInsertionIndex("baseUnits", indx0);
	  this.baseUnits[indx0]=newBaseUnit;
	  doFirePropertyChange("baseUnits",oldbaseUnits,newBaseUnit);
	  javax.swing.tree.DefaultMutableTreeNode oldNode = null;
	  if (oldbaseUnits != null)
		oldNode = oldbaseUnits.getTreeNode();
	  javax.swing.tree.DefaultMutableTreeNode newNode = null;
	  if (newBaseUnit != null)
		newNode = newBaseUnit.getTreeNode();
	  fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "baseUnits", nodeIndex);
	}
	public void addBaseUnits(fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit baseUnit) throws java.beans.PropertyVetoException {
	  fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[] dtab = { baseUnit };
	  addBaseUnits(dtab);
	}

      public int getBaseUnitsLength() {
		int ln = 0;
		if (baseUnits != null)
			ln=baseUnits.length;
	    return ln;
	}

	/**
	 * Concatenates into a new array and hands it to setBaseUnits, which runs the veto, event and
	 * tree update.
	 */
	public void addBaseUnits(fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[] baseUnitsToAdd) throws java.beans.PropertyVetoException {
	  fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[] oldbaseUnits = this.baseUnits;
	  fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[] newbaseUnits = null;
	  int indxdeb = 0;
	  if (oldbaseUnits != null) {
		indxdeb = oldbaseUnits.length;
		newbaseUnits = new fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[indxdeb + baseUnitsToAdd.length];
		System.arraycopy(oldbaseUnits,0,newbaseUnits,0,indxdeb);
		System.arraycopy(baseUnitsToAdd,0,newbaseUnits,indxdeb,baseUnitsToAdd.length);
	  }
	  else {
	    newbaseUnits = new fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[baseUnitsToAdd.length];
		System.arraycopy(baseUnitsToAdd,0,newbaseUnits,0,baseUnitsToAdd.length);
	  }
	  setBaseUnits(newbaseUnits);
	}

	public fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit getBaseUnits(int indx0) {
	  return this.baseUnits[indx0];
	}

	/**
	 * Removing the only element stores null; an index at or past the length raises AppliError
	 * first.
	 */
	public void removeBaseUnits(int indx) throws AppliError,java.beans.PropertyVetoException {
	  fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[] oldbaseUnits = this.baseUnits;
	  fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[] newbaseUnits = null;
	  if (oldbaseUnits != null) {
		if (indx >= oldbaseUnits.length) {
			throw new AppliError("l'élément n° "+(indx+1)+" n'existe pas");
		}
		if (oldbaseUnits.length > 1) {
		  newbaseUnits = new fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[oldbaseUnits.length - 1];
		  if (indx > 0)
			System.arraycopy(oldbaseUnits,0,newbaseUnits,0,indx);
		  if (indx < oldbaseUnits.length - 1)
			System.arraycopy(oldbaseUnits,indx+1,newbaseUnits,indx,oldbaseUnits.length - indx - 1);
		}
	  }
	  setBaseUnits(newbaseUnits);
	}
	/**
	 * Same checks and end-first copy as removeQuantities(int[]); nothing changes if any index is
	 * bad or repeated.
	 */
	public void removeBaseUnits(int[] indx) throws AppliError, java.beans.PropertyVetoException {
   	  fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[] oldbaseUnits = baseUnits;
   	  fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[] newbaseUnits = null;
      if (indx == null || indx.length == 0) newbaseUnits = oldbaseUnits; else if (oldbaseUnits != null) {
		for (int i=indx.length-1;i>=0;i--) {
		  if (indx[i] >= oldbaseUnits.length || indx[i] < 0) {
		    throw new AppliError("l'élément n° "+(indx[i] + 1)+" n'existe pas");
		  }
		  for (int j=indx.length-1;j>=0;j--) {
			if (i != j) {
			  if (indx[i] == indx[j]) {
			    throw new AppliError("Suppression en double de l'élément n° "+(indx[i] + 1));
			  }
			}
		  }
		}
   	    if (oldbaseUnits.length > 1) {
		  newbaseUnits = new fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[oldbaseUnits.length-indx.length];
		  for (int i=oldbaseUnits.length-1,j=newbaseUnits.length-1;i>=0;i--) {
			boolean foundIndex = false;
			for (int k=indx.length-1;k>=0;k--) {
			  if (indx[k]==i) {
				foundIndex = true;
				break;
			  }
			}
			if (!foundIndex)
			  System.arraycopy(oldbaseUnits,i,newbaseUnits,j--,1);
		  }
		}
      }
	  setBaseUnits(newbaseUnits);
	}

	/**
	 * Units are last in the tree: their first node follows all non-null quantity and base-unit
	 * nodes.
	 */
	public void setUnits(fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[] newUnits) throws java.beans.PropertyVetoException {
	  fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[] oldunits = this.units;
	  vetoableChangeListeners.fireVetoableChange("units",oldunits,newUnits);
	  // E.g. quantities [q, null, q] and base units [b, b] give 2 + 2, so unit 0 goes to position
	  // 4.
	  int nodeIndex = getInsertionIndex("units", 0);
	  this.units = newUnits;
	  doFirePropertyChange("units",oldunits,newUnits);
	  int oldln = 0;
	  int newln = 0;
	  int nbNodes = 0;
	  if (oldunits != null)
		oldln = oldunits.length;
	  if (newUnits != null)
		newln = newUnits.length;
	  int nb = Math.max(oldln, newln);
	  int inc = oldln <= newln ? 1 : -1;
	  int deb = inc > 0 ? 0 : nb - 1;
	  int ii = deb;
	  for (int ct = 0; ct < nb; ct++) {
		javax.swing.tree.DefaultMutableTreeNode oldNode = null;
		if ((oldunits != null) && (ii < oldln) && (oldunits[ii] != null))
		  oldNode = oldunits[ii].getTreeNode();
		javax.swing.tree.DefaultMutableTreeNode newNode = null;
		if ((newUnits != null) && (ii < newln) && (newUnits[ii] != null))
		  newNode = newUnits[ii].getTreeNode();
		fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "units", nodeIndex + nbNodes);
		if (newNode != null)
		  nbNodes++;
		ii += inc;
	  }
	}
	public fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[] getUnits() {
	  return this.units;
	}
	/**
	 * Needs a non-null units array and an in-range index; the slot is replaced in place.
	 */
	public void setUnitsAt(fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl newUnit,int indx0)  throws java.beans.PropertyVetoException {
	  fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl oldunits = this.units[indx0];
	  vetoableChangeListeners.fireVetoableChange("units",oldunits,newUnit);
	  int nodeIndex = getInsertionIndex("units", indx0);
	  this.units[indx0]=newUnit;
	  doFirePropertyChange("units",oldunits,newUnit);
	  javax.swing.tree.DefaultMutableTreeNode oldNode = null;
	  if (oldunits != null)
		oldNode = oldunits.getTreeNode();
	  javax.swing.tree.DefaultMutableTreeNode newNode = null;
	  if (newUnit != null)
		newNode = newUnit.getTreeNode();
	  fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateTree(getTreeNode(), oldNode, newNode, "units", nodeIndex);
	}
	public void addUnits(fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl unit) throws java.beans.PropertyVetoException {
	  fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[] dtab = { unit };
	  addUnits(dtab);
	}

      public int getUnitsLength() {
		int ln = 0;
		if (units != null)
			ln=units.length;
	    return ln;
	}

	/**
	 * New elements are appended after the existing units in one new array, then passed to
	 * setUnits.
	 */
	public void addUnits(fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[] unitsToAdd) throws java.beans.PropertyVetoException {
	  fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[] oldunits = this.units;
	  fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[] newunits = null;
	  int indxdeb = 0;
	  if (oldunits != null) {
		indxdeb = oldunits.length;
		newunits = new fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[indxdeb + unitsToAdd.length];
		System.arraycopy(oldunits,0,newunits,0,indxdeb);
		System.arraycopy(unitsToAdd,0,newunits,indxdeb,unitsToAdd.length);
	  }
	  else {
	    newunits = new fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[unitsToAdd.length];
		System.arraycopy(unitsToAdd,0,newunits,0,unitsToAdd.length);
	  }
	  setUnits(newunits);
	}

	public fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl getUnits(int indx0) {
	  return this.units[indx0];
	}

	/**
	 * Out-of-range upper index raises AppliError; removing the only unit stores null.
	 */
	public void removeUnits(int indx) throws AppliError,java.beans.PropertyVetoException {
	  fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[] oldunits = this.units;
	  fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[] newunits = null;
	  if (oldunits != null) {
		if (indx >= oldunits.length) {
			throw new AppliError("l'élément n° "+(indx+1)+" n'existe pas");
		}
		if (oldunits.length > 1) {
		  newunits = new fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[oldunits.length - 1];
		  if (indx > 0)
			System.arraycopy(oldunits,0,newunits,0,indx);
		  if (indx < oldunits.length - 1)
			System.arraycopy(oldunits,indx+1,newunits,indx,oldunits.length - indx - 1);
		}
	  }
	  setUnits(newunits);
	}
	/**
	 * Validates the whole index list before building the shorter array, so a failure leaves units
	 * untouched.
	 */
	public void removeUnits(int[] indx) throws AppliError, java.beans.PropertyVetoException {
   	  fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[] oldunits = units;
   	  fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[] newunits = null;
      if (indx == null || indx.length == 0) newunits = oldunits; else if (oldunits != null) {
		for (int i=indx.length-1;i>=0;i--) {
		  if (indx[i] >= oldunits.length || indx[i] < 0) {
		    throw new AppliError("l'élément n° "+(indx[i] + 1)+" n'existe pas");
		  }
		  for (int j=indx.length-1;j>=0;j--) {
			if (i != j) {
			  if (indx[i] == indx[j]) {
			    throw new AppliError("Suppression en double de l'élément n° "+(indx[i] + 1));
			  }
			}
		  }
		}
   	    if (oldunits.length > 1) {
		  newunits = new fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[oldunits.length-indx.length];
		  for (int i=oldunits.length-1,j=newunits.length-1;i>=0;i--) {
			boolean foundIndex = false;
			for (int k=indx.length-1;k>=0;k--) {
			  if (indx[k]==i) {
				foundIndex = true;
				break;
			  }
			}
			if (!foundIndex)
			  System.arraycopy(oldunits,i,newunits,j--,1);
		  }
		}
      }
	  setUnits(newunits);
	}

	/**
	 * Registration is synchronized on this instance; the fire methods below are not, and rely on
	 * the supports themselves.
	 */
	public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
	  propertyChangeListeners.addPropertyChangeListener(listener);
	}

        public synchronized void addPropertyChangeListener(java.lang.String propertyName, java.beans.PropertyChangeListener listener) {
          propertyChangeListeners.addPropertyChangeListener(propertyName,listener);
        }

	public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
	  propertyChangeListeners.removePropertyChangeListener(listener);
	}

        public synchronized void removePropertyChangeListener(java.lang.String propertyName, java.beans.PropertyChangeListener listener) {
          propertyChangeListeners.removePropertyChangeListener(propertyName,listener);
        }

        /**
         * True if any listener is registered for this name, including those listening to all
         * properties.
         */
        public synchronized boolean hasListeners(java.lang.String propertyName) {
          return propertyChangeListeners.hasListeners(propertyName);
        }
        /**
         * These public fire methods go straight to the property support; setters use
         * doFirePropertyChange instead, which subclasses can override.
         */
        public void firePropertyChange(java.beans.PropertyChangeEvent evt) {
          propertyChangeListeners.firePropertyChange(evt);
        }
        public void firePropertyChange(java.lang.String propertyName, boolean oldValue, boolean newValue) {
          propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
        }
        public void firePropertyChange(java.lang.String propertyName, int oldValue, int newValue) {
          propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
        }
        public void firePropertyChange(java.lang.String propertyName, Object oldValue, Object newValue) {
          propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
        }

	public synchronized void addVetoableChangeListener(java.beans.VetoableChangeListener listener) {
	  vetoableChangeListeners.addVetoableChangeListener(listener);
	}

	public synchronized void removeVetoableChangeListener(java.beans.VetoableChangeListener listener) {
	  vetoableChangeListeners.removeVetoableChangeListener(listener);
	}


      protected void doFirePropertyChange(java.lang.String propertyName,int oldValue,int newValue) {
		// Primitives are boxed so that a single Object-based method carries every event.
		doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
      }
      protected void doFirePropertyChange(java.lang.String propertyName,boolean oldValue,boolean newValue) {
		doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
      }
      /**
       * All setter events pass through here, so overriding this one method intercepts every
       * property change this class reports.
       */
      protected void doFirePropertyChange(java.lang.String propertyName,Object oldValue,Object newValue) {
  		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
      }

	public javax.swing.tree.DefaultMutableTreeNode getTreeNode() {
		return treeNode;
	}

	/**
	 * getUserObjectPath runs from the root down to te's own node, so scanning it backward returns
	 * the nearest enclosing instance, te itself included; null if none is found.
	 */
	static public DUnitDBImpl getDUnitDBImpl(TreeNodeElement te) {
		javax.swing.tree.DefaultMutableTreeNode tn = te.getTreeNode();
		Object[] path = tn.getUserObjectPath();
		for(int i = path.length - 1 ; i >= 0 ; i--) {
			if (path[i] instanceof DUnitDBImpl) return (DUnitDBImpl)path[i];
		}
		return null;
	}

      // Tree position of a child: non-null nodes of the preceding properties plus those before indexVar in nomVar
      protected int getInsertionIndex(String nomVar, int indexVar) {
		// Example with quantities [q, null, q] and base units [b, b]: ("quantities", 0) gives 0,
		// ("baseUnits", 1) gives 2 + 1 = 3, and ("units", 0) gives 4.
		int index = 0;

		// For the requested property, only slots before indexVar count and the method returns at
		// once; later properties are never counted.
		if (nomVar.equals("quantities")) {
		  if (this.quantities != null) {
			for (int i = 0; i < this.quantities.length; i++) {
			  if (i >= indexVar)
				break;
			  if (quantities[i] != null)
				index++;
			}
		  }
		  return index;
		}
	  	else {
		  if (this.quantities != null) {
			for (int i = 0; i < this.quantities.length; i++) {
			  if (quantities[i] != null)
				index++;
			}
		  }
		}
		if (nomVar.equals("baseUnits")) {
		  if (this.baseUnits != null) {
			for (int i = 0; i < this.baseUnits.length; i++) {
			  if (i >= indexVar)
				break;
			  if (baseUnits[i] != null)
				index++;
			}
		  }
		  return index;
		}
	  	else {
		  if (this.baseUnits != null) {
			for (int i = 0; i < this.baseUnits.length; i++) {
			  if (baseUnits[i] != null)
				index++;
			}
		  }
		}
		if (nomVar.equals("units")) {
		  if (this.units != null) {
			for (int i = 0; i < this.units.length; i++) {
			  if (i >= indexVar)
				break;
			  if (units[i] != null)
				index++;
			}
		  }
		  return index;
		}
	  	else {
		  if (this.units != null) {
			for (int i = 0; i < this.units.length; i++) {
			  if (units[i] != null)
				index++;
			}
		  }
		}

		// Reached only when nomVar names none of the three arrays; the result is then the total of
		// their non-null slots.
		return index;
	}

	/**
	 * Produces a copy whose arrays hold clones of each element; localizedName, name, idNum and
	 * dataChanged come over from super.clone. A CloneNotSupportedException is reported through
	 * AppliError.processException and then rethrown to the caller.
	 */
	public Object clone() throws java.lang.CloneNotSupportedException {
	  try {
		// super.clone copies the fields shallowly; the tree node, the listener supports and the
		// three arrays are rebuilt, the clone's node holding the nodes of the cloned elements,
		// while dataSourceSupport stays shared with this object.
		DUnitDBImpl leclone = (DUnitDBImpl) super.clone();
		leclone.propertyChangeListeners = new java.beans.PropertyChangeSupport(leclone);
		leclone.vetoableChangeListeners = new java.beans.VetoableChangeSupport(leclone);
		leclone.treeNode = new javax.swing.tree.DefaultMutableTreeNode(leclone,true);
		// The new supports start empty, so the listener that the constructor attached must be
		// added again here.
		DataChangedListener listenerObj = new DataChangedListener();
		if (listenerObj instanceof java.beans.VetoableChangeListener) {
		  leclone.addVetoableChangeListener((java.beans.VetoableChangeListener)listenerObj);
		}
		if (listenerObj instanceof java.beans.PropertyChangeListener) {
		  leclone.addPropertyChangeListener((java.beans.PropertyChangeListener)listenerObj);
		}
		if (quantities != null) {
		  leclone.quantities = new fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[this.quantities.length];
		  for (int i=0;i<quantities.length;i++) {
			leclone.quantities[i] = (fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl) this.quantities[i].clone();
			// Nodes are appended in quantities, base units, units order, the same layout
			// getInsertionIndex assumes.
			leclone.treeNode.add(leclone.quantities[i].getTreeNode());
		  }
		}
		if (baseUnits != null) {
		  leclone.baseUnits = new fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[this.baseUnits.length];
		  for (int i=0;i<baseUnits.length;i++) {
			leclone.baseUnits[i] = (fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit) this.baseUnits[i].clone();
			leclone.treeNode.add(leclone.baseUnits[i].getTreeNode());
		  }
		}
		if (units != null) {
		  leclone.units = new fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[this.units.length];
		  for (int i=0;i<units.length;i++) {
			leclone.units[i] = (fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl) this.units[i].clone();
			leclone.treeNode.add(leclone.units[i].getTreeNode());
		  }
		  return leclone;
		}
		return leclone;
	  }catch(CloneNotSupportedException ce) {
	      new AppliError(ce).processException();
		  throw ce;
	  }
	}
    /**
     * Class objects resolved once by name in equals and cached in these fields for later calls.
     */
    static Class dUnitDBImplClass;
    static Class dCloneableClass;
	/**
	 * Equal when obj is this class or any subclass and every property that isEqualProperty allows
	 * compares equal; elements are compared with their own equals.
	 */
	public boolean equals(Object obj) {
	  if (this == obj)
		  return true;

      if (obj == null)
  		  return false;

	  if (!(obj instanceof DUnitDBImpl))
		  return false;

	  DUnitDBImpl o = (DUnitDBImpl) obj;

    // Resolved lazily; a missing class becomes NoClassDefFoundError, and the field is set again on
    // every call with the value just read.
    Class c = dUnitDBImplClass;
    if (c == null)
      try {
        c = Class.forName("fr.ralbetor.javax.units.unitsmanagerimpl.DUnitDBImpl");
      } catch (ClassNotFoundException e) {
        throw new java.lang.NoClassDefFoundError(e.getMessage());
      }
    dUnitDBImplClass = c;
    Class cs = c.getSuperclass();

    Class c1 = dCloneableClass;
    if (c1 == null)
      try {
        c1 = Class.forName("fr.ralbetor.java.lang.DCloneable");
      } catch (ClassNotFoundException e) {
        throw new java.lang.NoClassDefFoundError(e.getMessage());
      }
    dCloneableClass = c1;
   	// super.equals is asked only when the direct superclass is itself assignable to DCloneable;
   	// otherwise the superclass's equality is not consulted.
   	if (c1.isAssignableFrom(cs)) {
			if (!super.equals(obj))
				return false;
		}

	  // isEqualProperty admits all five names, so each block runs unless a subclass narrows that
	  // list.
	  if (isEqualProperty("quantities")) {
		if (quantities != null) {
		  if (o.quantities == null)
			  return false;
		  // Arrays must match in length and, slot by slot, either both be null or be equal by the
		  // left element's equals.
		  if (quantities.length != o.quantities.length)
			  return false;
		  for (int i=0;i<quantities.length;i++) {
			if (quantities[i] == null) {
			  if (o.quantities[i] != null)
				  return false;
			}
			else {
			  if (!quantities[i].equals(o.quantities[i]))
				  return false;
			}
		  }
		}
		else {
		  if (o.quantities != null)
			  return false;
		}
	  }
	  if (isEqualProperty("baseUnits")) {
		if (baseUnits != null) {
		  if (o.baseUnits == null)
			  return false;
		  if (baseUnits.length != o.baseUnits.length)
			  return false;
		  for (int i=0;i<baseUnits.length;i++) {
			if (baseUnits[i] == null) {
			  if (o.baseUnits[i] != null)
				  return false;
			}
			else {
			  if (!baseUnits[i].equals(o.baseUnits[i]))
				  return false;
			}
		  }
		}
		else {
		  if (o.baseUnits != null)
			  return false;
		}
	  }
	  if (isEqualProperty("units")) {
		if (units != null) {
		  if (o.units == null)
			  return false;
		  if (units.length != o.units.length)
			  return false;
		  for (int i=0;i<units.length;i++) {
			if (units[i] == null) {
			  if (o.units[i] != null)
				  return false;
			}
			else {
			  if (!units[i].equals(o.units[i]))
				  return false;
			}
		  }
		}
		else {
		  if (o.units != null)
			  return false;
		}
	  }
	  if (isEqualProperty("localizedName")) {
		if (localizedName != null)	{
			if (!localizedName.equals(o.localizedName))
				return false;
		}
        else {
			if (o.localizedName != null)
				return false;
		}
	  }
	  // Compares the stored field, so two unnamed instances match even though getName would give
	  // them different fallback names.
	  if (isEqualProperty("name")) {
		if (name != null)	{
			if (!name.equals(o.name))
				return false;
		}
        else {
			if (o.name != null)
				return false;
		}
	  }

	  return true;
	}

	/**
	 * Makes this object match objclone through the public setters, so vetoes, events and tree
	 * updates all fire. Each array gets fresh elements built by the factory and filled through
	 * their own setEqualTo, so no element object is shared with objclone.
	 */
	public void setEqualTo(Object objclone) {
	  try {
		  DUnitDBImpl o = (DUnitDBImpl) objclone;
	  if (isEqualProperty("quantities")) {
		if (o.quantities != null) {
		  fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[] newO = new fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl[o.quantities.length];
		  for (int i=0;i<o.quantities.length;i++) {
			// One new element for each source slot, including null source slots, whose handling is
			// left to the element's setEqualTo.
			fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl c = UnitsmanagerimplFactory.createDQuantityImpl();
			c.setEqualTo(o.quantities[i]);
			newO[i] = c;
		  }
		  setQuantities(newO);
		}
		else {
		  setQuantities(null);
		}
	  }
	  if (isEqualProperty("baseUnits")) {
		if (o.baseUnits != null) {
		  fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[] newO = new fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit[o.baseUnits.length];
		  for (int i=0;i<o.baseUnits.length;i++) {
			fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit c = UnitsmanagerimplFactory.createDBaseUnit();
			c.setEqualTo(o.baseUnits[i]);
			newO[i] = c;
		  }
		  setBaseUnits(newO);
		}
		else {
		  setBaseUnits(null);
		}
	  }
	  if (isEqualProperty("units")) {
		if (o.units != null) {
		  fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[] newO = new fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl[o.units.length];
		  for (int i=0;i<o.units.length;i++) {
			fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl c = UnitsmanagerimplFactory.createDUnitImpl();
			c.setEqualTo(o.units[i]);
			newO[i] = c;
		  }
		  setUnits(newO);
		}
		else {
		  setUnits(null);
		}
	  }
	  if (isEqualProperty("localizedName")) {
		setLocalizedName(o.localizedName);
	  }
	  if (isEqualProperty("name")) {
		setName(o.name);
	  }
	  // Copied after the setters, so the final flag is the source's whatever was done to it during
	  // those calls.
	  setDataChanged(o.isDataChanged());
	  } catch(java.beans.PropertyVetoException pe) {
 	      // A veto stops the copy at that property; any property already set keeps its new value,
 	      // and the error goes to processException instead of the caller.
 	      new AppliError(pe).processException();
      }
	}

	/**
	 * Names the properties that equals and setEqualTo take part in; all five are included and any
	 * other name returns false.
	 */
	public boolean isEqualProperty(String propertyname) {
	  if ("quantities".equals(propertyname)) {
		return true;
	  }
	  if ("baseUnits".equals(propertyname)) {
		return true;
	  }
	  if ("units".equals(propertyname)) {
		return true;
	  }
	  if ("localizedName".equals(propertyname)) {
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
         * Not vetoable; the event fires only when the flag actually flips, because equal Boolean
         * values are suppressed by the support.
         */
        public void setDataChanged(boolean changed) {
          Boolean oldb = new Boolean(dataChanged);
          dataChanged = changed;
          propertyChangeListeners.firePropertyChange("dataChanged",oldb,new Boolean(dataChanged));
        }

	/**
	 * Passes the event to every non-null element: all quantities, then all base units, then all
	 * units.
	 */
	public void xmlEvent(XmlEvent xev) {
	  if (quantities != null) {
		for (int i=0;i<quantities.length;i++)
		{
		  if(quantities[i]!=null)
		  quantities[i].xmlEvent(xev);
		}
	  }
	  if (baseUnits != null) {
		for (int i=0;i<baseUnits.length;i++)
		{
		  if(baseUnits[i]!=null)
		  baseUnits[i].xmlEvent(xev);
		}
	  }
	  if (units != null) {
		for (int i=0;i<units.length;i++)
		{
		  if(units[i]!=null)
		  units[i].xmlEvent(xev);
		}
	}}

	  /**
	   * Allowed only when no support exists; a second call without revokeDatas in between raises
	   * IllegalStateException.
	   */
	  public void setDatasAvailable(DDataProducer producer)  throws AppliException {
    		if (dataSourceSupport != null) {
     			 throw new IllegalStateException("revoke non fait");
    		}
     		// dataSourceSupport is null at this point, so this creates a new support unless a
     		// subclass override returns something else.
     		dataSourceSupport = createDataSourceSupport();
    		dataSourceSupport.setDatasAvailable(producer);
	  }

	  /**
	   * Does nothing when no support exists; the field is cleared even when the revoke throws, so
	   * setDatasAvailable can run afterwards.
	   */
	  public void revokeDatas()  throws AppliException {
	 	 if (dataSourceSupport == null) return;
    		try {
    		  	dataSourceSupport.revokeDatas();
    		} finally {
    		  	dataSourceSupport = null;
    		}
	  }
  	/**
  	 * Returns the current support when one exists; otherwise a new inner support bound to this
  	 * instance.
  	 */
  	protected DataSourceSupport createDataSourceSupport() {
    		if (dataSourceSupport != null) return dataSourceSupport;
    		return new DUnitDBImplDataSourceSupport();
  	}
  	/**
  	 * Inner class, so each support is tied to the instance that created it and reaches it as
  	 * DUnitDBImpl.this.
  	 */
  	protected class DUnitDBImplDataSourceSupport extends DataSourceSupport {

    		protected DUnitDBImplDataSourceSupport() {
      			super(DUnitDBImpl.this);
    		}

    	/**
    	 * Actions come from this instance only when it also implements ObjActionDescriptor;
    	 * otherwise there are none (null).
    	 */
    	protected fr.ralbetor.javax.swing.DAbstractAction[] getActionsGenerales() {
      		if (DUnitDBImpl.this instanceof ObjActionDescriptor) {
        		return ((ObjActionDescriptor) DUnitDBImpl.this).getActionsGenerales();
      		}
        	return null;
	    }
		/**
		 * Supplies no item producers.
		 */
		protected ArrayList createItemProducers() {
         return null;
		}
  	}

	public boolean isDatasAvailable() {
		// With no support yet, data are reported as unavailable instead of asking a null support.
		if (dataSourceSupport == null) return false;
	    return dataSourceSupport.isDatasAvailable();
	}

	public String toString() {
		// Uses the per-instance counter instead of a hash code, so the text stays the same across
		// runs that build objects in the same order.
		return getClass().getName()+'@'+Integer.toString(idNum);
	}

}
