/*
 * Contract for objects holding a changed flag that can be read and set.
 */
package fr.ralbetor.application.etat;

public interface DataChangedSupport {
    public  boolean isDataChanged();
    public  void setDataChanged(boolean changed);

}
