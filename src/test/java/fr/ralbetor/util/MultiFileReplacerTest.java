/*
 * Runs MultiFileReplacer on a temporary directory given as a file URL, once through main (URL,
 * regex, replacement) and once through replaceAll. It then checks the rewritten file contents.
 */
package fr.ralbetor.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MultiFileReplacer main replaces a regex in every file of a directory URL. */
public class MultiFileReplacerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void replacesInEveryFile() throws Exception {
		File dir = tmp.newFolder("d");
		File a = new File(dir, "a.txt");
		File b = new File(dir, "b.txt");
		Files.writeString(a.toPath(), "version=1.0\nname=x\n");
		Files.writeString(b.toPath(), "version=1.0 version=1.0");

		// The group captures the major digit and $1 puts it back, so each "version=1.0" becomes
		// "version=1.1"; b.txt shows every match is replaced.
		MultiFileReplacer.main(new String[] { dir.toURI().toURL().toString(), "version=(\\d)\\.0", "version=$1.1" });

		assertEquals("version=1.1\nname=x\n", Files.readString(a.toPath()));
		assertEquals("version=1.1 version=1.1", Files.readString(b.toPath()));
	}

	@Test
	public void skipsASubfolder() throws Exception {
		File dir = tmp.newFolder("s");
		new File(dir, "sous").mkdir();
		File a = new File(dir, "a.txt");
		Files.writeString(a.toPath(), "v1");

		// The directory also holds the subfolder "sous"; the call must not fail on it and must
		// still rewrite a.txt.
		MultiFileReplacer.replaceAll(dir.toURI().toURL(), "v1", "v2");

		assertEquals("v2", Files.readString(a.toPath()));
	}
}
