/*
 * Wraps a PanelViewImpl2DEx in a BorderLayout panel and surrounds it with four JPanelGraduation
 * margins that show tick labels, unit symbols, position sliders and an optional text label. A
 * paint runs paint, then doPaint, then the optional margin sizing, then drawAxesBack, drawAxes and
 * drawLabel. drawAxes sets base and display units on the Quadrillage2D grid of the first graphic
 * bag, then hands that grid to the graduation panels, whose own paint draws the ticks later. Unit
 * choice comes from one IbUaJComboBox per unit group; plugCombos creates them and unplugCombos
 * removes them whenever the graphic bag or the unit groups change, and a popup on each unit symbol
 * changes the selection. During drawing, unit converters may be swapped for a ConvertersProvider's
 * and restored afterwards, with the static noRepaintOnUnitChange flag muting unit listeners
 * meanwhile; most other public methods forward to the wrapped view.
 */
package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.implextend.IntervalNDImplEx;
import fr.ralbetor.dimension.support.DimensionColor;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.Interactor;
import fr.ralbetor.graphic.InvalidateListener;
import fr.ralbetor.graphic.PanelView;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.implextend.GraphicConstructorImplEx;
import fr.ralbetor.graphic.implextend.MenuInteractor;
import fr.ralbetor.graphic.implextend.SelectionInteractor;
import fr.ralbetor.graphic.implextend.ViewsSelectorInteractor;
import fr.ralbetor.graphic.implextend.ViewsStatusIteractor;
import fr.ralbetor.graphic.implextend.ZoomInteractor;
import fr.ralbetor.ibswing.IbUaJComboBox;
import fr.ralbetor.ibviewer.ConsumerContainer;
import fr.ralbetor.ibviewer.IbImmConsumerAdapter;
import fr.ralbetor.infobus.DDataConsumer;
import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.SwingPlugger;
import fr.ralbetor.infobus.producers.DefaultImmediateDataItem;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.javax.units.ConvertersProvider;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.UnitAlias;
import fr.ralbetor.javax.units.converter.UnitsConverter;
import fr.ralbetor.javax.units.unitsetimpl.UnitAliasImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Iterator;

import javax.infobus.DataItem;
import javax.infobus.InfoBusDataProducer;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Panel view that wraps a PanelViewImpl2DEx and draws the X and Y axes
 * graduations together with their units in the surrounding margins.
 */
