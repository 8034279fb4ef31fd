/*
 * Marker subtype of DPropertyChangeSupport adding no members of its own.
 */
package fr.ralbetor.java.beans;


public interface SwingFreeDPropertyChangeSupport extends DPropertyChangeSupport
{
}
