/*
 * Models one DTD element as a Java class to be generated and writes that class's source files.
 * Attributes are held as parametres and child elements as variables, and most feature tests scan
 * getMembers(), which lists variables first and then parametres. toJavaSrc(String) creates the
 * package directory and writes the main class through toJavaSrc(PrintWriter). Depending on member
 * features, it also writes a Listener interface, a DefaultListener class and a RangeVetoListener
 * class. The main writer emits the header, imports, class declaration, fields, constructor,
 * accessors and implementation methods in that order. Per-member code comes from each
 * MaquetteVariable, and pluggable SrcGenerator instances add code at numbered phases. The
 * superclass is resolved by name through the factory, and its features decide which support fields
 * and methods are inherited and so not written again.
 */
package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Extends MaquetteVariable, but leaves several inherited setters and per-variable source writers
 * with empty bodies. Calls that set type, parent, dimension, default value or choices therefore
 * have no effect on a class. The per-variable writers toJavaSrcDecl, toJavaSrcCte and
 * toJavaSrcMethod also produce nothing for a class.
 */
public class MaquetteClass extends MaquetteVariable {

	/**
	 * Only read through size(). isSimpleElement and isExternalType both require it to be empty.
	 */
	private Vector constantes = new Vector();
	/**
	 * Child-element members, kept in insertion order. This order is the order of generated
	 * declarations, accessors and equals checks, and getVarType reads the first element.
	 */
	private Vector variables = new Vector();
	/**
	 * Attribute members. getVariableId and getParametre search them, and the generated class
	 * declares and accesses them before the variables.
	 */
	private Vector parametres = new Vector();
	/**
	 * Used to resolve the superclass by name, to read the DTD reference printed in every header,
	 * and to read the Java naming option in getVarName. Only the factory constructor and
	 * setFactory set it.
	 */
	private MaquetteClassFactory myFactory;
	
	/**
	 * Localized message bundle shared by all instances. It supplies the texts of the AppliError
	 * messages and warnings raised here.
	 */
	static DresourceBundle res;
	/**
	 * Static and not assigned before the initializer runs, so it is still null when the
	 * initializer reads it and the class is always looked up by name the first time.
	 */
	static Class cachedClass;
	static {
		// Resolves this class's Class object, then loads the bundle keyed on it. The lookup runs
		// once, when the class is initialized.
		Class clazz = cachedClass;
		if ( clazz == null ) {
		     try {
		    	 // Looks up the class by its fully qualified name and not through a class literal.
		    	 clazz = Class.forName("fr.ralbetor.xml.dtd2java.MaquetteClass");
		     } catch (ClassNotFoundException e) {
		         // Rethrows a failed lookup as NoClassDefFoundError, an unchecked error, because a
		         // static initializer cannot throw checked exceptions.
		         throw new java.lang.NoClassDefFoundError(e.getMessage());
		     }
		    cachedClass = clazz; 
		}
		// Runs on both paths, so res is always assigned once the class is initialized.
		res  = DresourceBundle.getBundle(clazz);
	}
	
	/**
	 * Leaves myFactory null. setFactory must be called before getVarName or any source writer
	 * runs, because those read the factory.
	 */
	public MaquetteClass() {
		super();
	}
	/**
	 * Sets only the tag name. As with the no-argument constructor, the factory still has to be
	 * supplied later through setFactory.
	 */
	public MaquetteClass(String tagName) {
		super();
		setTagName ( tagName );
	}
	/**
	 * Hands the factory to the superclass and also keeps a typed reference, which is needed for
	 * MaquetteClass lookups and the naming option.
	 */
	public MaquetteClass(MaquetteClassFactory f) {
		super(f);
		this.myFactory = f;
	}

	/**
	 * Appends the attribute at the end, so it is declared after the attributes added before it. No
	 * duplicate check is made.
	 */
	public void addParametre( MaquetteVariable v ) {
		parametres.addElement(v);
	}
	/**
	 * Appends the child element at the end. No duplicate check is made, and a repeated tag name is
	 * only found once by getVariable.
	 */
	public void addVariable( MaquetteVariable v ) {
		variables.addElement(v);
	}
	public void addConstante( MaquetteVariable v ) {
		variables.addElement(v);
	}
	public void removeVariable( MaquetteVariable v ) {
		// Vector.removeElement removes only the first element equal to v and does nothing if none
		// matches.
		variables.removeElement(v);
	}
	public void removeParametre( MaquetteVariable v ) {
		// Removes the first parameter equal to v and does nothing if none matches.
		parametres.removeElement(v);
	}
	
	/**	
	* rend l'enumeration des variable membres de la classe XML
	* ATTENTION: ne pas confondre avec la méthode de variable membre d'une classe JAVA
	*/
	public Enumeration getVariables() {
		// Enumerates the live vector, not a copy. Elements added later become visible to an
		// enumeration that has not yet reached them.
		return variables.elements();
	}
	/**
	* @return nb var membre
	*/
	public int getVariablesSize() {
		// Counts child-element members only. getMembersSize adds the attributes.
		return variables.size();
	}

	/**
	* @return le parametre qui a l'attribut id="yes" ou null si aucun
	*/
	public MaquetteVariable getVariableId() throws AppliError {
		// Searches attributes only, never child elements, and returns the first one whose isId()
		// is true.
		Enumeration e = getParametres();
		MaquetteVariable mv=null;
		while(e.hasMoreElements()) {
			mv = (MaquetteVariable)e.nextElement();
			if( mv.isId() ) return mv;
		}
		return null;
	}
	
	
	/**	
	* rend l'enumeration des variable membres + parametres de la classe XML
	* ATTENTION: ne pas confondre avec la méthode de variable membre d'une classe JAVA
	* ne pas utiliser pour toJavaSrcMethod ou toJavaSrcDecl: risque de produire des
	* méthode ou def de variable 2 fois
	*/
	public Enumeration getMembers() {
		// Builds a new vector, presized to the combined count, with variables first and then
		// parametres. Callers therefore see child elements before attributes, and later changes to
		// either list do not affect an enumeration already returned.
		Vector mb = new Vector(variables.size()+parametres.size());
		mb.addAll(variables);
		mb.addAll(parametres);
		return mb.elements();
	}
	/**
	* @return nb var membre + parametres
	*/
	public int getMembersSize() {
		// Sum of both lists, matching the number of elements that getMembers enumerates.
		return parametres.size()+variables.size();
	}

	/**
	* @return la variable variable membre portant le nom donné, null s'il n'existe pas de telle variable
	*/
	public MaquetteVariable getVariable(String tagName) {
		// Linear search of child elements by tag name, using String.equals. The first match wins,
		// and null is returned when nothing matches.
		Enumeration e = getVariables();
		MaquetteVariable mv=null;
		while(e.hasMoreElements()) {
			mv = (MaquetteVariable)e.nextElement();
			if( mv.getTagName().equals(tagName) ) {
				return mv;
			}
		}
		return null;
	}
	
	/**
	 * Searches the combined list, so a child element shadows an attribute with the same tag name.
	 * genericGet relies on this lookup.
	 */
	public MaquetteVariable getMember(String tagName) {
			Enumeration e = getMembers();
			MaquetteVariable mv=null;
			while(e.hasMoreElements()) {
				mv = (MaquetteVariable)e.nextElement();
				if( mv.getTagName().equals(tagName) ) {
					return mv;
				}
			}
			return null;
		}

	/** 
	* @return l'énumération des parametres
	*/
	public Enumeration getParametres() {
		// Live enumeration over the attributes, in the order they were added.
		return parametres.elements();
	}

	/**
	* @return la variable attribut portant le nom donné, null s'il n'existe pas de tel attribut
	*/
	public MaquetteVariable getParametre(String tagName) {
		// Linear search of attributes by tag name. The first match wins, and null is returned when
		// none matches.
		Enumeration e = getParametres();
		MaquetteVariable mv=null;
		while(e.hasMoreElements()) {
			mv = (MaquetteVariable)e.nextElement();
			if( mv.getTagName().equals(tagName) ) {
				return mv;
			}
		}
		return null;
	}

	public void setFactory(MaquetteClassFactory f) {
		// Updates the superclass's copy and this class's typed copy together, so that both always
		// refer to the same factory.
		super.setFactory(f);
		myFactory = f;
	}
	public void setTagName(String nm) {
		// Delegates to the superclass. The override keeps the constructor's setTagName call bound
		// to this class.
		super.setTagName ( nm );
	}
	/**
	 * deroge null
	 */
	public void setType( short t ) {
	}
	/**
	 * deroge null
	 */
	public void setParent(MaquetteVariable p) {
	}
	/**
	 * deroge null
	 */
	public void setDim( int d ) {
	}
	/**
	 * deroge null
	 */
	public void setDefaultValue( String c ) {
	}
	/**
	 * deroge null
	 */
	public void setchoixStr( String[] s ) {
	}
	/**
	* deroge null : génerateur java de la variable pour la déclaration en membre de classe implementation
	*/
	public void toJavaSrcDecl( PrintWriter writer ) {
	}
	/**
	* deroge null :	génerateur java de la variable pour les constantes présentes dans les parms d'entrée
	*/
	public void toJavaSrcCte( PrintWriter writer ) {
	}
	/**
	* deroge null :	génerateur java de la variable pour la methode d'accès
	*/
	public void toJavaSrcMethod( PrintWriter writer ) {
	}
	/**
	* rend la methode javaSrc pour la getCreate de la classe
	*/
	public void toJavaSrcMethodCreate( PrintWriter writer ) throws AppliError {
		// Writes a static factory method. With var name "Foo", no derived name and not abstract,
		// it prints "public static Foo createFoo( ) {" followed by "return new <qualified
		// name>();". The return type is qualified only when isNsTag holds for the tag name.
		writer.print ("\t");
		writer.print ("public static");
		writer.print (" ");
		writer.print (getVarTypeStr());
		writer.print ("\t");
		String s = getCreateMethodName();
		writer.print ( s );
		writer.print ("( )");
		writer.println (" {");
		// A derived name, when declared, is the class actually instantiated. Without one, the
		// generated class itself is used, which is impossible for an abstract class, so that case
		// raises an AppliError.
		String effectiveClassName = getDerivedName();
		if (effectiveClassName == null) {
			if(isAbstract())
				throw new AppliError (res.getString("classeAbstraiteDoitEtreDerivee")+res.getString("impossibleGenererFactory"));
			// Uses the package-qualified name, so the created type resolves from any package.
			effectiveClassName = getQualifiedClassName();
		}
		writer.println ( "\t\treturn new "+effectiveClassName+"();" );
		writer.println ("\t}");
	}
	/**
	* rend la version ou null si absence de specialAttributes
	*/
	public String getVersion() {
		// Returns null when there are no special attributes. toJavaSrc then omits the
		// DTD2JAVA_VERSION constant and logs a warning.
		String version = null;
		VarSpecialAttributes sp = getSpecialAttributes();
		if (sp != null) {
			version = sp.getVersion();
		}
		return version;
	}
	/**
	* rend l'énumération des imports ou null si absence de specialAttributes
	*/
	public Enumeration getImports() {
		// Returns null when there are no special attributes. toJavaSrc iterates the result
		// directly, so generation expects special attributes to be present.
		VarSpecialAttributes sp = getSpecialAttributes();
		if (sp != null) {
			return sp.getImports();
		}
		return null;
	}
	/**
	* rend l'énumération des interfaces ou null si absence de specialAttributes
	*/
	public Enumeration getInterfaces() {
		// Same null rule as getImports. The result feeds the implements clause of the generated
		// class.
		VarSpecialAttributes sp = getSpecialAttributes();
		if (sp != null) {
			return sp.getInterfaces();
		}
		return null;
	}
	
	/**
	* rend le nom de la classe super (=null le DTD n'hérite pas)
	*/
	public String getExtendsName() {
		// A null or empty result means the generated class has no extends clause, and
		// getMaquetteSuperClass then returns null.
		VarSpecialAttributes sp = getSpecialAttributes();
		if (sp != null) {
			return sp.getSuperClasse();
		}
		return null;
	}
	
	/**
	* rend le nom complet de la classe (packagename+classname)
	*/
	public String getQualifiedClassName() throws AppliError {
		// Example: package "a.b" and var name "Foo" give "a.b.Foo". A null or empty package gives
		// just "Foo".
		String name = getPackageName();
		if (name != null && name.length() > 0) 
			 name = name + "." + getVarName();
		 else 
			 name = getVarName();
		return name;
	}

