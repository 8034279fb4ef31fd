package fr.ralbetor.javax.units;

import java.text.Format;

/**
 * Un alias d'une unité pour un UnitsGroup dans l'interface GUI.
 * Et défini : <BR>
 * i)   un nom associé à cette unité<BR>
 * ii)  un symbole pour cette unité<BR>
 * iii) un format associée à cette unité.<BR>
 *
 */
public interface UnitAlias
{
    /**
     * Renvoie le nom (strictement identifiant) pour 
     * cet alias d'unité.
     *
     * @return le nom pour cet alias d'unité.
     *
     * @see UnitsGroup#getUnitAlias(String)
     */
    public String getName();
    
    /**
     * Renvoie le nom localisé correspondant a cette unité Alias.
     *
     * @return le nom localisé pour cette unité.
     *
     * @see #getName()
     */
    public String getLocalizedName();
    
    /**
     * Renvoie le symbole localisé associé à cette unité Alias.
     *
     * @return le symbole pour cette unité.
     */
    public String getLocalizedSymbol();
    
    
    /**
     * Renvoie l'unité associé à cette unité alias.
     * @return l'unité associé à cette unité Alias.
     *
     * @see DUnit
     */
    public DUnit getUnit();
    
    /**
     * Renvoie le format de cette unité Alias.
     *
     * @return le format associé à cette unité Alias.
     * @see DUnit
     * @see Format
     */
    public Format getFormat();
}
