package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.implextend.DataDimensionImplEx;
import fr.ralbetor.graphic.CursorSupport;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.Layer;
import fr.ralbetor.graphic.LayerEvent;
import fr.ralbetor.graphic.PanelView;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.MarqueurNDImpl;
import fr.ralbetor.graphic.implextend.MarqueurPropertiesEx;
import fr.ralbetor.graphic.implextend.SingleLayerEvent;
import fr.ralbetor.graphic.support.StrokeFactory;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.javax.swing.table.DimensionedTableModel;
import fr.ralbetor.palette.support.TableModelCurseurPalette;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * La classe <code>Marqueur2D</code> est l'implantation à base d'AWT du degré
 * de liberté graphique <code>Marqueur2D</code>.
 *
 */
public class Marqueur2D extends GraphicObjectImpl2DEx implements TableModelListener {
    /** Le modèle de table contenant les informations du curseur. */
    private DimensionedTableModel model = null;
    /**
     * Typed view of the graphic object given to setGraphicObject; it stays set when a null object
     * is passed, only the model is dropped.
     */
    private MarqueurNDImpl marq = null;
    /** Permet de savoir si l'on doit tracer le label du curseur. */
    private boolean drawCursorsLabel = true;
    /** La police utilisée pour tracer le label du curseur. */
    private Font cursorLabelsFont = null;
    /** La taille de la police utilisée pour tracer le label du curseur. */
    private int cursorLabelsFontSize = 1;
    /**
     * Font for the label of a selected cursor; it is rebuilt in draw only when the dynamic size
     * property changes.
     */
    private Font cursorLabelsFontSelected = null;
  /** La taille de la police utilisée pour tracer le label du curseur sélectionné*/
  private int cursorLabelsFontSelectedSize = 1;
    /**
     * The bundle is looked up with GPoint2D as its key class, so the action names come from that
     * class's resources.
     */
    private static final DresourceBundle res = DresourceBundle.getBundle(GPoint2D.class);
    /**
     * Détermine si les curseurs doivent être dessinés avec un XOR avec le fond (visible <code>true</code>) ou simplement par dessus
     * (non visible <code>false</code>).
     * @see #setCursorXorMode(boolean)
     */
    private boolean cursorXorMode = false;

    /** Côtés de tracé du label du curseur en croix. */
    private final boolean[] traceEnHautAGauche = new boolean[] { true, true };
    /**
     * One action instance is reused; getObjectActions refreshes its name before each return so it
     * matches the current label state.
     */
    private final DAbstractAction maskLabelAction = new MaskLabelAction();

    /**
     * The value is only passed on to Curseur2D.drawCurseur for one-dimensional markers; the
     * two-dimensional path ignores it.
     */
    public void setCursorXorMode(boolean cursorXorMode) {
        this.cursorXorMode = cursorXorMode;
    }

    /**
     * Préparation de l'objet graphique.
     *
     * @param go l'objet graphique.
      */
    public void setGraphicObject(GraphicObject go) {
    // A null object detaches this listener from the current model so the model no longer keeps it
    // reachable; marq is left unchanged.
    if (go == null) {
        // Arrêt des actions avant de déréférencer l'objet graphique
        if (model != null) {
        model.removeTableModelListener(this);
        }
        model = null;
    }
    else {
        // The superclass is set first so that source and the dimensions are in place before the
        // model is read.
        super.setGraphicObject(go);
        marq = (MarqueurNDImpl)go;
        // On inscrit l'objet comme table model listener
        if (model != null) {
        // Removing the old listener first avoids receiving events from a model that no longer
        // belongs to this object.
        model.removeTableModelListener(this);
        }
        // The source must be a DimensionedTableModel; any other type fails here with a
        // ClassCastException.
        model = (DimensionedTableModel)marq.getSource();
        model.addTableModelListener(this);
    }
    }

