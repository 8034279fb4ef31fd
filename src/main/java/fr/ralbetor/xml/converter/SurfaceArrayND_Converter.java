package fr.ralbetor.xml.converter;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.dimension.support.SurfaceArrayND;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.xml.dtd2java.FileConverter;
import fr.ralbetor.xml.dtd2java.MaquetteVariable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Properties;

/**
 * Saves only the value array of a SurfaceArrayND in a file. On reading, a new surface is built
 * around that array.
 */
public class SurfaceArrayND_Converter implements FileConverter {

  /**
   * Messages are looked up in the SerializeFileConverter bundle, which must therefore hold every
   * key used here.
   */
  static DresourceBundle res = DresourceBundle.getBundle(SerializeFileConverter.class); 
   
  
  /**
   * Renvoie l'extension des fichiers controlés.
   *
   * @return
   *   null, aucune extension n'est imposée
   */
  public String getFileExt() {              
    return null;
  }
  
  /**
   * Créer un modèle à partir du nom d'un fichier réprésentant le modèle.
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
   * @return la surface relue
   */
  public Object valueOf(String fileFullPath, Properties prop, MaquetteVariable mvTarget, Object parent, String[]args)
  throws AppliError {
    return serialIn(fileFullPath);
  }
    
  /**
   * Créer les proprietes associées au model src,
   * appelée lorsque le modèle doit être copié dans un fichier.
   * 
   * @param fileFullPath
   * @param src
   *            l'objet à convertir 
   * @param  mvTarget
   *          la maquettevariable associée à l' objet src 
   * @param  ctx
   *          un objet, helper, comme par exemple des constantes de conv          
   * @return des propriétés vides, ou null si src est null
   */
  public Properties toXmlString(String fileFullPath, Object src, MaquetteVariable mvTarget, Object ctx, String[]args)
  throws AppliError {
    // cette fonction est appelée lorsqu'il faut copié le model en fichier
    DFile df = new DFile(fileFullPath);
    // An existing file is removed. Parent directories are created only when the file did not
    // exist, since an existing file already has its directory.
    if (df.exists()) {
      // on efface à tout hasard le fichier s'il existe déjà
      if (! df.delete() ) {
        throw new AppliError(res.getFormattedString("impossibleEffacerLeFichier", fileFullPath));
      }
    }
    else {
      // au cas ou le répertoire n'existe pas.
      if (! df.getParentFile().exists() ) {
        if (! df.getParentFile().mkdirs() ) {
          throw new AppliError(res.getFormattedString("impossibleCreerRepertoire", fileFullPath));
        }
      }  
    }  
    // A null surface still clears the old file and yields null.
    if (src == null) {
      return null;
    }
    serialOut(fileFullPath, (SurfaceArrayND)src);
    return new Properties();
  }

  private static void serialOut(String fileName, SurfaceArrayND surface) throws AppliError {    
    AppliError ae = null;
    ObjectOutputStream oos = null;
    try {
      // On a first open failure the parent directory is created and the open is retried once.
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
      // on n'écrit que le tableau de valeurs de la surface
      oos.writeObject(surface.getTab());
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
    double[][][] tab = (double[][][])null;
    try { 
      ois = new ObjectInputStream(new FileInputStream(fileName)) {
        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          String name = desc.getName();
          // Only the descriptors of double[], double[][] and double[][][] are resolved, and any
          // other class stops reading with InvalidClassException. The inner arrays of a 3-D array
          // carry their own descriptors, hence all three names.
          if (!name.equals("[D") && !name.equals("[[D") && !name.equals("[[[D")) {
            throw new InvalidClassException(name);
          }
          return super.resolveClass(desc);
        }
      }; 
      // seul le tableau de valeurs est sérialisé
      o = ois.readObject();
      // A one- or two-dimensional array passes the filter but fails this cast, and is reported as
      // an AppliError like any other read error.
      tab = (double[][][])o; 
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
    // The surface is built only after a successful read; on any failure the error is thrown and no
    // surface is returned.
    SurfaceArrayND surfaceArrayND = new SurfaceArrayND();    
    surfaceArrayND.setTab(tab);
    return surfaceArrayND; 
  } 
}
