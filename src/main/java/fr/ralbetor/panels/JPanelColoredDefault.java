/*
 * Panels of this kind get a light grey background (211, 211, 211) when they are built, unless the
 * shared static switch has been turned off. The switch is only read in the constructors, so
 * changing it affects panels created afterwards and leaves existing ones as they are.
 */
package fr.ralbetor.panels;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class JPanelColoredDefault extends JPanel {

  Color newColor = new Color(211, 211, 211);
  static boolean colorFond = true;

  /**
   * Shared by all instances; it is true until someone calls this with false.
   */
  public static void setColorBackground(boolean b) {
    colorFond = b;
  }

  public JPanelColoredDefault() {
    super();
    if (colorFond)
      setBackground(newColor);
  }

  public JPanelColoredDefault(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    if (colorFond)
      setBackground(newColor);
  }

  public JPanelColoredDefault(LayoutManager layout) {
    super(layout);
    if (colorFond)
      setBackground(newColor);
  }

  public JPanelColoredDefault(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    if (colorFond)
      setBackground(newColor);
  }

}
