/*
 * Gathers trace messages in a shared buffer and appends them to a JTextArea on the Swing event
 * thread; log batches, doLog flushes.
 */
package fr.ralbetor.javax.swing;

import fr.ralbetor.application.errtrace.TraceListener;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
   Listener permettant d'insèrer un JTextArea à l'interface de messages.
*/
public class DJTextAreaTraceListener  implements TraceListener {

  private JTextArea textArea;

  private StringBuffer buff = new StringBuffer(1024);

  public void setTextArea(JTextArea t)
  {
    textArea = t;
  }

  public void log(final String mess, final int level) {

    /**
       Les messages sont accumulés dans le tampon : seul le premier message
       d'un tampon vide déclenche l'affichage, les suivants sont affichés avec lui.
    */
    synchronized(buff) {

      int initialLength = buff.length();
      buff.append(mess);
      if (buff.length() > 0 && buff.charAt(buff.length() - 1) != '\n')
        buff.append('\n');
      // A non-empty buffer means a flush is already pending, so this message goes out with it.
      if (initialLength > 0) return;
    }

    if (SwingUtilities.isEventDispatchThread()) {

      doLog(mess, level);
    }
    else {

      SwingUtilities.invokeLater(new Runnable() {

        public void run() {

          doLog(mess, level);
        }
      });
    }
  }

  private void doLog(String mess, int level) {

    if (textArea != null) {

      Document doc = textArea.getDocument();
      long doclen = doc.getLength();
      // Past 50000 characters, the first 20000 are removed to keep the area bounded.
      if (doclen >= 50000L) {

        try {

          doc.remove(0, 20000);
          doclen = doc.getLength();

        } catch (BadLocationException dontcare) {}
      }
      synchronized(buff) {

        // Appending and clearing under one lock keeps messages logged meanwhile from being lost or
        // shown twice.
        textArea.append(buff.toString());
        buff.setLength(0);
      }
    }
    else {

      synchronized(buff) {

        // Clearing even without a text area lets later log calls schedule a flush again.
        buff.setLength(0);
      }
    }
  }

  public int getLogMask() {

    return 0;
  }
}
