/*
 * Serializes an object graph into an XML file whose structure comes from a DTD and from class
 * descriptions supplied by an XmlClassLoader. The file-path write moves any previous file and its
 * sub-directory aside as "~" backups, delegates to the Writer variant, and restores the backups if
 * an AppliError escapes. The Writer variant fires events to the root object around buildDocument.
 * buildDocument creates a document carrying the loader's DTD and fills it through recursive
 * construct calls. construct writes attributes, then repeatedly asks the DTD which child may come
 * next and lets choice pick among the still-pending values in declaration order.
 */
package fr.ralbetor.xml.dtd2java;

import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.InsertableElement;
import com.ibm.xml.parser.TXDocument;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

public class XmlWriter implements SerializerSupport {

  /**
   * Message bundle for every error text, loaded once in the static initializer.
   */
  static DresourceBundle res;

  /**
   * Source of the DTD, the class descriptions and the current file path; set only by the public
   * constructor.
   */
  private XmlClassLoader classLoader = null;

  /**
   * Filled by the DTD for the element being built, mapping each candidate name plus the " *ERROR*
   * " and " *EOC* " markers to an InsertableElement whose status tells whether it may be appended
   * now; construct and choice share it at every nesting level.
   */
  private Hashtable m_hash;
  private TXDocument m_doc;
  private DTD m_dtd;

  private String xmlFullFileName;
  private boolean writeDefaultValues;

  /**
   * When true, write keeps the previous output as "~" copies; when false it deletes the old file
   * and prunes unregistered files from the sub-directory.
   */
  private boolean backupOldFiles = true;

  /**
   * Names registered through addFile; write keeps only these in the sub-directory when backups are
   * off.
   */
  private Vector generatedFiles = new Vector();

  static {
    // The class object is cached in bundleClass, so the lookup by name runs only while that field
    // is still null.
    Class c = XmlWriter.bundleClass;
    if (c == null) {
      try {
        c = Class.forName("fr.ralbetor.xml.dtd2java.XmlWriter");
      }
      catch (java.lang.ClassNotFoundException e) {
        throw new java.lang.NoClassDefFoundError(e.getMessage());
      }
      bundleClass = c;
    }
    res =
        fr.ralbetor.java.util.DresourceBundle.getBundle(c);
  }
  /**
   * Hidden so that every instance is created with a class loader.
   */
  private XmlWriter() {
  }

  public XmlWriter(XmlClassLoader loader) {
    // The loader gets this writer as its serializer support before any write can run.
    classLoader = loader;
    classLoader.setSerializerSupport(this);
  }

  /**
   * The writeDefaultValues
   *
   * @param writeDefaultValues an boolean to specify or not to write all default values when an element
   * is written.
   *
   */
  public void setWriteDefaultValues(boolean writeDefaultValues) {
    this.writeDefaultValues = writeDefaultValues;
  }

  /**
   * The writeDefaultValues
   *
   * @return an boolean to specify or not to write all default values when an element
   * is written.
   *
   */
  public boolean isWriteDefaultValues() {
    return writeDefaultValues;
  }

  /**
   * Get the xml file for the current serialization
   */
  public String getXmlFullFileName() {
    return xmlFullFileName;
  }

