package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;

import java.io.Reader;
import java.io.Writer;

/**
 * Conversion entre le contenu Xml et les objets Java
 */
public interface Converter {

/**
 * Récupération d'une chaîne de caractères sous forme d'un autre objet
 */
public Object valueOf (StringBuffer s, MaquetteVariable mvTarget, Object context, String[] args)
	throws AppliError;

/**
 * Each read variant turns XML text into the Java value for mvTarget; context may carry a Table
 * describing the layout.
 */
public Object valueOf (Reader reader, MaquetteVariable mvTarget, Object context, String[] args)
	throws AppliError;

public Object valueOf (String s, MaquetteVariable mvTarget, Object context, String[] args)
	throws AppliError;


/**
 * Conversion de l'objet en Xml
 */
public String toXmlString (Object src, MaquetteVariable mvTarget, Object context, String[] args)
	throws AppliError;

/**
 * Writes the same text toXmlString would return, sending it to writer.
 */
public void writeXml (Writer writer, Object src, MaquetteVariable mvTarget, Object context, String[] args) 
	throws AppliError;

}
