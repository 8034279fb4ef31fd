package fr.ralbetor.xml.converter;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.ModelND_IO;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.xml.dtd2java.FileConverter;
import fr.ralbetor.xml.dtd2java.MaquetteVariable;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

/**
 * Définit la conversion d'un modèle IO en fichier.
 */
public class ModelND_IO_Converter implements FileConverter {
  
  static DresourceBundle res = DresourceBundle.getBundle(ModelND_IO_Converter.class);
  
  static final String KEY_CLASS  = "classe";
  static final String PREFIX_REFERENCE_DIMENSION = "dimension_";
 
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
   * @return le modèle IO créé
   */
  public Object valueOf(String fileFullPath, Properties prop, MaquetteVariable mvTarget, Object parent, String[]args)
  throws AppliError {
    ModelND_IO modelND_IO = null;
    try {  
      String className = prop.getProperty(KEY_CLASS);
      if (className == null) {
        // la propriétés n'existe pas ou elle est null
        throw new AppliError(res.getFormattedString("inexistantProperty", KEY_CLASS));
      }
      className = className.trim();
      // The "classe" property names the concrete model, built with its no-argument constructor; a
      // class that is not a ModelND_IO fails the cast and is wrapped in AppliError.
      modelND_IO = (ModelND_IO) getClass().getClassLoader().loadClass(className).newInstance();
      
      String tmp;
      Vector dimsId = new Vector();
      // Ids are read from dimension_0, dimension_1, ... and reading stops at the first missing
      // index: with dimension_0 and dimension_2, only one id is kept.
      for (int i = 0 ; (tmp = prop.getProperty(PREFIX_REFERENCE_DIMENSION+"" + i)) != null ; i++) {
        dimsId.addElement(tmp.trim());
      }
      modelND_IO.setFile(new File(fileFullPath));
      modelND_IO.setDimensions(dimsId);
      modelND_IO.setModeAccess(2);
    }  
    catch (AppliException aexc) {
      throw new AppliError(aexc);
    } 
    catch (Exception exc) {
      throw new AppliError(exc);
    }
    return modelND_IO;
  }
    
  /**
   * Créer les proprietes associées à l'objet src,
   * appelée lorsque l'objet doit être copié dans un fichier.
   * <b>Attention</b> l'objet n'est pas transformé en une simple chaine associée à une propriété.
   * C'est une valeur clé qui est ajouté aux dictionnaires associés au fichier xml courant.
   * 
   * @param fileFullPath
   * @param src
   *            l'objet à convertir 
   * @param  mvTarget
   *          la maquettevariable associée à l' objet src 
   * @param  ctx
   *          un objet, helper, comme par exemple des constantes de conv          
   * @return
   *          null si rien ne doit être écrite
   */
  public Properties toXmlString(String fileFullPath, Object src, MaquetteVariable mvTarget, Object ctx, String[]args)
  throws AppliError {
    // cette fonction est appelée lorsqu'il faut copié l'objet en fichier
    if (src == null) {
      return null;
    }

    // The target directory is created first, with any missing ancestors.
    File df = new File(fileFullPath).getParentFile();
    if (!df.exists()) {
      if (!df.mkdirs()) {
        throw new AppliError(res.getFormattedString("impossibleCreerRepertoire", df.getAbsolutePath()));
      }
    }      
    
    ModelND_IO modelND_IO = (ModelND_IO) src;
    File f = modelND_IO.getFile();
    Class classe = src.getClass();
    // When the model's file lies in another directory, the model is pointed at a file of the same
    // name in the target directory. f still holds the old File, but only its name is used below.
    if (!df.equals(f.getParentFile())) {
      // le modèle est ailleurs
      modelND_IO.updateFileName(new File(df, f.getName()));
    }  
    Properties prop = new Properties();
    prop.setProperty("filename", f.getName());
    // il faut ré-ecrire la classe du modèle
    prop.setProperty(KEY_CLASS, classe.getName());
    // Indices 0 to length-1 are written with no gap, which is the contiguous run valueOf needs to
    // read every id back.
    for (int i = modelND_IO.getDimensionsLength() - 1 ; i >= 0 ; i--) {
      prop.setProperty(PREFIX_REFERENCE_DIMENSION+"" + i, modelND_IO.getDimensions(i).getId());
    }
    return prop;
  }
}
