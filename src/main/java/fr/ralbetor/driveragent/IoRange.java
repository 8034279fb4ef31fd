/*
 * Wraps a native handle to a named device range and forwards every read, write and bit call to the
 * shared DriverAgentDll, passing this object as the handle. open gets the handle together with a
 * filled RangeMap. close releases the handle once and drops the map, and finalize calls close as a
 * fallback. The single-value calls all share the devStatus array, while the buffer calls pass the
 * array length as their count instead.
 */
package fr.ralbetor.driveragent;

import java.io.PrintStream;

public class IoRange extends Handle {
	/**
	 * Fetched once at construction; open does its own lookup because it runs before any instance
	 * exists.
	 */
	private final DriverAgentDll dadll;
	/**
	 * One-element status slot passed to every single-value read, write and bit call on this
	 * instance, so each call reuses the same cell; the buffer calls do not receive it.
	 */
	int[] devStatus = new int[1];
    /**
     * Set by open after the native map has been copied into Java fields, and nulled by close so
     * print writes nothing afterwards.
     */
    private RangeMap rangemap;
    
	/**
	 * Package-private, so code outside the package obtains instances through open.
	 */
	IoRange(int handle) {
		super(handle);
		dadll = DriverAgentDll.getDll();
	}

	public static IoRange open(ClientDevice hDevice, String rangeName) throws DriverAgentException {
        DriverAgentDll dadll= DriverAgentDll.getDll();
		RangeMap rangemap= new RangeMap();
		try {
			// The RangeMap is handed to the DLL call too; free then copies its native contents
			// into Java fields before releasing the native block, so the attached map stays
			// readable.
			IoRange iorange= dadll.daOpenIoRange(hDevice, rangeName, rangemap);
	        rangemap.free();
			iorange.rangemap= rangemap;
			return iorange;
	    } catch (DriverAgentException dae) {
			// The native block is released on failure as well, then the same exception is rethrown
			// unchanged.
			rangemap.free();
	    	throw dae;
	    }
	}

	public void close() throws DriverAgentException {
		// The isValid guard makes a second close, such as the one from finalize after an explicit
		// close, do nothing.
		if (isValid()) {
			dadll.daCloseIoRange(this);
			setNotValid();
			rangemap= null;
		}
	}

	/**
	 * Last-resort release when the object is collected; any DriverAgentException from close is
	 * discarded here.
	 */
	public void finalize() {
		try {
			close();
		} catch (DriverAgentException e) {
		}
	}

	public void print(PrintStream ostrm) {
		if (rangemap != null) {
			rangemap.print(ostrm);
		}
	}
	
	/**
	 * The offset is passed to the DLL as given, with no range check in this class.
	 */
	public byte readByte(int offset) throws DriverAgentException {
		return dadll.daIoReadByte(this, offset, devStatus);
	}

	public short readWord(int offset) throws DriverAgentException {
		return dadll.daIoReadWord(this, offset, devStatus);
	}

	public int readDword(int offset) throws DriverAgentException {
		return dadll.daIoReadDword(this, offset, devStatus);
	}
	
	/**
	 * data.length is the count, so an empty array requests zero elements, and a null array fails
	 * with NullPointerException before the DLL is called.
	 */
	public void readBuffer(int offset, byte[] data) throws DriverAgentException {
		dadll.daIoReadBufferByte(this, offset, data, data.length);
	}

	public void readBuffer(int offset, short[] data) throws DriverAgentException {
		dadll.daIoReadBufferWord(this, offset, data, data.length);
	}

	public void readBuffer(int offset, int[] data) throws DriverAgentException {
		dadll.daIoReadBufferDword(this, offset, data, data.length);
	}

	public void write(int offset, byte value) throws DriverAgentException {
		dadll.daIoWriteByte(this, offset, value, devStatus);
	}

	public void write(int offset, short value) throws DriverAgentException {
		dadll.daIoWriteWord(this, offset, value, devStatus);
	}

	public void write(int offset, int value) throws DriverAgentException {
		dadll.daIoWriteDword(this, offset, value, devStatus);
	}
	
	public void writeBuffer(int offset, byte[] data) throws DriverAgentException {
		dadll.daIoWriteBufferByte(this, offset, data, data.length);
	}

	public void writeBuffer(int offset, short[] data) throws DriverAgentException {
		dadll.daIoWriteBufferWord(this, offset, data, data.length);
	}

	public void writeBuffer(int offset, int[] data) throws DriverAgentException {
		dadll.daIoWriteBufferDword(this, offset, data, data.length);
	}

	/**
	 * The set, clear, invert and mask overloads pick byte, short or int width from the Java type
	 * of the bit arguments, so a literal such as 0x01 selects the int version unless cast to byte
	 * or short.
	 */
	public void set(int offset, byte orBits) throws DriverAgentException {
		dadll.daIoSetByte(this, offset, orBits, devStatus);
	}

	public void set(int offset, short orBits) throws DriverAgentException {
		dadll.daIoSetWord(this, offset, orBits, devStatus);
	}
	
	public void set(int offset, int orBits) throws DriverAgentException {
		dadll.daIoSetDword(this, offset, orBits, devStatus);
	}

	public void clear(int offset, byte andBits) throws DriverAgentException {
		dadll.daIoClearByte(this, offset, andBits, devStatus);
	}
	
	public void clear(int offset, short andBits) throws DriverAgentException {
		dadll.daIoClearWord(this, offset, andBits, devStatus);
	}

	public void clear(int offset, int andBits) throws DriverAgentException {
		dadll.daIoClearDword(this, offset, andBits, devStatus);
	}
	
	public void invert(int offset, byte xorBits) throws DriverAgentException {
		dadll.daIoInvertByte(this, offset, xorBits, devStatus);
	}

	public void invert(int offset, short xorBits) throws DriverAgentException {
		dadll.daIoInvertWord(this, offset, xorBits, devStatus);
	}
	
	public void invert(int offset, int xorBits) throws DriverAgentException {
		dadll.daIoInvertDword(this, offset, xorBits, devStatus);
	}
	
	public void mask(int offset, byte maskBits, byte bitBits) throws DriverAgentException {
		dadll.daIoMaskByte(this, offset, maskBits, bitBits, devStatus);
	}

	public void mask(int offset, short maskBits, short bitBits) throws DriverAgentException {
		dadll.daIoMaskWord(this, offset, maskBits, bitBits, devStatus);
	}
	
	public void mask(int offset, int maskBits, int bitBits) throws DriverAgentException {
		dadll.daIoMaskDword(this, offset, maskBits, bitBits, devStatus);
	}
}
