/*
 * Draws 2D curves onto a DGraphics surface from table models, array models, stepped models and
 * generic ModelND sources. Each data point is projected through a TransformerND into pixel
 * coordinates, and consecutive points are joined with lines. The public trace entry points extract
 * the x/y values and set dimOrdonnee, which is true when the transformer's first dimension equals
 * the model's; when false, x and y trade places in every point. They then hand off to the
 * per-point line path, the stepped polyline path, or the particular-values path, which runs when
 * setParticularValues has supplied an array. Scratch arrays and per-call state such as alarm,
 * graphicEchoDyn and mark belong to the instance and are overwritten on each call, while the
 * contrast, color, thickness and filled-graph settings are static and shared by every instance.
 */
package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.LinearStep;
import fr.ralbetor.dimension.Model2dMarkable;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.ModelGate;
import fr.ralbetor.dimension.ModelND;
import fr.ralbetor.dimension.implextend.DataDimensionImplEx;
import fr.ralbetor.dimension.support.ModelArray2DStepped;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.IGraphicEchoDyn;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.TransparenceWithIndice;
import fr.ralbetor.graphic.awt2d.Traceur2D;
import fr.ralbetor.graphic.support.StrokeFactory;
import fr.ralbetor.javax.swing.table.DStepTableModel;
import fr.ralbetor.javax.swing.table.DimensionedFastTableModel;
import fr.ralbetor.maths.Interpolateur;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.Arrays;

public class Traceur2DDouble implements Traceur2D{
	/**
	 * One-element parameter vector refilled for each sample in trace(ModelND, ..., closePolyline)
	 * before calling getValue.
	 */
	private final double[] param1D = new double[1];
	/**
	 * Passed as the parameter to getArrayValues when reading both axes in trace(ModelArrayND).
	 */
	private final double[] paramAllValues = new double[]{Double.NaN};

	// polyligne
	private int[] polyligneX;
	/**
	 * Pixel buffers for tracePolyline, reallocated only when the number of values differs from the
	 * previous call.
	 */
	private int[] polyligneY;
	private final double[] ptPolyline = new double[2];

    // objets réutilisés
	private final double[] alonePt = new double[2];
	/**
	 * Copy of the isolated point with one coordinate forced to 0, so a stem can be drawn from the
	 * point to that axis.
	 */
	private final double[] alonePtProjected = new double[2];
	private final double[] pt1 = new double[2];
	private final double[] pt2 = new double[2];
	private final double[] pt2Close = new double[2]; // utilisé pour dessiner les droites de fermeture
	/**
	 * Corners of the quadrilateral filled under one segment in the echo-dynamic filled graph.
	 */
	private final int[] xPoly = new int[4];
	private final int[] yPoly = new int[4];
	private final double[][] polyGone = null;
	/**
	 * Sample buffers for trace(ModelND, ..., closePolyline), sized by oldNbPointsTrace.
	 */
	private double[] xTrace = null;
	private double[] yTrace  =null;
	// reused arrays for the ModelND trace, reallocated only when the number of points changes
	private int oldNbPointsTrace = -1;
	// valeurs particulières
	private double[] particularValues;
	/**
	 * Chooses which array is tested against particularValues: 0 tests x and 1 tests y; any other
	 * value throws in the particular-values trace.
	 */
	private int dimIdDataToDraw;
	/**
	 * The alarm colouring and the echo-dynamic gate line are only drawn when this is 0.
	 */
	private int dataTypeDrawn;
	private Mark2D mark;

	// Alarme
	private double alarm;
	/**
	 * Alarm crossing point: its amplitude coordinate holds the transformed alarm level, and
	 * drawLineInterpolated fills in the other coordinate.
	 */
	private final double[] pti = new double[2];
	/**
	 * Two-point buffers handed to Interpolateur when splitting a segment at the alarm level.
	 */
	private final double[] tabX = new double[2];
	private final double[] tabY = new double[2];

	// echo Dynamique
	private boolean echoDynDistance = false;
    /**
     * Static, so switching the filled display affects every instance.
     */
    private static boolean filledGraph = false; //affichage en aire sous la courbe

    private boolean dacGate = false;
    private static Color alarmColor = Color.RED;

    // mode contraste
    private static boolean contrastMode = false;
    private static Color colorContraste = null;
    private static Color curveColor = null;
    private static int thickCurve = 1;
    private static int thickCont = 1;
    
    
	/**
	 * Set from the model on each trace(ModelArrayND) call; when non-null, a dotted gate line is
	 * drawn at the echo gate height.
	 */
	private transient IGraphicEchoDyn graphicEchoDyn = null;


	public Traceur2DDouble(){
		// rien
	}



	@Override
	public void trace(DimensionedFastTableModel tm, DGraphics painter, TransformerND transformer) {
		// Stepped table models have no explicit abscissa column, so they go through the
		// offset/step polyline path.
		if(tm instanceof DStepTableModel){
			traceSteppedTableModel(tm, painter, transformer);
			return;
		}

		double[] x;
		double[] y;
		// Column 0 holds x and column 1 holds y; a null x is not rejected here but stops the
		// drawing inside the delegated trace.
		x = (double[])tm.getFastAccesObject(-1, 0);
		y = (double[])tm.getFastAccesObject(-1, 1);
		if(y == null)
			return;
		boolean dimOrdonnee = false;
		if(transformer.getDimensions(0).equals(tm.getDimensions(0)))
			dimOrdonnee = true;
		trace(null, x, y, painter, transformer, dimOrdonnee);
	}


