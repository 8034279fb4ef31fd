package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.GraphicObject2D;
import fr.ralbetor.graphic.Layer;
import fr.ralbetor.graphic.PaletteAdapter;
import fr.ralbetor.graphic.awt2d.impl.GraphicBagImpl2D;
import fr.ralbetor.graphic.awt2d.impl.LayerImpl2D;
import fr.ralbetor.graphic.impl.GraphicBagImpl;
import fr.ralbetor.graphic.implextend.GraphicBagImplEx;
import fr.ralbetor.graphic.support.GraphicConstructorFactory;

import java.beans.PropertyVetoException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Implémentation concrète de l'interface GraphicBag dimension 2. Les
 * invalidations, redessins et recherches d'objets sont transmis au
 * GraphicBag ancêtre.
 * @see GraphicBag
 * @see GraphicBagImpl2D
 */
public class GraphicBagImpl2DEx extends GraphicBagImpl2D{
    public GraphicBagImpl2DEx(){
        super();
        try{
            // If the default AWT2D constructor cannot be set, the error is only logged and the bag
            // has no graphic constructor.
            setGraphicConstructor(GraphicConstructorFactory.getInstance().createGraphicConstructorDefaut(GraphicConstructorFactory.AWT2D));
        }catch(AppliException ae){
            Trace.logExc(ae.getMessage());
        }catch(java.beans.PropertyVetoException pve){
            Trace.logExc(pve.getMessage());
        }
    }

    public GraphicObject add(String objectName,
            Object o,
            String layerName)
    throws PropertyVetoException{
        try{
            // The constructor wraps o in a graphic object; a null result means o has no 2D
            // representation and nothing is added.
            GraphicObject go = getGraphicConstructor().createGraphicObject(objectName,o);
            if (go == null)
                return null;
            go.setName(objectName);
            if (layerName != null){
                Layer l = getLayer(layerName);
                // The layer is created on first use, then looked up again so that l is the instance
                // registered in the bag.
                if (l == null){
                    createLayer(layerName);
                    l = getLayer(layerName);
                }
                l.add(go);
                go.setLayer(l);
            }
            return go;
        }catch(AppliException ae){
            // AppliException is rethrown as PropertyVetoException to fit the declared signature,
            // and the original is kept as the cause.
            PropertyVetoException pve = new PropertyVetoException("erreur dans appel méthode add",null);
            pve.initCause(ae);
            throw pve;
        }
    }

    public synchronized void createLayer(String layerName)
    throws PropertyVetoException{
        LayerImpl2D l = (LayerImpl2D)getGraphicConstructor().createLayer(layerName);
        // The layer must point back to this bag before it is registered.
        l.setGraphicBag(this);
        addLayer2Ds(l);
    }
    
    /**
     * Cette méthode permet l'ajout d'un objet dans la grappe. Le layer est
     * créé s'il n'existe pas encore ; si layerName est null, l'objet n'est
     * pas ajouté.
     * @param o l'objet à ajouter
     * @param layerName le nom du layer
     * @exception PropertyVetoException lorsque la création de l'objet échoue
     */
    public void add(GraphicObject o, String layerName)
    throws PropertyVetoException{
        try{
            // The passed object is wrapped again by the constructor, so the layer holds the new
            // object, not o.
            GraphicObject go = getGraphicConstructor().createGraphicObject(o.getName(),o);
            if (go == null)
                return;
            if (layerName != null){
                Layer l = getLayer(layerName);
                if (l == null){
                    createLayer(layerName);
                    l = getLayer(layerName);
                }
                l.add(go);
                go.setLayer(l);
            }
        }catch(AppliException ae){
            PropertyVetoException pve = new PropertyVetoException("erreur dans appel méthode add",null);
            pve.initCause(ae);
            throw pve;
        }
    }

    /**
     * @param layerName le nom du layer recherché
     * @return le Layer recherché, si ce dernier existe, sinon null
     */
    public synchronized Layer getLayer(String layerName){
        if (layerName == null)
            return null;
        Layer result = null;
        LayerImpl2D[] tab = getLayer2Ds();
        if (tab == null)
            return null;
        // Returns the first layer whose name matches exactly; later duplicates are never returned.
        for (int i=0;i<tab.length && result == null;i++){
            if (layerName.compareTo(tab[i].getName()) == 0){
                result = tab[i];
            }
        }
        return result;
    }

