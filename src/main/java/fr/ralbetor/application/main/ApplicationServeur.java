package fr.ralbetor.application.main;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.plugin.PluginsSupport;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.util.Objet;

import java.awt.Component;
import java.awt.Cursor;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
* gestion de l'application pendant son execution, ce qui depend de
* l'application et de l'OS de location
* @deli.unit frwk
*/

public class ApplicationServeur 
{
   static DresourceBundle res;
   
   public static final int PROTECTION_NULL = 0;
   public static final int PROTECTION_FULL = 1;
   public static final int PROTECTION_UNDEFINED = 1;

   private static int niveauProtection = PROTECTION_UNDEFINED;
   private static Properties addedProperties;

   static Application aCour = null;
   static boolean simulation = false;
   static boolean debug = false;
   static boolean memory = false;
   static boolean memoryModeLight = false;

   static String[] args = null;
   private static Object root;

   private static int nbCursorRequest = 0;


   /**
   * renseigne les arumentes, a utiliser dans la methode main
   */
   public static void setArgs(String[] theArgs)
   {
      args = theArgs;
   }

   /**
   * @return les arumentes, si la methode {@link #setArgs} n'a pas encore
   * ete appelee alors null
   */
   public static String[] getArgs()
   {
      return args;
   }

   public static boolean isOptionDefined(String opt)
   {
      // Looks for an exact match of opt among the program arguments.
      if(Objet.getIdObjetDansTab(args, opt) >= 0) return true;
      return false;
   }

   /**
   * @return l'index de l'argument opt, -1 si pas trouve
   * @exception IllegalStateException si la methode setArgs n'a pas ete prealablement
   * appelee alimentant les argumentes, ou si opt null
   */
   public static int getOptionDefinedIndex(String opt) 
   {
      if(args == null) throw new IllegalStateException("args not yet defined");
      if(opt == null) throw new IllegalStateException("opt null");
      // Returns the first exact match. Later duplicates are not seen.
      for(int i=0; i < args.length; i++) {
         if(opt.equals(args[i])) return  i;
      }
      return -1;
   }

   /**
   * @return l'argument a l'index donne, null si l'index est hors limites
   * @exception IllegalStateException si la methode setArgs n'a pas ete prealablement
   * appelee alimentant les argumentes
   */
   public static String getOptionDefinedValue(int index) 
   {
      if(args == null) throw new IllegalStateException("args not yet defined");
      // Out-of-range indexes, including negative ones, return null rather than throwing.
      if(index >= 0 && index < args.length) return args[index];
      return null;
   }

  /**
  * retoure la valeur de l'argument de nom opt s'il est et qu'il a une valeur
  * @return la valeur (ce qu'il y a apres '=') de l'argument de nom opt
  * si l'argument existe sous la forme opt=valeur, null sinon
  */
   public static String getOptionDefinedValue(String option)
   {
      // Unlike the index-based lookups, a missing args array returns null instead of throwing.
      if(args == null || args.length == 0) return null;
      // Only the "opt=value" form is matched. A bare "opt" or "opt value" gives null. For "-x",
      // the argument "-x=3" returns "3", and "-x=" returns an empty string.
      option += "=";
      for(int i=0; i < args.length; i++) {
         // The first matching argument wins, so with duplicate options the later ones are ignored.
         if(args[i].startsWith(option)) 
            return args[i].substring(option.length());
      }
      return null;
   }
   /**
   * positionne le flag memory mode light
   */
   public static void setMemoryModeLight(boolean b)
   {
      memoryModeLight = b;
   }


   /**
   * retourne le flag memory mode light
   */
   public static boolean getMemoryModeLight() { return memoryModeLight; }

   /**
   * positionne le niveau de protection
   */
   public static void setNiveauProtection(int np) 
   {
      switch(np){ 
         case PROTECTION_NULL:
         case PROTECTION_FULL:
            niveauProtection = np;
            break;
         default:
            niveauProtection = PROTECTION_UNDEFINED;
      }
   }

   /**
   * retourne le niveau de protection
   */
   public static int getNiveauProtection()
   {
      return niveauProtection;
   }

   /**
   * positionne l'application en cours
   */
   public static void setApplication(Application a)
   {
      aCour = a;
   }

