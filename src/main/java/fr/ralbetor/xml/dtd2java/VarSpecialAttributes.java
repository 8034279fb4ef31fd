/*
 * Turns the "dtd2java:" attributes declared in a DTD into generation settings for one element or
 * one of its variables. processSpecialAttributes walks an element's attribute declarations and
 * keeps the prefixed ones whose target, the text after the last '.', names the variable being
 * processed. An attribute with no target applies only when the element itself is processed. Each
 * kept attribute is split by getCommand and stored by processSpecialAttribute into fields that the
 * getters expose. Untargeted attributes never overwrite a value already set, and list-valued
 * commands accumulate. Errors are handed to AppliError.processException instead of being thrown to
 * the caller.
 */
package fr.ralbetor.xml.dtd2java;

import com.ibm.xml.parser.AttDef;
import com.ibm.xml.parser.DTD;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance gathers the settings for one element or variable; every field starts unset (null,
 * -1 or an UNDEF constant) until a matching attribute is processed.
 */
public class VarSpecialAttributes {

  /**
   * Supplies the localized fragments that error and warning messages are assembled from.
   */
  static DresourceBundle res = DresourceBundle.getBundle(fr.ralbetor.xml.dtd2java.VarSpecialAttributes.class) ;

  /**
   * Prefix that marks an attribute as special; getCommand and getTargetVarName strip it before
   * splitting on the last '.'.
   */
  private static final String  PARAMHDR = "dtd2java:" ;

    private static final String  COMMAND_VERSION = "Version" ;
    
    private static final String  COMMAND_PACKAGENAME = "Package" ;
    
    /**
     * The _OLD spellings are accepted as aliases of the current command names in
     * processSpecialAttribute.
     */
    private static final String  COMMAND_INTERFACES_OLD = "Interface" ;
    private static final String  COMMAND_INTERFACES = "Implements" ;
    
    private static final String  COMMAND_EXTENDS_OLD = "SuperClasse" ;
    private static final String  COMMAND_EXTENDS = "Extends" ;

    private static final String  COMMAND_IMPORT = "Import" ;

    private static final String  COMMAND_JAVANAME = "JavaName" ;
    private static final String  COMMAND_JAVATYPE = "JavaType" ;

    private static final String  COMMAND_JAVADIM = "JavaDim" ;

    private static final String  COMMAND_CONVERTER = "Converter" ;

    private static final String  COMMAND_JAVATYPESTR = "JavaTypeStr" ;
 		
    private static final String  COMMAND_ITEMNAME = "ItemName" ;
 		
    /**
     * Matched with startsWith, so any command beginning with this text, such as one with a suffix,
     * adds to flavorsList.
     */
    private static final String  COMMAND_FLAVORS_PREFIX = "Flavor" ;
 		
    private static final String  COMMAND_BEANSUPPORT = "BeanSupport" ;
    /**
     * Values accepted by the BeanSupport command, compared case-sensitively; the _OLD forms map to
     * the same MaquetteVariable constants.
     */
    public static final String  BEANSUPPORT_LINKED_OLD = "Linked" ;
    public static final String  BEANSUPPORT_LINKED = "bound" ;
    public static final String  BEANSUPPORT_CONSTRAINT_OLD = "Constraint" ;
    public static final String  BEANSUPPORT_CONSTRAINT = "constrained" ;
 		
    /**
     * Command names that are public, unlike the others, and are compared in
     * processSpecialAttribute like the rest.
     */
    public static final String  BEANPROPERTY_SUPPORTCLASS = "BeanPropSupportClass" ;
    public static final String  BEANVETO_SUPPORTCLASS = "BeanVetoSupportClass" ;
    public static final String  BEAN_CLASSLISTENER = "BeanClassListener" ;
 		
    private static final String  COMMAND_SERIALIZABLE = "Serializable" ;
 		
    /**
     * Yes/no words checked case-insensitively by isOui and isNon; any other word for a yes/no
     * command raises an AppliError.
     */
    private static final String  VALEUR_OUI = "oui" ;
    private static final String  VALEUR_NON = "non" ;
    private static final String  VALEUR_YES = "yes" ;
    private static final String  VALEUR_NO = "no" ;
 		
    private static final String  COMMAND_TRANSIENT = "Transient" ;
		

    private static final String  COMMAND_EXPANDMACROS = "ExpandMacros" ;

    private static final String  COMMAND_IDTARGET = "IdTarget" ;

    private static final String  COMMAND_INDEXSRC = "IndexSrc" ;
    private static final String  COMMAND_INDEXCOL = "IndexCol" ;
    private static final String  COMMAND_INDEXEDIT = "IndexEdit" ;
    private static final String  COMMAND_INDEXGETVAL = "IndexGetVal" ;
    private static final String  COMMAND_INDEXADDTABLE = "IndexAddTable" ;
    private static final String  COMMAND_INDEXNOADDTABLE = "IndexNoAddTable" ;
    private static final String  COMMAND_INDEXGETCOMBO = "IndexGetCombo" ;
 		
    private static final String  COMMAND_TREENODE = "TreeNode" ;
    /**
     * Third value of TreeNode besides yes/no, compared case-sensitively.
     */
    private static final String  VALEUR_LEAF = "leaf" ;
 		
    private static final String  COMMAND_TREENODEGETINDEX = "TreeNodeGetIndex" ;
 		
