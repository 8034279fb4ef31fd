/*
 * Reads and sets the changed flag across an object and the Swing tree under it. The Object
 * overloads check or set the object itself, then, for a TreeNodeElement, move on to its tree node;
 * the TreeNode overloads walk the subtree depth-first through the user objects of
 * DefaultMutableTreeNode nodes.
 */
package fr.ralbetor.application.etat;

import fr.ralbetor.javax.swing.tree.TreeNodeElement;

public class TreeNodeDataChangedUtil {

    private TreeNodeDataChangedUtil() {
    }
    
    public static boolean isDataChanged(Object src){
        if(src instanceof DataChangedSupport)
            if(((DataChangedSupport)src).isDataChanged()) return true;
        // Only a TreeNodeElement leads on into a tree; any other unflagged object reports false.
        if(!(src instanceof TreeNodeElement)) return false;
        else return isDataChanged(((TreeNodeElement)src).getTreeNode());
     }
    public static boolean isDataChanged(javax.swing.tree.TreeNode tn){
        if(tn instanceof javax.swing.tree.DefaultMutableTreeNode){
            Object src = ((javax.swing.tree.DefaultMutableTreeNode)tn).getUserObject();
            if(src instanceof DataChangedSupport)
                if(((DataChangedSupport)src).isDataChanged()) return true;
        }
        javax.swing.tree.TreeNode child;
        for(java.util.Enumeration e=tn.children(); e.hasMoreElements();){
            child=(javax.swing.tree.TreeNode)e.nextElement();
            // Stops at the first flagged descendant; other node types are not read themselves, but
            // their children still are.
            if(isDataChanged(child)) return true;
        }
        return false;
    }
    public static void setDataChanged(Object src,boolean changed){
        if(src instanceof DataChangedSupport)
            ((DataChangedSupport)src).setDataChanged(changed);
        if(!(src instanceof TreeNodeElement)) return;
        else setDataChanged(((TreeNodeElement)src).getTreeNode(),changed);
    }

    public static void setDataChanged(javax.swing.tree.TreeNode tn,boolean changed){
        if(tn instanceof javax.swing.tree.DefaultMutableTreeNode){
            Object src = ((javax.swing.tree.DefaultMutableTreeNode)tn).getUserObject();
            if(src instanceof DataChangedSupport)
                ((DataChangedSupport)src).setDataChanged(changed);
        }
        javax.swing.tree.TreeNode child;
        for(java.util.Enumeration e=tn.children(); e.hasMoreElements();){
            child=(javax.swing.tree.TreeNode)e.nextElement();
            // Unlike the search, every node in the subtree is visited, so a clear reaches all
            // flagged user objects.
            setDataChanged(child,changed);
        }
    }


}
