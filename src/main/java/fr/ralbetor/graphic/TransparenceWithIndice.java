/*
 * Reports transparency and the first and last indices to draw.
 */
package fr.ralbetor.graphic;

public interface TransparenceWithIndice {

  public boolean isTransparence();

  public int getFirstIndiceToDraw();

  public int getLastIndiceToDraw();

}
