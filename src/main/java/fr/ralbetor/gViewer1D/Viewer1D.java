/*
 * Plots a Swing table model and redraws it in full whenever the model changes. The model holds
 * either images, one DataBufferedViewer1D per row in a single column, or curves, with column 0 as
 * X and each further Float column as one series. Optional interfaces on the model add units,
 * labels, bounds, colours and point filters, all read before the data on each rebuild. setModel
 * moves the listener to the new model, and every path ends in removeAllEtAdd.
 */
package fr.ralbetor.gViewer1D;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.Color;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Viewer XY visualise un graphique X Y le long d'un axe X unique,
 * possibilite de supprimer des donnees (seuil, valeurs)
 */
public class Viewer1D extends Plot implements TableModelListener {

	static DresourceBundle res = DresourceBundle.getBundle(Viewer1D.class);

	TableModel tableModel = null;

	/**
	 * Every event, whether it covers the whole table (negative first row) or is a delete, insert
	 * or update, leads to a full rebuild; the row range is never used for a partial update.
	 */
	public void tableChanged(TableModelEvent e) {
		int type = e.getType();
		int firstL = e.getFirstRow();
		if (firstL < 0) {
			removeAllEtAdd();
		} else {
			if (type == TableModelEvent.DELETE) {
				removeAllEtAdd();
			} else if (type == TableModelEvent.INSERT) {
				// ajout ou suppression
				removeAllEtAdd();
			} else if (type == TableModelEvent.UPDATE) {
				// ajout ou suppression
				removeAllEtAdd();
			}
		}
	}

	public TableModel getModel() {
		return tableModel;
	}

	/**
	 * Detaching from the old model first stops its later events from redrawing this view. A null
	 * model returns before any rebuild, so the plot keeps what it last drew.
	 */
	public void setModel(TableModel t) {
		if (tableModel != null)
		  tableModel.removeTableModelListener(this);
		tableModel = t;
		if (tableModel == null)
		  return;
		tableModel.addTableModelListener(this);
		// on reagit comme si le tableau avait change
		removeAllEtAdd();
	}

