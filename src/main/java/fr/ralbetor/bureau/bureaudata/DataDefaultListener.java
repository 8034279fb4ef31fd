/*
 * Gives empty bodies for both DataListener callbacks, so a subclass overrides only the fileName
 * hook it needs.
 */
package fr.ralbetor.bureau.bureaudata;

import java.beans.PropertyVetoException;

public class DataDefaultListener
implements DataListener
{
    public void fileNamePropChg(Object source, Object oldValue, Object newValue){};
    public void fileNameVetoChg(Object source, Object oldValue, Object newValue) throws PropertyVetoException {};
}
