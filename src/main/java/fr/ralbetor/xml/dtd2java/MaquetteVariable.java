/*
 * Describes one variable of a generated class (an XML attribute or child element declared in a
 * DTD). It maps the variable's XML type to a Java type and writes Java source for its field,
 * constants and accessor methods to a PrintWriter. Type resolution is layered in getVarType: the
 * optional VarSpecialAttributes override comes first, then the XML type, then the class the
 * variable references, looked up by name in the shared MaquetteVariableFactory. Many annotation
 * queries fall back the same way to the referenced class or to the parent container when the
 * special attributes leave them undefined. At run time the same object converts values between XML
 * text and Java objects, either by built-in parsing or through a converter class named in the
 * special attributes and loaded by reflection. It also reads and writes the property on target
 * objects through reflective get and set calls.
 */
package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * <b>repere le type d'une variable/propriete d'un element</b><br>
 *<p>
 * la variable a un nom(reference dans conteneur), un type, ...<br>
 *<p>
 *1) type XML : definit le type apparaissant dans le XML<br>
 *2) type defini : definit le type qui doit etre utilise dans le source Java de l'objet<br>
 * convertisseur : definit les classes de convertisseur qui doit etre utilise pour transformer
 * la valeur du type XML en type defini (pour JAVA vers XML vice-versa)<br>
 *  Le type defini apparait uniquement dans l'applicatif Java (Document Object Model applicatif),
 *  le type XML apparait uniquement dans le fichier XML.<br>
 *<p>
 *  Les methodes genereriques get() et set() sont definies<br>
 **/
public
class MaquetteVariable
{

	/**
	 * Resource bundle for this class; every localized error message below is built from its keys.
	 */
	static DresourceBundle ressource = DresourceBundle.getBundle(MaquetteVariable.class);

// les differents types XML pris en charges pour une variable
 public final static short XMLTYPE_UNKNOWN = 0; // inconnu
 /**
  * Codes stored in xmlType. convertXmlType maps each of these eight to a VARIABLE_ code, and any
  * other value, including XMLTYPE_UNKNOWN, makes it throw IllegalArgumentException.
  */
 public final static short XMLTYPE_CDATA	= 1;  // simple
 public final static short XMLTYPE_ELEM	= 2;	// element
 public final static short XMLTYPE_IDREF	= 3;	// IDREF
 public final static short XMLTYPE_IDREFS	= 4; // IDREFS
 public final static short XMLTYPE_ID		= 5;	//ID
 public final static short XMLTYPE_CHOIX	= 6;	// enum (liste de choix)
 public final static short XMLTYPE_PCDATA	= 7; //PCDATA
 public final static short XMLTYPE_ANY		= 8;  // ANY
	
 // les differents types java defini pris en charges pour une variable
 // ou un parametre
 public final static short VARIABLE_UNKNOWN = 0;
 /**
  * These codes are used directly as indexes into VARIABLE_TYPESTR and VARIABLE_CLASSES, so their
  * order from 0 to 10 must stay in step with both arrays.
  */
 public final static short VARIABLE_BOOL  = 1;
 public final static short VARIABLE_BYTE  = 2;
 public final static short VARIABLE_CHAR  = 3;
 public final static short VARIABLE_SHORT = 4;
 public final static short VARIABLE_INT   = 5;
 public final static short VARIABLE_LONG  = 6;
 public final static short VARIABLE_FLOAT = 7;
 public final static short VARIABLE_DOUBLE = 8;
 public final static short VARIABLE_OBJECT = 9;
 public final static short VARIABLE_STRING = 10;
 /**
  * Bounds of the primitive range 1..8 tested by isPrimitive and hasDefaultConverter; a new
  * primitive code placed outside this range would not count as primitive.
  */
 private final static short VARIABLE_FIRST_PRIMITIF = VARIABLE_BOOL;
 private final static short VARIABLE_LASTPRIMITIF	 = VARIABLE_DOUBLE;

 /**
  * Java source spellings indexed by VARIABLE_ code: getVarTypeStr reads by code (5 gives "int"),
  * and getDefinedType searches it by exact, case-sensitive name.
  */
 private final static String VARIABLE_TYPESTR[] =
				{
				"unknown",
				"boolean", "byte", "char", "short", "int"
				, "long", "float", "double"
				, "Object", "String"
				};


 /**
  * Java classes indexed by VARIABLE_ code for getDefaultVarClass; slot 0 is null, so an unknown
  * type yields no class and genericSet falls back to the value's runtime class.
  */
 private final static Class VARIABLE_CLASSES[] =
				{ null
				, boolean.class
				, byte.class, char.class, short.class, int.class
				, long.class, float.class, double.class 
				, Object.class, String.class
				};

	
// constantes treeNodeSupport
public final static short TREENODESUPPORT_UNDEF = 0;
/**
 * Generation tests getTreeNodeSupport() with a bitwise AND against TREENODESUPPORT_LEAF (2); LEAF
 * (2) and YES (3) both have that bit set and produce tree-node code, while NO (1) and UNDEF (0) do
 * not.
 */
public final static short TREENODESUPPORT_NO = 1;
public final static short TREENODESUPPORT_LEAF = 2;
public final static short TREENODESUPPORT_YES = 3;

// constantes cloneable
public final static short CLONEABLE_UNDEF = 0;
/**
 * CLONEABLE_UNDEF makes getCloneable defer to the referenced class description.
 */
public final static short CLONEABLE_NO = 1;
public final static short CLONEABLE_YES = 2;

// constantes datachangedsupport
public final static short DATACHANGEDSUPPORT_UNDEF = 0;
/**
 * DATACHANGEDSUPPORT_UNDEF makes getDataChangedSupport defer to the referenced class description.
 */
public final static short DATACHANGEDSUPPORT_NO = 1;
public final static short DATACHANGEDSUPPORT_YES = 2;

// constantes beanSupport
public final static short BEANSUPPORT_UNDEF   = 0;
/**
 * LINKED makes generated setters fire property-change events; CONSTRAINT also fires
 * vetoable-change events first; UNDEF makes getVarBeanSupportType ask the parent container.
 */
public final static short BEANSUPPORT_NOTLINKED   = 1;
public final static short BEANSUPPORT_LINKED  = 2;
public final static short BEANSUPPORT_CONSTRAINT = 3;

// constantes classListener
public final static short CLASSLISTENER_UNDEF   = 0;
/**
 * Generated code calls class listeners unless the resolved value is exactly CLASSLISTENER_NO, so
 * UNDEF at the top of the parent chain still counts as enabled.
 */
public final static short CLASSLISTENER_NO   = 1;
public final static short CLASSLISTENER_YES  = 2;

/**
 * May carry a namespace prefix such as "ns:item"; getVarName strips it through getNSLocalName.
 */
private String  tagName; // nom Xml associe (traduit du fichier XML)
private short   xmlType = XMLTYPE_UNKNOWN; // CDATA, IDREF[S], ID, ELEM, PCDATA
/**
 * Raw array dimension from the DTD; getVarDim uses it only when the special attributes give a
 * negative javaDim.
 */
private int 	dim = 0; 			// dimension (tableau,...)
private String comment;  			// commentaire associe
private String  defaultValue;
/**
 * Allowed values of a choice variable, in order: the position of a value is its int code, and for
 * a boolean choice position 0 is false and position 1 is true.
 */
private String[] choixStr; 			// variable - Valeurs choix possible
private int     cm1Type; // pour type liste
/**
 * For an int choice, an implied attribute gets an extra UNDEF constant equal to -1, used as the
 * field's initial value and as the parsed value of a missing attribute.
 */
private boolean implied;					// attribut implied
/**
 * Optional per-variable overrides from the parameter DTD; when null every query below uses its
 * default or falls back to the referenced class or the parent.
 */
private VarSpecialAttributes specialAtt;
/**
 * Registry used to resolve class names, naming rules, file paths and serializer support; it must
 * be set before getMaquetteClass, getVarName(true) or file conversions run.
 */
private MaquetteVariableFactory myFactory;
/**
 * Container element; bean support, listener support, item name, flavors, tree-node support and
 * data source are inherited through it. Each lookup skips a parent equal to this to avoid
 * self-recursion.
 */
private MaquetteVariable parent;          // element conteneur

public
boolean isPcData()
{
  if( getXmlType() == XMLTYPE_PCDATA ) return true;
  return false;
}

/** true si de type choix **/
public
boolean isChoix()
{
  if( getXmlType() == XMLTYPE_CHOIX ) return true;
  return false;
}

/** true si de type IDREF **/
public
boolean isIdRef()
{
  if( getXmlType() == XMLTYPE_IDREF ) return true;
  return false;
}

/** true si de type IDREFS **/
public
boolean isIdRefs()
{
  if( getXmlType() == XMLTYPE_IDREFS ) return true;
  return false;
}

/** true si de type ID **/
public
boolean isId()
{
  if( getXmlType() == XMLTYPE_ID ) return true;
  return false;
}

/** true si la valeur est heritee de son parent (la valeur du parent
*   est utilisee)
*/
public
boolean isVarInherited()
{
	// Asks the parent about this variable's Java name; the parent != this test stops a variable
	// registered as its own parent from recursing forever, and with no parent the answer is false.
	if ( parent != this && parent != null )
	{
		return parent.isVarInherited( getVarName() );
	}
  return false;
}

/** idem isVarInherited(), mais avec identifiant de variable (xml) passe
* en parametre
*/
public
boolean isVarInherited( String varName )
{
	// Same delegation as isVarInherited(), with the Java name supplied by the caller.
	if ( parent != this && parent != null )
	{
		return parent.isVarInherited( varName );
	}
  return false;
}

// recherche type defini (fixe)
private 																			 
static
short getDefinedType( String typeName )
{
	short i;
	// Scans from the last name down to index 1; when nothing matches, the loop ends at 0, which is
	// VARIABLE_UNKNOWN. For example "double" gives 8, while "java.util.Date" or "Int" give 0.
	for ( i = (short)(VARIABLE_TYPESTR.length - 1); i > 0; i-- )
	{
		if ( typeName.equals( VARIABLE_TYPESTR[i] ) ) break;
	}
	return i;																					
}

