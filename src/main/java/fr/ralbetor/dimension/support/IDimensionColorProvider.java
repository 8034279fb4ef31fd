/*
 * Maps a dimension name to the background and text colors that DimensionColor returns.
 */
package fr.ralbetor.dimension.support;

import java.awt.Color;

public interface IDimensionColorProvider {
	public Color getBackGroundColor(String dimension);
	public Color getTextColor(String dimension);
}
