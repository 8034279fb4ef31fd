package fr.ralbetor.jdll;

/**
 * Description des paramètres.
 *
 */
public interface ParameterDescriptor {

	/**
	 * Récupère le nom du paramètre.
	 * 
	 * @return le nom du paramètre
	 */
	String getName();

	/**
	 * @return la signature DLL Type correspondant au paramètre
	 */
	String getTypeSignature();
	
}
