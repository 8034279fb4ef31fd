/*
 * Declares removal of rows by index, which may fail with a veto or an application exception.
 */
package fr.ralbetor.javax.swing.table;

import fr.ralbetor.application.errtrace.AppliException;

import java.beans.PropertyVetoException;

public interface DeleteRowTable {
    public void removeRow(int[] ligne) throws PropertyVetoException, AppliException;
}
