package fr.ralbetor.xml.dtd2java;

import com.ibm.xml.parser.TXAttribute;
import com.ibm.xml.parser.TXElement;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.net.URL;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
   * <p> Chargement des objets Java e partir d' fichier XML.
   * Ce fichier doit etre valide par rapport e une DTD qui a
   * ete traitee par le XmlLoader afin de generer les classes.
   * Dans le cas standard, l' appelant declare comme attribut un
   * XmlClassLoader sur lequel il a au prealable appele la methode
   * load() afin de gerer les classes generees, puis il appelle directement
   * la methode read() d' XmlReader.
   * </p>
   * @see XmlClassLoader
 */
public class XmlReader extends com.ibm.xml.parser.NOOPVisitor {

    // Chargement de l' image des fichiers ressources
    static DresourceBundle res;

    static {
        Class cls = XmlReader.class;
        res = DresourceBundle.getBundle(cls);
    }


    // Attributs

    private java.util.Stack stackMaquette = null;
    private java.util.Stack stackTarget = null;
    private java.util.Stack stackTableaux = null;
    private java.util.Stack stackVars = null;
    private java.util.Hashtable references = null;
    private java.util.Vector pendingReferences = null;
    private java.lang.Object rootTarget = null;
    private XmlClassLoader classLoader = null;
    private ClassLoader classLoaderToUse = null;
    private boolean debugTraceOn;
    private String tagTrace;
    private boolean keepReferences;
    private String xmlFullFileName = null;
    private java.util.HashMap mapclasses = null;


    // Constructeurs

    /**
	   * Construction d' un XmlReader.
     */
    public XmlReader() {
    }

    /**
	   * Construction d' un XmlReader avec un Xml Class Loader.
     */
    public XmlReader(XmlClassLoader loader) {
        classLoader = loader;
    }

    /**
	 * Definit le class loader utilise pour charger les classes generees.
	 * Un argument null est ignore.
	 * @param classLoaderToUse
	 */
	public void setClassLoaderToUse(ClassLoader classLoaderToUse) {
        if(classLoaderToUse != null) {
			this.classLoaderToUse = classLoaderToUse;
		}
	}