	/**
	* rend le type de l'unique variable si la classe utilise le mode simpleElement, 0 sinon
	*/
	public short  getVarType() throws AppliError {
		// Returns 0 unless the class is a simple element. isSimpleElement guarantees exactly one
		// variable, so firstElement cannot fail, and that variable's type is returned.
		short  type=0;
		if(isSimpleElement()) {
			MaquetteVariable v =(MaquetteVariable)variables.firstElement();
			type = v.getVarType();
		}
		return type;
	}


	/**
	* rend le nom du type java de la classe (qualifié si dans un autre package)
	*/
	public String getVarTypeStr() throws AppliError {
		// Qualifies the type only when isNsTag holds for the tag name. Otherwise the bare class
		// name from getVarName is used.
		if ( isNsTag(getTagName()) ) 
			return getQualifiedClassName();
		else 
			return getVarName();
	}
	/**
	* rend le nom du createMethod
	*/
	public String getCreateMethodName() throws AppliError {
		// Example: var name "Foo" gives "createFoo". toJavaSrcMethodCreate and setEqualTo use this
		// same name.
		return "create"+getVarName();
	}
	/**
	* rend le nom du package de la classe
	*/
	public String getPackageName() throws AppliError {
		// Comes from the special attributes and is null when they are absent. It drives the
		// package statement, the output directory and the qualified name.
		String name = null;
		VarSpecialAttributes sp = getSpecialAttributes();
		if (sp != null) {
			name = sp.getPackageName();
		}
		return name;
	}

	/**
	* rend la variable PCDATA si elle existe, null sinon
	*/
	public MaquetteVariable getVariablePCDATA() {
		// Searches child elements only and returns the first one flagged as PCDATA.
		Enumeration e = getVariables();
		MaquetteVariable mv=null;
		while(e.hasMoreElements()) {
			mv = (MaquetteVariable)e.nextElement();
			if( mv.isPcData() ) {
				return mv;
			}
		}
		return null;
	}

	/**
	 * @return le nom de la classe, tient compte de l'option conventionJAVA
	 */
	public String getVarName() {
		// Takes the superclass name unchanged (false flag). When the factory forces Java
		// conventions, a name that isUpperString accepts is lowercased first, then the first
		// character is uppercased. Examples: "ADDRESS" becomes "Address", "item" becomes "Item",
		// "x" becomes "X".
		String nm = super.getVarName(false);
		
		// Needs myFactory to be set. When the option is on, the name must also be non-empty,
		// because charAt(0) is read.
		if ( myFactory.isForceJavaNameConvention() ) {
			if( isUpperString(nm) )
				nm = nm.toLowerCase();
			
			char c = nm.charAt(0);
			if( Character.isLowerCase(c) ) {
				if( nm.length() > 1 )
					nm = Character.toUpperCase(c) + nm.substring(1);
				else
					nm = nm.toUpperCase();
			}
		}
		return nm;
	}
	
	/**
	* rend le chemin où se trouve la classe
	*/
	public String getClassPath(String dirpath) throws AppliError {
		// Passes the package name, not the class name, so the result is the package directory
		// under dirpath.
		return makePathFromjavaName(dirpath, getPackageName() );
	}
	
	/**
	 * rend le chemin correspondant au nom java pleinement qualifié
	 * dirpath correspond au chemin racine 
	 */
	public static String makePathFromjavaName(String dirpath, String classFullName) {
		// Turns dots into slashes and appends the result to dirpath. Example: "out" and "a.b" give
		// "out/a/b". A null or empty dirpath gives "a/b", and a null or empty name returns dirpath
		// unchanged.
		String pk,classPath = dirpath;
		if (classFullName != null) {
			pk = classFullName.replace('.','/');
		    if (pk.length() >0 ){
		    	if (classPath != null && classPath.length() > 0) 
		    		classPath += "/"+pk;
		    	else 
		    		classPath = pk;
		    }
		}
	    return classPath;
	}
	
	/**	
	* appel toJavaSrc(PrintWriter) qui utilise un fichier java destination
	* crée le fichier de la source Java
	* @param dirpath	: le chemin du repertoire où sera localisé le fichier créé
	*/
	
	public void toJavaSrc(String dirpath) throws AppliError, IOException {
		File fullpath;
		PrintWriter fw;
		
		// Creates the package directory tree only when it does not exist as a directory. A failing
		// mkdirs raises an AppliError naming the absolute path.
		File packagePath = new File( getClassPath(dirpath) );
		if ( ! packagePath.isDirectory() ) {
			if ( ! packagePath.mkdirs() )
				throw new AppliError (res.getString("impossibleCreerOuAcceder")+packagePath.getAbsolutePath());
		}
		// The file name follows getVarName, so it matches the public class name written inside the
		// file.
		fullpath = new File ( packagePath, getVarName()+".java");
		// A previous run leaves this file read-only, so the flag is cleared before the delete and
		// the rewrite.
		fullpath.setWritable(true);
		fullpath.delete();
		// PrintWriter reports no IOException for writes, so errors are only detected through
		// checkError after the output is finished.
		fw = new TunablePrintWriter(new BufferedWriter(new FileWriter( fullpath )));
		toJavaSrc( fw );
		fw.close();
		// Marks the output read-only, matching the "do not modify" note written in its header.
		fullpath.setReadOnly();
		// checkError after close also covers a failed final flush. A faulty file is deleted and
		// then reported as an AppliError.
		if ( fw.checkError() ) {
			fullpath.delete();
			throw new AppliError (res.getString("erreurSurEcriture")+fullpath);
		}
		//générer la classe Listener si nécessaire
		if ( hasMemberBean() && hasMemberWithClassListenerSupport() ) {
			fullpath = new File ( packagePath, getVarName()+"Listener.java" );
			fullpath.delete();
			fw = new TunablePrintWriter(new BufferedWriter(new FileWriter( fullpath )));
			toJavaSrcListener( fw );
			fw.close();
			if ( fw.checkError() ) {
				fullpath.delete();
				throw new AppliError (res.getString("erreurSurEcriture")+fullpath);
			}
			// The default implementation of the Listener interface is written and error-checked in
			// the same way as the main class.
			fullpath = new File ( packagePath, getVarName()+"DefaultListener.java");
			fullpath.setWritable(true);
			fullpath.delete();
			fw = new TunablePrintWriter(new BufferedWriter(new FileWriter( fullpath )));
			toJavaSrcDefaultListener( fw );
			fw.close();
			fullpath.setReadOnly();
			if ( fw.checkError() ) {
				fullpath.delete();
				throw new AppliError (res.getString("erreurSurEcriture")+fullpath);
			}
		}
		// Counts ranged members at any level, including inherited ones, so a subclass also gets
		// its own RangeVetoListener that extends the superclass's one.
		if ( hasMemberWithDataRange()) {
			fullpath = new File ( packagePath, getVarName()+"RangeVetoListener.java");
			fullpath.setWritable(true);
			fullpath.delete();
			fw = new TunablePrintWriter(new BufferedWriter(new FileWriter( fullpath )));
			toJavaSrcRangeVetoListener( fw );
			fw.close();
			fullpath.setReadOnly();
			if ( fw.checkError() ) {
				fullpath.delete();
				throw new AppliError (res.getString("erreurSurEcriture")+fullpath);
			}
		}
	}
	
