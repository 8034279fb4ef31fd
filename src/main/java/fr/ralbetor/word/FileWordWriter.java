/*
 * Writes key/value pairs to a text file, one "key;value" line per pair. open creates the file and
 * first writes four header pairs: the model file path, the output file path, the print flag and
 * the preview flag. Because of this, setModeleFile and setOutFile must be called before open. Each
 * numeric or Format overload turns its value into text and passes it to write(String, String).
 * That method either blanks or rejects the separator, depending on separatorFilter. close releases
 * the writer. doPrint runs an external command and blocks until it ends.
 */
package fr.ralbetor.word;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.writer.KeyValueWriter;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;

public
class FileWordWriter implements KeyValueWriter {

  static final DresourceBundle res;

  static Class cachedClass;

  static {
    Class cls = cachedClass;
    if (cls == null)    {
      try {
        cls = java.lang.Class.forName("fr.ralbetor.word.FileWordWriter");
      }
      catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
      }
      cachedClass = cls;
    }
    res = DresourceBundle.getBundle(cls);
  }

  /**
   * Separates key from value on each line, so it cannot appear unescaped in either.
   */
  public final static char separateur = ';';

  DFile modeleFile;

  DFile outFile;

  /**
   * Written into the header by open as "true" or "false". The defaults are no print and preview
   * on.
   */
  boolean print = false;

  boolean preview = true;

  /**
   * When true, separators inside keys and values are replaced by spaces. When false, they raise an
   * AppliError.
   */
  boolean separatorFilter = true;

  /**
   * Created by open and set back to null by close, so every write must fall between those two
   * calls.
   */
  BufferedWriter bw;

  public
  FileWordWriter() {

  }

  public void setModeleFile(DFile modeleFile) {
    this.modeleFile = modeleFile;
  }

  public DFile getModele() {
    return modeleFile;
  }

  public void setOutFile(DFile outFile) {
    this.outFile = outFile;
  }

  public DFile getOutFile() {
    return outFile;
  }

  public void setPrint(boolean print) {
    this.print = print;
  }

  public boolean getPrint() {
    return print;
  }

  public void setPreview(boolean preview) {
    this.preview = preview;
  }

  public boolean getPreview() {
    return preview;
  }

  public void setSeparatorFilter(boolean separatorFilter) {
    this.separatorFilter = separatorFilter;
  }

  public boolean getSeparatorFilter() {
    return separatorFilter;
  }

  public void write(String key, String value) throws AppliError{
    try {
      if (separatorFilter) {
        // Replacement happens before trim, so " a;b;" becomes "a b".
        key = key.replace(separateur, ' ').trim();
        value = value.replace(separateur, ' ').trim();
      } else {
        char[] chart = new char[]{separateur};
        String caract = new String(chart);
        Object[] messageArguments = new Object[] {caract};
        // The pattern comes from the bundle in its locale, and the separator is its single
        // argument.
        MessageFormat formatter = new MessageFormat("");
        formatter.setLocale(res.getLocale());
        // The key is checked first, so if both key and value hold a separator, only the key
        // message is raised.
        if (key.indexOf(separateur) != -1) {
          formatter.applyPattern(res.getString("interditDansCle"));
          String message = formatter.format(messageArguments);
          throw new AppliError(message);

        }
        if (value.indexOf(separateur) != -1) {
          formatter.applyPattern(res.getString("interditDansValeur"));
          String message = formatter.format(messageArguments);
          throw new AppliError(message);
        }
      }
      bw.write(key);
      // newLine uses the platform line separator, not a fixed character.
      bw.write(separateur);
      bw.write(value);
      bw.newLine();
    }
    catch (IOException ioe) {
      throw new AppliError(ioe);
    }
  }

  public void write(String key, String formatStr, int value) throws AppliError {
    // The int is widened to long, so both overloads give the same text.
    write(key, formatStr, (long)value);
  }

  public void write(String key, String formatStr, long value) throws AppliError {
    String valStr;
    // With no pattern the plain Long text is used, so 1234 gives "1234". With pattern "000", 7
    // gives "007".
    if (formatStr == null) {
      valStr = (new Long(value)).toString();
    } else {
      DecimalFormat format = new DecimalFormat(formatStr);
      StringBuffer buff = new StringBuffer(32);
      // FieldPosition is only needed by this format overload, and the position it reports is not
      // used.
      FieldPosition fp = new FieldPosition(0);
      format.format(new Long(value).longValue(), buff, fp);
      valStr = buff.toString();
    }
    write(key, valStr);
  }

  public void write(String key, String formatStr, double value) throws AppliError {
    String valStr;
    if (formatStr == null) {
      // With no pattern, Double.toString is used, so 0.5 gives "0.5". With "0.00", 3.14159 gives
      // 3.14 using the default locale's decimal separator.
      valStr = (new Double(value)).toString();
    } else {
      DecimalFormat format = new DecimalFormat(formatStr);
      StringBuffer buff = new StringBuffer(32);
      FieldPosition fp = new FieldPosition(0);
      format.format(new Double(value).doubleValue(), buff, fp);
      valStr = buff.toString();
    }
    write(key, valStr);
  }

  public void writeImg(String key, String value)  throws AppliError {
    // The suffix is added only when missing, so "photo" becomes "photo_img" while "photo_img"
    // stays as it is.
    if (!key.endsWith("_img")) {
      key = new StringBuffer(String.valueOf(key)).append("_img").toString();
    }
    write(key, value);
  }

  public void write(String key, Format format, Object value) throws AppliError {
    // The Format alone produces the text, which then passes through the same separator handling.
    write(key, format.format(value));
  }

  public
  void open(DFile keyValueFile) throws AppliError{
    try {
      // FileWriter creates or overwrites the file using the platform default encoding.
      bw = new BufferedWriter(new FileWriter(keyValueFile));
      // The header pairs go first and in this order. modeleFile and outFile must be non-null here.
      write("dot", modeleFile.getAbsolutePath());
      write("doc", outFile.getAbsolutePath());
      write("impression", print ? "true" : "false");
      write("apercu", preview ? "true" : "false");

    }
    catch (IOException ioe) {
      throw new AppliError(ioe);
    }
  }

  public
  void close() throws AppliError{
    try {
      // Closing flushes the buffered pairs to disk. A later write needs a new open.
      bw.close();
      bw = null;
    }
    catch (IOException ioe) {
      throw new AppliError(ioe);
    }
  }

  public
  void doPrint(String commandWord) throws AppliError {

      Runtime rt = Runtime.getRuntime();

      Trace.logDetail(new StringBuffer(String.valueOf(res.getString("activation"))).append(commandWord).toString());


      try {
        // The single string is split on whitespace into program and arguments. waitFor blocks
        // until the process exits.
        Process process = rt.exec(commandWord);
        process.waitFor();
      }
      catch(Exception exGeneral){
        // Any failure is only printed, not rethrown, so "finActivation" is still logged
        // afterwards.
        exGeneral.printStackTrace();
      }

      Trace.logDetail(res.getString("finActivation"));
  }
}
