/*
 * Extends NumberImmediateAccess with no new methods, adding only a MIME type naming this interface
 * and parameter keys for unit, alias, set, group and unit object.
 */
package fr.ralbetor.infobus;

/**
 * interface étendant ImmediateAccess permettant la mise à jour d'une unité
 * 
 */
public interface UNumberImmediateAccess extends NumberImmediateAccess 
{
	public final static String MIME_TYPE_UNUMBER_IMMEDIATE_ACCESS = "application/x-java-infobus;class=fr.ralbetor.infobus.UNumberImmediateAccess";
	public final static String PARAM_UNIT = "unit";
	public final static String PARAM_UNITALIAS = "unitAlias";
	public final static String PARAM_UNITSET = "unitSet";
	public final static String PARAM_UNITGROUP = "unitGroup";
	public final static String PARAM_UNITOBJECT = "unitObject";

}
