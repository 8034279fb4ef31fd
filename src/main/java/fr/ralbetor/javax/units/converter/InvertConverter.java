/*
 * Converts by the reciprocal relation y = a / x, and the same formula serves both directions
 * because it is its own inverse. The factor a starts at 1, and setA tells property-change
 * listeners the old and new value. main prints sample conversions for a = 1 and a = 0.5.
 */
package fr.ralbetor.javax.units.converter;

import fr.ralbetor.javax.units.unitsmanagerimplextend.UnitsConverterImplEx;

public class InvertConverter extends UnitsConverterImplEx {

	private double a = 1.;

	public void setA(double a) {
		double oldA = this.a;
		this.a = a;
		firePropertyChange("a", new Double(oldA), new Double(a));
	}
	public double getA() {
		return a;
	}

	/**
	 * With a = 0.5, x = 2 gives 0.25, and 0.25 maps back to 2. In IEEE double division, x = 0
	 * gives an infinity whose sign follows a.
	 */
	protected double doConvertTo(double x) {
		return a / x;
	}
	protected double doConvertFrom(double y) {
		return a / y;
	}

	public static void main(String[] args) {
		InvertConverter converter = new InvertConverter();
		double x = Double.NaN;
		double y = Double.NaN;

		converter.setA(1);

		System.out.println("------- test1");
		x = .5;
		System.out.println("y = " + converter.convertTo(x) + ", avec x = " + x);
		x = 1;
		System.out.println("y = " + converter.convertTo(x) + ", avec x = " + x);
		x = 2;
		System.out.println("y = " + converter.convertTo(x) + ", avec x = " + x);

		System.out.println("------- test2");
		y = 2.;
		System.out.println("x = " + converter.convertFrom(y) + ", avec y = " + y);
		y = 1;
		System.out.println("x = " + converter.convertFrom(y) + ", avec y = " + y);
		y = .5;
		System.out.println("x = " + converter.convertFrom(y) + ", avec y = " + y);

		System.out.println("------- test3");
		// From here on, x = 0.5 gives 1 and x = 2 gives 0.25, and test4 inverts these.
		converter.setA(.5);
		x = .5;
		System.out.println("y = " + converter.convertTo(x) + ", avec x = " + x);
		x = 1;
		System.out.println("y = " + converter.convertTo(x) + ", avec x = " + x);
		x = 2;
		System.out.println("y = " + converter.convertTo(x) + ", avec x = " + x);

		System.out.println("------- test4");
		y = 1.;
		System.out.println("x = " + converter.convertFrom(y) + ", avec y = " + y);
		y = .5;
		System.out.println("x = " + converter.convertFrom(y) + ", avec y = " + y);
		y = .25;
		System.out.println("x = " + converter.convertFrom(y) + ", avec y = " + y);
	}
}
