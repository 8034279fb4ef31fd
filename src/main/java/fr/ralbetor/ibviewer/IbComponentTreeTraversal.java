/*
 * Walks a tree of components and hands each data item viewer, button or pluggable it meets to the
 * visitor set at construction. Subclasses supply traverse for Component children, while doVisit
 * handles a single object.
 */
package fr.ralbetor.ibviewer;

import java.awt.Component;

import javax.swing.AbstractButton;

public abstract class IbComponentTreeTraversal {

  protected IbComponentTreeVisitor visitor;

  public IbComponentTreeTraversal(IbComponentTreeVisitor visitor) {
    this.visitor = visitor;
  }

  public IbComponentTreeVisitor getVisitor() {
    return visitor;
  }

  /**
   * Called for each visitable object that is a Component.
   */
  protected abstract void traverse(Component target);

  protected boolean doVisit(Object target) {

    boolean visited = false;
    Object[] visitables = null;

    // Contained visitables are handled before the container itself: Components go back to the
    // subclass's traverse, and anything else recurses here.
    if (target instanceof ConsumerContainer) {
      visitables = ((ConsumerContainer)target).getVisitable();
      if (visitables != null)
        for (int j=0; j<visitables.length; j++) {
          Object o = visitables[j];
          if (o instanceof Component)
	    traverse((Component)o);
          else doVisit(o);
        }
    }

    // The checks run in this order, so an object matching several types gets only the first
    // matching visit.
    if (target instanceof IbDataItemViewer) {
      visitor.visit((IbDataItemViewer)target);
      visited = true;
    }
    else if (target instanceof IbDataItemViewerMultiple) {
      IbDataItemViewer[] ibdiv = ((IbDataItemViewerMultiple)target).getIbDataItemViewer();
      // A null array still counts as visited.
      if (ibdiv != null) {
        for (int j=0; j<ibdiv.length; j++)
          visitor.visit(ibdiv[j]);
        visited = true;
      }
      else
        visited = true;
    }
    else if (target instanceof AbstractButton) {
      visitor.visit((AbstractButton)target);
      visited = true;
    }
    else if (target instanceof IbPluggable) {
      visitor.visit((IbPluggable)target);
      visited = true;
    }
    // False means the object matched none of the visitor's types.
    return visited;
  }

}
