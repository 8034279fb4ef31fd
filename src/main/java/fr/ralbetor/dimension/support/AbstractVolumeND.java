/*
 * Models a three-parameter volume. The value for each dimension at (u, v, w) comes from the
 * abstract getValue(u, v, w, iDim). The array-taking overloads require exactly three parameters
 * before unpacking them. It also keeps an optional per-dimension table of ParticularValues that
 * grows on demand as entries are set.
 */
package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.dimension.ArrayParticularValues;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.ParticularValues;
import fr.ralbetor.dimension.VolumeND;

abstract public class AbstractVolumeND extends AbstractMutableModelND implements
		VolumeND, ArrayParticularValues {

	/**
	 * Indexed by dimension. It is null until the first setParticularValues call, and individual
	 * slots may stay null.
	 */
	protected ParticularValues[] arrayParticularValues = null;

	public AbstractVolumeND(String[] dimId) {
		super(dimId);
	}
	public AbstractVolumeND(DataDimension[] dims) {
		super(dims);
	}

	abstract public double getValue(double u, double v, double w, int iDim);

	abstract public double getMinValue(int iDim, double[] fixedParams);

	abstract public double getMaxValue(int iDim, double[] fixedParams);

	public double[] getValue(double u, double v, double w) {
		// The result has one entry per dimension in dims, each filled by the abstract
		// per-dimension getter.
		double[] res = new double[this.dims.length];
		for (int i = 0; i < res.length; i++)
			res[i] = getValue(u, v, w, i);
		return res;
	}

	public double[] getValue(double[] params) {
		// Anything other than exactly three parameters (u, v, w) is rejected before unpacking.
		if (params.length != 3)
			throw new IllegalArgumentException(
					"Le nombre de paramètre envoyé n'est pas correct");
		return getValue(params[0], params[1], params[2]);
	}
	public double getValue(double[] params, int iDim) {
		if (params.length != 3)
			throw new IllegalArgumentException(
					"Le nombre de paramètre envoyé n'est pas correct");		
		return getValue(params[0], params[1], params[2], iDim);
	}	
	public int getNbParams() {
		return 3;
	}

  public ParticularValues[]getArrayParticularValues(){
    return arrayParticularValues;
  }
  
  public ParticularValues getParticularValues(int indxDim){
    // Returns null for a missing table, an out-of-range index or an empty slot, so callers need
    // not check bounds themselves.
    if(arrayParticularValues !=null && indxDim >=0 && indxDim<arrayParticularValues.length && arrayParticularValues[indxDim] !=null )
      return arrayParticularValues[indxDim];
    else
      return null;
  }
  public void setParticularValues(ParticularValues pv, int indxdDim){
    // A negative index is only logged and ignored, not thrown.
    if(indxdDim<0){
      Trace.logDetail("dimension index cannot be negative");
      return;
    }
    if(arrayParticularValues==null){
      // The first call sizes the table just large enough for this index: index 2 gives length 3,
      // with slots 0 and 1 left null.
      arrayParticularValues = new ParticularValues[indxdDim+1];
      arrayParticularValues[indxdDim]=pv;
    }else if(arrayParticularValues.length>indxdDim){
      arrayParticularValues[indxdDim]=pv;
    }else{
      // grow the array, keeping the values already set
      ParticularValues[] oldParticularValues=arrayParticularValues;
      // The new size is the requested index plus one, e.g. an old length of 2 and index 4 give
      // length 5, with slots 2 and 3 null.
      arrayParticularValues = new ParticularValues[indxdDim+1];
      System.arraycopy(oldParticularValues,0,arrayParticularValues,0,oldParticularValues.length);
      arrayParticularValues[indxdDim]=pv;
    }
  }
}
