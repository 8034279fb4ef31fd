package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.main.LangSupport;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.support.DimensionManager;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.GraphicObject2D;
import fr.ralbetor.graphic.Interactor;
import fr.ralbetor.graphic.InvalidateListener;
import fr.ralbetor.graphic.PanelView;
import fr.ralbetor.graphic.impl.GraphicObjectImpl;
import fr.ralbetor.graphic.implextend.DGraphicsImplEx;
import fr.ralbetor.graphic.implextend.GraphicConstructorImplEx;
import fr.ralbetor.graphic.implextend.MenuInteractor;
import fr.ralbetor.graphic.implextend.QuadrillageEx;
import fr.ralbetor.graphic.implextend.SelectionInteractor;
import fr.ralbetor.graphic.implextend.ViewsSelectorInteractor;
import fr.ralbetor.graphic.implextend.ViewsStatusIteractor;
import fr.ralbetor.graphic.implextend.ZoomInteractor;
import fr.ralbetor.graphic.support.PanelViewConsumer;
import fr.ralbetor.ibswing.IbUaJComboBox;
import fr.ralbetor.infobus.DDataConsumer;
import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.DataItemViewer;
import fr.ralbetor.java.util.StringUtil2;
import fr.ralbetor.javax.units.ConvertersProvider;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.infobus.DataItem;
import javax.infobus.InfoBusDataProducer;

/**
 * Cette classe est une implantation de PanelView standard haute résolution. Les données graphiques que l'on trouve dans les différentes
 * layers ayant des référentiels différents, bien que l'on ait possibilité d'en connaître un dans particulier, il est recommandé de procéder aux
 * changement de référentiels avec les méthodes de changement référentiel des classes GraphicData mis à disposition.
 *
 **/
public class PanelViewImpl2DEx extends PanelView implements InvalidateListener, DataItemConsumer, PropertyChangeListener, DataItemViewer
{


    //Indique s'il faut utiliser le fond par défaut
    private boolean useDefaultBackGround = true;

    /**
     * Préfixe générique pour les NUMERO de classification.
     */
    private final String layerNamePrefix = "Source_";

    private String[] layersUsedForInterval = null;


    private String[] dimensionsId = null;

    private boolean isometrique = false;

    /**
     * Mode d'affichage par défaut.
     */
    private int displayMode = GraphicBagView.DISPLAY_MODE_FIT;

    /**
     * Indique s'il faut suspendre l'affichage.
     */
    private boolean hold = false;

    /**
     * Indique si le traçage des labels est autorisé.
     */
    private boolean autoriseLabels = true;


    private int positionOrigine = ORIGINE_BG;




    /**
     * Indique s'il faut représenter le contenu du panel sous forme d'un carre.
     */
    private boolean isSquare = false;


    private String intervalName;

    /**
     * Nom des dimensions autorisant le traçage des labels.
     */
    private ArrayList labelsAllowedDimensionIds;


    private ArrayList selectedLayers; //pour récupérer la liste des layers voulant etre selectionnes

    /**
     * Incrémente sur nom quadrillage.
     */
    static int occurenceQuadrillage = 0;


    /**
     * Intercateurs courant.
     */
    private transient VectorLocal currentInteractors = new VectorLocal();

    /**
     * Tableau des dimensions associees.
     */
    private transient DataDimension[] dimensions = null;

    /**
     * Le GraphicBag associe au view.
     */
    private transient GraphicBag gBag = null;


    /**
     * Tableau des combobox servant a selectionner une unite d'escalier.
     */
    private transient IbUaJComboBox[] unitComboTab = null;

    /**
     * Liste d'objet a prevenir en cas de changement du view.
     */
    private transient ArrayList invalidateListener = null;

    /**
     * Consommateur de donnees graphiques.
     */
    protected transient PanelViewConsumer consom = null;

    /**
     * Indique si le quadrilage doit etre affiche.
     */
    private transient boolean quadrillageSelected = false;

    /**
     * Le nom du quadrillage.
     */
    private transient String quadrillageName = null;


    /**
     * Buffer dans lequel le contenu du view est dessine.
     */
    private transient VolatileImage buffer = null;

    /**
     * Contexte graphique du buffer.
     */
    private transient Graphics gBuff = null;

    /**
     * Gestionaire de view.
     */
    private final transient GraphicBagView[] gbView = new GraphicBagView[1];


    /**
     * Mode de traitement des clav souris du panelView (ecouteurs)
     */
    private transient int currentInteractorMode = INTERACTOR_MODE_SELECTION;

    /**
     * Liste des modes d'affichage autorise.
     */
    private transient int[] displayModeAvailable = null;



    /**
     * Le nombre de rotations de pi/2. Il doit etre compris entre 0 et 3
     * (bornes incluses).
     */
    private int nbRotationsPiSur2;

    /**
     * Permet de detecter le mode miroité.
     */
    private boolean mirrored;


    /**
     * Le décalation d'affichage dans le repere physique.
     */
    private double wheelOffsetYPhy;

    /**
     * Indique s'il faut effacer le contenu du buffer. <code>true</code> si
     * c'est le cas, <code>false</code> sinon.
     */
    private boolean revoked = false;

    /**
     * Le nombre de rotations de la molette de la souris.
     * Une rotation positive vers le bas correspond a une valeur negative.
     */
    private int wheelRotationMouse = 0;

    /**
     * La position x de la souris.
     */
    private int posXMouse = 0;

    /**
     * La position y de la souris.
     */
    private int posYMouse = 0;

    /**
     * Indique si la souris est dans le panelView.
     */
    private boolean mouseEntered = false;

    /**
     * Indique s'il faut mettre à jour l'offset et la position de l'affichage
     * de la graduation (panel horizontal). <code>true</code> si c'est le cas,
     * <code>false</code> sinon.
     */
    private boolean applyOffsetAndPositionDisplayGraduationH = false;

    /**
     * Indique s'il faut mettre à jour l'offset et la position de l'affichage
     * de la graduation (panel vertical). <code>true</code> si c'est le cas,
     * <code>false</code> sinon.
     */
    private boolean applyOffsetAndPositionDisplayGraduationV = false;
    
    
    /** 
    * Gestionnaire de conversion d'unités
    */    
    private ConvertersProvider unitsConvertersProvider;    
    
    
    /**
     * @param newIsSquare
     */
    public void setIsSquare(boolean newIsSquare)
    {
        this.isSquare=newIsSquare;
    }

    /**
     * @return la valeur isSquare
     */
    public boolean getIsSquare()
    {
        return this.isSquare;
    }



    /**
     * Mutateur de autoriseLabels.
     *
     * @param newAutoriseLabels
     *            nouvelle valeur pour la propriete.
     **/

    @Deprecated
    public void autoriseLabels( final boolean newAutoriseLabels )
    {
        this.setAutoriseLabels(newAutoriseLabels);
    }


    public void setAutoriseLabels( final boolean newAutoriseLabels )
    {
        this.autoriseLabels = newAutoriseLabels;
    }


    /**
     * Accesseur pour autoriseLabels.
     *
     * @return la valeur de autoriseLabels.
     **/
    public boolean getAutoriseLabels()
    {
        return this.autoriseLabels;
    }


    /**
     * Autorise ou pas le traçage des labels en fonction du nom de ses dimensions.
     *
     * @param dimensionIds
     *            les noms des dimensions autorisant le traçage des labels.
     */
    public void autoriseLabels( final String[] dimensionIds )
    {
        final int length;
        // A null or empty array clears the restriction, so the global flag alone decides
        // afterwards.
        if (dimensionIds != null && ( length = dimensionIds.length ) >= 1)
        {
            this.labelsAllowedDimensionIds = new ArrayList<>(length);
            for (int i = 0; i < length; i++)
            {
                this.labelsAllowedDimensionIds.add(dimensionIds[i]);
            }
        }
        else
        {
            this.labelsAllowedDimensionIds = null;
        }
    }


    /**
     * Accesseur pour labelsAllowedDimensionIds.
     *
     * @return la valeur de labelsAllowedDimensionIds.
     **/
    public ArrayList getLabelsAllowedDimensionIds()
    {
        return this.labelsAllowedDimensionIds;
    }


    /**
     * Mutateur de labelsAllowedDimensionIds.
     *
     * @param newLabelsAllowedDimensionIds
     *            nouvelle valeur pour la propriete.
     **/
    public void setLabelsAllowedDimensionIds( final ArrayList newLabelsAllowedDimensionIds )
    {
        this.labelsAllowedDimensionIds = newLabelsAllowedDimensionIds;
    }


    /**
     * @see PanelView#isLabelsAllowed()
     */
    @Override
    public boolean isLabelsAllowed()
    {
        return this.isLabelsAllowed(null);
    }


