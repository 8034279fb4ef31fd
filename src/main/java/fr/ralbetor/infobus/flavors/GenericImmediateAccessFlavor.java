/*
 * Builds data flavors for generic immediate-access items, and can record the value's class name as
 * a MIME parameter.
 */
package fr.ralbetor.infobus.flavors;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;

public class GenericImmediateAccessFlavor extends DDataFlavor {

	private static final String VALUECLASS="valueClass";

	private GenericImmediateAccessFlavor(String mimeType, String humanPresentableName) 
							throws ClassNotFoundException {
		super(mimeType, humanPresentableName);
	}

	public String getValueClass() {
		return getParameter(VALUECLASS);
	}
	/**
	 * A null class name gives the plain MIME type. ClassNotFoundException is rethrown wrapped in
	 * AppliRuntimeException.
	 */
	public static GenericImmediateAccessFlavor createGeneric(String valueClassName) {
		try {
			String mt="application/x-java-infobus"
						+";class=fr.ralbetor.infobus.GenericImmediateAccess";
			if(valueClassName!=null) {
				mt+=";"+VALUECLASS+"="+valueClassName;
			}
			return new GenericImmediateAccessFlavor(mt, null);
			
		} catch( ClassNotFoundException cnfe ) {
			throw new AppliRuntimeException(cnfe);
		}
	}
		
	
	
	/**
	 * Rebuilds the same string createGeneric used, from the stored parameter. "java.lang.String"
	 * gives "...GenericImmediateAccess;valueClass=java.lang.String".
	 */
	public String getSameString() {
	   String mt="application/x-java-infobus"
		+";class=fr.ralbetor.infobus.GenericImmediateAccess";
		String valueClassName=getParameter(VALUECLASS);
		if(valueClassName!=null) {
		   mt+=";"+VALUECLASS+"="+valueClassName;
		}
	   return mt;
   }

}
