/*
 * Static access point that holds at most one UnitConverterProvider for id-based lookups. It also
 * builds linear, logarithmic and invert converters whose units are resolved by name through the
 * current units manager's unit database.
 */
package fr.ralbetor.javax.units.converter;

import fr.ralbetor.javax.units.DUnitDB;
import fr.ralbetor.javax.units.UnitsManagerFactory;

public class UnitsConverterFactory {
	/**
	 * Read once when the class is initialized, so the current units manager must be ready before
	 * this class is first used.
	 */
	private static DUnitDB unitDB = UnitsManagerFactory.getCurrentUnitsManager().getUnitDB();

	private static UnitConverterProvider unitConverterProvider = null;

	/**
	 * Replaces any provider already set, without calling its removeUnitsConverters.
	 */
	public static void addUnitConverterProvider(UnitConverterProvider ucp) {
		UnitsConverterFactory.unitConverterProvider = ucp;
	}

	/**
	 * Clears the provider's converters before dropping it, and does nothing when no provider is
	 * set.
	 */
	public static void removeUnitConverterProvider() {
		if (unitConverterProvider != null)
		{
			unitConverterProvider.removeUnitsConverters();
			unitConverterProvider = null;
		}
	}

	public static UnitsConverter[] getUnitsConverters(String unitSourceId, String unitTargetId, String converterId) {
		// S'il n'y a pas de provider on renvoie null.
		if (unitConverterProvider == null)
		{
			return null;
		}
		return unitConverterProvider.getUnitsConverters(unitSourceId, unitTargetId, converterId);
	}

	public static LinearConverter createLinearConverter(String unitSrcStr, String unitTargetStr, double a, double b) {
		LinearConverter converter = new LinearConverter();
		converter.setUnitSrc(unitDB.getUnit(unitSrcStr));
		converter.setUnitTarget(unitDB.getUnit(unitTargetStr));
		converter.setA(a);
		converter.setB(b);
		return converter;
	}

	/**
	 * a0 is not set here and stays NaN, so conversions return NaN until setA0 is called.
	 */
	public static LogarithmicConverter createLogarithmicConverter(String unitSrcStr, String unitTargetStr, double c) {
		LogarithmicConverter converter = new LogarithmicConverter();
		converter.setUnitSrc(unitDB.getUnit(unitSrcStr));
		converter.setUnitTarget(unitDB.getUnit(unitTargetStr));
		converter.setC(c);
		return converter;
	}

	public static InvertConverter createInvertConverter(String unitSrcStr, String unitTargetStr, double a) {
		InvertConverter converter = new InvertConverter();
		converter.setUnitSrc(unitDB.getUnit(unitSrcStr));
		converter.setUnitTarget(unitDB.getUnit(unitTargetStr));
		converter.setA(a);
		return converter;
	}
}
