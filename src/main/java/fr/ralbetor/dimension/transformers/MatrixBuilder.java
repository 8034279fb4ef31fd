/*
 * Static helpers that build 4x4 homogeneous transform matrices (translation, rotations about X, Y
 * and Z, rotation plus translation) and 4x1 column matrices for points and vectors, and read a 4x1
 * result back as three coordinates. Points carry 1 in the fourth row and vectors carry 0, so the
 * translation column moves points but leaves vectors unchanged.
 */
package fr.ralbetor.dimension.transformers;

import Jama.Matrix;

public class MatrixBuilder {

  private MatrixBuilder() {}

  public static Matrix getTranslation3D(double vx, double vy, double vz) {
    Matrix matrice = Matrix.identity(4, 4);
    // Translation sits in the last column: (10,0,0) sends point (1,2,3,1) to (11,2,3,1).
    matrice.set(0, 3, vx);
    matrice.set(1, 3, vy);
    matrice.set(2, 3, vz);
    return matrice;
  }

  public static Matrix getPoint3DMatrix(double x, double y, double z) {
    double[][] ptvec = {
            {x},
            {y},
            {z},
            {1}};
    return new Matrix(ptvec);
  }

  /**
   * Only the first three entries are read; a shorter array throws ArrayIndexOutOfBoundsException.
   */
  public static Matrix getPoint3DMatrix(double[] point) {
    double[][] ptvec = {

            {point[0]},
            {point[1]},
            {point[2]},
            {1}};
    return new Matrix(ptvec);
  }

  public static Matrix getVecteur3DMatrix(double vx, double vy, double vz) {
    double[][] ptvec = {
            {vx},
            {vy},
            {vz},
            {0}};
    return new Matrix(ptvec);
  }

  public static Matrix getVecteur3DMatrix(double[] vect) {
    double[][] ptvec = {
            {vect[0]},
            {vect[1]},
            {vect[2]},
            {0}};
    return new Matrix(ptvec);
  }

  public static double[] getResultat3D(Matrix m) {
    // The fourth row is dropped without dividing by it.
    if (m.getColumnDimension() != 1 || m.getRowDimension() != 4) {
      throw new IllegalArgumentException("matrix is not a 3D vector (1*4)");
    }
    double[] vec3D = {
            m.get(0, 0),
            m.get(1, 0),
            m.get(2, 0)};
    return vec3D;
  }

  public static Matrix getTranslationRotation3D(Matrix mrot, double vx, double vy,
          double vz) {
    Matrix matrice = Matrix.identity(4, 4);
    double[][] rotval = mrot.getArray();

    // Copies the top-left 3x3 of mrot, so the product gives R*p + t: rotation first, then
    // translation.
    for (int l = 0; l < 3; l++)
      for (int c = 0; c < 3; c++)
        matrice.set(l, c, rotval[l][c]);
    matrice.set(0, 3, vx);
    matrice.set(1, 3, vy);
    matrice.set(2, 3, vz);
    return matrice;
  }

  public static Matrix getRotationX(double tetax) {
    Matrix matrice = Matrix.identity(4, 4);
    double cosTeta = Math.cos(tetax);
    double sinTeta = Math.sin(tetax);

    // Angle in radians: pi/2 sends (0,1,0) to (0,0,1).
    matrice.set(1, 1, cosTeta);
    matrice.set(1, 2, -sinTeta);
    matrice.set(2, 1, sinTeta);
    matrice.set(2, 2, cosTeta);
    return matrice;
  }

  public static Matrix getRotationY(double tetay) {
    Matrix matrice = Matrix.identity(4, 4);
    double cosTeta = Math.cos(tetay);
    double sinTeta = Math.sin(tetay);

    matrice.set(0, 0, cosTeta);
    // The sine signs here make pi/2 send (0,0,1) to (1,0,0).
    matrice.set(0, 2, sinTeta);
    matrice.set(2, 0, -sinTeta);
    matrice.set(2, 2, cosTeta);
    return matrice;
  }

  public static Matrix getRotationZ(double tetaz) {
    Matrix matrice = Matrix.identity(4, 4);
    double cosTeta = Math.cos(tetaz);
    double sinTeta = Math.sin(tetaz);

    // pi/2 sends (1,0,0) to (0,1,0).
    matrice.set(0, 0, cosTeta);
    matrice.set(0, 1, -sinTeta);
    matrice.set(1, 0, sinTeta);
    matrice.set(1, 1, cosTeta);
    return matrice;
  }

  public static Matrix getIdentity() {
    return Matrix.identity(4, 4);
  }

}
