/*
 * The main test generates and compiles the classes of a sample DTD, then reads a hand-written
 * document through XmlReader with those classes and checks each converted value. It then has the
 * command line rewrite the document, sets further properties, writes the object with XmlWriter and
 * reads that copy back. The get helper calls getters by reflection because the generated classes
 * exist only inside the URLClassLoader built at run time. The smaller tests call one converter
 * directly, passing a DefaultTable, or a member found by XmlClassLoader.parseDtd, where the
 * converter needs one.
 */
package fr.ralbetor.xml.dtd2java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.File;
import java.io.InvalidClassException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.ModelND_IO;
import fr.ralbetor.dimension.support.DimensionManager;
import fr.ralbetor.dimension.support.SurfaceArrayND;
import fr.ralbetor.dimension.support.VolumeArray4D_IO;
import fr.ralbetor.geometry.SeuilEtCouleur;
import fr.ralbetor.xml.converter.FormatConverter;
import fr.ralbetor.xml.converter.SerializeFileConverter;
import fr.ralbetor.xml.data.DefaultTable;

/**
 * The converters that a DTD names, read from a document into generated objects, written
 * back (side files for the file converters) and read again.
 */
public class ConvertersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds the getter name from "get" plus the suffix, so "Format" calls getFormat; the
     * generated types cannot be named in this source, so reflection is the only way to reach them.
     */
    private static Object get(Object o, String name) throws Exception {
        return o.getClass().getMethod("get" + name).invoke(o);
    }

    /**
     * Each call builds a fresh reader; setClassLoaderToUse points it at the compiled generated
     * classes, so the objects it returns are instances of those classes.
     */
    private static Object read(File xml, ClassLoader classes) throws Exception {
        XmlReader r = new XmlReader(new XmlClassLoader());
        r.setClassLoaderToUse(classes);
        return r.read(xml);
    }

    @Test
    public void convertedReadWrittenReadAgain() throws Exception {
        File dir = tmp.getRoot();
        // The DTD is copied into the temporary root, its classes are generated under src and
        // compiled into classes, and the returned loader is the one passed to read.
        File dtd = Samples.copy("convs_1_0.dtd", dir);
        Samples.generate(dtd, new File(dir, "src"));
        URLClassLoader classes = Samples.compile(new File(dir, "src"), tmp.newFolder("classes"));

        File xml = new File(dir, "convs.xml");
        // The document declares ISO-8859-1 and is written in that charset so its bytes match the
        // declaration; the matrix text separates columns with semicolons and rows with a newline.
        Files.write(xml.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"no\"?>\n"
                + "<!DOCTYPE convs SYSTEM \"convs_1_0.dtd\">\n"
                + "<convs format=\"java.text.DecimalFormat;0.00\" home=\"file:/srv/home.txt\" data=\"data/in.txt\""
                + " amount=\"java.math.BigDecimal;12.50\" shorts=\"filename=t.txt\">\n"
                + "  <matrix>1;2\n3;4</matrix>\n</convs>\n").getBytes("ISO-8859-1"));
        // The shorts attribute names t.txt, and the assertions below expect it to be found in
        // convs_files beside convs.xml; the first line of t.txt, starting with #, is not data.
        new File(dir, "convs_files").mkdir();
        Files.write(new File(dir, "convs_files/t.txt").toPath(), "#shorts\na1 b2 c3 d4 \ne5 f6 g7 h8 \n".getBytes());

        Object convs = read(xml, classes);
        // The format attribute holds the class name, a semicolon, then the pattern; DecimalFormat
        // reports the pattern "0.00" as "#0.00" from toPattern.
        assertEquals("#0.00", ((DecimalFormat) get(convs, "Format")).toPattern());
        assertEquals(new URL("file:/srv/home.txt"), get(convs, "Home"));
        // The relative data path is resolved against the folder of the document, whereas home is
        // an absolute URL and stays as written.
        assertEquals(new File(dir, "data/in.txt").toURI().toURL(), get(convs, "Data"));
        assertEquals(new BigDecimal("12.50"), get(convs, "Amount"));
        // The letter-digit tokens of the two data rows give one Short each, a1 through h8 yielding
        // 1 through 8 in file order.
        assertArrayEquals(new Short[] {1, 2, 3, 4, 5, 6, 7, 8}, (Short[]) get(convs, "Shorts"));
        // The getter name is the element name plus s; the text "1;2", newline, "3;4" becomes two
        // rows of two doubles.
        assertArrayEquals(new double[][] {{1, 2}, {3, 4}}, (double[][]) get(convs, "Matrixs"));
        // the program, run on a relative path, writes its copy to c:/tmp/<name> under its folder
        new File(dir, "c:/tmp").mkdirs();
        // The rw command, run in dir with the classes folder as its class path, must exit with 0.
        assertEquals(0, Samples.dtd2java(dir, new File(dir, "classes").getPath(), "rw", "convs.xml"));
        String rw = new String(Files.readAllBytes(new File(dir, "c:/tmp/convs.xml").toPath()));
        // The rewritten copy holds data as the absolute file URI, not the relative path of the
        // input.
        assertTrue(rw, rw.contains(" data=\"" + new File(dir, "data/in.txt").toURI() + "\""));

        // These properties are absent from the document, so the writer must produce side files for
        // them as well.
        SurfaceArrayND surface = new SurfaceArrayND();
        surface.setTab(new double[][][] {{{1.5, 2.5}}});
        // 86400000 ms is 24 h, so the date is one day after the epoch and can be compared exactly
        // after the round trip.
        convs.getClass().getMethod("setSaved", Date.class).invoke(convs, new Date(86400000L));
        convs.getClass().getMethod("setSurface", SurfaceArrayND.class).invoke(convs, surface);
        File volume = new File(tmp.newFolder("models"), "volume.v4d");
        // A proxy DataDimension answers getId with "amplitude" and null for any other method;
        // registering it lets the model below name that dimension.
        DimensionManager.addDimension((DataDimension) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DataDimension.class}, (p, m, a) -> m.getName().equals("getId") ? "amplitude" : null));
        // The model file lives in a folder outside the document's folder, so the listing of
        // copy_files and getFile on the re-read model show the writer copied it there.
        VolumeArray4D_IO model = new VolumeArray4D_IO(volume, 1, 2, double[].class, new String[] {"amplitude"});
        model.setConstantUNumber(1);
        model.initialize(VolumeArray4D_IO.MODE_CACHE_ROW_INCREMENTAL);
        // One 16-byte cell holds two native-order doubles, 7 at byte 0 and 8 at byte 8, written at
        // position 0,0.
        ByteBuffer cell = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder());
        cell.putDouble(0, 7).putDouble(8, 8);
        model.write(0, 0, cell, 0);
        model.close();
        convs.getClass().getMethod("setModel", ModelND_IO.class).invoke(convs, model);
        File copy = new File(dir, "copy.xml");
        XmlClassLoader loader = new XmlClassLoader();
        // The writer gets its own loader that has parsed the DTD; it is separate from the
        // reader's.
        loader.parseDtd(dtd.getPath());
        new XmlWriter(loader).write(convs, copy.getPath());
        String text = new String(Files.readAllBytes(copy.toPath()), "ISO-8859-1");
        // Attributes are written back in this order, with format carrying the pattern that
        // toPattern gave, data kept relative as in the input, and saved right after amount.
        assertTrue(text, text.contains(" format=\"java.text.DecimalFormat;#0.00\" home=\"file:/srv/home.txt\""
                + " data=\"data/in.txt\" amount=\"java.math.BigDecimal;12.50\" saved="));
        // Each written value gets a decimal point and each row ends with a semicolon, yet the
        // reader accepts it, as checked on the copy below.
        assertTrue(text, text.contains("<matrix>1.0;2.0;\n3.0;4.0;</matrix>"));
        String[] side = new File(dir, "copy_files").list();
        // Passing the listing through a TreeSet sorts it, so the comparison does not depend on the
        // order File.list returns; the date and surface files are named after package, class and
        // property.
        assertEquals(Arrays.asList("sample_convs_Convs_1_saved.ser", "sample_convs_Convs_1_surface", "volume.v4d"),
                new TreeSet<String>(Arrays.asList(side)).stream().collect(Collectors.toList()));

        // Reading the copy proves that the side files are found again under copy_files.
        Object again = read(copy, classes);
        assertEquals(new Date(86400000L), get(again, "Saved"));
        assertArrayEquals(surface.getTab(), ((SurfaceArrayND) get(again, "Surface")).getTab());
        assertEquals(new BigDecimal("12.50"), get(again, "Amount"));
        assertArrayEquals(new double[][] {{1, 2}, {3, 4}}, (double[][]) get(again, "Matrixs"));
        VolumeArray4D_IO modelRead = (VolumeArray4D_IO) get(again, "Model");
        assertEquals(new File(dir, "copy_files/volume.v4d"), modelRead.getFile());
        // Index 1 of the cell at 0,0 is the 8 written above; a tolerance of 0 demands an exact
        // match.
        assertEquals(8.0, modelRead.getValue(0, 0, 1, 0), 0);
        modelRead.close();
        // FileTableConverter only reads: the written document names no table file
        assertNull(get(again, "Shorts"));
    }

    @Test
    public void datePatternWrittenAndReadBack() throws Exception {
        FormatConverter c = new FormatConverter();
        // The string from toXmlString goes straight back into valueOf, with null for every context
        // argument, so the pattern alone must rebuild a SimpleDateFormat.
        Object read = c.valueOf(c.toXmlString(new SimpleDateFormat("yyyy-MM-dd"), null, null, null), null, null, null);
        assertEquals("yyyy-MM-dd", ((SimpleDateFormat) read).toPattern());
    }

    @Test
    public void shortsFileEndingWithBlankLine() throws Exception {
        File f = tmp.newFile("t.txt");
        // The trailing empty line must add no row and cause no failure; only the four values of
        // the single data line come back.
        Files.write(f.toPath(), "a1 b2 c3 d4 \n\n".getBytes());
        assertArrayEquals(new Short[] {1, 2, 3, 4}, (Short[]) new FileTableConverter().valueOf(f.getPath(), null, null, null, null));
    }

    @Test
    public void singleRowTableOfPrimitives() throws Exception {
        File dtd = tmp.newFile("row_1_0.dtd");
        // The DTD makes values a one-dimension array of double, and the converter reads that type
        // and dimension from the member passed to it.
        Files.write(dtd.toPath(), ("<!ELEMENT row EMPTY>\n<!ATTLIST row dtd2java:Package CDATA #FIXED \"sample.row\""
                + " values CDATA #IMPLIED dtd2java:JavaType.values CDATA #FIXED \"double\""
                + " dtd2java:JavaDim.values CDATA #FIXED \"1\">\n").getBytes());
        XmlClassLoader loader = new XmlClassLoader();
        loader.parseDtd(dtd.getPath());
        DefaultTable table = new DefaultTable();
        table.setFirstLineHeader(false);
        // With no header and one row, the text "1;2;3" comes back as a flat double[] of three
        // values rather than a one-row matrix.
        table.setNlig(1);
        // The last argument is the converter's argument list, whose first entry is the converter's
        // class name.
        Object values = new TableConverter().valueOf("1;2;3", loader.getRootClass().getMember("values"), table,
                new String[] {TableConverter.class.getName()});
        assertArrayEquals(new double[] {1, 2, 3}, (double[]) values, 0);
    }

    @Test
    public void fileTableArgumentsGiveDimensionOrKeepIt() throws Exception {
        File dtd = tmp.newFile("grid_1_0.dtd");
        Files.write(dtd.toPath(), ("<!ELEMENT grid EMPTY>\n<!ATTLIST grid dtd2java:Package CDATA #FIXED \"sample.grid\""
                + " values CDATA #IMPLIED dtd2java:JavaType.values CDATA #FIXED \"double\""
                + " dtd2java:JavaDim.values CDATA #FIXED \"1\">\n").getBytes());
        XmlClassLoader loader = new XmlClassLoader();
        loader.parseDtd(dtd.getPath());
        MaquetteVariable mv = loader.getRootClass().getMember("values");
        DefaultTable table = new DefaultTable();
        table.setFirstLineHeader(false);
        // the default class kept, the dimension given: a 2 x 2 table of doubles
        Object grid = new FileTableConverter().valueOf("1;2\n3;4", mv, table,
                new String[] {FileTableConverter.class.getName(), "*", "2"});
        assertArrayEquals(new double[][] {{1, 2}, {3, 4}}, (double[][]) grid);
        // a class given, the dimension kept: one row of Double
        table = new DefaultTable();
        table.setFirstLineHeader(false);
        table.setNlig(1);
        // java.lang.Double replaces the primitive type while "*" keeps dimension 1, and one row
        // makes "1;2;3" a Double[] of three values.
        Object row = new FileTableConverter().valueOf("1;2;3", mv, table,
                new String[] {FileTableConverter.class.getName(), "java.lang.Double", "*"});
        assertArrayEquals(new Double[] {1.0, 2.0, 3.0}, (Double[]) row);
    }

    @Test
    public void serializedFileReadsWhatItWritesOnly() throws Exception {
        SerializeFileConverter c = new SerializeFileConverter();
        File ser = new File(tmp.getRoot(), "values.ser");
        SeuilEtCouleur seuil = new SeuilEtCouleur();
        seuil.setSeuilEnPourCents(new float[] {50});
        seuil.setColorEnDessousSeuils(new Color[] {Color.RED});
        // The list mixes JDK values, a primitive array and a SeuilEtCouleur holding a Color; all
        // must pass the converter's class check when read back.
        ArrayList<Object> written = new ArrayList<Object>(Arrays.asList("a", 1, new BigDecimal("2.5"), new Date(0L),
                new double[][] {{1, 2}}, seuil));
        // toXmlString serializes its second argument into the file named by the first.
        c.toXmlString(ser.getPath(), written, null, null, null);
        ArrayList<?> read = (ArrayList<?>) c.valueOf(ser.getPath(), null, null, null, null);
        // The first four elements compare by value; the array and SeuilEtCouleur do not, hence the
        // separate checks on them.
        assertEquals(written.subList(0, 4), read.subList(0, 4));
        assertArrayEquals((double[][]) written.get(4), (double[][]) read.get(4));
        assertArrayEquals(new Color[] {Color.RED}, ((SeuilEtCouleur) read.get(5)).getColorEnDessousSeuils());
        // a class the program does not write there is refused
        c.toXmlString(ser.getPath(), new URI("file:/srv/a.txt"), null, null, null);
        // A refused class comes back as an AppliError whose cause is the InvalidClassException
        // that Java serialization raises for a rejected class.
        try {
            c.valueOf(ser.getPath(), null, null, null, null);
            fail("read a " + URI.class.getName());
        } catch (AppliError expected) {
            assertTrue(String.valueOf(expected.getCause()), expected.getCause() instanceof InvalidClassException);
        }
    }
}
