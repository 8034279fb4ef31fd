package fr.ralbetor.java.awt;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * {@link DPrint} est une interface qui définit des fonctions d'impression sur papier d'un composant
 * d'AWT ou de Swing ou de documents D.Print. Chaque objet ayant
 * implanté cette interface peut être imprimé sur un périphérique : par exemple une imprimante.
 */

public interface DPrint {

	/**
	 * {@link #getDPrintImpl()} accède à l'implémentation d'impression associée à cette interface.
	 * <P>
	 * 
	 * @see fr.ralbetor.java.awt.DPrint
	 */
	void getDPrintImpl();

	/**
	 * {@link #setScale(double)} change l'échelle de visualisation du document.
	 * <P>
	 * 
	 * @param d
	 *          pour modifier l'échelle.
	 * @return true si la modification a été faite, false sinon.
	 * @see fr.ralbetor.java.awt.DPrint
	 */
	boolean setScale(double d);

	/**
	 * {@link #setEchelleMm(double, double)} modifie l'échelle de visualisation du document.
	 * <P>
	 * 
	 * @param x
	 * @param y
	 *          Deux flottants représentant l'échelle en hauteur et en longueur.
	 * @return true si tout s'est bien passé, false sinon
	 * @see fr.ralbetor.java.awt.DPrint
	 */
	boolean setEchelleMm(double x, double y);

	/**
	 * {@link #setOffsetX(double)} définit le Offset horizontal.
	 * <P>
	 * 
	 * @param x
	 *          plage de décalage horizontal.
	 * @return true si tout s'est bien passé, false sinon.
	 * @see fr.ralbetor.java.awt.DPrint
	 */
	boolean setOffsetX(double x);

	/**
	 * {@link #setOffsetY(double)} définit le Offset vertical.
	 * <P>
	 * 
	 * @param y
	 *          plage de décalage vertical.
	 * @return true si tout s'est bien passé, false sinon.
	 * @see fr.ralbetor.java.awt.DPrint
	 */
	boolean setOffsetY(double y);

	/**
	 * {@link #setOrientLandscape(boolean)} définit l'orientation du document.
	 * <P>
	 * 
	 * @param b
	 *          pour préciser l'orientation paysage ou portrait.
	 * @see fr.ralbetor.java.awt.DPrint
	 */
	void setOrientLandscape(boolean b);

	/**
	 * {@link #setNbPages(int)} définit le nombre de pages.
	 * <P>
	 * 
	 * @param i
	 *          est le nombre de pages.
	 * @return true si tout c'est bien passé, false sinon.
	 * @see fr.ralbetor.java.awt.DPrint
	 */
	boolean setNbPages(int i);

	/**
	 * {@link #setDialogScalOffst(boolean)} définit l'apparition d'une fenêtre de dialogue.
	 * <P>
	 * 
	 * @param b
	 *          pour autoriser ou non l'apparition de la fenêtre de dialogue lors du tirage.
	 * @see fr.ralbetor.java.awt.DPrint
	 */
	void setDialogScalOffst(boolean b);

	/**
	 * {@link #setDrawCadre(boolean, Color)} modifie le type du Cadre, sa couleur.
	 * <P>
	 * 
	 * @param b
	 * @param c
	 *          la couleur du cadre.
	 * @see fr.ralbetor.java.awt.DPrint
	 */
	void setDrawCadre(boolean b, Color c);

	/**
	 * {@link #draw(Graphics2D, int)} trace ou imprime un document sur le contexte graphique a.
	 * <P>
	 * 
	 * @param a
	 *          le contexte graphique.
	 * @param b
	 * @see fr.ralbetor.java.awt.DPrint
	 */
	void draw(Graphics2D a, int b);

	/**
	 * {@link #setPrintDialog(boolean)} définit l'apparition d'une fenêtre de dialogue.
	 * <P>
	 * L'utilisateur finali est mis au courant des opérations de tirage.
	 * 
	 * @param b
	 * @see fr.ralbetor.java.awt.DPrint
	 */
	void setPrintDialog(boolean b);

}