   /**
   * retourne l'application en cours
   */
   public static Application getApplication()
   {
      return aCour;
   }

   /**
   * retourne le Jcomponent a considere comme etant le mainComponent
   * Appelle la methode {@link fr.ralbetor.application.main.Application#getMainComponent}
   * Si l'application n'est pas encore definie retourne null
   */
   public static Component getMainComponent()
   {
      if(aCour == null) return null;
      return aCour.getMainComponent();
   }

   /**
   * positionne le curseur sur le JComponent de l'application
   * et manage des requetes multiples, le curseur ne reprend son aspect standard
   * que s'il a ete appele setWaitCursor n fois et restoreCursor n fois
   */
   public static synchronized void setCursor(final int cursorType) 
   {
      // Without a main component, the request is not counted. A later restore is then ignored as
      // well.
      if(getMainComponent() == null) return;

      // Requests are counted so that nested wait and restore pairs only change the cursor on the
      // first request and the last restore.
      nbCursorRequest++;
      if(nbCursorRequest == 1) {
         // Swing components must be updated on the event dispatch thread. From any other thread,
         // the change is queued there.
         if(SwingUtilities.isEventDispatchThread()) {
            getMainComponent().setCursor( Cursor.getPredefinedCursor(cursorType));
         }
         else {
            SwingUtilities.invokeLater(new Runnable() {
               public void run()  {
                 // The application may be cleared before the queued task runs, hence the second
                 // null check.
                 if(getMainComponent() != null) getMainComponent().setCursor( Cursor.getPredefinedCursor(cursorType));
               } } );
         }
      }
   }


   public static synchronized void setWaitCursor() 
   {
      setCursor(Cursor.WAIT_CURSOR);
   }

   public static synchronized void restoreCursor()
   {
      // Extra restores, or restores without an application, are ignored so the count never goes
      // negative.
      if(nbCursorRequest <= 0 || getMainComponent() == null) return;

      nbCursorRequest--;
      if(nbCursorRequest == 0) {
         if(SwingUtilities.isEventDispatchThread()) {
            getMainComponent().setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }
         else {
            SwingUtilities.invokeLater(new Runnable() {
               public void run()  {
                  getMainComponent().setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               } } );
         }
      }
      return;
   }


 
   /**
   * positionne le mode simulation utilise par l'install
   * Cela parcourt les arguments du programme et regarde si l'argument
   * simulation est present
   * Ceci est utile pour basculer l'install en mode de fonctionnement simulation
   * @return true si le mode simulation a ete positionne
   * @param theArgs les arguments a parcourir
   */
   public static boolean setFlagSimulation(String[] theArgs)
   {
      // Each flag setter also records the arguments if setArgs was not called yet, so the option
      // lookups can work from them.
      if(args == null) args = theArgs;
      simulation = false;
      // The flag is reset first, so calling again with new arguments can turn it off.
      if(Objet.getIdObjetDansTab(theArgs, "simulation") >= 0) {
         simulation = true;
      }
      return simulation;
   }


   /**
   * retourne le mode simulation 
   */
   public static boolean isSimulation() { return simulation; }


   /**
   * positionne le mode debug utilise par l'install
   * Cela parcourt les arguments du programme et regarde si l'argument
   * debug est present
   * Ceci est utile pour basculer l'install en mode de fonctionnement debug
   * @param theArgs les arguments a parcourir
   */
   public static boolean setFlagDebug(String[] theArgs)
   {
      if(args == null) args = theArgs;
      debug = false;
      if(Objet.getIdObjetDansTab(theArgs, "debug") >= 0) {
         debug = true;
      }
      return debug;
   }

 
   /**
   * positionne le mode memory utilise pour comptabiliser
   * la memoire allouee utilise par l'install
   * Cela parcourt les arguments du programme et regarde si l'argument
   * memory est present
   * @param theArgs les arguments a parcourir
   */
   public static boolean setFlagMemory(String[] theArgs)
   {
      if(args == null) args = theArgs;
      memory = false;
      if(Objet.getIdObjetDansTab(theArgs, "memory") >= 0) {
         memory = true;
      }
      return memory;
   }


