package fr.ralbetor.javax.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DJTableClosure3 implements ActionListener
{
    final DJTable.ColorEditor colorEditor;

    DJTableClosure3(DJTable.ColorEditor colorEditor)
    {
        this.colorEditor = colorEditor;
    }

    public void actionPerformed(ActionEvent e) {
      colorEditor.fireEditingStopped();
    }

}