  /**
   * Ecrit le document XML correspondant a cette classe
   * @param rootSrc source de donnees
   * @param xmlPath path complet du fichier xml a utiliser
   * @exception AppliError
   */
  public void write(Object rootSrc, String xmlPath) throws AppliError {

    // Backup names add "~": the file's extension followed by "~", and "~" appended to the
    // sub-directory path.
    DFile fullpath = new DFile(xmlPath);
    String extension = fullpath.getExtension();
    String last = DFile.addExtension(fullpath.getAbsolutePath(),
                                     extension + "~",
                                     true);
    DFile fulllast = new DFile(last);

    classLoader.setCurrentFilePathXml(fullpath.getAbsolutePath());

    DFile subdir = new DFile(classLoader.getCurrentSubDirPath());
    last = DFile.addExtension(subdir.getAbsolutePath(),
                              "~",
                              true);
    DFile subdirLast = new DFile(last);
    boolean currentFilePathXmlExist = false;

    try {
      //delete old pre-backup
      fulllast.delete();
      subdirLast.deleteDir();

      //backup
      if (fullpath.exists()) {
        currentFilePathXmlExist = true;
        // With backups on, the old file is renamed away; with backups off, it is deleted and the
        // registered names are cleared so that only files registered during this run are kept.
        if (isBackupOldFiles()) {
          fullpath.renameTo(fulllast);
        }
        else {
          fullpath.delete();
          generatedFiles.clear();
        }
      }
      // The sub-directory is moved only when backups are on; otherwise it stays in place and is
      // pruned after writing.
      if (subdir.exists()) {
        if (isBackupOldFiles()) {
          subdir.renameTo(subdirLast);
        }
      }

      BufferedWriter bw;
      try {
        // The stream uses ISO-8859-1, the encoding buildDocument declares in the document; an
        // IOException is wrapped so it reaches the restore below.
        bw = new BufferedWriter(new java.io.OutputStreamWriter(new java.io.FileOutputStream(fullpath), "ISO-8859-1"));
        write(rootSrc, bw, fullpath);
      }
      catch (IOException ioe) {
        throw new AppliError(ioe);
      }

      // Pruning runs only when backups are off and an older file existed; each sub-directory entry
      // whose name exactly matches no registered name is deleted, and nothing is deleted if no
      // name was registered.
      if (!isBackupOldFiles() && currentFilePathXmlExist) {
        //delete old repository files
        String[] filenames = subdir.list();
        if (filenames != null && generatedFiles.size() != 0) {
          boolean pas_trouve = true;
          for (int i = filenames.length - 1; i >= 0; i--) {
            pas_trouve = true;
            for (int j = generatedFiles.size() - 1; j >= 0; j--) {
              if (((String) generatedFiles.elementAt(j)).compareTo(filenames[
                  i]) == 0) {
                pas_trouve = false;
                break;
              }
            }
            if (pas_trouve) {
              DFile file = new DFile(subdir, filenames[i]);
              file.delete();
            }
          }
        }
      }
    }
    //restoreBackup
    catch (AppliError ae) {
      // The partial output and sub-directory are removed and, in backup mode, the "~" copies are
      // renamed back before rethrowing; exceptions other than AppliError skip this restore.
      fullpath.delete();
      subdir.deleteDir();
      if (isBackupOldFiles()) {
        if (fulllast.exists()) {
          fulllast.renameTo(fullpath);
        }
        if (subdirLast.exists()) {
          subdirLast.renameTo(subdir);
        }
      }
      //rethrow exception
      throw ae;
    }
  }

  /**
   * Ecrit le document XML correspondant a cette classe
   * @param rootSrc source de donnees
   * @param wr Writer destination.
   * @exception AppliError
   */
  public void write(Object rootSrc, Writer wr, DFile fullpath) throws AppliError {

    classLoader.setCurrentFilePathXml(fullpath.getAbsolutePath());
    // Kept so buildDocument can hand the same path to the loader again while children are built.
    this.xmlFullFileName = fullpath.getAbsolutePath();
    XmlEvent ev;
    // Listeners on the root object get event 2 before the document is built and event 3
    // afterwards, even when building or printing fails.
    if (rootSrc instanceof XmlEventListener) {
      ev = new XmlEvent(this, 2, null);
      ((XmlEventListener) rootSrc).xmlEvent(ev);
    }

    try {
      buildDocument(rootSrc);
      try {
        m_doc.printWithFormat(wr);
        wr.close();
      }
      catch (IOException ioe) {
        throw new AppliError(ioe);
      }
    }
    finally {
      if (rootSrc instanceof XmlEventListener) {
        ev = new XmlEvent(this, 3, null);
        ((XmlEventListener) rootSrc).xmlEvent(ev);
      }
      // The loader's current path is cleared whatever the outcome.
      classLoader.setCurrentFilePathXml(null);
      try {
        // The writer is closed again in finally so that it is also closed when building or printing throws.
        wr.close();
      }
      catch (IOException ioe) {
        throw new AppliError(ioe);
      }

    }

  }

