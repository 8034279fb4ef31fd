package fr.ralbetor.infobus;

/**
 * N'est clonable que si ses clients le sont. Pour cette interface le premier
 * Object des données Object[] doit ètre un String design&shy;nant une clef pour
 * le DUnitManager
 * 
 */
public interface UaComboBoxModelImmediateAccess extends
		ComboBoxModelImmediateAccess 
{

	/**
	 * MIME type for this access; the first element of the Object[] data must be a String key for
	 * the DUnitManager.
	 */
	public final static String MIME_TYPE_UACOMBOBOXMODEL_IMMEDIATE_ACCESS = "application/x-java-infobus;class=fr.ralbetor.infobus.UaComboBoxModelImmediateAccess";
	public final static String PARAM_UNITSET = "unitSet";
	public final static String PARAM_UNITGROUP = "unitGroup";
	public final static String PARAM_FOLLOWGROUP = "followGroup";
}
