/*
 * Application error that keeps its own source throwable, reason and numeric id next to what
 * AppliException stores, and builds its message from them. processException passes logging on to
 * the inherited process.
 */
package fr.ralbetor.application.errtrace;


public class AppliError extends AppliException
{
  public static final String VALEUR_ILLEGALE = "VALEUR ILLEGALE";
  public static final String PTR_NULL = "POINTEUR NULL";
  public static final String CASE_INATTENDU = "CASE INATTENDU";
  
  private Throwable excSrc;
  private String raison = null;
  private int idErreur = 0;
  public AppliError()
  { super(); }
  public AppliError(String s)
  { super(s); }
  public AppliError(Exception e, String r, int id)
  {
    super(r);
    raison  = r;
    idErreur = id;
    excSrc = e;
  }
  public AppliError(Exception e, String r)
  {
    super(r);
    raison  = r;
	excSrc = e;
  }
  public AppliError(Exception e)
  {
  	super(e);
    excSrc = e;
  }
  public AppliError(Throwable t)
  {
  	super(t);
    excSrc = t;
  }
  public AppliError(Throwable t, String r)
  {
  	super(t, r);
    excSrc = t;
    raison  = r;
  }
  /**
   * Builds the reason, with the id in parentheses when it is non-zero, then a newline and the
   * source message. The source class name is prefixed when exception-detail logging is on. Without
   * a source, the superclass message is used. Example: reason "read", id 7 and an IOException
   * "eof" give "read(7)\neof".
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
      if(Trace.isLogging(Trace.LOGMASK_EXCDETAIL))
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
  
  public void processException()
  {
    process();
  }

}
