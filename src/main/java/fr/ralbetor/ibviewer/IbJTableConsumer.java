package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DJTable;
import fr.ralbetor.javax.swing.treetable.AbstractTreeTableModel;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.DataItem;
import javax.infobus.DataItemChangeEvent;
import javax.infobus.ImmediateAccess;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

//=================================================================
// La classe IbJTableConsumer
//
/**
 * IbJTableConsumer associe une donnee du bus InfoBus a
 * un composant d'edition JTable
 * <BR>
 * <B>Fonction.</B><BR>
 * <UL><LI> La donnee publie doit etre de type :<BR>
 *  soit <B>TableModel</B></LI>
 *  <LI>soit <B>AbstractTreeTableModel</B>.</LI></UL>
 *  <BR>
 * et permet de mettre en place le modele de donnees
 * d'un JTable ou d'un JTreeTable
 *
 * <BR><B>Parametres generaux</B>
 * <br>enabled<BR>
 *  convient pour traiter les besoins de "droits d'acces en ecriture".
 *
 * @see IbJTable
 */
// ================================================================
public class IbJTableConsumer
    implements    IbDataItemConsumer
{
  /**
   * Shared bundle holding the localized warning texts.
   */
  static DresourceBundle res =
      DresourceBundle.getBundle(IbJTableConsumer.class);

  protected transient ImmediateAccess
    dataItem;           // La dataItem associee au JTable

  protected transient DJTable
    jtable;       // Le DJTable associe a ce Consumer

  protected transient String
    itemName;

  //------------------------------------------------------
  // Constructeur IbJTableConsumer
  //----------------------------------------------------
  public IbJTableConsumer(DJTable jtable)
  {
    this.jtable = jtable;
  }




  //---------------------------------------------------------
  // getDataflavors
  // ...en = Inutilise pour le moment
  //
  //---------------------------------------------------------
  public DataFlavor[] getSupportedFlavors()
  {
    return null;
  }

  //-------------------------------------------------------------
  // getSupportedAccessInterface
  // Retourne l'interface voulu par le consumer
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
  // Mise en place de l'objet de gestion des données du JTable
  //----------------------------------------------------------
  public void dataItemValueChanged( Object dataItem,Object ev)
  {
    // The item must be an ImmediateAccess or null; other types throw ClassCastException here.
    this.dataItem = (ImmediateAccess)dataItem;


    // Recuperation de la nouvelle donnee, et edition des cas d'erreur.
    Object newdata        = null,
           newmodelJTable = null;
    if (this.dataItem != null)
    {
      newdata = this.dataItem.getValueAsObject();
      if (newdata != null)
      {
        // TableModel is tested first, so an object implementing both types is installed through
        // the TableModel overload.
        if (newdata instanceof javax.swing.table.TableModel)
        {
          newmodelJTable = newdata;
        }
        else if (newdata instanceof AbstractTreeTableModel)
        {
          newmodelJTable =newdata;
        }
        else
        {
          // Unsupported type: a warning is logged, and the empty default model is used below.
          Trace.logWarn(res.getString("itemRecuNonTableModel")
                        +itemName);
          // !!! Eventuellement, il faut aussi
          // analyser l'autre type de classe
        }
      }
    }

    // Pre-remplissage des données du JTable.

    if (newmodelJTable == null) newmodelJTable = new DefaultTableModel();

    // A fresh DefaultTableModel is never identical to the current model, so every empty or invalid
    // value replaces the model again.
    if (jtable.getModelDJTable() != newmodelJTable)
    {
      if (newmodelJTable instanceof TableModel)
        jtable.setModel((TableModel)newmodelJTable);
      else if (newmodelJTable instanceof AbstractTreeTableModel)
        jtable.setModel((AbstractTreeTableModel)newmodelJTable);

      // The cast to DataItem assumes the item also implements DataItem; if it does not, a
      // ClassCastException is thrown. "enabled" must be a Boolean.
      if (dataItem != null)
      {
        Object o;
        o = ((DataItem)dataItem).getProperty("enabled");
        if (o != null)
        {
          jtable.setEnabled((Boolean)o);
        }
      }
    }
    else
    {
          // Le modele n'a pas change : on reprend les proprietes de l'evenement
          if (ev instanceof DataItemChangeEvent)
          {
            DataItemChangeEvent ce = (DataItemChangeEvent)ev;
            Object o;
            o = ce.getProperty("enabled");
            if (o != null)
            {
              jtable.setEnabled((Boolean)o);
            }
          }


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
  //    ...en = Non supporte : trace un avertissement et renvoie null.
  //-----------------------------------------------------
  protected String getDataItemStringValue()
  {
    // Read-only consumer: reading the value as a string is not offered and always yields null.
    Trace.logWarn(res.getString("dataItemGetStringValNonSupporte")+itemName);
    return null;
  }
}
