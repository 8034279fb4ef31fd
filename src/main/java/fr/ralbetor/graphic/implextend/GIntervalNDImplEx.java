/*
 * Turns an N-dimensional interval model into a marker that the user can edit. setSource stores an
 * IntervalND, or null. When the model is a MutableModelND, it also attaches a listener that
 * re-fires the model's changes on the Swing event thread. contains hit-tests a point against the
 * interval's min and max edges and records in selectedDims which shared dimensions were hit.
 * Through getPositionOnInterval it also records whether the gesture drags the whole interval,
 * moves a max edge or moves a min edge. transform relies on that state, so contains must run
 * first: it passes the current bounds through a TransformerND and writes the new bounds back to
 * the mutable source while redraw of the graphic bag is paused.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.MutableIntervalND;
import fr.ralbetor.dimension.MutableModelND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.IntervalNDImpl;
import fr.ralbetor.dimension.implextend.DataDimensionImplEx;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.GIntervalNDImpl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.SwingUtilities;

public class GIntervalNDImplEx extends GIntervalNDImpl
{
  /**
   * Model shown by this marker, and null until setSource gets an IntervalND; it is also what
   * getSource and getBoundingBox return.
   */
  protected IntervalND source = null;

  /**
   * Listener attached to the current mutable source, kept so it can be detached when the source is
   * replaced.
   */
  private ModelListener ml = null;

  /**
   * Number of names that the last contains call packed into selectedDims; transform updates every
   * shared dimension when this is exactly 2.
   */
  private int nbDimsSel = 0;

  /**
   * Names of the dimensions whose edge the last contains hit, filled from index 0; the slots after
   * nbDimsSel stay null.
   */
  private String[] selectedDims = null;

  /**
   * When drag is false, transform moves the max bound if this is true and the min bound if it is
   * false.
   */
  private boolean moveMax = false;

  /**
   * True when the point fell in the upper-right band, in which case transform moves min and max
   * together.
   */
  private boolean drag = false;

  @Override
  public void setSource(Object o) throws SourceClassException
  {
    try
    {
      // The superclass gets the object before the type check, so it sees it even when a
      // SourceClassException follows.
      super.setSource(o);

      // Detaches from the previous source before anything else, so an invalid new object still
      // leaves the old model unobserved.
      if (ml != null)
      {
        ((MutableIntervalND) source).removePropertyChangeListener(ml);
        ml = null;
      }
      IntervalND t = null;
      if (o == null)
        t = null;
      else if (o instanceof IntervalND)
        t = (IntervalND) o;
      else
        throw new SourceClassException("Impossible d'afficher un objet de type : " + o.getClass().getName()
            + " avec un objet " + getClass().getName());

      source = t;

      // Only mutable models send change events, so a listener is attached only in that case.
      if (source instanceof MutableModelND)
      {
        ml = new ModelListener();
        ((MutableModelND) t).addPropertyChangeListener(ml);
      }
      if (source != null)
        initInterval();
    }
    catch (PropertyVetoException pve)
    {
      // The veto is rethrown unchecked because this method declares only SourceClassException.
      throw new RuntimeException(pve);
    }

  }

  @Override
  public Object getSource()
  {
    return source;
  }

  /**
   * Sets drag and moveMax for transform. Both flags are cleared first, so nothing carries over
   * from an earlier gesture; only two coordinates are read, so larger points are refused with an
   * exception.
   */
  private void getPositionOnInterval(PointND currentPoint)
  {
    if (currentPoint.getDimensionsLength() > 2)
    {
      throw new AppliRuntimeException("Dimension >2 non prévu");
    }
    drag = false;
    moveMax = false;
    double x = currentPoint.getPositions(0);

    double y = currentPoint.getPositions(1);

    // A read-only interval cannot be edited, so both flags stay false.
    if (!(source instanceof MutableIntervalND))
      return;

    MutableIntervalND mSource = (MutableIntervalND) source;
    double[] maxs = mSource.getMaxs();
    double[] mins = mSource.getMins();

    // Drag zone is the upper-right band of the marker. For example, with mins[0] = 0 and
    // maxs[0] = 100, x must lie in (75, 100).
    double COEF_PERCENT_FOR_DRAG = 0.75;
    // Si l'on prand le marqueur presque dans le coin, (en haut à droite)
    // On va devoir le glisser en trainant à peu pres.
    if ((x > mins[0] + (maxs[0] - mins[0]) * COEF_PERCENT_FOR_DRAG && x < maxs[0])
        && (y < maxs[1] && y > mins[1] + (maxs[1] - mins[1]) * COEF_PERCENT_FOR_DRAG))
    {
      drag = true;
    }
    else
    {
      // Outside the drag band, each dimension can set or clear moveMax, and a later dimension
      // overrides an earlier one. With mins {0, 0}, maxs {100, 50} and the point (99.5, 0.4),
      // dimension 0 sets moveMax and dimension 1 clears it, so the min edge moves.
      for (int i = 0; i < currentPoint.getDimensionsLength(); i++)
      {
        // The max edge is tested first, so a point within 1 unit of both edges counts as a max
        // hit.
        if (Math.abs(currentPoint.getPositions(i) - maxs[i]) < 1)
        {
          moveMax = true;
          drag = false;// On est trop pres du bord max pour avoir accés aug
          // bord min
        }
        else if (Math.abs(currentPoint.getPositions(i) - mins[i]) < 1)
        {
          moveMax = false;
          drag = false;
        }
      }
    }
  }

  private void initInterval() throws PropertyVetoException, SourceClassException
  {
  }

  public void setBoundingBox(IntervalNDImpl b)
  {

  }

  /**
   * Re-fires every change of the source as this marker's own property change, always on the event
   * dispatch thread: at once when already there, otherwise through invokeLater.
   */
  private class ModelListener implements PropertyChangeListener
  {
    public void propertyChange(final PropertyChangeEvent evt)
    {
      if (SwingUtilities.isEventDispatchThread())
      {
        firePropertyChange(evt);
      }
      else
      {
        // TODO alleger ca
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            firePropertyChange(evt);
          }
        });
      }
    }
  }

  @Override
  public IntervalND getBoundingBox()
  {
    return source;
  }

  /**
   * A point hits when, in some dimension shared by name with the marker, its coordinate lies
   * within tolerance of that dimension's max or min, and every other shared coordinate lies inside
   * [min, max]. For x in [0, 100], y in [0, 50] and p = (98, 20) with no dp, |98 - 100| = 2 < 5
   * and y = 20 is inside, so x is selected and the result is true.
   */
  @Override
  public boolean contains(PointND p, PointND dp)
  {
    boolean result = false;
    try
    {
      // D'abord rechercher les dimensions compatible entre current et le
      // marqueur
      DataDimension[] dims = getDimensions();
      DataDimension[] pDim = p.getDimensions();
      DataDimension[] compatibleDim = DataDimensionImplEx.getCompatibleDimensions(dims, pDim);
      if (compatibleDim == null) // Si l'on n'a aucune dimension commune
        return false;

      // The selection is reset only after shared dimensions are found, so the early return above
      // keeps the previous selection.
      nbDimsSel = 0;
      selectedDims = new String[compatibleDim.length];
      if (compatibleDim.length > 0)
      {
        double[] delta;
        if (dp != null)
          delta = dp.getPositions();
        else
        {
          // The default tolerance of 5 is sized by the point's own coordinate count, because delta
          // is indexed with point-side indices.
          delta = new double[p.getPositions().length];
          for (int i = 0; i < delta.length; i++)
            delta[i] = 5;
        }
        for (int i = 0; i < compatibleDim.length; i++)
        {
          int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
          int numDimPoint = DataDimensionImplEx.getIndexDimByName(pDim, compatibleDim[i].getName());

          double max = source.getMaxs(numDimMarqueur);
          double min = source.getMins(numDimMarqueur);
          double position = p.getPositions(numDimPoint);
          double distMax = position - max;
          double distMin = position - min;

          // The max edge is checked before the min edge, so each dimension is recorded at most
          // once and nbDimsSel stays within the array.
          if (Math.abs(distMax) < Math.abs(delta[numDimPoint]))
          {
            // Il faut vérifier que les autres valeurs du point sont
            // dans les bornes.
            for (int d = 0; d < compatibleDim.length; d++)
            {
              if (d != i)
              {
                int dm = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[d].getName());
                int dpt = DataDimensionImplEx.getIndexDimByName(pDim, compatibleDim[d].getName());
                // A coordinate outside the bounds in any other shared dimension rejects the whole
                // call, even when an earlier dimension already matched.
                if (p.getPositions(dpt) > source.getMaxs(dm) || p.getPositions(dpt) < source.getMins(dm))
                  return false;
              }
            }
            selectedDims[nbDimsSel++] = compatibleDim[i].getName();
            result = true;
          }
          else if (Math.abs(distMin) < Math.abs(delta[numDimPoint]))
          {
            // Il faut vérifier que les autres valeurs du point sont
            // dans les bornes.
            for (int d = 0; d < compatibleDim.length; d++)
            {
              if (d != i)
              {
                int dm = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[d].getName());
                int dpt = DataDimensionImplEx.getIndexDimByName(pDim, compatibleDim[d].getName());
                if (p.getPositions(dpt) > source.getMaxs(dm) || p.getPositions(dpt) < source.getMins(dm))
                  return false;
              }
            }
            selectedDims[nbDimsSel++] = compatibleDim[i].getName();
            result = true;
          }
        }
      }

    }
    catch (DimensionRuntimeException dre)
    {
      result = false;
    }

    // The mode flags are updated only on a hit. This call is outside the try, so its exception for
    // points with more than two dimensions reaches the caller.
    if (result)
    {
      getPositionOnInterval(p);
    }
    return result;
  }

  /**
   * Editing is allowed only when the source is a MutableIntervalND whose own flag permits it.
   */
  @Override
  public boolean getTransformable()
  {
    if (source instanceof MutableIntervalND)
      return ((MutableIntervalND) source).getTransformable();
    else
      return false;
  }

  /**
   * mousePos and gbv are not read. The bounds are placed at the transformer's indices, slots with
   * no shared dimension stay 0, and the transformed values are read back from the same posMax and
   * posMin arrays.
   */
  @Override
  public void transform(double[] mousePos, TransformerND t, GraphicBagView gbv) throws AppliException
  {
    try
    {

      if (!(source instanceof MutableIntervalND))
        return;
      GraphicBag gBag = getGraphicBag();
      MutableIntervalND mSource = (MutableIntervalND) source;
      DataDimension[] dims = getDimensions();
      DataDimension[] tDim = t.getDimensions();
      double[] posMax = new double[tDim.length];
      double[] posMin = new double[tDim.length];
      DataDimension[] compatibleDim = DataDimensionImplEx.getCompatibleDimensions(dims, tDim);

      for (int i = 0; i < compatibleDim.length; i++)
      {
        int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
        int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());
        posMax[numDimT] = source.getMaxs(numDimMarqueur);
        posMin[numDimT] = source.getMins(numDimMarqueur);
      }

      t.transform(tDim, posMax);
      t.transform(tDim, posMin);
      try
      {

        // Redraw stays paused while the bounds change; the finally block restarts it and redraws
        // even after an early return or an exception.
        if (gBag != null)
          gBag.stopRedraw();// Pas de dessin pendant la transformation (sinon
        // pb
        // de conscurrence)
        for (int i = 0; i < compatibleDim.length; i++)
        {
          int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());
          int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());

          // Sauf si deux dimensions sont sélectionnées, seules les
          // dimensions sélectionnées sont modifiées.
          if (nbDimsSel != 2)
          {
            // Names are matched by exact comparison; null slots beyond nbDimsSel are skipped.
            for (int dim = 0; dim < selectedDims.length; dim++)
            {
              if (selectedDims[dim] != null && selectedDims[dim].compareTo(compatibleDim[i].getName()) == 0)
              {
                double[] maxs = mSource.getMaxs();
                double[] mins = mSource.getMins();
                // An out-of-range value ends the whole transform, and dimensions already updated
                // keep their new bounds. With min 10, max 20 and a new max of 8, the method
                // returns here.
                if (posMax[numDimT] < mins[numDimMarqueur] || posMin[numDimT] > maxs[numDimMarqueur])
                {
                  return; // Impossible d'avoir max < min
                }
                // drag sets both bounds, moveMax sets only the max, and otherwise only the min is
                // set.
                if (drag)
                {
                  maxs[numDimMarqueur] = posMax[numDimT];
                  mins[numDimMarqueur] = posMin[numDimT];
                  mSource.setMaxs(maxs);
                  mSource.setMins(mins);
                }
                else if (moveMax)
                {
                  maxs[numDimMarqueur] = posMax[numDimT];
                  mSource.setMaxs(maxs);
                }
                else
                {
                  mins[numDimMarqueur] = posMin[numDimT];
                  mSource.setMins(mins);
                }

              }
            }
          }
          else
          {
            // With exactly two dimensions selected, the same range check and mode rules apply to
            // every shared dimension.
            double[] maxs = mSource.getMaxs();
            double[] mins = mSource.getMins();
            if (posMax[numDimT] < mins[numDimMarqueur] || posMin[numDimT] > maxs[numDimMarqueur])
            {
              return; // Impossible d'avoir max < min
            }
            if (drag)
            {
              maxs[numDimMarqueur] = posMax[numDimT];
              mins[numDimMarqueur] = posMin[numDimT];
              mSource.setMaxs(maxs);
              mSource.setMins(mins);
            }
            else if (moveMax)
            {
              maxs[numDimMarqueur] = posMax[numDimT];
              mSource.setMaxs(maxs);
            }
            else
            {
              mins[numDimMarqueur] = posMin[numDimT];
              mSource.setMins(mins);
            }
          }
        }
      }
      finally
      {
        if (gBag != null)
          gBag.startRedrawAndRedraw(null);
      }
    }
    catch (PropertyVetoException pve)
    {
      // A vetoed bound change is reported as an AppliException.
      throw new AppliException(pve);
    }
  }

}
