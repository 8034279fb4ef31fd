/*
 * An Action that also supplies an editor component and can release it.
 */
package fr.ralbetor.javax.swing;

import java.awt.Component;

import javax.swing.Action;

public interface ActionEditor extends Action
{
    Component getEditor();
    void releaseEditor();
}
