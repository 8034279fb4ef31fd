package fr.ralbetor.application.objet;

import java.awt.Component;

/**
 * An object that gives the component that edits it (shown in a tab, a dynamic view...).
 */
public interface ObjEditor {

	/** the editor of this object, built on demand. */
	public Component getComponentEditor();

	/** true when the editor c may be released (no pending edit). */
	public boolean isReleasableComponentEditor(Component c);

	/** the editor c is no longer shown. */
	public void releaseComponentEditor(Component c);
}
