package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.ImageEventListener;
import fr.ralbetor.graphic.LayerEvent;
import fr.ralbetor.graphic.PaletteAdapter;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.BasicImageImpl;
import fr.ralbetor.graphic.implextend.SingleLayerEvent;
import fr.ralbetor.javax.swing.table.DFastTableModel;
import fr.ralbetor.javax.swing.table.DStepTableModel;
import fr.ralbetor.javax.swing.table.DimensionedTableModel;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

/**
 * Displays a table model as an image: the full image is kept in imageFull, and its scaled
 * rendering is kept in a VolatileImage the size of the view.
 */
public abstract class BasicImage2D extends GraphicObjectImpl2DEx implements ImageEventListener
{
	protected DimensionedTableModel tm;

	/** l'image globale  : ATTENTION elle peut étre de taille importante*/
	protected BufferedImage imageFull = null;

	/** l'image en mémoire video*/
	protected VolatileImage volImage = null;

	/** le context graphique permettant de dessiner dans la volatile*/
	protected Graphics2D volGraphics = null;

	/** le "bean de donénes" permettant d'accéder à la source de données*/
	private BasicImageImpl basicImage = null;

	/** la palette couleurs à utiliser*/
	protected PaletteAdapter pal = null;

	/** le point doneant une rérenec à la dernière image redessiné*/
	private double[] pointRef;

	/** le rectangle ou la donnéee a changée*/
	private IntervalND rectChange = null;

	/** l'évènement par défaut de donnée changée*/
	private LayerEvent leDataChanged = null;

	@Override
	public void setGraphicObject(GraphicObject go)
	{
		// Detach from the previous image before anything else, including the case where go is
		// null.
		if (basicImage != null)
		{
			basicImage.removeImageEventListener(this);
		}

		if (go == null)
		{
			releaseVolatileImage();
			tm = null;
		}
		else
		{
			// The superclass is updated only when go is not null, so removing the object leaves
			// its previous graphic object in place.
			super.setGraphicObject(go);
			releaseVolatileImage();
			imageFull = null;
			pal = null;
			pointRef = null;
			basicImage = (BasicImageImpl)go;
			basicImage.addImageEventListener(this);
			tm = (DimensionedTableModel)go.getSource();

			if (!(tm instanceof DFastTableModel))
			{
				throw new AppliRuntimeException(
					"Le tableModel n'implémente pas l'interface DFastTableModel");
			}

			if (!(tm instanceof DStepTableModel))
			{
				throw new AppliRuntimeException(
					"Le tableModel n'implémente pas l'interface DStepTableModel");
			}
		}
	}

	/**
	 * retourne <CODE>false</CODE> : un objet BasicImage2D n'est pas sensible
	 * à une action de selection
	 *
	 * @return <CODE>false</CODE>
	 */
	@Override
	public boolean getSelectable()
	{
		return (false);
	}

	/**
	 * Affiche l'image dans le référentiel donné par le transformateur
	 *
	 * @param g     Le Graphics en lequel tracé
	 * @param t Le transformateur : renseigne le mapping (changement de repere) entre
	 * les données et la position graphique
	 * @return true si l'image a pu etre visualisée, <CODE>false</CODE> si
	 * l'objet n'a pu etre tracé (objet invisible, dimensions incompatibles
	 * avec le transformateur, ou image vide)
	 */
	@Override
	public boolean draw(DGraphics g, TransformerND t)
	{
		if (getVisible() == false)
		{
			return (false);
		}

		// gestion du réordonancement des données si besoin
		int[] srcOrder = computeSourceOrder(tm, t);

		if (srcOrder == null)
		{
			return (false);
		}

		int nbCol = tm.getColumnCount();
		int nbRow = tm.getRowCount();

		if ((nbCol == 0) || (nbRow == 0))
		{
			return (false);
		}

		// chargement de la palette au premier affichage
		if (pal == null)
		{
			String nomPal = basicImage.getImageProperties().getNomPalette();
			pal = basicImage.getGraphicBag().getPalette(nomPal);

			if (pal == null)
			{
				throw new AppliRuntimeException(
					"Erreur dans BasicImage2D.draw() : La palette " + nomPal + " n'éxiste pas ");
			}

			// The return value is not used.
			basicImage.getSource();
		}

		// détection d'un changement de référentiel : on transforme un point
		// de référence et on le compare à celui du dernier dessin
		boolean redraw = false;

		if (pointRef == null)
		{
			// Starts at zeros, so if the reference point really transforms to (0,0), the first
			// draw does not count it as a change.
			pointRef = new double[t.getDimensionsLength()];
		}

		double[] pt = new double[t.getDimensionsLength()];
		// A fixed probe point: any change of scale or offset in t moves its image, which is how a
		// change of frame is detected between draws.
		pt[0] = 1000.00;
		pt[1] = 1000.00;

		t.transform(t.getDimensions(), pt);

		if ((pt[0] != pointRef[0]) || (pt[1] != pointRef[1]))
		{
			redraw = true;
			pointRef[0] = pt[0];
			pointRef[1] = pt[1];
		}

		// detection d'un changement de taille de la
		// fenetre de rendu => il faut réallouer
		// une ZMEV de taille adéquate.
		if (volImage != null)
		{
			int w = g.getWidth();
			int h = g.getHeight();

			if ((w != volImage.getWidth()) || (h != volImage.getHeight()))
			{
				// This also drops imageFull, so the full image is rebuilt just below.
				releaseVolatileImage(); // <=> volImage = null;
			}
		}

		//si renseignée c'est que plus besoin de tout caluler en nominal
		if (imageFull == null)
		{
			imageFull = creerBufferedImage(tm, t, srcOrder);
		}

		if (imageFull == null)
		{
			return (false);
		}

		// volImage peut etre null sans changement de référentiel
		if ((redraw == true) || (volImage == null))
		{
			// Refills the pixels from the model every time the frame changes, not only when the
			// data changes; rectChange is passed on as is.
			updateImage(tm, rectChange, srcOrder);

			// génération requise si aucune ZMEV n'est présente
			// ou que cette derniere ait été réinitialisé des suite à
			// un changement de hauteur / largeur de la vue d'affichage
			if (volImage == null)
			{
				// Can leave volImage null for a zero-size view. In that case drawIn() returns at
				// once and nothing is painted.
				allocateVolatileImage(g);
			}

			drawIn(tm, t, srcOrder);
		}

		if (volImage != null)
		{
			Graphics2D gr = (Graphics2D)g.getGraphics();
			gr.drawImage(volImage, 0, 0, null);
		}

		//si l'image doit etre affichée comme selectionnée (sourdlignée)
		if (getSelected() == true)
		{
			drawSelection(g, t);
		}

		return (true);
	} //draw()

