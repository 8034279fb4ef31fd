/*
 * Wraps a native driver-access library so Java code can open devices, access I/O-port and memory
 * ranges, manage DMA buffers, and call delay and debug helpers. getDll creates one shared instance
 * and unload releases it. On first use, each public method binds its stdcall entry point by
 * decorated name and caches the CFunc in a field. It then packs its arguments into an Object array
 * and makes the call. Results come back either as a status int checked with isAPI_FAILED, or, for
 * single-register accesses, as a value with the status written into devStatus[0]; a negative
 * status becomes a DriverAgentException. Handles from the open and create calls are wrapped in
 * ClientDevice, IoRange, MemRange or DmaBuffer objects and passed back into later calls.
 */
package fr.ralbetor.driveragent;

import fr.ralbetor.jdll.CFunc;
import fr.ralbetor.jdll.CPtr;
import fr.ralbetor.jdll.Dll;

/**
 * 
 * DriverAgent API wrapper
 */
public final class DriverAgentDll extends Dll 
{
	/**
	 * Zero is plain success. isAPI_SUCCESS accepts it and every other non-negative value, so the
	 * positive DEVSTATUS_S_ codes below are not errors either.
	 */
	public static final int DEVSTATUS_SUCCESS =0;
	/**
	 * An unknown condition occurred.
	 */
	
	public static final int DEVSTATUS_E_UNEXPECTED = 0x8000FFFF;
	/**
	 * These hex literals exceed 0x7FFFFFFF, so Java stores them as negative ints in two's
	 * complement. For example, 0x80004001 is -2147467263. isAPI_FAILED therefore reports each of
	 * them as a failure. They have the same values as the standard Windows HRESULT codes of the
	 * same names.
	 */
	public static final int DEVSTATUS_E_NOTIMPL = 0x80004001;
	public static final int DEVSTATUS_E_OUTOFMEMORY = 0x8007000E;
	public static final int DEVSTATUS_E_INVALIDARG = 0x80070057;
	public static final int DEVSTATUS_E_NOINTERFACE = 0x80004002;
	public static final int DEVSTATUS_E_POINTER = 0x80004003;
	public static final int DEVSTATUS_E_HANDLE = 0x80070006;
	public static final int DEVSTATUS_E_FAIL = 0x80004005;
	public static final int DEVSTATUS_E_ACCESSDENIED = 0x80070005;
	
	/**
	 * No more entries are available from an enumeration operation.
	 */
	public static final int DEVSTATUS_E_NOMOREENTRIES = 0xA0040001;
	/**
	 * The S_ twin differs from DEVSTATUS_E_NOMOREENTRIES only in bit 31: 0xA0040001 minus
	 * 0x80000000 gives 0x20040001, which is positive. When the native side reports this form, the
	 * wrappers return normally instead of throwing.
	 */
	public static final int DEVSTATUS_S_NOMOREENTRIES = 0x20040001;
	
	/**
	 * The requested item was not found.
	 */
	public static final int DEVSTATUS_E_ITEMNOTFOUND = 0xA0040002;
	/**
	 * Same split as the no-more-entries pair: the S_ form is positive and passes the status
	 * checks, while the E_ form above is negative and throws.
	 */
	public static final int DEVSTATUS_S_ITEMNOTFOUND = 0x20040002;

	/**
	 * The handle corresponds to an open device object that is closed.
	 */
	public static final int DEVSTATUS_E_DEVICECLOSED = 0xA0040100;
	
	/**
	 * There is no object for this operation.
	 */
	public static final int DEVSTATUS_E_OBJECTNOTFOUND = 0xA0040101;
	
	/**
	 * Like every 0xA004 code, its top bit is set, so the value is negative and isAPI_FAILED treats
	 * it as a failure.
	 */
	public static final int DEVSTATUS_E_IOALIGNMENTERROR = 0xA0040105;
	
	/**
	 * Access to the I/O port range is denied.
	 */
	public static final int DEVSTATUS_E_IOACCESSDENIED = 0xA0040106;
	/**
	 * Negative, so any wrapper that receives it throws DriverAgentException.
	 */
	public static final int DEVSTATUS_E_IORANGEERROR = 0xA0040107;

	/**
	 * The range is already mapped.
	 */
	public static final int DEVSTATUS_S_ALREADYMAPPED = 0x20040108;
	
	/**
	 * The FIFO is empty.
	 */
	public static final int DEVSTATUS_S_FIFOEMPTY = 0x20040109;
	/**
	 * Both FIFO-empty codes exist. A call whose native side returns the S_ form (0x20040109,
	 * positive) passes the isAPI_FAILED check and returns. This E_ form (0xA0040109, negative)
	 * raises DriverAgentException instead.
	 */
	public static final int DEVSTATUS_E_FIFOEMPTY = 0xA0040109;
	
	/**
	 * The FIFO is full.
	 */
	public static final int DEVSTATUS_S_FIFOFULL = 0x2004010A;
	/**
	 * The full-FIFO pair follows the same rule: 0x2004010A passes the status check, 0xA004010A
	 * throws.
	 */
	public static final int DEVSTATUS_E_FIFOFULL = 0xA004010A;
	
	/**
	 * Positive. An open call that reports it counts as a success, so its out-handle is wrapped and
	 * returned as usual.
	 */
	public static final int DEVSTATUS_S_OPENEDEXISTING = 0x2004010B;
	
