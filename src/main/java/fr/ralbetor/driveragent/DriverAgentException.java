package fr.ralbetor.driveragent;

import fr.ralbetor.application.errtrace.AppliException;

/**
 * Carries a native error code with its translated text, or wraps another exception.
 */
public class DriverAgentException extends AppliException {
	boolean isAppliException;
	private String m_methodString;
	private int m_errorCode;
	private String m_translatedMessage;
	/**
 	 * Constructor 
 	 * @param (Exception) e
 	 */
	public DriverAgentException(java.lang.Exception e) {
		super(e);
		// Wrapped exceptions print only the wrapped text in toString.
		isAppliException = true;
	}
	/**
 	 * Constructor
 	 * @param (int) errorCode
 	 */
	public DriverAgentException (int errorCode) {
		super();
		m_methodString = null;
		// Translation calls into the native layer while the exception is being built.
		m_translatedMessage = translateMessage(errorCode);
		m_errorCode = errorCode;
	}

	/**
     * Constructor
	 * @param (String) errorString
	 * @param (String) method
	 * @param (int) error
	 */
	public DriverAgentException (String errorString, String method, int error) {
		super(errorString);
		m_methodString = method;
		m_translatedMessage = translateMessage(error);
		m_errorCode = error;
	}

	/**
     * Constructor
	 * @param (String) method
	 * @param (int) error
	 */
	public DriverAgentException (String method, int error) {
		super();
		m_methodString = method;
		m_translatedMessage = translateMessage(error);
		m_errorCode = error;
	}
	
	/**
     * toString
       return le message
	 * @return (String)
	 */
	public String toString() {
		// Result is the base text, then "[in method X]", then the quoted translation or the hex
		// code in parentheses.
		String result = super.toString();
		if (isAppliException) { return result; }
		if (result.length() != 0) { result+=' '; }
		if (m_methodString != null) { result += "[in method "+m_methodString+"]"; }
		if (result.length() != 0) { result += ' '; }
		// translateMessage never returns null on failure, so the hex fallback appears only for a
		// null translation.
		if (m_translatedMessage != null) { result += '\"'+m_translatedMessage+'\"'; }
		else { result += '('+Integer.toHexString(m_errorCode)+')'; }

		return result;
	}

	/**
     * getErrorMessage
       return le message
	 * @return (String)
	 */
	public String getErrorMessage() { return ( toString() ); }
	
	/**
     * getError
     * retourne l'erreur
	 * @return (int)
	 */
	public int getError() { return m_errorCode; }

	/**
     * getDevStatus
     * retourne l'erreur
	 * @return (int)
	 */
	public int getDevStatus() { return m_errorCode; }

	/**
     * translateMessage
     * retourne le message traduie pour une erreur
     * @param error
	 * @return String 
	 */
	protected String translateMessage(int error) {
		// Any Exception or Error from the native lookup is logged instead of thrown, so building
		// this exception cannot fail on it.
		try {
			DriverAgentDll da = DriverAgentDll.getDll();
			return da.translateErrorMessage(error);
		} catch(java.lang.Exception ex) {
			new AppliException(ex).log();
		}catch(java.lang.Error err) {
			new AppliException(err).log();
		}
		return "impossible obtenir le message d'erreur";
	}

}
