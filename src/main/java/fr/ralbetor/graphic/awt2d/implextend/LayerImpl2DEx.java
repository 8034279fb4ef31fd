package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.LayerEvent;
import fr.ralbetor.graphic.ObjectFinder;
import fr.ralbetor.graphic.awt2d.impl.GraphicObjectImpl2D;
import fr.ralbetor.graphic.awt2d.impl.LayerImpl2D;
import fr.ralbetor.graphic.support.ObjectFinderFactory;

import java.util.Iterator;

/**
 * Gere les objets graphiques ajoutes dans ce calque.
 * Permet d'obtenir des informations sur les objets geres par ce calque.
 * L'ordre dans lequel les objets sont dessines ici depend de leurs creation.
 * Le premier objet cree est le premier objet dessine.
 */
public class LayerImpl2DEx extends LayerImpl2D {
	//Objet qui effectue la recherche d'une liste d'objets suivant un critere de
	//selection
	private ObjectFinder of = null;
	//Permet de retrouver le GraphicBag d'ou sort le calque
	private GraphicBag peer = null;
	
	/**
	 * If the finder cannot be created, the error is only logged and `of` stays null, so later
	 * finder calls throw NullPointerException.
	 */
	public LayerImpl2DEx(GraphicBag peer)
	{
	  try {
			of = ObjectFinderFactory.getInstance().createObjectFinderDefaut("Awt2d");
		  this.peer = peer;
		} catch (AppliException ae) {
			Trace.logExc(ae.getMessage());
		}
	}
	
  public LayerImpl2DEx() {
	  this(null);
  }

	public void setGraphicBag(GraphicBag g) {
		peer = g;
	}

	/**
	 * Ajoute un objet dans ce calque.
	 * @param o
	 */
	public void add(GraphicObject o) {
		// Only GraphicObjectImpl2D instances are accepted. A null argument throws
		// NullPointerException when building the message.
		if (!(o instanceof GraphicObjectImpl2D)) {
		  throw new AppliRuntimeException ("Objet de type inattendu, requis : " + GraphicObjectImpl2D.class.getName() + "  Trouvé : " + o.getClass().getName());
		}
		getObjectFinder().add(o);
	}

	/**
	 * Supprime un objet de ce calque.
	 * @param o
	 */
	public void remove(GraphicObject o) {
		getObjectFinder().remove(o);
	}

	/**
	 * Fournit la liste des objets graphiques geres par ce calque.
	 * @return une liste d'objets graphiques du calque.
	 */
	public Iterator getGraphicObjects() {
		return of.getGraphicObjects();
	}

	/* (non-Javadoc)
	 * @see fr.ralbetor.graphic.Layer#getGraphicObject(java.lang.String)
	 */
	public GraphicObject getGraphicObject(String name) {
		return of.getGraphicObject(name);
	}
	/**
	 * Fournit la liste des objets graphiques geres par ce calque dont leur boiteEnglobante est incluse dans l'intervalle 
	 * donne.
	 * @return une liste d'objets graphiques du calque.
	 */
	public Iterator getGraphicObjects(IntervalND i) {
    return of.getGraphicObjects(i);
	}
	
  /* (non-Javadoc)
   * @see fr.ralbetor.graphic.Layer#getGraphicObjects(fr.ralbetor.dimension.DataDimension[])
   */
  public Iterator getGraphicObjects(DataDimension[] dims)
  {
    return of.getGraphicObjects(dims);
  }
	
	/**
	 * Definition de l'ObjectFinder (non implementee).
	 * @param of
	 */
	public void setObjectFinder(ObjectFinder of) {
		throw new RuntimeException("Méthode non implémentée actuellement");
	}
	
	/**
	 * Fournit l'ObjectFinder du calque.
	 **/
	public ObjectFinder getObjectFinder() {
		return of;
	}
	/* (non-Javadoc)
	 * @see fr.ralbetor.graphic.Layer#getGraphicBag()
	 */
	public GraphicBag getGraphicBag() {
		return peer;
	}

	/**
	 * Fonction typique pour une classe implementant le design 'Observeur'
	 */
	public void layerChanged(LayerEvent l) {
		byte type = l.getType();
		GraphicObject[] objs = l.getNewObjects();

		// A structure change notifies only the first new object. It assumes the array is non-empty
		// and that peer is set.
		if (type == LayerEvent.STRUCTURE_CHANGED) {
			// TODO Invalidate object ? le Layer est-il le plus aprore pour lancer cet appel ?
			peer.graphicObjectChanged(l.getNewObjects()[0]);
			peer.invalideObject(objs[0]);
		} else {
			if (objs.length > 1) {
				// cumul des repaints
				try {
					peer.stopRedraw();
					for (int i = 0; i < objs.length; i++)
						peer.invalideObject(objs[i]);		
				} finally {
					peer.startRedrawAndRedraw();
				}
			} else {
				peer.invalideObject(objs[0]);
			}
		}			
	}

	  private transient String displayableName = null;

	  public String getLayerDisplayableName () {
	    return displayableName ;
	  }
	  
	  public void setDisplayableName (String string) {
	    displayableName = string ;
	  }	
	  
}
