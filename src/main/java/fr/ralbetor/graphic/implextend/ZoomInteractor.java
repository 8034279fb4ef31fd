/*
 * Turns mouse, wheel and keyboard input on a PanelView into zoom and pan changes to the display
 * interval of the panel's first GraphicBagView. Dragging a rectangle, or clicking in zoom mode,
 * maps screen pixels through the view's inverse transformer into data coordinates, writes the new
 * bounds and restarts the redraw. Panning by drag, wheel or arrow keys goes through doZoom with a
 * factor of 1. A double click restores the last computed interval. Each zoom or unzoom is sent as
 * a "zoom" or "unzoom" property change to registered listeners, and applyZoom applies such events
 * the other way.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.dimension.impl.PointNDImpl;
import fr.ralbetor.dimension.implextend.IntervalNDImplEx;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.Interactor;
import fr.ralbetor.graphic.PanelView;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.support.StrokeFactory;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * activate must run before any other method, because every handler reads the panel it stores. The
 * screen corner fields are shared by rubber-band zooming and drag panning, and mousePressed seeds
 * both.
 */
public class ZoomInteractor implements Interactor, MouseListener, MouseMotionListener, KeyListener, MouseWheelListener
{

    /**
     * Shared by every instance: when true, a double click unzooms even if this interactor has not
     * zoomed.
     */
    public static boolean unzoomAllViewers = false;

    /**
     * Screen pixel corners: the Deb pair is the press point (moved along during drag panning), and
     * the Fin pair is the current drag point.
     */
    private transient int xDeb;
    private transient int yDeb;
    private transient int xFin;
    private transient int yFin;
    /**
     * Tells paint whether to draw the rubber-band rectangle; set while dragging and cleared on
     * release.
     */
    private transient boolean draw = false;
    /**
     * Set by mouseDragged once a rubber band starts; mouseReleased ignores the release without it.
     */
    private transient boolean zoomInProgress = false;
    private transient Cursor cursorRef = null;
    private transient PanelView ref = null;
    /**
     * Listeners receive both "zoom" and "unzoom" events, despite the field name.
     */
    private final Vector unZoomListener = new Vector();

    /**
     * Extended modifier bits that must all be held, together with button 1, to start a rubber
     * band; 0 adds no requirement.
     */
    private int buttonMask = 0;

    /**
     * Index 0 is the x axis and index 1 the y axis; null lets both axes be zoomed, and a false
     * entry keeps that axis fixed on zoom and unzoom.
     */
    private boolean dimsZooms[];

    /**
     * True after a zoom made here or applied through applyZoom, and cleared by unzoom; it allows
     * the double-click unzoom.
     */
    private transient boolean zoomDone = false;

    public void setDimsZooms(boolean[] dimsZooms)
    {
        // Only null or exactly two flags are accepted, matching the two screen axes used
        // everywhere else.
        if (dimsZooms != null && dimsZooms.length != 2)
        {
            throw new UnsupportedOperationException("ZoomInteractor support 2 (and only 2) dimensions, dimsZooms has "+dimsZooms.length);
        }
        this.dimsZooms = dimsZooms;
    }

    public boolean[] getDimsZooms()
    {
        return dimsZooms;
    }

    public void activate(PanelView p)
    {
        // When the panel's first child is a Canvas, that child gets the events, so the listeners
        // go there; otherwise they go on the panel. Focusable is set so the key listener can
        // receive keys.
        ref = p;
        if (ref.getComponentCount() > 0 && ref.getComponent(0) instanceof Canvas)
        {
            ref.getComponent(0).addMouseListener(this);
            ref.getComponent(0).addMouseMotionListener(this);
            ref.getComponent(0).setFocusable(true);
            ref.getComponent(0).addKeyListener(this);
            ref.getComponent(0).addMouseWheelListener(this);
        }
        else
        {
            ref.addMouseListener(this);
            ref.addMouseMotionListener(this);
            ref.setFocusable(true);
            ref.addKeyListener(this);
            ref.addMouseWheelListener(this);
        }
    }

    public void setButtonMask(final int mask)
    {
        buttonMask = mask;
    }

    public int getButtonMask()
    {
        return buttonMask;
    }

