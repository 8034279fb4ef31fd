package fr.ralbetor.javax.units;

import fr.ralbetor.javax.units.converter.UnitsConverter;

import java.beans.PropertyVetoException;
import java.text.Format;

import ucar.units.ConversionException;
import ucar.units.DerivableUnit;
import ucar.units.Unit;
import ucar.units.UnitName;

/**
 *
 * Interface minimal pour définir une unité ou une combinaison d'unité.
 * On donne la possibilité d'avoir des conversions par des unitsconverter.
 * <B>Remarques</B><BR>
 * Par exemple : (1 millimeter = 1 meter x 10^-3) et 
 *               (1 degree Fahrenheit = (9/5) degree Celsius + 32 exactly)
 *
 */
public interface DUnit
    extends Unit, DerivableUnit
{
    /**
     * Vérifie si cette unité est une unité de base.
     *
     * @return <code>true</code> si cette unité est une unité de base, sinon
     *	<code>false</code> si c'est une unité dérivée.
     */
    public  boolean isBaseUnit();
    
    /**
     * Renvoie le format d'affichage associé à cette unité.
     *
     * @return le format de cette unité.
     *
     * @see Format
     */
    public Format getFormat();
    
    
    /**
     * Clone cette unité en lui affectant un nouveau nom et un nouveau symbole.
     *
     * @param si : le nouveau nom de l'unité clonée.
     *
     * @param sym : le symbole de l'unité clonée.
     *
     * @return la nouvelle unité clonée.
     *
     */
    public DUnit
    clone(UnitName si, String sym);
    
    
    /**
     * Convertit une valeur numérique exprimée dans l'unité 
     * <code>otherUnit</code> vers cette unité.
     *
     * @param value valeur numérique à convertir.
     *
     * @param otherUnit Unité dans laquelle est exprimée <code>value</code>.
     *
     * @return valeur numérique <code>value</code> dans cette unité.
     *
     * @throws ConversionException si la conversion à échoué.
     *
     */
    public Number convertTo(Number value, Unit otherUnit)
	throws ConversionException;
    
    /**
     * Vérifie si cette unité est compatible avec <code>that</code> au sens de ucar.units
     * (mêmes dimensions ou dimensions inverses), sans passer par les convertisseurs.
     *
     * @param that l'autre unité.
     *
     * @return <code>true</code> si ucar.units sait convertir entre les deux unités.
     */
    public boolean isCompatibleStrict(Unit that);
    
    
    /**
     * Affecte à cette unité le jeu de convertisseurs <code>convs</code>.
     *
     * @param convs convertisseurs.
     *
     * @see UnitsConverter
     *
     */
    public void setUnitsConverters(UnitsConverter[] convs);
    
    
    /**
     * Récupère l'ensemble des convertisseurs pour cette unité.
     *
     * @return les convertisseurs de cette unité.
     *
     * @see UnitsConverter
     *
     */
    public UnitsConverter[] getUnitsConverters();
    
    /**
     * Affecte le nom de cette unité.
     *
     * @param newName Le nouveau nom de l'unité
     *
     * @exception PropertyVetoException si le nom ne peut être permis.
     *
     */
    public void	setName(String newName)
	throws PropertyVetoException;
}
