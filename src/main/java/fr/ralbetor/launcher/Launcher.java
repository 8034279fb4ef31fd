/*
 * Reads key="value" lines from launcher.properties in the working directory and checks each key
 * against a fixed list. It then opens launcher.log if the log property asks for it, copies two of
 * the properties into system properties and builds a class loader from every url property. Finally
 * it loads the class named by the main_class= argument and calls its static main with the other
 * arguments. main drives initialize and then launch, and closes the log in a finally block. The
 * log writer is static, so the static trace methods can send messages both to the console and to
 * the file.
 */
package fr.ralbetor.launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;

public class Launcher {
    private final String propertiesFileName = "launcher.properties";
    private final String logFileName = "launcher.log";

    // all legal property key
    private static ArrayList legalPropKeys = new ArrayList();
    /**
     * Matched to legalPropKeys by index; usageProperties prints entry i of both lists together, so
     * an entry added to one list needs an entry at the same position in the other.
     */
    private static ArrayList legalPropDescriptions = new ArrayList();

    // null if no log file
    private static FileWriter logFileWriter;

    /**
     * Set only by loadURL during initialize, so launch must run after initialize.
     */
    private URLClassLoader urlClassLoader;

    // add information about classes loading
    private boolean debug = false;

    // the class to be loaded
    private String mainClass = null;
    /**
     * initialize takes the main class name from the text that follows this keyword's length, and
     * getApplicationArgs drops the argument that starts with it.
     */
    protected final String mainClassKeyWord = "main_class=";

    // property keys
    private static final String propertyLogKey = "fr.ralbetor.launcher.log";
    private static final String propertyDebugKey = "fr.ralbetor.launcher.debug";
    private static final String propertyURLKey = "fr.ralbetor.launcher.url";
    private static final String propertyAppliInstallDirKey = "fr.ralbetor.application.install.dir";
    private static final String propertyProtocolHandlerPkgsKey = "java.protocol.handler.pkgs";

    // beginning of each message traced in the console
    protected String launcherStartTrace = "launcher : ";

    // usage mess
    protected String usageMess = "usage: java fr.ralbetor.Launcher" + " " + mainClassKeyWord
        + "<MyMainClass> arg1 arg2...";

    /**
     * Holds the properties in file order and keeps duplicates; getProperty and getPropertyValue
     * return the first match, while getUrlProperties collects every url entry.
     */
    private ArrayList properties;

    static {
        // modify if new (and keep same number)
        // propertyLogKey
        legalPropKeys.add(propertyLogKey);
        // propertyDebugKey
        legalPropKeys.add(propertyDebugKey);
        // propertyURLKey
        legalPropKeys.add(propertyURLKey);
        // propertyAppliInstallDirKey
        legalPropKeys.add(propertyAppliInstallDirKey);
        // propertyProtocolHandlerPkgsKey
        legalPropKeys.add(propertyProtocolHandlerPkgsKey);

        // add description here
        legalPropDescriptions.add("write log file if true (always true if no properties file)");
        legalPropDescriptions.add("more information for debug");
        legalPropDescriptions.add("add an URL");
        legalPropDescriptions.add("installation directory of the application to be launched");
        legalPropDescriptions.add("list of packages separated by '|' to handle protocole");

        // Runs during class initialization, so a size mismatch stops the Launcher class from
        // loading at all.
        if (legalPropKeys.size() != legalPropDescriptions.size()) {
            throw new RuntimeException("legalPropKeys and " + "legalPropDescriptions must have same size");
        }
    }

    /**
     * Inner (non-static) class, because addToSystemProperties reads the enclosing launcher's
     * launcherStartTrace.
     */
    protected class Property {
        // format : <key>="<value>"
        private String key;
        private String value;

        private static final String separator = "=";

        private static final String valueMark = "\"";

        // throws IllegalArgumentException
        private Property(String key, String value) {
            if ((key == null) || (value == null)) {
                throw new IllegalArgumentException("property key or value can't be null");
            }
            this.key = key;
            this.value = value;
        }

        /**
         * Rebuilds the file format, e.g. key fr.ralbetor.launcher.debug and value true give
         * fr.ralbetor.launcher.debug="true".
         */
        public String toString() {
            StringBuffer sb = new StringBuffer(key);
            sb.append(separator);
            sb.append(valueMark).append(value).append(valueMark);
            return sb.toString();
        }

        private void addToSystemProperties() {
            System.setProperty(key, value);
            StringBuffer sb = new StringBuffer(launcherStartTrace).append("system property loaded : <");
            sb.append(key).append("> <").append(value).append(">");
            trace(sb.toString());
        }
    }

