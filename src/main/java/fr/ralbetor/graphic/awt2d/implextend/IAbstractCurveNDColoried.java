package fr.ralbetor.graphic.awt2d.implextend;

import java.awt.Color;

/**
 * Representation d'une courbe coloriée.
 * Une courbe colorisé est une courbe ou chaque point est coloré.
 */
public interface  IAbstractCurveNDColoried {
	/**
	 * One color per point of the curve.
	 */
	public Color[] getColors();
}
