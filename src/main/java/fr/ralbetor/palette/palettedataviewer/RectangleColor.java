/*
 * A Swing panel that doubles as a bean with two properties, a name and a weight. Each change
 * passes first through vetoable listeners and then reaches property listeners. The constructor
 * builds the listener supports and the tree node, then registers a name range check and a
 * data-changed listener. clone repeats that setup, so a copy never shares them with its source.
 * equals, setEqualTo and isEqualProperty work from one shared property list, and toString labels
 * each instance with a construction counter.
 */
package fr.ralbetor.palette.palettedataviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.lang.DCloneable;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.units.DataRange;
import fr.ralbetor.units.StringRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class RectangleColor extends JPanel implements DCloneable, DPropertyChangeSupport, TreeNodeElement
{
	public static final String  DTD2JAVA_VERSION  = "1.0";

	private String      nom 		= "RectangleColor";
	private double 		rectangleWeight	  	= 1;

	/**
	 * Counts constructions across all instances; each constructor increments it and stores the
	 * result in idNum, so the first panel built gets 1. clone does not touch it, so a copy keeps
	 * its source's number.
	 */
	private static int occNum = 0;
	private transient int idNum;

	/**
	 * These three fields are transient, so after deserialization they are null; the null checks in
	 * the listener methods below make those methods do nothing in that state.
	 */
	protected transient PropertyChangeSupport propertyChangeListeners;
	protected transient VetoableChangeSupport vetoableChangeListeners;
	protected transient DefaultMutableTreeNode treeNode;

	public RectangleColor ()
	{
		propertyChangeListeners = new PropertyChangeSupport (this);
	  	vetoableChangeListeners = new VetoableChangeSupport (this);
	  	// Passing false makes this node refuse children.
	  	treeNode = new DefaultMutableTreeNode (this, false);

		idNum = ++occNum;

		// Registered on every instance so that a proposed name is checked against getNomDataRange
		// before it is stored.
		addVetoableChangeListener (new RectangleColorRangeVetoListener ());

		Object listenerObj;
		listenerObj = new DataChangedListener ();
		// DataChangedListener is added to whichever of the two supports its type fits, possibly
		// both.
		if (listenerObj instanceof VetoableChangeListener) addVetoableChangeListener ((VetoableChangeListener) listenerObj);
		if (listenerObj instanceof PropertyChangeListener) addPropertyChangeListener ((PropertyChangeListener) listenerObj);
	}

    public void setNom (String value)  throws PropertyVetoException
	{
		String oldnom = nom;
		Object oldnomObj = (Object) oldnom;
		Object newnomObj = (Object) value;
        // The veto is fired before the assignment, so a PropertyVetoException leaves nom unchanged
        // and sends no property event. When old and new are equal and non-null, neither support
        // fires anything.
        vetoableChangeListeners.fireVetoableChange ("nom", oldnom, value);
		nom = value;
		doFirePropertyChange ("nom", oldnom, value);
	}

	public String getNom ()
	{
		return nom;
	}

	public DataRange getNomDataRange ()  throws AppliError
	{
  		// A new range is built on each call; the range listener asks for it whenever nom is about
  		// to change.
  		return new StringRange ("25");
	}

    public void setRectangleWeight (double weight)  throws PropertyVetoException
	{
		double oldrectangleWeight = rectangleWeight;
		// Boxed because the supports take objects. Setting 1 when the weight is already 1 gives
		// two equal Doubles, so neither event fires. The range listener does not check this
		// property, so only other vetoable listeners can reject it.
		Object oldrectangleWeightObj = (Object) new Double (oldrectangleWeight);
		Object newrectangleWeightObj = (Object) new Double (weight);
        vetoableChangeListeners.fireVetoableChange ("rectangleWeight", oldrectangleWeightObj, newrectangleWeightObj);
		rectangleWeight = weight;
		doFirePropertyChange ("rectangleWeight", oldrectangleWeightObj, newrectangleWeightObj);
	}

	public double getRectangleWeight ()
	{
		return rectangleWeight;
	}

	// fr.ralbetor.java.beans.DPropertyChangeSupport implementation

	public synchronized void addPropertyChangeListener (PropertyChangeListener listener)
	{
		if (propertyChangeListeners != null) propertyChangeListeners.addPropertyChangeListener (listener);
	}

	public synchronized void addPropertyChangeListener (String propertyName, PropertyChangeListener listener)
	{
		if (propertyChangeListeners != null) propertyChangeListeners.addPropertyChangeListener (propertyName, listener);
	}

	public synchronized void removePropertyChangeListener (PropertyChangeListener listener)
	{
		if (propertyChangeListeners != null) propertyChangeListeners.removePropertyChangeListener (listener);
	}

	public synchronized void removePropertyChangeListener (String propertyName, PropertyChangeListener listener)
	{
		if (propertyChangeListeners != null) propertyChangeListeners.removePropertyChangeListener (propertyName, listener);
	}

	public synchronized boolean hasListeners (String propertyName)
	{
		// Reports no listeners when the support is absent, as after deserialization.
		if (propertyChangeListeners != null) return propertyChangeListeners.hasListeners (propertyName);
		return false;
	}

	public void firePropertyChange (PropertyChangeEvent evt)
	{
		if (propertyChangeListeners != null) propertyChangeListeners.firePropertyChange (evt);
	}

	public void firePropertyChange (String propertyName, boolean oldValue, boolean newValue)
	{
		if (propertyChangeListeners != null) propertyChangeListeners.firePropertyChange (propertyName, oldValue, newValue);
	}

	public void firePropertyChange (String propertyName, int oldValue, int newValue)
	{
		if (propertyChangeListeners != null) propertyChangeListeners.firePropertyChange (propertyName, oldValue, newValue);
	}

	public void firePropertyChange (String propertyName, Object oldValue, Object newValue)
	{
		if (propertyChangeListeners != null) propertyChangeListeners.firePropertyChange (propertyName, oldValue, newValue);
	}

	public synchronized void addVetoableChangeListener (VetoableChangeListener listener)
	{
		if (vetoableChangeListeners != null) vetoableChangeListeners.addVetoableChangeListener (listener);
	}

	public synchronized void removeVetoableChangeListener (VetoableChangeListener listener)
	{
		if (vetoableChangeListeners != null) vetoableChangeListeners.removeVetoableChangeListener (listener);
	}

	/**
	 * The int and boolean forms box their values and funnel into the Object form, the single place
	 * that touches the support.
	 */
	protected void doFirePropertyChange (String propertyName, int oldValue, int newValue)
	{
		doFirePropertyChange (propertyName, (Object) new Integer (oldValue), (Object) new Integer (newValue));
	}

	protected void doFirePropertyChange (String propertyName, boolean oldValue, boolean newValue)
	{
		doFirePropertyChange (propertyName, (Object) new Boolean (oldValue), (Object) new Boolean (newValue));
	}

 	protected void doFirePropertyChange (String propertyName, Object oldValue, Object newValue)
 	{
		if (propertyChangeListeners != null) propertyChangeListeners.firePropertyChange (propertyName, oldValue, newValue);
 	}

	// fr.ralbetor.javax.swing.tree.TreeNodeElement implementation

	public DefaultMutableTreeNode getTreeNode ()
	{
		return treeNode;
	}

	public static RectangleColor getRectangleColor (TreeNodeElement te)
	{
		// getUserObjectPath lists user objects from the root down to te's node, so scanning from
		// the end finds the nearest RectangleColor, starting with te itself; it returns null if
		// none is on the path.
		DefaultMutableTreeNode tn = te.getTreeNode ();
		Object [] path = tn.getUserObjectPath ();
		for (int i = path.length - 1; i >= 0; i--) {
			if (path [i] instanceof RectangleColor)  return (RectangleColor) path [i];
		}
		return null;
	}

	// java.lang.Cloneable implementation

    public Object clone ()  throws CloneNotSupportedException
	{
        try {
        	// Shallow copy; the clone then gets its own listener supports, with the constructor's
        	// listeners, and its own tree node.
        	RectangleColor leclone = (RectangleColor) super.clone ();
        	leclone.propertyChangeListeners = new PropertyChangeSupport (leclone);
        	leclone.vetoableChangeListeners = new VetoableChangeSupport (leclone);
        	leclone.treeNode = new DefaultMutableTreeNode (leclone, false);
        	leclone.addVetoableChangeListener (new RectangleColorRangeVetoListener ());
        	// Unlike the constructor, the clone gets DataChangedListener only on the property
        	// side.
        	leclone.addPropertyChangeListener (new DataChangedListener ());
	      	return leclone;
      	} catch (CloneNotSupportedException ce) {
      		// The failure is reported through AppliError and then rethrown unchanged to the
      		// caller.
      		new AppliError (ce).processException ();
        	throw ce;
      	}
   	}

	public boolean equals (Object obj)
	{
		if (this == obj)      return true;
		if (obj == null)      return false;
		if (!(obj instanceof RectangleColor))  return false;

		RectangleColor o = (RectangleColor) obj;

		Class cs = RectangleColor.class;
		cs = cs.getSuperclass ();
		// The superclass is JPanel, which does not implement DCloneable, so super.equals is
		// skipped and only the listed properties decide equality.
		if (DCloneable.class.isAssignableFrom (cs) && !super.equals (obj))  return false;

		if (isEqualProperty ("nom")) {
 		    if (nom == null) {
 		    	if (o.nom != null) return false;
			} else if (!nom.equals (o.nom)) return false;
 		}
		// Compared with !=, so a NaN weight never matches another panel's NaN; only the this ==
		// obj shortcut makes such a panel equal to itself.
		if (isEqualProperty ("rectangleWeight")) if (rectangleWeight != o.rectangleWeight) return false;

		return true;
	}

	public void setEqualTo (Object objclone)
	{
	  	try {
			RectangleColor o = (RectangleColor) objclone;

			// The copy goes through the setters, so vetoes and events apply. If the name is
			// vetoed, control jumps to the catch and the weight is not copied. An argument that is
			// not a RectangleColor throws an uncaught ClassCastException.
			if (isEqualProperty ("nom"))  setNom (o.nom);
			if (isEqualProperty ("rectangleWeight"))  setRectangleWeight (o.rectangleWeight);
		} catch (PropertyVetoException pe) {
	  		new AppliError (pe).processException ();
		}
  	}

	public boolean isEqualProperty (String propertyname)
	{
		// Both property names answer true, so equals and setEqualTo cover each of them; returning
		// false for a name would drop it from both.
		if ("nom".equals (propertyname)) return true;
		if ("rectangleWeight".equals (propertyname)) return true;
   		return false;
  	}

    public String toString ()
	{
 		// For example, the third panel built gives its class name followed by @3; a clone repeats
 		// its source's number.
 		return getClass ().getName () + '@' + Integer.toString (idNum);
	}
}