   /**
   * @return si le flag debug est positionne
   */
   public static boolean isDebug() 
   {
      return debug;
   }

   /**
   * @return si le flag memory est positionne
   */
   public static boolean isMemory() 
   {
      return memory;
   }


   /**
   * @return les propertes retournees par l'application,
   * et si elles ext null ou non trouvees, on renveoie les property
   * stndard, mais celles de l'application sont modifiees
   */
   public static Properties getApplicationProperties()
   {
      boolean modified = false;
      // The defaults are computed once and cached. Later changes to the application or to system
      // properties are not reflected in them.
      if(addedProperties == null) {
         addedProperties = new Properties();

         addedProperties.setProperty("fr.ralbetor.application.install.dir", getAppliInstallDir());
         addedProperties.setProperty("fr.ralbetor.application.tmp.dir", getAppliTmpDir());
         addedProperties.setProperty("fr.ralbetor.application.data.dir", getAppliDataDir());
         addedProperties.setProperty("fr.ralbetor.application.workspace.dir", getAppliWorkspaceDir());
         addedProperties.setProperty("fr.ralbetor.application.config.dir", getAppliConfigDir());
         String s = getAppliPluginsDir();
         // The plugins dir may be null, and Properties rejects null values, so it is only set when
         // found.
         if(s != null) addedProperties.setProperty("fr.ralbetor.application.plugins.dir", s);
         addedProperties.setProperty("fr.ralbetor.delicomponents.install.dir", getDeliComponentsInstallDir());
         addedProperties.setProperty("fr.ralbetor.windows.dir", getWindowsDir());
         addedProperties.setProperty("fr.ralbetor.windows.system.dir", getWindowsSystemDir());
         modified = true;
      }
      Properties appliprop = null;
      // res is used here, so the static initializer must have loaded the bundle before this runs.
      if(aCour == null) {
         Trace.logDetail(res.getString("WarningGetAppliProperies"));
      }
      else appliprop = aCour.getProperties();
      // Only keys missing from the application's own properties are filled in, so values the
      // application provides are kept. The application's Properties object is modified in place
      // and returned.
      if(appliprop != null) {
         if(appliprop.getProperty("fr.ralbetor.application.install.dir") == null) {
            appliprop.setProperty("fr.ralbetor.application.install.dir", 
                                 addedProperties.getProperty("fr.ralbetor.application.install.dir"));
            modified = true;
         }
         if(appliprop.getProperty("fr.ralbetor.application.tmp.dir") == null) {
            appliprop.setProperty("fr.ralbetor.application.tmp.dir", 
                                 addedProperties.getProperty("fr.ralbetor.application.tmp.dir"));
            modified = true;
         }
         if(appliprop.getProperty("fr.ralbetor.application.data.dir") == null) {
            appliprop.setProperty("fr.ralbetor.application.data.dir", 
                                 addedProperties.getProperty("fr.ralbetor.application.data.dir"));
            modified = true;
         }

         if(appliprop.getProperty("fr.ralbetor.application.workspace.dir") == null) {
            appliprop.setProperty("fr.ralbetor.application.workspace.dir", 
                                 addedProperties.getProperty("fr.ralbetor.application.workspace.dir"));
            modified = true;
         }
         if(appliprop.getProperty("fr.ralbetor.application.config.dir") == null) {
            appliprop.setProperty("fr.ralbetor.application.config.dir", 
                                 addedProperties.getProperty("fr.ralbetor.application.config.dir"));
            modified = true;
         }
         // If no plugins dir was found, addedProperties has no such key, and the key is left
         // unset here.
         if(appliprop.getProperty("fr.ralbetor.application.plugins.dir") == null
            && addedProperties.getProperty("fr.ralbetor.application.plugins.dir") != null) {
            appliprop.setProperty("fr.ralbetor.application.plugins.dir", 
                                 addedProperties.getProperty("fr.ralbetor.application.plugins.dir"));
            modified = true;
         }

         if(appliprop.getProperty("fr.ralbetor.delicomponents.install.dir") == null) {
            appliprop.setProperty("fr.ralbetor.delicomponents.install.dir", 
                                 addedProperties.getProperty("fr.ralbetor.delicomponents.install.dir"));
            modified = true;
         }
         if(appliprop.getProperty("fr.ralbetor.windows.dir") == null) {
            appliprop.setProperty("fr.ralbetor.windows.dir", 
                                 addedProperties.getProperty("fr.ralbetor.windows.dir"));
            modified = true;
         }
         if(appliprop.getProperty("fr.ralbetor.windows.system.dir") == null) {
            appliprop.setProperty("fr.ralbetor.windows.system.dir", 
                                 addedProperties.getProperty("fr.ralbetor.windows.system.dir"));
            modified = true;
         }
      }
      else appliprop = addedProperties;

      // All properties are logged only when something was added.
      if(modified) {
         Enumeration e = appliprop.keys();
         while(e.hasMoreElements()) {
            Object key = e.nextElement();
            Trace.logDetail(res.getString("applicationProperty")+key+"> = \""+appliprop.get(key)+"\"");
         }
         return appliprop;
      }
      else return appliprop;
   }