	public void traceSteppedTableModel(DimensionedFastTableModel tm, DGraphics g, TransformerND t){
		DStepTableModel stm = ((DStepTableModel)tm);
		// Only the first stepped column is used. Its values are generated from offset and step,
		// and the data comes from the other column, 1-steppedCol, so steppedCol must be 0 or 1.
		int steppedCol = stm.getSteppedColumn()[0];
		double off = stm.getColOffset(steppedCol);
		double step = stm.getColStep(steppedCol);

		double[] val = (double[])tm.getFastAccesObject(-1, 1-steppedCol);
		if(val == null)
			return;
		boolean dimOrdonnee = false;
		if(t.getDimensions(0).equals(tm.getDimensions(0)))
			dimOrdonnee = true;
		tracePolyline(val, off, step, steppedCol, g, t, dimOrdonnee);
	}


	@Override
	public void trace(LinearStep model, DGraphics painter, TransformerND transformer){
		// The model is cast to ModelArrayND, so the LinearStep passed in must implement both.
		traceSteppedModelPolyline((ModelArrayND)model, painter, transformer);
	}


	protected void setWindowsed(ModelArrayND arrayModel, DGraphics painter, TransformerND transformer) {
		// does nothing

	}


	@Override
	public void trace(ModelArrayND arrayModel, DGraphics painter, TransformerND transformer) {
        try {
            double[] x = (double[]) arrayModel.getArrayValues(0, paramAllValues);
            double[] y = (double[]) arrayModel.getArrayValues(1, paramAllValues);
            // Stays -1 unless the model is a ModelArray2DStepped, and the particular-values path
            // throws on a non-positive stepX.
            double stepX = -1;
            if (arrayModel instanceof ModelArray2DStepped) {
                stepX = ((ModelArray2DStepped) arrayModel).getStepX();
            }


            // Missing or mismatched axes are skipped silently rather than drawn partially.
            if (x == null || y == null) {
                return;
            } else if (x.length != y.length) {
                return;
            }

            boolean dimOrdonnee = false;
            if (transformer.getDimensions(0).equals(arrayModel.getDimensions(0)))
                dimOrdonnee = true;


            if (arrayModel instanceof ModelGate)
            {
                // The height is a percentage of the binary maximum; for example, 50% with a
                // maximum of 255 gives an alarm level of 127.5 in amplitude units.
                alarm = ((ModelGate) arrayModel).getGateHeightPercent();
                if (alarm != 0) {
                    alarm *= ((ModelGate) arrayModel).getBinaryAmplitudeMax() / 100.0;// hauteur de la porte en fonction du max binaire
                }
            }

            // Cleared first so an echo-dynamic model from an earlier call does not draw its gate
            // on this one.
            graphicEchoDyn = null;
            if (arrayModel instanceof IGraphicEchoDyn) {
                graphicEchoDyn = (IGraphicEchoDyn) arrayModel;
            }

            // A non-null particularValues array switches to the isolated-point renderer, which
            // also handles alarm, contrast and echo-dynamic modes.
            if (particularValues != null) {
                trace(x, y, painter, transformer, dimOrdonnee, particularValues, dimIdDataToDraw, stepX);
            } else {
                trace(arrayModel, x, y, painter, transformer, dimOrdonnee);
            }

            if (arrayModel instanceof Model2dMarkable && x != null) {
                // Created lazily and reused. A markable model must report exactly one mark, and
                // the mark is drawn only when its label is non-null.
                if (mark == null) {
                    mark = new Mark2D();
                }
                Model2dMarkable markable = (Model2dMarkable) arrayModel;
                int nbMarks = markable.getMarkNb();

                if (nbMarks != 1) {
                    throw new UnsupportedOperationException("only 1 mark supported at this time!");
                }

                mark.setSampleId(markable.getMarkSampleId(0));

                String label = markable.getMarkLabel(0);
                if (label != null) {
                    mark.setLabel(label);

                    mark.draw(painter, transformer, x, y, dimOrdonnee);
                }
            }
		} catch (AppliException e) {
			// The checked AppliException from the model or the drawing path is rethrown unchecked.
			throw new AppliRuntimeException(e);
		}
	}


	@Override
	public void trace(ModelND model, DGraphics painter, TransformerND transformer) {
		trace(model, painter, transformer, false);
	}


	@Override
	public void trace(ModelND model, DGraphics painter, TransformerND transformer, boolean closePolyline) {
		// The point count is the inclusive integer range of parameter 0; for example, min 0 and
		// max 99 give 100 samples, read at min, min+1, and so on.
		int nbPoints = (int)(model.getMaxValue(0, null) - model.getMinValue(0, null) + 1);
		if(nbPoints < 2)
			return;

		// The buffers are reused while the count is unchanged, so xTrace/yTrace keep the last
		// sampled curve between calls.
		if(nbPoints != oldNbPointsTrace){ // nb points changed, we have to redim arrays
			xTrace = new double[nbPoints];
			yTrace = new double[nbPoints];
			oldNbPointsTrace = nbPoints;
		}
		for(int i=0;i<nbPoints;i++){
			param1D[0] = model.getMinValue(0, null) + i;
			xTrace[i] = model.getValue(param1D, 0);
			yTrace[i] = model.getValue(param1D, 1);
		}

		Color[] colors = null;
		// A colouring model supplies one colour per point, and a length mismatch aborts the
		// drawing.
		if(model instanceof IAbstractCurveNDColoried){
			colors = ((IAbstractCurveNDColoried)model).getColors();
			if(colors != null && colors.length != nbPoints)
				throw new RuntimeException("bad color array");
		}

		boolean dimOrdonnee = false;
		if(transformer.getDimensions(0).equals(model.getDimensions(0)))
			dimOrdonnee = true;
		trace(model, xTrace, yTrace, painter, transformer, dimOrdonnee, closePolyline, colors);
	}