	/**
	* crée le code Java qui décrit la source de cette classe
	* @param writer	: l'interface avec l'emetteur XML
	*/
	public void toJavaSrc( PrintWriter writer ) throws AppliError  {
		// Tracks whether a block wrote anything, so that exactly one blank line separates
		// non-empty blocks. It is reset after each block.
		boolean linesWritten = false;
		Enumeration e;
		Vector listeners = null;
		Vector proplisteners = null;
		Vector vetolisteners = null;
		boolean hasPropListeners = false;
		boolean hasVetoListeners = false;
		// crée les instances de générateurs de source
		Vector generatorInstances = createSrcGenerators();
		
		// General listeners count as both property and veto listeners, so either specific list or
		// the general list turns on the matching support.
		VarSpecialAttributes spe = getSpecialAttributes();
		if (spe != null ) {
			listeners = spe.getListeners();
			proplisteners = spe.getPropListeners();
			vetolisteners = spe.getVetoListeners();
			hasPropListeners = (listeners != null || proplisteners != null );
			hasVetoListeners = (listeners != null || vetolisteners != null );
		}
		// détecte support xmlEventListener dans superclasse si existe
		boolean superIsXmlEventListener = false;
		// Resolved once and reused. Many blocks below skip fields, methods or interfaces that this
		// superclass already provides.
		MaquetteClass sc = getMaquetteSuperClass();
		if (sc != null) {
			superIsXmlEventListener = sc.isXmlEventListener();
		}
		
		
/*-------------------------------------------------------------------------------------------------------------------------
----------------------------------------------------------declaration de classe--------------------------------------------
-------------------------------------------------------------------------------------------------------------------------*/
		writer.println ( "/*" );
		// The generated file header records the DTD reference and the XML tag the class was
		// generated from.
		writer.println ( "\tgénéré automatiquement par dtd2Java, NE PAS MODIFIER" );
		writer.println ( "*\tEXEMPLE (contact@exemple.example) France" );
		writer.println ( "*" );
		writer.println ( "*\tDTD source : "+myFactory.getDtdRef() );
		writer.println ( "*\ttag XML    : <"+getTagName()+">" );
		writer.println ( "*/" );
		// The package statement is written only for a non-empty package, the same test used by
		// getQualifiedClassName.
		String packageName = getPackageName();
		if ( packageName != null && packageName.length() > 0 ) {
			writer.println ( "package "+packageName+";" );
			writer.println();
			writer.println();
		}
		linesWritten = false;
		// Dereferenced without a null check, so generation expects special attributes to be
		// present.
		e = getImports();
		while ( e.hasMoreElements() ) {
			writer.println ( "import "+(String)e.nextElement()+";" );
			linesWritten = true;
		}
		if ( isSerializable() ) {
			writer.println ( "import java.io.*;" );
			linesWritten = true;
		}
		// Stays null unless special attributes name a bean property support class. It is used
		// again when the propertyChangeListeners field is declared.
		String propertyChangeSupportClassName = null;
		boolean swingFree = false;
		// java.beans is imported when any bean, listener or range support is used, because all of
		// them produce PropertyChangeSupport or VetoableChangeSupport code.
		if ( hasMemberBean() || hasPropListeners || hasMemberWithDataRange()) { 
			boolean dejaFait=false;
			if (sc != null) 
				dejaFait = sc.hasMemberBean();
			
			// Vector is imported only when this class itself declares myClasseListeners, under the
			// same superclass and class-listener conditions as that field.
			if (! dejaFait && hasMemberWithClassListenerSupport() )
				writer.println ( "import java.util.Vector;" );
			writer.println ( "import java.beans.*;" );
			//permutation des sources de PropertyChangeSupport
			VarSpecialAttributes sp = getSpecialAttributes();
			if (sp != null) {
				propertyChangeSupportClassName = sp.getBeanPropertySupportClass();
			
				// The swing-free support interface applies only to a class with no derived name.
				// Otherwise the default DPropertyChangeSupport import is written.
				if ( "fr.ralbetor.java.beans.SwingFreePropertyChangeSupport".equals(propertyChangeSupportClassName) ){
					if ( getDerivedName() == null ){
						swingFree = true;
						writer.println("import fr.ralbetor.java.beans.SwingFreeDPropertyChangeSupport;");
					}
				}
			}
			if ( !swingFree )
				writer.println("import fr.ralbetor.java.beans.DPropertyChangeSupport;");
			linesWritten = true;
		}
		// demarre les flags qui donnent l'etat
		// de la superclasse à la date de compilation
		boolean superHasLinked=false;
		boolean superhasConstraint=false;
		boolean superHasListener=false;
		boolean superHasdataRange=false;
		boolean superHasdataChangedSupport=false;
		boolean superTreeNodeSupport=false;
		boolean superHasMemberBean=false;
		if (sc != null) {
			superHasLinked = sc.hasMemberLinked();
			superhasConstraint = sc.hasMemberConstraint();
			VarSpecialAttributes superspe = sc.getSpecialAttributes();
			if (superspe != null)
				superHasListener = superspe.getListeners()!=null;
			superHasdataRange = sc.hasMemberWithDataRange();
			// Tests the bit with value 2 of the superclass's tree-node support, the same mask used
			// for this class just below.
			superTreeNodeSupport = (sc.getTreeNodeSupport() & 2) !=0;
			superHasdataChangedSupport = sc.isDataChangedSupport();
			superHasMemberBean = sc.hasMemberBean();
		}
		// The tree-node imports match the TreeNodeElement interface and the treeNode field emitted
		// later under the same mask.
		if ( (getTreeNodeSupport() & 2) !=0) {
			writer.println ( "import javax.swing.tree.DefaultMutableTreeNode;" );
			writer.println ( "import fr.ralbetor.javax.swing.tree.TreeNodeElement;" );
			linesWritten = true;
		}
		// The error-handling package is imported for indexed, ranged, cloneable or array members,
		// whose generated code refers to AppliError.
		if (hasMemberIndex() || hasMemberWithDataRange() || isCloneable() || hasMemberArray() ) {
			writer.println ( "import fr.ralbetor.application.errtrace.*;" );
			linesWritten = true;
		}
		// importe fr.ralbetor.java.lang.DCloneable si la classe est Cloneable
		if ( isCloneable() ) {
			writer.println ( "import fr.ralbetor.java.lang.DCloneable;" );
			linesWritten = true;
		}
		// Tables is imported for indexed members and for members that generate combo-box index
		// getters.
		if ( hasMemberIndex() || hasMemberIndexGetCombo()) {
			// table est importé pour la recherche d'index
			writer.println ( "import fr.ralbetor.xml.dtd2java.Tables;" );
			linesWritten = true;
		}
		if ( hasMemberIndexGetCombo()) {
			writer.println ( "import fr.ralbetor.javax.swing.DDefaultComboBoxModel;" );
			linesWritten = true;
		}
		if (hasMemberWithDataRange()) {
			writer.println ( "import fr.ralbetor.units.*;" );
			linesWritten = true;
		}
		// The flag false counts inherited members too, so the import is written whenever any
		// member at any level has a spinner step.
		if (hasMemberWithSpinnerStep(false)) {
			writer.println ( "import fr.ralbetor.javax.swing.DSpinnerNumberModel;" );
			linesWritten = true;
		}
		if ( isDataChangedSupport() ) {
			writer.println ( "import fr.ralbetor.application.etat.DataChangedSupport;" );
			linesWritten = true;
		}
		// The XmlEventListener types are imported only when this class introduces the interface,
		// that is, when the superclass does not already implement it.
		if ( !superIsXmlEventListener && isXmlEventListener() ) {
			writer.println ( "import fr.ralbetor.xml.dtd2java.XmlEventListener;" );
			writer.println ( "import fr.ralbetor.xml.dtd2java.XmlEvent;" );
			linesWritten = true;
		}
		// A single blank line closes the import block, and only if something was imported.
		if ( linesWritten ) {
			writer.println();
			linesWritten = false;
		}
		//génération additionnelle des générateurs de source
		linesWritten = activateSrcGenerators(generatorInstances,writer,
				(short) 0,false);
		if ( linesWritten ) {
			writer.println();
			linesWritten = false;
		}
		writer.println();
		// Modifiers come from isFinal and isAbstract, and the class name from getVarName, which is
		// also used for the file name.
		writer.print ("public");
		if ( isFinal() )
			writer.print (" final");
		if ( isAbstract() )
			writer.print (" abstract");
		writer.print (" class "+getVarName()+" ");
		String extendsName = getExtendsName();
		if ( extendsName != null && extendsName.length() > 0 )
			writer.print ("extends "+getExtendsName()+" ");
		linesWritten = false;
		// Same null expectation as getImports. The first interface opens the implements clause and
		// the following ones are joined with ", ".
		e = getInterfaces();
		if ( e.hasMoreElements() || isSerializable() ) {
			linesWritten = true;
			writer.println();
			writer.print ("\t\timplements ");
			if ( e.hasMoreElements() ) {
				writer.print( (String)e.nextElement() );
				while ( e.hasMoreElements() )
					writer.print( ", "+(String)e.nextElement() );
				if ( isSerializable() )
					writer.print ( ", Serializable" );
			} else {
				writer.print ("Serializable");
			}
			writer.println();
		}
		// The same pattern repeats for each added interface. If no implements clause exists yet,
		// "implements" is written; otherwise a continuation line starting with ", " is written.
		// Example: with no declared interfaces, a cloneable class with data-changed support gets
		// "implements DCloneable" and then ", DataChangedSupport".
		if ( isCloneable() && (sc == null || ! sc.isCloneable() ) ) {
			writer.println();
			if ( ! linesWritten )
				writer.print ("\t\timplements\t  ");
			else
				writer.print ("\t\t\t\t\t, ");
			writer.print ( "DCloneable" );
			linesWritten = true;
		}
		// DataChangedSupport is added only when the superclass does not already implement it.
		if ( isDataChangedSupport() && (sc == null || ! sc.isDataChangedSupport() ) ) {
			writer.println();
			if ( ! linesWritten )
				writer.print ("\t\timplements\t  ");
			else
				writer.print ("\t\t\t\t\t, ");
			writer.print ( "DataChangedSupport" );
			linesWritten = true;
		}
		//déclare "implémente" listener si la classe n'est pas présente dans la
		//classe super
		if ( hasMemberBean() && ( sc == null || ! sc.hasMemberBean() ) ) {
			writer.println();
			if ( ! linesWritten )
				writer.print ("\t\timplements\t  ");
			else
				writer.print ("\t\t\t\t\t, ");
			if ( ! swingFree )
				writer.print ( "DPropertyChangeSupport" );
			else
				writer.print ( "SwingFreeDPropertyChangeSupport" );
			linesWritten = true;
		}
		// TreeNodeElement is declared only when bit 2 is set here and the superclass lacks it.
		if ( (getTreeNodeSupport() & 2) !=0 && ( sc == null || ! superTreeNodeSupport ) ) {
			writer.println();
			if ( ! linesWritten )
				writer.print ("\t\timplements\t  ");
			else
				writer.print ("\t\t\t\t\t, ");
			writer.print ( "TreeNodeElement" );
			linesWritten = true;
		}
		if ( !superIsXmlEventListener && isXmlEventListener() ) {
			writer.println();
			if ( ! linesWritten )
				writer.print ("\t\timplements\t  ");
			else
				writer.print ("\t\t\t\t\t, ");
			writer.print ( "XmlEventListener" );
			linesWritten = true;
		}
		//génération additionnelle des générateurs de source
		linesWritten = activateSrcGenerators(generatorInstances,writer,
				(short) 5,linesWritten);
		if ( linesWritten ) {
			writer.println();
			linesWritten = false;
		}
		writer.println ("{");
		
/*-------------------------------------------------------------------------------------------------------------------------
----------------------------------------------------------declarations de champs-------------------------------------------
-------------------------------------------------------------------------------------------------------------------------*/
		writer.println();
		writer.println ( "/* Déclaration des constantes */" );
		// The version string becomes a public constant in the generated class. A missing version
		// only logs a warning and generation goes on.
		String version = getVersion();
		if (version != null )
			writer.println ( "\tpublic final static String DTD2JAVA_VERSION = \""+version+"\";" );
		else
			Trace.logWarn (res.getString("LaClasse")+getVarName()+res.getString("entiteVersionNonDeclare"));
		// Constants come from attributes only. Inherited attributes are skipped because the
		// superclass already declares them.
		e = getParametres();
		while ( e.hasMoreElements() ) {
			MaquetteVariable mv =(MaquetteVariable)e.nextElement();
			if ( mv.isVarInherited() )
				continue;
			else
				mv.toJavaSrcCte( writer );
		}
		writer.println();
		//génération additionnelle des générateurs de source
		if (activateSrcGenerators(generatorInstances,writer,
				(short) 1,false) ) writer.println();
		linesWritten = false;
		
		writer.println();
		writer.println ( "/* Déclaration des variables parametres */" );
		// The continue skips inherited attributes, so only this class's own attributes are
		// declared, and they set the blank-line flag.
		e = getParametres();
		while ( e.hasMoreElements() ) {
			MaquetteVariable mv =(MaquetteVariable)e.nextElement();
			if ( mv.isVarInherited() )
				continue;
			else
				linesWritten = true;
				mv.toJavaSrcDecl( writer );
		}
		if ( linesWritten ) {
			writer.println();
			linesWritten = false;
		}
		linesWritten = false;
		writer.println();
		writer.println ( "/* Déclaration des variables membre */" );
		// Child-element fields are declared after the attribute fields and follow the same skip
		// rule for inherited members.
		e = getVariables();
		while ( e.hasMoreElements() ) {
				MaquetteVariable mv =(MaquetteVariable)e.nextElement();
			if ( mv.isVarInherited() )
				continue;
			else
				linesWritten = true;
				mv.toJavaSrcDecl( writer );
		}
		if ( linesWritten ) {
			writer.println();
			linesWritten = false;
		}
		writer.println();
		writer.println ( "/* Déclaration des variables implémentation */" );
		// The generated class declares a static instance counter and a per-instance id. The
		// constructor assigns the id and toString prints it.
		writer.println ( "\tprivate static int occNum=0;\t\t//compteur d'ocurrence" );
		writer.println ( "\tprivate transient int idNum;\t\t//identificateur d'ocurrence" );
		// A single PropertyChangeSupport field serves the whole hierarchy. If the superclass
		// already has linked, constrained, listener or range support, the field is inherited. A
		// custom support class combined with an inherited field raises an AppliError, because the
		// custom class could not take effect.
		if ( hasMemberLinked() || hasMemberConstraint() || hasPropListeners || hasVetoListeners || hasMemberWithDataRange() ) {
			boolean dejaFait = superHasLinked || superhasConstraint || superHasListener  || superHasdataRange ;
			String cl = propertyChangeSupportClassName;
			if ( cl != null) {
				if ( dejaFait )
					 throw new AppliError ("<" + getVarName() + res.getString("BeanPropSupportClass"));
			}
			else {
				cl = "PropertyChangeSupport";
			}
			if ( ! dejaFait)
				writer.println ( "\tprotected transient PropertyChangeSupport propertyChangeListeners = new "+cl+"(this);" );
		}
		// variable contenant la liste des myClasseListener
		if ( hasMemberLinked() || hasMemberConstraint() || hasPropListeners || hasVetoListeners || hasMemberWithDataRange() ) { 
			boolean dejaFait = superHasLinked || superhasConstraint || superHasListener  || superHasdataRange;
			if ( ! dejaFait && hasMemberWithClassListenerSupport() )
				writer.println ( "\tprivate transient Vector myClasseListeners = null;" );
		}

		// The veto support field follows the same rule: it is inherited when the superclass has
		// constraint, listener or range support, and it defaults to VetoableChangeSupport when no
		// class is configured.
		if ( hasMemberConstraint() || hasVetoListeners || hasMemberWithDataRange() ) {
			boolean dejaFait = superhasConstraint || superHasListener  || superHasdataRange;
			String cl = null;
			VarSpecialAttributes sp = getSpecialAttributes();
			if (sp != null) cl = sp.getBeanVetoSupportClass();
			if (cl != null) {
				if (dejaFait) {
					if (cl != null)
						 throw new AppliError ("<" + getVarName() + res.getString("BeanVetoSupportClass"));
				}
			}
			else {
				cl = "VetoableChangeSupport";
			}
			if ( ! dejaFait)
				writer.println ( "\tprotected transient VetoableChangeSupport vetoableChangeListeners = new "+cl+"(this);" );
		}
		
		//variable contenant l'objet TreeNode si treenode support
		if ( getTreeNodeSupport() == TREENODESUPPORT_LEAF && !superTreeNodeSupport )
			writer.println ( "\tprotected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, false);" );
		if ( getTreeNodeSupport() == TREENODESUPPORT_YES && !superTreeNodeSupport ) {
			//s'il y a des membres treenode : on autorise les enfants
			if (hasMemberTreeNode() )
				writer.println ( "\tprotected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, true);" );
			else
				writer.println ( "\tprotected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(this, false);" );
		}
		//variable membre donnée modifiée
		if ( isDataChangedSupport() && ! superHasdataChangedSupport )
			writer.println ( "\tprotected transient boolean dataChanged;" );

		writer.println();
		//génération additionnelle des générateurs de source
		if ( activateSrcGenerators(generatorInstances,writer, (short) 2, false)) 
			writer.println();
/*-------------------------------------------------------------------------------------------------------------------------
----------------------------------------------------------constructeurs ---------------------------------------------------
-------------------------------------------------------------------------------------------------------------------------*/
		writer.println();
		writer.println ( "/* Déclaration des constructeurs */" );
		// The generated constructor pre-increments the counter, so the first instance gets idNum
		// 1, the second 2, and so on.
		writer.println ( "\tpublic "+getVarName()+"() {" );
		writer.println ( "\t\tidNum = ++occNum;" );
		// The range veto listener is registered only for this class's own ranged members (true
		// ignores inherited ones). Members of a superclass are covered by the superclass's
		// constructor.
		if (hasMemberWithDataRange(true) )
			writer.println("\t\taddVetoableChangeListener( new "+getVarName()+"RangeVetoListener() );");
		// Only the first listener emits "Object listenerObj"; the later ones reuse that variable.
		boolean first = true;
		// Each general listener is created with its no-argument constructor, then registered for
		// each interface it implements among those this class supports: the class listener, the
		// veto listener and the property listener.
		if ( listeners != null ) {
			e = listeners.elements();
			while ( e.hasMoreElements() ) {
				String listener = (String)e.nextElement();
				if (first) {
					writer.print("\t\tObject ");
					first = false;
				} else writer.print("\t\t");
				writer.println("listenerObj = new "+listener+"();");
				
				if ( hasMemberBean() && hasMemberWithClassListenerSupport() ) {
					String listenerClassName = getVarName()+"Listener";
					writer.println("\t\tif ( listenerObj instanceof "+listenerClassName+" )");
					writer.println("\t\t\tadd"+listenerClassName+"(("+listenerClassName+")listenerObj );");
				}
				if (hasVetoListeners) {
					writer.println("\t\tif ( listenerObj instanceof VetoableChangeListener )");
					writer.println("\t\t\taddVetoableChangeListener( (VetoableChangeListener)listenerObj );");
				}
				if (hasPropListeners) {
					writer.println("\t\tif ( listenerObj instanceof PropertyChangeListener )");
					writer.println("\t\t\taddPropertyChangeListener( (PropertyChangeListener)listenerObj );");
				}
			}
		}
		// Property-only listeners are registered only if they implement PropertyChangeListener.
		// They reuse listenerObj once the first listener has declared it.
		if ( proplisteners != null ) {
			e = proplisteners.elements();
			while ( e.hasMoreElements() ) {
				String listener = (String)e.nextElement();
				if (first) {
					writer.print("\t\tObject ");
					first = false;
				} else writer.print("\t\t");
				writer.println("listenerObj = new "+listener+"();");
				writer.println("\t\tif ( listenerObj instanceof PropertyChangeListener )");
				writer.println("\t\t\taddPropertyChangeListener( (PropertyChangeListener)listenerObj );");
			}
		}
		// Veto-only listeners are registered only if they implement VetoableChangeListener.
		if ( vetolisteners != null ) {
			e = vetolisteners.elements();
			while ( e.hasMoreElements() ) {
				String listener = (String)e.nextElement();
				if (first) {
					writer.print("\t\tObject ");
					first = false;
				} else writer.print("\t\t");
				writer.println("listenerObj = new "+listener+"();");
				writer.println("\t\tif ( listenerObj instanceof VetoableChangeListener )");
				writer.println("\t\t\taddVetoableChangeListener( (VetoableChangeListener)listenerObj );");
			}
		}
		writer.println ("\t}");
/*-------------------------------------------------------------------------------------------------------------------------
----------------------------------------------------------méthode d'acces-------------------------------------------------
-------------------------------------------------------------------------------------------------------------------------*/
		writer.println();
		writer.println();
		writer.println ( "/* Déclaration des méthodes d'accès */" );
		// Ordre d'écriture : les paramètres en 1er, les variables en second
		e = getParametres();
		// collecter les noms de conversion d'unité
		ArrayList convNames = new ArrayList();
		while ( e.hasMoreElements() ) {
			MaquetteVariable mv =(MaquetteVariable)e.nextElement();
			if ( mv.isVarInherited() )
				continue;
			else
				mv.toJavaSrcMethod( writer );
				// Converter names go through getString1Upper, and a null result is skipped.
				if ( mv.hasUnit() ) {
					String convn = mv.getVarUnitsConverterStr();
					convn = getString1Upper(convn);
					if( null != convn && !convNames.contains( convn ) )
						convNames.add( convn );
				}
		}
		e = getVariables();
		while ( e.hasMoreElements() ) {
			MaquetteVariable mv =(MaquetteVariable)e.nextElement();
			if ( mv.isVarInherited() )
				continue;
			else
				mv.toJavaSrcMethod( writer );
				// Child elements feed the same converter name list after the attributes, so
				// duplicates across both lists collapse into one name.
				if ( mv.hasUnit() ) {
					String convn = mv.getVarUnitsConverterStr();
					convn = getString1Upper(convn);
					if( null != convn && !convNames.contains( convn ) )
						convNames.add( convn );
				}
		}
		// écrire les get<conversionName>UnitsConverters() nécessaires à l'application
		if ( ! convNames.isEmpty() ) {
			writer.println();
			writer.println();
			writer.println ( "/* Déclaration des méthodes liées aux convertisseurs d'unités */" );
			String unitsConverter;
			for ( Iterator i=convNames.iterator(); i.hasNext(); ) {
				unitsConverter = (String) i.next();
				writer.print ( "\tprotected fr.ralbetor.javax.units.converter.UnitsConverter[] " );
				writer.println ( "get"+unitsConverter+"UnitsConverters ( ) {" );
				writer.println ( "\t\treturn null;" );
				writer.println ( "\t}");
			}
		}
			
/*-------------------------------------------------------------------------------------------------------------------------
----------------------------------------------------------méthode d'implémentation-----------------------------------------
-------------------------------------------------------------------------------------------------------------------------*/
		writer.println();
		writer.println();
		writer.println ( "/* Déclaration des méthodes d'implémentation */" );
		if ( isSerializable() ) {
			writer.println ( "\tvoid writeObject(ObjectOutputStream oos) throws IOException {" );
			writer.println ( "\t\toos.defaultWriteObject();" );
			writer.println ( "\t}");
			writer.println ( "\tvoid readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {" );
			writer.println ( "\t\tois.defaultReadObject();" );
			writer.println ( "\t}");
		}

		// Writes delegating listener and fire methods once per hierarchy. When the class has an
		// extends name, each delegate is guarded by a null check on propertyChangeListeners.
		if ( hasMemberLinked() || hasMemberConstraint() || hasPropListeners ) {
			boolean dejaFait = superHasLinked || superhasConstraint;
			if ( ! dejaFait) {
				writer.println ( "\tpublic synchronized void addPropertyChangeListener(PropertyChangeListener l) {" );
				if (getExtendsName() != null)
					writer.println ( "\t\tif (propertyChangeListeners!=null)" );
				writer.println ( "\t\tpropertyChangeListeners.addPropertyChangeListener(l);" );
				writer.println ( "\t}");
				writer.println ( "\tpublic synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {" );
				if (getExtendsName() != null)
					writer.println ( "\t\tif (propertyChangeListeners!=null)" );
				writer.println ( "\t\tpropertyChangeListeners.addPropertyChangeListener(propertyName, l);" );
				writer.println ( "\t}");
				writer.println ( "\tpublic synchronized void removePropertyChangeListener(PropertyChangeListener l) {" );
				if (getExtendsName() != null)
					writer.println ( "\t\tif (propertyChangeListeners!=null)" );
				writer.println ( "\t\tpropertyChangeListeners.removePropertyChangeListener(l);" );
				writer.println ( "\t}");
				writer.println ( "\tpublic synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {" );
				if (getExtendsName() != null)
					writer.println ( "\t\tif (propertyChangeListeners!=null)" );
				writer.println ( "\t\tpropertyChangeListeners.removePropertyChangeListener(propertyName, l);" );
				writer.println ( "\t}");
				// With an extends name, the generated hasListeners also gets a trailing "return
				// false" for the case where the guard fails.
				writer.println ( "\tpublic synchronized boolean hasListeners(String propertyName) {" );
				if (getExtendsName() != null)
					writer.println ( "\t\tif (propertyChangeListeners!=null)" );
				writer.println ( "\t\t return propertyChangeListeners.hasListeners(propertyName);" );
				if (getExtendsName() != null)
					writer.println ( "\t\treturn false;" );
				writer.println ( "\t}");
				writer.println ( "\tpublic void firePropertyChange(PropertyChangeEvent evt) {" );
				if (getExtendsName() != null)
					writer.println ( "\t\tif (propertyChangeListeners!=null)" );
				writer.println ( "\t\tpropertyChangeListeners.firePropertyChange(evt);" );
				writer.println ( "\t}");
				writer.println ( "\tpublic void firePropertyChange(String propertyName,boolean oldValue, boolean newValue) {" );
				if (getExtendsName() != null)
					writer.println ( "\t\tif (propertyChangeListeners!=null)" );
				writer.println ( "\t\tpropertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);" );
				writer.println ( "\t}");
				writer.println ( "\tpublic void firePropertyChange(String propertyName,int oldValue, int newValue) {" );
				if (getExtendsName() != null)
					writer.println ( "\t\tif (propertyChangeListeners!=null)" );
				writer.println ( "\t\tpropertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);" );
				writer.println ( "\t}");
				writer.println ( "\tpublic void firePropertyChange(String propertyName,Object oldValue, Object newValue) {" );
				if (getExtendsName() != null)
					writer.println ( "\t\tif (propertyChangeListeners!=null)" );
				writer.println ( "\t\tpropertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);" );
				writer.println ( "\t}");
			}
		}
		// The add and remove methods create myClasseListeners on first add. Remove does nothing
		// while the vector is still null.
		if ( hasMemberBean() ) {
			boolean dejaFait = superHasMemberBean;
			if ( ! dejaFait && hasMemberWithClassListenerSupport()) {
				writer.println ( "\tpublic synchronized void add"+getVarName()+"Listener("+getVarName()+"Listener l) {" );
				writer.println ( "\t\tif (myClasseListeners == null) {" );
				writer.println ( "\t\t\tmyClasseListeners = new java.util.Vector();" );
				writer.println ( "\t\t}" );
				writer.println ( "\t\tmyClasseListeners.addElement(l);" );
				writer.println ( "\t}");
				writer.println ( "\tpublic synchronized void remove"+getVarName()+"Listener("+getVarName()+"Listener l) {" );
				writer.println ( "\t\tif (myClasseListeners == null) {" );
				writer.println ( "\t\t\treturn;" );
				writer.println ( "\t\t}" );
				writer.println ( "\t\tmyClasseListeners.removeElement(l);" );
				writer.println ( "\t}");
				writer.println();
			}
		}
		//si il y a une variable contrainte : methodes add/removeVetoableChangeListener
		if ( hasMemberConstraint() || hasMemberWithDataRange() || hasVetoListeners ) {
			boolean dejaFait = superhasConstraint || superHasdataRange;
			if ( ! dejaFait) {
				writer.println ( "\tpublic synchronized void addVetoableChangeListener(VetoableChangeListener l) {" );
				if (getExtendsName() != null)
					writer.println ( "\t\tif (vetoableChangeListeners!=null)" );
				writer.println ( "\t\tvetoableChangeListeners.addVetoableChangeListener(l);" );
				writer.println ( "\t}");
				writer.println ( "\tpublic synchronized void removeVetoableChangeListener(VetoableChangeListener l) {" );
				if (getExtendsName() != null)
					writer.println ( "\t\tif (vetoableChangeListeners!=null)" );
				writer.println ( "\t\tvetoableChangeListeners.removeVetoableChangeListener(l);" );
				writer.println ( "\t}");
				writer.println();
			}
		}
		//methode getClassListeners() rend une copie des myClasseListeners
		if ( hasMemberLinked() || hasMemberConstraint() || hasPropListeners ) {
			boolean dejaFait = superHasLinked || superhasConstraint;
			if ( ! dejaFait  && hasMemberWithClassListenerSupport()) {
				writer.println ( "\tprivate Vector getClassListeners( Object oldValue, Object newValue) {" );
				writer.println ( "\t\tif (oldValue != null && newValue != null && oldValue.equals(newValue)) {" );
				writer.println ( "\t\t\treturn null;" );
				writer.println ( "\t\t}" );
				writer.println ( "\t\tjava.util.Vector targets = null;" );
				writer.println ( "\t\tsynchronized (this) {" );
				writer.println ( "\t\t\tif (myClasseListeners != null) {" );
				writer.println ( "\t\t\t\ttargets = (java.util.Vector) myClasseListeners.clone();" );
				writer.println ( "\t\t\t}" );
				writer.println ( "\t\t}" );
				writer.println ( "\t\treturn targets;" );
				writer.println ( "\t}");
				writer.println();
			}
		}
		writer.println();
		//methodes doFirePropertyChange() pour générer le PropertyChange
		if ( hasMemberLinked() || hasMemberConstraint() || hasPropListeners ) {
			boolean dejaFait = superHasLinked || superhasConstraint;
			if ( ! dejaFait) {
				writer.println("\tprotected void doFirePropertyChange(String propertyName,int oldValue, int newValue) {");
				writer.println("\t\tdoFirePropertyChange(propertyName,new Integer(oldValue),new Integer(newValue));");
				writer.println("\t}");
				writer.println("\tprotected void doFirePropertyChange(String propertyName,boolean oldValue, boolean newValue) {");
				writer.println("\t\tdoFirePropertyChange(propertyName,new Boolean(oldValue),new Boolean(newValue));");
				writer.println("\t}");
	
				writer.println("\t/**");
				writer.println("\t * gère l'envoi de l'ev. PropertyChange pour toutes les propriétés");
				writer.println("\t * de la classe");
				writer.println("\t */");
				writer.println("\tprotected void doFirePropertyChange(String propertyName,Object oldValue, Object newValue) {");
				linesWritten = activateSrcGenerators(generatorInstances,writer, (short) 7, false);
				if (linesWritten) {
					writer.println();
				}
				if (getExtendsName() != null)
					writer.println ( "\t\tif (propertyChangeListeners!=null)" );
				writer.println("\t\tpropertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);");
				linesWritten = activateSrcGenerators(generatorInstances,writer, (short) 8,false);
				if (linesWritten) {
					writer.println();
				}
				writer.println("\t}");
			}
		}
	
		writer.println();
/*--------------------------------------fin de listeners et proprieté liées/contraintes/veto----------------------------------*/
/*--------------------------------------implémentation TREENODEELEMENT--------------------------------------------------------*/
		if ( (getTreeNodeSupport() & 2) !=0 ) {
			//methode getTreeNode() si la superclasse n'a pas le support treenode
			if ( ! superTreeNodeSupport ) {
				writer.println ( "\t//support treenode" );
				writer.println ( "\tpublic DefaultMutableTreeNode getTreeNode() {" );
				writer.println ( "\t\treturn treeNode;" );
				writer.println ( "\t}");
				// getObjIndex is written only when needTreeNodeGetIndex holds, and delegates to
				// the TreeNodeSupport helper.
				if ( needTreeNodeGetIndex() ) {
					writer.println ( "\t//rend index de l'objet dans le tableau du parent" );
					writer.println ( "\tpublic int getObjIndex() {" );
					writer.println ( "\t\treturn fr.ralbetor.javax.swing.tree.TreeNodeSupport.getObjIndex(this);" );
					writer.println ( "\t}");
				}
			}
			writer.println ( "" );
			writer.println ( "\t/**" );
			writer.println ( "\t * utilitaire de navigation : rend le noeud de la classe "+getVarName() );
			writer.println ( "\t * qui est le plus proche parent de celui fourni (ou null si pas de noeud de cette classe)" );
			writer.println ( "\t */" );
			// The generated static helper walks the user-object path from the given node back
			// toward the root. It returns the nearest element of this class, which may be the node
			// itself, or null if there is none.
			writer.println ( "\tpublic static "+getVarName()+" get"+getVarName()+"( TreeNodeElement te ) {" );
			writer.println ( "\t\tDefaultMutableTreeNode tn = te.getTreeNode();" );
			writer.println ( "\t\tObject[] path = tn.getUserObjectPath();" );
			writer.println ( "\t\tfor(int i = path.length-1; i >= 0 ; i-- ) {" );
			writer.println ( "\t\t\tif( path[i] instanceof "+getVarName()+" )" );
			writer.println ( "\t\t\t\treturn ("+getVarName()+")path[i];" );
			writer.println ( "\t\t}" );
			writer.println ( "\t\treturn null;" );
			writer.println ( "\t}" );
			
		} 
		
		//génère getInsertionIndex() pour les membres insérables dans le treenode
		if ( getTreeNodeSupport() == TREENODESUPPORT_YES ) {
			first = true;
			boolean superGenerated = false;
			e = getMembers();
			while ( e.hasMoreElements() ) {
				MaquetteVariable v = (MaquetteVariable)e.nextElement();
				if ( (v.getTreeNodeSupport() & 2) !=0 ) {
					if ( first ) {
						writer.println();
						writer.println ( "\tprotected int getInsertionIndex(String nomVar, int indexVar) {" );
						writer.println ( "\t\tint index=0;" );
						first = false;
					}
					// The method header is already written when the first tree member is seen,
					// even an inherited one. Inherited members only set superGenerated, which adds
					// super.getInsertionIndex to the result.
					if ( v.isVarInherited() ) {
						superGenerated = true;
						continue;
					}
					String nomVarCour = v.getVarName();
					int nbdim = v.getVarDim();
					if ( nbdim == 0 ) {
						writer.println ( "\t\tif( nomVar.equals(\""+nomVarCour+"\")) return index;" );
						writer.println ( "\t\telse if("+nomVarCour+"!= null ) index++;" );
					} else if ( nbdim == 1 ) {
						writer.println ( "\t\tif( nomVar.equals(\""+nomVarCour+"\")) {" );
						writer.println ( "\t\t\tif("+nomVarCour+" != null) {" );
						writer.println ( "\t\t\t\tfor(int i=0; i<"+nomVarCour+".length && i <indexVar; i++ )" );
						writer.println ( "\t\t\t\t\tif("+nomVarCour+"[i] != null) index++;" );
						writer.println ( "\t\t\t}");
						writer.println ( "\t\t\treturn index;" );
						writer.println ( "\t\t}");
						writer.println ( "\t\tif("+nomVarCour+" != null) {" );
						writer.println ( "\t\t\tfor(int i=0; i<"+nomVarCour+".length; i++ )" );
						writer.println ( "\t\t\t\tif("+nomVarCour+"[i] != null) index++;" );
						writer.println ( "\t\t}");
					} else {
						// Only scalars and one-dimensional arrays can be counted. Any higher
						// dimension stops generation with an AppliError.
						throw new AppliError ("support Treenode non implémenté pour tableaux à dimension >1 : variable "+nomVarCour+" classe "+getVarName() );
					}
				}
			}
			// The closing lines are written only if the header was written, which means at least
			// one tree member was found.
			if (! first ) {
				if ( superGenerated ) {
					writer.println ( "\t\tindex += super.getInsertionIndex( nomVar, indexVar);" );
				}
				writer.println ( "\t\treturn index;" );
				writer.println ( "\t}");
			}
		}

		writer.println();
		// The cloneable methods are written even when the superclass is cloneable, because they
		// chain to super for inherited members.
		if ( isCloneable() )
			toJavaSrcCloneable( writer );
		if ( isDataChangedSupport() && ! superHasdataChangedSupport )
			toJavaSrcDataChangedSupport( writer );
		if ( ! superIsXmlEventListener && isXmlEventListener() )
			toJavaSrcXmlEventListener( writer );
		//génération additionnelle des générateurs de source
		if (activateSrcGenerators(generatorInstances,writer,
				(short) 3, false) ) writer.println();
		if (activateSrcGenerators(generatorInstances,writer,
				(short) 4, false) ) writer.println();
		writer.println ( "\t//redéfinition toString" );
		// The generated toString combines the runtime class name with the idNum set in the
		// constructor. Example: the third instance of a.b.Foo prints "a.b.Foo@3".
		writer.println ( "\tpublic String toString() {" );
		writer.println ( "\t\t return (getClass().getName() + '@' + Integer.toString(idNum));" );
		writer.println ( "\t}" );
		writer.println ();
		//génération additionnelle des générateurs de source
		if (activateSrcGenerators(generatorInstances,writer,
				(short) 6, false) ) writer.println();
		writer.println ("}" );
	}
	
