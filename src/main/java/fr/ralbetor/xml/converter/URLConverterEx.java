package fr.ralbetor.xml.converter;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.xml.dtd2java.Converter;
import fr.ralbetor.xml.dtd2java.MaquetteVariable;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stores a URL or String relative to the directory of the XML file being processed, and resolves
 * it against that directory on reading.
 */
public class URLConverterEx implements Converter {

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
   *                when the object can't be handled
   */
  public Object valueOf(StringBuffer s, MaquetteVariable mvTarget, Object ctx, String[]args)
  throws AppliError {
    return valueOf(s.toString(), mvTarget, ctx, args);
  }

  /**
   * Creates an object from the XML string.
   *
   * @param  s
   *            an XML representation  
   * @param  mvTarget
   *          la maquettevariable associée à l' objet src
   * @param  ctx
   *          un objet, helper, comme par exemple des constantes de conv          
   * @param args
   *            argument values associated to the object to construct having on
   *             input way 
   * @return object
   *          Object builded 
   *@exception AppliError
   *              when the object can't be handled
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
   * @return objet object builded 
   *@exception AppliError
   *              when the object can't be handled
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
      
      // The base is the directory of the factory's current file, so the same text can resolve to
      // different URLs for different files.
      DFile f = new DFile(mvTarget.getFactory().getCurrentFilePath());
      f = (DFile)f.getAbsoluteFile().getParentFile();
      URL urlparent = f.toURL();
      // For a current file /data/proj/model.xml, "img/a.png" gives file:/data/proj/img/a.png. An
      // absolute URL in the text is kept as it is.
      URL urlLue = new URL(urlparent, buff.toString());
      // The declared variable type picks the result: "URL" or "java.net.URL" gives the URL,
      // "String" gives its text, and any other type is an AppliError.
      if (mvTarget.getVarTypeStr().equals("URL") || mvTarget.getVarTypeStr().equals("java.net.URL")) {
        return urlLue;      
      }
      if (mvTarget.getVarTypeStr().equals("String")) {
        return urlLue.toString();      
      }
      throw new AppliError(new StringBuffer("var type not supported :").append(mvTarget.getVarTypeStr()).toString());      
    }
    catch (MalformedURLException urle) {
      throw new AppliError(urle);
    }
    catch (IOException ioe) {
      throw new AppliError(ioe);
    }

  }

  /**
   * Creates an XML string from the the object.
   *
   * @param src
   *            the object to convert  
   * @param mvTarget
   *          the maquettevariable associated to the object in input src
   * @param ctx
   *            an object, helper, like constant context
   *            (!must extends java.lang.Object!)
   * @param args
   *            argument values associated to the object src having on
   *            output way
   * @return
   *            xml string corresponding to the object
   *@exception AppliError
   *            when the object can't be handled
   */
  public String toXmlString(Object src, MaquetteVariable mvTarget, Object ctx, String[]args)
  throws AppliError {

    try {
      DFile f = new DFile(mvTarget.getFactory().getCurrentFilePath());
      f = (DFile)f.getAbsoluteFile().getParentFile();
      URL urlparent = f.toURL();

      URL u;
      if (src instanceof URL) {
        u = (URL)src;
      }
      else if (src instanceof String) {
        u = new URL(urlparent, (String)src);
      }
      else {
        throw new AppliError(new StringBuffer("var type not supported :").append(mvTarget.getVarTypeStr()).toString());
      }  
      String parenturlStr = urlparent.toString();
      // File.toURL ends a directory URL with '/' only when the directory exists. The slash is
      // added so the prefix test cannot match a sibling such as ".../proj2/x" against ".../proj".
      if (! parenturlStr.endsWith("/")) {
        parenturlStr = new StringBuffer(String.valueOf(parenturlStr)).append("/").toString();
      }  
      String srcrlStr = u.toString();
      // URLs under the directory are written relative: file:/data/proj/img/a.png becomes
      // "img/a.png", the directory itself becomes ".", and anything else stays absolute.
      if (srcrlStr.startsWith(parenturlStr)) {
        srcrlStr = srcrlStr.substring(parenturlStr.length());
        if (srcrlStr == null || srcrlStr.length() == 0) {
          srcrlStr = ".";
        }
      }
      return srcrlStr;
    }
    catch (MalformedURLException urle) {
      throw new AppliError(urle);
    }
  }

  /**
   * Ecrit la représentation au format XML de <code>src</code>
   * dans le flux de caractères.
   *
   * @param src
   *            l'objet à convertir
   * @param  mvTarget
   *          la maquettevariable associée à l' objet src 
   * @param  ctx
   *          un objet, helper, comme par exemple des constantes de conv          
   * @param w
   *            le flux de caractères
   * @throws  AppliError
   *            lorsque l'objet ne peut pas être géré
   */
  public void writeXml(Writer w, Object src, MaquetteVariable mvTarget, Object ctx, String[]args)
  throws AppliError {
    try {
      w.write(toXmlString(src, mvTarget, ctx, args));
    }     
    catch (IOException ioe) {
      throw new AppliError(ioe);
    }
  }

}
