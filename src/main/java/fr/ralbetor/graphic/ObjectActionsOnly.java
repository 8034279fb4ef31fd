/*
 * Subinterface of ObjectActions that declares no methods of its own.
 */
package fr.ralbetor.graphic;

public interface ObjectActionsOnly extends ObjectActions {
}
