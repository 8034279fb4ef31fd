/*
 * A bean holding two string properties, value and key, that reports every change through Java
 * beans listener support and appears in a Swing tree as a leaf node wrapping itself. The setters
 * first offer the change to vetoable listeners, then assign, then fire a property change. The
 * constructor and clone each give the instance its own listener supports and tree node, and
 * register a new DataChangedListener on them. equals, hashCode and setEqualTo cover only the
 * properties that isEqualProperty accepts. toString shows a per-instance creation number.
 */
package fr.ralbetor.util.impl;

import fr.ralbetor.application.errtrace.AppliError;

//========================================= Comment
/**
* Comments metadata.
*
*/
public class Comment implements
fr.ralbetor.java.lang.DCloneable,
fr.ralbetor.application.etat.DataChangedSupport,
fr.ralbetor.java.beans.DPropertyChangeSupport,
fr.ralbetor.javax.swing.tree.TreeNodeElement,
fr.ralbetor.xml.dtd2java.XmlEventListener
{
   /** XML DTD version */
   public static final String DTD2JAVA_VERSION = "1.0";

    private String value;
    private String key;

    /**
     * Class-wide count of constructed instances, read and bumped only by the constructor; the
     * first instance gets id 1.
     */
    private static int occNum = 0;
    /**
     * Creation number used by toString. super.clone copies it, so a clone shows the same number as
     * its source and the counter does not move.
     */
    private transient int idNum;

    // Support for source events
		protected transient java.beans.PropertyChangeSupport propertyChangeListeners;
        protected transient java.beans.VetoableChangeSupport vetoableChangeListeners;

        /**
         * Node whose user object is this instance; built in the constructor and rebuilt in clone
         * so no two instances share one.
         */
        protected transient javax.swing.tree.DefaultMutableTreeNode treeNode;
        /**
         * Flag read by isDataChanged and written only through setDataChanged, which also fires a
         * "dataChanged" event.
         */
        protected transient boolean dataChanged;
//========================================= constructors

    public Comment() {
        propertyChangeListeners = new java.beans.PropertyChangeSupport(this);
        vetoableChangeListeners = new java.beans.VetoableChangeSupport(this);

        // The false argument makes the node refuse children, so a Comment is always a leaf in the
        // tree.
        treeNode = new javax.swing.tree.DefaultMutableTreeNode(this, false);
        idNum = ++occNum;
    // * Registers the listener as vetoable and/or propertychange listener,
    // * depending on the interfaces it implements.
        Object listenerObj = new fr.ralbetor.application.etat.DataChangedListener();
        // The listener is attached to each support whose interface it implements, to one, both or
        // neither.
        if ( listenerObj instanceof java.beans.VetoableChangeListener ) {
           this.addVetoableChangeListener( (java.beans.VetoableChangeListener)listenerObj );
        }
        if ( listenerObj instanceof java.beans.PropertyChangeListener ) {
           this.addPropertyChangeListener( (java.beans.PropertyChangeListener)listenerObj );
        }
    }

//========================================= property generation
  
    // -------------- Attribute value
    public void setValue(String s)
        throws java.beans.PropertyVetoException
    {
        // Allow vetoable listeners to validate the change first.
        String oldvalue = value;
        // A veto throws PropertyVetoException here, before the assignment, so the old value stays.
        // PropertyChangeSupport also fires nothing when old and new are equal and non-null.
        vetoableChangeListeners.fireVetoableChange("value", oldvalue, s);

        // make the change.
        value = s;
        // now the change has been made, fire the event.
        doFirePropertyChange("value", oldvalue, s);
    }

    public String getValue() {
        return value;
    }
    // -------------- Attribute key
    public void setKey(String s)
        throws java.beans.PropertyVetoException
    {
        // Allow vetoable listeners to validate the change first.
        String oldkey = key;
        // Same order as setValue: a veto leaves key unchanged and no change event is sent.
        vetoableChangeListeners.fireVetoableChange("key", oldkey, s);

        // make the change.
        key = s;
        // now the change has been made, fire the event.
        doFirePropertyChange("key", oldkey, s);
    }

    public String getKey() {
        return key;
    }

// ============================ fr.ralbetor.java.beans.PropertyChangeSupport
	public synchronized void addPropertyChangeListener(
						java.beans.PropertyChangeListener l) {
		// Listeners added here receive the change events from both setters and from
		// setDataChanged.
		propertyChangeListeners.addPropertyChangeListener(l);
	}

	public synchronized void addPropertyChangeListener(
				String propertyName, java.beans.PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener (propertyName, l);
	}

	public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener (l);
	}

	public synchronized void removePropertyChangeListener(
				String propertyName, java.beans.PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener (propertyName, l);
	}

    public synchronized boolean hasListeners(String propertyName) {
        return propertyChangeListeners.hasListeners(propertyName);
    }

	/**
	 * The public fire methods skip the vetoable step, so they only notify and never change a
	 * field.
	 */
	public void firePropertyChange(java.beans.PropertyChangeEvent evt) {
		propertyChangeListeners.firePropertyChange (evt);
	}

	public void firePropertyChange(
                String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeListeners.firePropertyChange (propertyName, oldValue, newValue);
	}

	public void firePropertyChange(
                String propertyName, int oldValue, int newValue) {
		propertyChangeListeners.firePropertyChange (propertyName, oldValue, newValue);
	}

	public void firePropertyChange(
                String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange (propertyName, oldValue, newValue);
	}


    public synchronized void addVetoableChangeListener(java.beans.VetoableChangeListener l) {
        vetoableChangeListeners.addVetoableChangeListener(l);
    }
    public synchronized void removeVetoableChangeListener(java.beans.VetoableChangeListener l) {
        vetoableChangeListeners.removeVetoableChangeListener(l);
    }

