package fr.ralbetor.application.plugin.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.plugin.GenericPlugin;
import fr.ralbetor.application.plugin.PluginsSupport;
import fr.ralbetor.application.plugin.impl.Library;
import fr.ralbetor.application.plugin.impl.LibraryRef;
import fr.ralbetor.application.plugin.impl.PlugInRef;
import fr.ralbetor.application.plugin.impl.Plugin;
import fr.ralbetor.application.plugin.impl.Requires;
import fr.ralbetor.application.plugin.impl.SystemProperty;
import fr.ralbetor.application.plugin.impl.URLSystemProperty;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlReader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Les plugins d'un repertoire de plugins : chaque sous-repertoire contenant un descripteur
 * plugin.xml (DTD fr/ralbetor/application/plugin/impl/plugin_1_0.dtd) est un plugin.
 * Le chargement positionne les proprietes systeme des plugins, construit un class loader sur les
 * librairies qu'ils demandent, cree l'objet (Runtime mainClass, un GenericPlugin) des plugins
 * autoLoading, lui donne son repertoire et lit ses donnees dans ce repertoire.
 */
public class DefaultPluginsSupport implements PluginsSupport {

  public static final String DESCRIPTOR_FILE_NAME = "plugin.xml";

  private Plugin[] plugins = new Plugin[0];
  private ClassLoader classLoader;

  /**
   * charge les plugins du repertoire pluginsDir.
   * @exception AppliException descripteur illisible, librairie ou plugin requis absent, classe
   * principale introuvable
   */
  public void loadPlugins(String pluginsDir) throws AppliException {
    // listFiles returns null when pluginsDir does not exist or is not a directory.
    File[] dirs = new File(pluginsDir).listFiles();
    if (dirs == null) throw new AppliException("plugins directory not found: " + pluginsDir);
    // Sorted by name, which fixes the class path order, the autoloading order, and which plugin
    // wins on a shared property id.
    Arrays.sort(dirs);
    ArrayList found = new ArrayList();
    for (int i = 0; i < dirs.length; i++) {
      File descriptor = new File(dirs[i], DESCRIPTOR_FILE_NAME);
      // Plain files and subdirectories without a descriptor are skipped.
      if (!descriptor.isFile()) continue;
      Plugin p = (Plugin) new XmlReader(new XmlClassLoader()).read(descriptor);
      try {
        // Kept so that the plugin directory can be derived from the descriptor's parent.
        p.setFileName(descriptor);
      } catch (java.beans.PropertyVetoException ve) { throw new AppliException(ve); }
      found.add(p);
      Trace.logDetail("plugin " + p.getId() + " : " + descriptor);
    }
    // Replaces the plugins of a previous load.
    plugins = (Plugin[]) found.toArray(new Plugin[found.size()]);

    // proprietes systeme, avant les librairies et les classes qui peuvent s'en servir
    for (int i = 0; i < plugins.length; i++) {
      SystemProperty[] sp = plugins[i].getSystemPropertys();
      for (int j = 0; sp != null && j < sp.length; j++) {
        // A later plugin in name order overrides an earlier one setting the same id.
        System.setProperty(sp[j].getId(), sp[j].getVal());
      }
      URLSystemProperty[] up = plugins[i].getURLSystemPropertys();
      for (int j = 0; up != null && j < up.length; j++) {
        // The value is resolved against the plugin directory and stored as an absolute URL string.
        System.setProperty(up[j].getId(), pluginUrl(plugins[i], up[j].getVal()).toString());
      }
    }

    // librairies des plugins, puis celles et les plugins qu'ils referencent
    ArrayList urls = new ArrayList();
    HashSet libraryIds = new HashSet();
    HashSet pluginIds = new HashSet();
    // All ids are collected before any reference is checked, so a plugin may refer to one later in
    // name order.
    for (int i = 0; i < plugins.length; i++) {
      pluginIds.add(plugins[i].getId());
      Requires r = plugins[i].getRequires();
      Library[] libs = (r == null) ? null : r.getLibrarys();
      for (int j = 0; libs != null && j < libs.length; j++) {
        urls.add(pluginUrl(plugins[i], libs[j].getPath()));
        libraryIds.add(libs[j].getId());
      }
    }
    for (int i = 0; i < plugins.length; i++) {
      Requires r = plugins[i].getRequires();
      if (r == null) continue;
      LibraryRef[] lrefs = r.getLibraryRefs();
      for (int j = 0; lrefs != null && j < lrefs.length; j++) {
        // A missing reference aborts the whole load. No class loader is built, and no plugin
        // object is created.
        if (!libraryIds.contains(lrefs[j].getId()))
          throw new AppliException("plugin " + plugins[i].getId() + " : library not found " + lrefs[j].getId());
      }
      PlugInRef[] prefs = r.getPlugInRefs();
      for (int j = 0; prefs != null && j < prefs.length; j++) {
        if (!pluginIds.contains(prefs[j].getId()))
          throw new AppliException("plugin " + plugins[i].getId() + " : plugin not found " + prefs[j].getId());
      }
    }
    // One loader for the libraries of all plugins. Its parent is this class's loader, which is
    // asked first, so application classes take precedence over library copies.
    classLoader = new URLClassLoader((URL[]) urls.toArray(new URL[urls.size()]),
                                     DefaultPluginsSupport.class.getClassLoader());

    for (int i = 0; i < plugins.length; i++) {
      // Only autoloading plugins are created now; the others are created on the first
      // getPluginObject call.
      if (plugins[i].getAutoLoading()) getPluginObject(plugins[i]);
    }
  }