	public void traceSteppedModelPolyline(ModelArrayND model, DGraphics painter, TransformerND transformer){

		int paramMin = (int)model.getMinValue(0, null);
		LinearStep ls = (LinearStep)model;
		// Finds which dimension is stepped: dimension 0 is tried first, and dimension 1 is used
		// when 0 reports -1.
		int steppedDim = ls.getLinkedDim(0);
		if(steppedDim == -1)
			steppedDim = ls.getLinkedDim(1);

		// The offset is the stepped dimension's value at the first parameter index, so generated
		// coordinates line up with the model's own values.
		double off = ls.getValue(new double[]{paramMin}, steppedDim);
		double step = ls.getStep(steppedDim);

		// The values come from the non-stepped dimension, 1-steppedDim.
		double[] val = (double[])model.getArrayValues(1-steppedDim);
		if(val == null)
			return;

		boolean dimOrdonnee = false;
		if(transformer.getDimensions(0).equals(model.getDimensions(0)))
			dimOrdonnee = true;

		tracePolyline(val, off, step, steppedDim, painter, transformer, dimOrdonnee);
	}


	public void trace(ModelND model, double[] x, double[] y, DGraphics painter, TransformerND transformer, boolean dimOrdonnee){
		// Convenience overload: open polyline with no per-segment colours.
		trace(model, x, y, painter, transformer, dimOrdonnee, false, null);
	}



	/**
	 * Joins consecutive points with lines. A point whose rounded pixel equals the last drawn one
	 * is skipped, and pt1 only advances after a line is drawn, so runs of same-pixel points merge
	 * into the next visible segment. TransparenceWithIndice models are drawn backwards over a
	 * circular index range; other models are drawn from index 0 forward, optionally closed back to
	 * point 0.
	 */
	public void trace(ModelND model, double[] x, double[] y, DGraphics g, TransformerND transformer, boolean dimOrdonnee, 
						boolean closePolyline, Color[] colors){
		if(x== null || y==null){
			return;
		}

		int nbPoints = x.length;
		if(nbPoints < 2)
			return;

		// Integer division: thickCont 1 and thickCurve 2 give an offset of 1 pixel, used to shift
		// the contrast line diagonally under the curve.
		double offsetCont = ((thickCont+thickCurve)/2);

		DataDimension[] dims = transformer.getDimensions();

		// Reset so a stale pixel from an earlier call cannot match the first comparison.
		pt1[0] = Double.NaN; pt1[1] = Double.NaN;

		if(colors != null && colors.length != nbPoints)
			throw new RuntimeException("bad color array");

		Graphics gra = g.getGraphics();
		Stroke olsStroke = ((Graphics2D)gra).getStroke();
		Color oldColor = gra.getColor();


		// courbe tracée entre deux indices, en partant du dernier
		if(model!=null && model instanceof TransparenceWithIndice){
			boolean transparence = ((TransparenceWithIndice)model).isTransparence();
			int firstPoint = ((TransparenceWithIndice)model).getFirstIndiceToDraw();
			int lastPoint = ((TransparenceWithIndice)model).getLastIndiceToDraw();

			// nb de pts a tracer
			int nbPointsToTrace = 0;
			// Handles a range that wraps past the end of the arrays. For example, with 100 points,
			// first 90 and last 5, the count is 100 + (5-90) + 1 = 16, covering indices 90..99 and
			// 0..5.
			if(lastPoint>=firstPoint)
				nbPointsToTrace = lastPoint-firstPoint+1;
			else
				nbPointsToTrace = nbPoints + (lastPoint-firstPoint) +1;

			if(nbPointsToTrace <= 1)
				return; // Pas de ligne a tracer ...

			// Drawing starts at the last index and walks backward toward firstPoint.
			int indicePoint = lastPoint;
			if(dimOrdonnee){
				pt1[0] = x[indicePoint]; pt1[1] = y[indicePoint];
			}else{
				pt1[1] = x[indicePoint]; pt1[0] = y[indicePoint];
			}
			transformer.transform(dims, pt1);

			int diviseur = 10;
			int pas = nbPoints/diviseur;
			double transparenceF = 0;
			// Decrementing below 0 wraps to nbPoints-1. If that wrapped index is firstPoint, the
			// loop stops there.
			while (indicePoint!=firstPoint){
				indicePoint--;
				if(indicePoint<0){
					indicePoint = nbPoints-1;
					if(indicePoint==firstPoint)
						break;
				}
				if(dimOrdonnee){
					pt2[0] = x[indicePoint]; pt2[1] = y[indicePoint];
				}else{
					pt2[1] = x[indicePoint]; pt2[0] = y[indicePoint];
				}
				transformer.transform(dims, pt2);
				oldColor = gra.getColor();
				if(
					((int)pt1[0] != (int)pt2[0]) ||
					((int)pt1[1] != (int)pt2[1])
					){

					// Contrast mode draws a contrast-coloured line shifted by offsetCont, then the
					// curve in curveColor on top. Echo-dynamic and DAC gate modes keep the current
					// colour and stroke instead.
					if(contrastMode && !echoDynDistance && !dacGate){ // affichage contraste

						((Graphics2D)gra).setColor(colorContraste);

						if(thickCont != 0){
							((Graphics2D)gra).setStroke(StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, thickCont));
							gra.drawLine((int)pt1[0]+(int)offsetCont, (int)pt1[1]+(int)offsetCont, (int)pt2[0]+(int)offsetCont, (int)pt2[1]+(int)offsetCont);
						}
						gra.setColor(curveColor);
						((Graphics2D)gra).setStroke(StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, thickCurve));
						gra.drawLine((int)pt1[0], (int)pt1[1], (int)pt2[0], (int)pt2[1]);
					}else{
						gra.setColor(oldColor);
						((Graphics2D)gra).setStroke(olsStroke);
						gra.drawLine((int)pt1[0], (int)pt1[1], (int)pt2[0], (int)pt2[1]);

					}
					pt1[0] = pt2[0]; pt1[1] = pt2[1];
				}
				// pas is nbPoints/10, so with fewer than 10 points it is 0 and this test
				// short-circuits before the modulus, avoiding a division by zero.
				if(transparence && pas!=0 && (indicePoint-firstPoint)%pas==0)
					transparenceF+=0.1;
			}



