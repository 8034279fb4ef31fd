/*
 * Builds 2D drawing counterparts for model-side graphic objects, and builds layers with a
 * drawing-order number. createGraphicObject tests the source's runtime type in a fixed order. The
 * first matching test wins, so the order matters for a source that matches several branches. The
 * chosen 2D object is then linked to its source. createLayer gets its number from getLayerNum,
 * which shares the numLayerCour counter across calls, so the numbers given to layers depend on the
 * order in which they are created.
 */
package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.graphic.BasicImage;
import fr.ralbetor.graphic.GraphicConstructor;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.GraphicObject2D;
import fr.ralbetor.graphic.Layer;
import fr.ralbetor.graphic.PaletteAdapter;
import fr.ralbetor.graphic.awt2d.impl.ImplFactory;
import fr.ralbetor.graphic.awt2d.impl.LayerImpl2D;
import fr.ralbetor.graphic.impl.BasicCurveImpl;
import fr.ralbetor.graphic.impl.BasicImageImpl;
import fr.ralbetor.graphic.impl.CurseurImpl;
import fr.ralbetor.graphic.impl.GCurveNDImpl;
import fr.ralbetor.graphic.impl.GIntervalNDImpl;
import fr.ralbetor.graphic.impl.GPointNDImpl;
import fr.ralbetor.graphic.impl.GSurfaceNDImpl;
import fr.ralbetor.graphic.impl.GraphicBackground;
import fr.ralbetor.graphic.impl.MarqueurNDImpl;
import fr.ralbetor.graphic.impl.Quadrillage;
import fr.ralbetor.graphic.implextend.EditableCurveImplEx;
import fr.ralbetor.graphic.implextend.GraphicConstructorImplEx;
import fr.ralbetor.graphic.support.StrokeFactory;

import java.beans.PropertyVetoException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GraphicConstructorImpl2DEx implements GraphicConstructor
{

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicConstructor#createGraphicObject(java.lang.String, java.lang.Object)
   */
  public GraphicObject createGraphicObject(String objectName, Object source) throws AppliException
  {
    try {
      // A source that is not a GraphicObject, including null, yields null rather than an
      // exception.
      if (!(source instanceof GraphicObject)) {
        return null;
      }
      GraphicObject2D go = null;
      if (source instanceof GraphicBackground) {
        go = new GraphicBackground2D();
      }
      else if (source instanceof Quadrillage) {
        go = new QuadrillageOptimise();
      }
      else if (source instanceof EditableCurveImplEx) {
        go = new EditableCurve2D();
      }
      else if (source instanceof BasicCurveImpl) {
        go = new BasicCurve2D();
      }
      else if (source instanceof BasicImageImpl) {
        if (((BasicImage) source).isRasterizable()) {
          go = new BasicImageRasterizable2D();
        }
        else {
          go = new BasicImage2DShort();
        }
      }
      else if (source instanceof GSurfaceNDImpl) {
        go = new GSurface2DShort();
      }
      else if (source instanceof GCurveNDImpl) {
        go = new GCurve2D();
      }
      else if (source instanceof GIntervalNDImpl) {
        go = new GInterval2D();
      }
      else if (source instanceof GPointNDImpl) {
        // For a point whose name contains this marker, the point is made non-transformable, and
        // the source's own marker properties are changed to the dotted stroke style.
        if (objectName.indexOf("ModelCursorAdvcalib") > -1) {
          go = new GPoint2D()
          {
            public boolean getTransformable()
            {
              return false;
            }
          };
          ((GPointNDImpl) source).getMarqueurProperties().setStyleTrait(StrokeFactory.TRAIT_POINTILLE);
        }
        else {
          go = new GPoint2D();
        }
      }
      else if (source instanceof MarqueurNDImpl) {
        go = new Marqueur2D();
      }
      else if (source instanceof CurseurImpl) {
        go = new Curseur2D();
      }
      // A GraphicObject of none of the listed types also yields null.
      if (go == null) {
        return null;
      }
      // Any PropertyVetoException raised here is rethrown as the checked AppliException.
      go.setGraphicObject((GraphicObject) source);
      return go;
    }
    catch (PropertyVetoException e) {
      throw new AppliException(e);
    }
  }

  // Calcul du numero de layer
  int numLayerCour = 0;
  /**
   * Known names map to fixed numbers: background 0, image 1000, grid 2000, curves 3000, cursor
   * Integer.MAX_VALUE-1000, and names beginning with the cursor name Integer.MAX_VALUE-1100. The
   * exact cursor test must come before the prefix test, because the exact name also matches the
   * prefix.
   */
  protected int getLayerNum(String layerName)
  {
    int num = Integer.MIN_VALUE;
    if (layerName.compareTo(GraphicConstructorImplEx.NOM_LAYER_BACKGROUND) == 0) {
      num = 0;
    }
    else if (layerName.compareTo(GraphicConstructorImplEx.NOM_LAYER_IMAGE) == 0) {
      num = 1000;
    }
    else if (layerName.compareTo(GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE) == 0) {
      num = 2000;
    }
    else if (layerName.compareTo(GraphicConstructorImplEx.NOM_LAYER_COURBE) == 0) {
      num = 3000;
    }
    else if (layerName.compareTo(GraphicConstructorImplEx.NOM_LAYER_CURSEUR) == 0) {
      num = Integer.MAX_VALUE - 1000;
    }
    else if (layerName.startsWith(GraphicConstructorImplEx.NOM_LAYER_CURSEUR)) {
      num = Integer.MAX_VALUE - 1100;
    }
    else {
      // Recherche du numero d'apres le nom du Layer
      Pattern p = Pattern.compile("\\d\\d*");
      Matcher m = p.matcher(layerName);
      boolean b = m.find();
      if (b) {
        String numString = layerName.substring(m.start(), m.end());
        // A digit run too long for an int makes parseInt throw NumberFormatException.
        num = Integer.parseInt(numString);
        numLayerCour = num;
      }
    }
    // Integer.MIN_VALUE marks "no number found". Such names take the counter's current value and
    // then advance it, so after "calque42b" a name without digits gets 42 and the next one gets
    // 43.
    if (num == Integer.MIN_VALUE) {
      num = numLayerCour++;
    }
    return num;
  }
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicConstructor#createLayer(java.lang.String)
   */

  public Layer createLayer(String layerName)
  {
    try {
      LayerImpl2D l = ImplFactory.createLayerImpl2D();
      // Calling getLayerNum may advance the shared counter, so every createLayer call for a name
      // without digits uses up a new number.
      int num = getLayerNum(layerName);

      l.setName(layerName);
      l.setNum(num);
      return l;
    }
    catch (PropertyVetoException pve) {
      // A vetoed name or number is rethrown as an unchecked AppliRuntimeException.
      throw new AppliRuntimeException(pve);
    }
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicConstructor#getLayerName(fr.ralbetor.graphic.GraphicObject)
   */

  public String getLayerName(GraphicObject o)
  {
    throw new AppliRuntimeException("Méthode non implémentée");
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicConstructor#getPaletteCursorsLayerName(fr.ralbetor.graphic.PaletteAdapter)
   */

  public String getPaletteCursorsLayerName(PaletteAdapter pal)
  {
    throw new AppliRuntimeException("Méthode non implémentée");
  }

}
