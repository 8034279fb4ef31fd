package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.IntervalND;

import java.beans.PropertyVetoException;

/**
 * Read-only surface over a two-parameter short grid, with one extra dimension pinned at a fixed
 * position. Output dimensions after dimFixe are shifted by one.
 */
public class SurfaceArray4D extends SurfaceArrayNDLinear
{
	private short[][] tab;
	private int dimFixe;
	private double position;

  public SurfaceArray4D(String[] dimensionIds, short[][] tabvu, int dimFixe, double position)
  {
    super(dimensionIds);
    this.tab = tabvu;
    this.dimFixe = dimFixe;
    this.position = position;
  }
  
  public SurfaceArray4D(DataDimension[] dims, short[][] tabvu, int dimFixe, double position)
  {
    super(dims);
    this.tab = tabvu;
    this.dimFixe = dimFixe;
    this.position = position;
  }

/**
 * @return fr.ralbetor.dimension.IntervalND
 */
public IntervalND getBounds() {
	try {
		if (bounds == null) {
			bounds = DimensionFactory.getInstance().createIntervalND(getDimensions());
			// Bounds from the two parameter ranges: cell centres from min 0.5 to max length-1+0.5
			// map through getValue(param,value).
			double[] min = getValue(getMinValue(0,null), getMinValue(1,null));
			// bornes du type short pour la 4e dimension
			min[3] = Short.MIN_VALUE;
			bounds.setMins(min);		
			double[] max = getValue(getMaxValue(0,null), getMaxValue(1,null));
			// Dimension 3 has no data-derived range, so it spans the full short range, -32768 to
			// 32767.
			max[3] = Short.MAX_VALUE;
			bounds.setMaxs(max);					
		}
	} catch (PropertyVetoException pve) {
		new AppliException(pve).process();
	}
	return bounds;
}
public double getValue(double u, double v, int iDim)
{
	// la dimension fixe renvoie toujours la position, les suivantes sont decalees
	if (iDim == dimFixe) return position;
	else if (iDim > dimFixe) iDim--;
	// After the shift, 0 and 1 are the linear axes and anything else reads the short grid, rows
	// indexed by v.
	switch (iDim) {
		case 0:
		       	  return super.getValue(0, u);
		    case 1:
		       	  return super.getValue(1, v);
		    default:
		     	return tab[(int)v][(int)u];
	    }
}
/**
 * @param param int
 * @return int
 */
public int getLinkedDim(int param) {
	// Inverse of the shift in getValue: parameter 0 with dimFixe 0 links to dimension 1.
	if (param >= dimFixe) param++;
	return param;
}
/**
 * @param iDim int
 * @param value double
 * @return double
 */
public double getParam(int iDim, double value) {
	// Same shift as in getValue: an index above dimFixe moves down by one.
	if (iDim > dimFixe) iDim--;
	if (iDim == 0) 
		return (value - offsetu)/stepu;
	else
		return (value - offsetv)/stepv;
}
    public double getMaxValue(int param , double[] fixedParams)
    {
        if (param == 0) {
	    // Upper bound is the last column plus half a cell, matching the 0.5 minimum; a 10-wide row
	    // gives 9.5.
	    return tab[0].length-1 +0.5;
		}
        else if (param == 1) {
	    return tab.length-1 +0.5;
		}
        else
          throw new IllegalArgumentException("Valeur du paramètre trop importante");
    }
  public double[] getValue(double u, double v)
  {
    double[] res = new double[dims.length];
    for (int i = 0; i < res.length; i++)
      res[i] = getValue(u, v, i);
    return res;
  }
/**
 * @param params double[]
 * @param val double[]
 * @exception java.beans.PropertyVetoException The exception description.
 */
public void doSetValue(double[] params, double[] val) throws java.beans.PropertyVetoException {
	throw new java.lang.IllegalStateException("Valeurs de la surface non modifiables");
}
/**
 * @param params double[]
 * @param iDim int
 * @param val double
 * @exception java.beans.PropertyVetoException The exception description.
 */
public void doSetValue(double[] params, int iDim, double val) throws java.beans.PropertyVetoException {
	throw new java.lang.IllegalStateException("Valeurs de la surface non modifiables");
}
/**
 * @param params double[]
 */
public double[] getValue(double[] params) {
	if (params.length != 2) throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
	return getValue(params[0], params[1]);
}
/**
 * @param params double[]
 * @param iDim int
 */
public double getValue(double[] params, int iDim) {
	if (params.length != 2) throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
	return getValue(params[0], params[1], iDim);
}
    public int getNbParams() 
    {
	return 2;
    }
/**
 * @return java.lang.Object
 * @param iDim int
 */
public Object getArrayValues(int iDim) {
	// Returns the shared short grid itself whatever iDim is; callers see later changes to tabvu.
	return tab;
}
/**
 * @return java.lang.Object
 * @param iDim int
 * @param params double[]
 */
public Object getArrayValues(int iDim, double[] params) {
	return null;
}
    
	public boolean isArrayAccessible(int iDim, boolean[] paramFixed) {
		// la dim doit être la 4 + les 2 premieres paramètres doivent être fixes
		if ((iDim == 3) && paramFixed[0] && paramFixed[1]) return true;
		return false;
	}
    
	public Class getComponentType() {
		return short.class;
	}
}
