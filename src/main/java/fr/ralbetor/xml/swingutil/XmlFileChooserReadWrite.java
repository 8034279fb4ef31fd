/*
 * Loads and saves XML data objects through one shared instance that pairs a Swing file chooser
 * with an XmlReader and XmlWriter built on the same XmlClassLoader. Reads and saves take a path
 * directly, or ask the user through a chooser dialog when the path is null, and the last path used
 * is kept in fullFilePath. Saving parses the DTD into the class loader before writing and asks
 * before overwriting an existing file. readAll also reads the xml files kept in a sibling
 * "<name>_files" directory. The working directory, default selection and write-default-values flag
 * are shared state that must be set before the dialogs or saves that use them.
 */
package fr.ralbetor.xml.swingutil;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DJFileChooser;
import fr.ralbetor.javax.swing.DJOptionPane;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlReader;
import fr.ralbetor.xml.dtd2java.XmlWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JFileChooser;

public class XmlFileChooserReadWrite
{

  /**
   * Localized strings for dialog titles, tooltips, the overwrite prompt and the unreadable-file
   * log message, looked up by key.
   */
  static DresourceBundle res = DresourceBundle.getBundle(XmlFileChooserReadWrite.class);

  /**
   * Created lazily by getInstance.
   */
  private static XmlFileChooserReadWrite xmlFileChooserReadWrite = null;

  /**
   * Copied into the writer on every write, so a change takes effect at the next save.
   */
  private boolean writeDefaultValues = false;

  /**
   * Path of the last file read, chosen or saved; a cancelled file dialog sets it to null.
   */
  private String fullFilePath = null;

  /**
   * Start directory for both choosers; while null, the first dialog fills it with the application
   * data directory.
   */
  private String workingDirectory = null;

  private final DJFileChooser fileChooser = new DJFileChooser();

  /**
   * Absolute path passed as the preselected file to openFileChooser; null means no preselection.
   */
  private String selectedFile = null;

  /**
   * Shared by reader and writer; writeToXmlFile parses the DTD into it before each write.
   */
  private final XmlClassLoader classLoader = new XmlClassLoader();

  private final XmlReader xmlrd = new XmlReader(classLoader);

  private final XmlWriter xmlwr = new XmlWriter(classLoader);

  /**
   * Private so that instances come only from getInstance.
   */
  private XmlFileChooserReadWrite()
  {
  }

  public String getFullFilePath()
  {
    return this.fullFilePath;
  }

  /**
   * A null argument falls back to the application data directory. A missing directory is created
   * with mkdir, which makes only the last level and whose result is ignored, so the path is stored
   * even if creation fails.
   */
  public void setWorkingDirectory(final String workingDirectory)
  {
    String currentWorkingDirectory = workingDirectory;
    if (currentWorkingDirectory == null)
    {
      currentWorkingDirectory = ApplicationServeur.getAppliDataDir();
    }
    final File directory =
      this.fileChooser.getFileSystemView().createFileObject(currentWorkingDirectory);
    if (!directory.exists())
    {
      directory.mkdir();
    }
    this.workingDirectory = directory.getAbsolutePath();
  }

  /**
   * A null file clears only the remembered path; the chooser's own selected file is left as it
   * was.
   */
  public void setDefaultSelectedFile(final DFile file)
  {
    if (file == null)
    {
      this.selectedFile = null;
      return;
    }
    final File fileSystemFile =
      this.fileChooser.getFileSystemView().createFileObject(file.getAbsolutePath());
    this.fileChooser.setSelectedFile(fileSystemFile);
    this.selectedFile = fileSystemFile.getAbsolutePath();
  }

  /**
   * Sets the chooser's multiple selection only and leaves selectedFile unchanged, so
   * openFileChooser's preselection is not affected; a null array is ignored.
   */
  public void setDefaultSelectedFiles(final DFile[] files)
  {
    if (files == null)
    {
      return;
    }
    final int nbFiles = files.length;
    final File[] fileSystemFile = new File[nbFiles];
    for (int i = 0; i < nbFiles; i++)
    {
      fileSystemFile[i] =
        this.fileChooser.getFileSystemView().createFileObject(files[i].getAbsolutePath());
    }
    this.fileChooser.setSelectedFiles(fileSystemFile);
  }

