package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.BoundedModelND;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.ModelArrayND;

import java.beans.PropertyVetoException;
import java.lang.reflect.Array;

/**
 * Une courbe dependante d'une dimension X, qu'on appelera parametre, et qu'on
 * appelle faussement U. Elle a n composantes X1, X2, ..., Xn. Ces composantes sont
 * dependantes du parametre U et sont controlables en lecture par une serie de
 * valeurs sous forme de tableau 1D stockees.
 * <p>
 * Cette classe gere les types de données float, double, byte, short, int, long.
 */
public class CurveArrayND extends AbstractCurveND implements ModelArrayND, BoundedModelND {

	/**
	 * One array per dimension, all of the same primitive type; the first row's length is taken as
	 * the common length.
	 */
	private Object[] tab = null;
	private int length = 0;
	private Class componentType;
	private transient IntervalND bounds;

	private transient IntervalND boundingBox = null;

	/**
	 * Constructeur de la courbe à partir des dimensions, du tableaux des valeurs 2D
	 * et les bornes de l'espace de la géométrie
	 * 
	 * @param dimId,
	 *            id des dimensions
	 * @param tab,
	 *            XD x tableau contenant les valeurs
	 * @param bounds,
	 *            les bornes
	 */
	public CurveArrayND(String[] dimId, double[][] tab, IntervalND bounds) {
		super(dimId);
		this.tab = tab;
		this.bounds = bounds;
		// An empty outer array throws ArrayIndexOutOfBoundsException here; rows are assumed to be
		// at least as long as the first.
		length = tab[0].length;
		componentType = double.class;
	}

	public CurveArrayND(DataDimension[] dimId, double[][] tab, IntervalND bounds) {
		super(dimId);
		this.tab = tab;
		this.bounds = bounds;
		length = tab[0].length;
		componentType = double.class;
	}

	public CurveArrayND(String[] dimId, float[][] tab, IntervalND bounds) {
		super(dimId);
		this.tab = tab;
		this.bounds = bounds;
		length = tab[0].length;
		componentType = float.class;
	}

	public CurveArrayND(String[] dimId, long[][] tab, IntervalND bounds) {
		super(dimId);
		this.tab = tab;
		this.bounds = bounds;
		length = tab[0].length;
		componentType = long.class;
	}

	public CurveArrayND(String[] dimId, int[][] tab, IntervalND bounds) {
		super(dimId);
		this.tab = tab;
		this.bounds = bounds;
		length = tab[0].length;
		componentType = int.class;
	}

	public CurveArrayND(String[] dimId, short[][] tab, IntervalND bounds) {
		super(dimId);
		this.tab = tab;
		this.bounds = bounds;
		length = tab[0].length;
		componentType = short.class;
	}

	public CurveArrayND(String[] dimId, byte[][] tab, IntervalND bounds) {
		super(dimId);
		this.tab = tab;
		this.bounds = bounds;
		length = tab[0].length;
		componentType = byte.class;
	}

	/**
	 * Constructeur protected utilise par la methode getCopy()
	 * 
	 * @param model
	 *            la courbe dont on reprend les dimensions, bornes et type
	 * @param values
	 *            les valeurs de la nouvelle courbe
	 */
	protected CurveArrayND(CurveArrayND model, Object[] values) {
		// The dimensions and bounds are shared with the model; only the values are new.
		super(model.dims);
		tab = values;
		bounds = model.bounds;
		length = model.length;
		componentType = model.componentType;
	}

	/**
	 * Retourne les bornes de l'espace d'étude de la géométrie non transformee
	 * 
	 * @return IntervalND les bornes
	 */
	public IntervalND getBounds() {
		return bounds;
	}

	/**
	 * Retourne les bornes des coordonnées en fonction de la transformation.
	 */
	public IntervalND getBoundingBox() {
		try {
			if (boundingBox != null) {
				return boundingBox;
			}
			boundingBox = DimensionSupportUtil.getBoundingBox(this, bounds);

		} catch (PropertyVetoException pve) {
			throw new AppliRuntimeException(pve);
		}
		return boundingBox;
	}

