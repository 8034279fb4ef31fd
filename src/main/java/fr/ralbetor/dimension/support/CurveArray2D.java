/*
 * Two-dimensional curve backed by two in-memory arrays, x and y, both read at the single parameter
 * u truncated to int. Each axis can be stored as short or double, and the short array is read
 * whenever it is non-null, even if a double one is also set. Values cannot be changed through
 * doSetValue, and the inverse lookups throw. The bounds are supplied by the caller, while the
 * bounding box is computed from them once and cached.
 */
package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.BoundedModelND;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.ModelArrayND;

import java.beans.PropertyVetoException;

public class CurveArray2D extends AbstractCurveND implements ModelArrayND, BoundedModelND {

    /**
     * Short storage for x; when non-null it is read instead of tabxd.
     */
    private short[] tabx = null;
    /**
     * Short storage for y; when non-null it is read instead of tabyd.
     */
    private short[] taby = null;
    /**
     * Double storage for x, used only while tabx is null.
     */
    private double[] tabxd = null;
    /**
     * Double storage for y, used only while taby is null.
     */
    private double[] tabyd = null;

    /**
     * Supplied by the caller; transient, so it is not kept through serialization.
     */
    private transient IntervalND bounds;
    /**
     * Filled on the first getBoundingBox call; the array setters leave it unchanged.
     */
    private transient IntervalND boundingBox = null;

    public CurveArray2D(String[] dimId, short[] tabNewX, short[] tabNewY, IntervalND bounds) {
        super(dimId);
        tabx = tabNewX;
        taby = tabNewY;
        this.bounds = bounds;
    }

    public CurveArray2D(String[] dimId, double[] tabNewX, double[] tabNewY, IntervalND bounds) {
        super(dimId);
        tabxd = tabNewX;
        tabyd = tabNewY;
        this.bounds = bounds;
    }

    public CurveArray2D(DataDimension[] dims) {
        super(dims);
    }

    public void setTabx(short[] tabNewX) {
        this.tabx = tabNewX;
    }

    public void setTabx(double[] tabNewX) {
        this.tabxd = tabNewX;
    }

    public void setTaby(short[] tabNewY) {
        this.taby = tabNewY;
    }

    public void setTaby(double[] tabNewY) {
        this.tabyd = tabNewY;
    }

    public IntervalND getBounds() {
        return bounds;
    }

    public IntervalND getBoundingBox() {
        try {
            if (boundingBox != null) {
                return boundingBox;
            }
            // Computed from this curve and the given bounds. A PropertyVetoException is rethrown
            // as an unchecked AppliRuntimeException.
            boundingBox = DimensionSupportUtil.getBoundingBox(this, bounds);
        } catch (PropertyVetoException pve) {
            throw new AppliRuntimeException(pve);
        }
        return boundingBox;
    }

    public double getValue(double u, int iDim) {
        if (iDim == 0) {
            if (tabx != null) {
                // u is truncated, so u = 2.9 reads index 2. Any iDim other than 0 falls to the y
                // branch.
                return tabx[(int) u];
            }else{
                return tabxd[(int) u];
            }
        } else {
            if (taby != null) {
                return taby[(int) u];
            } else {
                return tabyd[(int) u];
            }
        }
    }

    public int getLinkedDim(int param) {
        return param;
    }

    public double getValue(int param, double value) {
        throw new RuntimeException("Methode non implémentée");
    }

    public double getParam(int iDim, double value) {

        throw new RuntimeException("Methode non implémentée");
    }

    public double getMinValue(int param, double[] fixedParams) {
        // The parameter range is 0.5 to length - 0.5, which truncates to indices 0 to length - 1;
        // e.g. length 4 gives 0.5..3.5, reading indices 0..3.
        return 0.5;
    }

    public double getMaxValue(int param, double[] fixedParams) {
        // Only the x array's length is used. With no x array at all, the maximum is 0.
        if (tabx != null) {
            return tabx.length - 1 + 0.5;
        } else if (tabxd != null) {
            return tabxd.length - 1 + 0.5;
        } else {
            return 0d;
        }
    }

    public double[] getValue(double u) {
        // The storage for x and for y is chosen independently, so one axis can be short while the
        // other is double.
        double[] val = new double[2];
        if (tabx != null) {
            val[0] = tabx[(int) u];
        } else {
            val[0] = tabxd[(int) u];
        }
        if (taby != null) {
            val[1] = taby[(int) u];
        } else {
            val[1] = tabyd[(int) u];
        }
        return val;
    }

    public void doSetValue(double[] params, double[] val) throws PropertyVetoException {
        throw new IllegalStateException("Valeurs de la courbe non modifiables");
    }

    public void doSetValue(double[] params, int iDim, double val) throws PropertyVetoException {
        throw new IllegalStateException("Valeurs de la courbe non modifiables");
    }

    public double[] getValue(double[] params) {
        if (params.length != 1) {
            throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
        } else {
            return getValue(params[0]);
        }
    }

    public double getValue(double[] params, int iDim) {
        if (params.length != 1) {
            throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
        } else {
            return getValue(params[0], iDim);
        }
    }

    public int getNbParams() {
        return 1;
    }

    /**
     * Returns the stored array itself, so writing through it changes the curve. The caller must
     * check getComponentType to cast it.
     */
    public Object getArrayValues(int iDim) {
        if (iDim == 0) {
            if (tabx != null) {
                return tabx;
            } else {
                return tabxd;
            }
        } else {
            if (taby != null) {
                return taby;
            } else {
                return tabyd;
            }
        }
    }

    public Object getArrayValues(int iDim, double[] params) {
        // Only when params[0] is the all-values marker tested by isAllValue; otherwise null is
        // returned.
        if (isAllValue(params[0])) {
            if (iDim == 0) {
                if (tabx != null) {
                    return tabx;
                } else {
                    return tabxd;
                }
            } else {
                if (taby != null) {
                    return taby;
                } else {
                    return tabyd;
                }
            }
        } else {
            return null;
        }
    }

    public boolean isArrayAccessible(int iDim, boolean[] params) {
        // Dimensions 0 and 1 are both array-backed, whatever params holds.
        if (iDim <= 1) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Based on the x storage alone; a curve without a short x array reports double.
     */
    public Class getComponentType() {
        if(tabx!=null)
            return short.class ;
        else
            return double.class;
    }
}
