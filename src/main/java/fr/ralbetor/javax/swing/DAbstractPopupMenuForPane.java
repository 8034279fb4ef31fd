/*
 * Builds a popup menu of tab operations (add, rename, delete, open, save, save as) for a
 * DJTabbedPaneWithPopupMenu. The constructor makes one menu item for each OptionAction in
 * optionActionList, in list order, so item i matches bit 1<<i of the mask that setOption uses to
 * show or hide items. Each OptionAction calls back to the owner's method for its mask, and those
 * methods work on tabbedPaneRef, so setTabbedPaneRef must be called first. Open and save go
 * through one file chooser shared by all instances; they set xmlFile once the user confirms and
 * then call the subclass hooks open and save.
 */
package fr.ralbetor.javax.swing;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;


public abstract class DAbstractPopupMenuForPane
{
	/**
	 * Sets the low 28 bits, covering every predefined option plus custom options at higher bits.
	 */
	public static final int ALL_OPTIONS  = 0xFFFFFFF;
	public static final int NO_OPTION    = 0x0;
	public static final int OPTION_ADD   = 0x1;
	public static final int OPTION_RENAME= 0x2;
	public static final int OPTION_DELETE= 0x4;
	public static final int OPTION_OPEN  = 0x8;
	public static final int OPTION_SAVE  = 0x10;
	public static final int OPTION_SAVEAS= 0x20;

	private static final DresourceBundle res = DresourceBundle.getBundle(fr.ralbetor.javax.swing.DAbstractPopupMenuForPane.class);
	/**
	 * Labels and dialog texts come from ihmRes, which a constructor argument may replace; errors
	 * this class logs itself use res.
	 */
	protected DresourceBundle ihmRes=res;

	/**
	 * JMenuItems start out visible, so every item shows until setOption is first called.
	 */
	private int optionsCourantes  = ALL_OPTIONS;

	protected ArrayList optionActionList = new ArrayList(6);

	protected transient File panDirectoryFile = null;

	/**
	 * Static and only incremented, so new tabs from any instance get distinct numbers.
	 */
	protected static short newPaneNumber = 1;

	/**
	 * One chooser serves every instance; panOpenAndSave sets it up again on each use.
	 */
	protected final static DJFileChooser fileChooser = new DJFileChooser();

	protected final JPopupMenu menu = new JPopupMenu();


	protected DJTabbedPaneWithPopupMenu tabbedPaneRef=null;

	protected boolean	isIndividualMenu = false;

	protected URL xmlFile = null;

	protected DAbstractPopupMenuForPane(DresourceBundle pIhmRes)
    {
        if(pIhmRes != null)
            ihmRes = pIhmRes;

		// initActions runs inside the constructor, before any subclass field initializers, so an
		// override cannot rely on subclass fields.
		this.initActions();
		JMenuItem sousItem  = null;

        // Item i is built from list entry i, which keeps the menu order aligned with the mask bits
        // used by setOption.
        for (int i=0; i < this.optionActionList.size(); i++)
		{
			sousItem = new JMenuItem((OptionAction)this.optionActionList.get(i));
			this.menu.add(sousItem);
		}

	}

	public void setTabbedPaneRef(DJTabbedPaneWithPopupMenu pTabbedPaneRef,boolean pIsIndividualMenu)
	{
		this.tabbedPaneRef=pTabbedPaneRef;
		this.isIndividualMenu=pIsIndividualMenu;
	}

	protected void initActions()
	{
		this.optionActionList.clear();
		this.optionActionList.add(new OptionAction(this,OPTION_ADD,ihmRes.getString("add")));
		this.optionActionList.add(new OptionAction(this,OPTION_RENAME,ihmRes.getString("rename")));
		this.optionActionList.add(new OptionAction(this,OPTION_DELETE,ihmRes.getString("delete")));
		this.optionActionList.add(new OptionAction(this,OPTION_OPEN,ihmRes.getString("open")));
		this.optionActionList.add(new OptionAction(this,OPTION_SAVE,ihmRes.getString("save")));
		this.optionActionList.add(new OptionAction(this,OPTION_SAVEAS,ihmRes.getString("saveas")));
	}

	public long getFuncMask()
	{
		return (long)this.optionsCourantes;
	}

	public void setOption(int MaskOption)
	{
		this.optionsCourantes = MaskOption;

		// menu item i is shown when bit i of the mask is set
		for (int i=0,j=1; i<this.optionActionList.size() ; i++, j <<= 1)
		{
			// Needs the menu to hold at least as many elements as optionActionList, in the same
			// order. Example: mask 0x5 shows item 0 (add) and item 2 (delete) and hides the
			// others.
			MenuElement menuElement = this.menu.getSubElements()[i];
			((JMenuItem)menuElement).setVisible(this.isOptionEnabled(j));
		}
	}

	public void setOptionsToDropToDefault(int DropMaskOption)
	{
		// Example: dropping OPTION_DELETE (0x4) clears only bit 2 and brings back every other
		// option, including ones hidden earlier.
		this.setOption(ALL_OPTIONS&~DropMaskOption);
	}