   /**
   * retourne le repertoire d'installation de l'application
   * C'et le System.getProperty("fr.ralbetor.application.install.dir") qui
   * fait foi, sinon si l'application n'est pas definie le System.getProperty("user.dir"),
   * sinon le repertoire deduit du code source de l'application
   */
   public static String getAppliInstallDir()
   {
      // The system property overrides everything. Without an application, the current working dir
      // is used.
      String codesrc = System.getProperty("fr.ralbetor.application.install.dir");
      if(codesrc != null) return codesrc;

      if(aCour == null) {
         return System.getProperty("user.dir");
      }
      codesrc = aCour.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
      return getInstallDir(codesrc);
   }

   /**
   * retourne le repertoire des plugins
   * Si non trouve alors on retourne null
   */
   public static String getAppliPluginsDir()
   {
      String tmp = System.getProperty("fr.ralbetor.application.plugins.dir");
      // The application's plugins dir is only asked for when the system property is not set.
      if(tmp == null && aCour != null) tmp = aCour.getPluginsDir();
      // Without a property or application value, the plugins dir is taken as the install dir's
      // parent when that parent is named "plugins", else as an existing "plugins" subfolder.
      // Otherwise the result is null.
      if(tmp == null) {
         DFile  tmpfile = (DFile)new DFile(getAppliInstallDir()).getParentFile();
         if(tmpfile != null && tmpfile.getName().equals("plugins")) tmp = tmpfile.getAbsolutePath();
         else {
            DFile dtmp = new DFile(getAppliInstallDir(), "plugins");
            if(dtmp.exists()) tmp = dtmp.getAbsolutePath();
         }
      }
      return tmp;
   }
 

   /**
   * retourne le class loader de l'application
   */
   public static ClassLoader getClassLoader() 
   {
      PluginsSupport pluginsSupport = ApplicationServeur.getAppliPluginsSupport();
      // The plugins class loader is used when one exists, so plugin classes can be found.
      // Otherwise the system class loader is used.
      if(pluginsSupport != null && pluginsSupport.getClassLoader() != null) return pluginsSupport.getClassLoader();
      return ClassLoader.getSystemClassLoader();
   }

   /**
   * retourne le support de plugin de l'application
   */
   public static PluginsSupport getAppliPluginsSupport() 
   {
      if(aCour != null) {
         return aCour.getPluginsSupport();
      }
      return null;
   }


   /**
   * retourne le repertoire tmp
   * Si non defini alors on retourne le repertoire temporaire du systeme
   */
   public static String getAppliTmpDir()
   {
      // Order: system property, application tmp dir, "tmp" under the application workspace, then
      // java.io.tmpdir, so the result is never null.
      String tmp = System.getProperty("fr.ralbetor.application.tmp.dir");
      if(tmp == null && aCour != null) tmp = aCour.getTmpDir();
      if(tmp == null && aCour != null) {
         tmp = aCour.getWorkspaceDir();
         if(tmp != null) {
            DFile fd = new DFile(tmp, "tmp"); 
            tmp = fd.getPath();
         }
      }
      if(tmp == null) tmp = System.getProperty("java.io.tmpdir");
      return tmp;
   }


