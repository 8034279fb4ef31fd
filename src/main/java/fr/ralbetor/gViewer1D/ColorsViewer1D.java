/*
 * Curve colours and a background colour that Viewer1D copies from a table model.
 */
package fr.ralbetor.gViewer1D;

import java.awt.Color;

public interface ColorsViewer1D {

	public Color[] getColors();

	public Color getColorBackGround();
}
