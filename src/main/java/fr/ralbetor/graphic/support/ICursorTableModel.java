package fr.ralbetor.graphic.support;

import fr.ralbetor.dimension.DataDimension;

/**
 * Interface pour que les modèles de tables puissent etre enregistrés chez le Multicurseur
 * ce qui va permettre de mettre à jour leur contenu en glisant le curseur.
 */
public interface ICursorTableModel
{
    //--------------------- API d'INTEARCTION ------------------
    /**
     * Met a jour la valeur de la table.
     * @param dims est les dimensions correspondants aux colonnes.
     * @param dim est la dimensions correspondant au row.
     * @param indice est la valeur de l'indice pour la dimension dim.
     * @param value est la valeur du contenu de la table à mettre à jour.
     */
    void setValueAt(DataDimension[] dims, DataDimension dim, int indice, double value);
}
