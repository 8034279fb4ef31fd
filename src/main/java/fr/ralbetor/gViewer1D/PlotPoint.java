package fr.ralbetor.gViewer1D;

/**
 * Connected means a line is drawn from the previous point to this one.
 */
public class PlotPoint { // point du plot

	public double x, y, yLowEB, yHighEB;

	public boolean connected = false;

	public boolean errorBar = false; // par defaut
}
