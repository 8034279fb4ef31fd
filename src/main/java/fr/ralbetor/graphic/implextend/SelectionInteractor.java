package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.PointND;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.dimension.impl.PointNDImpl;
import fr.ralbetor.dimension.implextend.DataDimensionImplEx;
import fr.ralbetor.dimension.implextend.IntervalNDImplEx;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.Interactor;
import fr.ralbetor.graphic.Layer;
import fr.ralbetor.graphic.PanelView;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.graphic.awt2d.implextend.PanelViewImpl2DEx;
import fr.ralbetor.graphic.impl.Transformer3DImpl;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * L'interacteur de s&eacute;lection effectue la s&eacute;lection d'un ou plusieurs objets graphiques pr&eacute;sents
 * dans les vues du panel correspondant. L'attribut 'selected' d'un objet graphique, s'il est
 * <code>true</code>, caract&eacute;rise un objet impliqu&eacute; dans une s&eacute;lection. Les objets s&eacute;lectionn&eacute;s
 * peuvent &ecirc;tre r&eacute;cup&eacute;r&eacute;s par la m&eacute;thode <code>getSelected</code>.
 */
public class SelectionInteractor implements Interactor,MouseListener, MouseMotionListener, MouseWheelListener
{
    /** Remplace la s&eacute;lection courante par celle sp&eacute;cifi&eacute;e. */
    public void setSelectedGraphicObjects(SelectionContext[] sc) throws PropertyVetoException
    {   if(selecteds!=null)for(int i=0;i<selecteds.length;i++)
         selecteds[i].getGraphicObject().setSelected(false);
        // The old selection is cleared before the new array is stored, so an object present in
        // both the old and new arrays ends up selected; a null argument leaves nothing selected.
        selecteds=sc;
        if(selecteds!=null)for(int i=0;i<selecteds.length;i++)
            selecteds[i].getGraphicObject().setSelected(true);  
    }
    
    /** Objets s&eacute;lectionn&eacute;s. */
    private SelectionContext[] selecteds=null;

    /** La vue s&eacute;lectionn&eacute;e.*/
    protected GraphicBagView viewSelected=null;
    /** La couche s&eacute;lectionn&eacute;e.*/
    private  Layer layerSelected=null;

    /** Abscisse de le pixel clique.*/
    protected int xDeb;
    /** Ordonn&eacute;e de le pixel clique.*/
    protected int yDeb;

    /** Panel de vues vers lequel est affect&eacute; cet interacteur.*/
    protected PanelView ref;
    
    /** Retourne le panel associ&eacute; &agrave; cet interacteur. */
    public PanelView getRef(){return ref;}

    /**
     * Listeners go on the first child when it is a Canvas, because a heavyweight Canvas receives
     * the mouse events itself and the panel behind it would not see them.
     */
    public void activate(PanelView p)
    {  ref=p;  
       if(ref.getComponentCount()>0&&ref.getComponent(0) instanceof Canvas)
       {  ref.getComponent(0).addMouseListener(this); 
          ref.getComponent(0).addMouseMotionListener(this);
          ref.getComponent(0).addMouseWheelListener(this);

       }
       else
       {  ref.addMouseListener(this);
          ref.addMouseMotionListener(this);
          ref.addMouseWheelListener(this);
       }  
    }
    /**
     * Mirrors the branch taken in activate; if the first child changed between the two calls, the
     * listeners would be removed from a component they were never added to.
     */
    public void unActivate()
    {  if(ref.getComponentCount()>0&&ref.getComponent(0) instanceof Canvas)
       {  ref.getComponent(0).removeMouseListener(this); 
          ref.getComponent(0).removeMouseMotionListener(this);
          ref.getComponent(0).removeMouseWheelListener(this);
       }
       else
       {  ref.removeMouseListener(this);
          ref.removeMouseMotionListener(this);
          ref.removeMouseWheelListener(this);
       }  
       
    }
    
    /**
     * Retourne un tableau des informations sur la derni&egrave;re s&eacute;lection.
     * @return un tableau des informations sur la derni&egrave;re s&eacute;lection. Si aucun objet n'a &eacute;t&eacute;
     * s&eacute;lectionn&eacute;, la valeur de retour est <code>null</code>. Le tableau est compos&eacute; d'objets
     * <code>SelectionInteractor.SelectionContext</code>.
     * @see #getSelectedObjects(MouseEvent, boolean, boolean, boolean)
     */
    public SelectionContext[] getSelected(){return selecteds;}
    
