package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DSpinnerNumberModel;

import java.util.Locale;

/**
 * Class <code>IbImmSpinnerModelDataItem</code>: DataItem whose value is a cloneable DSpinnerNumberModel.
 */
public class IbImmSpinnerModelDataItem extends IbImmediateDataItem implements IbDataItemSrcCloneable 
{
	static DresourceBundle res;

	/**
	 * Constructs a DataItem
	 * no srcinstance or property
	 */
  public IbImmSpinnerModelDataItem() {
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
  public IbImmSpinnerModelDataItem(Object dataSrc, String propertyName, String dataItemName) {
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
  public IbImmSpinnerModelDataItem (Object dataSrc, String propertyName, String baseItemName, String relItemName) {
		super(dataSrc, propertyName, baseItemName,relItemName );
  }

	/**
	 * Constructs a DataItem
	 *
	 */
	public IbImmSpinnerModelDataItem(DSpinnerNumberModel dataSrc, String propertyName, String dataItemName) {
		super(dataSrc,null, dataItemName);
	}

	/**
	 * Constructs a DataItem
	 *
	 */
	public IbImmSpinnerModelDataItem(DSpinnerNumberModel dataSrc, String propertyName, String baseItemName, String relItemName) {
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
		if (spinnerNumberModelClass.isAssignableFrom(instanceClass) && dCloneableClass.isAssignableFrom(instanceClass))
		return true;
		return false;
	}
	
  /**
   * Returns the default class for a source
   */
	protected Class getDefaultSrcClass() {
		return spinnerNumberModelClass;
	}

	/**
	 * Unlike the number item, the pattern is kept as a raw string and never parsed.
	 */
	String format;
	
	public void setFormatStr(String fmtStr)
	{
		if (fmtStr == null)
		{
			format = null;
			return;
		}
		format = fmtStr;
		return;
	}

	protected void initBeanLink()
	{
		// Linking runs only once per source; the format lookup and flags are not repeated.
		if (!srcInit)
	  	{
	  		super.initBeanLink();
  			// getting format string from user's view object
			initFormatFromSrc();
			if (format != null)
				setProperty("length",format);
			readOnly = false;
			modifiable = true;
	  	}
	}
	
	public void releaseBeanLink()
	{
		super.releaseBeanLink();
		// The length property is removed only when a format was set during linking.
		if (format != null)
		{
			removeProperty("length");
			format = null;
		}
	}
	
  private void initFormatFromSrc() {
    if (propertyName != null && dataSrc != null)
    try {
      String methName = (getName());
      // The getter name is the item name cut before "Spinner" plus "FormatStr"; for "priceSpinner"
      // that gives "priceFormatStr". A name without "Spinner" throws here and leaves no format.
      methName=methName.substring(0,methName.indexOf("Spinner"));
      methName = methName+"FormatStr";
      java.lang.reflect.Method meth = (dataSrc.getClass()).getMethod(methName, null);
      setFormatStr((String)genericGet(meth,null));
    }
    catch (Exception e) {}
    return;
  }

	private static Class ownClass, spinnerNumberModelClass, dCloneableClass;

	static {	
		try {
			if (ownClass == null) ownClass = Class.forName("fr.ralbetor.ibviewer.IbImmSpinnerModelDataItem"); 	
			if (spinnerNumberModelClass == null) spinnerNumberModelClass = Class.forName("fr.ralbetor.javax.swing.DSpinnerNumberModel"); 	
			if (dCloneableClass == null) dCloneableClass = Class.forName("fr.ralbetor.java.lang.DCloneable"); 	
		}
		catch (ClassNotFoundException e)
		{ 
			throw (new NoClassDefFoundError(e.getMessage())); 
		}
		res = DresourceBundle.getBundle(ownClass);
	}
}
