/*
 * Gives the DTD's public identifier and file name and creates the objects it describes. Units sets
 * and groups come back as their extended subclasses, and aliases as UnitAliasImpl itself.
 */
package fr.ralbetor.javax.units.unitsetimpl;

import fr.ralbetor.javax.units.unitsetimplextend.UnitSetImplEx;
import fr.ralbetor.javax.units.unitsetimplextend.UnitsGroupImplEx;

/**
 * Fabrique des objets du dtd, avec des informations statiques a propos du dtd.
 */
public class UnitsetimplFactory {
    /**
     * Only static members, so no instances are made.
     */
    private UnitsetimplFactory() {
    }

    public static String getDtdPublicId() {
        return "-//FR.DELI//DTD dimension.impl.IntervalND_1_0//FR";
    }

    public static String getDtdName() {
        return "IntervalND_1_0.dtd";
    }

    public static UnitSetImpl createUnitSetImpl() {
        return new UnitSetImplEx();
    }

    public static UnitsGroupImpl createUnitsGroupImpl() {
        return new UnitsGroupImplEx();
    }

    public static UnitAliasImpl createUnitAliasImpl() {
        return new fr.ralbetor.javax.units.unitsetimpl.UnitAliasImpl();
    }

}