	/**
	   * Specifie si on a besoin de preserver les references des elements 
	   * traites.
     */
    public void setKeepReferences(boolean keep) {
        // Turning retention off drops any table kept from a previous read.
        keepReferences = keep;

		// Il faut ajuster la table de references
		if (!keep) {
			references = null;
		}
    }
	
	
    /**
	   * Retourne la table contenant les references et cles
       * pour tous les elements de type ID traites si keepReferences
       *	a ete positionne.
	   * @see setKeepReferences
     */
    public java.util.Hashtable getReferences() {
		// Returns a new table mapping each ID to its object, or null when no references were kept;
		// changing it does not change the reader's table.
		java.util.Hashtable refs = null;
		
		if (references != null) {
			refs = new Hashtable(references.size());
			Enumeration keys = references.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				IdSrc src = (IdSrc) references.get(key);
				refs.put(key, src.src);
			}
			return refs;			
		} else {
			return refs;
		}
    }
    
    /**
	 * Retourne la table des references, chaque objet reference etant
	 * remplace par sa representation textuelle (toString()).
	 * @return tableReferences la table des references.
	 */
	public java.util.Hashtable getReferencesStr() {
		java.util.Hashtable refs = null;
		
		if (references != null) {
			refs = new Hashtable(references.size());
			Enumeration keys = references.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				IdSrc src = (IdSrc) references.get(key);
				refs.put(key,src.src.toString());
			}
			return refs;			
		} else {
			return refs;
		}
    }

	public String getXmlFullFileName() {
		return xmlFullFileName;
	} 
	
    /**
	   * Charge un objet depuis un fichier XML.
       * L' objet est contenu dans le code genere par le XmlLoader.
       * La methode retourne un Object, il convient generalement de le caster
       * en classe correspondant au tag de la balise racine de la DTD.
	   * @param xmlFile Le fichier xml e charger.
	   * @return L' objet Java contenu dans le fichier XML.
       * @throws AppliError En cas d' erreur d' analyse du fichier.
     */
	 
    public Object read(File xmlFile) throws AppliError {
		xmlFullFileName = xmlFile.getAbsolutePath();
        if (classLoader == null) {
            classLoader = new XmlClassLoader();
        }
        // The XML is parsed fully into a tree before any object is built, so a parse error leaves
        // no partial object.
        TXElement root = classLoader.parseXml(xmlFile);
        return(buildDataObjects(root));
    }
    
	/**
	* Read a URL and parse its content.
	*/
	public Object read(URL url) throws AppliError {
		return read(url, null);
	}
	 
	/**
	* Read a URL; the data is taken from the reader when it is not null.
	*/
	public Object read(URL url, Reader reader) throws AppliError {
		xmlFullFileName = url.getFile();
        if (classLoader == null) {
            classLoader = new XmlClassLoader();
        }
        TXElement root = null; 
		if(reader == null) {
			root = classLoader.parseXml(url);
		} else { 
	        root = classLoader.parseXml(reader, url.getFile());
		}
        return(buildDataObjects(root));		
	}
	

	/**
     * Loads an object from an XML file given by its path.
	 * @param xmlPath 
	 *         The path of the xml file.
     * @return 
     *         The generated Java object, as specified in the DTD.
	 */

   public Object read(String xmlPath) throws AppliError {
		return read(xmlPath, null);
	}
	
	/**
     * Loads an object from an XML file given by its path. When the reader
     * is not null, the data is read from it.
	 * @param xmlPath 
	 *         The path of the xml file.
	 */

   public Object read(String xmlPath, Reader reader) throws AppliError {
        xmlFullFileName = xmlPath;
        if (classLoader == null) {
            classLoader = new XmlClassLoader();
        }
		TXElement root = null;
		if(reader == null) {
			root = classLoader.parseXml(xmlPath);
		} else { 
			// With a reader, the path is made absolute before it is passed on with the data.
			DFile f = new DFile(xmlPath);		
			String abspath = f.getAbsolutePath();
	        root = classLoader.parseXml(reader, abspath);
		}
        return(buildDataObjects(root));
    }


    /***************** Methodes generales (non interface utilisateur) ***************/

	/**
	   * <p> Construit les objets e partir de l' arbre des TXElement,
       * par un parcours non recursif de l'arbre.
       * @param root l'element racine de la DTD. 
       */

    private Object buildDataObjects(TXElement root) throws AppliError {


        debugTraceOn = classLoader.getDebugTraceOn();
        tagTrace = null;
        stackMaquette = new java.util.Stack();
        stackTarget = new java.util.Stack();
        stackTableaux = new java.util.Stack();
        stackVars = new java.util.Stack();
        references = new java.util.Hashtable();
        pendingReferences = new java.util.Vector();
		mapclasses = new HashMap();
        rootTarget = null;

	

		try {
		
			// Parcours non recursif : visitElementPre() et visitElementPost()
			// sont appelees pour chaque element de l'arbre.
			com.ibm.xml.parser.NonRecursivePreorderTreeTraversal traverser = new com.ibm.xml.parser.NonRecursivePreorderTreeTraversal(this);       

			traverser.traverse(root);

			// IDREF/IDREFS values are resolved only after the whole tree has been visited, because
			// an IDREF may point to an element that appears later in the file; resolving during
			// the traversal would fail on forward references.
			processPendingRefs();

			// After a complete traversal every push in visitElementPre must have been matched by a
			// pop in visitElementPost; a non-empty stack means an element was opened but never
			// closed, so the result is rejected rather than returned half built.
			if (!stackMaquette.isEmpty() || !stackTarget.isEmpty() || !stackTableaux.isEmpty() || !stackVars.isEmpty()) {
				throw new AppliError(res.getString("internalErrorPileNonVide"));
			}
			if (rootTarget instanceof fr.ralbetor.xml.dtd2java.XmlEventListener) {
				fr.ralbetor.xml.dtd2java.XmlEvent ev = new fr.ralbetor.xml.dtd2java.XmlEvent(this, 1, null);
				((fr.ralbetor.xml.dtd2java.XmlEventListener)rootTarget).xmlEvent(ev);
			}
			return rootTarget;

		} catch (Exception ex) {
			// The error context lists the tags still open on stackMaquette, outermost first,
			// followed by the last tag seen when it differs from the innermost open one, e.g. "
			// root section item".
			StringBuffer context = new StringBuffer();
			java.util.Enumeration e = stackMaquette.elements();
			MaquetteVariable mv = null;
			if (e.hasMoreElements()) {
				context.append(res.getString("contexteErreur"));
			}
			while (e.hasMoreElements()) {
				mv = (MaquetteVariable) e.nextElement();
				context.append(" ").append(mv.getTagName());
			}
			if (mv != null && tagTrace != null) {
				if (!mv.getTagName().equals(tagTrace)) {
					context.append(" ").append(tagTrace);
				}
			}
			Trace.logDetail(context.toString());
			// An AppliError is rethrown unchanged so its message is not wrapped twice; any other
			// exception is wrapped once.
			if (ex instanceof AppliError) {
				throw (AppliError) ex;
			} else {
				throw new AppliError(ex);								
			}
		} finally {
			// The work stacks are released whatever the outcome, so a second call to read() always
			// starts from fresh structures created at the top of this method.
			stackMaquette = null;
			stackTarget = null;
			stackTableaux = null;
			stackVars = null;
			// The ID table survives the call only when keepReferences is set, so getReferences()
			// returns null after a read made without it.
			if (!keepReferences) {
				references = null;
			}
			pendingReferences = null;
			mapclasses = null;
		}
    }

	/**
	 * Called before an element's children: it creates the Java object for the element, or converts
	 * a leaf element to a value, and files it under the parent currently on top of the stacks.
	 */
	public void visitElementPre(TXElement element) throws Exception {
		
		
		// The class loader is resolved lazily on the first element, so a loader given to
		// setClassLoaderToUse before read() takes precedence over the application default.
		if(classLoaderToUse == null) {
			classLoaderToUse = ApplicationServeur.getClassLoader();
		}
		

		try {
			MaquetteVariable mvCour = null, newMv = null;
			Hashtable hashCour = null;
			Hashtable hashVarsCour = null;
			Object targetCour = null;
			String tagName = element.getTagName();
			tagTrace = tagName;
			if (debugTraceOn) {
				Trace.logDbg(res.getString("ttag") + tagName + "> ");
			}

			// An empty stack means the element is the document root, whose template is looked up
			// by its own tag; any other element must be a declared variable of its parent's class.
			if (stackMaquette.empty()) {
				newMv = classLoader.getMaquetteClass(tagName);
				if (newMv == null) {
					throw new AppliError(res.getString("maquetteClasseNonTrouve") + tagName 
										 + ">");
				}
			} else {
				mvCour = (MaquetteVariable) stackMaquette.peek();
				targetCour = stackTarget.peek();
				hashCour = (Hashtable) stackTableaux.peek();
				hashVarsCour = (Hashtable) stackVars.peek();
				MaquetteClass cl = classLoader.getMaquetteClass(mvCour.getTagName());
				if (cl == null) {
					throw new AppliError(res.getString("maquetteClassePourTag") + tagName + res.getString("inconnue"));
				}
				newMv = cl.getVariable(tagName);
				if (newMv == null) {
					throw new AppliError(res.getString("tag") + tagName + res.getString("illegalDansClasse") + cl.getTagName() + ">");
				}
			}

			Object tabVal = null;

			MaquetteClass cl = classLoader.getMaquetteClass(tagName);
			if (cl != null && !cl.isSimpleElement()) {
				String fcn = cl.getDerivedName();
				if (fcn == null) {
					fcn = cl.getQualifiedClassName();
				}
				Object newTarget = null;
				// Loaded classes are cached by fully qualified name for one read, so each
				// generated class is loaded once per document however many elements use it.
				java.lang.Class classe = (Class)mapclasses.get(fcn);
				if(classe == null) {
					classe = classLoaderToUse.loadClass(fcn);
					mapclasses.put(fcn, classe);
				}
				try {
					newTarget = classe.newInstance();					
				} catch(java.lang.LinkageError err) {
					throw new AppliException("Linkage error on " + fcn + ".newInstance() , " + err);
				}
				if (debugTraceOn) {
					Trace.logDbg(res.getString("tallocationVariable") + newTarget);
				}
				if (targetCour != null) {
					// A variable of dimension 0 may appear only once under its parent; a second
					// occurrence of the same tag is rejected. Higher dimensions accumulate in a
					// vector through tabVal.
					if (newMv.getDim() == 0) {
						if (hashVarsCour == null) {
							throw new AppliError(res.getString("erreurInterneSur") + tagName + ">");
						}
						if (hashVarsCour.get(tagName) != null) {
							throw new AppliError("<" + tagName + res.getString("dejaRencontre"));
						}
						hashVarsCour.put(tagName, newTarget);
					} else {
						tabVal = newTarget;
					}
				} else {
					rootTarget = newTarget;
				}
				TXAttribute[] attribTab = element.getAttributeArray();
				for (int attNum = 0; attNum < attribTab.length; attNum++) {
					TXAttribute att = attribTab[attNum];
					MaquetteVariable mvAtt = null;
					String attName = att.getName();
					// Special and reserved attributes are skipped; every other attribute must be a
					// declared parameter of the class or the read fails.
					if (VarSpecialAttributes.isSpecialAttribute(attName) ||
						VarSpecialAttributes.isReservedAttribute(attName)) {
						continue;
					} else {
						mvAtt = cl.getParametre(attName);
						if (mvAtt == null) {
							throw new AppliError(res.getString("tag2") + tagName + res.getString("illegalDansClasse") + cl.getTagName() + ">");
						}
					}
					Object value = simpleElementToObj(att, mvAtt, newTarget);
					// A fixed attribute is not assigned: the value already in the generated object
					// is compared with the document, and a difference only produces a warning
					// unless macros are expanded.
					if (mvAtt.isConstante()) {
						Object generatedValue = mvAtt.genericGet(newTarget);
						boolean eq = false;
						if (generatedValue != null) {
							if (mvAtt.isIdRef() && !(generatedValue instanceof String)) {
								throw new AppliError(res.getString("tag2") + tagName + res.getString("IDREFFIXEDdoitEtreString"));
							}
							eq = generatedValue.equals(value);
						} else {
							eq = (value == null);
						}
						if (!eq && !mvAtt.isExpandMacros()) {
							Trace.logWarn(res.getString("leCodeGenereEstObsolete") + tagName + " / " + mvAtt.getTagName() + res.getString("aChange"));
						}
					} else {
						// IDREF and IDREFS values are queued rather than set, since their target
						// may not exist yet.
						if (mvAtt.isIdRef() || mvAtt.isIdRefs()) {
							pendingReferences.addElement(new IdReference(mvAtt.isIdRefs(), att.getValue(), mvAtt, newTarget));
						} else {
							mvAtt.genericSet(newTarget, value);
						}
						if (mvAtt.isId()) {
							String key = att.getValue();
							// ID values must be unique across the whole document, not just within
							// one element type.
							if (references.containsKey(key)) {
								throw new AppliError(res.getString("tag") + tagName + res.getString("IDnonUnique") + key);
							}
							references.put(key, new IdSrc(cl, newTarget));
						}
					}
				}

				/* Traitement de la variable qui recevra le texte de l'element (PCDATA).
				*  Ceci implique que l'element ne puisse contenir que du PCDATA.
				*/
				MaquetteVariable valueVar = cl.getVariablePCDATA();
				// An element carrying a PCDATA variable may contain only text and comments;
				// comment text is dropped and any child element makes the read fail.
				if (valueVar != null) {
					Node[] nodes = element.getChildrenArray();
					StringBuffer strVal = new StringBuffer();
					for (int i = 0; i < nodes.length; i++) {
						if (nodes[i] instanceof com.ibm.xml.parser.TXComment) {
							continue;
						} else if (nodes[i] instanceof com.ibm.xml.parser.TXCharacterData) {
							com.ibm.xml.parser.TXCharacterData cdata = (com.ibm.xml.parser.TXCharacterData) nodes[i];
							strVal.append(cdata.getData());
						} else {
							int nodeType = nodes[i].getNodeType();
							throw new AppliError(res.getString("tag") + tagName + res.getString("PCDATAcontienDesEltsInconnus") + nodeType);
						}
					}
					Object value = valueVar.valueOf(strVal, newTarget);
					valueVar.genericSet(newTarget, value);
				}

				stackMaquette.push(newMv);
				stackTarget.push(newTarget);
				Hashtable newTableau = null;
				// A children table is pushed even when null so that all four stacks keep the same
				// depth.
				if (newMv.hasMemberArray()) {
					newTableau = new Hashtable();
				}
				stackTableaux.push(newTableau);
				Hashtable newVars = null;
				int nbvars = newMv.getVariablesSize();
				if (nbvars > 0) {
					newVars = new Hashtable(nbvars);
				}
				stackVars.push(newVars);
			} else {

				/* newMv contient la maquette de l'element */
				/*  targetCour est l'objet contenant un membre du nom de l'element */
				if (targetCour == null) {
					throw new AppliError(res.getString("pasObjetCourantPourTag") + tagName + ">");
				}
				Object value = leafElementToObj(element, newMv, targetCour);
				if (newMv.getDim() == 0) {
					newMv.genericSet(targetCour, value);
				} else {
					tabVal = value;
				}
			}
			// tabVal is set only for repeated members; it needs a parent object and its array
			// table, which exist only when the parent declared array members.
			if (tabVal != null) {
				if (hashCour == null || targetCour == null) {
					throw new AppliError(res.getString("erreurInterneSur") + tagName + ">");
				}
				Vector vtab = (Vector) hashCour.get(tagName);
				if (vtab == null) {
					vtab = new Vector();
					hashCour.put(tagName, vtab);
				}
				vtab.add(tabVal);
			}
		} catch (EmptyStackException emptyStackExc) {
			throw new AppliError(emptyStackExc);
		} catch (Exception e) {
			throw new AppliError(e);
	   }
	}

	/**
	 * Closes the element opened in visitElementPre: only elements that pushed an entry there
	 * (non-simple classes) are popped here; leaf elements only have their tag checked against the
	 * parent class.
	 */
	public void visitElementPost(TXElement element) throws Exception {
		
		try {
			String tagName = element.getTagName();
			tagTrace = tagName;
			MaquetteVariable mvCour = (MaquetteVariable) stackMaquette.peek();

			if (tagName.equals(mvCour.getTagName())) {


				// The four stacks are pushed together in visitElementPre and must be popped
				// together here, otherwise targets and their collected children would be paired
				// with the wrong element.
				Object targetCour = stackTarget.pop();
				stackMaquette.pop();

				/* Traitement des variables "normales" */
				Hashtable hashCour = (Hashtable) stackVars.pop();

				if (hashCour != null) {
					Enumeration tags = hashCour.keys();
					MaquetteClass cl = classLoader.getMaquetteClass(tagName);
					while (tags.hasMoreElements()) {
						String tagVar = (String) tags.nextElement();
						MaquetteVariable mv = cl.getVariable(tagVar);
						Object value = hashCour.get(tagVar);
						// Single children were collected in stackVars and are assigned only now,
						// when the parent is complete, with the converter applied at that point if
						// the variable has one.
						if (mv.hasConverter()) {
							value = mv.valueOf(value, targetCour);
						}
						mv.genericSet(targetCour, value);
					}
				}

				/* Traitement des tableaux */
				hashCour = (Hashtable) stackTableaux.pop();
				if (hashCour != null) {
					if (debugTraceOn) {
						Trace.logDbg(res.getString("traiteTableaux"));
					}
					Enumeration tags = hashCour.keys();
					MaquetteClass cl = classLoader.getMaquetteClass(tagName);
					while (tags.hasMoreElements()) {
						String tagVar = (String) tags.nextElement();
						MaquetteVariable mv = cl.getVariable(tagVar);
						Vector vtab = (Vector) hashCour.get(tagVar);
						int arraySize = vtab.size();
						// The array element type is taken from the first collected value; the
						// vector is never empty because it is created only when a first value is
						// added. Primitive members use the declared class instead, since collected
						// values are wrapper objects.
						java.lang.Class varClass = vtab.firstElement().getClass();
						if (mv.isPrimitive()) {
							varClass = mv.getDefaultVarClass();
						}
						// For example three <item> children give a Vector of size 3, turned into
						// an array of length 3 in document order and set in a single call.
						Object tab = java.lang.reflect.Array.newInstance(varClass, arraySize);
						for (int i = 0; i < arraySize; i++) {
							java.lang.reflect.Array.set(tab, i, vtab.elementAt(i));
						}
						mv.genericSet(targetCour, tab);
					}
				}
				if (debugTraceOn) {
					Trace.logDbg(res.getString("tcompletionVariableObjet") + targetCour + res.getString("tag1") + tagName);
				}
			} else {
				MaquetteClass cl = classLoader.getMaquetteClass(mvCour.getTagName());
				if (cl == null) {
					throw new AppliError(res.getString("classePourTag") + tagName + res.getString("inconnue"));
				}
				MaquetteVariable mv = cl.getVariable(tagName);
				if (mv == null) {
					throw new AppliError(res.getString("tag") + tagName + res.getString("nestPasReconnu") + cl.getTagName());
				}
			}

		} catch (EmptyStackException emptyStackExc) {
			throw new AppliError(emptyStackExc);
		} catch (AppliError apErr) {			
			throw apErr;
		} catch (Exception e) {
			throw new AppliError(e);
		}
	}

	

    /*************************** Methodes annexes *********************************/


    /**
       *  Conversion d'un element ne possedant pas d'enfants en objet
       */
    private Object leafElementToObj(TXElement element, MaquetteVariable mv, Object ctx) throws Exception {
        String tagName = element.getTagName();
        if (!tagName.equals(mv.getTagName())) {
            throw new AppliError(res.getString("tagElement") + tagName + res.getString("differentDeTagAttendu") + mv.getTagName() + ">");
        }
		// Unlike the PCDATA case above, nodes other than text and comments are silently ignored
		// here.
		Node[] nodes = element.getChildrenArray();
		StringBuffer strVal = new StringBuffer();
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] instanceof com.ibm.xml.parser.TXComment) {
				continue;
			} else if (nodes[i] instanceof com.ibm.xml.parser.TXCharacterData) {
				com.ibm.xml.parser.TXCharacterData cdata = (com.ibm.xml.parser.TXCharacterData) nodes[i];
				strVal.append(cdata.getData());
			}
		}
        return(mv.valueOf(strVal, ctx));
    }


   /**
	   *  Conversion d'un element simple (attribut) en objet
     */
    private Object simpleElementToObj(TXAttribute att, MaquetteVariable mv, Object ctx) throws Exception {
        String tagName = att.getName();
        if (!tagName.equals(mv.getTagName())) {
            throw new AppliError(res.getString("tagAtribut") + tagName + res.getString("differentDeTagAttendu") + mv.getTagName() + ">");
        }
        return(mv.valueOf(new StringBuffer(att.getValue()), ctx));
    }

    /**
       *  Resolution des references (IDREF / IDREFS) en attente.
     */
    private void processPendingRefs() throws Exception {
		
        Enumeration en = pendingReferences.elements();
        while (en.hasMoreElements()) {
            IdReference idref = (IdReference) en.nextElement();
            String idTarget = idref.mv.getIdTarget();
            String addMethName = idref.mv.getAddMethodName(false);
            String[] idsrcTab;
            // An IDREFS value is split on whitespace into several IDs, each resolved separately
            // and added through the add method; an IDREF is used whole.
            if (idref.isIdrefs) {
                idsrcTab = getTokens(idref.id);
            } else {
                idsrcTab = new String[1];
                idsrcTab[0] = idref.id;
            }
            for (int i = 0; i < idsrcTab.length; i++) {
                IdSrc idsrc = (IdSrc) references.get(idsrcTab[i]);
                if (idsrc == null) {
                    throw new AppliError(res.getString("attribut") + idref.mv.getTagName() + res.getString("idNonTrouve") + idref.id);
                }
                Object ref = idsrc.src;
                // With an id target, the value stored is that member of the referenced object
                // rather than the object itself.
                if (idTarget != null) {
                   ref = idsrc.cl.genericGet(idTarget, idsrc.src);
                }
                try {
                    if (idref.isIdrefs) {
                        idref.mv.genericSet(idref.target, ref, addMethName);
                    } else {
                        idref.mv.genericSet(idref.target, ref);
                    }
                } catch (AppliException e) {
	                e.log();
                    throw new AppliException(res.getString("badIDREFType") + idref.id + res.getString("for") + idref.mv.getTagName());
                }
            }
        }
    }

    /**
       *  Fabrique une liste de mots a partir d'une chaine de caractere.
       *  Les caracteres inferieurs ou egaux a l' espace constituent
       *  les separateurs.
       */
    private String[] getTokens(String val) {
        String[] tokens;
        Vector v = new Vector();

        // Characters 0 to 32 are separators and 33 to 255 word characters; the later
        // whitespaceChars call overrides wordChars for 32. For example "a  b\tc" gives
        // {"a","b","c"}, and an empty string gives an empty array.
        StreamTokenizer sTokenizer = new StreamTokenizer(new StringReader(val));
        sTokenizer.resetSyntax();
        sTokenizer.wordChars(32, 255);
        sTokenizer.whitespaceChars(0, 32);
        int tokenType;
        try {
            do {
                tokenType = sTokenizer.nextToken();
                switch (tokenType) {
                   case StreamTokenizer.TT_WORD:
                        v.addElement(sTokenizer.sval);
                        break;
                }
            } while (tokenType != StreamTokenizer.TT_EOF);
        } catch (IOException e) {
            AppliError ae = new AppliError(e);
            ae.processException();
        }
        tokens = new String[v.size()];
        tokens = (String[]) v.toArray(tokens);
        return tokens;
    }

	
    /*************************** Classes imbriquees   *********************************/


    /**
      *  Descripteur de reference a un element.
      *  Ces objets sont contenus dans pendingReferences.
     */
    private static class IdReference {
       boolean isIdrefs;
       String id;
       MaquetteVariable mv;
       Object target;

       IdReference(boolean idrefs, String src, MaquetteVariable v, Object t) {
           isIdrefs = idrefs;
           id = src;
           mv = v;
           target = t;
       }
    }

    /**
      *  Descripteur de reference ID d'un objet
      *  Ces objets sont contenus dans la table 'references'.
     */
    private static class IdSrc {
       MaquetteClass cl;
       Object src;

       IdSrc(MaquetteClass c, Object o) {
          cl = c;
          src = o;
       }
    } 
}
