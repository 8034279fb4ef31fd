/*
 * Converts by the affine relation y = a·x + b, with the inverse x = (y − b) / a. Both coefficients
 * start at 0, the Java field default, and each setter notifies property-change listeners with
 * boxed old and new values. main runs the double, float and Number overloads for several
 * coefficient pairs.
 */
package fr.ralbetor.javax.units.converter;

import fr.ralbetor.javax.units.unitsmanagerimplextend.UnitsConverterImplEx;

public class LinearConverter extends UnitsConverterImplEx {

	/**
	 * Slope, which is also the divisor in the inverse formula.
	 */
	private double a;

	private double b;

	public void setA(double a) {
		double oldA = this.a;
		this.a = a;
		firePropertyChange("a", new Double(oldA), new Double(a));
	}
	public void setB(double b) {
		double oldB = this.b;
		this.b = b;
		firePropertyChange("b", new Double(oldB), new Double(b));
	}

	protected double doConvertTo(double x) {
		return a * x + b;
	}
	/**
	 * With a = 2 and b = 3, x = 1 gives 5, and (5 − 3) / 2 gives back 1. When a = 0, y ≠ b gives
	 * an infinity and y = b gives NaN.
	 */
	protected double doConvertFrom(double y) {
		return (y - b) / a;
	}

	public static void main(String[] args) {
		LinearConverter converter = new LinearConverter();

		System.out.println("------- test1");
		converter.setA(2);
		converter.setB(0);
		System.out.println("d, y = " + converter.convertTo((double) 1));
		System.out.println("d, x = " + converter.convertFrom((double) 2));
		System.out.println("f, y = " + converter.convertTo((float) 1));
		System.out.println("f, x = " + converter.convertFrom((float) 2));
		System.out.println("N, y = " + converter.convertTo((Number) new Double(1)));
		System.out.println("N, x = " + converter.convertFrom((Number) new Double(2)));

		System.out.println("------- test2");
		// With a = 0 and b = 3, convertTo returns 3 for any x, and convertFrom(2) computes −1 / 0,
		// which is −Infinity.
		converter.setA(0);
		converter.setB(3);
		System.out.println("d, y = " + converter.convertTo((double) 1));
		System.out.println("d, x = " + converter.convertFrom((double) 2));
		System.out.println("f, y = " + converter.convertTo((float) 1));
		System.out.println("f, x = " + converter.convertFrom((float) 2));
		System.out.println("N, y = " + converter.convertTo((Number) new Double(1)));
		System.out.println("N, x = " + converter.convertFrom((Number) new Double(2)));

		System.out.println("------- test3");
		converter.setA(2);
		converter.setB(3);
		System.out.println("d, y = " + converter.convertTo((double) 1));
		System.out.println("d, x = " + converter.convertFrom((double) 2));
		System.out.println("f, y = " + converter.convertTo((float) 1));
		System.out.println("f, x = " + converter.convertFrom((float) 2));
		System.out.println("N, y = " + converter.convertTo((Number) new Double(1)));
		System.out.println("N, x = " + converter.convertFrom((Number) new Double(2)));

		System.out.println("------- test4");
		// With a scale of 1e-6, 1000 maps to 0.001 and 0.001 maps back to 1000.
		converter.setA(1.e-6);
		converter.setB(0);
		System.out.println("N, y = " + converter.convertTo((Number) new Double(1000)));
		System.out.println("N, x = " + converter.convertFrom((Number) new Double(1e-3)));

	}
}
