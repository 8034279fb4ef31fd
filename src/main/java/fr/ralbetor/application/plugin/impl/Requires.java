package fr.ralbetor.application.plugin.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * definit l'ensemble des librairies propres au plugIn y les plugIns parent necessaire à son fonctionnement
 */
public class Requires implements DPropertyChangeSupport{
    
    public static final String DTD2JAVA_VERSION = "1.0";	//Version du compilateur dtd2java

	private Library [] librarys;
	private LibraryRef [] libraryRefs;
	private PlugInRef [] plugInRefs;


	
	
	// Id d'écriture
	private static int occNum = 0;
	/**
	 * The write number is taken from a counter shared by all instances of this class, starting at
	 * 1. It is transient, so it is not serialized.
	 */
	private transient int idNum;


/**
 * Constructeur.
 */
public Requires() {
  super();
	//	Identité d'écriture unique et incrémentale
	idNum = ++occNum;
	
  // Traiter Property/VetoableChange
	Object listenerObj = new DataChangedListener();
	// The listener is registered only for the interfaces it actually implements. It is attached to
	// every instance from construction onward.
	if(listenerObj instanceof VetoableChangeListener)
		addVetoableChangeListener((VetoableChangeListener)listenerObj);
	if(listenerObj instanceof PropertyChangeListener)
		addPropertyChangeListener((PropertyChangeListener)listenerObj);
}
	/**
	 * Assigne le tableau de Library.
	 * 
	 * @param l un tableau d'instances de Library.
   * @exception PropertyVetoException 
	 */
	public void setLibrarys(Library [] l)  throws PropertyVetoException {
		// The veto is fired before the field is assigned, so a PropertyVetoException leaves
		// librarys unchanged and no property event is sent. Listeners receive the whole old and
		// new arrays.
		Library  []oldlibrarys  = librarys;
		// Vetoable change.
		vetoableChangeListeners.fireVetoableChange("librarys", oldlibrarys,l);
		librarys = l;
		// Property change.
		doFirePropertyChange("librarys", oldlibrarys , l);				
	}
	/**
	 * Retourne le tableau de Library.
	 * 
	 * @return un tableau d'instances de Library.
	 */
	public Library [] getLibrarys() {
		return librarys;
	}
	/**
	 * Modifie le n° l'indice indx0 dans le tableau de Library.
	 * 
	 */
	public void setLibrarysAt(Library l, int indx0)  throws PropertyVetoException  {
		// The events carry the replaced element, not the arrays. The slot is written in place, so
		// the array returned earlier by getLibrarys sees the change. An index outside the bounds
		// fails before any listener is called.
		Library oldlibrarys  = librarys[indx0];
		// Vetoable change.
		vetoableChangeListeners.fireVetoableChange("librarys", oldlibrarys,l);
		librarys[indx0] = l;		
		// Property change.
		doFirePropertyChange("librarys", oldlibrarys , l);
	}
	/**
	 * Ajoute un élément au tableau de Library.
	 * 
	 * @param l une instance de Library.
	 */
	public void addLibrarys(Library l)  throws PropertyVetoException  {
		// Delegates to the array form, so a single add goes through the same veto and notification
		// path.
		Library [] ltab = {l};
		addLibrarys(ltab);
	}
	/**
	 * Retourne la taille du tableau de Library.
	 * 
	 */
	public int getLibrarysLength() {
		// A null array counts as length 0.
		int ln = 0;
		if(librarys != null)
			ln = librarys.length;
		return ln;
	}
	/**
	 * Ajoute un tableau de Library.
	 * 
	 * @param l un tableau d'instances de Library.
	 */
	public void addLibrarys(Library [] l)  throws PropertyVetoException  {
		// A fresh array is always built, so the old array handed to listeners is never altered.
		// For example, 2 existing entries plus 3 added give a length of 5, with the added ones at
		// indices 2 to 4. When nothing is stored yet, the result is just a copy of l.
		Library []oldlibrarys = librarys,newlibrarys = null;
		int indxdeb = 0;
		if(oldlibrarys != null){
			indxdeb = oldlibrarys.length;
			newlibrarys  = new Library[indxdeb+ l.length];
			System.arraycopy(oldlibrarys,0,newlibrarys,0,indxdeb);
			System.arraycopy(l,0,newlibrarys,indxdeb, l.length);
		} else {
			newlibrarys = new Library[l.length];
			System.arraycopy(l,0,newlibrarys,0,l.length);
		}
		setLibrarys(newlibrarys);
	}
	
