package fr.ralbetor.javax.swing;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;

/**
 * C'est un JSpinner dont l'éditeur JSpinner.NumberEditor a une taille 2 fois plus grandes que celle du
 * NumberEditor classique.
 */
public class DJSpinner extends JSpinner
{

  /** Garantie l'exclusion mutuelle sur l'appel de setValue() (réentrance). */
  protected boolean setValueInProgress;

  /** Constructeur vide.  */
  public DJSpinner()
  {
      super();
  }

  /** @param sm le modèle spécifique. */
  public DJSpinner(SpinnerModel sm)
  {
      super(sm);
  }

  public void setModel(SpinnerModel sm)
  {
    super.setModel(sm);
    // dilate la taille du NumberEditor.
    JComponent comp = super.getEditor();
    // The editor is read after super.setModel has installed the editor for the new model. The
    // editor and the spinner are then both set to twice its width and height, so 40x20 becomes
    // 80x40.
    Dimension dim = comp.getSize();
    comp.setSize(2 * (int)dim.getWidth(), 2 * (int)dim.getHeight());
    setSize(2 * (int)dim.getWidth(), 2 * (int)dim.getHeight());
  }

  public void setToolTipText(String text)
  {
    // The tooltip is placed on the editor's text field, which is the part under the pointer, not
    // on the spinner itself.
    getComponentText().setToolTipText(text);
  }

  /** @return le texte du composant éditable. */
  public JTextField getComponentText() {

    JPanel pan = (JPanel) super.getEditor();

    return (JTextField) pan.getComponent(0);
  }

  public void setValue(Object value) {

    // Traite sérialement les appels à cette méthode.
    // En effet celle ci est appelée sur un événement utilisateur mais
    // elle modifie la valeur du modèle : les composants abonnés sont généralement
    // les mèmes que ceux qui ont appelé et ils doivent appeler la méthode créant
    // le Undoable. Donc par exclusion mutuelle cette méthode devient réentrante :
    // plantant ovbviment pour le pattern Memento.
    synchronized (this) {

      // A nested call made while the model is notifying its listeners returns here and leaves the
      // model unchanged.
      if (setValueInProgress) {

        // déjà appelé !
        return;
      }
      setValueInProgress = true;
    }
    try {

      getModel().setValue(value);

    } finally {

      // The flag is cleared in finally, so a model update that throws does not block every later
      // call.
      synchronized (this) {

        setValueInProgress = false;
      }
    }
  }
}
