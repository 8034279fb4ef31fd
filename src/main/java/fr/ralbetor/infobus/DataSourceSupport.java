/*
 * Publishes a data source object on an InfoBus data producer and later withdraws it.
 * setDatasAvailable either attaches to the producer it is given or creates and starts its own.
 * While this source's macros are pushed on the producer, it registers item producers, one action
 * item producer per action, and child data sources. revokeDatas undoes this: it stops a producer
 * it owns, revokes the children, removes the item producers and clears the producer reference.
 * Child sources are read from named properties of dataSrc, and a property change listener
 * republishes them when those properties change. revokeDatas must run before setDatasAvailable is
 * called again.
 */
package fr.ralbetor.infobus;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.beans.PropertyUtil;
import fr.ralbetor.javax.swing.DAbstractAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;

public abstract class DataSourceSupport implements DataSource {
	/**
	 * DATA_SRC is set in the constructor, while DATA_ROOT is added only when this source creates
	 * its own producer and so is the root.
	 */
	public final static String DATA_ROOT = "DATA_ROOT";								// macro poussée via DInfoBusBeanSupport.pushMacrosDefs/popMacrosDefs sur le DataProducer
	public final static String DATA_SRC = "DATA_SRC";								// macro poussée via DInfoBusBeanSupport.pushMacrosDefs/popMacrosDefs sur le DataProducer
	                                                                               
	/**
	 * Non-null exactly between setDatasAvailable and revokeDatas; it doubles as the "already
	 * published" guard.
	 */
	protected DDataProducer dataProducer;
	/**
	 * List built by createItemProducers, registered on dataProducer and set back to null by
	 * revokeDatas.
	 */
	protected ArrayList itemProducers;
	/**
	 * One item producer per action from getActionsGenerales, kept so revokeDatas can remove them.
	 */
	protected ArrayList itemActionProducers;
	/**
	 * The published object: its toString feeds the macros, and its named properties hold the child
	 * data sources.
	 */
	protected Object dataSrc;
	
	/**
	 * Created only when dataSrc is a DPropertyChangeSupport and child property names exist; the
	 * same instance is later detached in setChildrenRevokeDatas.
	 */
	private ObjDataSourceChangeListener dataSourceListener;
	/**
	 * Macro name to value, handed out by getMacrosDefs.
	 */
	private HashMap defaultMacros = new HashMap();
	

	/**
	* Constructeur protected <p>
	* 
	*/
	protected DataSourceSupport(Object dataSrc) {
		super();
		this.dataSrc = dataSrc;
		// dataSrc must not be null, since toString is called on it here.
		defaultMacros.put(DATA_SRC, dataSrc.toString());
	}
 

	public void setDatasAvailable(DDataProducer prod) throws AppliException {
		// Set only after a successful push, so the finally block pops exactly what was pushed even
		// if a later step throws.
		boolean pushedmacros = false;
		try {
			if (this.dataProducer != null) {
				throw new IllegalStateException("revoke non fait" );
			}
			this.dataProducer = prod;
			// No producer given: this source becomes the root, e.g. an own BasicDataProducer whose
			// DATA_ROOT macro is dataSrc.toString().
			if (this.dataProducer == null) {
				this.dataProducer = createDataProducer();
				defaultMacros.put(DATA_ROOT, dataSrc.toString());
			}
            
			HashMap macros = getMacrosDefs();
			// Macros are pushed only on a DInfoBusBeanSupport producer and stay in effect for
			// every item and child registered until the finally block.
			if (macros != null && this.dataProducer instanceof DInfoBusBeanSupport) {
				((DInfoBusBeanSupport)this.dataProducer).pushMacrosDefs(macros);
				pushedmacros = true;
			}
			
			// Each element must be a DataItemProducer, or the cast below throws
			// ClassCastException.
			this.itemProducers = createItemProducers();
			if (this.itemProducers != null) {
				Iterator it = this.itemProducers.iterator();
				while (it.hasNext()) {
					this.dataProducer.addDataItemProducer((DataItemProducer)it.next());
				}
			}
			// items d'action
			Action[] actions = getActionsGenerales();
			// A null array from the hook means no action items at all.
			if (actions != null) {
				this.itemActionProducers = new ArrayList(actions.length);
				for (int i = 0; i < actions.length; i++) {
					DataItemProducer aip = createActionProducer(actions[i]);
					this.itemActionProducers.add(aip);
					this.dataProducer.addDataItemProducer(aip);
				}
			}
			// Children are published after this source's own items, still under its macros, and
			// attach to this.dataProducer.
			setChildrenDatasAvailable(prod);
			// Only a producer created here is started; a producer passed in is left as it is.
			if (prod == null) {
				// producteur créé ici : on le démarre
				this.dataProducer.start();
			}
		} finally {
			if (pushedmacros) {
				((DInfoBusBeanSupport)this.dataProducer).popMacrosDefs();
			}
		}
	}
  
