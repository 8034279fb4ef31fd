/*
 * Puts the given IbJTree in a scroll pane that fills the panel, so a tree larger than the panel
 * gets scroll bars.
 */
package fr.ralbetor.panels;

import fr.ralbetor.ibswing.IbJTree;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JPanelTree extends JPanel {

  private JScrollPane scrollView = null;

  public JPanelTree(IbJTree ibTree) {
    setLayout(new BorderLayout());
    scrollView = new JScrollPane(ibTree);
    add(scrollView, BorderLayout.CENTER);
  }
}
