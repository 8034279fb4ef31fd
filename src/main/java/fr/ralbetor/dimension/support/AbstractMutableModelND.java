package fr.ralbetor.dimension.support;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.ModelNDEvent;
import fr.ralbetor.dimension.MutableModelND;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.List;

/**
 * Classe technique implémantant la "dualité" des model de représentation de
 * données (ModelND) se sont avant tout des modeles
 * Elle étant ancestrale des classes qui font la représentation de l'information sous forme
 * graphique, elle implémante également le modèle même.
 *
 * @see DataDimension
 * <p>Description : Fournit une implementation des mécanisme
 * D accés au données par les dimensions,
 * la gestion événementielle de la modification des valeurs sur les dimensions </p>
 * Toutes les classes implémantant la representation graphiques des données dérivent de cette classe
 */

public abstract class AbstractMutableModelND implements MutableModelND {
	protected DataDimension[] dims=null;
	/**
	 * Transient, so after deserialization this field is null until it is reassigned.
	 */
	protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);

    String name=null;
	public String getName(){
		// super.toString() avoids recursion, because toString() here calls getName().
		return name!=null?name:super.toString();
	}

	public String toString(){
		return getName();
	}
	public void setName(String name){
		this.name=name;
	}



	public AbstractMutableModelND(String[] dimId) {
		convertDimIdToDims(dimId);
	}

	public AbstractMutableModelND(DataDimension[] dims) {
		this.dims=dims;
	}

	/**
	 * Each id is resolved through DimensionManager; an unknown id throws, leaving dims partly
	 * filled.
	 */
	protected void convertDimIdToDims(String[] dimId){
		if(dimId==null){
			dims=null;
			return;
		}
		dims=new DataDimension[dimId.length];
		for(int i=0;i<dimId.length;i++){
			dims[i]=DimensionManager.getDimensionById(dimId[i]);
			if(dims[i]==null)
				throw new DimensionRuntimeException("Impossible d'initialiser la dimension "+dimId[i]);
		}
	}
	/**
	 * An empty list is treated like null, giving no dimensions rather than an empty array.
	 */
	protected void convertDimIdToDims(List dimId){
		if(dimId==null || dimId.size()==0){
			dims=null;
			return;
		}
		dims=new DataDimension[dimId.size()];
		for(int i=dimId.size()-1;i>=0;i--){
			dims[i]=DimensionManager.getDimensionById((String)dimId.get(i));
			if(dims[i]==null)
				throw new DimensionRuntimeException("Impossible d'initialiser la dimension "+dimId.get(i));
		}
	}

/*#################    implementation de l'interface fr.ralbetor.dimension.ModelND    ######################*/
		public abstract double getMinValue(int param,double[] fixedParams);

	public abstract double getMaxValue(int param,double[] fixedParams);

	/**
	 * NaN stands for "all values", the marker returned when a range is unbounded.
	 */
	public final boolean isAllValue(double val){
		return Double.isNaN(val);
	}

	public void setDimensions(DataDimension[] dims){
		this.dims=dims;
	}

	public void setDimensions(String[] dimId) {
		convertDimIdToDims(dimId);
	}

	public int getDimensionsLength() {
		// A null dims counts as zero dimensions; the other accessors do not check for null.
		return dims!=null?dims.length:0;
	}

	public DataDimension getDimensions(int indx) {
		return dims[indx];
	}

	public DataDimension[] getDimensions() {
		return dims;
	}

	/**
	 * Recherche une dimension par son identifiant
	 *
	 * @param id String
	 * @return DataDimension
	 */
	public DataDimension getDimensions(String id) {
		// Matches on getId(); the first match wins and a missing id throws.
		DataDimension result=null;
		for (int i=0; i<dims.length && result==null; i++) {
			if(dims[i].getId()
		.compareTo(id)==0){
				result=getDimensions(i);
			}
		}
		if(result==null){
			throw new DimensionRuntimeException("La dimension "+id+"n'éxiste pas dans le point"+toString());
		}
		return result;
	}

	/**
	 * Never returns -1; a missing id throws a DimensionRuntimeException.
	 */
	public int getDimensionIndex(String id) {
		int result=-1;
		for (int i=0; i<dims.length && result==-1; i++) {
			if(dims[i].getId()
		.compareTo(id)==0){
				result=i;
			}
		}
		if(result==-1){
			throw new DimensionRuntimeException("La dimension "+id+" n'éxiste pas dans "+toString());
		}
		return result;
	}

	public abstract void doSetValue(double[] params,double[] values) throws PropertyVetoException;

	public abstract void doSetValue(double[] params,int iDim,double val) throws PropertyVetoException;

	public void setValue(double[] params,double[] val) throws PropertyVetoException{
		doSetValue(params,val);
		// The old value is null, so PropertyChangeSupport never skips the event as unchanged and
		// listeners get it on every set.
		firePropertyChange("values",null,this);
	}
	public void setValue(double[] params,int iDim,double val) throws PropertyVetoException{
		doSetValue(params,iDim,val);
		firePropertyChange("values",null,this);
	}


