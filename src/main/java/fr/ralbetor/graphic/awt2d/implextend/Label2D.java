package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.graphic.DGraphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Ajout d'un label sur un mark2D.
 * 
 */
public class Label2D {	
	
	// label a dessiner
	private String value;
	
	// si direction vaut 1, 3, 5 ou 7 => label a la position indiquee par direction dans le compas 
	// sinon label dessine en x, y 
	private int direction = -1; 	
	/**
	 * Pixel position, used in full only when direction is not 1, 3, 5 or 7.
	 */
	private int x, y;			
	
	private Color color = Color.WHITE;
	
	// cache, hauteur du label (pour ne pas la recalculer)
	private int labelHeight = -1;
	
	// cache, largeur du label (pour le placer le plus a droite possible)
	private int labelWidth = -1;

	private boolean xorMode = true;
	
	/* Creer un label
	 * value : contenu du label
	 * x, y : position en pixel
	 * direction : position du label dans compas
	 * <pre>
	 * O	1	2
	 * 7	x	3
	 * 6	5	4
	 * </pre>
	 * 
	 * */
	public static Label2D create(String value, int x, int y, Color color, int direction) {		
		// Rejects negative coordinates. A null color keeps the default white.
		if (value == null) throw new IllegalArgumentException("label value cannot be null !");
		if (x < 0) throw new IllegalArgumentException("x should be >= 0 !");
		if (y < 0) throw new IllegalArgumentException("y should be >= 0 !");
		
		Label2D label = new Label2D();
		label.value = value;
		label.x = x;
		label.y = y;
		
		if (color != null) label.color = color;
		
		label.direction = direction;
		
		return label;
	}
	
	public void setXorMode() {
		xorMode = true;
	}
	
	public void draw(DGraphics g, Graphics2D volGraphics) {
		Graphics cg = g.getGraphics();
		
		// XOR mode ignores the label color and draws black XOR white, so a second draw erases the
		// label.
		if (xorMode) {
			volGraphics.setColor(Color.BLACK);
			volGraphics.setXORMode(Color.WHITE);
		} else {
			volGraphics.setColor(color);
		}
		
		switch (direction) {
		case 1:
			// Direction 1 places the baseline one font height from the top, so the text sits flush
			// with the top edge. The height is cached after the first draw.
			if (labelHeight < 0) labelHeight = cg.getFontMetrics().getHeight();
			volGraphics.drawString(value, x, labelHeight);
			break;
		case 3:
			if (labelWidth < 0) labelWidth = cg.getFontMetrics().stringWidth(value);
			// Direction 3 right-aligns the label one pixel inside the width. The width is cached,
			// so it goes stale if the font changes.
			volGraphics.drawString(value, g.getWidth() - 1 - labelWidth, y);
			break;
		case 5:
			volGraphics.drawString(value, x, g.getHeight() - 1);
			break;
		case 7:
			volGraphics.drawString(value, 0, y);
			break;
		default :
			volGraphics.drawString(value, x, y);
			break;
		}
		
		if (xorMode) volGraphics.setPaintMode();
	}
}
