package fr.ralbetor.dimension.transformers;

import Jama.Matrix;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.implextend.DataDimensionImplEx;
import fr.ralbetor.dimension.support.CurveArray3D;
import fr.ralbetor.dimension.support.DimensionManager;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.maths.DVector3D;

/**
 * Builds a 3x3 rotation that carries the source triangle A0,B0,C0 onto the destination triangle
 * A1,B1,C1. A translation is applied before the rotation (source A) and after it (destination A).
 * First A0B0 is aligned on A1B1, then the plane A0B0C0 is turned into the plane A1B1C1.
 */
public class SrcDestRefTransformer3pts extends MatrixTransformer {

	private static DresourceBundle res;

	// systeme source de reference
	double a0x, a0y, a0z;
	double b0x, b0y, b0z;
	double c0x, c0y, c0z;

	// systeme destination (correction) de reference
	double a1x, a1y, a1z;
	double b1x, b1y, b1z;
	double c1x, c1y, c1z;

	private boolean ready;

	private String[] checkDims;

	private double allowedPlanesDeviation = 0;

	private double allowance;

	// translation des systemes source et destination : position du point A0 et A1
	// application de sx-src, sy-src, sz-src sur la ligne src
	private DVector3D translationSrcA;

	// application de sx-dest, sy-dest, sz-dest sur la ligne dest
	private DVector3D translationDestA;

	static Class bundleClass;

