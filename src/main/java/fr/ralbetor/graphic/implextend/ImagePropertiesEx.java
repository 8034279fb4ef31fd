/*
 * Image properties variant whose property access and apply operations all throw
 * UnsupportedOperationException.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.impl.ImageProperties;

public class ImagePropertiesEx extends ImageProperties {

  public void setProperty(String name, Object value) {
    throw new UnsupportedOperationException("La méthode setProperty() nest pas encore implémentée.");
  }

  public Object getProperty(String name) {
    // Every name is rejected, with the name included in the message.
    throw new UnsupportedOperationException("Argument " + name + " non reconnu");
  }

  public void apply(DGraphics g) {
    throw new UnsupportedOperationException("La méthode apply() nest pas encore implémentée.");
  }
}
