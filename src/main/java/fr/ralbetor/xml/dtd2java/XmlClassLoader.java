/*
 * Reads a DTD, either directly or through the DOCTYPE of an XML document, with the IBM XML parser.
 * It resolves external identifiers through an optional catalog, two identifier-remapping maps,
 * classpath resources and finally the system ID. From the DTD it builds one MaquetteClass per
 * declared element, holding MaquetteVariable members for attributes and content-model children.
 * Every parse call resets and then refills shared instance state: the error buffer, the captured
 * exception, the listener, the DTD and dtdName. Lookups such as getMaquetteClass, getRootClass and
 * getMaquetteVariable(Object) only work after processDtd has run. During traversal of a content
 * model, two stacks carry the occurrence operators of enclosing groups down to each leaf.
 */
package fr.ralbetor.xml.dtd2java;

import com.ibm.xml.parser.AttDef;
import com.ibm.xml.parser.CM1op;
import com.ibm.xml.parser.CM2op;
import com.ibm.xml.parser.CMLeaf;
import com.ibm.xml.parser.CMNode;
import com.ibm.xml.parser.ContentModel;
import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.ElementDecl;
import com.ibm.xml.parser.EntityDecl;
import com.ibm.xml.parser.ExternalID;
import com.ibm.xml.parser.Parser;
import com.ibm.xml.parser.Source;
import com.ibm.xml.parser.Stderr;
import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;
import com.ibm.xml.parser.Util;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * Acts as both the class factory and the variable factory: each MaquetteClass and MaquetteVariable
 * it creates gets this instance as its factory or parent owner.
 */
