package fr.ralbetor.application.objet;

import fr.ralbetor.javax.swing.DAbstractAction;

/**
 * An object that offers actions: general ones and those of its display.
 */
public interface ObjActionDescriptor {

	/**
	 * The first tab receives these when the object is also an ObjEditor.
	 */
	public DAbstractAction[] getActionsGenerales();

	public DAbstractAction[] getActionsIhm();
}