	public void setOptionsToDropToCurrent(int DropMaskOption)
	{
		// Options already hidden stay hidden; this call can only hide more.
		this.setOption(this.optionsCourantes&~DropMaskOption);
	}

	public boolean isOptionEnabled(int option)
	{
		// Returns true when any bit of option is set, so a combined mask counts as enabled if even
		// one of its options is.
		if((this.optionsCourantes&(option)) != 0) return true;
		return false;
	}

	public JPopupMenu getPopupMenu()
	{
		// Without a tabbed pane, the error is logged and an empty menu that is not kept is
		// returned.
		if(this.tabbedPaneRef == null)
		{
			Trace.logErr(res.getString("uninitializePaneRef"));
			return new JPopupMenu();
		}

		try
		{

			// A shared menu loses open, save and save as on every request, because panOpenAndSave
			// works only for individual menus.
			if (!this.isIndividualMenu)
			{
				this.setOptionsToDropToCurrent(OPTION_OPEN|OPTION_SAVE|OPTION_SAVEAS);
			}
		}
		catch(Exception exc)
		{
			Trace.logDetail("error in getPopupMenu()");
		}

		return this.menu;
	}

	public File getPanDirectoryFile()
	{
		return this.panDirectoryFile;
	}

	public void setPanDirectoryFile(File pPanDirectoryFile)
	{
		this.panDirectoryFile = pPanDirectoryFile;
	}

	protected static boolean panRemoveConfirmation(DAbstractPopupMenuForPane menuForPan)
	{
		Object[] options = {menuForPan.ihmRes.getString("removeButton"), menuForPan.ihmRes.getString("cancelButton")};
		// Uses the selected tab's title; deleteAction checks that a tab is selected before
		// calling.
		String panName=menuForPan.tabbedPaneRef.getTitleAt(menuForPan.tabbedPaneRef.getSelectedIndex());

		int result = DJOptionPane.showOptionDialog(menuForPan.tabbedPaneRef,
	                                              menuForPan.ihmRes.getFormattedString("removeDialogMes",panName),
	                                              menuForPan.ihmRes.getString("removeDialogTitle"),
	                                              JOptionPane.YES_NO_OPTION,
	                                              JOptionPane.QUESTION_MESSAGE,
												null,
	                                              options,
	                                              options[0]);

		// Index 0, the remove button, equals YES_OPTION; any other result returns false.
		if (result==JOptionPane.YES_OPTION)
			return true;
		else
			return false;
	}

