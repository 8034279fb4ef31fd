package fr.ralbetor.ibviewer;

import java.util.Locale;

import javax.infobus.ImmediateAccess;
import javax.infobus.InvalidDataException;

/**
 * Methods that must be implemented by all classes implementing the
 * <i>ImmediateAccess</i> Infobus interface. 
 *
 * @see         javax.infobus.ImmediateAccess
 */
public interface IbImmediateAccess extends ImmediateAccess {

//################################  general methods  ################################

    /**
     * Sets a new presentation string.
     *
     * @param   newValue  The new presentation string.
     * 
     * @param   l  The locale to use.
     */
    public void setPresentationString(String newValue, Locale l) 
    throws InvalidDataException;

    /**
     * Returns <I>true</I> if it is NOT possible to modify the data item value.
     */
    public boolean isReadOnly();

    /**
     * Sets the read-only mode of the data item value.
	 */
	public void setReadOnly(boolean ro);

//###########################  Transactionnel methods  #############################
//###########################      not Infobus         #############################

    /**
     * Saves the current value and returns the key associated to the saved value.
	 */
	public long saveValue(long ipKey);

    /**
     * Restores the value associated to the key ipKey.
	 */
	public void restoreValue(long ipKey);

    /**
     * Releases the value associated to the key ipKey.
	 */
	public void releaseValue(long ipKey);

    /**
     * Returns whether the data value is changed compared to the last saved value.
	 */
	public boolean isValueChanged();

}
