package fr.ralbetor.jdll.win32;

import fr.ralbetor.jdll.CFunc;
import fr.ralbetor.jdll.CMalloc;
import fr.ralbetor.jdll.CPtr;
import fr.ralbetor.jdll.Dll;

import java.util.Arrays;

/**
 * fonctions du DLL KERNEL32 ou proches
 */
public class Kernel32Dll extends Dll {
    private Kernel32Dll() {
        // empty
    }

    public static final int CLIPBOARD_OK = 0;

    public static final int CLIPBOARD_INTERNAL_ERROR = -1;

    public static final int CLIPBOARD_NULL_WIN_NAME = -2;

    public static final int CLIPBOARD_HWND_IS_NULL = -3;

    public static final int CLIPBOARD_CANT_ACCESS_WINDOW_CLIPBOARD = -4;

    public static final int CLIPBOARD_BITMAP_NULL = -5;

    public static final int CLIPBOARD_GetDIBits_ERR = -6;

    public static final int CLIPBOARD_NOT_ENOUGH_MEMORY = -7;

    public static final int CLIPBOARD_OPEN_ERR = -8;

    public static final int CLIPBOARD_WRITE_ERR = -9;

    public static final int CLIPBOARD_CreateCompatibleBitmap_ERR = -10;

    private static Kernel32Dll kernel32Dll = null;

    private static CFunc cfGetVolumeInformation = null;
    private static CFunc cfGetLastError = null;
    private static CFunc cfFormatMessage = null;
    private static CFunc cfQueryPerformanceFrequency = null;
    private static CFunc cfQueryPerformanceCounter = null;
    /**
     * Indexes into the array returned by GetDiskFreeSpaceEx; the three getters depend on this
     * order.
     */
    private static final int diskFreeSpace_freeBytesAvailable = 0;
    private static final int diskFreeSpace_totalNumberOfBytes = 1;
    private static final int diskFreeSpace_totalNumberOfFreeBytes = 2;
    private static CFunc cfGetDiskFreeSpaceEx = null;

    public static Kernel32Dll getDll() {
        if (kernel32Dll == null) {
            kernel32Dll = new Kernel32Dll();
            kernel32Dll.setDllPropertyName("KERNEL32");
            // Called once right after the name is set, so the GetLastError CFunc is bound to this
            // instance; getLastError() uses the static field and would bind to null if called
            // before getDll().
            getLastError();
        }
        return kernel32Dll;
    }

    public static void unload() {
        if (kernel32Dll != null) {
            kernel32Dll.release();
            kernel32Dll = null;
        }
    }

    /**
     * Get information about a SYSTEM
     * 
     * @param lpRootPathName
     *          => system root directory,
     * @return null if error otherwise a String[2] containing, volume label, system serial number if
     *         success
     */
    public String[] GetVolumeInformation(String lpRootPathName) {
        if (cfGetVolumeInformation == null) {
            cfGetVolumeInformation = new CFunc(this, "GetVolumeInformationA", CALLING_CONV_STDCALL);
        }

        boolean Ok;
        // String buffers
        CMalloc VolumeNameBuffer = new CMalloc(256);
        int[] VolumeSerialNumber = new int[1];
        // The eight arguments follow GetVolumeInformationA's order: root path, name buffer and its
        // size, serial number out, then component length, flags, file system name buffer and its
        // size, which are passed as 0 or NULL so Windows skips them.
        Object[] parms = { lpRootPathName, VolumeNameBuffer, new Integer(VolumeNameBuffer.getSize()),
                VolumeSerialNumber, new Integer(0), CPtr.NULL,
                CPtr.NULL,
                new Integer(0)
        };
        Ok = cfGetVolumeInformation.callBoolean(parms);

        String[] volumeInfo = null;

        if (Ok) {
            volumeInfo = new String[2];
            volumeInfo[0] = VolumeNameBuffer.getString(0);
            // The serial number is a 32-bit value held in a signed int, so toHexString prints it
            // unsigned, e.g. -1 becomes "ffffffff".
            volumeInfo[1] = Integer.toHexString(VolumeSerialNumber[0]);
        }

        // The buffer is freed whether or not the call succeeded; the label is copied into a Java
        // String first.
        VolumeNameBuffer.free();

        return volumeInfo;
    }

    /**
     * GetLastError (win32 API fct)
     * 
     * @return error code of the last call, 0 if success
     */
    public static int getLastError() {
        if (cfGetLastError == null) {
            // Binds to the static kernel32Dll, not this, because the method is static; getDll()
            // must have run first.
            cfGetLastError = new CFunc(kernel32Dll, "GetLastError", CALLING_CONV_STDCALL);
        }

        return cfGetLastError.callInt(null);
    }

