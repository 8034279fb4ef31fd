package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliError;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;

import javax.infobus.DataItemChangeEvent;
import javax.infobus.ImmediateAccess;
import javax.infobus.InvalidDataException;
import javax.swing.JTextArea;

//=================================================================
// La classe IbJTextAreaConsumer
//
/**
 * IbJTextAreaConsumer associe une donnée du bus InfoBus à
 * un composant de saisie de texte JTextArea.
 * <BR><B>Fonction.</B><BR>
 *  La donnee publie doit etre de type String
 */
// ================================================================

public class IbJTextAreaConsumer
    implements    IbDataItemConsumer,ActionListener,FocusListener,InputMethodListener
{

  protected transient JTextArea
    textArea;       // La textArea associé à ce Consumer

  protected transient ImmediateAccess
    dataItem;           // La dataItem associee au textArea

  protected transient String
    itemName;

  /**
   * Last text received from the item. It is used to skip writes of unchanged text and to restore
   * the field after a rejected entry.
   */
  protected transient String
    textCour;

  protected boolean
    isProcessingActionPerformed;

  protected boolean
    isProcessingFocusLost;

  /**
   * Maximum length from the "length" property; 0 means no limit for input method text.
   */
  protected int
    maxCar;

  //------------------------------------------------------
  // Constructeur IbJTextAreaConsumer
  //----------------------------------------------------
  public IbJTextAreaConsumer( JTextArea jtf)
  {
    textArea = jtf;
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
  //----------------------------------------------------------
  public void dataItemValueChanged( Object dataItem,Object ev)
  {
     // The focus and input method listeners are attached only when an item first appears, and
     // detached only when it goes away. This keeps listeners from being added twice on successive
     // changes.
     ImmediateAccess lastDataItem = this.dataItem;
     if ((dataItem != null) && (lastDataItem == null))
     {
       textArea.addFocusListener( this);
       textArea.addInputMethodListener(this);
     }
     else if ((dataItem == null) && (lastDataItem != null))
     {
       textArea.removeFocusListener( this);
       textArea.removeInputMethodListener(this);
     }

     this.dataItem = (ImmediateAccess)dataItem;
     textCour = getDataItemStringValue();
     // Without an item or value the field is cleared.
     if (textCour == null)
     {
        textArea.setText("");
     }
     else
     {
        textArea.setText(textCour);
     }

     //
     // Si c'est un nouvel item d'IbDataItem
     // on en profite pour se remplir les propriétés associees
     // au textArea JTextArea
     //
     if (dataItem != lastDataItem && dataItem instanceof IbDataItem)
     {
        maxCar = 0;
        Object o = ((IbDataItem)dataItem).getProperty("length");

        if (o != null)
        {
          // The "length" property must be an Integer here, unlike the String pattern used by the
          // spinner consumer.
          maxCar = ( (Integer) o).intValue();
        }

        // The width is set only if none was set before, so an explicit column count is never
        // overridden.
        if (textArea.getColumns() == 0 && maxCar > 0)
        {
          textArea.setColumns(maxCar);

          // Seulement si le composant est affiche et n'est pas valide
          if (!textArea.isValid() && textArea.isShowing())
          {
            // The parent is revalidated when there is one, so the surrounding layout makes room
            // for the new width.
            Component p = (textArea.getParent() != null ?
                           textArea.getParent() : textArea);

            p.invalidate();
            p.validate();
            p.repaint();
          }
        }

        o = ( (IbDataItem) dataItem).getProperty(
                "enabled");

        if (o != null)
          textArea.setEnabled( ( (Boolean) o).booleanValue());

        // Update the editable field.
        o = ( (IbDataItem) dataItem).getProperty(
                "editable");
        if (o != null)
        textArea.setEditable( ( (Boolean) o).booleanValue());

        o =  ( (IbDataItem) dataItem).getProperty("description");
        if ( o != null)
        {
            textArea.setToolTipText ((String)o);
        }
     }
     //
     // Sinon on recupere les propriétés contenue dans l'evenement
     else if (ev instanceof DataItemChangeEvent)
     {
        DataItemChangeEvent ce = (DataItemChangeEvent)ev;

        Object o;
        o = ce.getProperty("enabled");
        if (o != null)
         textArea.setEnabled( ( (Boolean) o).booleanValue());

        o = ce.getProperty("editable");
        if (o != null)
          textArea.setEditable( ( (Boolean) o).booleanValue());

        o = ce.getProperty("description");
        if (o != null)
         textArea.setToolTipText ((String)o);

     }
  }


   /**
    * Guard against re-entry. A write to the item can notify this consumer again, and that would
    * otherwise call this method recursively.
    */
   private boolean setValueinProgress = false;


  //-------------------------------------------------------
  // dataItemSetValue
  // ...en = Sets the value of this DataItem to the receiver based on
  //         a presentation string value obtained from the user.
  //-------------------------------------------------------
  protected void dataItemSetValue(String presentationStr) throws AppliError
  {
     if (setValueinProgress) return ;
     setValueinProgress = true;

     try
     {
       if (dataItem == null)
       {
         textArea.setText("");
         return;
       }
       // Unchanged text is not written back, which avoids a round trip on every focus loss.
       if (textCour != null && textCour.equals(presentationStr) )
       {
          return ;
       }

       // Writes to the item from this consumer are serialized on its own monitor.
       synchronized (this)
       {
         if (dataItem instanceof IbImmediateAccess)
         {
           ((IbImmediateAccess)dataItem).setPresentationString(presentationStr,null) ;
         }
         else
         {
           dataItem.setValue(presentationStr) ;
         }
       }
     }
     catch(InvalidDataException ive)
     {
         // Both bus failures are wrapped in AppliError, so callers restore the previous text
         // through a single catch.
         throw new AppliError(ive);
     }
     catch(javax.infobus.UnsupportedOperationException ue)
     {
         throw new AppliError(ue);
     }
     finally
     {
        setValueinProgress = false;
     }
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
          value = dataItem.getPresentationString(null);
        }
        catch(javax.infobus.UnsupportedOperationException ue)
        {
           value = dataItem.getValueAsString();
        }
     }
     return value;
  }




  //-------------------------------------------------------
  // actionPerformed
  //-------------------------------------------------------
    public void actionPerformed( ActionEvent e)
    {
        try
        {
           isProcessingActionPerformed = true;

           dataItemSetValue( textArea.getText());

        }
        catch(AppliError ae)
        {
          ae.processException();
          // Comme il y a eu une erreur, alors on remet la valeur precedente

          textArea.setText(textCour);
        }

        finally
        {
          isProcessingActionPerformed = false;
        }

    }




    //-------------------------------------------------------
    // focusGained
    //-------------------------------------------------------
    public void focusGained(FocusEvent e)
    {
    }

    //-------------------------------------------------------
    // focusLost
    //-------------------------------------------------------
    public void focusLost( FocusEvent e)
    {
        // Skipped while an action is being handled, so the same text is not written twice.
        if (isProcessingActionPerformed)
        {
            return;
        }
        // Guards against re-entry: requestFocus in the error path can cause another focus event.
        if (isProcessingFocusLost)
        {
            return;
        }

        isProcessingFocusLost = true;

        try
        {
            dataItemSetValue( textArea.getText());
        }
        catch(AppliError ae)
        {
          // Comme il y a eu une erreur de saisie, alors on redonne le focus au textArea
          // et on remet la valeur precedente
          textArea.setText(textCour);
          // Focus is given back so the user corrects the entry before leaving the field.
          textArea.requestFocus();
 
          ae.processException();

        }
        finally
        {
          isProcessingFocusLost = false;

        }

    }

    //-------------------------------------------------------
    // caretPositionChanged
    //-------------------------------------------------------
    public void caretPositionChanged(InputMethodEvent event)
    {
    }

    //-------------------------------------------------------
    // inputMethodTextChanged
    // ...en = Refuse le texte saisi au-dela de maxCar caracteres
    //-------------------------------------------------------
    public void inputMethodTextChanged(InputMethodEvent event)
    {
       if (event.getID() != InputMethodEvent.INPUT_METHOD_TEXT_CHANGED )
       {
            return;
       }

       int nb = event.getCommittedCharacterCount();
       String sel = textArea.getSelectedText();
       if (sel != null)
       {
        // Selected text will be replaced, so it does not count toward the length. Example: text 8
        // chars, maxCar 10, 3 committed and 1 selected gives 8+2=10, which is accepted; with
        // nothing selected, 11 is refused.
        nb-= sel.length();
       }
       if (maxCar > 0 && textArea.getText().length() + nb > maxCar)
       {
         // Consuming the event drops the committed text, and the beep signals the refusal.
         event.consume();
         Toolkit.getDefaultToolkit().beep();
       }
    }

}
