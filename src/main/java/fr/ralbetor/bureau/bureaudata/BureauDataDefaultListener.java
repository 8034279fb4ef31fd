/*
 * Listener with empty callbacks: datasVetoChg never vetoes, and a subclass can override just one
 * method.
 */
package fr.ralbetor.bureau.bureaudata;

public class BureauDataDefaultListener
       implements BureauDataListener
{
  public BureauDataDefaultListener()
  {
  }

  public void datasPropChg(Object source, Object oldValue, Object newValue)
  {
  }

  public void datasVetoChg(Object source, Object oldValue, Object newValue)
                    throws java.beans.PropertyVetoException
  {
  }

}
