package fr.ralbetor.javax.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DJTableClosure2 implements ActionListener
{
    final DJTable.ArrayEditor arrayEditor;

    DJTableClosure2(DJTable.ArrayEditor arrayEditor) {
      this.arrayEditor = arrayEditor;
    }


    public void actionPerformed(ActionEvent e) {
      arrayEditor.fireEditingStopped();
    }
}
