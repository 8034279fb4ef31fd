/*
 * Resolves a native function address from a Dll and calls it with an Object[] of arguments,
 * returning the result in the type the chosen call method names. Both public constructors go
 * through initialize, which stores the calling convention and puts the address from findFunction
 * into the inherited peer. getDllHandle loads the library first when it is not yet loaded.
 */
package fr.ralbetor.jdll;

import java.nio.ByteBuffer;

/**
 * Les CFunc permettent d'avoir un pointeur de fonction natif, et d'appeler cette fonction.
 */
public class CFunc extends CPtr {
	
	int callingConvention;
	Object jdllCallJavaTarget;
	
	/**
	 * Constructeur privé
	 */
	private CFunc() {
	}
	
	public CFunc(Dll dll, String fname, int conv) {
		initialize(dll, fname, conv);
	}

	/**
	 * Takes the Dll's current calling convention, which is CALLING_CONV_C unless
	 * setCallingConvention changed it.
	 */
	public CFunc(Dll dll, String fname) {
		initialize(dll, fname, dll.getCallingConvention());
	}
	
	protected void initialize(Dll dll, String fname, int conv) {
		callingConvention = conv;
		// findFunction receives the convention explicitly, so it does not need to read the
		// callingConvention field.
		peer = findFunction(dll.getDllHandle(), fname, conv);
	}
	
	public void setJdllCallJavaTarget(Object target) {
		this.jdllCallJavaTarget = target;
	}
	
	public native void callVoid(Object[] args);
	
	public native boolean callBoolean(Object[] args);

	public native byte callByte(Object[] args);
	
	public native char callChar(Object[] args);
	
	public native short callShort(Object[] args);

	public native int callInt(Object[] args);
	
	public native float callFloat(Object[] args);
	
	public native double callDouble(Object[] args);
	
	public native CPtr callCPtr(Object[] args);
	
	public native String callString(Object[] args, int encoding);
	
	public native Object callObject(Object[] args);
	
	public native ByteBuffer callByteBuffer(Object[] args);
	
	private native long findFunction(long dllHandle, String fname, int conv);
}
