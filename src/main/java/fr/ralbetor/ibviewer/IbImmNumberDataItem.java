package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;

import java.util.Locale;

/**
 * DataItem whose value is a primitive or boxed number or boolean, optionally shown and parsed
 * through a DecimalFormat pattern read from the source.
 */
public class IbImmNumberDataItem extends IbImmediateDataItem {

	static DresourceBundle res = DresourceBundle.getBundle(IbImmNumberDataItem.class);
  
	java.text.DecimalFormat format;
	int formatLn;

	/**
	 * Constructs a DataItem
	 */
  public IbImmNumberDataItem() {
		super();
  }
	   
	/**
	 * Constructs a DataItem
	 * @param dataSrc the DataItem's source
	 * @param propertyName the source's property to manage
	 * @param dataItemName the unique DataItem name
	 */
  public IbImmNumberDataItem(Object dataSrc, String propertyName, String dataItemName) {
		super(dataSrc, propertyName, dataItemName);
  }
	   
	/**
	 * Constructs a DataItem
	 * @param dataSrc the DataItem's source
	 * @param propertyName the source's property to manage
	 * @param baseItemName the base DataItem's name
	 * @param relItemName the DataItem's relativ name
	 */
  public IbImmNumberDataItem (Object dataSrc, String propertyName, String baseItemName, String relItemName) {
		super(dataSrc, propertyName, baseItemName, relItemName);
  }

	/**
	 * Sets the Format string pattern
	 */
	public void setFormatStr(String fmtStr)
	{
		if (fmtStr == null)
		{
			format = null;
			formatLn = 0;
			return;
		}
		// The DecimalFormat is created once and then reused through applyPattern, so later calls
		// keep its symbols.
		if (format == null)
			format = new java.text.DecimalFormat (fmtStr);
		else	
			format.applyPattern(fmtStr);
		// formatLn is the length of one of the positive/negative subpatterns
		int indexNeg = fmtStr.indexOf(';');
		String subFmt = fmtStr;
		if (indexNeg >= 0)
		{
			// The negative subpattern wins when the text after ';' is at least as long as the text
			// before it; otherwise the positive one is measured.
			if (fmtStr.length()>1 && fmtStr.length()-indexNeg>indexNeg) 
				subFmt	= fmtStr.substring(indexNeg+1);
			else				
				subFmt = fmtStr.substring(0,indexNeg);
		}
		formatLn	= subFmt.length();
		return;
	}

	/**
	 * Returns the Format string pattern
	 */
	public String getFormatStr() {
	 if (format == null)
	 	return null;
	 return format.toPattern();
	}

	/**
	 * initBeanLink : getting format string from user's view object
	 */
	protected void initBeanLink()
	{
  	super.initBeanLink();
		initFormatFromSrc();
		// A length property is published only when a pattern was found; releaseBeanLink removes it
		// under the same condition.
		if (formatLn != 0)
			setProperty("length",new Integer(formatLn));
	}                   	

	/**
	 * releaseBeanLink : release user's view object
	 */
	protected void releaseBeanLink()
	{
  	super.releaseBeanLink();
		// The format is dropped before formatLn is tested, so the length property is still removed
		// when one was set.
		format = null;
		if (formatLn != 0)
		{
			removeProperty("length");
			formatLn = 0;
		}
	}

	/*
	 * Converts str into an instance of the source's class
	 */
	protected Object StringToObject(String str, Locale loc) throws Exception
	{
		try
		{
			// Without a format the text goes straight to the wrapper constructors, so it must use
			// the plain Java syntax with '.' as the decimal point.
			if (format == null)
			{
				if ( 	boolean.class.isAssignableFrom(srcClass)
						|| Class.forName("java.lang.Boolean").isAssignableFrom(srcClass) )
						return new Boolean(str);
				else
				if ( 	byte.class.isAssignableFrom(srcClass)
						|| Class.forName("java.lang.Byte").isAssignableFrom(srcClass) )
						return new Byte(str);
				else
				if ( 	short.class.isAssignableFrom(srcClass)
						|| Class.forName("java.lang.Short").isAssignableFrom(srcClass) )
						return new Short(str);
				else
				if ( 	int.class.isAssignableFrom(srcClass)
						|| Class.forName("java.lang.Integer").isAssignableFrom(srcClass) )
						return new Integer(str);
				else
				if ( 	long.class.isAssignableFrom(srcClass)
						|| Class.forName("java.lang.Long").isAssignableFrom(srcClass) )
						return new Long(str);
				else
				if ( 	float.class.isAssignableFrom(srcClass)
						|| Class.forName("java.lang.Float").isAssignableFrom(srcClass) )
						return new Float(str);
				else
				if ( 	double.class.isAssignableFrom(srcClass)
						|| Class.forName("java.lang.Double").isAssignableFrom(srcClass) )
						return new Double(str);
				else
					throw (new AppliError(res.getString("item") + getDataItemName() + res.getString("typeNonSupporte") + srcClass.getName()));
			}
			// With a format set, booleans are not accepted and all numbers are read back through
			// the format.
			if ( 	byte.class.isAssignableFrom(srcClass)
						|| Class.forName("java.lang.Byte").isAssignableFrom(srcClass) )
						return new Byte(parseWithFormat(str));
			else
			if ( 	short.class.isAssignableFrom(srcClass)
							|| Class.forName("java.lang.Short").isAssignableFrom(srcClass) )
							return new Short(parseWithFormat(str));
			else
			if ( 	int.class.isAssignableFrom(srcClass)
							|| Class.forName("java.lang.Integer").isAssignableFrom(srcClass) )
							return new Integer(parseWithFormat(str));
			else
			if ( 	long.class.isAssignableFrom(srcClass)
							|| Class.forName("java.lang.Long").isAssignableFrom(srcClass) )
							return new Long(parseWithFormat(str));
			else
			if ( 	float.class.isAssignableFrom(srcClass)
							|| Class.forName("java.lang.Float").isAssignableFrom(srcClass) )
							{
								// The text is read through the format, so its decimal and grouping
								// separators, prefix and suffix are understood.
							 	return new Float(parseWithFormat(str));
							} 
			else
			if ( 	double.class.isAssignableFrom(srcClass)
							|| Class.forName("java.lang.Double").isAssignableFrom(srcClass) )
							{
							 	return new Double(parseWithFormat(str));
							} 
			else
				throw (new AppliError(res.getString("item") + getDataItemName() + res.getString("typeNonSupporte") + srcClass.getName()));
		}
		catch (NumberFormatException nfe)
		{
			// Any number that cannot be read is reported as an AppliError carrying the rejected
			// text.
			throw (new AppliError(res.getString("donneeInvalide") + str));
		}
	}
	
