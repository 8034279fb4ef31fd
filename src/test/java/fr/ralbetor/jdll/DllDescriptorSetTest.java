/*
 * Reads one XML descriptor set once for the whole class and checks what its function descriptors
 * do. They must call native functions with ints, in-out arrays, strings and native buffers. They
 * must also refuse wrong argument lists, unsupported return types and unknown function names. The
 * three library descriptors are static fields filled by the @BeforeClass method, so both tests
 * share them and must leave them unchanged.
 */
package fr.ralbetor.jdll;

import static org.junit.Assert.*;

import fr.ralbetor.xml.dtd2java.XmlReader;
import org.junit.BeforeClass;
import org.junit.Test;

/** A DllDescriptorSet read from XML calls the functions of a shared library (src/test/c/jdlltest.c). */
public class DllDescriptorSetTest {

    /**
     * Filled once by read() and shared by both tests, so no test may alter them.
     */
    private static DllDescriptor dll, std, unknown;

    @BeforeClass
    public static void read() throws Exception {
        // The resource is found next to this class on the class path, and the cast relies on the
        // file's root element mapping to DllDescriptorSet.
        DllDescriptorSet set = (DllDescriptorSet) new XmlReader().read(
                DllDescriptorSetTest.class.getResource("jdlltest.xml"));
        dll = set.getDllDescriptors("test");
        std = set.getDllDescriptors("std");
        unknown = set.getDllDescriptors("unknown");
    }

    @Test
    public void functionsCalledWithInOutArraysAndStrings() throws Exception {
        // sum takes a count and then an int array, here 1 + 2 + 39 = 42.
        assertEquals(42, dll.getFunctionDescriptors("sum").callInt(new Object[] {3, new int[] {1, 2, 39}}));
        double[] d = {1, -3, 2};
        // The double array is changed by the native call and seen changed afterwards ({1, -3, 2}
        // becomes {2, -6, 4}), so array arguments act as in-out.
        assertEquals(4.0, dll.getFunctionDescriptors("scale").callDouble(new Object[] {d, 3, 2.0}), 0);
        assertArrayEquals(new double[] {2, -6, 4}, d, 0);
        // A 16-byte native buffer receives the output string; it is freed explicitly once read.
        CMalloc out = new CMalloc(16);
        assertEquals(3, dll.getFunctionDescriptors("upper").callInt(new Object[] {"abc", out}));
        assertEquals("ABC", out.getString(0));
        out.free();
        assertEquals("un", dll.getFunctionDescriptors("jt_name").callString(new Object[] {1}, 0));
        assertArrayEquals(new double[] {0, 2, 4},
                (double[]) dll.getFunctionDescriptors("ramp").callObject(new Object[] {3, 2.0}), 0);
        // The signature uses the JNI descriptor form: an int and a double in, a double array out.
        assertEquals("(ID)[D", dll.getFunctionDescriptors("ramp").getFunctionSignature());
        // the descriptor's STDCALL convention finds "_jt_sum@8" under its C name
        assertEquals(5, std.getFunctionDescriptors("sum").callInt(new Object[] {2, new int[] {2, 3}}));
        // CALLING_CONV_UNKNOWN keeps the library's default convention, on each call
        for (int i = 0; i < 2; i++)
            assertEquals(7, unknown.getFunctionDescriptors("sum").callInt(new Object[] {2, new int[] {3, 4}}));
    }

    @Test
    public void signaturesAreChecked() throws Exception {
        FunctionDescriptor sum = dll.getFunctionDescriptors("sum");
        // Each row breaks sum's (int, int[]) shape: too few arguments, one too many, a long for
        // the int, a double array, and a null count.
        Object[][] bad = {{3}, {3, new int[1], 4}, {3L, new int[1]}, {3, new double[1]}, {null, new int[1]}};
        for (Object[] args : bad) {
            try {
                sum.callInt(args);
                fail(java.util.Arrays.toString(args));
            } catch (IllegalArgumentException expected) {
            }
        }
        // sum returns int, so asking for a double result fails with UnsupportedOperationException
        // rather than IllegalArgumentException.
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
