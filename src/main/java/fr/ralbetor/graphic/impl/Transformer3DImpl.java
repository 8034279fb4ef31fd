/*
 * Holds an array of DataDimensionImpl as a bound, constrained property and adds lazy editor
 * support on top. Each change to the array is first offered to the vetoable listeners, then
 * stored, then announced to the property-change listeners. The whole-array helpers
 * addDataDimensions and removeDataDimensions build a new array and pass it to setDataDimensions,
 * so they go through the same veto and notify steps with whole arrays as old and new values. The
 * constructor registers a DataChangedListener on the property support, and clone gives the copy
 * fresh supports and a new listener of its own. A DefaultGetComponentSupport is created on first
 * need by createEditorSupport and serves the editor and data-availability calls. Until then, those
 * calls fall back to fixed answers.
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.graphic.Transformer3D;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * a modification control class to instantiate Transformer3D class.<br>This class manages the bound properties of a new Transformer3D object.<br>
 * 
 * 
 */
public abstract class Transformer3DImpl implements Transformer3D, fr.ralbetor.java.lang.DCloneable, fr.ralbetor.application.etat.DataChangedSupport, fr.ralbetor.java.beans.DPropertyChangeSupport, fr.ralbetor.application.objet.ObjEditor, fr.ralbetor.application.objet.ObjDataProducer
{
static final public String DTD2JAVA_VERSION = "1.0"; 

static final public String EDITORSUPPORT = "fr.ralbetor.ibviewer.DefaultGetComponentSupport";
/**
 * Returned by the nested editor support's getDataItemList; being empty, it gives the editor no
 * data items from this class.
 */
static final protected fr.ralbetor.ibviewer.DefaultGetComponentSupport.ItemSpec[] TRANSFORMER3DIMPLeditorItemList = new fr.ralbetor.ibviewer.DefaultGetComponentSupport.ItemSpec[]
    {
    };

/**
 * Returned as-is by the nested support's getObjDataProducerNames.
 */
static final protected java.lang.String[] TRANSFORMER3DIMPLObjDataProducerNames = null;

/**
 * 
 * @propertyDescription    	les lignes de donnée
 * @colonnes  dataDimensions 	les échantillons de la courbes
*/
private DataDimensionImpl[] dataDimensions;

/**
 * Counts constructor calls across all instances; each new object takes the next value, so the
 * first gets 1 and the second 2.
 */
private static int occNum = 0; 
/**
 * Object.clone copies this field, so a clone shows the same number in toString as its source.
 */
private transient int idNum;

// containers of listeners for properties 
protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this); 
protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this); 

// flag of modified data 
private transient boolean dataChanged; 

protected String editorSupport = EDITORSUPPORT;
protected fr.ralbetor.ibviewer.DefaultGetComponentSupport componentEditorSupport; 

public Transformer3DImpl()
{
	idNum = ++occNum;
	// Enregistrement des écouteurs pour les données
        fr.ralbetor.application.etat.DataChangedListener listener0 = new fr.ralbetor.application.etat.DataChangedListener        ();
        // Registered for all property names, so it receives both the dataDimensions and the
        // dataChanged events.
        addPropertyChangeListener(listener0);

}
/**
 * DataDimensions setter.<br/>
 * 
 * @param <b>d</b> dataDimensions.<br>
 * @throws java.beans.PropertyVetoException 
*/
public void setDataDimensions(DataDimensionImpl[] d) throws java.beans.PropertyVetoException 
{ 
	DataDimensionImpl[] olddataDimensions = dataDimensions; 
	// The veto comes before the assignment: if a listener throws PropertyVetoException, the field
	// keeps its old array and no change event is fired.
	vetoableChangeListeners.fireVetoableChange("dataDimensions", olddataDimensions, d); 
	dataDimensions = d; 
	// PropertyChangeSupport fires nothing when old and new are equal and non-null, and arrays
	// compare by identity, so passing the current array again notifies no one.
	doFirePropertyChange("dataDimensions", olddataDimensions, d); 
}
/**
 * DataDimensions getter.<br/>
 * 
 * @return dataDimensions.<br>
*/
public DataDimensionImpl[] getDataDimensions () 
{ 
	return dataDimensions; 
}

