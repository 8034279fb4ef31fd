/*
 * Base for models with four parameters (u, v, w, s). Subclasses compute one dimension's value. The
 * vector form loops that computation over all dimensions, and the array forms unpack a length-4
 * array into the four parameters.
 */
package fr.ralbetor.dimension.support;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.HyperVolumeND;

/**
 * Class technique de HyperVolumeND
 */

public abstract class AbstractHyperVolumeND extends AbstractMutableModelND implements HyperVolumeND {
	public AbstractHyperVolumeND(String[] dimId) {
		super(dimId);
	}

	public AbstractHyperVolumeND(DataDimension[] dims) {
		super(dims);
	}

	public abstract double  getValue(double u,double v,double w,double s,int iDim);
	public abstract double getMinValue(int param,double[] fixedParams);
	public abstract double getMaxValue(int param,double[] fixedParams);
	/**
	 * Result length equals dims.length, and each entry i comes from getValue(u, v, w, s, i).
	 */
	public double[] getValue(double u,double v,double w,double s) {
		double[] res=new double[dims.length];
		for(int i=0;i<res.length;i++)
			res[i]=getValue(u,v,w,s,i);
		return res;
	}

	/**
	 * Only arrays of exactly four values are accepted, read in order as u, v, w, s.
	 */
	public double[] getValue(double[] params) {
		if(params.length!=4)
			throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
		return getValue(params[0],params[1],params[2],params[3]);
	}

	public double getValue(double[] params,int iDim) {
		if(params.length!=4)
			throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct. Evoyé :"+params.length+" Attendu : 4.");
		return getValue(params[0],params[1],params[2],params[3],iDim);
	}

	public int getNbParams(){return 4;}
}
