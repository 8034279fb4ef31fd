package fr.ralbetor.infobus;

/**
 * Interface NumberImmediateAccess<p>
 * Accès immédiat à un java.lang.Number.
 */
public interface NumberImmediateAccess extends DImmediateAccess {
	/**
	 * MIME type matching NUMBER_IMMEDIATE_AccessFlavor.
	 */
	public static final String  MIME_TYPE_NUMBER_IMMEDIATE_ACCESS = "application/x-java-infobus;class=fr.ralbetor.infobus.NumberImmediateAccess";

}