public class DPanelView2D extends PanelView implements InvalidateListener,
		DataItemConsumer, PropertyChangeListener, ConsumerContainer {
	/**
	 * The wrapped view that draws the curves; every delegating method, and every read of
	 * dimensions, origin or views, goes through it. Each constructor assigns it inside the build
	 * call argument, so it is set before build runs.
	 */
	private PanelViewImpl2DEx vue = null;

	// Last selected index of each unit combo, -1 when none.
	private int[] selectedIndex = null;
	
	/**
	 * One unit group name per dimension, indexed like the dimensions; a null entry gets no combo
	 * and no popup listener in plugCombos.
	 */
	private String[] unitGroups = null;
	
	private String[] displayUnitNameGroups = null;
	
	/**
	 * <p>When not <code>null</code>, the unit popup menu is disabled.
	 * <p>A non-null entry is the localized name of the alias forced on the corresponding axis.
	 */
	private String[] fixedAlias;
	
	// Standard margins, used when margins are shown again or restored.
	private Insets axisInsetsStandard = new Insets(18,16,18,16);
	
	public @Deprecated Insets axisInsets = (Insets)axisInsetsStandard.clone();
	
	/* Margins currently applied to the graduation panels */
	private Insets axisInsetsNew = (Insets)axisInsetsStandard.clone();

	// Margins memorized for the auto square mode
	private Insets axisInsetsMemoSquare = null;

	/**
	 * Thickness in pixels of the sliders drawn by drawAxesBack; drawLabel also subtracts it to
	 * place the label just above a top slider.
	 */
	private static final int ascenceurWidth = 4;
	/**
	 * margeH, margeB and margeD are written by drawAxesBack (-5, 5 or 0) and read by the
	 * unit-symbol and graduation drawing, so text is shifted clear of a slider drawn in the same
	 * paint.
	 */
	private transient int margeH = 0; // Spacing added because of the panelH
	private transient int margeB = 0; // Spacing added because of the panelB
	private transient int margeD = 0; // Spacing added because of the panelD
	/**
	 * Fraction digits used only when neither the selected alias nor the unit supplies a
	 * NumberFormat; nbDigitAxeY also drives the left-margin width estimate in updateTailleMarges.
	 */
	private int nbDigitAxeX = 2;
	private int nbDigitAxeY = 2;
	/**
	 * Both fonts start as the panel font in build; fontAxeX measures the unit symbols and
	 * horizontal labels, fontAxeY the vertical labels and the left-margin estimate.
	 */
	private Font fontAxeX = null;
	private Font fontAxeY = null;

	/**
	 * Passed to drawAxesBack and drawAxes on each paint: the left flag controls the vertical
	 * graduation and its unit, the bottom flag the horizontal graduation and its unit. The setters
	 * do not repaint.
	 */
	private boolean axesGauchePresent = true;
	private boolean axesBasPresent = true;
	/**
	 * When true, each paint recomputes the left margin from the widest tick label, and the unit
	 * symbols may widen the right margin; setMargesSize, setMargin and setAxisInsets turn it off.
	 */
	private boolean autoSizeMarges = true;
	/**
	 * When true, each paint pads the margins so the plot area becomes square, starting from the
	 * insets captured in axisInsetsMemoSquare on the first such paint.
	 */
	private boolean autoSizeSquare = false;

	/**
	 * textColor is used only by drawLabel; cadreColor colours the four frame lines drawn around
	 * the plot area in drawAxesBack.
	 */
	private Color textColor = Color.black;
	private Color cadreColor = Color.black;

	/**
	 * When true, the graduation panels first fill their background with the colour that
	 * DimensionColor gives for the dimension.
	 */
	private boolean fillAxisColor = true;

	/**
	 * Indexed like unitGroups, with null where a group is null. Entry 0 gives the horizontal alias
	 * and entry 1 the vertical alias to drawAxes, the unit symbols and the graduation panels.
	 */
	private transient IbUaJComboBox[] unitComboTab = null;

	// Popup menu listeners on the unit symbols.
	private transient MenuComboUnitMouseListener[] unitMouse = null;
	/**
	 * Created and started in plugCombos and stopped in unplugCombos; the combos reach it through a
	 * Plugger's getVisitable.
	 */
	private transient SwingPlugger swingPlugger = null;
	/**
	 * One listener per dimension unit, added in plugCombos; setUnitGroups reads whether this is
	 * non-null to decide whether the combos must be rebuilt.
	 */
	private transient UnitPropertyListener[] unitListener = null;
	
	// Graduation panels placed around the view.
	private transient JPanelGraduation panelH = null;
	private transient JPanelGraduation panelB = null;
	private transient JPanelGraduation panelG = null;
	/**
	 * panelG is the WEST panel with the vertical graduation. Horizontal ticks go to panelB (SOUTH)
	 * when the vertical axis grows up and to panelH (NORTH) otherwise; panelD (EAST) only reserves
	 * the right margin.
	 */
	private transient JPanelGraduation panelD = null;

	/**
	 * Created by the first setLabelDataItemName and exposed through getVisitable; its itemChanged
	 * stores the new text in labelTexteCour and redraws the label at once.
	 */
	private transient IbImmConsumerAdapterLabelTexte labelTexte = null;
	/**
	 * Text drawn last by drawLabel, kept so its area can be erased before a new text is drawn over
	 * it.
	 */
	private transient String oldTexteLabel = null;
	private transient String labelTexteCour = null;

	/**
	 * Last interval bounds accepted by invalidate(IntervalND, String), indexed like
	 * getDimensions(); setDimensions resets both to null, and the next invalidation reallocates
	 * them filled with 0.0.
	 */
	private transient double[] min = null;
	private transient double[] max = null;
	
	/*
	 * Set when the OS name contains "nt": the view is held while the unit
	 * popup menu is open. @see MenuComboUnitMouseListener.
	 */
	private transient boolean holdOnClick = false;
	
	// Memorized widths of the hidden margins, -1 when nothing is memorized.
	private int margeHMemo = -1;
	/**
	 * Hiding a margin stores its current width here, and showing it again reuses that width; while
	 * a memo is -1 the standard inset is used instead.
	 */
	private int margeBMemo = -1;
	private int margeGMemo = -1;
	private int margeDMemo = -1;
	
	// Whether the margin is displayed or not for each orientation.
	private boolean margeHDisplayed = true;
	/**
	 * These flags record the last show or hide request per side and are only read back by
	 * isMarginDisplayed.
	 */
	private boolean margeBDisplayed = true;
	private boolean margeGDisplayed = true;
	private boolean margeDDisplayed = true;

	// Provides the objects that allow the units to be converted.
	private ConvertersProvider unitsConvertersProvider;

	// Listeners of the unit selection changes.
	PropertyChangeSupport propertyUnit = new PropertyChangeSupport(this);

	// Minimum size (in pixels) of the clickable area around the unit symbols.
	private static final int unitMouseSensibilityDefaultValue = 4;

	/**
	 * Horizontal padding, half on each side, added around the unit symbol's hit box; with the
	 * default 4 the box reaches 2 pixels beyond the text.
	 */
	private int unitMouseSensibilityH = unitMouseSensibilityDefaultValue;

	/**
	 * Values below the default are raised to it: 1 stores 4, 10 stores 10. The new box is used
	 * from the next time a unit symbol is drawn.
	 */
	public void setUnitMouseSensibilityH(int pixels) {
		unitMouseSensibilityH = Math.max(pixels, unitMouseSensibilityDefaultValue);
	}

	/**
	 * Vertical counterpart of unitMouseSensibilityH, added above and below the symbol's hit box.
	 */
	private int unitMouseSensibilityV = unitMouseSensibilityDefaultValue;

	// flag indicating that we are currently in plugCombos or unplugCombos.
	private boolean plugEnCours = false;
	
	// Whether doPaint disposes the graphics after drawing.
	public boolean dispose = true;

	/**
	 * Same clamping as the horizontal setter: the result is never below 4 pixels.
	 */
	public void setUnitMouseSensibilityV(int pixels) {
		unitMouseSensibilityV = Math.max(pixels, unitMouseSensibilityDefaultValue);
	}
	
	// When set, the vertical unit is displayed as "dB" and the unit menu is disabled.
	private boolean attenuation = false;
	
	/**
	 * Static counter shared by all instances; the two short constructors take the next value as
	 * myId.
	 */
	private static int id = 0;

	// Id of this DPanelView2D.
	private int myId;
	
	
	/**
	 * Static, so while it is true setAxisInsets returns at once on every instance and nothing is
	 * changed.
	 */
	public static boolean inhibeAxisInset = false;
	
	/**
	 * Same result as DPanelView2D(true): the view is built with zoom.
	 */
	public DPanelView2D() {
		super();
		build(vue = new PanelViewImpl2DEx(true));
		
		myId = id++;
	}

	/**
	 * The flag is passed unchanged to the PanelViewImpl2DEx constructor.
	 */
	public DPanelView2D(boolean withZoom) {
		super();
		build(vue = new PanelViewImpl2DEx(withZoom));
		
		myId = id++;
	}

	/**
	 * When dimsZooms is null, the view is built without zoom.
	 */
	public DPanelView2D(boolean[] dimsZooms,
			SelectionInteractor specificSelectionInteractor) {
		super();
		// A null array selects the view's boolean constructor with false; otherwise the
		// per-dimension array is passed as given, together with the selection interactor.
		if (null == dimsZooms) {
			build(vue = new PanelViewImpl2DEx(false,
					specificSelectionInteractor));
		} else {
			build(vue = new PanelViewImpl2DEx(dimsZooms,
					specificSelectionInteractor));
		}
	}

	/**
	 * Returns the live array, which is null before plugCombos and after unplugCombos or
	 * setDimensions.
	 */
	public IbUaJComboBox[] getUnitComboTab() {
		return unitComboTab;
	}

	/**
	 * Both autoriseLabels overloads only forward to the view.
	 */
	public void autoriseLabels(boolean b) {
		vue.setAutoriseLabels(b);
	}

	public void autoriseLabels(String[] dimensionIds) {
		vue.autoriseLabels(dimensionIds);
	}

	/**
	 * The graduation panels, layout and listeners are built once here; the view is never swapped
	 * by build itself.
	 */
	private void build(PanelViewImpl2DEx vueParam) {
		if (vueParam == null) {
			throw new IllegalArgumentException("vue should be initialized");
		}

		String osname = System.getProperty("os.name").toLowerCase().trim();

		// indexOf must be above 0, so "nt" at the very start of the lower-cased OS name does not
		// set holdOnClick.
		if (osname.indexOf("nt") > 0) {
			holdOnClick = true;
		}

		setLayout(new BorderLayout());

		// As a property listener this panel replugs the combos on "graphicBag" changes and
		// re-fires all others; as an InvalidateListener it decides whether an interval change
		// needs a repaint.
		vueParam.addPropertyChangeListener(this);
		vueParam.addInvalidateListener(this);

		add(vueParam);

		// Initialization of the graduation panels.
		panelH = new JPanelGraduation(true, true);
		panelB = new JPanelGraduation(true, true);
		// panelH and panelB are built as horizontal graduations, panelG and panelD as vertical
		// ones; each paints like a plain JPanel until initToRepaintGraduation gives it a grid.
		panelG = new JPanelGraduation(true, false);
		panelD = new JPanelGraduation(true, false);

		// Resetting the size of the margins for the graduation panels.
		resizeMargins();
		add(panelH, BorderLayout.NORTH);
		add(panelB, BorderLayout.SOUTH);
		add(panelG, BorderLayout.WEST);
		add(panelD, BorderLayout.EAST);

		// Initializing the fonts of the graduations.
		fontAxeX = getFont();
		fontAxeY = getFont();
	}

	/**
	 * Read only at the next paint; nothing is repainted here.
	 */
	public void setNbDigitAxeX(int nbDigitAxeX) {
		this.nbDigitAxeX = nbDigitAxeX;
	}

	public void setNbDigitAxeY(int nbDigitAxeY) {
		this.nbDigitAxeY = nbDigitAxeY;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// A "graphicBag" change with a null value only removes the combos; a new bag first unplugs
		// the old ones, so listeners and the plugger are not left attached twice, then builds a
		// fresh set.
		if (evt.getPropertyName().equals("graphicBag")) {
			if (evt.getNewValue() == null) {
				try {
					unplugCombos();
				} catch (AppliException ae) {
					ae.process();
				}
			} else { // Plugging of new GraphicBag and the corresponding combo-boxes.
				try {
					unplugCombos();
					plugCombos();
				} catch (AppliException ae) {
					ae.process();
				}
			}
		} else { // Otherwise propagate the event.
			// Any other view property is re-fired from this panel under the same name, then the
			// layout and drawing are refreshed.
			firePropertyChange(evt.getPropertyName(),evt.getOldValue(),evt.getNewValue());

			validate();
			repaint();
		}
	}

	/**
	 * Sets both axis flags at once; the change shows at the next paint.
	 */
	public void setAxesPresent(boolean present) {
		axesGauchePresent = present;
		axesBasPresent = present;
	}

	public void setAxesGauchePresent(boolean present) {
		axesGauchePresent = present;
	}

	public void setAxesBasPresent(boolean present) {
		axesBasPresent = present;
	}

	/**
	 * Adjusts the height (width) of all the graduation panels based on
	 * the insets currently calculated.
	 * This method does not change the insets themselves.
	 */
	private void resizeMargins() {
		// The 100-pixel size on the free axis has no effect: BorderLayout stretches north and
		// south panels to full width and east and west panels to the remaining height, so only the
		// inset value counts.
		panelH.setPreferredSize(new Dimension(100, axisInsetsNew.top));
		panelB.setPreferredSize(new Dimension(100, axisInsetsNew.bottom));
		panelG.setPreferredSize(new Dimension(axisInsetsNew.left, 100));
		panelD.setPreferredSize(new Dimension(axisInsetsNew.right, 100));
		// The view, every panel and this container are validated and laid out at once, so panel
		// sizes already follow the new insets within the same paint.
		vue.validate();
		panelH.validate();
		panelB.validate();
		panelG.validate();
		panelD.validate();
		validate();
		doLayout();
	}

	/**
	 * Adjusts the height (width) of one graduation panel based on the insets currently calculated.
	 * This method does not change the insets themselves.
	 */
	private void resizeMargin(int orientation, boolean cardinalPoints) {
		// Two numberings: with cardinalPoints 1, 3, 5 and 7 pick panelH, panelD, panelB and
		// panelG; without, 1, 2, 3 and 4 pick panelH, panelG, panelB and panelD. Any other value
		// throws.
		if (cardinalPoints) {
			switch (orientation) {
			case 1: {
				panelH.setPreferredSize(new Dimension(100, axisInsetsNew.top));
				panelH.validate();
				break;
			}
			case 3: {
				panelD.setPreferredSize(new Dimension(axisInsetsNew.right, 100));
				panelD.validate();
				break;
			}
			case 5: {
				panelB.setPreferredSize(new Dimension(100, axisInsetsNew.bottom));
				panelB.validate();
				break;
			}
			case 7: {
				panelG.setPreferredSize(new Dimension(axisInsetsNew.left, 100));
				panelG.validate();
				break;
			}
			default: {
				throw new IllegalStateException("unexpected orientation : " + orientation);
			}
			}
		} else {
			switch (orientation) {
			case 1: {
				panelH.setPreferredSize(new Dimension(100, axisInsetsNew.top));
				panelH.validate();
				break;
			}
			case 2: {
				panelG.setPreferredSize(new Dimension(axisInsetsNew.left, 100));
				panelG.validate();
				break;
			}
			case 3: {
				panelB.setPreferredSize(new Dimension(100, axisInsetsNew.bottom));
				panelB.validate();
				break;
			}
			case 4: {
				panelD.setPreferredSize(new Dimension(axisInsetsNew.right, 100));
				panelD.validate();
				break;
			}
			default: {
				throw new IllegalStateException("unexpected orientation : " + orientation);
			}
			}
		}
		// Only the chosen panel is revalidated before the view and this container, unlike
		// resizeMargins which revalidates all four.
		vue.validate();
		validate();
		doLayout();
	}

	/**
	 * Retrieves the grid of the first graphicBag.
	 * return The grid (if there is a transformer).
	 */
	private Quadrillage2D getQuadrillage2D() {
		// Only the first view is read; a null iterator, a null first view or a missing transformer
		// gives null, and the grid is looked up in the grid layer by the view's grid name.
		Iterator it = vue.getViews();

		if (it == null) {return null;}

		GraphicBagView gbView = (GraphicBagView) it.next();

		if (gbView == null) {return null;}

		GraphicBag gb = gbView.getGraphicBag();
		TransformerND t = ((GraphicBagView) vue.getViews().next()).getTransformer();

		if (t == null) {return null;}

		return (Quadrillage2D) gb.getLayer(GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE).getGraphicObject(vue.getQuadrillageName());
	}

	public void invalidate(IntervalND inter, String layerName) {
		// Decides whether the change is worth a repaint: changes on layers not used for the
		// interval are ignored, and bound changes count only above a relative threshold.
		boolean fairePaint = false;

		if (inter != null) {
			// Reseting quad, for computing new quad interval min max
			Quadrillage2D quad = getQuadrillage2D();

			if (quad != null) {
				quad.reset();
			}

			if (layerName != null) {
				// Is the layer one of those used for the interval?
				String[] tabS = vue.getLayersUsedForInterval(0);

				if (tabS != null) {
					for (int i = 0; i < tabS.length; i++) {
						if (tabS[i].compareTo(layerName) == 0) {
							fairePaint = true;
						}
					}
				}

				// If the layer is not concerned, no repaint to do.
				// The layers used as reference of the interval
				// are set by the method setLayersUsedForInterval.
				if (!fairePaint) {return;}
				// Cleared again so the layer match alone does not force a repaint; only the bound
				// checks below can set it.
				fairePaint = false;
			}

			double[] newMin = inter.getMins();
			double[] newMax = inter.getMaxs();

			if (getDimensions() == null) {return;}

			DataDimension[] myDims = getDimensions();
			DataDimension[] intDims = inter.getDimensions();

			if (intDims != null) {
				// First invalidation after setDimensions: both arrays are created filled with 0.0
				// and a repaint is forced.
				if (min == null) {
					fairePaint = true;
					min = new double[myDims.length];
					max = new double[myDims.length];
				}

				int nbDimsOk = 0;

				// Dimensions are matched by name, so the interval may order them differently:
				// myDims[i] pairs with intDims[j].
				for (int i = 0; i < myDims.length; i++) {
					for (int j = 0; j < intDims.length; j++) {
						if (myDims[i].getName().compareTo(intDims[j].getName()) == 0) {
							nbDimsOk++;

							// Infinite bounds are skipped but the dimension still counts toward
							// nbDimsOk.
							if ((Double.isInfinite(newMin[j]) || (Double.isInfinite(newMax[j])))) {continue;}

							// Redrawing only if there is a significant change.
							if (Math.abs(min[i] - newMin[j]) > Math.abs(min[i] / 100000.0)) {
								min[i] = newMin[j];
								fairePaint = true;
							}

							if (Math.abs(max[i] - newMax[j]) > Math.abs(max[i] / 100000.0)) {
								max[i] = newMax[j];
								fairePaint = true;
							}
						}
					}
				}

				// There must be at least two matching dimensions to redraw.
				if (nbDimsOk < 2) {fairePaint = false;}
			}
		}

		// Always redraw when the interval is the one of the first graphicBag.
		if (vue.getGraphicBag(0).getInterval() == inter) {fairePaint = true;}

		if (fairePaint) {
			// The no-argument invalidate marks the AWT layout as invalid; repaint then schedules
			// the drawing.
			invalidate();
			repaint();
		}
	}

	/**
	 * Calls paint directly, with no background clear of its own.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Children (the view and the four graduation panels) are painted by super.paint first, then
	 * doPaint draws over them with the same Graphics; an AppliException from doPaint is caught
	 * here and not passed on.
	 */
	public void paint(Graphics g) {
		try {
			super.paint(g);
			doPaint(g);
		} catch (AppliException e) {}
	}

	protected void doPaint(Graphics g) throws AppliException {
		// Returns before any margin work when the panel is not on screen or no Graphics is given.
		if (!isShowing()) {return;}
		
		if (g == null) {return;}

		// Updating the size of the margins.
		if (autoSizeMarges) {updateTailleMarges();}

		if (autoSizeSquare) {updateTailleMargesSquare();}

		// Draw the axes.
		drawAxesBack(g, axesGauchePresent, axesBasPresent);
		drawAxes(g, axesGauchePresent, axesBasPresent);
		drawLabel(g);

		// Disposing is the default; set dispose to false when the caller still needs g afterwards.
		if (dispose) {g.dispose();}
	}

	/**
	 * Draw the background of the axes.
	 */
	protected void drawAxesBack(Graphics g, boolean axeGauchePresent,
								boolean axeBasPresent) {
		int w = getWidth();
		int h = getHeight();

		g.setColor(getBackground());

		// Drawing of background color.
		if (!axeBasPresent || isVerticalGrowingUp()) {
			g.fillRect(0, 0, w, axisInsetsNew.top);
		}

		if (!axeGauchePresent) {
			g.fillRect(0, axisInsetsNew.top, axisInsetsNew.left, h);
		}

		if (!axeBasPresent || !isVerticalGrowingUp()) {
			g.fillRect(axisInsetsNew.left, h - axisInsetsNew.bottom, w, h);
		}

		g.fillRect(w - axisInsetsNew.right, axisInsetsNew.top, w,
				h - axisInsetsNew.bottom);

		Iterator it = vue.getViews();

		if (it == null) {return;}

		GraphicBagView gbv = (GraphicBagView) it.next();

		if (gbv == null) {return;}

		IntervalND interRef = null;

		interRef = gbv.getInterval();

		g.setColor(cadreColor);
		
		// largeurPixel and hauteurPixel give the plot area inside the insets; the frame is drawn
		// one pixel outside it on the left and top and on the edge pixel on the right and bottom.
		int largeurPixel = w - axisInsetsNew.left - axisInsetsNew.right;
		int hauteurPixel = h - axisInsetsNew.bottom - axisInsetsNew.top;

		g.drawLine(axisInsetsNew.left - 1,
					axisInsetsNew.top - 1,
					axisInsetsNew.left + largeurPixel,
					axisInsetsNew.top - 1);

		g.drawLine(axisInsetsNew.left - 1,
					h - axisInsetsNew.bottom,
					axisInsetsNew.left + largeurPixel,
					h - axisInsetsNew.bottom);

		g.drawLine(axisInsetsNew.left - 1,
					axisInsetsNew.top,
					axisInsetsNew.left - 1,
					axisInsetsNew.top + hauteurPixel);

		g.drawLine(w - axisInsetsNew.right,
					axisInsetsNew.top,
					w - axisInsetsNew.right,
					axisInsetsNew.top + hauteurPixel);

		// Without a view interval only the cleared strips and the frame are drawn, and the slider
		// offsets keep their earlier values.
		if (interRef == null) {return;}

		// Sliders showing the position of the view inside the global interval.
		IntervalNDImplEx intervalGlobal = (IntervalNDImplEx) gbv.getLastIntervalIntervalCalcule();

		if (intervalGlobal != null) {
			double vueMinX = interRef.getMins(0);
			double vueMaxX = interRef.getMaxs(0);
			boolean growing = isVerticalGrowingUp();

			// A view covering exactly the global X range gets no horizontal slider, and margeB and
			// margeD drop to 0.
			if ((vueMinX == intervalGlobal.getMins(0))
					&& (vueMaxX == intervalGlobal.getMaxs(0))) {
				margeB = 0;
				margeD = 0;
			} else {
				double dynamiqueX = intervalGlobal.getMaxs(0)
						- intervalGlobal.getMins(0);
				double minGlobal = intervalGlobal.getMins(0);

				// When the view is wider than the global interval, the roles are swapped.
				if (dynamiqueX < vueMaxX - vueMinX) {
					vueMinX = intervalGlobal.getMins(0);
					vueMaxX = intervalGlobal.getMaxs(0);
					dynamiqueX = interRef.getMaxs(0) - interRef.getMins(0);
					minGlobal = interRef.getMins(0);
				}

				// Calculation of the interval of the slider
				double xDeb = ((vueMinX - minGlobal) * 100) / dynamiqueX;
				double xFin = ((vueMaxX - minGlobal) * 100) / dynamiqueX;

				// Position of the slider according to the vertical direction
				int posAxeX = h - axisInsetsNew.bottom + 1;

				if (growing) {
					posAxeX = axisInsetsNew.top - ascenceurWidth - 1;
					margeH = -5;
				} else {
					margeB = 5;
				}

				// Draw the slider
				xDeb = (xDeb * largeurPixel) / 100.0;
				xFin = (xFin * largeurPixel) / 100.0;
				// A light grey track spans the whole plot width, then the dark thumb is painted
				// over it.
				g.setColor(new Color(160, 160, 160));
				g.fillRect(axisInsetsNew.left, posAxeX, largeurPixel, ascenceurWidth);
				g.setColor(new Color(60, 60, 60));
				g.fillRect(axisInsetsNew.left + (int) xDeb, posAxeX,
						(int) (xFin - xDeb), ascenceurWidth);
			}

			double vueMinY = interRef.getMins(1);
			double vueMaxY = interRef.getMaxs(1);
			
			// Same test on the second dimension; only margeD is reset when the vertical range is
			// complete.
			if ((vueMinY == intervalGlobal.getMins(1))
					&& (vueMaxY == intervalGlobal.getMaxs(1))) {
				margeD = 0;
			} else {
				double dynamiqueY = intervalGlobal.getMaxs(1)
						- intervalGlobal.getMins(1);
				double minGlobal = intervalGlobal.getMins(1);

				if (dynamiqueY < vueMaxY - vueMinY) {
					vueMinY = intervalGlobal.getMins(1);
					vueMaxY = intervalGlobal.getMaxs(1);
					dynamiqueY = interRef.getMaxs(1) - interRef.getMins(1);
					minGlobal = interRef.getMins(1);
				}

				// Calculation of the interval of the slider
				double yDeb = ((vueMinY - minGlobal) * 100) / dynamiqueY;
				double yFin = ((vueMaxY - minGlobal) * 100) / dynamiqueY;
				yDeb = (yDeb * hauteurPixel) / 100.0;
				yFin = (yFin * hauteurPixel) / 100.0;

				// Vertical axis growing up: the slider is mirrored.
				if (growing) {
					double tmp = yDeb;
					yDeb = hauteurPixel - yFin;
					yFin = hauteurPixel - tmp;
				}

				g.setColor(new Color(160, 160, 160));
				g.fillRect(w - axisInsetsNew.right + 1, axisInsetsNew.top,
						ascenceurWidth, h - axisInsetsNew.bottom
								- axisInsetsNew.top);
				g.setColor(new Color(60, 60, 60));
				g.fillRect(w - axisInsetsNew.right + 1, axisInsetsNew.top
						+ (int) yDeb, ascenceurWidth, (int) (yFin - yDeb));
				// The right slider takes 5 pixels, so unit symbols placed with margeD move right
				// by that amount.
				margeD = 5;
			}
		}
	}

	/**
	 * Draw the label
	 */
	protected void drawLabel(Graphics g) {
		// Drawn only with a label consumer, a received text and a visible, showing panel; a null
		// Graphics, as itemChanged may pass from getGraphics, also returns here.
		if (g == null) {return;}

		if (labelTexte == null) {return;}

		if (!isVisible()) {return;}

		if (!isShowing()) {return;}

		if (labelTexteCour == null) {return;}

		int w = getWidth();
		int h = getHeight();
		int largeurPixel = w - axisInsetsNew.left - axisInsetsNew.right;

		String s = labelTexteCour;
		int largeurTexte = getFontMetrics(getFont()).stringWidth(s);
		int hauteurTexte = getFontMetrics(getFont()).getHeight();
		// x is the right edge of the plot area, and the text is right-aligned on it.
		int x = axisInsetsNew.left + largeurPixel;
		int y = 0;

		// Above the plot, just over a top slider, when the vertical axis grows up; otherwise below
		// the bottom edge of the plot, one text height down less 2 pixels.
		if (isVerticalGrowingUp()) {
			y = axisInsetsNew.top - ascenceurWidth - 1;
		} else {
			y = h - axisInsetsNew.bottom + hauteurTexte - 2;
		}

		// The previous text's bounds are filled with the background first, since itemChanged draws
		// the new text directly without a full repaint.
		if (oldTexteLabel != null) {
			java.awt.geom.Rectangle2D rec = getFontMetrics(getFont())
					.getStringBounds(oldTexteLabel, g);
			g.setColor(getBackground());
			g.fillRect((int) (x - rec.getWidth()), y - hauteurTexte + 3,
					(int) rec.getWidth(), hauteurTexte - 1);
		}

		g.setColor(textColor);
		g.drawString(s, x - largeurTexte, y);
		oldTexteLabel = s;
	}

	/**
	 * Renders the graduated axes and their values.
	 */
	protected void drawAxes(Graphics g, boolean drawAxesG, boolean drawAxesB)
			throws AppliException {
		// With both axes hidden the grid keeps whatever units an earlier paint gave it.
		if (!drawAxesG && !drawAxesB) {return;}

		// w and h are the view's size, not this panel's, since the grid lays ticks out over the
		// plot area.
		int w = vue.getWidth();
		int h = vue.getHeight();
		Iterator it = vue.getViews();

		if (it == null) {return;}

		GraphicBagView gbView = (GraphicBagView) it.next();

		if (gbView == null) {return;}

		GraphicBag gb = gbView.getGraphicBag();
		TransformerND t = ((GraphicBagView) vue.getViews().next())
				.getTransformer();

		if (t == null) {return;}

		Quadrillage2D quad = (Quadrillage2D) gb.getLayer(GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE).getGraphicObject(vue.getQuadrillageName());

		boolean echelleLogY = false;
		
		// tabD[1] is the vertical (left) dimension and tabD[0] the horizontal (bottom) one; the
		// left axis fills the grid's H and LogY setters, the bottom axis its V and LogX setters.
		DataDimension[] tabD = vue.getDimensions();

		if (tabD == null) {return;}

		/*
		 * Units whose converters are temporarily replaced, with their previous converters.
		 */
		DUnit unitG = null;
		DUnit currentUnitG = null;
		UnitsConverter[] cUnitGOld = null;
		UnitsConverter[] cCurrentUnitGOld = null;

		DUnit unitB = null;
		DUnit currentUnitB = null;
		UnitsConverter[] cUnitBOld = null;
		UnitsConverter[] cCurrentUnitBOld = null;
		
		if (drawAxesG) {
			unitG = tabD[1].getUnit();
			currentUnitG = null;
			UnitAlias alias = null;

			// The selected alias of combo 1 gives the display unit, while the dimension's own unit
			// stays the base the grid converts from; with no alias the base unit is displayed.
			if ((unitComboTab != null) && (unitComboTab[1] != null)) {
				alias = (UnitAlias) unitComboTab[1].getItemAt(unitComboTab[1].getSelectedIndex());

				// An alias is treated as a log (dB) scale only when "DB" appears after the first
				// character of its name. Without a selected alias, the base unit is used.
				if (alias != null) {
					// indexOf must be above 0: a hypothetical name "xDB" turns the log scale on,
					// while "DBx" does not.
					if (alias.getName().indexOf("DB") > 0) {echelleLogY = true;}
					currentUnitG = alias.getUnit();
				} else {
					currentUnitG = unitG;
				}
			} else {
				currentUnitG = unitG;
			}

			quad.setEchelleLogY(echelleLogY);
			// Both units' converters are saved before any replacement, so the end of the method
			// can put them back.
			cUnitGOld = unitG.getUnitsConverters();
			cCurrentUnitGOld = currentUnitG.getUnitsConverters();
			// Cleared first so converters from an earlier paint do not stay on the grid when the
			// provider now returns none.
			quad.setUnitsConvertersH(null);

			if (null != unitsConvertersProvider) {
				UnitsConverter[] converters = unitsConvertersProvider.getUnitsConverters(tabD[1].getId());

				if (converters != null) {
					// The static flag makes every UnitPropertyListener return without repainting
					// while both units take the provider's converters.
					setNoRepaintOnUnitChange(true);
					unitG.setUnitsConverters(converters);
					currentUnitG.setUnitsConverters(converters);
					quad.setUnitsConvertersH(converters);
					setNoRepaintOnUnitChange(false);
				}
			}

			quad.setUnitBaseH(unitG);
			quad.setUnitAffichageH(currentUnitG);
		} else {
			quad.setEchelleLogY(false);
			quad.setUnitBaseH(null);
			quad.setUnitAffichageH(null);
			quad.setUnitsConvertersH(null);
		}

		if (drawAxesB) {
			tabD = vue.getDimensions();
			unitB = tabD[0].getUnit();
			currentUnitB = null;

			UnitAlias alias = null;
			boolean echelleLogX = false;

			if ((unitComboTab != null) && (unitComboTab[0] != null)) {
				alias = (UnitAlias) unitComboTab[0].getItemAt(unitComboTab[0].getSelectedIndex());

				if (alias != null) {
					currentUnitB = alias.getUnit();

					if (alias.getName().indexOf("DB") > 0) {echelleLogX = true;}
				}
			} else {
				currentUnitB = unitB;
			}

			cUnitBOld = unitB.getUnitsConverters();

			// currentUnitB can still be null when combo 0 exists without a selected alias, so its
			// converters are saved and replaced only when it is present.
			if (currentUnitB != null) {
				cCurrentUnitBOld = currentUnitB.getUnitsConverters();
			}

			quad.setUnitsConvertersV(null);

			if (null != unitsConvertersProvider) {
				UnitsConverter[] converters = unitsConvertersProvider.getUnitsConverters(tabD[0].getId());

				if (converters != null) {
					setNoRepaintOnUnitChange(true);
					unitB.setUnitsConverters(converters);
					if (currentUnitB != null) {currentUnitB.setUnitsConverters(converters);}
					quad.setUnitsConvertersV(converters);
					setNoRepaintOnUnitChange(false);
				}
			}

			quad.setEchelleLogX(echelleLogX);
			quad.setUnitBaseV(unitB);
			quad.setUnitAffichageV(currentUnitB);
		} else {
			quad.setEchelleLogX(false);
			quad.setUnitBaseV(null);
			quad.setUnitAffichageV(null);
			quad.setUnitsConvertersV(null);
		}

		// Recalculate the ticks of the grid
		quad.calculPosTraits(w, h, t);

		// The horizontal graduation goes to panelB when the vertical axis grows up and to panelH
		// otherwise, the same choice as getPanelGraduationHorizontal.
		if (drawAxesB) {
			if (isVerticalGrowingUp()) {
				panelB.initToRepaintGraduation(gb, t, quad);
				panelB.repaint();
			} else {
				panelH.initToRepaintGraduation(gb, t, quad);
				panelH.repaint();
			}

			// The unit symbol is drawn on this panel's Graphics, over the margin, not on the
			// graduation panel.
			displayUniteHorizontal(g);
		}

		if (drawAxesG) {
			panelG.initToRepaintGraduation(gb, t, quad);
			panelG.repaint();
			displayUniteVertical(g);
		}

		// The converters are restored with repaints muted; the graduation panels' repaint() only
		// schedules them, so they draw after this restore, and drawAxeVertical fetches the
		// provider's converters again itself.
		setNoRepaintOnUnitChange(true);

		if (unitB != null) {unitB.setUnitsConverters(cUnitBOld);}

		if (currentUnitB != null) {currentUnitB.setUnitsConverters(cCurrentUnitBOld);}

		if (unitG != null) {unitG.setUnitsConverters(cUnitGOld);}

		if (currentUnitG != null) {currentUnitG.setUnitsConverters(cCurrentUnitGOld);}

		setNoRepaintOnUnitChange(false);
	}

	/**
	 * Returns the horizontal graduation panel.
	 */
	public JPanelGraduation getPanelGraduationHorizontal() {
		// Gives the panel that drawAxes fills with the horizontal ticks, chosen by the origin
		// position.
		if (isVerticalGrowingUp()) {
			return panelB;
		}

		return panelH;
	}

	/**
	 * Returns the vertical graduation panel.
	 */
	public JPanelGraduation getPanelGraduationVertical() {
		return panelG;
	}

	/**
	 * Draw the unit of the xAxe
	 */
	void displayUniteHorizontal(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		
		// Growing up with h 400, bottom 18 and margeB 5, the text baseline is 400 - 18 + 5 - 18 +
		// 10 = 379; otherwise it is the top inset - 1 - margeH + 4 + 10.
		int decalUnit = -18;
		
		boolean isGrowingUp = isVerticalGrowingUp();

		if (!isGrowingUp) {
			decalUnit = 4;
		}

		int posAxeX = h - axisInsetsNew.bottom + margeB;

		if (!isGrowingUp) {
			posAxeX = axisInsetsNew.top - 1 - margeH;
		}

		DataDimension[] tabD = vue.getDimensions();
		DUnit unit = tabD[0].getUnit();
		UnitAlias aliasForSymbol = null;

		if ((unitComboTab != null) && (unitComboTab[0] != null)) {
			aliasForSymbol = (UnitAlias) unitComboTab[0]
					.getItemAt(unitComboTab[0].getSelectedIndex());
		}

		// Recupere le symbole de l'unite horizontale.
		String localizedName = null;

		// A provider's localized name for the alias wins over the alias's own; without an alias
		// the unit's symbol is shown and no hit box is set, so no popup can open.
		if (aliasForSymbol != null) {
			if (unitsConvertersProvider != null) {
				localizedName = unitsConvertersProvider
						.getLocalizedName(unitGroups[0],
								aliasForSymbol.getUnit());
			}

			if (localizedName == null) {
				localizedName = aliasForSymbol.getLocalizedName();
			}
		} else {
			localizedName = unit.getSymbol();
		}

		// On calcule la taille en pixels de ce symbole et on le rend dans le panel horizontal.
		int larg = getFontMetrics(fontAxeX).stringWidth(localizedName);
		int fontHeight = getFontMetrics(getFont()).getHeight();
		boolean rotate = false;
		int textWidth = getFontMetrics(getFont()).stringWidth(localizedName);

		// Rotated when the symbol does not fit in the right inset: with right = 16, a 20-pixel
		// symbol is drawn rotated.
		if (textWidth >= axisInsetsNew.right) {
			rotate = true;
		}

		int posTexteX = 0;
		int posTexteY = 0;

		if (rotate) {
			posTexteX = w - ((axisInsetsNew.right - fontHeight) / 2) - 9;

			if (!isGrowingUp) {
				posTexteY = posAxeX + decalUnit;
			} else {
				posTexteY = posAxeX + decalUnit + 10 - textWidth;
			}

			Graphics2D g2D = (Graphics2D) g;
			// The Graphics is rotated around the text origin, the text drawn, then rotated back by
			// the same angle, so later drawing on g is not turned.
			g2D.rotate(-3 * Math.PI / 2, posTexteX, posTexteY);
			g.setColor(DimensionColor.getDimTextColorFast(tabD[0].getId()));
			g.drawString(localizedName, posTexteX, posTexteY+2);
			g2D.rotate(3 * Math.PI / 2, posTexteX, posTexteY);
		} else {
			posTexteX = w - axisInsetsNew.right + 3 + margeD;
			posTexteY = posAxeX + decalUnit + 10;
			g.setColor(DimensionColor.getDimTextColorFast(tabD[0].getId()));
			g.drawString(localizedName, posTexteX, posTexteY);
		}

		if (aliasForSymbol != null) {
			int[] ptx = new int[4];
			int[] pty = new int[4];

			ptx[0] = ptx[3] = posTexteX + larg + 2;
			ptx[1] = ptx[0] + 7;
			ptx[2] = ptx[0] + 3;
			pty[3] = pty[1] = pty[0] = posTexteY
					- (getFontMetrics(fontAxeX).getHeight() / 2);
			pty[2] = pty[0] + 4;

			// The right margin grows to the symbol width plus 14 when the symbol no longer fits: a
			// 30-pixel symbol with right = 16 sets right to 44, then a relayout and a new paint
			// follow.
			if (autoSizeMarges && (larg > (axisInsetsNew.right - 14))) {
				axisInsetsNew.right = larg + 14;

				resizeMargins();
				repaint();
			}

			// Stores the symbol anchor and hit box for the popup listener of axis 0; plugCombos
			// creates unitMouse[i] together with unitComboTab[i], and setDimensions clears both
			// together.
			unitMouse[0].xUnit = posTexteX;
			unitMouse[0].yUnit = posTexteY;

			// Clickable area around the unit symbol, used to open the popup menu.
			if (rotate) {
				// Rotated text runs vertically, so the box takes the font height across and the
				// text width along the vertical direction.
				unitMouse[0].xDeb = (posTexteX - (fontHeight - 1)
						- (unitMouseSensibilityV / 2));
				unitMouse[0].xFin = posTexteX + (unitMouseSensibilityV / 2);
				unitMouse[0].yDeb = (posTexteY - (textWidth - 1)
						- (unitMouseSensibilityH / 2));
				unitMouse[0].yFin = posTexteY + (unitMouseSensibilityH / 2);
			} else {
				unitMouse[0].xDeb = posTexteX - (unitMouseSensibilityH / 2);
				unitMouse[0].xFin = posTexteX + (textWidth - 1)
						+ (unitMouseSensibilityH / 2);
				unitMouse[0].yDeb = (posTexteY - (fontHeight - 1)
						- (unitMouseSensibilityV / 2));
				unitMouse[0].yFin = posTexteY + (unitMouseSensibilityV / 2);
			}
		}
	}

	/**
	 * Draw the unit of the yAxe
	 */
	void displayUniteVertical(Graphics g) {
		// Recupere le symbole de l'unite verticale.
		UnitAlias aliasForSymbol = null;
		DataDimension[] tabD = vue.getDimensions();
		DUnit unit = tabD[1].getUnit();
		int h = getHeight();

		if ((unitComboTab != null) && (unitComboTab[1] != null)) {
			aliasForSymbol = (UnitAlias) unitComboTab[1]
					.getItemAt(unitComboTab[1].getSelectedIndex());
		}

		String localizedName = null;

		if (aliasForSymbol != null) {
			if (unitsConvertersProvider != null) {
				localizedName = unitsConvertersProvider
						.getLocalizedName(unitGroups[1],
								aliasForSymbol.getUnit());
			}

			if (localizedName == null) {
				localizedName = aliasForSymbol.getLocalizedName();
			}
		} else {
			localizedName = unit.getSymbol();
		}

		// On calcule la taille en pixels de ce symbole et on le rend dans le
		// panel vertical
		int larg = getFontMetrics(fontAxeX).stringWidth(localizedName);
		// Placed just right of the left inset, shifted by margeD and margeH; at the top of the
		// plot when growing up, otherwise near the bottom using the top inset and the font size.
		int posTexteX = axisInsetsNew.left + 5 + margeD;
		int posTexteY = axisInsetsNew.top + margeH - 5;
		boolean isGrowingUp = isVerticalGrowingUp();

		if (!isGrowingUp) {
			posTexteY = h - axisInsetsNew.top + fontAxeX.getSize() + margeB - 2;
		}

		// attenuation only changes the displayed text; the hit box below still follows the
		// selected alias, though the popup refuses to open.
		if (attenuation) {
			localizedName = "dB";
		}

		int textWidth = getFontMetrics(getFont()).stringWidth(localizedName);
		int fontHeight = getFontMetrics(getFont()).getHeight();

		g.setColor(DimensionColor.getDimTextColorFast(tabD[1].getId()));
		g.drawString(localizedName, posTexteX, posTexteY);

		if (aliasForSymbol != null) {
			int[] ptx = new int[4];
			int[] pty = new int[4];
			ptx[0] = ptx[3] = posTexteX + larg + 2;
			ptx[1] = ptx[0] + 7;
			ptx[2] = ptx[0] + 3;

			pty[3] = pty[1] = pty[0] = posTexteY
					- (getFontMetrics(fontAxeX).getHeight() / 2);
			pty[2] = pty[0] + 4;

			// Same right-margin widening as for the horizontal symbol, measured with this symbol's
			// width.
			if (autoSizeMarges && (larg > (axisInsetsNew.right - 14))) {
				axisInsetsNew.right = larg + 14;
				resizeMargins();
				repaint();
			}

			unitMouse[1].xUnit = posTexteX;
			unitMouse[1].yUnit = posTexteY;

			// Clickable area around the unit symbol, used to open the popup menu.
			unitMouse[1].xDeb = posTexteX - (unitMouseSensibilityH / 2);
			unitMouse[1].xFin = posTexteX + (textWidth - 1)
					+ (unitMouseSensibilityH / 2);
			unitMouse[1].yDeb = (posTexteY - (fontHeight - 1)
					- (unitMouseSensibilityV / 2));
			unitMouse[1].yFin = posTexteY + (unitMouseSensibilityV / 2);
		}
	}

	/**
	 * Returns whether the vertical axis grows upwards, according to the origin position.
	 */
	private boolean isVerticalGrowingUp() {
		// ORIGINE_BG and ORIGINE_BD give true, ORIGINE_HG and ORIGINE_HD give false; any other
		// origin code throws IllegalStateException.
		int origin = vue.getPositionOrigine();
		
		switch (origin) {
		case ORIGINE_BG:
		case ORIGINE_BD:
		{
			return true;
		}
		case ORIGINE_HG:
		case ORIGINE_HD:
		{
			return false;
		}
		default: {
			throw new IllegalStateException("unexpected origin position : " + origin);
		}
		}
	}

	/**
	 * Updates the size of the margins.
	 */
	private void updateTailleMarges() {
		try {
			int w = getWidth();
			int h = getHeight();
			// getViews() is null when the view shows no bag (its bus item revoked, for example).
			Iterator views = vue.getViews();
			GraphicBagView gbv = views == null ? null : (GraphicBagView) views.next();

			if (gbv == null) {return;}

			GraphicBag gb = gbv.getGraphicBag();
			TransformerND t = gbv.getTransformer();

			// Without a transformer no labels can be measured, and the left margin falls back to
			// 50 pixels.
			if (t == null) {
				axisInsetsNew.left = 50;
			} else {
				Quadrillage2D quad = (Quadrillage2D) gb.getLayer(GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE).getGraphicObject(vue.getQuadrillageName());
				DataDimension[] tabD = vue.getDimensions();

				DUnit unit = tabD[1].getUnit();
				DUnit currentUnit = null;

				// A combo with no selection is set to null in unitComboTab, so this and later
				// paints use the dimension's base unit for that axis.
				if ((unitComboTab != null) && (unitComboTab[1] != null)) {
					if (unitComboTab[1].getSelectedIndex() < 0) {
						new AppliException("Impossible de se connecter au groupe d'unit\u00e9 :" + unitComboTab[1].getDataItemName());
						unitComboTab[1] = null;
						currentUnit = unit;
					} else {
						currentUnit = ((UnitAlias)unitComboTab[1].getItemAt(unitComboTab[1].getSelectedIndex())).getUnit();
					}
				} else {
					currentUnit = unit;
				}

				if ((gb.getLayer(GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE) == null)
						|| (vue == null)) {return;}

				// These units serve only to estimate label widths; drawAxes sets the grid's units
				// again before any tick is drawn.
				quad.setUnitBaseV(currentUnit);
				quad.setUnitAffichageV(currentUnit);
				unit = tabD[0].getUnit();

				if ((unitComboTab != null) && (unitComboTab[0] != null)) {
					if (unitComboTab[0].getSelectedIndex() < 0) {
						new AppliException("Impossible de se connecter au groupe d'unit\u00e9 :" + unitComboTab[0].getDataItemName());
						unitComboTab[0] = null;
						currentUnit = unit;
					} else {currentUnit = ((UnitAlias)unitComboTab[0].getItemAt(unitComboTab[0].getSelectedIndex())).getUnit();}
				} else {
					currentUnit = unit;
				}

				quad.setUnitBaseH(currentUnit);
				quad.setUnitAffichageH(currentUnit);

				// Ticks are computed for the plot area inside the current insets, then each H tick
				// value is formatted with nbDigitAxeY to find the widest label.
				quad.calculPosTraits(w - axisInsetsNew.left - axisInsetsNew.right,
						h - axisInsetsNew.top - axisInsetsNew.bottom, t);

				double[] valTraits = quad.getValTraitsH();
				NumberFormat num = NumberFormat.getInstance();
				num.setMaximumFractionDigits(nbDigitAxeY);

				int largMax = 0;

				for (int i = 0; i < valTraits.length; i++) {
					String text = num.format(valTraits[i]);
					int larg = getFontMetrics(fontAxeY).stringWidth(text);

					if (larg > largMax) {largMax = larg;}
				}

				// Both branches set left to largMax + 10, and the only remaining case already has
				// that value, so the result is always largMax + 10: a 37-pixel label gives 47,
				// raised to 50 below, and a 95-pixel label gives 105, cut to 100.
				if ((largMax + 10) > axisInsetsNew.left) {
					axisInsetsNew.left = largMax + 10;
				} else if (largMax < (axisInsetsNew.left - 10)) {
					axisInsetsNew.left = largMax + 10;
				}

				// Left margin kept between 50 and 100 pixels.
				if (axisInsetsNew.left < 50) {axisInsetsNew.left = 50;}
				if (axisInsetsNew.left > 100) {axisInsetsNew.left = 100;}

				// Ticks are computed again with the new left margin so this paint draws them for
				// the final plot width.
				quad.calculPosTraits(w - axisInsetsNew.left - axisInsetsNew.right,
						h - axisInsetsNew.top - axisInsetsNew.bottom, t);
			}

			// Relayout runs even in the no-transformer case, so the 50-pixel fallback also takes
			// effect.
			resizeMargins();
		} catch (AppliException ae) {
			ae.process();
		}
	}

	/**
	 * Updates the size of the margins to make a square.
	 */
	private void updateTailleMargesSquare() {
		// The memo is taken on the first call only, so each later paint pads from the same base
		// instead of stacking padding.
		if (axisInsetsMemoSquare == null) {
			axisInsetsMemoSquare = (Insets) axisInsetsNew.clone();
		}

		int w = getWidth() - axisInsetsMemoSquare.left
				- axisInsetsMemoSquare.right;
		int h = getHeight() - axisInsetsMemoSquare.top
				- axisInsetsMemoSquare.bottom;

		// Memo left 50, right 16, top and bottom 18 in a 600 by 400 panel give w = 534 and h =
		// 364; the 170-pixel excess is split 85 per side, so left becomes 135 and right 101,
		// leaving a 364 by 364 plot.
		if (w > h) {
			axisInsetsNew.left = axisInsetsMemoSquare.left + ((w - h) / 2);
			axisInsetsNew.right = axisInsetsMemoSquare.right + ((w - h) / 2);
			axisInsetsNew.top = axisInsetsMemoSquare.top;
			axisInsetsNew.bottom = axisInsetsMemoSquare.bottom;
			resizeMargins();
		} else if (h > w) {
			axisInsetsNew.top = axisInsetsMemoSquare.top + ((h - w) / 2);
			axisInsetsNew.bottom = axisInsetsMemoSquare.bottom + ((h - w) / 2);
			axisInsetsNew.left = axisInsetsMemoSquare.left;
			axisInsetsNew.right = axisInsetsMemoSquare.right;
			resizeMargins();
		}
	}

	public void setFontAxeX(Font f) {
		fontAxeX = f;
	}

	public void setFontAxeY(Font f) {
		fontAxeY = f;
	}

	/**
	 * Specify whether the spacing for the axes should be set automatically to fit the size of the drawn axes.
	 * @param b true for automatic margins.
	 */
	public void setAutoSizeMarges(boolean b) {
		autoSizeMarges = b;
	}

	/**
	 * Says if the auto-resize square is enabled.
	 * @param b true to enable.
	 */
	public void setAutoSizeSquare(boolean b) {
		autoSizeSquare = b;
	}

	public boolean getAutoSizeSquare() {
		return (autoSizeSquare);
	}

	/**
	 * Returns the size of the header margin.
	 */
	public @Deprecated int getMargesSizeH() {
		return axisInsetsNew.top;
	}
	
	/**
	 * Returns the size of the bottom margin.
	 */
	public @Deprecated int getMargesSizeB() {
		return axisInsetsNew.bottom;
	}
	
	/**
	 * Returns the size of the left margin.
	 */
	public @Deprecated int getMargesSizeG() {
		return axisInsetsNew.left;
	}
	
	/**
	 * Returns the size of the right margin.
	 */
	public @Deprecated int getMargesSizeD() {
		return axisInsetsNew.right;
	}
	
	/**
	 * Sets the size of the margins.
	 * @param margeH The height (in pixels) of the top margin.
	 * @param margeB The height (in pixels) of the bottom margin.
	 * @param margeG The width (in pixels) of the left margin.
	 * @param margeD The width (in pixels) of the right margin.
	 */
	public @Deprecated void setMargesSize(int margeH, int margeB, int margeG, int margeD) {
		// Fixes all four insets and turns auto sizing off, so the next paint keeps them instead of
		// recomputing the left margin.
		this.axisInsetsNew.top = margeH;
		this.axisInsetsNew.bottom = margeB;
		this.axisInsetsNew.left = margeG;
		this.axisInsetsNew.right = margeD;
		autoSizeMarges = false;
		resizeMargins();
	}

	/**
	 * Affiche ou masque toutes les marges.
	 * @param show boolean
	 */
	public void setMargins(boolean show) {
		// Orientation 0 handles left and right (codes 2 and 4), orientation 1 top and bottom
		// (codes 1 and 3), in the numbering without cardinal points.
		setMargins(show, 0);
		setMargins(show, 1);
	}
	
	public void setMargins(boolean show, int orientation) {
		switch (orientation) {
		case 0: {
			setMargin(show, 2);
			setMargin(show, 4);
			break;
		}
		case 1: {
			setMargin(show, 1);
			setMargin(show, 3);
			break;
		}
		default: {
			throw new IllegalStateException("unexpected orientation : " + orientation);
		}
		}
	}
	
	/**
	 * Affiche ou masque la marge dans une direction donnee.
	 * @param show boolean
	 * @param orientation int
	 */
	public void setMargin(boolean show, int orientation) {
		// Uses the numbering without cardinal points: 1 top, 2 left, 3 bottom, 4 right.
		setMargin(show, orientation, false); 
	}
	
	public void setMargin(boolean show, int orientation, boolean cardinalPoints) {
		// Hiding stores the current width in the memo only if it is positive, so hiding twice
		// keeps the first width, then sets the inset to 0; showing restores the memo or the
		// standard inset. Top 25 hidden gives memo 25 and top 0, then shown gives 25 again.
		if (cardinalPoints) {
			switch (orientation) {
			case 1: {
				if (show) {
					if (margeHMemo == -1) {
						margeHMemo = axisInsetsStandard.top;
					}
					axisInsetsNew.top = margeHMemo;
				} else {
					if (axisInsetsNew.top > 0) {
						margeHMemo = axisInsetsNew.top;
					}
					axisInsetsNew.top = 0;
				}
				margeHDisplayed = show;
				break;
			}
			case 3: {
				if (show) {
					if (margeDMemo == -1) {
						margeDMemo = axisInsetsStandard.right;
					}
					axisInsetsNew.right = margeDMemo;
				} else {
					if (axisInsetsNew.right > 0) {
						margeDMemo = axisInsetsNew.right;
					}
					axisInsetsNew.right = 0;
				}
				margeDDisplayed = show;
				break;
			}
			case 5: {
				if (show) {
					if (margeBMemo == -1) {
						margeBMemo = axisInsetsStandard.bottom;
					}
					axisInsetsNew.bottom = margeBMemo;
				} else {
					if (axisInsetsNew.bottom > 0) {
						margeBMemo = axisInsetsNew.bottom;
					}
					axisInsetsNew.bottom = 0;
				}
				margeBDisplayed = show;
				break;
			}
			case 7: {
				if (show) {
					if (margeGMemo == -1) {margeGMemo = axisInsetsStandard.left;}
					axisInsetsNew.left = margeGMemo;
				} else {
					if (axisInsetsNew.left > 0) {
						margeGMemo = axisInsetsNew.left;
					}
					axisInsetsNew.left = 0;
				}
				margeGDisplayed = show;
				break;
			}
			default: {
				throw new IllegalStateException("unexpected orientation : " + orientation);
			}
			}
		} else {
			switch (orientation) {
			case 1: {
				if (show) {
					if (margeHMemo == -1) {
						margeHMemo = axisInsetsStandard.top;
					}
					axisInsetsNew.top = margeHMemo;
				} else {
					if (axisInsetsNew.top > 0) {margeHMemo = axisInsetsNew.top;}
					axisInsetsNew.top = 0;
				}
				margeHDisplayed = show;
				break;
			}
			case 2: {
				if (show) {
					if (margeGMemo == -1) {
						margeGMemo = axisInsetsStandard.left;
					}
					axisInsetsNew.left = margeGMemo;
				} else {
					if (axisInsetsNew.left > 0) {margeGMemo = axisInsetsNew.left;}
					axisInsetsNew.left = 0;
				}
				margeGDisplayed = show;
				break;
			}
			case 3: {
				if (show) {
					if (margeBMemo == -1) {margeBMemo = axisInsetsStandard.bottom;}
					axisInsetsNew.bottom = margeBMemo;
				} else {
					if (axisInsetsNew.bottom > 0) {margeBMemo = axisInsetsNew.bottom;}
					axisInsetsNew.bottom = 0;
				}
				margeBDisplayed = show;
				break;
			}
			case 4: {
				if (show) {
					if (margeDMemo == -1) {margeDMemo = axisInsetsStandard.right;}
					axisInsetsNew.right = margeDMemo;
				} else {
					if (axisInsetsNew.right > 0) {margeDMemo = axisInsetsNew.right;}
					axisInsetsNew.right = 0;
				}
				margeDDisplayed = show;
				break;
			}
			default: {
				throw new IllegalStateException("unexpected orientation : " + orientation);
			}
			}
		}
		// Auto sizing is turned off, since the next paint would otherwise reset the left margin to
		// at least 50 and undo a hidden left margin.
		autoSizeMarges = false;
		resizeMargin(orientation, cardinalPoints);
	}

	/**
	 * Sets the spacing for drawing curves.
	 * @param newAxisInsets The axes insets to set.
	 */
	public void setAxisInsets(Insets newAxisInsets) {
		// The given Insets object becomes the standard itself, without a copy, and a clone of it
		// becomes the applied insets, so later changes to the caller's object affect future
		// restores.
		if (inhibeAxisInset) {
			return;
		}
		this.axisInsetsStandard = newAxisInsets;
		this.axisInsetsNew = (Insets)axisInsetsStandard.clone();
		autoSizeMarges = false;
		resizeMargins();
	}
	
	/**
	 * Returns the live applied insets; a change made through it is used by the drawing code and by
	 * the next resizeMargins.
	 */
	public Insets getAxisInsets() {
		return(axisInsetsNew);
	}
	
	/**
	 * Sets the standard margins, without applying them.
	 * @param newAxisInsets The standard insets.
	 */
	public void setAxisInsetsStandard(Insets newAxisInsets) {
		// Not applied now; restoreStandardMargins and setMargin without a memo read it later.
		axisInsetsStandard = newAxisInsets;
	}

	/**
	 * Returns the standard margins.
	 */
	public Insets getAxisInsetsStandard() {
		return axisInsetsStandard;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public void setCadreColor(Color cadreColor) {
		this.cadreColor = cadreColor;
	}

	// Delegate to the vue.
	public void setHold(boolean h) {
		// The methods from here to setDisplayMode only forward to the wrapped view.
		vue.setHold(h);
	}

	public void addGraphicBag(GraphicBag gb) {
		vue.addGraphicBag(gb);
	}

	public void removeGraphicBag(GraphicBag gb) {
		vue.removeGraphicBag(gb);
	}

	public void addInteractor(Interactor i) {
		vue.addInteractor(i);
	}

	public void removeInteractor(Interactor i) {
		vue.removeInteractor(i);
	}

	public void removeAllInteractor() {
		vue.removeAllInteractor();
	}

	public java.util.Iterator getInteractors() {
		return vue.getInteractors();
	}

	public MenuInteractor getMenuInteractor() {
		return vue.getMenuInteractor();
	}

	public ZoomInteractor getZoomInteractor() {
		return vue.getZoomInteractor();
	}

	public ViewsSelectorInteractor getViewsSelectorInteractor() {
		return vue.getViewsSelectorInteractor();
	}

	public ViewsStatusIteractor getViewsStatusIteractor() {
		return vue.getViewsStatusInteractor();
	}

	public void replaceMenuInteractor(MenuInteractor newMenuInteractor) {
		vue.replaceMenuInteractor(newMenuInteractor);
	}

	public void addView(GraphicBagView v) {
		vue.addView(v);
	}

	public java.util.Iterator getViews() {
		return vue.getViews();
	}

	public void setDefaultLayerSelected(String[] layers) {
		vue.setDefaultLayerSelected(layers);
	}

	public void addSelectedLayer(String layer) {
		vue.addSelectedLayer(layer);
	}

	public void removeSelectedLayers() {
		vue.removeSelectedLayers();
	}

	public java.util.Iterator getSelectedLayers(int view) {
		return vue.getSelectedLayers(view);
	}

	public String[] getLayersUsedForInterval(int view) {
		return vue.getLayersUsedForInterval(view);
	}

	public void removeSelectedLayer(String layer) {
		vue.removeSelectedLayer(layer);
	}

	public void setLayersUsedForInterval(String[] layers) {
		vue.setLayersUsedForInterval(layers);
	}

	public void setIsometrique(boolean iso) throws PropertyVetoException {
		vue.setIsometrique(iso);
	}

	public boolean getIsometrique() {
		return vue.getIsometrique();
	}

	public int getDisplayMode() {
		return vue.getDisplayMode();
	}

	public void setDisplayMode(int mode) throws PropertyVetoException {
		vue.setDisplayMode(mode);
	}

	public void setUnitGroups(String[] unitGroups) {
		try {
			boolean updateCombo = false;

			// Combos are rebuilt only if they were plugged before; otherwise the groups are only
			// stored and used by the next plugCombos, for example after a graphicBag change.
			if (unitListener != null) {updateCombo = true;}

			if (updateCombo) {unplugCombos();}

			this.unitGroups = unitGroups;

			if (updateCombo) {plugCombos();}
		} catch (AppliException ae) {ae.process();}
	}

	/**
	 * Puts the default unit groups with respect to the dimensions.
	 */
	public void putDefaultUnitGroups() {
		// One group per dimension, taken from each dimension's default group name; no dimensions
		// leave the groups untouched.
		DataDimension[] dataDimension = vue.getDimensions();

		if ((dataDimension == null) || (dataDimension.length == 0)) {return;}

		String[] unitGroupsIn = new String[dataDimension.length];

		for (int i = 0; i < unitGroupsIn.length; i++) {
			unitGroupsIn[i] = dataDimension[i].getDefaultUnitsGroupName();
		}

		setUnitGroups(unitGroupsIn);
	}

	public String[] getUnitGroups() {
		return (unitGroups);
	}
	
	/**
	 * Retrieves the 'alias' names currently displayed. When no alias is selected for a dimension,
	 * the corresponding element is <code>null</code>.
	 * @return The 'alias' names in the order of the dimensions, or <code>null</code>
	 * if there are no unit groups or no combos.
	 */
	public String[] getDisplayUnitNameGroups() {
		// Null when no groups or combos exist; otherwise one alias name per combo, null where a
		// combo is missing or has no selection.
		if ((unitGroups != null) && (unitComboTab != null)) {
			String[] displayUnitNameGroupsIn = new String[unitComboTab.length];

			for (int i = 0; i < unitComboTab.length; i++) {
				if ((unitComboTab[i] != null)
						&& (unitComboTab[i].getSelectedItem() != null)) {
					displayUnitNameGroupsIn[i] = ((UnitAlias) unitComboTab[i].getSelectedItem())
						.getName();
				} else {
					displayUnitNameGroupsIn[i] = null;
				}
			}

			return (displayUnitNameGroupsIn);
		} else {return (null);}
	}

	public void setDisplayUnitNameGroups(String[] displayUnitNameGroups) {
		this.displayUnitNameGroups = displayUnitNameGroups;
	}

	/**
	 * Restores the selected index of each unit combo and applies the fixed aliases.
	 */
	private void updateDisplayUnitGroups() {
		if ((unitGroups != null) && (unitComboTab != null)) {
			for (int i = 0; i < unitComboTab.length; i++) {
				if (unitComboTab[i] != null) {
					// Stored indexes outside the combo's item range are ignored, so an entry of -1
					// keeps the combo's own selection.
					if (selectedIndex[i] >= 0 
						&& selectedIndex[i]< unitComboTab[i].getItemCount()) {
						unitComboTab[i].setSelectedIndex(selectedIndex[i]);
					}
					
					
					// A fixed alias, matched on its localized name, overrides the stored index;
					// when no item matches, the stored index stays selected.
					if (fixedAlias != null)
					{ // Select the alias whose localized name is fixed
						if (fixedAlias[i] != null) {
							int nb = unitComboTab[i].getItemCount();
							int selected = -1;

							for (int numItem = 0; numItem < nb; numItem++) {
								if (((UnitAliasImpl)unitComboTab[i]
									.getItemAt(numItem)).getLocalizedName()
										.equals(fixedAlias[i])) {
									selected = numItem;
									break;
								}
							}

							if (selected >= 0) {
								unitComboTab[i].setSelectedIndex(selected);
							}
						}
					}
				}
			}
		}
	}

	public void setDimensions(DataDimension[] dims) {
		// The interval cache and the popup listeners and combos are dropped before the view takes
		// the new dimensions, since their indexes follow the old dimension order.
		min = null;
		max = null;

		if (unitMouse != null) {
			for (int i = 0; i < unitMouse.length; i++) {
				if (unitMouse[i] != null) {
					removeMouseListener(unitMouse[i]);
				}
			}
		}

		unitMouse = null;
		unitComboTab = null;

		vue.setDimensions(dims);
	}

	public DataDimension[] getDimensions() {
		return vue.getDimensions();
	}

	public int getDimensionsLength() {
		return(vue.getDimensionsLength());
	}
	
	public String[] getDimensionsId() {
		return vue.getDimensionsId();
	}

	public void setDataItemName(String[] names) {
		// Only names[0] is passed to the view.
		vue.setDataItemName(names[0]);
	}

	/** Sets the data item name of the label displayed near the horizontal axis.*/
	public void setLabelDataItemName(String names) {
		// The label consumer is created on first use; getVisitable exposes it afterwards.
		if (labelTexte == null) {
			labelTexte = new IbImmConsumerAdapterLabelTexte();
		}

		labelTexte.setDataItemName(names);
	}

	/** Returns the data item name of the label.*/
	public String getLabelDataItemName() {
		if (labelTexte == null) {return null;}

		return (labelTexte.getDataItemName());
	}

	public GraphicBag getGraphicBag(int indx) {
		return vue.getGraphicBag(indx);
	}

	/**
	 * Specifies the origin position relative to the component.
	 */
	public void setPositionOrigine(int pos) {
		vue.setPositionOrigine(pos);
	}

	public int getPositionOrigine() {
		return vue.getPositionOrigine();
	}

	public String getDataItemName() {
		return vue.getDataItemName();
	}

	/**
	 * Returns the list of accepted flavors
	 */
	public DataFlavor[] getSupportedFlavors() {
		return vue.getSupportedFlavors();
	}

	public void setDataItemNameAbs(String nameabs) {
		vue.setDataItemNameAbs(nameabs);
	}

	public String getDataItemNameAbs() {
		return vue.getDataItemNameAbs();
	}

	public void setDataConsumer(DDataConsumer consumer) {
		vue.setDataConsumer(consumer);
	}

	public boolean dataItemAvailable(DataItem dataItem, InfoBusDataProducer p) {
		return vue.dataItemAvailable(dataItem, p);
	}

	public void dataItemRevoked() {
		vue.dataItemRevoked();
	}

	public DataItem getDataItem() {
		return vue.getDataItem();
	}

	public InfoBusDataProducer getDataProducer() {
		return vue.getDataProducer();
	}

	public int getInteractorMode() {
		return vue.getInteractorMode();
	}

	public void setInteractorMode(int mode) {
		vue.setInteractorMode(mode);
	}

	/**
	 * Defines the display modes that are enabled.
	 */
	public void setDisplayModeEnable(int[] mode) {
		vue.setDisplayModeEnable(mode);
	}

	public int[] getDisplayModeEnable() {
		return vue.getDisplayModeEnable();
	}
	
	// *******************************************
	// management of unit listeners
	private class ComboUnitActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Memorizes the selected units and fires a "unitAxe<i>" property change for each axis.
			if ((plugEnCours == false) && (unitGroups != null)
					&& (selectedIndex != null)
					&& (selectedIndex.length == unitGroups.length)) {
				for (int i = 0; i < unitGroups.length; i++) {
					if (unitComboTab[i] != null) {
						selectedIndex[i] = unitComboTab[i].getSelectedIndex();

						String property = "unitAxe" + i;
						// PropertyChangeSupport fires an int change only when old and new differ,
						// so an axis whose combo has no selection (-1) sends nothing.
						fireUnitPropertyChange(property, -1, selectedIndex[i]);
					}
				}
			}

			validate();
			repaint();
		}
	}

	/**
	 * Popup menu of the units, opened by a click on a unit symbol.
	 */
	private class MenuComboUnitMouseListener implements MouseListener {
		private class ItemAction extends DAbstractAction {
			IbUaJComboBox _combo;
			int _index;
			int indiceComboIn;

			public ItemAction(IbUaJComboBox combo, int index, String text,
					int indiceCombo) {
				super(text);
				_combo = combo;
				_index = index;
				indiceComboIn = indiceCombo;
			}

			protected void doActionPerformed(ActionEvent e) {
				// Setting the combo also fires its ComboUnitActionListener; the index is stored
				// here as well, then any hold taken when the menu opened is released.
				_combo.setSelectedIndex(_index);
				selectedIndex[indiceComboIn] = _index;

				if (holdOnClick) {
					DPanelView2D.this.vue.setHold(false);
				}

				DPanelView2D.this.validate();
				DPanelView2D.this.repaint();
			}
		}

		/** Bounds of the clickable area around the unit symbol.*/
		public int xDeb;
		public int yDeb;
		public int xFin;
		public int yFin;
		public IbUaJComboBox combo = null;
		public int xUnit;
		public int yUnit;

		/** Index of the combo (and of the axis) handled by this listener.*/
		public int indiceCombo;

		public void mouseClicked(MouseEvent e) {
			// No menu with attenuation or fixed aliases; otherwise a left click inside the hit box
			// set by the last displayUnite call opens the menu near the symbol anchor.
			if (attenuation) {return;}

			if (fixedAlias != null)
			{ // No popup menu when the aliases are fixed
				return;
			}

			if (e.getButton() == MouseEvent.BUTTON1) {
				int x = e.getX();
				int y = e.getY();

				if ((x >= xDeb) && (x <= xFin)) {
					if ((y >= yDeb) && (y <= yFin)) {
						if (holdOnClick) {
							// The view is held only while the menu is open; ItemAction releases it
							// when an item is chosen.
							DPanelView2D.this.vue.setHold(true);
						}

						getMenu().show(DPanelView2D.this, xUnit - 10, yUnit + 2);
					}
				}
			}
		}

		protected JPopupMenu getMenu() {
			// Built again on each click, so item names follow the current provider and the current
			// combo content.
			JPopupMenu popup = new JPopupMenu();
			int nbItem = combo.getItemCount();
			int selected = combo.getSelectedIndex();
			UnitAlias alias = null;

			// One checkable item per alias of the combo.
			for (int i = 0; i < nbItem; i++) {
				alias = (UnitAlias) combo.getItemAt(i);

				String localizedName = null;

				if (DPanelView2D.this.unitsConvertersProvider != null) {
					localizedName = DPanelView2D.this.unitsConvertersProvider
							.getLocalizedName(unitGroups[indiceCombo], alias
									.getUnit());
				}

				if (localizedName == null) {
					localizedName = alias.getLocalizedName();
				}

				JCheckBoxMenuItem item = new JCheckBoxMenuItem(new ItemAction(
							combo, i, localizedName, indiceCombo));

				if (i == selected) {item.setState(true);}

				popup.add(item);
			}

			return popup;
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}
	
	/**
	 * Static, so one flag mutes the unit listeners of every instance; each place that sets it true
	 * sets it false again after swapping converters.
	 */
	private static boolean noRepaintOnUnitChange = false; 
	
	/**<p>
	 * When set, the unit property changes do not trigger a repaint.
	 * Used while the unit converters are temporarily replaced.
	 * </p>
	 */
	public static void setNoRepaintOnUnitChange(boolean b) {
		noRepaintOnUnitChange = b; 
	}
	
	private class UnitPropertyListener implements PropertyChangeListener {
		
		public void propertyChange(PropertyChangeEvent evt) {
			
			// Repaints of this panel only, and none while converters are being swapped.
			if (noRepaintOnUnitChange) {
				return;
			}
			
			validate();
			repaint();
		}
	}
	
	/**
	 * Creates the unit combos and listeners, then plugs them on the bus.
	 * @throws AppliException
	 */
	protected void plugCombos() throws AppliException {
		try 
		{
			// While plugEnCours is true, ComboUnitActionListener ignores combo events, so setting
			// up combos here does not overwrite selectedIndex; the finally block clears it even
			// when an exception leaves.
			plugEnCours = true;
			
			if (unitGroups != null) {
				// An array of matching length is kept, so a selection set before plugging, as
				// rotate does, is applied again by updateDisplayUnitGroups.
				if ((selectedIndex == null)
						|| (selectedIndex.length != unitGroups.length)) {
					// No selection yet.
					selectedIndex = new int[unitGroups.length];
	
					for (int i = 0; i < unitGroups.length; i++) {
						selectedIndex[i] = -1;
					}
				}
	
				unitComboTab = new IbUaJComboBox[unitGroups.length];
				unitMouse = new MenuComboUnitMouseListener[unitGroups.length];
	
				for (int i = 0; i < unitGroups.length; i++) {
					// A null group gets neither a combo nor a popup listener, and the entries stay
					// null in both arrays.
					if (unitGroups[i] != null) {
						unitComboTab[i] = new IbUaJComboBox();
						unitComboTab[i].setUnitGroup(unitGroups[i]);
						unitComboTab[i].setFollowGroup(true);
						unitComboTab[i].addActionListener(new ComboUnitActionListener());
						unitMouse[i] = new MenuComboUnitMouseListener();
						unitMouse[i].combo = unitComboTab[i];
						unitMouse[i].indiceCombo = i;
						addMouseListener(unitMouse[i]);
					}
				}
	
				// The view receives the same array, not a copy.
				vue.setUnitComboTab(unitComboTab);
			}
	
			// Listeners of the changes of the dimensions units.
			DataDimension[] tabD = vue.getDimensions();
	
			if (tabD == null) {return;}
	
			// One listener per dimension; each unit must be a DPropertyChangeSupport for the cast
			// to succeed.
			unitListener = new UnitPropertyListener[(tabD.length)];
	
			for (int i = 0; i < tabD.length; i++) {
				unitListener[i] = new UnitPropertyListener();
	
				DPropertyChangeSupport unit = (DPropertyChangeSupport) tabD[i].getUnit();
				unit.addPropertyChangeListener(unitListener[i]);
			}
	
			swingPlugger = new SwingPlugger();
			// The combos reach the plugger through a new Plugger's getVisitable; the stored
			// selection is applied only after the plugger has started.
			swingPlugger.traverse(new Plugger());
			swingPlugger.popMacrosDefs();
			swingPlugger.start();
			updateDisplayUnitGroups();
		} finally {
			plugEnCours = false;
		}
	}

	/**
	 * Removes the unit listeners and stops the plugger.
	 *
	 * @throws AppliException 
	 */
	protected void unplugCombos() throws AppliException {
		try {
			// Undoes plugCombos in order: popup listeners, unit listeners, plugger, then the
			// arrays; plugEnCours mutes the combo listener meanwhile.
			plugEnCours = true;
			if (unitMouse != null) {
				for (int i = 0; i < unitMouse.length; i++) {
					if (unitMouse[i] != null) {
						removeMouseListener(unitMouse[i]);
					}
				}
			}
	
			DataDimension[] tabD = vue.getDimensions();
	
			if ((tabD != null) && (unitListener != null)) {
				for (int i = 0; i < tabD.length; i++) {
					DUnit unit = tabD[i].getUnit();
	
					if (unit == null) {return;}
	
					((DPropertyChangeSupport)unit).removePropertyChangeListener(unitListener[i]);
					unitListener[i] = null;
				}
	
				unitListener = null;
			}
	
			if (swingPlugger != null) {swingPlugger.stop();}
	
			swingPlugger = null;
			unitMouse = null;
			unitComboTab = null;
		} finally {
			plugEnCours = false;
		}
	}

	// Container exposing the unit combos as consumers to plug.
	private class Plugger extends JPanel implements ConsumerContainer {
		@Override
		public Object[] getVisitable() {
			Object[] tabV = null;
			int nbObject = 0;

			// Two passes: count the non-null combos, then copy them in index order. A null
			// unitComboTab gives null, and all-null entries give an empty array.
			if (unitComboTab != null) {
				for (int i = 0; i < unitComboTab.length; i++) {
					if (unitComboTab[i] != null) {
						nbObject++;
					}
				}

				tabV = new Object[nbObject];
				nbObject = 0;

				for (int i = 0; i < unitComboTab.length; i++) {
					if (unitComboTab[i] != null) {
						tabV[nbObject++] = unitComboTab[i];
					}
				}
			}

			return tabV;
		}
	}

	public void setIntervalName(String intervalName) {
		vue.setIntervalName(intervalName);
	}

	/**
	 * Prints the content of this component in a file.
	 * @param file The file to write to.
	 * @param width The width in pixels of the picture.
	 * @param heigth The height in pixels of the picture.
	 * @throws IOException
	 */
	public void writeToFile(File file, int width, int heigth, int writeOptions) 
		throws IOException {
		vue.writeToFile(file, width, heigth, writeOptions);
	}
	
	public void setIsSquare(boolean isSquare) {
		vue.setIsSquare(isSquare);
	}

	public boolean isLabelsAllowed() {
		return(vue.isLabelsAllowed());
	}
	
	/**
	 * Sets the color for the background of the curves area.
	 * @param c The color to set.
	 */
	public void setCurvesAreaBackground(Color c) {
		// Colours the view behind the curves; the margins keep this panel's background.
		if (null != vue) {
			vue.setBackground(c);
		}
	}

	/**
	 * Returns the color of the background of the curves area.
	 * @return java.awt.Color The current curves area background.
	 */
	public Color getCurvesAreaBackground() {
		if (null != vue) {
			return(vue.getBackground());
		}
		return(null);
	}

	public int getNbDigitAxeX() {
		return nbDigitAxeX;
	}

	public int getNbDigitAxeY() {
		return nbDigitAxeY;
	}

	public Font getFontAxeX() {
		return fontAxeX;
	}

	public Font getFontAxeY() {
		return fontAxeY;
	}

	public Color getTextColor() {
		return textColor;
	}

	public boolean getAxesBasPresent() {
		return axesBasPresent;
	}

	public boolean getAxesGauchePresent() {
		return axesGauchePresent;
	}

	public boolean getAutoSizeMarges() {
		return autoSizeMarges;
	}

	public PanelViewImpl2DEx getVue() {
		return vue;
	}

	public void setVue(PanelViewImpl2DEx vue) {
		this.vue = vue;
	}

	// Exposes the label consumer to plug.
	public Object[] getVisitable() {
		// Only the label consumer is exposed; the unit combos are plugged separately through
		// Plugger.
		if (labelTexte != null) {return new Object[] { labelTexte };} else {return null;}
	}

	// *******************************************
	// management of the label consumer
	private class IbImmConsumerAdapterLabelTexte extends IbImmConsumerAdapter {
		public void itemChanged(Object object) {
			// The item is cast to DefaultImmediateDataItem and its value to String; the label is
			// redrawn at once with getGraphics instead of waiting for a repaint.
			Object o = ((DefaultImmediateDataItem)object).getValueAsObject();
			labelTexteCour = (String)o;
			drawLabel(DPanelView2D.this.getGraphics());
		}
	}

	/**
	 * Returns the number of Pi/2 rotations.
	 */
	public int getNbRotationsPiSur2() {
		return (vue.getNbRotationsPiSur2());
	}

	/**
	 * Rotates the view by Pi/2: the first two dimensions and unit groups are swapped
	 * and the origin position is moved.
	 */
	public void rotate(boolean trigo) {
		DataDimension[] oldDims = getDimensions();
		int l = 0;

		// Only 2 or 3 dimensions can be rotated: the first two are swapped and a third one stays
		// in place.
		if ((oldDims == null) || ((l = oldDims.length) > 3)) {
			throw new IllegalStateException(
				"number of dimensions should be <= 3");
		}

		DataDimension[] newDims = new DataDimension[l];

		newDims[0] = oldDims[1];
		newDims[1] = oldDims[0];

		if (l == 3) {
			newDims[2] = oldDims[2];
		}

		// setDimensions drops the combos and popup listeners, so the swapped groups below rebuild
		// them for the new order.
		setDimensions(newDims);

		String[] oldUnitGroups = getUnitGroups();

		if ((oldUnitGroups == null)
				|| ((l = oldUnitGroups.length) > 3)) {
			throw new IllegalStateException("number of unit groups be <= 3");
		}

		// Adaptation des groupes d'unites.
		int selected0 = selectedIndex[0];
		int selected1 = selectedIndex[1];
		int selected2 = -1;

		String[] newUnitGroups = new String[l];

		newUnitGroups[0] = oldUnitGroups[1];
		newUnitGroups[1] = oldUnitGroups[0];

		if (l < 3) {
			// The new selection array is stored before setUnitGroups, and since its length matches
			// the groups plugCombos keeps it and applies it.
			setSelectedIndex(new int[] { selected1, selected0 });
		} else {
			newUnitGroups[2] = oldUnitGroups[2];
			selected2 = selectedIndex[2];

			setSelectedIndex(new int[] { selected1, selected0, selected2 });
		}

		setUnitGroups(newUnitGroups);

		// Position of the origin
		int position = getPositionOrigine();

		// trigo cycles ORIGINE_BG, ORIGINE_BD, ORIGINE_HD, ORIGINE_HG and back; the other branch
		// walks the same cycle in reverse.
		if (trigo) {
			switch (position) {
			case ORIGINE_BG: {
				position = ORIGINE_BD;
				break;
			}
			case ORIGINE_BD: {
				position = ORIGINE_HD;
				break;
			}
			case ORIGINE_HG: {
				position = ORIGINE_BG;
				break;
			}
			case ORIGINE_HD: {
				position = ORIGINE_HG;
				break;
			}
			default: {
				throw new IllegalStateException("unexpected origin position : " + position);
			}
			}
		} else {
			switch (position) {
			case ORIGINE_BG: {
				position = ORIGINE_HG;
				break;
			}
			case ORIGINE_BD: {
				position = ORIGINE_BG;
				break;
			}
			case ORIGINE_HG: {
				position = ORIGINE_HD;
				break;
			}
			case ORIGINE_HD: {
				position = ORIGINE_BD;
				break;
			}
			default: {
				throw new IllegalStateException("unexpected origin position : " + position);
			}
			}
		}

		setPositionOrigine(position);

		// The view is told the rotation direction after the new origin is set.
		vue.transformationRotationChanged(trigo);
	}

	/**
	 * Mirrors the view by moving the origin position.
	 */
	public void mirror() {
		// Position of the origin
		int position = getPositionOrigine();

		// Each swap pairs origins with the same isVerticalGrowingUp result, so only the horizontal
		// direction changes.
		switch (position) {
		case ORIGINE_BG: {
			position = ORIGINE_BD;
			break;
		}
		case ORIGINE_BD: {
			position = ORIGINE_BG;
			break;
		}
		case ORIGINE_HG: {
			position = ORIGINE_HD;
			break;
		}
		case ORIGINE_HD: {
			position = ORIGINE_HG;
			break;
		}
		default: {
			throw new IllegalStateException("unexpected origin position : " + position);
		}
		}

		setPositionOrigine(position);
		validate();
		repaint();
		vue.transformationMirrorChanged();
	}

	/**
	 * Retrieves the orientation of a dimension relative to the display,
	 * according to the origin position.
	 */
	public int getDimensionOrientation(String dimId) {
		// Position of the origin
		int origin = getPositionOrigine();

		// Direction of the dimension
		int direction = getDimensionDirection(dimId);

		// Returns 4 or 2 for the first dimension and 1 or 3 for the second, chosen by the origin;
		// an id not found in positions 0 or 1 gives direction -1 and throws.
		switch (direction) {
		case 0: { // x
			switch (origin) {
			case ORIGINE_BG:
			case ORIGINE_HG: {
				return(4);
			}
			case ORIGINE_BD:
			case ORIGINE_HD: {
				return(2);
			}
			default: {
				throw new IllegalStateException("unexpected origin position : " + origin);
			}
			}
		}
		case 1: { // y
			switch (origin) {
			case ORIGINE_BG:
			case ORIGINE_BD: {
				return(1);
			}
			case ORIGINE_HG:
			case ORIGINE_HD: {
				return(3);
			}
			default: {
				throw new IllegalStateException("unexpected origin position : " + origin);
			}
			}
		}
		default: {
			throw new IllegalStateException("unexpected dimension direction : " + direction);
		}
		}
	}

	// 0 for the first dimension, 1 for the second, -1 otherwise.
	public int getDimensionDirection(String dimId) {
		DataDimension[] dims = getDimensions();
		int ln = getDimensionsLength();

		// Stops at the first matching id; a match at position 2 or later gives -1, as does no
		// match.
		for (int i = 0; i < ln; i++) {
			if (dims[i].getId().equals(dimId)) {
				if (i == 0) {
					return 0;
				}

				if (i == 1) {
					return 1;
				}

				return -1;
			}
		}

		return -1;
	}

	public DataDimension getDimensionByDirection(int direction) {
		DataDimension[] dims = getDimensions();

		// Only directions 0 and 1 are valid; any other value throws.
		switch (direction) {
		case 0: {
			return dims[0];
		}
		case 1: {
			return dims[1];
		}
		default: {
			throw new IllegalStateException("unexpected direction : " + direction);
		}
		}
	}

	/**
	 * Indicates whether a margin is displayed or not.
	 * @param orientation int
	 * @return boolean <code>True</code> if the margin is displayed.
	 */
	public boolean isMarginDisplayed(int orientation, boolean cardinalPoints) {
		// Uses the same two numberings as setMargin, and any other code throws.
		if (cardinalPoints) {
			switch (orientation) {
			case 1: {
				return margeHDisplayed;
			}
			case 3: {
				return margeDDisplayed;
			}
			case 5: {
				return margeBDisplayed;
			}
			case 7: {
				return margeGDisplayed;
			}
			default: {
				throw new IllegalStateException("unexpected orientation : " + orientation);
			}
			}
		} else {
			switch (orientation) {
			case 1: {
				return margeHDisplayed;
			}
			case 2: {
				return margeGDisplayed;
			}
			case 3: {
				return margeBDisplayed;
			}
			case 4: {
				return margeDDisplayed;
			}
			default: {
				throw new IllegalStateException("unexpected orientation : " + orientation);
			}
			}
		}
	}

	/**
	 * Reapplies the standard margins
	 */
	public void restoreStandardMargins() {
		// Memos are cleared so setMargins(true) shows each side at its standard width; auto sizing
		// ends up off because setMargin clears it.
		margeHMemo = -1;
		margeBMemo = -1;
		margeGMemo = -1;
		margeDMemo = -1;
		
		axisInsetsNew = (Insets)axisInsetsStandard.clone();
		
		setMargins(true);
	}

	/**
	 * Horizontal position of a tick label, kept inside the view at both ends when the margin is too small.
	 */
	private int getDrawingHorizontalPosition(int firstTickId, int lastTickId, int tickId, int pos, int width) {
		// A label is normally centred on its tick; at an end whose margin is less than half the
		// label width it is aligned inward. With width 40 and left inset 16 < 20, the first tick
		// for ORIGINE_BG returns pos, left-aligned on the tick.
		int origin = vue.getPositionOrigine();

		if (tickId == firstTickId) {
			switch (origin) {
			case ORIGINE_BG:
			case ORIGINE_HG: {
				if (axisInsetsNew.left < width / 2) {
					return pos;
				}
				break;
			}
			case ORIGINE_BD:
			case ORIGINE_HD: {
				if (axisInsetsNew.right < width / 2) {
					return pos - width;
				}
				break;
			}
			default: {
				throw new IllegalStateException("unexpected origin position : " + origin);
			}
			}
		} else if (tickId == lastTickId) {
			switch (origin) {
			case ORIGINE_BG:
			case ORIGINE_HG: {
				if (axisInsetsNew.right < width / 2) {
					return pos - width;
				}
				break;
			}
			case ORIGINE_BD:
			case ORIGINE_HD: {
				if (axisInsetsNew.left < width / 2) {
					return pos;
				}
				break;
			}
			default: {
				throw new IllegalStateException("unexpected origin position : " + origin);
			}
			}
		}

		return pos - width / 2;
	}

	/**
	 * Vertical position of a tick label, moved for the last tick when the margin is too small.
	 */
	private int getDrawingVerticalPosition(int firstTickId, int lastTickId, int tickId, int pos, int width) {
		int origin = vue.getPositionOrigine();

		// The first tick is returned unchanged for every valid origin; other origin codes throw.
		if (tickId == firstTickId) {
			switch (origin) {
			case ORIGINE_BG:
			case ORIGINE_BD: {
				return pos;
			}
			case ORIGINE_HG:
			case ORIGINE_HD: {
				return pos;
			}
			default: {
				throw new IllegalStateException("unexpected origin position : " + origin);
			}
			}
		}

		if (tickId == lastTickId) {
			switch (origin) {
			case ORIGINE_BG:
			case ORIGINE_BD: {
				// Growing up with a 30-pixel label and top inset 10 < 15, the last label moves by
				// 15 pixels to pos + 15.
				if (axisInsetsNew.top < width / 2) {
					return pos + width / 2;
				}
				return pos;
			}
			case ORIGINE_HG:
			case ORIGINE_HD: {
				if (axisInsetsNew.bottom < width / 2) {
					return pos - width / 2;
				}
				return pos;
			}
			default: {
				throw new IllegalStateException("unexpected origin position : " + origin);
			}
			}
		}

		return pos;
	}

	/**
	 * The array is stored as given; plugCombos keeps it only when its length equals the number of
	 * unit groups.
	 */
	public void setSelectedIndex(int[] selected) {
		selectedIndex = selected;
	}

	public int[] getSelectedIndex() {
		return selectedIndex;
	}

	public void setUnitsConvertersProvider(ConvertersProvider provider) {
		// The view gets the same provider, so both sides resolve converters and names from it.
		unitsConvertersProvider = provider;
		vue.setUnitsConvertersProvider(provider);
	}

	public ConvertersProvider getUnitsConvertersProvider() {
		return unitsConvertersProvider;
	}

	/**
	 * Margin panel that draws one graduation from the grid given by initToRepaintGraduation;
	 * horizontal panels draw dimension 0 and vertical ones dimension 1, reading the outer panel's
	 * insets, fonts, combos and slider offsets.
	 */
	public class JPanelGraduation extends JPanel {
		private GraphicBag graphicBag = null;
		private TransformerND transformer = null;
		private Quadrillage2D quadrillage = null;
		private boolean horizontal = true;
		/**
		 * NaN means no offset; the getters and the drawing treat NaN as 0.
		 */
		private double offsetDisplayH = Double.NaN;
		private double offsetDisplayV = Double.NaN;

		// Permanent offsets added to the displayed values.
		private double offsetPermanentDisplayV = Double.NaN;
		private double offsetPermanentDisplayH = Double.NaN;

		// When set, the permanent offsets are converted into the displayed unit.
		private boolean callUnit = false;

		// Position of the marker drawn on the axis, NaN when none.
		private double position = Double.NaN;
		/**
		 * Reused on every paint for the marker triangle, to avoid allocating arrays while drawing.
		 */
		private final int[] xPolygone3 = new int[3];
		private final int[] yPolygone3 = new int[3];
		public JPanelGraduation(boolean isdoubleBuffering, boolean horizontal) {
			super(isdoubleBuffering);
			this.horizontal = horizontal;
		}

		public boolean isHorizontaWithVerticalGrowingUp() {
			return DPanelView2D.this.isVerticalGrowingUp();
		}

		public void paint(Graphics g) {
			if (!isShowing()) {return;}

			if (horizontal) {
				// Until a grid is given, the panel paints like a plain JPanel.
				if ((graphicBag == null) || (transformer == null) || (quadrillage == null)) {
					super.paint(g);
				} else {
					drawAxeHorizontal(g, graphicBag, transformer, quadrillage);
				}
			} else {
				if ((graphicBag == null) || (transformer == null) || (quadrillage == null)) {
					super.paint(g);
				} else {
					drawAxeVertical(g, graphicBag, transformer, quadrillage);
				}
			}
		}

		/**
		 * Specifies the objects used to draw the graduations.
		 */
		public void initToRepaintGraduation(GraphicBag graphicBag,
											TransformerND transformer, Quadrillage2D quadrillage) {
			this.graphicBag = graphicBag;
			this.transformer = transformer;
			this.quadrillage = quadrillage;
		}

		/**
		 * Sets the horizontal display offset and the marker position.
		 */
		public void setOffsetDisplayAndPositionH(double val, double position) {
			// position is shared by the H and V setters, so the last call sets the marker for this
			// panel.
			this.offsetDisplayH = val;
			this.position = position;
		}

		/**
		 * Sets the vertical display offset and the marker position.
		 */
		public void setOffsetDisplayAndPositionV(double val, double position) {
			this.offsetDisplayV = val;
			this.position = position;
		}

		/**
		 * callUnit is shared by both permanent offsets, so the last setter decides whether either
		 * one is converted.
		 */
		public void setOffsetPermanentDisplayV(double val, boolean callUnit) {
			this.offsetPermanentDisplayV = val;
			this.callUnit = callUnit;
		}

		public void setOffsetPermanentDisplayH(double val, boolean callUnit) {
			this.offsetPermanentDisplayH = val;
			this.callUnit = callUnit;
		}

		public double getOffsetPermanentDisplayV() {
			if (Double.isNaN(offsetPermanentDisplayV)) {
				return 0.0;
			}

			return offsetPermanentDisplayV;
		}

		public double getOffsetDisplay() {
			// Priority: display V, display H, then permanent H or V only when callUnit is false.
			// With V NaN and H 2.5 the result is 2.5; with everything NaN it is 0.
			if (!Double.isNaN(offsetDisplayV)) {return offsetDisplayV;}

			if (!Double.isNaN(offsetDisplayH)) {return offsetDisplayH;}

			if (!Double.isNaN(offsetPermanentDisplayH) && !callUnit) {
				return offsetPermanentDisplayH;
			}

			if (!Double.isNaN(offsetPermanentDisplayV) && !callUnit) {
				return offsetPermanentDisplayV;
			}

			return 0.0;
		}

		public DataDimension getDimH() {
			DataDimension[] tabD = vue.getDimensions();

			return tabD[0];
		}

		public DataDimension getDimV() {
			DataDimension[] tabD = vue.getDimensions();

			// Gives null for a one-dimension view instead of failing.
			if(tabD.length > 1){return tabD[1];}
			else{return null;}
		}

		private void drawAxeHorizontal(Graphics g, GraphicBag gb,
										   TransformerND t, Quadrillage2D quad) {
			int w = getWidth();
			int h = getHeight();
			g.setColor(DPanelView2D.this.getBackground());
			// The whole panel is cleared each time, since labels can move between paints.
			g.fillRect(0, 0, w, h);

			DataDimension[] tabD = vue.getDimensions();

			DUnit unit = tabD[0].getUnit();
			DUnit currentUnit = unit;
			UnitAlias aliasForSymbol = null;

			boolean echelleLogX = false;

			if ((unitComboTab != null) && (unitComboTab[0] != null)) {
				aliasForSymbol = (UnitAlias) unitComboTab[0].getItemAt(unitComboTab[0].getSelectedIndex());

				if (aliasForSymbol != null) {
					if (aliasForSymbol.getName().indexOf("DB") > 0) {echelleLogX = true;}
					currentUnit = aliasForSymbol.getUnit();
				}
			} else {
				currentUnit = unit;
			}

			// Converters restored at the end of the drawing
			UnitsConverter[] cUnitOld = unit.getUnitsConverters();
			UnitsConverter[] cCurrentUnitOld = currentUnit.getUnitsConverters();
			double[] valTraits = quad.getValTraitsV();
			double[] posTraits = quad.getPosTraitsV();

			// No tick values or positions: return before drawing, since no converters were changed
			// yet.
			if ((valTraits == null) || (valTraits.length < 1)
					|| (posTraits == null) || (posTraits.length < 1)) {return;}

			boolean isGrowingUp = DPanelView2D.this.isVerticalGrowingUp();
			NumberFormat num = null;

			// Fills the panel with dimension 0's colour, then a triangle in dimension 1's colour
			// over the corner under panelG's width, flipped vertically when the axis grows up.
			if (DPanelView2D.this.fillAxisColor) {
				g.setColor(DimensionColor.getDimBackgroundColorFast(tabD[0]
									.getId()));

				int posEchelleX = DPanelView2D.this.panelG.getWidth();
				int width = getWidth() - posEchelleX
						- DPanelView2D.this.panelD.getWidth();
				int height = getHeight();
				g.fillRect(0, 0, width + posEchelleX + 1, height);

				g.setColor(DimensionColor.getDimBackgroundColorFast(tabD[1]
									.getId()));

				int[] tabX = new int[3];
				int[] tabY = new int[3];
				tabX[0] = 0;
				tabX[1] = posEchelleX;
				tabX[2] = 0;
				tabY[0] = 1;
				tabY[1] = height;
				tabY[2] = height;

				if (isGrowingUp) {
					tabY[0] = 0;
					tabY[1] = 0;
					tabY[2] = height - 2;
				}

				g.fillPolygon(tabX, tabY, tabX.length);
			}

			g.setColor(DimensionColor.getDimTextColorFast(tabD[1].getId()));

			int haut = 0;
			// Growing up, the axis line runs margeB pixels below the panel top, next to the plot;
			// otherwise it runs h - 1 - margeH, at the bottom of the top panel.
			int posAxeX = DPanelView2D.this.margeB;

			try {
				if (aliasForSymbol != null) {
					num = (NumberFormat) aliasForSymbol.getFormat();
				} else if (unit.getFormat() != null) {
					num = (NumberFormat) unit.getFormat();
				}

				if (num == null) {
					num = NumberFormat.getInstance();
					num.setMaximumFractionDigits(DPanelView2D.this.nbDigitAxeX);
				}

				if (!isGrowingUp) {posAxeX = h - 1 - DPanelView2D.this.margeH;}

				// Dessin de l'axe x
				g.drawLine(DPanelView2D.this.axisInsetsNew.left - 1, posAxeX, w
						- DPanelView2D.this.axisInsetsNew.right, posAxeX);

				// Ticks extend 4 pixels away from the plot, and text sits one font size beyond the
				// line; both are negated for the top panel.
				haut = 4;

				int hautStr = DPanelView2D.this.fontAxeX.getSize() + 1;

				if (!isGrowingUp) {
					haut = -4;
					hautStr = -5;
				}

				double lastVal = Double.MAX_VALUE;
				int idFirstTrace = -1;
				boolean firstTraceFound = false;

				double offsetToDisplay = 0;

				// A permanent offset replaces the display offset; with callUnit it is first
				// converted from the base unit to the display unit.
				if (!Double.isNaN(offsetDisplayH)) {
					offsetToDisplay = offsetDisplayH;
				}

				if (!Double.isNaN(offsetPermanentDisplayH)) {
					if (callUnit) {
						offsetToDisplay = unit.convertTo(
								offsetPermanentDisplayH, currentUnit);
					} else {
						offsetToDisplay = offsetPermanentDisplayH;
					}
				}

				int oldEnd = Integer.MIN_VALUE;
				
				// Marker example: left 50, a 401-pixel span and range 0..100 place position 25 at
				// 50 + 100 = 150.
				if (!Double.isNaN(this.position)) {
					Iterator it = vue.getViews();

					GraphicBagView gbv = (GraphicBagView) it.next();

					IntervalND interRef = gbv.getInterval();

					// Marker position computed from the view interval.
					int vueMinPixelX = DPanelView2D.this.axisInsetsNew.left - 1;
					int vueMaxPixelX = w - DPanelView2D.this.axisInsetsNew.right;
					int vueMinPixelY = DPanelView2D.this.axisInsetsNew.bottom - 1;
					int vueMaxPixelY = DPanelView2D.this.getHeight()
							- DPanelView2D.this.axisInsetsNew.top;

					double vueMinReelX = interRef.getMins(0) + offsetToDisplay;
					double vueMaxReelX = interRef.getMaxs(0) + offsetToDisplay;

					double vueMinReelY = interRef.getMins(1);
					double vueMaxReelY = interRef.getMaxs(1);

					// In isometric mode the X range is widened so that X has as many real units
					// per pixel as Y, when Y's ratio is the larger.
					if (DPanelView2D.this.vue.getIsometrique()) {
						if (Math.abs(vueMaxReelY - vueMinReelY)
								/ (vueMaxPixelY - vueMinPixelY) > Math
									.abs(vueMaxReelX - vueMinReelX)
									/ (vueMaxPixelX - vueMinPixelX)) {
							vueMaxReelX = vueMinReelX
									+ ((vueMaxPixelX - vueMinPixelX) * (vueMaxReelY - vueMinReelY))
									/ (vueMaxPixelY - vueMinPixelY);
						}
					}

					int pos = DPanelView2D.this.axisInsetsNew.left
							+ (int) (((vueMaxPixelX - vueMinPixelX) * (this.position - vueMinReelX)) / (vueMaxReelX - vueMinReelX));

					// For ORIGINE_BD, ORIGINE_HD or an inverted X axis the formula runs from the
					// maximum: position 25 in 0..100 gives 0.75 of the span, so 50 + 300 = 350.
					if (DPanelView2D.this.vue.getPositionOrigine() == ORIGINE_BD
							|| DPanelView2D.this.vue.getPositionOrigine() == ORIGINE_HD
							|| ((IntervalNDImplEx) interRef)
									.getAxisInverted(0)) {
						pos = DPanelView2D.this.axisInsetsNew.left
								+ (int) (((vueMaxPixelX - vueMinPixelX) * (this.position - vueMaxReelX)) / (vueMinReelX - vueMaxReelX));
					}
					this.xPolygone3[0] = pos - 5;
					this.xPolygone3[1] = pos;
					this.xPolygone3[2] = pos + 5;

					if (isGrowingUp) {
						this.yPolygone3[0] = posAxeX + 5;
						this.yPolygone3[1] = posAxeX;
						this.yPolygone3[2] = posAxeX + 5;
					} else {
						this.yPolygone3[0] = posAxeX - 5;
						this.yPolygone3[1] = posAxeX;
						this.yPolygone3[2] = posAxeX - 5;
					}

					g.fillPolygon(this.xPolygone3, this.yPolygone3, 3);
				}

				// Dessin des traits.
				for (int i = 0; i < valTraits.length; i++) {
					// Each tick value gets the offset, then converted to the display unit when an
					// alias is selected and the grid's converter is not inhibited.
					double val = valTraits[i] + offsetToDisplay;

					if (i > 1) {
						lastVal = valTraits[i - 1]
								+ offsetToDisplay;
					}

					if (!quad.inhibeConverter && aliasForSymbol != null) {
						val = unit.convertTo(val, currentUnit);

						if (i > 1) {
							lastVal = unit.convertTo(lastVal,
										currentUnit);
						}
					}

					String text = num.format(val);
					boolean trace = false;

					int nbDigit = num.getMaximumFractionDigits();
					// Values are compared at the format's precision: 1.234 and 1.236 with 2 digits
					// give 123 both times, so the second tick adds no distinct label. The first
					// lastVal is Double.MAX_VALUE, which the int cast turns into
					// Integer.MAX_VALUE.
					int valCompar = (int) (val * Math.pow(10, nbDigit));
					int lastValCompar = (int) (lastVal * Math.pow(10, nbDigit));

					if (valCompar != lastValCompar) {trace = true;}

					// idFirstTrace is the first tick after tick 0 with a distinct label, used to
					// measure the label spacing.
					if ((i != 0) && trace && !firstTraceFound) {
						idFirstTrace = i;
						firstTraceFound = true;
					}

					double x = DPanelView2D.this.axisInsetsNew.left
							+ posTraits[i];

					if (trace) {
						boolean traceUnSurDeux = false;
						boolean traceUnSurTrois = false;
						int delta = -1;
						int maxLarg = getFont().getSize();

						// Only one label out of two or three when the ticks are too close.
						if (idFirstTrace != -1) {
							delta = (int) Math.round(Math.abs(posTraits[0]
												- posTraits[idFirstTrace]));

							if (delta < (maxLarg + 12)) {
								if (delta < ((maxLarg + 12) / 2)) {
									traceUnSurTrois = true;
								} else {traceUnSurDeux = true;}
							}
						}

						// On a log scale the spacing is also checked from both ends of the tick
						// list, with 10 pixels as the limit, and x is taken from the V tick
						// positions.
						if (echelleLogX) {
							double[] tabTemp = quad.getPosTraitsV();

							int j = 0;
							int ltabTemp = tabTemp.length;

							for (j = 0; j < ((ltabTemp / 2) - 1); j++) {
								double posEspace = tabTemp[j]
										- tabTemp[j + 1];

								if (posEspace < 10) {
									traceUnSurDeux = true;
								}
							}

							if (!traceUnSurDeux) {
								double posEspace = tabTemp[j]
										- tabTemp[ltabTemp - 1];

								if (posEspace > 10) {
									traceUnSurTrois = false;
								}
							}

							for (j = ltabTemp - 1; j > ((ltabTemp / 2) + 1);
									j--) {
								double posEspace = tabTemp[j]
										- tabTemp[j - 1];

								if (posEspace < 10) {
									traceUnSurDeux = true;
								}
							}

							x = DPanelView2D.this.axisInsetsNew.left
									+ tabTemp[i];
						}

						// posX is the text start, centred on the tick except at the ends where the
						// margin is too narrow.
						int widthText = getFontMetrics(DPanelView2D.this.fontAxeX)
								.stringWidth(text);
						int posX = DPanelView2D.this
								.getDrawingHorizontalPosition(0,
										valTraits.length - 1, i, (int) Math
												.ceil(x), widthText);

						// maxLarg / delta is integer division, so with 12 and 20 it gives 0 and is
						// raised to 2; only ticks with i % ratio == 0 get a label.
						if (traceUnSurDeux) {
							int ratio = 2;

							if (delta != 0) {
								ratio = maxLarg / delta;
							}

							if (ratio < 2) {
								ratio = 2;
							}

							if ((i % (ratio)) == 0) {
								// A label is skipped when it would start within 5 pixels of the
								// end of the previous label, but its tick mark is still drawn.
								if (Math.abs(posX - oldEnd) > 5) {
									g.drawString(text, posX, posAxeX + hautStr);
									oldEnd = posX + widthText;
								}

								g.drawLine((int) Math.ceil(x), posAxeX,
										(int) Math.ceil(x), posAxeX + haut);
								lastVal = val;
							}
						} else if (traceUnSurTrois) {
							int ratio = 3;

							if (delta != 0) {
								ratio = maxLarg / delta;
							}

							if (ratio < 3) {
								ratio = 3;
							}

							if ((i % (ratio)) == 0) {
								if (Math.abs(posX - oldEnd) > 5) {
									g.drawString(text, posX, posAxeX + hautStr);
									oldEnd = posX + widthText;
								}

								g.drawLine((int) Math.ceil(x), posAxeX,
										(int) Math.ceil(x), posAxeX + haut);
								lastVal = val;
							}
						} else {
							if (Math.abs(posX - oldEnd) > 5) {
								g.drawString(text, posX, posAxeX + hautStr);
								oldEnd = posX + widthText;
							}

							g.drawLine((int) Math.ceil(x), posAxeX,
									(int) Math.ceil(x), posAxeX + haut);
							lastVal = val;
						}
					}
				}
			} catch (Exception ce) {
				new AppliException(ce).process();
			}

			// Converters are restored here even when an exception was caught above.
			DPanelView2D.setNoRepaintOnUnitChange(true);

			if (unit != null) {unit.setUnitsConverters(cUnitOld);}

			if (currentUnit != null) {currentUnit.setUnitsConverters(cCurrentUnitOld);}

			DPanelView2D.setNoRepaintOnUnitChange(false);
		}

		protected void drawAxeVertical(Graphics g, GraphicBag gb,
										   TransformerND t, Quadrillage2D quad) {
			int w = getWidth();
			int h = getHeight();
			g.setColor(DPanelView2D.this.getBackground());
			g.fillRect(0, 0, w + 1, h + 1);

			int tailleGraph = h;
			DataDimension[] tabD = vue.getDimensions();
			DUnit unit = tabD[1].getUnit();
			DUnit currentUnit = null;

			UnitAlias aliasForSymbol = null;

			boolean echelleLogY = false;

			// The selected alias of combo 1 gives the display unit, and a "DB" after the first
			// character of its name turns on the log scale.
			if ((unitComboTab != null) && (unitComboTab[1] != null)) {
				aliasForSymbol = (UnitAlias) unitComboTab[1].getItemAt(unitComboTab[1].getSelectedIndex());

				if (aliasForSymbol.getName().indexOf("DB") > 0) {echelleLogY = true;}
				currentUnit = aliasForSymbol.getUnit();
			} else {
				currentUnit = unit;
			}

			// Converters restored at the end of the drawing
			UnitsConverter[] cUnitOld = unit.getUnitsConverters();
			UnitsConverter[] cCurrentUnitOld = currentUnit.getUnitsConverters();

			// Cleared first, then replaced by the provider's converters for dimension 1, with unit
			// repaints muted while the units take them.
			quad.setUnitsConvertersH(null);

			// Recuperation des conversions d'unites.
			if (null != DPanelView2D.this.unitsConvertersProvider) {
				UnitsConverter[] converters = DPanelView2D.this.unitsConvertersProvider
						.getUnitsConverters(tabD[1].getId());

				if (converters != null) {
					DPanelView2D.setNoRepaintOnUnitChange(true);
					unit.setUnitsConverters(converters);
					currentUnit.setUnitsConverters(converters);
					quad.setUnitsConvertersH(converters);
					DPanelView2D.setNoRepaintOnUnitChange(false);
				}
			}

			// The grid's H side gets the vertical units here too, as in drawAxes, before the H
			// tick lists are read.
			quad.setEchelleLogY(echelleLogY);
			quad.setUnitBaseH(unit);
			quad.setUnitAffichageH(currentUnit);

			double[] valTraits = quad.getValTraitsH();
			double[] posTraits = quad.getPosTraitsH();

			if ((valTraits == null) || (valTraits.length < 1)
					|| (posTraits == null) || (posTraits.length < 1)) {return;}

			NumberFormat num = null;

			// Fills the panel with dimension 1's colour, one pixel short of its width.
			if (DPanelView2D.this.fillAxisColor) {
				g.setColor(DimensionColor.getDimBackgroundColorFast(tabD[1]
									.getId()));

				int posEchelleY = 0;
				int height = getHeight() - 0;
				int posEchelleX = 0;
				int width = getWidth() - posEchelleX - 0 - 1;
				g.fillRect(posEchelleY, 0, width, height + 1);
			}

			g.setColor(DimensionColor.getDimTextColorFast(tabD[1].getId()));

			try {
				if (aliasForSymbol != null) {
					num = (NumberFormat) aliasForSymbol.getFormat();
				} else if (unit.getFormat() != null) {
					num = (NumberFormat) unit.getFormat();
				}


				if (num == null) {
					num = NumberFormat.getInstance();
					num.setMaximumFractionDigits(DPanelView2D.this.nbDigitAxeY);
				}

				int nbDigit = num.getMaximumFractionDigits();

				// Dessin de l'axe y
				g.drawLine(DPanelView2D.this.axisInsetsNew.left - 1, h,
						DPanelView2D.this.axisInsetsNew.left - 1, 0);

				double lastVal = Double.MAX_VALUE;
				int firstCompar = 0;
				int lastCompar = 0;

				// Half the width of the last drawn label, or the full width after the first one,
				// taken off the free space before the next label.
				int largEmpietement = 0;
				double offsetToDisplay = 0;

				if (!Double.isNaN(offsetDisplayV)) {
					offsetToDisplay = offsetDisplayV;
				}

				if (!Double.isNaN(offsetPermanentDisplayV)) {
					if (callUnit) {
						offsetToDisplay = unit.convertTo(
									offsetPermanentDisplayV, currentUnit);
					} else {
						offsetToDisplay = offsetPermanentDisplayV;
					}
				}

				if (!Double.isNaN(this.position)) {
					Iterator it = vue.getViews();
					GraphicBagView gbv = (GraphicBagView)it.next();
					
					// Marker position computed from the view interval.
					IntervalND interRef = gbv.getInterval();
					double vueMinReelY = interRef.getMins(1) + offsetToDisplay;
					double vueMaxReelY = interRef.getMaxs(1) + offsetToDisplay;
					int vueMinPixelY = 0;
					int vueMaxPixelY = h;

					// Pixels count from the bottom: with h 300 and range 0..100, position 25 lands
					// at 300 - 75 = 225; when the axis grows down the formula runs from the
					// maximum instead.
					int pos = h 
						- ((int)(((vueMaxPixelY - vueMinPixelY)
									* (this.position - vueMinReelY)) / (vueMaxReelY - vueMinReelY)));

					if (!DPanelView2D.this.isVerticalGrowingUp()) {
						pos = h
								- ((int)(((vueMaxPixelY - vueMinPixelY)
											* (this.position - vueMaxReelY)) / (vueMinReelY - vueMaxReelY)));
					}

					this.yPolygone3[0] = pos - 5;
					this.yPolygone3[1] = pos;
					this.yPolygone3[2] = pos + 5;

					this.xPolygone3[0] = DPanelView2D.this.axisInsetsNew.left
							- 1 - 5;
					this.xPolygone3[1] = DPanelView2D.this.axisInsetsNew.left
							- 1;
					this.xPolygone3[2] = DPanelView2D.this.axisInsetsNew.left
							- 1 - 5;
					g.fillPolygon(this.xPolygone3, this.yPolygone3, 3);
				}

				// Trace de la premiere valeur. 
				int largFirstValue = 0;
				double val = valTraits[0] + offsetToDisplay;
				if (!quad.inhibeConverter && aliasForSymbol != null) {val = unit.convertTo(val, currentUnit);}

				String text = num.format(val);
				largFirstValue = getFontMetrics(DPanelView2D.this.fontAxeY).stringWidth(text);
				// The first label is drawn only if it is shorter than the panel height, and its
				// text centre is kept inside 0..h.
				if (largFirstValue < tailleGraph) {
					double y = posTraits[0];
					double posTextY = y + (largFirstValue / 2);

					if ((posTextY - largFirstValue) <= 0) {
						posTextY = largFirstValue;
					}

					if (posTextY >= h) {posTextY = h - 0;}

					int posTextYint = (int)Math.ceil(posTextY);
					posTextYint = DPanelView2D.this
							.getDrawingVerticalPosition(0,
									posTraits.length - 1, 0, posTextYint,
									largFirstValue);

					int yInt = (int)Math.ceil(y);
					Graphics2D g2D = (Graphics2D)g;

					// Labels are drawn rotated a quarter turn around their anchor, then the
					// Graphics is turned back by the same angle.
					g2D.rotate(-Math.PI / 2,
							DPanelView2D.this.axisInsetsNew.left - 9,
							posTextYint);

					if (DPanelView2D.this.isVerticalGrowingUp()) {
						g.drawString(text,
								DPanelView2D.this.axisInsetsNew.left - 9,
								posTextYint + 3);
					} else {
						g.drawString(text,
								DPanelView2D.this.axisInsetsNew.left - 12,
								posTextYint + 3);
					}
					
					g2D.rotate(Math.PI / 2,
							DPanelView2D.this.axisInsetsNew.left - 9,
							posTextYint);

					// Dessin de la premiere barrette.
					g.drawLine(DPanelView2D.this.axisInsetsNew.left - 5, yInt,
							DPanelView2D.this.axisInsetsNew.left - 1, yInt);

					lastVal = val;
					largEmpietement = largFirstValue;
					// firstCompar and lastCompar hold the end labels at format precision, so a
					// middle label with the same text is skipped.
					firstCompar = (int)(val * Math.pow(10, nbDigit));
				}

				// Trace of the last value
				int largLastValue = 0;
				val = valTraits[valTraits.length - 1] + offsetToDisplay;

				if (!quad.inhibeConverter && aliasForSymbol != null) {val = unit.convertTo(val, currentUnit);}

				text = num.format(val);
				largLastValue = getFontMetrics(DPanelView2D.this.fontAxeY).stringWidth(text);

				// The last label is placed only if both end labels plus 10 pixels fit; on a log
				// scale only its tick is drawn.
				if ((largLastValue + largFirstValue + 10) < tailleGraph) {
					double y = posTraits[posTraits.length - 1];
					double posTextY = y + (largLastValue / 2);

					if ((posTextY - largLastValue) <= 0) {
						posTextY = largLastValue + 2;
					}

					if (posTextY >= h) {posTextY = h - 0;}

					int posTextYint = (int)Math.ceil(posTextY);
					posTextYint = DPanelView2D.this
							.getDrawingVerticalPosition(0,
									posTraits.length - 1,
									posTraits.length - 1, posTextYint,
									largLastValue);
					
					int yInt = (int)Math.ceil(y);
					Graphics2D g2D = (Graphics2D)g;

					if (!echelleLogY) {
						if (DPanelView2D.this.isVerticalGrowingUp()) {
							g2D.rotate(-Math.PI / 2, DPanelView2D.this
											.axisInsetsNew.left - 12, posTextYint);

							g.drawString(text,
									DPanelView2D.this.axisInsetsNew.left - 12,
									posTextYint + 6);
							g2D.rotate(Math.PI / 2,
									DPanelView2D.this.axisInsetsNew.left - 12,
									posTextYint);
						} else {
							g2D.rotate(-Math.PI / 2, DPanelView2D.this
											.axisInsetsNew.left - 9, posTextYint);

							g.drawString(text,
									DPanelView2D.this.axisInsetsNew.left - 9,
									posTextYint + 3);
							g2D.rotate(Math.PI / 2,
									DPanelView2D.this.axisInsetsNew.left - 9,
									posTextYint);
						}
					}

					// Dessin du dernier trait
					g.drawLine(DPanelView2D.this.axisInsetsNew.left - 5, yInt,
							DPanelView2D.this.axisInsetsNew.left - 1, yInt);

					lastCompar = (int)(val * Math.pow(10, nbDigit));
				}

				int indiceLastTrace = 0;
				int lvalTraits = valTraits.length;

				// Middle ticks only, since the first and last were handled above.
				for (int i = 1; i < (lvalTraits - 1); i++) {
					boolean trace = false;
					val = valTraits[i] + offsetToDisplay;

					if (!quad.inhibeConverter && aliasForSymbol != null) {
						val = unit.convertTo(val, currentUnit);
					}

					text = num.format(val);

					int larg = getFontMetrics(DPanelView2D.this.fontAxeY).stringWidth(text);
					double y = posTraits[i];
					double posTextY = y + (larg / 2);

					if ((posTextY - larg) <= 0) {posTextY = larg;}

					if (posTextY >= h) {posTextY = h - 0;}

					int valCompar = (int)(val * Math.pow(10, nbDigit));
					int lastValCompar = (int)(lastVal * Math.pow(10, nbDigit));
					
					// A label is drawn only if it differs from its neighbours and does not overlap them.
					if ((valCompar != lastValCompar)
							&& (valCompar != firstCompar)
							&& (valCompar != lastCompar)) {
						int delta = (int)Math.round(Math.abs(posTraits[i]
											- posTraits[indiceLastTrace]));
						delta -= largEmpietement;

						delta -= (larg / 2);
						delta -= (larg / 2);

						if (delta > 0) {trace = true;}

						// A label is also dropped when, together with the last label's width, it
						// would cross either end of the panel.
						if (((posTextY + largLastValue + (larg / 2)) > (tailleGraph))) {
							trace = false;
						}

						if (((posTextY - larg - largLastValue - (larg / 2)) < 0)) {
							trace = false;
						}
					}

					if (trace) {
						int posTextYint = (int)Math.ceil(posTextY);
						posTextYint = DPanelView2D.this
								.getDrawingVerticalPosition(0,
										posTraits.length - 1, i, posTextYint,
										larg);

						int yInt = (int)Math.ceil(y);
						Graphics2D g2D = (Graphics2D)g;
						g2D.rotate(-Math.PI / 2, DPanelView2D.this
								.axisInsetsNew.left - 9, posTextYint);
						g.drawString(text,
								DPanelView2D.this.axisInsetsNew.left - 9,
								posTextYint + 3);
						g2D.rotate(Math.PI / 2, DPanelView2D.this
								.axisInsetsNew.left - 9, posTextYint);

						g.drawLine(DPanelView2D.this.axisInsetsNew.left - 5,
								yInt,
								DPanelView2D.this.axisInsetsNew.left - 1,
								yInt);

						indiceLastTrace = i;
						lastVal = val;
						largEmpietement = larg / 2;
					}
				}
			} catch (Exception ce) {
				new AppliException(ce).process();
			}

			DPanelView2D.setNoRepaintOnUnitChange(true);
			// Restored even when drawing failed above, with unit repaints muted.
			if (unit != null) {unit.setUnitsConverters(cUnitOld);}
			if (currentUnit != null) {currentUnit.setUnitsConverters(cCurrentUnitOld);}
			DPanelView2D.setNoRepaintOnUnitChange(false);
		}

		public Quadrillage2D getQuadrillage() {return this.quadrillage;}
	}

	public void setFillAxisColor(boolean fill) {
		this.fillAxisColor = fill;
	}

	public boolean getFillAxiscolor() {
		return this.fillAxisColor;
	}

	/**
	 * Both forward to the view's identity-transform flag for the X axis.
	 */
	public boolean getTransformIdentityOnX() {return vue.getTransformIdentityOnX();}

	public void setTransformIdentityOnX(boolean b) {vue.setTransformIdentityOnX(b);}

	/**
	 * Returns the live cache arrays, null until the first invalidation after setDimensions.
	 */
	public double[] getMin() {return min;}

	public double[] getMax() {return max;}

	/**
	 * Separate from this panel's own property listeners: only the "unitAxe" events fired by the
	 * combo listener go through propertyUnit.
	 */
	public synchronized void addUnitPropertyChangeListener(String propertyName, PropertyChangeListener l) {propertyUnit.addPropertyChangeListener(propertyName, l);}

	public synchronized void addUnitPropertyChangeListener(PropertyChangeListener l)
	{
		propertyUnit.addPropertyChangeListener(l);
	}

	public synchronized void removeUnitPropertyChangeListener(PropertyChangeListener l)
	{
		propertyUnit.removePropertyChangeListener(l);
	}

	public void fireUnitPropertyChange(String propertyName, int oldValue,
											int newValue)
	{
		// Fired only when old and new differ, as PropertyChangeSupport requires for int values.
		propertyUnit.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Selects the unit of an axis, when the corresponding combo exists.
	 */
	public void setInitialUnitIndex(int indx, int val)
	{
		// Does nothing until plugCombos has built both arrays and a combo for this axis; then the
		// combo and the stored index are set and the panel refreshes.
		if((selectedIndex != null)
			&& (indx < selectedIndex.length)
			&& (unitComboTab != null)
			&& (indx < unitComboTab.length)
			&& (unitComboTab[indx] != null))
		{
			unitComboTab[indx].setSelectedIndex(val);
			selectedIndex[indx] = val;
			validate();
			repaint();
		}
	}

	/**
	 * When set, the vertical unit is displayed as "dB" and the unit popup menu is disabled.
	 */
	public void setAttenuation(boolean attenuation)
	{
		// Takes effect at the next paint of the vertical unit and the next click on a unit symbol.
		this.attenuation = attenuation;
	}

	/**
	 * Returns the unit of the vertical axis, with the converters of the provider if any.
	 */
	public DUnit getDUnit() {
		// Unlike drawAxes, the provider's converters stay on the unit after this call returns.
		DUnit unitG = null;
		DataDimension[] tabD = this.getDimensions();
		unitG = tabD[1].getUnit();

		if (null != this.unitsConvertersProvider) {
			UnitsConverter[] converters = this.unitsConvertersProvider
					.getUnitsConverters(tabD[1].getId());

			if (converters != null) {
				unitG.setUnitsConverters(converters);
			}
		}

		return unitG;
	}

	/**
	 * Retrieves the alias currently selected on the vertical axis.
	 * return The current 'alias', or null.*/
	public UnitAlias getDUnitAlias() {
		UnitAlias aliasForSymbol = null;

		// Null when no combo exists for the vertical axis or it has no selection.
		if ((this.unitComboTab != null) && (this.unitComboTab[1] != null)) {
			aliasForSymbol = (UnitAlias)this.unitComboTab[1].getItemAt(
								this.unitComboTab[1].getSelectedIndex());
		}

		return aliasForSymbol;
	}

	/**
	 * Defines the aliases imposed on the axes (localized names, null entries leave the axis free).
	 */
	public void setFixedAlias(String[] fa)
	{
		// Blocks the unit popup from now on; the aliases themselves are applied the next time
		// updateDisplayUnitGroups runs inside plugCombos.
		fixedAlias = fa;
	}

	/**
	 * Returns true when the unit selected on the given axis is a TOFD unit.
	 */
	public boolean isScaleRecompute(int type)
	{
		boolean isTofdUnit = false;
		UnitAlias aliasForSymbol = null;

		// The localized name is resolved like the unit symbols, provider first and then the alias,
		// and compared exactly with the two names; no combo or no selection gives false.
		if((unitComboTab != null) && (unitComboTab[type] != null))
		{
		aliasForSymbol =
			(UnitAlias) unitComboTab[type].getItemAt(
				unitComboTab[type].getSelectedIndex());
		}

		String localizedName = null;

		if (aliasForSymbol != null)
		{

			if (unitsConvertersProvider != null)
			{
				localizedName =
					unitsConvertersProvider.getLocalizedName(
						unitGroups[type], aliasForSymbol.getUnit());
			}

			if (localizedName == null)
			{
				localizedName = aliasForSymbol.getLocalizedName();
			}

			if (localizedName.equals("mmTOFD") || localizedName.equals("inTOFD"))
			{
				isTofdUnit = true;
			}

		}

		return isTofdUnit;
	}

	
}
