/*
 * Unchecked counterpart of AppliException. It uses the same version-based choice between the
 * standard cause chain and its own fields. Its message joins its own text and the cause message on
 * one line. process and log send the result to Trace, with the full trace only when
 * exception-detail logging is on.
 */
package fr.ralbetor.application.errtrace;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

public class AppliRuntimeException extends RuntimeException
{ 
    /**
     * Decided by a text comparison of the specification version against "1.4", so "1.3" disables
     * chaining and "1.8" or "11" enable it.
     */
    protected static boolean isCauseSupported = false; 
    static {
        if( System.getProperty("java.specification.version").compareTo("1.4")<0 )
            isCauseSupported = false;
        else                       
            isCauseSupported = true;
    }
      
    private Throwable excSrc;
    
    private String raison = null;

    public AppliRuntimeException()
    { super(); }

    public AppliRuntimeException(String s)
    { super(s); }

    public AppliRuntimeException(Exception e)
    {
        if( isCauseSupported )
            initCause( e );
        else
          excSrc = e;
    }
    
    public AppliRuntimeException(Exception e, String s)
    {
        super(s);
        if( isCauseSupported )
            initCause( e );
        else {
            raison  = s;
            excSrc = e;
        }
    }
    
    
    public AppliRuntimeException(Throwable t)
    {
        if( isCauseSupported )
            initCause( t );
        else
            excSrc = t;
    }
    
    /**
     * s always becomes the message through super(s); only t goes to the cause slot or excSrc.
     */
    public AppliRuntimeException(Throwable t, String s)
    {
        super(s);
        if( isCauseSupported )
            initCause( t );
        else
            excSrc = t;
    }

	public Throwable getCause()
	{
        if( isCauseSupported )
            return super.getCause();

	    return excSrc;
	}

   /**
    * With chaining this returns the cause's message, or null; without it, raison, which only the
    * (Exception, String) constructor sets.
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
   * Returns whichever of the own message and the cause message exists, joins them with a space
   * when both do, and returns null when neither does. Example with chaining: message "load" and
   * cause message "timeout" give "load timeout".
   */
  public String getMessage()
  {
      String mess = super.getMessage();
      String exttxt = null;
      if( getCause() != null )
        exttxt = getCauseMessage();
      if( mess == null )
        return exttxt;
      if( exttxt == null )
        return mess;
      return mess + " " + exttxt;
  }

  /**
   * When a cause is present, its trace replaces this exception's own frames; the PrintStream and
   * PrintWriter overloads behave the same way.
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
  
  public String getStackTraceAsString()
  {
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		printStackTrace(new PrintStream(ba));
   return ba.toString();
  }
  

  public void process()
  {
      if( Trace.isLogging(Trace.LOGMASK_EXCDETAIL) )
        Trace.logErr( getStackTraceAsString() );
      else
        Trace.logErr( toString() );
  }


  /**
   * Both branches write to the exception channel; only the text differs between the full trace and
   * toString.
   */
  public void log()
  {
      if( Trace.isLogging(Trace.LOGMASK_EXCDETAIL) )
        Trace.logExc( getStackTraceAsString() );
      else
        Trace.logExc( toString() );
  }
  
}
