package fr.ralbetor.driveragent;

import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.jdll.CPtr;

import java.io.PrintStream;

/**
 * class DmaSegmentInfo
 * equivalent a DMASEGMENTINFO de DriverAgent
 */

public class DmaSegmentInfo {
	static DresourceBundle res = DresourceBundle.getBundle(DmaSegmentInfo.class);
	protected int index;
	protected int size;
	protected CPtr linAddr;
	protected long physAddr;

	/**
	 * Only an upper bound is checked; a negative index is passed on to the native call.
	 */
	public DmaSegmentInfo(DmaBuffer dmabuff, int segmentIndex) throws DriverAgentException {
		// One-element arrays act as out-parameters filled by the native call.
		int[] tsize = new int[1];
		int[] tlinAddr = new int[1];
		long[] tphysAddr = new long[1];
		int nb = dmabuff.getNumberOfSegments();
		if (segmentIndex>=nb)
			throw new IndexOutOfBoundsException(res.getString("badSegmentIndex")+segmentIndex+">="+nb+')');
			
		DriverAgentDll.getDll().daDmaBufferGetSegment(dmabuff,segmentIndex,tsize,tlinAddr,tphysAddr);
		index = segmentIndex;
		size = tsize[0];
		// The linear address comes back as an int before being wrapped in a CPtr.
		linAddr = new CPtr(tlinAddr[0]);
		physAddr = tphysAddr[0];
	}

/** 
 * Display the segment information.
 * @param ostrm Output stream where you'd like the information printed.
 */
    public void print(PrintStream ostrm)
    {
            ostrm.println("----------------------------------------");
            ostrm.println("DMA Segment index : " + index);
            ostrm.println("----------------------------------------");
            ostrm.println("Segment Size: " + size);
            ostrm.println("Linear Address: 0x" + linAddr.toHexString());
            ostrm.println("Physical Address: 0x" + Long.toHexString(physAddr)+'\n');
    }

	/**
     * getIndex
	 * retourne l'Index du segment
	 * @return numerique
	 */
	public int getIndex() { return index; }
	
	/**
     * getSize
	 * retourne la taille du segment
	 * @return numerique
	 */
	public int getSize() { return size; }
	
	/**
     * getAddress
	 * retourne l'adresse lineaire du segment
	 * @return CPtr
	 */
	public CPtr getAddress() { return linAddr; }

	/**
     * getPhysicalAddress
	 * retourne l'adresse physique du segment
	 * @return numerique
	 */
	public long getPhysicalAddress() { return physAddr; }



}
