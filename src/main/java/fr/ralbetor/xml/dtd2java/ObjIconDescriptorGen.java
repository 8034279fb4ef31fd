/*
 * Writes the source fragments that let a generated class implement ObjIconDescriptor, driven by
 * the iconFileName special attribute of the class. The caller invokes writeSrc once per generation
 * step: 0 writes imports, 1 may write a URL constant, 2 a field, 4 getImageIcon, 5 the implements
 * clause. Steps 2 and 4 read the fields set at step 1, so step 1 must run first on the same
 * instance.
 */
package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;

import java.io.PrintWriter;
import java.util.Hashtable;

public class ObjIconDescriptorGen implements SrcGenerator {
	/** Clef de l'attribut definissant la variable contenant le nom du fichier de l'image icone associé à l'objet (URL) */
	public final static String ICONEVARFILENAME = "iconFileName";
	/**
	 * Starts as the attribute key and is replaced at step 1 by the name given after '@'.
	 */
	private String iconeFileVarName = ICONEVARFILENAME;
	private boolean varIconeFileUseSet;
	private String varIconeFileDefaut;

	public ObjIconDescriptorGen() {}

	/** Écrit le code correspondant à l'étape de génération demandée */
	public boolean writeSrc(
		PrintWriter pw,
		MaquetteClass maquetteClass,
		short action,
		boolean initDone)
		throws AppliError {
		switch (action) {
			case 0 :
				pw.println("import javax.swing.ImageIcon;");
				pw.println("import fr.ralbetor.application.objet.ObjIconDescriptor;");
				initDone = true;
				break;
			case 1 :
				{
					Hashtable params = null;
					VarSpecialAttributes varSp = maquetteClass.getSpecialAttributes();
					if (varSp != null)
						params = varSp.getParams();
					String p = params != null ? (String) params.get(iconeFileVarName) : null;
					if (p != null) {
						boolean genconst = true;
						// A value such as "@monIcone" names a variable rather than a resource
						// path: the name becomes "monIcone" and no constant is generated.
						if (p.charAt(0) == '@' && p.length() > 1) {
							iconeFileVarName = p.substring(1);
							genconst = false;
						}
						MaquetteVariable mv = maquetteClass.getMember(iconeFileVarName);
						// When the class already has this member, step 2 declares no field and
						// step 4 calls the member's getter.
						if (mv != null)
							varIconeFileUseSet = true;
						if (genconst) {
							// The constant name is the variable name upper-cased, e.g.
							// iconFileName gives ICONFILENAME.
							varIconeFileDefaut = iconeFileVarName.toUpperCase();
							pw.println(
								"	public static final java.net.URL "
									+ varIconeFileDefaut
									+ " = "
									+ maquetteClass.getVarName()
									+ ".class.getClassLoader().getResource(\""
									+ p
									+ "\");");
							initDone = true;
						}
					}
				}
				break;
			case 2 :
				if (!varIconeFileUseSet) {
					pw.print("	protected java.net.URL " + iconeFileVarName);
					if (varIconeFileDefaut != null)
						pw.print(" = " + varIconeFileDefaut);
					pw.println(";");
					initDone = true;
				}
				break;
			case 4 :
				{
					// If the existing member keeps the default name, no getImageIcon method is
					// written.
					if (varIconeFileUseSet && iconeFileVarName.equals(ICONEVARFILENAME))
						break;
					pw.println("	public ImageIcon getImageIcon() {");
					if (!varIconeFileUseSet) {
						pw.println(
							"\t\t if ("
								+ iconeFileVarName
								+ " !=null)");
						pw.println(
							"\t\t\t return new ImageIcon(" + iconeFileVarName + ");");
						pw.println("\t\t else");
						pw.println("\t\t\t return null;");
						pw.println("	}");
					} else {
						String gmeth = MaquetteVariable.getMethodName(iconeFileVarName, false);
						pw.println("\t\t return new ImageIcon("+gmeth+"());");
						pw.println("	}");
					}
				}
				break;

			case 5 :
				pw.println();
				// A false initDone means no earlier step opened the implements clause, so this one
				// writes it; otherwise the interface is appended after a comma.
				if (!initDone) {
					pw.print("		implements	  ");
				} else {
					pw.print("					, ");
				}
				pw.print("ObjIconDescriptor");
				initDone = true;
				break;
		}
		return initDone;
	}

}
