/*
 * Computes pixel positions and axis values for the grid lines of a 2D view: first the vertical
 * lines along X, then the horizontal lines along Y. For each direction it installs the display
 * converter on the base and display units and fills the line arrays with a linear or log pass. It
 * then refines those arrays between the extreme values mapped into the display unit. Finally it
 * restores the saved converters in a finally block. DPanelView2D's static repaint flag is raised
 * only around those converter changes. The scratch point posTraitLinV and the two-slot dd array
 * are shared fields reused across calls.
 */
package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.ILinearConverterAccess;
import fr.ralbetor.javax.units.converter.UnitsConverter;

import java.beans.PropertyVetoException;

import ucar.units.ConversionException;

public class QuadrillageCorrected extends QuadrillageOptimise {

	public void calculPosTraits(int width, int height, TransformerND t) throws AppliException {
		calculPosTraitsVertical(width, height, t);
		calculPosTraitsHorizontal(width, height, t);
	}

	/**
	 * When no display unit is set it falls back to the base unit, so both references can point to
	 * one DUnit. In that case the converter swap and the restore both act twice on the same
	 * object.
	 */
	public void calculPosTraitsVertical(int width, int height, TransformerND t) throws AppliException {
		boolean convertV = false;
		UnitsConverter c_unitBaseV[] = null;
		UnitsConverter c_unitAffichageV[] = null;
		try {

			if (_unitAffichageV == null) {
				_unitAffichageV = _unitBaseV;
			}
			DPanelView2D.setNoRepaintOnUnitChange(true);
			if (_unitAffichageConverterV != null) {
				convertV = true;
				c_unitBaseV = _unitBaseV.getUnitsConverters();
				c_unitAffichageV = _unitAffichageV.getUnitsConverters();
				// The display converter is swapped onto both units for the duration of the
				// computation. The saved arrays are restored in the finally block, on every exit.
				_unitBaseV.setUnitsConverters(_unitAffichageConverterV);
				_unitAffichageV.setUnitsConverters(_unitAffichageConverterV);
			}
			DPanelView2D.setNoRepaintOnUnitChange(false);
			// With a base unit, the linear values go to the temporary arrays and the main arrays
			// are kept for the refinement below. Without one, the linear values go straight to the
			// main arrays.
			if (echelleLogX) {
				if (_unitBaseV != null) {
					calculPosTraitLogV(width, t, _unitBaseV, _unitAffichageV);
				}
			} else {
				if (_unitBaseV != null) {
					calculPosTraitLinVTmp(width, t);
				} else {
					calculPosTraitLinV(width, t);
				}
			}
			// The temporary values are read whenever that array exists; otherwise the main values
			// from getValTraitsV() are read.
			double[] valTraits = valTraitsVTmp;
			if (valTraitsVTmp == null) {
				valTraits = getValTraitsV();
			}

			// With no lines there is no min/max to read, so the method returns early. The
			// converters are still restored in the finally block.
			if (0 == valTraits.length) {
				return;
			}
			// The ends are taken by index from the pixel sweep, so they may come reversed; the
			// refining method swaps them.
			double minV = valTraits[0];
			double maxV = valTraits[valTraits.length - 1];

			// The loop walks the display unit's converters saved before the swap, not the
			// installed one. Only ILinearConverterAccess converters lead to a refinement, and each
			// one found recomputes the lines.
			if ((_unitBaseV != null) && (c_unitAffichageV != null)) {
				for (UnitsConverter c : c_unitAffichageV) {
					if (c instanceof ILinearConverterAccess) {
						if (((ILinearConverterAccess) c).isLinearConverterWithRebond()) {
							// For a converter with rebond, the bounds are the first and the
							// next-to-last entries of the segment distance array, so {0, 10, 25,
							// 40} gives 0 and 25.
							double[] sd = ((ILinearConverterAccess) c).getLinearConverterSegDistance();
							minV = sd[0];
							maxV = sd[(sd).length-2];
							calculPosTraitLinV(width, minV, maxV, t, _unitBaseV, _unitAffichageV);
						} else {
							// Otherwise the ends are mapped into the display unit through the
							// shared dd array, and the superclass version places the lines.
							dd[0] = minV;
							dd[1] = maxV;
							getExtremumValuesFoncUnitDisplay(_unitBaseV, _unitAffichageV, dd);
							minV = dd[0];
							maxV = dd[1];
							super.calculPosTraitLinV(width, minV, maxV, t, _unitBaseV, _unitAffichageV);
						}
					}
				}
			}

		} catch (ConversionException e) {
			// A conversion failure is reported through process() and not rethrown, while a veto is
			// thrown as an AppliException; both paths still run the finally block.
			new AppliException(e).process();
		} catch (PropertyVetoException pve) {
			throw (new AppliException(pve));
		} finally {
			DPanelView2D.setNoRepaintOnUnitChange(true);
			if (convertV) {
				_unitBaseV.setUnitsConverters(c_unitBaseV);
				_unitAffichageV.setUnitsConverters(c_unitAffichageV);
			}
			DPanelView2D.setNoRepaintOnUnitChange(false);
		}
	}

