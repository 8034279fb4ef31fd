/*
 * Draws an interval model as a rectangle in a two-dimensional AWT view, and lets the mouse move
 * its bounds. setGraphicObject connects this drawer to a GIntervalNDImpl, caches its IntervalND
 * source as the model, and listens for its property changes, which propertyChange turns into layer
 * events. draw traces the rectangle with XOR colours and adds four edge handles when the object is
 * selected. contains hit-tests a point against the bounds and records, in the transient fields,
 * which dimensions were hit, which bound is nearer and whether the whole interval is being
 * dragged. transform reads those fields, so contains must run first for the same gesture.
 */
package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.ModelND;
import fr.ralbetor.dimension.MutableIntervalND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.dimension.impl.PointNDImpl;
import fr.ralbetor.dimension.implextend.DataDimensionImplEx;
import fr.ralbetor.dimension.implextend.IntervalNDImplEx;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.Layer;
import fr.ralbetor.graphic.LayerEvent;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.awt2d.Traceur2D;
import fr.ralbetor.graphic.impl.GIntervalNDImpl;
import fr.ralbetor.graphic.implextend.SingleLayerEvent;

import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The four transient fields declared after setProperty hold the hit-test result that contains
 * writes and transform reads.
 */
public class GInterval2D extends GraphicObjectImpl2DEx implements PropertyChangeListener
{
  /** Représentation mathématique de l'intervalle */
  protected ModelND model = null;
  /** Gestion de l'objet paramétrable: ici un IntervalND */
  protected GIntervalNDImpl objGen = null;
  /** Traceur en charge de l'affichage */
  protected Traceur2D traceur = null;

  /** Ignore les changements de propriétés pendant la modification de l'intervalle */
  protected boolean ignoreChange;

  /**
   * @see GraphicObject#setGraphicObject(GraphicObject)
   */
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.awt2d.implextend.GraphicObjectImpl2DEx#setGraphicObject(fr.ralbetor.graphic.GraphicObject)
   */
  @Override
  public void setGraphicObject(GraphicObject go)
  {
    // The previous object's listener is removed before the new one is attached, so a replaced
    // object stops sending events here.
    super.setGraphicObject(go);
    if (objGen != null)
    {
      objGen.removePropertyChangeListener(this);
      objGen = null;
    }

    // A null object clears the model, so draw and the hit-test code then have no interval to read.
    if (go == null)
    {
      this.model = null;
    }
    else
    {
      // Any object passed here must be a GIntervalNDImpl whose source is an IntervalND, or a
      // ClassCastException is raised.
      this.objGen = (GIntervalNDImpl) go;
      if (this.objGen != null)
      {
        this.objGen.addPropertyChangeListener(this);
      }
      IntervalND source = (IntervalND) objGen.getSource();
      this.model = source;
    }
  }

  /**
   * <p>Retourne vrai si les <code>dim</code> donnees sont
   * les memes que celles de <code>source</code>.
   **/
  protected boolean isTracable(DataDimension[] dim)
  {
    // Tracable only if every dimension of this object has the same name as one of the first two
    // given dimensions, and there are no more own dimensions than given ones. For example, own [x,
    // y] against [y, x, z] is tracable, and own [x, w] is not.
    DataDimension[] myDim = getDimensions();

    boolean isTracable = true;
    // A longer own array is refused outright, but the name loop below still runs.
    if (myDim.length > dim.length)
    {
      isTracable = false;
    }
    for (int i = 0; i < myDim.length; i++)
    {
      boolean t = false;
      for (int j = 0; j < 2; j++)
      {
        if (myDim[i].getName().compareTo(dim[j].getName()) == 0)
        {
          t = true;
        }
      }
      isTracable &= t;
    }
    return isTracable;
  }

