package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.QuadrillageProperties;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.beans.PropertyVetoException;

/**
 * L'implémentation de Quadrillage est composée de traits horizontaux et
 * verticaux ; les traits horizontaux sont équidistants les uns des autres, de
 * même pour les traits verticaux. Les valeurs Min et Max designent les bornes
 * du quadrillage dans le repère utilisateur (après application du transformeur)
 */
public class QuadrillageOscillo extends Quadrillage2D {
	
	private final boolean traitsFortsZeroH = true;
	private final boolean traitsFortsZeroV = true;
	private final int nbTicksH = 4;
	private final int nbTicksV = 4;

	@Override
	protected void init() throws PropertyVetoException {
		super.init();
		quad.setNbTraitsV(9);
		quad.setNbTraitsH(11);
	}

	@Override
	protected void drawQuadrillageLineaire(Graphics2D g2d, int width, int height,
			TransformerND t) {
		// Tracabilité
		if (!isTracable(t.getDimensions())) return;
		// Kept false while the position tables are recomputed and set to true only once they are
		// filled.
		tableauAjour = false;

		int nbTraitH = quad.getNbTraitsH();
		int nbTraitV = quad.getNbTraitsV();
		QuadrillageProperties prop = quad.getQuadrillageProperties();

		// Calcul des positions de traits
		calculPosTraitLin(width, height, t);
		tableauAjour = true;

		// dessin, Traits horizontaux
		g2d.setColor(new Color(prop.getCouleurTraitHs(0)));
		float[] dash = { 2, 2 };
		Stroke s = new BasicStroke(1, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 2, dash, 0);

		// Index 0 is skipped in both loops, so the first line of each direction is never drawn; a
		// position of exactly 0 marks an unused slot left by calculPosTraitLin.
		for (int i = 1; i < nbTraitH; i++) {
			if (posTraitsH[i] == 0) continue;
			// A line whose user value is within 1e-6 of zero counts as the zero axis and gets a
			// 2-pixel solid stroke instead of the dashed one.
			if (Math.abs(valTraitsH[i]) < 1.0e-6) {
				g2d.setStroke(new BasicStroke(2));
				g2d.drawLine(0, (int) posTraitsH[i], width, (int) posTraitsH[i]);
				g2d.setStroke(new BasicStroke(1));

				// ticks sur tous les zeros cantoniers
				// @todo : mettre ça en paramètre
				double interTick = Math.abs(posTraitsV[2] - posTraitsV[1]) / 5;
				// A zero or negative spacing would loop forever, so tick drawing is skipped unless
				// the spacing is positive.
				if (interTick > 0) {
					double pos = posTraitsV[0] - interTick;
					while (pos > 0) {
						g2d.drawLine((int) pos, (int) posTraitsH[i] - 3,
								(int) pos, (int) posTraitsH[i] + 2);
						pos -= interTick;
					}
					pos = posTraitsV[0] + interTick;
					while (pos < width) {
						g2d.drawLine((int) pos, (int) posTraitsH[i] - 3,
								(int) pos, (int) posTraitsH[i] + 2);
						pos += interTick;
					}
				}
			} else {
				g2d.setStroke(s);
				g2d.drawLine(0, (int) posTraitsH[i], width, (int) posTraitsH[i]);
			}
		}

		// Traits verticaux
		for (int i = 1; i < nbTraitV; i++) {
			// Same rule as the horizontal lines: index 0 and slots at position 0 are not drawn.
			if (posTraitsV[i] == 0) continue;
			// Trait plus épais sur le zéro
			if (Math.abs(valTraitsV[i]) < 1.0e-6) {
				g2d.setStroke(new BasicStroke(2));
				g2d.drawLine((int) posTraitsV[i], 0, (int) posTraitsV[i], height);
				g2d.setStroke(new BasicStroke(1));

				// ticks sur tous les zeros cantoniers
				double interTick = Math.abs(posTraitsH[2] - posTraitsH[1]) / 5;
				if (interTick > 0) {
					double pos = posTraitsH[0] - interTick;
					while (pos > 0) {
						g2d.drawLine((int) posTraitsV[i] - 3, (int) pos,
								(int) posTraitsV[i] + 2, (int) pos);
						pos -= interTick;
					}
					pos = posTraitsH[0] + interTick;
					while (pos < height) {
						g2d.drawLine((int) posTraitsV[i] - 3, (int) pos,
								(int) posTraitsV[i] + 2, (int) pos);
						pos += interTick;
					}
				}
			} else {
				g2d.setStroke(s);
				g2d.drawLine((int) posTraitsV[i], 0, (int) posTraitsV[i], height);
			}
		}
	}
	
