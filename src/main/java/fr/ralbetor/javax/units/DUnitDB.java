package fr.ralbetor.javax.units;

import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.util.Iterator;

/**
 * Parcours de la base des unités.
 *
 */
public interface DUnitDB
    extends DPropertyChangeSupport
{

    /**
     * Renvoie une quantité par son nom.
     *
     * @param quantityName le nom de la quantité. 
     * @return la quantité trouvée.
     */
    public DQuantity
    getQuantity(String quantityName);


    /**
     * Renvoie l'unité de base d'une quantité donnée.
     *
     * @param quantityName le nom de la quantité. 
     * @return l'unité de base de la quantité donnée.
     */
    public DUnit
    getBaseUnitForQuantity(String quantityName);


    /**
     * Renvoie une unité par son nom.
     *
     * @param unitName le nom de l'unité. 
     * @return l'unité trouvée.
     */
    public DUnit
    getUnit(String unitName);



    /**
     * Renvoie un Iterator de DQuantity contenus dans  cette base.
     *
     * @return quantité contenus dans cette base.
     *
     * @see Iterator
     */
    public Iterator
    getQuantitySet();

    /**
     * Renvoie un Iterator de DUnit de bases contenues dans  cette base.
     *
     * @see Iterator
     */
    public Iterator
    getBaseUnitSet();


    
    /**
     * Renvoie un Iterator de DUnit contenues dans  cette base.
     *
     * @return unités contenues dans cette base.
     * @see Iterator
     */
    public Iterator
    getUnitSet();

}
