package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.ImmediateAccess;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

//=================================================================
// La classe IbJTreeConsumer
//
/**
 * IbJTreeConsumer associe une donne du bus InfoBus a un composant
 * JTree
 * <P>
 * <b>Function.</b>
 * Data has to be a TreeModel. It is then sets as the JTree model if not the same object yet
 */
// ================================================================

public class IbJTreeConsumer
    implements    IbDataItemConsumer
{
  static DresourceBundle res =
      DresourceBundle.getBundle(IbJTreeConsumer.class);

  protected transient ImmediateAccess
    dataItem;           // La dataItem associee au JTree

  protected transient JTree
    jtree;       // Le jTree associe a ce Consumer

  protected transient String
    itemName;

  //------------------------------------------------------
  // Constructeur IbJTreeConsumer
  //----------------------------------------------------
  public IbJTreeConsumer( JTree jtree)
  {
    this.jtree = jtree;
  }




  //---------------------------------------------------------
  // getDataflavors
  // ...en = Aucun DataFlavor n'est gere : renvoie null.
  //---------------------------------------------------------
  public DataFlavor[] getSupportedFlavors()
  {
      return null;
  }

  //-------------------------------------------------------------
  // getSupportedAccessInterface
  // ...en  L'interface d'acces aux donnees traitees est "ImmediateAccess"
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
  // Put the new data of the JTree (if not equal to what has been previously set).
  //----------------------------------------------------------
  public void dataItemValueChanged( Object dataItem,Object ev)
  {
    // The item must be an ImmediateAccess or null; other types throw ClassCastException here.
    this.dataItem = (ImmediateAccess)dataItem;

    // Get the new data
    Object newdata = null;
    if (this.dataItem != null)
    {
      newdata = this.dataItem.getValueAsObject();
    }

    // Adjusting the new data
    TreeModel newmodel = null;
    if (newdata != null)
    {
      if (newdata instanceof TreeModel)
      {
        newmodel = (TreeModel) newdata;
      }
      else
      {
        // Unsupported type: a warning is logged, and newmodel stays null.
        Trace.logWarn(res.getString("itemRecuNonTreeModel")
                                    +itemName);
        // !!! Eventually consider the other classes (superclass?)
      }
    }

    // Preparing the JTree
    // Update of the data have to be done only if necessary.

    if (jtree.getModel() != newmodel)
    {
      // Can install a null model when the item is missing or has the wrong type; that empties the
      // tree.
      jtree.setModel(newmodel);
      // Each newly installed model gets its first row selected, as long as the tree has rows.
      jtree.setSelectionRow(0);
    }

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