	/**
	* crée le code Java qui décrit la source de l'interface Listener pour cette classe
	* @param writer	: l'interface avec l'emetteur XML
	*/
	public void toJavaSrcListener( PrintWriter writer ) throws AppliError, IOException  {

		// The Listener interface file has the same header and package as the main class, so both
		// resolve in the same package.
		writer.println ( "/*" );
		writer.println ( "\tgénéré automatiquement par dtd2Java, NE PAS MODIFIER" );
		writer.println ( "*\tEXEMPLE (contact@exemple.example) France" );
		writer.println ( "*" );
		writer.println ( "*\tDTD source : "+myFactory.getDtdRef() );
		writer.println ( "*\ttag XML    : <"+getTagName()+">" );
		writer.println ( "*/" );
		String packageName = getPackageName();
		if ( packageName != null && packageName.length() > 0 ) {
			writer.println ( "package "+packageName+";" );
			writer.println();
			writer.println();
		}
		writer.println ( "import java.beans.PropertyVetoException;" );
		writer.println ( "import java.beans.PropertyChangeEvent;" );
		writer.println();
		writer.println();
		writer.print ("public");
		writer.print (" interface "+getVarName()+"Listener ");
		// The interface extends the superclass's Listener when the superclass has bean members, so
		// a listener of the subclass also receives the inherited events.
		MaquetteClass sc = getMaquetteSuperClass();
		if (sc != null && sc.hasMemberBean() ) {
			writer.print ("extends "+sc.getVarName()+"Listener ");
		}
		writer.println ("{");

		// Each of this class's own members writes its change-listener methods. Inherited members
		// are left to the superclass's interface.
		Enumeration e = getMembers();
		while ( e.hasMoreElements() ) {
			MaquetteVariable mv =(MaquetteVariable)e.nextElement();
			if ( mv.isVarInherited() )
				continue;
			else {
				mv.toJavaSrcChangeListeners( writer );
				writer.println();
			}
		}
		writer.println ("}");
	}
	