    // valeur &agrave; ajouter  &agrave; la diff&eacute;rence de tol&eacute;rance trait&eacute;e par d&eacute;faut dans getSelectedObjects
    double deltaDrag=0;
    /**
     * D&eacute;termine le tableau des objets s&eacute;lectionn&eacute;s par un clic souris.
     * <p>
     * Au cas o&ugrave; plusieurs objets graphiques se trouvent sous la souris, seul celui de la couche
     * de plus grand num&eacute;ro est retenu, sauf si la touche control est enfonc&eacute;e. La vue et la couche
     * correspondantes sont d&eacute;termin&eacute;es et sauvegard&eacute;es localement dans la classe.
     * </p>
     * @param e l'&eacute;v&egrave;nement de type <code>MouseEvent</code> &agrave; l'origine de la s&eacute;lection.
     * @param forceSelect si <code>true</code>, l'attribut <code>selected</code> des objets pr&eacute;c&eacute;demment
     * s&eacute;lectionn&eacute;s est repositionn&eacute; &agrave; <code>false</code>.
     * @param deleteIfNoNew si <code>true</code> supprime les objets pr&eacute;cedemment s&eacute;lectionn&eacute;s, si aucun
     * nouvel objet n'a &eacute;t&eacute; identifi&eacute;.
     * @param onlyTransformable si <code>true</code> ne s&eacute;lectionne que les objets transformables.
     * @return le tableau des informations sur la derni&egrave;re s&eacute;lection. Si aucun objet n'a &eacute;t&eacute;
     * s&eacute;lectionn&eacute;, la valeur de retour est <code>null</code>. Le tableau est compos&eacute; d'objets
     * <code>SelectionInteractor.SelectionContext</code>.
     */
    protected SelectionContext[] getSelectedObjects
    	(MouseEvent e, boolean forceSelect, boolean deleteIfNoNew, boolean onlyTransformable)
    {   PointNDImpl pt=ImplFactory.createPointNDImpl();
        // Second corner of a small tolerance square around the mouse; after the inverse transform,
        // its distance to the click point gives the hit tolerance in data units.
        PointNDImpl deltap=ImplFactory.createPointNDImpl();
        PointND[] tabPt=new PointND[2];
        tabPt[0]=pt;
        tabPt[1]=deltap;
        // A PropertyVetoException raised while setting data dimensions or values is rethrown
        // unchecked, so callers need no checked handler.
        try
        {   if(selecteds != null && forceSelect)       
            {   // reinitialisation de la selection precedente
                for(int i=0;i<selecteds.length;i++) 
                {  selecteds[i].getGraphicObject().setSelected(false);
                   selecteds[i].getGraphicObject();
                }
            }
            // Kept so a control-click, or a press on an already selected object, can merge the new
            // hits into the previous selection further down.
            SelectionContext[] old=selecteds;
            DataDimensionImpl[] dims=new DataDimensionImpl[2];
            DataDimension[] dimsRef=ref.getDimensions();
            // Only the first two panel dimensions are used, since a mouse position has exactly two
            // screen coordinates.
            dims[0]=(DataDimensionImpl)dimsRef[0];
            dims[1]=(DataDimensionImpl)dimsRef[1];
            pt.setDataDimensions(dims);
            deltap.setDataDimensions(dims);

            pt.setValuesAt(e.getX(),0);
            pt.setValuesAt(e.getY(),1);
            // The square reaches 6 pixels plus deltaDrag to the right and upward; for example, a
            // click at (100, 50) with deltaDrag 0 gives a corner at (106, 44).
            deltap.setValuesAt(e.getX()+6+deltaDrag,0);
            deltap.setValuesAt(e.getY()-(6+deltaDrag),1);
            Iterator it;
            it=ref.getViews();
            GraphicObject newSelected=null;
            Vector newSel=new Vector();
            Vector viewSel=new Vector();
            Vector laySel=new Vector();
            while(it.hasNext())
            {   
                GraphicBagView gbv=(GraphicBagView)it.next();

                // A null view or a view without a transformer aborts the whole search with null,
                // even if earlier views already produced hits.
                if(gbv==null)return null;
                TransformerND tr=gbv.getTransformer();  
                if(tr==null)return null; 
                // Screen to data: the inverse transformer maps both corners into the data space
                // the objects are tested in.
                tr=tr.getInverse();
                PointND[] tabPt2=tr.transform(tabPt, true);  

                double[] pos1=tabPt2[0].getValue();
                double[] pos2=tabPt2[1].getValue();
                // The second point is turned into a positive half-width and half-height in data
                // units; contains receives it as the tolerance next to the click point.
                pos2[0]=Math.abs(pos2[0]-pos1[0]);
                pos2[1]=Math.abs(pos2[1]-pos1[1]);
                Iterator itLayer=gbv.getSelectedLayers();
                Vector v=new Vector();
                while(itLayer.hasNext()) 
                {   
                    Layer l=(Layer)itLayer.next();
                    if(l!=null)v.add(l);
                }   
                Layer[] tabEntree=new Layer[v.size()];
                for(int i=0;i<tabEntree.length;i++)tabEntree[i]=(Layer)v.get(i);        
                // Layers are ordered by the panel's first graphic bag, so that the layer-number
                // comparison below sees them in a stable order across views.
                Layer[] tabL=ref.getGraphicBag(0).getSortedLayers(tabEntree); 
                for(int i=0;i<tabL.length;i++) 
                {   Layer l=tabL[i];
                    if(l!=null)
                    {  Iterator itObj=l.getGraphicObjects();
                       while(itObj.hasNext())
                       {   GraphicObject go=(GraphicObject)itObj.next();
                           // Null objects are skipped, and when onlyTransformable is set,
                           // non-transformable objects are ignored.
                           if(go != null && !(onlyTransformable && !go.getTransformable()) 
                      		 && go.contains(tabPt2[0], tabPt2[1]))
                           {   
                               // Among all hits, the one on the highest-numbered layer becomes the
                               // main selection; a tie keeps the first one found. Every hit is
                               // still recorded in the three parallel vectors.
                               if(newSelected==null||layerSelected.getNum()<l.getNum()) 
                               {    newSelected= go;
                                    viewSelected=gbv;
                                    layerSelected=l; 
                               }
                               // newSel, viewSel and laySel stay index-aligned; entry k of each
                               // describes the same hit.
                               newSel.add(go);viewSel.add(gbv);laySel.add(l);
                               
                         }   
                       }
                    } 
                }       
            }  	 
              
            // on verifie si on reclique pas sur un des objets selectionnes
            boolean keep=false;
            
            // The previous selection size is taken before selecteds is overwritten; it is needed
            // by the press rule below.
            int nbOldSelect=0;
            if(selecteds!=null)nbOldSelect=selecteds.length;
            // If a hit is already selected, it becomes the main object, so pressing on part of an
            // existing selection keeps the same object under the mouse. The last matching hit
            // wins.
            if(newSelected!=null)
            {   if(selecteds!=null)
                 for(int k=0;k<newSel.size();k++)
                 {  GraphicObject gob=(GraphicObject)newSel.get(k);
                     int i=0;
                     while(i<selecteds.length)
                     {   if(gob==selecteds[i].graphicObject)
                         {  keep=true;
                            newSelected=gob;
                            viewSelected=(GraphicBagView)viewSel.get(k);
                            layerSelected=(Layer)laySel.get(k);
                            break;
                         }
                         i++;
                    }
                 }
                
                 // With control held, every object under the mouse is selected; otherwise only the
                 // main object is.
                 if(e.isControlDown())
                 {  selecteds=new SelectionContext[newSel.size()];
                    for(int i=0;i<selecteds.length;i++)
                    { selecteds[i]=new SelectionContext((GraphicObject)newSel.get(i),(GraphicBagView)viewSel.get(i),(Layer)laySel.get(i));
                    }  
                 }
                 else 
                 {   selecteds=new SelectionContext[1];
                     selecteds[0]=new SelectionContext(newSelected,viewSelected,layerSelected);
                 }
               // A new hit overrides deleteIfNoNew, so the merge below can still run.
               deleteIfNoNew=false;           
            }
             else selecteds=null;
             // Clicks and moves never keep the old selection through the keep flag. A press keeps
             // it only when at least two objects were selected, which lets a multi-selection be
             // dragged as a whole.
             if(e.getID()==MouseEvent.MOUSE_CLICKED||e.getID()==MouseEvent.MOUSE_MOVED) keep=false;
             if(e.getID()==MouseEvent.MOUSE_PRESSED&&nbOldSelect<2) keep=false;
            // s'il y a une autre raison de reestimer un ancien selection;    
             if((e.isControlDown() ||keep) && !deleteIfNoNew && old!=null)
             {  if(selecteds==null)selecteds=old;    //cas ou rien n'a ete selectionne
                else
                {   Vector finalSel=new Vector();
                    for(int i=0;i<old.length;i++)finalSel.add(old[i]);
                    // The old list comes first. New entries are added only if they are not already
                    // present and their source has the same class as the first old entry, so a
                    // merged selection holds one kind of source.
                    Class classComp=old[0].graphicObject.getSource().getClass();
                    for(int i=0;i<selecteds.length;i++)
                    {   boolean keepNew=true;
                        for(int k=0;k<old.length;k++)
                        {   if(old[k].graphicObject==selecteds[i].graphicObject)
                                    keepNew=false;
                            else if(selecteds[i].graphicObject.getSource().getClass()!=classComp)
                                    keepNew=false;
                        } 
                        if(keepNew)finalSel.add(selecteds[i]);
                    }
                    SelectionContext[] ok=new SelectionContext[finalSel.size()];
                    finalSel.toArray(ok);
                    selecteds=ok;
                }  
            }
            // The attribute is reassigned here, and callers usually store the result back into it.
            // Note that setSelected(true) is left to the callers.
            return selecteds;
            }
            catch(PropertyVetoException pve){throw new AppliRuntimeException(pve);}
    }
    		 