	/*
	 * Converts val into a string, using the format if one is set
	 */
	protected String ObjectToString(Object val, Locale loc)
	{
		if (format == null)
			return val.toString();
		String str;
	  StringBuffer buff = new StringBuffer(64);
		java.text.FieldPosition fp = new java.text.FieldPosition(0);
		// Floating values are formatted as double and all other numbers as long, both through the
		// string form of the value.
		if (isFlottant(val.getClass()))
		{
			double value = (new Double(((Number)val).toString())).doubleValue();
		  str = format.format(value, buff, fp).toString();
		}
		else
		{
		  long value = (new Long(((Number)val).toString())).longValue();
		  str = format.format(value, buff, fp).toString();
		}
		
		return str;
	}


  /**
   * Returns true if this DataItem can manage the instance 
   * @param instanceClass the class of the tested instance
   */
	protected boolean isValidObject(Class instanceClass)
	{
		try
		{
			if ( 	boolean.class.isAssignableFrom(instanceClass)
					|| Class.forName("java.lang.Boolean").isAssignableFrom(instanceClass) 
					|| byte.class.isAssignableFrom(instanceClass)
					|| Class.forName("java.lang.Byte").isAssignableFrom(instanceClass)
					|| short.class.isAssignableFrom(instanceClass)
					|| Class.forName("java.lang.Short").isAssignableFrom(instanceClass)
					|| int.class.isAssignableFrom(instanceClass)
					|| Class.forName("java.lang.Integer").isAssignableFrom(instanceClass)
					|| long.class.isAssignableFrom(instanceClass)
					|| Class.forName("java.lang.Long").isAssignableFrom(instanceClass)
					|| float.class.isAssignableFrom(instanceClass)
					|| Class.forName("java.lang.Float").isAssignableFrom(instanceClass)
					|| double.class.isAssignableFrom(instanceClass)
					|| Class.forName("java.lang.Double").isAssignableFrom(instanceClass)
				)
			return true;
		}
		catch (Exception e)
		{ throw (new NoClassDefFoundError(e.getMessage())); }
		return false;
	}
	
  /**
   * Returns the default the source's class
   */
	protected Class getDefaultSrcClass() {
		// int is the default, so a source with no class of its own is handled as an integer.
		return (int.class);
	}

	private boolean isFlottant(Class instanceClass)
	{
		try
		{
			if ( 	float.class.isAssignableFrom(instanceClass)
					|| Class.forName("java.lang.Float").isAssignableFrom(instanceClass)
					|| double.class.isAssignableFrom(instanceClass)
					|| Class.forName("java.lang.Double").isAssignableFrom(instanceClass)
				)
			return true;
		}
		catch (Exception e)
		{ throw (new NoClassDefFoundError(e.getMessage())); }

		return false;
	}
	
	private String parseWithFormat(String str)
	{
		java.text.ParsePosition pos = new java.text.ParsePosition(0);
		Number n = format.parse(str, pos);
		// Text the format does not read whole (a number typed without the suffix, for example)
		// is read as before, with the locale's decimal separator turned into '.'.
		if (n == null || pos.getIndex() != str.length())
			return str.replace(format.getDecimalFormatSymbols().getDecimalSeparator(), '.');
		return n.toString();
	}

	private void initFormatFromSrc() {
		if (propertyName != null && dataSrc != null)
 		try {
 			// The pattern comes from a no-argument getter on the source named after this item with
 			// "FormatStr" appended; if it is absent or fails, no format is set.
 			String methName = (getName())+"FormatStr";
 			java.lang.reflect.Method meth = (dataSrc.getClass()).getMethod(methName, null);
 			setFormatStr((String)genericGet(meth,null));
 		}
 		catch (Exception e) {}
	}

}
