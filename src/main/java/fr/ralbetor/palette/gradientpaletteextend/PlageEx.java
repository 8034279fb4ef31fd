package fr.ralbetor.palette.gradientpaletteextend;

import fr.ralbetor.palette.gradientpalette.Plage;

import java.awt.Color;
import java.beans.PropertyVetoException;

public class PlageEx extends Plage {

    /**
     *  Initialise les attributs rgb a partir de l'attribut color.
     */
	public void initializeRgbFromColor() throws PropertyVetoException {
		// A null colour throws NullPointerException.
		Color color = getColor();
		// Three separate setters run here, so listeners see three events, and a veto on green
		// leaves red already updated.
		setRed(color.getRed());
		setGreen(color.getGreen());
		setBlue(color.getBlue());
	}

    /**
     * Initialise l'attribut color a partir des attributs rgb.
     */
	public void initializeColorFromRgb() throws PropertyVetoException {
		// Throws IllegalArgumentException if any component is outside 0 to 255.
		setColor(new Color(getRed(), getGreen(), getBlue()));
	}
} // fin classe
