package fr.ralbetor.javax.swing.tree;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.beans.SwingFreePropertyChangeSupport;
import fr.ralbetor.java.util.DresourceBundle;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Classe de support pour la mise à jour des noeuds
 * d'un modèle d'arbre.
 * <BR> REMARQUES : On retrouve les propriétes d'un objet 
 * par un  TreeNodeElement.
 */
public class TreeNodeSupport
{
    static DresourceBundle res;
    
    public static final String NamePropertyNodeInsert = "treeNodeInsert";
    public static final String NamePropertyNodeRemove = "treeNodeRemove";
    public static final String NamePropertyNodeChange = "treeNodeChange";
    /**
     * This name differs in form from the other three; listeners match on the exact string.
     */
    public static final String NamePropertyNodeStructChange = "treeNode";
    
    // Indice, dans le chemin des objets utilisateur d'un noeud,
    // de l'objet auquel sont envoyés les évènements de mise à jour
    public static int tnIndex = 0; 
    
    private TreeNodeSupport()
    {}
    
    
    // Met a jour le noeud sans le supprimer 
    // ni l'inserer dans l'arbre
    // envoi de l'information de mise à jour pour ce noeud à l'objet racine
    public static void updateNode(DefaultMutableTreeNode node)
    {
	// A null node is logged and ignored, so no event is sent.
	if(node == null)
	{
	    Trace.logWarn(res.getString("tentativeMajNoeudNull"));
	    return;
	}
	// The root user object must implement DPropertyChangeSupport, or this cast throws
	// ClassCastException.
	DPropertyChangeSupport objroot  = (DPropertyChangeSupport)((DefaultMutableTreeNode)node.getRoot()).getUserObject();
	SwingFreePropertyChangeSupport.SwingFreeFirePropertyChange(objroot,NamePropertyNodeChange,null,node);
    }

    // indice = indice d'insertion ; ajout en fin si hors limites
    public static void updateTree(DefaultMutableTreeNode parent,
				  DefaultMutableTreeNode oldChild,
				  DefaultMutableTreeNode newChild,
				  String nomVar,
				  int indice)
    {
	if(parent == null)
	{
	    Trace.logWarn(res.getString("tentativeMajNoeudNullpour")+nomVar);
	    return;
	}
	// Info : uniquement pour mettre à jour le "Model" d'évènements
	DPropertyChangeSupport tnroot = null;
	// tnroot stays null when no event target applies; the tree is still modified, only the
	// notifications are skipped.
	if (parent.getRoot() != null) // attention à la racine du modèle
	    if(tnIndex < parent.getUserObjectPath().length)
		tnroot = 
		    (DPropertyChangeSupport) parent.getUserObjectPath()[tnIndex];
	    else
		tnroot = 
		    (DPropertyChangeSupport) parent.getUserObjectPath()[0];
		
	// Replacing a child with itself does nothing and sends no event.
	if (oldChild != null && oldChild != newChild)      // cas où l'on retire l'ancien fils
	{
	    // If oldChild is not a child of parent, getIndex returns -1 and remove throws.
	    int index = parent.getIndex(oldChild); // indice de l'objet a retirer
	    parent.remove(index); // retire le fils du père 
	    if (tnroot != null)
	    {
		// charge les valeurs du noeud à supprimer
		int[] indices = {index};
		Object[] objects = {oldChild};
		IndiceObject io = new IndiceObject();
		io.setIndice(indices);
		io.setObject(objects);
		// met a jour avec l'oldchild
		SwingFreePropertyChangeSupport.SwingFreeFirePropertyChange(tnroot,NamePropertyNodeRemove,io,parent);
	    }
		
	    // s'il y a un nouveau element a inserer
	    if (newChild != null)  // remplacement de l'ancien fils par le nouveau
	    {
		// The new child takes the old child's position, so a replacement fires a remove then an
		// insert at the same index.
		parent.insert(newChild, index); // reinsertion du noeud
		int indices[] = {index};          
		IndiceObject io = new IndiceObject();
		io.setIndice(indices);
		io.setObject(null);

		if (tnroot != null)
		    SwingFreePropertyChangeSupport.SwingFreeFirePropertyChange(tnroot,NamePropertyNodeInsert,io,parent);
	    }
	} 
	else if (oldChild == null && newChild != null) // cas où l'on ajoute le nouveau fils
	{
	    // An out-of-range index appends: with 3 children, index 7 or -1 inserts at 3, and 3 is the
	    // index reported.
	    int i = indice ;
	    if (i >= 0 && i < parent.getChildCount())
		parent.insert(newChild, i); // ajoute le fils au père a cet indice
	    else
	    {
		i = parent.getChildCount();
		parent.add(newChild); // ajoute le fils au père
	    }
	    // charge les valeurs du nouveau noeud a ajouter a l'arbre
	    int[] indices = {i};
	    IndiceObject io = new IndiceObject();
	    io.setIndice(indices);
	    io.setObject(null);
	    // met a jour dans l'arbre
	    if (tnroot != null)
		SwingFreePropertyChangeSupport.SwingFreeFirePropertyChange(tnroot,NamePropertyNodeInsert,io,parent);
	}
    }
    
    // donne l'indice de obj parmi les objets de même
    // type précédent dans l'arbre.
    public static int getObjIndex(Object obj)
    {
	// obj null ?
	if(obj == null) return -1;
	// obj TreeNodeElement ?
	if(!(obj instanceof TreeNodeElement)) return -1;
	// DefaultMutableTreeNode ?
	DefaultMutableTreeNode tn = ((TreeNodeElement)obj).getTreeNode();
	// a un père dans l'arbre ?
	DefaultMutableTreeNode parent = (DefaultMutableTreeNode)tn.getParent();
	if(parent == null) return -1;
	// rech. le indice de obj parmi les les objet de même type 
	Enumeration e = parent.children();
	Class elemClass = obj.getClass();
	boolean baseFound = false;
	int index = -1;
	while(e.hasMoreElements())
	{
	    DefaultMutableTreeNode t = 
		(DefaultMutableTreeNode) e.nextElement();
	    // The count starts at the first child of the same class and then counts every following
	    // sibling whatever its class; with children of types A, B, A, the second A gets 2.
	    if(!baseFound)
		if(t.getUserObject().getClass() == elemClass)
		{
		    baseFound = true;
		    index = 0;
		}
	    if(t.getUserObject() == obj) return index;
	    index++;
	}
	// Also returned when obj's node is not among its parent's children.
	return -1;
    }
    
    static
    {
	Class treeNodeSupportClass;
	try
	{
	    treeNodeSupportClass =
		Class.forName("fr.ralbetor.javax.swing.tree.TreeNodeSupport");
	}
	catch(ClassNotFoundException e)
	{
	    throw new NoClassDefFoundError(e.getMessage());
	}
	// The resource bundle is loaded once at class initialisation; updateNode and updateTree need
	// it to log warnings.
	res = DresourceBundle.getBundle(treeNodeSupportClass);
    }
}
