/*
 * Converts by the logarithmic relation g = c·log10(a / a0), optionally on |a / a0|, and back by a
 * = a0·10^(g / c). The reference a0 and the factor c start as NaN, so every result is NaN until
 * both are set. Each setter fires a property change named after its field. main traces the
 * formulas with c = −20 and a0 = 255.
 */
package fr.ralbetor.javax.units.converter;

import fr.ralbetor.javax.units.unitsmanagerimplextend.UnitsConverterImplEx;

public class LogarithmicConverter extends UnitsConverterImplEx {

	/**
	 * Turns a natural log into a base-10 log, since log10(v) = ln(v)·ratio.
	 */
	private final double ratio = 1. / Math.log(10.);
	private double a0 = Double.NaN;
	private double c = Double.NaN;
	private double base = 10.;
	/**
	 * When true, a negative ratio a / a0 is taken as its absolute value. When false, Math.log of a
	 * negative ratio yields NaN.
	 */
	private boolean absoluteMode = true;

	public void setA0(double a0) {
		double oldA0 = this.a0;
		this.a0 = a0;
		firePropertyChange("a0", new Double(oldA0), new Double(a0));
	}
	public double getA0() {
		return a0;
	}

	public void setC(double c) {
		double oldC = this.c;
		this.c = c;
		firePropertyChange("c", new Double(oldC), new Double(c));
	}
	public double getC() {
		return c;
	}

	public void setBase(double base) {
		double oldBase = this.base;
		this.base = base;
		firePropertyChange("base", new Double(oldBase), new Double(base));
	}
	public double getBase() {
		return base;
	}

	public void setAbsoluteMode(boolean b) {
		boolean oldAbsoluteMode = absoluteMode;
		this.absoluteMode = b;
		firePropertyChange("absoluteMode", oldAbsoluteMode, absoluteMode);
	}
	public boolean getAbsoluteMode() {
		return absoluteMode;
	}

	/**
	 * With c = −20, a0 = 255 and a = 128, the ratio is about 0.502, log10 is about −0.2995, and g
	 * is about 5.99. Setting a = a0 gives 0. Setting a = 0 gives log(0) = −Infinity, which becomes
	 * +Infinity for negative c.
	 */
	protected double doConvertTo(double a) {
		double value = absoluteMode ? Math.abs(a/a0) : a/a0;
		return c * ratio * Math.log(value);
	}
	/**
	 * g := c log10(|a/a0|)
	 *   := c log10(a/a0)
	 * donc
	 * a/a0 = 10^(g/c)
	 * a = a0 10^(g/c)
	 * @param g
	 * @return a
	 */
	protected double doConvertFrom(double g) {
		// Because exp(g / (c·ratio)) = exp(g·ln 10 / c) = 10^(g / c), this inverts the forward
		// formula. In absolute mode the sign of a is lost, so −128 maps back to +128 when a0 is
		// positive.
		return a0 * Math.exp(g/(c * ratio)); // exponentielle naturelle
	}

	public static void main(String[] args) {
		LogarithmicConverter converter = new LogarithmicConverter();
		double a = Double.NaN;
		double g = Double.NaN;

		converter.setC(-20);
		converter.setA0(255);

		a = 255.;
		System.out.println("------- test1");
		System.out.println("d, g = " + converter.convertTo(a));
		System.out.println("f, g = " + converter.convertTo(a));
		System.out.println("N, g = " + converter.convertTo((Number) new Double(a)));

		g = 0;
		System.out.println("------- test2");
		System.out.println("d, a = " + converter.convertFrom(g));
		System.out.println("f, a = " + converter.convertFrom(g));
		System.out.println("N, a = " + converter.convertFrom((Number) new Double(g)));

		a = 0.;
		System.out.println("------- test3");
		System.out.println("d, g = " + converter.convertTo(a));
		System.out.println("f, g = " + converter.convertTo(a));
		System.out.println("N, g = " + converter.convertTo((Number) new Double(a)));

		// Here g / (c·ratio) is a huge negative number, so exp underflows to 0 and a comes out 0.
		g = Double.MAX_VALUE;
		System.out.println("------- test4");
		System.out.println("d, a = " + converter.convertFrom(g));
		System.out.println("f, a = " + converter.convertFrom(g));
		System.out.println("N, a = " + converter.convertFrom((Number) new Double(g)));

		a = 128;
		System.out.println("------- test5");
		System.out.println("d, g = " + converter.convertTo(a));
		System.out.println("f, g = " + converter.convertTo(a));
		System.out.println("N, g = " + converter.convertTo((Number) new Double(a)));

		a = -128;
		System.out.println("------- test6");
		System.out.println("d, g = " + converter.convertTo(a));
		System.out.println("f, g = " + converter.convertTo(a));
		System.out.println("N, g = " + converter.convertTo((Number) new Double(a)));

		// The result is 255·10^(−0.3), about 127.8, which is close to the 128 of test5.
		g = 6;
		System.out.println("------- test7");
		System.out.println("d, a = " + converter.convertFrom(g));
		System.out.println("f, a = " + converter.convertFrom(g));
		System.out.println("N, a = " + converter.convertFrom((Number) new Double(g)));
	}
}
