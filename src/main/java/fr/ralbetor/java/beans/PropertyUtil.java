package fr.ralbetor.java.beans;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.util.DresourceBundle;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Generic property object usage in program.
 * <br><br>
 * Discription of a property accessed by acces methods.
 * If the <code>DataService</code> object is a bean the name of the access methods are
 * prefixed by <code>get</code> (reed access) and <code>set</code> (write acces),
 * else the methods may be custom but the name must be preceded by 'get' or 'set'
 * to describe the access mode. This class acess methods are alway case sensitive.
 * <p>
 * A proeprty has a single (or not)  set method and get method.
 * User method are retrieved with their usual names.
 * Set method expects no return value and its signature is restricted to exactly one
 * parametr.<br>
 * All tehes methods are public.<br>
 * For now Nested properties are not supported.
 *
 * @see PropertyChangeEvent
 */

public class PropertyUtil {

  /**
   * Set in the static block at the end of the class.
   */
  static DresourceBundle res;

  protected Object dataSrc;
  protected String propertyName;
  protected boolean isBean;
  /**
   * support is null whenever dataSrc or propertyName is null. Every delegating method below then
   * fails on it, so both must be set before use.
   */
  protected PropertyUtilSupport support;


  public PropertyUtil() {
  }

  /**
   * Construct a property from an instance of an object and a set the name of its property
   * @param dataSrc an object instance
   * @param propertyName the Name of the property
   */
  public PropertyUtil(Object dataSrc, String propertyName) {
    this.dataSrc = dataSrc;
    this.propertyName = propertyName;
    if (dataSrc!=null && propertyName!=null){
      // Resolved from the runtime class of dataSrc, not a declared type.
      support = PropertyUtilSupport.create(dataSrc.getClass(),propertyName);
    }
  }

  /**
   * Construct a property from an instance of an object and a set the name of its property
   * @param dataSrc an object instance
   * @param propertyName the Name of the property
   * @param isBean whether it is a Bean (default False)
   */
  public PropertyUtil(Object dataSrc, String propertyName,boolean isBean) {
    this(dataSrc,propertyName);
    // isBean plays no part in building support, so setting it after the delegating constructor is
    // safe.
    setBean(isBean);
  }

  /**
   * Each new source rebuilds support, even when its class is unchanged. A null source clears
   * support.
   */
  public void setDataSrc(Object dataSrc){
    this.dataSrc=dataSrc;
    if (dataSrc!=null && propertyName!=null){
      support = PropertyUtilSupport.create(dataSrc.getClass(),propertyName);
    }else{
      support=null;
    }
  }

  public Object getDataSrc(){
    return dataSrc;
  }

  /**
   * A new name rebuilds support against the current source. A null name clears it.
   */
  public void setPropertyName(String propertyName){
    this.propertyName=propertyName;
    if (dataSrc!=null && propertyName!=null){
      support = PropertyUtilSupport.create(dataSrc.getClass(),propertyName);
    }else{
      support=null;
    }
  }

  public String getPropertyName(){
    return propertyName;
  }

  public void setBean(boolean isBean){
    this.isBean=isBean;
  }

  public boolean isBean(){
    return isBean;
  }

  /**
   * Indicate whether the property is settable, that is, the data object has a set access method.
   * @return boolean whether the property is settable
   */
  public boolean isSettable(){
    return support.isSettable();
  }

  /**
   * Set the property to the value specified on the associated data object.
   * <br>For a bean it is not necessary to specify the newValue
   * parameter Class if it is a Base class
   * (int, long, float, double, boolean, byte, char, classes)
   *
   * @param newValue the new value
   * @throws AppliException exception occuring during processing
   */
  public void setValue(Object newValue) throws AppliException{
    // support receives the negation of isBean, so the flag it takes is true for non-bean sources.
    support.setValue(dataSrc,!isBean,newValue);
  }

  /**
   * Set the property  to thye value specified on the associated persistence data object.
   * @param valueClass the class of the new value.
   * @param newValue the new value
   * @throws AppliException exception occuring during processing
   */
  public void setValue(Class valueClass,Object newValue) throws AppliException{
    // Takes the value class from the caller instead of inferring it.
    support.setValue(dataSrc,valueClass,newValue);
  }

