package fr.ralbetor.util;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;

/**
 * fonctions utilitaires pour la gestion de Strings
 *
 */


public class Chaine
{

static DresourceBundle res = DresourceBundle.getBundle(Chaine.class);

/**
 *
 * filtre la String<BR>
 * substitue un caracteres un autre,
 * supprime les espaces inutiles[optionnel]
 *
 * @param chaine		chaine a filtrer
 * @param charSrc		caractere a substituer [exemple ' ']
 * @param charDes		caractere de substitution [exemple '\n']
 * @param flagTrim		supprime les espaces au debut et en fin de chaines[optionnel]
 * @return				la chaine filtree
 */
public static String filtrer(
	String chaine
,	char charSrc
,	char charDes
,	boolean flagTrim)
{
	if (chaine == null)
	{
		// The error is only reported, not thrown; the replace below then fails with
		// NullPointerException on null.
		new AppliError(res.getString("LaChaineAFiltrerEstNull")).processException();
	}

	chaine = chaine.replace(charSrc,charDes);

	if (flagTrim)
	{
		chaine = chaine.trim();
	}

	return chaine;
}

/**
 *
 * filtre la String<BR>
 * remplace par un espace les caracteres qui ne sont pas des lettres,
 * supprime les espaces inutiles[optionnel]
 *
 * @param chaine		chaine a filtrer
 * @param flagTrim		supprime les espaces au debut et en fin de chaines[optionnel]
 * @return				la chaine filtree
 */
public static String filtrerAlpha(
	String chaine
,	boolean flagTrim)
{
	if (chaine == null)
	{
		new AppliError(res.getString("LaChaineAFiltrerEstNull")).processException();
	}

	char[] chars = chaine.toCharArray();

	for (int i = 0; i < chars.length; i++)
	{
		char cc = chars[i];
		if ((!(cc >= 'a' && cc <= 'z'))&&
			(!(cc >= 'A' && cc <= 'Z')))
		{
			chars[i] = ' ';
		}
	}

	// The length never changes: each rejected character becomes exactly one space.
	chaine = new String(chars);

	if (flagTrim)
	{
		chaine = chaine.trim();
	}

	return chaine;
}

/**
 *
 * filtre la String<BR>
 * supprime les espaces inutiles[optionnel],
 * remplace par un espace les caracteres qui ne sont ni des lettres ni des chiffres
 *
 * @param chaine		chaine a filtrer
 * @param flagTrim		supprime les espaces au debut et en fin de chaines[optionnel]
 * @return				la chaine filtree
 */
public static String filtrerAlphaNum(
	String chaine
,	boolean flagTrim)
{
	if (chaine == null)
	{
		new AppliError(res.getString("LaChaineAFiltrerEstNull")).processException();
	}


	char[] chars = chaine.toCharArray();

	for (int i = 0; i < chars.length; i++)
	{
		char cc = chars[i];

		// Same as filtrerAlpha, but ASCII digits 0 to 9 are also kept.
		if ((!(cc >= 'a' && cc <= 'z'))&&
			(!(cc >= 'A' && cc <= 'Z'))&&
			(!(cc >= '0' && cc <= '9')))
		{
			chars[i] = ' ';
		}
	}

	chaine = new String(chars);

	if (flagTrim)
	{
		chaine = chaine.trim();
	}

	return chaine;
}

/**
 *
 * filtre la String<BR>
 * substitue les retours a la ligne par des espaces,
 * et supprime les espaces inutiles au debut et fin de chaine<BR>
 *
 * @param chaine		chaine a filtrer
 * @return				la chaine filtree
 */
public static String filtrer(String chaine)
{
	// The AppliError is built but neither thrown nor processed, so a null string reaches filtrer
	// and fails there.
	if (chaine == null)
	{
		// pb : on a pas de chaine pour le message d'erreur...
		new AppliError(new Exception(),"POINTEUR NULL",0);
	}
	// Only '\n' is replaced; '\r' is kept apart from the trim at both ends.
	chaine = filtrer(chaine,'\n',' ',true);

	return chaine;
}

/**
 * 	verifie une valeur de type float<BR>
 *  	compléte le nombre de décimales a <code>nbreDecimales</code>
 * 	avec le caractere <code>complement</code><BR>
 *
 * @param  valeur 		valeur a controler en decimales [OBLIGATOIRE]
 * @param  nbreDecimales	nombre de decimales exactes [OBLIGATOIRE]
 * @param  complement 		caractere de completion [OBLIGATOIRE]
 * @return		la chaine reformée
 * @exception 	NumberFormatException 		leve si la valeur n'est pas reduite a un <code>float</code>
 * Exemple : completerDecimales("3.5",2,'0') => 3.50<BR>
 * 	     completerDecimales("3.5",3,'0') => 3.500<BR>
 *
 */

public static String completerDecimales(Object valeur,int nbreDecimales,char complement)
 throws NumberFormatException
{
	// Goes through float, so precision is lost, e.g. 10.2 prints as 10.2 but long decimals get
	// rounded.
	Float ff = new Float(Objet.getFloatValue(valeur));
	String str = ff.toString();
	int indexExp = str.indexOf('E');
	String exposant = (indexExp == -1) ? "" : str.substring(indexExp);
	if (indexExp != -1)
	  str = str.substring(0, indexExp);

	// Float.toString normally has a '.', but NaN and Infinity do not; a dot is added so the
	// padding still works.
	if (str.lastIndexOf('.')==-1)
	  str += ".";

	int indexPoint =  str.lastIndexOf('.');
	// Counts digits after the point, e.g. "3.5" with 3 wanted gives 2 added: 3.500. Longer values
	// are never cut, and exponent forms such as 1.0E10 are padded before the exponent.
	int nbDecimalesSupp = nbreDecimales - (str.length() - 1 - indexPoint);
	for (int i=0;i < nbDecimalesSupp;i++)
	  str += complement;

	return str + exposant;
}

public static void main(String[] p)
{

 System.out.println("----------- test --------------");
 String str = "\n    buvez coca cola    \n";
 System.out.println("avant traitement :");
 System.out.println(str);
 System.out.println("apres traitement :");
 System.out.println(Chaine.filtrer(str,'a','o',true));

 System.out.println("----------- test --------------");
 str = "\n    chaine\nencadree\nde\ncaracteres\nnon\ndesires    \n";
 System.out.println("avant traitement :");
 System.out.println(str);
 System.out.println("apres traitement :");
 System.out.println(Chaine.filtrer(str));

 System.out.println("----------- test --------------");
 Object o = new Float(10.2);
 System.out.println("valeur "+o+" complétée : "+Chaine.completerDecimales(o,4,'0'));

 System.out.println("----------- test --------------");
 str = "    la chaine1 que\u00E7 je \u00F9 veux 12traiter  0  ";
 System.out.println("avant traitement :");
 System.out.println(str);
 System.out.println("apres traitement :");
 System.out.println(Chaine.filtrerAlpha(str,false));
 System.out.println(Chaine.filtrerAlpha(str,true));

 System.out.println("----------- test --------------");
 str = "    la chaine1 que\u00E7 je \u00F9 veux 12traiter  0  ";
 System.out.println("avant traitement :");
 System.out.println(str);
 System.out.println("apres traitement :");
 System.out.println(Chaine.filtrerAlphaNum(str,false));
 System.out.println(Chaine.filtrerAlphaNum(str,true));

 System.out.println("----------- test --------------");
 str = "\"guillemets surabondants\"";
 System.out.println("avant traitement :");
 System.out.println(str);
 System.out.println("apres traitement :");
 System.out.println(Chaine.filtrer(str,'"',' ',true));

 System.out.println("----------- fin tests --------------");
}
}
