package fr.ralbetor.graphic.awt2d;

import java.awt.Component;

/**
 * The awt2d;graphic objects that must be notified when the mouse move are set with the mouse entered
 * statuts and when the mouse move in, the awt2d;graphic objects that have this status notified with the
 * newEvent mouse.
 */
public interface GraphicMouse2D {

  /**
   * Indicate for an awt2d;graphic object if exist a mouse event that has set it with mouse entered status.
   */
  public void setMouseEntered(boolean b);

  /**
   * Indicate that the mouse moved in the global coordinate to this point.
   */
  public void setMousePosition(Component source, int x,int y);

}
