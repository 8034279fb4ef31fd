package fr.ralbetor.maths;

/**
 * Matrice homogène 4x4 des transformations de l'espace 3D (points en colonne, translation dans
 * la dernière colonne). scale, translate et rotationZ se composent après la transformation
 * courante ; setScale et setTranslation remplacent les facteurs d'échelle ou la translation.
 */
public class DMatrice3D
	extends DMatrice
{

/**
  * Matrice identité.
  */
public DMatrice3D()
{
	super(4, 4);
}

/**
  * Transforme le point p en place. Un point à 2 coordonnées est pris avec z = 0 ; le résultat
  * est divisé par la coordonnée homogène.
  */
public void transform(double[] p)
{
	// Only the first three coordinates are read and rewritten; further entries of p are left as
	// they are.
	int n = Math.min(p.length, 3);
	double[] v = new double[] {0.0, 0.0, 0.0, 1.0};
	for (int j = 0; j < n; j++)
		v[j] = p[j];
	// w is the homogeneous coordinate; with a bottom row of (0,0,0,1) it is 1, and a w of 0 gives
	// infinite or NaN coordinates.
	double w = 0.0;
	for (int j = 0; j < 4; j++)
		w += data[3][j] * v[j];
	for (int i = 0; i < n; i++)
	{
		double s = 0.0;
		for (int j = 0; j < 4; j++)
			s += data[i][j] * v[j];
		p[i] = s / w;
	}
}

/**
  * Applique l'échelle (sx, sy, sz) après la transformation courante.
  */
public void scale(double sx, double sy, double sz)
{
	double[] f = new double[] {sx, sy, sz};
	for (int i = 0; i < 3; i++)
		for (int j = 0; j < 4; j++)
			data[i][j] *= f[i];
}

/**
  * Remplace les facteurs d'échelle (la diagonale) par (sx, sy, sz).
  */
public void setScale(double sx, double sy, double sz)
{
	// Only the diagonal is replaced; terms left by a rotation are kept, so after rotationZ this is
	// not a pure scale.
	data[0][0] = sx;
	data[1][1] = sy;
	data[2][2] = sz;
}

/**
  * Remplace la translation par (tx, ty, tz).
  */
public void setTranslation(double tx, double ty, double tz)
{
	data[0][3] = tx;
	data[1][3] = ty;
	data[2][3] = tz;
}

/**
  * Applique la translation (tx, ty, tz) après la transformation courante.
  */
public void translate(double tx, double ty, double tz)
{
	double[] t = new double[] {tx, ty, tz};
	for (int i = 0; i < 3; i++)
		for (int j = 0; j < 4; j++)
			data[i][j] += t[i] * data[3][j];
}

/**
  * Applique la rotation d'angle a (radians) autour de l'axe Z après la transformation courante.
  */
public void rotationZ(double a)
{
	double c = Math.cos(a);
	double s = Math.sin(a);
	for (int j = 0; j < 4; j++)
	{
		// Both old values are read first because the new row 1 needs the old row 0.
		double x = data[0][j];
		double y = data[1][j];
		data[0][j] = c * x - s * y;
		data[1][j] = s * x + c * y;
	}
}

/**
  * @return la matrice inverse, elle-même une DMatrice3D, ou null si la matrice est singulière.
  */
public DMatrice inverse()
{
	// The parent returns a plain DMatrice; it is copied into a DMatrice3D so that callers can cast
	// the result.
	DMatrice m = super.inverse();
	if (m == null)
		return null;
	DMatrice3D inv = new DMatrice3D();
	inv.setMatrice(m);
	return inv;
}

}
