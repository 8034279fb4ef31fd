package fr.ralbetor.javax.swing;

/**
 * Interface qui doit être supportée par les modèles des tables pour
 * pouvoir consulter les suggestions d'autocomplétion à chaque élément.
 */
public interface TableModelSuggestion
{
    /**
     * Retourne true si les champs auront des suggestions.
     */
    boolean isSuggestionEnable(int row, int col);

    /**
     * Retourne les suggestion à afficher pour l'élément de la position demandée.
     */
    String[] getSuggestion(int row, int col);
}
