package fr.ralbetor.dimension.transformers;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.ModelND;
import fr.ralbetor.dimension.ModelNDTransformer;
import fr.ralbetor.dimension.PointND;

/**
 * Base transformer; the abstract-like methods throw so subclasses override only the operations
 * they support.
 */
public class DefaultModelNDTransformer
	implements ModelNDTransformer, Cloneable {

  /**
   * Provider kept for subclasses; this class only stores and returns it.
   */
  TransformersProvider transformateurProvider;

  public DefaultModelNDTransformer() {}

  /**
   * Throws UnsupportedOperationException until a subclass supplies its own coefficients.
   */
  public double[][] getTransformationCoeffs() throws AppliException {
    throw new UnsupportedOperationException("must be implemented by a subclass");
  }

  public double[][] getTransformationCoeffsInv() throws AppliException {
    throw new UnsupportedOperationException("must be implemented by a subclass");
  }

  public void init() throws AppliException {
    throw new UnsupportedOperationException("must be implemented by a subclass");
  }

  public TransformersProvider getTransformateurProvider() {
    return transformateurProvider;
  }

  public void setTransformateurProvider(TransformersProvider transformateurProvider) {
    this.transformateurProvider = transformateurProvider;
  }

  /**
   * @param src ModelND
   * @param dest ModelND
   * @param min double[]
   * @param max double[]
   * @param step double[]
   * @return ModelND
   */
  public ModelND transform(ModelND src, ModelND dest,
                           double[] min, double[] max, double[]step) {
    // Model transforms with explicit min, max and step are not available at this level and always
    // throw.
    throw new IllegalStateException("Not yet implemented");
  }

  /**
   * @param src ModelND
   * @param dest ModelND
   * @param min double[]
   * @param max double[]
   * @param step double[]
   * @return ModelND
   */
  public ModelND transformInverse(ModelND src, ModelND dest,
                                  double[] min, double[] max, double[] step) {
    throw new IllegalStateException("Not yet implemented");
  }

  /**
   * @param pointSrc PointND
   * @param pointDest PointND
   * @return PointND
   */
  public PointND transform(PointND pointSrc, PointND pointDest) {
    throw new IllegalStateException("Not yet implemented");
  }

  /**
   * @param pointSrc PointND
   * @return PointND
   */
  public PointND transform(PointND pointSrc) {
    // In-place form: the source point is also the destination, so it is overwritten with the
    // result.
    return transform(pointSrc, pointSrc);
  }

  /**
   * @param pointSrc PointND
   * @param pointDest PointND
   * @return PointND
   */
  public PointND transformInverse(PointND pointSrc, PointND pointDest) {
    throw new IllegalStateException("Not yet implemented");
  }

  /**
   * @param pointSrc PointND
   * @return PointND
   */
  public PointND transformInverse(PointND pointSrc) {
    return transformInverse(pointSrc, pointSrc);
  }

  /**
   * @param modelSrc ModelArrayND
   * @param modelDest ModelArrayND
   * @return ModelArrayND
   */
  public ModelArrayND transform(ModelArrayND modelSrc, ModelArrayND modelDest) {
    throw new IllegalStateException("Not yet implemented");
  }

  /**
   * @param modelSrc ModelArrayND
   * @param modelDest ModelArrayND
   * @param min int[]
   * @param max int[]
   * @return ModelArrayND
   */
  public ModelArrayND transform(ModelArrayND modelSrc, ModelArrayND modelDest,
                                int[] min, int[] max) {
    throw new IllegalStateException("Not yet implemented");
  }

  /**
   * @param modelSrc ModelArrayND
   * @return ModelArrayND
   */
  public ModelArrayND transform(ModelArrayND modelSrc) {
    // In-place form: passes the source as destination, so its values are replaced if a subclass
    // implements the two-argument form.
    return transform(modelSrc, modelSrc);
  }

  /**
   * @param modelSrc ModelArrayND
   * @param min int[]
   * @param max int[]
   * @return ModelArrayND
   */
  public ModelArrayND transform(ModelArrayND modelSrc, int[] min, int[] max) {
    throw new IllegalStateException("Not yet implemented");
  }

  /**
   * @param modelSrc ModelArrayND
   * @param modelDest ModelArrayND
   * @return ModelArrayND
   */
  public ModelArrayND transformInverse(ModelArrayND modelSrc, ModelArrayND modelDest) {
    throw new IllegalStateException("Not yet implemented");
  }

  /**
   * @param modelSrc ModelArrayND
   * @param modelDest ModelArrayND
   * @param min int[]
   * @param max int[]
   * @return ModelArrayND
   */
  public ModelArrayND transformInverse(ModelArrayND modelSrc, ModelArrayND modelDest,
                                       int[] min, int[] max) {
    throw new IllegalStateException("Not yet implemented");
  }

  /**
   * @param modelSrc ModelArrayND
   * @return ModelArrayND
   */
  public ModelArrayND transformInverse(ModelArrayND modelSrc) {
    // In-place inverse: the source model is also the destination.
    return this.transformInverse(modelSrc, modelSrc);
  }

  /**
   * @param modelSrc ModelArrayND
   * @param min int[]
   * @param max int[]
   * @return ModelArrayND
   */
  public ModelArrayND transformInverse(ModelArrayND modelSrc, int[] min, int[] max) {
    throw new IllegalStateException("Not yet implemented");
  }

  /**
   * @param models ModelArrayND[]
   * @return ModelArrayND
   */
  public ModelArrayND transform(ModelArrayND[] models) {
    // Multi-model transforms require a subclass and always throw here.
    throw new UnsupportedOperationException("must be implemented by a subclass");
  }

  /**
   * @param models ModelArrayND[]
   * @return ModelArrayND
   */
  public ModelArrayND transformInverse(ModelArrayND[] models) {
    throw new UnsupportedOperationException("must be implemented by a subclass");
  }
}
