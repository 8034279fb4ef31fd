/*
 * An empty grey panel that JPanelDefault puts in a scroll pane as its input area.
 */
package fr.ralbetor.panels;

public class JPanelSaisieDefault extends JPanelColoredDefault {

}
