package fr.ralbetor.javax.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JMenu;

public class RecursiveComponentTreeTraversal extends ComponentTreeTraversal
{
    /**
     * Crée un traversal de composants récursivement.
     */
    public RecursiveComponentTreeTraversal(ComponentTreeVisitor visitor) {
	super(visitor);
    }

    /**
     * Fait la visite.
     * @param startNode le composant de départ.
     */
    public void traverse(Component startNode) {

        if (startNode == null) return;

        // When doVisit returns true, the children of this node are skipped, but its siblings are
        // still visited.
        if (doVisit(startNode)) return;

	if (!(startNode instanceof Container)) return;

	Component[] cp = ((Container)startNode).getComponents();
	for(int i = 0;i < cp.length;i++) {

            traverse(cp[i]);
	}


	// A JMenu's items live in its popup, not among its children, so they are walked separately
	// after the children.
	if (!(startNode instanceof JMenu)) return;

	// Cas des JMenu.
  	cp  = ((JMenu)startNode).getMenuComponents();
  	for(int i = 0;i < cp.length;i++) {

    	  traverse(cp[i]);
         }
    }
}
