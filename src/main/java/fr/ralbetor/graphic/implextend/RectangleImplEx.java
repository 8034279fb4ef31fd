package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.dimension.impl.IntervalNDImpl;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.BasicCurveImpl;
import fr.ralbetor.javax.swing.table.DimensionedTableModel;

public class RectangleImplEx extends BasicCurveImpl
{	DimensionedTableModel source = null;

/**
* Cette classe doit posseder un tableModel avec un nombre de lignes = 2 et un nombre de colonnes > 1.
* @param o Une source
 */
	@Override
	public void setSource(Object o)
	    throws fr.ralbetor.graphic.SourceClassException
	{	DimensionedTableModel t;
		// A PropertyVetoException from the parent or from building the curve is rethrown
		// unchecked, since the method can only declare SourceClassException.
		try
		{	super.setSource(o);
			// A null source is accepted and clears the current one. Any type other than
			// DimensionedTableModel is rejected before the field changes.
			if(o == null)
				t = null;
			else if(o instanceof DimensionedTableModel)
				t = (DimensionedTableModel)o;
			else
				throw new SourceClassException("Impossible d'afficher un objet de type : "+o.getClass().getName()+" avec un objet "+getClass().getName());

			source = t;
			boundingBox = null;
			// The curve is built only when there is a table to read.
			if(source != null)
				initCurve();
		}
		catch(java.beans.PropertyVetoException pve)
		{	throw new RuntimeException(pve);
		}
	}

	@Override
	public Object getSource()
	{	return source;
	}

	/**
	 * Construction de la courbe en fonction du rectangle
	 */
	private void initCurve()
		throws java.beans.PropertyVetoException, SourceClassException
	{
	}

	// *******************************  implementation methods
	//Declaration de la boite englobante : Elle permet de calculer les limites auto. du graphique.
	IntervalNDImpl boundingBox = null;

	/**
	 * Computed on the first call and reused afterwards. Column index equals dimension index. For
	 * example, rows (1,5) and (3,2) give mins [1,2] and maxs [3,5]. With no rows, the mins stay at
	 * +infinity and the maxs at -infinity. With no source, it returns null.
	 */
	@Override
	public IntervalND getBoundingBox()
	{	try
		{	if(boundingBox == null && source != null)
			{	boundingBox = ImplFactory.createIntervalNDImpl();
				boundingBox.addDataDimensions(getDataDimensions());

				int nbDim = getDataDimensionsLength();
				int nbRow = source.getRowCount();

				double[] min = new double[nbDim];
				double[] max = new double[nbDim];
				double val;
				//Recherche du min max de la boite :
				for(int col=0; col<nbDim; col++)
				{	min[col] = Double.POSITIVE_INFINITY;
					max[col] = Double.NEGATIVE_INFINITY;
					for(int row=0; row<nbRow; row++)
					{	val = ((Number)source.getValueAt(row, col)).doubleValue();
						if(val < min[col])
							min[col] = val;
						if(val > max[col])
							max[col] = val;
					}
				}
				boundingBox.setMins(min);
				boundingBox.setMaxs(max);
			}
		}
		catch(java.beans.PropertyVetoException pve)
		{	throw new RuntimeException(pve);
		}
		return boundingBox;
	}

	/**
	 * Each consecutive pair of rows spans an axis-aligned box, and the point is inside if it falls
	 * within any of them. Only columns 0 and 1 are read, and edges count as inside.
	 */
	@Override
	public boolean contains(PointND p, PointND dp)
	{	int nbPoints = source.getRowCount();
		double[] pos = p.getPositions();
		boolean result = false;
		double x1, x2, y1, y2, tmp;
		x1 = ((Number)source.getValueAt(0, 0)).doubleValue();
		y1 = ((Number)source.getValueAt(0, 1)).doubleValue();

		for (int i = 1; i < nbPoints; i++)
		{	x2 = ((Number)source.getValueAt(i, 0)).doubleValue();
			y2 = ((Number)source.getValueAt(i, 1)).doubleValue();
			// The swaps order each pair as low then high, whichever corner came first.
			if (x1 > x2)
			{	tmp = x2;
				x2 = x1;
				x1 = tmp;
			}
			if (y1 > y2)
			{	tmp = y2;
				y2 = y1;
				y1 = tmp;
			}
			if (pos[0] >= x1 && pos[0] <= x2 && pos[1] >= y1 && pos[1] <= y2)
				result = true;
			x1 = x2;
			y1 = y2;
		}
		return result;
	}

	@Override
	public void transform(double[] mousePos, TransformerND t, GraphicBagView gbv)
		throws AppliException
	{	System.out.println("Transforme le rectangle");
	}

}
