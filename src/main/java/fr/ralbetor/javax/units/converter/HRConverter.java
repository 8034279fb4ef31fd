package fr.ralbetor.javax.units.converter;

/**
 * Constantes de conversion des valeurs HR
 */

public class HRConverter {

    // Diviseur de précision des valeurs HR
    public static double HR_PRECISION_DIVIDER = 10000.;
    /**
     * Lower bound of the particular HR distance values, kept as a raw integer.
     */
    public static int A_DISTANCE_HR_PARTICULAR_VALUES_LOWER = 32763;

}
