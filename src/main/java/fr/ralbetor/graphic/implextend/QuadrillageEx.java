/*
 * A grid drawing element that gets its default properties from the factory, has no data source and
 * reports no bounding box.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.graphic.impl.ImplFactory;
import fr.ralbetor.graphic.impl.Quadrillage;

import java.beans.PropertyVetoException;

public class QuadrillageEx extends Quadrillage{

	/**
	 * If the property change is vetoed, the exception is swallowed and the object is still
	 * created.
	 */
	public QuadrillageEx()
	{	try
		{	setQuadrillageProperties(ImplFactory.createQuadrillageProperties());
		}
		catch(PropertyVetoException pve)
		{
		}
	}

	/**
	 * Always returns null, even after setSource.
	 */
	@Override
    public IntervalND getBoundingBox()
	{	return null;
	}

	/**
	* Ne fait rien car cet objet ne possede pas de source.
	*/
	@Override
    public void setSource(Object o)
	    throws SourceClassException
	{
	}

}
