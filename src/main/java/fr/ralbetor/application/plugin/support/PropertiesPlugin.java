package fr.ralbetor.application.plugin.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.plugin.SavePlugin;
import fr.ralbetor.java.io.DFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Plugin dont les donnees sont des proprietes (fichier datas.properties du repertoire donne a
 * readPluginDatas / savePluginDatas) : le plugin exemple du repertoire de plugins
 * src/main/resources/fr/ralbetor/application/plugin/plugins.
 */
public class PropertiesPlugin extends AbstractPlugin {

  public static final String DATAS_FILE_NAME = "datas.properties";

  protected final Datas datas = new Datas();

  protected String getPluginShortFileName() {
    return DATAS_FILE_NAME;
  }

  protected SavePlugin getPluginDatasContainer() {
    return datas;
  }

  public Object getPluginDatas() {
    return datas;
  }

  /** les proprietes du plugin, lues et enregistrees dans un fichier. */
  public static class Datas extends Properties implements SavePlugin {

    /** lit les proprietes de fileUrl (null : le fichier n'existe pas, aucune propriete). */
    public void readPluginDatas(URL fileUrl) throws AppliException {
      // Clearing first means a null fileUrl, meaning no file, leaves no properties from an earlier
      // read.
      clear();
      if (fileUrl == null) return;
      try (InputStream in = fileUrl.openStream()) {
        load(in);
      } catch (IOException e) {
        throw new AppliException(e);
      }
    }

    public void savePluginDatas(URL fileUrl) throws AppliException {
      // The path part of the URL is opened as a file. Unlike readPluginDatas, a null fileUrl is
      // not handled here.
      try (OutputStream out = new FileOutputStream(new DFile(fileUrl.getFile()))) {
        // With a null comment, Properties.store still writes its date comment line before the
        // entries.
        store(out, null);
      } catch (IOException e) {
        throw new AppliException(e);
      }
    }
  }
}
