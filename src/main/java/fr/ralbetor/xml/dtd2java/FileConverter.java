package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;

import java.util.Properties;

/**
 * Conversion entre des fichiers externes et les objets Java
 */
public interface FileConverter {

	/**
	 * Property key naming the external file.
	 */
	static final String PROP_FILENAME = "filename";

/**
 * Récupération de l'extension par défaut des fichiers à utiliser
 */
public String getFileExt ();

/**
 * Récupération du fichier externe correspondant à file et création de l'instance
 * java correspondante (file ne doit pas être null)
 */
public Object valueOf (String file, Properties prop, MaquetteVariable mvTarget, Object context, String[] args)
	throws AppliError;

/**
 * Création du fichier externe correspondant à l'objet java src
 */
public Properties toXmlString (String file, Object src, MaquetteVariable mvTarget, Object context, String[] args)
	throws AppliError;

}
