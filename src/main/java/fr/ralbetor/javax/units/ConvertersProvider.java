package fr.ralbetor.javax.units;

import fr.ralbetor.javax.units.converter.UnitsConverter;

/**
 * Supplies, per dimension name, the unit converters offered to the application and localized names
 * keyed on a reference unit.
 */
public interface     ConvertersProvider {

    /**
     * Définit les convertisseurs dimension/unités associée
     * @param dimension la dimension demandée
     * @return Convertisseurs dimension/unités associées, null si aucun convertisseur pour
     * la dimension demandée
     */
    public UnitsConverter[] getUnitsConverters(String dimension);

    /**
     * Retourne le nom localisé d'un objet en fonction de son unité associée
     * @param unitRef unité à prendre en référence dans la table de localisation
     */
    public String getLocalizedName(String name, DUnit unitRef);
}
