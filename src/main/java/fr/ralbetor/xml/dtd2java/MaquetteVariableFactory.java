package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;

import java.util.Enumeration;

/**
 * classe minimale de contrôle d'une classe java générée
 */
public interface MaquetteVariableFactory{
	/**
	 * retourne une instance de la variable demandée
	 * @param name le nom de la variable demandée
	 */
	public abstract MaquetteVariable getMaquetteVariable(String name) throws AppliError;
	/**
	 * retourne un énuméré sur les variables
	 */
	public abstract Enumeration getMaquetteVariable();
	/**
	 * retourne la variable nommée via le dtd2java:varName
	 * @param varName l'attribut dtd2java:varName
	 * @return la variable
	 */
	public MaquetteVariable getMaquetteVariable(Object varName);
    /**
     * retourne true si l'on force à respecter les conventions Java, donc que les méthodes commencent par une majuscule,
     * et donc que les variables commencent par une minuscule
     */
    public boolean isForceJavaNameConvention();
    /**
     * retourne l'adresse du fichier java courant en cours de traitement
     */
    public String getCurrentFilePath();
    /**
     * retourne la package du fichier java courant en cours de traitement
     */
    public String getCurrentSubDirPath();
    /** 
     * retourne le serialiseur associé avec support de ses spécificités
     */
    SerializerSupport getSerializerSupport();
}
