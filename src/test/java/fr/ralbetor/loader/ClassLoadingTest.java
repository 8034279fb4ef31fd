/*
 * Compiles a one-class source at run time and packs it alone into a jar. BasicClassLoader must
 * define that class itself, give back the same Class on a second load, delegate system classes and
 * throw for a name missing from the jar. The last test opens rmi: URLs through the rmi Handler.
 * The path after the closing angle bracket must be read as a local file or directory.
 */
package fr.ralbetor.loader;

import static org.junit.Assert.*;

import fr.ralbetor.urlhandler.rmi.Handler;
import fr.ralbetor.urlhandler.rmi.RmiURLConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A class loaded from a jar by BasicClassLoader; a file read through an rmi: URL. */
public class ClassLoadingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Compiles demo.Hello and puts it alone in a jar. */
    private File helloJar() throws Exception {
        // newFolder fails if the name already exists, so helloJar can run only once per test.
        File src = tmp.newFolder("src");
        File javaFile = new File(src, "Hello.java");
        Files.write(javaFile.toPath(), ("package demo; public class Hello {"
                + " public String toString() { return \"hello from the jar\"; } }").getBytes(StandardCharsets.UTF_8));
        File classes = tmp.newFolder("classes");
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // javac returns 0 on success and places the class under classes/demo/ by its package.
        assertEquals(0, javac.run(null, null, null, "-d", classes.getPath(), javaFile.getPath()));
        File jar = new File(tmp.getRoot(), "hello.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        // The entry name must match the package path for the loader to find demo.Hello.
        out.putNextEntry(new JarEntry("demo/Hello.class"));
        out.write(Files.readAllBytes(new File(classes, "demo/Hello.class").toPath()));
        out.closeEntry();
        // Closing writes the jar's central directory; the file cannot be read as a jar before
        // that.
        out.close();
        return jar;
    }

    @Test
    public void classIsLoadedFromTheJarAndCached() throws Exception {
        BasicClassLoader loader = new BasicClassLoader();
        loader.setCodeBase(helloJar().getPath());
        Class c = loader.loadClass("demo.Hello");
        // The defining loader is the BasicClassLoader itself, so the class did not come from a
        // parent loader.
        assertSame(loader, c.getClassLoader());
        assertEquals("hello from the jar", c.getDeclaredConstructor().newInstance().toString());
        // Defining the same class twice would throw LinkageError, so the loader must return the
        // Class it already holds.
        assertSame(c, loader.loadClass("demo.Hello"));
        // system classes still come from the class path
        assertSame(String.class, loader.loadClass("java.lang.String"));
    }

    @Test(expected = ClassNotFoundException.class)
    public void classMissingFromTheJarIsNotFound() throws Exception {
        BasicClassLoader loader = new BasicClassLoader();
        loader.setCodeBase(helloJar().getPath());
        loader.loadClass("demo.Absent");
    }

    @Test
    public void rmiUrlReadsTheLocalFileAfterTheBracket() throws Exception {
        File f = tmp.newFile("data.txt");
        Files.write(f.toPath(), "contenu".getBytes(StandardCharsets.UTF_8));
        // The Handler is passed explicitly because the rmi scheme has no registered handler; the
        // text after '>' is the absolute path that is read.
        URL url = new URL(null, "rmi:<hostserver/service>" + f.getAbsolutePath(), new Handler());
        InputStream in = url.openStream();
        try {
            assertEquals("contenu", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        // A fresh connection on the same URL reports a regular file.
        assertTrue(((RmiURLConnection) url.openConnection()).isFile());
        // The same URL form on the folder gives a directory connection whose listing holds just
        // the one file.
        RmiURLConnection dir = (RmiURLConnection) new URL(null, "rmi:<hostserver/service>" + tmp.getRoot().getAbsolutePath(), new Handler()).openConnection();
        assertTrue(dir.isDirectory());
        assertArrayEquals(new String[] {"data.txt"}, dir.list());
    }
}
