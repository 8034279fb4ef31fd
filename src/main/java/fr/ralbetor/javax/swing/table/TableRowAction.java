/*
 * Declares removing rows by index, adding a row and acting on given rows, each able to throw an
 * application exception.
 */
package fr.ralbetor.javax.swing.table;

import fr.ralbetor.application.errtrace.AppliException;

public interface TableRowAction {
    public void removeRows(int[]ligne) throws AppliException;
    public void addRow() throws AppliException ;
    public void actionRows(int[] rows) throws AppliException;
}
