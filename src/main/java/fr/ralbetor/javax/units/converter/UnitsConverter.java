/*
 * Two-way numeric converter between a source and a target DUnit, with double, float and Number
 * forms and property-change listening. isCompatible, getOppositeUnit and convert let
 * CompositeConverter chain several converters across ucar units.
 */
package fr.ralbetor.javax.units.converter;

import fr.ralbetor.javax.units.DUnit;

import java.beans.PropertyChangeListener;

import ucar.units.ConversionException;
import ucar.units.Unit;

public interface UnitsConverter {
	public void addPropertyChangeListener(PropertyChangeListener pl);
	public void removePropertyChangeListener(PropertyChangeListener pl);

	public double convertTo(double x);
	public double convertFrom(double y);
	public float convertTo(float x);
	public float convertFrom(float y);
	public Number convertTo(Number x);

	public DUnit getUnitSrc();
	public DUnit getUnitTarget();

	public boolean isCompatible(Unit fromUnit, Unit toUnit);

	public double convert(Unit srcUnit, Unit destUnit, double amount) throws ConversionException;
	public Unit getOppositeUnit(Unit unit);
}
