/*
 * Gives a curve over a parameterised model the same mouse editing as the table-based curve.
 * contains hit-tests each segment and records in numRowClick the vertex under the pointer;
 * transform then moves that vertex, or all of them when none was picked and
 * enableAllPointsTransform is set. Rows are indexed from 0 to max minus min of dimension 0. The
 * hit test measures the distance to each segment's line, not just its box, and it adds a closing
 * segment when closedPolyline is set. Property editing and restoring go through the shared
 * MarqueurPropertiesEx.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.MutableModelND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.implextend.DataDimensionImplEx;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.TransformerND;

import java.awt.Component;
import java.beans.PropertyVetoException;

/**
 * Editable curve over a CurveND model. The row count comes from the range of the parameter
 * dimension, and writes go through MutableModelND.
 */
public class EditableGCurveImplEx extends GCurveNDImplEx
{

	/**
	 * Vertex picked by the last contains call, or -1; it selects the row that transform moves.
	 */
	int numRowClick = -1;
	
	boolean enableAllPointsTransform = false;
	
    /**
     * When true, contains also tests the segment from the last point back to the first.
     */
    protected boolean closedPolyline = false;
    
        public void setEnableAllPointsTransform(boolean b)
        {
            enableAllPointsTransform = b;
        }
        public boolean getEnableAllPointsTransform()
        {
            return enableAllPointsTransform;
        }

	public boolean getTransformable()
	{
		return true;
	}

	public void transform(double[] mousePos, TransformerND t, GraphicBagView gbv)
	throws AppliException
	{
		
		
  		DataDimension[] dims = getDimensions();
		DataDimension[] tDim = t.getDimensions();

	    double[] pos = new double[tDim.length];
	    
	    // The row count: max minus min plus one, as in GCurveNDImplEx.
	    int nbRow = (int)(source.getMaxValue(0, null) - source.getMinValue(0, null)) + 1;
        
        DataDimension[] compatibleDim = DataDimensionImplEx.getCompatibleDimensions(dims, tDim);
        
        try
        {
            if (numRowClick == -1)
            {
                if (enableAllPointsTransform)
                {
                    // Each row is copied, transformed and written back by dimension name; setValue
                    // takes the row index as a one-element coordinate, so the source must
                    // implement MutableModelND.
                    for (int j=0; j<nbRow; j++)
                    {
                        for (int i=0; i<compatibleDim.length; i++)
                        {
                            int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
                            int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());
                            pos[numDimT] = source.getValue(j, numDimMarqueur);
                        }
                        t.transform(tDim, pos);
                        for (int i=0; i<compatibleDim.length; i++)
                        {
                            int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
                            int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());
                            ((MutableModelND)source).setValue(new double[] {j}, numDimMarqueur, pos[numDimT]);
                        }
                    }
                }
            }
            
