package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
*Classe mapping pour les propriétés des quadrillages sur un graphique
*/
public class QuadrillageProperties implements fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport {

	/**
	*version dtd de référence
	*/
	public static final String DTD2JAVA_VERSION= "1.0";

	/**
	* liste des couleurs pour les traits verticaux
	* <br>dtd : couleur-trait-v*
	*grp Quadrillage
	*/
	private int[] couleurTraitVs;

	/**
	* échelle logarithmique sur Y
	* <br>dtd : logY
	*valeur initiale false
	*grp Quadrillage
	*/
	private boolean logY = false;

	/**
	* échelle logarithmique sur X
	* <br>dtd : logX
	*valeur initiale false
	*grp Quadrillage
	*/
	private boolean logX = false;

	/**
	* liste des couleurs pour les traits horizontaux
	* <br>dtd : couleur-trait-h*
	*grp Quadrillage
	*/
	private int[] couleurTraitHs;

	/**
	*occurrence de la classe sur toute l'application
	*pour la reconnaissance dans le toString()
	*/
	private static int occNum = 0;
	private transient int idNum;

  protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
  protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
  private transient boolean dataChanged;
	/**
	 * Every instance gets the next number, used only by toString to tell instances apart; the
	 * counter is not synchronized.
	 */
	public QuadrillageProperties(){
		idNum = ++occNum;
		//caractéristique modification des données
		DataChangedListener dtchglst = new DataChangedListener();
		// The change listener is registered at construction so any property change is tracked for
		// the data-changed state.
		addPropertyChangeListener(dtchglst);
	}

	public void setCouleurTraitVs(int[] couleurs)
		throws PropertyVetoException{
		int[] oldcouleurTraitVs = couleurTraitVs;
		// Vetoable listeners are asked before assignment, so a veto leaves the field unchanged and
		// no change event is sent.
		vetoableChangeListeners.fireVetoableChange("couleurTraitVs", oldcouleurTraitVs, couleurs);
		couleurTraitVs = couleurs;
		doFirePropertyChange("couleurTraitVs", oldcouleurTraitVs, couleurs);
	}
	public int[] getCouleurTraitVs(){
		return couleurTraitVs;
	}
	/**
	 * The element is written in place in the shared array, so the array held before the call
	 * changes too; the events carry the boxed old and new element, not the arrays. An index out of
	 * range throws before any listener is asked.
	 */
	public void setCouleurTraitVsAt(int couleur, int index)
		throws PropertyVetoException{
		int oldcouleurTraitVs = couleurTraitVs[index];
		Object oldcouleurTraitVsObj = new Integer(oldcouleurTraitVs);
		Object newcouleurTraitVsObj = new Integer(couleur);
		vetoableChangeListeners.fireVetoableChange("couleurTraitVs", oldcouleurTraitVsObj, newcouleurTraitVsObj);
		couleurTraitVs[index] = couleur;
		doFirePropertyChange("couleurTraitVs", oldcouleurTraitVsObj, newcouleurTraitVsObj);
	}
	public void addCouleurTraitVs(int couleur)
		throws PropertyVetoException{
		int[] tab = {couleur};
		addCouleurTraitVs(tab);
	}
	public int getCouleurTraitVsLength(){
		int ln = 0;
		if(couleurTraitVs != null){
			ln = couleurTraitVs.length;
		}
		return ln;
	}
	/**
	 * A new array is always built, so listeners receive distinct old and new arrays. Example: old
	 * length 2 plus 3 colours gives length 5 with the additions at indexes 2 to 4. A null couleurs
	 * throws NullPointerException.
	 */
	public void addCouleurTraitVs(int[] couleurs)
		throws PropertyVetoException{
		int[] newcouleurTraitVs;
		int[] oldcouleurTraitVs = couleurTraitVs;
		int indxdeb = 0;//index debut qui augmente si déjà des couleurs
		if(oldcouleurTraitVs != null){
			indxdeb = oldcouleurTraitVs.length;
			newcouleurTraitVs = new int[indxdeb + couleurs.length];
			System.arraycopy(oldcouleurTraitVs, 0, newcouleurTraitVs, 0, indxdeb);
			System.arraycopy(couleurs, 0, newcouleurTraitVs, indxdeb, couleurs.length);
		}
		else{
			newcouleurTraitVs = new int[couleurs.length];
			System.arraycopy(couleurs, 0, newcouleurTraitVs, 0, couleurs.length);
		}
		setCouleurTraitVs(newcouleurTraitVs);
	}
	public int getCouleurTraitVs(int index){
		return couleurTraitVs[index];
	}
	/**
	 * Removing the only element leaves the list null, not an empty array, so getCouleurTraitVs
	 * then returns null and getCouleurTraitVsLength returns 0. On a null list any index is
	 * accepted and the list stays null; a negative index is not checked here and fails inside
	 * System.arraycopy.
	 */
	public void removeCouleurTraitVs(int indx)
		throws AppliError, PropertyVetoException {
		int[] newcouleurTraitVs = null;
		int[] oldcouleurTraitVs = couleurTraitVs;
		if(oldcouleurTraitVs != null){
			if(indx >= oldcouleurTraitVs.length){
				throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
			}
			if(oldcouleurTraitVs.length > 1){
				newcouleurTraitVs = new int[oldcouleurTraitVs.length-1];
				if(indx > 0){//copie des éléments avant
					System.arraycopy(oldcouleurTraitVs, 0, newcouleurTraitVs, 0, indx);
				}
				// Example: length 4 and indx 1 copy element 0 first, then elements 2 and 3 into
				// slots 1 and 2.
				if(indx < oldcouleurTraitVs.length -1){//copie des éléments après
					System.arraycopy(oldcouleurTraitVs, indx+1, newcouleurTraitVs, indx, oldcouleurTraitVs.length-indx-1);
				}
			}
		}
		setCouleurTraitVs(newcouleurTraitVs);
	}

