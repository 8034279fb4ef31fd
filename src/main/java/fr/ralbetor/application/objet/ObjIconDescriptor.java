package fr.ralbetor.application.objet;

import javax.swing.ImageIcon;

/**
 * An object that gives its icon.
 */
public interface ObjIconDescriptor {

	public ImageIcon getImageIcon();
}