	/**
	 * Retourne l'élément n°indx0 du tableau de Library.
	 * 
	 */
public Library getLibrarys(int indx0)  {
	// The array is read directly, so this fails if it is null or if the index is outside the
	// bounds.
	return librarys[indx0];
}
	/**
	 * Supprime l'élément n°indx du tableau de Library.
	 * 
	 * @exception fr.ralbetor.application.errtrace.AppliError
	 * @exception PropertyVetoException 
	 */
	public void removeLibrarys(int indx)  throws fr.ralbetor.application.errtrace.AppliError, PropertyVetoException  {
		Library []oldlibrarys = librarys,newlibrarys = null;
		if(oldlibrarys!= null){			
			if(indx>=oldlibrarys.length)
				throw new AppliError("l'élément n° "+(indx+1) + " n'existe pas");
				
			// Removing the only element sets librarys to null rather than to an empty array.
			// Callers should read the size through getLibrarysLength, which reports 0 for null.
			if(oldlibrarys.length>1){
				newlibrarys  = new Library[oldlibrarys.length-1];
						// The part before indx is copied only when it exists, and the part after
						// it only when indx is not the last slot. For example, length 4 with indx
						// 1 keeps old 0 at 0, and old 2 and 3 at 1 and 2.
						if(indx>0)
						System.arraycopy(oldlibrarys,0,newlibrarys,0,indx);
				if(indx<(oldlibrarys.length-1)) {
					System.arraycopy(oldlibrarys,indx+1,newlibrarys,indx, oldlibrarys.length-indx-1);
				}
			}
		}
		setLibrarys(newlibrarys);
	}	
	/**
	 * Supprime les éléments contenus dans le tableau d'indirection indx du tableau de  Library.
	 * 
	 * @param indx : tableau d'indices (int).
	 * exception fr.ralbetor.application.errtrace.AppliError
	 * exception PropertyVetoException 
	 */
	public void removeLibrarys(int [] indx)  throws fr.ralbetor.application.errtrace.AppliError, PropertyVetoException   {
		Library []oldlibrarys = librarys,newlibrarys = null;
		if(indx == null || indx.length == 0) newlibrarys = oldlibrarys; else if(oldlibrarys!= null)	{
			// Every index is checked for range and for duplicates before anything is removed, so a
			// bad entry throws AppliError and the array stays as it was. The message numbers
			// elements from 1.
			for(int i = indx.length-1;i>=0;i--){
				if(indx[i]>=oldlibrarys.length || indx[i] < 0)
  				throw new AppliError("l'élément n° "+(indx[i]+1) + " n'existe pas");
                for(int j = indx.length-1;j>=0;j--){
                    if(i !=j && indx[i] == indx[j])
                        throw new AppliError("Suppression en double de l'élément n° "+(indx[i]+1));
                }
			}
				
			// When the stored array has a single element, the result is null.
			if(oldlibrarys.length>1){
				newlibrarys  = new Library[oldlibrarys.length- indx.length ];
				// The array is walked from the end and each kept element is written at the next
				// free slot from the end, so the original order is preserved. For example, length
				// 5 with indx {1,3} gives a length of 3 holding old 0, 2 and 4. The order of indx
				// does not matter.
				for(int i = oldlibrarys.length-1,j=newlibrarys.length-1;i >= 0;i--){
					boolean foundIndex = false;
					for(int k = indx.length-1;k>=0;k--){
                        if(indx[k] == i){
                            foundIndex = true;
                            break;
                        }
					}
                    if(!foundIndex)
                        System.arraycopy(oldlibrarys,i, newlibrarys, j--, 1);
				}	
			}
		}
		setLibrarys(newlibrarys);
	}
	/**
	 * Assigne le tableau de LibraryRef.
	 * 
	 * @param l un tableau d'instances de LibraryRef.
   * @exception PropertyVetoException 
	 */
	public void setLibraryRefs(LibraryRef [] l)  throws PropertyVetoException {
		// Same rule as librarys: the veto comes first, and the field and event change only if no
		// listener refuses.
		LibraryRef  []oldlibraryRefs  = libraryRefs;
		// Vetoable change.
		vetoableChangeListeners.fireVetoableChange("libraryRefs", oldlibraryRefs,l);
		libraryRefs = l;
		// Property change.
		doFirePropertyChange("libraryRefs", oldlibraryRefs , l);				
	}
	/**
	 * Retourne le tableau de LibraryRef.
	 * 
	 * @return un tableau d'instances de LibraryRef.
	 */
	public LibraryRef [] getLibraryRefs() {
		return libraryRefs;
	}
	/**
	 * Modifie le n° l'indice indx0 dans le tableau de LibraryRef.
	 * 
	 */
	public void setLibraryRefsAt(LibraryRef l, int indx0)  throws PropertyVetoException  {
		// Writes in place into the array held by the field and notifies with the old and new
		// element only.
		LibraryRef oldlibraryRefs  = libraryRefs[indx0];
		// Vetoable change.
		vetoableChangeListeners.fireVetoableChange("libraryRefs", oldlibraryRefs,l);
		libraryRefs[indx0] = l;		
		// Property change.
		doFirePropertyChange("libraryRefs", oldlibraryRefs , l);
	}
	/**
	 * Ajoute un élément au tableau de LibraryRef.
	 * 
	 * @param l une instance de LibraryRef.
	 */
	public void addLibraryRefs(LibraryRef l)  throws PropertyVetoException  {
		LibraryRef [] ltab = {l};
		addLibraryRefs(ltab);
	}
	/**
	 * Retourne la taille du tableau de LibraryRef.
	 * 
	 */
	public int getLibraryRefsLength() {
		int ln = 0;
		if(libraryRefs != null)
			ln = libraryRefs.length;
		return ln;
	}
	/**
	 * Ajoute un tableau de LibraryRef.
	 * 
	 * @param l un tableau d'instances de LibraryRef.
	 */
	public void addLibraryRefs(LibraryRef [] l)  throws PropertyVetoException  {
		// Builds a new array of old length plus added length, with the added entries placed after
		// the existing ones.
		LibraryRef []oldlibraryRefs = libraryRefs,newlibraryRefs = null;
		int indxdeb = 0;
		if(oldlibraryRefs != null){
			indxdeb = oldlibraryRefs.length;
			newlibraryRefs  = new LibraryRef[indxdeb+ l.length];
			System.arraycopy(oldlibraryRefs,0,newlibraryRefs,0,indxdeb);
			System.arraycopy(l,0,newlibraryRefs,indxdeb, l.length);
		} else {
			newlibraryRefs = new LibraryRef[l.length];
			System.arraycopy(l,0,newlibraryRefs,0,l.length);
		}
		setLibraryRefs(newlibraryRefs);
	}
	
