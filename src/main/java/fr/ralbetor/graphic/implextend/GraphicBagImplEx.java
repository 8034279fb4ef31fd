/*
 * Keeps graphic objects in a composite container that builds them through a GraphicConstructor,
 * forwards adds, removes and layer creation to a list of sub-bags, and also records them in the
 * inherited object store. Redraws are batched with a nesting counter: stopRedraw suspends them,
 * and startRedrawAndRedraw pushes the invalidated region to the InvalidateListeners once the
 * counter falls back to zero. Adding a PaletteAdapter stores it by name and, when it has several
 * dimensions, builds a table model, two cursor objects and a GPalette image, all added through
 * this same bag. InfoBus producer calls are delegated to one DefaultDataItem.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.impl.IntervalNDImpl;
import fr.ralbetor.dimension.implextend.IntervalNDImplEx;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicConstructor;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.InvalidateListener;
import fr.ralbetor.graphic.Layer;
import fr.ralbetor.graphic.ObjectFinder;
import fr.ralbetor.graphic.PaletteAdapter;
import fr.ralbetor.graphic.awt2d.implextend.GraphicBagImpl2DEx;
import fr.ralbetor.graphic.awt2d.implextend.LayerImpl2DEx;
import fr.ralbetor.graphic.impl.BasicImageImpl;
import fr.ralbetor.graphic.impl.GPalette;
import fr.ralbetor.graphic.impl.GraphicBagImpl;
import fr.ralbetor.graphic.impl.GraphicObjectImpl;
import fr.ralbetor.graphic.impl.ImplFactory;
import fr.ralbetor.graphic.support.GraphicConstructorFactory;
import fr.ralbetor.infobus.DataItemProducer;
import fr.ralbetor.infobus.producers.DefaultDataItem;
import fr.ralbetor.palette.support.PaletteDataInterface;
import fr.ralbetor.palette.support.PaletteUtilTableModel;
import fr.ralbetor.palette.support.TableModelCurseurPalette;
import fr.ralbetor.palette.support.TableModelPalette;

import java.awt.datatransfer.DataFlavor;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.infobus.InfoBusEventListener;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class GraphicBagImplEx extends GraphicBagImpl {
	public static final String nomLayerGraphique = "Curseurs";
	
	/**
	 * Nesting depth of stopRedraw calls not yet matched by a start call; startRedrawAndRedraw
	 * resets it to zero after an actual redraw.
	 */
	private int numberOfRedraw = 0;
	private final ArrayList invalidateListeners = new ArrayList();
	protected GraphicConstructor graphicConstructor = null;

	/**
	 * Sub-bags that receive every forwarded add, remove and createLayer; this list is separate
	 * from the inherited bag list filled by super.addGraphicBags.
	 */
	private ArrayList sousGraphicBags = null;

	/**
	 * True while redraws may be sent to listeners; stopRedraw clears it, and doRedraw or
	 * startRedraw set it again.
	 */
	protected boolean doRedraw = true;
	/**
	 * Set when an add or remove happens while redraw is suspended, so the next doRedraw
	 * invalidates the whole interval instead of the region it is given.
	 */
	protected boolean forceAllRedraw = false;

	private final DefaultDataItem dataItemSupport = new DefaultDataItem();

	/**
	 * Controls whether add and remove trigger a redraw; on remove it also gates the calculInterval
	 * call.
	 */
	protected boolean redrawOnAdd = true;

	/**
	 * When true, startRedrawAndRedraw still decrements the counter but never redraws.
	 */
	protected boolean inhibRedraw = false;

	/**
	 * GraphicBagImplEx constructor
	 */
	public GraphicBagImplEx() {
		// If the factory fails, the error is only logged and the constructor stays null until
		// setGraphicConstructor is called, so doAdd cannot build objects before then.
		try {
			graphicConstructor = GraphicConstructorFactory.getInstance().createGraphicConstructorDefaut(GraphicConstructorFactory.GENERIC);
		} catch (AppliException ae) {
			Trace.logExc(ae.getMessage());
		}
		sousGraphicBags = new ArrayList();
	}

	public void setRedrawOnAdd(boolean b) {
		redrawOnAdd = b;
	}

	public void addInvalidateListener(InvalidateListener l) {
		invalidateListeners.add(l);
	}

	public void removeInvalidateListener(InvalidateListener l) {
		invalidateListeners.remove(l);
	}

	public IntervalND getInterval() {
		return getIntervalND();
	}

	public void addGraphicBags(GraphicBag gb) throws PropertyVetoException {
		// A null bag is ignored; this overload registers only as a sub-bag, not in the inherited
		// list.
		if (gb != null)
			sousGraphicBags.add(gb);
	}

	public void addGraphicBags(GraphicBagImpl g) throws PropertyVetoException {
		// Registers the bag both in the inherited list and, through the other overload, as a
		// sub-bag that receives forwarded calls.
		super.addGraphicBags(g);
		addGraphicBags((GraphicBag) g);
	}

	public GraphicBag getGraphicBag(String type) {
		// Searches the sub-bags first and this bag last; the match is exact through compareTo, so
		// type must not be null, and the first sub-bag with that type wins.
		int size = sousGraphicBags.size();
		GraphicBag gb;
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				gb = (GraphicBag) sousGraphicBags.get(i);
				if (gb.getType().compareTo(type) == 0)
					return gb;
			}
		}
		if (type.compareTo(this.getType()) == 0)
			return this;
		return null;
	}

	public Iterator getObjects() {
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	public Iterator getGraphicObjects(String layer) {
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	public GraphicObject getGraphicObject(String name) {
		// Matches by suffix, so a lookup for "Min" returns the first object, in array order, whose
		// name ends with "Min"; a null name always gives null.
		GraphicObjectImpl[] tabObjet = getGraphicObjects();
		if (tabObjet == null)
			return null;
		String objName;
		for (int i = 0; i < tabObjet.length; i++) {
			objName = tabObjet[i].getName();
			if (objName != null && name != null && objName.endsWith(name)) {
				return (GraphicObject) tabObjet[i];
			}
		}
		return null;
	}

	public void add(GraphicObject o) {
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	public void add(GraphicObject o, String layerName) throws PropertyVetoException {
		// Each sub-bag receives the object before it is stored here, so the sub-bags hold it even
		// if a later step fails.
		try {
			GraphicBag gb;
			for (int i = 0; i < sousGraphicBags.size(); i++) {
				gb = (GraphicBag) sousGraphicBags.get(i);
				gb.add(o, layerName);
			}
			addGraphicObjects((GraphicObjectImpl) o);
			// Sets the interval only if none exists yet.
			updateInterval(o);

			// Passing through null means the setter receives a value different from the current
			// one before the same instance is restored.
			IntervalNDImpl iin = (IntervalNDImpl) this.getInterval();
			setIntervalND(null);
			setIntervalND(iin);

			o.setLayerName(layerName);

			((GraphicObjectImplEx) o).setGraphicBag(this);

			// With redraw enabled, the stop and start pair leaves the counter unchanged, so from
			// zero it redraws the whole interval at once; with redraw suspended, the full redraw
			// is deferred through forceAllRedraw.
			if (redrawOnAdd) {
				if (doRedraw) {
					stopRedraw();
					startRedrawAndRedraw();
				} else {
					forceAllRedraw = true;
				}
			}
		} catch (AppliException ae) {
			PropertyVetoException pve = new PropertyVetoException("erreur dans appel méthode add sur l'objet " + this.toString(), null);
			pve.initCause(ae);
			throw pve;
		}
		catch (PropertyVetoException pe) {
			// A veto raised inside the body is processed here and not passed to the caller; only
			// AppliException reaches the caller, wrapped in a PropertyVetoException.
			new AppliException(pe).process();
		}
	}

	public void graphicObjectChanged(GraphicObject go) {
		// The old value is passed as null and the new one is the current interval.
		doFirePropertyChange("intervalND", null, getInterval());
	}

	public GraphicObject add(String objectName, Object o, String layerName) throws PropertyVetoException {
		return doAdd(objectName,o,layerName);
	}

	protected GraphicObject doAdd(String objectName, Object o, String layerName) throws PropertyVetoException {
		try {
			// The constructor decides from the source object o which kind of graphic object to
			// build, and may return null.
			GraphicObject go = getGraphicConstructor().createGraphicObject(objectName, o);

			if (go instanceof GraphicObjectImplEx) {
				((GraphicObjectImplEx) go).setGraphicBag(this);
			}

			// A palette is not placed in any layer: it is registered by name, which may add cursor
			// and image objects, and returned at once, with no interval update or redraw.
			if (go instanceof PaletteAdapter) {
				addPalette((PaletteAdapter) go, ((PaletteAdapter) go).getName());
				return go;
			}

			GraphicBag gb;
			if (go != null) {
				// A null layer name lets the constructor choose the layer for this object.
				if (layerName == null) {
					layerName = getGraphicConstructor().getLayerName(go);
				}
				go.setLayerName(layerName);
				for (int i = 0; i < sousGraphicBags.size(); i++) {
					gb = (GraphicBag) sousGraphicBags.get(i);
					gb.add(go, layerName);
				}
				addGraphicObjects((GraphicObjectImpl) go);
				if (go instanceof PaletteAdapter) {
					addPalette((PaletteAdapter) go, go.getName());
				}
			} else
				{
				// the constructor could not build the object: let the sub-bags try
				for (int i = 0; i < sousGraphicBags.size(); i++) {
					gb = (GraphicBag) sousGraphicBags.get(i);
					GraphicObject goTmp = gb.add(objectName, o, layerName);
					if (goTmp != null)
						go = goTmp;
				}
			}

			if (go != null)
				{
				updateInterval(go);
				if (redrawOnAdd) {
					if (doRedraw) {
						stopRedraw();
						// Only the new object's bounding box is redrawn, unless a full redraw is
						// pending through forceAllRedraw.
						startRedrawAndRedraw(go.getBoundingBox());
					} else {
						forceAllRedraw = true;
					}
				}
			}
			return go;
		} catch (AppliException ae) {
			PropertyVetoException pve = new PropertyVetoException("erreur dans appel méthode add", null);
			pve.initCause(ae);
			throw pve;
		}
	}

	public void remove(GraphicObject o) {
		doRemove(o);
	}

	protected void doRemove(GraphicObject o) {
		try {
			if (o != null) {
				GraphicBag gb;
				// Sub-bags are visited from last to first, the reverse of the add order.
				for (int i = sousGraphicBags.size() - 1; i >= 0; i--) {
					gb = (GraphicBag) sousGraphicBags.get(i);
					gb.remove(o);
				}
				// Removing a palette first removes its cursors and image through
				// removePaletteData, which calls remove again for each of them.
				if (o instanceof PaletteAdapter) {
					removePalette(((PaletteAdapter) o).getName());
				}
				// The source is cleared before the local store is searched, so the object is
				// detached even when it is not found here.
				o.setSource(null);
				GraphicObjectImpl[] tabObj = getGraphicObjects();
                int indx=-1;
                // Matching is by identity, and if the object appears twice the last index found is
                // the one removed.
                for(int i=0;tabObj!=null && i<tabObj.length;i++) 
                    if(tabObj[i]==o) indx=i;
				if (indx!=-1) //il l'a surement déjà viré....
					removeGraphicObjects(indx);
				
				
				
				if (redrawOnAdd) {
					// Empty here; subclasses can recompute the interval after a removal.
					calculInterval();

					if (doRedraw) {
						stopRedraw();
						startRedrawAndRedraw();
					} else {
						forceAllRedraw = true;
					}
				}
			}
		} catch (AppliException ae) {
			// Checked failures are rethrown unchecked, so remove(GraphicObject) declares no
			// exception.
			throw new AppliRuntimeException(ae);
		} catch (PropertyVetoException pve) {
			throw new AppliRuntimeException(pve);
		}
	}

	public void remove(String objectName) {
		GraphicObject[] objets = getGraphicObjects();
		// Only the first object whose name equals objectName exactly is removed.
		for (int i = 0; i < objets.length; i++) {
			if (objets[i].getName().compareTo(objectName) == 0) {
				remove(objets[i]);
				break;
			}
		}
	}

	public void remove(GraphicObject o, String layerName) {
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	public void createLayer(String layerName, int numLayer) throws PropertyVetoException {
		// Layers are created only in the sub-bags; this bag keeps no layers of its own.
		for (Iterator i = sousGraphicBags.iterator(); i.hasNext();)
			((GraphicBag) i.next()).createLayer(layerName, numLayer);
	}

	public void removeLayer(String layerName) {
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	public Layer getLayer(String layerName) {
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	public Layer[] getLayers() {
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	public void setVisible(String layerName, boolean visible) {
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	public void invalideRegion(IntervalND i) {
		// While redraw is suspended the request is dropped, not queued.
		if (doRedraw) {
			doRedraw(i);
		}
	}

	public void invalideObject(GraphicObject o) {
		if (!doRedraw)
			return;
		int nbL = invalidateListeners.size();
		// Objects with no source, or a bag with no listeners, produce no invalidation; an object
		// with no layer name is skipped as well.
		if (o.getSource() == null || nbL == 0) {
			return;
		}
		IntervalND inter = o.getBoundingBox();
		String layer = o.getLayerName();
        if(layer==null) return;
		for (int i = 0; i < nbL; i++) {
			((InvalidateListener) invalidateListeners.get(i)).invalidate(inter, layer);
		}
	}

	public void doRedraw(IntervalND inter) {
		int nbL = invalidateListeners.size();
		// Calling doRedraw directly also re-enables redraws, without touching the nesting counter.
		doRedraw = true;
		for (int i = 0; i < nbL; i++) {
			// The layer argument is null, so listeners invalidate every layer in the region.
			if (forceAllRedraw)
				((InvalidateListener) invalidateListeners.get(i)).invalidate(getInterval(), null);
			else
				((InvalidateListener) invalidateListeners.get(i)).invalidate(inter, null);
		}
		forceAllRedraw = false;
	}

	public boolean isAllViewPanelShowing() {
		// Listeners that are not Swing components are ignored, so with no component listeners the
		// result is true.
		int nbL = invalidateListeners.size();
		Object o = null;
		for (int i = 0; i < nbL; i++) {
			o = invalidateListeners.get(i);
			if ((o instanceof JComponent) && ((JComponent) o).isShowing() == false)
				return false;
		}
		return true;
	}

	public void stopRedraw() {
		numberOfRedraw++;
		doRedraw = false;
	}

	public void startRedraw() {
		// Redraw is re-enabled only when the counter reaches zero or below: after two stopRedraw
		// calls, the first startRedraw leaves it at 1 and changes nothing.
		numberOfRedraw--;
		if (numberOfRedraw > 0)
			return;
		doRedraw = true;
	}

	public void startRedrawAndRedraw() {
		numberOfRedraw--;
		if (numberOfRedraw > 0 || inhibRedraw)
			return;
		// On the Swing event thread the redraw runs at once; elsewhere it is posted with
		// invokeLater and the counter is reset only when that task runs.
		if (SwingUtilities.isEventDispatchThread()) {
			doRedraw(getInterval());
			numberOfRedraw = 0;
		} else {
			try {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						GraphicBagImplEx.this.doRedraw(getInterval());
						GraphicBagImplEx.this.numberOfRedraw = 0;
					}
				});
			} catch (Exception exc) {
				new AppliException(exc).log();
			}
		}
	}

	public void startRedrawAndRedraw(IntervalND inter) {
		// Like the whole-interval version, but always runs on the calling thread and invalidates
		// only inter.
		numberOfRedraw--;
		if (numberOfRedraw > 0 || inhibRedraw)
			return;
		doRedraw(inter);
		numberOfRedraw = 0;
	}

	public void setGraphicConstructor(GraphicConstructor gb) throws PropertyVetoException {
		graphicConstructor = gb;
	}

	public GraphicConstructor getGraphicConstructor() {
		return graphicConstructor;
	}

	public void setProperty(String key, Object value) {
		throw new RuntimeException("Méthode non implémentée actuellement");
	}

	private void updateInterval(GraphicObject o) throws AppliException {
		try {
			// Only the first object with a bounding box sets the interval; later objects do not
			// enlarge it.
			if (getIntervalND() != null)
				return;//l'interval est complet !
			IntervalND i = o.getBoundingBox();
			if (i == null)
				return;
			// Boxes of any other type leave the interval null, so a later object can still set it;
			// the box is copied, not shared.
			if (i instanceof IntervalNDImplEx) {
				IntervalNDImplEx it = new IntervalNDImplEx();
				it.setEqualTo(i);
				setIntervalND(it);
			}
		} catch (PropertyVetoException pve) {
			throw new AppliException(pve);
		}
	}

	protected void calculInterval() throws AppliException {
	}

	public Layer[] getSortedLayers(Collection names) {
		// Order follows each named layer's number from getLayer; names with no layer come before
		// named ones and are ordered alphabetically among themselves.
		SortedSet layers = new TreeSet(new LayerNameComparator());
		layers.addAll(names);
		Iterator i = layers.iterator();
		Layer[] result = new Layer[layers.size()];
		int numL = 0;
		while (i.hasNext()) {
			result[numL++] = getLayer((String) i.next());
		}
		return result;
	}

	public Layer[] getSortedLayers(Layer[] layers) {
		SortedSet lay = new TreeSet(new LayerComparator());
		for (int i = 0; i < layers.length; i++)
			lay.add(layers[i]);
		Iterator i = lay.iterator();
		Layer[] result = new Layer[lay.size()];
		int numL = 0;
		while (i.hasNext()) {
			result[numL++] = (Layer) i.next();
		}
		return result;
	}

	private class LayerNameComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			Layer l1 = getLayer((String) o1);
			Layer l2 = getLayer((String) o2);
			if (l1 != null && l2 != null) {
				int num1 = l1.getNum();
				int num2 = l2.getNum();
				// Returning 1 for equal numbers means the TreeSet never treats two entries as
				// equal, so layers sharing a number are all kept.
				if (num1 == num2)
					return 1;
				return num1 - num2;
			} else if (l1 != null)
				return 1;
			else if (l2 != null)
				return -1;
			return ((String) o1).compareTo((String) o2);
		}

		public boolean equals(Object obj) {
			if (obj instanceof LayerComparator)
				return true;
			return false;
		}
	}

	private static class LayerComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			Layer l1 = (Layer) o1;
			Layer l2 = (Layer) o2;
			int num1 = l1.getNum();
			int num2 = l2.getNum();
			// As in LayerNameComparator, equal numbers give 1 so that no layer is dropped from the
			// set.
			if (num1 == num2)
				return 1;
			return num1 - num2;
		}

		public boolean equals(Object obj) {
			if (obj instanceof LayerComparator)
				return true;
			return false;
		}
	}

	/**
	 * Palettes by name; a second palette added under the same name replaces the first entry.
	 */
	private final HashMap paletteMap = new HashMap();

	public PaletteAdapter getPalette(String name) {
		if (paletteMap.containsKey(name)) {
			return (PaletteAdapter) paletteMap.get(name);
		}
		return null;
	}

	public HashMap getAllPalettes() {
		// Returns the live map, so changes by the caller affect this bag.
		return paletteMap;
	}
	
	public void addPalette(PaletteAdapter p, String name) throws PropertyVetoException {
		paletteMap.put(name, p);
		// Data is built after the palette is registered, so the cursor and image objects it adds
		// can look the palette up.
		createPaletteDatas(p);
	}

	public void removePalette(String name) throws AppliException {
		try {
			if (name == null)
				return;
			removePaletteData(name);
			((GraphicObject) paletteMap.remove(name)).setSource(null);
		} catch (Exception exc) {
			throw new AppliException(exc);
		}
	}

	private void createPaletteDatas(PaletteAdapter pal) throws PropertyVetoException {
		GraphicObject go;
		// Palettes of one dimension get no table model, cursors or image.
		if (pal.getDimensionsLength() > 1) {
			PaletteUtilTableModel paletteUtilTableModel = new PaletteUtilTableModel();
			TableModelPalette tableModelPalette = paletteUtilTableModel.createTableModelPalette();
			tableModelPalette.setPalette(((PaletteAdapterImplEx) pal).getPaletteSource());
			// The table model gets the palette's dimension ids plus one extra last column: a
			// palette named P on dimensions X and Y gives {X, Y, "Dim_P"}.
			String[] dims = new String[pal.getDimensionsLength() + 1];
			DataDimension[] dimsPal = pal.getDimensions();
			for (int i = 0; i < dimsPal.length; i++) {
				dims[i] = dimsPal[i].getId();
			}
			dims[dims.length - 1] = "Dim_" + pal.getName();
			tableModelPalette.setDimensions(dims);
			TableModelCurseurPalette curseur;
			curseur = new TableModelCurseurPalette();
			// Both cursors act on the first dimension only and share the table model, one marking
			// the minimum and the other the maximum.
			curseur.setDimensions(new String[] { dimsPal[0].getId()});
			curseur.setIsMin(true);
			curseur.setPalette(((PaletteAdapterImplEx) pal).getPaletteSource());
			curseur.setTableModelPalette(tableModelPalette);
			String curseurLayerName =getGraphicConstructor().getPaletteCursorsLayerName(pal);
			// Cursor names are derived from the palette name; removePaletteData rebuilds the same
			// names to find them again.
			add(pal.getName() + "_curseurMin", curseur, curseurLayerName);
			curseur = new TableModelCurseurPalette();
			curseur.setDimensions(new String[] { dimsPal[0].getId()});
			curseur.setIsMin(false);
			curseur.setPalette(((PaletteAdapterImplEx) pal).getPaletteSource());
			curseur.setTableModelPalette(tableModelPalette);
			add(pal.getName() + "_curseurMax", curseur,curseurLayerName);
			GPalette palette = ImplFactory.createGPalette();
			palette.setTableModelPalette(tableModelPalette);
			palette.setName(pal.getName());
			addGPalettes(palette);
			// A null layer lets the constructor choose where the palette image goes; when it is a
			// BasicImageImpl, its properties are linked back to the palette by name.
			go = add(palette.getName(), palette.getTableModelPalette(), null);
			if (go instanceof BasicImageImpl)
				((BasicImageImpl) go).getImageProperties().setNomPalette(palette.getName());
		}
	}

	private void removePaletteData(String name) throws PropertyVetoException, AppliError {
		int i = 0;
		GPalette[] pal = getGPalettes();
		// Palettes of one dimension have no GPalette (see createPaletteDatas): nothing to remove.
		while (pal != null && i < pal.length && pal[i].getName().compareTo(name) != 0)
			i++;
		if (pal == null || i == pal.length)
			return;
			// Each cursor's source is unlinked from the palette and table model before the object
			// is removed.
			try {
			String nameRemove = pal[i].getName() + "_curseurMin";
			GraphicObject o = getGraphicObjectExact(nameRemove);
			if (o != null && o.getSource() != null) {
				((TableModelCurseurPalette) o.getSource()).setPalette((PaletteDataInterface) null);
				((TableModelCurseurPalette) o.getSource()).setTableModelPalette(null);
				o.setSource(null);
			}
			remove(nameRemove);
			nameRemove = pal[i].getName() + "_curseurMax";
			o = getGraphicObjectExact(nameRemove);
			if (o != null && o.getSource() != null) {
				((TableModelCurseurPalette) o.getSource()).setPalette((PaletteDataInterface) null);
				((TableModelCurseurPalette) o.getSource()).setTableModelPalette(null);
				o.setSource(null);
			}
			remove(nameRemove);
			pal[i].setTableModelPalette(null);
			remove(pal[i].getName());
			// The GPalette is removed by the index found by the name search above.
			removeGPalettes(i);
		} catch (Exception ex) {
			// Failures here are processed and not rethrown, so removePalette still goes on to drop
			// the map entry.
			new AppliException(ex).process();
		}
	}

	private GraphicObject getGraphicObjectExact(String name) {
		// Unlike getGraphicObject(String), this matches the whole name exactly.
		GraphicObjectImpl[] tabObjet = getGraphicObjects();
		for (int i = 0; tabObjet != null && i < tabObjet.length; i++)
			if (name.equals(tabObjet[i].getName()))
				return (GraphicObject) tabObjet[i];
		return null;
	}

	// ::release IMPLEMENTATION OF InfoBusDataProducer
	public void release() {
		dataItemSupport.release();
	}

	public void revokePending() {
		dataItemSupport.revokePending();
	}

	public void revoked() {
		dataItemSupport.revoked();
	}

	/**
	 * @param df the flavor the consumers are looking for
	 */
	public void setDataItemRequestedFlavor(DataFlavor df) {
		dataItemSupport.setDataItemRequestedFlavor(df);
	}

	public void setDataItemProducer(DataItemProducer p) {
		dataItemSupport.setDataItemProducer(p);
	}

	public void addConsumer() {
		dataItemSupport.addConsumer();
	}

	public Object getProperty(String key) {
		return dataItemSupport.getProperty(key);
	}

	public InfoBusEventListener getSource() {
		return dataItemSupport.getSource();
	}

	public Object getGraphicObject(String layerName, Class goClass) {
		GraphicBagImpl graphicBagImpl = null;
		GraphicBagImpl2DEx graphicBagImpl2DEx = null;
		// Searches the inherited bag list, not the sub-bags, and only its 2D bags; every layer of
		// such a bag is assumed to be a LayerImpl2DEx.
		for (int i = 0; i < getGraphicBagsLength(); i++) {
			graphicBagImpl = getGraphicBags(i);
				if (graphicBagImpl instanceof GraphicBagImpl2DEx) {
					graphicBagImpl2DEx = (GraphicBagImpl2DEx)graphicBagImpl;
					LayerImpl2DEx layerImpl2D = null;
					for (int j = 0; j < graphicBagImpl2DEx.getLayer2DsLength(); j++) {
						layerImpl2D = (LayerImpl2DEx)graphicBagImpl2DEx.getLayer2Ds(j);
						if (layerImpl2D.getName().equals(layerName)) {
							ObjectFinder of = layerImpl2D.getObjectFinder();
							if (of instanceof fr.ralbetor.graphic.implextend.ObjectFinderImplEx) {
								ObjectFinderImplEx objectFinderImplEx = (ObjectFinderImplEx)of;
								return objectFinderImplEx.getGraphicObject(goClass);
							}
							else {
								// no usable finder on this layer: try the next graphic bag
								break;
							}
						}
					}
				}
		}
		return null;
	}
	
	/**
	 * While set, startRedrawAndRedraw still counts down but performs no redraw.
	 */
	public void setInhibRedraw(boolean inhib) {
		inhibRedraw = inhib;
	}
}
