/*
 * Callback that receives each component of a traversal and returns a boolean to it.
 */
package fr.ralbetor.javax.swing;

import java.awt.Component;

public interface ComponentTreeVisitor
{
	public boolean visit(Component c);
}
