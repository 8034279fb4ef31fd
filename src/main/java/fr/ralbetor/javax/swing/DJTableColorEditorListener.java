/*
 * Same relay for the colour editor: each action event, whatever its content, becomes one call to
 * its fireEditingStopped.
 */
package fr.ralbetor.javax.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DJTableColorEditorListener implements ActionListener
{
    final DJTable.ColorEditor colorEditor;

    DJTableColorEditorListener(DJTable.ColorEditor colorEditor)
    {
        this.colorEditor = colorEditor;
    }

    public void actionPerformed(ActionEvent e) {
      colorEditor.fireEditingStopped();
    }

}
