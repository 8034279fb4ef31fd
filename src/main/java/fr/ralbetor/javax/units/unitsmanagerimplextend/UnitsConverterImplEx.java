package fr.ralbetor.javax.units.unitsmanagerimplextend;

import fr.ralbetor.javax.units.DUnit;

import ucar.units.ConversionException;
import ucar.units.Unit;

/**
 * Bidirectional converter between a source and a target ucar unit; subclasses supply the actual
 * formula in doConvertTo and doConvertFrom.
 */
public class UnitsConverterImplEx extends fr.ralbetor.javax.units.unitsmanagerimpl.UnitsConverterImpl {

  public double convertTo(double value) {
    return doConvertTo(value);
  }
  
  public double convertFrom(double value) {
    return doConvertFrom(value);
  }
  
  public float convertTo(float x) {
    // Float and Number variants all go through the double conversion; Number results are always a
    // Double whatever the input type.
    return (float)convertTo((double)x);
  }
  
  public float convertFrom(float y) {
    return (float)convertFrom((double)y);
  }

  public Number convertTo(Number x) {
    return new Double(convertTo(x.doubleValue()));
  }
  
  public Number convertFrom(Number y) {
    return new Double(convertFrom(y.doubleValue()));
  }

  // renvoie l'unité opposée à celle de même nom, null si aucune ne correspond
  public Unit isEnableToConvert(Unit unit) {
    // Matching is by exact name, not by compatibility; when both ends share the name, the target
    // is returned.
    String unitName = unit.getName();
    if (getUnitSrc().getName().equals(unitName)) return getUnitTarget();
    if (getUnitTarget().getName().equals(unitName)) return getUnitSrc();
    return null;
  }
                            

  // =======================
  // Internal methods
  // =======================
  protected double doConvertTo(double value) {
    throw new UnsupportedOperationException("must be implemented in derived class");
  }
  
  protected double doConvertFrom(double value) {
    throw new UnsupportedOperationException("must be implemented in derived class");
  }

  /**
   * Convert a value from one unit to another.
   *
   * @param  src             unité d'origine (peut être la cible)
   * @param  target          unité cible (destiantion)
   * @param  value           valeur à converti
   * @exception  ConversionException
   *    lorsque les unités ne sont pas compatibles
   */
  public double convert(Unit src, Unit target, double value)  throws ConversionException {
    boolean invert = false;
    DUnit converterUnitSrc = getUnitSrc();
    DUnit converterUnitTarget;
    // The given source may match either end of this converter; when it matches the target end the
    // direction is inverted and convertFrom is used.
    if (!converterUnitSrc.isCompatibleStrict(src)) {
      converterUnitSrc = getUnitTarget();
      if (!converterUnitSrc.isCompatibleStrict(src))
        throw new ConversionException(converterUnitSrc, src);
      converterUnitTarget = getUnitSrc();
      invert = true;
    } else {
      converterUnitTarget = getUnitTarget();
    }
    if (!converterUnitTarget.isCompatibleStrict(target))
      throw new ConversionException(converterUnitTarget, target);
    double val;
    // The value is first brought into the converter's own end unit, converted by the formula, then
    // taken from the other end to the requested target; for example feet in, meters as converter
    // unit, then out to kilometers.
    val = src.convertTo(value, converterUnitSrc);
    if (invert)
      val = convertFrom(val);
    else
      val = convertTo(val);
    return converterUnitTarget.convertTo(val, target);
  }

  /**
   * Détermine si cette classe peut convertir entre 2 unités.
   *
   * @param  src             unité d'origine (peut être la cible)
   * @param  target          unité cible (destiantion)
   * @return                <code>true</code> ssi la conversion est possible
   */
  //deux tests fait : une fois sans permuter src et target une fois en les permutant
  public boolean isCompatible(Unit src, Unit target) {
    DUnit converterUnitSrc = getUnitSrc();
    DUnit converterUnitTarget;
    // Same end matching as convert, without throwing, so it answers true exactly when convert
    // would not reject the units.
    if (!converterUnitSrc.isCompatibleStrict(src)) {
      converterUnitSrc = getUnitTarget();
      if (!converterUnitSrc.isCompatibleStrict(src))
        return false;
      converterUnitTarget = getUnitSrc();
    } else {
      converterUnitTarget = getUnitTarget();
    }
    if (!converterUnitTarget.isCompatibleStrict(target))
      return false;
    return true;
  }

  public Unit getOppositeUnit(Unit u) {
    // Compatibility is checked on the source end first, so for a unit compatible with both ends
    // the target is returned.
    if (getUnitSrc().isCompatibleStrict(u)) return getUnitTarget();
    if (getUnitTarget().isCompatibleStrict(u)) return getUnitSrc();
    return null;
  }

}
