/*
 * Computes the box enclosing a bounded model. It starts from the given bounds, or the model's own
 * bounds when none are given. For a model that is both LinearStep and LinkedModelND, it also
 * widens each linked dimension by half a step on each side.
 */
package fr.ralbetor.dimension.support;

import fr.ralbetor.dimension.BoundedModelND;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.LinearStep;
import fr.ralbetor.dimension.LinkedModelND;
import fr.ralbetor.dimension.MutableIntervalND;
import fr.ralbetor.java.util.DresourceBundle;

import java.beans.PropertyVetoException;

/**
 * Classe contenant des méthodes de service pour l'implémentation des modèles à
 * dimension
 *
 */
public class DimensionSupportUtil {

	private static DresourceBundle res = DresourceBundle.getBundle(DimensionSupportUtil.class);

	/** Classe utilitaire non instanciable */
	private DimensionSupportUtil() {
	}

	/**
	 * Retourne la boite englobant le modèle.
	 */
	public static IntervalND getBoundingBox(BoundedModelND modelSource, IntervalND bounds)
			throws PropertyVetoException {
		MutableIntervalND boundingBox;
		if (modelSource == null)
			throw new IllegalArgumentException(res.getString("modelSourceNull"));

		// The new interval takes the model's dimensions, and the loop below reads that many
		// dimensions from bounds.
		boundingBox = DimensionFactory.getInstance()
				.createIntervalND(modelSource.getDimensions());

		if (bounds == null)
			bounds = (MutableIntervalND) modelSource.getBounds();

		// With no bounds from either source, the result is null.
		if (bounds == null)
			return null;

		double[] boundingBoxMaxs;
		double[] boundingBoxMins;

		int nbDimInterval = boundingBox.getDimensionsLength();

		boundingBoxMaxs = boundingBox.getMaxs();
		boundingBoxMins = boundingBox.getMins();

		for (int i = 0; i < nbDimInterval; i++) {
			boundingBoxMaxs[i] = bounds.getMaxs(i);
			boundingBoxMins[i] = bounds.getMins(i);
		}

		if (modelSource instanceof LinearStep && modelSource instanceof LinkedModelND) {
			int nbParams = modelSource.getNbParams();
			int iDim;
			double step;

			// Elargit la boite d'un demi-pas de chaque cote pour chaque dimension liee
			for (int iParam = 0; iParam < nbParams; iParam++) {
				iDim = ((LinkedModelND) modelSource).getLinkedDim(iParam);
				if (iDim != -1) {
					step = ((LinearStep) modelSource).getStep(iParam);
					// Example: bounds 0..10 with step 2 become -1..11.
					boundingBoxMins[iDim] -= step / 2;
					boundingBoxMaxs[iDim] += step / 2;
				}
			}
			boundingBox.setMins(boundingBoxMins);
			boundingBox.setMaxs(boundingBoxMaxs);

		} else
			return bounds;

		return boundingBox;
	}
}
