package fr.ralbetor.javax.swing;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.java.util.DresourceBundle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
  Permet de savoir si un JButton en mode Push est actuellement enfoncé afin
  si besoin de déclemcher une action.
  <pre>
          Exemple:
          myButton.setMargin(new Insets(0,0,0,0));
          new PushButtonListener(myButton);
  </pre>

  Le résultat est stocké dans la property du JButton : "selected" (bouton coché
  <=> bouton enfoncé).
  @see javax.swing.AbstractButton
  @see javax.swing.ButtonModel
*/
public class PushButtonListener implements PropertyChangeListener {

  // pour traduction
  static DresourceBundle res;
  static {res = DresourceBundle.getBundle(PushButtonListener.class);}

  // ChangeListener sur le modèle de JButton.
  private final ButtonModelChangeListener currentModelListener = new ButtonModelChangeListener();


  /**
   * This constructor attaches no listener to any button.
   */
  PushButtonListener() {}

  public PushButtonListener(AbstractButton ab) {

    ButtonModel m = ab.getModel();
    if (m != null) {

      // The listener is attached to the current model and copies its pressed state at once.
      m.addChangeListener(currentModelListener);
      currentModelListener.init(m);
    }
    // The button itself is watched so that a replaced model is followed.
    ab.addPropertyChangeListener(this);
  }

  public void propertyChange(PropertyChangeEvent evt) {

    // Attaching this listener to anything other than an AbstractButton makes it throw.
    if (!(evt.getSource() instanceof AbstractButton)) {

      throw new AppliRuntimeException(res.getString("sourcePasAbstractButton"));
    }
    if ("model".equals(evt.getPropertyName())) {

      // The model listener moves from the old model to the new one, so only the current model
      // drives "selected".
      ButtonModel m = (ButtonModel)evt.getOldValue();
      if (m != null)
        m.removeChangeListener(currentModelListener);

      m = (ButtonModel)evt.getNewValue();
      if (m != null) {

        m.addChangeListener(currentModelListener);
        currentModelListener.init(m);
      }
    }
  }

  private class ButtonModelChangeListener implements ChangeListener {

    private boolean lastpressed, inprogress;

    // constructeur vide.
    ButtonModelChangeListener() {}

    /**
     * Copies the pressed state into "selected" so the button starts out consistent.
     */
    void init(ButtonModel bm)
      {lastpressed = bm.isPressed(); bm.setSelected(lastpressed);}

    public void stateChanged(ChangeEvent e) {

      // setSelected fires another change on the same model, and this flag makes that nested call
      // return at once.
      if (inprogress) return;

      try {

        inprogress = true;

        ButtonModel bm = (ButtonModel)e.getSource();
        boolean pressed = bm.isPressed();
        boolean selected = bm.isSelected();
        // Only changes of the pressed state update "selected". Other changes, such as rollover or
        // a selection set elsewhere, are left alone.
        if (pressed == lastpressed) return;

        lastpressed = pressed;
        if (pressed != selected)
          bm.setSelected(pressed);

      } finally {

       inprogress = false;
      }
    }
  }
}
