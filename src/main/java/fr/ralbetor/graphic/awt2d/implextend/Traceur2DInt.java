package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.LinearStep;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.ModelND;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.awt2d.Traceur2D;
import fr.ralbetor.javax.swing.table.DStepTableModel;
import fr.ralbetor.javax.swing.table.DimensionedFastTableModel;

import java.awt.Graphics;

/**
 * Représente la courbe 2D d'une série de données de type Int.
 */
public class Traceur2DInt implements Traceur2D {
	/**
	 * Permet de ne pas réinstancier à chaque appel (voir drawPolyline)
	 */
	private int[] polyligneX, polyligneY;
	private final double[] ptPolyline = new double[2];
	private final double[] paramAllValues = { Double.NaN };
	private final double[] paramMinPolyline = new double[1];
	private final double[] pt1Trace = new double[2];

	private final double[] pt2Trace = new double[2];

	/**
	 * Trace une courbe à partir d'un TableModel de type DimensionedFastTableModel
	 * si le TableModel est de type Stepped on passe par traceSteppedTableModel
	 * 
	 * @param tm
	 *            TableModel
	 * @param g
	 *            DGraphics
	 * @param t
	 *            TransformerND
	 */
	@Override
	public void trace(DimensionedFastTableModel tm, DGraphics g,
			TransformerND t) {
		if (tm instanceof DStepTableModel) {
			traceSteppedTableModel(tm, g, t);
			return;
		}
		// -1 : toutes les lignes
		int[] x = (int[]) tm.getFastAccesObject(-1, 0);
		int[] y = (int[]) tm.getFastAccesObject(-1, 1);
		// Only y is checked for null; x must be present whenever y is.
		if (y == null)
			return;
		boolean dimOrdonnee = false;
		// Pour savoir si les dimensions sont inversée
		if (t.getDimensions(0).getName()
				.compareTo(tm.getDimensions(0).getName()) == 0)
			dimOrdonnee = true;
		trace(x, y, g, t, dimOrdonnee);
	}

	/**
	 * Trace une courbe à partir d'un TableModel de type DStepTableModel
	 * 
	 * @param tm
	 *            DStepTableModel
	 * @param g
	 *            DGraphics
	 * @param t
	 *            TransformerND
	 */
	public void traceSteppedTableModel(DimensionedFastTableModel tm, DGraphics g,
			TransformerND t) {
		DStepTableModel stm = (DStepTableModel) tm;
		// Only the first stepped column is used. The other column holds the values, so the code
		// assumes exactly two columns.
		int steppedCol = stm.getSteppedColumn()[0];
		double off = stm.getColOffset(steppedCol);
		double step = stm.getColStep(steppedCol);
		int[] val = (int[]) tm.getFastAccesObject(-1, 1 - steppedCol);
		if (val == null)
			return;
		boolean dimOrdonnee = false;
		// Pour savoir si les dimensions sont inversée
		if (t.getDimensions(0).getName()
				.compareTo(tm.getDimensions(0).getName()) == 0)
			dimOrdonnee = true;
		tracePolyline(val, off, step, steppedCol, g, t, dimOrdonnee);
	}

	@Override
	public void trace(ModelND model, DGraphics g, TransformerND t) {
		trace(model, g, t, false);
	}

	@Override
	public void trace(ModelND model, DGraphics g, TransformerND t,
			boolean closedPolyline) {
		// Model tracing is not supported here; the error is processed and nothing is drawn.
		new AppliException("appel non prévu").process();

	}

	/**
	 * Méthode de trace propre aux LinearModel multidimensionnel basée sur
	 * tracePolyline. Contrairement au cas bidimensionnel on peut passer par
	 * ModelArrayND
	 * 
	 * @param model
	 *            ModelArrayND
	 * @param g
	 *            DGraphics
	 * @param t
	 *            TransformerND
	 */
	public void traceSteppedModelPolyline(ModelArrayND model, DGraphics g,
			TransformerND t) {
		// Trouver la dimension et la colonne concernée
		// on suppose int
		int paramMin = (int) model.getMinValue(0, null);
		LinearStep ls = (LinearStep) model;
		int steppedDim = ls.getLinkedDim(0);// pas vraiment dim
		// A link of -1 on dimension 0 means the stepped dimension is looked up through dimension 1
		// instead.
		if (steppedDim == -1) steppedDim = ls.getLinkedDim(1);
		paramMinPolyline[0] = paramMin;
		// The offset is the step value taken at the model's minimum parameter.
		double off = ls.getValue(paramMinPolyline, steppedDim);
		double step = ls.getStep(steppedDim);
		int[] val = (int[]) model.getArrayValues(1 - steppedDim);
		if (val == null)
			return;
		boolean dimOrdonnee = false;
		// Pour savoir si les dimensions sont inversée
		if (t.getDimensions(0).equals(model.getDimensions(0)))
			dimOrdonnee = true;
		tracePolyline(val, off, step, steppedDim, g, t, dimOrdonnee);
	}