// ============================ doFirePropertyChange simplification conversion
        protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
                // Boxes the ints and hands them to the Object overload, so every
                // doFirePropertyChange ends at the same support object.
                doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
        }

        protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
                doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
        }

        protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
             propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
        }

// ======================== TreeNodeElement
    public javax.swing.tree.DefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }

    /**
     * getUserObjectPath runs from the root down to te's node, so walking it backwards returns the
     * nearest Comment, starting with te's own user object. Returns null when no object on the path
     * is a Comment.
     */
    public static Comment getComment(
        fr.ralbetor.javax.swing.tree.TreeNodeElement te)
    {
      javax.swing.tree.DefaultMutableTreeNode tn = te.getTreeNode();
      Object path[] = tn.getUserObjectPath ();
      for (int i=path.length -1; i >=0; i--) {
          if (path[i] instanceof Comment) {
            return (Comment) path[i];
          }
      }
      return null;
    }

// ============================ fr.ralbetor.java.lang.DCloneable
    public Object clone()
        throws CloneNotSupportedException
    {
        try {
            Comment leclone 
                = (Comment) super.clone();
            // super.clone copies fields shallowly; without these lines the clone would share the
            // source's supports and node, and its events would reach the source's listeners with
            // the source as event source.
            leclone.propertyChangeListeners = new java.beans.PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners = new java.beans.VetoableChangeSupport(leclone);
            leclone.treeNode = new javax.swing.tree.DefaultMutableTreeNode(leclone, false);
            Object listenerObj = new fr.ralbetor.application.etat.DataChangedListener();
            if ( listenerObj instanceof java.beans.VetoableChangeListener ) {
               leclone.addVetoableChangeListener( (java.beans.VetoableChangeListener)listenerObj );
            }
            if ( listenerObj instanceof java.beans.PropertyChangeListener ) {
               leclone.addPropertyChangeListener( (java.beans.PropertyChangeListener)listenerObj );
            }
            return leclone;
        } catch(CloneNotSupportedException ce) {
            // The failure is reported through AppliError and then rethrown to the caller.
            new AppliError(ce).processException();
            throw ce;
        }

    }
    /**
     * Class objects loaded lazily on the first equals call and then reused by every instance.
     */
    private static Class commentClass;
    private static Class dcloneableClass;

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;

        if (!(obj instanceof Comment))
            return false;

        final Comment o = (Comment) obj;

        // Reads the cache into a local and fills it on first use; a lookup failure becomes
        // NoClassDefFoundError.
        Class commentClass = this.commentClass;
        if (commentClass == null) {
            try {
                commentClass = this.commentClass = Class
                    .forName("fr.ralbetor.util.impl.Comment");

            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError (e.getMessage());
            }
        }

        // Comment declares no superclass, so this is java.lang.Object. Object does not implement
        // DCloneable, so the super.equals check below is skipped and comparison rests on the
        // properties alone.
        Class superclass = commentClass.getSuperclass ();
        Class dcloneableClass = this.dcloneableClass;
        if (dcloneableClass == null) {
            try {
                dcloneableClass = this.dcloneableClass = Class
                    .forName("fr.ralbetor.java.lang.DCloneable");
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError (e.getMessage());
            }
        }

        if (dcloneableClass.isAssignableFrom(superclass)) {
            if (!super.equals(obj))
                return false;
        }

        // Null-aware comparison: two null values count as equal, null against non-null does not.
        if (isEqualProperty("value")) {
            if (value == null) {
                if (o.value != null)
                    return false;
            } else if (!value.equals(o.value))
                return false;
        }
        if (isEqualProperty("key")) {
            if (key == null) {
                if (o.key != null)
                    return false;
            } else if (!key.equals(o.key))
                return false;
        }

        return true;
    }

    /**
     * Uses the same properties as equals, so equal objects hash equally. Example: value null and
     * key "a" gives 0*31+97 = 97; value "a" and key null gives 97*31 = 3007.
     */
    public int hashCode() {
        int h = 0;
        if (isEqualProperty("value") && value != null)
            h = value.hashCode();
        h *= 31;
        if (isEqualProperty("key") && key != null)
            h += key.hashCode();
        return h;
    }

    /**
     * Copies through the setters, so listeners see and may veto each change. A veto on value skips
     * copying key and the flag, and the error goes to AppliError instead of the caller. A
     * non-Comment argument throws ClassCastException, which is not caught.
     */
    public void setEqualTo(Object objclone) {
        try {
            Comment o = (Comment) objclone;

            if (isEqualProperty("value"))
                setValue(o.value);
            if (isEqualProperty("key"))
                setKey(o.key);

            setDataChanged(o.isDataChanged());

        } catch (java.beans.PropertyVetoException pe) {
            new AppliError(pe).processException();
        }
    }


    /**
     * Exact, case-sensitive match; only "value" and "key" return true, any other name and null
     * return false.
     */
    public boolean isEqualProperty (String propertyname) {
        if ("value".equals(propertyname) )
            return true;
        if ("key".equals(propertyname) )
            return true;
        return false;
    }


    public boolean isDataChanged() {
        return dataChanged;
    }
    public boolean getDataChanged() {
        return this.isDataChanged ();
    }
    /**
     * Fires straight to the property listeners, with no vetoable step. Equal Booleans suppress the
     * event, so setting the same flag again notifies no one.
     */
    public void setDataChanged( boolean b ) {
        Boolean oldb = new Boolean(dataChanged);
        dataChanged = b;
        propertyChangeListeners.firePropertyChange("dataChanged", oldb, new Boolean(dataChanged) );
    }
    
    /**
     * Empty body: XML events are accepted and ignored.
     */
    public void xmlEvent( fr.ralbetor.xml.dtd2java.XmlEvent xev) {
    
    }
// ========================== Object
    public String toString() {
        // The result is the class name, '@' and the creation id, for example
        // fr.ralbetor.util.impl.Comment@3. It does not depend on the property values.
        return new StringBuffer(this.getClass().getName()).append('@')
                               .append(Integer.toString(idNum))
                               .toString();
     }

}// ========================= End of class