  public XmlClassLoader getXmlClassLoader()
  {
    return this.classLoader;
  }

  public String getWorkingDirectory()
  {
    return this.workingDirectory;
  }

  /**
   * Creates the instance on the first call and returns that same instance afterwards.
   */
  public static XmlFileChooserReadWrite getInstance()
  {
    if (XmlFileChooserReadWrite.xmlFileChooserReadWrite == null)
    {
      XmlFileChooserReadWrite.xmlFileChooserReadWrite =
        new XmlFileChooserReadWrite();
    }
    return XmlFileChooserReadWrite.xmlFileChooserReadWrite;
  }

  public void setWriteDefaultValues(final boolean writeDefaultValues)
  {
    this.writeDefaultValues = writeDefaultValues;
  }

  /**
   * The DTD is parsed before the write so the class loader matches the data, and any failure, DTD
   * parsing included, is wrapped in AppliException.
   */
  private void writeToXmlFile(
                              final Object rootSrc,
                              final String xmlFileFullPath,
                              final String dtdDataPublicId,
                              final String dtdDataSystemId)
    throws AppliException
  {
    try
    {
      this.classLoader.parseDtd(dtdDataPublicId, dtdDataSystemId);
      this.xmlwr.setWriteDefaultValues(this.writeDefaultValues);
      this.xmlwr.write(rootSrc, xmlFileFullPath);
      Trace.logDetail(new StringBuffer("Data file saved : ").append(
                                                                    xmlFileFullPath).toString());
    }
    catch (final Exception exc)
    {
      throw new AppliException(exc);
    }
  }

  /**
   * Returns true only when the file was written, and false when the dialog is cancelled or the
   * user declines to overwrite. A null path switches to the save-as title and tooltip and opens
   * the chooser.
   */
  private boolean writeToXmlFileD(
                                  final Object rootSrc,
                                  final String inputXmlFileFullPath,
                                  final boolean overWrite,
                                  final String extension,
                                  final String[] acceptedExt,
                                  final String descriptionStr,
                                  final String dtdDataPublicId,
                                  final String dtdDataSystemId)
    throws AppliException
  {
    try
    {
      boolean chooseFile = false;
      String dialogueTitle = XmlFileChooserReadWrite.res.getString("Enregister");
      String approveButtonToolTip =
        XmlFileChooserReadWrite.res.getString("Enregister_le_fichier");
      String xmlFileFullPath = inputXmlFileFullPath;
      if (xmlFileFullPath == null)
      {
        dialogueTitle =
          XmlFileChooserReadWrite.res.getString("Enregister_Sous");
        approveButtonToolTip =
          XmlFileChooserReadWrite.res.getString("Enregister_le_fichier1");
        chooseFile = true;
      }
      if (chooseFile)
      {
        xmlFileFullPath =
          this.openFileChooser(dialogueTitle, approveButtonToolTip, descriptionStr, acceptedExt);
      }
      // Stored before the extension is added, so it can lack the extension that the written file
      // gets.
      this.fullFilePath = xmlFileFullPath;
      if (xmlFileFullPath == null)
      {
        return false;
      }
      xmlFileFullPath = DFile.addExtension(xmlFileFullPath, extension);
      // Existence is checked on the path with its extension, so the prompt names the file that
      // will really be written; overWrite set to true skips the prompt.
      if (new DFile(xmlFileFullPath).exists() && !overWrite)
      {
        final boolean result =
          DJOptionPane.fileOverWriteDialog(
                                           xmlFileFullPath,
                                           XmlFileChooserReadWrite.res.getString("Enregistrer"));
        if (!result)
        {
          return false;
        }
      }
      this.writeToXmlFile(rootSrc, xmlFileFullPath, dtdDataPublicId, dtdDataSystemId);
      return true;
    }
    catch (final Exception exc)
    {
      throw new AppliException(exc);
    }
  }

  /**
   * Reads without a dialog; a null path returns null and leaves fullFilePath untouched.
   */
  public Object read(final String fullPath)
    throws AppliException
  {
    if (fullPath == null)
    {
      return null;
    }
    this.fullFilePath = fullPath;
    return this.xmlrd.read(fullPath);
  }

