/*
 * Gives cached reflective access to one JavaBean property of a class and to its sub-properties.
 * Sub-properties are names listed explicitly or in the descriptor's "subProperties" value,
 * standard descriptor attributes such as displayName, and readable properties whose names extend
 * the property name. create hands out one shared instance per class and property pair.
 * Introspection is lazy: each accessor calls initBeanPropertyDesc while propertyDesc is null,
 * which fills the descriptor, the sorted sub-property list, the descriptor map and the
 * propertyChange event set together. Calls to bean methods end in genericGet or genericSet, which
 * log failures through Trace and rethrow them as AppliException.
 */
package fr.ralbetor.java.beans;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;


class PropertyUtilSupport 
{
     /**
      * Localized message fragments used to build the AppliException and log texts here.
      */
     static DresourceBundle  res = DresourceBundle.getBundle (PropertyUtilSupport.class);

     /**
      * Descriptor attribute names that getSubPropertyValue answers from the main
      * PropertyDescriptor when the bean has no property of the full sub-property name.
      */
     protected final static String [] STD_SubProperties = {
		"name","displayName","shortDescription","type","class","editable",
		"bound","constrained","expert","hidden","preferred","constrained"
	  };

     
      /**
       * Bean class being introspected; setting it drops all cached introspection state.
       */
      protected Class dataSrcClass;
     
      /**
       * Main property name, also the prefix that full sub-property names start with, e.g. "price"
       * for "priceCurrency".
       */
      protected String  propertyName;
     
      /**
       * When true, initBeanPropertyDesc adds the names of STD_SubProperties to the sub-property
       * list.
       */
      protected boolean stdSubPropertiesSupport  = true;

      /**
       * When true, initBeanPropertyDesc adds readable bean properties whose names extend
       * propertyName.
       */
      protected boolean autoSubPropertiesSupport = true;
     
      /**
       * Explicit sub-property names; when null, initBeanPropertyDesc reads the descriptor's
       * "subProperties" value instead.
       */
      protected String [] subPropertyList;
     
      /**
       * Null means introspection has not run; every accessor tests it, and once set its read
       * method is known to be non-null.
       */
      protected transient PropertyDescriptor propertyDesc;

      /**
       * Maps short sub-property names to the descriptor of the matching full-name bean property;
       * names with no such property have no entry.
       */
      protected transient HashMap subPropertiesDesc;
            
      /**
       * Stays null when the bean exposes no "propertyChange" event set, which turns listener
       * registration into a no-op.
       */
      protected transient EventSetDescriptor propertyChangeEvDesc; 
      
      /**
       * Short sub-property names kept sorted, because isSubProperty searches them with binary
       * search.
       */
      protected transient String [] currentSubPropertyList;
      
      protected transient BeanInfo beanInfo;
      

    /**
     * Instance cache keyed "className/propertyName"; all access synchronizes on the map itself.
     */
    private  static HashMap factotyMap  = new HashMap ();

   
      private PropertyUtilSupport ()
     { 
     }
     
      /**
       * Only create calls this, so each class and property pair normally has a single instance.
       */
      private PropertyUtilSupport (Class dataSrcClass,
                                  String  propertyName)
     { 
      setDataSrcClass (dataSrcClass);
      setPropertyName (propertyName);
     }



    /**
     * Returns the cached instance or creates and stores it under the lock, so concurrent callers
     * get the same object; class shop.Item with "price" uses key "shop.Item/price", and its cached
     * descriptors are shared by every caller.
     */
    static PropertyUtilSupport create (Class  srcClass,
                                       String propName)
     { 
      String name = srcClass.getName() + "/" + propName;
      synchronized (factotyMap)
       {
        PropertyUtilSupport s = (PropertyUtilSupport) factotyMap.get (name);
        if (s == null)
         { s = new PropertyUtilSupport (srcClass, propName);
           factotyMap.put (name, s);
         }
        return s;
       } 
     }

    /**
     * Later create calls build fresh instances; instances already returned keep their own cached
     * introspection.
     */
    static void clearCache()
     {
      synchronized (factotyMap)
       { factotyMap.clear();
       }
     }
              

    /**
     * Resets first, since every cached descriptor belongs to the previous class.
     */
    private void setDataSrcClass (Class cls)
     {
      resetBeanPropertyDesc();
      dataSrcClass  = cls;
     }

    public Object getDataSrcClass()
     { return dataSrcClass;
     }