/*#################  gestion interne d'evenements (property change listener    ########################*/
	/**
	 * Add a PropertyChangeListener to the listener list.
	 * The listener is registered for all properties.
	 *
	 * @param l The PropertyChangeListener to be added
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(l);
	}

	/**
	 * Add a PropertyChangeListener for a specific property.  The listener
	 * will be invoked only when a call on firePropertyChange names that
	 * specific property.
	 *
	 * @param propertyName The name of the property to listen on.
	 * @param l The PropertyChangeListener to be added
	 */
	public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(propertyName, l);
	}

	/**
	 * Remove a PropertyChangeListener from the listener list.
	 *
	 * @param l The PropertyChangeListener to be removed
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(l);
	}

	/**
	 * Remove a PropertyChangeListener for a specific property.
	 *
	 * @param propertyName The name of the property that was listened on.
	 * @param l The PropertyChangeListener to be removed
	 */
	public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(propertyName, l);
	}

/**
 * Check if there are any listeners for a specific property.
 *
 * @param propertyName  The name of the property.
 * @return  <code>true</code> if there are one or more listeners
 * for the given property
 */
	public synchronized boolean hasListeners(String propertyName) {
		return propertyChangeListeners.hasListeners(propertyName);
	}

	/**
	 * Fires an existing PropertyChangeEvent to any registered listeners.
	 * No event is fired if the given event's old and new values are
	 * equal and non-null.
	 * @param evt The PropertyChangeEvent object.
	 */
	public void firePropertyChange(PropertyChangeEvent evt) {
		propertyChangeListeners.firePropertyChange(evt);
	}

	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Reports a bound property update to any registered listeners.
	 * No event is fired if old and new are equal and non-null.
	 *
	 * @param propertyName  The programmatic name of the property
	 *              that was changed.
	 * @param oldValue   The old value of the property.
	 * @param newValue    The new value of the property.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Reports a bound property update for the ModelND
	 */
	public void fireValuesChange(int dim){
		// Wraps a single changed dimension in a one-element array, e.g. dim 2 gives {2}, with no
		// parameter range.
		ModelNDEvent evt=new ModelNDEvent(this,"values",null,this,null,null,new int[]{dim});
		firePropertyChange(evt);
	}

	public void fireValuesChange(int[] dim){
		ModelNDEvent evt=new ModelNDEvent(this,"values",null,this,null,null,dim);
		firePropertyChange(evt);
	}

	public void fireValuesChange(int[] dim,double[] firstParam,double[] lastParam){
		ModelNDEvent evt=new ModelNDEvent(this,"values",null,this,firstParam,lastParam,dim);
		firePropertyChange(evt);
	}

	public void fireStructureChanged(){
		// A "structure" event tells listeners that more than values changed; the dims array and
		// ranges are null.
		ModelNDEvent evt=new ModelNDEvent(this,"structure",null,this,null,null,null);
		firePropertyChange(evt);
	}}
