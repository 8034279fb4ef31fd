package fr.ralbetor.application.plugin;

import fr.ralbetor.application.errtrace.AppliException;

import java.beans.PropertyChangeListener;
import java.net.URL;

/**
 * A plugin loaded by the application: it reads and saves its data, receives its directory and
 * tells the services (interfaces) it offers. It listens to the application's property changes.
 */
public interface GenericPlugin extends PropertyChangeListener {

	/** reads the plugin data from fileUrl (a file or the directory holding it). */
	public void readPluginDatas(URL fileUrl) throws AppliException;

	/** saves the plugin data to dataFileUrl (a file or the directory to hold it). */
	public void savePluginDatas(URL dataFileUrl) throws AppliException;

	/**
	 * Replaces the plugin's data object, which getPluginDatas returns. DefaultPluginsSupport
	 * passes the plugin directory URL, not a file, to the read and save methods above.
	 */
	public void setPluginDatas(Object plugData) throws AppliException;

	public Object getPluginDatas();

	/** the directory of the plugin. */
	public void setPluginDirectory(URL plugDir);

	/** the interfaces of the services this plugin offers, or null. */
	public Class[] servicesInterfaces();
}