	/**
	 * Scratch point reused by both pixel sweeps and transformed in place: slot 0 carries the pixel
	 * X in and the value out, and slot 1 is held at 0.
	 */
	private final double posTraitLinV[] = new double[2];

	/**
	 * Spaces the lines evenly as i*width/(n-1), so width 400 with 5 lines gives 0, 100, 200, 300,
	 * 400, then maps each pixel back to a value. Arrays are reallocated only when the count
	 * changes.
	 */
	protected void calculPosTraitLinV(int width, TransformerND t) {
		int nbTraitsV = quad.getNbTraitsV();
		if (posTraitsV == null || posTraitsV.length != nbTraitsV) {
			posTraitsV = new double[nbTraitsV];
			valTraitsV = new double[nbTraitsV];
		}
		TransformerND pixToVal = t.getInverse();
		for (int i = 0; i < nbTraitsV; i++) {
			posTraitLinV[0] = ((double) i * width) / (nbTraitsV - 1);
			posTraitsV[i] = posTraitLinV[0];
			posTraitLinV[1] = 0;
			pixToVal.transform(pixToVal.getDimensions(), posTraitLinV);
			// A pixel with no value stores its index instead, so the array holds no NaN.
			if (Double.isNaN(posTraitLinV[0])) {
				valTraitsV[i] = i;
			} else {
				valTraitsV[i] = posTraitLinV[0];
			}
		}
	}

	double posTraitsVTmp[];
	double valTraitsVTmp[];

	/**
	 * Same sweep as the two-argument calculPosTraitLinV, but it writes only the temporary arrays,
	 * so posTraitsV and valTraitsV keep their contents.
	 */
	protected void calculPosTraitLinVTmp(int width, TransformerND t) {
		int nbTraitsV = quad.getNbTraitsV();
		if (posTraitsVTmp == null || posTraitsVTmp.length != nbTraitsV) {
			posTraitsVTmp = new double[nbTraitsV];
			valTraitsVTmp = new double[nbTraitsV];
		}
		TransformerND pixToVal = t.getInverse();
		for (int i = 0; i < nbTraitsV; i++) {
			posTraitLinV[0] = ((double) i * width) / (nbTraitsV - 1);
			posTraitsVTmp[i] = posTraitLinV[0];
			posTraitLinV[1] = 0;
			pixToVal.transform(pixToVal.getDimensions(), posTraitLinV);
			if (Double.isNaN(posTraitLinV[0])) {
				valTraitsVTmp[i] = i;
			} else {
				valTraitsVTmp[i] = posTraitLinV[0];
			}
		}
	}

