/*
 * Holds one GraphicObjectImpl as a bean property and gives it JavaBeans change events, cloning,
 * equality and state copying. A change to graphicObject goes first to the vetoable listeners, then
 * is stored, then is sent to the property listeners. The dataChanged flag is sent to the property
 * listeners the same way. Each instance registers a DataChangedListener on its own property
 * support when constructed, and clone does the same for the copy. The editor support is created
 * lazily by setDatasAvailable or getComponentEditor; the other editor methods treat its absence as
 * nothing to do.
 */
package fr.ralbetor.graphic.awt2d.impl;

import fr.ralbetor.graphic.impl.GraphicObjectImpl;

import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeSupport;

/**
 * Abstract, so instances are subclasses, such as the one ImplFactory.createGraphicObjectImpl2D
 * returns.
 */
public abstract class GraphicObjectImpl2D implements
                                        fr.ralbetor.graphic.GraphicObject2D,
                                        fr.ralbetor.graphic.GraphicObject,
                                        fr.ralbetor.java.lang.DCloneable,
                                        fr.ralbetor.application.etat.DataChangedSupport,
                                        fr.ralbetor.java.beans.DPropertyChangeSupport,
                                        fr.ralbetor.application.objet.ObjEditor,
	                                        fr.ralbetor.application.objet.ObjDataProducer {



    public static final String DTD2JAVA_VERSION = "1.0";
    public static final String EDITORSUPPORT = "fr.ralbetor.ibviewer.DefaultGetComponentSupport";
    /**
     * Empty, so the default editor support lists no data items for this class.
     */
    protected static final fr.ralbetor.ibviewer.DefaultGetComponentSupport.ItemSpec[] GRAPHICOBJECTIMPL2DeditorItemList=new fr.ralbetor.ibviewer.DefaultGetComponentSupport.ItemSpec[]{
        };
 		protected static final String[] GRAPHICOBJECTIMPL2DObjDataProducerNames = null;
  private GraphicObjectImpl graphicObject;
    /**
     * Shared by all instances and only incremented, so it counts constructor calls; clones skip
     * the constructor and leave it unchanged.
     */
    private static int occNum = 0;
    /**
     * Set once from occNum. Pre-increment makes the first instance 1 and the third 3. A clone
     * copies this value, so it shows the same id in toString.
     */
    private transient int idNum;

		/**
		 * Transient and bound to this instance, which is why clone replaces both supports rather
		 * than sharing them.
		 */
		protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
		protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
	  private transient boolean dataChanged;
	  
	  protected String editorSupport=EDITORSUPPORT;
	  protected fr.ralbetor.ibviewer.DefaultGetComponentSupport componentEditorSupport;
    
    public GraphicObjectImpl2D() {
        super();
        idNum = ++occNum;
        // Registered for every property name, so it receives both graphicObject and dataChanged
        // events.
        fr.ralbetor.application.etat.DataChangedListener listener = new fr.ralbetor.application.etat.DataChangedListener();
        addPropertyChangeListener(listener);
    }
   
    public  void setGraphicObject(GraphicObjectImpl g)
        throws java.beans.PropertyVetoException {
	GraphicObjectImpl oldgraphicObject = this.graphicObject;
        // Runs before the assignment: if a listener throws PropertyVetoException, the field keeps
        // its old value and no property event is fired.
        vetoableChangeListeners.fireVetoableChange("graphicObject", oldgraphicObject, g);
		graphicObject=g;
        // PropertyChangeSupport drops the event when the old and new values are equal and
        // non-null, so setting an equal object again notifies no one.
        doFirePropertyChange("graphicObject", oldgraphicObject, g);
    }
    
    public  GraphicObjectImpl getGraphicObject() {
        return  graphicObject ;
    }
    
    
	public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(l);
	}
	
	public synchronized void addPropertyChangeListener(java.lang.String propertyName, java.beans.PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(propertyName, l);
	}
	
	public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(l);
	}
	
	public synchronized void removePropertyChangeListener(java.lang.String propertyName, java.beans.PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(propertyName, l);
	}
	
	public synchronized boolean hasListeners(java.lang.String propertyName) {
		return propertyChangeListeners.hasListeners(propertyName);
	}
	
	public void firePropertyChange(java.beans.PropertyChangeEvent evt) {
		propertyChangeListeners.firePropertyChange(evt);
	}
	
    public void firePropertyChange(java.lang.String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
	}
	
    public void firePropertyChange(java.lang.String propertyName, int oldValue, int newValue) {
		propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
	}
	
	public void firePropertyChange(java.lang.String propertyName, java.lang.Object oldValue, java.lang.Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
	}
	
	public synchronized void addVetoableChangeListener(java.beans.VetoableChangeListener l) {
		vetoableChangeListeners.addVetoableChangeListener(l);
	}
	
	public synchronized void removeVetoableChangeListener(java.beans.VetoableChangeListener l) {
		vetoableChangeListeners.removeVetoableChangeListener(l);
	}



	/**
	 * Boxes the ints so the Object overload does the firing; for example (5, 5) gives equal
	 * Integers and no event.
	 */
	protected void doFirePropertyChange(java.lang.String propertyName, int oldValue, int newValue) {
		doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
	}
	
	protected void doFirePropertyChange(java.lang.String propertyName, boolean oldValue, boolean newValue) {
		doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
	}
	
	protected void doFirePropertyChange(java.lang.String propertyName, java.lang.Object oldValue, java.lang.Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
	}

    public java.lang.Object clone()
        throws java.lang.CloneNotSupportedException {
        GraphicObjectImpl2D leclone = null;
        try {
            // super.clone is a shallow copy, so the clone is given its own listener supports,
            // with its own data-changed listener as the constructor gives.
            leclone = (GraphicObjectImpl2D)super.clone();
            leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
            leclone.addPropertyChangeListener(new fr.ralbetor.application.etat.DataChangedListener());
			
            // Deep-copies the held object so that edits through the clone leave the original's
            // object untouched; null stays null.
            if (graphicObject != null) leclone.graphicObject = ( GraphicObjectImpl ) graphicObject.clone();
			return leclone;

        }  catch (java.lang.CloneNotSupportedException ce) {
			// Reports the failure, then rethrows it so the caller still sees it.
			new fr.ralbetor.application.errtrace.AppliError(ce).processException();
            throw ce;
        }
    }
    
    public int hashCode() {
            // Built from graphicObject, the field equals compares.
            return java.util.Objects.hashCode(graphicObject);
    }

    public boolean equals(java.lang.Object obj) {
        if (this == obj) return true;
        // Any subclass instance passes this test, so objects of two different subclasses are equal
        // when their graphicObject values are.
        if ( obj == null || (!( obj instanceof GraphicObjectImpl2D ) ) )
           return false;

        // si la classe mere implemente fr.ralbetor.java.lang.DCloneable, ses proprietes doivent aussi etre egales
        if ( fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom( GraphicObjectImpl2D.class.getSuperclass() ) )
        	if ( ! super.equals( obj ) ) return false;
        // The direct superclass is Object, which doesn't implement DCloneable, so the check above
        // is false and only graphicObject decides.
        GraphicObjectImpl2D o = (GraphicObjectImpl2D) obj;

        if (graphicObject == null) {
        	if (o.graphicObject != null)
        		return false;
        } else
        	if (!graphicObject.equals(o.graphicObject))
        		return false;

        return true;
    }

    /**
     * Copies the source's state into this object instead of replacing references. objclone must be
     * a GraphicObjectImpl2D; otherwise the cast throws ClassCastException, which this method
     * doesn't catch.
     */
    public void setEqualTo(java.lang.Object objclone) {
        try {
        GraphicObjectImpl2D o = (GraphicObjectImpl2D) objclone;
		   
        if (graphicObject == null) {
            if (o.graphicObject != null) {
                // There is nothing to copy into, so a new object is built, filled from the source,
                // and then installed through the setter so that veto and change events still
                // occur.
                GraphicObjectImpl c = fr.ralbetor.graphic.impl.ImplFactory.createGraphicObjectImpl();
                c.setEqualTo(o.graphicObject);
                setGraphicObject(c);
            }
        } else {
            if (o.graphicObject == null) {
                setGraphicObject(null);
            } else {
                // Both sides are present: the object is copied in place and the same instance is
                // kept, so this object fires no graphicObject event.
                graphicObject.setEqualTo(o.graphicObject);
            }
        }

        // Fires dataChanged only if the source's flag differs from the current one.
        setDataChanged(o.isDataChanged());
        } catch(java.beans.PropertyVetoException pe) {
			// A veto is reported and swallowed. The copy stops there, and dataChanged is not
			// copied.
			new fr.ralbetor.application.errtrace.AppliError(pe).processException();
        }
    }

    public boolean isEqualProperty(java.lang.String propertyname) {
        // Comparing from the literal makes a null name return false.
        if ( "graphicObject".equals(propertyname) )
            return true;
        
        return false;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }
    
    
    public boolean getDataChanged() {
        return isDataChanged();
    }
    
    
    public void setDataChanged(boolean b) {
		// Autoboxed so that an unchanged value yields equal Booleans and no event.
		Boolean oldb = dataChanged;
        dataChanged = b;
		propertyChangeListeners.firePropertyChange("dataChanged",oldb,Boolean.valueOf(dataChanged));
    }
    
    
    
    public void releaseComponentEditor(java.awt.Component c) {
    	// Without a support no editor was ever handed out, so there is nothing to release.
    	if (componentEditorSupport != null)
    		componentEditorSupport.releaseComponentEditor(c);
    }

    public void setDatasAvailable()
    		   throws fr.ralbetor.application.errtrace.AppliError {
		if (componentEditorSupport == null)
			componentEditorSupport=createEditorSupport();
        componentEditorSupport.setItemAvailable(this,true);
    }

    public void revokeDatas()
    		   throws fr.ralbetor.application.errtrace.AppliError {
		// Returns without creating a support, since none has made any items available.
		if (componentEditorSupport == null) return;
		componentEditorSupport.revokeItems();
    }

    /**
     * Overridable hook that the two lazy-creation sites call.
     */
    protected fr.ralbetor.ibviewer.DefaultGetComponentSupport createEditorSupport() {
        return new GraphicObjectImpl2DEditorSupport();
    }

    public java.awt.Component getComponentEditor() {
		if (componentEditorSupport == null)
			componentEditorSupport=createEditorSupport();
        return componentEditorSupport.getComponentEditor(this);
    }

    public boolean isReleasableComponentEditor(java.awt.Component c) {
		if (componentEditorSupport == null)
			return true;
		return componentEditorSupport.isReleasableComponentEditor(c);
    }

    public boolean isDatasAvailable() {
		// False until a support exists, even if data would be available.
		if (componentEditorSupport == null)
			return false;
        return componentEditorSupport.isItemsAvailable();
    }

    public java.lang.String toString() {
        // For example, the third instance of a class named X prints as X@3.
        return getClass().getName() + '@' + Integer.toString(idNum);
    }  
        
    public static class GraphicObjectImpl2DEditorSupport extends fr.ralbetor.ibviewer.DefaultGetComponentSupport {
        protected fr.ralbetor.ibviewer.DefaultGetComponentSupport.ItemSpec[] getDataItemList(java.lang.Object dataSrc) {
            return GRAPHICOBJECTIMPL2DeditorItemList;
        }
    
        /**
         * Returns null, so this default support supplies no editor component.
         */
        protected java.awt.Component getEditor(java.lang.Object dataSrc) {
            return null;
        }
        
    	   protected String[] getObjDataProducerNames(Object dataSrc) {
	        return GRAPHICOBJECTIMPL2DObjDataProducerNames;
	    }
     }

}
