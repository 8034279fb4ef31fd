/*
 * An IbComponentTreeVisitor whose visit methods all do nothing, for subclasses to override
 * selectively.
 */
package fr.ralbetor.ibviewer;

import javax.swing.AbstractButton;

public class DefaultIbComponentTreeVisitor implements IbComponentTreeVisitor {


  public void visit(IbDataItemViewer iib) {}

  public void visit(AbstractButton button) {}

  public void visit(IbPluggable plugger) {}


}
