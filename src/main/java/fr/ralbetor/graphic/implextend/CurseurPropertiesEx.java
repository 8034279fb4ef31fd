package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.impl.CurseurProperties;
import fr.ralbetor.graphic.support.StrokeFactory;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyVetoException;

/**
 * Propriétés de tracé des curseurs : style et épaisseur de trait, tailles des polices des
 * libellés (fixe et sélectionné).
 */
public class CurseurPropertiesEx extends CurseurProperties
{
	public static final String STYLE_TRAIT			= "styleTrait" ;
	public static final String EPAISSEUR_TRAIT		= "epaisseurTrait" ;
	public static final String SIZE_FONT_STATIQUE	= "sizeFontStatique" ;
	public static final String SIZE_FONT_DYNAMIQUE	= "sizeFontDynamique" ;

	/**
	 * Les valeurs sont des Integer ; les noms inconnus sont ignorés.
	 */
	public void setProperty(String name, Object value)
	{
		// Values must be Integer, or a ClassCastException escapes. A null name throws
		// NullPointerException. A veto is rethrown unchecked.
		try
		{	if (name.compareTo(STYLE_TRAIT)==0)				setStyleTrait(((Integer) value).intValue()) ;
			else if (name.compareTo(EPAISSEUR_TRAIT)==0)		setEpaisseurTrait(((Integer) value).intValue()) ;
			else if (name.compareTo(SIZE_FONT_STATIQUE)==0)	setSizeFontStatique(((Integer) value).intValue()) ;
			else if (name.compareTo(SIZE_FONT_DYNAMIQUE)==0)	setSizeFontDynamique(((Integer) value).intValue()) ;
		}
		catch(PropertyVetoException pve) { throw new AppliRuntimeException(pve) ; }
	}

	public Object getProperty(String name)
	{	if (name.compareTo(STYLE_TRAIT)==0)				return new Integer(getStyleTrait()) ;
		if (name.compareTo(EPAISSEUR_TRAIT)==0)			return new Integer(getEpaisseurTrait()) ;
		if (name.compareTo(SIZE_FONT_STATIQUE)==0)		return new Integer(getSizeFontStatique()) ;
		if (name.compareTo(SIZE_FONT_DYNAMIQUE)==0)		return new Integer(getSizeFontDynamique()) ;
		return null ;
	}

	/**
	 * Applique le style et l'épaisseur de trait au Graphics2D, comme le tracé des curseurs.
	 */
	public void apply(DGraphics g)
	{	Graphics gr = g.getGraphics() ;
		// Only a Graphics2D takes a stroke. A plain Graphics is left unchanged.
		if (gr instanceof Graphics2D)
			((Graphics2D) gr).setStroke(StrokeFactory.createStroke(getStyleTrait(), getEpaisseurTrait())) ;
	}
}
