package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.LinearStep;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.SurfaceND;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.ImageEventListener;
import fr.ralbetor.graphic.LayerEvent;
import fr.ralbetor.graphic.MappedObject;
import fr.ralbetor.graphic.PaletteAdapter;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.impl.GSurfaceNDImpl;
import fr.ralbetor.graphic.implextend.SingleLayerEvent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

/**
 * Draws a 3-dimensional surface by painting an unzoomed full-size BufferedImage, scaled, into a
 * VolatileImage the size of the view, then copying that to the screen.
 */
public abstract class GSurface2D extends GraphicObjectImpl2DEx implements fr.ralbetor.graphic.ImageEventListener {

  /**
   * Le modèle de la surface (une matrice de valeurs).
   */
  protected SurfaceND surface;
  /**
   * Buffer contenant l'image réelle, i.e. pas zoomée ni tournée.
   */
  protected BufferedImage imageFull = null;
  protected VolatileImage volImage = null;
  protected Graphics2D volGraphics = null;
  /**
   * Nom de la palette actuellement utilisée.
   */
  protected transient String nomPaletteCour = null;
  /**
   * Réference à la surface en mode graphique.
   */
  private GSurfaceNDImpl surfaceImpl = null;
  /**
   * Palette utilisée pour transformer les valeurs de la surface en couleurs à afficher.
   */
  protected PaletteAdapter pal = null;

  private double[] pointRef;
  private double[] pointCour;
  private IntervalND rectChange = null;

  @Override
  public void setGraphicObject(GraphicObject go) {
    // The previous object's listener is removed first, so events from an old surface no longer
    // reach this instance.
    if (surfaceImpl != null) {
      surfaceImpl.removeImageEventListener(this);
    }
    if (go == null) {
      surface = null;
      surfaceImpl = null;
      pal = null;
    } else {
      super.setGraphicObject(go);
      imageFull = null;
      pointRef = null;
      pointCour = null;
      pal = null;
      nomPaletteCour = null;
      rectChange = null;
      // Se mettre à l'écoute des événements sur la surface
      surfaceImpl = (GSurfaceNDImpl) go;
      surfaceImpl.addImageEventListener(this);

      surface = (SurfaceND) go.getSource();
      // The model must implement both ModelArrayND and LinearStep, otherwise the object is
      // rejected at attach time. Note that surfaceImpl and the listener are already installed by
      // the time this check throws.
      if (!(surface instanceof ModelArrayND)) {
        throw new AppliRuntimeException("Le modele n'implémente pas l'interface ModelArrayND");
      }
      if (!(surface instanceof LinearStep)) {
        throw new AppliRuntimeException("Le modèle n'implémente pas l'interface LinearStep");
      }
    }
  }

