/*
 * Each test copies or writes a small DTD into a temporary folder, runs generation through Samples
 * or the command line, and checks the produced sources, that they compile, or members of the
 * loaded classes seen by reflection. The dtd2java: attributes in these DTDs select one option each
 * (package, listener support, source generator, parameters, Java type), and each test checks the
 * visible effect of that option. The tests share no state; each builds its own folders under the
 * TemporaryFolder rule, and several also parse the DTD with XmlClassLoader to inspect the model
 * without generating.
 */
package fr.ralbetor.xml.dtd2java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.ralbetor.application.objet.ObjTextDescriptor;

/** "Dtd2Java gen" writes the classes of a DTD, which compile. */
public class Dtd2JavaGenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void generatedClassesCompile() throws Exception {
        File dir = tmp.getRoot();
        Samples.copy("library_1_0.dtd", dir);

        // The gen command runs in dir with no class path, reads library_1_0.dtd and writes under
        // src; its console output is saved in out.txt and shown as the message if the exit code is
        // not 0.
        int rc = Samples.dtd2java(dir, null, "gen", "library_1_0.dtd", "src");
        String out = new String(Files.readAllBytes(new File(dir, "out.txt").toPath()));
        assertEquals(out, 0, rc);

        File pkg = new File(dir, "src/sample/library");
        // Besides one class per element and the factory, generation copies the DTD itself into the
        // package folder; a log file is also left in the working folder.
        for (String f : new String[] {"Library.java", "Book.java", "Ref.java", "LibraryFactory.java", "library_1_0.dtd"}) {
            assertTrue(f, new File(pkg, f).isFile());
        }
        assertTrue(new File(dir, "dtd2java.log").isFile());