	protected static boolean panOpenAndSave(DAbstractPopupMenuForPane menuForPan, int type_dialog)
	{
		// A shared menu logs the case and returns false without showing a dialog.
		if(!menuForPan.isIndividualMenu)
		{
			Trace.logDetail("Implémentation non prévue dans le cas d'un menu partagé");
			return false;
		}

		boolean result = false;

		fileChooser.setAcceptAllFileFilterUsed(false);

		if(menuForPan.getPanDirectoryFile()!=null)
			fileChooser.setCurrentDirectory(menuForPan.getPanDirectoryFile());

		fileChooser.setDialogType(type_dialog);
		// Clears the selection so that the shared chooser does not offer the last file chosen.
		fileChooser.setSelectedFile(new File(""));
		// A dialog type other than open or save is logged and rejected before the chooser appears.
		switch(type_dialog)
		{
			case DJFileChooser.OPEN_DIALOG:
				fileChooser.setDialogTitle(menuForPan.ihmRes.getString("openDialogTitle"));
				fileChooser.setApproveButtonText(menuForPan.ihmRes.getString("panOpenButton"));
			break;
			case DJFileChooser.SAVE_DIALOG:
				String panName=menuForPan.tabbedPaneRef.getTitleAt(menuForPan.tabbedPaneRef.getSelectedIndex());
				fileChooser.setDialogTitle(menuForPan.ihmRes.getString("saveDialogTitle")+" \""+panName+"\"");
				fileChooser.setApproveButtonText(menuForPan.ihmRes.getString("panSaveButton"));
			break;
			default :
				Trace.logErr("Cas non prévu");
				return false;
		}

		fileChooser.setFileSelectionMode(DJFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);

		fileChooser.resetChoosableFileFilters();

		fileChooser.addChoosableFileFilter(new String[] { "XML" },menuForPan.ihmRes.getString("descriptionXMLFileFilter"));

		if (fileChooser.showDialog(menuForPan.tabbedPaneRef, null)==DJFileChooser.APPROVE_OPTION)
		{
			File selectedFile = fileChooser.getSelectedFile();
			// For a save, the path goes through DFile.addExtension with "xml" before the existence
			// check, so the check sees the final name.
			if(type_dialog == DJFileChooser.SAVE_DIALOG)
				selectedFile = new File(DFile.addExtension(selectedFile.getAbsolutePath(),"xml"));

			// The directory is remembered even if the replace prompt is cancelled afterwards, so
			// the next dialog opens there.
			menuForPan.panDirectoryFile = selectedFile.getParentFile();
			result = true;
			if (selectedFile.exists() && type_dialog == DJFileChooser.SAVE_DIALOG)
			{
				Object[] options = new Object[] {menuForPan.ihmRes.getString("replaceButton"), menuForPan.ihmRes.getString("cancelButton")};
				int selected = DJOptionPane.showOptionDialog(menuForPan.tabbedPaneRef,
				menuForPan.ihmRes.getFormattedString("replaceDialogMes",selectedFile.getName()),
				menuForPan.ihmRes.getString("fileReplaceTitle"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[0]);

				// Overwriting an existing file needs the replace button; otherwise result becomes
				// false and xmlFile keeps its previous value.
				result = selected == JOptionPane.YES_OPTION;
			}
			if(result)
			try
			{
				// xmlFile is set only after confirmation, and saveAction reuses it later without
				// asking again.
				menuForPan.xmlFile = selectedFile.toURL();
			}
			catch(MalformedURLException mexc)
			{
				Trace.logErr(res.getString("URLIntializingError"));
				result = false;
			}
		}

		return result;
	}


	protected void addAction()
	{
		int num = this.tabbedPaneRef.getSelectedIndex();
		// Example: the first tab added through any instance takes the paneNewName text followed by
		// " (1)", and the next one " (2)".
		this.tabbedPaneRef.addTab(this.ihmRes.getString("paneNewName")+" ("+(newPaneNumber++)+")", new JPanel());
	}

	protected void renameAction()
	{
		if(this.tabbedPaneRef.getSelectedIndex() != -1)
		{
			Object result = DJOptionPane.showInputDialog(this.tabbedPaneRef,
			this.ihmRes.getString("renamingname"),
			this.ihmRes.getString("rename"),
			JOptionPane.PLAIN_MESSAGE,
			null, null, this.tabbedPaneRef.getTitleAt(this.tabbedPaneRef.getSelectedIndex()));

			// A null result leaves the title unchanged.
			if (result != null)
			{
				this.tabbedPaneRef.setTitleAt(this.tabbedPaneRef.getSelectedIndex(),result.toString());
			}
		}
	}

	protected void deleteAction()
	{
		// The last remaining tab cannot be deleted, and nothing happens without a selected tab or
		// without confirmation.
		if (this.tabbedPaneRef.getTabCount() > 1 && this.tabbedPaneRef.getSelectedIndex() != -1)
			if(panRemoveConfirmation(this))
				this.tabbedPaneRef.removeTabAt(this.tabbedPaneRef.getSelectedIndex());
	}

	protected void openAction()
	{
		if (panOpenAndSave(this,DJFileChooser.OPEN_DIALOG))
			this.open();
	}

	protected void saveAction()
	{
		// The first save asks for a file and later saves reuse xmlFile; a cancelled dialog skips
		// save.
		if (this.xmlFile==null)
		{
			if (!panOpenAndSave(this,DJFileChooser.SAVE_DIALOG))
				return;
		}

		this.save();
	}

	protected void saveasAction()
	{
		// Always asks for a file and replaces xmlFile once the user confirms.
		if (panOpenAndSave(this,DJFileChooser.SAVE_DIALOG))
			this.save();
	}

	/**
	 * Subclass hooks that do nothing here; open runs after a file is chosen, with xmlFile pointing
	 * at it.
	 */
	protected void open() {}

	/**
	 * Runs once a target file is known, with xmlFile pointing at it.
	 */
	protected void save() {}

	/**
	 * Receives masks that match none of the six predefined options, such as actions a subclass
	 * adds in initActions.
	 */
	protected void customAction(int optionMask) {}


	protected static class OptionAction extends DAbstractAction
	{
		final DAbstractPopupMenuForPane owner;
		private int optionMask;

		public OptionAction(DAbstractPopupMenuForPane pane,int optionMask,String name)
		{
			super(name);
			this.owner=pane;
			this.optionMask= optionMask;
		}

        public void doActionPerformed(ActionEvent e)
        {
			// Using an action before setTabbedPaneRef only logs an error.
			if (this.owner.tabbedPaneRef==null)
			{
				Trace.logErr("Mauvaise utilisation de l'objet \n Pas de DJTabbedPaneWithPopupMenu associé");
				return ;
			}

			// Dispatch uses the exact mask value, so a predefined action must carry a single bit;
			// any other value goes to customAction.
			switch (this.optionMask)
			{
				case OPTION_ADD : this.owner.addAction(); break;
				case OPTION_RENAME : this.owner.renameAction(); break;
				case OPTION_DELETE : this.owner.deleteAction(); break;
				case OPTION_OPEN : this.owner.openAction(); break;
				case OPTION_SAVE : this.owner.saveAction(); break;
				case OPTION_SAVEAS : this.owner.saveasAction(); break;
				default  : this.owner.customAction(this.optionMask);
			}
        }
	}
}
