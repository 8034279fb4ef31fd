package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.dimension.impl.PointNDImpl;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.LayerEvent;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.awt2d.Traceur2D;
import fr.ralbetor.graphic.impl.BasicCurveImpl;
import fr.ralbetor.graphic.implextend.BasicCurveImplEx;
import fr.ralbetor.graphic.implextend.SingleLayerEvent;
import fr.ralbetor.graphic.support.StrokeFactory;
import fr.ralbetor.javax.swing.table.DFastTableModelAdapter;
import fr.ralbetor.javax.swing.table.DimensionedFastTableModel;
import fr.ralbetor.javax.swing.table.DimensionedTableModel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.beans.PropertyVetoException;
import java.util.Arrays;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 *
 * <p>Objet affichable d'une courbe duale sur un graphique 2D</p>
 *
 * <p>Représentation des BasicCurveImpl en utilisant les classes
 * Traceur2DXXX</p>
 * 
 */
public class BasicCurve2D extends GraphicObjectImpl2DEx implements TableModelListener
{
	/** le tableModel à visualiser */
	protected DimensionedFastTableModel tm = null;

	/** le BasicCurveImpl à visualiser */
	protected BasicCurveImpl bc = null;

	/** Le Traceur en charge d'afficher la courbe */
	protected Traceur2D traceur = null;

	/** Les valeurs particulieres à ne pas tracer */
	private short[] particularValues;

	/** La dimId des données correspondants à la dimension des valeurs particulieres à tracer*/
	private int dimParticularValues;
	