	/**
	 * Retourne l'élément n°indx0 du tableau de LibraryRef.
	 * 
	 */
public LibraryRef getLibraryRefs(int indx0)  {
	return libraryRefs[indx0];
}
	/**
	 * Supprime l'élément n°indx du tableau de LibraryRef.
	 * 
	 * @exception fr.ralbetor.application.errtrace.AppliError
	 * @exception PropertyVetoException 
	 */
	public void removeLibraryRefs(int indx)  throws fr.ralbetor.application.errtrace.AppliError, PropertyVetoException  {
		LibraryRef []oldlibraryRefs = libraryRefs,newlibraryRefs = null;
		if(oldlibraryRefs!= null){			
			if(indx>=oldlibraryRefs.length)
				throw new AppliError("l'élément n° "+(indx+1) + " n'existe pas");
				
			// A single remaining entry that is removed leaves libraryRefs null.
			if(oldlibraryRefs.length>1){
				newlibraryRefs  = new LibraryRef[oldlibraryRefs.length-1];
						if(indx>0)
						System.arraycopy(oldlibraryRefs,0,newlibraryRefs,0,indx);
				if(indx<(oldlibraryRefs.length-1)) {
					System.arraycopy(oldlibraryRefs,indx+1,newlibraryRefs,indx, oldlibraryRefs.length-indx-1);
				}
			}
		}
		setLibraryRefs(newlibraryRefs);
	}	
	/**
	 * Supprime les éléments contenus dans le tableau d'indirection indx du tableau de  LibraryRef.
	 * 
	 * @param indx : tableau d'indices (int).
	 * exception fr.ralbetor.application.errtrace.AppliError
	 * exception PropertyVetoException 
	 */
	public void removeLibraryRefs(int [] indx)  throws fr.ralbetor.application.errtrace.AppliError, PropertyVetoException   {
		LibraryRef []oldlibraryRefs = libraryRefs,newlibraryRefs = null;
		if(indx == null || indx.length == 0) newlibraryRefs = oldlibraryRefs; else if(oldlibraryRefs!= null)	{
			// All indices are validated, for range and duplicates, before any change.
			for(int i = indx.length-1;i>=0;i--){
				if(indx[i]>=oldlibraryRefs.length || indx[i] < 0)
  				throw new AppliError("l'élément n° "+(indx[i]+1) + " n'existe pas");
                for(int j = indx.length-1;j>=0;j--){
                    if(i !=j && indx[i] == indx[j])
                        throw new AppliError("Suppression en double de l'élément n° "+(indx[i]+1));
                }
			}
				
			if(oldlibraryRefs.length>1){
				newlibraryRefs  = new LibraryRef[oldlibraryRefs.length- indx.length ];
				// Kept entries are copied backward from the end, preserving their relative order.
				// For example, 3 entries with indx {0} give the old 1 and 2.
				for(int i = oldlibraryRefs.length-1,j=newlibraryRefs.length-1;i >= 0;i--){
					boolean foundIndex = false;
					for(int k = indx.length-1;k>=0;k--){
                        if(indx[k] == i){
                            foundIndex = true;
                            break;
                        }
					}
                    if(!foundIndex)
                        System.arraycopy(oldlibraryRefs,i, newlibraryRefs, j--, 1);
				}	
			}
		}
		setLibraryRefs(newlibraryRefs);
	}
	/**
	 * Assigne le tableau de PlugInRef.
	 * 
	 * @param p un tableau d'instances de PlugInRef.
   * @exception PropertyVetoException 
	 */
	public void setPlugInRefs(PlugInRef [] p)  throws PropertyVetoException {
		// The veto comes before the assignment, so a refusal keeps plugInRefs as it was.
		PlugInRef  []oldplugInRefs  = plugInRefs;
		// Vetoable change.
		vetoableChangeListeners.fireVetoableChange("plugInRefs", oldplugInRefs,p);
		plugInRefs = p;
		// Property change.
		doFirePropertyChange("plugInRefs", oldplugInRefs , p);				
	}
	/**
	 * Retourne le tableau de PlugInRef.
	 * 
	 * @return un tableau d'instances de PlugInRef.
	 */
	public PlugInRef [] getPlugInRefs() {
		return plugInRefs;
	}
	/**
	 * Modifie le n° l'indice indx0 dans le tableau de PlugInRef.
	 * 
	 */
	public void setPlugInRefsAt(PlugInRef p, int indx0)  throws PropertyVetoException  {
		// An in-place write, visible through any array already returned by getPlugInRefs.
		PlugInRef oldplugInRefs  = plugInRefs[indx0];
		// Vetoable change.
		vetoableChangeListeners.fireVetoableChange("plugInRefs", oldplugInRefs,p);
		plugInRefs[indx0] = p;		
		// Property change.
		doFirePropertyChange("plugInRefs", oldplugInRefs , p);
	}
	/**
	 * Ajoute un élément au tableau de PlugInRef.
	 * 
	 * @param p une instance de PlugInRef.
	 */
	public void addPlugInRefs(PlugInRef p)  throws PropertyVetoException  {
		PlugInRef [] ptab = {p};
		addPlugInRefs(ptab);
	}
	/**
	 * Retourne la taille du tableau de PlugInRef.
	 * 
	 */
	public int getPlugInRefsLength() {
		int ln = 0;
		if(plugInRefs != null)
			ln = plugInRefs.length;
		return ln;
	}
	/**
	 * Ajoute un tableau de PlugInRef.
	 * 
	 * @param p un tableau d'instances de PlugInRef.
	 */
	public void addPlugInRefs(PlugInRef [] p)  throws PropertyVetoException  {
		// A new array is always built. For example, 1 existing plus 2 added gives 3.
		PlugInRef []oldplugInRefs = plugInRefs,newplugInRefs = null;
		int indxdeb = 0;
		if(oldplugInRefs != null){
			indxdeb = oldplugInRefs.length;
			newplugInRefs  = new PlugInRef[indxdeb+ p.length];
			System.arraycopy(oldplugInRefs,0,newplugInRefs,0,indxdeb);
			System.arraycopy(p,0,newplugInRefs,indxdeb, p.length);
		} else {
			newplugInRefs = new PlugInRef[p.length];
			System.arraycopy(p,0,newplugInRefs,0,p.length);
		}
		setPlugInRefs(newplugInRefs);
	}
	
