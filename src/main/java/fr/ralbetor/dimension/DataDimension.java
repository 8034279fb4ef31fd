package fr.ralbetor.dimension;

import fr.ralbetor.javax.units.DUnit;

/**
 * Dimension d'une donnée : identifiant, nom et unité.
 */
public interface DataDimension {
    /**
     * The identifier looked up by DimensionManager.getDimensionById.
     */
    String getId();

    String getName();

    DUnit getUnit();

    String getDefaultUnitsGroupName();

    String getUnitStr();
}
