package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.util.DresourceBundle;

import java.util.Locale;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class <code>IbImmSingleSelectionModelDataItem</code>: DataItem whose value is a cloneable SingleSelectionModel.
 */
public class IbImmSingleSelectionModelDataItem extends IbImmediateDataItem implements IbDataItemSrcCloneable, ChangeListener 
{
	static DresourceBundle res;

	/**
	 * Constructs a DataItem
	 * no srcinstance or property
	 */
  public IbImmSingleSelectionModelDataItem() {
		super();
  }

	/**
	 * Constructs a DataItem
	 * 
	 * @param dataSrc
	 *          the DataItem's source
	 * @param propertyName
	 *          the source's property to manage
	 * @param dataItemName
	 *          the unique DataItem name
	 */
  public IbImmSingleSelectionModelDataItem(Object dataSrc, String propertyName, String dataItemName) {
		super(dataSrc, propertyName, dataItemName);
  }

	/**
	 * Constructs a DataItem
	 * 
	 * @param dataSrc
	 *          the DataItem's source
	 * @param propertyName
	 *          the source's property to manage
	 * @param baseItemName
	 *          the base DataItem's name
	 * @param relItemName
	 *          the DataItem's relativ name
	 */
  public IbImmSingleSelectionModelDataItem (Object dataSrc, String propertyName, String baseItemName, String relItemName) {
		super(dataSrc, propertyName, baseItemName,relItemName );
  }

	/**
	 * Constructs a DataItem
	 *
	 */
	public IbImmSingleSelectionModelDataItem(SingleSelectionModel dataSrc, String propertyName, String dataItemName) {
		// The property name is not passed on, so the model itself is the source value.
		super(dataSrc,null, dataItemName);
	}

	/**
	 * Constructs a DataItem
	 *
	 */
	public IbImmSingleSelectionModelDataItem(SingleSelectionModel dataSrc, String propertyName, String baseItemName, String relItemName) {
		// With no relative name, the property name is used in its place.
		super(dataSrc, null, baseItemName, relItemName==null?propertyName:relItemName);
	}

  /**
   * Returns presentationString identical to value
   * @param loc the current locale
   * @return the presentationString
   */
  public String getPresentationString(Locale loc) {
   	return getValueAsString();
  }

  /**
   * Not supported: always throws an UnsupportedOperationException
   */
  public String getValueAsString() {
   	throw new javax.infobus.UnsupportedOperationException(res.getString("getPresentationStringNotSupported")+getDataItemName());
  }

	protected Object StringToObject(String str, Locale loc) throws Exception {
   	throw new javax.infobus.UnsupportedOperationException(res.getString("StringToObjectNotSupported")+getDataItemName());
	}
	
	protected String ObjectToString(Object val, Locale loc) {
   	// Unlike StringToObject this does not throw; the error is processed and null is returned.
   	new AppliException(res.getString("StringToObjectNotSupported")+getDataItemName()).process();
		return null;
	}
		
  /**
   * Returns true if this DataItem can manage the instance 
   * @param instanceClass the class of the tested instance
   */
	protected boolean isValidObject(Class instanceClass) {
		boolean b1 = singleSelectionModelClass.isAssignableFrom(instanceClass);
		boolean b2 = dCloneableClass.isAssignableFrom(instanceClass);
		return (b1 && b2);
	}
	
  /**
   * Returns the default class for a source
   */
	protected Class getDefaultSrcClass() {
		return defaultModelClass;
	}
	
	/**
	 * initBeanLink : link source's object property(ies)
	 */
	protected void initBeanLink()
	{
	// Linking runs only once; a second call leaves the single change listener and the flags as
	// they are.
	if (!srcInit)
	  	{
	  	super.initBeanLink();
			// The value must be a DefaultSingleSelectionModel, otherwise this cast fails.
			DefaultSingleSelectionModel d = (DefaultSingleSelectionModel)getValueAsObject();
			d.addChangeListener(this); 
			// The model itself is edited in place, so the item is always made writable.
			readOnly = false;
			modifiable = true;
		}
	}

	/**
	 * releaseBeanLink : release user's view object
	 */
	public void releaseBeanLink()
	{
		// The listener is removed before the superclass releases the source, while the value can
		// still be reached.
		if (srcInit)
			{
			DefaultSingleSelectionModel d = (DefaultSingleSelectionModel)getValueAsObject();
			d.removeChangeListener(this);
			}
		super.releaseBeanLink();
	}

	public void stateChanged(ChangeEvent e) {
		// Selection changes on the model are forwarded as a property change of this item.
		propertyChangeReplacement();
	}

	private static Class ownClass, singleSelectionModelClass, dCloneableClass, defaultModelClass;
	static {	
		try {
			if (ownClass == null) ownClass = Class.forName("fr.ralbetor.ibviewer.IbImmSingleSelectionModelDataItem"); 	
			if (singleSelectionModelClass == null) singleSelectionModelClass = Class.forName("javax.swing.SingleSelectionModel"); 	
			if (dCloneableClass == null) dCloneableClass = Class.forName("fr.ralbetor.java.lang.DCloneable"); 	
			if (defaultModelClass == null) defaultModelClass = Class.forName("fr.ralbetor.javax.swing.DCloneableDefaultSingleSelectionModel");
		}
		catch (ClassNotFoundException e)
		{ throw (new NoClassDefFoundError(e.getMessage())); }
		// The bundle is loaded only after the class lookups have succeeded, since it needs
		// ownClass.
		res = DresourceBundle.getBundle(ownClass);
	}
}
