package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionFactory;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.dimension.impl.IntervalNDImpl;
import fr.ralbetor.graphic.GraphicAccessory;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.GraphicObject2D;
import fr.ralbetor.graphic.Layer;
import fr.ralbetor.graphic.PanelView;
import fr.ralbetor.graphic.Transformer3D;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.awt2d.GraphicMouse2D;
import fr.ralbetor.graphic.implextend.BasicImageImplEx;
import fr.ralbetor.graphic.implextend.DGraphicsImplEx;
import fr.ralbetor.graphic.support.GraphicConstructorFactory;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class GraphicBagViewImpl2DEx implements GraphicBagView, PropertyChangeListener {

    private String intervalName;

    private static final DresourceBundle res = DresourceBundle.getBundle(GraphicBagViewImpl2DEx.class);

    /**
     * Static table shared by every view. It is keyed by the graphic object's toString and holds
     * the first view that drew that object. All access goes through hashTableBIRS.
     */
    private static HashMap<String, GraphicBagViewImpl2DEx> hashTableBIR = new HashMap<>();

    private static Object hashTableBIRS = new Object();

    private GraphicBag gbSource = null;

    private GraphicBag gbSourceInit = null;

    private DataDimension[] dimensions = null;

    private IntervalNDImpl interval = null;
    private IntervalNDImpl intervalIso = null;
    private IntervalNDImpl lastIntervalCalcule = null;

    private Transformer3D transform = null;

    private boolean isIntervalCalculed = false;

    private boolean isometrique = false;

    private int posOrigine;

    private final Vector zoomListener = new Vector();

    private final ArrayList layers = new ArrayList();

    private DGraphicsImplEx dgDraw = null;

    /**
     * Liste des layers dont l'intervalle est calculé si elle est définie.
     */
    private String[] layersInterval = null;

    // mode d'affichage
    private int displayMode = DISPLAY_MODE_FIT;

    // pas réel de zoom
    private transient double realScaleX = -1;
    private transient double realScaleY = -1;

    public GraphicBagViewImpl2DEx(DataDimension[] dim) {
        super();
        try {
            if (dim == null) throw new RuntimeException("Instanciation impossible d'un graphicBagView avec des dimensions nulles");
            this.dimensions = dim;

            interval = ImplFactory.createIntervalNDImpl();

            for (int i = 0; i < dim.length; i++) {
                // Every dimension must be a DataDimensionImpl, otherwise the cast throws. A null
                // array is rejected before this point.
                interval.addDataDimensions((DataDimensionImpl) dim[i]);
            }
        } catch (PropertyVetoException pve) {
            throw new RuntimeException(pve);
        }
    }//GraphicBagViewImpl2DEx()

    /**
     * Ajoute un listener sur les événements modifiant l'intervalle utilisé
     * 
     * @param l listener
     * 
     * @see fr.ralbetor.graphic.GraphicBagView#addPropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        zoomListener.add(l);
    }//addPropertyChangeListener()

    /**
     * Enleve un listener sur les événements modifiant l'intervalle utilisé
     * 
     * @param l listener à enlever
     * 
     * @see fr.ralbetor.graphic.GraphicBagView#removePropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        zoomListener.remove(l);
    }//removePropertyChangeListener()

    /**
     * Envoie une notification d'un changement de propriété
     * 
     * @param name 	nom de la propriété qui change
     * @param oldV ancienne valeur de la propriété
     * @param newV nouvelle valeur de la propriété
     */
    protected void doFirePropertyChange(String name, Object oldV, Object newV) {
        if (zoomListener.size() > 0) {
            for (int i = 0; i < zoomListener.size(); i++) {
                // Each listener receives its own event object. Listeners are called in the order
                // they were added.
                PropertyChangeEvent pe = new PropertyChangeEvent(this, name, oldV, newV);
                ((PropertyChangeListener) zoomListener.get(i)).propertyChange(pe);
            }
        }
    }//doFirePropertyChange

    /**
     * Retourne l'intervalle calculé correspondant à l'ensemble de toutes les couches visibles
     * 
     * @see fr.ralbetor.graphic.GraphicBagView#getLastIntervalIntervalCalcule()
     */
    public IntervalND getLastIntervalIntervalCalcule() {
        if (lastIntervalCalcule == null) calculInterval();

        return lastIntervalCalcule;
    }//getLastIntervalIntervalCalcule()

    /**
     * Calcule la nouvelle interval du GraphicBagView en fonction du GraphicBag qui change de taille
     * 
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // When intervalName is set, the interval comes from a named graphic object, so changes in
        // the bag's extent are ignored.
        if (evt.getPropertyName().compareTo("intervalND") == 0) {
            if (intervalName != null) return;
            IntervalNDImpl intervalOld = (IntervalNDImpl) DimensionFactory.getInstance().createIntervalND();
            intervalOld.setEqualTo(interval);
            if (lastIntervalCalcule == null) {
                calculInterval();
            } else {
                IntervalNDImpl lastCalcule = (IntervalNDImpl) DimensionFactory.getInstance().createIntervalND();
                lastCalcule.setEqualTo(lastIntervalCalcule);
                // After a recalculation, if the data extent has not moved, the interval from
                // before the call is put back. This keeps the user's current zoom instead of
                // resetting to the full extent.
                calculInterval();
                // emprise inchangée : on conserve l'intervalle courant
                if (intervalEgaux(lastCalcule, lastIntervalCalcule)) interval = intervalOld;
            }
        }
    }//propertyChange

    /**
     * Compares bounds with an absolute tolerance of 1e-5 per coordinate. Missing arrays or a
     * different number of dimensions count as not equal.
     */
    private boolean intervalEgaux(IntervalND i1, IntervalND i2) {
        double delta = 0.00001D;
        double[] i1Max = i1.getMaxs();
        double[] i2Max = i2.getMaxs();
        double[] i1Min = i1.getMins();
        double[] i2Min = i2.getMins();
        if ((i1Max == null) || (i2Max == null) || (i1Min == null) || (i2Min == null)) return false;
        if (i1Max.length != i2Max.length) return false;
        if (i1Min.length != i2Min.length) return false;
        boolean isEqual = true;
        for (int i = 0; i < i1Max.length; i++) {
            if (Math.abs(i1Max[i] - i2Max[i]) > delta) isEqual = false;
        }
        for (int i = 0; i < i1Min.length; i++) {
            if (Math.abs(i1Min[i] - i2Min[i]) > delta) isEqual = false;
        }

        return isEqual;
    }

    /**
     * Indique le conteneur graphique avec lequel la vue va travailler
     * 
     * @param gb 	GraphicBag à associer
     * 
     * @see fr.ralbetor.graphic.GraphicBagView#setGraphicBag(fr.ralbetor.graphic.GraphicBag)
     */
    public void setGraphicBag(GraphicBag gb) {
        // Clears the ownership of images for every view, not only this one, so images may be
        // claimed anew.
        synchronized (hashTableBIRS) {
            hashTableBIR.clear();
        }
        if (gbSource != null) {
            // The listener was registered on the bag passed in, not on its AWT2D bag, which is why
            // gbSourceInit is kept for the removal.
            gbSourceInit.removePropertyChangeListener("intervalND", this);
            gbSource = null;
            gbSourceInit = null;
        }
        if (gb != null) {
            // Drawing and layer lookups use the AWT2D form of the bag, while change notifications
            // come from the bag that was given.
            gbSource = gb.getGraphicBag(GraphicConstructorFactory.AWT2D);
            gb.addPropertyChangeListener("intervalND", this);
            gbSourceInit = gb;
        }

        if (gb == null) {
            if (interval != null) {
                if (interval.hasListeners("mins")) {
                    interval.removePropertyChangeListener("mins", this);
                }
                if (interval.hasListeners("maxs")) {
                    interval.removePropertyChangeListener("maxs", this);
                }
            }
            dgDraw = null;
        }
    }//setGraphicBag()

    /**
     * @see fr.ralbetor.graphic.GraphicBagView#getIsometrique()
     */
    public boolean getIsometrique() {
        return isometrique;
    }//getIsometrique()

    /**
     * @see fr.ralbetor.graphic.GraphicBagView#setIsometrique(boolean)
     */
    public void setIsometrique(boolean iso) throws PropertyVetoException {
        isometrique = iso;
        if (gbSource != null) {
            if (layers.size() > 0) {
                gbSource.stopRedraw();
                gbSource.startRedrawAndRedraw();
            }
        }
    }//setIsometrique()

    /**
     * Effectue le calcul de la transformée.
     * 
     *  @param g Graphics sur lequel faire le rendu 
     *  @param p PanelView potentiellement parent de la GraphicBagView
     * 
     * @see fr.ralbetor.graphic.GraphicBagView#drawRequest(java.awt.Graphics, fr.ralbetor.graphic.PanelView)
     */
    public void drawRequest(Graphics g, PanelView p) {
        if (gbSource == null) return;
        // && binds tighter than ||. The interval is therefore recomputed when it was never
        // computed without a name, or whenever X is in the reset state (max < min).
        if ((isIntervalCalculed == false) && (intervalName == null) || interval.getMaxs(0) < interval.getMins(0))
        {
            calculInterval();
        }
        posOrigine = p.getPositionOrigine();

        // pour que l'interval se met à jour
        if (intervalName != null) {
            GraphicObject go = gbSource.getGraphicObject(intervalName);
            if (go != null) {
                interval = (IntervalNDImpl) go.getSource();
            }
        }

        //transform
        calculTransform(p.getWidth(), p.getHeight(), p.getTransformIdentityOnX());
    }//drawRequest()

    /**
     * Affiche les différents calques de la vue
     * 
     *  @param g Graphics sur lequel faire le rendu 
     *  @param p PanelView potentiellement parent de la GraphicBagView
     *  @param nbRotationsPiSur2 nombre d'application de rotation d'angle PI/2 (sens horaire) à appliquer à chaque objet graphique
     *  @param mirrored indique si un mirroir doit être appliqué à chaque objet graphique
     *  @param wheelOffsetYPhy offset à appliquer aux objets de type marqueurs en fonction du zoom
     * 
     * @see fr.ralbetor.graphic.GraphicBagView#draw(java.awt.Graphics, fr.ralbetor.graphic.PanelView, int, boolean, double)
     */
    public void draw(Graphics g, PanelView p, int nbRotationsPiSur2, boolean mirrored, double wheelOffsetYPhy) {
        boolean imageAvailable = true;
        boolean atLeastOneNotDrawDueToDoublon = false;

        try {
            // Nothing is drawn until calculInterval has run at least once. In that case, the panel
            // is filled with the current colour instead.
            if (gbSource != null && isIntervalCalculed) {
                if (dgDraw == null) {
                    dgDraw = new DGraphicsImplEx(g);
                } else {
                    dgDraw.setGraphics(g);
                }
                dgDraw.setHeight(p.getHeight());
                dgDraw.setWidth(p.getWidth());
                dgDraw.setSourceComponent(p);

                Vector v = new Vector();

                if (gbSource != null) {
                    boolean mouseEntered = false;
                    int posxSouris = 0;
                    int posySouris = 0;
                    if (p instanceof PanelViewImpl2DEx) {
                        mouseEntered = ((PanelViewImpl2DEx) p).getMouseEntered();
                        posxSouris = ((PanelViewImpl2DEx) p).getPosXMouse();
                        posySouris = ((PanelViewImpl2DEx) p).getPosYMouse();
                    }
                    // remise à zéro des décalages des marqueurs
                    p.setMarkTargetY(0);
                    p.setMarkLabelOffsetY(0);

                    boolean dataGraphicObjectFound = false;
                    boolean drawn = false;

                    Layer[] l = gbSource.getSortedLayers(layers);
                    for (int numL = 0; numL < l.length; numL++) {
                        if (l[numL] == null) continue;
                        Iterator objs = l[numL].getGraphicObjects(interval);
                        while (objs.hasNext()) {
                            GraphicObject2D o = (GraphicObject2D) objs.next();

                            // Utilisé pour les objets marqueurs qui ont besoin du contexte graphique
                            if (o instanceof Marqueur2D) {
                                ((Marqueur2D) o).setObjetDisplay(dgDraw, v);
                            }

                            drawn = false;

                            boolean pleaseDraw = true;

                            // empeche la gestion du même objet par plusieurs GraphicBagView
                            if (o instanceof BasicImageRasterizable2D) {
                                // An image already recorded by another view is skipped here, and
                                // the "already drawn" message is shown instead of the generic one.
                                synchronized (hashTableBIRS) {
                                    GraphicBagViewImpl2DEx gex = hashTableBIR.get(o.toString());
                                    if ((gex != null) && (gex != this)) {
                                        pleaseDraw = false;
                                    }
                                }
                            }

                            if (pleaseDraw) {
                                o.setRotationValue(nbRotationsPiSur2, mirrored, wheelOffsetYPhy, 0, posxSouris, posySouris);

                                if (transform != null) {
                                    // transmet l'état de la souris du PanelView aux GraphicMouse2D
                                    if (o instanceof BasicImageRasterizable2D) {
                                        Object oo = ((BasicImageRasterizable2D) o).getSource();
                                        if ((oo != null) && (oo instanceof BasicImageImplEx)) {
                                            oo = ((BasicImageImplEx) oo).getSource();
                                            if ((oo != null) && (oo instanceof GraphicMouse2D)) {
                                                ((GraphicMouse2D) oo).setMouseEntered(mouseEntered);
                                                ((GraphicMouse2D) oo).setMousePosition(p, posxSouris, posySouris);
                                            }
                                        }
                                    }

                                    drawn = o.draw(dgDraw, transform);
                                }
                            } else {
                                // on a annulé l'affichage car un BasicImageRasterizable2D est déjà tracé dans une autre GraphicBagView
                                atLeastOneNotDrawDueToDoublon = true;
                            }

                            if (drawn == true) {
                                v.addElement(o);
                                // Pour ne jamais tracer la même chose dans deux GraphicBagView
                                synchronized (hashTableBIRS) {
                                    GraphicBagViewImpl2DEx gex = hashTableBIR.get(o.toString());
                                    if (gex == null) {
                                        hashTableBIR.put(o.toString(), this);
                                    }
                                }
                                // Markers and accessories alone do not count as an image. If only
                                // they were drawn, the "not available" message is still shown.
                                if (!(o instanceof Marqueur2D || o instanceof GraphicAccessory)) {
                                    dataGraphicObjectFound = true;
                                }
                            }
                        }
                    } // next layer

                    if (dataGraphicObjectFound == false) imageAvailable = false;
                }
            } else {
                //On efface toute la zone du graphic
                g.fillRect(0, 0, p.getWidth() - 1, p.getHeight() - 1);
            }
        } catch (Exception e) {
            // Any drawing error is shown as "image not available". The stack trace is printed only
            // when the traceGraphExc option is defined.
            if (ApplicationServeur.isOptionDefined("traceGraphExc")) {
                e.printStackTrace();
            }
            imageAvailable = false;
        } finally {
            // ajout du message si nécessaire
            if (!imageAvailable) {
                // The message uses the inverse of the background colour so it stays readable. For
                // example, a white background (255, 255, 255) gives black text.
                g.setColor(new Color(255 - p.getBackground().getRed(), 255 - p.getBackground().getGreen(), 255 - p.getBackground().getBlue()));

                String s = res.getString("ImageNonDisponible");
                if (atLeastOneNotDrawDueToDoublon) {
                    s = res.getString("ImageDejaTrace");
                }
                Rectangle2D r = g.getFontMetrics().getStringBounds(s, g);
                int sizeS = (int) r.getWidth();

                // The text is centred horizontally, but never starts left of pixel 0 when it is
                // wider than the panel.
                int offsetX = Math.max(0, p.getWidth() / 2 - sizeS / 2);

                g.drawString(s, offsetX, p.getHeight() / 2);
            }
        }
    }//draw()

    /**
     * Retourne le conteneur graphique associé à la vue
     * 
     * @see fr.ralbetor.graphic.GraphicBagView#getGraphicBag()
     */
    public GraphicBag getGraphicBag() {
        return gbSource;
    }//getGraphicBag()

    /**
     * Retourne la liste des dimensions associées à la vue
     * 
     * @see fr.ralbetor.graphic.GraphicBagView#getDimensions()
     */
    public DataDimension[] getDimensions() {
        return dimensions;
    }//getDimensions()

    /**
     * Retourne la matrice de transformation associée à la vue
     * 
     * @see fr.ralbetor.graphic.GraphicBagView#getTransformer()
     */
    public TransformerND getTransformer() {
        return transform;
    }//getTransformer()

    /**
     * Retourne les couches sélectionnées
     * 
     * @see fr.ralbetor.graphic.GraphicBagView#getSelectedLayers()
     */
    public Iterator getSelectedLayers() {
        ArrayList al = new ArrayList();
        if (gbSource != null) {
            Iterator it = layers.iterator();
            while (it.hasNext()) {
                al.add(gbSource.getLayer((String) it.next()));
            }
        }

        return al.iterator();
    }//getSelectedLayers()

    /**
     * Retourne un collection des noms des couches sélectionnées
     * 
     * @see fr.ralbetor.graphic.GraphicBagView#getSelectedLayerNames()
     */
    public Iterator getSelectedLayerNames() {
        return layers.iterator();
    }//getSelectedLayerNames()

    /**
     * Ajoute une couche d'informations à la visualisation
     * 
     * @param l nom de la couche à ajouter
     * 
     * @see fr.ralbetor.graphic.GraphicBagView#addSelectedLayer(java.lang.String)
     */
    public void addSelectedLayer(String l) {
        // A layer is kept only once, even when added several times.
        if (layers.contains(l) == false) {
            layers.add(l);
        }
    }//addSelectedLayer()

    /**
     * @see fr.ralbetor.graphic.GraphicBagView#setLayersUsedForInterval(java.lang.String[])
     */
    public void setLayersUsedForInterval(String[] layers) {
        layersInterval = layers;
    }//setLayersUsedForInterval()

    /**
     * @see fr.ralbetor.graphic.GraphicBagView#getLayersUsedForInterval()
     */
    public String[] getLayersUsedForInterval() {
        if (layersInterval == null) {
            // With no explicit list, a copy of the selected layer names is returned, so changing
            // the array does not affect the selection.
            String[] tabS = new String[layers.size()];
            layers.toArray(tabS);
            return tabS;
        }
        return layersInterval;
    }//getLayersUsedForInterval()

    /**
     * Removes layer
     * 
     * @param l nom de la couche à enlever
     * 
     * @see fr.ralbetor.graphic.GraphicBagView#removeSelectedLayer(java.lang.String)
     */
    public void removeSelectedLayer(String l) {
        layers.remove(l);
        // The transform is dropped so that the next calculTransform creates it again.
        transform = null;
    }//removeSelectedLayer()

    /**
     * @see fr.ralbetor.graphic.GraphicBagView#setProperty(java.lang.String, java.lang.Object)
     */
    public void setProperty(String key, Object value) {
        throw new RuntimeException("Méthode non implémentée actuellement");
    }//setProperty()

    /**
     * @see fr.ralbetor.graphic.GraphicBagView#getProperty(java.lang.String)
     */
    public Object getProperty(String key) {
        throw new RuntimeException("Méthode non implémentée actuellement");
    }//getProperty()

    /**
     * Puts every bound in an "empty" state, so the first bounding box added replaces it entirely.
     * This writes into the arrays returned by getMins and getMaxs, so it resets the interval only
     * if those arrays are the interval's own storage.
     */
    private void resetInterval(IntervalND in) {
        if (in == null) return;

        double[] min = in.getMins();
        double[] max = in.getMaxs();
        for (int i = 0; i < max.length; i++)
            max[i] = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < min.length; i++)
            min[i] = Double.MAX_VALUE;
    }//resetInterval()

    /**
     * Calcule de la boite englobante contenant toutes les informations contenues
     * dans la visualisation
     */
    public void calculInterval() {

        if (gbSource == null) {
            Trace.logDetail(getClass() + " : View not connected.");
            return;
        }

        //calcul de l'interval
        resetInterval(interval);
        if (interval == null) return;

        boolean isCalculated = false;

        if (layersInterval == null) {
            Iterator i = layers.iterator();
            while (i.hasNext()) {
                String l = (String) i.next();
                Layer lay = gbSource.getLayer(l);
                if (lay == null) continue;

                Iterator objs = lay.getGraphicObjects(interval.getDimensions());
                while (objs.hasNext()) {
                    IntervalND in = ((GraphicObject2D) objs.next()).getBoundingBox();
                    if (in != null && interval != null) {
                        interval.addOnDimensions(in);
                        isCalculated = true;
                    }
                }
            }
        } else {
            for (int i = 0; i < layersInterval.length; i++) {
                String l = layersInterval[i];
                Layer lay = gbSource.getLayer(l);
                if (lay == null) continue;

                Iterator objs = lay.getGraphicObjects(interval.getDimensions());
                while (objs.hasNext()) {
                    IntervalND in = ((GraphicObject2D) objs.next()).getBoundingBox();
                    if (in != null) {
                        interval.addOnDimensions(in);
                        isCalculated = true;
                    }
                }
            }
        }

        if (isCalculated) {
            lastIntervalCalcule = (IntervalNDImpl) DimensionFactory.getInstance().createIntervalND();
            lastIntervalCalcule.setEqualTo(interval);
        }

        isIntervalCalculed = true;
    }//calculInterval()

    /**
     * Retourne la boite englobante contenant toutes les informations contenues
     * dans la visualisation
     * 
    * @see fr.ralbetor.graphic.GraphicBagView#getInterval()
     */
    public IntervalND getInterval() {
        if ((isIntervalCalculed == false) && (intervalName == null)) {
            // Rien n'a été réalisé on lance au moins une fois le calcul
            calculInterval();
        }

        return interval;
    }//getInterval()

    /**
     * @return Returns the intervalIso en mode isométrique, sinon l'intervalle de la vue.
     * @see fr.ralbetor.graphic.GraphicBagView#getIntervalIsometrique()
     */
    public IntervalND getIntervalIsometrique() {
        IntervalND inter = getInterval();
        // getInterval is called first so that the interval gets computed even in isometric mode.
        if (isometrique) return intervalIso;
        return inter;
    }//getIntervalIsometrique()

    /**
     * Modifie la boite englobante contenant toutes les informations contenues
     * dans la visualisation
     * 
     * @param i intervalle de la vue
     * 
     * @see fr.ralbetor.graphic.GraphicBagView#setInterval(fr.ralbetor.dimension.IntervalND)
     */
    public void setInterval(IntervalND i) {

        if ((isIntervalCalculed == false) && (intervalName == null)) {
            // Rien n'a été réalisé on lance au moins une fois le calcul
            calculInterval();
        }

        //Mémorise l'ancien intervalle
        IntervalNDImpl oldInt = (IntervalNDImpl) DimensionFactory.getInstance().createIntervalND();
        oldInt.setEqualTo(interval);
        if (lastIntervalCalcule == null) {
            lastIntervalCalcule = (IntervalNDImpl) DimensionFactory.getInstance().createIntervalND();
            lastIntervalCalcule.setEqualTo(interval);
        }
        // positionne la nouvelle valeur
        interval.setEqualTo(i);
        doFirePropertyChange("intervalND", oldInt, interval);
    }//setInterval()

    /**
     * Builds the world-to-pixel transform from the current interval. scaleX and scaleY are pixels
     * per data unit. For example, an X interval of 0..200 on an 800-pixel panel gives scaleX = 4
     * and tX = -4 * 0 = 0. A zero-width interval divides by zero and gives an infinite scale. The
     * transform is created lazily and survives between calls until removeSelectedLayer clears it.
     */
    void calculTransform(int width, int height, boolean forceIdentityToOneOnX) {

        if (interval == null) return;

        if (transform == null) {
            try {
                transform = fr.ralbetor.graphic.impl.ImplFactory.createTransformer3DImpl();
                transform.setDimensions(getDimensions());
            } catch (AppliException ae) {
                throw new AppliRuntimeException(ae);
            }
        }

        int decalY = 0;
        int decalX = 0;

        transform.setToIdentity();

        double interX = interval.getMaxs(0) - interval.getMins(0);
        double interY = interval.getMaxs(1) - interval.getMins(1);
        double scaleX = width / interX;
        double scaleY = height / interY;

        // With this flag, the X scale takes the interval width itself, not pixels per unit.
        if (forceIdentityToOneOnX) {
            scaleX = interX;
        }

        // intervalle iso construit dans tous les cas
        try {
            // intervalIso is rebuilt from interval on every call, so getIntervalIsometrique
            // returns null until the first transform has been computed.
            intervalIso = (IntervalNDImpl) interval.clone();
        } catch (CloneNotSupportedException e1) {
            // normalement sur une IntervalNDImpl, on n'a pas le probleme
            e1.printStackTrace();
        }

        // In isometric mode, both axes take the smaller scale so that one unit has the same length
        // in X and Y. For example, scales of 4 and 6 both become 4. On a 600-pixel height,
        // intervalIso then spans 600 / 4 = 150 units above its minimum. Only intervalIso is
        // widened; interval keeps its bounds.
        if (isometrique) {
            scaleY = (scaleX < scaleY) ? scaleX : scaleY;
            scaleX = (scaleY < scaleX) ? scaleY : scaleX;

            // calcul des nouvelles valeurs interX et interY sur le bon interval
            try {
                interX = width / scaleX;
                interY = height / scaleY;

                interX += intervalIso.getMins(0);
                interY += intervalIso.getMins(1);

                intervalIso.setMaxsAt(interX, 0);
                intervalIso.setMaxsAt(interY, 1);

            } catch (PropertyVetoException e) {
                e.printStackTrace();
            }
        }

        // mode normal à 1:1
        if ((displayMode == DISPLAY_MODE_REAL) && (lastIntervalCalcule != null)) {
            if (realScaleX < 0) {
                // Both screen-size properties must hold integers in millimetres. If either is
                // absent, parseInt throws and the transform is not built. The ratios are computed
                // once, then cached because realScale stays non-negative.
                int screenHSizemm = Integer.parseInt(System.getProperty("fr.ralbetor.graphic.GraphicBagView.screenSizeHmm"));
                int screenVSizemm = Integer.parseInt(System.getProperty("fr.ralbetor.graphic.GraphicBagView.screenSizeVmm"));
                double widthEcran = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
                double heighEcran = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
                // realScale is millimetres per pixel. For example, 340 mm over 1280 pixels gives
                // about 0.2656, so one data unit is drawn at 1 / 0.2656 ≈ 3.76 pixels.
                realScaleX = (double) screenHSizemm / widthEcran;
                realScaleY = (double) screenVSizemm / heighEcran;
            }

            double newMin = 0;
            double newMax = 0;
            // GX
            {
                double centerX = interval.getMins(0) + interX / 2.0D;
                scaleX = 1.0D / realScaleX;
                // The visible span is width * realScaleX units, centred on the old centre. If it
                // overflows the computed extent on one side, it is pushed back against that bound.
                newMin = centerX - width * realScaleX / 2.0D;
                newMax = newMin + width * realScaleX;

                if (newMin >= lastIntervalCalcule.getMins(0)) {
                    interval.getMins()[0] = newMin;
                    intervalIso.getMins()[0] = newMin;
                } else {
                    newMin = lastIntervalCalcule.getMins()[0];
                    newMax = newMin + width * realScaleX;
                }

                if (newMax <= lastIntervalCalcule.getMaxs(0)) {
                    interval.getMaxs()[0] = newMax;
                    intervalIso.getMaxs()[0] = newMax;
                } else {
                    newMax = lastIntervalCalcule.getMaxs()[0];
                    newMin = newMax - width * realScaleX;

                    // The window is wider than the whole extent, so it is anchored at the extent's
                    // minimum and keeps its physical width.
                    if (newMin < lastIntervalCalcule.getMins(0)) {
                        interval.getMins()[0] = lastIntervalCalcule.getMins()[0];
                        interval.getMaxs()[0] = lastIntervalCalcule.getMins()[0] + width * realScaleX;

                        intervalIso.getMins()[0] = lastIntervalCalcule.getMins()[0];
                        intervalIso.getMaxs()[0] = lastIntervalCalcule.getMins()[0] + width * realScaleX;
                    }
                }
            }
            // GY
            {
                double centerY = interval.getMins(1) + interY / 2.0D;
                scaleY = 1.0D / realScaleY;
                newMin = centerY - height * realScaleY / 2.0D;
                newMax = newMin + height * realScaleY;

                if (newMin >= lastIntervalCalcule.getMins(1)) {
                    interval.getMins()[1] = newMin;
                    intervalIso.getMins()[1] = newMin;
                } else {
                    newMin = lastIntervalCalcule.getMins()[1];
                    newMax = newMin + height * realScaleY;
                }

                if (newMax <= lastIntervalCalcule.getMaxs(1)) {
                    interval.getMaxs()[1] = newMax;
                    intervalIso.getMaxs()[1] = newMax;
                } else {
                    newMax = lastIntervalCalcule.getMaxs()[1];
                    newMin = newMax - height * realScaleY;

                    if (newMin < lastIntervalCalcule.getMins(1)) {
                        interval.getMins()[1] = lastIntervalCalcule.getMins()[1];
                        interval.getMaxs()[1] = lastIntervalCalcule.getMins()[1] + height * realScaleY;

                        intervalIso.getMins()[1] = lastIntervalCalcule.getMins()[1];
                        intervalIso.getMaxs()[1] = lastIntervalCalcule.getMins()[1] + height * realScaleY;
                    }
                }
            }
        }

        // inversion de l'axe X selon la position de l'origine
        if (posOrigine == PanelView.ORIGINE_HD || posOrigine == PanelView.ORIGINE_BD) {
            scaleX = -scaleX;
            decalX = width;
        }

        // inversion de l'axe Y selon la position de l'origine
        if (posOrigine == PanelView.ORIGINE_BG || posOrigine == PanelView.ORIGINE_BD) {
            scaleY = -scaleY;
            decalY = height;
        }

        // The translation is computed after any sign change, so the minimum of the interval always
        // lands on pixel 0, or on the shifted edge when the axis is flipped.
        double tX = -scaleX * interval.getMins(0);
        double tY = -scaleY * interval.getMins(1);

        // Application de la transformation selon les dimensions
        transform.setScale(scaleX, scaleY, 1);
        transform.translate(tX + decalX, tY + decalY, 1);
    }//calculTransform

    /**
     * @param intervalName The intervalName to set.
     */
    public void setIntervalName(String intervalName) {
        this.intervalName = intervalName;
    }//setIntervalName()

    /**
     * @param mode The displayMode to set.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
        // The interval is recalculated immediately, so that a change of mode starts from the full
        // data extent.
        this.calculInterval();
    }//setDisplayMode()

    /**
     * @return Returns the displayMode.
     */
    public int getDisplayMode() {
        return displayMode;
    }//getDisplayMode()

    /**
     * Indique si la couche est sélectionnée dans la vue
     * 
     * @param layerName nom de la couche
     */
    public boolean isSelectedLayer(String layerName) {
        if (layers == null) return false;
        else return layers.contains(layerName);
    }//isSelectedLayer()

}//GraphicBagViewImpl2DEx
