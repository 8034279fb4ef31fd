package fr.ralbetor.panels;

import fr.ralbetor.application.errtrace.AppliException;

import java.awt.Component;

/**
 * Editeur qui branche sur le bus (et en debranche) les composants d'un conteneur qu'il affiche.
 */
public interface PluggerEditor
{
	/** branche les composants du conteneur. */
	public void plugContainer(Component c) throws AppliException;

	/** debranche les composants du conteneur. */
	public void unplugContainer(Component c);
}
