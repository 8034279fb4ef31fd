/*
 * Backs a surface with one double table indexed [v][u] on a regular grid: dimensions 0 and 1 are
 * computed from the integer cell index through a step and offset, and each further dimension reads
 * the table cell. getParam inverts that mapping, while getBounds and getBoundingBox compute their
 * intervals once and keep them. Its own value methods work from tabvu rather than the parent's
 * slice vector.
 */
package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.LinearStep;
import fr.ralbetor.dimension.MutableIntervalND;

import java.beans.PropertyVetoException;

public class SurfaceArrayNDLinear extends SurfaceArrayND implements LinearStep
{
	/**
	 * Rows are v, columns u; getMaxValue takes the column count from row 0.
	 */
	protected double tabvu[][];

	/**
	 * Filled on the first getBounds call and reused afterwards, so steps and offsets set later do
	 * not reach it.
	 */
	protected transient MutableIntervalND bounds = null;
    
	protected transient IntervalND boundingBox = null;
    
	protected double stepu=1;
	protected double stepv=1;
	protected double offsetu=0;
	protected double offsetv=0;

  public SurfaceArrayNDLinear( String[] dimensionIds, double[][] tabvu)
  {
    super( dimensionIds);
    this.tabvu=tabvu;
  }
  
  public SurfaceArrayNDLinear( DataDimension[] dims, double[][] tabvu)
  {
    super( dims);
    this.tabvu=tabvu;
  }
  
  public SurfaceArrayNDLinear( String[] dimensionIds)
  {
    super( dimensionIds);

  }
  
  public SurfaceArrayNDLinear( DataDimension[] dims)
  {
    super( dims);
  }
public double getStep(int param ) 
{
	if (param==0)
		return stepu;
	else
		return stepv;
}
public double getOffset(int param) {
	
	if (param==0) 
		return offsetu;
	else
		return offsetv;
}
public void setStepU( double s) {stepu=s;}
public void setStepV( double s) {stepv=s;}
public void setOffsetU( double s) {offsetu=s;}
public void setOffsetV( double s) {offsetv=s;}

/**
 * @param param int
 * @return int
 */
public int getLinkedDim(int param) {
	return param;
}
public double getValue( int param, double value) {
    	value=(int) value;
	// The value is truncated to a cell index and mapped to the cell centre: offsetu=10, stepu=2,
	// value=3.7 gives 10+3*2+1=17.
	if (param==0) return offsetu+value*stepu+stepu/2.;
	else if (param==1) return offsetv+value*stepv+stepv/2.;
	return Double.NaN;
    }
public double[] getValue(double u, double v) {
        double res[] = new double[ dims.length   ];
        for (int i = 0; i < res.length; i++) res[i] = getValue(u, v, i);
        return res;
    }
public double getValue(double u, double v, int iDim)
  {
    switch (iDim)
    {
	    case 0:
		  return getValue(0,u);
	    case 1:
	       	  return getValue(1,v);

	    default:
	    	        // Every dimension from 2 upward reads the same cell.
	    	        return tabvu[(int)v][(int)u];
    }
  }
/**
 * @param iDim int
 * @param value double
 * @return double
 */
public double getParam(int iDim, double value) {
	// Inverse of getValue(int,double) up to truncation: 17 with offset 10 and step 2 gives 3.5,
	// the middle of cell 3.
	if (iDim == 0) 
		return (value - offsetu)/stepu;
	else
		return (value - offsetv)/stepv;
}
/**
 * @return fr.ralbetor.dimension.IntervalND
 */
public IntervalND getBounds() {
	try {
		if (bounds == null) {
			bounds = DimensionFactory.getInstance().createIntervalND(getDimensions());
			// Parameter bounds 0.5 and length-0.5 truncate to the first and last cells, so
			// dimensions 0 and 1 span cell centres: 5 columns, offset 10, step 2 give 11 to 19.
			double[] min = getValue(getMinValue(0,null), getMinValue(1,null));
			double[] max = getValue(getMaxValue(0,null), getMaxValue(1,null));
			// Remaining dimensions take the min and max over the whole table, so every such
			// dimension gets the same range.
			for (int i = 2; i < min.length; i++) {
				min[i] = Double.POSITIVE_INFINITY;
				max[i] = Double.NEGATIVE_INFINITY;
				for (double[] row : tabvu)
					for (double d : row) {
						if (d < min[i]) min[i] = d;
						if (d > max[i]) max[i] = d;
					}
			}
			bounds.setMins(min);		
			bounds.setMaxs(max);					
		}
	} catch (PropertyVetoException pve) {
		new AppliException(pve).process();
	}
	return bounds;
}

	public IntervalND getBoundingBox() {
		try {
			if (boundingBox !=null) return boundingBox;
			// Built once from this surface and the bounds field, then cached; a veto is rethrown
			// unchecked.
			boundingBox=DimensionSupportUtil.getBoundingBox(this,bounds);


		} catch (PropertyVetoException pve) {
			throw new AppliRuntimeException(pve);
		}
		return boundingBox;
	}
	
	public double getMaxValue(int param , double[] fixedParams)
	{
		if (param == 0) {
            // fixedParams plays no part, since the single table is read as rectangular.
            return tabvu[0].length-1 + 0.5;
        }
		else if (param == 1) {
            return tabvu.length-1 + 0.5;
        }
		else throw new IllegalArgumentException("Valeur du paramètre trop importante");
	}
    public double getMinValue(int param , double[] fixedParams) {
		if (param == 0) return 0.5;
        if (param == 1) return 0.5;
        throw new IllegalArgumentException("Valeur du paramètre trop importante");
    }

	public Object getArrayValues(int iDim)
	{
		if (iDim==2) return tabvu;
		else return null;
	}
	public Object getArrayValues(int iDim, double[] params)
	{ return null;}
    
	public boolean isArrayAccessible(int iDim, boolean[] paramFixed)
	{
		// Only dimension 2 maps to tabvu, the array getArrayValues returns.
		if ((iDim == 2) && paramFixed[0] && paramFixed[1]) return true;
		return false;
	}
    
	public Class getComponentType() {
		return double.class;
	}
}