    // throws SecurityException
    // copy only needed properties to system properties
    private void loadSystemProperties() {
        // readProperties always assigns this list, so it is null only when readProperties has not
        // yet run.
        if (properties == null) {
            return;
        }

        Property property = null;

        // Only the protocol handler packages and install dir reach System properties; the log,
        // debug and url keys are used only by the launcher itself.
        property = getProperty(propertyProtocolHandlerPkgsKey);
        if (property != null) {
            property.addToSystemProperties();
        }

        property = getProperty(propertyAppliInstallDirKey);
        if (property != null) {
            property.addToSystemProperties();
        }

        // add here other system properties to be loaded ...

        trace(new StringBuffer(launcherStartTrace).append("system properties loaded").toString());
    }

    // Returns the first property of key
    private Property getProperty(String key) {
        Iterator iterator = properties.iterator();
        Property property = null;
        // Scans from the start and stops at the first equal key; it returns null once the iterator
        // runs out, including when the list is empty.
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            property = (Property) iterator.next();
        } while (!((property.key).equals(key)));
        return property;
    }

    // Returns the first value of key
    private String getPropertyValue(String key) {
        Iterator iterator = properties.iterator();
        Property property = null;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            property = (Property) iterator.next();
        } while (!((property.key).equals(key)));
        return property.value;
    }

    private void traceProperties() {
        trace("properties :");
        Iterator iterator = properties.iterator();
        while (iterator.hasNext()) {
            trace(((Property) iterator.next()).toString());
        }
    }

    protected void usage() {
        trace();
        trace(usageMess);
        usageProperties();
    }

    private void usageProperties() {
        trace();
        trace("properties enable (launcher.properties) :");
        for (int i = 0; i < legalPropKeys.size(); i++) {
            trace((legalPropKeys.get(i)) + " : " + (legalPropDescriptions.get(i)));
        }
        trace();
    }

    public static void trace() {
        trace("");
    }

    // ! can't raise exception (used in static initializer)
    public static void trace(String message) {
        // Console output always happens, and the file copy is written only while logFileWriter is
        // open; a write failure is printed rather than thrown, so callers never see an exception.
        System.out.println(message);
        if (logFileWriter == null) {
            return;
        }
        try {
            logFileWriter.write(message + "\n");
            logFileWriter.flush();
        } catch (IOException ioe) {
            System.out.println(ioe.getMessage());
        }
    }

    private void readProperties(String fileName) throws IOException {
        properties = new ArrayList();
        File file = new File(fileName);
        // With no file, the only property is log=true, so openLogFile will create launcher.log.
        if (!file.exists()) {
            trace("no properties found (" + file.getAbsolutePath() + " doesn't exists)");
            // add default property
            properties.add(new Property(propertyLogKey, "true"));
            return;
        }

        BufferedReader br = new BufferedReader(new FileReader(file));

        // a line has format : <key>="<value>"
        // ex : fr.ralbetor.launcher.url="file:/C:/ImageApp.jar"
        String line = null;
        String key = null;
        String value = null;
        try {
            while ((line = br.readLine()) != null) {
                if (line.trim().length() <= 0) {
                    // line without valid character
                    continue;
                }
                // The key is everything before the first '='. A line with no '=' gives index -1,
                // and the substring call then throws a StringIndexOutOfBoundsException, which the
                // RuntimeException handler below catches.
                key = line.substring(0, line.indexOf(Property.separator));
                if (!legalPropKeys.contains(key)) {
                    throw new RuntimeException("ill\u00e9gal property key : " + key);
                }
                // The value is the text between the first and the last double quote, e.g.
                // fr.ralbetor.launcher.url="file:/C:/ImageApp.jar" gives file:/C:/ImageApp.jar. A
                // line with no quotes gives substring(0, -1), which throws.
                value = line
                    .substring(line.indexOf(Property.valueMark) + 1, line.lastIndexOf(Property.valueMark));
                properties.add(new Property(key, value));
                // check debug mode
                if (key.equals(propertyDebugKey)) {
                    // If several debug lines appear, the last one read decides the mode.
                    debug = (value.equalsIgnoreCase("true"));
                }
            }
            br.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            usageProperties();
        }
    }

    private void openLogFile() {
        try {
            String logValue = getPropertyValue(propertyLogKey);
            // Only the first log property is checked, and any value other than "true" (in any
            // case) counts as off and deletes an existing launcher.log.
            if ((logValue == null) || (!logValue.equalsIgnoreCase("true"))) {
                // remove log file, if exists
                trace("set true property " + propertyLogKey + " to get a log file");
                File file = new File(logFileName);
                if (file.exists()) {
                    // throws SecurityException
                    file.delete();
                }
                return;
            }
            // throws IOException
            logFileWriter = new FileWriter(logFileName);
        } catch (IOException ioe) {
            System.out.println(ioe.getMessage());
        }
    }

    protected void closeLogFile() throws IOException {
        if (logFileWriter == null) {
            return;
        }
        logFileWriter.close();
        // Resetting to null makes later trace calls write to the console only.
        logFileWriter = null;
    }

    private ArrayList getUrlProperties() {
        ArrayList urlProperties = new ArrayList();
        Iterator iterator = properties.iterator();
        Property property = null;
        while (iterator.hasNext()) {
            property = (Property) iterator.next();
            if (property.key.equals(propertyURLKey)) {
                urlProperties.add(property);
            }
        }
        // Returns null instead of an empty list, which loadURL treats as a fatal configuration
        // error.
        return (urlProperties.size() > 0 ? urlProperties : null);
    }

    private void loadURL() throws MalformedURLException {
        ArrayList urlProperties = getUrlProperties();

        if (urlProperties == null) {
            throw new RuntimeException("at least one URL property must be specified"
                + " (launcher.properties)");
        }

        // The URLs keep the order of the url lines in the file, and the class loader searches them
        // in that order.
        URL[] urls = new URL[urlProperties.size()];
        for (int i = 0; i < urls.length; i++) {
            // throws MalformedURLException
            urls[i] = new URL(((Property) urlProperties.get(i)).value);
        }
        if (debug) {
            urlClassLoader = new DebugURLClassLoader(this, urls);
        } else {
            urlClassLoader = new URLClassLoader(urls);
        }
        trace(new StringBuffer(launcherStartTrace).append("launcher URL properties loaded").toString());
    }

    private static class DebugURLClassLoader extends URLClassLoader {
        final Launcher launcher;

        public DebugURLClassLoader(Launcher launcher, URL[] urls) {
            super(urls);
            this.launcher = launcher;
            for (int i = 0; i < urls.length; i++) {
                trace("URL loaded : " + urls[i].toString());
            }
        }

        protected void addURL(URL url) {
            super.addURL(url);
        }

        /**
         * Surrounds each request with trace lines; when super.loadClass throws, only the ">>>"
         * line is printed.
         */
        public synchronized Class loadClass(String name) throws ClassNotFoundException {
            trace(">>>loading : " + name);
            Class loadedClass = super.loadClass(name);
            trace("<<<loaded  : " + name);
            return loadedClass;
        }
    }

    protected void initialize(String[] args) throws IOException {
        // throws IOException
        readProperties(propertiesFileName);

        openLogFile();

        // need openLogFile :
        traceProperties();

        // initialize mainClass
        for (int i = 0; i < args.length; i++) {
            // The first argument that contains the keyword wins, and its text after the keyword's
            // length becomes the class name.
            if (args[i].indexOf(mainClassKeyWord) != -1) {
                mainClass = args[i].substring(mainClassKeyWord.length());
                break;
            }
        }
        if (mainClass == null) {
            usage();
            throw new IllegalArgumentException("illegal argument(s), see usage");
        }

        trace(launcherStartTrace + "main class == " + mainClass);
        // needed before loadURL()
        loadSystemProperties();

        // throws MalformedURLException
        loadURL();
        trace("---- " + launcherStartTrace + "initialized ----");
    }

    /**
     * The result has one slot fewer than args, e.g. {"main_class=a.B", "x", "y"} gives {"x", "y"}.
     */
    protected String[] getApplicationArgs(String[] args) {
        // doesn't contains mainClassKeyWord
        String[] appliArgs = new String[args.length - 1];
        // index of appliArgs
        int j = 0;
        for (int i = 0; i < args.length; i++) {
            if (!args[i].startsWith(mainClassKeyWord)) {
                // doesn't get deeper copy
                appliArgs[j] = new String(args[i]);
                trace("application to launch, args[" + j + "] == " + appliArgs[j]);
                j++;
            }
        }
        return appliArgs;
    }

    protected void launch(String[] args) throws ClassNotFoundException, NoSuchMethodException,
        InvocationTargetException, IllegalAccessException {
        // Throws ClassNotFoundException
        Class theClass = urlClassLoader.loadClass(mainClass);

        // Looks up a public main(String[]), which must be declared or inherited as public.
        Class[] argTypes = new Class[] { String[].class };

        // throws NoSuchMethodException
        Method main = theClass.getMethod("main", argTypes);

        // The application arguments are wrapped as the single element of the parameter array, so
        // main receives the whole String[] as one argument.
        Object[] paramList = new Object[] { getApplicationArgs(args) };

        // throws IllegalAccessException, InvocationTargetException
        main.invoke(null, paramList);
        // Printed only after the application's main has returned normally.
        trace("---- " + launcherStartTrace + "application launched ----");
    }

    public static void main(String[] args) {
        Launcher launcher = new Launcher();
        try {
            launcher.initialize(args);
            launcher.launch(args);
        } catch (Exception exc) {
            exc.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
            throw err;
        } finally {
            try {
                launcher.closeLogFile();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }
}