    public void unActivate()
    {
        // Uses the same Canvas test as activate so the listeners come off the component they were
        // added to; this assumes the first child has not changed since then.
        if (ref.getComponentCount() > 0 && ref.getComponent(0) instanceof Canvas)
        {
            ref.getComponent(0).removeMouseListener(this);
            ref.getComponent(0).removeMouseMotionListener(this);
            ref.getComponent(0).removeKeyListener(this);
            ref.getComponent(0).removeMouseWheelListener(this);
        }
        else
        {
            ref.removeMouseListener(this);
            ref.removeMouseMotionListener(this);
            ref.removeKeyListener(this);
            ref.removeMouseWheelListener(this);
        }
    }

    public void addUnZoomListener(PropertyChangeListener l)
    {
        unZoomListener.add(l);
    }

    public void removeUnZoomListener(PropertyChangeListener l)
    {
        unZoomListener.remove(l);
    }

    protected void doFirePropertyChange(String name, Object oldV, Object newV)
    {
        // A new event is built for each listener and delivered directly in index order, so a null
        // old value causes no filtering and every listener is called.
        if (unZoomListener.size() > 0)
        {
            for (int i = 0; i < unZoomListener.size(); i++)
            {
                PropertyChangeEvent pe = new PropertyChangeEvent(this, name, oldV, newV);
                ((PropertyChangeListener) unZoomListener.get(i)).propertyChange(pe);
            }

        }

    }

    public void mouseClicked(MouseEvent e)
    {
        // Focus is requested so the key listener receives the keys that switch modes and pan.
        ref.requestFocus();
        // In zoom mode the release handler has already zoomed, so the click does nothing more.
        if (ref.getInteractorMode() == PanelView.INTERACTOR_MODE_ZOOM)
        {
            return;
        }
        // A double click unzooms only after a zoom here, or when the shared unzoomAllViewers flag
        // is set. A veto is rethrown unchecked because listener methods cannot declare it.
        if ((e.getClickCount() == 2) && (unzoomAllViewers || zoomDone) )
        {
        	try
            {
				unzoom();
			}
            catch (PropertyVetoException pve)
            {
                throw new AppliRuntimeException(pve);
			}
        }
        simulClick = false;
    }

    public void mouseWheelMoved(MouseWheelEvent e)
    {
        // The wheel pans only in move mode. Each notch moves the centre by a tenth of the panel
        // height, or of the width when Ctrl is held. Example: height 500 and rotation 2 give
        // deltaY 100, so the centre goes from y 250 to 350.
        if (ref.getInteractorMode() == PanelView.INTERACTOR_MODE_MOVE)
        {
            int deltaY = ref.getHeight()/10;
            deltaY *= e.getWheelRotation();
            int deltaX = 0;
            if (e.isControlDown())
            {
                deltaY = 0;
                deltaX = ref.getWidth()/10;
                deltaX *= e.getWheelRotation();
            }
            // The centre is summed in int arithmetic before it is widened, so odd sizes lose half
            // a pixel.
            double xCentre = ref.getWidth()/2+deltaX;
            double yCentre = ref.getHeight()/2+deltaY;
            doZoom(xCentre, yCentre, 1);
        }
    }

