/*
 * Describes a container of titled elements, each with an icon, a component and info text,
 * addressed by position: append, insert at an index, replace content, remove, and report which one
 * has focus.
 */
package fr.ralbetor.panels;

import java.awt.Component;

import javax.swing.ImageIcon;

public interface DJPresentationMultiComponentInterface
	{

	void addElement( final String		name,
					 final ImageIcon	ico,
					 final Component	pan,
                     final String 		info );

	void insertElement( final String		name,
						final ImageIcon	ico,
						final Component	pan,
						final String        info,
						final int                index );

	void setContentAt( final int 		indice,
					   final Component	pan );

	void removeElement( final int indice );

	int getIndiceElementFocus();
}

/* End of class */
