package fr.ralbetor.application.main;

import fr.ralbetor.application.plugin.PluginsSupport;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

/**
 * The application shell: an applet showing the tree of the root object on one side and the editor
 * of the selected object on the other.
 * <br>
 * Skeleton: the root held for {@link ApplicationServeur#getRoot}, the application's properties,
 * and the applet itself as main component; directories it does not define (null) are found by
 * ApplicationServeur.
 */
public class SplitPaneTreeApplet extends JApplet implements Application {

   /** the root object of the application (the top of the tree). */
   protected Object root;
   protected Properties properties = new Properties();
   protected PluginsSupport pluginsSupport;

   /** @return the root object of the application. */
   public Object getRoot() {
      return root;
   }

   /** the title of the frame holding the applet, null outside a frame. */
   public String getMainFrameName() {
      Window w = SwingUtilities.getWindowAncestor(this);
      return (w instanceof Frame) ? ((Frame) w).getTitle() : null;
   }

   public String[] getArgs() {
      return ApplicationServeur.getArgs();
   }

   public Component getMainComponent() {
      return this;
   }

   public Properties getProperties() {
      return properties;
   }

   public String getTmpDir() {
      return null;
   }

   public String getWorkspaceDir() {
      return null;
   }

   public String getConfigDir() {
      return null;
   }

   public String getDataDir() {
      return null;
   }

   public String getConstDir() {
      return null;
   }

   public String getPluginsDir() {
      return null;
   }

   public PluginsSupport getPluginsSupport() {
      return pluginsSupport;
   }
}
