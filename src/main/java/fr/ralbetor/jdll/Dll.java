package fr.ralbetor.jdll;

import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.File;

/**
 * <ul>
 * <li>Elle permet de charger une librairie native en lisant une propriété système ou pas</li>
 * <li>On peut fournir un tableau de dépendances (ou tableau de dll à charger avant celle-ci)</li>
 * </ul>
 */
public class Dll extends CPtr {
	
	/**
	 * Message bundle for this class; it is loaded in the static block below and used for error
	 * text such as an unknown calling convention.
	 */
	static DresourceBundle res;

	/**
	 * Convention d'appel C. Convention par défaut pour les appels de fonctions.
	 */
	public static final int CALLING_CONV_C       = 1;
	/**
	 * Convention d'appel FORTRAN.
	 */
	public static final int CALLING_CONV_FORTRAN = 2;
	/**
	 * Appel des fonctions StdCall - Windows
	 */
	public static final int CALLING_CONV_STDCALL = 3;
	
	/**
	 * Convention d'appel utilisée par défaut par cette Dll.
	 */
	private int callingConvention = CALLING_CONV_C;
	
	/**
	 * Nom de la dll native
	 */
	private String dllName;
	/**
	 * Name of a system property holding the library path or list; it is exclusive with dllName
	 * because each setter clears the other.
	 */
	private String dllPropertyName;
	/**
	 * Prérequis pour cette dll, chargés avant celle-ci.
	 */
	private Dll[] dependencies;
	
	// Cache de la classe Dll
	static Class cachedClass;
	