    private static final String  COMMAND_DATASOURCE = "DataSource" ;
 		
    private static final String  COMMAND_FORMATSTR = "FormatStr" ;

    private static final String COMMAND_SRCGEN = "SrcGen" ;

    private static final String  COMMAND_PARAM = "Param" ;

    private static final String  COMMAND_DERIVEDNAME = "DerivedName" ;

    private static final String  COMMAND_ABSTRACT = "abstract" ;     
    private static final String  COMMAND_FINAL = "final" ;     
	   

		private static final String  COMMAND_DATARANGE = "DataRange" ;
		private static final String  COMMAND_INCREMENTAL_CHANGE_SUPPORT = "IncrementalChangeSupport" ;
		private static final String  COMMAND_SPINNER = "SpinnerStep" ;
		private static final String  COMMAND_DIMENSION = "Dimension" ;
		private static final String  COMMAND_UNITS_CONVERTER = "UnitsConverter" ;
		private static final String  COMMAND_UNIT = "Unit" ;         
		private static final String  COMMAND_LOCALIZED = "Localized" ;         
		private static final String  COMMAND_LISTENERS = "Listeners" ;         
		private static final String  COMMAND_PROPLISTENERS = "PropListeners" ; 
	   private static final String  COMMAND_VETOLISTENERS = "VetoListeners" ; 
		private static final String  COMMAND_CLONEABLE = "Cloneable" ; 
	
	   private static final String  COMMAND_DATACHANGEDSUPPORT = "DataChangedSupport" ; 

	   private static final String  COMMAND_ADDPROPERTYGET = "AddPropertyGet" ; 

		private static final String  COMMAND_XMLEVENTLISTENER = "XmlEventListener" ;
		private static final String  COMMAND_DATASOURCEMACRO = "DataSourceMacro" ;         
	
		
  private String  javaType = null ;

  private String  javaName = null;
		
  private short beanSupportType = MaquetteVariable.BEANSUPPORT_UNDEF ;
		
  /**
   * The int flags here are tri-state: -1 unset, 1 yes, 0 no. The -1 lets an untargeted attribute
   * tell whether a value was already given.
   */
  private int serializable = -1 ;

  private int localized = -1 ;

  private int transientVar = -1 ;
		
  private int expandMacrosVar = -1 ;

		
  private int abstractVar = -1 ;
		
  private int dataSourceVar = -1 ;
		
  private int finalVar = -1 ;
		
  private int xmlEventListenerVar = -1 ;
		
  /**
   * Stays -1 until JavaDim gives a parsable integer.
   */
  private int javaDim = -1 ;

  private String  packageName = null ;

  private String  version = null ;
  
  private String  extendsName = null ;

  /**
   * Created up front and only appended to, so getInterfaces and getImports never see null.
   */
  private Vector interfaces = new Vector() ;

  private Vector imports = new Vector() ;

  private String  idTarget = null ;

  private String  beanPropertySupportClass = null ;

  private String  beanVetoSupportClass = null ;

  private short beanClassListener = MaquetteVariable.CLASSLISTENER_UNDEF ;

  /**
   * Null (or -1 for the int flags) until the matching Index command is seen.
   */
  private String  indexSrc ;
  private String  indexCol ;
  private int     indexEdit = -1 ;
  private String  indexGetVal ;
  private String  indexGetCombo ;
  private int     indexAddTable = -1 ;
  private int     indexNoAddTable = -1 ;

  private short treeNodeSupportType = MaquetteVariable.TREENODESUPPORT_UNDEF ;

  private int treeNodeGetIndex = -1 ;

  private String  formatStr ;

  private String  derivedName = null ;

  private String  dimension ;
  private String  unit ;
  private String  spinnerStep ;

  private String  dataRange ;

  private String  incrementalChangeSupport ;

  private String  unitsConverter ;
	
  private String  dataSourceMacro ;

  private short cloneable = MaquetteVariable.CLONEABLE_UNDEF ;
	
  private short datachangedsupport = MaquetteVariable.DATACHANGEDSUPPORT_UNDEF ;
	
  /**
   * This and the collections below stay null until their first command, so callers must check for
   * null.
   */
  private Vector srcGenerators = null ;

  /**
   * Maps a key to a String for its first value, or to a Vector once the same key appears again;
   * see addParams.
   */
  private Hashtable params = null ;

  private Vector listeners = null ; 
  
  private Vector proplisteners = null ;
  
  private Vector vetolisteners = null ;

  private Vector converter = null ;

  /**
   * After a successful AddPropertyGet each element is a String[3], not a String.
   */
  private Vector propertyGetVect = null ;
	
	
  private String itemName ;
	
  private ArrayList flavorsList ;

  public String getJavaName()
    { return javaName ;
    }

  public String getJavaType()
    { return javaType ;
    }

  public short getBeanSupportType()
    { return beanSupportType ;
    }


  /**
   * True only for an explicit yes; both unset (-1) and no (0) give false.
   */
  public boolean isSerializable()
    { if (serializable == 1)
  		  return true ;
      return false ;
    }
   
  public boolean isTransient()
    { if (transientVar == 1)
  		  return true ;
      return false ;
    }
	    
  /**
   * Returns the raw tri-state, so callers can tell unset (-1) from no (0).
   */
  public int getLocalized()
    { 
  	  return localized ;
    }

