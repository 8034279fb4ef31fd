/*
 * Joins the fast and dimensioned table model contracts, adding no members.
 */
package fr.ralbetor.javax.swing.table;

public interface DimensionedFastTableModel extends DFastTableModel, DimensionedTableModel
{
}
