/*
 * Maps a published data object to a new graphic object, chosen by the object's runtime type, and
 * maps a graphic object to the name of its layer. Table models become images, markers or curves
 * depending on their shape. Dimensioned numbers become cursors. ND models become images, curves,
 * intervals, surfaces, points or palettes. Palette data becomes a palette adapter. Any other
 * source yields null. Each object that is created gets a name, preferring the model's own, and has
 * the source attached.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.CurveND;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionedNumber;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.ModelND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.RasterizableND;
import fr.ralbetor.dimension.SurfaceND;
import fr.ralbetor.graphic.BasicCurve;
import fr.ralbetor.graphic.BasicImage;
import fr.ralbetor.graphic.GraphicConstructor;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.Layer;
import fr.ralbetor.graphic.PaletteAdapter;
import fr.ralbetor.graphic.impl.BasicImageImpl;
import fr.ralbetor.graphic.impl.CurseurImpl;
import fr.ralbetor.graphic.impl.GIntervalNDImpl;
import fr.ralbetor.graphic.impl.GPointNDImpl;
import fr.ralbetor.graphic.impl.GSurfaceNDImpl;
import fr.ralbetor.graphic.impl.GraphicBackground;
import fr.ralbetor.graphic.impl.ImplFactory;
import fr.ralbetor.graphic.impl.MarqueurNDImpl;
import fr.ralbetor.javax.swing.table.DFastTableModelAdapter;
import fr.ralbetor.javax.swing.table.DimensionedFastTableModel;
import fr.ralbetor.javax.swing.table.DimensionedTableModel;
import fr.ralbetor.palette.support.PaletteDataInterface;

import java.awt.Color;
import java.beans.PropertyVetoException;

import javax.swing.table.TableModel;

public class GraphicConstructorImplEx implements GraphicConstructor
{
	/**
	 * Layer names returned by getLayerName and getPaletteCursorsLayerName.
	 */
	public static String NOM_LAYER_CURSEUR = "Curseurs";
	public static String NOM_LAYER_CURSEURS_PALETTE = "Curseurs palette";	
	public static String NOM_LAYER_COURBE = "Courbes";
	public static String NOM_LAYER_IMAGE = "Images";
	public static String NOM_LAYER_BACKGROUND = "BackGround";
	public static String NOM_LAYER_QUADRILLAGE = "Quadrillage";

	/**
	 * Type checks run in a fixed order: DimensionedTableModel, then DimensionedNumber, then
	 * ModelND, then PaletteDataInterface. A source implementing several of them takes the first
	 * branch that matches.
	 */
	public GraphicObject createGraphicObject(String objectName, Object itemSource) throws AppliException
	{
    	try
    	{
		GraphicObject go = null;
		if(itemSource instanceof DimensionedTableModel)
		{
			// A rasterizable table model is always drawn as an image, whatever its shape.
			if (itemSource instanceof RasterizableND)
			{
				go = fr.ralbetor.graphic.impl.ImplFactory.createBasicImageImpl();
	       	        ((BasicImageImpl) go).setImageProperties(ImplFactory.
	       	    			createImageProperties());
			}else
			{
				// si une table est à une ligne et que ses colonnes sont
				// d'une même dimension, on la considere comme une image
				DimensionedTableModel dtm = (DimensionedTableModel) itemSource;
				// Single-row table. With 3 dimensions, and columns 0 and 1 sharing a dimension
				// name, it becomes an image; otherwise it becomes a marker. Only the first two
				// columns are compared, and a table with 0 or 1 columns counts as matching.
				if(dtm.getRowCount()==1)
				{
					boolean dimIdem = true;
					int nbCol = dtm.getColumnCount();
					if(nbCol>1)
					{
						DataDimension dim = dtm.getColDimension(0);
						if(dim.getName().compareTo(dtm.getColDimension(1).getName())!=0)
							dimIdem = false;
					}
					// la table ne contient que des points d'une même dimension
					if(dimIdem && dtm.getDimensionsLength()==3)
					{
						go = fr.ralbetor.graphic.impl.ImplFactory.createBasicImageImpl();
		       	        ((BasicImageImpl) go).setImageProperties(ImplFactory.
		       	    			createImageProperties());						
					}else
					{
						//2D/3D ou multi-imensionnel
						go = fr.ralbetor.graphic.impl.ImplFactory.createMarqueurNDImpl();
					}
				}else if ( dtm.getColumnCount() == dtm.getDimensionsLength() )
				{
					// Multi-row table with one column per dimension, for example 100 rows, 2
					// columns and 2 dimensions, is drawn as a curve.
					go = fr.ralbetor.graphic.impl.ImplFactory.createBasicCurveImpl();
					// Wraps a plain model in DFastTableModelAdapter, so the curve's source set
					// below is the adapter rather than the original table.
					if(itemSource instanceof DimensionedFastTableModel==false)
					{
						DFastTableModelAdapter adapt = new DFastTableModelAdapter((TableModel)itemSource);
						itemSource = adapt;						
					}										
				}else
				{
					// Multi-row tables whose column count differs from their dimension count are
					// drawn as images.
					go = ImplFactory.createBasicImageImpl();
		    	    ((BasicImageImpl) go).setImageProperties(ImplFactory.
		    				createImageProperties());
				}
			}		
		}
		else if (itemSource instanceof DimensionedNumber)
		{
			go = fr.ralbetor.graphic.impl.ImplFactory.createCurseurImpl();
		}
		else if (itemSource instanceof ModelND)
		{
			// Within ModelND, the first matching interface wins, for example RasterizableND before
			// CurveND.
			if (itemSource instanceof RasterizableND)
			{
			go = ImplFactory.createBasicImageImpl();
	        ((BasicImageImpl) go).setImageProperties(ImplFactory.
	        				createImageProperties());
			}
			else if (itemSource instanceof CurveND)
			{
				go = fr.ralbetor.graphic.impl.ImplFactory.createGCurveNDImpl();
				// Curves and intervals start out yellow.
				go.setColor(Color.yellow);
 			}
			else if (itemSource instanceof IntervalND)
			{
				go = fr.ralbetor.graphic.impl.ImplFactory.createGIntervalNDImpl();
				go.setColor(Color.yellow);
			}
			else if (itemSource instanceof SurfaceND){
					go = fr.ralbetor.graphic.impl.ImplFactory.createGSurfaceNDImpl();
		            ((GSurfaceNDImpl) go)
		                .setImageProperties(ImplFactory.
		            				createImageProperties());
			}else if(itemSource instanceof PointND)
			{
				go = fr.ralbetor.graphic.impl.ImplFactory.createGPointNDImpl();
			}else if (itemSource instanceof PaletteDataInterface)
			{
				// A palette that is also a ModelND still becomes a palette adapter, named after
				// the model.
				go = new PaletteAdapterImplEx();
			}
			
			// The model's own name takes precedence over objectName.
			if(go!=null)
				go.setName(((ModelND)itemSource).getName());
		}else if (itemSource instanceof PaletteDataInterface)
		{						
				go = new PaletteAdapterImplEx();				
		}
		// go stays null for unsupported sources, and null is returned without a source being set.
		if(go!=null)
		{
			// objectName is only the fallback, used when the model gave no name.
			if(go.getName()==null)
				go.setName(objectName);
			go.setSource(itemSource);
		}
		return go;
    	}
    	catch (PropertyVetoException pve)
    	{
    		// A veto from setColor or setName is rethrown as AppliException.
    		throw new AppliException(pve);
    	}
    }

	public Layer createLayer(String layerName)
	{
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	/**
	 * Starts from "Defaut". The background test is a separate if, so a later type match in the
	 * chain below overrides it.
	 */
	public String getLayerName(GraphicObject o)
	{
		String layerName = "Defaut";
		if (o instanceof GraphicBackground)
		{
			layerName = NOM_LAYER_BACKGROUND;
		}
		if ((o instanceof CurseurImpl) || (o instanceof GPointNDImpl) ||
		    (o instanceof GIntervalNDImpl))
		{
			layerName = NOM_LAYER_CURSEUR;
		}
		else if(o instanceof MarqueurNDImpl)
		{
			layerName = NOM_LAYER_CURSEUR;
		}else if (o instanceof BasicCurve)
		{
			layerName = NOM_LAYER_COURBE;
		}
		else if (o instanceof BasicImage)
		{
			layerName = NOM_LAYER_IMAGE;
		}
		return layerName;
	}

	/**
	 * Every palette gets the same cursor layer name.
	 */
	public String getPaletteCursorsLayerName(PaletteAdapter pal)
	{
		return NOM_LAYER_CURSEURS_PALETTE;
	}
}
