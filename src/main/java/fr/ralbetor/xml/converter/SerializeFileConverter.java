package fr.ralbetor.xml.converter;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.xml.dtd2java.FileConverter;
import fr.ralbetor.xml.dtd2java.MaquetteVariable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Convertit un objet possédant l'interface java.io.Serializable 
 * en fichier et en objet Java.
 */
public class SerializeFileConverter implements FileConverter {
  
  static DresourceBundle res = DresourceBundle.getBundle(SerializeFileConverter.class);

  public static final String EXT_SER = "ser";

  private static final String SERIAL_FILTER = "java.lang.*;java.util.*;java.math.*;java.awt.*;fr.ralbetor.**;!*";
 
  /**
   * Renvoie l'extension des fichiers controlés.
   *
   * @return
   *   le nom de l'extension des fichiers 
   */
  public String getFileExt() {              
    return EXT_SER;
  }
  
  /**
   * Créer un objet à partir du nom d'un fichier réprésentant l'objet.
   *
   * @param fileFullPath
   *          chemin du fichier
   * @param prop
   *            les proprietes du fichier défini sur le disque
   *            par la surcharge de <code>toXmlString()</code>.
   * @param  mvTarget
   *          la maquettevariable associée à l' objet src 
   * @param  parent
   *          un objet, helper, comme par exemple des constantes de conv          
   * @return l'objet déserialisé
   */
  public Object valueOf(String fileFullPath, Properties prop, MaquetteVariable mvTarget, Object parent, String[]args)
  throws AppliError {
    return serialIn(fileFullPath);
  }
    
  /**
   * Créer un fichier serialisé à partir d'un objet
   * 
   * @param fileFullPath
   * @param src
   *            l'objet à serialiser 
   * @param  mvTarget
   *          la maquettevariable associée à l'objet src 
   * @param  ctx
   *          un objet, helper, comme par exemple des constantes de conv          
   * @return des propriétés vides, ou null si src est null
   */
  public Properties toXmlString(String fileFullPath, Object src, MaquetteVariable mvTarget, Object ctx, String[]args)
  throws AppliError {
    if (src != null && ! (src instanceof Serializable)) {
      // roue libre (à améliorer)
      throw new AppliError(mvTarget.getVarName() + res.getString("SerializeFileConvert"));
    }
    DFile df = new DFile(fileFullPath);
    if (df.exists()) {
      // on efface à tout hasard le fichier s'il existe déjà
      if (! df.delete() ) {
        throw new AppliError(res.getString("impossibleEffacerLeFichier") +  fileFullPath);
      }
    }
    if (src == null) {
      return null;
    }
    serialOut(fileFullPath, src);
    return new Properties();
  }

  private static void serialOut(String fileName, Object obj) throws AppliError {    
    AppliError ae = null;
    ObjectOutputStream oos = null;
    try {
      try {
        oos = new ObjectOutputStream(new FileOutputStream(fileName)); 
      }
      catch (FileNotFoundException fne) {
        // le fichier n'existe pas
        // ou le chemin n'existe pas
        // o braque tout et en crée le chemin.
        DFile fdir = new DFile(fileName);
        String dirpath = fdir.getParent();
        fdir = new DFile(dirpath);
        if (! fdir.exists() ) {
          fdir.mkdirs();
        }
      }
      if (oos == null) { 
        oos = new ObjectOutputStream(new FileOutputStream(fileName));
      }  
      oos.writeObject(obj);
    }  
    catch (Exception e) { 
      ae = new AppliError(e); 
    } 
    finally { 
      if (oos != null) {  
        try { 
          oos.flush(); 
        } 
        catch (IOException ioe) { 
        } 
        try { 
          oos.close(); 
        } 
        catch (IOException ioe) { 
        } 
      } 
    } 
    if (ae != null) throw ae; 
  } 
  
  private static Object serialIn(String fileName) throws AppliError  { 
    AppliError ae = null; 
    ObjectInputStream ois = null; 
    Object o = null; 
    try { 
      ois = new ObjectInputStream(new FileInputStream(fileName)); 
      // seules les classes que le programme écrit ici sont relues : tableaux de primitifs,
      // java.lang (String, nombres), java.util (collections, Date), java.math, java.awt et fr.ralbetor
      ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(SERIAL_FILTER));
      o = ois.readObject(); 
    } 
    catch (Exception e) { 
      ae = new AppliError(e); 
    } 
    finally { 
      if (ois != null ) {
        try { 
          ois.close(); 
        } 
        catch (IOException ioe) { 
        } 
      }  
    } 
    if (ae != null) throw ae; 
    return o; 
  } 
}