  @Override
  public boolean draw(DGraphics g, TransformerND t) {
    if (!getVisible()) {
      return false; // optimisation
    }
    if (surface == null) {
      return false; // optimisation        
    }
    int[] srcOrder = computeSourceOrder(surface, t);
    if (srcOrder == null) {
      return false;
    }

    boolean redraw = false;
    if (pointRef == null) {
      pointRef = new double[t.getDimensionsLength()];
      pointCour = new double[t.getDimensionsLength()];
    }
    // test si l'image a été zoomée
    pointCour[0] = 1000;
    pointCour[1] = 1000;
    t.transform(t.getDimensions(), pointCour);
    if ((pointCour[0] != pointRef[0]) || (pointCour[1] != pointRef[1])) {
      redraw = true;
      pointRef[0] = pointCour[0];
      pointRef[1] = pointCour[1];
    }

    // Créer la palette
    // si la palette de l'image est différente de la palette courante, refaire la coloration
    // de l'image
    if (!surfaceImpl.getImageProperties().getNomPalette().equals(nomPaletteCour)) {
      nomPaletteCour = surfaceImpl.getImageProperties().getNomPalette();
      pal = null;
    }
    if (surface instanceof MappedObject) {
      String palName = ((MappedObject) surface).getMapName();
      // This is a reference comparison, not equals(), so an equal name held in a different String
      // object still resets the palette.
      if (palName != nomPaletteCour) {
        pal = null;
        nomPaletteCour = palName;
      }
    }

    if (pal == null) {
      pal = surfaceImpl.getGraphicBag().getPalette(nomPaletteCour);
      if (pal == null) {
        // An unknown palette name is fatal for the draw.
        throw new AppliRuntimeException("Erreur dans BasicImage2D.draw() : "
          + "La palette "
          + nomPaletteCour
          + " n'éxiste pas ");
      }
      redraw = true;
    }
    if (imageFull == null) {
      // crée une image de dimensions identiques à la surface,
      // remplie ensuite dans updateImage
      imageFull = creerBufferedImage((ModelArrayND) surface, t, srcOrder);
    }

    if (volImage != null) {
      // si la zone du panel de la vue a été modifiée, réalloue l'image en locale 
      int w = g.getWidth();
      int h = g.getHeight();
      if (w != volImage.getWidth() || h != volImage.getHeight()) {
        releaseVolatileImage();
      }
    }

    if (redraw || volImage == null) {
      // remplissage de imageFull quand la palette est modifiée 
      // ou fin de création de l'image si imageFull affichée en noir
      try {
        updateImage((ModelArrayND) surface, rectChange, srcOrder);
      } catch (RuntimeException e) {
        Graphics2D gr = (Graphics2D) g.getGraphics();
        Color colorComponent = g.getSourceComponent().getBackground();
        gr.setColor(new Color(255 - colorComponent.getRed(), 255 - colorComponent.getGreen(), 255 - colorComponent.getBlue()));
        String s = e.getLocalizedMessage();
        Rectangle2D rect = gr.getFontMetrics().getStringBounds(s, gr);
        int sizeS = (int) rect.getWidth();
        int offsetX = Math.max(0, g.getWidth() / 2 - sizeS / 2);
        gr.drawString(s, offsetX, g.getHeight() / 2);
        return true;
      }
      if (volImage == null) {
        // Allocation is skipped for a zero-sized view, so volImage may still be null here. In that
        // case drawIn returns early and nothing is copied to the screen.
        allocateVolatileImage(g);
      }
      drawIn(surface, t, srcOrder);
    }

    if (volImage != null) {
      Graphics2D gr = (Graphics2D) g.getGraphics();
      // draw the volatile image in the panel
      gr.drawImage(volImage, 0, 0, null);
    }

    if (getSelected()) {
      drawSelection(g, t);
    }

    return true;
  }

  /**
   * Maps surface dimensions to transformer dimensions. The first two may be swapped, and the third
   * must match. Any other layout returns null, which means not drawable.
   */
  protected int[] computeSourceOrder(SurfaceND surface, TransformerND t) {
    DataDimension[] dims = surface.getDimensions();
    DataDimension[] tDim = t.getDimensions();
    if (dims.length != tDim.length || tDim.length != 3) {
      return null;
    }
    int[] order = new int[3];
    if (!tDim[0].getId().equals(dims[0].getId())) {
      if (!tDim[0].getId().equals(dims[1].getId())) {
        return null;
      } else if (!tDim[1].getId().equals(dims[0].getId())) {
        return null;
      }
      order[0] = 1;
      order[1] = 0;
    } else {
      if (!tDim[1].getId().equals(dims[1].getId())) {
        return null;
      }
      order[0] = 0;
      order[1] = 1;
    }
    if (!tDim[2].getId().equals(dims[2].getId())) {
      return null;
    }
    order[2] = 2;
    return order;
  }

