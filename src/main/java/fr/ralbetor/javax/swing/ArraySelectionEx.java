/*
 * Adds a display length to the values and current index of ArraySelection.
 */
package fr.ralbetor.javax.swing;

public interface ArraySelectionEx extends ArraySelection
{
    int getDisplayLength();
}
