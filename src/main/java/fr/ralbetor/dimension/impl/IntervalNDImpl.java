/*
 * Holds two double arrays (mins, maxs), an array of DataDimensionImpl and a selection flag, and
 * exposes each as a JavaBeans bound and vetoable property. Each mutator of these four properties
 * asks the vetoable listeners first, stores the value, then notifies property listeners, so a veto
 * leaves the field untouched; the add and remove helpers build a new array and pass it to the
 * matching setter. clone, equals and setEqualTo walk the same four properties, those accepted by
 * isEqualProperty. Editor components and data items are delegated to a lazily created
 * DefaultGetComponentSupport subclass, and toString identifies instances by a class-wide counter.
 */
package fr.ralbetor.dimension.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjDataProducer;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.dimension.MutableIntervalND;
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

public abstract class IntervalNDImpl implements MutableIntervalND, fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport, ObjEditor, ObjDataProducer {

    /** version de dtd2java
     */
    public static final String DTD2JAVA_VERSION="1.0";

    /**
     * Changed through setSelected (setEqualTo goes through it too), so every change passes the
     * veto check first.
     */
    private boolean selected=false;

    /**
     * The three arrays are held by reference: getters return the live array and setters keep the
     * caller's array, so outside writes change this object without firing events. Their lengths
     * are independent and nothing here keeps them equal; null stands for empty and the Length
     * getters report 0 for it.
     */
    private double[] mins;
    private double[] maxs;
    private DataDimensionImpl[] dataDimensions;

    /**
     * occNum counts constructions across all subclasses and each new instance takes the next value
     * as idNum, so the first instance gets 1; Object.clone copies idNum, so a clone reports the
     * same number as its source.
     */
    private static int occNum=0;
    private transient int idNum=++occNum;


    /**
     * Field initializers, including the two transient support objects declared further down, run
     * before this body, so both supports already exist when the listener is registered. The
     * DataChangedListener is added only for the listener interfaces it implements; clone repeats
     * this registration for the copy.
     */
    public IntervalNDImpl() {
        Object listener = new DataChangedListener();
        // ajoute le listener( s'il en est un ) aux vetoableChangeListeners de this
        if ( listener instanceof VetoableChangeListener ) {
            addVetoableChangeListener((VetoableChangeListener)listener);
        }
        // ajoute le listener( s'il en est un ) aux propertyChangeListeners de this.
        if ( listener instanceof PropertyChangeListener ) {
            addPropertyChangeListener((PropertyChangeListener)listener);
        }
    }

    // *******************************************************************************
    // Membre IntervalND -----------------------------------------
    /** obligatoire: : property: selected bound vetoable
     */
    public void setSelected(boolean b) throws PropertyVetoException {
        // Old and new values are boxed so the supports can compare them: with equal values neither
        // VetoableChangeSupport nor PropertyChangeSupport sends anything, so setting the same flag
        // twice produces no event.
        boolean oldselected=this.selected;
        Object oldselectedObj = new Boolean(oldselected);
        Object newselectedObj = new Boolean(b);
        // Vetoing comes first: a PropertyVetoException propagates out before the assignment, so
        // the flag keeps its old value and no property change is fired.
        vetoableChangeListeners.fireVetoableChange("selected", oldselectedObj, newselectedObj);
        this.selected = b;
        doFirePropertyChange("selected", oldselectedObj, newselectedObj);
    }

    public boolean getSelected() {
        return this.selected;
    }
    /** obligatoire: : property: mins bound vetoable
     */
    public void setMins(double[] d) throws PropertyVetoException {
        // Events carry the old and new array references, and arrays compare by identity, so
        // passing the array already held fires nothing while a new array with the same contents
        // still fires. d is stored as given, not copied.
        double[] oldmins=this.mins;
        vetoableChangeListeners.fireVetoableChange("mins", oldmins, d);
        this.mins = d;
        doFirePropertyChange("mins", oldmins, d);
    }

    public double[] getMins() {
        return this.mins;
    }

