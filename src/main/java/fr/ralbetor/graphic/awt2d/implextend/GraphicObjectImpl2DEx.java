package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.dimension.impl.PointNDImpl;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.GraphicProperties;
import fr.ralbetor.graphic.Interactor;
import fr.ralbetor.graphic.Layer;
import fr.ralbetor.graphic.ObjectActions;
import fr.ralbetor.graphic.PanelView;
import fr.ralbetor.graphic.SourceClassException;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.awt2d.impl.GraphicObjectImpl2D;
import fr.ralbetor.javax.swing.DAbstractAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

/**
 * 2D wrapper that forwards most state to the wrapped source GraphicObject. Only the layer and
 * rotation parameters are held locally.
 */
public class GraphicObjectImpl2DEx extends GraphicObjectImpl2D implements ObjectActions
{
  /**
   * Taille en pixel du rectangle indiquant que l'objet est s\u00E9lectionn\u00E9.
   */
  protected static int wRectSel = 3;
  /**
   * Half-size in pixels of each selection handle; each handle is drawn 6 by 6 pixels.
   */
  protected static int hRectSel = 3;
  //Variables
  protected GraphicObject source;
  private Layer layer;
  
  // Parametres de rotation
  protected int nbRotationsPiSur2 = 0;
  protected boolean mirrored = false;
  protected double wheelOffsetYPhy;
  protected int nbRotationSouris = 0;
  protected int posxSouris = 0;
  protected int posySouris = 0;

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#setSource(java.lang.Object)
   */