        File classes = tmp.newFolder("classes");
        // Compiling proves that the sources are valid Java; the returned loader then serves the
        // classes for reflection.
        Class<?> library = Samples.compile(new File(dir, "src"), classes).loadClass("sample.library.Library");
        Class<?> book = library.getClassLoader().loadClass("sample.library.Book");
        // A repeated book child becomes a getter returning Book[], built with arrayType from the
        // class found by the same loader.
        assertEquals(book.arrayType(), library.getMethod("getBooks").getReturnType());
        assertEquals(String.class, library.getMethod("getTitle").getReturnType());
        assertEquals(int.class, book.getMethod("getPages").getReturnType());
        assertEquals(String[].class, book.getMethod("getAuthors").getReturnType());
    }

    @Test
    public void vetoSupportClassAndBothListenerKinds() throws Exception {
        File dtd = tmp.newFile("beans_1_0.dtd");
        // Both listener kinds are requested and a veto support class is named, so the generated
        // Beans must create a sample.beans.Veto with itself as the source.
        Files.write(dtd.toPath(), ("<!ENTITY beans.PublicId \"-//FR.DELI//DTD sample.beans_1_0//FR\">\n<!ELEMENT beans EMPTY>\n"
                + "<!ATTLIST beans dtd2java:Package CDATA #FIXED \"sample.beans\"\n"
                + " dtd2java:PropListeners CDATA #FIXED \"java.lang.Object\" dtd2java:VetoListeners CDATA #FIXED \"java.lang.Object\"\n"
                + " dtd2java:BeanVetoSupportClass CDATA #FIXED \"sample.beans.Veto\">\n").getBytes());
        File src = tmp.newFolder("src");
        Samples.generate(dtd, src);
        // Veto is written by hand after generation because the generated Beans refers to it; its
        // single Object constructor matches the call the generator writes.
        Files.write(new File(src, "sample/beans/Veto.java").toPath(), ("package sample.beans; public class Veto extends"
                + " java.beans.VetoableChangeSupport { public Veto(Object o) { super(o); } }").getBytes());
        String beans = new String(Files.readAllBytes(new File(src, "sample/beans/Beans.java").toPath()), "UTF-8");
        assertTrue(beans, beans.contains(" vetoableChangeListeners = new sample.beans.Veto(this);"));
        Samples.compile(src, tmp.newFolder("classes"));
    }

    @Test
    public void listenerOfSubclassOfPlainClassCompiles() throws Exception {
        File dtd = tmp.newFile("sub_1_0.dtd");
        // Sub extends Base through dtd2java:Extends and makes size a bound property, so a
        // SubListener source is expected even though Base asks for no bean support.
        Files.write(dtd.toPath(), ("<!ENTITY Sub.PublicId \"-//FR.DELI//DTD sample.sub_1_0//FR\">\n<!ELEMENT Base EMPTY>\n"
                + "<!ATTLIST Base dtd2java:Package CDATA #FIXED \"sample.sub\" name CDATA #IMPLIED>\n<!ELEMENT Sub (Base)>\n"
                + "<!ATTLIST Sub dtd2java:Package CDATA #FIXED \"sample.sub\" dtd2java:Extends CDATA #FIXED \"Base\"\n"
                + " size CDATA #IMPLIED dtd2java:BeanSupport.size CDATA #FIXED \"bound\">\n").getBytes());
        File src = tmp.newFolder("src");
        Samples.generate(dtd, src);
        assertTrue(new File(src, "sample/sub/SubListener.java").isFile());
        Samples.compile(src, tmp.newFolder("classes"));
    }

    @Test
    public void oldEditorDataSourceCompiles() throws Exception {
        File dtd = tmp.newFile("form_1_0.dtd");
        // DataSourceGen gets editorComponentOld set to null, and title is marked as a data source
        // of any flavor (*); the test passes when the result compiles.
        Files.write(dtd.toPath(), ("<!ENTITY Form.PublicId \"-//FR.DELI//DTD sample.form_1_0//FR\">\n<!ELEMENT Form EMPTY>\n"
                + "<!ATTLIST Form dtd2java:Package CDATA #FIXED \"sample.form\"\n"
                + " dtd2java:SrcGen CDATA #FIXED \"fr.ralbetor.xml.dtd2java.DataSourceGen\"\n"
                + " dtd2java:Param CDATA #FIXED \"editorComponentOld=null\" title CDATA #IMPLIED\n"
                + " dtd2java:DataSource.title CDATA #FIXED \"oui\" dtd2java:Flavor.title CDATA #FIXED \"*\">\n").getBytes());
        File src = tmp.newFolder("src");
        Samples.generate(dtd, src);
        Samples.compile(src, tmp.newFolder("classes"));
    }

    @Test
    public void iconOfAParamFoundByTheClassLoader() throws Exception {
        File dtd = tmp.newFile("icons_1_0.dtd");
        // Both elements share the package and the generator; only icons carries the iconFileName
        // parameter, and item has no parameter at all.
        String gen = " dtd2java:Package CDATA #FIXED \"sample.icons\""
                + " dtd2java:SrcGen CDATA #FIXED \"fr.ralbetor.xml.dtd2java.ObjIconDescriptorGen\"";
        Files.write(dtd.toPath(), ("<!ENTITY icons.PublicId \"-//FR.DELI//DTD sample.icons_1_0//FR\">\n<!ELEMENT icons (item)>\n"
                + "<!ATTLIST icons" + gen + " dtd2java:Param CDATA #FIXED \"iconFileName=sample/icons/icon.gif\">\n"
                + "<!ELEMENT item EMPTY>\n<!ATTLIST item" + gen + " label CDATA #IMPLIED>\n").getBytes());
        File src = tmp.newFolder("src");
        Samples.generate(dtd, src);
        File classes = tmp.newFolder("classes");
        Class<?> icons = Samples.compile(src, classes).loadClass("sample.icons.Icons");
        File icon = new File(classes, "sample/icons/icon.gif");
        // Writing the icon after loadClass still works because loading a class does not run its
        // static initialization; Field.get does, and the URL must then point at this file in the
        // classes folder.
        Files.write(icon.toPath(), new byte[] {'G', 'I', 'F'});
        assertEquals(icon.toURI().toURL(), icons.getField("ICONFILENAME").get(null));
    }

    @Test
    public void titleGeneratedWithoutParam() throws Exception {
        File dtd = tmp.newFile("texts_1_0.dtd");
        // No dtd2java:Param is given, yet the generated class must still implement
        // ObjTextDescriptor.
        Files.write(dtd.toPath(), ("<!ENTITY texts.PublicId \"-//FR.DELI//DTD sample.texts_1_0//FR\">\n<!ELEMENT texts EMPTY>\n"
                + "<!ATTLIST texts dtd2java:Package CDATA #FIXED \"sample.texts\""
                + " dtd2java:SrcGen CDATA #FIXED \"fr.ralbetor.xml.dtd2java.ObjTextDescriptorGen\" label CDATA #IMPLIED>\n").getBytes());
        File src = tmp.newFolder("src");
        Samples.generate(dtd, src);
        Class<?> texts = Samples.compile(src, tmp.newFolder("classes")).loadClass("sample.texts.Texts");
        assertTrue(ObjTextDescriptor.class.isAssignableFrom(texts));
    }

    @Test
    public void twoAddPropertyGetOnOneElement() throws Exception {
        File dtd = tmp.newFile("sizes_1_0.dtd");
        // One AddPropertyGet is unqualified and one is qualified with the element name; both must
        // be kept rather than one replacing the other, giving a list of size 2.
        Files.write(dtd.toPath(), ("<!ELEMENT sizes EMPTY>\n<!ATTLIST sizes dtd2java:Package CDATA #FIXED \"sample.sizes\""
                + " dtd2java:AddPropertyGet CDATA #FIXED \"'int Twice 2'\""
                + " dtd2java:AddPropertyGet.sizes CDATA #FIXED \"'int Thrice 3'\" n CDATA #IMPLIED>\n").getBytes());
        XmlClassLoader loader = new XmlClassLoader();
        loader.parseDtd(dtd.getPath());
        assertEquals(2, loader.getRootClass().getSpecialAttributes().getAddPropertyGet().size());
    }

    @Test
    public void tableModelOfOneDimensionArrayIsOneRow() throws Exception {
        File dtd = tmp.newFile("grid_1_0.dtd");
        // tableModelItem=values asks TableModelGen for a table model over the one-dimension double
        // array values.
        Files.write(dtd.toPath(), ("<!ENTITY grid.PublicId \"-//FR.DELI//DTD sample.grid_1_0//FR\">\n<!ELEMENT grid EMPTY>\n"
                + "<!ATTLIST grid dtd2java:Package CDATA #FIXED \"sample.grid\""
                + " dtd2java:SrcGen CDATA #FIXED \"fr.ralbetor.xml.dtd2java.TableModelGen\""
                + " dtd2java:Param CDATA #FIXED \"tableModelItem=values\" values CDATA #IMPLIED"
                + " dtd2java:JavaType.values CDATA #FIXED \"double\" dtd2java:JavaDim.values CDATA #FIXED \"1\">\n").getBytes());
        File src = tmp.newFolder("src");
        Samples.generate(dtd, src);
        ClassLoader classes = Samples.compile(src, tmp.newFolder("classes"));
        Class<?> grid = classes.loadClass("sample.grid.Grid");
        Object g = grid.getConstructor().newInstance();
        grid.getMethod("setValues", double[].class).invoke(g, new double[] {1, 2, 3});
        // The model is a nested class named after the item, whose constructor takes the enclosing
        // Grid instance; setAccessible lets reflection call it whatever its access.
        Constructor<?> c = classes.loadClass("sample.grid.Grid$TableModelValues").getDeclaredConstructor(grid);
        c.setAccessible(true);
        TableModel model = (TableModel) c.newInstance(g);
        // Three values in one dimension form one row of three columns, so cell (0,2) is the third
        // value, 3.0, boxed as a Double.
        assertEquals(1, model.getRowCount());
        assertEquals(3, model.getColumnCount());
        assertEquals(3.0, model.getValueAt(0, 2));
    }

    @Test
    public void externalTypeNotGenerated() throws Exception {
        File dtd = tmp.newFile("stamped_1_0.dtd");
        // java.util.Date is given as the type of the stamp child and of the stamp element itself,
        // so no Stamp class is generated and getStamp returns Date.
        Files.write(dtd.toPath(), ("<!ENTITY stamped.PublicId \"-//FR.DELI//DTD sample.stamped_1_0//FR\">\n"
                + "<!ELEMENT stamped (stamp)>\n<!ATTLIST stamped dtd2java:Package CDATA #FIXED \"sample.stamped\""
                + " dtd2java:JavaType.stamp CDATA #FIXED \"java.util.Date\">\n<!ELEMENT stamp EMPTY>\n"
                + "<!ATTLIST stamp dtd2java:Package CDATA #FIXED \"sample.stamped\""
                + " dtd2java:JavaType CDATA #FIXED \"java.util.Date\">\n").getBytes());
        File src = tmp.newFolder("src");
        Samples.generate(dtd, src);
        assertFalse(new File(src, "sample/stamped/Stamp.java").exists());
        Class<?> stamped = Samples.compile(src, tmp.newFolder("classes")).loadClass("sample.stamped.Stamped");
        assertEquals(Date.class, stamped.getMethod("getStamp").getReturnType());
    }
}