public class XmlClassLoader
        implements MaquetteClassFactory, MaquetteVariableFactory {
    /**
     * Holds the resolved URL string of the DTD after parseDtd, or the DOCTYPE system literal after
     * parseXml. getDtdId and getDtdPublicId fall back on its file name when the DTD has no name.
     */
    private String dtdName;

    private String currentXmlFileName;
    /**
     * Consulted by the listener only when a system ID arrives without a public ID. There the keys
     * are compared case-insensitively, but URI2URL looks them up exactly.
     */
    private HashMap systemIDToPublicIDMap; // Map des SYSTEM ID en PUBLIC ID
    private HashMap publicIDToPublicIDMap; // Map des PUBLIC ID remplacees par d'autres PUBLIC ID
    /**
     * Set lazily by initCatalogURL and left null when no catalog file exists. The listener also
     * uses it as the base folder for relative catalog entries.
     */
    private URL catalogURL = null;
    private static final String PCDATANAME = "pcdata";
    static DresourceBundle res;
    /**
     * Stack of Integer occurrence operators (0, '*', '+', '?') of the enclosing unary
     * content-model nodes. Each entry has already been composed with the one below it, so the top
     * alone describes the current nesting.
     */
    private Stack opeStack;
    /**
     * Receives one entry per enclosing '|' group. Only its emptiness is ever tested, to make
     * leaves under a choice optional.
     */
    private Stack cm2Stack;
    private DTD dtd;
    /**
     * Filled by ParserErrorListener.error and emptied at the start of each parse. The parse
     * methods use it as the preferred text of the thrown AppliError.
     */
    private StringBuffer parserErrorMess = new StringBuffer();
    private Exception parserException;
    /**
     * Maps each element name to its MaquetteClass. createMaquetteClass fills it; processDtd clears
     * it before each new DTD.
     */
    private Hashtable javaClasses;
    /**
     * Inverse index keyed by derived name, or qualified class name when there is none. It is
     * rebuilt at the end of each processDtd.
     */
    private Hashtable javaClassesInv;
    /**
     * Non-null only while a parse call runs; both parse methods clear it in their finally block.
     */
    ParserErrorListener perrlst;
    private SerializerSupport serializerSupport = null;
    /**
     * Nothing in this class changes it; it is only read through isForceJavaNameConvention.
     */
    private boolean forceJavaNameConvention = true;
    /**
     * parseDtd resets it to false. processDtd turns it on when the DTD declares an entity named
     * "<dtdId>.debug" whose value is exactly "oui".
     */
    private boolean debugTraceOn = false;

    public boolean getDebugTraceOn() {
        return debugTraceOn;
    }

    public XmlClassLoader() {
    }

    /**
     * Parses the DTD named by the root node's public and system IDs right away, so construction
     * fails with the same AppliError as parseDtd.
     */
    public XmlClassLoader(XmlRootNode rootnode) throws AppliError {
        parseDtd(rootnode);
    }

    public void parseDtd(String path) throws AppliError {
        // Converts a local path into a URL string before parsing. No public ID is passed, so
        // parseDtd later derives one from the DTD itself.
        DFile df = new DFile(path);
        try {
            path = df.toURL().toString();
        } catch (java.net.MalformedURLException ue) {
            throw new AppliError(ue);
        }
        parseDtd(null, path);
    }

    public void parseDtd(XmlRootNode rootnode) throws AppliError {
        parseDtd(rootnode.getDtdPublicId(), rootnode.getDtdSystemId());
    }

    public void parseDtd(String dtdPublicID, String dtdSystemId)
            throws AppliError {
        try {
            // Clears everything left by a previous parse, so earlier errors or a stale exception
            // cannot leak into this call's report.
            debugTraceOn = false;
            parserErrorMess.setLength(0);
            parserException = null;
            // The listener is passed as both error listener and stream producer. The parser
            // reports errors to it and opens external entities through its getInputStream
            // override.
            perrlst = new ParserErrorListener(this, dtdSystemId);
            perrlst.setPrintWarning(true);
            Parser p = new Parser(dtdSystemId, perrlst, perrlst);
            p.setProcessNamespace(true);
            // The catalog must be loaded before the DTD is read. A name that exists as a local
            // file is read with a FileReader; any other name is opened as a URL.
            String catalogName = getCatalogFileName();
            if (catalogName != null) {
                DFile file = new DFile(catalogName);
                if (file.exists()) {
                    FileReader catr = new FileReader(new DFile(catalogName).
                            getAbsolutePath());
                    p.loadCatalog(catr);
                    catr.close();
                } else {
                    p.loadCatalog(new InputStreamReader(new URL(catalogName).
                            openStream()));
                }
            }
            // Even the top-level DTD goes through the listener's resolution chain: identifier
            // maps, catalog, resources, then the system ID.
            Source s = p.getInputStream(null, dtdPublicID, dtdSystemId);
            DTD dtdDtd = null;
            try {
                // A runtime exception is swallowed only when the parser has already counted errors
                // or warnings, because those are reported together just below. Otherwise it is
                // rethrown unchanged.
                dtdDtd = p.readDTDStream(s);
            } catch (RuntimeException re) {
                if (p.getNumberOfErrors() == 0 && p.getNumberOfWarnings() == 0) {
                    throw re;
                }
            }
            // Warnings are as fatal as errors here. The message comes first from the collected
            // text, then from the captured exception, and lastly from a generic resource string.
            if (p.getNumberOfErrors() != 0 || p.getNumberOfWarnings() != 0) {
                AppliError ap;
                if (parserErrorMess != null && parserErrorMess.length() > 0) {
                    ap = new AppliError(parserErrorMess.toString());
                } else if (parserException != null) {
                    ap = new AppliError(parserException);
                } else {
                    ap = new AppliError(res.getString("erreurOuWarning"));
                }
                throw ap;
            }
            // Takes the URL the listener recorded last; getInputStream updates it for every source
            // it opens.
            dtdName = perrlst.getUrl().toString();
            // Without a caller-supplied public ID, the ID comes from the DTD's external ID or from
            // its "<dtdId>.PublicId" entity.
            if (dtdPublicID == null) {
                dtdPublicID = getDtdPublicId(dtdDtd, dtdName);
            }
            dtdDtd.setExternalID(new ExternalID(dtdPublicID, dtdSystemId));
            processDtd(dtdDtd);
            // The DTD gets the root class's tag as its name, so later getDtdId calls read it
            // instead of deriving it from the file name.
            dtdDtd.setName(getRootClass().getTagName());
        } catch (java.io.IOException ioe) {

            throw new AppliError(ioe);
        } finally {
            // Drops the listener even when parsing failed, so it never outlives one call.
            perrlst = null;
        }
    }

    public TXElement parseXml(String path) throws AppliError {
        // The argument is tried first as a URL and, if malformed, as a local file path. Either way
        // the character encoding is detected by xmlReader.
        try {
            URL url = null;
            try {
                url = new URL(path);
            } catch (java.net.MalformedURLException ml) {
                File f = new File(path);
                url = f.toURL();
            }
            Reader r = xmlReader(url.openStream());
            return parseXml(r, path);
        } catch (FileNotFoundException fnf) {
            throw new AppliError(fnf);
        } catch (java.io.IOException e) {
            throw new AppliError(e);
        }
    }

    public TXElement parseXml(URL url) throws AppliError {
        try {
            Reader r;
            try {
                // An unknown host is reported as FileNotFoundException naming the URL, then
                // wrapped like any other IOException. Only the URL's file part becomes the source
                // name.
                r = xmlReader(url.openStream());
            } catch (UnknownHostException uke) {
                throw new FileNotFoundException(url.toString());
            }
            return parseXml(r, url.getFile());
        } catch (java.io.IOException ioe) {
            throw new AppliError(ioe);
        }
    }

    public TXElement parseXml(File f) throws AppliError {
        try {
            String path = f.getAbsolutePath();
            // Unlike the URL variants, the file variant wraps the reader in a BufferedReader.
            Reader r = new BufferedReader(xmlReader(new java.io.FileInputStream(path)));
            return parseXml(r, path);
        } catch (IOException fnf) {
            throw new AppliError(fnf);
        }
    }

    /** Lecteur d'un flux XML dans le codage que nomme sa declaration (UTF-8 sans declaration). */
    private static Reader xmlReader(java.io.InputStream in) throws IOException {
        // Peeks at the first 200 bytes; mark and reset let the returned reader start again from
        // byte 0. On an empty stream read returns -1, Math.max turns that into 0, nothing matches
        // and UTF-8 is used.
        java.io.BufferedInputStream b = new java.io.BufferedInputStream(in);
        byte[] head = new byte[200];
        b.mark(head.length);
        int n = Math.max(b.read(head), 0);
        b.reset();
        // Decoding the bytes as ISO-8859-1 maps each byte to one char, so an ASCII declaration is
        // readable whatever the real encoding. Because of ^ the declaration must start the stream.
        // For example, <?xml version="1.0" encoding='ISO-8859-1'?> yields ISO-8859-1.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^<\\?xml[^>]*encoding\\s*=\\s*[\"']([^\"']+)")
                .matcher(new String(head, 0, n, "ISO-8859-1"));
        return new InputStreamReader(b, m.find() ? m.group(1) : "UTF-8");
    }

    /**
     * Parse le document Xml representé par le reader et le charge dans une arbre document Xml en memoire.
     * @param srcName String Pour information
     * @param r Reader le Reader du document Xml.
     * @throws AppliError
     * @return TXElement
     */

    public TXElement parseXml(Reader r, String srcName) throws AppliError {
        try {
            // Records the source so that getCurrentSubDirPath can derive a folder from it.
            setCurrentFilePathXml(srcName);
            parserErrorMess.setLength(0);
            parserException = null;

            // le catalogue est charge avant de parser le document

            perrlst = new ParserErrorListener(this, srcName);
            perrlst.setPrintWarning(true);
            Parser p = new Parser(srcName, perrlst, perrlst);
            p.setProcessNamespace(true);
            String catalogName = getCatalogFileName();
            if (catalogName != null) {
                DFile file = new DFile(catalogName);
                if (file.exists()) {
                    FileReader catr = new FileReader(new DFile(catalogName).
                            getAbsolutePath());
                    p.loadCatalog(catr);
                    catr.close();
                } else {
                    try {
                        p.loadCatalog(new InputStreamReader(new URL(catalogName).
                                openStream()));
                    } catch (java.net.MalformedURLException mule) {
                        // A catalog name that is neither an existing file nor a valid URL is
                        // reported as not found.
                        throw new FileNotFoundException(catalogName);
                    }
                }
            }
            // The DOCTYPE's external subset is fetched during this read, through the listener's
            // getInputStream.
            TXDocument doc = p.readStream(r);
            try {
                r.close();
                r = null;
            } catch (java.io.IOException ioe) {
                throw new AppliError(ioe);
            }
            // Same rule as in parseDtd, except that text collected from the listener is prefixed
            // with the source name.
            if (p.getNumberOfErrors() != 0 || p.getNumberOfWarnings() != 0) {
                AppliError ap;
                if (parserErrorMess != null && parserErrorMess.length() > 0) {
                    ap = new AppliError(srcName + " " + parserErrorMess);
                } else if (parserException != null) {
                    ap = new AppliError(parserException);
                } else {
                    ap = new AppliError(res.getString("erreurOuWarning"));
                }
                throw ap;
            }
            // Standalone documents are rejected because the class model can only come from an
            // external DTD.
            if (doc.isStandalone()) {
                throw new AppliError(srcName+res.getString("documentXmlStandalone"));
            }
            DTD xmlDtd = doc.getDTD();
            // Here dtdName is the raw system literal of the DOCTYPE, not a resolved URL. It stays
            // null when there is no DOCTYPE or no external ID.
            dtdName = xmlDtd == null || xmlDtd.getExternalID() == null ? null
                    : xmlDtd.getExternalID().getSystemLiteral();
            if (dtdName == null) {
                throw new AppliError(srcName+res.getString(
                        "nomDuDtdInaccessible"));
            }
            // Replaces any model built by an earlier parse with one built from this document's
            // DTD.
            processDtd(xmlDtd);
            TXElement root = (TXElement) doc.getDocumentElement();
            perrlst = null;
            // The parser is stopped only after the document element has been taken; the tree stays
            // usable after stop.
            p.stop();
            p = null;
            return root;
        } catch (FileNotFoundException fnf) {
            throw new AppliError(fnf);
        } catch (IOException ioe) {
            throw new AppliError(ioe);
        } finally {
            perrlst = null;
        }
    }

    private void processDtd(DTD inDtd) throws AppliError {
        dtd = inDtd;
        if (dtd == null) {
            throw new AppliError(res.getString("dtdNull"));
        }
        // Reuses the table but clears it, so classes from a previous DTD never mix with the new
        // ones.
        if (javaClasses == null) {
            javaClasses = new Hashtable();
        } else {
            javaClasses.clear();
        }
        // Entity names used for settings are prefixed by the DTD ID. For ID "commande", the flag
        // entity is "commande.debug". getDtdId reads the dtd field just set and the dtdName
        // already set by the caller.
        String entiteBase = getDtdId() + ".";
        EntityDecl ent = dtd.getEntityDecl(entiteBase + "debug", false);
        if (ent != null) {
            String val = ent.getValue();
            if (val.equals("oui")) {
                debugTraceOn = true;
            }
        }
        Enumeration e = dtd.getElementDeclarations();
        // A DTD with no element declarations is an error rather than an empty model.
        if (!e.hasMoreElements()) {
            throw new AppliError(res.getString("leDtdEstVide"));
        }
        while (e.hasMoreElements()) {
            ElementDecl eld = (ElementDecl) e.nextElement();
            processDtdElement(eld);
        }
        // The stacks are dropped after all elements are done; the next element with a model group
        // recreates them.
        opeStack = null;
        cm2Stack = null;
        // creation de l'index inverse des codes classes java
        javaClassesInv = new Hashtable(javaClasses.size());
        e = javaClasses.elements();
        while (e.hasMoreElements()) {
            // Builds the reverse index used by getMaquetteVariable(Object). When two classes share
            // a key, the one enumerated later wins.
            MaquetteClass cl = (MaquetteClass) e.nextElement();
            String s = cl.getDerivedName();
            if (s == null) {
                s = cl.getQualifiedClassName();
            }
            javaClassesInv.put(s, cl);
        }
    }

    private void processDtdElement(ElementDecl eld) throws AppliError {
        String name = eld.getName();
        // Duplicate element names are rejected before createMaquetteClass, which would otherwise
        // silently overwrite the entry.
        if (javaClasses.containsKey(name)) {
            throw new AppliError(name + res.getString("dejaRencontre"));
        }
        MaquetteClass classeCour = createMaquetteClass(name);
        // Element-level special attributes are read with a null attribute name; attribute-level
        // ones use the attribute's name.
        VarSpecialAttributes spe = new VarSpecialAttributes();
        spe.processSpecialAttributes(name, null, dtd);
        classeCour.setSpecialAttributes(spe);
        // Content type 2 adds a list member e_Anys whose comment marks it as the ANY element list.
        // Type 4 walks the content model. Type 1 keeps only attributes; any other type is
        // rejected.
        int ctype = eld.getContentType();
        switch (ctype) {
            case 1:
                processElmntParms(eld, classeCour);
                processElmntComments(eld, classeCour);
                break;
            case 2: {
                processElmntParms(eld, classeCour);
                processElmntComments(eld, classeCour);
                MaquetteVariable eAnys = new MaquetteVariable(this);
                eAnys.setParent(classeCour);
                eAnys.setTagName("e_Anys");
                eAnys.setXmlType((short) 8);
                eAnys.setComment(res.getString("listeDesElementsANY"));
                classeCour.addVariable(eAnys);
            }
            break;
            case 4: {
                processElmntParms(eld, classeCour);
                processElmntComments(eld, classeCour);
                ContentModel ctm = dtd.getContentModel(name);
                CMNode cmnode = ctm.getContentModelNode();
                if (opeStack == null) {
                    opeStack = new Stack();
                }
                if (cm2Stack == null) {
                    cm2Stack = new Stack();
                }
                processCMNode(classeCour, cmnode);
                // Every push in processCMNode has a matching pop, so a non-empty stack after the
                // walk is reported as an internal error naming the element.
                if (! (opeStack.empty())) {
                    throw new AppliError(res.getString(
                            "pileOperateursNonVidee") + name);
                }
                if (! (cm2Stack.empty())) {
                    throw new AppliError(res.getString(
                            "pileOperateursCM2NonVidee") + name);
                }
            }
            break;
            default:
                throw new AppliError(res.getString("elementTypeNonTraite") +
                                     ctype);
        }
        // Runs after all members exist, so it sees the complete class.
        spe.processBadSpecialAttributes(classeCour, dtd);
    }

    private void processCMNode(MaquetteClass classCour, CMNode cmnode) throws AppliError {
        // The argument's static type is CMNode, so this dispatcher picks the overload by runtime
        // class. Each overload calls back here for its children.
        if (cmnode instanceof CMLeaf) {
            processCMNode(classCour, (CMLeaf) cmnode);
        } else if (cmnode instanceof CM1op) {
            processCMNode(classCour, (CM1op) cmnode);
        } else if (cmnode instanceof CM2op) {
            processCMNode(classCour, (CM2op) cmnode);
        } else {
            throw new AppliError(res.getString("MODELGROUPInconnu") + cmnode);
        }
    }

    private void processCMNode(MaquetteClass classCour, CMLeaf cmleaf) throws AppliError {
        MaquetteVariable v = new MaquetteVariable(this);
        v.setParent(classCour);
        // PCDATA gets XmlType 7 and tag "pcdata"; named children get XmlType 2 and their element
        // name.
        boolean isPCdata = cmleaf.getName() == "#PCDATA";
        if (isPCdata) {
            VarSpecialAttributes spe = new VarSpecialAttributes();
            spe.processSpecialAttributes(classCour.getTagName(), PCDATANAME, dtd);
            v.setSpecialAttributes(spe);
            v.setTagName(PCDATANAME); // par commodite de reconnaissance on ne garde pas le # premier caractere
            v.setXmlType((short) 7);
        } else {
            VarSpecialAttributes spe = new VarSpecialAttributes();
            spe.processSpecialAttributes(classCour.getTagName(), cmleaf.getName(), dtd);
            v.setSpecialAttributes(spe);
            v.setTagName(cmleaf.getName());
            v.setXmlType((short) 2);
        }
        // operateurs des modeles de contenu : 0 (aucun), '*', '+', '?'
        int cm1Type = 0;
        // The top of opeStack already combines every enclosing unary operator; 0 means the leaf
        // sits outside any such operator.
        if (! (opeStack.empty())) {
            cm1Type = ( (Integer) opeStack.peek()).intValue();
        }
        // Inside any choice group the leaf becomes optional: 0 turns into '?' and '+' into '*'.
        if (! (cm2Stack.empty())) {
            cm1Type = composeCM1etCM2or(cm1Type);
        }
        // A name seen again in the same model must keep its XmlType, and its operators are merged.
        // In (a, b, a), the second a merges 0 with 0 into '+', so a becomes a list with the
        // at-least-one comment.
        MaquetteVariable actualVar = classCour.getVariable(v.getTagName());
        if (actualVar == null) {
            classCour.addVariable(v);
        } else {
            if (actualVar.getXmlType() != v.getXmlType()) {
                throw new AppliError(v.getTagName() +
                                     res.getString("dejaDeclareAvecTypeDiff"));
            }
            cm1Type = composeCM1op(actualVar.getCm1Type(), cm1Type);
            v = actualVar;
        }
        v.setCm1Type(cm1Type);
        // '*' and '+' give a list (dim 1) and 0 gives a single value. '?' leaves dim as it was and
        // only sets the comment. The comment is overwritten on each merge.
        switch (cm1Type) {
            case '*':
                v.setDim(1);
                v.setComment(res.getString("accepte0Elements"));
                break;
            case 0:
                v.setDim(0);
                v.setComment(null); // une donnee obligatoire, le commentaire est inutile
                break;
            case '+':
                v.setDim(1);
                v.setComment(res.getString("auMoins1Element"));
                break;
            case '?':
                v.setComment(res.getString("nullAccepte"));
                break;
            default:
                throw new AppliError(res.getString("operateurCM1opInconnu") +
                                     cm1Type);
        }
    }

    private void processCMNode(MaquetteClass classCour, CM1op cm1op) throws AppliError {
        // The node's operator is composed with the enclosing one before being pushed. In (a?)*,
        // the outer '*' is on the stack, and composeCM1op('*', '?') keeps '*', so a is a list.
        CMNode cmnode = cm1op.getNode();
        int type = cm1op.getType();
        if (! (opeStack.empty())) {
            type = composeCM1op( ( (Integer) opeStack.peek()).intValue(), type);
        }
        // Push and pop bracket the recursion, so the operator applies only inside this node and
        // not to its siblings.
        opeStack.push(new Integer(type));
        processCMNode(classCour, cmnode);
        opeStack.pop();
    }

    private void processCMNode(MaquetteClass classCour, CM2op cm2op) throws AppliError {
        // A sequence ',' changes nothing for its children. A choice '|' pushes a marker so every
        // leaf on both sides is made optional. Nested choices push several markers, but only
        // emptiness is tested.
        int type = cm2op.getType();
        if (type == ',' || type == '|') {
            boolean pushDone = false;
            if (type == '|') {
                pushDone = true;
                cm2Stack.push(new Integer(type));
            }
            processCMNode(classCour, cm2op.getLeft());
            processCMNode(classCour, cm2op.getRight());
            if (pushDone) {
                cm2Stack.pop();
            }
        } else {
            throw new AppliError(res.getString("operateurCM2opInconnu") + type);
        }
    }

    private void processElmntParms(ElementDecl eld, MaquetteClass classCour) throws
                                           AppliError {
        Enumeration e = dtd.getAttributeDeclarations(eld.getName());
        while (e.hasMoreElements()) {
            AttDef attrib = (AttDef) e.nextElement();
            // Reserved and special attributes are skipped; they configure the model and do not
            // become members.
            if (VarSpecialAttributes.isReservedAttribute(attrib) ||
                VarSpecialAttributes.isSpecialAttribute(attrib)) {
                continue;
            }
            MaquetteVariable v = null;
            // Default type 1 yields a MaquetteConstante instead of a plain variable.
            if (attrib.getDefaultType() == 1) {
                v = new MaquetteConstante(this);
            } else {
                v = new MaquetteVariable(this);
            }
            v.setParent(classCour);
            VarSpecialAttributes spe = new VarSpecialAttributes();
            spe.processSpecialAttributes(eld.getName(), attrib.getName(), dtd);
            v.setSpecialAttributes(spe);
            v.setTagName(attrib.getName());
            // Attributes get -1, a value the content-model leaf code never assigns, which keeps
            // them apart from the operators 0, '*', '+' and '?'.
            v.setCm1Type( -1);
            // Declared types 1 and 7 share XmlType 1. Type 2 gets no default value, and type 4 is
            // a list (dim 1). Type 9 becomes a choice only when it lists values, else XmlType 1.
            // Type 10 always becomes a choice and is implied when the default type is 3.
            switch (attrib.getDeclaredType()) {
                case 1:
                case 7:
                    v.setXmlType((short) 1);
                    v.setDefaultValue(attrib.getDefaultStringValue());
                    break;
                case 2:
                    v.setXmlType((short) 5);
                    break;
                case 3:
                    v.setXmlType((short) 3);
                    v.setDefaultValue(attrib.getDefaultStringValue());
                    break;
                case 4:
                    v.setXmlType((short) 4);
                    v.setDefaultValue(attrib.getDefaultStringValue());
                    v.setDim(1);
                    break;
                case 9: {
                    Enumeration ec = attrib.elements();
                    if (ec.hasMoreElements()) {
                        v.setXmlType((short) 6);
                        String[] choix = new String[attrib.size()];
                        int cindx = 0;
                        while (ec.hasMoreElements()) {
                            choix[cindx++] = (String) ec.nextElement();
                        }
                        v.setchoixStr(choix);
                        v.setDefaultValue(attrib.getDefaultStringValue());
                    } else {
                        v.setXmlType((short) 1);
                    }
                    v.setDefaultValue(attrib.getDefaultStringValue());
                    break;
                }
                case 10: {
                    v.setXmlType((short) 6);
                    String[] choix = new String[attrib.size()];
                    Enumeration ec = attrib.elements();
                    int cindx = 0;
                    while (ec.hasMoreElements()) {
                        choix[cindx++] = (String) ec.nextElement();
                    }
                    v.setchoixStr(choix);
                    v.setDefaultValue(attrib.getDefaultStringValue());
                    v.setImplied(attrib.getDefaultType() == 3);
                }
                break;
                default:
                    throw new AppliError(res.getString(
                            "typeAttributNonSupporte") + attrib.getName());
            }
            // Attributes are added as parameters, not variables, so they never meet the
            // duplicate-name merge in the leaf code.
            classCour.addParametre(v);
        }
    }

    private static int composeCM1op(int currentType, int addType) throws
            AppliError {
        // Merges an existing operator (currentType) with a new one (addType). addType '+' always
        // gives '+'. addType 0 turns 0, '*' and '?' into '+'. addType '*' turns 0 into '+' and '?'
        // into '*'. addType '?' turns 0 into '+' and '?' into '*'. Other combinations, including
        // any currentType '+', keep currentType.
        int newType = currentType;
        switch (addType) {
            case 0:
                switch (currentType) {
                    case 0:
                        newType = '+';
                        break;
                    case '*':
                        newType = '+';
                        break;
                    case '?':
                        newType = '+';
                        break;
                    default:
                }
                break;
            case '*':
                switch (currentType) {
                    case 0:
                        newType = '+';
                        break;
                    case '?':
                        newType = '*';
                        break;
                    default:
                }
                break;
            case '+':
                newType = '+';
                break;
            case '?':
                switch (currentType) {
                    case 0:
                        newType = '+';
                        break;
                    case '?':
                        newType = '*';
                        break;
                    default:
                }
                break;
            default:
                throw new AppliError(res.getString("operateurCM1opInconn") +
                                     addType);
        }
        return newType;
    }

    private static int composeCM1etCM2or(int cm1type) throws AppliError {
        // Makes an operator optional for a choice branch: 0 becomes '?' and '+' becomes '*'. '*'
        // and '?' pass through, and any other value throws.
        switch (cm1type) {
            case '*':
            case '?':
                break;
            case 0:
                cm1type = '?';
                break;
            case '+':
                cm1type = '*';
                break;
            default:
                throw new AppliError(res.getString("operateurCM2opInconnu") +
                                     cm1type);
        }
        return cm1type;
    }

    private void processElmntComments(ElementDecl eld, MaquetteClass
                                      classeCour) throws AppliError {
    }

    public MaquetteVariable getMaquetteVariable(String name) throws AppliError {
        // Requires a loaded model. An unknown name throws an AppliError naming it instead of
        // returning null.
        MaquetteVariable v = (MaquetteVariable) javaClasses.get(name);
        if (v == null) {
            throw new AppliError(res.getString("classeNonDefinie") + name);
        }
        return v;
    }

    public Enumeration getMaquetteVariable() {
        return javaClasses.elements();
    }

    public boolean isForceJavaNameConvention() {
        return forceJavaNameConvention;
    }

    /**
     * Walks the value's class and then each superclass, looking up every fully qualified name in
     * the inverse index. The first hit wins, so a subclass of a generated class maps to its
     * nearest modelled ancestor. A null value or no match returns null; an unloaded model throws.
     */
    public MaquetteVariable getMaquetteVariable(Object val) {
        if (javaClassesInv == null) {
            throw new AppliRuntimeException(res.getString(
                    "aucuneClasseCharge"));
        }
        MaquetteClass m = null;
        if (val != null) {
            Class valclass = val.getClass();
            do {
                String classname = valclass.getName();
                if (classname != null) {
                    m = (MaquetteClass) javaClassesInv.get(classname);
                    if (m != null) {
                        break;
                    }
                }
                valclass = valclass.getSuperclass();
            } while (valclass != null);
        }
        return m;
    }

    public MaquetteClass createMaquetteClass(String name) {
        // Registers the class under the element name, replacing any entry already there. XmlType 2
        // is the same type that element-child leaves use.
        MaquetteClass c = new MaquetteClass(name);
        c.setFactory(this);
        c.setXmlType((short) 2);
        javaClasses.put(name, c);
        return c;
    }

    public MaquetteClass getMaquetteClass(String name) throws AppliError {
        // Unlike getMaquetteVariable(String), an unknown name here returns null; only a missing
        // table throws.
        if (javaClasses == null) {
            throw new AppliError(res.getString("aucuneClasseCharge"));
        }
        return (MaquetteClass) javaClasses.get(name);
    }

    public Enumeration getMaquetteClass() throws AppliError {
        if (javaClasses == null) {
            throw new AppliError(res.getString("aucuneClasseCharge"));
        }
        return javaClasses.elements();
    }

    public DTD getDtd() {
        return dtd;
    }

    public String getDtdRef() {
        // Returns a resolved URL after parseDtd but the raw DOCTYPE system literal after parseXml.
        return dtdName;
    }

    public SerializerSupport getSerializerSupport() {
        return serializerSupport;
    }

    /**
     * Relies on the Stderr fields name, url, stack, catalog and isPrintWarning to label messages,
     * track the current base URL and resolve catalog entries.
     */
    private static class ParserErrorListener extends Stderr {
        Stack publicIdStack;
        final XmlClassLoader owner;

        public ParserErrorListener(XmlClassLoader loader,String name) {
            super(name);
            this.owner=loader;
            publicIdStack = new Stack();
        }

        public int error(String fname, int lineno, int charoff, Object key,
                         String mes) {
            // Messages from a file other than the one being parsed get the main name prefixed;
            // fname "common.dtd" under name "doc.xml" becomes "doc.xml {common.dtd}". Keys
            // starting with "W_" are dropped when warnings are off. An Exception key is kept (the
            // latest wins); any other key is appended with its line number. It returns 0 only for
            // a dropped warning.
            if (fname == null) {
                fname = name;
            }
            if (name.indexOf(fname) < 0) {
                fname = name + " {" + fname + "}";
            }
            if (!isPrintWarning && key instanceof String && ((String) key).startsWith("W_")) {
                return 0;
            }
            if (key instanceof Exception) {
                owner.parserException = (Exception) key;
            } else if (key instanceof String) {
                owner.parserErrorMess.append(fname + res.getString("ligne") + lineno + " ->(" + (String) key + ") " + mes + "\n");
            } else {
                owner.parserErrorMess.append(fname + res.getString("ligne") + lineno + " ->?? " + mes + "\n");
            }
            return 1;
        }

        public java.net.URL getUrl() {
            return url;
        }

        public Source getInputStream(String name, String publicID,
                String systemID) throws IOException {
            try {
                // Resolution order: system ID to public ID map (case-insensitive), then public ID
                // replacement, then catalog, then classpath resource derived from the public ID,
                // and finally the system ID relative to the current URL. Each successful open
                // pushes the old url and makes the opened one current.
                if (publicID == null && systemID != null && owner.systemIDToPublicIDMap != null) {
                    for (Iterator it = owner.systemIDToPublicIDMap.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry en = (Map.Entry) it.next();
                        if (systemID.compareToIgnoreCase((String) en.getKey()) == 0) {
                            publicID = (String) en.getValue();
                            break;
                        }
                    }
                }
                // ici les publicID peuvent etre remplacees par d'autres publicID
                if (publicID != null && owner.publicIDToPublicIDMap != null) {
                    String newval = (String) owner.publicIDToPublicIDMap.get(publicID);
                    if (newval != null) {
                        publicID = newval;
                    }
                }
                if (publicID != null) {
                    if (catalog != null && catalog.containsKey(publicID)) {
                        String resolvedURI = (String) catalog.get(publicID);
                        resolvedURI = URI2URL(resolvedURI);
                        // A catalog value starting with "-//" is treated as another public ID and
                        // continues to the resource lookup. Any other value is a file opened
                        // relative to the catalog's folder.
                        if (!resolvedURI.startsWith("-//")) {
                            // fichier relatif au dossier du catalogue
                            URL urlparent = new URL(owner.catalogURL.toExternalForm() + "/../");
                            URL u = new URL(urlparent, resolvedURI);
                            try {
                                Source ret = new Source(u.openStream());
                                stack.push(url);
                                url = u;
                                return ret;
                            } catch (IOException io) {
                                Trace.logDetail(res.getString("fichierCatalogueXml") + " {" + owner.catalogURL + "} " + publicID + " -> " + u);
                                throw io;
                            }
                        }
                        publicID = resolvedURI;
                    }
                    // ressource
                    String ressourceName = publicIDtoRessourceName(publicID);
                    // A resource that exists but fails to open is only logged, and resolution
                    // falls through to the system ID.
                    URL u = ApplicationServeur.getClassLoader().getResource(ressourceName);
                    if (u != null) {
                        try {
                            Source ret = new Source(u.openStream());
                            stack.push(url);
                            url = u;
                            return ret;
                        } catch (IOException io) {
                            Trace.logDetail("ressource file opened :" + u);
                        }
                    }
                }
                // dtd systeme relative a l'url courante
                URL u = null;
                try {
                    // A MalformedURLException is an IOException, so the outer handler also logs
                    // the stack of URLs for it before rethrowing.
                    systemID = URI2URL(systemID);
                    u = new URL(url, systemID);
                    stack.push(url);
                    url = u;
                    return new Source(u.openStream());
                } catch (MalformedURLException e) {
                    throw e;
                } catch (IOException io) {
                    Trace.logDetail("systemID file wanted :" + u);
                    throw io;
                }
            } catch (IOException io) {
                StringBuffer context = new StringBuffer("contexte :\n");
                for (Iterator it = stack.iterator(); it.hasNext(); ) {
                    context.append(it.next().toString() + "\n");
                }
                Trace.logDetail("dtd not found, \"" + publicID + "\"   \"" + systemID + "\"\n" + context);
                throw io;
            }
        }

        /**
         * A URN is looked up in the catalog, and chains of URNs are followed for at most 50
         * re-lookups before a runtime exception reports a cycle. A URN absent from the catalog
         * throws IOException. A non-URN value is looked up exactly in the system ID map and
         * replaced by the normalized URN of the mapped public ID.
         */
        private String URI2URL(String uri) throws IOException {
            int nbessai = 0;
            String initialUri = uri;
            for (; ; ) {
                if (Util.isURN(uri)) {
                    String normalized = Util.normalizeURN(uri);
                    if (catalog != null && catalog.containsKey(normalized)) {
                        uri = (String) catalog.get(normalized);
                        if (Util.isURN(uri)) {
                            if (nbessai++ < 50) {
                                continue;
                            } else {
                                throw new AppliRuntimeException(res.getString(
                                        "CantResolveURNCircular") +
                                        initialUri);
                            }
                        }
                        return uri;
                    } else {
                        throw new IOException(res.getString("CantResolveURN") +
                                              uri);
                    }
                } else {
                    if (owner.systemIDToPublicIDMap != null) {
                        String publicId = (String) owner.systemIDToPublicIDMap.get(uri);
                        if (publicId != null) {
                            uri = Util.normalizeURN(publicId);
                        }
                    }
                    return uri;
                }
            }
        }

       /**
        * Builds a resource path from a public ID: owner in lower case, a slash, the text between
        * the type word and the next "//" with dots turned into slashes, then the lower-cased type
        * word as extension. "-//Org//DTD Commande v1.2//FR" gives "org/Commande v1/2.dtd".
        */
       private String publicIDtoRessourceName(String publicID) throws IOException {
           // parse publicID
           int indx = publicID.indexOf("-//");
           if (indx < 0) {
               throw new IOException("incorrect public ID : " + publicID);
           }
           indx += 3;
           int indx2 = publicID.indexOf("//", indx + 1);
           if (indx2 < 0 || indx2 == indx + 1) {
               throw new IOException("incorrect public ID : " + publicID);
           }
           StringBuffer buff = new StringBuffer(publicID.length());
           buff.append(publicID.substring(indx, indx2).toLowerCase());
           // grab type
           indx2 += 2;
           indx = publicID.indexOf(' ', indx2);
           if (indx < 0 || indx == indx2 + 1) {
               throw new IOException("incorrect public ID : " + publicID);
           }
           String ext = publicID.substring(indx2, indx).toLowerCase();
           buff.append('/');
           // grab from
           indx2 = publicID.indexOf("//", indx + 1);
           if (indx2 < 0 || indx2 == indx + 1) {
               throw new IOException("incorrect public ID : " + publicID);
           }
           buff.append(publicID.substring(indx, indx2).trim());
           String name = buff.toString();
           // change . to /

           name = name.replace('.', '/');
           // append ext
           return name + '.' + ext;
       }

    }

    public String getCurrentFilePath() {
        return currentXmlFileName;
    }

    public void setCurrentFilePathXml(String xmlFilePath) {
        currentXmlFileName = xmlFilePath;
    }

    /**
     * A file URL returns only its path, and any other URL its full form; callers then test for a
     * local file to choose how to open it. Returns null when no catalog was found.
     */
    public String getCatalogFileName() {
        if (catalogURL == null) {
            initCatalogURL();
        }
        if (catalogURL == null) {
            return null;
        }

        if ("file".equalsIgnoreCase(catalogURL.getProtocol())) {
            return catalogURL.getPath();
        } else {
            return catalogURL.toString();
        }
    }

    /**
     * Initialisation de la variable catalogURL : fichier de catalogue correspondant aux DOCTYPE a utiliser
     */
    protected void initCatalogURL() {
        // The system property takes precedence over the file under the install folder. catalogURL
        // is set only when that file exists; otherwise it stays null and the lookup is retried on
        // each call.
        if (catalogURL != null) {
            return;
        }
        String catalogFileName = System.getProperty("fr.ralbetor.xml.catalog");
        if (catalogFileName == null) {
            catalogFileName =ApplicationServeur.getAppliInstallDir();
            if (catalogFileName != null) {
                catalogFileName = catalogFileName + "/" + "constant/parsercatalog.txt";
            }
        }
        DFile df = new DFile(catalogFileName);
        try {
            if (df.exists()) {
                catalogURL = df.toURL();
            }
        } catch (MalformedURLException e) {
            new AppliError(e).log(); // on peut continuer sans
        }
    }

    public String getCurrentSubDirPath() {
        // Appends "_files" to what DFile.addExtension returns for the current XML path.
        String s = DFile.addExtension(getCurrentFilePath(), null, true);
        s = s + "_files";
        return s;
    }

    public MaquetteClass getRootClass() throws AppliError {
        // Element names are compared case-insensitively with the DTD ID or with its
        // namespace-expanded form. The first match in hashtable order is returned; no match
        // throws.
        String rootTag = getDtdId();
        String nsRootTag = MaquetteVariable.createExpandedName(rootTag, rootTag);
        for (Enumeration e = javaClasses.keys(); e.hasMoreElements(); ) {
            String tag = (String) e.nextElement();
            if (tag.equalsIgnoreCase(rootTag)) {
                return getMaquetteClass(tag);
            } else if (MaquetteVariable.isNsTag(tag) && tag.equalsIgnoreCase(nsRootTag)) {
                return getMaquetteClass(tag);
            }
        }
        throw new AppliError(res.getString("definitionDeClasseRoot") +
                             rootTag + res.getString("nonTrouveeDansDTD"));
    }

    public String getDtdPublicId() throws AppliError {
        if (dtd == null) {
            throw new AppliError(res.getString("modeleDeDonneesNonCharge"));
        }
        return getDtdPublicId(dtd, dtdName);
    }

    protected String getDtdPublicId(DTD dtd, String path) {
        // Prefers the public literal of the DTD's external ID, then the value of the entity
        // "<dtdId>.PublicId" ("commande.PublicId" for ID "commande"), else returns null.
        ExternalID exId = dtd.getExternalID();
        if (exId != null && exId.isPublic()) {
            return exId.getPubidLiteral();
        }
        String entitePublicId = getDtdId(dtd, path) + ".PublicId";
        EntityDecl ent = dtd.getEntityDecl(entitePublicId, false);
        if (ent == null) {
            return null;
        }
        return ent.getValue();
    }

    public String getDtdId() throws AppliError {
        if (dtd == null) {
            throw new AppliError(res.getString("modeleDeDonneesNonCharge"));
        }
        return getDtdId(dtd, dtdName);
    }

    protected String getDtdId(DTD dtd, String filename) {
        // Uses the DTD name when set. Otherwise it takes the file name as returned by
        // DFile.addExtension(..., null) and cuts it at the first '_', so "commande_v2" gives
        // "commande". The result is always lower case.
        String rootTag = dtd.getName();
        if (rootTag == null) {
            String dtdBaseName = new DFile(filename).getName();
            dtdBaseName = DFile.addExtension(dtdBaseName, null);
            int indx = dtdBaseName.indexOf('_');
            if (indx >= 0) {
                dtdBaseName = dtdBaseName.substring(0, indx);
            }
            rootTag = dtdBaseName;
        }
        return rootTag.toLowerCase();
    }

    public void setSerializerSupport(SerializerSupport serializerSupport) {
        this.serializerSupport = serializerSupport;
    }

    public void setSystemIDToPublicIDMap(HashMap systemIDToPublicIDMap) {
        this.systemIDToPublicIDMap = systemIDToPublicIDMap;
    }

    public void setPublicIDToPublicIDMap(HashMap publicIDToPublicIDMap) {
        this.publicIDToPublicIDMap = publicIDToPublicIDMap;
    }

    static {
        // Loaded when the class initialises, because static methods and the nested listener read
        // it without any instance.
        res = DresourceBundle.getBundle(XmlClassLoader.class);
    }
}