    /**
     * The new window is centred on the screen point (x, y) with the current span multiplied by
     * zoomFactor; 1 pans, below 1 zooms in and above 1 zooms out. The window is kept inside the
     * last computed interval, or inside the current one when none has been computed yet.
     */
    private void doZoom(double x, double y, double zoomFactor)
    {
        Iterator it = ref.getViews();
        GraphicBagView gbv = (GraphicBagView) it.next();
        IntervalND interRef = gbv.getInterval();
        IntervalNDImplEx intervalGlobal = (IntervalNDImplEx)gbv.getLastIntervalIntervalCalcule();
        if (intervalGlobal == null)
        {
            intervalGlobal = (IntervalNDImplEx)interRef;
        }

        // The centre is built in screen pixels, converted in place by the inverse transformer, and
        // then read back as data coordinates.
        PointNDImpl center = ImplFactory.createPointNDImpl();
        PointND[] tabPt = new PointND[]
        { center };
        try
        {
            DataDimension[] dimsRef = ref.getDimensions();
            DataDimensionImpl[] dims = new DataDimensionImpl[dimsRef.length];
            for (int i = 0; i < dims.length; i++)
            {
                dims[i] = (DataDimensionImpl) dimsRef[i];
            }
            center.setDataDimensions(dims);
            center.setValuesAt(x, 0);
            center.setValuesAt(y, 1);

            TransformerND t = gbv.getTransformer();
            t = t.getInverse();
            t.transform(tabPt, false);

            double width = (interRef.getMaxs(0) - interRef.getMins(0)) * zoomFactor;
            double height = (interRef.getMaxs(1) - interRef.getMins(1)) * zoomFactor;
            double min[] = interRef.getMins();
            double max[] = interRef.getMaxs();
            // In isometric views the smaller pixels-per-unit scale is used for both axes. Example:
            // a panel 800 by 400 with spans of 100 and 100 gives scales 8 and 4, both become 4,
            // and the spans become 200 and 100.
            if (gbv.getIsometrique())
            {
                double scaleX = ref.getWidth() / width;
                double scaleY = ref.getHeight() / height;
                if (scaleX > scaleY)
                {
                    scaleX = scaleY;
                } else
                {
                    scaleY = scaleX;
                }
                width = ref.getWidth() / scaleX;
                height = ref.getHeight() / scaleY;
            }
            // The window is clamped to the global range: it is shifted back inside when it runs
            // past the maximum, and clamped again at the minimum. Example: global [0,100], centre
            // 90 and width 40 give 70..110, which becomes 60..100. A window wider than the range
            // ends up as the exact range.
            double xDeb = center.getValue(0) - width / 2;
            if (xDeb < intervalGlobal.getMins(0))
            {
                xDeb = intervalGlobal.getMins(0);
            }
            double xFin = xDeb + width;
            if (xFin > intervalGlobal.getMaxs(0))
            {
                xFin = intervalGlobal.getMaxs(0);
                xDeb = xFin - width;
                if (xDeb < intervalGlobal.getMins(0))
                {
                    xDeb = intervalGlobal.getMins(0);
                }
            }

            double yDeb = center.getValue(1) - height / 2;
            if (yDeb < intervalGlobal.getMins(1))
            {
                yDeb = intervalGlobal.getMins(1);
            }
            double yFin = yDeb + height;
            if (yFin > intervalGlobal.getMaxs(1))
            {
                yFin = intervalGlobal.getMaxs(1);
                yDeb = yFin - height;
                if (yDeb < intervalGlobal.getMins(1))
                {
                    yDeb = intervalGlobal.getMins(1);
                }
            }

            // Bounds are written, redrawn and announced only when they change, so panning against
            // an edge fires no event. The values go into the arrays returned by getMins and
            // getMaxs.
            if (min[0] != xDeb || min[1] != yDeb || max[0] != xFin || max[1] != yFin)
            {
                min[0] = xDeb;
                min[1] = yDeb;

                max[0] = xFin;
                max[1] = yFin;
                gbv.getGraphicBag().stopRedraw();
                gbv.getGraphicBag().startRedrawAndRedraw();
                zoomDone = true;
                doFirePropertyChange("zoom", null, interRef);
            }
        }
        catch (PropertyVetoException pve)
        {
            new AppliException(pve).process();
        }
    }

    /**
     * Restores the last computed interval for the first view and fires "unzoom". It returns
     * quietly when there is no view or no computed interval yet. zoomDone is cleared in every
     * case, early returns included.
     */
    public void unzoom() throws PropertyVetoException
    {
		try
		{
			Iterator it = ref.getViews();
	        GraphicBagView gbv = (GraphicBagView) it.next();
			if (gbv == null)
			{
				return;
			}
	        IntervalNDImplEx interval = (IntervalNDImplEx)gbv.getLastIntervalIntervalCalcule();
	        if (interval == null)
	        {
	            return;
	        }
	        // Axes flagged false in dimsZooms keep their current bounds, put in ascending order,
	        // so only the zoomable axes go back to the full range.
	        if (dimsZooms != null)
	        {
	            double intervalMin[] = interval.getMins();
	            double intervalMax[] = interval.getMaxs();

	            IntervalND currentInterval = gbv.getInterval();
	            double currentMin[] = currentInterval.getMins();
	            double currentMax[] = currentInterval.getMaxs();

	            for (int i = 0; i < 2; i++)
	            {
	                if (!dimsZooms[i])
	                {
	                    intervalMin[i] = currentMin[i];
	                    intervalMax[i] = currentMax[i];

	                    double theMin = 0.;
	                    if (intervalMin[i]>intervalMax[i])
	                    {
	                        theMin    = intervalMax[i];
	                        intervalMax[i] = intervalMin[i];
	                        intervalMin[i] = theMin;
	                    }
	                }
	            }
	            interval.setMins(intervalMin);
	            interval.setMaxs(intervalMax);
	        }
	        gbv.setInterval(interval);
	        doFirePropertyChange("unzoom", null, interval);
		}
		finally
		{
			zoomDone = false;
		}

    }

