package fr.ralbetor.xml.dtd2java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/** What the dtd2java tests share: sample files, generation, compilation, the Dtd2Java program. */
final class Samples {
    private Samples() {
    }

    static String classPath() {
        // Under Surefire the test class path is in surefire.test.class.path. Elsewhere it is in
        // java.class.path.
        return System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    }

    /** Copies a resource of this package into dir. */
    static File copy(String name, File dir) throws Exception {
        File f = new File(dir, name);
        // The resource is looked up relative to this package. If it is missing, the stream is null
        // and Files.copy throws.
        try (InputStream in = Samples.class.getResourceAsStream(name)) {
            // Replacing lets two tests copy the same file into one folder.
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    /** What "Dtd2Java gen" does, in this process: the classes of the DTD written under out. */
    static void generate(File dtd, File out) throws Exception {
        XmlClassLoader loader = new XmlClassLoader();
        loader.parseDtd(dtd.getPath());
        JavaSrcWriter w = new JavaSrcWriter(loader);
        w.setTargetDirpath(out.getPath());
        w.createSrcFiles();
    }

    /** Compiles every .java under src into classes; a loader of them over the project's. */
    static URLClassLoader compile(File src, File classes) throws Exception {
        List<String> args = new ArrayList<String>();
        args.add("-nowarn");
        args.add("-encoding");
        // Generated sources are read as UTF-8 whatever the platform default is.
        args.add("UTF-8");
        args.add("-cp");
        args.add(classPath());
        args.add("-d");
        args.add(classes.getPath());
        try (Stream<Path> s = Files.walk(src.toPath())) {
            args.addAll(s.filter(p -> p.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList()));
        }
        // This is null when running on a JRE without a compiler.
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        if (javac.run(null, null, null, args.toArray(new String[0])) != 0) {
            throw new AssertionError("generated sources do not compile");
        }
        // Project classes are loaded by the parent, so the test and the generated classes share
        // the same Class objects, for example SurfaceArrayND in setSurface.
        return new URLClassLoader(new URL[] {classes.toURI().toURL()}, Samples.class.getClassLoader());
    }

    /** Runs the Dtd2Java program in dir, the given folders added to its class path; its exit code. */
    static int dtd2java(File dir, String extraClassPath, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        // Headless mode keeps the program from opening windows.
        cmd.add("-Djava.awt.headless=true");
        cmd.add("-cp");
        cmd.add(extraClassPath == null ? classPath() : extraClassPath + File.pathSeparator + classPath());
        cmd.add(Dtd2Java.class.getName());
        for (String a : args) {
            cmd.add(a);
        }
        // stdout and stderr are merged into out.txt in dir, which is overwritten by each run.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "out.txt")).start();
        // The program is killed if it runs longer than 60 s.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("Dtd2Java did not end");
        }
        return p.exitValue();
    }
}
