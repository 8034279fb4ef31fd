/*
 * Data calls fileNameVetoChg before storing a new fileName, where throwing PropertyVetoException
 * stops the change, and calls fileNamePropChg after storing it.
 */
package fr.ralbetor.bureau.bureaudata;

import java.beans.PropertyVetoException;

public interface DataListener
{

    void fileNamePropChg(Object source, Object oldValue, Object newValue);
    void fileNameVetoChg(Object source, Object oldValue, Object newValue) throws PropertyVetoException;
}
