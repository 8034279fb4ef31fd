/*
 * Runs an amount through a fixed chain of UnitsConverters so that a value in the source unit comes
 * out in the output unit, as a ucar Converter. The scalar double convert walks the chain, and
 * every other overload goes through it one value at a time. A ConversionException from any step is
 * rethrown unchecked as AppliRuntimeException.
 */
package fr.ralbetor.javax.units.converter;

import fr.ralbetor.application.errtrace.AppliRuntimeException;

import ucar.units.ConversionException;
import ucar.units.Converter;
import ucar.units.Unit;

public class CompositeConverter implements Converter {

	protected Unit srcUnit;

	protected Unit outputUnit;

	protected UnitsConverter[] converters;

	public CompositeConverter(Unit srcUnit, Unit outputUnit, UnitsConverter[] converters) {
		this.srcUnit = srcUnit;
		this.outputUnit = outputUnit;
		this.converters = converters;
	}

	/**
	 * Each step converts from the unit reached so far into the unit on the other side of that
	 * step's converter, and the last step targets outputUnit. For a chain [c1, c2] starting at A,
	 * c1 goes from A to c1.getOppositeUnit(A), then c2 goes from there to outputUnit. With an
	 * empty array the amount comes back unchanged.
	 */
	public double convert(double amount) {
		Unit srcCour = srcUnit;
		for (int i = 0; i < converters.length; i++) {
			/* l'unite destination de chaque conversion est donnee par le convertisseur,
			 *  sauf pour la derniere qui est l'unite de sortie */
			Unit destCour;
			if (i < converters.length - 1) {
				destCour = converters[i].getOppositeUnit(srcCour);
			} else {
				destCour = outputUnit;
			}
			try {
				amount = converters[i].convert(srcCour, destCour, amount);
				// The next step must start from the unit just reached.
				srcCour = destCour;
			} catch (ConversionException ce) {
				throw new AppliRuntimeException(ce);
			}
		}
		return amount;
	}

	public float convert(float amount) {
		return (float) convert((double) amount);
	}

	public float[] convert(float[] amounts) {
		float[] result = new float[amounts.length];
		for (int i = 0; i < amounts.length; i++) {
			result[i] = convert(amounts[i]);
		}
		return result;
	}

	public double[] convert(double[] amounts) {
		double[] result = new double[amounts.length];
		for (int i = 0; i < amounts.length; i++) {
			result[i] = convert(amounts[i]);
		}
		return result;
	}

	/**
	 * The loop runs to output.length, so input must hold at least that many values or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public float[] convert(float[] input, float[] output) {
		for (int i = 0; i < output.length; i++) {
			output[i] = convert(input[i]);
		}
		return output;
	}

	public double[] convert(double[] input, double[] output) {
		for (int i = 0; i < output.length; i++) {
			output[i] = convert(input[i]);
		}
		return output;
	}

	/**
	 * Returns the internal array itself, so changing its elements changes later conversions.
	 */
	public UnitsConverter [] getConverters() {
		return converters;
	}
}
