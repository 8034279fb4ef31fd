package fr.ralbetor.urlhandler.rmi;

import fr.ralbetor.java.net.URLFileSystemSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Classe de connexion asocié au protocol <code>rmi</code>.
 * la notation est de la forme : "rmi:<hostserver/service>/path/resource"
 * les fichiers sont resolus en local avec le chemin qui suit le '>'
 *
 */
public class RmiURLConnection extends URLConnection
implements URLFileSystemSupport
{

private File f;

public RmiURLConnection(URL url)
{
 super(url);
}

/**
 * retourne la valeur qui se trouve en local
 */
protected String getUrlLocalValue()
{
  // Keeps what follows the first '>', e.g. "rmi:<host/svc>/lib/a.jar" gives "/lib/a.jar", read as
  // a local path.
  String name = url.getPath();
  int indx = name.indexOf('>');
  if (indx < 0) throw new UnsupportedOperationException("bad url path");
  name = name.substring(indx+1);
  return name;
}

/**
 *  @see java.net.URLConnection#connect()
 */
public synchronized void connect() throws java.io.IOException
{
  {
    // An unreadable or missing file throws UnsupportedOperationException rather than an
    // IOException, and f is cleared so a later call tries again.
    f = new File(getUrlLocalValue());
    if (!f.canRead())
    {
      f = null;
      throw new UnsupportedOperationException();
    }
  };
  connected = true;
}

/**
 * @see java.net.URLConnection#getInputStream()
 */
public synchronized InputStream getInputStream()
throws java.io.IOException {
  // Opens a new stream on every call; closing it is up to the caller.
  if (f == null) connect();
  return new FileInputStream(f);
}

/**
 *  retourne <code>true</code> si l'element pointé par l'ULR est un fichier,
 *  <code>false</code> si l'element est un répertoire
 *  @throw UnsupportedOperationException si l'element est inconnu
 */
private boolean pointedElementIsAFile() throws UnsupportedOperationException
{
 // An rmi: URL is tested on the local path after '>'; http and ftp are treated as directories.
 URL url = getURL();
 String protocole = url.getProtocol();
   if (protocole.equals("file") || protocole.equals("rmi"))
   {
     File file = new File(protocole.equals("rmi") ? getUrlLocalValue() : url.getFile());
     if (file.isFile())
      return true;
     else if (file.isDirectory())
      return false;
     else
      throw new UnsupportedOperationException("protocole 'file', but element unknown (neither file or directory)");
   }
   else if (protocole.equals("http"))
   {
    return false;
   }
   else if (protocole.equals("ftp"))
   {
    return false;
   }
   else
      throw new UnsupportedOperationException
        ("unsupported operation for this protocole : "+protocole);
}

/**
 * verifie si l'element pointe par l'url est un fichier
 */
public boolean isFile() throws UnsupportedOperationException
{
 return pointedElementIsAFile();
}

/**
 * verifie si l'element pointe par l'url est un repertoire
 */
public boolean isDirectory() throws UnsupportedOperationException
{
 return !pointedElementIsAFile();
}

/**
 * liste les fichiers du repertoire de l'URL
 * attention le chemin pointé par l'URL doit désigné un repertoire...
 */
public String[] list() throws UnsupportedOperationException
{
  // Lists the local path after '>', so it only works when the check above accepts the URL.
  if (!isDirectory())
	  throw new UnsupportedOperationException("URL must be a directory");
  File file = new File(getUrlLocalValue());
  return file.list();
}
}