	/**
	 *
	 *
	 * Calcul de l'ordre des sources selon l'ordre des dimensions destination
	 * @param  tm Le tablemodèle à considérer (contenant les références des dimensions sources)
	 * @param  t Le transformateur qui fournit l'ordre destination
	 * @return l'ordre des dimensions sources, <CODE>null</CODE> si les dimensions
	 * sources et destination ne correspondent pas
	 */
	protected int[] computeSourceOrder(DimensionedTableModel tm, TransformerND t)
	{
		DataDimension[] srcDims = tm.getDimensions();
		DataDimension[] destDims = t.getDimensions();

		// choix sur les images 2D
		if ((srcDims.length != destDims.length) || ((destDims.length != 3)))
		{
			return (null);
		}

		// calcul de l'ordre
		int[] order = new int[3];

		if (destDims[0].getId().equals(srcDims[0].getId()))
		{
			if (destDims[1].getId().equals(srcDims[1].getId()) == false)
			{
				return (null);
			}
			order[0] = 0;
			order[1] = 1;
		}
		else if (destDims[0].getId().equals(srcDims[1].getId()))
		{
			if (destDims[1].getId().equals(srcDims[0].getId()) == false)
			{
				return (null);
			}
			order[0] = 1;
			order[1] = 0;
		}
		else
		{
			return (null);
		}

		if (destDims[2].getId().equals(srcDims[2].getId()) == false)
		{
			return (null);
		}
		order[2] = 2;


		return (order);
	}

	/**
	 * Dessine l'image globale dans la VolatileImage selon le changement de repère
	 *
	 * @param  tm Le FTableModel concerné
	 * @param  t Le changement de repère justifiant le redessin
	 * @param  order L'ordre retenu entre les sources et les destinations
	 */
	protected void drawIn(DimensionedTableModel tm, TransformerND t, int[] order)
	{
		if (volImage == null)
		{
			return;
		}

		DStepTableModel s = (DStepTableModel)tm;

		int nbCol = tm.getColumnCount();
		int nbRow = tm.getRowCount();

		// Row 0 holds the lower corner and row 1 the upper corner, in source dimension order.
		// Entry 2, the value dimension, stays 0.
		double[][] extremum = new double[2][3];
		extremum[0][order[0]] = s.getRowOffset(0);
		// The row offset and step are paired with nbCol, and the column ones with nbRow. Example:
		// offset 10, step 0.5 and 200 columns give an extent of 10 to 110.
		extremum[1][order[0]] = s.getRowOffset(0) + (s.getRowStep(0) * nbCol);
		extremum[0][order[1]] = s.getColOffset(0);
		extremum[1][order[1]] = s.getColOffset(0) + (s.getColStep(0) * nbRow);

		int[] nbrowcol = new int[2];
		nbrowcol[order[0]] = nbCol;
		nbrowcol[order[1]] = nbRow;


		// transformation du reperage
		double[][] extremumDest = new double[2][3];
		System.arraycopy(extremum[0], 0, extremumDest[0], 0, 3);
		System.arraycopy(extremum[1], 0, extremumDest[1], 0, 3);

		t.transform(t.getDimensions(), extremumDest);

		// Pixels per cell once transformed. It can be negative when the axis is flipped, and the
		// AffineTransform handles that.
		double scaleX = (extremumDest[1][0] - extremumDest[0][0]) / nbrowcol[0];
		double scaleY = (extremumDest[1][1] - extremumDest[0][1]) / nbrowcol[1];


		AffineTransform aff = new AffineTransform();
		aff.translate(extremumDest[0][0], extremumDest[0][1]);
		aff.scale(scaleX, scaleY);

		// The whole buffer is cleared, so areas outside the image do not keep the previous
		// rendering.
		volGraphics.clearRect(0, 0, volImage.getWidth(), volImage.getHeight());

		// les images de plus de 30000 pixels de coté sont dessinées
		// par sous-images successives
		int heightTotal = imageFull.getHeight();
		int widthTotal = imageFull.getWidth();

		// Larger images are drawn in tiles of at most 30000 pixels per side. Example: a width of
		// 70000 gives tiles 30000, 30000 and 10000 wide.
		if ((heightTotal <= 30000) && (widthTotal <= 30000))
		{
			volGraphics.drawImage(imageFull, aff, null);
		}
		else
		{
			int w = Math.min(widthTotal, 30000);
			int h = Math.min(heightTotal, 30000);
			BufferedImage imageLight = null;
			AffineTransform affCour = null;

			for (int hCour = 0; hCour < heightTotal; hCour += h)
			{
				int wCour = 0;
				affCour = new AffineTransform(aff);
				// The translation is in image pixels because it is applied after the scale held in
				// aff.
				affCour.translate(0, hCour);

				while (wCour < widthTotal)
				{
					imageLight = imageFull.getSubimage(wCour, hCour, Math.min(w, widthTotal - wCour),
							Math.min(h, heightTotal - hCour));
					volGraphics.drawImage(imageLight, affCour, null);
					affCour.translate(w, 0);
					wCour += w;
					// Frees the tile's resources; getSubimage shares data with imageFull, so the
					// full image itself is unaffected.
					imageLight.flush();
					imageLight = null;
				}
			}
		}
	}

