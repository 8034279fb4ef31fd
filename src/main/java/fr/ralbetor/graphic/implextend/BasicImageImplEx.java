/*
 * Displays an image whose source is either a RasterizableND or a DimensionedFastTableModel with
 * Short values in column 0, and turns changes in that source and in the two palettes named by the
 * image properties into one property-change event fired under IMAGE_PROPERTY_NAME. setSource
 * checks the source type, detaches the listeners from the old source and its palettes, then
 * attaches a table-model listener or a property listener to the new source, plus the palette
 * listeners. getSource and setGraphicBag also attach palette listeners, when none exist yet or
 * when the bag changes. Each event carries the changed interval as its old value and a Boolean
 * structure-changed flag as its new value, and ImageListenerAdapter hands both to
 * ImageEventListener objects on the Swing event thread. The bounding box is cached and reset to
 * null when the source or its structure changes.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.RasterizableND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.dimension.impl.IntervalNDImpl;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicProperties;
import fr.ralbetor.graphic.ImageEventListener;
import fr.ralbetor.graphic.PaletteAdapter;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.graphic.impl.BasicImageImpl;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.table.DStepTableModel;
import fr.ralbetor.javax.swing.table.DimensionedFastTableModel;
import fr.ralbetor.javax.swing.table.DimensionedTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Implémentation des images compatibles des les composants graphiques. Une
 * image est construite à partir d'une source de données et de propriétés de
 * l'image elle meme.
 * 
 */
public class BasicImageImplEx extends BasicImageImpl {
	/**
	 * Non-null only while the source is a table model; isRasterizable relies on this.
	 */
	private MyTableModelListener tableModelListener = null;

	/**
	 * Set only when the rasterizable source also implements DPropertyChangeSupport.
	 */
	private MyRasterizableNDListener rasterizableNDListener = null;

	/**
	 * Listens to the palette named by getNomPalette; to remove it, the palette is looked up again
	 * by the name current at that moment.
	 */
	private PaletteListener paletteListener = null;

	/**
	 * Same role for the palette named by getNomPaletteAttenuee.
	 */
	private PaletteListener paletteListenerAttenuee = null;

	/**
	 * Cache filled only by getBoundingBoxTableModel; null means the box must be rebuilt.
	 */
	private IntervalNDImpl boundingBox = null;

	/**
	 * Kept here as well as in the superclass so the listeners can cast it to its concrete type.
	 */
	private Object source;

	/**
	 * Every image change is fired under this name, and image listeners are registered for this
	 * name only.
	 */
	private static final String IMAGE_PROPERTY_NAME = "fr.ralbetor.graphic.implextend.BasicImageImplEx.image";