	/**
	* crée le code Java qui décrit la source de la classe DefaultListener pour cette classe
	* @param writer	: l'interface avec l'emetteur XML
	*/
	public void toJavaSrcDefaultListener( PrintWriter writer ) throws AppliError  {

		writer.println ( "/*" );
		writer.println ( "\tgénéré automatiquement par dtd2Java, NE PAS MODIFIER" );
		writer.println ( "*\tEXEMPLE (contact@exemple.example) France" );
		writer.println ( "*" );
		writer.println ( "*\tDTD source : "+myFactory.getDtdRef() );
		writer.println ( "*\ttag XML    : <"+getTagName()+">" );
		writer.println ( "*/" );
		String packageName = getPackageName();
		if ( packageName != null && packageName.length() > 0 ) {
			writer.println ( "package "+packageName+";" );
			writer.println();
			writer.println();
		}
		writer.println ( "import java.beans.PropertyChangeEvent;" );
		writer.println();
		writer.println();
		writer.print ("public");
		// The DefaultListener extends the superclass's default listener under the same condition
		// as the Listener interface, and implements this class's Listener.
		writer.print (" class "+getVarName()+"DefaultListener ");
		MaquetteClass sc = getMaquetteSuperClass();
		if (sc != null && sc.hasMemberBean() ) {
			writer.print ("extends "+sc.getVarName()+"DefaultListener ");
		}
		writer.println();
		writer.println ( "\t\timplements "+getVarName()+"Listener" );
		writer.println ("{");
		writer.println();
		writer.println();
		writer.println ( "/* Déclaration des constructeurs */" );
		writer.println ( "\tpublic "+getVarName()+"DefaultListener( ) {" );
		writer.println ("\t}");
		writer.println();
		writer.println ( "/* Déclaration des méthodes d'accès */" );
		// Each own member writes its default listener methods, one blank line after each.
		Enumeration e = getMembers();
		while ( e.hasMoreElements() ) {
			MaquetteVariable mv =(MaquetteVariable)e.nextElement();
			if ( mv.isVarInherited() )
				continue;
			else {
				mv.toJavaSrcDefaultListener( writer );
				writer.println();
			}
		}
		writer.println ("}");
	}
	/**
	* crée le code Java qui décrit la source de la classe RangeVetoListener pour cette classe
	* @param writer	: l'interface avec l'emetteur XML
	*/
	protected void toJavaSrcRangeVetoListener( PrintWriter writer ) throws AppliError, IOException  {

		writer.println ( "/*" );
		writer.println ( "\tgénéré automatiquement par dtd2Java, NE PAS MODIFIER" );
		writer.println ( "*\tEXEMPLE (contact@exemple.example) France" );
		writer.println ( "*" );
		writer.println ( "*\tDTD source : "+myFactory.getDtdRef() );
		writer.println ( "*\ttag XML    : <"+getTagName()+">" );
		writer.println ( "*/" );
		String packageName = getPackageName();
		if ( packageName != null && packageName.length() > 0 ) {
			writer.println ( "package "+packageName+";" );
			writer.println();
			writer.println();
		}
		writer.println ( "import fr.ralbetor.application.errtrace.AppliError;" );
		writer.println ( "import fr.ralbetor.units.DataRange;" );
		writer.println ( "import fr.ralbetor.units.DataRangePropertyVetoException;" );
		writer.println ( "import java.beans.PropertyChangeEvent;" );
		writer.println ( "import java.beans.VetoableChangeListener;" );
		writer.println ( "import java.beans.PropertyChangeEvent;" );
		writer.println ( "import java.beans.PropertyVetoException;" );
		writer.println();
		writer.println();
		writer.print ("public");
		writer.print (" class "+getVarName()+"RangeVetoListener ");
		MaquetteClass sc = getMaquetteSuperClass();
		// When the superclass has ranged members, this listener extends the superclass's one and
		// delegates unmatched properties to it. Otherwise it implements VetoableChangeListener
		// directly.
		boolean superGenerated = sc != null && sc.hasMemberWithDataRange();
		if ( superGenerated )
			writer.print ("extends "+sc.getVarName()+"RangeVetoListener ");
		else {
			writer.println();
			writer.print ("\t\timplements VetoableChangeListener");
		}
		writer.println();
		writer.println ("{");
		writer.println();
		writer.println();
		writer.println ( "/* Déclaration des constructeurs */" );
		writer.println ( "\tpublic "+getVarName()+"RangeVetoListener( ) {" );
		writer.println ("\t}");
		writer.println();
		writer.println();
		writer.println();
		writer.println ( "/* Interface VetoableChangeListener */" );
		writer.println("\tpublic void vetoableChange(PropertyChangeEvent evt)");
		writer.println("\t\t\t\t\t\t\t\tthrows PropertyVetoException");
		writer.println("\t{");
		writer.println("\t\tString property = evt.getPropertyName();");
		writer.println("\t\tboolean inRange = true;");
		writer.println("\t\tDataRange range = null;");
		writer.println ( "\t\t"+getVarName()+" src = ("+getVarName()+")evt.getSource();" );
		writer.println("\t\ttry {");
		// Builds an if / else-if chain over the own members that have a data range. Example:
		// ranged members "min" and "max" give if(property.equals("min")){...} else
		// if(property.equals("max")){...}.
		Enumeration e = getMembers();
		boolean first = true;
		while ( e.hasMoreElements() ) {
			MaquetteVariable mv =(MaquetteVariable)e.nextElement();
			if ( mv.getVarDataRangeStr() == null || mv.isVarInherited() )
				continue;
			if ( ! first)
				writer.println("\t\telse");
			else first=false;
			writer.println ( "\t\tif( property.equals(\""+mv.getVarName()+"\")) {" );
			// The range is read from the generated instance at veto time, through the member's
			// DataRange accessor, not fixed at generation time.
			writer.println ( "\t\t\trange = src."+mv.getMethodName(false)+"DataRange();" );
			String subPropertyName = "ParticularValue";
			// When the member has a ParticularValue getter, a new value equal to that value skips
			// the range check and inRange stays true.
			if (mv.hasAddPropertyGet(subPropertyName)) {
				String theGetMethodName =  mv.getMethodName(false) + subPropertyName + "()" ;
				writer.println ( "\t\t\tif (((Number)evt.getNewValue()).doubleValue() != src."+theGetMethodName+")" );
				writer.println ( "\t\t\t\tinRange = range.isInRange(evt.getNewValue());" );
			} else {
				writer.println ( "\t\t\tinRange = range.isInRange(evt.getNewValue());" );
			}
			writer.println ("\t\t}");
		}
		// Properties not matched here go to the superclass listener, which raises its own veto.
		// inRange is then reset to true so this class does not veto again. With no own ranged
		// members, the delegation is unconditional.
		if (superGenerated) {
			if ( ! first)
				writer.println("\t\telse {");
			writer.println("\t\t\tsuper.vetoableChange(evt);");
			writer.println("\t\t\tinRange = true;");
			if ( ! first)
				writer.println("\t\t}");
		}
		// AppliError from the range accessors is processed inside the generated listener and is
		// not turned into a veto.
		writer.println ("\t\t} catch ( AppliError ae ) { ae.processException(); }");
		writer.println ("\t\tif(!inRange)");
		// The veto exception carries a message made of the class name, the property and the
		// range's error text, together with the event, the range and the derived name as a string
		// literal.
		writer.println ( "\t\t\tthrow new DataRangePropertyVetoException(\""+getVarName()+" / \"+property+\" : \"+range.getErrMess(), evt,range,\""+getDerivedName()+"\"" +");");
		writer.println ("\t}");
		writer.println ("}");
	}
	
	
	/**
	* crée le code Java qui décrit les méthodes d'implémentation de l'interface Cloneable
	* @param writer	: l'interface avec l'emetteur XML
	*/
	protected void toJavaSrcCloneable( PrintWriter writer ) throws AppliError  {
	
/*-------------------------------------------------------------------------------------------------------------------------
----------------------------------------------------------implem de l'interface Cloneable----------------------------------
-------------------------------------------------------------------------------------------------------------------------*/
		writer.println ( "\t/* Interface DCloneable */" );
		// The generated clone starts from super.clone, which copies every field shallowly, then
		// deep-copies selected members.
		writer.println ();
		writer.println ( "\t/*clone : rend null si non Cloneable" );
		writer.println ( "\t* NB : effectue un clonage en profondeur, mais seulement" );
		writer.println ( "\t* sur les variables décrites dans le DTD, les autres sont clonées" );
		writer.println ( "\t* par la méthode clone() standard, qui clone en surface */" );
		writer.println ( "\tpublic Object clone( )" );
		writer.println ( "\t\t\t\tthrows CloneNotSupportedException" );
		writer.println ( "\t{" );
		writer.println ( "\t\ttry {" );
		writer.println ( "\t\t\t"+getVarName()+" leclone = ("+getVarName()+")super.clone();" );
		Enumeration e = getMembers();
		while ( e.hasMoreElements() ) {
			MaquetteVariable mv =(MaquetteVariable)e.nextElement();
			if ( mv.isVarInherited() )
				continue;
			// Defined types, IDREF and IDREFS members and non-cloneable members keep the shallow
			// copy, so the clone shares them with the original.
			if ( mv.isDefinedType() || mv.isIdRef() || mv.isIdRefs() || !mv.isCloneable() )
				continue;
			writer.println ( "\t\t\tif( this."+mv.getVarName()+" != null ) {" );
			int nbdim = mv.getVarDim();
			// Only scalars and one-dimensional arrays can be deep-copied. A member with more
			// dimensions raises an AppliError.
			if ( nbdim > 1 ) {
				throw new AppliError ("support cloneable impossible pour tableau >1D" );
			} else if ( nbdim == 1 ) {
				// A one-dimensional member gets a new array of the same length, and each element
				// is cloned one by one.
				writer.println ( "\t\t\t\tleclone."+mv.getVarName()+" = new "+mv.getVarTypeStr()+"["+mv.getVarName()+".length];" );
				writer.println ( "\t\t\t\tfor( int i = 0; i < "+mv.getVarName()+".length; i++ )" );
				writer.println ( "\t\t\t\t\tleclone."+mv.getVarName()+"[i] = ("+mv.getVarTypeStr()+")this."+mv.getVarName()+"[i].clone();" );
			} else {	//dim == 0
				writer.println ( "\t\t\t\tleclone."+mv.getVarName()+" = ("+mv.getVarTypeStr()+")this."+mv.getVarName()+".clone();" );
			}
			writer.println ( "\t\t\t}" );
		}
		writer.println ( "\t\t\t return leclone;" );
		writer.println ( "\t\t}" );
		writer.println ( "\t\tcatch( CloneNotSupportedException ce ) {" );
		// The generated code processes CloneNotSupportedException and then rethrows it, so callers
		// still see the failure.
		writer.println ( "\t\t\tnew AppliError(ce).processException();" );
		writer.println ( "\t\t\tthrow ce;" );
		writer.println ( "\t\t}" );
		writer.println ( "\t}" );
		writer.println ();
		writer.println ( "\t/*equals : remplacement de Object.equals()" );
		writer.println ( "\t* NB compare uniquement les variables (non transient) décrites dans le DTD" );
		writer.println ( "\t* ATTENTION : non consistant avec hashcode()" );
		writer.println ( "\t*             ne pas utiliser l'objet comme clé d'une Hashtable*/" );
		writer.println ( "\tpublic boolean equals(Object obj)" );
		writer.println ( "\t{" );
		writer.println ( "\t\tif( this == obj )" );
		writer.println ( "\t\t\treturn true;" );
		writer.println ( "\t\tif( obj == null )" );
		writer.println ( "\t\t\treturn false;" );
		writer.println ( "\t\tif( !(obj instanceof "+getVarName()+") )" );
		writer.println ( "\t\t\treturn false;" );
		writer.println ( "\t\t"+getVarName()+" o = ("+getVarName()+")obj;" );
		// super.equals is called only when the direct superclass implements DCloneable, so Object
		// identity equality never decides the result.
		writer.println ( "\t\tClass cs = "+getVarName()+".class.getSuperclass();" );
		writer.println ( "\t\tif( DCloneable.class.isAssignableFrom(cs) )" );
		writer.println ( "\t\t\tif( !super.equals(obj) )" );
		writer.println ( "\t\t\t\treturn false;" );
		e = getMembers();
		while ( e.hasMoreElements() ) {
			MaquetteVariable mv =(MaquetteVariable)e.nextElement();
			// Transient and inherited members are not compared here. Each check is gated by
			// isEqualProperty, so only the listed properties decide equality.
			if ( mv.isTransient() || mv.isVarInherited() )
				continue;
			writer.println ( "\t\tif( isEqualProperty(\""+mv.getVarName()+"\")) {" );
			// Primitives are compared with !=. Arrays are checked for length and then element by
			// element with null-aware equals. Objects use null-aware equals.
			if ( mv.isPrimitive()) {
				writer.println ( "\t\t\tif( this."+mv.getVarName()+" != o."+mv.getVarName()+")" );
				writer.println ( "\t\t\t\treturn false;" );
			} else {
				int nbdim = mv.getVarDim();
				if ( nbdim > 1 ) {
					throw new AppliError ("support cloneable impossible pour tableau >1D" );
				} else if ( nbdim == 1 ) {
					writer.println ( "\t\t\tif( "+mv.getVarName()+" == null ) {" );
					writer.println ( "\t\t\t\tif( o."+mv.getVarName()+" != null )" );
					writer.println ( "\t\t\t\t\treturn false;" );
					writer.println ( "\t\t\t}" );
					writer.println ( "\t\t\telse if( o."+mv.getVarName()+" == null )" );
					writer.println ( "\t\t\t\treturn false;" );
					writer.println ( "\t\t\telse {" );
					writer.println ( "\t\t\t\tif( "+mv.getVarName()+".length != o."+mv.getVarName()+".length )" );
					writer.println ( "\t\t\t\t\t\treturn false;" );
					writer.println ( "\t\t\t\tfor( int i = 0; i < "+mv.getVarName()+".length; i++ ) {" );
					writer.println ( "\t\t\t\t\tif( "+mv.getVarName()+"[i] ==  null ) {" );
					writer.println ( "\t\t\t\t\t\tif( o."+mv.getVarName()+"[i] != null)" );
					writer.println ( "\t\t\t\t\t\t\treturn false;" );
					writer.println ( "\t\t\t\t\t\tcontinue;" );
					writer.println ( "\t\t\t\t\t}" );
					writer.println ( "\t\t\t\t\tif( !"+mv.getVarName()+"[i].equals(o."+mv.getVarName()+"[i]))" );
					writer.println ( "\t\t\t\t\t\treturn false;" );
					writer.println ( "\t\t\t\t}" );
					writer.println ( "\t\t\t}" );
				} else {	//dim == 0
					writer.println ( "\t\t\tif( "+mv.getVarName()+" ==  null ) {" );
					writer.println ( "\t\t\t\tif( o."+mv.getVarName()+" != null)" );
					writer.println ( "\t\t\t\t\t\treturn false;" );
					writer.println ( "\t\t\t}" );
					writer.println ( "\t\t\telse {" );
					writer.println ( "\t\t\t\tif( !this."+mv.getVarName()+".equals(o."+mv.getVarName()+"))" );
					writer.println ( "\t\t\t\t\treturn false;" );
					writer.println ( "\t\t\t}" );
				}
			}
			writer.println ( "\t\t}" );
		}
		writer.println ();
		writer.println ( "\t\treturn true; //ok" );
		writer.println ( "\t}" );
		writer.println ( "\t/** setEqualTo : affecte l'objet courant avec celui fourni" );
		writer.println ( "\t * NB affecte uniquement les variables (non transient) décrites dans le DTD" );
		writer.println ( "\t * après cette opération equals() rend vrai" );
		writer.println ( "\t * si DataChanged support, copie aussi variable dataChanged" );
		writer.println ( "\t * ATTENTION l'affectation est directe pour les variables non DCloneable et IDREF" );
		writer.println ( "\t * LIMITATION ne fonctione pas si la superclasse est DCloneable" );
		writer.println ( "\t * et qu'elle n'est pas définie dans ce DTD*/" );
		writer.println ( "\tpublic void setEqualTo( Object objclone )" );
		writer.println ( "\t{" );
		// setEqualTo copies inherited members first through super, when the superclass is
		// cloneable, before this class's own members.
		MaquetteClass sc = getMaquetteSuperClass();
		if (sc != null && sc.isCloneable()) {
			writer.println ( "\t\t\tsuper.setEqualTo(objclone);" );
		}
		// A first pass finds whether any member will be copied and whether a constrained or ranged
		// member exists. The pass stops at the first such member, since one is enough to need a
		// try block.
		boolean hasMemberConstraint = false;
		boolean hasMemberCloneable = false;
		//mettre des try catch si membre contraint
		e = getMembers();
		while ( e.hasMoreElements() ) {
			MaquetteVariable mv =(MaquetteVariable)e.nextElement();
			if ( mv.isConstante() || mv.isTransient() || mv.isVarInherited() )
				continue;
			hasMemberCloneable = true;
			hasMemberConstraint = ( mv.getVarBeanSupportType() == BEANSUPPORT_CONSTRAINT || mv.getVarDataRangeStr() != null);
			if ( hasMemberConstraint)
				break;
		}
		// Setters of constrained or ranged properties can throw PropertyVetoException, so the copy
		// is wrapped in a try only in that case.
		if ( hasMemberCloneable) {
			if ( hasMemberConstraint ) {
				writer.println ( "\t\ttry {" );
			}
			// The cast to this class is declared only when some member is copied, which also
			// covers the dataChanged copy further down.
			writer.println ( "\t\t\t"+getVarName()+" o = ("+getVarName()+")objclone;" );
			writer.println ( "\t\t\t" );
		}
		e = getMembers();
		while ( e.hasMoreElements() ) {
			MaquetteVariable mv =(MaquetteVariable)e.nextElement();
			if ( mv.isConstante() || mv.isTransient() || mv.isVarInherited() )
				continue;
			writer.println ( "\t\tif( isEqualProperty(\""+mv.getVarName()+"\")) {" );
			// A cloneable member is copied deeply by creating a fresh instance through its package
			// factory and calling setEqualTo on it. Example: package "a.b", factory class "F" and
			// create method "createItem" give "a.b.F.createItem()".
			if ( mv.isCloneable() && ! mv.isIdRef() && !mv.isIdRefs() ) {
				String factoryClassName = mv.getPackageName();
				if (factoryClassName != null && factoryClassName.length() > 0) 
					factoryClassName = factoryClassName + "." +mv.getPackageFactoryClassName();
				else 
					factoryClassName = mv.getPackageFactoryClassName();
				String s = mv.getCreateMethodName();
				int nbdim = mv.getVarDim();
				if ( nbdim > 1 ) {
					throw new AppliError (res.getString("supportCloneableImpossible") );
				} else if ( nbdim == 1 ) {
					writer.println ( "\t\t\t\tif( o."+mv.getVarName()+" == null)");
					writer.println ( "\t\t\t\t\t"+mv.getMethodName(true)+"( null );");
					writer.println ( "\t\t\t\telse {");
					writer.println ( "\t\t\t\t\t"+mv.getVarTypeStr()+"[] newO = new "+mv.getVarTypeStr()+"[o."+mv.getVarName()+".length];");
					writer.println ( "\t\t\t\t\tfor( int i = 0; i < o."+mv.getVarName()+".length; i++ ) {" );
					writer.println ( "\t\t\t\t\t\t"+mv.getVarTypeStr()+" c = "+factoryClassName+"."+s+"();" );
					writer.println ( "\t\t\t\t\t\tc.setEqualTo( o."+mv.getVarName()+"[i]);" );
					writer.println ( "\t\t\t\t\t\tnewO[i] = c;" );
					writer.println ( "\t\t\t\t\t}" );
					writer.println ( "\t\t\t\t\t"+mv.getMethodName(true)+"(newO);");
					writer.println ( "\t\t\t\t}");
				} else {	//dim == 0
					// A scalar target that is null is created only when the source is non-null. An
					// existing target is updated in place. A null source sets the target to null
					// through the setter.
					writer.println ( "\t\t\t\tif("+mv.getVarName()+" == null) {" );
					writer.println ( "\t\t\t\t\tif(o."+mv.getVarName()+" != null) {" );
					writer.println ( "\t\t\t\t\t\t"+mv.getVarTypeStr()+" c = "+factoryClassName+"."+s+"();" );
					writer.println ( "\t\t\t\t\t\tc.setEqualTo( o."+mv.getVarName()+");" );
					writer.println ( "\t\t\t\t\t\t"+mv.getMethodName(true)+"( c );" );
					writer.println ( "\t\t\t\t\t}" );
					writer.println ( "\t\t\t\t}" );
					writer.println ( "\t\t\t\telse {" );
					writer.println ( "\t\t\t\t\tif(o."+mv.getVarName()+" == null)" );
					writer.println ( "\t\t\t\t\t\t"+mv.getMethodName(true)+"( null );" );
					writer.println ( "\t\t\t\t\telse" );
					writer.println ( "\t\t\t\t\t\t"+mv.getVarName()+".setEqualTo(o."+mv.getVarName()+");" );
					writer.println ( "\t\t\t\t}" );
				}
			}
			else {
				// Non-cloneable and IDREF members are assigned directly through their setter, so
				// both objects then share the referenced value.
				writer.println ( "\t\t\t\t"+mv.getMethodName(true)+"(o."+mv.getVarName()+");" );
			}
			writer.println ( "\t\t}" );
			writer.println ();
		}
		// dataChanged is copied after all members, so the copy ends with the source's flag.
		if ( hasMemberCloneable
			 && isDataChangedSupport() ) {
			writer.println ( "\t\t\tsetDataChanged ( o.isDataChanged() );" );
		}
		// Closes the try opened above and processes any PropertyVetoException inside the generated
		// method instead of propagating it.
		if ( hasMemberConstraint) {
			writer.println ( "\t\t}");
			writer.println ( "\t\tcatch( PropertyVetoException pe ) {");
			writer.println ( "\t\t\tnew AppliError(pe).processException();");
			writer.println ( "\t\t}");
		}
		writer.println ( "\t}" );
		writer.println ( "\t/*rend vrai pour les propriétés testées dans equals()" );
		writer.println ( "\t* et setEqualTo()" );
		writer.println ( "\t*/" );
		// The generated isEqualProperty returns true for each own non-transient member name. Other
		// names go to super when the superclass is cloneable, and false is returned otherwise.
		writer.println ( "\tpublic boolean isEqualProperty( String propertyname )" );
		writer.println ( "\t{" );
		e = getMembers();
		while ( e.hasMoreElements() ) {
			MaquetteVariable mv =(MaquetteVariable)e.nextElement();
			if ( mv.isTransient() || mv.isVarInherited() )
				continue;
			writer.println ( "\t\tif( \""+mv.getVarName()+"\".equals(propertyname) )" );
			writer.println ( "\t\t\treturn true;" );
		}
		if (sc != null && sc.isCloneable()) {
			writer.println ( "\t\treturn super.isEqualProperty( propertyname );" );
		} else {
			writer.println ( "\t\treturn false;" );
		}
		writer.println ( "\t}" );
		writer.println ();
	}
	

