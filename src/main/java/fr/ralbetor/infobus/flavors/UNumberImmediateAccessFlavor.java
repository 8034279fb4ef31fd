/*
 * Defines the data flavor for numbers that carry units. The alias, group, set, unit and unit
 * object travel as MIME parameters and are read back through getters. The factory methods compose
 * the MIME string and wrap any ClassNotFoundException in AppliRuntimeException. Combo consumers
 * read the group, set and object keys from this flavor, and subclasses reuse them.
 */
package fr.ralbetor.infobus.flavors;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;

public class UNumberImmediateAccessFlavor extends DDataFlavor {

	public static final String UNITALIAS="unitAlias";
	public static final String UNITGROUP="unitGroup";
	public static final String UNITSET="unitSet";
	/**
	 * Package-private, unlike the other keys. UnitImmediateAccessFlavor in this package reads it.
	 */
	static final String UNIT="unit";
	public static final String UNITOBJECT="unitObject";

	public UNumberImmediateAccessFlavor(String mimeType, String humanPresentableName) 
							throws ClassNotFoundException {
		super(mimeType, humanPresentableName);
	}
	public UNumberImmediateAccessFlavor(String mimeType, String humanPresentableName, ClassLoader classLoader) 
							throws ClassNotFoundException {
		super(mimeType, humanPresentableName, classLoader);
	}

	/**
	 * Each getter returns null when its parameter was left out at construction.
	 */
	public String getUnit() { return getParameter(UNIT); }
	public String getUnitAlias() { return getParameter(UNITALIAS); }
	public String getUnitGroup() { return getParameter(UNITGROUP); }
	public String getUnitSet() { return getParameter(UNITSET); }
	public String getUnitObject() { return getParameter(UNITOBJECT); }

	public static UNumberImmediateAccessFlavor createUNumber(String unitAlias, String unitGroup, String unitSet,
																	String unit, String object) {
			try {
				String mt=buildMimeString(unitAlias,unitGroup,unitSet, unit,object);
				return new UNumberImmediateAccessFlavor(mt, null);
				
		} catch( ClassNotFoundException cnfe ) {
			throw new AppliRuntimeException(cnfe);
		}
	}
	/**
	 * Leaves out the unit and object, as the combo consumer's viewer update needs.
	 */
	public static UNumberImmediateAccessFlavor createUNumber(String unitAlias, String unitGroup, String unitSet) {
		return createUNumber(unitAlias, unitGroup, unitSet, null, null);
	}
	/**
	 * Gives a flavor that carries only the unitObject parameter.
	 */
	public static UNumberImmediateAccessFlavor createUNumber(String unitObject) {
		return createUNumber( null, null, null
							, null, unitObject);
	}
	/**
	 * Null arguments are omitted, e.g. group "length" alone gives
	 * "application/x-java-infobus;class=fr.ralbetor.infobus.UNumberImmediateAccess;unitGroup=length".
	 */
	private static String buildMimeString(String unitAlias, String unitGroup, String unitSet
										, String unit, String object) {
		String mt="application/x-java-infobus"
				+";class=fr.ralbetor.infobus.UNumberImmediateAccess";
		// Parameters are always appended in this order: object, unit, alias, group, set.
		if(object!=null) 	mt+=";"+UNITOBJECT+"="+object;
		if(unit!=null) 		mt+=";"+UNIT+"="+unit;
		if(unitAlias!=null) mt+=";"+UNITALIAS+"="+unitAlias;
		if(unitGroup!=null) mt+=";"+UNITGROUP+"="+unitGroup;
		if(unitSet!=null) 	mt+=";"+UNITSET+"="+unitSet;
		
		return mt;
	}

}
