package fr.ralbetor.java.io;

import fr.ralbetor.java.util.DresourceBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

/*-----------------------------------------------------------------------------------------*/
/**
   This class add some methods to File
*/
/*-----------------------------------------------------------------------------------------*/
public class DFile
  extends File
{
  //--------------------------------------------------------------------------------------------
  public static final char   extensionPrefixChar = '.';
  public static final String extensionPrefix     = ".";

  //!XML files
  public static final String EXT_XML = "xml";
  //!DTD files
  public static final String EXT_DTD = "dtd";
  //!Files of serialize java objects
  public static final String EXT_SERIALIZE = "ser";
  //!Java source Files
  public static final String EXT_JAVASRC = "java";
  //!Java class Files
  public static final String EXT_JAVACLASS = "class";
  //!Executable Files (under Windows)
  public static final String EXT_EXECUTABLE = "exe";

  //--------------------------------------------------------------------------------------------
  static DresourceBundle res;
  static { res=DresourceBundle.getBundle(DFile.class); }

  //--------------------------------------------------------------------------------------------
  private static boolean ignorecase;

  //--------------------------------------------------------------------------------------------
  static {
    // Runs after the bundle initialiser above, in declaration order, and is computed once per
    // class load.
    ignorecase = initIgnoreCase();
  }

  //--------------------------------------------------------------------------------------------
  public DFile(DFile dir, String name)
  {
    super(dir, name);
  }

  //--------------------------------------------------------------------------------------------
  public DFile(File dir, String name)
  {
    super(dir, name);
  }

  //--------------------------------------------------------------------------------------------
  public DFile(String path, String name)
  {
    super(path, name);
  }

  //--------------------------------------------------------------------------------------------
  public DFile(String path)
  {
    super(path);
  }

  //--------------------------------------------------------------------------------------------
  public DFile(File f)
  {
    // Copies only the path, so the result is a DFile that keeps this class's overrides.
    super(f.getPath());
  }

  //--------------------------------------------------------------------------------------------
  public DFile(URI uri)
  {
    super(uri);
  }

  //--------------------------------------------------------------------------------------------
  //!Return datas extensions
  public String getExtension() {
    return doGetExtension(getName());
  }

  //--------------------------------------------------------------------------------------------
  public File getAbsoluteFile() {
    // Rewrapped so callers can cast the result to DFile, as getFirstDirPath and getRootPath do.
    return new DFile(super.getAbsoluteFile());
  }

  //--------------------------------------------------------------------------------------------
  public File getParentFile() {
    File f = super.getParentFile();
    if ( f == null ) {
      return null;
    }
    return new DFile(f);
  }

  //--------------------------------------------------------------------------------------------
  /**
     Only the filename must be passed in argument
     (only the last part, until '.', it not included, will be returned as extension)
     */
  //--------------------------------------------------------------------------------------------
  //!Return datas extensions
  public static String getExtension(String fullname)
  {
    return doGetExtension(new File(fullname).getName());
  }

  //--------------------------------------------------------------------------------------------
  private static String doGetExtension(String name) {
    // Index just after the last '.'; 0 means there is no dot. "a.txt" gives 2 and "txt"; "a."
    // gives 2 = length and ""; "abc" gives null.
    int index = name.lastIndexOf(DFile.extensionPrefixChar)+1;
    if  (index >= name.length() ) {
      return "";
    }
    else if  (index != 0) {
      return name.substring(index);
    }
    return null;
  }

  //--------------------------------------------------------------------------------------------
  /**
     Compare the two extensions (without '.')  (equivalent to DFile.comparePath())
     @param  ext1 first extension
     @param  ext2 second extension
     @return true  if the 2 extension are equals
     @return false else
     */
  public static boolean extensionEquals(String ext1, String ext2)
  {
    if ( ext1 == null ) {
      if ( ext2 == null ) {
        return true;
      }
      else {
        return false;
      }
    }
    return comparePath(ext1, ext2);
  }

  //--------------------------------------------------------------------------------------------
  public boolean hasExtension(String ext) {
    return hasExtension(getAbsolutePath(), ext);
  }

  //--------------------------------------------------------------------------------------------
  /**
     Test if the filename has this extension (only the second part of the file name, from '.'  (no included)
     is compared)
     @param filename  full filename (absolute or relative)
     @param ext  extension
     @return true  if filename has this extension
     @return false else
     */
  public static boolean hasExtension(String filename, String ext)
  {
    String fileExt=getExtension(filename);
    return extensionEquals(fileExt, ext);
  }

  //--------------------------------------------------------------------------------------------
  /**
     Add the specified extension (without '.')  <code>extension</code> to the specified file
     <code>name</code>  (only the last extension is replaced, if one exists).
     <code>name.ext1.ext2</code>  -> <code>name.ext1.extension</code>.
     @param name selected file
     @param extension desired extension
     @return modified file name
     @see DFile#getExtension
     @see DFile#addExtension(String fullname, String extension, boolean replace)
     */
  public static String addExtension(String name, String extension) {
    return addExtension(name, extension, true);
  }

  //--------------------------------------------------------------------------------------------
  /**
     Add the specified extension (without '.')  <code>extension</code> to the specified file
     <code>fullname</code>  (if <code>replace</code> is true, only the last extension is replaced, if one exists).
     <code>name.ext1.ext2</code>  -> <code>name.ext1.extension</code>.
     @param fullname selected file
     @param extension desired extension
     @param replace
     @return modified file name.
     @see DFile#getExtension
     @see DFile#addExtension(String name, String extension)
     */
  public static String addExtension(String fullname, String extension, boolean replace)
  {

    // With no dot there is nothing to cut, so replace is turned off and the extension is just
    // appended.
    if ( replace && getExtension(fullname) == null ) {
      replace = false;
    }
    return doAddExtension(fullname, extension, replace);
  }

  //--------------------------------------------------------------------------------------------
  private static String doAddExtension(String name, String extension, boolean replace)
  {
    StringBuffer newName;
    if ( name != null ) {
      newName = new StringBuffer(name);
    }
    else {
      newName = new StringBuffer();
    }

    if ( replace ) {
      // This searches the whole string, path included, so a dot in a directory name can be cut
      // when the file name itself has none.
      int index = newName.toString().lastIndexOf(DFile.extensionPrefixChar);
      if ( index != -1 ) {
        newName.setLength(index);
      }
    }

    if ( extension != null ) {
      // A leading '.' in the extension is kept and not doubled: ("a", ".txt") gives "a.txt".
      if ( !extension.startsWith(extensionPrefix) ) {
        newName.append(extensionPrefixChar);
      }
      newName.append(extension);
    }
    return newName.toString();
  }

  //--------------------------------------------------------------------------------------------
  //!Returns a full name (path/fileroot/name) without the final extension
  public static String getFullNameWithoutExtension(String fullFileName)
  {
    int indx=fullFileName.lastIndexOf(extensionPrefixChar);
    if ( indx < 0 ) {
      return fullFileName;
    }
    return fullFileName.substring(0,indx);
  }

  //--------------------------------------------------------------------------------------------
  //!Returns a name (fileroot/name) without the final extension
  public String getNameWithoutExtension()
  {
    String name=getName();

    int indx=name.lastIndexOf(extensionPrefixChar);
    if ( indx < 0 ) {
      return name;
    }
    return name.substring(0,indx);
  }

  //--------------------------------------------------------------------------------------------
  //!Returns a name (fileroot/name) without the final extension
  public static String getNameWithoutExtension(String fullFileName)
  {
    String name=getName(fullFileName);
    int indx=name.lastIndexOf(extensionPrefixChar);
    if ( indx < 0 ) {
      return name;
    }
    return name.substring(0,indx);
  }

  //--------------------------------------------------------------------------------------------
  //!Returns a free of path name (fileroot/name)
  public static String getName(String fullFileName)
  {
    File f=new File(fullFileName);
    return f.getName();
  }

  //--------------------------------------------------------------------------------------------
  //!Copy the Dfile in one new file having this pathname
  public void copyTo(String pathDest)
    throws FileNotFoundException,IOException
  {
    copyTo(new File(pathDest));
  }

  //--------------------------------------------------------------------------------------------
  /**
     Copy the this DFile in one new DFile
     @param dest The new DFile
     @exception FileNotFoundException
     @exception IOException
     */
  public void copyTo(DFile dest)
    throws FileNotFoundException,IOException
  {
    copyTo((File)dest);
  }

  //--------------------------------------------------------------------------------------------
  /**Copy the this DFile in one new File
     @param dest the new File
     @exception FileNotFoundException
     @exception IOException
     */
  public void copyTo(File dest) throws FileNotFoundException,IOException
  {
    copyTo(dest,4096);
  }

  //--------------------------------------------------------------------------------------------
  /**
     Copy the this DFile in one new File
     @param dest the new File
     @exception FileNotFoundException
     @exception IOException
     */
  public void copyTo(File dest,int bufsiz)
    throws FileNotFoundException,IOException
  {
    FileOutputStream foutput=null;
    try {
      byte buffer[]=new byte[bufsiz];
      int ln;

      FileInputStream finput=new FileInputStream(this);
      foutput=new FileOutputStream(dest);
      while ((ln=finput.read(buffer))  != -1)  {
        foutput.write(buffer,0,ln);
      }
      finput.close();
      foutput.close();
    }
    catch ( IOException ioe ) {
      if ( foutput != null ) {
        try {
          foutput.close();
        }
        catch ( IOException ioe2 ) {
        }
        // On an I/O failure after the destination was opened, the partial destination is removed,
        // so a failed copy leaves no truncated file; the input stream is not closed on this path.
        dest.delete();
      }
      throw ioe;
    }
  }

  //--------------------------------------------------------------------------------------------
  /*!
    Return the pathname string of file's parent directory, or null  if the file does not need
    a parent directory.
    The separator is '/' instead of '\\'
    */
  public String getParent() {
    String p=super.getParent();
    if (p!=null) {
      p=p.replace('\\', '/');
    }
    return p;
  }

  //--------------------------------------------------------------------------------------------
  /*!
    Return the absolute pathname string of this file
    The separator is '/' in any case
    */
  public String getAbsolutePath() {
    String p=super.getAbsolutePath();
    if (p!=null) {
      p=p.replace('\\','/');
    }
    return p;
  }

  //--------------------------------------------------------------------------------------------
  /*
    Returns the absolute pathname of the file without the Drive name (under windows)
    '\\'  are replaced by '/'
    */
  public String getNoPrefixAbsolutePath() {
    String path=super.getAbsolutePath().replace('\\','/');
    // Drops a two-character drive prefix such as "C:", giving "/dir/f" from "C:/dir/f"; paths
    // without a colon at index 1 are unchanged.
    if (path.length() > 1 && path.charAt(1)==':') {
      path=path.substring(2);
    }
    return path;
  }

  //--------------------------------------------------------------------------------------------
  //!Delete this directory and all its sub directories and files
  public boolean deleteDir()
  {
    if ( !isDirectory() ) {
      return false;
    }
    // listFiles returns null when the directory cannot be read; failures to delete entries are
    // ignored and show only in the final delete result.
    File[] list=listFiles();
    if ( list != null ) {
      for ( int i=0; i < list.length; i++ ) {
        if ( !list[i].isDirectory() ) {
          list[i].delete();
        }
        else {
          DFile d=new  DFile(list[i]);
          d.deleteDir();
        }
      }
    }
    return delete();
  }

  //--------------------------------------------------------------------------------------------
  //!Add path2 at the end of path1 with the '/' separator
  public static String addPath(String path1,String path2)
  {
    String ret=null;
    if ( path1 != null ) {
      path1=path1.replace('\\','/');
    }
    if ( path2 != null ) {
      path2=path2.replace('\\','/');
    }

    if ( (path2 == null) || (path2.length() == 0) ) {
      ret=path1;
    }
    else if ( (path1 == null) || (path1.length() == 0) ) {
      ret=path2;
    }
    else {
      ret=path1;
      // Exactly one '/' joins the parts: "a"+"b" gives "a/b", "a/"+"/b" gives "a/b", and any
      // trailing '/' is then dropped, so "a"+"b/" gives "a/b".
      if ( !(path1.endsWith("/")) && !(path2.startsWith("/")) ) {
        ret+="/"+path2;
      }
      else if ( (path1.endsWith("/")) && (path2.startsWith("/")) ) {
        ret+=path2.substring(1);
      }
      else {
        ret+=path2;
      }
    }
    // Pas de / en fin de chaine
    if ( (ret != null) && (ret.length() > 0) && (ret.endsWith("/")) ) {
      ret=ret.substring(0,ret.length()-1);
    }
    return ret;
  }

  //---------------------------------------------------------------------------------------------
  //!Compare path1 and path2 without taking into account '/' and '\\' (and caracters case if the system ignores it)
  public static boolean comparePath(String path1, String path2) {
    // Reference check first so two nulls compare equal; one null is never equal to a string.
    if ( path1 == path2 ) {
      return true;
    }
    if ( path1 == null || path2 == null ) {
      return false;
    }

    if ( path1.equals(path2) ) {
      return true;
    }
    if ( path1.indexOf('\\') != -1 ) {
      path1=path1.replace('\\', '/');
    }
    if ( path2.indexOf('\\') != -1 ) {
      path2=path2.replace('\\', '/');
    }

    // The case rule is the one probed once at class load, not per path.
    if ( ignorecase ) {
      if ( path1.compareToIgnoreCase(path2) == 0 ) {
        return true;
      }
      return false;
    }
    return path1.equals(path2);
  }

  //--------------------------------------------------------------------------------------------
  //Initialises the case
  private static boolean initIgnoreCase()
  {
    // Case is judged insensitive when a temporary directory path and its upper-cased form give
    // equal File objects, since File.equals follows the platform's case rule.
    File ftmp = new File(System.getProperty("java.io.tmpdir", "/tmp"));
    File fTMP = new File(System.getProperty("java.io.tmpdir", "/tmp").toUpperCase());
    return ftmp.equals(fTMP);
  }

  //--------------------------------------------------------------------------------------------
  //!Returns true  if the system case sensitive
  public static boolean isCaseSignificant()
  {
    return !ignorecase;
  }

  //------------------------------------------------------------------------------------------
  //!Returns the first directory name
  public static String getFirstDirPath(String path)
  {
    DFile fd = new DFile(path);
    fd=(DFile)(fd.getAbsoluteFile());
    if ( fd.isFile() ) {
      fd=(DFile)fd.getParentFile();
    }
    String lastPath=null;

    while ( fd != null ) {
      lastPath = fd.getAbsolutePath();
      fd=(DFile)fd.getParentFile();
      // Stops before a root, which ends with '/', so the result is the top directory under the
      // root, or the root itself when the path is the root.
      if ( fd != null && fd.getAbsolutePath().endsWith("/") ) {
        fd=null;
      }
    }
    return lastPath;
  }

  //------------------------------------------------------------------------------------------
  //!Returns the last directory path
  public static String getLastDirPath(String path)
    throws IOException
  {
    DFile fd = new DFile(path);
    fd=(DFile)fd.getAbsoluteFile();
    if ( fd.isFile() ) {
      fd=(DFile)fd.getParentFile();
    }
    if ( !fd.isDirectory() ) {
      throw new IOException(path+" : "+res.getString("pathnotvalid"));
    }

    // A root path has no last directory name and gives null.
    if ( fd.getAbsolutePath().endsWith("/") ) {
      return null;
    }
    String directory =  fd.getAbsolutePath();
    int index_deb = directory.lastIndexOf("/")+1;
    return directory.substring(index_deb);
  }

  //------------------------------------------------------------------------------------------
  //!Returns the path root
  public static String getRootPath(String path)
  {
    DFile fd = new DFile(path);
    fd=(DFile)(fd.getAbsoluteFile());
    if ( fd.isFile() ) {
      fd=(DFile)fd.getParentFile();
    }

    String lastPath=null;
    while ( fd != null ) {
      lastPath = fd.getAbsolutePath();
      fd=(DFile)fd.getParentFile();
    }
    return lastPath;
  }

  //------------------------------------------------------------------------------------------
  //!Recursively copy a directory in the another directory
  public static void xcopy(DFile src, DFile dst, boolean effacedir)
    throws IOException
  {
    if ( src.isDirectory() ) {
      if ( dst.exists() ) {
        if ( !dst.isDirectory() ) {
          // The message key is itself looked up as a key, so the bundle entry's value is used as a
          // second key.
          throw new IOException(res.getString(res.getString("dirtofileimpossible")));
        }
        if ( DFile.comparePath(src.getAbsolutePath(),dst.getAbsolutePath()) ) {
          throw new IOException(res.getString(res.getString("copyitselfimpossible")));
        }
        // The target is emptied only at the top level; recursive calls pass false so subfolders
        // are merged.
        if ( effacedir ) {
          if ( !dst.deleteDir() ) {
            throw new IOException(res.getString(res.getString("deletedirimpossible")));
          }
          if ( !dst.mkdir() ) {
            throw new IOException(res.getString(res.getString("createdirimpossible")));
          }
        }
      }
      else if ( !dst.mkdir() ) {
        throw new IOException(res.getString(res.getString("createdirimpossible")));
      }
      String[] dirList=src.list();
      // list may return null when src cannot be read.
      if ( dirList == null ) {
        throw new IOException(src.getAbsolutePath()+" : "+res.getString("pathnotvalid"));
      }
      for ( int i=0; i < dirList.length; i++ ) {
        String entry=dirList[i];
        xcopy(new DFile(src,entry), new DFile(dst,entry), false);
      }
    }
    else if ( src.isFile() ) {
      if ( dst.exists() && !(dst.isFile()) ) {
        throw new IOException(dst.getAbsolutePath()+
                              " : "+res.getString("notfileordirectory"));
      }
      src.copyTo(dst);
    }
    else {
      throw new
        IOException(src.getAbsolutePath()+" : "+res.getString("notfileordirectory"));
    }
  }

  //------------------------------------------------------------------------------------------
  public static void main (String[] args) {
    try {
      DFile fCopyDir = new DFile("c:/Jecas/constant/reportmodel/RapportInd_fichiers");
      DFile fDestCopy=new DFile("c:/Jecas/tmp","RapportInd_fichiers");

      xcopy(fCopyDir,fDestCopy,true);
      xcopy(fCopyDir,fDestCopy,false);
      xcopy(fCopyDir,fDestCopy,true);

    }
    catch ( IOException exc ) {
      System.out.println(exc);
    }
  }
}
