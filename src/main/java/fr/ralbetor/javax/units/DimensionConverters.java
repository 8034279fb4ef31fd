package fr.ralbetor.javax.units;

import fr.ralbetor.javax.units.converter.UnitsConverter;

/**
 * Objet mémorisant les convertisseurs supportés pour une dimension.
 */

public class DimensionConverters {
    /**
     * Constructeur par défaut
     */
    public DimensionConverters() {
    }

    /**
     * La dimension
     */
    private String dimension;

    /**
     * Positionne la dimension
     *
     * @param newval La dimension
     */
    public void setDimension(String newval) {
        dimension = newval;
    }

    /**
     * Liste des convertisseurs
     */
    private UnitsConverter[] unitsConverters;

    /**
     * positionne la liste des convertisseurs
     *
     * @param newval liste des convertisseurs
     */
    public void setUnitsConverters(UnitsConverter[] newval) {
        unitsConverters = newval;
    }

    /**
     * Linear search by exact dimension name; first match wins, so duplicates after it are ignored.
     * Null or empty array, or no match, gives null. Each entry must have a non-null dimension or
     * equals throws.
     */
    public static UnitsConverter[] getUnitsConverters(String dimension, DimensionConverters[] dcs) {
        if (dcs == null || dcs.length == 0) {
            return null;
        }
        for (int i = 0; i < dcs.length; i++) {
            if (dcs[i].dimension.equals(dimension)) {
                return dcs[i].unitsConverters;
            }
        }
        return null;
    }
}
