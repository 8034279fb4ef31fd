/*
 * Represents a single point in N dimensions on top of PointNDImpl, exposing its stored dimensions
 * and values through the Dimensionable and PointND interfaces. Positions and values are one and
 * the same stored array, so each getPositions, getValue, setPositions and setValue form reads or
 * writes the same data. A point takes no parameters, so parameter arguments are ignored and both
 * bounds are NaN. Dimensions may be assigned only once, and assigning them resets every position
 * to zero with one entry per dimension.
 */
package fr.ralbetor.dimension.implextend;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.Dimensionable;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.PointNDImpl;

import java.beans.PropertyVetoException;

public class PointNDImplEx extends PointNDImpl implements Dimensionable, PointND {
/* ###################################		autres attributs		###########################*/    
    private String name=null;
/*#################    implementation de l'interface fr.ralbetor.dimension.Dimensionable    ######################*/
    public int getDimensionsLength() {
        return getDataDimensionsLength();
    }

    public DataDimension getDimensions(int indx) {
        return getDataDimensions(indx);
    }

    public DataDimension[] getDimensions() {
        return getDataDimensions();
    }

    /**
     * Matches on each dimension's getName, whereas getDimensionIndex matches on getId; the loop
     * stops at the first match, and a missing name raises DimensionRuntimeException instead of
     * returning null.
     */
    public DataDimension getDimensions(String name) {
        DataDimension[] dims=getDataDimensions();
        DataDimension result=null;
        for (int i=0; i<dims.length && result==null; i++) {
            if(dims[i].getName()
        .compareTo(name)==0){
                result=getDimensions(i);
            }
        }
        if(result==null){
            throw new DimensionRuntimeException("La dimension "+name+"n'éxiste pas dans le point"+toString());
        }
        return result;
    }

    public int getDimensionIndex(String id) {
        DataDimension[] dims=getDataDimensions();
        int result=-1;
        // The -1 sentinel only drives the loop; it is never returned, because a missing id throws
        // below.
        for (int i=0; i<dims.length && result==-1; i++) {
            if(dims[i].getId()
        .compareTo(id)==0){
                result=i;
            }
        }
        if(result==-1){
            throw new DimensionRuntimeException("La dimension "+id+" n'éxiste pas dans "+toString()+" "+getName());
        }
        return result;        
    }

    /**
     * Precondition: no dimensions yet, otherwise IllegalStateException. Each element is cast to
     * DataDimensionImpl, so other DataDimension implementations fail with ClassCastException. A
     * null array leaves the point unchanged.
     */
    public void setDimensions(DataDimension[] dims) throws PropertyVetoException{
        if(getDimensions()!=null)
            throw new IllegalStateException("Les dimension de "+this+" ont déjà été définies");
        if(dims!=null){
            DataDimensionImpl[] tab=new DataDimensionImpl[dims.length];
            for(int i=0;i<tab.length;i++)
                tab[i]=(DataDimensionImpl)dims[i];
            setDataDimensions(tab);
        }        
    }
    
    /** Définit les dimensions puis initialise les positions du point à zéro */  
    public void setDataDimensions(DataDimensionImpl[] d) throws PropertyVetoException {
        super.setDataDimensions(d);
        // Runs after super.setDataDimensions so the length reflects the new dimensions; with three
        // dimensions the point becomes {0, 0, 0}.
        double[] pos=new double[getDataDimensionsLength()];
        setPositions(pos);
    }
    
/*#################    implementation de l'interface fr.ralbetor.dimension.PointND    ######################*/
    public double[] getPositions() {
        return getValues();
    }
    public double getPositions(int p) {
        return getValues(p);
    }
    public double[] getValue(){return getValues();}
    public double getValue(int dim){return getValues(dim);}
    /**
     * Parameters are ignored, since a point has none; every params array yields the same values.
     */
    public double[] getValue(double[] params) {
        return getValues();
    }

    public double getValue(double[] params, int dim) {
        return getValues(dim);
    }
    
    public int getNbParams(){return 0;}/*un point n'a pas de param*/

    public void setName(String n) {
        name=n;
    }

    public String getName() {
        // Falls back to toString() while no name has been set, so the result is never null from
        // this branch.
        return (name!=null)?name:toString();
    }
    
    public void setPositions(double[] val) throws PropertyVetoException {
        setValues(val);
    }
    public void setPositionsAt(double val, int iDim) throws PropertyVetoException  {
        setValuesAt(val,iDim);
    }
    public void setValue(double[] val) throws PropertyVetoException {
        setValues(val);
    }
    /**
     * The argument order here is index then value, the reverse of setValuesAt.
     */
    public void setValue(int iDim, double val) throws PropertyVetoException {
        setValuesAt(val,iDim);
    }
    /**
     * The parameter array p is ignored; only v is stored.
     */
    public void setValue(double[] p, double[] v) throws PropertyVetoException {
        setValues(v);
    }
    
    public void setValue(double[] params, int iDim, double val) throws PropertyVetoException {
        setValuesAt(val,iDim);
    }
    
/*#################    implementation de l'interface fr.ralbetor.dimension.ModelND    ######################*/
    public double getMinValue(int param, double[] fixedParams) {
        return Double.NaN;
    }

    public double getMaxValue(int param, double[] fixedParams) {
        return Double.NaN;
    }
    
}
