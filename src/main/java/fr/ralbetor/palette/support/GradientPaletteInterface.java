/*
 * Gives access to the GradientPalette held by the implementing object.
 */
package fr.ralbetor.palette.support;

import fr.ralbetor.palette.gradientpalette.GradientPalette;

public interface GradientPaletteInterface {


  public GradientPalette getGradientPalette();

}