	/**
	 * Retourne l'élément n°indx0 du tableau de PlugInRef.
	 * 
	 */
public PlugInRef getPlugInRefs(int indx0)  {
	return plugInRefs[indx0];
}
	/**
	 * Supprime l'élément n°indx du tableau de PlugInRef.
	 * 
	 * @exception fr.ralbetor.application.errtrace.AppliError
	 * @exception PropertyVetoException 
	 */
	public void removePlugInRefs(int indx)  throws fr.ralbetor.application.errtrace.AppliError, PropertyVetoException  {
		PlugInRef []oldplugInRefs = plugInRefs,newplugInRefs = null;
		if(oldplugInRefs!= null){			
			if(indx>=oldplugInRefs.length)
				throw new AppliError("l'élément n° "+(indx+1) + " n'existe pas");
				
			// Removing the last remaining entry sets plugInRefs to null.
			if(oldplugInRefs.length>1){
				newplugInRefs  = new PlugInRef[oldplugInRefs.length-1];
						if(indx>0)
						System.arraycopy(oldplugInRefs,0,newplugInRefs,0,indx);
				if(indx<(oldplugInRefs.length-1)) {
					System.arraycopy(oldplugInRefs,indx+1,newplugInRefs,indx, oldplugInRefs.length-indx-1);
				}
			}
		}
		setPlugInRefs(newplugInRefs);
	}	
	/**
	 * Supprime les éléments contenus dans le tableau d'indirection indx du tableau de  PlugInRef.
	 * 
	 * @param indx : tableau d'indices (int).
	 * exception fr.ralbetor.application.errtrace.AppliError
	 * exception PropertyVetoException 
	 */
	public void removePlugInRefs(int [] indx)  throws fr.ralbetor.application.errtrace.AppliError, PropertyVetoException   {
		PlugInRef []oldplugInRefs = plugInRefs,newplugInRefs = null;
		if(indx == null || indx.length == 0) newplugInRefs = oldplugInRefs; else if(oldplugInRefs!= null)	{
			// Range and duplicate checks run over all of indx before anything is removed.
			for(int i = indx.length-1;i>=0;i--){
				if(indx[i]>=oldplugInRefs.length || indx[i] < 0)
  				throw new AppliError("l'élément n° "+(indx[i]+1) + " n'existe pas");
                for(int j = indx.length-1;j>=0;j--){
                    if(i !=j && indx[i] == indx[j])
                        throw new AppliError("Suppression en double de l'élément n° "+(indx[i]+1));
                }
			}
				
			if(oldplugInRefs.length>1){
				newplugInRefs  = new PlugInRef[oldplugInRefs.length- indx.length ];
				// Copying from the end keeps the original order of the remaining entries.
				for(int i = oldplugInRefs.length-1,j=newplugInRefs.length-1;i >= 0;i--){
					boolean foundIndex = false;
					for(int k = indx.length-1;k>=0;k--){
                        if(indx[k] == i){
                            foundIndex = true;
                            break;
                        }
					}
                    if(!foundIndex)
                        System.arraycopy(oldplugInRefs,i, newplugInRefs, j--, 1);
				}	
			}
		}
		setPlugInRefs(newplugInRefs);
	}
	/**
	 * Flux de données pour les propriétés liées.
	 */
protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
	/**
	 * Flux de données pour le changement de propriétés contraintes avec possibilité de véto.
	 */
protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
//----------------------------------------------------------------------------------------------------------------------
//	Fonctions d'accès externes aux flux d'information.
//----------------------------------------------------------------------------------------------------------------------