  /**
   * Preparation du document XML correspondant a la classe
   * @param rootSrc source de donnees
   * @exception AppliError
   */
  public void buildDocument(Object rootSrc) throws AppliError {
    try {
      if (classLoader == null) {
        throw new AppliError(res.getString("modeleDonneesdtdNonDef"));
      }
      MaquetteClass rootCl = classLoader.getRootClass();

      m_doc = new TXDocument();
      // The declared encoding matches the ISO-8859-1 writer opened by the file-path write.
      m_doc.setVersion("1.0");
      m_doc.setEncoding("ISO-8859-1");
      m_doc.setStandalone("no");

      m_dtd = classLoader.getDtd();
      // The DTD node precedes the root element, which is appended only after construct has filled
      // it.
      m_doc.appendChild(m_dtd);

      Element root = m_doc.createElement(rootCl.getTagName());
      m_hash = m_dtd.prepareTable(rootCl.getTagName());
      // The path is set only while construct runs and is cleared in finally even when construction
      // throws.
      classLoader.setCurrentFilePathXml(xmlFullFileName);
      try {
        construct(root, rootCl, rootSrc);
      }
      finally {
        classLoader.setCurrentFilePathXml(null);
      }
      m_doc.appendChild(root);
    }
    catch (Exception e) {
      // AppliError passes through unchanged; any other exception is wrapped in one.
      throw (e instanceof AppliError) ? (AppliError) e : new AppliError(e);
    }
  }

