package fr.ralbetor.javax.swing;

import java.awt.Color;

import javax.swing.JTextArea;

/**
  Composant un peu particulier dont la priorité servent à la saisie mais qui
  est utiliser à des fins d'affichage.
  Fixe un fond gris clair et rend non éditable sa sortie.
*/

public class DJTextArea extends JTextArea {

  public DJTextArea() {

    // A null document makes JTextArea create its default one. Zero rows and columns leave the size
    // to the layout.
    super(null, 0, 0);
    setBackground(Color.lightGray);
    setEditable(false);
    setText("");
  }

  /**
   * Aligns to the left and top inside box layouts.
   */
  public float getAlignmentX()
  {
    return 0.0f;
  }

  public float getAlignmentY()
  {
    return 0.0f;
  }
}
