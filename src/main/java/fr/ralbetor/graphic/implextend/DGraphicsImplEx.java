package fr.ralbetor.graphic.implextend;

import fr.ralbetor.graphic.DGraphics;

import java.awt.Component;
import java.awt.Graphics;

/**
 * DGraphics sur un java.awt.Graphics : le Graphics de rendu, la taille de la zone de tracé et le
 * composant qui l'a fourni. Les vues le réutilisent d'un tracé à l'autre en changeant le Graphics.
 */
public class DGraphicsImplEx implements DGraphics
{
	private Graphics graphics;
	/**
	 * width and height stay 0 until set. They are not read from the Graphics.
	 */
	private int width;
	private int height;
	/**
	 * This is null until setSourceComponent is called.
	 */
	private Component sourceComponent;

	public DGraphicsImplEx(Graphics g)
	{
		graphics = g;
	}

	public void setGraphics(Graphics g)
	{
		graphics = g;
	}

	public Graphics getGraphics()
	{
		return graphics;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setWidth(int w)
	{
		width = w;
	}

	public void setHeight(int h)
	{
		height = h;
	}

	public void setSourceComponent(Component c)
	{
		sourceComponent = c;
	}

	public Component getSourceComponent()
	{
		return sourceComponent;
	}
}