  void construct(Element parent, MaquetteClass parentClass, Object parentData) throws Exception {
    if (parentData == null) {
      throw new AppliError(
          res.getString("errInterneSurClasse") +
                    parentClass.getVarName());
    }
    // on traite les attributs lies.
    for (Enumeration parms = parentClass.getParametres();
         parms.hasMoreElements(); ) {
      // A parameter becomes an attribute unless it is transient, a DCloneable parent reports
      // isEqualProperty false for it, its value is null, or its string form is null.
      MaquetteVariable mv = (MaquetteVariable) parms.nextElement();

      if (mv.isTransient()) {
        //ignore
      }
      else {
        if (parentData instanceof fr.ralbetor.java.lang.DCloneable)
            if (!((fr.ralbetor.java.lang.DCloneable) parentData).isEqualProperty(
          mv.
          getVarName())) {
        continue;
      }
      Object val = mv.genericGet(parentData);
      if (val == null) {
        //no value for this parm then continue with next
        continue;
      }
      else {
        String valStr = mv.toXmlString(val, parentData);
        if (valStr == null) {
          continue;
        }
        else {
          if (writeDefaultValues) {
            parent.setAttribute(mv.getTagName(), valStr);
          }
          else {
            //will set attribute if not default value or value is not null and has not default
            String defaultVal = mv.getDefaultValue();
            if (defaultVal == null) {
              parent.setAttribute(mv.getTagName(), valStr);
            }
            else if (defaultVal.equals(valStr)) {
              //no attribute setted use default
            }
            else {
              //compare object values with default value
              Object def = mv.valueOf(new StringBuffer(defaultVal), parent);
              if (def.equals(val)) {
                //no attribute setted use default
              }
              else {
                parent.setAttribute(mv.getTagName(), valStr);
              }
            }
          }
        }
      }

    }  //end of  if else mv.isTransient()
  }  //end of attributes for

  // Codes -1 and 2 raise errors (undeclared element, ANY content), 1 ends the element after its
  // attributes, and only 4 goes on to generate children and text.
  switch (m_dtd.getContentType(parent.getNodeName())) {

  case -1:
    throw new AppliError(
        res.getString("Lelement") + parent.getNodeName() +
                  res.getString("nestPasDeclare"));

  case 1:
    return;

  case 2:
    throw new AppliError(
        res.getString("Lelement") + parent.getNodeName() +
                  res.getString("estDeTypeANYdtdIllegal"));

  case 4:
    break;

  default:
    throw new AppliError(res.getString("retIllegalSurgetContentType"));
}
MaquetteVariable vpcdata = parentClass.getVariablePCDATA(); //cause performance
// Each variable gets an ElDesc counting the values it must produce, keyed "#PCDATA" for the text
// variable and by tag name otherwise; indx records declaration order for choice.
Hashtable elDescTable = new Hashtable(parentClass.getVariablesSize());

int indx = 0;
Enumeration vars = parentClass.getVariables();
while (vars.hasMoreElements()) {
  MaquetteVariable mv = (MaquetteVariable) vars.nextElement();

  boolean noneElement = false;

  if (parentData instanceof fr.ralbetor.java.lang.DCloneable) {
    if (!( (fr.ralbetor.java.lang.DCloneable) parentData).isEqualProperty(mv.getVarName())) {
      noneElement = true;
    }
  }

  if (mv.isTransient()) {
    noneElement = true;
  }

  ElDesc eldesc = new ElDesc(mv, parentData, indx); //initialisation
  // Transient variables and those a DCloneable parent marks unequal still get an entry, but with
  // nbEl forced to 0 so they are never chosen.
  if (noneElement) {
    eldesc.nbEl = 0;
  }

  if (mv == vpcdata) {
    elDescTable.put("#PCDATA", eldesc);
  }
  else {
    elDescTable.put(mv.getTagName(), eldesc);
  }
  indx++;
}
String lastChoice = null;
ElDesc lastChoiceDesc = null;
// Each pass asks the DTD which names may follow the children appended so far and appends one node,
// until " *EOC* " is picked.
while (true) {
  m_dtd.getAppendableElements(parent, m_hash);

  if ( ( (InsertableElement) m_hash.get(" *ERROR* ")).status) {
    throw new AppliError(res.getString("errInterneStructElemIeIleg"));
  }
  if (m_hash.size() == 0) {
    throw new AppliError(res.getString("errInternePlusElement"));
  }

  InsertableElement ie = null;
  // The previous choice is repeated while it has values left and the DTD still accepts it, which
  // keeps array items together; nbGen is incremented here because choice is bypassed.
  if (lastChoice != null && lastChoiceDesc.nbGen < lastChoiceDesc.nbEl) {
    ie = (InsertableElement) m_hash.get(lastChoice);
    if (ie == null || !ie.status) {
      ie = null;
    }
    else {
      lastChoiceDesc.nbGen++;
    }
  }
  if (ie == null) {
    ie = choice(elDescTable);
  }

  // Null means neither a pending value nor end of content can be appended.
  if (ie == null) {
    throw new AppliError(res.getString(
        "generationImpossibleSurClasse") +
                                   parentClass.getVarName());
  }
  if (ie.name.equals(" *EOC* ")) {
    return;
  }

  ElDesc eldesc = (ElDesc) elDescTable.get(ie.name);

  lastChoice = ie.name;
  lastChoiceDesc = eldesc;

  // A null text value appends nothing but still counts as generated.
  if (ie.name.equals("#PCDATA")) {
    MaquetteVariable mv = parentClass.getVariablePCDATA();
    Object val = null;
    // nbGen was already incremented when the name was picked, so nbGen - 1 is the zero-based
    // index: an array of three items is read at 0, 1 and 2.
    if (mv.getDim() == 1) {
      val = mv.genericGet(parentData, eldesc.nbGen - 1);
    }
    else {
      val = mv.genericGet(parentData);
    }
    if (val != null) {
      String valStr = mv.toXmlString(val, parentData);
      parent.appendChild(m_doc.createTextNode(valStr));
    }
    continue;
  }
  MaquetteVariable mv = parentClass.getVariable(ie.name);
  Element child = m_doc.createElement(ie.name);
  MaquetteClass childClass = classLoader.getMaquetteClass(ie.name);
  // The whole value is converted first; if no converter handles it and the variable has one
  // dimension, the current array item is converted with the single-argument toXmlString instead.
  if (childClass.isSimpleElement()) {
    Object val = null;
    val = mv.genericGet(parentData);
    try {
      String valStr = mv.toXmlString(val, parentData);
      child.appendChild(m_doc.createTextNode(valStr));
      parent.appendChild(child);
    }
    catch (MaquetteVariable.NoConverterException nc) {
      if (mv.getDim() != 1) {
        throw nc;
      }
      val = mv.genericGet(parentData, eldesc.nbGen - 1);
      String valStr = mv.toXmlString(val);
      child.appendChild(m_doc.createTextNode(valStr));
      parent.appendChild(child);
    }
  }
  else {
    // The child is attached before recursion, so the parent's next DTD query sees it among the
    // parent's content.
    parent.appendChild(child);
    Object childData = null;
    if (mv.getDim() == 1) {
      childData = mv.genericGet(parentData, eldesc.nbGen - 1);
    }
    else {
      childData = mv.genericGet(parentData);
    }

    construct(child, childClass, childData);
  }
}
}

/**
 * Choisis l'element a ajouter en fonction de ceux qui doivent y etre
 * ajoutes.
 * @param elDescTable
 * @exception AppliError
 * @return InsertableElement
 */
private InsertableElement choice(Hashtable elDescTable) throws
    AppliError {

  if ( ( (InsertableElement) m_hash.get(" *ERROR* ")).status) {
    throw new AppliError(res.getString("LelementAuneMauvaiseStruct"));
  }

  // Among insertable names with values left, the smallest declaration index wins, whatever the
  // hashtable order.
  int indxSel = Integer.MAX_VALUE;
  InsertableElement ieSel = null;
Enumeration en = m_hash.elements();
while (en.hasMoreElements()) {
  InsertableElement ie = (InsertableElement) en.nextElement();
  if (!ie.name.equals(" *ERROR* ")) {
    if (ie.status) {
      // End of content is accepted only once every ElDesc has produced all its values; while any
      // remain, " *EOC* " is skipped.
      if (ie.name.equals(" *EOC* ")) {
        //verifier s'il n'y a plus d'element a generer
        boolean noEOC = false;
        Enumeration el = elDescTable.elements();
        while (el.hasMoreElements()) {
          ElDesc eldesc = (ElDesc) el.nextElement();
          if (eldesc.nbGen < eldesc.nbEl) {
            noEOC = true;
            break;
          }
        }
        if (noEOC) {
          continue;
        }
        return ie;
      }

      ElDesc eldesc = (ElDesc) elDescTable.get(ie.name);
      // Every insertable name other than the markers must map to an entry for this class.
      if (eldesc == null) {
        throw new AppliError(res.getString(
            "errInterneVariablePour") +
                                      ie.name + res.getString("nonTrouve"));
      }
      if (eldesc.nbGen < eldesc.nbEl) { //il en reste a generer
        if (eldesc.indx < indxSel) {
          indxSel = eldesc.indx;
          ieSel = ie;
        }
      }
    }
  }
}
if (ieSel != null) {
  ElDesc eldesc = (ElDesc) elDescTable.get(ieSel.name);
  // Incremented here, so callers index arrays with nbGen - 1.
  eldesc.nbGen++;
}
return ieSel;
}

