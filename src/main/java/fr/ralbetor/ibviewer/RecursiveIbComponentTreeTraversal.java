package fr.ralbetor.ibviewer;

import java.awt.Component;

public class RecursiveIbComponentTreeTraversal extends IbComponentTreeTraversal
{
  /**
   * Invoker for a scanner.
   * @param v Visitor
   */
  public RecursiveIbComponentTreeTraversal(IbComponentTreeVisitor v)
  {
    super(v);
  }

  /**
   * Scan a component tree.
   * @param startNode Starting point of recursion
   */
  public void traverse(Component startNode)
  {
    Component node;
    // The start node is visited before its children.
    doVisit(startNode);
    // If the start node is not a Container it is visited again in the loop.
    Component[] children = new Component[]{startNode};
    if (startNode instanceof java.awt.Container)
    {
      children = ((java.awt.Container)startNode).getComponents();
    }
    
    for (int i = 0; i < children.length; i ++)
    {
      node = children[i];
      // Containers other than menus are handed to traverse, which visits them and then their children.
      if (node instanceof java.awt.Container && !(node instanceof javax.swing.JMenu))
      {
        traverse((java.awt.Container)node);
        continue;
      }
      // A JMenu is visited as a button; its items live in its popup, so the first item's parent
      // is traversed to reach them.
      doVisit(node);
      if (node instanceof javax.swing.JMenu)
      {
        javax.swing.JMenu menu = (javax.swing.JMenu)node;
        if (menu.getMenuComponentCount() > 0)
        {
          traverse(menu.getMenuComponent(0).getParent());
        }
      }
    }
  }
}
