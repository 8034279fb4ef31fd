package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.amplification.IAmplification;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.LinearStep;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.ModelGate;
import fr.ralbetor.dimension.ModelND;
import fr.ralbetor.dimension.implextend.DataDimensionImplEx;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.TransformerND;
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

public class Traceur2DShort implements Traceur2D {

    private static boolean contrastMode = false;
    private boolean echoDynDistance = false;
    private boolean dacGate = false;
    // short Polyline variables
    private static Color colorContraste = null;
    private static Color curveColor = null;
    private static int thickCurve = 1;
    private static int thickCont = 1;
    double[] tabX;
    private short alarm;
    private final double[] pti = new double[2];
    private static Color alarmColor = Color.RED;

    /**
     * Tracé 2D d'un objet implémentant l'interface DimensionedFastTableModel sur 2 dimensions x et y.
     * Cas optimisé short avec les données fournies par un tableau de short.
     */
    @Override
    public void trace(DimensionedFastTableModel tm, DGraphics g, TransformerND t) {

        if (tm instanceof ModelGate) {
            // Converts the gate height percent to the positive short range. For example, 50 %
            // gives 50 * 32767 / 100 = 16383.5, stored as 16383. It is compared later against raw
            // short samples, not transformed values.
            alarm = (short) (int) (((ModelGate) tm).getGateHeightPercent() * 32767.0 / 100.0);
        }

        // Stepped table models build their abscissa from offset and step, so they never go through
        // the explicit x array path below.
        if (tm instanceof DStepTableModel) {
            traceSteppedTableModelPolyline(tm, g, t);
            return;
        }

        short[] x = (short[]) tm.getFastAccesObject(-1, 0);
        short[] y = (short[]) tm.getFastAccesObject(-1, 1);
        if (y == null) {
            return;
        }

        // on va supposer que la modélisation host est celle d'un
        // model stocké en table partagée avec les dimensions en colonnes.
        // CF ModelARSPPrivtableShort
        boolean dimOrdonnee = false;
        // dimOrdonnee is true when the transformer's first dimension is the model's first
        // dimension. In that case x goes to screen slot 0 and y to slot 1; otherwise they are
        // swapped.
        if (t.getDimensions(0).equals(tm.getDimensions(0))) {
            dimOrdonnee = true;
        }

        // map the short to double buffer (used to keep Dimension attachment)
        if (tabX == null || tabX.length != x.length) {
            tabX = new double[x.length];
        }
        for (int i = 0; i < x.length; i++) {
            tabX[i] = x[i];
        }

        trace(tabX, y, g, t, dimOrdonnee, particularValues, dimIdDataToDraw);
    }

    /**
     *
     * Spécifique Model ModelStepTableModel, trace avec polyline.
     *
     * @param tm
     * @param g
     * @param t
     */
    public void traceSteppedTableModelPolyline(DimensionedFastTableModel tm, DGraphics g,
            TransformerND t) {
        DStepTableModel stm = (DStepTableModel) tm;
        // Only the first stepped column is used. The ordinate column is taken as the other one of
        // a two-column pair (1 - steppedCol).
        int steppedCol = stm.getSteppedColumn()[0];
        double off = stm.getColOffset(steppedCol);
        double step = stm.getColStep(steppedCol);

        // si la dimension d'abscisses est déclarée dans les colonnes du modèle,
        // on accède aux valeurs d'ordonnees en correlant avec la colonne de l'abscisse.
        // sinon, on accède aux valeurs d'ordonnees a l'envers, relativement a la manière de les stocker.
        short[] val = (short[]) tm.getFastAccesObject(-1, 1 - steppedCol);
        if (val == null) {
            return;
        }

        // prise en compte de l'amplification, valeurs bornées à la plage short.
        if (tm instanceof IAmplification && ((IAmplification) tm).isAmplification()) {
            // The amplified values go into a new array so the model's own short array is never
            // overwritten.
            short[] val2 = new short[val.length];
            for (int valIndex = 0; valIndex < val.length; valIndex++) {
                int value = ((IAmplification) tm).getAmplificationDelegate().
                        getAmplificationConverter().getValueBin(val[valIndex]);
                // Converted values are clamped to the short range before the cast. For example,
                // 40000 becomes 32767 instead of wrapping to a negative value.
                if (value > 0x7FFF)
                    value = 0x7FFF;
                if (value < -0x8000)
                    value = -0x8000;
                val2[valIndex] = (short) value;
            }
            val = val2;
        }

        boolean dimOrdonnee = false;
        if (t.getDimensions(0).equals(tm.getDimensions(0))) {
            dimOrdonnee = true;
        }

        // The plain polyline path (with decimation and contrast) is used only when no particular
        // values are set. Otherwise the segment-by-segment path handles gaps and crosses.
        if (particularValues == null)
            tracePolyline(val, off, step, steppedCol, g, t, dimOrdonnee);
        else
            tracePolyline(val, off, step, steppedCol, g, t, dimOrdonnee, particularValues, dimIdDataToDraw);
    }

