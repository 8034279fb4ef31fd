package fr.ralbetor.application.plugin;

import fr.ralbetor.application.errtrace.AppliException;

import java.net.URL;

/**
 * The container of a plugin's data, that reads and saves them.
 */
public interface SavePlugin {

	/** reads the data from fileUrl (null when the file does not exist). */
	public void readPluginDatas(URL fileUrl) throws AppliException;

	/** saves the data to fileUrl. */
	public void savePluginDatas(URL fileUrl) throws AppliException;
}
