/*
 * Interface through which code reaches the running application's main frame name, launch
 * arguments, main component, properties, working directories and plugin support.
 */
package fr.ralbetor.application.main;

import fr.ralbetor.application.plugin.PluginsSupport;

import java.awt.Component;
import java.util.Properties;

public interface Application {
    public String getMainFrameName();
    public String[] getArgs();
    public Component getMainComponent();
    public Properties getProperties();
    public String getTmpDir();
    public String getWorkspaceDir();
    public String getConfigDir();
    public String getDataDir();
    public String getConstDir();
    public String getPluginsDir();

    public PluginsSupport getPluginsSupport();
}