/**
 * Replaces one slot in the current array in place, so anyone holding that array sees the change.
 * The array must exist and the index must be in range. The events carry the old and new elements
 * rather than arrays.
 */
public void setDataDimensionsAt(DataDimensionImpl d, int indx0)throws java.beans.PropertyVetoException
{
	DataDimensionImpl olddataDimensions =  dataDimensions[indx0];
	vetoableChangeListeners.fireVetoableChange("dataDimensions", olddataDimensions, d); 
	dataDimensions[indx0] = d;
        doFirePropertyChange("dataDimensions", olddataDimensions, d); 
}
public void addDataDimensions(DataDimensionImpl d)throws java.beans.PropertyVetoException
{
	DataDimensionImpl[] dtab = { d };
	addDataDimensions(dtab);
}
public int getDataDimensionsLength()
{
	int ln = 0; 
	if (dataDimensions != null)
   	 ln = dataDimensions.length;
	return ln;
}

/**
 * Builds a new, longer array, so the current one is never changed in place. For example, 2
 * existing and 3 added give a length-5 array with the old ones at 0–1 and the new ones at 2–4. The
 * argument must be non-null.
 */
public void addDataDimensions(DataDimensionImpl[] d)throws java.beans.PropertyVetoException
{
	DataDimensionImpl[] olddataDimensions = dataDimensions;
	DataDimensionImpl[] newdataDimensions;
	int indxdeb = 0;
	if (olddataDimensions != null)
	{
	 indxdeb = olddataDimensions.length;
	 newdataDimensions = new DataDimensionImpl[ indxdeb + d.length ]; 
	 System.arraycopy(olddataDimensions,0,newdataDimensions,0,indxdeb);
	 System.arraycopy(d,0,newdataDimensions,indxdeb,d.length);
	}
	else
	{
	 // With no array yet, the stored array is a new copy, not the caller's own array.
	 newdataDimensions = new DataDimensionImpl[ d.length ];
	 System.arraycopy(d,0,newdataDimensions,0,d.length);
	}
	setDataDimensions( newdataDimensions);
}
public DataDimensionImpl getDataDimensions(int indx0)
{
	return dataDimensions[indx0];
}
/**
 * For example, removing index 1 from a length-4 array gives length 3: slot 0 is copied, then slots
 * 2–3 move to 1–2. Removing the only element stores null rather than an empty array. An index at
 * or past the end throws AppliError with a 1-based element number.
 */
public void removeDataDimensions(int indx)throws fr.ralbetor.application.errtrace.AppliError,java.beans.PropertyVetoException
{
	DataDimensionImpl[] olddataDimensions = dataDimensions;
	DataDimensionImpl[] newdataDimensions = null;
	if (olddataDimensions != null)
	{
	 if ( indx < olddataDimensions.length )
	 {
	 	if (olddataDimensions.length > 1)
	 	{
	 	  newdataDimensions = new DataDimensionImpl[olddataDimensions.length - 1];
         	  if (indx > 0) System.arraycopy(olddataDimensions,0, newdataDimensions,0,indx);
              	  if (indx < olddataDimensions.length - 1) System.arraycopy(olddataDimensions,indx + 1, newdataDimensions,indx ,olddataDimensions.length-indx -1);
	 	}
	 }
	 else
	 {
	 	throw new fr.ralbetor.application.errtrace.AppliError("l'élément n° "+(indx+1)+" n'existe pas");
	 }
	}
	// When the current array is null, this still runs with null and no error is raised.
	setDataDimensions( newdataDimensions);
}
public synchronized void addPropertyChangeListener(PropertyChangeListener l) 
{ 
	propertyChangeListeners.addPropertyChangeListener(l); 
}

public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) 
{ 
	propertyChangeListeners.addPropertyChangeListener(propertyName, l); 
}

public synchronized void removePropertyChangeListener(PropertyChangeListener l) 
{ 
	propertyChangeListeners.removePropertyChangeListener(l); 
}

public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) 
{ 
	propertyChangeListeners.removePropertyChangeListener(propertyName, l); 
}