		// courbe ND
		}else{

			if(dimOrdonnee){
				pt1[0] = x[0]; pt1[1] = y[0];
			}else{
				pt1[1] = x[0]; pt1[0] = y[0];
			}
			transformer.transform(dims, pt1);

			// Guarantees at least one line when every point rounds to the same pixel: the last
			// index is drawn even if it matches pt1.
			boolean drawOneLineAtLeast = false; // to draw maximum 1 point for all curve if all the points lies in the same pixel 

			for(int i=1;i<nbPoints;i++){
				if(dimOrdonnee){
					pt2[0] = x[i]; pt2[1] = y[i];
				}else{
					pt2[1] = x[i]; pt2[0] = y[i];
				}
				transformer.transform(dims, pt2);
				int pt2x = (int) pt2[0];
				int pt2y = (int) pt2[1];
				
				// draw a new line if pt1 and pt2 are different when rounded to int, or at the last point if nothing has been drawn yet
				oldColor = gra.getColor();
				if(((int)pt1[0] != pt2x) ||
						((int)pt1[1] != pt2y) ||
						(i==nbPoints-1 && !drawOneLineAtLeast)
						){
					if(contrastMode && !echoDynDistance && !dacGate){ // affichage contraste

						((Graphics2D)gra).setColor(colorContraste);

						if(thickCont != 0){
							((Graphics2D)gra).setStroke(StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, thickCont));
							gra.drawLine((int)pt1[0]+(int)offsetCont, (int)pt1[1]+(int)offsetCont, pt2x
									+(int)offsetCont, pt2y+(int)offsetCont);
						}
						gra.setColor(curveColor);
						((Graphics2D)gra).setStroke(StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, thickCurve));
						gra.drawLine((int)pt1[0], (int)pt1[1], pt2x, pt2y);
						
					}else{
						// colors[i-1] colours the segment that starts at point i-1. A fully
						// transparent colour skips the line, but pt1 still advances.
						Color color = null;
						if(colors != null){
							color = colors[i-1];
						}else{
							color = oldColor;
						}
						if(color.getAlpha() > 0){
							gra.setColor(color);
							((Graphics2D)gra).setStroke(olsStroke);

							gra.drawLine((int)pt1[0], (int)pt1[1], pt2x, pt2y);

							// Restores the colour so the next segment, and the caller, see the
							// original colour.
							if(color != oldColor)
								gra.setColor(oldColor);

						}
					}
					// Stores the rounded pixel, so later comparisons are exact integer matches.
					pt1[0] = pt2x; pt1[1] = pt2y;
					drawOneLineAtLeast = true;
					
				}
			}
			// Closing segment from the last drawn pixel back to point 0, drawn with whatever
			// colour and stroke are current.
			if(closePolyline){
				int i=0;
				if(dimOrdonnee){
					pt2[0] = x[i]; pt2[1] = y[i];
				}else{
					pt2[1] = x[i]; pt2[0] = y[i];
				}
				transformer.transform(dims, pt2);

				// draw the closing line if pt1 and pt2 are different when rounded to int
				if(((int)pt1[0] != (int)pt2[0]) ||
						((int)pt1[1] != (int)pt2[1]) ||
						(i==nbPoints-1 && !drawOneLineAtLeast)
						){
					gra.drawLine((int)pt1[0], (int)pt1[1], (int)pt2[0], (int)pt2[1]);
					pt1[0] = pt2[0]; pt1[1] = pt2[1];
					drawOneLineAtLeast = true;
				}
			}
		}
		
		
	}


	// Traceur de courbe avec valeurs particulières
	// x[] abscisse ou X 
	// y[] ordonnee ou valeur en Z 
	// les valeurs particulières sont tracées comme des points isolés, le reste en segments
	private void trace(double[] x, double[] y, DGraphics g, TransformerND transformer, boolean dimOrdonnee, double[] particularValues, int dimId, double stepX) throws AppliException {
		// Sets each sample's colour and style before drawing. A gap wider than 2*stepX breaks the
		// line. A sample in particularValues is drawn as a small cross with a stem to a cross at
		// its projection on an axis. When set, the alarm level colours the part of each segment
		// above it, and echo-dynamic mode can fill the area under the curve and draw a dotted gate
		// line.
		if(x==null || y==null){
			return;
		}
		if(x.length != y.length){
			throw  new IllegalStateException("x[] and y[] arrays should have the same length!");
		}
		int nbPoints = x.length;
		if(nbPoints < 2)
			return;

		double offsetCont = ((thickCont+thickCurve)/2);

		// The !(stepX > 0) form also rejects NaN; stepX is -1 when the model is not a
		// ModelArray2DStepped.
		if(!(stepX>0))
			throw new IllegalArgumentException("stepX should be > 0 !"); // sera égal à -1 s'il n'y a pas de modèle ModelArray2DStepped

		// For example, stepX 0.5 gives delta 1.0. Neighbours more than 1.0 apart on the array not
		// tested for particular values are not joined.
		double delta = 2* stepX;

		DataDimension[] dims = transformer.getDimensions();

		// initialisation first point
		if(dimOrdonnee){
			pt1[0] = x[0]; pt1[1] = y[0];
		}else{
			pt1[1] = x[0]; pt1[0] = y[0];
		}

		double y1 = 0;
		double y2 = 0;
		int alarmDimId = -1;
		// The amplitude axis is found by its dimension name. y1 keeps the first point's raw
		// amplitude, while only pti is moved into pixel space for the crossing split.
		if(alarm!=0 && dataTypeDrawn==0){
			alarmDimId = DataDimensionImplEx.getIndexDimByName(dims, "amplitude");
			if(alarmDimId != -1){
				y1 = pt1[alarmDimId];
				pti[alarmDimId] = alarm;
				transformer.transform(dims, pti);
			}
		}
		// gateDAC
		double[] ptGraphicGateEchoDyn1 = new double[2];
		double[] ptGraphicGateEchoDyn2 = new double[2];
		
		if(graphicEchoDyn!=null && dataTypeDrawn==0){
			int dim = DataDimensionImplEx.getIndexDimByName(dims, "amplitude");
			if(dimOrdonnee){
				ptGraphicGateEchoDyn1[0] = x[0]; ptGraphicGateEchoDyn1[1] = y[0];
				ptGraphicGateEchoDyn2[0] = x[x.length-1]; ptGraphicGateEchoDyn2[1] = y[y.length-1];
			}else{
				ptGraphicGateEchoDyn1[1] = x[0]; ptGraphicGateEchoDyn1[0] = y[0];
				ptGraphicGateEchoDyn2[1] = x[x.length-1]; ptGraphicGateEchoDyn2[0] = y[y.length-1];
			}
			ptGraphicGateEchoDyn1[dim] = (graphicEchoDyn.getEchoGateHeightPercent()*graphicEchoDyn.getEchoAmplitudeMax())/100.0;
			ptGraphicGateEchoDyn2[dim] = (graphicEchoDyn.getEchoGateHeightPercent()*graphicEchoDyn.getEchoAmplitudeMax())/100.0;
			
			transformer.transform(dims, ptGraphicGateEchoDyn1); transformer.transform(dims, ptGraphicGateEchoDyn2); 
			
		}

		boolean alarmInterpolation = false; // pour déclencher l'interpolation de droite par rapport aux seuils d'alarmes
		
		transformer.transform(dims, pt1);

		Graphics greel = g.getGraphics();
		Color oldColor = greel.getColor();
		Stroke olsStroke = ((Graphics2D)greel).getStroke();
		Color leftColor = null;
		Color rightColor = null;
		
		try {		
			boolean isPreviousPV = false;
		boolean isCurrentPV = false;
		boolean isNextPV = false;
		// Only dimId 1 checks point 0 before the loop. With dimId 0, isCurrentPV starts false and
		// point 0's status is never tested.
		if(dimId == 0){
			// rien
		}else if(dimId == 1){
			if(Arrays.binarySearch(particularValues,y[0])>-1)
				isCurrentPV = true;
		}else{
			throw new IllegalStateException("unexpected dimId (should be 0 or 1) : "+dimId);
		}
		
		
		boolean seuil = false;
		boolean drawSegment = false;
		boolean drawAlonePt = false;
		boolean alonePtIsFirst = false;
		for(int i=1;i<nbPoints;i++){

			if(dimOrdonnee){
				pt2[0] = x[i]; pt2[1] = y[i];
			}else{
				pt2[1] = x[i]; pt2[0] = y[i];
			}

			seuil = false;
			// Compares the previous raw amplitude y1 with the current y2. A rising segment that
			// starts above the alarm, or a falling one that ends above it, gets the alarm colour
			// throughout. A segment crossing the alarm is split; for example, with alarm 80, y1 60
			// and y2 100, the left part keeps the normal colour and the right part turns
			// alarm-coloured.
			if(alarmDimId!=-1){ // alerte graphe

				y2 = pt2[alarmDimId]; // amplitude
				boolean applyAlarmColor = false;

				alarmInterpolation = false;
				if(y1 < y2) {// monter de la courbe                
					if (y1 > alarm) {
						applyAlarmColor = true;   // on mesure la valeur plus haute que l'alarm
						seuil = true;
					}else if (y1 < alarm && alarm<y2){
						applyAlarmColor = true;
						seuil = true;
						alarmInterpolation = true;
						leftColor = oldColor;
						rightColor = alarmColor;
					}
				}else if(y1>y2){        // descendre de la courbe
					if (y2 > alarm) {
						applyAlarmColor = true;
						seuil = true;
					}else if (y2 < alarm && alarm<y1){
						applyAlarmColor = true;
						seuil = true;
						alarmInterpolation = true;
						leftColor = alarmColor;
						rightColor = oldColor;
					}
				}else{  // la courbe ne change pas d'amplitude
					if(y1>alarm)
						applyAlarmColor = true;
					seuil = true;
				}

				// Without a split, the whole segment takes one colour, set only when it differs
				// from the current one.
				if(!alarmInterpolation){ // on trace en couleur alarm ou en couleur classique
					Color color = oldColor;
					if(applyAlarmColor){
						color = alarmColor;
					}
					if(greel.getColor()!=color){
						greel.setColor(color);
					}
				}
			}

			drawSegment = false;
			drawAlonePt = false;
			alonePtIsFirst = false;

			// Classification: a particular value is drawn as an isolated point only at i==1, where
			// point 0 is the one drawn. A normal point whose predecessor is not particular and
			// lies within delta joins it with a segment. Otherwise it is drawn alone when the next
			// point is particular or too far away, and it is always drawn alone near the end.
			if(dimId == 0){

				isPreviousPV = isCurrentPV;
				if(Arrays.binarySearch(particularValues,x[i])>-1){
					isCurrentPV = true;
				}else{
					isCurrentPV = false;
				}

				// For the last two indices, isNextPV keeps its previous value instead of reading
				// past the end of the array.
				if(i<nbPoints-2){//evite dernier point
					if(Arrays.binarySearch(particularValues,x[i+1])>-1){
						isNextPV = true;
					}else{
						isNextPV = false;
					}
				}


				// variables used to determine if we draw the current point or not :


				if(isCurrentPV){
					if(i == 1){ // draw first point
						// on veut tracer une "arête" entre X[i-1] et X[i] uniquement si !isPreviousPV
						if(!isPreviousPV){
							drawAlonePt = true;
							alonePtIsFirst = true;
						}

					}

				}else if(!isPreviousPV && !(Math.abs(y[i]-y[i-1]) > delta)){
					drawSegment = true;
				}else if(i < nbPoints-2){//evite dernier point
					if(isNextPV || (Math.abs(y[i]-y[i+1]) > delta)){
						drawAlonePt = true;
					}
				}else{
					drawAlonePt = true; // on veut dessiner tous les derniers points même si ca casse l'aggregation
				}


			}else if(dimId == 1){



				isPreviousPV = isCurrentPV;
				if(Arrays.binarySearch(particularValues,y[i])>-1){
					isCurrentPV = true;
				}else{
					isCurrentPV = false;
				}


				if(i<nbPoints-2){//evite dernier point
					if(Arrays.binarySearch(particularValues,y[i+1])>-1){
						isNextPV = true;
					}else{
						isNextPV = false;
					}
				}


				// Same rules as dimId 0, but particular values are tested on y and gaps are
				// measured on x.
				if(isCurrentPV){ // je le trace par un point seul
					if(i == 1){ // draw first point
						// on veut tracer une "arête" entre X[i-1] et X[i] uniquement si !isPreviousPV
						if(!isPreviousPV){
							drawAlonePt = true;
							alonePtIsFirst = true;
						}

					}

				}else if(!isPreviousPV && !(Math.abs(x[i]-x[i-1]) > delta)){ // draw the entire sample
					drawSegment = true;
				}else if(i < nbPoints-2){//evite dernier
					if(isNextPV || (Math.abs(x[i]-x[i+1]) > delta)){
						drawAlonePt = true;

					}
				}else{
					drawAlonePt = true; // on veut dessiner tous les derniers points même si ca casse l'aggregation
				}

			}else{
				throw new IllegalStateException("unexpected dimId (should be 0 or 1) : "+dimId);
			}


			// tracé (ou pas) du segment ou du point seul
			transformer.transform(dims, pt2);
			if(!drawSegment){
				if(drawAlonePt){
					// When the flag is set, point i-1, which is point 0, is drawn instead of point
					// i.
					int alonePtId = alonePtIsFirst?i-1:i;
					if(dimOrdonnee){
						alonePt[0] = x[alonePtId]; alonePt[1] = y[alonePtId];
					}else{
						alonePt[1] = x[alonePtId]; alonePt[0] = y[alonePtId];
					}

					// The projection zeroes the axis that holds the particular values: x for dimId
					// 0 and y for dimId 1. Which array slot that is depends on dimOrdonnee.
					alonePtProjected[0] = alonePt[0]; alonePtProjected[1] = alonePt[1];
					if(dimId == 0){
						if(dimOrdonnee){
							alonePtProjected[0] = 0;
						}else{
							alonePtProjected[1] = 0;
						}
					}else{ // dimId == 1
						if(dimOrdonnee){
							alonePtProjected[1] = 0;
						}else{
							alonePtProjected[0] = 0;
						}
					}
					transformer.transform(dims, alonePt);
					transformer.transform(dims, alonePtProjected);

					// Two 3-pixel crosses mark the point and its projection, then a line joins
					// them.
					greel.drawLine((int)alonePt[0]-1, (int)alonePt[1], (int)alonePt[0]+1, (int)alonePt[1]);
					greel.drawLine((int)alonePt[0], (int)alonePt[1]-1, (int)alonePt[0], (int)alonePt[1]+1);
					greel.drawLine((int)alonePtProjected[0]-1, (int)alonePtProjected[1], (int)alonePtProjected[0]+1, (int)alonePtProjected[1]);
					greel.drawLine((int)alonePtProjected[0], (int)alonePtProjected[1]-1, (int)alonePtProjected[0], (int)alonePtProjected[1]+1);

					greel.drawLine((int)alonePt[0], (int)alonePt[1], (int)alonePtProjected[0], (int)alonePtProjected[1]);

				}

			}else{
				
					// Splits the segment at the alarm pixel, then overlays the shifted contrast
					// line when contrast is on.
					if(alarmInterpolation){
						drawLineInterpolated(greel, alarmDimId, pt1, pti, pt2 ,leftColor, rightColor); // tracé sur couleur d'alerte
						if(contrastMode && thickCont!=0){
							((Graphics2D)greel).setColor(colorContraste);
							((Graphics2D)greel).setStroke(StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, thickCont));
							greel.drawLine((int)pt1[0]+(int)offsetCont, (int)pt1[1]+(int)offsetCont, (int)pt2[0]+(int)offsetCont, (int)pt2[1]+(int)offsetCont);
							greel.setColor(oldColor);
						}
					}else{
						//-----------------------------------------------------------------------------
						//                     draw the segment with the acq or contraste color
						//-----------------------------------------------------------------------------
						if(contrastMode && !echoDynDistance && !dacGate){ // affichage contraste

							if(thickCont!=0){
								((Graphics2D)greel).setColor(colorContraste);
								((Graphics2D)greel).setStroke(StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, thickCont));
								greel.drawLine((int)pt1[0]+(int)offsetCont, (int)pt1[1]+(int)offsetCont, (int)pt2[0]+(int)offsetCont, (int)pt2[1]+(int)offsetCont);
								greel.setColor(oldColor);
							}
							// In contrast mode the curve takes alarmColor whenever seuil is set,
							// whatever the colour chosen above.
							if(seuil){
								greel.setColor(alarmColor);
							}else{
								greel.setColor(curveColor);
							}
							((Graphics2D)greel).setStroke(StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, thickCurve));
							greel.drawLine((int)pt1[0], (int)pt1[1], (int)pt2[0], (int)pt2[1]);
							greel.setColor(oldColor);

						}else{

							((Graphics2D)greel).setStroke(olsStroke);
							if(echoDynDistance){
								
                                // Fills a translucent quad (alpha 100) under the segment from
                                // point i to point i+1 and down to their projections on the axis.
                                // The last point has no successor, so nothing is filled for it.
                                if(filledGraph){
					    			Color colorTrans = new Color(oldColor.getRed(), oldColor.getGreen(), oldColor.getBlue(), 100);
                                	greel.setColor(colorTrans);
                                	
                                	if(i<nbPoints-1 ){
                                		
                                		if(dimOrdonnee){
                                			// The next point is transformed first, because the
                                			// quad is drawn from point i forward.
                                			pt2Close[0] = x[i+1]; pt2Close[1] = y[i+1]; // on trace par dessous, il faut connaitre le point suivant
                                			
                                			transformer.transform(dims, pt2Close);
                                			xPoly[1] = (int)pt2Close[0];
                                			yPoly[1] = (int)pt2Close[1];
                                			
                                			if(dimId==0){
                                				pt2Close[0]=0; pt2Close[1]=y[i+1];// projection du point suivant
                                			}else{
                                				pt2Close[0]=x[i+1]; pt2Close[1]=0;// projection du point suivant
                                			}
                                			transformer.transform(dims, pt2Close);
                                			xPoly[2] = (int)pt2Close[0];
                                			yPoly[2] = (int)pt2Close[1];
                                			
                                			if(dimId==0){
                                				pt2Close[0]=0; pt2Close[1]=y[i];// projection du point courant
                                			}else{
                                				pt2Close[0]=x[i]; pt2Close[1]=0;// projection du point courant
                                			}
                                			transformer.transform(dims, pt2Close);
                                			xPoly[3] = (int)pt2Close[0];
                                			yPoly[3] = (int)pt2Close[1];
                                			
                                		}else{
                                			pt2Close[1] = x[i+1]; pt2Close[0] = y[i+1]; // on trace par dessous, il faut connaitre le point suivant
                                			
                                			transformer.transform(dims, pt2Close);
                                			xPoly[1] = (int)pt2Close[0];
                                			yPoly[1] = (int)pt2Close[1];
                                			
                                			if(dimId==0){
                                				pt2Close[1]=0; pt2Close[0]=y[i+1];// projection du point suivant
                                			}else{
                                				pt2Close[1]=x[i+1]; pt2Close[0]=0;// projection du point suivant
                                			}
                                			transformer.transform(dims, pt2Close);
                                			xPoly[2] = (int)pt2Close[0];
                                			yPoly[2] = (int)pt2Close[1];
                                			
                                			if(dimId==0){
                                				pt2Close[1]=0; pt2Close[0]=y[i];// projection du point courant
                                			}else{
                                				pt2Close[1]=x[i]; pt2Close[0]=0;// projection du point courant
                                			}
                                			transformer.transform(dims, pt2Close);
                                			xPoly[3] = (int)pt2Close[0];
                                			yPoly[3] = (int)pt2Close[1];
											
                                		}
                                		// Corner 0 is the current point, already in pixels in pt2.
                                		xPoly[0] = (int)pt2[0];
                                		yPoly[0] = (int)pt2[1];
                                		
                                		greel.fillPolygon(xPoly, yPoly, 4);
                                	}
                                }
                                else {
		            				// Without filling, contrast mode draws the thick contrast line
		            				// and then the curve in the base colour, and the plain draw
		            				// below repeats the curve with the current stroke.
		            				if(contrastMode){
		            					if(thickCont!=0){
			            					((Graphics2D)greel).setColor(colorContraste);
			            					((Graphics2D)greel).setStroke(StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, thickCont));
			            					
			            					greel.drawLine((int)pt1[0], (int)pt1[1], ((int)pt2[0]+(int)offsetCont), ((int)pt2[1]+(int)offsetCont));
			            					
		            					}
		            					
		            					greel.setColor(oldColor);
				            			((Graphics2D)greel).setStroke(StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, thickCurve));
				            			
				            			greel.drawLine((int)pt1[0], (int)pt1[1], (int)pt2[0], (int)pt2[1]);
		            				}
									
                                	greel.drawLine((int)pt1[0], (int)pt1[1], (int)pt2[0], (int)pt2[1]);
                                	
                                }
							}else{
								greel.drawLine((int)pt1[0], (int)pt1[1], (int)pt2[0], (int)pt2[1]);
							}
						}

					}

				
			}




			// Unlike the general trace, pt1 advances at every index, so the next classification
			// always starts from point i.
			pt1[0] = pt2[0]; pt1[1] = pt2[1];
			y1 = y2;
		}// for i
			
		
		// ligne de représentation d'une gate 
		if(graphicEchoDyn!=null && dataTypeDrawn==0){
			((Graphics2D)greel).setColor(Color.red);
			((Graphics2D)greel).setStroke(StrokeFactory.createStroke(StrokeFactory.TRAIT_POINTILLE, thickCont));
			greel.drawLine((int)ptGraphicGateEchoDyn1[0], (int)ptGraphicGateEchoDyn1[1], (int)ptGraphicGateEchoDyn2[0], (int)ptGraphicGateEchoDyn2[1]);
		}
		}finally{
			// The finally block restores only the colour; strokes set inside remain on the
			// Graphics.
			if(greel.getColor()!=oldColor){
				greel.setColor(oldColor);
			}
		}
	}
	

	/**
	 * Permet un traçage en simple polyligne 
	 * @param val données de la courbe
	 * @param off coordonnée de départ de la dimension pas à pas
	 * @param step ecart entre chaque élément sur la dimension pas à pas
	 * @param steppedDim indice de la dimension pas à pas
	 */
	protected void tracePolyline(double[] val, double off, double step, int steppedDim, 
						DGraphics g, TransformerND transformer, boolean dimOrdonnee){
		// Builds every pixel first and issues a single drawPolyline, without merging same-pixel
		// points. For example, off 0, step 2 and steppedDim 0 give points (0,v0), (2,v1), (4,v2).
		int nbPoints = val.length;
		if(nbPoints < 2)
			return;


		DataDimension[] dims = transformer.getDimensions();

		// allocation seulement si la taille change
		if(polyligneX == null || polyligneX.length != val.length){
			polyligneX = new int[val.length];
			polyligneY = new int[val.length];
		}

		// Reset so a stale coordinate from an earlier call cannot leak into the first projected
		// point.
		ptPolyline[0] = Double.NaN; ptPolyline[1] = Double.NaN;

		for(int i=0;i<nbPoints;i++){
			if(dimOrdonnee){
				// With dimOrdonnee false, the generated coordinate and the value trade slots.
				ptPolyline[steppedDim] = off+(i*step); ptPolyline[1-steppedDim] = val[i];
			}else{
				ptPolyline[1-steppedDim] =  off+(i*step); ptPolyline[steppedDim] = val[i];
			}
			transformer.transform(dims, ptPolyline);
			polyligneX[i] = (int)ptPolyline[0];
			polyligneY[i] = (int)ptPolyline[1];
		}

		Graphics greel = g.getGraphics();
		greel.drawPolyline(polyligneX, polyligneY, nbPoints);
	}



	/**
	 * Arrays.binarySearch needs this array sorted in ascending order; null turns the
	 * particular-values path off.
	 */
	public void setParticularValues(double[] particularValues){
		this.particularValues = particularValues;
	}
	public void setDimIdDataToDraw(int dimIdDataToDraw) {
		this.dimIdDataToDraw = dimIdDataToDraw;
	}
	public void setDataTypeDrawn(int dataTypeDrawn) {
		this.dataTypeDrawn = dataTypeDrawn;
	}


	/**
	 * pt1, pt2 and pti are already pixel coordinates, and pti holds only the alarm coordinate. The
	 * other coordinate comes from Interpolateur on the line through pt1 and pt2. The two parts are
	 * then drawn in leftColor and rightColor, and the Graphics is left set to rightColor.
	 */
	private void drawLineInterpolated(Graphics g, int yDimId, 
					  double[] pt1, double[] pti, double[] pt2, Color leftColor, Color rightColor)throws AppliException{

		// Maps the amplitude dimension to the other axis; only 0 and 1 are accepted.
		int xDimId = -1;
		switch(yDimId){
		case 0:
			xDimId = 1;
			break;
		case 1:
			xDimId = 0;
			break;
        default:
			throw new IllegalStateException("unexpected value for alarmDimId, should be 0 or 1 ! : " + yDimId);
		}

		// interpolation
		tabX[0] = pt1[xDimId]; tabX[1] = pt2[xDimId]; tabY[0] = pt1[yDimId]; tabY[1] = pt2[yDimId];
		
		// When both ends share the same coordinate the crossing lies on that line, so
		// interpolation is skipped.
		if(tabX[0]==tabX[1]){ // droite verticale
			pti[xDimId] = tabX[0];
			
		}else
			pti[xDimId] = Interpolateur.getX(pti[yDimId], tabX, tabY);

		g.setColor(leftColor);
		g.drawLine((int)pt1[0], (int)pt1[1], (int) pti[0], (int)pti[1]); // left part
		
		g.setColor(rightColor);
		g.drawLine((int)pti[0], (int)pti[1], (int)pt2[0], (int)pt2[1]); // and right part

	}


	// mise en couleur contraste
	public static void setContrastMode(boolean contrastMode) {
		// Static: switches contrast drawing for every instance at once.
		Traceur2DDouble.contrastMode = contrastMode;
	}

	public static void setColorContrast(Color c) {
		Traceur2DDouble.colorContraste = c;
	}

	// echo dynamique
    public void setEchoDynDistance(boolean echoDynDistance) {
        this.echoDynDistance = echoDynDistance;
    }

    public boolean isEchoDynDistance() {
        return echoDynDistance;
    }

    // graphe rempli
    public static void setFilledGraph(boolean filledGraph) {
        Traceur2DDouble.filledGraph = filledGraph;
    }

    public static boolean isFilledGraph() {
        return filledGraph;
    }


    /**
     * Stroke width of the curve in contrast mode; it also feeds the offsetCont calculation.
     */
    public static void setThickCurve(int thickCurve) {
		Traceur2DDouble.thickCurve = thickCurve;
	}
    
    public static int getThickCurve(){
    	return Traceur2DDouble.thickCurve;
    }
    

	/**
	 * Width of the contrast line; 0 suppresses it, and it also sets the width of the dotted gate
	 * line.
	 */
	public static void setThickCont(int thickCont) {
		Traceur2DDouble.thickCont = thickCont;
	}
	public static int getThickCont() {
		return Traceur2DDouble.thickCont;
	}

	/**
	 * When true, contrast styling is skipped in the general trace and on non-alarm segments.
	 */
	public void setDacGate(boolean dacGate) {
		this.dacGate = dacGate;
		
	}

	public boolean isDacGate() {
		return dacGate;
	}

	/**
	 * Null until set, and used as the curve colour only in contrast mode.
	 */
	public static void setCurveColor(Color curveColor) {
		Traceur2DDouble.curveColor = curveColor;
	}
	
	public static Color getCurveColor() {
		return Traceur2DDouble.curveColor;
	}
	
	/**
	 * Applied to segments above the alarm level in the particular-values trace.
	 */
	public static void setAlarmColor(Color alarmColor) {
		Traceur2DDouble.alarmColor = alarmColor;
	}

}
