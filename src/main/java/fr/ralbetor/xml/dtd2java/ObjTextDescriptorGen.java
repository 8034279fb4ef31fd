/*
 * Generates the Java source that makes a generated class implement ObjTextDescriptor, giving it a
 * title and a tooltip. writeSrc is called once per section code from SrcGenerator and writes only
 * that section's lines. The CONST call parses the class's "titre" and "toolTip" parameters into
 * fields that the VARS, SET, GET and DOFIREMETHOD_AFTER calls then read, so CONST must run first
 * and one instance serves one class. A parameter may be plain text, which becomes a constant, or
 * "@name", which binds to another member. For the title only, it may also be "@eval(expr)", which
 * makes getTitre return a computed string.
 */
package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.PrintWriter;
import java.util.Hashtable;

public class ObjTextDescriptorGen
      implements SrcGenerator{

	   /**
	    * Message bundle for the error texts, loaded once by the static initializer at the end of
	    * the class.
	    */
	   static DresourceBundle res;
       public static final String TITREVARNAME = "titre";
       private String titreVarName = TITREVARNAME;
       /**
        * Set during CONST when the class already has a member of that name, so the generated
        * accessors call its getter and setter instead of a new field being declared.
        */
       private boolean	varTitreUseSet;
       private String varTitreDefaut;
        public static final String TOOLTIPVARNAME = "toolTip";
        private String tooltipVarName = TOOLTIPVARNAME;
        private boolean	varTooltipUseSet;
       private String varTooltipDefaut;
       private String evalString;
       private String evalStringEnd;

    public ObjTextDescriptorGen() {
    }

    /**
     * Sets the flag in each section where it writes output, and always in DOFIREMETHOD_AFTER; in
     * the other cases it returns the incoming addFlg unchanged, so the flag carries across
     * generators.
     */
    public boolean writeSrc( PrintWriter writer, MaquetteClass cl, short type, boolean addFlg ) throws AppliError{

    	switch( type )	{
			case IMPORT :
				writer.println("import fr.ralbetor.application.objet.ObjTextDescriptor;");
				addFlg = true;
			break;

			
			case CONST :
              // Starts from an empty table so that a class without special parameters just gets
              // null lookups and no generated constants.
              Hashtable parms = new Hashtable();
              VarSpecialAttributes sp = cl.getSpecialAttributes();
              if( sp != null && sp.getParams() != null )
                 parms = sp.getParams();
              String p = (String)parms.get("titre");
              if( p != null )	{
                 boolean genconst = true;
                 // "@eval(expr)": the title is computed from a Java expression, with optional text before and after
                 int evalIndex = p.indexOf("@eval(");
                 if( evalIndex >= 0 )	{
                  genconst = false;
                  if( evalIndex > 0 )
                     varTitreDefaut	= p.substring(0, evalIndex);
                  // Skips the six characters of "@eval(" so that the scan starts on the expression
                  // itself.
                  evalIndex += 6;
                  if( evalIndex >= p.length() )
                     throw new AppliError(res.getString("evalMalTermmine")+cl.getTagName()+">");
                  // Counts open parentheses, starting at one for the opening one of @eval, and
                  // stops at the matching close. Example: "Item @eval(a.b(c)) done" gives
                  // evalString "a.b(c)", evalStringEnd " done" and varTitreDefaut "Item ".
                  int nbpar = 1;
                  int end = -1;
                  for( int i = evalIndex; i < p.length() && end < 0; i++ )   {
                     char c = p.charAt(i);
                     if( c == '(' )
                        nbpar++;
                     else if( c == ')' )
                        nbpar--;
                     if( nbpar == 0 )
                        end = i;
                  }
                  // No matching parenthesis was found, as in "@eval(a.b(c)".
                  if( end < 0 )
                     throw new AppliError(res.getString("evalMalTermmineOuVide")+cl.getTagName()+">");
                  evalString	= p.substring(evalIndex, end);
                  if( end+1 < p.length() )
                     evalStringEnd		= p.substring(end+1);
                 }
                 else if( p.length() > 1 && p.charAt(0) == '@' )	   {
                  titreVarName = p.substring(1);
                  genconst = false;
                 }
                 if( cl.getMember(titreVarName) != null )
                    varTitreUseSet = true;
                 // Plain text: the constant is named after the member in upper case, so "Hello"
                 // produces TITRE = "Hello".
                 if( genconst )	   {
                    varTitreDefaut = titreVarName.toUpperCase();
                    writer.println("	public static final String "+varTitreDefaut+" = \""+p+"\";");
                    addFlg = true;
                 }
              }

              p = (String)parms.get("toolTip");
              if( p != null )	{
                 boolean genconst = true;
                 // The tooltip accepts only plain text or "@name"; there is no @eval form for it.
                 if( p.length() > 1 && p.charAt(0) == '@' )	   {
                  tooltipVarName = p.substring(1);
                  genconst = false;
                 }
                 if( cl.getMember(tooltipVarName) != null )
                    varTooltipUseSet = true;
                 if( genconst )	   {
                    varTooltipDefaut = tooltipVarName.toUpperCase();
                    writer.println("	public static final String "+varTooltipDefaut+" = \""+p+"\";");
                    addFlg = true;
                 }
              }
			break;

			
			case VARS :
              // No field is declared when the class already has the member or when the title is
              // computed.
              if( ! varTitreUseSet && (evalString == null) )			{
                 writer.print("	protected String "+titreVarName);
                 if( varTitreDefaut != null )
                    writer.print(" = "+varTitreDefaut);
                 writer.println(";");
                 addFlg = true;
              }
              if( ! varTooltipUseSet )		{
                 writer.print("	protected String "+tooltipVarName);
                 if( varTooltipDefaut != null )
                    writer.print(" = "+varTooltipDefaut);
                 writer.println(";");
                 addFlg = true;
              }
			break;

			
			case SET :
              // The class already has a member called exactly "titre", so no setTitre is written;
              // if that member is constrained or has a data range, generation is rejected instead.
              if( varTitreUseSet && titreVarName.equals(TITREVARNAME) )      {
                 MaquetteVariable v = cl.getMember(titreVarName);
                 boolean isConstraint = v.getVarBeanSupportType()==MaquetteVariable.BEANSUPPORT_CONSTRAINT || v.getVarDataRangeStr() != null;
                 if( isConstraint ){
                     throw new AppliError(res.getString("conflitPourInterfaceObjtextdesc")+cl.getTagName()+">");
                  }
              }
              else if( evalString == null )	{ 
                 writer.println("	public void setTitre(String t) {");
                 if( ! varTitreUseSet ){
                  writer.println("		"+titreVarName+"= t;");
                  writer.println("	}");
                 }
                 else	{
                  MaquetteVariable v = cl.getMember(titreVarName);
                  boolean isConstraint = v.getVarBeanSupportType()==MaquetteVariable.BEANSUPPORT_CONSTRAINT || v.getVarDataRangeStr() != null;
                  // For constrained or ranged members, the generated call is wrapped so that a
                  // PropertyVetoException is reported through AppliError.processException rather
                  // than propagated.
                  if( isConstraint )	   {
                       writer.println("		try {");
                  }
                  // getMethodName with true yields the member's setter name, and with false its
                  // getter name.
                  String smeth = MaquetteVariable.getMethodName(titreVarName, true);
                  writer.println("		"+smeth+"(t);");
                  if( isConstraint ){
                       writer.println("		}");
                       writer.println("		catch( java.beans.PropertyVetoException ve ) {");
                       writer.println("			new fr.ralbetor.application.errtrace.AppliError(ve).processException();");
                       writer.println("		}");
                  }
                  writer.println("	}");
                 }
              }
              // setTooltip is always written; it either assigns the field or delegates to the
              // member's setter.
              writer.println("	public void setTooltip(String t) {");
              if( ! varTooltipUseSet )	   {
                 writer.println("		"+tooltipVarName+"= t;");
                 writer.println("	}");
              }
              else		{
                 MaquetteVariable v = cl.getMember(tooltipVarName);
                 boolean isConstraint = v.getVarBeanSupportType()==MaquetteVariable.BEANSUPPORT_CONSTRAINT || v.getVarDataRangeStr() != null;
                 if( isConstraint )	   {
                     writer.println("		try {");
                 }
                 String smeth = MaquetteVariable.getMethodName(tooltipVarName, true);
                 writer.println("		"+smeth+"(t);");
                 if( isConstraint )	   {
                     writer.println("		}");
                     writer.println("		catch( java.beans.PropertyVetoException ve ) {");
                     writer.println("			new fr.ralbetor.application.errtrace.AppliError(ve).processException();");
                     writer.println("		}");
                 }
                 writer.println("	}");
              }
			break;

			
			case GET :
              // Computed title: the prefix text (or a single space when there is none), then the
              // parenthesised expression, then any suffix, e.g. return "Item "+(a.b(c))+" done";
              if( evalString != null ) {	
                 writer.println("	public String getTitre() {");
                 writer.print("		 return ");
                 if( varTitreDefaut != null )
                    writer.print("\""+varTitreDefaut+"\"+");
                 else
                    writer.print("\" \"+");
                 writer.print("("+evalString+")");
                 if( evalStringEnd != null ) {
                    writer.print("+\""+evalStringEnd+"\"");
                 }
                 writer.println(";");
                 writer.println("	}");
              }
              else if( ! varTitreUseSet || ! titreVarName.equals(TITREVARNAME) ) {	
                 writer.println("	public String getTitre() {");
                 if( ! varTitreUseSet ){
                  writer.println("		 return "+titreVarName+";");
                  writer.println("	}");
                 }
                 else	{
                  String gmeth = MaquetteVariable.getMethodName(titreVarName, false);
                  writer.println("		 return "+gmeth+"();");
                  writer.println("	}");
                 }
              }
              // getToolTip is skipped only when the class has a member named exactly "toolTip".
              if( ! varTooltipUseSet || ! tooltipVarName.equals(TOOLTIPVARNAME) ) {
                 writer.println("	public String getToolTip() {");
                 if( ! varTooltipUseSet )  {
                  writer.println("		 return "+tooltipVarName+";");
                  writer.println("	}");
                 }
                 else	{
                  String gmeth = MaquetteVariable.getMethodName(tooltipVarName, false);
                  writer.println("		 return "+gmeth+"();");
                  writer.println("	}");
                 }
              }
			break;

			
			case INTERFACE :
              writer.println();
              // addFlg tells whether an earlier generator already opened the implements clause; if
              // so, the interface is appended after a comma.
              if( !addFlg )
                 writer.print("		implements	  ");
              else
                 writer.print("					, ");
              writer.print("ObjTextDescriptor");
              addFlg = true;
			break;

			
			case INTERNCLASSES :
			break;
			
			
			case DOFIREMETHOD_BEFORE :
			break;
			
			
			case DOFIREMETHOD_AFTER :
              // In the generated property-change code, a change of the bound title member is fired
              // again as PROPERTY_TITRE.
              if( isFireTitreGenerated(cl) ){
                 writer.println("		if( \""+titreVarName+"\".equals(propertyName))");
                 writer.println("			doFirePropertyChange(ObjTextDescriptor.PROPERTY_TITRE,oldValue, newValue);");
              }
              // Bit 2 of the tree-node support flags makes a title change refresh the object's
              // tree node.
              if( (cl.getTreeNodeSupport() & 2) != 0 ){
                 writer.println("		if( ObjTextDescriptor.PROPERTY_TITRE.equals(propertyName))");
                 writer.println("			fr.ralbetor.javax.swing.tree.TreeNodeSupport.updateNode(getTreeNode());");
              }
              addFlg = true;
			break;
		}
		
		
      	return addFlg;
    }

    /**
     * True only when the title is bound to an existing member whose name is not "titre" and whose
     * bean support type is constrained or linked.
     */
    private boolean isFireTitreGenerated(MaquetteClass cl) {
       boolean isLinked = true;
       if( ! varTitreUseSet || titreVarName.equals(TITREVARNAME) )
          return false;
       else	{
          MaquetteVariable v = cl.getMember(titreVarName);
          isLinked = v.getVarBeanSupportType()==MaquetteVariable.BEANSUPPORT_CONSTRAINT
                     	|| v.getVarBeanSupportType()==MaquetteVariable.BEANSUPPORT_LINKED;
          if( ! isLinked )
             return false;
       }
       return true;
    }

    static Class bundleClass;
    static {
       // Resolves this class by name to locate its message bundle; a failure becomes
       // NoClassDefFoundError, so class initialisation stops.
       Class c = bundleClass;
       if (c == null) try {
          c = bundleClass = Class.forName("fr.ralbetor.xml.dtd2java.ObjTextDescriptorGen");
       } catch (ClassNotFoundException t) {
          throw new NoClassDefFoundError(t.getMessage());
       }
       res = DresourceBundle.getBundle(c);
    }

}
