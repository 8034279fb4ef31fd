package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.CurveND;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.LinearStep;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.ModelND;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.Layer;
import fr.ralbetor.graphic.LayerEvent;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.awt2d.Traceur2D;
import fr.ralbetor.graphic.implextend.GCurveNDImplEx;
import fr.ralbetor.graphic.implextend.SingleLayerEvent;
import fr.ralbetor.graphic.support.StrokeFactory;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.image.VolatileImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

/***
 * Trace graphiquement une courbe univaluée.
 * -  donné par un modèle implémentant l'interface {@link ModelND} => courbe
 * -  donné par un modèle implémentant l'interface {@link ModelArrayND} => courbe pré-existante en mémoire
 * -  donné par un modèle implémentant l'interface {@link LinearStep} => courbe à pas constant
 * Utilisation de l'interface DGraphics pour harmoniser les plateformes
 */
public class GCurve2D extends GraphicObjectImpl2DEx implements PropertyChangeListener {
	protected ModelND model = null;
	private ModelArrayND modelArrayND = null;
	private LinearStep linearStepModel = null;
	protected GCurveNDImplEx objGen = null;

	/**
	 * Traceur utilisé pour le dessin
	 */
	protected Traceur2D traceur = null;
	
	/**
	 * valeurs particulières à mettre en valeur
	 */
	private double particularValues[];
	
	/**
	 * Id de la dimension de donnée à tracer si le modèle est multi-données
	 */
	private int dimIdDataToDraw;
	
	/**
	 * Type de donnée à tracer dans le cas ou le DataType auquel est associée la serie temporelle 
	 * comporte plusieurs données
	 */
	private int dataTypeDrawn;
	
	/**
	 * le tracé est fermé, utile pour tout de suite dessiner une boucle fermée.
	 */
	private boolean closedPolyline;
	
	private boolean echoDynDistance = false;
	
	private boolean dacGate = false;
	
	/**
	 * Compteur des images dessinées.
	 */
	private long numImage = 0;
	private final long dureemoy = 0;
	int nbVol = 3;
VolatileImage[] tabVol;
int numImagecurrent = 0;
	private final boolean activeRemanence = false;
	
  /**
   * Associe par construction le modéle de courbe et l'objet graphic de dessin 
   */
	public void setGraphicObject(fr.ralbetor.graphic.GraphicObject go) {
		// The listener on the previous GCurveNDImplEx is removed first so an old object no longer
		// pushes events to this curve.
		super.setGraphicObject(go);
	    if (objGen != null) {
	      objGen.removePropertyChangeListener(this);
	      objGen=null;
	    }
	    modelArrayND = null;
	    linearStepModel = null;
	    if (go==null) {
	      model = null;
	    } else {
	      // Any non-null GraphicObject must be a GCurveNDImplEx whose source is a CurveND, or the
	      // cast throws ClassCastException.
	      objGen=(GCurveNDImplEx)go;
	      if (objGen != null) {
	        objGen.addPropertyChangeListener(this);
	      }
	      model = (CurveND)objGen.getSource();
	      // LinearStep is tested before ModelArrayND, so a model implementing both is drawn as a
	      // constant-step curve.
	      if (model instanceof LinearStep) {
	    	linearStepModel = (LinearStep)model;
	        modelArrayND = null;
	      } else if (model instanceof ModelArrayND) {
	    	  modelArrayND = (ModelArrayND)model;
	    	linearStepModel = null;
	      }
	    }  
	}

	protected boolean isTracable(DataDimension dim[]) {
		DataDimension[] myDim = getDimensions();
		// false dans le cas ou la dimension passée en paramètre n'est 
		// pas la dimension du modèle de cet objet.
		boolean t;
		boolean isTracable = true;
		int i, j;
		// Too many own dimensions makes the result false, but the loop below still runs; it only
		// looks at the first two entries of dim, so dim needs at least two elements.
		if (myDim.length > dim.length) {
			isTracable = false;
		}
			for (i = 0; i < myDim.length; i++) {
				t = false;
				for (j = 0; j < 2; j++) {
					// Dimensions match by name, not by id; every dimension of this object must
					// equal one of the frame's first two names.
					if (myDim[i].getName().compareTo(dim[j].getName()) == 0) {
						t = true;
					}
				}
				isTracable = isTracable & t;
			}
		return isTracable;
	}
	