	// conversion xmlType vers type Java defini
private 																			 
short convertXmlType( short xmlType )
{
	// ELEM and ANY keep 0 (unknown) on purpose: getVarType then resolves elements through the
	// referenced class and turns ANY into a Vector-typed field.
	short varType = 0;
	switch ( xmlType )
	{
	case XMLTYPE_CDATA : case XMLTYPE_PCDATA : // simple
			varType = VARIABLE_STRING;
		break;
	  case XMLTYPE_ANY:
		; // varType cas traite separement
		break;
	case XMLTYPE_ELEM : // element
		// traite par recherche ulterieure
		break;
	case XMLTYPE_IDREF: case XMLTYPE_IDREFS : // IDREF *
			varType = VARIABLE_OBJECT;
		break;
	case XMLTYPE_ID : // #ID
			varType = VARIABLE_STRING;
		break;
	case XMLTYPE_CHOIX: // enum (liste de choix)
			varType = VARIABLE_INT;
		break;
	default:
			throw new IllegalArgumentException( ressource.getString("bugClasseLoader") );
	}
	return varType;
}

public
MaquetteVariable()
{
}
/**
 * Leaves tagName null, so setTagName must run before getVarName, which reads the tag name unless a
 * javaName override exists.
 */
public
MaquetteVariable( MaquetteVariableFactory f )
{
	myFactory = f;
}

/**
 * Leaves the factory null, so setFactory must run before class lookups or name conversion.
 */
public
MaquetteVariable( String tagName )
{
this.tagName = tagName;
}

public
void setTagName( String s )
{
 tagName = s;
}

public
String getTagName()
{
return tagName;
}

public
void setXmlType( short t )
{
xmlType = t;
}

public
short getXmlType()
{
return xmlType;
}

public
void setDim( int d )
{
 dim = d;
}	

public
int getDim()
{
 return dim;
}	

public
void setComment( String c )
{
comment =  c;
}

public
void setCm1Type( int type )
{
cm1Type =  type;
}

/**
 * Written verbatim into the generated field initializer by toJavaSrcDecl, wrapped in a cast,
 * quotes or a constant name depending on the type.
 */
public
void setDefaultValue( String c )
{
defaultValue =  c;
}

public
void setImplied( boolean b ) // attribut implied
{
 implied = b;
}

public
boolean getImplied( ) // attribut implied
{
 return implied;
}

public
void setchoixStr( String s[] ) // variable - Valeurs choix possible
{
choixStr = s;
}


public
void setFactory( MaquetteVariableFactory f )
{
myFactory = f;
}

public
void setSpecialAttributes( VarSpecialAttributes attSpe )
{
specialAtt = attSpe;
}

public
VarSpecialAttributes getSpecialAttributes( )
{
return specialAtt;
}



public
void setParent( MaquetteVariable p )
{
parent = p;
}

public
MaquetteVariable getParent()
{
return parent;
}

/** 
classe dont une variable est une reference
si la variable n'est pas une reference a une autre classe, retourne null
**/
public
MaquetteVariable getMaquetteClass( ) throws AppliError
{

// si type elem on essaie de trouver la classe reference par traitement suivant :
// 1) chercher le nom de la classe a travers le type java defini
// 2) sinon, prend nom de la balise comme nom de classe
	String objType = null;
	// A javaType override is tried first, so even a non-element variable can point at a declared
	// class by naming it.
	if( specialAtt != null )
	{
		objType = specialAtt.getJavaType();
	}
	
	if( objType == null )
	{
		// Without a javaType only element variables reference a class, and they use their own tag
		// name as the class name.
		if( getXmlType() != XMLTYPE_ELEM ) return null;
		objType = getTagName();
	}
	MaquetteVariable v;
	try
	{
		// A lookup that returns this same description is treated as no reference, because callers
		// such as isSimpleElement and getVarType recurse into the result and would otherwise loop.
		v = myFactory.getMaquetteVariable( objType );
		if( v == this ) v = null;
	}
	catch ( AppliError ae )
	{
		// A javaType such as "int" names no declared class, so a failed lookup only means the
		// variable references nothing.
		v = null; // c'est peut etre une liste de choix xmlType
	}
	return v;
}

public
MaquetteVariable getMaquetteClass(Object val) throws
AppliError
{
  // The factory first resolves a description from the runtime value itself; only when it finds
  // none does the declaration-based lookup above apply.
  MaquetteVariable mv = myFactory.getMaquetteVariable(val);
  if ( mv == null ) mv = getMaquetteClass();
  return mv;
}

/** retourne vrai si le noeud est du type primitif Xml(char-data)
*/
public
boolean isSimpleElement()
{
// Follows the chain of referenced classes and answers true at the end of it; a lookup failure is
// treated the same as reaching the end.
MaquetteVariable c = null;
try
{
	c = getMaquetteClass();
}
catch ( AppliError ae )
{; } // laisse c a null
// No referenced class means the node holds character data only.
if( c == null ) return true;
return c.isSimpleElement();
}

/** retourne type java utilisateur associe a la variable
* si c'est une reference a une classe interne ou si la variable est typee elle-aussi
* **/
public
short getVarType( ) throws AppliError
{
	short xtype = getXmlType();
	MaquetteVariable c;
	short varType;
	// An explicit javaType wins over everything derived from the XML type.
	if( specialAtt != null )
	{
		String objType = specialAtt.getJavaType();
		if( objType != null )
		{
		// recherche type defini (fixe)
			varType = getDefinedType( objType );
		// cas XMLTYPE_CHOIX avec varType boolean => forcé à int si pas exactement 2 choix
			if( xtype == XMLTYPE_CHOIX && varType == VARIABLE_BOOL )
			{
				// A boolean choice needs exactly two values, because true and false map to
				// choixStr[1] and choixStr[0]. For example, choices {"yes","no","maybe"} with
				// javaType "boolean" give a length of 3 and fall back to VARIABLE_INT.
				int len = 0;
				if( choixStr != null ) len = choixStr.length;
				if( len != 2 ) varType = VARIABLE_INT;
			}
			// A javaType outside the ten known names returns VARIABLE_UNKNOWN here; getVarTypeStr
			// then emits the javaType text itself as the field type.
			return varType;
		}
	}
	// Fixed mappings: CDATA, PCDATA and ID give String, IDREF and IDREFS give Object, and CHOIX
	// gives int.
	varType = convertXmlType( xtype );
	if( varType != VARIABLE_UNKNOWN ) return varType;
	// ANY stays unknown; getVarTypeStr turns it into "java.util.Vector".
	if( xtype == XMLTYPE_ANY ) return varType;
	// An element takes the type of the class it references, resolved recursively through that
	// class's own getVarType.
	c = getMaquetteClass();
	if( c != null )
	{ // c'est une référence à une autre classe déclarée
		varType = c.getVarType();
		return varType;
	}
		// Reached only when an element references no declared class; the message includes the
		// parent's tag name, so the parent must be set on this path.
		throw new IllegalArgumentException(ressource.getString("classe") +
										   getTagName() + ressource.getString("referenceDans") +
										   getParent().getTagName() +
										   ressource.getString("etNondeclaree"));
}

/** retourne nom de type java utilisateur associe a la variable
* si references a une classe interne, alors retourne le type java de la classe **/
public
String 	getVarTypeStr( ) throws AppliError
{
	// A known code gives its fixed spelling; for example a choice without javaType gives "int".
	short type = getVarType( );
	String typeStr;
	if ( type != VARIABLE_UNKNOWN )
	{
		return VARIABLE_TYPESTR[type];
	}
	typeStr = null;
	if( specialAtt != null )
	{
		// A custom javaType such as a fully qualified class name is returned verbatim.
		typeStr = specialAtt.getJavaType();
		if ( typeStr != null ) return typeStr;
	}
	if ( getXmlType() == XMLTYPE_ANY ) return "java.util.Vector";
	MaquetteVariable v = getMaquetteClass( );
	// An element variable takes the type name that its referenced class description reports.
	if ( v != this && v != null ) return v.getVarTypeStr();
	throw new IllegalArgumentException( ressource.getString("bugClasseLoader"));
}

public
String 	getVarName( )
{
// The default form applies the factory's Java naming convention.
return getVarName( true );
}

public
String 	getVarName( boolean convert )
{
	String nm = null;
	if( specialAtt != null )
	{
		// A javaName override is returned as given, and bypasses both namespace stripping and the
		// naming convention even when convert is true.
		nm = specialAtt.getJavaName();
		if( nm != null ) return nm;
	}
	 // The namespace prefix is dropped: "ns:Name" becomes "Name".
	 nm = getNSLocalName( tagName );
	if ( !convert ) return nm;
	// Only the factory decides whether the convention applies, so myFactory must be set when
	// convert is true.
	if( myFactory.isForceJavaNameConvention() )
 {
	  // A name with no lowercase letter is lowered entirely ("URL" becomes "url"); otherwise only
	  // the first character is lowered ("FirstName" becomes "firstName").
	  if( isUpperString( nm ) ) nm = nm.toLowerCase();
	 // charAt(0) requires a non-empty local name.
	 char c = nm.charAt(0);
	 if( Character.isUpperCase(c) )
	 {
		if( nm.length() > 1 )
		{
		 nm = Character.toLowerCase(c) + nm.substring(1);
		}
		else
		{
		 nm = nm.toLowerCase();
		}
	}
		// Array variables are pluralised: "item" with getVarDim() 1 becomes "items", and names
		// already ending in s or S are kept as they are.
		if( getVarDim() > 0 )
		{
	 if( !nm.endsWith("s") && !nm.endsWith("S") )
		{
	  nm = nm + "s";
		}
	}
 }
 return nm;
}

private
String getFullFileConverterFileName( Object o, String ext ) throws AppliError
{
	// Builds the converter file path inside the factory's current subdirectory, named after the
	// owning object's toString() plus "_" and the variable name.
	String s = myFactory.getCurrentSubDirPath();
	// '@', '.' and '$' become '_', so an owner printing as "a.b.Foo@1f" and variable "data" give a
	// file name of "a_b_Foo_1f_data" before the extension is added.
	String oname = o.toString().replace('@','_').replace('.','_');
	oname = oname.replace('$','_');
	DFile df = new DFile( s, oname + "_" + getVarName() );
	s = df.getAbsolutePath();
	if( ext != null )
		s = DFile.addExtension( s, ext, true );
	return s;
}

private
String getFullFileConverterFileName( String name, String ext ) throws AppliError
{
	DFile df= new DFile( name );
	// An absolute name is returned unchanged and gets no extension; a relative one is resolved
	// against the current subdirectory.
	if (df.isAbsolute() ) return name;
	String path = myFactory.getCurrentSubDirPath();
	df= new DFile( path, name );
	path = df.getAbsolutePath();
	if( ext != null ) path = DFile.addExtension( path, ext, true );
	return path;
}

public
int getVarBeanSupportType()
{	
	// Uses the variable's own setting, else walks up the parent chain until one is defined; if
	// none is, UNDEF comes back and the generated setters fire no events.
	int support = BEANSUPPORT_UNDEF;
	if ( specialAtt != null )
	{
		support = specialAtt.getBeanSupportType();
	}
  if ( support == BEANSUPPORT_UNDEF )
	{
		if ( parent != this && parent != null )	support = parent.getVarBeanSupportType();
	}
	return support;
}


public
int getClassListenerSupportType()
{	
	// Starts at YES rather than UNDEF, so a variable without special attributes enables class
	// listeners without consulting its parent.
	int support = CLASSLISTENER_YES;
	if ( specialAtt != null )
	{
		support = specialAtt.getBeanClassListener();
	}
  // Only an explicit UNDEF from the special attributes defers to the parent chain.
  if ( support == CLASSLISTENER_UNDEF )
	{
		if ( parent != this && parent != null )	support = parent.getClassListenerSupportType();
	}
	return support;
}



public
String getDerivedName()
{
	String derivedName = null;
	if ( specialAtt != null )
	{
		derivedName = specialAtt.getDerivedName();
	}
	return derivedName;

}


public
String getVarDataRangeStr()
{
	// Like the string getters that follow, this returns null when there are no special attributes
	// or the attribute is absent; the toJavaSrcMethod helpers treat null as "generate nothing".
	String dataRange = null;
	if ( specialAtt != null )
	{
		dataRange = specialAtt.getDataRange();
	}
	return dataRange;
}

public
String getVarIncrementalChangeSupportStr()
{
	String incrementalChangeSupport = null;
	if ( specialAtt != null )
	{
		incrementalChangeSupport = specialAtt.getIncrementalChangeSupport();
	}
	return incrementalChangeSupport;
}

public
String getVarDimensionStr()
{
	String dimension = null;
	if ( specialAtt != null )
	{
		dimension = specialAtt.getDimension();
	}
	return dimension;
}

public
String getVarDataSourceMacroStr()
{
	String dataSourceMacro = null;
	if ( specialAtt != null )
	{
		dataSourceMacro = specialAtt.getDataSourceMacro();
	}
	return dataSourceMacro;
}

public
String getVarUnitStr()
{
	String unit = null;
	if ( specialAtt != null )
	{
		unit = specialAtt.getUnit();
	}
	return unit;
}

public
String getVarUnitsConverterStr()
{
	String unitsConverter = null;
	if ( specialAtt != null )
	{
		unitsConverter = specialAtt.getUnitsConverter();
	}
	return unitsConverter;
}


public
boolean hasUnit()
{
	// Either a unit or a dimension is enough, which matches the guard that decides whether
	// toJavaSrcMethodGetUnit emits anything.
	if ( (getVarUnitStr()==null) && (getVarDimensionStr()==null)  ) return false;
	return true;
}


public
String getVarSpinnerStepStr()
{
	String spinnerStep = null;
	if ( specialAtt != null )
	{
		spinnerStep = specialAtt.getSpinnerStep();
	}
	return spinnerStep;
}

public
boolean isVarIndexGetCombo()
{
	if ( specialAtt == null ) return false;
	if ( specialAtt.getIndexGetCombo() != null ) return true;
	return false;
}

/** retourne formatStr à évaluer si renseigné
*/
public
String getVarFormatStr()
{
	if ( specialAtt == null ) return null;
	
	return specialAtt.getFormatStr();
}



public
String getVarItemName()
{
	String itemName = null;
	if ( specialAtt != null )
	{
		itemName = specialAtt.getItemName();
	}
  if ( itemName == null )
	{
		if ( parent != this && parent != null )
		{
		itemName = parent.getVarItemName();
		if( itemName != null && !itemName.endsWith("/*") ) itemName += "/*";
		}
	}
	return itemName;
}


public
ArrayList getVarFlavorList()
{
	// Inherited unchanged from the nearest ancestor that defines a flavor list; null if none does.
	ArrayList fl = null;
	if ( specialAtt != null )
	{
		fl = specialAtt.getFlavorsList();
	}
  if ( fl == null )
	{
		if ( parent != this && parent != null )	fl = parent.getVarFlavorList();
	}
	return fl;
}


/**
 * teste si la variable doit être sérialisée (annotation)
 */
public
boolean isVarSerializable( )  throws AppliError
{
	// Combined as an OR with the referenced class: a false flag here cannot override a true flag
	// on the class.
	boolean serializable = false;
	if ( specialAtt != null )
	{
		serializable = specialAtt.isSerializable();
	}
	if ( !serializable )
	{
		MaquetteVariable v = getMaquetteClass();
		if ( v != null )	serializable = v.isVarSerializable();
	}
	return serializable;
}


/**
 * teste si la variable doit être transient (annotation)
 */
public
boolean isTransient( ) throws AppliError
{
	// Only the variable's own flag counts; there is no fallback to the referenced class or the
	// parent.
	boolean varTransient = false;
	if ( specialAtt != null )
	{
		varTransient = specialAtt.isTransient();
	}
	return varTransient;
}

/**
 * teste si la variable doit être localisée (annotation)
 */
public
int getLocalized( ) throws AppliError
{
	// -1 means unset and makes toJavaSrcMethodGetLocalized emit nothing; any positive value
	// generates true, and 0 generates false.
	int varLocalized = -1;
	if ( specialAtt != null )
	{
		varLocalized = specialAtt.getLocalized();
	}
	return varLocalized;
}

/**
 * teste si la variable doit être expand macros (annotation)
 */
public
boolean isExpandMacros( ) throws AppliError
{
	// Own flag only; when true, the generated getters pass the value through a macro-expansion
	// call that uses the application properties.
	boolean varExpandMacros = false;
	if ( specialAtt != null )
	{
		varExpandMacros = specialAtt.isExpandMacros();
	}
	return varExpandMacros;
}

public
boolean isFinal( ) throws AppliError
{
	// OR-combined with the referenced class, like isAbstract and isXmlEventListener below.
	boolean varFinal = false;
	if ( specialAtt != null )
	{
		varFinal = specialAtt.isFinal();
	}
	if ( !varFinal )
	{
		MaquetteVariable v = getMaquetteClass();
		if ( v != null )	varFinal = v.isFinal();
	}
	return varFinal;
}

public
boolean isAbstract( ) throws AppliError
{
	// True if either the variable or its referenced class is marked abstract.
	boolean varAbstract = false;
	if ( specialAtt != null )
	{
		varAbstract = specialAtt.isAbstract();
	}
	if ( !varAbstract )
	{
		MaquetteVariable v = getMaquetteClass();
		if ( v != null )	varAbstract = v.isAbstract();
	}
	return varAbstract;
}



public
boolean isVarDataSource( ) throws AppliError
{
	// -1 means undecided; any positive value from the special attributes means true.
	short varDataSource = -1;
	if ( specialAtt != null )
	{
		varDataSource =  specialAtt.getDataSource();
	}

	// IDREF and IDREFS variables are forced to 0 (false) whatever the special attributes say,
	// which also skips both fallbacks below.
	if ( isIdRef() || isIdRefs() )
	{
	  varDataSource = 0;
	}

	// An undecided value is taken from the referenced class if there is one, else from the parent;
	// with neither, -1 yields false.
	if ( varDataSource == -1 )
	{
		MaquetteVariable v = getMaquetteClass();
		if ( v != null ) return v.isVarDataSource();
		v = getParent();
		if ( v != null ) return v.isVarDataSource();
	}
	return varDataSource>0;
}

/**
 * teste si la classe doit être xmlEventListener (annotation)
 */
public
boolean isXmlEventListener( ) throws AppliError
{
	boolean varXmlEventListener = false;
	if ( specialAtt != null )
	{
		varXmlEventListener = specialAtt.isXmlEventListener();
	}
	if ( !varXmlEventListener )
	{
		MaquetteVariable v = getMaquetteClass();
		if ( v != null )	varXmlEventListener = v.isXmlEventListener();
	}
	return varXmlEventListener;
}
/**
 * teste si la classe contient un index (annotation)
 */
public
boolean isVarIndex( ) throws AppliError
{
	boolean index = false;
	if ( specialAtt != null )
	{
		index = specialAtt.getIndexGetVal() != null;
	}
	if ( !index )
	{
		MaquetteVariable v = getMaquetteClass();
		if ( v != null )	index = v.isVarIndex();
	}
	return index;
}


public
short getTreeNodeSupport( ) throws AppliError
{
	// The resolution order is: own setting, then NO for IDREF(S), then the referenced class, then
	// the parent constraint below.
	short treeNodeSupport = TREENODESUPPORT_UNDEF;
	if ( specialAtt != null )
	{
		treeNodeSupport =  specialAtt.getTreeNodeSupport();
	}

	// References default to not being tree nodes, unless the special attributes say otherwise.
	if ( treeNodeSupport == TREENODESUPPORT_UNDEF
		&&( isIdRef() || isIdRefs() ) )
	{
	  treeNodeSupport = TREENODESUPPORT_NO;
	}
	
	if ( treeNodeSupport == TREENODESUPPORT_UNDEF )
	{
		MaquetteVariable v = getMaquetteClass();
		if ( v != null ) treeNodeSupport = v.getTreeNodeSupport();
	}
	// A child keeps its value only when its parent resolves to YES; any other parent result forces
	// NO. For example, a LEAF parent gives its children NO, so a node is tree-enabled only if
	// every ancestor resolves to YES.
	if ( parent != this && parent != null )
	{
		short parentSupport = parent.getTreeNodeSupport();
		if ( parentSupport!= TREENODESUPPORT_YES )
		{
			treeNodeSupport = TREENODESUPPORT_NO;
		}
	}
	
	return treeNodeSupport;
}

public
boolean isCloneable( ) throws AppliError
{
	if ( getCloneable() == CLONEABLE_YES ) return true;
	return false;
}

public
short getCloneable( ) throws AppliError
{
	// Uses the variable's own setting, else the referenced class; the parent is not consulted.
	short cloneable = CLONEABLE_UNDEF;
	if ( specialAtt != null )
	{
		cloneable =  specialAtt.getCloneable();
	}

	if ( cloneable == CLONEABLE_UNDEF )
	{
		MaquetteVariable v = getMaquetteClass();
		if ( v != null ) cloneable = v.getCloneable();
	}
	
	return cloneable;
}

public
boolean isDataChangedSupport( ) throws AppliError
{
	if ( getDataChangedSupport() == DATACHANGEDSUPPORT_YES ) return true;
	return false;
}

public
short getDataChangedSupport( ) throws AppliError
{
	// Same resolution as getCloneable: own setting first, then the referenced class.
	short datachangedsupport = DATACHANGEDSUPPORT_UNDEF;
	if ( specialAtt != null )
	{
		datachangedsupport =  specialAtt.getDataChangedSupport();
	}

	if ( datachangedsupport == DATACHANGEDSUPPORT_UNDEF )
	{
		MaquetteVariable v = getMaquetteClass();
		if ( v != null ) datachangedsupport = v.getDataChangedSupport();
	}
	return datachangedsupport;
}

public
boolean needTreeNodeGetIndex( ) throws AppliError
{
	// Read from the special attributes only; false without them.
	if ( specialAtt != null ) return specialAtt.getTreeNodeGetIndex();
	return false;
}

/** la classe contient un ou plusieurs variables array
* appele avec la classe cible ou avec l'attribut en cours
**/
public
boolean hasMemberArray( ) throws AppliError
{
	// Delegates to the referenced class description; a variable with no referenced class answers
	// false.
	boolean hasArray = false;
	MaquetteVariable v = getMaquetteClass();
	if ( v != null ) hasArray = v.hasMemberArray();
	return hasArray;
}

/** la variable a specialAtt.Converter non null
*   (en fonction du DTD seulement, un convertisseur par defaut peut exister, exemple char date en java.util.Date
**/
public
boolean hasConverter( ) throws AppliError
{
	// Counts only a converter named in the special attributes, not the built-in conversions that
	// hasDefaultConverter covers.
	boolean hasConv = false;
	if ( specialAtt != null ) hasConv =  specialAtt.getConverter() != null;
	return hasConv;
}

  /** 
  la variable a des methodes get supplementaires (addPropertyGet)
  **/
  public boolean hasAddPropertyGet( ) throws AppliError
{
	boolean hasprop = false;
	if ( specialAtt != null ) hasprop =  specialAtt.getAddPropertyGet() != null;
	return hasprop;
}