 	public void revokeDatas() throws AppliException {
		// Returning here makes a second revoke, or a revoke before any publish, a no-op.
		if (this.dataProducer == null) {
			return;	// déjà révoqué ou pas ouvert
		}
		// Identity test: only the producer built by createDataProducer has dataSrc as its root, so
		// a producer shared from a parent keeps running.
		if (this.dataProducer instanceof BasicDataProducer
		&&	  ((BasicDataProducer)this.dataProducer).getDataRoot() == this.dataSrc) {
			// Si c'est le root, on l'arrete
			this.dataProducer.stop();
		}
		// Children are withdrawn before this source's own item producers are removed.
		setChildrenRevokeDatas();
		if (this.itemActionProducers != null) {
			Iterator itp = this.itemActionProducers.iterator();
			while(itp.hasNext()) {
				this.dataProducer.removeDataItemProducer((DataItemProducer)itp.next());
			}
			this.itemActionProducers = null;
		} 
		if (this.itemProducers != null) {
			Iterator itp = this.itemProducers.iterator();
			while(itp.hasNext()) {
				// A failure on one item producer is swallowed, so the rest are still removed and
				// the state is still cleared.
				try {
					this.dataProducer.removeDataItemProducer((DataItemProducer)itp.next());
				}
				catch(RuntimeException retire) {
					// ignoré
				}
			}
			this.itemProducers = null;
		}
		// Clearing the reference allows a later setDatasAvailable to pass its guard.
		this.dataProducer = null;
		
	}
	
  
	public boolean isDatasAvailable() {
		if (this.dataProducer == null) {
			return false;	// non encore ouvert
		}
		// A producer that is set but has a null current InfoBus name counts as closed.
		if (dataProducer.getInfoBusNameCurrent() != null) {
			// encore ouvert
			return true;
		} else {
			// fermé
			return false;
		}
	}
     
	protected BasicDataProducer createDataProducer() {
		// dataSrc must implement DataSource here, or the cast throws ClassCastException.
		return new BasicDataProducer((DataSource)dataSrc);
	}
	
	protected HashMap getMacrosDefs() {
		// Returns the live map rather than a copy; an override returning null skips the macro
		// push.
		return this.defaultMacros;
	}
	
	protected DAbstractAction[] getActionsGenerales() {
		return null;
	}
	
	/**
	 * prod is not read here; each child attaches to this.dataProducer through
	 * setDataSourceAvailable.
	 */
	protected void setChildrenDatasAvailable(DDataProducer prod) throws AppliException {
		String[] prodNames = getObjDataSourceNames();
		if (prodNames == null) {
			return;
		}
		// Without DPropertyChangeSupport, children are published once and later changes to those
		// properties are not followed.
		if (dataSrc instanceof DPropertyChangeSupport) {
		    this.dataSourceListener = new ObjDataSourceChangeListener();
		}
		// One PropertyUtil serves every name; it switches property name on each pass and reads
		// that property's value from dataSrc.
		PropertyUtil pu = new PropertyUtil();
		pu.setDataSrc(this.dataSrc);
		for (int i = 0; i < prodNames.length; i++) {
			pu.setPropertyName(prodNames[i]);
			// The listener is registered for the property before its current value is published.
			if (this.dataSourceListener != null) {
				DPropertyChangeSupport su = (DPropertyChangeSupport)this.dataSrc;
				su.addPropertyChangeListener(prodNames[i], this.dataSourceListener);
			}
			setDataSourceAvailable(pu.getValue());
		}
	}
	protected void setChildrenRevokeDatas() throws AppliException {
		String[] prodNames = getObjDataSourceNames();
		if (prodNames == null) {
			return;
		}
		PropertyUtil pu = new PropertyUtil();
		pu.setDataSrc(this.dataSrc);
		for (int i = 0; i < prodNames.length; i++) {
			pu.setPropertyName(prodNames[i]);
			revokeDataSource(pu.getValue()); 	// un revoke avec la valeur en cours
      		// Revoking before detaching means the current value is withdrawn even if it changes
      		// right afterwards.
      		if (this.dataSourceListener != null) {
      		    DPropertyChangeSupport su = (DPropertyChangeSupport)this.dataSrc;
      		    su.removePropertyChangeListener(prodNames[i], this.dataSourceListener);
      		}
		}
	}
	
	/**
	 * Noms des propriétés de dataSrc contenant des DataSource enfants (ou des tableaux de DataSource). <p>
	 *
	 * @return les noms, ou null si aucun enfant
	 */
	protected String[] getObjDataSourceNames() {
		return null;
	}
	
