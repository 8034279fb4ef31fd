/*
 * Holds a palette's name, origin threshold and array of Plage ranges as a bean whose setters first
 * fire a vetoable change and only then assign and notify property listeners. The plages array is
 * mirrored as child nodes of this object's Swing tree node: addPlages and removePlages build a new
 * array and route it through setPlages, which re-syncs those children. The constructor and clone
 * both register a DataChangedListener and a PaletteDataVetoableChangeListener on fresh listener
 * supports. clone and setEqualTo copy the whole state, and the GUI editor support is created
 * lazily on first use.
 */
package fr.ralbetor.palette.palettedata;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjActionDescriptor;
import fr.ralbetor.application.objet.ObjDataProducer;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.application.objet.ObjTextDescriptor;
import fr.ralbetor.ibviewer.DefaultGetComponentSupport;
import fr.ralbetor.ibviewer.IbImmTableModelDataItem;
import fr.ralbetor.ibviewer.IbImmediateDataItem;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.swing.tree.TreeNodeSupport;
import fr.ralbetor.palette.gradientpalette.GradientpaletteFactory;
import fr.ralbetor.palette.gradientpalette.Plage;
import fr.ralbetor.palette.support.PaletteDataVetoableChangeListener;
import fr.ralbetor.palette.viewers.DefaultViewer;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

