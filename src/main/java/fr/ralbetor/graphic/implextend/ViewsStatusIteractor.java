/*
 * Paints a status marker on a panel: while the status is Running it draws a small image near the
 * component's top-left corner, and draws nothing while it is Nothing. The image is loaded once
 * from the classpath into a static field shared by all instances. activate stores the component,
 * setStateViewer repaints it, and paint needs an active component.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.graphic.Interactor;
import fr.ralbetor.graphic.PanelView;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.net.URL;

import javax.swing.ImageIcon;

public class ViewsStatusIteractor implements Interactor
{
  private Component component;

  public enum Status {Nothing, Running};

  /**
   * État d'exécution de la vue
   */
  private Status stateViewer = Status.Nothing;

  private final Rectangle areaSelection = new Rectangle();

  private static ImageIcon stateRunning;

  public ViewsStatusIteractor()
  {
    // Only the first instance built loads the image; later ones reuse it.
    if(stateRunning == null){
      final ClassLoader cl = this.getClass().getClassLoader();
      final URL url = cl.getResource("fr/multi2000/images/red_small.gif");
      stateRunning = new ImageIcon(url);
    }
  }

  /**
   * @param p
   */
  public void activate(final PanelView p)
  {
    component = p;
  }

  public void unActivate()
  {
    component = null;
  }


  /**
   * @param stateViewer the stateViewer to set
   */
  public void setStateViewer(final Status stateViewer)
  {
    this.stateViewer = stateViewer;
    if(component != null){
      component.repaint();
    }
  }


  /**
   * @return the stateViewer
   */
  public Status getStateViewer()
  {
    return stateViewer;
  }


  /*
  * (non-Javadoc)
  *
  * @see fr.ralbetor.graphic.Interactor#paint(java.awt.Graphics)
  */
  @Override
  public void paint(final Graphics g)
  {
    if (stateViewer == Status.Nothing)
    {
      return;
    }

    final Graphics2D g2d = (Graphics2D) g;
    // The hints are saved here and restored after drawing, so the quality settings do not carry
    // over to later painting with the same Graphics.
    final Object aliasing = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    final Object rendering = g2d.getRenderingHint(RenderingHints.KEY_RENDERING);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

    // The icon is centred with each offset capped at 6: a 200x100 component with a 16x16 icon
    // gives (92, 42), clamped to (6, 6).
    int x1 = (component.getWidth() - stateRunning.getIconWidth())/2;
    int y1 = (component.getHeight() - stateRunning.getIconHeight())/2;
    if(x1 > 6){
      x1 = 6;
    }
    if(y1 > 6){
      y1 = 6;
    }

    // positionner à chaque fois que l'on passe ici
    // et positionner les tailles de rectangle
    areaSelection.x = x1;
    // Records the icon's bounds as last drawn.
    areaSelection.y = y1;
    areaSelection.width = stateRunning.getIconWidth();
    areaSelection.height = stateRunning.getIconHeight();
    g2d.drawImage(stateRunning.getImage(), x1, y1, null);

    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aliasing);
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, rendering);
  }

}
