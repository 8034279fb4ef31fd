/*
 * Connects the basic curve to a DimensionedTableModel as its data source, with column 0 as x and
 * column 1 as y. setSource checks the source's type and the class of column 0, and clears the
 * cached bounding box. getBoundingBox fills that cache either from the precomputed column extremes
 * of a DMinMaxTableModel or by scanning every cell. contains tests whether a point, with a
 * tolerance, falls in the box around any segment between consecutive rows. For a
 * DimensionedFastTableModel it reads whole primitive column arrays instead of boxed cells.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.IntervalNDImpl;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.javax.swing.table.DMinMaxTableModel;
import fr.ralbetor.javax.swing.table.DimensionedFastTableModel;
import fr.ralbetor.javax.swing.table.DimensionedTableModel;

/**
 * a modification control class to ext managed IbCurve class.<br>This class manages specific properties of a new BasicCurve - a basic 2d curve of points.<br>
 * 
 * 
 */
public class BasicCurveImplEx extends fr.ralbetor.graphic.impl.BasicCurveImpl
{
   /**
   * 
   * @propertyDescription modèle  de donnée pour la courbe
   */

  protected DimensionedTableModel source = null;
  protected IntervalNDImpl boundingBox = null;

  public BasicCurveImplEx ()
  {
  	super ();
  }
  
  public void setSource(Object o)throws fr.ralbetor.graphic.SourceClassException
  {
      try
      {
 	  // The superclass is updated first; the box is cleared so the next getBoundingBox call
 	  // recomputes it from the new table.
 	  super.setSource(o);
	  boundingBox = null;
	  DimensionedTableModel t=null;
	  if ( o == null)
	  {  
	    t=null;
	  }
	  else
 	  {
	    if ( !(o instanceof  DimensionedTableModel))
	    {
	      throw new  SourceClassException("Impossible d'afficher un objet de type : "+o.getClass().getName()+" avec un objet "+BasicCurveImplEx.this.getClass().getName());
	    } 
	    t = ( DimensionedTableModel)o;
 	  }
	  source = t;
 	  if (source != null)
	  	initCurve();
      }
      catch(java.beans.PropertyVetoException pve)
      {
	// A veto from the superclass is rethrown as an unchecked exception, since this signature
	// declares only SourceClassException.
	throw new RuntimeException(pve);
      }
 
  }
  public Object getSource()
  {
    return source;
  }

  private void initCurve()throws java.beans.PropertyVetoException,fr.ralbetor.graphic.SourceClassException
  {
    	// Only column 0 is checked, and only Double or Short is accepted.
    	if  ( !( source.getColumnClass(0) == Double.class || source.getColumnClass(0) == Short.class ) )
        	throw new fr.ralbetor.graphic.SourceClassException("Les courbes ne supportent que les données de type Double ou ShortClasses : "+source.getColumnClass(0).getName()+" non acceptées");
  }
  public void setBoundingBox(IntervalNDImpl b)
  {
	// Passing null forces the next getBoundingBox call to compute the box again.
	boundingBox = b;
  }
  /**
   * The box is computed once and cached until setSource or setBoundingBox replaces it. For a
   * column holding 3, -1 and 5, min is -1 and max is 5. A table with no rows leaves min at
   * +infinity and max at -infinity. With no source and no box set, it returns null.
   */
  public IntervalND getBoundingBox()
  {
	try
	{ 
	  if (boundingBox == null && source != null)
	  {
	    boundingBox = fr.ralbetor.dimension.impl.ImplFactory.createIntervalNDImpl();
	    // The number of columns scanned comes from the curve's data dimensions, not from the
	    // table's column count.
	    boundingBox.addDataDimensions(getDataDimensions());
	    int nbDim = getDataDimensionsLength();
	    int nbRow = source.getRowCount();
	    double[] min = new double[nbDim];
	    double[] max = new double[nbDim];
	    if ( !(source instanceof DMinMaxTableModel))
	    {
	      for(int col = 0; col<nbDim ; col++)
	      {
		min[col] = Double.POSITIVE_INFINITY;
		max[col] = Double.NEGATIVE_INFINITY;
		for(int row = 0; row < nbRow ; row++)
		{
		  Object ob = source.getValueAt(row,col);
		  if (ob == null)
		  {
		  	// A null cell drops the partial box and returns null, so the cache stays empty and the
		  	// next call scans again.
		  	boundingBox = null;
		  	return null;
		  }
		  double val = ((Number)ob).doubleValue();
		  if (val < min[col]) min[col] = val;
		  if (val > max[col]) max[col] = val;
		  
		}
	      }
	    } else
	    {
	      // Reads the table's own per-column extremes, with no row scan.
	      DMinMaxTableModel minT = (DMinMaxTableModel)source;
	      for(int col = 0; col <nbDim ; col++)
	      {
		min[col] = minT.getMinC(col);
		max[col] = minT.getMaxC(col);
	      }
	    }
		if (boundingBox != null)
		{
	        	boundingBox.setMins(min);
	        	boundingBox.setMaxs(max);
		}
	  }
       }
       catch(java.beans.PropertyVetoException pve)
       {
	throw new RuntimeException(pve);
       }
	return boundingBox;
  }
    