  /**
   * Set the sub property  of a property. the sub property value is stored in a HashMap.
   * @param subPropertyName the name of the sub property value
   * @param newValue the value object to set
   * @throws AppliException exception occuring during processing
   */
  public void setSubPropertyValue(String subPropertyName,Object newValue)  throws AppliException {
    support.setSubPropertyValue(dataSrc,subPropertyName,newValue);
  }

  /**
   * Return the sub property  of a property. the sub property value is located in a HashMap.
   * The HashMap sub properties is named 'subProperties'. The sub property name is case sensitive.
   * @param subPropertyName the name of the sub property value
   * @return the value object located into the property sub value array
   * @throws AppliException exception occuring during processing
   */
  public Object getSubPropertyValue(String subPropertyName)  throws AppliException {
    return support.getSubPropertyValue(dataSrc,subPropertyName);
  }

  /**
   * Return the sub property of a property. the sub property value is located in a HashMap.
   * The HashMap sub properties is named 'subProperties'.
   * @throws AppliException occuring during processing
   * @return the complete list of values object located into the property sub value array
   */
  public HashMap getSubPropertyValues() throws AppliException{
    return support.getSubPropertyValues(dataSrc);
  }

  /**
   * Tell whether this property handles a sub property whith this name.
   * that is tell whether this property name is present in the subPropertyNames array.
   * The tested name is case sensitive.
   * @param subPropertyName the name of the sub property value
   * @return whether this property handles a sub property whith this name. Return <code>false</code>
   * if there is no sub properties HashMap.
   * @throws AppliException exception occuring during processing
   */
  public boolean isSubProperty(String subPropertyName) throws AppliException {
    // Depends only on the class and the property name, not on the current dataSrc value, but still
    // needs support to exist.
    return support.isSubProperty(subPropertyName);
  }

  /**
   * Return the fully qualified class name suppressing the leading part which concern
   * the pagkage name and the class name himself
   * @param subPropertyName a full qualified name to scan (it have to be declared in the property)
   * @return a String, return <code>null</code> if
   * the contracts is not respected
   */
  public String getSubPropertyShortName(String subPropertyName){
    return support.getSubPropertyShortName(subPropertyName);
  }

  /**
   * Set the method access referenced by this property to the value specified on
   * the associated persistence data object.
   * The parameter methodName is what followed after the get or set prefix as a method name
   * @param methodName the name of the method
   * @param valueClass the class of the new value.
   * @param newValue the new value
   * @throws AppliException exception occuring during processing
   */
  public void setValue(String methodName,Class valueClass,Object newValue) throws AppliException{
    // methodName is the part after the get or set prefix, e.g. "Unit" for setUnit.
    support.setValue(dataSrc,methodName,valueClass,newValue);
  }

  /**
   * Get the value of the property on the associated data object.
   * @return the value returned by the datasource object.
   * @throws AppliException exception occuring during processing
   */
  public Object getValue() throws AppliException{
    return support.getValue(dataSrc);
  }

  /**
   * Return the wrapper class of the basic type (int, long, float, double, boolean, byte, char)
   * if the method is bean layout and return the returned class otherwise.

   * @return the Wrapper class
   * @throws AppliException exception occuring during processing
   */

  public Class getValueClass() throws AppliException{
    return support.getValueClass();
  }

  /**
   * Get a method accessor on the associated persistence data object.
   *
   * @param methodSubId the access to get the Accessor method.
   * @param parameterTypes an array of <code>Class</code>,the method signature concerning parameters access class.
   * @param returnType the return type expected from the access method.
   * @return a Method object or null
   * @throws AppliException exception occuring during processing
   */
  public Method getReadMethod(String methodSubId,Class[] parameterTypes,Class returnType) throws AppliException{
    return support.getReadMethod(methodSubId,parameterTypes,returnType);
  }

  /**
   * Add a PropertyChangeListener to the specified named data property if required

   * The same listener object may be added several times. PropertyChangeSupport will
   * call it once for each addition.
   * @param l  The PropertyChangeListener to be added
   * @return whether the listener as been added
   * @throws AppliException exception occuring during processing
   * @see PropertyChangeSupport
   */
  public boolean addPropertyChangeListener(PropertyChangeListener l) throws
      AppliException {
    // Returns the result from support, which may refuse the registration.
    return support.addPropertyChangeListener(dataSrc,l);
  }