	/**
	 * Crée une volatileImage associée à la fenetre de travail
	 * la ZMEV (Zone de Mémoire Vidéo) créée a la
	 * même dimension que la fenetre de trace de référence.
	 *
	 * @param g le Graphics référence
	 */
	protected void allocateVolatileImage(DGraphics g)
	{
		int w = g.getWidth();
		int h = g.getHeight();

		if ((w == 0) || (h == 0))
		{
			// une VolatileImage de taille nulle ne peut pas etre créée
			return;
		}

		// createVolatileImage can return null, for instance when the component is not displayable,
		// hence the fallback below.
		volImage = g.getSourceComponent().createVolatileImage(w, h);

		// repli sur la configuration du premier écran
		if (volImage == null)
		{
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice[] gs = ge.getScreenDevices();
			GraphicsDevice gd = gs[0];
			GraphicsConfiguration[] gc = gd.getConfigurations();

			// Falls back to the first configuration of the first screen device.
			volImage = gc[0].createCompatibleVolatileImage(w, h);
		}

		volGraphics = volImage.createGraphics();
	}

	/**
	 * libère la ZMEV une fois terminée le process.
	 */
	protected void releaseVolatileImage()
	{
		if (volImage != null)
		{
			// Only done when a VolatileImage exists: with volImage null, imageFull is kept as
			// well.
			volImage.flush();
			volGraphics.dispose();
			volGraphics.finalize();
			volImage = null;
			volGraphics = null;

			if (imageFull != null)
			{
				imageFull.flush();
			}
			imageFull = null;
		}
	}

	/**
	 * Crée une image
	 *
	 * @param tm le tableModel
	 * @param t le tranformateur
	 * @return la BufferedImage bufferisée, <CODE> null </CODE> si elle n'a pu etre créée.
	 * @param order le réordonnancement des source (par rapport à la destination)
	 */
	protected abstract BufferedImage creerBufferedImage(DimensionedTableModel tm, TransformerND t, int[] order);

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
	 * @param t Le transformateur renseignant sur les correspondances image/ mode réel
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
	 * Prend en compte une modification de l'image et notifie le layer */
	@Override
	public void imageChanged(IntervalND rectChanged, boolean structureChanged)
	{
		// invalidation du point de référence pour forcer le redessin
		if (pointRef != null)
		{
			// Only recorded once a first draw has happened. Setting a NaN coordinate makes the
			// next draw() see a change and redraw.
			rectChange = rectChanged;
			pointRef[0] = Double.NaN;
		}

		if (structureChanged)
		{
			// imageFull is cleared even when no VolatileImage exists, so the next draw() rebuilds
			// it at the new size.
			releaseVolatileImage();
			imageFull = null;

			LayerEvent le = new SingleLayerEvent(this, LayerEvent.STRUCTURE_CHANGED, null);
			// getLayer() must not be null here, unlike in BasicCurve2D.
			getLayer().layerChanged(le);
		}
		else
		{
			if (leDataChanged == null)
			{
				// One UPDATED event is created once and reused for every later data change.
				leDataChanged = new SingleLayerEvent(this, LayerEvent.UPDATED, null);
			}
			getLayer().layerChanged(leDataChanged);
		}
	}

	protected abstract void updateImage(DimensionedTableModel tm, IntervalND inter, int[] order);
}
