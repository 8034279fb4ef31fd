/*
 * Checked application exception that wraps a cause and a reason. It uses the standard cause chain
 * when the runtime supports it, and its own fields when it does not. getCause chooses the storage,
 * and the message, stack-trace and logging methods all read the cause through it. As a result,
 * traces show the cause rather than the wrapper. process and log send the result to Trace, with
 * full detail only when exception-detail logging is enabled.
 */
package fr.ralbetor.application.errtrace;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

public class AppliException extends Exception
{
 
    /**
     * Set once per class load from the version property; the constructors, getCause and
     * getCauseMessage all branch on it.
     */
    protected static boolean isCauseSupported = false; 
    static {
        // Compares the version strings as text. "1.3" sorts below "1.4" and turns chaining off.
        // "1.8", "9" and "11" sort above it, because '1' is greater than '.', so initCause is
        // used.
        if( System.getProperty("java.specification.version").compareTo("1.4")<0 )
            isCauseSupported = false;
        else                       
            isCauseSupported = true;
    }
      
    /**
     * Holds the cause only when chaining is off; otherwise it stays null.
     */
    private Throwable excSrc;
    
    private String raison = null;

    public AppliException()
    { super(); }

    public AppliException(String s)
    { super(s); }

    
    
    /**
     * With chaining, r becomes the message through super(r) and e becomes the cause; without it,
     * both are kept in the fields.
     */
    public AppliException(Exception e, String r)
    {
        super(r);
        if( isCauseSupported )
            initCause( e );
        else {
            raison  = r;
            excSrc = e;
        }
    }
    
    public AppliException(Exception e)
      {
        if( isCauseSupported )
            initCause( e );
        else
          excSrc = e;
      }
    
    public AppliException(Throwable t)
    {
        if( isCauseSupported )
            initCause( t );
        else
            excSrc = t;
    }
    
    /**
     * With chaining, r does not become this exception's message. It is wrapped with t in a new
     * Throwable that becomes the cause, so getCauseMessage returns r and printStackTrace prints
     * that wrapper followed by t.
     */
    public AppliException(Throwable t, String r)
    {
        if( isCauseSupported )
            initCause( new Throwable(r, t) );
        else {
            excSrc = t;
            raison  = r;
        }
    }

	/**
	 * Reads the standard cause slot or excSrc depending on isCauseSupported, so every other method
	 * here gets the cause through this.
	 */
	public Throwable getCause()
	{
        if( isCauseSupported )
            return super.getCause();

	    return excSrc;
	}

   /**
    * Without chaining this returns raison, which only the two-argument constructors set. With
    * chaining it returns the cause's own message, or null when there is no cause.
    */
   public String getCauseMessage()
   {
   	if( isCauseSupported )
    {
        if( getCause() != null )
        	return getCause().getMessage();
        else
            return null;
    }

	return raison;
   }
	    

  /**
   * The reason given with a cause, if any, comes first (txt), then the cause message (extxt).
   * When nothing is set, it falls back to a class name, so the result is never null.
   */
  public String getMessage()
  {
    String txt = null;

    // With a cause, the Throwable message is whatever reason the constructor passed to super,
    // which is null for the cause-only constructors.
    if( getCause() != null )
    	txt = super.getMessage();

    String extxt = null;
    if( getCause() != null )
    {
      if(Trace.isLogging(Trace.LOGMASK_EXCDETAIL))
       extxt = "(" + getCause().getClass().getName() +")\n" + getCauseMessage();
      else
        extxt = getCauseMessage();
    }
    else
      extxt = super.getMessage();

    if(txt != null)
      extxt =  txt +"\n"+ extxt;

    if( extxt == null )
    {
        if( getCause() != null )
           extxt =  getCause().getClass().getName();
        else
            extxt =  getClass().getName();
    }

    return extxt;
  }

  /**
   * When there is a cause, its trace is printed in place of this exception's own frames; the two
   * overloads below follow the same rule.
   */
  public void printStackTrace()
  {
    if( getCause() != null )
      getCause().printStackTrace();
    else
      super.printStackTrace();
  }

  public void printStackTrace(PrintStream s)
  {
    if( getCause() != null )
      getCause().printStackTrace(s);
    else
      super.printStackTrace(s);
  }

  public void printStackTrace(PrintWriter s)
  {
    if( getCause() != null )
      getCause().printStackTrace(s);
    else
      super.printStackTrace(s);
  }
  
  /**
   * Captures printStackTrace output, so when there is a cause this is the cause's trace, turned
   * into text with the platform default charset.
   */
  public String getStackTraceAsString()
  {
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		printStackTrace(new PrintStream(ba));
   return ba.toString();
  }
  

  public String getAppliMessage()
  {return getStackTraceAsString();}


  /**
   * Writes an error entry: the full trace when exception-detail logging is on, otherwise toString,
   * which includes getMessage.
   */
  public void process()
  {
      if( Trace.isLogging(Trace.LOGMASK_EXCDETAIL) )
        Trace.logErr( getStackTraceAsString() );
      else
        Trace.logErr( toString() );
  }


  /**
   * Like process, but the brief form goes to the detail channel and the full trace to the
   * exception channel.
   */
  public void log()
  {
      if( Trace.isLogging(Trace.LOGMASK_EXCDETAIL) )
        Trace.logExc( getStackTraceAsString() );
      else
        Trace.logDetail( toString() );
  }
  
}
