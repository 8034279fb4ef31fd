package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.Dimensionable;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.graphic.ColoredSource;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.GraphicProperties;
import fr.ralbetor.graphic.Interactor;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.GraphicObjectImpl;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyVetoException;

public class GraphicObjectImplEx
	extends GraphicObjectImpl
{
	/**
	 * The bag is set only by setGraphicBag; restoreGraphicProperties needs it and fails while it
	 * is null.
	 */
	GraphicBag gbSource;

	public GraphicObjectImplEx()
	{
		super();
	}

	public int getDimensionsLength()
	{
		return getDataDimensionsLength();
	}

	public DataDimension getDimensions(int indx)
	{
		return getDataDimensions(indx);
	}

	public DataDimension[] getDimensions()
	{
		return getDataDimensions();
	}

	public DataDimension getDimensions(String id)
	{
		DataDimension[] tab = getDimensions();
		for(int i=0;i<tab.length;i++)
		{
			// Ids are compared exactly; a missing id throws instead of returning null.
			if (tab[i].getId().compareTo (id)==0)
			{
				return tab[i];
			}
		}
		throw new DimensionRuntimeException ("L'objet " + toString() 
			+ " ne contient pas la dimension" + id);

	}

	/**
	 * Indique l'index de la dimension dont l'identifiant est identique à celui
	 * indiqué en paramètre.
	 * @param id Identifiant de la dimension recherchée.
	 * @return Index de la dimension recherchée.
	 * @throws DimensionRuntimeException Si aucune dimension contenue par cet
	 *         objet ne peut être identifiée avec celle donnée par son
	 *         identifiant, alors cette exception est lancée.
	 */
	public int getDimensionIndex( java.lang.String id )
	{
		DataDimension[] dims = getDimensions();
		int result = -1;
		// Stops at the first match, so with duplicate ids the lowest index is returned.
		for(int i=0; i<dims.length && result==-1; i++)
		{
			if (dims[i].getId().compareTo (id)==0)
			{
				result = i;
			}
		}
		if ( result == -1 )
		{
			throw new DimensionRuntimeException
				("La dimension " + id + " n'éxiste pas" + toString());
		}
		return result;
	}
	/**
	 * Indique la source de modélisation de cet objet.  Cette source correspond
	 * à l'objet graphique à partir duquel l'objet courant a été construit
	 * (dimensions et points de l'objet graphique concerné).  Si null est
	 * renvoyé en résultat, cela signifie que l'objet courant ne peut être
	 * dérivé d'un objet graphique existant.
	 * @return Objet source de ce qui est affiché par l'objet, ou null si
	 *         pas d'objet associé.
	 */
	public Object getSource()
	{
		return source;
	}
	/**
	 * Indique le graphic bag auquel est liée cette donnée graphique.
	 * @return Graphic bag contenant cet objet.
	 */
	public GraphicBag getGraphicBag()
	{
		return gbSource;
	}
	/**
	 * Fixe le graphic bag auquel est liée cette donnée graphique.
	 * @param gb Graphic bag contenant cet objet.
	 */
	public void setGraphicBag(GraphicBag gb)
	{
		gbSource = gb;
	}
	/**
	 * Stockage de l'objet source associé à cet objet.
	 */
	Object source = null;

	/**
	 * Fixe la source de modélisation de cet objet.
	 * @param source Nouvelle source.
	 * @throws SourceClassException Cette exception est lancée si la Classe de
	 * cet objet ne correspond pas au type attendu pour créer la source.
	 */
	public void setSource(Object source)
		throws SourceClassException
	{
		try
		{
			// mise à jour des dimensions de l'objet
			if(source instanceof Dimensionable)
			{
				Dimensionable d = (Dimensionable) source;
				DataDimension[] tabDim = d.getDimensions();
				// Existing dimensions are cleared first so those of the new source replace them.
				// Each one must be a DataDimensionImpl or the cast fails.
				setDataDimensions(null);
				// With no dimension array the method returns early, and the source field keeps its
				// old value.
				if(tabDim==null)
					return;
				for(int i=0;i<tabDim.length;i++)
				{
					addDataDimensions((DataDimensionImpl)tabDim[i]);
				}
			}
		}catch(PropertyVetoException pve)
		{
			throw new AppliRuntimeException(pve);
		}
		this.source = source;

	}

	/**
	 * Indique les propriétés graphique de l'objet, cad
	 * le type de représentation : nuage, points reliés, ...
	 * Méthode non implémentée : lance toujours une RuntimeException.
	 */
	public GraphicProperties getGraphicProperties()
	{
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	/**
	 * Sans effet dans cette implémentation.
	 * @param gp Nouvelle propriété graphique de l'objet.
	 */
	public void setGraphicProperties(GraphicProperties gp)
		throws PropertyVetoException
	{
	}

	/**
	 * Static, so there is a single shared slot: a save from any instance overwrites what every
	 * other instance would restore.
	 */
	static Properties properties = new Properties();

	/**
	 * Propriétés mémorisées par saveGraphicProperties.
	 */
	protected static class Properties
	{
		protected GraphicProperties gp = null;
		protected Color c = null;
		protected String name = null;
	}

	/**
	 * Sauvegarde les propriétés graphiques, la couleur et le nom de l'objet.
	 */
	public void saveGraphicProperties()
	{
		try
		{
			// getGraphicProperties always throws here, so saveGraphicProperties fails with a
			// RuntimeException before the color or name is stored.
			GraphicProperties gp = getGraphicProperties();
			if (gp != null)
			{
				properties.gp = (GraphicProperties) gp.clone();
			}
			else
			{
				properties.gp = null;
			}
			properties.c = getColor();
			properties.name = getName();
		}
		catch(CloneNotSupportedException cnse)
		{
			throw new RuntimeException(cnse);
		}
	}

	/**
	 * Restaure les propriétés sauvegardées par saveGraphicProperties.
	 * @see #saveGraphicProperties()
	 */
	public void restoreGraphicProperties()
		throws AppliException
	{
		// The saved name is the only sign that a save has happened; a null name always means
		// nothing can be restored.
		if (properties.name == null)
		{
			throw new AppliException(
				"Impossible de restaurer, configuration non sauvegardée");
		}
		try
		{
			if(properties.gp!=null)
				this.setGraphicProperties(properties.gp);
			setColor(properties.c);
			setName(properties.name);
			// on s'assure qu'il sera redessiné
			getGraphicBag().invalideObject(this);
		}catch(PropertyVetoException pve)
		{
			throw new AppliException(pve);
		}
	}

	/**
	 * Indique la boîte englobante de cet objet.
	 * @return Toujours nul.
	 */
	public IntervalND getBoundingBox()
	{
		return null;
	}

	/**
	 * Indique si le point donné est contenu dans la représentation graphique de
	 * l'objet graphique géré par l'objet courant. La fourniture de l'incertitude
	 * sur les coordonnées du point doit permettre de vérifier s'il se trouve
	 * à moins de cette incertitude du dessin de l'objet graphique.
	 * <u>Implémentation</u> : ce test est délégué à la boîte englobante si
	 * présente (si nulle, alors la méthode renvoie false).
	 * @param p Point dont l'origine se situe dans le même système de
	 *          coordonnées que la représentation graphique de l'objet.
	 * @param dp Incertitude sur les coordonnées du point fourni.  Une
	 *           incertitude nulle correspond au choix en amont d'avoir
	 *           quelque chose de précis.
	 * @return true si le point correspond à un point de la boîte englobante
	 *         de l'objet graphique, false sinon.
	 */
	public boolean contains (PointND p, PointND dp)
	{
		IntervalND inter = getBoundingBox();
		try
		{
			// getBoundingBox always returns null here, so contains is false unless a subclass
			// supplies a box.
			if (inter == null)
			{
				return false;
			}
			else
			{
				return inter.contains (p, dp);
			}
		}
		catch (DimensionRuntimeException dre)
		{
			// Points whose dimensions do not match the box count as outside instead of raising an
			// error.
			return false;
		}
	}

	/**
	 * Méthode de transformation de l'objet graphique, à utilisée lors de la
	 * phase de tracé (redéfinition de l'abstact).
	 * La méthode étendue permet au wrapper de spécialiser le comportement de la
	 * méthode.
	 * @param mousePos        Position 3D additionnelle de la souris - null si
	 *                        pas de souris.
	 * @param transformerND   Transformateur d'échelles - null si aucune
	 *                        transformation.
	 */
	public void transform(double[] mousePos,
		TransformerND transformerND,
		GraphicBagView source)
		throws AppliException
	{
		// Rien dans l'immédiat car le wrapper n'a pas à intervenir dans ce 
		// contexte.
	}

	/**
	 * Permet de récupérer un slider de propriétés.
	 * Méthode pas implémentée
	 */
	public Component getPropertyEditor()
	{
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	public Interactor getInteractor()
	{
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	public void setColor( java.awt.Color c )
		throws PropertyVetoException
	{
		// A null color is ignored, so the current color stays.
		if ( c != null )
		{
			setCouleur(c.getRGB());
			// The color is also pushed to a colored source so both stay in step; getColor reads it
			// back from the source first.
			if(getSource() instanceof ColoredSource)
			{
				ColoredSource cs = (ColoredSource)getSource();
				cs.setColor(c.getRGB());
			}
		}
	}

	public java.awt.Color getColor()
	{
		int c =getCouleur();
		// A colored source has priority over the locally stored color.
		if(getSource() instanceof ColoredSource)
		{
			ColoredSource cs = (ColoredSource)getSource();
			c = cs.getColor();
		}

		return new java.awt.Color(c);
	}

	public void setSelected( boolean b )
		throws PropertyVetoException
	{
		// A non-selectable object ignores the call silently, even for false.
		if(getSelectable()==false)
			return;
		super.setSelected(b);
	}
}
