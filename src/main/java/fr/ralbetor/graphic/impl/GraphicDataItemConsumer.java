/*
 * Holds the paintable objects and two names used by a consumer of one incoming data item, and
 * exposes them as bound, vetoable bean properties. Every setter first offers the change to the
 * vetoable listeners, then stores it, then fires a property change through the
 * PropertyChangeSupport, to which the constructor has already attached a DataChangedListener.
 * Copying comes in two forms: clone builds a new object with its own listener supports and cloned
 * paintables, while setEqualTo updates an existing instance through its setters so that listeners
 * see each change. Editing is delegated to a lazily created DefaultGetComponentSupport subclass,
 * nested at the end, which reports itemName and layerName as the editable items.
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjDataProducer;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.ibviewer.DefaultGetComponentSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.awt.Component;

/**
 * A GraphicDataItemConsumer consists of
 * <ul>
 * <li>a fr.ralbetor.graphic.GraphicBag ( paintable )
 * <li>a String itemName, the name of the incoming DataItem
 * <li>a String layerName, the name of the layer (display) the paintables go
 * <li>different paintable kind of objects ( a series of )
 * </ul>
 * <p>
 * it supports the generic implementation of ObjEditor and ObjDataProducer
 * interface.
 * 
 */

public class GraphicDataItemConsumer extends
        fr.ralbetor.infobus.BasicDataItemConsumer implements
        fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport,
        ObjEditor, ObjDataProducer {

    /**
     * version associated to this implementation
     * <p>
     */
    public static final String DTD2JAVA_VERSION = "1.0";

    /**
     * Fully qualified name of the editor support class; it equals the default value of the
     * editorSupport field, while createEditorSupport builds the nested subclass directly instead
     * of using this string.
     */
    public static final String EDITORSUPPORT = "fr.ralbetor.ibviewer.DefaultGetComponentSupport";

    /**
     * Object attribute spec list ( for editor or factory )
     */
    protected static final fr.ralbetor.ibviewer.DefaultGetComponentSupport.ItemSpec[] GRAPHICDATAITEMCONSUMEReditorItemList = new fr.ralbetor.ibviewer.DefaultGetComponentSupport.ItemSpec[] {
            new fr.ralbetor.ibviewer.DefaultGetComponentSupport.ItemSpec(
                    "itemName",
                    fr.ralbetor.ibviewer.IbImmediateDataItem.class),
            new fr.ralbetor.ibviewer.DefaultGetComponentSupport.ItemSpec(
                    "layerName",
                    fr.ralbetor.ibviewer.IbImmediateDataItem.class) };

    /**
     * the string conatining names of Producer for filtered DataItem
     */
    protected static final String[] GRAPHICDATAITEMCONSUMERObjDataProducerNames = null;

    /**
     * Graphic basic drawable object the graphicBag contains
     * <p>
     */
    private transient GraphicBag graphicBag;

    /**
     * the name of the incoming DataItem
     */
    private String itemName;

    /**
     * the name of the layer (display) the paintables go
     */
    private String layerName;

    /**
     * basic curve plotted by the basicCurve Graphic Object
     * <p>
     */
    private BasicCurveImpl basicCurve;

    /**
     * basic image plotted by the basicImage Graphic Object
     * <p>
     */
    private BasicImageImpl basicImage;

    /**
     * the marker graphic object
     * <p>
     */
    private MarqueurNDImpl marqueurND;

    /**
     * the cursor graphic object
     * <p>
     */
    private CurseurImpl curseur;

    /**
     * a point n-dimension graphic object
     * <p>
     */
    private GPointNDImpl gPointND;

    /**
     * a curve n-dimension graphic object
     * <p>
     */
    private GCurveNDImpl gCurveND;

    /**
     * a surface n-dimension graphic object
     * <p>
     */
    private GSurfaceNDImpl gSurfaceND;

    /**
     * a line interval n-dimension graphic object
     * <p>
     */
    private GIntervalNDImpl gIntervalND;

    /**
     * the count of occurrences for this object
     * 
     */
    private static int occNum = 0;

    /**
     * the Id number for this occurrence
     * 
     */
    private transient int idNum;

    /**
     * the bean contained PropertyChangeSupport implementation
     * <p>
     */
    protected transient java.beans.PropertyChangeSupport propertyChangeListeners =  new java.beans.PropertyChangeSupport(this);

    /**
     * the bean contained VetoableChangeSupport implementation
     * <p>
     */
    protected transient java.beans.VetoableChangeSupport vetoableChangeListeners = new java.beans.VetoableChangeSupport(this);

    /**
     * the member indicating whether the data has changed
     * <p>
     */
    private transient boolean dataChanged;

    /**
     * class name of the default editor support
     */
    protected String editorSupport = "fr.ralbetor.ibviewer.DefaultGetComponentSupport";

    /**
     * The object that will provides the Editor when editing is needed
     */
    protected fr.ralbetor.ibviewer.DefaultGetComponentSupport componentEditorSupport;

    /**
     * to each object, an id number is set
     */
    public GraphicDataItemConsumer() {
        // Pre-increment of the static counter gives each new instance a distinct id starting at 1:
        // the first instance gets 1, the third gets 3. toString prints this id; clone does not run
        // the constructor, so a clone keeps its source's id.
        this.idNum = ++occNum;
        // Field initializers run before this body, so propertyChangeListeners already exists here
        // and the listener is attached as a generic listener, receiving the events of every
        // property fired by the setters, dataChanged included.
        fr.ralbetor.application.etat.DataChangedListener mylistener = new fr.ralbetor.application.etat.DataChangedListener();
        addPropertyChangeListener(mylistener);
    }

    /**
     * Order matters: the vetoable check runs first and throws PropertyVetoException if a listener
     * objects, leaving graphicBag unchanged and firing nothing; only after it passes is the field
     * stored and the bound event fired. Both java.beans supports skip the event when old and new
     * values are equal and non-null.
     */
    public void setGraphicBag(GraphicBag f)
            throws java.beans.PropertyVetoException {
        GraphicBag oldgraphicBag = graphicBag;
        this.vetoableChangeListeners.fireVetoableChange("graphicBag",
                oldgraphicBag, f);
        this.graphicBag = f;
        doFirePropertyChange("graphicBag", oldgraphicBag, f);
    }

    /**
     * graphicBag is transient, so it is null after deserialization; equals does not compare it,
     * setEqualTo does not copy it, and clone shares the same reference.
     */
    public GraphicBag getGraphicBag() {
        return graphicBag;
    }

    /**
     * itemName is one of the two properties listed in the editor item spec array; equals,
     * setEqualTo and isEqualProperty all include it. A null name is accepted and counts as equal
     * only to another null.
     */
    public void setItemName(String s) throws java.beans.PropertyVetoException {
        String olditemName = itemName;
        this.vetoableChangeListeners.fireVetoableChange("itemName",
                olditemName, s);
        this.itemName = s;
        doFirePropertyChange("itemName", olditemName, s);
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Same veto, then store, then notify order as the other setters, under the property name
     * layerName, which also appears in the editor item spec list.
     */
    public void setLayerName(String s)
            throws java.beans.PropertyVetoException {
        String oldlayerName = layerName;
        this.vetoableChangeListeners.fireVetoableChange("layerName",
                oldlayerName, s);
        this.layerName = s;
        doFirePropertyChange("layerName", oldlayerName, s);
    }

    public String getLayerName() {
        return layerName;
    }

    /**
     * The eight paintable setters share this pattern. setEqualTo calls them only when the
     * reference itself changes (null to a new copy, or back to null); when both sides are non-null
     * it copies in place, and no event for that property is fired from this object.
     */
    public void setBasicCurve(BasicCurveImpl b)
            throws java.beans.PropertyVetoException {
        BasicCurveImpl oldbasicCurve = basicCurve;
        this.vetoableChangeListeners.fireVetoableChange("basicCurve",
                oldbasicCurve, b);
        this.basicCurve = b;
        doFirePropertyChange("basicCurve", oldbasicCurve, b);
    }

    public BasicCurveImpl getBasicCurve() {
        return basicCurve;
    }

    /**
     * Veto listeners see the property name basicImage with the previous and proposed references; a
     * veto leaves the old image in place.
     */
    public void setBasicImage(BasicImageImpl b)
            throws java.beans.PropertyVetoException {
        BasicImageImpl oldbasicImage = basicImage;
        this.vetoableChangeListeners.fireVetoableChange("basicImage",
                oldbasicImage, b);
        this.basicImage = b;
        doFirePropertyChange("basicImage", oldbasicImage, b);
    }

    public BasicImageImpl getBasicImage() {
        return basicImage;
    }

    /**
     * Listeners receive the property name marqueurND, the same string isEqualProperty accepts.
     */
    public void setMarqueurND(MarqueurNDImpl m)
            throws java.beans.PropertyVetoException {
        MarqueurNDImpl oldmarqueurND = marqueurND;
        this.vetoableChangeListeners.fireVetoableChange("marqueurND",
                oldmarqueurND, m);
        this.marqueurND = m;
        doFirePropertyChange("marqueurND", oldmarqueurND, m);
    }

    public MarqueurNDImpl getMarqueurND() {
        return marqueurND;
    }

    /**
     * Stored and announced under curseur; clone gives the copy its own clone of this object rather
     * than sharing it.
     */
    public void setCurseur(CurseurImpl c)
            throws java.beans.PropertyVetoException {
        CurseurImpl oldcurseur = curseur;
        this.vetoableChangeListeners.fireVetoableChange("curseur",
                oldcurseur, c);
        this.curseur = c;
        doFirePropertyChange("curseur", oldcurseur, c);
    }

    public CurseurImpl getCurseur() {
        return curseur;
    }

    /**
     * The property name gPointND is case-sensitive: isEqualProperty and listeners registered by
     * name must use this exact spelling.
     */
    public void setGPointND(GPointNDImpl g)
            throws java.beans.PropertyVetoException {
        GPointNDImpl oldgPointND = gPointND;
        this.vetoableChangeListeners.fireVetoableChange("gPointND",
                oldgPointND, g);
        this.gPointND = g;
        doFirePropertyChange("gPointND", oldgPointND, g);
    }

    public GPointNDImpl getGPointND() {
        return gPointND;
    }

    /**
     * Events name the property gCurveND, so a listener added with that name through the named
     * addPropertyChangeListener hears only these changes.
     */
    public void setGCurveND(GCurveNDImpl g)
            throws java.beans.PropertyVetoException {
        GCurveNDImpl oldgCurveND = gCurveND;
        this.vetoableChangeListeners.fireVetoableChange("gCurveND",
                oldgCurveND, g);
        this.gCurveND = g;
        doFirePropertyChange("gCurveND", oldgCurveND, g);
    }

    public GCurveNDImpl getGCurveND() {
        return gCurveND;
    }

    /**
     * Passing null clears the surface; equals then matches only an instance whose surface is also
     * null.
     */
    public void setGSurfaceND(GSurfaceNDImpl g)
            throws java.beans.PropertyVetoException {
        GSurfaceNDImpl oldgSurfaceND = gSurfaceND;
        this.vetoableChangeListeners.fireVetoableChange("gSurfaceND",
                oldgSurfaceND, g);
        this.gSurfaceND = g;
        doFirePropertyChange("gSurfaceND", oldgSurfaceND, g);
    }

    public GSurfaceNDImpl getGSurfaceND() {
        return gSurfaceND;
    }

    /**
     * Last of the eight paintables; clone, equals and setEqualTo each handle it after gSurfaceND
     * in the same fixed order.
     */
    public void setGIntervalND(GIntervalNDImpl g)
            throws java.beans.PropertyVetoException {
        GIntervalNDImpl oldgIntervalND = gIntervalND;
        this.vetoableChangeListeners.fireVetoableChange("gIntervalND",
                oldgIntervalND, g);
        this.gIntervalND = g;
        doFirePropertyChange("gIntervalND", oldgIntervalND, g);
    }

    public GIntervalNDImpl getGIntervalND() {
        return gIntervalND;
    }

    // PropertyChange Observable implementation
    @Override
    public synchronized void addPropertyChangeListener(
            java.beans.PropertyChangeListener l) {
        // When the support is null the listener is silently not registered, and nothing tells the
        // caller.
        if (propertyChangeListeners != null) {
            propertyChangeListeners.addPropertyChangeListener(l);
        }
    }

    @Override
    public synchronized void addPropertyChangeListener(String propertyName,
            java.beans.PropertyChangeListener l) {
        // Listeners registered under a name are notified only for events with that exact name,
        // besides the generic listeners.
        if (propertyChangeListeners != null) {
            propertyChangeListeners.addPropertyChangeListener(propertyName, l);
        }
    }

    @Override
    public synchronized void removePropertyChangeListener(
            java.beans.PropertyChangeListener l) {
        // Removing the constructor's DataChangedListener would need that same instance, which this
        // class keeps in no field.
        if (propertyChangeListeners != null) {
            propertyChangeListeners.removePropertyChangeListener(l);
        }
    }

    @Override
    public synchronized void removePropertyChangeListener(String propertyName,
            java.beans.PropertyChangeListener l) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners
                    .removePropertyChangeListener(propertyName, l);
        }
    }

    public synchronized boolean hasListeners(String propertyName) {
        // PropertyChangeSupport answers true when any generic listener exists, so while the
        // constructor's listener stays attached this returns true for every name; false comes only
        // from a null or empty support.
        if (propertyChangeListeners != null) {
            return propertyChangeListeners.hasListeners(propertyName);
        }
        return false;
    }

    public void firePropertyChange(java.beans.PropertyChangeEvent evt) {
        // These public overloads fire through the same support as doFirePropertyChange, letting
        // outside code raise events on this bean; the event object is passed on as given.
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(evt);
        }
    }

    public void firePropertyChange(String propertyName, boolean oldValue,
            boolean newValue) {
        // The support wraps the booleans itself and fires nothing when both are equal, e.g. false
        // to false.
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(propertyName, oldValue,
                    newValue);
        }
    }

    public void firePropertyChange(String propertyName, int oldValue,
            int newValue) {
        // Equal ints, e.g. 3 to 3, produce no event.
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(propertyName, oldValue,
                    newValue);
        }
    }

    public void firePropertyChange(String propertyName, Object oldValue,
            Object newValue) {

        // Equal non-null values suppress the event, but a change from null to null is still fired.
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(propertyName, oldValue,
                    newValue);
        }
    }

    // VetoableChange Observable implementation
    public synchronized void addVetoableChangeListener(
            java.beans.VetoableChangeListener l) {
        // Vetoable listeners are consulted by every property setter before the field changes; any
        // of them can block the update by throwing PropertyVetoException.
        if (vetoableChangeListeners != null) {
            vetoableChangeListeners.addVetoableChangeListener(l);
        }
    }

    public synchronized void removeVetoableChangeListener(
            java.beans.VetoableChangeListener l) {
        // Once removed, a listener no longer gets a chance to veto the next setter call.
        if (vetoableChangeListeners != null) {
            vetoableChangeListeners.removeVetoableChangeListener(l);
        }
    }

    protected void doFirePropertyChange(String propertyName, int oldValue,
            int newValue) {
        // Boxes the ints and delegates to the Object version, so the same null check and equality
        // rule apply.
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(
                newValue));
    }

    protected void doFirePropertyChange(String propertyName,
            boolean oldValue, boolean newValue) {
        // Maps each flag to the shared Boolean constants before delegating.
        doFirePropertyChange(propertyName, oldValue ? Boolean.TRUE
                : Boolean.FALSE, newValue ? Boolean.TRUE : Boolean.FALSE);
    }

    protected void doFirePropertyChange(String propertyName, Object oldValue,
            Object newValue) {

        // Protected path used by all the setters and by setDataChanged.
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(propertyName, oldValue,
                    newValue);
        }
    }

    /**
     * clones this GraphicDataItemConsumer Clones Bean properties
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // super.clone copies every field shallowly, so the clone shares graphicBag and
            // componentEditorSupport with this instance; only the listener supports and the eight
            // paintables below get their own copies.
            GraphicDataItemConsumer leclone = (GraphicDataItemConsumer) super
                    .clone();
            // Fresh supports bound to the clone keep the source's listeners from receiving the
            // clone's events; the clone then gets its own DataChangedListener, as a constructed
            // instance would.
            leclone.propertyChangeListeners = new java.beans.PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners = new java.beans.VetoableChangeSupport(leclone);
            leclone.addPropertyChangeListener(new fr.ralbetor.application.etat.DataChangedListener());
            // Each paintable is cloned only when present; a null field stays null in the clone as
            // super.clone left it.
            if (this.basicCurve != null) {
                leclone.basicCurve = (BasicCurveImpl) this.basicCurve
                        .clone();
            }
            if (this.basicImage != null) {
                leclone.basicImage = (BasicImageImpl) this.basicImage
                        .clone();
            }
            if (this.marqueurND != null) {
                leclone.marqueurND = (MarqueurNDImpl) this.marqueurND
                        .clone();
            }
            if (this.curseur != null) {
                leclone.curseur = (CurseurImpl) this.curseur.clone();
            }
            if (this.gPointND != null) {
                leclone.gPointND = (GPointNDImpl) this.gPointND.clone();
            }
            if (this.gCurveND != null) {
                leclone.gCurveND = (GCurveNDImpl) this.gCurveND.clone();
            }
            if (this.gSurfaceND != null) {
                leclone.gSurfaceND = (GSurfaceNDImpl) this.gSurfaceND
                        .clone();
            }
            if (this.gIntervalND != null) {
                leclone.gIntervalND = (GIntervalNDImpl) this.gIntervalND
                        .clone();
            }
            return leclone;
        } catch (CloneNotSupportedException ce) {
            // The failure is reported through AppliError and then rethrown, so the caller still
            // sees CloneNotSupportedException.
            new AppliError(ce).processException();
            throw ce;
        }
    }

    /**
     * basicHashCode, undefined !
     */
    @Override
    public int hashCode() {
        throw new RuntimeException("hashCode undefined !");
    }

    /*****************************************************************************
     * Method: equals()
     * 
     * @return
     *         <ul>
     *         <li>
     *         true
     *         <li>
     *         false
     *         </ul>
     * 
     ****************************************************************************/
    @Override
    public boolean equals(Object obj) {

        // Identity returns early; the type check then rejects null and unrelated classes, while
        // subclasses of this class pass it.
        if (this == obj) {
            return true;
        }
        if (obj == null || (!(obj instanceof GraphicDataItemConsumer))) {
            return false;
        }
        // The test looks only at the class hierarchy, never at obj: when the direct superclass
        // implements DCloneable, its equals must also agree before the fields here are compared.
        if (fr.ralbetor.java.lang.DCloneable.class
                .isAssignableFrom(GraphicDataItemConsumer.class
                        .getSuperclass())) {
            // we are child so verify equality
            if (! super.equals(obj)) {
                return false;
            }
        }
        // Each of the eight paintables and the two names is compared null-aware; graphicBag,
        // idNum, dataChanged and the editor support play no part, matching the names
        // isEqualProperty accepts.
        GraphicDataItemConsumer o = (GraphicDataItemConsumer) obj;
        if (this.basicCurve == null) {
            if (o.basicCurve != null) {
                return false;
            }
        } else if (!this.basicCurve.equals(o.basicCurve)) {
            return false;
        }
        if (this.basicImage == null) {
            if (o.basicImage != null) {
                return false;
            }
        } else if (!this.basicImage.equals(o.basicImage)) {
            return false;
        }
        if (this.marqueurND == null) {
            if (o.marqueurND != null) {
                return false;
            }
        } else if (!this.marqueurND.equals(o.marqueurND)) {
            return false;
        }
        if (this.curseur == null) {
            if (o.curseur != null) {
                return false;
            }
        } else if (!this.curseur.equals(o.curseur)) {
            return false;
        }
        if (this.gPointND == null) {
            if (o.gPointND != null) {
                return false;
            }
        } else if (!this.gPointND.equals(o.gPointND)) {
            return false;
        }
        if (this.gCurveND == null) {
            if (o.gCurveND != null) {
                return false;
            }
        } else if (!this.gCurveND.equals(o.gCurveND)) {
            return false;
        }
        if (this.gSurfaceND == null) {
            if (o.gSurfaceND != null) {
                return false;
            }
        } else if (!this.gSurfaceND.equals(o.gSurfaceND)) {
            return false;
        }
        if (this.gIntervalND == null) {
            if (o.gIntervalND != null) {
                return false;
            }
        } else if (!this.gIntervalND.equals(o.gIntervalND)) {
            return false;
        }
        if (this.itemName == null) {
            if (o.itemName != null) {
                return false;
            }
        } else if (!this.itemName.equals(o.itemName)) {
            return false;
        }
        if (this.layerName == null) {
            if (o.layerName != null) {
                return false;
            }
        } else if (!this.layerName.equals(o.layerName)) {
            return false;
        }
        return true;
    }

    /****************************************************************************
     * Factory sets this instance to be equal to the given Object objclone.
     * <p>
     * Note that it differs on clone (...) from the property idNum
     * 
     * @param Object
     *            objclone the Object to clone
     * 
     ****************************************************************************/
    public void setEqualTo(Object objclone) {
        try {
            // objclone must be a GraphicDataItemConsumer; any other type fails this cast with
            // ClassCastException, which is not caught here.
            GraphicDataItemConsumer o = (GraphicDataItemConsumer) objclone;
            // Each paintable goes through four cases: both null does nothing; source present and
            // target null creates a new object from ImplFactory and copies into it; target present
            // and source null clears it; both present copies in place, keeping the target's own
            // reference. Example: the target has no basicCurve and the source has one, so a fresh
            // curve is filled and stored through setBasicCurve, firing basicCurve from null to
            // that curve.
            if (this.basicCurve == null) {
                if (o.basicCurve != null) {
                    BasicCurveImpl c = ImplFactory.createBasicCurveImpl();
                    c.setEqualTo(o.basicCurve);
                    setBasicCurve(c);
                }
            } else {
                if (o.basicCurve == null) {
                    setBasicCurve(null);
                } else {
                    this.basicCurve.setEqualTo(o.basicCurve);
                }
            }
            if (this.basicImage == null) {
                if (o.basicImage != null) {
                    BasicImageImpl c = ImplFactory
                            .createBasicImageImpl();
                    c.setEqualTo(o.basicImage);
                    setBasicImage(c);
                }
            } else {
                if (o.basicImage == null) {
                    setBasicImage(null);
                } else {
                    this.basicImage.setEqualTo(o.basicImage);
                }
            }
            if (this.marqueurND == null) {
                if (o.marqueurND != null) {
                    MarqueurNDImpl c = ImplFactory
                            .createMarqueurNDImpl();
                    c.setEqualTo(o.marqueurND);
                    setMarqueurND(c);
                }
            } else {
                if (o.marqueurND == null) {
                    setMarqueurND(null);
                } else {
                    this.marqueurND.setEqualTo(o.marqueurND);
                }
            }
            if (this.curseur == null) {
                if (o.curseur != null) {
                    CurseurImpl c = ImplFactory.createCurseurImpl();
                    c.setEqualTo(o.curseur);
                    setCurseur(c);
                }
            } else {
                if (o.curseur == null) {
                    setCurseur(null);
                } else {
                    this.curseur.setEqualTo(o.curseur);
                }
            }
            if (this.gPointND == null) {
                if (o.gPointND != null) {
                    GPointNDImpl c = ImplFactory.createGPointNDImpl();
                    c.setEqualTo(o.gPointND);
                    setGPointND(c);
                }
            } else {
                if (o.gPointND == null) {
                    setGPointND(null);
                } else {
                    this.gPointND.setEqualTo(o.gPointND);
                }
            }
            if (this.gCurveND == null) {
                if (o.gCurveND != null) {
                    GCurveNDImpl c = ImplFactory.createGCurveNDImpl();
                    c.setEqualTo(o.gCurveND);
                    setGCurveND(c);
                }
            } else {
                if (o.gCurveND == null) {
                    setGCurveND(null);
                } else {
                    this.gCurveND.setEqualTo(o.gCurveND);
                }
            }
            if (this.gSurfaceND == null) {
                if (o.gSurfaceND != null) {
                    GSurfaceNDImpl c = ImplFactory.createGSurfaceNDImpl();
                    c.setEqualTo(o.gSurfaceND);
                    setGSurfaceND(c);
                }
            } else {
                if (o.gSurfaceND == null) {
                    setGSurfaceND(null);
                } else {
                    this.gSurfaceND.setEqualTo(o.gSurfaceND);
                }
            }
            if (this.gIntervalND == null) {
                if (o.gIntervalND != null) {
                    GIntervalNDImpl c = ImplFactory.createGIntervalNDImpl();
                    c.setEqualTo(o.gIntervalND);
                    setGIntervalND(c);
                }
            } else {
                if (o.gIntervalND == null) {
                    setGIntervalND(null);
                } else {
                    this.gIntervalND.setEqualTo(o.gIntervalND);
                }
            }
            // The names are copied through their setters, so a veto or an event can happen here
            // too; graphicBag is left untouched.
            this.setItemName(o.itemName);
            this.setLayerName(o.layerName);
            // dataChanged is copied last, so the target ends with the source's flag after every
            // setter above has fired its events.
            this.setDataChanged(o.isDataChanged());
        } catch (java.beans.PropertyVetoException pe) {
            // A veto stops the copy at that setter: properties handled before it keep their new
            // values, later ones keep their old ones, and the exception is reported but not
            // rethrown to the caller.
            new AppliError(pe).processException();
        }
    }

    /*****************************************************************************
     * Method: isEqualProperty(String propertyname)
     * 
     * @param String
     *            propertyname
     * @return
     *         <ul>
     *         <li>
     *         true if tested property must be taken into account when testing
     *         equality
     *         <li>
     *         false otherwise
     *         </ul>
     * 
     ****************************************************************************/
    public boolean isEqualProperty(String propertyname) {
        // Returns true for exactly the ten names that equals compares; any other name, null
        // included, gives false.
        if ("basicCurve".equals(propertyname)) return true;
        if ("basicImage".equals(propertyname)) return true;
        if ("marqueurND".equals(propertyname)) return true;
        if ("curseur".equals(propertyname)) return true;
        if ("gPointND".equals(propertyname)) return true;
        if ("gCurveND".equals(propertyname)) return true;
        if ("gSurfaceND".equals(propertyname)) return true;
        if ("gIntervalND".equals(propertyname)) return true;
        if ("itemName".equals(propertyname)) return true;
        if ("layerName".equals(propertyname)) return true;
        return false;
    }

    /*****************************************************************************
     * Has the information changed?
     * 
     * @return boolean
     ****************************************************************************/
    public boolean isDataChanged() {
        return dataChanged;
    }

    /*****************************************************************************
     * Has the information changed?
     * 
     * @return boolean
     ****************************************************************************/
    public boolean getDataChanged() {
        // Bean-style alias, so code looking for either getDataChanged or isDataChanged reads the
        // same flag.
        return isDataChanged();
    }

    /**
     * Sets the state the data (default to false)
     * 
     * @param boolean b: true if the data are changed
     */
    public void setDataChanged(boolean b) {
        // The old value is boxed before assignment so the event carries the value actually
        // replaced; this property has no veto step, so a listener cannot block it.
        Boolean oldb = Boolean.valueOf(dataChanged);
        dataChanged = b;
        // Like the other fire methods this one checks for a null support, as propertyChangeListeners
        // is null after deserialization because the field is transient.
        doFirePropertyChange("dataChanged", oldb,
                Boolean.valueOf(dataChanged));
    }

    /****************************************************************************
     * Method: releaseComponentEditor(Component c)
     * <p>
     * release (rub out, free resources whatever) a component editor for this
     * object.
     * 
     * @param component
     *            c
     * 
     ****************************************************************************/
    public void releaseComponentEditor(Component c) {

        // Without a support no editor was created through this object, so there is nothing to
        // release.
        if (this.componentEditorSupport != null) {
            componentEditorSupport.releaseComponentEditor(c);
        }
    }

    /****************************************************************************
     * Method: setDatasAvailable()
     * <p>
     * set the fields as data available
     * 
     * 
     * @throw AppliError
     * 
     ****************************************************************************/
    public void setDatasAvailable() throws AppliError {
        // The support is created on first use by this method or by getComponentEditor; later calls
        // reuse the same instance.
        if (this.componentEditorSupport == null) {
            this.componentEditorSupport = createEditorSupport();
        }
        componentEditorSupport.setItemAvailable(this, true);
    }

    /****************************************************************************
     * Method: revokeDatas()
     * <p>
     * set the fields as data not available
     * 
     * 
     * @throw AppliError
     * 
     ****************************************************************************/
    public void revokeDatas() throws AppliError {
        // Revoking before any support exists does nothing; the support is not created just to
        // revoke.
        if (this.componentEditorSupport == null) {
            return;
        }
        componentEditorSupport.revokeItems();
    }

    /****************************************************************************
     * Method: createEditorSupport()
     * <p>
     * create the editor support for this kind of class
     * 
     * @see GraphicDataItemConsumer#getComponentEditor()
     * @return DefaultGetComponentSupport
     * 
     ****************************************************************************/
    protected fr.ralbetor.ibviewer.DefaultGetComponentSupport createEditorSupport() {
        // Both lazy creation points call this factory, so a subclass can override it to supply its
        // own support.
        return new GraphicDataItemConsumerEditorSupport();
    }

    /****************************************************************************
     * Method: getComponentEditor()
     * <p>
     * create a component editor for this object, bound itself as editee.
     * 
     * @return Component
     * 
     ****************************************************************************/
    public Component getComponentEditor() {

        if (this.componentEditorSupport == null) {
            this.componentEditorSupport = createEditorSupport();
        }

        // The support receives this object as the editee on each call, while the single support
        // instance is reused across calls.
        return componentEditorSupport.getComponentEditor(this);
    }

    /*****************************************************************************
     * Method: isReleasableComponentEditor(Component)
     * 
     * @return
     *         <ul>
     *         <li>
     *         true if it is possible to release the given component editor
     *         <li>
     *         false otherwise
     *         </ul>
     * 
     ****************************************************************************/
    public boolean isReleasableComponentEditor(Component c) {
        // With no support, no editor came from this object, so any component is reported
        // releasable.
        if (this.componentEditorSupport == null) {
            return true;
        }

        return this.componentEditorSupport.isReleasableComponentEditor(c);
    }

    /*****************************************************************************
     * Method: isDatasAvailable()
     * 
     * @return
     *         <ul>
     *         <li>
     *         true if data are available for this editor
     *         <li>
     *         false otherwise
     *         </ul>
     * 
     ****************************************************************************/
    public boolean isDatasAvailable() {
        // Data are reported unavailable until setDatasAvailable or getComponentEditor has created
        // the support.
        if (this.componentEditorSupport == null) {
            return false;
        }

        return this.componentEditorSupport.isItemsAvailable();
    }

    /**
     * returns a convenient string for this mean of object
     *
     * @return the string
     */
    @Override
    public String toString() {
        // Example: the third instance constructed prints its class name followed by @3; a subclass
        // prints its own class name.
        return getClass().getName() + '@' + Integer.toString(this.idNum);
    }

    /**
     * Editor support tied to this class: its three hooks ignore dataSrc, getDataItemList returning
     * the outer item spec array, getEditor returning null and getObjDataProducerNames returning
     * the outer producer-name constant, which is null.
     */
    public static class GraphicDataItemConsumerEditorSupport extends
            DefaultGetComponentSupport {

        /****************************************************************************
         * Method: getDataItemList(Object)
         * <p>
         * returns the list of items the editor would have to register for
         * each item editable by this editor
         * 
         * @return ItemSpec[]
         * 
         ****************************************************************************/
        protected ItemSpec[] getDataItemList(Object dataSrc) {
            // Two entries, itemName and layerName, each typed as IbImmediateDataItem; the same
            // array instance is returned on every call.
            return GRAPHICDATAITEMCONSUMEReditorItemList;
        }

        /****************************************************************************
         * Method: getEditor(Object)
         * <p>
         * return the Editor for the given container
         * 
         * @return Component
         * 
         ****************************************************************************/
        protected Component getEditor(Object dataSrc) {
            return null;
        }

        /****************************************************************************
         * Method: getObjDataProducerNames(Object)
         * <p>
         * return the name Array for ObjDataProducer the editor would have to register for
         * each object the given editor edit
         * 
         * @return String[]
         * 
         ****************************************************************************/
        protected String[] getObjDataProducerNames(Object dataSrc) {
            return GRAPHICDATAITEMCONSUMERObjDataProducerNames;
        }
    }

}
