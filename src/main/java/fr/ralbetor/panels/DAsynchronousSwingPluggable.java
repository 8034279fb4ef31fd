package fr.ralbetor.panels;

import java.awt.Component;

/**
 * Component whose sub components have to be plugged asynchronously.
 */
public interface DAsynchronousSwingPluggable
	{
	/**
	 * returns a Component array whose components have to be pluged asynchronously in the application.
	 */
	public Component[]	getPluggableSwings();
}
