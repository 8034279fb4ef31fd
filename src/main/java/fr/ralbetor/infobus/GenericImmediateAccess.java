/*
 * Declares the InfoBus MIME type naming this access interface and the name of its valueClass
 * flavor parameter.
 */
package fr.ralbetor.infobus;

public interface GenericImmediateAccess extends DImmediateAccess { 
	public static final String  MIME_TYPE_GENERIC_IMMEDIATE_ACCESS = "application/x-java-infobus;class=fr.ralbetor.infobus.GenericImmediateAccess";
    
	public static final String  PARAM_VALUECLASS = "valueClass";
                                                       
}