	public void setLogY(boolean value)
		throws PropertyVetoException{
		boolean oldlogY = logY;
		Object oldlogYObj = oldlogY;
		Object newlogYObj = value;
		vetoableChangeListeners.fireVetoableChange("logY", oldlogYObj, newlogYObj);
		logY = value;
		doFirePropertyChange("logY", oldlogYObj, newlogYObj);
	}
	public boolean getLogY(){
		return logY;
	}

	public void setLogX(boolean value)
		throws PropertyVetoException{
		boolean oldlogX = logX;
		Object oldlogXObj = oldlogX;
		Object newlogXObj = value;
		vetoableChangeListeners.fireVetoableChange("logX", oldlogXObj, newlogXObj);
		logX = value;
		doFirePropertyChange("logX", oldlogXObj, newlogXObj);
	}
	public boolean getLogX(){
		return logX;
	}

	/**
	 * Same rules as setCouleurTraitVs: veto first, then assignment, then change event.
	 */
	public void setCouleurTraitHs(int[] couleurs)
		throws PropertyVetoException{
		int[] oldcouleurTraitHs = couleurTraitHs;
		vetoableChangeListeners.fireVetoableChange("couleurTraitHs", oldcouleurTraitHs, couleurs);
		couleurTraitHs = couleurs;
		doFirePropertyChange("couleurTraitHs", oldcouleurTraitHs, couleurs);
	}
	public int[] getCouleurTraitHs(){
		return couleurTraitHs;
	}
	public void setCouleurTraitHsAt(int couleur, int index)
		throws PropertyVetoException{
		int oldcouleurTraitHs = couleurTraitHs[index];
		Object oldcouleurTraitHsObj = new Integer(oldcouleurTraitHs);
		Object newcouleurTraitHsObj = new Integer(couleur);
		vetoableChangeListeners.fireVetoableChange("couleurTraitHs", oldcouleurTraitHsObj, newcouleurTraitHsObj);
		couleurTraitHs[index] = couleur;
		doFirePropertyChange("couleurTraitHs", oldcouleurTraitHsObj, newcouleurTraitHsObj);
	}
	public void addCouleurTraitHs(int couleur)
		throws PropertyVetoException{
		int[] tab = {couleur};
		addCouleurTraitHs(tab);
	}
	public int getCouleurTraitHsLength(){
		int ln = 0;
		if(couleurTraitHs != null){
			ln = couleurTraitHs.length;
		}
		return ln;
	}
	public void addCouleurTraitHs(int[] couleurs)
		throws PropertyVetoException{
		int[] newcouleurTraitHs;
		int[] oldcouleurTraitHs = couleurTraitHs;
		int indxdeb = 0;//index debut qui augmente si déjà des couleurs
		if(oldcouleurTraitHs != null){
			indxdeb = oldcouleurTraitHs.length;
			newcouleurTraitHs = new int[indxdeb + couleurs.length];
			System.arraycopy(oldcouleurTraitHs, 0, newcouleurTraitHs, 0, indxdeb);
			System.arraycopy(couleurs, 0, newcouleurTraitHs, indxdeb, couleurs.length);
		}
		else{
			newcouleurTraitHs = new int[couleurs.length];
			System.arraycopy(couleurs, 0, newcouleurTraitHs, 0, couleurs.length);
		}
		setCouleurTraitHs(newcouleurTraitHs);
	}
	public int getCouleurTraitHs(int index){
		return couleurTraitHs[index];
	}
	/**
	 * Same rules as removeCouleurTraitVs: removing the last element leaves null.
	 */
	public void removeCouleurTraitHs(int indx)
		throws AppliError, PropertyVetoException {
		int[] newcouleurTraitHs = null;
		int[] oldcouleurTraitHs = couleurTraitHs;
		if(oldcouleurTraitHs != null){
			if(indx >= oldcouleurTraitHs.length){
				throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
			}
			if(oldcouleurTraitHs.length > 1){
				newcouleurTraitHs = new int[oldcouleurTraitHs.length-1];
				if(indx > 0){//copie des éléments avant
					System.arraycopy(oldcouleurTraitHs, 0, newcouleurTraitHs, 0, indx);
				}
				if(indx < oldcouleurTraitHs.length -1){//copie des éléments après
					System.arraycopy(oldcouleurTraitHs, indx+1, newcouleurTraitHs, indx, oldcouleurTraitHs.length-indx-1);
				}
			}
		}
		setCouleurTraitHs(newcouleurTraitHs);
	}