	/**
	 * Ajout d'un écouteur de changement inconditionnel.
	 * 
	 * @param l <-- un écouteur. 
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(l);
	}
	/**
	 * Ajout d'un écouteur de changement d'une propriété donnée.
	 * 
	 * @param propertyName <-- le nom de la propriété.
	 * @param l <-- un écouteur.
	 */
	public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(propertyName, l);
	}
	/**
	 * Suppression d'un écouteur de changement inconditionnel.
	 * 
	 * @param l <-- un écouteur. 
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(l);
	}
	/**
	 * Suppression d'un écouteur de changement d'une propriété donnée.
	 * 
	 * @param propertyName <-- le nom de la propriété.
	 * @param l <-- un écouteur.
	 */
	public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(propertyName, l);
	}
	/**
	 * Teste l'existence des écouteurs.
	 * 
	 * @param propertyName <-- le nom de la propriété à tester.
	 * 
	 * @return true si des écouteurs sont définis.
	 */
	public synchronized boolean hasListeners(java.lang.String propertyName) {
		return propertyChangeListeners.hasListeners(propertyName);
	}
	/**
	 * Propagation d'un événement de changement de propriété liée.
	 * 
	 * @param evt <-- l'objet événement.
	 */
	public void firePropertyChange(PropertyChangeEvent evt) {
		propertyChangeListeners.firePropertyChange(evt);
	}
	/**
	 * Propagation d'un événement de changement de propriété liée.
	 * 
	 * @param propertyName  <-- le nom de la propriété.
	 * @param oldValue <-- la valeur booléenne avant le changement.
	 * @param newValue <-- la valeur booléenne après le changement.
	 */
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	/**
	 * Propagation d'un événement de changement de propriété liée.
	 * 
	 * @param propertyName <-- le nom de la propriété.
	 * @param oldValue <-- la valeur entière avant le changement.
	 * @param newValue <-- la valeur entière après le changement.
	 */
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	/**
	 * Propagation d'un événement de changement de propriété liée.
	 * 
	 * @param propertyName <-- le nom de la propriété.
	 * @param oldValue <-- la valeur de l'objet avant le changement.
	 * @param newValue <-- la valeur de l'objet après le changement.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	/**
	 * Ajout d'un écouteur de changement contraint.
	 * 
	 * @param l <-- un écouteur.
	 */
	public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
		vetoableChangeListeners.addVetoableChangeListener(l);
	}
	/**
	 * Suppression d'un écouteur de changement contraint.
	 * 
	 * @param l <-- un écouteur.
	 */
	public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
		vetoableChangeListeners.removeVetoableChangeListener(l);
	}