    /**
     * Cached descriptors depend on the name, so they are dropped before it changes.
     */
    private void setPropertyName (String name)
     {
      resetBeanPropertyDesc();
      propertyName = name;
     }

    public String getPropertyName()
     { return propertyName;
     }

    public void setStdSubPropertiesSupport (boolean allows)
     { throw new UnsupportedOperationException();
     }

    public boolean getStdSubPropertiesSupport()
     { return stdSubPropertiesSupport;
     }

    public void setAutoSubPropertiesSupport (boolean allows)
     { throw new UnsupportedOperationException();
     }

    public boolean getAutoSubPropertiesSupport()
     { return autoSubPropertiesSupport;
     }

    /**
     * True when the descriptor has a write method; the first call triggers introspection.
     */
    public boolean isSettable()
     {
      try
      { if (propertyDesc == null)
         initBeanPropertyDesc ();
      }
      catch (Exception e) {}
      if (propertyDesc.getWriteMethod() != null) return true;
       else return false;
     }

    /**
     * With auto true, the setter is looked up by the runtime class of newValue, which must then be
     * non-null; otherwise the descriptor's write method is used and the value must fit its
     * declared parameter type.
     */
    public void setValue (Object dataSrc,
                            boolean auto,
                            Object newValue) throws AppliException
     {
      // Class.getMethod matches parameter types exactly, so for setPrice(Number) an Integer value
      // finds no method and fails.
      if (auto)
       { setValue (dataSrc, newValue.getClass(), newValue);
         return;
       }
               
if (propertyDesc == null)
      initBeanPropertyDesc ();

      Method setMethod = propertyDesc.getWriteMethod();
      // Read-only property: the message names the expected setter and declared type, e.g.
      // "setPrice (java.math.BigDecimal)".
      if (setMethod == null)
         throw new AppliException (res.getString("source")+dataSrcClass.getName()+
                             res.getString("methodeRequise")+setName()+
                             " ("+ propertyDesc.getPropertyType().getName() + ")");
      Object [] args = { newValue };
      genericSet (dataSrc, setMethod, args);
     }

 
    /**
     * Delegates to the four-argument setValue with the conventional setter name, e.g. "setPrice"
     * for "price".
     */
    public void setValue (Object dataSrc,
                            Class  valueClass,
                            Object newValue) throws AppliException
     {
      setValue (dataSrc, setName() , valueClass, newValue);
     }


    /**
     * Writes a sub-property through the write method of its own bean property; the name may be
     * short or full, e.g. "currency" or "priceCurrency".
     */
    public void setSubPropertyValue (Object dataSrc,
                                     String subPropertyName,
                                     Object newValue) throws AppliException
     {
 if (propertyDesc == null)
       initBeanPropertyDesc ();

      subPropertyName = getSubPropertyShortName (subPropertyName);
      PropertyDescriptor p; 
      p = (PropertyDescriptor) subPropertiesDesc.get(subPropertyName);
      // Standard attribute names such as displayName have no map entry unless the bean has a
      // matching property, so they cannot be written here.
      if (p == null)
       throw new AppliException  (res.getString("source")+dataSrcClass.getName()+
                             res.getString("RequiredProperty")+subPropertyName);

      Method m = p.getWriteMethod();
      if (m == null)
       throw new AppliException (res.getString("source")+dataSrcClass.getName()+
                             res.getString("methodeRequise")+buildFullSubPropertyName(subPropertyName));
      Object [] args = { newValue };
      genericSet (dataSrc, m, args);
     }
     
  

