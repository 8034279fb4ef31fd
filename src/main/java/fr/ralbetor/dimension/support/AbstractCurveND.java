/*
 * Base for models with exactly one parameter, u. Subclasses supply the value of one dimension at
 * u, and the vector and array forms are built on that. The array forms check that exactly one
 * parameter is given before unwrapping it.
 */
package fr.ralbetor.dimension.support;

import fr.ralbetor.dimension.CurveND;
import fr.ralbetor.dimension.DataDimension;

import java.beans.PropertyVetoException;

/** Modèle à un seul paramètre
 */

public abstract class AbstractCurveND extends AbstractMutableModelND implements CurveND {
	public AbstractCurveND(String[] dimId) {
		super(dimId);
	}

	public AbstractCurveND(DataDimension[] dims) {
		super(dims);
	}

	/*#################    implementation de l'interface fr.ralbetor.dimension.ModelND    ######################*/
	public abstract double getValue(double u, int iDim);
	public abstract double getMinValue(int param, double[] fixedParams);
	public abstract double getMaxValue(int param, double[] fixedParams);

	/**
	 * Builds one entry per dimension; with three dimensions it calls getValue(u, 0), getValue(u,
	 * 1) and getValue(u, 2). Requires dims to be set.
	 */
	public double[] getValue(double u) {
		double[] result = new double[dims.length];
		for (int i = 0; i < dims.length; i++) {
			result[i] = getValue(u, i);
		}
		return result;
	}

	public abstract void doSetValue(double[] params, double[] values) throws PropertyVetoException;
	public abstract void doSetValue(double[] params, int iDim, double val) throws PropertyVetoException;

	/**
	 * The array must hold exactly one value, otherwise IllegalArgumentException; a null array
	 * fails on params.length.
	 */
	public double[] getValue(double[] params) {
		if (params.length != 1) {
			throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
		}
		return getValue(params[0]);
	}

	public double getValue(double[] params, int iDim) {
		if (params.length != 1) {
			throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
		}
		return getValue(params[0], iDim);
	}

	public int getNbParams() {
		return 1;
	}

}
