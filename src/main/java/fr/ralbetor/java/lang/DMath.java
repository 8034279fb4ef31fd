package fr.ralbetor.java.lang;

/**
 * Rounding helpers where half values move away from zero, so -2.5 gives -3 and 2.5 gives 3.
 */
public final strictfp class DMath {

    private DMath() {
    }

    public static long round(double a) {
        return (long)(a < 0? a-0.5 : a+0.5);

    }
    
    /**
     * Arrondit à l'entier le plus proche, les demi-valeurs
     * s'éloignant de zéro.
     * @param a
     * @return (long)(a < 0? a-0.5 : a+0.5)
     */
    public static double rint(double a) {
        // The long result is widened back to double, so rint(2.5) is 3.0 and rint(-2.5) is -3.0.
        return round(a);
    }
}