	private void createVolImage(DGraphics g) {
		int w = g.getWidth();
		int h = g.getHeight();
		// With a zero width or height no image is created and tabVol stays null, so the next draw
		// tries again.
		if (w == 0 || h == 0) {
			return;
		}
		tabVol = new VolatileImage[nbVol];
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	    GraphicsDevice gd = ge.getDefaultScreenDevice();
	    GraphicsConfiguration gc = gd.getDefaultConfiguration();
		for (int i = 0; i < nbVol; i++) {
			// Each image is created from the source component's configuration, not from gc, and is
			// first filled with fully transparent pixels using the Src rule so any earlier content
			// is replaced.
			tabVol[i] = g.getSourceComponent().getGraphicsConfiguration().createCompatibleVolatileImage(w, h, Transparency.TRANSLUCENT);
		    Graphics2D g2d = tabVol[i].createGraphics();
		    g2d.setComposite(AlphaComposite.Src);
		    g2d.setBackground(new Color(0, 0, 0, 0));
		    g2d.setColor(new Color(0, 0, 0, 0));
		    g2d.fillRect(0, 0, w, h);
		    g2d.dispose();
		}
	}
	   /**
     * Dessine une courbe simple suivant les valeurs contenues dans
     * le modéle (source de données)
     * @param g Objet graphique de dessin
     * @param t Transfo 2D correspondant au repére local
     */
    public boolean draw(DGraphics g,TransformerND t){
    	if (!getVisible()) {
    		return false;
    	}
		if (!isTracable(t.getDimensions())) {
			return false;
		}
		// The image array is built lazily on the first draw where the component has a size.
		if (tabVol == null) {
			createVolImage(g);
		}
		Graphics2D gr = (Graphics2D)g.getGraphics();
		Graphics2D grOriginal = (Graphics2D)g.getGraphics();
		if (tabVol != null) {
		}	    
		gr.setColor(source.getColor());
		Stroke stroke = gr.getStroke();  
		gr.setStroke(StrokeFactory.createStroke(objGen.getMarqueurProperties().getStyleTrait(),
		                                        objGen.getMarqueurProperties().getEpaisseurTrait()));
		// The traceur is built from the model type at that moment, and again after a setting
		// changes; changing the model later keeps the old traceur.
		if (traceur == null) {
			// creer le traceur correspondant au modele
			creerTraceur();
		}
		try {
			// The order matches setGraphicObject: constant step first, then array, then the
			// generic ND model, which alone uses closedPolyline.
			if (linearStepModel != null) {
				// il s'agit d'un modele de type linearstep = courbe à pas constant
				traceur.trace(linearStepModel,g,t);
			} else if (modelArrayND != null) {
				// il s'agit d'un modele de type ModelArrayND = déja une structure source 
				traceur.trace(modelArrayND,g,t);
			} else {
				// ce n'est ni l'un ni l'autre, c'est donc un modele ND donc la donnée est ce qu'elle est
				traceur.trace(model,g,t,closedPolyline);
			}
	        if (getSelected()) {
	            drawSelection(g,t);
	        }
		} catch (RuntimeException r) {
			String s = r.getLocalizedMessage();
			if (s == null) {
				throw r;
			}
			FontMetrics metrics = gr.getFontMetrics();
			java.awt.geom.Rectangle2D rect = metrics.getStringBounds(s, gr);
			int sizeS = (int)rect.getWidth();
			int offsetX = Math.max(0, g.getWidth() / 2 - sizeS / 2);
			gr.drawString(s, offsetX, g.getHeight() / 2);
		} finally {
			// The stroke is restored even when drawing fails, so other objects do not inherit this
			// curve's line style.
			gr.setStroke(stroke);
		}
		if (tabVol != null) {
		}
		numImage++;
	    return true;
	}



/**
 * Creé le traceur en fonction du type de donnée
 */
  private void creerTraceur() {
    // Only ModelArrayND models state a component type; every other model is traced as double.
    Class cl = null;
	if (model instanceof ModelArrayND) {
		cl = ((ModelArrayND)model).getComponentType();
	} else {
		cl = double.class;
	}
	// Only the double traceur gets particular values, data id and type; the short one gets just
	// the echo and gate flags, and the int one gets none.
	if (cl == double.class) {
	  traceur = new Traceur2DDouble();
	  ((Traceur2DDouble)traceur).setParticularValues(particularValues);
	  ((Traceur2DDouble)traceur).setDimIdDataToDraw(dimIdDataToDraw);
	  ((Traceur2DDouble)traceur).setDataTypeDrawn(dataTypeDrawn);
	  ((Traceur2DDouble)traceur).setEchoDynDistance(echoDynDistance);
	  ((Traceur2DDouble)traceur).setDacGate(dacGate);
	}
	else if (cl == int.class) {
	  traceur = new Traceur2DInt();
	}
    else if (cl == short.class) {
      traceur = new Traceur2DShort();
      ((Traceur2DShort)traceur).setEchoDynDistance(echoDynDistance);
      ((Traceur2DShort)traceur).setDacGate(dacGate);
    }
	else {
	  throw new javax.infobus.UnsupportedOperationException("Traceur class not supported "+": "+cl);
	}
	
}

/**
 * <br><h3>Remarque sur le pattern observateur avec cet objet et le modèle:<h3><br>
 * 
 * Attention, l'objet RepereGraphic doit se mettre en observateur des changements de valeurs
 * du tableau contenu dans le modéle et se redessiner, exemple pour mettre à jour les mini et maxi 
 * de l'axe Y du repére.
 */
  public void propertyChange(PropertyChangeEvent evt) {
      String propertyName=evt.getPropertyName();
      // A structure change clears the cached bounding box before the layer is told, so its bounds
      // are computed again.
      if (propertyName.compareTo("structure") == 0){
    	  if (objGen!=null) {
    		  objGen.setBoundingBox(null);
    		  LayerEvent le = new SingleLayerEvent(this, LayerEvent.STRUCTURE_CHANGED, null);
    		  Layer l = getLayer();
    		  if (l != null)
    			  l.layerChanged(le);
    	  }
      } else if (propertyName.compareTo("values") == 0){
    	  // A value change only marks the layer as updated; the bounding box is kept.
    	  LayerEvent le = new SingleLayerEvent(this, LayerEvent.UPDATED, null);
    	  Layer l = getLayer();
    	  if (l != null)
    		  l.layerChanged(le);
      }
  }

/**
 * @see fr.ralbetor.graphic.GraphicObject#isXOR()
 */
public boolean isXOR() {
	return false;
}

/**
 * Le dessin en mode XOR n'est pas supporté par cet objet : lève toujours une exception.
 * @param g Désigne l'objet graphic qui contient la scène de dessin
 * @param t Transformation du repére local.
 */
public void drawXOR(DGraphics g, TransformerND t) {
  throw new AppliRuntimeException("Appel a drawXOR illegal sur l'objet "+ source.getName());
}

/**
 * Non implémenté : lève toujours une exception.
 */
public Object getProperty(String key) {
    throw new AppliRuntimeException("Méthode non implémentée actuellement");
}

/**
 * @see fr.ralbetor.graphic.GraphicObject#setProperty(java.lang.String, java.lang.Object)
 */
public void setProperty(String key, Object value) {
    throw new AppliRuntimeException("Méthode non implémentée actuellement");
}

/**
 * @param dimIdDataToDraw La dimIdDataToDraw à définir.
 */
public void setDimIdDataToDraw(int dimIdDataToDraw) {
	this.dimIdDataToDraw = dimIdDataToDraw;
	traceur = null;
}

/**
 * @param dataTypeDrawn Le dataTypeDrawn à définir.
 */
public void setDataTypeDrawn(int dataTypeDrawn) {
	this.dataTypeDrawn = dataTypeDrawn;
	traceur = null;
}

/**
 * @param particularValues La particularValues à définir.
 */
public void setParticularValues(double[] particularValues) {
	this.particularValues = particularValues;
	// The given array itself is sorted in place, so the caller sees its order change; a null array
	// throws here.
	Arrays.sort(this.particularValues);
	traceur = null;
}

/**
 * @param closedPolyline Le closedPolyline à définir.
 */
public void setClosedPolyline(boolean closedPolyline) {
	this.closedPolyline = closedPolyline;
}

/**
 * @param echoDynDistance Le echoDynDistance à définir.
 */
public void setEchoDynDistance(boolean echoDynDistance) {
	this.echoDynDistance = echoDynDistance;
	traceur = null;
}

/**
 * @return Retourne le echoDynDistance.
 */
public boolean isEchoDynDistance() {
	return echoDynDistance;
}

/**
 * @param dacGate Le dacGate à définir.
 */
public void setDacGate(boolean dacGate) {
	this.dacGate = dacGate;
	traceur = null;
}

/**
 * @return Retourne le dacGate.
 */
public boolean isDacGate() {
	return dacGate;
}

}
