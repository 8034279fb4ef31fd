package fr.ralbetor.javax.swing;

import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * Static helpers build a plain JFileChooser; directoryShowFlag is shared by every filter in this
 * class, so toggling it in one dialog changes all others.
 */
public class DJFileChooser extends JFileChooser
{
	/** Utilisé pour stocker les textes que l'on veut afficher
	* par la méthode getString(String clef) . Pour les textes stockés,
	* se rapporter au fichier qui contient les traductions. <BR>
	*/
	static DresourceBundle res = DresourceBundle.getBundle(fr.ralbetor.javax.swing.DJFileChooser.class);
	/** booleen pour l'affichage ou non des répertoires du fileChooser */
	public static boolean directoryShowFlag = true;
	
	
	
	/** Creates a new instance of DJFileChooser */
	public DJFileChooser()
	{
		super();
	}
	
	/**
	 * Instantiates a JFileChooser using the given current directory. Uses the
	 * FileSystemView for the current Filesystem
	 *
	 * @see FileSystemView#getFileSystemView
	 */
	public DJFileChooser(File currentDirectory)
	{
		super(currentDirectory);
	}
	
	/**
	 * Instantiates a JFileChooser for the current working directory using the
	 * given FileSystemView.
	 *
	 * @param fsv  a FileSystemView to use
	 */
	public DJFileChooser(FileSystemView fsv)
	{
		super(fsv);
	}
	
	/**
	 * Instantiates a JFileChooser using the given current directory and
	 * FileSystemView.
	 *
	 * @param currentDirectory the path to a directory
	 * @param fsv a FileSystemView
	 */
	public DJFileChooser(File currentDirectory, FileSystemView fsv)
	{
		super(currentDirectory, fsv);
	}
	
	/**
	 * Instantiates a JFileChooser using the given path.  Uses the FileSystemView
	 * for the current file system.
	 *
	 * @param currentDirectoryPath  a <code>String</code> giving the path
	 *       to the file to be displayed
	 */
	public DJFileChooser(String currentDirectoryPath)
	{
		super(currentDirectoryPath);
	}
	
	/**
	 * Instantiates a JFileChooser using the given current directory path and
	 * FileSystemView.
	 *
	 * @param currentDirectoryPath a String giving the path to a file or directory
	 * @param fsv a FileSystemView
	 */
	public DJFileChooser(String currentDirectoryPath, FileSystemView fsv)
	{
		super(currentDirectoryPath,fsv);
	}
	
	public void addChoosableFileFilter(String[] filters, String descritption)
	{
		DefaultFileFilter defFileFilter = new DefaultFileFilter(filters, descritption);
		super.addChoosableFileFilter(defFileFilter);
	}
	
	/** MARCHE
	*@param chemin chemin
	*@param ext ext
	*@param extDesc extDesc
	* @return String String
	**/
	public static String chooseFile(String chemin, String ext, String extDesc)
	{
		return chooseFileTitleButton(chemin, ext, extDesc, null,null);
	}
	
	
	/** MARCHE
	*@param chemin chemin
	*@param ext ext
	*@param extDesc extDesc
	* @return String String
	**/
	public static String chooseFileAccessory(String chemin, String ext, String extDesc,String title, JComponent accesory, Component parent,String fileSelected,String approvedName)
	{
		return chooseFileAccessoryShowDirectory(chemin,ext,extDesc,title,accesory,parent,fileSelected,approvedName,false);
	}
	
