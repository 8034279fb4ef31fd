package fr.ralbetor.javax.swing;

import javax.swing.JButton;

final class DJTableClosure7 extends JButton
{
    final DJTable table;

    DJTableClosure7(DJTable pTable, String text) {

      super(text);
      super.setText(text);
      table = pTable;
    }

    // désactivé : le texte du bouton reste celui donné à la construction.
    public void setText(String text) {}
}