  /**
   * @return l'objet du plugin p, cree au premier appel (avec son repertoire et ses donnees),
   * null si le plugin n'a pas de Runtime
   */
  public GenericPlugin getPluginObject(Plugin p) throws AppliException {
    // Created once; later calls return the cached object. A plugin without Runtime gives null.
    if (p.getPluginObject() != null || p.getRuntime() == null) return p.getPluginObject();
    try {
      // The main class needs an accessible no-argument constructor; a class that is not a
      // GenericPlugin fails the cast, which becomes an AppliException below.
      GenericPlugin gp = (GenericPlugin) classLoader.loadClass(p.getRuntime().getMainClass())
          .getDeclaredConstructor().newInstance();
      URL dir = getPluginDirectory(p);
      gp.setPluginDirectory(dir);
      // Cached only after its data are read, so a failed read leaves no object and the next call
      // tries again.
      gp.readPluginDatas(dir);
      p.setPluginObject(gp);
      return gp;
    } catch (AppliException ae) {
      // Rethrown as is, so the catch below does not wrap it a second time.
      throw ae;
    } catch (Exception e) {
      throw new AppliException(e);
    }
  }

  /** enregistre les donnees des plugins crees dans leur repertoire. */
  public void savePluginsDatas() throws AppliException {
    for (int i = 0; i < plugins.length; i++) {
      GenericPlugin gp = plugins[i].getPluginObject();
      // Only plugin objects already created are saved; the first failure stops the remaining
      // saves.
      if (gp != null) gp.savePluginDatas(getPluginDirectory(plugins[i]));
    }
  }

  public Plugin[] getPlugins() {
    return plugins;
  }

  /** @return le plugin d'id donne, null s'il n'est pas charge */
  public Plugin getPlugin(String id) {
    for (int i = 0; i < plugins.length; i++) {
      // With duplicate ids, the first in name order is returned.
      if (plugins[i].getId().equals(id)) return plugins[i];
    }
    return null;
  }

  /** @return l'URL du repertoire du plugin (celui de son descripteur) */
  public URL getPluginDirectory(Plugin p) throws AppliException {
    try {
      // For an existing directory, toURI ends with '/', so relative paths resolve inside it:
      // plugins/a/ plus "lib/x.jar" gives plugins/a/lib/x.jar.
      return p.getFileName().getParentFile().toURI().toURL();
    } catch (MalformedURLException e) {
      throw new AppliException(e);
    }
  }

  private URL pluginUrl(Plugin p, String path) throws AppliException {
    try {
      // An absolute path replaces the plugin directory altogether.
      return new URL(getPluginDirectory(p), path);
    } catch (MalformedURLException e) {
      throw new AppliException(e);
    }
  }

  public ClassLoader getClassLoader() {
    return classLoader;
  }
}
