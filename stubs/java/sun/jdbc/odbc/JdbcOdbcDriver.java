/*
 * Stand-in for the JDBC-ODBC bridge driver that the JDK no longer has (loaded by name by
 * fr.ralbetor.jdbc.MdbBase): accepts "jdbc:odbc:<data source>;DBQ=<file.mdb>[;...]" and
 * hands the Access file named by DBQ on to UCanAccess, with the given properties. The Jet form
 * "DELETE t.* FROM t", which UCanAccess does not parse, is passed on as "DELETE FROM t".
 */
package sun.jdbc.odbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.sql.Statement;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class JdbcOdbcDriver implements Driver {

    private static final String PREFIX = "jdbc:odbc:";

    private static final Pattern JET_DELETE = Pattern.compile("^(\\s*DELETE)\\s+\\S+\\.\\*(\\s+FROM\\s)",
            Pattern.CASE_INSENSITIVE);

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        String file = null;
        for (String attribute : url.substring(PREFIX.length()).split(";")) {
            int eq = attribute.indexOf('=');
            if (eq > 0 && attribute.substring(0, eq).trim().equalsIgnoreCase("DBQ"))
                file = attribute.substring(eq + 1).trim();
        }
        // A URL that names only an ODBC data source, with no DBQ attribute, fails here, whereas
        // the JDBC-ODBC bridge connected to any data source set up in ODBC.
        if (file == null || file.isEmpty())
            throw new SQLException("no DBQ=<file> in " + url + ": only Access files are served", "IM002");
        try {
            Class.forName("net.ucanaccess.jdbc.UcanaccessDriver");
        } catch (ClassNotFoundException e) {
            throw new SQLException(e);
        }
        Connection c = DriverManager.getConnection("jdbc:ucanaccess://" + file, info == null ? new Properties() : info);
        return (Connection) jet(c, Connection.class);
    }

    /** target behind a proxy that rewrites the SQL strings given to it and to its statements */
    private static Object jet(Object target, Class<?> type) {
        InvocationHandler h = (proxy, m, args) -> {
            if (args != null && args.length > 0 && args[0] instanceof String)
                args[0] = JET_DELETE.matcher((String) args[0]).replaceFirst("$1$2");
            try {
                Object r = m.invoke(target, args);
                if (m.getName().equals("createStatement"))
                    r = jet(r, Statement.class);
                return r;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        };
        return Proxy.newProxyInstance(JdbcOdbcDriver.class.getClassLoader(), new Class<?>[] {type}, h);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 2;
    }

    public int getMinorVersion() {
        return 1;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
