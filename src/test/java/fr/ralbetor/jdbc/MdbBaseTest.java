/*
 * Creates an Access file through MdbBase, using a connection property that asks for a new
 * database, and creates a table with plain SQL. It then reads and writes that table through a
 * RecordSet bound to the base by table name. The tests cover column classes, null values, load
 * replacing the rows, reopening the file, and the AppliError raised for a missing file.
 */
package fr.ralbetor.jdbc;

import static org.junit.Assert.*;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.xml.data.DefaultTable;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** An Access database through MdbBase (JDBC-ODBC bridge stand-in, UCanAccess) and RecordSet. */
public class MdbBaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tableReadAndWrittenThroughRecordSet() throws Exception {
        File mdb = new File(tmp.getRoot(), "mesures.mdb");
        MdbBase base = new MdbBase();
        Properties info = new Properties();
        // newdatabaseversion asks the driver to create the file in the given Access format when it
        // does not exist yet.
        info.put("newdatabaseversion", "V2003");
        base.open(mdb.getPath(), info);
        try (Statement st = base.getConnection().createStatement()) {
            st.execute("CREATE TABLE Mesures (num INTEGER, nom VARCHAR(20), val DOUBLE)");
        }
        RecordSet rs = new RecordSet();
        rs.setBase(base);
        rs.setName("Mesures");
        // Opening reads the table's metadata, which getColumnClasse maps from INTEGER, VARCHAR and
        // DOUBLE to Integer, String and Double.
        rs.open(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        assertEquals(Arrays.asList(Integer.class, String.class, Double.class), Arrays.asList(rs.getColumnClasse()));
        rs.add(new Object[] {1, "un", 1.5});
        rs.add(new Object[] {2, null, null});

        // Opened again so getRows sees the two added rows.
        rs.open(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        Vector rows = rs.getRows();
        assertEquals(2, rows.size());
        assertEquals(new Vector<Object>(Arrays.asList(1, "un", 1.5)), rows.get(0));
        // a null is stored as SQL NULL, in a text column too
        assertEquals(new Vector<Object>(Arrays.asList(2, null, null)), rows.get(1));

        // load empties the table then inserts the table's rows
        DefaultTable t = new DefaultTable();
        t.setId("Mesures");
        t.setElements(new Object[][] {{3, "trois", 3.0}});
        t.setNlig(1);
        rs.load(t, false);
        rs.open(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        rows = rs.getRows();
        assertEquals(1, rows.size());
        assertEquals("trois", ((Vector) rows.get(0)).get(1));
        // an empty Vector of rows inserts nothing (counted after the reopen below)
        t.setElements(new Vector());
        t.setNlig(0);
        rs.load(t, true);
        rs.close();
        base.close();

        // Opened without the info properties, since the file now exists.
        base.open(mdb.getPath());
        Connection first = base.getConnection();
        rs.open(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        // One row, trois, is still there after the empty load and after closing and reopening the
        // file.
        assertEquals(1, rs.getRows().size());
        base.open(mdb.getPath()); // a second open closes the first connection
        assertTrue(first.isClosed());
        base.close();
    }

    @Test(expected = AppliError.class)
    public void missingDatabaseFileIsAnAppliError() throws Exception {
        // Opening a missing file without the creation property fails, and MdbBase raises an
        // AppliError for it.
        new MdbBase().open(new File(tmp.getRoot(), "absent.mdb").getPath());
    }
}
