/*
 * Bounds a table model can supply; Viewer1D sets its X and Y ranges from them.
 */
package fr.ralbetor.gViewer1D;

public interface BorneViewer1D {
	public abstract float getMinX();

	public abstract float getMaxX();

	public abstract float getMinY();

	public abstract float getMaxY();
}