    /**
     * Writes one element in place under the same name "mins" as setMins, so listeners on "mins"
     * may receive double[] or Double values. mins must be non-null and indx0 in range, otherwise
     * the array access throws before any listener is asked; an equal value sends no event.
     */
    public void setMinsAt(double d, int indx0) throws PropertyVetoException {

        double oldmins=this.mins[indx0];
        Object oldminsObj = new Double(oldmins);
        Object newminsObj = new Double(d);
        vetoableChangeListeners.fireVetoableChange("mins", oldminsObj, newminsObj);
        this.mins[indx0] = d;
        doFirePropertyChange("mins", oldminsObj, newminsObj);
    }

    /**
     * Wraps the value in a one-element array so growth and event firing follow addMins(double[]).
     */
    public void addMins(double d) throws PropertyVetoException {
        double[] dtab = new double[1];
        dtab[0] = d;
        addMins(dtab);
    }

    /**
     * Returns 0 both for a null and for an empty array, so callers cannot tell the two apart here.
     */
    public int getMinsLength() {
        int ln=0;
        if (this.mins != null)
            ln = this.mins.length;
        return ln;
    }

    /**
     * Builds a fresh array of old length plus d.length, e.g. mins {1,2} plus {3} gives {1,2,3},
     * and hands it to setMins, so the old array stays intact for listeners and a veto discards the
     * copy. With mins null the result is a copy of d; d must be non-null since d.length is read
     * unconditionally.
     */
    public void addMins(double[] d) throws PropertyVetoException {

        double[] oldmins=this.mins;
        double[] newmins=null;
        int indxdeb=0;
        if (oldmins != null) {
            indxdeb = oldmins.length;
            newmins = new double[indxdeb + d.length];
            System.arraycopy(oldmins, 0, newmins, 0, indxdeb);
            System.arraycopy(d, 0, newmins, indxdeb, d.length);
        } else {
            newmins = new double[ d.length];
            System.arraycopy(d, 0, newmins, 0, d.length);
        }

        setMins(newmins);
    }

    public double getMins(int indx0) {
        return this.mins[indx0];
    }

    /**
     * Copies the parts before and after indx into a shorter array, e.g. {1,2,3} without index 1
     * becomes {1,3}; an index at or past the length raises AppliError. A null array, or removing
     * from a one-element array, ends as null rather than an empty array. setMins is called in
     * every non-throwing case, and null to null is still fired because the supports only skip
     * equal non-null values.
     */
    public void removeMins(int indx) throws AppliError, PropertyVetoException {
        double[] oldmins=this.mins;
        double[] newmins=null;
        if (oldmins == null)
            ;
        else if (indx >= oldmins.length)
            throw new AppliError("l'élément n° " + (indx + 1) + " n'existe pas");
        else if (oldmins.length <= 1)
            ;
        else {
            newmins = new double[oldmins.length - 1];
            if (indx > 0)
                System.arraycopy(oldmins, 0, newmins, 0, indx);
            if (indx < (oldmins.length - 1))
                System.arraycopy(oldmins, indx+1, newmins, indx, oldmins.length - indx - 1);
        }

        setMins(newmins);
    }