	/**
	* crée le code Java qui décrit les méthodes d'implémentation du DataChangedSupport
	* @param writer	: l'interface avec l'emetteur XML
	*/
	protected void toJavaSrcDataChangedSupport( PrintWriter writer ) throws AppliError  {
	
/*-------------------------------------------------------------------------------------------------------------------------
----------------------------------------------------------implem de l'interface DataChangedSupport-------------------------
-------------------------------------------------------------------------------------------------------------------------*/
		writer.println ( "\t/* Interface DataChangedSupport */" );
		writer.println ();
		writer.println ( "\t/*isDataChanged : rend vrai si dataChanged=true" );
		writer.println ( "\t*/" );
		writer.println ( "\tpublic boolean isDataChanged( )" );
		writer.println ( "\t{" );
		writer.println ( "\t\treturn dataChanged;" );
		writer.println ( "\t}" );
		writer.println ( "\t/*getDataChanged : idem isDataChanged()" );
		writer.println ( "\t*/" );
		writer.println ( "\tpublic boolean getDataChanged( )" );
		writer.println ( "\t{" );
		writer.println ( "\t\treturn isDataChanged();" );
		writer.println ( "\t}" );
		// Constrained counts as linked here. Either way, the generated setDataChanged fires a
		// "dataChanged" property change event with the old and new values as Booleans.
		boolean isConstraint = getVarBeanSupportType() == BEANSUPPORT_CONSTRAINT;
		boolean isLinked = getVarBeanSupportType() == BEANSUPPORT_LINKED || isConstraint;
		writer.println ( "\t/*setDataChanged : affecte la variable dataChanged avec la valeur" );
		writer.println ( "\t* NB emet un évennement property change si la classe a ce support" );
		writer.println ( "\t*/" );
		writer.println ( "\tpublic void setDataChanged( boolean b )" );
		writer.println ( "\t{" );
		if ( isLinked ) 
			writer.println ( "\t\tBoolean oldb = new Boolean(dataChanged);" );
		writer.println ( "" );
		writer.println ( "\t\tdataChanged = b;" );
		writer.println ( "" );
		if ( isLinked )
			writer.println ( "\t\tpropertyChangeListeners.firePropertyChange(\"dataChanged\", oldb, new Boolean(dataChanged));" );
		writer.println ( "\t}" );
		writer.println ();
	}
	
