package fr.ralbetor.javax.swing.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Interface necessaire pour les objets elements du modèle.
 */

public interface TreeNodeElement
{
    /**
     * Must build the node only once and return that same instance afterwards.
     */
    public DefaultMutableTreeNode getTreeNode();  // cette méthode ne doit creer l'objet que ... 1 seule fois
}
