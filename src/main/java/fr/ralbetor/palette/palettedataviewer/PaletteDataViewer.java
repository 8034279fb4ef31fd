/*
 * Holds the settings of a palette viewer panel as bound, vetoable bean properties and keeps a
 * Swing tree node in step with its child viewers, renderers and editors. Every setter first fires
 * a vetoable change, then stores the value, then fires a property change. Setters for child
 * objects also swap the children's nodes under this viewer's node through
 * TreeNodeSupport.updateTree, at a position computed by getInsertionIndex. The add and remove
 * helpers build new arrays and route them through those setters. clone, equals and setEqualTo rely
 * on isEqualProperty to pick the properties they copy or compare.
 */
package fr.ralbetor.palette.palettedataviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.lang.DCloneable;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.swing.tree.TreeNodeSupport;
import fr.ralbetor.units.DataRange;
import fr.ralbetor.units.StringRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.JPanel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class PaletteDataViewer extends JPanel implements DCloneable, DPropertyChangeSupport,TreeNodeElement { 

	public static final String DTD2JAVA_VERSION="1.0";

	
	  /**
	   * model is transient and is not listed in isEqualProperty, so equals and setEqualTo ignore
	   * it, while clone still copies the reference through super.clone.
	   */
	  private transient TableModel model;
	  public void setModel(TableModel tableModel) throws PropertyVetoException {
	    TableModel oldmodel = model;
	    Object oldmodelObj=oldmodel;
	    Object newmodelObj=tableModel;
	    // The vetoable event goes out before the field changes, so a listener that throws
	    // PropertyVetoException leaves model untouched and no property change is fired.
	    // VetoableChangeSupport and PropertyChangeSupport both skip the event when old and new are
	    // equal and non-null, so setting the same model again notifies nobody.
	    vetoableChangeListeners.fireVetoableChange("model",oldmodel,tableModel);
	    model = tableModel;
	    doFirePropertyChange("model",oldmodel,tableModel);
	  }
	  public TableModel getModel() {
	    return model;
	  }
	

	private int maxColorsForDynamicRenderer = 16;
	public void setMaxColorsForDynamicRenderer(int value) throws PropertyVetoException {
		int oldmaxColorsForDynamicRenderer = maxColorsForDynamicRenderer;
		// Boxing lets the int travel through the Object-based veto and change events. Every scalar
		// setter below uses the same veto, store, notify sequence, so a rejected value never
		// reaches the field.
		Object oldmaxColorsForDynamicRendererObj= new Integer(oldmaxColorsForDynamicRenderer);
		Object newmaxColorsForDynamicRendererObj=new Integer(value);
		vetoableChangeListeners.fireVetoableChange("maxColorsForDynamicRenderer",oldmaxColorsForDynamicRendererObj,newmaxColorsForDynamicRendererObj);
		maxColorsForDynamicRenderer = value;
		doFirePropertyChange("maxColorsForDynamicRenderer",oldmaxColorsForDynamicRendererObj,newmaxColorsForDynamicRendererObj);
	}
	public int getMaxColorsForDynamicRenderer() {
		return maxColorsForDynamicRenderer; 
	}
	

	private boolean seuils = false;
	public void setSeuils(boolean value) throws PropertyVetoException {
		boolean oldseuils = seuils;
		Object oldseuilsObj= new Boolean(oldseuils);
		Object newseuilsObj=new Boolean(value);
		vetoableChangeListeners.fireVetoableChange("seuils",oldseuilsObj,newseuilsObj);
		seuils = value;
		doFirePropertyChange("seuils",oldseuilsObj,newseuilsObj);
	}
	public boolean getSeuils() {
		return seuils; 
	}
	

	private boolean boutons = true;
	public void setBoutons(boolean value) throws PropertyVetoException {
		boolean oldboutons = boutons;
		Object oldboutonsObj= new Boolean(oldboutons);
		Object newboutonsObj=new Boolean(value);
		vetoableChangeListeners.fireVetoableChange("boutons",oldboutonsObj,newboutonsObj);
		boutons = value;
		doFirePropertyChange("boutons",oldboutonsObj,newboutonsObj);
	}
	public boolean getBoutons() {
		return boutons; 
	}
	

	private boolean paletteSeuils = false;
	public void setPaletteSeuils(boolean value) throws PropertyVetoException {
		boolean oldpaletteSeuils = paletteSeuils;
		Object oldpaletteSeuilsObj= new Boolean(oldpaletteSeuils);
		Object newpaletteSeuilsObj=new Boolean(value);
		vetoableChangeListeners.fireVetoableChange("paletteSeuils",oldpaletteSeuilsObj,newpaletteSeuilsObj);
		paletteSeuils = value;
		doFirePropertyChange("paletteSeuils",oldpaletteSeuilsObj,newpaletteSeuilsObj);
	}
	public boolean getPaletteSeuils() {
		return paletteSeuils; 
	}
	

	/**
	 * May be null, in which case getEchellesLength reports 0. Because clone shares this array with
	 * its source, an in-place write through setEchellesAt shows in both.
	 */
	private double[] echelles;
	public void setEchelles(double[] values) throws PropertyVetoException {
		double[] oldechelles = echelles;
		Object oldechellesObj=oldechelles;
		Object newechellesObj=values;
		// The change supports compare arrays by identity, so any new array fires even with
		// identical contents, while handing back the same array fires nothing.
		vetoableChangeListeners.fireVetoableChange("echelles",oldechelles,values);
		echelles = values;
		doFirePropertyChange("echelles",oldechelles,values);
	}
    public double[] getEchelles() {
		return echelles;
	}
    /**
     * Writes into the current array in place. The events carry boxed element values under the
     * property name echelles rather than arrays, and nothing fires when the element already holds
     * the value. A null echelles or an out-of-range index throws on the read, before any event.
     */
    public void setEchellesAt(double value,int indx0) throws PropertyVetoException {
		double oldechelles = echelles[indx0];
		Object oldechellesObj= new Double(oldechelles);
		Object newechellesObj=new Double(value);
		vetoableChangeListeners.fireVetoableChange("echelles",oldechellesObj,newechellesObj);
		echelles[indx0] = value;
		doFirePropertyChange("echelles",oldechellesObj,newechellesObj);
	}
    /**
     * Wraps the single value so the growth and notification logic stays in addEchelles(double[]).
     */
    public void addEchelles(double value) throws PropertyVetoException {
      double[] dtab=new  double [] {value};
      addEchelles(dtab); 
    }
  	public int getEchellesLength() {
   	  int ln = 0;
   	  if (echelles!=null ) {
  	   ln = echelles.length;
  	  }
   	  return ln; 
    }  
    /**
     * Builds a new array with the old entries first and then values, and passes it to setEchelles
     * so listeners see an array change; the old array is left as it was. Example: {1.0, 2.0} plus
     * {3.0} gives {1.0, 2.0, 3.0}. A null values throws NullPointerException before anything
     * changes.
     */
    public void addEchelles(double[] values) throws PropertyVetoException {
     double[] oldechelles =echelles;
     double[] newechelles =null;
     int indxdeb=0;
     if (oldechelles!=null) {
       indxdeb=oldechelles.length;
       newechelles=new double[indxdeb + values.length];
       System.arraycopy(oldechelles,0,newechelles,0,indxdeb);
       System.arraycopy(values,0,newechelles,indxdeb,values.length);
     } else {
       newechelles=new double[values.length];
       System.arraycopy(values,0,newechelles,0,values.length);
     }
     setEchelles(newechelles);
   }
   public double getEchelles(int indx0) {
     return echelles[indx0];
   }  
  
   /**
    * Removes the slot at a zero-based index by copying the parts around it into an array one
    * shorter; the error message counts from one. Example: removing index 1 from {a, b, c} copies
    * a, then copies c into slot 1, giving {a, c}. Removing the only element leaves echelles null
    * rather than empty, and on a null array the call just sets null again.
    */
   public void removeEchelles(int indx) throws AppliError,PropertyVetoException {
     double[] oldechelles =echelles;
     double[] newechelles =null;
     if (oldechelles!=null) {
       if (indx >= oldechelles.length) throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (indx+1) + " n'existe pas");
	   if (oldechelles.length>1) {
		 newechelles=new double[oldechelles.length-1];
 	     if (indx > 0) {
           System.arraycopy(oldechelles,0,newechelles,0,indx);
		 }
	     // The second copy runs only when something follows the removed slot; for the last index
	     // the first copy has already filled the new array.
	     if (indx < oldechelles.length-1) {
	       System.arraycopy(oldechelles,indx+1,newechelles,indx,oldechelles.length-indx-1); 
		 }
       } 
     } 
     setEchelles(newechelles);
   }


	private boolean horizontal = true;
	public void setHorizontal(boolean value) throws PropertyVetoException {
		boolean oldhorizontal = horizontal;
		Object oldhorizontalObj= new Boolean(oldhorizontal);
		Object newhorizontalObj=new Boolean(value);
		vetoableChangeListeners.fireVetoableChange("horizontal",oldhorizontalObj,newhorizontalObj);
		horizontal = value;
		doFirePropertyChange("horizontal",oldhorizontalObj,newhorizontalObj);
	}
	public boolean getHorizontal() {
		return horizontal; 
	}
	

	private boolean paletteChoix = false;
	public void setPaletteChoix(boolean value) throws PropertyVetoException {
		boolean oldpaletteChoix = paletteChoix;
		Object oldpaletteChoixObj= new Boolean(oldpaletteChoix);
		Object newpaletteChoixObj=new Boolean(value);
		vetoableChangeListeners.fireVetoableChange("paletteChoix",oldpaletteChoixObj,newpaletteChoixObj);
		paletteChoix = value;
		doFirePropertyChange("paletteChoix",oldpaletteChoixObj,newpaletteChoixObj);
	}
	public boolean getPaletteChoix() {
		return paletteChoix; 
	}
	

	private int indiceCursor = 0;
	public void setIndiceCursor(int value) throws PropertyVetoException {
		int oldindiceCursor = indiceCursor;
		Object oldindiceCursorObj= new Integer(oldindiceCursor);
		Object newindiceCursorObj=new Integer(value);
		vetoableChangeListeners.fireVetoableChange("indiceCursor",oldindiceCursorObj,newindiceCursorObj);
		indiceCursor = value;
		doFirePropertyChange("indiceCursor",oldindiceCursorObj,newindiceCursorObj);
	}
	public int getIndiceCursor() {
		return indiceCursor; 
	}
	

	private String nom = "Viewer de palette";
	public void setNom(String value) throws PropertyVetoException {
		String oldnom = nom;
		Object oldnomObj=oldnom;
		Object newnomObj=value;
		vetoableChangeListeners.fireVetoableChange("nom",oldnom,value);
		nom = value;
		doFirePropertyChange("nom",oldnom,value);
	}
	public String getNom() {
		return nom;
	}
	/**
	 * Builds a new StringRange from a fixed string on every call and does not look at the current
	 * nom.
	 */
	public DataRange getNomDataRange() throws AppliError {
		return new StringRange("25");
	}


	/**
	 * Child viewers are of this same type, so each carries its own tree node and can hold viewers
	 * in turn.
	 */
	private PaletteDataViewer[] paletteDataViewers;
	public  void setPaletteDataViewers(PaletteDataViewer[] viewers) throws PropertyVetoException {
	  	PaletteDataViewer[] oldpaletteDataViewers = paletteDataViewers;
  		Object oldpaletteDataViewersObj=oldpaletteDataViewers;
		Object newpaletteDataViewersObj=viewers;
		vetoableChangeListeners.fireVetoableChange("paletteDataViewers",oldpaletteDataViewers,viewers);
		paletteDataViewers = viewers;
		doFirePropertyChange("paletteDataViewers",oldpaletteDataViewers,viewers);                      
		// The tree is reconciled slot by slot only after the field holds the new array, because
		// getInsertionIndex reads that field. Where one array is longer than the other, the
		// surplus slots are passed to updateTree with null on the shorter side.
		int oldln = 0;
		int newln = 0;
		if (oldpaletteDataViewers != null) oldln = oldpaletteDataViewers.length;
		if (viewers != null) newln = viewers.length;
		int nb = Math.max(oldln,newln);
		// When the array grows or keeps its length, the walk goes upward from slot 0; when it
		// shrinks, the walk goes downward from the last slot. Example: old length 3 and new length
		// 1 give nb 3 and inc -1, so slots 2, 1 and 0 are visited in that order.
		int inc  = (oldln <=  newln) ? 1 : -1;
		int deb = (inc > 0) ? 0 : nb-1;
		int i = deb;
		for (int ct = 0; ct < nb; ct++) {
			DefaultMutableTreeNode oldNode = null;
			if (oldpaletteDataViewers != null && i < oldln && oldpaletteDataViewers[i] != null) oldNode = oldpaletteDataViewers[i].getTreeNode();
			DefaultMutableTreeNode newNode = null;
			if (viewers != null && i < newln && viewers[i] != null) newNode = viewers[i].getTreeNode();
			// The insertion point is the section start plus the count of non-null new entries
			// before slot i, so a null entry takes no tree slot. Example: new array {a, null, b}
			// puts a at the section start and b just after it.
			TreeNodeSupport.updateTree(getTreeNode(),oldNode,newNode,"paletteDataViewers",getInsertionIndex("paletteDataViewers",i));
			i = i + inc;
		}
	}
	public  PaletteDataViewer[] getPaletteDataViewers() {
		return paletteDataViewers;
	}
	/**
	 * Replaces one slot in the current array without copying it, so any caller holding the array
	 * from getPaletteDataViewers sees the change. The insertion index counts only non-null entries
	 * before indx0, which this slot's write cannot alter. A null array or an out-of-range index
	 * throws before the veto.
	 */
	public  void setPaletteDataViewersAt(PaletteDataViewer viewer,int indx0) throws PropertyVetoException {
		PaletteDataViewer oldpaletteDataViewers = paletteDataViewers[indx0];
  		Object oldpaletteDataViewersObj=oldpaletteDataViewers;
		Object newpaletteDataViewersObj=viewer;
		vetoableChangeListeners.fireVetoableChange("paletteDataViewers",oldpaletteDataViewers,viewer);
		int nodeIndex = getInsertionIndex("paletteDataViewers",indx0);
		paletteDataViewers[indx0] = viewer;
		doFirePropertyChange("paletteDataViewers",oldpaletteDataViewers,viewer);                      
		DefaultMutableTreeNode oldNode = null;
		if (oldpaletteDataViewers != null) oldNode = oldpaletteDataViewers.getTreeNode();
		DefaultMutableTreeNode newNode = null;
		if (viewer != null) newNode = viewer.getTreeNode();
		TreeNodeSupport.updateTree(getTreeNode(),oldNode,newNode,"paletteDataViewers",nodeIndex);
	}
	public void addPaletteDataViewers(PaletteDataViewer viewer) throws PropertyVetoException {
	  PaletteDataViewer[] ptab=new  PaletteDataViewer[] {viewer};
	  addPaletteDataViewers(ptab); 
	}
	public int getPaletteDataViewersLength() {
	  int ln = 0;
	  if (paletteDataViewers!=null ) {
	   ln = paletteDataViewers.length;
	  }
	  return ln; 
	}
	/**
	 * Appends in the same way as addEchelles(double[]), so setPaletteDataViewers receives the
	 * longer array and pairs each new child's node with an empty slot after the existing ones.
	 */
	public  void addPaletteDataViewers(PaletteDataViewer[] viewers) throws PropertyVetoException {
	  PaletteDataViewer[] oldpaletteDataViewers =paletteDataViewers;
	  PaletteDataViewer[] newpaletteDataViewers =null;
	  int indxdeb=0;
	  if (oldpaletteDataViewers!=null) {
	    indxdeb=oldpaletteDataViewers.length;
	    newpaletteDataViewers=new PaletteDataViewer[indxdeb + viewers.length];
	    System.arraycopy(oldpaletteDataViewers,0,newpaletteDataViewers,0,indxdeb);
	    System.arraycopy(viewers,0,newpaletteDataViewers,indxdeb,viewers.length);
	  } else {
	    newpaletteDataViewers=new PaletteDataViewer[viewers.length];
	    System.arraycopy(viewers,0,newpaletteDataViewers,0,viewers.length);
	  }
	  setPaletteDataViewers(newpaletteDataViewers);
	}
	public  PaletteDataViewer getPaletteDataViewers(int indx0) {
	  return paletteDataViewers[indx0];
	}  
	/**
	 * Uses the same index rule and null-when-emptied result as removeEchelles. The setter then
	 * walks the shorter array from its end, so every slot from the removed one onward is paired
	 * with its new occupant.
	 */
	public  void removePaletteDataViewers(int indx) throws AppliError,PropertyVetoException {
	  PaletteDataViewer[] oldpaletteDataViewers =paletteDataViewers;
	  PaletteDataViewer[] newpaletteDataViewers =null;
	  if (oldpaletteDataViewers!=null) {
	    if (indx >= oldpaletteDataViewers.length) throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (indx+1) + " n'existe pas");
	    if (oldpaletteDataViewers.length>1) {
	      newpaletteDataViewers=new PaletteDataViewer[oldpaletteDataViewers.length-1];
	      if (indx > 0) {
	          System.arraycopy(oldpaletteDataViewers,0,newpaletteDataViewers,0,indx);
	      }
	      if (indx < oldpaletteDataViewers.length-1) {
	          System.arraycopy(oldpaletteDataViewers,indx+1,newpaletteDataViewers,indx,oldpaletteDataViewers.length-indx-1); 
	      }
	    } 
	  } 
	  setPaletteDataViewers(newpaletteDataViewers);
	}
	

	/**
	 * The renderer array follows the viewer array logic exactly; its nodes sit after all non-null
	 * viewer nodes, as getInsertionIndex computes.
	 */
	private PaletteDataCouleurRenderer[] paletteDataCouleurRenderers;
	public  void setPaletteDataCouleurRenderers(PaletteDataCouleurRenderer[] renderers) throws PropertyVetoException {
	  	PaletteDataCouleurRenderer[] oldpaletteDataCouleurRenderers = paletteDataCouleurRenderers;
  		Object oldpaletteDataCouleurRenderersObj=oldpaletteDataCouleurRenderers;
		Object newpaletteDataCouleurRenderersObj=renderers;
		vetoableChangeListeners.fireVetoableChange("paletteDataCouleurRenderers",oldpaletteDataCouleurRenderers,renderers);
		paletteDataCouleurRenderers = renderers;
		doFirePropertyChange("paletteDataCouleurRenderers",oldpaletteDataCouleurRenderers,renderers);                      
		int oldln = 0;
		int newln = 0;
		if (oldpaletteDataCouleurRenderers != null) oldln = oldpaletteDataCouleurRenderers.length;
		if (renderers != null) newln = renderers.length;
		int nb = Math.max(oldln,newln);
		int inc  = (oldln <=  newln) ? 1 : -1;
		int deb = (inc > 0) ? 0 : nb-1;
		int i = deb;
		for (int ct = 0; ct < nb; ct++) {
			DefaultMutableTreeNode oldNode = null;
			if (oldpaletteDataCouleurRenderers != null && i < oldln && oldpaletteDataCouleurRenderers[i] != null) oldNode = oldpaletteDataCouleurRenderers[i].getTreeNode();
			DefaultMutableTreeNode newNode = null;
			if (renderers != null && i < newln && renderers[i] != null) newNode = renderers[i].getTreeNode();
			TreeNodeSupport.updateTree(getTreeNode(),oldNode,newNode,"paletteDataCouleurRenderers",getInsertionIndex("paletteDataCouleurRenderers",i));
			i = i + inc;
		}
	}
	public  PaletteDataCouleurRenderer[] getPaletteDataCouleurRenderers() {
		return paletteDataCouleurRenderers;
	}
	public  void setPaletteDataCouleurRenderersAt(PaletteDataCouleurRenderer renderer,int indx0) throws PropertyVetoException {
		PaletteDataCouleurRenderer oldpaletteDataCouleurRenderers = paletteDataCouleurRenderers[indx0];
  		Object oldpaletteDataCouleurRenderersObj=oldpaletteDataCouleurRenderers;
		Object newpaletteDataCouleurRenderersObj=renderer;
		vetoableChangeListeners.fireVetoableChange("paletteDataCouleurRenderers",oldpaletteDataCouleurRenderers,renderer);
		int nodeIndex = getInsertionIndex("paletteDataCouleurRenderers",indx0);
		paletteDataCouleurRenderers[indx0] = renderer;
		doFirePropertyChange("paletteDataCouleurRenderers",oldpaletteDataCouleurRenderers,renderer);                      
		DefaultMutableTreeNode oldNode = null;
		if (oldpaletteDataCouleurRenderers != null) oldNode = oldpaletteDataCouleurRenderers.getTreeNode();
		DefaultMutableTreeNode newNode = null;
		if (renderer != null) newNode = renderer.getTreeNode();
		TreeNodeSupport.updateTree(getTreeNode(),oldNode,newNode,"paletteDataCouleurRenderers",nodeIndex);
	}
	public void addPaletteDataCouleurRenderers(PaletteDataCouleurRenderer renderer) throws PropertyVetoException {
	  PaletteDataCouleurRenderer[] ptab=new  PaletteDataCouleurRenderer[] {renderer};
	  addPaletteDataCouleurRenderers(ptab); 
	}
	public int getPaletteDataCouleurRenderersLength() {
	  int ln = 0;
	  if (paletteDataCouleurRenderers!=null ) {
	   ln = paletteDataCouleurRenderers.length;
	  }
	  return ln; 
	}
	public  void addPaletteDataCouleurRenderers(PaletteDataCouleurRenderer[] renderers) throws PropertyVetoException {
	  PaletteDataCouleurRenderer[] oldpaletteDataCouleurRenderers =paletteDataCouleurRenderers;
	  PaletteDataCouleurRenderer[] newpaletteDataCouleurRenderers =null;
	  int indxdeb=0;
	  if (oldpaletteDataCouleurRenderers!=null) {
	    indxdeb=oldpaletteDataCouleurRenderers.length;
	    newpaletteDataCouleurRenderers=new PaletteDataCouleurRenderer[indxdeb + renderers.length];
	    System.arraycopy(oldpaletteDataCouleurRenderers,0,newpaletteDataCouleurRenderers,0,indxdeb);
	    System.arraycopy(renderers,0,newpaletteDataCouleurRenderers,indxdeb,renderers.length);
	  } else {
	    newpaletteDataCouleurRenderers=new PaletteDataCouleurRenderer[renderers.length];
	    System.arraycopy(renderers,0,newpaletteDataCouleurRenderers,0,renderers.length);
	  }
	  setPaletteDataCouleurRenderers(newpaletteDataCouleurRenderers);
	}
	public  PaletteDataCouleurRenderer getPaletteDataCouleurRenderers(int indx0) {
	  return paletteDataCouleurRenderers[indx0];
	}  
	public  void removePaletteDataCouleurRenderers(int indx) throws AppliError,PropertyVetoException {
	  PaletteDataCouleurRenderer[] oldpaletteDataCouleurRenderers =paletteDataCouleurRenderers;
	  PaletteDataCouleurRenderer[] newpaletteDataCouleurRenderers =null;
	  if (oldpaletteDataCouleurRenderers!=null) {
	    if (indx >= oldpaletteDataCouleurRenderers.length) throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (indx+1) + " n'existe pas");
	    if (oldpaletteDataCouleurRenderers.length>1) {
	      newpaletteDataCouleurRenderers=new PaletteDataCouleurRenderer[oldpaletteDataCouleurRenderers.length-1];
	      if (indx > 0) {
	          System.arraycopy(oldpaletteDataCouleurRenderers,0,newpaletteDataCouleurRenderers,0,indx);
	      }
	      if (indx < oldpaletteDataCouleurRenderers.length-1) {
	          System.arraycopy(oldpaletteDataCouleurRenderers,indx+1,newpaletteDataCouleurRenderers,indx,oldpaletteDataCouleurRenderers.length-indx-1); 
	      }
	    } 
	  } 
	  setPaletteDataCouleurRenderers(newpaletteDataCouleurRenderers);
	}
	

	private PaletteDataSeuilRenderer paletteDataSeuilRenderer;
	public void setPaletteDataSeuilRenderer(PaletteDataSeuilRenderer renderer) throws PropertyVetoException {
		PaletteDataSeuilRenderer oldpaletteDataSeuilRenderer = paletteDataSeuilRenderer;
		Object oldpaletteDataSeuilRendererObj=oldpaletteDataSeuilRenderer;
		Object newpaletteDataSeuilRendererObj=renderer;
		vetoableChangeListeners.fireVetoableChange("paletteDataSeuilRenderer",oldpaletteDataSeuilRenderer,renderer);
		// For a single child the index is the count of non-null entries in paletteDataViewers and
		// paletteDataCouleurRenderers. It does not depend on this field, so taking it before the
		// assignment gives the same value.
		int nodeIndex = getInsertionIndex("paletteDataSeuilRenderer",0);
		paletteDataSeuilRenderer = renderer;
		doFirePropertyChange("paletteDataSeuilRenderer",oldpaletteDataSeuilRenderer,renderer);
		DefaultMutableTreeNode oldNode = null;
		DefaultMutableTreeNode newNode = null;
		if (oldpaletteDataSeuilRenderer != null) oldNode = oldpaletteDataSeuilRenderer.getTreeNode();
		if (renderer != null) newNode = renderer.getTreeNode();
		TreeNodeSupport.updateTree(getTreeNode(),oldNode,newNode,"paletteDataSeuilRenderer",nodeIndex);
	}
	public PaletteDataSeuilRenderer getPaletteDataSeuilRenderer() {
		return paletteDataSeuilRenderer;
	}

	private PaletteDataCouleurEditeur paletteDataCouleurEditeur;
	/**
	 * Mirrors setPaletteDataSeuilRenderer; this editor's node follows paletteDataSeuilRenderer's
	 * and precedes paletteDataSeuilEditeur's.
	 */
	public void setPaletteDataCouleurEditeur(PaletteDataCouleurEditeur editor) throws PropertyVetoException {
		PaletteDataCouleurEditeur oldpaletteDataCouleurEditeur = paletteDataCouleurEditeur;
		Object oldpaletteDataCouleurEditeurObj=oldpaletteDataCouleurEditeur;
		Object newpaletteDataCouleurEditeurObj=editor;
		vetoableChangeListeners.fireVetoableChange("paletteDataCouleurEditeur",oldpaletteDataCouleurEditeur,editor);
		int nodeIndex = getInsertionIndex("paletteDataCouleurEditeur",0);
		paletteDataCouleurEditeur = editor;
		doFirePropertyChange("paletteDataCouleurEditeur",oldpaletteDataCouleurEditeur,editor);
		DefaultMutableTreeNode oldNode = null;
		DefaultMutableTreeNode newNode = null;
		if (oldpaletteDataCouleurEditeur != null) oldNode = oldpaletteDataCouleurEditeur.getTreeNode();
		if (editor != null) newNode = editor.getTreeNode();
		TreeNodeSupport.updateTree(getTreeNode(),oldNode,newNode,"paletteDataCouleurEditeur",nodeIndex);
	}
	public PaletteDataCouleurEditeur getPaletteDataCouleurEditeur() {
		return paletteDataCouleurEditeur;
	}

	private PaletteDataSeuilEditeur paletteDataSeuilEditeur;
	public void setPaletteDataSeuilEditeur(PaletteDataSeuilEditeur editor) throws PropertyVetoException {
		PaletteDataSeuilEditeur oldpaletteDataSeuilEditeur = paletteDataSeuilEditeur;
		Object oldpaletteDataSeuilEditeurObj=oldpaletteDataSeuilEditeur;
		Object newpaletteDataSeuilEditeurObj=editor;
		vetoableChangeListeners.fireVetoableChange("paletteDataSeuilEditeur",oldpaletteDataSeuilEditeur,editor);
		int nodeIndex = getInsertionIndex("paletteDataSeuilEditeur",0);
		paletteDataSeuilEditeur = editor;
		doFirePropertyChange("paletteDataSeuilEditeur",oldpaletteDataSeuilEditeur,editor);
		DefaultMutableTreeNode oldNode = null;
		DefaultMutableTreeNode newNode = null;
		if (oldpaletteDataSeuilEditeur != null) oldNode = oldpaletteDataSeuilEditeur.getTreeNode();
		if (editor != null) newNode = editor.getTreeNode();
		TreeNodeSupport.updateTree(getTreeNode(),oldNode,newNode,"paletteDataSeuilEditeur",nodeIndex);
	}
	public PaletteDataSeuilEditeur getPaletteDataSeuilEditeur() {
		return paletteDataSeuilEditeur;
	}

	  /**
	   * Counts the PaletteDataViewer instances created through a constructor; the instance
	   * initializer hands each one the next number, starting at 1, which toString shows.
	   */
	  private static int occNum = 0;
	  private transient int idNum;
	  {
		  idNum = ++occNum;
	  }  

  /**
   * Field initializers for the support objects and the tree node run before this body, so
   * listeners can already be registered here. PaletteDataViewerRangeVetoListener receives the
   * vetoable event of every setter. The DataChangedListener is added under whichever of the two
   * listener interfaces it implements, possibly both.
   */
  public PaletteDataViewer() {
  	addVetoableChangeListener(new PaletteDataViewerRangeVetoListener());
    Object listenerObj=new DataChangedListener();
    if (listenerObj instanceof VetoableChangeListener) addVetoableChangeListener((VetoableChangeListener)listenerObj);
    if (listenerObj instanceof PropertyChangeListener) addPropertyChangeListener((PropertyChangeListener)listenerObj);
  }
  
   /**
    * These fields are transient, so after default deserialization they are null and the guarded
    * add, remove and fire methods below do nothing.
    */
   protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
   protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
 	

   /**
    * The node's user object is this viewer and it allows children; the setters and clone attach
    * child nodes to it in the order that getInsertionIndex defines.
    */
   protected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this,true);


   public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
    if (propertyChangeListeners !=null) propertyChangeListeners.addPropertyChangeListener(listener);
  }

   public synchronized void addPropertyChangeListener(String propertyName,PropertyChangeListener listener) {
    if (propertyChangeListeners !=null) propertyChangeListeners.addPropertyChangeListener(propertyName,listener);
  }

   public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
    if (propertyChangeListeners !=null) propertyChangeListeners.removePropertyChangeListener(listener);
  }

   public synchronized void removePropertyChangeListener(String propertyName,PropertyChangeListener listener) {
    if (propertyChangeListeners !=null) propertyChangeListeners.removePropertyChangeListener(propertyName,listener);
  }
  /**
   * Returns false instead of throwing when the support is absent, as it is after deserialization.
   */
  public synchronized boolean hasListeners(String propertyName) {
    if (propertyChangeListeners !=null) return propertyChangeListeners.hasListeners(propertyName);
	return false;
  }
  
  public void firePropertyChange(PropertyChangeEvent evt) {
      if (propertyChangeListeners !=null) propertyChangeListeners.firePropertyChange(evt);
  }
  
   public void firePropertyChange(String propertyName,boolean oldValue,boolean newValue) {
      if (propertyChangeListeners !=null) propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
  }
  
   public void firePropertyChange(String propertyName,int oldValue,int newValue) {
      if (propertyChangeListeners !=null) propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
  }
  
   public void firePropertyChange(String propertyName,Object oldValue,Object newValue) {
      if (propertyChangeListeners !=null) propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
  }
  
   public synchronized void addVetoableChangeListener(VetoableChangeListener listener) {
    if (vetoableChangeListeners !=null) vetoableChangeListeners.addVetoableChangeListener(listener);
  }

   public synchronized void removeVetoableChangeListener(VetoableChangeListener listener) {
    if (vetoableChangeListeners !=null) vetoableChangeListeners.removeVetoableChangeListener(listener);
  }

   /**
    * These overloads box primitives and funnel into the Object version, which
    * PropertyChangeSupport skips when old and new are equal and non-null.
    */
   protected void doFirePropertyChange(String propertyName,int oldValue,int newValue) {
      doFirePropertyChange(propertyName,new Integer(oldValue),new Integer(newValue));
  }
   protected void doFirePropertyChange(String propertyName,boolean oldValue,boolean newValue) {
      doFirePropertyChange(propertyName,new Boolean(oldValue),new Boolean(newValue));
  }
  protected void doFirePropertyChange(String propertyName,Object oldValue,Object newValue) {
    if (propertyChangeListeners !=null) propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
  }
  public DefaultMutableTreeNode getTreeNode() {
	return treeNode;
  }
  /**
   * getUserObjectPath lists user objects from the root down to te's node, so scanning from the end
   * finds the nearest enclosing PaletteDataViewer, or te itself if it is one. Returns null when no
   * node on the path holds a viewer, and a null te throws NullPointerException.
   */
  public static PaletteDataViewer getPaletteDataViewer(TreeNodeElement te){
  	DefaultMutableTreeNode tn = te.getTreeNode();
  	Object[] path = tn.getUserObjectPath();
  	for (int i = path.length-1; i>=0; i--) {
  		if (path[i] instanceof PaletteDataViewer) return (PaletteDataViewer)path[i];
  	}
  	return null;
  }
  /**
   * Children are laid out as all paletteDataViewers, then paletteDataCouleurRenderers, then
   * paletteDataSeuilRenderer, paletteDataCouleurEditeur and paletteDataSeuilEditeur. The result is
   * the count of non-null children in the sections before nomVar plus the non-null entries of its
   * own array before indexVar. Example: viewers {a, null, b}, renderers {r} and a set seuil
   * renderer give 2 + 1 + 1 = 4 for paletteDataCouleurEditeur. indexVar is ignored for single
   * children, and an unknown name yields the total count of non-null children.
   */
  protected int getInsertionIndex(String nomVar,int indexVar){
	int index = 0;
	if (nomVar.equals("paletteDataViewers")) {
		if (paletteDataViewers!=null) {
			for (int i=0; i<paletteDataViewers.length && i<indexVar; i++) {
				if (paletteDataViewers[i]!=null) index++;
			}
		}
		return index;
	} else {
		if (paletteDataViewers!=null) {
			for (int i=0; i<paletteDataViewers.length; i++) {
				if (paletteDataViewers[i]!=null) index++;
			}
		}
	}

	if (nomVar.equals("paletteDataCouleurRenderers")) {
		if (paletteDataCouleurRenderers!=null) {
			for (int i=0; i<paletteDataCouleurRenderers.length && i<indexVar; i++) {
				if (paletteDataCouleurRenderers[i]!=null) index++;
			}
		}
		return index;
	} else {
		if (paletteDataCouleurRenderers!=null) {
			for (int i=0; i<paletteDataCouleurRenderers.length; i++) {
				if (paletteDataCouleurRenderers[i]!=null) index++;
			}
		}
	}

	// Each single child adds one slot, and only when it is set.
	if (nomVar.equals("paletteDataSeuilRenderer")) return index;
	if (paletteDataSeuilRenderer!=null) index++;

	if (nomVar.equals("paletteDataCouleurEditeur")) return index;
	if (paletteDataCouleurEditeur!=null) index++;

	if (nomVar.equals("paletteDataSeuilEditeur")) return index;
	if (paletteDataSeuilEditeur!=null) index++;

	return index;
  }
    /**
     * Child viewers, renderers and editors are cloned one by one; an entry that is null in an
     * array throws NullPointerException. The echelles array is not copied here, so the clone
     * shares it with the source; the clone gets its own tree node holding its children's nodes.
     */
    public Object clone() throws CloneNotSupportedException {
    try {
      	PaletteDataViewer leclone = (PaletteDataViewer)super.clone();
      	// super.clone copies field references, including treeNode, the listener supports and
      	// idNum. The clone therefore needs a fresh node with itself as user object before child
      	// nodes are added; without it the children would be attached under the source's node.
      	leclone.treeNode = new DefaultMutableTreeNode(leclone,true);
    
    	// Children are cloned in the order that getInsertionIndex assigns, so the clone's tree
    	// matches the layout the setters maintain. The cloned children are stored directly, with
    	// no veto or change events.
    	if (paletteDataViewers!=null) {
	   		leclone.paletteDataViewers=new PaletteDataViewer[paletteDataViewers.length];
		   	for (int i=0; i<paletteDataViewers.length; i++) {
		   		leclone.paletteDataViewers[i]= (PaletteDataViewer)paletteDataViewers[i].clone();
		   		leclone.treeNode.add(leclone.paletteDataViewers[i].getTreeNode());
		   	}
		}
  			
    	if (paletteDataCouleurRenderers!=null) {
	   		leclone.paletteDataCouleurRenderers=new PaletteDataCouleurRenderer[paletteDataCouleurRenderers.length];
		   	for (int i=0; i<paletteDataCouleurRenderers.length; i++) {
		   		leclone.paletteDataCouleurRenderers[i]= (PaletteDataCouleurRenderer)paletteDataCouleurRenderers[i].clone();
		   		leclone.treeNode.add(leclone.paletteDataCouleurRenderers[i].getTreeNode());
		   	}
		}
  			
  		if (paletteDataSeuilRenderer!=null) leclone.treeNode.add((leclone.paletteDataSeuilRenderer=(PaletteDataSeuilRenderer)paletteDataSeuilRenderer.clone()).getTreeNode());
  			
  		if (paletteDataCouleurEditeur!=null) leclone.treeNode.add((leclone.paletteDataCouleurEditeur=(PaletteDataCouleurEditeur)paletteDataCouleurEditeur.clone()).getTreeNode());
  			
  		if (paletteDataSeuilEditeur!=null) leclone.treeNode.add((leclone.paletteDataSeuilEditeur=(PaletteDataSeuilEditeur)paletteDataSeuilEditeur.clone()).getTreeNode());
  			
      	return leclone;
    } catch(CloneNotSupportedException ce) { 
      // The failure is reported through AppliError before it is rethrown to the caller.
      new AppliError(ce).processException();
    throw ce;
    }
  }
  /**
   * Compares only the properties that isEqualProperty accepts, so model takes no part.
   */
  public boolean equals(Object obj) {
  	if (this == obj) return true;
    if (obj == null) return false; 
    if (!(obj instanceof PaletteDataViewer)) return false;
    
      PaletteDataViewer o = (PaletteDataViewer)obj;
    // JPanel does not implement DCloneable, so this check is false and the identity-based equals
    // inherited through JPanel is never consulted.
    Class cs= PaletteDataViewer.class.getSuperclass();
    if (DCloneable.class.isAssignableFrom(cs)) {
      if (!super.equals(obj)) return false;
    }
  	
  // Two arrays match when both are null, or when they have the same length and each pair of slots
  // is either both null or equal by the element's own equals.
  if (isEqualProperty("paletteDataViewers")) {
  	if (paletteDataViewers==null){
		if (o.paletteDataViewers!=null) return false;
	} else {
	  	if (o.paletteDataViewers==null) return false;
	  	if (paletteDataViewers.length!=o.paletteDataViewers.length) return false;
	  	for (int i=0; i<paletteDataViewers.length; i++) {
	  		if (paletteDataViewers[i]==null){
	  			if (o.paletteDataViewers[i]!=null) return false;
	  		} else {
	  			if (!paletteDataViewers[i].equals(o.paletteDataViewers[i])) return false;
	  		}
	  	}
	}
  }
  	
  if (isEqualProperty("paletteDataCouleurRenderers")) {
  	if (paletteDataCouleurRenderers==null){
		if (o.paletteDataCouleurRenderers!=null) return false;
	} else {
	  	if (o.paletteDataCouleurRenderers==null) return false;
	  	if (paletteDataCouleurRenderers.length!=o.paletteDataCouleurRenderers.length) return false;
	  	for (int i=0; i<paletteDataCouleurRenderers.length; i++) {
	  		if (paletteDataCouleurRenderers[i]==null){
	  			if (o.paletteDataCouleurRenderers[i]!=null) return false;
	  		} else {
	  			if (!paletteDataCouleurRenderers[i].equals(o.paletteDataCouleurRenderers[i])) return false;
	  		}
	  	}
	}
  }
  	
  if (isEqualProperty("paletteDataSeuilRenderer")) {
  	if (paletteDataSeuilRenderer==null){
		if (o.paletteDataSeuilRenderer!=null) return false;
	} else {
  		if (!paletteDataSeuilRenderer.equals(o.paletteDataSeuilRenderer)) return false;
	}
  }
  	
  if (isEqualProperty("paletteDataCouleurEditeur")) {
  	if (paletteDataCouleurEditeur==null){
		if (o.paletteDataCouleurEditeur!=null) return false;
	} else {
  		if (!paletteDataCouleurEditeur.equals(o.paletteDataCouleurEditeur)) return false;
	}
  }
  	
  if (isEqualProperty("paletteDataSeuilEditeur")) {
  	if (paletteDataSeuilEditeur==null){
		if (o.paletteDataSeuilEditeur!=null) return false;
	} else {
  		if (!paletteDataSeuilEditeur.equals(o.paletteDataSeuilEditeur)) return false;
	}
  }
  	
  if (isEqualProperty("maxColorsForDynamicRenderer")) {
  		if(maxColorsForDynamicRenderer!=o.maxColorsForDynamicRenderer) return false;
  }
  	
  if (isEqualProperty("seuils")) {
  		if(seuils!=o.seuils) return false;
  }
  	
  if (isEqualProperty("boutons")) {
  		if(boutons!=o.boutons) return false;
  }
  	
  if (isEqualProperty("paletteSeuils")) {
  		if(paletteSeuils!=o.paletteSeuils) return false;
  }
  	
  if (isEqualProperty("echelles")) {
  		// echelles is compared by reference, so equal values held in two distinct arrays count as
  		// different, while a clone, which shares its source's array, compares equal here.
  		if(echelles!=o.echelles) return false;
  }
  	
  if (isEqualProperty("horizontal")) {
  		if(horizontal!=o.horizontal) return false;
  }
  	
  if (isEqualProperty("paletteChoix")) {
  		if(paletteChoix!=o.paletteChoix) return false;
  }
  	
  if (isEqualProperty("indiceCursor")) {
  		if(indiceCursor!=o.indiceCursor) return false;
  }
  	
  if (isEqualProperty("nom")) {
  	if (nom==null){
		if (o.nom!=null) return false;
	} else {
  		if (!nom.equals(o.nom)) return false;
	}
  }
  	

         return true;
  }
  /**
   * Copies the accepted properties of objclone into this viewer through the public setters, so
   * each change passes the veto and change events and the tree is updated. An argument that is not
   * a PaletteDataViewer throws ClassCastException.
   */
  public void setEqualTo(Object objclone) {
  	try {
      	PaletteDataViewer o = (PaletteDataViewer)objclone;
  if (isEqualProperty("paletteDataViewers")){
    if (o.paletteDataViewers==null) {
		setPaletteDataViewers( null);
    }else {
    	// Array children are rebuilt: a fresh instance from PalettedataviewerFactory is made equal
    	// to each source entry, and the whole array is swapped in through the setter, so no child
    	// object is shared with objclone.
    	PaletteDataViewer[] newO=new PaletteDataViewer[o.paletteDataViewers.length];
    	for (int i=0; i<o.paletteDataViewers.length; i++) {
    		PaletteDataViewer c=PalettedataviewerFactory.createPaletteDataViewer();
    		c.setEqualTo(o.paletteDataViewers[i]);
    		newO[i]=c;
    	}
    	setPaletteDataViewers(newO);
    }
  }
  if (isEqualProperty("paletteDataCouleurRenderers")){
    if (o.paletteDataCouleurRenderers==null) {
		setPaletteDataCouleurRenderers( null);
    }else {
    	PaletteDataCouleurRenderer[] newO=new PaletteDataCouleurRenderer[o.paletteDataCouleurRenderers.length];
    	for (int i=0; i<o.paletteDataCouleurRenderers.length; i++) {
    		PaletteDataCouleurRenderer c=PalettedataviewerFactory.createPaletteDataCouleurRenderer();
    		c.setEqualTo(o.paletteDataCouleurRenderers[i]);
    		newO[i]=c;
    	}
    	setPaletteDataCouleurRenderers(newO);
    }
  }
  if (isEqualProperty("paletteDataSeuilRenderer")){
  	// A single child is created only when it is missing, is cleared when the source has none, and
  	// otherwise is updated in place by its own setEqualTo, which fires no change event for this
  	// property on this viewer.
  	if (paletteDataSeuilRenderer==null) {
  	  if(o.paletteDataSeuilRenderer!=null) {
		PaletteDataSeuilRenderer c=PalettedataviewerFactory.createPaletteDataSeuilRenderer();
  		c.setEqualTo(o.paletteDataSeuilRenderer);
   	  	setPaletteDataSeuilRenderer(c);
   	  } 
    } else if (o.paletteDataSeuilRenderer==null) {
       	setPaletteDataSeuilRenderer(null);
    }else {
    	paletteDataSeuilRenderer.setEqualTo(o.paletteDataSeuilRenderer);
    }
  }
  if (isEqualProperty("paletteDataCouleurEditeur")){
  	if (paletteDataCouleurEditeur==null) {
  	  if(o.paletteDataCouleurEditeur!=null) {
		PaletteDataCouleurEditeur c=PalettedataviewerFactory.createPaletteDataCouleurEditeur();
  		c.setEqualTo(o.paletteDataCouleurEditeur);
   	  	setPaletteDataCouleurEditeur(c);
   	  } 
    } else if (o.paletteDataCouleurEditeur==null) {
       	setPaletteDataCouleurEditeur(null);
    }else {
    	paletteDataCouleurEditeur.setEqualTo(o.paletteDataCouleurEditeur);
    }
  }
  if (isEqualProperty("paletteDataSeuilEditeur")){
  	if (paletteDataSeuilEditeur==null) {
  	  if(o.paletteDataSeuilEditeur!=null) {
		PaletteDataSeuilEditeur c=PalettedataviewerFactory.createPaletteDataSeuilEditeur();
  		c.setEqualTo(o.paletteDataSeuilEditeur);
   	  	setPaletteDataSeuilEditeur(c);
   	  } 
    } else if (o.paletteDataSeuilEditeur==null) {
       	setPaletteDataSeuilEditeur(null);
    }else {
    	paletteDataSeuilEditeur.setEqualTo(o.paletteDataSeuilEditeur);
    }
  }
  if (isEqualProperty("maxColorsForDynamicRenderer"))	setMaxColorsForDynamicRenderer(o.maxColorsForDynamicRenderer); 
  if (isEqualProperty("seuils"))	setSeuils(o.seuils); 
  if (isEqualProperty("boutons"))	setBoutons(o.boutons); 
  if (isEqualProperty("paletteSeuils"))	setPaletteSeuils(o.paletteSeuils); 
  // The echelles array itself is assigned, so after this call both viewers share it.
  if (isEqualProperty("echelles"))	setEchelles(o.echelles); 
  if (isEqualProperty("horizontal"))	setHorizontal(o.horizontal); 
  if (isEqualProperty("paletteChoix"))	setPaletteChoix(o.paletteChoix); 
  if (isEqualProperty("indiceCursor"))	setIndiceCursor(o.indiceCursor); 
  if (isEqualProperty("nom"))	setNom(o.nom); 
     } catch (PropertyVetoException pe) {
      	new AppliError(pe).processException();
     }
  }
    /**
     * This list decides which properties equals and setEqualTo handle; a subclass can override it
     * to leave some out. Any name not listed, such as model, returns false.
     */
    public boolean isEqualProperty(String propertyname) {
    if ("paletteDataViewers".equals(propertyname)) return true;
    if ("paletteDataCouleurRenderers".equals(propertyname)) return true;
    if ("paletteDataSeuilRenderer".equals(propertyname)) return true;
    if ("paletteDataCouleurEditeur".equals(propertyname)) return true;
    if ("paletteDataSeuilEditeur".equals(propertyname)) return true;
    if ("maxColorsForDynamicRenderer".equals(propertyname)) return true;
    if ("seuils".equals(propertyname)) return true;
    if ("boutons".equals(propertyname)) return true;
    if ("paletteSeuils".equals(propertyname)) return true;
    if ("echelles".equals(propertyname)) return true;
    if ("horizontal".equals(propertyname)) return true;
    if ("paletteChoix".equals(propertyname)) return true;
    if ("indiceCursor".equals(propertyname)) return true;
    if ("nom".equals(propertyname)) return true;
      return false;
  }
  public String toString() {
       // idNum comes from the instance initializer, which Object.clone does not run, so a clone
       // prints the same number as its source.
       return getClass().getName()+'@'+Integer.toString(idNum);
  }  		


}
