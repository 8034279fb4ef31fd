/*
 * Declares getters for one String array and three int arrays.
 */
package fr.ralbetor.javax.swing.table;

public interface SecondColumnTable {
    public String[] getNameLigneSup();

    public int[] getGaucheLigneSup();

    public int[] getDroiteLigneSup();

    public int[] getCentrageLigneSup();
}
