package fr.ralbetor.javax.units;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyVetoException;
import java.util.Collection;

/**
 * Un manager de SIUnits.
 * Il se charge d'accéder à des ensembles d'unités (UnitSet) 
 * par leur nom, ainsi qu'aux groupes d'unités (UnitsGroup) qu'ils contiennent.<BR>
 * Il possède aussi une base de DUnit.
 *
 * @see UnitsGroup
 * @see UnitSet
 *
 */
public interface UnitsManager
    extends DPropertyChangeSupport
{    
    /**
     * Renvoie le nom définit pour ce manager.<BR>
     *
     * @return le nom en String du manager.
     */
    public String getName();

    /**
     * Renvoie la base d'unités du manager.<BR>
     *
     * @return la base d'unités du manager.
     */
    public DUnitDB getUnitDB();

    /**
     * Affecte un nouvel ensemble d'unités courant.<BR>
     *
     * @param unitSetName nom identifiant du nouvel ensemble d'unité.
     *
     * @see UnitSet
     *
     * @exception PropertyVetoException si le changement est refusé.
     */
    public void
    setCurrentUnitSet(String unitSetName)
	throws PropertyVetoException;

    /**
     * Renvoie l'ensemble d'unité courant du manager.<BR> 
     *
     * @return l'ensemble d'unité courant du manager.<BR>
     *
     * @see UnitSet
     * @see UnitsGroup
     *
     */
    public UnitSet
    getCurrentUnitSet();

    /**
     * Renvoie l'ensemble d'unité définit par défaut du manager.<BR> 
     *
     * @return l'ensemble d'unité par défaut du manager.<BR>
     *
     * @see UnitSet
     * @see UnitsGroup
     *
     */
    public UnitSet
    getDefaultUnitSet();

    
    /**
     * Renvoie un UnitSet d'unités pour ce manager
     * par son nom.
     *
     * @param unitSetName le nom de l'ensemble d'unités.
     *
     * @return un UnitSet.<BR>
     *
     * @exception AppliException si le UnitSet n'a pas été trouvé.
     *
     */
    public UnitSet
    getUnitSet(String unitSetName)
	throws AppliException;
    
    /**
     * Renvoie une Collection des UnitSet du manager.
     *
     * @return Une Collection pour ce manager.
     *
     * @see UnitSet
     */
    public Collection getUnitSet();
    
    /**
     * Renvoie un Object associé à une propriété du manager.<BR>
     *
     * @param name le nom de cette propriété.
     *
     * @return l'object associé au nom de cette propriété
     */
    public Object getObject(String name);
    
    /**
     * Renvoie le UnitSet qui contient ce groupement.
     * 
     * @param uGrp le groupement d'unités à tester.
     * @return le UnitSet contenant ce groupement.
     *
     */
    public UnitSet
    getUnitSet(UnitsGroup uGrp);
    
    /**
     * Renvoie un UnitsGroup  correspondant à l'unité identifiée 
     *
     * 
     * @param unitAlias l'unité alias cherchée.
     * @return le groupement d'unités correspondant.
     *
     */
    public UnitsGroup
    getUnitsGroup(UnitAlias unitAlias);
    
    
    /**
    * Renvoie un UnitsGroup  correspondant à l'unité identifiée par un nom.<BR> 
    *
    * 
    * @param namedUalias le nom de l'unité alias cherchée.
    * @return le groupement d'unités correspondant.
    *
    */
    public UnitsGroup
    getUnitsGroup(String namedUalias);
	
}