//------------------------------------------------------------------------------------------------------------------
	/**
	 * Propagation d'un événement de changement de propriété.
	 * 
	 * @param propertyName <-- le nom de la propriété.
	 * @param oldValue <-- la valeur entière avant le changement.
	 * @param newValue <-- la valeur entière après le changement.
	 */
	protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
		// Values are boxed so they go through the Object form and the shared support object.
		doFirePropertyChange(propertyName, (new Integer(oldValue)), (new Integer(newValue)));
	}
	/**
	 * Propagation d'un événement de changement de propriété.
	 * 
	 * @param propertyName <-- le nom de la propriété.
	 * @param oldValue <-- la valeur booléenne avant le changement.
	 * @param newValue <-- la valeur booléenne après le changement.
	 */
	protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		doFirePropertyChange(propertyName, (new Boolean(oldValue)), (new Boolean(newValue)));
	}
	/**
	 * Propagation d'un événement de changement de propriété.
	 * 
	 * @param propertyName <-- le nom de la propriété.
	 * @param oldValue <-- la valeur de l'objet avant le changement.
	 * @param newValue <-- la valeur de l'objet après le changement.
	 */
	protected void doFirePropertyChange(String propertyName, java.lang.Object oldValue, java.lang.Object newValue) {
		// PropertyChangeSupport sends nothing when the old and new values are equal and not null.
		// Since add and remove always pass a new array, they always notify.
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Forme textuelle de l'instance.
	 * @return java.lang.String - nom de la classe suivi de '@' et du numéro d'instance.
	 */
	public String toString() {
		// For example, the third instance created gives
		// "fr.ralbetor.application.plugin.impl.Requires@3".
		return (getClass().getName()+'@'+(Integer.toString(idNum))); 
	}
}
