/*
 * A title bar with a single centred label at twice the default font size, placed inside a grey
 * panel that fills a one-cell grid. setTitre sets the text, whether the label is visible and
 * whether it has a black line border, while setNewTitre swaps the label for another one.
 */
package fr.ralbetor.panels;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class JPanelTitreDefault extends JPanel {

  private JLabel lab = null;
  private JPanel centre = null;

  public JPanelTitreDefault() {
    setLayout(new GridLayout(1, 1));
    lab = new JLabel("", JLabel.CENTER);
    Font f = lab.getFont();
    // Only the size changes; for example, a 12-point font becomes 24 points, with the same name
    // and style.
    lab.setFont(new Font(f.getName(), f.getStyle(), 2 * f.getSize()));
    centre = new JPanelColoredDefault();
    centre.add(lab);
    add(centre);
  }

  public void setTitre(String title, boolean bordered) {
    // A null title hides the label; a later non-null title shows it again.
    if (title == null) {
      lab.setVisible(false);
    }
    else {
      lab.setText(title);
      lab.setVisible(true);
    }
    //optionnel
    if (bordered) {
      // A border is only created when there is none, so repeated calls keep the same border
      // object.
      if (lab.getBorder() == null) {
        lab.setBorder(new LineBorder(Color.black));
      }
    }
    else {
      if (lab.getBorder() != null) {
        lab.setBorder(null);
      }
    }
  }

  public void setTitre(String titre) {
    // The one-argument form always turns on the border.
    setTitre(titre, true);
  }

  // ajout d'un nouveau titre replacant l'ancien du centre
  public void setNewTitre(JLabel newLab) {
    // After this, lab is no longer shown, so later setTitre calls change a label that is not
    // displayed.
    centre.removeAll();
    centre.add(newLab);
  }

  public static void main(String args[]) {
    JFrame frame = new JFrame("debug frame");
    JPanelTitreDefault pan = new JPanelTitreDefault();
    pan.setTitre("My title", false);
    frame.getContentPane().add(pan);
    frame.setSize(200, 100);
    frame.show();
  }

}
