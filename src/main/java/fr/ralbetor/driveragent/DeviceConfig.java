package fr.ralbetor.driveragent;

import fr.ralbetor.jdll.CMalloc;

import java.io.PrintStream;

/**
 * Class DeviceConfig
 * Equivalent a DEVICECONFIG de DriverAgent
 */
public class DeviceConfig extends CMalloc {
	/**
	 * Taille de la structure
	 */
	public static final int sizeof_DEVICECONFIG = 924;

	/**
	 * Bus type codes compared against busType in print.
	 */
	static final int ISA_BUS    = 1;
	static final int EISA_BUS   = 2;
	static final int PCI_BUS    = 5;
	static final int PCMCIA_BUS = 8;
	static final int PNPISA_BUS = 14;

	public static final int DeviceState_NotLoaded	= 0x00;
	public static final int DeviceState_Inactive	= 0x01;
	public static final int DeviceState_Loaded	= 0x02;
	public static final int DeviceState_Connected	= 0x03;
	/**
	 * Bit 31 set; as an int this value is negative.
	 */
	static public final int DeviceState_Open	= 0x80000000;

	
		/** Size of structure */
	public int dwSize;
		/** [BusType] Bus type */
	public int busType;	
		/** [BusNumber] Bus number */
	public int busNumber;
		/** [BusSlot] Device bus slot */
	public int slotNumber;
		/** [ResourceAssignment] Automatic resource assignment? */
	public boolean fAutomatic;
		/** [ResourceAssignment] Ignore conflicts? */
	public boolean fIgnoreConflict;
		/** Count of I/O allocations */
	public int ioRangeCount;
		/** Count of memory allocations */
	public int memRangeCount;
		/** Count of interrupts allocated */
	public int interruptCount;

		/** [DriverVersion] Minidriver/Vxd version major number */
	public int driverVersion;
		/** [DriverVersion] Minidriver/Vxd version minor number */
	public int driverRevision;
		/** Current device state */
	public int deviceState;

		/** PCI Vendor ID */
	public short pciVendorId;
		/** PCI Device ID */
	public short pciDeviceId;

		/** PCMCIA Vendor string */
	public String szPcmciaVendor;
		/** PCMCIA Device string */
	public String szPcmciaDevice;

		/**
	   * [Device Description] = Device description
	   * [Init Data] = Initialization data to be sent to minidriver
	   */
	public String szDeviceDescription;

		/** [Client Device Name] = Client device name (for applications using PCPort) */
	public String szClientDeviceName;

		/** [Minidriver] = Minidriver name */
	public String szMiniDriver;

	/**
	 * Writes the size into the first word so the native side sees the expected structure size.
	 */
	public DeviceConfig() {
		super(sizeof_DEVICECONFIG);
		this.setInt(0,sizeof_DEVICECONFIG);
	}

	/**
	 * Reads fields in native order; every int takes 4 bytes even for boolean flags.
	 */
	public void copyIn() {
		if (getSize()==0)
			return;
		int offset = 0;
		dwSize = getInt(offset); offset+=4;
		// Flags are stored as 4-byte ints and read as true when nonzero.
		busType = getInt(offset); offset+=4;//forcer a 4 octet la taille
		busNumber = getInt(offset); offset+=4;
		slotNumber = getInt(offset); offset+=4;
		fAutomatic = (getInt(offset) != 0); offset+=4;
		fIgnoreConflict = (getInt(offset) != 0); offset+=4;
		ioRangeCount = getInt(offset); offset+=4;
		memRangeCount = getInt(offset); offset+=4;
		interruptCount = getInt(offset); offset+=4;
		driverVersion = getInt(offset); offset+=4;
		driverRevision = getInt(offset); offset+=4;
		deviceState = getInt(offset); offset+=4;
		// PCI ids are 16-bit and land in signed shorts; values above 0x7FFF read as negative.
		pciVendorId = getShort(offset); offset+=2;
		pciDeviceId = getShort(offset); offset+=2;
		// Wide-string slots: 66 bytes is 33 two-byte characters, 130 is 65 characters.
		szPcmciaVendor = getStringW(offset); offset+=66;
		szPcmciaDevice = getStringW(offset); offset+=66;
		szDeviceDescription = getStringW(offset); offset+=130;
		szClientDeviceName = getStringW(offset); offset+=66;
		// Last slot is 542 bytes; the reads end at 48+4+66*3+130+542 = 922 of the 924-byte block.
		szMiniDriver = getStringW(offset); offset+=542;
	} 
	
	/**
	 * free : 
	 * copyIn puis free
	 */
		public void free() {
			// A zero-size block means it was already freed, so a second free is a no-op.
			if (getSize()==0)
				return ;
			// Fields must be copied before the native memory is released.
			copyIn();
			super.free();
		}

	/**
	 * Expects copyIn to have run; the description and minidriver strings must not be null.
	 */
	public void print(PrintStream ostrm) {
		ostrm.println("----------------------------------------");
		ostrm.println(szClientDeviceName + " version " + driverVersion +'.'+ driverRevision);
		ostrm.println("----------------------------------------");
	
		if (szDeviceDescription.length() != 0)
			ostrm.println("Description: " + szDeviceDescription);
	
		ostrm.print("Bus Type: "); 
		switch (busType)
		{
		case PCMCIA_BUS:
			ostrm.println("PCMCIA");
			ostrm.println("Vendor Id: " + szPcmciaVendor);
			ostrm.println("Device Id: " + szPcmciaDevice);
			break;
	
		case ISA_BUS:
		case EISA_BUS:
			// ISA and EISA share the same detail lines and differ only in the label.
			ostrm.println( (busType==ISA_BUS ? "Isa" : "Eisa"));
			ostrm.println("Bus #:" + busNumber);
			ostrm.println("Slot #: " + slotNumber);
			ostrm.println("Ignore Conflicts: " + (fIgnoreConflict ? "True" : "False"));
			break;
	
		case PCI_BUS:
			ostrm.println("PCI");
			// ids non signes sur 16 bits
			ostrm.println("Vendor Id: " + Integer.toHexString(pciVendorId & 0xFFFF));
			ostrm.println("Device Id: " + Integer.toHexString(pciDeviceId & 0xFFFF));
			break;
	
		default:
			ostrm.println( "ERROR unknown Bus Type for Device");
		} // end switch 
	
		if (szMiniDriver.length() != 0)
			ostrm.println("Kernel Agent: " + szMiniDriver);
	
		ostrm.println("");
    }
}