    @Override
    public void trace(ModelND model, DGraphics g, TransformerND t) {
        trace(model, g, t, false);
    }


    /**
     * Intentionally empty: a generic ModelND draws nothing with this tracer.
     */
    @Override
    public void trace(ModelND model, DGraphics g, TransformerND t, boolean closedPolyline) {
    }


    /**
     *
     * @param model
     * @param g
     * @param t
     */
    public void traceSteppedModelPolyline(ModelArrayND model, DGraphics g, TransformerND t) {

        int paramMin = (int) model.getMinValue(0, null);
        // todo : check step Min value according with graphic dimension :
        // when the number of point exceeds the number of pixel on dimension X.
        // in this case wede-correlate X and Z.

        LinearStep ls = (LinearStep) model;

        // les dimensions
        // relativement a l'implementation des modeles de type Discret like
        // si la dimension d'abscisses est déclarée dans les colonnes du modèle,
        // on accède aux valeurs d'ordonnees en correlant avec la colonne de l'abscisse.
        // sinon, on accède aux valeurs d'ordonnees a l'envers, relativement a la manière de les stocker.
        int steppedDim = ls.getLinkedDim(0);
        // If dimension 0 is not linked to the step, dimension 1 is assumed to be the stepped one.
        if (steppedDim == -1) {
            steppedDim = ls.getLinkedDim(1);
        }
        // The offset is the value of the stepped dimension at the minimum parameter. The array is
        // reused to avoid allocation.
        param1D[0] = paramMin;
        double off = ls.getValue(param1D, steppedDim);
        double step = ls.getStep(steppedDim);
        short[] val = (short[]) model.getArrayValues(1 - steppedDim);
        if (val == null)
            return;

        boolean dimOrdonnee = false;
        if (t.getDimensions(0).equals(model.getDimensions(0)))
            dimOrdonnee = true;

        tracePolyline(val, off, step, steppedDim, g, t, dimOrdonnee);
    }


