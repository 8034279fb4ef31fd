package fr.ralbetor.jdll;

import static org.junit.Assert.*;

import fr.ralbetor.xml.dtd2java.XmlReader;
import java.io.File;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J29: a DllDescriptorSet read from XML calls the functions of a shared library (src/test/c/jdlltest.c). */
public class DllDescriptorSetTest {

    private static DllDescriptor dll, std;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void read() throws Exception {
        DllDescriptorSet set = (DllDescriptorSet) new XmlReader().read(
                DllDescriptorSetTest.class.getResource("jdlltest.xml"));
        dll = set.getDllDescriptors("test");
        std = set.getDllDescriptors("std");
    }

    @Test
    public void functionsCalledWithInOutArraysAndStrings() throws Exception {
        assertEquals(42, dll.getFunctionDescriptors("sum").callInt(new Object[] {3, new int[] {1, 2, 39}}));
        double[] d = {1, -3, 2};
        assertEquals(4.0, dll.getFunctionDescriptors("scale").callDouble(new Object[] {d, 3, 2.0}), 0);
        assertArrayEquals(new double[] {2, -6, 4}, d, 0);
        CMalloc out = new CMalloc(16);
        assertEquals(3, dll.getFunctionDescriptors("upper").callInt(new Object[] {"abc", out}));
        assertEquals("ABC", out.getString(0));
        out.free();
        assertEquals("un", dll.getFunctionDescriptors("jt_name").callString(new Object[] {1}, 0));
        assertArrayEquals(new double[] {0, 2, 4},
                (double[]) dll.getFunctionDescriptors("ramp").callObject(new Object[] {3, 2.0}), 0);
        assertEquals("(ID)[D", dll.getFunctionDescriptors("ramp").getFunctionSignature());
        // the descriptor's STDCALL convention finds "_jt_sum@8" under its C name
        assertEquals(5, std.getFunctionDescriptors("sum").callInt(new Object[] {2, new int[] {2, 3}}));
    }

    @Test
    public void unknownConventionCallsTwice() throws Exception {
        File f = tmp.newFile("libm.xml");
        Files.writeString(f.toPath(), "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<!DOCTYPE DllDescriptorSet PUBLIC"
                + " \"-//FR.DELI//DTD jdll.dlldescriptorsetimpl.dlldescriptorset_1_0//FR\" \"dlldescriptorset_1_0.dtd\">\n"
                + "<DllDescriptorSet name=\"m\"><DllDescriptor id=\"m\" dllName=\"m\" callingConvention=\"CALLING_CONV_UNKNOWN\">"
                + "<FunctionDescriptor id=\"sqrt\"><ParameterDescriptor typeStr=\"double\"/>"
                + "<ParameterDescriptor name=\"x\" typeStr=\"double\"/></FunctionDescriptor></DllDescriptor></DllDescriptorSet>\n");
        FunctionDescriptor sqrt = ((DllDescriptorSet) new XmlReader().read(f)).getDllDescriptors("m").getFunctionDescriptors("sqrt");
        assertEquals(3.0, sqrt.callDouble(new Object[] {9.0}), 0);
        assertEquals(3.0, sqrt.callDouble(new Object[] {9.0}), 0);
    }

    @Test
    public void signaturesAreChecked() throws Exception {
        FunctionDescriptor sum = dll.getFunctionDescriptors("sum");
        Object[][] bad = {{3}, {3, new int[1], 4}, {3L, new int[1]}, {3, new double[1]}, {null, new int[1]}};
        for (Object[] args : bad) {
            try {
                sum.callInt(args);
                fail(java.util.Arrays.toString(args));
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            sum.callDouble(new Object[] {1, new int[1]});
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            dll.getFunctionDescriptors("absent");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