    /**
     * Looks the short name up in subPropertiesDesc and calls its read method; without an entry,
     * standard attribute names are answered from the main descriptor, booleans boxed, and any
     * other name fails.
     */
    public Object getSubPropertyValue (Object dataSrc,
                                       String subPropertyName) throws AppliException
     {
 if (propertyDesc == null)
       initBeanPropertyDesc ();

      subPropertyName = getSubPropertyShortName (subPropertyName);
      PropertyDescriptor p; 
      p = (PropertyDescriptor) subPropertiesDesc.get(subPropertyName);
      if (p == null)
       { if (subPropertyName.equals ("displayName"))
             return propertyDesc.getDisplayName();
            else if (subPropertyName.equals ("name"))
             return propertyName;
            else if (subPropertyName.equals ("shortDescription"))
             return propertyDesc.getShortDescription();
            else if (subPropertyName.equals ("type"))
             return propertyDesc.getPropertyType();
            else if (subPropertyName.equals ("class"))
             return propertyDesc.getPropertyEditorClass();
            else if (subPropertyName.equals ("editable"))
             return new Boolean(isSettable());
            else if (subPropertyName.equals ("bound"))
             return new Boolean(propertyDesc.isBound());
            else if (subPropertyName.equals ("constrained"))
             return new Boolean(propertyDesc.isConstrained());
            else if (subPropertyName.equals ("expert"))
             return new Boolean(propertyDesc.isExpert());
            else if (subPropertyName.equals ("hidden"))
             return new Boolean(propertyDesc.isHidden());
            else if (subPropertyName.equals ("preferred"))
             return new Boolean(propertyDesc.isPreferred());
            else if (subPropertyName.equals ("constrained"))
             return new Boolean(propertyDesc.isConstrained());
           
            // Reached for a name that is neither a mapped bean property nor a standard attribute.
            throw new AppliException  (res.getString("source")+dataSrcClass.getName()+
                             res.getString("RequiredProperty")+buildFullSubPropertyName(subPropertyName));
         }
      
      Method m = p.getReadMethod();
      // The message shows the expected getter, e.g. "getPriceCurrency()" for "currency".
      if (m == null)
       throw new AppliException (res.getString("source")+dataSrcClass.getName()+
                      res.getString("methodeRequise")+"get"+
                      getVarName1Upper (buildFullSubPropertyName(subPropertyName)) +
                      "()" );
      return genericGet (dataSrc, m, null);
     }
    

    /**
     * Keys are the short names of currentSubPropertyList, including the standard attributes when
     * that support is on; the first failing sub-property aborts the whole call.
     */
    public HashMap getSubPropertyValues (Object dataSrc) throws AppliException
     {
 if (propertyDesc == null)
       initBeanPropertyDesc ();

      HashMap subValues = new HashMap (currentSubPropertyList.length);
      for (int i=0; i < currentSubPropertyList.length; i++)
       subValues.put (currentSubPropertyList[i],
                      getSubPropertyValue (dataSrc, currentSubPropertyList[i]));
      return subValues;
     }


    /**
     * Accepts short or full names: "priceCurrency" becomes "currency" before the search.
     */
    public boolean isSubProperty (String subPropertyName) throws AppliException
     {
 if (propertyDesc == null)
       initBeanPropertyDesc ();

      subPropertyName = getSubPropertyShortName (subPropertyName);
      // Correct only because initBeanPropertyDesc sorted the list.
      if (Arrays.binarySearch (currentSubPropertyList, subPropertyName)>=0)
         return true;
       else return false;
     }
     
    /**
     * Strips the main property prefix, then decapitalizes: with "price", "priceCurrency" gives
     * "currency" and "priceURL" gives "URL", since Introspector.decapitalize leaves a name
     * starting with two capitals unchanged. The property name itself stays "price", and the prefix
     * is stripped even before a lowercase letter, so "priceless" gives "less".
     */
    public String getSubPropertyShortName (String subPropertyName)
     {
      if (propertyName == null)
       throw new IllegalStateException ("setPropertyName() doit être appelé auparavant");
      if (!propertyName.equals(subPropertyName) && subPropertyName.startsWith (propertyName))
           subPropertyName = subPropertyName.substring (propertyName.length());
      return Introspector.decapitalize (subPropertyName);
     }
     
    public void setSubPropertyList (String [] subPropertyList)
     { throw new UnsupportedOperationException();
     }

    public String [] getSubPropertyList()
     { return subPropertyList;
     }
     
    /**
     * Class.getMethod finds only public methods whose parameter type is exactly valueClass; on
     * NoSuchMethodException the message names the conventional setter, whatever methodName was,
     * and the value's runtime class, "null" for a null value.
     */
    public void setValue (Object dataSrc,
                            String methodName,
                            Class  valueClass,
                            Object newValue) throws AppliException
     {
      try {                            
      	Object [] args = { newValue };
        Class  [] parameterTypes = { valueClass };       
       	Method meth = dataSrcClass.getMethod (methodName, parameterTypes);
      	genericSet (dataSrc, meth, args);
      	return;
	   }
      catch (NoSuchMethodException e)
	   { String valClassName = "null";
         if (newValue != null)
          valClassName = newValue.getClass().getName();
	     throw new AppliException  (res.getString("source")+dataSrcClass.getName()+
                             res.getString("methodeRequise")+setName()+
                             " ("+ valClassName + ")");
       }
      catch (Exception e)
	   { throw new AppliException  (e);
	   }
	  }
	  
