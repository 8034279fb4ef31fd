package fr.ralbetor.javax.units;

import ucar.units.Converter;
import ucar.units.Unit;

/**
 * Fabrique de convertisseurs entre deux unités que ucar.units ne sait pas convertir seul.
 * Stands in for the ucar.units.ConverterFactory of the changed ucar.units the units code was
 * written for (edu.ucar:udunits 4.5.5 has none): a unit asks its factory for a converter when the
 * two units are not compatible; null when it has none.
 */
public interface ConverterFactory {
    public Converter getConverter(Unit srcUnit, Unit outputUnit);
}
