/*
 * Called by BureauData on each change of datas. datasVetoChg runs before the array is stored and
 * can block the change by throwing, and datasPropChg runs after.
 */
package fr.ralbetor.bureau.bureaudata;

public interface BureauDataListener
{
  public void datasPropChg(Object source, Object oldValue, Object newValue);
  public void datasVetoChg(Object source, Object oldValue, Object newValue)
                    throws java.beans.PropertyVetoException;

}