    /**
     * Uses the descriptor's read method, which initBeanPropertyDesc guarantees is non-null.
     */
    public Object getValue (Object dataSrc) throws AppliException
     {
if (propertyDesc == null)
      initBeanPropertyDesc ();
      return genericGet (dataSrc, propertyDesc.getReadMethod(), null);
     }

    /**
     * Reports the getter's declared return type, not the class of a current value.
     */
    public Class getValueClass () throws AppliException
     {
if (propertyDesc == null)
      initBeanPropertyDesc ();
      return propertyDesc.getReadMethod().getReturnType();
     }
     
   
    /**
     * Looks for get + property + methodSubId, e.g. "getPriceCurrency" for "price" and "currency",
     * first among the BeanInfo method descriptors, requiring a return type assignable to
     * returnType and matching parameter types; returns null when nothing matches.
     */
    public Method getReadMethod (String  methodSubId, 
                                   Class []parameterTypes,
                                   Class returnType)
                   throws AppliException
     {
if (propertyDesc == null)
      initBeanPropertyDesc ();
      String methName = getName() + getVarName1Upper (methodSubId);
      MethodDescriptor [] methodesc = beanInfo.getMethodDescriptors();
      for (int i=0; i < methodesc.length; i++)
       { Method m = methodesc[i].getMethod();
         if (m.getName().equals (methName))
          {
            if ((returnType == null)? m.getReturnType() == null :
                                      returnType.isAssignableFrom (m.getReturnType()))
             { Class [] mArgs = m.getParameterTypes();
               if (mArgs == null)
                { if (parameterTypes == null)
                   return m;
                }
                else if (parameterTypes != null && parameterTypes.length == mArgs.length)
                { boolean match = true;
                  // Parameter types must be the very same Class objects; a subclass does not
                  // match.
                  for (int j=0; j < parameterTypes.length; j++)
                   if (parameterTypes[j] != mArgs[j])
                    { match = false;
                      break;
                    }
                  if (match)
                   return m;
                }
            }
         }
       }
      
      // not described by the BeanInfo: fall back on plain reflection
      try {
           // Class.getMethod sees public methods, inherited ones included.
           Method meth = dataSrcClass.getMethod (methName, parameterTypes);
           if (returnType.isAssignableFrom (meth.getReturnType()))
            return meth;
           return null;
      }
      catch (NoSuchMethodException e)
      {  return null;
      }
      	
     }

    /**
     * Returns false without error when the bean has no propertyChange event set or no add method;
     * an AppliException from the call passes through unchanged and anything else is wrapped.
     */
    public boolean addPropertyChangeListener (Object dataSrc, PropertyChangeListener l)
           throws AppliException
     {
if (propertyDesc == null)
      initBeanPropertyDesc ();
      if (propertyChangeEvDesc == null)
       return  false;
      Method addmethod = propertyChangeEvDesc.getAddListenerMethod();
      if (addmethod == null)
       return false;
      Object [] args = { l };
      try {
        genericSet (dataSrc, addmethod, args);
      }
      catch (AppliException ae) { throw ae; }
      catch (Exception e) { throw new AppliException (e); }
      return true;
     }
     
