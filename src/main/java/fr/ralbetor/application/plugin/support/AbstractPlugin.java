/*
 * Gives plugins a shared way to load and save their data in a file whose short name each subclass
 * supplies, while the actual reading and writing is done by the container returned from
 * getPluginDatasContainer. The URL passed to read or save may point either to the data file itself
 * or to a directory. For a directory, the short name is joined to it with DFile.addPath.
 * Data-availability calls are passed on to the container only when it is a DataSource.
 */
package fr.ralbetor.application.plugin.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.plugin.GenericPlugin;
import fr.ralbetor.application.plugin.SavePlugin;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.java.io.DFile;

import java.beans.PropertyChangeEvent;
import java.net.URL;

/**
 * Implementation abstract d'un plugin.
 * Mette en place le minimum comun aux plugins.
 */
public abstract class AbstractPlugin implements GenericPlugin, DataSource {
  protected abstract String getPluginShortFileName();

  /**
   * By default there is no container, but reading and saving call methods on it, so a subclass
   * that uses them must return a non-null container.
   */
  protected SavePlugin getPluginDatasContainer() {
    return null;
  }

 public void readPluginDatas(URL fileUrl) throws fr.ralbetor.application.errtrace.AppliException {
    String fileName = getPluginShortFileName();
    // The name check sits outside the try, so a null or empty name surfaces as an
    // IllegalArgumentException instead of being wrapped.
    checkFileName(fileName);
    try {
// verifie si le fichier existe, pas d'exception a priori
      DFile file = new DFile(java.net.URI.create(fileUrl.toString()));
      // A missing path is only logged, and the container is still called, with a null URL.
      if (!file.exists()) {
        Trace.logDetail(new StringBuffer(String.valueOf(file.getAbsolutePath())).append(" doesn'"+" t exists"+" for loading ").append(getPluginShortFileName()).toString());
        fileUrl = null;
// ce fichier n'existe pas
      } else {
// teste s'il faut construire l' url
        if (file.isDirectory()) {
// on construit l' url directory + file.getSeparator () + getPluginShortFileName ()
          file = new DFile(DFile.addPath(file.getAbsolutePath(), fileName));
          fileUrl = file.toURL();
        }
      }
      getPluginDatasContainer().readPluginDatas(fileUrl);
    } catch (Exception exc) {
// traitement particulier pour fichier inexistant
      if (!(exc.getCause () instanceof java.io.FileNotFoundException)) {
        throw new fr.ralbetor.application.errtrace.AppliException(exc);
      } else {
        Trace.logDetail(exc.getMessage());
      }
    }
  }

  /**
   * Unlike reading, saving requires the given path to exist and throws AppliException if it does
   * not. URL and container errors are rethrown unchecked as AppliRuntimeException.
   */
  public void savePluginDatas(URL dataFileUrl) throws fr.ralbetor.application.errtrace.AppliException {
    String fileName = getPluginShortFileName();
    checkFileName(fileName);
    DFile file = new DFile(java.net.URI.create(dataFileUrl.toString()));
    if (!file.exists()) {
      throw new fr.ralbetor.application.errtrace.AppliException("invalid"+" directory to save gates");
    }
    String fullPath = file.getAbsolutePath();
    if (file.isDirectory()) {
      fullPath = fr.ralbetor.java.io.DFile.addPath(fullPath, fileName);
    }
    file = new fr.ralbetor.java.io.DFile(fullPath);
    try {
      getPluginDatasContainer().savePluginDatas(file.toURL());
    } catch (java.net.MalformedURLException exc) {
      throw new fr.ralbetor.application.errtrace.AppliRuntimeException(exc);
    } catch (fr.ralbetor.application.errtrace.AppliException ae) {
      throw new fr.ralbetor.application.errtrace.AppliRuntimeException(ae);
    }
  }


  private void checkFileName(String fileName) {
    if ((fileName == null) || (fileName.length () == 0)) {
      throw new IllegalArgumentException("Bad"+" file name for plugin datas"+" saving.");
    }
  }

  public void setPluginDatas(Object plugData) throws AppliException {
  }
  public Object getPluginDatas() {
    return null;
  }
  public void setDatasAvailable(fr.ralbetor.infobus.DDataProducer source) throws fr.ralbetor.application.errtrace.AppliException {
    Object contained = getPluginDatasContainer();
    if ((contained != null)  && (contained instanceof DataSource)) {
      ((DataSource)contained).setDatasAvailable(null);
    }
  }
  public boolean isDatasAvailable() {
    // Returns false when there is no container or the container is not a DataSource.
    Object contained = getPluginDatasContainer();
    if ((contained != null) && (contained instanceof DataSource)) {
      return ((DataSource)contained).isDatasAvailable();
    }
    return false;
  }
  public void revokeDatas() throws fr.ralbetor.application.errtrace.AppliException {
    Object contained = getPluginDatasContainer();
    if ((contained != null) && (contained instanceof DataSource)) {
      ((DataSource)contained).revokeDatas();
    }
  }

  public void propertyChange (PropertyChangeEvent pce) {
  }
  public void setPluginDirectory(URL plugDir) {
  }
  public Class[] servicesInterfaces () {
    return null;
  }
}
