package fr.ralbetor.graphic;

/**
 * Interface servant à attribuer une clé à nommer chacun des curseurs d'une palette, indépendamment du fait
 * qu'il correspond à une courbe de modèle paramétrique.
 * 
 */
public interface CursorNamed
{
    /**
     * @param cursor numéro du curseur.
     *
     * @return une String contenant la clé du nom du curseur à afficher.
     */
    String getCursorName(int cursor);
}