  /** D&eacute;termine s'il existe dans la vue (ou dans l'ensemble des vues du panel)
     * au moins un objet graphique transformable situ&eacute; sous la position de la souris.
     * L'appel de cette m&eacute;thode n'a pas d'impact sur les s&eacute;lections pr&eacute;c&eacute;dentes.
     * @param e est l'&eacute;v&egrave;nement de type <code>MouseEvent</code> &agrave; l'origine de la s&eacute;lection.
     * @return <code>true</code> s'il existe au moins un tel objet dans une des vues du panel,
     * <code>false</code> dans le cas contraire.
     */
  	 protected boolean hasSelectableObjects(MouseEvent e)
  	 {
        // Same hit test as getSelectedObjects, but it only answers yes or no and leaves the
        // selection fields untouched.
        PointNDImpl pt=ImplFactory.createPointNDImpl();
        PointNDImpl deltap=ImplFactory.createPointNDImpl();
        PointND[] tabPt=new PointND[2];
        tabPt[0]=pt;
        tabPt[1]=deltap;
        try
        {
            DataDimensionImpl[] dims=new DataDimensionImpl[2];
            DataDimension[] dimsRef=ref.getDimensions();
            dims[0]=(DataDimensionImpl)dimsRef[0];
            dims[1]=(DataDimensionImpl)dimsRef[1];
            pt.setDataDimensions(dims);
            deltap.setDataDimensions(dims);

            pt.setValuesAt(e.getX(),0);
            pt.setValuesAt(e.getY(),1);
            // A fixed tolerance of 12 pixels, twice the base tolerance used for selection, so a
            // control-drag starts more easily.
            deltap.setValuesAt(e.getX()+12,0);
            deltap.setValuesAt(e.getY()-12,1);
            Iterator it;
            it=ref.getViews();

            while(it.hasNext())
            {   GraphicBagView gbv=(GraphicBagView)it.next();
                TransformerND tr=gbv.getTransformer();  
                // Any view without a transformer ends the test with false, even when later views
                // could have contained a hit.
                if(tr==null)return false; 
                tr=tr.getInverse();
                PointND[] tabPt2=tr.transform(tabPt, true);  

                double[] pos1=tabPt2[0].getValue();
                double[] pos2=tabPt2[1].getValue();
                // As in getSelectedObjects, the tolerances are absolute, since the inverse transform
                // can reverse an axis.
                pos2[0]=Math.abs(pos2[0]-pos1[0]);
                pos2[1]=Math.abs(pos2[1]-pos1[1]);
                Iterator itLayer=gbv.getSelectedLayers();
                Vector v=new Vector();
                while(itLayer.hasNext()) 
                {   
                    Layer l=(Layer)itLayer.next();
                    if(l!=null)v.add(l);
                }   
                Layer[] tabEntree=new Layer[v.size()];
                for(int i=0;i<tabEntree.length;i++)tabEntree[i]=(Layer)v.get(i);        
                Layer[] tabL=ref.getGraphicBag(0).getSortedLayers(tabEntree); 
                for(int i=0;i<tabL.length;i++) 
                {   Layer l=tabL[i];
                    if(l!=null)
                    {   Iterator itObj=l.getGraphicObjects();
                        while(itObj.hasNext())
                        {   GraphicObject go=(GraphicObject)itObj.next();
                            // Only transformable objects count, because the result decides whether
                            // a drag may move anything.
                            if(go.getTransformable())
                   	            if(go.contains(tabPt2[0], tabPt2[1]))
                   		            return true;
                        }
                    } 
                }       
            }  	 
            return false;
        }
        catch(PropertyVetoException pve){throw new AppliRuntimeException(pve);}
    }
  		 
