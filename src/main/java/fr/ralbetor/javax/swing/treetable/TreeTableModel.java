package fr.ralbetor.javax.swing.treetable;

import javax.swing.tree.TreeModel;

/**
 * Modèle d'arbre dont chaque noeud est affiché sur plusieurs colonnes.
 */
public interface TreeTableModel extends TreeModel
{

    /** 
     * Returns the number of available columns.  
     */ 
    public int getColumnCount(); 

    /** 
     * Returns the column name. 
     */ 
    public String getColumnName(int column); 

    /** 
     * Returns the column class. 
     */ 
    public Class getColumnClass(int column); 

    /**
     * Returns the value to be displayed for node <code>node</code>,
     * at column number <code>column</code>.
     */
    public Object getValueAt(Object node, int column);

    /**
     * Indicates whether the the value for node <code>node</code>,
     * at column number <code>column</code> is editable.
     */
    public boolean isCellEditable(Object node, int column);

    /** 
     * Sets the value for node <code>node</code>,
     * at column number <code>column</code>.
     */
    public void setValueAt(Object aValue, Object node, int column);

    /** 
     * Retourne la valeur a afficher dans la boite d'edition pour chaque
     * objet de valeur <code>value</code> pour la cellule en cours d'edition.
     */
    public String
	convertValueToText(Object value, boolean isSelected, 
			   boolean expanded, boolean leaf, int row, 
			   boolean hasFocus);
}
