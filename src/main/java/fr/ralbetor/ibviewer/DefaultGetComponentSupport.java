/*
 * Connects one data source object to InfoBus data items and keeps Swing editors in step with them.
 * setItemAvailable builds an IbDataProducer with one IbImmediateDataItem per ItemSpec from
 * getDataItemList, starts it and activates any ObjDataProducer properties of the source.
 * getComponentEditor then snapshots the item values and plugs the editor tree through an
 * IbSwingPlugger, stored per component in swpluggers. Item change events compare current values
 * with the snapshot and enable the cancel and validate actions, which restore the values or take a
 * new snapshot. releaseComponentEditor unplugs a component; once no plugger remains and
 * keepAvailable is false, it revokes the items and producers.
 */
package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.objet.ObjActionDescriptor;
import fr.ralbetor.application.objet.ObjDataProducer;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.beans.PropertyUtil;
import fr.ralbetor.java.lang.DCloneable;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DAbstractAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemRevokedEvent;
import javax.infobus.DataItemValueChangedEvent;
import javax.infobus.InfoBusMembershipException;
import javax.infobus.RowsetCursorMovedEvent;

/**
 * This class provides default support for composite editor component by plugging
 * automatically contained components to InformationBus
 * data items in order to provide read/write access to the presented data source (dataSrc).
 *
 * Subclass must implement getDataItemList() from which the default
 * createDataProducer() implementation is based.
 */
