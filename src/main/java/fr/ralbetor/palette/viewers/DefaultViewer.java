/*
 * A yellow demo panel: an InfoBus text field bound to the item "nom" sits at the top, and a
 * palette viewer bound to "tableModel" fills the centre.
 */
package fr.ralbetor.palette.viewers;

import fr.ralbetor.ibswing.IbJtextField;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

public class DefaultViewer extends JPanel {

  public DefaultViewer() {
    setLayout(new BorderLayout());
    setBackground(Color.yellow);

    IbJtextField ibt1 = new IbJtextField();
    ibt1.setDataItemName("nom");
    ibt1.setBackground(Color.cyan);
    this.add(ibt1, BorderLayout.NORTH);

    IbViewerPalette ibP = new IbViewerPalette();
    ibP.setDataItemName("tableModel");
    this.add(ibP, BorderLayout.CENTER);

  }
}