public class  PaletteData
       implements fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport, TreeNodeElement, ObjTextDescriptor, ObjEditor
                , ObjDataProducer, ObjActionDescriptor
{
  public final static String DTD2JAVA_VERSION = "1.0";
  public final static String TITRE = "Descripteur 1";
  public final static String TOOLTIP = "Descriptif a préciser";
  public final static String EDITORSUPPORT = "fr.ralbetor.ibviewer.DefaultGetComponentSupport";
  /**
   * Editor support that always returns the same two-item spec list, a new DefaultViewer on each
   * getEditor call, and the null producer-name array, whatever dataSrc is.
   */
  public static class PaletteDataEditorSupport
      extends DefaultGetComponentSupport
  {
    protected ItemSpec[] getDataItemList(Object dataSrc)
    {
      return PALETTEDATAeditorItemList;
    }
    protected Component getEditor(Object dataSrc)
    {
      return new DefaultViewer();
    }
    protected String[] getObjDataProducerNames(Object dataSrc)
    {
      return PALETTEDATAObjDataProducerNames;
    }
  }
  /**
   * Shared by every instance: pairs the property names "nom" and "tableModel" with the viewer item
   * class that edits each one.
   */
  protected final static DefaultGetComponentSupport.ItemSpec[] PALETTEDATAeditorItemList = {new DefaultGetComponentSupport.ItemSpec("nom",IbImmediateDataItem.class)
                                                         ,new DefaultGetComponentSupport.ItemSpec("tableModel",IbImmTableModelDataItem.class)    };
  /**
   * No data producer names are declared, so getObjDataProducerNames hands back null.
   */
  protected final static String[] PALETTEDATAObjDataProducerNames = null;

  private String nom;
  private double seuilOrigine;
  public static final String dataFileExtension = "xml";
  private Plage[] plages;
  /**
   * Static counter incremented by each constructor call and never decremented. It feeds idNum,
   * which is read only by toString.
   */
  private static int occNum = 0;
  private transient int idNum;
  /**
   * The supports, the tree node and the flag are transient, and clone replaces the supports and
   * node so a copy never shares them with the original.
   */
  protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
  protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
  private transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this,true);
  /**
   * Set through setDataChanged, which fires "dataChanged" directly on the support rather than
   * through doFirePropertyChange.
   */
  private transient boolean dataChanged;
  protected String titre   = TITRE;
  protected String toolTip = TOOLTIP;
  protected String editorSupport = EDITORSUPPORT;
  /**
   * Stays null until setDatasAvailable or getComponentEditor creates it. The other editor methods
   * treat null as "no editor yet".
   */
  protected DefaultGetComponentSupport componentEditorSupport;
  protected String actionDescriptor;



  public PaletteData() {
    super();
    // Pre-increment: the first instance gets 1, the second 2, and so on.
    idNum = ++occNum;
    DataChangedListener dataChangedListener = new DataChangedListener();
    addPropertyChangeListener(dataChangedListener); // pour positionner dataChanged
    PaletteDataVetoableChangeListener vetoableListener = new PaletteDataVetoableChangeListener();
    // The instanceof tests register the listener under whichever of the two listener interfaces
    // its class implements, possibly both.
    if(vetoableListener instanceof VetoableChangeListener) {
      addVetoableChangeListener(vetoableListener);
    }
    if (vetoableListener instanceof PropertyChangeListener) {
      addPropertyChangeListener((PropertyChangeListener)vetoableListener);
    }
  }

    /**
     * @param newNom
     * @throws PropertyVetoException
     */
    public void setNom(String newNom) throws PropertyVetoException {
        String oldnom = nom;
        // The veto runs before the assignment, so a PropertyVetoException leaves nom unchanged and
        // no property change is fired.
        vetoableChangeListeners.fireVetoableChange("nom",oldnom,newNom);
        nom = newNom;
        doFirePropertyChange("nom",oldnom,newNom);
    }

    /**
     * Get de la propriété nom
     */
    public String getNom() {
        return nom;
    }

    /**
     * @param seuil
     * @throws PropertyVetoException
     */
    public void setSeuilOrigine(double seuil) throws PropertyVetoException {
        double oldseuilOrigine = seuilOrigine;
        // Boxed once and the same objects are used for both events. The standard supports skip
        // firing when old and new are equal and non-null, so setting 2.0 over 2.0 raises no event.
        Object oldseuilOrigineObj = new Double(oldseuilOrigine);
        Object newseuilOrigineObj = new Double(seuil);
        vetoableChangeListeners.fireVetoableChange("seuilOrigine",oldseuilOrigineObj,newseuilOrigineObj);
        seuilOrigine = seuil;
        doFirePropertyChange("seuilOrigine",oldseuilOrigineObj,newseuilOrigineObj);
    }

    /**
     * Get de la propriété seuilOrigine
     */
    public double getSeuilOrigine() {
        return seuilOrigine;
    }

    /**
     * Get de la propriété dataFileExtension
     */
    public String getDataFileExtension() {
        return dataFileExtension;
    }

    /**
     * @param newPlages
     * @throws PropertyVetoException
     */
    public void setPlages(Plage[] newPlages) throws PropertyVetoException {
      Plage[] oldplages = plages;
      vetoableChangeListeners.fireVetoableChange("plages",oldplages,newPlages);
      // A faire avant de lancer la variable, car a besoin de l'ancien et du nouveau
      int nodeIndex = getInsertionIndex("plages",0);
      plages = newPlages;
      doFirePropertyChange("plages",oldplages,newPlages);
      int oldln=0, newln=0, nbNodes=0;
      if (oldplages != null) oldln = oldplages.length;
      if (newPlages != null) newln = newPlages.length;
      // Walks forward from 0 when the array grows or keeps its size, and backward from the last
      // old slot when it shrinks, so surplus nodes are removed from the end. Example: old length
      // 3, new length 1 gives nb=3, inc=-1, ii=2,1,0. Slots 2 and 1 pass an old node with a null
      // new node, and slot 0 passes both.
      int nb = Math.max(oldln,newln);
      int inc = oldln <= newln ? 1 : -1;
      int deb = inc > 0 ? 0 : nb-1;
      for (int ii=deb, count=0; count<nb; count++) {
        DefaultMutableTreeNode oldNode = null;
        if (oldplages != null && ii<oldln) oldNode = oldplages[ii].getTreeNode();
        DefaultMutableTreeNode newNode = null;
        if (newPlages != null && ii<newln) newNode = newPlages[ii].getTreeNode();
        // plages already holds the new array here, so the child position counts the non-null new
        // entries before ii. For {a,null,c} and ii=2 that gives 1.
        TreeNodeSupport.updateTree(getTreeNode(),oldNode,newNode,"plages",nodeIndex+getInsertionIndex("plages",ii));
        if (newNode != null) nbNodes++;
        ii=ii+inc;
      }
    }

    /**
     * Get de la propriété plages
     */
    public Plage[] getPlages() {
        return plages;
    }

    /**
     * @param plage
     * @param index
     * @throws PropertyVetoException
     */
    public void setPlagesAt(Plage plage,int index) throws PropertyVetoException {
      // Requires a non-null plages and an index within its bounds. Otherwise the array access
      // throws before any veto is fired.
      Plage oldplages = plages[index];
      vetoableChangeListeners.fireVetoableChange("plages",oldplages,plage);
      // A faire avant de lancer la variable, car a besoin de l'ancien et du nouveau
      int nodeIndex = getInsertionIndex("plages",index);
      plages[index] = plage;
      // The event carries the single old and new elements, not the arrays, under the same "plages"
      // name that setPlages uses for whole arrays.
      doFirePropertyChange("plages",oldplages,plage);
      DefaultMutableTreeNode oldNode = null;
      if (oldplages != null) oldNode = oldplages.getTreeNode();
      DefaultMutableTreeNode newNode = null;
      if (plage != null) newNode = plage.getTreeNode();
      TreeNodeSupport.updateTree(getTreeNode(),oldNode,newNode,"plages",nodeIndex);
    }

    /**
     * Ajoute une plage a la propriété plages
     */
    public void  addPlages(Plage plage) throws PropertyVetoException {
        // A one-element array lets the array overload do the copying, the vetoing and the tree
        // update.
        Plage[] ptab = {plage};
        addPlages(ptab);
    }

    /**
     * Nombre d'éléments de la propriété plages
     */
    public int getPlagesLength() {
      // A null array counts as length 0.
      int ln = 0;
      if (plages != null) ln = plages.length;
      return ln;
  }

    /**
     * @param added
     * @throws PropertyVetoException
     */
    public void addPlages(Plage[] added) throws PropertyVetoException {
        Plage[] oldplages = plages;
        int indxdeb = 0;
        Plage[] newplages;
        // The new entries go after the existing ones. With 2 old and 3 added, the result has
        // length 5 and the added entries sit at indices 2 to 4. added must not be null.
        if (oldplages != null) {
          indxdeb = oldplages.length;
          newplages = new Plage[indxdeb+added.length];
          System.arraycopy(oldplages,0,newplages,0,indxdeb);
          System.arraycopy(added,0,newplages,indxdeb,added.length);
        }
        else {
          newplages = new Plage[added.length];
          System.arraycopy(added,0,newplages,0,added.length);
        }
        // A freshly built array is passed, so listeners receive distinct old and new array
        // objects.
        setPlages(newplages);
    }

    /**
     * @param index
     */
    public Plage getPlages(int index) {
        // No null or range check: this throws like a plain array access.
        return plages[index];
    }

    /**
     * @param index
     * @throws PropertyVetoException
     */
    public void  removePlages(int index) throws AppliError, PropertyVetoException {
      Plage[] oldplages = plages;
      Plage[] newplages = null;
      if (oldplages != null) {
        // Only the upper bound is checked. The message shows a 1-based number, so index 4 reports
        // "n° 5".
        if (index >= oldplages.length) {
          throw new AppliError("l'élément n° "+ (index+1) + " n'existe pas");
        }
        // Removing the only element leaves newplages null rather than an empty array, and a null
        // plages also leads to setPlages(null). Example: length 4, index 1 copies slot 0 to 0 and
        // slots 2 to 3 into 1 to 2.
        if (oldplages.length > 1) {
          newplages = new Plage[oldplages.length - 1];
          if (index > 0) System.arraycopy(oldplages,0,newplages,0,index);
          if (index< oldplages.length -1) System.arraycopy(oldplages,index+1,newplages,index,oldplages.length-index-1);
        }
      }
      setPlages(newplages);
    }

    /**
     * Registration methods synchronize on this instance, while the fire methods below do not.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
      propertyChangeListeners.addPropertyChangeListener(l);
    }

  public synchronized  void addPropertyChangeListener(String propertyName,PropertyChangeListener l) {
    propertyChangeListeners.addPropertyChangeListener(propertyName,l);
    }

  public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListeners.removePropertyChangeListener(l);
    }

  public synchronized void removePropertyChangeListener(String propertyName,PropertyChangeListener l) {
    propertyChangeListeners.removePropertyChangeListener(propertyName,l);
    }

  public synchronized boolean hasListeners(String propertyName) {
    return propertyChangeListeners.hasListeners(propertyName);
    }

  public void firePropertyChange(PropertyChangeEvent evt) {
    propertyChangeListeners.firePropertyChange(evt);
    }

  public void firePropertyChange(String propertyName,boolean oldValue,boolean newValue) {
    propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
    }

  public void firePropertyChange(String propertyName,int oldValue,int newValue) {
    propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
    }

  public void firePropertyChange(String propertyName,Object oldValue,Object newValue) {
    propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
    }

  public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
    vetoableChangeListeners.addVetoableChangeListener(l);
    }

  public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
    vetoableChangeListeners.removeVetoableChangeListener(l);
    }

  /**
   * The int and boolean overloads box their values and delegate to the Object variant, so they
   * share its "titre" check.
   */
  protected void doFirePropertyChange(String propertyName,int oldValue,int newValue) {
    doFirePropertyChange(propertyName,new Integer(oldValue),new Integer(newValue));
    }

  protected void doFirePropertyChange(String propertyName,boolean oldValue,boolean newValue) {
    doFirePropertyChange(propertyName,Boolean.valueOf(oldValue),Boolean.valueOf(newValue));
    }

  protected void doFirePropertyChange(String propertyName,Object oldValue,Object newValue) {
    propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
    // Only a "titre" change refreshes the tree node's display. Other properties just notify
    // listeners.
    if ("titre".equals(propertyName)) {
      TreeNodeSupport.updateNode(getTreeNode());
    }
    }

  public DefaultMutableTreeNode getTreeNode()
  {
    return treeNode;
  }

  /**
   * Walks the user-object path from the element's own node up toward the root and returns the
   * nearest PaletteData, which may be the element itself. It returns null when none is found.
   */
  public static PaletteData getPaletteData(TreeNodeElement element)
  {
    DefaultMutableTreeNode tn = element.getTreeNode();
    Object[] path = tn.getUserObjectPath();
    for (int i=path.length-1; i>=0; i--)
    {
      if (path[i] instanceof PaletteData) return (PaletteData)path[i];
    }
    return null;
  }

  /**
   * For "plages" it counts the non-null entries before indexVar. For any other name it counts all
   * non-null entries, giving the position after the last plage node. With {a,null,b}: ("plages",2)
   * gives 1, and any other name gives 2.
   */
  protected int getInsertionIndex(String nomVar,int indexVar) {
    int index = 0;
    if (nomVar.equals("plages")) {
      if (plages != null) {
        for (int i=0; i < plages.length && i < indexVar; i++) {
          if (plages[i] != null) index++;
        }
      }
      return index;
    }
    if (plages != null) {
      for (int i=0; i < plages.length; i++) {
        if (plages[i] != null) index++;
      }
    }
    return index;
  }

    public Object clone() throws CloneNotSupportedException {
        try {
            // The shallow copy from super.clone shares idNum with the original. The listener
            // supports and the tree node are recreated, and plages is rebuilt as a deep copy.
            // A null element in the array would throw here.
            PaletteData leclone = (PaletteData)super.clone();
            leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
            leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
            leclone.treeNode = new DefaultMutableTreeNode(leclone,true);
            // The clone gets its own new listeners. The original's registered listeners are not
            // carried over.
            leclone.addPropertyChangeListener(new DataChangedListener());
            PaletteDataVetoableChangeListener vetoableListener = new PaletteDataVetoableChangeListener();
            if (vetoableListener instanceof VetoableChangeListener) {
              leclone.addVetoableChangeListener(vetoableListener);
            }
            if (vetoableListener instanceof PropertyChangeListener) {
              leclone.addPropertyChangeListener((PropertyChangeListener)vetoableListener);
            }
            if (plages != null) {
              leclone.plages = new Plage[plages.length];
              for (int i=0; i < plages.length; i++) {
                leclone.plages[i] = (Plage)plages[i].clone();
                // Every cloned element is non-null, so the raw index i matches the child position.
                TreeNodeSupport.updateTree(leclone.getTreeNode(),null,leclone.plages[i].getTreeNode(),"plages",i);
              }
            }
            return leclone;
        }
        catch(CloneNotSupportedException ce) {
            // The failure is reported through AppliError and then rethrown to the caller.
            new AppliError(ce).processException();
            throw ce;
        }
    }

    public int hashCode(){
        // Always throws, so instances cannot serve as keys in hash-based collections.
        throw new RuntimeException("hashCode undefined !");
    }

    public boolean equals(Object obj){
      if (this == obj) return true;
      if ((obj == null) || !(obj instanceof PaletteData)) return false;
      // The superclass is Object, which is not a DCloneable, so this clause is false and
      // super.equals is never consulted.
      if(fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(PaletteData.class.getSuperclass()) && !super.equals(obj)) return false;
 
    PaletteData o = (PaletteData)obj;
    // The arrays must both be null or have equal length, with each slot either null in both or
    // equal by Plage.equals.
    if (plages == null) {
      if (o.plages != null) return false;
    } else {
      if (o.plages == null) return false;
      if (plages.length != o.plages.length) return false;
      for (int i=0; i < plages.length; i++) {
        if (plages[i] == null) {
          if (o.plages[i] != null) return false;
        } else {
          if (!plages[i].equals(o.plages[i])) return false;
        }
      }
    }
      if (nom == null) {
        if (o.nom != null) return false;
      } else {
        if (!nom.equals(o.nom)) return false;
      }
      // Compared with ==, so NaN never matches itself and 0.0 matches -0.0.
      if (seuilOrigine != o.seuilOrigine) return false;
      return true;
    }


    /**
     * Affecte a l'instance courante la valeur du clone objclone
     * <BR>par copie les composants ou les classes filles du clone dans les composants de la classe courante ou ses classes filles effectuant une copie
     */
    public void setEqualTo(Object objclone) {
      // Copies through the setters, so vetoes, events and tree updates happen as for any edit.
      // Each plage is a fresh factory instance filled by setEqualTo rather than a shared
      // reference. dataChanged is copied last so the flag ends equal to the source's, whatever the
      // earlier setters triggered.
      try {
        PaletteData o = (PaletteData)objclone;
        if (o.plages == null) {
          setPlages(null);
        } else {
          Plage[] newO = new Plage[o.plages.length];
          for (int i=0; i < o.plages.length; i++) {
            Plage plage =  GradientpaletteFactory.createPlage();
            plage.setEqualTo(o.plages[i]);
            newO[i] = plage;
          }
          setPlages(newO);
        }
        setNom(o.nom);
        setSeuilOrigine(o.seuilOrigine);
        setDataChanged(o.isDataChanged());
      }
      catch(PropertyVetoException pe) {
        new AppliError(pe).processException();
      }
    }

    /**
     * Indique si la propriété propertyname est prise en compte dans la comparaison
     */
    public boolean isEqualProperty(String propertyname) {
      // dataFileExtension is listed even though it is a constant shared by all instances.
      if ("plages".equals(propertyname)) return true;
      if ("nom".equals(propertyname)) return true;
      if ("seuilOrigine".equals(propertyname)) return true;
      if ("dataFileExtension".equals(propertyname)) return true;
      return false;
    }

  public boolean isDataChanged() {
    return dataChanged;
    }

  public boolean getDataChanged() {
      return isDataChanged();
  }

  public void setDataChanged(boolean newDataChanged) {
    // The old value is autoboxed, and the event goes straight to the support, bypassing
    // doFirePropertyChange.
    Boolean oldb = dataChanged;
    dataChanged = newDataChanged;
    propertyChangeListeners.firePropertyChange("dataChanged",oldb,Boolean.valueOf(dataChanged));
    }

  public void setTitre(String newTitre) {
    titre = newTitre;
    }

  public void setTooltip(String newToolTip) {
    toolTip = newToolTip;
    }

  public void releaseComponentEditor(Component c) {
    if (componentEditorSupport != null) componentEditorSupport.releaseComponentEditor(c);
    }

  public void setDatasAvailable() throws AppliError {
    // Creates the support on first use. revokeDatas, by contrast, does nothing if it was never
    // created.
    if (componentEditorSupport == null) componentEditorSupport = createEditorSupport();
    componentEditorSupport.setItemAvailable(this,true);
    }

  public void revokeDatas() throws AppliError {
    if (componentEditorSupport == null) return;
    componentEditorSupport.revokeItems();
    }

  public String getTitre() {
        return titre;
    }

  public String getToolTip() {
        return toolTip;
    }

  /**
   * Subclasses can override this to supply a different editor support.
   */
  protected DefaultGetComponentSupport createEditorSupport() {
    return new PaletteDataEditorSupport();
    }

  public Component getComponentEditor() {
    if (componentEditorSupport == null) componentEditorSupport = createEditorSupport();
    return componentEditorSupport.getComponentEditor(this);
    }

  public boolean isReleasableComponentEditor(Component c)
  {
    // With no support yet, no editor was ever obtained through it, so release is allowed.
    if (componentEditorSupport == null) return true;
    return componentEditorSupport.isReleasableComponentEditor(c);
  }

  public boolean isDatasAvailable() {
    if (componentEditorSupport == null) return false;
    return componentEditorSupport.isItemsAvailable();
    }

  public DAbstractAction[] getActionsGenerales()
  {
    // Neither action list is provided: both getters return null.
    return null;
  }

  public DAbstractAction[] getActionsIhm()
  {
    return null;
  }

   public String toString() {
      // Uses the runtime class name, so a subclass prints its own name. The second instance
      // created prints "@2", and a clone prints the same number as its original.
      return getClass().getName()+'@'+Integer.toString(idNum);
   }

}
