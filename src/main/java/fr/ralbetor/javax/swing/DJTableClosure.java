package fr.ralbetor.javax.swing;

final class DJTableClosure implements Runnable
{
    final DJTable.HeaderListener.ThreadBoutonPressed boutonPressed;

    DJTableClosure(DJTable.HeaderListener.ThreadBoutonPressed pBoutonPressed) {
        this.boutonPressed = pBoutonPressed;
    }

    public void run() {
      boutonPressed.continuer &= boutonPressed.owner.incrementeValeur(boutonPressed.inc);
    }
}