            else
            {
                for (int i=0; i<compatibleDim.length; i++)
                {
                    int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
                    int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());
                    pos[numDimT] = source.getValue(numRowClick, numDimMarqueur);
                }
                t.transform(tDim, pos);
                for (int i=0; i<compatibleDim.length; i++)
                {
                    int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
                    int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());
                    ((MutableModelND)source).setValue( new double[] {numRowClick}, numDimMarqueur, pos[numDimT]);
                   
                }
            	} 
        }
        catch (PropertyVetoException pve)
        {
            // A vetoed write is reported through AppliException and ends the loop, so the
            // remaining writes are not made.
            new AppliException(pve).process();
        }
	}
	
	public boolean contains(PointND p, PointND dp)
	{
		// A point with dimensions the curve lacks is never a hit.
		if (!DataDimensionImplEx.containsDimensionsById(p.getDimensions(), getDimensions()))
			return false;
		
		// Example: a parameter range of 0..4 gives 5 points and 4 segments; fewer than 2 points
		// form no segment.
		int nbPoints = (int)(source.getMaxValue(0, null) - source.getMinValue(0, null)) + 1;
		if (nbPoints < 2)
			return false;

		double[] pos = p.getPositions();
		double[] deltaPos = dp.getPositions();

		boolean result = false;
		
		
		int dimX=0, dimY=1;
		// When p's first dimension is not the source's first, the source columns are swapped so
		// that pos[0] and pos[1] line up with them.
		if (source.getDimensions(0).getId() != p.getDimensions(0).getId())
		{
			dimX=1;
			dimY=0;
		}
		double x2, y2, x1, y1, xt1, yt1, xt2, yt2, oldX, oldY;
		x1 = source.getValue(0, dimX);
		y1 = source.getValue(0, dimY);
            
		numRowClick = -1;

		double xp = pos[0];
		double yp = pos[1]; 
		for (int i=1; i<nbPoints; i++)
		{
    				                                          
		    x2 = source.getValue(i, dimX);
		    y2 = source.getValue(i, dimY);
                    
			// The sorted copies xt and yt build the box, while x1..y2 keep the real endpoints for
			// the line equation.
			if (x1 < x2)
			{
				xt1 = x1;
				xt2 = x2;
			}
			else
			{
				xt1 = x2;
				xt2 = x1;
			}
			
			if (y1 < y2)
			{
				yt1 = y1;
				yt2 = y2;
			}
			else
			{
				yt1 = y2;
				yt2 = y1;
			}
			oldX = x2;
            oldY = y2;

			// The box margin here is the full delta on each side, unlike the half delta used by
			// the table-based curve.
			if(xp >= xt1-deltaPos[0] && xp <= xt2+deltaPos[0] && yp >= yt1-deltaPos[1] && yp <= yt2+deltaPos[1])
			{
				// Line y = a*x + b through both endpoints, where b reduces to y1 - a*x1; a
				// vertical segment leaves a and b at 0.
				double a = 0.0, b = 0.0;
				if (x2==x1)
				{
					a = 0.0;
				}
				else
				{
					a = (y2-y1)/(x2-x1);
					b = y1-(x1*y2-x1*y1)/(x2-x1);
				}
				// ydist is the vertical gap from p to the line and xdist the horizontal gap at p's
				// height; either one under 1.5 delta is a hit. Example: segment (0,0)-(10,10),
				// p=(5,5.5), dp=(1,1): a=1, b=0, ydist=0.5, a hit.
				double ydist = a*xp+b;
				ydist = Math.abs(ydist-yp);
				double xdist;
				// With a equal to 0, xdist is measured to the end point's x, which for a vertical
				// segment is the gap to the line itself.
				if (a==0.0)
				{
					xdist = Math.abs(x2-xp);
				}
				else
				{
					xdist = (yp-b)/a;
					xdist = Math.abs(xdist-xp);
				}
				if (xdist < 1.5*deltaPos[0] || ydist < 1.5*deltaPos[1])
				{
					result = true;
				}


				// result stays true once any segment hits, so this vertex search also runs for
				// later segments whose box holds p; the swaps restore row i-1's coordinates in x1
				// and y1, as in the table-based curve.
				if (result)
				{
					if (x1 > x2)
					{
						double tmp = x2;
						x2 = x1;
						x1 = tmp;
					}
					if (y1 > y2)
					{
						double tmp = y2;
						y2 = y1;
						y1 = tmp;
					}
					if (x1 == oldX) x1 = x2;
					if (y1 == oldY) y1 = y2;
	
					if ((Math.abs(x1-pos[0])< deltaPos[0] ) &&
							(Math.abs(y1-pos[1])<deltaPos[1]))
						numRowClick = i-1;
						
						if ((Math.abs(oldX-pos[0])< deltaPos[0] ) &&
								(Math.abs(oldY-pos[1])<deltaPos[1]))
							numRowClick = i;
	
				}  
			}
            x1 = oldX;
            y1 = oldY;
		}
		// After the loop x1 and y1 hold the last point; this segment only gets the hit test, so no
		// vertex is picked from it.
		if (closedPolyline)
		{
			// closing segment, from the last point back to the first one
			int i=0;
		    x2 = source.getValue(i, dimX);
		    y2 = source.getValue(i, dimY);
                    
			if (x1 < x2)
			{
				xt1 = x1;
				xt2 = x2;
			}
			else
			{
				xt1 = x2;
				xt2 = x1;
			}
			
			if (y1 < y2)
			{
				yt1 = y1;
				yt2 = y2;
			}
			else
			{
				yt1 = y2;
				yt2 = y1;
			}
			oldX = x2;
            oldY = y2;
			
			if(xp >= xt1-deltaPos[0] && xp <= xt2+deltaPos[0] && yp >= yt1-deltaPos[1] && yp <= yt2+deltaPos[1])
			{
				double a = 0.0, b = 0.0;
				if (x2==x1)
				{
					a = 0.0;
				}
				else
				{
					a = (y2-y1)/(x2-x1);
					b = y1-(x1*y2-x1*y1)/(x2-x1);
				}
				double ydist = a*xp+b;
				ydist = Math.abs(ydist-yp);
				double xdist;
				if (a==0.0)
				{
					xdist = Math.abs(x2-xp);
				}
				else
				{
					xdist = (yp-b)/a;
					xdist = Math.abs(xdist-xp);
				}
				if (xdist < 1.5*deltaPos[0] || ydist < 1.5*deltaPos[1])
				{
					result = true;
				}
				
			}
			
            x1 = oldX;
            y1 = oldY;
		}
		return result;
	}
	
	public java.awt.Component getPropertyEditor()
	{
            // The curve colour is passed as both colour arguments of the marker editor.
            return ((MarqueurPropertiesEx)getMarqueurProperties()).getPropertyEditor(getColor(), getColor());
	}
	
	/**
	 * Marker properties are restored first, then the parent's restore runs.
	 */
	public void restoreGraphicProperties() throws AppliException
	{
            ((MarqueurPropertiesEx)getMarqueurProperties()).restoreGraphicProperties();
            super.restoreGraphicProperties();
        }

}