  /**
   * Retourne les dimensions de l'intervalle correspondant aux deux premieres
   * dimensions de la vue, ou null s'il y en a moins de deux.
   **/
  protected DataDimension[] isDimTracable(DataDimension[] vue)
  {
    // The result follows view order, with the match for the view's first dimension first and the
    // match for its second dimension next. For example, interval [time, price, qty] with view
    // [price, time] gives [price, time]. With fewer than two matches, null is returned and nothing
    // is drawn.
    DataDimension[] interavlDim = getDimensions();
    ArrayList tracableDims = new ArrayList();

    for (int i = 0; i < 2; i++)
    {
      for (int j = 0; j < interavlDim.length; j++)
      {
        // Null entries in the interval's dimensions are skipped rather than compared by name.
        if ((interavlDim[j] != null)
            && (interavlDim[j].getName().compareTo(vue[i].getName()) == 0))
        {
          tracableDims.add(interavlDim[j]);
        }
      }
    }
    tracableDims.trimToSize();
    Object[] o = tracableDims.toArray();
    if (o == null)
    {
      return null;
    }
    DataDimension[] dims = new DataDimension[o.length];
    for (int i = 0; i < o.length; i++)
    {
      dims[i] = (DataDimension) o[i];
    }
    // If only one of the two view axes exists in the interval, there is no rectangle to draw.
    if (dims.length < 2)
    {
      return null;
    }
    return dims;
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.awt2d.implextend.GraphicObjectImpl2DEx#draw(fr.ralbetor.graphic.DGraphics, fr.ralbetor.graphic.TransformerND)
   */
  @Override
  public boolean draw(DGraphics g, TransformerND t)
  {
    if (!getVisible())
    {
      return false;
    }
    // Returning false here means nothing was drawn, because the object is hidden or does not share
    // both view axes.
    DataDimension[] dims = isDimTracable(t.getDimensions());
    if (dims == null)
    {
      return false;
    }

    Graphics gr = g.getGraphics();
    // The current colour of the graphic source is saved and put back after the XOR drawing.
    Color memoColor = source.getColor();

    /* MIN DE L'INTERVALLE */
    double[] mins = new double[dims.length];
    // The view dimensions are mapped to their indexes in the model. The first value argument, 0 or
    // 1, picks which end of the interval is read on that dimension.
    int indTracableDimX = model.getDimensionIndex(dims[0].getId());
    int indTracableDimY = model.getDimensionIndex(dims[1].getId());
    mins[0] = model.getValue(new double[] { 0 }, indTracableDimX);
    mins[1] = model.getValue(new double[] { 0 }, indTracableDimY);

    /* MAX DE L'INTERVALLE */
    double[] maxs = new double[dims.length];
    maxs[0] = model.getValue(new double[] { 1 }, indTracableDimX);
    maxs[1] = model.getValue(new double[] { 1 }, indTracableDimY);

    /* TRANSFORMATION DANS LE REPERE COURANT */
    t.transform(dims, mins);
    // After both ends are transformed into screen coordinates, they are ordered and truncated
    // toward zero. For example, transformed x ends 10.7 and 3.2 give min0 3, max0 10 and a width
    // of 7.
    t.transform(dims, maxs);

    /* TRACE DU RECTANGLE */
    int max0 = (int) Math.max(maxs[0], mins[0]);
    int min0 = (int) Math.min(maxs[0], mins[0]);
    int max1 = (int) Math.max(maxs[1], mins[1]);
    int min1 = (int) Math.min(maxs[1], mins[1]);

    // In XOR mode with white on black, drawing the same rectangle twice erases it. Paint mode and
    // the saved colour are restored right after.
    gr.setColor(Color.white);
    gr.setXORMode(Color.black);

    gr.drawRect(min0, min1, max0 - min0, max1 - min1);
    gr.setPaintMode();
    gr.setColor(memoColor);

    // The handles use the same model indexes as the rectangle, so they sit on its edges.
    if (getSelected())
    {
      drawSelection(g, t, indTracableDimX, indTracableDimY, dims);
    }
    return true;
  }

  /**
   * @see GraphicObject#drawSelection(DGraphics, TransformerND, int, int,
   *      DataDimension[])
   **/
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.awt2d.implextend.GraphicObjectImpl2DEx#drawSelection(fr.ralbetor.graphic.DGraphics, fr.ralbetor.graphic.TransformerND, int, int, fr.ralbetor.dimension.DataDimension[])
   */
  @Override
  public void drawSelection(DGraphics g, TransformerND t, int indDimRefX, int indDimRefY,
      DataDimension[] dims)
  {
    try
    {
      // The superclass selection drawing runs first, and the four edge handles are added on top of
      // it.
      super.drawSelection(g, t, indDimRefX, indDimRefY, dims);

      int nbPoint = 4;

      // The handles come from the bounding box, and indDimRefX and indDimRefY index its mins and
      // maxs arrays.
      IntervalND inter = getBoundingBox();
      PointNDImpl[] pt = new PointNDImpl[4];
      for (int i = 0; i < 4; i++)
      {
        pt[i] = ImplFactory.createPointNDImpl();
        // With no dimensions given, the points take the bounding box's own dimensions. Otherwise
        // they use the caller's array, whose first two entries serve as X and Y.
        if (dims == null)
        {
          pt[i].setDataDimensions((DataDimensionImpl[]) inter.getDimensions());
        }
        else
        {
          pt[i].setDimensions(dims);
        }
      }

      double[] min = inter.getMins();
      double[] max = inter.getMaxs();

      // The handles sit at the middles of the four edges. For X in [0, 10] and Y in [2, 6], they
      // are (10, 4), (0, 4), (5, 6) and (5, 2) before transformation.
      double val = (max[indDimRefY] + min[indDimRefY]) / 2;
      pt[0].setValuesAt(max[indDimRefX], 0);
      pt[0].setValuesAt(val, 1);
      pt[1].setValuesAt(min[indDimRefX], 0);
      pt[1].setValuesAt(val, 1);

      val = (max[indDimRefX] + min[indDimRefX]) / 2;
      pt[2].setValuesAt(val, 0);
      pt[2].setValuesAt(max[indDimRefY], 1);
      pt[3].setValuesAt(val, 0);
      pt[3].setValuesAt(min[indDimRefY], 1);

      // All four points are moved to screen coordinates in one call.
      t.transform(pt);
      Graphics gr = g.getGraphics();

      gr.setColor(Color.black);
      gr.setXORMode(Color.white);

      for (int i = 0; i < 4; i++)
      {
        double[] pos = pt[i].getPositions();
        // Each handle is a filled box 2*wRectSel wide and 2*hRectSel high, centred on the rounded
        // screen position.
        gr.fillRect((int) Math.round(pos[0] - wRectSel), (int) Math.round(pos[1] - hRectSel),
            2 * wRectSel, 2 * hRectSel);
      }
      gr.setPaintMode();
    }
    catch (PropertyVetoException pve)
    {
      // A veto from the point setters becomes an unchecked error, because this override declares
      // no checked exception.
      throw new AppliRuntimeException(pve);
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // transform sets ignoreChange while it writes bounds, so those writes produce no layer event
    // here.
    if (ignoreChange)
    {
      return;
    }
    LayerEvent le;
    // "structure" maps to a structure-changed layer event and "values" to an update event. Any
    // other property name is ignored.
    if (evt.getPropertyName().compareTo("structure") == 0)
    {
      le = new SingleLayerEvent(this, LayerEvent.STRUCTURE_CHANGED, null);
      Layer l = getLayer();
      l.layerChanged(le);
    }
    else if (evt.getPropertyName().compareTo("values") == 0)
    {
      le = new SingleLayerEvent(this, LayerEvent.UPDATED, null);
      Layer l = getLayer();
      l.layerChanged(le);
    }
  }

  /**
   * @see GraphicObject#isXOR()
   **/
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.awt2d.implextend.GraphicObjectImpl2DEx#isXOR()
   */
  @Override
  public boolean isXOR()
  {
    // This stays false to match drawXOR below, which always throws.
    return false;
  }

  /**
   * <p>Le tracé en mode XOR n'est pas supporté par cet objet.
   **/
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.awt2d.implextend.GraphicObjectImpl2DEx#drawXOR(fr.ralbetor.graphic.DGraphics, fr.ralbetor.graphic.TransformerND)
   */
  @Override
  public void drawXOR(DGraphics g, TransformerND t)
  {
    // Each call fails, naming the graphic source in the message.
    throw new AppliRuntimeException("Appel a drawXOR illegal sur l'objet " + source.getName());
  }

  /**
   * @see fr.ralbetor.graphic.GraphicObject#getProperty(String)
   **/
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.awt2d.implextend.GraphicObjectImpl2DEx#getProperty(java.lang.String)
   */
  @Override
  public Object getProperty(String key)
  {
    // Each call throws, whatever the key.
    throw new AppliRuntimeException("M\u00e9thode non impl\u00e9ment\u00e9e actuellement");
  }

  /**
   * @see fr.ralbetor.graphic.GraphicObject#setProperty(String, Object)
   */
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.awt2d.implextend.GraphicObjectImpl2DEx#setProperty(java.lang.String, java.lang.Object)
   */
  @Override
  public void setProperty(String key, Object value)
  {
    // Each call throws, whatever the key and value.
    throw new AppliRuntimeException("M\u00e9thode non impl\u00e9ment\u00e9e actuellement");
  }

  /**
   * Indexed by dimension position, true when the max bound of that dimension moves and false when
   * the min moves. It is filled by getPositionOnInterval.
   */
  private final transient boolean[] moveMax = new boolean[2];
  /**
   * True when contains found the point in a drag zone, so transform moves both bounds of each
   * selected dimension.
   */
  private transient boolean drag = false;
  /**
   * Count of dimension names written into selectedDims by the latest contains call.
   */
  private transient int nbDimsSel = 0;
  /**
   * Names of the dimensions whose bounds transform will change. Entries past nbDimsSel stay null
   * unless the drag zone fills them all.
   */
  private transient String[] selectedDims = null;

  /**
   * Retourne vrai si le point se trouve dans la zone de déplacement de
   * l'intervalle entier (hors du voisinage des bornes et du milieu).
   **/
  private boolean isInDragZone(PointND currentPoint)
  {
    // This method only looks at the first nbDimsSel selected dimensions, so it returns false when
    // contains selected nothing.
    drag = false;
    MutableIntervalND mSource = (MutableIntervalND) model;
    double[] maxs = mSource.getMaxs();
    double[] mins = mSource.getMins();
    double[] currentPositions = currentPoint.getPositions();
    DataDimension[] dimsPt = currentPoint.getDimensions();
    DataDimension[] dims = getDimensions();
    for (int indSelDim = 0; indSelDim < nbDimsSel; indSelDim++)
    {
      int indDimPt = DataDimensionImplEx.getIndexDimByName(dimsPt, selectedDims[indSelDim]);
      // For each selected dimension, the point's other coordinates are tested, so a drag needs a
      // point near a bound in one dimension and in the interior of another.
      for (int i = 0; i < currentPositions.length; i++)
      {
        if (i == indDimPt)
        {
          continue;
        }

        int indDimModel = DataDimensionImplEx.getIndexDimByName(dims, dimsPt[i].getName());
        double val = currentPoint.getPositions(i);
        double max = Math.max(maxs[indDimModel], mins[indDimModel]);
        double min = Math.min(maxs[indDimModel], mins[indDimModel]);
        double milieu = (max + min) / 2;
        // The margin is 20% of the half-length. For min 0 and max 10, the middle is 5 and the
        // margin is 1, so the drag zones are (1, 4) and (6, 9). Values near the ends or the middle
        // do not start a drag.
        double deltaMilieu = (max - milieu) * 0.20;
        double maxTest = Math.max(max, min);
        double minTest = Math.min(max, min);

        if (val > minTest + deltaMilieu && val < milieu - deltaMilieu || val > milieu + deltaMilieu
            && val < maxTest - deltaMilieu)
        {
          drag = true;
          break;
        }
      }
      if (drag)
      {
        break;
      }
    }
    return drag;
  }

  /**
   * Détermine pour chaque dimension sélectionnée si la borne la plus proche
   * du point est le max ou le min.
   **/
  private void getPositionOnInterval(PointND currentPoint)
  {
    // drag is cleared first, and isInDragZone, which contains calls afterwards, can set it again.
    drag = false;
    MutableIntervalND mSource = (MutableIntervalND) model;
    if (currentPoint.getDimensionsLength() > 2)
    {
      throw new AppliRuntimeException("Dimension > 2 non pr\u00e9vu");
    }
    // Entries from an earlier gesture are cleared, so a dimension not selected now moves its min.
    Arrays.fill(moveMax, false);
    double[] maxs = mSource.getMaxs();
    double[] mins = mSource.getMins();
    double[] currentPositions = currentPoint.getPositions();
    DataDimension[] ptDims = currentPoint.getDimensions();
    DataDimension[] dims = getDimensions();
    for (int indSelDim = 0; indSelDim < nbDimsSel; indSelDim++)
    {
      int indDimPt = DataDimensionImplEx.getIndexDimByName(ptDims, selectedDims[indSelDim]);
      int indDimModel = DataDimensionImplEx.getIndexDimByName(dims, selectedDims[indSelDim]);
      double currentPos = currentPositions[indDimPt];
      double max = maxs[indDimModel];
      double min = mins[indDimModel];
      // The nearer bound moves. For example, point 4 with min -5 and max 3 is 1 from the max and 9
      // from the min, so the max is picked. moveMax is indexed by the point's dimension index,
      // which is why more than two dimensions are refused above.
      moveMax[indDimPt] = Math.abs(currentPos - max) < Math.abs(currentPos - min);
    }
  }

  /**
   * Retourne vrai si le point passe en argument est proche d'une borne de l'élément (les coordonnées obtenues par getPositions() doivent être les positions du point
   * dans l'élément). Si dp est null, une zone fixe autour du point est utilisée, sinon la zone spécifiée par dp.
   **/
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.awt2d.implextend.GraphicObjectImpl2DEx#contains(fr.ralbetor.dimension.PointND, fr.ralbetor.dimension.PointND)
   */
  @Override
  public boolean contains(PointND p, PointND dp)
  {
    boolean result = false;
    drag = false;
    // Only a mutable interval can be hit, since only its bounds can be edited afterwards.
    if (!(model instanceof MutableIntervalND))
    {
      return false;
    }
    MutableIntervalND mSource = (MutableIntervalND) model;

    DataDimension[] compatibleDim = null;
    try
    {
      DataDimension[] dims = getDimensions();
      DataDimension[] pDim = p.getDimensions();
      // Only dimensions that both the interval and the point carry are tested. A null result means
      // no hit.
      compatibleDim = DataDimensionImplEx.getCompatibleDimensions(dims, pDim);

      if (compatibleDim == null)
      {
        return false;
      }

      // The selection is reset on each call, before any early return.
      nbDimsSel = 0;
      selectedDims = new String[compatibleDim.length];

      if (compatibleDim.length > 0)
      {
        double[] delta;
        // Without dp, the tolerance is 5.0 units on every coordinate of the point.
        if (dp != null)
        {
          delta = dp.getPositions();
        }
        else
        {
          delta = new double[p.getPositions().length];
          for (int i = 0; i < delta.length; i++)
          {
            delta[i] = 5.0;
          }
        }
        double[] currentPositions = p.getPositions();
        double[] mins = mSource.getMins();
        double[] maxs = mSource.getMaxs();
        int numDimMarqueur;
        double min, max, position;
        int numDimPoint;
        int nbDimsPt = currentPositions.length;
        for (int i = 0; i < compatibleDim.length; i++)
        {
          String compatibleDimName = compatibleDim[i].getName();
          numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDimName);
          double distMax, distMin, deltaPoint;
          numDimPoint = DataDimensionImplEx.getIndexDimByName(pDim, compatibleDimName);

          // Bounds are reordered, so an interval stored with min above max is still tested
          // correctly.
          max = Math.max(maxs[numDimMarqueur], mins[numDimMarqueur]);
          min = Math.min(maxs[numDimMarqueur], mins[numDimMarqueur]);
          position = currentPositions[numDimPoint];
          distMax = Math.abs(position - max);
          distMin = Math.abs(position - min);
          deltaPoint = Math.abs(delta[numDimPoint]);
          double maxd, mind;
          // The max bound is tested before the min, so on a narrow interval near both ends the
          // dimension is still recorded only once. getPositionOnInterval later picks the nearer
          // end.
          if (distMax < deltaPoint)
          {
            // Every other coordinate must lie inside the interval's range on its own dimension, or
            // the whole test fails at once. For X in [0, 100] and Y in [0, 50], the point (98, 20)
            // with tolerance 5 hits the X max, while (98, 60) returns false.
            for (int d = 0; d < nbDimsPt; d++)
            {
              if (d == numDimPoint)
              {
                continue;
              }
              numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, pDim[d].getName());
              maxd = Math.max(maxs[numDimMarqueur], mins[numDimMarqueur]);
              mind = Math.min(maxs[numDimMarqueur], mins[numDimMarqueur]);
              if (currentPositions[d] > maxd || currentPositions[d] < mind)
              {
                return false;
              }
            }
            if (position > max + deltaPoint || position < min - deltaPoint)
            {
              return false;
            }
            selectedDims[nbDimsSel++] = compatibleDimName;
            result = true;
          }
          else if (distMin < deltaPoint)
          {
            // Same check as for the max bound, applied when the point is within tolerance of the
            // min.
            for (int d = 0; d < nbDimsPt; d++)
            {
              if (d == numDimPoint)
              {
                continue;
              }
              numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, pDim[d].getName());
              maxd = Math.max(maxs[numDimMarqueur], mins[numDimMarqueur]);
              mind = Math.min(maxs[numDimMarqueur], mins[numDimMarqueur]);
              if (currentPositions[d] > maxd || currentPositions[d] < mind)
              {
                return false;
              }
            }
            if (position > max + deltaPoint || position < min - deltaPoint)
            {
              return false;
            }
            selectedDims[nbDimsSel++] = compatibleDimName;
            result = true;
          }
        }
      }
    }
    catch (DimensionRuntimeException dre)
    {
      // A lookup failure in the dimension helpers is reported as a miss, not as an error.
      result = false;
    }
    // The nearer bound is worked out only after a hit, using all the recorded dimensions.
    if (result)
    {
      getPositionOnInterval(p);
    }
    // This runs even when the bound test failed. In the drag zone every compatible dimension is
    // marked selected, so transform moves them all. If the dimension lookup threw, compatibleDim
    // is null and the drag test is skipped.
    if (compatibleDim != null && isInDragZone(p))
    {
      for (int i = 0; i < compatibleDim.length; i++)
      {
        selectedDims[i] = compatibleDim[i].getName();
      }
    }
    // The returned value reflects only the bound test. The drag zone changes which dimensions
    // move, not whether the point hits.
    return result;
  }

  /**
   * Applique la transformation gérée par le Transformer aux bornes de l'intervalle pour les dimensions sélectionnées.
   * Le redessin du GraphicBag associé est suspendu pendant la modification puis relancé.
   **/
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.awt2d.implextend.GraphicObjectImpl2DEx#transform(double[], fr.ralbetor.graphic.TransformerND, fr.ralbetor.graphic.GraphicBagView)
   */
  @Override
  public void transform(double[] mousePos,
      TransformerND t, GraphicBagView gbv) throws AppliException
  {
    try
    {
      // A non-mutable interval is left unchanged, with no exception.
      if (!(model instanceof MutableIntervalND))
      {
        return;
      }
      GraphicBag gBag = getGraphicBag();
      IntervalNDImplEx mSource = (IntervalNDImplEx) model;
      DataDimension[] dims = getDimensions();
      DataDimension[] tDim = t.getDimensions();
      double[] posMax = new double[tDim.length];
      double[] posMin = new double[tDim.length];
      // The bounds of shared dimensions are copied into arrays ordered like the transformer's
      // dimensions. Slots for other transformer dimensions stay 0.
      DataDimension[] compatibleDim = DataDimensionImplEx.getCompatibleDimensions (dims, tDim);

      double[] maxs = mSource.getMaxs();
      double[] mins = mSource.getMins();
      int numDimMarqueur;
      int numDimT;

      for (int i = 0; i < compatibleDim.length; i++)
      {
        String dimName = compatibleDim[i].getName();
        numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, dimName);
        numDimT = DataDimensionImplEx.getIndexDimByName(tDim, dimName);
        posMax[numDimT] = maxs[numDimMarqueur];
        posMin[numDimT] = mins[numDimMarqueur];
      }
      // The transformer converts both bound vectors to their new positions, and the chosen entries
      // are then written back into the interval.
      t.transform(tDim, posMax);
      t.transform(tDim, posMin);

      try
      {
        if (gBag != null)
        {
          // Redraw is suspended so the bag is not repainted after each bound write. The finally
          // block restarts it with a single redraw.
          gBag.stopRedraw();
        }
        // Change events fired by the setMaxsAt/setMinsAt calls below are dropped by propertyChange
        // while this flag is set, so a drag does not send one layer event per bound. The flag is
        // reset in the finally block, even when a setter throws.
        ignoreChange = true;

        // Only dimensions both selected by contains and shared with the transformer are changed.
        // Null slots in selectedDims are skipped.
        for (int dim = 0; dim < selectedDims.length; dim++)
        {
          for (int i = 0; i < compatibleDim.length; i++)
          {
            String compatibleDimName = compatibleDim[i].getName();
            numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDimName);
            String selectedDim = selectedDims[dim];
            int iDim;

            if (selectedDim == null || selectedDim.compareTo(compatibleDimName) != 0)
            {
              continue;
            }
            iDim = DataDimensionImplEx.getIndexDimByName(dims, selectedDim);

            // A drag moves both bounds. Otherwise moveMax, filled during contains, picks the bound
            // nearer the click.
            if (drag)
            {
              maxs[iDim] = posMax[numDimT];
              mins[iDim] = posMin[numDimT];
              mSource.setMaxsAt(maxs[iDim], iDim);
              mSource.setMinsAt(mins[iDim], iDim);
            }
            else if (moveMax[numDimT])
            {
              maxs[iDim] = posMax[numDimT];
              mSource.setMaxsAt(maxs[iDim], iDim);
            }
            else
            {
              mins[iDim] = posMin[numDimT];
              mSource.setMinsAt(mins[iDim], iDim);
            }
          }
        }
      }
      finally
      {
        // The flag is cleared before the redraw restarts, so later model changes reach
        // propertyChange again.
        ignoreChange = false;
        if (gBag != null)
        {
          gBag.startRedrawAndRedraw(null);
        }
      }
    }
    catch (PropertyVetoException pve)
    {
      // A vetoed bound change is passed on as the checked AppliException declared by this method.
      throw new AppliException(pve);
    }
  }
};
