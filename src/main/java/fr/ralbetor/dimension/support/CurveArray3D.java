package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.BoundedModelND;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.ModelArrayND;

import java.beans.PropertyVetoException;

/**
 * Une courbe dependante d'une dimension X, qu'on appelera parametre, et qu'on appelle faussement U. 
 * Elle a 3 composantes X,Y et Z. Ces composantes sont dependantes du parametre U et sont controlables
 * en lecture par une serie de valeurs sous forme de tableau 1D stockees. 
 *
 */
public class CurveArray3D extends AbstractCurveND implements ModelArrayND, BoundedModelND {
	
	/**
	 * A short array set here for a component takes precedence over its double counterpart in every
	 * read; the double array is then ignored.
	 */
	private short[] tabx = null;
	private short[] taby = null;
	private short[] tabz = null;

	/**
	 * The constructors fill only these double arrays; the short ones are set only through the
	 * setters.
	 */
	private double[] tabxd = null;
	private double[] tabyd = null;
	private double[] tabzd = null;
	private transient IntervalND bounds;
	
	/**
	 * Computed on first request and kept; later changes to the arrays or bounds are not reflected.
	 */
	private transient IntervalND boundingBox = null;

	public CurveArray3D(String[] dimId, double[] tabNewX, double[] tabNewY, double[] tabNewZ,
															IntervalND bounds) {
		super(dimId);
		this.tabxd = tabNewX;
		this.tabyd = tabNewY;
		this.tabzd = tabNewZ;
		this.bounds = bounds;
	}

	public CurveArray3D(DataDimension[] dimId, double[] tabNewX, double[] tabNewY, double[] tabNewZ,
			IntervalND bounds) {
		super(dimId);
		this.tabxd = tabNewX;
		this.tabyd = tabNewY;
		this.tabzd = tabNewZ;
		this.bounds = bounds;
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

	public void setTabz(double[] tabNewZ) {
		this.tabzd = tabNewZ;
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
			// The bounds given at construction are passed on; the helper falls back to getBounds()
			// when they are null, which returns the same field.
			boundingBox = DimensionSupportUtil.getBoundingBox (this, bounds);
			
		} catch (PropertyVetoException pve) {
			throw new AppliRuntimeException(pve); 
		}	
		return boundingBox;
	}
	

	/**
	 * @return la valeur de u pour la dimension i
	 */
	public double getValue(double u, int iDim) {
		// The parameter is truncated toward zero to index the array, so u = 2.9 reads element 2; a
		// negative or too-large u throws ArrayIndexOutOfBoundsException.
		if (iDim == 0) {
			if (tabx != null)
				return (double) tabx[(int) (u)];
			return tabxd[(int) (u)];
		} else if (iDim == 1) {
			if (taby != null)
				return (double) taby[(int) (u)];
			return tabyd[(int) (u)];
		} else
			return tabzd[(int) (u)];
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
		// The parameter range runs half a step past each sample index, so an array of 5 values
		// gives [0.5, 4.5].
		return 0.5;
	}

	/**
	 * @return la taille du tableau moins 0.5
	 */
	public double getMaxValue(int param, double[] fixedParams) {
		// The range is derived from the X array only; with no X array it is 0, below the minimum
		// of 0.5.
		if (tabx != null)
			return tabx.length - 1 + 0.5;
		else if (tabxd != null)
			return tabxd.length - 1 + 0.5;
		else
			return 0;

	}

	public double[] getValue(double u) {
		// The result has two components unless a double Z array is present; a short Z array can be
		// set but is never read.
		double[] val = new double[2];

		if (tabzd != null)
			val = new double[3];

		if (tabx != null)
			val[0] = tabx[(int) (u)];
		else
			val[0] = tabxd[(int) (u)];

		if (taby != null)
			val[1] = taby[(int) (u)];
		else
			val[1] = tabyd[(int) (u)];

		if (tabzd != null)
			val[2] = tabzd[(int) (u)];

		return val;
	}

	/**
	 * Les valeurs de la courbe ne sont pas modifiables
	 */
	public void doSetValue(double[] params, double[] val)
			throws PropertyVetoException {
		throw new IllegalStateException(
				"Valeurs de la courbe non modifiables");
	}

	/**
	 * Les valeurs de la courbe ne sont pas modifiables
	 */
	public void doSetValue(double[] params, int iDim, double val)
			throws PropertyVetoException {
		throw new IllegalStateException(
				"Valeurs de la courbe non modifiables");
	}

	/**
	 * @return les valeur de la courbe pour les parametre U envoye
	 */
	public double[] getValue(double[] params) {
		if (params.length != 1)
			throw new IllegalArgumentException(
					"Le nombre de paramètre envoyé n'est pas correct");
		return getValue(params[0]);
	}

	/**
	 * @return les valeur de la courbe pour les parametre U envoye
	 */
	public double getValue(double[] params, int iDim) {
		if (params.length != 1)
			throw new IllegalArgumentException(
					"Le nombre de paramètre envoyé n'est pas correct");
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

	/**
	 * @return null si le parametre u ne permet pas d'obtenir toutes les valeurs de
	 *         la dimension iDim, sinon les valeurs. Les valeurs renvoyees n'ont pas
	 *         obligatoirement ete obtenue par copie.
	 * 
	 */
	public Object getArrayValues(int iDim, double[] params) {
		// The arrays are returned as stored, so a caller that writes to them changes this curve.
		if (isAllValue(params[0])) {
			if (iDim == 0) {
				if (tabx != null)
					return tabx;
				return tabxd;
			} else if (iDim == 1) {
				if (taby != null)
					return taby;
				return tabyd;
			} else
				return tabzd;
		} else
			return null;
	}

	/**
	 * Methode non recommandee!
	 */
	public boolean isArrayAccessible(int iDim, boolean[] params) {
		throw new RuntimeException("Methode non implémentée");
	}

	/**
	 * @return le type des données contenues dans tabx, taby, tabz
	 */
	public Class getComponentType() {
		// Only the X array decides the reported type; Y and Z may still be held in another type.
		if (tabx != null)
			return short.class;
		else
			return double.class;
	}

	
	/**
	 * Retourne une copie de la courbe.
	 * 
	 * @return  CurveArray3D
	 */
	public CurveArray3D getCopy() {
		// Only curves held entirely in double arrays can be copied; the arrays are copied, while
		// dimensions and bounds are shared with the original.
		if (tabx == null && taby == null && tabz == null) {

			double val[] = null;

			if (tabxd != null) {
				val = new double[tabxd.length];
				System.arraycopy(tabxd, 0, val, 0, tabxd.length);
			}

			double valY[] = null;

			if (tabyd != null) {
				valY = new double[tabyd.length];
				System.arraycopy(tabyd, 0, valY, 0, tabyd.length);
			}
			double valZ[] = null;

			if (tabzd != null) {
				valZ = new double[tabzd.length];
				System.arraycopy(tabzd, 0, valZ, 0, tabzd.length);
			}

			return new CurveArray3D(getDimensions(), val, valY, valZ,
					getBounds());
		} else
			throw new UnsupportedOperationException(
					"unsupported operation for type short");

	}
}
