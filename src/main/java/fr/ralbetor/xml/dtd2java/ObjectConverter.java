/*
 * Declares a two-way conversion between an object and its XML text, given a target variable, a
 * context and arguments.
 */
package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliException;

public interface ObjectConverter {
 	Object	valueOf(Object o, MaquetteVariable mvTarget, Object ctx, String[] args) throws AppliException;

 	String toXmlObject(Object o, MaquetteVariable mvTarget, Object ctx, String[] args) throws AppliException;
 	}
