/*
 * Checks three native-backed utilities. The stop watch from the factory must time a sleep,
 * Executable.system must run a shell command and return its exit status, and Kernel32Dll must
 * report disk space, volume information and the last error for a folder. Each test works in a
 * fresh temporary folder from the rule.
 */
package fr.ralbetor.jdll.win32;

import static org.junit.Assert.*;

import fr.ralbetor.java.util.StopWatch;
import fr.ralbetor.java.util.StopWatchFactory;
import fr.ralbetor.util.Executable;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Native part: HRStopWatch on the KERNEL32 stand-in, Executable.system on the Msvcrt one. */
public class NativeUtilitiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void highResolutionStopWatchMeasuresASleep() throws Exception {
        StopWatch sw = StopWatchFactory.newStopWatch();
        assertEquals("HRStopWatch", sw.getClass().getSimpleName());
        sw.start();
        Thread.sleep(30);
        sw.stop();
        double ms = sw.getDuration();
        // The lower bound allows one millisecond of rounding; the upper bound only catches a badly
        // wrong unit.
        assertTrue("" + ms, ms >= 29 && ms < 2000);
    }

    @Test
    public void systemRunsTheCommandAndGivesItsExitCode() throws Exception {
        File out = new File(tmp.getRoot(), "out.txt");
        // The path is quoted for the shell, and exit status 0 means the redirection ran.
        assertEquals(0, Executable.system("echo hello > '" + out + "'"));
        assertEquals("hello", new String(Files.readAllBytes(out.toPath())).trim());
        assertEquals(3, Executable.system("exit 3"));
    }

    @Test
    public void diskSpaceAndVolumeOfATempFolderAndErrorMessages() {
        Kernel32Dll k32 = Kernel32Dll.getDll();
        String dir = tmp.getRoot().getPath();
        long total = k32.getTotalNumberOfBytes(dir);
        // The native total must match what java.io.File reports for the same volume.
        assertEquals(tmp.getRoot().getTotalSpace(), total);
        // Total free bytes also count space not available to the caller, so they cannot be fewer.
        assertTrue(k32.getTotalNumberOfFreeBytes(dir) >= k32.getFreeBytesAvailable(dir));
        assertNotNull(k32.GetVolumeInformation(dir));
        // a missing folder: the call fails and the last error reads as the system's message
        assertNull(k32.GetDiskFreeSpaceEx(dir + "/missing"));
        // Read right after the failing call, before another call can overwrite it.
        int err = Kernel32Dll.getLastError();
        assertTrue(err != 0);
        assertFalse(k32.FormatMessage(err).isEmpty());
        // The getter returns -1 when the underlying call fails.
        assertEquals(-1, k32.getFreeBytesAvailable(dir + "/missing"));
    }
}
