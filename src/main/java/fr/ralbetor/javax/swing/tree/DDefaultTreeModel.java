/*
 * Builds a Swing tree model rooted at the element's tree node and keeps it in step with changes
 * made elsewhere. When the element also offers property change support, the model registers itself
 * for the four tree-update property names and turns each event it receives into the matching
 * DefaultTreeModel notification. Each event carries the parent node (or the changed node) as its
 * new value, and for insert and remove an IndiceObject with the child indices as its old value.
 */
package fr.ralbetor.javax.swing.tree;

import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Surcharge de DefaultTreeModel 
 * qui se charge d'installer les mécanismes de propagation des évènements.
 * Le mécanisme consiste à installer le modèle comme un PropertyChangeListener
 * auprès d'un éléments TreeNodeElement.
 *
 */
public class DDefaultTreeModel 
    extends DefaultTreeModel
    implements PropertyChangeListener
{
    public DDefaultTreeModel(TreeNodeElement te)
    {
	super(te.getTreeNode());
	// An element without DPropertyChangeSupport still gets a model, but no event ever reaches it.
	if (te instanceof DPropertyChangeSupport)
	{
	    DPropertyChangeSupport dp = (DPropertyChangeSupport) te;
	    dp.addPropertyChangeListener(TreeNodeSupport.NamePropertyNodeInsert,this);
	    dp.addPropertyChangeListener(TreeNodeSupport.NamePropertyNodeRemove,this);
	    dp.addPropertyChangeListener(TreeNodeSupport.NamePropertyNodeChange,this);
	    dp.addPropertyChangeListener(TreeNodeSupport.NamePropertyNodeStructChange,this);
	}
    }
    
    /**
     * Property names other than the four handled here are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
	// répercute l'évènement reçu sur les notifications du modèle
	if (evt.getPropertyName().equals(TreeNodeSupport.NamePropertyNodeRemove))
	{
	    DefaultMutableTreeNode oParent = (DefaultMutableTreeNode)evt.getNewValue();
	    IndiceObject o = (IndiceObject)evt.getOldValue();
	    // Removal passes the removed children as well as their indices, since they are no longer
	    // found under the parent.
	    nodesWereRemoved(oParent,o.getIndice(),o.getObject());
	}
	else if (evt.getPropertyName().equals(TreeNodeSupport.NamePropertyNodeInsert))
	{
	    DefaultMutableTreeNode oParent = (DefaultMutableTreeNode)evt.getNewValue();
	    IndiceObject o = (IndiceObject)evt.getOldValue();
	    // Insertion passes only indices; the inserted children are read back from the parent.
	    nodesWereInserted(oParent,o.getIndice());
	}
	else if (evt.getPropertyName().equals(TreeNodeSupport.NamePropertyNodeChange))
	{
	    DefaultMutableTreeNode o = (DefaultMutableTreeNode)evt.getNewValue();
	    nodeChanged(o);
	}
	else if (evt.getPropertyName().equals(TreeNodeSupport.NamePropertyNodeStructChange))
	{
	    DefaultMutableTreeNode o = (DefaultMutableTreeNode)evt.getNewValue();
	    nodeStructureChanged(o);
	}
    }
}
