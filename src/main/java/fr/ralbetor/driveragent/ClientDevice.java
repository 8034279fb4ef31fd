/*
 * Wraps a device handle obtained by name from the DLL. The native info block passed to open is
 * freed whether the call succeeds or throws, and is kept only on success. getDeviceConfiguration
 * queries the configuration once and caches it. close releases the handle and marks it invalid,
 * and finalize closes any handle that is still valid.
 */
package fr.ralbetor.driveragent;

/**
 * Class ClientDevice
 */
public class ClientDevice extends Handle {

	
	protected ClientDeviceInfo m_clientDeviceInfo;
	protected DeviceConfig m_deviceConfig;
	
	ClientDevice(int handle) {
		super(handle);
	}
	
	public void finalize() {
		try {
			if (isValid())
				close();
		} catch (DriverAgentException e) {}
		
		m_deviceConfig = null;
		m_clientDeviceInfo = null;
	}

	/**
	 * open
	 * Ouvre un device
	 */
	static public ClientDevice open(String szClientDeviceName) 
		throws DriverAgentException
	{

		ClientDeviceInfo clientDeviceInfo = new ClientDeviceInfo();
		try {
			ClientDevice clientdev = DriverAgentDll.getDll().daOpenDevice(szClientDeviceName,clientDeviceInfo);
			clientDeviceInfo.free();
			clientdev.m_clientDeviceInfo = clientDeviceInfo;
			return clientdev;
		}catch(DriverAgentException ex) {
			clientDeviceInfo.free();
			throw ex;
		}
	}
	
	/** 
	 * close : Ferme un device
	 */
	synchronized public void close() 
	throws DriverAgentException
	{
		if (!isValid())
			return;

		DriverAgentDll.getDll().daCloseDevice(this);
		setNotValid();
		m_clientDeviceInfo = null;
	}

	
	
	/** 
	 * getDeviceConfiguration: Recupère la configuration d'un périphérique
	 */
	public DeviceConfig getDeviceConfiguration() 
		throws DriverAgentException
	{
		if (!isValid())
			throw new IllegalStateException("ClientDevice doit être ouvert");
		
		if (m_deviceConfig == null) {
			try {
				m_deviceConfig = new DeviceConfig();
				DriverAgentDll.getDll().daQueryDeviceConfiguration(this,m_deviceConfig);
				// DeviceConfig.free copies the native block into its Java fields before releasing
				// it, so the cached object stays readable after this line.
				m_deviceConfig.free();
			} catch(DriverAgentException ex) {
				m_deviceConfig.free();
				m_deviceConfig = null;
				throw ex;
			}
		}
		return m_deviceConfig;
	}

	
}
