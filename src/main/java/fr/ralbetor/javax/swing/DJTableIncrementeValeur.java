/*
 * Runs one incrementeValeur step by inc for the pressed-button thread.
 */
package fr.ralbetor.javax.swing;

final class DJTableIncrementeValeur implements Runnable
{
    final DJTable.HeaderListener.ThreadBoutonPressed boutonPressed;

    DJTableIncrementeValeur(DJTable.HeaderListener.ThreadBoutonPressed pBoutonPressed) {
        this.boutonPressed = pBoutonPressed;
    }

    public void run() {
      // &= latches continuer to false once any step returns false.
      boutonPressed.continuer &= boutonPressed.owner.incrementeValeur(boutonPressed.inc);
    }
}