    /**
     * Indique si le traçage des labels est autorisé pour les dimensions en paramètre.
     *
     * @param dimensions
     *            les dimensions.
     *
     * @return <code>true</code> si le traçage des labels est autorisé.
     */
    public boolean isLabelsAllowed( final DataDimension[] dimensions )
    {
        boolean accepted = true;
        // With no dimensions or no allowed list, the global flag decides. Otherwise every
        // dimension id must be in the allowed list, and the global flag must also be true.
        if (dimensions == null || dimensions.length <= 0 || this.labelsAllowedDimensionIds == null)
        {
            accepted = this.autoriseLabels;
        }
        else if (this.labelsAllowedDimensionIds.size() < dimensions.length)
        {
            accepted = false;
        }
        else
        {
            for (int i = 0; i < dimensions.length; i++)
            {
                if (!this.labelsAllowedDimensionIds.contains(dimensions[i].getId()))
                {
                    accepted = false;
                    break;
                }
            }
            if (accepted)
            {
                accepted = this.autoriseLabels;
            }
        }
        return accepted;
    }


    /**
     * Constructeur de PanelViewImpl2DEx.
     */
    public PanelViewImpl2DEx()
    {
        this.build(true, null);
    }


    /**
     * Constructeur de PanelViewImpl2DEx.
     *
     * @param withZoom
     *            flag indiquant si un interacteur de zoom doit etre applique.
     */
    public PanelViewImpl2DEx( final boolean withZoom )
    {
        this.build(withZoom, null);
    }
    public PanelViewImpl2DEx( final boolean withZoom, SelectionInteractor specificSelectionInteractor )
    {
        this.build(withZoom, null, specificSelectionInteractor);
    }


    /**
     * Constructeur de PanelViewImpl2DEx.
     *
     * @param dimsZooms
     *            les dimensions sur lesquelles il sera possible de zoomer.
     */
    public PanelViewImpl2DEx( final boolean[] dimsZooms )
    {
        this.create(dimsZooms, null);
    }
    public PanelViewImpl2DEx( final boolean[] dimsZooms, SelectionInteractor specificSelectionInteractor )
    {
        this.create(dimsZooms, specificSelectionInteractor);
    }

    /**
     * Crée le composant.
     *
     * @param dimsZooms
     *            les dimensions sur lesquelles il sera possible de zoomer.
     */
    private void create( final boolean[] dimsZooms, SelectionInteractor specificSelectionInteractor )
    {
        if (dimsZooms != null)
        {
            // Zoom is enabled only if at least one entry is true. An all-false or null array
            // builds the panel without zoom.
            boolean zoomExpected = false;
            for (int i = 0; i < dimsZooms.length; i++)
            {
                if (dimsZooms[i])
                {
                    zoomExpected = true;
                    break;
                }
            }
            if (zoomExpected) this.build(true, dimsZooms, specificSelectionInteractor);
            else this.build(false, null, specificSelectionInteractor);
        }
        else this.build(false, null, specificSelectionInteractor);
    }

    private void build( final boolean withZoom, final boolean[] dimsZooms )
    {
        this.build(withZoom, dimsZooms, null);
    }

    /**
     * Construit le composant.

     * @param withZoom
     *            flag indiquant si un interacteur de zoom doit etre applique.
     * @param dimsZooms
     *            les indices des dimensions sur lesquelles il sera possible de
     *            zoomer.
     */
    private void build( final boolean withZoom, final boolean[] dimsZooms, SelectionInteractor specificSelectionInteractor )
    {
        Interactor it = null;
        // The selection interactor is always first in the list, followed by the menu, view
        // selector and status interactors.
        if(specificSelectionInteractor == null)
        {
            it = new SelectionInteractor();
        }
        else
        {
            //Interactor de sélection spécifique à l'application ou à l'algo
            it = specificSelectionInteractor;
        }

        // In hardware mode a child Canvas fills the panel and all drawing goes to it through
        // paintStrategy.
        if(PanelViewImpl2DEx.OPTIMISATION_HARD)
        {
            //Pour optimisation
            canvas = new Canvas();
            this.setLayout(new BorderLayout());
            this.add(canvas);
        }
        
        it.activate(this);
        this.currentInteractors.add(it);
        it = new MenuInteractor();
        it.activate(this);
        this.currentInteractors.add(it);
        it = new ViewsSelectorInteractor();
        it.activate(this);
        this.currentInteractors.add(it);
        it = new ViewsStatusIteractor();
        it.activate(this);
        this.currentInteractors.add(it);
        if (withZoom)
        {
            final ZoomInteractor zit = new ZoomInteractor();
            zit.setDimsZooms(dimsZooms);
            // 128 is the mask value passed to the zoom interactor's button setting. Only the
            // indexed dimensions can be zoomed.
            zit.setButtonMask(128);
            zit.activate(this);
            zit.addUnZoomListener(this);
            this.currentInteractors.add(zit);
        }
        this.consom = new PanelViewConsumer(this);
        this.setBackground(Color.black);
        // Only display mode 1 is allowed by default.
        this.displayModeAvailable = new int[] {GraphicBagView.DISPLAY_MODE_FIT};

    }

    /**
     * Mutateur de unitComboTab.
     *
     * @param newUnitComboTab
     *            nouvelle valeur pour la propriete.
     **/
    public void setUnitComboTab( final IbUaJComboBox[] newUnitComboTab )
    {
        this.unitComboTab = newUnitComboTab;
    }




    /**
     * Renvoi la combo à partir du nom de groupe d'unité
     * @param unitGroupName
     * @return IbUaJComboBox
     */
    public IbUaJComboBox getUnitComboByUnitGroupName(String unitGroupName)
    {
        // Combos with no unit group throw here when equals is called on the null group.
        if(unitComboTab == null) return null;
        IbUaJComboBox combo = null;
        for(int i = 0 ; i < unitComboTab.length ; i++)
        {
            combo = unitComboTab[i];
            if(combo != null)
            {
                if(combo.getUnitGroup().equals(unitGroupName))
                {
                    return combo;
                }
            }

        }
        return null;
    }


    /**
     * Accesseur pour unitComboTab.
     *
     * @return la valeur de unitComboTab.
     **/
    public IbUaJComboBox[] getUnitComboTab()
    {
        return this.unitComboTab;
    }


    /**
     * @seejava.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange( final PropertyChangeEvent evt )
    {
        this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }

    /**
     * Ajoute un ecouteur d'invalidation.
     *
     * @param i
     *            l'objet a ajouter.
     */
    public void addInvalidateListener( final InvalidateListener i )
    {
        if (this.invalidateListener == null)
        {
            this.invalidateListener = new ArrayList<>();
        }
        this.invalidateListener.add(i);
    }

    /**
     * Enleve un ecouteur d'invalidation.
     *
     * @param i
     *            l'objet a enlever.
     */
    public void removeInvalidateListener( final InvalidateListener i )
    {
        if (this.invalidateListener != null)
        {
            this.invalidateListener.remove(i);
        }
    }

    /**
     * @see fr.ralbetor.graphic.PanelView#setPositionOrigine(int)
     */
    @Override
    public void setPositionOrigine( final int newPositionOrigine )
    {
        this.positionOrigine = newPositionOrigine;
    }

    /**
     * @see fr.ralbetor.graphic.PanelView#getPositionOrigine()
     */
    @Override
    public int getPositionOrigine()
    {
        return this.positionOrigine;
    }




    /**
     * Accesseur pour quadrillage name.
     *
     * @return la valeur de quadrillage name.
     **/
    public String getQuadrillageName()
    {
        return this.quadrillageName;
    }


    /**
     * @see fr.ralbetor.graphic.InvalidateListener#invalidate( DataInterval, String )
     */
    @Override
    public void invalidate( final IntervalND i, final String layer )
    {
        // While hold is set, invalidations are ignored entirely: no redraw and no propagation to
        // listeners.
        if (!this.hold)
        {
            boolean draw = true;
            // With no view built yet (no bag or no dimensions), the invalidation is dropped before
            // it reaches the listeners.
            if (this.gbView == null || this.gbView[0] == null) return;
            // Le zoom arrive comme une invalidation relative a l'id du view.
            // On est donc oblige de tester si l'intervalle correspond aux
            // labels du graphigbag.
            if (i == this.gBag.getInterval())
            {
                draw = true;
            }

            if (draw)
            {
                if(PanelViewImpl2DEx.OPTIMISATION_HARD)
                {
                    this.paintStrategy();
                }
                else
                {
                    this.paintImmediately(0, 0, this.getWidth(), this.getHeight());
                }
                
            }

            // Listeners receive the same interval and layer after this panel has been redrawn.
            if (this.invalidateListener != null)
            {
                for (int ii = 0; ii < this.invalidateListener.size(); ii++)
                {
                    ( (InvalidateListener) this.invalidateListener.get(ii) ).invalidate(i, layer);
                }
            }
        }
    }