    /**
     * Runs once until a reset: fetches the BeanInfo, finds the main descriptor, merges the
     * sub-property sources and resolves each name to a descriptor, then finds the propertyChange
     * event set.
     */
    protected void initBeanPropertyDesc ()
            throws AppliException
    {
     if (propertyDesc != null)
      return;
     // Both are set by the constructor through create.
     if (dataSrcClass == null || propertyName == null)
      throw new IllegalStateException ("source or property not defined");
      
     beanInfo = null;
     try {
           beanInfo = Introspector.getBeanInfo (dataSrcClass);
          }
     catch (IntrospectionException ie)
      {
       throw new AppliException (ie);
      }
  
     // Exact name match is tried first.
     PropertyDescriptor [] props = beanInfo.getPropertyDescriptors();
     for (int i=0; i < props.length; i++)
      { if (props[i].getName().equals (propertyName))
         { propertyDesc = props[i];
           break;
         }
      }
      
     // names like "xFoo" are reported by the Introspector as "XFoo"
     if (propertyDesc == null && propertyName.length()>1
         && Character.isLowerCase (propertyName.charAt(0))
         && Character.isUpperCase (propertyName.charAt(1)))
      { String eqPropName = Character.toUpperCase(propertyName.charAt(0)) +
                            propertyName.substring(1);
        for (int i=0; i < props.length; i++)
        { if (props[i].getName().equals (eqPropName))
           { propertyDesc = props[i];
             break;
           }
        }
      }     
        
     // Neither the exact nor the capitalized name was found.
     if (propertyDesc == null)
      throw new AppliException(res.getString("source")+" "+dataSrcClass.getName()+
                            " "+res.getString ("RequiredProperty") + " " +propertyName);
                            
     // A readable property is required; getValue and getValueClass rely on it.
     if (propertyDesc.getReadMethod() == null)
      throw new AppliException (res.getString("source")+dataSrcClass.getName()+
                             res.getString("methodeRequise") + getName() + "()"
                  );
                  

     // An explicit list takes priority over the descriptor's "subProperties" value, which must
     // hold a String array.
     String [] list = subPropertyList;
     if (list == null)
      list  = (String[])propertyDesc.getValue ("subProperties");
    
     // The set merges the sources, so a name coming from several of them is kept once.
     HashSet subset = new HashSet();
     if (list != null)
      {  for (int i=0; i < list.length; i++)
          subset.add (list[i]);
      }
     if (stdSubPropertiesSupport)
      {
       for (int i=0; i < STD_SubProperties.length; i++)
        subset.add (STD_SubProperties[i]);
      }
      
     // Every other readable property whose name starts with the property name not followed by a
     // lowercase letter becomes a sub-property, so "price" picks up "priceCurrency" but not "priceless".
     if (autoSubPropertiesSupport)
      {
       for (int i=0; i < props.length; i++)
        { String propname = props[i].getName();
          if (propname.equals (propertyName))
            continue;
          // propname starts with propertyName and differs from it, so it is longer and the charAt
          // index is in range.
          if (propname.startsWith (propertyName) && props[i].getReadMethod() != null
              && !Character.isLowerCase (propname.charAt (propertyName.length())))
           subset.add (getSubPropertyShortName (propname));
         }
       }
       
     // Sorting is required by the binary search in isSubProperty.
     currentSubPropertyList = new String[subset.size()];
     currentSubPropertyList = (String []) subset.toArray (currentSubPropertyList);
     Arrays.sort (currentSubPropertyList);
           
     subPropertiesDesc = new HashMap(currentSubPropertyList.length);
     for (int iprop=0; iprop < currentSubPropertyList.length; iprop++)
      { 
        // "currency" becomes "priceCurrency"; "displayName" becomes "priceDisplayName", which
        // usually matches no property and is then left to the standard-attribute fallback.
        String subFullName = buildFullSubPropertyName (currentSubPropertyList[iprop]);
        for (int i=0; i < props.length; i++)
         {
          if (props[i].getName().equals (subFullName))
           { subPropertiesDesc.put(currentSubPropertyList[iprop], props[i] );
             break;
           }
         }
        
      }
      
     // The Introspector names the event set for PropertyChangeListener "propertyChange".
     EventSetDescriptor [] ev = beanInfo.getEventSetDescriptors();
     for (int i=0; i < ev.length; i++)
      {
       if (ev[i].getName().equals ("propertyChange"))
        { propertyChangeEvDesc = ev[i];
          break;
        }
      }
      
    }
    
   /**
    * Nulls every derived field together, so the next accessor repeats the whole introspection
    * instead of mixing old and new state.
    */
   protected void resetBeanPropertyDesc ()
   {
    propertyDesc = null;
    subPropertiesDesc = null;
    propertyChangeEvDesc = null;
    currentSubPropertyList = null;
    beanInfo = null;
    }
     
    /**
     * Does nothing when the bean has no propertyChange event set or no remove method.
     */
    public void removePropertyChangeListener (Object dataSrc, PropertyChangeListener l) 
            throws AppliException
     {
if (propertyDesc == null)
      initBeanPropertyDesc ();
      if (propertyChangeEvDesc == null) 
       return;
      Method removeMethod = propertyChangeEvDesc.getRemoveListenerMethod();
      if (removeMethod == null)
       return ;
      Object [] args = { l };
      try {
        genericSet (dataSrc, removeMethod, args);
      }
      catch (AppliException ae) { throw ae; }
      catch (Exception e) { throw new AppliException (e); }
     }

   
    /**
     * e.g. "price" gives "setPrice".
     */
    protected  String setName ()
    {
      return "set"+ getVarName1Upper (propertyName);
    }

 
    /**
     * e.g. "price" gives "getPrice"; an "is" getter prefix is never produced here.
     */
    protected String getName ()
    {
      return "get"+ getVarName1Upper (propertyName);
    }

 