	/** {@inheritDoc} */
	public void setSource(Object obj) throws SourceClassException {
		// When obj is non-null, exactly one of these ends non-null and decides which source
		// listener is attached below.
		DimensionedFastTableModel tableModel = null;
		RasterizableND rasterizable = null;
		// Controle de l'objet passé
		if (obj != null) {
			// RasterizableND is tested first, so an object that implements both types is treated
			// as rasterizable.
			if (obj instanceof RasterizableND) {
				rasterizable = (RasterizableND) obj;
			} else if (obj instanceof DimensionedFastTableModel) {
				tableModel = (DimensionedFastTableModel) obj;
				// Only column 0 is checked; for example a Double column throws here, before any
				// listener or field has changed.
				if (tableModel.getColumnClass(0) != Short.class) {
					throw new SourceClassException(
							"Les images ne supportent que les données de type Short"
									+ "classe : "
									+ tableModel.getColumnClass(0).getName()
									+ " non acceptée");
				}
			} else {
				// Validation comes before the old listeners are removed, so a rejected object
				// leaves the image bound to its previous source.
				throw new SourceClassException(
						"Impossible d'afficher un objet de type : "
								+ obj.getClass().getName() + " avec un objet "
								+ this.getClass().getName());
			}
		}
		// Retrait des listeners éventuels sur les anciens objets source
		if (source != null) {
			// The cast holds because this listener only exists while the old source was a table
			// model.
			if (tableModelListener != null) {
				((DimensionedFastTableModel) source)
						.removeTableModelListener(tableModelListener);
				tableModelListener = null;
			}
			if (rasterizableNDListener != null) {
				((DPropertyChangeSupport) source).removePropertyChangeListener(
						rasterizableNDListener);
				rasterizableNDListener = null;
			}
			if (paletteListener != null) {
				String nomPal = this.getImageProperties().getNomPalette();
				PaletteAdapter pal = getGraphicBag().getPalette(nomPal);
				if (pal != null) {
					((PaletteAdapterImplEx) pal).removePropertyChangeListener(
							"palette", paletteListener);
				}
			}
			if (paletteListenerAttenuee != null) {
				String nomPal = this.getImageProperties()
						.getNomPaletteAttenuee();
				PaletteAdapter pal = getGraphicBag().getPalette(nomPal);
				if (pal != null) {
					((PaletteAdapterImplEx) pal).removePropertyChangeListener(
							"palette", paletteListenerAttenuee);
				}
			}
		}
		// A cached box describes the old source, so getBoundingBox must rebuild it.
		boundingBox = null;
		// Memorisation de la ressource
		super.setSource(obj);
		source = obj;
		// Definition des listeners sur la nouvelle source
		if (tableModel != null) {
			// The listener's constructor reads the dimensions from the field source, so it must be
			// created after source is assigned above.
			tableModelListener = new MyTableModelListener();
			tableModel.addTableModelListener(tableModelListener);
		} else if ((rasterizable != null)
				&& (rasterizable instanceof DPropertyChangeSupport)) {
			// A rasterizable source without DPropertyChangeSupport gets no change listener, and
			// its changes are not forwarded.
			rasterizableNDListener = new MyRasterizableNDListener();
			((DPropertyChangeSupport) rasterizable)
					.addPropertyChangeListener(rasterizableNDListener);
		}
		// Creation des listeners sur les palettes utilisées par le graphicBag
		if (this.getGraphicBag() != null && source != null) {
			// Palette listeners are attached only when a graphic bag exists and the new source is
			// non-null.
			String nomPal = this.getImageProperties().getNomPalette();
			PaletteAdapterImplEx paletteAdapterImplEx = (PaletteAdapterImplEx) getGraphicBag()
					.getPalette(nomPal);
			if (paletteAdapterImplEx != null) {
				// Si le listener preexiste, suppression du listener
				if (paletteListener != null) {
					paletteAdapterImplEx.removePropertyChangeListener(
							"palette", paletteListener);
				}
				paletteListener = new PaletteListener();
				paletteAdapterImplEx.addPropertyChangeListener("palette",
						paletteListener);
			}
			nomPal = this.getImageProperties().getNomPaletteAttenuee();
			paletteAdapterImplEx = (PaletteAdapterImplEx) getGraphicBag()
					.getPalette(nomPal);
			if (paletteAdapterImplEx != null) {
				// Si le listener preexiste, suppression du listener
				if (paletteListenerAttenuee != null) {
					paletteAdapterImplEx.removePropertyChangeListener(
							"palette", paletteListenerAttenuee);
				}
				paletteListenerAttenuee = new PaletteListener();
				paletteAdapterImplEx.addPropertyChangeListener("palette",
						paletteListenerAttenuee);
			}
		}
	}

	/** {@inheritDoc} */
	public Object getSource() {
		// Attaches the palette listeners lazily when setSource ran before a graphic bag was set or
		// before the palette existed; each call retries until the palette is found.
		if (paletteListener == null && getGraphicBag() != null) {
			String nomPal = this.getImageProperties().getNomPalette();
			PaletteAdapterImplEx palette = (PaletteAdapterImplEx) getGraphicBag()
					.getPalette(nomPal);
			if (palette != null) {
				paletteListener = new PaletteListener();
				palette
						.addPropertyChangeListener("palette", paletteListener);
			}
		}
		if (paletteListenerAttenuee == null && getGraphicBag() != null) {
			String nomPal = this.getImageProperties()
					.getNomPaletteAttenuee();
			PaletteAdapterImplEx palette = (PaletteAdapterImplEx) getGraphicBag()
					.getPalette(nomPal);
			if (palette != null) {
				paletteListenerAttenuee = new PaletteListener();
				palette.addPropertyChangeListener("palette",
						paletteListenerAttenuee);
			}
		}
		return source;
	}