    /**
     * Accesseur pour dimension index.
     *
     * @return la valeur de dimension index.
     **/
    public int getDimensionIndex( final String id )
    {
        final DataDimension[] dims = this.getDimensions();
        int result = -1;
        // The loop stops at the first matching id. An unknown id throws DimensionRuntimeException
        // instead of returning -1. getDimensions must not be null.
        for (int i = 0; i < dims.length&&result == -1; i++)
        {
            if (dims[i].getId().compareTo(id) == 0)
            {
                result = i;
            }
        }
        if (result == -1)
        {
            throw new DimensionRuntimeException("La dimension " + id + " n'éxiste pas dans l'interval " + this.toString());
        }
        return result;
    }


    /**
     * @see fr.ralbetor.graphic.PanelView#addInteractor(fr.ralbetor.graphic.Interactor)
     */
    @Override
    public void addInteractor( final Interactor i )
    {
        // The interactor is activated before it is stored, and the list is recreated if
        // removeAllInteractor has set it to null.
        i.activate(this);
        if (this.currentInteractors == null)
        {
            this.currentInteractors = new VectorLocal();
        }
        this.currentInteractors.add(i);
    }

    /**
     * @see fr.ralbetor.graphic.PanelView#removeInteractor(fr.ralbetor.graphic.Interactor)
     */
    @Override
    public void removeInteractor( final Interactor i )
    {
        if (this.currentInteractors.contains(i))
        {
            this.currentInteractors.removeElement(i);
            if (i instanceof ZoomInteractor)
            {
                ( (ZoomInteractor) i ).removeUnZoomListener(this);
            }
            i.unActivate();
        }
    }

    /**
     * @see fr.ralbetor.graphic.PanelView#removeAllInteractor()
     */
    @Override
    public void removeAllInteractor()
    {
        if (this.currentInteractors == null) return;
        final Object[] tab = this.currentInteractors.toArray();
        for (int i = 0; i < tab.length; i++)
        {
            if (tab[i] instanceof ZoomInteractor)
            {
                ( (ZoomInteractor) tab[i] ).removeUnZoomListener(this);
            }
            ( (Interactor) tab[i] ).unActivate();
        }
        // After this call currentInteractors is null, and methods that read it without a check
        // (paint, the getters, removeInteractor) fail until addInteractor or setCurrentInteractors
        // is called.
        this.currentInteractors = null;
    }

    /**
     * Mutateur de replaceMenuInteractor.
     * L'ancien menu sera enlevé des interacteurs et le nouveau sera mis en place.
     * @param newInteractor nouveau menu interacteur
     **/
    public void replaceMenuInteractor( final Interactor newInteractor )
    {
        // The loop runs backwards so that removing an element does not shift the indices still to
        // be visited.
        for(int i = (this.currentInteractors.size()-1) ; 0 <= i ; i--)
        {
            if(this.currentInteractors.elementAt(i) instanceof MenuInteractor)
            {
                ( (Interactor) this.currentInteractors.elementAt(i) ).unActivate();
                this.currentInteractors.remove(i);
            }
        }
        addInteractor(newInteractor);
    }



    /**
     * @see fr.ralbetor.graphic.PanelView#addView(fr.ralbetor.graphic.GraphicBagView)
     */
    @Override
    public void addView( final GraphicBagView v )
    {
        // Only one view is held, so a second addView throws.
        if (this.gbView[0] != null) throw new RuntimeException("Gestion de plusieurs GraphicBagView non implémentée");
        this.gbView[0] = v;
        v.addPropertyChangeListener(this);
    }


    /**
     * @see fr.ralbetor.graphic.PanelView#getViews()
     */
    @Override
    public Iterator getViews()
    {
        final ArrayList al = new ArrayList<>();
        for (int i = 0; i < this.gbView.length; i++)
        {
            if (this.gbView[i] != null) al.add(this.gbView[i]);
        }
        if (al.size() == 0) return null;
        else return al.iterator();
    }


    /**
     * Set the default selected layers.
     *
     * @param layers
     *            The selected layers.
     */
    @Override
    public void setDefaultLayerSelected( final String[] layers )
    {
        throw new RuntimeException("Méthode non implémentée actuellement");
    }


    /**
     * @see fr.ralbetor.graphic.PanelView#addSelectedLayer(String)
     */
    @Override
    public void addSelectedLayer( final String layer )
    {

        if (this.selectedLayers == null) this.selectedLayers = new ArrayList<>();
        if ( !this.selectedLayers.contains(layer)) this.selectedLayers.add(layer);

        this.addSelectedLayers(); //méthode pas top, héxécutée souvent!
    }


    /**
     * @see fr.ralbetor.graphic.PanelView#removeSelectedLayer(java.lang.String)
     */
    @Override
    public void removeSelectedLayer( final String layer )
    {
        if (this.selectedLayers == null) return;
        if (this.selectedLayers.contains(layer))
        {
            this.selectedLayers.remove(layer);
        }

        // The grid layer only clears the local flag. Any other layer is removed from every view.
        if (layer.compareTo(GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE) == 0)
        {
            this.quadrillageSelected = false;
        }
        else
        {
            // On parcours tous les view.
            for (int i = 0; i < this.gbView.length; i++)
            {
                if (this.gbView[i] != null)
                {
                    this.gbView[i].removeSelectedLayer(this.translateLayerName(layer));
                }
            }
        }
    }


    /**
     * A name that starts with a numbered "Source_" prefix keeps that prefix and any "_suffix".
     * Only the base part is translated through the application dictionary; a base name with no
     * entry in the dictionary, or any other name, stays unchanged.
     */
    private String translateLayerName( final String name )
    {
        final Object application = ApplicationServeur.getApplication();
        final HashMap dictionaryToLang = application instanceof LangSupport ? ( (LangSupport) application ).getDictionaryToLang() : null;
        if (dictionaryToLang == null) return name;
        try
        {
            final int index = StringUtil2.indexofNumberedPrefix(name, this.layerNamePrefix);
            if (index == -1) return name;
            final String rest = name.substring(index);
            final int sep = rest.indexOf('_');
            final String baseName = sep < 0 ? rest : rest.substring(0, sep);
            final String nameToLang = (String) dictionaryToLang.get(baseName);
            if (nameToLang == null) return name;
            return name.substring(0, index) + nameToLang + (sep < 0 ? "" : rest.substring(sep));
        }
        catch (final AppliException ve)
        {
            return name;
        }
    }


    public void removeSelectedLayers()
    {
        // Each call removes the first entry from the list, so the loop ends once the list is
        // empty.
        while(this.selectedLayers != null && this.selectedLayers.size() > 0)
        {
            this.removeSelectedLayer((String)this.selectedLayers.get(0));
        }
        this.selectedLayers = null;
    }


    /**
     * @see fr.ralbetor.graphic.PanelView#getSelectedLayer(int)
     */
    @Override
    public Iterator getSelectedLayers( final int view )
    {
        if (this.gbView[view] != null)
        {
            return this.gbView[view].getSelectedLayers();
        }
        // If the view index has no view, this falls back to the local list, which can be null.
        return this.selectedLayers.iterator();
    }


    /**
     * @see PanelView#setDimensions(DataDimension[])
     */
    @Override
    public void setDimensions( final DataDimension[] dims )
    {
        // When dimensions change, the old view no longer listens to this panel. init then replaces
        // the view.
        if (this.dimensions != null)
        {
            // l'intervalle change, on ne veut plus le listener
            if (this.gbView[0] != null)
            {
                this.gbView[0].removePropertyChangeListener(this);
            }
        }
        this.dimensions = dims;
        if (dims == null) this.dimensionsId = null;
        else
        {
            this.dimensionsId = new String[dims.length];
            for (int i = 0; i < dims.length; i++)
            {
                this.dimensionsId[i] = dims[i].getId();
            }
        }
        this.init(); // On recommence.
    }


    /**
     * @see PanelView#getDimensionsId()
     */
    @Override
    public String[] getDimensionsId()
    {
        return this.dimensionsId;
    }


    /**
     * Mutateur de dimensionsId.
     * @param dimensionsId
     *            nouvelle valeur pour la propriete.
     **/
    public void setDimensionsId( final String[] dimensionsId )
    {
        // If the ids resolve to no dimensions, the ids are stored anyway while the dimensions stay
        // unchanged.
        final DataDimension[] newDataDimension = DimensionManager.getDimensionsById(dimensionsId);
        if (newDataDimension != null) this.setDimensions(newDataDimension);
        this.dimensionsId = dimensionsId;
    }


