/*
 * A selectable table model that also supplies an array of actions.
 */
package fr.ralbetor.javax.swing.table;

import fr.ralbetor.javax.swing.DAbstractAction;

public interface DmenuActionTableModel extends SelectableTableModel {
    public DAbstractAction[] getActionsListe();
}
