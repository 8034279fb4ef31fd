package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;

import java.util.Enumeration;

/**
 * une fabrique de classes
 */
public interface MaquetteClassFactory extends MaquetteVariableFactory{
	/**
	 * indique la création d'une instance de la classe demandée
	 * @param name le nom de l'instance à créer
	 */
	public abstract MaquetteClass createMaquetteClass(String name);
	/**
	 * retourne une instance de la classe demandée
	 * @param name le nom de la classe demandée
	 */
	public abstract MaquetteClass getMaquetteClass(String name) throws AppliError;
	/**
	 * retourne un énuméré sur les classes
	 */
	public abstract Enumeration getMaquetteClass() throws AppliError;
    /** retourne la référence du DTD */
    public abstract String getDtdRef();
    /** retourne la classe racine */
    public abstract MaquetteClass getRootClass() throws AppliError;
}