  public Object read(final URL url)
    throws AppliException
  {
    if (url == null)
    {
      return null;
    }
    // Only the path part of the URL is used, decoded when the URL is a valid URI, so a URL with a
    // query may not match a file.
    String path = url.getPath();
    try
    {
      final String decodedPath = url.toURI().getPath();
      if (decodedPath != null)
      {
        path = decodedPath;
      }
    }
    catch (final URISyntaxException exc)
    {
      // Not a valid URI: the raw path is used as it is.
    }
    return this.read(path);
  }

  /**
   * With a null path the chooser is shown, and a cancel returns null. The wait cursor is restored
   * in finally, even when reading fails.
   */
  public Object read(
                     final String fullPath,
                     final String dialogTitle,
                     final String appoveButontoolTip,
                     final String descriptionStr,
                     final String[] acceptedExt)
    throws AppliException
  {
    try
    {
      ApplicationServeur.setWaitCursor();
      String fullFilePath = fullPath;
      if (fullFilePath == null)
      {
        fullFilePath =
          this.openFileChooser(dialogTitle, appoveButontoolTip, descriptionStr, acceptedExt);
      }
      if (fullFilePath == null)
      {
        return null;
      }
      this.fullFilePath = fullFilePath;
      Object root = null;
      // Only the suffix "xml" is tested, with no dot: "a/b.xml" is read, while "a/b.txt" returns
      // null but is still stored in fullFilePath.
      if (fullFilePath.endsWith("xml"))
      {
        root = this.xmlrd.read(fullFilePath);
      }
      return root;
    }
    catch (final Exception ex)
    {
      throw new AppliException(ex);
    }
    finally
    {
      ApplicationServeur.restoreCursor();
    }
  }

  /**
   * Returns the main root first, then the roots of the supply files. It returns null on cancel, on
   * a path not ending in "xml", or when the reader gives no root.
   */
  public Object[] readAll(
                          final String fullPath,
                          final String dialogTitle,
                          final String appoveButontoolTip,
                          final String descriptionStr,
                          final String[] acceptedExt)
    throws AppliException
  {
    try
    {
      final ArrayList result = new ArrayList(5);
      ApplicationServeur.setWaitCursor();
      String fullFilePath = fullPath;
      if (fullFilePath == null)
      {
        fullFilePath =
          this.openFileChooser(dialogTitle, appoveButontoolTip, descriptionStr, acceptedExt);
      }
      if (fullFilePath == null)
      {
        return null;
      }
      this.fullFilePath = fullFilePath;
      Object root = null;
      if (fullFilePath.endsWith("xml"))
      {
        root = this.xmlrd.read(fullFilePath);
      }
      if (root != null)
      {
        result.add(root);
        final String[] otherFilesToRead =
          XmlFileChooserReadWrite.getSupplyFiles(new DFile(this.fullFilePath));
        if (otherFilesToRead != null)
        {
          // Walks from the last index down, so supply roots appear in reverse listFiles order
          // after the main root.
          for (int i = otherFilesToRead.length - 1; i >= 0; i--)
          {
            try
            {
              // Reset before each read so that a failed read does not add the previous root again
              // in finally.
              root = null;
              root = this.xmlrd.read(otherFilesToRead[i]);
            }
            catch (final Exception exc)
            {
              // An unreadable supply file is logged and skipped, so one bad file does not abort
              // the whole read.
              Trace.logDetail(XmlFileChooserReadWrite.res.getFormattedString(
                                                                             "illegibleFile",
                                                                             new String[] {
                                                                               otherFilesToRead[i],
                                                                               exc.getMessage()}));
            }
            finally
            {
              if (root != null)
              {
                result.add(root);
              }
            }
          }
        }
        // Example: b.xml with b_files listing x.xml then y.xml gives [root of b, root of y, root
        // of x].
        return result.toArray();
      }
      return null;
    }
    catch (final Exception ex)
    {
      throw new AppliException(ex);
    }
    finally
    {
      ApplicationServeur.restoreCursor();
    }
  }