public synchronized boolean hasListeners(String propertyName) 
{
	return propertyChangeListeners.hasListeners(propertyName); 
}

/**
 * These public fire methods skip the vetoable listeners; only the set and modify methods consult
 * them.
 */
public void firePropertyChange(java.beans.PropertyChangeEvent  evt) 
{
	propertyChangeListeners.firePropertyChange(evt); 
}

public void firePropertyChange(String propertyName,  boolean  oldValue, boolean newValue) 
{
	propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue); 
}

public void firePropertyChange(String propertyName,  int oldValue, int newValue) 
{
	propertyChangeListeners.firePropertyChange( propertyName, oldValue, newValue); 
}

public void firePropertyChange(String propertyName,  Object oldValue, Object newValue) 
{
	propertyChangeListeners.firePropertyChange( propertyName, oldValue, newValue); 
}

public synchronized void addVetoableChangeListener(VetoableChangeListener l) 
{ 
 	vetoableChangeListeners.addVetoableChangeListener(l); 
}
public synchronized void removeVetoableChangeListener(VetoableChangeListener l) 
{
 	vetoableChangeListeners.removeVetoableChangeListener(l); 
}
/**
 * Primitives are boxed and routed to the Object overload, so an override of that one overload sees
 * every fired change.
 */
protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) 
{ 
   doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue)); 
}

protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) 
{ 
   doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue)); 
}

protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) 
{
	propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue); 
}
/**
 * The copy is deep for the array: each element is cloned. The clone gets its own listener
 * supports. Every other field, including the editor support, is shared with the source.
 */
public Object clone()throws java.lang.CloneNotSupportedException
{
   try
   {
   	Transformer3DImpl leclone = (Transformer3DImpl)super.clone();
	// super.clone copies the support references, so without new ones the clone would share the
	// source's listeners and report events with the source as their origin. The new supports start
	// empty, which is why the listener is added again below.
	leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
	leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
	leclone.addPropertyChangeListener(new fr.ralbetor.application.etat.DataChangedListener());
	if (dataDimensions != null)
	{
	 leclone.dataDimensions = new DataDimensionImpl[dataDimensions.length];
	 for (int i = 0; i< dataDimensions.length ;i++)
	 {
	   leclone.dataDimensions[i]= (DataDimensionImpl)dataDimensions[i].clone();
	 }
	}
	return leclone;
   }
   catch(CloneNotSupportedException ce)
   {
	// The failure is reported through AppliError and then rethrown to the caller.
	new fr.ralbetor.application.errtrace.AppliError(ce).processException();
	throw ce;
   }
}

public int hashCode()
{       throw new RuntimeException("hashCode undefined !");
}

public boolean equals(Object obj)
{
	if (this == obj ) return true; 
	if (obj ==null || !(obj instanceof  Transformer3DImpl )) return false;
	// The superclass here is Object, which does not implement DCloneable, so super.equals is not
	// consulted at this level.
	if ( fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(Transformer3DImpl .class.getSuperclass()) && !super.equals(obj)) return false;
	Transformer3DImpl o = (Transformer3DImpl )obj;
	// Arrays match when both are null, or when they have the same length and each pair of elements
	// is null on both sides or equal by equals.
	if (this.dataDimensions == null)
	{
	  if (o.dataDimensions != null) return false;
	} else
	{
	  if (o.dataDimensions == null) return false;
	  if (this.dataDimensions.length != o.dataDimensions.length) return false;
	  for (int i =0;i< dataDimensions.length; i++)
	  	if (this.dataDimensions[i] == null)
	  	{ 	
	  	  if (o.dataDimensions[i] != null)  return false;
	  	} else
	  	{
	          if ( !this.dataDimensions[i].equals(o.dataDimensions[i])) return false;
	  	}
	}
	return true;
}
/**
 * Copies the source's elements into new objects from the factory rather than sharing them, then
 * installs them with setDataDimensions so the veto and notify steps apply. The argument must be a
 * Transformer3DImpl.
 */
