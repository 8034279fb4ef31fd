package fr.ralbetor.dynamicjava.interpreter;

import koala.dynamicjava.interpreter.Interpreter;
import koala.dynamicjava.interpreter.TreeClassLoader;

/**
 * Tree class loader that uses the given class loader when one is supplied.
 * @see koala.dynamicjava.interpreter.TreeClassLoader
 */
public class DTreeClassLoader extends koala.dynamicjava.interpreter.TreeClassLoader {

  /**
   * The constructor
   * @param interpreter the corresponding interpreter
   * @param clazzloader the class loader to use, or null to keep the default one
   */
  public DTreeClassLoader(Interpreter interpreter, ClassLoader clazzloader) {
    super(interpreter);
	// The interpreter's default loader stays in place when null is passed; otherwise the given
	// loader replaces it after super has set the default.
	if (clazzloader != null)
	  classLoader = clazzloader;
  }
}
