/*
 * Base for models with two parameters (u, v). Subclasses compute one dimension's value, and the
 * vector and array forms build on that, the array forms requiring exactly two parameters. It also
 * keeps an optional ParticularValues entry per dimension index, in an array that grows only when a
 * higher index is set.
 */
package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.dimension.ArrayParticularValues;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.ParticularValues;
import fr.ralbetor.dimension.SurfaceND;

/**
 * Class technique de SurfaceND
 */

public abstract class AbstractSurfaceND extends AbstractMutableModelND implements SurfaceND, ArrayParticularValues {
	public AbstractSurfaceND(String[] dimId) {
		super(dimId);
	}

	public AbstractSurfaceND(DataDimension[] dims) {
		super(dims);
	}

	public abstract double getValue(double u, double v, int iDim);
	public abstract double getMinValue(int param, double[] fixedParams);
	public abstract double getMaxValue(int param, double[] fixedParams);
	/**
	 * One entry per dimension, each taken from getValue(u, v, i); requires dims to be set.
	 */
	public double[] getValue(double u, double v) {
		double[] res = new double[dims.length];
		for (int i = 0; i < res.length; i++) {
			res[i] = getValue(u, v, i);
		}
		return res;
	}

	/**
	 * Only two-value arrays are accepted, read as u then v.
	 */
	public double[] getValue(double[] params) {
		if (params.length != 2)
			throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
		return getValue(params[0], params[1]);
	}

	public double getValue(double[] params, int iDim) {
		if (params.length != 2)
			throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
		return getValue(params[0], params[1], iDim);
	}

	public int getNbParams() {
		return 2;
	}

	/**
	 * Les valeurs particulière par dimension
	 */
	protected ParticularValues[] arrayParticularValues=null;

	public ParticularValues[] getArrayParticularValues() {
		return arrayParticularValues;
	}

	/**
	 * Returns null when no array exists, when the index is outside it, or when that slot was never
	 * set.
	 */
	public ParticularValues getParticularValues(int indxDim) {
		if (arrayParticularValues != null && indxDim >= 0 &&
			indxDim < arrayParticularValues.length &&
			arrayParticularValues[indxDim] != null) {
			return arrayParticularValues[indxDim];
		}
		return null;
	}

	/**
	 * Negative indexes are logged and ignored.
	 */
	public void setParticularValues(ParticularValues pv, int indxdDim) {
		if (indxdDim < 0) {
			Trace.logDetail("dimension index cannot be negative");
			return;
		}
		// The first call creates an array exactly index + 1 long, so setting index 2 gives length
		// 3 with slots 0 and 1 null.
		if (arrayParticularValues == null) {
			arrayParticularValues = new ParticularValues[indxdDim + 1];
			arrayParticularValues[indxdDim] = pv;
		} else {
			if (arrayParticularValues.length >
				indxdDim) {
				arrayParticularValues[indxdDim] = pv;
			} else {
				// Growth keeps the existing entries. With length 2, setting index 4 gives length
				// 5: slots 0 and 1 are copied, slots 2 and 3 are null, and slot 4 holds pv.
				ParticularValues[] oldParticularValues =
					arrayParticularValues;
				arrayParticularValues = new ParticularValues[indxdDim + 1];
				System.arraycopy(oldParticularValues, 0,
					arrayParticularValues, 0, oldParticularValues.length);
				arrayParticularValues[indxdDim] = pv;
			}
		}
	}

}