    /**
     * @see fr.ralbetor.graphic.PanelView#setLayersUsedForInterval(String[])
     */
    @Override
    public void setLayersUsedForInterval( final String[] layersUsedForInterval )
    {
        // translate and change layersUsedForInterval
        // pour traduire les super-classes si existe
        // The caller's array is changed in place with the translated names.
        if (layersUsedForInterval != null)
        {
            for (int i = 0; i < layersUsedForInterval.length; i++)
            {
                layersUsedForInterval[i] = this.translateLayerName(layersUsedForInterval[i]);
            }
        }

        this.layersUsedForInterval = layersUsedForInterval;

        if (layersUsedForInterval != null && this.gbView[0] != null)
        {
            this.gbView[0].setLayersUsedForInterval(layersUsedForInterval);
        }
    }
    
    public String[] getLayersUsedForInterval()
    {
        return this.getLayersUsedForInterval(0);
    }


    /**
     * @see fr.ralbetor.graphic.PanelView#getLayersUsedForInterval()
     */
    @Override
    public String[] getLayersUsedForInterval( final int view )
    {
        return this.gbView[view] != null ? this.gbView[view].getLayersUsedForInterval() : this.layersUsedForInterval;
    }


    /**
     * Mutateur de intervalName.
     *
     * @param intervalName
     *            nouvelle valeur pour la propriete.
     **/
    public void setIntervalName( final String intervalName )
    {
        this.intervalName = intervalName;
        if (intervalName != null && this.gbView[0] != null)
        {
            this.gbView[0].setIntervalName(intervalName);
        }
    }


    /**
     * Accesseur pour interval name.
     *
     * @return la valeur de intervalName.
     **/
    public String getIntervalName()
    {
        return this.intervalName;
    }


    /**

     * Initialisation du panned.
     */
    private void init()
    {
        // init needs both the graphic bag and every dimension. It quietly does nothing until all
        // of them are set, and it is called again by addGraphicBag and setDimensions.
        if ( (this.gBag == null) || (this.dimensions == null) ) return;

        boolean nul = false;

        for (int i=0; i<dimensions.length; i++)
        {
            if (dimensions[i] == null) nul = true;
        }

        if (nul == true) return;

        // Suppression du gb actuel.
        if (this.gbView[0] != null)
        {
            this.gbView[0].removePropertyChangeListener(this);
            this.gbView[0].setGraphicBag(null);
        }

        // A new view is built for each init, and the stored settings are re-applied to it in this
        // order.
        final GraphicBagView theGbView = this.gbView[0] = new GraphicBagViewImpl2DEx(this.dimensions);
        theGbView.addPropertyChangeListener(this);
        try
        {
            theGbView.setGraphicBag(this.gBag);
            theGbView.setIsometrique(this.isometrique);
            theGbView.setDisplayMode(this.displayMode);
            if (this.intervalName != null)
            {
                theGbView.setIntervalName(this.intervalName);
            }
            if (this.layersUsedForInterval != null)
            {
                theGbView.setLayersUsedForInterval(this.layersUsedForInterval);
            }

            // Creation du layer quadrillage.
            if (PanelViewImpl2DEx.this.quadrillageName == null)
            {
                // Creation d'un quadrillage affichable pour le PanelView en
                // cours.
                // On fait identique quelque soit l'interval.
                PanelViewImpl2DEx.this.quadrillageName = "quadrillage_";
                for (int i = 0; i < PanelViewImpl2DEx.this.dimensions.length; i++)
                {
                    PanelViewImpl2DEx.this.quadrillageName += (PanelViewImpl2DEx.this.dimensions[i].getName() + "_");
                }
                PanelViewImpl2DEx.this.quadrillageName += PanelViewImpl2DEx.occurenceQuadrillage;
                PanelViewImpl2DEx.occurenceQuadrillage++;
            }

            // Each dimension must actually be a DataDimensionImpl, otherwise a ClassCastException
            // is thrown.
            final DataDimensionImpl[] datadims = new DataDimensionImpl[this.dimensions.length];
            for (int i = 0; i < this.dimensions.length; i++)
            {
                datadims[i] = (DataDimensionImpl) this.dimensions[i];
            }

            // An existing grid with the same name is reused and only its dimensions are updated.
            // Otherwise a new grid is added to the grid layer.
            GraphicObjectImpl qu = (GraphicObjectImpl) this.gBag.getGraphicObject(PanelViewImpl2DEx.this.quadrillageName);
            if (qu == null)
            {
                qu = new QuadrillageEx();
                qu.setDataDimensions(datadims);
                qu.setName(PanelViewImpl2DEx.this.quadrillageName);
                this.gBag.add(qu, GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE);
            }
            else
            {
                qu.setDataDimensions(datadims);
            }

            // Selected layers are applied again on each new view, because the view is recreated.
            this.addSelectedLayers();
        }
        catch (final PropertyVetoException pve)
        {
            throw new AppliRuntimeException(pve);
        }
    }


    private void addSelectedLayers()
    {
        if( (this.gbView != null) && (this.selectedLayers != null))
        {
            String name = null;
            for(int i = 0; i < this.selectedLayers.size() ; i++)
            {
                // The stored selectedLayers list keeps the untranslated names. Only the name sent
                // to the views is translated.
                name = this.translateLayerName((String)this.selectedLayers.get(i));

                // The grid layer is not sent to the views. It only turns on the grid drawn by
                // paint.
                if(name.equals(GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE))
                {
                    this.quadrillageSelected = true;
                }
                else
                {
                    for (int j = 0; j < this.gbView.length; j++)
                    {
                        if (this.gbView[j] != null)
                        {
                            this.gbView[j].addSelectedLayer(name);
                        }
                    }
                }
            }

            this.repaint();
        }
    }


    /**
     * Accesseur pour selectedLayers.
     * @return   Valeur de selectedLayers.
     */
    public ArrayList getSelectedLayers()
    {
        return this.selectedLayers;
    }

    /**
      * Mutateur de selectedLayers.
      * @param selectedLayers nouvelle valeur pour la propriete.
      **/
    public void setSelectedLayers( final ArrayList selectedLayers )
    {
        this.selectedLayers = selectedLayers;
        this.addSelectedLayers();
    }
    


    /**
     * @see fr.ralbetor.graphic.PanelView#getDimensions()
     */
    @Override
    public DataDimension[] getDimensions()
    {
        return this.dimensions;
    }

    
    public int getDimensionsLength()
    {
        if( this.dimensions == null ) return 0;
        return this.dimensions.length;
    }


    /**
     * @see PanelView#getGraphicBag()
     */
    @Override
    public GraphicBag getGraphicBag(int indx)
    {
        if (indx ==0) return this.gBag;
        else return null;
    }


    /**
     * @see fr.ralbetor.graphic.PanelView#addGraphicBag(fr.ralbetor.graphic.GraphicBag)
     */
    @Override
    public void addGraphicBag( final GraphicBag gb )
    {
        // Only one graphic bag is allowed. Adding the same bag again only fires the event, and a
        // different bag throws.
        if( this.gBag == null )
        {
            this.gBag = gb;
            this.gBag.addInvalidateListener(this);
            this.init();
        }
        else if( gb != this.gBag )
        {
            throw new AppliRuntimeException("Un seul GraphicBag géré dans un PanelView actuellement");
        }

        this.firePropertyChange("graphicBag", null, gb);
    }
    
    /**
     * @see fr.ralbetor.graphic.PanelView#removeGraphicBag(fr.ralbetor.graphic.GraphicBag)
     */
    @Override
    public void removeGraphicBag( final GraphicBag gb )
    {
        if(this.gbView != null && this.gbView[0] != null)
        {
            // The grid object is cleared and removed from the bag before the view is detached, so
            // a later init can create it again.
            GraphicObject2D quad = (GraphicObject2D)this.gbView[0].getGraphicBag().getLayer(GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE).getGraphicObject(getQuadrillageName());
            if(quad != null && this.gBag != null)
            {
                quad.setGraphicObject(null);
                GraphicObjectImpl quadrillage = (GraphicObjectImpl) this.gBag.getGraphicObject(quadrillageName);
                this.gBag.remove(quadrillage);
            }
            gbView[0].removePropertyChangeListener(this);
            gbView[0].setGraphicBag(null);
            gbView[0] = null;
        }

        if(this.gBag != null)
        {
            this.gBag.removeInvalidateListener(this);
            this.gBag = null;
        }

        this.firePropertyChange("graphicBag", gb, null);
    }

