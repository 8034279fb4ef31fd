package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.beans.PropertyUtil;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.units.DataRange;
import fr.ralbetor.units.StringRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import javax.infobus.InvalidDataException;

/**
 * An IbImmediateDataItem represents data to be displayed.
 * Three types of objects may be associated to an IbImmediateDataItem: 
 * <p> <ul>
 * <li> <b> primitive types </b> <br>
 * An IbImmediateDataItem may reference a primitive data type that could be typed or not
 * (int, float, double, boolean, long...). <br>
 * The reference is an instance of an object corresponding to this primitive type in the package
 * java.lang (Integer, Float, Double, Boolean...) or as a String representation of the value.
 * <li> <b> derived type of java.lang.Object </b> <br>
 * If the reference variable is not one of the objects corresponding to a primitive data type, it
 * must be an object or an array of object. 
 * <li> <b> presentation objects </b> <br>
 * A presentation object is a Java object not intended for internal bussines logic operations but
 * only for the display process. For instance open, save, cancel or unrealize can be binded to
 *  presentation objects that appears as button on the screen.
 * </ul>
 * 
 * <p> An IbImmediateDataItem can be associated to a JavaBean property of a JavaBean data source.
 * <br>
 * Two types of property are supported: <br>
 * 	- The low level simple property[PropertyName + Editable, PropertyName +
 * 		getPropertyName + Description, PropertyName +
 * 		getPropertyName + Enabled, PropertyName +
 * 		getPropertyName + DataRange]<br>
 * 	- The getPropertyName/setPropertyName property pattern <br>
 * 
 * <p> A transaction behaviour (save, restore, and release) is implemented for the contents of the value. The support
 * of the transaction behaviour is implemented for two categories of objects: <br>
 * - The primitiveTypes objects <br>
 * - The object that provide a posiblity to clone (which means implements the interface
 * fr.ralbetor.java.lang.DCloneable) <br>
 */  
