package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.infobus.DImmediateAccess;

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
import javax.swing.JTextField;

/** 
 * Edit an ImmediateAccess.<br>
 * Use of 'PresentationString' property for viewer
 * <p>
 * In JtextField initialisation, two property 'length' and 'description' of ImmediateAccess can be used :
 * if 'length' exists, and greater than 0 this value will be used as default number of visual column.
 * if 'description' exists this value will be used as tooltiptext.
 */
public class IbJtextFieldConsumer implements IbDataItemConsumer, ActionListener, FocusListener, InputMethodListener {

  /**
   * Item à visualiser.
   */
  protected transient ImmediateAccess dataItem;

  /**
   * Widget sur lequel la visualisation est realisée.
   */
  protected transient JTextField textField;

  /**
   * Nom de l'item lié.
   */
  protected transient String itemName;

  /**
   * Valeur courante.
   */
  protected transient String textCour;

  /** If true ActionPerformed event is in treatment 
   * (in this case no focusLost Event will be recognized)
   */
  protected boolean isProcessingActionPerformed;

  /** If true FocusLostEvent is in treatment 
   * (in this case no other focusLost Event will be recognized)
   */
  protected boolean isProcessingFocusLost;

  /**
   * Nombre maximum de caracteres
   */
  protected int maxCar;

  /**
   * The field is only wired to listeners once a non-null item arrives through
   * dataItemValueChanged.
   */
  public IbJtextFieldConsumer(JTextField jtf) {
    textField = jtf;
  }
  
  /**
   * Returns the infobus access flavors supported by the consumer,
   * in descending order of preference. 
   * Return null specifies that any suitable flavor can 
   * be used. 
   * @return Supported flavors
   */
  public DataFlavor[] getSupportedFlavors() {
    return null;
  }

  /**
   * Returns the class or interface supported by the consumer. 
   * @return Interface
   */
  public Class getSupportedAccessInterface() {
    return ImmediateAccess.class;
  }

  /**
   * Returns the current item that is being associated.
   * @return Current item
   */
  public Object getDataItem() {
    return dataItem;
  }
  
  /**
   * Called by the consumer to report a change in the value of the
   * item provided through the specified <code>DataItem</code>. 
   * @param dataItem Item
   * @param ev Change event
   */
  public void dataItemValueChanged(Object dataItem, Object ev) {
    // Listeners are added on the first non-null item and removed when the item becomes null, so a
    // field bound to a series of items is registered only once.
    ImmediateAccess lastDataItem = this.dataItem;

    if (dataItem != null && lastDataItem == null) {
      textField.addActionListener(this);
      textField.addFocusListener(this);
      textField.addInputMethodListener(this);
    } else if (dataItem == null && lastDataItem != null) {
      textField.removeActionListener(this);
      textField.removeFocusListener(this);
      textField.removeInputMethodListener(this);
    }

    this.dataItem = (ImmediateAccess)dataItem;
    textCour = getDataItemStringValue();
    // A null value (no item, or an item with no presentation) clears the field.
    if (textCour == null) {
      textField.setText("");
    } else {
      textField.setText(textCour);
    }

    // Item properties are read only when a different DataItem is bound; a change on the same item
    // only applies the properties carried by the change event.
    if (dataItem != lastDataItem && dataItem instanceof javax.infobus.DataItem) {
      // 0 means no known maximum length, which disables the limit in inputMethodTextChanged.
      maxCar = 0;
      Object prop;

      //////////////////////// length
      prop = ((javax.infobus.DataItem)dataItem).getProperty("length");
      if (prop != null) {
        maxCar = ((Integer)prop).intValue();
      }
      // Columns from 'length' apply only when the field has no explicit width, e.g. length 12 on a
      // field with 0 columns gives 12 columns.
      if (textField.getColumns() == 0 && maxCar > 0) {
        textField.setColumns(maxCar);

        // Re-validation de la hiérarchie 
        // si le composant n'est pas valide
        if (!textField.isValid() && textField.isShowing()) {
          Component toRepaint = textField;

          Component parent = textField.getParent();
          if (parent != null) {
            toRepaint = parent;
          }
          toRepaint.invalidate();
          toRepaint.validate();
          toRepaint.repaint();
        }
      }

      //////////////////////// enabled
      prop = ((javax.infobus.DataItem)dataItem).getProperty("enabled");
      if (prop != null) {
        textField.setEnabled(((Boolean)prop).booleanValue());
      }

      //////////////////////// editable
      prop = ((javax.infobus.DataItem)dataItem).getProperty("editable");
      if (prop != null) {
        textField.setEditable(((Boolean)prop).booleanValue());
      }

      //////////////////////// tool tip text
      prop = ((javax.infobus.DataItem)dataItem).getProperty("description");
      if (prop != null) {
        textField.setToolTipText((String)prop);
      }

    } else if (ev instanceof DataItemChangeEvent) {
      DataItemChangeEvent ce = (DataItemChangeEvent)ev;

      //////////////////////// enabled
      Object prop = ce.getProperty("enabled");
      if (prop != null) {
        textField.setEnabled(((Boolean)prop).booleanValue());
      }

      //////////////////////// editable
      prop = ce.getProperty("editable");
      if (prop != null) {
        textField.setEditable(((Boolean)prop).booleanValue());
      }

      //////////////////////// tool tip text
      prop = ce.getProperty("description");
      if (prop != null) {
        textField.setToolTipText((String)prop);
      }
    }
  }