    /**
     * @see GraphicBag#getLayers()
     */
    public Layer[] getLayers(){
        return getLayer2Ds();
    }

    // Renvoie le GraphicBagImpl le plus haut parmi les ancêtres de l'arbre
    private GraphicBagImpl getPere(){
        DefaultMutableTreeNode tn = getTreeNode();
        Object[] path = tn.getUserObjectPath();
        GraphicBagImpl gb = null;
        // Walks up from the parent, skipping this node; the last match is the one nearest the
        // root, so it is the highest ancestor.
        for (int i=path.length-2;i>=0;i--){
            if (path[i] instanceof GraphicBagImpl){
                gb = (GraphicBagImpl)path[i];
            }
        }
        return gb;
    }

    public void invalideRegion(IntervalND i){
        // The topmost ancestor must be a GraphicBagImplEx, otherwise the cast throws
        // ClassCastException.
        GraphicBagImplEx gb = (GraphicBagImplEx)getPere();
        if (gb != null)
            gb.invalideRegion(i);
    }

    public void invalideObject(GraphicObject o){
        GraphicBagImplEx gb = (GraphicBagImplEx)getPere();
        if (gb != null)
            gb.invalideObject(o);
    }

    public void doRedraw(IntervalND inter){
        // The flag is set locally even when there is no ancestor to forward to.
        doRedraw = true;
        GraphicBagImplEx gb = (GraphicBagImplEx)getPere();
        if (gb != null)
            gb.doRedraw(inter);
    }

    public GraphicObject getGraphicObject(String name){
        GraphicBagImplEx gb = (GraphicBagImplEx)getPere();
        if (gb != null){
            return gb.getGraphicObject(name);
        }
        // Without an ancestor there is nowhere to search, so the lookup yields null.
        return null;
    }

    public void startRedrawAndRedraw(){
        // The local redraw runs first, then the request is passed to the topmost ancestor.
        super.startRedrawAndRedraw();
        GraphicBag gb = getPere();
        if (gb != null)
            gb.startRedrawAndRedraw();
    }

    public void startRedrawAndRedraw(IntervalND inter){
        super.startRedrawAndRedraw(inter);
        GraphicBag gb = getPere();
        if (gb != null)
            gb.startRedrawAndRedraw(inter);
    }

    public void stopRedraw(){
        super.stopRedraw();
        GraphicBag gb = getPere();
        if (gb != null)
            gb.stopRedraw();
    }

    /**
     * Méthode appellée par un GraphicObject contenu dans la GraphicBagImpl2DEx
     * lorsqu'un de ses attributs ou données est modifié. La modification est
     * transmise au GraphicBag ancêtre et le changement d'intervalle est notifié.
     * @see GraphicObject
     */
    public void graphicObjectChanged(GraphicObject go){
        GraphicBag gb = getPere();
        if (gb == null)
            return;
        gb.graphicObjectChanged(go);
        // The new interval is taken from the ancestor after it has processed the change.
        doFirePropertyChange("intervalND",null,gb.getInterval());
    }

    /**
     * Supprime l'objet o de son layer et le détache de son objet graphique. Si
     * o n'est pas present dans la grappe, rien n'est fait.
     */
    public void remove(GraphicObject o){
        String lname = o.getLayerName();
        // A palette adapter with no layer is not attached to any layer, so there is nothing to
        // remove.
        if (o instanceof PaletteAdapter && lname == null)
            return;
        Layer l = getLayer(lname);
        if (l == null)
            return;
        // The object is looked up by name, so the layer's own wrapper is removed even if o is a
        // different instance.
        GraphicObject2D o2d = (GraphicObject2D)l.getGraphicObject(o.getName());
        if (o2d != null){
            l.remove(o2d);
            // Detaching the wrapped object breaks the link between the 2D wrapper and its source
            // after removal.
            o2d.setGraphicObject(null);
        }
    }
}