	static {
		if (bundleClass == null)
			try {
				bundleClass = Class.forName("fr.ralbetor.dimension.transformers.SrcDestRefTransformer3pts");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		res = DresourceBundle.getBundle(bundleClass);
	}

	/**
	 * autorise (ou non) l'initialisation de la matrice lors de l'appel a init()
	 */
	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * definit les dimensions a tester lors de l'initialisation
	 */
	public void setCheckDims(String[] checkDims) {
		this.checkDims = checkDims;
	}

	/**
	 * definit l'ecart (en radians) maxi autorise entre les plans contenant les 3 points
	 * avant et apres transformation (lors des tests de conformite). Defaut 0
	 */
	public void setAllowedPlanesDeviation(double allowedPlanesDeviation) {
		this.allowedPlanesDeviation = allowedPlanesDeviation;
	}

	/**
	 * definit l'ecart maxi autorise entre les points homologues. Quant exedentaire, une
	 * erreur est emise lors de l'initialisation. Defaut = 0 : les ecarts sont seulement traces
	 */
	public void setAllowance(double allowance) {
		this.allowance = allowance;
	}

	/**
	 * constructeur 
	 */
	public SrcDestRefTransformer3pts() {
		setNeutral();
	}

	/**
	 * definit le point source A : origine du syst. de ref.
	 */
	public void setSrcRefPointA(double[] values) {
		setSrcRefPointA(values[0], values[1], values[2]);
	}

	/**
	 * definit le point source A : origine du syst. de ref.
	 */
	public void setSrcRefPointA(double x, double y, double z) {
		a0x = x;
		a0y = y;
		a0z = z;

		// on oublie l'antérieure car le 1er point y est une origine
		// (soit Xm, soit X de la ligne, si à 0,0,0)
		translationSrcA = null;
	}

	/**
	 * definit le point source B : sur la droite AB
	 */
	public void setSrcRefPointB(double[] values) {
		setSrcRefPointB(values[0], values[1], values[2]);
	}

	/**
	 * definit le point source B : sur la droite AB
	 */
	public void setSrcRefPointB(double x, double y, double z) {
		b0x = x;
		b0y = y;
		b0z = z;
	}

	/**
	 * definit le point source C : hors ligne AB
	 */
	public void setSrcRefPointC(double[] values) {
		setSrcRefPointC(values[0], values[1], values[2]);
	}

	/**
	 * definit le point source C : hors ligne AB
	 */
	public void setSrcRefPointC(double x, double y, double z) {
		c0x = x;
		c0y = y;
		c0z = z;
	}


	/**
	 * definit le point destination A : origine du syst. de ref.
	 */
	public void setDestRefPointA(double[] values) {
		setDestRefPointA(values[0], values[1], values[2]);
	}

	/**
	 * definit le point destination A : origine du syst. de ref.
	 */
	public void setDestRefPointA(double x, double y, double z) {
		a1x = x;
		a1y = y;
		a1z = z;

		// on oublie l'antérieure car le 1er point y est une origine
		translationDestA = null;
	}

	/**
	 * definit le point destination B : apres transformation, sur la droite AB
	 */
	public void setDestRefPointB(DVector3D v) {
		setDestRefPointB(v.getValues());
	}

	/**
	 * definit le point destination B : apres transformation, sur la droite AB
	 */
	public void setDestRefPointB(double[] values) {
		setDestRefPointB(values[0], values[1], values[2]);
	}

	/**
	 * definit le point destination B : apres transformation, sur la droite AB
	 */
	public void setDestRefPointB(double x, double y, double z) {
		b1x = x;
		b1y = y;
		b1z = z;
	}

	/**
	 * definit le point destination C : apres transformation, hors droite AB
	 */
	public void setDestRefPointC(DVector3D v) {
		setDestRefPointC(v.getValues());
	}

	/**
	 * definit le point destination C : apres transformation, hors droite AB
	 */
	public void setDestRefPointC(double[] values) {
		setDestRefPointC(values[0], values[1], values[2]);
	}

	/**
	 * definit le point destination C : apres transformation, hors droite AB
	 */
	public void setDestRefPointC(double x, double y, double z) {
		c1x = x;
		c1y = y;
		c1z = z;
	}

	/**
	 * definit le vecteur de translation du 1er point necessaire pour que ce point soit
	 * ramene a 0. Si null, sera initialise a la 1ere utilisation a la position du point
	 * source A (sx-src_x, sy-src_y, sz-src_z)
	 */
	public void setTranslationSrcA(DVector3D translation) {
		if (translation == null)
			translationSrcA = null;
		else
			translationSrcA = new DVector3D(translation);
	}

	/**
	 * definit la translation finale necessaire pour replacer l'origine du ref
	 * destiantion au niveau (x,y,z) sauvegardee pour le 1er point source. Si null, la
	 * position initiale sera fixee a la 1ere utilisation a la position du point A
	 * destination (sx-dest_x, sy-dest_y, sz-dest_z) 
	 */
	public void setTranslationDestA(DVector3D translation) {
		if (translation == null)
			translationDestA = null;
		else
			translationDestA = new DVector3D(translation);
	}

	/**
	 * definit la matrice de rotation necessaire pour amener la ligne source A0B0 dans
	 * les memes direction et sens que la ligne destination A1B1, puis le plan A0B0C0
	 * dans le plan A1B1C1
	 */
	public void init() throws AppliException {
		// Returns without building anything unless setReady(true) was called, so the inherited
		// matrix keeps its previous value.
		if (!ready)
			return;

		// points sources et destination
		DVector3D a0 = new DVector3D(a0x, a0y, a0z);
		DVector3D b0 = new DVector3D(b0x, b0y, b0z);
		DVector3D c0 = new DVector3D(c0x, c0y, c0z);

		DVector3D a1 = new DVector3D(a1x, a1y, a1z);
		DVector3D b1 = new DVector3D(b1x, b1y, b1z);
		DVector3D c1 = new DVector3D(c1x, c1y, c1z);

		// les distances entre points src et dest doivent etre identiques a allowance pres
		checkPoints(allowance, a0, b0, c0, a1, b1, c1);

		// les points src et dest sont ramenes a l'origine (translation en A0, A1 )
		if (translationSrcA == null)
			setTranslationSrcA(a0);
		a0.substract(translationSrcA);
		b0.substract(translationSrcA);
		c0.substract(translationSrcA);
		// Same rule for the destination side: setDestRefPointA clears translationDestA, and it is
		// rebuilt from A1 here.
		if (translationDestA == null)
			setTranslationDestA(a1);
		a1.substract(translationDestA);
		b1.substract(translationDestA);
		c1.substract(translationDestA);

		// verification
		DVector3D a0b0 = DVector3D.getVector(a0.getValues(), b0.getValues());
		DVector3D a0c0 = DVector3D.getVector(a0.getValues(), c0.getValues());
		// With colinear points the plane normal is the null vector, and the second rotation could
		// not be computed.
		if (a0b0.isColinear(a0c0))
			throw new AppliException("les points source ne doivent pas être colinéaires");

		DVector3D a1b1 = DVector3D.getVector(a1.getValues(), b1.getValues());
		DVector3D a1c1 = DVector3D.getVector(a1.getValues(), c1.getValues());
		if (a1b1.isColinear(a1c1))
			throw new AppliException("les points destination ne doivent pas être colinéaires");

		//
		// recherche la matrice de rotation permettant de placer la ligne source A0B0 comme
		// destination A1B1		
		//
		DVector3D[] srcPts = { a0, b0, c0 };
		double theta = 0;
		double cosTheta = 1;
		double sinTheta = 0;
		double n_n = 0;
		double n_a0b0;
		double n_a1b1;
		double d = 0;
		Matrix rot0 = null;

		// The normal of the plane containing both directions is the rotation axis. Its norm gives
		// |sin| and the scalar product gives cos. Because sinTheta is never negative, theta from
		// atan2 is always in [0, PI].
		DVector3D n = DVector3D.getVectorProduct(a0b0, a1b1);
		// The cross product is null when A0B0 and A1B1 are parallel, so no axis can be derived.
		// Only "same direction" or "opposite direction" is left to decide.
		if (n.isNullVector()) {
			// si les deux vecteurs sont paralleles, le produit vectoriel est nul
			// on doit donc ici tester si les vecteurs ont même sens 
			DVector3D a0b0_normalized = a0b0.getNormalizedVector();
			DVector3D a1b1_normalized = a1b1.getNormalizedVector();
			// Identity when both normalized directions compare equal.
			rot0 = Matrix.identity(3, 3);
			if (!a0b0_normalized.equals(a1b1_normalized)) {
				// When they differ, a half turn about the source plane's normal, which is
				// perpendicular to A0B0.
				rot0 = getRotationMatrix(DVector3D.getVectorProduct(a0b0, a0c0).getNormalizedVector(), Math.PI);
			}
		} else {
			// angle de la rotation necessaire pour placer A0B0AP sur A1B1AP
			n_n = n.getNorme();
			n_a0b0 = a0b0.getNorme();
			n_a1b1 = a1b1.getNorme();
			d = n_a0b0 * n_a1b1;
			sinTheta = n_n / d;
			cosTheta = DVector3D.getScalarProduct(a0b0, a1b1) / d;
			theta = Math.atan2(sinTheta, cosTheta);
			// Example: a0b0 = (1,0,0) and a1b1 = (0,1,0) give n = (0,0,1), sin = 1, cos = 0, and
			// theta = PI/2.
			rot0 = getRotationMatrix(n.getNormalizedVector(), theta);
		}
		// Rotates a0, b0 and c0 in place onto the destination line: getRotationMatrix turns by
		// -theta, so its inverse is applied. The vectors below are rebuilt from the rotated
		// points, so this call must stay before them.
		applyMatrix(rot0.inverse(), srcPts);

		//
		// recherche l'angle de rotation necessaire pour placer le plan A0B0C0 
		// dans le plan A1B1C1
		//
		Matrix rot1 = null;

		// on recalcule les vecteurs source
		a0b0 = DVector3D.getVector(a0.getValues(), b0.getValues());
		a0c0 = DVector3D.getVector(a0.getValues(), c0.getValues());

		// c1 is taken relative to the rotated a0. After translation both a0 and a1 are at the
		// origin, so this matches the destination frame.
		DVector3D a0c1 = DVector3D.getVector(a0.getValues(), c1.getValues());

		// n0 and n1 are the normals of the planes (A0B0, A0C0) and (A0B0, A0C1). Both are
		// perpendicular to the shared line A0B0, so the angle between them is the rotation about
		// that line.
		DVector3D n0 = DVector3D.getVectorProduct(a0b0, a0c0);
		DVector3D n1 = DVector3D.getVectorProduct(a0b0, a0c1);
		n = DVector3D.getVectorProduct(n0, n1);
		// Parallel normals: the planes coincide, or they are turned by a half turn.
		if (n.isNullVector()) {
			DVector3D n0_normalized = n0.getNormalizedVector();
			DVector3D n1_normalized = n1.getNormalizedVector();
			rot1 = Matrix.identity(3, 3);
			if (!n0_normalized.equals(n1_normalized))
				rot1 = getRotationMatrix(a0b0.getNormalizedVector(), Math.PI);
		} else {
			double n_n0 = n0.getNorme();
			double n_n1 = n1.getNorme();
			n_n = n.getNorme();
			d = n_n0 * n_n1;
			sinTheta = n_n / d;
			cosTheta = DVector3D.getScalarProduct(n0, n1) / d;
			theta = Math.atan2(sinTheta, cosTheta);
			
			rot1 = getRotationMatrix(n.getNormalizedVector(), theta);
		}

		// les 2 rotations
		Matrix rot = rot0.times(rot1);

		// Stores the combined rotation in the parent transformer, inverted as above. The later
		// check relies on transform() using it.
		super.init(3, 3, rot.inverse().getArray());

		// vérification : les points A,B,C transformés doivent être correct
		// les points C1 et C transformé doivent être sur la même droite ramené au point A
		// les plans src et destination doivent être identiques
		checkTransformationMatrix();
	}


	/**
	 * retourne la matrice de rotation d'angle theta autour du vecteur n
	 */
	private Matrix getRotationMatrix(DVector3D n, double theta) {
		double a = 1;
		double b = 0;
		double c = 0;
		double d = 0;
		double e = 1;
		double f = 0;
		double g = 0;
		double h = 0;
		double i = 1;
		if (n != null && !n.isNullVector() && theta != 0) {
			double n1 = n.getX();
			double n2 = n.getY();
			double n3 = n.getZ();
			double n1n1 = n1 * n1;
			double n2n2 = n2 * n2;
			double n3n3 = n3 * n3;
			double n1n2 = n1 * n2;
			double n2n3 = n2 * n3;
			double n1n3 = n1 * n3;
			double cost = Math.cos(theta);
			double sint = Math.sin(theta);
			double v_cost = 1 - cost;

			// Diagonal terms: n_k^2 + (1 - n_k^2) cos.
			a = n1n1 + (1 - n1n1) * cost;
			b = n1n2 * v_cost + n3 * sint;
			c = n1n3 * v_cost - n2 * sint;
			d = n1n2 * v_cost - n3 * sint;
			e = n2n2 + (1 - n2n2) * cost;
			f = n2n3 * v_cost + n1 * sint;
			g = n1n3 * v_cost + n2 * sint;
			h = n2n3 * v_cost - n1 * sint;
			i = n3n3 + (1 - n3n3) * cost;
		}
		return new Matrix(new double[][] { { a, b, c }, { d, e, f }, { g, h, i } }, 3, 3);
	}

	/**
	 * Only the reference points are reset. Setting A clears both translations, so they stay null
	 * until init() or setNeutralTranslation().
	 */
	public void setNeutral() {
		setNeutralRotation();
	}

	/**
	 * Zero translations, so transform() only applies the rotation.
	 */
	public void setNeutralTranslation() {
		translationSrcA = new DVector3D(DVector3D.NULL_VECTOR);
		translationDestA = new DVector3D(DVector3D.NULL_VECTOR);
	}

	/**
	 * passe en rotation neutre : les points Am,Bm,Cm sont sur les axes x,y,z
	 */
	public void setNeutralRotation() {
		// Identical source and destination triangles give an identity rotation once init() runs.
		setSrcRefPointA(1, 0, 0);
		setSrcRefPointB(0, 1, 0);
		setSrcRefPointC(0, 0, 1);
		setDestRefPointA(1, 0, 0);
		setDestRefPointB(0, 1, 0);
		setDestRefPointC(0, 0, 1);
	}

	/**
	 * applique la transformation au model : translation source, application de la
	 * matrice de rotation puis translation destination
	 */
	public ModelArrayND transform(ModelArrayND model) {
		// soustraction des coords du point de reference
		double[] params = { Double.NaN };
		double[] xs = (double[]) model.getArrayValues(0, params);
		double[] ys = (double[]) model.getArrayValues(1, params);
		double[] zs = (double[]) model.getArrayValues(2, params);
		for (int i = 0; i < xs.length; i++) {
			xs[i] -= translationSrcA.getX();
			ys[i] -= translationSrcA.getY();
			zs[i] -= translationSrcA.getZ();
		}
		// application des rotations

		super.transform(model);

		// apres rotation : reajout des coords du point de reference

		for (int i = 0; i < xs.length; i++) {
			xs[i] += translationDestA.getX();
			ys[i] += translationDestA.getY();
			zs[i] += translationDestA.getZ();
		}

		return model;
	}

	private void transform(double[] xs, double[] ys, double[] zs) {
		// soustraction des coords du point de reference
		for (int i = 0; i < xs.length; i++) {
			xs[i] -= translationSrcA.getX();
			ys[i] -= translationSrcA.getY();
			zs[i] -= translationSrcA.getZ();
		}

		// reajout des coords du point de reference destination
		for (int i = 0; i < xs.length; i++) {
			xs[i] += translationDestA.getX();
			ys[i] += translationDestA.getY();
			zs[i] += translationDestA.getZ();
		}
	}

	/**
	 * applique la transformation inverse au model : translation destination inverse,
	 * application de la matrice inverse puis translation source
	 */
	public ModelArrayND transformInverse(ModelArrayND model) {
		double[] params = { Double.NaN };
		double[] xs = (double[]) model.getArrayValues(0, params);
		double[] ys = (double[]) model.getArrayValues(1, params);
		double[] zs = (double[]) model.getArrayValues(2, params);

		if (translationDestA != null) {
			for (int i = 0; i < xs.length; i++) {
				xs[i] -= translationDestA.getX();
				ys[i] -= translationDestA.getY();
				zs[i] -= translationDestA.getZ();
			}
		}

		// application de la matrice inverse
		super.transformInverse(model);

		if (translationSrcA != null) {
			for (int i = 0; i < xs.length; i++) {
				xs[i] += translationSrcA.getX();
				ys[i] += translationSrcA.getY();
				zs[i] += translationSrcA.getZ();
			}
		}
		return model;
	}

	/**
	 * applique la matrice m a chacun des points
	 */
	private void applyMatrix(Matrix m, DVector3D[] pts) throws AppliException {
		for (int i = 0; i < pts.length; i++) {
			applyMatrix(m, pts[i]);
		}
	}

	/**
	 * cree un point par la multiplication de la matrice m avec le dvector 
	 */
	private void applyMatrix(Matrix m, DVector3D pt) throws AppliException {
		// convertion du dvector en matrix 3*1 puis application de la matrice
		Matrix mpt = getMatrixFromDVector3D(pt);
		mpt = m.times(mpt);
		// reconversion en dvector
		pt.setValues(getDVector3DFromMatrix(mpt).getValues());
	}

	/**
	 * cree une matrice n*1 à partir d'un dvector
	 */
	private Matrix getMatrixFromDVector3D(DVector3D v) {
		double[] values = v.getValues();
		return new Matrix(values, values.length);
	}

	/**
	 * cree un DVector a partir d'une matrice 1*3 ou 3*1
	 */
	private DVector3D getDVector3DFromMatrix(Matrix m) throws AppliException {
		double[][] mvalues = m.getArray();

		// verification dimensions
		boolean dimensionsOk = false;
		if ((mvalues.length == 3 && mvalues[0].length == 1)
			|| (mvalues.length == 1 && mvalues[0].length == 3))
			dimensionsOk = true;
		if (!dimensionsOk)
			throw new AppliException("unexpected matrix dimensions, should be 1*3 or 3*1");

		if (mvalues.length == 1) {
			return new DVector3D(mvalues[0][0], mvalues[0][1], mvalues[0][2]);
		} else {
			return new DVector3D(mvalues[0][0], mvalues[1][0], mvalues[2][0]);
		}
	}

	/**
	 * verification de la matrice de transformation : le plan du repere apres rotation doit
	 * manifestement etre parallele au plan destination (tx-ty-rz). 
	 */
	private void checkTransformationMatrix() throws AppliException {
		// vecteurs du plan source du repere
		DVector3D a0 = new DVector3D(a0x, a0y, a0z);
		DVector3D b0 = new DVector3D(b0x, b0y, b0z);
		DVector3D c0 = new DVector3D(c0x, c0y, c0z);
		DVector3D a0b0 = DVector3D.getVector(a0.getValues(), b0.getValues());
		DVector3D a0c0 = DVector3D.getVector(a0.getValues(), c0.getValues());
		DVector3D n0 = DVector3D.getVectorProduct(a0b0, a0c0);

		// transformation
		double[] tabx = { a0x, b0x, c0x };
		double[] taby = { a0y, b0y, c0y };
		double[] tabz = { a0z, b0z, c0z };

		if (checkDims != null) {
			CurveArray3D points = new CurveArray3D(checkDims, tabx, taby, tabz, null);

			// tabx, taby and tabz are read back after this call, so the check depends on the
			// transform writing into these arrays.
			transform(points);

			// vecteurs du plan apres transformation
			int i = 0;
			DVector3D a1 = new DVector3D(tabx[i], taby[i], tabz[i]);
			i++;
			DVector3D b1 = new DVector3D(tabx[i], taby[i], tabz[i]);
			i++;
			DVector3D c1 = new DVector3D(tabx[i], taby[i], tabz[i]);
			DVector3D a1b1 = DVector3D.getVector(a1.getValues(), b1.getValues());
			DVector3D a1c1 = DVector3D.getVector(a1.getValues(), c1.getValues());
			DVector3D n1 = DVector3D.getVectorProduct(a1b1, a1c1);

			// s'ils sont colineaires, les normales n0 et n1 doivent etre confondues
			DVector3D n = DVector3D.getVectorProduct(n0, n1);
			// angle entre les plans avant et apres transformation
			double n_n = n.getNorme();
			double n_n0 = n0.getNorme();
			double n_n1 = n1.getNorme();
			double d = n_n0 * n_n1;
			double sinTheta = n_n / d;
			double cosTheta = DVector3D.getScalarProduct(n0, n1) / d;
			double theta = Math.atan2(sinTheta, cosTheta);

			// theta is in [0, PI], so the absolute value has no effect on the comparison.
			if (Math.abs(theta) > allowedPlanesDeviation) {
				Trace.logDetail("distorsion calculée = " + Math.abs(theta) + " > " + allowedPlanesDeviation);
			}
			
			// verification des points A,B,C
			i = 0;
			checkPointIdentity(i, a1x, a1y, a1z, tabx[i], taby[i], tabz[i], a0x, a0y, a0z);
			i++;
			checkPointIdentity(i, b1x, b1y, b1z, tabx[i], taby[i], tabz[i], b0x, b0y, b0z);
			i++;
			checkPointIdentity(i, c1x, c1y, c1z, tabx[i], taby[i], tabz[i], c0x, c0y, c0z);
		} else {
			throw new IllegalStateException("checkDims == null");
		}
	}

	/**
	 * trace l'ecart entre les positions initiales fournies des points Am,Bm,Cm (mesures
	 * du reseau) et la position de ces memes points apres transformation avec la matrice
	 * de rotation. les deux positions doivent etre identiques si la matrice est correcte
	 * (les points ne doivent subir d'autres modifications que des rotations).
	 */
	private void checkPointIdentity(int indx, double x0, double y0, double z0,
									double x1, double y1, double z1, double xm, double ym, double zm) {
		// points de provenance et d'arrivee
		DVector3D a0 = new DVector3D(x0, y0, z0);
		DVector3D a1 = new DVector3D(x1, y1, z1);

		// on recherche la norme de la difference A0A1
		DVector3D a0a1 = DVector3D.getVector(a0.getValues(), a1.getValues());
		double n_a0a1 = a0a1.getNorme();
		if (n_a0a1 > allowance) {
			Trace.logDetail("points N° " + indx + " non confondus " +
					"\nx : " + x0 + " -> " + x1 + "  (Xm=" + xm + ")" +
					"\ny : " + y0 + " -> " + y1 + "  (Ym=" + ym + ")" +
					"\nz : " + z0 + " -> " + z1 + "  (Zm=" + zm + ")" +
					"\n d=" + n_a0a1);
		} else {
			Trace.logDetail("points N° " + indx + " OK :" +
					"\nx : " + x0 + " -> " + x1 + "  (Xm=" + xm + ")" +
					"\ny : " + y0 + " -> " + y1 + "  (Ym=" + ym + ")" +
					"\nz : " + z0 + " -> " + z1 + "  (Zm=" + zm + ")" +
					"\n d=" + n_a0a1);
		}
	}

	/**
	 * fait une trace indiquant la position des points Am,Bm,Cm dans le repere
	 */
	private void tracePointRm() {
		// 3 points
		Trace.logDetail("points Rm " +
				"  A      " + "  B      " + "  C\n" +
				"x : " + getPosFmt(a0x) + "  " + getPosFmt(b0x) + "  " + getPosFmt(c0x) + "\n" +
				"y : " + getPosFmt(a0y) + "  " + getPosFmt(b0y) + "  " + getPosFmt(c0y) + "\n" +
				"z : " + getPosFmt(a0z) + "  " + getPosFmt(b0z) + "  " + getPosFmt(c0z));
	}

	/**
	 * retourne la position arrondie a 3 decimales
	 */
	private String getPosFmt(double pos) {
		// Example: 1.23456 * 1000 = 1234.56, rounded to 1235, then divided by 1000 gives "1.235".
		long p = (long) fr.ralbetor.java.lang.DMath.rint(pos * 1000);
		return Double.toString(p / 1000d);
	}

	/**
	 * retourne la matrice de rotation ou inverse de rotation
	 */
	public double[][] getRotationMatrix(boolean direct) {
		// transformMatrix and transformMatrixInv come from the parent class, and their arrays are
		// returned as they are.
		return (direct) ? transformMatrix.getArray() : transformMatrixInv.getArray();
	}

	/**
	 * verifie la conformite entre les points source et les points destination. Une fois
	 * la difference entre src et dest calculee pour un couple de points, permet d'indiquer
	 * simplement si cet ecart etait acceptable ou non. Cet ecart possede un seuil unique
	 * utilise pour les 3 points; si les ecarts sont trop grands, ils sont traces pour
	 * chaque couple de points.
	 */
	private void checkPoints(double allowance, DVector3D a0, DVector3D b0, DVector3D c0,
							 DVector3D a1, DVector3D b1, DVector3D c1) throws AppliException {
		double nab0ab1 = getNormesDifference(a0, b0, a1, b1);
		double nbc0bc1 = getNormesDifference(b0, c0, b1, c1);
		double nac0ac1 = getNormesDifference(a0, c0, a1, c1);
		if (nab0ab1 > allowance || nbc0bc1 > allowance || nac0ac1 > allowance) {
			double moy_ab = getNormeMoyenne(a0, b0, a1, b1);
			double moy_bc = getNormeMoyenne(b0, c0, b1, c1);
			double moy_ac = getNormeMoyenne(a0, c0, a1, c1);
			tracePointRm();
			// Percentage to one decimal. Example: a gap of 0.5 against a mean length of 100 gives
			// round(5) / 10.0 = 0.5 %.
			Trace.logDetail("ecart AB =" + nab0ab1 + " / " + moy_ab +
					" ( " + Math.round(nab0ab1 / moy_ab * 1000) / 10.0 + " %)");
			Trace.logDetail("ecart BC =" + nbc0bc1 + " / " + moy_bc +
					" ( " + Math.round(nbc0bc1 / moy_bc * 1000) / 10.0 + " %)");
			Trace.logDetail("ecart AC =" + nac0ac1 + " / " + moy_ac +
					" ( " + Math.round(nac0ac1 / moy_ac * 1000) / 10.0 + " %)");
			if (allowance > 0)
				throw new AppliException(res.getString("invalidPoints"));
		} else {
			Trace.logDetail("test similitude ecart entre points : OK");
		}
	}

	/**
	 * ecart absolu entre les longueurs des segments a0b0 et a1b1
	 */
	private double getNormesDifference(DVector3D a0, DVector3D b0, DVector3D a1, DVector3D b1) {
		DVector3D v0 = DVector3D.getVector(a0.getValues(), b0.getValues());
		DVector3D v1 = DVector3D.getVector(a1.getValues(), b1.getValues());
		double d = v0.getNorme() - v1.getNorme();
		return Math.abs(d);
	}

	/**
	 * moyenne des longueurs des segments a0b0 et a1b1
	 */
	private double getNormeMoyenne(DVector3D a0, DVector3D b0, DVector3D a1, DVector3D b1) {
		DVector3D v0 = DVector3D.getVector(a0.getValues(), b0.getValues());
		DVector3D v1 = DVector3D.getVector(a1.getValues(), b1.getValues());
		double d = v0.getNorme() + v1.getNorme();
		return d / 2.0;
	}

	public static void main(String[] args) {
		try {
			// Widens the trace output so that the logDetail lines from the checks are shown.
			Trace.setLogMask(-16385);
			// enregistrement des dimensions
			DataDimensionImplEx dataDimension = new DataDimensionImplEx();
			dataDimension.setId("dimXp");
			dataDimension.setName("Xp");
			DimensionManager.addDimension(dataDimension);
			dataDimension = new DataDimensionImplEx();
			dataDimension.setId("dimYp");
			dataDimension.setName("Yp");
			DimensionManager.addDimension(dataDimension);
			dataDimension = new DataDimensionImplEx();
			dataDimension.setId("dimZp");
			dataDimension.setName("Zp");
			DimensionManager.addDimension(dataDimension);

			SrcDestRefTransformer3pts transformer = new SrcDestRefTransformer3pts();
			transformer.setCheckDims(new String[] { "dimXp", "dimYp", "dimZp" });
			transformer.setReady(true);

			boolean testInit = true;
			if (testInit)
				testInit(transformer);

			boolean testRot = true;
			if (testRot)
				testRotation(transformer);
		} catch (Exception ae) {
			System.out.println(ae);
		}
	}

	/**
	 * Builds the axis-angle matrix for known cases and compares the results to 1e-9. A failure is
	 * only logged and never thrown.
	 */
	private static void testRotation(SrcDestRefTransformer3pts transformer) throws Exception {
		int numtest = 1;
		System.out.println("test " + numtest);

		DVector3D n = new DVector3D(0, 0, 1);
		DVector3D vtest = new DVector3D(1, 1, 1);
		double theta = Math.PI / 4;
		// rotation de 45° (1/8 de tour) autour de l'axe Z
		Matrix rot = transformer.getRotationMatrix(n.getNormalizedVector(), theta);

		transformer.applyMatrix(rot, vtest);
		DVector3D res1 = new DVector3D(Math.pow(2, 0.5), 0, 1);
		if (!res1.equals(vtest, 1e-9))
			Trace.logDetail("test " + numtest + " : echec");
		else
			System.out.println("test " + numtest + " done");

		// meme chose + pi
		numtest++;
		System.out.println("test " + numtest);
		// Adds PI, so the expected x value changes sign: (-sqrt(2), 0, 1).
		theta = theta + 2 * Math.PI / 2;
		rot = transformer.getRotationMatrix(n.getNormalizedVector(), theta);
		vtest = new DVector3D(1, 1, 1);
		transformer.applyMatrix(rot, vtest);
		res1 = new DVector3D(Math.pow(2, 0.5) * -1, 0, 1);
		if (!res1.equals(vtest, 1e-9))
			Trace.logDetail("test " + numtest + " : echec");
		else
			System.out.println("test " + numtest + " done");

		// autour de Y
		numtest++;
		System.out.println("test " + numtest);
		n = new DVector3D(0, 1, 0);
		vtest = new DVector3D(1, 1, 1);
		theta = Math.PI / 4;
		rot = transformer.getRotationMatrix(n.getNormalizedVector(), theta);
		transformer.applyMatrix(rot, vtest);
		res1 = new DVector3D(0, 1, Math.pow(2, 0.5));
		if (!res1.equals(vtest, 1e-9))
			Trace.logDetail("test " + numtest + " : echec");
		else
			System.out.println("test " + numtest + " done");

		// autour de X
		numtest++;
		System.out.println("test " + numtest);
		n = new DVector3D(1, 0, 0);
		vtest = new DVector3D(1, 1, 1);
		theta = Math.PI / 4;
		rot = transformer.getRotationMatrix(n.getNormalizedVector(), theta);
		transformer.applyMatrix(rot, vtest);
		res1 = new DVector3D(1, Math.pow(2, 0.5), 0);
		if (!res1.equals(vtest, 1e-9))
			Trace.logDetail("test " + numtest + " : echec");
		else
			System.out.println("test " + numtest + " done");

	}

	/**
	 * Each case sets all six points and calls init(). A, the first point, is always set before the
	 * others, because setting it resets the translation used by that case.
	 */
	private static void testInit(SrcDestRefTransformer3pts transformer) throws Exception {
		// les points M sont initialement identiques à leur position dest
		// la matrice est init 
		int numtest = 1;
		System.out.println("test " + numtest);
		transformer.init();
		System.out.println("test " + numtest + " done");

		// 1 0 0
		// 0 1 0
		// 0 0 1
		numtest++;
		System.out.println("test " + numtest);
		transformer.setSrcRefPointA(1, 0, 0);
		transformer.setSrcRefPointB(0, 1, 0);
		transformer.setSrcRefPointC(0, 0, 1);
		transformer.setDestRefPointA(1, 0, 0);
		transformer.setDestRefPointB(0, 1, 0);
		transformer.setDestRefPointC(0, 0, 1);
		transformer.init();
		System.out.println("test " + numtest + " done");

		// 0 0 0
		// 0 1 0
		// 0 0 1
		numtest++;
		System.out.println("test " + numtest);
		transformer.setSrcRefPointA(0, 0, 0);
		transformer.setSrcRefPointB(0, 1, 0);
		transformer.setSrcRefPointC(0, 0, 1);
		transformer.setDestRefPointA(0, 0, 0);
		transformer.setDestRefPointB(0, 1, 0);
		transformer.setDestRefPointC(0, 0, 1);
		transformer.init();
		System.out.println("test " + numtest + " done");

		// src
		// 0 0 0
		// 3 0 0
		// 0 10 0
		// dest
		// 0 0 0
		// 3 0 0
		// 0 9.238795 -3.826834
		// rot 22.5°
		numtest++;
		System.out.println("test " + numtest);
		transformer.setSrcRefPointA(0, 0, 0);
		transformer.setSrcRefPointB(3, 0, 0);
		transformer.setSrcRefPointC(0, 10, 0);
		transformer.setDestRefPointA(0, 0, 0);
		transformer.setDestRefPointB(3, 0, 0);
		transformer.setDestRefPointC(0, 9.238795, -3.826834);
		transformer.init();
		System.out.println("test " + numtest + " done");

		// 0 0 0
		// 10 0 0
		// 0 0 3
		// 0 0 0
		// 9.2387 -3.8268 0
		// 0 0 3
		numtest++;
		System.out.println("test " + numtest);
		transformer.setSrcRefPointA(0, 0, 0);
		transformer.setSrcRefPointB(10, 0, 0);
		transformer.setSrcRefPointC(0, 0, 3);
		transformer.setDestRefPointA(0, 0, 0);
		transformer.setDestRefPointB(9.2387, -3.8268, 0);
		transformer.setDestRefPointC(0, 0, 3);
		transformer.init();
		System.out.println("test " + numtest + " done");

		// src
		// 1 0 0
		// 0 1 0
		// 0 0 1
		// dest
		// 1 0 0
		// 1 0 1
		// 0 0 1
		numtest++;
		System.out.println("test " + numtest);
		transformer.setSrcRefPointA(1, 0, 0);
		transformer.setSrcRefPointB(0, 1, 0);
		transformer.setSrcRefPointC(0, 0, 1);
		transformer.setDestRefPointA(1, 0, 0);
		transformer.setDestRefPointB(1, 0, 1);
		transformer.setDestRefPointC(0, 0, 1);
		transformer.init();
		System.out.println("test " + numtest + " done");

		// src
		// 0 0 0
		// 0 1 0
		// 0 0 1
		// dest
		// 0 0 0
		// 0 -1 0
		// 0 0 -1
		numtest++;
		System.out.println("test " + numtest);
		transformer.setSrcRefPointA(0, 0, 0);
		transformer.setSrcRefPointB(0, 1, 0);
		transformer.setSrcRefPointC(0, 0, 1);
		transformer.setDestRefPointA(0, 0, 0);
		transformer.setDestRefPointB(0, -1, 0);
		transformer.setDestRefPointC(0, 0, -1);
		transformer.init();
		System.out.println("test " + numtest + " done");

		// 1 0 0
		// 0 1 0
		// 0 0 1
		// dest
		// 1 0 0
		// 0 -1 0
		// 0 0 -1
		numtest++;
		System.out.println("test " + numtest);
		transformer.setSrcRefPointA(1, 0, 0);
		transformer.setSrcRefPointB(0, 1, 0);
		transformer.setSrcRefPointC(0, 0, 1);
		transformer.setDestRefPointA(1, 0, 0);
		transformer.setDestRefPointB(0, -1, 0);
		transformer.setDestRefPointC(0, 0, -1);
		transformer.init();
		System.out.println("test " + numtest + " done");

		// 0 0 0
		// 0 1 0
		// 0 0 1
		// dest
		// 0 0 0
		// 0 0.92387 0.38238
		// 0 -0.38238 0.92387
		numtest++;
		System.out.println("test " + numtest);
		transformer.setSrcRefPointA(0, 0, 0);
		transformer.setSrcRefPointB(0, 1, 0);
		transformer.setSrcRefPointC(0, 0, 1);
		transformer.setDestRefPointA(0, 0, 0);
		transformer.setDestRefPointB(0, 0.92387, 0.38238);
		transformer.setDestRefPointC(0, -0.38238, 0.92387);
		transformer.init();
		System.out.println("test " + numtest + " done");

		// 1 0 0
		// 0 1 0
		// 0 0 1
		// dest
		// 1 0 0
		// 0 0.92387 0.38238
		// 0 -0.38238 0.92387
		numtest++;
		System.out.println("test " + numtest);
		transformer.setSrcRefPointA(1, 0, 0);
		transformer.setSrcRefPointB(0, 1, 0);
		transformer.setSrcRefPointC(0, 0, 1);
		transformer.setDestRefPointA(1, 0, 0);
		transformer.setDestRefPointB(0, 0.92387, 0.38238);
		transformer.setDestRefPointC(0, -0.38238, 0.92387);
		transformer.init();
		System.out.println("test " + numtest + " done");

		// 1 0 0
		// 0 1 0
		// 0 0 1
		// dest
		// -1 390 0
		// 0 389 0
		// 0 390 1
		numtest++;
		System.out.println("test " + numtest);
		transformer.setSrcRefPointA(1, 0, 0);
		transformer.setSrcRefPointB(0, 1, 0);
		transformer.setSrcRefPointC(0, 0, 1);
		transformer.setDestRefPointA(-1, 390, 0);
		transformer.setDestRefPointB(0, 389, 0);
		transformer.setDestRefPointC(0, 390, 1);
		transformer.init();
		System.out.println("test " + numtest + " done");

		// 1 0 0
		// 2368 0 0
		// 122 0 1366
		// dest
		// 837.01 781.44 96.15
		// 3203.81 788.94 106.02
		// 951.13 858.43 1453.3
		numtest++;
		System.out.println("test " + numtest);
		transformer.setSrcRefPointA(1, 0, 0);
		transformer.setSrcRefPointB(2368, 0, 0);
		transformer.setSrcRefPointC(122, 0, 1366);

		transformer.setDestRefPointA(837.01, 781.44, 96.15);
		transformer.setDestRefPointB(3203.81, 788.94, 106.02);
		transformer.setDestRefPointC(951.13, 858.43, 1453.3);

		transformer.init();
		System.out.println("test " + numtest + " done");

		// meme chose, src et dest inverses
		numtest++;
		System.out.println("test " + numtest);
		transformer.setDestRefPointA(1, 0, 0);
		transformer.setDestRefPointB(2368, 0, 0);
		transformer.setDestRefPointC(122, 0, 1366);
		transformer.setSrcRefPointA(837.01, 781.44, 96.15);
		transformer.setSrcRefPointB(3203.81, 788.94, 106.02);
		transformer.setSrcRefPointC(951.13, 858.43, 1453.3);
		transformer.init();
		System.out.println("test " + numtest + " done");

		// dest
		// 1 0 0
		// 2368 0 0
		// 122 0 1366
		// src
		// 837.01 781.44 96.15
		// 3166.55 1199.82 106.02
		// 936.03 877.08 1453.3
		numtest++;
		System.out.println("test " + numtest);
		transformer.setDestRefPointA(1, 0, 0);
		transformer.setDestRefPointB(2368, 0, 0);
		transformer.setDestRefPointC(122, 0, 1366);

		transformer.setSrcRefPointA(837.01, 781.44, 96.15);
		transformer.setSrcRefPointB(3166.55, 1199.82, 106.02);
		transformer.setSrcRefPointC(936.03, 877.08, 1453.3);

		transformer.init();
		System.out.println("test " + numtest + " done");

		numtest++;
		System.out.println("test " + numtest);
		transformer.setDestRefPointA(1, 0, 0);
		transformer.setDestRefPointB(2368, 0, 0);
		transformer.setDestRefPointC(122, 0, 1366);
		transformer.setSrcRefPointA(2368, 0, 0);
		transformer.setSrcRefPointB(1, 0, 0);
		transformer.setSrcRefPointC(2247, 0, 1366);

		transformer.init();
		System.out.println("test " + numtest + " done");

		// 1 0 0
		// 2368 0 0
		// 122 0 1366
		// dest
		// 837.01 781.44 96.15
		// 3204.01 781.44 96.15
		// 958.01 781.44 1462.15
		numtest++;
		System.out.println("test " + numtest);
		transformer.setSrcRefPointA(1, 0, 0);
		transformer.setSrcRefPointB(2368, 0, 0);
		transformer.setSrcRefPointC(122, 0, 1366);
		transformer.setDestRefPointA(837.01, 781.44,	96.15);
		transformer.setDestRefPointB(3204.01, 781.44,	96.15);
		transformer.setDestRefPointC(958.01, 781.44,	1462.15);

		transformer.init();
		System.out.println("test " + numtest + " done");

		numtest++;
		System.out.println("test " + numtest);
		transformer.setSrcRefPointA(1, 0,	0);
		transformer.setSrcRefPointB(2368, 0,	0);
		transformer.setSrcRefPointC(122, 0,	1366);
		transformer.setDestRefPointA(837.01, 781.44,	96.15);
		transformer.setDestRefPointB(-684.47, 2594.67,	96.15);
		transformer.setDestRefPointC(759.23, 874.13,	1462.15);

		transformer.init();
		System.out.println("test " + numtest + " done");

		numtest++;
		System.out.println("test " + numtest);
		transformer.setSrcRefPointA(0, 0,	0);
		transformer.setSrcRefPointB(2367, 0,	0);
		transformer.setSrcRefPointC(121, 0,	1366);
		transformer.setDestRefPointA(0, 0,	0);
		transformer.setDestRefPointB(-1521.48, 1813.23,	0.00);
		transformer.setDestRefPointC(-77.78, 92.69,	1366.00);

		transformer.init();
		System.out.println("test " + numtest + " done");

	}

	/**
	 * conversion d'angles d'euler en matrice de rotation
	 */
	private void EtoM(double[] e, double[][] M)
	{
		double sinpsi, cospsi, sinth, costh, sinphi, cosphi, a, b;

		sinpsi = Math.sin(e[2]);
		cospsi = Math.cos(e[2]);
		sinth = Math.sin(e[1]);
		costh = Math.cos(e[1]);
		sinphi = Math.sin(e[0]);
		cosphi = Math.cos(e[0]);
		a = costh * sinphi; // ordre 0,1,2 en x,y,z
		b = costh * cosphi;

		M[0][0] = cospsi * cosphi - a * sinpsi;
		M[0][1] = cospsi * sinphi + b * sinpsi;
		M[0][2] = sinpsi * sinth;
		M[1][0] = -sinpsi * cosphi - a * cospsi;
		M[1][1] = -sinpsi * sinphi + b * cospsi;
		M[1][2] = cospsi * sinth;
		M[2][0] = sinth * sinphi;
		M[2][1] = -sinth * cosphi;
		M[2][2] = costh;
	}

	/**
	 * conversion de matrice de rotation en angles d'euler
	 */
	private void MtoE(double[][] M, double[] e)
	{
		double psi, theta, phi, a, b;

		phi = zatan2(-M[2][1], M[2][0]);
		a = M[0][2];
		b = M[1][2];
		psi = zatan2(b, a);
		// a,b==0 ->impossible ; a==grand ->erreur avec sinpsi
		if (Math.abs(a) > Math.abs(b))
			a /= Math.sin(psi);
		else
			a = b / Math.cos(psi);
		theta = zatan2(M[2][2], a);

		e[0] = phi;
		e[1] = theta;
		e[2] = psi;
	}

	/**
	 * retourne l'angle de atan(y / x) ramene entre 0 et 2*PI
	 */
	private double zatan2(double x, double y)
	{
		double z, w;
		short code;

		// Bit 2 is set when x < 0 and bit 1 when y < 0. Together they select the offset added to
		// atan(y / x).
		code = 0;
		if (x < 0)
			code = 2;
		if (y < 0)
			code |= 1;
		if (x == 0) {
			if ((code & 1) != 0)
				return (4.71238898038469);
			return ((y == 0) ? 0 : 1.5707963267948966);
		}
		if (y == 0) {
			if ((code & 2) != 0)
				return (Math.PI);
			return (0);
		}
		switch (code) {
			case 0:
				w = 0.0;
				break;
			case 1:
				w = 6.283185307179586;
				break;
			case 2:
			case 3:
				w = Math.PI;
				break;
			default:
				throw new IllegalArgumentException();
		}
		z = Math.atan(y / x);
		return (w + z);
	}


}
