/*
 * Reports through one boolean whether an action editor is persistant.
 */
package fr.ralbetor.javax.swing;


public interface ActionEditorPersistant
{
    boolean isPersistant();
}