	/**
	 * Hook: the returned list must contain only DataItemProducer instances.
	 */
	protected ArrayList createItemProducers() {
		return null;
	}
	
	/**
	 * Keeps published children in step with the child properties of dataSrc, under the same macros
	 * that setDatasAvailable pushes.
	 */
	private class ObjDataSourceChangeListener implements PropertyChangeListener {
		ObjDataSourceChangeListener() {
			super();
		}
		public void propertyChange(PropertyChangeEvent evt) {
			// the children published here see this source's macros, as in setDatasAvailable
			boolean pushedmacros = dataProducer instanceof DInfoBusBeanSupport;
			if (pushedmacros) {
				((DInfoBusBeanSupport)dataProducer).pushMacrosDefs(getMacrosDefs());
			}
			try {
				Object oldV = evt.getOldValue();
				Object newV = evt.getNewValue();
				// Array path only when both values are non-null; e.g. old [A,B] and new [B,C]: A
				// is revoked, C is published with macro index 1, and B is untouched.
				if (oldV != null && newV != null && oldV.getClass().isArray()) {
					// on ne révoque que les éléments absents du nouveau tableau, on ne publie que les nouveaux
					int oldDim = Array.getLength(oldV);
					int newDim = Array.getLength(newV);
					// Copying through java.lang.reflect.Array lets an array of any component type
					// be scanned as Object[].
					Object[] oldTab = new Object[oldDim];
					Object[] newTab = new Object[newDim];
					for (int i = 0; i < oldDim; i++) {
						oldTab[i] = Array.get(oldV, i);
					}
					for (int i = 0; i < newDim; i++) {
						newTab[i] = Array.get(newV, i);
					}
					for (int i = 0; i < oldDim; i++) {
						Object oldO = oldTab[i];
						boolean revoke = true;
						if (oldO != null) {
							for (int j = 0; j < newDim; j++) {
								// Comparison is by identity, so an equal but distinct object
								// counts as removed and is then republished.
								if (oldTab[i] == newTab[j]) {
									// il y est encore, donc pas de revoke
									revoke = false;										
									break;
								}
							}
							if (revoke) {
								((DataSource)oldO).revokeDatas();
							}
						}
					}
					// publication des nouveaux éléments avec leur index de macro
					DInfoBusBeanSupport bprod = (DInfoBusBeanSupport)DataSourceSupport.this.dataProducer;
					// setMacroIndex returns the previous index, which the finally block restores;
					// each new element takes its position in the new array as its index.
					int lastIndex = bprod.setMacroIndex(0);
					try {
						for (int i = 0; i < newDim; i++) {
							Object newO = newTab[i];
							boolean publie = true;
							if (newO != null) {
								for (int j = 0; j < oldDim; j++) {
									if (newTab[i] == oldTab[j]) {
										// il y etait avant, donc pas de publication
										publie = false;										
										break;
									}
								}
								if (publie) {
									bprod.setMacroIndex(i);
									((DataSource)newO).setDatasAvailable(DataSourceSupport.this.dataProducer);
								}
							}
						}
						// Skips the simple revoke and publish below; both finally blocks still
						// run.
						return;
					} finally {
						bprod.setMacroIndex(lastIndex);
					}
				}
				// c'est un simple revoke/publish
				DataSourceSupport.this.revokeDataSource(evt.getOldValue());
				// The old value is withdrawn before the new one is published; a null on either
				// side is ignored by these helpers.
				DataSourceSupport.this.setDataSourceAvailable(evt.getNewValue());
			} catch (AppliException ae) {
				// propertyChange cannot throw the checked AppliException, so it is wrapped in an
				// unchecked one.
				throw new AppliRuntimeException(ae);
			} finally {
				if (pushedmacros) {
					((DInfoBusBeanSupport)dataProducer).popMacrosDefs();
				}
			}
		}
	}
	
