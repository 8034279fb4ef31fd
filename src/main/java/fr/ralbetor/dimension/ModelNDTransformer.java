/*
 * Declares a change of reference frame that is applied forward or inverse to points, to models
 * sampled between min and max by step, and to array-stored models, the latter optionally over an
 * index range or several at once. The forward and inverse coefficient matrices are read through
 * their getters, and a TransformersProvider can be attached or read back.
 */
package fr.ralbetor.dimension;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.transformers.TransformersProvider;

/**
 * Transformation d'un repère à un autre appliquée aux points et aux modèles.
 */
public interface ModelNDTransformer {
    double[][] getTransformationCoeffs() throws AppliException;

    double[][] getTransformationCoeffsInv() throws AppliException;

    void init() throws AppliException;

    TransformersProvider getTransformateurProvider();

    void setTransformateurProvider(TransformersProvider transformateurProvider);

    /**
     * The min, max and step arrays go with src and dest as extra arguments, and the result is
     * returned as a ModelND.
     */
    ModelND transform(ModelND src, ModelND dest, double[] min, double[] max, double[] step);

    ModelND transformInverse(ModelND src, ModelND dest, double[] min, double[] max, double[] step);

    PointND transform(PointND pointSrc, PointND pointDest);

    PointND transform(PointND pointSrc);

    PointND transformInverse(PointND pointSrc, PointND pointDest);

    PointND transformInverse(PointND pointSrc);

    ModelArrayND transform(ModelArrayND modelSrc, ModelArrayND modelDest);

    ModelArrayND transform(ModelArrayND modelSrc, ModelArrayND modelDest, int[] min, int[] max);

    ModelArrayND transform(ModelArrayND modelSrc);

    ModelArrayND transform(ModelArrayND modelSrc, int[] min, int[] max);

    ModelArrayND transformInverse(ModelArrayND modelSrc, ModelArrayND modelDest);

    ModelArrayND transformInverse(ModelArrayND modelSrc, ModelArrayND modelDest, int[] min, int[] max);

    ModelArrayND transformInverse(ModelArrayND modelSrc);

    ModelArrayND transformInverse(ModelArrayND modelSrc, int[] min, int[] max);

    /**
     * Takes several array models at once and returns one array model.
     */
    ModelArrayND transform(ModelArrayND[] models);

    ModelArrayND transformInverse(ModelArrayND[] models);
}
