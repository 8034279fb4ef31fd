/*
 * Holds one plugin's description as a bean: an id, a name, a file, a loaded plugin object, an
 * auto-loading flag, two growable arrays of system properties and URL system properties, and a
 * Requires and a Runtime value. Each setter first asks the vetoable listeners while the field
 * still holds its old value, assigns only if none objects, then tells the property listeners. The
 * add and remove helpers build a new array and pass it to the whole-array setter, so those changes
 * can be vetoed and are reported too. Each instance registers a DataChangedListener at
 * construction and takes a sequence number that toString and getId use.
 */
package fr.ralbetor.application.plugin.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.plugin.GenericPlugin;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.File;

public class Plugin implements DPropertyChangeSupport {
    public final static String DTD2JAVA_VERSION = "1.0";
    private transient GenericPlugin pluginObject;
    private boolean autoLoading = false;
    private String id;
    private transient File fileName;
    private String name;
    private SystemProperty[] systemPropertys;
    private URLSystemProperty[] uRLSystemPropertys;
    private Requires requires;
    private Runtime runtime;
    /**
     * Counter shared by all instances. Each constructor call increments it before copying it into
     * idNum, so the first Plugin built gets 1, the second 2, and so on.
     */
    private static int occNum = 0;
    /**
     * Sequence number set at construction. toString appends it after '@', which keeps getId's
     * fallback distinct between instances of the same class.
     */
    private transient int idNum;

