package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseWheelListener;

import javax.infobus.DataItemChangeEvent;
import javax.infobus.ImmediateAccess;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

//=================================================================
// La classe IbJSpinnerConsumer
//
/**
 * IbJSpinnerConsumer associe une donnee du bus InfoBus a
 * un composant de saisie JSpinner.
 * <BR><B>Fonction.</B><BR>
 * La donnee publie doit etre de type SpinnerNumberModel,
 * et permet de pre-remplir la majorite des caracteristiques utiles
 * du JSpinner d'edition, telles que :<BR>
 * <UL>
 * <LI> min,max,pas,valeur</LI>
 * <LI> taille formatee du composant d'edition du JSpinner
 * (propriete "length")</LI>
 * <LI> enabled : si le JSpinner
 *  doit etre actif (clicable) ou non.<BR>
 *  convient pour traiter les besoins de "droits d'acces en ecriture".</LI>
 * <LI> description : info "bulle d'aide associee au JSpinner</LI>
 * </UL>
 *
 * <BR><B>Modification de la valeur du JSpinner:</B><BR>
 *  par clavier (fleches ht/bas), ou la roulette souris.
 *
 * @see IbJSpinner
 */
// ================================================================

public class IbJSpinnerConsumer
    implements    IbDataItemConsumer
{
  /**
   * Shared by every instance; it supplies the localized warning texts logged below.
   */
  static DresourceBundle res =
      DresourceBundle.getBundle(IbJSpinnerConsumer.class);

  protected transient JSpinner
    jspinner;  // Le JSpinner associe a ce Consumer

  protected transient ImmediateAccess
    dataItem;  // La dataItem associee au JSpinner

  protected transient String
    itemName;

  /**
   * Single shared fallback model, installed whenever the item is missing, has no value or is not a
   * SpinnerNumberModel. Because it is static, every spinner left without data shares this same
   * model instance.
   */
  private static final SpinnerNumberModel
                       emptyJspinner = new SpinnerNumberModel();

  //------------------------------------------------------
  // Constructeur IbJSpinnerConsumer
  //----------------------------------------------------
  public IbJSpinnerConsumer(JSpinner jspinner)
  {
    this.jspinner = jspinner;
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
  // ...en = L'interface d'acces aux donnees traitees est "ImmediateAccess"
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
  // ...en = If the data item value was changed, a proxy for
  //         this event is delivered to the consumer notifying
  //         it of the new value of the data item.
  //
  // Pre-remplissage des informations utiles au JSpinner apres
  // reception du message d'evenement.
  //----------------------------------------------------------
  public void dataItemValueChanged( Object dataItem,Object ev)
  {
    // The cast makes the contract explicit: the item given must be an ImmediateAccess or null,
    // otherwise a ClassCastException is thrown before any state changes.
    this.dataItem = (ImmediateAccess)dataItem;
    // Starts from the fallback, so every path that finds no usable model ends up showing the empty
    // model.
    Object newmodelJSpinner=emptyJspinner;

    // Recuperation de la nouvelle donnee, et edition des cas d'erreur.
    Object newdata = null;
    if (this.dataItem != null)
    {
      newdata = this.dataItem.getValueAsObject();
      if (newdata != null)
      {
        if (newdata instanceof SpinnerNumberModel)
        {
          newmodelJSpinner = newdata;
        }
        else
        {
          // The item is not a SpinnerNumberModel: only a warning is logged and the fallback model
          // is kept.
          Trace.logWarn(res.getString("itemRecuNonSpinnerModel")
                        +itemName);
          // !!! Eventuellement, il faut aussi
          // analyser l'autre type de classe
        }
      }
    }

    // Pre-remplissage des informations.
    // Les updates ne sont engendres que si necessaire.
    if (jspinner.getModel() != newmodelJSpinner)
    {
      // Compared by identity, so publishing the same model instance again changes nothing.
      // Publishing an equal but distinct model goes through the full refresh.
      Object old = jspinner.getModel() ;
      if (old instanceof MouseWheelListener)
      {
        jspinner.removeMouseWheelListener((MouseWheelListener)old);
      }
      if (newmodelJSpinner instanceof SpinnerNumberModel)
      {
        jspinner.setModel((SpinnerNumberModel) newmodelJSpinner);
        if (newmodelJSpinner instanceof MouseWheelListener)
        {
          jspinner.addMouseWheelListener((MouseWheelListener)newmodelJSpinner);
        }
      }

      // Recuperation et positionnement des diverses proprietees
      // enabled et tooltiptext

      if (dataItem != null && dataItem instanceof IbDataItem)
      {
        // Stays 0 when no "length" property exists. The column update below is skipped for 0, so
        // the editor keeps its current width.
        int maxCar = 0;

        Object o = ((IbDataItem)dataItem).getProperty("length");
        if (o != null)
        {
          // The "length" property must be a String pattern; any other type throws
          // ClassCastException here.
          String s = (String)o;
          // Il se peut que le format contienne 2 formateur x;y
          // On calcul le nombre de car maximale pour affichage du Jspinner
          //
          int indexNeg = s.indexOf(';');
          String subFmt = s;
          if (indexNeg >= 0)
          {
            // With a "positive;negative" pattern, the longer-looking part is kept to size the
            // field. Example: "0.00;-0.00" has length 10 and ';' at 4; 10-4=6 > 4, so subFmt is
            // "-0.00" and maxCar is 5. For "000;0", 5-3=2 is not > 3, so subFmt is "000".
            if (s.length() > 1  && (s.length()-indexNeg) > indexNeg)
            {
              subFmt = s.substring(indexNeg+1);
            }
            else
            {
              subFmt = s.substring(0,indexNeg);
            }
          }
          // Only the column count uses the sub-pattern. The pattern applied just below is the full
          // string, both parts included.
          maxCar  = subFmt.length() ;
          // Mise en place du nouveau masque de saisie pour le JSpinner
          JSpinner.NumberEditor ne = (JSpinner.NumberEditor)jspinner.getEditor();
          // Assumes the spinner's editor is a NumberEditor, which is the default for a
          // SpinnerNumberModel. Any other editor throws ClassCastException.
          ne.getFormat().applyPattern(s) ;


        }

        // Determination du nombre de caractere pour affichage et le bon dimension-
        // nement du JSpinner
        //
        JTextField textField = (JTextField)jspinner.getEditor().getComponent(0);
        // Columns are only changed when a positive width was derived and it differs from the
        // current one, so repeated events do not relayout needlessly.
        if (textField.getColumns() != maxCar && maxCar > 0)
        {
           textField.setColumns(maxCar);
           // A new relayout is only forced when the field is on screen and has become invalid;
           // hidden components pick up the width on their next layout.
           if (!textField.isValid() && textField.isShowing())
           {
              jspinner.invalidate();
              jspinner.validate();
              jspinner.repaint();
           }
        }

        o = ((IbDataItem)dataItem).getProperty("enabled");
        if (o != null)
        {
          // The "enabled" property must be a Boolean; it is unboxed here, so another type throws
          // ClassCastException.
          jspinner.setEnabled((Boolean)o);

        }

        o = ((IbDataItem)dataItem).getProperty("description");
        // Always called, even with a null description, so the usage help is always put back in the
        // tooltip.
        gestionToolTip(o);

      }

      // Si la donnee a change de valeur,mais n'est pas une IbDataItem
      // Alors on recupere la nouvelle valeur des proprietees de l'evenement
      else
      if (ev instanceof DataItemChangeEvent)
      {
        // Reached only when the item is not an IbDataItem. The properties then come from the
        // event, and "length" is not read from it.
        DataItemChangeEvent ce = (DataItemChangeEvent)ev;

        Object o;
        o = ce.getProperty("enabled");
        if (o != null)
        {
          jspinner.setEnabled((Boolean)o);
        }

        o = ce.getProperty("description");
        gestionToolTip(o);

      }

    }
  }

  //--------------------------------------------------------------
  // gestionToolTip():private
  // ...en = Permet de rafraichir les informations ToolTip
  //         a chaque modification du JSpinner
  //--------------------------------------------------------------
  private void gestionToolTip(Object o )
  {
    // Rajout des indications de fonctionnement du JSpinner
    String modeDeFonctionnement = "<Font color=red>Modification de la valeur:</Font>"+
				 "<br><Font color=blue>Fl\u00eaches clavier haut/bas</Font> incr\u00e9mente/d\u00e9cr\u00e9mente la valeur</br>"+
				 "<br><Font color=blue>Roulette souris</Font> incr\u00e9mente/d\u00e9cr\u00e9mente la valeur</br>";

    // With no description, the tooltip holds only the usage help for keys and wheel.
    String mess = "";
    if (o != null)
    {
      mess = "<font color=black size=5><p>"+
             (String)o+
             "</p></font><br></br>";
    }
    // Wrapped in <html> so Swing renders the font tags in the tooltip.
    jspinner.setToolTipText("<html>"+
                            mess+
                            modeDeFonctionnement+
                            "</html>");
  }

  //-------------------------------------------------------
  // dataItemSetValue
  // ...en = Non supporte : se contente de tracer un avertissement.
  //-------------------------------------------------------
  protected void dataItemSetValue(String presentationStr)
  {
    // Read-only consumer: the value is never written back to the item.
    Trace.logWarn(res.getString("dataItemSetValueNonSupporte")+itemName);
  }


  //-----------------------------------------------------
  //  getDataItemStringValue
  //    ...en = Non supporte : trace un avertissement et renvoie null.
  //-----------------------------------------------------
  protected String getDataItemStringValue()
  {
    Trace.logWarn(res.getString("dataItemGetStringValNonSupporte")+itemName);
    return null;
  }
}
