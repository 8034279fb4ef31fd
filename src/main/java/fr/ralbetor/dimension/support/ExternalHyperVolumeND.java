package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.HyperVolumeND;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.LinearStep;
import fr.ralbetor.dimension.MutableIntervalND;
import fr.ralbetor.jdll.DllDescriptor;
import fr.ralbetor.jdll.FunctionDescriptor;

import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;

/**
 * ExternalHyperVolumeND is an adapter HyperVolumeND to access native functions.<p>
 * The dynamic library must implement the functions required by
 * {@link ExternalMutableModelND}. It may also implement the following optional
 * functions :<br>
 * ExternalHyperVolumeND_getMinBounds : double[] method(int iContext)<br>
 * ExternalHyperVolumeND_getMaxBounds : double[] method(int iContext)<br>
 * ExternalHyperVolumeND_getStep : double method(int iContext, int iDim)<br><br>
 * When getMinBounds or getMaxBounds is missing, the bounds are computed from the
 * minimum or maximum values of the four parameters.<p>
 * Native function names can be prefixed by a string given in a constructor or an
 * initContext method (a '_' separator is added between the prefix and the native
 * name).
 */
public class ExternalHyperVolumeND extends ExternalMutableModelND implements
    HyperVolumeND, LinearStep {
  public final String GETMINBOUNDS_FUNC_ID = "ExternalHyperVolumeND_getMinBounds";
  public final String GETMAXBOUNDS_FUNC_ID = "ExternalHyperVolumeND_getMaxBounds";
  public final String GETSTEP_FUNC_ID = "ExternalHyperVolumeND_getStep";
  protected FunctionDescriptor getMinBoundsFunc;
  protected FunctionDescriptor getMaxBoundsFunc;
  protected FunctionDescriptor getStepFunc;

  private MutableIntervalND bounds = null;

  private IntervalND boundingBox = null;

  /** Constructor without initialization. */
  protected ExternalHyperVolumeND() {
    // do nothing
  }

  /**
   * Constructor. An external dynamic library must be linked before.
   * @param dlldesc it's the dynamic library to use. It must be a valid
   *          {@link DllDescriptor}.
   * @param idPrefix an optional prefix put on native names.
   * @param dimId ID of dimensions of this hyper volume.
   * @param args Arguments given to the native create function.
   * @throws AppliException if the context can't be built
   */
  public ExternalHyperVolumeND(DllDescriptor dlldesc, String idPrefix, String[] dimId,
      Object[] args) throws AppliException {
    super(dlldesc, idPrefix, dimId, args);
  }

  /**
   * Constructor. An external dynamic library must be linked before.
   * @param dlldesc it's the dynamic library to use. It must be a valid
   *          {@link DllDescriptor}.
   * @param idPrefix an optional prefix put on native names.
   * @param dims Dimensions of this hypervolume.
   * @param args Arguments given to the native create function.
   * @throws AppliException if the context can't be built
   */
  public ExternalHyperVolumeND(DllDescriptor dlldesc, String idPrefix, DataDimension[] dims,
      Object[] args) throws AppliException {
    super(dlldesc, idPrefix, dims, args);
  }

  /**
   * Gets native functions addresses, the mandatory ones through the super class,
   * then the optional hypervolume ones.<br>
   * Errors are also managed by the super class initContext method.
   * @param dlldesc it's the dynamic library to use. It must be a valid
   *          {@link DllDescriptor}.
   * @param idPrefix an optional prefix put on native names.
   * @param args Arguments given to the native create function.
   * @throws AppliException if the context can't be built
   */
  protected synchronized void initContext(DllDescriptor dlldesc, String idPrefix, Object[] args) throws AppliException {
    // The super call must come first: it stores idPrefix, which buildFuncId reads below, and
    // creates the native context.
    super.initContext(dlldesc, idPrefix, args);
    // Optional lookups must not throw, so exception mode is switched off; a missing function
    // leaves its descriptor null and the matching fallback or UnsupportedOperationException
    // applies. The caller's mode is restored afterwards.
    boolean lastmode = dlldesc.getThrowException();
    dlldesc.setThrowException(false);
    String idfunc = buildFuncId(GETMINBOUNDS_FUNC_ID);
    getMinBoundsFunc = dlldesc.getFunctionDescriptors(idfunc);
    idfunc = buildFuncId(GETMAXBOUNDS_FUNC_ID);
    getMaxBoundsFunc = dlldesc.getFunctionDescriptors(idfunc);
    idfunc = buildFuncId(GETSTEP_FUNC_ID);
    getStepFunc = dlldesc.getFunctionDescriptors(idfunc);
    dlldesc.setThrowException(lastmode);
  }

  /** Releases memory objects used by native functions after a call to destroy function. */
  public synchronized void releaseContext() throws AppliException {
    // The optional descriptors are cleared before the super call so that a failing destroy call
    // still leaves no stale hypervolume function behind.
    getMinBoundsFunc = null;
    getMaxBoundsFunc = null;
    getStepFunc = null;
    super.releaseContext();
  }

  /** Returns the N-dimensional bounds of this domain. */
  public IntervalND getBounds() {
    try {
      // init result
      if (bounds == null)
        bounds = DimensionFactory.getInstance().createIntervalND(getDimensions());
      // computes mins value for each dimension
      if (getMinBoundsFunc == null) {
        // if no native function has been given
        double[] minParam = new double[4];
        for (int i = 0; i < 4; i++)
          minParam[i] = getMinValue(i, null);// call to java method
        // Fallback bounds come from evaluating the model at the per-parameter minimums, each taken
        // with the other parameters at zero (null fixedParams). Only four parameters are read,
        // whatever getNbParams reports.
        bounds.setMins(getValue(minParam));
      } else {
        // The native array is passed to setMins as returned, so its length must match the number
        // of dimensions.
        double[] min = (double[]) getMinBoundsFunc.callObject(new Object[] { context });
        bounds.setMins(min);
      }
      // compute maxs value for each dimension
      if (getMaxBoundsFunc == null) {
        // if no native function has been given
        double[] maxParam = new double[4];
        for (int i = 0; i < 4; i++)
          maxParam[i] = getMaxValue(i, null);// call to java method
        bounds.setMaxs(getValue(maxParam));
      } else {
        double[] max = (double[]) getMaxBoundsFunc.callObject(new Object[] { context });
        bounds.setMaxs(max);
      }
    } catch (PropertyVetoException pve) {
      // A veto from the interval is not part of this method's contract, so it is rethrown
      // unchecked.
      throw new RuntimeException(pve);
    } catch (InvocationTargetException ive) {
      // an exception occurs in the native run
      Throwable t = ive.getTargetException();
      // The native cause is unwrapped so that runtime exceptions and errors reach the caller
      // unchanged; checked causes are wrapped.
      if (t instanceof RuntimeException)
        throw (RuntimeException) t;
      else if (t instanceof Error)
        throw (Error) t;
      else
        throw new RuntimeException(t);
    }
    return (bounds);
  }

  /** Returns the bounding box (rectangle) which contains this domain. */
  public IntervalND getBoundingBox() {
    try {
      // The box is rebuilt on each call from the current bounds, since the model may change.
      boundingBox = null;
      boundingBox = DimensionSupportUtil.getBoundingBox(this, getBounds());
      return (boundingBox);
    } catch (PropertyVetoException pve) {
      // On a veto the error is only reported; boundingBox stays null and null is returned.
      new AppliException(pve).process();
    }
    return (boundingBox);
  }

  /**
   * Returns the step for the given dimension, as computed by the native getStep
   * function.
   */
  public double getStep(int param) {
    // Without the optional native getStep there is no step to give, so this is unsupported rather
    // than defaulted.
    if (getStepFunc == null)
      throw new UnsupportedOperationException(GETSTEP_FUNC_ID);
    try {
      return getStepFunc.callDouble(new Object[] { context, new Integer(param) });
    } catch (InvocationTargetException ive) {
      Throwable t = ive.getTargetException();
      if (t instanceof RuntimeException)
        throw (RuntimeException) t;
      else if (t instanceof Error)
        throw (Error) t;
      else
        throw new RuntimeException(t);
    }
  }

  /**
   * Returns the DataDimension value for dimension iDim according to the
   * u, v, w, s parameters.
   * @param u the first parameter.
   * @param v the second parameter.
   * @param w the third parameter.
   * @param s the fourth parameter.
   * @param iDim the DataDimesion which value must be get.
   * @return the DataDimension value for u, v, w and s and iDim parameters.
   */
  public double getValue(double u, double v, double w, double s, int iDim) {
    return getValue(new double[] { u, v, w, s }, iDim);
  }

  /**
   * Returns an array containing DataDimension values according to the
   * u, v, w, s parameters.
   * @param u the first parameter.
   * @param v the second parameter.
   * @param w the third parameter.
   * @param s the fourth parameter.
   * @return an array containing DataDimension values for u, v, w and s parameters.
   */
  public double[] getValue(double u, double v, double w, double s) {
    double[] result = new double[getDimensionsLength()];
    double[] param = new double[] { u, v, w, s };
    // One native getValue call per data dimension, in dimension order.
    for (int i = 0; i < result.length; i++)
      result[i] = getValue(param, i);
    return (result);
  }

}
