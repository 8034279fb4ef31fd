/*
 * Writes a single object to an XML file with XMLEncoder, using the persistence delegate an
 * XMLSerialization object supplies. A file that cannot be opened raises a localized
 * AppliException, while other failures are passed to AppliException.process rather than thrown.
 */
package fr.ralbetor.java.beans;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.util.DresourceBundle;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class DXMLEncoder {

  static Class encoderClass;
  static {
    Class clazz;
    if ((clazz=encoderClass)==null){
      try {
        clazz=Class.forName("fr.ralbetor.java.beans.DXMLEncoder");
      }catch (ClassNotFoundException ee){
        throw new NoClassDefFoundError(ee.getMessage());
      }
      encoderClass=clazz;
    }
  }
  /**
   * This initializer runs after the static block above it, so encoderClass is already set; moving
   * it above the block would pass null to getBundle.
   */
  private static final DresourceBundle res = DresourceBundle.getBundle(encoderClass);


  public static void createXMLFromObject(File xmlFile, Object obj) throws
      AppliException {
    XMLEncoder encoder = null;
    try {
      BufferedOutputStream out = null;
      try {
        out = new BufferedOutputStream(new FileOutputStream(xmlFile));
      } catch (Exception ex) {
        throw new AppliException(res.getFormattedString("IOException", xmlFile.getName()));
      }
      encoder = new XMLEncoder(out);

      // The delegate must be registered before writeObject for it to govern how obj's class is
      // written.
      if (obj instanceof XMLSerialization){
        encoder.setPersistenceDelegate(obj.getClass(),((XMLSerialization)obj).getPersistenceDelegate());
      }

      encoder.writeObject(obj);

    } catch (AppliException aexc) {
      throw aexc;
    } catch (Exception ex) {
      (new AppliException (ex)).process();
    } finally{
      // Encoder is null when the file could not be opened.
      if (encoder != null) {
        encoder.close();
      }
    }
  }

}