	/** {@inheritDoc} */
	public void setGraphicBag(GraphicBag gb) {
		// Called first so that getGraphicBag below returns the new bag.
		super.setGraphicBag(gb);
		String nomPal = this.getImageProperties().getNomPalette();
		PaletteAdapterImplEx palette = (PaletteAdapterImplEx) getGraphicBag()
				.getPalette(nomPal);
		if (palette != null) {
			// The main palette listener is removed from the palette in the new bag before it is
			// replaced.
			if (paletteListener != null) {
				palette
						.removePropertyChangeListener("palette", paletteListener);
			}
			paletteListener = new PaletteListener();
			palette.addPropertyChangeListener("palette", paletteListener);
		}
		nomPal = this.getImageProperties()
				.getNomPaletteAttenuee();
		palette = (PaletteAdapterImplEx) getGraphicBag().getPalette(
				nomPal);
		if (palette != null) {
			paletteListenerAttenuee = new PaletteListener();
			palette.addPropertyChangeListener("palette",
					paletteListenerAttenuee);
		}
	}

	/** {@inheritDoc} */
	public boolean isRasterizable() {
		// True for every source that is not a table model, including a rasterizable source and a
		// null source.
		return tableModelListener == null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return null si la source est differente de RasterizableND ou
	 *         DimensionedTableModel.
	 */
	public IntervalND getBoundingBox() {
		if (boundingBox != null) {
			return boundingBox;
		}
		// A rasterizable source is itself an IntervalND and is returned directly without caching,
		// so its current extent is always reported.
		if (source instanceof RasterizableND) {
			return (RasterizableND) source;
		} else if (source instanceof DimensionedTableModel) {
			return getBoundingBoxTableModel();
		}
		// Impossible, on ne peut dériver une image que d'un Rasterizable ou
		// d'un DimensionedTableModel
		return null;
	}

	/** {@inheritDoc} */
	public void addImageEventListener(ImageEventListener il) {
		// Each call wraps the listener in a new adapter, so adding the same listener twice
		// registers it twice and it then takes two removals.
		if (il != null) {
			addPropertyChangeListener(IMAGE_PROPERTY_NAME,
					new ImageListenerAdapter(il));
		}
	}

	/** {@inheritDoc} */
	public void removeImageEventListener(ImageEventListener il) {
		if (il == null) {
			return;
		}
		// Adapters are matched by the identity of the wrapped listener, and only the first match
		// is removed.
		PropertyChangeListener pl[] = propertyChangeListeners
				.getPropertyChangeListeners(IMAGE_PROPERTY_NAME);
		for (int i = 0; i < pl.length; i++) {
			ImageListenerAdapter ila = (ImageListenerAdapter) pl[i];
			if (ila.imageListener == il) {
				removePropertyChangeListener(IMAGE_PROPERTY_NAME, ila);
				break;
			}
		}
	}

	public GraphicProperties getGraphicProperties() {
		return this.getImageProperties();
	}

	/**
	 * Builds a box over all the table's dimensions, unbounded on each axis except the column and
	 * row dimensions, which get offset to offset plus step times count, sorted ascending; e.g. a
	 * column offset of 10, a column step of -2 and 5 rows give 10 + (-2 × 5) = 0, swapped to [0,
	 * 10].
	 */
	private IntervalND getBoundingBoxTableModel() {
		DimensionedTableModel tmSource = (DimensionedFastTableModel) source;
		try {
			IntervalNDImpl boundingBoxCour = ImplFactory.createIntervalNDImpl();
			// The source must also implement DStepTableModel, which supplies the offsets and
			// steps.
			DStepTableModel stepModel = (DStepTableModel) tmSource;
			DataDimension[] dim = tmSource.getDimensions();
			for (int i = 0; i < dim.length; i++) {
				boundingBoxCour.addDataDimensions((DataDimensionImpl) dim[i]);
			}
			DataDimension dimension = tmSource.getColDimension(0);
			double min[] = boundingBoxCour.getMins();
			double max[] = boundingBoxCour.getMaxs();
			// Every axis starts at minus to plus infinity, so dimensions other than row and column
			// never restrict the box.
			for (int i = 0; i < min.length; i++) {
				min[i] = Double.NEGATIVE_INFINITY;
				max[i] = Double.POSITIVE_INFINITY;
			}
			double deb = stepModel.getColOffset(0);
			double fin = deb + stepModel.getColStep(0) * tmSource.getRowCount();
			if (fin < deb) {
				double tmp = fin;
				fin = deb;
				deb = tmp;
			}
			int numDim = 0;
			// Finds, by equals, where the column dimension sits in the table's dimension list,
			// which picks the min and max slot for its span.
			while (!dimension.equals(tmSource.getDimensions(numDim))) {
				numDim++;
			}
			min[numDim] = deb;
			max[numDim] = fin;
			dimension = tmSource.getRowDimension(0);
			deb = stepModel.getRowOffset(0);
			// The row span uses the column count; e.g. offset 0, step 0.5 and 4 columns give [0,
			// 2].
			fin = deb + stepModel.getRowStep(0) * tmSource.getColumnCount();
			if (fin < deb) {
				double tmp = fin;
				fin = deb;
				deb = tmp;
			}
			numDim = 0;
			while (!dimension.equals(tmSource.getDimensions(numDim))) {
				numDim++;
			}
			min[numDim] = deb;
			max[numDim] = fin;
			// Cached until the source changes or a structure change is reported.
			boundingBox = boundingBoxCour;
			return boundingBox;
		} catch (PropertyVetoException pve) {
			throw new AppliRuntimeException(pve);
		}
	}

	/**
	 * Implementation du listener sur un <code>DimensionedFastTableModel</code>.
	 * Sert à la mise à jour des objets dérivés lors d'une modification des
	 * valeurs du modele.
	 * 
	 */
	private class MyTableModelListener implements TableModelListener {

		/**
		 * The same interval object is refilled and fired on every table event.
		 */
		IntervalNDImpl inter;

		DataDimensionImpl[] dims;

		double min[];

		double max[];

		public MyTableModelListener() {
			inter = ImplFactory.createIntervalNDImpl();
			// Slot 0 holds the row dimension and slot 1 the column dimension.
			dims = new DataDimensionImpl[2]; // Uniquement des tables2D
			min = new double[2];
			max = new double[2];
			try {
				DimensionedFastTableModel tmSource = (DimensionedFastTableModel) source;
				dims[0] = (DataDimensionImpl) tmSource.getRowDimension(0);
				dims[1] = (DataDimensionImpl) tmSource.getColDimension(0);
				inter.setDataDimensions(dims);
			} catch (PropertyVetoException pve) {
				throw new AppliRuntimeException(pve);
			}
		}

		/** {@inheritDoc} */
		public void tableChanged(TableModelEvent e) {
			try {
				DimensionedFastTableModel tmSource = (DimensionedFastTableModel) source;
				boolean structureChanged = false;
				// A HEADER_ROW first row means the table structure changed.
				if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
					structureChanged = true;
				}
				// For an update, slot 0 gets the column range and slot 1 the row range; e.g. a
				// change in column 3, rows 5 to 7 gives mins {3, 5} and maxs {3, 7}.
				if (e.getType() == TableModelEvent.UPDATE) {
					if (e.getColumn() == TableModelEvent.ALL_COLUMNS) {
						min[0] = 0;
						max[0] = tmSource.getColumnCount();
					} else {
						min[0] = max[0] = e.getColumn();
					}
					min[1] = e.getFirstRow();
					max[1] = e.getLastRow();
				} else {
					// Inserts and deletes mark the whole table as changed and count as a structure
					// change.
					min[0] = 0;
					max[0] = tmSource.getColumnCount();
					min[1] = 0;
					max[1] = tmSource.getRowCount();
					structureChanged = true;
				}
				inter.setMins(min);
				inter.setMaxs(max);
				if (structureChanged) {
					// A structure change invalidates the cached box so the next getBoundingBox
					// call rebuilds it.
					boundingBox = null;
				}
				// The old value carries the changed area and the new value carries the structure
				// flag; ImageListenerAdapter unpacks them in that order.
				firePropertyChange(IMAGE_PROPERTY_NAME, inter, Boolean
						.valueOf(structureChanged));
			} catch (PropertyVetoException pve) {
				throw new AppliRuntimeException(pve);
			}
		}
	}

