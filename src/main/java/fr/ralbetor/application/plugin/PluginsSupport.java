package fr.ralbetor.application.plugin;

/**
 * The plugins of an application.
 */
public interface PluginsSupport {

	/** the class loader that finds the classes of the plugins, or null. */
	public ClassLoader getClassLoader();
}