    /** Calcule les objets s&eacute;lectionnables contenus dans les vues associ&eacute;es
     * au panel auquel cet interacteur est rattach&eacute;.
     * @return un tableau comportant les indications de ces objets, <code>null</code> si
     * aucun objet n'est s&eacute;lectionnable. 
     */
  	public SelectionContext[] getSelectableObjects()
  	{   ArrayList list=new ArrayList();
        // Lists every selectable object across all views, with no position test; the result is in
        // view order and then sorted layer order.
        Iterator it=ref.getViews();
        while(it.hasNext())
        {   GraphicBagView gbv=(GraphicBagView)it.next();
            Iterator itLayer=gbv.getSelectedLayers();
            Vector v=new Vector();
            while(itLayer.hasNext())
            {  Layer l=(Layer)itLayer.next(); 
               if(l!=null)v.add(l);
            }   
            Layer[] tabEntree=new Layer[v.size()];
            for(int i=0;i<tabEntree.length;i++)tabEntree[i]=(Layer)v.get(i);        
            Layer[] tabL=ref.getGraphicBag(0).getSortedLayers(tabEntree); 
            for(int i=0;i<tabL.length;i++)
            {   Layer l=tabL[i];
                if(l!=null)
                {   Iterator itObj=l.getGraphicObjects();
                    while(itObj.hasNext())
                    {   GraphicObject go=(GraphicObject)itObj.next();
                        if(go!=null && go.getSelectable())
                        {   SelectionContext selectables=new SelectionContext(go,gbv,l);     
                            list.add(selectables);
                        }
                    } 
                } 
            }             
        }
        // An empty result is returned as null rather than as an empty array, consistent with
        // getSelected.
        if(list.size() < 1) return null;

        SelectionContext[] selectables=new SelectionContext[list.size()];
        list.toArray(selectables);
  		return selectables;
  	}
  	
