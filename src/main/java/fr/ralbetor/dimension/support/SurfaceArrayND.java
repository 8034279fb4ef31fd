/*
 * Presents a stack of two-dimensional double tables as a read-only surface with two parameters, u
 * and v. Each table in tabVec is one v slice indexed as [dimension][u], and getValue truncates u
 * and v to int indices to read from the chosen slice. The nbU field follows the u length of the
 * slices (taken from row 0 of each) and turns NaN once two slices disagree, which makes the
 * parameter-free bounds undefined. Every write is rejected, and getArrayValues hands out whole
 * rows for callers wanting raw arrays.
 */
package fr.ralbetor.dimension.support;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.SurfaceND;

import java.beans.PropertyVetoException;
import java.lang.reflect.Array;
import java.util.Vector;

/** Cette classe permet de créer une surface
 */

public class SurfaceArrayND extends AbstractSurfaceND implements SurfaceND ,ModelArrayND  // en reader uniquement.
{

	/**
	 * Holds double[][] slices in v order; element k is the slice for v index k.
	 */
	protected Vector tabVec=new Vector();
	/**
	 * Null until a first slice is set, the shared u length while all slices agree, NaN after any
	 * mismatch.
	 */
	Double nbU=null;

	public SurfaceArrayND()
	{
		super((DataDimension[]) null);
	}

	public SurfaceArrayND(String[] dimensionIds)
	{
		super(dimensionIds);
	}

	public SurfaceArrayND(DataDimension[] dims)
	{
		super(dims);
	}

	/**
	 * The first slice fixes nbU; each later one either matches it or pushes it to NaN, which then
	 * stays NaN whatever is added after.
	 */
	public void addTabDimU(double tab[][])
	{
		if (tabVec.size()==0)
		{
			nbU=new Double(tab[0].length);
		}
		else
		{
			if (!nbU.isNaN())
			if (nbU.compareTo(new Double(tab[0].length))!=0) nbU=new Double(Double.NaN);
		}

		tabVec.addElement(tab);
	}

	/**
	 * Unlike addTabDimU this reads nbU straight away, so it expects an add or setTab to have run
	 * first.
	 */
	public void insertTabDimU(int indice,double tab[][])
	{
			if (!nbU.isNaN())
			if (nbU.compareTo(new Double(tab[0].length))!=0) nbU=new Double(Double.NaN);
		tabVec.insertElementAt(tab,indice);
	}

	public void removeTabDimU(int indice)
	{
		// nbU is rebuilt from the remaining slices, so removing the one odd-length slice can make
		// it a number again; if the vector ends empty nbU keeps its previous value.
		tabVec.removeElementAt(indice);

		for (int i=0;i<tabVec.size();i++)
		{
			double tab[][]=(double[][]) tabVec.get(i);
			if (i==0)
			{
				nbU=new Double(tab[0].length);
			}
			else
			{
				if (!nbU.isNaN())
				if (nbU.compareTo(new Double(tab[0].length))!=0) nbU=new Double(Double.NaN);
			}
		}
	}


	public double[][][] getTab()
	{
		if (tabVec.size()==0) return null;
		// The result holds the same slice arrays as the vector, so changes made through it show in
		// the surface.
		double resTab[][][]=new double[tabVec.size()][][];

		for (int i=tabVec.size()-1;i>=0;i--) resTab[i]=(double [][]) ( tabVec.elementAt(i)) ;
		return resTab;
	}