	/**
	 * Méthode de placement des traits pour l'axe des abscisses (par défaut,
	 * caractère linéaire).
	 *
	 * @param width       largeur en pixel de la zône d'affichage.
	 * @param minX        valeur minimale de l'axe, exprimée dans <code>currentUnit</code>
	 * @param maxX        valeur maximale de l'axe, exprimée dans <code>currentUnit</code>
	 * @param t           TransformerND de transformation valeur --> pixel
	 * @param unit        unité de base
	 * @param currentUnit unité d'affichage
	 */
	protected void calculPosTraitLinV(int width, double minX, double maxX, TransformerND t, DUnit unit, DUnit currentUnit) {
		int nbTraitsV = quad.getNbTraitsV();
		if (nbTraitsV == 0) {
			return;
		}
		// The linear case roughly doubles the line count. The log case keeps quad's count and only
		// converts the existing values.
		if (!echelleLogX) {
			double delta = 1;

			// Swapping the bounds keeps minX <= maxX for the clamps below.
			if (maxX < minX) {
				double tmp = 0;
				tmp = minX;
				minX = maxX;
				maxX = tmp;
			}

			try {
				// A NaN step leaves the arrays untouched. If optimiseNbGraduations throws, the
				// error is reported and the default step of 1 is used.
				delta = optimiseNbGraduations(0, minX, maxX);
				if (Double.isNaN(delta)) {
					return;
				}
			} catch (Exception e) {
				new AppliException(e).process();
			}

			int nbTraitsInit = nbTraitsV;
			// With 5 lines from quad this gives 9 slots: indexes 0 to 4 for the first half and 5
			// to 8 for the second.
			nbTraitsV = ((nbTraitsInit - 1) * 2) + 1;

			if (posTraitsV == null || posTraitsV.length != nbTraitsV) {
				posTraitsV = new double[nbTraitsV];
				valTraitsV = new double[nbTraitsV];
			}
			double[] pos = new double[2];

			// 1ere moitie
			for (int i = 0; i < nbTraitsInit; i++) {
				// Values step up from optMinAxe and are clamped into [minX, maxX]; the clamped
				// value is the one stored.
				double valTmp = optMinAxe + (i * delta);
				pos[0] = valTmp;
				pos[1] = 0;
				if (valTmp < minX) {
					valTmp = minX;
				}
				if (valTmp > maxX) {
					valTmp = maxX;
				}

				try {
					double position = valTmp;
					if (currentUnit != null) {
						// The value is converted from the display unit into the base unit before
						// the value-to-pixel transform. On a conversion error, pos[0] keeps the
						// unclamped value set above.
						position = currentUnit.convertTo(valTmp, unit);
					}
					pos[0] = position;
				} catch (ConversionException ce) {
					new AppliException(ce).process();
				}


				t.transform(t.getDimensions(), pos);
				// A NaN pixel ends only the first half: the remaining first-half slots keep their
				// previous contents and the second loop still runs.
				if (Double.isNaN(pos[0])) {
					break;
				}

				posTraitsV[i] = pos[0];
				valTraitsV[i] = valTmp;
				pos[1] = 0;
			}

			// 2eme moitie : positions en miroir du dernier trait de la 1ere moitie
			for (int i = nbTraitsInit; i < nbTraitsV; i++) {
				// Values step down from optMaxAxe, one delta below it for slot nbTraitsInit.
				double valTmp = optMaxAxe - ((i - nbTraitsInit + 1) * delta);
				pos[0] = valTmp;
				pos[1] = 0;
				if (valTmp < minX) {
					valTmp = minX;
				}
				if (valTmp > maxX) {
					valTmp = maxX;
				}


				try {
					double position = valTmp;
					if (currentUnit != null) position = currentUnit.convertTo(valTmp, unit);
					pos[0] = position;
				} catch (ConversionException ce) {
					new AppliException(ce).process();
				}


				t.transform(t.getDimensions(), pos);

				if (Double.isNaN(pos[0])) {
					return;
				}

				// Worked example: with the last first-half line at pixel 300 and a computed pixel
				// of 260, the slot gets 340.
				posTraitsV[i] = posTraitsV[nbTraitsInit - 1] + (posTraitsV[nbTraitsInit - 1] - pos[0]);
				valTraitsV[i] = valTmp;
				pos[1] = 0;
			}
		} else {
			// Positions are untouched here. Each value is converted in place from the base unit to
			// the display unit, and on error it keeps its previous value.
			for (int i = 0; i < nbTraitsV; i++) {
				try {
					double valTmp = valTraitsV[i];
					double position = unit.convertTo(valTmp, currentUnit);
					valTraitsV[i] = position;
				} catch (ConversionException ce) {
					new AppliException(ce).process();
				}

			}
		}
	}

	/**
	 * Follows the vertical sequence, driven by echelleLogY and height and without temporary
	 * arrays. Whenever a base unit is set, the refinement uses the display-mapped extremes and the
	 * inherited calculPosTraitLinH, whatever the converter kind.
	 */
	public void calculPosTraitsHorizontal(int width, int height, TransformerND t) throws AppliException {
		boolean convertH = false;
		UnitsConverter c_unitBaseH[] = null;
		UnitsConverter c_unitAffichageH[] = null;
		try {

			if (_unitAffichageH == null) {
				_unitAffichageH = _unitBaseH;
			}
			DPanelView2D.setNoRepaintOnUnitChange(true);
			if (_unitAffichageConverterH != null) {
				convertH = true;
				c_unitBaseH = _unitBaseH.getUnitsConverters();
				c_unitAffichageH = _unitAffichageH.getUnitsConverters();
				_unitBaseH.setUnitsConverters(_unitAffichageConverterH);
				_unitAffichageH.setUnitsConverters(_unitAffichageConverterH);
			}
			DPanelView2D.setNoRepaintOnUnitChange(false);

			if (echelleLogY) {
				if (_unitBaseH != null) {
					calculPosTraitLogH(width, height, t, _unitBaseH, _unitAffichageH);
				}
			} else {
				// The linear pass runs even without a base unit.
				calculPosTraitLinH(height, t);
			}


			double[] valTraits = getValTraitsH();
			if (0 == valTraits.length) {
				return;
			}

			double minV = valTraits[0];
			double maxV = valTraits[valTraits.length - 1];


			if (_unitBaseH != null) {
				dd[0] = minV;
				dd[1] = maxV;
				getExtremumValuesFoncUnitDisplay(_unitBaseH, _unitAffichageH, dd);
				minV = dd[0];
				maxV = dd[1];
				calculPosTraitLinH(height, minV, maxV, t, _unitBaseH, _unitAffichageH);
			}

		} catch (ConversionException e) {
			new AppliException(e).process();
		} catch (PropertyVetoException pve) {
			throw (new AppliException(pve));
		} finally {
			DPanelView2D.setNoRepaintOnUnitChange(true);

			// Converters are restored in reverse order of installation, on every exit.
			if (convertH) {
				_unitAffichageH.setUnitsConverters(c_unitAffichageH);
				_unitBaseH.setUnitsConverters(c_unitBaseH);
			}
			DPanelView2D.setNoRepaintOnUnitChange(false);
		}
	}
}
