/*
 * Wraps a DMA buffer handle that is opened or created for a ClientDevice through the DLL. Both
 * factories pass a fresh DmaBufferInfo and free it on success or failure; free first copies the
 * native fields into Java fields. The info is kept only on success. The getters read those copied
 * fields and return 0 or null when no info is held.
 */
package fr.ralbetor.driveragent;

import fr.ralbetor.jdll.CPtr;

/**
 * Class DMABuffer
 * Equivalent a DMABUFFER de DriverAgentAPI
 */
public class DmaBuffer extends Handle {
	private final DriverAgentDll dadll = DriverAgentDll.getDll();
	
	private DmaBufferInfo dmainfos;
	
	DmaBuffer(int handle) { super(handle); }

	public static DmaBuffer openDmaBuffer(ClientDevice hDevice, String dmaBufferName) 
		throws DriverAgentException
	{
			DriverAgentDll dadll = DriverAgentDll.getDll();
			DmaBufferInfo dmainfos = new DmaBufferInfo();
			try {
				DmaBuffer dmabuff = dadll.daOpenDmaBuffer(hDevice,dmaBufferName,dmainfos);
				dmainfos.free();
				dmabuff.dmainfos = dmainfos;
				return dmabuff;
			}catch(DriverAgentException dae) {
				dmainfos.free();
				throw dae;
			}	
	}
	
	/**
	 * ulRequested, ulMinimum and fScatterGather are passed to the DLL unchanged. The resulting
	 * segment count is read back later through getNumberOfSegments.
	 */
	public static DmaBuffer createDmaBuffer(ClientDevice hDevice, String dmaBufferName, int ulRequested, int ulMinimum, boolean fScatterGather) 
		throws DriverAgentException
	{
			DriverAgentDll dadll = DriverAgentDll.getDll();
			DmaBufferInfo dmainfos = new DmaBufferInfo();
			try {
				DmaBuffer dmabuff = dadll.daCreateDmaBuffer(
						hDevice, 
						dmaBufferName, 
						ulRequested, 
						ulMinimum, 
						fScatterGather, 
						dmainfos);
				dmainfos.free();
				dmabuff.dmainfos = dmainfos;
				return dmabuff;
			}catch(DriverAgentException dae) {
				dmainfos.free();
				throw dae;
			}	
		
	}
	
	public void close() throws DriverAgentException {
		if (isValid()) {
			dadll.daCloseDmaBuffer(this);
			// Marking the handle invalid after the call makes a second close, or finalize after
			// close, do nothing.
			setNotValid();
		}
		
	}
	
	public void finalize() {
		try {
			close();
		} catch(DriverAgentException e) {}
	}
	
	public int getNumberOfSegments() {
		int nb = 0;
		if (dmainfos != null)
			nb = dmainfos.getNumberOfSegments();
		return nb;
	}
	
	public long getDmaPhysicalAddress() {
		long ad = 0;
		if (dmainfos!=null)
			ad = dmainfos.dmaPhysicalAddress;
		return ad;
	}

	public CPtr getDmaKernelAddress() {
		CPtr ad = null;
		if (dmainfos!=null)
			ad = dmainfos.dmaKernelAddress;
		return ad;
	}

	public CPtr getDmaUserAddress() {
		CPtr ad = null;
		if (dmainfos!=null)
			ad = dmainfos.dmaUserAddress;
		return ad;
	}

}
