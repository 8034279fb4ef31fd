package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.ImmediateAccess;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JTabbedPane;

//=================================================================
// La classe IbJTabbedPaneConsumer
//
/**
 * IbJTabbedPaneConsumer associe une donnee du bus InfoBus a
 * un composant d'edition JTabbedPane
 * <BR><B>Fonction.</B><BR>
 * La donnee publie doit etre de type DefaultSingleSelectionModel,
 * et permet de mettre en place un objet "SingleSelectionModel"
 * dans un JTabbedPane.
 *
 * @see IbJTabbedPane
 */
// ================================================================

public class IbJTabbedPaneConsumer
    implements    IbDataItemConsumer
{

  static DresourceBundle res =
      DresourceBundle.getBundle(IbJTabbedPaneConsumer.class);

  protected transient JTabbedPane
    tabbedPane;       // Le JTabbedPane associe a ce Consumer

  protected transient ImmediateAccess
    dataItem;           // La dataItem associee au JTabbedPane

  protected transient String
    itemName;

  /**
   * Per-instance fallback model, installed when the item gives no usable
   * DefaultSingleSelectionModel. The same instance is reused on every fallback, so reinstalling it
   * is a no-op.
   */
  protected DefaultSingleSelectionModel
    initialValue = new DefaultSingleSelectionModel();
  //------------------------------------------------------
  // Constructeur IbJTabbedPaneConsumer
  //----------------------------------------------------
  public IbJTabbedPaneConsumer(JTabbedPane tabbedPane)
  {
    this.tabbedPane = tabbedPane;
  }




  //---------------------------------------------------------
  // getDataflavors
  //
  //---------------------------------------------------------
  public DataFlavor[] getSupportedFlavors()
  {
    return null;
  }

  //-------------------------------------------------------------
  // getSupportedAccessInterface
  // donne l'interface voulu par le consumer
  //------------------------------------------------------------
  public Class getSupportedAccessInterface()
  {
    return ImmediateAccess.class;
  }

//-------------------------------------------------------------
// getDataItem
//
//------------------------------------------------------------
  public Object getDataItem()
  {
    return dataItem;
  }
  //----------------------------------------------------------
  // dataItemValueChanged
  //
  // Mise en place de l'objet de gestion des onglets du JTabbedPane
  //----------------------------------------------------------
  public void dataItemValueChanged( Object dataItem,Object ev)
  {
    // The item must be an ImmediateAccess or null; other types throw ClassCastException before
    // anything changes.
    this.dataItem = (ImmediateAccess)dataItem;

    // Recuperation de la nouvelle donnee, et edition des cas d'erreur.
    Object newdata = null;
    if (this.dataItem != null)
    {
      newdata = this.dataItem.getValueAsObject();

    }

    // Recuperation de l'objet gestionnaire des onglets.
    //
    DefaultSingleSelectionModel newModel = null;
    if (newdata != null)
    {
        if (newdata instanceof DefaultSingleSelectionModel)
        {
          newModel = (DefaultSingleSelectionModel)newdata;
        }
        else
        {
          // The value is neither null nor a DefaultSingleSelectionModel: a warning is logged, and
          // the fallback model is used below.
          Trace.logWarn(res.getString("itemRecuNonDefSnglSlectModel")+itemName);
          // !!! Eventuellement, il faut aussi
          // analyser l'autre type de classe

        }
    }
    // Both an absent value and a wrong type fall back to initialValue, so the pane never receives
    // a null model.
    if (newModel == null )
      newModel = initialValue;
    // Pre-remplissage des informations.
    if (tabbedPane.getModel() !=  newModel)
       tabbedPane.setModel(newModel);

  }

  //-------------------------------------------------------
  // dataItemSetValue
  // ...en = Non supporte : se contente de tracer un avertissement.
  //-------------------------------------------------------
  protected void dataItemSetValue(String presentationStr)
  {
    Trace.logWarn(res.getString("dataItemSetValueNonSupporte")+itemName);
  }


  //-----------------------------------------------------
  //  getDataItemStringValue
  //    ...en = Recupere la valeur en format string de l'item
  //-----------------------------------------------------
  protected String getDataItemStringValue()
  {
    String value = null;
    if (dataItem != null)
    {
      try
      {
        // The presentation string is preferred. When the item does not support it, the method
        // falls back to the raw string value.
        value = dataItem.getPresentationString(null);
      }
      catch(javax.infobus.UnsupportedOperationException ue)
      {
         value = dataItem.getValueAsString();
      }
    }

    return value;
  }

}
