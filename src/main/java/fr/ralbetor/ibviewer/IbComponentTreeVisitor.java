/*
 * Receives each viewer, button or pluggable that a traversal's doVisit reaches.
 */
package fr.ralbetor.ibviewer;

import javax.swing.AbstractButton;

public interface IbComponentTreeVisitor {

  public void visit(IbDataItemViewer target);
  
  public void visit(AbstractButton target);

  public void visit(IbPluggable target);

}