	/**
	 * Implementation du listener sur un <code>RasterizableND</code>. Sert à la
	 * mise à jour des objets dérivés lors d'une modification des valeurs du
	 * modele.
	 * 
	 */
	private class MyRasterizableNDListener implements PropertyChangeListener {
		/** {@inheritDoc} */
		public void propertyChange(PropertyChangeEvent evt) {
			boolean structureChanged = false;
			String propertyName = evt.getPropertyName();
			// Only the property named "structure" counts as a structural change.
			if (propertyName.equals("structure")) {
				structureChanged = true;
				boundingBox = null;
			}
			IntervalND inter = null;
			// The event's new value is used as the changed area when it is an interval; otherwise
			// the whole rasterizable source is used.
			if (evt.getNewValue() instanceof IntervalND) {
				inter = (IntervalND) evt.getNewValue();
			}
			if ((source instanceof RasterizableND) && (inter == null)) {
				inter = (RasterizableND) source;
			}
			firePropertyChange(IMAGE_PROPERTY_NAME, inter, Boolean
					.valueOf(structureChanged));
		}
	}

	/**
	 * Implementation du listener sur un <code>PaletteAdapter</code>. Sert à la
	 * mise à jour des objets dérivés lors d'une modification des valeurs du
	 * modele.
	 * 
	 */
	private class PaletteListener implements PropertyChangeListener {
		/** {@inheritDoc} */
		public void propertyChange(PropertyChangeEvent evt) {
			// Redessin total de l'image
			firePropertyChange(IMAGE_PROPERTY_NAME, null, Boolean.FALSE);
		}
	}