  public boolean isExpandMacros()
    { if (expandMacrosVar == 1)
  		  return true ;
      return false ;
    }
  public boolean isAbstract()
    { if (abstractVar == 1)
  		  return true ;
      return false ;
    }
  /**
   * Narrows the tri-state to short; -1 still means unset.
   */
  public short getDataSource()
    { return (short)dataSourceVar ;
    }

  public boolean isFinal()
    { if (finalVar == 1)
  		  return true ;
      return false ;
    }

  public boolean isXmlEventListener()
    { if (xmlEventListenerVar == 1)
  		  return true ;
      return false ;
    }

  public short getBeanClassListener()
    { return beanClassListener ;
    }	    

  public int getJavaDim()
    { return javaDim ;
    }

  /**
   * Null unless Converter or JavaTypeStr was given; for JavaTypeStr its first element is the fixed
   * converter class name.
   */
  public Vector getConverter()
    { return converter ;
    }

  /**
   * Null unless a valid AddPropertyGet was processed; elements are String[3].
   */
  public Vector getAddPropertyGet()
    { return propertyGetVect ;
    }

  public String getPackageName()
    { return packageName ;
    }

  public String getVersion()
    { return version ;
    }

  public String getSuperClasse()
    { return extendsName ;
    }

  /**
   * Enumerates the live vector; it is empty when no Implements or Interface command was seen.
   */
  public Enumeration getInterfaces()
    { return interfaces.elements() ;
    }

  public Enumeration getImports()
    { return imports.elements() ;
    }

  public String getIdTarget()
    { return idTarget ;
    }

  public String getBeanPropertySupportClass()
    { return beanPropertySupportClass ;
    }

  public String getBeanVetoSupportClass()
    { return beanVetoSupportClass ;
    }

	public String getIndexSrc()
		{ return indexSrc ;
		}
	public String getIndexCol()
		{ return indexCol ;
		}
	/**
	 * Like the other tri-state getters, unset and no both read as false.
	 */
	public boolean getIndexEdit()
		{ if (indexEdit==1) return true ;
		  return false ;
		}
	public String getIndexGetVal()
		{ return indexGetVal ;
		}
	public String getIndexGetCombo()
		{ return indexGetCombo ;
		}
	public boolean getIndexAddTable()
		{ if (indexAddTable==1) return true ;
		  return false ;
		}
	public boolean getIndexNoAddTable()
		{ if (indexNoAddTable==1) return true ;
		  return false ;
		}

   	public short getTreeNodeSupport()
	   	{ return treeNodeSupportType ;
	   	}

   	public boolean getTreeNodeGetIndex()
	   	{ if (treeNodeGetIndex==1) return true ;
		  return false ;
		}

	public String getFormatStr()
		{ return formatStr ;
		}

	public String getDerivedName()
		{ return derivedName ;
		}

	public String getDataRange()
		{ return dataRange ;
		}

	public String getIncrementalChangeSupport()
		{ return incrementalChangeSupport ;
		}

	public String getDimension()
		{ return dimension ;
		}

	public String getDataSourceMacro()
		{ return dataSourceMacro ;
		}

	public String getUnit()
		{ return unit ;
		}

	public String getUnitsConverter()
		{ return unitsConverter ;
		}

	public String getSpinnerStep()
		{ return spinnerStep ;
		}
	
	public short getCloneable()
	   { return cloneable ;
	   }

	public short getDataChangedSupport()
	   { return datachangedsupport ;
	   }

	public Vector getSrcGenerators() 
		{ return srcGenerators ;
		}

	/**
	 * Returns the live table; values are String or Vector, as built by addParams.
	 */
	public Hashtable getParams() 
		{ return params ;
		}

	public Vector getListeners() 
		{ return listeners ;
		}
		
	public Vector getPropListeners() 
		{ return proplisteners ;
		}
		
	public Vector getVetoListeners() 
		{ return vetolisteners ;
		}

  public String getItemName() 
    { return itemName ;
    }
    
  public ArrayList getFlavorsList()
    { return flavorsList ;
    }
	  
	

  /**
   * Entry point for one element (varNm null) or one of its variables. It enumerates the element's
   * declared attributes, keeps only special ones aimed at this target, and passes each to
   * processSpecialAttribute. Because untargeted attributes yield to values already set while
   * targeted ones always assign, a targeted setting wins whatever the declaration order.
   */
  public void processSpecialAttributes(String elNm,String varNm,DTD dtd)
    {   
			// The target to match is the variable name, or the element name when no variable is
			// given.
			String  name = varNm ;
			if (name==null)
				name = elNm ;	  
				
			Enumeration e ;
	  	   for (e = dtd.getAttributeDeclarations(elNm) ; e.hasMoreElements() ;) 
    		 { 
				// Reset per attribute, since only untargeted attributes met while processing the
				// element itself are implicit.
				boolean implicitTarget = false ;
	  	   AttDef attrib = (AttDef)e.nextElement() ;

					if (!isSpecialAttribute(attrib))
						continue ;
	  	   // For "dtd2java:JavaName.foo" the target is "foo"; for "dtd2java:JavaName" it is null.
	  	   String  targetVar = getTargetVarName(attrib) ;     
					// An untargeted attribute is skipped for a variable but applied, as implicit,
					// to the element itself.
					if (targetVar==null)
					  { if (varNm!=null)
							   continue ; 
						 else implicitTarget = true ;
			    	}
					else if (!targetVar.equals(name))
						continue ;

    	  { int codetd = attrib.getDeclaredType() ;
    	   // Only declared types 1, 7 and 8 are read; attributes of any other declared type are
    	   // ignored.
    	   switch (codetd)
    	    { case 1 :
    	      case 7 :
    	      case 8 :
  	          try {
                String  val = attrib.getDefaultStringValue() ;
                String  command = getCommand(attrib) ;
                // getCommand returns null after reporting a malformed name, so such attributes are
                // skipped here.
                if (command!=null) 
	                processSpecialAttribute(attrib.getName(),command,val,implicitTarget) ;
                }
              catch (AppliError ae)
                { String n ;
                  // When no variable is being processed, a fixed placeholder stands in its place
                  // in the message.
                  if (varNm==null)
                    n="n\u00e9ant" ;
                  else n = varNm ;
                  AppliError ae2 = new AppliError(ae.getMessage()+res.getString("attribut")+n+res.getString("tag")+elNm+">") ;
                  // The error is reported and the loop goes on with the next attribute, so one bad
                  // value does not stop the rest.
                  ae2.processException() ;
                  }
                break ;
    	      }
          }
        }
    }
     
