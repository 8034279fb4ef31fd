/*
 * Wraps a CurveND as a drawable curve whose graphic properties are the marker properties created
 * at construction. setSource swaps the model and drops the cached bounding box. When the models
 * are mutable, it moves a change listener from the old model to the new one, and that listener
 * re-fires the model's changes on the Swing event thread. getBoundingBox computes the bounds
 * lazily, from the model itself when it is bounded or from its value arrays otherwise, and keeps
 * the result until the next setSource or setBoundingBox.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.BoundedModelND;
import fr.ralbetor.dimension.CurveND;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.MutableIntervalND;
import fr.ralbetor.dimension.MutableModelND;
import fr.ralbetor.dimension.impl.IntervalNDImpl;
import fr.ralbetor.graphic.GraphicProperties;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.graphic.impl.GCurveNDImpl;
import fr.ralbetor.graphic.impl.ImplFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.SwingUtilities;

public class GCurveNDImplEx extends GCurveNDImpl
{
    /**
     * Typed as CurveND so that subclasses can read values by parameter index.
     */
    protected CurveND source = null;
    
    private MutableIntervalND boundingBox=null;
    
    /**
     * Kept together with mutableModelND so that setSource can detach it from the previous model.
     */
    private ModelListener ml = null;
    
    private MutableModelND mutableModelND = null;
    
    protected transient int oldStyleTrait = 0;
    protected transient int oldFont1 = 1;
    protected transient int oldFont2 = 1;
    protected transient int oldEpaisseurTrait = 1;
    
    /**
     * The marker properties are linked back to this curve; a veto becomes an unchecked
     * AppliRuntimeException.
     */
    public GCurveNDImplEx()
    {
        super();
            try
        {
            MarqueurPropertiesEx properties  = (MarqueurPropertiesEx)ImplFactory.createMarqueurProperties();
            properties.setGraphicObjectImpl(this);
            setMarqueurProperties(properties);
        }
        catch (PropertyVetoException pve)
        {
            throw new AppliRuntimeException(pve);
        }
    }
	
    public void setSource(Object o) throws SourceClassException
    {
        try
        {
            super.setSource(o);
            // Cleared so that the next getBoundingBox call recomputes the box for the new model.
            boundingBox = null;
            // Detaching comes first, so the old model stops forwarding its changes.
            if (ml !=null && mutableModelND != null)
            {
                mutableModelND.removePropertyChangeListener(ml);
                ml=null;
            }
            if(o == null)
            {
                source = null;
                mutableModelND = null;
                return;
            }
            // An object that is not a CurveND fails this cast; the exception is caught below and
            // rethrown as SourceClassException.
            source = (CurveND)o;
            try
            {   
                // mutableModelND is cleared when the cast fails, so a non-mutable source gets no
                // listener.
                mutableModelND = (MutableModelND)source;
            }
            catch (java.lang.ClassCastException cce) 
            {
                mutableModelND = null;
            }
            if (mutableModelND != null)
            {
                ml = new ModelListener();
                mutableModelND.addPropertyChangeListener(ml);
            }
            
            if(source != null)
            {
                initCurve();
            }
        }
        catch (PropertyVetoException pve)
        {
            throw new RuntimeException(pve);
        }
        catch (Exception exc)
        {
            throw new SourceClassException(exc);
        }

    }
    public Object getSource()
    {
        return source;
    }
    

    private void initCurve() throws PropertyVetoException, SourceClassException
    {
    }

    /**
     * Replaces the cached box, which then stays until the next setSource.
     */
    public void setBoundingBox(IntervalNDImpl ib)
    {
        boundingBox = ib;
    }
    
    private class ModelListener implements PropertyChangeListener
    {
        /**
         * firePropertyChange always runs on the event dispatch thread, directly when already
         * there, otherwise queued with invokeLater; evt is final so that the queued Runnable can
         * read it.
         */
        public void propertyChange(final PropertyChangeEvent evt)
        {
            if (SwingUtilities.isEventDispatchThread())
            {
                firePropertyChange(evt);
            }
            else
            {
                SwingUtilities.invokeLater( new Runnable(){
                   public void run()
                    {
                       firePropertyChange(evt);
                    } 
                });
            }
        }
    }
    
	public IntervalND getBoundingBox()
	{
		try{
	        if (boundingBox == null)
	        {
	            if (source instanceof BoundedModelND)
	            {
	                // A bounded model supplies its own bounds, which must be a MutableIntervalND.
	                boundingBox = (MutableIntervalND)(((BoundedModelND)source).getBounds());
	            }
	            else if (source instanceof ModelArrayND)
	            {
	                ModelArrayND modelArrayND = (ModelArrayND)source;
	                    boundingBox = DimensionFactory.getInstance().createIntervalND();
	                boundingBox.setDataDimensions(getDimensions());
	                int nbDim = getDataDimensionsLength();
	                // The point count: max minus min plus one, indices running from 0.
	                int nbParamValue = (int)(modelArrayND.getMaxValue(0, null) - modelArrayND.getMinValue(0, null)) + 1;
	                // min and max start at 0, so every range includes 0: values 3 and 7 give
	                // [0,7].
	                double[] min = new double[nbDim];
	                double[] max = new double[nbDim];
	                for (int iDim=0; iDim < nbDim; iDim++)
	                {
	                    try
	                    {
	                        // Each array is read first as short[]; any exception, such as a failed
	                        // cast, falls back to reading it as double[].
	                        short[] tabShort = (short[])modelArrayND.getArrayValues(iDim);
	                        for (int i=0; i<nbParamValue; i++)
	                        {
	                        	double val = tabShort[i];
	                            if  (val< min[iDim])
	                                min[iDim] = val;
	                            if  (val> max[iDim])
	                                max[iDim] = val;
	                        }
	                    }
	                    catch (Exception exc)
	                    {
	                        double[] tabDouble = (double[])modelArrayND.getArrayValues(iDim);
	                        for (int i=0; i<nbParamValue; i++)
	                        {
	                        	double val = tabDouble[i];
	                            if  (val< min[iDim])
	                                min[iDim] = val;
	                            if  (val> max[iDim])
	                                max[iDim] = val;
	                        }
	                    }
	                }
	                boundingBox.setMins(min);
	                boundingBox.setMaxs(max);
	            }
	        }
		}
		catch (PropertyVetoException pve)
		{
            throw new RuntimeException(pve);
		}
	    // A source that is neither bounded nor an array model yields null unless a box was set
	    // through setBoundingBox.
	    return boundingBox;
	}

	public GraphicProperties getGraphicProperties()
	{
		// The marker properties serve as this curve's graphic properties.
		return getMarqueurProperties();
	}
        
    public void restoreGraphicProperties() throws AppliException
    {
        ((MarqueurPropertiesEx)getMarqueurProperties()).restoreGraphicProperties();
        // Runs after the marker properties are restored.
        super.restoreGraphicProperties();
    }
}