    /**
     * Validates the whole index list before building anything: each index must lie in 0..length-1
     * and appear only once, otherwise AppliError is thrown and mins is unchanged. A null or empty
     * list hands the current array back to setMins, which fires nothing when that array is
     * non-null since the reference is the same.
     */
    public void removeMins(int[] indx) throws AppliError, PropertyVetoException {
        double[] oldmins=this.mins;
        double[] newmins=null;
        if (indx == null || indx.length == 0) newmins = oldmins; else if (oldmins != null) {
            for (int i = indx.length - 1; i >= 0; i--) {
                if (indx[i] >= oldmins.length || indx[i] < 0)
                    throw new AppliError("l'élément n° " + (indx[i] + 1) + " n'existe pas");
                for (int j = indx.length - 1; j >= 0; j--)
                    if (i != j && indx[i] == indx[j])
                        throw new AppliError("Suppression en double de l'élément n° " + (indx[i] + 1));
            }

            // With a one-element array, validation leaves {0} as the only possible list, so the
            // result stays null, as in removeMins(int).
            if (oldmins.length > 1) {
                newmins = new double[oldmins.length - indx.length];
                // Walks the source from its end and fills the result from its end, skipping listed
                // indexes; e.g. {a,b,c,d} with indx {3,1}: i=3 skipped, c goes to slot 1, i=1
                // skipped, a goes to slot 0, giving {a,c}. The order of indx does not matter; the
                // duplicate check above is what keeps the result length equal to the number of
                // kept elements.
                for (int i = oldmins.length - 1, j = newmins.length - 1; i >= 0; --i) {
                    boolean foundIndex=false;
                    for (int k = indx.length - 1; k >= 0; k--) {
                        if (indx[k] == i) {
                            foundIndex = true;
                            break;
                        }
                    }
                    if (foundIndex == false)
                        System.arraycopy(oldmins, i, newmins, j--, 1);
                }
            }
        }

        setMins(newmins);
    }
    /** obligatoire: : property: maxs bound vetoable
     */
    public void setMaxs(double[] d) throws PropertyVetoException {
        // Same veto-store-notify protocol as setMins, for the maxs array; the helpers below mirror
        // the mins ones and share their edge cases.
        double[] oldmaxs=this.maxs;
        vetoableChangeListeners.fireVetoableChange("maxs", oldmaxs, d);
        this.maxs = d;
        doFirePropertyChange("maxs", oldmaxs, d);
    }

    public double[] getMaxs() {
        return this.maxs;
    }

    public void setMaxsAt(double d, int indx0) throws PropertyVetoException {

        // In-place write reported under "maxs"; requires a non-null array and a valid index, and
        // an equal value sends no event.
        double oldmaxs=this.maxs[indx0];
        Object oldmaxsObj = new Double(oldmaxs);
        Object newmaxsObj = new Double(d);
        vetoableChangeListeners.fireVetoableChange("maxs", oldmaxsObj, newmaxsObj);
        this.maxs[indx0] = d;
        doFirePropertyChange("maxs", oldmaxsObj, newmaxsObj);
    }

    public void addMaxs(double d) throws PropertyVetoException {
        double[] dtab = new double[1];
        dtab[0] = d;
        addMaxs(dtab);
    }

    public int getMaxsLength() {
        int ln=0;
        if (this.maxs != null)
            ln = this.maxs.length;
        return ln;
    }

    /**
     * Appends by building a new array and passing it to setMaxs; d must be non-null.
     */
    public void addMaxs(double[] d) throws PropertyVetoException {

        double[] oldmaxs=this.maxs;
        double[] newmaxs=null;
        int indxdeb=0;
        if (oldmaxs != null) {
            indxdeb = oldmaxs.length;
            newmaxs = new double[indxdeb + d.length];
            System.arraycopy(oldmaxs, 0, newmaxs, 0, indxdeb);
            System.arraycopy(d, 0, newmaxs, indxdeb, d.length);
        } else {
            newmaxs = new double[ d.length];
            System.arraycopy(d, 0, newmaxs, 0, d.length);
        }

        setMaxs(newmaxs);
    }

    public double getMaxs(int indx0) {
        return this.maxs[indx0];
    }

    /**
     * Removing from a null array, or the only element, leaves maxs null.
     */
    public void removeMaxs(int indx) throws AppliError, PropertyVetoException {
        double[] oldmaxs=this.maxs;
        double[] newmaxs=null;
        if (oldmaxs == null)
            ;
        else if (indx >= oldmaxs.length)
            throw new AppliError("l'élément n° " + (indx + 1) + " n'existe pas");
        else if (oldmaxs.length <= 1)
            ;
        else {
            newmaxs = new double[oldmaxs.length - 1];
            if (indx > 0)
                System.arraycopy(oldmaxs, 0, newmaxs, 0, indx);
            if (indx < (oldmaxs.length - 1))
                System.arraycopy(oldmaxs, indx+1, newmaxs, indx, oldmaxs.length - indx - 1);
        }

        setMaxs(newmaxs);
    }

