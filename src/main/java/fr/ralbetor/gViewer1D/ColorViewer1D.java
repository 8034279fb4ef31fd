/*
 * A single colour a model supplies; Viewer1D stores it as the first curve colour.
 */
package fr.ralbetor.gViewer1D;

import java.awt.Color;

public interface ColorViewer1D {

	public Color getColor();
}