    /**
     * Draws the curve segment by segment. It can color segments above the alarm level and skip
     * segments that touch particular values. x and y must have the same length; only x.length is
     * checked.
     */
    public void trace(double[] x, short[] y, DGraphics g, TransformerND t,
            boolean dimOrdonnee, short[] particularValues, int dimId) {

        boolean drawSegment = true;
        boolean drawAlonePt = false;
        double y1 = 0;
        double y2 = 0;
        // attention a l'unicité de nbPoints :
        // la taille de x doit etre aussi la taille de y
        int nbPoints = x.length;
        if (nbPoints < 2) {
            return;
        }

        // get current dimensions
        DataDimension dims[] = t.getDimensions();

        // variable p1
        // init p1 to missing point value
        // it is the original point (un-transformed)
        pt1[0] = Double.NaN;
        pt1[1] = Double.NaN;
        if (dimOrdonnee) {
            pt1[0] = x[0];
            pt1[1] = y[0];
        }
        else {
            pt1[1] = x[0];
            pt1[0] = y[0];
        }

        Graphics greel = g.getGraphics();
        Color oldColor = greel.getColor();

        Color leftColor = null;
        Color rightColor = null;
        int alarmDimId = -1;
        // Alarm coloring applies only when a gate level was set and the transformer has a
        // dimension named "amplitude". Otherwise alarmDimId stays -1 and all alarm handling is
        // skipped.
        if (alarm != 0) {
            alarmDimId = DataDimensionImplEx.getIndexDimByName(dims, "amplitude");

            if (alarmDimId != -1) {
                y1 = pt1[alarmDimId];

                // keep de prerogatives sur les deux dimensions (Ex: unites)
                // on resignale juste a l'interface graphique que l'on a repére
                // la dimension que lon va utiliser pour coloriser
                pti[alarmDimId] = alarm;
                t.transform(dims, pti);
            }
        }

        // variable p2
        // do here to not initialize variables con every loop iteration
        // it is the original point (un-transformed)

        // first point
        t.transform(dims, pt1);

        // y1 and y2 hold raw (untransformed) amplitude values, so they are compared directly with
        // the raw alarm level.
        boolean alarmInterpolation = false;
        // from 1 because pt1 (p1) is the first Point p[0]
        for (int i = 1; i < nbPoints; i++) {

            // init p2
            if (dimOrdonnee) {
                pt2[0] = x[i];
                pt2[1] = y[i];
            }
            else {
                pt2[1] = x[i];
                pt2[0] = y[i];
            }

            if (alarmDimId != -1) {
                y2 = pt2[alarmDimId];

                boolean applyAlarmColor = false;
                alarmInterpolation = false;
                // A segment is drawn entirely in alarm color when its lower end is above the
                // level. It is split into two colors when it strictly crosses the level. An end
                // exactly on the level does not count as a crossing.
                if (y1 < y2) {
                    if (y1 > alarm) {
                        applyAlarmColor = true;
                    } else if (y1 < alarm && alarm < y2) {
                        // intersection dans l'autre sens, y2 est dans l'alarme et on interpctionne
                        applyAlarmColor = true;
                        alarmInterpolation = true;
                        leftColor = oldColor;
                        rightColor = alarmColor;
                    }
                } else {
                    if (y1 > y2) {
                        if (y2 > alarm) {
                            applyAlarmColor = true;
                        } else if (y2 < alarm && alarm < y1) {
                            // intersection dans l'autre sens, y1 est dans l'alarme et on interpcte
                            applyAlarmColor = true;
                            alarmInterpolation = true;
                            leftColor = alarmColor;
                            rightColor = oldColor;
                        }
                    } else {
                        // y1 = y2
                        if (y1 > alarm) {
                            applyAlarmColor = true;
                        }
                    }
                }

                // The color is set only when it changes, to avoid redundant Graphics calls on
                // every segment.
                if (!alarmInterpolation) {
                    Color color = applyAlarmColor? alarmColor : oldColor;
                    if (greel.getColor() != color)
                        greel.setColor(color);
                }
            }

            // particular poinst value for small ModelND and discret like model
            // a normaliser enfin ? les phy modelnd sont avec discret like on the fly.
            drawAlonePt = false;
            boolean alonePtIsFirst = false;
            // With no particular values every segment is drawn. drawSegment keeps its value across
            // iterations only when this branch is not taken.
            if (particularValues == null)
                drawSegment = true;
            else {
                // Particular values are only supported on the ordinate (dimId 1); any other id
                // stops the drawing with an exception.
                if (dimId == 0) {
                    throw new IllegalStateException("unexpected dimId (should be 1) : " + dimId);
                } else if (dimId == 1) {
                    // particulars values are on Y (up, down) so the graphic is the same
                    // of an x-z, as it was x-y
                    if (Arrays.binarySearch(particularValues, y[i - 1]) <= -1
                            && Arrays.binarySearch(particularValues, y[i]) <= -1) {
                        // A segment is drawn only when neither end is a particular value.
                        drawSegment = true;
                    } else {
                        drawSegment = false;
                        // When the first sample is ordinary and the second is particular, the
                        // first sample would otherwise never appear, so it is marked as a lone
                        // point.
                        if (i == 1
                                && Arrays.binarySearch(particularValues, y[i - 1]) < 0
                                && Arrays.binarySearch(particularValues, y[i]) > -1) {
                            drawAlonePt = true;
                            alonePtIsFirst = true;
                        }
                        // A lone point is an ordinary sample between particular ones, or one close
                        // to the end of the array.
                        if (Arrays.binarySearch(particularValues, y[i - 1]) > -1
                                && Arrays.binarySearch(particularValues, y[i]) < 0) {
                            if (i < y.length - 2) {
                                if (Arrays.binarySearch(particularValues, y[i + 1]) > -1)
                                    drawAlonePt = true;
                            } else
                                drawAlonePt = true;
                        }
                    }
                } else {
                    throw new IllegalStateException("unexpected dimId (should be 0 or 1) : " + dimId);
                }
            }

            // on transforme pour le dessin les pts du model
            t.transform(dims, pt2);

            // Interpolated drawing splits the segment at the alarm crossing, with leftColor before
            // it and rightColor after it.
            if (drawSegment) {
                if (alarmInterpolation)
                    drawLineInterpolated(greel, alarmDimId, pt1, pti, pt2, leftColor, rightColor);
                else
                    greel.drawLine((int) pt1[0], (int) pt1[1], (int) pt2[0], (int) pt2[1]);
            } else if (drawAlonePt) {
                // alonePtIsFirst chooses the earlier sample (i - 1) instead of the current one.
                int alonePtId = alonePtIsFirst ? i - 1 : i;
                // let's draw a cross
                if (dimOrdonnee) {
                    alonePt[0] = x[alonePtId];
                    alonePt[1] = y[alonePtId];
                } else {
                    alonePt[1] = x[alonePtId];
                    alonePt[0] = y[alonePtId];
                }
                // construction of the orthogonal line to draw, projected on 0

                alonePtProjected[0] = alonePt[0];
                alonePtProjected[1] = alonePt[1];
                // The projection sets the ordinate to 0, so a line links the cross to a second
                // cross on the zero axis.
                if (dimId == 0) {
                    if (dimOrdonnee)
                        alonePtProjected[0] = 0;
                    else
                        alonePtProjected[1] = 0;
                } else {
                    if (dimOrdonnee)
                        alonePtProjected[1] = 0;
                    else
                        alonePtProjected[0] = 0;
                }

                // on transforme les points pour le dessin du model
                t.transform(dims, alonePt);
                t.transform(dims, alonePtProjected);

                // Each cross is two 3-pixel lines centered on the transformed point.
                greel.drawLine((int) alonePt[0] - 1, (int) alonePt[1], (int) alonePt[0] + 1, (int) alonePt[1]);
                greel.drawLine((int) alonePt[0], (int) alonePt[1] - 1, (int) alonePt[0], (int) alonePt[1] + 1);

                greel.drawLine((int) alonePtProjected[0] - 1, (int) alonePtProjected[1], (int) alonePtProjected[0] + 1, (int) alonePtProjected[1]);
                greel.drawLine((int) alonePtProjected[0], (int) alonePtProjected[1] - 1, (int) alonePtProjected[0], (int) alonePtProjected[1] + 1);

                greel.drawLine((int) alonePt[0], (int) alonePt[1],
                        (int) alonePtProjected[0], (int) alonePtProjected[1]);
            }

            // The current transformed point becomes the start of the next segment. y2 is kept raw
            // for the next alarm comparison.
            pt1[0] = pt2[0];
            pt1[1] = pt2[1];
            y1 = y2;
        }

        // Restores the caller's color, which may have been changed by alarm coloring.
        if (greel.getColor() != oldColor) {
            greel.setColor(oldColor);
        }
    }