	public void setTab(double array[][][])
	{
		// A null or empty array leaves the slices and nbU unchanged; otherwise the vector is
		// replaced and nbU recomputed as in addTabDimU.
		if (array==null) return ;
		int leng_v = Array.getLength(array);

		if (leng_v==0) return ;
		tabVec=new Vector(leng_v);

		for (int i = 0; i < leng_v; i++)
		{

			if (i==0)
			{
				nbU=new Double(array[0][0].length);
			}
			else
			{
				if (!nbU.isNaN())
				if (nbU.compareTo(new Double(array[i][0].length))!=0) nbU=new Double(Double.NaN);
			}

			tabVec.addElement(array [i]);
		}
	}
/**
 * @param u double
 * @param v double
 * @return double[]
 */
	public double[] getValue(double u, double v)
	{

		double[] res = new double[dims.length];
		// Both parameters are truncated: u=2.9, v=1.2 reads column 2 of each row of slice 1, one
		// row per dimension.
		double tab[][]=(double[][]) tabVec.get((int)v);
		for (int i = 0; i < res.length; i++) res[i] = tab[i][(int) u];
		return res;
	}

/**
 * @param u double
 * @param v double
 * @param iDim int
 */
	public double getValue(double u, double v, int iDim)
	{
		double tab[][]=(double[][]) tabVec.get((int)v);
		return tab[iDim][(int)u];
	}
/**
 * @param param int
 * @param value double
 * @return double
 */
public double getValue(int param, double value) 
{
	// No parameter-to-coordinate mapping is kept here, so the answer is NaN.
	return Double.NaN;
}
    

public double getParam(int iDim, double value) 
{return Double.NaN;}

    public double getMinValue(int param , double[] fixedParams)
    {
        // Without fixed parameters both u and v start at 0.5, half a cell in from index 0,
        // provided all slices agree on their u length.
        if (fixedParams == null) 
        {
			if (nbU==null) throw new RuntimeException("Erreur programmation: Objet SurfaceArrayND non initialisé."); 
			  if (nbU.isNaN()) return Double.NaN;
			  return 0.5;
		}
        else if (param == 0) {
	    return 0.5;
		}
        else  if (param == 1) {
	    return 0.5;
		}
        else throw new RuntimeException("Erreur");
    }
    public double getMaxValue(int param , double[] fixedParams)
    {
        if (fixedParams == null) 
        {
		  // With 3 slices of 5 columns, u runs up to 4.5 and v up to 2.5.
		  if (nbU.isNaN()) return Double.NaN;
		  if (param == 0) return ((double)nbU)-1+0.5;
		  return tabVec.size()-1 +0.5;
		}
        else if (param == 0) {
	          // With v fixed, the u bound comes from that one slice, so slices of different
	          // lengths each get their own range.
	          double tab[][]=(double[][]) tabVec.get((int)fixedParams[1]);
		return tab[0].length-1 +0.5;
		}
        else  if (param == 1) {
	    return tabVec.size()-1 +0.5;
		}
        else throw new RuntimeException("Erreur");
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
  	public Object getArrayValues(int iDim)
	{
		// The first pass sizes the result, the second copies row iDim of each slice in v order:
		// rows of 3 and 4 values give one array of 7.
		int nbElelement=0;
		for (int i=0;i<tabVec.size();i++)
		{
			Object o=tabVec.elementAt(i);
			double tabd[][]=(double[][])o;

			nbElelement+=tabd[iDim].length;//ok car tabl rectangulaire

		}
		double val[]=new double[nbElelement];
		int indice=0;

		for (int i=0;i<tabVec.size();i++)
		{
			Object o=tabVec.elementAt(i);
			double tabd[][]=(double[][])o;
			for (int j=0;j<tabd[iDim].length;j++)
			{
					val[indice]=tabd[iDim][j];
					indice++;
			}
		}
		return val;
	}
	public Object getArrayValues(int iDim, double[] params)
	{
		// NaN marks a free parameter: both free returns every value, u free with v fixed returns
		// that slice's row, and any other case returns null.
		if (Double.isNaN(params[0]) && Double.isNaN(params[1]))
		return getArrayValues( iDim);

		if (Double.isNaN(params[0]) )
		{
			int indice= (int) params[1];
			if (indice>=tabVec.size()) return null;

			Object o=tabVec.elementAt(indice);
			double tabd[][]=(double[][])o;

			return tabd[iDim];
		}
		return null;
	}
    
	public boolean isArrayAccessible(int iDim, boolean[] paramFixed)
	{
		if (paramFixed[0] && paramFixed[1]) return true;
		if ((paramFixed[0]==false) && paramFixed[1]) return true;
		return false;
	}
	public Class getComponentType() {
		return double.class;
	}
}
