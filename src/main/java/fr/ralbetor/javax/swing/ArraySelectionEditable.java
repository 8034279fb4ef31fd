package fr.ralbetor.javax.swing;

/**
 * Permet d'étendre le modèle du sélecteur de tableau editable
 * avec la possibilité de créer[ins,del] de nouvelles seletors à la volées.
 */
public interface ArraySelectionEditable  extends ArraySelection
{
    /**
     * Cette méthode est appelée par le modèle lorsqu'il s'aperçoit que le dernier élément de son tableau est selectionné,
     * afin qu'il soit poussible d'ajouter immediatement un nouvel élément afin de le sélectionner si besoin.
     * La méthode retourne true si un nouvel élément à été ajouté à la collection de valeurs
     * et dans ce cas un nouveau modèle de selection est mis à la disposition du champ UI.
     * Si elle retourne false, aucun nouvel éléement de ssélection ne peut être (ou ne devrait être ajouté) et alors
     * le champ cliquable devient vide et non editable.
     * Le paramètre lastSelectedItem correspond à l'element précédemment sélectionné, il permet par exemple de retrouver
     * l'élément que l'on ne veut plus jamais étre autorisé à éditer dans la liste de choix s'il ne s'agit pas de l'élément vide valeur de départ (null ou "").
     */
    boolean addNewValue(Object lastSelectedItem);
}
