package fr.ralbetor.javax.units;

import fr.ralbetor.application.errtrace.AppliException;

import java.util.Collection;

/**
 * Un ensemble d'unité.
 * L'ensemble est identifié par un nom ainsi qu'un nom localisé.
 *
 * @see UnitsManager
 * @see UnitsGroup
 *
 */
public interface UnitSet
{
    /**
     * Renvoie le nom (strictement identifiant pour le UnitsManager) pour 
     * l'ensemble d'unité .
     *
     * @return le nom pour cet ensemble d'unité.
     *
     * @see UnitsManager#getUnitSet(String)
     */
    public String getName();
    
    /**
     * Renvoie le nom localisé correspondant a cet ensemble d'unité.
     *
     * @return le nom localisé pour cet ensemble de grp. d'unité.
     *
     * @see #getName()
     */
    public String getLocalizedName();
    
    /**
     * Renvoie une Collection de UnitsGroup associée à cet ensemble d'unités.
     *
     * @return une Collection de UnitsGroup associée à cet ensemble d'unités.
     *
     * @see UnitsGroup
     * @see Collection
     */
    public Collection getUnitsGroupSet();
    
    /**
     * Renvoie un UnitsGroup associé à cet ensemble d'unités par son nom.
     *
     * @param unitsGroupName le nom du grp. d'unités.
     *
     * @return un UnitGroup associé à cet ensemble d'unités.
     *
     * @exception AppliException si le UnitsGroup n'a pas été trouvé.
     *
     * @see UnitsGroup
     *
     */
    public UnitsGroup
    getUnitsGroup(String unitsGroupName)
	throws AppliException;
}