    /**
     * Both support objects report this Plugin as the event source. Every setter goes through the
     * vetoable one first and this one second.
     */
    protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
    protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);

    public Plugin()
    {
        // The pre-increment makes numbering start at 1 rather than 0.
        idNum = ++occNum;
        // The listener is registered on whichever of the two channels its type implements,
        // possibly both, so the setters below notify it.
        Object lstnObj = new DataChangedListener();
        if(lstnObj instanceof VetoableChangeListener)
            addVetoableChangeListener((VetoableChangeListener)lstnObj);
        if(lstnObj instanceof PropertyChangeListener)
            addPropertyChangeListener((PropertyChangeListener)lstnObj);
        
    }
    public void setPluginObject(GenericPlugin pluginObject) throws PropertyVetoException
    {
        GenericPlugin oldpluginObject = this.pluginObject;
        // The vetoable event goes out before assignment, so a PropertyVetoException from a
        // listener leaves the field unchanged and no property event is sent. Every setter in this
        // class keeps this order.
        vetoableChangeListeners.fireVetoableChange("pluginObject", oldpluginObject, pluginObject);
        this.pluginObject = pluginObject;
        doFirePropertyChange("pluginObject", oldpluginObject, pluginObject);
    }

    /**
     * Getter de la propri\u00e9t\u00e9 pluginObject<br>
     *
     * @return Contenu de la propri\u00e9t\u00e9 pluginObject
     */
    public GenericPlugin getPluginObject()
    {
        return pluginObject;
    }

    public void setAutoLoading(boolean autoLoading) throws PropertyVetoException
    {
        boolean oldautoLoading = this.autoLoading;
        // The booleans are boxed once so the vetoable and the property event carry the same
        // objects. When old and new are equal, the standard support classes send neither event.
        Object oldautoLoadingObj = new Boolean(oldautoLoading);
        Object newautoLoadingObj = new Boolean(autoLoading);
        vetoableChangeListeners.fireVetoableChange("autoLoading", oldautoLoadingObj, newautoLoadingObj);
        this.autoLoading = autoLoading;
        doFirePropertyChange("autoLoading", oldautoLoadingObj, newautoLoadingObj);
    }

    /**
     * Getter de la propri\u00e9t\u00e9 autoLoading<br>
     *
     * @return Contenu de la propri\u00e9t\u00e9 autoLoading
     */
    public boolean getAutoLoading()
    {
        return autoLoading;
    }

    public void setId(String id) throws PropertyVetoException
    {
        String oldid = this.id;
        // Listeners get the raw field as the old value, possibly null, not the synthetic value
        // getId would have returned.
        vetoableChangeListeners.fireVetoableChange("id", oldid, id);
        this.id = id;
        doFirePropertyChange("id", oldid, id);
    }

    /**
     * Getter de la propri\u00e9t\u00e9 id<br>
     *
     * @return Contenu de la propri\u00e9t\u00e9 id
     */
    public String getId()
    {
		// With no explicit id, a synthetic one is built from toString, for example
		// "fr.ralbetor.application.plugin.impl.Plugin@3" becomes
		// "fr.ralbetor.application.plugin.impl.Plugin.3"; a nested subclass name with '$' gets dots
		// too.
		String retval = id;
		if (retval == null) {
			retval = toString();
			// toString can be overridden, so a subclass whose toString returns null makes getId
			// return null when no id is set.
			if (retval != null) {
				retval = retval.replace('@', '.');
				retval = retval.replace('$', '.');
			}
		}
        return retval;
    }

    public void setFileName(File fileName) throws PropertyVetoException
    {
        File oldfileName = this.fileName;
        vetoableChangeListeners.fireVetoableChange("fileName", oldfileName, fileName);
        this.fileName = fileName;
        doFirePropertyChange("fileName", oldfileName, fileName);
    }

    /**
     * Getter de la propri\u00e9t\u00e9 fileName<br>
     *
     * @return Contenu de la propri\u00e9t\u00e9 fileName
     */
    public File getFileName()
    {
        return fileName;
    }

    public void setName(String name) throws PropertyVetoException
    {
        String oldname = this.name;
        vetoableChangeListeners.fireVetoableChange("name", oldname, name);
        this.name = name;
        doFirePropertyChange("name", oldname, name);
    }

    /**
     * Getter de la propri\u00e9t\u00e9 name<br>
     *
     * @return Contenu de la propri\u00e9t\u00e9 name
     */
    public String getName()
    {
        return name;
    }

    public void setSystemPropertys(SystemProperty[] systemPropertys) throws PropertyVetoException
    {
        SystemProperty[] oldsystemPropertys = this.systemPropertys;
        // The array reference itself is stored, so later edits the caller makes to that array show
        // up here without any event.
        vetoableChangeListeners.fireVetoableChange("systemPropertys", oldsystemPropertys, systemPropertys);
        this.systemPropertys = systemPropertys;
        doFirePropertyChange("systemPropertys", oldsystemPropertys, systemPropertys);
    }

    /**
     * Getter de la propri\u00e9t\u00e9 systemPropertys<br>
     *
     * @return Contenu de la propri\u00e9t\u00e9 systemPropertys
     */
    public SystemProperty[] getSystemPropertys()
    {
        // Returns the stored array itself, or null when nothing was ever set. Writing into it
        // changes this Plugin without vetoable or property events.
        return systemPropertys;
    }

    public void setSystemPropertysAt(SystemProperty systemPropertys, int indx0) throws PropertyVetoException
    {
        // Replaces one slot in place. The array must be non-null and indx0 in range, or the array
        // access throws before any listener runs. The events carry the single old and new elements
        // under the same name as whole-array changes, so a listener can't tell the two apart by
        // name.
        SystemProperty oldsystemPropertys = this.systemPropertys[indx0];
        vetoableChangeListeners.fireVetoableChange("systemPropertys", oldsystemPropertys, systemPropertys);
        this.systemPropertys[indx0] = systemPropertys;
        doFirePropertyChange("systemPropertys", oldsystemPropertys, systemPropertys);
    }

    public void addSystemPropertys(SystemProperty systemPropertys) throws PropertyVetoException {
        // Wraps the element in a one-slot array so the append reuses the array version's copy and
        // event logic.
        SystemProperty[] stab = { systemPropertys };
        addSystemPropertys(stab);
    }
    
    public int getSystemPropertysLength(){
        // Treats a null array as empty, so callers can loop from 0 to this length without a null
        // check.
        int ln =0;
        if (systemPropertys != null) {
            ln = systemPropertys.length;
        }
        return ln;
    }
    
    public void addSystemPropertys(SystemProperty[] systemPropertys) throws PropertyVetoException {
        SystemProperty[] oldsystemPropertys = this.systemPropertys;
        SystemProperty[] newsystemPropertys = null;
        int indxdeb = 0;
        // A fresh array is built in both branches, so the setter gets a new reference and the
        // change is reported. For example, 2 stored plus 3 added gives length 5, with the
        // additions at indexes 2 to 4. The argument must be non-null, because its length is read
        // either way.
        if (oldsystemPropertys != null) {
            indxdeb = oldsystemPropertys.length;
            newsystemPropertys = new SystemProperty[indxdeb + systemPropertys.length];
            System.arraycopy(oldsystemPropertys, 0, newsystemPropertys, 0, indxdeb);
            System.arraycopy(systemPropertys, 0, newsystemPropertys, indxdeb, systemPropertys.length);

        } else {
            newsystemPropertys = new SystemProperty[systemPropertys.length];
            System.arraycopy(systemPropertys, 0, newsystemPropertys, 0, systemPropertys.length);
        }
        setSystemPropertys(newsystemPropertys);
    }
    
    public SystemProperty getSystemPropertys(int indx0) {
        // The array must be non-null and indx0 in range; this method checks neither.
        return this.systemPropertys[indx0];
    }

    public void removeSystemPropertys(int indx) throws AppliError, PropertyVetoException {
        SystemProperty[] oldsystemPropertys = this.systemPropertys;
        SystemProperty[] newsystemPropertys = null;
        if (oldsystemPropertys != null) { // si non un enfant ne peut \u00eatre
            // supprim\u00e9
            if (indx >= oldsystemPropertys.length) {
                throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (indx + 1) + " n'existe pas");
            }
            // A one-element array is not shrunk to length 0; the result stays null, which clears
            // the property.
            if (oldsystemPropertys.length > 1) {
                newsystemPropertys = new SystemProperty[oldsystemPropertys.length - 1];
                // For 4 stored and indx 1, slot 0 is copied first, then old slots 2 and 3 move to
                // new slots 1 and 2, giving length 3. Each copy is skipped when its range is
                // empty, as when the first or last element is removed.
                if (indx > 0) {
                    System.arraycopy(oldsystemPropertys, 0, newsystemPropertys, 0, indx);
                }
                if (indx < oldsystemPropertys.length - 1) {
                    System.arraycopy(oldsystemPropertys, indx + 1, newsystemPropertys, indx, oldsystemPropertys.length
                            - indx - 1);
                }
            }
        }
        // Going through the setter lets a listener veto the removal, in which case the stored
        // array stays as it was.
        setSystemPropertys(newsystemPropertys);
    }

    /**
     * Removes several indexes at once. Each must lie in range and appear once, or AppliError is
     * raised before anything changes. When the list holds one element, removing it leaves null; a
     * null or empty index array changes nothing.
     */
    public void removeSystemPropertys(int[] indx) throws AppliError, PropertyVetoException {
        SystemProperty[] oldsystemPropertys = this.systemPropertys;
        SystemProperty[] newsystemPropertys = null;
        boolean trouve;
        // A null or empty index list passes the stored array back unchanged. An index list given
        // while nothing is stored skips every check and ends with null.
        if (indx == null || indx.length == 0) newsystemPropertys = oldsystemPropertys; else if (oldsystemPropertys != null) { // si
            // non
            // s'il
            // n'y
            // a
            // plus
            // d'enfant
            // la
            // valeur
            // reste
            // inchang\u00e9
            for (int i = indx.length - 1; i >= 0; i--) {
                // The message adds one to the index, so a bad index of -1 is reported as element
                // 0.
                if (indx[i] >= oldsystemPropertys.length || indx[i] < 0) {
                    throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (indx[i] + 1) + " n'existe pas");
                }
                // verification qu'un m\u00eame \u00e9l\u00e9ment ne soit pas supprim\u00e9 deux
                // fois.
                for (int j = indx.length - 1; j >= 0; j--) {
                    // Comparing every ordered pair with i different from j finds a repeat wherever
                    // it sits, as in {2, 0, 2}. The cost grows with the square of the index count.
                    if (i != j && indx[i] == indx[j]) {
                        throw new AppliError("Suppression en double de l'\u00e9l\u00e9ment n\u00b0 " + (indx[i] + 1));
                    }
                }
            }
            if (oldsystemPropertys.length > 1) { // si non on supprime tous les
                // enfants = RAZ
                newsystemPropertys = new SystemProperty[oldsystemPropertys.length - indx.length];
                // The checks above guarantee distinct in-range indexes, so the new length (old
                // length minus index count) is never negative. j fills the new array from its last
                // slot down while i walks the old array the same way.
                int j = newsystemPropertys.length - 1;
                // Example with 5 stored and indx {3, 1}: i=4 goes to slot 2, i=3 is skipped, i=2
                // goes to slot 1, i=1 is skipped, i=0 goes to slot 0. The survivors keep their
                // original order.
                for (int i = oldsystemPropertys.length - 1; i >= 0; i--) {
                    trouve = false;
                    for (int k = indx.length - 1; k >= 0; k--) {
                        // Linear search through the index list, so the list does not need to be
                        // sorted.
                        if (indx[k] == i) {
                            trouve = true;
                            break;
                        }
                    }
                    if (!trouve) { // copie de l'\u00e9l\u00e9ment s'il ne figure pas dans
                        // la liste des \u00e9l\u00e9ments \u00e0 enlever.
                        System.arraycopy(oldsystemPropertys, i, newsystemPropertys, j--, 1);
                    }
                }
            }
        }
        // Takes the same veto-then-notify path as every other change, so a veto keeps the old
        // array.
        setSystemPropertys(newsystemPropertys);
    }

    public void setURLSystemPropertys(URLSystemProperty[] uRLSystemPropertys) throws PropertyVetoException
    {
        URLSystemProperty[] olduRLSystemPropertys = this.uRLSystemPropertys;
        vetoableChangeListeners.fireVetoableChange("uRLSystemPropertys", olduRLSystemPropertys, uRLSystemPropertys);
        this.uRLSystemPropertys = uRLSystemPropertys;
        doFirePropertyChange("uRLSystemPropertys", olduRLSystemPropertys, uRLSystemPropertys);
    }

    /**
     * Getter de la propri\u00e9t\u00e9 uRLSystemPropertys<br>
     *
     * @return Contenu de la propri\u00e9t\u00e9 uRLSystemPropertys
     */
    public URLSystemProperty[] getURLSystemPropertys()
    {
        return uRLSystemPropertys;
    }

    public void setURLSystemPropertysAt(URLSystemProperty uRLSystemPropertys, int indx0) throws PropertyVetoException
    {
        // Same in-place replacement as setSystemPropertysAt, with the same precondition: a
        // non-null array and an index in range.
        URLSystemProperty olduRLSystemPropertys = this.uRLSystemPropertys[indx0];
        vetoableChangeListeners.fireVetoableChange("uRLSystemPropertys", olduRLSystemPropertys, uRLSystemPropertys);
        this.uRLSystemPropertys[indx0] = uRLSystemPropertys;
        doFirePropertyChange("uRLSystemPropertys", olduRLSystemPropertys, uRLSystemPropertys);
    }

    public void addURLSystemPropertys(URLSystemProperty uRLSystemPropertys) throws PropertyVetoException {
        URLSystemProperty[] utab = { uRLSystemPropertys };
        addURLSystemPropertys(utab);
    }
    
    public int getURLSystemPropertysLength(){
        int ln =0;
        if (uRLSystemPropertys != null) {
            ln = uRLSystemPropertys.length;
        }
        return ln;
    }
    public void addURLSystemPropertys(URLSystemProperty[] uRLSystemPropertys) throws PropertyVetoException {
        URLSystemProperty[] olduRLSystemPropertys = this.uRLSystemPropertys;
        URLSystemProperty[] newuRLSystemPropertys = null;
        int indxdeb = 0;
        // Same as addSystemPropertys for the URL list: for example, 1 stored plus 2 added gives
        // length 3, with the additions at indexes 1 and 2. The argument must be non-null.
        if (olduRLSystemPropertys != null) {
            indxdeb = olduRLSystemPropertys.length;
            newuRLSystemPropertys = new URLSystemProperty[indxdeb + uRLSystemPropertys.length];
            System.arraycopy(olduRLSystemPropertys, 0, newuRLSystemPropertys, 0, indxdeb);
            System.arraycopy(uRLSystemPropertys, 0, newuRLSystemPropertys, indxdeb, uRLSystemPropertys.length);

        } else {
            newuRLSystemPropertys = new URLSystemProperty[uRLSystemPropertys.length];
            System.arraycopy(uRLSystemPropertys, 0, newuRLSystemPropertys, 0, uRLSystemPropertys.length);
        }
        setURLSystemPropertys(newuRLSystemPropertys);
    }
    
    public URLSystemProperty getURLSystemPropertys(int indx0) {
        // No null or bounds check, as in getSystemPropertys(int).
        return this.uRLSystemPropertys[indx0];
    }

    public void removeURLSystemPropertys(int indx) throws AppliError, PropertyVetoException {
        URLSystemProperty[] olduRLSystemPropertys = this.uRLSystemPropertys;
        URLSystemProperty[] newuRLSystemPropertys = null;
        if (olduRLSystemPropertys != null) { // si non un enfant ne peut \u00eatre
            // supprim\u00e9
            if (indx >= olduRLSystemPropertys.length) {
                // The index is reported counting from 1, as in removeSystemPropertys.
                throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (indx + 1) + " n'existe pas");
            }
            // Removing the only element yields null, not an empty array.
            if (olduRLSystemPropertys.length > 1) {
                newuRLSystemPropertys = new URLSystemProperty[olduRLSystemPropertys.length - 1];
                if (indx > 0) {
                    System.arraycopy(olduRLSystemPropertys, 0, newuRLSystemPropertys, 0, indx);
                }
                // For 3 stored and indx 2, only the first copy runs, because nothing follows the
                // last slot.
                if (indx < olduRLSystemPropertys.length - 1) {
                    System.arraycopy(olduRLSystemPropertys, indx + 1, newuRLSystemPropertys, indx,
                        olduRLSystemPropertys.length - indx - 1);
                }
            }
        }
        setURLSystemPropertys(newuRLSystemPropertys);
    }

    public void removeURLSystemPropertys(int[] indx) throws AppliError, PropertyVetoException {
        URLSystemProperty[] olduRLSystemPropertys = this.uRLSystemPropertys;
        URLSystemProperty[] newuRLSystemPropertys = null;
        boolean trouve;
        // Same validation and backward compaction as removeSystemPropertys(int[]), applied to the
        // URL list: a null or empty index list keeps the current array.
        if (indx == null || indx.length == 0) newuRLSystemPropertys = olduRLSystemPropertys; else if (olduRLSystemPropertys != null) { // si
            // non
            // s'il
            // n'y
            // a
            // plus
            // d'enfant
            // la
            // valeur
            // reste
            // inchang\u00e9
            for (int i = indx.length - 1; i >= 0; i--) {
                if (indx[i] >= olduRLSystemPropertys.length || indx[i] < 0) {
                    throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (indx[i] + 1) + " n'existe pas");
                }
                // verification qu'un m\u00eame \u00e9l\u00e9ment ne soit pas supprim\u00e9 deux
                // fois.
                for (int j = indx.length - 1; j >= 0; j--) {
                    if (i != j && indx[i] == indx[j]) {
                        throw new AppliError("Suppression en double de l'\u00e9l\u00e9ment n\u00b0 " + (indx[i] + 1));
                    }
                }
            }
            if (olduRLSystemPropertys.length > 1) { // si non on supprime tous les
                // enfants = RAZ
                newuRLSystemPropertys = new URLSystemProperty[olduRLSystemPropertys.length - indx.length];
                // The new length is the stored length minus the number of distinct, validated
                // indexes.
                int j = newuRLSystemPropertys.length - 1;
                // Example with 3 stored and indx {0}: i=2 goes to slot 1, i=1 goes to slot 0, i=0
                // is skipped.
                for (int i = olduRLSystemPropertys.length - 1; i >= 0; i--) {
                    trouve = false;
                    for (int k = indx.length - 1; k >= 0; k--) {
                        if (indx[k] == i) {
                            trouve = true;
                            break;
                        }
                    }
                    if (!trouve) { // copie de l'\u00e9l\u00e9ment s'il ne figure pas dans
                        // la liste des \u00e9l\u00e9ments \u00e0 enlever.
                        System.arraycopy(olduRLSystemPropertys, i, newuRLSystemPropertys, j--, 1);
                    }
                }
            }
        }
        // A listener can veto this removal and keep the current array.
        setURLSystemPropertys(newuRLSystemPropertys);
    }

    public void setRequires(Requires requires) throws PropertyVetoException
    {
        Requires oldrequires = this.requires;
        vetoableChangeListeners.fireVetoableChange("requires", oldrequires, requires);
        this.requires = requires;
        doFirePropertyChange("requires", oldrequires, requires);
    }

    /**
     * Getter de la propri\u00e9t\u00e9 requires<br>
     *
     * @return Contenu de la propri\u00e9t\u00e9 requires
     */
    public Requires getRequires()
    {
        return requires;
    }

    public void setRuntime(Runtime runtime) throws PropertyVetoException
    {
        Runtime oldruntime = this.runtime;
        vetoableChangeListeners.fireVetoableChange("runtime", oldruntime, runtime);
        this.runtime = runtime;
        doFirePropertyChange("runtime", oldruntime, runtime);
    }

    /**
     * Getter de la propri\u00e9t\u00e9 runtime<br>
     *
     * @return Contenu de la propri\u00e9t\u00e9 runtime
     */
    public Runtime getRuntime()
    {
        return runtime;
    }

    /**
     * The registration methods lock this Plugin while delegating; the fire methods below do not
     * take that lock.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeListeners.addPropertyChangeListener(listener);
    }

    /**
     * A listener added under a name hears only events with that name, such as "systemPropertys"
     * for both whole-array and single-slot changes.
     */
    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propertyChangeListeners.addPropertyChangeListener(propertyName, listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeListeners.removePropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propertyChangeListeners.removePropertyChangeListener(propertyName, listener);
    }

    public synchronized boolean hasListeners(String propertyName)
    {
        return propertyChangeListeners.hasListeners(propertyName);
    }

    /**
     * These public fire methods reach the same support object as the setters, so other code can
     * send events under any name without changing a field. They never consult the vetoable
     * listeners.
     */
    public void firePropertyChange(PropertyChangeEvent event)
    {
        propertyChangeListeners.firePropertyChange(event);
    }

    public void firePropertyChange(String propertyName,boolean oldvalue,boolean newvalue){
        propertyChangeListeners.firePropertyChange(propertyName,oldvalue,newvalue);
    }
    public void firePropertyChange(String propertyName,int oldvalue,int newvalue){
        propertyChangeListeners.firePropertyChange(propertyName,oldvalue,newvalue);
    }

    public void firePropertyChange(String propertyName,Object oldvalue,Object newvalue){
        propertyChangeListeners.firePropertyChange(propertyName,oldvalue,newvalue);
    }

    public synchronized void addVetoableChangeListener(VetoableChangeListener listener)
    {
        vetoableChangeListeners.addVetoableChangeListener(listener);
    }
    public synchronized void removeVetoableChangeListener(VetoableChangeListener listener)
    {
        vetoableChangeListeners.removeVetoableChangeListener(listener);
    }

    /**
     * The int and boolean forms box their values and hand them to the Object form. Every setter
     * calls the Object form directly, so overriding that one method catches all their
     * notifications.
     */
    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
		doFirePropertyChange(propertyName, new Integer(oldValue),
				new Integer(newValue));
	}

    protected void doFirePropertyChange(String propertyName,boolean oldValue, boolean newValue){
		doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(
				newValue));
	}
    
    /**
     * Every setter's property event passes through here, after the field has been assigned.
     */
    protected void doFirePropertyChange(String propertyName, Object oldValue,
    		Object newValue) {
    			propertyChangeListeners.firePropertyChange(propertyName, oldValue,
    					newValue);
    		}

    /**
     * getId builds its fallback id from this text when no id is set, so changing this format
     * changes the generated ids.
     */
    public String toString() {
        return getClass().getName() + '@' + Integer.toString(idNum);
    }

}
