package fr.ralbetor.xml.dtd2java;

/**
 * une modélisation d'une valeur "en dur"
 */
public class MaquetteConstante extends MaquetteVariable {
	/**
	 * constructeur sans paramètre
	 */
	public MaquetteConstante() {
		super();
	}
	/**
	 * constructeur à partir d'une fabrique parente
	 * @param parent la fabrique parente
	 */
	public MaquetteConstante(MaquetteVariableFactory parent) {
		super(parent);
	}
	/**
	 * contructeur à partir du nom java de la variable
	 * @param varName nom java de la variable
	 */
	public MaquetteConstante(String varName) {
		super(varName);
	}
	/**
	 * indique si la variable est une constante
	 * @return toujours true
	 */
	public boolean isConstante() {
		// Fixed answer that distinguishes hard-coded values from ordinary variables.
		return(true);
	}
}
