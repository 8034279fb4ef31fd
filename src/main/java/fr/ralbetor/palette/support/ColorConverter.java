/*
 * Converts AWT colors to and from the text stored for them in XML. Reading accepts one of thirteen
 * color names, with or without a "Color." prefix and ignoring case, or the
 * "java.awt.Color[r=..,g=..,b=..]" form that Color.toString() produces. Writing emits the bare
 * name for those thirteen constants and toString() for anything else. The String and Reader forms
 * of valueOf funnel into the StringBuffer form, and toXmlString runs writeXml into a StringWriter,
 * so both directions share one path each.
 */
package fr.ralbetor.palette.support;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.xml.dtd2java.Converter;
import fr.ralbetor.xml.dtd2java.MaquetteVariable;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

public class ColorConverter implements Converter {



  public Object valueOf(StringBuffer s, MaquetteVariable mvTarget, Object ctx, String[] args) throws AppliError {
    // Names are matched against the whole text, so leading or trailing spaces, or a newline read
    // from a file, make every name check fail and the input falls through to the bracketed parser.
    String str = new String(s);
    if (str.equalsIgnoreCase("red"))
      return Color.red;
    else if (str.equalsIgnoreCase("green"))
      return Color.green;
    else if (str.equalsIgnoreCase("blue"))
      return Color.blue;
    else if (str.equalsIgnoreCase("yellow"))
      return Color.yellow;
    else if (str.equalsIgnoreCase("cyan"))
      return Color.cyan;
    else if (str.equalsIgnoreCase("darkGray"))
      return Color.darkGray;
    else if (str.equalsIgnoreCase("gray"))
      return Color.gray;
    else if (str.equalsIgnoreCase("lightGray"))
      return Color.lightGray;
    else if (str.equalsIgnoreCase("magenta"))
      return Color.magenta;
    else if (str.equalsIgnoreCase("orange"))
      return Color.orange;
    else if (str.equalsIgnoreCase("pink"))
      return Color.pink;
    else if (str.equalsIgnoreCase("black"))
      return Color.black;
    else if (str.equalsIgnoreCase("white"))
      return Color.white;

    else if (str.equalsIgnoreCase("red"))
      return Color.red;
    else if (str.equalsIgnoreCase("green"))
      return Color.green;
    else if (str.equalsIgnoreCase("blue"))
      return Color.blue;
    else if (str.equalsIgnoreCase("yellow"))
      return Color.yellow;
    else if (str.equalsIgnoreCase("cyan"))
      return Color.cyan;
    else if (str.equalsIgnoreCase("darkGray"))
      return Color.darkGray;
    else if (str.equalsIgnoreCase("gray"))
      return Color.gray;
    else if (str.equalsIgnoreCase("lightGray"))
      return Color.lightGray;
    else if (str.equalsIgnoreCase("magenta"))
      return Color.magenta;
    else if (str.equalsIgnoreCase("orange"))
      return Color.orange;
    else if (str.equalsIgnoreCase("pink"))
      return Color.pink;
    else if (str.equalsIgnoreCase("black"))
      return Color.black;
    else if (str.equalsIgnoreCase("white"))
      return Color.white;

    else if (str.equalsIgnoreCase("Color.red"))
      return Color.red;
    else if (str.equalsIgnoreCase("Color.green"))
      return Color.green;
    else if (str.equalsIgnoreCase("Color.blue"))
      return Color.blue;
    else if (str.equalsIgnoreCase("Color.yellow"))
      return Color.yellow;
    else if (str.equalsIgnoreCase("Color.cyan"))
      return Color.cyan;
    else if (str.equalsIgnoreCase("Color.darkGray"))
      return Color.darkGray;
    else if (str.equalsIgnoreCase("Color.gray"))
      return Color.gray;
    else if (str.equalsIgnoreCase("Color.lightGray"))
      return Color.lightGray;
    else if (str.equalsIgnoreCase("Color.magenta"))
      return Color.magenta;
    else if (str.equalsIgnoreCase("Color.orange"))
      return Color.orange;
    else if (str.equalsIgnoreCase("Color.pink"))
      return Color.pink;
    else if (str.equalsIgnoreCase("Color.black"))
      return Color.black;
    else if (str.equalsIgnoreCase("Color.white"))
      return Color.white;

    else {
      try {
        // For "java.awt.Color[r=10,g=20,b=30]" the text between the first '=' and ",g=" gives 10,
        // the next two segments give 20 and 30, and the result is new Color(10,20,30); components
        // outside 0..255 parse but the Color constructor rejects them.
        if (str.startsWith("java.awt.Color[r=")) {
          int itmp1, itmp2, red,green, blue;
          itmp1 = str.indexOf("=") + 1;
          itmp2 = str.indexOf(",g=", itmp1);
          red = Integer.parseInt(str.substring(itmp1, itmp2));
          // Searching from itmp2, which points at the comma before "g=", skips the '=' already
          // used and lands on the one after g.
          itmp1 = str.indexOf("=", itmp2) + 1;
          itmp2 = str.indexOf(",b=", itmp1);
          green = Integer.parseInt(str.substring(itmp1, itmp2));
          itmp1 = str.indexOf("=", itmp2) + 1;
          itmp2 = str.indexOf("]", itmp1);
          blue = Integer.parseInt(str.substring(itmp1,itmp2));
          return new Color(red, green, blue);
        }
        else
          throw new AppliError("format Couleur non reconnu : " + str);
      }
      catch (NumberFormatException nbfe) {
        // Only NumberFormatException, for example "r=ab", is turned into AppliError here, with the
        // parser's message appended.
        throw new AppliError("erreur de format Couleur : " + str + ", " + nbfe);
      }
    }
  }


