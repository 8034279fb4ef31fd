/*
 * Looks up UnitsConverters by unit and converter ids, and can clear them.
 */
package fr.ralbetor.javax.units.converter;

public interface UnitConverterProvider {
	public UnitsConverter[] getUnitsConverters(String unitSourceId, String unitTargetId, String converterId);
	public void removeUnitsConverters();
}
