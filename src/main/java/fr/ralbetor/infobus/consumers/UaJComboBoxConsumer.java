/*
 * Binds a combo box to a data item that lists unit aliases, and passes the selected unit on to the
 * viewers that depend on it. When the item's value changes, the consumer moves its list-data
 * listener from the old combo model to the new one, can carry the previous selection over, and
 * records the selected alias. The selection can also change through a contentsChanged event.
 * Either kind of change fires a "currentUnit" property change and gives every registered viewer a
 * UNumber flavor that names the alias together with the current group and set. The group, set and
 * followGroup setters each rebuild this consumer's own supported flavor.
 */
package fr.ralbetor.infobus.consumers;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.infobus.InfobusFlavors;
import fr.ralbetor.infobus.MutableDataItemConsumer;
import fr.ralbetor.infobus.flavors.UNumberImmediateAccessFlavor;
import fr.ralbetor.infobus.flavors.UaComboBoxModelImmediateAccessFlavor;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.beans.PropertyUtil;
import fr.ralbetor.javax.swing.DDefaultComboBoxModel;
import fr.ralbetor.javax.units.UnitAlias;

import java.awt.datatransfer.DataFlavor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;

import javax.infobus.DataItem;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class UaJComboBoxConsumer extends JComboBoxConsumer implements ListDataListener, DPropertyChangeSupport {

	/**
	 * Viewers whose supported flavor follows the selected unit. The list is null while none are
	 * registered, and removeViewer sets it back to null once it empties.
	 */
	private transient ArrayList mutableViewers;

	private String unitGroup;
	private String unitSet;
	
	private boolean followGroup=false;
	/**
	 * True only after setUnitGroup has derived the item name itself. In that case a model swap
	 * keeps the old selection unless followGroup is set.
	 */
	private boolean noDataSource; 
	
	/**
	 * The alias last passed to setCurrentUnit, compared with the next one so that events fire only
	 * on a real change.
	 */
	private transient UnitAlias currentUnit;
	
	/**
	 * All listener registration and firing below goes through this support object, with this
	 * consumer as the event source.
	 */
	private transient PropertyChangeSupport currentUnitListeners=new PropertyChangeSupport(this);

	public UaJComboBoxConsumer(JComboBox combo,String dataItemName) {
		super(combo,dataItemName,InfobusFlavors.UA_COMBOBOXMODEL_IMMEDIATE_AccessFlavor);
	}
	
	
	
	/**
	 * Rebuilds the supported flavor each time, so group, set and followGroup must be consistent
	 * together; with no item name, one is derived, e.g. group "length" gives
	 * "/fr.ralbetor.javax.units.UnitsGroup/length/listeUnits".
	 */
	public void setUnitGroup(String unitGroup) {
		this.unitGroup=unitGroup;
		setSupportedFlavors(UaComboBoxModelImmediateAccessFlavor.createUaCombo(unitGroup, unitSet, followGroup));
		if(getDataItemName()==null) {
			setDataItemName(new StringBuffer("/fr.ralbetor.javax.units.UnitsGroup/")
							.append(unitGroup).append("/listeUnits").toString());
			noDataSource=true;
		}
	}
	
	public void setUnitSet(String unitSet) {
		this.unitSet=unitSet;
		setSupportedFlavors(UaComboBoxModelImmediateAccessFlavor.createUaCombo(unitGroup, unitSet, followGroup));
	}
	
	public void addViewer(MutableDataItemConsumer v) {
		if(mutableViewers==null) mutableViewers=new ArrayList();
		mutableViewers.add(v);
		// The group and set are inferred only when neither an item name nor a group exists. Every
		// flavor of the viewer is still read, even after the first setUnitGroup call has derived a
		// name. Later parameters override earlier ones. Within one flavor, unitObject is applied
		// after unitGroup and wins over it as the group.
		if(getDataItemName()==null && unitGroup==null) {
			DataFlavor[] flavors=v.getSupportedFlavors();
			if(flavors!=null) {
				for(int i=0;i<flavors.length;i++) {
					DataFlavor df=flavors[i];
					String s=df.getParameter(UNumberImmediateAccessFlavor.UNITGROUP);
					if(s!=null) setUnitGroup(s);
					s=df.getParameter(UNumberImmediateAccessFlavor.UNITSET);
					if(s!=null) setUnitSet(s);
					s=df.getParameter(UNumberImmediateAccessFlavor.UNITOBJECT);
					if(s!=null) setUnitGroup(s);
				}
			}
		}
	}
	
	public void removeViewer(MutableDataItemConsumer v) {
		if(mutableViewers!=null) {
			mutableViewers.remove(v);
			// Dropping the empty list lets updateLinkedViewers return at once.
			if(mutableViewers.size()==0) mutableViewers=null;
		}
	}
	
	public void setFollowGroup(boolean followGroup) {
		this.followGroup=followGroup;
		setSupportedFlavors(UaComboBoxModelImmediateAccessFlavor.createUaCombo(unitGroup, unitSet, followGroup));
	}
	public boolean getFollowGroup() { return followGroup; }
	
	public void dataItemValueChanged(DataItem lastDataItem, DataItem newDataItem) {
		// The model is captured before the superclass handles the change, so the two models can be
		// compared afterwards.
		ComboBoxModel lastComboBoxModel=combo.getModel();
		super.dataItemValueChanged(lastDataItem,newDataItem);
		ComboBoxModel newComboBoxModel=combo.getModel();
		
		// If the model object is unchanged, the listeners and the current unit stay as they are.
		if(newComboBoxModel==lastComboBoxModel) return;
		
		if(lastComboBoxModel!=null) lastComboBoxModel.removeListDataListener(this);
		// With no new item, currentUnit is cleared silently: no event fires and the viewers keep
		// their last flavor.
		if(newDataItem==null)  {
			currentUnit=null;
			return;
		}
		newComboBoxModel.addListDataListener(this);
		
		// For example, with a derived name and followGroup false, selecting "m" in the old model
		// selects "m" in the new one, if the new model accepts it.
		if(noDataSource && !followGroup && lastComboBoxModel!=null) {
			Object o=lastComboBoxModel.getSelectedItem();
			if(o!=null) newComboBoxModel.setSelectedItem(o);
		}		

		// The selected item must be a UnitAlias or null. Anything else raises ClassCastException.
		UnitAlias alias=(UnitAlias) combo.getSelectedItem();
		setCurrentUnit(alias);
	}
	
	
	public void intervalAdded(ListDataEvent e) {}
	public void intervalRemoved(ListDataEvent e) {}
	/**
	 * Changes made while a DDefaultComboBoxModel reports it is ignoring model changes are skipped.
	 * An AppliRuntimeException is handled by its own process() and is not passed back to the
	 * model.
	 */
	public void contentsChanged(ListDataEvent e) {
		try {
			ComboBoxModel combo=(ComboBoxModel) e.getSource();
			if(combo instanceof DDefaultComboBoxModel) {
				if(((DDefaultComboBoxModel) combo).getIgnoreModelChanges())
					return;
			}
			UnitAlias alias=(UnitAlias) combo.getSelectedItem();
			setCurrentUnit(alias);
		} catch (AppliRuntimeException ae) { ae.process(); }
	}
	
	private void setCurrentUnit(UnitAlias newAlias) {
		UnitAlias last=currentUnit;
		currentUnit=newAlias;
		// The event fires before the viewers are updated, so listeners see the new unit while the
		// viewers still carry the old flavor.
		if(!PropertyUtil.areEquals(last,currentUnit)) {
			firePropertyChange("currentUnit",last,newAlias);
			updateLinkedViewers(newAlias);						
		}
	}
	
	private void updateLinkedViewers(UnitAlias newAlias) {
		if(mutableViewers==null) return;
		String name=null;
		if(newAlias!=null) name=newAlias.getName();
		// A null alias leaves out the unitAlias parameter. Alias "m" with group "length" gives
		// "...;unitAlias=m;unitGroup=length". All viewers receive the same flavor instance.
		DataFlavor fl=UNumberImmediateAccessFlavor.createUNumber(name,unitGroup,unitSet);
		Iterator it=mutableViewers.iterator();
		while(it.hasNext()) {
			MutableDataItemConsumer mu=(MutableDataItemConsumer) it.next();
			mu.setSupportedFlavors(fl);
		}
	}
	
	
	/**
	 * The add, remove and hasListeners methods are synchronized on this consumer. The
	 * firePropertyChange methods are not.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		currentUnitListeners.addPropertyChangeListener(l);
	}
	public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		currentUnitListeners.addPropertyChangeListener(propertyName, l);
	}
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		currentUnitListeners.removePropertyChangeListener(l);
	}
	public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
		currentUnitListeners.removePropertyChangeListener(propertyName, l);
	}
	public synchronized boolean hasListeners(String propertyName) {
		return currentUnitListeners.hasListeners(propertyName);
	}
	public void firePropertyChange(PropertyChangeEvent evt) {
		currentUnitListeners.firePropertyChange(evt);
	}
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		currentUnitListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
		currentUnitListeners.firePropertyChange(propertyName, oldValue, newValue);
	}
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		currentUnitListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

}