    /**
     * @see GraphicBagView#setIsometrique(boolean)
     */
    @Override
    public void setIsometrique( final boolean iso ) throws PropertyVetoException
    {
        this.isometrique = iso;
        if (this.gbView[0] != null) this.gbView[0].setIsometrique(iso);
    }

    /**
     * Accesseur pour isometrique.
     *
     * @return la valeur de isometrique.
     **/
    @Override
    public boolean getIsometrique()
    {
        return this.isometrique;
    }

    /**
     * Accesseur pour displayMode.
     *
     * @return la valeur de displayMode.
     **/
    @Override
    public int getDisplayMode()
    {
        return this.displayMode;
    }

    /**
     * @see fr.ralbetor.graphic.GraphicBagView#setDisplayMode(int)
     */
    @Override
    public void setDisplayMode( final int mode ) throws PropertyVetoException
    {
        this.displayMode = mode;
        if (this.gbView[0] != null) this.gbView[0].setDisplayMode(mode);
    }

    /**
     * @see fr.ralbetor.infobus.DDataConsumer#setDataItemName(String[])
     */
    @Deprecated
    @Override
    public void setDataItemName( final String[] names )
    {
        // Only the first name is used. A null or empty array throws.
        this.consom.setDataItemName(names[0]);
    }
    
    public void setDataItemName( final String name )
    {
        this.consom.setDataItemName( name );
    }

    /**
     * A method that can be overloaded by subclasses to change the default
     * painting behaviour. this method call paint(Graphics g).
     *
     * @param g
     *            The graphic context.
     */
    @Override
    public void update( final Graphics g )
    {
        this.paint(g);
    }


    /**
     * Any repaint clears hold and forces the buffer strategy to be rebuilt.
     */
    @Override
    public void repaint()
    {
        hold=false;
        firstTime=true;
        super.repaint();
    }


    public void writeToFile( File file, int width, int heigth, int writeOptions) throws IOException
    {
        // The capture draws into an off-screen image using a temporary panel sized width x heigth,
        // with this panel's dimensions, as the target component. The current panel's zoom and views
        // are kept.
        BufferedImage printBuffer = new BufferedImage(width, heigth, BufferedImage.TYPE_INT_RGB);
        PanelViewImpl2DEx panelV = new PanelViewImpl2DEx();
        panelV.setSize(width, heigth);
        panelV.setDimensions(this.dimensions);

        // This reuses the gBuff field, so the paint buffer's context reference is overwritten
        // until the next paint.
        this.gBuff = printBuffer.getGraphics();
        for (int i = 0 ; i < this.gbView.length ; i++)
        {
            if (this.gbView[i] != null)
            {
                this.gbView[i].drawRequest(this.gBuff, panelV);
            }
        }

        // affichage du quadrillage
        if(this.quadrillageSelected)
        {
            GraphicObject2D quad = (GraphicObject2D)this.gbView[0].getGraphicBag().getLayer(GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE).getGraphicObject(getQuadrillageName());
            DGraphicsImplEx dg = new DGraphicsImplEx(this.gBuff);
            dg.setHeight(heigth);
            dg.setWidth(width);
            dg.setSourceComponent(panelV);

            quad.draw(dg, this.gbView[0].getTransformer());
        }
        else
        {
            this.gBuff.setColor(this.getBackground());
            this.gBuff.fillRect(0, 0, width, heigth);
        }

        for (int i = 0 ; i < this.gbView.length ; i++)
        {
            if (this.gbView[i] != null)
            {
                this.gbView[i].draw(this.gBuff, panelV, this.nbRotationsPiSur2, this.mirrored, this.wheelOffsetYPhy);
            }
        }

        final Object[] tab = this.currentInteractors.toArray();
        for (int i = 0; i < tab.length; i++)
        {
            ( (Interactor) tab[i] ).paint(this.gBuff);
        }

        this.gBuff.dispose();

        BufferedImage printBuffer2 = new BufferedImage(width, heigth, BufferedImage.TYPE_INT_RGB);

        // The image is flipped vertically: scale(1,-1) and then translate(0,-h) map y to h-y. For
        // example with h=400, row 0 ends up at row 400.
        AffineTransform affineTransform = new AffineTransform();
        affineTransform.setToIdentity();
        affineTransform.scale(1.0,-1.0);
        affineTransform.translate(0,-heigth);
        printBuffer2.createGraphics().drawImage(printBuffer, affineTransform, null);

        try (FileOutputStream outp=new FileOutputStream(file))
        {
            // The result is always written in JPEG format. The writeOptions argument is not read.
            ImageIO.write( printBuffer2, "jpg", outp );
        }
    }


    ////////////////Optimisations de trace////////////////
    //Canvas utilisé pour l'optimisation de trace (Hard)
    private Canvas canvas=null;
    //Buffer strategy
    public BufferStrategy strategy=null;
    //Le Graphic 2D liè à la strategy
    public Graphics2D graphicsHard = null;
    //Vrai tant que le buffer strategy doit etre cree
    public boolean firstTime=true;
    //Doit passer à true pour activer les optis matérielles
    public static boolean OPTIMISATION_HARD=false;
     ///////////////////////////////////////////////////