    /**
     * Permet d'être averti des évenements sur la table des positions des
     * curseurs.
     * <br> Quand le contenu de la table des positions à changé,
     * on averti la couche graphique avec un <code>MOVED</code>.
     *
     * @param e l'évenement.
     */
    public void tableChanged(TableModelEvent e) {
        // Any table change, including a change of structure, is reported as MOVED, which asks the
        // layer to redraw without rebuilding its structure.
        LayerEvent le = new SingleLayerEvent(this, LayerEvent.MOVED, null);
        Layer l = getLayer();
        // An object not yet placed in a layer has nowhere to report, so the event is dropped.
        if (l != null) {
          l.layerChanged(le);
        }
    }

    /**
     * Implantation de <code>getObjectActions</code> pour gérer l'action
     * d'affichage sur le label.
     *
     */
    public DAbstractAction[] getObjectActions(PanelView pv) {
        // Returning null means the view shows no action for this object at all.
        if (pv.isLabelsAllowed() == false) {
          // On n'accepte pas les labels pour cet objet
          return null;
        }
        // The check depends on the model set by setGraphicObject; before that call model is null
        // and this test fails.
        if (model instanceof TableModelCurseurPalette) {
          // On n'accepte pas les labels pour les curseurs du panelPalette
          return null;
        }
        // Mise à jour du nom de l'action (Montrer -> Cacher ou Cacher -> Montrer)
        ( (MaskLabelAction) maskLabelAction).updateName();
        // The returned array always holds the same shared action.
        return new DAbstractAction[] {maskLabelAction};
    }

    // Action qui rend visible ou invisible le label d'un objet
    protected class MaskLabelAction extends DAbstractAction {
        public MaskLabelAction() {
          super(res.getString("MaskLabelAction"));
        }
        public void doActionPerformed(ActionEvent e) {
          try {
            // Changement d'état
            setCursorLabelVisible(!getCursorLabelVisible());
              // Label visibility changes the drawn extent, so STRUCTURE_CHANGED is sent rather
              // than MOVED.
              LayerEvent le = new SingleLayerEvent(Marqueur2D.this, LayerEvent.STRUCTURE_CHANGED, null);
              Layer l = Marqueur2D.this.getLayer();
              // Unlike tableChanged, there is no null check here: running the action on an object
              // with no layer throws.
              l.layerChanged(le);
          } catch (PropertyVetoException pve) {
            // A vetoed change has no checked path out of an action callback, so it is rethrown
            // unchecked.
            throw new AppliRuntimeException(pve);
          }
        }
        // Permet d'actualiser le nom de l'action
        public void updateName() {
          // The name gives the action that a click will do next: Mask while the label shows, Show
          // while it is hidden.
          if (getCursorLabelVisible()) {
            putValue(AbstractAction.NAME, res.getString("MaskLabelAction"));
          } else {
            putValue(AbstractAction.NAME, res.getString("ShowLabelAction"));
          }
        }
    } // fin de la classe interne MaskLabelAction

