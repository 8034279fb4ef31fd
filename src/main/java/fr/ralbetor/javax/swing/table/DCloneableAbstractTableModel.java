package fr.ralbetor.javax.swing.table;

import fr.ralbetor.java.lang.DCloneable;

import javax.swing.table.AbstractTableModel;

/** Defines an abstract base implementation of the {@link javax.swing.table.TableModel} interface for cloneable classes
 * by extending {@link AbstractTableModel} and implementing {@link DCloneable}
 * 
 * @see AbstractTableModel
 * @see DCloneable
 */
public abstract class DCloneableAbstractTableModel extends AbstractTableModel implements DCloneable
{
    /** Returns a copy of this model */
    public abstract Object clone() throws CloneNotSupportedException;
    /** Returns cf. {@link DCloneable#isEqualProperty(String)}
     * @return false
     */
    public boolean isEqualProperty(String propertyname) { return false; }
    /** Returns true
     * @return true
     */
    public boolean isCellEnabled(int row, int column) { return true; }  
}