  /**
   * Remove a PropertyChangeListener for the associated data object.
   * If there is no same listener added no exception is thrown and no action is taken.
   * @param l  The PropertyChangeListener to be removed
   * @throws AppliException exception occuring during processing
   */
  public void removePropertyChangeListener(PropertyChangeListener l) throws
      AppliException {
    support.removePropertyChangeListener(dataSrc,l); 
  }

  /**
   * Generic methods to access the data object thru a getMethod. This version
   * is based on the java recommended bean specification (such as defined
   * in the BeanWizzard wizzard) but it allows generic programing for
   * accessing getter method, not used by the previous methods.
   * If the array of parameters is no filled, no argument is added to the getter.
   * <pre><code>Object [] args = new Object[options.length+1];
   *  int i =0;
   *  for (; i< options.length; ++i) {
   *    args [i] = options[i];
   *  }
   *  args [i] = mimeTypes;
   *  s += "  mimeTypes:"
   *    +((String)(DPInputData.<b>genericGet(getMethod</b>,args)))+ '\n';
   *   ... </pre></code>
   *
   * @param meth the <code>Method</code> to be invoked
   * @param args the  optional arguments of the method abd the last is suppposed
   *  to be the return.
   * @return an <code>Object</code>, basically suppposed to be the return
   * of the method, unless you pass an empty return object.
   *
   * @throws AppliException occuring during processing
   */
  public Object genericGet(Method meth,Object[] args) throws AppliException{
    // dataSrc is passed as the target; args follows the layout described above.
    return support.genericGet(dataSrc,meth,args);
  }


  /**
   * Generic methods to access the data object thru a setMethod. This method
   * is based on the java recommended bean specification (such as defined
   * in the BeanWizzard wizzard) but it allows generic programing for
   * accessing getter method, not used by the previous methods.
   * If the array of parameters is no filled, no argument is added to the setter.
   * The parameter filling order may be the same as the parameter passed
   * to the setter anyway the last element of the parameters array must be the
   * Object.class as convention and the first the instance.
   * <br><br><code>First parameter</code>: the instance on which we want to operate on
   * <br><code>Next parameters</code>: the different value to apply to the parameter
   * identical to the field in the right order
   * <br><code>Latest parameters</code>: the value to set
   * <pre><code>Object [] args = new Object[mimeTypes.length+2];
   *  int i =0;
   *  args [i++] = this; // the instance
   *  for (int j=0; j<mimeTypes.length; ++j)
   *    args[i++] = mimeTypes [j];
   *  args [i]= new Double(100.0); // The last element is always suppposed to
   *    be the object to set.
   *  genericSet(setMimeType,args);
   *  ...</pre></code>
   * @param meth the <code>Method</code> to be invoked
   * @param args the  optional arguments of the method abd the last is suppposed
   *  to be the return.
   * @throws AppliException occuring during processing
   */

  public void genericSet(Method meth,Object[] args) throws AppliException{
    // The args layout follows the convention described above, with the value to set last.
    support.genericSet(dataSrc,meth,args);
  }

  /**
   * Return whether 2 objects are equal. If one is null, return true only if the other is null too.
   * @param o1 an object
   * @param o2 an other object.
   * @return response to the question.
   */
  public static boolean areEquals(Object o1 ,Object o2){
    // Two nulls are equal and null never equals a non-null. Otherwise o1's equals decides, so an
    // asymmetric equals gives an order-dependent answer.
    if (o1 == null){
      return(o2== null);
    }
    if (o2 == null){
      return false;
    }
    return o1.equals(o2);
  }

  /**
   * propertyUtilClass is still null here, so the class is always loaded by name to key the
   * resource bundle.
   */
  static Class propertyUtilClass;
  static {
     Class clazz = propertyUtilClass;
     if (clazz==null){
     try {
      clazz=Class.forName("fr.ralbetor.java.beans.PropertyUtil");
     } catch (ClassNotFoundException ee) {
       throw new NoClassDefFoundError(ee.getMessage());
     }
     propertyUtilClass= clazz;
   }
     res = DresourceBundle.getBundle(clazz);
  }

}