public void setEqualTo(Object objclone)
{
	try
	{
		Transformer3DImpl o = (Transformer3DImpl )objclone;
		if (o.dataDimensions == null)
		{ 
		   setDataDimensions(null);
		} else
		{
		  DataDimensionImpl[] newO = new DataDimensionImpl[o.dataDimensions.length];
		  for (int i =0;i< o.dataDimensions.length; i++)
		  {
		    DataDimensionImpl c = fr.ralbetor.dimension.impl.ImplFactory.createDataDimensionImpl();
		    c.setEqualTo( o.dataDimensions[i]);
		    newO[i] =c;
		  }
		  setDataDimensions(newO);
		}
		// Copied last, so the flag ends equal to the source's whatever the listeners did while the
		// array was replaced.
		setDataChanged(o.isDataChanged());
	}
	catch(java.beans.PropertyVetoException pe)
	{
		// On a veto, the error is reported and the method returns early, so the array and the flag
		// keep their previous values.
		new fr.ralbetor.application.errtrace.AppliError(pe).processException();
	}
}
public boolean isEqualProperty(String propertyname)
{
	// Names the only property that equals compares.
	if ( "dataDimensions".equals(propertyname))	return true;
	return false; 
}
public boolean isDataChanged()
{ 
 return dataChanged; 
}
public boolean getDataChanged()
{ 
 return this.isDataChanged(); 
}
public void setDataChanged(boolean b)
{
  Boolean oldb = dataChanged;
  dataChanged = b;
  // Like other firePropertyChange calls, this one sends no event when the flag does not change,
  // and it does not consult the vetoable listeners.
  propertyChangeListeners.firePropertyChange("dataChanged",  oldb, Boolean.valueOf(dataChanged)); 
}

public void releaseComponentEditor(java.awt.Component c)
{
	// Before the support exists, release does nothing, isReleasableComponentEditor answers true,
	// isDatasAvailable answers false and revokeDatas returns at once.
	if (componentEditorSupport != null)
		componentEditorSupport.releaseComponentEditor(c);
}
public void setDatasAvailable() throws fr.ralbetor.application.errtrace.AppliError
{
	if (componentEditorSupport == null) 
		componentEditorSupport = createEditorSupport();
	componentEditorSupport.setItemAvailable(this,true);
}
public void revokeDatas()throws fr.ralbetor.application.errtrace.AppliError
{
	if (componentEditorSupport == null) return ; 
	componentEditorSupport.revokeItems();
}
/**
 * Protected, so a subclass can supply a different support; the default one comes from the nested
 * class below.
 */
protected fr.ralbetor.ibviewer.DefaultGetComponentSupport createEditorSupport()
{
	return new Transformer3DImplEditorSupport();
}
public java.awt.Component getComponentEditor()
{
	if (componentEditorSupport == null) 
		componentEditorSupport = createEditorSupport();
	return componentEditorSupport.getComponentEditor(this);
}
public boolean isReleasableComponentEditor(java.awt.Component c)
{
	if (componentEditorSupport==null) return true;
	return componentEditorSupport.isReleasableComponentEditor(c);
}
public boolean isDatasAvailable()
{
	if (componentEditorSupport==null) return false;
	return componentEditorSupport.isItemsAvailable();
}
public String toString()
{
	// Yields, for example, the runtime class name followed by @3 for the third instance built.
	return  getClass().getName()+'@'+Integer.toString(idNum);
}
/**
 * support d'éditeur de composants pour l'objet Transformer3DImpl.<br>
 * 
 * 
*/
public static class Transformer3DImplEditorSupport extends  fr.ralbetor.ibviewer.DefaultGetComponentSupport
{
public Transformer3DImplEditorSupport()
{
	super();
}
protected fr.ralbetor.ibviewer.DefaultGetComponentSupport.ItemSpec[] getDataItemList (Object dataSrc)
{
	return TRANSFORMER3DIMPLeditorItemList;
}
/**
 * No editor component is produced for this type.
 */
protected java.awt.Component getEditor(Object dataSrc)
{ 
	return null;
}
protected java.lang.String[] getObjDataProducerNames(Object dataSrc)
{
	return TRANSFORMER3DIMPLObjDataProducerNames;
}
}
}