  /**
     * Dessine le réticule correspondant à l'objet si il est visible.<br>
     * @param g le contexte graphique à utiliser.
     * @param t la transformation à prendre en compte.
     * @return <code>true</code> si le dessin a été effectué, <code>false</code> sinon.
     */
  public boolean draw(DGraphics g, TransformerND t) {
     // An invisible marker leaves the Graphics untouched and reports that nothing was drawn.
     if (!getVisible()) { return false; }
    Graphics2D gr = (Graphics2D)g.getGraphics();
    Color oldCol = gr.getColor();
    Stroke oldS = gr.getStroke();
    gr.setColor(source.getColor());
    // Both the stroke and the label font are taken from the marker properties on each draw, so
    // edits show on the next repaint.
    gr.setStroke(StrokeFactory.createStroke(marq.getMarqueurProperties().getStyleTrait(), marq.getMarqueurProperties().getEpaisseurTrait()));
    // The font is only rebuilt when the property changes; keeping the last size avoids a new Font
    // on every repaint.
    if (cursorLabelsFont == null ||
        cursorLabelsFontSize != marq.getMarqueurProperties().getSizeFontStatique())
    {
        Font graphicFont = gr.getFont();
        cursorLabelsFontSize =  marq.getMarqueurProperties().getSizeFontStatique();
      // The property is scaled by ten to get points, so a size of 2 gives a 20-point font with the
      // Graphics' current name and style.
      int size = cursorLabelsFontSize * 10;
      cursorLabelsFont = new Font(graphicFont.getName(),
                                  graphicFont.getStyle(), size);
    }
    if (cursorLabelsFontSelected == null ||
        cursorLabelsFontSelectedSize != marq.getMarqueurProperties().getSizeFontDynamique())
    {
        Font graphicFont = gr.getFont();
        cursorLabelsFontSelectedSize =  marq.getMarqueurProperties().getSizeFontDynamique();
      int size = cursorLabelsFontSelectedSize * 10;
      cursorLabelsFontSelected = new Font(graphicFont.getName(),
                                  graphicFont.getStyle(), size);
    }
    if (getSelected())
      gr.setFont(cursorLabelsFontSelected);
    else
      gr.setFont(cursorLabelsFont);
    // A missing typeMarqueur property makes the unboxing throw a NullPointerException.
    int type = (Integer)marq.getGraphicProperties().getProperty("typeMarqueur");
    // Le type 1 correspond à un réticule étendu
    if (type == MarqueurPropertiesEx.MARQUEUR_CROIX_ETENDUE)
      drawCurseur(g, t, true);
    else
        drawCurseur(g, t, false);
    // The selection is drawn after the cursor so that its XOR rectangles sit over the cross.
    if (getSelected())
      drawSelection(g, t);
    // Remise en place des paramètres du Graphics dans l'état où il l'était en entrée
    gr.setColor(oldCol);
    gr.setStroke(oldS);
    return true;
  }

  public IntervalND getBoundingBox() {
    return source.getBoundingBox();
  }

  /**
     * Dessine le feedback d'un rectangle de sélection
     * pour le cursor lorsque l'on utilise vue(0|1) !!!.
     *
     * @param g le contexte graphic à utiliser.
     * @param t la transformation à prendre en compte.
     */
  public void drawSelectionOld(DGraphics g, TransformerND t)
  {
      // This variant finds transformer indexes by name in both loops and draws rectangles one
      // pixel narrower than drawSelection.
      DataDimension[] dims = getDimensions();
      DataDimension[] tDim = t.getDimensions();
      double[] pos = new double[tDim.length];
    DataDimension[] compatibleDim = getCompatibleDimensions(dims, tDim);
    if (compatibleDim == null)
      return;
    for (int i = 0; i < compatibleDim.length; i++) {
      int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
      int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());
      // Only row 0 of the model is read; a null value in any compatible dimension stops the
      // drawing before anything is drawn.
      Double dobj = (Double)model.getValueAt(0, numDimMarqueur);
      if (dobj == null)
        return;
      pos[numDimT] = dobj.doubleValue();
    }
      t.transform(tDim, pos);

    Graphics gr = g.getGraphics();
    gr.setColor(Color.black);
    // XOR against white lets a second identical draw erase the first rectangles.
    gr.setXORMode(Color.white);

