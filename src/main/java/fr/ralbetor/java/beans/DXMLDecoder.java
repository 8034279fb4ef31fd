/*
 * Reads files written by java.beans.XMLEncoder back into objects and turns each failure into an
 * AppliException whose text comes from a resource bundle loaded once in the static initializer.
 * createComponentsFromXMLFiles decodes each file through createObjectFromXMLFile, and objects
 * implementing XMLSerialization get updateAfterSerialization called once decoding ends.
 */
package fr.ralbetor.java.beans;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.Component;
import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;

/**
 * Reads objects and components back from XML files with <code>XMLDecoder</code>.
 */

public class DXMLDecoder {

  private static final DresourceBundle res;

  private DXMLDecoder() {
  }

  // only Component objects are accepted here

  public static Component[] createComponentsFromXMLFiles(File[] xmlFile) throws AppliException {
    Component[] roots = null;
    StringBuffer excepMsg = null;
    if (xmlFile == null) {
      throw new AppliException(res.getString("NoFileToUnSerialize"));
    }
    roots = new Component[xmlFile.length];
    Object o = null;
    // Each file is tried even after an earlier one fails, and messages are joined with blank
    // lines; with three files where only the second fails, the third is still decoded before the
    // combined exception is thrown.
    for (int i = 0; i<xmlFile.length; ++i) {
      try {
        o = createObjectFromXMLFile(xmlFile[i]);
        // A null decode result also fails instanceof, so an empty file counts as not being a
        // component.
        if (!(o instanceof Component)) {
          throw new AppliException(res.getFormattedString("isNotaComponent",xmlFile[i].getName()));
        }
        roots[i] = (Component)o;
      } catch (AppliException aexc1) {
        roots[i] = null;
        if (excepMsg == null) {
          excepMsg = new StringBuffer(aexc1.getMessage());
        } else {
          excepMsg.append(new StringBuffer("\n\n")
              .append(aexc1.getMessage()).toString());
        }
      }
    }
    // If any file failed, the partly filled array is dropped, so callers get either every
    // component or an exception.
    if (excepMsg != null) {
      throw new AppliException(excepMsg.toString());
    }
    return roots;
  }

  public static Object createObjectFromXMLFile(File xmlFile) throws AppliException {
    FileInputStream in = null;
    XMLDecoder decoder = null;
    Object root = null ;
    try {
      in = new FileInputStream(xmlFile);
    } catch (Exception fileEx) {
      throw new AppliException(res.getFormattedString("FileNotFound",xmlFile.getName()));
    }

    try {
      decoder = new XMLDecoder(in);
    } catch (Exception ex) {
      throw new AppliException(res.getFormattedString("IOException",xmlFile.getName()));
    }

    try {
      root=decoder.readObject();
    } catch (Exception ex) {
      throw new AppliException(res.getFormattedString("ExceptionReadingObject", xmlFile.getName()));
    }  finally{
      // Closing the decoder also closes the underlying file stream, on success or failure.
      decoder.close();
    }

    if (root!=null && root instanceof XMLSerialization){
      ((XMLSerialization)root).updateAfterSerialization();
    }

    return root;
  }

  static Class decoderClass;
  static {
     Class clazz = decoderClass;
     if (clazz==null){
     try {
      clazz=Class.forName("fr.ralbetor.java.beans.DXMLDecoder");
     } catch (ClassNotFoundException ee) {
       throw new NoClassDefFoundError(ee.getMessage());
     }
     decoderClass= clazz;
   }
     // decoderClass is still null when this runs, so the bundle is always looked up through this
     // class.
     res = DresourceBundle.getBundle(clazz);
  }

}
