/*
 * Trace listener that shows log messages in Swing message dialogs. It filters levels against a bit
 * mask that a system property can override, and it always builds the dialog on the event dispatch
 * thread. From other threads it queues the work, or blocks until the work is done when
 * waitEndOfDialog is set. Before display, the message is cut before its first stack frame. Outside
 * debug mode it is also cut after the last exception or error label. The text area is sized from
 * the message length.
 */
package fr.ralbetor.application.errtrace;

import fr.ralbetor.application.main.Application;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DJOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class DefaultTraceListenerDialog implements TraceListener
{
  static DresourceBundle  res = DresourceBundle.getBundle( DefaultTraceListenerDialog.class );
  
  public static final String TraceListenerDialogProperty = "fr.ralbetor.application.errtrace.DefaultTraceListenerDialog.TraceLevel";

 /**
  * Bit mask tested against each level with a bitwise AND; replaced by the system property value
  * once that value parses.
  */
 private int traceLevel = 53;

 /**
  * Set only after a successful parse, so a missing or bad property is looked up again on every log
  * call.
  */
 private boolean propInit=false;

 /**
  * When true, callers off the event thread wait until the dialog code has run instead of returning
  * at once.
  */
 private boolean waitEndOfDialog=false;

 public DefaultTraceListenerDialog()
 {  }


  /**
   * Reads a decimal value, or a hexadecimal one after an x or X that is not the first character.
   * Example: "0x1F" gives base 16 and "1F", which is 31. "x1F" stays in base 10, fails to parse,
   * and the exception is ignored, so the old mask is kept.
   */
  private void initTracelevel()
  {
    if(propInit)
      return;
    String prop = System.getProperty(TraceListenerDialogProperty);
    if(prop != null)
    {
      try
      {
        int indx = prop.indexOf("x");
        if(indx < 0)
          indx = prop.indexOf("X");
        int base = 10;
        if(indx > 0)
        {
          base = 16;
          prop = prop.substring(indx+1);
        }
        traceLevel = Integer.parseInt(prop, base);
                      propInit=true;
      }
      catch( Exception e){}
    }
  }

  public void log( String mess, int level )
  {
    initTracelevel();
    if( (level & traceLevel) == 0 )
      return;
    
    // Swing components must be created on the event thread, so other threads hand the work over;
    // the final copies let the anonymous Runnable capture the arguments.
    if( SwingUtilities.isEventDispatchThread() )
      doLog(mess, level);
    else
    {
      
      final String fmess  = mess;
      final int flevel = level;
      Runnable runDoLog =
                         new Runnable()    {        public void run()   {  doLog(fmess, flevel);     }    };
      // invokeAndWait blocks until doLog has returned on the event thread; interruption or a
      // failure inside doLog is only printed.
      if( waitEndOfDialog )
        try
        {
          SwingUtilities.invokeAndWait(runDoLog);
        }
        catch (InterruptedException ie)
        {
          ie.printStackTrace();
        }
        catch (InvocationTargetException ite)
        {
          ite.printStackTrace();
        }
      else
        SwingUtilities.invokeLater(runDoLog);
    }

  }

  
  /**
   * Returns an empty mask; this listener filters by traceLevel inside log.
   */
  public int getLogMask()
  {  return 0; }
  

  private void doLog( String mess, int level )
  {
    // For error or exception-detail levels, drops everything from the first "\n\tat" frame line,
    // together with a carriage return just before it, so only the message heading is shown.
    if( (level & (Trace.LOGMASK_ERR | Trace.LOGMASK_EXCDETAIL) ) !=0  )
    {
        int index = mess.indexOf("\n\tat");
        if( index > 0 )
        {
            if( mess.charAt(index-1) == '\r' ) index--;
            mess = mess.substring(0, index);
        }
    }
    
    // Outside debug mode, keeps only the text after the last "Exception:", or failing that the
    // last "Error:". Example: "java.io.IOException: disk full" becomes " disk full", with the
    // leading space kept.
    if( ! ApplicationServeur.isDebug() )
    {
        String applierr = "Exception:";
        int indx = mess.lastIndexOf(applierr);
        if( indx >= 0 )
            mess = mess.substring(indx+applierr.length());
        else
        {
            applierr = "Error:";
            indx = mess.lastIndexOf(applierr);
            if( indx >= 0 )
                mess = mess.substring(indx+applierr.length());
        }
    }
    

    
    // Messages up to 40 characters get one 40-column row, and those under 60 get one 60-column
    // row. Longer ones get 95 columns and length/95 + 6 rows, so 300 characters give 9 rows.
    int colonne = mess.length();
    int row = 1;
    if( colonne <= 40 )
      colonne = 40;
    else if( colonne < 60 )
      colonne = 60;
    else
    {
       row = (colonne / (95)) + 6 ;
       colonne = 95;
    }    
      
    JTextArea message = new JTextArea(mess, row, colonne);
    message.setEditable(false);
    message.setLineWrap(true);
    message.setWrapStyleWord(true);
    JScrollPane sp = new JScrollPane(message);
    sp.createHorizontalScrollBar();
    sp.createVerticalScrollBar();

    // The preferred viewport size is capped at four fifths of the screen height in both
    // dimensions, so long messages scroll.
    Dimension dim = message.getPreferredScrollableViewportSize();
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    dim.height = Math.min( dim.height, ( (d.height * 4) / 5) );
    dim.width =  Math.min( dim.width, ( (d.height * 4) / 5) );
    sp.setPreferredSize(dim);


    Component parent = null;
    Application app = ApplicationServeur.getApplication();
    if( app != null)
      parent = app.getMainComponent();

    // Only the first matching bit, in the order error, modal, warning and help, picks the title
    // and icon; a level with none of these bits shows no dialog.
    if( (level & Trace.LOGMASK_ERR ) !=0  )
        DJOptionPane.showMessageDialog( parent, sp, res.getString("ErreurApplication"), JOptionPane.ERROR_MESSAGE );
    else if( (level & Trace.LOGMASK_MODAL ) !=0  )
        DJOptionPane.showMessageDialog( parent, sp, res.getString("Attention"), JOptionPane.WARNING_MESSAGE );
    else if((level & Trace.LOGMASK_WARNING ) !=0  )
        DJOptionPane.showMessageDialog( parent, sp, res.getString("Avertissement"), JOptionPane.WARNING_MESSAGE );
    else if((level & Trace.LOGMASK_HELP ) !=0  )
        DJOptionPane.showMessageDialog( parent, sp, res.getString("Information"), JOptionPane.INFORMATION_MESSAGE );

  }

    public boolean isWaitEndOfDialog()
    {
        return waitEndOfDialog;
    }

    public void setWaitEndOfDialog(boolean b)
    {
        waitEndOfDialog = b;
    }

}
