package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.LinearStep;
import fr.ralbetor.dimension.ModelNDEvent;
import fr.ralbetor.dimension.MutableIntervalND;
import fr.ralbetor.dimension.VolumeND;
import fr.ralbetor.jdll.DllDescriptor;
import fr.ralbetor.jdll.FunctionDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;

public class ExternalVolumeND extends ExternalMutableModelND
	implements VolumeND, LinearStep {


	public final String GETMINBOUNDS_FUNC_ID = "ExternalVolumeND_getMinBounds";
	public final String GETMAXBOUNDS_FUNC_ID = "ExternalVolumeND_getMaxBounds";
	public final String GETSTEP_FUNC_ID = "ExternalVolumeND_getStep";
	public final String SETMINBOUNDS_FUNC_ID = "ExternalVolumeND_setMinBounds";
	public final String SETMAXBOUNDS_FUNC_ID = "ExternalVolumeND_setMaxBounds";
	public final String SETSTEP_FUNC_ID = "ExternalVolumeND_setStep";

	/** The external function giving the minimum bounds, used by {@link #getBounds}. */
	protected FunctionDescriptor getMinBoundsFunc;

	/** The external function giving the maximum bounds, used by {@link #getBounds}. */
	protected FunctionDescriptor getMaxBoundsFunc;

	/** The function associated to {@link #getStep}. */
	protected FunctionDescriptor getStepFunc;

	/** The external function setting the minimum bounds, used by {@link #setBounds}. */
	protected FunctionDescriptor setMinBoundsFunc;

	/** The external function setting the maximum bounds, used by {@link #setBounds}. */
	protected FunctionDescriptor setMaxBoundsFunc;

	/** The function associated to {@link #setStep}. */
	protected FunctionDescriptor setStepFunc;

	/** The bounds buffer used by the getBounds method. */
	private MutableIntervalND bounds = null;

	private IntervalND boundingBox = null;


	/**
	 * Constructor by default.
	 */
	public ExternalVolumeND() {
		super();
	}

	/**
	 * Constructor with dll descriptor, identificator and list of dimension identifiers.
	 */
	public ExternalVolumeND(final DllDescriptor dlldesc,
								final String idPrefix,
								final String[] dimId,
								final Object[] args)
		throws AppliException {
		super(dlldesc, idPrefix, dimId, args);
	}

	/**
	 * Constructor with dll descriptor, identificator and list of dimensions.
	 */
	public ExternalVolumeND(final DllDescriptor dlldesc,
								final String idPrefix,
								final DataDimension[] dims,
								final Object[] args)
		throws AppliException {
		super(dlldesc, idPrefix, dims, args);
	}


	/**
	 * Set the functions descriptor associated to each methods
	 * of ModelNDSupport interface.
	 * @param dlldesc the dll access descriptor.
	 * @param idPrefix the function identificator prefix.
	 * @param args the associated ModelND environnement data.
	 * @exception AppliException a Jdll error has occurred.
	 */
	protected synchronized void initContext(final DllDescriptor dlldesc,
											final String idPrefix,
											final Object[] args)
		throws AppliException {

		// The superclass sets up the shared context and the setMinValueFunc and setMaxValueFunc
		// descriptors used as fallbacks in setBounds, so it must run first.
		super.initContext(dlldesc, idPrefix, args);


		// Missing optional functions must yield null descriptors instead of errors; every method
		// below treats a null descriptor as "not provided by the library" and falls back or throws
		// UnsupportedOperationException. The caller's mode is restored afterwards.
		boolean lastmode = dlldesc.getThrowException();
		dlldesc.setThrowException(false);

		String idfunc = null;

		idfunc = buildFuncId(GETMINBOUNDS_FUNC_ID);
		getMinBoundsFunc = dlldesc.getFunctionDescriptors(idfunc);

		idfunc = buildFuncId(GETMAXBOUNDS_FUNC_ID);
		getMaxBoundsFunc = dlldesc.getFunctionDescriptors(idfunc);

		idfunc = buildFuncId(GETSTEP_FUNC_ID);
		getStepFunc = dlldesc.getFunctionDescriptors(idfunc);


		idfunc = buildFuncId(SETMINBOUNDS_FUNC_ID);
		setMinBoundsFunc = dlldesc.getFunctionDescriptors(idfunc);

		idfunc = buildFuncId(SETMAXBOUNDS_FUNC_ID);
		setMaxBoundsFunc = dlldesc.getFunctionDescriptors(idfunc);

		idfunc = buildFuncId(SETSTEP_FUNC_ID);
		setStepFunc = dlldesc.getFunctionDescriptors(idfunc);
		dlldesc.setThrowException(lastmode);
	}


	/**
	 * Rend les ressources consommées par cet objet.
	 */
	public synchronized void releaseContext()
		throws AppliException {

		getMinBoundsFunc = null;
		getMaxBoundsFunc = null;
		getStepFunc = null;

		setMinBoundsFunc = null;
		setMaxBoundsFunc = null;
		setStepFunc = null;

		// Descriptors are cleared before the superclass releases the context they were bound to.
		super.releaseContext();
	}



	/**
	 * Rend, sous forme d'intervalle, les bornes du volume dans chaque dimension.
	 */
	public IntervalND getBounds() {

		try {

			// Only the three positional axes u, v, w are probed; the value at that position then
			// fills every dimension.
			final int nbParams = 3; // {u,v,w}

			// The interval is created once and reused; every call mutates and returns the same
			// instance, so a caller holding an earlier result sees it change. setBounds and a
			// "structure" event drop it so it is rebuilt with the current dimensions.
			if (bounds == null)
				bounds = DimensionFactory.getInstance().createIntervalND(getDimensions());

			if (getMinBoundsFunc == null) {
				// using the default implementation : call getMinValue() on each parameter
				final double[] minParam = new double[nbParams];
				for (int i=0; i<minParam.length; i++)
					minParam[i] = getMinValue(i, null);

				// The mins are the model evaluated at the lowest u, v, w, not a per-dimension
				// minimum of the values.
				bounds.setMins(getValue(minParam));
			}
			else {
				final double[] min = (double[]) getMinBoundsFunc.callObject(
				new Object[] { context });

				// double intensities are rescaled to short: the minimum of dimension 3 is 0
				if (getComponentType().isAssignableFrom(double.class))
					min[3] = 0;

				bounds.setMins(min);
			}

			if (getMaxBoundsFunc == null) {
				// using the default implementation : call getMaxValue() on each parameter
				final double[] maxParam = new double[nbParams];
				for (int i=0; i<maxParam.length; i++)
					maxParam[i] = getMaxValue(i, null);

				bounds.setMaxs(getValue(maxParam));
			}
			else {
				final double[] max = (double[]) getMaxBoundsFunc.callObject(
				new Object[] { context });

				// double intensities are rescaled to short: the maximum of dimension 3 is Short.MAX_VALUE
				if (getComponentType().isAssignableFrom(double.class))
					max[3] = Short.MAX_VALUE;

				bounds.setMaxs(max);
			}
		}
		catch (PropertyVetoException pve) {
			throw new RuntimeException(pve);
		}
		catch (InvocationTargetException ive) {
			// The native call's own exception is unwrapped so callers see the original unchecked
			// exception or error; checked causes are wrapped since this method declares none.
			final Throwable t = ive.getTargetException();

			if (t instanceof RuntimeException)
				throw (RuntimeException)t;

			if (t instanceof Error)
				throw (Error)t;

			throw new RuntimeException(t);
		}

		return bounds;
	}


	/**
	 * Rend, sous forme d'intervalle, la boite englobante
	 * de ce volume dans l'espace multi-dimensionnel.
	 * Ce rectangle ne prend en compte que la dimension
	 * du volume.
	 * @see #getStep
	 */
	public IntervalND getBoundingBox() {

		try {
			// The box is cached until setBounds, setStep or a "structure" event clears it; it is derived
			// from the bounds and the step values.
			if (boundingBox != null)
				return boundingBox;

			// Calling getBounds fills the bounds field itself; the assignment only repeats that.
			if (bounds == null)
				bounds = (MutableIntervalND) getBounds();

			boundingBox = DimensionSupportUtil.getBoundingBox(this, bounds);

		}
		catch (PropertyVetoException pve) {
			// Normalement inatteignable
			new AppliException(pve).process();
		}

		// If the unexpected veto occurs, the error is processed and the returned box may be null.
		return boundingBox;
	}


	/**
	 * Rend la valeur du pas de marche sur un axe.
	 * @param param le numéro de l'axe (0=U, 1=V, 2=W ...).
	 * @return la valeur du pas de marche sur cet axe.
	 */
	public double getStep(final int param) {

		// Step is only available if the library exports the function; there is no default.
		if (getStepFunc == null)
			throw new UnsupportedOperationException(GETSTEP_FUNC_ID);

		try {
			return getStepFunc.callDouble(new Object[] { context,
										new Integer(param) });

		}
		catch (InvocationTargetException ive) {
			final Throwable t = ive.getTargetException();

			if (t instanceof RuntimeException)
				throw (RuntimeException)t;

			if (t instanceof Error)
				throw (Error)t;

			throw new RuntimeException(t);
		}
	}



	/**
	 * Évalue le volume aux position spécifiées dans les dimensions
	 * spécifiées du volume.
	 * @param u,v,w la position dans l'espace CFAO (uvw) où évaluer la propriété.
	 * @param iDim le numéro de la propriété à accéder.
	 * @return valeur à la position.
	 * @see #getMinValue
	 * @see #getMaxValue
	 */
	public double getValue(final double u, final double v, final double w,
							final int iDim) {
		return getValue(new double[] { u, v, w }, iDim);
	}

	/**
	 * Évalue le volume pour toutes ses dimensions aux positions spécifiées.
	 * @param u,v,w la position dans l'espace CFAO (uvw) où évaluer la propriété.
	 * @return tableau des valeurs d'évaluation du modèle dans l'espace CFAO.
	 * @see #getMinValue
	 * @see #getMaxValue
	 */
	public double[] getValue(final double u, final double v, final double w) {
		final double[] result = new double[getDimensionsLength()];
		final double[] param = new double[] { u, v, w };
		for (int i=0; i<result.length; i++)
			result[i] = getValue(param, i);
		return result;
	}


	/**
	 * Rend le tableau des valeurs d'évaluation du modèle pour l'axe i
	 * dans son espace utilisateur (uvw) et de ce qui est spécifié dans
	 * les autres axes en dehors de son dimInterval.
	 * <p>
	 * ExternalVolumeND :
	 * si le volume est échantillonné en short, les valeurs sont rendues telles quelles.
	 * <p>
	 * Si les valeurs sont stockées dans des doubles, elles sont ramenées
	 * en short sur [0..Short.MAX_VALUE] entre le min et le max de la dimension.
	 * Pour tout autre type d'élément, rend null.
	 * @param iDim le numéro de la dimension où est définie l'intervalle de variations
	 * du volume, et juste supérieur à la dernière coordonnée utilisée dans le tableau params.
	 * Exemple : iDim=0 signifie que la Propriété est liée à la dimension U=0.
	 * @param params contient les valeurs des autres dimensions me décrivant mieux
	 * ma Courbe.
	 * @return tableau de valeurs d'évaluation de la propriété dans une courbe.
	 * @see DimensionFactory
	 */
	public Object getArrayValues(final int iDim, final double[] params) {

		// Only short and double element types are handled; any other component type yields null,
		// which callers must expect.
		final Class componentType = getComponentType();

		if (componentType.isAssignableFrom(short.class))
			return super.getArrayValues(iDim, params);

		if (componentType.isAssignableFrom(double.class))
			return getArrayValuesFromDouble(iDim, params);

		return null;
	}

	/**
	 * Rescales a double-valued series onto shorts so that callers get the same element type as a
	 * short-sampled volume. The range is taken from the superclass min and max, not the overridden
	 * ones, because the overrides already report 0..Short.MAX_VALUE for dimension 3 when the model
	 * is in doubles.
	 */
	private short[] getArrayValuesFromDouble(final int iDim, final double[] params) {

		final double[] valsDouble = (double[]) super.getArrayValues(iDim, params);
		if (valsDouble == null)
			return null;

		// linear rescaling of [minVal..maxVal] onto [0..Short.MAX_VALUE]
		final int ln = valsDouble.length;
		final short[] valsShort = new short[ln];
		final double maxVal = super.getMaxValue(iDim, params);
		final double minVal = super.getMinValue(iDim, params);
		double valdelta = maxVal - minVal;
		// A flat series (max equal to min) would divide by zero; with a delta of 1 every value
		// maps to 0 instead of NaN or infinity.
		if (valdelta == 0) valdelta = 1;
		// Example: min 10, max 20 gives coeff 32767/10 = 3276.7, so 15 maps to (short) 16383.5 =
		// 16383. Values outside [min..max] are not clamped and wrap when cast to short.
		final double coeff = Short.MAX_VALUE / valdelta;
		for (int i=0; i<ln; i++)
			valsShort[i] = (short) ((valsDouble[i] - minVal) * coeff);

		return valsShort;
	}


	/**
	 * Rend la valeur maximum d'un intervalle du ModelND donné.
	 * L'ordre des dimensions du ModelND n'est pas considéré ici.
	 * @param param le numéro de l'axe [0..3], l'intervalle pour cet axe n'est pas utilisé.
	 * @param fixedParams les coordonnées CFAO des axes autres que param sur lesquels on se base pour rendre
	 * le min et le max. 
	 * <br>
	 * Si param > fixedParams.length - 1 : le min et le max doivent rendre des valeurs globales.
	 * <br>
	 * Exemple : param = 2 et  fixedParams.length = 2 indique qu'est recherché le min et le max
	 * pour la courbe des valurs du modèle en série selon W (K Z), pour U et V fixés à
	 * fixedParams[0] et fixedParams[1].
	 * <br>
	 * Exemple 2 : param = 1 et  fixedParams.length = 2 indique qu'est recherché le min et le max
	 * pour la courbe des valurs du modèle en série selon V, pour U et W fixés à
	 * fixedParams[0] et fixedParams[1].
	 * @return le max
	 */
	public double getMaxValue(final int param, final double[] fixedParams)
		{

		double max = super.getMaxValue(param, fixedParams);

		/**
		 * Z (la densité) est representée par un short
		 * si le modèle s'avère être en double.
		 */
		if (param == 3 && getComponentType().isAssignableFrom(double.class))
			max = Short.MAX_VALUE;

		return max;
	}


	/**
	 * Rend la valeur minimum d'un intervalle du ModelND donné.
	 * L'ordre des dimensions du ModelND n'est pas considéré ici.
	 * @param param le numéro de l'axe [0..3], l'intervalle pour cet axe n'est pas utilisé.
	 * @param fixedParams les coordonnées CFAO des axes autres que param sur lesquels on se base pour rendre
	 * le min et le max. 
	 * <br>
	 * Si param > fixedParams.length - 1 : le min et le max doivent rendre des valeurs globales.
	 * <br>
	 * Exemple : param = 2 et  fixedParams.length = 2 indique qu'est recherché le min et le max
	 * pour la courbe des valurs du modèle en série selon W (K Z), pour U et V fixés à
	 * fixedParams[0] et fixedParams[1].
	 * <br>
	 * Exemple 2 : param = 1 et  fixedParams.length = 2 indique qu'est recherché le min et le max
	 * pour la courbe des valurs du modèle en série selon V, pour U et W fixés à
	 * fixedParams[0] et fixedParams[1].
	 * @return le min
	 */
	public double getMinValue(final int param, final double[] fixedParams)
		{

		double min = super.getMinValue(param, fixedParams);

		/**
		 * Z (la densité) est representée par un short
		 * si le modèle s'avère être en double.
		 */
		if (param == 3 && getComponentType().isAssignableFrom(double.class))
			min = 0;

		return min;
	}



	/**
	 * Spécifie les intervalles de variations du volume dans chaque dimension.
	 */
	public void setBounds(final IntervalND newbounds) {

		try {
			// Both caches are invalidated before writing, so even a partial failure forces a fresh
			// read next time.
			boundingBox = null;
			bounds = null;

			final int nbParams = 3; // {u,v,w}

			// Per-axis setters are the fallback when no whole-array setter exists; if neither
			// exists the mins are silently left unchanged. Only u, v, w are written in the
			// fallback, while the array form passes every dimension.
			if (setMinBoundsFunc == null && setMinValueFunc != null) {
				for (int i=0; i<nbParams; i++) {
					// newbounds must have at least three mins; getMins is called once per axis.
					final double valMin = newbounds.getMins()[i];
					setMinValue(i, valMin, null);
				}
			}
			else if (setMinBoundsFunc != null) {
				final double[] valmins = newbounds.getMins();
				setMinBoundsFunc.callObject(
					new Object[] { context, valmins });
			}

			// Same fallback order as for the minimums; with neither function present the maxs are
			// left unchanged.
			if (setMaxBoundsFunc == null && setMaxValueFunc != null) {
				for (int i=0; i<nbParams; i++) {
					final double valMax = newbounds.getMaxs()[i];
					setMaxValue(i, valMax, null);
				}
			}
			else if (setMaxBoundsFunc != null) {
				final double[] valmaxs = newbounds.getMaxs();
				setMaxBoundsFunc.callObject(
					new Object[] { context, valmaxs });
			}
		}
		catch (InvocationTargetException ive) {
			final Throwable t = ive.getTargetException();

			if (t instanceof RuntimeException)
				throw (RuntimeException)t;

			if (t instanceof Error)
				throw (Error)t;

			throw new RuntimeException(t);
		}
	}


	/**
	 * Spécifie le pas de marche sur un axe.
	 * @param param le numéro de l'axe (0=U, 1=V, 2=W ...).
	 * @param step la valeur du pas de marche sur cet axe.
	 */
	public void setStep(final int param, final double step) {

		if (setStepFunc == null)
			throw new UnsupportedOperationException(SETSTEP_FUNC_ID);

		try {
			boundingBox = null;
			setStepFunc.callVoid(
				new Object[] { context,
							new Integer(param),
							new Double(step) });

		}
		catch (InvocationTargetException ive) {
			final Throwable t = ive.getTargetException();

			if (t instanceof RuntimeException)
				throw (RuntimeException)t;

			if (t instanceof Error)
				throw (Error)t;

			throw new RuntimeException(t);
		}
	}


	/**
	 * Cascade un événement de notification.
	 * Un changement de structure invalide les bornes et la boite englobante en cache.
	 */
	public void firePropertyChange(final PropertyChangeEvent evt) {
		// Only a structure change invalidates the caches; other property changes keep them. Caches
		// are cleared before listeners are notified so that a listener reading bounds gets fresh
		// values.
		if (evt instanceof ModelNDEvent
		&& "structure".equals(((ModelNDEvent)evt).getPropertyName())) {
			boundingBox = null;
			bounds = null;
		}

		super.firePropertyChange(evt);
	}

}