	/**
	* crée le code Java qui décrit les méthodes d'implémentation du XmlEventListener
	* @param writer	: l'interface avec l'emetteur XML
	*/
	protected void toJavaSrcXmlEventListener( PrintWriter writer ) throws AppliError  {
	
/*-------------------------------------------------------------------------------------------------------------------------
----------------------------------------------------------implem de l'interface XmlEventListener--------------------------
-------------------------------------------------------------------------------------------------------------------------*/
		writer.println ();
		writer.println ( "\t/**" );
		writer.println ( "\t * support récursif Interface XmlEventListener" );
		writer.println ( "\t * propage l'évènement sur toutes les variable membres" );
		writer.println ( "\t * correspondant à un élément inclus qui supportent l'interface" );
		writer.println ( "\t *" );
		writer.println ( "\t * @param xev evenement xml à propager" );
		writer.println ( "\t */" );
		writer.println ( "\tpublic void xmlEvent( XmlEvent xev)" );
		writer.println ( "\t{" );
		// The generated xmlEvent passes the event to child-element members only, skipping
		// attributes and inherited members. It checks each member and each array entry for null
		// first.
		Enumeration e = getVariables();
		while ( e.hasMoreElements() ) {
			MaquetteVariable mv =(MaquetteVariable)e.nextElement();
			if ( ! mv.isXmlEventListener() || mv.isVarInherited() )
				continue;
			int nbdim = mv.getVarDim();
			// Only scalars and one-dimensional arrays can relay the event. A member with more
			// dimensions raises an AppliError.
			if ( nbdim > 1 ) {
				throw new AppliError("support xmlEventListener impossible pour tableau >1D" );
			} else if ( nbdim == 1 ) {
				writer.println ( "\t\tif( "+mv.getVarName()+" != null ) {" );
				writer.println ( "\t\t\tfor( int i = 0; i < "+mv.getVarName()+".length; i++ ) {" );
				writer.println ( "\t\t\t\tif( "+mv.getVarName()+"[i] !=  null )" );
				writer.println ( "\t\t\t\t\t"+mv.getVarName()+"[i].xmlEvent(xev);" );
				writer.println ( "\t\t\t}" );
				writer.println ( "\t\t}" );
			} else {	//dim == 0
				writer.println ( "\t\tif( "+mv.getVarName()+" != null )" );
				writer.println ( "\t\t\t"+mv.getVarName()+".xmlEvent(xev);" );
			}
		}
		writer.println ( "\t}" );
		writer.println ();
	}
	
	
	
	
	/**
	 * Scans all members, inherited ones included, and stops at the first member with linked bean
	 * support.
	 */
	private boolean hasMemberLinked() {
		Enumeration e = getMembers();
		MaquetteVariable mv=null;
		while(e.hasMoreElements()) {
			mv = (MaquetteVariable)e.nextElement();
			if( mv.getVarBeanSupportType() == BEANSUPPORT_LINKED )
				return true;
		}
		return false;
	}
	/**
	 * Scans all members, inherited ones included, and stops at the first member with constrained
	 * bean support.
	 */
	private boolean hasMemberConstraint() {
		Enumeration e = getMembers();
		MaquetteVariable mv=null;
		while(e.hasMoreElements()) {
			mv = (MaquetteVariable)e.nextElement();
			if( mv.getVarBeanSupportType() == BEANSUPPORT_CONSTRAINT )
				return true;
		}
		return false;
	}
	private boolean hasMemberBean() {
		boolean b = hasMemberLinked();
		// The constraint scan runs only when no linked member exists, so the result is true if
		// either kind is present.
		if ( ! b ) b = hasMemberConstraint();
		return b;
	}
	
