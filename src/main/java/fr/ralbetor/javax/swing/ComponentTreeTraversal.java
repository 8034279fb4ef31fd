/*
 * Base for walking a component tree. Subclasses implement traverse and call doVisit on each
 * component, which passes it to the visitor and returns true when no visitor is set.
 */
package fr.ralbetor.javax.swing;

import java.awt.Component;

public abstract class ComponentTreeTraversal
{
	protected ComponentTreeVisitor visitor;

	public ComponentTreeTraversal(ComponentTreeVisitor v)
	{
		visitor = v;
	}

	public ComponentTreeVisitor getVisitor()
	{
		return visitor;
	}

	protected abstract void traverse(Component c);

	protected boolean doVisit(Component c)
	{
		if (visitor != null)
			return visitor.visit(c);
		else
			return true;
	}
}
