/*
 * A handle is valid until it equals CPtr.NULL, and setNotValid sets it to null.
 */
package fr.ralbetor.driveragent;

import fr.ralbetor.jdll.CPtr;

/**
 * Classe Handle
 */
public class Handle extends CPtr {
	public Handle(int handle)
	  { super(handle); }

	protected void setNotValid() {
		setNull();
	}
	  
	public boolean isValid() {
		return !(equals(CPtr.NULL));
	}
}
