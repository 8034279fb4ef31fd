/*
 * Quantity type that forwards to DQuantityImpl, with two changes: a name equal to an entry of a
 * fixed table of SI quantity names is stored as the table's own String instance, and
 * isDimensionless is answered from the dimensionless property.
 */
package fr.ralbetor.javax.units.unitsmanagerimplextend;

import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl;

import java.beans.PropertyVetoException;

import ucar.units.BaseQuantity;

public class DQuantityImplEx extends DQuantityImpl {

  /**
   * Twenty-nine names; changeToSiName compares them with equals, so case and spelling must match
   * exactly.
   */
  public static final String[] SIQUANTITTYNAMES={
    "Q_length",
    "Q_mass",
    "Q_time", 
    "Q_electricCurrent",
    "Q_thermodynamicTemperature",
    "Q_amountOfSubstance",
    "Q_luminousIntensity",
    "Q_planeAngle",
    "Q_solidAngle",
    "Q_frequency",
    "Q_force",
    "Q_pressure",
    "Q_energy",
    "Q_power",
    "Q_electricCharge",
    "Q_electromotiveForce",
    "Q_capacitance",
    "Q_electricResistance",
    "Q_electricConductance",
    "Q_MagneticFlux",
    "Q_MagneticFluxDensity",
    "Q_Inductance",
    "Q_celsiusTemperature",
    "Q_luminousFlux",
    "Q_illuminance",
    "Q_radionucleideActivity",
    "Q_absorbedDose",
    "Q_doseEquivalent",
    "Q_quataliticActivity"};

  public  DQuantityImplEx() { }    

  //--------------------------
  public void setName(String s) throws PropertyVetoException {
    // Example: "Q_mass" is swapped for the equal table entry, while "mass" or null matches nothing
    // and passes through unchanged.
    s = changeToSiName(s);
    super.setName(s);
    // ucar.units 4.5.5 reads the name through getName, and its BaseQuantity.TIME is final: it
    // stays ucar's own time quantity.
  } 

  //--------------------------
  public void setSymbol(String s) throws PropertyVetoException {
    super.setSymbol(s);
  }


  //--------------------------
  public boolean    isDimensionless() { 
    return getDimensionless();
  }
  //--------------------------
  public DUnit getBaseUnit()  {
    return super.getBaseUnit();
  }

  
  /**
   * Linear scan that returns the first equal entry, or s itself when none matches.
   */
  private String changeToSiName(String s) { 
    for (int i=0; i<SIQUANTITTYNAMES.length; i++) { 
      if (SIQUANTITTYNAMES[i].equals(s)) 
	return SIQUANTITTYNAMES[i]; 
    } 
    return s; 
  } 


}

// End of file
