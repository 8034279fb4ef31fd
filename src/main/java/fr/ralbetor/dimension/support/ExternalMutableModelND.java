package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.jdll.DllDescriptor;
import fr.ralbetor.jdll.FunctionDescriptor;

import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * ExternalMutableModelND is an adapter MutableModelND to access native functions.<p>
 * Following functions must be implemented in the dynamic library :<br>
 * ExternalMutableModelND_create : int method(args given to initContext)<br>
 * ExternalMutableModelND_destroy : void method(int iContext)<br>
 * ExternalMutableModelND_getMinValue : double method(int iContext, int iDim,
 *                                      double[] params)<br>
 * ExternalMutableModelND_getMaxValue : double method(int iContext, int iDim,
 *                                      double[] params)<br>
 * ExternalMutableModelND_getValue : double method(int iContext, double[] params,
 *                                   int iDim)<br>
 * ExternalMutableModelND_getNbParams : int method(int iContext)<br>
 * <p>
 * Following functions are optional :<br>
 * ExternalMutableModelND_setMinValue : void method(int iContext, int iDim, double min,
 *                                      double[] params)<br>
 * ExternalMutableModelND_setMaxValue : void method(int iContext, int iDim, double max,
 *                                      double[] params)<br>
 * ExternalMutableModelND_getArrayValues : double[] method(int iContext, int iDim,
 *                                         double[] params)<br>
 * ExternalMutableModelND_getComponentType : const char* method(int iContext)<br>
 * ExternalMutableModelND_isArrayAccessible : bool method(int iContext, int iDim,
 *                                            byte[] params)<br>
 * ExternalMutableModelND_getLinkedDim : int method(int iContext, int iParam)<br>
 * ExternalMutableModelND_getLinkedValue : double method(int iContext, int iParam,
 *                                         double val)<br>
 * ExternalMutableModelND_getLinkedParam : double method(int iContext, int iDim,
 *                                         double val)<br>
 * <p>
 * Native function names can be prefixed by a string given in a constructor
 * or an {@link #initContext(DllDescriptor, String, String[], Object[])} method
 * (a '_' separator is added between the prefix and the native name).
 * <p>
 * Example<br>
 * With the prefix "UserModel", the native functions looked up are
 * UserModel_ExternalMutableModelND_create, UserModel_ExternalMutableModelND_destroy,
 * and so on.<br>
 * Prefixes allow a dynamic library to implement more than one MutableModel.
 */
public class ExternalMutableModelND extends AbstractMutableModelND implements
    ModelArrayND {

  public final String CREATE_FUNC_ID = "ExternalMutableModelND_create";
  public final String DESTROY_FUNC_ID = "ExternalMutableModelND_destroy";
  public final String MINVALUE_FUNC_ID = "ExternalMutableModelND_getMinValue";
  public final String MAXVALUE_FUNC_ID = "ExternalMutableModelND_getMaxValue";
  public final String SETMINVALUE_FUNC_ID = "ExternalMutableModelND_setMinValue";
  public final String SETMAXVALUE_FUNC_ID = "ExternalMutableModelND_setMaxValue";
  public final String GETVALUE_FUNC_ID = "ExternalMutableModelND_getValue";
  public final String GETNBPARAMS_FUNC_ID = "ExternalMutableModelND_getNbParams";
  public final String GETARRAYVALUES_FUNC_ID = "ExternalMutableModelND_getArrayValues";
  public final String GETCOMPONENTTYPE_FUNC_ID = "ExternalMutableModelND_getComponentType";
  public final String ISARRAYACCESSIBLE_FUNC_ID = "ExternalMutableModelND_isArrayAccessible";
  public final String GETLINKEDDIM_FUNC_ID = "ExternalMutableModelND_getLinkedDim";
  public final String GETLINKEDPARAM_FUNC_ID = "ExternalMutableModelND_getLinkedParam";
  public final String GETLINKEDVALUE_FUNC_ID = "ExternalMutableModelND_getLinkedValue";
  /** The dynamic library descriptor giving access to native functions. */
  protected DllDescriptor dlldesc;
  /** Prefix prepended to native function names (ex: "dll" give: "dll_func"). */
  protected String idPrefix;
  /** Native context handle returned by the create function. */
  protected Integer context;
  protected FunctionDescriptor createFunc;
  protected FunctionDescriptor destroyFunc;
  protected FunctionDescriptor getMinValueFunc;
  protected FunctionDescriptor getMaxValueFunc;
  protected FunctionDescriptor getValueFunc;
  protected FunctionDescriptor getNbParamsFunc;
  protected FunctionDescriptor getArrayValuesFunc;
  protected FunctionDescriptor getComponentTypeFunc;
  protected FunctionDescriptor isArrayAccessibleFunc;
  protected FunctionDescriptor getLinkedDimFunc;
  protected FunctionDescriptor getLinkedValueFunc;
  protected FunctionDescriptor getLinkedParamFunc;
  protected FunctionDescriptor setMinValueFunc;
  protected FunctionDescriptor setMaxValueFunc;
  /** Map of native type names to primitive classes. */
  private static HashMap primitiveMap = new HashMap();
  static {
    primitiveMap.put("byte", byte.class);
    primitiveMap.put("short", short.class);
    primitiveMap.put("int", int.class);
    primitiveMap.put("long", long.class);
    primitiveMap.put("float", float.class);
    primitiveMap.put("double", double.class);
  }

  /** Constructor without initialization. */
  public ExternalMutableModelND() {
    super((String[]) null);
  }

  /**
   * Constructor. An external dynamic library must be linked before.
   * @param dlldesc it's the dynamic library to use. It must be a valid
   *          {@link DllDescriptor}.
   * @param idPrefix an optional prefix put on native function names.
   * @param dimId ID of dimensions of this model.
   * @param args Arguments for the {@link #initContext(DllDescriptor, String, String[], Object[])}
   *          method.
   * @throws AppliException if the context can't be built
   */
  public ExternalMutableModelND(DllDescriptor dlldesc, String idPrefix, String[] dimId, Object[] args) throws AppliException {
    super(dimId);
    initContext(dlldesc, idPrefix, dimId, args);
  }

  /**
   * Constructor. An external dynamic library must be linked before.
   * @param dlldesc it's the dynamic library to use. It must be a valid
   *          {@link DllDescriptor}.
   * @param idPrefix an optional prefix put on native function names.
   * @param dims Dimensions of this model.
   * @param args Arguments given to the native create function.
   * @throws AppliException if the context can't be built
   */
  public ExternalMutableModelND(DllDescriptor dlldesc, String idPrefix, DataDimension[] dims, Object[] args) throws AppliException {
    super(dims);
    initContext(dlldesc, idPrefix, args);
  }

  /**
   * Allows native functions addresses recovery for this parametric model from the
   * native dynamic library.<br>
   * Errors are also managed.
   * @param dlldesc it's the dynamic library to use. It must be a valid
   *          {@link DllDescriptor}.
   * @param idPrefix an optional prefix put on native names.
   * @param dimId ID of dimensions of this model.
   * @param args Arguments given to the native create function.
   * @throws AppliException if the context can't be built
   */
  public synchronized void initContext(DllDescriptor dlldesc, String idPrefix, String[] dimId,
      Object[] args) throws AppliException {
    convertDimIdToDims(dimId);
    initContext(dlldesc, idPrefix, args);
  }

  /**
   * Allows native functions addresses recovery for this parametric model from the
   * native dynamic library.<br>
   * Errors are also managed.
   * @param dlldesc it's the dynamic library to use. It must be a valid
   *          {@link DllDescriptor}.
   * @param idPrefix an optional prefix put on native names.
   * @param dims The dimensions of this model.
   * @param args Arguments given to the native create function.
   * @throws AppliException if the context can't be built
   */
  public synchronized void initContext(DllDescriptor dlldesc, String idPrefix, DataDimension[] dims,
      Object[] args) throws AppliException {
    this.dims = dims;
    initContext(dlldesc, idPrefix, args);
  }

  /**
   * Gets native functions addresses and creates the native context.
   * <p>You can override it to add description for optional native methods, but you must
   * always invoke the super initContext method too.
   * @param dlldesc it's the dynamic library to use. It must be a valid
   *          {@link DllDescriptor}.
   * @param idPrefix an optional prefix put on native names.
   * @param args Arguments given to the native create function.
   * @throws AppliException if the context can't be built
   */
  protected synchronized void initContext(DllDescriptor dlldesc, String idPrefix, Object[] args)
      throws AppliException {
    // get native functions addresses
    this.dlldesc = dlldesc;
    this.idPrefix = idPrefix;
    // The caller's exception mode is saved because it is switched on for the mandatory lookups and
    // off for the optional ones.
    boolean lastmode = dlldesc.getThrowException();
    // With throwing on, a missing mandatory function aborts construction through the catch blocks
    // below instead of leaving a null descriptor.
    if (!lastmode)
      dlldesc.setThrowException(true);
    try {
      // mandatory functions
      String idfunc = buildFuncId(CREATE_FUNC_ID);
      createFunc = dlldesc.getFunctionDescriptors(idfunc);
      idfunc = buildFuncId(DESTROY_FUNC_ID);
      destroyFunc = dlldesc.getFunctionDescriptors(idfunc);
      idfunc = buildFuncId(MINVALUE_FUNC_ID);
      getMinValueFunc = dlldesc.getFunctionDescriptors(idfunc);
      idfunc = buildFuncId(MAXVALUE_FUNC_ID);
      getMaxValueFunc = dlldesc.getFunctionDescriptors(idfunc);
      idfunc = buildFuncId(GETVALUE_FUNC_ID);
      getValueFunc = dlldesc.getFunctionDescriptors(idfunc);
      idfunc = buildFuncId(GETNBPARAMS_FUNC_ID);
      getNbParamsFunc = dlldesc.getFunctionDescriptors(idfunc);
      // optional functions
      dlldesc.setThrowException(false);
      idfunc = buildFuncId(GETARRAYVALUES_FUNC_ID);
      getArrayValuesFunc = dlldesc.getFunctionDescriptors(idfunc);
      idfunc = buildFuncId(GETCOMPONENTTYPE_FUNC_ID);
      getComponentTypeFunc = dlldesc.getFunctionDescriptors(idfunc);
      idfunc = buildFuncId(ISARRAYACCESSIBLE_FUNC_ID);
      isArrayAccessibleFunc = dlldesc.getFunctionDescriptors(idfunc);
      idfunc = buildFuncId(GETLINKEDDIM_FUNC_ID);
      getLinkedDimFunc = dlldesc.getFunctionDescriptors(idfunc);
      idfunc = buildFuncId(GETLINKEDVALUE_FUNC_ID);
      getLinkedValueFunc = dlldesc.getFunctionDescriptors(idfunc);
      idfunc = buildFuncId(GETLINKEDPARAM_FUNC_ID);
      getLinkedParamFunc = dlldesc.getFunctionDescriptors(idfunc);
      idfunc = buildFuncId(SETMINVALUE_FUNC_ID);
      setMinValueFunc = dlldesc.getFunctionDescriptors(idfunc);
      idfunc = buildFuncId(SETMAXVALUE_FUNC_ID);
      setMaxValueFunc = dlldesc.getFunctionDescriptors(idfunc);
      // creation de la structure de donnee de contexte dans le C++
      int l = createFunc.callInt(args);
      if (l != 0)
        context = new Integer(l);
      dlldesc.setThrowException(lastmode);
    } catch (InvocationTargetException ive) {
      // an exception is thrown in the native run
      Throwable e = ive.getTargetException();
      // A native failure is rethrown here without restoring the exception mode or releasing the
      // context; only the Throwable branch below does that cleanup.
      if (e instanceof AppliException)
        throw (AppliException) e;
      else
        throw new AppliException(e);
    } catch (Throwable t) {
      // or else releases memories allocated in the building
      dlldesc.setThrowException(lastmode);
      releaseContext();
      if (t instanceof AppliException)
        throw (AppliException) t;
      else
        throw new AppliException(t);
    }
  }

  /** Releases memory objects used by native functions after a call to destroy function. */
  public synchronized void releaseContext() throws AppliException {
    try {
      // Destroy runs only when both a descriptor and a live handle exist, so calling release twice
      // or after a failed create is harmless.
      if (destroyFunc != null && context != null)
        destroyFunc.callVoid(new Object[] { context });
    } catch (InvocationTargetException ive) {
      // an exception is thrown in the native run
      Throwable e = ive.getTargetException();
      if (e instanceof AppliException)
        throw (AppliException) e;
      else
        throw new AppliException(e);
    } finally {
      // finally, releases all objects creates by native functions
      context = null;
      createFunc = null;
      destroyFunc = null;
      getMinValueFunc = null;
      getMaxValueFunc = null;
      getValueFunc = null;
      getNbParamsFunc = null;
      getArrayValuesFunc = null;
      getComponentTypeFunc = null;
      isArrayAccessibleFunc = null;
      getLinkedDimFunc = null;
      getLinkedValueFunc = null;
      getLinkedParamFunc = null;
      setMinValueFunc = null;
      setMaxValueFunc = null;
    }
  }

  /**
   * This overrided method is just a safe mode for releasing resources if this object
   * is desallocated without calling a call to destroy function.
   * <p>If you override it, do not forget to invoke super.finalize().
   */
  protected void finalize() {
    // Any error from release is swallowed here, because the finalizer has no caller to report it
    // to.
    if (context != null)
      try {
        releaseContext();
      } catch (AppliException e) {
      }
  }

  /** Returns the native function name for id <code>funcid</code>. */
  protected String buildFuncId(String funcid) {
    return buildFuncId(idPrefix, funcid);
  }

  /** Returns the native function name for prefix <code>prefixe</code> & id <code>funcid</code>. */
  protected String buildFuncId(String prefixe, String funcid) {
    // A null prefix uses the bare name; otherwise the result is prefix + "_" + name, e.g.
    // "UserModel" gives "UserModel_ExternalMutableModelND_create".
    if (prefixe != null)
      return new StringBuffer(prefixe).append("_").append(funcid).toString();
    else
      return funcid;
  }

  // =========== Implementation of MutableModel =============//
  /**
   * Returns the minimum for parameter param, other parameters being set to
   * fixedParams.
   * @param param the parameter index.
   * @param fixedParams array containing value for each parameter, or null for zeros.
   * @return The minimum of parameter param.
   */
  public double getMinValue(int param, double[] fixedParams) {
    if (getMinValueFunc == null)
      throw new UnsupportedOperationException(MINVALUE_FUNC_ID);
    // A null fixedParams is replaced by zeros sized by a native getNbParams call, e.g. 3
    // parameters gives {0, 0, 0}.
    if (fixedParams == null)
      fixedParams = new double[getNbParams()];
    try {
      return getMinValueFunc.callDouble(new Object[] { context, new Integer(param),
          fixedParams });
    } catch (InvocationTargetException ive) {
      // an exception occurs in the native run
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
   * Returns the maximum for parameter param, other parameters being set to
   * fixedParams.
   * @param param the parameter index.
   * @param fixedParams array containing value for each parameter, or null for zeros.
   * @return The maximum of parameter param.
   */
  public double getMaxValue(int param, double[] fixedParams) {
    // Here the zero array is built before the support check, so a native getNbParams call happens
    // even when the function is missing.
    if (fixedParams == null)
      fixedParams = new double[getNbParams()];
    if (getMaxValueFunc == null)
      throw new UnsupportedOperationException(MAXVALUE_FUNC_ID);
    try {
      return getMaxValueFunc.callDouble(new Object[] { context, new Integer(param),
          fixedParams });
    } catch (InvocationTargetException ive) {
      // an exception occurs in the native run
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
   * Sets the minimum for parameter param, other parameters being set to
   * fixedParams.
   * @param param the parameter index.
   * @param valmin the minimum value.
   * @param fixedParams array containing value for each parameter, or null for zeros.
   */
  public void setMinValue(int param, double valmin, double[] fixedParams) {
    if (setMinValueFunc == null)
      throw new UnsupportedOperationException(SETMINVALUE_FUNC_ID);
    if (fixedParams == null)
      fixedParams = new double[getNbParams()];
    try {
      setMinValueFunc.callVoid(new Object[] { context, new Integer(param),
          new Double(valmin), fixedParams });
    } catch (InvocationTargetException ive) {
      // an exception occurs in the native run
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
   * Sets the maximum for parameter param, other parameters being set to
   * fixedParams.
   * @param param the parameter index.
   * @param valmax the maximum value.
   * @param fixedParams array containing value for each parameter, or null for zeros.
   */
  public void setMaxValue(int param, double valmax, double[] fixedParams) {
    // Same ordering as getMaxValue: the array is sized before the support check.
    if (fixedParams == null)
      fixedParams = new double[getNbParams()];
    if (setMaxValueFunc == null)
      throw new UnsupportedOperationException(SETMAXVALUE_FUNC_ID);
    try {
      setMaxValueFunc.callVoid(new Object[] { context, new Integer(param), new Double(valmax),
          fixedParams });
    } catch (InvocationTargetException ive) {
      // an exception occurs in the native run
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
   * Not supported: always throws UnsupportedOperationException.
   * @throws PropertyVetoException if writing isn't authorized.
   */
  public void doSetValue(double[] params, double[] val) throws PropertyVetoException {
    // Values come only from the native library, so writing is never supported in either form.
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported: always throws UnsupportedOperationException.
   * @throws PropertyVetoException if writing isn't authorized.
   */
  public void doSetValue(double[] params, int iDim, double val) throws PropertyVetoException {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns data value according to params for data dimension iDim.
   * @param params all parameter dimension values.
   * @param iDim the index of the data dimension.
   */
  public double getValue(double[] params, int iDim) {
    if (getValueFunc == null)
      throw new UnsupportedOperationException(GETVALUE_FUNC_ID);
    try {
      // The argument order (context, params, iDim) differs from the min/max functions, which take
      // iDim before params.
      return getValueFunc.callDouble(new Object[] { context, params, new Integer(iDim) });
    } catch (InvocationTargetException ive) {
      // an exception occurs in the native run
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
   * Returns a array of data value according to params for data dimensions.
   * @param params all parameter dimension values.
   */
  public double[] getValue(double[] params) {
    // Each element is a separate native call; the result length follows the Java-side dimension
    // count.
    double result[] = new double[getDimensionsLength()];
    for (int i = 0; i < result.length; i++)
      result[i] = getValue(params, i);
    return (result);
  }

  /**
   * Returns the number of parameters required to define this model value.
   * @return The number of parameters for this model.
   */
  public int getNbParams() {
    if (getNbParamsFunc == null)
      throw new UnsupportedOperationException(GETNBPARAMS_FUNC_ID);
    try {
      return getNbParamsFunc.callInt(new Object[] { context });
    } catch (InvocationTargetException ive) {
      // an exception occurs in the native run
      Throwable t = ive.getTargetException();
      if (t instanceof RuntimeException)
        throw (RuntimeException) t;
      else if (t instanceof Error)
        throw (Error) t;
      else
        throw new RuntimeException(t);
    }
  }

  // ============== Array access ===============//
  /**
   * Not supported: always throws UnsupportedOperationException, use
   * getArrayValues(int, double[]) instead.
   * @param iDim the data dimension.
   */
  public Object getArrayValues(int iDim) {
    // Native array access needs parameter values, so this overload without params cannot be
    // served.
    throw new UnsupportedOperationException("use getArrayValues(int iDim, double[] params)");
  }

  /**
   * Returns values array for data dimension iDim given the parameters dimension
   * params, as computed by the native function.
   * @param iDim the data dimension.
   * @param params array containing value for each parameter dimensions.
   */
  public Object getArrayValues(int iDim, double[] params) {
    if (getArrayValuesFunc == null)
      throw new UnsupportedOperationException(GETARRAYVALUES_FUNC_ID);
    try {
      return getArrayValuesFunc.callObject(new Object[] { context, new Integer(iDim), params });
    } catch (InvocationTargetException ive) {
      // an exception occurs in the native run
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
   * Returns true if data values for data dimension iDim according to parameter
   * params are available as an array. Returns false if the native function is missing.
   * @param iDim the data dimension.
   * @param params flags for each parameter dimensions.
   */
  public boolean isArrayAccessible(int iDim, boolean params[]) {
    // The absence of this optional function means "not accessible" rather than an error, unlike
    // the other optional functions.
    if (isArrayAccessibleFunc == null)
      return (false);
    try {
      // create boolean[] -> byte[] equivalent
      byte[] paramsb = new byte[params.length];
      for (int i = 0; i < params.length; i++)
        paramsb[i] = (byte) (params[i] ? -1 : 0);
      // calls to the native method
      return isArrayAccessibleFunc.callBoolean(new Object[] { context, new Integer(iDim),
          paramsb });
    } catch (InvocationTargetException ive) {
      // an exception occurs in the native run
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
   * Returns component type of the array values.
   * @return a Class object among byte, short, int, long, float or double.
   */
  public Class getComponentType() {
    if (getComponentTypeFunc == null)
      throw new UnsupportedOperationException(GETCOMPONENTTYPE_FUNC_ID);
    try {
      // The returned name must match a key of primitiveMap exactly; any other name, including
      // null, is rejected below.
      String typeStr = getComponentTypeFunc.callString(new Object[] { context }, 0);
      // Only the six numeric primitives are mapped, so boolean and char types are never returned.
      Class type = (Class) primitiveMap.get(typeStr);
      if (type == null)
        throw new IllegalArgumentException(
            "getComponentType, type not supported : " + typeStr);
      return type;
    } catch (InvocationTargetException ive) {
      // an exception occurs in the native run
      Throwable t = ive.getTargetException();
      if (t instanceof RuntimeException)
        throw (RuntimeException) t;
      else if (t instanceof Error)
        throw (Error) t;
      else
        throw new RuntimeException(t);
    }
  }

  // ============== Linked values ===============//
  /**
   * Returns the data dimension linked to parameter index param.
   * @param param the index of the parameter.
   */
  public int getLinkedDim(int param) {
    if (getLinkedDimFunc == null)
      throw new UnsupportedOperationException(GETLINKEDDIM_FUNC_ID);
    try {
      return getLinkedDimFunc.callInt(new Object[] { context, new Integer(param) });
    } catch (InvocationTargetException ive) {
      // an exception occurs in the native run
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
   * Returns the data value linked to the given value of parameter param.
   * @param param the index of the parameter.
   * @param value the parameter value.
   */
  public double getValue(int param, double value) {
    if (getLinkedValueFunc == null)
      throw new UnsupportedOperationException(GETLINKEDVALUE_FUNC_ID);
    try {
      return getLinkedValueFunc.callDouble(new Object[] { context, new Integer(param),
          new Double(value) });
    } catch (InvocationTargetException ive) {
      // an exception occurs in the native run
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
   * Returns the parameter value linked to the given value of data dimension iDim.
   * @param iDim the index of the data dimension.
   * @param value the data value.
   */
  public double getParam(int iDim, double value) {
    if (getLinkedParamFunc == null)
      throw new UnsupportedOperationException(GETLINKEDPARAM_FUNC_ID);
    try {
      return getLinkedParamFunc.callDouble(new Object[] { context, new Integer(iDim),
          new Double(value) });
    } catch (InvocationTargetException ive) {
      // an exception occurs in the native run
      Throwable t = ive.getTargetException();
      if (t instanceof RuntimeException)
        throw (RuntimeException) t;
      else if (t instanceof Error)
        throw (Error) t;
      else
        throw new RuntimeException(t);
    }
  }

}
