package fr.ralbetor.javax.units.models;

import fr.ralbetor.javax.units.DUnit;

import javax.swing.table.TableModel;

/**
 * <code>UnitTableModel</code> is the interface
 * for <code>TableModel</code>s which generate tables 
 * with dimension unit parameter.
 * @see javax.swing.table.TableModel
 */  
public interface UnitTableModel
extends TableModel
{
    /** 
     * get the DUnit object of the column
     * @return the unit of the column
     */
    DUnit getColumnUnit(int column);
    /**
     * get the Number object if any
     * of the row number
     * @param rowNumber int
     * @return a value if any
     */
    Number getParticularValue(int rowNumber);
}
