/*
 * Converts angles between degrees and radians, then folds the result into one turn with the
 * remainder operator, so the sign of the input is kept. main prints sample conversions to be
 * checked by eye.
 */
package fr.ralbetor.util;

import java.awt.Frame;

/**
 * Cette classe fournit des fonctions de conversions de grandeurs...
 *
 */


public class Conversion
{
/**
 * Scales by π/180, then takes the remainder by 2π, giving a value between -2π and 2π: 540 degrees
 * gives 3π, which folds to about π, and -540 gives about -π.
 */
public static double degresVersRadians(double valeur)
{
	double valeurConvertie = (Math.PI / PI180) * valeur;
	valeurConvertie %= TWO_PI;

	return valeurConvertie;
}

/**
 * Scales by 180/π and folds by 360 in the same way: 3π radians gives about 540, which folds to
 * about 180, and -π/2 stays about -90.
 */
public static double radiansVersDegres(double valeur)
{
	double valeurConvertie = (PI180 / Math.PI) * valeur;
	valeurConvertie %= PI360;

	return valeurConvertie;
}

/**
 * PI180 scales both conversions; PI360 and TWO_PI are the fold limits in degrees and in radians.
 */
private static final double PI180 = 180.0;
private static final double PI360 = 360.0;
private static final double TWO_PI = Math.PI * 2.0;

public static void main(String[] arg)
{
	// A visible Frame keeps the AWT event thread running, so the program does not end by itself
	// once the tests have printed.
	Frame fenetreDebug    = new Frame();
		fenetreDebug.setTitle("Frame de debug");
		fenetreDebug.setSize(0,0);
		fenetreDebug.setVisible(true);
	double valeur     = 0.0;

	// Samples zero plus half, full, one-and-a-half and quarter turns in both signs; the radians
	// block below uses the same turns.
	System.out.println("----------- degresVersRadians --------------");
	valeur = 0.0;
	System.out.println
		(
			"degresVersRadians( "+valeur+" ) == "+Conversion.degresVersRadians(valeur)
		);
	valeur = 180.0;
	System.out.println
		(
			"degresVersRadians( "+valeur+" ) == "+Conversion.degresVersRadians(valeur)
		);

	valeur = 360.0;
	System.out.println
		(
			"degresVersRadians( "+valeur+" ) == "+Conversion.degresVersRadians(valeur)
		);
	valeur = -180.0;
	System.out.println
		(
			"degresVersRadians( "+valeur+" ) == "+Conversion.degresVersRadians(valeur)
		);
	valeur = -360.0;
	System.out.println
		(
			"degresVersRadians( "+valeur+" ) == "+Conversion.degresVersRadians(valeur)
		);
	valeur = 540.0;
	System.out.println
		(
			"degresVersRadians( "+valeur+" ) == "+Conversion.degresVersRadians(valeur)
		);
	valeur = -540.0;
	System.out.println
		(
			"degresVersRadians( "+valeur+" ) == "+Conversion.degresVersRadians(valeur)
		);
	valeur = 90.0;
	System.out.println
		(
			"degresVersRadians( "+valeur+" ) == "+Conversion.degresVersRadians(valeur)
		);
	valeur = -90.0;
	System.out.println
		(
			"degresVersRadians( "+valeur+" ) == "+Conversion.degresVersRadians(valeur)
		);
	System.out.println("----------- radiansVersDegres --------------");
	valeur = 0.0;
	System.out.println
		(
			"radiansVersDegres( "+valeur+" ) == "+Conversion.radiansVersDegres(valeur)
		);

	valeur = Math.PI;
	System.out.println
		(
			"radiansVersDegres( "+valeur+" ) == "+Conversion.radiansVersDegres(valeur)
		);
	valeur = Math.PI * 2.0;
	System.out.println
		(
			"radiansVersDegres( "+valeur+" ) == "+Conversion.radiansVersDegres(valeur)
		);
	valeur = -Math.PI;
	System.out.println
		(
			"radiansVersDegres( "+valeur+" ) == "+Conversion.radiansVersDegres(valeur)
		);
	valeur = -Math.PI * 2.0;
	System.out.println
		(
			"radiansVersDegres( "+valeur+" ) == "+Conversion.radiansVersDegres(valeur)
		);
	valeur = Math.PI * 3.0;
	System.out.println
		(
			"radiansVersDegres( "+valeur+" ) == "+Conversion.radiansVersDegres(valeur)
		);
	valeur = -Math.PI * 3.0;
	System.out.println
		(
			"radiansVersDegres( "+valeur+" ) == "+Conversion.radiansVersDegres(valeur)
		);

	valeur = Math.PI / 2.0;
	System.out.println
		(
			"radiansVersDegres( "+valeur+" ) == "+Conversion.radiansVersDegres(valeur)
		);
	valeur = -Math.PI / 2.0;
	System.out.println
		(
			"radiansVersDegres( "+valeur+" ) == "+Conversion.radiansVersDegres(valeur)
		);
	System.out.println("----------- fin tests --------------");
}
}