    /**
     * An exception thrown by the bean method is unwrapped from InvocationTargetException and
     * rethrown as an AppliException of that cause; access or argument errors are logged and
     * replaced by a message naming the method and class, with the original detail only in the log.
     */
    public void genericSet (Object dataSrc, Method meth, Object[] args)
         throws AppliException
    {
      try {
           meth.invoke (dataSrc,args);
	      }
      catch (java.lang.reflect.InvocationTargetException re)
	      { Throwable t=re.getTargetException();
	        Trace.logExc (res.getString("detailException")+new AppliException(t).getAppliMessage()+
	                      res.getString("surAppelMethode")+meth.getName()+" : "+dataSrcClass.getName());
          throw new AppliException (t);
	      }
      catch (Exception e) 
	      { Trace.logExc (res.getString("detailException")+new AppliException(e).getAppliMessage());
	       throw new AppliException (res.getString("surAppelMethode")+meth.getName()+" : "+dataSrcClass.getName());
	      }
    }
    
    /**
     * Returns the invoked method's result, null for a void method; failures are handled as in
     * genericSet, plus a debug line naming the classes of up to the first three arguments.
     */
    public Object genericGet (Object dataSrc, Method meth, Object[] args)
         throws AppliException
    {
      Object obj = null;
      try {
           obj= meth.invoke (dataSrc,args);
	      }
      	catch (java.lang.reflect.InvocationTargetException re)
	      { Throwable t=re.getTargetException();
	        // Here the debug line is built only when debug logging is on; in the second catch it
	        // is built unconditionally.
	        if (Trace.isLogging (Trace.LOGMASK_DBG))
            { if (args != null)
              Trace.logDbg (
                res.getString("appelMethode")+meth.getName()+"("+
                             ((args.length>=1)? args[0].getClass().getName() : "")+
                             ((args.length>=2)? ", "+args[1].getClass().getName() : "")+
                             ((args.length>=3)? ", "+args[2].getClass().getName() : "")+
                           " )");
               else Trace.logDbg ("appel méthode "+meth.getName()+"( )");
	        }
	        Trace.logExc (res.getString("detailException")+new AppliException(t).getAppliMessage()+
	                      res.getString("surAppelMethode")+meth.getName()+" : "+
	                      t.getClass().getName()+ " "+t.getMessage());
        throw new AppliException (t);
	      }
         	
      catch (Exception e) 
	      {
           if (args != null)
            Trace.logDbg (
                res.getString("appelMethode")+meth.getName()+"("+
                             ((args.length>=1)? args[0].getClass().getName() : "")+
                             ((args.length>=2)? ", "+args[1].getClass().getName() : "")+
                             ((args.length>=3)? ", "+args[2].getClass().getName() : "")+
                           " )");
             
            else Trace.logDbg (res.getString("appelMethode")+meth.getName()+"( )");
               
	       Trace.logExc (res.getString("detailException")+new AppliException(e).getAppliMessage());
	       throw new AppliException (res.getString("surAppelMethode")+meth.getName()+" : "+
	                                 dataSrcClass.getName()+" "+e.getMessage());
	      }
	  	return obj;
    }
    
    /**
     * With "price", "currency" gives "priceCurrency" while "priceCurrency" is returned unchanged.
     */
    protected String buildFullSubPropertyName (String subPropertyName)
     {
  	  String subPropertyFullName; 
      if (subPropertyName.startsWith (propertyName))
        subPropertyFullName = subPropertyName;
       else
         subPropertyFullName = propertyName+
                  getVarName1Upper (subPropertyName);
      return  subPropertyFullName; 
     }
       
    /**
     * "price" gives "Price", "x" gives "X", "URL" stays unchanged; an empty name throws from
     * charAt(0).
     */
    protected static String getVarName1Upper (String varName)
    {
     String varName1Up = varName;
     char firstC = varName1Up.charAt(0);
    
     if (Character.isLowerCase(firstC))
      { if (varName1Up.length()>1)
         varName1Up = Character.toUpperCase(firstC) + varName1Up.substring(1);
        else
         varName1Up = varName1Up.toUpperCase();
      }
      return varName1Up;
    }
       
}