  	/** Cette classe conserve un objet graphique s&eacute;lectionn&eacute;. C'est
  	* ce type d'objets qui sont retourn&eacute;s par la m&eacute;thode <code>getSelected</code>.
  	*/
    public static final class SelectionContext
    {   /** L'objet graphique s&eacute;lectionn&eacute;. */
    	/**
    	 * Only the object is stored; the view and the layer are checked for null by the
    	 * constructor.
    	 */
    	private final GraphicObject graphicObject;
      
    	/** Retourne l'objet graphique s&eacute;lectionn&eacute;. */
        public GraphicObject getGraphicObject(){return graphicObject;}
      
    	/**
    	* Constructeur initialisant les donn&eacute;es membres avec les param&egrave;tres sp&eacute;cifi&eacute;s. Aucun des
    	* param&egrave;tres ne doit &ecirc;tre <code>null</code>.
    	* @param graphicObject l'objet graphique s&eacute;lectionn&eacute;.
    	* @param gbView la vue associ&eacute;e &agrave; cet objet graphique.
    	* @param layer la couche associ&eacute;e &agrave; cet objet graphique.
    	* @exception IllegalArgumentException si un des param&egrave;tres est <code>null</code>.
    	*/
    	private SelectionContext(GraphicObject graphicObject, GraphicBagView gbView, Layer layer)
    	{   if(graphicObject == null||gbView == null||layer == null) throw new IllegalArgumentException();         
    		this.graphicObject=graphicObject;
    	}
    }
    /**
     * Retourne, s'il existe, le <code>SelectionContext</code> associ&eacute; &agrave;
     * l'objet graphique dont le nom est sp&eacute;cifi&eacute;, aucun objet si le tableau
     * est <code>null</code> ou d&eacute;pourvu d'&eacute;l&eacute;ments.
     * @param list un tableau de <code>SelectionContext</code>.
     * @param name le nom associ&eacute; &agrave; l'objet graphique &agrave; rechercher.
     * @return le <code>SelectionContext</code>, s'il existe, associ&eacute; &agrave; l'objet graphique
     * dont le nom est sp&eacute;cifi&eacute; en argument.
     * @exception IllegalArgumentException si le nom sp&eacute;cifi&eacute; est <code>null</code>.
     */
    public static SelectionContext getSelectionContext(SelectionContext[] list, String name)
    {   if(name == null) throw new IllegalArgumentException("graphic object name required");
        // Null and empty arrays are treated the same. Entries must hold objects whose getName is
        // not null, or equals would fail.
        if(list == null || list.length < 1) return null;        

        // Returns the first match only; duplicate names after it are ignored.
        for(int i=0; i < list.length; i++)
			if(list[i].getGraphicObject().getName().equals(name))
				return list[i];

        return null;
    }
    