  /**
   * Wraps the string in a reader so that all text input goes through the Reader overload.
   */
  public Object valueOf(String s,MaquetteVariable mvTarget,Object ctx, String[] args) throws AppliError {
    return valueOf(new StringReader(s),mvTarget, ctx, args);
  }

  /**
   * Reads the whole reader in 128-character chunks into one buffer and converts it in one go; the
   * loop stops when read returns -1 at end of input. The reader is not closed here.
   */
  public Object valueOf(Reader r,MaquetteVariable mvTarget,Object ctx, String[] args)throws AppliError {
    try {
      int size = 128;
      StringBuffer buff = new StringBuffer();
      char[] b = new char[size];
      int len;
      while ( (len = r.read(b)) > 0)
        buff.append(b, 0, len);
      return valueOf(buff,mvTarget, ctx, args);
    }
    catch (IOException ioe) {
      throw new AppliError(ioe);
    }
  }



  /**
   * Builds the stored text in memory by letting writeXml fill a StringWriter; an AppliError from
   * writing passes through unchanged.
   */
  public String toXmlString(Object src, MaquetteVariable mvTarget,Object ctx, String[] args) throws AppliError{
    StringWriter sw = new StringWriter();
    writeXml(sw, src,mvTarget, ctx, args);
    return sw.toString();
  }

  /**
   * Named constants are matched with Color.equals, which compares the packed ARGB value, so any
   * fully opaque color of 255,0,0 is written as "red" whatever instance it is. A translucent color
   * matches no name and is written by toString(), which leaves out alpha. A null src matches
   * nothing and fails on toString().
   */
  public void writeXml(Writer w, Object src, MaquetteVariable mvTarget,Object ctx, String[] args)throws AppliError {
    try {

      if (Color.red.equals(src))
        w.write("red");
      else if (Color.green.equals(src))
        w.write("green");
      else if (Color.blue.equals(src))
        w.write("blue");
      else if (Color.yellow.equals(src))
        w.write("yellow");
      else if (Color.cyan.equals(src))
        w.write("cyan");
      else if (Color.darkGray.equals(src))
        w.write("darkGray");
      else if (Color.gray.equals(src))
        w.write("gray");
      else if (Color.lightGray.equals(src))
        w.write("lightGray");
      else if (Color.magenta.equals(src))
        w.write("magenta");
      else if (Color.orange.equals(src))
        w.write("orange");
      else if (Color.pink.equals(src))
        w.write("pink");
      else if (Color.black.equals(src))
        w.write("black");
      else if (Color.white.equals(src))
        w.write("white");
      else // si cet objet ne possède pas de méthode toString() adaptée,
           // sa valeur enregistrée ne pourra pas être relue
        w.write((src).toString());
    }
    catch (IOException ioe) {
      throw new AppliError(ioe);
    }
  }

}