public abstract class DefaultGetComponentSupport
  implements DataItemChangeListener, ObjActionDescriptor {
  static DresourceBundle res = DresourceBundle.getBundle(DefaultGetComponentSupport.class) ;

  protected Object dataSrc ;
  protected IbDataProducer ibdataprod ;
  protected Hashtable swpluggers ;
  /**
   * When true, releasing the last editor leaves the data items in place; revokeItems and a switch
   * to another source reset it to false.
   */
  private boolean keepAvailable ;
  protected String infobusName ;
  protected String infobusFullPath ;
  protected ItemSpec[] dataItemList ;
  /**
   * Snapshot of item values in producer enumeration order, with null for read-only items; null
   * means no snapshot yet or session-managed mode.
   */
  protected Vector savedValues ;
  /**
   * Per-item change flags, aligned by index with savedValues.
   */
  protected boolean[] datasChanged ;
  /**
   * In session-managed mode no snapshot is taken and change detection is delegated to each
   * IbSwingPlugger.
   */
  protected boolean sessionManaged ;
  /**
   * Set while restoreDatas writes values back, to block re-entry and to refuse releasing an editor
   * meanwhile.
   */
  protected boolean saveInProgress ;

  /**
   * Positions of the cancel and validate actions in the array returned by getActionsGenerales.
   */
  public static final int ACTION_INDX_Annuler = 0 ;
  public static final int ACTION_INDX_Valider = 1 ;

  private EditorAnnuler editorAnnuler = new EditorAnnuler(this) ;
  private EditorValider editorValider = new EditorValider(this) ;
  private DAbstractAction[] supportActionList = new DAbstractAction[] {editorAnnuler, editorValider} ;

  private PropertyChangeListener objProdListener ;

  /**
   * Pairs a composite property name with the IbImmediateDataItem class that createDataProducer
   * instantiates reflectively for it, so that class needs an accessible no-argument constructor.
   */
  public static class ItemSpec {
      public String propertyNameComposite ;
      public Class dataItemClass ;
      public ItemSpec (String propertyNameComposite, Class dataItemClass) {
  	this.propertyNameComposite = propertyNameComposite ;
  	this.dataItemClass = dataItemClass ;
      }
  }

  public DefaultGetComponentSupport() { super() ; }

  public DefaultGetComponentSupport(boolean sessionManaged) {
    super() ;
    this.sessionManaged = sessionManaged ;
  }

  /**
   * Binds to newDataSrc while keeping the current keepAvailable, then builds the editor; on
   * failure it reports the error, unplugs every editor, revokes the items while ignoring a second
   * failure, and returns null.
   */
  public Component getComponentEditor(Object newDataSrc)
  {
    try {
      setItemAvailable(newDataSrc, keepAvailable) ;
      return getComponentEditor() ;
    }
    catch (AppliError ae) {
      ae.processException() ;
      releaseComponentEditor(null) ;
      try {revokeItems() ;} catch (AppliError re) {}
      return null ;
    }
  }

  public void setItemAvailable(Object newDataSrc)
    throws AppliError {
    setItemAvailable(newDataSrc, true) ;
  }

  public void setItemAvailable(Object newDataSrc, boolean keepAvailable)
    throws AppliError {
    // Switching to a different source without a prior release logs a warning, clears keepAvailable
    // so the release revokes everything, and unplugs all editors.
    if (dataSrc!=null && dataSrc!=newDataSrc) {
      Trace.logWarn(res.getString("getComponentEditoretEtReleaseNonfait")+dataSrc) ;
      this.keepAvailable = false ;
      releaseComponentEditor(null) ; // sans report exception
      dataSrc = null ;
    }
    // The producer is rebuilt only when the source changes or none exists, so repeated calls with
    // the same source just update keepAvailable; a null source returns early and leaves
    // keepAvailable untouched.
    if (dataSrc!=newDataSrc || ibdataprod==null) {
      this.dataSrc = newDataSrc ;
      if (dataSrc == null) return ;

      // mise à jour contexte auto pour interprétations InfobusMacros
      IbDataItem.pushMacrosDefs(getMacrosDefs()) ;
      // The push above is paired with popMacrosDefs in finally, so the previous macro context
      // comes back even when producer creation fails.
      try {
  // ouvrir interface infobus d'accès aux données
  infobusName = getInfobusName() ;
  // Example: with bus name DeliBus and a source whose toString is X, the path is
  // infobus:/DeliBus/X, the prefix of every item name built by createDataProducer.
  infobusFullPath = "infobus:/"+infobusName+"/"+dataSrc.toString() ;

  // createDataProducer reads infobusName and infobusFullPath, so both must be set first.
  createDataProducer() ;
  ibdataprod.start() ;

	// activer les DataProducers qui ne sont pas des DataItems
	String[] prodNames = getObjDataProducerNames(dataSrc) ;
	// Each named property holds either one ObjDataProducer or an array of them.
	if (prodNames != null) {
	  // Only a DPropertyChangeSupport source gets a listener, so that replacing a producer
	  // property later revokes the old producers and activates the new ones.
	  if (dataSrc instanceof DPropertyChangeSupport) {
	    objProdListener = new ObjDataProducerChangeListener() ;
	  }
	  else objProdListener = null ;
	  PropertyUtil pu = new PropertyUtil() ;
	  for (int i=0 ; i<prodNames.length ; i++) {
	    pu.setDataSrc(dataSrc) ;
	    pu.setPropertyName(prodNames[i]) ;
	    try {
	      setObjDataProducerAvailable(pu.getValue()) ;
	    }
	    catch (AppliException ae) {
	      throw new AppliError(ae) ;
	    }

            if (objProdListener != null) {
              DPropertyChangeSupport su = (DPropertyChangeSupport)dataSrc ;
              su.addPropertyChangeListener(prodNames[i], objProdListener) ;
            }
	  }
	}
      }
      finally {
  // restaurer contexte auto précédent pour interprétations InfobusMacros
  IbDataItem.popMacrosDefs() ;
      }
    }
    // Records the caller's choice only after a successful bind.
    this.keepAvailable = keepAvailable ;
  }

  public void revokeItems()
    throws AppliError {
    // Drops the producer and resets the snapshot, change flags and keepAvailable, but keeps
    // dataSrc, whose producer properties are revoked next; because ibdataprod becomes null, a
    // later setItemAvailable with the same source rebuilds.
    destroyDataProducer() ;
    savedValues = null ;
    datasChanged = null ;
    keepAvailable = false ;

    // desactiver les DataProducers qui ne sont pas des DataItems
    String[] prodNames = getObjDataProducerNames(dataSrc) ;
    if (prodNames != null) {
      PropertyUtil pu = new PropertyUtil() ;
      for (int i=0 ; i<prodNames.length ; i++) {
	pu.setDataSrc(dataSrc) ;
	pu.setPropertyName(prodNames[i]) ;
	try {
	  revokeDataProducer(pu.getValue()) ;
	}
	catch (AppliException ae) {
	  throw new AppliError(ae) ;
	}

        // objProdListener comes from the last setItemAvailable and is non-null only for a
        // DPropertyChangeSupport source.
        if (objProdListener != null) {
          DPropertyChangeSupport su = (DPropertyChangeSupport)dataSrc ;
          su.removePropertyChangeListener(prodNames[i], objProdListener) ;
        }
      }
    }
  }

  /**
  * Obtention du comp chargé de représenter et éditer dataSrc.
  * ATTENTION: les DataItems doivent avoir été créés au préalable (setItemAvailable)
  * cf. getDataItemList()
  */
  public Component getComponentEditor()
    throws AppliError {
    // When getEditor returns null, nothing is snapshotted or plugged; the snapshot is taken only
    // for the first editor, so later editors share it.
    Component c = getEditor(dataSrc) ;
    if (c != null) {
      if (savedValues == null) saveDatas() ;
      // plug container
      plugContainer(c) ;
    }
    return c ;
  }

  public void addDataItem(IbDataItem item)
    throws AppliError {
    if (ibdataprod != null) ibdataprod.addDataItem(item) ;
  }

  /**
   * Refuses only during a restore, or for the sole plugged editor while changes are pending; an
   * unknown component, or one of several editors, can be released.
   */
  public boolean isReleasableComponentEditor(Component c) {
    if (saveInProgress) return false ;
    if (swpluggers == null) return true ;
    if (swpluggers.get(c) == null) return true ;
    if (swpluggers.size() > 1) return true ;
    if (!isDatasChanged()) return true ;
    return false ;
  }

  /**
   * A null component unplugs every editor; errors are reported here, not thrown.
   */
  public void releaseComponentEditor(Component c) {
    try {
      unplugContainer(c) ;
      // unplugContainer sets swpluggers to null once it is empty, so non-null means other editors
      // still use the items.
      if (swpluggers != null) return ; // ressources encore utilisées par ailleurs
      if (!keepAvailable) revokeItems() ;
    }
    catch (AppliError ne) {
      ne.processException() ;
    }
  }

  protected abstract ItemSpec[] getDataItemList(Object dataSrc) ;

  protected String[] getObjDataProducerNames(Object dataSrc) {
    return null ;
  }

  protected abstract Component getEditor(Object dataSrc) ;

  protected String getInfobusName() { return "DeliBus" ; }

  /**
   * Position of the first item with this base property name in producer enumeration order, the
   * index used in savedValues and datasChanged; -1 when absent or when no producer exists.
   */
  protected int getItemIndx(String propertyName) {
    if (ibdataprod == null) return -1 ;
    int i = 0 ;
    for (Enumeration e=ibdataprod.getItems() ; e.hasMoreElements() ; ) {
      IbImmediateDataItem item = (IbImmediateDataItem)e.nextElement() ;
      if (item.getPropertyName().equals(propertyName)) return i ;
      i ++ ;
    }
    return -1 ;
  }

  /**
   * Destroys any previous producer first; each new item gets the base property name, a full name
   * under infobusFullPath, the source and this as change listener. Reflection and membership
   * failures become AppliError.
   */
  protected void createDataProducer()
    throws AppliError {
    try {
      if (ibdataprod != null) destroyDataProducer() ;
      ibdataprod = new IbDataProducer() ;
      ibdataprod.setInfoBusName(infobusName) ;

      dataItemList = getDataItemList(dataSrc) ;
      for (int i=0 ; i<dataItemList.length ; i++) {
        IbImmediateDataItem item = (IbImmediateDataItem)dataItemList[i].dataItemClass.newInstance() ;
	String propertyName = dataItemList[i].propertyNameComposite ;
	item.setPropertyName(IbDataItem.getBaseName(propertyName)) ;
        item.setDataItemName(infobusFullPath, propertyName) ;
        item.setDataSrc(dataSrc) ;
        item.addDataItemChangeListener(this) ;
        ibdataprod.addDataItem(item) ;
      }
    }
    catch (InfoBusMembershipException ie) {
      throw new AppliError(ie) ;
    }
    catch (IllegalAccessException e) {
      throw new AppliError(e) ;
    }
    catch (InstantiationException xe) {
      throw new AppliError(xe) ;
    }
  }

  public boolean isItemsAvailable() {
    if (ibdataprod != null) return true ;
    return false ;
  }

  /**
   * Stops the producer and detaches each item from this listener and from the source before
   * dropping it.
   */
  protected void destroyDataProducer()
    throws AppliError {
    if (ibdataprod == null) return ;
    ibdataprod.stop() ;
    for (Enumeration e=ibdataprod.getItems() ; e.hasMoreElements() ; ) {
        IbImmediateDataItem item = (IbImmediateDataItem)e.nextElement() ;
        item.removeDataItemChangeListener(this) ;
        item.setDataSrc(null) ;
    }
    ibdataprod = null ;
    dataItemList = null ;
  }

  protected Hashtable getMacrosDefs() {
      return null ;
  }

  /**
   * Resets the existing flags in place, or sizes a new array to the snapshot; with a null snapshot
   * the flags are left as they are. Both actions are disabled because nothing differs yet.
   */
  protected void saveDatas() {
    savedValues = getItemValues() ;
    if (savedValues != null) {
        if (datasChanged != null) {
            for (int i=0 ; i<datasChanged.length ; i++)
                datasChanged[i] = false ;
        }
        else datasChanged = new boolean[savedValues.size()] ;
    }
    editorAnnuler.setEnabled(false) ;
    editorValider.setEnabled(false) ;
  }

  protected void restoreDatas()
    {
    try {
    // With no snapshot, which includes session-managed mode, there is nothing to restore.
    if (savedValues == null) return ;
    if (!saveInProgress) {
      saveInProgress = true ;
      int i = 0 ;
      // Index i follows the producer enumeration order that getItemValues used, so each item gets
      // its own saved value; read-only items keep their value but still have their flag cleared.
      for (Enumeration e=ibdataprod.getItems() ; e.hasMoreElements() ; ) {
	IbImmediateDataItem item = (IbImmediateDataItem)e.nextElement() ;
	if (!item.isReadOnly()) {
	  // Cloneable items are restored in place through setEqualTo on the current object; the others
	  // get their saved string back.
	  if (item instanceof IbDataItemSrcCloneable) {
	      DCloneable valcour = (DCloneable)item.getValueAsObject() ;
	      valcour.setEqualTo(savedValues.elementAt(i)) ;
	  }
	  else item.setPresentationString((String)savedValues.elementAt(i), null) ;
	}
	datasChanged[i++] = false ;
      }
    }
    } catch (Exception e) { new AppliError(e).processException() ; }
    finally { saveInProgress = false ; }
    }

  /**
   * Outside session mode the answer comes from the flags, false when none exist; in session mode
   * every plugger is asked.
   */
  public boolean isDatasChanged() {
    if (!sessionManaged) {
	if (datasChanged == null) return false ;
	for (int i=0 ; i<datasChanged.length ; i++) {
	    if (datasChanged[i]) return true ;
	}
	return false ;
    }
      // dans le cas sessionManaged, on a plusieurs IbSwingPlugger, on doit regarder si au moins
      // un a changé !
    if (swpluggers == null) return false ;
    for (Enumeration e=swpluggers.elements() ; e.hasMoreElements() ; ) {
	IbSwingPlugger ibswingPlugger = (IbSwingPlugger)e.nextElement() ;
	if (ibswingPlugger.isItemValuesChanged()) return true ;
    }
    return false ;
  }

  /**
   * Takes the current values as the new snapshot, clears the flags and disables both actions; it
   * indexes datasChanged, so a snapshot must already have been taken.
   */
  public void validateData() {
    savedValues = getItemValues() ;
    for (int i=0 ; i<datasChanged.length ; i++)
      datasChanged[i] = false ;
    editorAnnuler.setEnabled(false) ;
    editorValider.setEnabled(false) ;
  }

  /**
   * For cloneable items the snapshot holds a clone, or null when the value is null or refuses
   * cloning; other items give their string value. It returns null in session mode or when there
   * are no items.
   */
  protected Vector getItemValues() {
    if (sessionManaged) return null ;
    Vector values = new Vector(dataItemList.length) ;
    for (Enumeration e=ibdataprod.getItems() ; e.hasMoreElements() ; ) {
      IbImmediateDataItem item = (IbImmediateDataItem)e.nextElement() ;
      if (item.isReadOnly()) {
	values.addElement(null) ; // pour garder même indices
	continue ;
      }
      if (item instanceof IbDataItemSrcCloneable) {
	  DCloneable valcour = (DCloneable)item.getValueAsObject() ;
	  Object leclone = null ;
	  try {
	      if (valcour != null) leclone = valcour.clone() ;
	  } catch (CloneNotSupportedException cn) { leclone = null ; }
	  values.addElement(leclone) ;
      }
      else values.addElement(item.getValueAsString()) ;
    }
    if (values.size() == 0) values = null ;
    return values ;
  }

  /**
   * Matches on the base name of each full item name; when nothing matches it returns the item
   * count, e.g. 3 for a producer with three items.
   */
  protected int getItemValuesIndex(String itemBaseName) {
    int i = 0 ;
    for (Enumeration e=ibdataprod.getItems() ; e.hasMoreElements() ; ) {
      IbImmediateDataItem item = (IbImmediateDataItem)e.nextElement() ;
      if (itemBaseName.equals(IbDataItem.getBaseName(item.getDataItemName()))) return i ;
      i++ ;
    }
    return i ;
  }

  public void dataItemAdded(DataItemAddedEvent event) {
  }

  public void dataItemDeleted(DataItemDeletedEvent event) {}

  /**
   * Plugging must follow setItemAvailable, because plugAll uses infobusName and infobusFullPath.
   * The tree is collected by RecursiveIbComponentTreeTraversal, and the plugger is registered only
   * after plugging succeeds.
   */
  public void plugContainer(Component c)
    throws AppliError {
    if (swpluggers!=null && swpluggers.get(c) != null) return ; // on le gère déjà !

    // activer toute la hiérarchie graphique pour l'Infobus
    IbSwingPlugger ibswingPlugger = new IbSwingPlugger() ;
    ibswingPlugger.setSessionManaged(sessionManaged) ;
    // Every plugger gets the same cancel and validate actions.
    ibswingPlugger.setActionList(getActionsGenerales()) ;

    // mise à jour contexte auto pour interprétations InfobusMacros
    IbDataItem.pushMacrosDefs(getMacrosDefs()) ;
    try {
	RecursiveIbComponentTreeTraversal trav = new RecursiveIbComponentTreeTraversal(ibswingPlugger) ;
	trav.traverse(c) ;

      ibswingPlugger.plugAll(infobusName, infobusFullPath) ;
    }
    finally {
      // restaurer contexte auto précédent pour interprétations InfobusMacros
      IbDataItem.popMacrosDefs() ;
    }

    // Created lazily; a null table stands for no plugged editor.
    if (swpluggers == null) swpluggers = new Hashtable(10, (float)0.75) ;
    swpluggers.put(c, ibswingPlugger) ;
  }

  public void unplugContainer(Component c) {
    if (c==null) {unplugAll() ; return ;}
    if (swpluggers == null) return ;
    // Unplugs only the plugger registered for this component and drops the table once it is empty.
    IbSwingPlugger ibswingPlugger = (IbSwingPlugger)swpluggers.remove(c) ;
    if (ibswingPlugger != null) ibswingPlugger.unplugAll() ;
    if (swpluggers!=null && swpluggers.isEmpty()) swpluggers = null ;
  }

  public void unplugAll() {
    if (swpluggers == null) return ;
    // dezactiver toute la hiérarchie graphique pour l'Infobus
    for (Enumeration e=swpluggers.elements() ; e.hasMoreElements() ; ) {
      IbSwingPlugger ibswingPlugger = (IbSwingPlugger)e.nextElement();
      ibswingPlugger.unplugAll() ;
    }
    swpluggers = null ;
    // Besides the pluggers, each general action also has unplugAll called on it.
    DAbstractAction[] actionList = getActionsGenerales() ;
    for (int i=0 ; i<actionList.length ; i++)
	actionList[i].unplugAll() ;
  }

  /**
   * Ignored until a snapshot exists. For a writable item, the current value is compared with the
   * saved one at its index, as an object for cloneable items and as a string otherwise.
   */
  public void dataItemValueChanged(DataItemValueChangedEvent event) {
    if (savedValues == null) return ;
    IbImmediateDataItem item = (IbImmediateDataItem)event.getSource() ;
    if (item.isReadOnly()) return ;
    int itemIndx = getItemIndx(item.getPropertyName()) ;
    // An item whose property is not found is reported with the source class name and otherwise
    // ignored.
    if (itemIndx < 0) {
      new AppliError(res.getString("proprieteInconnue")+item.getPropertyName()+
      res.getString("source")+dataSrc.getClass().getName()).processException() ;
      return ;
    }
    Object valCour = null ;
    if (item instanceof IbDataItemSrcCloneable) valCour = item.getValueAsObject() ;
    else valCour = item.getValueAsString() ;
    // Example: saved "12" and the user types "13", so the flag is set and both actions are
    // enabled; typing "12" again clears it, and the actions are disabled if no other change
    // remains.
    datasChanged[itemIndx] = !valCour.equals(savedValues.elementAt(itemIndx)) ;
    boolean dataChanged = isDatasChanged() ;
    editorAnnuler.setEnabled(dataChanged) ;
    editorValider.setEnabled(dataChanged) ;
  }

  public void dataItemRevoked(DataItemRevokedEvent event) {}

  public void rowsetCursorMoved(RowsetCursorMovedEvent event) {}

  /**
   * Returns its argument unchanged.
   */
  public Object getDataSrc(Object dataSrc) {
      return dataSrc ;
  }

  /**
   * The same array on each call, so the enabled state is shared by all plugged editors.
   */
  public DAbstractAction[] getActionsGenerales() { return supportActionList ; }

  public DAbstractAction[] getActionsIhm() { return getActionsGenerales() ; }

  /**
   * Cancel action, disabled at creation, that writes the snapshot back through restoreDatas.
   */
  protected static class EditorAnnuler extends DAbstractAction {
    final DefaultGetComponentSupport owner ;

    EditorAnnuler(DefaultGetComponentSupport owner) {
      super(res.getString("Annuler")) ;
      this.owner = owner ;
      setEnabled(false) ;
    }

    protected void doActionPerformed(ActionEvent event) {
      owner.restoreDatas() ;
    }
  }
  /**
   * Validate action, disabled at creation, that takes the current values as the new snapshot.
   */
  protected static class EditorValider extends DAbstractAction {
    final DefaultGetComponentSupport owner ;
    EditorValider(DefaultGetComponentSupport owner) {
      super(res.getString("Valider")) ;
      this.owner = owner ;
      setEnabled(false) ;
    }

    protected void doActionPerformed(ActionEvent event) {
      owner.validateData() ;
    }
  }

  /**
   * Registered per producer property name; when the property is replaced, it revokes the old
   * producers and activates the new ones, reporting errors instead of throwing them.
   */
  private class ObjDataProducerChangeListener
    implements PropertyChangeListener {

    ObjDataProducerChangeListener() {
      super() ;
    }

    public void propertyChange(PropertyChangeEvent evt) {
      try {
        revokeDataProducer(evt.getOldValue()) ;
        setObjDataProducerAvailable(evt.getNewValue()) ;
      }
      catch (AppliError ae) {
        ae.processException() ;
      }
    }
  }

  /**
   * Accepts one ObjDataProducer or an array of them; null is ignored.
   */
  private void setObjDataProducerAvailable(Object target)
    throws AppliError {
    if (target == null) return ;

    if (target.getClass().isArray()) {
      int dim = Array.getLength(target) ;
      for (int j=0 ; j<dim ; j++) {
        ObjDataProducer p = (ObjDataProducer)Array.get(target, j) ;
        p.setDatasAvailable() ;
      }
      return ;
    }

    // else
    ObjDataProducer p = (ObjDataProducer)target ;
    p.setDatasAvailable() ;
  }

  private void revokeDataProducer(Object target)
    throws AppliError {
    if (target == null) return ;

    // Null elements of an array are skipped.
    if (target.getClass().isArray()) {
      int dim = Array.getLength(target) ;
      for (int j=0 ; j<dim ; j++) {
        ObjDataProducer p = (ObjDataProducer)Array.get(target, j) ;
        if (p!=null) p.revokeDatas() ;
      }
      return ;
    }
    // else
    ObjDataProducer p = (ObjDataProducer)target ;
    p.revokeDatas() ;
  }
}
