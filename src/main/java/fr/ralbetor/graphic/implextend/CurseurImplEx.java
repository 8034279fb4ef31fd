/*
 * Cursor whose source is a DimensionedNumber, a single value on one named dimension. The
 * constructor installs default cursor properties and marks the cursor as transformable but not
 * zoomable. transform maps the source value through a TransformerND on the matching dimension and
 * writes the result back into the source, so moving the cursor changes the value. The inner
 * listeners let Swing widgets edit the color, line style and thickness, then ask the graphic bag
 * to redraw the cursor.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DimensionedNumber;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.IntervalNDImpl;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.GraphicProperties;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.CurseurImpl;
import fr.ralbetor.graphic.impl.CurseurProperties;
import fr.ralbetor.graphic.impl.ImplFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;

/**
 * Implémentation des curseurs compatible les composants graphiques.
 * 
 */
public class CurseurImplEx extends CurseurImpl {
	private DimensionedNumber source = null;

	private IntervalNDImpl boundingBox = null;

	/**
	 * Creates a new instance of CurseurImplEx
	 */
	public CurseurImplEx() {
		try {
			setCurseurProperties(ImplFactory
					.createCurseurProperties());
			setTransformable(true);
			setZoomable(false);
		} catch (PropertyVetoException pve) {
			throw new AppliRuntimeException(pve);
		}
	}

	public void setSource(Object o) throws SourceClassException {
		// The superclass receives the object before the type check below.
		super.setSource(o);
		DimensionedNumber dimNumber;
		// A null object clears the source.
		if (o == null) {
			dimNumber = null;
		} else if (o instanceof DimensionedNumber) {
			dimNumber = (DimensionedNumber) o;
		} else {
			throw new SourceClassException(
					"Impossible d'afficher un objet de type : "
							+ o.getClass().getName() + " avec un objet "
							+ this.getClass().getName());
		}
		source = dimNumber;
	}

	public Object getSource() {
		return source;
	}

	public GraphicProperties getGraphicProperties() {
		return getCurseurProperties();
	}

	public void setGraphicProperties(GraphicProperties gp)
			throws PropertyVetoException {
		// Properties of any other type are ignored without error.
		if (gp instanceof CurseurProperties) {
			setCurseurProperties((CurseurProperties) gp);
		}
	}

	public IntervalND getBoundingBox() {
		try {
			// Built once and cached. It spans every value of its dimension, so the cursor meets any
			// view interval and gets drawn (Curseur2D then keeps the strip around its line).
			if (boundingBox == null) {
				boundingBox = fr.ralbetor.dimension.impl.ImplFactory
						.createIntervalNDImpl();
				boundingBox.setDataDimensions(getDataDimensions());
				int nbDim = getDataDimensionsLength();
				double min[] = new double[nbDim];
				double max[] = new double[nbDim];
				for (int col = 0; col < nbDim; col++) {
					min[col] = Double.NEGATIVE_INFINITY;
					max[col] = Double.POSITIVE_INFINITY;
				}
				boundingBox.setMins(min);
				boundingBox.setMaxs(max);
			}
		} catch (PropertyVetoException pve) {
			throw new RuntimeException(pve);
		}
		return boundingBox;
	}

	public void transform(double[] mousePos, TransformerND transformer,
			GraphicBagView gbv) throws AppliException {
		try {
			DataDimensionImpl[] dims = (DataDimensionImpl[]) transformer
					.getDimensions();
			// Only the slot of the matching dimension is filled; the others stay 0.0.
			double pos[] = new double[dims.length];
			String dim = source.getDimension().getName();
			// If the transformer has no dimension matching the source name, numDim stays -1 and
			// the transformation is ignored.
			int numDim = -1;
			// If several dimensions share the source's name, the last one wins.
			for (int i = 0; i < dims.length; i++) {
				if (dim.compareTo(dims[i].getName()) == 0) {
					numDim = i;
				}
			}
			if (numDim == -1) {
				return;
			}
			// E.g. with dimensions [x, y] and a source on y equal to 4, pos is {0, 4}, and after
			// transforming, the source takes the new pos[1].
			pos[numDim] = source.doubleValue();
			transformer.transform(dims, pos);
			// Requires a source to have been set; the value is written back into the source object
			// itself.
			source.setValue(pos[numDim]);
		} catch (PropertyVetoException pve) {
			throw new AppliException(pve);
		}
	}

	/**
	 * A double left click on the attached component opens a color chooser and applies the chosen
	 * color to both the component and the cursor.
	 */
	protected class ColorListener extends MouseAdapter {
		Component comp;

		public ColorListener(Component c) {
			super();
			comp = c;
		}

		public void mouseClicked(MouseEvent e) {
			try {
				if (e.getButton() == MouseEvent.BUTTON1) {
					if (e.getClickCount() == 2) {
						Color c = JColorChooser.showDialog(null, "Couleur de "
								+ CurseurImplEx.this.getName(),
								CurseurImplEx.this.getColor());
						// Dialogue annulé : la couleur courante est conservée
						if (c != null) {
							comp.setBackground(c);
							comp.setForeground(c);
							CurseurImplEx.this.setColor(c);
						}
					}
				}
			} catch (PropertyVetoException pve) {
				// A veto is reported through process rather than thrown from the Swing callback.
				new AppliException(pve).process();
			}
			// A redraw is requested after every click, including single clicks and cancelled
			// dialogs.
			CurseurImplEx.this.getGraphicBag().invalideObject(
					CurseurImplEx.this);
		}
	}

	/**
	 * type is one of the ComboBoxRenderer codes and decides which line property the selected
	 * Integer sets.
	 */
	protected class ComboListener implements ActionListener {
		int type;

		public ComboListener(int comboType) {
			super();
			type = comboType;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				JComboBox cb = (JComboBox) e.getSource();
				Integer val = (Integer) cb.getSelectedItem();
				// An empty selection changes nothing and skips the redraw.
				if (val == null) {
					return;
				}
				if (type == ComboBoxRenderer.TYPE_STYLE) {
					int st = val.intValue();
					CurseurImplEx.this.getCurseurProperties().setStyleTrait(st);
				} else if (type == ComboBoxRenderer.TYPE_EPAISSEUR) {
					int ep = val.intValue();
					CurseurImplEx.this.getCurseurProperties().setEpaisseurTrait(
							ep);
				}
				CurseurImplEx.this.getGraphicBag().invalideObject(
						CurseurImplEx.this);
			} catch (PropertyVetoException pve) {
				new AppliException(pve).process();
			}
		}
	}
}