    /**
     * Cleared on every click.
     */
    boolean simulClick = false;

    public void mousePressed(MouseEvent e)
    {
        // Both corners start at the press point, which also serves as the origin for drag panning.
        xDeb = xFin = e.getX();
        yDeb = yFin = e.getY();
    }

    public void mouseReleased(MouseEvent e)
    {
        // Only the left button releases a zoom.
        if (e.getButton() != MouseEvent.BUTTON1)
        {
            return;
        }
        // In zoom mode a release zooms around the pointer: 3/4 shrinks the span, and Ctrl uses
        // about 4/3 to enlarge it. Example: a span of 200 becomes 150, or about 266.7 with Ctrl.
        if (ref.getInteractorMode() == PanelView.INTERACTOR_MODE_ZOOM)
        {
            double scaleFactor = 3./4;
            if (e.isControlDown())
            {
                scaleFactor = 1.333333333333;
            }
            doZoom(e.getX(), e.getY(), scaleFactor);
            return;

        }

        if (!zoomInProgress)
        {
            return;
        }

        // The rectangle stops being drawn on release whatever the outcome.
        draw = false;

        Iterator it = ref.getViews();
        GraphicBagView gbv = (GraphicBagView) it.next();

        IntervalND interRef = gbv.getInterval();
        // The corners are normalised so that Deb holds the smaller pixel and Fin the larger on
        // each axis, whatever direction the drag went.
        if (xDeb > xFin)
        {
            int tmp = xDeb;
            xDeb = xFin;
            xFin = tmp;
        }
        if (yDeb > yFin)
        {
            int tmp = yDeb;
            yDeb = yFin;
            yFin = tmp;
        }
        // A rectangle of 5 pixels or less on either side is treated as a click: nothing changes
        // and no event is fired.
        if ((xFin - xDeb > 5) && (yFin - yDeb > 5))
        {

            PointNDImpl deb = ImplFactory.createPointNDImpl();
            PointNDImpl fin = ImplFactory.createPointNDImpl();
            PointND[] tabPt = new PointND[]
            { deb, fin };
            try
            {
                // Every panel dimension is cast to DataDimensionImpl for the point, and the screen
                // values go into indexes 0 and 1.
                DataDimension[] dimsRef = ref.getDimensions();
                DataDimensionImpl[] dims = new DataDimensionImpl[dimsRef.length];
                for (int i = 0; i < dims.length; i++)
                {
                    dims[i] = (DataDimensionImpl) dimsRef[i];
                }
                deb.setDataDimensions(dims);
                fin.setDataDimensions(dims);
                // screen y grows downwards: the lower screen edge is the start point
                deb.setValuesAt(xDeb, 0);
                deb.setValuesAt(yFin, 1);
                fin.setValuesAt(xFin, 0);
                fin.setValuesAt(yDeb, 1);

                TransformerND t = gbv.getTransformer();
                t = t.getInverse();
                // The inverse transform maps the two screen corners to data coordinates in place;
                // the result array is used below, while deb and fin are read again when bounds are
                // written.
                PointND tabPt2[] = t.transform(tabPt, false);

                // The two points are ordered by data x so that the first has the smaller x even
                // when the axis is mapped right to left.
                boolean xInverted = false;
                if (tabPt2[0].getValue(0) > tabPt2[1].getValue(0))
                {
                    PointND tmp = tabPt2[0];
                    tabPt2[0] = tabPt2[1];
                    tabPt2[1] = tmp;
                    xInverted = true;
                }



                boolean contains = false;
                try
                {
                    interRef.contains(tabPt2[0], null);
                }
                catch (Exception ex)
                {
                    contains = false;
                }
                // The current display bounds are put in ascending order so the clamping below also
                // works on an axis stored inverted.
                double minX = interRef.getMins(0);
                double maxX = interRef.getMaxs(0);
                double minY = interRef.getMins(1);
                double maxY = interRef.getMaxs(1);
                if (minX > maxX)
                {
                    double tmp = minX;
                    minX = maxX;
                    maxX = tmp;
                }
                if (minY > maxY)
                {
                    double tmp = minY;
                    minY = maxY;
                    maxY = tmp;
                }

                // Each corner is clamped into the current display range on both axes.
                if (!contains)
                {
                    double x = tabPt2[0].getValue(0);
                    double y = tabPt2[0].getValue(1);
                    if (x < minX)
                    {
                        x = minX;
                    }
                    if (y < minY)
                    {
                        y = minY;
                    }
                    if (x > maxX)
                    {
                        x = maxX;
                    }
                    if (y > maxY)
                    {
                        y = maxY;
                    }
                    ((PointNDImpl) tabPt2[0]).setValuesAt(x, 0);
                    ((PointNDImpl) tabPt2[0]).setValuesAt(y, 1);
                }
                contains = false;
                try
                {
                    interRef.contains(tabPt2[1], null);
                }
                catch (Exception ex)
                {
                    contains = false;
                }

                if (!contains)
                {
                    double x = tabPt2[1].getValue(0);
                    double y = tabPt2[1].getValue(1);
                    if (x < minX)
                    {
                        x = minX;
                    }
                    if (y < minY)
                    {
                        y = minY;
                    }
                    if (x > maxX)
                    {
                        x = maxX;
                    }
                    if (y > maxY)
                    {
                        y = maxY;
                    }
                    ((PointNDImpl) tabPt2[1]).setValuesAt(x, 0);
                    ((PointNDImpl) tabPt2[1]).setValuesAt(y, 1);
                }

                // For each zoomable axis, the bounds are replaced only when the corners differ by
                // more than 1e-10, so a degenerate span keeps its old bounds. They are then
                // sorted, and the axis is marked inverted when the data values came out
                // descending.
                double min[] = interRef.getMins();
                double max[] = interRef.getMaxs();
                for (int i = 0; i < 2; i++)
                {
                    if (dimsZooms == null || dimsZooms[i])
                    {
                        double delta = 0.0000000001;
                        if (Math.abs(fin.getValue(i) - deb.getValue(i)) > delta)
                        {
                            min[i] = deb.getValue(i);
                            max[i] = fin.getValue(i);
                        }
                        if(min[i] > max[i])
                        {
                            double tmp = max[i];
                            max[i] = min[i];
                            min[i] = tmp;
                            ((IntervalNDImplEx)interRef).setAxisInverted(i, true);
                        }
                        else
                        {
                            ((IntervalNDImplEx)interRef).setAxisInverted(i, false);
                        }
                    }
                }
                // The redraw is stopped and restarted so that the drawing uses the new bounds.
                gbv.getGraphicBag().stopRedraw();
                gbv.getGraphicBag().startRedrawAndRedraw();
            }
            catch (PropertyVetoException pve)
            {
                new AppliException(pve).process();
            }
            finally
            {
                zoomInProgress = false;
            }
            // The zoom is recorded and announced even if a veto was reported above.
            zoomDone = true;
            doFirePropertyChange("zoom", null, interRef);
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseDragged(MouseEvent e)
    {
        // In move mode, dragging pans: the centre moves against the mouse delta so the content
        // follows the cursor. The Deb pair is then moved to the current point so that each event
        // applies only its own increment.
        if (ref.getInteractorMode() == PanelView.INTERACTOR_MODE_MOVE)
        {
            int xCentre = ref.getWidth()/2;
            int yCentre = ref.getHeight()/2;
            xCentre -= (e.getX() - xDeb);
            yCentre -= (e.getY() - yDeb);
            doZoom(xCentre, yCentre, 1);
            xDeb = e.getX();
            yDeb = e.getY();

            return;
        }
        // A rubber band needs button 1 plus every bit of buttonMask to be held.
        if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK
                && (e.getModifiersEx() & buttonMask) == buttonMask)
        {
            // The panel's first SelectionInteractor is looked up; when it is doing a drag
            // transform, the rubber band gives way to it.
            Iterator it = ref.getInteractors();
            SelectionInteractor sel = null;
            while (it.hasNext())
            {
                Object o = it.next();
                if (o instanceof SelectionInteractor)
                {
                    sel = (SelectionInteractor) o;
                    break;
                }
            }
            if (sel.getDoDragTransform())
            {
                return;
            }
            zoomInProgress = true;
            xFin = e.getX();
            yFin = e.getY();
            
            draw = true;
            ref.repaint();
        }
    }

    /**
     * Draws the rubber band as a green solid 1-pixel rectangle from the smaller corner, with width
     * and height taken from the normalised corners. The previous colour is restored afterwards,
     * but the stroke is left changed.
     */
    public void paint(Graphics g)
    {
        if (draw)
        {
            Color c = g.getColor();
            g.setColor(Color.GREEN);
            ((Graphics2D)g).setStroke(StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, 1));
            int x1 = (xDeb < xFin) ? xDeb : xFin;
            int y1 = (yDeb < yFin) ? yDeb : yFin;
            int x2 = ((xDeb > xFin) ? xDeb : xFin) - x1;
            int y2 = ((yDeb > yFin) ? yDeb : yFin) - y1;
            g.drawRect(x1, y1, x2, y2);
            g.setColor(c);
        }
    }