   /**
   * retourne le repertoire des donnees utilisees par l'appli
   * Si non defini alors on retourne le sous-repertoire data du workspace
   */
   public static String getAppliDataDir()
   {
      // Order: system property, application value, "data" under the workspace, then user.dir.
      String tmp = System.getProperty("fr.ralbetor.application.data.dir");
      if(tmp == null && aCour != null) tmp = aCour.getDataDir();
      if(tmp == null) {
         tmp = getAppliWorkspaceDir();
         if(tmp != null) {
            DFile fd = new DFile(tmp, "data"); 
            tmp = fd.getPath();
         }
      }
      if(tmp == null) tmp = System.getProperty("user.dir");
      return tmp;
   }

   /**
   * retourne le repertoire des constantes utilisees par l'appli
   * Si non defini alors on retourne le sous-repertoire constant du repertoire d'installation
   */
   public static String getAppliConstDir()
   {
      String tmp = System.getProperty("fr.ralbetor.application.const.dir");
      if(tmp == null && aCour != null) tmp = aCour.getConstDir();
      // The constant dir defaults to a "constant" subfolder of the install dir.
      if(tmp == null) tmp = DFile.addPath(getAppliInstallDir(), "constant");
      return tmp;
   }


   /**
   * retourne le repertoire des configs utilisees par l'appli
   * Si non defini alors on retourne le sous-repertoire config du workspace
   */
   public static String getAppliConfigDir()
   {
      // Order: system property, application value, "config" under the workspace, then user.dir.
      String tmp = System.getProperty("fr.ralbetor.application.config.dir");
      if(tmp == null && aCour != null) tmp = aCour.getConfigDir();
      if(tmp == null) {
         tmp = getAppliWorkspaceDir();
         if(tmp != null) {
            DFile fd = new DFile(tmp, "config"); 
            tmp = fd.getPath();
         }
      }
      if(tmp == null) tmp = System.getProperty("user.dir");
      return tmp;
   }


   /**
   * retourne le repertoire du workspace de l'application
   * Si non defini alors on retourne le repertoire d'installation
   */
   public static String getAppliWorkspaceDir()
   {
      // Unlike the other lookups, the application's value is checked before the system property
      // here.
      String tmp = null;
      if(aCour != null) tmp = aCour.getWorkspaceDir();
      if(tmp == null) tmp = System.getProperty("fr.ralbetor.application.workspace.dir");
      if(tmp == null) tmp = getAppliInstallDir();
      return tmp;
   }


   /**
   * @return le nom du workspace du repertoire du workspace en s'appuyant sur les contenus
   * des arguments (avec l'option -workspace ou avec l'option -workspid)
   * -workspace est suivi du nom du workspace <BR>
   * -workspid est suivi de l'id du workspace, par defaut l'unique repertoire workspace.*
   */
   public static String findWorkspacedir()
   throws AppliException
   {
      String workspace = null;
      // getOptionDefinedIndex throws IllegalStateException if setArgs has not been called before
      // this method.
      int indx = ApplicationServeur.getOptionDefinedIndex("-workspace");
      if(indx >= 0) {
         // The workspace name is the argument right after "-workspace". When the option is last,
         // the index is out of range and the null result is reported as an error.
         workspace = ApplicationServeur.getOptionDefinedValue(indx + 1);
         if(workspace == null)  throw new AppliException(res.getString("noworkspaceafter1"));
      }
      else {
         indx = ApplicationServeur.getOptionDefinedIndex("-workspid");
         if(indx >= 0) {
            String id = ApplicationServeur.getOptionDefinedValue(indx + 1);
            if(id == null)  throw new AppliException(res.getString("noworkspaceafter2"));
            DFile tmp = getWorkspaceDir();
            if(tmp.exists() == false) {
               throw new AppliException(res.getString("pluginsdirnoparent")+
                                        tmp.getAbsolutePath());
            }
            // The workspace id selects the folder "workspace.<id>" inside the directory from
            // getWorkspaceDir.
            tmp = new DFile(tmp, "workspace."+id);
            workspace = tmp.getAbsolutePath();
         }
      }
      // With neither option given, exactly one entry starting with "workspace." must exist in the
      // workspace parent. Zero or more than one is an error.
      if(workspace == null) {
         DFile tmp = getWorkspaceDir();
         // list() returns null if the directory cannot be read, so the loop below assumes it
         // exists.
         String[] s = tmp.list();
         for(int i=0; i < s.length; i++) {
            if(s[i].startsWith("workspace.")) {
               if(workspace != null) {
                  throw new AppliException(res.getString("toomuchworkspace")+tmp.getAbsolutePath());
               }
               else workspace = s[i];
            }
         }      
         if(workspace == null) {
            throw new AppliException(res.getString("noworkspacedirfoundin")+tmp.getAbsolutePath());
         }
         tmp = new DFile(tmp, workspace);
         workspace = tmp.getAbsolutePath();
      }
      else {
         DFile tmp = new DFile(workspace);
         if(tmp.exists() == false) {
            throw new AppliException(res.getString("workspacedirnotfound")+tmp.getAbsolutePath());
         }
      }
      return workspace;
   }
 