	/**
	 * Trace la courbe à partir de X et de Y.
	 * 
	 * @param x
	 *            int[]
	 * @param y
	 *            int[]
	 * @param g
	 *            DGraphics
	 * @param t
	 *            TransformerND
	 * @param dimOrdonnee
	 *            boolean : dimension X (0) et dimension Y (1)
	 */
	public void trace(int[] x, int[] y, DGraphics g, TransformerND t,
			boolean dimOrdonnee) {
		int nbPoints = x.length;
		// Fewer than two points draw nothing, since at least one segment is needed.
		if (nbPoints < 2)
			return;// Le trace en constant existe !
		DataDimension[] dims = t.getDimensions();

		if (dimOrdonnee) {
			pt1Trace[0] = x[0];
			pt1Trace[1] = y[0];
		} else {
			pt1Trace[1] = x[0];
			pt1Trace[0] = y[0];
		}
		t.transform(dims, pt1Trace);
		Graphics greel = g.getGraphics();
		for (int i = 1; i < nbPoints; i++) {
			// Cela ne marche pas en pré 3D
			// il faudrait que dimOrdonnee soit remplacé par une dim
			if (dimOrdonnee) {
				pt2Trace[0] = x[i];
				pt2Trace[1] = y[i];
			} else {
				pt2Trace[1] = x[i];
				pt2Trace[0] = y[i];
			}
			t.transform(dims, pt2Trace);
			greel.drawLine((int) pt1Trace[0], (int) pt1Trace[1], (int) pt2Trace[0],
					(int) pt2Trace[1]);

			// The transformed end point is reused as the next start, so each point is transformed
			// only once.
			pt1Trace[0] = pt2Trace[0];
			pt1Trace[1] = pt2Trace[1];
		}
	}

	/**
	 * tracePolyline
	 * 
	 * @param val
	 *            stocke les valeurs
	 * @param off
	 *            double
	 * @param step
	 *            double
	 * @param steppedDim
	 *            int
	 * @param g
	 *            DGraphics
	 * @param t
	 *            TransformerND
	 * @param dimOrdonnee
	 *            boolean
	 */
	protected void tracePolyline(int[] val, double off, double step,
			int steppedDim, DGraphics g, TransformerND t, boolean dimOrdonnee) {
		int nbPoints = val.length;
		if (nbPoints < 2)
			return;// Le trace en constant existe !
		DataDimension[] dims = t.getDimensions();

		// The buffers are reused across calls and reallocated only when the point count changes.
		if (polyligneX == null || polyligneX.length != val.length) {
			polyligneX = new int[val.length];
			polyligneY = new int[val.length];
		}

		// Remplissage du pt
		ptPolyline[0] = Double.NaN;
		ptPolyline[1] = Double.NaN;
		for (int i = 0; i < nbPoints; i++) {
			// Cela ne marche pas en pré 3D
			// il faudrait que dimOrdonnee soit remplacé par une dim
			if (dimOrdonnee) {
				// Point i of the stepped axis is off + i*step, e.g. off 10, step 0.5 and i 4 give
				// 12.
				ptPolyline[steppedDim] = off + i * step;
				ptPolyline[1 - steppedDim] = val[i];
			} else {
				ptPolyline[1 - steppedDim] = off + i * step;
				ptPolyline[steppedDim] = val[i];
			}
			t.transform(dims, ptPolyline);
			// Tableaux intermédiaires : on ne post transforme que les (x,y)
			polyligneX[i] = (int) ptPolyline[0];
			polyligneY[i] = (int) ptPolyline[1];
		}
		Graphics greel = g.getGraphics();
		greel.drawPolyline(polyligneX, polyligneY, nbPoints);
	}

	/**
	 * Trace d'un modèle LinearModel, via traceSteppedModelPolyline
	 * 
	 * @param model
	 *            LinearStep
	 * @param g
	 *            DGraphics
	 * @param t
	 *            Transformer
	 */
	@Override
	public void trace(LinearStep model, DGraphics g, TransformerND t) {
		traceSteppedModelPolyline((ModelArrayND) model, g, t);
	}

	/**
	 * Trace d'un modèle ArrayModel
	 * 
	 * @param arrayModel
	 * @param g
	 * @param t
	 */
	@Override
	public void trace(ModelArrayND arrayModel, DGraphics g, TransformerND t) {
		// A NaN parameter asks for all values of the dimension.
		int[] x = (int[]) arrayModel.getArrayValues(0, paramAllValues);
		int[] y = (int[]) arrayModel.getArrayValues(1, paramAllValues);
		if (y == null)
			return;
		boolean dimOrdonnee = false;
		// Pour savoir si les dimensions sont inversée
		if (t.getDimensions(0).equals(arrayModel.getDimensions(0)))
			dimOrdonnee = true;
		trace(x, y, g, t, dimOrdonnee);
	}

	public void setSpecialRepresentation(boolean isHorizontal) {
	}
}