  /**
   * Each segment's rectangle is widened by half of dp on each side. For example, segment
   * (0,0)–(4,2) with dp (1,1) covers x in [-0.5,4.5] and y in [-0.5,2.5], so (3,2.4) is a hit. A
   * curve with a single point has no segment and answers false.
   */
  public boolean contains(PointND p, PointND dp)
  {
      // on regarde si le point p, à dp/2 près, tombe dans le rectangle
      // englobant l'un des segments de la courbe
      int nbPoints= source.getRowCount();
      double pos[] = p.getPositions();
      double deltaPos[] = dp.getPositions();
      boolean result=false;

      
    if(source instanceof DimensionedFastTableModel )
    {
    	// pour la version table rapide
	short tabPointS_0[] = null;
	int tabPointI_0[] = null;
	double tabPointD_0[] = null;
	short tabPointS_1[] = null;
	int tabPointI_1[] = null;
	double tabPointD_1[] = null;
	double x2,y2,x1,y1;
	
	if ( source.getColumnClass(0) == Double.class)
	{
  	  // Row -1 asks for the whole column as a primitive array, whose type follows the column
  	  // class: Double gives double[], Integer gives int[], and any other class gives short[]. A
  	  // null or empty array answers false.
  	  tabPointD_0 =  (double[])((DimensionedFastTableModel)source).getFastAccesObject(-1,0);
	  if (tabPointD_0 == null || tabPointD_0.length <= 0) return false;
	  x1 = tabPointD_0[0];
	}
	else if ( source.getColumnClass(0) == Integer.class)
	{
  	  tabPointI_0 =  (int[])((DimensionedFastTableModel)source).getFastAccesObject(-1,0);
	  if (tabPointI_0 == null || tabPointI_0.length <= 0) return false;
	  x1 = tabPointI_0[0];
	}
	else 
	{
  	  tabPointS_0 =  (short[])((DimensionedFastTableModel)source).getFastAccesObject(-1,0);
	  if (tabPointS_0 == null || tabPointS_0.length <= 0) return false;
	  x1 = tabPointS_0[0];
	}
  	if ( source.getColumnClass(1) == Double.class)
	{
  	  tabPointD_1 =  (double[])((DimensionedFastTableModel)source).getFastAccesObject(-1,1);
	  if (tabPointD_1 == null || tabPointD_1.length <= 0) return false;
	  y1 = tabPointD_1[0];
	}
	else if ( source.getColumnClass(1) == Integer.class)
	{
  	  tabPointI_1 =  (int[])((DimensionedFastTableModel)source).getFastAccesObject(-1,1);
	  if (tabPointI_1 == null || tabPointI_1.length <= 0) return false;
	  y1 = tabPointI_1[0];
	}
	else 
	{
  	  tabPointS_1 =  (short[])((DimensionedFastTableModel)source).getFastAccesObject(-1,1);
	  if (tabPointS_1 == null || tabPointS_1.length <= 0) return false;
	  y1 = tabPointS_1[0];
	}

	for(int i=1; i<nbPoints; i++)
	{
	    // Whichever array was filled for each column decides where this row's value is read from.
	    if (tabPointD_0 != null)
	    {
		x2 = tabPointD_0[i];
	    }
	    else if (tabPointI_0 != null)
	    {
		x2 = tabPointI_0[i];
	    }
	    else
	    {
		x2 = tabPointS_0[i];
	    }
	    if (tabPointD_1 != null)
	    {
		y2 = tabPointD_1[i];
	    }
	    else if (tabPointI_1 != null)
	    {
		y2 = tabPointI_1[i];
	    }
	    else
	    {
		y2 = tabPointS_1[i];
	    }
	
		// The unswapped endpoint is kept so that the next segment starts from row i's real point,
		// not from the sorted minimum and maximum.
		double oldX = x2;
		double oldY = y2;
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

		// le point est-il dans le rectangle du segment, à dp/2 près
	    if(  (pos[0] >= x1 - deltaPos[0]/2.0 && pos[0] <= x2 + deltaPos[0]/2.0)
	      && (pos[1] >= y1 - deltaPos[1]/2.0 && pos[1] <= y2 + deltaPos[1]/2.0))
	    {
		result=true;
		break;
	    } 
	    x1=oldX;
	    y1=oldY;
	  }
	
    
    }
    else
    {
		// on part du premier point de la courbe
		double x1 = ((Number)source.getValueAt(0,0)).doubleValue();
		double y1 = ((Number)source.getValueAt(0,1)).doubleValue();
		for(int i=1; i<nbPoints; i++)
		{
			// extrémité suivante du segment
	    	double x2 = ((Number)source.getValueAt(i,0)).doubleValue();
	    	double y2 = ((Number)source.getValueAt(i,1)).doubleValue();
		double oldX = x2;
		double oldY = y2;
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
		// le point est-il dans le rectangle du segment, à dp/2 près
	    	if(    (pos[0] >= x1 - deltaPos[0]/2.0 && pos[0] <= x2 + deltaPos[0]/2.0)
		    && (pos[1] >= y1 - deltaPos[1]/2.0 && pos[1] <= y2 + deltaPos[1]/2.0))
	    	{
			result=true;
			break;
	    	} 
	    	x1=oldX;
	    	y1=oldY;
    	}
    }
    return result;
  }
}
