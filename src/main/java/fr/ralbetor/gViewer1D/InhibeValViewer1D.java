/*
 * Optional X and Y thresholds a model can supply; when a flag is set, Viewer1D drops points at or
 * beyond its value, bounds included.
 */
package fr.ralbetor.gViewer1D;

public interface InhibeValViewer1D {

	public boolean getFlagPriseEnCompteSeuilMinY();

	public boolean getFlagPriseEnCompteSeuilMaxY();

	public float getValeurPriseEnCompteSeuilMinY();

	public float getValeurPriseEnCompteSeuilMaxY();

	public boolean getFlagPriseEnCompteSeuilMinX();

	public boolean getFlagPriseEnCompteSeuilMaxX();

	public float getValeurPriseEnCompteSeuilMinX();

	public float getValeurPriseEnCompteSeuilMaxX();

}
