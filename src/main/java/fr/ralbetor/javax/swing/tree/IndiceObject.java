package fr.ralbetor.javax.swing.tree;

/**
 * Cette classe sert pour propager par
 * des événements l'indice des fils ainsi que
 * ces Object fils d'un noeud
 */
public class IndiceObject
{
    /**
     * Index i of indices pairs with element i of objects; both may be null when unset.
     */
    private int[] indices;
    private Object[] objects;
    
    public IndiceObject()
    {}
    
    public void setIndice(int[] indices)
    {
	this.indices = indices;
    }
    
    public void setObject(Object[] objects)
    {
	this.objects = objects;
    }
    
    public int[] getIndice()
    {
	return indices;
    }
    
    public Object[] getObject()
    {
	return objects;
    }
}
