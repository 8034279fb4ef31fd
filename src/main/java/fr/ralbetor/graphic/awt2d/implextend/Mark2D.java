package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.PanelView;
import fr.ralbetor.graphic.TransformerND;

import java.awt.Graphics;

/**
 * Marque (ellipse + croix) dessinee sur un point de courbe.
 * Ajout d'une etiquette sur le spot
 * 
 */
public class Mark2D {	
	
	private static final int tailleCroix = 10;
	private static final int tailleRond = 6;
	
	// label a dessiner
	private String label;
	
	private int sampleId;
	
	private final double[] pt = new double[2];
	
	
	/**
	 * dimOrdonnee false swaps the axes, so ys feeds the pixel X. sampleId must be a valid index
	 * into both arrays.
	 */
	public void draw(DGraphics g, TransformerND transformer, double[] xs, double[] ys, boolean dimOrdonnee) 
	{		
		if (dimOrdonnee) {
			pt[0] = xs[sampleId];
			pt[1] = ys[sampleId];
		} else {
			pt[1] = xs[sampleId];
			pt[0] = ys[sampleId];
		}
		
		transformer.transform(transformer.getDimensions(), pt);

		int x = (int) pt[0];
		int y = (int) pt[1];

		// Clamps to the top edge so a spot above the view stays visible.
		if (y < 0) y = 0;
		
		drawSpot(g, x, y);
		drawLabel(g, x, y);
	}

	private void drawSpot(DGraphics g, int x, int y)
	{		
		Graphics cg = g.getGraphics();
	
		cg.drawOval(x - (tailleRond / 2), y - (tailleRond / 2), tailleRond, tailleRond);
		cg.drawLine(x - (tailleCroix / 2), y, x + (tailleCroix / 2), y);
		cg.drawLine(x, y - (tailleCroix / 2), x, y + (tailleCroix / 2));
	}
	
	/**
	 * Labels are staggered using the previous label's target and offset, which are stored on the
	 * PanelView across calls.
	 */
	private void drawLabel(DGraphics g, int x, int y)
	{
		if (label == null) return;
		
		int thisTargetY = y;
		
		Graphics cg = g.getGraphics();

		int labelWidth = cg.getFontMetrics().stringWidth(label);

		// Positionner le label à droite du marqueur si espace suffisant
		// sinon à gauche
		if (x + 10 + labelWidth < g.getWidth()) x += 10;		
		else x = x - 10 - labelWidth;
		
		// On évite de superposer les labels
		PanelView p = (PanelView) g.getSourceComponent();

		int targetY = p.getMarkTargetY();

		int labelOffsetY = p.getMarkLabelOffsetY();

		int labelHeight = cg.getFontMetrics().getHeight();

		// Eviter le dépassement de la zone d'affichage vers le haut
		if (y < labelHeight) y += labelHeight;
		
		// For example, a previous target of 100 with offset -15 gives a previous label at 85. A
		// new y of 90 with a font height of 12 collides and moves to 73, unless 85 is less than
		// 24.
		int previousLabelY = targetY + labelOffsetY;

		boolean collision = false;

		// eviter collision avec etiquette precedente
		if (Math.abs(y - previousLabelY) < labelHeight) collision = true;

		if (collision) {
			if (y < previousLabelY) {			
				// Positionner cette etiquette au dessus et differer les autres
				if (previousLabelY < 2 * labelHeight) y = previousLabelY + labelHeight;
				else y = previousLabelY  - labelHeight;
			}
			else {
				// Positionner cette etiquette au dessous et differer les autres			
				if (previousLabelY + labelHeight < g.getHeight()) y = previousLabelY + labelHeight;
				else y = previousLabelY  - labelHeight;
			}
		}
				
		// Stores this label's position as the reference for the next mark's collision check.
		p.setMarkTargetY(thisTargetY);
		p.setMarkLabelOffsetY(y - thisTargetY);
		
		cg.drawString(label, x, y);
		
		
		
	}	
	
	public void setSampleId(int sampleId) {
		this.sampleId = sampleId;
	}

	public void setLabel(String label) {
		this.label = label;
	}	
	
}
