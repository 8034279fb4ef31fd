package fr.ralbetor.driveragent;

import fr.ralbetor.jdll.CMalloc;
import fr.ralbetor.jdll.CPtr;

import java.io.PrintStream;

/**
 * class DmaBufferInfo
 * equivalent a DMABUFFERINFO de DriverAgent
 */
public class DmaBufferInfo extends CMalloc {
	/**
	 * Never assigned here, so getHandle returns null.
	 */
	protected Handle hDmaBuffer;
	protected int dmaBufferSize;
	protected int dmaNumberOfSegments;
	protected CPtr dmaUserAddress;
	protected CPtr dmaKernelAddress; 
	protected long dmaPhysicalAddress;
	protected String dmaBufferName;
	
	/**
	 * Native block of 96 bytes with 4-byte pointers (3 pointer slots wider on 64 bits), filled by
	 * the open or create call.
	 */
	public DmaBufferInfo() {
		super(96 + 3 * (CPtr.SIZE - 4));
	}

/**
 * copyIn : recopie la structure recu
 */
	public void copyIn() throws  DriverAgentException {
		if (getSize()==0)
			return;
		// Layout: handle, size, segment count, user and kernel pointers, 8-byte physical address,
		// wide name.
		int offset = 0;
		// Skips the leading handle; pointer slots are CPtr.SIZE wide, so offsets depend on pointer
		// width.
		offset += CPtr.SIZE;
		dmaBufferSize = getInt(offset);
		offset += 4;
		dmaNumberOfSegments = getInt(offset);
		offset += 4;
		dmaUserAddress = getCPtr(offset);
		offset += CPtr.SIZE;
		dmaKernelAddress = getCPtr(offset);
		offset += CPtr.SIZE;
		dmaPhysicalAddress = getLong(offset);
		offset += 8;
		dmaBufferName = getStringW(offset);
		// The name slot is 66 bytes, 33 two-byte characters.
		offset += 66;
	} 

/**
 * free : copie les donnees recu puis vide le buffer
 */
	public void free() {
		if (getSize()==0)
			return ;
		// A failed copy is only logged; the native block is released either way.
		try {
			copyIn();
		}catch(DriverAgentException dae){ dae.log(); }
		super.free();
	}

/**
 * print
 * affiche des informations sur ce qui est contenu dans la classe
 * @param ostrm
 */
    public void print(PrintStream ostrm)
    {
            ostrm.println("----------------------------------------");
            ostrm.println("DMA Buffer : " + dmaBufferName);
            ostrm.println("----------------------------------------");
            ostrm.println("Buffer Size: " + dmaBufferSize);
            ostrm.println("Segment Count: " + dmaNumberOfSegments);
            ostrm.println("Kernel Address: 0x" + dmaKernelAddress.toHexString());
            ostrm.println("User Address: 0x" + dmaUserAddress.toHexString());
            ostrm.println("Physical Address: 0x" + Long.toHexString(dmaPhysicalAddress)+'\n');
    }

    /**
     * getHandle
	 * retourne le Handle
	 * @return Handle
	 */
	public Handle getHandle() { return hDmaBuffer; }

	/**
     * getDmaBufferSize
	 * retourne la taille du buffer
	 * @return numerique
	 */
	public int getDmaBufferSize() { return dmaBufferSize; }

	/**
     * getNumberOfSegments
	 * retourne le nombre dde segments
	 * @return numerique
	 */
	public int getNumberOfSegments() { return dmaNumberOfSegments; }

	/**
     * isScatterGather
	 * retourne si plusieurs segments sinon SG
	 * @return boolean
	 */
	public boolean isScatterGather() { return getNumberOfSegments() > 1; }

	/**
     * getUserAddress
	 * retourne l'adresse d'utilisation
	 * @return CPtr
	 */
	public CPtr getUserAddress() { return dmaUserAddress; }

	/**
     * getKernelAddress
	 * retourne l'adresse du Kernel
	 * @return CPtr
	 */
	public CPtr getKernelAddress() { return dmaKernelAddress; }

	/**
     * getPhysicalAddress
	 * retourne l'adresse physique
	 * @return long
	 */
	public long getPhysicalAddress() { return dmaPhysicalAddress; }
	
	/**
     * getName
	 * retourne le nom du buffer
	 * @return String
	 */
	public String getName() { return dmaBufferName; }


}