  public void setSource(Object source) throws SourceClassException
  {
    throw new RuntimeException("M\u00E9thode non impl\u00E9ment\u00E9e actuellement");
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#draw(fr.ralbetor.graphic.DGraphics, fr.ralbetor.graphic.TransformerND)
   */

  public boolean draw(DGraphics g, TransformerND t)
  {
    throw new RuntimeException("M\u00E9thode non impl\u00E9ment\u00E9e actuellement");
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#drawSelection(fr.ralbetor.graphic.DGraphics, fr.ralbetor.graphic.TransformerND)
   */

  public void drawSelection(DGraphics g, TransformerND t)
  {
    drawSelection(g, t, 0, 1, null);
  }

  /**
   * Draws a handle at each of the four corners of the bounding box, using two chosen dimensions as
   * the X and Y axes.
   */
  public void drawSelection(DGraphics g, TransformerND t, int indDimRefX, int indDimRefY, DataDimension[] dims)
  {
    try {
      int nbPoint = 4;
      IntervalND inter = getBoundingBox();
      PointNDImpl[] pt = new PointNDImpl[nbPoint];
      for (int i = 0; i < nbPoint; i++) {

        pt[i] = ImplFactory.createPointNDImpl();
        // Without explicit dims, the points take the bounding box's dimensions, which must be
        // DataDimensionImpl or the cast fails.
        if (dims == null)
          pt[i].setDataDimensions((DataDimensionImpl[]) inter.getDimensions());
        else
          pt[i].setDimensions(dims);
      }
      double[] min = inter.getMins();
      double[] max = inter.getMaxs();

      pt[0].setValuesAt(min[indDimRefX], 0);
      pt[0].setValuesAt(min[indDimRefY], 1);

      pt[1].setValuesAt(min[indDimRefX], 0);
      pt[1].setValuesAt(max[indDimRefY], 1);

      pt[2].setValuesAt(max[indDimRefX], 0);
      pt[2].setValuesAt(min[indDimRefY], 1);

      pt[3].setValuesAt(max[indDimRefX], 0);
      pt[3].setValuesAt(max[indDimRefY], 1);

      // Transforms the points into pixel positions in place before drawing.
      t.transform((PointND[]) pt);
      Graphics gr = g.getGraphics();
      gr.setColor(Color.black);
      // In XOR mode, drawing the same handles a second time erases them.
      gr.setXORMode(Color.white);
      for (int i = 0; i < 4; i++) {
        double[] pos = pt[i].getValue();
        gr.fillRect(
          (int) Math.round(pos[0] - wRectSel),
          (int) Math.round(pos[1] - hRectSel),
          wRectSel * 2,
          hRectSel * 2);
      }
      // Restores paint mode so that later drawing on the shared Graphics is not XORed.
      gr.setPaintMode();
    }
    catch (PropertyVetoException pve) {
      throw new AppliRuntimeException(pve);
    }
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#isXOR()
   */

  public boolean isXOR()
  {
    throw new RuntimeException("M\u00E9thode non impl\u00E9ment\u00E9e actuellement");
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#drawXOR(fr.ralbetor.graphic.DGraphics, fr.ralbetor.graphic.TransformerND)
   */

  public void drawXOR(DGraphics g, TransformerND t)
  {
    throw new RuntimeException("M\u00E9thode non impl\u00E9ment\u00E9e actuellement");
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#getProperty(java.lang.String)
   */

  public Object getProperty(String key)
  {
    throw new RuntimeException("M\u00E9thode non impl\u00E9ment\u00E9e actuellement");
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#setProperty(java.lang.String, java.lang.Object)
   */

  public void setProperty(String key, Object value)
  {
    throw new RuntimeException("M\u00E9thode non impl\u00E9ment\u00E9e actuellement");
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#setGraphicObject(fr.ralbetor.graphic.GraphicObject)
   */
  public void setGraphicObject(GraphicObject go)
  {
    source = go;
  }

  public Object getSource()
  {
    return source;
  }

  // Gestion Layers
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#getLayer()
   */

  public Layer getLayer()
  {
    return layer;
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#setLayer(fr.ralbetor.graphic.Layer)
   */

  public void setLayer(Layer l) throws PropertyVetoException
  {
    layer = l;
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#getSelectable()
   */

  public boolean getSelectable()
  {
    // Every accessor that checks for a null source returns a neutral value. Accessors without the
    // check throw NullPointerException when no source is set.
    GraphicObject go = source;
    if (go != null)
      return go.getSelectable();
    return false;

  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#getSelected()
   */

  public boolean getSelected()
  {
    GraphicObject go = source;
    if (go != null)
      return go.getSelected();
    return false;
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#setSelected(boolean)
   */

  public void setSelected(boolean b) throws PropertyVetoException
  {
    GraphicObject go = source;
    if (go != null)
      go.setSelected(b);
  }
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#getName()
   */

  public String getName()
  {
    GraphicObject go = source;
    if (go != null)
      return go.getName();
    return null;
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#setName(java.lang.String)
   */

  public void setName(String name) throws PropertyVetoException
  {
    source.setName(name);
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.dimension.DataObject#getDimensionsLength()
   */

  public int getDimensionsLength()
  {
    return source.getDimensionsLength();
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.dimension.DataObject#getDimensions(int)
   */

  public DataDimension getDimensions(int dim) {
      return source.getDimensions(dim);
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.dimension.DataObject#getDimensions()
   */

  public DataDimension[] getDimensions() {
      return source.getDimensions();
  }

  /**
   * Looks up a dimension by exact id and throws when none matches. It never returns null.
   */
  public DataDimension getDimensions(String id)   {
		DataDimension tab[] = getDimensions();
		for (int i=0; i<tab.length; i++) {
			if (tab[i].getId().compareTo(id) == 0) {
				return tab[i];   
			}
	   }
	   throw new DimensionRuntimeException("L'objet " + toString() + " ne contient pas la dimension" + id);
  }

    public int getDimensionIndex(String id)   {
            DataDimension[] dims = getDimensions();
            int result = -1;
            // Stops at the first match, so with duplicate ids the lowest index is returned.
            for (int i=0; i<dims.length && result==-1; i++) {
                    if (dims[i].getId().compareTo( id ) == 0)
                            result = i;
            }
            if (result==-1) throw new DimensionRuntimeException("La dimension " + id +" n'\u00E9xiste pas" + toString());
            return result;
    }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#setColor(java.awt.Color)
   */

  public void setColor(Color c) throws PropertyVetoException
  {
    source.setColor(c);
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#setLayerName(java.lang.String)
   */

  public void setLayerName(String layerName) throws PropertyVetoException
  {
    source.setLayerName(layerName);
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#getLayerName()
   */

  public String getLayerName()
  {
    if (source == null)
      return null;
    return source.getLayerName();
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#getColor()
   */

  public Color getColor()
  {
    return source.getColor();
  }

  //Gestion VISIBLE
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#getVisible()
   */
  public boolean getVisible()
  {
    return source.getVisible();
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#setVisible(boolean)
   */

  public void setVisible(boolean b) throws PropertyVetoException
  {
    source.setVisible(b);
  }

  //Gestion des marqueurs
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#getGraphicProperties()
   */
  public GraphicProperties getGraphicProperties()
  {
    return source.getGraphicProperties();
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#setGraphicProperties(fr.ralbetor.graphic.GraphicProperties)
   */
  public void setGraphicProperties(GraphicProperties gp) throws PropertyVetoException
  {
    source.setGraphicProperties(gp);

  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#saveGraphicProperties()
   */
  public void saveGraphicProperties()
  {
    source.saveGraphicProperties();
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#restoreGraphicProperties()
   */
  public void restoreGraphicProperties() throws AppliException
  {
    source.restoreGraphicProperties();
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#getGraphicBag()
   */
  public GraphicBag getGraphicBag()
  {
    if (source == null)
      return null;
    return source.getGraphicBag();
  }

  /**
   * Méthode retournant si l'objet peut se zoomer.
   * @return true si l'objet peut se zoomer, false l'objet est fixe.
   */
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#getZoomable()
   */

  public boolean getZoomable()
  {
    return source.getZoomable();
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#getTransformable()
   */

  public boolean getTransformable()
  {
    if (source == null)
      return false;
    return source.getTransformable();
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#getBoundingBox()
   */

  public IntervalND getBoundingBox()
  {
    if (source == null)
      return null;
    return source.getBoundingBox();
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#contains(fr.ralbetor.dimension.PointND, fr.ralbetor.dimension.PointND)
   */

  public boolean contains(PointND p, PointND dp)
  {
    return source.contains(p, dp);
  }

  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.GraphicObject2D#transform(double[], fr.ralbetor.graphic.TransformerND, fr.ralbetor.graphic.GraphicBagView)
   */

  public void transform(double[] mousePos, TransformerND t, GraphicBagView gbv)
    throws AppliException
  {
    source.transform(mousePos, t, gbv);
  }

  public Component getPropertyEditor()
  {
    return source.getPropertyEditor();
  }

  public Interactor getInteractor()
  {
    return source.getInteractor();
  }

  /**
   * Fournit les dimensions compatibles entre les deux tableaux de dimensions.
   * 2 dimensions sont compatibles si elle ont le même id
   * @param src
   * @param trans
   * @return les dimensions de src compatibles, null si aucune
   */
  public static DataDimension[] getCompatibleDimensions(
    DataDimension[] src,
    DataDimension[] trans)
  {
    ArrayList al = new ArrayList();
    DataDimension s, t;
    s = t = null;
    for (int i = 0; i < src.length; i++) {
      s = src[i];
      if (s != null) {
        for (int j = 0; j < trans.length; j++) {
          t = trans[j];
          if (t != null && s.getId().compareTo(t.getId()) == 0) {
            al.add(s);
            break;
          }
        }
      }
    }
    int nbDimCom = al.size();
    DataDimension res[] = null;
    if (nbDimCom > 0) {
      res = new DataDimension[nbDimCom];
      for (int i = 0; i < nbDimCom; i++) {
        res[i] = (DataDimension) al.get(i);
      }
    }
    return res;

  }

  /**
   * Fournit un tableau d'actions graphiques disponibles pour l'objet courant.
   * Ces actions seront utilisées pour le menu contextuel ou en complément du clic-droit dans
   * les viewers.
   * @return null ici ; les sous-classes fournissent les actions utilisables pour le menu
   * contextuel des viewers.
   * Chaque action doit avoir un nom significatif car il sera utilisé comme libellé
   * dans le menu contextuel.
   * @param pv la PanelView sur laquelle on se situe.
   */
  public DAbstractAction[] getObjectActions(PanelView pv)
  {
    // The base class offers no context-menu actions, and callers must handle null.
    return null;
  }

  /*
   * Memorise les parametres de rotation.
   */
  public void setRotationValue(
    int nbRotationsPiSur2,
    boolean mirrored,
    double wheelOffsetYPhy,
    int nbRotationSouris,
    int posxSouris,
    int posySouris)
  {
    this.nbRotationsPiSur2 = nbRotationsPiSur2;
    this.mirrored = mirrored;
    this.wheelOffsetYPhy = wheelOffsetYPhy;
    this.nbRotationSouris = nbRotationSouris;
    this.posxSouris =  posxSouris;
    this.posySouris =  posySouris;
  }

}
