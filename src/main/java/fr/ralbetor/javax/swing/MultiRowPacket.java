package fr.ralbetor.javax.swing;

/**
 * Lets a table model suppress selection events while a group of rows is selected together.
 */
public interface MultiRowPacket
{
    /**
     * Indique si un group de selection multiple est en cour.
     * Après cet appel les évennements de sélection doivent être
     * de nouveau émis.
     */
    void setMultiRowSelectionInProgress(boolean in);

}
