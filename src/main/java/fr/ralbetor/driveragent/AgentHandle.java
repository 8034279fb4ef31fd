package fr.ralbetor.driveragent;

import fr.ralbetor.jdll.CMalloc;

/**
 * class AgentHandle
 * equivalent a AGENTHANDLE de DriverAgent
 */
public class AgentHandle extends CMalloc {
	private int handle;
	/**
	 * Native block of 4 bytes, one int holding the handle.
	 */
	public AgentHandle() {
		super(4);
	}

/**
 * copyIn : recopie la strucutre recu
 */
	public void copyIn() {
		if (getSize()==0)
			return;
		handle = getInt(0);
	}

/**
 * free : 
 * copyIn puis free
 */
	public void free() {
		// A zero-size block is treated as already freed, so a second call does nothing.
		if (getSize()==0)
			return;
		// The handle is read back before the native memory is released; afterwards only the field
		// holds it.
		copyIn();
		super.free();
	}

/**
 * getHandle
 * retourne le handle
 */
	public int getHandle() {
		return handle;
	}

/**
 * setHandle
 * met le handle à handleVal
 * @param handleVal
 */
	public void setHandle(int handleVal) {
		handle = handleVal;
	}

/**
 * isValid
 * la fonction dit si le handle est valide
 * @return boolean 
 */
	public boolean isValid() {
		return (handle!=0);
	}
}
