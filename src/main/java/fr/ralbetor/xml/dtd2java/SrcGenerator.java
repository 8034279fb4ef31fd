/*
 * Contract for code generators that write one section of a generated class per call, chosen by
 * type; the constants number the sections from IMPORT to DOFIREMETHOD_AFTER as 0 to 8, and addFlg
 * is passed in and returned.
 */
package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;

import java.io.PrintWriter;

public interface SrcGenerator{

	 public boolean writeSrc( PrintWriter writer, MaquetteClass cl, short type, boolean addFlg ) throws AppliError;

	 public static short IMPORT 	= 0;
	 public static short CONST 		= IMPORT+1;
	 public static short VARS 		= CONST+1;
	 public static short SET 		= VARS+1;
	 public static short GET 		= SET+1;
	 public static short INTERFACE 	= GET+1;
	 public static short INTERNCLASSES 	= INTERFACE+1;
	 public static short DOFIREMETHOD_BEFORE 	= INTERNCLASSES+1;
	 public static short DOFIREMETHOD_AFTER 	= DOFIREMETHOD_BEFORE+1;

}
