/*
 * Forwards every action event to the array editor's fireEditingStopped, so any action triggers
 * that editor's stop-editing notification.
 */
package fr.ralbetor.javax.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DJTableArrayEditorListener implements ActionListener
{
    final DJTable.ArrayEditor arrayEditor;

    DJTableArrayEditorListener(DJTable.ArrayEditor arrayEditor) {
      this.arrayEditor = arrayEditor;
    }


    public void actionPerformed(ActionEvent e) {
      arrayEditor.fireEditingStopped();
    }
}
