package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * Source generator complementary class to MaquetteClass
 * prepares to write Java source file
 */
public class ObjActionDescriptorGen implements SrcGenerator {

	private String actionDescriptorVarName = "actionDescriptor" ;
	private String varActionDescriptorDefaut ;
	private String actionDescriptor ;
	
	/**
	 * type selects the section being written: 0 imports, 1 constants, 2 fields, 4 methods, 5
	 * inherited clauses. Case 0 must run first because it fills the fields that later cases read.
	 * The returned flag tells the next writer whether a clause is already open.
	 */
	public boolean writeSrc( PrintWriter writer, MaquetteClass cl, short type, boolean addFlg) throws AppliError {

		switch( type ) {
			case 0: { // imports
				// cas particulier : on souhaite disposer d'un objet ayant des descripteurs indépendants
				// de son état en terme d'actions "générales" et "interfaces"
				// on sousclasse alors ses composants avec un descripteur 
				
				Hashtable parms = null ;
				VarSpecialAttributes sp = cl.getSpecialAttributes() ;
				if( sp != null )
					parms = sp.getParams() ;
	
				if( parms != null ) {
					// The parameter value "null" means explicitly no descriptor class.
					actionDescriptor = (String)parms.get(actionDescriptorVarName) ;
					if( actionDescriptor != null )
						if( actionDescriptor.equals("null") )
							actionDescriptor = null ;
				}
				varActionDescriptorDefaut = actionDescriptorVarName.toUpperCase() ;
				
				writer.println( "import fr.ralbetor.javax.swing.DAbstractAction;" ) ;
				writer.println( "import fr.ralbetor.application.objet.ObjActionDescriptor;" ) ;
				addFlg = true ;
				break ;
			}

			case 1: { // constantes
				if( actionDescriptor != null && varActionDescriptorDefaut != null ) {
					// Always true inside the enclosing test, so only the first branch can run.
					if( actionDescriptor != null )	
						writer.println("\tpublic static final String "+varActionDescriptorDefaut+" = \""+actionDescriptor+"\";");
					else	
						writer.println("\tpublic static final String "+varActionDescriptorDefaut+" = null;");
					addFlg = true ;
				}
				break ;
			}

			case 2: { // champs
				// The field is always generated. It gets the constant as its initial value only
				// when a descriptor class was given.
				writer.print("\t"+"protected String "+actionDescriptorVarName);
				if( actionDescriptor != null && varActionDescriptorDefaut != null )	
					writer.print(" = "+varActionDescriptorDefaut);
				writer.println(";");
				if( actionDescriptor != null )	
					writer.println("\t"+"protected "+actionDescriptor+" componentActionDescriptorSupport;");
				addFlg = true ;
				break ;
			}

			case 4: { // méthodes
				// ecriture de la méthode capable de retourner les actions qui ne dépendent pas des états
				writer.println("\tpublic DAbstractAction[] getActionsGenerales() {");
				// The generated getters create the descriptor support object lazily on first call.
				if( actionDescriptor != null ) {
					writer.println("\t\tif( componentActionDescriptorSupport == null )");
					writer.println("\t\t\tcomponentActionDescriptorSupport = new "+actionDescriptor+"( );");
					writer.println("\t\treturn componentActionDescriptorSupport.getActionsGenerales(this);");
				}
				else {
					writer.println("\t\treturn null;");
				}
				writer.println("\t}");

				// ecriture de la méthode capable de retourner les actions d'interface
				writer.println("\tpublic DAbstractAction[] getActionsIhm() {");
				if( actionDescriptor != null ) {
					writer.println("\t\tif( componentActionDescriptorSupport == null )");
					writer.println("\t\t\tcomponentActionDescriptorSupport = new "+actionDescriptor+"( );");
					writer.println("\t\treturn componentActionDescriptorSupport.getActionsIhm(this);");
				}
				else 
					writer.println("\t\treturn null;");
				writer.println("\t}");
				break ;
			}

			case 5 : { // héritages
				writer.println();
				// Opens the implements clause, or continues an existing one with a comma when an
				// earlier writer already started it.
				if( addFlg == false ) 
					writer.print("\t\timplements\t  ");
				else 
					writer.print("\t\t\t\t\t, ");
				writer.print("ObjActionDescriptor");
				addFlg = true ;
				break ;
			}
		}

		return addFlg ;
	}
}
