/*
 * Trace listener that appends timestamped lines to a log file and rotates it by size. The file is
 * opened lazily on the first log call after the name is set, and a "new run" header line is
 * written. When the next line would push the counted size past maxLength, the current file becomes
 * the old file and a fresh one is started. The date objects and buffer used for line headers are
 * created during that first call, so the formatting methods depend on it having happened.
 */
package fr.ralbetor.application.errtrace;

import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

public class DefaultTraceListenerFile implements TraceListener
{
  static DresourceBundle  res = DresourceBundle.getBundle( DefaultTraceListenerFile.class );
  
  public static final String EXT_LOG = "log";
  public static final String EXT_OLD = "old";

  private String  traceFileName;

  /**
   * Size limit in characters as counted by sizecour, not in bytes on disk.
   */
  private int maxLength = 1000000;

  private int logMask;

  
  private transient PrintWriter wr;

  /**
   * Running count of characters written: the existing file length at open, plus each line's length
   * and one for its line break.
   */
  private transient long sizecour;

  
  private transient boolean firstTrace = true;

  private transient Date currentDate;
  private transient DateFormat dateFormat;
  private transient StringBuffer headerBuffer;
  protected boolean printMsec;
  
  public DefaultTraceListenerFile()
  {
  }
  public DefaultTraceListenerFile(String traceFileName)
  {
    setTraceFileName( traceFileName );
  }
  /**
   * Closes any open writer and re-arms firstTrace, so the next log call opens the newly named
   * file.
   */
  public void setTraceFileName( String traceFileName )
  {
    close();
    this.traceFileName = traceFileName;
    firstTrace = true;
  }
  
  public void setPrintMsec(boolean b)
  {
  	printMsec = b;
  }
  
  
    public void setNameErreurFile(String traceFileName)
    {
        setTraceFileName( traceFileName );
    }

    public void setLogMask(int mask)
    {
        logMask = mask;
    }

    public int getLogMask()
    {
        return logMask;
    }
    

  public void close()
  {
    if(wr!=null)
    {
      wr.close();
      wr=null;
    }
  }

  public void setMaxLength(int ln)
  { maxLength = ln; }

  public int getMaxLength()
  { return maxLength; }
  
  public void log(String mess, int level)
  {
    try
    {
	  // firstTrace is cleared before anything can fail, so opening is tried once per file name. If
	  // the name is missing, wr stays null and later calls return early.
	  if(firstTrace)
	  {
		firstTrace = false;
		close();
	
		if(traceFileName == null)
		{
		  System.out.println(res.getString("nomFichierTraceNonSpecifie"));
		  return;
		}
		
		dateFormat =  DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.MEDIUM);
		
		currentDate = new Date();
		headerBuffer = new StringBuffer(64);
		String filePath = getFilePath(EXT_LOG, true);
	  
		DFile df = new DFile( filePath );
		sizecour = 0;
		// An existing file is appended to and its length is counted, so rotation takes earlier
		// runs into account.
		if(df.exists())
		{
		  sizecour = df.length();
		  wr = new PrintWriter(new FileWriter(filePath, true), true);
		}
		else
		  wr = new PrintWriter(new FileWriter(filePath, false), true);
	  
		String hdr = formatHdr() ;
		wr.println( hdr );
		sizecour += hdr.length() + 1;
	  }
	  else if(wr == null)
		return;
  
      mess = format(mess, level);
	  // Rotates when the new line would exceed the limit: the old file is deleted, the log file is
	  // renamed to it, and a new empty log file is opened. Example: size 999990 plus a
	  // 20-character line against 1000000 triggers rotation.
	  if( (sizecour + mess.length()) > maxLength)
	  {
        wr.close();
        String filePath = getFilePath(EXT_OLD, true);
        DFile dfold = new DFile( filePath );
        dfold.delete();
        filePath = getFilePath(EXT_LOG, true);
        DFile df = new DFile( filePath );
        df.renameTo(dfold);
        sizecour = 0;
        wr = new PrintWriter(new FileWriter(filePath, false), true);
	  }
      wr.println(mess);
      sizecour += mess.length() + 1;
    }
    catch(IOException ie)
    {
	  // Any I/O failure during opening or rotation is only reported on standard output; firstTrace
	  // is cleared so the file is not reopened.
	  System.out.println(res.getString("erreurSurFichierTrace") + ie.getMessage());
	  firstTrace = false;
    }
  }

  
  protected String format( String mess, int level)
  {
		return formatLineHdr() + " " + mess;
  }

  protected String formatHdr()
  { return formatLineHdr()+  " --------------------- new run ------------------------";  }
  
  /**
   * Reuses one Date and one buffer for each header, giving "[date time]", or "[date time,mmm]"
   * when printMsec is set.
   */
  protected String formatLineHdr()
  {
    long time = System.currentTimeMillis();
    currentDate.setTime(time);
    headerBuffer.setLength(0);
    headerBuffer.append( '[' );
    headerBuffer.append( dateFormat.format(currentDate ));
    if( printMsec )
    {
        headerBuffer.append( ',' );
		// Milliseconds are zero-padded to three digits, so 7 prints as "007" and 45 as "045".
		int msec = (int)(time % 1000);
		if(msec<10)
		  headerBuffer.append("00");
		else if(msec<100)
		  headerBuffer.append('0');
		headerBuffer.append( msec );
    }
    headerBuffer.append( ']' );
    return headerBuffer.toString();
  }
  
  protected String getFilePath(String ext, boolean replace)
  {
    String path = DFile.addExtension( traceFileName, ext, replace );
    DFile df = new DFile( path );
    return df.getAbsolutePath();
  }

}