    // Les coordonnées x or y du réticule
      int x1, y1, x2, y2;
      for (int i = 0; i < compatibleDim.length; i++) {
    int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());
          // Index 0 of the transformer is taken as the horizontal axis, so a vertical line is
          // marked at the top and bottom of the view; any other index gives a horizontal line
          // marked at its left and right ends.
          if (numDimT==0)
          {
             x1 = x2 = (int)Math.round(pos[numDimT]);
             y1 = 0;
             y2 = g.getHeight();
          }
          else
      {
             x1 = 0;
             x2 = g.getWidth();
             y1 = y2 = (int)Math.round(pos[numDimT]);
          }
          gr.fillRect(x1-wRectSel, y1-hRectSel,
                   wRectSel*2, hRectSel*2);
          gr.fillRect(x2-wRectSel, y2-hRectSel,
                   wRectSel*2, hRectSel*2);
      }
      // XOR mode must be dropped here, or later drawing on the same Graphics would still XOR.
      gr.setPaintMode();
  }

  /**
     * Le marqueur n'est pas dessiné en XOR.
     *
     * @return <code>false</code>.
     */
  public boolean isXOR() {
      return false;
  }

  public void drawXOR(DGraphics g, TransformerND t) {
    // isXOR returns false, so callers should never go down this path; reaching it always throws.
    throw new RuntimeException("Appel a drawXOR illegal sur l'objet "+source.getName());
  }

    /**
     * Renvoi la valeur d'une propriété donnée en paramètre
     * @param property - propriété dont on cherche la valeur
     * @return - valeur de la propriété
     */
  public Object getProperty(String property) {
            // Any call always throws; callers must not go through generic property access for this
            // object.
            throw new RuntimeException("Méthode non implémentée actuellement");
    }

    /**
     * Affecte la valeur d'une propriété donnée en paramètre
     * @param property - propriété à affecter
     * @param value - valeur à affecter
     */
  public void setProperty(String property, Object value) {
        throw new RuntimeException("Méthode non implémentée actuellement");
    }

    /**
     * Permet d'affecter à un degré de libertée un objet graphique contenant
     * le contenu de l'objet en fonction des dimensions à afficher
     * @param types Ensemble des types d'informations demandées (vecteur de String).
     *  (vecteurs pouvant être "xAllData", "x1Data", où "x" est un label de dimension)
     */
    public void setObjetDisplay(DGraphics g, Vector types) {
        // The types argument is ignored; the label value is always cleared.
        Curseur2D.setLabelValue(g, null);
    }

    /**
     * Dessine le curseur en fonction de l'espace de coordonnées à afficher.
     * @param g le contexte graphique à utiliser.
     * @param t la transformation à prendre en compte.
     * @param etendu true: les réticules s'ettendent a l'infini
     */
    public void drawCurseur(DGraphics g, TransformerND t, boolean etendu) {
      // Only row 0 of the model is drawn; the marker is a single point whose columns follow the
      // marker's own dimension order.
      DataDimension[] dims = getDimensions();
      DataDimension[] tDims = t.getDimensions();
      DataDimension[] compatibleDim = getCompatibleDimensions(dims, tDims);
      // Si ce n'est pas compatible les dimensions du curseur ne correspond pas à t.
      if (compatibleDim == null) {
        return;
      }
      // Le style de trait 3 demande le tracé du contour
      boolean traceContour = false;
      // Style 3 is the only value that turns on the outline.
      if (marq.getMarqueurProperties().getStyleTrait() == 3) traceContour = true;
      // The two-dimensional branch sizes its arrays on the transformer's dimensions, so each
      // compatible value is stored at its transformer index.
      if (compatibleDim.length == 2) {
        double[] pt = new double[tDims.length];
        double[] ptSrc = new double[tDims.length];
        // Récupère les valeurs à dessiner en unité physique.
        for (int i = 0; i < compatibleDim.length; i++) {
          int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims,
              compatibleDim[i].getName());
          int numDimPoint = DataDimensionImplEx.getIndexDimByName(tDims,
              compatibleDim[i].getName());
          Double dobj = (Double) model.getValueAt(0, numDimMarqueur);
          if (dobj == null) {
            return;
          }
          // The raw value is copied before transform changes pt in place, so the label can show
          // data units while the line is placed in pixels.
          pt[numDimPoint] = dobj.doubleValue();
          ptSrc[numDimPoint] = pt[numDimPoint];
        }
      // Appel de la transformation pour calculer les pixels.
      t.transform(tDims, pt);
      // si la valeur du marqueur n'est pas affichée dans le graphique
      boolean visible = getCursorLabelVisible();
      Curseur2D.drawCurseurCroix(g, pt, ptSrc, etendu, traceContour,
                                   visible, compatibleDim, traceEnHautAGauche);
        }
        // cas d'un marqueur 1D
        if (compatibleDim.length == 1) {
          int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[0].getName());
          DataDimension[] tDim = t.getDimensions();
          int numDimTransformer = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[0].getName());
          double[] pt = new double[tDim.length];
          double[] ptSrc = new double[tDim.length];
          // An index past the end of the transformer's dimensions means there is nothing to draw;
          // the check comes before any array write.
          if ( numDimTransformer >= tDim.length)
            return;
          Double dobj = (Double)model.getValueAt(0, numDimMarqueur);
          if (dobj == null) return;
          pt[numDimTransformer] = dobj.doubleValue();
          ptSrc[numDimTransformer] = pt[numDimTransformer];

          // Appel de la transformation pour calculer les pixels.
          t.transform(tDim, pt);
          // si la valeur du marqueur n'est pas affichée dans le graphique
          boolean visible = getCursorLabelVisible();
          Curseur2D.drawCurseur(g, pt, ptSrc, numDimTransformer, traceContour,
                                visible, compatibleDim, cursorXorMode);
      }
    }

    /**
     * Dessine un rectangle feedback pour le curseur.
     * @param g le contexte graphic à utiliser.
     * @param t la transformation à prendre en compte.
     */
  public void drawSelection(DGraphics g, TransformerND t)
  {
      DataDimension[] dims = getDimensions();
      DataDimension[] tDim = t.getDimensions();
      double[] pos = new double[tDim.length];
    DataDimension[] compatibleDim = getCompatibleDimensions(dims, tDim);
    if (compatibleDim == null)
      return;
    for (int i = 0; i < compatibleDim.length; i++) {
      int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
      int numDimT = DataDimensionImplEx.getIndexDimByName(tDim, compatibleDim[i].getName());
      Double dobj = (Double)model.getValueAt(0, numDimMarqueur);
      if (dobj == null)
        return;
      pos[numDimT] = dobj.doubleValue();
    }
      t.transform(tDim, pos);

    Graphics gr = g.getGraphics();
    gr.setColor(Color.black);
    gr.setXORMode(Color.white);

    // Les coordonnées x or y du réticule
      int x1, y1, x2, y2;
      for (int i = 0; i < compatibleDim.length; i++) {
    // This loop finds the transformer index by id, while the first loop used the name; both must
    // give the same index for pos to be read right.
    int numDimT = t.getDimensionIndex((compatibleDim[i].getId()));
          if (numDimT==0)
          {
             x1 = x2 = (int)Math.round(pos[numDimT]);
             y1 = 0;
             y2 = g.getHeight();
          }
          else
      {
             x1 = 0;
             x2 = g.getWidth();
             y1 = y2 = (int)Math.round(pos[numDimT]);
          }
      // The extra pixel makes the rectangle symmetric about the point: with wRectSel 3, it covers
      // x-3 to x+3, seven pixels.
      gr.fillRect(x1-wRectSel, y1-hRectSel,
               wRectSel*2 + 1, hRectSel*2 + 1);
      gr.fillRect(x2-wRectSel, y2-hRectSel,
               wRectSel*2 + 1, hRectSel*2 + 1);
      }
      gr.setPaintMode();
  }

    /**
     * Permet de savoir si le label du curseur doit être tracé ou non.
     * @return visible <code>true</code> si le label est affiché,
     * <code>false</code> sinon.
     */
    private boolean getCursorLabelVisible() {
    // A model that supports cursors holds the label state itself, so every view of that model
    // shares it; otherwise the local flag is used.
    if (model instanceof CursorSupport)
        return ((CursorSupport) model).getLabelVisible();
    return drawCursorsLabel;
  }

    /**
     * Ajoute ou enlève le label associé au curseur.
     * @param newVal si <code>true</code> affichage du label du curseur,
     * sinon on ne l'affiche pas.
     */
    private void setCursorLabelVisible(boolean newVal) throws PropertyVetoException {
      if (model instanceof CursorSupport)
          ((CursorSupport) model).setLabelVisible(newVal);
        else
            drawCursorsLabel = newVal;
  }


}
