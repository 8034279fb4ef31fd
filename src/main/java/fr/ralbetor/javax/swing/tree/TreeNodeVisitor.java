package fr.ralbetor.javax.swing.tree;

import javax.swing.tree.TreeNode;

/*
 * Interface de visiteur d'arbre pour TreeNode.
 */
public interface TreeNodeVisitor
{

    /**
     * Visite le noeud donné.
     *
     * @param	node le noeud visité.
     */
    void visit(TreeNode node);

}