    /**
     * Cette m&eacute;thode traite la notification du clic souris. Les actions de l'interacteur de
     * s&eacute;lection ne sont effectu&eacute;es que si le mode d'interaction du panel de vues associ&eacute; a &eacute;t&eacute;
     * pr&eacute;alablement positionn&eacute; au mode de s&eacute;lection (valeur 1). Le clic droit est ignor&eacute;.
     * <p>
     * La m&eacute;thode calcule les objets s&eacute;lectionn&eacute;s par la m&eacute;thode <code>getSelectedObjects</code>
     * et positionne leur attribut <code>selected</code> &agrave; <code>true</code>.
     * </p>
     * @param e l'&eacute;v&egrave;nement de type <code>MouseEvent</code> &agrave; l'origine de la s&eacute;lection.
     */
    public void mouseClicked(MouseEvent e)
    {   if(ref.getInteractorMode() != PanelView.INTERACTOR_MODE_SELECTION) return;
             
        // The press position is recorded before the button check, so even a right click updates
        // the drag origin.
        xDeb = e.getX();yDeb = e.getY(); 
        if(e.getButton() == MouseEvent.BUTTON3) return;
  	 	
        try
        {	
            // forceSelect is true, so the old objects are deselected first. Only transformable
            // objects are eligible.
            selecteds=getSelectedObjects(e,true,false,true);
            if(selecteds==null)return;

            GraphicObject go=null;
            for(int i=0;i<selecteds.length;i++)
            {   go=selecteds[i].getGraphicObject();
                if(go!=null)go.setSelected(true);    
            }
        }
        catch(PropertyVetoException pve){throw new AppliRuntimeException(pve);}
    }
  	/**
  	 * Computes the bounding box of the object in the view's dimension order and passes it through
  	 * the view transformer.
  	 */
  	private void calculZoneDeplacement(GraphicObject selected)
  	{
        try
        {    
            IntervalND inter = selected.getBoundingBox();
            if(inter==null) return;

            PointNDImpl[] bb=new PointNDImpl[2];
            DataDimension dims[]=inter.getDimensions();
          
            DataDimension tDims[] =viewSelected.getTransformer().getDimensions();
             
            // The box is rebuilt to match the transformer's dimensions. An index error while
            // copying means a dimension is incompatible and is reported by name.
            dims=DataDimensionImplEx.getCompatibleDimensions(tDims,dims);
            IntervalND newInter=ImplFactory.createIntervalNDImpl();
            if(newInter instanceof IntervalNDImplEx)
            {   ((IntervalNDImplEx)newInter).setDataDimensions(dims);
                int indDim; 
                int indx=0;
                for(int i=0; i < tDims.length; i++)
                {  indDim=DataDimensionImplEx.getIndexDimByName(dims,tDims[i].getName());
                   try
                   {   if(indDim>=0)
                       {   ((IntervalNDImplEx)newInter).setMaxsAt(inter.getMaxs(indDim), indx); 
       		               ((IntervalNDImplEx)newInter).setMinsAt(inter.getMins(indDim), indx);
                           // indx advances only for the dimensions that were found, so the rebuilt
                           // interval is packed in transformer order.
                           indx++;
                       }
                   }
                   catch(ArrayIndexOutOfBoundsException aobe)
                   {   throw new AppliRuntimeException("dimension_incomplatible "+tDims[i].getName());}
                } 
                inter=newInter;
            }
              
            for(int i=0;i<2;i++)
            {   bb[i]= ImplFactory.createPointNDImpl();
                // The cast requires the transformer to report DataDimensionImpl instances; any
                // other array type throws ClassCastException.
                bb[i].setDataDimensions((DataDimensionImpl[])tDims);

            }
            int indDim;
            for(int i=0; i < tDims.length; i++)
            {   indDim=DataDimensionImplEx.getIndexDimByName(dims,tDims[i].getName());
                if(indDim>=0)
                {   bb[0].setValuesAt(inter.getMins(indDim),i);
                    bb[1].setValuesAt(inter.getMaxs(indDim),i); 
                }
                else
                {   bb[0].setValuesAt(Double.MIN_VALUE,i);
                    bb[1].setValuesAt(Double.MAX_VALUE,i); 
                }
            } 
            viewSelected.getTransformer().transform(bb);

        }
        catch(PropertyVetoException pve){throw new AppliRuntimeException(pve);}
  	}
    /**
     * Cette m&eacute;thode notifie l'appui sur le bouton de la souris. Les actions de l'interacteur de
     * s&eacute;lection ne sont effectu&eacute;es que si le mode d'interaction du panel de vues associ&eacute; a &eacute;t&eacute;
     * pr&eacute;alablement positionn&eacute; au mode de s&eacute;lection (valeur 1). Le clic droit est ignor&eacute;.
     * <p>
     * La m&eacute;thode calcule les objets s&eacute;lectionn&eacute;s par la m&eacute;thode <code>getSelectedObjects</code>,
     * positionne leur attribut <code>selected</code> &agrave; <code>true</code> et calcule leur zone de
     * d&eacute;placement. Le r&eacute;affichage est suspendu pendant le traitement.
     * </p>
     * @param e l'&eacute;v&egrave;nement de type <code>MouseEvent</code> &agrave; l'origine de la s&eacute;lection.
     */
    public void mousePressed(MouseEvent e)
    {  xDeb = e.getX();yDeb = e.getY();
       if(ref.getInteractorMode() != PanelView.INTERACTOR_MODE_SELECTION)return;

       // Redraw is suspended while objects are selected one by one; finally resumes it and redraws
       // once, even on the right-click and empty returns.
       ref.getGraphicBag(0).stopRedraw();    
       try
       {   if(e.getButton() == MouseEvent.BUTTON3)return;

           selecteds=getSelectedObjects(e,true,false,true);
           if(selecteds==null)return;

           GraphicObject go=null;
           for(int i=0;i<selecteds.length;i++)
           {   go=selecteds[i].getGraphicObject();
               go.setSelected(true);    
               calculZoneDeplacement(go);      
           }
       }   
       catch(PropertyVetoException pve){new AppliException(pve).process();return;}
       finally
       {   ref.getGraphicBag(0).startRedrawAndRedraw(null);}    
    }

