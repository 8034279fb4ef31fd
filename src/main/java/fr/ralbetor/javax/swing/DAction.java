/*
 * Action contract that adds an inhibited flag which can be set and read.
 */
package fr.ralbetor.javax.swing;

import javax.swing.Action;


public interface DAction extends Action
{
    public void setInhibited(boolean inhibited);
	public boolean isInhibited();
}
