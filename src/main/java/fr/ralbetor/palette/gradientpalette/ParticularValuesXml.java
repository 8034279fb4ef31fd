package fr.ralbetor.palette.gradientpalette;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.lang.DCloneable;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

/** 
 * valeurs particulieres :  indice et couleur associee' 
 * <details>
  * <summary>Voir/cacher la description initiale du DTD pour le fichier  xml correspondant </summary>
 * 
 *      <gradientpalette>
 *        <!--elementDeclSonElement=~particularvalues~-->
 *        <!--AttlistDeclNomElement=~particularvalue~-->
 *        <particularvalue indice="i~" color="o~Color" />
 *        <!--desEquivlistPartic_prem=~false~-->
 *      </gradientpalette>
 * 
 * </details>
 */
public class ParticularValuesXml
	implements DCloneable, DataChangedSupport, DPropertyChangeSupport, TreeNodeElement
{
	public final static String DTD2JAVA_VERSION = "1.0";
	/**
	 * Numero d'indice de la valeur, dans le depart a partir de 0 
	 * @pdOid 99827aa3-b48d-4f5d-93eb-4d5aef7758f8 
	 */
	private int indice;
	
	/**
	 * couleur associee' 
	 * @pdOid 8cf5b67c-b525-4c52-9cd8-e4b7d8269b33 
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
	public ParticularValuesXml()
	{
		super();
		// Static unsynchronized counter; ids stay unique only when instances are made on one
		// thread, and they matter for toString alone.
		this.idNum = ++occNum;
		// No range veto listener is added here, so indice accepts any int, negative values
		// included.
		DataChangedListener dlistener = new DataChangedListener();
		addPropertyChangeListener(dlistener);
	}


	/**
	 * set the indice of the object  
	 */
	public void setIndice(int newindice)
	throws
		PropertyVetoException
	{
		Object oldindiceObj = null;
		Object newindiceObj = null;
		// throw a PropertyVetoException if a vetoable change listener is not OK
		int oldindice = indice;
		 // The same boxed values go to the vetoable and the property events, so listeners see
		 // identical objects.
		 oldindiceObj = new Integer(oldindice);
		 newindiceObj = new Integer(newindice);
		
		// Fired before the assignment: a veto from an added listener leaves indice unchanged and
		// no property change event is sent.
		vetoableChangeListeners.fireVetoableChange("indice" ,oldindiceObj, newindiceObj);
			
		this.indice = newindice;
		// declaring to all the property Change Listeners that there has been a change; this will command the
		// refreshing of the updateable tools on the object
		doFirePropertyChange("indice" , oldindiceObj, newindiceObj);
				
	}

	/** gets the indice of the object  */
	public int getIndice()
	{
		return this.indice;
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
		// Without an added vetoable listener nothing can refuse the change, so null and any Color
		// are stored.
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


	/** get the ParticularValuesXml of which this TreeNodeElement is a part of (or null is none)*/
	public static ParticularValuesXml getParticularValuesXml(TreeNodeElement te)
	{
		
		DefaultMutableTreeNode tn = te.getTreeNode();
		Object uop [] = tn.getUserObjectPath();
		// Searches from this node towards the root and returns the nearest ParticularValuesXml;
		// the element itself is tested first.
		for (int i = uop.length-1;i>=0;i--)
		{
			if (uop[i] instanceof ParticularValuesXml){
				return (ParticularValuesXml) uop[i];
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
	 	 		   // Shallow copy of the values; the clone gets its own listener supports and
	 	 		   // tree node, so its events reach only its own listeners.
	 	 		   ParticularValuesXml leclone = (ParticularValuesXml) super.clone();
	 	 		   leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
	 	 		   leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
	 	 		   leclone.treeNode = new DefaultMutableTreeNode(leclone, false);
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
	   		   
	   	if ((obj == null)||(!(obj instanceof ParticularValuesXml))){
	   		   return false;
	   	}
	   	else {
	   		ParticularValuesXml o = (ParticularValuesXml) obj;
	   		
	   			  // superclass test (if cloneable)
	   			  	if (DCloneable.class.isAssignableFrom(ParticularValuesXml.class.getSuperclass()))
	   			  	{
	   			  		if (!super.equals(obj)) return false;
	   			  	}
	   			  	
	   	if (    indice!= o.indice ) return false;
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
	  	ParticularValuesXml o = (ParticularValuesXml) objclone;
		try{// direct field affect
		// Setters notify listeners; a veto on indice stops the copy before color and dataChanged
		// are copied.
		setIndice(o.indice);
		setColor(o.color);
		// is the last element in the DTD
		setDataChanged(o.isDataChanged());
		}
		catch (PropertyVetoException pe){new AppliError(pe).processException();}
	
	 }
	
	 /** flag indicating if the property propertyname is relevant for equals tests */
	 public boolean isEqualProperty(String propertyname) 
	 {
	 	// Matches the fields compared in equals; dataChanged is not compared.
	 	if ("indice".equals(propertyname)){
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
	  	
	  	// Autoboxed; when the flag keeps its value PropertyChangeSupport sends no event.
	  	Boolean oldb = dataChanged;
	  	dataChanged = newb;
	  	propertyChangeListeners.firePropertyChange("dataChanged", oldb, new Boolean(dataChanged));
	  	
	  }
	
	/**
	 * override of the <code>toString()</code> method*/
	public String toString() 
	{ return this.getClass().getName()+'@'+Integer.toString(idNum);}
	



};
