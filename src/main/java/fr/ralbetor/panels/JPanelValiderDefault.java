package fr.ralbetor.panels;

import java.awt.FlowLayout;

import javax.swing.JButton;

/**
 * Barre de boutons (valider, annuler...) du bas d'un JPanelDefault, alignee a droite ; les
 * boutons s'y suivent dans l'ordre d'ajout.
 */
public class JPanelValiderDefault extends JPanelColoredDefault {

  public JPanelValiderDefault() {
    super(new FlowLayout(FlowLayout.RIGHT));
  }

  public void addButton(JButton b) {
    add(b);
  }
}
