package fr.ralbetor.javax.units;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyVetoException;
import java.util.Collection;

/**
 * Un groupe d'unités.<BR>
 * On défini :<BR>
 * i)   un nom associé à ce UnitsGroup neccessaire pour trouvé<BR>
 *      un UnitsGroup par un nom dans un UnitSet<BR>
 * ii)  un nom localisé lui associé<BR>
 *                     et<BR>
 * iii) un alias par défaut<BR>
 *                     et<BR>
 * iv)  une liste d'alias d'unités<BR>
 *      contenues par ce UnitGroup.<BR>
 *                     et<BR>
 * v)  une unité courante parmi cette<BR>
 *     liste.
 *
 */
public interface UnitsGroup
    extends DPropertyChangeSupport
{
    /**
     * Renvoie le nom (strictement identifiant pour le UnitsManager) pour 
     * cet UnitsGroup .
     *
     * @return le nom.
     */
    public String getName();

    /**
     * Renvoie le nom localisé correspondant a ce UnitGroup.
     *
     * @return le nom du UnitGroup localisé.
     */
    public String getLocalizedName();
    
    /**
     * Affecte le nom localisé de ce UnitsGroup.
     *
     * @param localizedName le nom localisé.
     * @exception PropertyVetoException si le nom ne peut être permis.
     *
     */
    public void setLocalizedName(String localizedName)
	throws PropertyVetoException;
	
    /**
     * Affecte l'unité courante parmi la liste actuelle des unités associées.<BR>
     *
     * @param unitAlias l'unité alias retenue.
     *
     * @exception PropertyVetoException si le changement est refusé.
     *
     */
    public void
    setCurrentUnit(UnitAlias unitAlias)
	throws PropertyVetoException;
    
    /**
     * Renvoie l'unité Alias courante.
     *
     * @return l'unité courante.
     * @see UnitAlias 
     * @see #getDefaultUnit()
     *
     */
    public UnitAlias
    getCurrentUnit();
    
    
    /**
     * Renvoie l'unité Alias définit par défaut.<BR> 
     *
     * @return l'unité par défaut.
     * @see UnitAlias 
     * @see #getCurrentUnit()
     *
     */
    public UnitAlias
    getDefaultUnit();
    
     /**
     * Renvoie une Collection de UnitAlias representant les unités pour l'UnitsGroup associée.
     *
     * @return une Collection de UnitAlias associée à cet UnitGroup.
     *
     * @see UnitAlias
     * @see Collection
     */
    public Collection getUnitsAliasSet();
    
    /**
     * Renvoie un UnitAlias d'une unité pour l'UnitsGroup associée 
     * par son alias.
     *
     * @param unitAliasName l'alias de l'unité trouvé.
     *
     * @return un UnitAlias pour cet UnitGroup.
     *
     * @exception AppliException si l'unité alias n'a pas été trouvé.
     *
     * @see UnitAlias
     *
     */
    public UnitAlias
    getUnitAlias(String unitAliasName)
	throws AppliException;
}
