package fr.ralbetor.javax.swing;

import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * <p>Une bo&icirc;te de dialogue.</p>
 */
public class DJOptionPane extends JOptionPane
{
	
	//Utilisé pour stocker les textes que l'on veut afficher
	// par la méthode getString(String clef) . Pour les textes stockés,
	// se rapporter au fichier qui contient les traductions. <BR>
	static DresourceBundle res = DresourceBundle.getBundle(fr.ralbetor.javax.swing.DJOptionPane.class);
	
	
	/**
	 * One progress bar and level are shared by every wait dialog, so two at once would show the
	 * same value.
	 */
	static JProgressBar progress = new JProgressBar();
	
	static int level = 0;
	
	static Runnable showProgressBar =
			new Runnable()
	{
		public void run()
		{
			if (progress.isShowing())
				progress.setValue(level);
		}
	};
	
	
	/** <p>Dialogue.</p>
	 * Affiche la bo&icirc;te de dialogue et retourne l'indice du bouton cliqu&eacute;.
	 * @param pane JOptionPane
	 * @param dialog JDialog dialogue contenant le pane.
	 * @param options Object[] la liste des boutons.
	 * @return int indicateur du type de bouton cliqu&eacute;.
	 */
	private static int afficherDialogueOption(JOptionPane pane, JDialog dialog,Object[] options)
	{
		pane.selectInitialValue();
		// Walks the pane's nested panels to its button panel; with a single button its layout is
		// replaced by a one-cell grid so that button fills the row.
		Component c=pane.getComponent(0);
		if (c instanceof JPanel)
		{
			JPanel jj=(JPanel)c;
			Component c2=jj.getComponent(0);
			if (c2 instanceof JPanel)
			{
				JPanel jj2=(JPanel)c2;
				if (jj2.getComponentCount()>1)
				{
					Component c3=jj2.getComponent(1);
					if (c3 instanceof JPanel)
					{
						JPanel jj3=(JPanel)c3;
						if (jj3.getComponentCount()==1)
							jj3.setLayout(new GridLayout(1,1));
						else
							System.out.println(res.getString("FonctionnementNormal"));
					}
				}
			}
		}
		// show() blocks until the modal dialog closes, then the pane value holds the choice.
		dialog.show();
		dialog.dispose();
		
		Object selectedValue=pane.getValue();
		// Returns -1 when the dialog is closed without a choice. Without options, the pane's
		// Integer value is returned as is.
		if(selectedValue==null)
			return CLOSED_OPTION;
		if(options==null)
		{
			if(selectedValue instanceof Integer)
				return ((Integer)selectedValue).intValue();
			return CLOSED_OPTION;
		}
		
		int maxCounter=options.length;
		for(int counter=0; counter<maxCounter; counter++)
		{
			// With options, the result is the index of the clicked option, matched by equals.
			if(options[counter].equals(selectedValue))
				return counter;
		}
		return CLOSED_OPTION;
	}
	
	/**
	 * Affiche un message avec un bouton d'acquittement.
	 * @param message Object message à transmettre à la page.
	 */
	public static void showMessageDialog(Object message)
	{
		Component rootwin = null;
		// Without a running application the dialog has no parent.
		if(ApplicationServeur.getApplication()!=null)rootwin = ApplicationServeur.getApplication().getMainComponent();
		showMessageDialog(rootwin,message);
	}
	
