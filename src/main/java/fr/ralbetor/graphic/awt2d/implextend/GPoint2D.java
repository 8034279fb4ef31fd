package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.implextend.DataDimensionImplEx;
import fr.ralbetor.graphic.CursorNamed;
import fr.ralbetor.graphic.CursorSupport;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.LayerEvent;
import fr.ralbetor.graphic.PanelView;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.GPointNDImpl;
import fr.ralbetor.graphic.implextend.MarqueurPropertiesEx;
import fr.ralbetor.graphic.implextend.SingleLayerEvent;
import fr.ralbetor.graphic.support.StrokeFactory;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DAbstractAction;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

/**
 * Draws a point model as one or two cursor lines, through Curseur2D. Label visibility lives on the
 * model when it is a CursorSupport, otherwise in drawCursorsLabel.
 */
public class GPoint2D extends GraphicObjectImpl2DEx {

  protected PointND model = null;
  protected GPointNDImpl marq = null;
  protected boolean drawCursorsLabel = true;

  private static final DresourceBundle res = DresourceBundle.getBundle(GPoint2D.class);
  private final DAbstractAction maskLabelAction = new MaskLabelAction();
  private Font cursorLabelsFont = null;
  private int cursorLabelsFontSize = 1;

  private Font cursorLabelsFontSelected = null;
  private int cursorLabelsFontSelectedSize = 1;

  private final boolean traceEnHautAGauche[] = {true, true};
  private double[] pt = null;
  private double[] ptSrc = null;
  /**
   * Position en mm de la ligne pour traçage de la selection
   */
  protected double[] posSelection = null;

  public void setGraphicObject(GraphicObject go) {
    // A null object clears only the model; marq and the superclass link keep their previous
    // values.
    if (go == null) {
      model = null;
    } else {
      super.setGraphicObject(go);
      // Throws ClassCastException unless the object is a GPointNDImpl whose source is a PointND.
      marq = (GPointNDImpl) go;
      model = (PointND) marq.getSource();
    }
  }

  /**
   * Retourne la liste des actions permettant de manipuler cet objet.
   *
   * @param vue la vue courante.
   * @return la liste des actions sur l'objet.
   */
  @Override
  public DAbstractAction[] getObjectActions(PanelView vue) {
    // Returns null rather than an empty array when the view forbids labels.
    if (!vue.isLabelsAllowed()) {
      return null;
    }

    // Mise à jour des caption des actions
    ((MaskLabelAction) maskLabelAction).updateName();

    // Retourne les actions
    return new DAbstractAction[]{maskLabelAction};
  }

  // Action pour (dé)masquer le libellé des curseurs
  protected class MaskLabelAction extends DAbstractAction {

    public MaskLabelAction() {
      super(res.getString("MaskLabelAction"));
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
      try {
        // Mémorise l'état
        setCursorLabelVisible(!getCursorLabelVisible());

        // Notifie la couche du changement
        LayerEvent le = new SingleLayerEvent(GPoint2D.this, LayerEvent.STRUCTURE_CHANGED, null);
        // STRUCTURE_CHANGED is sent so the layer redraws the cursor with or without its label.
        getLayer().layerChanged(le);
      } catch (PropertyVetoException pve) {
        // A vetoed change from CursorSupport.setLabelVisible is rethrown unchecked, because
        // doActionPerformed declares no checked exception.
        throw new AppliRuntimeException(pve);
      }
    }

    /**
     * The caption follows the current state: "mask" while labels show, "show" while they are
     * hidden. It must be refreshed before the actions are returned.
     */
    public void updateName() {
      if (getCursorLabelVisible()) {
        putValue(NAME, res.getString("MaskLabelAction"));
      } else {
        putValue(NAME, res.getString("ShowLabelAction"));
      }
    }
  }