    /**
     * FormatMessage (win32 API fct)
     * 
     * @param dwMessageId
     *          => error code value (see int getLastError())
     * @return error message
     */
    public String FormatMessage(int dwMessageId) {
        // on utilise un buffer existant et on decide de la taille
        final int FORMAT_MESSAGE_FROM_SYSTEM = 0x00001000;

        CMalloc errStr = new CMalloc(1024);

        try {
            // header prototype
            // dWord FormatMessage(
            // dWord dwFlags, // source and processing options
            // LPCVOID lpSource, // message source
            // dWord dwMessageId, // message identifier
            // dWord dwLanguageId, // language identifier
            // LPTSTR lpBuffer, // message buffer - type force
            // dWord nSize, // size of message buffer
            // va_list *Arguments // array of message inserts
            // );

            // vide le buffer
            byte[] buffer = new byte[1024];
            // The 1024-byte buffer is zeroed before the call so that any bytes FormatMessage
            // leaves unwritten still read as a terminated empty string.
            Arrays.fill(buffer, (byte) 0);
            errStr.copyOut(0, buffer, 0, 1024);
            buffer = null;

            if (cfFormatMessage == null) {
                cfFormatMessage = new CFunc(this, "FormatMessageA", CALLING_CONV_STDCALL);
            }
            // 0x50 in the low byte is the maximum line width (80 columns), so long system messages
            // are wrapped.
            Object[] parms = { new Integer(FORMAT_MESSAGE_FROM_SYSTEM | // input
                    0x00000050), // maximum line width
                    CPtr.NULL, new Integer(dwMessageId), new Integer(1024), errStr,
                    new Integer(errStr.getSize()), CPtr.NULL, };

            int dwRes = cfFormatMessage.callInt(parms);

            // A zero return means FormatMessage produced nothing, so the message is rebuilt from
            // the code, e.g. 5 gives "win32 error n° 0x5".
            if (dwRes == 0) {
                return "win32 error n\u00b0 0x" + Integer.toHexString(dwMessageId);
            } else {
                return errStr.getString(0);
            }
        } finally {
            if (errStr != null) {
                errStr.free();
            }
        }
    }

    // Performance counter and clock frequency
    public long QueryPerformanceFrequency() {
        if (cfQueryPerformanceFrequency == null) {
            cfQueryPerformanceFrequency = new CFunc(this, "QueryPerformanceFrequency", CALLING_CONV_STDCALL);
        }

        // One-element arrays act as out-parameters; the native call writes the 64-bit
        // LARGE_INTEGER into slot 0. The BOOL result is ignored, so a failed call returns 0.
        long[] frequency = new long[1];
        Object[] parms = { frequency };
        cfQueryPerformanceFrequency.callVoid(parms);
        return frequency[0];
    }

    public long QueryPerformanceCounter() {
        if (cfQueryPerformanceCounter == null) {
            cfQueryPerformanceCounter = new CFunc(this, "QueryPerformanceCounter", CALLING_CONV_STDCALL);
        }

        long[] counter = new long[1];
        Object[] parms = { counter };
        cfQueryPerformanceCounter.callVoid(parms);
        return counter[0];
    }

    /**
     * Gets the amount of free space available to the user associated with the current thread.
     * 
     * @param lpDirectoryName
     *          = name of the directory
     * @return the amount of free space (in bytes) available to the user associated with the current
     *         thread or -1 if the call failed
     */
    public long getFreeBytesAvailable(String lpDirectoryName) {
        // Each getter makes its own native call, so three getters give three separate snapshots of
        // the disk.
        long[] values = GetDiskFreeSpaceEx(lpDirectoryName);
        if (values == null) {
            return -1;
        } else {
            return values[diskFreeSpace_freeBytesAvailable];
        }
    }

    /**
     * Gets the total amount of space (in bytes) available for the directory.
     * 
     * @param lpDirectoryName
     *          = name of the directory
     * @return the total amount of space (in bytes) available for the directory or -1 if the call
     *         failed
     */
    public long getTotalNumberOfBytes(String lpDirectoryName) {
        long[] values = GetDiskFreeSpaceEx(lpDirectoryName);
        if (values == null) {
            return -1;
        } else {
            return values[diskFreeSpace_totalNumberOfBytes];
        }
    }

    /**
     * Gets the total amount of free space (in bytes) available for the directory.
     * 
     * @param lpDirectoryName
     *          = name of the directory
     * @return the total amount of free space (in bytes) available for the directory or -1 if the
     *         call failed
     */
    public long getTotalNumberOfFreeBytes(String lpDirectoryName) {
        long[] values = GetDiskFreeSpaceEx(lpDirectoryName);
        if (values == null) {
            return -1;
        } else {
            return values[diskFreeSpace_totalNumberOfFreeBytes];
        }
    }

    /**
     * Gets the amount of free space available to the user associated with the current thread.
     * 
     * @param lpDirectoryName
     *          = name of the directory
     * @return null if the call failed, otherwise the result as :
     *         <dl>
     *         <dt>array[0]
     *         <dd>=> the amount of free space (in bytes) available to the user associated with the
     *         current thread
     *         <dt>array[1]
     *         <dd>=> the total amount of space (in bytes) available for the directory
     *         <dt>array[2]
     *         <dd>=> the total amount of free space (in bytes) available for the directory
     *         </dl>
     */
    public long[] GetDiskFreeSpaceEx(String lpDirectoryName) {
        if (lpDirectoryName == null) {
            throw new IllegalArgumentException("a directory name must be specified");
        }
        if (cfGetDiskFreeSpaceEx == null) {
            cfGetDiskFreeSpaceEx = new CFunc(this, "GetDiskFreeSpaceExA", CALLING_CONV_STDCALL);
        }

        long[] freeBytesAvailable = new long[1]; // => to devide by 1024^3 for GB, 1024^2 for MB ...
        long[] totalNumberOfBytes = new long[1];
        long[] totalNumberOfFreeBytes = new long[1];

        Object[] parms = { lpDirectoryName, // => name of the directory
                freeBytesAvailable,
                totalNumberOfBytes,
                totalNumberOfFreeBytes
        };
        boolean Ok = cfGetDiskFreeSpaceEx.callBoolean(parms);
        if (!Ok) {
            return null;
        }
        // Values are in bytes, e.g. 1073741824 free bytes is 1 GB after dividing by 1024^3.
        long[] values = new long[3];
        values[diskFreeSpace_freeBytesAvailable] = freeBytesAvailable[0];
        values[diskFreeSpace_totalNumberOfBytes] = totalNumberOfBytes[0];
        values[diskFreeSpace_totalNumberOfFreeBytes] = totalNumberOfFreeBytes[0];

        return values;
    }
}