   /**
   * @return le workspace dir en s'appuyant sur le repertoire des plugins
   */
   private static DFile getWorkspaceDir()
   throws AppliException
   {
      String plugindir = getAppliPluginsDir();
      if(plugindir != null) {
         // The workspace parent is the directory that contains the plugins directory, and it must
         // exist.
         DFile  tmp = (DFile)new DFile(plugindir).getParentFile();
         if(tmp.exists() == false) {
            throw new AppliException(res.getString("pluginsdirnoparent")+
                                     tmp.getAbsolutePath());
         }
         return tmp;
      }
      return new DFile(getAppliInstallDir());
   }


   /**
   * retourne le repertoire d'installation de DeliComponents
   */
   public static String getDeliComponentsInstallDir()
   {
      String codesrc = null;
      codesrc = System.getProperty("fr.ralbetor.delicomponents.install.dir");
      if(codesrc != null) return codesrc;
      Class c;
      // The class is looked up by name once and cached in cachedClass, which the static
      // initializer also fills.
      if (cachedClass != null)  {
         c = cachedClass;
      } else  {
         try {
            c = Class.forName("fr.ralbetor.application.main.ApplicationServeur");
         }
         catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
         cachedClass = c;
      }
      codesrc = c.getProtectionDomain().getCodeSource().getLocation().getPath();
      DFile fd = new DFile(codesrc);
      // When loaded from a jar, the jar's directory (or its parent, if that directory is lib) is
      // the install dir.
      if(fd.isFile()) return getInstallDir(codesrc);
      
      // Matching is done on a lower-cased copy so "/Dev/Classes" is found too, while the substring
      // is cut from the original path so its case is kept. For "/x/dev/classes" the index is 2 and
      // the result is "/x/".
      String l_codesrc = codesrc.toLowerCase();
      int indx = l_codesrc.indexOf("/dev/classes");
      // A match at index 0 would give an empty prefix. Moving to 1 keeps the leading "/", so
      // "/dev/classes/" yields "/".
      if(indx == 0) indx ++;
      if(indx > 0) codesrc = codesrc.substring(0, indx);
      else codesrc = DFile.getRootPath(codesrc)+"DeliComponents";
      return codesrc;
   }
 
   /**
   * retourne le repertoire d'installation de Windows, par exemple C:/Windows ou C:/Winnt
   * Si non defini alors on recherche le nom du systeme pour en deduire sa location
   * la valeur par defaut pour NT/2000 est c:/Winnt
   */
   public static String getWindowsDir()
   {
      String tmp = System.getProperty("fr.ralbetor.windows.dir");
      String osname = tmp;
      if(tmp != null) return tmp;

      // os.name is assumed to be set. A null value would throw here.
      osname = System.getProperty("os.name").toLowerCase().trim();
      tmp = osname;
      int indx = tmp.indexOf("windows");
      if(indx >= 0) {
         // 7 is the length of "windows". The rest of the os.name, trimmed, is matched against
         // known versions, so "Windows XP" gives "xp".
         tmp = tmp.substring(indx + 7).trim();
         if("95".equals(tmp) || "98".equals(tmp) || "me".equals(tmp) || "xp".equals(tmp))  return "c:/Windows";
         if("nt".equals(tmp)) return "c:/Winnt";
         if("2000".equals(tmp)) return "c:/Winnt";
      }
      // Any other OS name, including newer Windows versions and non-Windows systems, falls back to
      // c:/Windows with a warning.
      Trace.logWarn(res.getString("osNameSystemeInconnu")+osname);
      return "c:/Windows";
   }