	/**
	 * True when any member, inherited included, asks for a class-listener mode other than
	 * CLASSLISTENER_NO.
	 */
	private boolean hasMemberWithClassListenerSupport() {
		Enumeration e = getMembers();
		MaquetteVariable mv=null;
		while(e.hasMoreElements()) {
			mv = (MaquetteVariable)e.nextElement();
			if( mv.getClassListenerSupportType() != CLASSLISTENER_NO )
				return true;
		}
		return false;
	}
	/**
	 * @return true si la classe a au moins une variable membre qui est un tableau (dimension > 0)
	 */
	public boolean hasMemberArray() {
		return hasMemberArray(false);
	}
	/**
	 * With ignoreSuper set, inherited members are skipped. Any member with a dimension above 0
	 * makes the result true.
	 */
	public boolean hasMemberArray(boolean ignoreSuper) {
		Enumeration e = getMembers();
		MaquetteVariable mv=null;
		while(e.hasMoreElements()) {
			mv = (MaquetteVariable)e.nextElement();
			if( ignoreSuper && mv.isVarInherited() )	continue;
			if( mv.getVarDim() > 0 )	return true;
		}
		return false;
	}

	/**
	 * @return true si la classe a au moins une variable membre insérable dans un treenode
	 */
	public boolean hasMemberTreeNode() throws AppliError {
		return hasMemberTreeNode(false);
	}
	/**
	 * Tests bit 2 of each member's tree-node support, the same mask the class uses for itself.
	 */
	public boolean hasMemberTreeNode(boolean ignoreSuper) throws AppliError {
		Enumeration e = getMembers();
		MaquetteVariable v=null;
		while(e.hasMoreElements()) {
			v = (MaquetteVariable)e.nextElement();
			if( ignoreSuper && v.isVarInherited() )	continue;
			if( (v.getTreeNodeSupport() & 2) !=0 )	return true;
		}
		return false;
	}

	/**
	*rend vrai si la classe a au moins une variable avec une liste d'élément associé
	*avec génération de méthode indexGet<NomVar>Combo() 
	*/
	public boolean hasMemberIndexGetCombo() throws AppliError {
		return hasMemberIndexGetCombo(false);
	}
	/**
	 * True when any member, optionally ignoring inherited ones, generates a combo-box index
	 * getter.
	 */
	public boolean hasMemberIndexGetCombo(boolean ignoreSuper) throws AppliError {
		Enumeration e = getMembers();
		MaquetteVariable v=null;
		while(e.hasMoreElements()) {
			v = (MaquetteVariable)e.nextElement();
			if( ignoreSuper && v.isVarInherited() )	continue;
			if( v.isVarIndexGetCombo() )						return true;
		}
		return false;
	}
	/**rend vrai si classe a au moins une variable avec une contrainte de validité
	**/
	public boolean hasMemberWithDataRange() throws AppliError {
		return hasMemberWithDataRange(false);
	}
	/**
	 * A non-null range string on any member, optionally ignoring inherited ones, counts as a data
	 * range.
	 */
	public boolean hasMemberWithDataRange(boolean ignoreSuper) throws AppliError {
		Enumeration e = getMembers();
		MaquetteVariable v=null;
		while(e.hasMoreElements()) {
			v = (MaquetteVariable)e.nextElement();
			if( ignoreSuper && v.isVarInherited() )	continue;
			if( v.getVarDataRangeStr() != null)			return true;
		}
		return false;
	}
	/**rend vrai si classe a au moins une variable avec un support SpinnerStep
	**/
	public boolean hasMemberWithSpinnerStep(boolean ignoreSuper) throws AppliError {
		// A non-null spinner step string counts. toJavaSrc passes false, so inherited members are
		// included.
		Enumeration e = getMembers();
		MaquetteVariable v=null;
		while(e.hasMoreElements()) {
			v = (MaquetteVariable)e.nextElement();
			if( ignoreSuper && v.isVarInherited() )	continue;
			if( v.getVarSpinnerStepStr() != null)			return true;
		}
		return false;
	}
	
	/**
	*rend vrai si la classe a au moins une variable indexée
	*/
	public boolean hasMemberIndex() throws AppliError {
		return hasMemberIndex(false);
	}
	/**
	 * True when any member, optionally ignoring inherited ones, is indexed. Only the no-flag
	 * public version is reachable from outside this class.
	 */
	private boolean hasMemberIndex(boolean ignoreSuper) throws AppliError {
		Enumeration e = getMembers();
		MaquetteVariable mv=null;
		while(e.hasMoreElements()) {
			mv = (MaquetteVariable)e.nextElement();
			if( ignoreSuper && mv.isVarInherited() )	continue;
			if( mv.isVarIndex() )						return true;
		}
		return false;
	}
	
	/**
	 * Vrai si la classe utilise le mode simpleElement :
	 * elle contient exactement 1 variable PCDATA de dimension 0 et rien d'autre
	 */
	public boolean isSimpleElement() {
		// Example: no constants or attributes and one scalar PCDATA child gives true. A second
		// child, any attribute, or a PCDATA array gives false.
		if ( constantes.size() == 0 && parametres.size() == 0 && variables.size() == 1 ) {
			MaquetteVariable v =(MaquetteVariable)variables.firstElement();
			if ( v.isPcData() ) {
				if ( v.getDim() == 0)
					return true;
				else
					return false;
			} else
				return false;
		} else 
			return false;
	}
						
	/**
	 * @return toujours false : support Serializable non activé
	 */
	private boolean isSerializable() throws AppliError {
		return false;
	}
	
	/**	
	* @return MaquetteClass du super, null si pas de super
	*/
	public MaquetteClass getMaquetteSuperClass() {
		// Returns null when there is no extends name. A failed factory lookup also returns null,
		// so an unresolved superclass is treated as absent and every inherited-feature flag stays
		// false.
		String extn = getExtendsName();
		if ( extn == null )
			return null;
		try {
			return myFactory.getMaquetteClass(extn);
		} catch ( AppliError e ){
			return null;
		}
	}
	/**	
	* @return vrai si superclasse
	*/
	public boolean isVarInherited() {
		// For a class, being "inherited" means having a superclass that the factory can resolve,
		// not being declared in one.
		if ( getMaquetteSuperClass() != null ) return true;
		else return false;
	}
	
	/**
	 * @param varName	: le nom de la variable
	 * @return true si getMaquetteSuperVar() trouve une variable de ce nom
	 */
	public boolean isVarInherited(String varName) {
		// True when the resolvable superclass has a member with this var name.
		if ( getMaquetteSuperVar ( varName ) != null ) return true;
		else return false;
	}
	/**
	* rend la variable membre ou le parametre de la superclasse correspondant au nom fourni
	*/
	public MaquetteVariable getMaquetteSuperVar(String varName) {
		
		// Searches the superclass's variables and then its attributes, matching on var name rather
		// than tag name. Only the direct superclass is searched.
		MaquetteVariable v;
		MaquetteClass sc = getMaquetteSuperClass();
		if ( sc == null ) return null;
		Enumeration elms = sc.getMembers();
		while(elms.hasMoreElements()) {
			v = (MaquetteVariable)elms.nextElement();
			if ( v.getVarName().equals(varName) ) return v;
		}
		return null;
	}

	/**
	* rend vrai si la classe n'a aucun membre et déclare un javatype
	*/
	public boolean isExternalType() throws AppliError {
		boolean isExt=false;
		// Only a class with no constants, parameters or variables and a declared javatype in the
		// special attributes counts as external; every other case returns false.
		if ( constantes.size() == 0 && parametres.size() == 0 && variables.size() == 0 ) {
			VarSpecialAttributes spe = getSpecialAttributes();
			if ( spe != null && spe.getJavaType() != null )
				isExt=true;	//suppose une variable <specialattribute javatype >
		}
		return isExt;
	}
	/**
	* crée les générateurs source spécifiés pour cette classe
	*/
	private Vector createSrcGenerators() throws AppliError {
		
		// Returns null when special attributes list no generators. Otherwise a Vector is created
		// on the first instance, so the result is null or holds at least one generator.
		Vector generatorInstances = null;
		Vector generators = null;
		VarSpecialAttributes spe = getSpecialAttributes();
		if (spe != null ) {
			generators = spe.getSrcGenerators();
			if (generators == null) return null;
		}
		Enumeration e = generators.elements();
		while(e.hasMoreElements()) {
			String gene = (String)e.nextElement();
			try {
			// Each named class is loaded through this class's class loader and built with its
			// no-argument constructor. It must implement SrcGenerator, and any failure is reported
			// as an AppliError about the source generator.
			Class genecl = getClass().getClassLoader().loadClass(gene);
			Object generator = genecl.newInstance();
			if (!(generator instanceof SrcGenerator)) {
				throw new AppliError (res.getString("genrteurNeSupprtePasSrcGen")+gene);
			}
			if ( generatorInstances == null)	
				generatorInstances = new Vector();
			generatorInstances.add(generator);
			}
			catch (Exception ex) {
				throw new AppliError (ex,res.getString("pourGenerateurSource") );
			}
		}
		return generatorInstances;
	}

	/**
	* délégue la génération de code source à tous les générateurs additionnels instanciés
	* @param generatorInstances	: les générateurs instanciés (ou null)
	* @param writer	: l'interface avec l'emetteur XML
	* @param type	: le type de code généré
	* @param addFlg	: vrai si des lignes ont déjà été écrites
	* @return true si au moins un générateur a écrit du code ou si addFlg
	*/
	private boolean activateSrcGenerators(Vector generatorInstances, PrintWriter writer, short type, boolean addFlg ) throws AppliError {
		// Generators run in list order, and each receives the flag as it stands after the previous
		// ones. Example: starting from false, if the first returns true, the second is told lines
		// were already written.
		if ( generatorInstances != null) {
			Enumeration e = generatorInstances.elements();
			while(e.hasMoreElements()) {
				Object generator = (SrcGenerator)e.nextElement();
				addFlg |= ((SrcGenerator)generator).writeSrc(writer,this,type,addFlg);
			}
			return addFlg;
		}
		
		else return addFlg;
	}
	
	/**
	* genericGet - rend la valeur d'une variable/parmètre quelconque d'un objet générique construit à partir d'une MaquetteClass
	*
	*/

	public Object genericGet(String memberName, Object src) throws Exception {
		// Looks the member up by tag name among variables and then attributes. An unknown name
		// raises an AppliError that names both tags; otherwise the member reads the value from src
		// itself.
		MaquetteVariable mv = getMember(memberName);
		if ( mv == null ) throw new AppliError( "<"+memberName+res.getString("TagInconnu")+getTagName()+">");
		return mv.genericGet(src);
	}
}
