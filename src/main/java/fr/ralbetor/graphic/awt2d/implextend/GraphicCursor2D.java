/*
 * Adds nothing to GraphicObjectImpl2DEx; it only gives that behaviour its own type.
 */
package fr.ralbetor.graphic.awt2d.implextend;

public class GraphicCursor2D extends GraphicObjectImpl2DEx
{

}