	/**
	 * Default stroke used by draw() until setStroke() replaces it; every draw() call sets it on
	 * the Graphics2D before tracing.
	 */
	private Stroke stroke = StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, 1);
	
	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}

	/**
	 *
	 * Associe l'objet graphique à visualiser.
	 *
	 * @param go Le BasicCurveImpl à visualiser : car le tableModel
	 * représentant les valeurs à visualiser ne peut être obtenu que
	 * par la méthode BasicCurveImpl.getSource()
	 * 
	 */
	@Override
	public void setGraphicObject(GraphicObject go)
	{
		// le traceur existant n'est pas recréé ici, même si la classe
		// sous-jacente au tableModel change

		super.setGraphicObject(go);

		// go peut ètre nul (par exemple si l'on demande d'enlever l'impl :
		// lors d'une suppression
		if (go == null)
		{
			// suppression TableModelListener
			if (tm != null)
			{
				tm.removeTableModelListener(this);
			}

			tm = null;
		}
		else
		{
			// The cast requires go to be a BasicCurveImpl; any other GraphicObject fails here with
			// a ClassCastException.
			this.bc = (BasicCurveImpl)go;


			if (tm != null)
			{
				// Detach from the previous table model before switching, so tableChanged() is not
				// called by two models at once.
				tm.removeTableModelListener(this);
			}


			DimensionedTableModel tmSource = (DimensionedTableModel)bc.getSource();

			// Models without fast access are wrapped, so that the traceur always reads through the
			// DimensionedFastTableModel interface.
			if (!(tmSource instanceof DimensionedFastTableModel))
			{
				tm = new DFastTableModelAdapter(tmSource);
			}
			else
			{
				tm = (DimensionedFastTableModel)tmSource;
			}

			// seul l'accès par colonne (COLUMN_ACCES) est supporté
			if (tm.getFastAccesType() != 0)
			{
					// Thrown after tm has been replaced but before the listener is added, so this
					// curve is left unregistered on the new model.
					throw new AppliRuntimeException(
							"Seuls les TableModels de type COLUMN_ACCES sont représentables");
			}

			// From here on, every change in the model calls tableChanged().
			tm.addTableModelListener(this);



		}

	}


	/**
	 * Invalide la bounding box et notifie le layer du changement.
	 *
	 * @param e l'évènement de modification de la table
	 * 
	 */
	@Override
	public void tableChanged(TableModelEvent e)
	{
		// la bounding box est recalculée à la demande
		((BasicCurveImplEx)source).setBoundingBox(null);
		
		//sert juste à regénérer le LayerEvent qu'il faut, meme si les informations ne vont ici
		// pas servir
		if (e.getType() == TableModelEvent.UPDATE || e.getType() == TableModelEvent.INSERT
				|| e.getType() == TableModelEvent.DELETE)
		{
			LayerEvent le = null;

			// A HEADER_ROW update reports a change in the table structure rather than in its
			// values, so the layer gets STRUCTURE_CHANGED.
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			{
				le = new SingleLayerEvent(this, LayerEvent.STRUCTURE_CHANGED, null);
			}
			else
			{
				le = new SingleLayerEvent(this, LayerEvent.UPDATED, null);
			}

			// With no layer attached yet, the event is dropped; the bounding box reset above still
			// takes effect.
			if (getLayer() != null)
			{
				getLayer().layerChanged(le);
			}
		}
}


	/**
	 * dit si l'object est tracable dans un ensemble de dimension 
	 *
	 * @param dim Les dimensions du repere
	 *
	 */
	protected boolean isTracable(DataDimension[] dim)
	{
		DataDimension[] myDim = getDimensions();
		boolean isTracable = true;

		//si la contrainte concerne plus de dimensions que
		// la mienne
		if (myDim.length > dim.length)
		{
			// Only the length check is done here; the loop below still runs, and it reads dim[0]
			// and dim[1], so dim needs at least 2 entries.
			isTracable = false;
		}

		//chacune de mes dimensions doit figurer parmi
		//les 2 premières dimensions du repere
		for (int i = 0; i < myDim.length; i++)
		{
			boolean t = false;

			// Only the first two frame dimensions are checked: in a frame (x, y, z), a curve on
			// (x, z) is not tracable.
			for (int j = 0; j < 2; j++)
			{
				// Dimensions are matched by name, not by identity or id.
				if (myDim[i].getName().compareTo(dim[j].getName()) == 0)
				{
					t = true;
				}
			}

			isTracable &= t;
		}

		return (isTracable);
	}
	
	/**
	 * Trace avec le traceur tracer la courbe passé en parametre.
	 * Le tracage est opéré dans le référentiel donné par le transformateur.
	 *
	 * @param g Le Graphics permettant d'effectuer le dessin
	 * @param t Le transformateur : renseigne le mapping (changement de repere) entre
	 * valeurs et positions graphiques
	 * @return <CODE>true</CODE> si le tracable a pu etre visualisé,
	 * <CODE>false</CODE> si la courbe n'a pu etre tracée (car
	 * le tranformateur ne dessine pas dans les memes dimensions que
	 * celle de l'objet)
	 */
	@Override
	public boolean draw(DGraphics g, TransformerND t)
	{
		if (getVisible() == false)
		{
			return (false);
		}

		// si ce ne tracable que si toutes les
		// les dimensions sont tracables dans le référentiel
		if (!isTracable(t.getDimensions()))
		{
			return (false);
		}


		if (traceur == null)
		{
			// Built once, from the column class seen at that moment; it is not rebuilt if the
			// model changes.
			creerTraceur();
		}
		
		
		Graphics2D gr = (Graphics2D)g.getGraphics();
		gr.setColor(source.getColor());
		// Color and stroke are set on the shared Graphics2D and stay set after this call.
		gr.setStroke(stroke);

		// tracé délégué au traceur
		traceur.trace(tm, g, t);




		//si la courbe doit etre affichée comme selectionnée (sourdlignée)
		if (getSelected() == true)
		{
			drawSelection(g, t);
		}




		return (true);
	}


	private void creerTraceur()
	{
		// The traceur type follows the class of column 0. For any class other than Double, Integer
		// or Short, traceur stays null and draw() fails on trace().
		Class cl = tm.getColumnClass(0);

		if (cl == Double.class)
		{
			traceur = new Traceur2DDouble();
		}

		if (cl == Integer.class)
		{
			traceur = new Traceur2DInt();
		}

		if (cl == Short.class)
		{
			// The particular values and their dimension are read only here, so setting them after
			// the first draw() has no effect on the traceur.
			traceur = new Traceur2DShort();
			((Traceur2DShort)traceur).setParticularValues(particularValues);
			((Traceur2DShort)traceur).setDimIdDataToDraw(dimParticularValues);
		}
	}

	/**
	 * Trace telquel la courbe sans aucun transformations
	 *
	 * @param tm Le FTableModel à visualiser
	 * @param g  Le Graphics permettant de dessiner
	 * @param t Le transformateur : renseigne le mapping
	 * entre valeur et position graphique
	 */
	public void drawTableModel(DimensionedFastTableModel tm, DGraphics g, TransformerND t)
	{
		try
		{
			double v;
			int nbPoints = tm.getRowCount();
			// All points are created and given their dimensions before the values are filled and
			// the whole array is transformed in one call.
			PointNDImpl[] pt = new PointNDImpl[nbPoints];

			for (int i = 0; i < nbPoints; i++)
			{
				pt[i] = ImplFactory.createPointNDImpl();
				pt[i].setDataDimensions((DataDimensionImpl[])getDimensions());
			}

			for (int i = 0; i < nbPoints; i++)
			{
				// The casts require columns 0 and 1 to hold Double values.
				v = ((Double)tm.getValueAt(i, 0)).doubleValue();
				pt[i].setValuesAt(v, 0);
				v = ((Double)tm.getValueAt(i, 1)).doubleValue();
				pt[i].setValuesAt(v, 1);

			}

			t.transform((PointND[])(Object)pt);

			Graphics greel = g.getGraphics();

			// Consecutive points are joined by segments: n rows give n-1 lines, and 0 or 1 row
			// draws nothing.
			for (int i = 1; i < nbPoints; i++)
			{
				greel.drawLine((int)Math.round(pt[i - 1].getValue(0)),
					(int)Math.round(pt[i - 1].getValue(1)), (int)Math.round(pt[i].getValue(0)),
					(int)Math.round(pt[i].getValue(1)));
			}
		}

		catch (PropertyVetoException pve)
		{
			throw new AppliRuntimeException(pve);
		}
	}

	/**
	 *  retourne l'état de la propriété XOR pour cet objet.
	 *
	 * @return false : pas de mode XOR pour cet objet
	 */
	@Override
	public boolean isXOR()
	{
		// pas de mode XOR possible pour cet objet
		return (false);
	}

	 /**
	  * Trace en utilisant le principe du mode XOR
	  *
	  * @param g Le Graphics permettant d'effectuer le dessin
	  * @param t Le transformateur renseignant sur les correspondances mode
	  * image/ mode réel
	  */
	@Override
	public void drawXOR(DGraphics g, TransformerND t)
	{
		throw new RuntimeException("Appel a drawXOR illegal sur l'objet " + source.getName());
	}

 /**
  * permet d'acceder a une property (non memorisées, c'est à dire dans les attributs de l'objet 
	*
  * @param key la clef identifiant la propriété
  * @return la valeur associée à la propriété
  */
	@Override
	public Object getProperty(String key)
	{
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	/**
	 * positionne une property <CODE>key</CODE> avec la valeur <CODE>value</CODE>
	 *
	 * @param key la clef identifiant la propriété
	 * @param value la valeur de la propriété
	 */
	@Override
	public void setProperty(String key, Object value)
	{
			throw new RuntimeException("Méthode non implémentée actuellement");
	}

	/** 
	 * @param particularValues The particularValues to set.
	 */
	public void setParticularValues(short[] particularValues)
	{
		this.particularValues = particularValues;
		// Sorts the caller's array in place, since the field holds that same array; a null
		// argument fails here.
		Arrays.sort(this.particularValues);
	}

	public void setDimParticularValues(int dim)
	{
		this.dimParticularValues = dim;
	}
}
