/*
 * Exposes the step values of a two-dimensional model along X and Y.
 */
package fr.ralbetor.dimension.support;

public interface ModelArray2DStepped {
	public double getStepX();
	public double getStepY();

}