   /**
   * retourne le repertoire system d'installation de Windows, 
   * par exemple C:/Windows/System ou C:/Winnt/System32
   * Si non defini alors on recherche le nom du systeme pour en deduire sa location
   */
   public static String getWindowsSystemDir()
   {
      String tmp = System.getProperty("fr.ralbetor.windows.system.dir");
      String osname = tmp;
      if(tmp != null) return tmp;

      osname = System.getProperty("os.name").toLowerCase().trim();
      tmp = osname;
      int indx = tmp.indexOf("windows");
      if(indx >= 0) {
         tmp = tmp.substring(indx + 7).trim();
         // XP is listed apart from 95/98/me because its system folder is System32, not System.
         if("95".equals(tmp) || "98".equals(tmp) || "me".equals(tmp)) return "c:/Windows/System";
         if("nt".equals(tmp)) return "c:/Winnt/System32";
         if("2000".equals(tmp)) return "c:/Winnt/System32";
         if("xp".equals(tmp)) return "c:/Windows/System32";
      }
      Trace.logWarn(res.getString("osNameSystemeInconnu")+osname);
      return "c:/Windows/System";
   }


   /**
    * Derives an install dir from a code source location, which may be a jar file or a classes
    * directory.
    */
   private static String getInstallDir(String codesrc)
   {
      DFile fcodesrc = new DFile(codesrc);
      if(fcodesrc.isFile()) {
         fcodesrc = new DFile(fcodesrc.getParent()); // try the directory of jar file
         // Jars kept in a lib subfolder make the parent of lib the install dir, so
         // "/app/lib/x.jar" gives "/app".
         if(DFile.comparePath("lib", fcodesrc.getName())) {
            fcodesrc = new DFile(fcodesrc.getParent());
         }
         codesrc = fcodesrc.getAbsolutePath();
      }
      else {
         if(fcodesrc.isDirectory()) {
            // A "/dev" segment takes priority over "/classes": "/p/dev/classes" gives "/p", not
            // "/p/dev". Only the first occurrence counts.
            int indx = codesrc.indexOf("/dev");
            if(indx >= 0) codesrc = codesrc.substring(0, indx);
            else {
               indx = codesrc.indexOf("/classes");
               if(indx >= 0) codesrc = codesrc.substring(0, indx);
            }
            fcodesrc = new DFile(codesrc);
            codesrc = fcodesrc.getAbsolutePath();
         }
         else Trace.logDetail(res.getString("codesrcPasFichouDir")+codesrc);
      }
      return codesrc;
   }


   /**
   * classe ApplicationServeur mise en cache, utilisee pour le bundle
   * et la recherche du code source
   */
   static Class cachedClass = null;


   /**
   * @return la root de l'application
   * definir la root en passant par la methode @see #setRoot,
   * si la root est indefinie, on la cherche dans l'application,
   * mais il faut que cela soit une applet du type SplitPaneTreeApplet
   */
   public static Object getRoot()
   {
      if(root != null) return root;
      Object application = getApplication();
      // The root is cached after the first lookup. setRoot can replace it at any time.
      if(application == null) throw new UnsupportedOperationException("can't find root for null application"); 
      // A root can only be found automatically for a SplitPaneTreeApplet. Other applications must
      // call setRoot first.
      if(application instanceof SplitPaneTreeApplet) {
         root = ((SplitPaneTreeApplet)application).getRoot();
         return root;
      }
      throw new UnsupportedOperationException("can't find root for "+application.getClass().getName()+" instance, a root must be specified by setRoot");
   }


   /**
   * enregistre la root de l'application complete
   */
   public static void setRoot(Object theRoot)
   {
      root = theRoot;
   }

    static {
      // Loads the resource bundle when the class is initialised, so res is available to every
      // static method.
      Class c = cachedClass;
      if(c == null) {
         try {
            c = Class.forName("fr.ralbetor.application.main.ApplicationServeur");
         }
         catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
         cachedClass = c;
      }
      res = DresourceBundle.getBundle(c);
   }



}
