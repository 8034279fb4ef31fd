/*
 * Turns an N-dimensional point model into a marker that the user can edit. Under the sourceSync
 * lock, setSource stores a PointND, or null, and copies saved line and font styles into the marker
 * properties when the source is a SaveFormatImplementation. It also attaches a listener to a
 * mutable point that re-fires changes on the Swing event thread. contains finds the shared
 * dimensions where a probe point lies within tolerance of the marker's coordinate and records them
 * in selectedDims. transform then moves only those coordinates of a MutablePointND to the
 * transformer's output and redraws.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.MutablePointND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.IntervalNDImpl;
import fr.ralbetor.dimension.implextend.DataDimensionImplEx;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.GraphicProperties;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.GPointNDImpl;
import fr.ralbetor.graphic.impl.ImplFactory;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.SwingUtilities;

public class GPointNDImplEx extends GPointNDImpl
{
  protected transient PointND source;

  /**
   * Lock for swapping the listener and source in setSource; the other methods read source without
   * it.
   */
  private transient Object sourceSync = new Object();

  private transient IntervalNDImpl boundingBox;

  private transient ModelListener ml;

  /**
   * Count of names that contains stored in selectedDims.
   */
  private transient int nbDimsSel;

  /**
   * Dimensions that transform may move, set by contains or by setSelectedDims; only non-null
   * entries are matched.
   */
  private transient String[] selectedDims;

  /**
   * For each shared dimension, by its index in the shared list, true when the probe lay at or
   * above the marker's coordinate; contains drops the array to null on any hit.
   */
  boolean[] selectionOrientations;

  /**
   * Replaces the selection made by contains with the given array, as is.
   */
  public void setSelectedDims(String[] dimensionsNames)
  {
    selectedDims = dimensionsNames;
  }

  public boolean[] getSelectionOrientations()
  {
    return selectionOrientations;
  }

  public GPointNDImplEx()
  {
    source = null;
    boundingBox = null;
    ml = null;
    nbDimsSel = 0;
    selectedDims = null;
    try
    {
      // The factory's result must be a MarqueurPropertiesEx; it is linked back to this marker, and
      // the marker is set transformable but not zoomable.
      MarqueurPropertiesEx properties = (MarqueurPropertiesEx) ImplFactory.createMarqueurProperties();
      properties.setGraphicObjectImpl(this);
      setMarqueurProperties(properties);
      setTransformable(true);
      setZoomable(false);
    }
    catch (PropertyVetoException pve)
    {
      throw new AppliRuntimeException(pve);
    }
  }

  @Override
  public void setSource(Object o) throws SourceClassException
  {
    super.setSource(o);
    synchronized (sourceSync)
    {
      // The old listener is detached under the lock before a new source is taken.
      if (ml != null && source != null)
      {
        ((MutablePointND) source).removePropertyChangeListener(ml);
        ml = null;
      }
      if (o != null)
      {
        PointND t = null;
        if (o instanceof PointND)
        {
          t = (PointND) o;
        }
        else
        {
          // A type other than PointND throws after the old listener is gone, leaving source on the
          // previous object.
          throw new SourceClassException("Impossible d'afficher un objet de type : " + o.getClass().getName()
              + " avec un objet " + getClass().getName());
        }
        source = t;
        // On enregistre les styles d'affichage de marqueur dans l'objet
        // MarqueurProperties

        if (source != null && source instanceof SaveFormatImplementation)
        {
          try
          {

            // Reprendre le format enregistré dans la source.
            SaveFormatImplementation sf = (SaveFormatImplementation) source;
            SaveFormatImplementation.FormatDescription fd = sf.getProperties();
            // Styles are copied only when a saved format exists; a veto on one setter skips the
            // ones after it.
            if (fd != null)
            {
              getMarqueurProperties().setEpaisseurTrait(fd.getEpaisseurTrait());
              getMarqueurProperties().setSizeFontDynamique(fd.getSizeFontDynamique());
              getMarqueurProperties().setSizeFontStatique(fd.getSizeFontStatique());
              getMarqueurProperties().setStyleTrait(fd.getStyleTrait());
            }
          }
          catch (PropertyVetoException e)
          {
          }

        }

        // Only mutable points send changes, so only they get a listener.
        if (t instanceof MutablePointND)
        {
          ml = new ModelListener();
          ((MutablePointND) t).addPropertyChangeListener(ml);
        }
      }
      else
      {
        source = null;
      }
    }

  }

  @Override
  public Object getSource()
  {
    return source;
  }

  /**
   * Re-fires each source change as this marker's own event, on the event dispatch thread, either
   * directly or through invokeLater.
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
  public GraphicProperties getGraphicProperties()
  {
    return getMarqueurProperties();
  }

  @Override
  public IntervalND getBoundingBox()
  {
    try
    {
      if (boundingBox == null)
        return null;
      boundingBox = fr.ralbetor.dimension.impl.ImplFactory.createIntervalNDImpl();
      boundingBox.setDataDimensions(getDataDimensions());
      int i = getDataDimensionsLength();
      double[] min = new double[i];
      double[] max = new double[i];
      for (int col = 0; col < i; col++)
      {
        min[col] = Double.NEGATIVE_INFINITY;
        max[col] = Double.POSITIVE_INFINITY;
      }
      boundingBox.setMins(min);
      boundingBox.setMaxs(max);
    }
    catch (PropertyVetoException pve)
    {
      throw new RuntimeException(pve);
    }

    return boundingBox;
  }

  /**
   * Unlike the interval marker, no other coordinate is checked: one shared dimension within
   * tolerance is enough. With a marker value of 40 and p at 43 and no dp, |3| < 5 is a hit.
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

      nbDimsSel = 0;
      selectedDims = new String[compatibleDim.length];
      selectionOrientations = new boolean[compatibleDim.length];

      if (compatibleDim.length > 0)
      {
        double[] delta;
        if (dp != null)
          delta = dp.getPositions();
        else
        {
          // Without dp, the tolerance is 5 in every point dimension.
          delta = new double[p.getPositions().length];
          for (int i = 0; i < delta.length; i++)
            delta[i] = 5;
        }
        for (int i = 0; i < compatibleDim.length; i++)
        {
          int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
          int numDimPoint = DataDimensionImplEx.getIndexDimByName(pDim, compatibleDim[i].getName());

          double dist = p.getPositions(numDimPoint) - source.getValue(numDimMarqueur);
          if (Math.abs(dist) < Math.abs(delta[numDimPoint]))
          {
            selectedDims[nbDimsSel++] = compatibleDim[i].getName();
            result = true;
            // After the first hit the orientations are dropped, so later misses record nothing.
            selectionOrientations = null;
          }
          else
          {
            if (selectionOrientations != null)
              selectionOrientations[i] = dist < 0 ? false : true;
          }
        }
      }

    }
    catch (DimensionRuntimeException dre)
    {
      result = false;
    }

    return result;
  }

  /**
   * Only the selected coordinates change. For a marker at (10, 20) with selection {"x"} and
   * transformer output (15, 27), the new value is (15, 20).
   */
  @Override
  public void transform(double[] mousePos, TransformerND t, GraphicBagView gbv) throws AppliException
  {
    try
    {

      if (!(source instanceof MutablePointND))
        return;

      MutablePointND mSource = (MutablePointND) source;
      DataDimension[] dims = getDimensions();
      DataDimension[] tDim = t.getDimensions();
      double[] pos = new double[tDim.length];
      DataDimension[] compatibleDim = DataDimensionImplEx.getCompatibleDimensions(dims, tDim);
      for (int i = 0; i < compatibleDim.length; i++)
      {
        int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
        int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());

        pos[numDimT] = source.getValue(numDimMarqueur);

      }
      t.transform(tDim, pos);

      try
      {
        gbv.getInterval();
        double[] posModelSource = source.getValue();
        double[] newTab = new double[posModelSource.length];
        // The new value is built on a copy and applied with one setValue call.
        System.arraycopy(posModelSource, 0, newTab, 0, newTab.length);

        for (int i = 0; i < compatibleDim.length; i++)
        {
          int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
          int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());

          for (int dim = 0; dim < selectedDims.length; dim++)
          {
            if (selectedDims[dim] != null && selectedDims[dim].compareTo(compatibleDim[i].getName()) == 0)
            {
              newTab[numDimMarqueur] = pos[numDimT];

            }
          }
        }
        mSource.setValue(newTab);
      }
      finally
      {
        // Redraw is restarted even when setValue throws.
        getGraphicBag().startRedrawAndRedraw(null);
      }
    }
    catch (PropertyVetoException pve)
    {
      throw new AppliException(pve);
    }
  }

  /**
   * The marker-specific properties are restored before those of the superclass.
   */
  @Override
  public void restoreGraphicProperties() throws AppliException
  {
    ((MarqueurPropertiesEx) getMarqueurProperties()).restoreGraphicProperties();
    super.restoreGraphicProperties();
  }

  @Override
  public Component getPropertyEditor()
  {
    // The current colour is passed for both colour arguments of the editor.
    return ((MarqueurPropertiesEx) getMarqueurProperties()).getPropertyEditor(getColor(), getColor());
  }
}
