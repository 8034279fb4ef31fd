/*
 * Generates the Java source fragments that make a generated class act as a data source, with an
 * optional Swing editor. The caller invokes writeSrc repeatedly with a type from 0 to 6, and each
 * type writes one part of the class: imports, a static name table, fields, lifecycle methods,
 * factory and editor methods, implements-clause entries, and an inner support class. Type 0 must
 * come first for each class, because it resets and fills the instance state that the other types
 * read: the collected item descriptions, the chosen support class, and the editor and option
 * flags. Type 1 must run before type 6, because it sets the flag that controls
 * getObjDataSourceNames. Each member's flavor strings are split by getTokens, resolved by
 * processFlavorString against the static flavor tables, and finally written by type 6 as addFlavor
 * calls.
 */
package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps per-class state between writeSrc calls, so one instance serves one generated class at a
 * time, from type 0 through type 6.
 */
public class DataSourceGen implements SrcGenerator
{
	/**
	 * Supplies the error messages looked up by key: declarationMultiple, dansClasse,
	 * tropDeParametres and pasAssezDeParametres.
	 */
	static DresourceBundle res = DresourceBundle.getBundle( DataSourceGen.class );
	
	
	/**
	 * Used twice: as the parameter key read in type 0 to pick a support class, and as the name of
	 * the field in the generated class that holds the support instance.
	 */
	private static final String defSourceSupportVar = "dataSourceSupport";
	/**
	 * The new editor key is checked first, so when both keys are present the old-extension variant
	 * stays off.
	 */
	public static final String EDITORSUPPORTVarName = "editorComponent";
	public static final String OLDEDITORSUPPORTVarName = "editorComponentOld";
	
	/**
	 * classe id support des DataSource
	 */
	private String dataSourceSupport = "fr.ralbetor.infobus.DataSourceSupport";

	/**
	 * support par défaut
	 */
	private boolean defaultDataSourceSupport = true;
	/**
	 * classe d'instanciation du composant swing
	 */
	private String editorComponent;
	/**
	 * gestion acces au composant swing
	 */
	private boolean editorSupport;
	/**
	 * gestion acces a un composant swing avec anciennes extensions
	 */
	private boolean oldEditorSupport;
	
	
	