    private short[] particularValues;

    private int dimIdDataToDraw;

    protected void tracePolyline(short[] val, double off, double step, int steppedDim,
            DGraphics g, TransformerND t, boolean dimOrdonnee, short[] particularValues, int dimIdDataToDraw) {
        int nbPoints = val.length;

        // tabX is reused across calls and reallocated only when the point count changes.
        if (tabX == null || tabX.length != nbPoints) {
            tabX = new double[nbPoints];
        }

        for (int i = 0; i < nbPoints; i++) {
            // The abscissa is rebuilt from the step. For example, off 10 and step 0.5 give 10,
            // 10.5, 11, ...
            tabX[i] = off + step * i;
        }

        trace(tabX, val, g, t, dimOrdonnee, particularValues, dimIdDataToDraw);
    }


    private final double[] ptPolyligne = new double[2];
    private int[] polyligneX, polyligneY, polyligneX2, polyligneY2;

    /**
     * Trace optimisé pour short
     *
     * @param val short array of y values
     * @param off first x value
     * @param step step apply to x value : x = off, off + step, off + 2*step, ...
     * @param steppedDim dimension id of the abscisse (x) dimension
     * @param g DGraphics to paint on
     * @param dimOrdonnee indicate orientation to apply on transformation
     * @param t transformer to apply
     */
    protected void tracePolyline(short[] val, double off, double step, int steppedDim,
            DGraphics g, TransformerND t, boolean dimOrdonnee) {
        // attention a l'unicité de nbPoints :
        // la taille de x doit etre aussi la taille de y
        int nbPoints = val.length;
        int width = g.getWidth();
        // attention si le model est en discret like (on the fly)
        // il possede alors une seule courbe.
        if (nbPoints < 2) {
            return;
        }
        double stepPts = 1;
        // Integer division: thickCont 1 and thickCurve 2 give 3 / 2 = 1, so the contrast copy is
        // shifted by one pixel.
        double offsetCont = ((thickCont + thickCurve) / 2);
        // variable p1
        // init p1 to missing point value
        ptPolyligne[0] = Double.NaN;
        ptPolyligne[1] = Double.NaN;

        // On SunGraphics2D (recognised by name, its package is not exported) the polyline is
        // limited to 16000 points by decimation. For example, 40000 points give stepPts 2.5, and
        // samples 0, 2, 5, 7, ... are drawn.
        if ("sun.java2d.SunGraphics2D".equals(g.getGraphics().getClass().getName())) {
            int maxPts = 16000;
            if (nbPoints > maxPts) {
                stepPts = nbPoints / (double) maxPts;
                nbPoints = maxPts;
            }
        }
        // get current dimensions
        DataDimension dims[] = t.getDimensions();
        // variable p2
        // do here to not initialize variables on every loop iteration
        if (polyligneX == null || polyligneX.length != nbPoints) {
            polyligneX = new int[nbPoints];
            polyligneY = new int[nbPoints];
            polyligneX2 = new int[nbPoints];
            polyligneY2 = new int[nbPoints];
        }

        int ii = 0;
        for (int i = 0; i < nbPoints; i++) {

            // init p2
            ii = (int) (i * stepPts);

            if (dimOrdonnee) {
                ptPolyligne[steppedDim] = off + ii * step;
                ptPolyligne[1 - steppedDim] = val[ii];
            } else {
                ptPolyligne[1 - steppedDim] = off + ii * step;
                ptPolyligne[steppedDim] = val[ii];
            }

            // on transforme la position du pt pour le dessin du model
            t.transform(dims, ptPolyligne);

            // The screen x is clamped to just outside [0, width], so off-screen points still give
            // a line to the border and the int cast stays small.
            if (ptPolyligne[0] < 0) {
                ptPolyligne[0] = -1;
            }
            if (ptPolyligne[0] > width) {
                ptPolyligne[0] = width + 1;
            }

            polyligneX[i] = (int) ptPolyligne[0];
            polyligneX2[i] = polyligneX[i] + (int) offsetCont;
            polyligneY[i] = (int) ptPolyligne[1];
            polyligneY2[i] = polyligneY[i] + (int) offsetCont;

        }
        Graphics greel = g.getGraphics();
        Stroke olsStroke = ((Graphics2D) greel).getStroke();
        // Contrast mode draws a thicker shifted copy under the curve first, then the curve itself
        // on top. It is disabled for echo-dynamic distance and DAC gate drawing.
        if (contrastMode && !echoDynDistance && !dacGate) {

            ((Graphics2D) greel).setColor(colorContraste);
            if (thickCont != 0) {
                ((Graphics2D) greel).setStroke(StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, thickCont));
                greel.drawPolyline(polyligneX2, polyligneY2, nbPoints);

            }
            greel.setColor(curveColor);
            ((Graphics2D) greel).setStroke(StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, thickCurve));
            greel.drawPolyline(polyligneX, polyligneY, nbPoints);
        } else {
            ((Graphics2D) greel).setStroke(olsStroke);
            // This quadrilateral uses pt1 and pt2 as left by the last segment-by-segment trace,
            // not the polyline points computed here.
            if (echoDynDistance) {
                xPoly[0] = (int) pt1[0];
                xPoly[3] = (int) pt1[0];
                xPoly[1] = (int) pt2[0];
                xPoly[2] = (int) pt2[0];
                yPoly[0] = (int) pt1[1];
                yPoly[1] = (int) pt2[1];
                greel.fillPolygon(xPoly, yPoly, 4);
            } else {
                greel.drawPolyline(polyligneX, polyligneY, nbPoints);
            }
        }

    }
    // variable pour le tracé steppedtablemodel
    // mais valable seulement pour 2 colonnes liées ( et duo 2D)
    private final double[] pt1SteppedTableModel = new double[2];
    private final double[] pt2SteppedTableModel = new double[2];

    /**
     * Tracé segment par segment d'un DStepTableModel.
     *
     * @param tm
     * @param g
     * @param t
     */
    public void traceSteppedTableModel(DimensionedFastTableModel tm, DGraphics g,
            TransformerND t) {

        int nbPoints = tm.getRowCount();
        if (nbPoints < 2) {
            return;
        }

        DStepTableModel stm = (DStepTableModel) tm;
        int steppedCol = stm.getSteppedColumn()[0];
        double off = stm.getColOffset(steppedCol);
        double step = stm.getColStep(steppedCol);

        // si la dimension d'abscisses est déclarée dans les colonnes du modèle,
        // on accède aux valeurs d'ordonnees en correlant avec la colonne de l'abscisse.
        // sinon, on accède aux valeurs d'ordonnees a l'envers, relativement a la manière de les stocker.
        short[] val = (short[]) tm.getFastAccesObject(-1, 1 - steppedCol);

        if (val == null)
            return;

        DataDimension dims[] = t.getDimensions();

        boolean dimOrdonnee = false;
        // Here orientation is decided by comparing dimension names, not by equals as in the other
        // paths.
        if (dims[0].getName().compareTo(tm.getDimensions(0).getName()) == 0) {
            dimOrdonnee = true;
        }

        // attention a l'unicité de nbPoints :
        // la taille de x doit etre aussi la taille de y

        // variable p1
        // init p1 to missing point value
        pt1SteppedTableModel[0] = Double.NaN;
        pt1SteppedTableModel[1] = Double.NaN;
        if (dimOrdonnee) {
            pt1SteppedTableModel[steppedCol] = off;
            pt1SteppedTableModel[1 - steppedCol] = val[0];
        } else {
            pt1SteppedTableModel[1 - steppedCol] = off;
            pt1SteppedTableModel[steppedCol] = val[0];
        }
        t.transform(dims, pt1SteppedTableModel);

        Graphics greel = g.getGraphics();

        for (int i = 1; i < nbPoints; i++) {

            if (dimOrdonnee) {
                pt2SteppedTableModel[steppedCol] = off + i * step;
                pt2SteppedTableModel[1 - steppedCol] = val[i];
            } else {
                pt2SteppedTableModel[1 - steppedCol] = off + i * step;
                pt2SteppedTableModel[steppedCol] = val[i];
            }
            t.transform(dims, pt2SteppedTableModel);

            greel.drawLine(((int) pt1SteppedTableModel[0]), ((int) pt1SteppedTableModel[1]),
                    ((int) pt2SteppedTableModel[0]), ((int) pt2SteppedTableModel[1]));

            pt1SteppedTableModel[0] = pt2SteppedTableModel[0];
            pt1SteppedTableModel[1] = pt2SteppedTableModel[1];
        }
    }

    @Override
    public void trace(LinearStep model, DGraphics g, TransformerND t) {
        traceSteppedModelPolyline((ModelArrayND) model, g, t);
    }
    // optim gc
    private final double[] paramAllValues = new double[]{Double.NaN};
    private final double[] param1D = new double[1];

    @Override
    public void trace(ModelArrayND arrayModel, DGraphics g, TransformerND t) {

        // modelnd avec accès rapide
        // NOTE : 'fast access' , par nature il a pas d'obligation de stocker des donnees
        // NOTE : 'fast access' , cependant pour notre Traceur il ne doit pas batir un tableau a partir d'un bloc
        // il doit se servir directement de la structure qui fondne le modele.
        short[] x = (short[]) arrayModel.getArrayValues(0, paramAllValues);

        if (x == null)
            return;

        // //////////////////////////////////////////////////
        //
        // le standard de l'ordonné et celui de l'abscisse un point de vue trace 2D (X à droite, Y en haut)
        // mais les donnees en fastaccess d''un modele sont consideréss ordonnées selon le principe (X, Z), (Y, Z), dans cet ordre de priorité
        // it's mean we could have some inversion dimension to handle
        //
        // //////////////////////////////////////////////////
        short[] y = (short[]) arrayModel.getArrayValues(1, paramAllValues);
        if (y == null) {
            return;
        }
        boolean dimOrdonnee = false;
        if (t.getDimensions(0).equals(arrayModel.getDimensions(0))) {
            dimOrdonnee = true;
        }

        if (tabX == null || tabX.length != x.length) {
            tabX = new double[x.length];
        }

        for (int i = 0; i < x.length; i++) {
            tabX[i] = x[i];
        }

        trace(tabX, y, g, t, dimOrdonnee, particularValues, dimIdDataToDraw);
    }

    /**
     * Has no effect for this tracer.
     */
    public void setSpecialRepresentation(boolean isHorizontal) {
        // sans objet pour le traceur short
    }

    /**
     * The array is kept by reference and must stay sorted for the binary searches.
     */
    public void setParticularValues(short[] particularValues) {
        this.particularValues = particularValues;
    }

    public void setDimIdDataToDraw(int dimIdDataToDraw) {
        this.dimIdDataToDraw = dimIdDataToDraw;
    }
    private final double[] pt1 = new double[2],  pt2 = new double[2];
    private final int[] xPoly = new int[4];
    private final int[] yPoly = new int[4];
    private final double[] alonePt = new double[2];
    private final double[] alonePtProjected = new double[2];

    /**
     * Splits the segment pt1-pt2 at pti, whose alarm coordinate is already set. The other
     * coordinate is found by linear interpolation between the two screen points, and the two parts
     * are drawn in different colors.
     */
    private void drawLineInterpolated(Graphics g, int yDimId, double[] pt1, double[] pti, double[] pt2, Color leftColor, Color rightColor) {
        // 2 inversions (2 pi) on itere si yDimId == 0 (donc amplitude est sur x)

        int xDimId = -1;
        // Only screen dimensions 0 and 1 exist; any other alarm dimension is rejected.
        switch (yDimId) {
            case 0:
                xDimId = 1;
                break;
            case 1:
                xDimId = 0;
                break;
            default:
                throw new IllegalStateException("unexpected value for alarmDimId, should be 0 or 1 ! : " + yDimId);
        }

        tabXInter[0] = pt1[xDimId];  // x du point 1
        tabXInter[1] = pt2[xDimId];      // x du point 2
        tabYInter[0] = pt1[yDimId]; // y du point 1
        tabYInter[1] = pt2[yDimId];    // y du point 2

        try {
            pti[xDimId] = Interpolateur.getX(pti[yDimId], tabXInter, tabYInter);
        } catch (AppliException ae) {
            throw new AppliRuntimeException(ae);
        }

        g.setColor(leftColor);
        g.drawLine((int) pt1[0], (int) pt1[1], (int) pti[0], (int) pti[1]);
        g.setColor(rightColor);
        g.drawLine((int) pti[0], (int) pti[1], (int) pt2[0], (int) pt2[1]);
    }
    private final double[] tabXInter = new double[2],  tabYInter = new double[2];

    /**
     * Contrast settings, thicknesses and colors are static, so they apply to every instance of
     * this tracer at once.
     */
    public static void setContrastMode(boolean contrastMode) {
        Traceur2DShort.contrastMode = contrastMode;
    }

    public static boolean isContrastMode() {
        return contrastMode;
    }

    public static void setColorContrast(Color color) {
        colorContraste = color;
    }

    public void setEchoDynDistance(boolean echoDyn) {
        echoDynDistance = echoDyn;
    }

    public boolean isEchoDynDistance() {
        return echoDynDistance;
    }

    public static void setThickCurve(int tCurve) {
        thickCurve = tCurve;
    }

    public static int getThickCurve() {
        return thickCurve;
    }

    public static void setThickCont(int tCont) {
        thickCont = tCont;
    }

    public static int getThickCont() {
        return thickCont;
    }

    public void setDacGate(boolean dacGate) {
        this.dacGate = dacGate;
    }

    public boolean isDacGate() {
        return dacGate;
    }

    public static void setCurveColor(Color curveColor) {
        Traceur2DShort.curveColor = curveColor;
    }

    public static Color getCurveColor() {
        return curveColor;
    }

    public static void setAlarmColor(Color alarmColor) {
        Traceur2DShort.alarmColor = alarmColor;
    }
}