  /**
   * Failures become the unchecked AppliRuntimeException. The boolean from writeToXmlFileD is
   * dropped; after a cancelled chooser, getFullFilePath returns null.
   */
  public void save(
                   final Object rootSrc,
                   final String fullFilePath,
                   final boolean overWrite,
                   final String extension,
                   final String descriptionStr,
                   final String[] acceptedExt,
                   final String dtdDataPublicId,
                   final String dtdDataSystemId)
  {
    try
    {
      ApplicationServeur.setWaitCursor();
      this.writeToXmlFileD(rootSrc, fullFilePath, overWrite, extension, acceptedExt, descriptionStr, dtdDataPublicId, dtdDataSystemId);
    }
    catch (final Exception exc)
    {
      throw new AppliRuntimeException(exc);
    }
    finally
    {
      ApplicationServeur.restoreCursor();
    }
  }

  public DJFileChooser getFileChooser()
  {
    return this.fileChooser;
  }

  /**
   * A cancel returns the start directory rather than null. The chooser is left in directories-only
   * mode with its filters reset.
   */
  public String openDirectoryChooser(
                                     final String dialogTitle,
                                     final String appoveButontoolTip)
    throws IOException
  {
    System.gc();
    if (this.workingDirectory == null)
    {
      this.workingDirectory = ApplicationServeur.getAppliDataDir();
    }
    final File df =
      this.fileChooser.getFileSystemView().createFileObject(this.workingDirectory);
    this.fileChooser.setCurrentDirectory(df);
    this.fileChooser.setDialogTitle(dialogTitle);
    this.fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
    this.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    this.fileChooser.resetChoosableFileFilters();
    final Component peer = ApplicationServeur.getMainComponent();
    final int choice =
      this.fileChooser.showDialog(peer, appoveButontoolTip);
    if (choice != JFileChooser.APPROVE_OPTION)
    {
      return df.getAbsolutePath();
    }
    return this.fileChooser.getSelectedFile().getAbsolutePath();
  }

  public String openFileChooser(
                                final String dialogTitle,
                                final String appoveButontoolTip,
                                final String descriptionStr,
                                final String[] acceptedExt)
  {
    return this.openFileChooser(dialogTitle, appoveButontoolTip, descriptionStr, acceptedExt, true);
  }

  /**
   * Uses the static DJFileChooser helper rather than the fileChooser field, so of this object's
   * state only workingDirectory and selectedFile reach the dialog. The result, null on cancel, is
   * also stored in fullFilePath.
   */
  public String openFileChooser(
                                final String dialogTitle,
                                final String appoveButontoolTip,
                                final String descriptionStr,
                                final String[] acceptedExt,
                                final boolean showOrNotDirectory)
  {
    System.gc();
    if (this.workingDirectory == null)
    {
      this.workingDirectory = ApplicationServeur.getAppliDataDir();
    }
    final Component peer = ApplicationServeur.getMainComponent();
    this.fullFilePath =
      DJFileChooser.chooseFileAccessoryShowDirectory(this.workingDirectory, acceptedExt, descriptionStr, dialogTitle, null, peer, this.selectedFile, appoveButontoolTip, showOrNotDirectory);
    if (this.fullFilePath == null)
    {
      return null;
    }
    return this.fullFilePath;
  }

  /**
   * Lists the xml files found in the directory named after the given file
   * (without its extension) followed by "_files".
   */
  private static String[] getSupplyFiles(final File readFile)
  {
    if ((readFile == null) || !readFile.exists())
    {
      return null;
    }
    // Example: "/data/plan.xml" gives the directory "/data/plan_files".
    final File dir =
      new File(new StringBuffer(
        String.valueOf(DFile.getFullNameWithoutExtension(readFile.getAbsolutePath()))).append(
        "_files").toString());
    if (!dir.exists() || !dir.isDirectory())
    {
      return null;
    }
    final File[] listFiles = dir.listFiles(new FileFilter()
    {
      @Override
      public boolean accept(final File f)
      {
        // The extension is compared case-sensitively with equals, and subdirectories are skipped.
        if (f.isFile() && DFile.getExtension(f.getName()).equals("xml"))
        {
          return true;
        }
        return false;
      }
    });
    // listFiles returns null on an I/O error; that case and an empty result both give null, so
    // callers test only for null.
    if ((listFiles == null) || (listFiles.length == 0))
    {
      return null;
    }
    final String[] resul = new String[listFiles.length];
    for (int i = listFiles.length - 1; i >= 0; i--)
    {
      resul[i] = listFiles[i].getAbsolutePath();
    }
    return resul;
  }
}
