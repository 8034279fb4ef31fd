package fr.ralbetor.javax.swing;

import javax.swing.JButton;

final class DJTableColorButton extends JButton
{
    final DJTable table;

    DJTableColorButton(DJTable pTable, String text) {

      super(text);
      // super(text) goes through the no-op override below, so the text must be set here directly
      // on JButton.
      super.setText(text);
      table = pTable;
    }

    // désactivé : le texte du bouton reste celui donné à la construction.
    public void setText(String text) {}
}