    /**
     * Same validation and backward fill as removeMins(int[]): out-of-range or repeated indexes
     * raise AppliError before any change.
     */
    public void removeMaxs(int[] indx) throws AppliError, PropertyVetoException {
        double[] oldmaxs=this.maxs;
        double[] newmaxs=null;
        if (indx == null || indx.length == 0) newmaxs = oldmaxs; else if (oldmaxs != null) {
            for (int i = indx.length - 1; i >= 0; i--) {
                if (indx[i] >= oldmaxs.length || indx[i] < 0)
                    throw new AppliError("l'élément n° " + (indx[i] + 1) + " n'existe pas");
                for (int j = indx.length - 1; j >= 0; j--)
                    if (i != j && indx[i] == indx[j])
                        throw new AppliError("Suppression en double de l'élément n° " + (indx[i] + 1));
            }

            if (oldmaxs.length > 1) {
                newmaxs = new double[oldmaxs.length - indx.length];
                for (int i = oldmaxs.length - 1, j = newmaxs.length - 1; i >= 0; --i) {
                    boolean foundIndex=false;
                    for (int k = indx.length - 1; k >= 0; k--) {
                        if (indx[k] == i) {
                            foundIndex = true;
                            break;
                        }
                    }
                    if (foundIndex == false)
                        System.arraycopy(oldmaxs, i, newmaxs, j--, 1);
                }
            }
        }

        setMaxs(newmaxs);
    }
    /** obligatoire: : property: dataDimensions bound vetoable
     */
    public void setDataDimensions(DataDimensionImpl[] d) throws PropertyVetoException {
        // Array references are compared by identity here too; the elements are neither copied nor
        // checked.
        DataDimensionImpl[] olddataDimensions=this.dataDimensions;
        vetoableChangeListeners.fireVetoableChange("dataDimensions", olddataDimensions, d);
        this.dataDimensions = d;
        doFirePropertyChange("dataDimensions", olddataDimensions, d);
    }

    public DataDimensionImpl[] getDataDimensions() {
        return this.dataDimensions;
    }

    /**
     * Replaces one element in place and reports the element objects themselves as old and new
     * values under "dataDimensions"; the supports compare them with DataDimensionImpl.equals, so
     * replacing an element with an equal one fires nothing.
     */
    public void setDataDimensionsAt(DataDimensionImpl d, int indx0) throws PropertyVetoException {

        DataDimensionImpl olddataDimensions=this.dataDimensions[indx0];
        vetoableChangeListeners.fireVetoableChange("dataDimensions", olddataDimensions, d);
        this.dataDimensions[indx0] = d;
        doFirePropertyChange("dataDimensions", olddataDimensions, d);
    }

    public void addDataDimensions(DataDimensionImpl d) throws PropertyVetoException {
        DataDimensionImpl[] dtab = new DataDimensionImpl[1];
        dtab[0] = d;
        addDataDimensions(dtab);
    }

    public int getDataDimensionsLength() {
        int ln=0;
        if (this.dataDimensions != null)
            ln = this.dataDimensions.length;
        return ln;
    }

    /**
     * The new array holds the same element objects as d and the old array; only the array itself
     * is new.
     */
    public void addDataDimensions(DataDimensionImpl[] d) throws PropertyVetoException {

        DataDimensionImpl[] olddataDimensions=this.dataDimensions;
        DataDimensionImpl[] newdataDimensions=null;
        int indxdeb=0;
        if (olddataDimensions != null) {
            indxdeb = olddataDimensions.length;
            newdataDimensions = new DataDimensionImpl[indxdeb + d.length];
            System.arraycopy(olddataDimensions, 0, newdataDimensions, 0, indxdeb);
            System.arraycopy(d, 0, newdataDimensions, indxdeb, d.length);
        } else {
            newdataDimensions = new DataDimensionImpl[ d.length];
            System.arraycopy(d, 0, newdataDimensions, 0, d.length);
        }

        setDataDimensions(newdataDimensions);
    }

