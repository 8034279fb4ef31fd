package fr.ralbetor.palette.gradientpalette;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.lang.DCloneable;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.units.DataRange;
import fr.ralbetor.units.DoubleRange;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

/** 
 * Palier dans le gradient ; la largeur du palier et la couleur de remplissage du palier 
 * <details>
  * <summary>Voir/cacher la description initiale du DTD pour le fichier  xml correspondant </summary>
 * 
 *      <gradientpalette>
 *        <!--elementDeclSonElement=~palier~-->
 *        <!--AttlistDeclNomElement=~palier~-->
 *        <palier width="d~]0. inf[" color="o~Color" />
 *        <!--desEquivlistPartic_prem=~false~-->
 *      </gradientpalette>
 * 
 * </details>
 */
public class Palier
	implements DCloneable, DataChangedSupport, DPropertyChangeSupport, TreeNodeElement
{
	public final static String DTD2JAVA_VERSION = "1.0";
	/**
	 * largeur du palier 
	 * @pdOid f9c07731-59be-432b-92ad-0d63a1551e6d 
	 */
	private double width;
	
	/**
	 * couleur de remplissage du palier
	 * @pdOid 5c7d2407-9c53-4c78-af3c-f5723dbb5969 
	 */
	private Color color;
	
	/** 
	* for {@link #toString toString()} only, in order to identify individuals
	*/
	private static int occNum = 0;
	/** identification number for {@link #toString toString()} */
	private transient int idNum;
	
	/** property change listeners */
	protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
	/** vetoable change listeners */
	protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
	
	/**
	 * child of the parent tree. 
	 */
	private transient DefaultMutableTreeNode treeNode = new  DefaultMutableTreeNode(this,false);
	
	/** dataChanged is the last element in the xml DTD */
	private transient boolean dataChanged;
	
	
	
	
	
	/** Default Constructor */
	public Palier()
	{
		// The counter is static and unsynchronized, so ids are unique only when instances are
		// built on one thread; idNum serves toString only and takes no part in equals.
		super();
		this.idNum = ++occNum;
		// range checking of the new values
		addVetoableChangeListener(new PalierRangeVetoListener());
		DataChangedListener dlistener = new DataChangedListener();
		addPropertyChangeListener(dlistener);
	}


	/**
	 * set the width of the object  
	 */
	public void setWidth(double newwidth)
	throws
		PropertyVetoException
	{
		Object oldwidthObj = null;
		Object newwidthObj = null;
		// throw a PropertyVetoException if a vetoable change listener is not OK
		double oldwidth = width;
		 // Boxed because the vetoable and property events carry Objects; the same two boxes go to
		 // both events so listeners see identical values.
		 oldwidthObj = new Double(oldwidth);
		 newwidthObj = new Double(newwidth);
		
		// Fired before the field is assigned: a veto exits here with width unchanged and no
		// property change event sent.
		vetoableChangeListeners.fireVetoableChange("width" ,oldwidthObj, newwidthObj);
			
		this.width = newwidth;
		// declaring to all the property Change Listeners that there has been a change; this will command the
		// refreshing of the updateable tools on the object
		doFirePropertyChange("width" , oldwidthObj, newwidthObj);
				
	}

	/** gets the width of the object  */
	public double getWidth()
	{
		return this.width;
	}


	/**
	 *  returns the object DataRange associated with width
	 */
	 public DataRange getWidthDataRange()
	 throws
		AppliError
	 {
		// Open interval on both ends, so 0.0 is refused and any positive width passes; a fresh
		// Palier still holds 0.0 until setWidth is called.
		return new DoubleRange("]0. infinity[");
		
	}

	
	/**
	 * sets the color of the object  
	 */
	public void setColor(Color newcolor)
	throws
		PropertyVetoException
	{
		// throw a PropertyVetoException if a vetoable change listener is not OK
		Color oldcolor = color;
		// No range listener checks "color", so null and any Color pass this call unless another
		// vetoable listener has been added.
		vetoableChangeListeners.fireVetoableChange("color" ,oldcolor, newcolor);
			
		this.color = newcolor;
		// declaring to all the property Change Listeners that there has been a change; this will command the
		// refreshing of the updateable tools on the object
		doFirePropertyChange("color" , oldcolor, newcolor);
				
	}

	/** gets the color of the object  */
	public Color getColor()
	{
		return this.color;
	}


	/** adds a property Change Listener */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(l);
	}
	
	/** add a consequent propertyChange Listener */
	public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(propertyName, l);
    }
			
	/**  removes a property Change Listener */
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
	        propertyChangeListeners.removePropertyChangeListener(l);
		 }
	
	/** removes a consequent propertyChange Listener */
	public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
	        propertyChangeListeners.removePropertyChangeListener(propertyName, l);
	 }
	
	 /**
	  *  Checks if there are any listeners for a specific property. 
	  */
	 public synchronized boolean hasListeners(String propertyName) {
		 return propertyChangeListeners.hasListeners(propertyName);
	 }
	 
	/** fires a property change event to all listeners */
	public void firePropertyChange(PropertyChangeEvent evt) 
	{
	    propertyChangeListeners.firePropertyChange(evt);
	}

	/** fires a property change event for boolean values */
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/** fires a property change event for a change int values*/
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/** fires a property change event for object properties */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	
	/**
	* add a vetoable change subscriber */
	public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
        vetoableChangeListeners.addVetoableChangeListener(l);
	}
	
	/**
	* remove a vetoable change subscriber */
	public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
	        vetoableChangeListeners.removeVetoableChangeListener(l);
	}


	/** execute the property change */
	protected void 	doFirePropertyChange(String propertyName,int oldValue,int newValue)
	{
    	doFirePropertyChange(propertyName, new Integer(oldValue),new Integer(newValue));
    }

	/** execute the property change */
	protected void 	doFirePropertyChange(String propertyName,boolean oldValue,boolean newValue)
	{
    	doFirePropertyChange(propertyName, new Boolean(oldValue),new Boolean(newValue));
    }
	

	/** execute the property change */
	protected void 	doFirePropertyChange(String propertyName,Object oldValue,Object newValue)
	{
    	propertyChangeListeners.firePropertyChange(propertyName, oldValue,newValue);
	}
		
	/** gets the tree node which contains  this element*/
	public DefaultMutableTreeNode getTreeNode(){
		return treeNode;
	}


	/** get the Palier of which this TreeNodeElement is a part of (or null is none)*/
	public static Palier getPalier(TreeNodeElement te)
	{
		
		DefaultMutableTreeNode tn = te.getTreeNode();
		Object uop [] = tn.getUserObjectPath();
		// Walks from this node up towards the root, so the nearest enclosing Palier wins; the
		// element itself is last in the path and is tested first.
		for (int i = uop.length-1;i>=0;i--)
		{
			if (uop[i] instanceof Palier){
				return (Palier) uop[i];
			}
		}
		return null;
	}
	
	/** clone of object */
	 public Object clone()
	 throws
		   CloneNotSupportedException
	 
	 {
	 	   try {
	 	 		   // The clone gets its own listener supports and tree node, with the default
	 	 		   // listeners of the constructor, so events fired on the clone stay with the
	 	 		   // clone.
	 	 		   Palier leclone = (Palier) super.clone();
	 	 		   leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
	 	 		   leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
	 	 		   leclone.treeNode = new DefaultMutableTreeNode(leclone,false);
	 	 		   leclone.addVetoableChangeListener(new PalierRangeVetoListener());
	 	 		   leclone.addPropertyChangeListener(new DataChangedListener());
	 	 		   return leclone;
	 	 		   }
	 	   catch (CloneNotSupportedException ce)
	 	   {new AppliError(ce).processException();
	 	   throw ce;
	 	   }
	  }
	  
	  
	  /** HashCode not usable */
	  public int hashCode(){ throw new RuntimeException("hashCode undefined !");}
	  
	  /**
	   * equals test  (this overwrite does not take into account the objects listeners or treenode)
	   */
	   public boolean equals(Object obj) {
	   	if (this == obj) return true;
	   		   
	   	if ((obj == null)||(!(obj instanceof Palier))){
	   		   return false;
	   	}
	   	else {
	   		Palier o = (Palier) obj;
	   		
	   			  // superclass test (if cloneable)
	   			  	if (DCloneable.class.isAssignableFrom(Palier.class.getSuperclass()))
	   			  	{
	   			  		if (!super.equals(obj)) return false;
	   			  	}
	   			  	
	   	// Primitive comparison: NaN never equals itself, and 0.0 equals -0.0.
	   	if (    width!= o.width ) return false;
	   	if (color==null)
	   	 {if (o.color != null) return false; }
	   	else {if(!(color.equals(o.color)))  return false;}
	   	return true;
	   			  	
	   
	   	}
	   }
	   
	/** 
	 * sets the actual object equal to another object (cloned to set alone to true)
	 * @see #clone clone()
	 */
	 public void setEqualTo(Object objclone){
	  	Palier o = (Palier) objclone;
		try{// direct field affect
		// Goes through the setters, so listeners are notified and the copied width is
		// range-checked; a veto on width stops the copy before color and dataChanged are set.
		setWidth(o.width);
		setColor(o.color);
		// is the last element in the DTD
		setDataChanged(o.isDataChanged());
		}
		catch (PropertyVetoException pe){new AppliError(pe).processException();}
	
	 }
	
	 /** flag indicating if the property propertyname is relevant for equals tests */
	 public boolean isEqualProperty(String propertyname) 
	 {
	 	// Lists exactly the fields compared in equals; dataChanged, listeners and the tree node
	 	// are left out.
	 	if ("width".equals(propertyname)){
	 		return true;
	 	}
	 	if ("color".equals(propertyname)){
	 		return true;
	 	}	
	 	return false;
	 }
	
	
	
	/** returns a boolean, true if something has changed	 */
	 public boolean isDataChanged()
	 {
	 	   		   return dataChanged;
	   }
	   
	   /**
	    * get data changed   */
	  public boolean getDataChanged()
	  {
	  	return isDataChanged();
	  }
	  
	  /** 
	   sets <b>newb</b> to dataChanged 
	  */
	  public void setDataChanged(boolean newb)
	  {
	  	
	  	// Autoboxed; PropertyChangeSupport sends nothing when old and new are equal, so setting
	  	// the same flag again is silent.
	  	Boolean oldb = dataChanged;
	  	dataChanged = newb;
	  	propertyChangeListeners.firePropertyChange("dataChanged", oldb, new Boolean(dataChanged));
	  	
	  }
	
	/**
	 * override of the <code>toString()</code> method*/
	public String toString() 
	{ return this.getClass().getName()+'@'+Integer.toString(idNum);}
	



};
