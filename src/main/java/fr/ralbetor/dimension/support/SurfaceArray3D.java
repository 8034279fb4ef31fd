/*
 * Exposes a two-dimensional table as a read-only 3D surface: parameters u and v index the table's
 * columns and rows, and the third dimension is the cell value. When the short table is non-null it
 * takes precedence over the double table tabvu in value reads, parameter ranges, whole-array
 * access and component type, so setting it switches all of these at once. Bounds are built on the
 * first getBounds call and then kept, with z spanning the full short range.
 */
package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.IntervalND;

import java.beans.PropertyVetoException;

/**
 * DataModel3D reposant sur un simple tableau short[][] (ou double[][]) dont les deux dimensions sont
 * les dimensions u et v du model.
 * Une dimension z est rajoute de fait.
 * On ne peut pas modifier les données de la surface (setValue() non autorisé).
 */
public class SurfaceArray3D extends SurfaceArrayNDLinear {

  /**
   * Short-valued surface indexed [v][u]; when null, reads fall back to the double table tabvu.
   */
  protected short[][] tab;

  public SurfaceArray3D(String[] dimId, short[][] tabuv) {
    super(dimId);
    tab = tabuv;
  }

  public SurfaceArray3D(String[] dimId, double[][] tabuv) {
    super(dimId, tabuv);
  }

  public SurfaceArray3D(String[] dimId) {
    super(dimId);
  }

  public SurfaceArray3D(DataDimension[] dims) {
    super(dims);
  }

  public void setTab(short[][] t) {
    tab = t;
  }
  public void setTab(double[][] t) {
    tabvu = t;
  }

  /**
   * Both z limits are the full short range whatever the data holds, even for the double table. On
   * a PropertyVetoException the error is processed and the bounds built so far are returned.
   */
  public IntervalND getBounds() {
    try {
      if (bounds == null) {
        bounds = DimensionFactory.getInstance().createIntervalND(getDimensions());
        double[] min = getValue(getMinValue(0,null),getMinValue(1,null));
        min[2]=Short.MIN_VALUE;
        bounds.setMins(min);
        double[] max = getValue(getMaxValue(0,null),getMaxValue(1,null));
        max[2]=Short.MAX_VALUE;
        bounds.setMaxs(max);
      }
    }
    catch (PropertyVetoException pve) {
      (new AppliException(pve)).process();
    }
    return bounds;
  }

  public double getValue(double u, double v, int iDim) {
    switch (iDim) {
      case 0:
        return super.getValue(0, u);
      case 1:
        return super.getValue(1, v);
      default:
        // The row index is v and the column index is u, both truncated: u = 3.7, v = 1.2 reads
        // tab[1][3].
        if (tab!=null)
          return (double)tab[(int) v][(int) u];
        else
          return tabvu[(int) v][(int) u];
    }
  }

  public int getLinkedDim(int param) {
    return param;
  }

  public double getParam(int iDim, double value) {
    if (iDim == 0) {
      // Inverse of the linear mapping: with offsetu = 10 and stepu = 2, value 14 gives parameter
      // 2.
      return (value - offsetu) / stepu;
    }
    else {
      return (value - offsetv) / stepv;
    }
  }

  public double getMaxValue(int param, double[] fixedParams) {
    // The range ends half a cell past the last index, so with 100 columns u runs up to 99.5 and
    // covers the last cell; u uses the length of row 0 and v uses the row count.
    if (param == 0) {
      if (tab!=null){
        return tab[0].length -1 +0.5;
      }
      else {
        return tabvu[0].length -1 +0.5;
      }
    }
    else if (param == 1) {
      if (tab!=null){
        return tab.length -1 +0.5;
      }
      else {
        return tabvu.length -1 +0.5;
      }
    }
    else {
      throw new IllegalArgumentException("Valeur du paramètre trop importante");
    }
  }

  public double[] getValue(double u, double v) {
       // One entry per declared dimension, each read through getValue(u, v, i).
       double[] res = new double[dims.length];
       for (int i=0;i<res.length;i++)
         res[i]=getValue(u,v,i);
       return res;
     }

  public void doSetValue(double[] params, double[] val) throws PropertyVetoException {
    throw new IllegalStateException("Valeurs de la surface non modifiables");
  }

  public void doSetValue(double[] params, int iDim, double val) throws
      PropertyVetoException {
    throw new IllegalStateException("Valeurs de la surface non modifiables");
  }

  public double[] getValue(double[] params) {
    if (params.length != 2) {
      throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
    }
    return getValue(params[0], params[1]);

  }

  public double getValue(double[] params, int iDim) {
    if (params.length != 2) {
      throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
    }
    return getValue(params[0], params[1], iDim);

  }

  public int getNbParams() {
    return 2;
  }

  public Object getArrayValues(int iDim) {
    if (tab != null) {
      return tab;
    }
    else {
      return tabvu;
    }
  }

  public Object getArrayValues(int iDim, double[] params) {
    return null;
  }

  public boolean isArrayAccessible(int iDim, boolean[] params) {
    // Whole-array access is offered only for the value dimension with both u and v flagged,
    // matching getArrayValues(int), which returns the whole table.
    if (iDim == 2) {
      if (params[0] && params[1]) {
        return true;
      }
    }
    return false;
  }

  public Class getComponentType() {
    // Must agree with getArrayValues: short when the short table is set, otherwise double.
    if (tab != null) {
      return short.class;
    }
    else {
      return double.class;
    }
  }

}
