/*
 * Checks ApplicationServeur, a static holder of the program arguments, the running application and
 * the root object. It also checks how the workspace and the data, config, constant, temporary and
 * plugins directories are derived. Directories come from the install-dir system property unless a
 * registered application supplies its own workspace. The workspace can also be named by a
 * "-workspace" argument or found as the single "workspace.*" folder of the install dir. All this
 * state is static, so restore clears the arguments, application, root and property after each
 * test.
 */
package fr.ralbetor.application.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.ralbetor.application.errtrace.AppliException;

import java.io.File;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ApplicationServeur: program options, workspace search and the application's directories. */
public class ApplicationServeurTest {

	/**
	 * System property naming the install directory, from which the directory getters derive their
	 * paths when no application is registered.
	 */
	private static final String INSTALL = "fr.ralbetor.application.install.dir";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void restore() {
		ApplicationServeur.setArgs(null);
		ApplicationServeur.setApplication(null);
		ApplicationServeur.setRoot(null);
		System.clearProperty(INSTALL);
	}

	@Test
	public void options() throws Exception {
		File ws = tmp.newFolder("ws");
		// Plain words act as flags; "-niveau=3" carries its value after the equals sign and
		// "-workspace" takes the next argument as its value.
		String[] args = { "-workspace", ws.getPath(), "simulation", "memory", "-niveau=3" };
		ApplicationServeur.setArgs(args);
		// Each setFlag method returns whether its word is among the arguments, and the matching is
		// getter reports the same; "debug" is absent, so that flag is false.
		assertTrue(ApplicationServeur.setFlagSimulation(args));
		assertFalse(ApplicationServeur.setFlagDebug(args));
		assertTrue(ApplicationServeur.setFlagMemory(args));
		assertTrue(ApplicationServeur.isSimulation() && ApplicationServeur.isMemory() && !ApplicationServeur.isDebug());
		// "memory" comes after "-workspace" at 0, the path at 1 and "simulation" at 2.
		assertEquals(3, ApplicationServeur.getOptionDefinedIndex("memory"));
		assertEquals("3", ApplicationServeur.getOptionDefinedValue("-niveau"));
		// Index 9 lies past the five arguments, and null comes back rather than an exception.
		assertNull(ApplicationServeur.getOptionDefinedValue(9));
		assertEquals(ws.getPath(), ApplicationServeur.findWorkspacedir());

		ApplicationServeur.setArgs(new String[] { "-workspace" });
		try {
			ApplicationServeur.findWorkspacedir();
			fail("-workspace without a name");
		} catch (AppliException expected) {
		}

		// 5 is not an accepted level, and the level reads back as PROTECTION_UNDEFINED.
		ApplicationServeur.setNiveauProtection(5);
		assertEquals(ApplicationServeur.PROTECTION_UNDEFINED, ApplicationServeur.getNiveauProtection());
	}

	@Test
	public void workspaceFoundInInstallDir() throws Exception {
		File install = tmp.newFolder("appli");
		System.setProperty(INSTALL, install.getPath());
		// With no argument, the install dir's "workspace.*" folders are searched. None found
		// fails, exactly one is returned as an absolute path, and two are refused as ambiguous.
		ApplicationServeur.setArgs(new String[0]);
		try {
			ApplicationServeur.findWorkspacedir();
			fail("no workspace.* directory");
		} catch (AppliException expected) {
		}
		File ws = new File(install, "workspace.essai");
		ws.mkdir();
		assertEquals(ws.getAbsolutePath(), ApplicationServeur.findWorkspacedir());
		new File(install, "workspace.autre").mkdir();
		try {
			ApplicationServeur.findWorkspacedir();
			fail("two workspace.* directories");
		} catch (AppliException expected) {
		}
	}

	@Test
	public void directoriesAndRoot() throws Exception {
		File install = tmp.newFolder("appli");
		System.setProperty(INSTALL, install.getPath());
		assertEquals(install.getPath(), ApplicationServeur.getAppliWorkspaceDir());
		assertEquals(new File(install, "data").getPath(), ApplicationServeur.getAppliDataDir());
		assertEquals(new File(install, "config").getPath(), ApplicationServeur.getAppliConfigDir());
		// The constant dir is expected as the install path joined with a literal "/", while data
		// and config are built through File.
		assertEquals(install.getPath() + "/constant", ApplicationServeur.getAppliConstDir());
		// With no application, the temporary dir is the JVM's java.io.tmpdir, and the plugins dir
		// stays null until a "plugins" folder exists.
		assertEquals(System.getProperty("java.io.tmpdir"), ApplicationServeur.getAppliTmpDir());
		assertNull(ApplicationServeur.getAppliPluginsDir());
		new File(install, "plugins").mkdir();
		assertEquals(new File(install, "plugins").getAbsolutePath(), ApplicationServeur.getAppliPluginsDir());

		// the application's own workspace comes first; the root is asked of the shell
		final String workspace = tmp.newFolder("ws").getPath();
		final Object racine = new Object();
		// The subclass sets the root field in its initializer and supplies its own workspace. From
		// then on, tmp and data resolve under that workspace, and getRoot returns the
		// application's root.
		ApplicationServeur.setApplication(new SplitPaneTreeApplet() {
			{
				root = racine;
			}
			public String getWorkspaceDir() {
				return workspace;
			}
		});
		assertEquals(new File(workspace, "tmp").getPath(), ApplicationServeur.getAppliTmpDir());
		assertEquals(new File(workspace, "data").getPath(), ApplicationServeur.getAppliDataDir());
		assertSame(racine, ApplicationServeur.getRoot());
		assertSame(ApplicationServeur.getApplication(), ApplicationServeur.getMainComponent());
	}

	@Test
	public void applicationPropertiesFilledWithoutPluginsDir() throws Exception {
		File install = tmp.newFolder("appli");
		System.setProperty(INSTALL, install.getPath());
		final Properties own = new Properties();
		// The application's own Properties object is returned by getApplicationProperties, filled
		// with the data dir. The plugins-dir entry stays unset because no plugins folder exists.
		ApplicationServeur.setApplication(new SplitPaneTreeApplet() {
			public Properties getProperties() {
				return own;
			}
		});
		assertSame(own, ApplicationServeur.getApplicationProperties());
		assertEquals(new File(install, "data").getPath(), own.getProperty("fr.ralbetor.application.data.dir"));
		assertNull(own.getProperty("fr.ralbetor.application.plugins.dir"));
	}
}