	/**
	 * Registers listener to receive events.
	 * @param l The listener to register.
	 */
	@Override
	public synchronized void addPropertyChangeListener(PropertyChangeListener l)
	{
		propertyChangeListeners.addPropertyChangeListener(l);
	}

	/**
	 * Registers listener to receive events.
	 * @param l The listener to register.
	 */
	@Override
	public synchronized void addPropertyChangeListener(String propertyName,PropertyChangeListener l)
	{
		propertyChangeListeners.addPropertyChangeListener(propertyName,l);
	}

	/**
	 * Removes listener from the list of listeners.
	 * @param l The listener to remove.
	 */
	@Override
	public synchronized void removePropertyChangeListener(PropertyChangeListener l)
	{
		propertyChangeListeners.removePropertyChangeListener(l);
	}
	/**
	 * Removes listener from the list of listeners.
	 * @param l The listener to remove.
	 */
	@Override
	public synchronized void removePropertyChangeListener(String propertyName,PropertyChangeListener l)
	{
		propertyChangeListeners.removePropertyChangeListener(propertyName,l);
	}

	public synchronized boolean hasListeners(String propertyName)
    {
        return propertyChangeListeners.hasListeners(propertyName);
    }

	public void firePropertyChange(PropertyChangeEvent evt)
	{
		propertyChangeListeners.firePropertyChange(evt);
	}

	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
	{
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	public void firePropertyChange(String propertyName, int oldValue, int newValue)
	{
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	* Adds listener to the list of listeners.
	* @param l The listener to add.
	*/
	public synchronized void addVetoableChangeListener(VetoableChangeListener l)
	{
		vetoableChangeListeners.addVetoableChangeListener(l);
	}

	/**
	* Removes listener from the list of listeners.
	* @param l The listener to remove.
	*/
	public synchronized void removeVetoableChangeListener(VetoableChangeListener l)
	{
		vetoableChangeListeners.removeVetoableChangeListener(l);
	}

	protected void doFirePropertyChange(String propertyName, int oldValue, int newValue)
	{
		doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
	}
	protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue)
	{
		doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
	}
	protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	@Override
	public Object clone() throws CloneNotSupportedException{
		try{
			// super.clone() is shallow: the clone shares the same couleurTraitVs and
			// couleurTraitHs arrays as this instance, so setCouleurTraitVsAt on either alters
			// both. The clone gets its own listener support objects and data-changed listener.
			QuadrillageProperties leclone = (QuadrillageProperties) super.clone();
			leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
			leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
			leclone.addPropertyChangeListener(new DataChangedListener());
			return leclone;
		}
		catch(CloneNotSupportedException ce){
			new AppliError(ce).processException();
			throw ce;
		}
	}

	@Override
	public int hashCode(){
		// Any use of this class as a key in a hash-based collection throws, since hashCode always
		// fails even though equals is overridden.
		throw new RuntimeException("hashCode undefined !");
	}
	@Override
	public boolean equals(Object obj){
		//même instance
		if(this == obj){
			return true;
		}
		//doit être une instance de la classe
		if(obj == null || !(obj instanceof QuadrillageProperties)){
			return false;
		}
		//appel super
		//si est dans l'extends aussi une classe objet
		if(fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(QuadrillageProperties.class.getSuperclass())){
			if(!super.equals(obj)){
				return false;
			}
		}
		//récupérer l'objet principal
		QuadrillageProperties o = (QuadrillageProperties) obj;
		//comparer ensuite sur propriétés
		if(couleurTraitVs != o.couleurTraitVs) return false;
		if(logY != o.logY) return false;
		if(logX != o.logX) return false;
		if(couleurTraitHs != o.couleurTraitHs) return false;
		return true;
	}

	/**
	 *Mettre l'objet clone egal.
	 *
	 * @param objclone objet clone
	 */
	public void setEqualTo(Object objclone){
		try{
			QuadrillageProperties clone = (QuadrillageProperties) objclone;
			setCouleurTraitVs(clone.couleurTraitVs);
			setLogY(clone.logY);
			setLogX(clone.logX);
			setCouleurTraitHs(clone.couleurTraitHs);
			// The modification state is copied last so that the events fired by the setters above
			// do not leave this instance marked differently from the source.
			setDataChanged(clone.isDataChanged());//caractéristiques modification des données
		}
		catch(PropertyVetoException pe){
			new AppliError(pe).processException();
		}
	}
	/**
	 * Returns true only for the four properties compared by equals; dataChanged is not among them.
	 */
	public boolean isEqualProperty(String propertyname){
		if("couleurTraitVs".equals(propertyname)) return true;
		if("logY".equals(propertyname)) return true;
		if("logX".equals(propertyname)) return true;
		if("couleurTraitHs".equals(propertyname)) return true;
		return false;
	}

  public boolean isDataChanged()
  {
      return dataChanged;
  }
    public boolean getDataChanged()
    {
        return isDataChanged();
    }
    /**
     * The event is fired directly rather than through doFirePropertyChange; PropertyChangeSupport
     * sends nothing when old and new values are equal.
     */
    public void setDataChanged(boolean value)
    {
        Boolean oldb= dataChanged;
        dataChanged= value;
        propertyChangeListeners.firePropertyChange(
                "dataChanged", oldb,
                Boolean.valueOf(dataChanged));
    }

	@Override
	public String toString(){
		return this.getClass().getName()+"@"+Integer.toString(idNum);
	}
}