	/**
	 * The operation failed because the kernel mode driver can not be loaded 
	 */
	public static final int DEVSTATUS_E_DRIVERLOADFAILED = 0xA004010C;
	
	/**
	 * Negative; any wrapper that receives it throws DriverAgentException.
	 */
	public static final int DEVSTATUS_E_WAITTIMEDOUT = 0xA004010D;
	
	/**
	 * The operation failed because the kernel mode driver is not loaded 
	 */
	public static final int DEVSTATUS_E_NOTLOADED = 0xA004010E;
	
	/**
	 * The operation failed because the bus type of the device is not supported  
	 */
	public static final int DEVSTATUS_E_BUSTYPENOTSUPPORTED = 0xA004010F;
	
	
	/**
	 * The single shared instance handed out by getDll. It is null before the first getDll call and
	 * again after unload.
	 */
	private static DriverAgentDll driverAgentDll = null;

	/**
	 * Cached bindings, one per native entry point. Each is filled on the first call of its wrapper
	 * and reused on every later call of that wrapper on the same instance.
	 */
	private CFunc cfDriverAgentOpen=null;
	private CFunc cfDriverAgentClose=null;
	private CFunc cfDaGetVersionInfo=null;
	private CFunc cfDaOpenDevice=null;
	private CFunc cfDaCloseDevice=null;
	private CFunc cfDaQueryDeviceConfiguration=null;

	/**
	 * I/O-range bindings: open and close, single reads and writes in 8-, 16- and 32-bit widths,
	 * the set, clear, invert and mask variants, and block reads and writes.
	 */
	private CFunc cfDaOpenIoRange;
	private CFunc cfDaCloseIoRange;
	private CFunc cfDaIoReadByte;
	private CFunc cfDaIoReadWord;
	private CFunc cfDaIoReadDword;
	private CFunc cfDaIoWriteByte;
	private CFunc cfDaIoWriteWord;
	private CFunc cfDaIoWriteDword;
	
	private CFunc cfDaIoSetByte;
	private CFunc cfDaIoSetWord;
	private CFunc cfDaIoSetDword;
	private CFunc cfDaIoClearByte;
	private CFunc cfDaIoClearWord;
	private CFunc cfDaIoClearDword;
	private CFunc cfDaIoInvertByte;
	private CFunc cfDaIoInvertWord;
	private CFunc cfDaIoInvertDword;
	private CFunc cfDaIoMaskByte;
	private CFunc cfDaIoMaskWord;
	private CFunc cfDaIoMaskDword;
	private CFunc cfDaIoReadBufferByte;
	private CFunc cfDaIoReadBufferWord;
	private CFunc cfDaIoReadBufferDword;
	private CFunc cfDaIoWriteBufferByte;
	private CFunc cfDaIoWriteBufferWord;
	private CFunc cfDaIoWriteBufferDword;

	
	/**
	 * Memory-range bindings, laid out in the same families and widths as the I/O-range ones above.
	 */
	private CFunc cfDaOpenMemRange;
	private CFunc cfDaCloseMemRange;
	private CFunc cfDaMemReadByte;
	private CFunc cfDaMemReadWord;
	private CFunc cfDaMemReadDword;
	private CFunc cfDaMemWriteByte;
	private CFunc cfDaMemWriteWord;
	private CFunc cfDaMemWriteDword;
	
	private CFunc cfDaMemSetByte;
	private CFunc cfDaMemSetWord;
	private CFunc cfDaMemSetDword;
	private CFunc cfDaMemClearByte;
	private CFunc cfDaMemClearWord;
	private CFunc cfDaMemClearDword;
	private CFunc cfDaMemInvertByte;
	private CFunc cfDaMemInvertWord;
	private CFunc cfDaMemInvertDword;
	private CFunc cfDaMemMaskByte;
	private CFunc cfDaMemMaskWord;
	private CFunc cfDaMemMaskDword;
	private CFunc cfDaMemReadBufferByte;
	private CFunc cfDaMemReadBufferWord;
	private CFunc cfDaMemReadBufferDword;
	private CFunc cfDaMemWriteBufferByte;
	private CFunc cfDaMemWriteBufferWord;
	private CFunc cfDaMemWriteBufferDword;
	
	/**
	 * Binding for mapping a memory range; its wrapper returns the native result as a CPtr.
	 */
	private CFunc cfDaMapMemoryToProcess;

	/**
	 * DMA buffer, delay, debug-message and error-translation bindings.
	 */
	private CFunc cfDaOpenDmaBuffer;
	private CFunc cfDaCreateDmaBuffer;
	private CFunc cfDaCloseDmaBuffer;
	private CFunc cfDaDmaBufferGetSegment;
	private CFunc cfDaDelayMilliseconds;
	private CFunc cfDaDelayMicroseconds;
	private CFunc cfDaDebugMessage;
	private CFunc cfZzDaTranslateErrorMessage;
	
	/**
	 * Private, so getDll is the only way to obtain an instance.
	 */
	private DriverAgentDll()
	{
		//nothing
	}
	