	void removeAllEtAdd() {
		int nblig = 0, nbcol = 0;
		if (tableModel == null)
		  return;
		nblig = tableModel.getRowCount();
		nbcol = tableModel.getColumnCount();
		// Cleared without a repaint; the image path repaints at its end, and a column type error
		// returns right after this clear.
		clear(false); // attention on ne repaint pas
		// on essaye si des infos supplementaires dans le tablemodel nous
		// arrivent
		if (tableModel instanceof UniteViewer1D) {
			UniteViewer1D un = (UniteViewer1D) tableModel;
			setUniteX(un.getUniteX());
			setUniteY(un.getUniteY());
			if (un.getXLabel() != null)
			  setXLabel(un.getXLabel());
			if (un.getYLabel() != null)
			  setYLabel(un.getYLabel());
			if (un.getTitle() != null)
			  setTitle(un.getTitle());
		}
		if (tableModel instanceof BorneViewer1D) {
			BorneViewer1D bn = (BorneViewer1D) tableModel;
			setXRange(bn.getMinX(), bn.getMaxX());
			setYRange(bn.getMinY(), bn.getMaxY());
		}
		if (tableModel instanceof ColorsViewer1D) { // couleurs multiples
			ColorsViewer1D co = (ColorsViewer1D) tableModel;
			int max = _colors.length;
			Color[] newCol = co.getColors();
			// Copies only as many colours as both arrays hold; for example, 3 model colours into a
			// 10-slot array replace slots 0 to 2 and leave the rest.
			for (int i = 0; i < Math.min(newCol.length, max); i++) {
				_colors[i] = newCol[i];
			}
			_backgroundDraw = co.getColorBackGround();
		}
		// Runs after the multi-colour copy, so a model implementing both interfaces ends with this
		// colour in slot 0.
		if (tableModel instanceof ColorViewer1D) { // couleur unique
			ColorViewer1D co = (ColorViewer1D) tableModel;
			_colors[0] = co.getColor();
		}
		// on gere les filtres
		boolean flagPriseEnCompteSeuilMinY = false;
		boolean flagPriseEnCompteSeuilMaxY = false;
		float valeurPriseEnCompteSeuilMaxY = 0, valeurPriseEnCompteSeuilMinY = 0;
		boolean flagPriseEnCompteSeuilMinX = false;
		boolean flagPriseEnCompteSeuilMaxX = false;
		float valeurPriseEnCompteSeuilMaxX = 0, valeurPriseEnCompteSeuilMinX = 0;
		if (tableModel instanceof InhibeValViewer1D) {
			InhibeValViewer1D in = (InhibeValViewer1D) tableModel;
			flagPriseEnCompteSeuilMaxX = in.getFlagPriseEnCompteSeuilMaxX();
			flagPriseEnCompteSeuilMinX = in.getFlagPriseEnCompteSeuilMinX();
			valeurPriseEnCompteSeuilMaxX = in.getValeurPriseEnCompteSeuilMaxX();
			valeurPriseEnCompteSeuilMinX = in.getValeurPriseEnCompteSeuilMinX();
			flagPriseEnCompteSeuilMaxY = in.getFlagPriseEnCompteSeuilMaxY();
			flagPriseEnCompteSeuilMinY = in.getFlagPriseEnCompteSeuilMinY();
			valeurPriseEnCompteSeuilMaxY = in.getValeurPriseEnCompteSeuilMaxY();
			valeurPriseEnCompteSeuilMinY = in.getValeurPriseEnCompteSeuilMinY();
		}
		// on teste le type de l'objet recu
		int colCour = 0;
		// Every column must be declared Float or DataBufferedViewer1D; the first other type raises
		// an error and stops the rebuild.
		do {
			if (	tableModel.getColumnClass(colCour) != Float.class
					&&  tableModel.getColumnClass(colCour) != DataBufferedViewer1D.class
			) {
				new AppliError(res.getString("erreurProg")).processException();
				return;
			}
		}
		while(++colCour < nbcol);
		// Fewer than two columns selects image mode, where column 0 holds one image description
		// per row.
		if (nbcol < 2) {
			removeAllImages();
			Vector v = new Vector();
			int li;
			int index;
			DataBufferedViewer1D get, dbv;
			// tri des images par priorite croissante
			for (li = 0; li < nblig; li++) {
				get = (DataBufferedViewer1D) tableModel.getValueAt(li, 0);
				// Insertion sort: each image goes before the first one with a strictly higher
				// priority, so equal priorities keep row order; priorities 3, 1, 3 end as 1, 3
				// (row 0), 3 (row 2), and images are added in that order.
				for (index = 0; index < v.size(); ++index) {
					dbv = (DataBufferedViewer1D) v.get(index);
					if (get.getPriorite() < dbv.getPriorite()) {
						break;
					}
				}
				if (index == v.size()) {
					// a la fin
					v.addElement(get);
				} else {
					v.insertElementAt(get, index);
				}
			}

			for (li = 0; li < nblig; li++) {
				get = (DataBufferedViewer1D) v.get(li);
				ajouterImage(
					get.getDatas(),
					get.getNbColonnes(),
					get.getNbLignes(),
					get.getResolutionX(),
					get.getResolutionY(),
					get.getOffsetX(),
					get.getOffsetY(),
					get.getNumCoin());
			}
			if (nblig > 0) {
				// The palette range, unit and special colours all come from the lowest-priority
				// image, the first in v.
				get = (DataBufferedViewer1D) v.get(0);
				creerPalette((byte) 16, get.getMinVal(), get.getMaxVal());
				int nb_couleurs = get.getValeurParticulieresLength();
				supprimerCouleurParticulieres();
				for (int i = 0; i < nb_couleurs; i++) {
					ajouterCouleurParticuliere(
						get.getValeurParticulieres(i),
						get.getCouleurParticulieres(i),
						get.getNameValeurParticulieres(i));
				}
				afficherPalette(get.getMinValUnit(), get.getMaxValUnit(), get.getUnit());
			}

			repaint();
			return;
		}
		// Curve mode: column 0 is X and each column k from 1 up becomes series k - 1.
		colCour = 1;
		do {
			// Reset for each series, so the first kept point of a series is never linked to the
			// previous one.
			boolean connectedToLast = false;
			boolean connected = false;
			for (int li = 0; li < nblig; li++) {
				// on recupere le point
				Float get = (Float) tableModel.getValueAt(li, 0);
				// A row with a null X or Y is skipped without touching connectedToLast, so the
				// line still joins the kept points on either side.
				if (get == null) continue;
				float x = get.floatValue();
				get = (Float) tableModel.getValueAt(li, colCour);
				if (get == null) continue;
				float y = get.floatValue();
				// Thresholds are inclusive: with a Y minimum of 0 enabled, the y values 2, 0, 3
				// add 2, drop 0, then add 3 unlinked to 2.
				connected = true;
				// on filtre si necessaire
				if (flagPriseEnCompteSeuilMinY && y <= valeurPriseEnCompteSeuilMinY) {
					connected = false;
				}
				if (flagPriseEnCompteSeuilMaxY && connected && y >= valeurPriseEnCompteSeuilMaxY) {
					connected = false;
				}
				if (flagPriseEnCompteSeuilMaxX && connected && x >= valeurPriseEnCompteSeuilMaxX) {
					connected = false;
				}
				if (flagPriseEnCompteSeuilMinX && connected && x <= valeurPriseEnCompteSeuilMinX) {
					connected = false;
				}
				// A filtered point is dropped; a kept point is linked only when the previous point
				// was kept too.
				if (connected) addPoint(colCour - 1, x, y, connectedToLast);
				connectedToLast = connected;
			}
			fillPlot();
		}
		while(++colCour < nbcol);

	}

}
