package fr.ralbetor.jdll;

/**
 * Description des Dlls
 */
public interface DllDescriptor {
	
    /**
     * Identifiant (nom) de la dll.
     */
	String getId();

	/**
	 * Size of the array from getFunctionDescriptors.
	 */
	int getFunctionDescriptorsLength();
	
    /**
     * Liste des descripteurs de fonctions.
     */
	FunctionDescriptor [] getFunctionDescriptors();
	
	/**
	 * Recherche par index dans le tableau
	 * @param i l'index à chercher
	 * @return le descripteur de fonction
	 */
	FunctionDescriptor getFunctionDescriptors(int i);

	/**
	 * Lookup by key rather than by index.
	 */
	FunctionDescriptor getFunctionDescriptors(String key);
	// ---- DLL CONTROL ----------------------------------------------------
    public void load();
    
    public void release();


	/**
	 * Chooses whether failures raise exceptions.
	 */
	public void setThrowException(boolean throwException);
	 public boolean getThrowException();

}
