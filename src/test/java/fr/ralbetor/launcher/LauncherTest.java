/*
 * Runs the Launcher in a separate java process with the test's class path and a chosen working
 * directory, then checks its side effects there. A class compiled into a folder must be found
 * through the URL in launcher.properties and receive the remaining arguments and the install-dir
 * property. The launcher must also write launcher.log. run() merges stderr into stdout and returns
 * all of the output once the process has exited.
 */
package fr.ralbetor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Launcher, run in a child JVM from a folder holding launcher.properties, loads a main
 * class from the URL given there and runs it.
 */
public class LauncherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The working directory matters: launcher.properties, launcher.log and ran.txt are all
	 * relative to it.
	 */
	private String run(File dir, String... args) throws Exception {
		List<String> cmd = new java.util.ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), Launcher.class.getName()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		// Reading the output to its end before waitFor keeps the child from blocking on a full
		// pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	@Test
	public void launchesMainClassFromUrl() throws Exception {
		// a class that exists only under the URL of launcher.properties
		File src = tmp.newFolder("src");
		File classes = tmp.newFolder("classes");
		File java = new File(src, "Hello.java");
		// Hello writes its arguments joined by commas, a bar, then the install-dir property into
		// ran.txt in its working directory.
		Files.writeString(java.toPath(), "public class Hello { public static void main(String[] a)"
				+ " throws Exception { java.nio.file.Files.writeString(java.nio.file.Path.of(\"ran.txt\"),"
				+ " String.join(\",\", a) + \"|\" + System.getProperty(\"fr.ralbetor.application.install.dir\")); } }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-d", classes.getPath(), java.getPath()));

		File dir = tmp.newFolder("run");
		// Values are written between double quotes; the expected "/opt/appli" shows the launcher
		// strips them.
		Files.writeString(new File(dir, "launcher.properties").toPath(),
				"fr.ralbetor.launcher.log=\"true\"\n"
				+ "fr.ralbetor.launcher.url=\"" + classes.toURI().toURL() + "\"\n"
				+ "fr.ralbetor.application.install.dir=\"/opt/appli\"\n");

		// main_class=Hello names the class to run, and "a" and "b" reach it as its arguments.
		run(dir, "main_class=Hello", "a", "b");

		assertEquals("a,b|/opt/appli", Files.readString(new File(dir, "ran.txt").toPath()));
		String log = Files.readString(new File(dir, "launcher.log").toPath());
		assertTrue(log, log.contains("main class == Hello"));
		assertTrue(log, log.contains("application launched"));
	}

	@Test
	public void missingMainClassGivesUsage() throws Exception {
		File dir = tmp.newFolder("run");
		// Only a plain argument and no main_class=, so the launcher prints its usage.
		String out = run(dir, "a");
		assertTrue(out, out.contains("usage: java fr.ralbetor.Launcher main_class=<MyMainClass>"));
		// without launcher.properties the log is on by default
		String log = Files.readString(new File(dir, "launcher.log").toPath());
		assertTrue(log, log.contains("usage:"));
	}
}