  /**
   * Dispatches on the command name and stores val in the matching field. Each single-valued
   * command first returns early when implicitTarget is set and the field already holds a value.
   * Yes/no commands accept only the words of isOui or isNon. An unknown command or an illegal
   * value raises an AppliError, which the caller wraps with the element and variable names.
   */
  private void processSpecialAttribute(String attribName,String command,String val,boolean implicitTarget) throws AppliError
		{
			if (command.equals(COMMAND_JAVANAME))
				{
				// An untargeted value must not overwrite one already set; a targeted value always
				// assigns.
				if (implicitTarget&&javaName!=null)
				  return ;
				javaName = val ;
				}
			else if (command.equals(COMMAND_JAVATYPE))  
				{
				if (implicitTarget&&javaType!=null)
				  return ;
				javaType = val ;
				}
			else if (command.equals(COMMAND_JAVATYPESTR))
				{
				if (implicitTarget&&javaType!=null)
				  return ;
				// The vector is cleared rather than appended to, so the last processed JavaTypeStr
				// or Converter replaces earlier converter words.
				if (this.converter==null)
					 this.converter = new Vector() ;
				else this.converter.clear() ;
				addStringsTo(this.converter,val) ;
				// the first word is the java type, replaced by the converter class
				if (!this.converter.isEmpty())
					{	javaType = (String)this.converter.elementAt(0) ;
						// Example: "int a b" gives javaType "int" and converter
						// [TypedStringConverter class name, "a", "b"]. The implicit check above
						// uses javaType, so an earlier JavaType also blocks an untargeted
						// JavaTypeStr.
						this.converter.setElementAt("fr.ralbetor.xml.dtd2java.TypedStringConverter",0) ;
						}
				}
			else if (command.equals(COMMAND_JAVADIM))  
				{
				// The value is trimmed before parsing, so " 2 " gives 2; a non-integer raises an
				// AppliError naming the attribute.
				if (implicitTarget&&javaDim!=-1)
				  return ;
				try
					{ javaDim = Integer.parseInt(val.trim()) ;
					}
				catch (NumberFormatException ne)
					{ throw new AppliError(res.getString("valeurIllegalePour")+attribName+" -> "+val) ;
					} 
				}
			else if (command.equals(COMMAND_CONVERTER))  
				{
				// Unlike the list commands below, Converter replaces its words: the vector is
				// cleared before the new ones are added.
				if (implicitTarget&&converter!=null)
				  return ;
				if (converter==null)
					 converter = new Vector() ;
				else converter.clear() ;
				addStringsTo(converter,val) ;
				}
			else if (command.equals(COMMAND_BEANSUPPORT))
				{
				if (implicitTarget&&beanSupportType!=MaquetteVariable.BEANSUPPORT_UNDEF)
				  return ;
				// isNon is checked first, so "no" or "non" in any case gives NOTLINKED; the bound
				// and constrained words must match case exactly.
				if (isNon(val))
					beanSupportType = MaquetteVariable.BEANSUPPORT_NOTLINKED ;
				else if (val.equals(BEANSUPPORT_LINKED)||val.equals(BEANSUPPORT_LINKED_OLD))
					beanSupportType = MaquetteVariable.BEANSUPPORT_LINKED ;
				else if (val.equals(BEANSUPPORT_CONSTRAINT)||val.equals(BEANSUPPORT_CONSTRAINT_OLD))
					beanSupportType = MaquetteVariable.BEANSUPPORT_CONSTRAINT ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
			else if (command.equals(COMMAND_SERIALIZABLE))
				{
				if (implicitTarget&&serializable!=-1)
				  return ;
				// "Yes", "OUI" and "no" are all accepted; "true" or "1" raise an AppliError.
				if (isOui(val))
		  		 	  serializable = 1 ;
				else if (isNon(val))
					serializable = 0 ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
			else if (command.equals(COMMAND_PACKAGENAME))  
				{
				if (implicitTarget&&packageName!=null)
				  return ;
				packageName = val ;
				}
			else if (command.equals(COMMAND_EXTENDS)||command.equals(COMMAND_EXTENDS_OLD))  
				{
				if (implicitTarget&&extendsName!=null)
				  return ;
				extendsName = val ;
				}
			else if (command.equals(COMMAND_INTERFACES)||command.equals(COMMAND_INTERFACES_OLD))  
				addStringsTo(interfaces,val) ;
			else if (command.equals(COMMAND_IMPORT))  
				addStringsTo(imports,val) ;
			else if (command.equals(COMMAND_SRCGEN))  
				{
				// Like Implements and Import just above, SrcGen has no implicit check and appends,
				// so every matching attribute adds its words.
				if (srcGenerators==null)
					srcGenerators = new Vector() ;
				addStringsTo(srcGenerators,val) ;
				}
			else if (command.equals(COMMAND_PARAM))  
				{
				if (params==null)
					params = new Hashtable() ;
				// Several "key=value" words can come in one attribute, and repeated keys collect
				// their values.
				addParams(params,val,attribName) ;
				}
			else if (command.equals(COMMAND_ADDPROPERTYGET))
			   {
					if (propertyGetVect==null)
						propertyGetVect = new Vector() ;
					addPropertyGet(propertyGetVect,val) ;
				   // addPropertyGet empties the vector when any entry is malformed, which drops
				   // earlier valid entries too; the field is reset to null before the error is
				   // raised.
				   if (propertyGetVect.size()==0)
					  	{ propertyGetVect = null ;
							throw new AppliError(res.getString("valeurIllegalePour")+attribName+" -> "+val) ;
							}
	  	    	}
			else if (command.equals(COMMAND_IDTARGET))
				{
				if (implicitTarget&&idTarget!=null)
				  return ;
				idTarget = val ;
				}
			else if (command.equals(COMMAND_INDEXSRC))
				{
				if (implicitTarget&&indexSrc!=null)
				  return ;
				indexSrc = val ;
				}
			else if (command.equals(COMMAND_INDEXCOL))
				{
				if (implicitTarget&&indexCol!=null)
				  return ;
				indexCol = val ;
				}
			else if (command.equals(COMMAND_INDEXEDIT))
				{
				if (implicitTarget&&indexEdit!=-1)
				  return ;
				if (isOui(val))
		  		 	  indexEdit = 1 ;
				else if (isNon(val))
					indexEdit = 0 ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
			else if (command.equals(COMMAND_INDEXGETVAL))
				{
				if (implicitTarget&&indexGetVal!=null)
				  return ;
				indexGetVal = val ;
				}
			else if (command.equals(COMMAND_INDEXGETCOMBO))
				{
				if (implicitTarget&&indexGetCombo!=null)
				  return ;
				indexGetCombo = val ;
				}
			else if (command.equals(COMMAND_INDEXADDTABLE))
				{
				if (implicitTarget&&indexAddTable!=-1)
				  return ;
				if (isOui(val))
		  		 	  indexAddTable = 1 ;
				else if (isNon(val))
					indexAddTable = 0 ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
			else if (command.equals(COMMAND_INDEXNOADDTABLE))
				{
				if (implicitTarget&&indexNoAddTable!=-1)
				  return ;
				if (isOui(val))
		  		 	  indexNoAddTable = 1 ;
				else if (isNon(val))
					indexNoAddTable = 0 ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
			else if (command.equals(COMMAND_FORMATSTR))
				{
				if (implicitTarget&&formatStr!=null)
				  return ;
				formatStr = val ;
				}
			else if (command.equals(COMMAND_DERIVEDNAME))
				{
				if (implicitTarget&&derivedName!=null)
				  return ;
				derivedName = val ;
				}
			else if (command.equals(COMMAND_DATARANGE))
				{
				if (implicitTarget&&dataRange!=null)
				  return ;
				dataRange = val ;
				}
			else if (command.equals(COMMAND_INCREMENTAL_CHANGE_SUPPORT))
				{
				if (implicitTarget&&incrementalChangeSupport!=null)
				  return ;
				incrementalChangeSupport = val ;
				}
			else if (command.equals(COMMAND_DIMENSION))
				{
				if (implicitTarget&&dimension!=null)
				  return ;
				dimension = val ;
				}
			else if (command.equals(COMMAND_DATASOURCEMACRO))
				{
				if (implicitTarget&&dataSourceMacro!=null)
				  return ;
				dataSourceMacro = val ;
				}
			else if (command.equals(COMMAND_UNIT))
				{
				if (implicitTarget&&unit!=null)
				  return ;
				unit = val ;
				}
			else if (command.equals(COMMAND_UNITS_CONVERTER))
				{
				if (implicitTarget&&unitsConverter!=null)
				  return ;
				unitsConverter = val ;
				}
			else if (command.equals(COMMAND_SPINNER))
				{
				if (implicitTarget&&spinnerStep!=null)
				  return ;
				spinnerStep = val ;
				}
			else if (command.equals(COMMAND_LISTENERS))
				{
				// Listeners, PropListeners and VetoListeners all accumulate across attributes,
				// without the implicit check.
				if (listeners==null)
					listeners = new Vector() ;
				addStringsTo(listeners,val) ;
				}
		   else if (command.equals(COMMAND_PROPLISTENERS))
			  	{
			  	if (proplisteners==null)
					proplisteners = new Vector() ;
				addStringsTo(proplisteners,val) ;
				}
		   else if (command.equals(COMMAND_VETOLISTENERS))
			  	{
			  	if (vetolisteners==null)
					vetolisteners = new Vector() ;
				addStringsTo(vetolisteners,val) ;
				}
		   else if (command.equals(COMMAND_CLONEABLE))
			  	{ 
			  	if (implicitTarget&&cloneable!=MaquetteVariable.CLONEABLE_UNDEF)
				  	return ;
			  	if (isOui(val))
			  		 	   cloneable = MaquetteVariable.CLONEABLE_YES ;
			  	else if (isNon(val))
				  			 cloneable = MaquetteVariable.CLONEABLE_NO ;
			  	else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;							
			  	}
		   else if (command.equals(COMMAND_DATACHANGEDSUPPORT))
			  	{
			  	if (implicitTarget&&datachangedsupport!=MaquetteVariable.DATACHANGEDSUPPORT_UNDEF)
				  	return ;
			  	if (isOui(val))
			  		 	   datachangedsupport = MaquetteVariable.DATACHANGEDSUPPORT_YES ;
			  	else if (isNon(val))
				  			 datachangedsupport = MaquetteVariable.DATACHANGEDSUPPORT_NO ;
			  	else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;							
			  	}
			else if (command.equals(COMMAND_VERSION))
				{
				if (implicitTarget&&version!=null)
				  return ;
				version = val ;
				}
			else if (command.equals(COMMAND_TRANSIENT))
				{
				if (implicitTarget&&transientVar!=-1)
				  return ;
				if (isOui(val))
		  		 	  transientVar = 1 ;
				else if (isNon(val))
					transientVar = 0 ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
			else if (command.equals(COMMAND_XMLEVENTLISTENER))
				{
				if (implicitTarget&&xmlEventListenerVar!=-1)
				  return ;
				if (isOui(val))
		  		 xmlEventListenerVar = 1 ;
				else if (isNon(val))
					xmlEventListenerVar = 0 ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
			else if (command.equals(BEANPROPERTY_SUPPORTCLASS))
				{
				if (implicitTarget&&beanPropertySupportClass!=null)
				  return ;
				beanPropertySupportClass = val ;
				}
			else if (command.equals(BEANVETO_SUPPORTCLASS))
				{
				if (implicitTarget&&beanVetoSupportClass!=null)
				  return ;
				beanVetoSupportClass = val ;
				}
			else if (command.equals(BEAN_CLASSLISTENER))
				{
				if (implicitTarget&&beanClassListener!=MaquetteVariable.CLASSLISTENER_UNDEF)
				  return ;
				if (isOui(val))
		  			   beanClassListener = MaquetteVariable.CLASSLISTENER_YES ;
				else if (isNon(val))
					beanClassListener = MaquetteVariable.CLASSLISTENER_NO ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
			else if (command.equals(COMMAND_EXPANDMACROS))
				{
				if (implicitTarget&&expandMacrosVar!=-1)
				  return ;
				if (isOui(val))
		  		 	  expandMacrosVar = 1 ;
				else if (isNon(val))
					expandMacrosVar = 0 ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
			else if (command.equals(COMMAND_ABSTRACT))
				{
				if (implicitTarget&&abstractVar!=-1)
				  return ;
				if (isOui(val))
		  		 	  abstractVar = 1 ;
				else if (isNon(val))
					abstractVar = 0 ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
			else if (command.equals(COMMAND_FINAL))
				{
				if (implicitTarget&&finalVar!=-1)
				  return ;
				if (isOui(val))
		  		 	  finalVar = 1 ;
				else if (isNon(val))
					finalVar = 0 ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
			else if (command.equals(COMMAND_LOCALIZED))
				{
				if (implicitTarget&&localized!=-1)
				  return ;
				if (isOui(val))
		  		 	  localized = 1 ;
				else if (isNon(val))
					localized = 0 ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
			else if (command.equals(COMMAND_TREENODE))
				{
				if (implicitTarget&&treeNodeSupportType!=MaquetteVariable.TREENODESUPPORT_UNDEF)
				  return ;
				// Accepts yes, no, or the exact word "leaf", each mapped to its MaquetteVariable
				// constant.
				if (isOui(val))
		  		    treeNodeSupportType = MaquetteVariable.TREENODESUPPORT_YES ;
				else if (isNon(val))
					treeNodeSupportType = MaquetteVariable.TREENODESUPPORT_NO ;
				else if (val.equals(VALEUR_LEAF))
					treeNodeSupportType = MaquetteVariable.TREENODESUPPORT_LEAF ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
			else if (command.equals(COMMAND_TREENODEGETINDEX))
				{
				if (implicitTarget&&treeNodeGetIndex!=-1)
				  return ;
				if (isOui(val))
		  		 	treeNodeGetIndex = 1 ;
				else if (isNon(val))
					treeNodeGetIndex = 0 ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
			else if (command.equals(COMMAND_DATASOURCE))
				{
				if (implicitTarget&&dataSourceVar!=-1)
				  return ;
				if (isOui(val))
		  		 	  dataSourceVar = 1 ;
				else if (isNon(val))
					dataSourceVar = 0 ;
				else throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
				}
      else if (command.equals(COMMAND_ITEMNAME))  
        {
        if (implicitTarget&&itemName!=null)
              return ;
        // A null value is refused explicitly, since itemName null already means unset.
        if (val==null)
          throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val) ;								
        itemName = val ;
        }
	  	else if(command.startsWith(COMMAND_FLAVORS_PREFIX))
		  {
		  // Flavors accumulate in processing order, with no implicit check, so duplicates are
		  // kept.
		  if(val==null) 
			  throw new AppliError(res.getString("attrib")+attribName+res.getString("valeurIllegale")+val);
		  if(flavorsList==null)
			  flavorsList = new ArrayList();
		  flavorsList.add(val);
		  }
      else throw new AppliError(res.getString("commandeInconnue")+attribName) ;
		}

  /**
   * Reports each special attribute of the class's tag whose target is neither absent nor the tag
   * name itself and matches no member's tag name. Each such attribute produces an AppliError that
   * is processed immediately, and checking goes on with the next attribute.
   */
  public void processBadSpecialAttributes(MaquetteClass cl,DTD dtd)
    {  
      Enumeration e ;
 	    for (e = dtd.getAttributeDeclarations(cl.getTagName()) ; e.hasMoreElements() ;) 
    		 { 
	  	   AttDef attrib = (AttDef)e.nextElement() ;

					if (!isSpecialAttribute(attrib))
						continue ;
  	    String  targetName = getTargetVarName(attrib) ;
					// Untargeted attributes and those aimed at the class's own tag are valid and
					// not checked against members.
					if (targetName!=null&&!targetName.equals(cl.getTagName()))
					   { 
						Enumeration ev = cl.getMembers() ;
						boolean found = false  ; 
				 		 for (;ev.hasMoreElements() ; )
						   { MaquetteVariable mv = (MaquetteVariable)ev.nextElement() ;
							 if (mv.getTagName().equals(getTargetVarName(attrib)))
							    { found = true ;
						   		  break ;
							   	  }	 
						    }
						 // The error is processed here and not thrown, so all unknown targets are
						 // reported in one pass.
						 if (!found)
					  		   {
					         AppliError err = new AppliError(res.getString("tagInf")+cl.getTagName()+res.getString("nomVariableInconnu")+attrib.getName()) ;
					         err.processException() ;
							 	   err = null ;
					 		   }
						}
				 }
    }
	public static boolean isSpecialAttribute(AttDef attrib)
		{ return isSpecialAttribute(attrib.getName()) ;
        }

	/**
	 * Only the "dtd2java:" prefix counts; the rest of the name is not checked here.
	 */
	public static boolean isSpecialAttribute(String name)
		{ if (name.startsWith(PARAMHDR))
			  return true ;
		  return false ;
        }

	public static boolean isReservedAttribute(AttDef attrib)
		{ return isReservedAttribute(attrib.getName()) ;
        }

	/**
	 * Names of three characters or fewer are never reserved, so "xml" alone gives false while
	 * "xmlns" gives true; the comparison is case-sensitive.
	 */
	public static boolean isReservedAttribute(String name)
		{ if (name.length()<=3)
				return false ;
			if (name.startsWith("xml"))
			  		  return true ;
		  return false ;
        }
	
	/**
	 * Delegates to the String form using the declared attribute name.
	 */
	public static String getCommand(AttDef attrib)
		{ return getCommand(attrib.getName()) ;
		}

	// special attribute names look like "dtd2java:Command" or "dtd2java:Command.targetVar"
	public static String getCommand(String attribName)
		{ try {
  	   	  if (attribName==null)
    	      throw new AppliError(res.getString("errInterneAttribSpecNull")) ;
	   	  String  vname = attribName ;
		    if (vname.startsWith(PARAMHDR))
		  	  vname = attribName.substring(PARAMHDR.length()) ;
		     else throw new AppliError(res.getString("errAttribNonSpecial")+attribName) ;
        if (vname==null)
	        throw new AppliError(res.getString("errAttribSpecMalFormePasDeCom")+attribName) ;
	       // The split uses the last '.', so "dtd2java:a.b.c" gives command "a.b" with target "c",
	       // and "dtd2java:JavaName" gives "JavaName".
	       int indx = vname.lastIndexOf('.') ;
	       if (indx>=vname.length())
	         throw new AppliError(res.getString("errAttribSpecMalFormePtNonAttendu")+attribName) ;
	       if (indx>=0)
	       	 vname = vname.substring(0,indx) ;
	       if (vname==null)
	         throw new AppliError(res.getString("errAttribSpecMalFormePasDeCom")+attribName) ;
	   	   return vname ;
        }
      catch (AppliError ae)
        { ae.processException() ;
          // A null name or a missing prefix is reported through processException and turned into a
          // null result, which callers treat as nothing to do.
          return null ;
          }
		}   
		
		
  /**
   * Delegates to the String form using the declared attribute name.
   */
  public static String getTargetVarName(AttDef attrib)
    { return getTargetVarName(attrib.getName()) ;
      }
	   
  // returns the part after the last '.', or null when no target variable is given
  public static String getTargetVarName(String attribName)
    { try {
  	      if (attribName==null)
    	        throw new AppliError(res.getString("errInterneAttribSpecNull")) ;
	        String  vname = attribName ;
		      if (vname.startsWith(PARAMHDR))
		  	      vname = attribName.substring(PARAMHDR.length()) ;
		      else throw new AppliError(res.getString("errAttribNonSpecial")+attribName) ;
          if (vname==null)
	          throw new AppliError(res.getString("errAttribSpecMalFormPasDeCom")+attribName) ;
	           int indx = vname.lastIndexOf('.') ;
	           if (indx>=vname.length())
	            throw new AppliError(res.getString("errAttribSpecMalFormPtNonAttendu")+attribName) ;
	           // "dtd2java:JavaName.foo" gives "foo"; a trailing dot, as in "dtd2java:JavaName.",
	           // gives an empty string, which matches no variable name.
	           if (indx>=0)
	       	     vname = vname.substring(indx+1) ;
	              else vname = null ;
	   	        return vname ;
        }
      catch (AppliError ae)
        { ae.processException() ;
          return null ;
          }
      }   

	// splits on blanks; words may be quoted with single quotes
	public static void addStringsTo(Vector v,String val)
		{
		  // Appends each word of val to v in order; existing elements are kept, so callers clear v
		  // themselves when they want replacement.
		  StreamTokenizer   sTokenizer ;
		  int               tokenType;

    sTokenizer = new StreamTokenizer(new StringReader(val)) ;
		  sTokenizer.resetSyntax() ;
		  sTokenizer.wordChars(' ','\u00ff') ;
		  sTokenizer.whitespaceChars(0,' ') ;
		  // A single quote starts a quoted token, so "a 'b c' d" yields "a", "b c" and "d".
		  sTokenizer.quoteChar('\'') ;


        try {
          do {
            tokenType = sTokenizer.nextToken() ;

            switch(tokenType)
              { case StreamTokenizer.TT_WORD   :
                case '\''                      :
                  	// Quoted tokens come back with the quote character as their type and their
                  	// text in sval, so both cases add a string.
                  	v.addElement(sTokenizer.sval) ;
                    break ;
                // End of input lands here; the loop condition then stops.
                default :
                    break ;
                }
              } while (tokenType!=StreamTokenizer.TT_EOF) ;
          } catch (IOException e)
          	   { AppliError ae = new AppliError(e) ;
				         // A read error is reported but not thrown, leaving v with the words added
				         // so far.
				         ae.processException() ;
                }
      }

	/**
	 * Splits val into words and stores each "key=value" in params. The value is everything after
	 * the first '=', so "k=x=y" stores "x=y" under "k". Example: "a=1 a=2 b=3" leaves a mapped to
	 * the Vector [1, 2] and b to the String "3".
	 */
	private void addParams(Hashtable params,String val,String tagNameOrVarName)
		{ Vector vparms = new Vector() ;
		  Object v ;
		  addStringsTo(vparms,val) ;
		  for (Enumeration e = vparms.elements() ; e.hasMoreElements() ; ) 
		    { String s = (String)e.nextElement() ;
		  	  int indxval ;
		  	  String key = null ;
		  	  // A word with no '=', a leading '=', or nothing after '=' is only logged as a
		  	  // warning and skipped.
		  	  if ((indxval=s.indexOf('='))<1||s.length()<=indxval+1)
		  	       Trace.logWarn(tagNameOrVarName+res.getString("parametreMalDeclare")+s) ;
		  	  else 
		  	    { key = s.substring(0,indxval) ;
		          // The first value is stored as a String; a second turns it into a Vector holding
		          // both, and later ones are appended to that Vector.
		          v = params.get(key) ;
		  		  if (v==null)
		  			  params.put(key,s.substring(indxval+1)) ;
	              else if (!(v instanceof Vector))
		               { Vector newv = new Vector() ;
		                 newv.addElement(v) ;
		                 newv.addElement(s.substring(indxval+1)) ;
		  			   	 params.put(key,newv) ;
		                 }
		               else ((Vector)v).addElement(s.substring(indxval+1)) ;  
		               }
		       }
		 }
	

  /**
   * Adds the words of val after the entries already present, then re-splits each new word and
   * replaces it with its three parts as a String[]. Example: "'a b c'" becomes one element {"a",
   * "b", "c"}.
   */
  private static void addPropertyGet(Vector vprop,String val)
    { int start = vprop.size() ;
      addStringsTo(vprop,val) ;
        Vector v = new Vector() ;
				// Starts at the old size so entries from earlier AddPropertyGet attributes are not
				// split again.
				for (int i = start ; i<vprop.size() ; i++)
				   {String s = (String)vprop.elementAt(i) ;
                    v.clear() ;
                    addStringsTo(v,s) ;
                    String[] args = new String[v.size()] ;
                    args = (String[])v.toArray(args) ;
                    // Any new word that does not split into exactly three parts empties the whole
                    // vector; the caller treats an empty result as an error.
                    if (args.length!=3)
                       { vprop.clear() ;
                       	 return ;
                    	}
                    else vprop.setElementAt(args,i) ;
                    }
		}



	/**
	 * Case-insensitive, so "Oui", "YES" and "yes" all count as yes.
	 */
	private boolean isOui(String val)
	    { if (val.equalsIgnoreCase(VALEUR_OUI))
		    return true ;
          if (val.equalsIgnoreCase(VALEUR_YES))
		    return true ;
	      return false ;
	    }

		/**
		 * Case-insensitive counterpart for no; a value matching neither isOui nor isNon is
		 * rejected by the callers.
		 */
		private boolean isNon(String val)
	   { if (val.equalsIgnoreCase(VALEUR_NON))
		    return true ;
		 if (val.equalsIgnoreCase(VALEUR_NO))
		    return true ;
	     return false ;
	    }

}