	/**
	 * @return la valeur de u pour la dimension i
	 */
	public double getValue(double u, int iDim) {
		Object val = tab[iDim];
		// Array.getDouble widens byte, short, int, long and float; the parameter is truncated to
		// an index, so u = 2.9 reads element 2.
		return Array.getDouble(val, (int) (u));
	}

	/**
	 * @return param
	 */
	public int getLinkedDim(int param) {
		return param;
	}

	/**
	 * @param param, valeur du point de controle
	 * @return la valeur de U controlant le point de controle param
	 */
	public double getValue(int param, double value) {
		throw new RuntimeException("Methode non implémentée");
	}

	/**
	 * @return la valeur de U correspondant a la valeur value du point de controle
	 */
	public double getParam(int iDim, double value) {
		throw new RuntimeException("Methode non implémentée");
	}

	/**
	 * @return 0.5
	 */
	public double getMinValue(int param, double[] fixedParams) {
		return 0.5;
	}

	/**
	 * @return la taille du tableau moins 0.5
	 */
	public double getMaxValue(int param, double[] fixedParams) {
		// Only parameter 0 exists; with 5 samples the range is [0.5, 4.5].
		if (param != 0)
			throw new IllegalArgumentException("must be == 0");
		return length - 1 + 0.5;
	}

	/**
	 * @return les coordonnees sous forme de tableau 1D de double
	 */
	public double[] getValue(double u) {
		double[] val = new double[tab.length];
		for (int i = 0; i < tab.length; i++)
			val[i] = Array.getDouble(tab[i], (int) (u));
		return val;
	}

	/**
	 * Les valeurs de la courbe ne sont pas modifiables
	 */
	public void doSetValue(double[] params, double[] val) throws PropertyVetoException {
		throw new IllegalStateException("Valeurs de la courbe non modifiables");
	}

	/**
	 * Les valeurs de la courbe ne sont pas modifiables
	 */
	public void doSetValue(double[] params, int iDim, double val) throws PropertyVetoException {
		throw new IllegalStateException("Valeurs de la courbe non modifiables");
	}

	/**
	 * @return les valeur de la courbe pour les parametre U envoye
	 */
	public double[] getValue(double[] params) {
		if (params.length != 1)
			throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
		return getValue(params[0]);
	}

	/**
	 * @return les valeur de la courbe pour les parametre U envoye
	 */
	public double getValue(double[] params, int iDim) {
		if (params.length != 1)
			throw new IllegalArgumentException("Le nombre de paramètre envoyé n'est pas correct");
		return getValue(params[0], iDim);
	}

	/**
	 * @return 1
	 */
	public int getNbParams() {
		return 1;
	}

	/**
	 * Methode non recommandee!
	 */
	public Object getArrayValues(int iDim) {
		throw new RuntimeException("Methode non implémentée");
	}
	
	public Object getAllArrayValues() {
		// The internal arrays are returned without copying, so writes by the caller change this
		// curve.
		return tab;
	}	

	/**
	 * @return null si le parametre u ne permet pas d'obtenir toutes les valeurs de
	 *         la dimension iDim, sinon les valeurs. Les valeurs renvoyees n'ont pas
	 *         obligatoirement ete obtenue par copie.
	 * 
	 */
	public Object getArrayValues(int iDim, double[] params) {
		if (!isAllValue(params[0]))
			return null;
		return tab[iDim];
	}

	/**
	 * Methode non recommandee!
	 */
	public boolean isArrayAccessible(int iDim, boolean[] params) {
		throw new RuntimeException("Methode non implémentée");
	}

	/**
	 * @return le type des données contenues dans tab
	 */
	public Class getComponentType() {
		return componentType;
	}

	/**
	 * Retourne une copie de la courbe.
	 * 
	 * @return CurveArrayND
	 */
	public CurveArrayND getCopy() {
		// The copy has rows that are all exactly length long; a longer source row is truncated,
		// and a shorter one makes arraycopy throw.
		Object[] allvalues = (Object[]) Array.newInstance(componentType, tab.length, length);
		for (int i = 0; i < tab.length; i++)
			System.arraycopy(tab[i], 0, allvalues[i], 0, length);
		return new CurveArrayND(this, allvalues);
	}
}