	/**
	 * Adaptateur permettant de transmettre un evenement PropertyChange aux
	 * listeners déclarés par les objets utilisant un ImageDisplay. Permet de
	 * gere des événements d'images en toute generalité.
	 * 
	 */
	private static class ImageListenerAdapter implements PropertyChangeListener {
		/**
		 * removeImageEventListener compares this field by identity.
		 */
		ImageEventListener imageListener;

		/**
		 * Réalise le lien entre un objet qui gere directement les modifications
		 * de l'image et le listener effectif.
		 * 
		 * @param il
		 *            Listener à prévenir des modifications de l'image
		 */
		ImageListenerAdapter(ImageEventListener il) {
			imageListener = il;
		}

		/** {@inheritDoc} */
		public void propertyChange(PropertyChangeEvent evt) {
			// Events raised on another thread are queued to the event thread; on the event thread
			// the listener is called at once.
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new RunnableChanged(evt));
			} else {
				imageListener.imageChanged((IntervalND) evt.getOldValue(),
						(Boolean) evt.getNewValue());
			}
		}

		/**
		 * Holds the event until the event thread runs it.
		 */
		private class RunnableChanged implements Runnable {
			PropertyChangeEvent event;

			public RunnableChanged(PropertyChangeEvent evt) {
				event = evt;
			}

			/** {@inheritDoc} */
			public void run() {
				imageListener.imageChanged((IntervalND) event.getOldValue(),
						(Boolean) event.getNewValue());
			}
		}
	}

}
