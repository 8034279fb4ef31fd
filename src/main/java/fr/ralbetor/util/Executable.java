package fr.ralbetor.util;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.jdll.CFunc;
import fr.ralbetor.jdll.Dll;

/**
 * Classe Executable lance les executables et les processus graphiques et de service <br>
 * Le traitement des processus graphiques exige une machine capable de mettre en oeuvre<br>
 * une application JAVA graphique (sous Windows 95/98/NT par exemple...)<br>
 *
 */


public class Executable
{

/**
  * methode qui execute une commande avec ses arguments eventuels.
  * en cas de probleme d'execution, leve une exception.
  * @param flagWaitFor	flag attendre si boolean <VRAI></VRAI> i.e est a true<br>
   *			(i.e on ne passe pas a l'instruction suivante, <br>
   *			mais on reprend le controle uniquement a la fin du processus controle... ) <br>
  * @param commande		exemple = "c:/windows/notepad.exe c:/jc/text.txt"<br>
  *			ne fait rien si ce parametre a la valeur 'null'<br>
  * @param message		message au moment de l'execution.<br>
  *			pas de message si ce parametre a la valeur 'null'<br>
  * toutes les exceptions non traitees sont throws
  * problemes en lancement : throws java.lang.Exception
  */
public static void	lancer
	(
		boolean	flagWaitFor
	,	String	commande
	,	String	message
	)
	throws Exception
{

   // Declarations
	if (commande == null) return;
	// The command is split on whitespace by Runtime.exec, so paths containing spaces cannot be
	// passed this way.
	Process process;

	Trace.logDbg(res.getString("ligneDeCommande")+commande);
	if (message != null) Trace.logDetail(message);
	Runtime rt = Runtime.getRuntime();

	try
	{
		// met en oeuvre la commande
		// ou declenche une exception
		//
		process = rt.exec(commande);

		// attente de la fin du processus
		//
		if (flagWaitFor) process.waitFor();
	}
	catch(Exception exGeneral)
	{
		// gestion locale de cette exception
		exGeneral.printStackTrace();

		// message de log
		Trace.logErr(res.getString("PbExecution")+commande);

		// declenche l'exception
		throw exGeneral;
	}
}

/**
  * methode qui appelle la fonction 'system' de MSVCRT
  * @return				retour <code>int</code> de system
  * pb execution leve une exception
  */
 public static int	system
  (
    String	commande
  )
throws Exception
{
  // Calls the C runtime system() from Msvcrt.dll, so this only works on Windows; the command goes
  // through the shell.
  Dll dllLibc = new Dll();
  dllLibc.setDllName("Msvcrt.dll");

  CFunc system = new CFunc(dllLibc,"system");
  int ires = system.callInt(new Object[]{commande});

  System.out.println(res.getString("systemReturned")+ires);

  return ires;
}

/**
 * Used by lancer and system; static initialisation loads it when the class is first used.
 */
static DresourceBundle res = DresourceBundle.getBundle(Executable.class);

public static void main(String[] arg)
{
	  System.out.println("----------- test --------------");
	  try
	  {
		Executable.lancer(true,"c:/windows/CALC.EXE","je calcule mon augmentation...");
	  }
	  catch (Exception exGenerale)
	  {
	  	System.out.println("l'exception doit être traitée en retour");
	  }
	  System.out.println("----------- fin tests --------------");
}
}