    /**
     * @see java.awt.Container#paint(java.awt.Graphics)
     */
    @Override
    public void paint( final Graphics g )
    {

        // In hardware mode the drawing goes through paintStrategy on the child canvas, so the
        // regular paint does nothing.
        if(PanelViewImpl2DEx.OPTIMISATION_HARD) return;

        if( !this.isShowing() ) return;
        if (g == null) return;
        if (this.gbView[0] == null) return;
        // A square panel is shrunk to the smaller of its width and height. For example 800x600
        // becomes 600x600.
        if (this.isSquare)
        {
            final Dimension dimension = this.getSize();
            final int pix = Math.min( (int) dimension.getWidth(), (int) dimension.getHeight() );
            this.setSize(pix, pix);
        }
        if (this.getHeight() < 0 || this.getWidth() < 0){return;}
        
        if (this.revoked) return; // si le contenu est efface, on n'affiche rien
        // The volatile buffer is rebuilt when it is missing, incompatible with the current
        // graphics configuration, or a different size from the panel. This keeps the drawImage
        // below at a 1:1 copy.
        if (this.buffer == null || this.buffer.validate(this.getGraphicsConfiguration()) == VolatileImage.IMAGE_INCOMPATIBLE
                || this.buffer.getHeight() != this.getHeight() || this.buffer.getWidth() != this.getWidth())
        {
            //S'il ya une erure sur la résolution d'image, il faut recréer un nouveu buffer
            if (this.buffer != null)
            {
                this.buffer.flush();
                try
                {
                    if (this.gBuff != null)
                    {
                        this.gBuff.dispose();
                        // Exceptions thrown while releasing the old buffer's graphics are ignored.
                        // The buffer is dropped in any case.
                        this.gBuff.finalize();
                    }
                }
                catch (final Exception e)
                {
                    // aucun problème
                }
                this.buffer = null;
                this.gBuff = null;
            }
            // createVolatileImage can return null if the component has no peer, and the
            // getGraphics call below relies on it not being null.
            this.buffer = this.createVolatileImage(this.getWidth(), this.getHeight());
        }
        

        this.gBuff = this.buffer.getGraphics();

        // Un hide a pu etre invoque entre temps.
        for (int i = 0; i < this.gbView.length; i++)
        {
            if (this.gbView[i] != null)
            {
                this.gbView[i].drawRequest(this.gBuff, this);
            }
        }

        boolean recomputeScale = false;
        final Container parent = getParent();
        if (parent != null)
        {
            // The parent is cast to DPanelView2D with no check, so any other parent type raises
            // ClassCastException here.
            if (((DPanelView2D) parent).isScaleRecompute(0))
            {
                if (((DPanelView2D) parent).getPanelGraduationHorizontal() != null)
                {
                    if (((DPanelView2D) parent).getPanelGraduationHorizontal().getQuadrillage() != null)
                    {
                        ((DPanelView2D) parent).getPanelGraduationHorizontal().getQuadrillage().recomputeScale(true, true);
                    }
                }
                recomputeScale = true;
            }
            if (((DPanelView2D) parent).isScaleRecompute(1))
            {
                if (((DPanelView2D) parent).getPanelGraduationVertical() != null)
                {
                    if (((DPanelView2D) parent).getPanelGraduationVertical().getQuadrillage() != null)
                    {
                        ((DPanelView2D)parent).getPanelGraduationVertical().getQuadrillage().recomputeScale(true, false);
                    }
                }
                recomputeScale = true;
            }
        }

        // A pending scale recompute forces the grid to be drawn even when it is not selected.
        // Otherwise the background is simply cleared.
        if(!this.quadrillageSelected && !recomputeScale)
        {
            this.gBuff.setColor(this.getBackground());
            this.gBuff.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
        else
        {
            // affichage du quadrillage
            GraphicObject2D quad = (GraphicObject2D)this.gbView[0].getGraphicBag().getLayer(GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE).getGraphicObject(getQuadrillageName());
            DGraphicsImplEx dg = new DGraphicsImplEx(this.gBuff);

            dg.setHeight(this.getHeight());
            dg.setWidth(this.getWidth());
            dg.setSourceComponent(this);

            quad.draw(dg, this.gbView[0].getTransformer());

            //Relachement des ressources
            dg.setGraphics(null);
            dg.setSourceComponent(null);
            dg = null;
        }

        // Drawing order matters: background or grid first, then the bag views, then the interactor
        // overlays on top.
        for (int i = 0; i < this.gbView.length; i++)
        {
            if (this.gbView[i] != null)
            {
                this.gbView[i].draw(this.gBuff, this, this.nbRotationsPiSur2, this.mirrored, this.wheelOffsetYPhy);
            }
        }

        final Object[] tab = this.currentInteractors.toArray();
        for (int i = 0; i < tab.length; i++)
        {
            ((Interactor) tab[i]).paint(this.gBuff);
        }
        
        
        // The buffer's graphics is released before the buffer is copied to the screen. A new
        // graphics is taken on every paint.
        this.gBuff.dispose();
        g.drawImage(this.buffer, 0, 0, null);
        
        // Pending graduation repaints are sent once and their flags cleared. The second phase of
        // the recompute, recomputeScale(false, ...), runs only after the view has been drawn.
        if (parent != null)
        {
            if (this.applyOffsetAndPositionDisplayGraduationH)
            {
                ( (DPanelView2D) parent ).getPanelGraduationHorizontal().repaint();
                this.applyOffsetAndPositionDisplayGraduationH = false;
            }

            if (this.applyOffsetAndPositionDisplayGraduationV)
            {
                ( (DPanelView2D) parent ).getPanelGraduationVertical().repaint();
                this.applyOffsetAndPositionDisplayGraduationV = false;
            }

            if (((DPanelView2D) parent).isScaleRecompute(0) && ((DPanelView2D) parent).getPanelGraduationHorizontal() != null)
            {
                ((DPanelView2D) parent).getPanelGraduationHorizontal().repaint();
                if (((DPanelView2D) parent).getPanelGraduationHorizontal().getQuadrillage() != null)
                {
                    ((DPanelView2D)parent).getPanelGraduationHorizontal().getQuadrillage().recomputeScale(false, true);
                }
            }
            if (((DPanelView2D) parent).isScaleRecompute(1) && ((DPanelView2D) parent).getPanelGraduationVertical() != null)
            {
                ((DPanelView2D) parent).getPanelGraduationVertical().repaint();
                if (((DPanelView2D) parent).getPanelGraduationVertical().getQuadrillage() != null)
                {
                    ((DPanelView2D)parent).getPanelGraduationVertical().getQuadrillage().recomputeScale(false, false);
                }
            }
        }
    }


    public void paintStrategy( ){
        if( !this.isShowing() ) return;
        if (this.gbView[0] == null) return;
        if (this.isSquare)
        {
            final Dimension dimension = this.getSize();
            final int pix = Math.min( (int) dimension.getWidth(), (int) dimension.getHeight() );
            this.setSize(pix, pix);
        }
        if (this.getHeight() < 0 || this.getWidth() < 0){return;}
        
        // The buffer strategy (double buffering) is created lazily on the first call. repaint()
        // sets firstTime back to true, so the strategy is rebuilt after every repaint.
        if(this.firstTime)
        {
            this.canvas.setIgnoreRepaint(true);
            this.canvas.createBufferStrategy(2);
            this.strategy = canvas.getBufferStrategy();
            firstTime = false;

        }

        this.graphicsHard = (Graphics2D)this.strategy.getDrawGraphics();

        this.gBuff = this.graphicsHard;

        ((Graphics2D)gBuff).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        ((Graphics2D)gBuff).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        ((Graphics2D)gBuff).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        ((Graphics2D)gBuff).setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        ((Graphics2D)gBuff).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        ((Graphics2D)gBuff).setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);

        // Un hide a pu etre invoque entre temps.
        for (int i = 0; i < this.gbView.length; i++) {
            if (this.gbView[i] != null)
            {
                this.gbView[i].drawRequest(this.gBuff, this);
            }
        }


        // affichage du quadrillage
        if(this.quadrillageSelected)
        {
            GraphicObject2D quad = (GraphicObject2D)this.gbView[0].getGraphicBag().getLayer(GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE).getGraphicObject(getQuadrillageName());
            DGraphicsImplEx dg = new DGraphicsImplEx(this.gBuff);

            dg.setHeight(this.getHeight());
            dg.setWidth(this.getWidth());
            dg.setSourceComponent(this);
            
            quad.draw(dg, this.gbView[0].getTransformer());
        }
        else
        {
            this.gBuff.setColor(this.getBackground());
            this.gBuff.fillRect(0, 0, this.getWidth(), this.getHeight());
        }



        for (int i = 0; i < this.gbView.length; i++)
        {
            if (this.gbView[i] != null)
            {
                this.gbView[i].draw(this.gBuff, this, this.nbRotationsPiSur2, this.mirrored, this.wheelOffsetYPhy);
            }
        }


        final Object[] tab = this.currentInteractors.toArray();
        for (int i = 0; i < tab.length; i++)
        {
            ( (Interactor) tab[i] ).paint(this.gBuff);
        }

        // The graphics must be disposed before show() so the back buffer is finished when it is
        // flipped.
        this.graphicsHard.dispose();
        this.strategy.show();
    }

    /**
     * Accesseur pour currentInteractors.
     *
     * @return la valeur de currentInteractors.
     **/
    public Interactor[] getCurrentInteractors()
    {
        return this.currentInteractors.getArrayOfInteractos();
    }


    /**
     * Mutateur de currentInteractors.
     *
     * @param interac
     *            nouvelle valeur pour la propriete.
     **/
    public void setCurrentInteractors( final Interactor[] interac )
    {
        // The old interactors are deactivated first. Zoom interactors get this panel as their
        // unzoom listener again.
        this.removeAllInteractor();
        this.currentInteractors = new VectorLocal();
        this.currentInteractors.setElements(interac);
        for (int i = 0; i < interac.length; i++)
        {
            interac[i].activate(this);
            if (interac[i] instanceof ZoomInteractor)
            {
                ( (ZoomInteractor) interac[i] ).addUnZoomListener(this);
            }
        }
    }

    public ViewsSelectorInteractor getViewsSelectorInteractor()
    {
        for(int i = 0 ; i < this.currentInteractors.size() ; i++)
        {
            if( this.currentInteractors.get( i ) instanceof ViewsSelectorInteractor)
            {
                return (ViewsSelectorInteractor)this.currentInteractors.get( i );
            }
        }

        return null;
    }


    public ViewsStatusIteractor getViewsStatusInteractor()
    {
        for(int i = 0 ; i < this.currentInteractors.size() ; i++)
        {
            if( this.currentInteractors.get( i ) instanceof ViewsStatusIteractor)
            {
                return (ViewsStatusIteractor)this.currentInteractors.get( i );
            }
        }

        return null;
    }


    public MenuInteractor getMenuInteractor()
    {
        for(int i = 0 ; i < this.currentInteractors.size() ; i++)
        {
            if( this.currentInteractors.get( i ) instanceof MenuInteractor)
            {
                return (MenuInteractor)this.currentInteractors.get( i );
            }
        }

        return null;
    }

    public ZoomInteractor getZoomInteractor()
    {
        for(int i = 0 ; i < this.currentInteractors.size() ; i++)
        {
            if( this.currentInteractors.get( i ) instanceof ZoomInteractor)
            {
                return (ZoomInteractor)this.currentInteractors.get( i );
            }
        }

        return null;
    }


    /**
     * Mutateur de hold.
     *
     * @param h
     *            nouvelle valeur pour la propriete.
     **/
    @Override
    public void setHold( final boolean h )
    {
        this.hold = h;
    }


    /**
     * @return la valeur de hold
     */
    public boolean getHold()
    {
        return this.hold;
    }


    /**
     * Accesseur pour currentInteractors.
     *
     * @return la valeur de currentInteractors.
     **/
    @Override
    public Iterator getInteractors()
    {
        return this.currentInteractors.iterator();
    }

    /**
     * @see fr.ralbetor.infobus.DDataConsumer#getDataItemName()
     */
    @Override
    public String getDataItemName()
    {
        return this.consom.getDataItemName();
    }

