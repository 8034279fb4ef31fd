package fr.ralbetor.dimension.transformers;

import Jama.Matrix;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.ModelArrayND;

import java.util.ArrayList;

/**
 * Builds one transform matrix from a list of steps and applies it, or its inverse, to array
 * models.
 */
public class MatrixTransformer
	extends DefaultModelNDTransformer {
  protected transient Matrix transformMatrix = null, transformMatrixInv = null;

  /**
   * Composed left to right in insertion order, so the last added step acts first on a column
   * vector.
   */
  private ArrayList matriceListe = new ArrayList(); // lesmatrices de chaque opération

  public MatrixTransformer() {}

  public void addTranslation(double vx, double vy, double vz) {
    // Each added step clears the cached matrices so the next access recomposes them.
    reset();
    matriceListe.add(MatrixBuilder.getTranslation3D(vx, vy, vz));
  }

  public void addRotationX(double angle) {
    reset();
    matriceListe.add(MatrixBuilder.getRotationX(angle));
  }

  public void addRotationY(double angle) {
    reset();
    matriceListe.add(MatrixBuilder.getRotationY(angle));
  }

  public void addRotationZ(double angle) {
    reset();
    matriceListe.add(MatrixBuilder.getRotationZ(angle));
  }

  public void addTranslationRotation3D(Matrix mrot, double vx, double vy, double vz) {
    reset();
    matriceListe.add(MatrixBuilder.getTranslationRotation3D(mrot, vx, vy, vz));
  }

  public void clear() {
    matriceListe.clear();
    reset();
  }

  /**
   * init
   *
   * @throws AppliException
   */
  public void init() throws AppliException {
    transformMatrix = initComposition();
    // Matrix.inverse throws if the composition is singular; an empty list fails in
    // initComposition.
    transformMatrixInv = transformMatrix.inverse();
  }

  /**
   * init
   *
   * @param nbRow int nb de ligne de la matrice
   * @param nbCol int nbcolonnes de la matrice
   * @param coefs double[][] les coefs de la matrice (peut être null, au quel cas
   * tous les coefs de la matrice sont = 1)
   * @throws AppliException
   */
  public void init(int nbRow, int nbCol, double[][] coefs) throws AppliException {
    init(createMatrix(nbRow, nbCol, coefs));
  }

  public void init(Matrix m) throws AppliException {
    // An explicit matrix replaces the step list, so later add calls start a new composition.
    matriceListe.clear();
    transformMatrix = m;
    transformMatrixInv = transformMatrix.inverse();
  }

  public Matrix getTransformationMatrix() throws AppliException {
    if (transformMatrix == null) {
      init();
    }
    return transformMatrix;
  }

  /**
   * @return double[][]
   */
  public double[][] getTransformationCoeffs() throws AppliException {
    if (transformMatrix == null) {
      init();
    }
    return transformMatrix.getArray();
  }

  public Matrix getInverseTransformationMatrix() throws AppliException {
    if (transformMatrixInv == null) {
      init();
    }
    return transformMatrixInv;
  }

  /**
   * getTransformationCoeffsInv
   *
   * @return double[][]
   */
  public double[][] getTransformationCoeffsInv() throws AppliException {
    if (transformMatrixInv == null) {
      init();
    }
    return transformMatrixInv.getArray();
  }

  protected Matrix initComposition() {
    int maxNbMatrix = matriceListe.size();
    // Requires at least one added step; an empty list throws IndexOutOfBoundsException.
    Matrix res = (Matrix)matriceListe.get(0);
    for (int i = 1; i < maxNbMatrix; i++) {
      res = (res.times( (Matrix)matriceListe.get(i)));
    }
    return res;
  }

  protected void reset() {
    transformMatrix = null;
    transformMatrixInv = null;
  }

  /**
   * @param nbRow int nb de ligne de la matrice
   * @param nbCol int nbcolonnes de la matrice
   * @param coefs double[][] les coefs de la matrice (peut être null, au quel cas tous
   * les coefs de la matrice sont = 1)
   */
  private Matrix createMatrix(int nbRow, int nbCol, double[][] coefs) {
    // Without coefs every entry becomes 1; only the first row's length is checked against nbCol.
    Matrix matrice = new Matrix(nbRow, nbCol);

    if (coefs != null) {
      if (coefs.length != nbRow) {
        throw new IllegalArgumentException(
                "Incohérence entre les coef de la matrice et son nombre de lignes. ");
      }
      if (coefs[0].length != nbCol) {
        throw new IllegalArgumentException(
                "Incohérence entre les coef de la matrice et son nombre de colonnes. ");
      }
    }

    double val = 1;
    for (int i = 0; i < nbRow; i++)
      for (int j = 0; j < nbCol; j++) {
        if (coefs != null) {
          val = coefs[i][j];
        }
        matrice.set(i, j, val);
      }
    return matrice;
  }

  /**
   * @param modelSrc ModelArrayND
   * @param modelDest ModelArrayND
   * @return ModelArrayND
   */
  public ModelArrayND transform(ModelArrayND modelSrc, ModelArrayND modelDest) {
    return transform(false, modelSrc, modelDest);
  }

  private ModelArrayND transform(boolean inverse, ModelArrayND modelSrc,
                                ModelArrayND modelDest) {
    // Not initialised lazily: init or an accessor must have run before transforming.
    if (this.transformMatrix == null)
      throw new IllegalArgumentException("Matrice de transformation non initialisée");
    if (modelSrc.getDimensionsLength() != modelDest.getDimensionsLength())
      throw new IllegalArgumentException(
              "Les dimensions de la source sont différentes de ceux de destination");
    String paramsLimitationMessage = "limité pour l'instant à 2 paramètres maximum (u,v)";
    int nbParamSrc = modelSrc.getNbParams();
    if (nbParamSrc > 2) throw new UnsupportedOperationException(paramsLimitationMessage);
    int nbParamDest = modelDest.getNbParams();
    if (nbParamDest > 2) throw new UnsupportedOperationException(paramsLimitationMessage);

    Class componentType = modelSrc.getComponentType();
    // Only double components pass, as the arrays are cast to double[].
    if (!componentType.isAssignableFrom(double.class))
      throw new IllegalArgumentException("type" + componentType + " non prévu.");

    double[] params = new double[nbParamSrc];
    // NaN marks the u parameter as free, selecting a whole line along u.
    params[0] = Double.NaN;
    int minValV = 0, maxValV = 0;
    if (nbParamSrc > 1) {
      maxValV = (int) (modelSrc.getMaxValue(1, null));
      minValV = (int) (modelSrc.getMinValue(1, null));
    }

    int nbDims = modelSrc.getDimensionsLength();
    double[][] valuesSrc = new double[modelSrc.getDimensionsLength()][];
    double[][] valuesDest = new double[modelDest.getDimensionsLength()][];
    double[] tabSrc = null;
    double[] tabDest = null;
    if (params.length == 1) {
      for (int iDim = 0; iDim < nbDims; iDim++) { // on determine le tableau
        // des valeurs dans chaque dimension
        tabSrc = (double[]) modelSrc.getArrayValues(iDim, params);
        valuesSrc[iDim] = tabSrc;
        tabDest = (double[]) modelDest.getArrayValues(iDim, params);
        valuesDest[iDim] = tabDest;
      }
      updateDest(inverse, modelSrc, modelDest, valuesSrc, valuesDest, nbDims);
      return modelDest;
    }
    if (params.length == 2) {
      // boucle sur chaque ligne V
      for (int i = minValV; i <= maxValV; i++) {
        params[1] = i;
        for (int iDim = 0; iDim < nbDims; iDim++) { // on determine le tableau
          // des valeurs dans chaque dimension
          tabSrc = (double[]) modelSrc.getArrayValues(iDim, params);
          valuesSrc[iDim] = tabSrc;
          tabDest = (double[]) modelDest.getArrayValues(iDim, params);
          valuesDest[iDim] = tabDest;
        }
        updateDest(inverse, modelSrc, modelDest, valuesSrc, valuesDest, nbDims);
      }

      return modelDest;
    }
    throw new UnsupportedOperationException(paramsLimitationMessage);
  }

  /**
   * Par défaut on supose que les valeurs ne sont pas decentrées (selon l'axe u) ce qui
   * n'est pas le cas si : - il ne s'agit pas d'un double tableau (dim
   * supplémentaire...?) - il y a un décalage des colonnes pour chaque paramètre V
   * Méthode à surcharger si problèmes dans les deux cas précédant.
   *
   * @param modelSrc ModelArrayND
   * @param valuesSrc double[][]
   * @param valuesDest double[][]
   * @param nbDims int
   */
  protected void updateDest(boolean inverse, ModelArrayND modelSrc,
                            ModelArrayND modelDest, double[][] valuesSrc,
                            double[][] valuesDest, int nbDims) {
    // Without a source model the u range spans valuesSrc indices, 0 to valuesSrc.length - 1.
    int minValU, maxValU;
    if (modelSrc != null) {
      minValU = (int) (modelSrc.getMinValue(0, null));
      maxValU = (int) (modelSrc.getMaxValue(0, null));
    } else {
      minValU = 0;
      maxValU = valuesSrc.length - 1;
    }
    if (nbDims == 0) {
     nbDims = valuesSrc[0].length-1;
     }
     int len = transformMatrixInv.getColumnDimension();
    Matrix srcMatrix = new Matrix(len, 1);
    // Homogeneous 1 is placed just after the data dimensions so translation terms apply, e.g. len
    // 4 with 3 dimensions sets row 3.
    if (len > nbDims)
      srcMatrix.set(nbDims, 0, 1);
    Matrix destMatrix = null;
    for (int i = minValU; i <= maxValU; i++) {
      for (int iDim = 0; iDim < nbDims; iDim++) {
        // Each dimension's value at column i fills one row; dimensions past len would throw.
        srcMatrix.set(iDim, 0, valuesSrc[iDim][i]);
      }
      if (inverse) {
        destMatrix = transformMatrixInv.times(srcMatrix);
      } else {
        destMatrix = transformMatrix.times(srcMatrix);
      }
      double[][] destval = destMatrix.getArray();
      for (int iDim = 0; iDim < nbDims; iDim++) {
        valuesDest[iDim][i] = destval[iDim][0];
      }
    }
  }

  /**
   * @param modelSrc ModelArrayND
   * @param modelDest ModelArrayND
   * @return ModelArrayND
   */
  public ModelArrayND transformInverse(ModelArrayND modelSrc, ModelArrayND modelDest) {
    return transform(true, modelSrc, modelDest);
  }
}
