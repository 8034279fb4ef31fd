/*
 * Builds the units-manager model objects: each static create method returns the matching subclass
 * from the extension package, typed as its base class here, so callers get the extended behaviour
 * without naming those subclasses. It also returns the DTD public identifier and file name.
 */
package fr.ralbetor.javax.units.unitsmanagerimpl;

import fr.ralbetor.javax.units.unitsmanagerimplextend.DBaseUnitEx;
import fr.ralbetor.javax.units.unitsmanagerimplextend.DQuantityImplEx;
import fr.ralbetor.javax.units.unitsmanagerimplextend.DUnitDBImplEx;
import fr.ralbetor.javax.units.unitsmanagerimplextend.DUnitImplEx;
import fr.ralbetor.javax.units.unitsmanagerimplextend.UnitsConverterImplEx;
import fr.ralbetor.javax.units.unitsmanagerimplextend.UnitsManagerImplEx;

public class UnitsmanagerimplFactory {

  /**
   * Private, so the class is only used through its static methods.
   */
  private UnitsmanagerimplFactory() {}

  public static String getDtdPublicId() {
    return "-//FR.DELI//DTD dimension.impl.IntervalND_1_0//FR";
  }
  
  public static String getDtdName() {
    return "IntervalND_1_0.dtd";
  }
  
  public static DQuantityImpl createDQuantityImpl() {
    return new DQuantityImplEx();
  }
  
  public static UnitsManagerImpl createUnitsManagerImpl() {
    return new UnitsManagerImplEx();
  }
  
  public static DUnitImpl createDUnitImpl() {
    return new DUnitImplEx();
  }
  
  public static UnitsConverterImpl createUnitsConverterImpl() {
    return new UnitsConverterImplEx();
  }
  
  public static DUnitDBImpl createDUnitDBImpl() {
    return new DUnitDBImplEx();
  }
  
  /**
   * The checked NameException is rethrown as an AppliRuntimeException, so callers need no catch
   * clause.
   */
  public static DBaseUnit createDBaseUnit() {
    try {
      return new DBaseUnitEx();
    } catch (ucar.units.NameException ne) { // the placeholder UnitName of DBaseUnit() is valid
      throw new fr.ralbetor.application.errtrace.AppliRuntimeException(ne);
    }
  }

}
