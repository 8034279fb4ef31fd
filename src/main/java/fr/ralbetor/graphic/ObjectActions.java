/*
 * Declares one method that gives an array of actions for a PanelView.
 */
package fr.ralbetor.graphic;

import fr.ralbetor.javax.swing.DAbstractAction;

public interface ObjectActions {
    DAbstractAction[] getObjectActions(PanelView PanelView);
}