    /**
     * The control check is done only on the first drag event of each press; mouseReleased resets
     * it.
     */
    boolean firstDrag=true;
    /**
     * R&eacute;initialise l'&eacute;tat du glisser lors de la lib&eacute;ration du bouton de la souris.
     * @param e l'&eacute;v&egrave;nement de type <code>MouseEvent</code> li&eacute; au rel&acirc;chement du bouton de la souris.
     */
    public void mouseReleased(MouseEvent e)
    {   firstDrag =true;
        // Re-enables moving for the next gesture after a control-drag that started away from any
        // object.
        doDragTransform=true;           
    }
    
    boolean doDragTransform=true;
    /** Retourne la r&eacute;ponse du contr&ocirc;le du drag utilis&eacute;. Ceci permet &agrave; une 
     * sous-classe de traiter sp&eacute;cifiquement son action et de savoir si la 
     * transformation doit &ecirc;tre appliqu&eacute;e.
     * @return la r&eacute;ponse associ&eacute;e &agrave; l'action de drag trait&eacute;e.
     */
    public boolean getDoDragTransform(){return doDragTransform;}
    
    /**
     * Cette m&eacute;thode traite le d&eacute;placement de la souris maintenue enfonc&eacute;e. Les actions de l'interacteur
     * de s&eacute;lection ne sont effectu&eacute;es que si le mode d'interaction du panel de vues associ&eacute; a &eacute;t&eacute;
     * pr&eacute;alablement positionn&eacute; au mode de s&eacute;lection (valeur 1). De plus,
     * seul le bouton gauche d&eacute;clenche l'action de l'interacteur. Il y a alors transformation des objets
     * pr&eacute;alablement identifi&eacute;s comme &eacute;tant s&eacute;lectionn&eacute;s.
     * <p>
     * Si l'objet graphique s&eacute;lectionn&eacute; est transformable, une translation lui est appliqu&eacute;e. La
     * quantit&eacute; de mouvement est donn&eacute;e par le vecteur de d&eacute;placement d&eacute;termin&eacute; par les positions
     * courantes et ant&eacute;rieures de la souris. Les coordonn&eacute;es graphiques ainsi d&eacute;termin&eacute;es sont
     * converties en donn&eacute;es par utilisation de la transformation inverse donn&eacute;e par
     * <code>getTransformer().getInverse()</code>. La transformation g&eacute;om&eacute;trique de l'objet est obtenue
     * par appel de la m&eacute;thode <code>transform</code> de la classe <code>GraphicObject</code>.
     * </p>
     * @param e l'&eacute;v&egrave;nement de type <code>MouseEvent</code> li&eacute; au d&eacute;placement de la souris
     * en utilisant le pointeur, le  bouton enfonc&eacute;.
     */
    public void mouseDragged(MouseEvent e)
    {   if (ref.getInteractorMode() != PanelView.INTERACTOR_MODE_SELECTION)return;
        // Only drags with the left button held move objects.
        if((e.getModifiersEx()&InputEvent.BUTTON1_DOWN_MASK)!=InputEvent.BUTTON1_DOWN_MASK)return;
        try
        {
            // A control-drag starting over no transformable object turns transforming off until
            // release.
            if (firstDrag && e.isControlDown())      
            {   if(!this.hasSelectableObjects(e)) 
                doDragTransform=false;
            }
            firstDrag=false;
            if(!doDragTransform)return;
            int x = e.getX();
            int y = e.getY();

            // The position is clamped to the panel: a drag at x = -5 on a 300 pixel wide panel
            // uses 0, and at x = 320 it uses 299.
            if (y < 0) y = 0;
            if (x < 0) x = 0;
            if (y >= ref.getHeight())y = ref.getHeight() - 1;
            if (x >= ref.getWidth()) x = ref.getWidth() - 1;        

            if(selecteds!=null)
            {   SelectionContext context=null;
                TransformerND tr       = null;
                Transformer3DImpl trans= null;
                GraphicBagView gbView  = null;
                GraphicObject    go    = null;
                boolean hasTransform = false;
                try
                {   for(int i=0; i<selecteds.length; i++)
                    {   context=selecteds[i];
                        go=context.getGraphicObject();
                        // Every selected object is moved in the single view of the main selection,
                        // whatever view it was found in.
                        gbView=viewSelected;
                        if(gbView != null && go.getTransformable() &&
                           (x!=xDeb || y!=yDeb))
                        { 
                            tr=gbView.getTransformer().getInverse();
                            PointNDImpl pt[] = new PointNDImpl[2];
                            pt[0]    = ImplFactory.createPointNDImpl();
                            pt[0].setDataDimensions((DataDimensionImpl[])tr.getDimensions());
                            pt[0].setValuesAt(xDeb,0);
                            pt[0].setValuesAt(yDeb,1);
                            pt[1]    = ImplFactory.createPointNDImpl();
                            pt[1].setDataDimensions((DataDimensionImpl[])tr.getDimensions());
                            pt[1].setValuesAt(x,0);
                            pt[1].setValuesAt(y,1);
                            // Both the previous and the current pixel are converted to data space;
                            // their difference is the translation in data units, while z stays 0.
                            tr.transform(pt);
                            double tX=pt[1].getValue(0)-pt[0].getValue(0);
                            double tY=pt[1].getValue(1)-pt[0].getValue(1);
                            trans=fr.ralbetor.graphic.impl.ImplFactory.createTransformer3DImpl();
                            trans.setDataDimensions((DataDimensionImpl[])tr.getDimensions());
                            trans.setToIdentity();
                            trans.setTranslation(tX, tY,0);
                            // The current mouse position in data units goes along with the
                            // transform.
                            double[] mousePos=new double[2];
                            mousePos[0]=pt[1].getValue(0);
                            mousePos[1]=pt[1].getValue(1);
                            go.transform(mousePos,trans,gbView);
                            hasTransform=true;
                        }
                    }
                    
                }
                finally
                {
                    // The origin always advances, even when a transform fails, so the next event
                    // measures only its own displacement.
                    xDeb=x; yDeb=y;
                    // Only the last object moved is used for the bounding-box step.
                    if(hasTransform) calculZoneDeplacement(go);
                }
            }
        }    
        catch(PropertyVetoException pve){new AppliException(pve).process();}
        catch(AppliException ae)        {ae.process();}    
    	catch(RuntimeException r){RuntimeException r1=null;}
    }

