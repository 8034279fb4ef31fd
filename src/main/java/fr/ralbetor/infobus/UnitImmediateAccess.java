/*
 * Extends the InfoBus ImmediateAccess with no new methods, only string constants. These are a MIME
 * type of the application/x-java-infobus form naming this interface, parameter keys for unit
 * settings, and names for a unit's symbol or name, plain or localized.
 */
package fr.ralbetor.infobus;

import javax.infobus.ImmediateAccess;

public interface UnitImmediateAccess extends ImmediateAccess 
{
	public final static String MIME_TYPE_UNIT_IMMEDIATE_ACCESS = "application/x-java-infobus;class=fr.ralbetor.infobus.UnitImmediateAccess";
	public final static String PARAM_UNIT = "unit";
	public final static String PARAM_UNITALIAS = "unitAlias";
	public final static String PARAM_UNITSET = "unitSet";
	public final static String PARAM_UNITGROUP = "unitGroup";
	public final static String PARAM_UNITOBJECT = "unitObject";
	public final static String PARAM_UNITFIELD = "unitField";
	public final static String FIELD_SYMBOL = "symbol";
	public final static String FIELD_NAME = "name";
	public final static String FIELD_LOCALIZED_SYMBOL = "localizedSymbol";
	public final static String FIELD_LOCALIZED_NAME = "localizedName";
}
