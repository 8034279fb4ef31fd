package fr.ralbetor.xml.converter;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.xml.dtd2java.Converter;
import fr.ralbetor.xml.dtd2java.MaquetteVariable;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.ChoiceFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;

/**
 * Stores a java.text format as "className;pattern" and rebuilds it through a constructor that
 * takes the pattern string.
 */
public class FormatConverter implements Converter {

  static DresourceBundle res = DresourceBundle.getBundle(Converter.class);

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
    
    String classname = null;
    
    try {
      int len;
      int size = 128;
      StringBuffer buff = new StringBuffer();
      char[] b = new char[size];
      // read returns -1 at end of input, so the whole reader is gathered, in 128-char pieces,
      // before any parsing.
      while((len = r.read(b)) > 0) {
        buff.append(b, 0, len);
      }
      
      Class c = null;
      Object o = null;

      String s = buff.toString();
      // Only the first ';' splits the text, so a pattern may hold ';' itself, as in
      // "java.text.DecimalFormat;#,##0;(#,##0)" where the rest is a positive and a negative
      // subpattern.
      int indx = s.indexOf(';');
      if (indx < 0) {
        // Without any ';' the whole text is a DecimalFormat pattern: "0.00" gives new
        // DecimalFormat("0.00").
        classname = "java.text.DecimalFormat";
      }
      else {
        //on doit rapatrier ici les modifications d'un java.text.XxxxxFormat
        //en espérant que les classes soient toujours compatibles.
        classname = s.substring(0,indx).trim();
        s = s.substring(indx+1);
      }
      // The class is resolved through this converter's own class loader.
      c = getClass().getClassLoader().loadClass(classname);
      // "java.text.SimpleDateFormat;" with nothing after the separator uses the no-argument
      // constructor; a class lacking one fails in the generic catch.
      if (s.length() != 0) {
        // S'il y a un pattern, on appelle le constructeur (String)
        Constructor cc = c.getConstructor(new Class[]{String.class});
        o = cc.newInstance(new Object[]{s});
      }
      else {
        o = c.newInstance();
      }
      
      return o;
    
    }
    catch (ClassNotFoundException cnfe) {
      throw new AppliError(res.getString("cible") + mvTarget.getTagName()
                           + res.getString("classeNonTrouvee") + classname);
    }
    catch (NoSuchMethodException nsme) {
      throw new AppliError(res.getString("cible") + mvTarget.getTagName()
                           + res.getString("constructeurStringNontrouv") + classname);
    }
    catch (InvocationTargetException re) {
      // A constructor that rejects its pattern, for example with an IllegalArgumentException,
      // arrives here wrapped. An AppliError is rethrown unchanged; anything else is wrapped with
      // the class name in the message.
      Throwable t = re.getTargetException();
      if (t instanceof AppliError) {
        throw (AppliError) t;
      }
      // Exception and other Throwable go to different AppliError constructors only because of
      // their static types; the message is the same.
      if (t instanceof Exception) {
        throw new AppliError((Exception) t, res.getString("surAppelConstructeur")
          + classname + res.getString("StringS"));
      }
      else {
        throw new AppliError(t, res.getString("surAppelConstructeur")
                             + classname + res.getString("StringS"));
      }
    }
    catch (IOException ioe) {
      throw new AppliError(ioe);
    }
    catch (Exception e) {
      throw new AppliError(e);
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
    StringWriter sw = new StringWriter();
    writeXml(sw, src, mvTarget, ctx, args);
    return sw.toString();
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
  public void writeXml(Writer w, Object src, MaquetteVariable mvTarget, Object ctx, String[] args)
  throws AppliError {
    try {
      // on n'écrit la pattern qu'après le nom la classe
      // on utilise le caractère ';' comme séparateur
      w.write(src.getClass().getName());
      // The class name and ';' are always written, so a Format subclass outside the four below
      // comes out as "name;" and is read back through its no-argument constructor.
      w.write(';');
      // None of these four types extends another, so the order of the tests does not change which
      // pattern is written.
      if (src instanceof DecimalFormat) {
        w.write(((DecimalFormat) src).toPattern());
      }
      else if (src instanceof ChoiceFormat) {
        w.write(((ChoiceFormat) src).toPattern());
      }
      else if (src instanceof MessageFormat) {
        w.write(((MessageFormat) src).toPattern());
      }
      else if (src instanceof SimpleDateFormat) {
        w.write(((SimpleDateFormat) src).toPattern());
      }
    }     
    catch (IOException ioe) {
      throw new AppliError(ioe);
    }
  }

}