    /**
     * @see fr.ralbetor.infobus.DDataConsumer#getSupportedFlavors()
     */
    @Override
    public DataFlavor[] getSupportedFlavors()
    {
        return this.consom.getSupportedFlavors();
    }

    /**
     * @seefr.deli.infobus.infobus.implextend.consumer.implextend.DataItemFilter#setDataItemNameAbs(java.lang.String)
     */
    @Override
    public void setDataItemNameAbs( final String nameabs )
    {
        this.consom.setDataItemNameAbs(nameabs);
    }

    /**
     * @seefr.deli.infobus.infobus.DataItemFiltering#getDataItemNameAbs()
     */
    @Override
    public String getDataItemNameAbs()
    {
        return this.consom.getDataItemNameAbs();
    }

    /**
     * @see fr.ralbetor.infobus.infobus.DataItemConsumer#dataItemAvailable(fr.ralbetor.infobus.infobus.DataItem,
     *      javax.infobus.InfoBusDataProducer)
     */
    @Override
    public boolean dataItemAvailable( final DataItem dataItem, final InfoBusDataProducer producer )
    {
        // New data cancels the revoked state, so paint draws again.
        this.revoked = false;
        return this.consom.dataItemAvailable(dataItem, producer);
    }

    /**
     * @see fr.ralbetor.infobus.infobus.DataItemConsumer#setDataConsumer(fr.ralbetor.infobus.infobus.DDataConsumer)
     */
    @Override
    public void setDataConsumer( final DDataConsumer consumer )
    {
        this.consom.setDataConsumer(consumer);
    }

    /**
     * @see fr.ralbetor.infobus.infobus.DataItemConsumer#dataItemRevoked()
     */
    @Override
    public void dataItemRevoked()
    {
        this.consom.dataItemRevoked();
        // After revocation paint draws nothing until dataItemAvailable. The buffer is released and
        // will be recreated.
        this.revoked = true;
        // on efface le contenu
        if (this.buffer != null)
        {
            this.buffer.flush();
            try
            {
                if (this.gBuff != null)
                {
                    this.gBuff.dispose();
                    this.gBuff.finalize();
                }
            }
            catch (final Exception e)
            {
                // aucun problème
            }
            this.buffer = null;
            this.gBuff = null;
        }
    }

    /**
     * @see fr.ralbetor.infobus.DataItemViewer#getDataItem()
     */
    @Override
    public DataItem getDataItem()
    {
        return this.consom.getDataItem();
    }

    /**
     * @see fr.ralbetor.infobus.DataItemViewer#getDataProducer()
     */
    @Override
    public InfoBusDataProducer getDataProducer()
    {
        return this.consom.getDataProducer();
    }


    /**
     * @see fr.ralbetor.infobus.infobus.DataItemListener.DataItemViewer#getDataItemConsumers()
     */
    public DataItemConsumer[] getDataItemConsumers()
    {
        return new DataItemConsumer[] {this};
    }


    /**
     * @see fr.ralbetor.graphic.PanelView#getInteractorMode()
     */
    @Override
    public int getInteractorMode()
    {
        return this.currentInteractorMode;
    }


    /**
     * @see fr.ralbetor.graphic.PanelView#setInteractorMode(int)
     */
    @Override
    public void setInteractorMode( final int mode )
    {
        this.currentInteractorMode = mode;
    }

    /**
     * Cette classe permet de sauver le contenu du tableau d'interacteurs
     * d'un panelview à chaque fois que ce tableau est modifié pour minimiser
     * le temps de lecture.
     */
    private static class VectorLocal extends Vector
    {
        /**
         * The array is cached and refreshed on every change made through the overridden methods.
         * Methods that are not overridden (set, insertElementAt, clear) leave it stale.
         */
        private Object[] tab = null;

        @Override
        public synchronized boolean add( final Object o )
        {
            this.addElement(o);
            return true;
        }

        @Override
        public synchronized void addElement( final Object obj )
        {
            super.addElement(obj);
            this.tab = super.toArray();
        }

        public synchronized void setElements( final Object[] obj )
        {
            this.removeAllElements();
            if (obj == null) return;
            for(int i = 0 ; i < obj.length ; i++)
            {
               super.addElement(obj[i]);
            }
            this.tab = super.toArray();
        }

        @Override
        public synchronized Object remove( final int index )
        {
            final Object o = super.remove(index);
            this.tab = super.toArray();
            return o;
        }

        @Override
        public synchronized boolean remove( final Object o )
        {
            final boolean b = super.remove(o);
            this.tab = super.toArray();
            return b;
        }

        @Override
        public synchronized boolean removeAll( final Collection c )
        {
            final boolean b = super.removeAll(c);
            this.tab = super.toArray();
            return b;
        }

        @Override
        public synchronized void removeAllElements()
        {
            super.removeAllElements();
            this.tab = super.toArray();
        }

        @Override
        public synchronized boolean removeElement( final Object obj )
        {
            final boolean o = super.removeElement(obj);
            this.tab = super.toArray();
            return o;
        }

        @Override
        public synchronized void removeElementAt( final int index )
        {
            super.removeElementAt(index);
            this.tab = super.toArray();
        }

        /**
         * Renvoie le tableau mis en cache.
         */
        @Override
        public synchronized Object[] toArray()
        {
            // The same cached array is returned on each call, not a copy, and it is null until the
            // first change.
            return this.tab;
        }

        public synchronized Interactor[] getArrayOfInteractos()
        {
            if (this.tab == null) return null;

            Interactor[] interactors = new Interactor[this.tab.length];
            for(int i = 0 ; i < this.tab.length ; i++)
            {
               interactors[i] = (Interactor)this.tab[i];
            }
            return interactors;
        }
    }


    /**
     * @see fr.ralbetor.graphic.GraphicBagView#setDisplayModeEnable(int[])
     */
    @Override
    public void setDisplayModeEnable( final int[] enableMode )
    {
        this.displayModeAvailable = enableMode;
    }


    /**
     * @see fr.ralbetor.graphic.GraphicBagView#getDisplayModeEnable()
     */
    @Override
    public int[] getDisplayModeEnable()
    {
        return this.displayModeAvailable;
    }


    /**
     * Mutateur de unitsConvertersProvider.
     * @param provider
     *            nouvelle valeur pour la propriete.
     **/
    public void setUnitsConvertersProvider( final ConvertersProvider provider )
    {
        this.unitsConvertersProvider = provider;
    }


    /**
     * Accesseur pour unitsConvertersProvider.
     * @return la valeur de unitsConvertersProvider.
     **/
    public ConvertersProvider getUnitsConvertersProvider()
    {
        return this.unitsConvertersProvider;
    }


    /**
     * Mutateur de nbRotationsPiSur2 (modulo 4).
     */
    public void setNbRotationsPiSur2( int nbRotationsPiSur2 )
    {
        // floorMod keeps the count in [0,3] even when negative: -1 gives 3.
        nbRotationsPiSur2 = Math.floorMod(nbRotationsPiSur2, 4);
        this.nbRotationsPiSur2 = nbRotationsPiSur2;
    }


    /**
     * Accesseur pour nbRotationsPiSur2.
     */
    public int getNbRotationsPiSur2()
    {
        return this.nbRotationsPiSur2;
    }


    /**
     * Mutateur de mirrored.
     */
    public void setMirrored( final boolean mirrored )
    {
        this.mirrored = mirrored;
    }


    /**
     * Accesseur pour mirrored.
     */
    public boolean getMirrored()
    {
        return this.mirrored;
    }


    /**
     * Indique une rotation de pi/2.
     *
     * @param trigo
     *            boolean indiquant si c'est une rotation dans le sens
     *            trigonometrique.
     */
    public void transformationRotationChanged( final boolean trigo )
    {
        if (trigo) this.updateTransformationParams(true, false, false);
        else this.updateTransformationParams(false, true, false);
    }


    /**
     * Indique une mirrorizing.
     */
    public void transformationMirrorChanged()
    {
        this.updateTransformationParams(false, false, true);
    }