  @Override
  public boolean draw(DGraphics g, TransformerND t) {
    if (!getVisible()) {
      return false;
    }

    Graphics2D gr = (Graphics2D) g.getGraphics();

    Color oldCol = gr.getColor();
    Stroke oldS = gr.getStroke();
    gr.setColor(source.getColor());
    gr.setStroke(StrokeFactory.createStroke(marq.getMarqueurProperties().getStyleTrait(),
      marq.getMarqueurProperties().getEpaisseurTrait()));
    // Both fonts are nulled on every call, so the size tests below always pass and the fonts are
    // rebuilt each draw from the current Graphics font.
    cursorLabelsFont = null;
    cursorLabelsFontSelected = null;
    if (cursorLabelsFont == null || cursorLabelsFontSize != marq.getMarqueurProperties().getSizeFontStatique()) {
      Font graphicFont = gr.getFont();
      cursorLabelsFontSize = marq.getMarqueurProperties().getSizeFontStatique();
      // The size is 12 units per font step. For example, a static size of 2 gives a 24-point font.
      int size = cursorLabelsFontSize * 12; // Attention <doit dépendre de la résolution>
      cursorLabelsFont = new Font(graphicFont.getName(), graphicFont.getStyle(), size);
    }
    if (cursorLabelsFontSelected == null || cursorLabelsFontSelectedSize != marq.getMarqueurProperties().getSizeFontDynamique()) {
      Font graphicFont = gr.getFont();
      cursorLabelsFontSelectedSize = marq.getMarqueurProperties().getSizeFontDynamique();
      int size = cursorLabelsFontSelectedSize * 12; // Attention <doit dépendre de la résolution>
      cursorLabelsFontSelected = new Font(graphicFont.getName(), graphicFont.getStyle(), size);
    }
    if (getSelected()) {
      gr.setFont(cursorLabelsFontSelected);
    } else {
      gr.setFont(cursorLabelsFont);
    }
    // Unboxing throws if the "typeMarqueur" property is missing or is not an Integer. Only the
    // value 1 selects the extended cursor.
    int type = (Integer) marq.getGraphicProperties().getProperty("typeMarqueur");
    if (type == MarqueurPropertiesEx.MARQUEUR_CROIX_ETENDUE) {
      // curseur étendu
      drawCurseur(g, t, true);
    } else {
      drawCurseur(g, t, false);
    }

    if (getSelected()) {
      drawSelection(g, t);
    }
    // Colour and stroke are restored, but the font set above is left on the Graphics.
    gr.setColor(oldCol);
    gr.setStroke(oldS);
    return true;
  }

  /**
   * Draws a crosshair when the model and the transformer share two dimensions, and a single line
   * when they share one. Other counts draw nothing.
   */
  public void drawCurseur(DGraphics g, TransformerND t, boolean etendu) {
    DataDimension[] dims = getDimensions();
    DataDimension[] tDims = t.getDimensions();
    // crée le tableau des dimensions compatibles entre le model et le transformer
    // seules les dimensions à communes aux 2 seront utilisées
    DataDimension[] compatibleDim = getCompatibleDimensions(dims, tDims);
    if (compatibleDim == null) {
      return;
    }

    boolean traceContour = false;
    // Line style 3 asks Curseur2D to draw an outline.
    if (marq.getMarqueurProperties().getStyleTrait() == 3) {
      traceContour = true;
    }
    if (compatibleDim.length == 2) {
      // dessin d'un curseur étendu (l'intersection de 2 curseurs)
      if (pt == null || pt.length != tDims.length) {
        // The arrays are sized by the transformer's dimension count, since they are indexed by
        // the transformer's index for each dimension.
        pt = new double[tDims.length];
      }
      if (ptSrc == null || ptSrc.length != tDims.length) {
        ptSrc = new double[tDims.length];
      }
      for (int i = 0; i < pt.length; i++) {
        pt[i] = 0;
      }

      // Construit le point a passer au transformer
      for (int i = 0; i < compatibleDim.length; i++) {
        // Trouver le numero pour chaque dimension de selin transformer
        // et l'index du modele de ligne
        // Fournir les coordonnees du modele de ligne ou le curseur est construit
        // en les plaçant au bon indice du point a passer au transformer
        int numDimMarqueur = DataDimensionImplEx.getIndexDimByName(dims, compatibleDim[i].getName());
        int numDimPoint = DataDimensionImplEx.getIndexDimByName(tDims, compatibleDim[i].getName());
        pt[numDimPoint] = model.getValue(numDimMarqueur);
        // ptSrc keeps the model coordinates for the labels, while pt is transformed in place to
        // mm.
        ptSrc[numDimPoint] = pt[numDimPoint];
      }

      t.transform(tDims, pt);   // conversion des coordonnees d'un marqueur maths en coordonnees mm
      // dessin le marqueur en coordonnees mm
      boolean labelVisible= getCursorLabelVisible();
      Curseur2D.drawCurseurCroix(g, pt, ptSrc, etendu, traceContour, labelVisible, compatibleDim, traceEnHautAGauche);
    }

    if (compatibleDim.length == 1) {
      int numDimMarqueur = getDimensionIndex(compatibleDim[0].getId());
      DataDimension[] tDim = t.getDimensions();
      int numDimTransformer = t.getDimensionIndex(compatibleDim[0].getId());

      if (pt == null || pt.length != tDim.length) {
        pt = new double[tDim.length];
      }
      if (ptSrc == null || ptSrc.length != tDim.length) {
        ptSrc = new double[tDim.length];
      }

      // Construit le point a passer au transformer
      for (int i = 0; i < pt.length; i++) {
        // Dimensions the model lacks are set to 0, so values from a previous draw do not leak into
        // the transform.
        pt[i] = 0;
      }
      pt[numDimTransformer] = model.getValue(numDimMarqueur);
      ptSrc[numDimTransformer] = pt[numDimTransformer];

      // conversion des coordonnees d'un marqueur maths en coordonnees mm
      t.transform(tDim, pt);
      // dessin le marqueur en coordonnees mm
      boolean labelVisible= getCursorLabelVisible();
      Curseur2D.drawCurseur(g, pt, ptSrc, numDimTransformer, traceContour, labelVisible, compatibleDim, isXOR());
    }
  }