	/**
	 * Each pair is a Java expression for a flavor constant and a class literal for the item
	 * producer. Both are copied verbatim into generated addFlavor(flavor, itemClass) calls. This
	 * table applies to char and string variables that are not choices.
	 */
	private static final FlavorDesc[] StringFlavors = {
		  new FlavorDesc("fr.ralbetor.java.awt.datatransfer.DDataFlavor.NULL_FLAVOR", "fr.ralbetor.infobus.producers.DefaultImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.DefaultImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.DIMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.DefaultImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
	};

	
	/**
	 * Same as StringFlavors plus the combo box model flavor; chosen for char and string variables
	 * where isChoix is true.
	 */
	private static final FlavorDesc[] EnumStringFlavors = {
		  new FlavorDesc("fr.ralbetor.java.awt.datatransfer.DDataFlavor.NULL_FLAVOR", "fr.ralbetor.infobus.producers.DefaultImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.DefaultImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.DIMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.DefaultImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.COMBOBOXMODEL_IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.ComboBoxModelImmDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
	};

	
	/**
	 * Chosen for numeric variables (bool through double) that are neither a choice nor carry a
	 * unit.
	 */
	private static final FlavorDesc[] NumberFlavors = {
		  new FlavorDesc("fr.ralbetor.java.awt.datatransfer.DDataFlavor.NULL_FLAVOR", "fr.ralbetor.infobus.producers.NumberImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.NumberImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.DIMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.NumberImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.NUMBER_IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.NumberImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
	};

	
	/**
	 * Only bool, byte, short and int variables that are choices reach this table; long, float and
	 * double never do.
	 */
	private static final FlavorDesc[] EnumNumberFlavors = {
		  new FlavorDesc("fr.ralbetor.java.awt.datatransfer.DDataFlavor.NULL_FLAVOR", "fr.ralbetor.infobus.producers.NumberImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.NumberImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.DIMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.NumberImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.NUMBER_IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.NumberImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.COMBOBOXMODEL_IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.ComboBoxModelImmDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
	};

	
	/**
	 * Chosen for numeric variables with a unit. The last entry maps the UNIT flavor to a different
	 * item class than the others.
	 */
	private static final FlavorDesc[] UNumberFlavors = {
		  new FlavorDesc("fr.ralbetor.java.awt.datatransfer.DDataFlavor.NULL_FLAVOR", "fr.ralbetor.infobus.producers.UNumberImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.UNumberImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.DIMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.UNumberImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.NUMBER_IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.UNumberImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.UNUMBER_IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.UNumberImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.UNIT_IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.UnitImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
	};

	

	/**
	 * Chosen only for VARIABLE_UNKNOWN variables whose type string names one of the three table
	 * model types in checkTypeTableModel.
	 */
	private static final FlavorDesc[] TableModelFlavors = {
		  new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.TABLEMODEL_IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.GenericImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
	};
	
	/**
	 * Fallback consulted only by getDefaultItemClass, when an explicitly named flavor is absent
	 * from the variable's own default table; it is never added to an item as a whole.
	 */
	private static final FlavorDesc[] FlavorsConnues = {
		  new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.COMBOBOXMODEL_IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.ComboBoxModelImmDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.UNUMBER_IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.UNumberImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.UNIT_IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.UnitImmediateDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
		, new FlavorDesc("fr.ralbetor.infobus.InfobusFlavors.UA_COMBOBOXMODEL_IMMEDIATE_AccessFlavor", "fr.ralbetor.infobus.producers.UaComboBoxModelImmDataItem.class") //$NON-NLS-1$ //$NON-NLS-2$
	};
	
	/**
	 * Pairs a flavor expression with its producer class expression; both are kept as source text,
	 * never resolved to classes.
	 */
	private static class FlavorDesc
	{
		String flavor;
		String itemClass;
		FlavorDesc() {}
		FlavorDesc( String fl, String item )
		{
			flavor = fl;
			itemClass = item;
		}
	}
	
	/**
	 * One data-source member to expose. name is the bean property passed to the generated producer
	 * and, capitalised, forms its factory method name. itemName is an optional extra constructor
	 * argument. flavorDesc holds the resolved FlavorDesc entries in spec order.
	 */
	private static class ItemDesc
	{
		String name;
		String itemName;
		ArrayList flavorDesc;
		ItemDesc() {}
	}

	/**
	 * Filled by type 0 and read by type 6; only members that end up with at least one flavor are
	 * stored.
	 */
	private ArrayList itemDescSet;
	

	/**
	 * Set by type 1 when it writes OBJDATASOURCENAMES. Type 6 emits getObjDataSourceNames only
	 * when this is true, so the override never refers to a constant that was not written.
	 */
	private boolean dataSourceNamesPresent;

	/**
	 * Writes the fragment for the given type and returns the updated addFlg. Types 0, 1, 2 and 5
	 * return true whatever was passed, types 3, 4 and 6 pass the argument back, and any other type
	 * writes nothing. An AppliException from flavor resolution is rethrown wrapped in AppliError.
	 */
	public boolean writeSrc(PrintWriter writer, MaquetteClass cl, short type, boolean addFlg) throws AppliError {
		try {
			switch (type) {
			case 0:
				// Every field that later types read is reset here, so nothing carries over from a
				// previous class handled by this instance.
				itemDescSet = new ArrayList();
				dataSourceSupport = "fr.ralbetor.infobus.DataSourceSupport";
				defaultDataSourceSupport = true;
				editorComponent = null;
				editorSupport = false;
				oldEditorSupport = false;
				editorOptions = null;
				optObjDataProducer = false;
				dataSourceNamesPresent = false;
				for (Enumeration e = cl.getMembers(); e.hasMoreElements();) {
					MaquetteVariable v = (MaquetteVariable) e.nextElement();
					// Only data-source members that have a flavor list can produce an item.
					if (!v.isVarDataSource())
						continue;
					ArrayList flavorList = v.getVarFlavorList();
					if (flavorList == null)
						continue;
					ItemDesc desc = new ItemDesc();
					desc.name = v.getVarName();
					desc.itemName = v.getVarItemName();
					desc.flavorDesc = new ArrayList();
					for (Iterator i = flavorList.iterator(); i.hasNext();) {
						processFlavorString(v, desc, (String) i.next());
					}
					// A member whose specs resolved to nothing gets no producer, for example a
					// lone "*" on an array or object variable.
					if (desc.flavorDesc.size() > 0)
						itemDescSet.add(desc);
				}
				Hashtable parms = null;
				VarSpecialAttributes sp = cl.getSpecialAttributes();
				if (sp != null) {
					parms = sp.getParams();
				}
				if (parms != null) {
					Object edtSupName = parms.get(defSourceSupportVar);
					if (edtSupName != null) {
						// A non-String value is rejected with an AppliError whose message names
						// the parameter and the class tag.
						if (!(edtSupName instanceof String))
							throw new AppliError(res.getString("declarationMultiple") //$NON-NLS-1$
									+ defSourceSupportVar + res.getString("dansClasse") //$NON-NLS-1$
									+ cl.getTagName() + ">" //$NON-NLS-1$
									);
						//@TODO effectuer un contrôle sur la présence du support
						String support = (String) edtSupName;
						// Compared against the default just reset above. Naming
						// fr.ralbetor.infobus.DataSourceSupport explicitly keeps the flag true.
						// Any other name turns it false, so type 6 writes no inner subclass and
						// type 4 instantiates the named class directly.
						defaultDataSourceSupport = this.dataSourceSupport.equals(support);
						this.dataSourceSupport = support;
					}
					// The old key is consulted only when this one is absent.
					editorComponent = (String) parms.get(EDITORSUPPORTVarName);
					if (editorComponent != null) {
						editorSupport = true;
						/**
						 * autorise editeur null -> méthode pouvant&devant etre surchargée et retournant une instance ...
						 */
						if (editorComponent.equals("null") ) //$NON-NLS-1$
							editorComponent = null;
					}
					else {
						// The old key also sets oldEditorSupport, which switches the generated
						// imports, fields and plugging code to the IbSwingPlugger variant.
						editorComponent = (String) parms.get(OLDEDITORSUPPORTVarName);
						if (editorComponent != null) {
							editorSupport = true;
							oldEditorSupport = true;
							/**
							 * autorise editeur null -> méthode pouvant&devant etre surchargée et retournant une instance ...
							 */
							if (editorComponent.equals("null") ) // //$NON-NLS-1$
								editorComponent = null;
						}
					}
					// editorOption may hold one value or a Vector of values. A single value is
					// wrapped in a one-element Vector so both shapes are scanned the same way.
					Object p = parms.get(editorOptionVarName);
					if (p != null) {
						if (!(p instanceof Vector)) {
		                    editorOptions = new Vector(1);
		                    editorOptions.addElement(p);
						}
						else
		                    editorOptions = (Vector)p;
						for (Enumeration e = editorOptions.elements(); e.hasMoreElements();) {
							// Each option must be a String or the cast fails. Only ObjDataProducer
							// is recognised; other values are ignored.
							String opt = (String) e.nextElement();
							if (editorOptionObjDataProducer.equals(opt))
								optObjDataProducer = true;
						}
					}
				}
				// The imports follow the flags just computed. HashMap comes with the default
				// support, which the generated getMacrosDefs uses; otherwise it is added only by
				// the new-editor branch below.
				writer.println("import java.util.ArrayList;"); //$NON-NLS-1$
				if (defaultDataSourceSupport)
					writer.println("import java.util.HashMap;"); //$NON-NLS-1$
				writer.println("import fr.ralbetor.application.errtrace.AppliException;"); //$NON-NLS-1$
				writer.println("import fr.ralbetor.application.objet.ObjActionDescriptor;"); //$NON-NLS-1$
				writer.println("import fr.ralbetor.javax.swing.DAbstractAction;"); //$NON-NLS-1$
				if (defaultDataSourceSupport)
					writer.println("import fr.ralbetor.infobus.*;"); //$NON-NLS-1$
				else
					writer.println("import fr.ralbetor.infobus.DataSource;"); //$NON-NLS-1$
				// oldEditorSupport implies editorSupport, so this check must come first for the
				// old variant to win over the new one.
				if (oldEditorSupport) {
					writer.println("\n//support interface ObjEditor pour compatibilité anciennes versions");//$NON-NLS-1$
					writer.println("import java.awt.Component;");//$NON-NLS-1$
					writer.println("import java.util.Hashtable;");//$NON-NLS-1$
					writer.println("import fr.ralbetor.application.objet.ObjEditor;");//$NON-NLS-1$
					writer.println("import fr.ralbetor.ibviewer.*;\n");//$NON-NLS-1$
				}
				else if (editorSupport) {
					writer.println("\n//support interface ObjEditor");//$NON-NLS-1$
					writer.println("import java.awt.Component;");//$NON-NLS-1$
					if (!defaultDataSourceSupport)
						writer.println("import java.util.HashMap;"); //$NON-NLS-1$
					writer.println("import fr.ralbetor.application.objet.ObjEditor;");//$NON-NLS-1$
					writer.println("import fr.ralbetor.infobus.SwingPlugger;\n");//$NON-NLS-1$
				}
				if (optObjDataProducer)
					writer.println("import fr.ralbetor.application.objet.ObjDataProducer;"); //$NON-NLS-1$
				addFlg = true;
				break;
			case 1: {
				boolean first = true;
				addFlg = true;
				// Lists the names of data-source variables that have their own MaquetteClass. For
				// example, variables a and b give a constant holding "a" and "b". Nothing at all
				// is written when no variable qualifies.
				for (Enumeration e = cl.getVariables(); e.hasMoreElements();) {
					MaquetteVariable v = (MaquetteVariable) e.nextElement();
					if (!v.isVarDataSource())
						continue;
					MaquetteClass c = (MaquetteClass) v.getMaquetteClass();
					if (c == null)
						continue;
					if (first) {
						dataSourceNamesPresent = true;
						writer.print("\tprotected static final String[] OBJDATASOURCENAMES = "); //$NON-NLS-1$
						writer.println("{");//$NON-NLS-1$
						writer.print("\t\t  ");//$NON-NLS-1$
						first = false;
					}
					else {
						writer.print("\t\t, ");//$NON-NLS-1$
					}
					writer.println("\"" + v.getVarName() + "\"");//$NON-NLS-1$ //$NON-NLS-2$
				}
				if (!first)
					writer.println("\t};");//$NON-NLS-1$
				break;
			}
			case 2:
				// Declares the field holding the support instance, typed with the configured
				// support class.
				writer.print("	protected " + dataSourceSupport + " " + defSourceSupportVar + ";");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (editorSupport) {
					writer.println("	//support interface ObjEditor");//$NON-NLS-1$
					// The plugger field's type must match the imports written by type 0:
					// IbSwingPlugger comes from fr.ralbetor.ibviewer.*, SwingPlugger from
					// fr.ralbetor.infobus.
					if (oldEditorSupport) {
						writer.println("	protected Component componentEditor;");//$NON-NLS-1$
						writer.println("	protected IbSwingPlugger swingPlugger;");//$NON-NLS-1$
					}
					else {
						writer.println("	protected Component componentEditor;");//$NON-NLS-1$
						writer.println("	protected SwingPlugger swingPlugger;");//$NON-NLS-1$
					}
				}
				addFlg = true;
				break;
			case 3:
				if (editorSupport) {
					writer.println("	//support interface ObjEditor");//$NON-NLS-1$
					// The generated body acts only on the swingPlugger field and then clears it,
					// so calling it with no plugger attached does nothing.
					writer.println("	public void releaseComponentEditor( Component c) {");//$NON-NLS-1$
					writer.println("		if( swingPlugger != null ) {");//$NON-NLS-1$
					if (oldEditorSupport) {
						writer.println("			swingPlugger.unplugAll();");//$NON-NLS-1$
					}
					else {
                        // The generated code rethrows an AppliException from stop as
                        // AppliRuntimeException, because releaseComponentEditor declares no
                        // checked exception.
                        writer.println("			try {");//$NON-NLS-1$
						writer.println("				swingPlugger.stop();");//$NON-NLS-1$
						writer.println("			}");//$NON-NLS-1$
                        writer.println("			catch( fr.ralbetor.application.errtrace.AppliException ae ) {");//$NON-NLS-1$
                        writer.println("				throw new fr.ralbetor.application.errtrace.AppliRuntimeException(ae);");//$NON-NLS-1$
                        writer.println("			}");//$NON-NLS-1$
					}
					writer.println("			swingPlugger = null;");//$NON-NLS-1$
					writer.println("		}");//$NON-NLS-1$
					writer.println("	}");//$NON-NLS-1$
				}
				if (optObjDataProducer) {
					// Written only with the ObjDataProducer option. It delegates with a null
					// producer and turns AppliException into AppliError.
					writer.println("	public void setDatasAvailable( ) throws AppliError {");//$NON-NLS-1$
					writer.println("		try {");//$NON-NLS-1$
					writer.println("			setDatasAvailable(null);");//$NON-NLS-1$
					writer.println("		}");//$NON-NLS-1$
					writer.println("		catch( AppliException ae ) { throw new AppliError(ae); }");//$NON-NLS-1$
					writer.println("	}");//$NON-NLS-1$
				}
				// Generated contract: a second setDatasAvailable without revokeDatas in between
				// throws IllegalStateException. The support instance is created at this point
				// through createDataSourceSupport.
				writer.println("	public void setDatasAvailable( DDataProducer prod ) throws AppliException {"); //$NON-NLS-1$
				writer.println("		if( " + defSourceSupportVar + " != null )"); //$NON-NLS-1$ //$NON-NLS-2$
				writer.println("			throw new IllegalStateException(\"revoke non fait\");"); //$NON-NLS-1$
				writer.println("		" + defSourceSupportVar + " = createDataSourceSupport( );"); //$NON-NLS-1$ //$NON-NLS-2$
				writer.println("		" + defSourceSupportVar + ".setDatasAvailable(prod);"); //$NON-NLS-1$ //$NON-NLS-2$
				writer.println("	}"); //$NON-NLS-1$
				// Both revokeDatas variants clear the field in finally, so even a failed revoke
				// allows setDatasAvailable again. The ObjDataProducer variant also converts
				// AppliException to AppliError.
				if (optObjDataProducer) {
					writer.println("	public void revokeDatas( ) throws AppliError {"); //$NON-NLS-1$
					writer.println("		if( " + defSourceSupportVar + " == null )"); //$NON-NLS-1$ //$NON-NLS-2$
					writer.println("			return;"); //$NON-NLS-1$
					writer.println("		try {"); //$NON-NLS-1$
					writer.println("			" + defSourceSupportVar + ".revokeDatas();"); //$NON-NLS-1$ //$NON-NLS-2$
					writer.println("		}");//$NON-NLS-1$
					writer.println("		catch( AppliException ae ) { throw new AppliError(ae); }");//$NON-NLS-1$
					writer.println("		finally {"); //$NON-NLS-1$
					writer.println("			" + defSourceSupportVar + " = null;"); //$NON-NLS-1$ //$NON-NLS-2$
					writer.println("		}"); //$NON-NLS-1$
					writer.println("	}"); //$NON-NLS-1$
				}
				else {
					writer.println("	public void revokeDatas( ) throws AppliException {"); //$NON-NLS-1$
					writer.println("		if( " + defSourceSupportVar + " == null )"); //$NON-NLS-1$ //$NON-NLS-2$
					writer.println("			return;"); //$NON-NLS-1$
					writer.println("		try {"); //$NON-NLS-1$
					writer.println("			" + defSourceSupportVar + ".revokeDatas();"); //$NON-NLS-1$ //$NON-NLS-2$
					writer.println("		}");//$NON-NLS-1$
					writer.println("		finally {"); //$NON-NLS-1$
					writer.println("			" + defSourceSupportVar + " = null;"); //$NON-NLS-1$ //$NON-NLS-2$
					writer.println("		}"); //$NON-NLS-1$
					writer.println("	}"); //$NON-NLS-1$
				}
				break;
			case 4:
				// The generated factory returns the existing support when one is set. Otherwise,
				// with the default support, it builds the inner class from type 6; for a class var
				// name Foo that is new FooDataSourceSupport( ). With a custom support it calls the
				// configured class's no-arg constructor.
				writer.println("	protected " + dataSourceSupport + " createDataSourceSupport() {"); //$NON-NLS-1$ //$NON-NLS-2$
				writer.println("		if( " + defSourceSupportVar + " != null )"); //$NON-NLS-1$ //$NON-NLS-2$
				writer.println("			return " + defSourceSupportVar + ";"); //$NON-NLS-1$ //$NON-NLS-2$
				if (defaultDataSourceSupport)
					writer.println("		return new " + cl.getVarName() + "DataSourceSupport( );"); //$NON-NLS-1$ //$NON-NLS-2$
				else
					writer.println("		return new " + dataSourceSupport  + "( );"); //$NON-NLS-1$ //$NON-NLS-2$
				writer.println("	}"); //$NON-NLS-1$
				// Reports false while no support exists, that is before setDatasAvailable or after
				// revokeDatas.
				writer.println("	public boolean isDatasAvailable( ) {"); //$NON-NLS-1$
				writer.println("		if( " + defSourceSupportVar + " == null )"); //$NON-NLS-1$ //$NON-NLS-2$
				writer.println("			return false;"); //$NON-NLS-1$
				writer.println("		return " + defSourceSupportVar + ".isDatasAvailable();"); //$NON-NLS-1$ //$NON-NLS-2$
				writer.println("	}"); //$NON-NLS-1$
				writer.println(); 
				if (editorSupport) {
					writer.println();
					writer.println("	//support interface ObjEditor");//$NON-NLS-1$
					writer.println("	protected Component createComponentEditor() {");//$NON-NLS-1$
					// The named editor class is instantiated with new X(), so it needs an
					// accessible no-arg constructor.
					if (editorComponent != null)
						writer.println("			return new " + editorComponent + "();");//$NON-NLS-1$ //$NON-NLS-2$
					else
						writer.println("			return null;");//$NON-NLS-1$
					writer.println("	}");//$NON-NLS-1$
					writer.println("	//support interface ObjEditor");//$NON-NLS-1$
					if (oldEditorSupport) {
						// The macro map type matches the imports: Hashtable for the old variant,
						// HashMap for the new one.
						writer.println("	protected Hashtable getMacrosDefs() {");//$NON-NLS-1$
						writer.println("			return null;");//$NON-NLS-1$
					}
					else {
						writer.println("	protected HashMap getMacrosDefs() {");//$NON-NLS-1$
						writer.println("			return null;");//$NON-NLS-1$
					}
					writer.println("	}");//$NON-NLS-1$
					writer.println("	//support interface ObjEditor");//$NON-NLS-1$
					// The generated method caches the component but rebuilds the plugger on every
					// call. Calling releaseComponentEditor first detaches the previous plugger, so
					// only one stays attached.
					writer.println("	public Component getComponentEditor() {");//$NON-NLS-1$
					writer.println("		if( componentEditor == null )");//$NON-NLS-1$
					writer.println("			componentEditor = createComponentEditor();");//$NON-NLS-1$
					writer.println("		if( componentEditor == null )");//$NON-NLS-1$
					writer.println("			return null;");//$NON-NLS-1$
					writer.println("		releaseComponentEditor(componentEditor);");//$NON-NLS-1$
					if (oldEditorSupport) {
						// Old variant: the actions come from ObjActionDescriptor when this object
						// implements it. Macros are pushed around the traversal and plugging and
						// popped in finally, and an AppliError from plugging is rethrown
						// unchecked.
						writer.println("		swingPlugger = new IbSwingPlugger();");//$NON-NLS-1$
						writer.println("		if ( this instanceof ObjActionDescriptor ) {");//$NON-NLS-1$
						writer.println("			swingPlugger.setActionList(((ObjActionDescriptor)this).getActionsGenerales());");//$NON-NLS-1$
						writer.println("		}");//$NON-NLS-1$
						writer.println("		IbDataItem.pushMacrosDefs(getMacrosDefs());");//$NON-NLS-1$
						writer.println("		try {");//$NON-NLS-1$
						writer.println("		new RecursiveIbComponentTreeTraversal( swingPlugger ).traverse(componentEditor);");//$NON-NLS-1$
						writer.println("		swingPlugger.plugAll(\"DeliBus\", \"infobus:/DeliBus/\" + this.toString());");//$NON-NLS-1$
						writer.println("		}");//$NON-NLS-1$
						writer.println("		catch( fr.ralbetor.application.errtrace.AppliError ae ) {");//$NON-NLS-1$
						writer.println("		throw new fr.ralbetor.application.errtrace.AppliRuntimeException(ae);");//$NON-NLS-1$
						writer.println("		}");//$NON-NLS-1$
						writer.println("		finally {");//$NON-NLS-1$
						writer.println("		IbDataItem.popMacrosDefs();");//$NON-NLS-1$
						writer.println("		}");//$NON-NLS-1$
					}
					else {
						// New variant: item paths are made relative to "/" plus this.toString().
						// Macros are pushed only for the traversal, then the plugger is started.
						writer.println("		swingPlugger = new SwingPlugger();");//$NON-NLS-1$
						writer.println("		swingPlugger.setRelativeItemBasePath(\"/\"+this.toString());");//$NON-NLS-1$
						writer.println("		swingPlugger.pushMacrosDefs(getMacrosDefs());");//$NON-NLS-1$
						writer.println("		swingPlugger.traverse(componentEditor);");//$NON-NLS-1$
						writer.println("		swingPlugger.popMacrosDefs();");//$NON-NLS-1$
						writer.println("		try {");//$NON-NLS-1$
						writer.println("			swingPlugger.start();");//$NON-NLS-1$
						writer.println("		}");//$NON-NLS-1$
                        writer.println("		catch( fr.ralbetor.application.errtrace.AppliException ae ) {");//$NON-NLS-1$
                        writer.println("			throw new fr.ralbetor.application.errtrace.AppliRuntimeException(ae);");//$NON-NLS-1$
                        writer.println("		}");//$NON-NLS-1$
					}
					writer.println("		return componentEditor;");//$NON-NLS-1$
					writer.println("	}");//$NON-NLS-1$
					writer.println("	//support interface ObjEditor");//$NON-NLS-1$
					writer.println("	public boolean isReleasableComponentEditor(Component c) {");//$NON-NLS-1$
					writer.println("		return true;");//$NON-NLS-1$
					writer.println("	}");//$NON-NLS-1$
					writer.println();
				}
				break;
			case 5:
				writer.println();
				// addFlg false means no implements clause has been opened yet, so this call opens
				// one; otherwise the interfaces continue the existing list after a comma. For
				// example, addFlg false with both options writes implements, then DataSource,
				// ObjDataProducer, ObjEditor.
				if (!addFlg)
					writer.print("		implements	  "); //$NON-NLS-1$
				else
					writer.print("\t\t\t\t\t, ");//$NON-NLS-1$
				writer.print("DataSource"); //$NON-NLS-1$
				if (optObjDataProducer)
					writer.print(", ObjDataProducer"); //$NON-NLS-1$
				if (editorSupport)
					writer.print(", ObjEditor"); //$NON-NLS-1$
				addFlg = true;
				break;
			case 6:
				// Only the default support gets an inner subclass; with a custom support class
				// type 6 writes nothing.
				if (defaultDataSourceSupport) {
					writer.println();
					writer.println("	protected class " + cl.getVarName() + "DataSourceSupport"); //$NON-NLS-1$ //$NON-NLS-2$
					writer.println("						extends DataSourceSupport");//$NON-NLS-1$
					writer.println("	{");//$NON-NLS-1$
					writer.println("\t\t//constructeur"); //$NON-NLS-1$
					writer.println("		protected " + cl.getVarName() + "DataSourceSupport() {"); //$NON-NLS-1$ //$NON-NLS-2$
					// For a class var name Foo, this writes super(Foo.this), handing the enclosing
					// instance to DataSourceSupport.
					writer.println("			super(" + cl.getVarName() + ".this);");//$NON-NLS-1$ //$NON-NLS-2$
					writer.println("		}");//$NON-NLS-1$

					if (dataSourceNamesPresent) {
						writer.println("\t\t//pour propagation aux noeuds fils qui supportent DataSource");//$NON-NLS-1$
						writer.println("		protected String[] getObjDataSourceNames() {");//$NON-NLS-1$
						writer.println("			return OBJDATASOURCENAMES;");//$NON-NLS-1$
						writer.println("		}");//$NON-NLS-1$
					}
					boolean first = true;
					// The getMacrosDefs override is written only if at least one member has a
					// macro string. It puts entries into a clone of the parent's map, leaving the
					// parent's map untouched; a macro M on a member gives map.put("M", x()), where
					// x is v.getMethodName(false).
					for (Enumeration e = cl.getMembers(); e.hasMoreElements();) {
						MaquetteVariable v = (MaquetteVariable) e.nextElement();
						String macroname = v.getVarDataSourceMacroStr();
						if (macroname == null)
							continue;
						if (first) {
							first = false;
							writer.println("\t\t//création des macros"); //$NON-NLS-1$
							writer.println("		protected HashMap getMacrosDefs() {"); //$NON-NLS-1$
							writer.println("			HashMap map = (HashMap)super.getMacrosDefs().clone();");//$NON-NLS-1$
						}
						writer.println("			map.put(\"" + macroname + "\", " + v.getMethodName(false) + "());"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					}
					if (!first)
						writer.println("			return map;");//$NON-NLS-1$
					if (!first)
						writer.println("		}");//$NON-NLS-1$

					writer.println("\t\t//support des actions"); //$NON-NLS-1$
					// The generated method forwards to the enclosing object's actions when it
					// implements ObjActionDescriptor, else returns null.
					writer.println("		protected DAbstractAction[] getActionsGenerales() {"); //$NON-NLS-1$
					writer.println("			if ( " + cl.getVarName() + ".this instanceof ObjActionDescriptor )"); //$NON-NLS-1$ //$NON-NLS-2$
					writer.println("				return ((ObjActionDescriptor)" + cl.getVarName() + ".this).getActionsGenerales();"); //$NON-NLS-1$ //$NON-NLS-2$
					writer.println("			return null;"); //$NON-NLS-1$
					writer.println("		}");//$NON-NLS-1$

					writer.println("\t\t//création des items producteurs"); //$NON-NLS-1$
					// The generated list is sized to the item count, and null is returned when
					// there are no items.
					writer.println("		protected ArrayList createItemProducers() {"); //$NON-NLS-1$
					first = true;
					for (Iterator it = itemDescSet.iterator(); it.hasNext();) {
						if (first) {
							first = false;
							writer.println("			ArrayList itemlist = new ArrayList(" + itemDescSet.size() + ");"); //$NON-NLS-1$ //$NON-NLS-2$
						}
						ItemDesc itemDesc = (ItemDesc) it.next();
						// The name must be non-empty or charAt(0) throws. Example: "prix" becomes
						// "Prix", giving createPrixDataItemProducer().
						String name = Character.toUpperCase(itemDesc.name.charAt(0)) + itemDesc.name.substring(1);
						writer.println("			itemlist.add(create" + name + "DataItemProducer());"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					if (first)
						writer.println("			return null;");//$NON-NLS-1$
					else
						writer.println("			return itemlist;");//$NON-NLS-1$
					writer.println("		}");//$NON-NLS-1$

					// l'itérateur est partagé : la boucle externe ne fait qu'un seul passage
					for (Iterator it = itemDescSet.iterator(); it.hasNext();) {
						ItemDesc itemDesc = (ItemDesc) it.next();
						for (it = itemDescSet.iterator(); it.hasNext();) {
							itemDesc = (ItemDesc) it.next();
							String name = Character.toUpperCase(itemDesc.name.charAt(0)) + itemDesc.name.substring(1);

							// One factory per item. For item "prix" with itemName "p" in class
							// Foo, it builds new DefaultBeanDataItemProducer(Foo.this,
							// "prix","p"); without an itemName the third argument is omitted.
							writer.println("		protected DataItemProducer create" + name + "DataItemProducer() {"); //$NON-NLS-1$ //$NON-NLS-2$
							writer.println("			DefaultBeanDataItemProducer itprod ="); //$NON-NLS-1$
							writer.print("				new DefaultBeanDataItemProducer(" + cl.getVarName() + ".this, \"" + itemDesc.name + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							if (itemDesc.itemName != null)
								writer.print(",\"" + itemDesc.itemName + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							writer.println(");");//$NON-NLS-1$
							for (Iterator ifl = itemDesc.flavorDesc.iterator(); ifl.hasNext();) {
								FlavorDesc flavorDesc = (FlavorDesc) ifl.next();
								// Flavors are added in the item's stored order; for a "*" spec
								// that is the order of the chosen static table.
								writer.println("			itprod.addFlavor(" + flavorDesc.flavor + "," + flavorDesc.itemClass + ");"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							}
							writer.println("			return itprod;"); //$NON-NLS-1$
							writer.println("		}");//$NON-NLS-1$
						}
					}
					writer.println("	}"); //$NON-NLS-1$

				}
				break;
			}
			return addFlg;
		} catch (AppliException e) {
			throw new AppliError(e);
		}
	}

	/**
	 * Splits a spec into at most two words, flavor then item class, and appends the resolved
	 * FlavorDesc entries to desc; three or more words raise AppliError in getTokens. Example: "*"
	 * on an int with a unit appends all six UNumberFlavors entries.
	 */
	private void processFlavorString(MaquetteVariable mv, ItemDesc desc, String flavorStr) throws AppliException {
		String[] tokens = getTokens(flavorStr, 2, false);
		if ("*".equals(tokens[0])) { //$NON-NLS-1$
			// création automatique
			if (mv.getVarDim() > 0)
				return;
			short vt = mv.getVarType();
			if (vt == MaquetteVariable.VARIABLE_OBJECT)
				return;
			FlavorDesc[] def = getDefaultFlavors(mv);
			if (def != null)
				for (int i = 0; i < def.length; i++)
					desc.flavorDesc.add(def[i]);
			else
				return;
		}
		else {
			FlavorDesc fldesc = new FlavorDesc();
			fldesc.flavor = tokens[0];
			// A missing second word or "*" means the item class is looked up. For example, the
			// NUMBER_IMMEDIATE flavor alone on a plain int yields NumberImmediateDataItem.class.
			// An empty spec leaves the flavor null, which matches nothing, so the lookup throws.
			if (tokens[1] == null || "*".equals(tokens[1])) //$NON-NLS-1$
				fldesc.itemClass = getDefaultItemClass(mv, fldesc.flavor);
			else
				fldesc.itemClass = tokens[1];
			desc.flavorDesc.add(fldesc);
		}
	}

	/**
	 * Picks a flavor table from dimension, type, and the choice and unit flags; arrays and
	 * unlisted types get null. For bool through int the choice check comes first, so an int that
	 * is a choice and has a unit gets EnumNumberFlavors.
	 */
	private FlavorDesc[] getDefaultFlavors(MaquetteVariable v) throws AppliException {
		FlavorDesc[] def = (FlavorDesc[]) null;
		if (v.getVarDim() > 0)
			return null;
		short vt = v.getVarType();
		switch (vt) {
		case MaquetteVariable.VARIABLE_CHAR:
		case MaquetteVariable.VARIABLE_STRING:
			if (v.isChoix())
				def = EnumStringFlavors;
			else
				def = StringFlavors;
			break;
		case MaquetteVariable.VARIABLE_BOOL:
		case MaquetteVariable.VARIABLE_BYTE:
		case MaquetteVariable.VARIABLE_SHORT:
		case MaquetteVariable.VARIABLE_INT:
			if (v.isChoix())
				def = EnumNumberFlavors;
			else if (v.hasUnit())
				def = UNumberFlavors;
			else
				def = NumberFlavors;
			break;
		case MaquetteVariable.VARIABLE_LONG:
		case MaquetteVariable.VARIABLE_FLOAT:
		case MaquetteVariable.VARIABLE_DOUBLE:
			if (v.hasUnit())
				def = UNumberFlavors;
			else
				def = NumberFlavors;
			break;
		case MaquetteVariable.VARIABLE_UNKNOWN:
			// Unknown types qualify only through the exact table model names.
			String varType = v.getVarTypeStr();
			if (checkTypeTableModel(varType))
				def = TableModelFlavors;
			break;
		}
		return def;
	}

	/**
	 * Exact string comparison, so subclasses or unqualified names of these types do not match.
	 */
	private boolean checkTypeTableModel(String varType) {
		if ("javax.swing.table.TableModel" .equals(varType)) //$NON-NLS-1$
			return true;
		if ("javax.swing.table.AbstractTableModel" .equals(varType)) //$NON-NLS-1$
			return true;
		if ("fr.ralbetor.javax.swing.table.DCloneableAbstractTableModel" .equals(varType)) //$NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * First match wins: the variable's own table, then FlavorsConnues. For example, COMBOBOXMODEL
	 * on a plain long is absent from NumberFlavors and resolves to ComboBoxModelImmDataItem.class
	 * from the fallback. No match raises AppliException, whose message asks for the producer to be
	 * given explicitly.
	 */
	private String getDefaultItemClass(MaquetteVariable mv, String flavorStr) throws AppliException {
		FlavorDesc[] def = getDefaultFlavors(mv);
		if (def != null) {
			for (int i = 0; i < def.length; i++)
				if (def[i].flavor.equals(flavorStr))
					return def[i].itemClass;
		}
		def = FlavorsConnues;
		for (int i = 0; i < def.length; i++)
			if (def[i].flavor.equals(flavorStr))
				return def[i].itemClass;
		throw new AppliException( mv.getTagName()
			+ " flavor non supportée, (indiquer le producteur) : " + flavorStr); //$NON-NLS-1$
	}

	/**
	 * Returns an array of length dim holding the words in order, with unused slots left null. For
	 * example, "A B" with dim 2 gives [A, B] and "*" gives [*, null]. More than dim words raise
	 * AppliError, and so do fewer when check is true.
	 */
	private String[] getTokens(String val, int dim, boolean check) throws AppliException {
		StreamTokenizer sTokenizer = new StreamTokenizer(new StringReader(val));
		sTokenizer.resetSyntax();
		// Codes 32 to 255 are first made word characters, then 0 to 32 whitespace. The second call
		// wins for the space, so words are runs of codes 33 to 255, split on spaces and control
		// characters.
		sTokenizer.wordChars(32, 255);
		sTokenizer.whitespaceChars(0, 32);
		int tokenType, tokenIndex;
		String[] tokens = new String[dim];
		for (tokenType = 0, tokenIndex = 0; tokenType != StreamTokenizer.TT_EOF;) {
			try {
				// Only word tokens are stored; the loop ends when the tokenizer reports end of
				// input.
				switch (tokenType = sTokenizer.nextToken()) {
				case StreamTokenizer.TT_WORD:
					if (tokenIndex >= dim)
						throw new AppliError( res.getString("tropDeParametres")+ val );
					tokens[tokenIndex++] = sTokenizer.sval;
					break;
				}
			} catch (IOException e) {
				// An IOException from reading the StringReader is wrapped in AppliError.
				throw new AppliError(e);
			}
		}
		if (check && tokenIndex != dim)
			throw new AppliError( res.getString("pasAssezDeParametres") + val);
		return tokens;
	}

	// source vers objet éditeur
	private Vector editorOptions;
	/**
	 * Parameter key read in type 0; its value is one option or a Vector of options.
	 */
	private static final String editorOptionVarName = "editorOption"; //$NON-NLS-1$
	
	// option de l'objet
	private static final String editorOptionObjDataProducer = "ObjDataProducer"; //$NON-NLS-1$
	/**
	 * Set in type 0 when ObjDataProducer is listed in editorOption. It adds the import, the
	 * implements entry, the no-arg setDatasAvailable and the AppliError-wrapping revokeDatas.
	 */
	private boolean optObjDataProducer;

}
