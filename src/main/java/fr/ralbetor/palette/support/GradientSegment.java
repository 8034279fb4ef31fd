package fr.ralbetor.palette.support;

import java.awt.Color;

/**
 * Segment de gradient : interpolation linéaire entre la couleur c1c au seuil start et la couleur
 * c2c au seuil end. Les composantes (0..1) des deux couleurs sont préparées par prepareColors().
 * <p>
 * Le constructeur n'appelle pas setRange : les sous-classes le redéfinissent avec des champs qui
 * ne sont pas encore initialisés à ce moment-là.
 */
public class GradientSegment implements Cloneable
{
	protected Color c1c = Color.black;
	protected Color c2c = Color.white;
	protected float start = 0f;
	protected float end = 1f;

	// composantes rouge, vert, bleu (0..1) des deux couleurs
	private float[] rgb1 = new float[3];
	private float[] rgb2 = new float[3];

	public GradientSegment()
	{
		// Components are prepared at construction so that getColor works before any color is set.
		prepareColors();
	}

	/**
	 * Affecte les seuils de début et de fin du segment.
	 * @throws IllegalArgumentException si le début dépasse la fin
	 */
	public void setRange(float startValue, float endValue)
	{
		// Equal bounds are allowed; getColor then returns the first color everywhere.
		if (startValue > endValue)
			throw new IllegalArgumentException("début de segment " + startValue + " > fin " + endValue);
		start = startValue;
		end = endValue;
	}

	public float getRangeStart()
	{
		return start;
	}

	public float getRangeEnd()
	{
		return end;
	}

	/**
	 * Couleur du segment à la position value (en unités de seuil), bornée aux extrémités.
	 */
	public Color getColor(float value)
	{
		float[] rgb = new float[3];
		getColor(value, rgb);
		return new Color(rgb[0], rgb[1], rgb[2]);
	}

	/**
	 * Composantes rouge, vert, bleu (0..1) à la position value, écrites dans rgb0to1.
	 */
	public void getColor(float value, float[] rgb0to1)
	{
		float t = 0f;
		// With start 10 and end 20, value 15 gives t = 0.5 (halfway); value 25 is clamped to t =
		// 1, the second color.
		if (end != start)
			t = (value - start) / (end - start);
		if (t < 0f) t = 0f;
		else if (t > 1f) t = 1f;
		for (int i = 0; i < 3; i++)
			rgb0to1[i] = rgb1[i] + (rgb2[i] - rgb1[i]) * t;
	}

	/**
	 * Recalcule les composantes à partir de c1c et c2c ; une couleur nulle vaut noir.
	 */
	protected void prepareColors()
	{
		// getColor reads only these arrays, so c1c or c2c changes take effect only after this is
		// called.
		rgb1 = (c1c == null ? Color.black : c1c).getRGBColorComponents(null);
		rgb2 = (c2c == null ? Color.black : c2c).getRGBColorComponents(null);
	}
}
