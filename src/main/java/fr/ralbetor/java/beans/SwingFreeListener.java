/*
 * Marker subtype of PropertyChangeListener declaring no members of its own.
 */
package fr.ralbetor.java.beans;

import java.beans.PropertyChangeListener;


public interface SwingFreeListener extends PropertyChangeListener
{
}