	private void setDataSourceAvailable(Object target) throws AppliException {
		if (target == null) {
			return;
		}
		// Each array element is published with its position as macro index, which requires a
		// DInfoBusBeanSupport producer; null elements are skipped.
		if (target.getClass().isArray()) {
			// faire aussi par index
			int dim = Array.getLength(target);
			DInfoBusBeanSupport bprod = (DInfoBusBeanSupport)this.dataProducer;
			int lastIndex = bprod.setMacroIndex(0);
			try {
				for (int j = 0; j < dim; j++) {
					bprod.setMacroIndex(j);
					Object obj = Array.get(target, j);
					DataSource p; 
					try {
						p = (DataSource)obj;
					} catch (ClassCastException cce) {
						// Inside an array a non-DataSource element is an error, while a single
						// non-DataSource value is only logged and skipped.
						throw new AppliException(new StringBuffer().append("Classe : ").append(obj.getClass()).append(" n'est pas DataSource").toString());
					}
					if (p != null) {
						p.setDatasAvailable(this.dataProducer);
					}
				}
			} finally {
				bprod.setMacroIndex(lastIndex);
			}
		} else {
			DataSource p; 
			try {
				p = (DataSource)target;
			} catch (ClassCastException cce) {
				Trace.logDetail(new StringBuffer().append("Classe : ").append(target.getClass()).append(" n'est pas DataSource").toString());
				return;
			}
			p.setDatasAvailable(this.dataProducer);
		}
	}
	/**
	 * Mirrors setDataSourceAvailable but sets no macro index, since revoking needs none.
	 */
	private void revokeDataSource(Object target) throws AppliException {
		if (target == null) {
			return;
		}
		if (target.getClass().isArray()) {
			// faire aussi par index
			int dim = Array.getLength(target);
			for (int j = 0; j < dim; j++) {
				Object obj = Array.get(target, j);
				DataSource p; 
				try {
					p = (DataSource)obj;
				} catch (ClassCastException cce) {
					throw new AppliException(new StringBuffer().append("Classe : ").append(obj.getClass()).append(" n'est pas DataSource").toString());
				}
				if (p != null) {
					p.revokeDatas();
				}
			}
		} else {
			DataSource p; 
			try {
				p = (DataSource)target;
			} catch (ClassCastException cce) {
				Trace.logDetail(new StringBuffer().append("Classe : ").append(target.getClass()).append(" n'est pas DataSource").toString());
				return;
			}
			p.revokeDatas();
		}
		
	}
	 
	/**
	 * Class of the item created for action producers; it is loaded by name on first use and then
	 * shared by all instances.
	 */
	static Class genericImmediateItemClass;
	
	// **********************************************
	// Item actions
	// **********************************************
	protected DataItemProducer createActionProducer(Action a) {
		// Item name, e.g. action class p.Outer$Save: command "save" gives "/p.Outer.Save.save", no
		// command gives "/p.Outer.Save", and "/a/b" is used as is.
		String actionName = a.getClass().getName();

		String actionCommand = (String)a.getValue(Action.ACTION_COMMAND_KEY);
		if (actionCommand != null) {
			if (actionCommand.startsWith("/")) {
				actionName = actionCommand;	// entierement absolu
			} else {
				actionName = new StringBuffer().append("/").append(actionName).append(".").append(actionCommand).toString();
			}
		} else {
			actionName = new StringBuffer().append("/").append(actionName).toString();
		}
		actionName = actionName.replace('$', '.');
		 
		// The action itself becomes the item's data source.
		BasicDataItemProducer itprod = new BasicDataItemProducer(actionName);
		itprod.setItemDataSource(a);
		 
		// The same item class is registered under four flavors: the abstract-action flavor,
		// NULL_FLAVOR, ImmediateAccess and DImmediateAccess.
		DDataFlavor flavor = InfobusFlavors.ABSTRACTACTION_IMMEDIATE_AccessFlavor;
		Class itemClass = genericImmediateItemClass;
		if (itemClass == null) {
			try {
				itemClass = Class.forName("fr.ralbetor.infobus.producers.GenericImmediateDataItem");
			} catch (ClassNotFoundException e) {
				// Turns the checked ClassNotFoundException into an unchecked Error.
				throw new NoClassDefFoundError(e.getMessage());
			}
			genericImmediateItemClass = itemClass;
		}
		itprod.addFlavor(flavor, itemClass);
	 
		flavor = DDataFlavor.NULL_FLAVOR;
		// The first block has already filled the cache, so this load branch and the two below do
		// not run within the same call.
		itemClass = genericImmediateItemClass;
		if (itemClass == null) {
			try {
				itemClass = Class.forName("fr.ralbetor.infobus.producers.GenericImmediateDataItem");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			genericImmediateItemClass = itemClass;
		}
		itprod.addFlavor(flavor, itemClass);
	 
		flavor = InfobusFlavors.IMMEDIATE_AccessFlavor;
		itemClass = genericImmediateItemClass;
		if (itemClass == null) {
			try {
				itemClass = Class.forName("fr.ralbetor.infobus.producers.GenericImmediateDataItem");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			genericImmediateItemClass = itemClass;
		}
		itprod.addFlavor(flavor, itemClass);
	 
		flavor = InfobusFlavors.DIMMEDIATE_AccessFlavor;
		itemClass = genericImmediateItemClass;
		if (itemClass == null) {
			try {
				itemClass = Class.forName("fr.ralbetor.infobus.producers.GenericImmediateDataItem");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			genericImmediateItemClass = itemClass;
		}
		itprod.addFlavor(flavor, itemClass);
	 
		return itprod;
	}
}