	/**
	 * Affiche un message avec un bouton d'acquittement.
	 * @param parentComponent Component fenêtre sous la boîte de dialogue.
	 * @param message Object message à transmettre à la page.
	 */
	public static void showMessageDialog(Component parentComponent, Object message)
	{
		showMessageDialog(parentComponent, message, res.getString("Message"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Affiche un message avec un bouton d'acquittement.
	 * @param message Object message à transmettre à la page.
	 * @param title String titre de la dialog.
	 * @param messageType int indicateur de type de message (erreur, information).
	 */
	public static void showMessageDialog(Object message, String title, int messageType)
	{
		Component rootwin = null;
		if(ApplicationServeur.getApplication()!=null)rootwin = ApplicationServeur.getApplication().getMainComponent();
		showMessageDialog(rootwin,message, title, messageType);
	}
	
	/**
	 * Affiche un message avec un bouton d'acquittement.
	 * @param parentComponent Component fenêtre sous la boîte de dialogue.
	 * @param message Object message à transmettre à la page.
	 * @param title String titre de la dialog.
	 * @param messageType int indicateur de type de message (erreur, information).
	 */
	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType)
	{
		showMessageDialog(parentComponent, message, title, messageType, null);
	}
	
	/**
	 * Affiche un message avec un bouton d'acquittement.
	 * @param message Object message à transmettre à la page.
	 * @param title String titre de la dialog.
	 * @param messageType int indicateur de type de message (erreur, information).
	 * @param icon Icon une icône spécifique.
	 */
	public static void showMessageDialog(Object message, String title, int messageType, Icon icon)
	{
		Component rootwin = null;
		if(ApplicationServeur.getApplication()!=null)rootwin = ApplicationServeur.getApplication().getMainComponent();
		showMessageDialog(rootwin,message, title, messageType, icon);
	}

	
	/**
	 * Affiche un message avec un bouton d'acquittement.
	 * @param parentComponent Component fenêtre sous la boîte de dialogue.
	 * @param message Object message à transmettre à la page.
	 * @param title String titre de la dialog.
	 * @param messageType int indicateur de type de message (erreur, information).
	 * @param icon Icon une icône spécifique.
	 */
	public static void showMessageDialog(Component parentComponent,Object message, String title, int messageType, Icon icon)
	{
		showOptionDialog(parentComponent,message, title, JOptionPane.DEFAULT_OPTION, messageType, icon,null, null);
	}
	
	/** 
	 *  Affiche un message avec n boutons.
	 * @param message Object message à transmettre à la page.
	 * @param title String titre de la dialog.
	 * @param optionType int  indicateur de type d'option.
	 * @param messageType int indicateur de type de message.
	 * @param aIcon Icon une icône spécifique.
	 * @param options Object[] la liste des textes des boutons souhaités, et donc des indicateurs renvoy&eacute;s. 
	 * @param initialValue Object valeur à quoi doit être initialisée la dialog box.
	 * @return int indicateur du type de bouton cliqu&eacute;.
	 **/
	public static int showOptionDialog(Object message , String title,
	int optionType, int messageType, Icon aIcon,
	Object[] options, Object initialValue)
	{
		Component rootwin = null;
		if(ApplicationServeur.getApplication()!=null)rootwin = ApplicationServeur.getApplication().getMainComponent();
		return showOptionDialog(rootwin,message, title, optionType, messageType, aIcon, options, initialValue);
	}
	
	
	/** 
	 * Affiche un message avec n boutons.
	 * @param parentComponent Component fenêtre sous la boîte de dialogue.
	 * @param message Object
	 * @param title String
	 * @param optionType int indicateur de type d'option.
	 * @param messageType int indicateur de type...
	 * @param aIcon Icon icone souhait&eacute;es.
	 * @param options Object[] la liste des textes des boutons souhaités, et donc des indicateurs renvoy&eacute;s. 
	 * @param initialValue Object valeur à quoi doit être initialisée la dialog box.
	 * @return int indicateur du type de bouton cliqu&eacute;.
	 **/
	public static int showOptionDialog(Component parentComponent,
	Object message , String title,
	int optionType, int messageType, Icon aIcon,
	Object[] options, Object initialValue)
	{
		JOptionPane pane = new JOptionPane(message,messageType,optionType,aIcon,options,initialValue);
		pane.setInitialValue(initialValue);
		JDialog dialog = pane.createDialog(parentComponent,title);
		return afficherDialogueOption(pane,dialog,options);
	}
	
	
	/** 
	 *  Affiche un message avec n boutons.
	 * @param message Object message à transmettre à la page.
	 * @param title String titre de la dialog.
	 * @param optionType int  indicateur de type d'option.
	 * @param messageType int indicateur de type de message.
	 * @param aIcon Icon une icône spécifique.
	 * @param options Object[] la liste des textes des boutons souhaités. 
	 * @param initialValue Object valeur à quoi doit être initialisée la dialog box.
	 * @param dimension Dimension dimenson souhait&eacute;e.
	 * @return int indicateur du type de bouton cliqu&eacute;.
	 **/
	public static int showOptionDialog(Object message , String title,
	int optionType, int messageType, Icon aIcon,
	Object[] options, Object initialValue, Dimension dimension)
	{
		Component rootwin = null;
		if(ApplicationServeur.getApplication()!=null)rootwin = ApplicationServeur.getApplication().getMainComponent();
		return showOptionDialog(rootwin,message, title, optionType, messageType, aIcon, options, initialValue, dimension);
	}
	
	
	/** 
	 * Affiche un message avec n boutons.
	 * @param parentComponent Component fenêtre sous la boîte de dialogue.
	 * @param message Object
	 * @param title String
	 * @param optionType int indicateur de type d'option.
	 * @param messageType int indicateur de type...
	 * @param aIcon Icon icone souhait&eacute;es.
	 * @param options Object[] la liste des textes des boutons souhaités, et donc des indicateurs renvoy&eacute;s. 
	 * @param initialValue Object valeur à quoi doit être initialisée la dialog box.
	 * @param dimension Dimension dimenson souhait&eacute;e.
	 * @return int indicateur du type de bouton cliqu&eacute;.
	 **/
	public static int showOptionDialog(Component parentComponent,
	Object message , String title,
	int optionType, int messageType, Icon aIcon,
	Object[] options, Object initialValue, Dimension dimension)
	{
		JOptionPane pane = new JOptionPane(message,messageType,optionType,aIcon,options,initialValue);
		pane.setInitialValue(initialValue);
		JDialog dialog = pane.createDialog(parentComponent,title);
		if(dimension != null)
		{
			dialog.setSize(dimension.width,dimension.height);
			Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
			// When a size is given, the dialog is centred on the whole screen, overriding the
			// placement from createDialog.
			dialog.setLocation((screenDimension.width - dialog.getSize().width) /2, (screenDimension.height - dialog.getSize().height) /2);
		}
		return afficherDialogueOption(pane,dialog,options);
	}
	
	/** 
	 * Test si un fichier d'existe pas d&eacute;j&agrave; et pose la question si oui
	 * 
	 * @param fullFilePath le nom complet du fichier que l'on souhaite créer.
	 * @param titre le dialog titre de la boite de dialogue.
	 * @return boolean indiquant si l'&eacute;criture dans ce fichier est autoris&eacute;
	 */
	public static boolean fileOverWriteDialog(String fullFilePath, String titre)
	{
		File f=new File(fullFilePath);
		// No question when the file does not exist; writing is allowed at once.
		if(!f.exists())return true;
		if(titre==null)titre=res.getString("Enregistrer");
		Object[] options={res.getString("Oui"),res.getString("Non")};
		Component rootwin = null;
		if(ApplicationServeur.getApplication()!=null)rootwin = ApplicationServeur.getApplication().getMainComponent();
		int result=showOptionDialog(rootwin,res.getString("EtesVousSur")+fullFilePath+res.getString("KEY"), titre, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,null,options,options[0]);
		// Only the first option ("Oui") gives true; closing the dialog or "Non" gives false.
		if(result==CLOSED_OPTION)return false;
		if(result==0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * <p>Collecte la réponse de l'utilisateur sur le warning
	 * indiquant qu'il va faire une sauvegarde.</p> <br>
	 * @param titre Titre de la boite de dialogue (si sera nul, utilise un message do défaut).
	 * @param text Texte à afficher.
	 * @return boolean
	 */
	public static boolean OkWarningDialog(String titre,String text)
	{
		if(titre==null)titre=res.getString("DemandeConfirmation");
		Object[] options={res.getString("Oui"),res.getString("Non")};
		Component rootwin = null;
		if(ApplicationServeur.getApplication()!=null)rootwin = ApplicationServeur.getApplication().getMainComponent();
		int result=showOptionDialog(rootwin,text, titre, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,null,options,options[0]);
		if(result==CLOSED_OPTION)return false;
		if(result==0)
		{
			return true;
		}
		return false;
	}
	
	/** <p>Collecte la réponse de l'utilisateur sur le warning
	 * indiquant qu'il va faire une sauvegarde.</p>
	 *
	 * @param titre String Titre de la boite de dialogue (si sera nul, utilise un message do défaut).
	 * @param text String Texte à afficher.
	 */
	public static void OkWarningDialog1(String titre,String text)
	{
		if(titre==null)titre=res.getString("Attention");
		
		Object[] options={res.getString("Ok")};
		Component rootwin = null;
		if(ApplicationServeur.getApplication()!=null)rootwin = ApplicationServeur.getApplication().getMainComponent();
		showOptionDialog(rootwin,text, titre, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,null,options,options[0]);
	}
	
	
	/**
	 * Affiche un message avec boutons.
	 * @param titre String titre de la dialog.
	 * @param text String texte.
	 **/
	public static void showOptionDialog(String titre,String text)
	{
		if(titre==null)titre=res.getString("Attention");
		
		Object[] options={res.getString("Ok")};
		Component rootwin = null;
		if(ApplicationServeur.getApplication()!=null)rootwin = ApplicationServeur.getApplication().getMainComponent();
		showOptionDialog(rootwin,text, titre, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,null,options,options[0]);
	}
	
	
	/** <p>Lance r dans un thread et affiche une bo&icirc;te d'attente
	 * jusqu'&agrave; la fin du traitement ou son annulation.</p>
	 *
	 *@param r Runnable
	 *@param mess String
	 *@param avecProgressBar boolean
	 *@exception Exception exception
	 */
	public static void startAndDisplayDialog(Runnable r,String mess,boolean avecProgressBar) throws Exception
	{
		JLabel lab=new JLabel(mess);
		// The work thread is only started by the watcher thread below, not here.
		final Thread tcalcul=new Thread(r);
		final JPanel panComplet=new JPanel(new BorderLayout());
		if(avecProgressBar)
		{
			panComplet.add(lab,BorderLayout.NORTH);
			panComplet.add(progress,BorderLayout.CENTER);
		}
		else
		{
			panComplet.add(lab,BorderLayout.CENTER);
		}
		// Levels are read as a percentage in 0..100; level keeps its last value, so a new wait
		// dialog shows where the previous one stopped.
		progress.setMaximum(100);
		progress.setMinimum(0);
		progress.setValue(level);
		
		final Runnable destroyMessageBox=new Runnable()
		{
			public void run()
			{
				// Hides the waiting dialog holding the panel once the work ends.
				SwingUtilities.getWindowAncestor(panComplet).hide();
			}
		};
		
		// lance le calcul, attend sa fin puis ferme la boîte d'attente
		Runnable espion=new Runnable()
		{
			public void run()
			{
				tcalcul.start();
				try
				{
					// Interrupting the watcher only ends this wait; the work thread is not
					// interrupted and keeps running.
					tcalcul.join();
				}
				catch(InterruptedException e)
				{
				}
				// The close is posted to the event thread since the watcher runs outside it.
				SwingUtilities.invokeLater(destroyMessageBox);
			}
		};
		Thread tespion=new Thread(espion);
		tespion.start();
		
		Object[] options2={res.getString("Annuler")};
		int result2=0;
		Component rootwin = null;
		if(ApplicationServeur.getApplication()!=null)rootwin = ApplicationServeur.getApplication().getMainComponent();
		do
		{
			result2=showOptionDialog(rootwin,panComplet,res.getString("Message"),JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,null,options2,options2[0]);
			// Pressing Cancel returns index 0 and ends the loop at once.
			if(result2==0)
				tespion.interrupt();
		}
		while(result2!=0 && tcalcul.isAlive());
	}
	
	/**
	 *@param lev entier modifiant le pourcentage du niveau de la barre de progression.
	 */
	public static void setLevelProgressBar(int lev)
	{
		level=lev;
		// The value is applied on the event thread, and only while the bar is on screen.
		SwingUtilities.invokeLater(showProgressBar);
	}
	
}
