package fr.ralbetor.javax.swing;

/**
 * Interface définissant le comportement d'un composant necéssitant une libération des références
 * sur d'autres composants lors de la fermerture.
 */
public interface SwingFree {

}
