package fr.ralbetor.infobus;

/**
 * Component that is attached to and detached from a named InfoBus.
 */
public interface Pluggable {
	/**
	 * plug <p>
	 * Initialise l'instance
	 *
	 * @param ibName nom InfoBus a utiliser pour l'instance
	 */
	public void plug(String ibName, boolean datasAvailable);
	
	/**
	 * unplug <p>
	 *
	 * Termine l'instance
	 * @param synchro
	 *
	 */
	public void unplug(boolean synchro);
	
}
