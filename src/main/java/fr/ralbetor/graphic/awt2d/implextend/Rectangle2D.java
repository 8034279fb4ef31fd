/*
 * Draws a 2D curve from the column-access table model that backs its graphic object, and relays
 * that model's changes to its layer. setGraphicObject must run before drawing: it casts the object
 * to BasicCurveImpl, wraps a source that lacks fast access in a DFastTableModelAdapter, rejects
 * anything but column access, and moves the listener to the new model. draw checks visibility and
 * dimension names, then builds a Traceur2D on first use from the first column's class and hands it
 * the model.
 */
package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.dimension.impl.PointNDImpl;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.LayerEvent;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.awt2d.Traceur2D;
import fr.ralbetor.graphic.impl.BasicCurveImpl;
import fr.ralbetor.graphic.implextend.SingleLayerEvent;
import fr.ralbetor.javax.swing.table.DFastTableModelAdapter;
import fr.ralbetor.javax.swing.table.DimensionedFastTableModel;
import fr.ralbetor.javax.swing.table.DimensionedTableModel;

import java.awt.Graphics;
import java.beans.PropertyVetoException;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Objet graphique 2D tracé à partir d'un TableModel à accès par colonne.
 */

public class Rectangle2D extends GraphicObjectImpl2DEx implements
		TableModelListener {

	DimensionedFastTableModel tm = null;
	BasicCurveImpl bc = null;

	Traceur2D traceur = null;

	@Override
	public void setGraphicObject(GraphicObject go) {
		super.setGraphicObject(go);
		if (go == null) {
			if (tm != null) {
				// Ceci serait possible si la courbe était créée à blanc
				tm.removeTableModelListener(this);
			}
			tm = null;
		} else {
			bc = (BasicCurveImpl) go;
			// The listener is detached from the previous model first, so switching curves stops
			// events from the old table reaching this object.
			if (tm != null) tm.removeTableModelListener(this);
			DimensionedTableModel tmSource = (DimensionedTableModel) bc
					.getSource();
			// Wrapping guarantees that the rest of the class can call getFastAccesType and the
			// fast-access methods on any source.
			if (!(tmSource instanceof DimensionedFastTableModel))
				tm = new DFastTableModelAdapter(tmSource);
			else
				tm = (DimensionedFastTableModel) tmSource;
			// 0 : accès par colonne
			if (tm.getFastAccesType() != 0)
				throw new AppliRuntimeException(
						"Seuls les TableModels de type COLUMN_ACCES sont représentables");

			tm.addTableModelListener(this);
		}

	}

	// Si les données de la courbe sont modifiées
	@Override
	public void tableChanged(TableModelEvent e) {
		// Only an update of the header row is reported as a structure change; row updates and
		// every other event type become UPDATED.
		if (e.getType() == TableModelEvent.UPDATE) {
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				LayerEvent le = new SingleLayerEvent(this,
						LayerEvent.STRUCTURE_CHANGED, null);
				getLayer().layerChanged(le);
			} else {
				LayerEvent le = new SingleLayerEvent(this, LayerEvent.UPDATED,
						null);
				getLayer().layerChanged(le);
			}
		} else {
			LayerEvent le = new SingleLayerEvent(this, LayerEvent.UPDATED,
					null);
			getLayer().layerChanged(le);
		}
	}

	/** Test si les dimensions du transformeur sont compatibles */
	protected boolean isTracable(DataDimension[] dim) {
		// Names are compared position by position; extra transformer dimensions are ignored.
		// Example: own {t, v} against {t, v, z} is tracable, against {v, t} it is not.
		DataDimension[] myDim = getDimensions();
		// Comparaison des dimensions
		boolean isTracable = true;
		if (myDim.length > dim.length) isTracable = false;
		for (int i = 0; i < myDim.length && i < dim.length; i++) {
			if (myDim[i].getName().compareTo(dim[i].getName()) != 0)
				isTracable = false;
		}
		return isTracable;
	}

	@Override
	public boolean draw(DGraphics g, TransformerND t) {
		if (!getVisible()) return false;

		// Tracabilité
		if (!isTracable(t.getDimensions())) return false;

		Graphics gr = g.getGraphics();

		gr.setColor(source.getColor());

		// The traceur is built once and kept; setGraphicObject does not reset it, so the type
		// chosen on the first draw persists.
		if (traceur == null) creerTraceur();
		traceur.trace(tm, g, t);
		if (getSelected()) drawSelection(g, t);
		return true;
	}

	private void creerTraceur() {
		// Création des traceurs
		// Besoin de connaitre le type
		Class cl = tm.getColumnClass(0);
		// Only the class of column 0 picks the implementation, and the three tests are
		// independent, so at most one assignment takes effect.
		if (cl == Double.class) traceur = new Traceur2DDouble();
		if (cl == Integer.class) traceur = new Traceur2DInt();
		if (cl == Short.class) traceur = new Traceur2DShort();

	}

	/**
	 * Dessin d'un tableModel. Il est nécessaire que le DTableModel soit DFast.
	 * 
	 * @param tm
	 *            DFast
	 * @param g
	 * @param t
	 */
	public void drawTableModel(DimensionedFastTableModel tm, DGraphics g,
			TransformerND t) {

		try {
			int nbPoints = tm.getRowCount();

			// Tableau de points il y a mieux !
			PointNDImpl[] pt = new PointNDImpl[nbPoints];
			// Each point gets this object's dimensions before any value is set; the next loop then
			// reads columns 0 and 1, which must hold Double objects for the casts to succeed.
			for (int i = 0; i < nbPoints; i++) {
				pt[i] = ImplFactory.createPointNDImpl();
				pt[i].setDataDimensions((DataDimensionImpl[])getDimensions());
			}
			for (int i = 0; i < nbPoints; i++) {
				double v = ((Double) tm.getValueAt(i, 0)).doubleValue();
				pt[i].setValuesAt(v, 0);
				v = ((Double) tm.getValueAt(i, 1)).doubleValue();
				pt[i].setValuesAt(v, 1);
			}
			// All points are transformed in one call, then nbPoints - 1 segments join consecutive
			// points, so a model with fewer than two rows draws nothing.
			t.transform((PointND[]) pt);
			Graphics greel = g.getGraphics();
			for (int i = 1; i < nbPoints; i++) {
				greel.drawLine((int) Math.round(pt[i - 1].getPositions(0)),
						(int) Math.round(pt[i - 1].getPositions(1)),
						(int) Math.round(pt[i].getPositions(0)), (int) Math
								.round(pt[i].getPositions(1)));
			}
		} catch (PropertyVetoException pve) {
			// A veto raised while setting point values is rethrown unchecked, since the method
			// declares no exception.
			throw new AppliRuntimeException(pve);
		}

	}

	@Override
	public boolean isXOR() {
		return false;
	}

	@Override
	public void drawXOR(DGraphics g, TransformerND t) {
		throw new RuntimeException("Appel a drawXOR illegal sur l'objet "
				+ source.getName());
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