	/**
	 * Creates the instance on first use and gives it its property name before returning it. Later
	 * calls return the same object until unload clears the field. All CFunc fields start null, so
	 * no native symbol is looked up here.
	 */
	public static DriverAgentDll getDll()
	{
		if ( driverAgentDll == null )
		{
			driverAgentDll = new DriverAgentDll();
			// Set once per instance, right after construction and before any CFunc is bound
			// against this Dll.
			driverAgentDll.setDllPropertyName("fr.ralbetor.driveragent.DriverAgentDll");				
		}
		return driverAgentDll;
	}
	/**
	 * Releases the shared instance through release and drops the reference. The next getDll then
	 * builds a new instance whose CFunc fields are all null, so every entry point is bound again.
	 * Calling unload when no instance exists does nothing. References obtained from earlier getDll
	 * calls still point at the released object.
	 */
	public static void unload()
	{
		if ( driverAgentDll != null )
		{
			driverAgentDll.release();
			driverAgentDll = null;
		}
	}
	
	public void driverAgentOpen() throws DriverAgentException
	{
		if ( cfDriverAgentOpen == null )
			cfDriverAgentOpen = new CFunc( this,"_DriverAgentOpen@0", CALLING_CONV_STDCALL);
		
		// The native return value is the status itself; any negative value is turned into
		// DriverAgentException.
		int errcode = cfDriverAgentOpen.callInt(null);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);		
	}
	
	/**
	 * Same pattern as driverAgentOpen, bound to the close entry point with no arguments.
	 */
	public void driverAgentClose() throws DriverAgentException
	{
		if ( cfDriverAgentClose == null )
			cfDriverAgentClose = new CFunc( this,"_DriverAgentClose@0", CALLING_CONV_STDCALL);
		
		int errcode = cfDriverAgentClose.callInt(null);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);		
	}
	
	public AgentVersionInfo daGetVersionInfo() throws DriverAgentException
	{
		if ( cfDaGetVersionInfo == null )
			cfDaGetVersionInfo = new CFunc( this,"_DaGetVersionInfo@4", CALLING_CONV_STDCALL);
		
		AgentVersionInfo v = new AgentVersionInfo();
			
		Object parms[] = { v.buffer };
		
		// The call writes into v.buffer in place, so v holds the reported data once this returns
		// without throwing.
		int errcode = cfDaGetVersionInfo.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
		
		return v;
	}
	
	public ClientDevice daOpenDevice(String deviceName, ClientDeviceInfo devinfo) throws DriverAgentException
	{
		if ( cfDaOpenDevice == null )
			cfDaOpenDevice = new CFunc( this,"_DaOpenDeviceA@12", CALLING_CONV_STDCALL);
		
		// A null devinfo is replaced by CPtr.NULL, so the third slot always holds either the info
		// object or CPtr.NULL, never a Java null.
		Object parmopt = devinfo;
		if ( parmopt == null )
			parmopt = CPtr.NULL;
		
		// One-element out-array: the native call writes the new device handle into index 0.
		int htab[] = new int[1];
		
		Object parms[] = { deviceName,htab, parmopt };
		
		int errcode = cfDaOpenDevice.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
		// The ClientDevice is built only after the status check, so a failed open never yields a
		// handle object.
		return new ClientDevice(htab[0]);
	}
	
	/**
	 * Convenience form with no device info. The two-argument version turns the null into
	 * CPtr.NULL.
	 */
	public ClientDevice daOpenDevice(String deviceName) throws DriverAgentException
	{
		return daOpenDevice(deviceName,null);
	}

	public void daCloseDevice(ClientDevice hDevice) throws DriverAgentException
	{
		if ( cfDaCloseDevice == null )
			cfDaCloseDevice = new CFunc( this,"_DaCloseDevice@4", CALLING_CONV_STDCALL);
		
		Object parms[] = { hDevice };
		
		int errcode = cfDaCloseDevice.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
	
	/**
	 * Binds _QueryDeviceConfig@8. Its two slots carry the device and the caller's DeviceConfig.
	 * The method returns nothing, so the caller reads deviceConfig after a call that did not
	 * throw.
	 */
	public void daQueryDeviceConfiguration(ClientDevice hDevice, DeviceConfig deviceConfig) 
		throws DriverAgentException
	{
		if ( cfDaQueryDeviceConfiguration == null )
			cfDaQueryDeviceConfiguration = new CFunc( this,"_QueryDeviceConfig@8", CALLING_CONV_STDCALL);
		
		Object parms[] = { hDevice, deviceConfig };
		
		int errcode = cfDaQueryDeviceConfiguration.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}

	public IoRange daOpenIoRange(
			ClientDevice hClientDevice, String pszIoRangeName, RangeMap cRangeMap) 
		throws DriverAgentException
	{
		if ( cfDaOpenIoRange == null )
			cfDaOpenIoRange = new CFunc( this,"_DaOpenIoRangeA@16", CALLING_CONV_STDCALL);
		
		int htab[] = new int[1];
		
		Object parms[] = { hClientDevice, pszIoRangeName, htab, cRangeMap };
		
		// The returned status is checked before htab[0] is used, so an IoRange is created only
		// from a successful open.
		int errcode = cfDaOpenIoRange.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
		return new IoRange(htab[0]);
	}
	
	public void daCloseIoRange(IoRange hIoRange) throws DriverAgentException
	{
		if ( cfDaCloseIoRange == null )
			cfDaCloseIoRange = new CFunc( this,"_DaCloseIoRange@4", CALLING_CONV_STDCALL);
		
		Object parms[] = { hIoRange };
		
		int errcode = cfDaCloseIoRange.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
	public byte daIoReadByte(
			IoRange hIoRange, int offset, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoReadByte == null )
			cfDaIoReadByte = new CFunc( this,"_IoReadByte@12", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset), devStatus };
		
		byte val = cfDaIoReadByte.callByte(parms);
		// devStatus[0] is read right after the call. If it is negative, the value just read is
		// discarded and the exception is thrown instead.
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);

		return val;
	}
	/**
	 * Same as daIoReadByte, but callShort takes a 16-bit return value.
	 */
	public short daIoReadWord(
			IoRange hIoRange, int offset, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoReadWord == null )
			cfDaIoReadWord = new CFunc( this,"_IoReadWord@12", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset), devStatus };
		
		short val = cfDaIoReadWord.callShort(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);

		return val;
	}
	/**
	 * Same as daIoReadByte, but callInt takes a 32-bit return value.
	 */
	public int daIoReadDword(
			IoRange hIoRange, int offset, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoReadDword == null )
			cfDaIoReadDword = new CFunc( this,"_IoReadDword@12", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset), devStatus };
		
		int val = cfDaIoReadDword.callInt(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);

		return val;
	}
	public void daIoWriteByte(
			IoRange hIoRange, int offset, byte value, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoWriteByte == null )
			cfDaIoWriteByte = new CFunc( this,"_IoWriteByte@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Byte(value), devStatus };
		
		cfDaIoWriteByte.callVoid(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
	}
	/**
	 * 16-bit write; the value is boxed as Short. Status handling matches daIoWriteByte.
	 */
	public void daIoWriteWord(
			IoRange hIoRange, int offset, short value, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoWriteWord == null )
			cfDaIoWriteWord = new CFunc( this,"_IoWriteWord@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Short(value), devStatus };
		
		cfDaIoWriteWord.callVoid(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
	}
	/**
	 * 32-bit write; the value is boxed as Integer. Status handling matches daIoWriteByte.
	 */
	public void daIoWriteDword(
			IoRange hIoRange, int offset, int value, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoWriteDword == null )
			cfDaIoWriteDword = new CFunc( this,"_IoWriteDword@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Integer(value), devStatus };
		
		cfDaIoWriteDword.callVoid(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
	}
	
	/**
	 * Passes orBits at byte width with the range and offset, and returns the byte from the native
	 * call. As with the reads, a negative devStatus[0] discards the result and throws.
	 */
	public byte daIoSetByte(
			IoRange hIoRange, int offset, byte orBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoSetByte == null )
			cfDaIoSetByte = new CFunc( this,"_IoSetByte@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Byte(orBits), devStatus };
		
		byte val = cfDaIoSetByte.callByte(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}
	
	/**
	 * Word-width form of daIoSetByte, with orBits boxed as Short and the result taken by
	 * callShort.
	 */
	public short daIoSetWord(
			IoRange hIoRange, int offset, short orBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoSetWord == null )
			cfDaIoSetWord = new CFunc( this,"_IoSetWord@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Short(orBits), devStatus };
		
		short val = cfDaIoSetWord.callShort(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}
	
	/**
	 * Dword-width form of daIoSetByte, with orBits boxed as Integer and the result taken by
	 * callInt.
	 */
	public int daIoSetDword(
			IoRange hIoRange, int offset, int orBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoSetDword == null )
			cfDaIoSetDword = new CFunc( this,"_IoSetDword@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Integer(orBits), devStatus };
		
		int val = cfDaIoSetDword.callInt(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}

	/**
	 * Same call shape as daIoSetByte, but passes andBits to the clear entry point.
	 */
	public byte daIoClearByte(
			IoRange hIoRange, int offset, byte andBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoClearByte == null )
			cfDaIoClearByte = new CFunc( this,"_IoClearByte@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Byte(andBits), devStatus };
		
		byte val = cfDaIoClearByte.callByte(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}
	
	/**
	 * Word-width clear; status is checked through devStatus[0] before the short is returned.
	 */
	public short daIoClearWord(
			IoRange hIoRange, int offset, short andBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoClearWord == null )
			cfDaIoClearWord = new CFunc( this,"_IoClearWord@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Short(andBits), devStatus };
		
		short val = cfDaIoClearWord.callShort(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}
	
	/**
	 * Dword-width clear; status is checked through devStatus[0] before the int is returned.
	 */
	public int daIoClearDword(
			IoRange hIoRange, int offset, int andBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoClearDword == null )
			cfDaIoClearDword = new CFunc( this,"_IoClearDword@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Integer(andBits), devStatus };
		
		int val = cfDaIoClearDword.callInt(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}
	
	/**
	 * Same call shape as daIoSetByte, but passes xorBits to the invert entry point.
	 */
	public byte daIoInvertByte(
			IoRange hIoRange, int offset, byte xorBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoInvertByte == null )
			cfDaIoInvertByte = new CFunc( this,"_IoInvertByte@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Byte(xorBits), devStatus };
		
		byte val = cfDaIoInvertByte.callByte(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}
	
	/**
	 * Word-width invert; status is checked through devStatus[0] before the short is returned.
	 */
	public short daIoInvertWord(
			IoRange hIoRange, int offset, short xorBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoInvertWord == null )
			cfDaIoInvertWord = new CFunc( this,"_IoInvertWord@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Short(xorBits), devStatus };
		
		short val = cfDaIoInvertWord.callShort(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}
	
	/**
	 * Dword-width invert; status is checked through devStatus[0] before the int is returned.
	 */
	public int daIoInvertDword(
			IoRange hIoRange, int offset, int xorBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaIoInvertDword == null )
			cfDaIoInvertDword = new CFunc( this,"_IoInvertDword@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Integer(xorBits), devStatus };
		
		int val = cfDaIoInvertDword.callInt(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}

	public byte daIoMaskByte(
			IoRange hIoRange, int offset, byte maskBits, byte newBits, int[] devStatus) 
		throws DriverAgentException
	{
		if ( cfDaIoMaskByte == null )
			cfDaIoMaskByte = new CFunc( this,"_IoMaskByte@20", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Byte(maskBits), new Byte(newBits), devStatus };
		
		byte val = cfDaIoMaskByte.callByte(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}
	
	/**
	 * Word-width mask; both bit arguments are boxed as Short.
	 */
	public short daIoMaskWord(
			IoRange hIoRange, int offset, short maskBits, short newBits, int[] devStatus) 
		throws DriverAgentException
	{
		if ( cfDaIoMaskWord == null )
			cfDaIoMaskWord = new CFunc( this,"_IoMaskWord@20", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Short(maskBits), new Short(newBits), devStatus };
		
		short val = cfDaIoMaskWord.callShort(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}
	
	/**
	 * Dword-width mask; both bit arguments are boxed as Integer.
	 */
	public int daIoMaskDword(
			IoRange hIoRange, int offset, int maskBits, int newBits, int[] devStatus) 
		throws DriverAgentException
	{
		if ( cfDaIoMaskDword == null )
			cfDaIoMaskDword = new CFunc( this,"_IoMaskDword@20", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset),new Integer(maskBits), new Integer(newBits), devStatus };
		
		int val = cfDaIoMaskDword.callInt(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}

	/**
	 * Block transfers return to the returned-status style and take no devStatus. The array and
	 * bufferSize are passed separately, and bufferSize is not checked against buffer.length here,
	 * so the native side receives exactly the count the caller gives.
	 */
	public void daIoReadBufferByte(
			IoRange hIoRange, int offset, byte[] buffer, int bufferSize) throws DriverAgentException
	{
		if ( cfDaIoReadBufferByte == null )
			cfDaIoReadBufferByte = new CFunc( this,"_IoReadBufferByte@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset), buffer, new Integer(bufferSize) };
		
		int errcode = cfDaIoReadBufferByte.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
	/**
	 * Same as daIoReadBufferByte, but with a short[] buffer.
	 */
	public void daIoReadBufferWord(
			IoRange hIoRange, int offset, short[] buffer, int bufferSize) throws DriverAgentException
	{
		if ( cfDaIoReadBufferWord == null )
			cfDaIoReadBufferWord = new CFunc( this,"_IoReadBufferWord@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset), buffer, new Integer(bufferSize) };
		
		int errcode = cfDaIoReadBufferWord.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
	/**
	 * Same as daIoReadBufferByte, but with an int[] buffer.
	 */
	public void daIoReadBufferDword(
			IoRange hIoRange, int offset, int[] buffer, int bufferSize) throws DriverAgentException
	{
		if ( cfDaIoReadBufferDword == null )
			cfDaIoReadBufferDword = new CFunc( this,"_IoReadBufferDword@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset), buffer, new Integer(bufferSize) };
		
		int errcode = cfDaIoReadBufferDword.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
	/**
	 * Write counterpart of daIoReadBufferByte. The buffer contents go out and the returned status
	 * is checked.
	 */
	public void daIoWriteBufferByte(
			IoRange hIoRange, int offset, byte[] buffer, int bufferSize) throws DriverAgentException
	{
		if ( cfDaIoWriteBufferByte == null )
			cfDaIoWriteBufferByte = new CFunc( this,"_IoWriteBufferByte@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset), buffer, new Integer(bufferSize) };
		
		int errcode = cfDaIoWriteBufferByte.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
	public native static int DaIoWriteBufferWord(int handle, int offset, short[] buffer, int bufferSize);
	/**
	 * Word-width block write through the CFunc binding, with the same status check as the other
	 * block calls.
	 */
	public void daIoWriteBufferWord(
			IoRange hIoRange, int offset, short[] buffer, int bufferSize) throws DriverAgentException
	{
		if ( cfDaIoWriteBufferWord == null )
			cfDaIoWriteBufferWord = new CFunc( this,"_IoWriteBufferWord@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset), buffer, new Integer(bufferSize) };
		
		int errcode = cfDaIoWriteBufferWord.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
	/**
	 * Dword-width block write; a negative returned status throws.
	 */
	public void daIoWriteBufferDword(
			IoRange hIoRange, int offset, int[] buffer, int bufferSize) throws DriverAgentException
	{
		if ( cfDaIoWriteBufferDword == null )
			cfDaIoWriteBufferDword = new CFunc( this,"_IoWriteBufferDword@16", CALLING_CONV_STDCALL);

		Object parms[] = { hIoRange, new Integer(offset), buffer, new Integer(bufferSize) };
		
		int errcode = cfDaIoWriteBufferDword.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}

	
	public MemRange daOpenMemRange(
			ClientDevice hClientDevice, String pszMemRangeName, RangeMap cRangeMap) 
		throws DriverAgentException
	{
		if ( cfDaOpenMemRange == null )
			cfDaOpenMemRange = new CFunc( this,"_DaOpenMemRangeA@16", CALLING_CONV_STDCALL);
		
		int htab[] = new int[1];
		
		Object parms[] = { hClientDevice, pszMemRangeName, htab, cRangeMap };
		
		int errcode = cfDaOpenMemRange.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
		return new MemRange(htab[0]);
	}
	
	public void daCloseMemRange(MemRange hMemRange) throws DriverAgentException
	{
		if ( cfDaCloseMemRange == null )
			cfDaCloseMemRange = new CFunc( this,"_DaCloseMemRange@4", CALLING_CONV_STDCALL);
		
		Object parms[] = { hMemRange };
		
		int errcode = cfDaCloseMemRange.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
	/**
	 * Memory reads follow the I/O read pattern: the value is returned and the status arrives in
	 * devStatus[0], which must have at least one element.
	 */
	public byte daMemReadByte(
			MemRange hMemRange, int offset, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemReadByte == null )
			cfDaMemReadByte = new CFunc( this,"_MemReadByte@12", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset), devStatus };
		
		byte val = cfDaMemReadByte.callByte(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);

		return val;
	}
	/**
	 * 16-bit memory read through callShort, with the devStatus check.
	 */
	public short daMemReadWord(
			MemRange hMemRange, int offset, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemReadWord == null )
			cfDaMemReadWord = new CFunc( this,"_MemReadWord@12", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset), devStatus };
		
		short val = cfDaMemReadWord.callShort(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);

		return val;
	}
	/**
	 * 32-bit memory read through callInt, with the devStatus check.
	 */
	public int daMemReadDword(
			MemRange hMemRange, int offset, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemReadDword == null )
			cfDaMemReadDword = new CFunc( this,"_MemReadDword@12", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset), devStatus };
	
		int val = cfDaMemReadDword.callInt(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);

		return val;
	}
	/**
	 * Memory write with no return value, so devStatus[0] alone reports failure.
	 */
	public void daMemWriteByte(
			MemRange hMemRange, int offset, byte value, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemWriteByte == null )
			cfDaMemWriteByte = new CFunc( this,"_MemWriteByte@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Byte(value), devStatus };
		
		cfDaMemWriteByte.callVoid(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
	}
	public void daMemWriteWord(
			MemRange hMemRange, int offset, short value, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemWriteWord == null )
			cfDaMemWriteWord = new CFunc( this,"_MemWriteWord@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Short(value), devStatus };
		
		cfDaMemWriteWord.callVoid(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
	}
	public void daMemWriteDword(
			MemRange hMemRange, int offset, int value, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemWriteDword == null )
			cfDaMemWriteDword = new CFunc( this,"_MemWriteDword@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Integer(value), devStatus };
		
		cfDaMemWriteDword.callVoid(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
	}
	
	/**
	 * Memory counterpart of daIoSetByte: range, offset, orBits and the status array, with the byte
	 * result returned after the check.
	 */
	public byte daMemSetByte(
			MemRange hMemRange, int offset, byte orBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemSetByte == null )
			cfDaMemSetByte = new CFunc( this,"_MemSetByte@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Byte(orBits), devStatus };
		
		byte val = cfDaMemSetByte.callByte(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}
	
	public short daMemSetWord(
			MemRange hMemRange, int offset, short orBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemSetWord == null )
			cfDaMemSetWord = new CFunc( this,"_MemSetWord@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Short(orBits), devStatus };
		
		short val = cfDaMemSetWord.callShort(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}
	
	public int daMemSetDword(
			MemRange hMemRange, int offset, int orBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemSetDword == null )
			cfDaMemSetDword = new CFunc( this,"_MemSetDword@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Integer(orBits), devStatus };
		
		int val = cfDaMemSetDword.callInt(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}

	/**
	 * Memory counterpart of daIoClearByte.
	 */
	public byte daMemClearByte(
			MemRange hMemRange, int offset, byte andBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemClearByte == null )
			cfDaMemClearByte = new CFunc( this,"_MemClearByte@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Byte(andBits), devStatus };
		
		byte val = cfDaMemClearByte.callByte(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}
	
	public short daMemClearWord(
			MemRange hMemRange, int offset, short andBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemClearWord == null )
			cfDaMemClearWord = new CFunc( this,"_MemClearWord@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Short(andBits), devStatus };
		
		short val = cfDaMemClearWord.callShort(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
	
		return val;
	}
	
	public int daMemClearDword(
			MemRange hMemRange, int offset, int andBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemClearDword == null )
			cfDaMemClearDword = new CFunc( this,"_MemClearDword@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Integer(andBits), devStatus };
		
		int val = cfDaMemClearDword.callInt(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
	
		return val;
	}
	
	/**
	 * Memory counterpart of daIoInvertByte.
	 */
	public byte daMemInvertByte(
			MemRange hMemRange, int offset, byte xorBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemInvertByte == null )
			cfDaMemInvertByte = new CFunc( this,"_MemInvertByte@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Byte(xorBits), devStatus };
		
		byte val = cfDaMemInvertByte.callByte(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);

		return val;
	}
	
	public short daMemInvertWord(
			MemRange hMemRange, int offset, short xorBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemInvertWord == null )
			cfDaMemInvertWord = new CFunc( this,"_MemInvertWord@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Short(xorBits), devStatus };
		
		short val = cfDaMemInvertWord.callShort(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}
	
	public int daMemInvertDword(
			MemRange hMemRange, int offset, int xorBits, int[] devStatus) throws DriverAgentException
	{
		if ( cfDaMemInvertDword == null )
			cfDaMemInvertDword = new CFunc( this,"_MemInvertDword@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Integer(xorBits), devStatus };
		
		int val = cfDaMemInvertDword.callInt(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}

	public byte daMemMaskByte(
			MemRange hMemRange, int offset, byte maskBits, byte newBits, int[] devStatus) 
		throws DriverAgentException
	{
		if ( cfDaMemMaskByte == null )
			cfDaMemMaskByte = new CFunc( this,"_MemMaskByte@20", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Byte(maskBits), new Byte(newBits), devStatus };
		
		byte val = cfDaMemMaskByte.callByte(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}
	
	public short daMemMaskWord(
			MemRange hMemRange, int offset, short maskBits, short newBits, int[] devStatus) 
		throws DriverAgentException
	{
		if ( cfDaMemMaskWord == null )
			cfDaMemMaskWord = new CFunc( this,"_MemMaskWord@20", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Short(maskBits), new Short(newBits), devStatus };
		
		short val = cfDaMemMaskWord.callShort(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);

		return val;
	}
	
	public int daMemMaskDword(
			MemRange hMemRange, int offset, int maskBits, int newBits, int[] devStatus) 
		throws DriverAgentException
	{
		if ( cfDaMemMaskDword == null )
			cfDaMemMaskDword = new CFunc( this,"_MemMaskDword@20", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset),new Integer(maskBits), new Integer(newBits), devStatus };
		
		int val = cfDaMemMaskDword.callInt(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return val;
	}

	/**
	 * Memory block read. As with the I/O block calls, bufferSize is forwarded unchecked and the
	 * returned status decides whether to throw.
	 */
	public void daMemReadBufferByte(
			MemRange hMemRange, int offset, byte[] buffer, int bufferSize) throws DriverAgentException
	{
		if ( cfDaMemReadBufferByte == null )
			cfDaMemReadBufferByte = new CFunc( this,"_MemReadBufferByte@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset), buffer, new Integer(bufferSize) };
		
		int errcode = cfDaMemReadBufferByte.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
	public void daMemReadBufferWord(
			MemRange hMemRange, int offset, short[] buffer, int bufferSize) throws DriverAgentException
	{
		if ( cfDaMemReadBufferWord == null )
			cfDaMemReadBufferWord = new CFunc( this,"_MemReadBufferWord@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset), buffer, new Integer(bufferSize) };
		
		int errcode = cfDaMemReadBufferWord.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
	public void daMemReadBufferDword(
			MemRange hMemRange, int offset, int[] buffer, int bufferSize) throws DriverAgentException
	{
		if ( cfDaMemReadBufferDword == null )
			cfDaMemReadBufferDword = new CFunc( this,"_MemReadBufferDword@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset), buffer, new Integer(bufferSize) };
		
		int errcode = cfDaMemReadBufferDword.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
	/**
	 * Memory block write; a negative returned status throws.
	 */
	public void daMemWriteBufferByte(
			MemRange hMemRange, int offset, byte[] buffer, int bufferSize) throws DriverAgentException
	{
		if ( cfDaMemWriteBufferByte == null )
			cfDaMemWriteBufferByte = new CFunc( this,"_MemWriteBufferByte@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset), buffer, new Integer(bufferSize) };
		
		int errcode = cfDaMemWriteBufferByte.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}

	public void daMemWriteBufferWord(
			MemRange hMemRange, int offset, short[] buffer, int bufferSize) throws DriverAgentException
	{
		if ( cfDaMemWriteBufferWord == null )
			cfDaMemWriteBufferWord = new CFunc( this,"_MemWriteBufferWord@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset), buffer, new Integer(bufferSize) };
		
		int errcode = cfDaMemWriteBufferWord.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
	public void daMemWriteBufferDword(
			MemRange hMemRange, int offset, int[] buffer, int bufferSize) throws DriverAgentException
	{
		if ( cfDaMemWriteBufferDword == null )
			cfDaMemWriteBufferDword = new CFunc( this,"_MemWriteBufferDword@16", CALLING_CONV_STDCALL);

		Object parms[] = { hMemRange, new Integer(offset), buffer, new Integer(bufferSize) };
		
		int errcode = cfDaMemWriteBufferDword.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
		
	public CPtr daMapMemoryToProcess(MemRange hMemRange, int[] devStatus) 
		throws DriverAgentException
	{
		if ( cfDaMapMemoryToProcess == null )
			cfDaMapMemoryToProcess = new CFunc( this,"_MapMemoryToProcess@8", CALLING_CONV_STDCALL);
		
		Object parms[] = { hMemRange, devStatus };
	
		CPtr p = cfDaMapMemoryToProcess.callCPtr(parms);
		if ( isAPI_FAILED(devStatus[0]) )
			throw new DriverAgentException(devStatus[0]);
		
		return p;
	}

	public DmaBuffer  daOpenDmaBuffer(
			ClientDevice hClientDevice, String pszDmaBufferName, DmaBufferInfo dmainf) 
		throws DriverAgentException
	{
		if ( cfDaOpenDmaBuffer == null )
			cfDaOpenDmaBuffer = new CFunc( this,"_DaOpenDmaBufferA@16", CALLING_CONV_STDCALL);

		int htab[] = new int[1];
		
		Object parms[] = { hClientDevice, pszDmaBufferName, htab, dmainf };
		
		int errcode = cfDaOpenDmaBuffer.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
		
		return new DmaBuffer(htab[0]);
	}
	
	public DmaBuffer daCreateDmaBuffer(
			ClientDevice hClientDevice, String pszDmaBufferName, int ulRequestedSize,
			int ulMinimumSize, boolean fScatterGather, DmaBufferInfo dmainf) 
			throws DriverAgentException
	{
		if ( cfDaCreateDmaBuffer == null )
			cfDaCreateDmaBuffer = new CFunc( this,"_DaCreateDmaBufferA@28", CALLING_CONV_STDCALL);

		int htab[] = new int[1];
		
		Object parms[] = { 
				hClientDevice, 
				pszDmaBufferName, 
				new Integer(ulRequestedSize), 
				new Integer(ulMinimumSize), 
				fScatterGather, 
				htab, 
				dmainf 
		};
		
		int errcode = cfDaCreateDmaBuffer.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
		
		return new DmaBuffer(htab[0]);
	}
	
	public void daCloseDmaBuffer(DmaBuffer hDmaBuffer) throws DriverAgentException
	{
		if ( cfDaCloseDmaBuffer == null )
			cfDaCloseDmaBuffer = new CFunc( this,"_DaCloseDmaBuffer@4", CALLING_CONV_STDCALL);
		
		Object parms[] = { hDmaBuffer };
		
		int errcode = cfDaCloseDmaBuffer.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
	public void daDmaBufferGetSegment(
			DmaBuffer hDmaBuffer,
			int segmentIndex,
			int[] segmentSize,
			int[] linearAddress,
			long[] physicalAddress) throws DriverAgentException
	{
		if ( cfDaDmaBufferGetSegment == null )
			cfDaDmaBufferGetSegment = new CFunc( this,"_DaDmaBufferGetSegment@20", CALLING_CONV_STDCALL);

		Object parms[] = { hDmaBuffer, new Integer(segmentIndex), segmentSize, linearAddress, physicalAddress };
		
		int errcode = cfDaDmaBufferGetSegment.callInt(parms);
		if ( isAPI_FAILED(errcode) )
			throw new DriverAgentException(errcode);
	}
	/**
	 * The delay and debug helpers return nothing and have no status to check, so they never throw
	 * DriverAgentException.
	 */
	public void daDelayMilliseconds( int milliseconds )
	{
		if ( cfDaDelayMilliseconds == null )
			cfDaDelayMilliseconds = new CFunc( this,"_DelayMilliseconds@4", CALLING_CONV_STDCALL);

		Object parms[] = { new Integer(milliseconds)  };
		
		cfDaDelayMilliseconds.callVoid(parms);
	}
	/**
	 * Passes its int argument unchanged to _DelayMicroseconds@4.
	 */
	public void daDelayMicroseconds( int milliseconds )
	{
		if ( cfDaDelayMicroseconds == null )
			cfDaDelayMicroseconds = new CFunc( this,"_DelayMicroseconds@4", CALLING_CONV_STDCALL);

		Object parms[] = { new Integer(milliseconds)  };
		
		cfDaDelayMicroseconds.callVoid(parms);
	}
	/**
	 * Sends the string to the A-suffixed debug-message entry point. The trailing comma in the
	 * array initializer is legal Java and adds no element.
	 */
	public void daDebugMessage( String pszDebugMsg )
	{
		if ( cfDaDebugMessage == null )
			cfDaDebugMessage = new CFunc( this,"_DebugMessageA@4", CALLING_CONV_STDCALL);

		Object parms[] = { pszDebugMsg, };
		
		cfDaDebugMessage.callVoid(parms);
	}

	/**
	 * Calls the W-suffixed translation entry point with the status and returns its raw int result
	 * unchanged, without any status check.
	 */
	public int zzDaTranslateErrorMessage( int devStatus )
	{
		if ( cfZzDaTranslateErrorMessage == null )
			cfZzDaTranslateErrorMessage = new CFunc( this,"_DaTranslateErrorMessageW@4", CALLING_CONV_STDCALL);

		Object parms[] = { new Integer(devStatus),};
		
		return cfZzDaTranslateErrorMessage.callInt(parms);
	}

	public String translateErrorMessage( int devStatus )
	{
		return null;
	}

	
	/**
	 * Success is any non-negative status. 0 and positive S_ codes such as 0x20040109 pass; codes
	 * with the top bit set, such as 0xA0040109, are negative and fail.
	 */
	public static boolean isAPI_SUCCESS(int _ec)
	{
		return _ec >= 0;
	}

	/**
	 * Exact complement of isAPI_SUCCESS, used by every status-checking wrapper. Testing the sign
	 * is enough because every E_ code above has bit 31 set.
	 */
	public static boolean isAPI_FAILED(int _ec)
	{
		return _ec < 0;
	}

}
