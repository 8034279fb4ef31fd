package fr.ralbetor.loader;

import fr.ralbetor.application.errtrace.Trace;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

/**
  * Class loader reading classes from a local jar file or a local
  * directory given as code base. Loaded classes are cached.
  */
public class BasicClassLoader
	extends ClassLoader
	implements java.io.Serializable
{
/**
  * Cache of the classes loaded by this loader, keyed by class name.
  */
protected Hashtable classes = new Hashtable();
/**
  * Path to a jar file, or to a directory when ending with '/'.
  */
private String codeBase;

/**
  * Sets the codeBase of the class loader.
  * The code base represent the class path to the jar or zip containing
  * classes outside the JVM `s one.
  * It could be relative to server.
  */
public void setCodeBase (String cb)
{
	// Backslashes become '/' so that a Windows directory code base still ends with '/' and is
	// taken as a directory rather than a jar file.
	this.codeBase = cb.replace('\\','/');

	Trace.logDbg (new StringBuffer("codeBase == ").append(codeBase).toString());
}

/**
  *
  */
public String getCodeBase()
{
	return codeBase;
}

/**
  */
public Class loadClass (String className)
throws ClassNotFoundException
{
	return loadClass (className, true);
}

/**
  * Loads a class from a given className.
  * The method is synchronized to access the cached classes.
  *
  * <table>
  * <th><td>Input parameters
  * <tr><td>String<td>className: required parameter, the name of the class to load.
  * <tr><td>boolean<td>resolveIt: if true, the class is resolved before returning.
  * </table>
  *
  * <table>
  * <th><td>Output parameters
  * <tr><td>&lt;Class&gt;<td>a java class from a class name.
  * </table>
  */
public synchronized Class loadClass (String className, boolean resolveIt)
throws ClassNotFoundException
{
	Trace.logDbg (new StringBuffer("Load class : ").append(className).toString());

	// The cache is checked first so that a name defined once by this loader is never passed to
	// defineClass again, which would fail for a duplicate definition.
	Class result = (Class)classes.get(className); // checks in cached classes
	if (result != null)
	{
		Trace.logDbg (new StringBuffer(className).append(" returned by cach.").toString());
		return result;
	}

	try
	{
		// Classes visible on the system class path take precedence over the code base, so a copy
		// in the jar or directory never replaces them.
		result = super.findSystemClass(className); // checks system path.
		Trace.logDbg (new StringBuffer(className).append(" returned by system class (CLASSPATH).").toString());
		return result;
	}
	catch (ClassNotFoundException cnfe) {} // we'll try to find it on client

	Trace.logDbg (new StringBuffer(className).append(" : not a system class.").toString());

	// so we try to load it from the client.
	byte[] classData = (byte[])null;
	// With no code base set, the bytes are read from the class path name relative to the working
	// directory.
	try
	{
		// three possibilities due to codeBase's value :
		// 1 : access a local jar file, and get tthe class from it.
		// 2 : access a class directly from its path name.
		// 3 : access nowhere and not do anything!

		classData = getBytes (null,className.replace('.','/'), "class");
	}
	catch (java.io.FileNotFoundException e) { Trace.logDbg(e.getMessage()); }
	catch (java.io.IOException e) { Trace.logDbg(e.getMessage()); }
  	finally
  	{
  		if (classData == null)
  			Trace.logDbg (new StringBuffer(className).append(" : no local file found for this class.").toString());
  		else
  			Trace.logDbg (new StringBuffer(className).append(" : defined by local file, or jar local file.").toString());
  	}

 	// A read that failed or found nothing ends here, with no message in the exception.
 	if (classData == null) throw new ClassNotFoundException();

	// o.k., so we have the raw bytecode, define the class:
	result = defineClass(classData, 0, classData.length);
	if (result == null) throw new ClassFormatError();

	// The class is cached whether or not it was resolved, so a later call with resolveIt true
	// returns it unresolved.
	if (resolveIt) resolveClass(result); // Resolve the class

	// make a note (in the cache) that we loaded this class
	classes.put(className, result);
	Trace.logDbg("Returning newly loaded class.");
	return result;
}

/**
  * A code base not ending with '/' is taken as a jar file.
  */
private boolean isCodeBaseAJarFile()
{
	// A null code base is not a jar, so getBytes falls back to a plain file path.
	if ((codeBase != null)&&(!codeBase.endsWith("/")))
		return true;
	else
		return false;
}

/**
  * Loads the byte array from a local file or a jar local file.
  * Needs the name of the Jar file if its in codeBase.
  * Would require to know the path if it'situation 2!
  *
  */
public byte[] getBytes (String packageName, String fileName,String fileExtension)
throws FileNotFoundException, IOException
{
	byte[] result = (byte[])null;

    StringBuffer sb = new StringBuffer();
    if (packageName!=null)
    {
	    // Package dots become '/', so package "a.b" with file "C" and extension "class" gives
	    // "a/b/C.class".
	    sb.append(packageName.replace('.','/'));
	    sb.append("/");
   	}
   	
    if (fileName==null)
    	throw new IllegalArgumentException("file name is required");
    else
    	sb.append(fileName);

	if (fileExtension!=null)
	{
		sb.append(".");
		sb.append(fileExtension);
	}

	// The jar is opened again on every call; nothing from it is cached here.
	if (isCodeBaseAJarFile())
	{
		JarResources jr = new JarResources(codeBase); // jar reading is always relative to the place it is.
		result = jr.getResource(sb.toString());
	}
	else
	{
		if (codeBase!=null)
			sb.insert(0, codeBase); // put standard path

		// codeBase is a class path relative to server!
		FileInputStream fi = new FileInputStream(sb.toString());
		// The array is sized from available() and filled by one read(), so the whole file is
		// expected to be available at once; the stream is not closed here.
		result = new byte[fi.available()];
		fi.read(result);
	}
		
	// A jar entry that is not found gives null, which is logged as 0 bytes and returned to the
	// caller.
	int bytesRed = result==null ? 0 : result.length;
	Trace.logDbg (new StringBuffer().append(bytesRed).append(" bytes red by loader ").append(this.toString()).toString());
	
	return result;
}

/**
  * Loads and resolves a class from its bytecode, looking in cache
  * before defining it.
  */
public synchronized Class loadClass (String className, byte[] classData)
throws ClassNotFoundException
{
	return loadClass(className, classData, true);
}

/**
  * Defines a new class from an array of bytes containing 
  * the bytecode for the class. The name of the new class may 
  * be specified, or it may be null in which case the name of 
  * the class will be extracted from the bytecode.
  */
public synchronized Class loadClass (String className, byte[] classData, boolean resolveIt)
throws ClassNotFoundException
{ 
	// With a name, cache and system class path are checked first, and classData may be null only
	// if one of them finds the class.
	if (className != null) // The class should not be in our cache, (nor in system classPath).
	{
		Trace.logDbg (new StringBuffer("Load class : ").append(className).toString());
	
		Class result = (Class)classes.get(className); // checks in cached classes
		if (result != null)
		{
			Trace.logDbg ("Returning cached result.");
			return result;
		}
	
		try
		{
			result = super.findSystemClass(className); // checks system path.
			Trace.logDbg ("Returning system class (in CLASSPATH).");
			return result;
		}
		catch (ClassNotFoundException cnfe) {}  // not a system class, defined below from classData
		Trace.logDbg ("Not a system class.");
		
		if (classData == null) throw new ClassNotFoundException();
	}
		
	// defines the class.
	Class result = defineClass(classData, 0, classData.length);
	if (result == null) throw new ClassFormatError();

	// The cache key is the name read from the bytecode when none was given.
	if (className == null) // means we have to retrieve it from its defined definition
		className = result.getName();

	if (resolveIt) resolveClass(result); // Resolve the class

	// make a note that we loaded this class
	classes.put(className, result);
	Trace.logDbg ("Returning newly loaded class.");
	return result;
}

/**
  */
public static void main(String[] args) {
	try
	{
		Trace.setLogMaskFull();
		BasicClassLoader loader = new BasicClassLoader();

		String rep = System.getProperty("user.dir");
		loader.setCodeBase(rep+"/../lib/PashaServer_1_0_0beta.jar");
		loader.getBytes ("com.packinox.pasha.computation", "Computation", "class");

}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}

}
