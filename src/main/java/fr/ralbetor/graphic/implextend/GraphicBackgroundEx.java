package fr.ralbetor.graphic.implextend;

import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.graphic.impl.GraphicBackground;

/**
 * S'occupe des couches graphiques qui n'ont pas besoins d'?tre g?ographiques l'arri?re plan
 * d'une petite image
 *
 */
public class GraphicBackgroundEx extends GraphicBackground
{
	/**
	 * A background layer has no geographic extent, so it contributes no bounding box.
	 */
	public IntervalND getBoundingBox(){
		return null;
	}
}//GraphicBackgroundEx
