/*
 * Wraps a native handle to a named memory range of a device and forwards reads, writes, bit calls
 * and process mapping to the shared DriverAgentDll. open obtains the handle and copies the range
 * description into a RangeMap, and close gives the handle back once and forgets the map. Each
 * single-value call and mapMemoryToProcess reuse the devStatus array, and the buffer calls use the
 * array length as the element count.
 */
package fr.ralbetor.driveragent;

import fr.ralbetor.jdll.CPtr;

import java.io.PrintStream;

public class MemRange extends Handle {
	/**
	 * Looked up once in the constructor and used by every instance method.
	 */
	private final DriverAgentDll dadll;
	/**
	 * Shared one-element status cell; every single-value call on this object passes the same
	 * array, so each call reuses it.
	 */
	int[] devStatus = new int[1];
	/**
	 * Non-null only between a successful open and close; print checks it before use.
	 */
	private RangeMap rangemap;

	MemRange(int handle) {
		super(handle);
		dadll = DriverAgentDll.getDll();
	}

	public static MemRange open(ClientDevice hDevice, String rangeName) throws DriverAgentException {
        DriverAgentDll dadll= DriverAgentDll.getDll();
		RangeMap rangemap= new RangeMap();
		try {
			// The DLL receives the native RangeMap buffer; free copies it into Java fields and
			// releases the native memory before the map is attached.
			MemRange memrange= dadll.daOpenMemRange(hDevice, rangeName, rangemap);
	        rangemap.free();
	    	memrange.rangemap= rangemap;
			return memrange;
        } catch (DriverAgentException dae) {
    		// Freed on the error path too, so the native block is not left allocated when opening
    		// fails.
    		rangemap.free();
        	throw dae;
        }
	}

	public void close() throws DriverAgentException {
		// Guarded so that closing twice, or closing and then being finalized, issues the native
		// close only once.
		if (isValid()) {
			dadll.daCloseMemRange(this);
			setNotValid();
			rangemap= null;
		}
	}
	
	/**
	 * Swallows close failures, since there is no caller to receive them during collection.
	 */
	public void finalize() {
		try {
			close();
		} catch (DriverAgentException e) {}
	}

	public void print(PrintStream ostrm) {
		if (rangemap != null) {
			rangemap.print(ostrm);
		}
	}

	/**
	 * Width is chosen by the method name here, since the return type alone cannot select an
	 * overload.
	 */
	public byte readByte(int offset) throws DriverAgentException {
		return dadll.daMemReadByte(this, offset, devStatus);
	}

	public short readWord(int offset) throws DriverAgentException {
		return dadll.daMemReadWord(this, offset, devStatus);
	}

	public int readDword(int offset) throws DriverAgentException {
		return dadll.daMemReadDword(this, offset, devStatus);
	}

	/**
	 * The element count is taken from the array, so the array size decides how much is
	 * transferred.
	 */
	public void readBuffer(int offset, byte[] data) throws DriverAgentException {
		dadll.daMemReadBufferByte(this, offset, data, data.length);
	}

	public void readBuffer(int offset, short[] data) throws DriverAgentException {
		dadll.daMemReadBufferWord(this, offset, data, data.length);
	}

	public void readBuffer(int offset, int[] data) throws DriverAgentException {
		dadll.daMemReadBufferDword(this, offset, data, data.length);
	}

	public void write(int offset, byte value) throws DriverAgentException{
		dadll.daMemWriteByte(this, offset, value, devStatus);
	}

	public void write(int offset, short value) throws DriverAgentException {
		dadll.daMemWriteWord(this, offset, value, devStatus);
	}

	public void write(int offset, int value) throws DriverAgentException {
		dadll.daMemWriteDword(this, offset, value, devStatus);
	}

	public void writeBuffer(int offset, byte[] value) throws DriverAgentException {
		dadll.daMemWriteBufferByte(this, offset, value, value.length);
	}

	public void writeBuffer(int offset, short[] value) throws DriverAgentException {
		dadll.daMemWriteBufferWord(this, offset, value, value.length);
	}

	public void writeBuffer(int offset, int[] value) throws DriverAgentException {
		dadll.daMemWriteBufferDword(this, offset, value, value.length);
	}

	/**
	 * As in the write overloads, the Java type of the argument picks the width; pass (byte) or
	 * (short) casts to reach the narrower versions.
	 */
	public void set(int offset, byte orBits) throws DriverAgentException {
		dadll.daMemSetByte(this, offset, orBits, devStatus);
	}

	public void set(int offset, short orBits) throws DriverAgentException {
		dadll.daMemSetWord(this, offset, orBits, devStatus);
	}

	public void set(int offset, int orBits) throws DriverAgentException {
		dadll.daMemSetDword(this, offset, orBits, devStatus);
	}

	public void clear(int offset, byte andBits) throws DriverAgentException {
		dadll.daMemClearByte(this, offset, andBits, devStatus);
	}

	public void clear(int offset, short andBits) throws DriverAgentException {
		dadll.daMemClearWord(this, offset, andBits, devStatus);
	}
	
	public void clear(int offset, int andBits) throws DriverAgentException {
		dadll.daMemClearDword(this, offset, andBits, devStatus);
	}
	
	public void invert(int offset, byte xorBits) throws DriverAgentException {
		dadll.daMemInvertByte(this, offset, xorBits, devStatus);
	}

	public void invert(int offset, short xorBits) throws DriverAgentException {
		dadll.daMemInvertWord(this, offset, xorBits, devStatus);
	}
	
	public void invert(int offset, int xorBits) throws DriverAgentException {
		dadll.daMemInvertDword(this, offset, xorBits, devStatus);
	}

	public void mask(int offset, byte maskBits, byte bitBits) throws DriverAgentException {
		dadll.daMemMaskByte(this, offset, maskBits, bitBits, devStatus);
	}

	public void mask(int offset, short maskBits, short bitBits) throws DriverAgentException {
		dadll.daMemMaskWord(this, offset, maskBits, bitBits, devStatus);
	}
	
	public void mask(int offset, int maskBits, int bitBits) throws DriverAgentException {
		dadll.daMemMaskDword(this, offset, maskBits, bitBits, devStatus);
	}

	/**
	 * The CPtr comes straight from the DLL call; nothing in this class keeps or releases it.
	 */
	public CPtr mapMemoryToProcess() throws DriverAgentException {
		return dadll.daMapMemoryToProcess(this, devStatus);
	}
}