  protected void drawIn(SurfaceND surface, TransformerND t, int[] order) {
    if (volImage == null) {
      return;
    }
    if (surface == null) {
      return;
    }
    // Column and row counts are the maximum index plus 1. For example, a maximum of 99 gives 100
    // columns.
    int nbCol = (int) surface.getMaxValue(0, null) + 1;
    int nbRow = (int) surface.getMaxValue(1, null) + 1;

    // Coordonnées en pixel 
    double[][] extremum = new double[2][3];
    extremum[0][order[0]] = surface.getValue(0.0, 0.0, 0); //origine transformation pancartes
    // These are the data coordinates of the first cell edge and of the edge one past the last
    // cell, so the span covers whole cells.
    extremum[1][order[0]] = surface.getValue(surface.getMaxValue(0, null) + 1, 0.0, 0);
    extremum[0][order[1]] = surface.getValue(0.0, 0.0, 1); //origine transformation pancartes
    extremum[1][order[1]] = surface.getValue(0.0, surface.getMaxValue(1, null) + 1, 1);
    // calcul des positions d'origines et des echelles de transformation de l'image
    int[] nbrowcol = new int[2];
    nbrowcol[order[0]] = nbCol;
    nbrowcol[order[1]] = nbRow;

    // Coordonnées en pixel 
    double[][] extremumDest = new double[2][3];
    System.arraycopy(extremum[0], 0, extremumDest[0], 0, 3);
    System.arraycopy(extremum[1], 0, extremumDest[1], 0, 3);
    // Coordonnées en mm 
    t.transform(t.getDimensions(), extremumDest);

    // The pixel size of one cell. For example, extremes at 10 and 210 mm over 100 columns give a
    // scale of 2.0; this is negative when the axis is inverted.
    double scaleX = (extremumDest[1][0] - extremumDest[0][0]) / nbrowcol[0];
    double scaleY = (extremumDest[1][1] - extremumDest[0][1]) / nbrowcol[1];

    AffineTransform aff = new AffineTransform();
    aff.translate(extremumDest[0][0], extremumDest[0][1]);
    aff.scale(scaleX, scaleY);

    // Clears the whole buffer before drawing, so areas the image no longer covers after a zoom do
    // not keep old pixels.
    volGraphics.clearRect(0, 0, volImage.getWidth(), volImage.getHeight());
    if (imageFull != null) {
      volGraphics.drawImage(imageFull, aff, null);
    }
  }

  protected void allocateVolatileImage(DGraphics g) {
    int w = g.getWidth();
    int h = g.getHeight();
    if ((w == 0) || (h == 0)) {
      return;
    }
    volImage
      = g.getSourceComponent().createVolatileImage(w, h);
    // null when the source component is not displayable (an off-screen save): drawIn then skips
    if (volImage != null)
      volGraphics
        = volImage.createGraphics();
  }

  protected void releaseVolatileImage() {
    if (volImage != null) {
      volGraphics.dispose();
      // Calls finalize() directly after dispose().
      volGraphics.finalize();

      volImage.flush();

      volImage = null;
      volGraphics = null;
    }
  }

  protected abstract BufferedImage creerBufferedImage(ModelArrayND surface, TransformerND t, int[] order);

  public boolean isXOR() {
    return false;
  }

  public void drawXOR(DGraphics g, TransformerND t) {
    throw new RuntimeException("Appel a drawXOR illegal sur l'objet " + source.getName());
  }

  public Object getProperty(String key) {
    throw new RuntimeException("Méthode non implémentée actuellement");
  }

  public void setProperty(String key, Object value) {
    throw new RuntimeException("Méthode non implémentée actuellement");
  }

  /**
   * Notifie la couche à laquelle appartient l'image que celle-ci a été modifiée.
   */
  public void imageChanged(IntervalND rectChanged, boolean structureChanged) {
    // Only the changed rectangle is recorded. Using NaN forces a redraw on the next draw because
    // NaN never equals the probe value.
    if (pointRef != null) {
      rectChange = rectChanged;
      pointRef[0] = Double.NaN;
    }
    if (structureChanged) {
      // On a structure change the full image is discarded, and draw rebuilds it through
      // creerBufferedImage.
      imageFull = null;
      LayerEvent le = new SingleLayerEvent(this,
        LayerEvent.STRUCTURE_CHANGED, null);
      getLayer().layerChanged(le);
    } else {
      // Notifie la couche du changement
      LayerEvent le = new SingleLayerEvent(this,
        LayerEvent.UPDATED, null);
      getLayer().layerChanged(le);
    }
  }

  protected abstract void updateImage(ModelArrayND surface, IntervalND rectChanged, int[] order);

}
