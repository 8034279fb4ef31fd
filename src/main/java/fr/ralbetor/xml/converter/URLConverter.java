package fr.ralbetor.xml.converter;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.xml.dtd2java.Converter;
import fr.ralbetor.xml.dtd2java.MaquetteVariable;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;

/**
 * Maps a java.net.URL to its string form and back, with no resolution against any base.
 */
public class URLConverter implements Converter {

  /**
   * Creates an object from the XML representation.
   * @param s
   *            an XML representation  
   * @param mvTarget
   *            the maquettevariable associated to the object to construct
   * @param ctx
   *            an object, helper, like constant context
   *            (!must extends java.lang.Object!)
   * @param args
   *            argument values associated to the object to construct having on
   *            input way
   * @return object object builded 
   * @exception AppliError
   *                when the xml string can't be handled
   */
  public Object valueOf(StringBuffer s, MaquetteVariable mvTarget, Object ctx, String[]args)
  throws AppliError {
    return valueOf(s.toString(), mvTarget, ctx, args);
  }

  /**
   * Creates an object from the XML representation.
   * @param s
   *            an XML representation  
   * @param mvTarget
   *            the maquettevariable associated to the object to construct
   * @param ctx
   *            an object, helper, like constant context
   *            (!must extends java.lang.Object!)
   * @param args
   *            argument values associated to the object to construct having on
   *            input way
   * @return object object builded 
   * @exception AppliError
   *                when the xml string can't be handled
   */
  public Object valueOf(String s, MaquetteVariable mvTarget, Object ctx, String[]args)
  throws AppliError {
    
    return valueOf(new StringReader(s), mvTarget, ctx, args);
  }
  
  

  /**
   * Creates an object from the XML representation.
   * @param r
   *            an XML representation  
   * @param mvTarget
   *            the maquettevariable associated to the object to construct
   * @param ctx
   *            an object, helper, like constant context
   *            (!must extends java.lang.Object!)
   * @param args
   *            argument values associated to the object to construct having on
   *            input way
   * @return object object builded 
   * @exception AppliError
   *                when the xml string can't be handled
   */
  public Object valueOf(Reader r, MaquetteVariable mvTarget, Object ctx, String[]args)
  throws AppliError {
    
    try {
      int len;
      int size = 128;
      StringBuffer buff = new StringBuffer();
      char[] b = new char[size];
      while((len = r.read(b)) > 0) {
        buff.append(b, 0, len);
      }
      // The text must be an absolute URL. "file:/data/a.txt" works, while "a.txt" has no protocol
      // and throws MalformedURLException, an IOException, which is wrapped below.
      return new URL(buff.toString());
    }
    catch (IOException ioe) {
      throw new AppliError(ioe);
    }

  }

  /**
   * Creates an XML string from the the object.
   * @param src
   *            an object to convert  
   * @param mvTarget
   *            the maquettevariable associated to the object src
   * @param ctx
   *            an object, helper, like constant context
   *            (!must extends java.lang.Object!)
   * @param args
   *            argument values associated to the object src having on
   *            output way
   * @return string xml corresponding to the object
   * @exception AppliError
   *                when the object can't be handled
   */
  public String toXmlString(Object src, MaquetteVariable mvTarget, Object ctx, String[]args)
  throws AppliError {

    // src must be a java.net.URL; anything else fails the cast.
    return ((URL)src).toString();
  }

  /**
   * Writes XML representation of the object to <code>Writer</code>.
   *
   * @param src
   *            an object to convert
   * @param mvTarget
   *            the maquettevariable associated to the object src
   * @param ctx
   *            an object, helper, like constant context
   *            (!must extends java.lang.Object!)
   * @param args
   *            argument values associated to the object src having on
   *             output way
   * @param w
   *            the writer in which one writes
   * @throws  AppliError
   *            when the object can't be handled
   */
  public void writeXml(Writer w, Object src, MaquetteVariable mvTarget, Object ctx, String[]args)
  throws AppliError {
    try {
      // The text written is exactly the toXmlString result, with nothing added around it.
      w.write(toXmlString(src, mvTarget, ctx, args));
    }     
    catch (IOException ioe) {
      throw new AppliError(ioe);
    }
  }

}
