package fr.ralbetor.palette.gradientpalette;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.palette.support.GradientSegment;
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
 * Segment de Gradient pour le créateur de paliers
 */

public class GradientSegmentXml extends GradientSegment
        implements fr.ralbetor.java.lang.DCloneable,
        DataChangedSupport,
        DPropertyChangeSupport,
        TreeNodeElement {

    public static final String DTD2JAVA_VERSION = "1.0";

    private double seuil2 = 1.;
    private double seuil1 = 0.;
    private Color color2 = Color.white;
    private Color color1 = Color.black;


    /**
     * Shared instance counter used only to number instances for toString; it is not synchronized.
     */
    private static int occNum = 0;
    private transient int idNum;

    public GradientSegmentXml() {
        // The range veto listener is added before the data listener, so values out of range are
        // refused before any change is recorded.
        idNum = ++occNum;
        // Contrôle automatique des plages de valeurs
        this.addVetoableChangeListener(new GradientSegmentXmlRangeVetoListener());
        // le DataChangedListener est ajouté en dernier
        DataChangedListener listener0 = new DataChangedListener();
        addPropertyChangeListener(listener0);
    }

    /**
     * The veto fires before the field is written, so a refused value leaves seuil2 unchanged and
     * sends no change event.
     */
    public void setSeuil2(double d) throws PropertyVetoException {
        double oldseuil2 = seuil2;
        Double oldseuil2Obj = new Double(oldseuil2);
        Double newseuil2Obj = new Double(d);
        vetoableChangeListeners.fireVetoableChange("seuil2", oldseuil2Obj, newseuil2Obj);
        seuil2 = d;
        this.doFirePropertyChange("seuil2", oldseuil2Obj, newseuil2Obj);
    }

    public double getSeuil2() {
        return seuil2;
    }

    /**
     * Allowed range is 0 to 1; the veto listener checks against it.
     */
    public DataRange getSeuil2DataRange() throws AppliError {
        return new DoubleRange("[0. 1.]");
    }

    /**
     * Same order as setSeuil2: veto first, then assign, then notify.
     */
    public void setSeuil1(double d) throws PropertyVetoException {
        double oldseuil1 = seuil1;
        Double oldseuil1Obj = new Double(oldseuil1);
        Double newseuil1Obj = new Double(d);
        vetoableChangeListeners.fireVetoableChange("seuil1", oldseuil1Obj, newseuil1Obj);
        seuil1 = d;
        this.doFirePropertyChange("seuil1", oldseuil1Obj, newseuil1Obj);
    }

    public double getSeuil1() {
        return seuil1;
    }

    public DataRange getSeuil1DataRange() throws AppliError {
        return new DoubleRange("[0. 1.]");
    }


    /**
     * Colours have no veto and may be null; equals handles null.
     */
    public void setColor2(Color c) {
        Color oldcolor2 = color2;
        color2 = c;
        this.doFirePropertyChange("color2", oldcolor2, c);
    }

    public Color getColor2() {
        return color2;
    }

    public void setColor1(Color c) {
        Color oldcolor1 = color1;
        color1 = c;
        this.doFirePropertyChange("color1", oldcolor1, c);
    }

    public Color getColor1() {
        return color1;
    }

    /**
     * @see java.beans.PropertyChangeSupport
     */
    protected transient PropertyChangeSupport propertyChangeListeners =
            new PropertyChangeSupport(this);

    /**
     * Add listener to property change
     *
     * @param listener PropertyChangeListener
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        // Transient support fields are null after deserialization, so every access checks for
        // null.
        if (propertyChangeListeners != null) {
            propertyChangeListeners.addPropertyChangeListener(listener);
        }
    }

    /**
     * Add listener to property change
     *
     * @param name the property pertain to
     * @param listener PropertyChangeListener
     */
    public synchronized void addPropertyChangeListener(String name,
                                                       PropertyChangeListener listener) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.addPropertyChangeListener(name, listener);
        }
    }

    /**
     * Remove listener to property change
     *
     * @param listener PropertyChangeListener
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener
            listener) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.removePropertyChangeListener(listener);
        }

    }

    /**
     * Remove listener to property change
     *
     * @param name the property pertain to
     * @param listener PropertyChangeListener
     */
    public synchronized void removePropertyChangeListener(String name,
            PropertyChangeListener listener) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.removePropertyChangeListener(name, listener);
        }
    }

    /**
     * Verification if there is a listener corresponding to property name
     *
     * @param name the property pertain to
     * @return true if there is a listener
     */
    public synchronized boolean hasListeners(String name) {
        if (propertyChangeListeners != null) {
            return propertyChangeListeners.hasListeners(name);
        }
        return false;
    }

    /**
     * Report a bound property update to any registered listeners.
     *
     * @param event The update PropertyChangeEvent
     */
    public void firePropertyChange(PropertyChangeEvent event) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(event);
        }
    }

    /**
     * Report a boolean bound property update to any registered listeners.
     *
     * @param propertyName the name of the property
     * @param oldValue old value of the property
     * @param newValue new value of the property
     */
    public void firePropertyChange(String propertyName,
                                   boolean oldValue,
                                   boolean newValue) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Report a integer bound property update to any registered listeners.
     *
     * @param propertyName the name of the property
     * @param oldValue old value of the property
     * @param newValue new value of the property
     */
    public void firePropertyChange(String propertyName,
                                   int oldValue,
                                   int newValue) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Report a object bound property update to any registered listeners.
     *
     * @param propertyName the name of the property
     * @param oldValue old value of the property
     * @param newValue new value of the property
     */
    public void firePropertyChange(String propertyName,
                                   Object oldValue,
                                   Object newValue) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * @see java.beans.VetoableChangeSupport
     */
    protected transient VetoableChangeSupport vetoableChangeListeners =
            new VetoableChangeSupport(this);

    /**
     * @see java.beans.VetoableChangeSupport
     */
    public synchronized void addVetoableChangeListener(VetoableChangeListener listener) {
        if (vetoableChangeListeners != null) {
            vetoableChangeListeners.addVetoableChangeListener(listener);
        }
    }

    /**
     * @see java.beans.VetoableChangeSupport
     */
    public synchronized void removeVetoableChangeListener(VetoableChangeListener listener) {
        if (vetoableChangeListeners != null) {
            vetoableChangeListeners.removeVetoableChangeListener(listener);
        }
    }

    /**
     * Report a integer bound property update to any registered listeners.
     *
     * @param propertyName the name of the property
     * @param oldValue old value of the property
     * @param newValue new value of the property
     */
    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
        // Wraps the primitives so that all notifications go through the Object form.
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }


    /**
     * Report a boolean bound property update to any registered listeners.
     *
     * @param propertyName the name of the property
     * @param oldValue old value of the property
     * @param newValue new value of the property
     */
    protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    /**
     * Report a object bound property update to any registered listeners.
     *
     * @param propertyName the name of the property
     * @param oldValue old value of the property
     * @param newValue new value of the property
     */
    protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Tree node linked to the element 1/1
     */
    private transient DefaultMutableTreeNode treeNode =
            new DefaultMutableTreeNode(this, false);

    /**
     * @return the treenode of the element.
     */
    public DefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }

    /**
     * Retourne le GradientSegmentXml le plus proche dans le chemin du noeud, en partant du noeud lui-même
     * @return le GradientSegmentXml trouvé, null sinon
     */
    public static GradientSegmentXml getGradientSegmentXml(TreeNodeElement te) {
        // Walks the user-object path from the node up to the root and returns the nearest
        // GradientSegmentXml, the element itself included.
        DefaultMutableTreeNode tn = te.getTreeNode();
        Object[] path = tn.getUserObjectPath();
        for (int i = (path.length - 1) ; i >= 0; i--) {
            if (path[i] instanceof GradientSegmentXml) {
                return (GradientSegmentXml) path[i];
            }
        }
        return null;
    }

    /**
     * Copie superficielle de l'objet
     * @return le GradientSegmentXml en copie
     */
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone gets its own listener supports and tree node, with the same
        // default listeners as a new instance, and keeps its idNum.
        try {
            GradientSegmentXml leclone = (GradientSegmentXml) super.clone();
            leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
            leclone.treeNode = new DefaultMutableTreeNode(leclone, false);
            leclone.addVetoableChangeListener(new GradientSegmentXmlRangeVetoListener());
            leclone.addPropertyChangeListener(new DataChangedListener());
            return leclone;
        } catch (java.lang.CloneNotSupportedException ce) {
            new AppliError(ce).processException();
            throw ce;
        }
    }

    /**
     * @see java.lang.Object#hashCode
     */
    public int hashCode() {
        // Always throws, so instances cannot serve as keys in hash-based collections even though
        // equals is defined.
        throw new RuntimeException("hashCode undefined !");
    }

    /**
     * @see java.lang.Object#equals
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ( (obj == null) || ! (obj instanceof GradientSegmentXml)) {
            return false;
        }
        // The superclass equals is only consulted when the superclass is itself DCloneable.
        if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(GradientSegmentXml.class.getSuperclass()))  {
            if (! super.equals(obj)) {
                return false;
            }
        }
        GradientSegmentXml o = (GradientSegmentXml) obj;
        // Doubles are compared with !=, so NaN is never equal and 0.0 equals -0.0.
        if (seuil2 != o.seuil2)  {
            return false;
        }
        if (seuil1 != o.seuil1)  {
            return false;
        }
        if (color2 == null) {
            if (o.color2 != null)  {
                return false;
            }
        } else if (! color2.equals(o.color2))  {
            return false;
        }
        if (color1 == null) {
            if (o.color1 != null)  {
                return false;
            }
        } else if (! color1.equals(o.color1))  {
            return false;
        }
        return true;
    }

    /**
     * Recopie tous les attributs de objclone dans this
     */
    public void setEqualTo(Object objclone) {
        // Goes through the setters so vetoes and events fire. A veto on seuil2 stops the copy, so
        // the later fields are not copied.
        try {
            GradientSegmentXml o = (GradientSegmentXml) objclone;
            setSeuil2(o.seuil2)    ;
            setSeuil1(o.seuil1)    ;
            setColor2(o.color2);
            setColor1(o.color1);
            setDataChanged(o.isDataChanged()) ;
        } catch (PropertyVetoException pe) {
            new AppliError(pe).processException();
        }
    }

    /**
     * @return true si la propriété fait partie des critères d'égalité
     */
    public boolean isEqualProperty(String propertyname) {
        // Must list exactly the fields compared in equals.
        if ("seuil2".equals(propertyname)) {
            return true;
        }
        if ("seuil1".equals(propertyname)) {
            return true;
        }
        if ("color2".equals(propertyname)) {
            return true;
        }
        if ("color1".equals(propertyname)) {
            return true;
        }
        return false;
    }

    /**
     * Indicateur de modification des données
     */
    private transient boolean dataChanged; // 1/2

    /**
     * @return dataChanged
     */
    public boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * @return dataChanged
     */
    public boolean getDataChanged() { // 2/2
        return isDataChanged();
    }

    /**
     * Positionne dataChanged et notifie les listeners
     */
     public void setDataChanged(boolean b) {
          // Unlike the other setters, this one uses propertyChangeListeners with no null check, so
          // it throws after deserialization.
          Boolean oldb = dataChanged;
          dataChanged = b;
          propertyChangeListeners.firePropertyChange("dataChanged", oldb, Boolean.valueOf(dataChanged));
     }

    /**
     * Return an id for trace identification
     */
    public String toString() {
        // idNum is transient, so a deserialized instance shows 0.
        return getClass().getName() + '@' + Integer.toString(idNum);
    }
}