public class IbImmediateDataItem extends IbDataItem 
		implements IbImmediateAccess, PropertyChangeListener
{
private static DresourceBundle res = 
			DresourceBundle.getBundle( IbImmediateDataItem.class );

protected Object dataSrc;
protected String propertyName;
protected boolean isListener;

protected Class srcClass ;
protected boolean srcInit;
protected boolean readOnly = false;
protected boolean modifiable;

/** to indicate if the value was changed since the last save */
protected boolean valueChanged;

/** the "saved" value */
protected Object savedValue;

protected long sessionId; // the sessionId of a transaction 
private long lastSessionId; // to detect duplicate release
private static long masterSessionId = 1L; 


/**
 * Default constructor
 */
public IbImmediateDataItem()
	{
	srcClass = getDefaultSrcClass();
	}
	
	
/** 
 * Creates an instance of IbImmediateDataItem that refers to a property of a javabean.
 * @param dataSrc  a reference to the object containing the property
 * @param propertyName the name of the property
 * @param fullItemName name of the item (Infobus path)
 */
public IbImmediateDataItem(Object dataSrc,String propertyName, String fullItemName)
	{
	super( fullItemName );
	srcClass = getDefaultSrcClass();  
	setDataSrc( dataSrc );
	setPropertyName( propertyName );
	}

/** 
 * Creates an instance of IbImmediateDataItem that refers to a property of a javabean.
 * @param dataSrc  a reference to the object potentially containing a property
 * @param propertyName the name of the property
 * @param baseItemName the infobus base item name
 * @param relItemName the infobus relative name( if null it will be computed from baseItemName and
 * propertyName )
 */
public IbImmediateDataItem(Object dataSrc,String propertyName, String baseItemName, String relItemName)
	{
	super( baseItemName, relItemName );
	srcClass = getDefaultSrcClass();
	if ( relItemName == null )
		{
		String fullName = IbDataItem.buildFullItemName(baseItemName, propertyName);
		setDataItemName( fullName );
		}
	setDataSrc( dataSrc );
	setPropertyName( propertyName );
	}
	
	
/**
 * Set or reset the Bean data source of the IbImmediateDataItem:
 * before request:
 *    release the old data source;
 *    Define the new data source;
 * on request: 
 *    release the old data source;
 *    Define the new data source;
 *    get the type;
 *    attache listener if possible;
 * after release :
 *    just define the data source
 * @param obj a bean source or null
 */
public void setDataSrc( Object obj )
	{
	// a real change of the data source
	if ( srcInit && dataSrc != null && dataSrc != obj ) 
		{
		releaseBeanLink();
		}
	dataSrc = obj;
	
	if ( propertyName != null && isDataItemRequested() )
		{
		initBeanLink();
		}
	}
	
public Object getDataSrc( )
	{
	return dataSrc;
	}
	
/**
 * Set or reset the property name of the IbImmediateDataItem:
 * No should be called before dataSrc has been set
 */
public void setPropertyName( String propertyName )
	{
	if ( srcInit && this.propertyName != null && ! this.propertyName.equals( propertyName ) )
		{
		releaseBeanLink();
		}
	this.propertyName = propertyName;

	if ( dataSrc != null && isDataItemRequested() )
		{
		initBeanLink();
		}

	}


/**
 * Return the property name of a IbImmediateDataItem
 */
public String getPropertyName()
	{
	return propertyName;
	}

/** 
 * Define the dataItemName of the IbImmediateDataItem.
 * IL ne serait pas necessaire de prévoir l'initialisation de dataItemName en tant que variable
 * protected, car le selector le renseigne lui même comme pour tout animator... Et ainsi on n'aurait
 * pas à redefinir ce qui suit
 */
public void setDataItemName( String baseName, String relName )
	{
	if ( relName == null )
		{
		String fullName = IbDataItem.buildFullItemName(baseName, propertyName);
		setDataItemName( fullName );
		}
	else
		{
		super.setDataItemName( baseName ,  relName  );
		}

	}
	
/**
 * True whenever the data item is read only.
 */
public boolean isReadOnly()
	{
	return readOnly;
	}

/** 
 * Set the read only state of the data item.
 */
public void setReadOnly( boolean readOnlyValue )
	{
	readOnly = readOnlyValue;
	setProperty("editable", new Boolean( !readOnlyValue ));
	}

/** 
 * Set the presentation string of the IbImmediateDataItem taking into account the locale.
 * If this IbImmediateDataItem has a property name, the set method associated to this property is
 * called. When {@code StringToObject} leaves the string unchanged, a set method with an additional
 * 'Locale' parameter ( this.srcClass, Locale ) is searched first; if none exists, the set method
 * with the parameter list ( this.srcClass ) is used.
 * If this IbImmediateDataItem has no property, the data object attached directly is set with
 * newValue. A call to {@code StringToObject} is done.
 * @param newValue The new value for the IbImmediateDataItem as a presentation string
 * @param locale The locale to associate to the value
 * @exception InvalidDataException If the underlying data source does not support this method
 * (NoSuchMethodException) or if a setting different from the current value veto the change
 * (PropertyVetoException or AppliException(AppliError))
 */
public void setPresentationString(String newValue, Locale locale) throws InvalidDataException
	{
	try {
		// The link is built lazily here because the constructors only bind when the item is
		// already requested; srcClass must come from the getter's return type before
		// StringToObject runs.
		if (! srcInit) initBeanLink();

		Object newObj = StringToObject( newValue, locale );

		if ( propertyName == null )
			{
			setValue( newObj );
			return;
			}

		Method meth = null;
		Class parameterTypes[] = null;
		// if no change was made by StringToObject search for a set method with a second Locale argument ...
		if ( newObj == newValue )
			{
			parameterTypes = new Class[]{ this.srcClass, Locale.class };
			try {
				meth = dataSrc.getClass().getMethod( setName(), parameterTypes );
			} catch (NoSuchMethodException e1) {}
			}

		if ( meth == null )
			{
			parameterTypes = new Class[]{ this.srcClass };
			meth = getMethodSet();
			}

		Object args[] = null;
		// One parameter type means the plain setter was chosen, so the locale is not passed.
		if ( parameterTypes.length == 1 )
			args = new Object[]{ newObj };
		else
			args = new Object[]{ newObj, locale };
			
		genericSet( meth, args );
	} catch (NoSuchMethodException existe) {  // la méthode n'existe pas
		throw new InvalidDataException(
				res.getString("item")+getDataItemName()+res.getString("methodeRequise")+setName()
					+" ("+srcClass.getName()+res.getString("Locale") );
	} catch ( InternalUnsupportedOperationException iuex ) {
		// Veto and application errors keep only their own message, since it is meant for the user;
		// other causes are prefixed with the item's base name.
		if ( iuex.cause instanceof PropertyVetoException ) 
			throw new InvalidDataException( iuex.cause.getMessage() ); 
		if ( iuex.cause instanceof AppliError ) 
			throw new InvalidDataException( iuex.cause.getMessage() ); 
		if ( iuex.cause instanceof AppliException ) 
			throw new InvalidDataException( iuex.cause.getMessage() ); 
		throw new InvalidDataException(
				getBaseName( getDataItemName() )+" : "+ iuex.cause.getMessage() ); 
	} catch (Exception existe) {  
		throw new InvalidDataException( 
				getBaseName( getDataItemName() )+" : "+ existe.getMessage() ); 
	}
	} 

/** 
 * Update the IbImmediateDataItem value.
 * If this IbImmediateDataItem has a property name, the set method associated to this property is
 * called.
 * If this IbImmediateDataItem has no property, the data object attached directly is set with new
 * value. The new value should have the type of the currently attached object. This modification
 * has no potential binding to this IbImmediateDataItem.
 * @param newValue The new value for the IbImmediateDataItem
 * @exception InvalidDataException If the underlying data source does not support this method
 * ( NoSuchMethodException ), or if a setting different from the current value veto the change
 * (PropertyVetoException) or if the operation supplied a value whose type is not supported by the
 * producer (AppliException(AppliError))
 */
public void setValue(Object newValue) throws InvalidDataException
	{
	if (! srcInit) initBeanLink();
	// Read only is decided in initBeanLink when the bean has no setter; this check runs after the
	// link so that state is current.
	if ( readOnly ) throw new javax.infobus.UnsupportedOperationException( 
		res.getString("setValueNotSupported")
		);

	try {

		if ( propertyName == null )
			{
			// Without a property name the item holds the value itself, so a null newValue throws
			// here and is wrapped by the catch below.
			if ( isValidObject( newValue.getClass() ) )
				{
				dataSrc = newValue;
				// When the bean is listened to, its own property change event triggers the
				// notification, so firing here as well would notify twice.
				if (! isListener)
					{
					m_changeSupport.fireItemValueChanged( this, null );
					}
				return;
				}		
			else
				{
				throw new InvalidDataException(
					res.getString("item")+getDataItemName()				
					+res.getString("typeObjetNonSuppporte")
					+newValue.getClass().getName() );
				}
			}

		doSetValue( newValue );

		// Same rule as above: a listening item relies on propertyChange to notify.
		if (! isListener)
			{
			m_changeSupport.fireItemValueChanged( this, null );
			}

		} catch (NoSuchMethodException existe) {  // la methode n'existe pas
			throw new InvalidDataException(
				res.getString("item")+getDataItemName()+res.getString("methodeRequise")+setName()
					+" ("+srcClass.getName()+res.getString("Locale1") );

		} catch (PropertyVetoException ve) {
			throw new InvalidDataException( ve.getMessage() );
			
		} catch (Exception iuex) {
			throw new InvalidDataException( // javax.infobus.UnsupportedOperationException
				getBaseName( getDataItemName() )+" : "+ iuex.getMessage() ); // la methode existe mais n'est pas appelable
		}
	} 

	
protected Method getMethodSet() throws NoSuchMethodException
	{
	Class parameterTypes[] = new Class[]{ this.srcClass };
	return dataSrc.getClass().getMethod( setName(), parameterTypes );
	}

	
protected void doSetValue(Object newValue) throws Exception
	{
	Object args[] = {newValue};
	Method meth = getMethodSet();
	genericSet(meth, args);
	}


	
/**
 * Return the IbImmediateDataItem value as an Object
 */
public Object getValueAsObject()
	{
	if ( propertyName == null )
		return dataSrc;

	if ( dataSrc == null )
		return null;

	if (! srcInit) initBeanLink();

	try {
		return doGetValue();

	} catch (NoSuchMethodException existe) {  // la methode n'existe pas
		Trace.logErr(
		res.getString("item")+getDataItemName()+res.getString("methodeRequise")+getName());
	} catch (Exception iuex) {
		Trace.logExc(
		res.getString("item")+getDataItemName()+" : "+ iuex.getMessage() ); 
	}
	return null;
	}


/**
 * Return the method Get for this property.
 * This method allow redefenition and make unified error processing
 * @return the Get Method
 */
protected Method getMethodGet() throws NoSuchMethodException
	{
	// A null argument array means a getter with no parameters.
	return dataSrc.getClass().getMethod( getName(), null );
	}


/**
 * Do a Get using the Get method for this property.
 * This method allow redefenition and make unified error processing
 */
protected Object doGetValue() throws Exception
	{
	Method meth = getMethodGet();
	return genericGet( meth, null );
	}

/**
 * Return the IbImmediateDataItem value as a String
 */
public String getValueAsString()
	{
	Object value = getValueAsObject();
	// An empty string stands for a null value, so callers never receive null.
	return value !=null? ObjectToString( value, null ): new String("");
	}


/* This method returns the preferred value of the IbImmediateDataItem in its locale-sensitive
 * presentation string. <br> If the data object attached to this IbImmediateDataItem is associated
 * to a getPropertyName with a locale as sole parameter, the result of this method is returned. If
 * not, the value  is read using the getValueAsObject method and it is converted to a string using
 * the ObjectToString method. If no property name exists for this IbImmediateDataItem the
 * getValueAsObject method is used directly. */
public String getPresentationString( Locale l )
	{
	if ( propertyName == null )
		{
		Object value = getValueAsObject();
		return value !=null? ObjectToString( value, l ): "";	
		}

	if ( dataSrc == null )
		return "";

	if (! srcInit) initBeanLink();

	Class parameterTypes[] = new Class[]{ Locale.class };
	Method meth = null;

	try {
		// A getter taking a Locale is tried first; if the bean has none, the plain getter and
		// ObjectToString are used.
		meth = dataSrc.getClass().getMethod( getName(), parameterTypes );

		Object args[] = { l };
		Object value = genericGet( meth, args );
		if (value != null )
			return ObjectToString( value, l );
		else
			return new String("");

	} catch (NoSuchMethodException existe) { // the method does not exist
		return getValueAsString();
	} 
	}
	
protected String setName()
	{
	// For example propertyName "price" gives "setPrice"; a null or empty name throws in
	// getVarName1Upper.
	return "set"+ getVarName1Upper( propertyName );
	}

protected String getName()
	{
	return "get"+ getVarName1Upper( propertyName );
	}

protected void genericSet(Method meth, Object args[])
		throws javax.infobus.UnsupportedOperationException
	{
	try {
		meth.invoke( dataSrc, args );

	} catch (InvocationTargetException re) {
		Throwable t = re.getTargetException();
		Trace.logExc(
				res.getString("detailExceptionInitiale")+(new AppliError( t )).getAppliMessage() );
		Trace.logExc("  "+res.getString("surAppelMethode")+meth.getName());
		// The original target exception is kept so setPresentationString can tell a veto or an
		// application error from other failures.
		throw new InternalUnsupportedOperationException( t );
	} catch (Exception wrongCast) {
		Trace.logExc(
				res.getString("detailExceptionInitiale")
				+(new AppliError(wrongCast)).getAppliMessage() );
		javax.infobus.UnsupportedOperationException ue = null;
		// With exception detail logging on, the message also names the method and the exception class.
		if ( Trace.isLogging( Trace.LOGMASK_EXCDETAIL ) )
			ue = new javax.infobus.UnsupportedOperationException(
					res.getString("surAppelMethode")+meth.getName()
					+" : "+wrongCast.getClass().getName()+" "+wrongCast.getMessage()
					);
		else
			ue = new javax.infobus.UnsupportedOperationException( wrongCast.getMessage() );
		throw ue;
	} 
	}


protected Object genericGet( Method meth, Object args[] )
					throws javax.infobus.UnsupportedOperationException
	{
	try {
		return meth.invoke( dataSrc, args );

	} catch (InvocationTargetException re) {
		// Argument classes are logged only for up to three arguments; a null argument would throw
		// while building this message.
		if ( args !=null )
			Trace.logDbg(
				res.getString("appelMethode")
				+meth.getName()+"("+(args.length>=1? args[0].getClass().getName(): "")
				+(args.length>=2? ", "+args[1].getClass().getName(): "")
				+(args.length>=3? ", "+args[2].getClass().getName(): "")+" )" );	
		else
			Trace.logDbg(
					res.getString("appelMethode")+meth.getName()+"( )" );
		Throwable t = re.getTargetException();
		Trace.logExc(
				res.getString("detailExceptionInitiale")+(new AppliError( t )).getAppliMessage() );
		javax.infobus.UnsupportedOperationException ue = null;
		if ( Trace.isLogging( Trace.LOGMASK_EXCDETAIL ) )
			ue = new javax.infobus.UnsupportedOperationException(
					res.getString("surAppelMethode")+meth.getName()+" : "+t.getClass().getName()+" "+t.getMessage()
					);
		else
			ue = new javax.infobus.UnsupportedOperationException( t.getMessage() );
		throw ue;

	} catch (Exception wrongCast) {
		if ( args !=null )
			Trace.logDbg(
				res.getString("appelMethode")
				+meth.getName()+"("+(args.length>=1? args[0].getClass().getName(): "")
				+(args.length>=2? ", "+args[1].getClass().getName(): "")
				+(args.length>=3? ", "+args[2].getClass().getName(): "")+" )" );	
		else
			Trace.logDbg(
					res.getString("appelMethode")+meth.getName()+"( )" );
		Trace.logExc(
				res.getString("detailExceptionInitiale")
				+(new AppliError(wrongCast)).getAppliMessage() );
		javax.infobus.UnsupportedOperationException ue = null;
		if ( Trace.isLogging( Trace.LOGMASK_EXCDETAIL ) )
			ue = new javax.infobus.UnsupportedOperationException(
					res.getString("surAppelMethode")+meth.getName()
					+" : "+wrongCast.getClass().getName()+" "+wrongCast.getMessage()
					);
		else
			ue = new javax.infobus.UnsupportedOperationException( wrongCast.getMessage() );
		throw ue;
	} 
	}


protected void dataItemFirstRequest()
	{
	initBeanLink();
	}


/**
 * Ending the request drops any pending transaction snapshot as well as the bean link.
 */
protected void dataItemEndRequest()
	{
	releaseBeanLink();
	// release modification
	savedValue = null; valueChanged = false;
	}


/**
 * Links this item to the bean property: determines its type, its read only state, registers
 * the listener and reads the optional length, description, enabled and editable states.
 */
protected void initBeanLink()
	{
	// Idempotent: a second call does nothing until releaseBeanLink clears srcInit.
	if ( srcInit ) return;
	isListener = false;
	readOnly = false;
	modifiable = true;

	if ( dataSrc == null )
		return;

	// No property name means dataSrc is itself the value, so there is no bean to inspect.
	if ( propertyName == null ) // C'est que la donnée est le dataSrc lui même
		{
		return;
		}
		
	/* Determination du type */
	try {
		Method meth = getMethodGet();
		srcClass = meth.getReturnType();
		// An unsupported property type detaches the data source, so later reads return null.
		if ( ! isValidObject( srcClass ) ) 
			{
			Trace.logErr(
				res.getString("erreurSurPropriete")+propertyName
				+res.getString("classeObjetSourceNonSuppotee")
				+srcClass.getName() );
			// srcInit stays false here, so every later access retries the link on a null source
			// and returns early.
			dataSrc = null;
			return;
			}

	} catch (NoSuchMethodException existe) {  // la methode n'existe pas
		Trace.logErr(
			res.getString("erreurSurPropriete")+propertyName
			+res.getString("methodeRequiseNonTrouve")+getName() );
		dataSrc = null;
		return;
	} 
	// srcInit is set only once the getter is known to exist and its type is valid.
	srcInit = true;

	try {
		// The setter is looked up only to decide read only; an existing setter clears any leftover
		// editable property.
		getMethodSet();
		// Attention removeProperty affecte le hashtable mais fire le changeEvent de l'item
		removeProperty( "editable" );
		readOnly = false;

	} catch (NoSuchMethodException existe) {  // la methode set n'existe pas
		readOnly = true;
		setProperty( "editable", new Boolean(false) );
		}

	/* Enregistrement du listener */
	Class parameterTypes[] = new Class[]{ PropertyChangeListener.class };
	Method meth = null;
	try {
		// A bean without addPropertyChangeListener leaves meth null; genericSet then fails, the
		// error is processed and isListener stays false.
		meth = dataSrc.getClass().getMethod( "addPropertyChangeListener", parameterTypes );
	} catch (NoSuchMethodException e1) {}

	Object args[] = { this };
	try { 
		genericSet( meth, args );
		isListener = true;
	} catch (Exception inv) {
		new AppliError(inv).processException();
	} 

	/* Gestion de la longeur */
	try {
		// Optional companion getters such as getPriceDataRange, getPriceDescription,
		// getPriceEnabled and getPriceEditable feed item properties; each is skipped when absent.
		meth = dataSrc.getClass().getMethod( getName()+"DataRange", null );
		DataRange range = (DataRange)meth.invoke( dataSrc, null );
		// Only a StringRange yields a length property; other ranges are ignored.
		if ( range != null && range instanceof StringRange )
			setProperty( "length", new Integer( range.getLength() ) ); // etendu de la donnée
	} catch (NoSuchMethodException existe) {  // la methode ne retourne pas de DataRange
		// Attention removeProperty affecte le hashtable mais fire le changeEvent de l'item
		removeProperty( "length" );
	} catch (InvocationTargetException re) {
		Throwable t = re.getTargetException();
		new AppliError(t).processException();
	} catch (Exception inv) {
		new AppliError(inv).processException();
	} 

	/* Gestion de la description */
	try { 
		meth = dataSrc.getClass().getMethod( getName()+"Description", null );
		String des = (String)meth.invoke( dataSrc, null );
		if ( des != null )
			setProperty( "description", des ); // etendu de la donnée
	} catch (NoSuchMethodException existe) {  // la methode ne retourne pas de description
		// Attention removeProperty affecte le hashtable mais fire le changeEvent de l'item
		removeProperty( "description" );
	} catch (InvocationTargetException re) {
		Throwable t = re.getTargetException();
		new AppliError(t).processException();
	} catch (Exception inv) {
		new AppliError(inv).processException();
	} 

	/* Gestion de l'enabled state */
	try { 
		meth = dataSrc.getClass().getMethod( getName()+"Enabled", null );
		Boolean enabled = (Boolean)meth.invoke( dataSrc, null );
		if ( enabled != null )
			setProperty( "enabled", enabled ); // etat enable de la donnée
	} catch (NoSuchMethodException existe) {  // la methode ne retourne pas de enabled
		// Attention removeProperty affecte le hashtable mais fire le changeEvent de l'item
		removeProperty( "enabled" );
	} catch (InvocationTargetException re) {
		Throwable t = re.getTargetException();
		new AppliError(t).processException();
	} catch (Exception inv) {
		new AppliError(inv).processException();
	} 

	/* Gestion de l'editable state */
	if ( ! readOnly )
		try { 
			meth = dataSrc.getClass().getMethod( getName()+"Editable", null );
			Boolean editable = (Boolean)meth.invoke( dataSrc, null );
			if ( editable != null )
				setProperty( "editable", editable ); // etat editable de la donnée
		} catch (NoSuchMethodException existe) {  // la methode ne retourne pas de editable
			removeProperty( "editable" );
		} catch (InvocationTargetException re) {
			Throwable t = re.getTargetException();
			new AppliError(t).processException();
		} catch (Exception inv) {
			new AppliError(inv).processException();
		} 
	// --------------------- editable/enabled reset_modifiable ---------------------
	modifiable = ! readOnly;
	if ( modifiable )
	{
	Boolean editable = (Boolean)getProperty("editable");
	if ( editable != null ) modifiable = editable.booleanValue();
	}
	if ( modifiable )
	{
	Boolean enabled = (Boolean)getProperty("enabled");
	if ( enabled != null ) modifiable = enabled.booleanValue();
	}
	}

	
/**
 * Unregisters the listener from the bean and marks the link as not initialized.
 */
protected void releaseBeanLink()
	{
	// Only an item that registered itself tries to unregister, so a bean without listener support
	// is left alone.
	if ( isListener )
		{
		Class parameterTypes[] = new Class[]{ PropertyChangeListener.class };

		Method meth = null;
		try {
			meth = dataSrc.getClass().getMethod( "removePropertyChangeListener", parameterTypes );
		} catch ( NoSuchMethodException e1) {}

		Object args[] = { this };
		try {
			genericSet( meth, args );
			isListener = false;
		} catch (Exception inv) {
			new AppliError(inv).processException();
		} 
		}
	// srcInit is cleared even if removal failed, so the next request rebuilds the link.
	srcInit = false;
	}


/**
 * À l'ecoute d'un quelquonque changement de propriete du bean.
 * Le changement du DataRange reconstruit la propriete length.
 */
public void propertyChange(PropertyChangeEvent evt)
	{
	boolean modifiableChange = false;

	// If evt.getPropertyName() is null then fire with null also
	String prop = evt.getPropertyName();
	if ( prop != null )
		{
			{
		if ( prop.equals( propertyName ) )
			{
			// Property value checking
			Object oldValue = evt.getOldValue();
			Object newValue = evt.getNewValue();
			// Values are compared with null handling so an event whose old and new values are
			// equal fires nothing.
			boolean change = ( oldValue == null && newValue != null );
			change = change || ( oldValue != null && newValue == null );
			if ( ! change && oldValue != null )
				{
				change = ! oldValue.equals( newValue );
				}
			if (change)
				{
				// valueChanged is recomputed only inside a transaction, when a snapshot exists.
				if ( savedValue != null ) 
					valueChanged = ! savedValue.equals( newValue );
				m_changeSupport.fireItemValueChanged(this, null);
				}
			}
		
		// These companion events must carry non-null old and new values; a null old value throws
		// NullPointerException.
		if ( prop.equals( propertyName+"Enabled" ) && ! evt.getOldValue().equals( evt.getNewValue() ) )
			{
			setProperty( "enabled", evt.getNewValue() ); // etat enabled de la donnée

			DefaultInfobusPropertyMap propertyMap = new DefaultInfobusPropertyMap();
			propertyMap.put( "enabled", evt.getNewValue() ); // etat enabled de la donnée

			m_changeSupport.fireItemValueChanged( this, propertyMap );

			modifiableChange = true;
			}
		else if ( prop.equals( propertyName+"DataRange" ) && ! evt.getOldValue().equals( evt.getNewValue() ) )
			{
			DataRange range = (DataRange)evt.getNewValue();
			if ( range != null && range instanceof StringRange )
				{
				Integer newval = new Integer( range.getLength() );
				setProperty( "length", newval ); // etendu de la donnée

				DefaultInfobusPropertyMap propertyMap = new DefaultInfobusPropertyMap();
				propertyMap.put( "length", newval ); // etendu de la donnée

				m_changeSupport.fireItemValueChanged( this, propertyMap );
				}
			}
		else if ( prop.equals( propertyName+"Editable" ) && ! evt.getOldValue().equals( evt.getNewValue() ) )
			{
			setProperty( "editable", evt.getNewValue() ); // etat editable de la donnée

			DefaultInfobusPropertyMap propertyMap = new DefaultInfobusPropertyMap();
			propertyMap.put( "editable", evt.getNewValue() ); // etat editable de la donnée

			m_changeSupport.fireItemValueChanged( this, propertyMap );

			modifiableChange = true;
			}
		else if ( prop.equals( propertyName+"Description" ) && ! evt.getOldValue().equals( evt.getNewValue() ) )
			{
			String des = (String)evt.getNewValue();
			if ( des != null )
				{
				setProperty( "description", des ); // etendu de la donnée

				DefaultInfobusPropertyMap propertyMap = new DefaultInfobusPropertyMap();
				propertyMap.put( "description", des ); // Description de la donnée

				m_changeSupport.fireItemValueChanged( this, propertyMap );
				}
			}
			}

		// --------------------- editable/enabled reset_modifiable ---------------------
		if ( modifiableChange )
		{
		modifiable = ! readOnly;
		if ( modifiable )
			{
			Boolean editable = (Boolean)getProperty("editable");
			if ( editable != null ) modifiable = editable.booleanValue();
			}
		if ( modifiable )
			{
			Boolean enabled = (Boolean)getProperty("enabled");
			if ( enabled != null ) modifiable = enabled.booleanValue();
			}
		// An item that becomes modifiable during an open session gets its snapshot now, so
		// restoreValue has something to restore.
		if ( modifiable && sessionId != 0L && savedValue == null )
			{
			doSaveValue();
			}
		}
		} // End if ( prop != null )
		else 
			{		
			// A null property name means any property may have changed, so a general notification
			// is sent.
			m_changeSupport.fireItemValueChanged(this, null);
			}
	}

/**
 * Method to be used in propertyChange when replacement of this is needed ...
 */
protected void propertyChangeReplacement( )
	{
	Object newValue = null;

	if ( this instanceof IbDataItemSrcCloneable )
		{
		fr.ralbetor.java.lang.DCloneable valcour = 
				(fr.ralbetor.java.lang.DCloneable)getValueAsObject();
		Object leclone = null;
		try { if ( valcour != null ) leclone = valcour.clone(); }
		catch ( CloneNotSupportedException cn ) 
			{ 
			(new AppliException(cn)).log();
			leclone = null; 
			}
		newValue = leclone;
		}
	else
		newValue = getValueAsString();

	// Compares the current value (clone or string form) with the snapshot to decide if the item
	// now differs.
	valueChanged = ! PropertyUtil.areEquals( newValue, savedValue );

	m_changeSupport.fireItemValueChanged( this, null );
	}


/**
 * Treats a variable name by replacing the first letter by an uppercase letter.
 * This treatment is used to build method names from variable name.
 */
protected static String getVarName1Upper( String varName )
	{
	String varName1Up = varName;
	// Throws on an empty name. For example "x" gives "X", "price" gives "Price"; a name starting
	// with an uppercase letter is unchanged.
	char firstC = varName1Up.charAt(0);
	if ( Character.isLowerCase( firstC ) )
		{
		if ( varName1Up.length() > 1 )
			{
			varName1Up = Character.toUpperCase( firstC ) +varName1Up.substring(1);
			}
		else 
			{
			varName1Up = varName1Up.toUpperCase();
			}
		}
	return varName1Up;
	}

/**
 * Converts a presentation string to an object of the source class type.
 * Only String and char/Character source classes are supported here.
 */
protected Object StringToObject(String val,Locale locale) throws Exception
	{
	if ( srcClass.equals( String.class ) ) return val;
	// Only the first character is kept; an empty string throws.
	if ( char.class.isAssignableFrom( srcClass ) || Character.class.isAssignableFrom( srcClass ) ) return new Character( val.charAt(0) );
	throw new AppliError ( res.getString("item")+getDataItemName()+
							res.getString("typeNonSupporte")+srcClass.getName() );
	}

	
protected String ObjectToString(Object obj, Locale locale )
	{
	if ( obj instanceof String ) return (String)obj;
	return obj.toString();
	}

	
protected boolean isValidObject(Class objClass)
	{
	// Every class and char are accepted; other primitive types are rejected.
	if ( char.class.isAssignableFrom( objClass ) || Object.class.isAssignableFrom( objClass ) )
		return true;
	return false;
	}

	
protected Class getDefaultSrcClass()
	{
	return String.class;
	}


/**
* see {@link fr.ralbetor.ibviewer.IbImmediateAccess#saveValue(long)}
*/
public long saveValue( long sessionId )
	{ 
	// First checking the session id integrety
	if ( sessionId == 0L )
		{
		// A session id of 0 asks for a local transaction; if one is already open and unchanged its
		// id is reused, while a changed value makes the request an error.
		if ( this.sessionId != 0L )
			{
			if ( valueChanged ) // Les bavards ne sont pas tolerés
				throw new IllegalStateException(
					res.getString("sessionIdMismatchProperty")+propertyName
						+", ("+this.sessionId+"!="+sessionId+")" );
			
			return this.sessionId;
			}
		// debut transaction 
		this.sessionId = masterSessionId++;
		}
	else
		{
		// A non-zero id joins an external transaction; a different id while one is open is an
		// error.
		if ( this.sessionId == 0L )
			this.sessionId = sessionId;  // debut de la transaction externe
		else
			if ( this.sessionId != sessionId )
				throw new IllegalStateException(
					res.getString("sessionIdMismatchProperty")+propertyName
						+", ("+this.sessionId+"!="+sessionId+")" );
		}
	// ---------------------- update value and modify sate ----------------------
	// S'il n'est pas modifiable, inutile de sauver la valeur ...
	// if it's not modifiable we should not save value !!!
	if ( modifiable == false )
		{
		savedValue = null;
		valueChanged = false;
		return this.sessionId;
		}

	// An unchanged existing snapshot is kept, so repeated saves in one session do not move the
	// restore point.
	if ( savedValue != null && valueChanged == false /** !! potential third modification
													since last time we saw this value!! */)
		return this.sessionId;

	// il ne faut surement pas optimiser en se basant sur isValueChanged
	// car la méthode release met valueChanged à false
	savedValue = null;  
	valueChanged = false;
	doSaveValue();

	return this.sessionId;
	}
	

protected void doSaveValue() {
	if ( this instanceof IbDataItemSrcCloneable )
		{
		fr.ralbetor.java.lang.DCloneable valcour = 
							(fr.ralbetor.java.lang.DCloneable)getValueAsObject();
		Object leclone = null;
		try {
			// A null current value is stored as a null snapshot.
			if ( valcour != null ) leclone = valcour.clone();
			} 
		catch ( CloneNotSupportedException cn ) 
			{
			(new AppliException(cn)).log(); 
			leclone = null; 
			}
		savedValue = leclone;
		}
	else
		{
		savedValue = getValueAsString();
		}
	}
/**
* see {@link fr.ralbetor.ibviewer.IbImmediateAccess#restoreValue(long)}
*/
public void restoreValue( long sessionId )
	{
	// The session id must be unknown or in conformance or it's a mistake
	if (  this.sessionId != 0L && this.sessionId != sessionId )
		throw new IllegalStateException( res.getString("sessionIdMismatchProperty")+propertyName
				+", ("+this.sessionId+"!="+sessionId+")" );

	// Nothing to undo when the value did not change; the flag is cleared before restoring so a
	// failure does not retry.
	if ( valueChanged == false ) return;
	valueChanged = false;

	if ( savedValue == null ) return;
	try 
		{
		// Read-only items are never written back, though the flag is still cleared.
		if ( ! readOnly )
			{
			if ( this instanceof IbDataItemSrcCloneable )
				{
				fr.ralbetor.java.lang.DCloneable valcour = 
									(fr.ralbetor.java.lang.DCloneable)getValueAsObject();
				valcour.setEqualTo( savedValue );
				}
			else
				{
				// The snapshot string is parsed with a null locale, as when it was saved with
				// ObjectToString.
				setPresentationString((String)savedValue,null);
				}
			}
		} 
	catch (Exception ext) 
		{ 
		(new AppliError(ext)).processException();
		}
	}

public void releaseValue( long sessionId )
	{
	if ( this.sessionId == sessionId )
		{
		// The id is remembered so a second release with the same id is accepted without error.
		lastSessionId = this.sessionId;
		this.sessionId = 0L;
		valueChanged = false;
		savedValue = null;
		return; 
		}

	// A duplicate release is accepted only when no session is open and the id matches the last
	// released one.
	if ( this.sessionId == 0L && lastSessionId == sessionId )
		return; // Duplicate release is allowed

	throw new IllegalStateException(
		res.getString("sessionIdMismatchProperty")+propertyName
			+", ("+this.sessionId+"!="+sessionId+")" );
	}


/**
* {@code true} whenever the property value or its state (optionally) was changed 
* since the last call of saveValue.
*/
public boolean isValueChanged()
	{ return valueChanged; }

/**
 * Carries the exception thrown by the setter so callers can choose the message by its type.
 */
private static class InternalUnsupportedOperationException 
					extends javax.infobus.UnsupportedOperationException
	{
	Throwable cause;

	InternalUnsupportedOperationException(Throwable cause)
		{
		super( cause.getMessage() );
		this.cause = cause;
		}
	}
	
}