  private boolean setValueinProgress = false;

  /** Methode de set de l'information dans IbData
    * @exception AppliError
    */
  protected void dataItemSetValue(String presentationStr) throws AppliError {
      // Protection contre la réentrance : interaction utilisateur
    if (setValueinProgress) {
      return;
    }
    setValueinProgress = true;
    try {
      if (dataItem == null) { // affichage par defaut ""
        textField.setText("");
      } else {
        // Text equal to the last known value is not written back, so leaving the field without
        // editing sends nothing.
        if (textCour != null && textCour.equals(presentationStr)) {
          return;
        }
        synchronized(this) 
        {      
          if (dataItem instanceof IbImmediateAccess) {
            ((IbImmediateAccess)dataItem).setPresentationString(presentationStr, null);
          } else if (dataItem instanceof DImmediateAccess) {
            ((DImmediateAccess)dataItem).setPresentationString(presentationStr, null);
          } else {
            dataItem.setValue(presentationStr);
          }
        }
      }
    } catch (InvalidDataException ive) {
      throw new AppliError(ive);
    } catch (javax.infobus.UnsupportedOperationException ue) {
      throw new AppliError(ue);
    } finally {
      // Reset even when the item rejects the value, or later edits would be ignored.
      setValueinProgress = false;
    }
  }

  /** Méthode de récupération de l'information dans IbData
    * Utilisation de la mécanique de presentation
   * @return null si dataItem null
    */
  protected String getDataItemStringValue() {
    String value = null;
    if (dataItem != null) {
      try {
        // Falls back to the raw string value when the item does not support presentation strings.
        value = dataItem.getPresentationString(null);
      } catch (javax.infobus.UnsupportedOperationException e) {
        value = dataItem.getValueAsString();
      }
    }
    return value;
  }

  /**
   * Equivalent à une validation de la saisie
   * @param e Action event
   */
  public void actionPerformed(ActionEvent e) {
    try {
      // Marks the action so a focus loss caused by its error handling is not treated as a second
      // validation.
      isProcessingActionPerformed = true; 
      dataItemSetValue(textField.getText());
    } catch (AppliError ae) {
      ae.processException();
      // Restores the last accepted value after a rejected entry.
      textField.setText(textCour);
    } finally {
      isProcessingActionPerformed = false; 
    }
  }
  
  /**
   * Validation de la saisie
   * @param e Focus event
   */
  public void focusLost(FocusEvent e) {
    // Focus can be lost while an action is being validated; the value is only written once.
    if (isProcessingActionPerformed) {
      return;
    }
    if (isProcessingFocusLost) {
      return;
    }
    isProcessingFocusLost = true;
    try {
      dataItemSetValue(textField.getText());
    } catch (AppliError ae) {
      textField.setText(textCour);
      // On rejected input, focus is taken back so the user corrects the entry before moving on.
      textField.requestFocus();
      ae.processException();
    } finally {
      isProcessingFocusLost = false;
    }
  }

  public void focusGained(FocusEvent e) {
  }

  /*
   * @param event
   * @see java.awt.event.InputMethodListener#inputMethodTextChanged(java.awt.event.InputMethodEvent)
   */
  public void inputMethodTextChanged(InputMethodEvent event) {
    if (event.getID() != InputMethodEvent.INPUT_METHOD_TEXT_CHANGED) {
      return;
    }
    // Selected text will be replaced, so its length is not counted toward the limit; e.g. 8 chars,
    // 2 selected, 3 committed, limit 10 gives 8 + 1 = 9, accepted.
    int nb = event.getCommittedCharacterCount();
    String sel = textField.getSelectedText();    
    if (sel != null) {
      nb -= sel.length();
    }
    
    // maxCar == 0 : pas de longueur maximale connue
    if (maxCar > 0 && textField.getText().length() + nb > maxCar) {
      event.consume();
      Toolkit.getDefaultToolkit().beep();
    }
  }

  public void caretPositionChanged(InputMethodEvent event) {
  }

}