    public void mouseMoved(MouseEvent e)
    {
        // Keeps the panel cursor as it was at the first mouse move.
        if (cursorRef == null)
        {
            cursorRef = ref.getCursor();
        }

    }
    /** -1 is the sentinel: no mode saved yet, so the next key press records the one to restore. */
    private int lastModeInteractor = -1;

    public void keyTyped(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
        // The mode in force before the first key press is remembered so that keyReleased can bring
        // it back; modes switched by keys therefore last only until a key is released.
        if (lastModeInteractor == -1)
        {
            lastModeInteractor = ref.getInteractorMode();
        }
        // Ctrl with Z, S or M switches to zoom, selection or move mode.
        if (e.isControlDown())
        {
            if (e.getKeyCode() == KeyEvent.VK_Z)
            {
                MenuInteractor.setInteracteurMode(PanelView.INTERACTOR_MODE_ZOOM, ref);
            }
            else if (e.getKeyCode() == KeyEvent.VK_S)
            {
                MenuInteractor.setInteracteurMode(PanelView.INTERACTOR_MODE_SELECTION, ref);
            }
            else if (e.getKeyCode() == KeyEvent.VK_M)
            {
                MenuInteractor.setInteracteurMode(PanelView.INTERACTOR_MODE_MOVE, ref);
            }
        }
        else if (e.isShiftDown() || ref.getInteractorMode() == PanelView.INTERACTOR_MODE_MOVE)
        {
            MenuInteractor.setInteracteurMode(PanelView.INTERACTOR_MODE_MOVE, ref);
            int code = e.getKeyCode();

            if (code == KeyEvent.VK_DOWN || code == KeyEvent.VK_KP_DOWN)
            {
                doMove(1, 0);
            }
            if (code == KeyEvent.VK_UP|| code == KeyEvent.VK_KP_UP)
            {
                doMove(-1, 0);
            }
            if (code == KeyEvent.VK_LEFT|| code == KeyEvent.VK_KP_LEFT)
            {
                doMove(0, -1);
            }
            if (code == KeyEvent.VK_RIGHT|| code == KeyEvent.VK_KP_RIGHT)
            {
                doMove(0, 1);
            }
        }

        // Escape sets selection mode and forgets the saved mode, so the release does not undo it.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            MenuInteractor.setInteracteurMode(PanelView.INTERACTOR_MODE_SELECTION, ref);
            lastModeInteractor = -1;
        }
        updateCursor(e);
    }

    /**
     * moveV counts vertical steps and moveH horizontal steps, each a tenth of the panel height or
     * width. Example: a width of 600 with moveH -1 moves the centre 60 pixels left.
     */
    public void doMove(int moveV, int moveH)
    {
        int deltaY = ref.getHeight() / 10;
        deltaY *= moveV;
        int deltaX = ref.getWidth() / 10;
        deltaX *= moveH;
        double xCentre = ref.getWidth()/2+deltaX;
        double yCentre = ref.getHeight()/2+deltaY;
        this.doZoom(xCentre, yCentre, 1);
    }

    /**
     * Cursors are loaded on first use and then reused.
     */
    private transient Cursor zoomPlus = null;
    private transient Cursor zoomMoins = null;

    private void updateCursor(KeyEvent e)
    {
        // The cursor changes only in zoom mode. Ctrl shows the second image, matching the Ctrl
        // zoom-out on release.
        if (ref.getInteractorMode() != PanelView.INTERACTOR_MODE_ZOOM)
        {
            return;
        }
        if (!e.isControlDown())
        {
            if (zoomPlus == null)
            {
                ClassLoader cl = getClass().getClassLoader();
                String resourcePath = "fr/ralbetor/images/";
                ImageIcon icon = null;
                // The image comes from the class path; when it is missing, the default cursor is
                // used. The hot spot is at (8, 8).
                URL url = cl.getResource(resourcePath + "c_interact_2.gif");
                if (url != null)
                {
                    icon = new ImageIcon(url);
                }
                if (icon == null)
                {
                    zoomPlus = Cursor.getDefaultCursor();
                }
                else
                {
                    zoomPlus = Toolkit.getDefaultToolkit().createCustomCursor(icon.getImage(), new Point(8, 8), "inter1");
                }
            }
            ref.setCursor(zoomPlus);
        }
        else
        {
            if (zoomMoins == null)
            {
                ClassLoader cl = getClass().getClassLoader();
                String resourcePath = "fr/ralbetor/images/";
                ImageIcon icon = null;
                URL url = cl.getResource(resourcePath + "c_interact_2_Ctrl.gif");
                if (url != null)
                {
                    icon = new ImageIcon(url);
                }
                if (icon == null)
                {
                    zoomMoins = Cursor.getDefaultCursor();
                }
                else
                {
                    zoomMoins = Toolkit.getDefaultToolkit().createCustomCursor(icon.getImage(), new Point(8, 8), "inter1_ctrl");
                }
            }
            ref.setCursor(zoomMoins);
        }
    }

    public void keyReleased(KeyEvent e)
    {
        // Restores the mode saved on the first press, if any, and clears the record for the next
        // key.
        if (lastModeInteractor >= 0)
        {
            MenuInteractor.setInteracteurMode(lastModeInteractor, ref);
        }
        lastModeInteractor = -1;
        updateCursor(e);
    }

    /**
     * Applies a "zoom" or "unzoom" event, such as those fired by doFirePropertyChange, whose new
     * value is an IntervalNDImplEx. Its bounds are copied onto this view's display interval for
     * compatible dimensions, limited to two, and then the view is redrawn. Without a computed
     * interval it returns before redrawing, and any other event name throws.
     */
    public void applyZoom(PropertyChangeEvent evt) throws AppliException
    {
        Iterator it = ref.getViews();
        GraphicBagView gbv = (GraphicBagView) it.next();

        IntervalNDImplEx externalDisplayInterval = (IntervalNDImplEx)evt.getNewValue();
        int ndDimsTreated = 2;
        String propertyName = evt.getPropertyName();

        IntervalNDImplEx displayInterval = (IntervalNDImplEx)gbv.getInterval();
        IntervalNDImplEx dataInterval = (IntervalNDImplEx)gbv.getLastIntervalIntervalCalcule();
        if (dataInterval == null)
        {
        	return;
        }

        if (propertyName.equals("zoom"))
        {
            displayInterval.updateBoundsOnCompatibleDims(externalDisplayInterval, dataInterval, ndDimsTreated);
            zoomDone = true;
        }
        else
        {
            if (propertyName.equals("unzoom"))
            {
                // After an unzoom, zoomDone is cleared only when the update reports that every
                // dimension was handled, so a partial unzoom still allows a later double click.
                boolean allDimsTreated = 
               displayInterval.updateBoundsOnCompatibleDims(externalDisplayInterval, dataInterval, ndDimsTreated, true);
               if (allDimsTreated)
               {
                  zoomDone = false;
               }
            }
            else 
            {
                throw new AppliException("unexpected zoom event : "+propertyName);
            }
        }
        gbv.getGraphicBag().stopRedraw();
        gbv.getGraphicBag().startRedrawAndRedraw();
    }

    /**
     * True from a zoom until the next unzoom, whether each came from this panel or through
     * applyZoom.
     */
    public boolean isZoomDone()
    {
        return zoomDone;
    }

    public static final int DISPLAY_MODE_FIT = 1;
    public static final int DISPLAY_MODE_REAL = 2;
    public static final int DISPLAY_MODE_1_1 = 3;

}
