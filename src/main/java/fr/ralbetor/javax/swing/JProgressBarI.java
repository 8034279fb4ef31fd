package fr.ralbetor.javax.swing;

/**
  Interface d'un manager d'une JProgressBar. Ces méthodes peuvent donc être
  implementer par un composant graphique contenant une JProgressBar comme par exemple
  un menu particulier et utiliser comme moyen de visualisation de la progression du thread qu'il active.
*/

public interface JProgressBarI {

  /**
     Fixe la valeur max et min de la progressbar visible puis affiche
     le tout.

     @param title titre.
     @param headerMess les éventuelles premières ligne du corps du message.
     @param min la 1ere valeur de la progressbar.
     @param max la max valeur de la progressbar.
     @param footerMess les éventuelles dernières ligne du corps du message.
  */
  public void	displayProgressBar(String title, String headerMess, int min, int max,
                                 String footerMess);

  /**
     Change la valeur de la progressbar visible.

     @param value la valeur de la progressbar.
  */
  public void	setValueProgressVal(int value);

  /**
     Masque la progressbar.
  */
  public void	stopProgressBar();
}
