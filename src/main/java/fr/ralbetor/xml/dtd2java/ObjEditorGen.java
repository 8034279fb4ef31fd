package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Générateur de codes pour proposer un éditeur associé à l'objet :
 * <ul>
 * <li> déclaration des attributs spéciaux des classes associées à des éditeurs :
 *		<code> <pre>
 *	<!ELEMENT ORDRE ( REFCLI, (LIGNE|COMMENTAIRE)* > 
 *	<!ATTLIST ORDRE
 *		editorSupport	CDATA	#IMPLIED
 *		editorComponent	CDATA	#IMPLIED
 *		editorItem		CDATA	#IMPLIED
 *		editorMacro		CDATA	#IMPLIED
 *		editorOption	CDATA	#IMPLIED
 * </pre></code>
 *
 * <li> le paramètre <b>editorSupport</b> spécifie la classe de support utilisée pour proposer un éditeur de l'objet.
 *	La classe générée implémente <code>fr.ralbetor.application.objet.ObjEditor</code> (et éventuellement
 *	<code>fr.ralbetor.application.objet.ObjDataProducer</code>). Dans le cas où la valeur associée
 *	est 'fr.ralbetor.ibviewer.DefaultGetComponentSupport', le code généré définit une sous classe de support
 *	dont l'éditeur est spécifié par le paramètre 'editorComponent'.
 * <li> le paramètre <b>editorComponent</b> spécifie la classe instanciant le composant d'édition de l'objet 
 *		quand l'attribut editorSupport contient la valeur "fr.ralbetor.ibviewer.DefaultGetComponentSupport"
 * <li> le paramètre <b>editorItem</b> décrit les data items (nom et classe) associés aux attributs de la classe
 * <li> le paramètre <b>editorMacro</b> donne le préfixe des noms de data items
 * <li> le paramètre <b>editorOption</b> donne les options (ObjDataProducer, SessionMode)
 * </ul>
 **/

public class ObjEditorGen implements SrcGenerator {
	private static Class resourceClass; // initialisé à null par défaut

	static DresourceBundle res =
		DresourceBundle.getBundle(
			(resourceClass != null)
				? resourceClass
				: (resourceClass = class$("fr.ralbetor.xml.dtd2java.ObjEditorGen")));
	/** Clef de l'attribut definissant l'attributeEditorSupport */
	public final static String editorSupportVarName = "editorSupport";

	private String editorSupportDefaut; // Nom de la constante contenant la valeur par défaut
	private String editorSupport; // Valeur de cet attribut
	/** Clef de l'attribut definissant l'attributeEditorComponent */
	public final static String editorComponentVarName = "editorComponent";
	private String editorComponent;
	/** Clef de l'attribut definissant l'attributeEditorItem */
	public final static String editorItemVarName = "editorItem";
	private Vector editorItems;
	/** Clef de l'attribut definissant l'attributeEditorMacro */
	public final static String editorMacroVarName = "editorMacro";
	private String editorMacro;
	/** Clef de l'attribut definissant l'attributeEditorOption */
	public final static String editorOptionVarName = "editorOption";
	private Vector editorOptions;
	/** Option ObjDataProducer */
	public final static String editorOptionObjDataProducer = "ObjDataProducer";
	private boolean optObjDataProducer;
	/** Option SessionMode */
	public final static String editorOptionSessionMode = "SessionMode";
	private boolean optSessionMode;

	// Classe de data item associée à chaque type de variable (indice = type)
	private static final String[] DATAITEM_CLASS = {
		null,
		"IbImmBoolDataItem.class",
		"IbImmNumberDataItem.class",
		"IbImmediateDataItem.class",
		"IbImmNumberDataItem.class",
		"IbImmNumberDataItem.class",
		"IbImmNumberDataItem.class",
		"IbImmNumberDataItem.class",
		"IbImmNumberDataItem.class",
		null,
		"IbImmediateDataItem.class" };

	private static final String DATAITEM_CLASS_COMBO = "IbImmComboBoxModDataItem.class";

	private boolean isDefaultGetComponentSupport;

	public ObjEditorGen() {}

	/** Écrit le code correspondant à l'étape de génération demandée */
	public boolean writeSrc(
		PrintWriter pw,
		MaquetteClass maquetteClass,
		short action,
		boolean initDone)
		throws AppliError {
		switch (action) {
			case 0 :
				{
					Hashtable params = null;
					VarSpecialAttributes varSp = maquetteClass.getSpecialAttributes();
					if (varSp != null)
						params = varSp.getParams();
					Object p = params != null ? params.get(editorSupportVarName) : null;
					if (p != null && !(p instanceof String)) {
						throw new AppliError(
							res.getString("declarationMultiple")
								+ editorSupportVarName
								+ res.getString("dansClasse")
								+ maquetteClass.getTagName()
								+ ">");
					}
					editorSupport = (String) p;
					if (editorSupport == null) {
						throw new AppliError(
							res.getString("pasDeParametre")
								+ editorSupportVarName
								+ res.getString("dansClasse")
								+ maquetteClass.getTagName()
								+ ">");
					}
					editorSupportDefaut = editorSupportVarName.toUpperCase();

					isDefaultGetComponentSupport =
						editorSupport.equals("fr.ralbetor.ibviewer.DefaultGetComponentSupport");
					if (isDefaultGetComponentSupport) {
						editorComponent = (String) params.get(editorComponentVarName);
						if (editorComponent != null && editorComponent.equals("null"))
							editorComponent = null;
						p = params.get(editorItemVarName);
						if (p != null) {
							if (!(p instanceof Vector)) {
								editorItems = new Vector(1);
								editorItems.addElement(p);
							} else {
								editorItems = (Vector) p;
							}
						}
						editorMacro = (String) params.get(editorMacroVarName);
						if (editorMacro != null) {
							if (!editorMacro.startsWith("$"))
								editorMacro = "$" + editorMacro;
							if (!editorMacro.endsWith("/"))
								editorMacro = editorMacro + "/";
						}
						p = params.get(editorOptionVarName);
						if (p != null) {
							if (!(p instanceof Vector)) {
								editorOptions = new Vector(1);
								editorOptions.addElement(p);
							} else {
								editorOptions = (Vector) p;
							}
							for (Enumeration e = editorOptions.elements(); e.hasMoreElements();) {
								String opt = (String) e.nextElement();
								if (editorOptionObjDataProducer.equals(opt))
									optObjDataProducer = true;
								if (editorOptionSessionMode.equals(opt))
									optSessionMode = true;
							}
						}
					}

					pw.println("import java.awt.Component;");
					pw.println("import fr.ralbetor.application.objet.ObjEditor;");
					if (isDefaultGetComponentSupport)
						pw.println("import fr.ralbetor.ibviewer.*;");
					if (optObjDataProducer)
						pw.println("import fr.ralbetor.application.objet.ObjDataProducer;");
					initDone = true;
					break;
				}

			case 1 :
				if (editorSupportDefaut != null) {
					pw.println(
						"	public static final String "
							+ editorSupportDefaut
							+ " = \""
							+ editorSupport
							+ "\";");
					initDone = true;
				}
				if (isDefaultGetComponentSupport) {
					initDone = true;
					boolean first = true;
					pw.println(
						"\tprotected static final DefaultGetComponentSupport.ItemSpec[] "
							+ maquetteClass.getVarName().toUpperCase()
							+ "editorItemList = {");
					boolean isGeneric = false;
					boolean automaticType = false;
					if (editorItems != null && editorItems.size() == 1) {
						String[] itemTab = getTokens((String) editorItems.elementAt(0), 2);
						if (itemTab[0].equals("*"))
							isGeneric = true;
						if (itemTab[1].equals("*"))
							automaticType = true;
						if (isGeneric) {
							for (Enumeration e = maquetteClass.getMembers();
								e.hasMoreElements();
								) {
								MaquetteVariable v = (MaquetteVariable) e.nextElement();
								String dataitemClass = null;
								if (automaticType) {
									if (v.getVarDim() > 0) { // pas de tableau
										continue;
									}
									short vt = v.getVarType();
									if (vt == MaquetteVariable.VARIABLE_INT && v.isChoix()) {
										dataitemClass = DATAITEM_CLASS_COMBO;
									} else {
										dataitemClass = DATAITEM_CLASS[vt];
										if (dataitemClass == null)
											continue;
									}
								} else {
									dataitemClass = itemTab[1] + ".class";
								}
								if (first) {
									pw.print("\t\t  ");
								} else {
									pw.print("\t\t, ");
								}
								pw.println(
									"\t\tnew DefaultGetComponentSupport.ItemSpec(\""
										+ getDataItemName(v.getVarName())
										+ "\", "
										+ dataitemClass
										+ ")");
								if (v.getVarSpinnerStepStr() != null) {
									pw.print("\t\t, ");
									pw.println(
										"\t\tnew DefaultGetComponentSupport.ItemSpec(\""
											+ getDataItemName(v.getVarName())
											+ "Spinner"
											+ "\", IbImmSpinnerModelDataItem.class)");
								}
								first = false;
							}
						}
					}
					if (!isGeneric && editorItems != null) {
						for (Enumeration e = editorItems.elements();
							e.hasMoreElements();
							) {
							String[] itemTab = getTokens((String) e.nextElement(), 2);

							String dataitemClass = null;
							if (itemTab[1].equals("*")) {
								MaquetteVariable v = maquetteClass.getMember(itemTab[0]);
								if (v == null) {
									throw new AppliError(
										itemTab[0]
											+ " n'est pas membre de "
											+ maquetteClass.getTagName());
								}
								if (v.getVarDim() > 0) {
									throw new AppliError(
										itemTab[0]
											+ res.getString("typeObjetNonSupporte"));
								}
								short vt = v.getVarType();
								if (vt == MaquetteVariable.VARIABLE_INT && v.isChoix()) {
									dataitemClass = DATAITEM_CLASS_COMBO;
								} else {
									dataitemClass = DATAITEM_CLASS[vt];
									if (dataitemClass == null)
										throw new AppliError(
											itemTab[0]
												+ res.getString(
													"typeObjetNonSupporte"));
								}
							} else {
								dataitemClass = itemTab[1] + ".class";
							}
							if (first) {
								pw.print("\t\t  ");
								first = false;
							} else {
								pw.print("\t\t, ");
							}
							pw.println(
								"\t\tnew DefaultGetComponentSupport.ItemSpec(\""
									+ getDataItemName(itemTab[0])
									+ "\", "
									+ dataitemClass
									+ ")");
						}
					}
					pw.println("	};");
				}
				if (optObjDataProducer) {
					initDone = true;
					boolean first = true;
					pw.print(
						"	protected static final String[]"
							+ " "
							+ maquetteClass.getVarName().toUpperCase()
							+ "ObjDataProducerNames = ");
					for (Enumeration e = maquetteClass.getVariables();
						e.hasMoreElements();
						) {
						MaquetteVariable v = (MaquetteVariable) e.nextElement();
						MaquetteClass c = (MaquetteClass) v.getMaquetteClass();
						if (c == null)
							continue;
						VarSpecialAttributes spvar = c.getSpecialAttributes();
						if (spvar == null)
							continue;
						Hashtable params = spvar.getParams();
						if (params == null)
							continue;
						Object p = params.get(editorOptionVarName);
						if (p == null)
							continue;
						Vector ve;
						if (!(p instanceof Vector)) {
							ve = new Vector(1);
							ve.addElement(p);
						} else {
							ve = (Vector) p;
						}
						for (Enumeration ev = ve.elements(); ev.hasMoreElements();) {
							String opt = (String) ev.nextElement();
							if (editorOptionObjDataProducer.equals(opt)) {
								if (first) {
									pw.println("{");
									pw.println("\t\t  ");
									first = false;
								} else {
									pw.print("\t\t, ");
								}
								pw.println("\"" + v.getVarName() + "\"");
								break;
							}
						}
					}
					if (first)
						pw.println("null;");
					else
						pw.println("	};");
				}
				break;

			case 2 :
				pw.print("	protected String editorSupport");
				if (editorSupportDefaut != null)
					pw.print(" = " + editorSupportDefaut);
				pw.println(";");
				pw.println(
					"	protected " + editorSupport + " componentEditorSupport;");
				initDone = true;
				break;

			case 3 :
				pw.println("	public void releaseComponentEditor( Component c) {");
				pw.println("		if( componentEditorSupport != null ) {");
				pw.println("			componentEditorSupport.releaseComponentEditor(c);");
				pw.println("		}");
				pw.println("	}");
				if (optObjDataProducer) {
					pw.println("	public void setDatasAvailable( ) throws AppliError {");
					pw.println("		if( componentEditorSupport == null )");
					pw.println("			componentEditorSupport = createEditorSupport( );");
					pw.println("		componentEditorSupport.setItemAvailable(this,true);");
					pw.println("	}");
					pw.println("	public void revokeDatas( ) throws AppliError {");
					pw.println("		if( componentEditorSupport == null )");
					pw.println("			return;");
					pw.println("		componentEditorSupport.revokeItems();");
					pw.println("	}");
				}
				break;

			case 4 :
				pw.println(
					"	protected " + editorSupport + " createEditorSupport() {");
				if (isDefaultGetComponentSupport) {
					pw.println(
						"		return new " + maquetteClass.getVarName() + "EditorSupport( );");
				} else {
					pw.println("		return new " + editorSupport + "( );");
				}
				pw.println("	}");
				pw.println("	public Component getComponentEditor() {");
				pw.println("		if( componentEditorSupport == null )");
				pw.println("			componentEditorSupport = createEditorSupport();");
				pw.println(
					"		return componentEditorSupport.getComponentEditor(this);");
				pw.println("	}");
				pw.println(
					"	public boolean isReleasableComponentEditor(Component c) {");
				pw.println("		if( componentEditorSupport == null )");
				pw.println("			return true;");
				pw.println(
					"		return componentEditorSupport.isReleasableComponentEditor(c);");
				pw.println("	}");

				if (optObjDataProducer) {
					pw.println("	public boolean isDatasAvailable( ) {");
					pw.println("		if( componentEditorSupport == null )");
					pw.println("			return false;");
					pw.println(
						"		return componentEditorSupport.isItemsAvailable();");
					pw.println("	}");
					pw.println();
				}
				break;

			case 5 :
				pw.println();
				if (!initDone) {
					pw.print("		implements	  ");
				} else {
					pw.print("					, ");
				}
				pw.print("ObjEditor");
				if (optObjDataProducer) {
					pw.print(", ObjDataProducer");
				}
				initDone = true;
				break;

			case 6 :
				if (isDefaultGetComponentSupport) {
					pw.println();
					pw.println(
						"	public static class "
							+ maquetteClass.getVarName()
							+ "EditorSupport");
					pw.println("						extends DefaultGetComponentSupport");
					pw.println("	{");
					if (optSessionMode) {
						pw.println(
							"		public "
								+ maquetteClass.getVarName()
								+ "EditorSupport( ) {");
						pw.println(
							"			super(true);		//NB : option SessionMode demandée");
						pw.println("		}");
					}
					pw.println(
						"		protected DefaultGetComponentSupport.ItemSpec[] getDataItemList(Object dataSrc) {");
					pw.println(
						"			return " + maquetteClass.getVarName().toUpperCase() + "editorItemList;");
					pw.println("		}");
					pw.println("		protected java.awt.Component getEditor(Object dataSrc) {");
					if (editorComponent != null) {
						pw.println(
							"			return new " + editorComponent + "();");
					} else {
						pw.println("			return null;");
					}
					pw.println("		}");
					if (optObjDataProducer) {
						pw.println(
							"		protected String[] getObjDataProducerNames(Object dataSrc) {");
						pw.println(
							"			return "
								+ maquetteClass.getVarName().toUpperCase()
								+ "ObjDataProducerNames;");
						pw.println("		}");
					}
					pw.println("	}");
				}
				break;
		}
		return initDone;
	}

	// Découpe une chaîne en dim éléments séparés par des blancs
	private String[] getTokens(String val, int dim) throws AppliError {
		StreamTokenizer sTokenizer = new StreamTokenizer(new StringReader(val));
		sTokenizer.resetSyntax();
		sTokenizer.wordChars((int) ' ', '\u00FF');
		sTokenizer.whitespaceChars((int) '\u0000', (int) ' ');
		String[] tokens = new String[dim];
		int tokenIndex = 0;
		int tokenType;
		try {
			do {
				switch (tokenType = sTokenizer.nextToken()) {
					case StreamTokenizer.TT_EOF :
						break;
					case StreamTokenizer.TT_WORD :
						if (tokenIndex >= dim) {
							throw new AppliError(
								res.getString("tropDeParametres")
									+ val);
						}
						tokens[tokenIndex++] = sTokenizer.sval;
						break;
					default :
						break;
				}
			} while (tokenType != StreamTokenizer.TT_EOF);
			if (tokenIndex != dim) {
				throw new AppliError(
					res.getString("pasAssezDeParametres") + val);
			}
			return (tokens);
		} catch (java.io.IOException ie) {
			throw new AppliError(ie);
		}
	}

	// Construit le nom du data item d'une variable
	private String getDataItemName(String baseName) {
		if (editorMacro == null || baseName.startsWith("$") || baseName.startsWith("/"))
			return baseName;
		return editorMacro + baseName;
	}

	static Class class$(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
