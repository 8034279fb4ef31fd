/*
 * Opens the driver agent once for the class, then drives a simulated device through its handles.
 * I/O and memory ranges give register and buffer access, and a DMA buffer is opened a second time
 * by name. The second test checks that failing calls throw DriverAgentException carrying the
 * device status code. The device reports itself invalid once it is closed.
 */
package fr.ralbetor.driveragent;

import static org.junit.Assert.*;

import fr.ralbetor.jdll.CPtr;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The driver agent against the simulated device of stubs/native/driveragent. */
public class DriverAgentTest {

    @BeforeClass
    public static void open() throws Exception {
        DriverAgentDll.getDll().driverAgentOpen();
    }

    @AfterClass
    public static void close() throws Exception {
        DriverAgentDll.getDll().driverAgentClose();
    }

    @Test
    public void deviceRangesAndDmaBuffer() throws Exception {
        ClientDevice dev = ClientDevice.open("simdev");
        assertTrue(dev.isValid());
        assertEquals("simdev", dev.m_clientDeviceInfo.getDeviceName());
        DeviceConfig cfg = dev.getDeviceConfiguration();
        assertEquals("simdev", cfg.szClientDeviceName);
        assertEquals(2, cfg.ioRangeCount);

        IoRange io = IoRange.open(dev, "Io1");
        // Writes 0x12345678 at offset 4; readWord(4) returns its low half, 0x5678, because the
        // registers are little-endian.
        io.write(4, 0x12345678);
        assertEquals(0x5678, io.readWord(4));
        // set ORs the byte: 0x78 | 0x81 = 0xF9; mask then replaces the masked bits of the word at
        // 6: (0x1234 & 0xFF00) | (0x55AA & 0x00FF) = 0x12AA.
        io.set(4, (byte) 0x81);
        io.mask(6, (short) 0x00FF, (short) 0x55AA);
        assertEquals(0x12AA56F9, io.readDword(4)); // little-endian registers

        MemRange mem = MemRange.open(dev, "Mem0");
        mem.writeBuffer(8, new int[] {7, -8, 9});
        int[] back = new int[3];
        mem.readBuffer(8, back);
        assertArrayEquals(new int[] {7, -8, 9}, back);
        // The mapped memory sees the same ints, so offset 8 + 4 holds the second one.
        assertEquals(-8, mem.mapMemoryToProcess().getInt(12));

        // 10000 bytes in 4096-byte segments make 3 segments, the last one 10000 − 8192 = 1808
        // bytes.
        DmaBuffer dma = DmaBuffer.createDmaBuffer(dev, "simdma", 10000, 4096, true);
        assertEquals(3, dma.getNumberOfSegments());
        CPtr user = dma.getDmaUserAddress();
        // The last 8 bytes of the buffer, read back below through the handle opened by name.
        user.setDouble(9992, 2.5);
        DmaBuffer same = DmaBuffer.openDmaBuffer(dev, "simdma");
        assertEquals(2.5, same.getDmaUserAddress().getDouble(9992), 0);
        assertEquals(10000 - 2 * 4096, new DmaSegmentInfo(same, 2).getSize());
        same.close();
        dma.close();
        io.close();
        mem.close();
        dev.close();
        assertFalse(dev.isValid());
    }

    @Test
    public void faultsComeBackAsDriverAgentExceptions() throws Exception {
        ClientDevice dev = ClientDevice.open("simfaults");
        try {
            // The device has no range by this name.
            IoRange.open(dev, "Io9");
            fail();
        } catch (DriverAgentException e) {
            assertEquals(DriverAgentDll.DEVSTATUS_E_ITEMNOTFOUND, e.getError());
        }
        IoRange io = IoRange.open(dev, "Io0");
        // The codes are collected and compared together; a call that does not throw leaves a 0 and
        // fails the assert.
        int[] codes = new int[2];
        try {
            // Offset 2 is not a multiple of the 4-byte dword.
            io.readDword(2);
        } catch (DriverAgentException e) {
            codes[0] = e.getError();
        }
        try {
            io.writeBuffer(250, new short[4]);
        } catch (DriverAgentException e) {
            codes[1] = e.getError();
        }
        assertArrayEquals(new int[] {DriverAgentDll.DEVSTATUS_E_IOALIGNMENTERROR,
                DriverAgentDll.DEVSTATUS_E_IORANGEERROR}, codes);
        try {
            DmaBuffer.openDmaBuffer(dev, "none");
            fail();
        } catch (DriverAgentException e) {
            assertEquals(DriverAgentDll.DEVSTATUS_E_ITEMNOTFOUND, e.getError());
        }
        dev.close();
    }
}