  @Override
  public IntervalND getBoundingBox() {
    return source.getBoundingBox();
  }

  @Override
  public void drawSelection(DGraphics g, TransformerND t) {
    DataDimension[] dims = getDimensions();
    DataDimension[] tDim = t.getDimensions();
    // Reused across calls and reallocated only when the transformer's dimension count changes.
    if (posSelection == null || posSelection.length != tDim.length) {
      posSelection = new double[tDim.length];
    }
    DataDimension[] compatibleDim = getCompatibleDimensions(dims, tDim);
    if (compatibleDim == null) {
      return;
    }
    for (int i = 0; i < posSelection.length; i++) {
      posSelection[i] = 0;
    }
    for (int i = 0; i < compatibleDim.length; i++) {
      // cherche le numero de la dimension de la ligne
      int numDimMarqueur = getDimensionIndex(compatibleDim[i].getId());
      // Construit le point a passer au transformer
      int numDimT = t.getDimensionIndex(compatibleDim[i].getId());
      posSelection[numDimT] = model.getValue(numDimMarqueur);
    }
    // on va transformer le point ainsi cree en coordonnees MM
    t.transform(tDim, posSelection);

    Graphics gr = g.getGraphics();
    gr.setColor(Color.black);
    gr.setXORMode(Color.white);
    for (int i = 0; i < compatibleDim.length; i++) {
      int numDimT = t.getDimensionIndex(compatibleDim[i].getId());
      int x1, x2, y1, y2;
      // Transformer dimension 0 gives a vertical line across the full height. Any other dimension
      // gives a horizontal line across the full width.
      if (numDimT == 0) {
        x1 = x2 = (int) Math.round(posSelection[numDimT]);
        y1 = 0;
        y2 = g.getHeight();
      } else {
        x2 = g.getWidth();
        x1 = 0;
        y1 = y2 = (int) Math.round(posSelection[numDimT]);
      }
      // Handles are drawn at both ends of each line, with size 2*wRectSel by 2*hRectSel, in XOR
      // mode so a second draw erases them.
      gr.fillRect(x1 - wRectSel, y1 - hRectSel, wRectSel * 2, hRectSel * 2);
      gr.fillRect(x2 - wRectSel, y2 - hRectSel, wRectSel * 2, hRectSel * 2);

      if (model instanceof CursorNamed) {
        int offset = 3;
        String name = ((CursorNamed) model).getCursorName(0);
        if (name != null) {
          // Cursor name 0 is placed beside the vertical line, half a height above its bottom end.
          // Name 1 is placed half a width along the horizontal line, just above it.
          gr.drawString(name, x2 + offset, y2 - g.getHeight() / 2);
        }
        name = ((CursorNamed) model).getCursorName(1);
        if (name != null) {
          gr.drawString(name, x1 + g.getWidth() / 2, y1 - offset);
        }
      }
    }

    // Restores paint mode. The colour stays black.
    gr.setPaintMode();
  }

  @Override
  public boolean isXOR() {
    return false;
  }

  @Override
  public void drawXOR(DGraphics g, TransformerND t) {
    throw new RuntimeException("Appel a drawXOR illegal sur l'objet " + source.getName());
  }

  @Override
  public Object getProperty(String key) {
    throw new RuntimeException("Méthode non implémentée actuellement");
  }

  @Override
  public void setProperty(String key, Object value) {
    throw new RuntimeException("Méthode non implémentée actuellement");
  }

  private boolean getCursorLabelVisible() {
    if (model instanceof CursorSupport) {
      return ((CursorSupport) model).getLabelVisible();
    }
    return drawCursorsLabel;
  }

  private void setCursorLabelVisible(boolean b) throws PropertyVetoException {
    if (model instanceof CursorSupport) {
      ((CursorSupport) model).setLabelVisible(b);
    } else {
      drawCursorsLabel = b;
    }
  }
}
