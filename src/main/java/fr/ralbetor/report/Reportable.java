package fr.ralbetor.report;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.io.DFile;

/**
 * Objet qui sait produire un rapport, que Reporter construit puis ouvre.
 */
public interface Reportable
{
	/** construit le rapport et retourne son fichier. */
	public DFile buildReport() throws AppliException;

	/**
	 * commande qui ouvre le rapport (le chemin du fichier lui est ajoute), null pour ne pas
	 * l'ouvrir.
	 */
	public String getReportProcessor();
}