	/** MARCHE
	*@param chemin chemin
	*@param ext ext
	*@param extDesc extDesc
	* @return String String
	**/
	public static String chooseFileAccessoryShowDirectory(String chemin, String ext, String extDesc,String title, JComponent accesory, Component parent,String fileSelected,String approvedName,boolean showOrNotDirectory)
	{
		return chooseFileAccessoryShowDirectory(chemin,new String[] { ext },extDesc,title,accesory,parent,fileSelected,approvedName,showOrNotDirectory);
	}
	
	
	/** MARCHE
	*@param chemin chemin
	*@param ext ext
	*@param extDesc extDesc
	* @return String String
	**/
	public static String chooseFileAccessoryShowDirectory(String chemin, String[] acceptedExt, String extDesc,String title, JComponent accesory, Component parent,String fileSelected,String approvedName,boolean showOrNotDirectory)
	{
		String nameFile=null;
		// The dialog is a fresh chooser, not a DJFileChooser, so only the settings made here
		// apply.
		final JFileChooser chooser = new JFileChooser(chemin);
		chooser.setMultiSelectionEnabled(false);
		// With the accept-all filter off, the custom filter below is the only one offered.
		chooser.setAcceptAllFileFilterUsed(false);
		if (fileSelected != null)
		{
			chooser.setSelectedFile(new File(fileSelected));
		}
		if (title != null)
		{
			chooser.setDialogTitle(title);
		}
		chooser.setFileFilter(new FileFilter()
		{
			//Gère les filtres !
			//Accepte les répertoires si directoryShowFlag, les fichiers sans extension et ceux d'une extension de acceptedExt.
			public boolean accept(File fi)
			{
				String ext;
				// Files with no extension are accepted. With acceptedExt null, only directories
				// (if shown) and files without extension pass.
				if (fi==null) return true;
				if (fi.isDirectory())
					return directoryShowFlag;
				// Comparison ignores case, so "XML" matches an accepted "xml".
				ext = DFile.getExtension(fi.getAbsolutePath()); //renvoie l'extension sans le "."
				if (ext == null) return true;
				if(acceptedExt != null)
				{
					for (int i = 0; i < acceptedExt.length; i++)
					{
						if ( ext.equalsIgnoreCase(acceptedExt[i]) )
						{
							return true;
						}
					}
					return false;
				}
				else
					return false;
			}
			
			//The description of this filter
			public String getDescription()
			{
				StringBuffer s = new StringBuffer();
				if( acceptedExt != null)
				{
					for (int i = 0; i < acceptedExt.length; i++)
					{
						s.append(" *."+acceptedExt[i]+" ");
					}
				}
				return s.toString();
			}
		});
		
		// The accessory panel is only built when there is an accessory or a directory checkbox to
		// show.
		if(accesory != null || showOrNotDirectory == true)
		{
			JPanel pan = new JPanel(new BorderLayout());
			if(accesory != null)
			{
				pan.add(accesory, BorderLayout.CENTER);
			}
			if(showOrNotDirectory == true)
			{
				final JCheckBox check = new JCheckBox(res.getString("choixVisuRepertoire"), directoryShowFlag);
				check.setHorizontalAlignment(SwingConstants.LEFT);
				check.setHorizontalTextPosition(SwingConstants.LEFT);
				check.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						if (check.isSelected())
						{
							// This writes the static flag, so the choice persists for later
							// dialogs in the same run.
							directoryShowFlag = true;
						}
						else
						{
							directoryShowFlag = false;
						}
						// A rescan is needed because the filter reads the flag only when it lists
						// files.
						chooser.rescanCurrentDirectory();
					}
				});
				if(accesory!=null)
					pan.add(check, BorderLayout.NORTH);
				else
					pan.add(check, BorderLayout.CENTER);
			}
			chooser.setAccessory(pan);
		}
		if (approvedName!=null)
			chooser.setApproveButtonText(approvedName);
		int retval =0;
		retval = chooser.showOpenDialog(parent);
		
		// Cancel, closing the dialog, an error, or approval with no selection all return null.
		if(retval == JFileChooser.APPROVE_OPTION)
		{
			File theFile = chooser.getSelectedFile();
			if(theFile != null)
				nameFile=chooser.getSelectedFile().getAbsolutePath();
		}
		else
		{
			nameFile = null;
		}
		return nameFile;
	}
	
	
	
	
	public static String chooseFileTitleButton(String chemin, String ext, String extDesc,String title,String nameButtonValider)
	{
		String nameFile=null;
		final JFileChooser chooser = new JFileChooser(chemin);
		final DefaultFileFilter filter = new DefaultFileFilter(ext,extDesc);
		// The default filters are cleared so the single extension filter is the only one listed.
		chooser.resetChoosableFileFilters();
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		if (title != null)
			chooser.setDialogTitle(title);
		if (nameButtonValider!=null)
			chooser.setApproveButtonText(nameButtonValider);
		int retval =0;
		// The dialog sits over the application's main component, whatever window called it.
		retval = chooser.showOpenDialog(ApplicationServeur.getMainComponent());
		
		if(retval == JFileChooser.APPROVE_OPTION)
		{
			File theFile = chooser.getSelectedFile();
			if(theFile != null)
				nameFile=chooser.getSelectedFile().getAbsolutePath();
		}
		else
		{
			nameFile = null;
		}
		return nameFile;
	}
	
	
	/**
	 * Extensions are kept lowercase as keys of a Hashtable; the value is unused, only presence
	 * counts. Files without an extension are rejected, unlike the anonymous filter above.
	 */
	protected static class DefaultFileFilter extends FileFilter
	{
		
		private Hashtable filters = null;
		private String description = null;
		private String fullDescription = null;
		private boolean useExtensionsInDescription = true;
		
		public DefaultFileFilter()
		{
			this.filters = new Hashtable();
		}
		
		public DefaultFileFilter(String extension)
		{
			this(extension,null);
		}
		
		public DefaultFileFilter(String extension, String description)
		{
			this();
			if(extension != null)
			{
				addExtension(extension);
			}
			if(description != null)
			{
				setDescription(description);
			}
		}
		
		public DefaultFileFilter(String[] filters)
		{
			this(filters, null);
		}
		
		public DefaultFileFilter(String[] filters, String description)
		{
			this();
			// A null array throws NullPointerException here; a null element fails inside
			// addExtension.
			for (int i = 0; i < filters.length; i++)
			{
				// add filters one by one
				addExtension(filters[i]);
			}
			if(description != null)
			{
				setDescription(description);
			}
		}
		
		
		public boolean accept(File f)
		{
			if(f != null)
			{
				if(f.isDirectory())
				{
					return directoryShowFlag;
				}
				String extension = getExtension(f);
				if((extension != null) && (filters.get(getExtension(f)) != null))
				{
					return true;
				}
			}
			return false;
		}
		
		public String getExtension(File f)
		{
			if(f != null)
			{
				String filename = f.getName();
				int i = filename.lastIndexOf('.');
				// A leading dot (".profile") or a trailing dot gives no extension; "a.TXT" gives
				// "txt".
				if(i>0 && i<filename.length()-1)
				{
					return filename.substring(i+1).toLowerCase();
				};
			}
			return null;
		}
		
		public void addExtension(String extension)
		{
			if(filters == null)
			{
				filters = new Hashtable(5);
			}
			filters.put(extension.toLowerCase(), this);
			// Resetting fullDescription makes getDescription rebuild its text on next call.
			fullDescription = null;
		}
		
		
		public String getDescription()
		{
			if(fullDescription == null)
			{
				if(description == null || isExtensionListInDescription())
				{
					// Example: description "Images" with png and jpg gives "Images (.png, .jpg)" in
					// Hashtable order. With no description the text starts with "(".
					fullDescription = description==null ? "(" : description + " (";
					// build the description from the extension list
					Enumeration extensions = filters.keys();
					if(extensions.hasMoreElements())
					{
						fullDescription += "." + (String) extensions.nextElement();
						while (extensions.hasMoreElements())
						{
							fullDescription += ", ." + (String) extensions.nextElement();
						}
					}
					fullDescription += ")";
				}
				else
				{
					fullDescription = description;
				}
			}
			return fullDescription;
		}
		
		public void setDescription(String description)
		{
			this.description = description;
			fullDescription = null;
		}
		
		public void setExtensionListInDescription(boolean b)
		{
			useExtensionsInDescription = b;
			fullDescription = null;
		}
		
		
		public boolean isExtensionListInDescription()
		{
			return useExtensionsInDescription;
		}
		
	}
	
}
