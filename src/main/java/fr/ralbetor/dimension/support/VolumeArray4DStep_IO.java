package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.LinearStep;
import fr.ralbetor.dimension.MutableIntervalND;
import fr.ralbetor.java.lang.reflect.PrimitiveUtil;

import java.beans.PropertyVetoException;
import java.io.File;
import java.nio.ByteBuffer;

/**
 * Volume whose first three dimensions (u, v, w) are not stored but computed from a linear step and
 * offset; stored dimensions start at index nbDdimensionsNonStocke.
 */
public class VolumeArray4DStep_IO
	extends VolumeArray4D_IO
	implements LinearStep, VolumeArray4D_IO.optionalHeaderData {
  /**
   * Default step 1 and offset 0 make cell index i map to i + 0.5 until a header is read or setters
   * are called.
   */
  private double stepu = 1., stepv = 1., stepw = 1., offsetu = 0., offsetv = 0., offsetw =
          0.;
  private MutableIntervalND bounds = null;
  private IntervalND boundingBox = null;

  public VolumeArray4DStep_IO() {
    super();

    /**
     * nbDdimensionsNonStocke doit avoir une valeur si l'on souhaite utiliser getValue
     * dans une boucle ou autre
     */
    nbDdimensionsNonStocke = 3;
  }

  public VolumeArray4DStep_IO(
          File newFile,
          int sizeDimV,
          int sizeDimW,
          Class componentType,
          String[] dimId)
          throws AppliException {
    super(newFile, sizeDimV, sizeDimW, componentType, dimId);
    /**
     * nbDdimensionsNonStocke doit avoir une valeur si l'on souhaite utiliser getValue
     * dans une boucle ou autre
     */
    nbDdimensionsNonStocke = 3;
    // super() created the header before nbDdimensionsNonStocke was set: create it again
    init();
  }

  public VolumeArray4DStep_IO(
          File existingFile,
          boolean readOnly,
          String[] dimId)
          throws AppliException {
    super(existingFile, readOnly, dimId);
    /**
     * nbDdimensionsNonStocke doit avoir une valeur si l'on souhaite utiliser getValue
     * dans une boucle ou autre
     */
    nbDdimensionsNonStocke = 3;
    // super() read the header before the steps' initialisers ran: read it again
    close();
    init();
  }

  /**
   * Six doubles of 8 bytes each: three steps then three offsets, 48 bytes.
   */
  public int getNbBytesMaxToWrite() {
    return 6 * 8;
  }

  /**
   * Field order here must match read(): stepu, stepv, stepw, offsetu, offsetv, offsetw.
   */
  public void write(ByteBuffer buff) throws AppliException {
    try {
      buff.putDouble(stepu);
      buff.putDouble(stepv);
      buff.putDouble(stepw);

      buff.putDouble(offsetu);
      buff.putDouble(offsetv);
      buff.putDouble(offsetw);
    } catch (Exception exc) {
      throw new AppliException(exc, "Erreur lors écriture de l'entête de VolumeArray4DStep_IO");
    }
  }

  /**
   * Returns the number of bytes consumed (48); reading in another order than write() would swap
   * steps and offsets.
   */
  public int read(ByteBuffer buff) throws AppliException {
    try {
      stepu = buff.getDouble();
      stepv = buff.getDouble();
      stepw = buff.getDouble();

      offsetu = buff.getDouble();
      offsetv = buff.getDouble();
      offsetw = buff.getDouble();
      return 6 * 8;
    } catch (Exception exc) {
      throw new AppliException(exc, "entête VolumeArray4DStep_IO non conforme");
    }
  }

  /**
   * @param u double
   * @param v double
   * @param w double
   * @param iDim int
   * @return double
   */
  public double getValue(double u, double v, double w, int iDim) {
    // Parameters are truncated to a cell index, so 2.9 and 2.0 give the same cell centre.
    u = (int) u;
    v = (int) v;
    w = (int) w;
    switch (iDim) {

      case 0:
        // Cell centre: with offsetu 10, stepu 2 and u 3, the value is 10 + 6 + 1 = 17.
        return offsetu + u * stepu + stepu / 2;
      case 1:
        return offsetv + v * stepv + stepv / 2;
      case 2:
        return offsetw + w * stepw + stepw / 2;

      default:
        // Stored dimensions are shifted down by three before reaching the parent, so iDim 3 reads
        // stored dimension 0.
        return super.getValue(u, v, w, iDim - nbDdimensionsNonStocke);
    }
  }

  @Override
  public double[] getValue(double u, double v, double w) {
    double[] res = new double[getDimensionsLength()];
    for (int i = 0; i < res.length; i++) {
      res[i] = getValue(u, v, w, i);
    }
    return res;
  }

  /**
   * getStep
   *
   * @param param int
   * @return double
   */
  public double getStep(int param) {
    // Only 0, 1 and 2 have a step; other values report an error through process() and return NaN
    // instead of throwing.
    if (param == 0) return stepu;
    if (param == 1) return stepv;
    if (param == 2) return stepw;
    new AppliException("Param " + param + " doesnot exist").process();
    return Double.NaN;
  }

  /**
   * setStepU
   *
   * @param s double
   */
  public void setStepU(double s) {
    stepu = s;
  }

  /**
   * setStepV
   *
   * @param s double
   */
  public void setStepV(double s) {
    stepv = s;
  }

  /**
   * setStepW
   *
   * @param s double
   */
  public void setStepW(double s) {
    stepw = s;
  }

  /**
   * setOffsetU
   *
   * @param s double
   */
  public void setOffsetU(double s) {
    offsetu = s;
  }

  /**
   * setOffsetV
   *
   * @param s double
   */
  public void setOffsetV(double s) {
    offsetv = s;
  }

  /**
   * setOffsetW
   *
   * @param s double
   */
  public void setOffsetW(double s) {
    offsetw = s;
  }

  /**
   * getBounds
   *
   * @return IntervalND
   */
  public IntervalND getBounds() {
    try {
      // Bounds are computed once and cached; later setStep or setOffset calls do not refresh them.
      if (bounds == null) {
        bounds = DimensionFactory.getInstance().createIntervalND(getDimensions());
        double[] min = new double[getDimensionsLength()];
        // Minimum u, v, w cell indices give the centre of the first cell in each of the three
        // computed dimensions.
        min[0] = getValue(
                getMinValue(0, null),
                getMinValue(1, null),
                getMinValue(2, null),
                0);
        min[1] = getValue(
                getMinValue(0, null),
                getMinValue(1, null),
                getMinValue(2, null),
                1);
        min[2] = getValue(
                getMinValue(0, null),
                getMinValue(1, null),
                getMinValue(2, null),
                2);
        double[] max = new double[getDimensionsLength()];
        max[0] = getValue(
                getMaxValue(0, null),
                getMaxValue(1, null),
                getMaxValue(2, null),
                0);
        max[1] = getValue(
                getMaxValue(0, null),
                getMaxValue(1, null),
                getMaxValue(2, null),
                1);
        max[2] = getValue(
                getMaxValue(0, null),
                getMaxValue(1, null),
                getMaxValue(2, null),
                2);
        // Stored dimensions get the full range of the component type, not the actual data range.
        for (int idxDim = 3, j = 0; idxDim < getDimensionsLength(); idxDim++, j++) {
          min[idxDim] = PrimitiveUtil.getMinValue(getComponentType());
          max[idxDim] = PrimitiveUtil.getMaxValue(getComponentType());
        }
        bounds.setMins(min);
        bounds.setMaxs(max);
      }
    } catch (
            PropertyVetoException pve) {
      // A veto is reported but not rethrown, so the returned bounds may be only partly set.
      new AppliException(pve).process();
    }
    return bounds;
  }

  /**
   * getBoundingBox recherche les points extrémité des plans u,v,w suivant les axes
   * parallèles aux 3 premières dimensions (implementé dans
   * DimensionSupportUtil.getBoundingBox()) Pour les autres dimensions les valeurs sont
   * indeterminées
   *
   * @return IntervalND
   */
  public IntervalND getBoundingBox() {
    try {
      // Cached after the first call; uses the bounds field directly, which is still null unless
      // getBounds ran first.
      if (boundingBox != null) return boundingBox;
      boundingBox = DimensionSupportUtil.getBoundingBox(this, bounds);
    } catch (
            PropertyVetoException pve) {
      new AppliException(pve).process();
    }
    return boundingBox;
  }

  /**
   * getLinkedDim
   *
   * @param param int
   * @return int
   */
  public int getLinkedDim(int param) {
    // The three computed dimensions are each linked to their own parameter; stored dimensions have
    // none.
    if (param >= 0 && param <= 2) return param;
    return -1;
  }

  /**
   * getValue
   *
   * @param param int
   * @param value double
   * @return double
   */
  public double getValue(int param, double value) {
    value = (int)value;
    if(param == 0) return offsetu + (value) * stepu + stepu / 2;
    if(param == 1) return offsetv + (value) * stepv + stepv / 2;
    if(param == 2) return offsetw + (value) * stepw + stepw / 2;
    return Double.NaN;
  }

  /**
   * getParam
   *
   * @param iDim int
   * @param value double
   * @return double
   */
  public double getParam(int iDim, double value) {
    // Inverse of getValue without the half-step and truncation: offset 10, step 2, value 17 gives
    // 3.5, not 3.
    if(iDim == 0) return (value - offsetu) / stepu;
    if(iDim == 1) return (value - offsetv) / stepv;
    if(iDim == 2) return (value - offsetw) / stepw;
    return Double.NaN;
  }

  /**
   * @param iDim param fait oublier à l'application ce qui est stocké à partir de la
   * dimension nbDdimensionsNonStocke
   * @param params lesparamètres qui identifient la ligne (ou colonne ...) concernée
   * @return tableau des valeurs de la grandeur concernée ...
   */
  public Object getArrayValues(int iDim, double[] params) {
    // Exactly three parameters are required: u and v fixed, w left as NaN to mean the whole line
    // along w.
    if (params == null || params.length != 3) return null;

    if (Double.isNaN(params[0]) || Double.isNaN(params[1]) || !Double.isNaN(params[2]))
      return null;
    return super.getArrayValues(
            iDim - nbDdimensionsNonStocke,
            params);
  }

  /**
   * True only for stored dimensions, accessed along w with u and v fixed; params must have at
   * least three entries.
   */
  public boolean isArrayAccessible(int iDim, boolean[] params) {
    if (params == null || params[0] || params[1] || !params[2] || iDim < nbDdimensionsNonStocke ||
            iDim >= getDimensionsLength()) return false;
    return true;
  }
}
