package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class TypedStringConverter implements Converter {
  /**
   *   les messages d'erreur possibles.
   *   @see fr.ralbetor.java.util.DresourceBundle
   */
  static DresourceBundle res = DresourceBundle.getBundle(Converter.class);

  public TypedStringConverter() {
  }


  /**
   *  Construit a partir de la representation d'un objet sous la forme 
   *  "class;valeurinitiale" un objet de type class et de valeur initiale
   *  valeurinitiale.
   *
   *  @param buffer  contient la representation de l'objet.
   *  @param mvTarget donne le type a utiliser si la representation
   *  ne precise pas de classe.
   *  @param ctx n'est pas utilise.
   *  @param argv n'est pas utilise.
   *  @exception AppliError si la representation est incorrecte,
   *  si la classe specifiee n'est pas trouvee ou
   *  si elle ne  comporte pas de constructeur a partir d'un String.
   * 
   */
  public Object valueOf(StringBuffer buffer, 
      MaquetteVariable mvTarget, Object ctx,
      String[] argv ) throws AppliError {
    return valueOf(buffer.toString(), mvTarget, ctx, argv);
  }
  public Object valueOf(String buffer, 
      MaquetteVariable mvTarget, Object ctx,
      String[] argv ) throws AppliError {
    return valueOf(new StringReader(buffer), mvTarget, ctx, argv);
  }
  public Object valueOf(Reader reader, 
                        MaquetteVariable mvTarget, Object ctx,
                        String[] argv ) throws AppliError {
    String classname=null ;
    try {
      int size=32 ;
      StringBuffer buff = new StringBuffer();
      char [] chunk = new char[size];
      int len = 0 ;
      // Reads the whole reader in 32-char chunks until read() returns -1; the reader is not closed
      // here.
      while ( (len = reader.read(chunk) ) > 0) {
        buff.append(chunk,0,len);
      }
      Object object=null ;
      Class clazz = null ;
      
      String s=buff.toString() ;
      // Only the first ';' splits, so "java.lang.Integer;42" builds new Integer("42") and any
      // later ';' stays in the value. The class name is trimmed, the value is not.
      int index= s.indexOf(';');
      // Without ';' the whole text is the value and the type comes from mvTarget, which must then
      // be non-null.
      if(index<0) {
        classname = mvTarget.getVarTypeStr();
      }
      else {
        classname = s.substring(0,index).trim();
        s=s.substring(index+1);
      }

      ClassLoader cl1=getClass().getClassLoader();

      // The class must be visible to the loader of this converter.
      clazz= cl1.loadClass(classname);

      // Needs a public constructor taking one String.
      Constructor ctor = clazz.getConstructor( String.class );
      object = ctor.newInstance( s ) ; 
      return object ;
    }
    catch (ClassNotFoundException cnfe) {
      throw new AppliError( res.getString("cible") + mvTarget.getTagName()+ 
          res.getString("classeNonTrouvee") + classname);
    } catch (NoSuchMethodException nsme) {
      throw new AppliError( res.getString("cible") + mvTarget.getTagName() +
          res.getString("constructeurStringNontrouv") + classname);
    } catch(InvocationTargetException ite) {
      Throwable target = ite.getTargetException();
      // An AppliError raised by the constructor passes through unchanged; other exceptions and
      // errors are wrapped with the class name.
      if(target instanceof AppliError) {
        throw (AppliError)target;
      }
      else if(target instanceof Exception ) {
        throw new AppliError((Exception)target, res.getString("surAppelConstructeur") + classname + 
            res.getString("StringS"));
      }
      else {
        throw new AppliError( target, res.getString("surAppelConstructeur") + classname + 
            res.getString("StringS"));
      }
    } catch(IOException ioe) {
      throw new AppliError( ioe);
    } catch (Exception e) { // ne survient normalement pas
      throw new AppliError(e);
    }
  }

  /**
   *   produit la representation de src sous la forme
   *
   *     classname;valeur
   *
   *   ou classname est le type de mvTarget et valeur src.toString().
   *   @param src l'objet a convertir.
   *   @param mvTarget donne le type ecrit en tete.
   *   @param ctx n'est pas utilise.
   *   @param argv n'est pas utilise.
   */
  public String toXmlString(Object src,
                        MaquetteVariable mvTarget, Object ctx,
                        String[] argv ) throws AppliError {
    StringWriter sw =  new StringWriter();
    writeXml( sw, src, mvTarget, ctx, argv);
    return sw.toString();
  }
  /**
   *   @param vm est le recepteur de la suite.
   */
  public void writeXml(Writer vm, Object src,
                       MaquetteVariable mvTarget, Object ctx,
                       String[] argv ) throws AppliError {
    try {
      // Writes "type;value" with the type of mvTarget, not of src. valueOf splits at the first
      // ';', so a value containing ';' reads back intact. src must not be null.
      vm.write(mvTarget.getVarTypeStr());
      vm.write(';');
      vm.write(src.toString());
    }
    catch (IOException ioe) {
      throw new AppliError( ioe);
    }
  }

}