    public DataDimensionImpl getDataDimensions(int indx0) {
        return this.dataDimensions[indx0];
    }

    /**
     * As with mins, the result is null when the array was null or held a single element.
     */
    public void removeDataDimensions(int indx) throws AppliError, PropertyVetoException {
        DataDimensionImpl[] olddataDimensions=this.dataDimensions;
        DataDimensionImpl[] newdataDimensions=null;
        if (olddataDimensions == null)
            ;
        else if (indx >= olddataDimensions.length)
            throw new AppliError("l'élément n° " + (indx + 1) + " n'existe pas");
        else if (olddataDimensions.length <= 1)
            ;
        else {
            newdataDimensions = new DataDimensionImpl[olddataDimensions.length - 1];
            if (indx > 0)
                System.arraycopy(olddataDimensions, 0, newdataDimensions, 0, indx);
            if (indx < (olddataDimensions.length - 1))
                System.arraycopy(olddataDimensions, indx+1, newdataDimensions, indx, olddataDimensions.length - indx - 1);
        }

        setDataDimensions(newdataDimensions);
    }

    /**
     * Removed elements are only dropped from the new array; nothing else is done to them.
     */
    public void removeDataDimensions(int[] indx) throws AppliError, PropertyVetoException {
        DataDimensionImpl[] olddataDimensions=this.dataDimensions;
        DataDimensionImpl[] newdataDimensions=null;
        if (indx == null || indx.length == 0) newdataDimensions = olddataDimensions; else if (olddataDimensions != null) {
            for (int i = indx.length - 1; i >= 0; i--) {
                if (indx[i] >= olddataDimensions.length || indx[i] < 0)
                    throw new AppliError("l'élément n° " + (indx[i] + 1) + " n'existe pas");
                for (int j = indx.length - 1; j >= 0; j--)
                    if (i != j && indx[i] == indx[j])
                        throw new AppliError("Suppression en double de l'élément n° " + (indx[i] + 1));
            }

            if (olddataDimensions.length > 1) {
                newdataDimensions = new DataDimensionImpl[olddataDimensions.length - indx.length];
                for (int i = olddataDimensions.length - 1, j = newdataDimensions.length - 1; i >= 0; --i) {
                    boolean foundIndex=false;
                    for (int k = indx.length - 1; k >= 0; k--) {
                        if (indx[k] == i) {
                            foundIndex = true;
                            break;
                        }
                    }
                    if (foundIndex == false)
                        System.arraycopy(olddataDimensions, i, newdataDimensions, j--, 1);
                }
            }
        }

        setDataDimensions(newdataDimensions);
    }

    // *******************************************************************************
    // PropertyChangeSupport de IntervalND -------------------

    // Declared transient so that they won't get serialized.
    protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);

    /**
     * Registration is synchronized on this while the fire methods are not. A listener added for a
     * property name receives only that name's events, e.g. "mins" covers both setMins and
     * setMinsAt.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeListeners.addPropertyChangeListener(l);
    }
    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangeListeners.addPropertyChangeListener(propertyName, l);
    }
    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(l);
    }
    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(propertyName, l);
    }
    public synchronized boolean hasListeners(String propertyName) {
        return propertyChangeListeners.hasListeners(propertyName);
    }
    /**
     * These public fire methods and the protected doFirePropertyChange variants all reach the same
     * PropertyChangeSupport, so an event fired from outside looks to listeners exactly like one
     * from a setter.
     */
    public void firePropertyChange(final PropertyChangeEvent evt) {
        propertyChangeListeners.firePropertyChange(evt);
    }
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        propertyChangeListeners.
                                 firePropertyChange(propertyName, oldValue, newValue);
    }
    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        propertyChangeListeners.
                                 firePropertyChange(propertyName, oldValue, newValue);
    }
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeListeners.
                                 firePropertyChange(propertyName, oldValue, newValue);
    }


    // *******************************************************************************
    // VetoableChangeListener de IntervalND -----------------------------


    // Declared transient so that they won't get serialized.
    protected transient VetoableChangeSupport vetoableChangeListeners=new VetoableChangeSupport(this);

    /**
     * Vetoable listeners are registered for all properties at once, so a listener sees the checks
     * of each of the four properties and must tell them apart by property name.
     */
    public synchronized void  addVetoableChangeListener(VetoableChangeListener l) {
        vetoableChangeListeners.addVetoableChangeListener(l);
    }

    public synchronized void  removeVetoableChangeListener(VetoableChangeListener l) {
        vetoableChangeListeners.removeVetoableChangeListener(l);
    }