	@Override
	public void calculPosTraits(int width, int height, TransformerND t) { 
		calculPosTraitLin(width, height, t);
	}
	
	protected void calculPosTraitLin(int width, int height, TransformerND t) { 
		
		int nbTraitsH = quad.getNbTraitsH();
		int nbTraitsV = quad.getNbTraitsV();
		// Tables are reallocated only when a line count changes; valTraits arrays share the length
		// of their posTraits arrays.
		if (posTraitsH == null || posTraitsH.length != nbTraitsH
				|| posTraitsV.length != nbTraitsV) {
			posTraitsH = new double[nbTraitsH];
			valTraitsH = new double[nbTraitsH];
			posTraitsV = new double[nbTraitsV];
			valTraitsV = new double[nbTraitsV];
		}
		
		
		TransformerND pixToVal = t.getInverse();

		// Valeurs min et max du quadrillage, dans le repère utilisateur
		double min[] = { 0, height };
		pixToVal.transform(pixToVal.getDimensions(), min);
		double max[] = { width, 0 };
		pixToVal.transform(pixToVal.getDimensions(), max);

		// Traits horizontaux
		double interTraitsH = (height) / (nbTraitsH - 1);
		boolean zeroH = false;
		// The zero line is placed only when zero lies strictly between the bounds, in either axis
		// direction.
		if (min[1] < 0 && max[1] > 0) zeroH = true;
		if (max[1] < 0 && min[1] > 0) zeroH = true;

		double[] pt = new double[2];
		if (zeroH) {
			// Pour calculer la position du zéro il faut partir du haut
			// Calcul du décalage ; on part du haut !
			pt[0] = 0;
			pt[1] = 0;
			t.transform(t.getDimensions(), pt);
			// The user origin is transformed to pixels; its height above the bottom edge is the
			// zero offset here.
			double posZ = height - pt[1];					
			int nbTraitsAv = (int) (posZ / interTraitsH);
			// Les traits au dessus du zéro
			int i = 0;
			for (; i < nbTraitsAv; i++) {
				if (i < posTraitsH.length)
					posTraitsH[i] = (height) - posZ + (nbTraitsAv - i)
							* interTraitsH;
			}
			// pos du zéro
			if (i < posTraitsH.length) posTraitsH[i++] = (height) - posZ;

			// les traits en dessous du zéro
			double pos = (height) - posZ - interTraitsH;
			// Stops at the top edge or when the table is full; slots that are left keep their
			// previous contents.
			while (pos > 0 && i < posTraitsH.length) {
				posTraitsH[i++] = pos;
				pos -= interTraitsH;
			}
		} else {
			for (int i = 0; i < nbTraitsH; i++) {
				// On se décale de height pour commencer à dessiner depuis le bas
				posTraitsH[i] = (height) - (double) i * (height) / (nbTraitsH - 1);
			}
		}		
		// Values are always recomputed from the final pixel positions, so labels match the drawn
		// lines even after zero shifting.
		for (int i = 0; i < nbTraitsH; i++) {
			// On prend les positions, puis on recalcule les valeurs
			double[] pos = new double[2];
			pos[0] = 0;
			pos[1] = posTraitsH[i];
			pixToVal.transform(pixToVal.getDimensions(), pos);					
			
			valTraitsH[i] = pos[1];
		}

		// For width 800 and 9 lines this gives 100 px, then the step is rounded in user units by
		// arrondiH and converted back to pixels.
		double interTraitsV = width / (nbTraitsV - 1);
		// Pas arrondi dans le repère utilisateur. Attention pt[1] est toujours a 0
		pt[0] = interTraitsV;
		pt[1] = 0;
		pixToVal.transform(pixToVal.getDimensions(), pt);
		pt[0] = arrondiH(pt[0] - min[0]) + min[0];
		t.transform(t.getDimensions(), pt);
		interTraitsV = pt[0];
		
		boolean zeroV = false;
		if (min[0] < 0 && max[0] > 0) zeroV = true;
		if (max[0] < 0 && min[0] > 0) zeroV = true;
		if (zeroV) {			
			// Calcul du décalage
			// il faut que le zéro soit centré
			// c'est à dire sur un trait cantonier (V)
			// il reste avant le zéro un nombre entier de traits
			// auquel on ajoute un trait bizarre avant 0 pour bien séparer
			// le zéro de ce qui se passe avant, car ceci n'est pas forcément 
			// un multiple entier d'interTraitsV
			pt[0] = 0;
			pt[1] = 0;
			t.transform(t.getDimensions(), pt);
			double posZ = pt[0];					
			int nbTraitsAv = (int) (posZ / interTraitsV);
			int i = 0;
			// When zero is not an exact multiple of the step, an extra line at pixel 0 is inserted
			// before the regular ones.
			if (posZ % interTraitsV > 0) posTraitsV[i++] = 0;
			// The number of lines before zero is bounded by posZ / interTraitsV and by the table
			// length.
			for (int j = 0; j < nbTraitsAv && i < posTraitsV.length; j++)
				posTraitsV[i++] = posZ - (nbTraitsAv - j) * interTraitsV;

			// ZERO
			if (i < posTraitsV.length) posTraitsV[i++] = posZ;

			// suite après le zéro
			double pos = posZ + interTraitsV;
			while (i < posTraitsV.length) {
				// Slots past the right edge are set to 0 so the drawing loop skips them.
				if (pos < width) {
					posTraitsV[i] = pos;
					pos += interTraitsV;
				} else
					posTraitsV[i] = 0;
				i++;
			}
		} else {
			for (int i = 0; i < nbTraitsV; i++)
				posTraitsV[i] = (double) i * width / (nbTraitsV - 1);					
		}
		// Les valeurs de l'axe
		for (int i = 0; i < nbTraitsV; i++) {
			double[] pos = new double[2];
			pos[0] = posTraitsV[i];
			pos[1] = 0;
			pixToVal.transform(pixToVal.getDimensions(), pos);
			valTraitsV[i] = pos[0];
		}
		
		
	}
	
