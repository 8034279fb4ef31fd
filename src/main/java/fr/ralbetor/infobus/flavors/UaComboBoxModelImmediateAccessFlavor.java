/*
 * Defines the flavor for a combo box model of unit aliases, identified by a unit group, a unit set
 * and a followGroup flag carried as MIME parameters.
 */
package fr.ralbetor.infobus.flavors;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;

public class UaComboBoxModelImmediateAccessFlavor extends DDataFlavor {
				
	/**
	 * These keys are the same as those of the number flavor, so both flavors read and write
	 * matching parameter names.
	 */
	public static final String UNITGROUP=UNumberImmediateAccessFlavor.UNITGROUP;
	public static final String UNITSET=UNumberImmediateAccessFlavor.UNITSET;
	public static final String FOLLOWGROUP="followGroup";

	private UaComboBoxModelImmediateAccessFlavor(String mimeType, String humanPresentableName) 
							throws ClassNotFoundException {
		super(mimeType, humanPresentableName);
	}

	public String getUnitGroup() { return getParameter(UNITGROUP); }
	public String getUnitSet() { return getParameter(UNITSET); }
	public boolean getFollowGroup() {
		String s=getParameter(FOLLOWGROUP);
		boolean followGroup;
		// Boolean.valueOf gives true only for "true" in any case. An absent or other value reads
		// as false.
		if(s!=null) followGroup=Boolean.valueOf(s).booleanValue();
		else followGroup=false;
		return followGroup; 
	}

	public static UaComboBoxModelImmediateAccessFlavor createUaCombo(String unitGroup, String unitSet, boolean followGroup) {
			try {
				String mt=buildMimeString(unitGroup,unitSet,followGroup);
				return new UaComboBoxModelImmediateAccessFlavor(mt, null);
				
		} catch( ClassNotFoundException cnfe ) {
			throw new AppliRuntimeException(cnfe);
		}
	}
	public static UaComboBoxModelImmediateAccessFlavor createUaCombo(String unitGroup) {
		return createUaCombo(unitGroup, null, false);
	}
	public static UaComboBoxModelImmediateAccessFlavor createUaCombo(UNumberImmediateAccessFlavor df) {
		return createUaCombo(df,false);
	}
	/**
	 * Copies only the group and set from the number flavor. Its alias, unit and object are
	 * dropped.
	 */
	public static UaComboBoxModelImmediateAccessFlavor createUaCombo(UNumberImmediateAccessFlavor df,boolean followGroup) {
		return createUaCombo(df.getUnitGroup(),df.getUnitSet(),followGroup);
	}

	private static String buildMimeString(String unitGroup, String unitSet,boolean followGroup) {
		String mt="application/x-java-infobus"
				+";class=fr.ralbetor.infobus.UaComboBoxModelImmediateAccess";
		if(unitSet!=null) 	mt+=";"+UNITSET+"="+unitSet;
		if(unitGroup!=null) mt+=";"+UNITGROUP+"="+unitGroup;
		// followGroup is written only when true, so false and absent read back alike. For example,
		// ("length", null, true) gives "...;unitGroup=length;followGroup=true".
		if(followGroup) mt+=";"+FOLLOWGROUP+"="+followGroup;
		return mt;
	}

}
