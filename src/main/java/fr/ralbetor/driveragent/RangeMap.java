/*
 * Holds one range description in a native 248-byte buffer that DLL calls fill, and mirrors it into
 * Java fields so it stays readable after the buffer is released. The constructor allocates the
 * buffer and stores its size in the first int. free runs copyIn to decode the buffer field by
 * field and then releases it, and the getters and print read only the copied fields. Until copyIn
 * has run, the getters return Java defaults.
 */
package fr.ralbetor.driveragent;

import fr.ralbetor.jdll.CMalloc;

import java.io.PrintStream;

public class RangeMap extends CMalloc {
	/**
	 * Values of ioAccess; print maps 0 to 3 onto the names None, Read, Write and ReadWrite.
	 */
	public static final int ioNone= 0;
	public static final int ioRead= 1;
	public static final int ioWrite= 2;
	public static final int ioReadWrite= 3;
	
    protected Handle hRange;
    protected int ordinal;
    protected boolean fMem;
    protected boolean fastIo;
    protected long rawAddress;
    protected long translatedAddress;
    protected int length;
    protected int alignment;
    protected int ioAccess;
    protected int dwReads;
    protected int dwWrites;
    protected String szRangeName;
    public String szDescription;
    
    /**
     * Must equal the widths decoded in copyIn: eleven 4- and 8-byte fields take 52 bytes, then 66
     * for the wide name and 130 for the description, 52 + 66 + 130 = 248.
     */
    protected static final int sizeof_RANGEMAP= 248;

    public RangeMap() {
		super(sizeof_RANGEMAP);
        // Writes the buffer size into its first int before the buffer reaches the DLL; copyIn
        // later reads offset 0 as the handle.
        setInt(0, sizeof_RANGEMAP);
    }
    
    public void copyIn() {
    	if (getSize() == 0) {	// already freed
    		return;
    	}
    	// Offsets advance by each field's width in buffer order, so resizing or reordering any
    	// field shifts every field after it.
    	int offset= 0;
    	hRange= new Handle(getInt(offset));
    	offset+= 4;
    	ordinal= getInt(offset);
    	offset+= 4;
    	// Flags are stored as ints, and any nonzero value reads as true.
    	fMem= (getInt(offset) != 0);
    	offset+= 4;
    	fastIo= (getInt(offset) != 0);
    	offset+= 4;
    	rawAddress= getLong(offset);
    	offset+= 8;
    	translatedAddress= getLong(offset);
    	offset+= 8;
    	length= getInt(offset);
    	offset+= 4;
    	alignment= getInt(offset);
    	offset+= 4;
    	ioAccess= getInt(offset);
    	offset+= 4;
    	dwReads= getInt(offset);
    	offset+= 4;
    	dwWrites= getInt(offset);
    	offset+= 4;
    	// The name is read as a wide string from a 66-byte slot, while the description is read as
    	// a narrow string from 130 bytes.
    	szRangeName= getStringW(offset);
    	offset+= 66;
    	szDescription= getString(offset);
    	offset+= 130;
    }
    
    public void free() {
    	if (getSize() == 0) {	// already freed
    		return;
    	}
    	// Copy before releasing: after super.free the buffer is gone and only the Java fields
    	// remain.
    	copyIn();
    	super.free();
    }

    public Handle getHandle() {
    	return hRange;
    }

    public int getOrdinal() {
    	return ordinal;
    }

    public boolean isMemoryRange() {
    	return fMem;
    }

    public boolean isIoRange() {
    	// Derived from fMem, so any range not flagged as memory reports as I/O.
    	return !fMem;
    }

    public boolean isFastIo() {
    	return fastIo;
    }

    public long getRawAddress() {
    	return rawAddress;
    }
    
    public long getTranslatedAddress() {
    	return translatedAddress;
    }
    
    public int getLength() {
    	return length;
    }
    
    public int getAlignment() {
    	return alignment;
    }
    
    public int getIoAccess() {
    	return ioAccess;
    }

    public int getNumberOfReads() {
    	return dwReads;
    }

    public int getNumberOfWrites() {
    	return dwWrites;
    }
    
    public String getRangeName() {
    	return szRangeName;
    }

    public String getDescription() {
    	return szDescription;
    }

    public void print(PrintStream ostrm) {
    	// Indexed directly by ioAccess, so a value outside 0 to 3 throws
    	// ArrayIndexOutOfBoundsException.
    	String[] ioAccessStrings= new String[4];
    	ioAccessStrings[0]= "None";
    	ioAccessStrings[1]= "Read";
    	ioAccessStrings[2]= "Write";
    	ioAccessStrings[3]= "ReadWrite";
        ostrm.println("----------------------------------------");
        ostrm.print(getRangeName());
        // szDescription is dereferenced here, so print needs copyIn to have run first.
        if (szDescription.length() != 0) {
            ostrm.println(" (" + getDescription() + ')');
        } else {
            ostrm.println();
        }
        ostrm.println("----------------------------------------");
        ostrm.println("ResourceType: " + (isMemoryRange() ? "Memory Range" : "I/O Range"));
        // Numbers print as unpadded hex with no prefix; for example, a length of 256 prints as
        // 100.
        ostrm.println("Raw Base: " + Long.toHexString(getRawAddress()));
        ostrm.println("Translated Base: " + Long.toHexString(getTranslatedAddress()));
        ostrm.println("Length: " + Integer.toHexString(getLength()));
        ostrm.println("Alignment: " + Integer.toHexString(getAlignment()));
        ostrm.println("IoAccess: " + ioAccessStrings[getIoAccess()]);
    	ostrm.println("Fast I/O: " + (isFastIo() ? "enabled" : "disabled"));
        ostrm.println("");
    }
}
