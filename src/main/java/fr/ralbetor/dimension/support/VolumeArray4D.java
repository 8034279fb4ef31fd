/*
 * Keeps a four-dimension volume in memory: the first three dimensions are computed from an integer
 * index as offset + index*step + step/2, and the fourth is read from the short[][][] table at
 * [u][v][w]. The table must be set through setSize or setMemoryTab before any value, max or array
 * read. getBounds computes its interval once and caches it, and getBoundingBox builds its own
 * cached box from that bounds field. Values cannot be changed through doSetValue.
 */
package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.LinearStep;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.MutableIntervalND;

import java.beans.PropertyVetoException;

/**
* Implémentation du Volume en mémoire. Les trois premières dimensions sont
* à pas constant et la quatrième est stockée dans un tableau short[][][].
*
*/
public class VolumeArray4D extends AbstractVolumeND 
                          implements ModelArrayND
                                   , LinearStep{
    /**
     * Indexed [u][v][w] and null until allocated; getMaxValue reads the V and W sizes from tab[0]
     * and tab[0][0] only.
     */
    protected short[][][] tab = null;

    /**
     * Example for U: offsetu=10 and stepu=2 with index 3.7 truncates to 3 and gives 10+3*2+1=17,
     * the centre of cell 3.
     */
    protected double offsetu = 0d;
    protected double offsetv = 0d;
    protected double offsetw = 0d;
    protected double stepu = 1d;
    protected double stepv = 1d;
    protected double stepw = 1d;

    /**
     * Filled on the first getBounds call and then reused, so later changes to steps, offsets or
     * the table do not change it.
     */
    protected MutableIntervalND bounds = null;
    protected IntervalND boundingBox = null;

    public VolumeArray4D(String[] dimId) {
        super(dimId);
    }
    
    public VolumeArray4D(DataDimension[] dims) {
        super(dims);
    }

    public void setStepU(double s){stepu = s;}
    public void setStepV(double s){stepv = s;}
    public void setStepW(double s){stepw = s;}

    public void setOffsetU(double s){offsetu = s;}
    public void setOffsetV(double s){offsetv = s;}
    public void setOffsetW(double s){offsetw = s;}

    public void setSize(int nbU, int nbV, int nbW){
        tab = new short[nbU][nbV][nbW];
    }

    public void setMemoryTab(short[][][] tableau){
        this.tab = tableau;
    }

    /**
     * Copies into the row that already exists, so the table must be allocated and tabW may not be
     * longer than the W size, or arraycopy throws.
     */
    public void setTabAt(int u, int v, short[] tabW){
        System.arraycopy(tabW, 0, tab[u][v], 0, tabW.length);
    }

    public IntervalND getBounds(){
        try{
            if (bounds == null){
                bounds = DimensionFactory.getInstance().createIntervalND(getDimensions());      
                if (getDimensionsLength()==4){
                    double[] min = new double[4];
                    // getMinValue returns 0.5, which getValue truncates to index 0, so each
                    // minimum is offset + step/2.
                    min[0] = this.getValue(this.getMinValue(0, null), this.getMinValue(1, null), this.getMinValue(2, null),0);
                    min[1] = this.getValue(this.getMinValue(0, null), this.getMinValue(1, null), this.getMinValue(2, null),1);
                    min[2] = this.getValue(this.getMinValue(0, null), this.getMinValue(1, null), this.getMinValue(2, null),2);
                    // The stored dimension is not scanned; the whole short range is used.
                    min[3] = Short.MIN_VALUE;
                    bounds.setMins(min);
                    double[] max = new double[4];
                    // With tab.length=5, getMaxValue gives 4.5, truncated to 4, so max[0] =
                    // offsetu + 4*stepu + stepu/2.
                    max[0] = this.getValue(this.getMaxValue(0, null), this.getMaxValue(1, null), this.getMaxValue(2, null),0);
                    max[1] = this.getValue(this.getMaxValue(0, null), this.getMaxValue(1, null), this.getMaxValue(2, null),1);
                    max[2] = this.getValue(this.getMaxValue(0, null), this.getMaxValue(1, null), this.getMaxValue(2, null),2);
                    max[3] = Short.MAX_VALUE;
                    bounds.setMaxs(max);
                }else{
                    throw new IllegalStateException("implementation pour 4 dimensions seulement");
                }
            }
        }
        catch (PropertyVetoException pve){
            new AppliException(pve).process();
        }
        return bounds;
  }

  public IntervalND getBoundingBox(){
    try{
        if (boundingBox!=null){
            return boundingBox;
        }
        // Receives the bounds field as it stands, so it sees whatever getBounds has filled in.
        boundingBox = DimensionSupportUtil.getBoundingBox(this,bounds);
    }
    catch (PropertyVetoException pve){
        new AppliException(pve).process();
    }
    return boundingBox;
  }

    public double getValue(double u, double v, double w, int iDim) {
        switch(iDim) {
            case 0 :
                return getValue(0,u);
            case 1 :
                return getValue(1,v);
            case 2 :
                return getValue(2,w);
            default:
                try{
                    // Indices are truncated toward zero; an index outside the table comes back as
                    // an AppliRuntimeException.
                    return tab[(int)u][(int)v][(int)w];
                }
                catch (ArrayIndexOutOfBoundsException aiobe){
                    throw new AppliRuntimeException(aiobe);
                }
        }
    }
    
    public double getStep(int param){
        switch(param){
            case 0:
                return stepu;
            case 1:
                return stepv;
            case 2:
                return stepw;
            default:
                return Double.NaN; 
        }
    }

    public int getLinkedDim(int param){
        return param;
    }

    public double getValue(int param, double value){
        int intvalue = (int)value;
        if (param==0){
            // The index is truncated before use, so every value in [k, k+1) maps to the centre of
            // cell k.
            return offsetu+intvalue*stepu + stepu/2d;
        }else if (param==1){
            return offsetv+intvalue*stepv + stepv/2d;
        }else if (param==2){
            return offsetw + intvalue*stepw + stepw/2d;
        }else{
            return Double.NaN;
        }
    }

    public double getParam(int iDim, double value){
        if (iDim==0){
            // Does not remove the half step: value 17 with offsetu=10 and stepu=2 gives 3.5, which
            // getValue truncates back to 3.
            return (value-offsetu)/stepu;
        }else if (iDim==1){
            return (value-offsetv)/stepv;
        }else if (iDim==2){
            return (value-offsetw)/stepw;
        }else{
            return Double.NaN;
        }
    }

    public double getMinValue(int param, double[] fixedParams){
        // The same for every param and independent of fixedParams.
        return 0.5d;
    }

    public double getMaxValue(int param, double[] fixedParams){
        try{
            if (param == 0){
                // Last index plus 0.5, matching the half-cell convention of getMinValue.
                return (double)(tab.length-1)+0.5d;
            }else if (param == 1){
                return (double)(tab[0].length-1)+0.5d;
            }else if (param == 2){
                return (double)(tab[0][0].length-1)+0.5d;
            }else throw new IllegalArgumentException("Valeur du paramètre trop importante");
        }
        catch (NullPointerException npe){
            // tableau non alloué
            npe.printStackTrace();
            // With no table, the range collapses to the minimum 0.5.
            return getMinValue(param,fixedParams);
        }
    }

    public double[] getValue(double u, double v, double w) {
          // One entry per dimension in dims, in dimension order.
          double[] res = new double[dims.length];
          for (int i=0; i<res.length; i++){
              res[i]= getValue(u,v,w,i);
          }
          return res;
    }

    public void doSetValue(double[] params, double[] val) throws PropertyVetoException {
        // Both doSetValue overloads throw, so the volume is read-only through this interface.
        throw new IllegalStateException("Valeurs de la surface non modifiables");
    }

    public void doSetValue(double[] params, int iDim, double val) throws PropertyVetoException {
        throw new IllegalStateException("Valeurs de la surface non modifiables");
    }

    public double[] getValue(double[] params) {
        if (params.length!=3){
            throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
        }
        return getValue(params[0], params[1], params[2]);
    }

    public double getValue(double[] params, int iDim) {
        if (params.length!=3){
            throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
        }
        return getValue(params[0], params[1], params[2], iDim);
    }

    public int getNbParams(){
        return 3;
    }

    public Object getArrayValues(int iDim){
        return this.tab;
    }

    /**
     *  Renvoie le tableau de valeurs associé au tranche contenant
     *  le paramètre iDim. Les paramèrtres valent double[3].
     *  S'il n'y a pas de tableau adapté renvoie null
     */
    public Object getArrayValues(int iDim, double[] params){
        // params is read in U, V, W order and needs at least three entries; the first one that
        // isAllValue accepts sets the depth returned: the whole table, a short[][] plane tab[u],
        // or a short[] row tab[u][v]. iDim is not used.
        if (isAllValue(params[0])){
            return this.tab;
        }else if (isAllValue(params[1])){
            return this.tab[(int)params[0]];
        }else if (isAllValue(params[2])){
            return this.tab[(int)params[0]][(int)params[1]];
        }else{
            return null;
        }
    }

    public Object getArrayAtUV(int u, int v){
        return this.tab[u][v];
    }

    /**
     * @return vrai si les valeurs associée à la dimension iDim sont retournées en bloc.
     */
    public boolean isArrayAccessible(int iDim, boolean params[]){
        // Only the stored dimension is given as a block; params is ignored.
        if (iDim == 3){
            return true;
        }else{
            return false;
        }
    }    

    /**
     * Matches the short[][][] storage.
     */
    public Class getComponentType(){
        return short.class;
    }
}
