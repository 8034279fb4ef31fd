/*
 * Units, axis labels and title a model can supply; Viewer1D applies only non-null labels and
 * title.
 */
package fr.ralbetor.gViewer1D;

public interface UniteViewer1D {
	public java.lang.String getUniteX();

	public java.lang.String getUniteY();

	public java.lang.String getXLabel();

	public java.lang.String getYLabel();

	public java.lang.String getTitle();
}