    public void setBackupOldFiles(boolean backupOldFiles) {
      this.backupOldFiles = backupOldFiles;
    }

    public boolean isBackupOldFiles() {
      return backupOldFiles;
    }

    public void addFile(String filename) {
      // Duplicate names are kept; write compares names only for exact equality.
      generatedFiles.addElement(filename);
    }
    /**
     * Per-variable counters for construct: nbEl values to emit, nbGen already emitted, and indx
     * the declaration position ordering choices.
     */
    private class ElDesc {
  int nbEl;
  int nbGen;
  int indx;

  ElDesc(MaquetteVariable mv, Object parentData,
         int indx) throws AppliError, Exception {
    this.indx = indx;
    nbEl = 0;
    Object data = mv.genericGet(parentData);
    if (data != null) {
      int dimXml = mv.getDim();
      int dim = mv.getVarDim();
      // A null value gives 0; an array without a converter must have one dimension in both Java
      // and XML and yields its length, e.g. 3 items give nbEl 3; a converted array or non-array
      // value yields 1.
      if (dim > 0) {
        if (!mv.hasConverter()) {
          if (dim != 1 || dimXml != 1) {
            throw new AppliError(res.getString("tabDimSupaUnNeedConvert"));
          }
          if (data != null) {
            nbEl = Array.getLength(data);
          }
        }
        else {
          nbEl = 1;
            }
          }
          else {
        nbEl = 1;
      }
    }
  }
}

/**
 * Cache for the class object used to load the bundle, filled by the static initializer.
 */
static java.lang.Class bundleClass;

}