	// Arrondi des grandes valeurs sur l'horizontal
	protected double arrondiH(double val) {
		// Values above 10 in magnitude are rounded to the nearest ten, e.g. 47 becomes 50 and 44
		// becomes 40.
		if (Math.abs(val) > 10) val = (int) ((val + 5) / 10) * 10;
		return val;
	}

	
	// Arrondi des grandes valeurs sur la verticale
	protected double arrondiV(double val) {
		// Truncates down to a multiple of ten only for positive values above 10, e.g. 47 becomes
		// 40.
		if (val > 10) val = (int) (val / 10) * 10;
		return val;
	}

	
	@Override
	protected void drawQuadrillageLog(Graphics2D g2d, int width, int height,
			TransformerND t) {

		throw new RuntimeException("Méthode non implémentée");
	}

	
	@Override
	public void drawSelection(DGraphics g, TransformerND t) {
		draw(g, t);
	}

	
	@Override
	public boolean isXOR() {
		return false;
	}

	
	@Override
	public void drawXOR(DGraphics g, TransformerND t) {
		throw new RuntimeException("Appel a drawXOR" + source.getName());
	}

	
	@Override
	public Object getProperty(String key) {
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	
	@Override
	public void setProperty(String key, Object value) {
		throw new RuntimeException("Méthode non implémentée actuellement");
	}
}