    /**
     * Met a jour les parametres de transformation. Une et une seule variable
     * doit etre egale a <code>true</code>
     *
     * @param plusPiSur2
     *            rotation de +pi/2.
     * @param moinsPiSur2
     *            rotation de -pi/2.
     * @param mirror
     *            mirorizing mode.
     */
    private void updateTransformationParams( final boolean plusPiSur2, final boolean moinsPiSur2, final boolean mirror )
    {
        // Exactly one flag must be true. If all three are false, the state is checked first and an
        // IllegalArgumentException is thrown. A stored rotation outside 0..3 goes to the default
        // branch and throws IllegalStateException.
        switch (this.nbRotationsPiSur2)
        {
            case 0:
                // Once mirrored, the rotation steps run the other way: +pi/2 goes 0 -> 3 instead
                // of 0 -> 1. A further mirror only clears the flag and keeps the rotation count.
                if (this.mirrored)
                {
                    if (plusPiSur2)
                    {
                        this.nbRotationsPiSur2 = 3;
                        this.mirrored = true;
                    }
                    else if (moinsPiSur2)
                    {
                        this.nbRotationsPiSur2 = 1;
                        this.mirrored = true;
                    }
                    else if (mirror)
                    {
                        this.nbRotationsPiSur2 = 0;
                        this.mirrored = false;
                    }
                    else throw new IllegalArgumentException("one and only one arg should be equal to true!");
                }
                else
                {
                    if (plusPiSur2)
                    {
                        this.nbRotationsPiSur2 = 1;
                        this.mirrored = false;
                    }
                    else if (moinsPiSur2)
                    {
                        this.nbRotationsPiSur2 = 3;
                        this.mirrored = false;
                    }
                    else if (mirror)
                    {
                        this.nbRotationsPiSur2 = 0;
                        this.mirrored = true;
                    }
                    else throw new IllegalArgumentException("one and only one arg should be equal to true!");
                }
                break;
            case 1:
                if (this.mirrored)
                {
                    if (plusPiSur2)
                    {
                        this.nbRotationsPiSur2 = 0;
                        this.mirrored = true;
                    }
                    else if (moinsPiSur2)
                    {
                        this.nbRotationsPiSur2 = 2;
                        this.mirrored = true;
                    }
                    else if (mirror)
                    {
                        this.nbRotationsPiSur2 = 1;
                        this.mirrored = false;
                    }
                    else throw new IllegalArgumentException("one and only one arg should be equal to true!");
                }
                else
                {
                    if (plusPiSur2)
                    {
                        this.nbRotationsPiSur2 = 2;
                        this.mirrored = false;
                    }
                    else if (moinsPiSur2)
                    {
                        this.nbRotationsPiSur2 = 0;
                        this.mirrored = false;
                    }
                    else if (mirror)
                    {
                        this.nbRotationsPiSur2 = 1;
                        this.mirrored = true;
                    }
                    else throw new IllegalArgumentException("one and only one arg should be equal to true!");
                }
                break;
            case 2:
                if (this.mirrored)
                {
                    if (plusPiSur2)
                    {
                        this.nbRotationsPiSur2 = 1;
                        this.mirrored = true;
                    }
                    else if (moinsPiSur2)
                    {
                        this.nbRotationsPiSur2 = 3;
                        this.mirrored = true;
                    }
                    else if (mirror)
                    {
                        this.nbRotationsPiSur2 = 2;
                        this.mirrored = false;
                    }
                    else throw new IllegalArgumentException("one and only one arg should be equal to true!");
                }
                else
                {
                    if (plusPiSur2)
                    {
                        this.nbRotationsPiSur2 = 3;
                        this.mirrored = false;
                    }
                    else if (moinsPiSur2)
                    {
                        this.nbRotationsPiSur2 = 1;
                        this.mirrored = false;
                    }
                    else if (mirror)
                    {
                        this.nbRotationsPiSur2 = 2;
                        this.mirrored = true;
                    }
                    else throw new IllegalArgumentException("one and only one arg should be equal to true!");
                }
                break;
            case 3:
                if (this.mirrored)
                {
                    if (plusPiSur2)
                    {
                        this.nbRotationsPiSur2 = 2;
                        this.mirrored = true;
                    }
                    else if (moinsPiSur2)
                    {
                        this.nbRotationsPiSur2 = 0;
                        this.mirrored = true;
                    }
                    else if (mirror)
                    {
                        this.nbRotationsPiSur2 = 3;
                        this.mirrored = false;
                    }
                    else throw new IllegalArgumentException("one and only one arg should be equal to true!");
                }
                else
                {
                    if (plusPiSur2)
                    {
                        this.nbRotationsPiSur2 = 0;
                        this.mirrored = false;
                    }
                    else if (moinsPiSur2)
                    {
                        this.nbRotationsPiSur2 = 2;
                        this.mirrored = false;
                    }
                    else if (mirror)
                    {
                        this.nbRotationsPiSur2 = 3;
                        this.mirrored = true;
                    }
                    else throw new IllegalArgumentException("one and only one arg should be equal to true!");
                }
                break;
            default:
                throw new IllegalStateException("unexpected nbRotationsPiSur2 (should be in [0,3]) : " + this.nbRotationsPiSur2);
        }
    }


    /**
     * Permet de mettre à jour le nombre de rotation de la molette.
     *
     * @param nb
     *            nombre de rotation de la molette.
     */
    public void setMouseWheelRotation( final int nb )
    {
        this.wheelRotationMouse = nb;
    }


    /**
     * Mets à jour la position de la souris.
     *
     * @param xPos
     *            position x souris.
     * @param yPos
     *            position y souris.
     */
    public void setMousePosition( final int xPos, final int yPos )
    {
        this.posXMouse = xPos;
        this.posYMouse = yPos;

        // On repaint le paneView que si la souris est dans le panel!
        if (this.mouseEntered) this.repaint();
    }


    /**
     * Indique si la souris est dans le panelView.
     *
     * @param val
     *            <code>true</code> si la souris est dans le panelView.
     */
    public void setMouseEntered( final boolean val )
    {
        this.mouseEntered = val;
    }


    /**
     * Accesseur pour mouseEntered.
     */
    public boolean getMouseEntered()
    {
        return this.mouseEntered;
    }


    /**
     * Accesseur pour wheelRotationMouse.
     */
    public int getMouseWheelRotation()
    {
        return this.wheelRotationMouse;
    }


    /**
     * Accesseur pour posXMouse.
     */
    public int getPosXMouse()
    {
        return this.posXMouse;
    }


    /**
     * Accesseur pour posYMouse.
     */
    public int getPosYMouse()
    {
        return this.posYMouse;
    }


    /**
     * Edite l'offset d'affichage et la position de la graduation horizontale
     * (les applique).
     */
    public void displayOffsetDisplayGraduationAndPositionH( final double val, final double position)
    {
        ( (DPanelView2D) getParent() ).getPanelGraduationHorizontal().setOffsetDisplayAndPositionH(val, position);
        // The graduation panel is repainted during the next paint of this panel, not right away.
        this.applyOffsetAndPositionDisplayGraduationH = true;
    }


    /**
     * Edite l'offset d'affichage et la position de la graduation verticale
     * (les applique).
     */
    public void displayOffsetDisplayGraduationAndPositionV( final double val, final double position )
    {
        ( (DPanelView2D) getParent() ).getPanelGraduationVertical().setOffsetDisplayAndPositionV(val, position);
        this.applyOffsetAndPositionDisplayGraduationV = true;
    }

    /**
     * Applique et détermine l'offset permanent de la graduation verticale.
     */
    public void displayOffsetPermanentDisplayGraduationV( final double val, final boolean callUnit )
    {
        ( (DPanelView2D) getParent() ).getPanelGraduationVertical().setOffsetPermanentDisplayV(val,callUnit);
        this.applyOffsetAndPositionDisplayGraduationV = true;
    }

    /**
     * Accesseur pour getOffsetPermanentDisplayGraduationV.
     */
    public double getOffsetPermanentDisplayGraduationV()
    {
        return ((DPanelView2D)getParent()).getPanelGraduationVertical().getOffsetPermanentDisplayV();
    }
    
    /**
     * Accesseur pour useDefaultBackGround.
     *
     * @return la valeur de useDefaultBackGround.
     **/
    public boolean getUseDefaultBackGround()
    {
        return this.useDefaultBackGround;
    }

    /**
     * Mutateur de useDefaultBackGround.
     *
     * @param b nouvelle valeur pour la propriete.
     **/
    public void setUseDefaultBackGround( final boolean b )
    {
        this.useDefaultBackGround = b;
    }
    
    /**
     * Applique et déternine l'offset permanent de la graduation horizontal
     */
    public void displayOffsetPermanentDisplayGraduationH( final double val, final boolean callUnit )
    {
        ( (DPanelView2D) getParent() ).getPanelGraduationHorizontal().setOffsetPermanentDisplayH(val,callUnit);
        this.applyOffsetAndPositionDisplayGraduationH = true;
    }


    /**
     * Accesseur pour wheelOffsetYPhy.
     *
     * @param wheelOffsetY
     *            the wheelOffsetYPhy to set
     */
    public void setWheelOffsetY( final double wheelOffsetY )
    {
        this.wheelOffsetYPhy = wheelOffsetY;
    }
}
