/*
 * A tab pane with its tabs along the bottom that fulfils the element interface by mapping each
 * call straight onto the matching JTabbedPane method, so elements are tabs and their indices are
 * tab indices. The mouse handler methods have empty bodies.
 */
package fr.ralbetor.panels;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

public class DJPresentation extends JTabbedPane implements MouseListener, DJPresentationMultiComponentInterface
	{

	public DJPresentation()
		{

		setTabPlacement(JTabbedPane.BOTTOM);
	}


	 public void addElement( final String name,
							 final ImageIcon ico,
							 final Component pan,
							 final String info )
	 	{

		addTab( name, ico, pan, info );
	}


	 public void insertElement( final String name,
							 	final ImageIcon ico,
							 	final Component pan,
							 	final String info,
								final int indice )
	 	{

		insertTab( name, ico, pan, info, indice );
	}


	public void setContentAt( final int indice,
							  final Component pan )
		{

		setComponentAt( indice, pan );
	}


	public void removeElement( final int indice )
		{

		// On a JTabbedPane, remove(int) drops the tab together with its component.
		remove( indice );
	}


	public int getIndiceElementFocus()
		{

		// Returns -1 when no tab is selected, as for an empty pane.
		return( getSelectedIndex() );
	}


	public void mousePressed( final MouseEvent e )
		{
	}


	public void mouseReleased( final MouseEvent e )
		{
	}


	public void mouseEntered( final MouseEvent e )
		{
	}


	public void mouseExited( final MouseEvent e )
		{
	}


	public void mouseClicked( final MouseEvent e )
		{
	}


	public void mouseDragged( final MouseEvent e )
		{
	}


	public void mouseMouved( final MouseEvent e )
		{
	}

}

/* End of class */
