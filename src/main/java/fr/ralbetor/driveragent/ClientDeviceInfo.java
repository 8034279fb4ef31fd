package fr.ralbetor.driveragent;

import fr.ralbetor.jdll.CMalloc;

/**
 * class ClientDeviceInfo
 * equivalent a CLIENTDEVICEINFO de DriverAgent
 */
public class ClientDeviceInfo extends CMalloc {
	/**
	 * Never assigned here, so getHandle returns null.
	 */
	protected Handle hDevice;
	// position de memRangeCount
	private final static int offset1 = 4+4;
	protected int ioRangeCount;
	// position de interruptCount
	private final static int offset2 = offset1+4;
	protected int memRangeCount;
	// position de szClientDeviceName
	private final static int offset3 = offset2+4;
	protected int interruptCount;
	protected String szClientDeviceName;
	/**
	 * Native block of 84 bytes: 16 bytes of counters plus room for the wide-character name.
	 */
	public ClientDeviceInfo() {
		super(84);
	}

/**
 * copyIn : recopie la strucutre recu
 */	
	public void copyIn() throws  DriverAgentException {
		if (getSize()==0)
			return;
		// Offset 4 skips the leading handle word.
		ioRangeCount = getInt(4);
		memRangeCount = getInt(offset1);
		interruptCount = getInt(offset2);
		szClientDeviceName = getStringW(offset3);
	} 

/**
 * free : copie les donnees recu
 */
	public void free() {
		if (getSize()==0)
			return;
		// A read failure is only logged, so fields may keep their previous values.
		try {
			copyIn();
		}catch(DriverAgentException dae){ dae.log(); }
		super.free();
	}

/**
 * getHandle
 * retourne le Handle
 * @return Handle
 */
	public Handle getHandle() { return hDevice; }

/**
 * getIoRangeCount
 * retourne le compte duu Range E/S
 * @return numerique
 */
	public int getIoRangeCount() { return ioRangeCount; }
	
/**
 * getMemRangeCount
 * retourne le compte du Range memoire
 * @return numerique
 */
	public int getMemRangeCount() { return memRangeCount; }
	
/**
 * getInterruptCount
 * retourne le compte des interruption
 * @return numerique
 */
	public int getInterruptCount() { return interruptCount; }
		
/**
 * getDeviceName
 * retourne le nom du device
 * @return String
 */
	public String getDeviceName() { return szClientDeviceName; }

}
