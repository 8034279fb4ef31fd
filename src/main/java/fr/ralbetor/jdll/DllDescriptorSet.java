package fr.ralbetor.jdll;

/**
 * <p>Description des jeux de dlls.</p>
 */
public interface DllDescriptorSet {

	/**
	 * Size of the array from getDllDescriptors.
	 */
	int getDllDescriptorsLength();
	
    /**
     * Liste des dll.
     */
	DllDescriptor [] getDllDescriptors();
	
	/**
	 * Recherche dans le tableau
	 * @param i l'index à chercher
	 * @return le descripteur de dll
	 */
	DllDescriptor getDllDescriptors(int i);
	
	/**
	 * Lookup of a dll descriptor by key.
	 */
	DllDescriptor getDllDescriptors(String key);
	
}
