/*
 * Exercises the native memory layer directly. It covers typed reads and writes at byte offsets in
 * a CMalloc block and copies between direct ByteBuffers. It also makes one native call mixing
 * argument kinds and checks the errors for a missing symbol, a missing library and an unsupported
 * argument object. Each test builds its own objects; testDll gives a fresh Dll that only names the
 * test library.
 */
package fr.ralbetor.jdll;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;

/** The JDll layer: CPtr/CMalloc memory, ByteBufferUtil, CFunc argument kinds and faults. */
public class JDllTest {

    private static Dll testDll() {
        Dll dll = new Dll();
        dll.setDllName("jdlltest");
        return dll;
    }

    @Test
    public void cmallocMemory() {
        CMalloc m = new CMalloc(64);
        assertEquals(0, m.getInt(60)); // zeroed
        m.setShort(0, (short) -2);
        m.setLong(8, 1L << 40);
        m.setDouble(16, 0.25);
        m.setString(24, "abc");
        assertEquals(-2, m.getShort(0));
        assertEquals(1L << 40, m.getLong(8));
        assertEquals(0.25, m.getDouble(16), 0);
        assertEquals("abc", m.getString(24));
        // Three chars, the terminating 0 included, are copied, and getStringW reads wide chars up
        // to that 0.
        m.copyIn(32, new char[] {'h', 'é', 0}, 0, 3);
        assertEquals("hé", m.getStringW(32));
        int[] back = new int[2];
        // The block stores its own address at offset 48, so the pointer read back equals m and
        // writing through it changes m.
        m.setCPtr(48, m);
        CPtr self = m.getCPtr(48);
        assertEquals(m, self);
        // Copies source elements 1 and 2 (6 and 7) to byte offset 40; copyOut then reads them back
        // into back[0..1].
        self.copyIn(40, new int[] {5, 6, 7}, 1, 2);
        m.copyOut(40, back, 0, 2);
        assertArrayEquals(new int[] {6, 7}, back);
        m.free();
        // After free the object is a zero-size pointer equal to CPtr.NULL.
        assertEquals(0, m.getSize());
        assertEquals(CPtr.NULL, m);
        m.free(); // a second free does nothing
    }

    @Test
    public void byteBufferCopies() {
        ByteBuffer a = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder());
        ByteBuffer b = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder());
        // a holds 1.5 at byte 0 and -2 at byte 8.
        ByteBufferUtil.set(new double[] {1.5, -2}, 0, 2, a, 0);
        // Copying 16 bytes into a 16-byte buffer from offset 8 wraps round its end, so 1.5 lands
        // at byte 8 and -2 at byte 0.
        int[] offsets = ByteBufferUtil.rollingCopy(a, 0, 16, b, 8);
        assertArrayEquals(new int[] {0, 8}, offsets);
        double[] d = new double[2];
        ByteBufferUtil.get(d, 0, 2, b, 0);
        assertArrayEquals(new double[] {-2, 1.5}, d, 0);
        // Four bytes of 0xFF from offset 4 read back as the int -1.
        ByteBufferUtil.fill(b, 4, 4, (byte) -1);
        assertEquals(-1, b.getInt(4));
    }

    @Test
    public void mixedArgumentKinds() {
        // Byte, short, long, float and boolean arguments go through one call; the expected value
        // is the one the C function computes from them.
        assertEquals(7 + 300 + (1 << 13) + 5,
                new CFunc(testDll(), "jt_mix").callInt(new Object[] {(byte) 7, (short) 300, 1L << 33, 2.5f, true}));
    }

    @Test
    public void faultsOfLoadingAndArguments() {
        try {
            // An unknown symbol fails when the CFunc is built, before any call.
            new CFunc(testDll(), "jt_absent");
            fail();
        } catch (UnsatisfiedLinkError expected) {
        }
        Dll missing = new Dll();
        missing.setDllName("absent_library");
        try {
            missing.load();
            fail();
        } catch (UnsatisfiedLinkError expected) {
        }
        // A failed load leaves the Dll marked as not loaded.
        assertFalse(missing.isLoaded());
        try {
            // A plain Object matches no argument kind and is refused before the call.
            new CFunc(testDll(), "jt_sum").callInt(new Object[] {1, new Object()});
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
