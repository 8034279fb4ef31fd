/*
 * Builds a standard form panel: a title panel on top, the input panel inside a scroll pane in the
 * centre, and a validation panel at the bottom, all wrapped in a grey panel. Buttons are created
 * only on request and handed to the validation panel. The static helper shows any component in a
 * centred 800x600 debug frame whose close ends the JVM.
 */
package fr.ralbetor.panels;

import fr.ralbetor.java.util.DresourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JPanelDefault extends JPanel {

  static DresourceBundle res = null;
  public JPanelTitreDefault panelTitre = new JPanelTitreDefault();
  public JPanelSaisieDefault panelSaisie = new JPanelSaisieDefault();
  public JPanelValiderDefault panelValider = new JPanelValiderDefault();
  protected JButton butAnnuler = null;
  protected JButton butValider = null;

  static {
    // Loaded once for the class and used only for the debug frame title.
    res = DresourceBundle.getBundle(JPanelDefault.class);
  }

  public JPanelDefault(BorderLayout bl) {
    super();
    setLayout(bl);
    // The assembled panel goes in CENTER of whatever BorderLayout the caller supplies.
    super.add(getPanelTotal(), BorderLayout.CENTER);
  }

  public JPanelDefault() {
    super(new BorderLayout());
    JPanelColoredDefault jp = getPanelTotal();
    // Without a constraint, BorderLayout places the panel in CENTER.
    add(jp);
  }

  /**
   * Each call builds a new wrapper and re-parents the same three field panels, so a second call
   * would take them out of the first wrapper.
   */
  private JPanelColoredDefault getPanelTotal() {
    JPanelColoredDefault jp = new JPanelColoredDefault();
    jp.setLayout(new BorderLayout());
    jp.add(panelTitre, BorderLayout.NORTH);
    JScrollPane sp = new JScrollPane(panelSaisie);
    sp.createHorizontalScrollBar();
    sp.createVerticalScrollBar();
    jp.add(sp, BorderLayout.CENTER);
    jp.add(panelValider, BorderLayout.SOUTH);
    return jp;
  }

  /**
   * Cancel is added before Validate, so it comes first in the validation panel.
   */
  public void setButtonValiderAnnuler() {
    setButtonAnnuler();
    setButtonValider();
  }

  public void setButtonAnnuler() {
    // Each call creates a new button and adds it as well; the field only keeps the latest one. The
    // button has no text, and its action command is what identifies it.
    butAnnuler = new JButton();
    butAnnuler.setActionCommand("fr.ralbetor.ibviewer.DefaultGetComponentSupport.EditorAnnuler");
    butAnnuler.setBackground(Color.lightGray);
    panelValider.addButton(butAnnuler);
  }

  public void setButtonValider() {
    butValider = new JButton();
    butValider.setActionCommand("fr.ralbetor.ibviewer.DefaultGetComponentSupport.EditorValider");
    butValider.setBackground(Color.lightGray);
    panelValider.addButton(butValider);
  }

  public static void mainPanelDefault(Component c) {
    JFrame frame = new JFrame();
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        System.exit(0);
      }
    });
    frame.setTitle(res.getString("Debug"));
    frame.getContentPane().add(c, BorderLayout.CENTER);
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    frame.setSize(800, 600);
    // Centring example: on a 1920x1080 screen the frame is placed at ((1920-800)/2, (1080-600)/2)
    // = (560, 240).
    frame.setLocation( (d.width - frame.getSize().width) / 2, (d.height -
        frame.getSize().height) / 2);
    frame.setVisible(true);
  }

}
