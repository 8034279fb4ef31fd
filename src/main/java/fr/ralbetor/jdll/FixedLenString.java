package fr.ralbetor.jdll;

/**
 * Utilitaire permettant de passer en argument aux appels de méthode natives des Strings de taille fixe
 *
 */
public class FixedLenString {

	/**
	 * Kept as given; the length is not enforced against reqLen here.
	 */
	private String string;
	/**
	 * Required length for the native side; nothing checks or pads it in this class.
	 */
	private int reqLen;

	/**
	 * Constructeur privé à ne pas utiliser
	 */
	@SuppressWarnings("unused")
	private FixedLenString() {
	}

	/**
	 * Construction d'une chaine de caractère de taille fixe
	 * 
	 * @param string la chaine de caractère de référence
	 * @param reqLen la taille requise
	 */
	public FixedLenString(String string, int reqLen) {
		this.string = string;
		this.reqLen = reqLen;
	}

	/**
	 * Récupère la chaine d'origine
	 * @return la chaine de caractère
	 */
	public String getString() {
		return string;
	}

	/**
	 * @return la taille attendu de cette chaine de caractère
	 */
	public int getReqLen() {
		return reqLen;
	}

}
