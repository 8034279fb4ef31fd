/*
 * Builds plugin folders on disk, each holding a plugin.xml under the plugin DTD, and loads them
 * through DefaultPluginsSupport. Loading sets the declared system properties, substitutes "$(...)"
 * with other properties and turns file names into URLs within the plugin folder. It also builds a
 * class loader over the declared libraries, creates auto-loading plugin objects and reads their
 * data, and savePluginsDatas writes changed data back. The other plugins are created on first
 * request, and a reference to a library no plugin declares makes loading fail. restore clears the
 * properties set, since system properties are global.
 */
package fr.ralbetor.application.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.plugin.support.DefaultPluginsSupport;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Plugins found in a plugins folder: system properties, class loader of their libraries, data read and saved. */
public class PluginsTest {

    private static final String PLUGINS_DIR = "fr.ralbetor.application.plugins.dir";
    private static final String DOCTYPE = "<!DOCTYPE Plugin PUBLIC \"-//FR.RALBETOR//DTD application.plugin.impl.plugin_1_0//FR\" \"plugin_1_0.dtd\">\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void restore() {
        System.clearProperty(PLUGINS_DIR);
        System.clearProperty("demo.home");
        System.clearProperty("demo.datas");
    }

    /**
     * Writes the descriptor with the XML declaration and doctype before the body, so each test
     * supplies only the Plugin element.
     */
    private File plugin(File plugins, String name, String body) throws Exception {
        File dir = new File(plugins, name);
        dir.mkdirs();
        Files.write(new File(dir, "plugin.xml").toPath(), ("<?xml version=\"1.0\"?>\n" + DOCTYPE + body).getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    @Test
    public void pluginLoadedThroughItsLibraryWithPropertiesAndData() throws Exception {
        File plugins = tmp.newFolder("plugins");
        System.setProperty(PLUGINS_DIR, plugins.getPath());
        // autoLoading makes the object exist right after loading; "classes/" lies in the plugin
        // folder, where the class is compiled below.
        File dir = plugin(plugins, "demo",
            "<Plugin id=\"demo\" name=\"Demo\" autoLoading=\"true\">\n"
            + " <SystemProperty id=\"demo.home\" val=\"$(fr.ralbetor.application.plugins.dir)/demo\"/>\n"
            + " <URLSystemProperty id=\"demo.datas\" val=\"datas.properties\"/>\n"
            + " <Requires><Library id=\"demolib\" path=\"classes/\"/></Requires>\n"
            + " <Runtime mainClass=\"demo.DemoPlugin\"/>\n"
            + "</Plugin>\n");
        Files.write(new File(dir, "datas.properties").toPath(), "n=1\n".getBytes(StandardCharsets.UTF_8));
        // the plugin's class, in its own library only
        File src = new File(tmp.newFolder("src", "demo"), "DemoPlugin.java");
        // The class is compiled at run time into the plugin's own classes folder, outside the test
        // class path, so only the support's class loader can reach it. The compiler returns 0 on
        // success and needs a JDK to be present.
        Files.write(src.toPath(), "package demo; public class DemoPlugin extends fr.ralbetor.application.plugin.support.PropertiesPlugin {}".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-cp", System.getProperty("java.class.path"), "-d", new File(dir, "classes").getPath(), src.getPath()));

        DefaultPluginsSupport ps = new DefaultPluginsSupport();
        ps.loadPlugins(plugins.getPath());

        // The "$(...)" reference has been replaced with the plugins dir set above.
        assertEquals(plugins.getPath() + "/demo", System.getProperty("demo.home"));
        // The URL property is the file URL of the named file within the plugin's folder.
        assertEquals(new File(dir, "datas.properties").toURI().toURL().toString(), System.getProperty("demo.datas"));
        GenericPlugin gp = ps.getPlugin("demo").getPluginObject();
        assertEquals("demo.DemoPlugin", gp.getClass().getName());
        assertSame(ps.getClassLoader(), gp.getClass().getClassLoader());
        // A PropertiesPlugin's data is a Properties read from datas.properties in its folder.
        Properties datas = (Properties) gp.getPluginDatas();
        assertEquals("1", datas.getProperty("n"));

        // The live object is changed and saved, and a fresh read of the same file shows the new
        // value.
        datas.setProperty("n", "2");
        ps.savePluginsDatas();
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(dir, "datas.properties"))) {
            saved.load(in);
        }
        assertEquals("2", saved.getProperty("n"));
    }

    @Test
    public void pluginDataReadAndSavedInAFolderWithASpace() throws Exception {
        // Reading and saving the data must work when the plugin folder's path holds a space.
        File plugins = tmp.newFolder("my plugins");
        File dir = plugin(plugins, "notes", "<Plugin id=\"notes\"><Runtime mainClass=\"fr.ralbetor.application.plugin.support.PropertiesPlugin\"/></Plugin>\n");
        Files.write(new File(dir, "datas.properties").toPath(), "n=1\n".getBytes(StandardCharsets.UTF_8));
        DefaultPluginsSupport ps = new DefaultPluginsSupport();
        ps.loadPlugins(plugins.getPath());
        Properties datas = (Properties) ps.getPluginObject(ps.getPlugin("notes")).getPluginDatas();
        assertEquals("1", datas.getProperty("n"));

        datas.setProperty("n", "2");
        ps.savePluginsDatas();
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(dir, "datas.properties"))) {
            saved.load(in);
        }
        assertEquals("2", saved.getProperty("n"));
    }

    @Test
    public void pluginsCreatedOnDemandAndMissingReferencesRefused() throws Exception {
        File plugins = tmp.newFolder("plugins");
        plugin(plugins, "lazy", "<Plugin id=\"lazy\"><Runtime mainClass=\"fr.ralbetor.application.plugin.support.PropertiesPlugin\"/></Plugin>\n");
        // A folder with no plugin.xml is skipped, so only one plugin is listed.
        new File(plugins, "notaplugin").mkdirs();
        DefaultPluginsSupport ps = new DefaultPluginsSupport();
        ps.loadPlugins(plugins.getPath());
        assertEquals(1, ps.getPlugins().length);
        // Without autoLoading there is no object after loading. getPluginObject creates it on the
        // first call and returns the same one after, with empty data since the folder has no
        // datas.properties.
        assertEquals(null, ps.getPlugin("lazy").getPluginObject());
        GenericPlugin gp = ps.getPluginObject(ps.getPlugin("lazy"));
        assertSame(gp, ps.getPluginObject(ps.getPlugin("lazy")));
        assertTrue(((Properties) gp.getPluginDatas()).isEmpty());

        plugin(plugins, "needy", "<Plugin id=\"needy\"><Requires><LibraryRef id=\"absent\"/></Requires></Plugin>\n");
        try {
            // "needy" refers to a library that no loaded plugin declares, so loading the whole
            // folder again fails, and the message names the missing id.
            new DefaultPluginsSupport().loadPlugins(plugins.getPath());
            fail("library of no plugin");
        } catch (AppliException expected) {
            assertTrue(expected.getMessage().contains("absent"));
        }
    }
}