  /** 
  la variable a une methode get supplementaire pour la sous propriete identifiee
  **/
  public boolean hasAddPropertyGet( String subPropertyName ) throws AppliError
{
	// Each entry is a String[] of return type, method-name suffix and returned expression, as
	// toJavaSrcMethodAddPropertyGet reads it.
	if( !hasAddPropertyGet() ) return false;
	Vector vector = specialAtt.getAddPropertyGet();
	String[] addPropertyGetValues = null;
	for( int i = 0; i < vector.size(); i++ )
	{
		addPropertyGetValues = (String[]) vector.get(i);
		// Matches on index 1, the suffix appended to the getter name.
		if( addPropertyGetValues[1].equals(subPropertyName) )
		{
			return true;
		}
	}
	return false;
}


/**
* la classe contient un ou plusieurs variables (plusieurs variables = variable de type composite)
* ou nombre de variables de la classe (si simple variable)
*/
public
int  getVariablesSize( ) throws AppliError
{
	// Delegates to the referenced class; 0 when the variable references none.
	int nb = 0;
	MaquetteVariable v = getMaquetteClass();
	if ( v != null ) nb =  v.getVariablesSize();
	return nb;
}

public
MaquetteVariable getVariableId( ) throws AppliError
{
// Delegated to the referenced class; toXmlString(Object) uses the result to read the ID of an
// IDREF target.
MaquetteVariable vid = null;
MaquetteVariable v = getMaquetteClass();
if ( v != null ) vid = v.getVariableId();
return vid;
}


/**  valeur de type defini : la classe java associee si type defini par le
* type Xml de la variable, sinon classe de la methode get qui retourne un
* Object (index,...).
* Si la variable est du type choix, alors la classe associee est le
* type primitif associe au choix.
* La classe peut etre null si impossible à déterminer
*/
public
Class getDefaultVarClass() throws AppliError
{
 // Indexes VARIABLE_CLASSES by the resolved code: an int choice gives int.class, a boolean choice
 // gives boolean.class, and an unknown type gives null.
 return VARIABLE_CLASSES[getVarType()];
}
	
//------------------------------------------------------------------------
public
boolean isPrimitive() throws AppliError
{
// The codes 1..8 are the Java primitives; Object and String are excluded.
short type = getVarType();
	if( type >= VARIABLE_FIRST_PRIMITIF && type <= VARIABLE_LASTPRIMITIF ) return true;
	return false;
}
	
// true si considere comme type primitif par son type XML
public
boolean hasDefaultConverter() throws AppliError
{
// These are the types that valueOf(String) and toXmlString(Object) handle without a converter: the
// eight primitives plus String.
short type = getVarType();
	if( type == VARIABLE_STRING ) return true;
	if( type >= VARIABLE_FIRST_PRIMITIF && type <= VARIABLE_LASTPRIMITIF ) return true;
	return false;
}
	
/** true si le type java de la variable est defini
**/
public
boolean isDefinedType() throws AppliError
{
short type = getVarType();
	if( type != VARIABLE_UNKNOWN ) return true;
	return false;
}
	
public
int getVarDim()
{
	// A javaDim of 0 or more from the special attributes takes precedence, so javaDim 0 can turn a
	// DTD list into a scalar field; a negative javaDim falls back to the DTD dimension.
	int dimspe = 0;
	if ( specialAtt != null )
	{
		dimspe =  specialAtt.getJavaDim();
	}
	if ( dimspe < 0)
	{
		return dim;
	}
	return dimspe ;
}	

public
String 	getComment(String c)
{
return comment;
}
public
int  getCm1Type()
{
return cm1Type;
}
public
String 	getDefaultValue()
{
return defaultValue;
}
public
MaquetteVariableFactory getFactory()
{
return myFactory;
}

public
String[] setchoixStr()
{
return choixStr;
}
public
boolean isConstante()
{
// When this returns true, the generated field is public static final and the setter, add and
// remove methods are omitted.
return false;
}

public
String getIdTarget()
{
	if ( specialAtt != null )
	{
		return specialAtt.getIdTarget();
	}
	return null;
}

//=========================================================================
/** ecrit la declaration de la variable
* sous forme source PrintWriter
*/
public
void toJavaSrcDecl(PrintWriter writer) throws AppliError
{
	boolean commentWritten = false;
	// Comments longer than 50 characters become a javadoc block above the field, cut every 80
	// characters; a 170-character comment gives lines of 80, 80 and 10. Shorter ones trail the
	// declaration as a line comment.
	if( comment != null )
	{
			final int NBCARLN = 80;
			if( comment.length() > 50 )
			{
				commentWritten = true;
				int offset = 0;
				int lnw = 0;
				while ( offset < comment.length() )
				{
					lnw = comment.length() - offset;
					if ( lnw > NBCARLN ) lnw = NBCARLN;
							// The block opener is written only with the first chunk, and the
							// closer only if at least one chunk was written.
							if ( offset == 0 ) writer.println( "\t/**" );
					writer.print( "\t*" );
					writer.print( comment.substring(offset, offset + lnw) );
					writer.println();
					offset += lnw;
				}
						if ( offset != 0 ) writer.println( "\t*/" );
			}
	}
	writer.print( "\t" );
		if( ! isConstante() )
		writer.print( "private" );
	else
	{
		writer.print( "public static final" );
	}
	writer.print( " " );
		if ( isTransient() ) writer.print( "transient ");
	// One "[]" per dimension: a String variable of dimension 2 is declared as "String[][]".
	writer.print( getVarTypeStr() );
	for ( int i = 0; i < getVarDim(); i++ )
	{
	 writer.print("[]");
	}
	writer.print("\t\t" ); // pour jolie aligner decl
	writer.print( getVarName() );
	// IDREF(S) fields hold object references, so their default text is never written as an
	// initializer.
	if( defaultValue != null && ! isIdRef() && ! isIdRefs() )
	{
		String defaultStr = defaultValue;
		int t = getVarType();
		// A choice default becomes its constant name: variable "color" with default "red" gives
		// "COLOR_red". Forcing t to unknown routes it to the branch that prints defaultStr.
		if(  isChoix() )
		{
			t = VARIABLE_UNKNOWN;
			defaultStr = getIntConstName( defaultValue );
		}
		
		switch( t )
		{
		case VARIABLE_BYTE :
			 writer.print( " = (byte)"+defaultValue );
			break;
		case VARIABLE_CHAR:
			 writer.print( " = '"+defaultValue+"'" );
			break;
		case VARIABLE_SHORT:
			 writer.print( " = (short)"+defaultValue );
			break;
		case VARIABLE_LONG:
			 writer.print( " = (long)"+defaultValue );
			break;
		case VARIABLE_FLOAT:
			 writer.print( " = (float)"+defaultValue );
			break;
		case VARIABLE_DOUBLE:
			 writer.print( " = (double)"+defaultValue );
			break;
		case VARIABLE_STRING:
			 writer.print( " = \""+defaultValue+"\"" );
			break;
		case VARIABLE_INT:
		case VARIABLE_BOOL:
		default:
			 // For int, boolean and any other type, the default text is copied as written, with no
			 // cast or quotes.
			 writer.print( " = "+defaultStr );
		}
	}
	else
	if(  implied && isChoix() )
	{
			writer.print( " = "+getIntConstName( "undef" ) );
	 }
	writer.print( ";" );
	// Short comments not already written as a block go after the semicolon.
	if( ! commentWritten && comment != null )
	{
		writer.print( "\t//"+comment );
	}
	writer.println();
}

public
void toJavaSrcCte(PrintWriter writer) throws AppliError
{
	// Only choice variables get constants.
	if( ! isChoix() ) return;
	int ii;
writer.println( "\t/* choix des valeurs pour "+getVarName()+"*/");
	// Builds the String[] named after the upper-cased variable name that holds the choice texts in
	// order; generated index lookups use it to turn an int code back into its text.
	StringBuffer buff = new StringBuffer(128);
	buff.append("\tpublic static final String[] ");
	buff.append( getVarName().toUpperCase() );
	buff.append(" = {");
	int nbl = 0;
	for( ii=0; ii < choixStr.length; ii++ )
	{
		if( buff.length() > 0 )
		{
			// Before appending the next quoted value, the buffer is flushed as its own line if the
			// value would push the line past 80 characters; continuation lines then start with
			// "\t, ".
			if( buff.length() + choixStr[ii].length() > 80 )
			{
				writer.print( buff.toString() );
				writer.println();
				buff.setLength(0);
				nbl++;
			}
		}
		if( ii == 0 )
		{
			buff.append(" ");
		}
		else
		{
		if( buff.length() == 0 )
		{
			buff.append("\t, ");
		}
		else
		{
			buff.append(", ");
		}
		}
		buff.append("\""+choixStr[ii]+"\""); 
	}
	if( buff.length() > 0 )
	{
		writer.print( buff.toString() );
	}
	// The closing brace goes on its own line only if the array was wrapped over several lines.
	if( nbl > 0 )
	{
		writer.println();
		writer.print("\t};");
	}
	else
	{
		writer.println(" };");
	}
	writer.println();
	// A boolean choice gets the first value as false and the second as true. An int choice gets
	// each value's position: "color" with {"red","green"} gives COLOR_red = 0 and COLOR_green = 1,
	// the same codes valueOf(String) produces.
	switch ( getVarType( ) )
	{
	case VARIABLE_BOOL:
		writer.print( "\tpublic static final boolean ");
		writer.print( getIntConstName(choixStr[0]) );
		writer.println( " = false;" );
		writer.print( "\tpublic static final boolean ");
		writer.print( getIntConstName(choixStr[1]) );
		writer.println( " = true;" );
  break;
	case VARIABLE_INT:
			if ( implied )
				{
						writer.print("\tpublic static final int ");
						writer.print( getIntConstName( "undef" ) );
						writer.println( " = -1;" );
				}
			for ( int i = 0; i < choixStr.length; i++ )
						{
							writer.print("\tpublic static final int ");
							writer.print( getIntConstName( choixStr[i] ) );
							writer.println(" = "+ i + ";" );
						}
	  break;
	default:
			// A choice whose resolved type is neither boolean nor int, for example one given
			// javaType String, is rejected, after the String[] has already been written.
			throw new AppliError("type non supporté pour énumération");
	}
	writer.println();
}

/** genere les methodes d'acces de la variable
* sous forme source PrintWriter
*/
public
void toJavaSrcMethod(PrintWriter writer) throws AppliError
{
	// The order of emission is the setter, the getter, then the extra getters; the setter is
	// skipped for constants.
	if( ! isConstante() )
		toJavaSrcMethodSet( writer );
	toJavaSrcMethodGet( writer );
	toJavaSrcMethodAddPropertyGet( writer );

	// The element-wise helpers exist only for arrays; the add, length and remove emitters also
	// check that the dimension is exactly 1.
	if( getVarDim() > 0 )
	{
		if( ! isConstante() )
		{
			toJavaSrcMethodSetAt( writer );
			toJavaSrcMethodAdd1( writer );
			toJavaSrcMethodLength( writer );
			toJavaSrcMethodAdd( writer );
		}
		toJavaSrcMethodGetAt( writer );
		if( ! isConstante() )
		{
			toJavaSrcMethodRemove( writer );
			toJavaSrcMethodRemove1( writer );
		}
	}
	// Each optional method below checks its own special attribute and writes nothing when that
	// attribute is absent.
	toJavaSrcMethodGetIndxVal( writer );
	toJavaSrcMethodGetIndxCombo( writer );
	toJavaSrcMethodGetFormatStr( writer );
	toJavaSrcMethodGetDataRange( writer );
	toJavaSrcMethodIncrementalChangeSupport( writer );
	toJavaSrcMethodGetDimension( writer );
	toJavaSrcMethodGetUnit( writer );
	toJavaSrcMethodGetSpinnerStep( writer );
	toJavaSrcMethodGetLocalized( writer );
}

//==========================================================================
/** appel de methode equivalent bean java (ou traitement particulier) set
* sous forme source PrintWriter
*/
private
void toJavaSrcMethodSet(PrintWriter writer) throws AppliError
{
	String varDecl;
	char parmLetter;
	int i;
	boolean isConstraint;
	boolean isLinked;
	boolean needVeto;
	// A data range forces the vetoable path, so that range checks in listeners can reject a value
	// before it is stored.
	needVeto = ( getVarDataRangeStr() != null );

	isConstraint = getVarBeanSupportType() == BEANSUPPORT_CONSTRAINT;
	// isLinked is computed before the data range is folded into isConstraint. A variable with no
	// bean support but a data range such as "0..10" therefore fires vetoable changes but no
	// property-change events.
	isLinked = getVarBeanSupportType() == BEANSUPPORT_LINKED || isConstraint;
	isConstraint = isConstraint || needVeto;
	writer.print( "\t" );
	writer.print( "public" );
	writer.print( " " );
	writer.print( "void" );
	writer.print( " " );
	// The generated setter is named set plus the variable name with its first letter upper-cased.
	writer.print( getMethodName(true) );
	varDecl = getVarTypeStr();
	for ( i = 0; i < getVarDim(); i++ )
	{
	 varDecl += "[]";
	}
	writer.print( "( " );
	writer.print( varDecl );
	writer.print( " " );
	// The parameter is named after the lowercase first letter of the type: "int" gives i and
	// "String" gives s.
	parmLetter = Character.toLowerCase(getVarTypeStr().charAt(0));
	writer.print( parmLetter );
	writer.print( " )" );
	if( isConstraint )
	{
			writer.println();
			writer.println( "\t\t\tthrows java.beans.PropertyVetoException" );
			writer.println( "\t{" );
	}
	else
	{
			writer.println( " {" );
	}

	String oldName = ( "old" + getVarName() );
	String newName = ( "new" + getVarName() );
	if( isLinked || isConstraint )
	{
			// The old value is captured before assignment so that the events can report both
			// values.
			writer.println( "\t\t"+varDecl+" "+oldName+" = "+getVarName()+";" );
	}

	String classEq = null;
	// Only scalar primitives are boxed for the Object-typed event calls; arrays, Strings and
	// objects are passed as they are.
	if( ( isConstraint || isLinked ) && getVarDim() == 0 )
	{
		classEq = getPrimitiveEqClassName();
	}
	if( ( isConstraint || isLinked ) && classEq != null )
	{
			writer.println( "\t\tObject "+oldName+"Obj = new "+classEq+"("+oldName+");" );
			writer.println( "\t\tObject "+newName+"Obj = new "+classEq+"("+parmLetter+");" );
	}
	// The veto fires before assignment, so a PropertyVetoException thrown by a listener leaves the
	// field unchanged.
	if( isConstraint )
	{
		writer.println();
		if( classEq == null )
		writer.println( "\t\tvetoableChangeListeners.fireVetoableChange(\""+getVarName()+"\", "+oldName+", "+parmLetter+");" );
		else
		writer.println( "\t\tvetoableChangeListeners.fireVetoableChange(\""+getVarName()+"\", "+oldName+"Obj, "+newName+"Obj);" );
				writer.println();
				if( getClassListenerSupportType() != CLASSLISTENER_NO )
				{
					toJavaSrcFireChg(writer, oldName, parmLetter, classEq, true, true);
					writer.println();
				}
	}

	// The insertion index is taken before the field changes, while the old node is still in the
	// tree.
	if( ( getTreeNodeSupport() & TREENODESUPPORT_LEAF )!=0 )
	{
			writer.println("\t\tint nodeIndex = getInsertionIndex(\""+getVarName()+"\", 0);");
	}
	// The assignment happens only after all veto checks have passed.
	writer.println( "\t\t"+getVarName()+" = "+parmLetter+";" );
	writer.println();
	// Property-change notification and the class listeners' PropChg calls follow the assignment.
	if( isLinked )
	{
		if( classEq == null )
		writer.println( "\t\tdoFirePropertyChange(\""+getVarName()+"\", "+oldName+", "+parmLetter+");" );
		else
		writer.println( "\t\tdoFirePropertyChange(\""+getVarName()+"\", "+oldName+"Obj, "+newName+"Obj);" );
				if( getClassListenerSupportType() != CLASSLISTENER_NO )
					toJavaSrcFireChg(writer, oldName, parmLetter, classEq, isConstraint, false);
	}
	// After assignment, the generated code swaps the variable's tree node or nodes under the
	// owner's tree node.
	if( ( getTreeNodeSupport() & TREENODESUPPORT_LEAF )!=0 )
	{
				writer.println("\t\t//mise à jour treeNode");
				if( getVarDim() == 0 )
				{
		 writer.println("\t\tDefaultMutableTreeNode oldNode = null;");
			 writer.println("\t\tDefaultMutableTreeNode newNode = null;");
			 writer.println("\t\tif("+oldName+" != null ) oldNode = "+oldName+".getTreeNode();");
			 writer.println("\t\tif("+parmLetter+" != null ) newNode = "+parmLetter+".getTreeNode();");
				writer.println("\t\tfr.deli.javax.swing.tree.TreeNodeSupport.updateTree( getTreeNode()");
				writer.println("\t\t\t\t\t\t\t\t\t, oldNode, newNode");
				writer.println("\t\t\t\t\t\t\t\t\t, \""+getVarName()+"\"");
				writer.println("\t\t\t\t\t\t\t\t\t, nodeIndex");
				writer.println("\t\t\t\t\t\t\t\t\t);");
				}
		else
		if( getVarDim() == 1 )
				{
				// For arrays, the generated code walks max(old length, new length) slots and
				// replaces old nodes with new ones pair by pair.
				writer.println("\t\tint oldln = 0;");
				writer.println("\t\tint newln = 0;");
				writer.println("\t\tint nbNodes = 0;");
				writer.println("\t\tif( "+oldName+" != null ) oldln = "+oldName+".length;");
				writer.println("\t\tif( "+parmLetter+" != null ) newln = "+parmLetter+".length;");
				writer.println("\t\tint nb = Math.max( oldln, newln );");
				// The walk goes forward when the array grows or keeps its size, and backward when
				// it shrinks; old length 3 and new length 1 visit slots 2, 1, 0. nbNodes offsets
				// each insertion by the number of new nodes already placed.
				writer.println("\t\tint inc = oldln <= newln ? 1:-1;");
				writer.println("\t\tint deb = inc >0 ? 0 : nb-1;");
				writer.println("\t\tfor( int ii = deb, ct=0; ct < nb; ii+=inc,ct++ ) {");
		 writer.println("\t\t\tDefaultMutableTreeNode oldNode = null;");
			 writer.println("\t\t\tif("+oldName+" != null && ii < oldln ) oldNode = "+oldName+"[ii].getTreeNode();");
		 writer.println("\t\t\tDefaultMutableTreeNode newNode = null;");
			 writer.println("\t\t\tif("+parmLetter+" != null && ii < newln ) newNode = "+parmLetter+"[ii].getTreeNode();");
				writer.println("\t\t\tfr.deli.javax.swing.tree.TreeNodeSupport.updateTree( getTreeNode()");
				writer.println("\t\t\t\t\t\t\t\t\t, oldNode, newNode");
				writer.println("\t\t\t\t\t\t\t\t\t, \""+getVarName()+"\"");
				writer.println("\t\t\t\t\t\t\t\t\t, nodeIndex + nbNodes");
				writer.println("\t\t\t\t\t\t\t\t\t);");
				writer.println("\t\t\tif( newNode != null ) nbNodes++;");
				writer.println("\t\t}");
				}
		else
		{
				// Thrown in the middle of writing, after part of the method is already in the
				// writer.
				throw new AppliError("support Treenode non implémenté pour tableaux à dimension >1 : variable "+getVarName() );
		}
	}
	writer.println( "\t}" );
}

private
void toJavaSrcFireChg(PrintWriter writer, String oldName, char parmLetter, String classEq, boolean hasveto, boolean typeListenerVeto) throws AppliError
{
	// Writes a loop that passes old and new values (boxed when classEq is set) to every class
	// listener returned by getClassListeners.
	String oldObj = "old" + getVarName()+"Obj";
	String newObj = "new" + getVarName()+"Obj";
	writer.print( "\t\t" );
	// "Vector targets" is declared only in the first block of a generated method: the veto block
	// always declares it, and a later PropChg block in a setter that already had a veto block
	// reuses the variable.
	if( typeListenerVeto || !hasveto )
	writer.print( "Vector " );
	if( classEq == null )
	writer.println( "targets = getClassListeners("+oldName+", "+parmLetter+");" );
	else
	writer.println( "targets = getClassListeners("+oldObj+", "+newObj+");" );
	writer.println( "\t\tif (targets != null) {" );
	writer.println( "\t\t\tfor (int ii = 0; ii < targets.size(); ii++) {" );
	// The listener interface is named after the parent's variable name plus "Listener", so the
	// parent must be set; the called method is the variable name plus PropChg or VetoChg, as
	// declared by toJavaSrcListener.
	writer.println( "\t\t\t\t"+getParent().getVarName()+"Listener target = ("+getParent().getVarName()+"Listener)targets.elementAt(ii);" );
		String typeEv = "PropChg";
			if( typeListenerVeto ) typeEv = "VetoChg";
		if( classEq == null )
		{
	writer.println( "\t\t\t\ttarget."+getVarName()+typeEv+"( this, "+oldName+", "+parmLetter+");" );
		}
		else
		{
	writer.println( "\t\t\t\ttarget."+getVarName()+typeEv+"( this, "+oldObj+", "+newObj+");" );
		}
	writer.println( "\t\t\t}" );
	writer.println( "\t\t}" );
}

/** appel de methode equivalent bean java get
* sous forme source PrintWriter
*/
private
void toJavaSrcMethodGet(PrintWriter writer) throws AppliError
{
	writer.print( "\t" );
	writer.print( "public" );
	writer.print( " " );
	writer.print( getVarTypeStr() );
	for ( int i = 0; i < getVarDim(); i++ )
	{
	 writer.print("[]");
	}
	writer.print( "\t" );
	writer.print( getMethodName(false) );
	writer.print( "( )" );
	writer.println( " {" );
	// An ID getter never returns null while toString() does not: an unset ID falls back to the
	// object's toString() with '@' and '$' replaced by '.'.
	if( ! isId() )
	{
		// With macro expansion, the generated getter returns the field after passing it through
		// the expansion helper instead of returning it directly.
		if( ! isExpandMacros() )
		{
			writer.println( "\t\treturn "+getVarName()+";" );
		}
		else
		{
			writer.println( "\t\treturn fr.ralbetor.java.util.StringUtil.expandMacros("+getVarName() );
			writer.println( "\t\t\t, fr.ralbetor.application.main.ApplicationServeur.getApplicationProperties());" );
		}
	}
	else
	{
		// un ID non renseigne est deduit de toString()
		writer.println( "\t\tString s = "+getVarName()+";" );
		writer.println( "\t\tif( s == null ) {" );
		writer.println( "\t\t\ts = toString();" );
		writer.println( "\t\t\tif( s != null ) {" );
		writer.println( "\t\t\t\ts = s.replace('@','.');" );
		writer.println( "\t\t\t\ts = s.replace('$','.');" );
		writer.println( "\t\t\t}" );
		writer.println( "\t\t}" );
		writer.println( "\t\treturn s;" );
	}
	writer.println( "\t}" );
}

private
void toJavaSrcMethodAddPropertyGet(PrintWriter writer) throws AppliError
{
	// Each entry becomes one getter. For variable "items", {"int","Size","items.length"} gives
	// "public int getItemsSize() { return items.length; }".
	if( ! hasAddPropertyGet() ) return;
	Vector addPropVect = specialAtt.getAddPropertyGet();
	Enumeration e = addPropVect.elements();
	while( e.hasMoreElements() )
	{
		// args : type retourne, suffixe du nom de methode, expression retournee
		String[] args = (String[])e.nextElement();
		writer.print( "\t" );
		writer.print( "public" );
		writer.print( " " );
		writer.print( args[0] );
		writer.print( "\t" );
		writer.print( getMethodName(false) + args[1] );
		writer.print( "( )" );
		writer.println( " {" );
		writer.println( "\t\treturn "+args[2]+";" );
		writer.println( "\t}" );
	}
	writer.println();
}

private
void toJavaSrcMethodSetAt(PrintWriter writer) throws AppliError
{
	// Same event rules as toJavaSrcMethodSet, but applied to one element through setXxxAt(value,
	// indx0, ...), which takes one index parameter per dimension.
	boolean isConstraint = getVarBeanSupportType() == BEANSUPPORT_CONSTRAINT;
	boolean isLinked = getVarBeanSupportType() == BEANSUPPORT_LINKED || isConstraint;
	boolean needVeto = ( getVarDataRangeStr() != null );
	isConstraint = isConstraint || needVeto;
	writer.print( "\t" );
	writer.print( "public" );
	writer.print( " " );
	writer.print( "void" );
	writer.print( " " );
	writer.print( getMethodName(true) );
	String varDecl = getVarTypeStr();
	writer.print( "At( " );
	writer.print( varDecl );
	writer.print( " " );
	char parmLetter = Character.toLowerCase(getVarTypeStr().charAt(0));
	writer.print( parmLetter );
	// One int parameter per dimension, named indx0, indx1, and so on; the indexed field access
	// below uses the same names.
	for ( int i = 0; i < getVarDim(); i++ )
	{
		writer.print( ", int indx"+i );
	}
	writer.print( " )" );
	if( isConstraint )
	{
			writer.println();
			writer.println( "\t\t\tthrows java.beans.PropertyVetoException" );
			writer.println( "\t{" );
	}
	else
	{
			writer.println( " {" );
	}

	String oldName = ( "old" + getVarName() );
	String newName = ( "new" + getVarName() );
	if( isLinked || isConstraint )
	{
		writer.print( "\t\t"+varDecl+" "+oldName+" = "+getVarName() );
		for ( int i = 0; i < getVarDim(); i++ )
		{
			writer.print( "[indx"+i+"]" );
		}
		writer.println( ";" );
	}

	String classEq = null;
	// Here classEq does not depend on the dimension because a single element is a scalar, so
	// primitive elements are boxed for the events.
	if( isConstraint || isLinked )
	{
		classEq = getPrimitiveEqClassName();
	}
	if( ( isConstraint || isLinked ) && classEq != null )
	{
			writer.println( "\t\tObject "+oldName+"Obj = new "+classEq+"("+oldName+");" );
			writer.println( "\t\tObject "+newName+"Obj = new "+classEq+"("+parmLetter+");" );
	}
	if( isConstraint )
	{
		writer.println();
		if( classEq == null )
		writer.println( "\t\tvetoableChangeListeners.fireVetoableChange(\""+getVarName()+"\", "+oldName+", "+parmLetter+");" );
		else
		writer.println( "\t\tvetoableChangeListeners.fireVetoableChange(\""+getVarName()+"\", "+oldName+"Obj, "+newName+"Obj);" );
				writer.println();
				if( getClassListenerSupportType() != CLASSLISTENER_NO )
				{
					toJavaSrcFireChg(writer, oldName, parmLetter, classEq, true, true);
					writer.println();
				}
	}

	if( ( getTreeNodeSupport() & TREENODESUPPORT_LEAF )!=0 )
	{
			// The tree position is looked up from the first index only.
			writer.println("\t\tint nodeIndex = getInsertionIndex(\""+getVarName()+"\", indx0);");
	}
	writer.print( "\t\t"+getVarName() );
	for ( int i = 0; i < getVarDim(); i++ )
	{
		writer.print( "[indx"+i+"]" );
	}
	writer.println( " = "+parmLetter+";" );
	if( isLinked )
	{
		if( classEq == null )
		writer.println( "\t\tdoFirePropertyChange(\""+getVarName()+"\", "+oldName+", "+parmLetter+");" );
		else
		writer.println( "\t\tdoFirePropertyChange(\""+getVarName()+"\", "+oldName+"Obj, "+newName+"Obj);" );
				if( getClassListenerSupportType() != CLASSLISTENER_NO )
					toJavaSrcFireChg(writer, oldName, parmLetter, classEq, isConstraint, false);
	}
	// Element-wise tree update supports one dimension: the node of the replaced element is swapped
	// for the new element's node.
	if( ( getTreeNodeSupport() & TREENODESUPPORT_LEAF )!=0 )
	{
		if( getVarDim() > 1 )
		{
				throw new AppliError("support Treenode non implémenté pour tableaux à dimension >1 : variable "+getVarName() );
		}
				writer.println("\t\t//mise à jour treeNode");
		 writer.println("\t\tDefaultMutableTreeNode oldNode = null;");
			 writer.println("\t\tif("+getVarName()+"[indx0] != null ) oldNode = "+getVarName()+"[indx0].getTreeNode();");
		 writer.println("\t\tDefaultMutableTreeNode newNode = null;");
			 writer.println("\t\tif("+parmLetter+" != null ) newNode = "+parmLetter+".getTreeNode();");
				writer.println("\t\tfr.deli.javax.swing.tree.TreeNodeSupport.updateTree( getTreeNode()");
				writer.println("\t\t\t\t\t\t\t\t\t, oldNode, newNode");
				writer.println("\t\t\t\t\t\t\t\t\t, \""+getVarName()+"\"");
				writer.println("\t\t\t\t\t\t\t\t\t, nodeIndex");
				writer.println("\t\t\t\t\t\t\t\t\t);");
	}
	writer.println( "\t}" );
}

private
void toJavaSrcMethodAdd(PrintWriter writer) throws AppliError
{
	// Generates addXxx(T[] values), which appends the values to the existing array.
	if( getVarDim() != 1 ) return;
	boolean isConstraint = getVarBeanSupportType() == BEANSUPPORT_CONSTRAINT;
	boolean needVeto = ( getVarDataRangeStr() != null );
	isConstraint = isConstraint || needVeto;
	writer.print( "\t" );
	writer.print( "public" );
	writer.print( " " );
	writer.print( "void" );
	writer.print( " " );
	String s = getMethodName(true);
	// "set" is replaced by "add", giving the same name that getAddMethodName(false) builds.
	s = "add" + s.substring( 3 );
	writer.print( s );
	String varDecl = getVarTypeStr();
	for ( int i = 0; i < getVarDim(); i++ )
	{
	 varDecl += "[]";
	}
	writer.print( "( " );
	writer.print( varDecl );
	writer.print( " " );
	char parmLetter = Character.toLowerCase(getVarTypeStr().charAt(0));
	writer.print( parmLetter );
	writer.print( " )" );
	if( isConstraint )
	{
			writer.println();
			writer.println( "\t\t\tthrows java.beans.PropertyVetoException" );
			writer.println( "\t{" );
	}
	else
	{
			writer.println( " {" );
	}
	String oldName = ( "old" + getVarName() );
	String newName = ( "new" + getVarName() );
	// The generated code copies old and added elements into a new array (old length 2 plus 3 added
	// gives length 5, with the added values at 2..4), then passes it to the setter.
	writer.println( "\t\t"+varDecl+" "+oldName+" = "+getVarName()+";" );
	writer.println( "\t\t"+varDecl+" "+newName+" = null;" );
	writer.println( "\t\tint indxdeb = 0;" );
	writer.println( "\t\tif( "+oldName+" != null ) {" );
	writer.println( "\t\t\tindxdeb = "+oldName+".length;" );
	writer.println( "\t\t\t"+newName+" = new "+getVarTypeStr()+"[indxdeb+"+parmLetter+".length];" );
	writer.println( "\t\t\tSystem.arraycopy("+oldName+", 0, "+newName+", 0, indxdeb);" );
	writer.println( "\t\t\tSystem.arraycopy("+parmLetter+",0,"+newName+", indxdeb, "+parmLetter+".length);" );
	writer.println( "\t\t}" );
	writer.println( "\t\telse {" );
	writer.println( "\t\t\t"+newName+" = new "+getVarTypeStr()+"["+parmLetter+".length];" );
	writer.println( "\t\t\tSystem.arraycopy("+parmLetter+",0,"+newName+", 0, "+parmLetter+".length);" );
	writer.println( "\t\t}" );
	writer.println();
	// Going through the setter makes every veto, event and tree update apply to appends too.
	writer.println( "\t\t"+getMethodName(true)+"("+newName+");" );
	writer.println( "\t}" );
}

private
void toJavaSrcMethodAdd1(PrintWriter writer) throws AppliError
{
	// Generates the single-value overload addXxx(T value), which wraps the value in a one-element
	// array and calls the array version.
	if( getVarDim() != 1 ) return;
	boolean isConstraint = getVarBeanSupportType() == BEANSUPPORT_CONSTRAINT;
	boolean needVeto = ( getVarDataRangeStr() != null );
	isConstraint = isConstraint || needVeto;
	writer.print( "\t" );
	writer.print( "public" );
	writer.print( " " );
	writer.print( "void" );
	writer.print( " " );
	String s = getMethodName(true);
	s = "add" + s.substring( 3 );
	writer.print( s );
	writer.print( "( " );
	String typeStr = getVarTypeStr();
	writer.print( typeStr );
	writer.print( " " );
	char parmLetter = Character.toLowerCase(typeStr.charAt(0));
	writer.print( parmLetter );
	writer.print( " )" );
	if( isConstraint )
	{
			writer.println();
			writer.println( "\t\t\tthrows java.beans.PropertyVetoException" );
			writer.println( "\t{" );
	}
	else
	{
			writer.println( " {" );
	}
	// The wrapping array is named after the parameter letter plus "tab".
	writer.println( "\t\t"+typeStr+"[]"+parmLetter+"tab = new "+typeStr+"[] {"+parmLetter+"};" );
	writer.println( "\t\t"+s+"("+parmLetter+"tab);" );
	writer.println( "\t}" );
}

private
void toJavaSrcMethodLength(PrintWriter writer) throws AppliError
{
	// Generates getXxxLength(), which returns 0 when the array is null.
	if( getVarDim() != 1 ) return;
	writer.print( "\t" );
	writer.print( "public" );
	writer.print( " " );
	writer.print( "int" );
	writer.print( " " );
	String s = getMethodName(false) + "Length( ) {";
	writer.println( s );
	writer.println( "\t\tint ln = 0;" );
	writer.println( "\t\tif( "+getVarName()+" != null )" );
	writer.println( "\t\t\tln = "+getVarName()+".length;" );
	writer.println( "\t\treturn ln;" );
	writer.println( "\t}" );
}

private
void toJavaSrcMethodGetAt(PrintWriter writer) throws AppliError
{
	// An overload of the plain getter that takes one int index per dimension.
	writer.print( "\t" );
	writer.print( "public" );
	writer.print( " " );
	writer.print( getVarTypeStr() );
	writer.print( "\t" );
	writer.print( getMethodName(false) );
	writer.print( "( " );
	for ( int i = 0; i < getVarDim(); i++ )
	{
		writer.print( ( i > 0 ? ", " : "" ) + "int indx" + i );
	}
	writer.print( " )" );
	writer.println( " {" );
	// With macro expansion, the element is read into a local String first and then expanded.
	if( ! isExpandMacros() )
	{
		writer.print( "\t\treturn "+getVarName() );
		for ( int i = 0; i < getVarDim(); i++ )
		{
			writer.print( "[indx"+i+"]" );
		}
		writer.println( ";" );
	}
	else
	{
		writer.print( "\t\tString s = "+getVarName() );
		for ( int i = 0; i < getVarDim(); i++ )
		{
			writer.print( "[indx"+i+"]" );
		}
		writer.println( ";" );
		writer.println( "\t\treturn fr.ralbetor.java.util.StringUtil.expandMacros(s" );
		writer.println( "\t\t\t, fr.ralbetor.application.main.ApplicationServeur.getApplicationProperties());" );
	}
	writer.println( "\t}" );
	writer.println();
}

private
void toJavaSrcMethodRemove(PrintWriter writer) throws AppliError
{
	// Generates removeXxx(int indx), which rebuilds the array without one element and passes it to
	// the setter, so events and tree updates apply.
	if( getVarDim() != 1 ) return;
	boolean isConstraint = getVarBeanSupportType() == BEANSUPPORT_CONSTRAINT;
	boolean needVeto = ( getVarDataRangeStr() != null );
	isConstraint = isConstraint || needVeto;
	writer.print( "\t" );
	writer.print( "public" );
	writer.print( " " );
	writer.print( "void" );
	writer.print( " " );
	String s = getMethodName(true);
	s = "remove" + s.substring( 3 );
	writer.print( s );
	String varDecl = getVarTypeStr();
	for ( int i = 0; i < getVarDim(); i++ )
	{
	 varDecl += "[]";
	}
	writer.print( "( int indx )" );
	if( isConstraint )
	{
			writer.println();
			writer.println( "\t\t\tthrows AppliError, java.beans.PropertyVetoException" );
			writer.println( "\t{" );
	}
	else
	{
			writer.println( " throws AppliError {" );
	}
	String oldName = ( "old" + getVarName() );
	String newName = ( "new" + getVarName() );
	writer.println( "\t\t"+varDecl+" "+oldName+" = "+getVarName()+";" );
	writer.println( "\t\t"+varDecl+" "+newName+" = null;" );
	// With a null array nothing is copied and the setter receives null; an index at or past the
	// length makes the generated code throw AppliError.
	writer.println( "\t\tif( "+oldName+" != null ) {" );
	writer.println( "\t\tif( indx >= "+oldName+".length )" );
	writer.println( "\t\t\t\tthrow new AppliError(\"l'élément n° \"+(indx+1)+\" n'existe pas\");" );
	// Removing the only element leaves the new array null instead of empty. Otherwise, removing
	// index 1 from length 4 copies slot 0 and slots 2..3 into an array of length 3.
	writer.println( "\t\tif( "+oldName+".length > 1 ) {" );
	writer.println( "\t\t\t"+newName+" = new "+getVarTypeStr()+"["+oldName+".length-1];" );
	writer.println( "\t\t\tif( indx > 0 )" );
	writer.println( "\t\t\t\tSystem.arraycopy("+oldName+",0,"+newName+",0,indx);" );
	writer.println( "\t\t\tif( indx < "+oldName+".length-1 )" );
	writer.println( "\t\t\t\tSystem.arraycopy("+oldName+",indx+1,"+newName+",indx,"+oldName+".length-indx-1);" );
	writer.println( "\t\t\t}" );
	writer.println( "\t\t}" );
	writer.println( "\t\t"+getMethodName(true)+"("+newName+");" );
	writer.println( "\t}" );
}

private
void toJavaSrcMethodRemove1(PrintWriter writer) throws AppliError
{
	// Generates removeXxx(int[] indx), which removes several positions at once and calls the
	// setter once.
	if( getVarDim() != 1 ) return;
	boolean isConstraint = getVarBeanSupportType() == BEANSUPPORT_CONSTRAINT;
	boolean needVeto = ( getVarDataRangeStr() != null );
	isConstraint = isConstraint || needVeto;
	writer.print( "\t" );
	writer.print( "public" );
	writer.print( " " );
	writer.print( "void" );
	writer.print( " " );
	String s = getMethodName(true);
	s = "remove" + s.substring( 3 );
	writer.print( s );
	String varDecl = getVarTypeStr();
	for ( int i = 0; i < getVarDim(); i++ )
	{
	 varDecl += "[]";
	}
	writer.print( "( int indx[] )" );
	if( isConstraint )
	{
			writer.println();
			writer.println( "\t\t\tthrows AppliError, java.beans.PropertyVetoException" );
			writer.println( "\t{" );
	}
	else
	{
			writer.println( " throws AppliError {" );
	}
	String oldName = ( "old" + getVarName() );
	String newName = ( "new" + getVarName() );
	writer.println( "\t\t"+varDecl+" "+oldName+" = "+getVarName()+";" );
	writer.println( "\t\t"+varDecl+" "+newName+" = null;" );
	writer.println( "\t\tboolean foundIndex;\n" );
	// A null or empty index list passes the current array unchanged to the setter.
	writer.println( "\t\tif( indx==null || indx.length==0 ) "+newName+" = "+oldName+"; else if( "+oldName+" != null ) {" );
	writer.println( "\t\tfor( int i = indx.length -1;i>=0;i-- ) {" );
	// Each index must lie in 0..length-1 and appear only once, otherwise AppliError is thrown
	// before anything changes.
	writer.println( "\t\t\tif( indx[i] >= "+oldName+".length || indx[i]<0 )" );
	writer.println( "\t\t\t\tthrow new AppliError(\"l'élément n° \"+(indx[i]+1)+\" n'existe pas\");" );
	writer.println( "\t\t\tfor (int j = indx.length -1;j>=0;j-- )" );
	writer.println( "\t\t\t\tif ( i!=j && indx[i]==indx[j] )" );
	writer.println( "\t\t\t\t\tthrow new AppliError(\"Suppression en double de l'élément n° \"+(indx[i]+1));\n" );
	writer.println( "\t\t}" );
	writer.println( "\t\tif( "+oldName+".length > 1 ) {" );
	writer.println( "\t\t\t"+newName+" = new "+getVarTypeStr()+"["+oldName+".length-indx.length];" );
	// The result is filled from the end, copying every slot whose index is not listed: length 5
	// with {1,3} keeps slots 0, 2 and 4 in a new array of length 3.
	writer.println( "\t\t\tfor( int i ="+oldName+".length-1,j="+newName+".length-1;i>=0;i-- ) {" );
	writer.println( "\t\t\t\tfoundIndex = false;" );
	writer.println( "\t\t\t\tfor ( int k=indx.length-1;k>=0;k--) {" );
	writer.println( "\t\t\t\t\tif ( indx[k] ==i ) { foundIndex = true; break; }" );
	writer.println( "\t\t\t\t}" );
	writer.println( "\t\t\t\tif ( !foundIndex )" );
	writer.println( "\t\t\t\t\tSystem.arraycopy("+oldName+",i,"+newName+",j--,1);" );
	writer.println( "\t\t\t\t}" );
	writer.println( "\t\t\t}" );
	writer.println( "\t\t}" );
	writer.println( "\t\t"+getMethodName(true)+"("+newName+");" );
	writer.println( "\t}" );
}

private
void toJavaSrcMethodGetFormatStr(PrintWriter writer) throws AppliError
{
	// The format string from the special attributes is returned as a string literal by
	// getXxxFormatStr().
	String formatStr = getVarFormatStr();
	if( formatStr == null ) return;
	writer.print( "\t" );
	writer.print( "public String " );
	writer.print( getMethodName(false) + "FormatStr" );
	writer.print( "( )" );
	writer.println( " {" );
	writer.println( "\t\treturn \""+formatStr+"\";" );
	writer.println( "\t}" );
}

private
void toJavaSrcMethodGetDataRange(PrintWriter writer) throws AppliError
{
	// getXxxDataRange() builds a new range object from the DTD range text on every call; its class
	// is chosen by type, and arrays use ArrayRange.
	String dataRangeStr = getVarDataRangeStr();
	if( dataRangeStr == null ) return;
	writer.print( "\tpublic DataRange " );
	writer.println( getMethodName(false) + "DataRange ( ) throws AppliError {" );
	String dataRangeTypeStr = null;
	// The range class must match the one that the spinner and incremental methods cast to.
	if( getVarDim() > 0 )
	{
		dataRangeTypeStr = "ArrayRange";
	}
	else
	{
		short type = getVarType();
		switch( type )
		{
		case VARIABLE_BYTE: dataRangeTypeStr = "ByteRange"; break;
		case VARIABLE_CHAR: dataRangeTypeStr = "CharacterRange"; break;
		case VARIABLE_SHORT: dataRangeTypeStr = "ShortRange"; break;
		case VARIABLE_INT: dataRangeTypeStr = "IntegerRange"; break;
		case VARIABLE_LONG: dataRangeTypeStr = "LongRange"; break;
		case VARIABLE_FLOAT: dataRangeTypeStr = "FloatRange"; break;
		case VARIABLE_DOUBLE: dataRangeTypeStr = "DoubleRange"; break;
		case VARIABLE_STRING: dataRangeTypeStr = "StringRange"; break;
		}
	}
	writer.println( "\t\t return new "+dataRangeTypeStr+"(\""+dataRangeStr+"\");" );
	writer.println( "\t}" );
}

private
void toJavaSrcMethodIncrementalChangeSupport(PrintWriter writer) throws AppliError
{
	// Generates getXxxPreviousValue and getXxxNextValue, a step getter for numeric types, and
	// computeXxxIncrementalValue. Arrays are refused.
	String incrementalChangeSupportStr = getVarIncrementalChangeSupportStr();
	if( incrementalChangeSupportStr == null ) return;
	// Thrown before anything is written for this variable.
	if( getVarDim() > 0 )
		throw new AppliError( "attribut IncrementalChangeSupport non autorisé si dim>0" );
	String dataRangeTypeStr = null;
	String numberTypeStr = null;
	String primitiveTypeStr = null;
	short type = getVarType();
	switch( type )
	{
	case VARIABLE_BYTE:
		dataRangeTypeStr = "ByteRange";
		numberTypeStr = "Byte";
		primitiveTypeStr = "byte";
		break;
	case VARIABLE_CHAR:
		dataRangeTypeStr = "CharacterRange";
		numberTypeStr = "Character";
		primitiveTypeStr = "char";
		break;
	case VARIABLE_SHORT:
		dataRangeTypeStr = "ShortRange";
		numberTypeStr = "Short";
		primitiveTypeStr = "short";
		break;
	case VARIABLE_INT:
		dataRangeTypeStr = "IntegerRange";
		numberTypeStr = "Integer";
		primitiveTypeStr = "int";
		break;
	case VARIABLE_LONG:
		dataRangeTypeStr = "LongRange";
		numberTypeStr = "Long";
		primitiveTypeStr = "long";
		break;
	case VARIABLE_FLOAT:
		dataRangeTypeStr = "FloatRange";
		numberTypeStr = "Float";
		primitiveTypeStr = "float";
		break;
	case VARIABLE_DOUBLE:
		dataRangeTypeStr = "DoubleRange";
		numberTypeStr = "Double";
		primitiveTypeStr = "double";
		break;
	case VARIABLE_STRING:
		dataRangeTypeStr = "StringRange";
		primitiveTypeStr = "String";
		break;
	}
	// sans DataRange, pas de bornes a controler
	if( getVarDataRangeStr() == null ) dataRangeTypeStr = null;
	writer.println( "\t/**" );
	writer.println( "\t * obtenir la valeur précédente pour la variable" );
	writer.println( "\t *<p>support propriété fr.ralbetor.java.beans.PropertyName.PREVIOUS_VALUE" );
	writer.println( "\t * @return la valeur précédente ou null si pas de valeur précédente" );
	writer.println( "\t */" );
	writer.print( "\tpublic Object " );
	String getMethodName = getMethodName(false);
	String varName1up = getVarName1Upper();
	writer.println( getMethodName+"PreviousValue ( ) {" );
	String tabs = "\t\t";
	// With a data range, the body is wrapped in try and indented one more level, and AppliError
	// from the range becomes a runtime exception.
	if( dataRangeTypeStr != null )
	{
		writer.println( "\t\ttry {" );
		writer.println( "\t\t\t"+dataRangeTypeStr+" r = ("+dataRangeTypeStr+")"+getMethodName+"DataRange();" );
		writer.println( "\t\t\t"+primitiveTypeStr+" min = r.getMin();" );
		tabs = "\t\t\t";
	}
	writer.println( tabs+primitiveTypeStr+" cour = "+getMethodName+"();" );
	if( dataRangeTypeStr != null )
	{
		// Numbers are compared with == and < or >, Strings with equals and compareTo. For example,
		// with int range 0..10 and step 3, a current value of 9 steps to 12 and is clamped to 10,
		// while a current value of 10 returns null.
		if( numberTypeStr != null )
		{
			writer.println( "\t\t\tif( cour == min )" );
			writer.println( "\t\t\t\treturn null;" );
		}
		else
		{
			writer.println( "\t\t\tif( cour != null && cour.equals(min) )" );
			writer.println( "\t\t\t\treturn null;" );
		}
	}
	writer.println( tabs+primitiveTypeStr+" next = compute"+varName1up+"IncrementalValue( cour, false);" );
	if( dataRangeTypeStr != null )
	{
		if( numberTypeStr != null )
		{
			writer.println( "\t\t\tif( next < min )" );
			writer.println( "\t\t\t\tnext = min;" );
		}
		else
		{
			writer.println( "\t\t\tif( next != null && next.compareTo(min) < 0 )" );
			writer.println( "\t\t\t\tnext = min;" );
		}
	}
	// Numeric results are boxed because these methods return Object.
	if( numberTypeStr != null )
		writer.println( tabs+"return new "+numberTypeStr+"(next);" );
	else
		writer.println( tabs+"return next;" );
	if( dataRangeTypeStr != null )
	{
		writer.println( "\t\t}" );
		writer.println( "\t\tcatch( AppliError ae ) {" );
		writer.println( "\t\t\tthrow new AppliRuntimeException(ae);" );
		writer.println( "\t\t}" );
	}
	writer.println( "\t}\n" );
	writer.println( "\t/**" );
	writer.println( "\t * obtenir la valeur suivante pour la variable" );
	writer.println( "\t *<p>support propriété fr.ralbetor.java.beans.PropertyName.NEXT_VALUE" );
	writer.println( "\t * @return la valeur suivante ou null si pas de valeur suivante" );
	writer.println( "\t */" );
	writer.print( "\tpublic Object " );
	writer.println( getMethodName+"NextValue ( ) {" );
	if( dataRangeTypeStr != null )
	{
		writer.println( "\t\ttry {" );
		writer.println( "\t\t\t"+dataRangeTypeStr+" r = ("+dataRangeTypeStr+")"+getMethodName+"DataRange();" );
		writer.println( "\t\t\t"+primitiveTypeStr+" max = r.getMax();" );
		tabs = "\t\t\t";
	}
	writer.println( tabs+primitiveTypeStr+" cour = "+getMethodName+"();" );
	if( dataRangeTypeStr != null )
	{
		if( numberTypeStr != null )
		{
			writer.println( "\t\t\tif( cour == max )" );
			writer.println( "\t\t\t\treturn null;" );
		}
		else
		{
			writer.println( "\t\t\tif( cour != null && cour.equals(max) )" );
			writer.println( "\t\t\t\treturn null;" );
		}
	}
	writer.println( tabs+primitiveTypeStr+" next = compute"+varName1up+"IncrementalValue( cour, true);" );
	if( dataRangeTypeStr != null )
	{
		if( numberTypeStr != null )
		{
			writer.println( "\t\t\tif( next > max )" );
			writer.println( "\t\t\t\tnext = max;" );
		}
		else
		{
			writer.println( "\t\t\tif( next != null && next.compareTo(max) > 0 )" );
			writer.println( "\t\t\t\tnext = max;" );
		}
	}
	if( numberTypeStr != null )
		writer.println( tabs+"return new "+numberTypeStr+"(next);" );
	else
		writer.println( tabs+"return next;" );
	if( dataRangeTypeStr != null )
	{
		writer.println( "\t\t}" );
		writer.println( "\t\tcatch( AppliError ae ) {" );
		writer.println( "\t\t\tthrow new AppliRuntimeException(ae);" );
		writer.println( "\t\t}" );
	}
	writer.println( "\t}\n" );
	// Only numeric types get a step method; it returns the DTD text as a literal expression.
	if( numberTypeStr != null )
	{
		writer.println( "\t/**" );
		writer.println( "\t * obtenir le pas d'incrément (ou décrément) pour la variable" );
		writer.println( "\t * @return le pas" );
		writer.println( "\t */" );
		writer.println( "\tprotected "+primitiveTypeStr+" "+getMethodName+"IncrementalStep() {" );
		writer.println( "\t\treturn "+incrementalChangeSupportStr+";" );
		writer.println( "\t}" );
	}
	writer.println( "\t/**" );
	writer.println( "\t * obtenir la valeur suivante (ou précédente) pour la variable" );
	writer.println( "\t * @param cour valeur courante" );
	writer.println( "\t * @param plus true pour valeur suivante, false pour précédente" );
	writer.println( "\t * @return la valeur suivante (ou précédente)" );
	writer.println( "\t */" );
	writer.println( "\tprotected "+primitiveTypeStr+" compute"+varName1up+"IncrementalValue("+primitiveTypeStr+" cour, boolean plus) {" );
	// Numbers add or subtract the step; Strings get a body that returns the current value
	// unchanged, for subclasses of the generated class to override.
	if( numberTypeStr != null )
	{
		writer.println( "\t\t"+primitiveTypeStr+" step = "+getMethodName+"IncrementalStep();" );
		writer.println( "\t\t"+primitiveTypeStr+" next = cour;" );
		writer.println( "\t\tif(plus)" );
		writer.println( "\t\t\tnext += step;" );
		writer.println( "\t\telse" );
		writer.println( "\t\t\tnext -= step;" );
		writer.println( "\t\treturn next;" );
	}
	else
	{
		writer.println( "\t\tString stepStr = \""+incrementalChangeSupportStr+"\"; //provient du DTD" );
		writer.println( "\t\treturn cour; //doit être surchargé" );
	}
	writer.println( "\t}" );
}

private
void toJavaSrcMethodGetDimension(PrintWriter writer) throws AppliError
{
	String dimensionStr = getVarDimensionStr();
	if( dimensionStr == null ) return;
	writer.print( "\tpublic fr.ralbetor.dimension.DataDimension " );
	writer.println( getMethodName(false) + "Dimension ( ) {" );
	if( getVarDim() > 1 )
		throw new AppliError( "dimension non supportée pour tableaux à dimension >1 : variable "+getVarName() );
	writer.println( "\t\t fr.ralbetor.dimension.DataDimension dim = fr.ralbetor.dimension.support.DimensionManager.getDimensionById(\""+dimensionStr+"\");" );
	writer.println( "\t\t if (dim==null) {" );
	writer.println( "\t\t\t  throw new fr.ralbetor.dimension.DimensionRuntimeException(" );
	writer.println( "\t\t\t\t  \"La dimension "+dimensionStr+" n\\'éxiste pas\");" );
	writer.println( "\t\t }" );
	writer.println( "\t\t return dim;" );
	writer.println( "\t}" );
}

private
void toJavaSrcMethodGetUnit(PrintWriter writer) throws AppliError
{
	// A unit name takes precedence over the default unit of the dimension; with neither, nothing
	// is generated.
	String unitStr = getVarUnitStr();
	String dimensionStr = getVarDimensionStr();
	if( dimensionStr == null && unitStr == null ) return;
	String unitsConverter = getVarUnitsConverterStr();
	String uvarName = null;
	// With a units converter, the generated class caches a clone of the unit, renamed after the
	// variable and fitted with converters from get plus the capitalised converter name plus
	// "UnitsConverters()". For example, "temp" gives getTempUnitsConverters().
	if( unitsConverter != null )
	{
		unitsConverter = getString1Upper( unitsConverter );
		uvarName = "_" + getVarName() + "Unit";
		writer.println( "\n\t\tprivate fr.ralbetor.javax.units.DUnit "+uvarName+"; //mémo unit pour support convertisseur\n" );
	}
	writer.print( "\tpublic fr.ralbetor.javax.units.DUnit " );
	writer.println( getMethodName(false) + "Unit ( ) {" );
	if( uvarName != null )
	{
		writer.println( "\t\tif("+uvarName+" != null )" );
		writer.println( "\t\t\treturn "+uvarName+";" );
	}
	writer.println( "\t\tfr.deli.javax.units.DUnit u = " );
	// The unit is fetched by name from the current units manager.
	if( unitStr != null )
	{
		writer.println( "\t\t\tfr.deli.javax.units.UnitsManagerFactory.getCurrentUnitsManager().getUnitDB().getUnit(\""+unitStr+"\");" );
	}
	else if( dimensionStr != null )
	{
		writer.print( "\t\t\t"+getMethodName(false)+"Dimension().getUnit();" );
	}
	if( uvarName == null )
	{
		writer.println( "\t\treturn u;" );
	}
	else
	{
		writer.println( "\t\tif(u == null )" );
		writer.println( "\t\t\treturn null;" );
		writer.println( "\t\t"+uvarName+" = u.clone(u.getUnitName(),\""+getVarName()+"\");" );
		writer.println( "\t\t"+uvarName+".setUnitsConverters(get"+unitsConverter+"UnitsConverters());" );
		writer.println( "\t\treturn "+uvarName+";" );
	}
	writer.println( "\t}" );
}

private
void toJavaSrcMethodGetLocalized(PrintWriter writer) throws AppliError
{
	// Negative means unset and writes nothing.
	int loc = getLocalized();
	if( loc < 0 ) return;
	writer.print( "\tpublic boolean " );
	writer.println( getMethodName(false) + "Localized( ) {" );
	writer.println( "\t\treturn "+( loc > 0 ? "true" : "false" )+";" );
	writer.println( "\t}" );
}

private
void toJavaSrcMethodGetSpinnerStep(PrintWriter writer) throws AppliError
{
	// Only numeric non-char types can back a spinner; the generated code also calls
	// getXxxDataRange(), so the variable needs a data range attribute.
	String spinnerStr = getVarSpinnerStepStr();
	if( spinnerStr == null ) return;
	short type = getVarType();
	String numberValue;
	String numberClass;
	switch( type )
	{
	case VARIABLE_BYTE:
		numberValue = "byte";
		numberClass = "Byte";
		break;
	case VARIABLE_SHORT:
		numberValue = "short";
		numberClass = "Short";
		break;
	case VARIABLE_INT:
		numberValue = "int";
		numberClass = "Integer";
		break;
	case VARIABLE_LONG:
		numberValue = "long";
		numberClass = "Long";
		break;
	case VARIABLE_FLOAT:
		numberValue = "float";
		numberClass = "Float";
		break;
	case VARIABLE_DOUBLE:
		numberValue = "double";
		numberClass = "Double";
		break;
	default:
		throw new AppliError( "Impossible de créer un Spinner pour une variable de type : "+getVarTypeStr() );
	}
	// getXxxSpinnerStep() returns the DTD step text as a literal of the variable's type.
	writer.println( "\tpublic "+numberValue+" "+getMethodName(false)+"SpinnerStep ( ) {" );
	writer.println( "\t\treturn "+spinnerStr+";" );
	writer.println( "\t}" );
	writer.print( "\tpublic DSpinnerNumberModel " );
	writer.println( getMethodName(false) + "Spinner ( ) {" );
	writer.println( "\t\tDSpinnerNumberModel dSpinnerNumberModel = null;" );
	writer.println( "\t\ttry {" );
	// The generated model starts from the current value and the range bounds.
	writer.println( "\t\t\t"+numberClass+"Range range = ("+numberClass+"Range)"+getMethodName(false)+"DataRange();" );
	writer.println( "\t\t\tdSpinnerNumberModel = new DSpinnerNumberModel("+getMethodName(false)+"(),range.getMin(), range.getMax(), "+getMethodName(false)+"SpinnerStep())" );
	writer.println( "\t\t\t{" );
	// On every change the generated model re-reads the bounds and step, stores the value through
	// the setter so that vetoes apply, and only then updates itself; errors are reported rather
	// than thrown.
	writer.println( "\t\t\t\tpublic void setValue(Object value) {" );
	writer.println( "\t\t\t\t\t"+numberClass+" d = ("+numberClass+")value;" );
	writer.println( "\t\t\t\t\ttry {" );
	writer.println( "\t\t\t\t\t\t"+numberClass+"Range range = ("+numberClass+"Range)"+getMethodName(false)+"DataRange();" );
	writer.println( "\t\t\t\t\t\t// mise a jour dynamique des bornes en fonction du DataRange" );
	writer.println( "\t\t\t\t\t\tthis.setMaximum(new "+numberClass+"(range.getMax()));" );
	writer.println( "\t\t\t\t\t\tthis.setMinimum(new "+numberClass+"(range.getMin()));" );
	writer.println( "\t\t\t\t\t\tthis.setStepSize(new "+numberClass+"("+getMethodName(false)+"SpinnerStep()));" );
	writer.println( "\t\t\t\t\t\t"+getMethodName(true)+"(d."+numberValue+"Value());" );
	writer.println( "\t\t\t\t\t\tsuper.setValue(value);" );
	writer.println( "\t\t\t\t\t}" );
	writer.println( "\t\t\t\t\tcatch(java.beans.PropertyVetoException pe)" );
	writer.println( "\t\t\t\t\t{" );
	writer.println( "\t\t\t\t\t\tnew AppliException(pe).process();" );
	writer.println( "\t\t\t\t\t} catch(AppliError ae) {" );
	writer.println( "\t\t\t\t\t\tnew AppliException(ae).process();" );
	writer.println( "\t\t\t\t\t}" );
	writer.println( "\t\t\t\t}" );
	writer.println( "\t\t\t};" );
	writer.println( "\t\t}" );
	writer.println( "\t\tcatch(AppliException ae)" );
	writer.println( "\t\t{" );
	writer.println( "\t\t\tae.process();" );
	writer.println( "\t\t}" );
	writer.println( "\t\treturn dSpinnerNumberModel;" );
	writer.println( "\t}" );
}

public
void toJavaSrcChangeListeners(PrintWriter writer) throws AppliError
{
	toJavaSrcListener( writer, false );
}

public
void toJavaSrcDefaultListener(PrintWriter writer) throws AppliError
{
	toJavaSrcListener( writer, true );
}

/**
 * Writes the listener methods matching the calls emitted by toJavaSrcFireChg: a declaration ending
 * in ";" for an interface, or an empty body for a default implementation.
 */
private
void toJavaSrcListener(PrintWriter writer, boolean withBody) throws AppliError
{
	// Same linked and constraint rules as the setters, so the listener declares exactly the
	// methods the setters call.
	boolean isConstraint = getVarBeanSupportType() == BEANSUPPORT_CONSTRAINT;
	boolean isLinked = getVarBeanSupportType() == BEANSUPPORT_LINKED || isConstraint;
	boolean needVeto = ( getVarDataRangeStr() != null );
	isConstraint = isConstraint || needVeto;
	String baseMethodName = getVarName();
	if( isLinked )
	{
		writer.print( "\tpublic void " );
		writer.print( baseMethodName + "PropChg(Object source, Object oldValue, Object newValue )" );
		if( withBody )
		{
			writer.println();
			writer.println( "\t{ }" );
		}
		else
		{
			writer.println( ";" );
		}
		writer.println();
	}
	if( isConstraint )
	{
		writer.print( "\tpublic void " );
		writer.print( baseMethodName + "VetoChg(Object source, Object oldValue, Object newValue )" );
		writer.println();
		writer.print( "\t\t\tthrows java.beans.PropertyVetoException" );
		if( withBody )
		{
			writer.println();
			writer.println( "\t{ }" );
		}
		else
		{
			writer.println( ";" );
		}
		writer.println();
	}
}

private
void toJavaSrcMethodGetIndxVal(PrintWriter writer) throws AppliError
{
	// Generates getXxxIndxVal(), which looks up the value to display from a table through
	// Tables.getValForIndex.
	if( specialAtt == null ) return;
	if( specialAtt.getIndexGetVal() == null ) return;
	writer.print( "\t" );
	writer.print( "public" );
	writer.print( " " );
	writer.print( "Object" );
	writer.print( "\t" );
	writer.print( getMethodName(false) );
	writer.print( "IndxVal" );
	writer.print( "( " );
	writer.print( " )" );
	writer.print( " throws AppliError" );
	writer.println( " {" );
	String src = "(String)null";
	if( specialAtt.getIndexSrc() != null )
	{
		src = "\"" + specialAtt.getIndexSrc() + "\"";
	}
	String col = null;
	boolean allowEdit = specialAtt.getIndexEdit();
	// With a key column, the lookup key is the value's text: the choice text for choices, or the
	// String itself.
	if( specialAtt.getIndexCol() != null )
	{
		col = "\"" + specialAtt.getIndexCol() + "\"";
		String valstr = null;
		// A boolean choice maps false and true to positions 0 and 1 of the choice array, and an
		// int choice uses its code as the position.
		if( isChoix() )
		{
			switch( getVarType() )
			{
			case VARIABLE_BOOL:
				valstr = getVarName().toUpperCase()+"["+getVarName()+"?1:0]";
				break;
			case VARIABLE_INT:
				if( implied )
				{
					writer.println( "\t\tif("+getVarName()+"< 0 )" );
					writer.println( "\t\t\treturn null;" );
				}
				valstr = getVarName().toUpperCase()+"["+getVarName()+"]";
				break;
			}
		}
		else
		{
			if( getVarType() == VARIABLE_STRING ) valstr = getVarName();
		}
		if( valstr == null )
		{
			throw new AppliError( "<"+getVarName()+ressource.getString("type")+getVarTypeStr()+ressource.getString("nonSupportePourDtd2java") );
		}
		writer.println( "\t\treturn Tables.getValForIndex( "+src+"," );
		writer.println( "\t\t\""+specialAtt.getIndexGetVal()+"\","+col+", "+valstr+", "+allowEdit+" );" );
	}
	else
	{
		// An implied int choice whose code is negative (UNDEF) has no table entry, so the
		// generated method returns null.
		if( getXmlType() == XMLTYPE_CHOIX && implied )
		{
			writer.println( "\t\tif("+getVarName()+"< 0 )" );
			writer.println( "\t\t\treturn null;" );
		}
		writer.println( "\t\treturn Tables.getValForIndex( "+src+"," );
		writer.println( "\t\t\""+specialAtt.getIndexGetVal()+"\","+getVarName()+", "+allowEdit+");" );
	}
	writer.println( "\t}" );
}

private
void toJavaSrcMethodGetIndxCombo(PrintWriter writer) throws AppliError
{
	// Generates a combo-box model getter plus getXxxComboValue and setXxxComboValue, which map the
	// variable to and from the selected table row.
	if( ! isVarIndexGetCombo() ) return;
	String colCombo = "\"" + specialAtt.getIndexGetCombo() + "\"";
	writer.print( "\t" );
	writer.print( "public" );
	writer.print( " " );
	writer.print( "DDefaultComboBoxModel" );
	writer.print( "\t" );
	writer.print( getMethodName(false) );
	writer.print( "ComboBoxModel" );
	writer.print( "( )" );
	writer.print( " throws AppliError" );
	writer.print( " {" );
	String src = "(String)null";
	if( specialAtt.getIndexSrc() != null )
	{
		src = "\"" + specialAtt.getIndexSrc() + "\"";
	}
	if( src == null )
		throw new AppliError( "support getIndexCombo demandé et pas de table source définie : variable "+getVarName() );
	String col = "\"" + specialAtt.getIndexCol() + "\"";
	if( col == null )
		throw new AppliError( "support getIndexCombo demandé et pas de colonne clé définie : variable "+getVarName() );
	boolean allowEdit = specialAtt.getIndexEdit();
	short typeVar = getVarType();
	writer.println();
	writer.println( "\t\tObject[] colCombo = (Object[])Tables.getColumn("+src+","+colCombo+");" );
	writer.println( "\t\tDDefaultComboBoxModel combomod = new DDefaultComboBoxModel(colCombo);" );
	// Types other than int and boolean also get a setXxx(int) overload, which turns a row index
	// back into the stored text.
	boolean hasConst = isChoix();
	boolean isString = false;
	if( typeVar != VARIABLE_INT && typeVar != VARIABLE_BOOL ) isString = true;
	boolean needVeto = ( getVarDataRangeStr() != null );
	boolean isConstraint = getVarBeanSupportType() == BEANSUPPORT_CONSTRAINT || needVeto;
	writer.println( "\t\t\tcombomod.setSelectedItem("+getMethodName(false)+"ComboValue( ));" );
	writer.println( "\t\treturn combomod;" );
	writer.println( "\t}" );
	writer.println( "\t/** rend l'objet courant sélectionné pour la combobox" );
	writer.println( "\t*/" );
	writer.print( "\tpublic Object "+getMethodName(false)+"ComboValue( )" );
	writer.println( " {" );
	writer.println( "\t\ttry {" );
	writer.println( "\t\t\tObject[] colCombo = (Object[])Tables.getColumn("+src+","+colCombo+");" );
	// An int uses its value as the row index, a boolean uses 1 or 0, and any other type looks up
	// its row through the key column.
	if( typeVar == VARIABLE_INT )
	{
		writer.println( "\t\t\tint currentSel = "+getMethodName(false)+"();" );
	}
	else if( typeVar == VARIABLE_BOOL )
	{
		writer.println( "\t\t\tint currentSel = "+getMethodName(false)+"()?1:0;" );
	}
	else
	{
		writer.print( "\t\t\tint currentSel = Tables.getIndex("+src+","+col+","+getMethodName(false)+"()," );
		if( allowEdit )
			writer.println( "true);" );
		else
			writer.println( "false);" );
	}
	// In editable mode, a value with no row (index < 0) is returned as it is, so free text typed
	// by the user is kept.
	if( allowEdit )
	{
		writer.println( "\t\t\tif( currentSel < 0 )" );
		writer.println( "\t\t\t\treturn "+getMethodName(false)+"();" );
	}
	writer.println( "\t\t\treturn colCombo[currentSel];" );
	writer.println( "\t\t} catch ( AppliError ae ) {" );
	writer.println( "\t\t\tae.processException();" );
	writer.println( "\t\t\treturn null;" );
	writer.println( "\t\t}" );
	writer.println( "\t}" );
	writer.println( "\t/** affecte l'objet courant en correspondance avec la sélection de la combobox" );
	writer.println( "\t*/" );
	writer.print( "\tpublic void "+getMethodName(true)+"ComboValue( Object val )" );
	if( isConstraint )
	{
			writer.println();
			writer.println( "\t\t\tthrows java.beans.PropertyVetoException" );
			writer.println( "\t{" );
	}
	else
	{
			writer.println( " {" );
	}
	writer.println( "\t\tint currentSel = -1;" );
	writer.println( "\t\ttry {" );
	writer.print( "\t\t\t currentSel = Tables.getIndex("+src+","+colCombo+", val," );
	if( allowEdit )
		writer.println( "true);" );
	else
		writer.println( "false);" );
	writer.println( "\t\t} catch ( AppliError ae ) { ae.processException(); }" );
	// A boolean is set to true for any row index above 0, and an int stores the row index
	// directly.
	if( typeVar == VARIABLE_BOOL )
	{
		writer.println( "\t\t"+getMethodName(true)+"( currentSel > 0 ? true : false );" );
	}
	else if( typeVar == VARIABLE_INT )
	{
		writer.println( "\t\t"+getMethodName(true)+"( currentSel );" );
	}
	else if( allowEdit )
	{
		writer.println( "\t\tif( currentSel < 0 )" );
		writer.println( "\t\t\t"+getMethodName(true)+"( (String)val );" );
		writer.println( "\t\telse" );
		writer.println( "\t\t\t"+getMethodName(true)+"( currentSel );" );
	}
	else
	{
		writer.println( "\t\t"+getMethodName(true)+"( currentSel );" );
	}
	writer.println( "\t}" );
	// A choice maps the index through the choice constant array; otherwise the key is read from
	// the table.
	if( isString )
	{
		writer.print( "\tpublic void "+getMethodName(true)+"( int indx )" );
		if( isConstraint )
		{
				writer.println();
				writer.println( "\t\t\tthrows java.beans.PropertyVetoException" );
				writer.println( "\t{" );
		}
		else
		{
				writer.println( " {" );
		}
		if( hasConst )
		{
			writer.println( "\t\t"+getMethodName(true)+"("+getVarName().toUpperCase()+"[indx]);" );
		}
		else
		{
			writer.println( "\t\tObject val = null;" );
			writer.println( "\t\ttry {" );
			writer.print( "\t\t\tval = Tables.getValForIndex( "+src+","+col+",indx," );
			if( allowEdit )
				writer.println( "true);" );
			else
				writer.println( "false);" );
			writer.println( "\t\t} catch ( AppliError ae ) { ae.processException(); }" );
			writer.println( "\t\t"+getMethodName(true)+"( (String)val);" );
		}
		writer.println( "\t}" );
	}
	// Only editable combos get an isXxxComboBoxModelEditable() method.
	if( allowEdit )
	{
		writer.println( "\tpublic boolean is"+getVarName1Upper()+"ComboBoxModelEditable() {" );
		writer.println( "\t\treturn true;" );
		writer.println( "\t}" );
	}
	writer.println();
}

// nom de la variable avec première lettre majuscule
private
String getVarName1Upper() throws AppliError
{
	String varName1Up = getVarName();
	return getString1Upper( varName1Up );
}



public static
String getString1Upper( String varName1Up )
{
	// Null passes through, and only a lowercase first letter changes: "name" gives "Name" and "x"
	// gives "X". An empty string fails at charAt(0).
	if( varName1Up == null ) return null;
	char firstC = varName1Up.charAt( 0 );
	if ( Character.isLowerCase( firstC )  )
	{
		if ( varName1Up.length() > 1 )
		{
	 varName1Up =  Character.toUpperCase( firstC ) + varName1Up.substring( 1 );
		}
		else
		varName1Up =  varName1Up.toUpperCase( );
	}
	return varName1Up;
}

private
String getPrimitiveEqClassName() throws AppliError
{
	// Returns the wrapper class name for primitives; String, Object and unknown types give null,
	// so the generated setters pass them to the events unboxed.
	String classEq= null;
	short type = getVarType();
	switch( type )
	{
	case VARIABLE_BOOL: classEq = "Boolean"; break;
	case VARIABLE_BYTE: classEq = "Byte"; break;
	case VARIABLE_CHAR: classEq = "Character"; break;
	case VARIABLE_SHORT: classEq = "Short"; break;
	case VARIABLE_INT: classEq = "Integer"; break;
	case VARIABLE_LONG: classEq = "Long"; break;
	case VARIABLE_FLOAT: classEq = "Float"; break;
	case VARIABLE_DOUBLE: classEq = "Double"; break;
	}
	return classEq;
}

public
static boolean isUpperString( String s )
{
	// True when no character is lowercase; digits and underscores do not count, and an empty
	// string gives true.
	for( int i=0; i < s.length(); i++ )
	{
		if( Character.isLowerCase( s.charAt( i ) ) )
			return false;
	}
	return true;
}


private
String getIntConstName( String s ) throws AppliError
{
	// Used for choice constants: "color" and "red" give "COLOR_red". The choice text is used as
	// is, so it must be valid inside a Java identifier.
	return getVarName().toUpperCase() + "_" + s;
}

public
String getMethodName( boolean isSet ) throws AppliError
{
	String varName = getVarName( );
	return getMethodName( varName, isSet );
}

public
static
String getMethodName( String varName, boolean isSet )
{
		// "firstName" gives "setFirstName" or "getFirstName".
		varName = getString1Upper( varName );
		if( isSet )
		varName = "set" + varName;
		else
		varName = "get" + varName;
		return varName;
}

public
String getAddMethodName( boolean isRemove ) throws AppliError
{
	String varName = getVarName( );
	return getAddMethodName( varName, isRemove );
}

public
static
String getAddMethodName( String varName, boolean isRemove )
{
		// Built from the getter name with its three-letter prefix replaced: "items" gives
		// "addItems" or "removeItems", the same names the generated add and remove methods use.
		String s = getMethodName( varName, false );
		if( isRemove )
			s = "remove" + s.substring( 3 );
		else
			s = "add" + s.substring( 3 );
		return s;
}



//=========================================================================
//------------------------------------------------------------------------
  /** converties un String en type java correspondant (CDATA=String, etc.)
  * @exception AppliError si val ne correspond pas au format du
  * type java
  */
	private
	Object valueOf( String val ) throws AppliError
	{
		// Turns attribute or element text into the Java value for the resolved type.
		Object simpleObj = null;
		short vartype = getVarType();
		try
		{
		// cas special pour les types choix (avec conversion em entiers)
			if( getXmlType() == XMLTYPE_CHOIX )
			{
				switch( vartype )
				{
				case VARIABLE_BOOL :
					if ( val == null )
					{
						simpleObj = new Boolean( false );
						break;
					}
				  // A missing value gives false for a boolean choice.
				  for( int i = 0; i < choixStr.length; i++ )
				  {
				    if( choixStr[i].equals(val) )
				    {
							simpleObj = new Boolean( i==1 );
				      break;
				    }
					}
					break;
				case VARIABLE_INT : 
					// A missing value gives -1, the same code as the generated UNDEF constant.
					if ( val == null )
					{
						simpleObj = new Integer ( -1 );
						break;
					}
				  for( int i = 0; i < choixStr.length; i++ )
				  {
				    if( choixStr[i].equals(val) )
				    {
							simpleObj = new Integer ( i );
				      break;
				    }
					}
					break;
				default:
      throw
      new AppliError(ressource.getString("element") +
                     getTagName() +
                     ressource.getString("typeSimpleNonPourEnum") +
                     getVarType() );
				}
      return simpleObj;
			}
			  // Missing values give zero-like defaults; numeric text is trimmed before parsing.
			  switch( vartype )
			  {
			  case VARIABLE_INT:
						if ( val == null )
						{
							simpleObj = new Integer ( 0 );
							break;
						}
						// " 42 " parses as 42, while "4x" raises NumberFormatException, which the
						// catch below turns into AppliError.
						simpleObj = new Integer ( val.trim() );
			    break;
					case VARIABLE_BOOL:
						if ( val == null )
						{
							simpleObj = new Boolean ( false );
							break;
						}
						simpleObj = new Boolean( val );
			    break;
					case VARIABLE_BYTE:
						if ( val == null )
						{
							simpleObj = new Byte( (byte)0 );
							break;
						}
						simpleObj = new Byte( val.trim() );
			    break;
					// A missing char defaults to the digit character '0'; an empty string leaves
					// the result null; otherwise only the first character is kept.
					case VARIABLE_CHAR:
						if ( val == null )
						{
							simpleObj = new Character( '0' );
							break;
						}
	    		if( val.length() >= 1 ) simpleObj = new Character( val.charAt(0) );
			  break;
					case VARIABLE_SHORT:
						if ( val == null )
						{
							simpleObj = new Short( (short)0 );
							break;
						}
						simpleObj = new Short( val.trim() );
			    break;
					case VARIABLE_LONG:
						if ( val == null )
						{
							simpleObj = new Long( 0 );
							break;
						}
						simpleObj = new Long( val.trim() );
			    break;
					case VARIABLE_FLOAT:
						if ( val == null )
						{
							simpleObj = new Float( 0 );
							break;
						}
						simpleObj = new Float( val.trim() );
					  break;
					case VARIABLE_DOUBLE:
						if ( val == null )
						{
							simpleObj = new Double( 0 );
							break;
						}
						simpleObj = new Double( val.trim() );
						break;
					case VARIABLE_STRING:
						simpleObj = val;
			    break;
					// Unknown and Object types keep the raw text.
					case VARIABLE_UNKNOWN : case VARIABLE_OBJECT:
						simpleObj = val;
			    break;
					default:
						throw
						new AppliError(ressource.getString("element")+
													 getTagName() +
													 ressource.getString("typeSimpleInconnu") +
													 getVarType() );
			  }
    return simpleObj;
		}
		catch ( NumberFormatException exc )
		{
			// The message names the tag, the rejected text and the Java type.
			throw
			new AppliError(ressource.getString("element") +
										 getTagName() + ressource.getString("valeurIllegale") +
										 val +
										 ressource.getString("pourType") +
										 getVarTypeStr() );
		}
	}

//------------------------------------------------------------------------
  /** convertie un StringBuffer en type java correspondant (CDATA=String, etc. )
  * utilise convertisseur special si spécifié dans la DTD paramétrage
  * @exception AppliError si val ne correspond pas au format du
  * type java
  */
  public
	Object valueOf( StringBuffer val, Object parent ) throws AppliError
	{
		// The converter specification comes from the special attributes: the first entry is the
		// class name, and the whole list is passed to the converter as arguments.
		String[] converterArgs = null;
		if ( specialAtt != null )
		{
			Vector vconv = specialAtt.getConverter();
			if( vconv != null && vconv.size() >= 1 )
			{
				converterArgs = new String[vconv.size()];
				vconv.toArray( converterArgs );
			}
		}
		if ( converterArgs == null )
		{
		  // Built-in conversion for arrays is allowed only for element lists and IDREFS, and for
		  // scalars only at dimension 0, including IDREF.
		  boolean okToConvert = hasDefaultConverter();
		if( getVarDim() == 1 )
		{
				okToConvert = okToConvert || isIdRefs();
				okToConvert = okToConvert && ( getXmlType() == XMLTYPE_ELEM || isIdRefs() );
		  }
			else
			{
				okToConvert = okToConvert || isIdRef();
				okToConvert = okToConvert && getVarDim() == 0;
			}
      if( okToConvert )
      {
      	return valueOf( val.toString() );
      }
			else
			if( getVarType() == VARIABLE_OBJECT )
			{
				return val.toString();
			}
		}
		Object res = null;
		if ( converterArgs == null )
		{
		throw
			new AppliError(ressource.getString("element") + getTagName() + ressource.getString("pasDeConvertisseurDefini") );
		}
		try
		{
			// The converter class is loaded through this class's loader and instantiated with its
			// no-argument constructor on every call.
			Object o = getClass().getClassLoader().loadClass(converterArgs[0]).newInstance();
			if( o instanceof FileConverter )
			{
				FileConverter fc = (FileConverter)o;
				Properties prop = new Properties();
				String valStr = val.toString();
				// A FileConverter value is a properties text whose line breaks were stored as
				// apostrophes by toXmlString(Object, Object); they are turned back into newlines
				// before loading.
				valStr = valStr.replace( '\'', '\n' );
				if ( valStr.length() > 0 && valStr.charAt(0) == '\'' )
				{
					valStr = valStr.substring( 1 );
				}
				byte[] b = valStr.getBytes();
				prop.load( new ByteArrayInputStream(b) );
				String filename = prop.getProperty("filename");
				if( filename == null ) 
				throw new AppliError(ressource.getString("element") + getTagName() + ressource.getString("valeurNeContientPasLa Propr") + "filename" );
				// chemin relatif en valeur absolue
				filename = getFullFileConverterFileName( filename, fc.getFileExt() );
				// A relative file name is resolved against the factory's current subdirectory,
				// with the converter's extension added.
				res = fc.valueOf( filename, prop, this, parent, converterArgs );
			}
			else
			if( o instanceof Converter )
			{
		  Converter converter = (Converter)o;
			try
			{
			res = converter.valueOf( val, this, parent, converterArgs );
			}
			catch( AppliError ae )
			{
				// Logs which converter failed on which tag, then rethrows the same error.
				Trace.logDetail( ressource.getString("erreurSur") + getTagName() + ressource.getString("convertisseur") + converterArgs[0] );
				throw ae;
			}
			}
			else
			{
				throw new AppliError( ressource.getString("erreurSur") + getTagName() + ressource.getString("elementtypeConv") + converterArgs[0] );
			}
		}
		catch ( ClassNotFoundException exc )
		{
			throw
			new AppliError(ressource.getString("element") +
										 getTagName() + ressource.getString("convertisseurNonTrouv") +
										 converterArgs[0]		);
		}
		catch ( Exception exc )
		{
			// AppliError passes through unchanged; any other failure, such as instantiation or a
			// cast, is wrapped with the tag and converter name.
			if ( exc instanceof AppliError )
			{; }
			else
			exc = new AppliError(exc, ressource.getString("element") + getTagName() + ressource.getString("surAccesAuConvertisseur") + converterArgs[0]);
			throw (AppliError)exc;
		}
		return res;
	}

//------------------------------------------------------------------------
  /** transforme la valeur par defaut en chaine pour generation dans fichier XML
  * si ni convertisseur defini, ni type xml primitif.
	* n'utilise pas de convertisseur special (les convertisseurs des
	* classes et des variables sont utilisées)
  */
  public
  String toXmlString( Object val ) throws AppliError
  {
  	String str = null;
		try
		{
		// cas special des types choix (avec conversion en entiers)
		short vartype = getVarType();
			// A boolean choice writes choixStr[1] for true and choixStr[0] for false; an int
			// choice writes the text at its code; a null value or a negative code gives null; a
			// String value is returned as it is.
			if( getXmlType() == XMLTYPE_CHOIX )
			{
				switch( vartype )
				{
				case VARIABLE_BOOL :
					if( val == null )
				  break;
				  int choix;
					// A boolean choice has exactly two values, as guaranteed by getVarType.
					choix = ((Boolean)val).booleanValue() ? 1 : 0;
				  str = choixStr[choix];
					break;
				case VARIABLE_INT :
					if( val == null )
				  break;
				  if ( val instanceof String ) return (String)val;
				  choix = ((Integer)val).intValue();
					// A negative code is UNDEF and produces no attribute text.
					if( choix < 0 ) return str;
				  str = choixStr[choix];
					break;
				default:
      throw
      new AppliError(ressource.getString("element") +
                     getTagName() +
                     ressource.getString("typeSimpleNonSupporte") +
                     getVarType() );
				}
				return str;
			}
			switch( vartype )
			{
				case VARIABLE_UNKNOWN : case VARIABLE_OBJECT: //conversion en cas d'IDREF(S)
						// A reference is written as its target's ID, read through the target
						// class's ID variable with a reflective get.
						if( isIdRef() || isIdRefs() )
						{
						if( val == null ) return null;
						try
						{
							if( isIdRef() )
							{
								MaquetteVariable classtarget = getMaquetteClass( val );
								if( classtarget == null )
									throw new AppliError( ressource.getString("laClasse") + getTagName() + ressource.getString("estCibleIDREFDoitEtreDefDansDtd") );
								MaquetteVariable idtarget = classtarget.getVariableId();
								if( idtarget == null )
									throw new AppliError( ressource.getString("laClasse") + classtarget.getTagName() + ressource.getString("estCibleIDREFDoitEtreDefDansParam") );
								str = (String)idtarget.genericGet( val );
							}
							else
							{
								Object[] tab = (Object[])val;
								StringBuffer buff = new StringBuffer(); 
								Object vali;
								Class lastClass = null;
								Class classi;
								MaquetteVariable classtarget = null;
								MaquetteVariable idtarget = null;
								// IDREFS values are joined with single spaces: three targets with
								// IDs a, b and c give "a b c".
								for( int i=0; i < tab.length; i++ )
								{
									vali = tab[i];
									classi = vali.getClass();
									// The class lookup is reused while consecutive elements share
									// the same class.
									if( !classi.equals(lastClass) )
									{
										lastClass = classi;
										classtarget = getMaquetteClass( vali );
										if( classtarget == null )
											throw new AppliError( ressource.getString("laClasse") + getTagName() + ressource.getString("estCibleIDREFDoitEtreDefDansDtd") );
										idtarget = classtarget.getVariableId();
										if( idtarget == null )
											throw new AppliError( ressource.getString("laClasse") + classtarget.getTagName() + ressource.getString("estCibleIDREFDoitEtreDefDansParam") );
									}
									if( i!=0 ) buff.append( ' ' );
									buff.append( (String)idtarget.genericGet( vali ) );
								}
								str = buff.toString();
							}
						}
						catch( AppliError ae ){ throw ae; }
						catch( InvocationTargetException tex ){ throw new AppliError(tex.getTargetException()); }
						catch( Exception e ){ throw new AppliError(e); }
						}
						else
						{
      throw
      new AppliError(ressource.getString("element") +
                     getTagName() +
                     ressource.getString("convertisseurRequis") +
                     getVarType() );
						}
				break;
			  // Primitive wrappers are written with toString(); null gives null.
			  case VARIABLE_BOOL: case VARIABLE_BYTE: case VARIABLE_CHAR: case VARIABLE_SHORT: case VARIABLE_INT: case VARIABLE_LONG: case VARIABLE_FLOAT: case VARIABLE_DOUBLE:
					if( val != null )
	      	str = val.toString();
				break;
					case VARIABLE_STRING:
	      		str = (String)val;
				break;
					default:
      throw
      new AppliError(ressource.getString("element") +
                     getTagName() +
                     ressource.getString("convertisseurRequis") +
                     getVarType() );
			}
				return str;
		}
		catch ( NumberFormatException exc )
		{
			throw
			new AppliError(ressource.getString("element") +
										 getTagName() +
										 "> valeur illégale \"" +
										 val +
										 "\" pour type " +
										 getVarTypeStr() );
		}
	}


//------------------------------------------------------------------------
  /** convertie un Objet applicatif en type objet (ou String) xml
  *   (valeur dans le XML) en fonction du type xml et java de la classe,
	*   de la variable, ... si specifie
	* utilise convertisseur special si spécifié dans la DTD paramétrage
  */
  public
	Object toXmlObject( Object appliObj, Object parent ) throws AppliError
	{
		// Without a converter the application object is stored in the XML unchanged.
		String[] converterArgs = null;
		if ( specialAtt != null )
		{
			Vector vconv = specialAtt.getConverter();
			if( vconv != null && vconv.size() >= 1 )
			{
				converterArgs = new String[vconv.size()];
				vconv.toArray( converterArgs );
			}
		}
		// The converter must implement ObjectConverter; any other type is reported with the
		// converter name.
		if( converterArgs == null )
		{
			return appliObj;
		}
		
		Object res = null;
		try
		{
			Object o = getClass().getClassLoader().loadClass(converterArgs[0]).newInstance();
			if( !( o instanceof ObjectConverter ) )
			{
				throw new AppliError( ressource.getString("element") + getTagName() + ressource.getString("notObjectConverter") + converterArgs[0] );
			}
			ObjectConverter oc = (ObjectConverter)o;
			res = oc.toXmlObject( appliObj, this, parent, converterArgs );
		}
		catch ( ClassNotFoundException exc )
		{
			throw
			new AppliError(ressource.getString("element") +
										 getTagName() + ressource.getString("convertisseurNonTrouv") +
										 converterArgs[0]		);
		}
		catch ( Exception exc )
		{
			if ( exc instanceof AppliError )
			{; }
			else
			exc = new AppliError(exc, ressource.getString("element") + getTagName() + ressource.getString("surAccesAuConvertisseur") + converterArgs[0]);
			throw (AppliError)exc;
		}
		return res;
	}


//------------------------------------------------------------------------
  /** convertie un Object en type java correspondant (CDATA=String, etc. )
  * @exception AppliError si la conversion echoue
  */
  public
	Object valueOf( Object value, Object parent ) throws AppliError
	{
		// Without a converter the XML object is returned unchanged.
		String[] converterArgs = null;
		if ( specialAtt != null )
		{
			Vector vconv = specialAtt.getConverter();
			if( vconv != null && vconv.size() >= 1 )
			{
				converterArgs = new String[vconv.size()];
				vconv.toArray( converterArgs );
			}
		}
		if ( converterArgs == null )
		{
			return value;
		}

		Object res = null;
		try
		{
			Object o = getClass().getClassLoader().loadClass(converterArgs[0]).newInstance();
			// A FileConverter is rejected explicitly; any other type that is not an
			// ObjectConverter fails at the cast and is wrapped by the catch below.
			if( o instanceof FileConverter )
			{
				throw
				new AppliError(ressource.getString("element") + getTagName() + ressource.getString("notObjectConverter") + converterArgs[0]);
			}
			ObjectConverter oc = (ObjectConverter)o;
			res = oc.valueOf( value, this, parent, converterArgs );
		}
		catch ( ClassNotFoundException exc )
		{
			throw
			new AppliError(ressource.getString("element") +
										 getTagName() + ressource.getString("convertisseurNonTrouv") +
										 converterArgs[0]		);
		}
		catch ( Exception exc )
		{
			if ( exc instanceof AppliError )
			{; }
			else
			exc = new AppliError(exc, ressource.getString("element") + getTagName() + ressource.getString("surAccesAuConvertisseur") + converterArgs[0]);
			throw (AppliError)exc;
		}
		return res;
	}

//------------------------------------------------------------------------
  /** transforme la valeur par defaut en chaine pour generation dans fichier XML
  * si ni convertisseur defini, ni type xml primitif.
	* utilise convertisseur special si spécifié dans la DTD paramétrage
  * @exception NoConverterException si aucun convertisseur defini
  * specialement ou ne peut etre mis automatiquement
	* (utilise alors defaut methode variable ou classe)
  */
  public
  String toXmlString( Object val, Object parent ) throws AppliError, NoConverterException
  {
		// Converts a value to attribute text: built-in conversion is tried first, then the
		// configured converter.
		String[] converterArgs = null;
		if ( specialAtt != null )
		{
			Vector vconv = specialAtt.getConverter();
			if( vconv != null && vconv.size() >= 1 )
			{
				converterArgs = new String[vconv.size()];
				vconv.toArray( converterArgs );
			}
		}
		if ( converterArgs == null )
		{
		  // IDREFS arrays are handled before the array check below, which would otherwise exclude
		  // them.
		  if ( isIdRefs() )
      	return toXmlString( val );
			boolean okToConvert = hasDefaultConverter() || isIdRef();
		  // Arrays are excluded because toXmlString(Object) converts only scalars and ID lists.
		  okToConvert = okToConvert && ! val.getClass().isArray();
      if( okToConvert )
      {
      	return toXmlString( val );
      }
			// A String held in an Object variable is written as it is.
			if ( getVarType() == VARIABLE_OBJECT && val instanceof String )
			{
				return (String)val;
			}
		}
		if ( converterArgs == null )
		{
		// NoConverterException carries this variable, so callers can tell a missing converter
		// apart from a failed conversion.
		throw
			new NoConverterException
			( this,
				ressource.getString("element") + getTagName() + ressource.getString("pasDeConvertisseurDefini")
			);
		}
		try
		{
			Object o = getClass().getClassLoader().loadClass(converterArgs[0]).newInstance();
			if( o instanceof FileConverter )
			{
			FileConverter fc = (FileConverter)o;
			SerializerSupport serializerSupport = myFactory.getSerializerSupport();
			// The file is named after the parent object and this variable.
			String filename = getFullFileConverterFileName( parent, fc.getFileExt() );	
			Properties prop = fc.toXmlString( filename, val, this, parent, converterArgs );
			// A null result from the converter means no attribute text.
			if( prop == null ) return null;
			if( prop.getProperty("filename") == null )
			{
				DFile df = new DFile( filename );
			prop.setProperty( "filename", df.getName() );
			}
			// The file is registered with the serializer support only when old files are not being
			// backed up.
			if( serializerSupport != null && ! serializerSupport.isBackupOldFiles() )
			{	
				serializerSupport.addFile( prop.getProperty("filename").trim() );
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();			
			// The properties are stored, then newlines become apostrophes so that the whole block
			// fits in one attribute, with a leading apostrophe; valueOf(StringBuffer, Object)
			// reverses this encoding.
			prop.store( b, null );
			String s = b.toString();
			s = s.replace( '\n', '\'' );
			if( s.charAt(0) != '\'' ) s = "'" + s;
				return s;
			}
			else
			
				if( o instanceof Converter )
				{
		Converter converter = (Converter)o;
			return converter.toXmlString( val, this, parent, converterArgs );
			}
			else
			{
			throw
				new AppliError(ressource.getString("element") + getTagName() + ressource.getString("typeDeConvertiseurInconnu")
												+ converterArgs[0]);
			}
		}
		catch ( ClassNotFoundException exc )
		{
			throw
			new AppliError(ressource.getString("element") +
										 getTagName() + ressource.getString("convertisseurNonTrouve")+
										 converterArgs[0]		);
		}
		catch ( Exception exc )
		{
			if ( exc instanceof AppliError )
			{; }
			else
			exc = new AppliError( exc, ressource.getString("element") + getTagName()  + ressource.getString("surAccesAuConvertisseur") + converterArgs[0]);
			throw (AppliError)exc;
		}
  }

	// --------------------------------------------------------------------

public static
class NoConverterException extends AppliException
{
	/**
	 * The variable that has no converter.
	 */
	final MaquetteVariable variable;
	public
	NoConverterException( MaquetteVariable variable, String s )
	{
		super(s);
		this.variable = variable;
	}
}

	//===================GENERATION DES ACCESSEURS GENERIQUES=====================================

/** fait un set generique de l'attribut sur l'objet
*   traite le wrapping des exceptions
*/
public
void genericSet( Object target, Object value )	throws AppliError
{
			// Calls the bean setter named after the variable.
			genericSet( target, value, getMethodName( true ) );
}

public
void genericSet( Object target, Object value, String methName )	throws AppliError
{
	boolean reverseTeste = false;
	Class cl;
	Class[] parameterTypes = new Class[1];
	// The parameter type comes from the resolved Java type; arrays and unknown types use the
	// value's runtime class, so the value must not be null in those cases.
	parameterTypes[0] = getDefaultVarClass();
	if( parameterTypes[0] == null || getVarDim() > 0 )
	{
		parameterTypes[0] = value.getClass();
	}
	Method meth = null;

	cl = parameterTypes[0];
	// The loop runs at most twice: an exact signature lookup first, then, after the scan below, a
	// second lookup with the type the scan found.
	while ( true )
	{
		try
		{
		  meth =
		target.getClass()
		.getMethod( methName, parameterTypes );
		}
		catch ( NoSuchMethodException m )
		{
			// The scan looks for one public single-argument method with this name whose parameter
			// accepts the value's type. For example, a Date value finds a setter that takes
			// Object.
			if( !reverseTeste )
			{
				// recherche d'une methode dont le parametre accepte le type
				reverseTeste = true;
				Class prms[];
				Class prmType = parameterTypes[0];
				parameterTypes[0] = null;
				Method[] methtab = target.getClass().getMethods();
				for( int i=0, len = methtab.length; i < len; i++ )
				{
					Method mm = methtab[i];
					if( mm.getName().equals(methName) )
					{
						prms = mm.getParameterTypes();
						if( prms.length == 1 && prms[0].isAssignableFrom(prmType) )
						{
							// Two matching methods make the call ambiguous and raise AppliError.
							if( parameterTypes[0] != null )
								throw new AppliError( ressource.getString("cible") + target.getClass().getName() + ressource.getString("appelMethodeAmbigu") + methName + "(" + prmType.getName() + ")" );
							parameterTypes[0] = prms[0]; 
						}
					}
				}
			}
			if ( parameterTypes[0] == null )
			{
				throw
				new AppliError( ressource.getString("cible") + target.getClass().getName() + " méthode non trouvée : " + methName + "(" + cl.getName() + ")"		);
			}
			// Repeats getMethod with the parameter type found by the scan; reverseTeste ensures
			// the scan runs only once.
			if( meth == null ) continue;
		}
		try
		{
		  Object[] args = new Object[1];
		  args[0] = value;
		  meth.invoke( target, args );
		  return;
		}
	 catch ( InvocationTargetException re )
			{
	Throwable t = re.getTargetException();
		// An AppliError thrown by the setter is rethrown unchanged; any other throwable is wrapped
		// with the method signature.
		if ( t instanceof AppliError )
		{
		throw (AppliError)t;
		}
			else
		if ( t instanceof Exception )
			{
		throw
				new AppliError(
	(Exception)t,
	ressource.getString("surAppel") + methName+"("+parameterTypes[0].getName()+")"
				);
			}
			else
			{
		throw
				new AppliError(
	t,
	ressource.getString("surAppel") + methName+"("+parameterTypes[0].getName()+")"
				);
			}
			}
			catch ( Exception e )
			{
			// Other reflection failures, such as access or argument errors, are reported with the
			// target class, the method and the cause.
			throw new AppliError(
	ressource.getString("cible") +
				target.getClass().getName() + " échec sur appel méthode : "
													 + methName + "(" + parameterTypes[0].getName() + ")" +
													 ", raison : " + e.toString()		);
		}
  }
}

//------------------------------------------------------------------------
/** fait un get generique de la variable
*/
public
Object genericGet( Object target )	throws Exception
{
// Calls the no-argument getter reflectively; a missing getter raises AppliError, while exceptions
// from the call itself propagate as they are.
String getName = getMethodName( false );
	Method meth = null;
	try
	{
	  meth =
	target.getClass()
	.getMethod( getName, null );
	}
	catch ( NoSuchMethodException m )
	{
		throw
		new AppliError( ressource.getString("cible") + target.getClass().getName() + ressource.getString("methodeNonTrouvee") + getName + "()" );
	}
	// The null argument arrays mean no parameters.
	return meth.invoke( target, null );
}

//------------------------------------------------------------------------
/** fait un get generique de la valeur de l'index (element tableaux) de la variable
*/
public
Object genericGet( Object target, int indx )	throws Exception
{
// Calls the getXxx(int) overload that toJavaSrcMethodGetAt generates for arrays.
String getName = getMethodName( false );
	Method meth = null;
	Class[] parameterTypes = new Class[1];
	parameterTypes[0] = int.class;
	try
	{
	  meth =
	target.getClass()
	.getMethod( getName, parameterTypes );
	}
	catch ( NoSuchMethodException m )
	{
		throw
		new AppliError( ressource.getString("cible") + target.getClass().getName() + " méthode non trouvée : " + getName + "()" );
	}

Object[] parms = new Object[1];
parms[0] = new Integer( indx );
return meth.invoke( target, parms );
}

//------------------------------------------------------------------------
// cherche si nom de tag est un nom NS
public
static
boolean isNsTag( String tagName )
{
	// A colon at position 0 does not count as a prefix.
	if( tagName.indexOf(':') > 0 ) return true;
	return false;
}
// obtient la valeur locale du tag NS
// calcul en fonction de la position du :
public
static
String getNSLocalName( String tagName )
{
	// Everything after the last colon is kept: "a:b:c" gives "c", and a name without a colon is
	// returned unchanged.
	int indx = tagName.lastIndexOf( ':' );
	if( indx == -1 ) return tagName;
	return tagName.substring( indx + 1 );
}

// creer valeur etendu
public
static
String createExpandedName( String nSName, String nSLocalName )
{
	// A null namespace gives the local name alone; otherwise the result is "ns:local".
	if( nSName == null ) return nSLocalName;
	return nSName+":"+nSLocalName;
}

public
String getCreateMethodName() throws AppliError
{
	// Delegates to the referenced class description; a variable that references none raises
	// AppliError.
	MaquetteVariable v = getMaquetteClass();
	if( v != null )
	{
		return v.getCreateMethodName();
	}
	throw new AppliError( ressource.getString("errInternegetCreateMethodName") );
}

public
String getPackageName() throws AppliError
{
	// Same delegation as getCreateMethodName, with the same error message key.
	MaquetteVariable v = getMaquetteClass();
	if( v != null )
	{
		return v.getPackageName();
	}
	throw new AppliError( ressource.getString("errInternegetCreateMethodName") );
}

public
String getPackageFactoryClassName() throws AppliError
{
	String packageName = getPackageName();
	return getPackageFactoryClassName( packageName );
}
public
static
String getPackageFactoryClassName( String packageName )
{
	// Keeps the last package segment, lower-cases it, then capitalises its first letter:
	// "app.model.Shop" gives "ShopFactory", "MyPkg" gives "MypkgFactory", and "a" gives
	// "AFactory".
	String factoryClassName = packageName.toLowerCase();
	int indx = factoryClassName.lastIndexOf('.');
	if( indx > -1 ) factoryClassName = factoryClassName.substring( indx+1 );
	if ( factoryClassName.length() > 1 )
	{
		factoryClassName = Character.toUpperCase( factoryClassName.charAt(0) ) +
							factoryClassName.substring( 1 );
	}
	else
	{
		factoryClassName = factoryClassName.toUpperCase();
	}
	factoryClassName = factoryClassName + "Factory"; 
	return factoryClassName;
}


}