// does the PropertyChangeEvent without listener with intValues
    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
        // Boxes the ints into Integer objects; equal values send no event.
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }

// does the PropertyChangeEvent without listener with booleanValues
    protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        doFirePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
    }

// does the PropertyChangeEvent without listener
    protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Every setter calls this after assigning the field, so listeners that read the bean
        // during the event see the new value.
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }



    // Implementation of the DCloneable interface. ------------------------------------------
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field, transient ones included, so the copy starts with the
        // source's selected, dataChanged, idNum and the very same mins and maxs arrays; setMinsAt
        // or setMaxsAt on either object then writes into the shared array. Only the two supports
        // and dataDimensions are rebuilt below.
        try {
              IntervalNDImpl leclone=(IntervalNDImpl)super.clone();
              // Without fresh supports the clone would share the source's listener lists and send
              // events naming the source as bean; the new ones start empty apart from the
              // DataChangedListener added next.
              leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
              leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
              Object listener = new DataChangedListener();
              if ( listener instanceof VetoableChangeListener )
                  leclone.addVetoableChangeListener((VetoableChangeListener)listener);
              if ( listener instanceof PropertyChangeListener )
                  leclone.addPropertyChangeListener((PropertyChangeListener)listener);

              // clone of property type dataDimensions of type DataDimension  serialisable
              // owner :IntervalND -----------------------------------------
                if (this.dataDimensions!=null) {
                    // Each element is replaced by its own clone, so the copy shares no element
                    // objects with the source; clone is called on every element, so none may be
                    // null here.
                    leclone.dataDimensions=new DataDimensionImpl[this.dataDimensions.length];
                    for (int i=0;i<this.dataDimensions.length;i++)
                        leclone.dataDimensions[i]=(DataDimensionImpl)this.dataDimensions[i].clone();
                };


            return leclone;
        } catch (CloneNotSupportedException ce) {
            // The failure is reported through AppliError and then rethrown unchanged, so callers
            // still see CloneNotSupportedException.
            new AppliError(ce).processException();
            throw ce;
        }
    }

    /**
     * Lazily filled caches of class literals; each is assigned from the same constant, so once set
     * the cached value never changes.
     */
    private static Class ibImmBoolDataItemClass;
    private static Class intervalNDImplClass;
    private static Class dCloneableClass;

    /** code to update when properties on the udmlclass change
     */
    public boolean equals(Object obj) {
        // After an identity check, a null check and a type check that accepts any IntervalNDImpl
        // subclass, compares only the properties isEqualProperty accepts, so instances of two
        // different subclasses can be equal.
        if (this == obj) return true;
        if (obj == null)
            return false;
        if (!(obj instanceof IntervalNDImpl)) return false;

        IntervalNDImpl o = (IntervalNDImpl)obj;

        // The direct superclass of IntervalNDImpl is Object, which does not implement DCloneable,
        // so the super.equals test is skipped and equality rests on the property checks below.
        Class superClass=((intervalNDImplClass ==null) ? (intervalNDImplClass =IntervalNDImpl.class) :intervalNDImplClass) // static variable initialisation.
                .getSuperclass();
        if (((dCloneableClass ==null) ? (dCloneableClass =fr.ralbetor.java.lang.DCloneable.class) :dCloneableClass) // static variable initialisation.
                .isAssignableFrom(superClass)
                && !super.equals(obj))
            // la superclasse est elle-même DCloneable
            // et super is not equal.
            return false;

// Two null arrays are equal; otherwise lengths must match and elements are compared pairwise with
// DataDimensionImpl.equals, a null element matching only a null element.
if (isEqualProperty("dataDimensions")) {
    if (this.dataDimensions != null) {
        if (o.dataDimensions ==null)
            return false;
        if (this.dataDimensions.length!=o.dataDimensions.length)
            return false;
        for (int i = 0; i < this.dataDimensions.length; i++) {
            if (this.dataDimensions[i] == null) {
                if (o.dataDimensions[i] != null)
                    return false;
            }
            else if (!this.dataDimensions[i].equals(o.dataDimensions[i]))
                return false;
        }
    } else {
        if (o.dataDimensions != null)
            return false;
    }
}
if (isEqualProperty("selected")&&this.selected != o.selected)
    return false;
if (isEqualProperty("mins")&&!Arrays.equals(this.mins, o.mins))
    return false;
if (isEqualProperty("maxs")&&!Arrays.equals(this.maxs, o.maxs))
    return false;

        return true;
    }

    /**
     * Copies the source's properties into this object through the regular setters, so each copy is
     * vetoable and fires events. objclone must be an IntervalNDImpl, otherwise the cast throws
     * ClassCastException, which is not caught.
     */
    public void setEqualTo(Object objclone) {
        try {
            IntervalNDImpl o=(IntervalNDImpl)objclone;

if (isEqualProperty("dataDimensions")) {
    if (o.dataDimensions != null) {
        DataDimensionImpl[] newO = new DataDimensionImpl[o.dataDimensions.length];
        for (int i = 0; i < o.dataDimensions.length; i++) {
            // Each element is a new instance from ImplFactory made equal to the source element, so
            // this object never shares element objects with the source.
            DataDimensionImpl c = ImplFactory.createDataDimensionImpl();
            c.setEqualTo(o.dataDimensions[i]);
            newO[i] = c;
        }
        setDataDimensions(newO);
    } else {
        setDataDimensions(null);
    }
}
if (isEqualProperty("selected"))
    setSelected(o.selected);
// Unlike dataDimensions, mins and maxs are stored by reference: afterwards both objects hold the
// same arrays, and in-place writes on one show in the other.
if (isEqualProperty("mins"))
    setMins(o.mins);
if (isEqualProperty("maxs"))
    setMaxs(o.maxs);


            // copie l'état dataChanged de la source en dernier, après les setXX
            setDataChanged(o.isDataChanged());
        } catch (PropertyVetoException pe) {
            // A veto stops the sequence at that property: properties already set keep their new
            // values, the rest and dataChanged stay as they were, and the veto only reaches
            // AppliError reporting instead of the caller.
            new AppliError(pe).processException();
        }
    }

    /** code to update for property detection
     */
    public boolean isEqualProperty(String propertyname) {
        // Returns true for each of the four property names and false otherwise; equals and
        // setEqualTo consult it before each property, so a name answered false here would be
        // skipped by both.
        if ("dataDimensions".equals(propertyname))
            return true;
        if ("selected".equals(propertyname))
            return true;
        if ("mins".equals(propertyname))
            return true;
        if ("maxs".equals(propertyname))
            return true;
        return false;
    }

    // Implemente DataChangedSupport de IntervalND
    protected transient boolean dataChanged;

    public boolean isDataChanged() {
        return dataChanged;
    }


    public boolean getDataChanged() {
        return isDataChanged();
    }
    //Méthode to call inside setXXX
    public void setDataChanged(  boolean b) {
        // Not vetoable, and the event goes straight to the support; setting the current value
        // sends nothing because equal Booleans are not reported.
        Boolean oldb=new Boolean(dataChanged);
        this.dataChanged =b;

        propertyChangeListeners.firePropertyChange("dataChanged", oldb, new Boolean(dataChanged));
    }

    public static final String EDITORSUPPORT = "fr.ralbetor.ibviewer.DefaultGetComponentSupport";
    /**
     * Might be more specific than the default editor support to allow for specialized components creation.
     */
    protected DefaultGetComponentSupport componentEditorSupport;
    /**
     * The editor support class name, DefaultGetComponentSupport by default.
     */
    protected String editorSupport = EDITORSUPPORT;
    /**
     * The list of properties needed by classes with editor.
     */
    protected static final DefaultGetComponentSupport.ItemSpec[] INTERVALNDIMPLeditorItemList = new DefaultGetComponentSupport.ItemSpec[] {
    new DefaultGetComponentSupport.ItemSpec("selected", ((ibImmBoolDataItemClass ==null) ? (ibImmBoolDataItemClass =fr.ralbetor.ibviewer.IbImmBoolDataItem.class) :ibImmBoolDataItemClass)) // static variable initialisation.
,
        };
        // creates the default Editor Support.
        protected DefaultGetComponentSupport createEditorSupport() {
            // Factory hook called the first time an editor or data item is needed; an override can
            // return another DefaultGetComponentSupport subclass.
            return new IntervalNDImplEditorSupport();
        }
        /** DefaultGetComponentSupport for IntervalNDImpl sources.
         */
        public static class IntervalNDImplEditorSupport extends DefaultGetComponentSupport {
            /**
             * Liste des DataItem utilisé réellement pour la session d'éditeurs.
             */
            protected DefaultGetComponentSupport.ItemSpec[] getDataItemList(Object dataSrc) {
                // Ignores dataSrc: every IntervalNDImpl offers the same item list, whose only
                // entry binds the selected property to IbImmBoolDataItem.
                return  INTERVALNDIMPLeditorItemList; //  dataSource... is not usefull
            }

                            protected Component getEditor(Object dataSrc) {
                                return null;
                            }
            protected String[] getObjDataProducerNames(Object dataSrc) {
                return INTERVALNDIMPLObjDataProducerNames;
            }

        }
    /** Liste des propriétés de la classe possédant un composant éditeur ou producteur de données
     *  gérés par le composant éditeur. Renvoyée sous forme de tableau. Si aucune propriété n'est utilisée
     *  la valeur est null.
     */
    protected static  final String[] INTERVALNDIMPLObjDataProducerNames = null;



    // les components sont créés depuis cette classe
    public Component getComponentEditor() {
        // Creates the support on first use and keeps it, so later calls and the release and
        // availability methods all work with the same instance.
        if (componentEditorSupport == null)
            componentEditorSupport = createEditorSupport();
        return componentEditorSupport.getComponentEditor(this);
    }

    public boolean isReleasableComponentEditor(Component c) {
        // Before any editor was made, every component counts as releasable.
        if (componentEditorSupport ==null)
            return true;  //si null tous sont releasable;
        return componentEditorSupport.isReleasableComponentEditor(c);
    }

    public void releaseComponentEditor(Component c) {
        if (componentEditorSupport != null)
            componentEditorSupport.releaseComponentEditor(c);
    }

    public boolean isDatasAvailable() {
        // No support yet means no items were ever made available, so this reports false without
        // creating one.
        if (componentEditorSupport ==null)
            return false;
        return componentEditorSupport.isItemsAvailable();
    }

    public void setDatasAvailable() throws AppliError {
        // Creates the support if needed, then marks this object's items available through it; an
        // AppliError from the support propagates to the caller.
        if (componentEditorSupport ==null)
            componentEditorSupport = createEditorSupport();
        componentEditorSupport.setItemAvailable(this, true);
    }
    public void revokeDatas() throws AppliError {
        // Nothing to revoke when no support exists, so none is created here.
        if (componentEditorSupport==null) return;
        componentEditorSupport.revokeItems();
    }


    /** toString s'utilisera avec idNum affecté par le compteur de classe instance (occNum).
     *  Permet de voir la même occurrence utilisée par des composants distincts.
     */
    public String toString() {

        // Runtime class name, '@', then idNum, e.g. the third constructed instance prints its
        // class name followed by @3, independent of hashCode.
        return this.getClass().getName() + '@' + Integer.toString(idNum);
    }

}
