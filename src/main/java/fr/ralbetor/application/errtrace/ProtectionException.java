/*
 * Checked exception for protection failures that keeps a source throwable, a reason and a numeric
 * id in its own fields. It builds its message from the reason, id and source message. Stack traces
 * print the source's trace when one is set, and processException logs the result through Trace,
 * choosing the full trace or toString from Trace's level 2 check.
 */
package fr.ralbetor.application.errtrace;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ProtectionException extends Exception
{
  private Throwable excSrc;
  private String raison = null;
  private int idErreur = 0;
  public ProtectionException()
  { super(); }
  public ProtectionException(String s)
  { super(s); }
  public ProtectionException(Exception e, String r, int id)
  {
    super(r);
    raison  = r;
    idErreur = id;
    excSrc = e;
  }
  public ProtectionException(Exception e, String r)
  {
    super(r);
    raison  = r;
	excSrc = e;
  }
  /**
   * The cause-only constructors leave the Throwable message null, so getMessage relies on excSrc
   * or raison.
   */
  public ProtectionException(Exception e)
  {
    excSrc = e;
  }
  public ProtectionException(Throwable t)
  {
    excSrc = t;
  }
  public ProtectionException(Throwable t, String r)
  {
    excSrc = t;
    raison  = r;
  }
  /**
   * The reason, with the id in parentheses when it is non-zero, goes first, then the source
   * message, prefixed by its class name when Trace.isLogging(2) is true. Example: reason "key", id
   * 3 and source message "bad" give "key(3)\nbad".
   */
  public String getMessage()
  {
    String txt = null;
    if( raison != null )
      txt = raison;
    if(idErreur != 0)
      txt = txt + "(" + idErreur + ")";
    String extxt = null;
    if(excSrc != null)
    {
      if(Trace.isLogging(2))
       extxt = "(" + excSrc.getClass().getName() +")\n" + excSrc.getMessage();
      else
        extxt = excSrc.getMessage();
    }
    else
      extxt = super.getMessage();
    if(txt != null)
      extxt =  txt +"\n"+ extxt;
    return extxt;
  }
  
  /**
   * With a source set, its trace replaces this exception's own frames in all three overloads.
   */
  public void printStackTrace()
  {
    if(excSrc != null)
      excSrc.printStackTrace();
    else
      super.printStackTrace();
  }
  public void printStackTrace(PrintStream s)
  {
    if(excSrc != null)
      excSrc.printStackTrace(s);
    else
      super.printStackTrace(s);
  }
  public void printStackTrace(PrintWriter s)
  {
    if(excSrc != null)
      excSrc.printStackTrace(s);
    else
      super.printStackTrace(s);
  }
  /**
   * Returns the text that this.printStackTrace writes, which is the source's trace when one is
   * set.
   */
  public String getAppliMessage()
  {
      Throwable e = excSrc;
      if( e == null )
          e = this;
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
        this.printStackTrace(pw);
	  return sw.toString();
  }

  /**
   * Logs the full trace as an error when Trace.isLogging(2) is true, otherwise toString, which
   * includes getMessage.
   */
  public void processException()
  {
      if( Trace.isLogging(2) )
        Trace.logErr( getAppliMessage() );
      else
        Trace.logErr( toString() );
  }
  
  
}
