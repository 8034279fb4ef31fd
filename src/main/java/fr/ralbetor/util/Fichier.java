package fr.ralbetor.util;

import fr.ralbetor.java.util.DresourceBundle;

/**
 * Classe Fichier
 * qui execute les operation sur fichiers
 */


public class Fichier
{


static DresourceBundle res = DresourceBundle.getBundle(Fichier.class);

/**
  * editer un fichier ASCII
  * utilise le notepad de Microsoft
  * @param NomFichier		nom du fichier a editer<br>
  */
public static void	editer
  (
    String	NomFichier
  )
{
  	Runtime rt = Runtime.getRuntime();
  	try
  	{
        	// The name is added after a space with no quoting, so a path containing spaces is
        	// split; the call blocks until notepad closes.
        	Process pNotepad = rt.exec("notepad "+NomFichier);
       		pNotepad.waitFor();
  	}
  	catch (Exception e)
  	{
      		 // Failures are printed only; the caller is never told.
      		 System.out.println(res.getString("pbSurActivationNotepad")+e);
	}
}


public static void main(String[] arg)
{
		 editer("c:/jcomponents/src/fr/ralbetor/util/fichier.java");
}
}
