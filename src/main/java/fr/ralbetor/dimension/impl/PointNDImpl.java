/*
 * Mutable point of N double coordinates paired with an array of DataDimensionImpl entries, built
 * as a JavaBean whose two array properties pass every setter change through a vetoable check and
 * then a property-change event. The add and remove helpers never edit the arrays in place; they
 * build a new array and route it through the matching setter, while the At setters write one slot
 * of the current array. Each instance offers a DataChangedListener to both of its supports at
 * construction and again in clone. equals, clone and setEqualTo compare or copy both arrays, and
 * an editor support object is created lazily for the editor-facing methods.
 */
package fr.ralbetor.dimension.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjDataProducer;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.dimension.MutablePointND;
import fr.ralbetor.ibviewer.DefaultGetComponentSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.Arrays;

public abstract class PointNDImpl
	implements MutablePointND,
		fr.ralbetor.java.lang.DCloneable,
		DataChangedSupport,
		DPropertyChangeSupport,
		ObjEditor,
		ObjDataProducer {

	public final static String DTD2JAVA_VERSION = "1.0";

	/**
	 * Null stands for an empty point: getValuesLength returns 0, the add methods start a new array
	 * from it, and removing the last element stores null rather than an empty array.
	 */
	private double[] values;
	/**
	 * Same null-as-empty rule as values; removals that leave nothing store null.
	 */
	private DataDimensionImpl[] dataDimensions;
	/**
	 * Shared by all instances and incremented once per constructor call; the value it reaches
	 * becomes that instance's idNum.
	 */
	private static int occNum = 0;
	/**
	 * Instance number shown by toString; super.clone copies it, so a clone prints the same number
	 * as its source.
	 */
	private transient int idNum;
	/**
	 * Both supports use this object as event source; clone replaces them so a copy does not share
	 * the original's listeners.
	 */
	protected transient PropertyChangeSupport propertyChangeListeners =
		new PropertyChangeSupport(this);
	protected transient VetoableChangeSupport vetoableChangeListeners =
		new VetoableChangeSupport(this);
	/**
	 * Changed only through setDataChanged, which fires a dataChanged event without any veto step.
	 */
	protected transient boolean dataChanged;

	/**
	 * Empty item list handed out by PointNDImplEditorSupport, so the editor support lists no data
	 * items for this class.
	 */
	protected static final DefaultGetComponentSupport.ItemSpec[] POINTNDIMPLeditorItemList =
	new DefaultGetComponentSupport.ItemSpec[] {
	};
	public final static String EDITORSUPPORT = "fr.ralbetor.ibviewer.DefaultGetComponentSupport";
	/**
	 * Holds the same class name as EDITORSUPPORT; the support actually used comes from
	 * createEditorSupport.
	 */
	protected String editorSupport = DefaultGetComponentSupport.class.getName();
	protected DefaultGetComponentSupport componentEditorSupport;

	public PointNDImpl() {
		// Pre-increment: for the first instance occNum goes from 0 to 1 and idNum is 1.
		idNum = ++occNum;

		// The listener is added to each support whose interface it implements, so it can receive
		// veto checks, change events or both.
		Object listenerObj = (Object) new DataChangedListener();
		if (listenerObj == null)
			;
		else if (listenerObj instanceof VetoableChangeListener)
			addVetoableChangeListener((VetoableChangeListener) listenerObj);
		if (listenerObj == null)
			;
		else if (listenerObj instanceof PropertyChangeListener)
			addPropertyChangeListener((PropertyChangeListener) listenerObj);
	}

	/**
	 * Order matters: the veto check runs before assignment, so a PropertyVetoException leaves
	 * values untouched, and listeners hear only after the field holds the new array.
	 * PropertyChangeSupport drops events whose old and new values are equal and non-null, and
	 * arrays compare by identity, so passing the current array again fires nothing.
	 */
	public void setValues(double[] d) throws PropertyVetoException {
		double[] oldvalues = this.values;
		vetoableChangeListeners.fireVetoableChange("values", oldvalues, d);
		this.values = d;
		doFirePropertyChange("values", oldvalues, d);
	}

	/**
	 * Returns the stored array itself, so a caller writing into it bypasses both the veto check
	 * and the change event.
	 */
	public double[] getValues() {
		return values;
	}

	/**
	 * Writes one slot in place, so the event carries the boxed old and new numbers under the
	 * values name instead of whole arrays. Setting a slot to its current number fires nothing
	 * since the Double boxes are equal. The array must exist and indx0 must be in range, or the
	 * access fails before any event.
	 */
	public void setValuesAt(double d, int indx0) throws PropertyVetoException {
		double oldvalues = this.values[indx0];
		Object oldvaluesObj = (Object) new Double(oldvalues);
		Object newvaluesObj = (Object) new Double(d);
		vetoableChangeListeners.fireVetoableChange("values", oldvaluesObj, newvaluesObj);
		this.values[indx0] = d;
		doFirePropertyChange("values", oldvaluesObj, newvaluesObj);
	}

	/**
	 * Wraps the number in a one-element array so both add paths share the copy-and-set logic.
	 */
	public void addValues(double d) throws PropertyVetoException {
		double[] dtab = {d};
		this.addValues(dtab);
	}

	public int getValuesLength() {
		int ln = 0;
		if (this.values != null)
			ln = values.length;
		return ln;
	}

	/**
	 * Builds a fresh array of old length plus d.length, e.g. [1,2] plus [3] gives indxdeb 2 and
	 * [1,2,3], then calls setValues so veto and change events see distinct old and new arrays. A
	 * null current array counts as empty.
	 */
	public void addValues(double[] d) throws PropertyVetoException {
		double[] oldvalues = this.values;
		double[] newvalues = (double[]) null;
		int indxdeb = 0;
		if (oldvalues!=null) {
			indxdeb = oldvalues.length;
			newvalues = new double[indxdeb+d.length];
			System.arraycopy(oldvalues,0,newvalues,0,indxdeb);
			System.arraycopy(d,0,newvalues,indxdeb,d.length);
		} else {
			newvalues = new double[d.length];
			System.arraycopy(d,0,newvalues,0,d.length);
		}
		this.setValues(newvalues);
	}

	public double getValues(int indx0) {
		return values[indx0];
	}

	/**
	 * The index is zero-based while the error message counts from one. Removing from a one-element
	 * array, or from a null array, stores null. Example: [5,6,7] with indx 1 copies [5] before the
	 * gap and [7] after it into [5,7].
	 */
	public void removeValues(int indx) throws AppliError,PropertyVetoException {
		double[] oldvalues = this.values;
		double[] newvalues = (double[]) null;
		if (oldvalues!=null) {
			if (indx>=oldvalues.length)
				throw new AppliError("l'élément n° "+(indx+1)+" n'existe pas");
			if (oldvalues.length>1) {
				newvalues = new double[oldvalues.length-1];
				if (indx>0)
					System.arraycopy(oldvalues,0,newvalues,0,indx);
				if (indx<(oldvalues.length-1))
					System.arraycopy(oldvalues,indx+1,newvalues,indx,oldvalues.length-indx-1);
			}
		}
		this.setValues(newvalues);
	}

	/**
	 * Checks every index first, rejecting out-of-range and repeated ones with one-based messages,
	 * then copies survivors from the end backwards. Example: [a,b,c,d] with {3,1}: i=3 skipped, c
	 * goes to slot 1, b skipped, a goes to slot 0, giving [a,c]. A null or empty index list sets
	 * the current array again, which fires nothing when an array exists; a one-element or null
	 * source stores null.
	 */
	public void removeValues(int[] indx) throws AppliError,PropertyVetoException {
		double[] oldvalues = this.values;
		double[] newvalues = (double[]) null;
		if ((indx == null) || (indx.length==0)) newvalues = oldvalues; else if (oldvalues != null) {
			for (int i=(indx.length-1);i>=0;i--) {
				if ((indx[i]>=oldvalues.length)||(indx[i]<0))
					throw new AppliError("l'élément n° "+(indx[i]+1)+" n'existe pas");
				for (int j=(indx.length-1);j>=0;j--)
					if ((i!=j)&&(indx[i]==indx[j]))
						throw new AppliError("Suppression en double de l'élément n° "+(indx[i]+1));
			}
			if (oldvalues.length>1) {
				newvalues = new double[oldvalues.length-indx.length];
				// iNew steps down only when an element is kept, so survivors keep their relative
				// order; the inner loop marks i as removed when it appears anywhere in indx.
				for (int i=(oldvalues.length-1),iNew=(newvalues.length-1);i>=0;i--) {
					boolean memeeventuel = false;
					for (int j=(indx.length-1);j>=0;j--) {
						if (indx[j]==i) {
							memeeventuel = true;
							break;
						}
					}
					if (!memeeventuel)
						System.arraycopy(oldvalues,i,newvalues,iNew--,1);
				}
			}
		}
		this.setValues(newvalues);
	}

	/**
	 * Same veto, assign, notify order as setValues, under the dataDimensions property name.
	 */
	public void setDataDimensions(DataDimensionImpl[] d) throws PropertyVetoException {
		DataDimensionImpl[] olddataDimensions = this.dataDimensions;
		vetoableChangeListeners.fireVetoableChange("dataDimensions", olddataDimensions, d);
		this.dataDimensions = d;
		doFirePropertyChange("dataDimensions", olddataDimensions, d);
	}

	public DataDimensionImpl[] getDataDimensions() {
		return dataDimensions;
	}

	/**
	 * Replaces one element in place; the events carry the element objects, so nothing fires when d
	 * equals the current element by its equals method.
	 */
	public void setDataDimensionsAt(DataDimensionImpl d, int indx0) throws PropertyVetoException {
		DataDimensionImpl olddataDimensions = this.dataDimensions[indx0];
		vetoableChangeListeners.fireVetoableChange("dataDimensions", olddataDimensions, d);
		this.dataDimensions[indx0] = d;
		doFirePropertyChange("dataDimensions", olddataDimensions, d);
	}

	public void addDataDimensions(DataDimensionImpl d) throws PropertyVetoException {
		DataDimensionImpl[] dtab = {d};
		this.addDataDimensions(dtab);
	}

	public int getDataDimensionsLength() {
		int ln = 0;
		if (this.dataDimensions != null)
			ln = dataDimensions.length;
		return ln;
	}

	/**
	 * Concatenates like addValues: the current array, or nothing when null, followed by d, then
	 * one setDataDimensions call.
	 */
	public void addDataDimensions(DataDimensionImpl[] d) throws PropertyVetoException {
		DataDimensionImpl[] olddataDimensions = this.dataDimensions;
		DataDimensionImpl[] newdataDimensions = (DataDimensionImpl[]) null;
		int indxdeb = 0;
		if (olddataDimensions!=null) {
			indxdeb = olddataDimensions.length;
			newdataDimensions = new DataDimensionImpl[indxdeb+d.length];
			System.arraycopy(olddataDimensions,0,newdataDimensions,0,indxdeb);
			System.arraycopy(d,0,newdataDimensions,indxdeb,d.length);
		} else {
			newdataDimensions = new DataDimensionImpl[d.length];
			System.arraycopy(d,0,newdataDimensions,0,d.length);
		}
		this.setDataDimensions(newdataDimensions);
	}

	public DataDimensionImpl getDataDimensions(int indx0) {
		return dataDimensions[indx0];
	}

	/**
	 * Same removal rules as removeValues(int): one-based message, null stored when nothing
	 * remains.
	 */
	public void removeDataDimensions(int indx) throws AppliError,PropertyVetoException {
		DataDimensionImpl[] olddataDimensions = this.dataDimensions;
		DataDimensionImpl[] newdataDimensions = (DataDimensionImpl[]) null;
		if (olddataDimensions!=null) {
			if (indx>=olddataDimensions.length)
				throw new AppliError("l'élément n° "+(indx+1)+" n'existe pas");
			if (olddataDimensions.length>1) {
				newdataDimensions = new DataDimensionImpl[olddataDimensions.length-1];
				if (indx>0)
					System.arraycopy(olddataDimensions,0,newdataDimensions,0,indx);
				if (indx<(olddataDimensions.length-1))
					System.arraycopy(olddataDimensions,indx+1,newdataDimensions,indx,olddataDimensions.length-indx-1);
			}
		}
		this.setDataDimensions(newdataDimensions);
	}

	/**
	 * Mirror of removeValues(int[]) for the dimension array, with the same validation and backward
	 * copy.
	 */
	public void removeDataDimensions(int[] indx) throws AppliError,PropertyVetoException {
		DataDimensionImpl[] olddataDimensions = this.dataDimensions;
		DataDimensionImpl[] newdataDimensions = (DataDimensionImpl[]) null;
		if ((indx == null) || (indx.length==0)) newdataDimensions = olddataDimensions; else if (olddataDimensions != null) {
			for (int i=(indx.length-1);i>=0;i--) {
				if ((indx[i]>=olddataDimensions.length)||(indx[i]<0))
					throw new AppliError("l'élément n° "+(indx[i]+1)+" n'existe pas");
				for (int j=(indx.length-1);j>=0;j--)
					if ((i!=j)&&(indx[i]==indx[j]))
						throw new AppliError("Suppression en double de l'élément n° "+(indx[i]+1));
			}
			if (olddataDimensions.length>1) {
				newdataDimensions = new DataDimensionImpl[olddataDimensions.length-indx.length];
				for (int i=(olddataDimensions.length-1),iNew=(newdataDimensions.length-1);i>=0;i--) {
					boolean memeeventuel = false;
					for (int j=(indx.length-1);j>=0;j--) {
						if (indx[j]==i) {
							memeeventuel = true;
							break;
						}
					}
					if (!memeeventuel)
						System.arraycopy(olddataDimensions,i,newdataDimensions,iNew--,1);
				}
			}
		}
		this.setDataDimensions(newdataDimensions);
	}

	/**
	 * Registration and removal lock this object; the firing methods below do not.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
			propertyChangeListeners.addPropertyChangeListener(l);
	}

	public synchronized void addPropertyChangeListener(String p, PropertyChangeListener l) {
			propertyChangeListeners.addPropertyChangeListener(p,l);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
			propertyChangeListeners.removePropertyChangeListener(l);
	}

	public synchronized void removePropertyChangeListener(String p, PropertyChangeListener l) {
			propertyChangeListeners.removePropertyChangeListener(p,l);
	}

	public synchronized boolean hasListeners(String p) {
			return propertyChangeListeners.hasListeners(p);
	}

	/**
	 * These public firing methods pass straight to the support with no veto step, whereas the
	 * setters notify through doFirePropertyChange.
	 */
	public void firePropertyChange(PropertyChangeEvent evt) {
		propertyChangeListeners.firePropertyChange(evt);
	}

	public void firePropertyChange(String p, boolean oldValue, boolean newValue) {
		propertyChangeListeners.firePropertyChange(p,oldValue,newValue);
	}

	public void firePropertyChange(String p, int oldValue, int newValue) {
		propertyChangeListeners.firePropertyChange(p,oldValue,newValue);
	}

	public void firePropertyChange(String p, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(p,oldValue,newValue);
	}

	public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
		vetoableChangeListeners.addVetoableChangeListener(l);
	}

	public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
		vetoableChangeListeners.removeVetoableChangeListener(l);
	}

	/**
	 * The int and boolean overloads box their arguments and delegate to the Object version, so
	 * overriding that version affects all three.
	 */
	protected void doFirePropertyChange(String p, int oldValue, int newValue) {
		doFirePropertyChange(p,new Integer(oldValue),new Integer(newValue));
	}

	protected void doFirePropertyChange(String p, boolean oldValue, boolean newValue) {
		doFirePropertyChange(p,new Boolean(oldValue),new Boolean(newValue));
	}

	protected void doFirePropertyChange(String p, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(p,oldValue,newValue);
	}

	public Object clone() throws CloneNotSupportedException {
		try {
			// Shallow copy first: values is copied, while dataDimensions is rebuilt below with a
			// clone per element. The clone gets its own listener supports.
			PointNDImpl leclone = (PointNDImpl) super.clone();
			// Fresh supports bound to the clone as source; listeners registered on the original
			// are not carried over, only a new DataChangedListener.
			leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
			leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
			Object listenerObj = new DataChangedListener();
			if (listenerObj instanceof VetoableChangeListener)
				leclone.addVetoableChangeListener((VetoableChangeListener) listenerObj);
			if (listenerObj instanceof PropertyChangeListener)
				leclone.addPropertyChangeListener((PropertyChangeListener) listenerObj);
			if (this.values!=null)
				leclone.values = (double[]) this.values.clone();
			// Each element is cloned as well, so the copy's dimensions can change without touching
			// the original's.
			if (this.dataDimensions!=null) {
				leclone.dataDimensions = new DataDimensionImpl[this.dataDimensions.length];
				for (int i=0;i<this.dataDimensions.length;i++)
					leclone.dataDimensions[i] = (DataDimensionImpl) this.dataDimensions[i].clone();
			}
			return leclone;
		} catch (CloneNotSupportedException ce) {
			// The failure is reported through AppliError and then rethrown to the caller.
			new AppliError(ce).processException();
			throw ce;
		}
	}

	public boolean equals(Object obj) {
		// Le teste de l'objet lui-même
		if (this == obj) return true;
		else if (obj == null) return false;
		else if (!(obj instanceof PointNDImpl)) return false;
		PointNDImpl o = (PointNDImpl)obj;
		Class c;
		// The Class objects are looked up by name once and kept in the static fields below.
		if (pointNDImplClass!=null)
			c = pointNDImplClass;
		else {
			try {
				c = Class.forName("fr.ralbetor.dimension.impl.PointNDImpl");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			pointNDImplClass = c;
		}
		Class cs = c.getSuperclass();
		if (dCloneableClass!=null)
			c = dCloneableClass;
		else {
			try {
				c = Class.forName("fr.ralbetor.java.lang.DCloneable");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			dCloneableClass = c;
		}
		// This gates super.equals: PointNDImpl extends Object directly and Object is not a
		// DCloneable, so Object's identity test is skipped and equality rests on the properties
		// below. Any PointNDImpl subclass instance can therefore equal another.
		if ((c.isAssignableFrom(cs))&&(!super.equals(obj))) return false;
		// Dimension arrays must match in length and element by element, with a null element equal
		// only to null.
		if (isEqualProperty("dataDimensions")) {
			if (this.dataDimensions != null) {
				if (o.dataDimensions == null)
					return false;
				if (this.dataDimensions.length != o.dataDimensions.length)
					return false;
				for (int i=0;i<this.dataDimensions.length;i++) {
					if (this.dataDimensions[i] == null) {
						if (o.dataDimensions[i] != null)
						return false;
					} else if (!this.dataDimensions[i].equals(o.dataDimensions[i]))
						return false;
				}
			} else if (o.dataDimensions != null)
				return false;
		}
		if (isEqualProperty("values")) {
			// The values arrays are compared by content: two points holding equal numbers in
			// distinct arrays are equal here.
			if (!Arrays.equals(this.values, o.values)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Dimensions are deep-copied into new factory instances, each set equal to its source element,
	 * whereas values receives the source's array itself, so both points then share one values
	 * array. A veto is reported through AppliError and swallowed, keeping whatever was already
	 * applied; a non-PointNDImpl argument throws ClassCastException out of the method.
	 */
	public void setEqualTo(Object objclone) {
		try {
			PointNDImpl o = (PointNDImpl)objclone;
			if (isEqualProperty("dataDimensions")) {
				if (o.dataDimensions != null) {
					DataDimensionImpl[] newO = new DataDimensionImpl[o.dataDimensions.length];
					for (int i=0;i < o.dataDimensions.length;i++) {
						DataDimensionImpl c = ImplFactory.createDataDimensionImpl();
						c.setEqualTo(o.dataDimensions[i]);
						newO[i] = c;
					}
					setDataDimensions(newO);
				} else setDataDimensions(null);
			}
			if (isEqualProperty("values")) {
				setValues(o.values);
			}
			// The dataChanged flag is copied last and fires its own event.
			this.setDataChanged(o.isDataChanged());

		} catch(PropertyVetoException pe) {
			new AppliError(pe).processException();
		}
	}

	/**
	 * Both known property names return true, so equals and setEqualTo process dataDimensions and
	 * values; any other name returns false.
	 */
	public boolean isEqualProperty(String propertyname) {
		if ("dataDimensions".equals(propertyname)) return true;
		if ("values".equals(propertyname)) return true;
		return false;
	}

	public boolean isDataChanged() {
		return dataChanged;
	}

	public boolean getDataChanged() {
		return isDataChanged();
	}

	/**
	 * Fires dataChanged with boxed old and new flags; PropertyChangeSupport drops the event when
	 * the flag is unchanged.
	 */
	public void setDataChanged(boolean b) {
		Boolean oldb = new Boolean(dataChanged);
		dataChanged = b;
		//DataChanged Property
		propertyChangeListeners.firePropertyChange("dataChanged",oldb,new Boolean(dataChanged));
	}

	/**
	 * Does nothing until an editor support exists.
	 */
	public void releaseComponentEditor(Component c) {
		if (componentEditorSupport != null)
			componentEditorSupport.releaseComponentEditor(c);
	}

	/**
	 * Creates the editor support on first use, then marks this object as an available item.
	 */
	public void setDatasAvailable() throws AppliError {
		if (componentEditorSupport == null)
			componentEditorSupport = createEditorSupport();
		componentEditorSupport.setItemAvailable(this,true);
	}

	/**
	 * Without a support there is nothing to revoke.
	 */
	public void revokeDatas() throws AppliError {
		if (componentEditorSupport == null) return;
		componentEditorSupport.revokeItems();
	}

	/**
	 * Both lazy creation points go through this method, so overriding it changes which support is
	 * used.
	 */
	protected DefaultGetComponentSupport createEditorSupport() {
		return new PointNDImplEditorSupport();
	}

	public Component getComponentEditor() {
		if (componentEditorSupport == null)
			componentEditorSupport = createEditorSupport();
		return componentEditorSupport.getComponentEditor(this);
	}

	/**
	 * Returns true while no support has been created.
	 */
	public boolean isReleasableComponentEditor(Component c) {
		if (componentEditorSupport == null) return true;
		else return componentEditorSupport.isReleasableComponentEditor(c);
	}

	/**
	 * False until setDatasAvailable or getComponentEditor has created the support.
	 */
	public boolean isDatasAvailable() {
		if (componentEditorSupport == null) return false;
		else return componentEditorSupport.isItemsAvailable();
	}

	/**
	 * Feeds the default editor machinery this class's empty item list, no editor component and the
	 * null producer-name array.
	 */
	public static class PointNDImplEditorSupport extends DefaultGetComponentSupport {
		protected DefaultGetComponentSupport.ItemSpec[] getDataItemList(Object dataSrc) {
			return POINTNDIMPLeditorItemList;
		}
		protected Component getEditor(Object dataSrc) {
			return null;
		}
		protected String[] getObjDataProducerNames(Object dataSrc) {
			return POINTNDIMPLObjDataProducerNames;
		}
	}

	public String toString() {
		return getClass().getName()+'@'+Integer.toString(idNum);
	}

	protected static final String[] POINTNDIMPLObjDataProducerNames = null;

	/**
	 * Filled on first use by equals and shared by all instances.
	 */
	static Class pointNDImplClass;
	static Class dCloneableClass;
}