    public void paint(Graphics g){}

    /* Mouse Events*/
    public void mouseEntered(MouseEvent e)
    {   if(e.getSource() instanceof PanelViewImpl2DEx)
        ((PanelViewImpl2DEx)e.getSource()).setMouseEntered(true);        
    }
    public void mouseExited(MouseEvent e)
    {   if(e.getSource() instanceof PanelViewImpl2DEx)
        ((PanelViewImpl2DEx)e.getSource()).setMouseEntered(false);        
    }
    public void mouseMoved(MouseEvent e)
    {   if(e.getSource() instanceof PanelViewImpl2DEx)
        ((PanelViewImpl2DEx)e.getSource()).setMousePosition(e.getX(), e.getY()); 
    }
    /**
     * Static, so the accumulated wheel count is shared by every interactor instance. It never
     * drops below 0.
     */
    static int nbWheelRotation=0;
    public void mouseWheelMoved(MouseWheelEvent e)
    {   if(e.getSource() instanceof PanelViewImpl2DEx)
        {   nbWheelRotation += e.getWheelRotation();
            if(nbWheelRotation <= 0)nbWheelRotation=0;
            ((PanelViewImpl2DEx)e.getSource()).setMouseWheelRotation(nbWheelRotation); 
        }
        // After the panel is updated, wheel events are passed on to the selected objects that
        // listen for them.
        if(selecteds==null)return;
        GraphicObject go=null;
        for(int i=0;i<selecteds.length;i++)
        {   go=selecteds[i].getGraphicObject();
            if(go instanceof MouseWheelListener) 
                ((MouseWheelListener)go).mouseWheelMoved(e);
        }          
    }  
}