	static {
		// The cache is always null here on first class initialisation, so this always runs
		// Class.forName once.
		Class dllClass = cachedClass;
		if (dllClass == null) {
			try {
				dllClass = Class.forName("fr.ralbetor.jdll.Dll");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = dllClass;
		}
		res = DresourceBundle.getBundle(dllClass);
	}

	/**
	 * Modifie le nom de la dll native.
	 * <p>> Cette méthode peut être utilisée pour définir un chemin absolu.</p>
	 */
	public void setDllName(String name) {
		// On détruit l'ancienne Dll si assignée
		if (this.peer != 0L)
			release();
	    this.dllName = name;
	    this.dllPropertyName = null;
	}
	
	public String getDllName() {
		return dllName;
	}
	
	public void setDllPropertyName(String name) {
		// On détruit l'ancienne Dll si assignée
		if (this.peer != 0L)
			release();
	    this.dllPropertyName = name;
	    this.dllName = null;
	}
	
	public String getDllPropertyName() {
		return dllPropertyName;
	}
	
	/**
	 * Permet de positinner la convention d'appel. 
	 * @param conv l'un des CALLING_CONV_*
	 * @exception IllegalArgumentException si conv n'est pas un CALLING_CONV_* connu
	 */
	public void setCallingConvention(int conv) {
		if ((conv != CALLING_CONV_C) && (conv != CALLING_CONV_FORTRAN) && (conv != CALLING_CONV_STDCALL))
			throw new IllegalArgumentException(res.getString("unrecognizedCallConven") + conv);
		this.callingConvention = conv;
	}
		
    public int getCallingConvention() {
        return callingConvention;
    }

    /**
     * Charge la Dll. A ce stade, les dépendances contenues dans dependencies sont chargées 
     * ainsi que la dll.
     */
    public void load() {
    	// load is a no-op once a handle is held; to load again call release or one of the name
    	// setters.
    	if (peer != 0L)
    		return;
    	if (dllPropertyName != null) {
    		// La propriété peut contenir plusieurs biblis séparées par File.pathSeparatorChar
    		String dlls = System.getProperty(dllPropertyName);
    		// With the property unset, the property name itself is mapped to a platform library
    		// name.
    		if (dlls == null) {
    			dllName = System.mapLibraryName(dllPropertyName);
    		} else if (dlls.indexOf(File.pathSeparatorChar) >= 0) {
    			// C'est un tableau de dll !
    			int nbdep = 0, index = 0;
    			// On compte le nombre de dependances
    			while (index >= 0) {
    				// Counts separators that are not the last character, so a trailing separator
    				// does not create an empty dependency. Example: "a;b;c" gives 2 dependencies,
    				// b and c, and dllName a.
    				index = dlls.indexOf(File.pathSeparatorChar, index);
    				if (index >= 0) {
    					if (index < (dlls.length()-1))
    						nbdep++;
    					index++;
    				}
    			}
    			// On créé les dependances
    			dependencies = new Dll[nbdep];
    			index = dlls.indexOf(File.pathSeparatorChar);
    			// MAJ de la dllName
    			dllName = dlls.substring(0, index);
    			// On créé une Dll pour dependances
    			for (int i=0; i<nbdep; i++) {
    				int deb = index+1;
    				dependencies[i] = new Dll();
    				index = dlls.indexOf(File.pathSeparatorChar, deb);
    				if (index > 0) {
    					dependencies[i].setDllName(dlls.substring(deb, index));
    				} else {
    					// C'est la dernière dll
    					dependencies[i].setDllName(dlls.substring(deb));
    				}
    			}
    			// On charge les dependances
    			for (int i=nbdep-1; i>=0; i--) {
    				dependencies[i].load();
    			}
    		} else {
    			dllName = dlls;
    		}
    	}
    	// dllName must be set by now, or the lookup for ':' throws a NullPointerException.
    	String effectiveName = dllName;
	    // Recherche d'un ":" dans le chemin -> c'est un chemin absolu !!
	    int indexOfDisque = effectiveName.lastIndexOf(":");
	    if (indexOfDisque != -1) {
	    	// Keeps the drive letter before the last ':' and drops any prefix, so "x:C:/lib/a"
	    	// becomes "C:/lib/a".
	    	effectiveName = effectiveName.substring(indexOfDisque-1, effectiveName.length());
	    }
    	if ((File.separatorChar != '/') && (effectiveName.indexOf('/') >= 0)) {
    		effectiveName = effectiveName.replace('/', File.separatorChar);
    	}
		// the suffix alone: mapLibraryName("") is "lib.so" where libraries take a prefix
		String stdExt = System.mapLibraryName("");
		stdExt = stdExt.substring(stdExt.lastIndexOf('.'));
		boolean hasExt = false;
		// The extension test ignores case where the file system does, so "A.DLL" counts as having
		// the ".dll" suffix.
		if (!DFile.isCaseSignificant()) {
			String effectiveNameUp = effectiveName.toUpperCase();
			String stdExtUp = stdExt.toUpperCase();
			hasExt = effectiveNameUp.endsWith(stdExtUp); 
		} else {
			hasExt = effectiveName.endsWith(stdExt);
		}
    	// Names without the platform suffix are mapped via System.mapLibraryName, which may also
    	// add a prefix such as "lib".
    	if (!hasExt) {
    		effectiveName = System.mapLibraryName(effectiveName);
    	}

		peer = loadDll(effectiveName, callingConvention);
    }
    
    /**
     * @return true si la dll native est chargée
     */
    public boolean isLoaded() {
    	if (peer != 0L)
    		return true;
    	return false;
    }
    
    /**
	 * Décharge la dll native puis libère ses dépendances.
    */
	public void release() {
		// The handle is released before the dependencies, the reverse of the load order, so the
		// dll is never left loaded without them.
		if (this.peer != 0) {
			this.unloadDll(this.peer);
			this.peer = 0;
		}
		if (dependencies != null) {
			for (int i=0; i<dependencies.length; i++) {
				dependencies[i].release();
			}
			// Dependencies are dropped, so a later load rebuilds them from the property.
			dependencies = null;
		}
	}
	
	/**
	 * @return le handle natif de cette dll, chargée si besoin
	 */
	public long getDllHandle() {
	    // Loads lazily; a failed native load leaves peer at 0, which is returned as is.
	    if (this.peer == 0L) {
	    	load();
	    }
	    return peer;
	}
	
	// Loading the library
	private native long loadDll(String name, int convention);

	/**
	 * Décharge la dll native
	 * @param ptrdll handle de la dll à décharger
	 */
	private native void unloadDll(long ptrdll);
    
}
