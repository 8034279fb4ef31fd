package fr.ralbetor.java.awt;

import fr.ralbetor.application.main.Application;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

/**
 * Cette classe sert à afficher des boîtes de dialogue pour la saisie des noms de fichiers
 */
public class DFileDialog extends FileDialog {

	// la resource pour les messages et les erreurs
	static DresourceBundle res = DresourceBundle.getBundle(DFileDialog.class);

	/**
	 * Construit une boite de dialogue pour l'ouverture d'un fichier sans nom initial.
	 * 
	 * @param _parent
	 *          la frame parente
	 */
	public DFileDialog(Frame _parent) {
		super(_parent);
	}

	/**
	 * Construit une boite de dialogue pour l'ouverture d'un fichier sans nom initial.
	 * 
	 * @param _parent
	 *          la frame parente
	 * @param title
	 *          le titre de la boite de dialogue
	 */
	public DFileDialog(Frame _parent, String title) {
		super(_parent, title);
	}

	/**
	 * Construit une boite de dialogue pour la sauvegarde ou l'ouverture d'un fichier.
	 * 
	 * @param _parent
	 *          la frame parente
	 * @param title
	 *          le titre de la boite de dialogue
	 * @param mode
	 *          SAVE ou LOAD
	 */
	public DFileDialog(Frame _parent, String title, int mode) {
		super(_parent, title, mode);
	}

	/**
	 * Affiche une boîte de dialogue qui permet à l'utilisateur de sélectionner un fichier.
	 * 
	 * @param titre
	 *          le titre de la boîte de dialogue
	 * @param mode
	 *          SAVE ou LOAD : pour une boite de dialogue de sauvegarde ou d'ouverture de fichier
	 * @param repDefaut
	 *          défini le répertoire de départ
	 * @param nomFichierDefaut
	 *          défini le nom de fichier par défaut
	 * @return le nom du fichier sélectionné, null si aucun fichier n'a été sélectionné
	 *          ou si le composant principal n'est pas une Frame
	 */
	public static String afficheDialogue(String titre, int mode, String repDefaut, String nomFichierDefaut) {
		Frame frameMere = null;
		Application app = ApplicationServeur.getApplication();
		if (app != null) {
			Component comp = app.getMainComponent();
			// With an application whose main component is not a Frame, no dialog is shown; without
			// any application the dialog has no parent.
			if (!(comp instanceof Frame))
				return null;
			frameMere = (Frame) comp;
		}
		DFileDialog dFileDialogue = new DFileDialog(frameMere, titre, mode);
		// ajoute le chemin absolu si le répertoire par défaut n'est pas
		// un chemin absolu.
		File nomFichierDef = new File(repDefaut);
		repDefaut = nomFichierDef.getAbsolutePath();
		dFileDialogue.setDirectory(repDefaut);
		dFileDialogue.setFile(nomFichierDefaut);
		// For a FileDialog, show() blocks until the user closes the dialog, so getFile is read
		// afterwards.
		dFileDialogue.show();
		String nomFichier = null;
		// getFile is null when the user cancels, so null is returned.
		if (dFileDialogue.getFile() != null) {
			// getDirectory ends with a separator, so plain concatenation forms the full path.
			nomFichier = new StringBuffer().append(dFileDialogue.getDirectory()).append(dFileDialogue.getFile()).toString();
		}
		dFileDialogue.hide();
		// Releases the native peer; this dialog is single use.
		dFileDialogue.dispose();
		return nomFichier;
	}

	/**
	 * Renvoie une boite de dialogue permettant la selection d'un nom de fichier
	 * 
	 * @param titre
	 *          le titre de la boîte de dialogue
	 * @param mode
	 *          SAVE ou LOAD : pour une boite de dialogue de sauvegarde ou d'ouverture de fichier
	 * @return une boite de dialogue sans répertoire, ni nom de fichier, null si le composant
	 *          principal n'est pas une Frame
	 */
	public static DFileDialog create(String titre, int mode) {
		Frame frameMere = null;
		Application app = ApplicationServeur.getApplication();
		if (app != null) {
			Component comp = app.getMainComponent();
			if (!(comp instanceof Frame))
				return null;
			frameMere = (Frame) comp;
		}
		return new DFileDialog(frameMere, titre, mode);
	}

	/**
	 * Ouvre la boite de fichiers
	 * 
	 * @param repDefaut
	 *          par défaut dans la boite de dialogue
	 * @param fileDefaut
	 *          par défaut dans la boite de dialogue
	 * @return le nom du fichier sélectionné, null si aucun fichier n'a été sélectionné
	 */
	public String open(String repDefaut, String fileDefaut) {
		// Unlike afficheDialogue, the dialog is neither hidden nor disposed, so the caller can
		// reuse it.
		File f = new File(repDefaut);
		repDefaut = f.getAbsolutePath();
		setDirectory(repDefaut);
		setFile(fileDefaut);
		show();
		String nomFichier = null;
		if (this.getFile() != null) {
			nomFichier = new StringBuffer().append(this.getDirectory()).append(this.getFile()).toString();
		}
		return nomFichier;
	}

	/**
	 * Exemple d'utilisation.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		afficheDialogue(res.getString("essai"), 0, "c:/adapp", "*.*");
	}
}
