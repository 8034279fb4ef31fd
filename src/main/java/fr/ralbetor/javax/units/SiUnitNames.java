/*
 * Gathers the string keys for SI quantities and units as interface constants, so code can name
 * them by constant instead of by literal text. Quantity keys start with "Q_" and unit keys with
 * "U_", which keeps the two families distinct.
 */
package fr.ralbetor.javax.units;

/**
 * Un ensemble de constantes contenant les noms d'unités SI.
 *
 */
public interface SiUnitNames
{
    /**
     * These are quantity keys: the seven base quantities first, then the derived ones. The casing
     * after the prefix is not uniform, since the magnetic flux, flux density and inductance keys
     * start with a capital letter. An exact-case lookup should therefore use these constants
     * rather than retyped text. The Java names Q__DOSE_EQUIVALENT and Q__QUATALITIC_ACTIVITY have
     * a double underscore, while their values have a single one.
     */
    static public final String 
    Q_LENGTH                   	= "Q_length",
    Q_MASS                     	= "Q_mass",
    Q_TIME                     	= "Q_time",
    Q_ELECTRIC_CURRENT         	= "Q_electricCurrent",
    Q_THERMODYNAMIC_TEMPERATURE	= "Q_thermodynamicTemperature",
    Q_AMOUNT_OF_SUBSTANCE      	= "Q_amountOfSubstance",
    Q_LUMINOUS_INTENSITY       	= "Q_luminousIntensity",
    Q_PLANE_ANGLE              	= "Q_planeAngle",
    Q_SOLID_ANGLE              	= "Q_solidAngle",
    Q_FREQUENCY                	= "Q_frequency",
    Q_FORCE                    	= "Q_force",
    Q_PRESSURE                 	= "Q_pressure",
    Q_ENERGY                   	= "Q_energy",
    Q_POWER                    	= "Q_power",
    Q_ELECTRIC_CHARGE          	= "Q_electricCharge",
    Q_ELECTROMOTIVE_FORCE      	= "Q_electromotiveForce",
    Q_CAPACITANCE              	= "Q_capacitance",
    Q_ELECTRIC_RESISTANCE      	= "Q_electricResistance",
    Q_ELECTRIC_CONDUCTANCE     	= "Q_electricConductance",
    Q_MAGNETIC_FLUX            	= "Q_MagneticFlux",
    Q_MAGNETIC_FLUX_DENSITY    	= "Q_MagneticFluxDensity",
    Q_INDUCTANCE               	= "Q_Inductance",
    Q_CELSIUS_TEMPERATURE      	= "Q_celsiusTemperature",
    Q_LUMINOUS_FLUX            	= "Q_luminousFlux",
    Q_ILLUMINANCE              	= "Q_illuminance",
    Q_RADIONUCLEIDE_ACTIVITY   	= "Q_radionucleideActivity",
    Q_ABSORBED_DOSE            	= "Q_absorbedDose",	
    Q__DOSE_EQUIVALENT         	= "Q_doseEquivalent",
    Q__QUATALITIC_ACTIVITY     	= "Q_quataliticActivity";
    
    
    /**
     * These are unit keys, listed in the same order as the quantity keys above, so that position k
     * in one block matches position k in the other. For example, U_PASCAL is twelfth, like
     * Q_PRESSURE, and U_KATAL is last, like Q__QUATALITIC_ACTIVITY; both blocks hold 29 entries.
     */
    static public final String
    U_METER       		= "U_meter",
    U_KILOGRAM    		= "U_kilogram",
    U_SECOND     		= "U_second",
    U_AMPERE     		= "U_ampere",
    U_KELVIN      		= "U_kelvin",
    U_MOLE       		= "U_mole",
    U_CANDELA         	= "U_candela",
    U_RADIAN      		= "U_radian",
    U_STERADIAN   		= "U_steradian",
    U_HERTZ        		= "U_hertz",
    U_NEWTON       		= "U_newton",
    U_PASCAL     			= "U_pascal",
    U_JOULE       		= "U_joule",
    U_WATT        		= "U_watt",
    U_COULOMB          	= "U_coulomb",
    U_VOLT        		= "U_volt",
    U_FARAD      		= "U_farad",
    U_OHM         		= "U_ohm",
    U_SIEMENS    		= "U_siemens",
    U_WEBER        		= "U_weber",
    U_TESLA          	= "U_tesla",
    U_HENRY       		= "U_henry",
    U_DEGREE_CELSIUS   	= "U_degreeCelsius",
    U_LUMEN            	= "U_lumen",
    U_LUX          		= "U_lux",
    U_BECQUEREL    		= "U_becquerel",
    U_GRAY             	= "U_gray",
    U_SIEVERT          	= "U_sievert",
    U_KATAL             = "U_katal";
}
