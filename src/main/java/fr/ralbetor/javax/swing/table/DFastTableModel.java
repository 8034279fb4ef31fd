package fr.ralbetor.javax.swing.table;

import javax.swing.table.TableModel;

/** Defines a table model which allows to access faster the data
 * 
 * @see TableModel
 */
public interface DFastTableModel extends TableModel
{   
    /**
     * Wildcard index meaning every row; it has the same value as the -1 that TableModelEvent uses
     * for all columns.
     */
    public final static int ALL_ROW = -1;
    public final static int ALL_COLUMN = -1;
    
    /**
     * Values returned by getFastAccesType(); only FAST_COLUMN_ACCES is documented by the adapter
     * below, where getFastAccesObject returns one primitive array per column.
     */
    public final static int NO_FAST_ACCES = -1;
    public final static int FAST_COLUMN_ACCES = 0;
    
    public final static int FAST_ROW_ACCES = 1;
    
    public final static int FAST_ROW_COLUMN_ACCES = 2;
    
    public final static int FAST_COLUMN_ROW_ACCES = 3;
    
    /** Get the table of object for a column
     * @param ind the column index
     * @return the table*/
    public Object getTabOfTheColumn(int ind);
    
    /** Get the fast access object
     * @param row the row index 
     * @param column the column index 
     * @return the array */
    public Object getFastAccesObject(int row, int column);
    
    /** Return the type of fast access
     * @return NO_FAST_ACCES FAST_COLUMN_ACCES FAST_ROW_ACCES FAST_COLUMN_ROW_ACCES or FAST_ROW_COLUMN_ACCES
     * @see #NO_FAST_ACCES 
     * @see #FAST_COLUMN_ACCES 
     * @see #FAST_ROW_ACCES 
     * @see #FAST_COLUMN_ROW_ACCES 
     * @see #FAST_ROW_COLUMN_ACCES 
     */
    public int getFastAccesType();
    

}
