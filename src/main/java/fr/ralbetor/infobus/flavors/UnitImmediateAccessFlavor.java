/*
 * Defines the flavor for a unit data item. It is built either from a number flavor, copying its
 * object, unit, alias, group and set and adding an optional unitField, or from a unit object name
 * alone. Its MIME type names a UnitImmediateAccess class but reuses the number flavor's parameter
 * keys.
 */
package fr.ralbetor.infobus.flavors;

import fr.ralbetor.application.errtrace.AppliRuntimeException;

public class UnitImmediateAccessFlavor extends UNumberImmediateAccessFlavor {

	/**
	 * An extra key, appended last, that the parent flavor does not write.
	 */
	private static final String UNITFIELD="unitField";

	public UnitImmediateAccessFlavor(UNumberImmediateAccessFlavor df,String field) 
							throws ClassNotFoundException {
		// df is dereferenced here for its presentable name, so it must be non-null on this path.
		super(buildMime(df,field),df.getHumanPresentableName());
	}
	public UnitImmediateAccessFlavor(UNumberImmediateAccessFlavor df) throws ClassNotFoundException {
		this(df,null);
	}
	private UnitImmediateAccessFlavor(String mimeType, String humanPresentableName) 
							throws ClassNotFoundException {
		super(mimeType, humanPresentableName);
	}
		
	public String getUnitField() { return getParameter(UNITFIELD); }

	private static String buildMime(UNumberImmediateAccessFlavor df,String field) {
		String object=null;
		String unit=null;
		String unitAlias=null;
		String unitGroup=null;
		String unitSet=null;
		if(df!=null) {
			object=df.getUnitObject();
			unit=df.getUnit();
			unitAlias=df.getUnitAlias();
			unitGroup=df.getUnitGroup();
			unitSet=df.getUnitSet();
		}
		return buildMimeString(unitAlias, unitGroup, unitSet, unit, object, field);
	}
	public static UnitImmediateAccessFlavor createUnit(UNumberImmediateAccessFlavor df, String field) {
			try {
				// ClassNotFoundException is rethrown wrapped in AppliRuntimeException.
				return new UnitImmediateAccessFlavor(df,field);
				
		} catch( ClassNotFoundException cnfe ) {
			throw new AppliRuntimeException(cnfe);
		}
	}
	public static UnitImmediateAccessFlavor createUnit(UNumberImmediateAccessFlavor df) {
		return createUnit(df, null);
	}
	/**
	 * Builds the flavor from only an object name and a field, with no alias, group, set or unit.
	 * Object "speed" with field "x" gives "...;unitObject=speed;unitField=x".
	 */
	public static UnitImmediateAccessFlavor createUnit(String unitObject, String field) {
			try {
				String mt="application/x-java-infobus"
								+";class=fr.ralbetor.infobus.UnitImmediateAccess";
				if(unitObject!=null) mt+=";"+UNITOBJECT+"="+unitObject;
				if(field!=null) mt+=";"+UNITFIELD+"="+field;
				return new UnitImmediateAccessFlavor(mt, null);
				
		} catch( ClassNotFoundException cnfe ) {
			throw new AppliRuntimeException(cnfe);
		}
	}
	public static UnitImmediateAccessFlavor createUnit(String unitObject) {
		return createUnit(unitObject, null);
	}
	private static String buildMimeString(String unitAlias, String unitGroup, String unitSet
										, String unit, String object,String field) {
		String mt="application/x-java-infobus"
				+";class=fr.ralbetor.infobus.UnitImmediateAccess";
		// The parameter order matches the parent flavor's (object, unit, alias, group, set), with
		// the field added last.
		if(object!=null) 	mt+=";"+UNITOBJECT+"="+object;
		if(unit!=null) 		mt+=";"+UNIT+"="+unit;
		if(unitAlias!=null) mt+=";"+UNITALIAS+"="+unitAlias;
		if(unitGroup!=null) mt+=";"+UNITGROUP+"="+unitGroup;
		if(unitSet!=null) 	mt+=";"+UNITSET+"="+unitSet;
		if(field!=null) 	mt+=";"+UNITFIELD+"="+field;
		return mt;
	}

}
