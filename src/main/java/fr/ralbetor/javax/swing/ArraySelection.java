/*
 * Exposes an array of values together with a current index that can be read and set.
 */
package fr.ralbetor.javax.swing;

public interface ArraySelection
{
    Object[] getValues();
    int getCurrent();
    void setCurrent(int iNouvelleValeur);
}
